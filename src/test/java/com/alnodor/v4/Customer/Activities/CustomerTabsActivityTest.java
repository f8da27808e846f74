/*
 * Robolectric tests for the tabbed customer record, fed by static seeding helpers that other tests
 * can also call. seedHomeOwnerGranting grants the listed features, logs in, then stores a customer
 * type, a customer and its main contact. open starts the activity for cust-h and polls until the
 * CustomerViewFragment in R.id.container shows the contact's surname. Each test seeds first and
 * opens second, because the details tab reads the store when it loads. The estimate test then
 * edits a stored document and reads the counts again through countsAfterVisitingOngoingWork.
 */
package com.alnodor.v4.Customer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Fragments.CustomerViewFragment;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Activities.EstimatesListHostActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J019: a stored customer opens in its tabbed record with the details tab showing its main contact and address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CustomerTabsActivityTest {

    /** As the app's own forms store them: creation time map, maincontact 1, a type the drawer lists. */
    public static Map<String, Object> created() {
        // Only the "date" key is filled, matching the {"date": ...} map that the stored datetime
        // fields use.
        Map<String, Object> m = new HashMap<>();
        m.put("date", "2024-03-01 09:30:00");
        return m;
    }

    /** Customer type "Home owner" (private), customer cust-h at 12 High Street, Leeds, main contact Alex Smith. */
    public static void seedHomeOwner() throws Exception {
        // Grants the customer and supplier features, each with its contacts and branches, before
        // seeding.
        seedHomeOwnerGranting(Types.CUSTOMERS.toString(), Types.CUSTOMERCONTACTS.toString(), Types.CUSTOMERBRANCHES.toString(),
                Types.SUPPLIERS.toString(), Types.SUPPLIERCONTACTS.toString(), Types.SUPPLIERBRANCHES.toString());
    }

    /** The same records, for a user whose role has only the given features. */
    public static void seedHomeOwnerGranting(String... features) throws Exception {
        // grant runs before login, so the logged-in role already has only these features when the
        // records are read.
        CrmSeed.grant(features);
        CrmSeed.login();
        CrmSeed.seed("uuid", "ctype-h", "type", "Customertypes", "descriptionText", "Home owner", "order", 1,
                "deleted", false, "typeofjobaddress", "Work address", "allowforbranch", 0, "companynamerequired", 0);
        // customertype_uuid points at ctype-h, and the details title is built from that type's
        // descriptionText ("Home owner" gives "Home owner Details").
        CrmSeed.seed("uuid", "cust-h", "type", "Customers", "customertype_uuid", "ctype-h", "status", 1,
                "addressline1", "12 High Street", "town", "Leeds", "postcode", "LS6 3AB", "createdondatetime", created());
        // related_uuid ties the contact to cust-h, and maincontact 1 makes it the contact the
        // details tab names.
        CrmSeed.seed("uuid", "con-h", "type", "Contacts", "related_uuid", "cust-h", "maincontact", 1,
                "name", "Alex", "surname", "Smith", "createdondatetime", created());
    }

    /** The company's list of titles (the forms need more than one to offer a choice). */
    public static void seedTitles() throws Exception {
        CrmSeed.seed("uuid", "title-mr", "type", "Titles", "descriptionText", "Mr", "order", 1);
        CrmSeed.seed("uuid", "title-mrs", "type", "Titles", "descriptionText", "Mrs", "order", 2);
    }

    /** Opens cust-h the way search and the drawer do and waits until its details tab shows the customer. */
    public static CustomerTabsActivity open() {
        // The customer is passed as the "uuid" extra, the same key the company test uses for
        // comp-1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerTabsActivity.class).putExtra("uuid", "cust-h");
        CustomerTabsActivity activity = Robolectric.buildActivity(CustomerTabsActivity.class, intent).setup().get();
        // setup() returns before the fragment has loaded its data, so the check waits until the
        // container holds a CustomerViewFragment with a view and a name containing the surname. It
        // gives up after 8000 ms.
        Screens.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (!(f instanceof CustomerViewFragment) || f.getView() == null) return false;
            return ((TextView) f.getView().findViewById(R.id.customer_name)).getText().toString().contains("Smith");
        }, 8000);
        return activity;
    }

    @Test
    public void companyCustomerIsShownUnderItsCompanyName() throws Exception {
        seedHomeOwner();
        // This second type has companynamerequired 1, unlike ctype-h.
        CrmSeed.seed("uuid", "ctype-c", "type", "Customertypes", "descriptionText", "Letting agent", "order", 2,
                "deleted", false, "typeofjobaddress", "Property", "allowforbranch", 1, "companynamerequired", 1);
        CrmSeed.seed("uuid", "comp-1", "type", "Company", "customertype_uuid", "ctype-c", "status", 1,
                "addressline1", "20 Wharf Street", "postcode", "LS2 7EQ", "createdondatetime", created());
        // The contact has maincontact 0 and a companyname, so the expected name comes from
        // companyname rather than from a person's name.
        CrmSeed.seed("uuid", "con-c", "type", "Contacts", "related_uuid", "comp-1", "maincontact", 0,
                "companyname", "Acme Lettings", "createdondatetime", created());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerTabsActivity.class).putExtra("uuid", "comp-1");
        CustomerTabsActivity activity = Robolectric.buildActivity(CustomerTabsActivity.class, intent).setup().get();
        // A one-slot array lets the lambda hand the found TextView out to the assertions, because
        // a lambda can only capture effectively final locals.
        TextView[] name = new TextView[1];
        // The wait's result is ignored, so a timeout shows up as the assertEquals failure just
        // below.
        Screens.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (!(f instanceof CustomerViewFragment) || f.getView() == null) return false;
            name[0] = f.getView().findViewById(R.id.customer_name);
            return "Acme Lettings".equals(name[0].getText().toString());
        }, 8000);
        assertEquals("Acme Lettings", name[0].getText().toString());
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // For a company the label beside the name becomes the company_Name string.
        assertEquals(activity.getString(R.string.company_Name), ((TextView) view.findViewById(R.id.nameView)).getText().toString());
        assertEquals("Letting agent Details", ((TextView) view.findViewById(R.id.customer_title)).getText().toString());
    }

    @Test
    public void detailsTabShowsTheCustomer() throws Exception {
        seedHomeOwnerWithNumbers();
        CustomerTabsActivity activity = open();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(shown), shown instanceof CustomerViewFragment);
        assertEquals("Alex Smith", ((TextView) shown.getView().findViewById(R.id.customer_name)).getText().toString());
        String address = ((TextView) shown.getView().findViewById(R.id.customer_address)).getText().toString();
        // addressline1, town and postcode are joined with newlines in that order.
        assertEquals("12 High Street\nLeeds\nLS6 3AB", address);
        assertEquals("Home owner Details",
                ((TextView) shown.getView().findViewById(R.id.customer_title)).getText().toString());
        // the tablet's Landline, Mobile and Email rows, which a phone never fills, are not on a phone
        for (int id : new int[] {R.id.landlineIcon, R.id.mobileIcon, R.id.customer_email}) {
            View row = shown.getView().findViewById(id);
            // A row counts as absent if the layout lacks the id or the row is not shown. The
            // resource entry name in the message says which row failed.
            assertTrue(activity.getResources().getResourceEntryName(id), row == null || !row.isShown());
        }
    }

    /** On a tablet the Landline, Mobile and Email rows stand with their values. */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void onATabletTheNumbersAndEmailStandInTheirRows() throws Exception {
        // This test seeds the telephones and email that the tablet rows display.
        seedHomeOwnerWithNumbers();
        View view = open().getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // open() only waits for the name, so this waits for the numbers, which can be filled in
        // after it.
        Screens.waitFor(() -> ((TextView) view.findViewById(R.id.mobileNumber)).getText().length() > 0, 8000);
        // Each number is shown as "+", the countrycode, a space, then the stored value.
        assertEquals("+44 01132 496000", ((TextView) view.findViewById(R.id.landlineNumber)).getText().toString());
        assertEquals("+44 07700 900123", ((TextView) view.findViewById(R.id.mobileNumber)).getText().toString());
        assertEquals("alex@example.com", ((TextView) view.findViewById(R.id.customer_email)).getText().toString());
        assertTrue(view.findViewById(R.id.landlineNumber).isShown() && view.findViewById(R.id.mobileNumber).isShown()
                && view.findViewById(R.id.customer_email).isShown());
    }

    /** seedHomeOwner's Alex Smith with a landline, a mobile and an email, as the contact form stores them. */
    private static void seedHomeOwnerWithNumbers() throws Exception {
        seedHomeOwner();
        // Copying all the stored properties and writing the whole map back keeps the existing
        // fields and adds telephones and email.
        Map<String, Object> contact = new HashMap<>(App.getDatabase().getDocument("con-h").getProperties());
        // telephones maps each kind ("Landline", "Mobile") to a list of {countrycode, value} maps,
        // and email is a single {value} map.
        contact.put("telephones", new HashMap<>(Map.of(
                "Landline", new ArrayList<>(List.of(Map.of("countrycode", "44", "value", "01132 496000"))),
                "Mobile", new ArrayList<>(List.of(Map.of("countrycode", "44", "value", "07700 900123"))))));
        contact.put("email", Map.of("value", "alex@example.com"));
        App.getDatabase().getDocument("con-h").putProperties(contact);
    }

    /** The details tab counts an open estimate as ongoing work and, once accepted, as history. */
    @Test
    public void countsAnEstimateAsOngoingThenAsHistoryOnceAccepted() throws Exception {
        Screens.forgetEarlierSubscribers();
        seedHomeOwner();
        // The status is read from the app's ongoing_status string, so it matches whatever text the
        // app treats as open.
        String open = RuntimeEnvironment.getApplication().getString(R.string.ongoing_status);
        // seedDocument returns the new document's uuid. The estimate and its option both point at
        // cust-h through property_uuid.
        String estimate = CrmSeed.seedDocument(Types.ESTIMATE.toString(), "property_uuid", "cust-h", "status", open,
                "createdondatetime", created());
        CrmSeed.seedDocument(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", "cust-h");
        CustomerTabsActivity activity = open();
        // With one open estimate, ongoing is 1 and history is 0.
        assertEquals("ongoing 1, history 0", countsAfterVisitingOngoingWork(activity));

        // accepted, as DBHelper's accept path stores it
        Map<String, Object> accepted = new HashMap<>(App.getDatabase().getDocument(estimate).getProperties());
        // Only the status changes, and it is written back with all the other properties kept.
        accepted.put("status", "Accepted");
        App.getDatabase().getDocument(estimate).putProperties(accepted);
        // The same activity is reused, so the counts must refresh when the user comes back from
        // the list. The accepted estimate moves from ongoing 0 to history 1.
        assertEquals("ongoing 0, history 1", countsAfterVisitingOngoingWork(activity));
    }

    /** Taps the ongoing work card, then the up arrow of the screen it opens; returns the two counts shown then. */
    private static String countsAfterVisitingOngoingWork(CustomerTabsActivity activity) {
        // The details view is captured before the tap, so the counts below are read from this same
        // view after the list screen closes.
        View details = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Screens.tap(details.findViewById(R.id.onGoingWorkCardView));
        // The card's tap only records an Intent under Robolectric, so the list activity is built
        // from that Intent by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        EstimatesListHostActivity list = Robolectric.buildActivity(EstimatesListHostActivity.class, next).setup().get();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is tapped, and the up arrow is such a child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) Screens.tap(toolbar.getChildAt(i));
        }
        // Both counts go into one string, so one assertEquals checks them together and a failure
        // shows both.
        return "ongoing " + ((TextView) details.findViewById(R.id.ongoingwork_count)).getText()
                + ", history " + ((TextView) details.findViewById(R.id.history_count)).getText();
    }
}
