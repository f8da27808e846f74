package com.alnodor.v4.Setup.Assets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J101: a property's assets tab lists its top-level assets grouped by asset group, with the visible field values. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAssetListFragmentTest {

    static String put(Map<String, Object> p) throws Exception {
        if (!p.containsKey("uuid")) p.put("uuid", UUID.randomUUID().toString());
        App.getDatabase().getDocument((String) p.get("uuid")).putProperties(p);
        return (String) p.get("uuid");
    }

    static Map<String, Object> doc(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void asset(String property, String type, String group, String parent, String serial) throws Exception {
        List<Object> standard = new ArrayList<>();
        standard.add(doc("key", "serial", "value", serial, "fieldType", "text"));
        put(doc("type", Types.CUSTOMERASSET.toString(), "property_uuid", property, "assettype_uuid", type,
                "assetgroup_uuid", group, "customerparentasset_uuid", parent,
                "assetfieldvalue_details", doc("standard", standard)));
    }

    static String text(RecyclerView.Adapter<RecyclerView.ViewHolder> a, RecyclerView rv, int pos, int id) {
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(pos));
        a.onBindViewHolder(h, pos);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTopLevelAssetsOfThePropertyGroupedWithVisibleValues() throws Exception {
        put(doc("type", Types.STANDARDASSETFIELD.toString(), "original_type", 162, "visible_keys", doc("serial", true),
                "value", "{\"sections\":[{\"sectionID\":\"s1\",\"fields\":[{\"questionID\":\"serial\",\"fieldLabel\":\"Serial number\"}]}]}"));
        String property = put(doc("type", Types.CUSTOMERS.toString(), "id", 5));
        String group = put(doc("descriptionText", "Boilers"));
        String type = put(doc("descriptionText", "Combi", "related_uuid", group));
        asset(property, type, group, null, "SN-1");
        asset(property, type, group, "some-parent-asset", "SN-2");          // sub-asset: not on the tab
        asset(UUID.randomUUID().toString(), type, group, null, "SN-3");     // another property

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerAssetListFragment fragment = CustomerAssetListFragment.Companion.newInstance(property);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView rv = fragment.getView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        for (int i = 0; i < 100 && adapter.getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, adapter.getItemCount());   // one group header + one asset
        assertEquals("Boilers", text(adapter, rv, 0, R.id.sectionHeaderSystemSettings));
        assertEquals("Type: Combi", text(adapter, rv, 1, R.id.text1));
        assertEquals("Serial number: SN-1", text(adapter, rv, 1, R.id.text2));
    }

    @Test
    public void dropdownValuesShowTheirOptionTextAndHiddenFieldsAreLeftOut() throws Exception {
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

        Map<String, Object> shown = com.alnodor.v4.Setup.Assets.view.KotlinstaticsKt.getAssetFieldValues(assetDoc, visible);

        assertEquals(1, shown.size());
        assertEquals("Oil", shown.get("Fuel"));
    }
}
