/*
 * Robolectric tests that drive the appliance-setting screens through their toolbars, spinners and
 * boxes, then read the Couchbase Lite database to check what was stored. Each test seeds documents
 * first, through group or the CrmSeed and CustomerApplianceAddEditFragmentTest helpers, then
 * builds an activity from an Intent whose "systemsettings" extra is a SystemSetting naming the
 * document type. Screens reached from a list are built from the Intent the list itself started, so
 * their extras come from the app and not from the test. One test starts a TestServer, signs in and
 * runs the initial download, and stops the server in a finally block.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.UserListFragmentTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelAddFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ItemsListFragment;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.appliances.Activity.GenericApplianceAddHostActivity;
import com.alnodor.v4.common.appliances.Fragments.CustomerApplianceAddEditFragmentTest;
import com.couchbase.lite.QueryEnumerator;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J118: an appliance type is added under the appliance group chosen from the stored groups; the first one added to the empty list is listed and opened; a model is added by touching its Save, and edited from its details keeps its type. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceTypeAddActivityTest {

    /**
     * Writes an APPLIANCE_GROUPS document whose document id equals its uuid property, so tests can
     * name the group by that id, as "group-cooking" later expected in related_uuid.
     */
    static void group(String uuid, String text, int order) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("uuid", uuid);
        // The type string is the same one later passed to DBHelper.createTypeQuery, which is how
        // the add screens and these tests find the document again.
        p.put("type", Types.APPLIANCE_GROUPS.toString());
        p.put("descriptionText", text);
        // Orders 1 and 2 put Heating before Cooking; the spinner check below relies on that order.
        p.put("order", order);
        App.getDatabase().getDocument(uuid).putProperties(p);
    }

    @Test
    public void typeIsStoredUnderTheChosenGroup() throws Exception {
        group("group-heating", "Heating", 1);
        group("group-cooking", "Cooking", 2);

        // The first SystemSetting argument names an existing record in the details tests; it is
        // empty here because a new type is being added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplianceTypeAddActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.APPLIANCE_TYPES.toString(), "Appliance types", true));
        ApplianceTypeAddActivity activity = Robolectric.buildActivity(ApplianceTypeAddActivity.class, intent).setup().get();
        Spinner groups = activity.findViewById(R.id.parentDescriptionValue);
        // A count of 3 is the two seeded groups plus one leading entry at position 0, so Cooking,
        // with order 2, sits at index 2.
        assertTrue(Screens.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3, 5000));
        assertEquals("Cooking", groups.getAdapter().getItem(2));

        // Position 2 is Cooking, so the saved type must carry "group-cooking" as its related_uuid.
        groups.setSelection(2);
        Screens.pause(100);
        // shownNameBox fails unless exactly one of the layout's name boxes is visible, so this
        // also checks the screen shows a single name field.
        CustomerTypeAddActivityTest.shownNameBox(activity.getWindow().getDecorView()).setText("Range cooker");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);

        // Exactly one APPLIANCE_TYPES row means the save wrote one document and nothing else of
        // that type existed.
        QueryEnumerator rows = DBHelper.createTypeQuery(Types.APPLIANCE_TYPES.toString()).run();
        assertEquals(1, rows.getCount());
        Map<String, Object> saved = rows.next().getDocument().getProperties();
        assertEquals("Range cooker", saved.get("descriptionText"));
        // The parent link stores the group's uuid, not its text "Cooking".
        assertEquals("group-cooking", saved.get("related_uuid"));
    }

    @Test
    public void firstTypeInTheEmptyListIsListedAndOpened() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.APPLIANCE_TYPES.toString());
        group("group-heating", "Heating", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.APPLIANCE_TYPES.toString(), "Appliance types", false));
        GenericItemsListActivity list = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
        Screens.pause(300);
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
        // The add screen is built from the Intent the list started when its add action ran, so it
        // gets the list's own extras.
        ApplianceTypeAddActivity add = Robolectric.buildActivity(ApplianceTypeAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Spinner groups = add.findViewById(R.id.parentDescriptionValue);
        // Two entries are the single seeded group plus the leading entry; position 1 below is
        // therefore "group-heating".
        Screens.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2, 5000);
        groups.setSelection(1);
        ((EditText) add.findViewById(R.id.descriptionValue)).setText("Combi boiler");
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);

        // No pause follows the save, so the waits on the still-open list below give the refresh
        // its time.
        ItemsListFragment f = (ItemsListFragment) list.getSupportFragmentManager().findFragmentById(R.id.item_list);
        ListView rows = f.getView().findViewById(R.id.listRecords);
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 3000));
        // A fragment in the detail container means the list opened the new type once it appeared.
        assertTrue("the new type is not opened", Screens.waitFor(() ->
                list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) != null, 3000));
    }

    @Test
    public void modelIsSavedByTouchingSave() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.APPLIANCE_MODEL.toString());
        // gasSettings stores the group, type, make, fuel and a model that the add form's spinners
        // list; the next test reads its returned array.
        CustomerApplianceAddEditFragmentTest.gasSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.APPLIANCE_MODEL.toString(), "Appliance models", false));
        GenericItemsListActivity list = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
        Screens.pause(300);
        Screens.tap(list.findViewById(R.id.add));
        GenericApplianceAddHostActivity host = Robolectric.buildActivity(GenericApplianceAddHostActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("appliancemodeladd") != null, 3000);
        ApplianceModelAddFragment add = (ApplianceModelAddFragment) host.getSupportFragmentManager().findFragmentByTag("appliancemodeladd");
        // Position 1 is chosen in group, type, make, fuel order; choosing the group first matters
        // because a later group change sends the type back to "select", as the last test shows.
        for (int id : new int[] {R.id.applianceGroupValue, R.id.applianceTypeValue, R.id.applianceMakeValue, R.id.fuelTypeValue}) {
            CustomerApplianceAddEditFragmentTest.select(add, id, 1);
        }
        ((EditText) add.getView().findViewById(R.id.applianceModelValue)).setText("Logic Combi 30");
        Screens.tap(add.getView().findViewById(R.id.save));

        boolean saved = false;
        // The rows are scanned by name instead of counted because gasSettings has already stored a
        // model of this type.
        for (QueryEnumerator rows = DBHelper.createTypeQuery(Types.APPLIANCE_MODEL.toString()).run(); rows.hasNext(); ) {
            saved |= "Logic Combi 30".equals(rows.next().getDocument().getProperty("descriptionText"));
        }
        assertTrue("the model is not stored", saved);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn: the details leave the list its room
    public void modelEditedFromItsDetailsKeepsItsType() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.APPLIANCE_MODEL.toString());
        // gas[4] is the seeded model's uuid and gas[1] its type's uuid, as the final asserts use
        // them.
        String[] gas = CustomerApplianceAddEditFragmentTest.gasSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.APPLIANCE_MODEL.toString(), "Appliance models", false));
        GenericItemsListActivity list = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
        ListView rows = ((ItemsListFragment) list.getSupportFragmentManager().findFragmentById(R.id.item_list)).getView().findViewById(R.id.listRecords);
        // The single row is the model gasSettings stored.
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 3000));
        UserListFragmentTest.tapRow(rows, 0);
        assertTrue("the model's details are not opened", Screens.waitFor(() ->
                list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof ApplianceModelDetailsFragment, 3000));
        Screens.tap(list.findViewById(R.id.edit));
        assertTrue(Screens.waitFor(() ->
                list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof ApplianceModelEditFragment, 3000));
        // as a user waits for the form to fill: the stored type is shown once the spinners are loaded
        Spinner type = list.findViewById(R.id.applianceTypeValue);
        // A position above 0 means a real type, not the leading entry, was selected once the
        // spinner's data arrived.
        assertTrue(Screens.waitFor(() -> type.getAdapter() != null && type.getSelectedItemPosition() > 0, 5000));
        ((EditText) list.findViewById(R.id.applianceModelValue)).setText("Duo-tec 28");
        Screens.tap(list.findViewById(R.id.save));
        Screens.pause(300);

        // Looking the model up by its seeded uuid shows the edit changed that document rather than
        // adding a new one.
        Map<String, Object> stored = CrmSeed.find(Types.APPLIANCE_MODEL.toString(), "uuid", gas[4]);
        assertEquals("Duo-tec 28", stored.get("descriptionText"));
        assertEquals("the model keeps its type", gas[1], stored.get("settingsappliancetypes_uuid"));
    }

    /** J003: a sub-category and an appliance type made on the server (related_uuid naming their category and group) reach a phone signed in after. */
    @Test
    public void subCategoryAndApplianceTypeReachANewlySignedInPhone() throws Exception {
        // The server is stopped in finally so a failed assert does not leave it running for later
        // tests.
        server.CompanyServer companyServer = com.alnodor.v4.TestServer.start();
        try {
            Screens.initWorkManager(RuntimeEnvironment.getApplication());
            // Each row holds id, type, text and parent uuid; an empty parent marks a top-level
            // category or group.
            String[][] docs = {{"cat-1", Types.CATEGORIES.toString(), "Heating", ""}, {"sub-1", Types.SUBCATEGORIES.toString(), "Boilers", "cat-1"},
                    {"group-1", Types.APPLIANCE_GROUPS.toString(), "Heating", ""}, {"atype-1", Types.APPLIANCE_TYPES.toString(), "Combi boiler", "group-1"}};
            for (String[] d : docs) {
                // _id and uuid are both set to d[0], so the document id and the uuid property
                // match on the phone.
                org.json.JSONObject doc = new org.json.JSONObject().put("_id", d[0]).put("uuid", d[0]).put("type", d[1])
                        .put("descriptionText", d[2]).put("order", 1).put("deleted", false);
                // related_uuid is added only for the sub-category and the appliance type, naming
                // "cat-1" and "group-1".
                if (!d[3].isEmpty()) doc.put("related_uuid", d[3]);
                com.alnodor.v4.TestServer.put(doc);
            }
            com.alnodor.v4.Setup.Activities.Login login = com.alnodor.v4.Setup.Activities.LoginTest.signIn("1001", "demo", "demo1234");
            Intent[] next = new Intent[1];
            // A one-element array carries the started Intent out of the lambda, which cannot
            // assign a local variable; the wait allows up to 20000 ms for sign-in.
            assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 20000));
            // The phone-state permission is granted before the download activity is built from the
            // Intent sign-in started.
            shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
            android.app.Activity download = Robolectric.buildActivity(com.alnodor.v4.Setup.Activities.InitialDownloadActivity.class, next[0]).setup().get();
            // The download gets up to 120000 ms to start its next activity, which marks it
            // finished.
            assertTrue(Screens.waitFor(() -> shadowOf(download).getNextStartedActivity() != null, 120000));

            // Only the sub-category and the appliance type, docs[1] and docs[3], are checked;
            // their parents were sent just so the links resolve.
            for (String[] d : new String[][]{docs[1], docs[3]}) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericItemsListActivity.class)
                        .putExtra("systemsettings", new SystemSetting("", d[1], d[1], false));
                GenericItemsListActivity list = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
                ListView rows = ((ItemsListFragment) list.getSupportFragmentManager().findFragmentById(R.id.item_list)).getView().findViewById(R.id.listRecords);
                assertTrue(d[1], Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 3000));
                assertEquals(d[2], GenericItemsListActivityTest.text(rows, 0));
            }
        } finally {
            com.alnodor.v4.TestServer.stop(companyServer);
        }
    }
    /** A type is picked, then another group: the type goes back to "select", and the model is not saved with a type of the new group. */
    @Test
    public void modelIsNotSavedWithATypeNeverChosen() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.APPLIANCE_MODEL.toString());
        CustomerApplianceAddEditFragmentTest.gasSettings();
        // Fires gets order 2 so it follows the group that gasSettings stores; the spinner then
        // holds three entries.
        group("group-fires", "Fires", 2);
        // "Gas fire" belongs to Fires, so after the group change a type of the new group is
        // available to be saved wrongly.
        CrmSeed.seedDocument(Types.APPLIANCE_TYPES.toString(), "descriptionText", "Gas fire", "related_uuid", "group-fires");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericApplianceAddHostActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.APPLIANCE_MODEL.toString(), "Appliance models", false));
        GenericApplianceAddHostActivity host = Robolectric.buildActivity(GenericApplianceAddHostActivity.class, intent).setup().get();
        Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("appliancemodeladd") != null, 3000);
        ApplianceModelAddFragment add = (ApplianceModelAddFragment) host.getSupportFragmentManager().findFragmentByTag("appliancemodeladd");
        Spinner groups = add.getView().findViewById(R.id.applianceGroupValue);
        assertTrue(Screens.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3, 5000));
        Screens.pick(groups, "Boilers");
        Screens.pick(add.getView().findViewById(R.id.applianceTypeValue), "Combi");
        Screens.pick(add.getView().findViewById(R.id.applianceMakeValue), "Baxi");
        Screens.pick(add.getView().findViewById(R.id.fuelTypeValue), "Natural gas");
        // Changing the group after a type was picked must reset the type to "select", leaving no
        // type chosen.
        Screens.pick(groups, "Fires");
        Screens.typeKeys(add.getView().findViewById(R.id.applianceModelValue), "Valor Homeflame");
        Screens.tap(add.getView().findViewById(R.id.save));
        Screens.pause(300);

        // An empty result means the save was refused, not stored with a Fires type.
        assertTrue("the model is stored with a type the user never chose",
                CrmSeed.documentsOfType(Types.APPLIANCE_MODEL.toString(), "descriptionText", "Valor Homeflame").isEmpty());
    }
}
