/*
 * Lists priced parts in a selectable, searchable RecyclerView and grows the list as
 * parts-and-prices responses arrive. It keeps two lists: allParts is the full set the filter
 * searches, and displayedParts is what the rows show. The constructor fills both from the caller's
 * list, setPartpriceResponse appends to both, and each filter run replaces displayedParts with its
 * matches. After filtering, the number of matches is posted on the app's event bus, and row taps
 * hand the adapter position to the caller's click listener.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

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

public class PricingItemListAdapter extends SelectableAdapter<PricingItemListAdapter.ViewHolder> implements Filterable {

    /**
     * Keyed by part id from responses. Only the keys are consulted, to drop ids already added, and
     * the values hold descriptions. Parts passed to the constructor are not entered here.
     */
    public HashMap<Integer, String> descriptionsById = new HashMap<Integer, String>();
    public ArrayList<PartDetails> allParts;
    public ArrayList<PartDetails> displayedParts;
    public ArrayList<PartDetails> pendingParts;
    private PartFilter partFilter = new PartFilter();
    private Context context;
    private ViewHolder.ClickListener clickListener;

    /**
     * Overwritten on every onCreateViewHolder call, so it holds the holder created most recently
     * and is not tied to any position.
     */
    ViewHolder lastViewHolder;

    /**
     * A null or empty list gives an empty display. allParts is made by PartDetails.copyList from
     * displayedParts, and an exception there is only logged.
     */
    public PricingItemListAdapter(Context context, ArrayList<PartDetails> allpartslist, ViewHolder.ClickListener clickListener) {

        this.context = context;
        displayedParts = new ArrayList<>();
        if (allpartslist != null && allpartslist.size() != 0) {
            displayedParts.addAll(allpartslist);
        }
        pendingParts = new ArrayList<>();
        this.clickListener = clickListener;
        try{
            allParts = PartDetails.copyList(displayedParts);
        } catch (Exception ex) { Log.d("CBLite", ex.getMessage());}
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        viewHolder.descriptionView.setText(displayedParts.get(i).getDescription());
        viewHolder.manufacturerNoView.setText(displayedParts.get(i).getManufacturerNo());
    }

    @Override
    public PricingItemListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with a null parent, so the inflater does not apply the row root's XML layout
        // params.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.settingprice_list_row, null);
        lastViewHolder = new ViewHolder(v, clickListener);
        return lastViewHolder;
    }

    @Override
    public int getItemCount() {
        if (displayedParts == null) {
            return 0;
        } else {
            return displayedParts.size();
        }
    }

    @Override
    public Filter getFilter() {
        return partFilter;
    }

    private class PartFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Matching is a case-insensitive substring test: a query "Valve" becomes "valve" and
            // matches a description "Ball VALVE 15mm".
            String filterString = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            List<PartDetails> allpartslist = allParts;

            int count = allpartslist.size();
            final ArrayList<PartDetails> nlist = new ArrayList<PartDetails>(count);

            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = allpartslist.get(i).getDescription();
                String filterableString2 = allpartslist.get(i).getManufacturerNo();
                // The description is tested first, and the manufacturer number only when the
                // description misses, so a part matching on both is added once.
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(allpartslist.get(i));
                } else if (DBHelper.nullToEmpty(filterableString2).toLowerCase().contains(filterString)) {
                    nlist.add(allpartslist.get(i));
                }
            }
            filterResults.values = nlist;
            filterResults.count = nlist.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The Filter runs performFiltering on a worker thread and publishResults on the UI
            // thread, so displayedParts is only swapped here. allParts is left as it was, so the
            // next query searches the full set again.
            displayedParts = (ArrayList<PartDetails>) filterResults.values;
            notifyDataSetChanged();
            // Posts the adapter's name with the visible count, for example 3 after a query that
            // matched three parts.
            AndroidBusProvider.getInstance().post(new SendPartDetailsEvent("PricingItemListAdapter", displayedParts.size()));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descriptionView;
        public TextView manufacturerNoView;
        private ClickListener clickListener;

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;
            descriptionView = view.findViewById(R.id.partdescriptionView);
            manufacturerNoView = view.findViewById(R.id.partManufacturerNo);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Passes the holder's current adapter position, which is RecyclerView.NO_POSITION
            // while the row is pending removal.
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition());
            }
        }

        public interface ClickListener {

            void onItemClick(int position);

        }
    }

    /**
     * Returns the displayed count, 0 when empty. With 25 rows shown it returns 25, one past the
     * last index.
     */
    public int getLastVisibleItemId() {
        if (displayedParts.isEmpty()) {
            return 0;

        } else {
            return displayedParts.size();
        }
    }

    public void setPartpriceResponse(PartsandpriceResponse partList) {

        // Taken before appending so notifyItemRangeInserted starts at the first new row. With 20
        // rows shown and 5 new parts, positions 20 to 24 are notified.
        int j = getItemCount();

        // When displayedParts is null both lists are recreated; otherwise allParts is expected to
        // exist already.
        if (displayedParts == null) {
            displayedParts = new ArrayList<>();
            allParts = new ArrayList<>();
        }

        List<PartDetails> incomingParts = new ArrayList<>();
        List<PartsandpriceResponse.Partsandprices> arrPartsandPrices = partList.getPartsandprices();

        if (arrPartsandPrices != null && arrPartsandPrices.size() != 0) {
            for (int i = 0; i < arrPartsandPrices.size(); i++) { // iterate over the received lines
                PartsandpriceResponse.Partsandprices partAndPrice = arrPartsandPrices.get(i); //create single objects
                // Drops any id already recorded. The id is recorded right after its part is added,
                // so this also removes repeats within a single response.
                if (!descriptionsById.keySet().contains(partAndPrice.getId())) { // check if not contains
                    String puuid = partAndPrice.getUuid();
                    boolean isSelected = false;
                    try {
                        isSelected = displayedParts.contains(puuid);
                    } catch (Exception ex) {
                        android.util.Log.d("PricingItemListAdapter", ex.getMessage());
                    }

                    // Most constructor values are then overwritten by the setters below, ending
                    // with quantity and purchase-order quantity at 1 and selection at false.
                    PartDetails detail = new PartDetails(partAndPrice.getId(), puuid, "","","","","",
                            0,1 ,isSelected,1,"");

                    detail.setPart_uuid(puuid);
                    detail.setPartid(partAndPrice.getId());
                    detail.setDescription(partAndPrice.getDescription());

                    // The tax item uuid and id are set only when the response carries a tax item.
                    if (partAndPrice.getSettingstaxitemid() != null) {
                        detail.setTaxitem_uuid(partAndPrice.getSettingstaxitemid().getUuid());
                        detail.setTaxitemID(partAndPrice.getSettingstaxitemid().getId());
                    }
                    // VAT and price are stored as the text that String.valueOf gives for them.
                    detail.setVatrate(String.valueOf(partAndPrice.getVat()));
                    detail.setManufacturerNo(partAndPrice.getManufacturepartnumber());
                    detail.setMarkup(partAndPrice.getMarkup());
                    detail.setPrice(String.valueOf(partAndPrice.getPrice()));
                    detail.setQuantity(1);
                    detail.setPo_quantity(1);
                    detail.setSelected(false);
                    detail.setDateTime((long) 0);
                    incomingParts.add(detail);
                    descriptionsById.put(partAndPrice.getId(), partAndPrice.getDescription());
                }
            }
        }
        // New parts go into both lists even while a filter is active, so they show at once whether
        // or not they match the current query.
        displayedParts.addAll(incomingParts);

        allParts.addAll(incomingParts);
        notifyItemRangeInserted(j, incomingParts.size());
    }
}
