/*
 * Feeds a spinner with DepartmentBean items, showing each department's getDept_name() text in the
 * custom_spinner layout for both the closed spinner and the drop-down. Both view callbacks go to
 * getCustomView, which inflates a new row per call without reusing convertView. The list arrives
 * as a raw List but is read as DepartmentBean, so every element must be one or the read in
 * getCustomView fails.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldetra.bean.DepartmentBean;
import com.weldetra.planboard.R;

import java.util.List;

public class SpinnerMeetDeptAdapter extends ArrayAdapter<DepartmentBean> {
    private List<DepartmentBean> data;
    private Activity activity;
    private TextView textView;
    LayoutInflater inflater;

    public SpinnerMeetDeptAdapter(Activity activity, int textViewResourceId, List objects) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        this.data = objects;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.custom_spinner, parent, false);
        textView = (TextView) itemView.findViewById(R.id.textView);
        DepartmentBean eventbean = data.get(position);

        // A null name gives an empty label, since TextView shows null as empty text.
        textView.setText(eventbean.getDept_name());

        return itemView;
    }
}
