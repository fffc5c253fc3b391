/*
 * Supplies autocomplete suggestions of people matched by their getLight value. It keeps three
 * lists: parties holds the rows shown now, parties_All is a fixed copy of the input, and
 * parties_Suggestion is scratch space for one search. The filter matches a case-insensitive
 * substring of getLight, and publishResults refills parties. getCount, getItem and getView read
 * only parties, so the list passed to the super constructor is never what is displayed.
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

public class LightSuggAdapter extends ArrayAdapter<UserDetailBeanMeet> {

    private final Context mContext;
    private final List<UserDetailBeanMeet> parties;
    private final List<UserDetailBeanMeet> parties_All;
    private final List<UserDetailBeanMeet> parties_Suggestion;
    private final int mLayoutResourceId;

    public LightSuggAdapter(Context context, int layoutResourceId, List<UserDetailBeanMeet> parties) {
        super(context, layoutResourceId, parties);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        // Both lists are copies, so changes to the caller's list later affect neither the shown
        // rows nor search results.
        this.parties = new ArrayList<>(parties);
        this.parties_All = new ArrayList<>(parties);
        this.parties_Suggestion = new ArrayList<>();
    }

    /**
     * Counts the filtered parties list rather than the list ArrayAdapter holds.
     */
    public int getCount() {
        return parties.size();
    }

    public UserDetailBeanMeet getItem(int position) {
        return parties.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            if (convertView == null) {
                // Requires an Activity context. Any exception while inflating or binding is
                // logged, and convertView is returned unchanged.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }

            UserDetailBeanMeet party = getItem(position);

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(party.getLight());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Every call builds a new filter object, and all of them work on the same shared lists.
        return new Filter() {
            // Choosing a suggestion writes its getLight text into the input field.
            public String convertResultToString(Object resultValue) {
                return ((UserDetailBeanMeet) (resultValue)).getLight();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // For example, "an" matches both "Anil" and "Mohan". A null or empty query returns
                // the full list.
                if (constraint != null && constraint.length() > 0) {
                    parties_Suggestion.clear();
                    for (UserDetailBeanMeet people : parties_All) {
                        if (people.getLight().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            parties_Suggestion.add(people);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    // parties_Suggestion is cleared by the next search, so a copy is what gets
                    // published.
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                parties.clear();

                // A non-empty query with no matches leaves parties empty, and no suggestions show.
                // The full list is put back here only when the query is null.
                if (results != null && results.count > 0) {
                    for (Object object : (List<?>) results.values) {
                        if (object instanceof UserDetailBeanMeet) {
                            parties.add((UserDetailBeanMeet) object);
                        }
                    }
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    parties.addAll(parties_All);
                }
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Ids are positions in the current filtered list and can change for the same person after
     * filtering.
     */
    public long getItemId(int position) {
        return position;
    }
}
