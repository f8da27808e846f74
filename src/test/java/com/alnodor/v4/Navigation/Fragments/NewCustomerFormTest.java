/*
 * Exercises the new-customer form reached from the home screen's drawer, and the same form opened
 * for editing from a customer's details screen. openForm seeds a home-owner type, titles and the
 * download flag, starts the home screen, opens the form and keeps both in fields for the helpers.
 * typeInto finds a box by its visible hint, save triggers the form's save menu item, and numbers
 * and labels walk view trees to read phone rows and field labels. The tests then check the stored
 * customer and contact records, the phone storage keys, the labels beside choices, the permission
 * refusal, the edited status and vacancy, and required-field errors.
 */
package com.alnodor.v4.Navigation.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerDetailsActivity;
import com.alnodor.v4.Customer.Activities.CustomerDetailsActivityTest;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.PhoneDisplayWidget;
import com.alnodor.v4.common.ncontacts.NContactDetailsActivity;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;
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

    /**
     * Set by openForm or by the test itself, then read by save, so a test must open the screen
     * before calling save.
     */
    private NavigationActivity activity;
    private NewCustomerForm form;

    /**
     * Repeats the flow of the company test, but picks the " Home owner" drawer entry and waits up
     * to 3000 ms for the customer form to fill the container.
     */
    private void openForm() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Screens.pause(300);
        activity.onDrawerItemSelected(activity.getString(R.string.new_) + " Home owner");
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewCustomerForm, 3000);
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(f), f instanceof NewCustomerForm);
        form = (NewCustomerForm) f;
        Screens.pause(300);
    }

    /** The numbers the phone rows under the view show. */
    private static List<String> numbers(View view) {
        // Walks the tree depth first and collects each PhoneDisplayWidget's number text without
        // looking inside the widget; any other view yields nothing.
        List<String> found = new ArrayList<>();
        if (view instanceof PhoneDisplayWidget) found.add(((PhoneDisplayWidget) view).getTelephoneNumberText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(numbers(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** Types into the one box shown with this hint, as a user reads the form (a second box of the same name fails). */
    private void typeInto(String hint, String text) {
        List<EditText> boxes = new ArrayList<>();
        collect(form.getView(), hint.replace(" ", ""), boxes);
        // Exactly one matching box must be visible and laid out; zero or two fails the test rather
        // than typing into the wrong one.
        assertEquals("boxes shown for " + hint, 1, boxes.size());
        boxes.get(0).setText(text);
    }

    private static void collect(View view, String hint, List<EditText> boxes) {
        // A box counts only if it is shown and has a height above zero, so hidden or collapsed
        // duplicates with the same hint are skipped.
        if (view instanceof EditText && view.isShown() && view.getHeight() > 0 && ((EditText) view).getHint() != null
                && ((EditText) view).getHint().toString().replace(" ", "").equalsIgnoreCase(hint)) boxes.add((EditText) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), hint, boxes);
    }

    private void save() {
        Menu menu = new MenuBuilder(activity);
        // The save item is invoked on a menu the form fills itself, so no action bar is needed.
        form.onCreateOptionsMenu(menu, activity.getMenuInflater());
        menu.performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
    }


    @Test
    public void savingStoresTheCustomerAndItsMainContact() throws Exception {
        openForm();
        // Inside the home screen the form's dialog toolbar stays hidden; the edit test below uses
        // the same toolbar's save when the form is opened as a dialog.
        assertFalse("a blank bar stands under the screen's own bar", form.getView().findViewById(R.id.dialogtoolbar).isShown());
        typeInto("First name", "Sam");
        typeInto("Surname", "Lee");
        typeInto("Address line 1", "3 Park Lane");
        ((EditText) form.getView().findViewById(R.id.postcodeValue)).setText("LS1 2AB");
        // The mobile spinner defaults to the "44,GB" item, so the stored country code below is
        // expected to be "44".
        assertEquals("GB (+44) is preselected", "44,GB", ((Spinner) form.getView().findViewById(R.id.mobile_countries_spinner)).getSelectedItem());
        ((EditText) form.getView().findViewById(R.id.mobileValue)).setText("07700 900123");
        ((EditText) form.getView().findViewById(R.id.telephoneValue)).setText("0113 496 0000");
        save();

        Map<String, Object> customer = CrmSeed.find(Types.CUSTOMERS.toString(), "addressline1", "3 Park Lane");
        assertNotNull(customer);
        assertEquals("ctype-h", customer.get("customertype_uuid"));
        assertEquals("LS1 2AB", customer.get("postcode"));
        Map<String, Object> contact = CrmSeed.find(Types.CONTACTS.toString(), "surname", "Lee");
        assertNotNull(contact);
        assertEquals(customer.get("uuid"), contact.get("related_uuid"));
        // The single contact made with a new customer is stored as its main contact, with
        // maincontact set to 1.
        assertEquals(1, contact.get("maincontact"));
        // The raw Map cast reads telephones as phone-type keys mapped to entry lists, with
        // "mobile" and "landline" each holding one number.
        Map<String, List<Map<String, Object>>> phones = (Map) contact.get("telephones");
        assertEquals("07700 900123", phones.get("mobile").get(0).get("value"));
        assertEquals("44", phones.get("mobile").get(0).get("countrycode"));
        assertEquals("0113 496 0000", phones.get("landline").get(0).get("value"));
        // J027: the contact's view lists both numbers to call
        Intent view = new Intent(activity, NContactDetailsActivity.class).putExtra("uuid", (String) contact.get("uuid"))
                .putExtra("related_uuid", (String) customer.get("uuid")).putExtra("type", Types.CUSTOMERCONTACTS.toString());
        // Opens the contact's details screen directly, with the contact uuid, the customer uuid as
        // related_uuid and the customer-contacts type as extras.
        View shown = Robolectric.buildActivity(NContactDetailsActivity.class, view).setup().get().getWindow().getDecorView();
        // Phone rows fill in after setup, so this polls for up to 5000 ms until exactly two
        // numbers are shown.
        Screens.waitFor(() -> numbers(shown).size() == 2, 5000);
        // Shown numbers carry the "+44" prefix, and the leading zero of the national number is
        // dropped: "07700 900123" is shown as "+44 7700 900123".
        assertTrue(numbers(shown).toString(), numbers(shown).containsAll(List.of("+44 7700 900123", "+44 113 496 0000")));

        // Saving also opens the new customer's tabs, passing its uuid.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(customer.get("uuid"), next.getStringExtra("uuid"));
    }

    /** The company's telephone types hold only "Mobile": the landline typed beside the mobile is kept, not stored over it. */
    @Test
    public void aMobileAndALandlineAreBothStoredWhenOnlyAMobileTypeExists() throws Exception {
        // A telephone type with the description "Mobile" is seeded before the form opens. The
        // mobile number is then expected under the key "Mobile", while the landline stays under
        // "landline".
        CrmSeed.seed("uuid", "ttype-mobile", "type", Types.TELEPHONETYPES.toString(), "id", 1, "descriptionText", "Mobile");
        openForm();
        typeInto("First name", "Sam");
        typeInto("Surname", "Lee");
        typeInto("Address line 1", "3 Park Lane");
        // Numbers are entered with Screens.typeKeys rather than setText.
        Screens.typeKeys(form.getView().findViewById(R.id.mobileValue), "07700 900123");
        Screens.typeKeys(form.getView().findViewById(R.id.telephoneValue), "0113 496 0000");
        save();

        Map<String, Object> contact = CrmSeed.find(Types.CONTACTS.toString(), "surname", "Lee");
        assertNotNull(contact);
        Map<String, List<Map<String, Object>>> phones = (Map) contact.get("telephones");
        assertEquals(phones.toString(), "07700 900123", phones.get("Mobile").get(0).get("value"));
        assertEquals(phones.toString(), "0113 496 0000", phones.get("landline").get(0).get("value"));
    }

    /** Spinners and number boxes shown, with the words of their label (before them, or first in their row), or null. */
    private static void labels(View view, Map<String, String> found) {
        // Masking with TYPE_MASK_CLASS keeps only the input class bits, so a phone box still
        // matches when flags are added, while text boxes do not.
        boolean number = view instanceof EditText && (((EditText) view).getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
        // Only shown spinners and phone boxes are recorded; the else branch below never descends
        // into a spinner's own children.
        if ((view instanceof Spinner || number) && view.isShown()) {
            View cur = view, before = null;
            ViewGroup row = (ViewGroup) view.getParent();
            // In a horizontal row the label is taken as the row's first child. If the view is
            // itself first, it becomes its own candidate and fails the label test below, giving
            // null.
            if (row instanceof LinearLayout && ((LinearLayout) row).getOrientation() == LinearLayout.HORIZONTAL) before = row.getChildAt(0);
            else while (before == null && row != null) {
                // Otherwise the walk steps back through earlier siblings. When none is visible it
                // moves up to the parent and repeats, until a candidate is found or the root is
                // passed.
                int i = row.indexOfChild(cur);
                // The empty body is intended: the condition alone steps i back past siblings that
                // are not visible.
                while (--i >= 0 && row.getChildAt(i).getVisibility() != View.VISIBLE) { }
                if (i >= 0) before = row.getChildAt(i);
                else { cur = row; row = row.getParent() instanceof ViewGroup ? (ViewGroup) row.getParent() : null; }
            }
            // A label must be a shown, non-editable TextView with at least three letters in a row,
            // so "County" counts but "+44" or ":" does not.
            boolean label = before instanceof TextView && !(before instanceof EditText) && before.isShown()
                    && ((TextView) before).getText().toString().matches(".*[A-Za-z]{3}.*");
            // Each entry is keyed by the view's id entry name, such as "telephoneValue", so every
            // recorded view needs a resource id. A view without a usable label is stored with
            // null.
            found.put(view.getResources().getResourceEntryName(view.getId()), label ? ((TextView) before).getText().toString() : null);
        } else if (view instanceof ViewGroup && !(view instanceof Spinner))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) labels(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void eachChoiceAndPhoneNumberHasALabelThatNamesIt() throws Exception {
        openForm();
        // A TreeMap sorts the keys, so the failure messages list the fields in a steady order.
        Map<String, String> found = new java.util.TreeMap<>();
        labels(form.getView(), found);
        assertEquals(found.toString(), "County", found.get("spinnercounty"));
        assertEquals(found.toString(), "Advertising type", found.get("spinnerDetailsView"));
        assertEquals(found.toString(), "Telephone", found.get("telephoneValue"));
        // Beyond the three named fields, every other shown spinner and phone box must also have a
        // label.
        assertTrue(found.toString(), !found.containsValue(null));
    }

    @Test
    public void aUserWhoMayNotAddCustomersKeepsTheDiary() throws Exception {
        // The seeded user is granted only the suppliers type, so adding a home-owner customer is
        // not allowed.
        CustomerTabsActivityTest.seedHomeOwnerGranting(Types.SUPPLIERS.toString());
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Screens.pause(300);
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        activity.onDrawerItemSelected(activity.getString(R.string.new_) + " Home owner");
        Screens.pause(500);
        Fragment after = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(after), !(after instanceof NewCustomerForm));
        // The same fragment instance stays in the container; the form never replaces it.
        assertEquals(before, after);
        // The refusal is shown only as a toast, so the latest toast's text is read through
        // Robolectric's ShadowToast.
        assertEquals(activity.getString(R.string.user_permission_error),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** J020: a customer made dormant, its property vacant, on the edit form is stored and shown so. */
    @Test
    public void aDormantCustomerWithAVacantPropertyIsStoredAndShown() throws Exception {
        // Opens the details screen of the seeded customer stored as "cust-h", which is read back
        // below.
        CustomerDetailsActivity details = CustomerDetailsActivityTest.openDetails();
        Screens.tap(details.findViewById(R.id.contact_editIcon));
        // Tapping the edit icon shows the same form class as a dialog, which Screens.dialog
        // returns.
        NewCustomerForm edit = Screens.dialog(details, NewCustomerForm.class);
        Screens.pause(300);
        Screens.pick(edit.getView().findViewById(R.id.spinnerStatus), "Dormant");
        Screens.pick(edit.getView().findViewById(R.id.vacantpropertySpinnerView), "Yes");
        Screens.tap(edit.getView().findViewById(R.id.dialogtoolbar).findViewById(R.id.save));
        // The save is not in place straight after the tap, so this polls up to 2000 ms for the
        // stored status to become 2, the value "Dormant" is expected to store.
        Screens.waitFor(() -> Integer.valueOf(2).equals(App.getDatabase().getExistingDocument("cust-h").getProperty("status")), 2000);
        assertEquals(2, App.getDatabase().getExistingDocument("cust-h").getProperty("status"));
        // Choosing "Yes" for the vacant property is stored as 1 in the vacant field.
        assertEquals(1, App.getDatabase().getExistingDocument("cust-h").getProperty("vacant"));
        // The details screen refreshes from the stored record; this waits up to 2000 ms for the
        // new status text.
        Screens.waitFor(() -> "Dormant".contentEquals(((TextView) details.findViewById(R.id.customerstatusValue)).getText()), 2000);
        assertEquals("Dormant", ((TextView) details.findViewById(R.id.customerstatusValue)).getText().toString());
        assertEquals("Yes", ((TextView) details.findViewById(R.id.vacantPropertyView)).getText().toString());
    }

    @Test
    public void surnameAndAddressAreRequired() throws Exception {
        // Only the first name is filled, leaving surname and address empty.
        openForm();
        ((EditText) form.getView().findViewById(R.id.firstNameValue)).setText("Sam");
        save();
        // No contact may be stored when required fields are empty.
        assertNull(CrmSeed.find(Types.CONTACTS.toString(), "name", "Sam"));
        // The surname box itself carries the validation error, so the user can see which field is
        // missing.
        assertNotNull(((EditText) form.getView().findViewById(R.id.surnameValue)).getError());
    }
}
