/*
 * Serves name suggestions for a list of party records, showing each record's sound name. It keeps
 * two lists: parties_All holds every record given at construction, and parties holds the current
 * matches that getCount, getItem and getView read. Each filter pass matches the typed text as a
 * case-insensitive substring of the sound name, and publishResults refills parties and notifies
 * the view. A chosen suggestion is turned back into text through its sound name.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

public class SoundSuggAdapter extends ArrayAdapter<UserDetailBeanMeet> {
    private final Context mContext;
    private final int mLayoutResourceId;
    private final List<UserDetailBeanMeet> parties;
    private final List<UserDetailBeanMeet> parties_All;

    public SoundSuggAdapter(Context context, int resource, List<UserDetailBeanMeet> objects) {
        super(context, resource, objects);
        mContext = context;
        mLayoutResourceId = resource;

        // Both lists are separate copies of the input, so later changes to the caller's list do
        // not affect the suggestions.
        parties = new ArrayList<UserDetailBeanMeet>(objects);
        parties_All = new ArrayList<UserDetailBeanMeet>(objects);

    }

    public int getCount() {
        return parties.size();
    }

    public UserDetailBeanMeet getItem(int position) {
        return parties.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // The context is cast to Activity to get its inflater, so it must be an Activity.
                convertView = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            }


            // Any failure while binding is printed, and the view is returned even if it was not
            // filled in.
            UserDetailBeanMeet party = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.tvName);
            name.setText(party.getSound());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // This is the text placed in the input field when a suggestion is picked.
                String str = ((UserDetailBeanMeet) (resultValue)).getSound();
                return str;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null && constraint.length() > 0) {
                    // A new suggestion list is made for each query, so a later filtering pass
                    // never changes results that publishResults is still copying.
                    List<UserDetailBeanMeet> parties_Suggestion = new ArrayList<UserDetailBeanMeet>();

                    for (UserDetailBeanMeet party : parties_All) {
                        // For example, typing "Dj" matches a sound name "Raj DJ Sound", because
                        // both sides are lower-cased first; every record's sound name must be
                        // non-null.
                        if (party.getSound().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            parties_Suggestion.add(party);
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = parties_Suggestion;
                    filterResults.count = parties_Suggestion.size();
                    return filterResults;
                } else {
                    // An empty or null query returns the full list, so clearing the field shows
                    // every party again.
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = parties_All;
                    filterResults.count = parties_All.size();
                    return filterResults;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is cleared first, so a query with no matches leaves it empty and no
                // suggestions are shown.
                parties.clear();
                if (results != null && results.count > 0) {
                    // copy only items of the expected type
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
     * The id is just the position in the current filtered list, so it changes whenever the list is
     * filtered.
     */
    public long getItemId(int position) {
        return position;
    }
}
