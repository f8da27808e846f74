/*
 * Draws the diary's days and engineer columns as one grid and turns taps and flings into bus posts
 * or controller events. setSelected fixes the shown julian days and the selected slot;
 * reloadEvents has the EventLoader fill the shared events list and then fades the events in. Each
 * onDraw rebuilds eventRects from events, and onTap hit-tests against that last drawing, so a tap
 * only finds what was drawn. viewStartY, the scroll offset of the hour grid, is shared by drawing,
 * tapping and the first-visible-hour setters. The now line is refreshed by a runnable that reposts
 * itself every five minutes until cleanup removes it.
 */
package com.alnodor.v4.Diary.Google;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.alnodor.v4.Diary.OttoEvents.EventClickedEvent;
import com.alnodor.v4.Diary.OttoEvents.EventTypeOptions;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The diary's day view: one column per engineer (user) for one day, or for numDays days (the
 * week) each engineer's days side by side, engineer after engineer, each day column named at the
 * top of the all-day strip; a scrollable grid of 24 hours below. Events come from the
 * EventLoader; each is drawn in the column of its day and engineer. A tap on an event posts
 * EventClickedEvent; a tap on an empty slot posts EventTypeOptions with the slot's times (one hour,
 * or the whole day for the all-day strip) and its engineer. A horizontal fling goes to the
 * previous / next days through the CalendarController.
 */
public class DayViewTablet extends View {

    private static final int HOURS = 24;
    private static final long HOUR_MILLIS = 60L * 60L * 1000L;
    /**
     * Five minutes between refreshes of the now line.
     */
    private static final long UPDATE_CURRENT_TIME_DELAY = 5L * 60L * 1000L;

    private final CalendarController controller;
    private final ViewSwitcher switcher;
    private final EventLoader eventLoader;
    private final int numDays;
    /**
     * Column order follows this list: all days of the first engineer, then all days of the next.
     */
    private ArrayList<User> users = new ArrayList<>();

    /** Events of the shown days, filled by the loader. */
    private final ArrayList<Event> events = new ArrayList<>();
    /**
     * Rebuilt by every onDraw. Timed rects are kept in unscrolled grid coordinates and all-day
     * rects in view coordinates; onTap subtracts viewStartY only for the timed ones.
     */
    private final ArrayList<EventRect> eventRects = new ArrayList<>();

    /**
     * Its timezone is used for every Time this view builds, so day starts and slot times all
     * agree.
     */
    private final Time baseDate;
    private final Time currentTime;
    /**
     * Inclusive range of shown days; lastJulianDay is always firstJulianDay + numDays - 1.
     */
    private int firstJulianDay;
    private int lastJulianDay;
    private int selectionDay;
    private int selectionHour;
    /**
     * -1 means no slot is highlighted; otherwise the column index of the tapped slot.
     */
    private int selectionColumn = -1;
    private boolean selectionAllDay;

    private final float density;
    private final int hoursWidth;
    private final int hourHeight;
    private final int allDayHeight;
    /**
     * Pixels the hour grid is scrolled up, kept between 0 and maxViewStartY.
     */
    private int viewStartY;
    private int maxViewStartY;

    private final Paint gridPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint eventTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint();
    private final Paint nowPaint = new Paint();
    private final SimpleDateFormat dayLabelFormat = new SimpleDateFormat("EEE d");
    /**
     * 0..255; the fade-in animator drives it and stopEventsAnimation resets it to opaque.
     */
    private int eventsAlpha = 255;
    private ValueAnimator eventsAnimator;

    private final GestureDetector gestureDetector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True until a first visible hour has been applied while the view had a height;
     * firstVisibleHourToSet holds a requested hour, -1 for none.
     */
    private boolean pendingFirstHour = true;
    private int firstVisibleHourToSet = -1;

    /**
     * Reposts itself, so one post starts an endless chain; restartCurrentTimeUpdates removes any
     * queued copy first so only one chain runs.
     */
    private final Runnable updateCurrentTime = new Runnable() {
        @Override
        public void run() {
            currentTime.timezone = Utils.getTimeZone(getContext(), null);
            currentTime.setToNow();
            invalidate();
            handler.postDelayed(this, UPDATE_CURRENT_TIME_DELAY);
        }
    };

    /**
     * Hit box of one drawn event, used by onTap.
     */
    private static class EventRect {
        final Event event;
        final RectF rect;
        final boolean allDay;

        EventRect(Event event, RectF rect, boolean allDay) {
            this.event = event;
            this.rect = rect;
            this.allDay = allDay;
        }
    }

    public DayViewTablet(Context context, CalendarController controller, ViewSwitcher switcher,
                         EventLoader eventLoader, int numDays, ArrayList<User> users) {
        super(context);
        this.controller = controller;
        this.switcher = switcher;
        this.eventLoader = eventLoader;
        // Clamped to at least 1, so the divisions and modulo by numDays in the column maths never
        // divide by zero.
        this.numDays = numDays < 1 ? 1 : numDays;
        if (users != null) {
            // Copied so the caller's later edits to its list do not change the columns.
            this.users = new ArrayList<>(users);
        }

        String tz = Utils.getTimeZone(context, null);
        baseDate = new Time(tz);
        baseDate.setToNow();
        currentTime = new Time(tz);
        currentTime.setToNow();

        density = context.getResources().getDisplayMetrics().density;
        // Width of the hour-label gutter left of the first column.
        hoursWidth = (int) (context.getResources().getDimension(R.dimen.hours_left_margin)
                + context.getResources().getDimension(R.dimen.hours_right_margin));
        // 60 dp per hour, so the full day is 1440 dp tall.
        hourHeight = (int) (60 * density);
        // the week's strip also names the day of each column above its all-day events
        allDayHeight = (int) ((this.numDays > 1 ? 42 : 28) * density);

        gridPaint.setColor(ContextCompat.getColor(context, R.color.grey));
        gridPaint.setStrokeWidth(1);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        selectionPaint.setColor(0x331E88E5);
        nowPaint.setColor(ContextCompat.getColor(context, R.color.red));
        nowPaint.setStrokeWidth(2 * density);

        setFocusable(true);
        setClickable(true);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only mostly vertical drags scroll the grid; GestureDetector gives distanceY
                // positive when the finger moves up, which raises viewStartY and shows later
                // hours.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    scrollGridBy((int) distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only with more than 100 dp of horizontal travel and a mostly
                // horizontal velocity; a leftward fling (negative velocityX) moves forward by
                // numDays.
                if (e1 != null && Math.abs(e2.getX() - e1.getX()) > 100 * density
                        && Math.abs(velocityX) > Math.abs(velocityY)) {
                    goToDays(velocityX < 0 ? numDays : -numDays);
                    return true;
                }
                return false;
            }
        });
    }

    // ---- what is shown ----

    /** Selects a time: the shown days become the ones holding it (its week for 7 days). */
    public void setSelected(Time time, boolean ignoreTime, boolean multipleDays) {
        // Example for a week: first day Monday gives firstDay 1; a Thursday (weekDay 4) gives diff
        // 3, so the week starts three julian days earlier. With firstDay Saturday (6) and a
        // Tuesday (2), diff is -4, wrapped to 3.
        baseDate.set(time);
        int julianDay = Time.getJulianDay(baseDate.toMillis(true), baseDate.gmtoff);
        selectionDay = julianDay;
        if (!ignoreTime) {
            selectionHour = baseDate.hour;
        }
        // Only exactly seven days snap to the week; any other day count starts on the selected
        // day.
        if (numDays == 7) {
            // first day of the week, Calendar.SUNDAY (1) .. SATURDAY (7), as Time's 0..6
            int firstDay = Utils.getFirstDayOfWeek(getContext()) - 1;
            int diff = baseDate.weekDay - firstDay;
            if (diff < 0) {
                diff += 7;
            }
            firstJulianDay = julianDay - diff;
        } else {
            firstJulianDay = julianDay;
        }
        lastJulianDay = firstJulianDay + numDays - 1;
        selectionColumn = -1;
        selectionAllDay = false;
        if (!ignoreTime) {
            // Puts the hour before the selection at the top, e.g. a 09:00 selection shows 08:00
            // first.
            firstVisibleHourToSet = Math.max(0, selectionHour - 1);
            applyFirstVisibleHour();
        }
        invalidate();
    }

    /** -1 when the time is before the shown days, 1 after them, 0 inside. */
    public int compareToVisibleTimeRange(Time time) {
        // Compares whole days only; any hour inside the first or last shown day returns 0.
        int julianDay = Time.getJulianDay(time.toMillis(true), time.gmtoff);
        if (julianDay < firstJulianDay) {
            return -1;
        }
        if (julianDay > lastJulianDay) {
            return 1;
        }
        return 0;
    }

    /** The selected day (and hour) in millis. */
    public long getSelectedTimeInMillis() {
        // Midnight of the selected julian day plus selectionHour, minutes and seconds zeroed, in
        // the shown timezone.
        Time time = new Time(baseDate.timezone);
        time.setJulianDay(selectionDay);
        time.hour = selectionHour;
        time.minute = 0;
        time.second = 0;
        return time.normalize(true);
    }

    public int getFirstJulianDay() {
        return firstJulianDay;
    }

    public int getNumDays() {
        return numDays;
    }

    /** The users (engineers) shown, one column each per day. */
    public void setupNewView(ArrayList<User> users) {
        // Old hit boxes are dropped so a tap before the next draw cannot open an event from the
        // old columns.
        this.users = users == null ? new ArrayList<User>() : new ArrayList<>(users);
        eventRects.clear();
    }

    public List<Event> getEvents() {
        return events;
    }

    public int getFirstVisibleHour() {
        // Integer division, e.g. viewStartY 500 with hourHeight 120 gives hour 4.
        return hourHeight == 0 ? 0 : viewStartY / hourHeight;
    }

    public void setFirstVisibleHour(int firstHour) {
        firstVisibleHourToSet = firstHour;
        applyFirstVisibleHour();
    }

    /**
     * Before layout getHeight is 0, so maxViewStartY comes out as the whole day plus the strip
     * height; the request is then kept so onSizeChanged applies it again with the real height.
     */
    private void applyFirstVisibleHour() {
        if (firstVisibleHourToSet < 0) {
            return;
        }
        computeMaxViewStartY();
        viewStartY = Math.max(0, Math.min(firstVisibleHourToSet * hourHeight, maxViewStartY));
        if (getHeight() > 0) {
            firstVisibleHourToSet = -1;
            pendingFirstHour = false;
        }
    }

    /** Asks the screen to show the title of the shown days. */
    public void updateTitle() {
        // Reports the shown range and the selected time as UPDATE_TITLE; the controller forwards
        // it to every handler whose mask has that type.
        Time start = new Time(baseDate.timezone);
        start.setJulianDay(firstJulianDay);
        Time end = new Time(baseDate.timezone);
        end.setJulianDay(lastJulianDay);
        Time selected = new Time(baseDate.timezone);
        selected.set(getSelectedTimeInMillis());
        controller.sendEvent(CalendarController.UPDATE_TITLE, start, end, selected, 0);
    }

    // ---- events ----

    /** Loads the events of the shown days (of the shown engineers). */
    public void reloadEvents(boolean usersChanged) {
        // Engineer ids are passed in column order; an empty users list passes an empty id list.
        List<Integer> engineerIds = new ArrayList<>();
        for (User user : users) {
            engineerIds.add(user.getUser_id());
        }
        if (usersChanged) {
            eventRects.clear();
        }
        // The loader fills the same events list onDraw reads; the first callback fades the events
        // in and redraws, the second only redraws.
        eventLoader.loadEventsInBackground(numDays, events, firstJulianDay, engineerIds, new Runnable() {
            @Override
            public void run() {
                startEventsAnimation();
                invalidate();
            }
        }, new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Drops both events and hit boxes so nothing stale is drawn or tapped.
     */
    public void clearCachedEvents() {
        events.clear();
        eventRects.clear();
        invalidate();
    }

    private void startEventsAnimation() {
        // Cancels a running fade first so two animators never fight over eventsAlpha.
        stopEventsAnimation();
        // Fades events from transparent to opaque over 200 ms, redrawing on each step.
        eventsAnimator = ValueAnimator.ofInt(0, 255);
        eventsAnimator.setDuration(200);
        eventsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                eventsAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        eventsAnimator.start();
    }

    public void stopEventsAnimation() {
        if (eventsAnimator != null) {
            eventsAnimator.cancel();
            eventsAnimator = null;
        }
        // Reset to opaque so a cancelled fade does not leave events half drawn.
        eventsAlpha = 255;
    }

    // ---- life cycle ----

    public void handleOnResume() {
        // Re-reads the timezone, which may have changed while the screen was away, before
        // refreshing the now line.
        String tz = Utils.getTimeZone(getContext(), null);
        currentTime.timezone = tz;
        currentTime.setToNow();
        stopEventsAnimation();
        invalidate();
    }

    public void restartCurrentTimeUpdates() {
        handler.removeCallbacks(updateCurrentTime);
        handler.post(updateCurrentTime);
    }

    /** Stops the time updates and the loading of this view. */
    public void cleanup() {
        // Stops the self-reposting time runnable and hands the events list to the loader to cancel
        // its loading.
        handler.removeCallbacks(updateCurrentTime);
        eventLoader.cancel(events);
    }

    // ---- geometry ----

    private int columnCount() {
        // numDays times the engineer count, at least numDays when no engineers are set, e.g. 7
        // days with 3 engineers give 21 columns.
        return numDays * Math.max(1, users.size());
    }

    private float columnWidth() {
        // Example: width 1080, gutter 80 and 21 columns give about 47.6 px per column.
        return (getWidth() - hoursWidth) / (float) columnCount();
    }

    private void computeMaxViewStartY() {
        // Example: hourHeight 120 makes the day 2880 px; a height of 1000 with an 84 px strip
        // leaves a 916 px grid, so the grid scrolls at most 1964 px.
        int gridHeight = getHeight() - allDayHeight;
        maxViewStartY = Math.max(0, HOURS * hourHeight - gridHeight);
    }

    private void scrollGridBy(int dy) {
        computeMaxViewStartY();
        viewStartY = Math.max(0, Math.min(viewStartY + dy, maxViewStartY));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeMaxViewStartY();
        // On the first layout with a height, applies the pending first hour, or the hour before
        // the selection if none was asked for.
        if (pendingFirstHour) {
            if (firstVisibleHourToSet < 0) {
                firstVisibleHourToSet = Math.max(0, selectionHour - 1);
            }
            applyFirstVisibleHour();
        }
        // A larger view lowers maxViewStartY, so the offset is clamped to stay inside the grid.
        viewStartY = Math.min(viewStartY, maxViewStartY);
    }

    private void goToDays(int days) {
        Time time = new Time(baseDate.timezone);
        time.set(getSelectedTimeInMillis());
        // Adding to monthDay and normalizing rolls over month and year ends, e.g. 30 January plus
        // 7 days becomes 6 February.
        time.monthDay += days;
        time.normalize(true);
        // Start, end and selected are the same time; the controller stores it as its current time
        // before forwarding GO_TO.
        controller.sendEvent(CalendarController.GO_TO, time, time, time,
                CalendarController.EXTRA_GOTO_DATE | (numDays > 1 ? CalendarController.EXTRA_GOTO_MULTIPLE_DAYS : 0));
    }

    /**
     * Midnight of the given julian day in the shown timezone; the next day's midnight bounds the
     * day.
     */
    private long dayStartMillis(int julianDay) {
        Time time = new Time(baseDate.timezone);
        time.setJulianDay(julianDay);
        return time.toMillis(true);
    }

    private int engineerOfColumn(int column) {
        if (users.isEmpty()) {
            return 0;
        }
        // Columns are grouped per engineer, e.g. with 7 days column 9 is engineer index 1 (9 / 7)
        // on day index 2 (9 % 7). With no users the result is 0.
        return users.get(column / numDays).getUser_id();
    }

    private boolean inColumn(Event event, int column, int julianDay) {
        // An event belongs to every day from startDay to endDay inclusive, so a multi-day event
        // appears in each of those columns.
        if (event.startDay > julianDay || event.endDay < julianDay) {
            return false;
        }
        // With no engineers every event on the day matches; otherwise only events of the column's
        // engineer.
        return users.isEmpty() || event.engineerId == engineerOfColumn(column);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Handles a tap at x, y (view coordinates): opens the event there or offers a new one. */
    void onTap(float x, float y) {
        // The first matching rect wins, and each column adds its all-day rects before its timed
        // ones.
        for (EventRect eventRect : eventRects) {
            float top = eventRect.allDay ? eventRect.rect.top : eventRect.rect.top - viewStartY;
            float bottom = eventRect.allDay ? eventRect.rect.bottom : eventRect.rect.bottom - viewStartY;
            // Timed events are clipped below the strip when drawn, so a tap on the strip must not
            // find one scrolled under it.
            if (!eventRect.allDay && y < allDayHeight) {
                continue;
            }
            if (x >= eventRect.rect.left && x <= eventRect.rect.right && y >= top && y <= bottom) {
                AndroidBusProvider.getInstance().post(new EventClickedEvent(eventRect.event));
                return;
            }
        }
        // Taps in the hour gutter, or with no room for columns, do nothing.
        if (x < hoursWidth || getWidth() <= hoursWidth) {
            return;
        }
        int column = (int) ((x - hoursWidth) / columnWidth());
        // A tap on the last pixel can divide to one past the last column, so it is pulled back.
        if (column >= columnCount()) {
            column = columnCount() - 1;
        }
        int julianDay = firstJulianDay + column % numDays;
        long dayStart = dayStartMillis(julianDay);
        long startMillis;
        long endMillis;
        boolean allDay = y < allDayHeight;
        if (allDay) {
            startMillis = dayStart;
            endMillis = dayStartMillis(julianDay + 1);
        } else {
            // Example: y 300 px below the strip with viewStartY 600 and hourHeight 120 gives (300
            // + 600) / 120 = 7, the 07:00 to 08:00 slot.
            int hour = (int) ((y - allDayHeight + viewStartY) / hourHeight);
            hour = Math.max(0, Math.min(HOURS - 1, hour));
            selectionHour = hour;
            Time slot = new Time(baseDate.timezone);
            slot.setJulianDay(julianDay);
            slot.hour = hour;
            startMillis = slot.normalize(true);
            // The slot end is one hour of millis after the start rather than a calendar hour.
            endMillis = startMillis + HOUR_MILLIS;
        }
        selectionDay = julianDay;
        selectionColumn = column;
        selectionAllDay = allDay;
        invalidate();
        // The slot's engineer is the one of its column, 0 when no engineers are shown.
        AndroidBusProvider.getInstance().post(new EventTypeOptions(startMillis, endMillis, allDay, engineerOfColumn(column)));
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= hoursWidth) {
            return;
        }
        float colWidth = columnWidth();
        int columns = columnCount();
        int usersPerDay = Math.max(1, users.size());
        // Hit boxes are rebuilt from this drawing so onTap matches what is on screen.
        eventRects.clear();

        // hour grid (scrolled)
        canvas.save();
        // The scrolled grid is clipped below the all-day strip so hours never paint over it.
        canvas.clipRect(0, allDayHeight, width, height);
        // Runs to HOURS inclusive to draw the bottom border line too; labels are zero-padded 00 to
        // 23.
        for (int hour = 0; hour <= HOURS; hour++) {
            float y = allDayHeight + hour * hourHeight - viewStartY;
            canvas.drawLine(hoursWidth, y, width, y, gridPaint);
            if (hour < HOURS) {
                canvas.drawText(hour < 10 ? "0" + hour : String.valueOf(hour), 2, y + textPaint.getTextSize(), textPaint);
            }
        }
        if (selectionColumn >= 0 && !selectionAllDay) {
            float left = hoursWidth + selectionColumn * colWidth;
            float top = allDayHeight + selectionHour * hourHeight - viewStartY;
            canvas.drawRect(left, top, left + colWidth, top + hourHeight, selectionPaint);
        }
        canvas.restore();

        // column lines, stronger between engineers in the week, at the edges of the one day
        for (int c = 0; c <= columns; c++) {
            float x = hoursWidth + c * colWidth;
            // In the week, lines at every numDays columns are thick, marking engineer boundaries,
            // e.g. 0, 7, 14, 21 for 3 engineers; with one day only the outer edges, 0 and columns,
            // are thick.
            gridPaint.setStrokeWidth(c % (numDays > 1 ? numDays : usersPerDay) == 0 ? 2 * density : 1);
            canvas.drawLine(x, 0, x, height, gridPaint);
        }
        // Resets the width changed in the loop so later grid lines are thin.
        gridPaint.setStrokeWidth(1);
        canvas.drawLine(hoursWidth, allDayHeight, width, allDayHeight, gridPaint);
        if (selectionColumn >= 0 && selectionAllDay) {
            float left = hoursWidth + selectionColumn * colWidth;
            canvas.drawRect(left, 0, left + colWidth, allDayHeight, selectionPaint);
        }

        eventPaint.setAlpha(eventsAlpha);
        // Formats labels in the shown timezone so the named day is the one whose midnight is
        // passed in.
        dayLabelFormat.setTimeZone(TimeZone.getTimeZone(baseDate.timezone));
        for (int c = 0; c < columns; c++) {
            int julianDay = firstJulianDay + c % numDays;
            float left = hoursWidth + c * colWidth;
            long dayStart = dayStartMillis(julianDay);
            long dayEnd = dayStartMillis(julianDay + 1);
            float stripTop = 0;
            if (numDays > 1) {
                // The week reserves the top 14 dp of the strip for the day label, so all-day
                // events start below it.
                stripTop = 14 * density;
                CharSequence label = TextUtils.ellipsize(dayLabelFormat.format(new Date(dayStart)),
                        textPaint, colWidth - 4 * density, TextUtils.TruncateAt.END);
                canvas.drawText(label.toString(), left + 2 * density, 11 * density, textPaint);
            }

            List<Event> allDayEvents = new ArrayList<>();
            List<Event> timed = new ArrayList<>();
            for (Event event : events) {
                // Invisible events take no space and get no hit box.
                if (!event.visible || !inColumn(event, c, julianDay)) {
                    continue;
                }
                if (event.allDay) {
                    allDayEvents.add(event);
                } else {
                    timed.add(event);
                }
            }

            // all-day strip: side by side
            if (!allDayEvents.isEmpty()) {
                // All-day events split the column evenly, e.g. two events in a 48 px column get 24
                // px each.
                float w = colWidth / allDayEvents.size();
                for (int i = 0; i < allDayEvents.size(); i++) {
                    RectF rect = new RectF(left + i * w + 1, stripTop + 2, left + (i + 1) * w - 1, allDayHeight - 2);
                    drawEvent(canvas, allDayEvents.get(i), rect, rect);
                    eventRects.add(new EventRect(allDayEvents.get(i), rect, true));
                }
            }

            // timed events: overlapping ones share the column width
            int[] lanes = new int[timed.size()];
            // laneCounts tells how many lanes the event's overlap group needs, so its width is
            // colWidth divided by that count.
            int[] laneCounts = new int[timed.size()];
            layoutLanes(timed, lanes, laneCounts);
            canvas.save();
            canvas.clipRect(0, allDayHeight, width, height);
            for (int i = 0; i < timed.size(); i++) {
                Event event = timed.get(i);
                // Clamped to this day, so an event crossing midnight is drawn up to 24:00 here and
                // from 00:00 on the next day.
                long start = Math.max(event.startMillis, dayStart);
                // Events shorter than 15 minutes are stretched to 15 minutes so they stay visible
                // and tappable.
                long end = Math.min(Math.max(event.endMillis, event.startMillis + 15 * 60 * 1000L), dayEnd);
                // Offset in grid pixels, e.g. 09:30 with hourHeight 120 lies 1140 px below the
                // strip top.
                float top = allDayHeight + (start - dayStart) * hourHeight / (float) HOUR_MILLIS;
                float bottom = allDayHeight + (end - dayStart) * hourHeight / (float) HOUR_MILLIS;
                float w = colWidth / laneCounts[i];
                RectF rect = new RectF(left + lanes[i] * w + 1, top + 1, left + (lanes[i] + 1) * w - 1, bottom - 1);
                // Drawn shifted by the scroll while the hit box keeps grid coordinates; onTap
                // applies the same shift.
                RectF shown = new RectF(rect.left, rect.top - viewStartY, rect.right, rect.bottom - viewStartY);
                drawEvent(canvas, event, shown, rect);
                eventRects.add(new EventRect(event, rect, false));
            }
            canvas.restore();

            // now line
            if (julianDay == Time.getJulianDay(currentTime.toMillis(true), currentTime.gmtoff)) {
                long now = currentTime.toMillis(true);
                float y = allDayHeight + (now - dayStart) * hourHeight / (float) HOUR_MILLIS - viewStartY;
                if (y > allDayHeight) {
                    canvas.drawLine(left, y, left + colWidth, y, nowPaint);
                }
            }
        }
    }

    private void drawEvent(Canvas canvas, Event event, RectF shown, RectF hit) {
        // A colour of 0 falls back to the default blue.
        int colour = event.colour != 0 ? event.colour : ContextCompat.getColor(getContext(), R.color.default_blue);
        eventPaint.setColor(colour);
        // setColor also sets alpha from the colour, so the fade alpha has to be applied again
        // after it.
        eventPaint.setAlpha(eventsAlpha);
        canvas.drawRoundRect(shown, 4 * density, 4 * density, eventPaint);
        float textX = shown.left + 4 * density;
        float lineHeight = eventTextPaint.getTextSize() + 2 * density;
        float textY = shown.top + lineHeight;
        float avail = shown.width() - 8 * density;
        // Too narrow for text, only the rounded box is drawn.
        if (avail <= 0) {
            return;
        }
        // Title, then address on the next line, each only while its baseline still fits inside the
        // box.
        if (event.title != null && textY <= shown.bottom) {
            CharSequence title = TextUtils.ellipsize(event.title, eventTextPaint, avail, TextUtils.TruncateAt.END);
            canvas.drawText(title.toString(), textX, textY, eventTextPaint);
            textY += lineHeight;
        }
        if (event.address != null && textY <= shown.bottom) {
            CharSequence address = TextUtils.ellipsize(event.address, eventTextPaint, avail, TextUtils.TruncateAt.END);
            canvas.drawText(address.toString(), textX, textY, eventTextPaint);
        }
    }

    /**
     * Gives each event the first lane free at its start, and each event of a group of overlapping
     * events the number of lanes that group needs.
     */
    static void layoutLanes(List<Event> timed, int[] lanes, int[] laneCounts) {
        // Lanes are taken in list order. Example: A 9–10, B 9:30–10:30, C 10–11, D 12–13. A takes
        // lane 0; B overlaps it and opens lane 1; C starts when lane 0 ends and reuses it; D
        // starts after the group ends at 11, so A, B and C get 2 lanes and D gets 1.
        List<Long> laneEnds = new ArrayList<>();
        int groupStart = 0;
        // Together with the i > 0 check, the first event never closes a group.
        long groupEnd = Long.MIN_VALUE;
        for (int i = 0; i < timed.size(); i++) {
            Event event = timed.get(i);
            // Uses the same 15-minute floor as drawing so lane overlaps match the drawn heights.
            long end = Math.max(event.endMillis, event.startMillis + 15 * 60 * 1000L);
            // An event starting at or after the latest end of the group so far closes that group,
            // whose lanes are fixed at the number opened.
            if (event.startMillis >= groupEnd && i > 0) {
                for (int j = groupStart; j < i; j++) {
                    laneCounts[j] = laneEnds.size();
                }
                laneEnds.clear();
                groupStart = i;
            }
            int lane = -1;
            for (int l = 0; l < laneEnds.size(); l++) {
                if (laneEnds.get(l) <= event.startMillis) {
                    lane = l;
                    break;
                }
            }
            if (lane == -1) {
                laneEnds.add(end);
                lane = laneEnds.size() - 1;
            } else {
                laneEnds.set(lane, end);
            }
            lanes[i] = lane;
            // The first event of a group sets the group end outright; later ones can only extend
            // it.
            groupEnd = i == groupStart ? end : Math.max(groupEnd, end);
        }
        // The last group never meets a later event, so its counts are written after the loop.
        for (int j = groupStart; j < timed.size(); j++) {
            laneCounts[j] = Math.max(1, laneEnds.size());
        }
    }
}
