package com.alnodor.v4;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Recycler view adapter for lists of parts where several rows can be selected at once. Selections
 * are kept by part id, so they survive rows being inserted or the list being filtered, and each
 * selected part has a quantity in quantitiesByPartId.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Selected parts by part id, in the order they were selected.
     */
    public LinkedHashMap<Integer, PartDetails> selectedPartsById = new LinkedHashMap<>();
    /**
     * Quantity per part id. A part keeps its entry when deselected, with quantity 0.
     */
    public HashMap<Integer, Double> quantitiesByPartId = new HashMap<>();

    /**
     * Selects the part at position, or deselects it when it is already selected. A part selected
     * with no quantity starts at 1.
     */
    public void toggleSelection(int position, PartDetails part) {
        if (isSelected(part.getPartid())) {
            deselectPart(part);
        } else {
            selectPart(part);
        }
        notifyItemChanged(position);
    }

    public boolean isSelected(int partId) {
        return selectedPartsById.containsKey(partId);
    }

    protected void selectPart(PartDetails part) {
        part.setSelected(true);
        selectedPartsById.put(part.getPartid(), part);
        Double quantity = quantitiesByPartId.get(part.getPartid());
        if (quantity == null || quantity <= 0.0) {
            quantity = part.getQuantity() > 0.0 ? part.getQuantity() : 1.0;
        }
        part.setQuantity(quantity);
        quantitiesByPartId.put(part.getPartid(), quantity);
    }

    protected void deselectPart(PartDetails part) {
        part.setSelected(false);
        selectedPartsById.remove(part.getPartid());
        quantitiesByPartId.put(part.getPartid(), 0.0);
    }

    /**
     * Counts distinct selected parts, not rows or total quantity.
     */
    public int getSelectedItemCount() {
        return selectedPartsById.size();
    }

    public List<PartDetails> getSelectedItems() {
        return new ArrayList<>(selectedPartsById.values());
    }
}
