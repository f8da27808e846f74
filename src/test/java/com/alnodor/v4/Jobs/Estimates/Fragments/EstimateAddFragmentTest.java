/*
 * Robolectric tests that drive the estimate add and edit dialog over a bare AppCompatActivity and
 * then read the stored documents back through EstimateSeed.ofType and CrmSeed.find. Each test
 * seeds its property first; the open helper then seeds a template with its content, shows the
 * dialog and runs the main looper until the template spinner is filled. Only after that may a test
 * pick a template, fill fields and press save, idling the looper again before it reads the
 * database. The checks cover the fields copied from the template, the option and invoice stages
 * created with the estimate, the access method of a work address, a contact added from inside the
 * form, and an edit that keeps fields the form hides.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static com.alnodor.v4.Jobs.Estimates.EstimateSeed.ofType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.contacts.Fragments.ContactAddEditFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J046: a new estimate is made from a template, with its option and its three invoice schedule stages. */
@RunWith(RobolectricTestRunner.class)
public class EstimateAddFragmentTest {

    /** The new-estimate form for the property, once its templates are listed. */
    private static EstimateAddFragment open(String property) throws Exception {
        // The content document holds the introduction text, and the template below points at it
        // through templatecontent_uuid, so a saved estimate can take "Dear customer" as its
        // introduction through that link.
        String content = seedDocument("TemplateContent", "subject", "Dear customer", "message", "Our price");
        seedDocument(Types.ESTIMATETEMPLATES.toString(), "descriptionText", "Kitchen refit", "templatecontent_uuid", content);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EstimateAddFragment f = EstimateAddFragment.newInstance(property);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // Runs up to 300 rounds of idling plus a 50 ms sleep, about 15 seconds at most, and stops
        // as soon as the spinner has an adapter with at least two entries, so the position 1 the
        // tests select exists. If the spinner never fills, the dialog is still returned and the
        // later asserts fail.
        for (int i = 0; i < 300 && (f.templatespinnerView == null || f.templatespinnerView.getAdapter() == null
                || f.templatespinnerView.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets loading that is not on the main looper move on before the next idle.
            Thread.sleep(50);
        }
        return f;
    }

    @Test
    public void savingMakesTheEstimateFromTheChosenTemplate() throws Exception {
        // A Properties document with no parent property, so the form treats it as an address that
        // is not a work address.
        String property = seedDocument("Properties", "addressline1", "3 Mill Lane");
        EstimateAddFragment f = open(property);
        // a property that isn't a work address: no access method, and no description box besides the template
        assertFalse(f.spinneraccessmethodView.isShown());
        assertFalse(f.mDescription.isShown());
        // Position 1 is the seeded Kitchen refit template, as the stored description asserted
        // below shows; the idle lets the selection listener run before save.
        f.templatespinnerView.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        f.customerReferenceValue.setText("REF-5");
        // Saving goes through the toolbar menu action rather than a tap on a view, so the save
        // path does not depend on the item being laid out.
        f.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one estimate must exist for the property, so a double save would fail this test.
        List<Map<String, Object>> estimates = ofType(Types.ESTIMATE, "property_uuid", property);
        assertEquals(1, estimates.size());
        Map<String, Object> estimate = estimates.get(0);
        assertEquals("Kitchen refit", estimate.get("descriptionText"));
        assertEquals("REF-5", estimate.get("customerreference"));
        assertEquals("Dear customer", estimate.get("introduction"));
        // the status the server and its seed give an ongoing estimate
        assertEquals("Open", estimate.get("status"));

        // The option and the invoice stages are looked up through the new estimate's uuid, which
        // shows that they were created along with it and linked to it.
        String estimateUuid = (String) estimate.get("uuid");
        List<Map<String, Object>> options = ofType(Types.ESTIMATEOPTIONS, "related_uuid", estimateUuid);
        assertEquals(1, options.size());
        List<Map<String, Object>> stages = ofType(Types.ESTIMATEINVOICESCHEDULE, "estimate_uuid", estimateUuid);
        assertEquals(3, stages.size());
        for (Map<String, Object> stage : stages) {
            int position = ((Number) stage.get("position")).intValue();
            // For each of the three stages, position 3 must carry 12 months after completion and
            // positions 1 and 2 must carry 0.
            assertEquals(position == 3 ? 12 : 0, ((Number) stage.get("monthaftercompletion")).intValue());
        }
    }

    @Test
    public void theAccessMethodChosenForAWorkAddressIsStored() throws Exception {
        String customer = seedDocument("Customers", "addressline1", "12 High Street");
        // A Customers document with a parentproperty_uuid serves as a work address, so the access
        // method spinner is in play here, unlike in the first test.
        String property = seedDocument("Customers", "addressline1", "5 Mill Road", "parentproperty_uuid", customer);
        EstimateAddFragment f = open(property);
        f.templatespinnerView.setSelection(1);
        // Screens.pick chooses by the shown text, so this stays correct if the order of the access
        // method choices changes.
        Screens.pick(f.spinneraccessmethodView, "Key holder");
        Screens.tap(f.dialogtoolbarView.findViewById(R.id.save));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Key holder", ofType(Types.ESTIMATE, "property_uuid", property).get(0).get("workaddressaccessmethod"));
    }

    /**
     * A contact added from the form's new-contact row is chosen in its contact list and stored as the estimate's contact,
     * not the property's main contact chosen before (the spinner selects as on a device, as in ContactAddEditFragmentTest).
     */
    @Test
    public void aContactAddedFromTheFormIsTheEstimatesContact() throws Exception {
        // Clears subscribers left by earlier tests, so only this form reacts when the new contact
        // is saved.
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(2, Types.CUSTOMERCONTACTS.toString());
        String property = seedDocument("Properties", "addressline1", "3 Mill Lane");
        seedDocument("CustomerContacts", "related_uuid", property, "name", "Alex", "surname", "Smith", "maincontact", 1);
        // Makes the spinner select as it would on a device; the finally block clears it so later
        // tests in the same JVM do not inherit it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            EstimateAddFragment f = open(property);
            // The property's main contact, Alex Smith, must be preselected first, so the later
            // check proves that the new contact replaced it.
            assertTrue(Screens.waitFor(() -> "Alex Smith".equals(f.contactSpinnerView.getSelectedItem()), 3000));
            Screens.pause(1000);   // the row ignores taps in the form's first second
            Screens.tap(f.newContactButton);
            // The new-contact button opens ContactAddEditFragment as a separate dialog;
            // Screens.dialog looks it up on the activity.
            ContactAddEditFragment form = Screens.dialog(f.getActivity(), ContactAddEditFragment.class);
            Screens.typeKeys(form.getView().findViewById(R.id.contactNameValue), "Lee");
            Screens.typeKeys(form.getView().findViewById(R.id.contactSurNameValue), "Hart");
            Screens.tap(form.getView().findViewById(R.id.toolbar).findViewById(R.id.save));
            // The reason for waiting on the spinner is that the new contact reaches the form's
            // list only after it is saved; the message shows what was selected instead if the wait
            // fails.
            boolean chosen = Screens.waitFor(() -> "Lee Hart".equals(f.contactSpinnerView.getSelectedItem()), 3000);
            assertTrue("shown: " + f.contactSpinnerView.getSelectedItem(), chosen);
            Screens.pick(f.templatespinnerView, "Kitchen refit");
            Screens.tap(f.dialogtoolbarView.findViewById(R.id.save));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // The estimate's contact_uuid must equal the uuid of the stored contact whose surname is
        // Hart.
        assertEquals(CrmSeed.find("CustomerContacts", "surname", "Hart").get("uuid"),
                ofType(Types.ESTIMATE, "property_uuid", property).get(0).get("contact_uuid"));
    }

    /** Editing an estimate's description keeps the access note the edit form doesn't show. */
    @Test
    public void editingAnEstimateKeepsItsAccessNote() throws Exception {
        String customer = seedDocument("Customers", "addressline1", "12 High Street");
        String property = seedDocument("Customers", "addressline1", "5 Mill Road", "parentproperty_uuid", customer);
        // The estimate is seeded with an access note that the edit form has no field for; the test
        // asserts that it survives the save.
        String estimate = seedDocument(Types.ESTIMATE.toString(), "property_uuid", property, "descriptionText", "Kitchen refit",
                "workaddressaccessmethod", "Key holder", "accessnotes", "Key with the porter");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // newInstanceWithUuid opens the form on an existing estimate instead of creating a new
        // one.
        EstimateAddFragment f = EstimateAddFragment.newInstanceWithUuid(property, estimate);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // The wait ends when the form shows the stored description, so the edit below replaces
        // loaded data and not an empty field.
        Screens.waitFor(() -> f.mDescription != null && f.mDescription.getText().toString().equals("Kitchen refit"), 5000);
        f.mDescription.setText("Kitchen and utility refit");
        Screens.tap(f.dialogtoolbarView.findViewById(R.id.save));
        shadowOf(Looper.getMainLooper()).idle();
        // The first estimate of the property is read; the test seeds only one, so this is the
        // edited one.
        Map<String, Object> saved = ofType(Types.ESTIMATE, "property_uuid", property).get(0);
        assertEquals("Kitchen and utility refit", saved.get("descriptionText"));
        assertEquals("Key with the porter", saved.get("accessnotes"));
    }
}
