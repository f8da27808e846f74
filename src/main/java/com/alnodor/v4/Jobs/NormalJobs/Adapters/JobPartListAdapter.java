/*
 * Shows a job's parts in a RecyclerView, each row giving the description, status and quantity, and
 * highlights the rows whose part is also in selectedParts. Both lists are the references passed to
 * the constructor, so changes made to them elsewhere show up on the next bind.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.couchbase.lite.util.Log;

import java.util.ArrayList;

public class JobPartListAdapter extends RecyclerView.Adapter<JobPartListAdapter.MyViewHolder> {

    Context context;
    public ArrayList<JobPartDetails> jobParts = new ArrayList<>();
    /**
     * Parts to highlight; membership is tested with contains, so it relies on JobPartDetails
     * equality.
     */
    public ArrayList<JobPartDetails> selectedParts = new ArrayList<>();

    public JobPartListAdapter(Context context, ArrayList<JobPartDetails> jobParts, ArrayList<JobPartDetails> selectedParts) {
        this.context = context;
        this.jobParts = jobParts;
        this.selectedParts = selectedParts;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JobPartDetails part = jobParts.get(position);

        // A failure while setting the texts is only logged; the highlight below is still applied.
        try {
            holder.descriptionView.setText(part.getDescription());
            // A null status is shown as an empty string.
            holder.statusView.setText(DBHelper.nullToEmpty(part.getStatus()));
            holder.quantityView.setText(String.valueOf(part.getQuantity()));
        } catch(Exception ex) {
            Log.d("JobpartlistAdapter","Error getting on requested datetime");
        }

        // Both colours are set explicitly, so a recycled row never keeps the highlight of its
        // previous part.
        if(selectedParts.contains(jobParts.get(position)))
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.grey_light));
        else
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jobpart_list_row,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return jobParts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView descriptionView;
        TextView quantityView;
        TextView statusView;
        LinearLayout rowLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.descriptionView);
            quantityView = (TextView) itemView.findViewById(R.id.qtyView);
            statusView = (TextView) itemView.findViewById(R.id.statusView);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.ll_listitem);
        }
    }
}
