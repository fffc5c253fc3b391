/*
 * Runs an autocomplete dropdown from its own shown list. getCount, getItem and getView all read
 * shown. Every getFilter call builds a fresh NameFilter over the full copy in all, matching
 * dept_name anywhere. Its results refill shown in place, and convertResultToString puts the picked
 * department's name into the text field.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
 * Department suggestions (by dept_name) for the department field of the meeting member picker.
 * The item handed to the click listener is the DepartmentBean itself.
 */
public class DepartmentSugg2Adapter extends ArrayAdapter<DepartmentBean> {
    private final int layoutId;
    private final List<DepartmentBean> all;
    /**
     * Starts equal to all, so the dropdown lists every department before anything is typed.
     */
    private final List<DepartmentBean> shown;

    public DepartmentSugg2Adapter(Context context, int layoutId, List<DepartmentBean> departments) {
        // The items are not given to ArrayAdapter. Counts, items and rows come from shown through
        // the overrides below.
        super(context, layoutId);
        this.layoutId = layoutId;
        this.all = new ArrayList<>(departments);
        this.shown = new ArrayList<>(departments);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is offered. Only the tvName text is set again.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        ((TextView) row.findViewById(R.id.tvName)).setText(shown.get(position).getDept_name());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new NameFilter<DepartmentBean>(all, DepartmentBean::getDept_name, matching -> {
            // shown is final, so it is cleared and refilled in place. After that, getItem
            // positions refer to the new matches.
            shown.clear();
            shown.addAll(matching);
            notifyDataSetChanged();
        }) {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((DepartmentBean) resultValue).getDept_name();
            }
        };
    }
}
