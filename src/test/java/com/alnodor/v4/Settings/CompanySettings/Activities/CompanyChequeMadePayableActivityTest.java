/*
 * Seeds one cheques-payable record and opens CompanyChequeMadePayableActivity, then recreates it
 * as a rotation would and checks that the message field is filled again. It then deletes four
 * characters, saves from the toolbar, and checks that the type still has exactly one record, which
 * holds the shortened text.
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
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J115: the "cheques made payable to" message is shown again after the screen turns, and an edit saves to the same record. */
@RunWith(RobolectricTestRunner.class)
public class CompanyChequeMadePayableActivityTest {

    @Test
    public void messageStaysAfterRotationAndSavesToTheSameRecord() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("uuid", "cheques-1");
        p.put("type", Types.CHEQUESPAYABLE_TYPE.toString());
        p.put("message", "Demo Heating Ltd");
        // The uuid property and the document id are the same value.
        App.getDatabase().getDocument("cheques-1").putProperties(p);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyChequeMadePayableActivity.class).putExtra("toolbar_title", "Cheques");
        ActivityController<CompanyChequeMadePayableActivity> controller = Robolectric.buildActivity(CompanyChequeMadePayableActivity.class, intent).setup();
        // The result of this wait is not asserted; it only gives the first instance time to load
        // before it is recreated.
        Screens.waitFor(() -> "Demo Heating Ltd".equals(((EditText) controller.get().findViewById(R.id.chequesMadeTextValue)).getText().toString()), 5000);

        // the screen turns: the activity is made again
        controller.recreate();
        // After recreate, controller.get() returns the new instance, so views must be looked up on
        // it again.
        CompanyChequeMadePayableActivity activity = controller.get();
        EditText message = activity.findViewById(R.id.chequesMadeTextValue);
        Screens.waitFor(() -> "Demo Heating Ltd".equals(message.getText().toString()), 5000);
        assertEquals("Demo Heating Ltd", message.getText().toString());

        // Removing four characters drops the final word and its space, so the 16-character message
        // becomes 12 characters.
        Screens.rubOut(message, 4);
        Screens.tap(activity.findViewById(R.id.toolbar).findViewById(R.id.save));
        List<Map<String, Object>> records = CrmSeed.documentsOfType(Types.CHEQUESPAYABLE_TYPE.toString());
        // A save that made a new document instead of updating "cheques-1" would make this 2.
        assertEquals(1, records.size());
        assertEquals("Demo Heating", records.get(0).get("message"));
    }
}
