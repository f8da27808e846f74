/*
 * Tests adding and editing a budget cost through BudgetCostListFragment and
 * BudgetCostAddEditFragment. listWithAddFormOpen seeds the Labour category, shows the option's
 * list and taps Add. The test then fills the cost line widgets, saves, and reads back the
 * ESTIMATETODOS and ESTIMATEBUDGETCOSTS documents and the list's totals. The form shows one cost
 * line for Labour alone and two once Materials is added.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Model.BudgetCostAddEditWidget;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J052: a budget cost added to an option is stored as a hidden todo with its cost line, and the totals show it. */
@RunWith(RobolectricTestRunner.class)
public class BudgetCostListFragmentTest {

    @Test
    public void addedCostIsStoredAndTotalled() throws Exception {
        // The feature name granted is the budget costs type name itself.
        EstimateSeed.login(1, Types.ESTIMATEBUDGETCOSTS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BudgetCostListFragment list = listWithAddFormOpen(activity, s);
        BudgetCostAddEditFragment add = addDialog(activity);
        assertEquals(1, add.widgets.size());

        BudgetCostAddEditWidget labour = add.widgets.get(0);
        // Text is set directly here, while the second test types it key by key through
        // Screens.typeKeys.
        add.mDescriptionValue.setText("Fit new boiler");
        ((EditText) labour.findViewById(labour.getQuantity_id())).setText("3");
        ((EditText) labour.findViewById(labour.getUnitCost_id())).setText("30");
        ((EditText) labour.findViewById(labour.getUnitPrice_id())).setText("45");
        // Triggers the save menu item through the menu instead of tapping the toolbar view.
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);

        List<Map<String, Object>> todos = EstimateSeed.ofType(Types.ESTIMATETODOS, "estimateoption_uuid", s.option);
        assertEquals(1, todos.size());
        assertEquals("Fit new boiler", todos.get(0).get("descriptionText"));
        assertEquals(1, ((Number) todos.get(0).get("tododisplaystatus")).intValue());
        List<Map<String, Object>> costs = EstimateSeed.ofType(Types.ESTIMATEBUDGETCOSTS, "todo_uuid", (String) todos.get(0).get("uuid"));
        assertEquals(1, costs.size());
        assertEquals(3.0, ((Number) costs.get(0).get("quantity")).doubleValue(), 0.001);
        assertEquals(45.0, ((Number) costs.get(0).get("unitprice")).doubleValue(), 0.001);

        // Totals worked out from the entry: cost 3 × 30 = 90.0 and price 3 × 45 = 135.0. endsWith
        // accepts any prefix before the amount. The wait covers the list refreshing after the
        // save.
        Screens.waitFor(() -> list.totalpriceView.getText().toString().endsWith("135.0"), 3000);
        assertTrue(list.totalcostView.getText().toString(), list.totalcostView.getText().toString().endsWith("90.0"));
        assertTrue(list.totalpriceView.getText().toString(), list.totalpriceView.getText().toString().endsWith("135.0"));
    }

    @Test
    public void editingACostAfterANewCategoryStoresThatCategorysRow() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATEBUDGETCOSTS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BudgetCostListFragment list = listWithAddFormOpen(activity, s);
        BudgetCostAddEditFragment add = addDialog(activity);
        Screens.typeKeys(add.mDescriptionValue, "Fit new boiler");
        BudgetCostAddEditWidget labour = add.widgets.get(0);
        Screens.typeKeys((EditText) labour.findViewById(labour.getQuantity_id()), "3");
        Screens.typeKeys((EditText) labour.findViewById(labour.getUnitCost_id()), "30");
        Screens.typeKeys((EditText) labour.findViewById(labour.getUnitPrice_id()), "45");
        Screens.tap(add.dialogtoolbarView.findViewById(R.id.save));
        // Waits until the saved cost appears as the single row of the list.
        Screens.waitFor(() -> list.budgetcostListView.getChildCount() == 1, 3000);

        // the office adds a category afterwards; the cost is opened again and edited
        String materials = EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 2, "descriptionText", "Materials");
        // The same two-second idle used in listWithAddFormOpen lets the following row tap through
        // the tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.tap(list.budgetcostListView.getChildAt(0));
        BudgetCostDetailsFragment details = Screens.dialog(activity, BudgetCostDetailsFragment.class);
        Screens.tap(details.dialogtoolbarView.findViewById(R.id.edit));
        // The edit form must rebuild with two lines; index 1 is taken to be the new Materials
        // line.
        Screens.waitFor(() -> addDialog(activity) != null && addDialog(activity).widgets.size() == 2, 3000);
        BudgetCostAddEditFragment edit = addDialog(activity);
        assertEquals(2, edit.widgets.size());
        BudgetCostAddEditWidget added = edit.widgets.get(1);
        Screens.typeKeys((EditText) added.findViewById(added.getQuantity_id()), "2");
        Screens.typeKeys((EditText) added.findViewById(added.getUnitCost_id()), "10");
        Screens.typeKeys((EditText) added.findViewById(added.getUnitPrice_id()), "15");
        Screens.tap(edit.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(300);

        String todo = (String) EstimateSeed.ofType(Types.ESTIMATETODOS, "estimateoption_uuid", s.option).get(0).get("uuid");
        List<Map<String, Object>> costs = EstimateSeed.ofType(Types.ESTIMATEBUDGETCOSTS, "invoiceitemcategory_uuid", materials);
        assertEquals(1, costs.size());
        assertEquals(todo, costs.get(0).get("todo_uuid"));
        assertEquals(2.0, ((Number) costs.get(0).get("quantity")).doubleValue(), 0.001);
        assertEquals(15.0, ((Number) costs.get(0).get("unitprice")).doubleValue(), 0.001);
    }

    /**
     * Shows the option's budget cost list, with the category Labour, and touches its Add; returns the list once the add
     * form is open with one cost line.
     */
    private static BudgetCostListFragment listWithAddFormOpen(AppCompatActivity activity, EstimateSeed s) throws Exception {
        // The category description is the app's own labour string, and order 1 puts it first.
        EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText", activity.getString(R.string.labour));

        // Shown under the tag "list", so addDialog finds the add form by class rather than by tag.
        BudgetCostListFragment list = BudgetCostListFragment.newInstance(s.estimate, s.option, s.property, "");
        list.show(activity.getSupportFragmentManager(), "list");
        Screens.waitFor(() -> list.addcostButton != null, 3000);
        // taps closer than a second apart (or to the clock's start) are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.tap(list.addcostButton);
        Screens.waitFor(() -> addDialog(activity) != null && addDialog(activity).widgets.size() == 1, 3000);
        return list;
    }

    /**
     * Returns the first BudgetCostAddEditFragment in the manager, or null if there is none. Adding
     * and editing both use that class, so this serves for both forms.
     */
    private static BudgetCostAddEditFragment addDialog(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BudgetCostAddEditFragment) return (BudgetCostAddEditFragment) f;
        }
        return null;
    }
}
