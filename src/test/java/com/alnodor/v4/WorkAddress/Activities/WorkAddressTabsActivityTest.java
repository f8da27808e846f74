/*
 * Opens the work address hub in two ways and checks what it shows. openHub starts from a seeded
 * customer's tab screen and clicks the first work address in its list. It then builds the hub from
 * the recorded intent and returns once the details fragment in the container shows the address and
 * the owning customer; the details test reuses it. The estimate tests build the hub directly from
 * an intent naming an estimate and its option, then open the bottom sheet of tabs. They read the
 * grid's visible rows through counter and shownTabs.
 */
package com.alnodor.v4.WorkAddress.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressListFragmentTest;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J023: a work address opened from the customer's list shows its hub with the details tab for that address. */
@RunWith(RobolectricTestRunner.class)
public class WorkAddressTabsActivityTest {

    /** Opens wa-1 from cust-h's work addresses tab; returns the hub once its details tab shows the address. */
    public static WorkAddressTabsActivity openHub() throws Exception {
        // The seeds must already be in place, because callers run the customer and work address
        // seeds before this.
        CustomerTabsActivity customer = CustomerTabsActivityTest.open();
        ListView list = WorkAddressListFragmentTest.openList(customer, 1);
        // Clicks the first row; the started intent is then taken from the customer activity rather
        // than launched.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(customer).getNextStartedActivity();
        assertNotNull(next);

        WorkAddressTabsActivity hub = Robolectric.buildActivity(WorkAddressTabsActivity.class, next).setup().get();
        Fragment[] shown = new Fragment[1];
        // Both the address line and the customer name must be filled before the hub is returned,
        // so callers can read either at once.
        Screens.waitFor(() -> {
            shown[0] = hub.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown[0] instanceof WorkAddressViewFragment && shown[0].getView() != null
                    && "5 Mill Road".equals(((TextView) shown[0].getView().findViewById(R.id.workaddress_address1)).getText().toString())
                    && "Alex Smith".equals(((TextView) shown[0].getView().findViewById(R.id.customer_name)).getText().toString());
        }, 20000);
        return hub;
    }

    @Test
    public void hubShowsTheWorkAddress() throws Exception {
        // Seeding comes before openHub, which does no seeding of its own.
        CustomerTabsActivityTest.seedHomeOwner();
        WorkAddressListFragmentTest.seedWorkAddress();
        WorkAddressTabsActivity hub = openHub();
        Fragment[] shown = {hub.getSupportFragmentManager().findFragmentById(R.id.container)};
        assertTrue(String.valueOf(shown[0]), shown[0] instanceof WorkAddressViewFragment);
        assertEquals("the customer owning the work address", "Alex Smith",
                ((TextView) shown[0].getView().findViewById(R.id.customer_name)).getText().toString());
        assertEquals("5 Mill Road", ((TextView) shown[0].getView().findViewById(R.id.workaddress_address1)).getText().toString());
    }

    /** An estimate's tab sheet offers the office tasks the user may read, and no notes tab when he may not read estimate notes. */
    @Test
    public void anEstimatesTabsLeaveOutTheNotesTheUserMayNotRead() throws Exception {
        Screens.forgetEarlierSubscribers();
        // Signs in user 1 with the office-task type as the only type passed, then seeds an
        // estimate with an option.
        EstimateSeed.login(1, Types.OFFICETASKS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        WorkAddressTabsActivity hub = openTabSheet(s);
        RecyclerView grid = hub.findViewById(R.id.list);
        String officeTasks = hub.getString(R.string.tab_office_task);
        // The result of waitFor is asserted, and the failure message lists the tab names shown at
        // that moment.
        assertTrue(shownTabs(grid).toString(), Screens.waitFor(() -> shownTabs(grid).contains(officeTasks), 5000));
        // Checked only after the office-task tab has appeared, so the grid is already filled when
        // the notes tab is looked for.
        assertFalse(shownTabs(grid).toString(), shownTabs(grid).contains(hub.getString(R.string.tab_notes)));
    }

    /** An estimate without items yet: an office task added later is counted on its tab. */
    @Test
    public void anEstimatesTabCountsItemsAddedAfterItOpened() throws Exception {
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(1, Types.OFFICETASKS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        WorkAddressTabsActivity hub = openTabSheet(s);
        RecyclerView grid = hub.findViewById(R.id.list);
        String officeTasks = hub.getString(R.string.tab_office_task);
        // With no office tasks, the counter text is empty rather than 0. counter returns null
        // until the tab shows, and null never equals the empty string.
        assertTrue(Screens.waitFor(() -> "".equals(counter(grid, officeTasks)), 5000));

        // The office task is linked to the estimate by related_uuid and marked not deleted, while
        // the hub is already open.
        EstimateSeed.doc(Types.OFFICETASKS.toString(), "related_uuid", s.estimate, "deleted", false, "descriptionText", "Order the worktops");
        // The count reaching 1 without reopening shows that the tab counts update from the
        // database after the hub has opened.
        assertTrue("office task count: " + counter(grid, officeTasks), Screens.waitFor(() -> "1".equals(counter(grid, officeTasks)), 5000));
    }

    /** Opens the hub of the estimate's option and its slide-up sheet of tabs. */
    private static WorkAddressTabsActivity openTabSheet(EstimateSeed s) {
        // The intent names the estimate under the JOBS key and the property under the CUSTOMERS
        // key. The option is named both by uuid and with the ESTIMATEOPTIONS extra.
        WorkAddressTabsActivity hub = Robolectric.buildActivity(WorkAddressTabsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkAddressTabsActivity.class)
                        .putExtra("type", Types.ESTIMATE.toString()).putExtra(Types.JOBS.toString(), s.estimate)
                        .putExtra("estimate_options_uuid", s.option).putExtra(Types.ESTIMATEOPTIONS.toString(), 1)
                        .putExtra(Types.CUSTOMERS.toString(), s.property)).setup().get();
        // The bottom sheet view must exist before it can be tapped to show the grid of tabs.
        assertTrue(Screens.waitFor(() -> hub.findViewById(R.id.design_bottom_shee) != null, 5000));
        Screens.tap(hub.findViewById(R.id.design_bottom_shee));
        return hub;
    }

    /** The counter the grid shows on the tab of that name, or null when no such tab shows. */
    private static String counter(RecyclerView grid, String name) {
        // Only laid-out children are walked, and hidden rows are skipped; the first visible row
        // whose text matches the name gives its counter text.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (row.isShown() && name.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.counter)).getText().toString();
            }
        }
        return null;
    }

    /** The names of the tabs the grid shows. */
    private static List<String> shownTabs(RecyclerView grid) {
        // Collects the text of each visible row, in the grid's child order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (row.isShown()) names.add(((TextView) row.findViewById(R.id.text)).getText().toString());
        }
        return names;
    }
}
