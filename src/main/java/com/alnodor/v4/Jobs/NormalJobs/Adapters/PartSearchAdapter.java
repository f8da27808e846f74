/*
 * Shows part search results in a RecyclerView with one row layout, drawing from one of two lists
 * chosen at construction: stock-location parts when useStockLocations is true, plain part details
 * otherwise. getItemCount and onBindViewHolder both branch on that same flag, so the row count and
 * each bound item come from the same list. Each row shows description, manufacturer number and
 * quantity, with null text turned into empty strings.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.StockLocationPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.R;
import com.couchbase.lite.util.Log;

import java.util.ArrayList;

public class PartSearchAdapter extends RecyclerView.Adapter<PartSearchAdapter.ViewHolder> {

    private ArrayList<PartDetails> partList = new ArrayList<>();
    private ArrayList<StockLocationPartDetails> stockLocationParts = new ArrayList<>();
    /**
     * No method here changes it after construction. The no-argument constructor leaves it false
     * with both lists empty, so that adapter shows zero rows.
     */
    private boolean useStockLocations;

    public PartSearchAdapter() {
    }

    /**
     * Both lists are stored by reference rather than copied, so the caller's later edits show up
     * after the next notify call.
     */
    public PartSearchAdapter(ArrayList<PartDetails> partList,
                             ArrayList<StockLocationPartDetails> stockLocationParts,
                             boolean useStockLocations) {
        this.partList = partList;
        this.stockLocationParts = stockLocationParts;
        this.useStockLocations = useStockLocations;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (useStockLocations) {
            StockLocationPartDetails detail = stockLocationParts.get(position);
            holder.descriptionView.setText(DBHelper.nullToEmpty(detail.getDescription()));

            // A failure reading or setting the manufacturer number is only logged; the description
            // set above stays in place.
            try {
                holder.manufacturerNoView.setText(DBHelper.nullToEmpty(detail.getManufacturer_no()));
            } catch (Exception ex) {
                Log.d("CBLite", ex.getMessage());
            }

            // If reading or showing the quantity throws, the button falls back to showing 1, so
            // the row does not keep a quantity from the holder's earlier use.
            try {
                holder.quantityButton.setText(String.valueOf(detail.getQuantity()));
            } catch (Exception ex) {
                holder.quantityButton.setText("1");
                Log.d("PartSearchadapter", ex.getMessage());
            }

        } else {

            PartDetails detail = partList.get(position);
            holder.descriptionView.setText(DBHelper.nullToEmpty(detail.getDescription()));

            try {
                holder.manufacturerNoView.setText(DBHelper.nullToEmpty(detail.getManufacturerNo()));
            } catch (Exception ex) {
                Log.d("CBLite", ex.getMessage());
            }

            try {
                holder.quantityButton.setText(String.valueOf(detail.getQuantity()));
            } catch (Exception ex) {
                holder.quantityButton.setText("1");
                Log.d("PartSearchadapter", ex.getMessage());
            }
        }
    }

    @Override
    public PartSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while RecyclerView itself adds the view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.systempart_listrow, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (useStockLocations) {
            return stockLocationParts.size();
        } else {
            return partList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView;
        public TextView manufacturerNoView;
        public Button quantityButton;

        public ViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.partdescriptionView);
            manufacturerNoView = itemView.findViewById(R.id.partManufacturerNo);
            quantityButton = itemView.findViewById(R.id.quantity);
        }

    }
}
