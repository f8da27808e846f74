/*
 * Reaches the company contact form as a user would, through a chain of dialogs. A bare
 * AppCompatActivity shows the email notes dialog for a seeded customer, its toolbar overflow opens
 * the contact list, and a tap on the only row opens the company form. The test then clears the
 * company name and saves. It expects the form to stay showing with an error on the name field, and
 * the stored contact to keep its old company name. Each dialog along the way is looked up on the
 * host's support fragment manager, by the tag "dialog" or by its class.
 */
package com.alnodor.v4.common.contacts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.UserListFragmentTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragmentTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A company contact opened from the email form's contact list is edited in the company form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CompanyContactEditFragmentTest {

    @Test
    public void savingWithoutACompanyNameKeepsTheFormOpen() throws Exception {
        // Grants the customer, customer-notes and customer-contacts types the screens below work
        // with.
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString(), Types.CUSTOMERCONTACTS.toString());
        CrmSeed.seed("uuid", "cust-c", "type", Types.CUSTOMERS.toString(), "id", 1);
        // This contact has an empty surname and a company name, and a tap on its row opens the
        // company form rather than the person form.
        CrmSeed.seed("uuid", "con-c", "type", "Contacts", "related_uuid", "cust-c", "maincontact", 1,
                "surname", "", "companyname", "Acme Ltd", "email", Map.of("value", "office@acme.example"),
                "createdondatetime", CrmSeed.date("2024-01-02 10:00:00"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The email dialog is shown on the host's support fragment manager under the tag "dialog",
        // which the later lookups reuse.
        EmailAddEditFragment email = EmailAddEditFragment.newNotesInstance("cust-c", Types.CUSTOMERNOTES.toString(), null, true);
        email.show(host.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> email.getDialog() != null, 2000));
        // The extra pause lets the dialog finish laying out its toolbar before the overflow menu
        // is used.
        Screens.pause(500);
        EmailAddEditFragmentTest.tapContactsInTheOverflow(email.getDialog().findViewById(R.id.toolbar));
        assertTrue(Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof EmailContactListFragment, 3000));
        EmailContactListFragment contacts = (EmailContactListFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView rows = contacts.getDialog().findViewById(R.id.generic_listview);
        // Waiting for a count of exactly 1 also shows that only the one seeded contact is listed
        // for this customer.
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 5000));
        UserListFragmentTest.tapRow(rows, 0);
        // Screens.dialog looks for a showing dialog of that class on the host, so a null result
        // means the tap opened nothing.
        CompanyContactEditFragment form = Screens.dialog(host, CompanyContactEditFragment.class);
        assertNotNull("the company form opens", form);
        EditText name = form.getDialog().findViewById(R.id.companyNameValue);
        // The seeded name must be loaded before it is cleared, so the later check on the stored
        // value compares against something real.
        assertEquals("Acme Ltd", name.getText().toString());

        // An empty company name is the invalid input under test.
        name.setText("");
        ((Toolbar) form.getDialog().findViewById(R.id.dialogtoolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
        // Both checks are needed, because a fragment can still hold a dialog that is no longer
        // showing.
        assertTrue("the form stays open", form.getDialog() != null && form.getDialog().isShowing());
        assertNotNull(name.getError());
        // The value is read straight from the database, so a save that went through would show up
        // here as an empty name.
        assertEquals("Acme Ltd", App.getDatabase().getExistingDocument("con-c").getProperty("companyname"));
    }
}
