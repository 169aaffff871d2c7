/*
 * Array adapter over strings that shows each item in its own schedule_popup_layout row, with the
 * text in txtlablename.
 */
package com.zalrazo.chinup.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrazo.chinup.R;

public class Schedule_Popup extends ArrayAdapter<String> {
    LayoutInflater inflater;

    public Schedule_Popup(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, ignoring convertView; passing parent with attach
        // set to false gives the row layout params from parent without adding it.
        View row = inflater.inflate(R.layout.schedule_popup_layout, parent, false);
        String label = getItem(position);
        TextView txtlablename = (TextView)row.findViewById(R.id.txtlablename);
        txtlablename.setText(label);
        return row;
    }
}
