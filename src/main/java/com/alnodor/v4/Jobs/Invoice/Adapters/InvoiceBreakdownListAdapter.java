/*
 * Turns a list of invoice breakdown items into rows showing a description and a unit price
 * prefixed with the currency character from preferences. Inflated rows are reused through a view
 * holder stored as the row's tag, and a null list counts as empty.
 */
package com.alnodor.v4.Jobs.Invoice.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Invoice.Model.InvoiceBreakdownDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

public class InvoiceBreakdownListAdapter extends BaseAdapter {

    private Context context;
    private List<InvoiceBreakdownDetails> items;
    private int mode = 0;

    public InvoiceBreakdownListAdapter(Context context, List<InvoiceBreakdownDetails> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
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
        InvoiceBreakdownViewHolder holder;
        // A new row is inflated and its two TextViews are cached in the tag; recycled rows reuse
        // that holder instead of looking the views up again.
        if (convertView == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(parent.getContext());
            convertView = vi.inflate(R.layout.branches_listrow, null);

            holder = new InvoiceBreakdownViewHolder();
            holder.descriptionView = (TextView) convertView.findViewById(R.id.text1);
            holder.unitPriceView = (TextView) convertView.findViewById(R.id.text2);

            convertView.setTag(holder);
        } else {
            holder = (InvoiceBreakdownViewHolder) convertView.getTag();
        }

        // Read on every bind. The price is plain concatenation, for example "$" with "12.5" gives
        // "$12.5".
        String currency = GeneralMethods.getPreferenceString(context, "currencychar");

        // Any failure here is logged, and the row is returned with whatever text it already had.
        try {
            holder.descriptionView.setText(items.get(position).getDescription());
            holder.unitPriceView.setText(currency + items.get(position).getUnitprice());

        } catch (Exception e) {
            Log.d("Invoicebreakdownadapter", "Error getting on price field values");
        }

        return convertView;
    }

    static class InvoiceBreakdownViewHolder {

        TextView descriptionView;
        TextView unitPriceView;
    }
}
