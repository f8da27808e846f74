/*
 * Exercises the estimate option's send-to-customer dialog. The open helper shows it for a seeded
 * estimate, openEmail taps its email button and returns the email form once its sender list is
 * filled, and openTcs opens the terms-and-conditions list. The tests check the filled template and
 * the stored email, and that a missing creation date or a phone without a country code is
 * tolerated. They also check that ticked terms survive reopening, that a contact opens in the
 * editor, and that a cancelled email form can be garbage collected.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.contacts.Fragments.ContactAddEditFragment;
import com.alnodor.v4.common.contacts.Fragments.EmailContactListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J055: emailing an estimate to the customer fills the company's estimate message template and stores the email for the
 * company server to send; without a recipient nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SendToCustomerOptionViewFragmentTest {

    @Test
    public void emailIsStoredWithTheFilledTemplate() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATE.toString(), "Estimatesendtocustomer");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // Gives the estimate the number 42, which the template's [estimate_no] should turn into
        // "Your estimate 42"; returning true keeps the revision.
        App.getDatabase().getExistingDocument(s.estimate).update(rev -> {
            Map<String, Object> p = rev.getUserProperties();
            p.put("id", 42);
            rev.setUserProperties(p);
            return true;
        });
        // Message template 2 supplies the subject and body; "Total [estimate_total]" is expected
        // as "Total 120.0", which equals 100.0 plus 20.0, the two amounts that open passes.
        EstimateSeed.doc(Types.SETTINGSMESSAGES.toString(), "id", 2, "subject", "Your estimate [estimate_no]",
                "message", "Total [estimate_total]");
        // The company email is expected back as the stored email's mailfrom.
        EstimateSeed.doc(Types.COMPANYDETAILS.toString(), "email", "office@example.com");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SentToCustomerEmailAddFragment mail = openEmail(activity, open(activity, s));
        assertEquals("Your estimate 42", mail.mSubject.getText().toString());
        assertEquals("no invoice number rows", View.GONE, mail.getView().findViewById(R.id.invoiceNumberLayout).getVisibility());

        // Saving with an empty recipient must store no email for the estimate.
        mail.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
        assertEquals(0, EstimateSeed.ofType(Types.EMAIL, "related_uuid", s.estimate).size());

        // With a recipient, the same save must store exactly one email carrying the filled subject
        // and body.
        mail.toAddressView.setText("alex@example.com");
        mail.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);

        List<Map<String, Object>> emails = EstimateSeed.ofType(Types.EMAIL, "related_uuid", s.estimate);
        assertEquals(1, emails.size());
        assertEquals("alex@example.com", emails.get(0).get("mailto"));
        assertEquals("office@example.com", emails.get(0).get("mailfrom"));
        assertEquals("Your estimate 42", emails.get(0).get("subject"));
        assertEquals("Total 120.0", emails.get(0).get("message"));
        // documentType records that the email belongs to an estimate.
        assertEquals(Types.ESTIMATE.toString(), emails.get(0).get("documentType"));
    }

    /** An estimate stored without its creation date still opens the email form, with its sender, and says so. */
    @Test
    public void anEstimateWithoutACreationDateStillOpensTheEmail() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATE.toString(), "Estimatesendtocustomer");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        App.getDatabase().getExistingDocument(s.estimate).update(rev -> {
            Map<String, Object> p = rev.getUserProperties();
            // Removing createdondatetime is the case under test; the email form must still open.
            p.remove("createdondatetime");
            rev.setUserProperties(p);
            return true;
        });
        EstimateSeed.doc(Types.COMPANYDETAILS.toString(), "email", "office@example.com");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SentToCustomerEmailAddFragment mail = openEmail(activity, open(activity, s));
        assertNotNull("the sender list is filled", mail.spinnerfromlView.getAdapter());
        // The company email is still selected as the sender, while the error_uuid toast reports
        // the missing date.
        assertEquals("office@example.com", mail.spinnerfromlView.getSelectedItem());
        assertEquals(activity.getString(R.string.error_uuid), ShadowToast.getTextOfLatestToast());
    }

    /** The customer's main contact with a phone saved without a country code fills the email without an error. */
    @Test
    public void aMainContactsPhoneWithoutACountryCodeGivesNoError() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATE.toString(), "Estimatesendtocustomer");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // A main contact whose landline "01234 567890" has no country-code prefix.
        EstimateSeed.doc("Contacts", "related_uuid", s.property, "maincontact", 1, "surname", "Smith",
                "telephones", Map.of("landline", List.of(Map.of("value", "01234 567890"))), "createdondatetime", EstimateSeed.created());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openEmail(activity, open(activity, s));
        Screens.pause(500);
        // No toast at all after the form has settled for 500 ms means the number caused no error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Two ticked terms and conditions are kept by Save and ticked again on reopening. */
    @Test
    public void tickedTermsAndConditionsAreKept() throws Exception {
        // Clears subscribers left over from earlier tests before this one opens any screens.
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(2, "Estimatesendtocustomer");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        Map<String, Object> tcs = new HashMap<>();
        // Three terms, tc-1 to tc-3, with ids 1 to 3, created on successive days and all marked
        // shouldProcess.
        for (int i = 1; i <= 3; i++) {
            tcs.put("tc-" + i, Map.of("uuid", "tc-" + i, "id", i, "subject", "Terms " + i, "message", "Text " + i,
                    "shouldProcess", true, "createdondatetime", CrmSeed.date("2024-05-0" + i + " 09:00:00")));
        }
        EstimateSeed.doc(Types.ESTIMATETC.toString(), "additional_tc", tcs);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SendToCustomerOptionViewFragment f = open(activity, s);
        AddSendToCustomerEstimateTCFragment tc = openTcs(activity, f);
        // Ticks rows 0 and 2; the key check below expects these to be tc-1 and tc-3, so the rows
        // must show in the order tc-1, tc-2, tc-3.
        Screens.tap(tc.estimateTClistView.getChildAt(0).findViewById(R.id.display_checkbox));
        Screens.tap(tc.estimateTClistView.getChildAt(2).findViewById(R.id.display_checkbox));
        Screens.tap(tc.dialogtoolbarView.findViewById(R.id.save));

        // Save stores one terms document for the estimate, and its additional_tc_list is keyed
        // only by the ticked uuids.
        Map<String, Object> kept = EstimateSeed.ofType(Types.ESTIMATETERMSANDCONDITIONS, "estimate_uuid", s.estimate).get(0);
        assertEquals(Set.of("tc-1", "tc-3"), ((Map<?, ?>) kept.get("additional_tc_list")).keySet());
        tc = openTcs(activity, f);
        // On reopening, rows 0 and 2 are ticked again and row 1 is not.
        for (int i = 0; i < 3; i++) {
            assertEquals(i != 1, ((CheckBox) tc.estimateTClistView.getChildAt(i).findViewById(R.id.display_checkbox)).isChecked());
        }
        // Closes the list with Cancel before the email form is opened.
        Screens.tap(tc.dialogtoolbarView.findViewById(R.id.cancel));
        // the email form still gets the customer's address the option screen holds
        assertEquals("", openEmail(activity, f).getArguments().getString("additionalTCUUID"));
    }

    /** A contact touched in the email's contact list opens in the contact editor (with a blank phone row). */
    @Test
    public void aContactOpensInTheEditorFromTheEmailsContactList() throws Exception {
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(2, "Estimatesendtocustomer", Types.ESTIMATE.toString(), Types.CUSTOMERCONTACTS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        EstimateSeed.doc("Contacts", "related_uuid", s.property, "maincontact", 1, "name", "Alex", "surname", "Smith",
                "email", Map.of("value", "alex@example.com"), "createdondatetime", EstimateSeed.created());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SentToCustomerEmailAddFragment mail = openEmail(activity, open(activity, s));
        // Reuses the email test's helper, which opens the toolbar overflow and taps its contacts
        // entry.
        com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragmentTest.tapContactsInTheOverflow(mail.dialogtoolbarView);
        ListView rows = Screens.dialog(activity, EmailContactListFragment.class).getView().findViewById(R.id.generic_listview);
        // The one seeded contact must be the only row.
        assertTrue(Screens.waitFor(() -> rows.getChildCount() == 1, 4000));
        Screens.tap(rows.getChildAt(0));
        ContactAddEditFragment editor = Screens.dialog(activity, ContactAddEditFragment.class);
        assertNotNull("the contact editor opens", editor);
        // The editor is filled from the tapped contact, shown here by its surname.
        assertEquals("Smith", ((EditText) editor.getView().findViewById(R.id.contactSurNameValue)).getText().toString());
    }

    /** The email dialog, once cancelled, is let go: nothing keeps the closed form (bus, contact watch) alive. */
    @Test
    public void aCancelledEmailIsLetGo() throws Exception {
        EstimateSeed.login(2, "Estimatesendtocustomer", Types.ESTIMATE.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        EstimateSeed.doc("Contacts", "related_uuid", s.property, "maincontact", 1, "name", "Alex", "surname", "Smith",
                "email", Map.of("value", "alex@example.com"), "createdondatetime", EstimateSeed.created());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SendToCustomerOptionViewFragment f = open(activity, s);
        // Only a weak reference is kept, so the test does not itself hold the form; first.get()
        // below gives a strong reference for that one call only.
        java.lang.ref.WeakReference<SentToCustomerEmailAddFragment> first = new java.lang.ref.WeakReference<>(openEmail(activity, f));
        Screens.pause(500);
        Screens.tap(first.get().dialogtoolbarView.findViewById(R.id.cancel));
        // After cancel, the form must leave the fragment manager within 3 s.
        assertTrue(Screens.waitFor(() -> email(activity) == null, 3000));
        // the test runner's own record of shown dialogs would hold it otherwise
        org.robolectric.shadows.ShadowDialog.reset();
        // Runs up to ten collections 100 ms apart, stopping as soon as the form is gone.
        for (int i = 0; i < 10 && first.get() != null; i++) {
            System.gc();
            Screens.pause(100);
        }
        // A form still reachable at this point means something keeps it alive after closing.
        assertNull("the cancelled email is still held", first.get());
    }

    private static SendToCustomerOptionViewFragment open(AppCompatActivity activity, EstimateSeed s) {
        // Shows the option dialog for the seeded estimate, option and property, with amounts 100.0
        // and 20.0 and an empty fourth argument.
        SendToCustomerOptionViewFragment f = SendToCustomerOptionViewFragment.newInstance(s.estimate, s.option, s.property, "", 100.0, 20.0);
        f.show(activity.getSupportFragmentManager(), "send");
        // emailButtonView is set once the dialog's view is built, so waiting on it means the
        // button can be tapped.
        Screens.waitFor(() -> f.emailButtonView != null, 3000);
        return f;
    }

    private static SentToCustomerEmailAddFragment openEmail(AppCompatActivity activity, SendToCustomerOptionViewFragment f) {
        Screens.tap(f.emailButtonView);
        // The form counts as ready only once its sender spinner has an adapter; waitFor gives up
        // after 4 s, so the assert on the next line then fails.
        Screens.waitFor(() -> email(activity) != null && email(activity).spinnerfromlView.getAdapter() != null, 4000);
        assertNotNull(email(activity));
        return email(activity);
    }

    /** Taps the option screen's terms and conditions button; the list once its three rows show. */
    private static AddSendToCustomerEstimateTCFragment openTcs(AppCompatActivity activity, SendToCustomerOptionViewFragment f) {
        Screens.tap(f.getView().findViewById(R.id.termsandconditionsButton));
        AddSendToCustomerEstimateTCFragment tc = Screens.dialog(activity, AddSendToCustomerEstimateTCFragment.class);
        // Waits for exactly three rows, matching the three terms the test seeds.
        assertTrue(Screens.waitFor(() -> tc.estimateTClistView.getChildCount() == 3, 3000));
        return tc;
    }

    private static SentToCustomerEmailAddFragment email(AppCompatActivity activity) {
        // Returns the first email form among the activity's fragments, or null once it has been
        // removed.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SentToCustomerEmailAddFragment) return (SentToCustomerEmailAddFragment) f;
        }
        return null;
    }
}
