package com.alnodor.v4.common.Branches.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.Branches.Model.BranchDetailsItem;

import java.util.List;

public class TabletBranchesAdapter extends BaseAdapter {
    private int variant = 0;
    private Context context;
    private List<BranchDetailsItem> branches;
    
    public TabletBranchesAdapter(Context context,  List<BranchDetailsItem> branches, int variant) {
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
        return i;
    }

    /**
     * Holds the three column views so lookups happen once per inflated row.
     */
    static class TabletRowHolder {
        TextView nameView;
        TextView addressView;
        TextView postcodeView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabletRowHolder rh = null;

        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.generic_addresses_listview, null);

            rh = new TabletRowHolder();
            rh.nameView = (TextView) convertView.findViewById(R.id.title1);
            rh.addressView = (TextView) convertView.findViewById(R.id.title2);
            // The postcode column is the layout's title6 view, not the next id in sequence.
            rh.postcodeView = (TextView) convertView.findViewById(R.id.title6);


            convertView.setTag(rh);

        } else {
            rh = (TabletRowHolder) convertView.getTag();

        }
            // Values are passed to setText as returned, with no null-to-empty step and no joining
            // of the other address parts.
            rh.nameView.setText(branches.get(position).getBranchname());
            rh.addressView.setText(branches.get(position).getAddressline1());
            rh.postcodeView.setText(branches.get(position).getPostcode());

        return convertView;
    }
}
