/*
 * Checks that a customer type flagged as needing a company name leads from the home screen's
 * drawer to the company form, and that saving the form stores a company record and a linked name
 * record. The public static helper seeds the data, marks the download as finished and starts the
 * home screen, so other tests can start from the same state. The test selects the drawer entry,
 * waits for the form to fill the container, and fills the name, address, postcode and landline. It
 * then triggers save and reads back the stored records and the next activity started.
 */
package com.alnodor.v4.Navigation.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J018, company branch: a customer type that requires a company name opens the company form; saving stores the company and its name record. */
@RunWith(RobolectricTestRunner.class)
public class NewCompanyFormTest {


    @Test
    public void companyTypeOpensTheCompanyFormAndSavesTheCompany() throws Exception {
        NavigationActivity activity = homeWithALettingAgentType();
        activity.onDrawerItemSelected(activity.getString(R.string.new_) + " Letting agent");
        // The fragment swap is not in place straight after the call, so this polls for up to 3000
        // ms until the container holds the company form.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewCompanyForm, 3000);
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // String.valueOf(f) puts the fragment actually found in the failure message, or "null" if
        // the container is empty.
        assertTrue(String.valueOf(f), f instanceof NewCompanyForm);
        NewCompanyForm form = (NewCompanyForm) f;
        Screens.pause(300);
        // The form lives inside the home screen, which has its own bar, so the form's own toolbar
        // must not be shown.
        assertFalse("a blank bar stands under the screen's own bar", form.getView().findViewById(R.id.toolbar).isShown());

        ((EditText) form.getView().findViewById(R.id.companyNameValue)).setText("Acme Lettings");
        ((EditText) form.getView().findViewById(R.id.formaddressLine1)).setText("20 Wharf Street");
        ((EditText) form.getView().findViewById(R.id.postcodeValue)).setText("LS2 7EQ");
        // Country spinner items are "dialling code,country code" strings, so the preselected
        // default reads "44,GB".
        assertEquals("GB (+44) is preselected", "44,GB", ((Spinner) form.getView().findViewById(R.id.telephone_countries_spinner)).getSelectedItem());
        ((EditText) form.getView().findViewById(R.id.telephoneValue)).setText("0113 496 0001");
        // The form builds its options menu onto a standalone MenuBuilder, and the save item is
        // invoked through it, so no action bar is needed.
        Menu menu = new MenuBuilder(activity);
        form.onCreateOptionsMenu(menu, activity.getMenuInflater());
        menu.performIdentifierAction(R.id.save, 0);
        Screens.pause(300);

        // CrmSeed.find fetches a stored record of the given type whose field equals the value;
        // here the company is found by its address line.
        Map<String, Object> company = CrmSeed.find(Types.COMPANY.toString(), "addressline1", "20 Wharf Street");
        assertNotNull("the company is stored", company);
        // "ctype-c" is the letting-agent type seeded by the helper, so the company is tied to the
        // type the drawer entry named.
        assertEquals("ctype-c", company.get("customertype_uuid"));
        Map<String, Object> name = CrmSeed.find(Types.CONTACTS.toString(), "companyname", "Acme Lettings");
        assertNotNull("the company name record is stored", name);
        // The name record points back at the company through related_uuid.
        assertEquals(company.get("uuid"), name.get("related_uuid"));
        // Telephones are kept as a map from a phone-type key to a list of entries; the number
        // typed in the telephone box lands first under "landline".
        Map<String, Object> phone = ((Map<String, List<Map<String, Object>>>) name.get("telephones")).get("landline").get(0);
        assertEquals("0113 496 0001", phone.get("value"));
        // The country code is stored as bare digits from the spinner's "44,GB" item, with no plus
        // sign.
        assertEquals("44", phone.get("countrycode"));

        // Saving also opens the customer tabs for the new company, so the next started intent
        // carries the company's uuid.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CustomerTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(company.get("uuid"), next.getStringExtra("uuid"));
    }

    /** The home screen, its drawer offering New Letting agent (a company type) beside Home owner. */
    public static NavigationActivity homeWithALettingAgentType() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        // The new type is a Customertypes record with companynamerequired set to 1, which is what
        // routes its drawer entry to the company form. Its description must match the " Letting
        // agent" suffix the test appends to the drawer item text.
        CrmSeed.seed("uuid", "ctype-c", "type", "Customertypes", "descriptionText", "Letting agent", "order", 2,
                "deleted", false, "typeofjobaddress", "Property", "allowforbranch", 1, "companynamerequired", 1);
        // The flag is stored before the activity is built, so it is already present when the home
        // screen starts.
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "downloadfinished", "true");
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Screens.pause(300);
        return activity;
    }
}
