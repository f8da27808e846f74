/*
 * Exercises the contact add/edit dialog, opened with "+" on a customer's contacts tab and with the
 * edit item on a contact's details screen. Adding stores a contact under the customer with its
 * name, email and a birthday chosen in the date dialog, and a missing surname blocks the save. The
 * edit tests check that an untouched empty birthday stays empty and that an edited email keeps its
 * uuid. They also check that a birthday change alone is saved, that a date before 1970 can be
 * picked, and that deleting a phone row keeps the ids of the other numbers. Phone-row tests index
 * the PhoneAddEditWidget rows in the layout that stands above the add button. Every test seeds the
 * home-owner customer and the titles first, and saving always goes through the toolbar save item
 * followed by a pause.
 */
package com.alnodor.v4.common.contacts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.PhoneAddEditWidget;
import com.alnodor.v4.common.ncontacts.NContactDetailsActivity;
import com.android.datetimepicker.date.DatePickerDialog;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
        // Setting the property in @Before puts it in force before the form builds its spinners in
        // the test body.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // Clearing it afterwards gives later test classes Robolectric's default spinner behaviour
        // again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private ContactAddEditFragment openForm(CustomerTabsActivity activity) {
        // The tab is opened and the test waits for at least the one seeded contact before "+" is
        // pressed.
        ContactsListFragmentTest.openContacts(activity, 1);
        // The contacts list fragment sits in the activity's R.id.container, so the add button is
        // looked up inside its view.
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Screens.tap(list.getView().findViewById(R.id.addNewContactButton));
        ContactAddEditFragment form = Screens.dialog(activity, ContactAddEditFragment.class);
        assertNotNull("the contact form opens", form);
        // The pause lets the form finish filling its fields and rows before the test types into
        // them.
        Screens.pause(300);
        return form;
    }

    /**
     * Taps the form toolbar's save item, then gives the write 500 ms before the caller reads the
     * database.
     */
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
        // The date picker is a platform fragment, so the activity's framework fragment manager
        // must run its pending show before the picker can be found by tag.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("datePickerDialogFragment");
        assertNotNull("the birthday row opens the date picker", picker);
        // onDateSet is called directly, as the picker does on confirm. Months are zero-based, so
        // Calendar.MARCH (2) with day 7 is expected to be stored as "1985-03-07 00:00:00".
        picker.onDateSet(null, 1985, Calendar.MARCH, 7);
        // The country spinner's items are "code,region" strings, so "44,GB" is the United Kingdom
        // entry.
        assertEquals("GB (+44) is preselected", "44,GB", ((Spinner) form[0].getView().findViewById(R.id.country_spinner)).getSelectedItem());
        save(form[0]);

        Map<String, Object> stored = null;
        // The new contact's uuid is not known, so every document is scanned and the one with
        // surname "Hart" is kept.
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            if (d != null && "Hart".equals(d.getProperty("surname"))) stored = d.getProperties();
        }
        assertNotNull("the contact is stored", stored);
        // The contact must be linked to the seeded customer "cust-h" through related_uuid.
        assertEquals("cust-h", stored.get("related_uuid"));
        assertEquals("Lee", stored.get("name"));
        // The email and birthday are stored as maps, with the text under "value" and "date".
        assertEquals("lee.hart@example.com", ((Map) stored.get("email")).get("value"));
        assertEquals("1985-03-07 00:00:00", ((Map) stored.get("birthdaydate")).get("date"));

        // After the save the tab should list two rows: the seeded contact and the new one.
        ListView rows = ContactsListFragmentTest.openContacts(activity, 2);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void aPhoneRowsDeleteButtonRemovesThatRow() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        ContactAddEditFragment form = openForm(CustomerTabsActivityTest.open());
        // Row 0 is already there before these taps, and the two taps add rows 1 and 2.
        Screens.tap(form.getView().findViewById(R.id.add_telephone));
        Screens.tap(form.getView().findViewById(R.id.add_telephone));
        type(phoneRow(form, 1), "07700900111");
        type(phoneRow(form, 2), "07700900222");
        // Deleting row 1 moves the "…222" row up to index 1.
        Screens.tap(phoneRow(form, 1).findViewById(R.id.deleteButton));
        // a removed row brings a new add button
        Screens.tap(form.getView().findViewById(R.id.add_telephone));
        // The row the new tap adds lands at index 2, after the "…222" row.
        type(phoneRow(form, 2), "07700900333");
        // the row just added is deleted again: the earlier row stays
        Screens.tap(phoneRow(form, 2).findViewById(R.id.deleteButton));
        Screens.pause(200);

        LinearLayout rows = (LinearLayout) phoneRow(form, 0).getParent();
        // Trace: rows 0 and "…222" remain after both deletes, so the layout has two children and
        // "…222" sits at index 1.
        assertEquals(2, rows.getChildCount());
        assertEquals("07700900222", phoneRow(form, 1).getPhoneNumber());
    }

    /**
     * Index i counts rows in the first child of the add button's parent, which holds only the
     * phone rows.
     */
    private static PhoneAddEditWidget phoneRow(ContactAddEditFragment form, int i) {
        // the rows stand above the add button
        LinearLayout phones = (LinearLayout) form.getView().findViewById(R.id.add_telephone_linear).getParent();
        return (PhoneAddEditWidget) ((LinearLayout) phones.getChildAt(0)).getChildAt(i);
    }

    private static void type(PhoneAddEditWidget row, String number) {
        // Keys are typed into the row's number field, whose id the widget reports through
        // getPhonenumber_id.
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

        // Any document named "Lee" would mean the save went through without a surname.
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            assertFalse("no contact is stored", d != null && "Lee".equals(d.getProperty("name")));
        }
        // The error on the surname field is the visible sign that the save was refused.
        assertNotNull(((EditText) form.getView().findViewById(R.id.contactSurNameValue)).getError());
    }

    @Test
    public void editingAContactKeepsItsEmptyBirthdayEmpty() throws Exception {
        ContactAddEditFragment form = editHomeOwner();
        ((EditText) form.getView().findViewById(R.id.contactSurNameValue)).setText("Smithson");
        save(form);

        // The edited contact keeps its seeded uuid "con-h", so it is read back directly.
        Map<String, Object> stored = App.getDatabase().getExistingDocument("con-h").getProperties();
        assertEquals("Smithson", stored.get("surname"));
        // The seeded contact has no birthday, and after the save its map holds "" under "date"
        // rather than a made-up date.
        assertEquals("", ((Map) stored.get("birthdaydate")).get("date"));
    }

    /** Opens Alex Smith's edit form from his contact's view, after giving him the given properties. */
    private static ContactAddEditFragment editHomeOwner(Object... kv) throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        // The properties are copied into a HashMap, changed, and written back whole with
        // putProperties.
        Map<String, Object> contact = new HashMap<>(App.getDatabase().getDocument("con-h").getProperties());
        // kv is read as key, value pairs: kv[0] is a key and kv[1] its value. An odd length would
        // throw at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) contact.put((String) kv[i], kv[i + 1]);
        App.getDatabase().getDocument("con-h").putProperties(contact);
        ListView rows = ContactsListFragmentTest.openContacts(CustomerTabsActivityTest.open(), 1);
        // The tap on row 0 starts the details screen only as a recorded intent. The next lines
        // build that screen from the intent.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NContactDetailsActivity details = Robolectric.buildActivity(NContactDetailsActivity.class, intent).setup().get();
        Screens.pause(500);
        // clickMenuItem fires the details screen's edit item, which is expected to open the form
        // as a dialog.
        shadowOf(details).clickMenuItem(R.id.edit);
        ContactAddEditFragment form = Screens.dialog(details, ContactAddEditFragment.class);
        assertNotNull("the edit form opens", form);
        EditText surname = form.getView().findViewById(R.id.contactSurNameValue);
        // The form is returned only after it shows the seeded surname "Smith", so callers work on
        // a loaded form.
        Screens.waitFor(() -> "Smith".equals(surname.getText().toString()), 3000);
        return form;
    }

    @Test
    public void editingTheEmailKeepsItsUuid() throws Exception {
        // The email map carries its own uuid "mail-h", and the test checks it survives a change of
        // address.
        ContactAddEditFragment form = editHomeOwner("email", Map.of("uuid", "mail-h", "value", "alex@example.com"));
        ((EditText) form.getView().findViewById(R.id.contactEmailValue)).setText("alex.smith@example.com");
        save(form);

        Map email = (Map) App.getDatabase().getExistingDocument("con-h").getProperty("email");
        assertEquals("alex.smith@example.com", email.get("value"));
        assertEquals("mail-h", email.get("uuid"));
    }

    @Test
    public void changingOnlyTheBirthdaySavesIt() throws Exception {
        // The birthday starts as 1985-03-07 and only it changes. Calendar.APRIL is 3, so the
        // stored month reads 04.
        ContactAddEditFragment form = editHomeOwner("birthdaydate", CrmSeed.date("1985-03-07 00:00:00"));
        Screens.tap(form.getView().findViewById(R.id.dateLayout));
        form.getActivity().getFragmentManager().executePendingTransactions();
        ((DatePickerDialog) form.getActivity().getFragmentManager().findFragmentByTag("datePickerDialogFragment"))
                .onDateSet(null, 1986, Calendar.APRIL, 9);
        save(form);

        Map stored = (Map) App.getDatabase().getExistingDocument("con-h").getProperty("birthdaydate");
        assertEquals("1986-04-09 00:00:00", stored.get("date"));
    }

    @Test
    public void aBirthdayBefore1970CanBePicked() throws Exception {
        ContactAddEditFragment form = editHomeOwner();
        Screens.tap(form.getView().findViewById(R.id.dateLayout));
        form.getActivity().getFragmentManager().executePendingTransactions();
        // The library's DatePickerDialog fragment wraps a platform android.app.DatePickerDialog,
        // reached through getDialog, so its DatePicker can be driven directly.
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ((DatePickerDialog) form.getActivity()
                .getFragmentManager().findFragmentByTag("datePickerDialogFragment")).getDialog();
        Calendar born = Calendar.getInstance();
        // clear() zeroes every field, so born is exactly midnight on 1952-06-02.
        born.clear();
        born.set(1952, Calendar.JUNE, 2);
        // The picker's minimum date, in milliseconds, must be no later than that midnight, or 1952
        // could not be chosen.
        assertTrue("1952 is among the years offered", dialog.getDatePicker().getMinDate() <= born.getTimeInMillis());
        dialog.getDatePicker().updateDate(1952, Calendar.JUNE, 2);
        // The positive button is what hands the chosen date to the form.
        Screens.tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        save(form);

        Map stored = (Map) App.getDatabase().getExistingDocument("con-h").getProperty("birthdaydate");
        assertEquals("1952-06-02 00:00:00", stored.get("date"));
    }

    @Test
    public void removingAPhoneRowKeepsTheOtherNumbersIds() throws Exception {
        // Four mobile numbers are seeded, and only the second and fourth carry ids, 7 and 9.
        ContactAddEditFragment form = editHomeOwner("telephones", Map.of("Mobile", new ArrayList<>(List.of(
                Map.of("countrycode", "44", "value", "07700900111"),
                Map.of("countrycode", "44", "value", "07700900222", "id", 7),
                Map.of("countrycode", "44", "value", "07700900333"),
                Map.of("countrycode", "44", "value", "07700900444", "id", 9)))));
        // Row index 2 is the third number, "07700900333".
        Screens.tap(phoneRow(form, 2).findViewById(R.id.deleteButton));
        ((EditText) form.getView().findViewById(R.id.contactSurNameValue)).setText("Smithson");
        save(form);

        Map<String, Object> ids = new HashMap<>();
        Map phones = (Map) App.getDatabase().getExistingDocument("con-h").getProperty("telephones");
        // Builds a map from each stored number to its id, so a number saved without an id maps to
        // null.
        for (Object phone : (List) phones.get("Mobile")) ids.put((String) ((Map) phone).get("value"), ((Map) phone).get("id"));
        // Trace: "…111" (no id), "…222" (id 7) and "…444" (id 9) remain, and "…333" is gone.
        assertEquals(3, ids.size());
        assertEquals(null, ids.get("07700900111"));
        assertEquals(7, ids.get("07700900222"));
        assertEquals(9, ids.get("07700900444"));
    }

    @Test
    public void anImportedContactWithoutANumberCanAddOne() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CustomerTabsActivityTest.seedTitles();
        // A "Mobile" telephone type is seeded as id 1.
        CrmSeed.seed("uuid", "ttype-mobile", "type", Types.TELEPHONETYPES.toString(), "id", 1, "descriptionText", "Mobile");
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ContactsListFragmentTest.openContacts(activity, 1);
        // as the list does with the contact picked from the device's address book
        ContactAddEditFragment.newImportInstance("cust-h", null, Types.CUSTOMERCONTACTS.toString(), false,
                "Gray", "Kim", "", "", true, "", "").show(activity.getSupportFragmentManager(), "dialog");
        ContactAddEditFragment form = Screens.dialog(activity, ContactAddEditFragment.class);
        Screens.pause(300);
        Screens.tap(form.getView().findViewById(R.id.add_telephone));

        // The form starts with one phone row, so a single tap leaves two.
        assertEquals(2, ((LinearLayout) phoneRow(form, 0).getParent()).getChildCount());
    }
}
