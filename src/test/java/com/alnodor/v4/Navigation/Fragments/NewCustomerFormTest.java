package com.alnodor.v4.Navigation.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J018: "New Home owner" in the drawer opens the new-customer form; saving stores customer + main contact and opens the customer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NewCustomerFormTest {

    private NavigationActivity activity;
    private NewCustomerForm form;

    private void openForm() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Screens.waitFor(() -> false, 300);
        activity.onDrawerItemSelected(activity.getString(R.string.new_) + " Home owner");
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewCustomerForm, 3000);
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(f), f instanceof NewCustomerForm);
        form = (NewCustomerForm) f;
        Screens.waitFor(() -> false, 300);
    }

    private void save() {
        Menu menu = new MenuBuilder(activity);
        form.onCreateOptionsMenu(menu, activity.getMenuInflater());
        menu.performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 300);
    }


    @Test
    public void savingStoresTheCustomerAndItsMainContact() throws Exception {
        openForm();
        ((EditText) form.getView().findViewById(R.id.firstNameValue)).setText("Sam");
        ((EditText) form.getView().findViewById(R.id.surnameValue)).setText("Lee");
        ((EditText) form.getView().findViewById(R.id.formaddressLine1)).setText("3 Park Lane");
        ((EditText) form.getView().findViewById(R.id.postcodeValue)).setText("LS1 2AB");
        save();

        Map<String, Object> customer = CrmSeed.find(Types.CUSTOMERS.toString(), "addressline1", "3 Park Lane");
        assertNotNull(customer);
        assertEquals("ctype-h", customer.get("customertype_uuid"));
        assertEquals("LS1 2AB", customer.get("postcode"));
        Map<String, Object> contact = CrmSeed.find(Types.CONTACTS.toString(), "surname", "Lee");
        assertNotNull(contact);
        assertEquals(customer.get("uuid"), contact.get("related_uuid"));
        assertEquals(1, contact.get("maincontact"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(customer.get("uuid"), next.getStringExtra("uuid"));
    }

    @Test
    public void aUserWhoMayNotAddCustomersKeepsTheDiary() throws Exception {
        CustomerTabsActivityTest.seedHomeOwnerGranting(Types.SUPPLIERS.toString());
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Screens.waitFor(() -> false, 300);
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        activity.onDrawerItemSelected(activity.getString(R.string.new_) + " Home owner");
        Screens.waitFor(() -> false, 500);
        Fragment after = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(after), !(after instanceof NewCustomerForm));
        assertEquals(before, after);
        assertEquals(activity.getString(R.string.user_permission_error),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surnameAndAddressAreRequired() throws Exception {
        openForm();
        ((EditText) form.getView().findViewById(R.id.firstNameValue)).setText("Sam");
        save();
        assertNull(CrmSeed.find(Types.CONTACTS.toString(), "name", "Sam"));
        assertNotNull(((EditText) form.getView().findViewById(R.id.surnameValue)).getError());
    }
}
