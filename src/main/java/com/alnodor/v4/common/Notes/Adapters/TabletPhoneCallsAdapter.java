/*
 * Supplies a list widget with one row per phone call, filling the date, note and call-type text
 * views of a shared row layout from a list of call items. Rows are recycled: a holder caching the
 * three text views is stored in each new row's tag and read back when the list hands in an old
 * view. The row count comes from the constructor, not from the list.
 */
package com.alnodor.v4.common.Notes.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Model.PhoneCallDetailsItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TabletPhoneCallsAdapter extends BaseAdapter {

    private Context context;
    private List<PhoneCallDetailsItem> phoneCalls;
    /**
     * Row count reported to the list widget, taken from the constructor's size argument and never
     * synced with the list; it must not exceed the list's length, or getItem and getView read past
     * its end.
     */
    private int itemCount = 0;

    public TabletPhoneCallsAdapter(Context context, List<PhoneCallDetailsItem> phoneCalls, int size) {
        this.context = context;
        this.phoneCalls = phoneCalls;
        this.itemCount = size;
    }

    @Override
    public int getCount() {
        return this.itemCount;
    }

    @Override
    public Object getItem(int position) {
        return phoneCalls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View newView = v;
        PhoneCallViewHolder holder;

        // A null view means there is no row to recycle, so a new row is inflated and its text
        // views are looked up once; later calls read them from the tag instead.
        if (newView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            newView = vi.inflate(R.layout.sms_phonecalls_listrow, null);
            // set up the ViewHolder
            holder = new PhoneCallViewHolder();
            holder.dateView = (TextView) newView.findViewById(R.id.dateview);
            holder.messageView = (TextView) newView.findViewById(R.id.messageview);
            holder.statusView = (TextView) newView.findViewById(R.id.statusview);
            // store the holder with the view.
            newView.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was first inflated.
            holder = (PhoneCallViewHolder) newView.getTag();
        }

        try {
            Date parsed_date = null;
            // Stored dates must match this pattern, with one space between date and time;
            // otherwise parse throws, the catch logs it, and the date view keeps its previous
            // text.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
            parsed_date = formatter.parse(phoneCalls.get(position).getDate());

            // Only weekday, day, short month and year are shown; the call's time is dropped.
            SimpleDateFormat df = new SimpleDateFormat("EEE dd MMM yyyy");
            String formatted_date = df.format(parsed_date);

            holder.dateView.setText(formatted_date);
        } catch (Exception ex) {
            Log.d("Date","Error set Date",ex);
        }

        // This is a separate try so that a bad date does not stop the note and call type from
        // being set.
        try {
            holder.messageView.setText(phoneCalls.get(position).getNote());
            holder.statusView.setText(phoneCalls.get(position).getCallType());
        } catch (Exception ex) {
            Log.d("Phone Calls","Error getting Phone Calls",ex);
        }

        return newView;
    }

    static class PhoneCallViewHolder {
        TextView dateView;
        TextView messageView;
        TextView statusView;
    }
}
