/*
 * Draws a month as a fixed grid of 42 days: six rows of seven under a header of weekday names that
 * starts on the locale's first day of the week. Under each day number it draws a coloured dot for
 * each of at most four events from the EventAdapter. Two pieces of state drive the drawing, both
 * at local midnight: displayedMonth, the 1st of the shown month, and selectedDay. A tap is mapped
 * by dayAt to a grid day, then selectDay stores it, moves to that day's month if needed and calls
 * the listener.
 */
package com.alnodor.v4.Diary.Model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar of the diary: a grid of six weeks with the days of the shown month, a coloured
 * dot for each event of a day (at most four) and the selected day marked. Its event adapter holds
 * the events and answers which fall on a day. A tap on a day selects it and tells the listener.
 */
public class RadCalendarView extends View {

    public interface OnDayClickListener {
        /**
         * dayMillis is selectedDay, so it is always local midnight of the tapped or chosen day.
         */
        void onDayClick(long dayMillis);
    }

    /** The events shown, by day. */
    public static class EventAdapter {
        /**
         * setEvents copies the entries into this list, so later changes to the caller's list do
         * not change what is drawn; the Event objects themselves are shared.
         */
        private final List<Event> events = new ArrayList<>();

        public void setEvents(List<Event> newEvents) {
            // A null list just clears the events; nothing here redraws the view, so new events
            // show on the next draw.
            events.clear();
            if (newEvents != null) {
                events.addAll(newEvents);
            }
        }

        public List<Event> getEvents() {
            return events;
        }

        /** The events that take place on the day holding dayMillis (local time), by start. */
        public List<Event> getEventsForDay(long dayMillis) {
            // The window is the half-open range [from, to) of one local day; adding a calendar day
            // rather than 24 hours keeps it right on days that are 23 or 25 hours long.
            Calendar start = startOfDay(dayMillis);
            long from = start.getTimeInMillis();
            start.add(Calendar.DAY_OF_MONTH, 1);
            long to = start.getTimeInMillis();
            List<Event> result = new ArrayList<>();
            for (Event event : events) {
                // An event whose end is at or before its start is treated as lasting 1 ms, so it
                // still shows on its start day; an event ending exactly at midnight does not show
                // on the next day.
                long end = Math.max(event.endMillis, event.startMillis + 1);
                if (event.startMillis < to && end > from) {
                    result.add(event);
                }
            }
            return result;
        }
    }

    private final EventAdapter eventAdapter = new EventAdapter();
    private final Calendar displayedMonth = startOfDay(System.currentTimeMillis());
    /**
     * Held as local midnight so the exact comparison in onDraw can match grid days.
     */
    private long selectedDay = startOfDay(System.currentTimeMillis()).getTimeInMillis();
    private OnDayClickListener onDayClickListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final float density;
    private final GestureDetector gestureDetector;

    public RadCalendarView(Context context) {
        this(context, null);
    }

    public RadCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        otherMonthPaint.set(textPaint);
        otherMonthPaint.setColor(Color.LTGRAY);
        headerPaint.set(textPaint);
        headerPaint.setColor(Color.DKGRAY);
        headerPaint.setTextSize(textSize * 0.8f);
        // The alpha of 0x33 makes a faint blue fill, so the day number drawn after it stays
        // readable.
        selectionPaint.setColor(0x331E88E5);
        gridPaint.setColor(ContextCompat.getColor(context, R.color.grey));
        displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the gesture; without it
                // onSingleTapUp would never fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                long day = dayAt(e.getX(), e.getY());
                // dayAt gives -1 for taps on the header or before layout, and those are ignored.
                if (day != -1) {
                    selectDay(day);
                }
                return true;
            }
        });
        setClickable(true);
    }

    static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public EventAdapter getEventAdapter() {
        return eventAdapter;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onDayClickListener = listener;
    }

    /** Shows the month holding millis. */
    public void setDisplayDate(long millis) {
        Calendar month = startOfDay(millis);
        month.set(Calendar.DAY_OF_MONTH, 1);
        displayedMonth.setTimeInMillis(month.getTimeInMillis());
        invalidate();
    }

    public long getDisplayDate() {
        return displayedMonth.getTimeInMillis();
    }

    public long getSelectedDay() {
        return selectedDay;
    }

    /** Selects a day (shown in its month) and tells the listener. */
    public void selectDay(long dayMillis) {
        selectedDay = startOfDay(dayMillis).getTimeInMillis();
        Calendar day = startOfDay(dayMillis);
        // Both month and year are compared, so the same month of another year still switches the
        // grid.
        if (day.get(Calendar.MONTH) != displayedMonth.get(Calendar.MONTH)
                || day.get(Calendar.YEAR) != displayedMonth.get(Calendar.YEAR)) {
            setDisplayDate(dayMillis);
        }
        invalidate();
        if (onDayClickListener != null) {
            onDayClickListener.onDayClick(selectedDay);
        }
    }

    /** Millis of the first day shown in the grid (the week start on or before the 1st). */
    public long getFirstShownDay() {
        Calendar first = (Calendar) displayedMonth.clone();
        int firstDayOfWeek = Utils.getFirstDayOfWeek(getContext());
        // Example: with Monday first (2) and a month starting on a Friday (6), diff is 4, so the
        // grid starts four days earlier; a Sunday 1st (1) gives -1, wrapped to 6.
        int diff = first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
        if (diff < 0) {
            diff += 7;
        }
        first.add(Calendar.DAY_OF_MONTH, -diff);
        return first.getTimeInMillis();
    }

    /** Number of days in the grid. */
    public int getShownDayCount() {
        // Six weeks always fit a whole month: at most six leading days plus 31 days is 37.
        return 42;
    }

    private float headerHeight() {
        return headerPaint.getTextSize() * 2;
    }

    long dayAt(float x, float y) {
        if (getWidth() == 0 || y < headerHeight()) {
            return -1;
        }
        float cellWidth = getWidth() / 7f;
        float cellHeight = (getHeight() - headerHeight()) / 6f;
        // The column and row are clamped, so a touch on the very right or bottom edge still maps
        // to the last cell instead of a day outside the grid.
        int col = Math.min(6, (int) (x / cellWidth));
        int row = Math.min(5, (int) ((y - headerHeight()) / cellHeight));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getFirstShownDay());
        // Calendar steps by days rather than millis, so the result stays at midnight across clock
        // changes.
        day.add(Calendar.DAY_OF_MONTH, row * 7 + col);
        return day.getTimeInMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The wanted height is the header plus 48dp per row; resolveSize lets the parent's height
        // spec override it, while the width is taken straight from the spec.
        int wanted = (int) (headerHeight() + 6 * 48 * density);
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float header = headerHeight();
        float cellHeight = (getHeight() - header) / 6f;

        String[] dayNames = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int firstDayOfWeek = Utils.getFirstDayOfWeek(getContext());
        for (int c = 0; c < 7; c++) {
            // getShortWeekdays is indexed by the Calendar constants 1 to 7; e.g. with Monday first
            // (2), c = 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday.
            int dow = (firstDayOfWeek - 1 + c) % 7 + 1;
            canvas.drawText(dayNames[dow], c * cellWidth + cellWidth / 2, header * 0.7f, headerPaint);
        }

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getFirstShownDay());
        long today = startOfDay(System.currentTimeMillis()).getTimeInMillis();
        for (int i = 0; i < getShownDayCount(); i++) {
            int row = i / 7;
            int col = i % 7;
            float left = col * cellWidth;
            float top = header + row * cellHeight;
            long millis = day.getTimeInMillis();
            // This exact match works because the grid days and selectedDay are both local
            // midnight.
            if (millis == selectedDay) {
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, selectionPaint);
            }
            canvas.drawLine(left, top, left + cellWidth, top, gridPaint);
            boolean inMonth = day.get(Calendar.MONTH) == displayedMonth.get(Calendar.MONTH);
            Paint paint = inMonth ? textPaint : otherMonthPaint;
            // The paint is shared by all cells, so bold is set on every cell, not only for today.
            paint.setFakeBoldText(millis == today);
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), left + cellWidth / 2,
                    top + paint.getTextSize() + 4 * density, paint);

            List<Event> dayEvents = eventAdapter.getEventsForDay(millis);
            // Only the first four events in adapter order get a dot.
            int dots = Math.min(4, dayEvents.size());
            float radius = 3 * density;
            // Dots are 3 radii apart and centred: with three dots startX is the centre minus 3
            // radii, so they sit at -3r, 0 and +3r.
            float startX = left + cellWidth / 2 - (dots - 1) * radius * 1.5f;
            for (int d = 0; d < dots; d++) {
                // A color of 0 means none was set and gives the default blue; EventLoader fills
                // color from colour.
                int colour = dayEvents.get(d).color != 0 ? dayEvents.get(d).color : ContextCompat.getColor(getContext(), R.color.default_blue);
                dotPaint.setColor(colour);
                canvas.drawCircle(startX + d * radius * 3, top + cellHeight - 3 * radius, radius, dotPaint);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
