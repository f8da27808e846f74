/*
 * Lists stock parts with plus and minus quantity buttons and filters them by description or
 * manufacturer number. setStockpartlistResponse only indexes location stock parts in
 * partsByDescription, partsById and descriptionsById. A later setPartsandpriceResponse merges
 * those into allParts with catalogue parts whose ids are still unknown, rebuilds the shown list
 * parts and sorts it by total available stock, highest first. Stock parts therefore appear only
 * after a parts-and-price response. Quantity taps update the inherited selection collections and
 * rebind one row, and StockFilter replaces parts and posts the match count on the app bus.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.CurrentParts;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.StockLocationPartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.retrofit.models.PartsandpriceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StockPartListAdapter extends StockPartSelectableAdapter<StockPartListAdapter.ViewHolder> implements Filterable {

    /**
     * The constructor points allParts and parts at one list object. Until a search or the filter
     * assigns a new list to parts, a change through either name shows through the other.
     */
    public ArrayList<StockLocationPartDetails> allParts;
    public ArrayList<StockLocationPartDetails> parts;
    public LinkedHashMap<Integer, StockLocationPartDetails> partsById = new LinkedHashMap<>();
    /**
     * Ids already loaded from either response; setPartsandpriceResponse skips any catalogue part
     * whose id is here.
     */
    public HashMap<Integer, String> descriptionsById = new HashMap<>();
    private Context context;
    private ViewHolder lastViewHolder;
    private ViewHolder.ClickListener clickListener;

    /**
     * Stock parts keyed by description, so of two stock parts sharing a description only the later
     * one is merged into allParts.
     */
    private HashMap<String, StockLocationPartDetails> partsByDescription = new HashMap<>();

    private StockFilter filter = new StockFilter();

    private Double tempQuantity = 0.0;

    public StockPartListAdapter(Context context, ArrayList<StockLocationPartDetails> parts, ArrayList<StockLocationPartDetails> selectedParts, ViewHolder.ClickListener clickListener) {
        this.parts = parts;
        this.allParts = parts;
        this.context = context;
        this.clickListener = clickListener;

        if (partQuantities == null) {
            partQuantities = new HashMap<>();
        }

        // Same seeding as SelectedPartListAdapter, but keys of selectedPartsByPosition here are
        // indices into selectedParts, not into parts.
        if (selectedParts != null && selectedParts.size() != 0) {
            if (partQuantities.size() == 0) {
                for (int i = 0; i < selectedParts.size(); i++) {
                    partQuantities.put(selectedParts.get(i).getPart_id(), selectedParts.get(i).getQuantity());
                    selectedPartsByPosition.put(i, selectedParts.get(i));
                    selectedByPart.put(selectedParts.get(i), selectedParts.get(i).isSelected());
                    selectedPartIds.add(selectedParts.get(i).getPart_id());
                }
            }
        }
    }

    /**
     * Lowers a part's stored quantity by one and rebinds its row; position must index the current
     * parts list, which a search or filter replaces. Example: 2.5 becomes 1.5 and stays selected.
     * 1.0 becomes 0.0, and the part is deselected and removed from selectedPartsByPosition,
     * selectedByPart and selectedPartIds.
     */
    public void decreaseSelection(Integer partID, int position) {
        // A part with no stored quantity gets 0.0 recorded but is not deselected.
        if (partQuantities.get(partID) == null) {
            tempQuantity = 0.0;
        } else {
            tempQuantity = partQuantities.get(partID) - 1.0;
            if (tempQuantity <= 0.0) {
                tempQuantity = 0.0;
                parts.get(position).setSelected(false);

                selectedPartsByPosition.remove(position);

                partQuantities.put(partID, tempQuantity);

                selectedByPart.remove(parts.get(position));
                selectedPartIds.remove(parts.get(position).getPart_id());
            }
        }
        partQuantities.put(partID, tempQuantity);
        notifyItemChanged(position);
    }

    /**
     * Raises the stored quantity by one, starting from 1.0 when none is stored, and marks the part
     * selected in every selection collection. Repeated taps add nothing new to selectedPartIds,
     * since it is a set. Example: none becomes 1.0, and 1.0 becomes 2.0.
     */
    public void increaseSelection(Integer partID, int position) {
        if (partQuantities.get(partID) == null) {
            tempQuantity = 1.0;
        } else {
            tempQuantity = partQuantities.get(partID) + 1.0;
        }

        parts.get(position).setSelected(true);

        selectedPartIds.add(parts.get(position).getPart_id());

        selectedPartsByPosition.put(position, parts.get(position));

        selectedByPart.put(parts.get(position), true);

        partQuantities.put(partID, tempQuantity);
        notifyItemChanged(position);
    }

    /**
     * Binding shows stock figures, colours the row from selection state, applies partQuantities
     * and last tints rows with stock; each later step can overwrite the earlier background.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.descriptionText.setText(parts.get(position).getDescription());
        holder.manufacturerNoText.setText(parts.get(position).getManufacturer_no());
        // Both stock strings must parse as numbers. They are displayed through
        // String.valueOf(double), so "5" shows as "5.0" and a negative available stock such as
        // "-3" shows as "0.0".
        double availableStockCount = Double.parseDouble(parts.get(position).getAvailable_stock());
        double totalReservedCount = Double.parseDouble(parts.get(position).getTotalreserved_stock());

        if (availableStockCount < 0) {
            availableStockCount = 0;
        }
        try {
            holder.availableStockText.setText(String.valueOf(availableStockCount));
            holder.totalReservedText.setText(String.valueOf(totalReservedCount));
        } catch (Exception e) {
            com.couchbase.lite.util.Log.d("StockPartListAdapter", e.getMessage());
        }

        if (selectedPartIds.contains(parts.get(position).getPart_id())) {
            holder.selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
            holder.selectedRow.setSelected(true);
        } else {
            holder.selectedRow.setSelected(false);
            holder.selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Reset first, since a recycled row may still show another part's quantity.
        holder.quantityText.setText("0");

        Integer partID = parts.get(position).getPart_id();

        if (partQuantities != null) {
            // A stored quantity above 0 is copied into the part and shown, such as "3.0". A stored
            // 0 or less resets the row to unselected white and drops the id from selectedPartIds.
            // A null stored value throws NullPointerException on the comparison, which is logged
            // and leaves the row as set above.
            if (partQuantities.containsKey(partID)) {
                try {
                    if (partQuantities.get(partID) > 0) {
                        parts.get(position).setQuantity(partQuantities.get(partID));
                        holder.quantityText.setText(String.valueOf(partQuantities.get(partID)));
                    } else {
                        holder.selectedRow.setSelected(false);
                        holder.selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                        parts.get(position).setQuantity(0);
                        partQuantities.put(partID, 0.0);
                        holder.quantityText.setText("0");
                        selectedPartIds.remove(parts.get(position).getPart_id());
                    }
                } catch (NullPointerException e) {
                    com.couchbase.lite.util.Log.d("StockPartListAdapter", e.getMessage());
                }
            }
        }

        // Runs last, so any row whose clamped available stock is above 0 gets cs_event_colour_2
        // whether or not it is selected. The grey_light selection tint stays visible only on rows
        // with no available stock.
        if(Double.parseDouble(String.valueOf(availableStockCount)) > 0){
            holder.selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.cs_event_colour_2));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multiselect, null);
        lastViewHolder = new ViewHolder(v, clickListener);
        return lastViewHolder;
    }

    /**
     * Merges a parts-and-price response into the lists and rebuilds parts. With isSearch true the
     * shown list becomes only this response's new parts; otherwise it becomes every part held in
     * allParts.
     */
    public void setPartsandpriceResponse(PartsandpriceResponse partsandpriceResponse, boolean isSearch) {
        int positionStart = getItemCount();

        if (parts == null) {
            allParts = new ArrayList<StockLocationPartDetails>();
            parts = new ArrayList<StockLocationPartDetails>();
        }

        List<StockLocationPartDetails> newParts = new ArrayList<>();
        List<PartsandpriceResponse.Partsandprices> partsandprices = partsandpriceResponse.getPartsandprices();
        if (partsandprices != null && partsandprices.size() != 0) {
            for (int i = 0; i < partsandprices.size(); i++) {
                PartsandpriceResponse.Partsandprices partsandprice = partsandprices.get(i);

                String part_uuid = partsandprice.getUuid();

                StockLocationPartDetails currentPartandprices = new StockLocationPartDetails(partsandprice.getUuid(), partsandprice.getId(), partsandprice.getDescription(), "0", "0", "0", partsandprice.getManufacturepartnumber(), false, "", "", 0, "", 0, 1);

                // Only ids not yet in descriptionsById are added, so an entry sharing its id with
                // a stock part or an earlier response's part is dropped, even in a search.
                // Example: a response with ids 7 and 8, where 7 came from the stock list, adds
                // only 8.
                if (!descriptionsById.keySet().contains(partsandprice.getId())) {
                    currentPartandprices.setDescription(partsandprice.getDescription());
                    currentPartandprices.setPart_uuid(part_uuid);
                    currentPartandprices.setPart_id(partsandprice.getId());
                    currentPartandprices.setAvailable_stock("0");
                    currentPartandprices.setTotalreserved_stock("0");
                    currentPartandprices.setTotal_stock("0");
                    currentPartandprices.setManufacturer_no(partsandprice.getManufacturepartnumber());
                    currentPartandprices.setSelected(false);
                    currentPartandprices.setVatrate(partsandprice.getVat());
                    currentPartandprices.setMarkup(partsandprice.getMarkup());
                    currentPartandprices.setPrice(partsandprice.getPrice());

                    // The tax item id is set only when the response carries a settings tax item.
                    if (partsandprice.getSettingstaxitemid() != null) {
                        currentPartandprices.setTaxitemId(partsandprice.getSettingstaxitemid().getId());
                    }

                    descriptionsById.put(partsandprice.getId(), partsandprice.getDescription());
                    partsById.put(partsandprice.getId(), currentPartandprices);
                    newParts.add(currentPartandprices);

                }

            }
        }

        // The indexed stock parts are appended on every call, so allParts can hold the same object
        // several times. The LinkedHashSets below drop those repeats and keep first-seen order.
        allParts.addAll(partsByDescription.values());
        allParts.addAll(newParts);
        if (isSearch) {

            LinkedHashSet<StockLocationPartDetails> hashSet = new LinkedHashSet<>();
            hashSet.addAll(newParts);
            parts = new ArrayList<StockLocationPartDetails>(hashSet);

        } else {

            LinkedHashSet<StockLocationPartDetails> hashSet = new LinkedHashSet<>();
            hashSet.addAll(allParts);
            // When parts and allParts are the same object, clear empties both, and addAll refills
            // that list with the de-duplicated contents saved in the set first.
            parts.clear();
            parts.addAll(hashSet);

        }
        // Sorts ascending by total available stock and then reverses, giving highest first: totals
        // 5, 0 and 12 end up as 12, 5, 0. Parts with equal totals end in the reverse of their
        // earlier order.
        Collections.sort(parts, new Comparator<StockLocationPartDetails>() {
            @Override
            public int compare(StockLocationPartDetails lhs, StockLocationPartDetails rhs) {
                return lhs.gettotalAvailable_stock() - rhs.gettotalAvailable_stock();
            }
        });

        Collections.reverse(parts);
        notifyDataSetChanged();

    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        if (parts == null)
            return 0;
        else
            return parts.size();
    }

    /**
     * Returns how many parts are shown, not an id; unlike getItemCount it expects parts to be
     * non-null.
     */
    public int getLastVisibleItemId() {
        {

            if (parts.isEmpty())
                return 0;
            return parts.size();

        }
    }

    /**
     * Indexes each current stock part by description and by id and records its id in
     * descriptionsById. It leaves allParts and parts untouched and does not refresh the view, so
     * these parts show only after the next setPartsandpriceResponse call.
     */
    public void setStockpartlistResponse(StockPartLists stockpartlistResponse) {

        if (parts == null) {
            allParts = new ArrayList<StockLocationPartDetails>();
            parts = new ArrayList<StockLocationPartDetails>();
        }

        List<StockLocationPartDetails> newParts = new ArrayList<>();
        List<CurrentParts> currentParts = stockpartlistResponse.getCurrentParts();
        if (currentParts != null && currentParts.size() != 0) {
            for (int i = 0; i < currentParts.size(); i++) {
                CurrentParts currentPart = currentParts.get(i);

                String part_uuid = currentPart.getPart_uuid();

                StockLocationPartDetails currentCurrentParts = new StockLocationPartDetails(currentPart.getPart_uuid(), currentPart.getPartId(), currentPart.getDescription(), "0", "0", "0", currentPart.getPartnumber(), false, "", "", 0, "", 0, 1);


                currentCurrentParts.setDescription(currentPart.getDescription());
                currentCurrentParts.setPart_uuid(part_uuid);
                currentCurrentParts.setPart_id(currentPart.getPartId());
                // Stock figures are copied as the response's strings, so they must parse as
                // numbers when a row binds. An id seen again overwrites its earlier entry in
                // partsById.
                currentCurrentParts.setAvailable_stock(currentPart.getBalanceAvailable());
                currentCurrentParts.setTotalreserved_stock(currentPart.getReservedStock());
                currentCurrentParts.setTotal_stock(currentPart.getTotalStock());
                currentCurrentParts.setManufacturer_no(currentPart.getPartnumber());
                currentCurrentParts.setSelected(false);

                newParts.add(currentCurrentParts);
                partsByDescription.put(currentPart.getDescription(), currentCurrentParts);
                partsById.put(currentPart.getPartId(), currentCurrentParts);
                descriptionsById.put(currentPart.getPartId(), currentPart.getDescription());
            }
        }
    }

    /**
     * Row views for one part. Tapping the part area or the plus button calls onIncreaseClick, and
     * the minus button calls onDecreaseClick, each with the holder's current adapter position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView descriptionText;
        public TextView manufacturerNoText;

        public TextView quantityText;
        public TextView availableStockText;
        public TextView totalReservedText;

        private Button increaseButton, decreaseButton;
        private LinearLayout stockCountLayout;
        private LinearLayout partLayout;
        private LinearLayout selectedRowLayout;

        private RelativeLayout selectedRow;

        private ClickListener clickListener;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            this.descriptionText = (TextView) itemView.findViewById(R.id.partdescriptionView);
            this.manufacturerNoText = (TextView) itemView.findViewById(R.id.partManufacturerNo);

            this.quantityText = (TextView) itemView.findViewById(R.id.integer_number);

            this.increaseButton = (Button) itemView.findViewById(R.id.increase);
            this.decreaseButton = (Button) itemView.findViewById(R.id.decrease);

            this.partLayout = (LinearLayout) itemView.findViewById(R.id.partLayout);

            this.selectedRowLayout = (LinearLayout) itemView.findViewById(R.id.selectedrowLayout);
            this.selectedRow = (RelativeLayout) itemView.findViewById(R.id.selectedrow);

            this.stockCountLayout = (LinearLayout) itemView.findViewById(R.id.stockpartcountLayout);
            this.availableStockText = (TextView) itemView.findViewById(R.id.availablestockCount);
            this.totalReservedText = (TextView) itemView.findViewById(R.id.totalreservedCount);

            selectedRow.setSelected(false);

            partLayout.setOnClickListener(this);
            stockCountLayout.setVisibility(View.VISIBLE);

            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onIncreaseClick(getAdapterPosition());
                }
            });

            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onDecreaseClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onIncreaseClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (clickListener != null) {
                return clickListener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }

        public interface ClickListener {

            boolean onItemLongClick(int position);

            void onIncreaseClick(int adapterPosition);

            void onDecreaseClick(int adapterPosition);
        }
    }

    /**
     * Filters a copy of allParts by lowercase substring of description or manufacturer number.
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, where
     * parts is replaced.
     */
    private class StockFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both sides makes the match case-insensitive, so "ab" matches "Cable". An
            // empty query matches every part whose description is non-null.
            String query = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // lets check description & manufacturer number from the Parts
            List<StockLocationPartDetails> parts = allParts;

            // Searches a de-duplicated copy of allParts. The HashSet's iteration order replaces
            // the previous order.
            Set<StockLocationPartDetails> hashSet = new HashSet<StockLocationPartDetails>();
            hashSet.addAll(allParts);
            parts = new ArrayList<StockLocationPartDetails>(hashSet);

            final int count = parts.size();
            final ArrayList<StockLocationPartDetails> newList = new ArrayList<StockLocationPartDetails>(count);
            StockLocationPartDetails filterableString;

            for (int i = 0; i < count; i++) {
                // A null description makes this throw and the part is skipped by the empty catch.
                // A null manufacturer number causes a skip only when the description does not
                // match.
                try {
                    String description = parts.get(i).getDescription();
                    String manufacturer_no = parts.get(i).getManufacturer_no();

                    if (description.toLowerCase().contains(query) || manufacturer_no.toLowerCase().contains(query)) {
                        filterableString = parts.get(i);
                        newList.add(filterableString);
                    }
                } catch (Exception e) {
                }

            }

            results.values = newList;
            results.count = newList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filter's result list becomes parts, so later positions and quantity taps refer
            // to the filtered list, not allParts.
            parts = (ArrayList<StockLocationPartDetails>) results.values;

            if (parts != null) {
                // The items are already distinct; this pass only reshuffles their order before the
                // sort below puts the highest total available stock first.
                Set<StockLocationPartDetails> hashSet = new HashSet<StockLocationPartDetails>();
                hashSet.addAll(parts);
                parts.clear();
                parts.addAll(hashSet);

                try {
                    Collections.sort(parts, new Comparator<StockLocationPartDetails>() {
                        @Override
                        public int compare(StockLocationPartDetails lhs, StockLocationPartDetails rhs) {
                            return lhs.gettotalAvailable_stock() - rhs.gettotalAvailable_stock();

                        }
                    });

                    Collections.reverse(parts);

                } catch (Exception exception) {
                }

            }

            notifyDataSetChanged();
            int partCount = 0;
            try {
                partCount = parts.size();
            } catch (Exception e) {
            }
            // Posts the number of shown parts, 0 if parts is null, tagged "StockPartListAdapter",
            // so bus subscribers learn the match count.
            AndroidBusProvider.getInstance().post(new SendPartDetailsEvent("StockPartListAdapter", partCount));
        }
    }
}
