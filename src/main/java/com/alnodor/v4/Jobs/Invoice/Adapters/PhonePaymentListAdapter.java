package com.alnodor.v4.Jobs.Invoice.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Invoice.Model.PaymentDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

/**
 * A compact payment row with only date, method and currency-prefixed amount. It uses the same
 * layout as PaymentListAdapter.
 */
public class PhonePaymentListAdapter extends BaseAdapter {

    private Context context;
    private List<PaymentDetailsItem> items;
    private int mode = 0;

    public PhonePaymentListAdapter(Context context, List<PaymentDetailsItem> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // items must not be null; there is no empty fallback.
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
        final PhonePaymentViewHolder holder;

        // inflate the layout for each list row
        if (convertView == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(parent.getContext());
            convertView = vi.inflate(R.layout.payment_listrow, null);

            // set up the ViewHolder
            holder = new PhonePaymentViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.dateView);
            // This uses paymentmethodView, not the methodView used by PaymentListAdapter. If the
            // layout lacks this id, setText fails inside the catch below.
            holder.methodView = (TextView) convertView.findViewById(R.id.paymentmethodView);
            holder.amountView = (TextView) convertView.findViewById(R.id.amountView);

            // store the holder with the view
            convertView.setTag(holder);
        } else {
            holder = (PhonePaymentViewHolder) convertView.getTag();
        }
        // Errors are logged and the row's views are cleared, so a failed row does not keep a
        // recycled view's previous values.
        try {
            final String vatSymbol = GeneralMethods.getPreferenceString(context, "currencychar");

            holder.dateView.setText(items.get(position).getPaymentdate());
            holder.methodView.setText(items.get(position).getPaymentmethod());
            holder.amountView.setText(vatSymbol + items.get(position).getPayment());
        } catch (Exception e) {
            Log.e("PhonePaymentListAdapter", "Failed to bind payment row " + position, e);
            if (holder.dateView != null) holder.dateView.setText("");
            if (holder.methodView != null) holder.methodView.setText("");
            if (holder.amountView != null) holder.amountView.setText("");
        }

        return convertView;
    }

    static class PhonePaymentViewHolder {

        TextView dateView;
        TextView methodView;
        TextView amountView;
    }
}
