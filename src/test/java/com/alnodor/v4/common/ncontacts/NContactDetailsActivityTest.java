/*
 * Opens the contact details activity directly, with an intent carrying the contact's uuid, the
 * customer's uuid "cust-1" and the customer-contacts type, after seeding that customer and one
 * contact. The tests check how phone numbers are shown and dialled, that the screen has a single
 * toolbar with each value beside its label, and the action bar title on a tablet and for a first
 * name alone. They also cover a contact with one custom detail, the branch office name when
 * branches are allowed, and a change made after a pause, stop and restart. The shown and toolbars
 * helpers walk the view tree depth-first and count only views that are shown, and shown is public
 * for use by other tests.
 */
package com.alnodor.v4.common.ncontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.PhoneDisplayWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J027: a contact's view lists its numbers with the country code; tapping the phone icon dials the number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NContactDetailsActivityTest {

    @Test
    public void tappingANumberDialsIt() throws Exception {
        // Grants the customer and customer-contact types, and the contact is linked to "cust-1"
        // through related_uuid.
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERCONTACTS.toString());
        CrmSeed.seedCustomer();
        Map<String, Object> mobile = new HashMap<>();
        mobile.put("countrycode", "44");
        mobile.put("value", "07700900123");
        Map<String, Object> phones = new HashMap<>();
        // "telephones" maps a type name to a list of {countrycode, value} entries.
        phones.put("Mobile", new java.util.ArrayList<>(List.of(mobile)));
        CrmSeed.seed("uuid", "contact-2", "type", "Contacts", "related_uuid", "cust-1",
                "name", "Kim", "surname", "Gray", "telephones", phones);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The telephony feature and the GSM phone type make the device report itself as a phone.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setPhoneType(android.telephony.TelephonyManager.PHONE_TYPE_GSM);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NContactDetailsActivity.class)
                .putExtra("uuid", "contact-2").putExtra("related_uuid", "cust-1")
                .putExtra("type", Types.CUSTOMERCONTACTS.toString());
        NContactDetailsActivity activity = Robolectric.buildActivity(NContactDetailsActivity.class, intent).setup().get();
        // Each number is added to the binding's notesLayout as one PhoneDisplayWidget, so one
        // number gives one child.
        ViewGroup phonesLayout = activity.contactViewBinding.notesLayout;
        Screens.waitFor(() -> phonesLayout.getChildCount() > 0, 5000);
        assertEquals(1, phonesLayout.getChildCount());
        PhoneDisplayWidget widget = (PhoneDisplayWidget) phonesLayout.getChildAt(0);
        // "07700900123" with code 44 is shown as "+44 7700900123", with the leading 0 dropped and
        // a space after the code.
        assertEquals("+44 7700900123", widget.getTelephoneNumberText());

        Screens.tap(widget.findViewById(R.id.phoneIcon));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertNotNull(call);
        // Either the dial or the call action is accepted, but the number must be the same.
        assertTrue(call.getAction(), Intent.ACTION_DIAL.equals(call.getAction()) || Intent.ACTION_CALL.equals(call.getAction()));
        assertEquals("tel:+447700900123", call.getData().toString());
    }

    /** The contact's screen: one toolbar, and each value in a row with its label. */
    @Test
    public void eachValueSitsBesideItsLabelUnderOneToolbar() throws Exception {
        NContactDetailsActivity activity = openSurveyor();
        View root = activity.findViewById(android.R.id.content);
        // The test waits for the position value to be shown before it counts toolbars and checks
        // labels.
        assertTrue(Screens.waitFor(() -> shown(root, "Surveyor") != null, 5000));
        assertEquals(1, toolbars(root));
        // The value's parent layout must also show the label, which puts label and value in the
        // same row.
        assertTrue("Position beside its value", shown((View) shown(root, "Surveyor").getParent(), "Position") != null);
        assertTrue("Twitter beside its value", shown((View) shown(root, "@kimgray").getParent(), "Twitter") != null);
    }

    /** On a tablet too the bar carries the contact's name (it read Alnodor). */
    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheBarCarriesTheName() throws Exception {
        NContactDetailsActivity activity = openSurveyor();
        Screens.waitFor(() -> "Kim Gray".equals(String.valueOf(activity.getSupportActionBar().getTitle())), 5000);
        assertEquals("Kim Gray", activity.getSupportActionBar().getTitle().toString());
    }

    private static NContactDetailsActivity openSurveyor() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERCONTACTS.toString());
        CrmSeed.seedCustomer();
        CrmSeed.seed("uuid", "contact-3", "type", "Contacts", "related_uuid", "cust-1",
                "name", "Kim", "surname", "Gray", "position", "Surveyor",
                "customdetails", new java.util.ArrayList<>(List.of(Map.of("value", "@kimgray"), Map.of("value", ""), Map.of("value", ""))));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NContactDetailsActivity.class)
                .putExtra("uuid", "contact-3").putExtra("related_uuid", "cust-1")
                .putExtra("type", Types.CUSTOMERCONTACTS.toString());
        return Robolectric.buildActivity(NContactDetailsActivity.class, intent).setup().get();
    }

    /** A contact with a single custom detail, or with a first name alone, is still shown. */
    private static NContactDetailsActivity openKim(Object... kv) throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERCONTACTS.toString());
        CrmSeed.seedCustomer();
        // The first 8 slots of all hold the four fixed key/value pairs, and the caller's pairs
        // follow them.
        Object[] all = new Object[8 + kv.length];
        System.arraycopy(new Object[]{"uuid", "contact-4", "type", "Contacts", "related_uuid", "cust-1", "position", "Surveyor"}, 0, all, 0, 8);
        System.arraycopy(kv, 0, all, 8, kv.length);
        CrmSeed.seed(all);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NContactDetailsActivity.class)
                .putExtra("uuid", "contact-4").putExtra("related_uuid", "cust-1")
                .putExtra("type", Types.CUSTOMERCONTACTS.toString());
        return Robolectric.buildActivity(NContactDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void aContactWithOneCustomDetailIsShown() throws Exception {
        NContactDetailsActivity activity = openKim("name", "Kim", "surname", "Gray",
                "customdetails", new java.util.ArrayList<>(List.of(Map.of("value", "@kimgray"))));
        View root = activity.findViewById(android.R.id.content);
        assertTrue(Screens.waitFor(() -> shown(root, "Surveyor") != null, 5000));
    }

    @Test
    public void aContactWithAFirstNameAloneIsTitledByIt() throws Exception {
        // With an empty surname the title is expected to be "Kim" exactly, with nothing after it.
        NContactDetailsActivity activity = openKim("name", "Kim", "surname", "");
        // String.valueOf keeps the wait from failing on a null title while the screen loads.
        Screens.waitFor(() -> "Kim".equals(String.valueOf(activity.getSupportActionBar().getTitle())), 5000);
        assertEquals("Kim", String.valueOf(activity.getSupportActionBar().getTitle()));
    }

    /** With branches allowed, the contact's branch office is shown (it was always hidden). */
    @Test
    public void withBranchesAllowedTheContactsBranchIsShown() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERCONTACTS.toString());
        CrmSeed.seedCustomer();
        // The branch document belongs to "cust-1" and is named by "branchname", and the contact
        // points to it through "branchoffice_uuid".
        CrmSeed.seed("uuid", "br-1", "type", Types.CUSTOMERBRANCHES.toString(), "related_uuid", "cust-1", "branchname", "North depot");
        CrmSeed.seed("uuid", "contact-4", "type", "Contacts", "related_uuid", "cust-1", "name", "Kim", "surname", "Gray", "branchoffice_uuid", "br-1");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NContactDetailsActivity.class)
                .putExtra("uuid", "contact-4").putExtra("related_uuid", "cust-1")
                .putExtra("type", Types.CUSTOMERCONTACTS.toString()).putExtra("isBranchesAllowed", true);
        View root = Robolectric.buildActivity(NContactDetailsActivity.class, intent).setup().get().findViewById(android.R.id.content);
        assertTrue(Screens.waitFor(() -> shown(root, "North depot") != null, 5000));
    }

    /** A change to the contact made after the screen was left and came back to is shown (it kept the old value). */
    @Test
    public void aChangeAfterComingBackToTheScreenIsShown() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERCONTACTS.toString());
        CrmSeed.seedCustomer();
        CrmSeed.seed("uuid", "contact-5", "type", "Contacts", "related_uuid", "cust-1", "name", "Kim", "surname", "Gray", "position", "Surveyor");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NContactDetailsActivity.class)
                .putExtra("uuid", "contact-5").putExtra("related_uuid", "cust-1").putExtra("type", Types.CUSTOMERCONTACTS.toString());
        // The controller is kept so the activity's lifecycle can be driven later in the test.
        org.robolectric.android.controller.ActivityController<NContactDetailsActivity> controller = Robolectric.buildActivity(NContactDetailsActivity.class, intent).setup();
        View root = controller.get().findViewById(android.R.id.content);
        assertTrue(Screens.waitFor(() -> shown(root, "Surveyor") != null, 5000));

        // The activity is taken through the background and brought back before the document
        // changes.
        controller.pause().stop().restart().start().resume();
        // Couchbase Lite's update runs the lambda on a new revision of the current properties, and
        // returning true saves it.
        App.getDatabase().getDocument("contact-5").update(revision -> {
            revision.getProperties().put("position", "Site manager");
            return true;
        });
        // The root taken before the restart is reused, so the new value must appear in the same
        // view tree.
        assertTrue("the new position is not shown", Screens.waitFor(() -> shown(root, "Site manager") != null, 5000));
    }

    /** The text view under v that is shown and reads the text, or null. */
    public static TextView shown(View v, String text) {
        // isShown needs the view and all its ancestors visible and attached. contentEquals
        // compares the characters only, whatever the spans.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            // Children are searched in order, and the first match found, at any depth, is
            // returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = shown(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static int toolbars(View v) {
        // Every shown Toolbar counts, nested ones included, so a second bar inside the content
        // raises the total.
        int n = v instanceof Toolbar && v.isShown() ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += toolbars(((ViewGroup) v).getChildAt(i));
        return n;
    }
}
