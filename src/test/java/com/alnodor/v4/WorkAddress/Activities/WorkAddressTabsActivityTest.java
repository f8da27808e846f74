package com.alnodor.v4.WorkAddress.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressListFragmentTest;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J023: a work address opened from the customer's list shows its hub with the details tab for that address. */
@RunWith(RobolectricTestRunner.class)
public class WorkAddressTabsActivityTest {

    /** Opens wa-1 from cust-h's work addresses tab; returns the hub once its details tab shows the address. */
    public static WorkAddressTabsActivity openHub() throws Exception {
        CustomerTabsActivity customer = CustomerTabsActivityTest.open();
        ListView list = WorkAddressListFragmentTest.openList(customer, 1);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(customer).getNextStartedActivity();
        assertNotNull(next);

        WorkAddressTabsActivity hub = Robolectric.buildActivity(WorkAddressTabsActivity.class, next).setup().get();
        Fragment[] shown = new Fragment[1];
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
        CustomerTabsActivityTest.seedHomeOwner();
        WorkAddressListFragmentTest.seedWorkAddress();
        WorkAddressTabsActivity hub = openHub();
        Fragment[] shown = {hub.getSupportFragmentManager().findFragmentById(R.id.container)};
        assertTrue(String.valueOf(shown[0]), shown[0] instanceof WorkAddressViewFragment);
        assertEquals("the customer owning the work address", "Alex Smith",
                ((TextView) shown[0].getView().findViewById(R.id.customer_name)).getText().toString());
        assertEquals("5 Mill Road", ((TextView) shown[0].getView().findViewById(R.id.workaddress_address1)).getText().toString());
    }
}
