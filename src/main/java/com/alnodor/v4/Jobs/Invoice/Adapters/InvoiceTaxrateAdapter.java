/*
 * A RecyclerView adapter that shows one row per tax rate. The label is built from the "total"
 * string, the tax label setting and the rate as a percent. The value is the currency character
 * followed by the calculated tax rounded with roundTo2dp. Each holder looks up its two TextViews
 * once, when it is created.
 */
package com.alnodor.v4.Jobs.Invoice.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.Model.DynamicTotaltaxDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;

import java.util.ArrayList;

public class InvoiceTaxrateAdapter extends RecyclerView.Adapter<InvoiceTaxrateAdapter.MyViewHolder> {

    private Context context;
    ArrayList<DynamicTotaltaxDetails> taxrates;

    public InvoiceTaxrateAdapter(Context context, ArrayList<DynamicTotaltaxDetails> taxrates, int mode) {
        this.context = context;
        this.taxrates = taxrates;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final DynamicTotaltaxDetails taxlist = taxrates.get(position);

        try {
            final String vatSymbol = GeneralMethods.getPreferenceString(context, "currencychar");
            // String.valueOf turns a null setting into the text "null" rather than throwing.
            String taxlabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));

            // Example: a rate of 20 and a tax label VAT give the total string, then " VAT of 20%".
            holder.taxLabelView.setText(context.getString(R.string.total) + " " + taxlabel + " of " + taxlist.getTaxrate() + "%");
            // Failures in this block are logged and leave the holder's earlier text in place.
            holder.taxValueView.setText(vatSymbol + GeneralMethods.roundTo2dp(taxlist.getTaxcalculation()));

        } catch (Exception e) {
            Log.d("JobpartlistAdapter", "Error getting on requested datetime");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dynamic_totaltax_widget, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // taxrates must not be null, since its size is read directly.
        return taxrates.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView taxLabelView;
        TextView taxValueView;


        public MyViewHolder(View view) {
            super(view);
            taxLabelView = (TextView) view.findViewById(R.id.totalvattextView);
            taxValueView = (TextView) view.findViewById(R.id.totalvatValue);
        }
    }
}
