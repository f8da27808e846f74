/*
 * Drives the reminder add dialog through its own widgets, then reads the database to see what was
 * saved. addReminder seeds rights, a customer and a login. It shows the dialog for "cust-1", ticks
 * the single user row, sets the due date through the date picker fragment, types the note and
 * fires the toolbar's save. reminders() then scans every document and keeps those holding a
 * remindernote. Both tests take this same path and differ only in the due date: ten days ahead
 * stores one reminder, and today stores none.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.android.datetimepicker.date.DatePickerDialog;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J091: a reminder for a customer is stored with its date, note and chosen user; a due date of today is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RemindersAddEditFragmentTest {

    /**
     * Keeps the properties of each document that has a "remindernote" property, whatever its type,
     * and skips rows whose document is null. Because the scan covers the whole database, any other
     * seeded document with that property would be counted too.
     */
    private List<Map<String, Object>> reminders() throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            if (d != null && d.getProperty("remindernote") != null) out.add(d.getProperties());
        }
        return out;
    }

    private void addReminder(Calendar due, String note) throws Exception {
        // Seeded before the activity and dialog exist, so the customer, the rights and the
        // signed-in user are present when the dialog loads.
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERREMINDERS.toString());
        CrmSeed.seedCustomer();
        CrmSeed.login();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Built for "cust-1", the value later expected in the stored related_uuid.
        RemindersAddEditFragment dialog = RemindersAddEditFragment.newInstance("cust-1", null, true, Types.CUSTOMERREMINDERS.toString());
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // getDialog() stays null until show's transaction has created the dialog, so the view
        // lookups below must wait for it.
        Screens.waitFor(() -> dialog.getDialog() != null, 2000);
        ListView users = dialog.getDialog().findViewById(R.id.usernamelistview);
        // The user list fills after the dialog opens. The adapter count is asserted again because
        // this wait's own result is not checked.
        Screens.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1, 3000);
        assertEquals(1, users.getAdapter().getCount());
        // An adapter count of one does not mean a row view exists yet; row views appear only after
        // layout, so the test waits for the child view as well.
        assertTrue(Screens.waitFor(() -> users.getChildCount() == 1, 2000));
        View row = users.getChildAt(0);
        // Ticks the checkbox on the only row, which assigns the user whose uuid "user-7" the first
        // test expects.
        Screens.tap(row.findViewById(R.id.user_checkbox));

        // The date row opens its picker through the platform fragment manager rather than the
        // support one. Its pending transactions must run before the picker can be found by tag.
        Screens.tap(dialog.getDialog().findViewById(R.id.spinnerDateLayout));
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("datePickerDialogFragment");
        assertNotNull(picker);
        // The Calendar fields are passed straight through; the month is zero-based on both sides,
        // as the service reminder test shows, where month 2 is stored as March.
        picker.onDateSet(null, due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));

        ((EditText) dialog.getDialog().findViewById(R.id.noteEditText)).setText(note);
        ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Gives the save time to write before reminders() reads the database.
        Screens.pause(200);
    }

    @Test
    public void reminderIsStoredForTheChosenUser() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 10);
        // The note has a leading and a trailing space. The first test expects it stored trimmed,
        // as "Annual service due".
        addReminder(due, " Annual service due ");

        List<Map<String, Object>> stored = reminders();
        assertEquals(1, stored.size());
        Map<String, Object> r = stored.get(0);
        assertEquals("Annual service due", r.get("remindernote"));
        assertEquals("cust-1", r.get("related_uuid"));
        // The date is stored as a map whose "date" entry is in yyyy-MM-dd form. The expected text
        // is formatted from the same Calendar, so the test holds on any run day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), ((Map<?, ?>) r.get("reminderdate")).get("date"));
        List<?> assigned = (List<?>) r.get("reminder_users");
        assertEquals(1, assigned.size());
        assertEquals("user-7", ((Map<?, ?>) assigned.get(0)).get("user_uuid"));
    }

    @Test
    public void aReminderDueTodayIsRefused() throws Exception {
        // With a due date of today, save stores nothing. The test checks only that no reminder
        // document exists, not any message shown.
        addReminder(Calendar.getInstance(), "Too soon");
        assertTrue(reminders().isEmpty());
    }
}
