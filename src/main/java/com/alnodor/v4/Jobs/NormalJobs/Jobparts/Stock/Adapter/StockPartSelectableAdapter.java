/*
 * Holds the part selection state that subclasses share and change directly: a part-to-flag map, a
 * position-to-part map, a set of selected part ids and a part id to quantity map. selectPart fills
 * all four, getSelectedItemCount counts ids and getSelectedItems reads the flag map.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.StockLocationPartDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class StockPartSelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Map<StockLocationPartDetails, Boolean> selectedByPart = new HashMap<StockLocationPartDetails, Boolean>();
    public Map<Integer, StockLocationPartDetails> selectedPartsByPosition = new HashMap<>();
    public HashSet<Integer> selectedPartIds = new HashSet<Integer>();
    public HashMap<Integer, Double> partQuantities = new HashMap<>();

    /**
     * Only a part not yet flagged as selected is changed. A zero quantity becomes 1.0, while a
     * part at 3.0 keeps 3.0. The row is rebound either way.
     */
    public void selectPart(int position, StockLocationPartDetails part) {
        if (!part.isSelected()) {
            part.setSelected(true);
            selectedPartsByPosition.put(position, part);
            selectedByPart.put(part, true);
            selectedPartIds.add(part.getPart_id());
            if (part.getQuantity() == 0.0) {
                part.setQuantity(1.0);
            }
            partQuantities.put(part.getPart_id(), part.getQuantity());
        }
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedPartIds.size();
    }

    /**
     * Parts mapped to false are skipped; order follows the HashMap, not selection order.
     */
    public List<StockLocationPartDetails> getSelectedItems() {
        List<StockLocationPartDetails> selectedItems = new ArrayList<StockLocationPartDetails>();

        for (StockLocationPartDetails partDetails : selectedByPart.keySet()) {
            if (selectedByPart.get(partDetails)) {
                selectedItems.add(partDetails);
            }
        }
        return selectedItems;
    }
}
