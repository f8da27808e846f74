/*
 * Tests the final-invoice dialog of a service job. seedDocument builds the property, the service
 * reminders, the service types and the job, and each service type points at a reminder and holds a
 * list of instances. Each test shows the dialog, waits until a service row shows its reminder's
 * name, and answers the service rows' questions. It then saves through the toolbar and reads the
 * service type documents back, checking the last instance's status or due date. The last test
 * instead opens the visit picker and checks that a ticked visit survives scrolling away and back.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J065: the final invoice of a service job asks, on its service page, whether a visit was the service, and completes the service's last instance. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobFinalInvoiceViewFragmentTest {

    /** A service type of the reminder with one pending instance, due on 1 Jan 2025. */
    private static String pendingService(String reminder) throws Exception {
        // A single pending instance; its due date carries only the "date" key, unlike the first
        // test's, which also has timezone fields.
        Map<String, Object> instance = new HashMap<>();
        instance.put("instance_duedate", Collections.singletonMap("date", "2025-01-01 00:00:00"));
        instance.put("instance_status", "pending");
        return seedDocument("ServiceTypes", "servicereminder_uuid", reminder, "instances", Collections.singletonList(instance));
    }

    /** Shows the job's final invoice as a dialog over the activity. */
    private static ServiceJobFinalInvoiceViewFragment show(FragmentActivity activity, String property, String job) {
        // The dialog takes the property and the job uuid; the job names its service types.
        ServiceJobFinalInvoiceViewFragment f = ServiceJobFinalInvoiceViewFragment.newInstance(property, job);
        f.show(activity.getSupportFragmentManager(), "dialog");
        return f;
    }

    @Test
    public void theServicePageAsksAboutTheJobsServiceAndSavingCompletesIt() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String reminder = seedDocument("ServiceReminders", "name", "Annual boiler service");
        Map<String, Object> due = new HashMap<>();
        due.put("date", "2025-01-01 00:00:00");
        due.put("timezone_type", 3);
        due.put("timezone", "UTC");
        Map<String, Object> instance = new HashMap<>();
        instance.put("instance_duedate", due);
        instance.put("instance_status", "pending");
        // The service type points at the reminder, and its only instance is pending and due on
        // 2025-01-01.
        String service = seedDocument("ServiceTypes", "servicereminder_uuid", reminder, "instances", Collections.singletonList(instance));
        // The job links the property and, by servicetype_uuids, the one service type.
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "id", 44,
                "servicetype_uuids", Collections.singletonList(service));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceJobFinalInvoiceViewFragment f = show(activity, property, job);
        assertTrue(Screens.waitFor(() -> f.serviceTypeOneTextView != null
                && "Annual boiler service".equals(f.serviceTypeOneTextView.getText().toString()), 10000));
        // Child 1 of the flipper is the service page.
        assertEquals(1, f.viewFlipper.getDisplayedChild());
        assertTrue("the service is not on the service page", Screens.onShownPage(f.viewFlipper, f.serviceTypeOneTextView) && f.serviceTypeOneTextView.isShown());
        assertTrue(Screens.onShownPage(f.viewFlipper, f.serviceoneyesbutton) && f.serviceoneyesbutton.isShown());
        // Answers "no" for the first service before saving through the menu action.
        Screens.tap(f.getView().findViewById(R.id.serviceonenobutton));
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);

        List<?> instances = (List<?>) App.getDatabase().getExistingDocument(service).getProperty("instances");
        // Only the last instance is checked, since saving completes the service's last instance.
        assertEquals("completed", ((Map<?, ?>) instances.get(instances.size() - 1)).get("instance_status"));
    }

    /** A job with three service types shows and names all three rows, and Save completes each. */
    @Test
    public void aJobWithThreeServiceTypesShowsEachAndSaves() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        List<String> services = new java.util.ArrayList<>();
        for (String name : new String[] {"Boiler service", "Fire service", "Tank service"}) {
            services.add(pendingService(seedDocument("ServiceReminders", "name", name)));
        }
        // The services are listed in name order, so rows one to three show Boiler, Fire and Tank.
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "id", 45, "servicetype_uuids", services);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceJobFinalInvoiceViewFragment f = show(activity, property, job);
        assertTrue(Screens.waitFor(() -> f.serviceTypeThreeTextView != null
                && "Tank service".equals(f.serviceTypeThreeTextView.getText().toString()), 10000));
        assertTrue("the second service is not shown", f.serviceTypeTwoTextView.isShown());
        assertEquals("Fire service", f.serviceTypeTwoTextView.getText().toString());
        // Each of the three rows has its own "no" button id.
        for (int id : new int[] {R.id.serviceonenobutton, R.id.servicetwonobutton, R.id.servicethirdnobutton})
            Screens.tap(f.getView().findViewById(id));
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);

        // All three service types must have their last instance completed.
        for (String service : services) {
            List<?> instances = (List<?>) App.getDatabase().getExistingDocument(service).getProperty("instances");
            assertEquals("completed", ((Map<?, ?>) instances.get(instances.size() - 1)).get("instance_status"));
        }
    }

    /** A job with four service types shows and names the third row, and Save moves each due date on by its service period. */
    @Test
    public void aJobWithFourServiceTypesShowsTheThirdAndSavesItsNextDueDate() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        List<String> services = new java.util.ArrayList<>();
        for (String name : new String[] {"Boiler service", "Fire service", "Tank service", "Pump service"}) {
            // Each reminder carries a serviceperiod of 12.
            services.add(pendingService(seedDocument("ServiceReminders", "name", name, "serviceperiod", 12)));
        }
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "id", 46, "servicetype_uuids", services);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceJobFinalInvoiceViewFragment f = show(activity, property, job);
        assertTrue(Screens.waitFor(() -> f.serviceTypeTwoTextView != null
                && "Fire service".equals(f.serviceTypeTwoTextView.getText().toString()), 10000));
        // The dialog has three service rows, so of the four services the third row shows the third
        // one, Tank service.
        assertTrue("the third service is not shown", f.serviceTypeThreeTextView.isShown());
        assertEquals("Tank service", f.serviceTypeThreeTextView.getText().toString());
        for (int id : new int[] {R.id.serviceonenobutton, R.id.servicetwonobutton, R.id.servicethirdnobutton})
            Screens.tap(f.getView().findViewById(id));
        // Tapping the save view, not the menu action, takes the same save path a user would.
        Screens.tap(f.toolbar.findViewById(R.id.save));
        Screens.pause(300);

        List<?> instances = (List<?>) App.getDatabase().getExistingDocument(services.get(2)).getProperty("instances");
        Map<?, ?> due = (Map<?, ?>) ((Map<?, ?>) instances.get(instances.size() - 1)).get("instance_duedate");
        // 2025-01-01 moves to 2026-01-01, one year on, for the period of 12.
        assertEquals("2026-01-01 00:00:00", due.get("date"));
    }

    /** A visit ticked in the visit picker is still ticked once the list is scrolled away and back. */
    @Test
    public void aVisitTickedInThePickerStaysTickedWhenScrolledBack() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        // This service type has no instances; only its reminder's name is needed.
        String service = seedDocument("ServiceTypes", "servicereminder_uuid", seedDocument("ServiceReminders", "name", "Boiler service"));
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "id", 47, "servicetype_uuids", Collections.singletonList(service));
        // Twelve visits, one each day from the 10th to the 21st, linked to the job by
        // related_uuid.
        for (int day = 10; day < 22; day++)
            seedDocument(Types.DIARYEVENTS.toString(), "related_uuid", job, "descriptionText", "Visit " + day,
                    "fromdatetime", com.alnodor.v4.CrmSeed.date("2025-01-" + day + " 09:00:00"));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceJobFinalInvoiceViewFragment f = show(activity, property, job);
        assertTrue(Screens.waitFor(() -> f.serviceTypeOneTextView != null
                && "Boiler service".equals(f.serviceTypeOneTextView.getText().toString()), 10000));
        // "Yes" opens the visit picker under tag "dialogOne".
        Screens.tap(f.serviceoneyesbutton);
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialogOne") != null
                && activity.getSupportFragmentManager().findFragmentByTag("dialogOne").getView() != null, 5000));
        android.widget.ListView visits = activity.getSupportFragmentManager().findFragmentByTag("dialogOne").getView().findViewById(R.id.generic_listview);
        // All twelve seeded visits must be listed before one is ticked.
        assertTrue(Screens.waitFor(() -> visits.getAdapter() != null && visits.getAdapter().getCount() == 12, 5000));
        // The first visit is ticked through its row's checkbox.
        Screens.tap(visits.getChildAt(0).findViewById(R.id.user_checkbox));

        // Jumping to the last row and back makes the list rebuild its row views, so the tick has
        // to come from the list's data rather than from a reused view.
        visits.setSelection(11);
        Screens.pause(100);
        visits.setSelection(0);
        Screens.pause(100);
        // Child 0 is the first visit again once the list is back at the top.
        assertTrue("the ticked visit shows unticked", ((android.widget.CheckBox) visits.getChildAt(0).findViewById(R.id.user_checkbox)).isChecked());
    }
}
