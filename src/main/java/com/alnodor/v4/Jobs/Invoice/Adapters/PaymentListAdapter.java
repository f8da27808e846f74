/*
 * Lists payments, one row each, showing date, method, description, nominal account and an amount
 * prefixed with the currency character from preferences. Rows are reused through a view holder
 * kept in the view's tag, so each view is looked up only when its row is first inflated.
 */
package com.alnodor.v4.Jobs.Invoice.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Invoice.Model.PaymentDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter {

    private Context context;
    private List<PaymentDetailsItem> items;
    private int mode = 0;

    public PaymentListAdapter(Context context, List<PaymentDetailsItem> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // items must be non-null, since size() is called directly with no check.
        return items.size();//returns total of items in the list
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);//returns list item at the specified position
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PaymentListViewHolder holder;

        // inflate the layout for each list row
        if (convertView == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(parent.getContext());
            convertView = vi.inflate(R.layout.payment_listrow, null);

            // set up the ViewHolder
            holder = new PaymentListViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.dateView);
            holder.methodView = (TextView) convertView.findViewById(R.id.methodView);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.descriptioView);
            holder.nominalView = (TextView) convertView.findViewById(R.id.nominalcodeView);
            holder.amountView = (TextView) convertView.findViewById(R.id.amountView);

            // store the holder with the view
            convertView.setTag(holder);
        } else {
            holder = (PaymentListViewHolder) convertView.getTag();
        }
        // The currency character is read from preferences on every bind, so a change is picked up
        // as rows are redrawn.
        try {
            final String vatSymbol = GeneralMethods.getPreferenceString(context, "currencychar");

            holder.dateView.setText(items.get(position).getPaymentdate());
            holder.methodView.setText(items.get(position).getPaymentmethod());
            holder.descriptionView.setText(items.get(position).getDescription());
            holder.nominalView.setText(items.get(position).getNominalaccount());
            // Plain concatenation, for example "$" with "40.00" gives "$40.00", with no rounding
            // or formatting of the stored value.
            holder.amountView.setText(vatSymbol + items.get(position).getPayment());
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Holds the five row views so recycled rows skip findViewById.
     */
    static class PaymentListViewHolder {

        TextView dateView;
        TextView methodView;
        TextView descriptionView;
        TextView nominalView;
        TextView amountView;
    }
}
