/*
 * Shows the stock locations that can supply one job part and lets the user pick how many units to
 * take from each. MultipleFulfillPartAdapter builds one instance per part card, sharing that
 * card's summary TextView, the part's JobPartDetails and its list of locations. Each row's plus
 * and minus buttons change that location's selected quantity and recompute the total across all
 * locations. They then write the stock and supplier-order quantities, plus a map of Allocation
 * objects keyed by location id, onto JobPartDetails and rewrite the summary line. Binding only
 * redraws rows from the selected quantities already stored in the locations, so selections survive
 * rebinding and adapter replacement.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.Allocation;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartAvailableLoationResponse;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;

import java.util.HashMap;
import java.util.List;

public class AvailablePartLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of rows shown, set by the caller independently of locations.size(). It must not
     * exceed the list size, because onBindViewHolder reads locations by position.
     */
    private int itemCount = 0;
    /**
     * Summary line that lives in the parent card, not in any row; both buttons rewrite it.
     */
    private final TextView summaryView;
    private Context context;
    /**
     * Part being fulfilled. The click handlers read its required quantity and write stock_qty,
     * remainingpo_qty and the allocation map back onto this same object.
     */
    private JobPartDetails jobPartDetails;

    /**
     * Leaves jobPartDetails and locations null and itemCount at 0, so an adapter made this way
     * reports no rows.
     */
    AvailablePartLocationAdapter (Context context, TextView summaryView) {
        this.context = context;
        this.summaryView = summaryView;

    }
    /**
     * Locations for this part, shared with the caller; each entry's selectedqty holds the user's
     * choice for that location.
     */
    List<PartAvailableLoationResponse.AvailableLocations.Locations> locations;

    AvailablePartLocationAdapter(Context context, JobPartDetails jobPartDetails, List<PartAvailableLoationResponse.AvailableLocations.Locations> locations, int itemCount, TextView summaryView) {
        this.context = context;
        this.jobPartDetails = jobPartDetails;
        this.locations = locations;
        this.itemCount = itemCount;
        this.summaryView = summaryView;

    }
    /**
     * Sums selectedqty over the whole list, not only the itemCount visible rows. Choices made on
     * rows that are hidden after a show-less toggle therefore still count toward the part's limit.
     */
    private double getTotalSelectedQty() {
        double selectedQty = 0;
        for(int i=0; i<locations.size(); i++) {
            selectedQty += locations.get(i).getSelectedqty();
        }

        return selectedQty;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return itemCount;

    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView partDescriptionView;
        private LinearLayout qtyCountLayout;
        private LinearLayout selectedRowLayout;
        private Button increaseButton;
        private Button decreaseButton;
        private TextView integerNumberView;
        private ImageView locationImage;
        private Drawable defaultLocationDrawable;



        /**
         * Working copy of this row's selection. It is reloaded from the counter text at the start
         * of every click rather than kept from earlier clicks, since a recycled holder may now
         * show a different location.
         */
        double selectedQty = 0;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView, final AvailablePartLocationAdapter adapter, final Context context) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            partDescriptionView = (TextView) itemView.findViewById(R.id.partdescriptionView);
            qtyCountLayout = (LinearLayout) itemView.findViewById(R.id.qtycountLayout);
            selectedRowLayout = (LinearLayout) itemView.findViewById(R.id.selectedrowLayout);
            locationImage = (ImageView) itemView.findViewById(R.id.location_image);
            // Captured before any bind changes the image, so onBindViewHolder can restore the
            // original icon on recycled rows that showed the car icon.
            defaultLocationDrawable = locationImage.getDrawable();


            this.increaseButton = (Button) itemView.findViewById(R.id.increase);
            this.decreaseButton = (Button) itemView.findViewById(R.id.decrease);
            this.integerNumberView = (TextView) itemView.findViewById(R.id.integer_number);





            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Limits are read fresh on each click: the part's required quantity, the
                    // current total across locations and this row's count. All are rounded to two
                    // decimals so the comparisons are not upset by floating-point remainders.
                    JobPartDetails jobPartDetails = adapter.jobPartDetails;
                    double jpQty = jobPartDetails.getQuantity();
                    jpQty = GeneralMethods.roundTo2dp(jpQty);
                    double totalSelected =  adapter.getTotalSelectedQty();
                    totalSelected = GeneralMethods.roundTo2dp(totalSelected);
                    selectedQty = Double.parseDouble(integerNumberView.getText().toString());
                    selectedQty = GeneralMethods.roundTo2dp(selectedQty);
                    // First limit: a location cannot give more than it holds. For a location with
                    // 3 in stock and 3 selected, 3 + 1 > 3 and the click is ignored without a
                    // message.
                    if ((selectedQty + 1) > GeneralMethods.roundTo2dp(adapter.locations.get(ViewHolder.this.getAdapterPosition()).getQuantity())) {
                        return;
                    }
                    // Second limit: the total across all locations cannot exceed the required
                    // quantity. With 5 required and 5 already selected, 5 < 6 and a toast reports
                    // the maximum instead.
                    if (jpQty < (totalSelected + 1)) {
                        Toast.makeText(context, "The max amount you can select for "+jobPartDetails.getDescription() +" is "+ jpQty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedQty++;
                    totalSelected++;
                    // Whatever stock does not cover is ordered. Example: 5 required, a total of 2
                    // already selected and this row going from 1 to 2 gives totalSelected 3 and
                    // remainingPo 2. The summary then reads "3.0 part(s) will be install and 2.0
                    // part(s) will be ordered from supplier", because the numbers are doubles.
                    double remainingPo = GeneralMethods.roundTo2dp(jpQty - totalSelected);
                    integerNumberView.setText(String.valueOf(selectedQty));
                    if (remainingPo != 0) {
                        adapter.summaryView.setText(totalSelected + " part(s) will be install and " + remainingPo+" part(s) will be ordered from supplier");
                    } else {
                        adapter.summaryView.setText(totalSelected + " part(s) will be install");
                    }
                    // The location's stored selection must change so the next getTotalSelectedQty
                    // call and any rebind see it.
                    adapter.locations.get(ViewHolder.this.getAdapterPosition()).setSelectedqty(selectedQty);
                    adapter.jobPartDetails.setStock_qty(totalSelected);
                    adapter.jobPartDetails.setRemainingpo_qty(remainingPo);
                    // A part with no allocations yet may have no map, so one is created here and
                    // attached to the part at the end of the handler.
                    HashMap<Integer, Allocation> allocationList = jobPartDetails.getAllocationList();
                    if (allocationList == null) {
                        allocationList = new HashMap<>();
                    }
                    //build the allocation the user has selected
                    int settingpartId = jobPartDetails.getSettingpartId();
                    // The allocation records the row position, the setting part id, the job part
                    // id, the location id and the new quantity for this location.
                    Allocation allocation = new Allocation(ViewHolder.this.getAdapterPosition(), settingpartId, jobPartDetails.getJobpartid(), adapter.locations.get(ViewHolder.this.getAdapterPosition()).getId(), Double.valueOf(selectedQty));


                    //if the locationid existed in the map lets remove
                    try {
                        // The entry for this location id is replaced, so the map holds at most one
                        // allocation per location, carrying its latest quantity. An exception from
                        // either map call is caught and the handler carries on.
                        allocationList.remove(Integer.valueOf(adapter.locations.get(ViewHolder.this.getAdapterPosition()).getId()));

                    } catch (Exception e) {}
                    //add the new ones.
                    try {
                        allocationList.put(adapter.locations.get(ViewHolder.this.getAdapterPosition()).getId(), allocation);

                    } catch (Exception e){}

                    adapter.jobPartDetails.setAllocationList(allocationList);
                    // Gray marks a row with a non-zero selection, matching the colour
                    // onBindViewHolder applies.
                    selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.dim_lighter_gray));

                }
            });

            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JobPartDetails jobPartDetails = adapter.jobPartDetails;
                    double jpQty = jobPartDetails.getQuantity();
                    jpQty = GeneralMethods.roundTo2dp(jpQty);
                    double totalSelected =  adapter.getTotalSelectedQty();
                    totalSelected = GeneralMethods.roundTo2dp(totalSelected);
                    selectedQty = Double.parseDouble(integerNumberView.getText().toString());
                    selectedQty = GeneralMethods.roundTo2dp(selectedQty);

                    // Kept so the summary wording can depend on the total before this click.
                    double previousTotalSelected = totalSelected;
                    // Both counts drop by one before the range check. If the counter showed 0, the
                    // result is -1 and the handler returns below with nothing stored.
                    selectedQty--;
                    totalSelected--;

                    // Example: with 5 required, this row at 1 and the total at 3, the row becomes
                    // 0, the total 2 and remainingPo 3.
                    double remainingPo = GeneralMethods.roundTo2dp(jpQty - totalSelected);

                    if (selectedQty < 0) {
                        return;
                    }

                    // When the total drops to nothing, remainingPo equals the required quantity
                    // and the summary says everything will be ordered. A total that exactly meets
                    // the requirement names only installed parts; otherwise both counts are given.
                    if (remainingPo == jpQty ||  previousTotalSelected == 0) {
                        adapter.summaryView.setText(jpQty +" part(s) will be ordered from supplier");
                    } else if (remainingPo == 0 || totalSelected == 0) {
                        adapter.summaryView.setText(totalSelected +" part(s) will be install");
                    } else {
                        adapter.summaryView.setText(totalSelected + " part(s) will be install and " +remainingPo+" part(s) will be ordered from supplier");
                    }

                    // A row emptied by this click turns white again and the summary is rewritten.
                    // In the earlier example, total 2 and remainingPo 3 give "2.0 part(s) will be
                    // install and 3.0 part(s) will be ordered from supplier".
                    if (selectedQty == 0) {
                        selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                        if (totalSelected == 0) {
                            adapter.summaryView.setText(jpQty +" part(s) will be ordered from supplier");
                        } else {
                            adapter.summaryView.setText(totalSelected +" part(s) will be install and "+remainingPo+" part(s) will be ordered from supplier");
                        }
                    }


                    // A decrement replaces this location's allocation with the new quantity, and
                    // removes it when the quantity reaches zero.
                    adapter.locations.get(ViewHolder.this.getAdapterPosition()).setSelectedqty(ViewHolder.this.selectedQty);
                    adapter.jobPartDetails.setStock_qty(totalSelected);
                    adapter.jobPartDetails.setRemainingpo_qty(remainingPo);
                    HashMap<Integer, Allocation> allocationList = jobPartDetails.getAllocationList();
                    if (allocationList == null) {
                        allocationList = new HashMap<>();
                    } else {
                        allocationList.remove(Integer.valueOf(adapter.locations.get(ViewHolder.this.getAdapterPosition()).getId()));
                    }
                    if (selectedQty > 0) {
                        allocationList.put(adapter.locations.get(ViewHolder.this.getAdapterPosition()).getId(), new Allocation(ViewHolder.this.getAdapterPosition(), jobPartDetails.getSettingpartId(), jobPartDetails.getJobpartid(), adapter.locations.get(ViewHolder.this.getAdapterPosition()).getId(), Double.valueOf(selectedQty)));
                    }

                    adapter.jobPartDetails.setAllocationList(allocationList);
                    // The counter is updated last; the next click parses this text back into
                    // selectedQty.
                    integerNumberView.setText(String.valueOf(selectedQty));



                }
            });

        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder qHolder, int position) {

        // The engineer's own stock location is looked up from the stored userId. A missing or
        // non-numeric id, or a failing lookup, is logged and leaves the id at 0.
        String userid = GeneralMethods.getPreferenceString(context, "userId");
        int enginnerLoctionId = 0;
        try {
            enginnerLoctionId = DBHelper.getEngineerStockLocationId(Integer.parseInt(userid));
        } catch (Exception e) {
            Log.d("Multiplefulfill", e.getMessage());
        }


        final PartAvailableLoationResponse.AvailableLocations.Locations stockLocations = this.locations.get(position);

        final ViewHolder holder = (ViewHolder) qHolder;


        // A location holding no stock has its quantity counter layout hidden.
        if (stockLocations.getQuantity() == 0) {
            holder.qtyCountLayout.setVisibility(View.GONE);
        } else {
            holder.qtyCountLayout.setVisibility(View.VISIBLE);
        }


        // The image and background are set explicitly in every case because holders are reused. A
        // recycled row would otherwise keep the car icon, tint or gray colour of the location it
        // showed before.
        if (stockLocations.getId() == enginnerLoctionId) {
            holder.locationImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_directions_car_black_24dp));
        } else {
            holder.locationImage.setImageDrawable(holder.defaultLocationDrawable);
        }

        holder.partDescriptionView.setText(stockLocations.getLocation() + " (" + stockLocations.getQuantity() + ")");
        holder.selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        if (stockLocations.getSelectedqty() != 0) {
            holder.selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.dim_lighter_gray));
        }
        holder.integerNumberView.setText(String.valueOf(stockLocations.getSelectedqty()));


        // A location holding less than the part's full required quantity gets a yellow tint. For 5
        // required, a location with 3 is tinted and one with 5 is not.
        if (stockLocations.getQuantity() < jobPartDetails.getQuantity()) {
            //change to the beutiful yellow.
            int color = Color.parseColor("#fff07c");
            holder.locationImage.setColorFilter(color);
        } else {
            holder.locationImage.clearColorFilter();
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context but gives the holder the adapter's context, which the
        // click handlers use for toasts and colours.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View partLocationsView = inflater.inflate(R.layout.available_partlocation_row, parent, false);

        // Return a new holder instance
        return new ViewHolder(partLocationsView, this, this.context);

    }
}
