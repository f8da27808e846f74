/*
 * Mounts the job diary history list fragment over seeded jobs and visits and checks what it lists
 * and what a tap opens. Two tests seed one visit through seedVisitWithTimeTracking, wait for the
 * single row, tap it, and wait for the visit dialog to list one time-tracking row per tracked
 * status. One of them also recreates the activity and checks the dialog comes back filled. The
 * third starts a test server and follows the started intents from the floating add menu to the
 * diary, then on to the visit form.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Fragments.DiaryJobAddEvent;
import com.alnodor.v4.Diary.OttoEvents.EventTypeOptions;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails;
import com.alnodor.v4.Navigation.Activities.EventTypeChoiceTest;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J044: a job's diary history lists its visits; a visit opens with the time tracking of its statuses. */
@RunWith(RobolectricTestRunner.class)
public class JobDiaryHistoryListFragmentTest {

    /**
     * Builds a map from alternating keys and values. Keys must be strings, a later duplicate key
     * replaces the earlier one, and an odd argument count throws ArrayIndexOutOfBoundsException at
     * the last key.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The job's visit by engineer 7 on 2 Jan 2024, with the times of its statuses 2 and 3. */
    private static void seedVisitWithTimeTracking(String property, String job) throws Exception {
        // Dates are stored as maps holding a "date" string. The tracking map has two entries, so
        // the visit's dialog should list two rows.
        seedDocument(Types.DIARY.toString(), "related_uuid", job, "property_uuid", property, "descriptionText", "Annual service visit",
                "engineerid", 7, "diary_status", 3,
                "fromdatetime", map("date", "2024-01-02 09:00:00"), "todatetime", map("date", "2024-01-02 10:00:00"),
                "diary_status_timetracking", map(
                        "2", map("event_time", "2024-01-02 08:30:00"),
                        "3", map("event_time", "2024-01-02 09:02:00")));
    }

    @Test
    public void showsTheVisitsAndTheirTimeTracking() throws Exception {
        CrmSeed.login();
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service",
                "status", "in progress");
        seedVisitWithTimeTracking(property, job);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobDiaryHistoryListFragment f = JobDiaryHistoryListFragment.newInstance(3, property, job, "");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(Screens.waitFor(() -> f.jobhistoryListview.getAdapter().getCount() == 1, 10000));
        // The adapter's items are DiaryEventDetails, read back here for the description.
        DiaryEventDetails visit = (DiaryEventDetails) f.jobhistoryListview.getAdapter().getItem(0);
        assertEquals("Annual service visit", visit.getDescription());

        // performItemClick with a null view and id 0 runs the list's click listener for row 0
        // without a rendered row.
        f.jobhistoryListview.performItemClick(null, 0, 0);
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null, 5000));
        DiaryHistoryViewFragment details = (DiaryHistoryViewFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // timetrackingListView stays null until the dialog's view is built, hence the null check
        // inside the poll.
        assertTrue(Screens.waitFor(() -> details.timetrackingListView != null
                && details.timetrackingListView.getAdapter().getCount() == 2, 10000));
        assertEquals(View.VISIBLE, details.timetrackingheaderview.getVisibility());
        assertEquals("Ann Field", details.engineernameView.getText().toString());
    }

    /** The visit's dialog, kept across a turn of the screen, shows its time tracking again. */
    @Test
    public void theVisitKeepsItsTimeTrackingWhenTheScreenTurns() throws Exception {
        CrmSeed.login();
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress");
        seedVisitWithTimeTracking(property, job);

        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        JobDiaryHistoryListFragment f = JobDiaryHistoryListFragment.newInstance(3, property, job, "");
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(Screens.waitFor(() -> f.jobhistoryListview.getAdapter().getCount() == 1, 10000));
        // Taps through a shared helper instead of performItemClick, then finds the dialog by its
        // class.
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(f.jobhistoryListview, 0);
        DiaryHistoryViewFragment details = Screens.dialog(controller.get(), DiaryHistoryViewFragment.class);
        assertTrue(Screens.waitFor(() -> details.timetrackingListView.getAdapter().getCount() == 2, 10000));

        // recreate destroys and rebuilds the activity. The dialog is looked up again because the
        // earlier instance is gone.
        controller.recreate();
        DiaryHistoryViewFragment turned = Screens.dialog(controller.get(), DiaryHistoryViewFragment.class);
        Screens.pause(300);
        // A single read, not a poll, so the restored dialog must be filled within the 300 ms pause
        // before it.
        assertEquals(2, turned.timetrackingListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, turned.timetrackingheaderview.getVisibility());
    }

    /** J044: "New visit for the job" opens the diary naming the job, and "Rebook event" opens the job's visit form. */
    @Test
    public void newVisitForTheJobReachesItsVisitForm() throws Exception {
        // Starts a server that is already logged in; the finally block stops it even when an
        // assertion fails.
        server.CompanyServer server = com.alnodor.v4.TestServer.startLoggedIn();
        try {
            CrmSeed.login();
            CrmSeed.grant(Types.DIARY.toString(), Types.JOBS.toString());
            String property = seedDocument("Properties", "addressline1", "1 High Street");
            String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service",
                    "status", "in progress");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            JobDiaryHistoryListFragment f = JobDiaryHistoryListFragment.newInstance(4, property, job, "");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            // The add actions sit in a floating menu that must be expanded first. The 400 ms pause
            // lets the menu open before its item is tapped.
            Screens.tap(f.getView().findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
            Screens.pause(400);
            Screens.tap(f.addnewjobdiaryevent);
            Intent diary = shadowOf(activity).getNextStartedActivity();
            // Skips any other started activities until the NavigationActivity intent is reached.
            while (diary != null && !NavigationActivity.class.getName().equals(diary.getComponent().getClassName())) {
                diary = shadowOf(activity).getNextStartedActivity();
            }
            NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, diary).setup().get();
            Screens.pause(200);
            // The diary's booking hint names the job by its description.
            assertEquals("Choose a slot for: Boiler service",
                    ((TextView) main.findViewById(R.id.diary_booking_hint)).getText().toString());

            // what the diary posts when an empty slot is tapped; then "Rebook event"
            AndroidBusProvider.getInstance().post(new EventTypeOptions(7200000L, 10800000L, false, 7));
            Screens.pause(100);
            // The type choice shows as the latest dialog, and its list's row 0 is tapped.
            ListView options = EventTypeChoiceTest.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(options, 0);
            Intent next = shadowOf(main).getNextStartedActivity();
            // The same skipping as above, this time looking for CreateEventActivity; the assert
            // after the loop checks that it was found.
            while (next != null && !CreateEventActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            assertEquals(CreateEventActivity.class.getName(), next.getComponent().getClassName());
            CreateEventActivity form = Robolectric.buildActivity(CreateEventActivity.class, next).setup().get();
            // The visit form is the job's add-event fragment, hosted in the form activity's
            // fragment container.
            assertTrue(Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    instanceof DiaryJobAddEvent, 3000));
        } finally {
            com.alnodor.v4.TestServer.stop(server);
        }
    }
}
