/*
 * Lists hot water cylinders as numbered one-line rows, labelling each by its position rather than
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
import com.alnodor.v4.common.certificates.models.HotWaterCylinderDetailsItem;

import java.util.List;

public class LegionellaHotWaterCylindersAdapter extends BaseAdapter{
    /**
     * Supplies the header string used in every row label.
     */
    private Context context;
    private int mode = 0;

    /**
     * Must not be null, because getCount calls size on it directly. Only its size is used for the
     * labels.
     */
    private List<HotWaterCylinderDetailsItem> cylinders;

    public LegionellaHotWaterCylindersAdapter(Context context, List<HotWaterCylinderDetailsItem> lstCats, int mode) {
        this.cylinders = lstCats;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return this.cylinders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cylinders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CylinderViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.generic_listitem, null);
            holder = new CylinderViewHolder();
            holder.label = (TextView) vi.findViewById(R.id.listTextSystemSettings);
            vi.setTag(holder);
        } else {
            holder = (CylinderViewHolder) vi.getTag();
        }
        // Positions start at 0, so the first row reads "<header> No 1" and the third "<header> No
        // 3".
        int count = position+1;

        // If building the label throws, the error is logged and the row is returned with whatever
        // text it already had.
        try{
            String nameTitle = context.getString(R.string.header_hot_water_cylinder) + " No " + String.valueOf(count);

            holder.label.setText(nameTitle);
        }catch (Exception ex){
            Log.d("Error", "Error to ser adapter for water storage tank", ex);
        }

        return vi;
    }

    static class CylinderViewHolder {
        TextView label;
    }
}
