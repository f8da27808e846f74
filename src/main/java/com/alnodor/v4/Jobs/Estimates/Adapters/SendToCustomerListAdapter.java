/*
 * Shows send-to-customer options as rows with a checkbox, a subject and a message. Toggling a
 * checkbox writes the selected flag into the shared item and posts a SendEstimateOptionsList event
 * holding the whole list and a label string, so a subscriber can work out the chosen options from
 * the selected flags alone.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Estimates.Model.SendToCustomerDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendEstimateOptionsList;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.R;

import java.util.List;

public class SendToCustomerListAdapter extends BaseAdapter {
    private List<SendToCustomerDetails> items;
    private Context context;
    private int listMode = 0;
    public SendToCustomerListAdapter(Context context, List<SendToCustomerDetails> items, int mode) {
        this.context = context;
        this.items = items;
        this.listMode = mode;
    }

    /**
     * Appends to the shared list; the caller must notify the list view for the new row to appear.
     */
    public void addItem(SendToCustomerDetails detail) {
        items.add(detail);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return 0;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position is final because the listener created below captures it, so a toggle always
     * updates the item this row is currently showing, not one from before recycling.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SendToCustomerViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sendto_customer_listrow,
                    null);
            holder = new SendToCustomerViewHolder();
            holder.checkBox = convertView.findViewById(R.id.display_checkbox);
            holder.subjectView = convertView.findViewById(R.id.subjectView);
            holder.messageView = convertView.findViewById(R.id.messageView);
            convertView.setTag(holder);
        } else {
            holder = (SendToCustomerViewHolder)convertView.getTag();
        }
        // Checked state is restored from the model on every bind because a recycled checkbox keeps
        // the last row's state; its last row's listener is dropped first, so restoring it does not
        // change that row's item.
        holder.checkBox.setOnCheckedChangeListener(null);
        if(items.get(position).isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.subjectView.setText(items.get(position).getSubject());
        holder.messageView.setText(items.get(position).getMessage());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // The item's flag is set before posting, so the list in the event already holds
                // the new state.
                if(v.isChecked()) {
                    items.get(position).setSelected(true);
                } else {
                    items.get(position).setSelected(false);
                }
                // Every toggle, on or off, posts exactly one event with the full list and the
                // label read from resources at that moment.
                BusProvider.getInstance().post(new SendEstimateOptionsList(items,context.getResources().getString(R.string.sendto_customer)));
            }
        });
        return convertView;
    }

    /**
     * Row child views, found once at inflation and reused through the row's tag.
     */
    static class SendToCustomerViewHolder {
        CheckBox checkBox;
        TextView subjectView;
        TextView messageView;
    }
}
