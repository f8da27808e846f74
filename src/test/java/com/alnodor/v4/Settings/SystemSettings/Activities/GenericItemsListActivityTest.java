/*
 * Checks the generic system-settings list screen, which is opened with a SystemSetting extra
 * naming one record type and shows its rows in an ItemsListFragment. Records are seeded straight
 * into the database or added through GenericItemAddActivity, which the add action starts. The
 * started intent is taken from the list's shadow and built into a real activity. The tests cover
 * ordering by the stored "order" field, filtering by type, drag reordering that writes the new
 * order back, rows added while the list is stopped, two rows arriving at once in an empty list,
 * and closing with a toast when no setting is given.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ItemsListFragment;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.mobeta.android.dslv.DragSortListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J116: a system-settings list shows the records of its type in their stored order, takes new items and is reordered by drag. */
@RunWith(RobolectricTestRunner.class)
public class GenericItemsListActivityTest {

    /**
     * Writes one record of the given type with a random uuid, its text and its order. The document
     * id comes from createDocument, apart from the uuid property.
     */
    private void seed(String type, String text, int order) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("type", type);
        p.put("uuid", java.util.UUID.randomUUID().toString());
        p.put("descriptionText", text);
        p.put("order", order);
        App.getDatabase().createDocument().putProperties(p);
    }

    @Test
    public void listShowsRecordsOfItsTypeInOrder() throws Exception {
        // Oil has order 2 and Gas has order 1, so Gas must come first. Kitchen is a location, so
        // the fuel list leaves it out and shows 2 rows.
        seed(Types.FUELTYPES.toString(), "Oil", 2);
        seed(Types.FUELTYPES.toString(), "Gas", 1);
        seed(Types.LOCATIONS.toString(), "Kitchen", 1);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GenericItemsListActivity.class);
        intent.putExtra("systemsettings", new SystemSetting("", Types.FUELTYPES.toString(), "Fuel types", false));
        ActivityController<GenericItemsListActivity> c = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup();
        GenericItemsListActivity activity = c.get();

        ListView list = null;
        // Up to 300 rounds of idling the main looper and sleeping 50 ms, about 15 seconds in all.
        // The fragment and its list are looked up again each round because the view may not exist
        // yet. The loop stops as soon as 2 rows are listed.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ItemsListFragment f = (ItemsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.item_list);
            list = f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listRecords);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2) break;
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getCount());
        // Rows are built through the adapter and not read from screen children, so the check does
        // not depend on layout.
        assertEquals("Gas", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.listText)).getText().toString());
        assertEquals("Oil", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.listText)).getText().toString());
        // the empty-list message is not shown above rows
        assertEquals(android.view.View.GONE, ((android.view.View) list.getParent()).findViewById(R.id.errorView).getVisibility());
    }

    /**
     * Builds a fresh row view for the position, with no recycled view, and returns its text.
     */
    static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.listText)).getText().toString();
    }

    @Test
    public void itemsAddedToAnEmptyListAreAllListedAndReorderedByDrag() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.TITLES.toString());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.TITLES.toString(), "Titles", false));
        GenericItemsListActivity activity = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
        Screens.pause(300);
        // Each title goes through the full add path: the add action, the started add screen, the
        // name, save, then a 300 ms pause before the next title, so all three land in the list
        // that started empty.
        for (String title : new String[] {"Mrs", "Dr", "Prof"}) {
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
            // getNextStartedActivity takes the intent that the add action just started, so each
            // loop round gets its own add screen.
            GenericItemAddActivity add = Robolectric.buildActivity(GenericItemAddActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ((EditText) add.findViewById(R.id.name)).setText(title);
            ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
            Screens.pause(300);
        }
        ItemsListFragment f = (ItemsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.item_list);
        DragSortListView list = f.getView().findViewById(R.id.listRecords);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 3000);
        assertEquals(3, list.getAdapter().getCount());
        // The text is captured before the drag so it can be compared once the rows have moved.
        String second = text(list, 1);

        // Moves the row at position 1 to the top. The list then shows it first, and its stored
        // order becomes 0.
        list.moveItem(1, 0);
        Screens.waitFor(() -> second.equals(text(list, 0)), 3000);
        assertEquals(second, text(list, 0));
        // The order is read through Number so the check holds whatever numeric type is stored.
        assertEquals(0, ((Number) CrmSeed.find(Types.TITLES.toString(), "descriptionText", second).get("order")).intValue());
    }
    /** The list screen stops while the add screen is open; the item added there is listed when the user comes back. */
    @Test
    public void itemAddedWhileTheListIsStoppedIsListedOnReturn() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.TITLES.toString());
        // One existing title, so the list starts with 1 row and must reach 2 after the add.
        seed(Types.TITLES.toString(), "Mr", 1);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.TITLES.toString(), "Titles", false));
        ActivityController<GenericItemsListActivity> c = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup();
        // The fragment's view exists right after setup here, so the list is looked up once and
        // reused after the restart.
        ListView list = ((ItemsListFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.item_list)).getView().findViewById(R.id.listRecords);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 3000);
        Screens.tap(c.get().findViewById(R.id.add));
        // the add screen covers the list, which stops
        c.pause().stop();
        // The add screen is built from the intent the tap started while the list is stopped.
        GenericItemAddActivity add = Robolectric.buildActivity(GenericItemAddActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        Screens.typeKeys(add.findViewById(R.id.name), "Dr");
        Screens.tap(add.findViewById(R.id.save));
        Screens.pause(300);
        // The list comes back through restart and resume, as on return from a covering screen.
        c.restart().resume();
        assertTrue("the added title is not listed", Screens.waitFor(() -> list.getAdapter().getCount() == 2, 3000));
    }
    /** Two titles reach the empty list in one change, as a sync brings them: the empty-list message goes. */
    @Test
    public void titlesArrivingTogetherInTheEmptyListAreShown() throws Exception {
        Screens.forgetEarlierSubscribers();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.TITLES.toString(), "Titles", false));
        GenericItemsListActivity activity = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
        ListView list = ((ItemsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.item_list)).getView().findViewById(R.id.listRecords);
        // The test waits for the adapter before seeding, so the two titles arrive while an empty
        // list is already on screen.
        Screens.waitFor(() -> list.getAdapter() != null, 3000);
        // The two writes go in back to back with no pause between them.
        seed(Types.TITLES.toString(), "Mr", 1);
        seed(Types.TITLES.toString(), "Mrs", 2);
        Screens.waitFor(() -> list.getAdapter().getCount() == 2, 3000);
        android.view.View empty = ((android.view.View) list.getParent()).findViewById(R.id.errorView);
        // The message must stop showing within 1000 ms once the 2 rows are there.
        assertTrue("the empty-list message stays over the titles", Screens.waitFor(() -> !empty.isShown(), 1000));
    }
    /** Opened without a setting to list, the screen says so and closes. */
    @Test
    public void openedWithoutASettingItSaysSoAndCloses() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GenericItemsListActivity.class)
                .putExtra("systemsettings", (SystemSetting) null);
        try (ActivityScenario<GenericItemsListActivity> screen = ActivityScenario.launch(intent)) {
            // A DESTROYED state right after launch means the screen finished during startup.
            assertEquals(Lifecycle.State.DESTROYED, screen.getState());
        }
        // The toast names a bad query.
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.error_badquery), ShadowToast.getTextOfLatestToast());
    }
}
