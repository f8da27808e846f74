package com.alnodor.v4.Property.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.contacts.Fragments.ContactsListFragment;
import com.alnodor.v4.common.contacts.model.ContactDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J024: a parent property opens in its tabs (property, contacts, notes, ...); the contacts tab lists the property's contact. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTabsActivityTest {

    @Test
    public void propertyTabsShowItsContacts() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyTabsActivity.class).putExtra("uuid", "cust-h");
        PropertyTabsActivity activity = Robolectric.buildActivity(PropertyTabsActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.tab_contacts), pager.getAdapter().getPageTitle(1).toString());

        pager.setCurrentItem(1);
        ListView[] list = new ListView[1];
        Screens.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactsListFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.generic_listview);
                    return list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
                }
            }
            return false;
        }, 5000);
        assertNotNull(list[0]);
        assertEquals(1, list[0].getAdapter().getCount());
        assertEquals("Alex Smith", ((ContactDetails) list[0].getAdapter().getItem(0)).getName());
    }
}
