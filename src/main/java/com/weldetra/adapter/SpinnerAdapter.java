/*
 * Feeds a spinner with plain strings, showing each one in the custom_spinner layout in both the
 * closed spinner and its drop-down list. Both view callbacks go to getCustomView, which inflates a
 * new row on every call and ignores convertView. data is the same list object handed to the
 * superclass.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldetra.planboard.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private List<String> data;
    private TextView textView;
    private Activity activity;
    LayoutInflater inflater;

    public SpinnerAdapter(Activity activity, int textViewResourceId, List objects) {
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
        // Each call costs one inflation; the textView field only keeps the most recently built
        // row.
        View itemView = inflater.inflate(R.layout.custom_spinner, parent, false);
        textView = (TextView) itemView.findViewById(R.id.textView);
        textView.setText(data.get(position));

        return itemView;
    }
}
