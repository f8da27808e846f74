package com.alnodor.v4.common.contacts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.common.ncontacts.NContactDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J025: the customer's "Contacts" tab lists its contacts; a row opens the contact's view. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListFragmentTest {

    /** Opens the contacts tab of the customer shown and waits until it lists the given number of rows. */
    public static ListView openContacts(CustomerTabsActivity activity, int rows) {
        activity.onTabClick(activity.getString(R.string.tab_contacts));
        ListView[] list = new ListView[1];
        Screens.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (!(f instanceof ContactsListFragment) || f.getView() == null) return false;
            list[0] = f.getView().findViewById(R.id.generic_listview);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() >= rows;
        }, 5000);
        return list[0];
    }

    @Test
    public void contactsAreListedAndOpen() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CrmSeed.seed("uuid", "con-k", "type", "Contacts", "related_uuid", "cust-h", "maincontact", 0,
                "name", "Kim", "surname", "Gray", "createdondatetime", CustomerTabsActivityTest.created());
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ListView list = openContacts(activity, 2);

        assertNotNull(list);
        assertEquals(2, list.getAdapter().getCount());
        int kim = -1;
        for (int i = 0; i < 2; i++) {
            if ("con-k".equals(((ContactDetails) list.getAdapter().getItem(i)).getUuid())) kim = i;
        }
        assertEquals("Kim Gray", ((ContactDetails) list.getAdapter().getItem(kim)).getName());

        shadowOf(list).performItemClick(kim);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NContactDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("con-k", next.getStringExtra("uuid"));
        assertEquals("cust-h", next.getStringExtra("related_uuid"));
    }
}
