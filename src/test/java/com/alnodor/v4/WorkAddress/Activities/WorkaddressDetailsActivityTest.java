/*
 * Opens the work address details screen from the hub's address card and edits the address through
 * its form. openDetails seeds the customer, titles and work address, then reuses the hub opener
 * from the tabs test. It builds the details activity from the intent that the card tap records.
 * The test then checks the collapsing bar and labels and opens the edit dialog from the menu.
 * Finally it saves a changed first line and reads the stored work address document back.
 */
package com.alnodor.v4.WorkAddress.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressAddEditFragment;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressListFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J022 (edit) / J023: the hub's address card opens the work address details; their edit action changes the stored address. */
@RunWith(RobolectricTestRunner.class)
public class WorkaddressDetailsActivityTest {

    @Test
    public void editingTheWorkAddressStoresTheChange() throws Exception {
        WorkaddressDetailsActivity details = openDetails();
        CollapsingToolbarLayout bar = details.findViewById(R.id.detail_product_collapsing_toolbar);
        // A positive height shows the bar was laid out; the title is compared with the full name
        // through contentEquals.
        assertTrue("the bar shows the name", bar.getHeight() > 0 && "Kim Lane".contentEquals(bar.getTitle()));
        // each value beside its label
        assertTrue("Address", Screens.labelled(details.findViewById(R.id.addressView), "Address"));
        assertTrue("Vacant property", Screens.labelled(details.findViewById(R.id.vacantPropertyView), "Vacant property"));
        shadowOf(details).clickMenuItem(R.id.edit);
        WorkAddressAddEditFragment[] form = new WorkAddressAddEditFragment[1];
        // The form is found by the dialog tag, and the wait ends only once its first address line
        // holds the stored value.
        Screens.waitFor(() -> {
            Fragment f = details.getSupportFragmentManager().findFragmentByTag("dialog");
            if (f instanceof WorkAddressAddEditFragment && f.getView() != null) form[0] = (WorkAddressAddEditFragment) f;
            return form[0] != null && "5 Mill Road".equals(((EditText) form[0].getView().findViewById(R.id.formaddressLine1)).getText().toString());
        }, 3000);
        assertNotNull("the edit form opens", form[0]);
        assertEquals("the form shows the stored address", "5 Mill Road",
                ((EditText) form[0].getView().findViewById(R.id.formaddressLine1)).getText().toString());

        ((EditText) form[0].getView().findViewById(R.id.formaddressLine1)).setText("5a Mill Road");
        ((Toolbar) form[0].getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // The saved change is read back from the addressline1 property of the work address
        // document.
        Screens.waitFor(() -> "5a Mill Road".equals(App.getDatabase().getExistingDocument("wa-1").getProperty("addressline1")), 2000);
        assertEquals("5a Mill Road", App.getDatabase().getExistingDocument("wa-1").getProperty("addressline1"));
        // The parent link still points to the owning customer, so saving the form keeps the work
        // address under it.
        assertEquals("cust-h", App.getDatabase().getExistingDocument("wa-1").getProperty("parentproperty_uuid"));
    }

    /** Kim Lane's work address details, opened by touching the hub's address card. */
    public static WorkaddressDetailsActivity openDetails() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        WorkAddressListFragmentTest.seedWorkAddress();
        WorkAddressTabsActivity hub = WorkAddressTabsActivityTest.openHub();
        Fragment view = hub.getSupportFragmentManager().findFragmentById(R.id.container);
        Intent[] next = new Intent[1];
        // The card is tapped on every check until a start is recorded. The intent is kept at once
        // because getNextStartedActivity removes what it returns.
        Screens.waitFor(() -> {
            Screens.tap(view.getView().findViewById(R.id.card_view));
            return (next[0] = shadowOf(hub).getNextStartedActivity()) != null;
        }, 5000);
        assertNotNull("the address card opens the details", next[0]);
        assertEquals(WorkaddressDetailsActivity.class.getName(), next[0].getComponent().getClassName());

        // Built from the recorded intent, since Robolectric does not launch started activities
        // itself.
        WorkaddressDetailsActivity details = Robolectric.buildActivity(WorkaddressDetailsActivity.class, next[0]).setup().get();
        Screens.pause(300);
        return details;
    }
}
