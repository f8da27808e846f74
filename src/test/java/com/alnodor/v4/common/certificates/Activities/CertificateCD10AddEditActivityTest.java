/*
 * Tests the three oil certificate forms that are reached from a job's certificate chooser. Each
 * test builds a job through CertificateForms and asks it for the Intent the chooser would start.
 * It then builds that activity from the Intent and drives the form page by page. Certificates are
 * stored before the last page, so the assertions read the stored certificate back by type and job
 * and compare field values. Toasts and the ViewFlipper's displayed page show refusals. The private
 * helpers seed an oil boiler with one burner and one nozzle, pick that boiler through the form's
 * picker dialog and choose its burner and nozzle. They tap or type only into views that are shown.
 */
package com.alnodor.v4.common.certificates.Activities;

import static com.alnodor.v4.common.certificates.CertificateForms.assertShown;
import static com.alnodor.v4.common.certificates.CertificateForms.next;
import static com.alnodor.v4.common.certificates.CertificateForms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J106: the oil certificates (CD10, CD11, TI133D) chosen from the job's certificates, filled page by page and saved. */
@RunWith(RobolectricTestRunner.class)
public class CertificateCD10AddEditActivityTest {

    /**
     * The chooser must open the CD10 activity carrying the job's uuid, and choosing Customer and
     * turning the first page already stores a certificate tied to the job's property.
     */
    @Test
    public void chosenFromTheJobsCertificatesIsStartedAndSavedForTheCustomer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");
        assertEquals(CertificateCD10AddEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(job.job, open.getStringExtra("job_uuid"));

        Activity form = Robolectric.buildActivity(CertificateCD10AddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);

        Map<String, Object> saved = job.certificate(Types.CERTIFICATECD10OIL.toString());
        assertNotNull("no CERTIFICATECD10OIL certificate saved for the job", saved);
        assertEquals("Customer", saved.get("customerownership"));
        assertEquals(job.property, saved.get("related_uuid"));
    }

    /**
     * Tapping next with neither choice made must store no CD10 certificate, keep the flipper on
     * page 0 and toast the customer-selection error.
     */
    @Test
    public void firstPageNeedsCustomerOrLandlordBeforeAnythingIsSaved() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");
        Activity form = Robolectric.buildActivity(CertificateCD10AddEditActivity.class, open).setup().get();
        Screens.tap(form.findViewById(R.id.toolbar_next));
        Screens.pause(300);

        assertEquals(null, job.certificate(Types.CERTIFICATECD10OIL.toString()));
        assertEquals(0, ((ViewFlipper) form.findViewById(R.id.viewflipper)).getDisplayedChild());
        assertEquals(form.getString(R.string.error_customer_selection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oilCertificatesAreNotOfferedWhileWorkingOnAssets() throws Exception {
        CertificateForms job = CertificateForms.job();
        // With the "OnAssets" preference set to true, the chooser gives null instead of an Intent
        // and toasts the disabled warning.
        com.alnodor.v4.utilities.GeneralMethods.savePreferenceBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "OnAssets", true);
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");

        assertEquals(null, open);
        assertEquals(job.host.getString(R.string.certificate_disabled_warning), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks every CD10 page in order, filling at least one field on most pages, and checks each
     * value under its stored key once the engineer has signed.
     */
    @Test
    public void filledPageByPageForAnOilApplianceAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        oilBoilerWithBurnerAndNozzle(job);
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");
        FragmentActivity form = Robolectric.buildActivity(CertificateCD10AddEditActivity.class, open).setup().get();
        CertificateForms.oneBar(form);
        assertShown(form, R.id.customerchkbox);
        CertificateForms.customerAndNext(form);
        pickTheAppliance(form);
        assertShown(form, R.id.appliancelistview);
        next(form);
        burnerAndNozzle(form);
        next(form);
        type(form, R.id.capacity, "1200");
        type(form, R.id.ofcertlicense, "C-1234");
        // Typed key by key so that the box's input filter sees each character, as it would from a
        // keyboard.
        keys(form, R.id.oilstoragemake, "Harlequin");
        next(form);
        type(form, R.id.sedbukefficiency, "89");
        type(form, R.id.noofbends, "2");
        next(form);
        type(form, R.id.combustion, "Direct from outside");
        next(form);
        type(form, R.id.flowrate, "12.5");
        type(form, R.id.commissiontoarrangedby, "Installer Ltd");
        next(form);
        assertShown(form, R.id.customersignature_pad);
        CertificateForms.nextToSaveSignedByEngineer(form, 1);
        assertShown(form, R.id.engineersignature_pad);

        // Null unless a complete CD10 certificate is stored for the job, hence the message on the
        // next assertion.
        Map<String, Object> saved = job.completed(Types.CERTIFICATECD10OIL.toString());
        assertNotNull("the CD10 certificate is not stored complete", saved);
        // Numbers typed as text come back as stored numbers, e.g. "1200" as 1200L and "89" as 89L,
        // while the flow rate "12.5" stays text; view ids and stored keys also differ, e.g.
        // noofbends is stored as numberofbendsat45degrees.
        assertEquals(1200L, ((Number) saved.get("capacity")).longValue());
        assertEquals("C-1234", saved.get("ofcertlicensenumber"));
        assertEquals("Harlequin", saved.get("oilstoragemake"));
        assertEquals(89L, ((Number) saved.get("sedbukefficiency")).longValue());
        assertEquals(2, ((Number) saved.get("numberofbendsat45degrees")).intValue());
        assertEquals("Direct from outside", saved.get("airsupplycombustion"));
        assertEquals("12.5", saved.get("systemdetailsflowrate"));
        assertEquals("Installer Ltd", saved.get("commissioningarrangedtoinstaller"));
        // The next service date is not typed by the test, yet it must be stored as a map with a
        // date entry.
        assertNotNull(((Map<?, ?>) saved.get("nextservicedue")).get("date"));
        // Saving on the engineer's page finishes the activity, and the certificate appears in the
        // job's list under the CD10 title string.
        assertTrue(form.isFinishing());
        assertTrue(job.listed(form.getString(R.string.certificate_cd10)));
    }

    @Test
    public void theNozzlePickedAfterSwitchingBurnersIsTheOneStored() throws Exception {
        CertificateForms job = CertificateForms.job();
        oilBoilerWithBurnerAndNozzle(job);
        // Finds the seeded boiler by its serial OB-1 and adds a second burner, RDB 3.1, with its
        // own nozzle, so the burner spinner offers two burners.
        String boiler = (String) CrmSeed.find(Types.CUSTOMERAPPLIANCE.toString(), "serialnumber", "OB-1").get("uuid");
        String burner = CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCEOILBURNER.toString(), "appliance_uuid", boiler, "burnermodel", "RDB 3.1");
        String nozzle = CrmSeed.seedDocument(Types.APPLIANCES_BURNER_NOZZLE.toString(), "burner_uuid", burner, "nozzletype", "0.60 60S");
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");
        FragmentActivity form = Robolectric.buildActivity(CertificateCD10AddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);
        pickTheAppliance(form);
        next(form);
        assertShown(form, R.id.burnerspinner);
        Spinner nozzles = form.findViewById(R.id.nozzlespinner);
        // RDB 2.2 is picked first to load its nozzles; switching to RDB 3.1 must replace that
        // list, which the next wait detects once the last entry is 0.60 60S.
        Screens.pick(form.findViewById(R.id.burnerspinner), "RDB 2.2");
        Screens.waitFor(() -> nozzles.getCount() > 1, 2000);
        Screens.pick(form.findViewById(R.id.burnerspinner), "RDB 3.1");
        Screens.waitFor(() -> "0.60 60S".equals(String.valueOf(nozzles.getItemAtPosition(nozzles.getCount() - 1))), 2000);
        Screens.pick(nozzles, "0.60 60S");
        next(form);

        // Polls the stored certificate; while none is stored, get on null throws and the round
        // counts as not saved yet.
        Screens.waitFor(() -> {
            try {
                return nozzle.equals(job.certificate(Types.CERTIFICATECD10OIL.toString()).get("nozzle_uuid"));
            } catch (Exception e) {
                return false;
            }
        }, 3000);
        assertEquals(nozzle, job.certificate(Types.CERTIFICATECD10OIL.toString()).get("nozzle_uuid"));
    }

    /**
     * With one boiler already on the certificate, tapping add again must be refused with a toast
     * that gives the reason.
     */
    @Test
    public void aSecondApplianceIsRefusedWithWhyItIs() throws Exception {
        CertificateForms job = CertificateForms.job();
        oilBoilerWithBurnerAndNozzle(job);
        Intent open = job.chooseToAdd(3, "CD10 Oil commissioning", "CertificatesOilfiringinstallationcompletionreport", "Oil");
        FragmentActivity form = Robolectric.buildActivity(CertificateCD10AddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);
        pickTheAppliance(form);
        tap(form, R.id.add);
        Screens.pause(300);
        assertEquals("This certificate takes one oil appliance, and it has one.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * CD11 opens from its own chooser entry and has a page of commissioning checks between the
     * customer page and the appliance page.
     */
    @Test
    public void cd11FilledPageByPageAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        oilBoilerWithBurnerAndNozzle(job);
        Intent open = job.chooseToAdd(4, "CD11 Oil service", "CertificatesOilfiringservicingcommissioningreports", "Oil");
        assertEquals(CertificateCD11OilAddEditActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity form = Robolectric.buildActivity(CertificateCD11OilAddEditActivity.class, open).setup().get();
        CertificateForms.oneBar(form);
        CertificateForms.customerAndNext(form);
        tap(form, R.id.completecommission);
        tap(form, R.id.installationcompleted);
        type(form, R.id.buildingcontrol, "BC-77");
        next(form);
        pickTheAppliance(form);
        assertShown(form, R.id.appliancelistview);
        next(form);
        burnerAndNozzle(form);
        next(form);
        tap(form, R.id.oilstorage);
        keys(form, R.id.oilstoragevalue, "Tank sound");
        next(form);
        tap(form, R.id.pressurejet);
        keys(form, R.id.pressurejetvalue, "Nozzle replaced");
        next(form);
        type(form, R.id.co2, "11.5");
        type(form, R.id.comments, "Serviced");
        next(form);
        assertShown(form, R.id.customersignature_pad);
        CertificateForms.nextToSaveSignedByEngineer(form, 1);
        assertShown(form, R.id.engineersignature_pad);

        Map<String, Object> saved = job.completed(Types.CERTIFICATECD11OIL.toString());
        assertNotNull("the CD11 certificate is not stored complete", saved);
        // The two boxes ticked on the commissioning page are stored as 1 under
        // completedcd10equivalientavailable and buildingcontrolnoticeavailable, and the CO2
        // reading "11.5" stays text.
        assertEquals(1, ((Number) saved.get("completedcd10equivalientavailable")).intValue());
        assertEquals(1, ((Number) saved.get("buildingcontrolnoticeavailable")).intValue());
        assertEquals("BC-77", saved.get("buildingcontrolreferencenumber"));
        assertEquals(1, ((Number) saved.get("oilstoragepassed")).intValue());
        assertEquals("Tank sound", saved.get("oilstorageobservations"));
        assertEquals(1, ((Number) saved.get("pressurejetburnerpassed")).intValue());
        assertEquals("Nozzle replaced", saved.get("pressurejetburnerobservations"));
        assertEquals("11.5", saved.get("co2percentage"));
        assertEquals("Serviced", saved.get("importantcomments"));
        assertTrue(job.listed(form.getString(R.string.certificate_cd11)));
    }

    @Test
    public void ti133dBackTitleAndNextShareOneBarAndTheCustomerBoxShowsOnAPhonesFirstScreen() throws Exception {
        Intent open = CertificateForms.job().chooseToAdd(8, "TI133D Oil tank risk", "CertificatesDomesticOilStorageFireRiskAssessment", "Oil");
        CertificateForms.customerOnFirstScreen(Robolectric.buildActivity(CertificateTi133DOilAddEditActivity.class, open).setup().get());
    }

    /**
     * Four boxes are ticked over two pages and four stored flags are asserted as 1; the flag names
     * differ from the view ids, so these assertions pin that mapping.
     */
    @Test
    public void ti133dAnsweredPageByPageAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(8, "TI133D Oil tank risk", "CertificatesDomesticOilStorageFireRiskAssessment", "Oil");
        assertEquals(CertificateTi133DOilAddEditActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity form = Robolectric.buildActivity(CertificateTi133DOilAddEditActivity.class, open).setup().get();
        CertificateForms.customerAndNext(form);
        tap(form, R.id.oiltanklocatedwithin18);
        tap(form, R.id.oiltanklocatedfluetemination);
        next(form);
        tap(form, R.id.tankcapacityexcess);
        tap(form, R.id.tanklocatedflood);
        next(form);
        assertShown(form, R.id.customersignature_pad);
        CertificateForms.nextToSaveSignedByEngineer(form, 1);
        assertShown(form, R.id.engineersignature_pad);

        Map<String, Object> saved = job.completed(Types.CERTIFICATETI133DOIL.toString());
        assertNotNull("the TI133D assessment is not stored complete", saved);
        assertEquals(1, ((Number) saved.get("oiltankratedbuilding")).intValue());
        assertEquals(1, ((Number) saved.get("oiltankfluetermination")).intValue());
        assertEquals(1, ((Number) saved.get("tankcapacityinexcesslitres")).intValue());
        assertEquals(1, ((Number) saved.get("exposedtohighwind")).intValue());
        assertTrue(job.listed(form.getString(R.string.certificate_ti133d)));
    }

    @Test
    public void aNewTi133dTurnedPastItsFirstPagesKeepsThemInOneCertificate() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(8, "TI133D Oil tank risk", "CertificatesDomesticOilStorageFireRiskAssessment", "Oil");
        ActivityController<CertificateTi133DOilAddEditActivity> controller =
                Robolectric.buildActivity(CertificateTi133DOilAddEditActivity.class, open).setup();
        CertificateForms.customerAndNext(controller.get());
        tap(controller.get(), R.id.oiltanklocatedwithin18);
        next(controller.get());
        // recreate destroys and rebuilds the activity as a configuration change does; the rebuilt
        // form is expected to keep working on the certificate already stored rather than start
        // another.
        controller.recreate();
        Screens.pause(300);
        CertificateForms.nextToSaveSignedByEngineer(controller.get(), 5);

        Map<String, Object> saved = job.completed(Types.CERTIFICATETI133DOIL.toString());
        // Exactly one TI133D document for this job, still holding the first pages' answers, shows
        // the rebuild did not split the work into two certificates.
        assertEquals("certificates stored", 1, CrmSeed.documentsOfType(Types.CERTIFICATETI133DOIL.toString(), "job_uuid", job.job).size());
        assertNotNull("the TI133D assessment is not stored complete", saved);
        assertEquals("Customer", saved.get("customerownership"));
        assertEquals(1, ((Number) saved.get("oiltankratedbuilding")).intValue());
    }

    /** A new TI133D assessment turned on its last page still offers Save there. */
    @Test
    public void ti133dTurnedOnTheEngineersPageStillOffersSave() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(8, "TI133D Oil tank risk", "CertificatesDomesticOilStorageFireRiskAssessment", "Oil");
        ActivityController<CertificateTi133DOilAddEditActivity> controller =
                Robolectric.buildActivity(CertificateTi133DOilAddEditActivity.class, open).setup();
        Activity form = controller.get();
        CertificateForms.customerAndNext(form);
        next(form);
        next(form);
        GasCertificatesPageByPageTest.noPersonPresent(form, 3);
        assertShown(form, R.id.engineersignature_pad);
        // The rebuild happens while the engineer's signature pad is shown, which is the case this
        // test covers.
        controller.recreate();
        Screens.pause(300);
        CertificateForms.nextToSaveSignedByEngineer(controller.get(), 0);

        assertNotNull("the TI133D assessment is not stored complete", job.completed(Types.CERTIFICATETI133DOIL.toString()));
    }

    /** Taps, as a finger does, a button on the page now shown. */
    private static void tap(Activity form, int id) {
        // Asserting first makes a view on a hidden page fail clearly instead of receiving a tap no
        // user could make.
        assertShown(form, id);
        Screens.tap(form.findViewById(id));
    }

    /** Types the text key by key, as a keyboard does, into a box on the page now shown (its input type filters the keys). */
    private static void keys(Activity form, int id, String text) {
        assertShown(form, id);
        android.widget.EditText box = form.findViewById(id);
        box.requestFocus();
        // The virtual keyboard's key map turns the text into key down and up events; getEvents
        // returns null for characters that keyboard cannot produce, so the text must stay within
        // what it types.
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            box.dispatchKeyEvent(key);
        }
    }

    /** An oil boiler at the job's property with one burner that has one nozzle. */
    private static void oilBoilerWithBurnerAndNozzle(CertificateForms job) throws Exception {
        // The boiler refers to this fuel type document, id 1 with the text Oil, by its uuid.
        String oil = CrmSeed.seedDocument(Types.FUELTYPES.toString(), "id", 1, "descriptionText", "Oil");
        // Serial OB-1 lets the nozzle test find this boiler again; the creation date is a map
        // holding the date text.
        String boiler = CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", job.property,
                "settingsappliancefueltypes_uuid", oil, "serialnumber", "OB-1",
                "createdondatetime", java.util.Collections.singletonMap("date", "2024-01-01 10:00:00"));
        // One burner, RDB 2.2, with a single nozzle, 0.50 80EH.
        String burner = CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCEOILBURNER.toString(), "appliance_uuid", boiler, "burnermodel", "RDB 2.2");
        CrmSeed.seedDocument(Types.APPLIANCES_BURNER_NOZZLE.toString(), "burner_uuid", burner, "nozzletype", "0.50 80EH");
    }

    /** "+" on the appliance page and a touch on the boiler in the list it opens, under the picker's one bar. */
    private static void pickTheAppliance(FragmentActivity form) {
        tap(form, R.id.add);
        // The picker dialog and its list both arrive after the tap, so the helper waits for the
        // dialog and then for at least one row.
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000);
        android.view.View picker = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ListView appliances = picker.findViewById(R.id.applianceslistview);
        Screens.waitFor(() -> appliances.getAdapter() != null && appliances.getAdapter().getCount() > 0, 3000);
        assertTrue("the picker's bar shows", picker.findViewById(R.id.app_bar).isShown());
        // The bar's bottom and the list's top may differ by at most one dp in pixels: at density
        // 2.0 a bottom of 112 passes with a top of 113 or 114 and fails at 115.
        assertEquals("blank band between the picker's bar and its list (its 1dp divider aside)", picker.findViewById(R.id.app_bar).getBottom(),
                picker.findViewById(R.id.applianceslistlayout).getTop(), form.getResources().getDisplayMetrics().density);
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(appliances, 0);
        // the form's live query takes the appliance onto the certificate
        assertTrue(Screens.waitFor(() -> ((com.alnodor.v4.common.certificates.AbstractCertificates) form).applianceReadingsList.size() == 1, 5000));
    }

    /** The appliance's burner and its nozzle, picked on the page that shows them. */
    private static void burnerAndNozzle(Activity form) {
        assertShown(form, R.id.burnerspinner);
        ((Spinner) form.findViewById(R.id.burnerspinner)).setSelection(1);
        Screens.waitFor(() -> ((Spinner) form.findViewById(R.id.nozzlespinner)).getCount() > 1, 2000);
        assertShown(form, R.id.nozzlespinner);
        ((Spinner) form.findViewById(R.id.nozzlespinner)).setSelection(1);
        // Lets the selections' effects settle before the caller turns the page.
        Screens.pause(300);
    }
}
