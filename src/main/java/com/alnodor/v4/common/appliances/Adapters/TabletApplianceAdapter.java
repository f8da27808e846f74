package com.alnodor.v4.common.appliances.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;

import java.util.List;

/**
 * Tablet list of a customer's appliances, one column each for type, make, model and serial number.
 * Filtering works as in ApplianceAdapter.
 */
public class TabletApplianceAdapter extends ApplianceAdapter {

    public TabletApplianceAdapter(Context context, List<ApplianceDetails> appliances, int size) {
        super(context, appliances, size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.appliance_tablet_listrow, parent, false);
        }
        ApplianceDetails item = items.get(position);
        ((TextView) vi.findViewById(R.id.text1)).setText(join(item.getAppliancetypename(), item.getFuelname()));
        ((TextView) vi.findViewById(R.id.text2)).setText(item.getAppmakename());
        ((TextView) vi.findViewById(R.id.text3)).setText(item.getAppmodelname());
        ((TextView) vi.findViewById(R.id.text4)).setText(item.getSerialnumber());
        return vi;
    }
}
