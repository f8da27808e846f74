/*
 * Drives the domestic EICR add/edit activity the way a user does: it picks the form from the job's
 * certificate chooser, then steps through pages with the CertificateForms helpers next, type and
 * shown, and with local helpers for list picks and distribution boards. Page indexes passed to
 * those helpers count Next presses from the first page, 0, up to the signature page, 12. The cases
 * check the first save, first-page layout, a full walk to Save with typed and tapped answers, a
 * double tap on a board row, and a draft that is reopened from the job's list and still shows its
 * values. newForm is public so the board fragment tests can start the same form.
 */
package com.alnodor.v4.common.certificates.deicr.Activity;

import static com.alnodor.v4.common.certificates.CertificateForms.next;
import static com.alnodor.v4.common.certificates.CertificateForms.shown;
import static com.alnodor.v4.common.certificates.CertificateForms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.deicr.Fragments.DistributionBoardAddEditFragment;
import com.alnodor.v4.databinding.DistributionBoardAddeditBinding;
import com.alnodor.v4.databinding.GenericCertificateListlayoutBinding;
import com.alnodor.v4.common.certificates.CertificateForms;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J108: a domestic EICR chosen from the job's certificates opens, its first page is saved, and it is filled page by page (answers and a list pick by tap) up to Save. */
@RunWith(RobolectricTestRunner.class)
public class DEICRCertificateAddEditActivityTest {

    @Test
    public void chosenFromTheJobsCertificatesIsStartedAndSavedForTheCustomer() throws Exception {
        CertificateForms job = CertificateForms.job();
        // The returned intent is asserted below to target the DEICR activity and to carry the
        // job's uuid, so the chooser's routing is checked before the form starts.
        Intent open = job.chooseToAdd(13, "Domestic EICR", "CertificatesDomesticElectricalInstallationConditionReport", "Electrical");
        assertEquals(DEICRCertificateAddEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(job.job, open.getStringExtra("job_uuid"));

        Activity form = Robolectric.buildActivity(DEICRCertificateAddEditActivity.class, open).setup().get();
        // The certificate is expected in the database straight after the first page's Next, well
        // before Save, so the first page is stored on its own.
        CertificateForms.customerAndNext(form);

        Map<String, Object> saved = job.certificate(Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString());
        assertNotNull("no CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT certificate saved for the job", saved);
        assertEquals("Customer", saved.get("customerownership"));
        // related_uuid is expected to hold the property's uuid, not the job's.
        assertEquals(job.property, saved.get("related_uuid"));
    }

    @Test
    public void backTitleAndNextShareOneBarWithTheCustomerBoxOnAPhonesFirstScreenAndCommentBoxesAreLabelled() throws Exception {
        FragmentActivity form = newForm(CertificateForms.job());
        CertificateForms.customerOnFirstScreen(form);
        // The label is found as the sibling immediately before the comment box in the same parent,
        // so a view inserted between them fails this check.
        View comments = form.findViewById(R.id.servicecableconditionCommValue);
        ViewGroup page = (ViewGroup) comments.getParent();
        TextView before = (TextView) page.getChildAt(page.indexOfChild(comments) - 1);
        // Masking the input type with TYPE_MASK_CLASS keeps only its class, so flags such as
        // multi-line don't affect the comparison with TYPE_CLASS_TEXT.
        assertEquals("the box's label", form.getString(R.string.deicr_comments), before.getText().toString());
        // a comment box takes words, not only numbers
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, android.text.InputType.TYPE_MASK_CLASS
                & ((TextView) form.findViewById(R.id.conditionenclosureIpRatingCommValue)).getInputType());
    }

    @Test
    public void filledPageByPageWithABoardAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        FragmentActivity form = newForm(job);
        // Before any answer, page 0 must show both the customer and the landlord ownership
        // checkboxes.
        shown(form, 0, R.id.customerchkbox, R.id.landlordchkbox);
        CertificateForms.customerAndNext(form);
        type(form, 1, R.id.estimatedageValue, "25 years");
        // This box opens an options list instead of taking typing, so it goes through pick, which
        // types the value into that list.
        pick(form, form.findViewById(R.id.purposereportrequiredValue), "Change of occupancy");
        next(form);
        shown(form, 2, R.id.observation_error_layout, R.id.addobservationbutton);
        next(form);
        type(form, 3, R.id.nominalvoltageu, "230");
        // Tapping TN-S also changes the other supply-type buttons. The polarity button's text is
        // checked before it is tapped, because the tap changes it; the stored codes for all of
        // these are checked at the end.
        Screens.tap(form.findViewById(R.id.tnsbutton));
        assertEquals(form.getString(R.string.no), ((TextView) form.findViewById(R.id.confirmationsupplypolaritybutton)).getText().toString());
        Screens.tap(form.findViewById(R.id.confirmationsupplypolaritybutton));
        assertEquals(form.getString(R.string.yes), ((TextView) form.findViewById(R.id.tnsbutton)).getText().toString());
        assertEquals(form.getString(R.string.notavailable), ((TextView) form.findViewById(R.id.ttbutton)).getText().toString());
        next(form);
        type(form, 4, R.id.ratedtimedelay, "40");
        Screens.tap(form.findViewById(R.id.installationearthelectrodebutton));
        next(form);
        type(form, 5, R.id.provisionofearthingCommValue, "Earthing clamp labelled");
        // The service cable button is tapped twice, so the stored outcome must reflect the state
        // after the second tap, not the first.
        Screens.tap(form.findViewById(R.id.conditionservicecablebutton));
        Screens.tap(form.findViewById(R.id.conditionservicecablebutton));
        next(form);
        type(form, 6, R.id.securityfixingCommValue, "Consumer unit secure");
        next(form);
        type(form, 7, R.id.otherInsp91desc, "Outside lights");
        next(form);
        // Before a board exists, page 8 shows the error layout and the add button; after addBoard,
        // the board list is shown instead.
        shown(form, 8, R.id.distribution_board_error_layout, R.id.adddistributionboardbutton);
        addBoard(form);
        shown(form, 8, R.id.distributionboardlistview);
        next(form);
        type(form, 9, R.id.continuityvalue, "MFT-1741");
        next(form);
        type(form, 10, R.id.tradingtitlevalue, "Bright Sparks Ltd");
        next(form);
        shown(form, 11, R.id.receivedbyspinner, R.id.customersignature_pad);
        // Moving from page 11 to Save goes through the engineer signature on page 12, which is
        // then checked as shown.
        CertificateForms.nextToSaveSignedByEngineer(form, 1);
        shown(form, 12, R.id.engineersignature_pad);

        // containsValue matches any field, so each typed value below only has to be stored under
        // some key. The keyed codes list that follows pins the tapped answers to exact fields.
        Map<String, Object> saved = job.completed(Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString());
        assertNotNull("the domestic EICR is not stored complete", saved);
        // nextinspectionduedate is never typed here, yet it must be stored as a map with a date
        // entry, so the form fills it on its own.
        assertNotNull(((Map<?, ?>) saved.get("nextinspectionduedate")).get("date"));
        for (String value : new String[] {"25 years", "230", "40", "Earthing clamp labelled", "Consumer unit secure", "Outside lights",
                "MFT-1741", "Bright Sparks Ltd", "Change of occupancy"}) {
            assertTrue(value + " is not stored", saved.containsValue(value));
        }
        // tapped answers: TN-S yes (TN-C-S and TT follow as not available), polarity no to LIM,
        // earth electrode yes (distributor's facility not available), service cable no then yes
        assertEquals(Arrays.asList(1, 3, 3, 4, 1, 3, 1), Arrays.asList(saved.get("supplycharaTnS"), saved.get("supplycharaTnCS"),
                saved.get("supplycharaTt"), saved.get("supplycharaConfimationSupplypolarity"), saved.get("particularsinstallationInstallationearthelectrode"),
                saved.get("particularsinstallationDistributorsfacility"), saved.get("inspectionscheduleServicecableconditionOutcome")));
        // Saving finishes the activity, and the certificate then appears in the job's list under
        // the DEICR name.
        assertTrue(form.isFinishing());
        assertTrue(job.listed(form.getString(R.string.certificate_deicr_name)));
    }

    @Test
    public void aBoardTappedTwiceInTheListOpensOneBoardForm() throws Exception {
        FragmentActivity form = newForm(CertificateForms.job());
        CertificateForms.customerAndNext(form);
        // Seven Next presses from page 1 reach page 8, the boards page.
        for (int i = 1; i < 8; i++) next(form);
        addBoard(form);
        // Waits for the add-board dialog to close, so the two taps below land on the list row and
        // not on the dialog.
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dbdialog") == null, 3000);
        ListView boards = form.findViewById(R.id.distributionboardlistview);
        // The second tap follows at once, with no wait, so a board form opened by the first tap is
        // still there; the check below expects exactly one board form fragment.
        Screens.tap(boards.getChildAt(0));
        Screens.tap(boards.getChildAt(0));
        Screens.pause(300);
        assertEquals(1, form.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DistributionBoardAddEditFragment).count());
    }

    @Test
    public void aDraftReopenedFromTheJobsCertificatesShowsItsBoxesAndKeepsThemAfterNext() throws Exception {
        CertificateForms job = CertificateForms.job();
        FragmentActivity form = newForm(job);
        CertificateForms.customerAndNext(form);
        for (int i = 1; i < 3; i++) next(form);
        // Page 3 gets values by key presses and by a list pick, and each must survive both the
        // Next presses and the reopen.
        Screens.typeKeys(CertificateForms.onPage(form, 3, R.id.externalloopimpedance), "0.35");
        pick(form, CertificateForms.onPage(form, 3, R.id.typebsvalue), "BS 88-3");
        Screens.typeKeys(CertificateForms.onPage(form, 3, R.id.shortcircuitcapacity), "16");
        for (int i = 3; i < 5; i++) next(form);
        type(form, 5, R.id.provisionofearthingCommValue, "Earthing clamp labelled");
        for (int i = 5; i < 8; i++) next(form);
        addBoard(form);
        next(form);
        Screens.typeKeys(CertificateForms.onPage(form, 9, R.id.insulationresistancevalue), "IR-5512");   // serials of letters and digits
        Screens.typeKeys(CertificateForms.onPage(form, 9, R.id.boardearthelectroderesistancevalue), "EE-72B");
        Screens.typeKeys(CertificateForms.onPage(form, 9, R.id.earthfaultloopvalue), "LP-3301");
        next(form);
        pick(form, CertificateForms.onPage(form, 10, R.id.overallassessment), "Satisfactory");
        next(form);
        // The activity is finished without going to Save, so everything read back after the reopen
        // must already have been stored by the Next presses.
        form.finish();

        // The draft is opened again through the job's list, so it must load its stored answers and
        // not start blank.
        Activity again = reopen(job, form);
        CertificateForms.customerAndNext(again);
        for (int i = 1; i < 3; i++) next(again);
        // The reopened form is walked over the same pages; each box is read only once its page has
        // been reached.
        assertEquals("0.35", ((TextView) CertificateForms.onPage(again, 3, R.id.externalloopimpedance)).getText().toString());
        assertEquals("BS 88-3", ((TextView) again.findViewById(R.id.typebsvalue)).getText().toString());
        assertEquals("16", ((TextView) again.findViewById(R.id.shortcircuitcapacity)).getText().toString());
        for (int i = 3; i < 5; i++) next(again);
        assertEquals("Earthing clamp labelled", ((TextView) CertificateForms.onPage(again, 5, R.id.provisionofearthingCommValue)).getText().toString());
        for (int i = 5; i < 9; i++) next(again);
        assertEquals("IR-5512", ((TextView) CertificateForms.onPage(again, 9, R.id.insulationresistancevalue)).getText().toString());
        assertEquals("EE-72B", ((TextView) CertificateForms.onPage(again, 9, R.id.boardearthelectroderesistancevalue)).getText().toString());
        assertEquals("LP-3301", ((TextView) again.findViewById(R.id.earthfaultloopvalue)).getText().toString());
        next(again);
        assertEquals("Satisfactory", ((TextView) CertificateForms.onPage(again, 10, R.id.overallassessment)).getText().toString());
        next(again);
        // certificate() is used here, not completed(), because the draft was never saved as
        // finished. Each value must sit under its exact key, in the order of the list.
        Map<String, Object> saved = job.certificate(Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString());
        assertEquals(Arrays.asList("0.35", "BS 88-3", "16", "Earthing clamp labelled", "IR-5512", "EE-72B", "LP-3301", "Satisfactory"),
                Arrays.asList(saved.get("supplycharaExternalearchfault"), saved.get("supplycharaBsEn"), saved.get("supplycharaShortcircuitcapacity"),
                saved.get("inspectionscheduleProvisionofearthingComm"), saved.get("testinsInsulationRes"), saved.get("testinsEarthElecRes"),
                saved.get("testinsEarthfaultloopImp"), saved.get("summaryconditioninstallationOverallassessmentContinueduse")));
    }

    /** The finished form's certificate touched in the job's certificates list, and the form it starts. */
    private static Activity reopen(CertificateForms job, Activity form) {
        // The form is expected to be listed before its row is tapped; the tap uses row 0, so it
        // has to be the first row.
        assertTrue(job.listed(form.getString(R.string.certificate_deicr_name)));
        ListView list = job.tab.getView().findViewById(R.id.appliancelist);
        Screens.tap(list.getChildAt(0));
        Intent[] reopen = new Intent[1];
        // Polls for up to 1000 ms for the activity that the row tap starts on the host.
        Screens.waitFor(() -> (reopen[0] = shadowOf(job.host).getNextStartedActivity()) != null, 1000);
        Activity again = Robolectric.buildActivity(DEICRCertificateAddEditActivity.class, reopen[0]).setup().get();
        // The pause lets the reopened form load its stored answers before the caller reads any
        // box.
        Screens.pause(500);
        return again;
    }

    /** The box touched, the value typed into the list it opens and Done on the keyboard. */
    private static void pick(FragmentActivity form, TextView box, String value) {
        Screens.tap(box);
        // The options list is a fragment tagged defaultOptionsFragment. The value is typed into
        // its binding's valueText and committed with the keyboard's Done action, not with a tap.
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment") != null, 3000);
        CertificateSystemListFragment list = (CertificateSystemListFragment) form.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment");
        EditText listValue = DataBindingUtil.<GenericCertificateListlayoutBinding>getBinding(list.getView()).valueText;
        Screens.typeKeys(listValue, value);
        listValue.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.pause(300);
    }

    /** On the boards page, "add", a board named Main consumer unit, and its form closed with Next until the list shows it. */
    private static void addBoard(FragmentActivity form) {
        // A board is added through the dbdialog fragment. Only its name is set, directly on the
        // binding, and Next closes the dialog; the helper returns once the board list is shown, or
        // after 3000 ms.
        Screens.tap(form.findViewById(R.id.adddistributionboardbutton));
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dbdialog") != null, 3000);
        DistributionBoardAddEditFragment board = (DistributionBoardAddEditFragment) form.getSupportFragmentManager().findFragmentByTag("dbdialog");
        DistributionBoardAddeditBinding boardForm = DataBindingUtil.getBinding(board.getView());
        boardForm.nameEdit.setText("Main consumer unit");
        Screens.tap(boardForm.toolbar.nextButton);
        Screens.waitFor(() -> form.findViewById(R.id.distributionboardlistview).isShown(), 3000);
    }

    /** A new domestic EICR, chosen from the job's certificates as a user does, and its form started. */
    public static FragmentActivity newForm(CertificateForms job) throws Exception {
        // The chooser arguments match those asserted in the first case, so every form built here
        // is routed to the DEICR activity.
        return Robolectric.buildActivity(DEICRCertificateAddEditActivity.class, job.chooseToAdd(13, "Domestic EICR", "CertificatesDomesticElectricalInstallationConditionReport", "Electrical")).setup().get();
    }
}
