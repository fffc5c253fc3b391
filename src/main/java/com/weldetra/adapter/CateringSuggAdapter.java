/*
 * An ArrayAdapter of UserDetailBeanMeet entries that suggests items by matching each entry's
 * getCaterine text against typed input. It keeps two lists. parties_All is the fixed source that
 * the filter searches. parties is the visible list read by getCount, getItem and getView.
 * performFiltering does a case-insensitive substring match over parties_All, and publishResults
 * refills parties and calls notifyDataSetChanged. convertResultToString supplies the getCaterine
 * text for a picked item.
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

public class CateringSuggAdapter extends ArrayAdapter<UserDetailBeanMeet> {

    private final List<UserDetailBeanMeet> parties_All;
    private final Context mContext;
    private final int mLayoutResourceId;
    private final List<UserDetailBeanMeet> parties;

    public CateringSuggAdapter(Context context, int resource,
                               List<UserDetailBeanMeet> objects) {
        super(context, resource, objects);
        mContext = context;
        mLayoutResourceId = resource;
        // Both lists are new copies of objects, so a caller that later changes its own list does
        // not change what this adapter shows or searches.
        parties = new ArrayList<>(objects);
        parties_All = new ArrayList<>(objects);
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
        // The id is the position in the current filtered list, so the same entry can get a
        // different id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        try {

            if (view == null) {
                // A view is inflated only when no recycled view is passed in, and this cast
                // requires mContext to be an Activity. Any exception in this block is printed, and
                // the view is returned as it stands.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                view = inflater.inflate(mLayoutResourceId, parent, false);

            }

            UserDetailBeanMeet data = getItem(position);
            TextView tv = view.findViewById(R.id.tvName);

            tv.setText(data.getCaterine());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {

                UserDetailBeanMeet party = (UserDetailBeanMeet) resultValue;
                // This text is what the input field receives when the user picks a suggestion.
                return party.getCaterine();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                if (constraint != null && constraint.length() > 0) {
                    // A new list is built on every pass and handed out as results.values, so a
                    // later filtering pass never changes a list that publishResults is reading.
                    List<UserDetailBeanMeet> suggestions = new ArrayList<>();
                    for (UserDetailBeanMeet party : parties_All) {
                        // Both sides are lowercased before contains. For example, input "ban"
                        // matches a caterine value of "Banquet Hall".
                        if (party.getCaterine().toLowerCase()
                                .contains(constraint.toString().toLowerCase())) {
                            suggestions.add(party);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;

                } else {
                    FilterResults filterResults = new FilterResults();
                    // A null or empty constraint returns the whole source list, so clearing the
                    // input brings every entry back.
                    filterResults.values = parties_All;
                    filterResults.count = parties_All.size();
                    return filterResults;
                }

            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // parties is emptied first and then refilled from the results. A non-empty
                // constraint with no matches therefore leaves the list empty.
                parties.clear();

                if (results != null && results.count > 0) {

                    // Only UserDetailBeanMeet elements are copied, and any other element type is
                    // skipped.
                    for (Object object : (List<?>) results.values) {

                        if (object instanceof UserDetailBeanMeet) {
                            parties.add((UserDetailBeanMeet) object);

                        }
                    }
                } else if (constraint == null) {
                    // This branch runs only when there are no results and the constraint is null.
                    // It restores the full source list.
                    parties.addAll(parties_All);
                }

                notifyDataSetChanged();

            }
        };
    }

}
