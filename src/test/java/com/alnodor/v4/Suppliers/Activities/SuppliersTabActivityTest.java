/*
 * Covers creating a supplier from the navigation drawer and then viewing it in the supplier tab
 * screen. The static newSupplier fills and saves the drawer's supplier form and returns the intent
 * recorded when the new supplier is opened. The static open builds the tab activity from such an
 * intent and waits for its details tab to show the name; the supplier details test calls both
 * helpers too. The tests check the stored supplier, contact and branch documents and the filled
 * tab screen. They also check that adding a person on the contacts tab leaves the details tab's
 * name unchanged.
 */
package com.alnodor.v4.Suppliers.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.AdditionalWorksListFragmentTest;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Navigation.Fragments.NewSupplierForm;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Suppliers.Fragments.SupplierViewFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactAddEditFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactsListFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J030: "New supplier" in the drawer stores a supplier and opens it; its details tab shows it. J031: its contacts tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SuppliersTabActivityTest {

    /** Adds "Pipe Supplies Ltd" through the drawer's new-supplier form; returns the intent that opens it. */
    public static Intent newSupplier() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        // Stored before NavigationActivity is built, so the preference is already in place when
        // the activity is created.
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Screens.pause(300);
        // Selects the drawer entry by its label string rather than by touching the drawer; the
        // form is then expected in the container.
        main.onDrawerItemSelected(main.getString(R.string.menu_item_new_supplier));
        Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewSupplierForm, 3000);
        NewSupplierForm form = (NewSupplierForm) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(form);
        Screens.pause(300);

        ((EditText) form.getView().findViewById(R.id.nameValue)).setText("Pipe Supplies Ltd");
        ((EditText) form.getView().findViewById(R.id.formaddressLine1)).setText("1 Trade Park");
        ((EditText) form.getView().findViewById(R.id.postcodeValue)).setText("LS9 8AA");
        // The telephone country spinner's selected item is the text "44,GB", and
        // newSupplierIsStoredAndShown expects countrycode "44" on the saved landline.
        assertEquals("GB (+44) is preselected", "44,GB", ((Spinner) form.getView().findViewById(R.id.telephone_countries_spinner)).getSelectedItem());
        ((EditText) form.getView().findViewById(R.id.telephoneValue)).setText("0113 496 0003");
        // The form's options menu is inflated into a hand-made MenuBuilder, so its save item can
        // be fired without a toolbar.
        Menu menu = new MenuBuilder(main);
        form.onCreateOptionsMenu(menu, main.getMenuInflater());
        menu.performIdentifierAction(R.id.save, 0);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment inside the
        // condition keeps the first one seen; the one-element array lets the lambda write it.
        Screens.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 3000);
        assertNotNull("the new supplier is opened", next[0]);
        return next[0];
    }

    /** Opens the supplier tabs from the intent and waits for the details tab to name the supplier. */
    public static SuppliersTabActivity open(Intent intent, String name) {
        // setup() takes the activity through create, start and resume with the supplier intent.
        SuppliersTabActivity tabs = Robolectric.buildActivity(SuppliersTabActivity.class, intent).setup().get();
        Screens.waitFor(() -> {
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof SupplierViewFragment && f.getView() != null) {
                    TextView n = f.getView().findViewById(R.id.supplier_name);
                    // Returns on the first SupplierViewFragment that has a view. Its name field is
                    // matched by substring, so part of the name is enough.
                    return n != null && n.getText().toString().contains(name);
                }
            }
            // No details fragment with a view is attached yet, so the condition is false.
            return false;
        }, 5000);
        // The activity is returned whether or not the name appeared; callers make their own
        // assertions on the tab contents.
        return tabs;
    }

    @Test
    public void newSupplierIsStoredAndShown() throws Exception {
        Intent next = newSupplier();
        assertEquals(SuppliersTabActivity.class.getName(), next.getComponent().getClassName());
        String uuid = next.getStringExtra("uuid");
        Map<String, Object> supplier = App.getDatabase().getExistingDocument(uuid).getProperties();
        // The stored document's type is the SUPPLIERS constant, and the address fields sit under
        // lower-case keys such as addressline1 and postcode.
        assertEquals(Types.SUPPLIERS.toString(), supplier.get("type"));
        assertEquals("1 Trade Park", supplier.get("addressline1"));
        assertEquals("LS9 8AA", supplier.get("postcode"));
        Map<String, Object> contact = CrmSeed.find(Types.CONTACTS.toString(), "related_uuid", uuid);
        // Telephones are grouped by kind. The number entered becomes the first landline entry,
        // with the spinner's country code stored apart from the number.
        Map<String, Object> phone = ((Map<String, List<Map<String, Object>>>) contact.get("telephones")).get("landline").get(0);
        assertEquals("0113 496 0003", phone.get("value"));
        assertEquals("44", phone.get("countrycode"));

        SuppliersTabActivity tabs = open(next, "Pipe Supplies");
        TextView name = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupplierViewFragment) name = f.getView().findViewById(R.id.supplier_name);
        }
        assertNotNull(name);
        assertTrue(name.getText().toString(), name.getText().toString().contains("Pipe Supplies Ltd"));
        // A shared check from another test that the tab screen's toolbar and pager are filled.
        AdditionalWorksListFragmentTest.assertTabsScreenFilled(tabs, R.id.tool_bar, R.id.pager);
    }

    /** The new supplier gets its main branch at the address given (none was written, so an edit found none to update). */
    @Test
    public void newSupplierGetsItsMainBranch() throws Exception {
        String uuid = newSupplier().getStringExtra("uuid");
        // The branch is found through related_uuid pointing at the supplier. mainbranch is
        // compared with the Integer 1, so a stored boolean or string would fail.
        Map<String, Object> branch = CrmSeed.find(Types.SUPPLIERBRANCHES.toString(), "related_uuid", uuid);
        assertNotNull("the main branch is stored", branch);
        assertEquals(1, branch.get("mainbranch"));
        assertEquals("1 Trade Park", branch.get("addressline1"));
    }

    /** J031: a person added on the contacts tab (no company name) leaves the supplier tab's name as it was. */
    @Test
    public void supplierKeepsItsNameAfterAContactIsAdded() throws Exception {
        Intent next = newSupplier();
        // Titles are seeded before the tab screen opens, ahead of the contact form shown below.
        CustomerTabsActivityTest.seedTitles();
        SuppliersTabActivity tabs = open(next, "Pipe Supplies");
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1, false);
        ContactsListFragment[] list = new ContactsListFragment[1];
        Screens.waitFor(() -> {
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactsListFragment && f.getView() != null) list[0] = (ContactsListFragment) f;
            }
            return list[0] != null;
        }, 3000);
        assertNotNull("the contacts tab opens", list[0]);
        // Robolectric's real spinner selection is switched on only around the contact form and
        // cleared in finally, so other tests in the same process keep the default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            Screens.tap(list[0].getView().findViewById(R.id.addNewContactButton));
            ContactAddEditFragment form = Screens.dialog(tabs, ContactAddEditFragment.class);
            assertNotNull("the contact form opens", form);
            Screens.pause(300);
            ((EditText) form.getView().findViewById(R.id.contactNameValue)).setText("Lee");
            ((EditText) form.getView().findViewById(R.id.contactSurNameValue)).setText("Hart");
            ((Toolbar) form.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
            Screens.pause(500);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        boolean stored = false;
        // Scans every document and ORs the matches together, since the new contact's id is not
        // known; rows without a document are skipped by the null check.
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            stored |= d != null && "Hart".equals(d.getProperty("surname")) && next.getStringExtra("uuid").equals(d.getProperty("related_uuid"));
        }
        assertTrue("the contact is stored under the supplier", stored);

        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(0, false);
        TextView name = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupplierViewFragment && f.getView() != null) name = f.getView().findViewById(R.id.supplier_name);
        }
        assertNotNull(name);
        // The pause lets any refresh started by the contact save finish before the name is read.
        Screens.pause(500);
        assertTrue("the supplier tab still names the supplier: " + name.getText(), name.getText().toString().contains("Pipe Supplies Ltd"));
    }
}
