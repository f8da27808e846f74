/*
 * Drives the diary-event status fragment under Robolectric in two ways: mounted alone in a bare
 * activity, or reached by tapping a seeded visit in the diary's month list, which starts the
 * work-address hub. The helpers share one visit uuid, "visit-1". openVisitFromDiary seeds and
 * opens it, press taps the first status button and polls the stored status, leave and saveAndSign
 * drive the leave dialog, and diaryStatus reads the status back. Each test then checks what the
 * taps wrote into the Couchbase Lite document, chiefly diary_status and its
 * diary_status_timetracking map keyed by status. The helpers only make sense in that order: open,
 * press, then leave and sign.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.ArriveLeaveQuestionsFragment;
import com.alnodor.v4.Diary.Fragments.ArriveLeaveQuestionsFragmentTest;
import com.alnodor.v4.Diary.Google.DiaryFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Common.Fragments.DiaryFeedBackReasonsFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.QuestionsAndSignaturesFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.NoAccessDetailsFragment;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.WorkAddress.Model.TT_Tabs;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J040: accepting a job visit saves status 2 on the diary event with a time-tracking record; a visit opened from the
 * diary goes accept, travel, arrive (J042: answering its arrival questions), leave with signatures (J058), and its
 * hub's history tab lists the visit with each status's time (J044).
 */
@RunWith(RobolectricTestRunner.class)
public class JobDiaryEventStatusFragmentTest {

    @Test
    public void acceptingTheVisitSavesItsStatus() throws Exception {
        // The diary document links the job and the property by uuid. It starts at status 0 with
        // engineer 5, the same id that is stored below as userId.
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service");
        String diary = seedDocument(Types.DIARY.toString(), "job_uuid", job, "property_uuid", property,
                "diary_status", 0, "engineerid", 5);
        // The event handed to the fragment carries the diary and job uuids. Its start is set
        // 3600000 ms, one hour, after now.
        Event event = new Event();
        event.uuid = diary;
        event.jobUuid = job;
        event.startTime = System.currentTimeMillis() + 3600_000L;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GeneralMethods.savePreference(activity, "userId", "5"); // the visit's engineer, who gets its status buttons
        JobDiaryEventStatusFragment f = JobDiaryEventStatusFragment.newInstance(diary, event, false);
        // commitNow attaches the fragment synchronously, so its views exist before the idle loop
        // runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Twenty rounds of idling the main looper, each with a 50 ms sleep (about a second in
        // all), let work the fragment posts or runs in the background finish before the tap.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        Screens.tap(f.statusButton1);
        // Idles once more so the tap's handling has run before the document is read.
        shadowOf(Looper.getMainLooper()).idle();

        Document saved = App.getDatabase().getExistingDocument(diary);
        // The value is cast through Number, so the check holds whether the database returns it as
        // an Integer, a Long or a Double.
        assertEquals(2, ((Number) saved.getProperty("diary_status")).intValue());
        // The tracking map is keyed by the status as a string. Entry "2" refers to a separate
        // time-tracking document through its uuid.
        Map<?, ?> tracking = (Map<?, ?>) saved.getProperty("diary_status_timetracking");
        Map<?, ?> accepted = (Map<?, ?>) tracking.get("2");
        assertNotNull(accepted);
        // Follows that uuid to check the record's type and its link back to the diary document.
        Document record = App.getDatabase().getExistingDocument((String) accepted.get("uuid"));
        assertEquals(Types.DIARYTIMETRACKING.toString(), record.getProperty("type"));
        assertEquals(diary, record.getProperty("diary_uuid"));
    }

    /** Today's job visit of Ann Field (user 7) at 1 High Street, tapped in the diary's month list; the hub it opens. */
    static ActivityController<WorkAddressTabsActivity> openVisitFromDiary(Object... more) throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.login();
        // the company the login stored (demo company 1001)
        GeneralMethods.savePreference(RuntimeEnvironment.getApplication(), "clientId", "1001");
        // Today's date, in the format the seeded from and to strings use, so the visit falls in
        // the current month's list.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service");
        // The visit has a fixed uuid, "visit-1", which diaryStatus reads back. related_uuid ties
        // it to the job, and engineer 7 is the id the hub's status fragment is later waited for.
        Object[] visit = {"uuid", "visit-1", "original_type", 3, "related_uuid", job, "property_uuid", property, "engineerid", 7,
                "time", 0, "deleted", 0, "descriptionText", "Boiler service",
                "fromdatetime", CrmSeed.date(today + " 12:00:00"), "todatetime", CrmSeed.date(today + " 13:00:00")};
        // The caller's extra key/value pairs are appended after the defaults in one flat array. A
        // caller can therefore add fields such as diary_status without repeating the visit's own.
        seedDocument(Types.DIARY.toString(), java.util.stream.Stream.concat(java.util.Arrays.stream(visit), java.util.Arrays.stream(more)).toArray());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiaryFragment()).commitNow();
        // Switches the diary to its month view. The wait below then requires exactly one listed
        // event: the seeded visit.
        Screens.tap(activity.findViewById(R.id.diary_month));
        ListView list = activity.findViewById(R.id.diary_month_events);
        // Polls for up to 10 s because the list's adapter is set and filled after the tap returns.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        shadowOf(list).performItemClick(0);
        // The item click starts an activity rather than showing one in place. The recorded intent
        // is replayed into a real WorkAddressTabsActivity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        ActivityController<WorkAddressTabsActivity> hub = Robolectric.buildActivity(WorkAddressTabsActivity.class, opened).setup();
        // Returns only after the hub's status fragment has loaded the visit with engineer 7, so
        // callers can tap its buttons at once.
        assertTrue(Screens.waitFor(() -> status(hub.get()) != null && status(hub.get()).engineerId == 7, 10000));
        return hub;
    }

    /** Presses the first status button for each status in turn, waiting for it to be stored. */
    static void press(WorkAddressTabsActivity hub, int... statuses) {
        // Each value is the status a tap must produce. For example, press(hub, 2, 4, 5) taps three
        // times and expects 2, then 4, then 5 to be stored.
        for (int next : statuses) {
            Screens.tap(status(hub).statusButton1);
            // The message names the step whose status never arrived, so a timeout points at the
            // failing tap.
            assertTrue("status " + next, Screens.waitFor(() -> diaryStatus() == next, 5000));
            Screens.pause(1100); // the arrive button ignores taps within a second of the last
        }
    }

    /** Leaves the arrived visit as not completed; the signatures dialog it opens. */
    static QuestionsAndSignaturesFragment leave(WorkAddressTabsActivity hub) {
        // On an arrived visit the first button leaves. Ticking job-not-completed and then
        // continuing opens the signatures dialog.
        Screens.tap(status(hub).statusButton1);
        Screens.tap(status(hub).jobNotCompletedBox);
        Screens.tap(status(hub).continueButtonView);
        QuestionsAndSignaturesFragment q = Screens.dialog(hub, QuestionsAndSignaturesFragment.class);
        // The dialog counts as ready only once its received-by spinner has an adapter; callers
        // select from it straight away.
        assertTrue(Screens.waitFor(() -> ((Spinner) q.getView().findViewById(R.id.receivedbyspinner)).getAdapter() != null, 4000));
        return q;
    }

    /**
     * Signs the given pad, then presses the toolbar's Save. The 300 ms pause lets the save run
     * before the caller checks the status.
     */
    static void saveAndSign(QuestionsAndSignaturesFragment q, int pad) {
        sign(q.getView().findViewById(pad));
        ((Toolbar) q.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
    }

    /** A stroke across the pad, as a finger draws it. */
    static void sign(View pad) {
        // Every event shares the down time t; their event times run from t to t+240 ms.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        // Ten moves step 20 px right, from x 70 to x 250, while y alternates between 180 and 150.
        // The stroke is a zigzag with real length, not a single dot.
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50 + i * 20, 150 + (i % 2) * 30, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 250, 150, 0));
    }

    /**
     * The hub adds the status fragment under the tag "diarystatus". The result is null until that
     * fragment is attached, and the waits above rely on that.
     */
    static JobDiaryEventStatusFragment status(WorkAddressTabsActivity hub) {
        return (JobDiaryEventStatusFragment) hub.getSupportFragmentManager().findFragmentByTag("diarystatus");
    }

    static int diaryStatus() {
        // A missing diary_status counts as 0, the state of a freshly seeded visit.
        Object s = App.getDatabase().getExistingDocument("visit-1").getProperty("diary_status");
        return s == null ? 0 : ((Number) s).intValue();
    }

    @Test
    public void visitOpenedFromTheDiaryIsAcceptedTravelledToAndArrivedAt() throws Exception {
        WorkAddressTabsActivity hub = openVisitFromDiary().get();
        // A new visit's first button is labelled accept, which confirms the starting status before
        // any tap.
        assertEquals(hub.getString(R.string.accept), status(hub).statusLabel1.getText().toString());
        press(hub, 2, 4, 5);
        Map<?, ?> tracking = (Map<?, ?>) App.getDatabase().getExistingDocument("visit-1").getProperty("diary_status_timetracking");
        // Exactly three tracking entries, one for each status pressed.
        assertEquals(Set.of("2", "4", "5"), tracking.keySet());
    }

    @Test
    public void arrivingAsksTheVisitsArrivalQuestions() throws Exception {
        // A one-page form with a single required input. Its questionID "q1" is the key the answer
        // is stored under.
        String form = "{\"pages\":[{\"pageNumber\":0,\"pageName\":\"Meter\",\"fields\":[{\"fieldAnswerType\":\"Input\","
                + "\"fieldLabel\":\"Gas meter reading\",\"questionID\":\"q1\",\"required\":true}]}]}";
        // Three documents chain by uuid. The diary's question row points at a job-level setup,
        // which points at the settings that hold the form.
        seedDocument("SettingsArriveLeaveQuestions", "uuid", "setq-1", "formconfiguration", form, "issignature", false);
        seedDocument("SettingsJDArriveLeaveQuestions", "uuid", "jdq-1", "settingsarriveleavequestionuuid", "setq-1");
        seedDocument("DiaryArriveLeaveQuestions", "uuid", "form-1", "diary_uuid", "visit-1", "tabletype", "Jobs",
                "JDArrivequestion_uuid", "jdq-1");
        WorkAddressTabsActivity hub = openVisitFromDiary().get();
        press(hub, 2, 4);
        // With questions set up, the arrive tap opens the questions dialog instead of storing
        // status 5 at once.
        Screens.tap(status(hub).statusButton1);
        ArriveLeaveQuestionsFragment q = Screens.dialog(hub, ArriveLeaveQuestionsFragment.class);
        ViewFlipper pages = q.getDialog().findViewById(R.id.viewflipper);
        assertTrue(Screens.waitFor(() -> ArriveLeaveQuestionsFragmentTest.firstInput(pages) != null, 5000));
        ArriveLeaveQuestionsFragmentTest.firstInput(pages).getEditText().setText("12345");
        // Next on the only page submits the form. Status 5 is expected only after that, along with
        // the answer under "q1".
        Screens.tap(q.getDialog().findViewById(R.id.toolbar_next));

        assertTrue(Screens.waitFor(() -> diaryStatus() == 5, 5000));
        assertEquals("12345", ((Map<?, ?>) App.getDatabase().getDocument("form-1").getProperty("diaryarriveleaveanswers")).get("q1"));
    }

    /** J042: an arrived visit's leave questions open from the questions button. */
    @Test
    public void arrivedVisitsQuestionsOpenByTap() throws Exception {
        // Turns leave questions on and adds one required question, so the questions button has
        // something to open.
        seedDocument(Types.JOBLEAVEQUESTIONSSETUP.toString(), "value", true);
        seedDocument(Types.JOBLEAVEQUESTIONS.toString(), "order", 1, "questionrequired", true, "question", "Boiler working?");
        WorkAddressTabsActivity hub = openVisitFromDiary().get();
        press(hub, 2, 4, 5);
        // After arriving, the questions button opens the signatures dialog that holds the leave
        // questions.
        Screens.tap(status(hub).qaButton);
        assertNotNull(Screens.dialog(hub, QuestionsAndSignaturesFragment.class));
    }

    /** J040: rejecting a visit asks for the reason, stored with the status by the reasons dialog's Save. */
    @Test
    public void rejectReasonIsSavedByTheDialogsSave() throws Exception {
        WorkAddressTabsActivity hub = openVisitFromDiary().get();
        // The second button rejects the visit and opens the reasons dialog tagged
        // "feedbackDialog".
        Screens.tap(status(hub).statusButton2);
        assertTrue(Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("feedbackDialog") != null, 3000));
        DiaryFeedBackReasonsFragment reasons = (DiaryFeedBackReasonsFragment) hub.getSupportFragmentManager().findFragmentByTag("feedbackDialog");
        ((EditText) reasons.getView().findViewById(R.id.feedback)).setText("Customer is away");
        Screens.tap(reasons.getView().findViewById(R.id.save));

        // Status 3 is stored only by the dialog's Save, and the reason is stored in tracking entry
        // "3".
        assertTrue(Screens.waitFor(() -> diaryStatus() == 3, 5000));
        Map<?, ?> tracking = (Map<?, ?>) App.getDatabase().getExistingDocument("visit-1").getProperty("diary_status_timetracking");
        assertEquals("Customer is away", ((Map<?, ?>) tracking.get("3")).get("feedback"));
    }

    /** J040: a no-access visit shows its stored reason in its no-access details, and offers a rebooking, each by tap. */
    @Test
    public void noAccessVisitsDetailsAndRebookOpenByTap() throws Exception {
        CrmSeed.grant(Types.DIARY.toString());
        // Seeds the visit already at status 6, with a tracking entry holding the reason, so no
        // taps are needed before the checks.
        WorkAddressTabsActivity hub = openVisitFromDiary("diary_status", 6,
                "diary_status_timetracking", Map.of("6", Map.of("status", 6, "feedback", "Nobody at home"))).get();
        // The rebook layout being shown marks that the fragment has loaded the no-access state.
        assertTrue(Screens.waitFor(() -> status(hub).rebookButtonLayout.isShown(), 5000));
        Screens.tap(status(hub).showNoAccessButton);
        assertTrue(Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("noAccessDetailsDialog") != null, 3000));
        NoAccessDetailsFragment details = (NoAccessDetailsFragment) hub.getSupportFragmentManager().findFragmentByTag("noAccessDetailsDialog");
        assertEquals("Nobody at home", ((android.widget.TextView) details.getView().findViewById(R.id.feedbackText)).getText().toString());
        // Cancel must remove the details dialog before rebook is tapped. The rebook dialog uses
        // the plain tag "dialog".
        Screens.tap(details.getView().findViewById(R.id.cancel));
        assertTrue(Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("noAccessDetailsDialog") == null, 3000));
        Screens.tap(status(hub).rebookButton);
        assertTrue(Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000));
    }

    @Test
    public void leftWithBothSignaturesAndListedInTheHistoryTab() throws Exception {
        // A leave-signature setup makes the customer's signature page appear, so both pads are
        // signed.
        seedDocument(Types.JOBLEAVESIGNATURE.toString(), "setup", true, "message", "Work done");
        WorkAddressTabsActivity hub = openVisitFromDiary().get();
        press(hub, 2, 4, 5);
        QuestionsAndSignaturesFragment q = leave(hub);
        ((Spinner) q.getView().findViewById(R.id.receivedbyspinner)).setSelection(0); // Customer
        ((EditText) q.getView().findViewById(R.id.namevalue)).setText("Alex Smith");
        // The customer signs first, then the engineer; each saveAndSign presses Save once.
        saveAndSign(q, R.id.customersignature_pad);
        saveAndSign(q, R.id.engineersignature_pad);

        // Status 8 is stored once both signatures are saved.
        assertTrue(Screens.waitFor(() -> diaryStatus() == 8, 10000));
        Set<Object> signers = new java.util.HashSet<>();
        // There is one signature document per signer, found through type_uuid. Collecting them in
        // a set ignores their order.
        for (Map<String, Object> sig : CrmSeed.documentsOfType(Types.MOBILESIGNATURE.toString(), "type_uuid", "visit-1")) {
            signers.add(sig.get("contacttype"));
        }
        assertEquals(Set.of("Customer", "Engineer"), signers);

        com.alnodor.v4.Jobs.Estimates.Fragments.Tabs.VisitsListFragmentTest.openTab(hub, TT_Tabs.getInstance().getDiaryHistory());
        assertTrue(Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.container) instanceof JobDiaryHistoryListFragment, 5000));
        JobDiaryHistoryListFragment history = (JobDiaryHistoryListFragment) hub.getSupportFragmentManager().findFragmentById(R.id.container);
        // The one visit is listed. Its detail view then needs four tracking rows, one for each of
        // statuses 2, 4, 5 and 8.
        assertTrue(Screens.waitFor(() -> history.jobhistoryListview.getAdapter().getCount() == 1, 10000));
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(history.jobhistoryListview, 0);
        DiaryHistoryViewFragment visit = Screens.dialog(hub, DiaryHistoryViewFragment.class);
        assertTrue(Screens.waitFor(() -> visit.timetrackingListView.getAdapter().getCount() == 4, 10000));
    }

    @Test
    public void engineersSignaturePageSurvivesTheHubGoingToTheBackground() throws Exception {
        ActivityController<WorkAddressTabsActivity> controller = openVisitFromDiary();
        WorkAddressTabsActivity hub = controller.get();
        press(hub, 2, 4, 5);
        // no leave signature set up: the engineer's page comes first, the customer's is never shown
        QuestionsAndSignaturesFragment q = leave(hub);
        // Flipper child 2 is the page the dialog opens on when there is no leave-signature setup.
        assertEquals(2, ((ViewFlipper) q.getView().findViewById(R.id.viewflipper)).getDisplayedChild());
        // Runs the hub through pause, state save, stop and back to resume, as when it goes to the
        // background. The same dialog instance q is then signed and must still store status 8.
        controller.pause().saveInstanceState(new Bundle()).stop().start().resume();

        saveAndSign(q, R.id.engineersignature_pad);
        assertTrue(Screens.waitFor(() -> diaryStatus() == 8, 10000));
    }
}
