package com.weldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.weldetra.bean.UserdetailBean;
import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter over staff entries; matches on full name, case-insensitively, as a
 * substring anywhere in the name.
 */
public class StaffAutocompleteAdapter extends ArrayAdapter<UserdetailBean> {


    private final Context mContext;
    private final List<UserdetailBean> parties;
    private final List<UserdetailBean> parties_All;
    private final int mLayoutResourceId;


    public StaffAutocompleteAdapter(Context mContext, int layoutResourceId, List<UserdetailBean> parties) {
        super(mContext, layoutResourceId, parties);
        this.mContext = mContext;
        this.mLayoutResourceId = layoutResourceId;
        // Two separate copies: parties is what the dropdown shows, parties_All is the fixed
        // source for filtering; each filtering pass collects matches in its own list. Changes to
        // the caller's list after construction are not seen.
        this.parties = new ArrayList<UserdetailBean>(parties);
        this.parties_All = new ArrayList<UserdetailBean>(parties);
    }

    /**
     * Counts the filtered list, not the list handed to super, so the two can differ after
     * filtering.
     */
    public int getCount() {
        return parties.size();
    }

    public UserdetailBean getItem(int position) {
        return parties.get(position);
    }

    public long getItemId(int position) {
        return position;
    }



    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // Casting the context to Activity means this adapter must be built with an
                // Activity; any other Context throws here, and the catch below hands back a null
                // view.
                convertView = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            }
            // Get the value for this row
            UserdetailBean p = getItem(position);
            // Put the label on this row
            TextView txtName = (TextView) convertView.findViewById(R.id.tvName);
            // A null full name makes the row blank rather than failing.
            txtName.setText(p.getFull_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public Filter getFilter() {
        return new Filter() {

            @Override
            public String convertResultToString(Object resultValue) {
                // Sets the text put into the field when a suggestion is picked: the full name.
                String str = ((UserdetailBean) (resultValue)).getFull_name();
                return str;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                if (constraint != null && constraint.length() > 0) {
                    // The filter may run off the UI thread, so each call collects matches in its
                    // own list rather than one shared with the last published result.
                    List<UserdetailBean> suggestions = new ArrayList<UserdetailBean>();
                    for (UserdetailBean client : parties_All) {
                        // Any entry with a null full name throws here and stops the filter; "ann"
                        // matches "Joanna" because contains is used, not startsWith.
                        if (client.getFull_name().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(client);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    FilterResults filterResults = new FilterResults();
                    // An empty or null constraint returns the whole source list.
                    filterResults.values = parties_All;
                    filterResults.count = parties_All.size();
                    return filterResults;
                }

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared first, so zero matches leaves the dropdown empty unless the constraint
                // was null.
                parties.clear();
                if (results != null && results.count > 0) {
                    // copy item by item instead of an unchecked cast of results.values
                    for (Object object : (List<?>) results.values) {
                        if (object instanceof UserdetailBean) {
                            parties.add((UserdetailBean) object);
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


}
