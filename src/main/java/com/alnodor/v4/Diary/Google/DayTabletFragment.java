/*
 * Tablet diary screen that shows one or more days of events side by side for a page of diary
 * users, with a header row of user names and previous/next arrows. The user list comes from stored
 * diary preferences in onCreate, later from a Couchbase live query run by PopulateUsersTask, and
 * from bus events. Each of those updates ends in updatePageState and buildVisibleUsers, which cut
 * the list into pages of Constants.defaultLimit users. A ViewSwitcher holds two DayViewTablet
 * children built by makeView. Calendar-controller events move the selection, either in place or by
 * preparing the hidden child and sliding it in.
 */
package com.alnodor.v4.Diary.Google;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.NormalEventDetailsFragment;
import com.alnodor.v4.Diary.OttoEvents.EventClickedEvent;
import com.alnodor.v4.Diary.OttoEvents.UsersLoadedEvent;
import com.alnodor.v4.Diary.OttoEvents.UsersSelectedEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DiaryPreferencesCorrupt;
import com.alnodor.v4.OttoEvents.DiaryRangeEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.User;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class DayTabletFragment extends Fragment implements CalendarController.EventHandler, ViewSwitcher.ViewFactory {

    /**
     * Holds the two DayViewTablet children created through makeView; showNext swaps which one is
     * current.
     */
    protected ViewSwitcher switcher;
    Button previousButton, nextButton;
    EventLoader eventLoader;
    Time currentTime = new Time();
    /**
     * users is the full sorted list; visibleUsers is the slice shown on the current page and is
     * handed to each DayViewTablet.
     */
    ArrayList<User> users = new ArrayList<>();
    ArrayList<User> visibleUsers = new ArrayList<>();
    public LinearLayout usersLayout;

    PopulateUsersTask populateUsersTask = null;
    /**
     * Kept in a field so onDetach can stop it.
     */
    LiveQuery liveQuery;

    protected Animation slideOutRight;
    protected Animation slideInLeft;
    protected Animation slideOutLeft;
    protected Animation slideInRight;

    /**
     * Read from the arguments and passed to every DayViewTablet that makeView builds.
     */
    private int numOfDays;

    /**
     * The paging flags are set by updatePageState and the arrow listeners, and decide which arrows
     * buildUserBar shows.
     */
    boolean hasNextPage = false;
    boolean hasPreviousPage = false;

    boolean rightButtonShown = false;
    boolean showAllDays = true;
    //Tablet users pagination
    int pageIndex = 0;
    int pageCount = 0;

    public DayTabletFragment() {
        // Gives currentTime a valid value even when no arguments are supplied.
        currentTime.setToNow();
    }

    /**
     * A timeMillis of 0 means "now" (see onCreate).
     */
    public static DayTabletFragment newInstance(long timeMillis, int numberOfDays) {
        DayTabletFragment day = new DayTabletFragment();

        Bundle args = new Bundle();
        args.putLong("timeMillis", timeMillis);
        args.putInt("numOfDays", numberOfDays);

        day.setArguments(args);

        return day;
    }

    private final Runnable timezoneUpdater = new Runnable() {
        @Override
        public void run() {
            // Returns early once detached, because getActivity would be null.
            if (!isAdded()) {
                return;
            }

            // Passes itself to Utils.getTimeZone and applies the returned zone; normalize(true)
            // recomputes the fields while ignoring the DST flag.
            String tz = Utils.getTimeZone(getActivity(), timezoneUpdater);
            currentTime.timezone = tz;
            currentTime.normalize(true);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = getActivity();

        // Registered here and unregistered in onPause; onResume registers again.
        AndroidBusProvider.getInstance().register(this);
        // Runs in the background; its result arrives later as a UsersLoadedEvent, after the
        // synchronous load below.
        populateUsersTask = new PopulateUsersTask();
        populateUsersTask.execute(new Context[0]);
        if (getArguments() != null) {
            long millis = getArguments().getLong("timeMillis");
            if (millis == 0) {
                currentTime.setToNow();
            } else {
                currentTime.set(millis);
            }

            numOfDays = getArguments().getInt("numOfDays");
        }

        slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
        slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);

        eventLoader = new EventLoader(activity);

        // A stored value of 0 means the page size was never set. It defaults to 5 and is saved.
        // Constants.defaultLimit is static and shared by every paging calculation here.
        if (GeneralMethods.getPreferenceInt(getActivity(), Constants.noOfUsersKey) == 0) {
            GeneralMethods.savePreferenceInt(getActivity(), Constants.noOfUsersKey, 5);
            Constants.defaultLimit = 5;
        } else {
            Constants.defaultLimit = GeneralMethods.getPreferenceInt(getActivity(), Constants.noOfUsersKey);
        }

        QueryEnumerator rowsDiary = DBHelper.getDiaryPreferences(getActivity());
        // With no preference rows, users stays empty, so no names are shown and no paging happens.
        if (rowsDiary != null) {

            users = DBHelper.getDiaryUsers(rowsDiary, getActivity());

            // Fallback lookup. The corrupt-preferences event is posted whenever the first lookup
            // finds nobody, even if the fallback does find users.
            if (users.size() == 0) {
                users = DBHelper.getDiaryUsers(null, getActivity(), new ArrayList<User>());
                if (users.size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.error_nodiaryusers), Toast.LENGTH_LONG).show();
                }
                AndroidBusProvider.getInstance().post(new DiaryPreferencesCorrupt("yes"));
            }
            users = pickedUser(users);

            // Ascending diary_position order; buildVisibleUsers then renumbers the positions
            // within the page.
            Collections.sort(users, new Comparator<User>() {
                @Override
                public int compare(User lhs, User rhs) {
                    return lhs.getDiary_position() < rhs.getDiary_position() ? -1
                            : (lhs.getDiary_position() > rhs.getDiary_position() ? 1 : 0);
                }
            });

            // Must run before onCreateView, because setFactory builds the child views straight
            // away with visibleUsers.
            buildVisibleUsers();

            updatePageState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.day_activity, null);

        usersLayout = (LinearLayout) v.findViewById(R.id.users_linearlayout);

        switcher = (ViewSwitcher) v.findViewById(R.id.switcher);
        // setFactory calls makeView for both children at once, so currentTime and visibleUsers
        // must already be set.
        switcher.setFactory(this);
        switcher.getCurrentView().requestFocus();
        ((DayViewTablet) switcher.getCurrentView()).updateTitle();
        // The arrows and name labels are appended to usersLayout, which is why callers clear it
        // before rebuilding.
        buildUserBar(true);

        return v;
    }

    /**
     * Screen width minus both hour margins is split evenly among the visible users; each arrow is
     * as wide as those margins together. Example: width 1280 with margins 60 and 20 gives arrows
     * 80 wide and 1200 to share; 4 users get 300 each, and the last one gets 220 when a next arrow
     * follows it.
     */
    public void buildUserBar(boolean addtextviews) {

        if (getActivity() == null) return;
        if (!addtextviews) return;

        if (users.size() > 0) {

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int left = (int) getResources().getDimension(R.dimen.hours_left_margin);
            int right_layout_margin = (int) getResources().getDimension(R.dimen.hours_right_margin);

            left = left + right_layout_margin;

            size.x = size.x - left;

            for (int i = 0; i < visibleUsers.size(); i++) {

                // The previous arrow is added once, before the first name. INVISIBLE keeps its
                // width, so the names stay lined up with the day columns.
                if (i == 0) {
                    previousButton = new Button(getActivity());
                    previousButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_keyboard_arrow_left_black_36dp));
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(left,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lparams.gravity = Gravity.CENTER;
                    previousButton.setLayoutParams(lparams);
                    usersLayout.addView(previousButton);

                    if (hasPreviousPage)
                        previousButton.setVisibility(View.VISIBLE);
                    else
                        previousButton.setVisibility(View.INVISIBLE);

                    previousButton.setOnClickListener(previousClickListener);
                }


                TextView tv = new TextView(getActivity());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        size.x / visibleUsers.size(), LinearLayout.LayoutParams.WRAP_CONTENT);

                tv.setGravity(Gravity.CENTER);
                tv.setText(visibleUsers.get(i).getFirstname() + " " + visibleUsers.get(i).getSurname());
                tv.setMaxLines(1);
                tv.setTextAppearance(getActivity(), R.style.FormTextView);
                tv.setEllipsize(TextUtils.TruncateAt.END);

                // Index defaultLimit-1 is the last slot of a full page; it is narrowed by the
                // arrow width only when a next arrow will follow it.
                if (i == (Constants.defaultLimit - 1) // Last visible user
                        && hasNextPage) {

                    LinearLayout.LayoutParams lastUserParams = new LinearLayout.LayoutParams(
                            size.x / visibleUsers.size() - left, LinearLayout.LayoutParams.WRAP_CONTENT);

                    tv.setLayoutParams(lastUserParams);

                } else {
                    tv.setLayoutParams(params);
                }

                usersLayout.addView(tv);

                if (i == (Constants.defaultLimit - 1) // Last visible user
                        && hasNextPage) {

                    nextButton = new Button(getActivity());
                    nextButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_keyboard_arrow_right_black_36dp));
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(left,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lparams.gravity = Gravity.CENTER;
                    nextButton.setLayoutParams(lparams);
                    nextButton.setOnClickListener(nextClickListener);
                    usersLayout.addView(nextButton);
                    rightButtonShown = true;

                    // Hides the next arrow again when already on the last page.
                    if (pageIndex == (pageCount - 1)) {
                        nextButton.setVisibility(View.GONE);
                    }
                    // Nothing is added after the next arrow.
                    break;
                }
            }
        }
    }

    /**
     * The current view reloads straight away; the hidden view only drops its cache, because
     * selectTime reloads it before showing it.
     */
    public void refreshViews() {
        if (switcher == null) {
            return;
        }
        DayViewTablet current = (DayViewTablet) switcher.getCurrentView();
        current.clearCachedEvents();
        current.reloadEvents(false);

        DayViewTablet next = (DayViewTablet) switcher.getNextView();
        next.clearCachedEvents();

    }

    /**
     * Always recomputes visibleUsers. The views and the header are rebuilt only for viewType 2
     * while the fragment is visible.
     */
    void updateViews(int viewType, boolean refreshEvents) {

        buildVisibleUsers();

        if (viewType == 2 && isVisible() && visibleUsers != null) {

            DayViewTablet current = (DayViewTablet) switcher.getCurrentView();
            current.setupNewView(visibleUsers);
            current.invalidate();
            current.reloadEvents(true);

            DayViewTablet next = (DayViewTablet) switcher.getNextView();
            next.setupNewView(visibleUsers);
            next.invalidate();
            next.reloadEvents(true);

            // Clears the old bar first, or the new labels would be appended to it.
            usersLayout.removeAllViews();
            //Rebuild bar
            buildUserBar(true);
        }

    }

    /**
     * In multiple-users mode (a shared phone) the engineer picked for the device
     * ("selected_user_diary") is the one user shown, whatever users were loaded.
     */
    ArrayList<User> pickedUser(ArrayList<User> loaded) {
        User user = DiaryFragment.mobileUser(getActivity());
        if (user == null) {
            return loaded;
        }
        ArrayList<User> picked = new ArrayList<>();
        picked.add(user);
        return picked;
    }

    /**
     * Takes the page starting at pageIndex*defaultLimit, skips duplicate user ids and renumbers
     * diary_position from 0. Example: limit 5 and 12 users. Page 0 stops when count reaches 5.
     * Page 1 starts at i=5, adds 6 to 9 and breaks at 10. Page 2 takes 10 and 11.
     */
    void buildVisibleUsers() {

        visibleUsers = new ArrayList();

        int count = 0;
        List<Integer> user_ids = new ArrayList<>();
        if (users.size() > 0) {

            visibleUsers = new ArrayList();

            if (pageIndex == 0) {

                for (int i = 0; i < users.size(); i++) {

                    // The count > 0 test stops the very first user from ending the loop, since 0 %
                    // limit is 0.
                    if (count > 0 && count % Constants.defaultLimit == 0) {
                        break;
                    } else {
                        users.get(i).setDiary_position(count);
                        // A duplicate id is still counted, so a page can show fewer than
                        // defaultLimit users.
                        if (!user_ids.contains(users.get(i).getUser_id())) {
                            user_ids.add(users.get(i).getUser_id());
                            visibleUsers.add(users.get(i));
                        }
                        count = count + 1;
                    }

                }

            } else {
                for (int i = (pageIndex) * Constants.defaultLimit; i < users.size(); i++) {
                    // The first index of the page is itself a multiple of defaultLimit, so it is
                    // handled apart from the break test below.
                    if ((pageIndex) * Constants.defaultLimit == i) {

                        users.get(i).setDiary_position(count);
                        if (!user_ids.contains(users.get(i).getUser_id())) {
                            user_ids.add(users.get(i).getUser_id());
                            visibleUsers.add(users.get(i));
                        }

                        count = count + 1;
                    } else {
                        if (i > 0 && i % Constants.defaultLimit == 0) {
                            break;
                        } else {
                            users.get(i).setDiary_position(count);
                            count = count + 1;

                            if (!user_ids.contains(users.get(i).getUser_id())) {
                                user_ids.add(users.get(i).getUser_id());
                                visibleUsers.add(users.get(i));
                            }
                        }
                    }
                }
            }

            // An empty page (for example after the list shrank) steps back one page and rebuilds.
            if (visibleUsers.size() == 0) {
                pageIndex = pageIndex - 1;
                updatePageState();
                buildVisibleUsers();
            }

        }


    }

    /**
     * Example: 12 users with limit 5 give ceil(2.4) = 3 pages. Page 0 has next only, page 1 has
     * both, page 2 has previous only, and a single page has neither.
     */
    void updatePageState() {

        pageCount = (int) Math.ceil((float) users.size() / (float) Constants.defaultLimit);
        if (pageIndex == 0 && pageCount > 1) {
            hasNextPage = true;
        }
        if (pageIndex == 0) {
            hasPreviousPage = false;
        }
        if (pageIndex == (pageCount - 1) && pageCount > 1) {
            hasPreviousPage = true;
            hasNextPage = false;
        }

        //Has both
        if (pageIndex > 0 && pageCount > 2 && pageIndex < (pageCount - 1)) {
            hasNextPage = true;
            hasPreviousPage = true;
        }

        //Has only current page
        if (pageIndex == 0 && pageCount == 1) {
            hasNextPage = false;
            hasPreviousPage = false;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the live-query listener from firing after the fragment is detached.
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters from the bus, clears both children and stops the loader thread; onResume
        // reverses these steps.
        AndroidBusProvider.getInstance().unregister(this);
        DayViewTablet selectedView = (DayViewTablet) switcher.getCurrentView();
        selectedView.cleanup();

        DayViewTablet view = (DayViewTablet) switcher.getNextView();
        view.cleanup();

        eventLoader.stopBackgroundThread();
        selectedView.stopEventsAnimation();

        ((DayViewTablet) switcher.getNextView()).stopEventsAnimation();
    }

    public DayViewTablet getNextView() {
        return ((DayViewTablet) switcher.getNextView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader thread is restarted before refreshViews asks for a reload.
        eventLoader.startBackgroundThread();

        AndroidBusProvider.getInstance().register(this);
        // Applies the current timezone before the views reload.
        timezoneUpdater.run();
        refreshViews();

        DayViewTablet current = (DayViewTablet) switcher.getCurrentView();
        current.handleOnResume();
        current.restartCurrentTimeUpdates();

        DayViewTablet view = (DayViewTablet) switcher.getNextView();
        view.handleOnResume();
        view.restartCurrentTimeUpdates();

        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        long time = getSelectedTimeInMillis();
        // -1 means no switcher or no current view, so nothing is saved.
        if (time != -1) {
            outState.putLong("key_restore_time", time);
        }
    }

    public long getSelectedTimeInMillis() {
        if (switcher == null) {
            return -1;
        }
        DayViewTablet view = (DayViewTablet) switcher.getCurrentView();
        if (view != null) {
            return view.getSelectedTimeInMillis();
        }
        return -1;
    }

    @Override
    public long getSupportedEventTypes() {
        // The event types 32 and 128 handled in handleEvent
        return 160L;
    }

    @Subscribe
    public void usersChanged(UsersSelectedEvent userSelectedEvent) {
        // pageIndex is kept; if the new list has fewer pages, buildVisibleUsers steps back until
        // it finds a non-empty page.
        users = userSelectedEvent.users;

        updatePageState();
        updateViews(2, false);

    }

    @Subscribe
    public void usersLoaded(UsersLoadedEvent usersLoadedEvent) {
        users = new ArrayList<>();
        users = usersLoadedEvent.users;
        updatePageState();
        // The viewType comes from the event; PopulateUsersTask posts 2.
        updateViews(usersLoadedEvent.viewType, false);
    }

    @Subscribe
    public void handleClickedEvent(EventClickedEvent eventClickedEvent) {

        // Only the visible fragment reacts to a click.
        if (!isVisible()) {
            return;
        }

        if (eventClickedEvent.event != null) {
            // Types 2 and 3 open the job screen, with analytics logged first; every other type
            // opens a details dialog.
            if (eventClickedEvent.event.eventType == 2 || eventClickedEvent.event.eventType == 3) {
                FirebaseAnalytics firebaseAnalytics = ((App) getActivity().getApplication()).getDefaultTracker();
                Bundle params = new Bundle();
                params.putString("item_category", "diary_event");
                String clientId = GeneralMethods.getPreferenceString(getActivity(), "clientId");
                String userId = GeneralMethods.getPreferenceString(getActivity(), "userId");

                params.putString("client_id", clientId);
                params.putString("user_id", userId);

                firebaseAnalytics.logEvent("open_event_screen", params);

                // Compares the event's engineer with the stored logged-in user id, which is parsed
                // as an int.
                if (eventClickedEvent.event.engineerId != Integer.parseInt(userId)) {
                    Bundle otherUserParams = new Bundle();
                    otherUserParams.putString("item_category", "diary");
                    otherUserParams.putString("client_id", clientId);
                    otherUserParams.putString("user_id", userId);
                    firebaseAnalytics.logEvent("opens_other_user_job", otherUserParams);
                }

                //Save current view
                Intent jobIntent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                // Stores the selected time, and view 2 (the same value updateViews acts on), for
                // restoring this screen after the job screen.
                GeneralMethods.savePreferenceLong(getActivity(), "key_restore_time", getSelectedTimeInMillis());
                GeneralMethods.savePreferenceInt(getActivity(), "key_restore_view", 2);

                jobIntent.putExtra("AllInOneActivity", "AllInOneActivity");
                jobIntent.putExtra("CalEvent", eventClickedEvent.event);
                startActivity(jobIntent);

            } else if (getActivity() != null) {
                NormalEventDetailsFragment dialog = NormalEventDetailsFragment.newInstance(eventClickedEvent.event);
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }


        }
    }

    @Override
    public void handleEvent(CalendarController.EventInfo event) {
        // Type 32 announces the new range and moves the selection: extraLong bit 1 means ignore
        // time and bit 8 means several days, so 9 sets both. Type 128 only refreshes.
        if (event.eventType == 32L) {
            AndroidBusProvider.getInstance().post(new DiaryRangeEvent(event.startTime.normalize(true)));
            selectTime(event.selectedTime, ((event.extraLong & 1L) != 0), (event.extraLong & 8L) != 0);
        } else {
            if (event.eventType == 128L) {
                refreshViews();
            }
        }
    }

    /**
     * Without a switcher the time is kept in currentTime for makeView to use.
     */
    private void selectTime(Time time, boolean ignoreTime, boolean multipleDays) {

        if (switcher == null) {
            currentTime.set(time);
            return;
        }

        DayViewTablet current = (DayViewTablet) switcher.getCurrentView();
        if (current != null) {

            long selectedTime = current.getSelectedTimeInMillis();
            long nowMillis = System.currentTimeMillis();
            // Only past selections are checked; more than 60 whole days back logs an analytics
            // event, and any failure is only printed.
            if (selectedTime < nowMillis) {
                try {
                    DateTime selectedDateTime = new DateTime(selectedTime);
                    DateTime nowDateTime = new DateTime(nowMillis);

                    int days = Days.daysBetween(selectedDateTime, nowDateTime).getDays();

                    if (days > 60) {
                        GeneralMethods.logAnalyticsEvent(getActivity(), "diary", "diary_60dayrange");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // 0 means the time is already in the visible range, so the current view just moves its
            // selection.
            int diffTime = current.compareToVisibleTimeRange(time);

            if (diffTime == 0) {
                current.setSelected(time, ignoreTime, multipleDays);
            } else {

                // A positive difference uses the left-slide pair and a negative one the
                // right-slide pair.
                if (diffTime > 0) {
                    switcher.setInAnimation(slideInLeft);
                    switcher.setOutAnimation(slideOutLeft);
                } else {

                    switcher.setInAnimation(slideInRight);
                    switcher.setOutAnimation(slideOutRight);
                }

                DayViewTablet next = (DayViewTablet) switcher.getNextView();
                if (next != null) {
                    // When the time is ignored, the incoming view keeps the current scroll
                    // position by copying the first visible hour.
                    if (ignoreTime) {
                        next.setFirstVisibleHour(current.getFirstVisibleHour());
                    }
                    // The hidden view is set up and reloaded before showNext, so it appears with
                    // its events already loaded.
                    next.setSelected(time, ignoreTime, multipleDays);
                    next.reloadEvents(false);
                    switcher.showNext();
                    next.requestFocus();
                    next.updateTitle();
                    next.restartCurrentTimeUpdates();

                }
            }
        }
    }

    @Override
    public View makeView() {
        // Called once for each ViewSwitcher child; both children start at currentTime with the
        // current visibleUsers, and both get id 1.
        timezoneUpdater.run();
        DayViewTablet view = new DayViewTablet(getActivity(), CalendarController.getInstance(getActivity()), switcher, eventLoader, numOfDays, visibleUsers);
        view.setId(1);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setSelected(currentTime, false, false);
        view.reloadEvents(false);

        return view;
    }

    View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reaching page 0 sets the flags and arrows directly; a middle page only rebuilds.
            // From page 1 the first branch applies.
            pageIndex = pageIndex - 1;

            //Back on the first page
            if (pageIndex == (0)) {
                hasPreviousPage = false;
                hasNextPage = true;
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                updateViews(2, true);
            }


            if (pageIndex < (pageCount - 1) && pageIndex > (0)) {
                updateViews(2, true);
            }

        }
    };

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The last page hides next and shows previous; a middle page only rebuilds.
            pageIndex = pageIndex + 1;

            hasPreviousPage = true;

            //The last page
            if (pageIndex == (pageCount - 1)) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                updateViews(2, true);
            }

            if (pageIndex < (pageCount - 1) && pageIndex > (0)) {
                updateViews(2, true);
            }
        }
    };

    /**
     * Deletes one fixed document, then watches the logged-in user's diary preferences, keyed by
     * user id and DIARYPREFERENCES, through a live query. When no preferences exist, it saves a
     * new preferences document that holds only the logged-in user, selected and checked. Results
     * reach the fragment through onPostExecute(true), which posts UsersLoadedEvent.
     */
    protected class PopulateUsersTask extends AsyncTask<Context, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {

            try {

                // A failed delete is only printed, and the query setup continues.
                Document unmannedDocument = App.getDatabase().getDocument("4bd4e6fe-7f46-457c-9981-160f7417e2a3");
                unmannedDocument.delete();
            } catch (CouchbaseLiteException ex) {
                ex.printStackTrace();
            }

            String viewName = DiaryViews.getDiaryViews();
            com.couchbase.lite.View view = App
                    .getDatabase().getExistingView(viewName);

            try {

                String stronguserid = GeneralMethods.getPreferenceString(getActivity(), "userId");

                Query query = view.createQuery();

                query.setKeys(GeneralMethods.makeStringPairKey(stronguserid, Types.DIARYPREFERENCES.toString()));

                // Assigned before start so onDetach can stop it.
                liveQuery = query.toLiveQuery();

                liveQuery.addChangeListener(new LiveQuery.ChangeListener() {
                    @Override
                    public void changed(LiveQuery.ChangeEvent event) {

                        QueryEnumerator enumerator = event.getRows();

                        users = new ArrayList<>();

                        if (enumerator.getCount() > 0) {

                            // Applies the same single-user rule as onCreate.
                            users = pickedUser(DBHelper.getDiaryUsers(enumerator, getActivity()));

                            if (users.size() > 0) {
                                onPostExecute(true);
                            } else {
                                onPostExecute(false);
                            }

                        } else {

                            users = new ArrayList<>();
                            // With no preference rows, the logged-in user becomes the only diary
                            // user.
                            User loggedInUser = DBHelper.getDiaryUser(Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(),
                                    "userId")));
                            loggedInUser.setSelected(true);
                            loggedInUser.setBoxchecked(true);
                            users.add(loggedInUser);

                            try {

                                if (users.size() > 0) {
                                    Document diaryDocument = App.getDatabase().createDocument();
                                    Map<String, Object> props = DBHelper.buildUserGroupsMap(diaryDocument
                                            .getId(), users, DBHelper.createBaseRecord(getActivity(), Types.DIARYPREFERENCES.toString(),
                                            false, false), getActivity());
                                    diaryDocument.putProperties(props);
                                }
                                if (users.size() > 0) {
                                    onPostExecute(true);
                                } else {
                                    onPostExecute(false);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });


                liveQuery.start();

            } catch (Exception ce) {
                ce.printStackTrace();
            }

            // Always false, so the automatic onPostExecute posts nothing; only the listener's
            // calls with true post users.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(true);

            // Posts the shared users field with viewType 2.
            if (result == true) {
                AndroidBusProvider.getInstance().post(new UsersLoadedEvent(users, 2));
            }
        }
    }
}
