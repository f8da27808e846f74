/*
 * Tests the estimate's Visits tab inside WorkAddressTabsActivity. openVisitsTab starts the
 * activity with an intent and opens the tab through the slide-up tab grid. openAddForm taps the
 * list's add button, and saveAndGoBack taps the Save in the window's toolbar and expects the same
 * list fragment back in the container. The tests check that stored diary events and listed rows
 * agree on times and description, that an empty description is refused, that picked times are
 * stored, and that the signed-in engineer is listed.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Model.VisitsDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.EventWidgetProvider;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J054: an estimate's visits tab lists its diary visits with their engineer and times; visits added from it are stored in the diary. */
@RunWith(RobolectricTestRunner.class)
public class VisitsListFragmentTest {

    /** Two visits added through the tab's "+" and the Save the form shows; one without a description is refused. */
    @Test
    public void visitsAddedFromTheVisitsTabAreListedWithTheirTimes() throws Exception {
        // Clears subscribers left over from earlier tests, so only this test's screens react.
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // One stored visit, visit-1, lasting one hour and linked to the estimate and property,
        // with original_type 2 and diary status 5.
        EstimateSeed.doc(Types.DIARYEVENTS.toString(), "uuid", "visit-1", "engineerid", 7, "resourceId", 7, "original_type", 2,
                "related_uuid", s.estimate, "property_uuid", s.property, "descriptionText", "Survey", "diary_status", 5,
                "fromdatetime", CrmSeed.date("2025-03-04 09:00:00"), "todatetime", CrmSeed.date("2025-03-04 10:00:00"));
        // the estimate's visit opened from the diary widget, where back leaves for the main screen
        Application app = RuntimeEnvironment.getApplication();
        // Delivers the widget's own broadcast for visit-1 with type 2; the activity intent it
        // starts is read back below and opened on the Visits tab.
        new EventWidgetProvider().onReceive(app, new Intent(app, EventWidgetProvider.class).setAction("EventWidgetProvider")
                .putExtra("com.alnodor.v4.EXTRA_STRING", "visit-1").putExtra("type", 2));
        WorkAddressTabsActivity hub = openVisitsTab(shadowOf(app).getNextStartedActivity());
        VisitsListFragment list = (VisitsListFragment) hub.getSupportFragmentManager().findFragmentById(R.id.container);
        // At first only the seeded visit is listed.
        assertTrue(Screens.waitFor(() -> list.listItemsView.getAdapter() != null && list.listItemsView.getAdapter().getCount() == 1, 4000));

        VisitsAddFragment add = openAddForm(hub, list);
        // Saving with an empty description: the field shows the required error, the form stays in
        // the container, and no diary event is added.
        Screens.tap(save(add));
        assertEquals(hub.getString(R.string.error_field_required), String.valueOf(add.mDescription.getError()));
        assertSame(add, hub.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(1, EstimateSeed.ofType(Types.DIARYEVENTS, "related_uuid", s.estimate).size());

        // Adds two valid visits, each saved and back on the list before the next add.
        add.mDescription.setText("Fit the worktops");
        saveAndGoBack(hub, list, add);
        add = openAddForm(hub, list);
        add.mDescription.setText("Tile the splashback");
        saveAndGoBack(hub, list, add);

        List<Map<String, Object>> visits = EstimateSeed.ofType(Types.DIARYEVENTS, "related_uuid", s.estimate);
        // Three events: the seeded visit plus the two added ones.
        assertEquals(3, visits.size());
        assertTrue(Screens.waitFor(() -> list.listItemsView.getAdapter().getCount() == 3, 4000));
        for (int i = 0; i < 3; i++) {
            // Rows are matched to stored events by uuid rather than by position.
            VisitsDetailsItem row = (VisitsDetailsItem) list.listItemsView.getAdapter().getItem(i);
            Map<String, Object> stored = null;
            for (Map<String, Object> v : visits) if (v.get("uuid").equals(row.getUuid())) stored = v;
            // Stored times are maps whose "date" string, passed through formatDisplayDate, gives
            // the expected text.
            String start = (String) ((Map<?, ?>) stored.get("fromdatetime")).get("date");
            String end = (String) ((Map<?, ?>) stored.get("todatetime")).get("date");
            assertEquals(GeneralMethods.formatDisplayDate(start), row.getStartDateTime());
            assertEquals(GeneralMethods.formatDisplayDate(end), row.getEndDateTime());
            // getView with no convert view builds a fresh row, so the shown date is checked even
            // for rows not laid out.
            View shown = list.listItemsView.getAdapter().getView(i, null, list.listItemsView);
            assertEquals(GeneralMethods.formatDisplayDate(start), ((TextView) shown.findViewById(R.id.dateview)).getText().toString());
            assertEquals(stored.get("descriptionText"), row.getDescription());
        }
    }

    /** The tab lists the estimate's visit with its own status; a visit added with its start and end times picked by a touch on their rows keeps them. */
    @Test
    public void theEstimatesVisitsTabListsItsVisits() throws Exception {
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // This visit has a resourceId of 7 but no engineerid; its row must still show the engineer
        // name "ann".
        EstimateSeed.doc(Types.DIARYEVENTS.toString(), "related_uuid", s.estimate, "resourceId", 7, "descriptionText", "Survey", "diary_status", 5,
                "fromdatetime", CrmSeed.date("2025-03-04 09:00:00"), "todatetime", CrmSeed.date("2025-03-04 10:00:00"));
        // as the property's ongoing work opens an estimate
        WorkAddressTabsActivity hub = openVisitsTab(new Intent(RuntimeEnvironment.getApplication(), WorkAddressTabsActivity.class)
                .putExtra("type", Types.ESTIMATE.toString()).putExtra(Types.JOBS.toString(), s.estimate)
                .putExtra("estimate_options_uuid", s.option).putExtra(Types.ESTIMATEOPTIONS.toString(), 1)
                .putExtra(Types.CUSTOMERS.toString(), s.property));
        VisitsListFragment list = (VisitsListFragment) hub.getSupportFragmentManager().findFragmentById(R.id.container);
        Screens.waitFor(() -> list.listItemsView.getAdapter() != null && list.listItemsView.getAdapter().getCount() == 1, 4000);
        VisitsDetailsItem visit = (VisitsDetailsItem) list.listItemsView.getAdapter().getItem(0);
        assertEquals("Survey", visit.getDescription());
        assertEquals("ann", visit.getEngineerName());
        assertTrue(Screens.waitFor(() -> list.listItemsView.getChildCount() == 1, 2000));
        // The row shows diary status 5 as "Arrived".
        assertEquals("Arrived", ((TextView) list.listItemsView.getChildAt(0).findViewById(R.id.status)).getText().toString());

        VisitsAddFragment add = openAddForm(hub, list);
        add.mDescription.setText("Tile the splashback");
        // the times chosen by a touch on the start and end rows and the picker's OK
        pickTime(hub, add.getView().findViewById(R.id.starttimelayout), 9, 15);
        pickTime(hub, add.getView().findViewById(R.id.endtimelayout), 11, 45);
        // The picked 9:15 is shown in 12-hour form as "09:15 AM".
        assertEquals("09:15 AM", add.starttimeView.getText().toString());
        saveAndGoBack(hub, list, add);
        // The new visit is found by its description; its stored times are in 24-hour form, ending
        // in " 09:15:00" and " 11:45:00".
        Map<String, Object> tiled = EstimateSeed.ofType(Types.DIARYEVENTS, "descriptionText", "Tile the splashback").get(0);
        assertTrue(tiled.toString(), ((Map<?, ?>) tiled.get("fromdatetime")).get("date").toString().endsWith(" 09:15:00"));
        assertTrue(tiled.toString(), ((Map<?, ?>) tiled.get("todatetime")).get("date").toString().endsWith(" 11:45:00"));
    }

    /** A visit added on a phone (no engineer picker) is stored with the signed-in engineer and listed under their name. */
    @Test
    public void aVisitAddedOnAPhoneIsListedWithTheSignedInEngineer() throws Exception {
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        WorkAddressTabsActivity hub = openVisitsTab(new Intent(RuntimeEnvironment.getApplication(), WorkAddressTabsActivity.class)
                .putExtra("type", Types.ESTIMATE.toString()).putExtra(Types.JOBS.toString(), s.estimate)
                .putExtra("estimate_options_uuid", s.option).putExtra(Types.ESTIMATEOPTIONS.toString(), 1)
                .putExtra(Types.CUSTOMERS.toString(), s.property));
        VisitsListFragment list = (VisitsListFragment) hub.getSupportFragmentManager().findFragmentById(R.id.container);
        VisitsAddFragment add = openAddForm(hub, list);
        // Typed key by key rather than set, as a user would enter it.
        Screens.typeKeys(add.mDescription, "Measure the kitchen");
        saveAndGoBack(hub, list, add);

        assertTrue(Screens.waitFor(() -> list.listItemsView.getChildCount() == 1, 4000));
        // With no engineer picker, the visit takes the signed-in engineer and is listed as "ann".
        assertEquals("ann", ((TextView) list.listItemsView.getChildAt(0).findViewById(R.id.nameview)).getText().toString());
    }

    /** The estimate's screen opened with the intent, on its Visits tab. */
    private static WorkAddressTabsActivity openVisitsTab(Intent intent) {
        WorkAddressTabsActivity hub = Robolectric.buildActivity(WorkAddressTabsActivity.class, intent).setup().get();
        openTab(hub, hub.getString(R.string.tab_visits));
        // Tapping the tab swaps the container's fragment; the wait ends when the container holds
        // the visits list.
        Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VisitsListFragment, 3000);
        return hub;
    }

    /** Opens the slide-up sheet with the toolbar's button and taps the tab of that name. */
    public static void openTab(WorkAddressTabsActivity hub, String name) {
        RecyclerView grid = hub.findViewById(R.id.list);
        // The sheet's toggle may appear only after layout, so it is waited for before the tap; the
        // named tab is then waited for until it is shown.
        assertTrue(Screens.waitFor(() -> hub.findViewById(R.id.design_bottom_shee) != null, 5000));
        Screens.tap(hub.findViewById(R.id.design_bottom_shee));
        Screens.waitFor(() -> tab(grid, name) != null && tab(grid, name).isShown(), 5000);
        // Taps the row's tab_linear, the part that tab returns.
        Screens.tap(tab(grid, name));
    }

    /** Taps the list's "+" and waits for the add form. */
    private static VisitsAddFragment openAddForm(WorkAddressTabsActivity hub, VisitsListFragment list) {
        Screens.tap(list.addvisitButton);
        // The form is ready once its description field exists and its view is on screen.
        Screens.waitFor(() -> add(hub) != null && add(hub).mDescription != null && add(hub).getView().isShown(), 3000);
        return add(hub);
    }

    /** Taps the time row, sets the picker it opens to hour:minute and taps its OK. */
    static void pickTime(android.app.Activity activity, View row, int hour, int minute) {
        Screens.tap(row);
        // The picker is a platform dialog fragment, not a support one, so it is found by its tag
        // through the activity's getFragmentManager.
        android.app.DialogFragment picker = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("timePickerDialogFragment");
        assertNotNull("a time picker opened by the tap", picker);
        android.app.AlertDialog dialog = (android.app.AlertDialog) picker.getDialog();
        // Breadth-first search of the dialog's views, starting at the decor view, until the head
        // of the queue is a TimePicker; with no TimePicker the queue empties and pop throws
        // NoSuchElementException.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(List.of(dialog.getWindow().getDecorView()));
        while (!(views.peek() instanceof android.widget.TimePicker)) {
            View v = views.pop();
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        ((android.widget.TimePicker) views.peek()).setHour(hour);
        ((android.widget.TimePicker) views.peek()).setMinute(minute);
        // Confirms the set hour and minute with the dialog's positive button.
        Screens.tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps Save; the user is back on the visits list, still in the estimate's screen. */
    private static void saveAndGoBack(WorkAddressTabsActivity hub, VisitsListFragment list, VisitsAddFragment add) {
        Screens.tap(save(add));
        // Comparing with == checks that the same list instance comes back, not a newly created
        // one.
        assertTrue(Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.container) == list, 3000));
        // The activity must not be finishing, so saving keeps the user in the estimate's screen.
        assertFalse(hub.isFinishing());
    }

    /** The Save on the screen that shows the form (the toolbar of the same window). */
    private static View save(VisitsAddFragment add) {
        // Save lives in the window's toolbar, so it is looked up from the root view rather than
        // the form's own view.
        Screens.waitFor(() -> add.getView().getRootView().findViewById(R.id.save) != null, 2000);
        View save = add.getView().getRootView().findViewById(R.id.save);
        assertNotNull("a Save on the form's screen", save);
        assertTrue(save.isShown());
        return save;
    }

    /** The tab of the tab grid with that name, or null. */
    private static View tab(RecyclerView grid, String name) {
        // Only the grid's laid-out children are searched, so a tab scrolled out of view gives
        // null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Returns the row's tab_linear view, the part that gets tapped.
            if (name.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) return row.findViewById(R.id.tab_linear);
        }
        return null;
    }

    private static VisitsAddFragment add(AppCompatActivity activity) {
        // Returns the first add form among the activity's fragments, or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisitsAddFragment) return (VisitsAddFragment) f;
        }
        return null;
    }
}
