/*
 * Picks the "30%" entry in the CIS rate spinner, saves through the activity's saveClickListener,
 * and checks that the stored CIS percentage value is "30", without the percent sign. A second
 * instance opened with the same intent must then preselect "30%" from that record.
 */
package com.alnodor.v4.Settings.CompanySettings.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** J115: the company's CIS percentage is chosen from the CIS rates, stored without its "%" and shown again. */
@RunWith(RobolectricTestRunner.class)
public class CompanyCisPercentageActivityTest {

    @Test
    public void chosenRateIsStoredAndShownAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyCisPercentageActivity.class).putExtra("toolbar_title", "CIS");
        CompanyCisPercentageActivity activity = Robolectric.buildActivity(CompanyCisPercentageActivity.class, intent).setup().get();
        Spinner rates = activity.findViewById(R.id.cisPercentage);
        // The loop does not stop at the first match. If no entry equals "30%", nothing is selected
        // and the assertions below fail.
        for (int i = 0; i < rates.getCount(); i++) if ("30%".equals(rates.getItemAtPosition(i))) rates.setSelection(i);
        // Calls the listener directly with a RoboMenuItem carrying the save id instead of tapping
        // a toolbar view.
        activity.saveClickListener.onMenuItemClick(new RoboMenuItem(R.id.save));
        // get(0) is the record this save made, since the test seeds none of this type.
        assertEquals("30", CrmSeed.documentsOfType(Types.CISPERCENTAGE_TYPE.toString()).get(0).get("value"));

        CompanyCisPercentageActivity again = Robolectric.buildActivity(CompanyCisPercentageActivity.class, intent).setup().get();
        Spinner shown = again.findViewById(R.id.cisPercentage);
        // Wait result ignored; the next line makes the check.
        Screens.waitFor(() -> "30%".equals(shown.getSelectedItem()), 5000);
        assertEquals("30%", shown.getSelectedItem());
    }
}
