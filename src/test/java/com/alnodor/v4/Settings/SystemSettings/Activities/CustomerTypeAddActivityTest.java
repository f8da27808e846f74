package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J119: a customer type added in system settings is stored with its flags; a type name already used is refused. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTypeAddActivityTest {

    static List<Map<String, Object>> customerTypes() throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        QueryEnumerator rows = DBHelper.createTypeQuery(Types.CUSTOMERTYPES.toString()).run();
        while (rows.hasNext()) {
            QueryRow r = rows.next();
            out.add(r.getDocument().getProperties());
        }
        return out;
    }

    static CustomerTypeAddActivity addType(String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerTypeAddActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.CUSTOMERTYPES.toString(), "Customer types", false));
        CustomerTypeAddActivity a = Robolectric.buildActivity(CustomerTypeAddActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.customerTypeValue)).setText(value);
        ((EditText) a.findViewById(R.id.customerTypeDescriptionValue)).setText("Landlords letting homes");
        ((EditText) a.findViewById(R.id.customerTypeWorkAddressValue)).setText("Tenant address");
        ((CheckBox) a.findViewById(R.id.allowBranchValue)).setChecked(true);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 200);
        return a;
    }

    @Test
    public void newTypeIsStoredAndADuplicateRefused() throws Exception {
        addType(" Landlord ");

        List<Map<String, Object>> types = customerTypes();
        assertEquals(1, types.size());
        assertEquals("Landlord", types.get(0).get("descriptionText"));
        assertEquals("Landlords letting homes", types.get(0).get("customerdescription"));
        assertEquals("Tenant address", types.get(0).get("typeofjobaddress"));
        assertEquals(true, types.get(0).get("allowforbranch"));
        assertEquals(false, types.get(0).get("companynamerequired"));

        CustomerTypeAddActivity again = addType("Landlord");
        assertEquals(1, customerTypes().size());
        assertNotNull(((EditText) again.findViewById(R.id.customerTypeValue)).getError());
    }
}
