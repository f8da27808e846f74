/*
 * Lists the job parts to be fulfilled as cards, each with its own nested list of stock locations
 * driven by AvailablePartLocationAdapter. Binding a card fills in the part's text, looks up its
 * locations, writes an initial supplier-order quantity and summary onto the part, and attaches a
 * child adapter that shares the card's summary view and the part object. The child adapter's
 * clicks then update that same JobPartDetails, so jobParts carries the chosen stock and order
 * quantities and allocations. A show more / show less label switches the child between three rows
 * and all rows.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartAvailableLoationResponse;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipleFulfillPartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Locations per part, keyed by the setting part id followed directly by the card position, as
     * one string. It must hold a list for every card, because onBindViewHolder iterates the result
     * without a null check.
     */
    private HashMap<String, List<PartAvailableLoationResponse.AvailableLocations.Locations>> partLocationsMap;
    /**
     * Public so callers can read the parts back after the child adapters have written quantities
     * and allocations into them.
     */
    public ArrayList<JobPartDetails> jobParts;

    public MultipleFulfillPartAdapter(HashMap<String, List<PartAvailableLoationResponse.AvailableLocations.Locations>> partLocationsMap, Context context, ArrayList<JobPartDetails> jobParts) {
        this.context = context;
        this.jobParts = jobParts;
        this.partLocationsMap = partLocationsMap;
    }

    @Override
    public int getItemCount() {
        return this.jobParts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder qHolder, int position) {

        final JobPartDetails jobPartDetails = jobParts.get(position);
        final ViewHolder holder = (ViewHolder) qHolder;
        holder.partName.setText(jobPartDetails.getDescription());
        // A null or blank manufacturer number is replaced with the not-available string in the
        // part object itself, not only on screen.
        if (DBHelper.nullToEmpty(jobPartDetails.getManufacturer_no()).equals("")) {
            jobPartDetails.setManufacturer_no(context.getString(R.string.notavailable));
        }
        holder.manufacturerNoView.setText(jobPartDetails.getManufacturer_no());
        holder.partQty.setText(String.valueOf(jobPartDetails.getQuantity()));
        final int settingpartId = jobPartDetails.getSettingpartId();
        // Example of the key: setting part id 42 at position 3 gives "423".
        final List<PartAvailableLoationResponse.AvailableLocations.Locations> locations = this.partLocationsMap.get(String.valueOf(settingpartId) + position);
        // With nothing selected the whole part quantity is ordered from the supplier. Selections
        // already held in the locations (a card bound again after scrolling back) keep their
        // summary and remaining order quantity.
        holder.stockPartValue.setText(jobPartDetails.getQuantity() +" part(s) will be ordered from supplier");
        jobPartDetails.setRemainingpo_qty(jobPartDetails.getQuantity());
        // Example: 5 required and 2 chosen in total across the locations gives "2.0 part(s) will
        // be install and 3.0 part(s) will be ordered from supplier" and remainingpo_qty 3. With
        // all 5 chosen, only the installed count is shown.
        double selectedQty = 0;
        for (PartAvailableLoationResponse.AvailableLocations.Locations location : locations) {
            selectedQty += location.getSelectedqty();
        }
        if (selectedQty != 0) {
            selectedQty = GeneralMethods.roundTo2dp(selectedQty);
            double remainingPo = GeneralMethods.roundTo2dp(jobPartDetails.getQuantity() - selectedQty);
            holder.stockPartValue.setText(selectedQty + " part(s) will be install" + (remainingPo != 0 ? " and " + remainingPo + " part(s) will be ordered from supplier" : ""));
            jobPartDetails.setRemainingpo_qty(remainingPo);
        }
        final LinearLayoutManager mLayoutManager;

        holder.locationList.setHasFixedSize(true);
        AvailablePartLocationAdapter adapter;
        // More than three locations start collapsed to the first three with the toggle visible;
        // three or fewer show every row and hide the toggle.
        if (locations.size() > 3) {
            adapter = new AvailablePartLocationAdapter(context, jobPartDetails, locations, 3, holder.stockPartValue);
            holder.showMoreView.setText(context.getResources().getString(R.string.showmore));
            holder.showMoreView.setVisibility(View.VISIBLE);

        } else {
            adapter = new AvailablePartLocationAdapter(context, jobPartDetails,locations, locations.size(), holder.stockPartValue);
            holder.showMoreView.setVisibility(View.GONE);
        }


        // Each tap builds a new child adapter over the same locations list and part object, so
        // selections stored in the locations carry over between the collapsed and expanded views.
        holder.showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvailablePartLocationAdapter adapter;
                String toggleLabel = holder.showMoreView.getText().toString();

                final AvailablePartLocationAdapter adapter_new = new AvailablePartLocationAdapter(context, holder.stockPartValue);
                List<PartAvailableLoationResponse.AvailableLocations.Locations> new_locations = locations;
                if (adapter_new.locations != null && adapter_new.locations.size() != 0)  {
                    new_locations = adapter_new.locations;
                }


                // The current label decides the direction. While it reads show more, the next
                // adapter shows all rows and the label flips to show less; otherwise it goes back
                // to three rows and show more.
                if (toggleLabel.equalsIgnoreCase(context.getResources().getString(R.string.showmore))) {

                    adapter = new AvailablePartLocationAdapter(context, jobPartDetails, new_locations, new_locations.size(), holder.stockPartValue);
                    holder.showMoreView.setText(context.getResources().getString(R.string.showless));
                } else {

                    adapter = new AvailablePartLocationAdapter(context, jobPartDetails, new_locations, 3, holder.stockPartValue );
                    holder.showMoreView.setText(context.getResources().getString(R.string.showmore));
                }

                holder.locationList.setAdapter(adapter);
            }
        });




        // A new vertical layout manager is set on the nested list on every bind of a card.
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.locationList.setLayoutManager(mLayoutManager);

        holder.locationList.setAdapter(adapter);



    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView partName;
        TextView partQty;
        TextView manufacturerNoView;
        TextView stockPartValue;
        RecyclerView locationList;
        TextView showMoreView;



        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            partName = (TextView) itemView.findViewById(R.id.partname);
            partQty = (TextView) itemView.findViewById(R.id.part_qty);
            manufacturerNoView = (TextView) itemView.findViewById(R.id.manufacturernoView);
            stockPartValue = (TextView) itemView.findViewById(R.id.stockpartValue);
            locationList = (RecyclerView) itemView.findViewById(R.id.locationlistView);
            showMoreView = (TextView) itemView.findViewById(R.id.showmorevalue);


        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View partLocationsView = inflater.inflate(R.layout.multiplefulfillpart_cardview_row, parent, false);

        // Return a new holder instance
        return new ViewHolder(partLocationsView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
