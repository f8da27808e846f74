/*
 * Shows work addresses as list rows, each giving the address name and one comma-joined address
 * line built from up to six address parts. Rows are inflated only when the list offers no view to
 * reuse, and a holder stored as the view's tag keeps the two text views so reused rows are only
 * rebound. The adapter keeps the caller's list reference, so counts and rows follow whatever that
 * list holds when the list view asks.
 */
package com.alnodor.v4.WorkAddress.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;

import java.util.List;

public class PhoneWorkAddressListAdapter extends BaseAdapter {
    private Context context;
    private List<WorkAddressDetails> workAddresses;
    private int mode = 0;

    public PhoneWorkAddressListAdapter(Context context, List<WorkAddressDetails> workAddresses, int mode) {
        this.context = context;
        this.workAddresses = workAddresses;
        this.mode = mode;
    }


    @Override
    public int getCount() {
        // The row count is read straight from the caller's list on each call, so an empty list
        // gives an empty view.
        return workAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return workAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View row = view;
        PhoneRowViewHolder holder = null;

        // A null view means nothing can be reused, so a new row and holder are made.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing a null parent means the row is inflated without the list's layout
            // parameters.
            row = inflater.inflate(R.layout.workaddresses_listrow, null);
            holder = new PhoneRowViewHolder();

            // text1 shows the name and text2 the joined address.
            holder.nameView = row.findViewById(R.id.text1);
            holder.addressView = row.findViewById(R.id.text2);
            row.setTag(holder);

        } else {

            // A reused row carries the holder set on creation, which saves new view lookups.
            holder = (PhoneRowViewHolder) row.getTag();
        }
        try {
            String firstLine = workAddresses.get(position).getAddress1();
            String address2 = workAddresses.get(position).getAddress2();
            String address3 = workAddresses.get(position).getAddress3();
            String town = workAddresses.get(position).gettown();
            String county = workAddresses.get(position).getcounty();
            String postcode = workAddresses.get(position).getPostcode();

            // Empty parts are skipped, so no double commas appear: "1 High St", null, "", "Leeds",
            // null, "LS1" gives "1 High St, Leeds, LS1".
            String fullAddress = DBHelper.nullToEmpty(firstLine);

            if (!DBHelper.nullToEmpty(address2).equals("")) {
                fullAddress += ", " + address2;
            }

            if (!DBHelper.nullToEmpty(address3).equals("")) {
                fullAddress += ", " + address3;
            }

            if (!DBHelper.nullToEmpty(town).equals("")) {
                fullAddress += ", " + town;
            }

            if (!DBHelper.nullToEmpty(county).equals("")) {
                fullAddress += ", " + county;
            }

            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                fullAddress += ", " + postcode;
            }

            // With an empty first line the joined text starts with the separator, e.g. ", Leeds,
            // LS1", and this cuts it to "Leeds, LS1".
            if (DBHelper.nullToEmpty(firstLine).equals("") && fullAddress.startsWith(", ")) {
                fullAddress = fullAddress.substring(2);
            }

            holder.nameView.setText(workAddresses.get(position).getWorkAddressName());
            holder.addressView.setText(fullAddress);
        } catch (Exception e) {
            Log.e("workaddress", "Error set workaddresslistAdapter for Phone", e);
        }

        return row;
    }

    static class PhoneRowViewHolder {
        TextView nameView;
        TextView addressView;
    }
}
