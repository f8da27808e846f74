/*
 * Tests a property's technical reference list. It seeds permissions, one reference named "Gas
 * meter", and a location for that reference that belongs to a different property, then hosts the
 * list fragment for a fresh property uuid. Through the details dialog and its edit dialog it
 * records a location for this property. It then scans every database document for the saved
 * location and waits for the list row to show it. Both dialogs are looked up, one after the other,
 * under the fragment tag "dialog".
 */
package com.alnodor.v4.common.appliances.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.appliances.model.TechnicalReferenceDetails;
import com.couchbase.lite.QueryEnumerator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J100: a property's technical references: view one and record where it is at this property. */
@RunWith(RobolectricTestRunner.class)
public class TechnicalReferenceListFragmentTest {

    /**
     * Takes alternating key and value arguments, so kv needs an even length with a String at each
     * even index, or the cast or kv[i + 1] throws; e.g. put("type", t, "descriptionText", "Gas
     * meter") builds a two-entry map before the uuid is added.
     */
    static String put(Object... kv) throws Exception {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        if (!p.containsKey("uuid")) p.put("uuid", UUID.randomUUID().toString());
        App.getDatabase().getDocument((String) p.get("uuid")).putProperties(p);
        return (String) p.get("uuid");
    }

    /**
     * Waits up to 3000 ms for the fragment tagged "dialog" to be an instance of type, then returns
     * whatever holds that tag; the wait's outcome is not checked, so a timeout surfaces later as a
     * failing cast or a null view.
     */
    static DialogFragment dialog(FragmentActivity a, Class<?> type) {
        Screens.waitFor(() -> type.isInstance(a.getSupportFragmentManager().findFragmentByTag("dialog")), 3000);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void referenceLocationIsRecordedForTheProperty() throws Exception {
        Map<String, Object> rights = new HashMap<>();
        // Role 1 gets all four rights, each set to 1, on feature key "330".
        for (String r : new String[]{"R", "W", "U", "D"}) rights.put(r, 1);
        Map<String, Object> features = new HashMap<>();
        features.put("330", rights);
        put("type", Types.PERMISSIONS.toString(), "roleId", 1, "features", features);
        // A fresh uuid with no documents of its own, so any location the list shows for it must
        // come from this test's save.
        String customer = UUID.randomUUID().toString();
        String meter = put("type", Types.TECHNICAL_REFERENCE.toString(), "descriptionText", "Gas meter");
        // This location is tied to "another-property", not to the customer, so the row for this
        // property is expected to show an empty location.
        put("type", Types.TECHNICAL_REFERENCE_LOCATION.toString(), "technicalreference_uuid", meter,
                "related_uuid", "another-property", "descriptionText", "Garage");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TechnicalReferenceListFragment tab = TechnicalReferenceListFragment.newInstance(customer);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.technicalreferencelist);
        // rows may show before the loader finishes, which is when the list starts taking taps
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getOnItemClickListener() != null, 5000);
        TechnicalReferenceDetails row = (TechnicalReferenceDetails) list.getAdapter().getItem(0);
        assertEquals("Gas meter", row.getReference());
        assertEquals("another property's location is not this one's", "", row.getLocation());

        // Clicking position 0 with a null view runs the item listener waited for above and opens
        // the details dialog.
        list.performItemClick(null, 0, 0);
        DialogFragment details = dialog(activity, TechnicalReferenceDetailsFragment.class);
        ((Toolbar) details.getView().findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.edit, 0);
        DialogFragment edit = dialog(activity, TechnicalReferenceEditFragment.class);
        ((EditText) edit.getView().findViewById(R.id.locationValue)).setText("Under the stairs");
        ((Toolbar) edit.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Gives the save time to reach the database before it is queried.
        Screens.pause(300);

        Map<String, Object> saved = null;
        // Scans all documents because the saved location's uuid is not known here; if several
        // match this property, the last one scanned is the one checked.
        QueryEnumerator e = App.getDatabase().createAllDocumentsQuery().run();
        while (e.hasNext()) {
            Map<String, Object> p = e.next().getDocument().getProperties();
            if (Types.TECHNICAL_REFERENCE_LOCATION.toString().equals(p.get("type")) && customer.equals(p.get("related_uuid"))) saved = p;
        }
        assertNotNull(saved);
        assertEquals("Under the stairs", saved.get("descriptionText"));
        assertEquals(meter, saved.get("technicalreference_uuid"));

        // The row reflects the save only after the list reloads, so the test waits up to 5000 ms
        // before asserting.
        Screens.waitFor(() -> "Under the stairs".equals(((TechnicalReferenceDetails) list.getAdapter().getItem(0)).getLocation()), 5000);
        assertEquals("Under the stairs", ((TechnicalReferenceDetails) list.getAdapter().getItem(0)).getLocation());
    }
}
