/*
 * Robolectric tests of InvoiceBreakdownAddEditFragment shown as a dialog over a bare
 * AppCompatActivity for inv-1 with breakdown type 3. fullBreakdownLineForm waits until the nominal
 * code spinner offers exactly one entry. Each test then enters a description, quantity and price,
 * taps save in the dialog's own toolbar and reads the INVOICEFULLBREAKDOWN documents back through
 * CrmSeed. The second test also seeds a company tax number and one VAT rate and checks the stored
 * rate.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.InvoiceSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J080: a full-breakdown line added to an invoice is stored with its quantity, price and nominal code. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceBreakdownAddEditFragmentTest {

    @Test
    public void newLineIsStoredOnTheInvoice() throws Exception {
        InvoiceSeed.jobWithInvoice();
        // The only nominal account, so it is the one entry the form waits for and the
        // nominalcode_uuid the line must carry.
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 2);

        InvoiceBreakdownAddEditFragment f = fullBreakdownLineForm();
        f.mDescription.setText("Radiator valve");
        f.mQuantity.setText("2");
        f.mUnitPrice.setText("15.5");
        Screens.pause(200);
        // The save button is found in the dialog's toolbar view, not the activity's.
        Screens.tap(f.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(300);

        List<Map<String, Object>> lines = CrmSeed.documentsOfType(Types.INVOICEFULLBREAKDOWN.toString());
        assertEquals(1, lines.size());
        Map<String, Object> line = lines.get(0);
        assertEquals("inv-1", line.get("invoice_uuid"));
        assertEquals("Radiator valve", line.get("descriptionText"));
        // Stored numbers are read as Number and compared as doubles within 0.001, so an integer 2
        // or a double 2.0 both pass.
        assertEquals(2.0, ((Number) line.get("quantity")).doubleValue(), 0.001);
        assertEquals(15.5, ((Number) line.get("unitprice")).doubleValue(), 0.001);
        assertEquals("na-sales", line.get("nominalcode_uuid"));
    }

    /** A company with a VAT number and one VAT rate set up: the line is offered that rate and stored with it. */
    @Test
    public void lineIsStoredWithTheOnlyVatRate() throws Exception {
        InvoiceSeed.jobWithInvoice();
        CrmSeed.seed("uuid", "na-sales", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Sales",
                "settings_nominaltypeid", 1, "order", 2);
        // The taxnumber document and the single VATRATE document make up the VAT setup described
        // above.
        CrmSeed.seed("uuid", "company-numbers-1", "type", Types.COMPANYNUMBER_TYPE.toString(), "taxnumber", "GB111");
        CrmSeed.seed("uuid", "vat-20", "type", Types.VATRATE.toString(), "descriptionText", "20.00");

        InvoiceBreakdownAddEditFragment f = fullBreakdownLineForm();
        // Values are entered with Screens.typeKeys here, unlike the setText calls of the first
        // test.
        Screens.typeKeys(f.mDescription, "Radiator valve");
        Screens.typeKeys(f.mQuantity, "2");
        Screens.typeKeys(f.mUnitPrice, "15.5");
        Screens.tap(f.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(300);

        List<Map<String, Object>> lines = CrmSeed.documentsOfType(Types.INVOICEFULLBREAKDOWN.toString());
        assertEquals("lines stored", 1, lines.size());
        // String.valueOf then parseDouble accepts the rate stored either as a string or a number;
        // "20.00" parses to 20.0.
        assertEquals(20.0, Double.parseDouble(String.valueOf(lines.get(0).get("vatrate"))), 0.001);
    }

    /**
     * The line form of inv-1, as the invoice editor's add button opens it for a full breakdown (type 3), once it offers
     * the one nominal code.
     */
    private static InvoiceBreakdownAddEditFragment fullBreakdownLineForm() {
        // A plain AppCompatActivity is enough to host the dialog through its fragment manager.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // 3 is the full-breakdown type, for job-1 and inv-1, with an empty list.
        InvoiceBreakdownAddEditFragment f = InvoiceBreakdownAddEditFragment.newInstance(false, false, new ArrayList<>(),
                "job-1", "inv-1", 3, false);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // The form is returned only once the spinner's adapter exists and holds one entry, waiting
        // up to 15000 ms.
        assertTrue(Screens.waitFor(() -> f.spinnerNominalcodeView != null && f.spinnerNominalcodeView.getAdapter() != null
                && f.spinnerNominalcodeView.getAdapter().getCount() == 1, 15000));
        return f;
    }
}
