/*
 * Shows a list of PartDetails in a RecyclerView: each row is inflated from
 * purchase_order_item_listrow and shows the part's description and manufacturer number, with null
 * values shown as empty text. The adapter passes its ClickListener to every ViewHolder it creates.
 * Each holder attaches the tap handler to its row's partLayout once, when it is built. A bound row
 * then reports its current adapter position, not the part itself, so the host must look the line
 * up in its own list.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.R;

import java.util.ArrayList;

/**
 * Lists the free-text (non-stock) lines of a purchase order. Tapping a line reports its position
 * to the listener so the host can open the line for editing.
 */
public class PoItemListAdapter extends RecyclerView.Adapter<PoItemListAdapter.ViewHolder> {

    private ArrayList<PartDetails> items;
    private ViewHolder.ClickListener clickListener;

    /**
     * The list is kept by reference, so the host's changes to it show after a notify call.
     */
    public PoItemListAdapter(ArrayList<PartDetails> items, ViewHolder.ClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchase_order_item_listrow, parent, false);
        return new ViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PartDetails item = items.get(position);
        holder.descriptionView.setText(DBHelper.nullToEmpty(item.getDescription()));
        holder.manufacturerNoView.setText(DBHelper.nullToEmpty(item.getManufacturerNo()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the host has any rows
        // without onBindViewHolder being asked for one.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView;
        public TextView manufacturerNoView;
        public LinearLayout partLayout;
        private ClickListener clickListener;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            descriptionView = itemView.findViewById(R.id.partdescriptionView);
            manufacturerNoView = itemView.findViewById(R.id.partManufacturerNo);
            partLayout = itemView.findViewById(R.id.partLayout);
            partLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener is allowed; taps are then ignored.
                    if (ViewHolder.this.clickListener != null) {
                        // The position is read at tap time, not bind time, so a recycled holder
                        // reports the row it now shows; it can be RecyclerView.NO_POSITION (-1)
                        // while the row is being removed.
                        ViewHolder.this.clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Receives the adapter position of the tapped row, which indexes the same list the adapter
         * was given.
         */
        public interface ClickListener {
            void onItemClick(int position);
        }
    }
}
