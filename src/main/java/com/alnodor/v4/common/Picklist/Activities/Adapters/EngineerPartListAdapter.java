/*
 * Shows one row per Dates entry, each with a relative-day heading and a nested vertical list
 * driven by StockListAdapter. On every bind it gathers that date's stock locations, supplier
 * branches and work addresses into one mixed list. It tags each part or address with the outer row
 * position and hands the list, the scan mode and the shared click listener to a new
 * StockListAdapter. A failure while binding is logged and that row's nested list is cleared.
 */
package com.alnodor.v4.common.Picklist.Activities.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.Workaddress;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Picklist.Activities.Model.Branch;
import com.alnodor.v4.common.Picklist.Activities.Model.Dates;
import com.alnodor.v4.common.Picklist.Activities.Model.Locations;
import com.alnodor.v4.common.Picklist.Activities.Model.Parts;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;

public class EngineerPartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data; its size is the row count and each adapter position indexes it directly.
     */
    private List<Dates> dates;
    private Context context;
    private Boolean scanMode = false;
    private StockListAdapter stockListAdapter;

    /**
     * Passed unchanged to every nested StockListAdapter, so taps from all date rows reach this one
     * handler.
     */
    private StockListAdapter.ViewHolder.ClickListener clickListener;
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public RecyclerView stockList;
        public ViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.dateValue);
            stockList = view.findViewById(R.id.stocklistView);
        }
    }

    public EngineerPartListAdapter(Context context, Boolean scanMode, List<Dates> dates, StockListAdapter.ViewHolder.ClickListener clickListener) {
        this.context = context;
        this.dates = dates;
        this.scanMode = scanMode;
        this.clickListener = clickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Fetched outside the try, so an out-of-range position throws instead of being logged.
            Dates date = dates.get(position);
        try {
            ViewHolder partHolder = (ViewHolder) holder;
            String formattedDate = GeneralMethods.formatRelativeDay(date.getDate());
            partHolder.dateText.setText(formattedDate);

            partHolder.stockList.setHasFixedSize(true);
            // Each group starts as an empty list, so a date with no stock, supplier or work
            // address adds nothing to the combined list rather than a null.
            List<Locations> locations = new ArrayList<>();
            List<Branch> branches = new ArrayList<>();
            List<Workaddress> workaddress = new ArrayList<>();
            // Tag every part with the date row it belongs to
            if (date.getStock() != null) {
                locations = date.getStock().getLocations();
                for (int i = 0; i < locations.size(); i++) {
                    for (Parts parts : locations.get(i).getParts()) {
                        parts.setPosition(position);
                    }
                }
            }


            if (date.getSupplier() != null) {
                branches = date.getSupplier().getBranch();
                for (int i = 0; i < branches.size(); i++) {
                    for (Parts parts : branches.get(i).getParts()) {
                        parts.setPosition(position);
                    }
                }
            }

            if (date.getWorkaddress() != null) {
                workaddress = date.getWorkaddress();
                for (int i = 0; i < workaddress.size(); i++) {
                    // Work addresses carry the tag themselves, since each one is shown as a single
                    // part row.
                    workaddress.get(i).setPosition(position);
                }
            }
            // The order here is the display order of the nested list: a date with two locations,
            // one branch and one address shows the locations at positions 0 and 1, the branch at 2
            // and the address at 3.
            List<Object> list = new ArrayList();
            list.addAll(locations);
            list.addAll(branches);
            list.addAll(workaddress);

            // The count passed is the combined size, which StockListAdapter returns as its row
            // count.
            stockListAdapter = new StockListAdapter(list, context, list.size(), scanMode, clickListener);
            RecyclerView.LayoutManager partLayoutMgr = new LinearLayoutManager(context);
            ((LinearLayoutManager) partLayoutMgr).setOrientation(LinearLayoutManager.VERTICAL);
            partHolder.stockList.setLayoutManager(partLayoutMgr);
            partHolder.stockList.setAdapter(stockListAdapter );


       } catch (Exception ex) {
            Log.e("EngineerPartListAdapter", "Failed to bind date row at " + position, ex);
            // Clearing the adapter stops a recycled holder from still showing the nested list of
            // the date it last displayed.
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).stockList.setAdapter(null);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_partoperation_listrow, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
