/*
 * Exercises the phone-call dialog opened for a customer. open seeds the customer and a contact
 * with one landline, shows the dialog and waits; save presses the toolbar's save item; calls reads
 * back every stored phone-call record. One test picks contact, number and call type and checks the
 * stored record's fields and links, the other saves with nothing chosen and expects no record.
 * Each test calls open first, since its grant and seeds are what the dialog loads.
 */
package com.alnodor.v4.common.Notes.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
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
import org.robolectric.annotation.Config;

/** J087: a phone call with a customer contact is logged against the customer, that contact and number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PhoneCallsAddFragmentTest {

    /**
     * Grants customer rights and seeds cust-1 before the contact, whose related_uuid points at it;
     * the landline sits under the "Landline" key of the contact's telephones map.
     */
    private PhoneCallsAddFragment open() throws Exception {
        CrmSeed.grant(Types.CUSTOMERS.toString());
        CrmSeed.seedCustomer();
        Map<String, Object> landline = new HashMap<>();
        landline.put("uuid", "tel-9");
        landline.put("countrycode", 44);
        landline.put("value", "0113 496 0000");
        landline.put("telephonetype_uuid", "ttype-landline");
        Map<String, Object> phones = new HashMap<>();
        // The one-entry list is copied into an ArrayList before it is stored in the map.
        phones.put("Landline", new ArrayList<>(List.of(landline)));
        CrmSeed.seed("uuid", "contact-3", "type", "Contacts", "related_uuid", "cust-1",
                "name", "Sam", "surname", "Lee", "telephones", phones);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as the notes tab's "phone call" button opens it for a customer
        PhoneCallsAddFragment dialog = PhoneCallsAddFragment.newInstance("cust-1", Types.CUSTOMERPHONECALLS.toString(), null);
        // Shown under the tag "dialog", then a 300 ms pause so the dialog is up before the caller
        // reads its spinners.
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        Screens.pause(300);
        return dialog;
    }

    /**
     * Reads every stored document of the customer phone-call type, so a test sees whatever save
     * wrote, or an empty list when nothing was written.
     */
    private List<Map<String, Object>> calls() throws Exception {
        return CrmSeed.documentsOfType(Types.CUSTOMERPHONECALLS.toString());
    }

    /**
     * Fires the save menu item as a touch would, then pauses so the write is done before calls()
     * is read.
     */
    private void save(PhoneCallsAddFragment dialog) {
        ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
    }

    @Test
    public void callWithTheChosenContactIsLogged() throws Exception {
        PhoneCallsAddFragment dialog = open();
        Spinner names = dialog.getDialog().findViewById(R.id.contactNameSpinner);
        // Position 0 is a leading entry ahead of the contacts, so the single seeded contact sits
        // at 1, shown as name and surname joined.
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("Sam Lee", names.getAdapter().getItem(1));
        names.setSelection(1);
        Screens.pause(100);
        // Once a contact is chosen the number spinner is enabled and lists the landline at 1,
        // country code 44 joined with the number as "+44 0113 496 0000".
        Spinner numbers = dialog.getDialog().findViewById(R.id.contactNumberSpinner);
        assertTrue(numbers.isEnabled());
        assertEquals("+44 0113 496 0000", numbers.getAdapter().getItem(1));
        numbers.setSelection(1);
        Spinner callType = dialog.getDialog().findViewById(R.id.callTypeSpinner);
        // Position 1 of the call types is the one stored as "Outgoing Call".
        callType.setSelection(1);
        ((EditText) dialog.getDialog().findViewById(R.id.noteEdittext)).setText(" Asked for a quote ");
        Screens.pause(100);
        save(dialog);

        List<Map<String, Object>> stored = calls();
        assertEquals(1, stored.size());
        Map<String, Object> call = stored.get(0);
        assertEquals("Outgoing Call", call.get("calltype"));
        assertEquals("+44 0113 496 0000", call.get("telephonenumber"));
        // The spaces around the typed note are trimmed before it is stored.
        assertEquals("Asked for a quote", call.get("note"));
        // The record links to the customer the dialog was opened for, the chosen contact and that
        // contact's chosen telephone entry, each by uuid.
        assertEquals("cust-1", call.get("related_uuid"));
        assertEquals("contact-3", call.get("contact_uuid"));
        assertEquals("tel-9", call.get("contacts_telephone_uuid"));
    }

    @Test
    public void noNumberChosenLogsNothing() throws Exception {
        PhoneCallsAddFragment dialog = open();
        // With the number spinner left on its leading entry, save writes no phone-call record.
        save(dialog);
        assertTrue(calls().isEmpty());
    }
}
