/*
 * Feeds a list view with one row per water distribution system item. Each row's label is a
 * localized header plus the row's one-based position; the item's own contents are never read. Rows
 * are inflated from a generic layout only when no recycled view is passed in. A holder stored in
 * the view's tag keeps the label lookup, so reused rows skip findViewById.
 */
package com.alnodor.v4.common.certificates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.WaterDistributionSystemDetailsItem;

import java.util.List;

public class LegionellaWaterDistributionSystemAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor, so later changes to the caller's list show up in
     * getCount and getItem.
     */
    private List<WaterDistributionSystemDetailsItem> items;
    private Context context;

    public LegionellaWaterDistributionSystemAdapter(Context context, List<WaterDistributionSystemDetailsItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id follows the slot rather than the item if the
        // list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LegionellaWaterDistributionSystemAdapter.LegionellaWaterSystemViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout params of the row's root element are not resolved
            // against the parent.
            view = inflater.inflate(R.layout.generic_listitem, null);

            // set up the ViewHolder
            holder = new LegionellaWaterDistributionSystemAdapter.LegionellaWaterSystemViewHolder();
            holder.label = (TextView) view.findViewById(R.id.listTextSystemSettings);
            // store the holder with the view.
            view.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            holder = (LegionellaWaterDistributionSystemAdapter.LegionellaWaterSystemViewHolder) view.getTag();
        }
        // Position 0 gives "1", so the first row reads as the header followed by " No 1".
        String levelNumber = String.valueOf(i+1);
        // A failure while building or setting the label is only logged, and the row view is still
        // returned.
        try {
            String text = context.getString(R.string.header_water_distributionsystem)+" No "+levelNumber;
            holder.label.setText(text);
        }catch(Exception ex){
            Log.d("Error","Error to ser adapter for water storage tank", ex);
        }
        return view;    }

    static class LegionellaWaterSystemViewHolder {
        TextView label;
    }
}
