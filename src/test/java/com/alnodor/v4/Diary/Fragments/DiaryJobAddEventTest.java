/*
 * Robolectric tests of the form that creates a diary visit, opened in two ways. openNewJob opens
 * it for a new job with no address; the address then arrives through a PropertySearchRecord posted
 * on the bus, through a SearchActivity built from the intent the form started, or through a
 * customer fetched from a test server. openOutstandingJob opens it for an existing job in a fixed
 * 09:00–11:00 slot, and it moves the caller's Calendar to that slot so the test can build the date
 * strings it expects. Each test changes widgets, clicks the save menu item and pauses briefly. It
 * then reads the stored Jobs and DiaryEvents documents through CrmSeed and checks their fields.
 * The server-backed test keeps its server in a field that the @After method stops.
 */
package com.alnodor.v4.Diary.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Activities.CreateEventActivityTest;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J037: an outstanding job booked into a diary slot gets a job visit (type 3) for the slot's engineer, until the end time picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DiaryJobAddEventTest {

    /**
     * Set only by the server-backed test and left null in every other test.
     */
    server.CompanyServer companyServer;

    @After
    public void stop() {
        // Runs after every test, whether or not that test started a server.
        TestServer.stop(companyServer);
    }

    /**
     * Covers both halves of the new-job path: a save with no address stores nothing, and once the
     * address arrives on the bus, a save stores one job and one visit whose related_uuid is the
     * job's uuid.
     */
    @Test
    public void newJobForASearchedAddressIsMadeWithItsVisit() throws Exception {
        CrmSeed.seedCustomer();
        CreateEventActivity activity = openNewJob();
        assertEquals("New job visit", activity.getSupportActionBar().getTitle().toString());
        // no address chosen yet: no contacts to choose from, and nothing is stored
        assertFalse(activity.findViewById(R.id.contactlayout).isShown());
        // A save before any address is chosen; the two checks below prove that neither a job nor a
        // visit document was written.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(CrmSeed.documentsOfType("Jobs").isEmpty());
        assertTrue(CrmSeed.documentsOfType("DiaryEvents").isEmpty());

        // the search screen hands back the chosen address
        com.alnodor.v4.OttoEvents.AndroidBusProvider.getInstance().post(new com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord(
                Types.CUSTOMERS.toString(), "cust-1", null, "contact-1", "Alex Smith", "fromaddjob", "", false));
        // The contact spinner shows only once an address is set, so its visibility proves the
        // posted record reached the form.
        assertTrue(activity.findViewById(R.id.contactspinnerView).isShown());
        ((android.widget.EditText) activity.findViewById(R.id.description)).setText("Leaking tap");
        shadowOf(activity).clickMenuItem(R.id.save);
        // The save path gets 100 ms before the stored documents are read.
        Screens.pause(100);

        List<Map<String, Object>> jobs = CrmSeed.documentsOfType("Jobs");
        assertEquals(1, jobs.size());
        assertEquals("cust-1", jobs.get(0).get("property_uuid"));
        assertEquals("Leaking tap", jobs.get(0).get("descriptionText"));
        List<Map<String, Object>> visits = CrmSeed.documentsOfType("DiaryEvents");
        assertEquals(1, visits.size());
        // The visit is tied to the new job through related_uuid, so a job without its visit, or a
        // visit that points elsewhere, fails here.
        assertEquals(jobs.get(0).get("uuid"), visits.get(0).get("related_uuid"));
        // A successful save finishes the form.
        assertTrue(activity.isFinishing());
    }

    /**
     * An outstanding job opened in the 09:00–11:00 slot, with its end moved to 11:30 by the time
     * picker, is stored as one visit. That visit carries the job's uuid, its property, the
     * intent's engineer and the job's description.
     */
    @Test
    public void outstandingJobIsBookedIntoTheSlot() throws Exception {
        Calendar start = Calendar.getInstance();
        // what OutstandingJobsFragment sends when a job is picked for a slot
        CreateEventActivity activity = openOutstandingJob(start);
        // the visit's end moved by a touch on its time row
        CreateEventActivityTest.pickTime(activity, activity.findViewById(R.id.endtimelayout), 11, 30);
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);

        List<Map<String, Object>> visits = CrmSeed.documentsOfType("DiaryEvents");
        assertEquals(1, visits.size());
        Map<String, Object> v = visits.get(0);
        // 3 is the EventType extra that openOutstandingJob puts in the intent, and 7 below is its
        // engineerid extra.
        assertEquals(3, ((Number) v.get("original_type")).intValue());
        assertEquals("job-1", v.get("related_uuid"));
        assertEquals("prop-1", v.get("property_uuid"));
        assertEquals(7, ((Number) v.get("engineerid")).intValue());
        assertEquals("Replace boiler", v.get("descriptionText"));
        // The day is formatted from start after openOutstandingJob moved it two days on, so a run
        // on a Monday expects Wednesday's date.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        assertEquals(day + " 09:00:00", ((Map<?, ?>) v.get("fromdatetime")).get("date"));
        // The end is the picked 11:30, not the slot's 11:00.
        assertEquals(day + " 11:30:00", ((Map<?, ?>) v.get("todatetime")).get("date"));
        assertTrue(activity.isFinishing());
    }

    /** A new job keeps the additional contact and invoice category chosen on the form. */
    @Test
    public void newJobKeepsItsAdditionalContactAndInvoiceCategory() throws Exception {
        // Only one invoice category is seeded, and the test expects it at spinner position 1.
        CrmSeed.seedCustomer();
        CrmSeed.seed("uuid", "cat-repairs", "type", Types.INVOICE_CATEGORIES.toString(), "descriptionText", "Repairs", "order", 1);
        CreateEventActivity activity = openNewJob();
        com.alnodor.v4.OttoEvents.AndroidBusProvider.getInstance().post(new com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord(
                Types.CUSTOMERS.toString(), "cust-1", null, "contact-1", "Alex Smith", "fromaddjob", "", false));
        ((android.widget.EditText) activity.findViewById(R.id.description)).setText("Leaking tap");
        ((android.widget.Spinner) activity.findViewById(R.id.additionalcontactspinnerView)).setSelection(1);   // Alex Smith
        ((android.widget.Spinner) activity.findViewById(R.id.invoicecategoryspinnerView)).setSelection(1);    // Repairs
        // Both spinners are set in code just before the save, so the save must read their current
        // selections.
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);

        Map<String, Object> job = CrmSeed.documentsOfType("Jobs").get(0);
        assertEquals("contact-1", job.get("additionalcontact_uuid"));
        assertEquals("cat-repairs", job.get("invoicecategory_uuid"));
    }

    /** Ticking Recurring event with 3 occurrences (daily, every day) books three visits, a day apart. */
    @Test
    public void recurringVisitIsBookedForEachOccurrence() throws Exception {
        Calendar start = Calendar.getInstance();
        CreateEventActivity activity = openOutstandingJob(start);
        // The tap turns recurring on, and the test then sets only the occurrence count, so the
        // repeat rule is whatever the form starts with.
        Screens.tap(activity.findViewById(R.id.recurringeventSwitch));
        ((android.widget.EditText) activity.findViewById(R.id.occurenceValue)).setText("3");
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);

        List<Map<String, Object>> visits = CrmSeed.documentsOfType("DiaryEvents");
        assertEquals(3, visits.size());
        // Builds the three expected starts, each at 09:00: the slot's day, the day after and the
        // day after that. The loop moves start, so afterwards it no longer holds the slot's day.
        java.util.Set<Object> starts = new java.util.HashSet<>();
        for (int day = 0; day < 3; day++) {
            starts.add(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()) + " 09:00:00");
            start.add(Calendar.DATE, 1);
        }
        for (Map<String, Object> v : visits) {
            // remove returns false for a start that is not in the set or was already removed, so
            // the three visits must fall on three different expected days.
            assertTrue(starts.remove(((Map<?, ?>) v.get("fromdatetime")).get("date")));
            assertEquals("job-1", v.get("related_uuid"));
        }
        assertTrue(activity.isFinishing());
    }

    /** Without Exact time the visit takes the interval chosen, AM: midnight to noon. */
    @Test
    public void visitWithoutExactTimeTakesTheInterval() throws Exception {
        Calendar start = Calendar.getInstance();
        CreateEventActivity activity = openOutstandingJob(start);
        // The form opens with exact time on, so this tap turns it off.
        Screens.tap(activity.findViewById(R.id.exacttimeSwitch));
        // no special event without exact times: its Advanced header goes with them
        assertFalse(activity.findViewById(R.id.advancedheader).isShown());
        ((android.widget.Spinner) activity.findViewById(R.id.intervalSpinner)).setSelection(1);
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);

        // Interval position 1 is AM. The visit spans 00:00 to 12:00 of the slot's day, and its
        // time field becomes 2.
        Map<String, Object> v = CrmSeed.documentsOfType("DiaryEvents").get(0);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        assertEquals(day + " 00:00:00", ((Map<?, ?>) v.get("fromdatetime")).get("date"));
        assertEquals(day + " 12:00:00", ((Map<?, ?>) v.get("todatetime")).get("date"));
        assertEquals(2, ((Number) v.get("time")).intValue());
    }

    /** A special event (Advanced) of 1 hour in the 2-hour slot is stored with its length. */
    @Test
    public void specialEventKeepsItsDuration() throws Exception {
        // The slot lasts 2 hours (09:00–11:00). The duration picked at position 1 is 1 hour, which
        // is stored as 60 minutes in lengthofevent.
        CreateEventActivity activity = openOutstandingJob(Calendar.getInstance());
        // The Advanced header is opened before the special-event control is tapped.
        Screens.tap(activity.findViewById(R.id.advancedheader));
        Screens.tap(activity.findViewById(R.id.specialevent));
        ((android.widget.Spinner) activity.findViewById(R.id.durationSpinner)).setSelection(1);   // 1 hour
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);

        Map<String, Object> v = CrmSeed.documentsOfType("DiaryEvents").get(0);
        assertEquals(60, ((Number) v.get("lengthofevent")).intValue());
        assertEquals(true, v.get("isspecialevent"));
    }

    /** Where engineers may be chosen, the visit goes to the engineer picked on the form. */
    @Test
    public void visitGoesToTheEngineerChosen() throws Exception {
        // diaryPermission is stored as 2 before the form is built, which is the setting under
        // which this test expects the engineer spinner to take a pick.
        com.alnodor.v4.utilities.GeneralMethods.savePreferenceInt(ApplicationProvider.getApplicationContext(), "diaryPermission", 2);
        // The second engineer, id 8, is marked to appear on the diary so that the spinner lists
        // it.
        CrmSeed.seed("uuid", "user-8", "type", "Users", "id", 8, "name", "Bo", "surname", "Other", "appearondiary", true);
        CreateEventActivity activity = openOutstandingJob(Calendar.getInstance());
        android.widget.Spinner engineers = activity.findViewById(R.id.engineerNameSpinner);
        // The position is looked up by the shown "name surname" text, so the test does not depend
        // on the spinner's order.
        engineers.setSelection(((android.widget.ArrayAdapter<String>) engineers.getAdapter()).getPosition("Bo Other"));
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);

        Map<String, Object> v = CrmSeed.documentsOfType("DiaryEvents").get(0);
        // Both the numeric engineerid and the user_uuid move from the intent's engineer 7 to user
        // 8.
        assertEquals(8, ((Number) v.get("engineerid")).intValue());
        assertEquals("user-8", v.get("user_uuid"));
    }

    /** Notify customer sends the chosen contact an email with its subject and message. */
    @Test
    public void customerIsNotifiedByEmail() throws Exception {
        // The contact is related to prop-1 and has an email value. It is seeded before
        // openOutstandingJob, which still seeds prop-1 because no document with that uuid exists
        // yet.
        CrmSeed.seed("uuid", "contact-2", "type", "Contacts", "related_uuid", "prop-1", "name", "Alex", "surname", "Smith",
                "email", java.util.Collections.singletonMap("value", "alex@example.com"));
        CreateEventActivity activity = openOutstandingJob(Calendar.getInstance());
        // Notify customer is turned on first, and then the recipient, method, subject and message
        // are set.
        Screens.tap(activity.findViewById(R.id.notifycustomerValue));
        ((android.widget.Spinner) activity.findViewById(R.id.customerrecipientspinnerView)).setSelection(1);   // Alex Smith
        ((android.widget.Spinner) activity.findViewById(R.id.customermethodspinnerView)).setSelection(2);      // Email
        ((android.widget.EditText) activity.findViewById(R.id.customersubjectValue)).setText("Your visit");
        ((android.widget.EditText) activity.findViewById(R.id.customermessageValue)).setText("See you at nine");
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);

        // The customer notice is stored nested inside the visit, under notifications.for_customer,
        // with recipient_uuid, type and a values map that holds the subject.
        Map<?, ?> customer = (Map<?, ?>) ((Map<?, ?>) CrmSeed.documentsOfType("DiaryEvents").get(0).get("notifications")).get("for_customer");
        assertEquals("contact-2", customer.get("recipient_uuid"));
        assertEquals("email", customer.get("type"));
        assertEquals("Your visit", ((Map<?, ?>) customer.get("values")).get("subject"));
    }

    /** A touch on the date opens the picker; the visit moves to the day picked, keeping its times. */
    @Test
    public void visitMovesToTheDatePicked() throws Exception {
        Calendar start = Calendar.getInstance();
        CreateEventActivity activity = openOutstandingJob(start);
        // Tapping the date row queues the picker's dialog fragment, and executePendingTransactions
        // makes it findable by its tag at once.
        Screens.tap(activity.findViewById(R.id.dateLayout));
        activity.getFragmentManager().executePendingTransactions();
        // start moves 5 more days, so the picked day is 7 days after today; its month is passed as
        // Calendar gives it.
        start.add(Calendar.DATE, 5);
        ((com.android.datetimepicker.date.DatePickerDialog) activity.getFragmentManager().findFragmentByTag("datePickerDialogFragment"))
                .onDateSet(null, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);

        String day = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        Map<String, Object> v = CrmSeed.documentsOfType("DiaryEvents").get(0);
        // Only the day changes, and the slot's 09:00 start and 11:00 end stay.
        assertEquals(day + " 09:00:00", ((Map<?, ?>) v.get("fromdatetime")).get("date"));
        assertEquals(day + " 11:00:00", ((Map<?, ?>) v.get("todatetime")).get("date"));
    }

    /** The keyboard's search key in the address search opens the search for the words typed. */
    @Test
    public void keyboardSearchKeySearchesTheAddress() throws Exception {
        CreateEventActivity activity = openNewJob();
        android.widget.EditText search = activity.findViewById(R.id.etSearchText);
        search.setText("High Street");
        // Fires the search action the way the keyboard would, without touching the search button.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);

        // The started intent is read from the Robolectric shadow, and no search screen is built in
        // this test.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.alnodor.v4.Search.Activities.SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("High Street", started.getStringExtra("search"));
    }

    /** Search finds the customer; a touch on its row hands the address back to the form. */
    @Test
    public void searchedAddressReachesTheForm() throws Exception {
        CrmSeed.seedCustomer();
        CreateEventActivity activity = openNewJob();
        ((android.widget.EditText) activity.findViewById(R.id.etSearchText)).setText("LS6 3AB");
        // The search button starts SearchActivity. The test builds that activity from the very
        // intent the form started, so it gets the same search text.
        Screens.tap(activity.findViewById(R.id.search_button));
        com.alnodor.v4.Search.Activities.SearchActivity search = Robolectric.buildActivity(
                com.alnodor.v4.Search.Activities.SearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        android.widget.ListView rows = search.findViewById(R.id.list_customersearchresults);
        // Results load asynchronously, so the test waits up to 5 s for the first row.
        Screens.waitFor(() -> rows.getChildCount() > 0, 5000);
        Screens.tap(rows.getChildAt(0));
        // The row tap hands the address back to the form, which is still alive and shows it in
        // addressView.
        Screens.waitFor(() -> activity.findViewById(R.id.addressView).isShown(), 2000);
        // The address is shown as addressline1, then a comma, then the postcode.
        assertEquals("12 High Street, LS6 3AB", ((android.widget.TextView) activity.findViewById(R.id.addressView)).getText().toString());
    }

    /**
     * A customer only on the server, found by its full name, is fetched and fills the form; the job holds it.
     * Its contact (related_uuid naming it) comes with it, into the Contact spinner and the job.
     */
    @Test
    public void serverOnlyCustomerFillsTheFormAndTheJob() throws Exception {
        // Drops bus subscribers registered by earlier tests before this test's activities
        // register.
        Screens.forgetEarlierSubscribers();
        // Starts the test server for sync and keeps it in the field so the @After method can stop
        // it; the token is stored next.
        companyServer = TestServer.startForSync();
        TestServer.storeToken();
        // The customer and its contact exist only on the server and nothing is seeded locally, so
        // the form can be filled only through a fetch.
        JSONObject customer = new JSONObject().put("_id", "cust-iv").put("uuid", "cust-iv").put("type", "Customers")
                .put("name", "Isolde").put("surname", "Varnavides").put("customer_name", "Isolde Varnavides")
                .put("addressline1", "3 Mill Lane").put("postcode", "YO1 7HH");
        JSONObject contact = new JSONObject().put("_id", "contact-iv").put("uuid", "contact-iv").put("type", "Contacts")
                .put("related_uuid", "cust-iv").put("name", "Petra").put("surname", "Varnavides").put("maincontact", true);
        TestServer.put(customer);
        TestServer.put(contact);
        CreateEventActivity activity = openNewJob();
        ((android.widget.EditText) activity.findViewById(R.id.etSearchText)).setText("Isolde Varnavides");
        Screens.tap(activity.findViewById(R.id.search_button));
        com.alnodor.v4.Search.Activities.SearchActivity search = Robolectric.buildActivity(
                com.alnodor.v4.Search.Activities.SearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        android.widget.ListView rows = search.findViewById(R.id.list_customersearchresults);
        // The long waits allow for server round trips: 20 s for the search row, 30 s for the
        // fetched name and 10 s for the contact list.
        assertTrue("server row", Screens.waitFor(() -> rows.getChildCount() > 0, 20000));
        Screens.tap(rows.getChildAt(0));
        android.widget.TextView name = activity.findViewById(R.id.nameView);
        assertTrue("fetched", Screens.waitFor(() -> name.getText().toString().equals("Isolde Varnavides"), 30000));
        assertEquals("3 Mill Lane, YO1 7HH", ((android.widget.TextView) activity.findViewById(R.id.addressView)).getText().toString());
        android.widget.Spinner contacts = activity.findViewById(R.id.contactspinnerView);
        // The contact spinner must hold exactly one entry, the contact whose related_uuid names
        // the customer.
        assertTrue("contact", Screens.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1, 10000));
        assertEquals("Petra Varnavides", contacts.getSelectedItem().toString());
        ((android.widget.EditText) activity.findViewById(R.id.description)).setText("Gate hinge");
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(100);
        // After the save, the job carries the server customer's uuid as property_uuid and its
        // contact's uuid as contact_uuid.
        assertEquals("cust-iv", CrmSeed.documentsOfType("Jobs").get(0).get("property_uuid"));
        assertEquals("contact-iv", CrmSeed.documentsOfType("Jobs").get(0).get("contact_uuid"));
    }

    /**
     * A visit at a sub-address names its parent and offers to notify the work address apart.
     * The contact handed in being the sub-address's own, the Contact starts on the parent's main contact.
     */
    @Test
    public void subAddressShowsItsParentAndWorkAddressNotification() throws Exception {
        // A parent property with two contacts, where only the second is marked main, and prop-1 as
        // a sub-address that points to the parent through parentproperty_uuid.
        CrmSeed.seed("uuid", "parent-1", "type", "Properties", "customer_name", "Leeds Lettings");
        CrmSeed.seed("uuid", "prop-1", "type", "Properties", "customer_name", "Flat 2", "parentproperty_uuid", "parent-1");
        CrmSeed.seed("uuid", "contact-p1", "type", "Contacts", "related_uuid", "parent-1", "name", "Ann", "surname", "Lee");
        CrmSeed.seed("uuid", "contact-p2", "type", "Contacts", "related_uuid", "parent-1", "name", "Bob", "surname", "Main", "maincontact", true);
        CreateEventActivity activity = openNewJob();
        // The posted record names prop-1 with parent-1, and its contact uuid matches no seeded
        // contact.
        com.alnodor.v4.OttoEvents.AndroidBusProvider.getInstance().post(new com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord(
                Types.CUSTOMERS.toString(), "prop-1", "parent-1", "contact-flat", "Flat 2", "fromaddjob", "", false));

        assertEquals("Leeds Lettings", ((android.widget.TextView) activity.findViewById(R.id.parentpropertynameView)).getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.notifyworkValue).getVisibility());
        // The Contact spinner starts on the parent's main contact (contact-p2), not on the
        // parent's first contact.
        assertEquals("Bob Main", ((android.widget.Spinner) activity.findViewById(R.id.contactspinnerView)).getSelectedItem().toString());
    }

    /** The form for a new job (the diary's option 2) in a slot a day on, for the logged-in engineer 7. */
    static CreateEventActivity openNewJob() throws Exception {
        // Logs in and grants jobs, diary and customers access before the form is built, because
        // the form is built from this state.
        CrmSeed.login();
        CrmSeed.grant(Types.JOBS.toString(), Types.DIARY.toString(), Types.CUSTOMERS.toString());
        // buildEventIntent gets a start 86,400,000 ms (24 h) from now and an end 90,000,000 ms (25
        // h) from now, which is a one-hour slot a day on. The other arguments are passed as they
        // stand.
        Intent intent = Robolectric.buildActivity(NavigationActivity.class).get().buildEventIntent(
                System.currentTimeMillis() + 86400000L, System.currentTimeMillis() + 90000000L, false, "", 3, 7);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        CreateEventActivity activity = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
        // A 200 ms pause lets the form finish loading before a test touches it.
        Screens.pause(200);
        return activity;
    }

    /** The outstanding job job-1 at prop-1 (seeded unless the test has) picked for the slot 09:00 to 11:00 two days on (start is set to it). */
    static CreateEventActivity openOutstandingJob(Calendar start) throws Exception {
        CrmSeed.login();
        CrmSeed.grant(Types.JOBS.toString(), Types.DIARY.toString());
        // prop-1 is seeded only when no document with that uuid exists, so a test may seed its own
        // prop-1 first, such as a sub-address.
        if (App.getDatabase().getExistingDocument("prop-1") == null) {
            CrmSeed.seed("uuid", "prop-1", "type", "Properties", "customer_name", "Alex Smith",
                    "addressline1", "12 High Street", "postcode", "LS6 3AB");
        }
        // job-1 is seeded on every call.
        CrmSeed.seed("uuid", "job-1", "type", "Jobs", "property_uuid", "prop-1", "descriptionText", "Replace boiler");
        // Changes the caller's Calendar to two days on at exactly 09:00:00.000, so the test can
        // format the same day and times it expects.
        start.add(Calendar.DATE, 2);
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CreateEventActivity.class);
        intent.putExtra("property_uuid", "prop-1");
        intent.putExtra("job_uuid", "job-1");
        intent.putExtra("startTime", start.getTimeInMillis());
        // The end is start plus 2 × 3,600,000 ms = 7,200,000 ms, which is 11:00.
        intent.putExtra("endTime", start.getTimeInMillis() + 2 * 3600000L);
        // The stored visit's original_type and engineerid checks expect these two extras, 3 and 7.
        intent.putExtra("EventType", 3);
        intent.putExtra("engineerid", 7);
        CreateEventActivity activity = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
        Screens.pause(200);
        return activity;
    }
}
