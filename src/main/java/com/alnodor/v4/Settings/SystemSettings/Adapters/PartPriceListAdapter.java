/*
 * Backs a RecyclerView list of parts that shows each part's description and can be narrowed by a
 * text filter. The full list stays in allParts, while displayedParts holds what is on screen.
 * Filtering runs over allParts and publishes a de-duplicated list into displayedParts, then posts
 * the new item count on the bus. Row taps are passed to the ClickListener as adapter positions.
 */
package com.alnodor.v4.Settings.SystemSettings.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.SelectableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Recycler view adapter for parts selection list.
 */
public class PartPriceListAdapter extends SelectableAdapter<PartPriceListAdapter.ViewHolder> implements android.widget.Filterable {
    //Backing data for adapter
    public ArrayList<PartDetails> displayedParts = new ArrayList<>();
    /**
     * Starts as the same list object as displayedParts. Only a filter result replaces
     * displayedParts with a separate list.
     */
    public ArrayList<PartDetails> allParts = new ArrayList<>();
    public HashMap<Integer, String> labels = new HashMap<>();
    private Context context;
    private PartPriceListFilter filter = new PartPriceListFilter();
    //Listener
    private ViewHolder.ClickListener clickListener;
    /**
     * Holds the most recently created holder.
     */
    private ViewHolder currentHolder;

    /**
     * Initializes the adapter.
     *
     * @param parts list of parts selected.
     */
    public PartPriceListAdapter(Context context, ArrayList<PartDetails> parts, ViewHolder.ClickListener clickListener) {
        // Both fields point at the caller's list, so until a filter runs, changes made to that
        // list show directly.
        this.displayedParts = parts;
        this.allParts = parts;
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Creates a ViewHolder for a list row.
     *
     * @param parent The {@link ViewGroup} the new row belongs to.
     * @param i      The view type of the new row.
     * @return the new ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with no parent, so full-width layout parameters are set by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_listitem_settings_titles, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        currentHolder = new ViewHolder(view, clickListener);
        return currentHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
       // Position i indexes the filtered list, not allParts.
       viewHolder.listText.setText(displayedParts.get(i).getDescription());
    }


    @Override
    public int getItemCount() {
        return displayedParts == null ? 0 : displayedParts.size();
    }


    @Override
    public Filter getFilter() {
        return filter;
    }



    /**
     * Returns the number of displayed parts; for example, 3 parts gives 3 and an empty list gives
     * 0.
     */
    public int getLastVisibleItemId() {
        if (displayedParts.isEmpty()) {
            return 0;
        } else {
            return displayedParts.size();
        }
    }

    /**
     * Class to represent each row of the list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ClickListener listener;
        public TextView listText;
        ImageView dragHandle;
        public LinearLayout genericLayout;

        public ViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            listText = (TextView) itemView.findViewById(R.id.listText);
            dragHandle = (ImageView) itemView.findViewById(R.id.dragHandle);
            genericLayout = (LinearLayout) itemView.findViewById(R.id.genericLayout);
            // Hidden once here, when the holder is built, so no row of this list shows a drag
            // handle.
            dragHandle.setVisibility(View.GONE);
            genericLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's current adapter position, which is RecyclerView.NO_POSITION
                // if the row has been removed.
                listener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * Interace for listener
         */
        public interface ClickListener {
            void onItemClick(int position);
        }
    }

    /**
     * Custom filter
     */
    private class PartPriceListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-cased so matching ignores case. An empty constraint matches every part, and a
            // null constraint throws.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<PartDetails> list = allParts;
            int count = list.size();
            final ArrayList<PartDetails> nlist = new ArrayList<PartDetails>(count);
            String filterableDescription;
            String filterableManufacturerNo;

            for (int i = 0; i < count; i++) {
                filterableDescription = list.get(i).getDescription();
                filterableManufacturerNo = list.get(i).getManufacturerNo();
                // A part stays if either its description or its manufacturer number contains the
                // text, and both must be non-null. For example, "pump" keeps a part described as
                // "Drain Pump".
                if (filterableDescription.toLowerCase().contains(filterString) || filterableManufacturerNo.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values is the new list built in performFiltering, so clearing it below
            // leaves allParts untouched.
            displayedParts = (ArrayList<PartDetails>) results.values;
            if (displayedParts != null) {
                // Duplicates are dropped using PartDetails equals/hashCode. The result keeps the
                // order of the filtered list.
                Set<PartDetails> linkedHashSet = new LinkedHashSet<>();
                linkedHashSet.addAll(displayedParts);

                displayedParts.clear();
                displayedParts.addAll(linkedHashSet);
            }
            // The count is read after notifying. If reading it fails, the event still goes out
            // with 0.
            notifyDataSetChanged();
            int itemsCount = 0;
            try {
                itemsCount =displayedParts.size();
            }
            catch (Exception exec)
            {

            }finally {
                update(itemsCount);
            }
        }
    }

    /**
     * Tells bus subscribers how many parts now show, tagged with the sender name.
     */
    private void update(int itemCount) {
        AndroidBusProvider.getInstance().post(new SendPartDetailsEvent("MultiSelectRecyclerView",itemCount));
    }
}
