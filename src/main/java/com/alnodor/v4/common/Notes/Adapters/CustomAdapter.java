/*
 * Shows a flat list of strings in which some entries are section headers with their own layout.
 * addItem and addSectionHeader append to one list, and addSectionHeader also records the new
 * entry's index. getItemViewType turns that index set into type 1 or 0. Because getViewTypeCount
 * reports 2, ListView keeps a separate recycle pool per type, so the holder cached on a
 * convertView always matches the layout getView expects.
 */
package com.alnodor.v4.common.Notes.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class CustomAdapter extends BaseAdapter {

    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Holds indices into items. They stay valid because entries are only ever appended, never
     * inserted or removed.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<Integer>();
    private LayoutInflater inflater;


    public CustomAdapter(Context context){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final String item){
        items.add(item);
        // Each add triggers a refresh, so adding many entries in a loop redraws the list once per
        // entry.
        notifyDataSetChanged();
    }

    public void addSectionHeader(final String item){
        items.add(item);
        // The header's index is the last slot after the append. For example, with two items
        // already added, the header lands at index 2 and row 2 uses the header layout.
        headerPositions.add(items.size()-1);
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        if(convertView == null){
            holder = new ViewHolder();
            // A convertView passed in always has the same type as this position because there are
            // separate recycle pools per type. That is why only the null case needs to choose a
            // layout.
            switch (type){
                case 0:
                    convertView = inflater.inflate(R.layout.listviewitem_text, null);
                    holder.textView = (TextView)convertView.findViewById(R.id.text);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.listview_headersection, null);
                    holder.textView = (TextView)convertView.findViewById(R.id.textSeparator);
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned values must stay in the range 0 to getViewTypeCount() - 1.
        return headerPositions.contains(position) ? 1 : 0;
    }

    public static class ViewHolder{
        public TextView textView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // 2 must match the number of distinct values getItemViewType can return.
        return 2;
    }
}
