/*
 * Shows supplier search results in a tablet list, one search_suppliers_listrow row per
 * SupplierSearchItem with name, first address line and postcode. It has no filter: the rows are
 * read from the caller's own list, cut by getCount to the construction count, and clearItems swaps
 * in an empty list.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.SupplierSearchItem;

import java.util.ArrayList;
import java.util.List;

public class TabletSupplierSearchAdapter  extends BaseAdapter {
    private Context context;
    private List<SupplierSearchItem> items;
    private boolean enabled = false;
    /**
     * Upper bound on rows shown, whatever the size of items.
     */
    private int count = 0;
    
    /**
     * Caches the row's three text views in the view tag so recycled rows skip the lookups.
     */
    static class TabletSupplierViewHolder {
        TextView companyName;
        TextView addressline1;
        TextView postcode;
    }
    
    public TabletSupplierSearchAdapter(Context context, List<SupplierSearchItem> stringitems, int count){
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
        items = new ArrayList<SupplierSearchItem>();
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
     * Every row reports id 0, so position alone identifies a row.
     */
    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
        TabletSupplierViewHolder holder;
        
        // A row is inflated and its holder built only when no recycled view is passed in.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.search_suppliers_listrow, null);
            holder = new TabletSupplierViewHolder();

            holder.companyName    = (TextView) vi.findViewById(R.id.companyName);
            holder.addressline1   = (TextView) vi.findViewById(R.id.addressline1);
            holder.postcode       = (TextView) vi.findViewById(R.id.postcode);
            vi.setTag(holder);
        }
        else{
            holder = (TabletSupplierViewHolder)convertView.getTag();
        }
        
        // Values are set exactly as returned, with no blank checks, so an empty postcode shows as
        // empty text instead of hiding its view. Any exception is dropped and the row is returned
        // as filled so far.
        try {
            holder.companyName.setText(items.get(position).getName());
            holder.addressline1.setText(items.get(position).getAddressline1());
            holder.postcode.setText(items.get(position).getPostcode());
            
        } catch (Exception e) {}
        
        
        return vi;
    }
    
    
}
