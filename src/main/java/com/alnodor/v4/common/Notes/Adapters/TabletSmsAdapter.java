/*
 * Supplies a list widget with one row per text message, reusing the row layout of the call list to
 * show a message's date and time, its number and its HTML-rendered body. Each new row gets a
 * holder with its three text views, stored in the view's tag so recycled rows skip the lookups.
 * The reported row count is the size given to the constructor.
 */
package com.alnodor.v4.common.Notes.Adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Model.SmsDetailsItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TabletSmsAdapter extends BaseAdapter {

    private Context context;
    private List<SmsDetailsItem> smsDetails;
    /**
     * getCount returns this value, not the list size, so it must not exceed the list's length or
     * row lookups run past its end.
     */
    private int itemCount = 0;

    public TabletSmsAdapter(Context context, List<SmsDetailsItem> requisitions, int size) {
        this.context = context;
        this.smsDetails = requisitions;
        this.itemCount = size;
    }

    @Override
    public int getCount() {
        return this.itemCount;
    }

    @Override
    public Object getItem(int position) {
        return smsDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View newView = v;
        SmsViewHolder holder;

        // Only a newly inflated row needs its views looked up; recycled rows reuse the holder in
        // their tag.
        if (newView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            newView = vi.inflate(R.layout.sms_phonecalls_listrow, null);
            holder = new SmsViewHolder();
            holder.dateView = (TextView) newView.findViewById(R.id.dateview);
            holder.statusView = (TextView) newView.findViewById(R.id.statusview);
            holder.messageView = (TextView) newView.findViewById(R.id.messageview);
            newView.setTag(holder);

        } else {
            holder = (SmsViewHolder) newView.getTag();
        }

        try {
            Date parsed_date = null;
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
            // The date must be in the form year-month-day, a space, then 24-hour time; a mismatch
            // throws, is logged, and leaves the date view's previous text.
            parsed_date = formatter.parse(smsDetails.get(position).getDate());

            // Unlike call rows, this keeps the time, shown as 12-hour clock with an AM/PM marker.
            SimpleDateFormat df = new SimpleDateFormat("EEE dd MMM yyyy (hh:mm aa)");
            String formatted_date = df.format(parsed_date);

            holder.dateView.setText(formatted_date);
        } catch (Exception ex) {
            Log.d("Date","Error set Date",ex);
        }

        try {
            // The number goes in the view the call rows use for call type.
            holder.statusView.setText(smsDetails.get(position).getNumber());
            // The body is parsed as HTML, so tags format the text instead of showing; failures
            // here are swallowed without logging.
            holder.messageView.setText(Html.fromHtml(smsDetails.get(position).getMessage()));
        } catch (Exception e) {
        }

        return newView;
    }

    static class SmsViewHolder {
        TextView dateView;
        TextView statusView;
        TextView messageView;
    }
}
