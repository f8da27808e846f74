/*
 * Backs a filterable supplier list for a search box. Rows are drawn from items, while filtering
 * scans allItems, a separate list built once in the constructor. The filter matches on a worker
 * thread, then publishResults refills items on the UI thread and calls notifyDataSetChanged, after
 * which getCount and getView read the new rows. clearItems swaps in an empty items list without
 * touching allItems, so later filter runs still search every supplier given at construction. The
 * number of rows shown never exceeds the count passed to the constructor.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.SupplierSearchItem;

import java.util.ArrayList;
import java.util.List;

public class PhoneSupplierSearchAdapter extends BaseAdapter implements
        Filterable {
    private Context context;
    private List<SupplierSearchItem> items;

    /**
     * Source list for every filter run; this class assigns it only in the constructor, so
     * clearItems and publishResults leave it as it was.
     */
    public ArrayList<SupplierSearchItem> allItems;
    /**
     * Set by performFiltering to the match list of the latest run that had a non-null constraint.
     */
    public ArrayList<SupplierSearchItem> filteredItems;
    /**
     * Upper bound on rows shown, whatever the size of items.
     */
    private int count = 0;
    /**
     * Keeps the row's text views in the view's tag so a recycled row skips the findViewById
     * lookups.
     */
    static class PhoneSupplierViewHolder {
        TextView contactName;
        TextView addressline1;
        TextView addressline2;
        TextView postcode;
    }

    public PhoneSupplierSearchAdapter(Context context, List<SupplierSearchItem> stringitems, int count) {
        this.context = context;
        items = stringitems;
        this.count = count;

        // items is replaced by a new list holding the same elements, so the items.clear() in
        // publishResults empties this list and never the caller's.
        items = new ArrayList<SupplierSearchItem>(stringitems.size());
        items.addAll(stringitems);

        filteredItems = new ArrayList<SupplierSearchItem>();
        allItems = SupplierSearchItem.copyList(items);
    }

    /**
     * Points items at a new empty list, so getCount returns 0 while allItems stays intact for
     * filtering; no change notification is sent here.
     */
    public void clearItems() {
        items = null;
        items = new ArrayList<SupplierSearchItem>();
    }


    /**
     * The row count is the count given at construction, capped at the number of items currently
     * held.
     */
    public int getCount() {
        return Math.min(count, items.size());
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so rows can be told apart only by position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        PhoneSupplierViewHolder holder;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // views cached in a new holder; otherwise the holder comes from the reused view's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.search_customer_listrow, null);

            holder = new PhoneSupplierViewHolder();

            holder.contactName = (TextView) vi.findViewById(R.id.contact_name);
            holder.addressline1 = (TextView) vi.findViewById(R.id.addressline1);
            holder.addressline1 = (TextView) vi.findViewById(R.id.addressline1);
            holder.addressline2 = (TextView) vi.findViewById(R.id.addressline2);
            holder.postcode = (TextView) vi.findViewById(R.id.postcodeValue);
            vi.setTag(holder);
        } else {
            holder = (PhoneSupplierViewHolder) convertView.getTag();
        }


        try {

            // An empty name is still written, as empty text, so a recycled row never keeps the
            // previous supplier's name.
            if(!items.get(position).getName().equals("")){
                holder.contactName.setText(items.get(position).getName());

            } else {
                holder.contactName.setText("");
            }
            holder.addressline1.setText(items.get(position)
                    .getAddressline1());

                // addressline2 shows the second address line, falls back to the town when that is
                // blank, and is hidden when both are blank. The trim runs on the raw getter result
                // before DBHelper.nullToEmpty, so a null second line throws and ends in the catch
                // below, which only logs.
                try {
                    if (DBHelper.nullToEmpty(
                            items.get(position).getAddressline2().trim()).equals("")) {
                        if (items.get(position).getTown().trim().equals("")) {
                            holder.addressline2.setVisibility(View.GONE);
                        } else {
                            holder.addressline2.setText(items.get(position)
                                    .getTown());
                            holder.addressline2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.addressline2.setText(items.get(position)
                                .getAddressline2());
                        holder.addressline2.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    Log.d("Phonesuppliersearchadapter",
                            "Error getting on supplier values");
                }

                // The postcode view is hidden when the postcode is blank; when one is present this
                // branch also sets addressline1 again and repeats the addressline2 and postcode
                // choices made above.
                try {
                    if (DBHelper.nullToEmpty(
                            items.get(position).getPostcode().trim()).equals("")) {
                        holder.postcode.setVisibility(View.GONE);
                    } else {

                        holder.postcode.setVisibility(View.VISIBLE);

                        holder.postcode.setText(items.get(position).getPostcode());

                        holder.addressline1.setText(items.get(position).getAddressline1());

                        if (DBHelper.nullToEmpty(items.get(position).getAddressline2()).equals("")) {
                            if (DBHelper.nullToEmpty(items.get(position).getTown()).equals(""))
                            { holder.addressline2.setVisibility(View.GONE); } else {
                                holder.addressline2.setText(items.get(position).getTown());
                                holder.addressline2.setVisibility(View.VISIBLE);
                            }
                        } else {holder.addressline2.setText(items.get(position).getAddressline2());
                            holder.addressline2.setVisibility(View.VISIBLE);}

                        if (DBHelper.nullToEmpty(items.get(position).getPostcode()).equals("")) {holder.postcode.setVisibility(View.GONE);} else {
                            holder.postcode.setVisibility(View.VISIBLE);

                            holder.postcode.setText(items.get(position).getPostcode());
                        }
                    }
                }
                catch (Exception ex) {
                    Log.d("Phonesuppliersearchadapter",
                            "Error getting on supplier values");
                }

        }catch (Exception ex) {
            ex.printStackTrace();
        }

        // Makes the addressline2 choice again in its own try, so it still runs when an exception
        // cut the blocks above short; here the trim comes after DBHelper.nullToEmpty. Example:
        // second line blank and town "T" gives addressline2 showing "T", visible.
        try {

            if (DBHelper.nullToEmpty(
                    items.get(position).getAddressline2()).trim().equals("")) {
                if (DBHelper.nullToEmpty(items.get(position).getTown())
                        .equals("")) {
                    holder.addressline2.setVisibility(View.GONE);
                } else {
                    holder.addressline2.setText(items.get(position).getTown());
                    holder.addressline2.setVisibility(View.VISIBLE);
                }
            } else {
                holder.addressline2.setText(items.get(position)
                        .getAddressline2());
                holder.addressline2.setVisibility(View.VISIBLE);
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }

        // Postcode visibility is set again outside the earlier try blocks, so when this block
        // completes the row's postcode view matches its own item even on a recycled row.
        try {

            if (DBHelper.nullToEmpty(items.get(position).getPostcode())
                    .equals("")) {
                holder.postcode.setVisibility(View.GONE);
            } else {
                holder.postcode.setVisibility(View.VISIBLE);

                holder.postcode.setText(items.get(position).getPostcode());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return vi;
    }


    /**
     * Returns the same Filter instance on every call, so all runs work on this adapter's shared
     * lists.
     */
    @Override
    public Filter getFilter() { return filter; }

    Filter filter = new Filter() {

        // The supplier's name is the text given back for a chosen result, for example to fill the
        // search box.
        @Override
        public String convertResultToString(Object resultValue) {
            return ((SupplierSearchItem)resultValue).getName();
        }

        // Matches suppliers whose name or first address line starts with the typed text
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Each run fills its own list, so a later run cannot change results still being
            // published.
            ArrayList<SupplierSearchItem> matches = new ArrayList<SupplierSearchItem>();

            // A null constraint leaves results empty with count 0, so publishResults changes
            // nothing. An empty constraint matches every supplier, since any string starts with
            // the empty string.
            if(constraint != null) {

                for (SupplierSearchItem x : allItems) {
                    // Both sides are lower-cased, so typing "ab" matches a name or first address
                    // line that begins with "Ab" or "AB".
                    if (x.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()) || x.getAddressline1().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        matches.add(x);
                    }
                }
                results.values = matches;
                results.count = matches.size();
                filteredItems = matches;

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread after performFiltering has finished on the worker thread.
            ArrayList<SupplierSearchItem> temp = (ArrayList<SupplierSearchItem>) results.values;

            // A run with no matches leaves items and the shown rows unchanged. Otherwise items is
            // emptied and refilled in place, and notifyDataSetChanged redraws; getCount still caps
            // the rows, so with count 10 and 25 matches only the first 10 appear.
            if(results.count > 0) {
                items.clear();
                for(SupplierSearchItem i : temp) {
                    items.add(i);
                }
                notifyDataSetChanged();
            }
        }
    };
}
