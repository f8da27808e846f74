/*
 * Drives the service reminder add dialog from a customer's reminders tab, then checks both the
 * stored document and the list that shows it. openAdd seeds rights, a client-modules document
 * enabling service reminders, one service type and one contact with Email and Letter preferences.
 * It then mounts the tab and opens the floating menu's add action. Because openAdd fills the host
 * and main fields, it must run before pickDueDate, save or any lookup on main. Each test picks a
 * service, a contact and a date, saves, and reads documents of the property service reminder type.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.Reminders.Model.ServiceRemindersDetailsItem;
import com.alnodor.v4.utilities.Constants;
import com.android.datetimepicker.date.DatePickerDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J092: from the customer's reminders tab a service reminder is added (service type, contact, due date),
 * counted, and listed with its contact, delivery methods and service period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ServiceRemindersListFragmentTest {

    /**
     * Returns every stored document of the property service reminder type, the type a saved
     * service reminder is written as.
     */
    private List<Map<String, Object>> serviceReminders() throws Exception {
        return CrmSeed.documentsOfType(Types.PROPERTYSERVICEREMINDERS.toString());
    }

    /**
     * Waits for the fragment under the tag "dialog" to be of the given class, then asserts it with
     * the class's simple name in the message. A missing or wrong dialog fails here, with that
     * name, rather than at a later cast.
     */
    private Fragment dialog(AppCompatActivity host, Class<?> type) {
        Screens.waitFor(() -> type.isInstance(host.getSupportFragmentManager().findFragmentByTag("dialog")), 3000);
        Fragment f = host.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue("no " + type.getSimpleName() + " shown", type.isInstance(f));
        return f;
    }

    /**
     * Set by openAdd. JUnit builds a new instance for each test method, so these are never carried
     * from one test to the next.
     */
    private AppCompatActivity host;
    private RemindersMainScreenFragment main;

    /** The customer's reminders tab, its "add service reminder" button pressed. */
    private ServiceRemindersAddEditFragment openAdd() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERREMINDERS.toString(), Types.REMINDERS.toString(),
                Types.SERVICEREMINDERS.toString());
        CrmSeed.seedCustomer();
        CrmSeed.login();
        Map<String, Object> modules = new HashMap<>();
        // The module map is keyed by the string form of the "ServiceReminders" entry in
        // Constants.databaseTypeIds, with the string "true" as its value.
        modules.put(String.valueOf(Constants.databaseTypeIds.get("ServiceReminders")), "true");
        CrmSeed.seed("uuid", "client-modules", "type", Types.CLIENTMODULES.toString(), "modules", modules);
        CrmSeed.seed("uuid", "service-gas", "type", Types.SERVICEREMINDERS.toString(), "name", "Gas safety check",
                "serviceperiod_text", "12 months");
        // contact-4 is related to cust-1, so it is offered as a contact for that customer's
        // reminder.
        CrmSeed.seed("uuid", "contact-4", "type", "Contacts", "related_uuid", "cust-1", "name", "Kim", "surname", "Gray",
                "servicereminderpreference", "Email,Letter");

        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main = RemindersMainScreenFragment.newInstanceForWorkAddress(null, "cust-1", Types.CUSTOMERREMINDERS.toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        TextView count = main.getView().findViewById(R.id.serviceremidnerscount);
        // A count of "0" shows the tab has loaded before the menu is tapped.
        assertTrue(Screens.waitFor(() -> "0".equals(count.getText().toString()), 5000));
        // the floating menu's own button opens it, then its "new service reminder" action
        Screens.tap(main.getView().findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
        // Lets the floating menu expand before its add action is tapped.
        Screens.pause(400);
        Screens.tap(main.getView().findViewById(R.id.addNewServiceReminder));
        return (ServiceRemindersAddEditFragment) dialog(host, ServiceRemindersAddEditFragment.class);
    }

    private void pickDueDate(ServiceRemindersAddEditFragment add) {
        Screens.tap(add.getDialog().findViewById(R.id.spinnerDateLayout));
        host.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) host.getFragmentManager().findFragmentByTag("datePickerDialogFragment");
        assertNotNull(picker);
        // Month index 2 is March, because months are zero-based, so the reminder is stored as
        // "2030-03-01" and listed as "Fri 01 Mar 2030".
        picker.onDateSet(null, 2030, 2, 1);
        Screens.pause(100);
    }

    private void save(ServiceRemindersAddEditFragment add) {
        ((Toolbar) add.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
    }

    @Test
    public void addedServiceReminderIsCountedAndListed() throws Exception {
        ServiceRemindersAddEditFragment add = openAdd();
        TextView count = main.getView().findViewById(R.id.serviceremidnerscount);
        Spinner service = add.getDialog().findViewById(R.id.spinnerserviceTypeView);
        Spinner sendTo = add.getDialog().findViewById(R.id.spinnersendToView);
        // Position 0 of each spinner holds another entry, so the seeded service type and the
        // contact sit at position 1.
        assertEquals("Gas safety check", service.getAdapter().getItem(1));
        // Two entries: the one at position 0 and contact-4. No other contact is seeded in this
        // test.
        assertEquals(2, sendTo.getAdapter().getCount());
        // The contact text is name and surname, then " - ", then the stored preference
        // "Email,Letter" shown with a space after the comma.
        assertEquals("Kim Gray - Email, Letter", sendTo.getAdapter().getItem(1));
        service.setSelection(1);
        sendTo.setSelection(1);
        pickDueDate(add);
        save(add);

        List<Map<String, Object>> stored = serviceReminders();
        assertEquals(1, stored.size());
        assertEquals("cust-1", stored.get(0).get("related_uuid"));
        assertEquals("service-gas", stored.get(0).get("servicereminder_uuid"));
        assertEquals("contact-4", stored.get(0).get("contact_uuid"));
        assertEquals("2030-03-01", stored.get(0).get("duedate"));
        // The tab's count goes from "0" to "1" once the save is stored.
        assertTrue(Screens.waitFor(() -> "1".equals(count.getText().toString()), 5000));

        // Tapping the service reminder row opens the list dialog under the tag "dialog".
        Screens.tap(main.getView().findViewById(R.id.servicereminderlayout));
        ServiceRemindersListFragment list = (ServiceRemindersListFragment) dialog(host, ServiceRemindersListFragment.class);
        ListView rows = list.getDialog().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 5000));
        ServiceRemindersDetailsItem item = (ServiceRemindersDetailsItem) rows.getAdapter().getItem(0);
        assertEquals("Fri 01 Mar 2030", item.getDueDate());
        assertEquals("Gas safety check", item.getServiceType());
        // The service period comes from the service type's serviceperiod_text, not from the
        // reminder.
        assertEquals("12 months", item.getServicePeriod());
        // The list item splits the contact back into "Kim Gray" for send-to and "Email, Letter"
        // for send-by.
        assertEquals("Kim Gray", item.getSendTo());
        assertEquals("Email, Letter", item.getSendBy());
    }

    @Test
    public void contactWithoutSurnameIsNamedByFirstName() throws Exception {
        // Seeded before openAdd, so this contact is in the list when the dialog loads. With no
        // surname, it is offered as "Lee - Email".
        CrmSeed.seed("uuid", "contact-6", "type", "Contacts", "related_uuid", "cust-1", "name", "Lee",
                "servicereminderpreference", "Email");
        ServiceRemindersAddEditFragment add = openAdd();
        ((Spinner) add.getDialog().findViewById(R.id.spinnerserviceTypeView)).setSelection(1);
        // Chosen by its text, because its position depends on how the two contacts are ordered.
        Screens.pick(add.getDialog().findViewById(R.id.spinnersendToView), "Lee - Email");
        pickDueDate(add);
        save(add);
        assertEquals("contact-6", serviceReminders().get(0).get("contact_uuid"));

        TextView count = main.getView().findViewById(R.id.serviceremidnerscount);
        assertTrue(Screens.waitFor(() -> "1".equals(count.getText().toString()), 5000));
        Screens.tap(main.getView().findViewById(R.id.servicereminderlayout));
        ServiceRemindersListFragment list = (ServiceRemindersListFragment) dialog(host, ServiceRemindersListFragment.class);
        ListView rows = list.getDialog().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 5000));
        // Without a surname, send-to is just the first name "Lee", with no trailing space.
        assertEquals("Lee", ((ServiceRemindersDetailsItem) rows.getAdapter().getItem(0)).getSendTo());
    }

    @Test
    public void contactIsPickedWhenAnotherAsksOnlyForAMethodNotAllowed() throws Exception {
        // a second contact wants SMS only, which this user may not send: it is left out of the list
        CrmSeed.seed("uuid", "contact-5", "type", "Contacts", "related_uuid", "cust-1", "name", "Lee", "surname", "Hart",
                "servicereminderpreference", "SMS");
        ServiceRemindersAddEditFragment add = openAdd();
        ((Spinner) add.getDialog().findViewById(R.id.spinnerserviceTypeView)).setSelection(1);
        // Chosen by its text, since which contacts are offered decides the positions.
        Screens.pick(add.getDialog().findViewById(R.id.spinnersendToView), "Kim Gray - Email, Letter");
        pickDueDate(add);
        save(add);
        List<Map<String, Object>> stored = serviceReminders();
        assertEquals(1, stored.size());
        // The stored contact is contact-4; the SMS-only contact-5 is never picked.
        assertEquals("contact-4", stored.get(0).get("contact_uuid"));
    }

    @Test
    public void aReminderWithoutAContactIsRefused() throws Exception {
        ServiceRemindersAddEditFragment add = openAdd();
        ((Spinner) add.getDialog().findViewById(R.id.spinnerserviceTypeView)).setSelection(1);
        // The contact spinner is left untouched, so no contact is chosen before save.
        pickDueDate(add);
        save(add);
        assertTrue(serviceReminders().isEmpty());
        // Save is refused: nothing is stored, and the dialog is still showing.
        assertTrue(add.getDialog().isShowing());
    }
}
