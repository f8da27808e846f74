/*
 * Exercises the customer appliance form, opened from the appliances tab, from a new CP12
 * certificate, or shown directly. Each test seeds settings documents and walks the form's
 * spinners, date rows, toggle buttons and sub-dialogs. Static helpers put seed documents, pick
 * spinner positions, pick dates in March 2024 through the platform date picker, save through the
 * toolbar, and reopen the one listed appliance through its details dialog. Each test calls
 * Screens.forgetEarlierSubscribers first. Each then checks the stored appliance, found by
 * related_uuid, and the separate gas, oil or burner documents keyed by appliance_uuid, or the
 * analyser readings linked from the certificate.
 */
package com.alnodor.v4.common.appliances.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.Activities.CertificateCP12AddEditActivity;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.common.certificates.Fragments.CertificateAnalyserReadingFragmentTest;
import com.android.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J099: a gas appliance added from a customer's appliances tab is saved with its settings and gas record, and edited. */
@RunWith(RobolectricTestRunner.class)
public class CustomerApplianceAddEditFragmentTest {

    /**
     * Builds the properties from alternating key/value arguments; an odd count throws at kv[i +
     * 1]. A fresh random uuid is put last, so it overrides any "uuid" pair given. It is also the
     * document id, and it is returned. For example, put("type", "X", "descriptionText", "Y")
     * stores {type: X, descriptionText: Y, uuid: <new>}.
     */
    static String put(Object... kv) throws Exception {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        p.put("uuid", UUID.randomUUID().toString());
        App.getDatabase().getDocument((String) p.get("uuid")).putProperties(p);
        return (String) p.get("uuid");
    }

    /**
     * Waits until the spinner is enabled, has an adapter and holds at least position + 1 entries,
     * because later lists fill only after earlier choices. The wait's result is not checked, and
     * the pause afterwards lets the form react before the next step.
     */
    public static void select(DialogFragment f, int spinnerId, int position) {
        Spinner s = f.getView().findViewById(spinnerId);
        Screens.waitFor(() -> s.isEnabled() && s.getAdapter() != null && s.getAdapter().getCount() > position, 3000);
        s.setSelection(position);
        Screens.pause(300);
    }


    /** Group "Boilers", type "Combi", fuel "Natural gas" (id 2), make "Baxi", its model "Duo-tec", location "Kitchen": their uuids. */
    public static String[] gasSettings() throws Exception {
        // Combi is related to the Boilers group by uuid.
        String group = put("type", Types.APPLIANCE_GROUPS.toString(), "descriptionText", "Boilers");
        String combi = put("type", Types.APPLIANCE_TYPES.toString(), "descriptionText", "Combi", "related_uuid", group);
        String gas = put("type", Types.FUELTYPES.toString(), "descriptionText", "Natural gas", "id", 2);
        String baxi = put("type", Types.APPLIANCE_MAKES.toString(), "descriptionText", "Baxi");
        // Duo-tec is linked by uuid to Baxi, Combi and Natural gas, so picking position 1 in each
        // list in turn reaches this model.
        String duotec = put("type", Types.APPLIANCE_MODEL.toString(), "descriptionText", "Duo-tec", "settingsmake_uuid", baxi,
                "settingsappliancetypes_uuid", combi, "settingsfueltypes_uuid", gas);
        String kitchen = put("type", Types.LOCATIONS.toString(), "descriptionText", "Kitchen");
        // The order matters to callers, which read s[1] to s[5] as type, fuel, make, model and
        // location.
        return new String[] {group, combi, gas, baxi, duotec, kitchen};
    }

    /**
     * Picks position 1 in each of the six lists in form order, since each later list depends on
     * the earlier picks. Position 0 holds the select title, as the make test checks for the make
     * list.
     */
    static void selectAll(DialogFragment f) {
        for (int id : new int[] {R.id.appliancegrouplistview, R.id.appliancetypelistview, R.id.fuellistview,
                R.id.appliancemakelistview, R.id.appliancemodellistview, R.id.locationlistview}) select(f, id, 1);
    }

    /**
     * The month is Calendar.MARCH, so the zero-based month is right. A dayOfMarch2024 of 5 is
     * stored as "2024-03-05 00:00:00".
     */
    static void pickDate(FragmentActivity activity, View row, int dayOfMarch2024) {
        Screens.tap(row);
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("datePickerDialogFragment");
        assertNotNull("the date row opens the date picker", picker);
        picker.onDateSet(null, 2024, Calendar.MARCH, dayOfMarch2024);
    }

    static void save(DialogFragment f) {
        ((Toolbar) f.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Gives the save time to write the appliance and its related documents before they are
        // read.
        Screens.pause(500);
    }

    /** The list's one appliance opened from its details with Edit, as a user does. */
    static DialogFragment editFromDetails(FragmentActivity activity, CustomerAppliancesListFragment tab) {
        ListView list = tab.getView().findViewById(R.id.appliancelist);
        // Also waits until no fragment holds the tag "dialog", so the details dialog found next is
        // the one this click opens, not an earlier form.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && activity.getSupportFragmentManager().findFragmentByTag("dialog") == null, 3000);
        list.performItemClick(null, 0, 0);
        // Clicking position 0 opens the appliance's details; its toolbar2 Edit action then opens
        // the edit form.
        DialogFragment details = Screens.dialog(activity, ApplianceDetailsFragment.class);
        ((Toolbar) details.getView().findViewById(R.id.toolbar2)).getMenu().performIdentifierAction(R.id.edit, 0);
        DialogFragment edit = Screens.dialog(activity, CustomerApplianceAddEditFragment.class);
        // Lets the edit form load its stored choices into the spinners before they are read.
        Screens.pause(1000);
        return edit;
    }

    /** A new CP12 chosen on the job, opened, its customer page passed. */
    private static FragmentActivity cp12PastItsCustomer(CertificateForms job) throws Exception {
        // An intent for a new CP12 on the job; the form is then built from it and taken past its
        // customer page.
        Intent open = job.chooseToAdd(1, "CP12 Gas safety", Types.CERTIFICATECP12.toString(), "Gas");
        FragmentActivity form = Robolectric.buildActivity(CertificateCP12AddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);
        return form;
    }

    /** The form's add button tapped: the appliance form it opens, with every choice made (see selectAll). */
    private static CustomerApplianceAddEditFragment addApplianceWithEveryChoice(FragmentActivity form) {
        Screens.tap(form.findViewById(R.id.add));
        // The add button on the certificate form opens the same appliance form under the tag
        // "dialog".
        CustomerApplianceAddEditFragment add = Screens.dialog(form, CustomerApplianceAddEditFragment.class);
        Screens.pause(1000);
        selectAll(add);
        return add;
    }

    /** A new appliance's form for the customer, shown in activity. */
    private static CustomerApplianceAddEditFragment showAddForm(FragmentActivity activity, String customer) {
        CustomerApplianceAddEditFragment add = CustomerApplianceAddEditFragment.newFromAppliance(customer, true);
        add.show(activity.getSupportFragmentManager(), "dialog");
        Screens.pause(1000);
        return add;
    }

    /** J105, J113: an appliance added on a CP12 takes the analyser's readings, and they are stored on the certificate. */
    @Test
    @SuppressWarnings("unchecked")
    public void applianceAddedOnACp12StoresTheAnalyserReadingsOnTheCertificate() throws Exception {
        Screens.forgetEarlierSubscribers();
        gasSettings();
        CertificateForms job = CertificateForms.job();
        FragmentActivity form = cp12PastItsCustomer(job);
        CustomerApplianceAddEditFragment add = addApplianceWithEveryChoice(form);

        // The further readings button opens the readings dialog under the tag "modeldialog",
        // separate from the appliance form's "dialog".
        Screens.tap(add.getView().findViewById(R.id.furtherreadings));
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("modeldialog") != null, 3000);
        DialogFragment readings = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("modeldialog");
        // The values asserted below ("12", "65.3", "20.1") come from the readings this helper
        // sends.
        CertificateAnalyserReadingFragmentTest.analyserSendsReadings();
        Screens.pause(300);
        ((Toolbar) readings.getView().findViewById(R.id.toolbar_bottom)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
        // The readings dialog is saved first, then the appliance form, which writes what the
        // readings dialog gathered.
        save(add);

        Map<String, Object> certificate = job.certificate(Types.CERTIFICATECP12.toString());
        // The certificate keeps a list of entries, each pairing an appliance_uuid with an
        // analyser_reading_uuid.
        List<Map<String, Object>> linked = (List<Map<String, Object>>) certificate.get("appliance_readings_uuids");
        assertEquals(1, linked.size());
        Map<String, Object> stored = App.getDatabase().getDocument((String) linked.get(0).get("analyser_reading_uuid")).getProperties();
        assertEquals(Types.CERTIFICATEANALYSERREADINGS.toString(), stored.get("type"));
        assertEquals(certificate.get("uuid"), stored.get("certificate_uuid"));
        // The reading is tied to the appliance by related_uuid and to the certificate by
        // certificate_uuid.
        assertEquals(linked.get(0).get("appliance_uuid"), stored.get("related_uuid"));
        assertEquals("12", stored.get("copartspermillion"));
        assertEquals("65.3", stored.get("grossfluegastemperature"));
        assertEquals("20.1", stored.get("workingpressureatmeter"));
    }

    /** A CP12 refuses an appliance whose flue performance failed yet is marked safe to use: nothing is saved and the form stays open. */
    @Test
    public void aCp12RefusesAFailedFlueMarkedSafeToUse() throws Exception {
        Screens.forgetEarlierSubscribers();
        gasSettings();
        CertificateForms job = CertificateForms.job();
        FragmentActivity form = cp12PastItsCustomer(job);
        CustomerApplianceAddEditFragment add = addApplianceWithEveryChoice(form);
        View flue = add.getView().findViewById(R.id.flueperformancebutton);
        Screens.tap(flue);                                                  // Pass
        Screens.tap(flue);                                                  // Fail
        Screens.tap(add.getView().findViewById(R.id.safetousebutton));      // Yes
        save(add);

        // The refusal is shown by the form still being added, with no appliance document stored.
        assertTrue("the form stays open", add.isAdded());
        assertTrue("no appliance is saved", CrmSeed.documentsOfType(Types.CUSTOMERAPPLIANCE.toString()).isEmpty());
    }

    @Test
    public void gasApplianceIsAddedForTheCustomerAndEdited() throws Exception {
        Screens.forgetEarlierSubscribers();
        Map<String, Object> rights = new HashMap<>();
        // Grants R, W, U and D, each as 1, under the feature key "330" for role 1.
        for (String r : new String[]{"R", "W", "U", "D"}) rights.put(r, 1);
        Map<String, Object> features = new HashMap<>();
        features.put("330", rights);
        put("type", Types.PERMISSIONS.toString(), "roleId", 1, "features", features);
        String[] s = gasSettings();
        // No customer document is seeded; the random uuid is used only to find the stored
        // appliance by related_uuid.
        String customer = UUID.randomUUID().toString();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerAppliancesListFragment tab = CustomerAppliancesListFragment.newInstance(customer);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Screens.tap(tab.getView().findViewById(R.id.add));
        // The add button shows the form under the tag "dialog".
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CustomerApplianceAddEditFragment, 3000);
        DialogFragment add = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        Screens.pause(1000);

        selectAll(add);
        ((EditText) add.getView().findViewById(R.id.appliancegcnumber)).setText("47-311-01");
        // installed by us: its install and commissioning dates are chosen by a tap on each date's row
        Screens.tap(add.getView().findViewById(R.id.didinstalled));
        // Days 5 and 6 of March are stored below as "2024-03-05 00:00:00" and "2024-03-06
        // 00:00:00".
        pickDate(activity, add.getView().findViewById(R.id.installonDateLayout), 5);
        pickDate(activity, add.getView().findViewById(R.id.commisionedonDateLayout), 6);
        // under warranty from 1 March 2024 to 20 March 2024
        Screens.tap(add.getView().findViewById(R.id.appliancewarrantySwitch));
        pickDate(activity, add.getView().findViewById(R.id.warantystartDateLayout), 1);
        pickDate(activity, add.getView().findViewById(R.id.warantyexpireDateLayout), 20);
        save(add);

        Map<String, Object> appliance = CrmSeed.find(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", customer);
        assertNotNull("no appliance saved for the customer", appliance);
        assertEquals(s[1], appliance.get("settingsappliancetypes_uuid"));
        assertEquals(s[2], appliance.get("settingsappliancefueltypes_uuid"));
        assertEquals(s[3], appliance.get("settingsappliancemakes_uuid"));
        assertEquals(s[4], appliance.get("settingsappliancemodel_uuid"));
        assertEquals(s[5], appliance.get("settingsappliancelocation_uuid"));
        String uuid = (String) appliance.get("uuid");
        // Each date is stored as a map whose "date" entry is the day at midnight in "yyyy-MM-dd
        // HH:mm:ss" form.
        assertEquals("2024-03-05 00:00:00", ((Map<?, ?>) appliance.get("installedondate")).get("date"));
        assertEquals("2024-03-06 00:00:00", ((Map<?, ?>) appliance.get("commissionedon")).get("date"));
        assertEquals("2024-03-01 00:00:00", ((Map<?, ?>) appliance.get("warrantystartondate")).get("date"));
        assertEquals("2024-03-20 00:00:00", ((Map<?, ?>) appliance.get("warrantyexpiresondate")).get("date"));
        // The GC number is not on the appliance itself but on a separate gas document keyed by
        // appliance_uuid.
        assertEquals("47-311-01", CrmSeed.find(Types.CUSTOMERAPPLIANCEGAS.toString(), "appliance_uuid", uuid).get("appliancegcnumber"));

        // Edit from the appliance's details: its six choices stand on what is stored, and save takes a changed GC number
        DialogFragment edit = editFromDetails(activity, tab);
        for (int id : new int[] {R.id.appliancegrouplistview, R.id.appliancetypelistview, R.id.fuellistview,
                R.id.appliancemakelistview, R.id.appliancemodellistview, R.id.locationlistview}) {
            // Each of the six lists reopens at position 1, the choice stored by the add.
            assertEquals(1, ((Spinner) edit.getView().findViewById(id)).getSelectedItemPosition());
        }
        assertEquals("47-311-01", ((EditText) edit.getView().findViewById(R.id.appliancegcnumber)).getText().toString());
        // the list gives the stored warranty expiry, which the form shows
        assertEquals("Wed 20 Mar 2024", ((android.widget.TextView) edit.getView().findViewById(R.id.warantyexpireDateText)).getText().toString());
        ((EditText) edit.getView().findViewById(R.id.appliancegcnumber)).setText("47-311-02");
        save(edit);

        // The edit updates the same appliance rather than adding one: there is still only one for
        // the customer.
        assertEquals(1, CrmSeed.documentsOfType(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", customer).size());
        // The model choice stays as stored, while the changed GC number is written to the same gas
        // document.
        assertEquals(s[4], CrmSeed.find(Types.CUSTOMERAPPLIANCE.toString(), "uuid", uuid).get("settingsappliancemodel_uuid"));
        assertEquals("47-311-02", CrmSeed.find(Types.CUSTOMERAPPLIANCEGAS.toString(), "appliance_uuid", uuid).get("appliancegcnumber"));
    }

    /** J099: the flue list offers flue types and the status list the appliance's statuses; the ones chosen are stored. */
    @Test
    public void theFlueAndStatusChosenAreStored() throws Exception {
        Screens.forgetEarlierSubscribers();
        gasSettings();
        String customer = UUID.randomUUID().toString();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerApplianceAddEditFragment add = showAddForm(activity, customer);
        selectAll(add);
        // Both values are picked by their string resource text, and that same text is what is
        // stored.
        Screens.pick(add.getView().findViewById(R.id.fluelistview), activity.getString(R.string.bf));
        Screens.pick(add.getView().findViewById(R.id.statuslistview), activity.getString(R.string.inuse));
        save(add);

        Map<String, Object> appliance = CrmSeed.find(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", customer);
        assertEquals(activity.getString(R.string.bf), appliance.get("flue"));
        assertEquals(activity.getString(R.string.inuse), appliance.get("status"));
    }
    /** J099: an oil appliance takes a burner whose serial number, typed as on a keyboard, keeps its letters, and is edited. */
    @Test
    public void oilApplianceIsAddedWithItsBurner() throws Exception {
        Screens.forgetEarlierSubscribers();
        String group = put("type", Types.APPLIANCE_GROUPS.toString(), "descriptionText", "Boilers");
        String combi = put("type", Types.APPLIANCE_TYPES.toString(), "descriptionText", "Combi", "related_uuid", group);
        // Kerosene is seeded with id 1, where the gas settings use id 2 for Natural gas.
        String oil = put("type", Types.FUELTYPES.toString(), "descriptionText", "Kerosene", "id", 1);
        String grant = put("type", Types.APPLIANCE_MAKES.toString(), "descriptionText", "Grant");
        // Vortex is linked to Grant, Combi and Kerosene, so selectAll reaches it at position 1 in
        // each list.
        put("type", Types.APPLIANCE_MODEL.toString(), "descriptionText", "Vortex", "settingsmake_uuid", grant,
                "settingsappliancetypes_uuid", combi, "settingsfueltypes_uuid", oil);
        put("type", Types.LOCATIONS.toString(), "descriptionText", "Utility");
        String customer = UUID.randomUUID().toString();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerApplianceAddEditFragment add = showAddForm(activity, customer);
        selectAll(add);

        Screens.tap(add.getView().findViewById(R.id.addnewburner));
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("modeldialog") != null, 3000);
        // The add burner button shows the burner dialog under the tag "modeldialog".
        DialogFragment burner = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modeldialog");
        ((EditText) burner.getView().findViewById(R.id.burnermodel)).setText("RDB 2.2");
        EditText serial = burner.getView().findViewById(R.id.burnerserialnumber);
        serial.requestFocus();
        // Sends key events from the virtual keyboard map instead of calling setText, so the field
        // handles each typed character; the letters must survive as "RB-339120".
        for (KeyEvent k : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("RB-339120".toCharArray())) serial.dispatchKeyEvent(k);
        // A burner type must be chosen; position 1 is the first after position 0.
        select(burner, R.id.burnertypelistview, 1);
        ((Toolbar) burner.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
        ((EditText) add.getView().findViewById(R.id.airsetting)).setText("2.5");
        ((EditText) add.getView().findViewById(R.id.fluegastemp)).setText("180");
        ((EditText) add.getView().findViewById(R.id.firevalveTemp)).setText("85");
        // The air, flue gas and fire valve values are stored on the oil document as "airsetting",
        // "fluegastemperature" and "firevalvetemperature".
        save(add);

        Map<String, Object> appliance = CrmSeed.find(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", customer);
        // The burner is its own document, keyed by the appliance's uuid.
        Map<String, Object> stored = CrmSeed.find(Types.CUSTOMERAPPLIANCEOILBURNER.toString(), "appliance_uuid", appliance.get("uuid"));
        assertEquals("RDB 2.2", stored.get("burnermodel"));
        assertEquals("RB-339120", stored.get("burnerserialnumber"));
        Map<String, Object> readings = CrmSeed.find(Types.CUSTOMERAPPLIANCEOIL.toString(), "appliance_uuid", appliance.get("uuid"));
        assertEquals("2.5", readings.get("airsetting"));
        assertEquals("180", readings.get("fluegastemperature"));
        assertEquals("85", readings.get("firevalvetemperature"));

        // edited from its details: saved again, it keeps its one burner
        put("type", Types.PERMISSIONS.toString(), "roleId", 1, "features", CrmSeed.allRights(Types.CUSTOMERAPPLIANCE.toString()));
        // The tab is added only after the rights are seeded, so its details dialog offers Edit.
        CustomerAppliancesListFragment tab = CustomerAppliancesListFragment.newInstance(customer);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        DialogFragment edit = editFromDetails(activity, tab);
        ((EditText) edit.getView().findViewById(R.id.serialnumber)).setText("GV-1");
        save(edit);
        assertEquals("GV-1", CrmSeed.find(Types.CUSTOMERAPPLIANCE.toString(), "uuid", appliance.get("uuid")).get("serialnumber"));
        // Saving the edited appliance again keeps one burner document for it, not a second.
        assertEquals(1, CrmSeed.documentsOfType(Types.CUSTOMERAPPLIANCEOILBURNER.toString(), "appliance_uuid", appliance.get("uuid")).size());
    }

    /** J099: delete on an oil appliance asks first; cancelled there, the appliance's burner stays. */
    @Test
    public void aCancelledDeleteLeavesTheBurner() throws Exception {
        Screens.forgetEarlierSubscribers();
        // The rights document is seeded before the tab is built.
        put("type", Types.PERMISSIONS.toString(), "roleId", 1, "features", CrmSeed.allRights(Types.CUSTOMERAPPLIANCE.toString()));
        String group = put("type", Types.APPLIANCE_GROUPS.toString(), "descriptionText", "Boilers");
        String combi = put("type", Types.APPLIANCE_TYPES.toString(), "descriptionText", "Combi", "related_uuid", group);
        String oil = put("type", Types.FUELTYPES.toString(), "descriptionText", "Kerosene", "id", 1);
        String customer = UUID.randomUUID().toString();
        Map<String, Object> created = new HashMap<>();
        // The seeded appliance's created date uses the same map shape, with a "date" entry, as the
        // form's stored dates.
        created.put("date", "2024-03-01 10:00:00");
        String appliance = put("type", Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", customer, "settingsappliancetypes_uuid", combi,
                "settingsappliancefueltypes_uuid", oil, "createdondatetime", created, "shouldProcess", true);
        // A burner already linked to the appliance, so a delete that went ahead would have a
        // burner to touch.
        String burner = put("type", Types.CUSTOMERAPPLIANCEOILBURNER.toString(), "appliance_uuid", appliance, "burnermodel", "RDB 2.2");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerAppliancesListFragment tab = CustomerAppliancesListFragment.newInstance(customer);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        DialogFragment edit = editFromDetails(activity, tab);

        ((Toolbar) edit.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete, 0);
        // The delete confirmation takes the tag "dialog" as a CustomersDialogFragment.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof com.alnodor.v4.common.CustomersDialogFragment, 3000);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Its dialog is a platform AlertDialog, and its negative button cancels the delete.
        Screens.tap(((android.app.AlertDialog) confirm.getDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE));

        // After the cancel, the burner has no "deleted" property at all.
        assertEquals(null, App.getDatabase().getDocument(burner).getProperty("deleted"));
    }
    /** J099: a make added from the form is chosen in the make list, which keeps its placeholder (spinner position n is make n - 1). */
    @Test
    public void aMakeAddedFromTheFormIsChosenBehindThePlaceholder() throws Exception {
        Screens.forgetEarlierSubscribers();
        gasSettings();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerApplianceAddEditFragment add = showAddForm(activity, UUID.randomUUID().toString());
        // Only group, type, fuel and make are chosen; model and location are left alone.
        for (int id : new int[] {R.id.appliancegrouplistview, R.id.appliancetypelistview, R.id.fuellistview, R.id.appliancemakelistview}) select(add, id, 1);

        Screens.tap(add.getView().findViewById(R.id.addnewmake));
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("modeldialog") != null, 3000);
        // The add make button opens its dialog under the tag "modeldialog"; "Ideal" is typed as
        // the new make's description and saved.
        DialogFragment make = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modeldialog");
        ((EditText) make.getView().findViewById(R.id.description)).setText("Ideal");
        ((Toolbar) make.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(500);

        Spinner makes = add.getView().findViewById(R.id.appliancemakelistview);
        Spinner models = add.getView().findViewById(R.id.appliancemodellistview);
        // Position 0 of the make list is still the select title after the new make is added.
        assertEquals(activity.getString(R.string.selectTitle), makes.getItemAtPosition(0));
        // The new make is chosen in the list, so it sits behind that title at a position of 1 or
        // more.
        assertEquals("Ideal", makes.getSelectedItem());
        // Baxi's Duo-tec does not belong to Ideal, so the model list is disabled and left at
        // position 0.
        assertEquals(false, models.isEnabled());       // the new make has no models yet
        assertEquals(0, models.getSelectedItemPosition());
    }
}
