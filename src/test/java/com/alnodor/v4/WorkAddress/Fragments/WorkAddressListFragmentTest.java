/*
 * Checks the customer's work-addresses tab and provides two helpers that other tests reuse.
 * seedWorkAddress writes a work address together with its main contact, and openList switches to
 * the tab and waits for its list. A work address is a Customers-type document whose
 * parentproperty_uuid names the owning customer. A row click must start WorkAddressTabsActivity
 * with the row's uuid, the parent customer and the row details as extras.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J021: the customer's "Work addresses" tab lists its work addresses; a row opens the work-address hub. */
@RunWith(RobolectricTestRunner.class)
public class WorkAddressListFragmentTest {

    /** Work address wa-1 of cust-h at 5 Mill Road, occupier Kim Lane, as the work-address form stores it. */
    public static void seedWorkAddress() throws Exception {
        // Type "Customers" plus parentproperty_uuid makes this a child property of cust-h; its
        // primary_contact_uuid and the contact's related_uuid point at each other.
        CrmSeed.seed("uuid", "wa-1", "type", "Customers", "parentproperty_uuid", "cust-h", "status", 1,
                "addressline1", "5 Mill Road", "town", "Leeds", "postcode", "LS2 7AA", "customer_name", "Kim Lane",
                "primary_contact_uuid", "con-wa", "createdondatetime", CustomerTabsActivityTest.created());
        CrmSeed.seed("uuid", "con-wa", "type", "Contacts", "related_uuid", "wa-1", "maincontact", 1,
                "name", "Kim", "surname", "Lane", "createdondatetime", CustomerTabsActivityTest.created());
    }

    /** Opens cust-h and its work addresses tab; returns the list once it has rows (or after the wait). */
    public static ListView openList(CustomerTabsActivity activity, int rows) {
        // onTabClick takes the tab's label string, so the tab is chosen by its shown title.
        activity.onTabClick(activity.getString(R.string.tab_workaddresses));
        ListView[] list = new ListView[1];
        Screens.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // Returning false keeps the wait going until the container holds the list fragment
            // with its view.
            if (!(f instanceof WorkAddressListFragment) || f.getView() == null) return false;
            list[0] = f.getView().findViewById(R.id.generic_listview);
            // With rows set to 0, any attached adapter ends the wait.
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() >= rows;
        }, 5000);
        // Null only if the list fragment never appeared with a view; otherwise it is the list,
        // even when fewer rows arrived before the timeout.
        return list[0];
    }

    @Test
    public void workAddressesAreListedAndOpen() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        seedWorkAddress();
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ListView list = openList(activity, 1);

        assertNotNull(list);
        assertEquals(1, list.getAdapter().getCount());
        // Adapter items are WorkAddressDetails models, not row views.
        WorkAddressDetails row = (WorkAddressDetails) list.getAdapter().getItem(0);
        assertEquals("wa-1", row.getworkaddressUuid());
        assertEquals("5 Mill Road", row.getAddress1());

        // Fires the list's item-click listener for position 0.
        shadowOf(list).performItemClick(0);
        // The started intent is only recorded, not run, so the test checks its target and extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WorkAddressTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wa-1", next.getStringExtra("uuid"));
        // The parent customer's uuid is stored under the key Types.CUSTOMERS.toString().
        assertEquals("cust-h", next.getStringExtra(Types.CUSTOMERS.toString()));
        assertTrue(next.hasExtra("WorkAddressDetails"));
    }

    /** A work address stored without a creation date is still listed. */
    @Test
    public void aWorkAddressWithoutACreationDateIsListed() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        // Same fields as seedWorkAddress but without createdondatetime and without a contact.
        CrmSeed.seed("uuid", "wa-2", "type", "Customers", "parentproperty_uuid", "cust-h", "status", 1,
                "addressline1", "7 Mill Road", "town", "Leeds", "postcode", "LS2 7AB", "customer_name", "Kim Lane");
        ListView list = openList(CustomerTabsActivityTest.open(), 1);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("7 Mill Road", ((WorkAddressDetails) list.getAdapter().getItem(0)).getAddress1());
    }
}
