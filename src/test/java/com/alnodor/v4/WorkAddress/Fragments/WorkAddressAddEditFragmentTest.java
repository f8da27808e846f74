/*
 * Runs three form journeys for work addresses under Robolectric and checks both the stored
 * documents and what the screens show. Each test seeds its data through helpers from neighbouring
 * test classes, then opens a screen and types into the real views. It saves from the toolbar and
 * waits, by a fixed pause or by polling, before reading documents back with CrmSeed.find or the
 * database. The shown helper polls the fragment manager for a fragment of a given type that
 * already has a view, and type writes text into one EditText under a root view. Two tests save
 * through the toolbar menu's performIdentifierAction, which runs the save item's menu action
 * directly.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.AddNewPropertyDialogFragment;
import com.alnodor.v4.Navigation.Fragments.NewCustomerForm;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkaddressDetailsActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkaddressDetailsActivityTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J022: "+" on the work addresses tab adds a work address with a new landlord; it is stored under the customer and listed. */
@RunWith(RobolectricTestRunner.class)
public class WorkAddressAddEditFragmentTest {

    /** The activity's fragment of the type once it has a view, or null after 3 s. */
    public static <T extends Fragment> T shown(CustomerTabsActivity activity, Class<T> type) {
        // One-element array so the lambda can record the match, since a captured local must be
        // effectively final.
        Object[] found = new Object[1];
        Screens.waitFor(() -> {
            // Every fragment is scanned on each poll, and the last matching one with a view wins
            // if there are several.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Requiring a view skips fragments that are added but not yet created, so callers
                // can use getView() straight away.
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        }, 3000);
        // type.cast(null) returns null, so a timeout gives null rather than an exception, and each
        // caller asserts it is not null.
        return type.cast(found[0]);
    }

    /**
     * Casts without checking, so the id must name an EditText inside root's tree; another view
     * type throws ClassCastException and a missing id throws NullPointerException.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }


    @Test
    public void workAddressWithNewLandlordIsStoredAndListed() throws Exception {
        // The parent uuid cust-h checked after the save is the customer that these seeds and
        // open() provide.
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        // Asking for zero rows ends the wait as soon as the empty list fragment has an adapter.
        WorkAddressListFragmentTest.openList(activity, 0);
        // The list fragment sits in R.id.container, the same place openList looked for it.
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Screens.tap(list.getView().findViewById(R.id.add));
        // The form is found by type among all the activity's fragments, not by container.
        WorkAddressAddEditFragment form = shown(activity, WorkAddressAddEditFragment.class);
        assertNotNull("the work address form opens", form);
        Screens.pause(300);

        // The new-landlord button opens a second form while the work-address form stays alive, so
        // its fields can still be filled after the landlord is saved.
        Screens.tap(form.getView().findViewById(R.id.newlandlord));
        LandlordAddEditFragment landlord = shown(activity, LandlordAddEditFragment.class);
        assertNotNull("the landlord form opens", landlord);
        Screens.pause(300);
        type(landlord.getView(), R.id.NameValue, "Pat");
        type(landlord.getView(), R.id.SurNameValue, "Grant");
        type(landlord.getView(), R.id.formaddressLine1, "9 Estate Office");
        ((Toolbar) landlord.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(500);
        // The landlord document is found by its first address line, and its uuid is expected on
        // the work address below.
        Map<String, Object> storedLandlord = CrmSeed.find(Types.LANDLORD.toString(), "addressline1", "9 Estate Office");
        assertNotNull("the landlord is stored", storedLandlord);

        // This is back on the work-address form, whose view survived the landlord form; the name
        // fields end up in the occupier contact.
        type(form.getView(), R.id.firstNameValue, "Jo");
        type(form.getView(), R.id.surnameValue, "Reed");
        type(form.getView(), R.id.formaddressLine1, "7 Canal Wharf");
        type(form.getView(), R.id.postcodeValue, "LS1 4BR");
        // Spinner items read "dial code,country", so GB with +44 is "44,GB", and the stored
        // countrycode below keeps only the number part.
        assertEquals("GB (+44) is preselected", "44,GB", ((Spinner) form.getView().findViewById(R.id.mobile_countries_spinner)).getSelectedItem());
        type(form.getView(), R.id.mobileValue, "07700 900124");
        type(form.getView(), R.id.telephoneValue, "0113 496 0002");
        ((Toolbar) form.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(500);

        // Work addresses are stored with the CUSTOMERS type and are told apart from their customer
        // by parentproperty_uuid.
        Map<String, Object> workAddress = CrmSeed.find(Types.CUSTOMERS.toString(), "addressline1", "7 Canal Wharf");
        assertNotNull("the work address is stored", workAddress);
        assertEquals("cust-h", workAddress.get("parentproperty_uuid"));
        assertEquals("LS1 4BR", workAddress.get("postcode"));
        // The landlord_uuid link shows that the form took up the landlord just saved through the
        // nested form.
        assertEquals(storedLandlord.get("uuid"), workAddress.get("landlord_uuid"));
        // The occupier is a separate contacts document, tied to the work address through
        // related_uuid.
        Map<String, Object> occupier = CrmSeed.find(Types.CONTACTS.toString(), "surname", "Reed");
        assertNotNull("the occupier contact is stored", occupier);
        assertEquals(workAddress.get("uuid"), occupier.get("related_uuid"));
        // Raw Map cast: telephones maps a kind ("mobile", "landline") to a list of entries that
        // hold value, and the mobile entry also holds countrycode.
        Map<String, List<Map<String, Object>>> phones = (Map) occupier.get("telephones");
        assertEquals("07700 900124", phones.get("mobile").get(0).get("value"));
        assertEquals("44", phones.get("mobile").get(0).get("countrycode"));
        assertEquals("0113 496 0002", phones.get("landline").get(0).get("value"));

        // Reopening the tab reloads the list; it waits for at least one row, and the check for
        // exactly one rules out a duplicate.
        ListView rows = WorkAddressListFragmentTest.openList(activity, 1);
        assertEquals(1, rows.getAdapter().getCount());
    }

    /** J022: a work address made vacant and dormant on its edit form is stored and shown so. */
    @Test
    public void aVacantDormantWorkAddressIsStoredAndShown() throws Exception {
        // Opens the details screen for wa-1, the document that the assertions below read.
        WorkaddressDetailsActivity details = WorkaddressDetailsActivityTest.openDetails();
        Screens.tap(details.findViewById(R.id.edit));
        // Here the form is a dialog of the details activity rather than a fragment of the customer
        // tabs.
        WorkAddressAddEditFragment form = Screens.dialog(details, WorkAddressAddEditFragment.class);
        Screens.pause(300);
        // Screens.pick selects a spinner entry by its label.
        Screens.pick(form.getView().findViewById(R.id.vacantpropertySpinnerView), "Yes");
        Screens.pick(form.getView().findViewById(R.id.spinnerStatus), "Dormant");
        Screens.tap(form.getView().findViewById(R.id.toolbar).findViewById(R.id.save));
        // The wait is on the stored property because the save can land after the tap returns; the
        // assertions then read the document again.
        Screens.waitFor(() -> "Yes".equals(App.getDatabase().getExistingDocument("wa-1").getProperty("vacant")), 2000);
        assertEquals("Yes", App.getDatabase().getExistingDocument("wa-1").getProperty("vacant"));
        // Status is stored as the integer 2 for the "Dormant" choice, not as its label.
        assertEquals(2, App.getDatabase().getExistingDocument("wa-1").getProperty("status"));
        // The details screen updates after the save without being reopened, and this wait covers
        // the delay before its text changes.
        Screens.waitFor(() -> "Dormant".contentEquals(((TextView) details.findViewById(R.id.customerstatusValue)).getText()), 2000);
        assertEquals("Dormant", ((TextView) details.findViewById(R.id.customerstatusValue)).getText().toString());
        assertEquals("Yes", ((TextView) details.findViewById(R.id.vacantPropertyView)).getText().toString());
    }

    /** Search's "+" offers select / customer / work address; a work address whose customer is made on the way is stored under that customer. */
    @Test
    public void newPropertyFromSearchWithANewCustomer() throws Exception {
        Screens.forgetEarlierSubscribers();
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        // SearchActivity gets its search term through the "search" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", "Wharf");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Screens.tap(search.findViewById(R.id.add));
        AddNewPropertyDialogFragment choice = Screens.dialog(search, AddNewPropertyDialogFragment.class);
        Spinner property = choice.getView().findViewById(R.id.propertyspinner);
        // Three choices: index 1 shows the customer-type layout in the same dialog, and index 2
        // opens the work-address form with no confirm tap.
        assertEquals(3, property.getCount());
        property.setSelection(1);
        assertEquals(View.VISIBLE, choice.getView().findViewById(R.id.customertypeLayout).getVisibility());
        property.setSelection(2);
        WorkAddressAddEditFragment form = Screens.dialog(search, WorkAddressAddEditFragment.class);
        assertNotNull("the work address form opens", form);

        // The new-customer area brings back AddNewPropertyDialogFragment, this time to choose a
        // customer type.
        Screens.tap(form.getView().findViewById(R.id.newCustomerLayout));
        AddNewPropertyDialogFragment types = Screens.dialog(search, AddNewPropertyDialogFragment.class);
        ((Spinner) types.getView().findViewById(R.id.customertypespinnerView)).setSelection(1);
        // Picking customer type index 1 opens NewCustomerForm.
        NewCustomerForm customer = Screens.dialog(search, NewCustomerForm.class);
        assertNotNull("the new customer form opens", customer);
        type(customer.getView(), R.id.surnameValue, "Lee");
        type(customer.getView(), R.id.formaddressLine1, "3 Park Lane");
        ((Toolbar) customer.getView().findViewById(R.id.dialogtoolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Map<String, Object> newCustomer = CrmSeed.find(Types.CUSTOMERS.toString(), "addressline1", "3 Park Lane");
        assertNotNull("the customer is stored", newCustomer);
        // The pause lets the work-address form take up the new customer before its own save.
        Screens.pause(1000);

        type(form.getView(), R.id.surnameValue, "Reed");
        type(form.getView(), R.id.formaddressLine1, "7 Canal Wharf");
        ((Toolbar) form.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(500);
        Map<String, Object> workAddress = CrmSeed.find(Types.CUSTOMERS.toString(), "addressline1", "7 Canal Wharf");
        assertNotNull("the work address is stored", workAddress);
        // The parent is the customer made on the way, not the seeded cust-h.
        assertEquals(newCustomer.get("uuid"), workAddress.get("parentproperty_uuid"));
    }
}
