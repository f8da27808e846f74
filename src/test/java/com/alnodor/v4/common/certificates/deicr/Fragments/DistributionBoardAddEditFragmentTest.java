/*
 * Reaches the boards page, page 8, of a new domestic EICR through the shared helpers, adds a board
 * in the dbdialog fragment, and checks the stored documents through CrmSeed.find. A board must be
 * linked to the certificate by certificate_uuid. A circuit must be linked to its board by
 * distribution_uuid and to the certificate as well. Deleting a board must remove its uuid from the
 * certificate's distribution_uuids. Values are set straight on each fragment's binding rather than
 * typed key by key.
 */
package com.alnodor.v4.common.certificates.deicr.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.alnodor.v4.common.certificates.deicr.Activity.DEICRCertificateAddEditActivityTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J108: on a domestic EICR a distribution board is added and a circuit recorded on it. */
@RunWith(RobolectricTestRunner.class)
public class DistributionBoardAddEditFragmentTest {


    @Test
    public void boardAndCircuitAreRecordedOnTheCertificate() throws Exception {
        CertificateForms job = CertificateForms.job();
        FragmentActivity form = DEICRCertificateAddEditActivityTest.newForm(job);
        CertificateForms.customerAndNext(form);
        // The certificate's uuid is read right after the first Next, when it is first stored; the
        // board and the circuit are later looked up through it.
        String certificate = (String) job.certificate(Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString()).get("uuid");

        for (int page = 1; page < 8; page++) CertificateForms.next(form); // the boards page
        Screens.tap(form.findViewById(R.id.adddistributionboardbutton));
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dbdialog") != null, 3000);
        DistributionBoardAddEditFragment board = (DistributionBoardAddEditFragment) form.getSupportFragmentManager().findFragmentByTag("dbdialog");
        board.binding.nameEdit.setText("Main consumer unit");
        // Both entered values are checked below with containsValue, so only their presence on the
        // stored board is required, not their keys.
        board.binding.valueEdit.setText("16");
        Screens.tap(board.binding.toolbar.nextButton);
        Screens.pause(300);

        Map<String, Object> savedBoard = CrmSeed.find(Types.DISTRIBUTIONBOARD.toString(), "certificate_uuid", certificate);
        assertNotNull("no board saved on the certificate", savedBoard);
        assertTrue(savedBoard.toString(), savedBoard.containsValue("Main consumer unit"));
        assertTrue(savedBoard.toString(), savedBoard.containsValue("16"));

        // The circuit is added only after the board's save has been asserted, so the board's uuid
        // exists to match the circuit's distribution_uuid against.
        Screens.tap(board.binding.addButton);
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("circuitdialog") != null, 3000);
        DEICRCircuitAddEditFragment circuit = (DEICRCircuitAddEditFragment) form.getSupportFragmentManager().findFragmentByTag("circuitdialog");
        circuit.binding.circuitDesignationInput.setText("Kitchen sockets");
        circuit.binding.earthFaultLoopImpedanceInput.setText("0.42");
        circuit.binding.zsPermittedInput.setText("1.37");
        // Save is a toolbar menu item, so it is fired with performIdentifierAction instead of a
        // tap on a view.
        circuit.binding.toolbar.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);

        Map<String, Object> savedCircuit = CrmSeed.find(Types.CIRCUITS.toString(), "distribution_uuid", (String) savedBoard.get("uuid"));
        assertNotNull("no circuit saved on the board", savedCircuit);
        assertEquals("Kitchen sockets", savedCircuit.get("circuitdesignation"));
        assertEquals("0.42", savedCircuit.get("earthFaultLoopImpedance"));
        assertEquals("1.37", savedCircuit.get("zsPermittedBs7671"));
        // The circuit must carry the certificate's uuid as well as its board's.
        assertEquals(certificate, savedCircuit.get("certificate_uuid"));
    }

    @Test
    public void aDeletedBoardIsTakenOffTheCertificate() throws Exception {
        CertificateForms job = CertificateForms.job();
        FragmentActivity form = DEICRCertificateAddEditActivityTest.newForm(job);
        CertificateForms.customerAndNext(form);
        String type = Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString();
        for (int page = 1; page < 8; page++) CertificateForms.next(form); // the boards page
        Screens.tap(form.findViewById(R.id.adddistributionboardbutton));
        Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dbdialog") != null, 3000);
        DistributionBoardAddEditFragment board = (DistributionBoardAddEditFragment) form.getSupportFragmentManager().findFragmentByTag("dbdialog");
        board.binding.nameEdit.setText("Main consumer unit");
        Screens.tap(board.binding.toolbar.nextButton);
        Screens.pause(300);
        // The board is found by its certificate, and its uuid must also appear in the
        // certificate's own distribution_uuids list.
        String boardUuid = (String) CrmSeed.find(Types.DISTRIBUTIONBOARD.toString(), "certificate_uuid", job.certificate(type).get("uuid")).get("uuid");
        assertTrue(((List<?>) job.certificate(type).get("distribution_uuids")).contains(boardUuid));

        // Tapping the board form's title label brings up the delete confirmation, a
        // CustomersDialogFragment tagged "dialog".
        Screens.tap(board.binding.toolbar.titleLabel);
        assertTrue(Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") instanceof com.alnodor.v4.common.CustomersDialogFragment, 3000));
        androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog");
        // Pressing the dialog's positive button confirms the delete.
        Screens.tap(((android.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Screens.pause(300);

        // job.certificate is read again here, so the check sees the stored state after the delete,
        // not a copy taken earlier.
        assertFalse(board.isAdded());
        assertFalse("the deleted board is still on the certificate", ((List<?>) job.certificate(type).get("distribution_uuids")).contains(boardUuid));
    }
}
