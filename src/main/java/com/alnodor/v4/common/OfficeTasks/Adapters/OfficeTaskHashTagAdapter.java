/*
 * Supplies office hashtag suggestions for an auto-complete field. Each row shows an entry's
 * description, and typing narrows the rows to descriptions that start with the typed text. The
 * adapter shows its own copy in items and keeps a second copy in allItems as the source every
 * filter run searches; publishResults rewrites items in place.
 */
package com.alnodor.v4.common.OfficeTasks.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.OfficeTasks.Model.OfficeHashTagDetails;

import java.util.ArrayList;

public class OfficeTaskHashTagAdapter extends ArrayAdapter<OfficeHashTagDetails> implements Filterable {

    static class OfficeTaskHashTagViewHolder {
        TextView label;

    }

    /**
     * items is what getItem and getCount read; allItems never changes after construction, so
     * entries dropped by one filter run come back when the text changes.
     */
    public ArrayList<OfficeHashTagDetails> items, filteredItems, allItems;
    private Context context;
    private int limit = 0;

    public OfficeTaskHashTagAdapter(Context ctx, ArrayList<OfficeHashTagDetails> items,
                                    int count) {
        // The base ArrayAdapter receives the caller's list, but getItem and getCount are
        // overridden to read items instead.
        super(ctx,R.layout.simple_spinner_item,items);
        this.context = ctx;
        limit = count;

        this.items = new ArrayList<OfficeHashTagDetails>(items.size());
        this.items.addAll(items);

        filteredItems = new ArrayList<OfficeHashTagDetails>();
        allItems = OfficeHashTagDetails.copyList(this.items);

    }

    @Override
    public OfficeHashTagDetails getItem(int position) {

        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        OfficeTaskHashTagViewHolder holder = null;

        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent
                    .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.office_hashtag_tagrow, null);
            holder = new OfficeTaskHashTagViewHolder();
            holder.label = (TextView) row.findViewById(R.id.text1);

            row.setTag(holder);

        } else {
            holder = (OfficeTaskHashTagViewHolder) row.getTag();
        }

        try {
            holder.label.setText(items.get(position).getDescription());
        } catch (Exception e) {


        }

        return row;
    }

    Filter filter = new Filter() {
        // Gives the description as the text an auto-complete field inserts when an entry is
        // picked.
        public String convertResultToString(Object resultValue) {
            return((OfficeHashTagDetails)resultValue).getDescription();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint){
            FilterResults results = new FilterResults();

             // Each run fills a new list, so a later run cannot change results still being copied
             // into items by publishResults.
             filteredItems = new ArrayList<OfficeHashTagDetails>();
            // A null constraint leaves values null and count 0, so publishResults empties the list
            // rather than restoring every entry.
            if (constraint != null) {
                for (OfficeHashTagDetails spinningitem : allItems) {
                    // Case-insensitive prefix match: "ro" matches "Roof" and "roofing" but not
                    // "Brick roof"; a null description is compared as the text "null".
                    if(String.valueOf(spinningitem.getDescription()).toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        filteredItems.add(spinningitem);
                    }
                }
                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;

        }
        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            ArrayList<OfficeHashTagDetails> fItems = (ArrayList<OfficeHashTagDetails>) results.values;
        if (results.count > 0) {
            items.clear();
            for (OfficeHashTagDetails theitem : fItems) {
                items.add(theitem);
            }
            notifyDataSetChanged();
        } else {
            items.clear();
            notifyDataSetChanged();
        }

        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
