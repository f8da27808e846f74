/*
 * Shows customer search results in a tablet list, one row per CustomerSearchItem with contact
 * name, first address line and customer name. The constructor keeps the caller's list by reference
 * rather than copying it, clearItems swaps in an empty list, and getCount caps the rows at the
 * count given at construction.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.CustomerSearchItem;

import java.util.ArrayList;
import java.util.List;

public class TabletCustomerSearchAdapter  extends BaseAdapter {
    private Context context;
    private List<CustomerSearchItem> items;

    private int count = 0;


    /**
     * Caches the row's three text views in the view tag so recycled rows skip the lookups.
     */
    static class TabletCustomerViewHolder {
        TextView contactName;
        TextView addressline1;
        TextView customerName;

    }
    public TabletCustomerSearchAdapter(Context context, List<CustomerSearchItem> stringitems, int count){
        this.context = context;
        items = stringitems;
        this.count = count;
    }
    /**
     * Points items at a new empty list, so getCount returns 0; the caller's list is untouched and
     * no change notification is sent.
     */
    public void clearItems(){
        items = null;
        items = new ArrayList<CustomerSearchItem>();
    }

    /**
     * Returns the count given at construction, capped at the size of items.
     */
    public int getCount() {
        return Math.min(count, items.size());
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so position is the only way to tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        TabletCustomerViewHolder holder;

        // Inflates a row and builds its holder only when no recycled view is passed in; a reused
        // view brings its holder in its tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.search_customer_tablet_listrow, null);
            holder = new TabletCustomerViewHolder();

            holder.contactName   = (TextView) vi.findViewById(R.id.contact_name);
            holder.addressline1 = (TextView) vi.findViewById(R.id.addressline1);
            holder.customerName = (TextView) vi.findViewById(R.id.customer_name);
            vi.setTag(holder);
        } else {
            holder = (TabletCustomerViewHolder)convertView.getTag();
        }

        // Any exception while filling the row is caught and discarded, and the view is returned
        // with whatever was set before it.
        try {

            holder.contactName.setText(items.get(position).getContact_name());
            holder.addressline1.setText(items.get(position).getAddressline1());
            holder.customerName.setText(items.get(position).getCustomer_name());
            // Items whose search category is "customers" get a blank customer name; calling equals
            // on the literal means a null category simply keeps the name.
            if ("customers".equals(items.get(position).getSearch_category())) {
                holder.customerName.setText("");
            }

        } catch (Exception e) {}


        return vi;
    }


}
