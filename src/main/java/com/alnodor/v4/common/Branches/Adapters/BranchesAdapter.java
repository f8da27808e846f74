/*
 * Feeds a list with one row per BranchDetailsItem, showing the branch name above a one-line
 * address. getView inflates the row layout only when no recycled view is passed in and stores the
 * two TextViews in a RowHolder tag, so later calls reuse them. The address joins address lines one
 * to three, town, county and postcode with ", ", skipping any part that is null or empty.
 */
package com.alnodor.v4.common.Branches.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Branches.Model.BranchDetailsItem;

import java.util.List;

public class BranchesAdapter extends BaseAdapter {

    private int variant = 0;
    private Context context;
    private List<BranchDetailsItem> branches;
    
    public BranchesAdapter(Context context,  List<BranchDetailsItem> branches, int variant) {
        this.context = context;
        this.branches = branches;
        this.variant = variant;
    }

    @Override
    public int getCount() {
        return branches.size();
    }

    @Override
    public Object getItem(int i) {
        return branches.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row's position is used as its id.
        return i;
    }

    /**
     * Caches the row's text views so findViewById runs only when a row is first inflated.
     */
    static class RowHolder {
        TextView nameView;
        TextView addressView;
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder rh = null;

        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.branches_listrow, null);

            rh = new RowHolder();
            rh.nameView = (TextView) convertView.findViewById(R.id.text1);
            rh.addressView = (TextView) convertView.findViewById(R.id.text2);
            
            convertView.setTag(rh);
        } else {
            rh = (RowHolder) convertView.getTag();
        }
        try {

            String fullAddress = DBHelper.nullToEmpty(branches.get(position).getAddressline1());
            String addressLine2 = branches.get(position).getAddressline2();
            String addressLine3 = branches.get(position).getAddressline3();
            String town = branches.get(position).getTown();
            String county = branches.get(position).getCounty();
            String postcode = branches.get(position).getPostcode();

            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                fullAddress += ", " + addressLine2;
            }
            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                fullAddress += ", " + addressLine3;
            }
            if (!DBHelper.nullToEmpty(town).equals("")){
                fullAddress += ", " + town;
            }
            if (!DBHelper.nullToEmpty(county).equals("")) {
                fullAddress += ", " + county;
            }
            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                fullAddress += ", " + postcode;
            }

            if (fullAddress.startsWith(", ")) {
                fullAddress = fullAddress.substring(2);
            }
            rh.nameView.setText(branches.get(position).getBranchname());
            rh.addressView.setText(fullAddress);

        } catch (Exception e) {
            // Any failure while reading the item or filling the views is logged and the view is
            // still returned, possibly holding a recycled row's old text.
            Log.e("Branches", "Error set BranchAdapter for Phone", e);
        }
        return convertView;
    }
}
