/*
 * Flattens an ordered set of section adapters into one list, where each section takes one title
 * row followed by its adapter's rows. getItem, getItemViewType and getView walk the sections in
 * insertion order, subtracting each span (count plus one) until the position falls inside one, so
 * they stay in step with getCount. Title rows are drawn by the shared headers adapter at the
 * section's index.
 */
package com.alnodor.v4.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ListAdapter that shows several adapters one after another, each under a title row. The title
 * rows come from the header adapter given to the constructor (one string per section, in the
 * order the sections were added); they are not clickable. Positions below a title belong to that
 * section's adapter, so getItem returns that adapter's item.
 */
public class SeparatedListAdapter extends BaseAdapter {

    private static final int TYPE_SECTION_HEADER = 0;

    /**
     * Insertion order fixes both the row order and which headers entry each section's title row
     * draws.
     */
    private final Map<String, Adapter> sections = new LinkedHashMap<>();
    private final ArrayAdapter<String> headers;

    public SeparatedListAdapter(ArrayAdapter<String> headers) {
        this.headers = headers;
    }

    /**
     * Appends a section under the given title. The list is refreshed whenever the section's
     * adapter changes.
     */
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
        // Passing the section's notifications on makes the list recount and redraw when that
        // adapter's data changes, without the caller notifying this adapter.
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        for (Map.Entry<String, Adapter> entry : sections.entrySet()) {
            Adapter adapter = entry.getValue();
            // Example: section A with 2 items and B with 3 give rows 0 title A, 1-2 A, 3 title B,
            // 4-6 B; position 4 skips A's span of 3, becomes 1, and returns B's item 0.
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return entry.getKey();
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is kept for title rows, and each section's own types follow in a block, so
        // getItemViewType adds the block's start to the child's type.
        int total = 1;
        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                int childType = adapter.getItemViewType(position - 1);
                // If the first section has one view type, the second section's block starts at 2,
                // so its child type 1 becomes 3; IGNORE_ITEM_VIEW_TYPE passes through unshifted.
                return childType == IGNORE_ITEM_VIEW_TYPE ? IGNORE_ITEM_VIEW_TYPE : type + childType;
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = 0;
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return headers.getView(sectionIndex, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionIndex++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are flat positions, so an item's id shifts whenever rows before it are added or
        // removed.
        return position;
    }
}
