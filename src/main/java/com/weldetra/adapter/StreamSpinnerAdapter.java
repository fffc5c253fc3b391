/*
 * Spinner adapter that draws each department bean's stream name in a custom row layout, using the
 * same row for the closed spinner and its dropdown.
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

public class StreamSpinnerAdapter extends ArrayAdapter<String>
{
    private Activity activity;
    private List<DepartmentBean> data;
    LayoutInflater inflater;
    private TextView textView;

    public StreamSpinnerAdapter(Activity activitySpinner, int textViewResourceId, List objects)
    {
        // The same list goes to the superclass, so the row count it reports matches data.
        super(activitySpinner, textViewResourceId, objects);
        activity = activitySpinner;
        data = objects;
        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sends the dropdown rows and the selected item through one row builder so both look alike.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    // Inflates a new row showing the stream name at the given position
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.custom_spinner, parent, false);
        textView = (TextView) row.findViewById(R.id.textView);

        // Items are read back as DepartmentBean through data; the String type on the superclass
        // plays no part in what is shown.
        textView.setText(data.get(position).getStream_name());

        return row;
    }
}
