/*
 * RecyclerView adapter that lists jobs and estimates with their descriptions. A row with a
 * non-zero id shows a label built from the job or estimate string resource plus " No: ", followed
 * by the id. A row whose id is 0 shows its type value as the label and no number.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateDetails;
import com.alnodor.v4.R;

import java.util.List;

public class JobEstimateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This field is public, so callers can change the list directly. RecyclerView shows such
     * changes only after the adapter is notified.
     */
    public List<EstimateDetails> estimates;

    private int mode = 0;
    private Context context;


    public JobEstimateListAdapter(Context context, List<EstimateDetails> estimateList, int mode) {

        this.context = context;

        this.estimates = estimateList;

        this.mode = mode;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView typeNoValueView, descriptionView, typeNoLabelView;

        public ViewHolder(View v) {
            super(v);

            typeNoValueView = v.findViewById(R.id.typenoValue);
            descriptionView = v.findViewById(R.id.descriptionView);
            typeNoLabelView = v.findViewById(R.id.typenoView);
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_estimate_listrow, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any failure is swallowed. The row then keeps whatever the
        // recycled holder last showed.
        try {

            ViewHolder vh = (ViewHolder) holder;

            // An id of 0 marks an entry without a number: its type value becomes the label and the
            // number field is blanked.
            if (estimates.get(position).getId() == 0) {

                vh.typeNoValueView.setText("");

                vh.typeNoLabelView.setText(estimates.get(position).getTypeValue());

            } else {

                // Only an exact match with Types.JOBS.toString() gives the job label. Any other
                // type value, including null, gets the estimate label.
                if (Types.JOBS.toString().equals(estimates.get(position).getTypeValue())) {

                    vh.typeNoLabelView.setText(context.getString(R.string.job_text) + " No: ");

                } else {

                    vh.typeNoLabelView.setText(context.getString(R.string.estimate_text) + " No: ");
                }

                vh.typeNoValueView.setText(String.valueOf(estimates.get(position).getId()));
            }

            vh.descriptionView.setText(estimates.get(position).getDescription());

        } catch (Exception e) {


        }

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        if (estimates == null) {
            return 0;
        }
        return estimates.size();
    }

    @Override
    public long getItemId(int i) {

        // The position doubles as the item id.
        return i;
    }

}
