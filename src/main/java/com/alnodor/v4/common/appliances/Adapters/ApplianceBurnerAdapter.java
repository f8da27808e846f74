package com.alnodor.v4.common.appliances.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The burners of an oil appliance on its add/edit screen: burner type on the first line, make,
 * model and serial number on the second. The list is held by reference, so the screen adds or
 * replaces burners in it and calls notifyDataSetChanged.
 */
public class ApplianceBurnerAdapter extends BaseAdapter {

    private List<ApplianceBurnerDetails> items;
    private Context context;
    private int size;

    public ApplianceBurnerAdapter(Context context, List<ApplianceBurnerDetails> burners, int size) {
        this.context = context;
        this.items = burners != null ? burners : new ArrayList<ApplianceBurnerDetails>();
        this.size = size;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.workaddresses_listrow, parent, false);
        }
        ApplianceBurnerDetails item = items.get(position);
        ((TextView) vi.findViewById(R.id.text1)).setText(ApplianceAdapter.join(item.getBurnertype(), item.getBurnercode()));
        String second = ApplianceAdapter.join(ApplianceAdapter.join(item.getBurnermake(), item.getBurnermodel()), item.getBurnerserialnumber());
        ((TextView) vi.findViewById(R.id.text2)).setText(second);
        return vi;
    }
}
