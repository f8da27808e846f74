/*
 * Shows a flat list of strings, each split into a name and an optional part count, and reports
 * taps on a row's card to a ClickListener with the row's adapter position. PicklistItemListAdapter
 * creates one of these per group and passes each the same listener. The position received is
 * therefore within that group's list, not across all groups.
 */
package com.alnodor.v4.common.Picklist.Activities.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.R;

import java.util.List;

public class PicklistAdapter  extends RecyclerView.Adapter<PicklistAdapter.ViewHolder> {
    private Context context;
    private int total=0;
    private List<String> items;
    /**
     * Handed to every ViewHolder in onCreateViewHolder; the holders call it, the adapter does not.
     */
    private PicklistAdapter.ViewHolder.ClickListener clickListener;
    public  static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ClickListener listener;
        public TextView nameText;
        public TextView partCountText;
        private CardView cardView;
        public ViewHolder(View view, ClickListener clickListener) {
            super(view);

            this.listener = clickListener;
            nameText = view.findViewById(R.id.listTextSystemSettings);
            partCountText = view.findViewById(R.id.partcountView);
            cardView = view.findViewById(R.id.userpicklistCardview);
            // Card taps report getAdapterPosition(), the row's current position in this adapter at
            // tap time.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(getAdapterPosition());
                }
            });

        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * Receives only a position, so the handler needs its own access to the list to know which
         * item was tapped.
         */
        public interface ClickListener {
            void onItemClick(int position);
        }
    }

    public PicklistAdapter(Context context, List<String> items, int total, PicklistAdapter.ViewHolder.ClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.total= total;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            // Each item is "name,partCount"
            String itemValue = items.get(position);
            // "Boiler,3" shows "Boiler" and "Number of parts: 3". A count of "0" leaves the count
            // text empty. An entry with no comma throws on itemValues[1], which is caught, so
            // only the name is shown. A name that contains commas shifts the count field.
            String[] itemValues = itemValue.split(",");
            holder.nameText.setText(itemValues[0]);
            // Cleared first because holders are recycled: a row whose count is "0" would otherwise
            // keep the count text of the row bound before it.
            holder.partCountText.setText("");
            if(!itemValues[1].equals("0")) {
                holder.partCountText.setText("Number of parts: " + itemValues[1]);
            }
        } catch (Exception ex) {

        }


    }

    @NonNull
    @Override
    public PicklistAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.userpick_list_row, parent, false);

        return new PicklistAdapter.ViewHolder(view, clickListener);
    }

    @Override
    public int getItemCount() {
        // The row count is the size of items, which must not be null.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
