/*
 * Shows a searchable list of parts in a RecyclerView using two lists: allParts holds every known
 * part and displayedParts holds the rows currently shown. SearchFilter rebuilds displayedParts
 * from a snapshot of allParts and posts the new count on the app bus. setPartpriceResponse appends
 * server parts not seen before to both lists and reports the inserted range. Row clicks go from
 * each ViewHolder to the ClickListener given to the constructor, which receives only the adapter
 * position. allParts is read and appended under a lock on the adapter, because filtering runs off
 * the main thread.
 */
package com.alnodor.v4.myvan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.SelectableAdapter;
import com.alnodor.v4.common.retrofit.models.PartsandpriceResponse;
import com.couchbase.lite.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartsSearchMyVanAdapter extends
        SelectableAdapter<PartsSearchMyVanAdapter.ViewHolder> implements Filterable {

    private SearchFilter filter;
    /**
     * Part ids already added from server responses, mapped to their descriptions.
     * setPartpriceResponse uses the key set to skip any id seen before, both across calls and
     * within one response.
     */
    public HashMap<Integer, String> partDescriptions = new HashMap<>();
    /**
     * Holds the most recently created holder and is replaced on every onCreateViewHolder call.
     */
    ViewHolder  lastViewHolder;
    public ArrayList<PartDetails> allParts;
    /**
     * Rows currently bound. After a filter pass this is a different list object from allParts, so
     * later appends must go to both lists.
     */
    public ArrayList<PartDetails> displayedParts;
    public ArrayList<PartDetails> backupParts;
    private ViewHolder.ClickListener clickListener;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public PartsSearchMyVanAdapter(Context context, ArrayList<PartDetails> list, ViewHolder.ClickListener clickListener) {
        super();
        this.context = context;
        filter = new SearchFilter();
        this.displayedParts = new ArrayList<>();
        // A null or empty list leaves displayedParts empty rather than null, so getItemCount
        // starts at zero.
        if(list != null && list.size() != 0) {
            this.displayedParts.addAll(list);
        }
        this.backupParts = new ArrayList<>();
        this.clickListener = clickListener;
        // If PartDetails.copyList throws, the exception is only logged and allParts keeps its null
        // default.
        try {
            this.allParts = PartDetails.copyList(displayedParts);
        } catch (Exception e){
            Log.d("CBLite", e.getMessage());
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        holder.descriptionView.setText(displayedParts.get(position).getDescription());
        holder.manufacturerView.setText(displayedParts.get(position).getManufacturerNo());
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myvan_item, parent, false);
        lastViewHolder = new ViewHolder(v,clickListener);

        return lastViewHolder;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public int getItemCount() {
        int size;
        if (this.displayedParts == null) {
            size = 0;
        } else {
            size = this.displayedParts.size();
        }
        return size;
    }

    public int getLastVisibleItemId() {
        return displayedParts.isEmpty() ? 0 : displayedParts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private ClickListener clickListener;
        public TextView descriptionView;
        public TextView manufacturerView;
        public ViewHolder(View itemView,ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            descriptionView = itemView.findViewById(R.id.a1);
            manufacturerView = itemView.findViewById(R.id.a2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (this.clickListener != null){
                // getAdapterPosition can return RecyclerView.NO_POSITION when the holder is not
                // bound to a row, and that value is passed on unchanged.
                this.clickListener.onItemClick(getAdapterPosition());
            }
        }

        public interface ClickListener {
            void onItemClick(int position);
        }
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on Filter's worker thread. The query is lowercased once, and a part is kept
            // when its lowercased description or manufacturer number contains it. For example,
            // "Brake" becomes "brake" and matches the description "Front Brake Pad".
            final String filter = constraint.toString().toLowerCase();
            final FilterResults results = new FilterResults();
            final List<PartDetails> list;
            // Copying under the adapter lock gives a stable snapshot, so a concurrent append in
            // setPartpriceResponse cannot change the list while it is being scanned.
            synchronized (PartsSearchMyVanAdapter.this) {
                list = new ArrayList<>(allParts);
            }
            final int count = list.size();
            final ArrayList<PartDetails> filteredList = new ArrayList<>(count);
            String description;
            String manufacturerNo;

            for (int i = 0; i < count; i++) {
                description = list.get(i).getDescription();
                manufacturerNo = list.get(i).getManufacturerNo();
                // The manufacturer number passes through DBHelper.nullToEmpty before lowercasing,
                // while the description is lowercased directly.
                if (description.toLowerCase().contains(filter) || DBHelper.nullToEmpty(manufacturerNo).toLowerCase().contains(filter)) {
                    filteredList.add(list.get(i));
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. The filtered list replaces displayedParts as a whole, so a
            // full notifyDataSetChanged is used instead of range updates, and the new row count is
            // then posted on the bus.
            displayedParts = (ArrayList<PartDetails>) results.values;
            notifyDataSetChanged();
            // post how many items are shown now
            AndroidBusProvider.getInstance().post(new SendPartDetailsEvent("PricingItemListAdapter",displayedParts.size()));
        }
    }

    /**
     * Appends the parts of the response that are not listed yet
     *
     * @param pResponse Parts and prices list sent by the server
     */
    public void setPartpriceResponse(PartsandpriceResponse pResponse) {
        // Captured before any append, so it is the index of the first new row. With 10 rows shown
        // and 3 new parts, the call at the end reports an insert of 3 rows at position 10.
        int insertedAt = this.getItemCount();

        // getItemCount already treats a null list as zero rows, so insertedAt is 0 in this case.
        if (this.displayedParts == null) {
            this.displayedParts = new ArrayList<>();
            this.allParts = new ArrayList<>();
        }

        List<PartDetails> parts = new ArrayList<>();
        List<PartsandpriceResponse.Partsandprices> itemList;

        itemList = pResponse.getPartsandprices();
        if (itemList != null && itemList.size() != 0) {
            for (int i = 0; i < itemList.size(); i++) {
                PartsandpriceResponse.Partsandprices item = itemList.get(i);


                // Skips ids already recorded. This also drops an id repeated later in the same
                // response, because the id is recorded at the end of this block.
                if (!this.partDescriptions.keySet().contains(item.getId())) {
                    String part_uuid;
                    part_uuid = item.getUuid();

                    boolean is_selected = false;
                    try {
                        if (this.displayedParts.contains(part_uuid)) {
                            is_selected = true;
                        }
                    } catch (Exception e){
                        android.util.Log.d("PricingItemListAdapter", e.getMessage());
                    }

                    // The constructor receives empty strings and defaults. The setters below then
                    // fill the fields from the server item, with quantity and purchase-order
                    // quantity fixed at 1.0 and the time at 0.
                    PartDetails partDetails = new PartDetails(Integer.valueOf(item.getId()), part_uuid, "", "", "", "",
                            "", 0L, 1.0, is_selected, 1, "");
                    partDetails.setPart_uuid(part_uuid);
                    partDetails.setPartid(item.getId());
                    partDetails.setDescription(item.getDescription());
                    // The tax item fields are set only when the server item has one; otherwise
                    // they keep the values the constructor gave them.
                    if (item.getSettingstaxitemid() != null) {
                        partDetails.setTaxitem_uuid(item.getSettingstaxitemid().getUuid());
                        partDetails.setTaxitemID(item.getSettingstaxitemid().getId());
                    }
                    partDetails.setVatrate(String.valueOf(item.getVat()));
                    partDetails.setManufacturerNo(item.getManufacturepartnumber());

                    partDetails.setMarkup(item.getMarkup());
                    partDetails.setPrice(String.valueOf(item.getPrice()));

                    partDetails.setQuantity(1.0);
                    partDetails.setPo_quantity(1.0);
                    partDetails.setSelected(false);
                    partDetails.setDateTime(0L);

                    parts.add(partDetails);
                    this.partDescriptions.put(item.getId(), item.getDescription());
                }


            }
        }
        // Appended to displayedParts even while a filter is applied, without testing them against
        // the current query.
        this.displayedParts.addAll(parts);
        // Appending under the same lock that performFiltering uses for its snapshot keeps that
        // copy from seeing a half-finished addAll.
        synchronized (this) {
            this.allParts.addAll(parts);
        }
        // When no new parts were found, this reports a zero-length insert at the current end of
        // the list.
        notifyItemRangeInserted(insertedAt, parts.size());
    }


}
