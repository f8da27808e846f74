/*
 * Checks that the recipients list opened from the email form picks the right address when its row
 * views are reused after scrolling. It seeds one customer, one sending address and thirty
 * contacts, and opens the form as a notes email. It waits for the sender spinner to fill, opens
 * the recipients dialog, ticks the last row and saves. It then compares the To field with the
 * address that row showed.
 */
package com.alnodor.v4.common.Notes.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.UserListFragmentTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailListFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The email form's recipients list, longer than the screen: a box ticked on a row scrolled into view picks that row's address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class EmailNameListAdapterTest {

    /**
     * Customer uuid that every seeded contact points to through related_uuid.
     */
    private static final String CUSTOMER = "5b7f6f2e-3d1a-4c55-8e0b-1001c0000001";

    @Test
    public void tickingARowScrolledIntoViewPicksThatRowsAddress() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString());
        CrmSeed.seed("uuid", CUSTOMER, "type", Types.CUSTOMERS.toString(), "id", 1);
        CrmSeed.seed("uuid", "smtp-1", "type", Types.SMTPEMAILADDRESS.toString(), "emailaddress", "office@example.com");
        // i runs from 10 to 39, giving thirty contacts; that matches the count of 30 awaited
        // below. Each contact's email is a map holding its address under "value".
        for (int i = 10; i < 40; i++) {
            Map<String, Object> email = new HashMap<>();
            email.put("value", "person" + i + "@example.com");
            CrmSeed.seed("uuid", "contact-" + i, "type", "Contacts", "related_uuid", CUSTOMER,
                    "name", "Person", "surname", "No " + i, "email", email);
        }

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailAddEditFragment form = EmailAddEditFragment.newNotesInstance(CUSTOMER, Types.CUSTOMERNOTES.toString(), null, true);
        form.show(host.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> form.getDialog() != null, 2000));
        Spinner from = form.getDialog().findViewById(R.id.spinnerfromlView);   // filled once the form has loaded
        // The sender spinner holding its one seeded address is taken as the sign that the form has
        // loaded before To is tapped.
        assertTrue(Screens.waitFor(() -> from.getAdapter() != null && from.getAdapter().getCount() == 1, 5000));
        Screens.tap(form.getDialog().findViewById(R.id.to));
        EmailListFragment recipients = Screens.dialog(host, EmailListFragment.class);
        ListView people = recipients.getDialog().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 30, 5000));
        // Fewer child views than rows means the list reuses row views, which this test relies on.
        assertTrue("the list fits the screen", people.getChildCount() < 30);

        // the last row, scrolled into view, shows a row view the list made for an earlier address
        View last = UserListFragmentTest.shownRow(people, 29);
        // The address is read from the row as it is shown, so the check holds whichever contact
        // row 29 displays.
        String address = ((TextView) last.findViewById(R.id.name)).getText().toString();
        Screens.tap(last.findViewById(R.id.user_checkbox));
        Screens.tap(((Toolbar) recipients.getDialog().findViewById(R.id.toolbar)).findViewById(R.id.save));

        TextView to = form.getDialog().findViewById(R.id.to);
        assertTrue(Screens.waitFor(() -> !to.getText().toString().isEmpty(), 3000));
        // To must hold exactly the ticked row's shown address, not one left over from the reused
        // view's earlier row.
        assertEquals(address, to.getText().toString());
    }
}
