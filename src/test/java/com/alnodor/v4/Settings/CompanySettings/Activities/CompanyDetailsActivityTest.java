/*
 * Seeds a full company details record, notes its current revision id, opens
 * CompanyDetailsActivity, waits for the name field to fill, and saves without edits. An unchanged
 * revision id afterwards shows the save wrote nothing.
 */
package com.alnodor.v4.Settings.CompanySettings.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J115: saving the company details unchanged leaves the stored record as it was. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailsActivityTest {

    @Test
    public void savingUnchangedDetailsWritesNothing() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("uuid", "company-details-1");
        p.put("type", Types.COMPANYDETAILS.toString());
        p.put("name", "Demo Heating Ltd");
        p.put("addressline1", "1 Mill Lane");
        p.put("town", "Leeds");
        p.put("postcode", "LS1 1AA");
        p.put("countrycode", "44");
        p.put("telephone", "0113 496 0000");
        p.put("email", "office@demoheating.co.uk");
        App.getDatabase().getDocument("company-details-1").putProperties(p);
        // Any write that adds a revision to the document changes this id, so comparing it catches
        // even a rewrite of identical values.
        String stored = App.getDatabase().getExistingDocument("company-details-1").getCurrentRevisionId();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActivity.class).putExtra("toolbar_title", "Company details");
        CompanyDetailsActivity activity = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.companyNameText);
        Screens.waitFor(() -> "Demo Heating Ltd".equals(name.getText().toString()), 5000);
        // The wait above covers only the name field; the extra 200 ms gives the rest of the form
        // time to fill before the save.
        Screens.pause(200);

        Screens.tap(activity.findViewById(R.id.toolbar).findViewById(R.id.save));
        assertEquals(stored, App.getDatabase().getExistingDocument("company-details-1").getCurrentRevisionId());
    }
}
