/*
 * Lists water storage tanks as numbered one-line rows, labelling each by its position rather than
 * by any field of the item. Rows are recycled through a view holder kept in the view's tag.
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
import com.alnodor.v4.common.certificates.models.WaterStorageDetailsItem;

import java.util.List;

public class LegionellaStorageListAdapter extends BaseAdapter {
    /**
     * Supplies the tank string used in every row label.
     */
    private Context context;
    private int mode = 0;

    /**
     * Must not be null, because getCount calls size on it directly. Only its size is used for the
     * labels.
     */
    private List<WaterStorageDetailsItem> tanks;

    public LegionellaStorageListAdapter(Context context, List<WaterStorageDetailsItem> lstCats, int mode) {
        this.tanks = lstCats;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return tanks.size();
    }

    @Override
    public Object getItem(int position) {
        return tanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TankViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.generic_listitem, null);
            holder = new TankViewHolder();
            holder.label = (TextView) vi.findViewById(R.id.listTextSystemSettings);
            vi.setTag(holder);
        } else {
            holder = (TankViewHolder) vi.getTag();
        }
        // Positions start at 0, so position 0 is labelled "<tank string> No 1" and position 4
        // "<tank string> No 5".
        int count = position+1;

        // If building the label throws, the error is logged and the row is returned with whatever
        // text it already had.
        try{
            String nameTitle = context.getString(R.string.water_storage_tank) + " No " + String.valueOf(count);

            holder.label.setText(nameTitle);
        }catch (Exception ex){
            Log.d("Error", "Error to ser adapter for water storage tank", ex);
        }

        return vi;
    }

    static class TankViewHolder {
        TextView label;
    }
}
