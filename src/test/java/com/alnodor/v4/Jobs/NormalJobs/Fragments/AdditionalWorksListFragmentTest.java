/*
 * Robolectric tests drive AdditionalWorksListFragment inside a bare FragmentActivity. Each test
 * seeds a property and a job through CrmSeed, and sometimes an estimate, then opens the fragment
 * through open. It then acts by taps or raw touch events and checks the list adapter, the stored
 * documents, toasts, dialogs or the started intent. Tests that tap rely on open having idled the
 * main looper past the screen's tap guard. assertTabsScreenFilled is public and static so other
 * tests can reuse its layout check; it measures every view in window coordinates through top.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Activities.AdditionalworkTabsActivity;
import com.alnodor.v4.Jobs.NormalJobs.Model.AdditionaWorkDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.couchbase.lite.Document;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J059: "link to job" on the additional works tab creates an ongoing estimate tied to the job, listed and opened from there in its tabs screen. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalWorksListFragmentTest {

    /**
     * The fragment is added with commitNow, so its view exists when this returns; the short pause
     * then lets the list load before the looper is idled.
     */
    private AdditionalWorksListFragment open(String property, String job) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdditionalWorksListFragment f = AdditionalWorksListFragment.newInstance(property, job);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        Screens.pause(500);
        // the screen ignores taps closer than a second apart (and to the device start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return f;
    }

    @Test
    public void linkingAdditionalWorkCreatesAnEstimateForTheJob() throws Exception {
        // Grants the estimate type, as every test in this class does before opening the screen.
        CrmSeed.grant(Types.ESTIMATE.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service",
                "status", "in progress", "id", 12);
        AdditionalWorksListFragment f = open(property, job);

        newWork(f);
        // waitFor reports whether the adapter reached one row within 10000 ms, so assertTrue fails
        // the test if the new work never shows up.
        assertTrue(Screens.waitFor(() -> f.additionalworklistView.getAdapter().getCount() == 1, 10000));

        AdditionaWorkDetails work = (AdditionaWorkDetails) f.additionalworklistView.getAdapter().getItem(0);
        // The first work on a job is named after the string resource followed by " 1", so this
        // checks the numbering starts at one.
        assertEquals(f.getString(R.string.additional_work) + " 1", work.getDescription());
        assertEquals(1, work.getOptionCountValue());
        // The estimate is found by the uuid the list item carries, and must point back at the job
        // through additionalwork_job_uuid.
        Document estimate = App.getDatabase().getExistingDocument(work.getEstimate_uuid());
        assertEquals(Types.ESTIMATE.toString(), estimate.getProperty("type"));
        assertEquals(job, estimate.getProperty("additionalwork_job_uuid"));
        // The value is read through Number, so the check holds whichever numeric class the
        // database returns.
        assertEquals(1, ((Number) estimate.getProperty("additionalworktype")).intValue());

        // Idles another two seconds so the row click, which comes soon after the new-work tap, is
        // not swallowed by the tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With a null view and an id of 0, performItemClick calls the list's item click listener
        // for position 0 directly.
        f.additionalworklistView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(f.getActivity()).getNextStartedActivity();
        // The estimate uuid travels under the estimate type's name as its key, and a true
        // additionalworktype flag rides along with it.
        assertEquals(work.getEstimate_uuid(), opened.getStringExtra(Types.ESTIMATE.toString()));
        assertTrue(opened.getBooleanExtra("additionalworktype", false));
        // The started intent is replayed into a real tabs activity, so its layout can be measured.
        AdditionalworkTabsActivity tabs = Robolectric.buildActivity(AdditionalworkTabsActivity.class, opened).setup().get();
        assertTabsScreenFilled(tabs, R.id.toolbar, R.id.pager);
    }

    /**
     * A screen of generic_tabs_activity shows the toolbar it set up once, at the top, the tab strip right
     * below it and the pager it filled taking the rest of the screen.
     */
    public static void assertTabsScreenFilled(Activity screen, int toolbarId, int pagerId) {
        // The pause lets the activity lay out before heights are read. For example, with content
        // at 0 and 800 high, a 56 toolbar and 48 tabs, the tabs must start at 56, the pager at
        // 104, and the pager must be 696 high.
        Screens.pause(300);
        View content = screen.findViewById(android.R.id.content), toolbar = screen.findViewById(toolbarId),
                tabs = screen.findViewById(R.id.tabs), pager = screen.findViewById(pagerId);
        assertTrue(toolbar.getHeight() > 0 && tabs.getHeight() > 0);
        assertEquals(top(content), top(toolbar));
        assertEquals(top(toolbar) + toolbar.getHeight(), top(tabs));
        assertEquals(top(tabs) + tabs.getHeight(), top(pager));
        assertEquals(top(content) + content.getHeight(), top(pager) + pager.getHeight());
    }

    /**
     * getLocationInWindow fills x and then y, so index 1 is the view's top edge in the window.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void aCompletedJobTakesNoAdditionalWork() throws Exception {
        CrmSeed.grant(Types.ESTIMATE.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "completed", "id", 13);
        AdditionalWorksListFragment f = open(property, job);

        // On a completed job the new-work tap shows the warning toast and adds no row; the pause
        // gives the toast time to be posted.
        newWork(f);
        Screens.pause(500);
        assertEquals(f.getString(R.string.completedjob_additioanlwork_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(0, f.additionalworklistView.getAdapter().getCount());
    }

    @Test
    public void anOpenEstimateOfTheServerIsOngoingAndCanBeDeleted() throws Exception {
        CrmSeed.grant(Types.ESTIMATE.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "Open", "id", 14);
        // as the server and its seed store an ongoing estimate
        seedDocument(Types.ESTIMATE.toString(), "property_uuid", property, "additionalwork_job_uuid", job, "status", "Open",
                "descriptionText", "New radiator", "createdondatetime", CrmSeed.date("2024-05-01 09:00:00"));
        AdditionalWorksListFragment f = open(property, job);
        // The test waits on laid-out rows rather than the adapter count, because it touches the
        // row view itself.
        assertTrue(Screens.waitFor(() -> f.additionalworklistView.getChildCount() == 1, 10000));

        // a long press on the row
        View row = f.additionalworklistView.getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at the row's centre is sent, with no ACTION_UP. Idling a second with
        // the finger still down turns the touch into a long press.
        row.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN,
                at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No toast means the long press met no warning.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The long press opens CustomersDialogFragment under the "dialog" tag.
        assertTrue(f.getActivity().getSupportFragmentManager().findFragmentByTag("dialog") instanceof CustomersDialogFragment);
    }

    @Test
    public void anOngoingEstimateOpensOnItsAddress() throws Exception {
        CrmSeed.grant(Types.ESTIMATE.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street", "town", "Leeds");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "Open", "id", 15);
        String estimate = seedDocument(Types.ESTIMATE.toString(), "property_uuid", property, "additionalwork_job_uuid", job,
                "status", "Open", "descriptionText", "New radiator", "createdondatetime", CrmSeed.date("2024-05-01 09:00:00"));
        // The estimate is given one option linked by related_uuid.
        seedDocument(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", property,
                "createdondatetime", CrmSeed.date("2024-05-01 09:00:00"));
        AdditionalWorksListFragment f = open(property, job);
        assertTrue(Screens.waitFor(() -> f.additionalworklistView.getChildCount() == 1, 10000));

        Screens.tap(f.additionalworklistView.getChildAt(0));
        Screens.pause(300);
        Intent opened = shadowOf(f.getActivity()).getNextStartedActivity();
        AdditionalworkTabsActivity tabs = Robolectric.buildActivity(AdditionalworkTabsActivity.class, opened).setup().get();
        // The waitFor result is not asserted here; the following assertEquals fails anyway if the
        // address never fills.
        Screens.waitFor(() -> tabs.findViewById(R.id.estimateaddressValue) != null
                && ((TextView) tabs.findViewById(R.id.estimateaddressValue)).getText().length() > 0, 3000);
        // The address is the property's first address line and its town, joined by a newline.
        assertEquals("1 High Street\nLeeds", ((TextView) tabs.findViewById(R.id.estimateaddressValue)).getText().toString());
    }

    /** The floating menu opened by its own button, then its "new additional work" action, by touch. */
    private static void newWork(AdditionalWorksListFragment f) {
        // The expand button's id comes from the floating action button library's R, not the app's.
        Screens.tap(f.getView().findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
        // The pause lets the menu expand, so the new-work action inside it can be tapped.
        Screens.pause(400);
        Screens.tap(f.getView().findViewById(R.id.newadditionalworkButton));
    }
}
