/*
 * Lists outstanding jobs for the tablet layout, with a text search over them. Each row shows the
 * job id, type, customer name and description in separate fields. A search goes through the inner
 * Filter: performFiltering picks matches out of allItems on a background thread and publishResults
 * copies them into items on the UI thread. addItem and resetItems change the data but do not
 * refresh the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.alnodor.v4.Jobs.Common.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Common.Model.OutstandingJobDetailsItem;
import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps three lists. items is shown and counted, allItems is the full list, kept in step by
 * addItem and resetItems, that searches use, and each filter pass builds its own result list.
 */
public class OutstandingJobListTabletAdapter extends ArrayAdapter<OutstandingJobDetailsItem> implements Filterable {

    private Context context;
    public ArrayList<OutstandingJobDetailsItem> items;
    public ArrayList<OutstandingJobDetailsItem> filteredItems;
    public ArrayList<OutstandingJobDetailsItem> allItems;
    private int mode = 0;

    public OutstandingJobListTabletAdapter(Context context, ArrayList<OutstandingJobDetailsItem> values, int mode) {
        // The list given to super is not what the list shows: getCount, getItem and getView are
        // overridden to read items.
        super(context, R.layout.simple_spinner_item, values);
        this.context = context;
        this.mode = mode;

        // items is its own copy, so a search that clears it leaves the caller's values list
        // untouched.
        this.items = new ArrayList<OutstandingJobDetailsItem>(values.size());
        this.items.addAll(values);

        this.filteredItems = new ArrayList<OutstandingJobDetailsItem>();

        // Built here and kept in step by addItem and resetItems, so searches find every job.
        this.allItems = OutstandingJobDetailsItem.copyList(items);
    }

    static class ViewHolder {
        TextView idView;
        TextView typeView;
        TextView customerNameView;
        TextView descriptionView;
    }

    public void addItem(OutstandingJobDetailsItem item){
        // Failures are caught and ignored; if copying allItems throws, the job is already in items
        // but not in allItems, so a later search will not find it.
        try {
            if(items == null){
                items = new ArrayList<>();
            }
            items.add(item);
            // allItems gets a fresh list instead of being changed in place, because a running
            // filter pass may be iterating the old one on a background thread.
            ArrayList<OutstandingJobDetailsItem> updated = new ArrayList<OutstandingJobDetailsItem>(allItems);
            updated.add(item);
            allItems = updated;
        }catch(Exception e){

        }
    }

    @Override
    public OutstandingJobDetailsItem getItem(int position) {
        // Unlike getCount, this does no range check; a position past the end throws.
        return items.get(position);
    }

    /**
     * Both lists start empty and nothing is redrawn until the caller calls notifyDataSetChanged.
     */
    public void resetItems(){
        items = new ArrayList<OutstandingJobDetailsItem>();
        allItems = new ArrayList<OutstandingJobDetailsItem>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.outstanding_jobs_listrow, null);
            holder = new ViewHolder();
            holder.idView = convertView.findViewById(R.id.text1);
            holder.typeView = convertView.findViewById(R.id.text2);
            holder.customerNameView = convertView.findViewById(R.id.text3);
            holder.descriptionView = convertView.findViewById(R.id.text4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any failure while filling a row is caught and ignored, so a recycled row can keep the
        // previous job's text.
        try {
            if(items.get(position) != null) {
                // The id is a number, so it is turned into text before it is set.
                holder.idView.setText(String.valueOf(items.get(position).getId()));
                holder.typeView.setText(items.get(position).getType());
                holder.customerNameView.setText(items.get(position).getCustomerName());
                holder.descriptionView.setText(items.get(position).getDescription());
            }
        }catch(Exception e){

        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Filter Class
    Filter filter = new Filter() {

        @Override
        public String convertResultToString(Object obj) {
            OutstandingJobDetailsItem item = (OutstandingJobDetailsItem)obj;
            return item.getDescription();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<OutstandingJobDetailsItem> filteredItems = new ArrayList<OutstandingJobDetailsItem>();
            if (constraint != null) {

                // find jobs that match the search term and add them to filtered list
                for (OutstandingJobDetailsItem item : allItems) {
                    if (String.valueOf(item.getId()).toLowerCase().startsWith(constraint.toString().toLowerCase()) ||
                            item.getCustomerReference().toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase()) ||
                            item.getCustomerName().toLowerCase().startsWith(constraint.toString().toLowerCase()) ||
                            item.getAddressLine1().toLowerCase().startsWith(constraint.toString().toLowerCase()) ||
                            item.getPostcode().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        filteredItems.add(item);
                    }
                }

                results.values = filteredItems;
                results.count = filteredItems.size();

            }
            return results;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence contraint, FilterResults res) {
            // res.count is not used; how many rows show depends only on the copied list.
            List<OutstandingJobDetailsItem> filteredList = (List<OutstandingJobDetailsItem>) res.values;
            if (res.values != null) {
                // Copies from res.values instead of keeping that reference.
                items.clear();
                for (OutstandingJobDetailsItem obj : filteredList) {
                    items.add(obj);
                }
                notifyDataSetChanged();
            }
        }
    };
}
