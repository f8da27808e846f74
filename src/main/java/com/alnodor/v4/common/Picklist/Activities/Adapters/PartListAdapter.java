/*
 * Lists the parts of one stock location, supplier branch or work address card. Each row shows the
 * name, MPN, quantity, an optional PO number and the job number, with a checkbox whose state is
 * written back to the model object. The constructor decides the mode: given a Workaddress it shows
 * one row for that address, otherwise one row per element of the parts list. The context-only
 * constructor leaves parts empty and workaddress null, so it shows no rows. Selection therefore
 * lives in the Parts and Workaddress objects, not in the adapter.
 */
package com.alnodor.v4.common.Picklist.Activities.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.Workaddress;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Picklist.Activities.Model.Parts;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;

public class PartListAdapter extends RecyclerView.Adapter<PartListAdapter.ViewHolder> {
    private Context context;
    private int total=0;
    /**
     * Defaults to an empty list so the context-only adapter reports zero rows; the list
     * constructor may store null, which getItemCount treats as zero.
     */
    private List<Parts> parts = new ArrayList<>();
    /**
     * When non-null, this switches both onBindViewHolder and getItemCount to single-row
     * work-address mode.
     */
    private Workaddress workaddress = null;
    public Boolean  selectable = false, hideCheckbox = false;
    int index= 0;

    public PartListAdapter(Context context, List<Parts> parts, int total, Boolean selectable, int index, boolean hideCheckbox) {
        this.parts = parts;
        this.context = context;
        this.total= total;
        this.selectable = selectable;
        this.index = index;
        this.hideCheckbox = hideCheckbox;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView partText, mpnText, quantityText,poNumberText, jobNumberText;
        public CheckBox checkBox;
        public ViewHolder(View view) {
            super(view);
            partText = view.findViewById(R.id.partValue);
            mpnText = view.findViewById(R.id.mpnValue);
            quantityText = view.findViewById(R.id.quantityValue);
            poNumberText = view.findViewById(R.id.ponumberValue);
            checkBox = view.findViewById(R.id.partcheckItem);
            jobNumberText = view.findViewById(R.id.jobnumberValue);

        }
    }

    /**
     * Work-address mode: parts keeps its empty default and is ignored because workaddress is set.
     */
    public PartListAdapter(Context context, Workaddress workaddress, Boolean selectable, int index) {
        this.workaddress = workaddress;
        this.context = context;
        this.selectable = selectable;
        this.index = index;

    }

    public PartListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A work address adapter shows a single row for that address
        if (workaddress != null) {
            holder.partText.setText(workaddress.getPartname());
            // A missing part number shows the R.string.na text after the MPN label.
            if (workaddress.getPartnumber() == null) {
                holder.mpnText.setText("MPN: " + context.getString(R.string.na));
            } else {
                holder.mpnText.setText("MPN: " + workaddress.getPartnumber());
            }
            holder.quantityText.setText("QTY: " + workaddress.getQuantity());
            // The PO line is made visible only when a purchase order id is present.
            if(workaddress.getPurchaseorderid() != null) {
                holder.poNumberText.setText("PO: " + workaddress.getPurchaseorderid());
                holder.poNumberText.setVisibility(View.VISIBLE);
            }
            holder.jobNumberText.setText("Job no: " + workaddress.getJobnumber());
            int userId = Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"));
            int stocklocationId = DBHelper.getEngineerStockLocationId(userId);

        } else {
            // Read outside the try, so a bad position throws rather than leaving a blank row.
            Parts part = parts.get(position);
            try {
                holder.partText.setText(part.getPartname());
                if (part.getPartnumber() == null) {
                    holder.mpnText.setText("MPN: " + context.getString(R.string.na));
                } else {
                    holder.mpnText.setText("MPN: " + part.getPartnumber());
                }
                holder.quantityText.setText("QTY: " + part.getQuantity());
                if(part.getPurchaseorderid() != null) {
                    holder.poNumberText.setText("PO: " + part.getPurchaseorderid());
                    holder.poNumberText.setVisibility(View.VISIBLE);
                }
                holder.jobNumberText.setText("Job no: " + part.getJobnumber());
                int userId = Integer.parseInt(GeneralMethods.getPreferenceString(context, "userId"));
                int stocklocationId = DBHelper.getEngineerStockLocationId(userId);
                // StockListAdapter passes its scan mode as selectable and hideCheckbox true for
                // stock locations, so in scan mode stock location parts have no checkbox while
                // branch parts keep theirs.
                if (selectable && hideCheckbox) {
                    holder.checkBox.setVisibility(View.GONE);
                }
            } catch (Exception ex) {

            }
        }

        // A new listener is attached on each bind and replaces the one left from the holder's
        // previous row, so a toggle updates only the model at the position captured here.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (workaddress != null) {
                    workaddress.setChecked(isChecked);
                } else {
                    // In list mode the toggled part is looked up by the bound position and its
                    // checked flag is set.
                    Parts part = parts.get(position);
                    part.setChecked(isChecked);
                }
            }
        });

    }

    @NonNull
    @Override
    public PartListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_partlistrow, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Work-address mode always has exactly one row; a null parts list gives zero rows.
        if (workaddress != null) {
            return 1;
        } else {
            if (parts == null) {
                return 0;
            } else {
                return parts.size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
