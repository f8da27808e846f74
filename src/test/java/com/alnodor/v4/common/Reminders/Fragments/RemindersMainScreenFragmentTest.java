/*
 * Checks a customer's reminders tab by seeding reminder documents straight into the database and
 * reading the tab's count and list widgets. Each test signs in with the customer, seeds reminders,
 * adds the tab to a bare activity with commitNow, and reads the count text or the list. On a
 * phone, the list is a dialog opened by tapping the reminders row. Under the "large" qualifier,
 * the list is a ListView inside the tab, and the phone rows are hidden. Seeds for another customer
 * check the filtering, and a seed without a date checks ordering and empty users.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.Reminders.Model.RemindersDetailsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J090: a customer's reminders tab counts its reminders and lists them, soonest first, with their users. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RemindersMainScreenFragmentTest {

    /**
     * Seeds one reminder in the shape the add dialog stores: the date wrapped as {"date": date},
     * and a users list with the single user "user-7". The user list is copied from List.of into an
     * ArrayList, so the stored value is a mutable list.
     */
    private static void reminder(String uuid, String related, String date, String note) throws Exception {
        Map<String, Object> day = new HashMap<>();
        day.put("date", date);
        Map<String, Object> user = new HashMap<>();
        user.put("user_uuid", "user-7");
        List<Object> users = new ArrayList<>(List.of(user));
        CrmSeed.seed("uuid", uuid, "type", Types.CUSTOMERREMINDERS.toString(), "related_uuid", related,
                "reminderdate", day, "remindernote", note, "reminder_users", users);
    }

    /** Signed in, with the customer cust-1 and the rights to its reminders. */
    private static void signInWithTheCustomer() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERREMINDERS.toString(), Types.REMINDERS.toString());
        CrmSeed.seedCustomer();
        CrmSeed.login();
    }

    /** The customer's reminder "Chase the quote" dated 1 May 2030 (rem-1), and "Call back" (rem-2) saved without a date. */
    private static void datedAndUndatedReminders() throws Exception {
        reminder("rem-1", "cust-1", "2030-05-01", "Chase the quote");
        // rem-2 has no reminderdate and no reminder_users keys at all, which is how an undated
        // reminder with no users is seeded.
        CrmSeed.seed("uuid", "rem-2", "type", Types.CUSTOMERREMINDERS.toString(), "related_uuid", "cust-1", "remindernote", "Call back");
    }

    /** The customer's reminders tab, added to host as the customer's screen opens it. */
    private static RemindersMainScreenFragment openRemindersTab(AppCompatActivity host) {
        // The tab is scoped to customer "cust-1", so reminders related to any other customer are
        // expected to be left out.
        RemindersMainScreenFragment fragment = RemindersMainScreenFragment.newInstanceForWorkAddress(null, "cust-1", Types.CUSTOMERREMINDERS.toString());
        // commitNow runs the transaction at once, so getView() is non-null when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The rows of the reminders list that a tap on the tab's reminders row opens (a phone's). */
    private static ListView openRemindersList(AppCompatActivity host, RemindersMainScreenFragment fragment) {
        // Tapping the reminders row shows the list as a dialog under the tag "dialog"; the
        // ListView returned is the one inside that dialog.
        Screens.tap(fragment.getView().findViewById(R.id.reminderslayout));
        Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") != null, 2000);
        GeneralRemindersListFragment list = (GeneralRemindersListFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        return list.getDialog().findViewById(R.id.generic_listview);
    }

    @Test
    public void customerRemindersAreCountedAndListed() throws Exception {
        signInWithTheCustomer();
        reminder("rem-1", "cust-1", "2030-05-01", "Chase the quote");
        reminder("rem-2", "cust-1", "2030-03-01", "Book the annual service");
        // rem-3 belongs to cust-2, so the expected count is 2, not 3.
        reminder("rem-3", "cust-2", "2030-01-01", "Another customer's");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RemindersMainScreenFragment fragment = openRemindersTab(host);
        TextView count = fragment.getView().findViewById(R.id.remidnerscount);
        // The count view's id is spelled "remidnerscount" in the resources, and it must be used
        // exactly so.
        assertTrue(Screens.waitFor(() -> "2".equals(count.getText().toString()), 5000));
        // without the debt chasing permission its row, switch and all, is hidden
        assertFalse(fragment.getView().findViewById(R.id.automaticdebtchasingswitch).isShown());

        ListView rows = openRemindersList(host, fragment);
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000));
        // Soonest first: rem-2 (2030-03-01) comes before rem-1 (2030-05-01), even though rem-1 was
        // seeded first.
        RemindersDetailsItem first = (RemindersDetailsItem) rows.getAdapter().getItem(0);
        assertEquals("Book the annual service", first.getNotes());
        // The stored "2030-03-01" is shown as the weekday, day, short month and year: "Fri 01 Mar
        // 2030".
        assertEquals("Fri 01 Mar 2030", first.getDate());
        // "Ann Field" is the name the seeded user "user-7" is listed under.
        assertEquals("Ann Field", first.getUser());
        assertEquals("Chase the quote", ((RemindersDetailsItem) rows.getAdapter().getItem(1)).getNotes());
    }

    @Test
    public void reminderWithoutADateIsListed() throws Exception {
        signInWithTheCustomer();
        datedAndUndatedReminders();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RemindersMainScreenFragment fragment = openRemindersTab(host);
        TextView count = fragment.getView().findViewById(R.id.remidnerscount);
        // The undated reminder is counted with the dated one, giving "2".
        assertTrue(Screens.waitFor(() -> "2".equals(count.getText().toString()), 5000));
        ListView rows = openRemindersList(host, fragment);
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000));
        // The dated reminder is at index 1, so the undated one sorts ahead of it on the phone
        // list.
        assertEquals("Chase the quote", ((RemindersDetailsItem) rows.getAdapter().getItem(1)).getNotes());
    }

    /** On a large screen the reminders show in their list, named Reminders, with no phone count rows ("Reminders 0") above it. */
    @Test
    @Config(qualifiers = "large")
    public void tabletListsTheRemindersWithoutThePhoneCounts() throws Exception {
        signInWithTheCustomer();
        reminder("rem-1", "cust-1", "2030-05-01", "Chase the quote");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RemindersMainScreenFragment fragment = openRemindersTab(host);
        // On a large screen, the rows are read from the tab's own remindersList, not from a
        // dialog.
        ListView rows = fragment.getView().findViewById(R.id.remindersList);
        assertTrue(Screens.waitFor(() -> rows.getAdapter().getCount() == 1, 5000));
        assertFalse(fragment.getView().findViewById(R.id.reminderslayout).isShown());
        assertFalse(fragment.getView().findViewById(R.id.servicereminderlayout).isShown());
        // The list's heading is taken as the first child of the list's parent view.
        android.view.View heading = ((android.view.ViewGroup) rows.getParent()).getChildAt(0);
        assertTrue("the list is named", heading.isShown() && heading instanceof TextView && "Reminders".contentEquals(((TextView) heading).getText()));
    }

    /** A reminder saved without a date is listed on a large screen beside a dated one, after it, with no users of its own. */
    @Test
    @Config(qualifiers = "large")
    public void tabletListsAReminderWithoutADate() throws Exception {
        signInWithTheCustomer();
        datedAndUndatedReminders();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RemindersMainScreenFragment fragment = openRemindersTab(host);
        ListView rows = fragment.getView().findViewById(R.id.remindersList);
        assertTrue(Screens.waitFor(() -> rows.getAdapter().getCount() == 2, 5000));
        // The undated reminder is at position 0, ahead of the dated one, as on the phone list.
        RemindersDetailsItem undated = (RemindersDetailsItem) rows.getAdapter().getItem(0);
        assertEquals("Call back", undated.getNotes());
        // With no reminder_users stored, the item's user is an empty string rather than null.
        assertEquals("", undated.getUser());
    }
}
