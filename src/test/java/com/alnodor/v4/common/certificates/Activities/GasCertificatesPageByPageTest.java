/*
 * Drives the gas certificate add/edit activities under Robolectric as a user would. Each test
 * seeds a job, then either picks a certificate type in the job's certificate chooser or opens a
 * seeded certificate by its uuid. It walks the form's ViewFlipper pages with Next and afterwards
 * checks the stored certificate document. The helpers rely on CertificateForms.onPage, which
 * asserts both the displayed page index and that the view is shown, so every tap or typed value
 * also proves which page the form has reached. Most tests end with engineerSignsAndSaves followed
 * by CertificateForms.completed, which waits for the engineer's section to be stored before the
 * field assertions run.
 */
package com.alnodor.v4.common.certificates.Activities;

import static com.alnodor.v4.common.certificates.CertificateForms.next;
import static com.alnodor.v4.common.certificates.CertificateForms.onPage;
import static com.alnodor.v4.common.certificates.CertificateForms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.common.certificates.Fragments.CertificateAddNewFaultFragment;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J105: each gas certificate form chosen from the job's certificates is filled page by page as a
 * user does, every value typed on the page that shows its field, and saved signed by the engineer.
 */
@RunWith(RobolectricTestRunner.class)
public class GasCertificatesPageByPageTest {

    /** Taps, as a finger does, the buttons that the given page shows. */
    static void tap(Activity form, int page, int... buttons) {
        // Each id passes through onPage before it is tapped, so a button that is hidden or on
        // another page fails the test before anything is touched. Buttons are tapped in the order
        // given, which matters where an id repeats to step a toggle more than once.
        for (int id : buttons) Screens.tap(onPage(form, page, id));
    }

    /** Ticks "customer" on the first page and goes on. */
    static void customer(Activity form) {
        ((CheckBox) onPage(form, 0, R.id.customerchkbox)).setChecked(true);
        // The box is set with setChecked rather than tapped, and the onPage call above has already
        // asserted it sits on page 0. After this Next every caller expects page 1.
        next(form);
    }

    /** On the customer signature page: no person present to sign. */
    static void noPersonPresent(Activity form, int page) {
        // The returned pad is not drawn on; the call only asserts that the customer signature pad
        // is shown, proving the form has reached its signature page.
        onPage(form, page, R.id.customersignature_pad);
        Spinner receivedBy = onPage(form, page, R.id.receivedbyspinner);
        // Scans every spinner entry for the item equal to the no_person_present string. If no
        // entry matches, the selection stays as it was; if several matched, the last one would
        // win.
        for (int p = 0; p < receivedBy.getCount(); p++) {
            if (form.getString(R.string.no_person_present).equals(receivedBy.getItemAtPosition(p))) receivedBy.setSelection(p);
        }
        next(form);
    }

    /** On the last page: the engineer signs and saves. */
    static void engineerSignsAndSaves(Activity form, int page) {
        // Both onPage calls assert that the engineer pad and Save are shown on this page, so the
        // page passed in must be the form's last one.
        onPage(form, page, R.id.engineersignature_pad);
        onPage(form, page, R.id.toolbar_save);
        // With pages set to 0, the Next loop in nextToSaveSignedByEngineer never runs. It asserts
        // that Save is visible, that any shown next service date has text, then draws a stroke on
        // the engineer pad with touch events and taps Save.
        CertificateForms.nextToSaveSignedByEngineer(form, 0);
    }

    @Test
    public void cp12FilledPageByPageAndSaved() throws Exception {
        // Seeds a role with every certificate right, a property and a job for it, so each test
        // starts with its own job and property uuids.
        CertificateForms job = CertificateForms.job();
        // Seeds a certificate setting with id 5 in category Gas and picks it in the chooser; the
        // returned Intent is the one the chooser started.
        Intent open = job.chooseToAdd(5, "CP12 Gas safety", Types.CERTIFICATECP12.toString(), "Gas");
        // Asserts that the chooser routes the CP12 type to the CP12 activity before that activity
        // is built from the same Intent.
        assertEquals(CertificateCP12AddEditActivity.class.getName(), open.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CertificateCP12AddEditActivity.class, open).setup().get();
        // Asserts that Back, the title and Next lie left to right on one row, with centres within
        // one pixel of each other.
        CertificateForms.oneBar(form);

        customer(form);
        // Page 1 is only checked for its appliance list and add button; no appliance is added
        // before moving on.
        onPage(form, 1, R.id.appliancelistview);
        onPage(form, 1, R.id.add);
        next(form);
        // Each of these five buttons is tapped once, and the loop at the end expects each matching
        // stored answer to read 1.
        tap(form, 2, R.id.gasinstallationbutton, R.id.gastightnessbutton, R.id.emeregencycontrolbutton, R.id.protectivebutton,
                R.id.audiblecarbonbutton);
        next(form);
        onPage(form, 3, R.id.addnewfaultbutton);
        next(form);
        type(form, 4, R.id.comments, "Flue checked");
        next(form);
        noPersonPresent(form, 5);
        // The next service date field shows on the last page, page 6, and
        // nextToSaveSignedByEngineer later asserts it carries text.
        onPage(form, 6, R.id.nextservicedatetextview);
        engineerSignsAndSaves(form, 6);

        // completed waits up to 5000 ms for shouldProcess to be true and engineerfilename to be
        // set, and returns null if that never happens, which the assertNotNull message then
        // reports.
        Map<String, Object> saved = job.completed(Types.CERTIFICATECP12.toString());
        assertNotNull("the CP12 is not stored complete", saved);
        // Ticking the customer box on page 0 is stored as the string "Customer" under
        // customerownership.
        assertEquals("Customer", saved.get("customerownership"));
        assertEquals("Flue checked", saved.get("comments"));
        for (String answer : new String[] {"gaspipeworkvisualinspection", "tightnesstest", "emergencycontrolaccessible",
                "equipotentialbonding", "audiblecmoalarmfitted"}) {
            // The stored answer is read through Number, so Integer, Long or Double values all
            // compare as 1. The key doubles as the assertion message, which names the failing
            // answer.
            assertEquals(answer, 1, ((Number) saved.get(answer)).intValue());
        }
    }

    /** A new CP12 for the job turned to its faults page, where Add new fault opens the fault form. */
    private static View openNewCp12Fault(CertificateForms job) throws Exception {
        // Opens the chooser's Intent straight into a built activity, without the bar check the
        // full-flow tests make.
        FragmentActivity form = Robolectric.buildActivity(CertificateCP12AddEditActivity.class,
                job.chooseToAdd(5, "CP12 Gas safety", Types.CERTIFICATECP12.toString(), "Gas")).setup().get();
        // Customer leads to page 1, and the two Nexts lead through page 2 unanswered to page 3,
        // the faults page.
        customer(form);
        next(form);
        next(form);
        tap(form, 3, R.id.addnewfaultbutton);
        // Screens.dialog looks up the fault fragment the form has shown, and its root view lets
        // the tests set and read the fault fields.
        return Screens.dialog(form, CertificateAddNewFaultFragment.class).getView();
    }

    @Test
    public void cp12NewFaultRecordsTheWarningNoticeIssued() throws Exception {
        CertificateForms job = CertificateForms.job();
        View fault = openNewCp12Fault(job);
        Screens.tap(fault.findViewById(R.id.labelwarningbutton));
        ((TextView) fault.findViewById(R.id.detailsdefectvalue)).setText("Flue cracked");
        ((TextView) fault.findViewById(R.id.remedialactionvalue)).setText("Appliance capped");
        // Save is looked up inside the dialog's own toolbar, so it cannot be confused with the
        // form's toolbar buttons.
        Screens.tap(fault.findViewById(R.id.toolbar).findViewById(R.id.save));

        Screens.pause(300);
        // The fault is found by its defect text among the stored fault documents rather than
        // through the certificate.
        Map<String, Object> saved = CrmSeed.find(Types.APPLIANCEFAULTSANDDEFECTS.toString(), "defectidentified", "Flue cracked");
        assertNotNull("the fault is not stored", saved);
        // A tapped warning label button is expected to be stored as Boolean true, not as 1.
        assertEquals(true, saved.get("warningnoticeissued"));
    }

    @Test
    public void cp12NewFaultSavedWithoutDefectsAddsNoFaultToTheCertificate() throws Exception {
        CertificateForms job = CertificateForms.job();
        View fault = openNewCp12Fault(job);
        // Saves the fault dialog with every field left empty.
        Screens.tap(fault.findViewById(R.id.toolbar).findViewById(R.id.save));

        Screens.pause(300);
        Map<String, Object> saved = job.certificate(Types.CERTIFICATECP12.toString());
        // A certificate not yet stored and one without appliance_fault_uuids both yield null, so
        // either case passes.
        assertEquals(null, saved == null ? null : saved.get("appliance_fault_uuids"));
    }

    /** An asset of the property, of a type in the named group; returns its uuid. */
    private static String asset(CertificateForms job, String uuid, String group, String type) throws Exception {
        // Seeds a group, then a type linked to it through related_uuid, then the asset on the
        // job's property with both links and an empty field-value map. It returns what
        // seedDocument gives back for the asset.
        String groupUuid = CrmSeed.seedDocument("Assetgroups", "descriptionText", group);
        String typeUuid = CrmSeed.seedDocument("Assettypes", "descriptionText", type, "related_uuid", groupUuid);
        return CrmSeed.seedDocument(Types.CUSTOMERASSET.toString(), "uuid", uuid, "property_uuid", job.property,
                "assettype_uuid", typeUuid, "assetgroup_uuid", groupUuid, "assetfieldvalue_details", new java.util.HashMap<>());
    }

    @Test
    public void cp12FaultOnAssetsTakesTheAssetTappedInTheSecondGroup() throws Exception {
        CertificateForms job = CertificateForms.job();
        // The OnAssets preference is set before the form is built, so the form opens with it
        // already set.
        GeneralMethods.savePreferenceBoolean(RuntimeEnvironment.getApplication(), "OnAssets", true);
        CrmSeed.seedDocument(Types.STANDARDASSETFIELD.toString(), "original_type", 162, "visible_keys", new java.util.HashMap<>());
        java.util.List<Object> onCertificate = new java.util.ArrayList<>();
        // Two assets in different groups; the Gas fire, uuid asset-b, is the second, which the
        // final assertion expects.
        for (String uuid : new String[] {asset(job, "asset-a", "Boilers", "Combi"), asset(job, "asset-b", "Fires", "Gas fire")}) {
            // Each appliance reading on the certificate is a one-key map that holds only the
            // asset's uuid.
            onCertificate.add(java.util.Collections.singletonMap("appliance_uuid", uuid));
        }
        // The CP12 is seeded with the customer answer and both readings, then opened through the
        // certificate_uuid extra instead of the chooser.
        String cp12 = CrmSeed.seedDocument(Types.CERTIFICATECP12.toString(), "job_uuid", job.job, "related_uuid", job.property,
                "customerownership", "Customer", "appliance_readings_uuids", onCertificate);
        FragmentActivity form = Robolectric.buildActivity(CertificateCP12AddEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateCP12AddEditActivity.class)
                        .putExtra("uuid", job.property).putExtra("job_uuid", job.job).putExtra("certificate_uuid", cp12)).setup().get();
        customer(form);
        next(form);
        next(form);
        tap(form, 3, R.id.addnewfaultbutton);
        View fault = Screens.dialog(form, CertificateAddNewFaultFragment.class).getView();
        // Tapping the appliance field opens the certificate asset list dialog that is searched
        // below.
        Screens.tap(fault.findViewById(R.id.appliancevalue));

        androidx.recyclerview.widget.RecyclerView assets = Screens.dialog(form,
                com.alnodor.v4.common.certificates.Fragments.CertificateAssetListFragment.class).getView().findViewById(R.id.recycler_view);
        // A one-element array lets the polling lambda hand the found row back, since the lambda
        // can only capture effectively final locals.
        View[] gasFire = new View[1];
        // Polls for up to 3000 ms over the rows the RecyclerView has laid out, matching a row
        // whose text1 ends with "Gas fire". A row that is not yet bound is not seen, and if
        // several rows matched, the last would win.
        assertTrue("the asset list shows no Gas fire", Screens.waitFor(() -> {
            for (int i = 0; i < assets.getChildCount(); i++) {
                TextView type = assets.getChildAt(i).findViewById(R.id.text1);
                if (type != null && type.getText().toString().endsWith("Gas fire")) gasFire[0] = assets.getChildAt(i);
            }
            return gasFire[0] != null;
        }, 3000));
        Screens.tap(gasFire[0]);
        Screens.pause(300);

        // After the row is tapped, the fault's appliance field is expected to show only the type
        // name.
        assertEquals("Gas fire", ((TextView) fault.findViewById(R.id.appliancevalue)).getText().toString());
        ((TextView) fault.findViewById(R.id.detailsdefectvalue)).setText("Fire spills");
        ((TextView) fault.findViewById(R.id.remedialactionvalue)).setText("Fire capped");
        Screens.tap(fault.findViewById(R.id.toolbar).findViewById(R.id.save));
        Screens.pause(300);
        Map<String, Object> saved = CrmSeed.find(Types.APPLIANCEFAULTSANDDEFECTS.toString(), "defectidentified", "Fire spills");
        assertNotNull("the fault is not stored", saved);
        // appliance_uuids is expected to hold the tapped asset's uuid as a single String.
        assertEquals("asset-b", saved.get("appliance_uuids"));
    }

    @Test
    public void lpgFilledPageByPageAndSaved() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(7, "LPG Gas safety", Types.CERTIFICATELPG.toString(), "Gas");
        assertEquals(CertificateLpgGasSafetyAddEditActivity.class.getName(), open.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CertificateLpgGasSafetyAddEditActivity.class, open).setup().get();
        CertificateForms.oneBar(form);

        customer(form);
        onPage(form, 1, R.id.appliancelistview);
        onPage(form, 1, R.id.add);
        next(form);
        tap(form, 2, R.id.cylindersatisfactorybutton, R.id.gasinstallationpipeworkbutton, R.id.gastightnesssatisfactorybutton,
                R.id.ecvaccessiblebutton);
        // The pressures are typed as text, and the assertions below expect them stored as numbers
        // that are compared with a 0.001 tolerance.
        type(form, 2, R.id.pfgregularoperation, "37");
        type(form, 2, R.id.lpgregularlock, "36.5");
        next(form);
        // The same button is tapped twice in a row, and the test expects warningnoticeraised to be
        // stored true afterwards.
        tap(form, 3, R.id.warningnoticeraisedbutton, R.id.warningnoticeraisedbutton);
        type(form, 3, R.id.detailsworkcarriedout, "Regulator replaced");
        type(form, 3, R.id.detailsremedialwork, "None");
        type(form, 3, R.id.declarationgassafety, "Safe to use");
        next(form);
        // On the LPG form the customer signature is page 4 and the last page is 5.
        noPersonPresent(form, 4);
        engineerSignsAndSaves(form, 5);

        Map<String, Object> saved = job.completed(Types.CERTIFICATELPG.toString());
        assertNotNull("the LPG certificate is not stored complete", saved);
        for (String answer : new String[] {"cylinderlavboatsatisfactory", "gasvisualinspectionsatisfactory", "gastightnesssatisfactory",
                "ecvaccessibleoperable"}) {
            assertEquals(answer, 1, ((Number) saved.get(answer)).intValue());
        }
        assertEquals(37.0, ((Number) saved.get("pfgoperationpressure")).doubleValue(), 0.001);
        assertEquals(36.5, ((Number) saved.get("lpglockuppressure")).doubleValue(), 0.001);
        assertEquals(true, saved.get("warningnoticeraised"));
        assertEquals("Regulator replaced", saved.get("detailsofworkcarriedout"));
        assertEquals("None", saved.get("detailsofremedialworkrequired"));
        assertEquals("Safe to use", saved.get("gassafetydeclaration"));
    }

    @Test
    public void cp17FilledPageByPageAndSaved() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(1, "CP17 Non-domestic gas safety", Types.CERTIFICATECP17.toString(), "Gas");
        assertEquals(CP17CertificateAddEditActivity.class.getName(), open.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CP17CertificateAddEditActivity.class, open).setup().get();
        CertificateForms.oneBar(form);

        customer(form);
        onPage(form, 1, R.id.appliancelistview);
        onPage(form, 1, R.id.add);
        next(form);
        // On CP17, the work and remedial boxes share page 2 with the nine meter buttons; the
        // comments box on page 3 is stored under gassafetydeclaration.
        type(form, 2, R.id.detailsworkcarriedout, "Meter moved");
        type(form, 2, R.id.detailsremedialworks, "Sleeve the riser");
        tap(form, 2, R.id.meterroomaccessible, R.id.meteradequatelyventilated, R.id.metercompartmentsecure, R.id.meterclearofcombustibles,
                R.id.meterlockkeyclear, R.id.fixednearprimarymeter, R.id.linediagramcurrent, R.id.isolationvalvefitted, R.id.suitablylabledbutton);
        next(form);
        tap(form, 3, R.id.colouridentified, R.id.electricallycrossappropriate, R.id.pipeworksleeved, R.id.gasstrengthcarriedout,
                R.id.gastightnesscarriedout, R.id.warningnoticeraised, R.id.labelsattached, R.id.personadvised);
        type(form, 3, R.id.comments, "Installation safe");
        next(form);
        noPersonPresent(form, 4);
        engineerSignsAndSaves(form, 5);

        Map<String, Object> saved = job.completed(Types.CERTIFICATECP17.toString());
        assertNotNull("the CP17 is not stored complete", saved);
        assertEquals("Meter moved", saved.get("detailsofworkcarriedout"));
        assertEquals("Sleeve the riser", saved.get("detailsofremedialworkrequired"));
        assertEquals("Installation safe", saved.get("gassafetydeclaration"));
        // The 17 keys follow the tap order of the 9 page-2 buttons and then the 8 page-3 buttons.
        for (String answer : new String[] {"meterroomaccessible", "meterroomventilated", "meterroomsecured", "meterroomcombustiblefree",
                "meterroomlockkeylabelled", "gldnearprimarymeter", "gldcurrentone", "adequateemergencyvalvefitted", "valvehandlesplacedlabelled",
                "pipeworkcolorcoded", "gasinstllationelectriccrossbonded", "pipeworksleevedsealed", "gasstrengthcarriedout",
                "gastightnesscarriedout", "warningnoticeraised", "warninglabelsattached", "advicedresponsibleperson"}) {
            assertEquals(answer, 1, ((Number) saved.get(answer)).intValue());
        }
    }

    @Test
    public void aNewCp17SavedOnceAndTurnedStaysOneCertificate() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(1, "CP17 Non-domestic gas safety", Types.CERTIFICATECP17.toString(), "Gas");
        // The controller is kept rather than just its activity, so the test can recreate the form
        // later.
        org.robolectric.android.controller.ActivityController<CP17CertificateAddEditActivity> controller =
                Robolectric.buildActivity(CP17CertificateAddEditActivity.class, open).setup();
        customer(controller.get());
        // Waits up to 3000 ms for the job's first CP17 to be stored after the page-0 Next. A
        // lookup exception counts as not stored yet.
        Screens.waitFor(() -> {
            try {
                return job.certificate(Types.CERTIFICATECP17.toString()) != null;
            } catch (Exception e) {
                return false;
            }
        }, 3000);
        // Recreate destroys the activity and builds a new instance, as a configuration change
        // does, and controller.get() then returns the new one.
        controller.recreate();
        Screens.pause(300);
        next(controller.get());

        // Exactly one CP17 must exist for the job, so the rebuilt form and its Next must reuse the
        // stored certificate rather than insert another.
        assertEquals("certificates stored", 1, CrmSeed.documentsOfType(Types.CERTIFICATECP17.toString(), "job_uuid", job.job).size());
    }

    @Test
    public void aNewCp17TurnedPastItsFirstPagesKeepsThemInOneCertificate() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(1, "CP17 Non-domestic gas safety", Types.CERTIFICATECP17.toString(), "Gas");
        org.robolectric.android.controller.ActivityController<CP17CertificateAddEditActivity> controller =
                Robolectric.buildActivity(CP17CertificateAddEditActivity.class, open).setup();
        customer(controller.get());
        next(controller.get());
        type(controller.get(), 2, R.id.detailsworkcarriedout, "Meter moved");
        next(controller.get());
        // Recreation happens on page 3, after a value was typed on page 2.
        controller.recreate();
        Screens.pause(300);
        // The activity is read again because the instance held before recreate is no longer the
        // one shown.
        Activity form = controller.get();
        // onPage asserts that the rebuilt form comes back on page 3.
        type(form, 3, R.id.comments, "Installation safe");
        next(form);
        noPersonPresent(form, 4);
        engineerSignsAndSaves(form, 5);

        Map<String, Object> saved = job.completed(Types.CERTIFICATECP17.toString());
        assertNotNull("the CP17 is not stored complete", saved);
        assertEquals("certificates stored", 1, CrmSeed.documentsOfType(Types.CERTIFICATECP17.toString(), "job_uuid", job.job).size());
        // The page-2 value typed before recreation must survive into the single stored
        // certificate.
        assertEquals("Meter moved", saved.get("detailsofworkcarriedout"));
        assertEquals("Installation safe", saved.get("gassafetydeclaration"));
    }

    /** On the CP14's warning notice page: the notice applies to the gas installation. */
    static void gasInstallation(Activity form, int page) {
        Spinner notice = onPage(form, page, R.id.warningnotice);
        for (int p = 0; p < notice.getCount(); p++) {
            // Same scan as for the received-by spinner: it selects the entry equal to the
            // gas_installation string, and if nothing matches the selection is left unchanged.
            if (form.getString(R.string.gas_installation).equals(notice.getItemAtPosition(p))) notice.setSelection(p);
        }
        // A short pause separates the selection from Next, giving a posted selection callback time
        // to run first.
        Screens.pause(200);
        next(form);
    }

    /** The CP14 warning notice chosen from the job's certificate list, its form open. */
    private static Activity openCp14(CertificateForms job) throws Exception {
        // Seeds the CP14 setting with id 9 and asserts that the chooser starts the CP14 activity.
        Intent open = job.chooseToAdd(9, "CP14 Warning notice", Types.CERTIFICATECP14.toString(), "Gas");
        assertEquals(CertificateCP14AddEditActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(CertificateCP14AddEditActivity.class, open).setup().get();
    }

    /** The job's CP14, stored complete. */
    private static Map<String, Object> storedCp14(CertificateForms job) throws Exception {
        // Wraps completed with an assertion, so callers always get a non-null stored CP14.
        Map<String, Object> saved = job.completed(Types.CERTIFICATECP14.toString());
        assertNotNull("the CP14 is not stored complete", saved);
        return saved;
    }

    @Test
    public void cp14ImmediatelyDangerousFilledPageByPageAndSaved() throws Exception {
        CertificateForms job = CertificateForms.job();
        Activity form = openCp14(job);
        CertificateForms.oneBar(form);

        customer(form);
        // Page 1 holds the gas escape and immediately dangerous boxes; the comments box sits on
        // the same page.
        tap(form, 1, R.id.gasescape, R.id.immediatelychkbox);
        type(form, 1, R.id.gasescapecomments, "Smell at the meter");
        next(form);
        onPage(form, 2, R.id.warningnotice);
        // On page 2 the appliance list stays hidden until the warning notice names a gas
        // appliance, and this test picks the gas installation instead.
        assertEquals("the appliance list waits for 'Gas appliance'", false, form.findViewById(R.id.appliancelistview).isShown());
        gasInstallation(form, 2);
        tap(form, 3, R.id.disconnectedcheckbox);
        type(form, 3, R.id.dangerous_not_used, "Leak on the riser");
        // Next from page 3 lands on page 5 here, so the at-risk page 4 is skipped on the
        // immediately dangerous path.
        next(form);
        noPersonPresent(form, 5);
        engineerSignsAndSaves(form, 6);

        Map<String, Object> saved = storedCp14(job);
        assertEquals(true, saved.get("gasescapedetected"));
        assertEquals("Smell at the meter", saved.get("gasescapecomments"));
        assertEquals(true, saved.get("immediatelydangerous"));
        // The warning notice is stored as the chosen localized string itself.
        assertEquals(form.getString(R.string.gas_installation), saved.get("warningnoticeapplies"));
        assertEquals(true, saved.get("disconnected"));
        assertEquals("Leak on the riser", saved.get("immediatelydangerouscomments"));
    }

    @Test
    public void cp14AtRiskGoesThroughItsOwnPage() throws Exception {
        CertificateForms job = CertificateForms.job();
        Activity form = openCp14(job);

        customer(form);
        tap(form, 1, R.id.atriskchkbox);
        next(form);
        gasInstallation(form, 2);
        // On the at-risk path, Next from page 2 goes to page 4, skipping page 3.
        tap(form, 4, R.id.turned_offbutton);
        type(form, 4, R.id.at_risk_because, "Flue too short");
        next(form);
        noPersonPresent(form, 5);
        engineerSignsAndSaves(form, 6);

        Map<String, Object> saved = storedCp14(job);
        assertEquals(true, saved.get("atrisk"));
        assertEquals("Flue too short", saved.get("atriskcomments"));
        // One tap on turned_off is expected to be stored as atriskattached 1.
        assertEquals(1, ((Number) saved.get("atriskattached")).intValue());
    }

    @Test
    public void aClonedCp17TakesTheIssueDateChosenByTappingItsRow() throws Exception {
        CertificateForms job = CertificateForms.job();
        // Called for the certificate setting it seeds and the tab it opens; the form itself is
        // opened from an Intent built for the seeded clone.
        job.chooseToAdd(1, "CP17 Non-domestic gas safety", Types.CERTIFICATECP17.toString(), "Gas");
        // The clone is seeded as complete and cloned, with an issue date that the picker below
        // must replace.
        String clone = CrmSeed.seedDocument(Types.CERTIFICATECP17.toString(), "job_uuid", job.job, "related_uuid", job.property,
                "customerownership", "Customer", "isClone", true, "certificate_status", true, "issuedate", "2024-05-01");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CP17CertificateAddEditActivity.class)
                .putExtra("uuid", job.property).putExtra("job_uuid", job.job).putExtra("certificate_uuid", clone);
        Activity form = Robolectric.buildActivity(CP17CertificateAddEditActivity.class, open).setup().get();

        // Customer and three Nexts reach page 4, the customer signature page; its Next leads to
        // page 5, where the issue date row and Save both show.
        customer(form);
        next(form);
        next(form);
        next(form);
        noPersonPresent(form, 4);
        tap(form, 5, R.id.issuedateLayout);
        // The latest dialog shown is expected to be the date picker opened by tapping the issue
        // date row.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month argument 2 is the third month, which is why
        // the expected stored month reads 03.
        picker.updateDate(2025, 2, 14);
        Screens.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        engineerSignsAndSaves(form, 5);

        Map<String, Object> saved = job.completed(Types.CERTIFICATECP17.toString());
        assertNotNull("the CP17 is not stored complete", saved);
        // issuedate is stored as a map with a date string. Only its first 10 characters are
        // compared, so any time part is ignored.
        assertEquals("2025-03-14", String.valueOf(((Map<?, ?>) saved.get("issuedate")).get("date")).substring(0, 10));
    }

    @Test
    public void aSignedCp17OpensWithTheDatesItWasSignedOn() throws Exception {
        CertificateForms job = CertificateForms.job();
        // Both signature dates are seeded as year-month-day strings on a certificate opened
        // directly by uuid.
        String signed = CrmSeed.seedDocument(Types.CERTIFICATECP17.toString(), "job_uuid", job.job, "related_uuid", job.property,
                "customerownership", "Customer", "customer_signed_date", "2024-05-01", "engineer_signed_date", "2024-05-02");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CP17CertificateAddEditActivity.class)
                .putExtra("uuid", job.property).putExtra("job_uuid", job.job).putExtra("certificate_uuid", signed);
        Activity form = Robolectric.buildActivity(CP17CertificateAddEditActivity.class, open).setup().get();
        TextView customerDate = form.findViewById(R.id.customersigndateview);
        TextView engineerDate = form.findViewById(R.id.engineersigndateview);
        // Waits up to 3000 ms until both date views carry text, then pauses so any later update
        // has time to land.
        Screens.waitFor(() -> customerDate.length() > 0 && engineerDate.length() > 0, 3000);
        Screens.pause(300);

        // The stored day-first date is expected to show as a short weekday, a two-digit day, a
        // short month name and the year.
        assertEquals("Wed 01 May 2024", customerDate.getText().toString());
        assertEquals("Thu 02 May 2024", engineerDate.getText().toString());
    }

    @Test
    public void cp14DisconnectedThenRefusedStoresOnlyRefused() throws Exception {
        CertificateForms job = CertificateForms.job();
        Activity form = openCp14(job);

        customer(form);
        tap(form, 1, R.id.immediatelychkbox);
        next(form);
        gasInstallation(form, 2);
        // Disconnected is tapped first and refused second; afterwards only the refused answer may
        // remain set.
        tap(form, 3, R.id.disconnectedcheckbox, R.id.refusedcheckbox);
        type(form, 3, R.id.dangerous_not_used, "Customer refused");
        next(form);
        noPersonPresent(form, 5);
        engineerSignsAndSaves(form, 6);

        Map<String, Object> saved = storedCp14(job);
        // The refused answer is stored under warninglabelattached, and disconnected may be false
        // or absent but not true.
        assertEquals(true, saved.get("warninglabelattached"));
        assertNotEquals(true, saved.get("disconnected"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // drawn for the screenshot
    public void cp14OnAssetsFilledPageByPageAndSaved() throws Exception {
        CertificateForms job = CertificateForms.job();
        // Asset mode is switched on before the CP14 opens, which shifts its later pages one
        // further than in the other CP14 tests.
        GeneralMethods.savePreferenceBoolean(RuntimeEnvironment.getApplication(), "OnAssets", true);
        Activity form = openCp14(job);
        // The form is drawn to a PNG named cp14_asset under target/screens right after it opens.
        Screens.savePng(form, new java.io.File("target/screens"), "cp14_asset");
        CertificateForms.oneBar(form);

        customer(form);
        tap(form, 1, R.id.immediatelychkbox);
        next(form);
        gasInstallation(form, 2);
        // With assets on, the immediately dangerous details sit on page 4, and the signature and
        // last pages move to 6 and 7.
        tap(form, 4, R.id.refusedcheckbox);
        type(form, 4, R.id.dangerous_not_used, "Cooker unsafe");
        next(form);
        noPersonPresent(form, 6);
        engineerSignsAndSaves(form, 7);

        Map<String, Object> saved = storedCp14(job);
        assertEquals(true, saved.get("immediatelydangerous"));
        assertEquals(true, saved.get("warninglabelattached"));
        assertEquals("Cooker unsafe", saved.get("immediatelydangerouscomments"));
    }

    @Test
    public void cp6FilledPageByPageForAnApplianceAndSaved() throws Exception {
        CertificateForms job = CertificateForms.job();
        // Seeds an appliance on the property so the CP6 appliance picker has at least one row to
        // choose.
        CrmSeed.seedDocument(Types.CUSTOMERAPPLIANCE.toString(), "related_uuid", job.property, "serialnumber", "GB-1",
                "createdondatetime", CrmSeed.date("2024-01-01 10:00:00"));
        Intent open = job.chooseToAdd(2, "CP6 Service and maintenance", Types.CERTIFICATECP6.toString(), "Gas");
        assertEquals(CP6CertificateAddEditActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity form = Robolectric.buildActivity(CP6CertificateAddEditActivity.class, open).setup().get();
        CertificateForms.oneBar(form);

        customer(form);
        // The tightness result is tapped twice here, and the test expects it stored as 1; the next
        // test taps it three times for fail.
        tap(form, 1, R.id.typeofwork, R.id.gastightnesscarriedout, R.id.gastightness, R.id.gastightness, R.id.propertyrented);
        next(form);
        tap(form, 2, R.id.add);
        // The add button opens a dialog fragment tagged "dialog", which is waited for before its
        // list is read.
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000);
        ListView appliances = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.applianceslistview);
        Screens.waitFor(() -> appliances.getAdapter() != null && appliances.getAdapter().getCount() > 0, 3000);
        // A click at position 0 with a null view and id 0 picks the first appliance the picker
        // lists.
        appliances.performItemClick(null, 0, 0);
        Screens.pause(300);
        // After the pick, the form must still show page 2 with its appliance list visible.
        onPage(form, 2, R.id.appliancelistview);
        next(form);
        // Unlike the LPG pressures, these readings are expected to be stored as the typed strings.
        type(form, 3, R.id.workpressureatmeter, "21");
        type(form, 3, R.id.copartpermillion, "12");
        type(form, 3, R.id.gasrate, "2.4");
        next(form);
        tap(form, 4, R.id.burnerorinjectors, R.id.returnair);
        type(form, 4, R.id.remedialactiondefect, "Injectors cleaned");
        next(form);
        tap(form, 5, R.id.ventilationbutton, R.id.clearances);
        type(form, 5, R.id.ventilationdefect, "Vent clear");
        next(form);
        tap(form, 6, R.id.appliancesafeuse);
        type(form, 6, R.id.appliancesafeusedefect, "None");
        next(form);
        type(form, 7, R.id.comments, "Serviced");
        next(form);
        noPersonPresent(form, 8);
        engineerSignsAndSaves(form, 9);

        Map<String, Object> saved = job.completed(Types.CERTIFICATECP6.toString());
        assertNotNull("the CP6 is not stored complete", saved);
        assertEquals(form.getString(R.string.maintenance), saved.get("typeofwork"));
        for (String answer : new String[] {"istightnesstestcarried", "tightnesstestresult", "propertyrented", "acburnerinjectors",
                "acreturnairplenum", "scventilation", "scclearances", "findingssafetouse"}) {
            assertEquals(answer, 1, ((Number) saved.get(answer)).intValue());
        }
        assertEquals("21", saved.get("armeterworkingpressure"));
        assertEquals("12", saved.get("arcoppm"));
        assertEquals("2.4", saved.get("argasrate"));
        assertEquals("Injectors cleaned", saved.get("acburnerinjectorscomments"));
        assertEquals("Vent clear", saved.get("scventilationcomments"));
        // The safe-use defect typed on page 6 is stored under remedialworkrequired.
        assertEquals("None", saved.get("remedialworkrequired"));
        assertEquals("Serviced", saved.get("comments"));
    }

    @Test
    public void aCp6TightnessTestSetToFailIsStoredAsFail() throws Exception {
        CertificateForms job = CertificateForms.job();
        Intent open = job.chooseToAdd(2, "CP6 Service and maintenance", Types.CERTIFICATECP6.toString(), "Gas");
        Activity form = Robolectric.buildActivity(CP6CertificateAddEditActivity.class, open).setup().get();

        customer(form);
        // Three taps on the tightness result are expected to leave it reading the fail string.
        tap(form, 1, R.id.typeofwork, R.id.gastightnesscarriedout, R.id.gastightness, R.id.gastightness, R.id.gastightness);
        assertEquals(form.getString(R.string.fail), ((TextView) form.findViewById(R.id.gastightness)).getText().toString());
        next(form);

        // Waits up to 3000 ms for a non-zero stored tightness result, treating lookup exceptions
        // as not stored yet.
        Screens.waitFor(() -> {
            try {
                Map<String, Object> p = job.certificate(Types.CERTIFICATECP6.toString());
                return p != null && p.get("tightnesstestresult") != null && ((Number) p.get("tightnesstestresult")).intValue() != 0;
            } catch (Exception e) {
                return false;
            }
        }, 3000);
        // A result that reads fail is expected to be stored as 2, while the two-tap case in the
        // previous test stores 1.
        assertEquals(2, ((Number) job.certificate(Types.CERTIFICATECP6.toString()).get("tightnesstestresult")).intValue());
    }
}
