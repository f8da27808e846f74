/*
 * Binds a list of estimates and jobs into RecyclerView rows showing a type label, a number, a
 * description, a date and a next-visit status. onCreateViewHolder inflates one row layout and
 * caches its text views; onBindViewHolder fills them from the item at the given position and
 * catches every exception it meets, so one failing item does not stop the rest of the list
 * binding.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateDetails;
import com.alnodor.v4.R;

import java.util.List;

public class TabletJobEstimateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<EstimateDetails> estimates;
    private int mode = 0;
    public TabletJobEstimateListAdapter(Context context, List<EstimateDetails> estiamtes, final int mode) {
        this.context = context;
        this.estimates = estiamtes;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        if (estimates == null) {
            return 0;
        } else {
            return estimates.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception from the cast or either inner block is caught and ignored, leaving the row
        // with whatever text had been set so far, possibly still from a recycled item.
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            try {
                int id = estimates.get(position).getId();
                // An id of 0 shows no number; any other id is shown as is, so 57 shows "57".
                if(id == (0)) {
                    viewHolder.typeNumberView.setText("");
                } else {
                    viewHolder.typeNumberView.setText(String.valueOf(estimates.get(position).getId()));
                }
                viewHolder.descriptionView.setText(estimates.get(position).getDescription());
                viewHolder.dateView.setText(String.valueOf(estimates.get(position).getDateValue()));
                // Only a type value equal to the JOBS constant's string gets the job label; every
                // other value gets the estimate label, both followed by " No: ".
                if(estimates.get(position).getTypeValue().equals(Types.JOBS.toString())) {
                    viewHolder.typeView.setText(context.getString(R.string.job_text) + " No: ");
                } else {
                    viewHolder.typeView.setText(context.getString(R.string.estimate_text) + " No: ");
                }
                // A status equal to the empty string after DBHelper.nullToEmpty shows the
                // no-future-diary-event text; otherwise the status itself is shown.
                if(DBHelper.nullToEmpty(DBHelper.nullToEmpty(estimates.get(position).getNextVisitStatus())).equals("")) {
                    viewHolder.nextVisitView.setText(context.getString(R.string.nofuture_diary_event));
                } else {
                    viewHolder.nextVisitView.setText(estimates.get(position).getNextVisitStatus());
                }
            } catch (Exception e) {

            }
            // The description is set again in its own try, so it is still applied when a later
            // step of the first block threw.
            try {
                viewHolder.descriptionView.setText(estimates.get(position).getDescription());
            } catch (Exception e) {
             }
            } catch (Exception e) {

            }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_estimate_list_row,
                        parent, false);
        ViewHolder viewHolder=  new ViewHolder(view);
        return viewHolder;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the five text views once per created row so each bind only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView, typeNumberView, dateView, typeView, nextVisitView;
        public ViewHolder(View v) {
            super(v);
            typeView = (TextView) v.findViewById(R.id.typeValue);
            descriptionView = (TextView) v.findViewById(R.id.typeDescription);
            typeNumberView = (TextView) v.findViewById(R.id.typenumberValue);
            dateView = (TextView) v.findViewById(R.id.dateValue);
            nextVisitView = (TextView) v.findViewById(R.id.nextvisitstatus);
        }
    }
}
