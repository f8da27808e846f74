package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J050: an estimate option's pricing shows its price and keeps the breakdown chosen for it. (The option starts on a
 * full breakdown: Robolectric's spinner reports a selection at once, before the toolbar exists, where a device
 * reports it after layout.)
 */
@RunWith(RobolectricTestRunner.class)
public class PricingListFragmentTest {

    private static String seed(String type, Object... kv) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("type", type);
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        String uuid = UUID.randomUUID().toString();
        p.put("uuid", uuid);
        App.getDatabase().getDocument(uuid).putProperties(p);
        return uuid;
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTotalsAndStoresTheChosenBreakdown() throws Exception {
        String property = seed("Properties", "addressline1", "3 Mill Lane");
        String estimate = seed(Types.ESTIMATE.toString(), "property_uuid", property);
        String option = seed(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", property,
                "priceviewoption", 3);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PricingListFragment f = PricingListFragment.newInstance("", property, estimate, option, new ArrayList<>(), 100.0, 20.0);
        f.show(activity.getSupportFragmentManager(), "dialog");
        idle();

        assertTrue(f.totalpriceView.getText().toString().endsWith("100.0"));
        assertEquals(2, f.pricebreakdownSpinnerView.getSelectedItemPosition());

        f.pricebreakdownSpinnerView.setSelection(3);
        idle();
        assertEquals(4, ((Number) App.getDatabase().getExistingDocument(option).getProperty("priceviewoption")).intValue());
    }
}
