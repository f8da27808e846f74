/*
 * Lists one calendar day's events as rows showing time, colour, title, address and a status label
 * with an icon. The events are copied once, at construction, from the calendar view's event
 * adapter. All-day events use a layout with an all-day, AM or PM label; other events show
 * formatted start and end times. Each getView call inflates a new row and ignores the recycled
 * one, so settings from one event cannot carry over to another.
 */
package com.alnodor.v4.Diary.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Model.RadCalendarView;
import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EventsListAdapter extends ArrayAdapter<Event> {

    /**
     * The adapter's own copy of the day's events. Since getCount and getItem are overridden to
     * read this list, the ArrayAdapter's own storage is never used. Later changes to the calendar
     * do not appear until a new adapter is created.
     */
    private ArrayList<Event> events;
    private Context context;

    public EventsListAdapter(final Context context, final int resource, final
    long clickedDay, final RadCalendarView calendarView) {

        super(context, resource);
        this.context = context;
        events = new ArrayList<>();
        events.addAll(calendarView.getEventAdapter().getEventsForDay(clickedDay));
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @NonNull
    @Override
    public Event getItem(final int position) {
        return events.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Uses a 12-hour format in the device's default time zone. For example, 14:05 local time
        // shows as 2:05 followed by the UK locale's PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.UK);
        Calendar cal = Calendar.getInstance();

        if (events.get(position).allDay) {
            convertView = View.inflate(context, R.layout.diary_list_allday_item, null);
            TextView interval = convertView.findViewById(R.id.interval);
            // The time field picks the label: 1 means all day, 2 AM, 3 PM. Any other value leaves
            // the layout's default text.
            switch (events.get(position).time) {
                case 1:
                    interval.setText(context.getString(R.string.allday));
                    break;
                case 2:
                    interval.setText(context.getString(R.string.am));
                    break;
                case 3:
                    interval.setText(context.getString(R.string.pm));
                    break;
            }
        } else {
            convertView = View.inflate(context, R.layout.diary_list_item, null);
            TextView txtStart = convertView.findViewById(R.id.txtStart);
            TextView txtEnd = convertView.findViewById(R.id.txtEnd);
            //EVENT TIME

            cal.setTimeInMillis(events.get(position).startTime);
            txtStart.setText(simpleDateFormat.format(cal.getTime()));

            cal.setTimeInMillis(events.get(position).endTime);
            txtEnd.setText(simpleDateFormat.format(cal.getTime()));
        }

        // The colour, title, address and status views are looked up after either branch, so both
        // row layouts must contain them.
        convertView.findViewById(R.id.eventColor).setBackgroundColor(events.get(position).color);

        TextView eventTitle = convertView.findViewById(R.id.txtEventTitle);
        eventTitle.setText(events.get(position).title);

        TextView address = convertView.findViewById(R.id.address);
        address.setText(events.get(position).address);

        TextView statusIcon = (IconTextView) convertView.findViewById(R.id.status_icon);
        TextView statusText = convertView.findViewById(R.id.status_text);

        //in this display mode we allow 2 lines on the title and hide the address.
        if (events.get(position).displayMode == 1) {
            address.setVisibility(View.GONE);
            eventTitle.setSingleLine(false);
        }

        // diaryStatus sets the label, the icon name and its colour. 0 clears the label and hides
        // the icon; 2 to 8 and 10 use string and colour resources; 9 shows a literal "Cancelled"
        // with no icon. Any other value, including 1, shows "unknown status" and leaves the icon
        // as the layout set it. Status 10 shares the check icon and the colour of status 8.
        switch (events.get(position).diaryStatus) {
            case 0:
                statusText.setText("");
                statusIcon.setVisibility(View.GONE);
                break;
            case 2:
                statusText.setText(context.getString(R.string.accepted));
                statusIcon.setText("like");
                statusIcon.setTextColor(context.getResources().getColor(R.color.event_accept));
                break;
            case 3:
                statusText.setText(context.getString(R.string.rejected));
                statusIcon.setText("dislike");
                statusIcon.setTextColor(context.getResources().getColor(R.color.event_reject));
                break;
            case 4:
                statusText.setText(context.getString(R.string.travel));
                statusIcon.setText("navigate");
                statusIcon.setTextColor(context.getResources().getColor(R.color.event_travel));
                break;
            case 5:
                statusText.setText(context.getString(R.string.arrived));
                statusIcon.setText("home");
                statusIcon.setTextColor(context.getResources().getColor(R.color.event_arrive));
                break;
            case 6:
                statusText.setText(context.getString(R.string.noaccess));
                statusIcon.setText("ban");
                statusIcon.setTextColor(context.getResources().getColor(R.color.event_noaccess));
                break;
            case 7:
                statusText.setText(context.getString(R.string.aborted));
                statusIcon.setText("caution");
                statusIcon.setTextColor(context.getResources().getColor(R.color.event_abort));
                break;
            case 8:
                statusText.setText(context.getString(R.string.left));
                statusIcon.setText("check");
                statusIcon.setTextColor(context.getResources().getColor(R.color.event_left));
                break;
            case 9:
                statusText.setText("Cancelled");
                statusIcon.setVisibility(View.GONE);
                break;
            case 10:
                statusText.setText(context.getString(R.string.completed));
                statusIcon.setTextColor(context.getResources().getColor(R.color.event_left));
                statusIcon.setText("check");
                break;
            default:
                statusText.setText("unknown status");
        }

        return convertView;
    }
}
