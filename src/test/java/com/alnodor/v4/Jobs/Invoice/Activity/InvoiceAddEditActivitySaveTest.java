package com.alnodor.v4.Jobs.Invoice.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J079: a new no-breakdown invoice, filled in on both pages and saved, is stored with its line on the chosen nominal code. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceAddEditActivitySaveTest {

    @Test
    public void savedInvoiceIsStoredWithItsLine() throws Exception {
        InvoiceSeed.jobToInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceAddEditActivity.class);
        intent.putExtra("job_uuid", "job-9");
        intent.putExtra("invoice_type", "Partial");
        intent.putExtra("Invoiced", false);
        intent.putExtra("preFinal", 0);
        // not shown in a window: the editor runs its loader twice at start (initLoader, then forceLoad), and a
        // layout pass between the two loads can meet a spinner whose list the other load is refilling
        InvoiceAddEditActivity activity = Robolectric.buildActivity(InvoiceAddEditActivity.class, intent).create().start().resume().get();
        assertTrue(Screens.waitFor(() -> activity.nominalCodeSpinner.getAdapter() != null
                && activity.nominalCodeSpinner.getAdapter().getCount() == 1, 5000));

        activity.invoiceTypeSpinner.setSelection(0);
        activity.descriptionValue.setText("Radiator replaced");
        Screens.waitFor(() -> false, 200);
        activity.toolbarNext.performClick();
        assertTrue(Screens.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 1, 3000));

        // page 2: the amount and the nominal code, then save
        ((EditText) activity.findViewById(R.id.subtotalValue)).setText("250");
        activity.nominalCodeSpinner.setSelection(0);
        Screens.waitFor(() -> false, 200);
        activity.toolbarNext.performClick();
        assertTrue("no save options", Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomListDialog, 3000));
        CustomListDialog options = (CustomListDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);

        assertTrue("no invoice line", Screens.waitFor(() -> {
            try {
                return CrmSeed.documentsOfType(Types.INVOICENOBREAKDOWN.toString()).size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        List<Map<String, Object>> invoices = CrmSeed.documentsOfType(Types.CUSTOMERINVOICE.toString());
        assertEquals(1, invoices.size());
        Map<String, Object> invoice = invoices.get(0);
        Map<String, Object> line = CrmSeed.documentsOfType(Types.INVOICENOBREAKDOWN.toString()).get(0);
        assertEquals(invoice.get("uuid"), line.get("invoice_uuid"));
        assertEquals("na-sales", line.get("nominalcode_uuid"));
        assertEquals(250.0, GeneralMethods.toDouble(line.get("unitprice")), 0.001);
        assertEquals("Radiator replaced", invoice.get("descriptionText"));
    }
}
