/*
 * Shows invoice search results in a tablet list, inflating the job search row layout and filling a
 * holder of its own with the same four text views. Each row shows description, account number,
 * invoice number and a joined address. The constructor keeps the caller's list by reference,
 * clearItems swaps in an empty list, and getCount caps the rows at the count given at
 * construction. The holder type must stay as it is for reused rows to cast back.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.InvoiceSearchItem;

import java.util.ArrayList;
import java.util.List;

public class TabletInvoiceSearchAdapter  extends BaseAdapter {
    private Context context;
    private List<InvoiceSearchItem> items;
    private boolean enabled = false;
    /**
     * Upper bound on rows shown, whatever the size of items.
     */
    private int count = 0;

    /**
     * Same four views as the job row holder, found by the same ids in search_job_listrow.
     */
    static class TabletInvoiceViewHolder {
        TextView contactName;
        TextView addressline1;
        TextView description;
        TextView jobNo;
    }

    public TabletInvoiceSearchAdapter(Context context, List<InvoiceSearchItem> stringitems, int count) {
        this.context = context;
        items = stringitems;
        this.count = count;
    }

    /**
     * Points items at a new empty list, so getCount returns 0; the caller's list is untouched and
     * no change notification is sent.
     */
    public void clearItems() {
        items = null;
        items = new ArrayList<InvoiceSearchItem>();
    }

    /**
     * Returns the count given at construction, capped at the size of items.
     */
    @Override
    public int getCount() {
        return Math.min(count, items.size());
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so rows are told apart only by position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        TabletInvoiceViewHolder holder;

        // Inflates a row and builds its holder only when no recycled view is passed in; a reused
        // view brings its holder in its tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.search_job_listrow, null);
            holder = new TabletInvoiceViewHolder();

            holder.contactName  = (TextView) vi.findViewById(R.id.contactNameValue);
            holder.addressline1 = (TextView) vi.findViewById(R.id.addressline1);
            holder.description  = (TextView) vi.findViewById(R.id.descriptionValue);
            holder.jobNo        = (TextView) vi.findViewById(R.id.jobnoValue);
            vi.setTag(holder);
        } else {
            holder = (TabletInvoiceViewHolder)convertView.getTag();
        }

        // Any exception while filling the row is caught and discarded, and the view is returned as
        // filled so far.
        try {

            holder.description.setText(DBHelper.nullToEmpty(items.get(position).getDescription()));
            holder.jobNo.setText(DBHelper.nullToEmpty(items.get(position).getAcc_no()));
            // For invoices, the view held as contactName shows the invoice number.
            holder.contactName.setText(items.get(position).getInvoiceno());

            // The address lines are joined with ", " only when the second is non-empty, so "A" and
            // "B" give "A, B" and "A" with "" gives "A". A null second line throws here, so the
            // address text is not set.
            String addressLine = items.get(position).getAddressline1();
            if(!items.get(position).getAddressline2().equalsIgnoreCase("")){
                addressLine = addressLine + ", "+ items.get(position).getAddressline2();
            }
            holder.addressline1.setText(addressLine);

        } catch (Exception e) {}


        return vi;
    }
}
