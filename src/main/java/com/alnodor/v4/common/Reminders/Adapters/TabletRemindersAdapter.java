/*
 * Binds reminder items to a three-part row showing date, user and notes. This is the same item
 * type the phone reminder adapter shows in two parts. The row count is fixed by the constructor
 * argument, and rows are recycled through a holder kept in each view's tag. Errors while filling a
 * row are logged and the row is returned anyway.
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
import com.alnodor.v4.common.Reminders.Model.RemindersDetailsItem;

import java.util.List;

public class TabletRemindersAdapter extends BaseAdapter {

    private Context context;
    private List<RemindersDetailsItem> reminders;
    private int count = 0;

    /**
     * The list is held by reference, and count decides how many positions getView and getItem
     * receive. Each position is used as an index into reminders.
     */
    public TabletRemindersAdapter(Context context, List<RemindersDetailsItem> reminders, int count) {
        this.context = context;
        this.reminders = reminders;
        this.count = count;
    }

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
        TabletReminderViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // reminders_listrow has a third text view, text3, which receives the notes.
            convertView = vi.inflate(R.layout.reminders_listrow, null);

            holder = new TabletReminderViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.text1);
            holder.userText = (TextView) convertView.findViewById(R.id.text2);
            holder.notesText = (TextView) convertView.findViewById(R.id.text3);
            convertView.setTag(holder);

        }
        else {
            holder = (TabletReminderViewHolder) convertView.getTag();
        }

        // The fields are set in order date, user, notes. If a getter throws part way through, the
        // later text views keep what a recycled row showed before.
        try {
            holder.dateText.setText(reminders.get(position).getDate());
            holder.userText.setText(reminders.get(position).getUser());
            holder.notesText.setText(reminders.get(position).getNotes());
        }catch(Exception e){
            Log.e("Reminder", "Error set ReminderAdapter for Phone", e);
        }

        return convertView;
    }

    static class TabletReminderViewHolder {
        TextView dateText;
        TextView notesText;
        TextView userText;
    }
}
