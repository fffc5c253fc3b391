/*
 * Offers DepartmentBean suggestions whose full names begin with the typed text, ignoring case.
 * getCount, getItem and getView read only the parties list. The filter's performFiltering matches
 * names against parties_All, and publishResults then rewrites parties from those results. The list
 * handed to the superclass is not what these overrides read, so changes to it after construction
 * have no effect on what is shown.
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

import com.weldetra.bean.DepartmentBean;
import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion adapter backed by its own copies of the list, so filtering never changes the caller's
 * list. parties is what is shown, parties_All is the full set, and each filtering pass collects its
 * matches in a list of its own.
 */
public class UserSugg1Adapter extends ArrayAdapter<DepartmentBean> {

    private final List<DepartmentBean> parties;
    private final List<DepartmentBean> parties_All;
    private final Context mContext;
    private final int mLayoutResourceId;

    public UserSugg1Adapter(Context context, int resource,
                                     List<DepartmentBean> bean) {
        super(context, resource, bean);
        mContext = context;
        mLayoutResourceId = resource;
        // Both copies start equal to the caller's list; adding to or removing from the caller's
        // list later reaches neither.
        this.parties = new ArrayList<>(bean);
        this.parties_All = new ArrayList<>(bean);
    }

    public int getCount() {
        return parties.size();
    }

    public DepartmentBean getItem(int position) {
        return parties.get(position);
    }

    /**
     * Ids are positions, so they change whenever a filtering pass changes the list.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // Reuses a recycled row when one is given; inflating requires mContext to be an
            // Activity, because it is cast to one.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }
            DepartmentBean departmentBean = getItem(position);
            TextView tvName = (TextView) convertView
                    .findViewById(R.id.tvName);
           tvName.setText(departmentBean.getFull_name());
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
                // The full name is the text reported for a chosen suggestion.
                return ((DepartmentBean) resultValue).getFull_name();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android's Filter runs this on a worker thread, so it reads only parties_All and
                // builds results without touching parties.
                if (constraint != null && constraint.length() > 0) {
                    // A new suggestion list is built on each filtering pass.
                    List<DepartmentBean> suggestions = new ArrayList<>();
                    for (DepartmentBean bean : parties_All) {
                        // Prefix test after lowercasing both sides. For example, the constraint
                        // "ac" keeps "Accounts" but drops "Backoffice", because the match must
                        // start at the first character.
                        if (bean.getFull_name().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(bean);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    // A null or empty constraint yields the whole set.
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = parties_All;
                    filterResults.count = parties_All.size();
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread; clearing first means the shown list holds only this
                // pass's results.
                parties.clear();
                if (results != null && results.count > 0) {
                    // Copies the matches in, skipping anything that is not a DepartmentBean.
                    List<?> resultValues = (List<?>) results.values;
                    for (Object object : resultValues) {
                        if (object instanceof DepartmentBean) {
                            parties.add((DepartmentBean) object);
                        }
                    }
                } else if (constraint == null) {
                    parties.addAll(parties_All);
                }
                // Makes the attached view redraw from the new contents.
                notifyDataSetChanged();
            }
        };
    }

}
