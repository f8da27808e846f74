/*
 * Shows visits as list rows of four text fields taken from each item: start date-time, engineer
 * name, description and status. Each row's views are found once at inflation and kept in a holder
 * in the row's tag, so recycled rows skip the lookups and only have their text replaced.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Estimates.Model.VisitsDetailsItem;
import com.alnodor.v4.R;

import java.util.List;

public class VisitsListAdapter extends BaseAdapter {
    private List<VisitsDetailsItem> visits;
    private Context context;
    private int mode = 0;
    public VisitsListAdapter(Context context, List<VisitsDetailsItem> visits, int mode) {
        this.context = context;
        this.visits = visits;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // There is no null check, so the list passed to the constructor must not be null or this
        // call throws.
        return visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VisitsViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.visits_list_row,
                    null);
            holder = new VisitsViewHolder();
            holder.dateView = convertView.findViewById(R.id.dateview);
            holder.nameView = convertView.findViewById(R.id.nameview);
            holder.descriptionView = convertView.findViewById(R.id.descriptionview);
            holder.statusView = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (VisitsViewHolder)convertView.getTag();
        }
        // All four fields are overwritten on every bind, so no text from a recycled row's previous
        // visit stays on screen.
        holder.dateView.setText(visits.get(position).getStartDateTime());
        holder.nameView.setText(visits.get(position).getEngineerName());
        holder.descriptionView.setText(visits.get(position).getDescription());
        holder.statusView.setText(visits.get(position).getStatus());
        return convertView;
    }

    /**
     * Views found once per inflated row and reused through its tag.
     */
    static class VisitsViewHolder {
        TextView dateView;
        TextView nameView;
        TextView descriptionView;
        TextView statusView;
    }
}
