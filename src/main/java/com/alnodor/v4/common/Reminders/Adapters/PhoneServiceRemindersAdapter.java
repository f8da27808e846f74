/*
 * Binds service reminder items to rows of the same two-line layout the phone reminder adapter
 * uses, with the due date in text1 and the service type in text2. The row count is fixed by the
 * constructor argument, and the class has no method that changes it, so a different list length
 * needs a new adapter. Rows are recycled through a holder kept in each view's tag.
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

public class PhoneServiceRemindersAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceRemindersDetailsItem> reminders;
    private int count = 0;

    /**
     * The list is kept by reference, not copied. getItem and getView index it by positions below
     * count, so getItem only returns for positions under reminders.size().
     */
    public PhoneServiceRemindersAdapter(Context context, List<ServiceRemindersDetailsItem> reminders, int count) {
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
        PhoneServiceReminderViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.branches_listrow, null);

            holder = new PhoneServiceReminderViewHolder();
            holder.dueDateText = (TextView) convertView.findViewById(R.id.text1);
            holder.serviceTypeText = (TextView) convertView.findViewById(R.id.text2);
            convertView.setTag(holder);

        }
        else {
            // A recycled row already carries its holder, so the findViewById lookups run once per
            // inflated row, not on every bind.
            holder = (PhoneServiceReminderViewHolder) convertView.getTag();
        }

        // Service type is set before the due date, so if reading the type throws, the due date
        // text in this row is left as it was. The exception is logged and the row is still
        // returned.
        try {
            holder.serviceTypeText.setText(reminders.get(position).getServiceType());
            holder.dueDateText.setText(reminders.get(position).getDueDate());
        }catch(Exception e){
            Log.e("ServiceReminder", "Error set ServiceReminderAdapter for Phone", e);
        }

        return convertView;
    }

    static class PhoneServiceReminderViewHolder {
        TextView serviceTypeText;
        TextView dueDateText;
    }
}
