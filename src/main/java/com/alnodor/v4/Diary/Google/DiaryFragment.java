/*
 * Builds the diary screen and keeps one stored time, timeMillis, that every view switch and
 * navigation step reads and updates. In day and week view the child DayTabletFragment's selected
 * time takes precedence over it. showView swaps the child fragment or the month layout, and goTo
 * and move either redraw the month directly or send a GO_TO through the shared CalendarController.
 * The controller then calls handleEvent here, and the day fragment registered beside it, to record
 * the time and set the title. Otto bus events from the user lists feed back into the day view and
 * the month's engineer list.
 */
package com.alnodor.v4.Diary.Google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Diary.Adapters.EventsListAdapter;
import com.alnodor.v4.Diary.Fragments.DiaryeventMapViewFragment;
import com.alnodor.v4.Diary.Fragments.MobileDiaryUserListFragment;
import com.alnodor.v4.Diary.Fragments.UserGroupListFragment;
import com.alnodor.v4.Diary.Fragments.UserListFragment;
import com.alnodor.v4.Diary.Model.RadCalendarView;
import com.alnodor.v4.Diary.NormalEventDetailsFragment;
import com.alnodor.v4.Diary.OttoEvents.MobileUserSelectedEvent;
import com.alnodor.v4.Diary.OttoEvents.UsersLoadedEvent;
import com.alnodor.v4.Diary.OttoEvents.UsersSelectedEvent;
import com.alnodor.v4.Navigation.Interfaces.INavigationItemSelected;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.QueryEnumerator;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The diary screen (NavigationActivity's default content): a header with previous / next / today
 * and the choice of a day, week, month or map view, and the users and groups buttons (in
 * multiple-users mode the users button picks the one user the device shows). Day and week show a
 * DayTabletFragment (one column per engineer and day); month shows a RadCalendarView with the
 * events of the chosen day listed below it; map shows the day's visits on a map. Navigation goes
 * through the activity's CalendarController. An "event" argument (an Event to book a visit for) is
 * shown as a hint. The view shown is kept in the preference "key_restore_view"; the time of a visit
 * opened from the diary in "key_restore_time", read once when the diary opens again. In
 * multiple-users mode the engineer picked in the users list ("selected_user_diary") is the one
 * user the day / week view and the month list show.
 */
public class DiaryFragment extends Fragment implements CalendarController.EventHandler {

    /**
     * These values are stored in preferences and in saved state, so renumbering them changes which
     * view a stored value restores.
     */
    public static final int VIEW_DAY = 2;
    public static final int VIEW_WEEK = 3;
    public static final int VIEW_MONTH = 4;
    public static final int VIEW_MAP = 5;

    /**
     * The diary and its current day fragment register with the controller under separate keys, so
     * the day fragment can be replaced or removed without touching the diary's own registration.
     */
    static final int HANDLER_KEY_DIARY = 0;
    static final int HANDLER_KEY_DAY = 1;

    /**
     * Only the day / week fragment gets this tag; the map fragment is added without it, so
     * getDayFragment returns null in map view.
     */
    static final String TAG_DAY = "diary_day_fragment";

    private CalendarController controller;
    private EventLoader monthLoader;
    /**
     * Reused list that the loader fills and the month calendar's adapter receives after each load.
     */
    private final ArrayList<Event> monthEvents = new ArrayList<>();

    private int viewType = VIEW_DAY;
    /**
     * Day the diary shows when no day fragment reports its own selection; month clicks, GO_TO
     * events and navigation all write it.
     */
    private long timeMillis;
    /**
     * Visit to book, taken from the "event" argument; it is read only to build the hint text.
     */
    private Event bookingEvent;

    private TextView titleView;
    private TextView hintView;
    private View dayContainer;
    private View monthLayout;
    private RadCalendarView calendarView;
    private ListView monthList;
    private TextView monthEmptyView;

    public DiaryFragment() {
    }

    /** Today's date as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        // Locale.ENGLISH keeps the digits and format independent of the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** As each drawer screen does, tells the main screen the diary is shown, which clears the last section's title. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof INavigationItemSelected) {
            ((INavigationItemSelected) context).onItemSelected(getString(R.string.menu_section_diary));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Controller and loader are created here, before any view exists, because onViewCreated,
        // onResume and onPause use them.
        controller = CalendarController.getInstance(getActivity());
        monthLoader = new EventLoader(getActivity());

        if (getArguments() != null) {
            bookingEvent = getArguments().getParcelable("event");
        }

        // Start from now unless a visit opened from the diary left a time behind.
        timeMillis = System.currentTimeMillis();
        long restoreTime = GeneralMethods.getPreferenceLong(getActivity(), "key_restore_time");
        if (restoreTime > 0) {
            timeMillis = restoreTime;
            // Resetting the stored time to 0 makes it a one-shot value: the next diary opening
            // without a new visit starts at the current time again.
            GeneralMethods.savePreferenceLong(getActivity(), "key_restore_time", 0);
        }
        int restoreView = GeneralMethods.getPreferenceInt(getActivity(), "key_restore_view");
        // Only day, week and month are restored from preferences, so a map view saved on pause
        // reopens as the default day view.
        if (restoreView == VIEW_DAY || restoreView == VIEW_WEEK || restoreView == VIEW_MONTH) {
            viewType = restoreView;
        }
        // Saved instance state is applied last, so a recreated fragment returns to its own time
        // and view, including map view.
        if (savedInstanceState != null) {
            timeMillis = savedInstanceState.getLong("key_restore_time", timeMillis);
            viewType = savedInstanceState.getInt("key_restore_view", viewType);
        }
        // Registered for the fragment's whole life, not only while the view exists; it is paired
        // with the unregister in onDestroy.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diary_fragment, container, false);

        titleView = view.findViewById(R.id.diary_title);
        hintView = view.findViewById(R.id.diary_booking_hint);
        dayContainer = view.findViewById(R.id.diary_day_container);
        monthLayout = view.findViewById(R.id.diary_month_layout);
        calendarView = view.findViewById(R.id.diary_month_calendar);
        monthList = view.findViewById(R.id.diary_month_events);
        monthEmptyView = view.findViewById(R.id.diary_month_empty);

        ImageButton todayButton = view.findViewById(R.id.diary_today);
        DayOfMonthDrawable todayIcon = new DayOfMonthDrawable(getActivity());
        // The icon is fixed when the view is built, so it shows the day number of that moment.
        todayIcon.setDayOfMonth(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        todayButton.setImageDrawable(todayIcon);
        todayButton.setOnClickListener(v -> goTo(System.currentTimeMillis()));

        view.findViewById(R.id.diary_previous).setOnClickListener(v -> move(-1));
        view.findViewById(R.id.diary_next).setOnClickListener(v -> move(1));
        view.findViewById(R.id.diary_day).setOnClickListener(v -> showView(VIEW_DAY));
        view.findViewById(R.id.diary_week).setOnClickListener(v -> showView(VIEW_WEEK));
        view.findViewById(R.id.diary_month).setOnClickListener(v -> showView(VIEW_MONTH));
        view.findViewById(R.id.diary_map).setOnClickListener(v -> showView(VIEW_MAP));
        view.findViewById(R.id.diary_users).setOnClickListener(v -> showUsers());
        view.findViewById(R.id.diary_groups).setOnClickListener(v -> showDialog(new UserGroupListFragment(), "usergroupsdialog"));

        // Storing the clicked day means a later switch to day or week view opens on that day.
        calendarView.setOnDayClickListener(dayMillis -> {
            timeMillis = dayMillis;
            showMonthDay(dayMillis);
        });
        monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openEvent((Event) parent.getItemAtPosition(position));
            }
        });

        if (bookingEvent != null) {
            String name = DBHelper.nullToEmpty(bookingEvent.title);
            // A visit history's event carries no title: the slot is then named after its job or estimate.
            java.util.Map<String, Object> job = name.equals("") ? GeneralMethods.getDocumentProperties(bookingEvent.jobUuid) : null;
            if (job != null) name = DBHelper.nullToEmpty((String) job.get("descriptionText"));
            hintView.setText(getString(R.string.diary_view_choose_slot, name));
            hintView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The diary registers first; showView then builds the child fragment and registers it
        // under HANDLER_KEY_DAY.
        controller.registerEventHandler(HANDLER_KEY_DIARY, this);
        showView(viewType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause stops the loader thread, so month view restarts it and reloads whenever the
        // screen comes back.
        if (viewType == VIEW_MONTH) {
            monthLoader.startBackgroundThread();
            loadMonth();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        monthLoader.stopBackgroundThread();
        // The view is saved on every pause, and onCreate reads it back on the next opening.
        GeneralMethods.savePreferenceInt(getActivity(), "key_restore_view", viewType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentMillis is stored rather than timeMillis so that a day picked inside the day
        // fragment survives recreation.
        outState.putLong("key_restore_time", currentMillis());
        outState.putInt("key_restore_view", viewType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both keys are deregistered because the title and child views that the handlers touch go
        // away with this view.
        controller.deregisterEventHandler(HANDLER_KEY_DIARY);
        controller.deregisterEventHandler(HANDLER_KEY_DAY);
    }

    public int getViewType() {
        return viewType;
    }

    /** The time the diary shows. */
    long currentMillis() {
        DayTabletFragment day = getDayFragment();
        // In day or week view the day fragment's selection wins unless it reports -1; month view
        // always uses timeMillis.
        if (viewType != VIEW_MONTH && day != null && day.getSelectedTimeInMillis() != -1) {
            return day.getSelectedTimeInMillis();
        }
        return timeMillis;
    }

    DayTabletFragment getDayFragment() {
        return (DayTabletFragment) getChildFragmentManager().findFragmentByTag(TAG_DAY);
    }

    /** Shows the day, week, month or map view at the current time. */
    public void showView(int type) {
        // The time must be read before viewType changes, because currentMillis depends on both the
        // old view type and the still-attached day fragment.
        timeMillis = currentMillis();
        viewType = type;
        if (type == VIEW_MONTH) {
            DayTabletFragment day = getDayFragment();
            if (day != null) {
                // The day fragment is deregistered before removal so the controller stops sending
                // it events. commitNow finishes the removal at once, so getDayFragment returns
                // null from then on.
                controller.deregisterEventHandler(HANDLER_KEY_DAY);
                getChildFragmentManager().beginTransaction().remove(day).commitNow();
            }
            dayContainer.setVisibility(View.GONE);
            monthLayout.setVisibility(View.VISIBLE);
            // The display date is set before loadMonth because loadMonth reads the calendar's
            // first shown day and day count. selectDay comes after it, so the list shows the
            // chosen day.
            calendarView.setDisplayDate(timeMillis);
            monthLoader.startBackgroundThread();
            loadMonth();
            calendarView.selectDay(timeMillis);
            updateMonthTitle();
        } else {
            // The loader thread runs only while month view is shown.
            monthLoader.stopBackgroundThread();
            monthLayout.setVisibility(View.GONE);
            dayContainer.setVisibility(View.VISIBLE);
            if (type == VIEW_MAP) {
                // The map replaces any day fragment, so its controller key is dropped and the
                // method stops early.
                controller.deregisterEventHandler(HANDLER_KEY_DAY);
                getChildFragmentManager().beginTransaction().replace(R.id.diary_day_container, DiaryeventMapViewFragment.newInstance(timeMillis)).commitNow();
                return;
            }
            // Week view is the same fragment built with 7 day columns instead of 1.
            DayTabletFragment day = DayTabletFragment.newInstance(timeMillis, type == VIEW_WEEK ? 7 : 1);
            getChildFragmentManager().beginTransaction().replace(R.id.diary_day_container, day, TAG_DAY).commitNow();
            // The new day fragment is registered only after commitNow has attached it.
            controller.registerEventHandler(HANDLER_KEY_DAY, day);
        }
    }

    /** Goes one day / week / month back (-1) or forward (1). */
    void move(int direction) {
        if (viewType == VIEW_MONTH) {
            // Month steps start from the calendar's displayed month, not the selected day.
            // Calendar.add rolls the year and clamps the day of month, so one month forward from
            // Jan 31 gives the last day of February.
            Calendar month = Calendar.getInstance();
            month.setTimeInMillis(calendarView.getDisplayDate());
            month.add(Calendar.MONTH, direction);
            goTo(month.getTimeInMillis());
            return;
        }
        Time time = new Time(Utils.getTimeZone(getActivity(), null));
        time.set(currentMillis());
        // Day view steps 1 day and week view 7 days; normalize carries overflow into the month, so
        // monthDay 30 of January plus 7 becomes February 6.
        time.monthDay += direction * (viewType == VIEW_WEEK ? 7 : 1);
        goTo(time.normalize(true));
    }

    /** Shows the day / week / month holding millis. */
    void goTo(long millis) {
        timeMillis = millis;
        // Map view is rebuilt with a new fragment for the new time.
        if (viewType == VIEW_MAP) {
            showView(VIEW_MAP);
            return;
        }
        // Month view redraws itself in place instead of going through the controller.
        if (viewType == VIEW_MONTH) {
            calendarView.setDisplayDate(millis);
            loadMonth();
            calendarView.selectDay(millis);
            updateMonthTitle();
            return;
        }
        Time time = new Time(Utils.getTimeZone(getActivity(), null));
        time.set(millis);
        // Day and week views are not rebuilt; the controller delivers GO_TO to the registered
        // handlers, including this fragment, whose handleEvent stores the selected time. Week view
        // adds the multiple-days flag.
        controller.sendEvent(CalendarController.GO_TO, time, time, time,
                CalendarController.EXTRA_GOTO_DATE | (viewType == VIEW_WEEK ? CalendarController.EXTRA_GOTO_MULTIPLE_DAYS : 0));
    }

    void showUsers() {
        // Any stored "multiple_mobile" value, even an empty one, chooses the single-engineer list.
        showDialog(GeneralMethods.getPreferenceString(getActivity(), "multiple_mobile") != null
                ? new MobileDiaryUserListFragment() : new UserListFragment(), "userlistdialog");
    }

    void showDialog(androidx.fragment.app.DialogFragment dialog, String tag) {
        // Nothing is shown when the fragment has no activity, or when a dialog with the same tag
        // is already open, so repeated taps open it only once.
        if (getActivity() == null || getActivity().getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        dialog.show(getActivity().getSupportFragmentManager(), tag);
    }

    /** The engineer picked in multiple-users mode, or null when the diary shows its own users. */
    static User mobileUser(Context context) {
        if (context == null || GeneralMethods.getPreferenceString(context, "multiple_mobile") == null) {
            return null;
        }
        String userId = GeneralMethods.getPreferenceString(context, "selected_user_diary");
        // With no engineer picked, the diary falls back to its usual users.
        if (DBHelper.nullToEmpty(userId).equals("")) {
            return null;
        }
        User user = DBHelper.getDiaryUser(Integer.parseInt(userId));
        // The user is flagged selected and checked before it is handed to the day view.
        user.setSelected(true);
        user.setBoxchecked(true);
        return user;
    }

    /** Has the day / week view show the engineer picked in multiple-users mode instead of the users it loaded. */
    void showMobileUser() {
        User user = mobileUser(getActivity());
        if (user != null) {
            ArrayList<User> users = new ArrayList<>();
            users.add(user);
            // The single-user list goes out on the bus in the place of the users the day view
            // loaded.
            AndroidBusProvider.getInstance().post(new UsersSelectedEvent(users, true));
        }
    }

    @Subscribe
    public void mobileUserSelected(MobileUserSelectedEvent event) {
        showMobileUser();
        if (viewType == VIEW_MONTH) {
            loadMonth();
        }
    }

    @Subscribe
    public void usersLoaded(UsersLoadedEvent event) {
        showMobileUser();
    }

    // ---- month ----

    /** Engineers whose events the month shows: the diary's chosen users (all when none). */
    List<Integer> diaryEngineerIds() {
        List<Integer> ids = new ArrayList<>();
        User mobileUser = mobileUser(getActivity());
        // In multiple-users mode only the picked engineer's id is returned.
        if (mobileUser != null) {
            ids.add(mobileUser.getUser_id());
            return ids;
        }
        // Errors from the preference query are printed and leave the list as built so far,
        // possibly empty.
        try {
            QueryEnumerator rows = DBHelper.getDiaryPreferences(getActivity());
            if (rows != null) {
                ArrayList<User> users = DBHelper.getDiaryUsers(rows, getActivity());
                for (User user : users) {
                    ids.add(user.getUser_id());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    void loadMonth() {
        Time first = new Time(Utils.getTimeZone(getActivity(), null));
        first.set(calendarView.getFirstShownDay());
        // The loader takes the first shown day as a Julian day number, computed with the zone
        // offset of that local time.
        int firstDay = Time.getJulianDay(first.toMillis(true), first.gmtoff);
        monthLoader.loadEventsInBackground(calendarView.getShownDayCount(), monthEvents, firstDay, diaryEngineerIds(),
                () -> {
                    calendarView.getEventAdapter().setEvents(monthEvents);
                    calendarView.invalidate();
                    showMonthDay(calendarView.getSelectedDay());
                }, null);
    }

    void showMonthDay(long dayMillis) {
        // The method returns without building a list when the fragment is no longer attached to an
        // activity.
        if (getActivity() == null) {
            return;
        }
        // A new adapter is built for each day shown; it is given the calendar view along with the
        // day.
        EventsListAdapter adapter = new EventsListAdapter(getActivity(), R.layout.diary_list_item, dayMillis, calendarView);
        monthList.setAdapter(adapter);
        monthEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void updateMonthTitle() {
        // The month name follows the device locale, unlike getCurrentDate.
        titleView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date(calendarView.getDisplayDate())));
    }

    /** Opens an event: job and estimate visits in the work address screen, others in the details dialog. */
    void openEvent(Event event) {
        if (event == null || getActivity() == null) {
            return;
        }
        // Before leaving, the time and view are saved so the diary reopens on them; onCreate reads
        // the time once and then resets it.
        if (event.eventType == 2 || event.eventType == 3) {
            GeneralMethods.savePreferenceLong(getActivity(), "key_restore_time", currentMillis());
            GeneralMethods.savePreferenceInt(getActivity(), "key_restore_view", viewType);
            Intent jobIntent = new Intent(getActivity(), WorkAddressTabsActivity.class);
            jobIntent.putExtra("AllInOneActivity", "AllInOneActivity");
            jobIntent.putExtra("CalEvent", event);
            startActivity(jobIntent);
        } else {
            NormalEventDetailsFragment.newInstance(event).show(getActivity().getSupportFragmentManager(), "dialog");
        }
    }

    // ---- controller ----

    @Override
    public long getSupportedEventTypes() {
        // Only GO_TO and UPDATE_TITLE events are requested from the controller.
        return CalendarController.GO_TO | CalendarController.UPDATE_TITLE;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo event) {
        if (event.eventType == CalendarController.GO_TO && event.selectedTime != null) {
            // Recording the GO_TO time keeps timeMillis in step when navigation comes from the
            // controller rather than from this fragment's buttons.
            timeMillis = event.selectedTime.toMillis(true);
        } else if (event.eventType == CalendarController.UPDATE_TITLE && titleView != null && event.startTime != null) {
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault());
            long start = event.startTime.toMillis(true);
            long end = event.endTime != null ? event.endTime.toMillis(true) : start;
            // A week range is shown as "dd MMM - EEE dd MMM yyyy". A single day, or a missing or
            // equal end time, falls back to the single-day format.
            if (viewType == VIEW_WEEK && end != start) {
                SimpleDateFormat shortFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
                titleView.setText(shortFormat.format(new Date(start)) + " - " + dayFormat.format(new Date(end)));
            } else {
                titleView.setText(dayFormat.format(new Date(start)));
            }
        }
    }
}
