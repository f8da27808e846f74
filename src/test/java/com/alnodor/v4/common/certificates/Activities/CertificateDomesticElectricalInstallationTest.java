/*
 * Robolectric tests drive the domestic electrical installation certificate through its
 * view-flipper pages the way a user would, then check what the job stores. Each test builds its
 * own job with CertificateForms, so the tests share no state. Each test opens the form from the
 * job's certificate choice, ticks customer ownership and steps forward with next. The helpers type
 * and answerUnder find and fill widgets on the page now shown. addBoard opens the board dialog
 * tagged "dbdialog" and submits it. Some tests drive the lifecycle through an ActivityController,
 * with stop/restart or recreate, to check the form keeps working afterwards.
 */
package com.alnodor.v4.common.certificates.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.models.DEIDistributionBoardAddFragment;
import com.alnodor.v4.databinding.CertificateDomesticelectricalInstallationBinding;
import com.alnodor.v4.databinding.DeiDistributionboardAddeditBinding;
import com.alnodor.v4.common.certificates.CertificateForms;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J107: a domestic electrical installation certificate (data-binding form) chosen from the job's certificates opens, its first page is saved, and with values typed on its pages, an answer given by tap and a distribution board it is walked through to Save. */
@RunWith(RobolectricTestRunner.class)
public class CertificateDomesticElectricalInstallationTest {

    /** Types into a box that the page now shown holds. */
    private static void type(TextView box, String value) {
        // The assertion fails when the box sits on a page the flipper is not showing, so a test
        // that miscounts its next calls fails here, naming the box's hint, instead of quietly
        // filling a hidden page.
        assertTrue("not on the page shown: " + box.getHint(), box.isShown());
        box.setText(value);
    }

    /** The answer button placed under the page's label that starts with these words. */
    private static View answerUnder(ViewGroup page, String label) {
        // The search is depth-first, and nested groups are searched before later siblings, so the
        // first label in layout order that starts with the words wins.
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child instanceof ViewGroup) {
                View found = answerUnder((ViewGroup) child, label);
                if (found != null) return found;
            } else if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(label)) {
                // The answer is taken as the label's next sibling in the same parent. If the label
                // is that parent's last child, getChildAt gives null, and the search goes on in
                // later groups.
                return page.getChildAt(i + 1);
            }
        }
        // Null means no TextView in this subtree starts with the label; callers cast or tap the
        // result at once, so the test fails there.
        return null;
    }

    @Test
    public void cableInstallationAnswerIsStoredUnderItsLabelAndShownThereOnReopening() throws Exception {
        CertificateForms job = CertificateForms.job();
        CertificateDomesticElectricalInstallation form = newForm(job);
        CertificateForms.customerAndNext(form);
        // customerAndNext leaves page 0, and five more next calls reach page 6.
        for (int i = 1; i < 6; i++) CertificateForms.next(form);
        Screens.tap(answerUnder(form.binding.viewFlipper, "Cable installation methods")); // page 6: N/A to yes
        // Moving on is what stores the page, so the saved map is read only after this call.
        CertificateForms.next(form);
        Map<String, Object> saved = job.certificate(Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString());
        // A yes answer is stored as the number 1 under the label's lowercase key.
        assertEquals(1, ((Number) saved.get("cableinstallationmethods")).intValue());
        form.finish();

        form = Robolectric.buildActivity(CertificateDomesticElectricalInstallation.class,
                new Intent(form.getIntent()).putExtra("certificate_uuid", (String) saved.get("_id"))).setup().get();
        // Gives the reopened form time to load the stored values before the pages are turned.
        Screens.pause(500);
        CertificateForms.customerAndNext(form);
        for (int i = 1; i < 6; i++) CertificateForms.next(form);
        assertEquals(form.getString(R.string.yes), ((TextView) answerUnder(form.binding.viewFlipper, "Cable installation methods")).getText().toString());
        // The neighbouring question, never tapped, still shows not available, which shows the yes
        // landed under its own label and not the next one.
        assertEquals(form.getString(R.string.notavailable), ((TextView) answerUnder(form.binding.viewFlipper, "Cables concealed under floors")).getText().toString());
    }

    @Test
    public void chosenFromTheJobsCertificatesIsStartedAndSavedForTheCustomer() throws Exception {
        CertificateForms job = CertificateForms.job();
        // The intent returned from the job's certificate list must target this activity and carry
        // the job's uuid.
        Intent open = job.chooseToAdd(12, "Domestic electrical installation", "CertificateDomesticElectricalInstallation", "Electrical");
        assertEquals(CertificateDomesticElectricalInstallation.class.getName(), open.getComponent().getClassName());
        assertEquals(job.job, open.getStringExtra("job_uuid"));

        Activity form = Robolectric.buildActivity(CertificateDomesticElectricalInstallation.class, open).setup().get();
        // Leaving the first page is enough to store a certificate for the job.
        CertificateForms.customerAndNext(form);

        Map<String, Object> saved = job.certificate(Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString());
        assertNotNull("no CERTIFICATEDOMESTICELECTRICALINSLLATION certificate saved for the job", saved);
        assertEquals("Customer", saved.get("customerownership"));
        // related_uuid holds the job's property, not the job itself.
        assertEquals(job.property, saved.get("related_uuid"));
    }

    @Test
    public void filledThroughEveryPageWithABoardAndSavedSignedByTheEngineer() throws Exception {
        CertificateForms job = CertificateForms.job();
        CertificateDomesticElectricalInstallation form = newForm(job);
        CertificateForms.customerAndNext(form);
        // One binding holds the views of every page, because all pages live in the same view
        // flipper; type checks that the page holding the box is the one shown.
        CertificateDomesticelectricalInstallationBinding page = form.binding;
        type(page.editText42, "A. Designer"); // page 1: the designer's name
        CertificateForms.next(form);
        Screens.tap(page.button154); // page 2: TN-S, N/A to yes
        // One tap moves the answer from N/A to yes, and the button's text shows it.
        assertEquals(form.getString(R.string.yes), page.button154.getText().toString());
        type(page.editText106, "Private generator");
        type(page.editText127, "21");
        CertificateForms.next(form);
        type(page.editText91, "0.35"); // page 3
        type(page.editText105, "Oil line");
        // Six next calls, for i from 4 to 9, move from page 3 to page 9.
        for (int i = 4; i <= 9; i++) CertificateForms.next(form);
        Screens.tap(page.floatingAddButton); // page 9: the boards
        // The board dialog is added asynchronously, so the test waits for its tag before reading
        // it.
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dbdialog") != null, 3000);
        DEIDistributionBoardAddFragment board = (DEIDistributionBoardAddFragment) form.getSupportFragmentManager().findFragmentByTag("dbdialog");
        DeiDistributionboardAddeditBinding boardForm = DataBindingUtil.getBinding(board.getView());
        boardForm.designationOfConsumerUnit.setText("Main consumer unit");
        // The board is submitted with only its designation filled. The wait below holds until the
        // bound board list has at least one entry.
        Screens.tap(boardForm.toolbar.nextButton);
        Screens.waitFor(() -> form.binding.getDeidistributionboardobject() != null
                && form.binding.getDeidistributionboardobject().getCount() > 0, 3000);
        CertificateForms.next(form);
        // One more next turns from the boards page to page 10, checked by the flipper's child
        // index.
        assertEquals(10, page.viewFlipper.getDisplayedChild());
        for (int idle : new int[] {R.id.wheel, R.id.appliancelistheader, R.id.add}) {   // DEI loads no appliances
            // An id passes if it is absent from the layout (null) or present but not shown.
            assertTrue(form.getResources().getResourceEntryName(idle) + " stands on page 10", form.findViewById(idle) == null || !form.findViewById(idle).isShown());
        }
        CertificateForms.nextToSaveSignedByEngineer(form, 14);

        Map<String, Object> saved = job.completed(Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString());
        assertNotNull("the domestic electrical installation certificate is not stored complete", saved);
        assertEquals("Customer", saved.get("customerownership"));
        for (String value : new String[] {"A. Designer", "Private generator", "21", "0.35", "Oil line"}) {
            // containsValue only checks that the value appears among the stored map's top-level
            // values, not which key holds it.
            assertTrue(value + " is not stored", saved.containsValue(value));
        }
        // After saving, the activity finishes and the job's list shows the certificate by its
        // display name.
        assertTrue(form.isFinishing());
        assertTrue(job.listed(form.getString(R.string.certificate_domesticelectrical_installation)));
    }

    @Test
    public void newBoardWithoutCircuitsShowsTheNoCircuitsMessage() throws Exception {
        CertificateDomesticElectricalInstallation form = newForm(CertificateForms.job());
        CertificateForms.customerAndNext(form);
        // customerAndNext reaches page 1, and eight next calls reach page 9.
        for (int i = 1; i <= 8; i++) CertificateForms.next(form);
        Screens.tap(form.binding.floatingAddButton); // page 9: the boards
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dbdialog") != null, 3000);
        DeiDistributionboardAddeditBinding boardForm = DataBindingUtil.getBinding(form.getSupportFragmentManager().findFragmentByTag("dbdialog").getView());
        assertTrue(boardForm.noCircuitsMessage.isShown());
        // The circuits layout must be GONE, not just invisible, so it takes no space while the
        // message shows.
        assertEquals(View.GONE, boardForm.hasCircuitsLayout.getVisibility());
    }

    /**
     * Opens, names and submits a board without waiting for the list. Callers wait on the binding's
     * board list themselves.
     */
    private static void addBoard(CertificateDomesticElectricalInstallation form) {
        Screens.tap(form.binding.floatingAddButton);
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dbdialog") != null, 3000);
        DeiDistributionboardAddeditBinding boardForm = DataBindingUtil.getBinding(form.getSupportFragmentManager().findFragmentByTag("dbdialog").getView());
        boardForm.designationOfConsumerUnit.setText("Main consumer unit");
        Screens.tap(boardForm.toolbar.nextButton);
    }

    /** A board added after the user left the certificate and came back to it is listed (the list stayed empty). */
    @Test
    public void boardAddedAfterComingBackToTheCertificateIsListed() throws Exception {
        CertificateForms job = CertificateForms.job();
        // The controller is kept so the test can drive the lifecycle of this same activity.
        ActivityController<CertificateDomesticElectricalInstallation> controller = Robolectric.buildActivity(CertificateDomesticElectricalInstallation.class,
                job.chooseToAdd(12, "Domestic electrical installation", "CertificateDomesticElectricalInstallation", "Electrical")).setup();
        CertificateDomesticElectricalInstallation form = controller.get();
        CertificateForms.customerAndNext(form);
        for (int i = 1; i <= 8; i++) CertificateForms.next(form);
        // Takes the activity through pause, stop, restart, start and resume, as when the user
        // leaves and returns. A board added afterwards must still reach the bound list.
        controller.pause().stop().restart().start().resume();
        addBoard(form); // page 9: the boards
        // The waitFor result is asserted, so a list that stays empty fails the test instead of
        // timing out silently.
        assertTrue("the new board is not listed", Screens.waitFor(() -> form.binding.getDeidistributionboardobject() != null
                && form.binding.getDeidistributionboardobject().getCount() > 0, 3000));
    }

    /** A new domestic electrical installation certificate turned on its last page still offers Save there. */
    @Test
    public void turnedOnTheEngineersPageStillOffersSave() throws Exception {
        CertificateForms job = CertificateForms.job();
        ActivityController<CertificateDomesticElectricalInstallation> controller = Robolectric.buildActivity(CertificateDomesticElectricalInstallation.class,
                job.chooseToAdd(12, "Domestic electrical installation", "CertificateDomesticElectricalInstallation", "Electrical")).setup();
        CertificateDomesticElectricalInstallation form = controller.get();
        CertificateForms.customerAndNext(form);
        for (int i = 1; i <= 8; i++) CertificateForms.next(form);
        addBoard(form); // page 9: the boards
        Screens.waitFor(() -> form.binding.getDeidistributionboardobject() != null
                && form.binding.getDeidistributionboardobject().getCount() > 0, 3000);
        CertificateForms.next(form);
        CertificateForms.next(form);
        Spinner receivedBy = form.findViewById(R.id.receivedbyspinner); // page 11: nobody there to sign
        for (int p = 0; p < receivedBy.getCount(); p++) {
            // Each spinner entry is compared with the no-person-present string, and a match is
            // selected. If nothing matches, the selection stays as it was.
            if (form.getString(R.string.no_person_present).equals(receivedBy.getItemAtPosition(p))) receivedBy.setSelection(p);
        }
        CertificateForms.next(form);
        // Two next calls from page 9, then one more after the spinner, leave the flipper on child
        // 12.
        assertEquals(12, form.binding.viewFlipper.getDisplayedChild());
        // recreate replaces the activity. From here only controller.get() gives the live instance,
        // and the old form reference is not used again.
        controller.recreate();
        Screens.pause(300);
        CertificateForms.nextToSaveSignedByEngineer(controller.get(), 0);

        // The completed certificate must be stored even though the form was rebuilt on its last
        // page.
        assertNotNull("the domestic electrical installation certificate is not stored complete",
                job.completed(Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString()));
    }

    /** A new DEI added from the job's certificate list. */
    static CertificateDomesticElectricalInstallation newForm(CertificateForms job) throws Exception {
        // Builds and sets up the activity from the intent the job's certificate list returns.
        return Robolectric.buildActivity(CertificateDomesticElectricalInstallation.class, job.chooseToAdd(12, "Domestic electrical installation", "CertificateDomesticElectricalInstallation", "Electrical")).setup().get();
    }
}
