/*
 * Binds invoice search results to rows inflated from search_job_listrow, each cached in its own
 * view holder. The name view shows the invoice number, with the description and up to two address
 * lines below it. The second address line is hidden when blank. The number of rows is the smaller
 * of the caller's count and the list size.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.InvoiceSearchItem;

import java.util.ArrayList;
import java.util.List;

public class PhoneInvoiceSearchAdapter extends BaseAdapter {

    private List<InvoiceSearchItem> items;
    private Context context;
    /**
     * Caps the row count: getCount returns the smaller of this and items.size().
     */
    private int count = 0;

    public PhoneInvoiceSearchAdapter(Context context, List<InvoiceSearchItem> items, int count) {
		this.context = context;
        this.items = items;
        this.count = count;

    }

    /**
     * count is left as it was; getCount's min still reports 0 rows for the empty list.
     */
    public void clear() {
        items = null;
        items = new ArrayList<InvoiceSearchItem>();
    }

    @Override
    public int getCount() {

        // Example: count 3 with 8 items gives 3 rows, so only the first three are shown.
        return Math.min(count, items.size());
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A separate holder class with the same four fields as the job adapter's holder.
        PhoneInvoiceViewHolder holder;

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.search_job_listrow, null);

            holder = new PhoneInvoiceViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.addressLine1View = (TextView) convertView.findViewById(R.id.addressline1);
            holder.addressLine2View = (TextView) convertView.findViewById(R.id.addressline2);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description);




            convertView.setTag(holder);

        } else {

            holder = (PhoneInvoiceViewHolder) convertView.getTag();

        }

        // Null invoice numbers and second address lines are checked before trim, so binding
        // continues to the remaining views.
        try {

        // Every branch below sets the invoice number again, so the name view always ends up with
        // the invoice number, or empty text when it is null.
        holder.nameView.setText(items.get(position).getInvoiceno());

        // The description is set before any null check, so it is bound even when the later checks
        // fall through.
        holder.descriptionView.setText(items.get(position).getDescription());

            if (items.get(position).getInvoiceno() != null && !items.get(position).getInvoiceno().trim().equals("")) {

                holder.nameView.setText(items.get(position).getInvoiceno());

            } else {

                if (items.get(position).getInvoiceno() != null && !items.get(position).getInvoiceno().trim().equals("")) {

                    holder.nameView.setText(items.get(position).getInvoiceno());

                } else {

                    holder.nameView.setText(items.get(position).getInvoiceno());

                }

            }
        holder.addressLine1View.setText(items.get(position).getAddressline1());


            // Blank or missing addressline2 clears and hides the view.
            if (items.get(position).getAddressline2() != null && !items.get(position).getAddressline2().trim().equals("")) {
                holder.addressLine2View.setText(items.get(position).getAddressline2());
                holder.addressLine2View.setVisibility(View.VISIBLE);
            } else {
                holder.addressLine2View.setText("");
                holder.addressLine2View.setVisibility(View.GONE);
            }

        }catch(Exception e){

        }

        return convertView;
    }

    /**
     * Holds the four views found once per inflated row, so rebinding skips findViewById.
     */
    static class PhoneInvoiceViewHolder {
        TextView nameView;
        TextView addressLine1View;
        TextView addressLine2View;
        TextView descriptionView;

    }
}
