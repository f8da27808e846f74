/*
 * Shows ApplianceDetails rows and narrows them with a text filter, using two lists. allItems is
 * the full list from the constructor, and every filter pass searches it. items is what getCount,
 * getItem and getView show, and publishResults replaces it with the matching subset. Filter runs
 * performFiltering on its worker thread and publishResults on the UI thread, where the list is
 * refreshed and the new row count is posted.
 */
package com.alnodor.v4.common.appliances.Adapters;

import android.content.Context;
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

/**
 * Phone list of a customer's appliances: type on the first line, make and model on the second.
 * Filters on type, make, model and fuel; after filtering the row count goes out on the bus.
 */
public class ApplianceAdapter extends BaseAdapter implements Filterable {

    protected List<ApplianceDetails> items;
    protected List<ApplianceDetails> allItems;
    protected Context context;
    protected int size;
    private ApplianceFilter filter = new ApplianceFilter();

    public ApplianceAdapter(Context context, List<ApplianceDetails> appliances, int size) {
        this.context = context;
        // A null list becomes an empty one, so counting and filtering never meet null. Both fields
        // start as the caller's own list object, so changes to it show here until the first filter
        // pass replaces items.
        this.items = appliances != null ? appliances : new ArrayList<ApplianceDetails>();
        this.allItems = this.items;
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
        // The id is the row's position in the current, possibly filtered, list, so the same
        // appliance can get a different id after filtering.
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * A subclass may return another layout. It must still contain TextViews with ids text1 and
     * text2, because getView looks them up by those ids.
     */
    protected int getRowLayout() {
        return R.layout.workaddresses_listrow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // A fresh row is inflated and its two TextViews are cached in a ViewHolder tag. A recycled
        // row reuses that tag and skips the lookups.
        if (vi == null) {
            vi = LayoutInflater.from(parent.getContext()).inflate(getRowLayout(), parent, false);
            holder = new ViewHolder();
            holder.firstView = vi.findViewById(R.id.text1);
            holder.secondView = vi.findViewById(R.id.text2);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        ApplianceDetails item = items.get(position);
        holder.firstView.setText(join(item.getAppliancetypename(), item.getFuelname()));
        holder.secondView.setText(join(item.getAppmakename(), item.getAppmodelname()));
        return vi;
    }

    /**
     * Trims both parts and drops an empty or null one. For example, (" Boiler ", null) gives
     * "Boiler", ("Boiler", "Gas") gives "Boiler - Gas", and two empty parts give "".
     */
    static String join(String first, String second) {
        first = first == null ? "" : first.trim();
        second = second == null ? "" : second.trim();
        if (first.isEmpty()) return second;
        if (second.isEmpty()) return first;
        return first + " - " + second;
    }

    static class ViewHolder {
        TextView firstView;
        TextView secondView;
    }

    /**
     * filterString must already be lower case. A null field never matches. An empty filterString
     * matches any non-null field, so an empty filter keeps every item that has at least one of the
     * four fields set.
     */
    static boolean matches(String value, String filterString) {
        return value != null && value.toLowerCase().contains(filterString);
    }

    private class ApplianceFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint is treated as an empty one. The constraint is lower-cased once
            // here, and each field is lower-cased inside matches.
            String filterString = constraint == null ? "" : constraint.toString().toLowerCase();
            final List<ApplianceDetails> list = allItems;
            final ArrayList<ApplianceDetails> nlist = new ArrayList<>(list.size());
            for (ApplianceDetails item : list) {
                if (matches(item.getAppliancetypename(), filterString) || matches(item.getAppmakename(), filterString)
                        || matches(item.getAppmodelname(), filterString) || matches(item.getFuelname(), filterString)) {
                    nlist.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (List<ApplianceDetails>) results.values;
            notifyDataSetChanged();
            // The event carries the adapter's name and the number of rows now shown.
            SendPartDetailsEvent event = new SendPartDetailsEvent("Applianceadapter", items.size());
            AndroidBusProvider.getInstance().post(event);
        }
    }
}
