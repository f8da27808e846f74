/*
 * Robolectric tests for basic-estimate pricing. Each test seeds a signed-in user, an estimate with
 * one option and invoice item categories through EstimateSeed. It shows the pricing list or a
 * price-line dialog in a bare AppCompatActivity and saves through the toolbar's save action.
 * Stored lines are then read back by type and option uuid. Screens.waitFor and Screens.pause give
 * the dialogs' setup and saves time to finish before views or documents are read. The newLine
 * helper opens the add-line form the way the list's Add button does, and two tests share it.
 */
package com.alnodor.v4.Jobs.BasicEstimates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
        // The option's priceviewoption is set to 1, which this test pairs with the no-breakdown
        // line type it reads back. The update lambda returns true so that the revision is saved.
        App.getDatabase().getExistingDocument(s.option).update(rev -> {
            Map<String, Object> p = rev.getUserProperties();
            p.put("priceviewoption", 1);
            rev.setUserProperties(p);
            return true;
        });
        // The Labour category uuid is kept so the stored line's category can be compared with it.
        String labour = EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText", "Labour");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        BasicEstimatePricingListFragment f = BasicEstimatePricingListFragment.newInstance("", s.estimate, s.option, new ArrayList<>(), 0.0, 0.0);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // The save button is assigned only once the dialog's view is built, so the test waits up
        // to 3000 ms for it.
        Screens.waitFor(() -> f.saveButton != null, 3000);

        // The first save runs with the total box empty and must be refused.
        f.mToolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(f.mTotalPrice.getError()));
        // The refused save must store nothing for the option.
        assertEquals(0, EstimateSeed.ofType(Types.BASICESTIMATE_NO_BREAKDOWN, "estimateoption_uuid", s.option).size());

        f.mTotalPrice.setText("450");
        f.mToolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);

        List<Map<String, Object>> prices = EstimateSeed.ofType(Types.BASICESTIMATE_NO_BREAKDOWN, "estimateoption_uuid", s.option);
        assertEquals(1, prices.size());
        // The single total is stored as one unit: 450 typed gives a unit price of 450 and a
        // quantity of 1, so the line total is 1 x 450 = 450.
        assertEquals(450.0, ((Number) prices.get(0).get("unitprice")).doubleValue(), 0.001);
        assertEquals(1.0, ((Number) prices.get(0).get("quantity")).doubleValue(), 0.001);
        assertEquals(labour, prices.get(0).get("invoiceitemcategory_uuid"));
    }

    /** A "by category" line, opened as the price list opens it, offers only its total: no description or quantity box. */
    @Test
    public void byCategoryLineHidesDescriptionAndQuantity() throws Exception {
        EstimateSeed.login(1, "Estimatedetails");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        String labour = EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText", "Labour");
        // The line is seeded with quantity 1, a unit price of 0 and a VAT rate of 20, so only the
        // price should change on save.
        String line = EstimateSeed.doc(Types.BASICESTIMATE_BREAKDOWN_BY_CATEGORY.toString(), "estimateoption_uuid", s.option,
                "invoiceitemcategory_uuid", labour, "quantity", 1, "unitprice", 0, "vatrate", 20);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BasicEstimatePriceAddEditFragment f = BasicEstimatePriceAddEditFragment.newInstanceForCategory(s.estimate, s.option, labour, line, 2, 20, 0, "", null);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // Waits until the unit price box is actually shown, then checks that the other boxes are
        // hidden.
        assertTrue(Screens.waitFor(() -> f.getDialog() != null && f.getDialog().findViewById(R.id.UnitpriceValue).isShown(), 3000));
        assertFalse(f.getDialog().findViewById(R.id.itemdescriptionValue).isShown());
        assertFalse(f.getDialog().findViewById(R.id.quantityValue).isShown());
        assertFalse(f.getDialog().findViewById(R.id.spinnerCategoryView).isShown());

        ((EditText) f.getDialog().findViewById(R.id.UnitpriceValue)).setText("300");
        ((Toolbar) f.getDialog().findViewById(R.id.dialogtoolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
        // The stored document is read directly: the unit price becomes 300 while the hidden
        // quantity keeps its seeded 1.
        Map<String, Object> stored = App.getDatabase().getExistingDocument(line).getProperties();
        assertEquals(300.0, ((Number) stored.get("unitprice")).doubleValue(), 0.001);
        assertEquals(1.0, ((Number) stored.get("quantity")).doubleValue(), 0.001);
    }

    /** A line refused once for its zero quantity is, once corrected, still booked to Labour, not to the category listed before it. */
    @Test
    public void lineSavedAfterARefusedSaveIsBookedToLabour() throws Exception {
        EstimateSeed.login(1, "Estimatedetails");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // Materials has order 1, so it is listed before Labour (order 2), the category the line
        // must still get.
        EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText", "Materials");
        String labour = EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 2, "descriptionText", "Labour");
        App.getDatabase().getExistingDocument(s.option).update(rev -> {
            Map<String, Object> p = rev.getUserProperties();
            // Setting priceviewoption to 3 makes the saved lines full-breakdown documents.
            p.put("priceviewoption", 3);   // full breakdown: lines are booked to Labour
            rev.setUserProperties(p);
            return true;
        });
        BasicEstimatePriceAddEditFragment line = newLine(s);
        Screens.typeKeys(line.mDescription, "Fit valve");
        // A quantity of 0 makes the first save fail, and the check below finds no line stored.
        Screens.typeKeys(line.mQuantity, "0");
        Screens.typeKeys(line.mUnitPrice, "40");
        Screens.tap(line.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(200);
        assertEquals(0, EstimateSeed.ofType(Types.BASICESTIMATE_FULL_BREAKDOWN, "estimateoption_uuid", s.option).size());

        // Deletes the single typed "0" so the quantity reads "2" rather than "02".
        Screens.rubOut(line.mQuantity, 1);
        Screens.typeKeys(line.mQuantity, "2");
        Screens.tap(line.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(200);
        List<Map<String, Object>> prices = EstimateSeed.ofType(Types.BASICESTIMATE_FULL_BREAKDOWN, "estimateoption_uuid", s.option);
        assertEquals(1, prices.size());
        // After the corrected save there is exactly one line, and its category is Labour, not the
        // earlier-listed Materials.
        assertEquals(labour, prices.get(0).get("invoiceitemcategory_uuid"));
    }

    /** J051: "Search pricing items" on a new line lists the stored pricing items, and the one touched fills the line. */
    @Test
    public void aPricingItemPickedFromTheSearchFillsTheLine() throws Exception {
        EstimateSeed.login(1, "Estimatedetails");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText", "Labour");
        // One stored pricing item, so the search list should show exactly one row.
        EstimateSeed.doc(Types.PRICINGITEMS.toString(), "descriptionText", "Boiler service", "unitprice", 85.0);
        BasicEstimatePriceAddEditFragment line = newLine(s);

        Screens.tap(line.searchPricingItemButton);
        // The search button offers a choice; the test picks the option by its text.
        Screens.tapOption("Search pricing items");
        PricingItemSearchListFragment search = Screens.dialog(line.requireActivity(), PricingItemSearchListFragment.class);
        // Waits up to 5000 ms for the search results to list the single seeded item.
        assertTrue("no pricing item listed", Screens.waitFor(() -> search.pricingitemListView.getChildCount() == 1, 5000));
        Screens.tap(search.pricingitemListView.getChildAt(0));
        // Touching the row must copy its description into the line's description box.
        assertTrue(Screens.waitFor(() -> "Boiler service".equals(line.mDescription.getText().toString()), 3000));
    }

    /** The option's price list shown, and its Add touched: the new line's form. */
    private static BasicEstimatePriceAddEditFragment newLine(EstimateSeed s) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BasicEstimatePricingListFragment list = BasicEstimatePricingListFragment.newInstance("", s.estimate, s.option, new ArrayList<>(), 0.0, 0.0);
        list.show(activity.getSupportFragmentManager(), "dialog");
        // Waits for Add to exist and be shown before tapping it, since the list builds its view
        // after show().
        assertTrue(Screens.waitFor(() -> list.addButton != null && list.addButton.isShown(), 3000));
        Screens.tap(list.addButton);
        // Returns the add-edit dialog that the Add tap opened on the same activity.
        return Screens.dialog(activity, BasicEstimatePriceAddEditFragment.class);
    }
}
