package com.alnodor.v4.common.contacts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.PhoneAddEditWidget;
import com.alnodor.v4.common.ncontacts.NContactDetailsActivity;
import com.android.datetimepicker.date.DatePickerDialog;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J026: "+" on the customer's contacts tab adds a contact; it is stored under the customer and listed. */
@RunWith(RobolectricTestRunner.class)
public class ContactAddEditFragmentTest {

    // On a device Spinner.setSelection only schedules the selection; the listener hears of it at the
    // next layout pass. Robolectric's default shadow calls the listener at once, inside setSelection,
    // which the phone row (PhoneAddEditWidget) is not written for: let the spinner work as on a device.
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private ContactAddEditFragment openForm(CustomerTabsActivity activity) {
        ContactsListFragmentTest.openContacts(activity, 1);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Screens.tap(list.getView().findViewById(R.id.addNewContactButton));
        ContactAddEditFragment form = Screens.dialog(activity, ContactAddEditFragment.class);
        assertNotNull("the contact form opens", form);
        Screens.pause(300);
        return form;
    }

    private static void save(ContactAddEditFragment form) {
        ((Toolbar) form.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(500);
    }

    @Test
    public void addedContactIsStoredAndListed() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ContactAddEditFragment[] form = {openForm(activity)};

        ((EditText) form[0].getView().findViewById(R.id.contactNameValue)).setText("Lee");
        ((EditText) form[0].getView().findViewById(R.id.contactSurNameValue)).setText("Hart");
        ((EditText) form[0].getView().findViewById(R.id.contactEmailValue)).setText("lee.hart@example.com");
        Screens.tap(form[0].getView().findViewById(R.id.dateLayout));
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("datePickerDialogFragment");
        assertNotNull("the birthday row opens the date picker", picker);
        picker.onDateSet(null, 1985, Calendar.MARCH, 7);
        assertEquals("GB (+44) is preselected", "44,GB", ((Spinner) form[0].getView().findViewById(R.id.country_spinner)).getSelectedItem());
        save(form[0]);

        Map<String, Object> stored = null;
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            if (d != null && "Hart".equals(d.getProperty("surname"))) stored = d.getProperties();
        }
        assertNotNull("the contact is stored", stored);
        assertEquals("cust-h", stored.get("related_uuid"));
        assertEquals("Lee", stored.get("name"));
        assertEquals("lee.hart@example.com", ((Map) stored.get("email")).get("value"));
        assertEquals("1985-03-07 00:00:00", ((Map) stored.get("birthdaydate")).get("date"));

        ListView rows = ContactsListFragmentTest.openContacts(activity, 2);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void aPhoneRowsDeleteButtonRemovesThatRow() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        ContactAddEditFragment form = openForm(CustomerTabsActivityTest.open());
        Screens.tap(form.getView().findViewById(R.id.add_telephone));
        Screens.tap(form.getView().findViewById(R.id.add_telephone));
        type(phoneRow(form, 1), "07700900111");
        type(phoneRow(form, 2), "07700900222");
        Screens.tap(phoneRow(form, 1).findViewById(R.id.deleteButton));
        // a removed row brings a new add button
        Screens.tap(form.getView().findViewById(R.id.add_telephone));
        type(phoneRow(form, 2), "07700900333");
        // the row just added is deleted again: the earlier row stays
        Screens.tap(phoneRow(form, 2).findViewById(R.id.deleteButton));
        Screens.pause(200);

        LinearLayout rows = (LinearLayout) phoneRow(form, 0).getParent();
        assertEquals(2, rows.getChildCount());
        assertEquals("07700900222", phoneRow(form, 1).getPhoneNumber());
    }

    private static PhoneAddEditWidget phoneRow(ContactAddEditFragment form, int i) {
        // the rows stand above the add button
        LinearLayout phones = (LinearLayout) form.getView().findViewById(R.id.add_telephone_linear).getParent();
        return (PhoneAddEditWidget) ((LinearLayout) phones.getChildAt(0)).getChildAt(i);
    }

    private static void type(PhoneAddEditWidget row, String number) {
        Screens.typeKeys(row.findViewById(row.getPhonenumber_id()), number);
    }

    @Test
    public void aContactNeedsASurname() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ContactAddEditFragment form = openForm(activity);
        ((EditText) form.getView().findViewById(R.id.contactNameValue)).setText("Lee");
        save(form);

        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            assertFalse("no contact is stored", d != null && "Lee".equals(d.getProperty("name")));
        }
        assertNotNull(((EditText) form.getView().findViewById(R.id.contactSurNameValue)).getError());
    }

    @Test
    public void editingAContactKeepsItsEmptyBirthdayEmpty() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        ListView rows = ContactsListFragmentTest.openContacts(CustomerTabsActivityTest.open(), 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NContactDetailsActivity details = Robolectric.buildActivity(NContactDetailsActivity.class, intent).setup().get();
        Screens.pause(500);
        shadowOf(details).clickMenuItem(R.id.edit);
        ContactAddEditFragment form = Screens.dialog(details, ContactAddEditFragment.class);
        assertNotNull("the edit form opens", form);
        EditText surname = form.getView().findViewById(R.id.contactSurNameValue);
        Screens.waitFor(() -> "Smith".equals(surname.getText().toString()), 3000);
        surname.setText("Smithson");
        save(form);

        Map<String, Object> stored = App.getDatabase().getExistingDocument("con-h").getProperties();
        assertEquals("Smithson", stored.get("surname"));
        assertEquals("", ((Map) stored.get("birthdaydate")).get("date"));
    }
}
