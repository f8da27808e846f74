/*
 * Robolectric tests for the property assets tab. Test documents are written straight into the
 * app's local database through put and doc, and asset builds the customer-asset shape they share.
 * The fragment is attached to a bare FragmentActivity, and its adapter is polled until the
 * expected rows appear. Rows are then read by binding a fresh view holder in text. One test calls
 * the field-value helper with no screen at all. The barcode test also copies the documents to a
 * signed-in test server and carries a scan from AssetBarcodeActivity back into the fragment as an
 * activity result.
 */
package com.alnodor.v4.Setup.Assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J101: a property's assets tab lists its top-level assets grouped by asset group, with the visible field values. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAssetListFragmentTest {

    /**
     * Stores the map as the document with its "uuid" key, adding a random one to the caller's map
     * when it has none. It returns the key so later documents can link to this one.
     */
    static String put(Map<String, Object> p) throws Exception {
        if (!p.containsKey("uuid")) p.put("uuid", UUID.randomUUID().toString());
        App.getDatabase().getDocument((String) p.get("uuid")).putProperties(p);
        return (String) p.get("uuid");
    }

    /**
     * Pairs alternating arguments as key and value, so doc("a", 1, "b", 2) gives {a=1, b=2}. A
     * repeated key keeps its last value. An odd count fails on the final key's missing value, and
     * a non-String key fails its cast.
     */
    static Map<String, Object> doc(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Links one customer asset to its property, type, group and parent, with a single standard
     * text answer under "serial". A null parent is still put in the map as a null value, and the
     * first test uses that for an asset shown on the tab.
     */
    static void asset(String property, String type, String group, String parent, String serial) throws Exception {
        List<Object> standard = new ArrayList<>();
        standard.add(doc("key", "serial", "value", serial, "fieldType", "text"));
        put(doc("type", Types.CUSTOMERASSET.toString(), "property_uuid", property, "assettype_uuid", type,
                "assetgroup_uuid", group, "customerparentasset_uuid", parent,
                "assetfieldvalue_details", doc("standard", standard)));
    }

    /**
     * Creates a holder for the row's own view type and binds it, so the text comes from the
     * adapter whether or not the RecyclerView has laid that row out. The id must exist in that row
     * type's layout.
     */
    static String text(RecyclerView.Adapter<RecyclerView.ViewHolder> a, RecyclerView rv, int pos, int id) {
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(pos));
        a.onBindViewHolder(h, pos);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTopLevelAssetsOfThePropertyGroupedWithVisibleValues() throws Exception {
        // The field definition's visible_keys marks serial as shown, and its field label supplies
        // the "Serial number" prefix checked on the asset row.
        put(doc("type", Types.STANDARDASSETFIELD.toString(), "original_type", 162, "visible_keys", doc("serial", true),
                "value", "{\"sections\":[{\"sectionID\":\"s1\",\"fields\":[{\"questionID\":\"serial\",\"fieldLabel\":\"Serial number\"}]}]}"));
        String property = put(doc("type", Types.CUSTOMERS.toString(), "id", 5));
        // The type's related_uuid points at the group, and each asset also carries the group's
        // uuid directly.
        String group = put(doc("descriptionText", "Boilers"));
        String type = put(doc("descriptionText", "Combi", "related_uuid", group));
        asset(property, type, group, null, "SN-1");
        asset(property, type, group, "some-parent-asset", "SN-2");          // sub-asset: not on the tab
        asset(UUID.randomUUID().toString(), type, group, null, "SN-3");     // another property

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerAssetListFragment fragment = CustomerAssetListFragment.Companion.newInstance(property);
        // commitNow attaches the fragment synchronously, so its view can be looked up on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView rv = fragment.getView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // Loading is asynchronous. The loop idles the main looper and sleeps 50 ms, up to 300
        // times (about 15 s), and stops as soon as two rows exist. If that never happens, the next
        // assertion reports the count actually reached.
        for (int i = 0; i < 300 && adapter.getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, adapter.getItemCount());   // one group header + one asset
        // Row 0 is the group header with the group's descriptionText. Row 1 is the one asset,
        // SN-1, with its type's descriptionText and its visible field as "label: value".
        assertEquals("Boilers", text(adapter, rv, 0, R.id.sectionHeaderSystemSettings));
        assertEquals("Type: Combi", text(adapter, rv, 1, R.id.text1));
        assertEquals("Serial number: SN-1", text(adapter, rv, 1, R.id.text2));
    }

    @Test
    public void dropdownValuesShowTheirOptionTextAndHiddenFieldsAreLeftOut() throws Exception {
        // This definition has no visible_keys, so here visibility comes only from the list passed
        // to getAssetFieldValues.
        put(doc("type", Types.STANDARDASSETFIELD.toString(), "original_type", 162, "value",
                "{\"sections\":[{\"sectionID\":\"s1\",\"fields\":["
                        + "{\"questionID\":\"fuel\",\"fieldLabel\":\"Fuel\",\"items\":[{\"id\":\"3\",\"description\":\"Gas\"},{\"id\":\"4\",\"description\":\"Oil\"}]},"
                        + "{\"questionID\":\"notes\",\"fieldLabel\":\"Notes\"}]}]}"));
        List<Object> standard = new ArrayList<>();
        standard.add(doc("key", "fuel", "value", "4", "fieldType", "dropdownlist"));
        standard.add(doc("key", "notes", "value", "secret", "fieldType", "text"));
        Map<String, Object> assetDoc = doc("assettype_uuid", "t1", "assetgroup_uuid", "g1",
                "assetfieldvalue_details", doc("standard", standard));
        ArrayList<String> visible = new ArrayList<>();
        visible.add("fuel");

        // The result is keyed by field label. "fuel" is a dropdown whose stored value "4" is
        // matched to the item with id "4", giving "Oil". "notes" is not in the visible list, so it
        // is absent and the size is 1.
        Map<String, Object> shown = com.alnodor.v4.Setup.Assets.view.KotlinstaticsKt.getAssetFieldValues(assetDoc, visible);

        assertEquals(1, shown.size());
        assertEquals("Oil", shown.get("Fuel"));
    }
    /** J101: a code scanned from the assets tab comes back as its result and finds, on the server, the asset whose barcode answer holds it. */
    @Test
    public void scannedBarcodeFindsTheAssetWhoseBarcodeAnswerHoldsIt() throws Exception {
        // The finally block stops the server even when an assertion fails.
        server.CompanyServer server = TestServer.signIn();
        try {
            put(doc("type", Types.STANDARDASSETFIELD.toString(), "original_type", 162, "visible_keys", doc("serial", true),
                    "value", "{\"sections\":[{\"sectionID\":\"s1\",\"fields\":[{\"questionID\":\"serial\",\"fieldLabel\":\"Serial number\"}]}]}"));
            String property = put(doc("type", Types.CUSTOMERS.toString(), "id", 5));
            String group = put(doc("descriptionText", "Boilers"));
            String type = put(doc("descriptionText", "Combi", "related_uuid", group));
            JsonArray docs = new JsonArray();
            // The property, group and type documents are collected as JSON for the server. The
            // field-definition document is not among them.
            for (String d : new String[] {property, group, type}) docs.add(new Gson().toJsonTree(App.getDatabase().getDocument(d).getProperties()));
            // Each asset gets a text serial and a barcode answer under "tag", so "BC-2002" belongs
            // only to SN-2.
            for (String[] a : new String[][] {{"SN-1", "BC-1001"}, {"SN-2", "BC-2002"}}) {
                List<Object> standard = new ArrayList<>();
                standard.add(doc("key", "serial", "value", a[0], "fieldType", "text"));
                standard.add(doc("key", "tag", "value", a[1], "fieldType", "barcode"));
                String uuid = put(doc("type", Types.CUSTOMERASSET.toString(), "property_uuid", property, "assettype_uuid", type,
                        "assetgroup_uuid", group, "assetfieldvalue_details", doc("standard", standard)));
                docs.add(new Gson().toJsonTree(App.getDatabase().getDocument(uuid).getProperties()));
            }
            JsonObject bulk = new JsonObject();
            bulk.add("docs", docs);
            // Sends every collected document in one _bulk_docs post to database 1001. The response
            // is closed without its status being read.
            new OkHttpClient().newCall(new Request.Builder().url(server.address() + "db/1001/_bulk_docs")
                    .post(RequestBody.create(bulk.toString(), MediaType.get("application/json"))).build()).execute().close();

            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CustomerAssetListFragment fragment = CustomerAssetListFragment.Companion.newInstance(property);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView rv = fragment.getView().findViewById(R.id.recycler_view);
            // Three rows: the group header and both assets.
            Screens.waitFor(() -> rv.getAdapter().getItemCount() == 3, 5000);

            Screens.tap(fragment.getView().findViewById(R.id.searchbarcodeButton));
            // Robolectric records, rather than launches, the activity started for a result. Its
            // intent is then used to build AssetBarcodeActivity directly, with the camera
            // permission granted before setup.
            ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            AssetBarcodeActivity scanner = Robolectric.buildActivity(AssetBarcodeActivity.class, scan.intent).setup().get();
            ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).getCodeScanner().decode("BC-2002", BarcodeFormat.QR_CODE);
            // Once the scanner finishes, its result code and data are delivered back to the host
            // activity under the original request intent.
            Screens.waitFor(scanner::isFinishing, 5000);
            shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

            // After the server lookup the list shrinks to the header plus the one asset whose
            // barcode answer is BC-2002, and row 1 must show SN-2.
            assertTrue(Screens.waitFor(() -> rv.getAdapter().getItemCount() == 2, 5000));
            assertEquals("Serial number: SN-2", text(rv.getAdapter(), rv, 1, R.id.text2));
        } finally {
            TestServer.stop(server);
        }
    }
}
