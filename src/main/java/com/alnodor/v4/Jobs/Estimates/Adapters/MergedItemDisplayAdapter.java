/*
 * Lists priced items, each row showing a description, quantity, unit price, VAT and total. The
 * values are rounded through GeneralMethods.roundTo2dp, and the money fields are prefixed with the
 * currency symbol passed to the constructor. Rows are reused through a holder stored in the view
 * tag, and each bind points the shared holder field at the current row.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

public class MergedItemDisplayAdapter extends BaseAdapter {

    static class RowHolder {

        TextView descriptionView, quantityView, unitPriceView, vatRateView, totalPriceView;


    }

    private Context context;

    private List<PricingDetails> pricingDetails;

    String currencySymbol;

    /**
     * This field is reassigned on every getView call. It only ever refers to the row most recently
     * bound.
     */
    private RowHolder holder = new RowHolder();

    private int mode = 0;


    public MergedItemDisplayAdapter(Context context, List<PricingDetails> pricingList, int mode,
                                    String currencySymbol) {

        this.context = context;

        this.pricingDetails = pricingList;

        this.mode = mode;

        this.currencySymbol = currencySymbol;

    }

    @Override
    public int getCount() {

        // There is no null check, so the list passed to the constructor must not be null, or this
        // call and getItem throw.
        return pricingDetails.size();
    }

    @Override
    public Object getItem(int i) {

        return pricingDetails.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.mergeitems_list_row, null);

            holder = new RowHolder();

            holder.descriptionView = convertView.findViewById(R.id.descriptionView);

            holder.quantityView = convertView.findViewById(R.id.quantityValue);

            holder.unitPriceView = convertView.findViewById(R.id.unitpriceValue);

            holder.vatRateView = convertView.findViewById(R.id.vatrateValue);

            holder.totalPriceView = convertView.findViewById(R.id.totalpriceValue);

            convertView.setTag(holder);

        } else {

            holder = (RowHolder) convertView.getTag();
        }

        // If any call fails, the remaining setText calls are skipped and the error is logged.
        // Those views keep the recycled row's old text.
        try {

            holder.descriptionView.setText(pricingDetails.get(position).getDescription());

            // The quantity is rounded like the money values but gets no currency prefix.
            holder.quantityView.setText(String.valueOf(GeneralMethods.roundTo2dp(pricingDetails.get(position).getQuantity())));

            holder.unitPriceView.setText(currencySymbol+GeneralMethods.roundTo2dp(pricingDetails.get(position).getUnit_price()));

            // The VAT value also gets the currency prefix, so it is shown as an amount and not as
            // a rate.
            holder.vatRateView.setText(currencySymbol+GeneralMethods.roundTo2dp(pricingDetails.get(position).getVAT()));

            holder.totalPriceView.setText(currencySymbol+GeneralMethods.roundTo2dp(pricingDetails.get(position).getTotal()));

        } catch (Exception e) {

            Log.d("MergeItemDisplayAdapter","Document targeted corrupt or not found");
        }

        return convertView;
    }
}
