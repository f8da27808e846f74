/*
 * Covers the branches tab for customers and suppliers. The tests add a branch from the form,
 * refuse to delete a branch that a contact points at, show a branch that has no first address
 * line, and pick up a branch written after the screen is paused and resumed. openBranches switches
 * the customer screen to the tab and waits until the list fragment in R.id.container has enough
 * rows and its progress wheel is gone. Branches are CUSTOMERBRANCHES or SUPPLIERBRANCHES documents
 * tied to their owner by related_uuid.
 */
package com.alnodor.v4.common.Branches.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.common.Branches.Model.BranchDetailsItem;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;

import java.util.Iterator;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J028: "+" on the customer's branches tab adds a branch; it is stored under the customer and listed. */
@RunWith(RobolectricTestRunner.class)
public class BranchesListFragmentTest {

    private static ListView openBranches(CustomerTabsActivity activity, int rows) {
        // The tab is chosen by its label string.
        activity.onTabClick(activity.getString(R.string.tab_branches));
        ListView[] list = new ListView[1];
        Screens.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (!(f instanceof BranchesListFragment) || f.getView() == null) return false;
            list[0] = f.getView().findViewById(R.id.generic_listview);
            // rows can show before the load ends; a row taps only once the progress wheel is gone
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() >= rows
                    && f.getView().findViewById(R.id.progresswheel).getVisibility() == View.GONE;
        }, 5000);
        // Null only if the branches fragment never appeared with a view within the 5 s wait.
        return list[0];
    }

    @Test
    public void addedBranchIsStoredAndListed() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        // Zero rows, so an empty, fully loaded list ends the wait.
        openBranches(activity, 0);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Screens.tap(list.getView().findViewById(R.id.add));
        BranchesAddEditFragment form = Screens.dialog(activity, BranchesAddEditFragment.class);
        assertNotNull("the branch form opens", form);

        ((EditText) form.getView().findViewById(R.id.branchNameValue)).setText("North depot");
        ((EditText) form.getView().findViewById(R.id.formaddressLine1)).setText("4 Ring Road");
        ((EditText) form.getView().findViewById(R.id.postcodeValue)).setText("LS7 1AA");
        ((Toolbar) form.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(500);

        // Stays null unless some document has that branch name; if several do, the last one
        // scanned wins.
        Map<String, Object> stored = null;
        // Every document in the database is scanned, since the branch's uuid is not known to the
        // test.
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            // Rows without a document are skipped.
            if (d != null && "North depot".equals(d.getProperty("branchname"))) stored = d.getProperties();
        }
        assertNotNull("the branch is stored", stored);
        assertEquals(Types.CUSTOMERBRANCHES.toString(), stored.get("type"));
        // The branch is tied to the customer through related_uuid.
        assertEquals("cust-h", stored.get("related_uuid"));
        assertEquals("4 Ring Road", stored.get("addressline1"));

        ListView rows = openBranches(activity, 1);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("North depot", ((BranchDetailsItem) rows.getAdapter().getItem(0)).getBranchname());
    }

    @Test
    public void aBranchWithLinkedContactsIsNotDeleted() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CrmSeed.seed("uuid", "br-1", "type", Types.CUSTOMERBRANCHES.toString(), "related_uuid", "cust-h",
                "branchname", "North depot", "addressline1", "4 Ring Road", "createdondatetime", CustomerTabsActivityTest.created());
        // The contact points at the branch through branchoffice_uuid br-1, and that link is what
        // must block the delete.
        CrmSeed.seed("uuid", "con-b", "type", "Contacts", "related_uuid", "cust-h", "branchoffice_uuid", "br-1",
                "name", "Dee", "surname", "Park", "createdondatetime", CustomerTabsActivityTest.created());
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ListView rows = openBranches(activity, 1);
        shadowOf(rows).performItemClick(0);
        BranchDetailsFragment details = Screens.dialog(activity, BranchDetailsFragment.class);
        assertNotNull("the branch opens", details);
        ((Toolbar) details.getView().findViewById(R.id.dialogtoolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
        // The details dialog's edit item opens the same form that is used for adding.
        BranchesAddEditFragment form = Screens.dialog(activity, BranchesAddEditFragment.class);
        assertNotNull("the branch edit form opens", form);

        ((Toolbar) form.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete, 0);
        Screens.pause(300);
        // The refusal shows up as a toast with the error_branchoffice_delete text.
        assertEquals(activity.getString(R.string.error_branchoffice_delete), ShadowToast.getTextOfLatestToast());
        assertNotNull(App.getDatabase().getExistingDocument("br-1"));
        // assertNotEquals(true, ...) passes when the deleted flag is absent or false, so only a
        // branch flagged deleted fails.
        assertNotEquals(true, App.getDatabase().getExistingDocument("br-1").getProperty("deleted"));
    }

    @Test
    public void branchWithoutFirstAddressLineShowsItsAddress() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        // No addressline1, so only town and postcode are available to show.
        CrmSeed.seed("uuid", "br-3", "type", Types.CUSTOMERBRANCHES.toString(), "related_uuid", "cust-h",
                "branchname", "East depot", "town", "Leeds", "postcode", "LS7 1AA", "createdondatetime", CustomerTabsActivityTest.created());
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ListView rows = openBranches(activity, 1);
        // Waits for the row view itself, since its text is read below.
        Screens.waitFor(() -> rows.getChildCount() == 1, 2000);
        // In the list the remaining parts are joined with ", ".
        assertEquals("Leeds, LS7 1AA", ((TextView) rows.getChildAt(0).findViewById(R.id.text2)).getText().toString());
    }

    @Test
    public void branchWithoutFirstAddressLineOpensWithItsAddress() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CrmSeed.seed("uuid", "br-4", "type", Types.CUSTOMERBRANCHES.toString(), "related_uuid", "cust-h",
                "branchname", "West depot", "town", "Leeds", "postcode", "LS7 1AA", "createdondatetime", CustomerTabsActivityTest.created());
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ListView rows = openBranches(activity, 1);
        Screens.waitFor(() -> rows.getChildCount() == 1, 2000);
        Screens.tap(rows.getChildAt(0));
        BranchDetailsFragment details = Screens.dialog(activity, BranchDetailsFragment.class);
        assertNotNull("the branch opens", details);
        // In the details view the same parts are joined with a newline instead.
        assertEquals("Leeds\nLS7 1AA", ((TextView) details.getView().findViewById(R.id.addressValue)).getText().toString());
    }

    @Test
    public void branchAddedAfterComingBackIsListed() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CrmSeed.seed("uuid", "sup-b", "type", Types.SUPPLIERS.toString(), "name", "Pipe Supplies Ltd",
                "addressline1", "1 Trade Park", "postcode", "LS9 8AA", "createdondatetime", CustomerTabsActivityTest.created());
        // Opens the supplier screen for sup-b as a local supplier.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuppliersTabActivity.class)
                .putExtra("uuid", "sup-b").putExtra("islocalsupplier", true);
        ActivityController<SuppliersTabActivity> controller = Robolectric.buildActivity(SuppliersTabActivity.class, intent).setup();
        SuppliersTabActivity tabs = controller.get();
        ViewPager pager = tabs.findViewById(R.id.pager);
        BranchesListFragment[] list = new BranchesListFragment[1];
        // The tab's position is not fixed, so each page is made current in turn and the fragments
        // are polled for up to 500 ms until a BranchesListFragment with a view shows up.
        for (int i = 0; i < pager.getAdapter().getCount() && list[0] == null; i++) {
            pager.setCurrentItem(i, false);
            Screens.waitFor(() -> {
                for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                    if (f instanceof BranchesListFragment && f.getView() != null) list[0] = (BranchesListFragment) f;
                }
                return list[0] != null;
            }, 500);
        }
        assertNotNull("the branches tab opens", list[0]);
        ListView rows = list[0].getView().findViewById(R.id.generic_listview);
        Screens.pause(500);

        // the user switches to another app and comes back
        controller.pause().stop();
        // Restart then resume completes the return trip; the branch is written only afterwards, so
        // the list must react to changes made after coming back.
        controller.restart().resume();
        Screens.pause(300);
        // The branch is seeded for supplier sup-b with the supplier branch type.
        CrmSeed.seed("uuid", "br-2", "type", Types.SUPPLIERBRANCHES.toString(), "related_uuid", "sup-b",
                "branchname", "South depot", "addressline1", "9 Mill Lane", "createdondatetime", CustomerTabsActivityTest.created());

        // The wait allows up to 3 s for the new row, and the assertion then reports the count if
        // it never came.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 1, 3000);
        assertEquals("the branch added after coming back is listed", 1, rows.getAdapter().getCount());
    }
}
