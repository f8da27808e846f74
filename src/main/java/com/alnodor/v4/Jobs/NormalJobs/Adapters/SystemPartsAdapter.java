/*
 * Backs a list of parts through ArrayAdapter, but takes every item and the count from its own
 * public parts list rather than from ArrayAdapter's storage. Rows reuse a holder kept as the
 * view's tag and show each part's description and manufacturer number. getFilter returns whatever
 * partFilter holds, and nothing here assigns it.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.R;

import java.util.ArrayList;

public class SystemPartsAdapter extends ArrayAdapter<PartDetails> implements Filterable {

    /**
     * Public and not copied: whichever list is assigned here is the one that getCount, getItem and
     * getView read.
     */
    public ArrayList<PartDetails> parts;
    Filter partFilter;

    @Override
    public PartDetails getItem(int i) {
        return parts.get(i);
    }

    @Override
    public int getCount() {
        return parts.size();
    }

    @Override
    public Filter getFilter() {
        return partFilter;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PartRowHolder partRowHolder;
        if (view == null) {
            LayoutInflater li = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the inflater does not apply the row root's XML
            // layout params.
            view = li.inflate(R.layout.systempart_listrow, null);
            partRowHolder = new PartRowHolder();
            partRowHolder.descriptionView = view.findViewById(R.id.partdescriptionView);
            partRowHolder.manufacturerNoView = view.findViewById(R.id.partManufacturerNo);
            view.setTag(partRowHolder);
        } else {
            partRowHolder = (PartRowHolder) view.getTag();
        }
        partRowHolder.descriptionView.setText(parts.get(i).getDescription());
        partRowHolder.manufacturerNoView.setText(parts.get(i).getManufacturerNo());

        return view;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    static class PartRowHolder {
        TextView descriptionView;
        TextView manufacturerNoView;
    }

    /**
     * ArrayAdapter gets the caller's context and resource 0. parts must be set before the list asks
     * for a count, since getCount reads it directly.
     */
    protected SystemPartsAdapter(Context context) {
        super(context, 0);
    }

}
