/*
 * Shows each appliance defect item as one line of text, using the generic one-line row layout.
 * Rows are recycled through a view holder stored in the view's tag, so the text view is looked up
 * only when a row is first inflated.
 */
package com.alnodor.v4.common.certificates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.CertificateApplianceFaultDetailsItem;

import java.util.List;

public class CertificateApplianceDefectsListAdapter extends BaseAdapter {

    /**
     * Must not be null: getCount and getView call it directly without a check.
     */
    private List<CertificateApplianceFaultDetailsItem> defects;
    private Context context;
    private int mode = 0;

    public CertificateApplianceDefectsListAdapter(Context context, List<CertificateApplianceFaultDetailsItem> lstCats, int mode) {
        this.defects = lstCats;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return defects.size();
    }

    @Override
    public Object getItem(int position) {
        return defects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DefectViewHolder holder;
        View vi = convertView;
        // A null convertView means the list has no row to recycle. Otherwise the holder attached
        // at creation is read back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.generic_listitem, null);
            holder = new DefectViewHolder();
            holder.label = (TextView) vi.findViewById(R.id.listTextSystemSettings);
            vi.setTag(holder);
        } else {
            holder = (DefectViewHolder) vi.getTag();
        }
        // Runs for new and recycled rows alike, so a reused row always shows the defects text of
        // its current position.
        holder.label.setText(defects.get(position).getDefects());

        return vi;
    }

    static class DefectViewHolder {
        TextView label;
    }
}
