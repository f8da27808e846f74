package com.alnodor.v4.Jobs.BasicEstimates;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J051: a basic estimate without breakdown stores its one total price as a labour line; an empty total is refused. */
@RunWith(RobolectricTestRunner.class)
public class BasicEstimatePricingListFragmentTest {

    @Test
    public void totalPriceIsStoredAsALabourLine() throws Exception {
        EstimateSeed.login(1, "Estimatedetails");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        App.getDatabase().getExistingDocument(s.option).update(rev -> {
            Map<String, Object> p = rev.getUserProperties();
            p.put("priceviewoption", 1);
            rev.setUserProperties(p);
            return true;
        });
        String labour = EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText", "Labour");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        BasicEstimatePricingListFragment f = BasicEstimatePricingListFragment.newInstance("", s.estimate, s.option, new ArrayList<>(), 0.0, 0.0);
        f.show(activity.getSupportFragmentManager(), "dialog");
        Screens.waitFor(() -> f.saveButton != null, 3000);

        f.mToolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 200);
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(f.mTotalPrice.getError()));
        assertEquals(0, EstimateSeed.ofType(Types.BASICESTIMATE_NO_BREAKDOWN, "estimateoption_uuid", s.option).size());

        f.mTotalPrice.setText("450");
        f.mToolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 200);

        List<Map<String, Object>> prices = EstimateSeed.ofType(Types.BASICESTIMATE_NO_BREAKDOWN, "estimateoption_uuid", s.option);
        assertEquals(1, prices.size());
        assertEquals(450.0, ((Number) prices.get(0).get("unitprice")).doubleValue(), 0.001);
        assertEquals(1.0, ((Number) prices.get(0).get("quantity")).doubleValue(), 0.001);
        assertEquals(labour, prices.get(0).get("invoiceitemcategory_uuid"));
    }
}
