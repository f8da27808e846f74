package com.alnodor.v4.common.appliances.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.appliances.model.TechnicalReferenceDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone list of a property's technical references: the reference, and under it its location.
 */
public class TechnicalReferenceAdapter extends BaseAdapter {

    protected List<TechnicalReferenceDetails> items;
    protected Context context;
    protected int size;

    public TechnicalReferenceAdapter(Context context, List<TechnicalReferenceDetails> details, int size) {
        this.context = context;
        this.items = details != null ? details : new ArrayList<TechnicalReferenceDetails>();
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

    protected int getRowLayout() {
        return R.layout.workaddresses_listrow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = LayoutInflater.from(parent.getContext()).inflate(getRowLayout(), parent, false);
        }
        TechnicalReferenceDetails item = items.get(position);
        ((TextView) vi.findViewById(R.id.text1)).setText(item.getReference());
        ((TextView) vi.findViewById(R.id.text2)).setText(item.getLocation() == null ? "" : item.getLocation());
        return vi;
    }
}
