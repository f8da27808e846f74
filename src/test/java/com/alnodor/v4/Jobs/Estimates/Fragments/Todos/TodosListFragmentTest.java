package com.alnodor.v4.Jobs.Estimates.Fragments.Todos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Model.TodosDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.TestServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J053: a general todo added from an option's todo list is stored, costed as labour and listed. */
@RunWith(RobolectricTestRunner.class)
public class TodosListFragmentTest {

    /** Adds the general todo "Replace the sink tap" from the option's todo list; returns the list. */
    private static TodosListFragment addTodo(AppCompatActivity activity, EstimateSeed s) throws Exception {
        // Exactly one invoice item category is seeded, named with the labour string. The wait
        // after the type choice expects the form's categoryUuids to hold exactly one entry, so
        // seeding another category here would stall that wait.
        EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText", activity.getString(R.string.labour));

        // The list gets the seeded estimate, option and property uuids plus an empty last
        // argument, and is shown as a dialog fragment tagged "list".
        TodosListFragment list = TodosListFragment.newInstance(s.estimate, s.option, s.property, "");
        list.show(activity.getSupportFragmentManager(), "list");
        // addtodosButton is only assigned once the dialog's view is built, so tapping it before
        // this wait could meet null.
        Screens.waitFor(() -> list.addtodosButton != null, 3000);
        // taps closer than a second apart (or to the clock's start) are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.tap(list.addtodosButton);
        // addDialog scans the fragment manager, so the wait covers both the form being added and
        // its type spinner being bound. The form is fetched once more after the wait for use
        // below.
        Screens.waitFor(() -> addDialog(activity) != null && addDialog(activity).spinnerTypeView != null, 3000);
        TodosAddFragment add = addDialog(activity);

        add.spinnerTypeView.setSelection(1);
        Screens.waitFor(() -> add.categoryUuids != null && add.categoryUuids.size() == 1, 3000);
        // The padding spaces are deliberate: the first test asserts the description is stored
        // without them.
        add.mDescription.setText(" Replace the sink tap ");
        // An install time of 2 is what the first test later reads back as the labour cost's
        // quantity of 2.0.
        add.mInstalltime.setText("2");
        add.mQuantity.setText("1");
        // Save is fired through the toolbar menu's action. The poll swallows query exceptions so
        // that a read overlapping the write just retries. Its result is not asserted, so a timeout
        // only shows up in the caller's assertions.
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> {
            try {
                return EstimateSeed.ofType(Types.ESTIMATEBUDGETCOSTS, "estimateoption_uuid", s.option).size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        return list;
    }

    @Test
    public void addedTodoIsStoredWithItsLabourCostAndListed() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATETODOS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        TodosListFragment list = addTodo(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), s);

        List<Map<String, Object>> todos = EstimateSeed.ofType(Types.ESTIMATETODOS, "estimateoption_uuid", s.option);
        assertEquals(1, todos.size());
        assertEquals("Replace the sink tap", todos.get(0).get("descriptionText"));
        assertEquals(1, ((Number) todos.get(0).get("todotypeid")).intValue());
        List<Map<String, Object>> costs = EstimateSeed.ofType(Types.ESTIMATEBUDGETCOSTS, "estimateoption_uuid", s.option);
        assertEquals(1, costs.size());
        // The single budget cost for the option is the labour cost, and its quantity carries the
        // install time 2 typed on the form.
        assertEquals(2.0, ((Number) costs.get(0).get("quantity")).doubleValue(), 0.001);

        // The adapter is filled asynchronously after the save, so its count is awaited before item
        // 0 is read.
        Screens.waitFor(() -> list.todoslistView.getAdapter().getCount() == 1, 3000);
        assertEquals("Replace the sink tap", ((TodosDetails) list.todoslistView.getAdapter().getItem(0)).getDescription());
    }

    /** J053: a todo's type changed on its edit form is stored, and the list names it as the form did. */
    @Test
    public void aTodosTypeIsChangedOnEdit() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATETODOS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TodosListFragment list = addTodo(activity, s);
        // Row views exist only after the list lays out, and the row tap below needs child 0.
        Screens.waitFor(() -> list.todoslistView.getChildCount() == 1, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a second after the add tap
        Screens.tap(list.todoslistView.getChildAt(0));
        // Screens.dialog hands back the shown fragment of that class. Details opens first, then
        // its toolbar's edit action opens the edit form.
        TodosDetailsFragment details = Screens.dialog(activity, TodosDetailsFragment.class);
        Screens.tap(details.dialogtoolbarView.findViewById(R.id.edit));
        TodosEditFragment edit = Screens.dialog(activity, TodosEditFragment.class);
        Screens.pick(edit.spinnerTypeView, "Photo");
        edit.mDescription.setText("Check the sink tap");
        edit.mInstalltime.setText("1");
        Screens.tap(edit.dialogtoolbarView.findViewById(R.id.save));
        // the todo of the new type takes the place of the old one
        Screens.waitFor(() -> list.todoslistView.getAdapter().getCount() == 1
                && ((TodosDetails) list.todoslistView.getAdapter().getItem(0)).getTypePosition() == 2, 3000);
        // The item is fetched again after the wait, so these assertions read the same adapter
        // state that met the condition.
        TodosDetails shown = (TodosDetails) list.todoslistView.getAdapter().getItem(0);
        assertEquals(2, shown.getTypePosition());
        assertEquals("Check the sink tap", shown.getDescription());
        Screens.waitFor(() -> list.todoslistView.getChildCount() == 1, 3000);
        // The row title holds the type label followed by ": ".
        assertEquals("Photo: ", ((TextView) list.todoslistView.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(2, ((Number) CrmSeed.find(Types.ESTIMATETODOS.toString(), "uuid", shown.getUuid()).get("todotypeid")).intValue());
    }

    /** J053: an Install todo picks a part the sync brought from the company, saves with it, shows its labelled install time and quantity, and reopens on it. */
    @Test
    public void anInstallTodoPicksASyncedPartAndReopensOnIt() throws Exception {
        String valve = "p0000001-0000-4000-8000-100100000001";   // a part of the server stand-in's seed
        // The company server is started before replication, and the finally block stops it
        // whatever the assertions do.
        server.CompanyServer server = TestServer.startForSync();
        try {
            // Client-specific replication copies the server's documents in. The test waits up to
            // 30 s for the part's document to exist locally before it logs in and seeds.
            new ReplicationMethods(RuntimeEnvironment.getApplication()).startClientSpecificReplication();
            assertTrue(Screens.waitFor(() -> App.getDatabase().getExistingDocument(valve) != null, 30000));
            EstimateSeed.login(1, Types.ESTIMATETODOS.toString());
            EstimateSeed s = EstimateSeed.estimateWithOption();
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // The list is only created here; installForm shows it.
            TodosListFragment list = TodosListFragment.newInstance(s.estimate, s.option, s.property, "");
            TodosAddFragment add = installForm(activity, list);
            Screens.pick(add.todotypeSpinner, "Boiler pressure relief valve 15mm");
            Screens.tap(add.dialogtoolbarView.findViewById(R.id.save));
            assertTrue(Screens.waitFor(() -> list.todoslistView.getChildCount() == 1, 5000));
            Map<String, Object> todo = EstimateSeed.ofType(Types.ESTIMATETODOS, "estimateoption_uuid", s.option).get(0);
            assertEquals(valve, todo.get("part_uuid"));
            assertEquals(0.25, ((Number) todo.get("installtime")).doubleValue(), 0.001);   // the part's install time

            // A second of clock separates the row tap from the add tap made in installForm.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Screens.tap(list.todoslistView.getChildAt(0));
            TodosDetailsFragment details = Screens.dialog(activity, TodosDetailsFragment.class);
            // each value under its label (they showed as bare numbers)
            assertTrue(details.installtimeValue.isShown() && Screens.labelled(details.installtimeValue, "Install time"));
            assertTrue(details.quantityValue.isShown() && Screens.labelled(details.quantityValue, "Quantity"));
            Screens.tap(details.dialogtoolbarView.findViewById(R.id.edit));
            TodosEditFragment edit = Screens.dialog(activity, TodosEditFragment.class);
            // The edit form fills its part list after it opens, so the test waits for the
            // selection to land on the saved part.
            assertTrue(Screens.waitFor(() -> "Boiler pressure relief valve 15mm".equals(edit.todotypeSpinner.getSelectedItem()), 5000));
        } finally {
            TestServer.stop(server);
        }
    }

    /** An Install todo for a part costed 80 with markup 20: its labour cost, listed after the part's, is not priced as the part. */
    @Test
    public void anInstallTodosLabourCostIsNotPricedAsItsPart() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATETODOS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        addPartTodo(activity, s);

        // From a cost of 80 and a markup of 20, the Part category's cost is priced at 100.
        assertEquals(100.0, ((Number) cost(activity, R.string.part).get("unitprice")).doubleValue(), 0.001);
        Map<String, Object> labour = cost(activity, R.string.labour);
        // The labour cost takes the part's install time of 0.5 as its quantity. Its unit price of
        // 0 and its profit of "0" (stored as a string) show that labour is not given the part's
        // price.
        assertEquals(0.5, ((Number) labour.get("quantity")).doubleValue(), 0.001);
        assertEquals(0.0, ((Number) labour.get("unitprice")).doubleValue(), 0.001);
        assertEquals("0", labour.get("profit"));
    }

    /** The quantity of an Install todo changed on its edit form reaches its part's cost. */
    @Test
    public void anInstallTodosNewQuantityReachesItsPartCost() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATETODOS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // addPartTodo returns once the list shows one row, which the row tap below relies on.
        TodosListFragment list = addPartTodo(activity, s);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.tap(list.todoslistView.getChildAt(0));
        TodosDetailsFragment details = Screens.dialog(activity, TodosDetailsFragment.class);
        Screens.tap(details.dialogtoolbarView.findViewById(R.id.edit));
        TodosEditFragment edit = Screens.dialog(activity, TodosEditFragment.class);
        // The part spinner fills after the edit form opens, so its selection is awaited before the
        // quantity is changed.
        assertTrue(Screens.waitFor(() -> "Radiator valve".equals(edit.todotypeSpinner.getSelectedItem()), 5000));
        // The quantity is changed with key-level edits (one character rubbed out, then "3" typed)
        // rather than setText.
        Screens.rubOut(edit.mQuantity, 1);
        Screens.typeKeys(edit.mQuantity, "3");
        Screens.tap(edit.dialogtoolbarView.findViewById(R.id.save));

        assertEquals("3", EstimateSeed.ofType(Types.ESTIMATETODOS, "estimateoption_uuid", s.option).get(0).get("quantity"));
        assertEquals(3.0, ((Number) cost(activity, R.string.part).get("quantity")).doubleValue(), 0.001);
    }

    /**
     * Adds, from the option's todo list, an Install todo for the part "Radiator valve" (cost 80, markup 20, install
     * time 0.5) to an option costed as Part, then Labour; returns the list once it shows the todo.
     */
    private static TodosListFragment addPartTodo(AppCompatActivity activity, EstimateSeed s) throws Exception {
        // Part takes order 1 and Labour order 2, the order in which the helper's Javadoc says the
        // option is costed.
        EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 1, "descriptionText", activity.getString(R.string.part));
        EstimateSeed.doc(Types.INVOICE_ITEM_CATEGORIES.toString(), "order", 2, "descriptionText", activity.getString(R.string.labour));
        // installtime and vat are stored as strings, while price and markup are numbers.
        EstimateSeed.doc(Types.PARTSANDPRICES.toString(), "descriptionText", "Radiator valve", "price", 80, "markup", 20,
                "installtime", "0.5", "vat", "20.00");
        TodosListFragment list = TodosListFragment.newInstance(s.estimate, s.option, s.property, "");
        TodosAddFragment add = installForm(activity, list);
        // The description is typed before the part is picked.
        Screens.typeKeys(add.mDescription, "Fit the valve");
        Screens.pick(add.todotypeSpinner, "Radiator valve");
        Screens.tap(add.dialogtoolbarView.findViewById(R.id.save));
        // The wait is on laid-out rows rather than the adapter count, because callers tap child 0
        // next.
        assertTrue(Screens.waitFor(() -> list.todoslistView.getChildCount() == 1, 5000));
        return list;
    }

    /** Shows the option's todo list and opens its add form on the type Install, once the form has its parts; returns the form. */
    private static TodosAddFragment installForm(AppCompatActivity activity, TodosListFragment list) throws Exception {
        list.show(activity.getSupportFragmentManager(), "list");
        Screens.waitFor(() -> list.addtodosButton != null, 3000);
        // Two seconds of clock put the add tap clear of the list's one-second tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.tap(list.addtodosButton);
        TodosAddFragment add = Screens.dialog(activity, TodosAddFragment.class);
        Screens.pick(add.spinnerTypeView, "Install");
        // The parts list loads only after Install is chosen. The adapter's arrival marks that it
        // is ready.
        assertTrue(Screens.waitFor(() -> add.todotypeSpinner.getAdapter() != null, 5000));
        return add;
    }

    /** The stored budget cost of the category with that name. */
    private static Map<String, Object> cost(AppCompatActivity activity, int category) throws Exception {
        // The category is found by its display name, and the first budget cost on that category
        // uuid is returned. get(0) assumes at least one such cost exists.
        String uuid = (String) CrmSeed.find(Types.INVOICE_ITEM_CATEGORIES.toString(), "descriptionText", activity.getString(category)).get("uuid");
        return EstimateSeed.ofType(Types.ESTIMATEBUDGETCOSTS, "invoiceitemcategory_uuid", uuid).get(0);
    }

    private static TodosAddFragment addDialog(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TodosAddFragment) return (TodosAddFragment) f;
        }
        return null;
    }
}
