/*
 * Shows a list of pricing lines, one row per entry, with the line's description and its total. The
 * list passed to the constructor is held by reference, so getCount and getView always read what
 * the caller's list holds at that moment. Rows are inflated once and then recycled, with their
 * child views cached in a ViewHolder stored as the row's tag.
 */
package com.alnodor.v4.Jobs.BasicEstimates.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

public class BasicEstimatePricingAdapter extends BaseAdapter{
    private Context context;
    private List<PricingDetails> pricingDetails;
    private int type = 0;
    public boolean enabled = true;
    private String currencySymbol;

    public BasicEstimatePricingAdapter(Context context, List<PricingDetails> values, int mode, String currencySymbol) {
        this.context = context;
        this.pricingDetails = values;
        this.type = mode;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public int getCount() {
        return pricingDetails.size();
    }
    @Override
    public Object getItem(int position) {
        return pricingDetails.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so lookups by id happen only when
        // a row is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pricing_breakdown_listrow, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.nameView);
            holder.totalView = convertView.findViewById(R.id.totalamount);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shared row layout has a checkbox that this list never uses, so it is hidden on every
        // bind, including recycled rows.
        holder.checkBox.setVisibility(View.GONE);
        // The symbol is joined directly to the rounded number with no space, so the text depends
        // on how roundTo2dp's result prints through String.valueOf.
        holder.totalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(pricingDetails.get(position).getTotal())));
        holder.nameView.setText(pricingDetails.get(position).getDescription());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered or shortened.
        return position;
    }

    static class ViewHolder {
        TextView nameView;
        TextView totalView;
        CheckBox checkBox;
    }
}
