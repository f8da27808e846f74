package com.alnodor.v4.Jobs.Invoice;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;

/** Invoice test data stored the way the replication stores it: job-1 with invoice inv-1 (one no-breakdown line of 100 at 20% VAT). */
public final class InvoiceSeed {

    private InvoiceSeed() {
    }

    public static void jobWithInvoice() throws Exception {
        // the company's country, as the login stores it
        com.alnodor.v4.utilities.GeneralMethods.savePreferenceString(org.robolectric.RuntimeEnvironment.getApplication(),
                App.localePrefKey, "GB");
        CrmSeed.grant(Types.CUSTOMERINVOICE.toString(), Types.CUSTOMERPAYMENTS.toString());
        CrmSeed.seedCustomer();
        CrmSeed.seed("uuid", "job-1", "type", Types.JOBS.toString(), "id", 5, "property_uuid", "cust-1",
                "contact_uuid", "contact-1", "descriptionText", "Boiler repair", "status", "ongoing",
                "createdondatetime", CrmSeed.date("2025-01-10 09:00:00"));
        CrmSeed.seed("uuid", "inv-1", "type", Types.CUSTOMERINVOICE.toString(), "id", 7, "job_uuid", "job-1", "property_uuid", "cust-1",
                "invoice_type", "Partial", "invoicebreakdown_type", 1, "invoicevattype", "exc_vat",
                "descriptionText", "Boiler repair", "invoiceno", "INV-7", "draft_invoice", 0, "shouldProcess", true,
                "invoicedate", CrmSeed.date("2025-01-15 00:00:00"), "createdondatetime", CrmSeed.date("2025-01-15 09:00:00"));
        CrmSeed.seed("uuid", "line-1", "type", Types.INVOICENOBREAKDOWN.toString(), "invoice_uuid", "inv-1",
                "unitprice", 100, "vatrate", "20", "cis", "No", "descriptionText", "Boiler repair");
        CrmSeed.seed("uuid", "pm-cash", "type", Types.PAYMENTMETHODS.toString(), "descriptionText", "Cash", "order", 1);
        CrmSeed.seed("uuid", "pm-cheque", "type", Types.PAYMENTMETHODS.toString(), "descriptionText", "Cheque", "order", 2);
        CrmSeed.seed("uuid", "pm-sumup", "type", Types.PAYMENTMETHODS.toString(), "descriptionText", "SumUp", "order", 3);
        CrmSeed.seed("uuid", "na-bank", "type", Types.NOMINALACCOUNTS.toString(), "descriptionText", "Bank",
                "settings_nominaltypeid", 3, "order", 1);
    }

    /** job-9 of customer cust-1, with no invoice yet, that the user may invoice (company in GB). */
    public static void jobToInvoice() throws Exception {
        CrmSeed.grant(Types.CUSTOMERINVOICE.toString());
        // the company's country, as the login stores it
        com.alnodor.v4.utilities.GeneralMethods.savePreferenceString(org.robolectric.RuntimeEnvironment.getApplication(),
                App.localePrefKey, "GB");
        CrmSeed.seedCustomer();
        CrmSeed.seed("uuid", "job-9", "type", Types.JOBS.toString(), "property_uuid", "cust-1", "contact_uuid", "contact-1",
                "descriptionText", "Replace radiator", "status", "ongoing", "createdondatetime", CrmSeed.date("2025-01-10 09:00:00"));
    }

    /** A cash payment of the given amount against inv-1, as a payment record and its invoice link. */
    public static void payment(String uuid, double amount) throws Exception {
        CrmSeed.seed("uuid", uuid, "type", Types.CUSTOMERPAYMENTS.toString(), "descriptionText", "Deposit",
                "reference", "R-1", "payment_method_uuid", "pm-cash", "nominal_account_uuid", "na-bank",
                "paymentDate", CrmSeed.date("2025-02-01"), "amount", amount);
        CrmSeed.seed("uuid", uuid + "-link", "type", Types.CUSTOMERINVOICEPAYMENTS.toString(), "invoice_uuid", "inv-1",
                "related_uuid", uuid, "job_uuid", "job-1", "amount", amount, "tabletype", 54, "shouldProcess", true,
                "createdondatetime", CrmSeed.date("2025-02-01 10:00:00"));
    }
}
