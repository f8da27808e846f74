/*
 * Shows parts as selectable rows, each with a quantity, using SelectableAdapter's selection and
 * quantity maps, which are both keyed by part id. The constructor seeds the id maps from the first
 * parts and re-selects earlier choices. setPartpriceResponse then appends later pages and skips
 * ids it already has. Row taps and the +/- buttons pass only the adapter position to the host's
 * ClickListener. increaseQuantity and decreaseQuantity take a part id and a position and re-bind
 * just that row. onBindViewHolder reads selection and quantity back by part id, so a row's state
 * follows its part rather than its position.
 */
package com.alnodor.v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.common.retrofit.models.PartsandpriceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Multi-select part list with +/- quantity buttons. items is what is shown; allItems holds every
 * part received, partsById and descriptionById record which part ids are already listed.
 */
public class MultiSelectRecyclerViewAdapter extends SelectableAdapter<MultiSelectRecyclerViewAdapter.ViewHolder> {

    /**
     * The rows are bound from this list; when the caller gives one, the adapter keeps that same
     * list object, so later appends also change the caller's list.
     */
    public ArrayList<PartDetails> items;
    /**
     * Starts as a copy of items and receives every appended page, so it keeps the full set of
     * parts.
     */
    public ArrayList<PartDetails> allItems;
    public LinkedHashMap<Integer, PartDetails> partsById = new LinkedHashMap<>();
    /**
     * Filled in step with partsById; setPartpriceResponse checks this map to decide whether a part
     * id is already listed.
     */
    public HashMap<Integer, String> descriptionById = new HashMap<>();
    private Context context;
    private ViewHolder.ClickListener clickListener;

    /**
     * parts are the rows shown first. selectedParts are parts chosen earlier: they start selected
     * with their own quantities.
     */
    public MultiSelectRecyclerViewAdapter(Context context, ArrayList<PartDetails> parts, ArrayList<PartDetails> selectedParts, ViewHolder.ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // A null list becomes an empty one, so getItemCount and the appends need no null check.
        this.items = parts != null ? parts : new ArrayList<PartDetails>();
        this.allItems = new ArrayList<>(this.items);
        for (PartDetails part : this.items) {
            partsById.put(part.getPartid(), part);
            descriptionById.put(part.getPartid(), part.getDescription());
        }
        // Earlier choices are selected by id and need not appear in items; a row with the same
        // part id still shows as selected because binding looks the id up.
        if (selectedParts != null) {
            for (PartDetails part : selectedParts) {
                selectPart(part);
            }
        }
    }

    /**
     * Adds one to the part's quantity and selects it. A part with no quantity yet starts at 1.
     */
    public void increaseQuantity(Integer partId, int position) {
        PartDetails part = items.get(position);
        Double quantity = quantitiesByPartId.get(partId);
        // An unselected part restarts at 1 even when a 0.0 from an earlier deselect is stored; a
        // selected part at 2.0 becomes 3.0, and selectPart keeps that 3.0 because it is above 0
        // and copies it into the part.
        quantity = (quantity == null || !isSelected(partId)) ? 1.0 : quantity + 1.0;
        quantitiesByPartId.put(partId, quantity);
        selectPart(part);
        notifyItemChanged(position);
    }

    /**
     * Takes one from the part's quantity, never below 0. Reaching 0 deselects the part.
     */
    public void decreaseQuantity(Integer partId, int position) {
        PartDetails part = items.get(position);
        Double quantity = quantitiesByPartId.get(partId);
        // A null quantity (never selected) or 1.0 (1.0 - 1.0 = 0) deselects, which stores 0.0; at
        // 3.0 the map and the part both get 2.0.
        if (quantity == null || quantity - 1.0 <= 0.0) {
            deselectPart(part);
        } else {
            quantitiesByPartId.put(partId, quantity - 1.0);
            part.setQuantity(quantity - 1.0);
        }
        notifyItemChanged(position);
    }

    /**
     * Appends the parts of one page of the response that are not listed yet, and announces only
     * the appended range.
     */
    public void setPartpriceResponse(PartsandpriceResponse response) {
        // Taken before appending, so the announced range covers only new rows: with 20 rows and 5
        // new parts, rows 20 to 24 are inserted; with none new, the count is 0.
        int positionStart = getItemCount();
        List<PartDetails> newParts = new ArrayList<>();
        List<PartsandpriceResponse.Partsandprices> lines = response.getPartsandprices();
        if (lines != null) {
            for (PartsandpriceResponse.Partsandprices line : lines) {
                // descriptionById is updated inside the loop, so an id repeated within the same
                // page is also added only once.
                if (descriptionById.containsKey(line.getId())) {
                    continue;
                }
                PartDetails part = new PartDetails(line.getId(), line.getUuid(), line.getDescription(),
                        String.valueOf(line.getVat()), line.getMarkup(), String.valueOf(line.getPrice()),
                        line.getManufacturepartnumber(), 0, 1.0, false, 1, "");
                // The tax item id and uuid are set only when the line carries a tax item.
                if (line.getSettingstaxitemid() != null) {
                    part.setTaxitemID(line.getSettingstaxitemid().getId());
                    part.setTaxitem_uuid(line.getSettingstaxitemid().getUuid());
                }
                partsById.put(line.getId(), part);
                descriptionById.put(line.getId(), line.getDescription());
                newParts.add(part);
            }
        }
        // Both lists receive the same new part objects, so a change to a part shows through either
        // list.
        items.addAll(newParts);
        allItems.addAll(newParts);
        notifyItemRangeInserted(positionStart, newParts.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multiselect, parent, false);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PartDetails part = items.get(position);
        holder.descriptionText.setText(part.getDescription());
        holder.manufacturerNoText.setText(part.getManufacturerNo());
        boolean selected = isSelected(part.getPartid());
        Double quantity = quantitiesByPartId.get(part.getPartid());
        // An unselected row shows "0" even though a 0.0 may be stored for it.
        holder.quantityText.setText(selected && quantity != null ? String.valueOf(quantity) : "0");
        holder.selectedRow.setSelected(selected);
        holder.selectedRowLayout.setBackgroundColor(context.getResources().getColor(selected ? R.color.grey_light : R.color.white));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Number of rows listed, used as the paging offset for the next page.
     */
    public int getLastVisibleItemId() {
        // Both branches give items.size(); with 40 rows listed, the next page starts at offset 40.
        return items.isEmpty() ? 0 : items.size();
    }

    /**
     * Tapping the part counts as an increase, the same as the + button; a long press toggles the
     * selection.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView descriptionText;
        public TextView manufacturerNoText;
        public TextView quantityText;
        private LinearLayout selectedRowLayout;
        private RelativeLayout selectedRow;
        private ClickListener clickListener;

        public ViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            descriptionText = itemView.findViewById(R.id.partdescriptionView);
            manufacturerNoText = itemView.findViewById(R.id.partManufacturerNo);
            quantityText = itemView.findViewById(R.id.integer_number);
            selectedRowLayout = itemView.findViewById(R.id.selectedrowLayout);
            selectedRow = itemView.findViewById(R.id.selectedrow);
            LinearLayout partLayout = itemView.findViewById(R.id.partLayout);
            Button increaseButton = itemView.findViewById(R.id.increase);
            Button decreaseButton = itemView.findViewById(R.id.decrease);

            // A tap on the part area and a long press on it both go to this holder's own handlers
            // below.
            partLayout.setOnClickListener(this);
            partLayout.setOnLongClickListener(this);
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Only the row's current adapter position is reported; the host resolves
                        // the part and its id from it.
                        clickListener.onIncreaseClick(getAdapterPosition());
                    }
                }
            });
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onDecreaseClick(getAdapterPosition());
                    }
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
                // Returns the host's answer, so the host decides whether the long press is
                // consumed; without a listener it returns false and is not consumed.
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
}
