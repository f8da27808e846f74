/*
 * Supplies a spinner with one row per color from a resource array, and draws each row as a text
 * view filled with that color. Color names are read from a parallel resource array into
 * colorNames.
 */
package com.alnodor.v4.Settings.SystemSettings.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;

import java.util.ArrayList;

/**
 * The class is used to populate color list for spinner
 */

public class SpinnerColorAdapter extends BaseAdapter {
    Context context;

    ArrayList<Integer> colors;
    ArrayList<String> colorNames;
    public SpinnerColorAdapter(Context context) {
        this.context = context;
        colors = new ArrayList<>();
        colorNames = new ArrayList<>();

        int[] colorArray = context.getResources().getIntArray(R.array.jobs_colors);
        String[] colorNamesArray = context.getResources().getStringArray(R.array.jobs_colors_names);

        for (String item:colorNamesArray )
        {
            colorNames.add(item);
        }

        for (int item:colorArray)
        {
            colors.add(item);
        }
    }

    @Override
    public int getCount() {
        // The row count comes from the color array alone.
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the color value, boxed as an Integer.
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.simple_spinner_item, null);
        TextView txtCountry = (TextView) convertView.findViewById(android.R.id.text1);
        txtCountry.setBackgroundColor(colors.get(position));
        // These padding values are raw pixels.
        txtCountry.setPadding(10, 20, 5, 20);
        txtCountry.setAllCaps(true);
        return convertView;
    }
}
