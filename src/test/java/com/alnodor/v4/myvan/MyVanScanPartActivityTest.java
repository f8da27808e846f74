/*
 * Robolectric tests of the scan-part screen. Codes are fed straight into the CodeScannerView's
 * decoder, and each code adds a row to the scanned-parts adapter. The tests cover linking an
 * unknown code to a searched part, cancelling a row, and sending two rows' quantities to the van.
 * Camera permission is granted before each activity is built. The static helpers are shared: scan
 * adds one row and waits for the new row count, get calls the server API with the stored token,
 * and inVan reads one part's balance at location 2 from the server.
 */
package com.alnodor.v4.myvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.myvan.models.PartStock;
import com.alnodor.v4.utilities.GeneralMethods;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J076: an unknown barcode scanned in My Van is linked to a part found by search, on the company server. */
@RunWith(RobolectricTestRunner.class)
public class MyVanScanPartActivityTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        TestServer.stop(companyServer);
    }

    @Test
    public void scannedUnknownBarcodeIsLinkedToASearchedPart() throws Exception {
        companyServer = TestServer.signIn();
        // The token is stored by the sign-in, and it is read here so the server can be queried
        // directly at the end of the test.
        String token = GeneralMethods.getPreferenceString(RuntimeEnvironment.getApplication(), "token");
        // Granted before setup() so the permission is already held when the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyVanScanPartActivity activity = Robolectric.buildActivity(MyVanScanPartActivity.class).setup().get();

        // decode returns true when the scanner takes the code. Here the decoder is called
        // directly, without the tap that the scan helper makes first.
        assertTrue(((CodeScannerView) activity.findViewById(R.id.scanner_view)).getCodeScanner().decode("5099999999990", BarcodeFormat.EAN_13));
        assertTrue(Screens.waitFor(() -> activity.getPartsScannedAdapter().getItemCount() == 1, 15000));
        PartStock row = activity.getPartsScannedAdapter().getItem(0).getPart();
        // The row starts unlinked, which is the state the link flow is meant to change.
        assertEquals(false, row.getHasMatchingBarcode());

        // Starts linking row 0 by calling the adapter's listener directly rather than through a
        // tap.
        activity.getScanned_items_listeners().onLinkBarcodeClicked(0);
        ((SearchView) activity.findViewById(R.id.search_inputview)).setQuery("radiator", true);
        assertTrue(Screens.waitFor(() -> activity.getPartSearchAdapter().displayedParts.size() == 1, 15000));
        // Choosing search result 0 links that part to the row picked just before.
        activity.onItemClick(0);

        // row is the same object the adapter holds, so the wait sees the link update it in place.
        assertTrue(Screens.waitFor(() -> Boolean.TRUE.equals(row.getHasMatchingBarcode()), 15000));
        assertEquals("Thermostatic radiator valve 15mm", row.getPartname());
        // Queries the server's barcode lookup directly, so the test checks that the link was saved
        // on the server and not only in the row.
        String found = new OkHttpClient().newCall(new Request.Builder()
                .url(GeneralMethods.getServerApi() + "mob_get_all_parts_barcode?q=5099999999990&token=" + token).build())
                .execute().body().string();
        // The response body doubles as the failure message.
        assertTrue(found, found.contains("Thermostatic radiator valve 15mm"));
    }

    /** J076: of two unknown barcodes, the one whose row is linked is the one saved on the part. */
    @Test
    public void theLinkedRowsOwnBarcodeIsSavedOnThePart() throws Exception {
        companyServer = TestServer.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyVanScanPartActivity activity = Robolectric.buildActivity(MyVanScanPartActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        scan(activity, "5099999999990", 1);
        scan(activity, "5099999999983", 2);

        // Row 1 is tapped, since the first scanned code is shown below the newer one.
        SettingPartSearchListActivityTest.tapRow(rows, 1, R.id.linkbarcode);   // the first scanned, now below
        Screens.tap(activity.findViewById(R.id.search_inputview));
        // The trailing newline submits the search.
        Screens.typeKeys(activity.findViewById(R.id.search_src_text), "radiator\n");
        RecyclerView results = activity.findViewById(R.id.parts_search_listview);
        assertTrue(Screens.waitFor(() -> results.getAdapter().getItemCount() == 1, 15000));
        SettingPartSearchListActivityTest.tapRow(results, 0, R.id.a1);

        // Index 1 is the same row that was tapped for linking.
        PartStock first = activity.getPartsScannedAdapter().getItem(1).getPart();
        assertTrue(Screens.waitFor(() -> Boolean.TRUE.equals(first.getHasMatchingBarcode()), 15000));
        // Only the tapped row's code may now find the valve. Linking the newest row's code instead
        // would fail both checks.
        assertTrue(get("mob_get_all_parts_barcode?q=5099999999990").contains("Thermostatic radiator valve 15mm"));
        assertFalse(get("mob_get_all_parts_barcode?q=5099999999983").contains("Thermostatic radiator valve 15mm"));
    }

    /** J076: two scanned parts sent to the van together each move only their own quantity. */
    @Test
    public void twoScannedPartsMoveTheirOwnQuantities() throws Exception {
        companyServer = TestServer.signIn();
        // Makes location 2 the destination, the same location inVan reads.
        GeneralMethods.savePreferenceInt(RuntimeEnvironment.getApplication(), "stockLocationID", 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyVanScanPartActivity activity = Robolectric.buildActivity(MyVanScanPartActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        scan(activity, "5012345678900", 1);   // relief valve: 20 in the warehouse, 4 in the van
        // Waits for the warehouse quantity to load before the second scan, so each row shows its
        // own part's stock.
        assertTrue(Screens.waitFor(() -> "20.0".equals(activity.getPartsScannedAdapter().getItem(0).getPart().getQuantity()), 15000));
        scan(activity, "5012345678917", 2);   // radiator valve: 10 in the warehouse
        assertTrue(Screens.waitFor(() -> "10.0".equals(activity.getPartsScannedAdapter().getItem(0).getPart().getQuantity()), 15000));

        SettingPartSearchListActivityTest.tapRow(rows, 1, R.id.addQuantitybtn);
        SettingPartSearchListActivityTest.tapRow(rows, 1, R.id.addQuantitybtn);
        // Row 1, the relief valve, gets two taps and row 0, the radiator valve, gets three.
        for (int i = 0; i < 3; i++) SettingPartSearchListActivityTest.tapRow(rows, 0, R.id.addQuantitybtn);
        Screens.tap(activity.findViewById(R.id.add));

        // Waits until both balances have left their starting values, 4 and 0.
        assertTrue(Screens.waitFor(() -> inVan("1") != 4.0 && inVan("2") != 0.0, 15000));
        // 4 + 2 = 6 for the relief valve and 0 + 3 = 3 for the radiator valve; swapped quantities
        // would give 7 and 2.
        assertEquals(6.0, inVan("1"), 1e-9);
        assertEquals(3.0, inVan("2"), 1e-9);
    }

    /** J076: a cancelled row's own barcode can be scanned again, and the other stays taken. */
    @Test
    public void aCancelledRowsBarcodeCanBeScannedAgain() throws Exception {
        companyServer = TestServer.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyVanScanPartActivity activity = Robolectric.buildActivity(MyVanScanPartActivity.class).setup().get();
        scan(activity, "5099999999990", 1);
        scan(activity, "5099999999983", 2);

        // Row 0 holds the second code, since the newest scan is on top.
        SettingPartSearchListActivityTest.tapRow(activity.findViewById(R.id.recyclerview), 0, R.id.cancel_action);
        assertEquals(1, activity.getPartsScannedAdapter().getItemCount());
        // The cancelled code is accepted again, bringing the count back to 2, while the first code
        // stays in its row.
        scan(activity, "5099999999983", 2);
        assertEquals("5099999999983", activity.getPartsScannedAdapter().getItem(0).getPart().getBarcode());
    }

    /** Taps the camera view to scan again, as the user does after each code, and shows it the code. */
    static void scan(MyVanScanPartActivity activity, String code, int rows) {
        CodeScannerView camera = activity.findViewById(R.id.scanner_view);
        // Scanning has to be restarted with a tap before each code, including the first.
        Screens.tap(camera);
        assertTrue("the camera reads the code", camera.getCodeScanner().decode(code, BarcodeFormat.EAN_13));
        // rows is the expected total after this scan, not the increase, so a wrong count makes the
        // wait time out.
        assertTrue(Screens.waitFor(() -> activity.getPartsScannedAdapter().getItemCount() == rows, 15000));
    }

    /**
     * path must already contain "?" because the token is appended with "&"; this is why inVan
     * passes a path ending in "?".
     */
    static String get(String path) throws Exception {
        String token = GeneralMethods.getPreferenceString(RuntimeEnvironment.getApplication(), "token");
        return new OkHttpClient().newCall(new Request.Builder().url(GeneralMethods.getServerApi() + path + "&token=" + token).build())
                .execute().body().string();
    }

    /** What the server holds of the part in the van (location 2). */
    static double inVan(String partId) {
        try {
            org.json.JSONArray at = new org.json.JSONObject(get("mob_get_part_availability_locationwises/" + partId + "?"))
                    .getJSONArray("currentParts");
            for (int i = 0; i < at.length(); i++) {
                // Only the entry whose LocationId is 2 counts.
                if (at.getJSONObject(i).getLong("LocationId") == 2) return at.getJSONObject(i).getDouble("BalanceAvailable");
            }
            // A part with no entry at location 2 counts as 0, which is where the radiator valve
            // starts.
            return 0;
        } catch (Exception e) {
            // Any request or JSON error is rethrown as an AssertionError, so it fails the test.
            throw new AssertionError(e);
        }
    }
}
