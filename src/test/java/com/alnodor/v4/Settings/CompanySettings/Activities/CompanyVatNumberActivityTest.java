/*
 * Exercises CompanyVatNumberActivity with one seeded company-number record per test, opened
 * through openShowing. One test edits the VAT field and saves through saveClickListener, then
 * checks that the same document's tax number changed and its gas registration did not. The other
 * seeds a record whose properties have no uuid, removes one character, saves from the toolbar, and
 * checks that no second record appears and that the change lands in that document.
 */
package com.alnodor.v4.Settings.CompanySettings.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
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
import org.robolectric.fakes.RoboMenuItem;

/** J115: company settings show the stored VAT / registration numbers and save an edited VAT number to the same record. */
@RunWith(RobolectricTestRunner.class)
public class CompanyVatNumberActivityTest {

    /** Opens the VAT screen and gives it time to show the stored VAT number. */
    private static CompanyVatNumberActivity openShowing(String vatNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyVatNumberActivity.class).putExtra("toolbar_title", "VAT");
        CompanyVatNumberActivity activity = Robolectric.buildActivity(CompanyVatNumberActivity.class, intent).setup().get();
        EditText vat = activity.findViewById(R.id.vatNumber);
        // The wait's result is not checked here; callers assert the field themselves where it
        // matters.
        Screens.waitFor(() -> vatNumber.equals(vat.getText().toString()), 5000);
        return activity;
    }

    @Test
    public void editedVatNumberIsSavedToTheCompanyRecord() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("uuid", "company-numbers-1");
        p.put("type", Types.COMPANYNUMBER_TYPE.toString());
        p.put("taxnumber", "GB111");
        p.put("gasregistration", "5551");
        App.getDatabase().getDocument("company-numbers-1").putProperties(p);

        CompanyVatNumberActivity activity = openShowing("GB111");
        EditText vat = activity.findViewById(R.id.vatNumber);
        assertEquals("GB111", vat.getText().toString());
        assertEquals("5551", ((EditText) activity.findViewById(R.id.gasSafeNumber)).getText().toString());

        vat.setText("GB222");
        activity.saveClickListener.onMenuItemClick(new RoboMenuItem(R.id.save));

        assertEquals("GB222", App.getDatabase().getExistingDocument("company-numbers-1").getProperty("taxnumber"));
        // The field left unedited keeps its stored value, so the save does not blank it.
        assertEquals("5551", App.getDatabase().getExistingDocument("company-numbers-1").getProperty("gasregistration"));
    }

    @Test
    public void aRecordWithoutUuidIsSavedInPlace() throws Exception {
        // No "uuid" property this time; the document id "company-numbers-2" is the only link to
        // the record.
        Map<String, Object> p = new HashMap<>();
        p.put("type", Types.COMPANYNUMBER_TYPE.toString());
        p.put("taxnumber", "GB111");
        App.getDatabase().getDocument("company-numbers-2").putProperties(p);

        CompanyVatNumberActivity activity = openShowing("GB111");
        EditText vat = activity.findViewById(R.id.vatNumber);

        // Removing one character turns "GB111" into "GB11".
        Screens.rubOut(vat, 1);
        Screens.tap(activity.findViewById(R.id.toolbar).findViewById(R.id.save));

        // Exactly one record of the type means the save updated the document instead of adding
        // one.
        assertEquals(1, CrmSeed.documentsOfType(Types.COMPANYNUMBER_TYPE.toString()).size());
        assertEquals("GB11", App.getDatabase().getExistingDocument("company-numbers-2").getProperty("taxnumber"));
    }
}
