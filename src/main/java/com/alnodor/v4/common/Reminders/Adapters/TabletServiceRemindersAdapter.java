/*
 * Binds service reminder items to a four-part row: due date, service type, send-to and the last
 * time a reminder was sent. The row count starts at the constructor argument and grows only
 * through addReminder, which also appends to the caller's list. If that list is changed by other
 * means, count does not follow. Rows are recycled through a holder kept in each view's tag, and
 * errors while filling a row are logged.
 */
package com.alnodor.v4.common.Reminders.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.Reminders.Model.ServiceRemindersDetailsItem;

import java.util.List;

public class TabletServiceRemindersAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceRemindersDetailsItem> reminders;
    private int count = 0;

    /**
     * The list is kept by reference, not copied, so later changes to it show in getItem and
     * getView. Those changes are only counted through addReminder.
     */
    public TabletServiceRemindersAdapter(Context context, List<ServiceRemindersDetailsItem> reminders, int count) {
        this.context = context;
        this.reminders = reminders;
        this.count = count;
    }

    /**
     * Appends to the list passed in and raises count by one, so the new item is shown.
     */
    public void addReminder(ServiceRemindersDetailsItem reminder){
        this.reminders.add(reminder);
        this.count++;
    }

    /**
     * The row count starts at the constructor argument, not reminders.size(). addReminder raises
     * it by one.
     */
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return reminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabletServiceReminderViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // servicereminders_listrow maps text1 to the due date, text2 to the service type,
            // text3 to send-to and text4 to the last reminder time.
            convertView = vi.inflate(R.layout.servicereminders_listrow, null);

            holder = new TabletServiceReminderViewHolder();
            holder.dueDateText = (TextView) convertView.findViewById(R.id.text1);
            holder.serviceTypeText = (TextView) convertView.findViewById(R.id.text2);
            holder.sendToText = (TextView) convertView.findViewById(R.id.text3);
            holder.lastReminderSentText = (TextView) convertView.findViewById(R.id.text4);
            convertView.setTag(holder);

        }
        else {
            // Recycled rows already hold their holder, so the four findViewById lookups run only
            // once per inflated row.
            holder = (TabletServiceReminderViewHolder) convertView.getTag();
        }

        // All four getters read the item at the same position, in column order. If one throws, the
        // columns after it keep the text a recycled row showed before.
        try {
            holder.dueDateText.setText(reminders.get(position).getDueDate());
            holder.serviceTypeText.setText(reminders.get(position).getServiceType());
            holder.sendToText.setText(reminders.get(position).getSendTo());
            holder.lastReminderSentText.setText(reminders.get(position).getLasttimeremindersent());
        }catch(Exception e){
            Log.e("ServiceReminder", "Error set ServiceReminderAdapter for Phone", e);
        }

        return convertView;
    }

    static class TabletServiceReminderViewHolder {
        TextView dueDateText;
        TextView serviceTypeText;
        TextView sendToText;
        TextView lastReminderSentText;
    }
}
