package com.alnodor.v4.Jobs.Estimates.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost.BudgetCostAddEditFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost.BudgetCostListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.EstimateAcceptRejectFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.IntroductionBodyAddEditFrgment;
import com.alnodor.v4.Jobs.Estimates.Fragments.InvoiceScheduleEditFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Options.CloneOptionAddFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Options.OptionsListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Pricing.PricingListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer.SendToCustomerOptionViewFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Todos.TodosListFragment;
import com.alnodor.v4.Jobs.Estimates.Model.BudgetCostAddEditWidget;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * J047: an option opened from the options list shows its steps; the todos step opens the option's todos, and the
 * pricing step opens only once the option has costs (the steps reload their totals when the todos list is closed).
 * J047, J055-J057: each step row of a one-option estimate opens the step that it names.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimatesListHostActivityTest {

    @Test
    public void stepsOpenTheirScreensAndPricingWaitsForCosts() throws Exception {
        EstimateSeed.login(2, "Estimatedetails", Types.ESTIMATETODOS.toString(), Types.ESTIMATEBUDGETCOSTS.toString());
        EstimateSeed.todosModule(true);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        EstimatesListHostActivity activity = openOption(s, 3);
        assertEquals(activity.getString(R.string.option) + " 1", activity.toolbar.getTitle().toString());
        ListView steps = activity.findViewById(R.id.generic_listview);

        click(steps, 3);
        assertNull(find(activity, PricingListFragment.class));
        assertEquals("Add budget costs before accessing the pricing tab.", ShadowToast.getTextOfLatestToast());

        click(steps, 1);
        TodosListFragment todos = find(activity, TodosListFragment.class);
        assertNotNull(todos);

        String todo = EstimateSeed.doc(Types.ESTIMATETODOS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "property_uuid", s.property, "todotypeid", 1, "descriptionText", "Fit sink", "tododisplaystatus", 0,
                "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        EstimateSeed.doc(Types.ESTIMATEBUDGETCOSTS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "property_uuid", s.property, "todo_uuid", todo, "quantity", 2.0, "unitcost", 40.0, "unitprice", 60.0, "vatrate", 0.0,
                "descriptionText", "Fit sink", "position", 1);
        Screens.pause(1500);
        // closing the todos list has the steps reload their totals
        ((Toolbar) todos.getDialog().findViewById(R.id.dialogtoolbar)).getMenu().performIdentifierAction(R.id.cancel, 0);
        Screens.pause(300);
        click(steps, 3);
        assertNotNull(find(activity, PricingListFragment.class));
    }

    @Test
    public void eachStepRowOfAOneOptionEstimateOpensTheStepItNames() throws Exception {
        EstimateSeed s = estimateWithOneCost(2.0, 40.0, 60.0);
        String stage = completionStage(s, 120.0);
        EstimatesListHostActivity activity = fillInEstimate(s);
        ListView steps = activity.findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 8, 4000));

        String[] names = {"Introduction", "Body", "Todos", "Budget cost", "Pricing", "Invoice schedule", "Send to customer", "Accept or reject"};
        Class<?>[] opens = {IntroductionBodyAddEditFrgment.class, IntroductionBodyAddEditFrgment.class, TodosListFragment.class,
                BudgetCostListFragment.class, PricingListFragment.class, InvoiceScheduleEditFragment.class,
                SendToCustomerOptionViewFragment.class, EstimateAcceptRejectFragment.class};
        for (int row = 0; row < names.length; row++) {
            View shown = row(steps, row);
            assertEquals(names[row], ((TextView) shown.findViewById(R.id.text2)).getText().toString());
            Screens.tap(shown);
            DialogFragment step = (DialogFragment) Screens.dialog(activity, opens[row].asSubclass(Fragment.class));
            assertNotNull(names[row] + " opens " + opens[row].getSimpleName(), step);
            if (row < 2) assertEquals(names[row] + ":", step.getArguments().getString("header_name"));
            step.dismiss(); // closed, as with Back
        }

        // a schedule short of the total is refused in two sentences, not run together
        Map<String, Object> schedule = new HashMap<>(App.getDatabase().getDocument(stage).getProperties());
        schedule.put("payment", 100.0);
        App.getDatabase().getDocument(stage).putProperties(schedule);
        Screens.tap(row(steps, 6));
        Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The invoice schedule"), 5000);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("The invoice schedule must add up to the estimate total. Your estimate total ("));
    }

    /**
     * J055, J056: a cost of 3 x 10.10 and an invoice schedule of 30.30 add up, so Send to customer and Accept or reject
     * open; the exact comparison of the two doubles (30.299999999999997 and 30.3) refused both with a difference of 0.0.
     */
    @Test
    public void decimalPricesThatTheScheduleMatchesOpenSendAndAcceptOrReject() throws Exception {
        EstimateSeed s = estimateWithOneCost(3.0, 8.0, 10.1);
        completionStage(s, 30.3);
        EstimatesListHostActivity activity = fillInEstimate(s);
        ListView steps = activity.findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 8, 4000));

        Screens.tap(row(steps, 6));
        DialogFragment send = Screens.dialog(activity, SendToCustomerOptionViewFragment.class);
        assertNotNull("Send to customer opens; toast: " + ShadowToast.getTextOfLatestToast(), send);
        send.dismiss();
        Screens.tap(row(steps, 7));
        assertNotNull("Accept or reject opens; toast: " + ShadowToast.getTextOfLatestToast(),
                Screens.dialog(activity, EstimateAcceptRejectFragment.class));
    }

    /** A basic estimate (no todos module) without prices says what its invoice schedule step waits for. */
    @Test
    public void aBasicEstimateWithoutPricesSaysWhatTheInvoiceScheduleWaitsFor() throws Exception {
        EstimateSeed.login(2, "Estimatedetails");
        EstimateSeed.todosModule(false);
        ListView steps = openOption(EstimateSeed.estimateWithOption(), 2).findViewById(R.id.generic_listview);
        assertEquals("Invoice schedule", ((TextView) row(steps, 2).findViewById(R.id.text2)).getText().toString());
        click(steps, 2);
        assertEquals("Add prices before accessing the invoice schedule tab.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * J049: New option, touched in the steps' floating menu, adds an option and says so. The code asks
     * the toast for its view, which the platform gives only to apps that target 29 or lower (PlatformToast).
     */
    @Test
    @Config(shadows = PlatformToast.class)
    public void newOptionShowsItsToast() throws Exception {
        EstimateSeed.login(2, "Estimatedetails");
        EstimateSeed.todosModule(true);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        EstimatesListHostActivity activity = fillInEstimate(s);   // from the visit: an option opened from the options list hides the menu
        ListView steps = activity.findViewById(R.id.generic_listview);
        Screens.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() > 2, 4000);
        Screens.pause(400);
        Screens.tap(activity.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
        Screens.pause(400);
        Screens.tap(activity.findViewById(R.id.newoptionButton));
        Screens.pause(300);
        assertEquals(2, EstimateSeed.ofType(Types.ESTIMATEOPTIONS, "related_uuid", s.estimate).size());
        assertTrue(ShadowToast.showedToast("Option added"));
    }

    /**
     * J049: Clone, touched in the steps' floating menu of a one-option estimate with two todos and
     * their costs, copies the option with its costs: the options list shows both options at the same total.
     */
    @Test
    public void cloningTheOnlyOptionKeepsItsCosts() throws Exception {
        EstimateSeed.login(2, "Estimatedetails", Types.ESTIMATETODOS.toString(), Types.ESTIMATEBUDGETCOSTS.toString());
        EstimateSeed.todosModule(true);
        // the company's currency, which the main screen stores as the app starts
        GeneralMethods.saveStringPreference(RuntimeEnvironment.getApplication(), "currencychar", "£");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        Map<String, Object> option = new HashMap<>(App.getDatabase().getDocument(s.option).getProperties());
        option.put("priceviewoption", 3);
        App.getDatabase().getDocument(s.option).putProperties(option);
        String[] todos = {"Fit sink", "Tile wall"};
        double[][] costs = {{2, 60.0}, {3, 25.0}, {1, 15.5}}; // quantity, unit price: 120 + 75 + 15.5
        for (int c = 0; c < costs.length; c++) {
            if (c < 2) todos[c] = EstimateSeed.doc(Types.ESTIMATETODOS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                    "property_uuid", s.property, "todotypeid", 1, "descriptionText", todos[c], "tododisplaystatus", 0,
                    "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
            EstimateSeed.doc(Types.ESTIMATEBUDGETCOSTS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                    "property_uuid", s.property, "todo_uuid", todos[Math.min(c, 1)], "quantity", costs[c][0], "unitcost", 10.0,
                    "unitprice", costs[c][1], "vatrate", 0.0, "descriptionText", "Cost " + c, "position", c + 1);
        }
        EstimatesListHostActivity activity = fillInEstimate(s);
        ListView steps = activity.findViewById(R.id.generic_listview);
        Screens.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 8, 4000);
        Screens.pause(1500);
        touchClone(activity);
        // two options: introduction, options, send to customer, accept or reject
        assertTrue(Screens.waitFor(() -> steps.getAdapter().getCount() == 4, 4000));
        ListView options = optionsList(activity, steps, 2);
        for (int i = 0; i < 2; i++) {
            View shown = com.alnodor.v4.Diary.Fragments.UserListFragmentTest.shownRow(options, i);
            assertEquals("Option " + (i + 1), "£210.5", ((TextView) shown.findViewById(R.id.totalpriceValue)).getText().toString());
        }
        // each copied cost names its own copied todo: the sink one cost, the wall two
        for (Map<String, Object> option2 : EstimateSeed.ofType(Types.ESTIMATEOPTIONS, "related_uuid", s.estimate)) {
            for (Map<String, Object> todo : EstimateSeed.ofType(Types.ESTIMATETODOS, "estimateoption_uuid", (String) option2.get("uuid"))) {
                assertEquals(todo.get("descriptionText").equals("Fit sink") ? 1 : 2,
                        EstimateSeed.ofType(Types.ESTIMATEBUDGETCOSTS, "todo_uuid", (String) todo.get("uuid")).size());
            }
        }
    }

    /**
     * J049: Clone, touched once on a one-option estimate with two todos and a free cost (its hidden
     * holder todo), copies the option directly; touched again, it opens the picker, where the copy is cloned. The copy of
     * the copy keeps the holder hidden: the options list reads two todos for each of the three options.
     */
    @Test
    public void cloningAClonedOptionKeepsTheFreeCostHolderHidden() throws Exception {
        EstimateSeed.login(2, "Estimatedetails", Types.ESTIMATETODOS.toString(), Types.ESTIMATEBUDGETCOSTS.toString());
        EstimateSeed.todosModule(true);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        Map<String, Object> option = new HashMap<>(App.getDatabase().getDocument(s.option).getProperties());
        option.put("priceviewoption", 3);
        App.getDatabase().getDocument(s.option).putProperties(option);
        String[] todos = {"Fit sink", "Tile wall", "Skip hire"};   // the last the free cost's holder, as its form stores it
        for (int t = 0; t < 3; t++) {
            String todo = EstimateSeed.doc(Types.ESTIMATETODOS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                    "property_uuid", s.property, "todotypeid", 1, "descriptionText", todos[t], "tododisplaystatus", t < 2 ? 0 : 1,
                    "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
            EstimateSeed.doc(Types.ESTIMATEBUDGETCOSTS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                    "property_uuid", s.property, "todo_uuid", todo, "quantity", 1.0, "unitcost", 10.0, "unitprice", 20.0,
                    "vatrate", 0.0, "descriptionText", todos[t], "position", t + 1);
        }
        EstimatesListHostActivity activity = fillInEstimate(s);
        ListView steps = activity.findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 8, 4000));
        Screens.pause(1500);
        touchClone(activity);
        assertTrue(Screens.waitFor(() -> steps.getAdapter().getCount() == 4, 4000));   // Option 2, the direct copy

        Screens.pause(400);
        touchClone(activity);
        CloneOptionAddFragment picker = Screens.dialog(activity, CloneOptionAddFragment.class);
        assertNotNull(picker);
        Screens.pause(500);
        Screens.pick(picker.getView().findViewById(R.id.spinnerCloneView), activity.getString(R.string.option) + 2);   // labels as the picker writes them
        Screens.tap(picker.getView().findViewById(R.id.dialogtoolbar).findViewById(R.id.save));
        Screens.pause(1500);
        assertEquals(3, EstimateSeed.ofType(Types.ESTIMATEOPTIONS, "related_uuid", s.estimate).size());

        ListView options = optionsList(activity, steps, 3);
        for (int i = 0; i < 3; i++) {
            View shown = com.alnodor.v4.Diary.Fragments.UserListFragmentTest.shownRow(options, i);
            assertEquals("Option " + (i + 1), "2", ((TextView) shown.findViewById(R.id.todosCountValue)).getText().toString());
        }
        // each option's copy of the holder is stored hidden, as the budget cost form stores it
        for (Map<String, Object> todo : EstimateSeed.ofType(Types.ESTIMATETODOS, "descriptionText", "Skip hire")) {
            assertEquals(1, todo.get("tododisplaystatus"));
        }
    }

    /**
     * J047, J052: with two todos saved by the todo form (no display status) and a free cost added
     * in the budget cost form (stored under a hidden holder todo), the steps read the sum of unit cost times quantity as
     * the budget cost, before and after the save, and Todos 2: their live queries summed the costs to £0.0 and counted
     * the todos listed after the holder as hidden.
     */
    @Test
    public void todosAndBudgetCostRowsKeepTheirFiguresAfterACostIsSaved() throws Exception {
        EstimateSeed.login(2, "Estimatedetails", Types.ESTIMATETODOS.toString(), Types.ESTIMATEBUDGETCOSTS.toString());
        EstimateSeed.todosModule(true);
        GeneralMethods.saveStringPreference(RuntimeEnvironment.getApplication(), "currencychar", "£");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText",
                RuntimeEnvironment.getApplication().getString(R.string.labour));
        String[] todos = {"Fit sink", "Tile wall"};
        for (int t = 0; t < 2; t++) {   // as the todo form saves them; listed after the holder (ids past hex digits)
            String todo = EstimateSeed.doc(Types.ESTIMATETODOS.toString(), "uuid", "todo-" + t, "estimate_uuid", s.estimate,
                    "estimateoption_uuid", s.option, "property_uuid", s.property, "todotypeid", 1, "descriptionText", todos[t],
                    "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
            EstimateSeed.doc(Types.ESTIMATEBUDGETCOSTS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                    "property_uuid", s.property, "todo_uuid", todo, "quantity", 2.0, "unitcost", 100.0 * (t + 1), "unitprice", 300.0,
                    "vatrate", 0.0, "descriptionText", todos[t], "position", t + 1);
        }
        EstimatesListHostActivity activity = fillInEstimate(s);
        ListView steps = activity.findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 8, 4000));
        assertEquals("£600.0", value(steps, 3));   // 2 x 100 + 2 x 200
        // a free cost: 3 x 65 on the Budget cost step's form
        Screens.tap(row(steps, 3));
        BudgetCostListFragment costs = Screens.dialog(activity, BudgetCostListFragment.class);
        assertNotNull(costs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.tap(costs.getView().findViewById(R.id.add));
        assertTrue(Screens.waitFor(() -> find(activity, BudgetCostAddEditFragment.class) != null
                && widget(find(activity, BudgetCostAddEditFragment.class).getView()) != null, 3000));
        View form = find(activity, BudgetCostAddEditFragment.class).getView();
        BudgetCostAddEditWidget line = widget(form);
        Screens.typeKeys(form.findViewById(R.id.descriptionValue), "Skip hire");
        Screens.typeKeys(line.findViewById(line.getQuantity_id()), "3");
        Screens.typeKeys(line.findViewById(line.getUnitCost_id()), "65");
        Screens.typeKeys(line.findViewById(line.getUnitPrice_id()), "90");
        Screens.tap(form.findViewById(R.id.dialogtoolbarView).findViewById(R.id.save));
        Screens.pause(1500);
        assertEquals(3, EstimateSeed.ofType(Types.ESTIMATETODOS, "estimateoption_uuid", s.option).size());   // with the holder
        Screens.tap(costs.getView().findViewById(R.id.dialogtoolbar).findViewById(R.id.cancel));
        Screens.pause(1500);
        // the steps opened again from the visit read what their live queries count and sum
        activity.finish();
        ListView again = fillInEstimate(s).findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 8, 4000));
        assertEquals("2", value(again, 2));
        assertEquals("£795.0", value(again, 3));   // 2 x 100 + 2 x 200 + 3 x 65
    }

    /**
     * J047: an option opened from the options list shows its Budget cost and Pricing, and keeps them
     * after its Body is saved: the live totals looked the option's costs up by the option, not by its todos, and read £0.0.
     */
    @Test
    public void anOptionsStepsKeepBudgetCostAndPricingAfterASave() throws Exception {
        EstimateSeed.login(2, "Estimatedetails", Types.ESTIMATETODOS.toString(), Types.ESTIMATEBUDGETCOSTS.toString());
        EstimateSeed.todosModule(true);
        GeneralMethods.saveStringPreference(RuntimeEnvironment.getApplication(), "currencychar", "£");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        Map<String, Object> option = new HashMap<>(App.getDatabase().getDocument(s.option).getProperties());
        option.put("estimatebody", "<p>Fit a new sink.</p>");   // as a new option takes it from the estimate's template
        App.getDatabase().getDocument(s.option).putProperties(option);
        EstimateSeed.doc(Types.ESTIMATEOPTIONS.toString(), "related_uuid", s.estimate, "property_uuid", s.property,
                "createdondatetime", CrmSeed.date("2024-05-02 09:00:00"), "shouldProcess", true);   // listed second
        String todo = EstimateSeed.doc(Types.ESTIMATETODOS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "property_uuid", s.property, "todotypeid", 1, "descriptionText", "Fit sink", "tododisplaystatus", 0,
                "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        EstimateSeed.doc(Types.ESTIMATEBUDGETCOSTS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "property_uuid", s.property, "todo_uuid", todo, "quantity", 3.0, "unitcost", 90.0, "unitprice", 135.0, "vatrate", 0.0,
                "descriptionText", "Fit sink", "position", 1);
        EstimatesListHostActivity estimate = fillInEstimate(s);
        ListView options = optionsList(estimate, estimate.findViewById(R.id.generic_listview), 2);
        click(options, 0);
        Intent opened = shadowOf(estimate).getNextStartedActivity();
        assertEquals(s.option, opened.getStringExtra("estimate_options_uuid"));
        EstimatesListHostActivity activity = Robolectric.buildActivity(EstimatesListHostActivity.class, opened).setup().get();
        ListView steps = activity.findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() > 3, 4000));
        assertEquals("£270.0", value(steps, 2));   // 3 x 90
        assertEquals("£405.0", value(steps, 3));   // 3 x 135

        Screens.tap(row(steps, 0));   // Body, saved as it stands
        IntroductionBodyAddEditFrgment body = Screens.dialog(activity, IntroductionBodyAddEditFrgment.class);
        assertNotNull(body);
        Screens.pause(500);
        Screens.tap(body.getView().findViewById(R.id.dialogtoolbar).findViewById(R.id.save));
        Screens.pause(1500);
        assertEquals("£270.0", value(steps, 2));
        assertEquals("£405.0", value(steps, 3));
    }

    /** The customer's Ongoing work card opens this screen with only the customer: it does not stay loading. */
    @Test
    public void theCustomersOngoingWorkCardDoesNotLeaveTheScreenLoading() throws Exception {
        Screens.forgetEarlierSubscribers();
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivity customer = CustomerTabsActivityTest.open();
        Screens.tap(customer.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.onGoingWorkCardView));
        Intent next = shadowOf(customer).getNextStartedActivity();
        EstimatesListHostActivity activity = Robolectric.buildActivity(EstimatesListHostActivity.class, next).setup().get();
        Screens.pause(500);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_linear).getVisibility());
    }

    /** Clone, touched in the steps' floating menu. */
    private static void touchClone(FragmentActivity activity) {
        Screens.tap(activity.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
        Screens.pause(400);
        Screens.tap(activity.findViewById(R.id.cloneOptionButton));
    }

    /** The options list, opened from the steps' Options row once it lists the given number of options. */
    private static ListView optionsList(FragmentActivity activity, ListView steps, int count) throws Exception {
        click(steps, 1);
        assertTrue(Screens.waitFor(() -> find(activity, OptionsListFragment.class) != null, 3000));
        ListView options = find(activity, OptionsListFragment.class).getView().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == count, 3000));
        return options;
    }

    /** The first cost line of the budget cost form. */
    private static BudgetCostAddEditWidget widget(View view) {
        if (view instanceof BudgetCostAddEditWidget) return (BudgetCostAddEditWidget) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                BudgetCostAddEditWidget found = widget(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String value(ListView steps, int position) {
        return ((TextView) row(steps, position).findViewById(R.id.text3)).getText().toString();
    }

    /** Toast.makeText as on a device: Robolectric's never sets the view, the platform's does up to target 29 (Q). */
    @Implements(Toast.class)
    public static class PlatformToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            if (context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.Q) {
                TextView view = new TextView(context);
                view.setText(text);
                toast.setView(view);
            }
            return toast;
        }
    }

    /**
     * Signed in with every step up to Accept or reject and the todos module on: a one-option estimate whose one todo,
     * Fit sink, has one cost of {@code quantity} x {@code unitCost}, priced at {@code unitPrice}.
     */
    private static EstimateSeed estimateWithOneCost(double quantity, double unitCost, double unitPrice) throws Exception {
        EstimateSeed.login(2, "Estimatedetails", Types.ESTIMATETODOS.toString(), Types.ESTIMATEBUDGETCOSTS.toString(),
                "Estimatesendtocustomer", "Estimateacceptreject");
        EstimateSeed.todosModule(true);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        String todo = EstimateSeed.doc(Types.ESTIMATETODOS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "property_uuid", s.property, "todotypeid", 1, "descriptionText", "Fit sink", "tododisplaystatus", 0,
                "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        EstimateSeed.doc(Types.ESTIMATEBUDGETCOSTS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "property_uuid", s.property, "todo_uuid", todo, "quantity", quantity, "unitcost", unitCost, "unitprice", unitPrice,
                "vatrate", 0.0, "descriptionText", "Fit sink", "position", 1);
        return s;
    }

    /** The option's invoice schedule: one stage, on completion, of {@code payment}; returns the stage's uuid. */
    private static String completionStage(EstimateSeed s, double payment) throws Exception {
        return EstimateSeed.doc(Types.ESTIMATEINVOICESCHEDULE.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "stage", RuntimeEnvironment.getApplication().getString(R.string.completion), "payment", payment, "position", 1,
                "monthaftercompletion", 0);
    }

    /** The steps list as the estimate visit's Fill in estimate opens it. */
    private static EstimatesListHostActivity fillInEstimate(EstimateSeed s) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EstimatesListHostActivity.class);
        intent.putExtra("estimate_event_uuid", EstimateSeed.doc(Types.DIARY.toString(), "related_uuid", s.estimate, "property_uuid", s.property));
        return Robolectric.buildActivity(EstimatesListHostActivity.class, intent).setup().get();
    }

    /** The steps of the estimate's option opened from its options list, once more than {@code rows} are listed and taps count. */
    private static EstimatesListHostActivity openOption(EstimateSeed s, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EstimatesListHostActivity.class);
        intent.putExtra("estimate_options_uuid", s.option);
        intent.putExtra("related_uuid", s.estimate);
        intent.putExtra("OptionsListFragment", true);
        intent.putExtra("property_uuid", s.property);
        intent.putExtra("position", 1);
        EstimatesListHostActivity activity = Robolectric.buildActivity(EstimatesListHostActivity.class, intent).setup().get();
        ListView steps = activity.findViewById(R.id.generic_listview);
        Screens.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() > rows, 4000);
        // taps closer than a second apart are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static void click(ListView steps, int position) {
        Screens.tap(row(steps, position));
        Screens.pause(300);
    }

    /** The step row, shown where the list is scrolled to it once the list has settled (taps a second apart count). */
    private static View row(ListView steps, int position) {
        Screens.pause(1500);
        return com.alnodor.v4.Diary.Fragments.UserListFragmentTest.shownRow(steps, position);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return type.cast(child);
            }
        }
        return null;
    }
}
