/*
 * Shows purchase order line items in a RecyclerView, each row with a description and manufacturer
 * number, and reports taps on a row's part layout to the caller by adapter position. The
 * useJobParts flag picks the source: when true, rows come from jobParts, otherwise from the
 * partDetails list given to the constructor. getItemCount and onBindViewHolder both read that
 * flag, so the count and the binding stay on the same list.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.R;
import com.couchbase.lite.util.Log;

import java.util.ArrayList;

public class PurchaseOrderItemsAdapter extends RecyclerView.Adapter<PurchaseOrderItemsAdapter.ViewHolder> {

    private ViewHolder.ClickListener clickListener;
    /**
     * The constructor replaces this with the caller's list by reference, without copying it.
     */
    private ArrayList<PartDetails> partDetails = new ArrayList<>();
    private ArrayList<JobPartDetails> jobParts  = new ArrayList<>();
    /**
     * Defaults to false and no method here sets it, so jobParts, created empty, is only shown if
     * code in the same package sets the flag to true.
     */
    Boolean useJobParts = false;

    public PurchaseOrderItemsAdapter(ArrayList<PartDetails> partDetails, ViewHolder.ClickListener clickListener) {
        this.partDetails = partDetails;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (useJobParts) {
            JobPartDetails detail = jobParts.get(position);
            holder.descriptionView.setText(DBHelper.nullToEmpty(detail.getDescription()));

            // A failure reading or setting the manufacturer number is only logged, and the
            // description stays set.
            try {
                holder.manufacturerNoView.setText(DBHelper.nullToEmpty(detail.getManufacturer_no()));
            } catch (Exception ex) {
                Log.d("CBLite", ex.getMessage());
            }

        } else {

            PartDetails detail = partDetails.get(position);
            holder.descriptionView.setText(DBHelper.nullToEmpty(detail.getDescription()));

            try {
                holder.manufacturerNoView.setText(DBHelper.nullToEmpty(detail.getManufacturerNo()));
            } catch (Exception ex) {
                Log.d("CBLite", ex.getMessage());
            }
        }
    }

    @Override
    public PurchaseOrderItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.purchase_order_item_listrow, viewGroup, false);

        return new ViewHolder(v, clickListener);
    }

    @Override
    public int getItemCount() {
        if (useJobParts) {
            return jobParts.size();
        } else {
            return partDetails.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView;
        public TextView manufacturerNoView;
        public Button quantityButton;
        public LinearLayout partLayout;
        private ClickListener clickListener;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            descriptionView = itemView.findViewById(R.id.partdescriptionView);
            manufacturerNoView = itemView.findViewById(R.id.partManufacturerNo);
            quantityButton = itemView.findViewById(R.id.quantity);

            partLayout = itemView.findViewById(R.id.partLayout);
           // The listener sits on the inner partLayout, not the whole row, so taps outside that
           // layout are not reported. The position passed is RecyclerView.NO_POSITION while the
           // row is pending removal.
           partLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   clickListener.onItemClick2(getAdapterPosition());
               }
            });
        }

        public interface ClickListener {
            public void onItemClick2(int position);
        }
    }
}
