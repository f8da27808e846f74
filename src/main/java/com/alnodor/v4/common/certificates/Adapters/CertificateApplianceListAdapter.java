/*
 * Lists appliances by make and model and lets a text query narrow them down. Two list references
 * are kept: allItems is the full set the filter searches, and items is what the list view shows.
 * Filtering goes through the nested ApplianceFilter, which matches the query against four text
 * fields of each appliance. On publishing, it swaps items for the matched list, refreshes the view
 * and posts the match count on the app's event bus.
 */
package com.alnodor.v4.common.certificates.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;

import java.util.ArrayList;
import java.util.List;

public class CertificateApplianceListAdapter extends BaseAdapter implements Filterable {

    /**
     * Starts as the same list as allItems. Only this reference is replaced by filter results, so
     * positions always refer to the currently shown subset.
     */
    private List<ApplianceDetails> items;
    /**
     * Never reassigned after construction, so every query searches the complete unfiltered list.
     */
    private List<ApplianceDetails> allItems;
    private Context context;
    private int mode = 0;
    /**
     * One filter instance, returned by every getFilter call.
     */
    private ApplianceFilter filter = new ApplianceFilter();

    public CertificateApplianceListAdapter(Context context, List<ApplianceDetails> lstApp, int mode) {
        this.items = lstApp;
        this.allItems = lstApp;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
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
        AddressViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.workaddresses_listrow, null);
            holder = new AddressViewHolder();
            holder.makeView = vi.findViewById(R.id.text1);
            holder.modelView = vi.findViewById(R.id.text2);

            vi.setTag(holder);
        } else {
            holder = (AddressViewHolder) vi.getTag();
        }


        // Reads from items, which after a filter pass holds only the matches, so position indexes
        // the filtered order.
        try {
            holder.makeView.setText(items.get(position).getAppmakename());
            holder.makeView.setTypeface(null, Typeface.NORMAL);
            holder.modelView.setText(items.get(position).getAppmodelname());
        } catch (Exception ex) {

        }

        return vi;
    }

    static class AddressViewHolder {
        TextView makeView;
        TextView modelView;
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread, as
     * android.widget.Filter arranges. That is why only publishResults touches items and the view.
     */
    private class ApplianceFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-casing both the query and each field makes matching case-insensitive. An empty
            // query is contained in every string, so it brings back all appliances.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always searches the full list, so widening a query after narrowing it can bring back
            // appliances dropped earlier.
            final List<ApplianceDetails> list = allItems;

            int count = list.size();
            final ArrayList<ApplianceDetails> nlist = new ArrayList<ApplianceDetails>(count);

            String filterableProductCode;


            // A single matching field is enough. For example, the query "boi" keeps an appliance
            // whose type name is "Boiler" even if its make, model and fuel names do not contain
            // it.
            for (int i = 0; i < count; i++) {

                filterableProductCode = list.get(i).getAppmakename() ;
                String modelname = list.get(i).getAppmodelname();
                String fueltypename = list.get(i).getFuelname();
                String applianceType = list.get(i).getAppliancetypename();
                if (filterableProductCode.toLowerCase().contains(filterString) || modelname.toLowerCase().contains(filterString) || fueltypename.toLowerCase().contains(filterString) || applianceType.toLowerCase().contains(filterString))
                    nlist.add(list.get(i));

            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only the shown list changes; allItems is left as it was.
            items = (ArrayList<ApplianceDetails>) results.values;
            notifyDataSetChanged();

            int count = 0;

            try {
                count = items.size();

            } catch (Exception ex) {

            }


            // Posts the number of visible appliances under the tag "Applianceadapter", for example
            // 3 after a query matched three. The count stays 0 if reading the size throws.
            AndroidBusProvider.getInstance().post(new SendPartDetailsEvent("Applianceadapter", count));


        }
    }
}
