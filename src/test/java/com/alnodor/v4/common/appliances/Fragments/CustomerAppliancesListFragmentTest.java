/*
 * Seeds a local document database with a permissions record, two appliances for one customer and
 * one for another, then hosts the customer's appliance list fragment in a bare FragmentActivity
 * and checks the list's order and its search filter. The static helpers write plain maps straight
 * into the database. put stamps a random uuid when none is given. setting stores a name document
 * that an appliance points at by key. appliance ties make, model, serial and creation date to a
 * customer. The whole seed is written before the fragment is added, and the test then polls the
 * main looper until the list fills.
 */
package com.alnodor.v4.common.appliances.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J098: a customer's appliances tab lists that customer's appliances, oldest first, and filters them. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAppliancesListFragmentTest {

    /**
     * Writes the map as the document keyed by its own "uuid" entry and returns that key, adding a
     * random uuid first when the entry is absent; the caller's map is changed in place, so it also
     * holds the added uuid afterwards.
     */
    static String put(Map<String, Object> p) throws Exception {
        if (!p.containsKey("uuid")) p.put("uuid", UUID.randomUUID().toString());
        App.getDatabase().getDocument((String) p.get("uuid")).putProperties(p);
        return (String) p.get("uuid");
    }

    /**
     * Stores a document whose descriptionText is the given name and returns its uuid, so an
     * appliance can refer to its make or model by key rather than by text.
     */
    static String setting(String text) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("type", Types.FUELTYPES.toString());
        p.put("descriptionText", text);
        return put(p);
    }

    /**
     * Seeds one appliance for the given customer uuid: make and model each get their own name
     * document, the serial is "SN-" plus the make, and createdondatetime is a map holding the date
     * text, e.g. "2019-01-01 10:00:00".
     */
    static void appliance(String customer, String make, String model, String created) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("type", Types.CUSTOMERAPPLIANCE.toString());
        p.put("related_uuid", customer);
        p.put("settingsappliancemakes_uuid", setting(make));
        p.put("settingsappliancemodel_uuid", setting(model));
        p.put("serialnumber", "SN-" + make);
        Map<String, Object> date = new HashMap<>();
        date.put("date", created);
        p.put("createdondatetime", date);
        p.put("shouldProcess", true);
        put(p);
    }

    /**
     * Gives role 1 each of the four rights R, W, U and D, each set to 1, on feature key "330"; the
     * test writes this before anything else.
     */
    static void allowAppliances() throws Exception {
        Map<String, Object> rights = new HashMap<>();
        rights.put("R", 1);
        rights.put("W", 1);
        rights.put("U", 1);
        rights.put("D", 1);
        Map<String, Object> features = new HashMap<>();
        features.put("330", rights);
        Map<String, Object> p = new HashMap<>();
        p.put("type", Types.PERMISSIONS.toString());
        p.put("roleId", 1);
        p.put("features", features);
        put(p);
    }

    @Test
    public void listsCustomerAppliancesOldestFirstAndFilters() throws Exception {
        allowAppliances();
        // The other customer's appliance (2018) is older than both of this customer's, so it would
        // come first if the list did not keep to one customer.
        String customer = UUID.randomUUID().toString();
        // Seeded newest first, so an oldest-first list must reverse the order: Baxi (2019) and
        // then Worcester (2020).
        appliance(customer, "Worcester", "Greenstar", "2020-05-01 10:00:00");
        appliance(customer, "Baxi", "Duo-tec", "2019-01-01 10:00:00");
        appliance(UUID.randomUUID().toString(), "Vaillant", "EcoTec", "2018-01-01 10:00:00");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerAppliancesListFragment fragment = CustomerAppliancesListFragment.newInstance(customer);
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = fragment.getView().findViewById(R.id.appliancelist);
        // Runs at most 300 rounds of 50 ms, about 15 s, draining queued main-looper work each
        // round and stopping as soon as two rows appear; a timeout then fails below as a wrong
        // count.
        for (int i = 0; i < 300 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Baxi", ((ApplianceDetails) list.getAdapter().getItem(0)).getAppmakename());
        // Builds a fresh row view for position 1 to read its second text line, which joins make
        // and model with " - ".
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.text2);
        assertEquals("Worcester - Greenstar", second.getText().toString());

        ((TextView) fragment.getView().findViewById(R.id.searchText)).setText("duo");
        // Lower-case "duo" is expected to keep only the model "Duo-tec", so the filter ignores
        // case; this polls up to 300 rounds of 20 ms until exactly one row is left.
        for (int i = 0; i < 300 && list.getAdapter().getCount() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Duo-tec", ((ApplianceDetails) list.getAdapter().getItem(0)).getAppmodelname());
    }
}
