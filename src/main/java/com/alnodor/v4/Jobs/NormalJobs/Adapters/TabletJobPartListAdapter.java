/*
 * Shows a job's parts in a RecyclerView with description, quantity, line cost and status, and
 * shades the rows whose part is in selectedParts. Both lists are held by reference. A caller that
 * edits selectedParts and then notifies the adapter changes which rows are highlighted.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;

public class TabletJobPartListAdapter extends RecyclerView.Adapter<TabletJobPartListAdapter.MyViewHolder> {

    public ArrayList<JobPartDetails> jobParts = new ArrayList<>();
    public ArrayList<JobPartDetails> selectedParts = new ArrayList<>();
    Context context;

    public TabletJobPartListAdapter(Context context, ArrayList<JobPartDetails> jobparts, ArrayList<JobPartDetails> selectedParts) {
        this.context = context;
        this.jobParts = jobparts;
        this.selectedParts = selectedParts;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView quantityView;
        TextView unitCostView;
        TextView statusView;
        RelativeLayout rowLayout;

        public MyViewHolder(View view) {
            super(view);
            descriptionView = view.findViewById(R.id.descriptionView);
            quantityView = view.findViewById(R.id.quantityView);
            unitCostView = view.findViewById(R.id.unitcostView);
            statusView = view.findViewById(R.id.statusView);
            rowLayout = view.findViewById(R.id.ll_listitem);
        }
    }

    @Override
    public TabletJobPartListAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.jobpart_list_row, viewGroup, false);

        return new TabletJobPartListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TabletJobPartListAdapter.MyViewHolder holder, int position){
        JobPartDetails jpd = jobParts.get(position);
        // Read on every bind, and placed in front of the cost.
        final String currencyChar = GeneralMethods.getPreferenceString(context, "currencychar");

        try {
            holder.descriptionView.setText(jpd.getDescription());
            holder.quantityView.setText(String.valueOf(jpd.getQuantity()));

            // The cost column shows unit cost times quantity, not the unit cost. For example, 2.5
            // times 4 gives 10.0 before roundTo2dp.
            double totalcost = jpd.getUnitcost() * jpd.getQuantity();
            holder.unitCostView.setText(currencyChar + String.valueOf(GeneralMethods.roundTo2dp(totalcost)));

            String status = "";
            // Only the exact value "On_Order" is replaced by the localized string; any other
            // status is shown as stored.
            if ("On_Order".equals(jpd.getStatus())) {
                status = context.getString(R.string.onorder);
            } else {
                status = jpd.getStatus();
            }
            holder.statusView.setText(status);

        } catch (Exception ex) {
            // A failure part way through leaves the earlier fields set and the later ones with
            // text from the holder's earlier use. The background below is set either way.
            Log.d("TabJobPartList", "Error getting on part value");
        }

        // contains compares with JobPartDetails.equals. Both branches set a colour, so a recycled
        // row does not keep the background from its previous position.
        if (selectedParts.contains(jobParts.get(position))) {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_light));
        } else {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return jobParts.size();
    }
}
