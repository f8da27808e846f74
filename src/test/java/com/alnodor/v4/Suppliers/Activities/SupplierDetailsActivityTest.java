/*
 * Drives the supplier details screen end to end under Robolectric. A supplier is created through
 * the drawer form, its tab screen is opened, and tapping the card records the details intent. The
 * details activity is then built from that intent. Its edit menu opens the supplier form as a
 * dialog, and the saved changes are read back from the supplier document and from the contact
 * document linked to it.
 */
package com.alnodor.v4.Suppliers.Activities;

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
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Fragments.NewSupplierForm;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Suppliers.Fragments.SupplierViewFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J031: the supplier card opens its details; the edit action renames the supplier in the database. */
@RunWith(RobolectricTestRunner.class)
public class SupplierDetailsActivityTest {

    @Test
    public void editingTheSupplierStoresTheChange() throws Exception {
        // The intent carries the stored supplier's document id as the uuid extra; later checks
        // read that document and the contact linked to it.
        Intent open = SuppliersTabActivityTest.newSupplier();
        String uuid = open.getStringExtra("uuid");
        SuppliersTabActivity tabs = SuppliersTabActivityTest.open(open, "Pipe Supplies");
        Fragment view = null;
        // Keeps the last SupplierViewFragment among the tab screen's fragments; if none is found,
        // the assertion below stops the test.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupplierViewFragment) view = f;
        }
        assertNotNull(view);
        Screens.tap(view.getView().findViewById(R.id.card_view));
        // Robolectric records a started intent instead of launching the activity, so the details
        // screen is built from that intent by hand below.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertNotNull("the card opens the supplier details", next);
        assertEquals(SupplierDetailsActivity.class.getName(), next.getComponent().getClassName());

        SupplierDetailsActivity details = Robolectric.buildActivity(SupplierDetailsActivity.class, next).setup().get();
        Screens.pause(500);
        CollapsingToolbarLayout bar = details.findViewById(R.id.detail_product_collapsing_toolbar);
        // A positive height shows the bar was laid out; contentEquals compares the CharSequence
        // title with the full supplier name.
        assertTrue("the bar shows the name", bar.getHeight() > 0 && "Pipe Supplies Ltd".contentEquals(bar.getTitle()));
        // each value beside its label
        assertTrue("VAT number", Screens.labelled(details.findViewById(R.id.supplier_vat), "VAT number"));
        assertTrue("Credit terms", Screens.labelled(details.findViewById(R.id.supplier_credit), "Credit terms (days)"));
        shadowOf(details).clickMenuItem(R.id.edit);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand out the form it finds.
        NewSupplierForm[] form = new NewSupplierForm[1];
        Screens.waitFor(() -> {
            Fragment f = details.getSupportFragmentManager().findFragmentByTag("dialog");
            if (f instanceof NewSupplierForm && f.getView() != null) form[0] = (NewSupplierForm) f;
            // Waiting on the address text as well as the view means the wait ends only once the
            // form has been filled from the stored supplier.
            return form[0] != null && "1 Trade Park".equals(((EditText) form[0].getView().findViewById(R.id.formaddressLine1)).getText().toString());
        }, 3000);
        assertNotNull("the edit form opens", form[0]);
        assertEquals("the form shows the stored address", "1 Trade Park",
                ((EditText) form[0].getView().findViewById(R.id.formaddressLine1)).getText().toString());

        EditText telephone = form[0].getView().findViewById(R.id.telephoneValue);
        assertEquals("the form shows the stored number", "0113 496 0003", telephone.getText().toString());
        telephone.setText("0113 496 0004");
        ((EditText) form[0].getView().findViewById(R.id.formaddressLine1)).setText("2 Trade Park");
        ((Toolbar) form[0].getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> "2 Trade Park".equals(App.getDatabase().getExistingDocument(uuid).getProperty("addressline1")), 2000);
        assertEquals("2 Trade Park", App.getDatabase().getExistingDocument(uuid).getProperty("addressline1"));
        // The contact is found through related_uuid, and its telephones map groups numbers by
        // kind. Exactly one landline entry shows that the edit replaced the number instead of
        // adding another.
        Map<String, Object> contact = CrmSeed.find(Types.CONTACTS.toString(), "related_uuid", uuid);
        List<Map<String, Object>> landline = ((Map<String, List<Map<String, Object>>>) contact.get("telephones")).get("landline");
        assertEquals(1, landline.size());
        assertEquals("0113 496 0004", landline.get(0).get("value"));
    }
}
