/*
 * Backs a name auto-complete list of UserDetailBeanMeet items, matching typed text against each
 * item's getSpe_name_1() value. The filter reads the full list and publishes its matches into the
 * shown list. getCount, getItem and getView all read that shown list, so the widget sees only the
 * current matches. Per the Filter contract, performFiltering runs off the UI thread and only reads
 * parties_All, while publishResults runs on the UI thread and is the only place the shown list
 * changes.
 */
package com.weldetra.adapter;

import android.annotation.SuppressLint;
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

/**
 * Adapter for speaker name suggestions. It keeps two lists: "parties" is what is shown and
 * "parties_All" is the full set captured at construction; each filtering run builds its own list
 * of matches.
 */
public class SpeakerSuggAdapter extends ArrayAdapter<UserDetailBeanMeet> {
    private final Context mContext;
    private final int mLayoutResourceId;
    private final List<UserDetailBeanMeet> parties;
    private final List<UserDetailBeanMeet> parties_All;

    /**
     * Both lists are new copies of the caller's list, so later additions to or removals from that
     * list don't reach the suggestions. The superclass still receives the caller's list, but the
     * overrides below read only the copies.
     */
    public SpeakerSuggAdapter(Context context, int layoutResourceId, List<UserDetailBeanMeet> parties) {
        super(context, layoutResourceId, parties);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.parties = new ArrayList<>(parties);
        this.parties_All = new ArrayList<>(parties);
    }


    @Override
    public int getCount() {
        // Counts the current matches rather than the list given to the superclass.
        return parties.size();
    }

    @Override
    public UserDetailBeanMeet getItem(int position) {
        return parties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the filtered order and change between
        // filtering runs.
        return position;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // When a suggestion is picked, the text placed in the input field is the speaker
                // name, the same field that is matched and shown.
                return ((UserDetailBeanMeet) resultValue).getSpe_name_1();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null && constraint.length() > 0) {
                    // Each run builds a new suggestion list, so a list still being published is
                    // never changed.
                    List<UserDetailBeanMeet> suggestions = new ArrayList<>();
                    for (UserDetailBeanMeet searchString : parties_All) {
                        // The match is case-insensitive on a substring: typing "KER" matches
                        // "Guest Speaker", because both sides are lower-cased before contains is
                        // called.
                        if (searchString.getSpe_name_1().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(searchString);
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    FilterResults filterResults = new FilterResults();
                    // Empty or null input offers the whole list again. publishResults copies from
                    // it into parties, a separate list, so clearing parties leaves this list
                    // intact.
                    filterResults.values = parties_All;
                    filterResults.count = parties_All.size();
                    return filterResults;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Clearing first means a run with no matches leaves the widget with no
                // suggestions.
                parties.clear();
                if (results != null && results.count > 0) {
                    // copy only items of the expected type
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        if (object instanceof UserDetailBeanMeet) {
                            parties.add((UserDetailBeanMeet) object);
                        }
                    }
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    parties.addAll(parties_All);
                }
                // Makes the widget re-read getCount and getItem from the updated list.
                notifyDataSetChanged();
            }
        };
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // Inflation uses the Activity's inflater, so mContext must be an Activity. Any
                // exception while inflating or binding is printed, and convertView is returned as
                // it stands.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }
            UserDetailBeanMeet allSubjectBean = getItem(position);

            // A recycled view is rebound here with the name of the item now at this position.
            TextView nameLabel = convertView.findViewById(R.id.tvName);
            nameLabel.setText(allSubjectBean.getSpe_name_1());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
}
