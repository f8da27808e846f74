/*
 * Exercises the PAT certificate form, whose pages are data-binding layouts, from the job's add
 * choice through appliances, the instrument picker and saving. The "+" (R.id.add) opens a
 * PATApplianceAddEditFragment under the fragment tag "dialog". From that dialog, test results open
 * under "modeldialog" and retest periods under "defaultOptionsFragment", while the test equipment
 * box opens the instrument picker under "testequipmentFragment". The tests poll the support
 * fragment manager for these tags with Screens.waitFor rather than assume that a dialog has opened
 * or closed. Stored state is read back from the database: the certificate through the job helper,
 * and each appliance reading through CrmSeed.find by its uuid. Two private helpers bring a new
 * certificate to its test equipment page and open the instrument picker there.
 */
package com.alnodor.v4.common.certificates.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.common.certificates.Fragments.AddNewCertificateInstrumentFragment;
import com.alnodor.v4.common.certificates.Fragments.PATApplianceAddEditFragment;
import com.alnodor.v4.databinding.AddnewInstrumentLayoutBinding;
import com.alnodor.v4.databinding.CertificateInstrumentListlayoutBinding;
import com.alnodor.v4.databinding.CertificatepatTestresultsAddeditBinding;
import com.alnodor.v4.databinding.PatApplianceAddeditLayoutBinding;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J109: a PAT certificate (data-binding form) chosen from the job's certificates opens, takes its appliances through the "+" (a test answered by tap) and is saved. */
@RunWith(RobolectricTestRunner.class)
public class CertificatePatAddEditActivityTest {

    @Test
    public void chosenFromTheJobsCertificatesIsStartedAndSavedForTheCustomer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(11, "PAT", "PortableApplianceTesting", "Electrical");
        assertEquals(CertificatePatAddEditActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the job's uuid under job_uuid, which is how the form knows its job.
        assertEquals(job.job, open.getStringExtra("job_uuid"));

        Activity form = Robolectric.buildActivity(CertificatePatAddEditActivity.class, open).setup().get();
        // Ticking customer and turning the first page is enough to store a certificate. It is read
        // with job.certificate rather than job.completed because nothing has been signed.
        CertificateForms.customerAndNext(form);

        Map<String, Object> saved = job.certificate(Types.CERTIFICATEPAT.toString());
        assertNotNull("no CERTIFICATEPAT certificate saved for the job", saved);
        assertEquals("Customer", saved.get("customerownership"));
        // related_uuid holds the job's property, not the job itself.
        assertEquals(job.property, saved.get("related_uuid"));
    }

    @Test
    public void filledThroughEveryPageAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(11, "PAT", "PortableApplianceTesting", "Electrical");
        Activity form = Robolectric.buildActivity(CertificatePatAddEditActivity.class, open).setup().get();
        ((CheckBox) form.findViewById(R.id.customerchkbox)).setChecked(true);
        CertificateForms.nextToSaveSignedByEngineer(form, 6);

        Map<String, Object> saved = job.completed(Types.CERTIFICATEPAT.toString());
        assertNotNull("the PAT certificate is not stored complete", saved);
        // nextinspectionduedate is stored as a map with a date entry, and that entry is filled
        // although the test never set a date.
        assertNotNull(((Map<?, ?>) saved.get("nextinspectionduedate")).get("date"));
        assertTrue(form.isFinishing());
        assertTrue(job.listed(form.getString(R.string.certificate_pat)));
    }

    @Test
    public void twoAppliancesAddedWithThePlusAreStoredAndListed() throws Exception {
        Screens.forgetEarlierSubscribers();   // the test result form posts to every screen still on the bus
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(11, "PAT", "PortableApplianceTesting", "Electrical");
        CertificatePatAddEditActivity form = Robolectric.buildActivity(CertificatePatAddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);
        // KETTLE-1 is added first, so its reading sits at index 0 of appliance_readings_uuids and
        // DRILL-2's at index 1, which the lookups below rely on.
        for (String id : new String[] {"KETTLE-1", "DRILL-2"}) {
            Screens.tap(form.findViewById(R.id.add));
            assertTrue("the + opens no appliance form", Screens.waitFor(() ->
                    form.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PATApplianceAddEditFragment, 3000));
            // The dialog's view is read only after waitFor has seen the fragment under the tag,
            // because its binding comes from that view.
            DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog");
            PatApplianceAddeditLayoutBinding appliance = DataBindingUtil.getBinding(dialog.getView());
            appliance.applianceIdText.setText(id);
            // Only the first appliance gets a test result, so the second reading's clamptest is
            // left untouched.
            if (id.equals("KETTLE-1")) { // its clamp test answered by tap: Skip to Pass
                Screens.tap(appliance.addNewTestResultButton);
                assertTrue(Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("modeldialog") != null, 3000));
                DialogFragment results = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("modeldialog");
                CertificatepatTestresultsAddeditBinding tests = DataBindingUtil.getBinding(results.getView());
                Screens.tap(tests.firstTestButton);
                // The button's text carries the answer and is compared with the localized pass
                // string.
                assertEquals(form.getString(R.string.pass), tests.firstTestButton.getText().toString());
                // The results are saved through the toolbar menu, and the test waits for
                // "modeldialog" to close before it saves the appliance.
                tests.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
                Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("modeldialog") == null, 3000);
            }
            // Waiting for "dialog" to go lets the next "+" open a fresh appliance form instead of
            // finding the old one.
            appliance.toolbarDialog.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
            Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") == null, 3000);
        }
        Map<String, Object> certificate = job.certificate(Types.CERTIFICATEPAT.toString());
        // One stored reading for each appliance added.
        assertEquals(2, ((List<?>) certificate.get("appliance_readings_uuids")).size());
        // The kettle's tapped answer is stored as clamptest 1.
        assertEquals(1, CrmSeed.find(Types.CERTIFICATEANALYSERREADINGS.toString(), "uuid",
                ((List<?>) certificate.get("appliance_readings_uuids")).get(0)).get("clamptest"));
        assertEquals("DRILL-2", CrmSeed.find(Types.CERTIFICATEANALYSERREADINGS.toString(), "uuid",
                ((List<?>) certificate.get("appliance_readings_uuids")).get(1)).get("applianceid"));
        // The adapter is set and filled after the save, so the row count is polled instead of read
        // at once.
        ListView listed = form.binding.applianceListView;
        assertTrue(Screens.waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 2, 3000));
    }

    @Test
    public void retestDateCountsTheRetestPeriodFromTheStoredTestDate() throws Exception {
        Screens.forgetEarlierSubscribers();   // the period picked posts to every screen still on the bus
        CertificateForms job = CertificateForms.job();
        CertificatePatAddEditActivity form = Robolectric.buildActivity(CertificatePatAddEditActivity.class,
                job.chooseToAdd(11, "PAT", "PortableApplianceTesting", "Electrical")).setup().get();
        CertificateForms.customerAndNext(form);
        Screens.tap(form.findViewById(R.id.add));
        // Screens.dialog returns the open dialog of the given class, used here for a shorter
        // wait-and-cast.
        PatApplianceAddeditLayoutBinding added = DataBindingUtil.getBinding(Screens.dialog(form, PATApplianceAddEditFragment.class).getView());
        added.applianceIdText.setText("KETTLE-1");
        added.toolbarDialog.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") == null, 3000);
        // the kettle was tested on an earlier visit
        String kettle = (String) ((List<?>) job.certificate(Types.CERTIFICATEPAT.toString()).get("appliance_readings_uuids")).get(0);
        com.couchbase.lite.Document stored = com.alnodor.v4.App.getDatabase().getExistingDocument(kettle);
        // The copy keeps every stored property, so that putProperties changes only testdate.
        Map<String, Object> properties = new java.util.HashMap<>(stored.getProperties());
        properties.put("testdate", "2024-03-01");
        stored.putProperties(properties);

        ListView listed = form.binding.applianceListView;
        // The list must show the row before it can be tapped to reopen the appliance for editing.
        assertTrue(Screens.waitFor(() -> listed.getChildCount() == 1, 3000));
        Screens.tap(listed.getChildAt(0));
        PATApplianceAddEditFragment edited = Screens.dialog(form, PATApplianceAddEditFragment.class);
        PatApplianceAddeditLayoutBinding appliance = DataBindingUtil.getBinding(edited.getView());
        // The reopened dialog must show the date written to the database, not one held by the
        // form.
        assertTrue(Screens.waitFor(() -> "2024-03-01".equals(appliance.testDateValueText.getText().toString()), 3000));
        Screens.tap(appliance.retestPeriodText);
        assertTrue(Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment") != null, 3000));
        com.alnodor.v4.databinding.GenericCertificateListlayoutBinding periods = DataBindingUtil.getBinding(
                form.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment").getView());
        // The period is typed into the options list's free value box, and Done on the keyboard
        // applies it and closes the options dialog.
        Screens.typeKeys(periods.valueText, "12");
        periods.valueText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment") == null, 3000);
        assertEquals("12", appliance.retestPeriodText.getText().toString());
        // The retest date is counted from the stored test date: adding the period of 12 gives a
        // date exactly one year later, so the period counts months.
        assertEquals("2025-03-01", appliance.retestDateText.getText().toString());
    }

    @Test
    public void anApplianceAddedAfterLeavingAndComingBackIsListed() throws Exception {
        Screens.forgetEarlierSubscribers();
        CertificateForms job = CertificateForms.job();
        org.robolectric.android.controller.ActivityController<CertificatePatAddEditActivity> controller = Robolectric.buildActivity(
                CertificatePatAddEditActivity.class, job.chooseToAdd(11, "PAT", "PortableApplianceTesting", "Electrical")).setup();
        CertificatePatAddEditActivity form = controller.get();
        CertificateForms.customerAndNext(form);
        // The activity is paused, stopped and resumed without being recreated, so form still
        // refers to the live instance.
        controller.pause().stop().restart().start().resume();
        Screens.tap(form.findViewById(R.id.add));
        assertTrue(Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PATApplianceAddEditFragment, 3000));
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog");
        PatApplianceAddeditLayoutBinding appliance = DataBindingUtil.getBinding(dialog.getView());
        appliance.applianceIdText.setText("KETTLE-1");
        appliance.toolbarDialog.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") == null, 3000);

        ListView listed = form.binding.applianceListView;
        // An appliance saved after coming back must still reach the list's adapter.
        assertTrue("the appliance is not listed", Screens.waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1, 3000));
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: room on page 1 for two rows once the list has it
    public void secondApplianceRowShowsWholeAboveThePlus() throws Exception {
        CertificateForms job = CertificateForms.job();
        CertificatePatAddEditActivity form = Robolectric.buildActivity(CertificatePatAddEditActivity.class,
                job.chooseToAdd(11, "PAT", "PortableApplianceTesting", "Electrical")).setup().get();
        CertificateForms.customerAndNext(form);
        for (String id : new String[] {"KETTLE-1", "DRILL-2"}) {
            Screens.tap(form.findViewById(R.id.add));
            Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PATApplianceAddEditFragment, 3000);
            PatApplianceAddeditLayoutBinding appliance = DataBindingUtil.getBinding(
                    ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog")).getView());
            appliance.applianceIdText.setText(id);
            appliance.toolbarDialog.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
            Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") == null, 3000);
        }
        ListView listed = form.binding.applianceListView;
        assertTrue(Screens.waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 2, 3000));
        // The adapter can hold both rows before layout has made both child views, so the view
        // count gets its own short wait.
        Screens.waitFor(() -> listed.getChildCount() == 2, 1000);
        assertEquals("rows the " + listed.getHeight() + " px list shows", 2, listed.getChildCount());
        View second = listed.getChildAt(1);
        // A row's bottom within the list's height means it is shown whole, not clipped.
        assertTrue("the second row is cut: " + second.getBottom() + " px of a " + listed.getHeight() + " px list",
                second.getBottom() <= listed.getHeight());
        // Window coordinates are compared so that the top of the "+" lies at or below the bottom
        // of the list.
        int[] list = new int[2], plus = new int[2];
        listed.getLocationInWindow(list);
        form.findViewById(R.id.add).getLocationInWindow(plus);
        assertTrue("the + lies over the list", plus[1] >= list[1] + listed.getHeight());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn for the screenshot
    public void cancelOnTheInstrumentPickerClosesIt() throws Exception {
        CertificateForms job = CertificateForms.job();
        CertificatePatAddEditActivity form = testEquipmentPage(job);
        DialogFragment picker = instrumentPicker(form);
        CertificateInstrumentListlayoutBinding list = DataBindingUtil.getBinding(picker.getView());
        // The rows are given time to appear so that the screenshot shows a filled picker.
        Screens.waitFor(() -> list.instrumentListView.getChildCount() > 0, 1000);
        // The picker dialog's whole window is drawn to a PNG under target/screens.
        Screens.savePng(picker.getDialog().getWindow().getDecorView(), new File("target/screens"), "pat-instrument-picker-320dp");
        // Cancel must remove the picker's fragment, checked through its tag.
        Screens.tap(picker.getView().findViewById(R.id.cancel));
        assertTrue("Cancel leaves the picker open", Screens.waitFor(() ->
                form.getSupportFragmentManager().findFragmentByTag("testequipmentFragment") == null, 3000));
    }

    @Test
    public void aSerialOfLettersAndDigitsIsStoredAsTyped() throws Exception {
        CertificateForms job = CertificateForms.job();
        CertificatePatAddEditActivity form = testEquipmentPage(job);
        // The serial is typed key by key into the serial box of the test equipment page.
        Screens.typeKeys(form.binding.serialNumberText, "SAP-4410-B");
        // Turning the page stores the serial, which must come back exactly as typed, letters and
        // hyphens included.
        CertificateForms.next(form);
        assertEquals("SAP-4410-B", job.certificate(Types.CERTIFICATEPAT.toString()).get("serialnumber"));
    }

    @Test
    public void anInstrumentAddedFromThePickerKeepsSerialsOfLettersAndDigits() throws Exception {
        CertificatePatAddEditActivity form = testEquipmentPage(CertificateForms.job());
        // The picker's add button opens the new-instrument dialog.
        Screens.tap(DataBindingUtil.<CertificateInstrumentListlayoutBinding>getBinding(instrumentPicker(form).getView()).addInstrumentButton);
        AddNewCertificateInstrumentFragment add = Screens.dialog(form, AddNewCertificateInstrumentFragment.class);
        AddnewInstrumentLayoutBinding instrument = DataBindingUtil.getBinding(add.getView());
        Screens.typeKeys(instrument.nameText, "Megger MFT1741");
        Screens.typeKeys(instrument.insulationResistanceText, "IR-5512");
        Screens.typeKeys(instrument.earthElectrodeResistanceText, "EE-72B");
        // Save is the toolbar's save view. The stored instrument is then found by its name, and
        // both serials must keep their letters.
        Screens.tap(instrument.toolbar.findViewById(R.id.save));
        Map<String, Object> stored = CrmSeed.find(Types.CERTIFICATEINSTRUMENT.toString(), "name", "Megger MFT1741");
        assertEquals("IR-5512", stored.get("insulationresistance"));
        assertEquals("EE-72B", stored.get("earthelectroderesistance"));
    }

    @Test
    public void anInstrumentSavedWithItsDefaultSwitchOnStoresTheSwitchOn() throws Exception {
        CertificatePatAddEditActivity form = testEquipmentPage(CertificateForms.job());
        Screens.tap(DataBindingUtil.<CertificateInstrumentListlayoutBinding>getBinding(instrumentPicker(form).getView()).addInstrumentButton);
        AddnewInstrumentLayoutBinding instrument = DataBindingUtil.getBinding(
                Screens.dialog(form, AddNewCertificateInstrumentFragment.class).getView());
        Screens.typeKeys(instrument.nameText, "Seaward Apollo 600");
        // One tap turns the default switch on before saving.
        Screens.tap(instrument.instrumentSwitch);
        Screens.tap(instrument.toolbar.findViewById(R.id.save));
        // The switch is stored as the string "true", not as a boolean.
        assertEquals("true", CrmSeed.find(Types.CERTIFICATEINSTRUMENT.toString(), "name", "Seaward Apollo 600").get("instrumentdefault"));
    }

    /** The instrument picker, opened by touching the test equipment box, once it shows its buttons. */
    private static DialogFragment instrumentPicker(CertificatePatAddEditActivity form) {
        // Touching the test equipment box opens the picker.
        Screens.tap(form.binding.testEquipmentUsedText);
        assertTrue("no instrument picker opens", Screens.waitFor(() -> {
            Fragment f = form.getSupportFragmentManager().findFragmentByTag("testequipmentFragment");
            // The wait lasts until the picker's view holds its cancel button, not just until the
            // fragment exists, because callers use the view at once.
            return f != null && f.getView() != null && f.getView().findViewById(R.id.cancel) != null;
        }, 3000));
        return (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("testequipmentFragment");
    }

    /** A new PAT certificate for the job, on its test equipment page. */
    private static CertificatePatAddEditActivity testEquipmentPage(CertificateForms job) throws Exception {
        // The same add choice as the other tests opens a fresh certificate.
        CertificatePatAddEditActivity form = Robolectric.buildActivity(CertificatePatAddEditActivity.class,
                job.chooseToAdd(11, "PAT", "PortableApplianceTesting", "Electrical")).setup().get();
        // One turn after the customer page reaches the test equipment page.
        CertificateForms.customerAndNext(form);
        CertificateForms.next(form);
        return form;
    }
}
