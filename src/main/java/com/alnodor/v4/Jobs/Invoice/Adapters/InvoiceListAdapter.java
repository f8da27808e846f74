/*
 * Lists invoices with a date, description and a coloured status badge. The badge text is the
 * invoice type, shown as Deposit for Initial and Additional for Partial. Its colour is red for
 * error documents or "Not saved", green for "Waiting to sync" or "Final", and yellow otherwise. A
 * null list counts as empty, and rows reuse a view holder kept in the view's tag.
 */
package com.alnodor.v4.Jobs.Invoice.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Invoice.Model.InvoiceDetails;
import com.alnodor.v4.R;

import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {

    private Context context;
    private List<InvoiceDetails> items;
    private int mode = 0;

    public InvoiceListAdapter(Context context, List<InvoiceDetails> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return 0;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceListViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(parent.getContext());
            convertView = vi.inflate(R.layout.jobhistory_listrow, null);

            holder = new InvoiceListViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.dateView);
            holder.typeView = (TextView) convertView.findViewById(R.id.typenameView);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.descriptionView);
            holder.statusView = (TextView) convertView.findViewById(R.id.selectView);

            convertView.setTag(holder);
        } else {
            holder = (InvoiceListViewHolder) convertView.getTag();
        }

        try {

            // Reset on every bind because rows are recycled, so a row does not keep an earlier
            // row's colour or visible type view.
            holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.button_yellow));
            holder.typeView.setVisibility(View.GONE);

            holder.descriptionView.setText(items.get(position).getDescription());
            // Example: "initial" in any case shows Deposit, and "Partial" shows Additional. Any
            // other type, such as "Final", is shown as stored. A null type throws here and skips
            // the rest of the row.
            String invoice_type = items.get(position).getInvoice_type();
            if(items.get(position).getInvoice_type().equalsIgnoreCase("Initial")){
                invoice_type = "Deposit";
            } else if(items.get(position).getInvoice_type().equalsIgnoreCase("Partial")){
                invoice_type = "Additional";
            }
            holder.statusView.setText(invoice_type);

            // Nested try so a bad date is logged without skipping the status colouring below.
            try {
                holder.dateView.setText(items.get(position).getDateadded());

            } catch (Exception e) {
                Log.d("Invoicelist", e.getMessage());
            }

            // Checked first, so an error document is always red and its label is replaced by the
            // doc_type value.
            if(items.get(position).getDoc_type().equalsIgnoreCase("error")) {
                holder.statusView.setText(items.get(position).getDoc_type());
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.buttonred));
            } else if(items.get(position).getInvoice_type().equalsIgnoreCase("Not saved")) {
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.buttonred));
            } else if(items.get(position).getInvoice_type().equalsIgnoreCase("Waiting to sync")
                    || items.get(position).getInvoice_type().equalsIgnoreCase("Final")) {
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.buttongreen));
            } else {
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.button_yellow));
            }
        } catch (Exception e) {
            Log.d("InvoiceListAdapter", "Error getting on invoice field values");
        }

        return convertView;
    }

    static class InvoiceListViewHolder {

        TextView dateView;
        TextView typeView;
        TextView descriptionView;
        TextView statusView;
    }
}
