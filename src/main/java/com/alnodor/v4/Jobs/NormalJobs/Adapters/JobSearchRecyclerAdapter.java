/*
 * Lists parts in a RecyclerView, each row showing the part's description and manufacturer number.
 * The adapter has no constructor that fills the public parts field, so it must be assigned before
 * the RecyclerView asks for the count or binds a row, since both read it directly.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.R;

import java.util.ArrayList;

public class JobSearchRecyclerAdapter extends RecyclerView.Adapter<JobSearchRecyclerAdapter.ViewHolder> {

    /**
     * Rows are read straight from this list by position.
     */
    public ArrayList<PartDetails> parts;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.descriptionView.setText(parts.get(position).getDescription());
        holder.manufacturerNoView.setText(parts.get(position).getManufacturerNo());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.systempart_listrow, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView descriptionView;
        public TextView manufacturerNoView;


        public ViewHolder(View v) {
            super(v);
            descriptionView = (TextView) v.findViewById(R.id.partdescriptionView);
            manufacturerNoView = (TextView) v.findViewById(R.id.partManufacturerNo);

            // The whole row view is registered as the click target of its holder.
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();


        }

    }

}
