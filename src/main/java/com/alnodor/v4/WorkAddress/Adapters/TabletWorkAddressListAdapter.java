/*
 * Shows work addresses as list rows on a tablet layout with three text fields: name, first address
 * line and postcode. As in a view-holder adapter, a row is inflated only when no view is offered
 * for reuse, and its holder is kept in the row's tag so later binds only set text. The caller's
 * list is held by reference and read on each call.
 */
package com.alnodor.v4.WorkAddress.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;

import java.util.List;

public class TabletWorkAddressListAdapter extends BaseAdapter {
    private Context context;
    private List<WorkAddressDetails> workAddresses;
    private int mode = 0;

    public TabletWorkAddressListAdapter(Context context, List<WorkAddressDetails> workAddresses, int mode) {
        this.context = context;
        this.workAddresses = workAddresses;
        this.mode = mode;
    }


    @Override
    public int getCount() {
        // Called by the list view to learn how many rows to build, read live from the shared list.
        return workAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return workAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View row = view;
        TabletRowViewHolder holder = null;

        // Without a view to reuse, a fresh row and holder are made.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // In this layout title1, title2 and title6 carry the name, address and postcode.
            row = inflater.inflate(R.layout.generic_addresses_listview, null);
            holder = new TabletRowViewHolder();

            holder.nameView = row.findViewById(R.id.title1);
            holder.addressView = row.findViewById(R.id.title2);
            holder.postcodeView = row.findViewById(R.id.title6);

            row.setTag(holder);

        } else {

            // The holder comes back from the tag set when the row was first built.
            holder = (TabletRowViewHolder) row.getTag();
        }

        try {
            holder.nameView.setText(workAddresses.get(position).getWorkAddressName());
            // Only the first address line is shown, not a joined address.
            holder.addressView.setText(workAddresses.get(position).getAddress1());
            // A null postcode clears the view, so a recycled row does not keep the previous
            // row's postcode.
            if(workAddresses.get(position).getPostcode() != null) {
                holder.postcodeView.setText(workAddresses.get(position).getPostcode());
            } else {
                holder.postcodeView.setText("");
            }
        } catch (Exception e) {
            // Errors are logged at debug level without the exception, and the row is still
            // returned.
            Log.d("TabletWorkAddressListAdapter", "Error getting on set text values");
        }


        return row;
    }

    static class TabletRowViewHolder {
        TextView nameView;
        TextView addressView;
        TextView postcodeView;
    }
}
