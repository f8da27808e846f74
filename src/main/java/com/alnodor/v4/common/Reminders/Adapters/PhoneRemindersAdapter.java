/*
 * Binds a list of reminder items to list rows, putting each item's date and user into two text
 * views of a shared row layout. The row count is kept apart from the list. It starts at the
 * constructor's value, addReminder raises it after appending, and clearReminders sets it back to
 * zero along with a new empty list. Callers must keep count and the list in step. getView reuses a
 * recycled row when one is given and keeps its text views in a holder stored as the view's tag.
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

import java.util.ArrayList;
import java.util.List;

public class PhoneRemindersAdapter extends BaseAdapter {

    private Context context;
    private List<RemindersDetailsItem> reminders;
    private int count = 0;

    public PhoneRemindersAdapter(Context context, List<RemindersDetailsItem> reminders, int count) {
        this.context = context;
        this.reminders = reminders;
        this.count = count;
    }

    /**
     * Appends to the same list object the constructor received, so the caller's list grows too. It
     * then raises count so the new row is asked for.
     */
    public void addReminder(RemindersDetailsItem reminder) {
        this.reminders.add(reminder);
        this.count++;
    }

    public void clearReminders(){
        // The field is pointed at a fresh list rather than emptied in place, so a list the caller
        // still holds keeps its items and only this adapter forgets them.
        this.reminders = null;
        this.reminders = new ArrayList<RemindersDetailsItem>();
        this.count = 0;
    }

    /**
     * The row count starts at the value given to the constructor, not reminders.size(). addReminder
     * raises it by one and clearReminders resets it to zero.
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
        PhoneReminderViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.branches_listrow, null);

            holder = new PhoneReminderViewHolder();
            // text1 holds the date and text2 the user. The tablet adapter uses the same ids in a
            // different layout.
            holder.dateText = (TextView) convertView.findViewById(R.id.text1);
            holder.userText = (TextView) convertView.findViewById(R.id.text2);
            convertView.setTag(holder);

        }
        else {
            holder = (PhoneReminderViewHolder) convertView.getTag();
        }

        // If filling the row throws, for example for a position past the list's end, the error is
        // logged and the row is still returned with whatever text it already held.
        try {
            holder.userText.setText(reminders.get(position).getUser());
            holder.dateText.setText(reminders.get(position).getDate());
        }catch(Exception e){
            Log.e("Reminder", "Error set ReminderAdapter for Phone", e);
        }

        return convertView;
    }

    static class PhoneReminderViewHolder {
        TextView userText;
        TextView dateText;
    }
}
