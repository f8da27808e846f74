/*
 * Robolectric tests for choosing a job's service types. The first drives the job dialog from a
 * seeded property through the service type list to a saved job, then reads that job back in the
 * job view fragment. The second opens the list on its own and recreates the activity. Both seed
 * documents into the app's Couchbase Lite database before any screen opens, because the fragments
 * load from it. The saved job is found by scanning every document for a job of the seeded
 * property, so the first test expects exactly one job on it.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.couchbase.lite.QueryEnumerator;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J064: the service types ticked in the job's service type list are saved on the job, and the job's view lists them. */
@RunWith(RobolectricTestRunner.class)
public class JobServiceTypeListFragmentTest {

    /**
     * Returns the properties of a job document whose property_uuid matches, or null if there is
     * none. If several match, the last one the all-documents query enumerates wins, so callers
     * rely on a single job per property.
     */
    private static Map<String, Object> onlyJobOf(String propertyUuid) throws Exception {
        Map<String, Object> found = null;
        QueryEnumerator rows = App.getDatabase().createAllDocumentsQuery().run();
        while (rows.hasNext()) {
            Map<String, Object> p = rows.next().getDocument().getProperties();
            if (Types.JOBS.toString().equals(p.get("type")) && propertyUuid.equals(p.get("property_uuid"))) found = p;
        }
        return found;
    }

    @Test
    public void theJobViewListsTheTwoServicesChosen() throws Exception {
        Screens.forgetEarlierSubscribers();
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        seedDocument("CustomerContacts", "related_uuid", property, "name", "Ann", "surname", "Lee", "maincontact", true);
        // This is the only job description seeded, so the description spinner reaches a count of
        // 2, and index 1 selects it, as the saved descriptionText checks below.
        seedDocument(Types.JOBDESCRIPTIONS.toString(), "descriptionText", "Boiler service", "order", 1);
        // one service the property has a reminder for, and one it has none for
        String gas = seedDocument(Types.SERVICEREMINDERS.toString(), "name", "Gas safety check");
        seedDocument(Types.PROPERTYSERVICEREMINDERS.toString(), "related_uuid", property, "servicereminder_uuid", gas,
                "duedate", "2025-03-01", "shouldProcess", true);
        // This reminder has no property reminder, so its line in the job view carries no date.
        seedDocument(Types.SERVICEREMINDERS.toString(), "name", "Boiler service");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SuperJobAddEditFragment add = SuperJobAddEditFragment.newInstance(property);
        add.show(activity.getSupportFragmentManager(), "dialog");
        // Both spinners having adapters means the dialog has finished loading descriptions and
        // contacts, so the selection below is not overwritten by a late load.
        assertTrue(Screens.waitFor(() -> add.spinnerdescriptionValue != null && add.spinnerdescriptionValue.getAdapter() != null
                && add.spinnerdescriptionValue.getAdapter().getCount() == 2 && add.spinnercontactView.getAdapter() != null, 10000));
        add.spinnerdescriptionValue.setSelection(1);
        // The job service switch is turned on first, and the saved job must then have isjobservice
        // truthy.
        Screens.tap(add.jobserviceswitchbutton);
        Screens.tap(add.servicetypelayout);
        // Tapping the service type row opens the list as a fragment tagged servicetype in the
        // activity's fragment manager.
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("servicetype") != null, 5000));
        JobServiceTypeListFragment types = (JobServiceTypeListFragment) activity.getSupportFragmentManager().findFragmentByTag("servicetype");
        // The list has two rows, one for each seeded service reminder.
        assertTrue(Screens.waitFor(() -> types.listItemsView != null && types.listItemsView.getAdapter() != null
                && types.listItemsView.getAdapter().getCount() == 2, 10000));
        // the list stays open for the choice
        Screens.pause(200);
        assertTrue(types.isAdded());
        // getChildAt needs both rows laid out, and ticking each row's checkbox selects both
        // services.
        for (int i = 0; i < 2; i++)
            Screens.tap(types.listItemsView.getChildAt(i).findViewById(R.id.user_checkbox));
        // The list's own save hands the choice back before the job dialog's save writes the job,
        // and the pauses let each step's work run.
        Screens.tap(types.toolbar.findViewById(R.id.save));
        Screens.pause(200);
        Screens.tap(add.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(200);
        Map<String, Object> job = onlyJobOf(property);
        assertEquals("Boiler service", job.get("descriptionText"));
        assertEquals(2, ((List<?>) job.get("servicetype_uuids")).size());
        assertTrue(com.alnodor.v4.utilities.GeneralMethods.isTruthy(job.get("isjobservice")));

        // the job's details tab
        SuperJobViewFragment view = SuperJobViewFragment.newInstance((String) job.get("uuid"), property);
        // commitNow attaches the view fragment synchronously, so its views exist before polling
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, view).commitNow();
        Screens.waitFor(() -> view.servicetypeView.getText().length() > 0, 5000);
        // The reminder that has a property reminder is followed by its due date in parentheses, as
        // weekday, day, short month and year. The other shows only its name, and the lines are
        // joined by a newline.
        assertEquals("Gas safety check(Sat 01 Mar 2025)\nBoiler service", view.servicetypeView.getText().toString());
    }

    @Test
    public void turningTheDeviceListsEachServiceOnce() throws Exception {
        Screens.forgetEarlierSubscribers();
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String gas = seedDocument(Types.SERVICEREMINDERS.toString(), "name", "Gas safety check");
        seedDocument(Types.PROPERTYSERVICEREMINDERS.toString(), "related_uuid", property, "servicereminder_uuid", gas,
                "duedate", "2025-03-01", "shouldProcess", true);
        seedDocument(Types.SERVICEREMINDERS.toString(), "name", "Boiler service");

        // as the job's form opens it
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The list is opened directly, with empty lists, as the job's form would open it.
        JobServiceTypeListFragment.newInstance(property, new java.util.ArrayList(), false, new java.util.ArrayList(),
                "SuperJobAddEdit", false, new java.util.ArrayList()).show(controller.get().getSupportFragmentManager(), "servicetype");
        assertTrue(Screens.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("servicetype") != null, 5000));
        JobServiceTypeListFragment types = (JobServiceTypeListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("servicetype");
        assertTrue(Screens.waitFor(() -> types.listItemsView != null && types.listItemsView.getAdapter() != null
                && types.listItemsView.getAdapter().getCount() == 2, 10000));

        // recreate destroys and rebuilds the activity as a device rotation does. A reload that
        // appended the rows again would give a count of 4 instead of 2.
        controller.recreate();
        assertTrue(Screens.waitFor(() -> types.isAdded() && types.listItemsView.getAdapter() != null, 10000));
        // The pause lets any late reload land before the count is checked.
        Screens.pause(300);
        assertEquals(2, types.listItemsView.getAdapter().getCount());
    }
}
