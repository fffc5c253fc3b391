/*
 * Supplies meeting menu suggestions for a text field. The full list sits in parties_All, and the
 * currently shown subset sits in parties. The Filter keeps every item whose menu text contains the
 * typed text, ignoring case. publishResults copies that result into parties and notifies the view,
 * and getView shows each item's menu in tvName.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

public class MenuSuggAdapter extends ArrayAdapter<UserDetailBeanMeet> {
    private final Context mContext;
    private final int mLayoutResourceId;
    /**
     * The list read by getCount, getItem and getView. It is a copy of the constructor's list, so
     * filtering never changes the list handed to super.
     */
    private final List<UserDetailBeanMeet> parties;
    /**
     * Unfiltered copy taken at construction; every filter run searches this copy, so later changes
     * to the caller's list are not seen.
     */
    private final List<UserDetailBeanMeet> parties_All;
    /**
     * Scratch list cleared and reused by each filter run.
     */
    private final List<UserDetailBeanMeet> parties_Suggestion;

    public MenuSuggAdapter(final Context context, final int layoutResourceId, final List<UserDetailBeanMeet> parties) {
        super(context, layoutResourceId, parties);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.parties = new ArrayList<>(parties);
        this.parties_All = new ArrayList<>(parties);
        this.parties_Suggestion = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return parties.size();
    }

    @Override
    public UserDetailBeanMeet getItem(int position) {
        return parties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final UserDetailBeanMeet party;

        try {
            if (convertView == null) {
                // mContext must be an Activity for this cast. Any failure here, such as the cast
                // or a missing tvName, is caught and printed, and the method then returns
                // convertView as it was passed in.
                final LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                view = inflater.inflate(mLayoutResourceId, parent, false);
            }
            party = getItem(position);

            final TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(party.getMenu());
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(final Object resultValue) {
                final UserDetailBeanMeet party = (UserDetailBeanMeet) resultValue;
                return party.getMenu();
            }

            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                // For example, typing "tea" against menus "Green Tea" and "Coffee" keeps only
                // "Green Tea", because both sides are lower-cased before contains. Null or empty
                // input returns the whole parties_All. Filter runs this method on a worker thread.
                if (constraint != null && constraint.length() > 0) {
                    // The shared list is cleared and refilled on each run, so the results hold
                    // a copy of it that the next query does not change.
                    parties_Suggestion.clear();
                    for (final UserDetailBeanMeet party : parties_All) {
                        if (party.getMenu().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            parties_Suggestion.add(party);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = new ArrayList<>(parties_Suggestion);
                    filterResults.count = parties_Suggestion.size();
                    return filterResults;
                } else {
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = parties_All;
                    filterResults.count = parties_All.size();
                    return filterResults;

                }
            }

            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                // Runs on the UI thread. parties is cleared before the refill so no stale rows
                // remain. A zero-count result leaves it empty, unless constraint is null, in which
                // case the full list is restored. The instanceof check skips any entry that is not
                // a UserDetailBeanMeet.
                parties.clear();
                if (results != null && results.count > 0) {
                    for (final Object object : (List<?>) results.values) {
                        if (object instanceof UserDetailBeanMeet) {
                            parties.add((UserDetailBeanMeet) object);
                        }
                    }
                } else if (constraint == null) {
                    parties.addAll(parties_All);
                }
                notifyDataSetChanged();
            }
        };
    }
}
