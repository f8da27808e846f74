/*
 * Shows the parts chosen for a job as editable rows, each with a description, a manufacturer
 * number, a status spinner and a quantity field. The constructor seeds the quantity, index,
 * selection and uuid collections inherited from SelectedJobpartListAdapter from the given parts,
 * but only while the quantity map is empty. Each bind restores a part's stored quantity, or clears
 * the row when that stored quantity is not positive. It then wires a spinner listener and a text
 * watcher that write the chosen status and the typed quantity back into the same PartDetails
 * object. The screenType string decides which status list and which status mapping apply.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.R;
import com.couchbase.lite.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PartListAdapter extends SelectedJobpartListAdapter<PartListAdapter.ViewHolder> {
    /**
     * Backing list; null is allowed and counts as zero rows.
     */
    public ArrayList<PartDetails> parts;
    private ViewHolder.ClickListener clickListener;
    private Context context;
    /**
     * Intent extra naming the calling screen; "parts&purchasing" switches to the other status list
     * and mapping.
     */
    String screenType;
    /**
     * Most recently created holder.
     */
    private ViewHolder lastHolder;


    public PartListAdapter(String stringExtra, Context context, ArrayList<PartDetails> parts, ViewHolder.ClickListener clickListener) {
        this.screenType = stringExtra;
        this.parts = parts;
        this.context = context;
        this.clickListener = clickListener;
        // quantitiesByUuid comes from the superclass and is created here if it is still null.
        if(quantitiesByUuid == null)
        {
            quantitiesByUuid = new HashMap<>();
        }

        if(parts != null && parts.size() !=0) {
            // Seeding happens only when the map is empty, so quantities already stored are not
            // overwritten by the incoming parts. Each part adds its uuid mapped to its quantity,
            // its index mapped to itself, itself mapped to its selected flag, and its uuid to
            // selectedUuids.
            if (quantitiesByUuid.size() == 0) {
                for (int i = 0; i < parts.size(); i++)
                {
                    quantitiesByUuid.put(parts.get(i).getPartUuid(), parts.get(i).getQuantity());

                    partsById.put(i, parts.get(i));
                    this.selectionByPart.put(parts.get(i),parts.get(i).isSelected());
                    this.selectedUuids.add(parts.get(i).getPartUuid());

                }
            }
        }



    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.descriptionView.setText(parts.get(position).getDescription());
        // A null or empty manufacturer number is shown as the not-available text.
        if(DBHelper.nullToEmpty(parts.get(position).getManufacturerNo()).equals("")) {
            holder.manufacturerNoView.setText(context.getString(R.string.na));
        }
        else
            holder.manufacturerNoView.setText(parts.get(position).getManufacturerNo());
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.part_statustype_client1));
        // The comparison ignores case here, and a new ArrayAdapter is built on every bind.
        if (screenType.equalsIgnoreCase("parts&purchasing")) {
            adapter =
                    new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.part_statustype_client3));
        }
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        holder.statusSpinner.setAdapter(adapter);

        // The watcher from the holder's previous bind is removed before setText; otherwise the
        // programmatic text would run it and write into the part it was bound to.
        holder.quantityEdit.removeTextChangedListener(holder.quantityWatcher);
        try {
            holder.quantityEdit.setText(String.valueOf(parts.get(position).getQuantity()));
        }
        catch (Exception ex)
        {
            Log.d("SelectedPartListAdapter",ex.getMessage());
        }

        // Quantities are keyed by the uuid in string form.
        String uuid = String.valueOf(parts.get(position).getPartUuid());
        if (quantitiesByUuid != null && quantitiesByUuid.containsKey(uuid)) {
            // A positive stored quantity is copied onto the part. Zero or below unselects the
            // card, whitens the row, sets the part and the map entry to 0.0 and drops the uuid
            // from selectedUuids.
            if (quantitiesByUuid.get(uuid) >0) {
                parts.get(position).setQuantity(quantitiesByUuid.get(uuid));
            }
            else {
                holder.rowCard.setSelected(false);
                holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                parts.get(position).setQuantity(0.0);
                quantitiesByUuid.put(uuid, 0.0);
                selectedUuids.remove(parts.get(position).getPartUuid());

            }
        }

        /** Call back for change of spinner value and set for Available, Installed and On_Order */
        holder.statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Maps the spinner index to a status string. On the parts and purchasing screen,
                // index 1 is Installed and any other index is Requested. Elsewhere, 1 is On_Order,
                // 2 is Available, 3 is Installed and 0 is Requested; e.g. index 2 outside that
                // screen stores "Available".
                String status = "Requested";
                if ("parts&purchasing".equals(screenType)) {
                    if (pos == 1) {
                        status = "Installed";
                    }
                } else if (pos == 1) {
                    status = "On_Order";
                }else if (pos == 2)
                {
                    status = "Available";
                }else if (pos == 3)
                {
                    status = "Installed";
                }
                parts.get(position).setStatus(status);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text that does not parse as a double, such as an empty field or "-", stores 0.0,
                // while "2.5" stores 2.5. The value goes to the part only, not to
                // quantitiesByUuid.
                Double qty = 0.0;
                try {
                    qty = Double.parseDouble(charSequence.toString());
                }
                catch (Exception ex)
                {

                }
                parts.get(position).setQuantity(qty);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // The new watcher is attached only after the text has been set, and it is kept on the
        // holder so the next bind can remove it.
        holder.quantityEdit.addTextChangedListener(holder.quantityWatcher);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectedjobpart_listitem, null);
        lastHolder = new ViewHolder(v, clickListener);

        return lastHolder;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if(parts == null)
            return 0;
        else
            return parts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener  {
        private LinearLayout rowLayout;
        public TextView descriptionView;
        public TextView manufacturerNoView;
        private CardView rowCard;
        public EditText quantityEdit;
        private Spinner statusSpinner;
        private TextWatcher quantityWatcher;
        private ClickListener listener;


        public ViewHolder(View v, ClickListener listener) {
            super(v);




            this.listener = listener;


            descriptionView = (TextView) v.findViewById(R.id.partdescriptionView);
            manufacturerNoView = (TextView) v.findViewById(R.id.partManufacturerNo);
            rowLayout = (LinearLayout) v.findViewById(R.id.selectedrowLayout);
            rowCard = (CardView) v.findViewById(R.id.selectedrow);
            quantityEdit = (EditText) v.findViewById(R.id.availablestockCount);
            statusSpinner = (Spinner) v.findViewById(R.id.status_spinner);
            // Cards start unselected.
            rowCard.setSelected(false);

        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Long clicks are passed to the listener with the adapter position, and its return
            // value says whether the event was consumed; with no listener the event is not
            // consumed.
            if(listener != null)
                return listener.onItemLongClick(getAdapterPosition());
            return false;
        }

        /**
         * Callback the holder uses for long clicks, given the row's adapter position.
         */
        public interface ClickListener{

            boolean onItemLongClick(int pos);
        }
    }

}
