/*
 * Robolectric test that reaches the customer details screen the way a user does, from the customer
 * card on the tabs screen, and then edits the contact through its dialog form. openDetails is
 * public and static so other tests can reuse it; it depends on the seeding helpers in
 * CustomerTabsActivityTest and the helpers in Screens. The test checks the saved surname and
 * address in the database and the phone numbers the details screen shows afterwards.
 */
package com.alnodor.v4.Customer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Navigation.Fragments.NewCustomerForm;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.PhoneDisplayWidget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J020: the customer card opens the customer's details; its edit action changes the main contact in the database. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsActivityTest {

    @Test
    public void editingTheCustomerStoresTheChange() throws Exception {
        CustomerDetailsActivity details = openDetails();
        CollapsingToolbarLayout bar = details.findViewById(R.id.detail_product_collapsing_toolbar);
        // A zero height would mean the collapsing bar was not laid out, so the title check alone
        // could pass on a bar that is never shown.
        assertTrue("the bar shows the name", bar.getHeight() > 0 && "Alex Smith".contentEquals(bar.getTitle()));
        // each value beside its label, the edit icon reading Edit (it read its id, "Contact edit")
        assertTrue("Building type", Screens.labelled(details.findViewById(R.id.buildingtypeView), "Building type"));
        assertTrue("Status", Screens.labelled(details.findViewById(R.id.customerstatusValue), "Status"));
        assertEquals("Edit", ((TextView) details.findViewById(R.id.contact_editIcon)).getText().toString());
        Screens.tap(details.findViewById(R.id.contact_editIcon));
        // A one-element array lets the lambda below keep the fragment it finds.
        NewCustomerForm[] form = new NewCustomerForm[1];
        Screens.waitFor(() -> {
            Fragment f = details.getSupportFragmentManager().findFragmentByTag("dialog");
            if (f instanceof NewCustomerForm && f.getView() != null) form[0] = (NewCustomerForm) f;
            // Waiting until the surname field holds the stored value makes sure the form has
            // loaded the contact, not just been attached.
            return form[0] != null && "Smith".equals(((EditText) form[0].getView().findViewById(R.id.surnameValue)).getText().toString());
        }, 3000);
        assertNotNull("the edit form opens", form[0]);
        EditText surname = form[0].getView().findViewById(R.id.surnameValue);
        assertEquals("the form shows the stored surname", "Smith", surname.getText().toString());

        surname.setText("Smithson");
        // The expected +44 prefixes further down depend on the mobile country spinner starting on
        // the GB entry.
        assertEquals("GB (+44) is preselected", "44,GB", ((Spinner) form[0].getView().findViewById(R.id.mobile_countries_spinner)).getSelectedItem());
        ((EditText) form[0].getView().findViewById(R.id.mobileValue)).setText("07700 900123");
        ((EditText) form[0].getView().findViewById(R.id.telephoneValue)).setText("0113 496 0000");
        ((Toolbar) form[0].getView().findViewById(R.id.dialogtoolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // The save is checked through the database: the test waits until the con-h document holds
        // the new surname.
        Screens.waitFor(() -> "Smithson".equals(App.getDatabase().getExistingDocument("con-h").getProperty("surname")), 2000);

        assertEquals("Smithson", App.getDatabase().getExistingDocument("con-h").getProperty("surname"));
        // The address on cust-h must stay unchanged after a contact edit.
        assertEquals("12 High Street", App.getDatabase().getExistingDocument("cust-h").getProperty("addressline1"));
        Screens.waitFor(() -> shownPhones(details).size() == 2, 2000);
        assertEquals(2, shownPhones(details).size());
        // Each typed number is shown in international form: "07700 900123" drops its leading 0 and
        // gains +44, giving "+44 7700 900123", and "0113 496 0000" becomes "+44 113 496 0000".
        assertTrue(shownPhones(details).toString(), shownPhones(details).contains("+44 7700 900123"));
        assertTrue(shownPhones(details).toString(), shownPhones(details).contains("+44 113 496 0000"));
    }

    /** The numbers the details screen shows, one widget a number. */
    private static List<String> shownPhones(CustomerDetailsActivity details) {
        List<String> shown = new ArrayList<>();
        LinearLayout phones = details.findViewById(R.id.parent_telephoneview);
        // Every child of the container is cast to PhoneDisplayWidget, so any other kind of child
        // view would throw ClassCastException.
        for (int i = 0; i < phones.getChildCount(); i++)
            shown.add(((PhoneDisplayWidget) phones.getChildAt(i)).getTelephoneNumberText());
        return shown;
    }

    /** Alex Smith's details, opened by touching the customer card. */
    public static CustomerDetailsActivity openDetails() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        CustomerTabsActivity tabs = CustomerTabsActivityTest.open();
        Fragment view = tabs.getSupportFragmentManager().findFragmentById(R.id.container);
        Screens.tap(view.getView().findViewById(R.id.card_view));
        // Robolectric records the started intent instead of launching the activity, so the test
        // reads it here and builds the details activity from it.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertNotNull("the customer card opens the details", next);
        assertEquals(CustomerDetailsActivity.class.getName(), next.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so its views exist before
        // the caller looks them up.
        CustomerDetailsActivity details = Robolectric.buildActivity(CustomerDetailsActivity.class, next).setup().get();
        Screens.pause(500);
        return details;
    }
}
