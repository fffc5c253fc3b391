package com.weldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.weldetra.action.NameFilter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of departments for an autocomplete field: each row (R.id.tvName of the given layout)
 * shows the department name, typing keeps the departments whose name contains the text, and a
 * picked row puts its name in the field. Written from its callers (EditStaffDetailsActivity,
 * DepartmentReportActivity), which read the picked DepartmentBean with getItemAtPosition.
 */
public class DepartmentSuggAdapter extends ArrayAdapter<DepartmentBean> {

    private final int layoutId;
    private final List<DepartmentBean> all;
    private final List<DepartmentBean> shown;

    public DepartmentSuggAdapter(Context context, int layoutResourceId, List<DepartmentBean> departments) {
        // The base list is the caller's list, but getCount and getItem read shown, so the rows
        // follow filtering and not that list.
        super(context, layoutResourceId, departments);
        layoutId = layoutResourceId;
        all = new ArrayList<>(departments);
        shown = new ArrayList<>(departments);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public DepartmentBean getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getContext must be an Activity. Any other Context fails the cast the first time a row
        // has to be inflated.
        View row = convertView != null ? convertView
                : ((Activity) getContext()).getLayoutInflater().inflate(layoutId, parent, false);
        ((TextView) row.findViewById(R.id.tvName)).setText(getItem(position).getDep_name());
        return row;
    }

    @Override
    public Filter getFilter() {
        // Matches on dep_name, not dept_name, so departments with only dept_name set never match
        // here.
        return new NameFilter<DepartmentBean>(all, DepartmentBean::getDep_name, matching -> {
            shown.clear();
            shown.addAll(matching);
            notifyDataSetChanged();
        }) {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The picked row writes its dep_name into the field, which is the same text the
                // row shows.
                return ((DepartmentBean) resultValue).getDep_name();
            }
        };
    }
}
