/*
 * Shows grouped pick lists: one titled row per key, each holding a nested vertical PicklistAdapter
 * over that key's strings. keys sets the row order and the titles by position, while itemsByKey
 * supplies each group's entries. The row count is the map's size, so both are expected to hold the
 * same keys. One click listener is shared by all the nested lists.
 */
package com.alnodor.v4.common.Picklist.Activities.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.R;

import java.util.HashMap;
import java.util.List;

public class PicklistItemListAdapter extends RecyclerView.Adapter<PicklistItemListAdapter.ViewHolder>  {
    private Context context;

    private PicklistAdapter.ViewHolder.ClickListener clickListener;

    /**
     * Maps each group title to its list of "name,partCount" strings.
     */
    private HashMap<String, List<String>> itemsByKey;

    private List<String> keys;
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        RecyclerView itemsList;
        public ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.listTextSystemSettings);
            itemsList = view.findViewById(R.id.picklistitemsList);

        }
    }

    public PicklistItemListAdapter(Context context, HashMap<String, List<String>> itemsByKey, List<String> keys, PicklistAdapter.ViewHolder.ClickListener clickListener) {
        this.context = context;
        this.itemsByKey = itemsByKey;
        this.keys = keys;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A key absent from the map yields null; items.size() then throws inside the try, so the
        // title is set but the nested list keeps whatever adapter it had.
        List<String> items =  itemsByKey.get(keys.get(position));
        try {
            holder.titleText.setText(keys.get(position));
            PicklistAdapter adapter = new PicklistAdapter(context, items, items.size(), clickListener);
            RecyclerView.LayoutManager itemLayoutMgr = new LinearLayoutManager(context);
            ((LinearLayoutManager)itemLayoutMgr).setOrientation(LinearLayoutManager.VERTICAL);
            // Not fixed size, since groups hold different numbers of entries.
            holder.itemsList.setHasFixedSize(false);
            holder.itemsList.setLayoutManager(itemLayoutMgr);
            holder.itemsList.setAdapter(adapter );



        } catch (Exception ex) {

        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stocklocation_picklistrow, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return itemsByKey.size();
    }

}
