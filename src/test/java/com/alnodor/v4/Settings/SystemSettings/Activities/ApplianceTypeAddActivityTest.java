package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.couchbase.lite.QueryEnumerator;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J118: an appliance type is added under the appliance group chosen from the stored groups. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceTypeAddActivityTest {

    static void group(String uuid, String text, int order) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("uuid", uuid);
        p.put("type", Types.APPLIANCE_GROUPS.toString());
        p.put("descriptionText", text);
        p.put("order", order);
        App.getDatabase().getDocument(uuid).putProperties(p);
    }

    @Test
    public void typeIsStoredUnderTheChosenGroup() throws Exception {
        group("group-heating", "Heating", 1);
        group("group-cooking", "Cooking", 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplianceTypeAddActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.APPLIANCE_TYPES.toString(), "Appliance types", true));
        ApplianceTypeAddActivity activity = Robolectric.buildActivity(ApplianceTypeAddActivity.class, intent).setup().get();
        Spinner groups = activity.findViewById(R.id.parentDescriptionValue);
        assertTrue(Screens.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3, 5000));
        assertEquals("Cooking", groups.getAdapter().getItem(2));

        groups.setSelection(2);
        Screens.waitFor(() -> false, 100);
        ((EditText) activity.findViewById(R.id.descriptionValue)).setText("Range cooker");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 200);

        QueryEnumerator rows = DBHelper.createTypeQuery(Types.APPLIANCE_TYPES.toString()).run();
        assertEquals(1, rows.getCount());
        Map<String, Object> saved = rows.next().getDocument().getProperties();
        assertEquals("Range cooker", saved.get("descriptionText"));
        assertEquals("group-cooking", saved.get("related_uuid"));
    }
}
