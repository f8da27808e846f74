/*
 * Base for RecyclerView adapters that track selected job parts in public collections filled by
 * subclasses.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class SelectedJobpartListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public HashSet<String> selectedUuids = new HashSet<String>();
    public Map<PartDetails, Boolean> selectionByPart = new HashMap();
    public Map<Integer, PartDetails> partsById = new HashMap<>();
    public HashMap<String, Double> quantitiesByUuid = new HashMap<>();

    public List<PartDetails> getSelectedItems () {

        List<PartDetails> result = new ArrayList<>();

        // Returns only parts mapped to true, in HashMap order. A null value would throw when
        // unboxed.
        for (PartDetails detail: selectionByPart.keySet()) {

            if (selectionByPart.get(detail)) {

                result.add(detail);
            }
        }
        return result;
    }

    /**
     * Counts selectedUuids, so it matches getSelectedItems only while both are kept in step.
     */
    public int getSelectedItemCount() {

        return selectedUuids.size();
    }
}
