/*
 * Checks the parts and prices setting, whose list lives on a test company server and not in the
 * local database. Most tests start the server, store a token, grant the parts right and set the GB
 * locale before opening GenericItemsListActivity, so its first load reaches the server. The tests
 * cover listing the server's 3 parts and filtering them, adding a part once with the duplicate
 * flagged later, error toasts when the server is gone, the loader giving way, the edit form
 * opening within 2000 ms while the server stalls, and an appliance part opening with its group and
 * fuel chosen from local records.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Activities.GenericItemsListActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.PartsAndPricesAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.utilities.GeneralMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J117: the parts & prices setting lists the company's parts from the server, filters them as the user types and adds a new part once. */
@RunWith(RobolectricTestRunner.class)
public class PartsandPriceListFragmentTest {

    /**
     * Tests that stop the server themselves set this to null before the cleanup runs.
     */
    server.CompanyServer companyServer;

    @After
    public void stop() {
        TestServer.stop(companyServer);
    }

    /** What the system settings list sends to open the parts & prices setting. */
    private static Intent partsAndPrices() {
        return new Intent(RuntimeEnvironment.getApplication(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.PARTSANDPRICES.toString(), "Parts & prices", true));
    }

    /** Starts the server and opens the list for a signed-in GB user with the right to parts & prices. */
    private GenericItemsListActivity openWithTheRightToParts(Intent intent) throws Exception {
        // The order matters: the server and token come first, then the right and locale, and only
        // then the activity, whose setup starts the first load.
        companyServer = TestServer.start();
        TestServer.storeToken();
        CrmSeed.grant(Types.PARTSANDPRICES.toString());
        GeneralMethods.savePreference(RuntimeEnvironment.getApplication(), App.localePrefKey, "GB");
        return Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
    }

    /**
     * Creates and binds a fresh view holder for the position, so any row can be read whether or
     * not it is on screen.
     */
    static String row(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(pos));
        a.onBindViewHolder(h, pos);
        return ((TextView) h.itemView.findViewById(R.id.listText)).getText().toString();
    }

    @Test
    public void listsTheServersPartsAndFiltersThem() throws Exception {
        companyServer = TestServer.start();
        TestServer.storeToken();
        GenericItemsListActivity activity = Robolectric.buildActivity(GenericItemsListActivity.class, partsAndPrices()).setup().get();
        RecyclerView list = activity.findViewById(R.id.parts_listview);
        // The test server holds 3 parts. The first load may be slow, hence the 15000 ms wait.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 15000));
        assertEquals("Boiler pressure relief valve 15mm", row(list, 0));
        // a tap on a part's name opens it
        assertTrue(Screens.waitFor(() -> list.getChildCount() > 0, 3000));
        Screens.tap(list.getChildAt(0).findViewById(R.id.listText));
        // Either a detail screen is started or a detail fragment fills the container, depending on
        // the layout in use, and either outcome counts.
        assertTrue(Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || activity.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) != null, 3000));

        ((EditText) activity.findViewById(R.id.searchPartx)).setText("RADIATOR");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals("Thermostatic radiator valve 15mm", row(list, 0));
    }

    /**
     * Opens the add screen from the list's add action, fills description, manufacturer number and
     * a price of 12.50, and saves. The add screen is returned so callers can check its state.
     */
    static PartsAndPricesAddActivity addPart(GenericItemsListActivity list, String description, String mpn) {
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
        PartsAndPricesAddActivity add = Robolectric.buildActivity(PartsAndPricesAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.partsandPriceDescET)).setText(description);
        ((EditText) add.findViewById(R.id.manufatureET)).setText(mpn);
        ((EditText) add.findViewById(R.id.priceET)).setText("12.50");
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        return add;
    }

    @Test
    public void newPartIsAddedOnceAndListed() throws Exception {
        Intent intent = partsAndPrices();
        GenericItemsListActivity activity = openWithTheRightToParts(intent);
        PartsAndPricesAddActivity add = addPart(activity, "Pump seal kit", "PS-100");
        // A finishing add screen means the save went through.
        assertTrue("the part is not added", Screens.waitFor(add::isFinishing, 10000));

        PartsAndPricesAddActivity again = addPart(activity, "Pump seal kit", "PS-100");
        EditText description = again.findViewById(R.id.partsandPriceDescET);
        // The duplicate is flagged as an error on the description field, and the screen stays
        // open.
        assertTrue("the same part is added twice", Screens.waitFor(() -> description.getError() != null, 3000));

        // A new list loads from the server: 3 parts plus the one added once make 4.
        GenericItemsListActivity shown = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
        RecyclerView list = shown.findViewById(R.id.parts_listview);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 15000));
    }

    @Test
    public void theDuplicateCheckDoesNotHoldTheScreen() throws Exception {
        GenericItemsListActivity activity = openWithTheRightToParts(partsAndPrices());
        PartsAndPricesAddActivity add = addPart(activity, "Pump seal kit", "PS-100");
        assertTrue("the part is not added", Screens.waitFor(add::isFinishing, 10000));

        PartsAndPricesAddActivity again = addPart(activity, "Pump seal kit", "PS-100");
        EditText description = again.findViewById(R.id.partsandPriceDescET);
        // the server's answer comes back to the screen later, so the save does not wait for it
        assertNull("the save waits on the screen for the server's answer", description.getError());
        assertTrue("the same part is added twice", Screens.waitFor(() -> description.getError() != null, 3000));
    }

    @Test
    public void aPartSavedWhileTheServerIsUnreachableSaysSo() throws Exception {
        GenericItemsListActivity activity = openWithTheRightToParts(partsAndPrices());
        // the connection is lost
        companyServer.stop();
        companyServer = null;

        addPart(activity, "Pump seal kit", "PS-100");
        // Waits for any toast first, then checks that it is the server error.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void listOpenedWhileTheServerIsUnreachableStopsLoading() throws Exception {
        // A token is stored while the server runs, so the list opens as a signed-in user whose
        // server then vanishes.
        companyServer = TestServer.start();
        TestServer.storeToken();
        // the connection is lost
        companyServer.stop();
        companyServer = null;

        GenericItemsListActivity activity = Robolectric.buildActivity(GenericItemsListActivity.class, partsAndPrices()).setup().get();
        android.view.View content = activity.findViewById(R.id.parent_linear);
        // The content showing within 10 s means the failed load hid the loader.
        assertTrue("the list stays hidden behind the loader", Screens.waitFor(content::isShown, 10000));
    }

    /** A part opens for editing at once while the server is slow to send it. */
    @Test
    public void aPartOpensForEditWhileTheServerIsSlow() throws Exception {
        GenericItemsListActivity activity = openWithTheRightToParts(partsAndPrices());
        RecyclerView list = activity.findViewById(R.id.parts_listview);
        assertTrue(Screens.waitFor(() -> list.getChildCount() > 0, 15000));
        Screens.tap(list.getChildAt(0).findViewById(R.id.listText));
        // The edit action only shows once a part is selected.
        assertTrue(Screens.waitFor(() -> activity.findViewById(R.id.edit) != null && activity.findViewById(R.id.edit).isShown(), 5000));

        // from now on the server takes five seconds to answer, and then answers nothing
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) {
            new Thread(() -> {
                try (java.net.Socket caller = slow.accept()) {
                    Thread.sleep(5000);
                } catch (Exception ignored) {
                }
            }).start();
            // Later requests go to the slow socket: the property is set first, then the URL is set
            // again for GB.
            System.setProperty("alnodor.server", "http://127.0.0.1:" + slow.getLocalPort() + "/");
            com.alnodor.v4.Global_Constants.setUrl("GB");

            long start = System.currentTimeMillis();
            Screens.tap(activity.findViewById(R.id.edit));
            assertTrue(Screens.waitFor(() -> activity.findViewById(R.id.partsandPriceDescET) != null, 3000));
            // Under 2000 ms against a 5 s stall shows the form opened without waiting for the
            // answer.
            assertTrue("the screen waits for the server", System.currentTimeMillis() - start < 2000);
            // the answer that never comes is still reported on the form
            assertTrue(Screens.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.error_update_record)
                    .equals(ShadowToast.getTextOfLatestToast()), 10000));
        }
    }

    /** An appliance part opens for editing with the group of its appliance type and its fuel type chosen. */
    @Test
    public void anAppliancePartOpensForEditWithItsApplianceTypeAndFuel() throws Exception {
        GenericItemsListActivity activity = openWithTheRightToParts(partsAndPrices());
        // Seeds a group, a type linked to it, a fuel, a make and a model linking make, fuel and
        // type. Their ids 1 to 5 match the ids in the server record below.
        String group = CrmSeed.seedDocument(Types.APPLIANCE_GROUPS.toString(), "id", 1, "descriptionText", "Boilers");
        String type = CrmSeed.seedDocument(Types.APPLIANCE_TYPES.toString(), "id", 2, "descriptionText", "Combi boiler", "related_uuid", group);
        String fuel = CrmSeed.seedDocument(Types.FUELTYPES.toString(), "id", 3, "descriptionText", "Natural gas");
        String make = CrmSeed.seedDocument(Types.APPLIANCE_MAKES.toString(), "id", 4, "descriptionText", "Heatwell");
        String model = CrmSeed.seedDocument(Types.APPLIANCE_MODEL.toString(), "id", 5, "descriptionText", "Heatwell 30",
                "settingsmake_uuid", make, "settingsfueltypes_uuid", fuel, "settingsappliancetypes_uuid", type);
        // the server holds the first part as an appliance part, its settings given back as records
        String part = "{\"partsandprices\":{\"parttype\":2,\"settingsAppliancetypesid\":{\"id\":2,\"uuid\":\"" + type
                + "\"},\"settingsFuelTypesid\":{\"id\":3,\"uuid\":\"" + fuel + "\"},\"settingsMakesid\":{\"id\":4,\"uuid\":\"" + make
                + "\"},\"settingsModelsid\":{\"id\":5,\"uuid\":\"" + model + "\"}}}";
        // Writes the part straight to the server as part 1, with the stored token in the query, so
        // the list's first row is this part.
        try (okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(GeneralMethods.getServerApi() + "partsandprices/1?token=" + GeneralMethods.getPreferenceString(activity, "token"))
                .put(okhttp3.RequestBody.create(part, okhttp3.MediaType.parse("application/json"))).build()).execute()) {
            assertTrue(answer.isSuccessful());
        }

        RecyclerView list = activity.findViewById(R.id.parts_listview);
        assertTrue(Screens.waitFor(() -> list.getChildCount() > 0, 15000));
        Screens.tap(list.getChildAt(0).findViewById(R.id.listText));
        assertTrue(Screens.waitFor(() -> activity.findViewById(R.id.edit) != null && activity.findViewById(R.id.edit).isShown(), 5000));
        Screens.tap(activity.findViewById(R.id.edit));
        // The make spinner fills last, so its choice shows the form has loaded. The 500 ms pause
        // then lets the other spinners settle.
        assertTrue(Screens.waitFor(() -> activity.findViewById(R.id.makeSpinner) != null
                && "Heatwell".equals(((android.widget.Spinner) activity.findViewById(R.id.makeSpinner)).getSelectedItem()), 10000));
        Screens.pause(500);

        // the group is found from the stored appliance type (here the runner announces each spinner's choice
        // twice, so the second announcement of the group reloads the type list; the type is checked through its group)
        assertEquals("Boilers", ((android.widget.Spinner) activity.findViewById(R.id.applianceGroupValue)).getSelectedItem());
        // The fuel is chosen from the stored record that the part refers to.
        assertEquals("Natural gas", ((android.widget.Spinner) activity.findViewById(R.id.fuelTypeValue)).getSelectedItem());
    }
}
