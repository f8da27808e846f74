package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobPartsListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobPartsListFragmentTest;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.myvan.MyVanActivityTest;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J071: fulfilling a requested job part from stock locations reserves those locations' stock on the server; each location row shows its name, -, number and + on a 320 dp screen. */
@RunWith(RobolectricTestRunner.class)
public class StockFulfillpartListFragmentTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    private static String call(String path, String json) throws Exception {
        String token = GeneralMethods.getPreferenceString(RuntimeEnvironment.getApplication(), "token");
        Request.Builder b = new Request.Builder().url(GeneralMethods.getServerApi() + path
                + (path.contains("?") ? "&" : "?") + "token=" + token);
        if (json != null) b.post(RequestBody.create(MediaType.parse("application/json"), json));
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    /** What the server still has free of part 1 at the given location. */
    private static double availableAt(int locationId) throws Exception {
        JSONArray locations = new JSONObject(call("mob_get_part_availability_location?part=1", null))
                .getJSONArray("availableLocations").getJSONObject(0).getJSONArray("locations");
        for (int i = 0; i < locations.length(); i++) {
            if (locations.getJSONObject(i).getInt("id") == locationId) return locations.getJSONObject(i).getDouble("quantity");
        }
        return 0;
    }

    @Test
    public void fulfillingFromTheWarehouseReservesItsStock() throws Exception {
        companyServer = MyVanActivityTest.signIn();
        int jobPartId = new JSONObject(call("customers/9/jobs/5/parts", "{\"part\":{\"partid\":1,\"quantity\":2}}"))
                .getInt("jobPartId");
        assertEquals(20.0, availableAt(1), 1e-9);

        JobPartDetails part = new JobPartDetails(1, "jp-1", "", "Boiler pressure relief valve 15mm", "PRV-15", 20, 2, 12.5, 30,
                16.25, "Dana Demo", "", "Requested", "", 0, 0, 0, new HashMap<>(), 0, 0, true, 0);
        part.setJobpartid(jobPartId);
        ArrayList<JobPartDetails> parts = new ArrayList<>();
        parts.add(part);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockFulfillpartListFragment fragment = StockFulfillpartListFragment.newInstance(9, 5, parts, "job-1");
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.increase) != null, 15000));

        View increase = fragment.getView().findViewById(R.id.increase);   // first row: Main warehouse (location 1)
        Screens.tap(increase);
        Screens.tap(increase);
        fragment.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 300);

        assertEquals(18.0, availableAt(1), 1e-9);
        assertEquals(4.0, availableAt(2), 1e-9);
    }

    /** The views with the id under root, in the order they are drawn. */
    private static List<View> all(View root, int id, List<View> into) {
        if (root.getId() == id) into.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), id, into);
        }
        return into;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn
    public void fulfillingFromTwoLocationsReservesAtBoth() throws Exception {
        companyServer = JobPartsListFragmentTest.signInWithRequestedParts(5);
        CrmSeed.grant(Types.JOBPARTS.toString());
        Map<String, Object> modules = new HashMap<>();   // purchasing and stock, no todos: the tab's stock mode
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Purchasing")), "true");
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Stock")), "true");
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Todos")), "false");
        CrmSeed.seedDocument(Types.CLIENTMODULES.toString(), "modules", modules);
        JobPartsListFragment list = JobPartsListFragmentTest.openPartsTab(1);

        JobPartsListFragmentTest.touch(list, 0, false);
        CustomListDialog options = (CustomListDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 1, 1);   // fulfil part
        StockFulfillpartListFragment fulfil = Screens.dialog(list.getActivity(), StockFulfillpartListFragment.class);
        assertTrue(Screens.waitFor(() -> all(fulfil.getView(), R.id.increase, new ArrayList<>()).size() == 2, 15000));
        List<View> increase = all(fulfil.getView(), R.id.increase, new ArrayList<>());
        for (int id : new int[]{R.id.partdescriptionView, R.id.decrease, R.id.integer_number, R.id.increase}) {
            View v = all(fulfil.getView(), id, new ArrayList<>()).get(1);   // the second row's name, -, number and +
            Rect shown = new Rect();
            assertTrue(v + " is cut off", v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth());
        }
        TextView name = (TextView) all(fulfil.getView(), R.id.partdescriptionView, new ArrayList<>()).get(1);
        for (String word : name.getText().toString().split(" ")) {
            assertTrue("the location name breaks " + word, name.getWidth() >= name.getPaint().measureText(word));
        }
        for (int i = 0; i < 4; i++) Screens.tap(increase.get(0));                     // 4 from the warehouse,
        Screens.tap(all(fulfil.getView(), R.id.decrease, new ArrayList<>()).get(0));   // one fewer,
        for (int i = 0; i < 2; i++) Screens.tap(increase.get(1));                     // 2 from the van
        fulfil.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);

        assertTrue(Screens.waitFor(() -> {
            try {
                return availableAt(2) == 2.0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertEquals(17.0, availableAt(1), 1e-9);
    }
}
