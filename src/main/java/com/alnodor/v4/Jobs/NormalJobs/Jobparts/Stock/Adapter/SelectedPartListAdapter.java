/*
 * Shows already chosen stock parts as editable rows. Each row binds a part's description and
 * manufacturer number, plus two text fields whose edits are written straight back into that part
 * object as its van quantity and its requested quantity. The constructor seeds the inherited
 * selection collections from the given list. Every bind reads partQuantities back and resets a
 * part whose stored quantity is not above zero. Each bind detaches the row's old watchers before
 * attaching new ones, so a recycled row writes only to the part it currently shows.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.StockLocationPartDetails;
import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectedPartListAdapter extends StockPartSelectableAdapter<SelectedPartListAdapter.ViewHolder> {

    /**
     * Kept as the caller's own list, not a copy, so the watchers' writes change the caller's part
     * objects.
     */
    public ArrayList<StockLocationPartDetails> stockParts;
    private Context context;
    private ViewHolder lastViewHolder;
    private ViewHolder.ClickListener clickListener;

    public SelectedPartListAdapter(Context context, ArrayList<StockLocationPartDetails> stockParts, ViewHolder.ClickListener clickListener) {
        this.stockParts = stockParts;
        this.context = context;
        this.clickListener = clickListener;

        if (partQuantities == null) {
            partQuantities = new HashMap<>();
        }

        // Seeding runs only for a non-empty list while partQuantities is still empty. Keys of
        // selectedPartsByPosition are indices into stockParts, and if one part id appears twice
        // the later quantity wins.
        if (stockParts != null && stockParts.size() != 0) {
            if (partQuantities.size() == 0) {
                for (int i = 0; i < stockParts.size(); i++) {
                    partQuantities.put(stockParts.get(i).getPart_id(), stockParts.get(i).getQuantity());
                    selectedPartsByPosition.put(i, stockParts.get(i));
                    // Each part keeps its own isSelected flag here. A part flagged false is left
                    // out of getSelectedItems, yet its id, added below, still counts in
                    // getSelectedItemCount.
                    selectedByPart.put(stockParts.get(i), stockParts.get(i).isSelected());
                    selectedPartIds.add(stockParts.get(i).getPart_id());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.descriptionText.setText(stockParts.get(position).getDescription());

        // A manufacturer number that DBHelper.nullToEmpty turns into the empty string is shown as
        // the R.string.na text.
        if (DBHelper.nullToEmpty(stockParts.get(position).getManufacturer_no()).equals("")) {
            holder.manufacturerNoText.setText(context.getString(R.string.na));
        } else {
            holder.manufacturerNoText.setText(stockParts.get(position).getManufacturer_no());
        }

        // Detach the previous watchers first: setText below fires onTextChanged, and a watcher
        // left from an earlier bind would write this row's text into the part at its old position.
        holder.availableStockEdit.removeTextChangedListener(holder.availableStockWatcher);
        holder.totalReservedEdit.removeTextChangedListener(holder.totalReservedWatcher);

        try {
            holder.availableStockEdit.setText(stockParts.get(position).getFromvan_opart());
            holder.totalReservedEdit.setText(stockParts.get(position).getRequested_part());
        } catch (Exception e) {
            com.couchbase.lite.util.Log.d("SelectedPartListAdapter", e.getMessage());
        }

        Integer partID = stockParts.get(position).getPart_id();

        // Example: partQuantities {42=3.0} sets part 42's quantity to 3.0. A stored 0.0 or less
        // resets the row to white, zeroes the quantity and drops 42 from selectedPartIds. An id
        // absent from the map leaves the part as it is.
        if (partQuantities != null) {
            if (partQuantities.containsKey(partID)) {
                if (partQuantities.get(partID) > 0) {
                    stockParts.get(position).setQuantity(partQuantities.get(partID));
                } else {
                    holder.selectedRow.setSelected(false);
                    holder.selectedRowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    stockParts.get(position).setQuantity(0);
                    partQuantities.put(partID, 0.0);
                    selectedPartIds.remove(stockParts.get(position).getPart_id());
                }
            }
        }

        // Built fresh on each bind and closing over this bind's position, so it edits only the
        // part this row shows until the next bind replaces it.
        holder.availableStockWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or unparsable text counts as 0, which always takes the else branch below
                // and stores the raw text.
                double reqvalue = 0;
                try {
                    reqvalue = Double.parseDouble(s.toString());
                } catch (Exception e) {

                }

                String availvalue = stockParts.get(position).getAvailable_stock();
                // The part's available stock must parse as a number here; a negative value is
                // treated as 0.
                double availablestockvalue = Double.parseDouble(availvalue);
                if (availablestockvalue < 0) {
                    availablestockvalue = 0;
                }

                // Example: with available "2" and "5" typed, 5 > 2.0, so a toast reads "2.0 parts
                // only available from van" and the field and part both get "2.0". That setText
                // runs this watcher again with 2.0, which takes the else branch.
                if (reqvalue != 0 && reqvalue > availablestockvalue) {
                    Toast toast = Toast.makeText(context, availablestockvalue + " parts only available from van", Toast.LENGTH_SHORT);
                    toast.show();

                    holder.availableStockEdit.setText(String.valueOf(availablestockvalue));
                    stockParts.get(position).setFromvan_opart(String.valueOf(availablestockvalue));

                } else {
                    stockParts.get(position).setFromvan_opart("" + s);
                    holder.availableStockEdit.setHint(stockParts.get(position).getAvailable_stock());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.availableStockEdit.addTextChangedListener(holder.availableStockWatcher);

        holder.totalReservedWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text means 0 for both the reserved value and the quantity. Other text that
                // does not parse as a number counts as 0 for the quantity.
                if (!s.toString().equals("")) {
                    // The raw text is stored as requested_part while the quantity gets the parsed
                    // number, so "abc" is kept as text with quantity 0. Unlike the van field, no
                    // limit against available stock is applied.
                    stockParts.get(position).setRequested_part("" + s);
                    double reserved = 0;
                    try {
                        reserved = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    stockParts.get(position).setQuantity(reserved);
                } else {

                    stockParts.get(position).setRequested_part("" + 0);
                    stockParts.get(position).setQuantity(Double.parseDouble("" + 0));

                    holder.totalReservedEdit.setHint("" + 0);
                }

            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.totalReservedEdit.addTextChangedListener(holder.totalReservedWatcher);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stockpart_listitem, null);
        lastViewHolder = new ViewHolder(v, clickListener);
        return lastViewHolder;
    }

    @Override
    public int getItemCount() {
        if (stockParts == null)
            return 0;
        else
            return stockParts.size();
    }

    /**
     * Caches the row's views and keeps the two watchers attached by the last bind, so the next
     * bind can detach exactly those.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView descriptionText;
        public TextView manufacturerNoText;

        private CardView selectedRow;
        private LinearLayout selectedRowLayout;

        public EditText availableStockEdit;
        public EditText totalReservedEdit;

        private TextWatcher availableStockWatcher;
        private TextWatcher totalReservedWatcher;

        private ClickListener listener;

        public ViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;

            this.descriptionText = (TextView) itemView.findViewById(R.id.partdescriptionView);
            this.manufacturerNoText = (TextView) itemView.findViewById(R.id.partManufacturerNo);

            this.selectedRowLayout = (LinearLayout) itemView.findViewById(R.id.selectedrowLayout);
            this.selectedRow = (CardView) itemView.findViewById(R.id.selectedrow);
            this.availableStockEdit = (EditText) itemView.findViewById(R.id.availablestockCount);
            this.totalReservedEdit = (EditText) itemView.findViewById(R.id.totalreservedCount);

            selectedRow.setSelected(false);
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * Passes the holder's current adapter position, which is RecyclerView.NO_POSITION (-1)
         * once the holder is unbound, and returns the listener's answer on whether the press is
         * consumed. Without a listener it is not.
         */
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                return listener.onItemLongClick(getAdapterPosition());
            }

            return false;
        }

        public interface ClickListener {
            boolean onItemLongClick(int position);
        }
    }
}
