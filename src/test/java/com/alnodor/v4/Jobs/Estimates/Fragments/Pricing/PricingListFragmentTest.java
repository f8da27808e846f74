/*
 * Robolectric test for the pricing dialog of an estimate option: it shows the total and stores the
 * chosen price breakdown on the option. The test moves the breakdown spinner and reads
 * priceviewoption back after each change. It then closes the dialog and opens it again to check
 * that the No breakdown choice is restored along with the total and the Close button.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J050: an estimate option's pricing shows its price and keeps the breakdown chosen for it; reopened after No breakdown
 * was chosen, it shows its total and its toolbar again.
 */
@RunWith(RobolectricTestRunner.class)
public class PricingListFragmentTest {

    /**
     * Ten rounds of idle and a short sleep give loading and saves that are not on the main looper
     * time to finish between steps.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTotalsAndStoresTheChosenBreakdown() throws Exception {
        String property = seedDocument("Properties", "addressline1", "3 Mill Lane");
        String estimate = seedDocument(Types.ESTIMATE.toString(), "property_uuid", property);
        String option = seedDocument(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", property,
                "priceviewoption", 3);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialog is given 100.0 and 20.0 as amounts, and the total it shows must end with
        // 100.0.
        PricingListFragment f = PricingListFragment.newInstance("", property, estimate, option, new ArrayList<>(), 100.0, 20.0);
        f.show(activity.getSupportFragmentManager(), "dialog");
        idle();

        assertTrue(f.totalpriceView.getText().toString().endsWith("100.0"));
        // A stored priceviewoption of 3 selects position 2, so position = stored value − 1.
        assertEquals(2, f.pricebreakdownSpinnerView.getSelectedItemPosition());

        f.pricebreakdownSpinnerView.setSelection(3);
        idle();
        // Selecting position 3 stores 4, the same offset of one.
        assertEquals(4, ((Number) App.getDatabase().getExistingDocument(option).getProperty("priceviewoption")).intValue());

        f.pricebreakdownSpinnerView.setSelection(0);   // No breakdown
        idle();
        // Position 0, No breakdown, stores 1.
        assertEquals(1, ((Number) App.getDatabase().getExistingDocument(option).getProperty("priceviewoption")).intValue());
        Screens.tap(f.mToolbarView.findViewById(R.id.close));
        idle();
        // Close must remove the dialog from the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        PricingListFragment reopened = PricingListFragment.newInstance("", property, estimate, option, new ArrayList<>(), 100.0, 20.0);
        reopened.show(activity.getSupportFragmentManager(), "dialog");
        idle();
        // The stored 1 is read back as position 0, so the new dialog shows No breakdown again.
        assertEquals(0, reopened.pricebreakdownSpinnerView.getSelectedItemPosition());
        assertTrue(reopened.totalpriceView.getText().toString().endsWith("100.0"));
        View close = reopened.mToolbarView.findViewById(R.id.close);
        // The dialog must still offer its Close button after opening with No breakdown.
        assertNotNull("the toolbar has its Close", close);
        Screens.tap(close);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
