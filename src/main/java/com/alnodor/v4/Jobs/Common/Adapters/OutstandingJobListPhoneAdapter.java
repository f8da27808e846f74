/*
 * Lists outstanding jobs for the phone layout and lets the user narrow them with a text search.
 * Rows show the job type and id, then the customer name with address and postcode, then the
 * description if there is one. A search runs through the inner Filter: performFiltering picks
 * matches out of allItems, and publishResults copies them into items, which the list then shows.
 * Callers add jobs with addItem or clear them with resetItems; neither refreshes the list, so the
 * caller must call notifyDataSetChanged.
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

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.Common.Model.OutstandingJobDetailsItem;
import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps three lists. items is what is shown and counted. allItems is the full list, kept in
 * step by addItem and resetItems, that searches run against. filteredItems holds the latest filter pass.
 */
public class OutstandingJobListPhoneAdapter extends ArrayAdapter<OutstandingJobDetailsItem> implements Filterable {

    private Context context;
    public ArrayList<OutstandingJobDetailsItem> items;
    public ArrayList<OutstandingJobDetailsItem> filteredItems;
    public ArrayList<OutstandingJobDetailsItem> allItems;
    private int mode = 0;

    public OutstandingJobListPhoneAdapter(Context context, ArrayList<OutstandingJobDetailsItem> values, int mode) {
        // The list given to super is not what the list shows: getCount, getItem and getView are
        // overridden to read items.
        super(context, R.layout.simple_spinner_item, values);
        this.context = context;
        this.mode = mode;

        // items is a separate copy, so clearing it during a search leaves the caller's values list
        // untouched.
        this.items = new ArrayList<OutstandingJobDetailsItem>(values.size());
        this.items.addAll(values);

        this.filteredItems = new ArrayList<OutstandingJobDetailsItem>();

        // Built here and kept in step by addItem and resetItems, so searches find every job.
        this.allItems = OutstandingJobDetailsItem.copyList(items);
    }

    static class ViewHolder {
        TextView typeView;
        TextView subtitleView;
        TextView detailView;
        TextView descriptionView;
    }

    /**
     * Adds the job to both the shown list and the search list, but does not call
     * notifyDataSetChanged.
     */
    public void addItem(OutstandingJobDetailsItem item){
        items.add(item);
        // allItems is replaced by a new list rather than changed in place, because
        // performFiltering iterates it on a background thread and would hit a concurrent change if
        // the same list grew under it.
        ArrayList<OutstandingJobDetailsItem> updated = new ArrayList<OutstandingJobDetailsItem>(allItems);
        updated.add(item);
        allItems = updated;
    }

    @Override
    public OutstandingJobDetailsItem getItem(int position) {
        if(items.get(position) != null){
            return items.get(position);
        }else{
            return null;
        }

    }

    /**
     * Both lists start empty; filteredItems keeps its last result until the next search replaces
     * it.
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
            holder.typeView = convertView.findViewById(R.id.text1);
            holder.subtitleView = convertView.findViewById(R.id.text2);
            holder.detailView = convertView.findViewById(R.id.text3);
            holder.descriptionView = convertView.findViewById(R.id.text4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any failure while filling a row is caught and ignored, so the row keeps whatever text it
        // had before.
        try {
            if(items.get(position) != null) {
                // For example, type "Repair" and id 42 show as "Repair 42".
                holder.typeView.setText(items.get(position).getType() + " " + items.get(position).getId());

                // Parts are added only if present: name "Smith", address "1 High St" and postcode
                // "AB1 2CD" give "Smith - 1 High St, AB1 2CD"; with no address it is "Smith, AB1
                // 2CD".
                String subtitle = items.get(position).getCustomerName();
                if (!DBHelper.nullToEmpty(items.get(position).getAddressLine1()).equals("")) {
                    subtitle = subtitle + " - " + items.get(position).getAddressLine1();
                }
                if (!DBHelper.nullToEmpty(items.get(position).getPostcode()).equals("")) {
                    subtitle = subtitle + ", " + items.get(position).getPostcode();
                }

                holder.subtitleView.setText(subtitle);


                // Hidden first because a recycled row may still show the previous job's
                // description.
                holder.detailView.setVisibility(View.GONE);
                if (!DBHelper.nullToEmpty(items.get(position).getDescription()).equals("")) {
                    holder.detailView.setVisibility(View.VISIBLE);
                    holder.detailView.setText(items.get(position).getDescription());
                }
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
            // Each pass assigns a new list to the shared field.
            filteredItems = new ArrayList<OutstandingJobDetailsItem>();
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
            List<OutstandingJobDetailsItem> filteredList = (List<OutstandingJobDetailsItem>) res.values;
            if (res.values != null) {
                // Entries are copied into items rather than keeping res.values, because that is
                // filteredItems, which the next pass replaces.
                items.clear();
                for (OutstandingJobDetailsItem obj : filteredList) {
                    items.add(obj);
                }
                notifyDataSetChanged();
            }
        }
    };
}
