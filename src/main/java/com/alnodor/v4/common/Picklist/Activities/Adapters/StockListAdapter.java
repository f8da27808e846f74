/*
 * Shows the cards inside one date row, where each item of a mixed list is a stock location, a
 * supplier branch or a work address. Each card holds a name, an optional image, an action text and
 * a nested PartListAdapter of its parts. The item's type is found by trying a cast to each type in
 * turn. Tapping the action text sends the adapter position and the whole items list to the
 * ClickListener supplied by EngineerPartListAdapter.
 */
package com.alnodor.v4.common.Picklist.Activities.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.Workaddress;
import com.alnodor.v4.R;
import com.alnodor.v4.SimpleDividerItemDecoration;
import com.alnodor.v4.common.Picklist.Activities.Model.Branch;
import com.alnodor.v4.common.Picklist.Activities.Model.Locations;
import com.alnodor.v4.common.SmartImage.SmartImageView;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter extends RecyclerView.Adapter<StockListAdapter.ViewHolder> {
    private Context context;
    /**
     * Returned by getItemCount instead of items.size(); EngineerPartListAdapter passes the size of
     * the list it builds.
     */
    private int count = 0;
    List<Object> items = new ArrayList<>();

    private PartListAdapter partAdapter;
    private Boolean scanMode = false;

    private ViewHolder.ClickListener clickListener;

    public StockListAdapter(List<Object> items, Context context, int count, Boolean scanMode, ViewHolder.ClickListener clickListener) {
        this.context = context;
        this.count = count;
        this.items = items;
        this.scanMode = scanMode;
        this.clickListener = clickListener;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText, partText;
        RecyclerView partList;
        SmartImageView image;
        List<Object> itemList = new ArrayList<>();

        private ClickListener listener;
        public ViewHolder(View view, ClickListener clickListener, List<Object> items) {
            super(view);
            this.listener = clickListener;
            this.itemList = items;
            image = view.findViewById(R.id.stockimage);
            nameText = view.findViewById(R.id.stockValue);
            partList = view.findViewById(R.id.partlistView);
            partText = view.findViewById(R.id.parttextValue);
            // Only the action text is wired to the listener; it passes the row's current position
            // and the list given to the holder.
            partText.setOnClickListener(v -> {
                listener.onItemClick(getAdapterPosition(), items);
            });
        }


        @Override
        public void onClick(View v) {
            if(listener != null) {
                listener.onItemClick(getAdapterPosition(), itemList);
            }
        }

        /**
         * Gets the whole list along with the position, so the handler can read the tapped item
         * from it.
         */
        public interface ClickListener {
            void onItemClick(int position, List<Object> items);
        }
    }

    @Override
    public void onBindViewHolder(final StockListAdapter.ViewHolder holder, final int position) {
        // Each item is either a stock location, a supplier branch or a work address
        Locations stocks = null;
        com.alnodor.v4.common.Picklist.Activities.Model.Branch branches = null;
        Workaddress address = null;
        LinearLayoutManager partLayoutMgr;
        try {
            // Each cast has its own try, so a failed cast leaves that variable null and only the
            // matching type is set. For an item of any other type all three stay null, and the
            // work-address path runs with a null address whose inner try absorbs the failure.
            stocks = (Locations) items.get(position);
        } catch (Exception ex) {

        }

        try {
            branches = (Branch) items.get(position);
        } catch (Exception ex) {

        }

        try {
            address = (Workaddress) items.get(position);
        } catch (Exception ex) {

        }

        try {
            partLayoutMgr= new LinearLayoutManager(context);
            partLayoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
            // Starts as an empty adapter, so a branch or address card whose inner step fails still
            // gets a list with no rows.
            partAdapter = new PartListAdapter(context);
            // The scan text is used only in scan mode for stock locations; branches and addresses
            // always start with the pickup text, which later steps may clear.
            if (scanMode && stocks != null) {
                holder.partText.setText(context.getString(R.string.scanparts));
            } else {
                holder.partText.setText(context.getString(R.string.pickupparts));
            }
            // A missing or non-numeric userId makes parseInt throw; the outer catch then skips the
            // rest of the bind, including setting the part list adapter.
            int userId = Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"));
            int stockLocationId = DBHelper.getEngineerStockLocationId(userId);
            if (stocks != null) {
                holder.nameText.setText(stocks.getLocationname());
                // Stock locations hide the checkbox and pass their parsed id as the index. For
                // example, when the engineer's location id is 12, a card whose stocklocationid is
                // "12" gets an empty action text.
                partAdapter = new PartListAdapter(context, stocks.getParts(), stocks.getParts().size(), scanMode, Integer.parseInt(stocks.getStocklocationid()), true);
                // No action text for the engineer's own location or an empty one
                if (stockLocationId == Integer.parseInt(stocks.getStocklocationid()) || stocks.getParts().size() == 0) {
                    holder.partText.setText("");

                }
            } else if (branches != null) {
                try {
                    // The supplier card tries to load a static map into the image and then sets
                    // the supplierlocation drawable on it; a failure in either step is swallowed
                    // so the name and parts still bind.
                    GeneralMethods.loadStaticMap((Activity)context, "1 Example Street,Sampletown,000000", holder.image);
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.supplierlocation));
                } catch (Exception ex) {

                }
                try {
                    holder.nameText.setText(branches.getSupplier_name() + " - " + branches.getBranches_name());
                    partAdapter = new PartListAdapter(context, branches.getParts(), branches.getParts().size(), scanMode, 0, false);
                    if (branches.getParts().size() == 0) {
                        holder.partText.setText("");
                    }
                } catch (Exception ex) {

                }
            } else {
                try {
                    GeneralMethods.loadStaticMap((Activity)context, "1 Example Street,Sampletown,000000", holder.image);
                } catch (Exception ex) {

                }
                try {
                    holder.nameText.setText(address.getWname());
                    partAdapter = new PartListAdapter(context, address, scanMode, 0);

                } catch (Exception ex) {

                }
            }


            holder.partList.setHasFixedSize(false);
            holder.partList.setLayoutManager(partLayoutMgr);
            // Recycled holders keep their decorations, so adding one only when none exist avoids
            // stacked dividers.
            if (holder.partList.getItemDecorationCount() == 0) {
                holder.partList.addItemDecoration(new SimpleDividerItemDecoration(context));
            }

            holder.partList.setAdapter(partAdapter );

        } catch (Exception ex) {

        }

    }

    @NonNull
    @Override
    public StockListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_partoperation_cardview, parent, false);

        return new ViewHolder(view, clickListener, items);
    }

    @Override
    public int getItemCount() {
        return count;
    }

}
