package com.alnodor.v4.Jobs.Invoice.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.Fragments.ServiceJobFinalInvoiceViewFragment;
import com.alnodor.v4.Jobs.OttoEvents.PricingListChangedEvent;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.UnsavedRevision;

import d.m.b.c_2;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import o.a.a.a.d_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements d.m.a.a.a_2<Query> {

    @InjectView(R.id.spinnerinvoiceaddressValue)
    Spinner invoiceAddressSpinner;
    @InjectView(R.id.invoiceaddressSpinnerLayout)
    LinearLayout invoiceAddressSpinnerLayout;

    @InjectView(R.id.totalpriceView)
    private TextView totalPriceView;
    @InjectView(R.id.grandtotalView)
    private TextView grandTotalView;
    @InjectView(R.id.totalvatView)
    private TextView totalVatView;
    @InjectView(R.id.totalpriceLayout)
    LinearLayout totalPriceLayout;
    @InjectView(R.id.totalvattextView)
    TextView totalVatTextView;
    @InjectView(R.id.breakdownLayout)
    LinearLayout breakdownLayout;
    @InjectView(R.id.subtotalpriceView)
    TextView subTotalPriceView;
    @InjectView(R.id.ciscalculationLayout)
    LinearLayout cisCalculationLayout;
    @InjectView(R.id.spinnerVatrateView)
    private Spinner vatRateSpinner;
    @InjectView(R.id.totalvatrateLayout)
    LinearLayout totalVatRateLayout;
    @InjectView(R.id.spinnerNominalcodeView)
    Spinner nominalCodeSpinner;
    @InjectView(R.id.taxitemdescriptionText)
    TextView taxItemDescriptionText;
    @InjectView(R.id.cisLayout)
    LinearLayout cisLayout;
    @InjectView(R.id.spinnerCISView)
    Spinner cisSpinner;
    @InjectView(R.id.totalcisView)
    TextView totalCisView;
    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;
    @InjectView(R.id.spinner_invoicebreakdown)
    private Spinner breakdownSpinner;
    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;
    @InjectView(R.id.amountEdit)
    EditText amountEdit;
    @InjectView(R.id.spinnerinvoicetypeValue)
    Spinner invoiceTypeSpinner;


    d_2 dialog;

    Boolean cisFlag;
    String pendingNote;
    private Document invoiceDocument;
    private Document invoiceDocument2;
    boolean cisEnabled;
    boolean cisEnabled3;
    d_2.c_2 dialogClickListener;

    LiveQuery liveQuery;
    String currencySymbol;
    String linkedJobUuid;
    String diaryUuid;
    String jobUuid;
    String estimateUuid;
    String documentType;
    String invoiceUuid;
    String mWoNo;
    String invoiceStatus;
    String invoiceNumber;
    String invoiceDate;
    String invoiceDescription;
    String customerUuid;
    String propertyUuid;
    ArrayAdapter<String> spinnerAdapter;

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        AndroidBusProvider.getInstance().j(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        AndroidBusProvider.getInstance().l(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        startJobQuery();

        liveQuery.start();
    }

    /**
     * Recomputes every total view from the stored amounts and the selected VAT rate and CIS entry.
     * Any exception stops it partway and is only logged, so views set before the failure show new
     * values and later ones keep old values.
     */
    public void refreshTotals() {

        try {
            double total = subtotal;
            // Breakdown type 1 totals from subtotal; every other type uses netAmount.
            if (breakdownType != 1) {
                total = netAmount;
            }

            subTotalPriceView.setText(String.valueOf(total));

            String vatvalue = getVatRateText();
            double vatValue;

            // A missing or unparsable rate counts as 0% VAT, so totals still render.
            if (vatvalue != null) {
                try {
                    vatValue = GeneralMethods.roundTo2dp(Double.parseDouble(vatvalue));
                } catch (Exception e) {
                    vatValue = 0;
                }
            } else {
                vatValue = 0;
            }

            if (!cisEnabled3)
                vatValue = 0;

            // The rate is a percentage of total, e.g. 20 on 150.00 gives 30.00 VAT.
            double vatAmount = vatValue / 100 * total;

            double vatCharge = GeneralMethods.roundTo2dp(vatAmount);

            int cisPercentage;
            try {
                // The CIS percentage applies only when the first CIS entry is selected. Any other
                // entry, or a lookup error, means no CIS.
                if (cisSpinner.getSelectedItemPosition() == 0) {
                    cisPercentage = DBHelper.getCISPercentageValue();
                } else {
                    cisPercentage = 0;
                }
            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "Error getting on cis value");
                cisPercentage = 0;
            }

            Double netTotal;
            double finalTotal;

            // Deductions apply only to a "Final" invoice (any case) with at least one non-zero
            // advance, cisAmount2 or interim amount. Example: total 1000, advance 200, interim 100
            // gives finalTotal 700.
            if ((advanceAmount == 0 && cisAmount2 == 0 && interimAmount == 0) || !DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                netTotal = total;
                finalTotal = 0;
            } else {
                // Final invoices deduct what was already claimed
                finalTotal = total - (advanceAmount + cisAmount2 + interimAmount);
                // VAT already charged on earlier advance, prepayment and retention invoices is
                // taken off this invoice's VAT.
                vatCharge = GeneralMethods.roundTo2dp(vatAmount) - (advanceVat + prepaymentVat + retentionVat);
                netTotal = total - (advanceAmount + cisAmount2 + interimAmount) - deductedAmount;
            }

            // This branch sets vatCharge and netTotal again from the full total, replacing the
            // Final-invoice values. Example: total 1000 at 20% CIS and 20% VAT gives CIS 200, net
            // 800 and grand total 800 + 200 = 1000.
            if (cisPercentage != 0) {
                cisCalculationLayout.setVisibility(View.VISIBLE);

                double amount = total / 100 * cisPercentage;

                totalCisView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(amount)));
                subTotalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total)));

                vatCharge = GeneralMethods.roundTo2dp(vatAmount);

                double totalAfterCis = total - amount;

                // cisAmount is the figure grandTotalView shows.
                cisAmount = totalAfterCis + vatCharge;
                netTotal = totalAfterCis;
            } else {
                totalCisLayout.setVisibility(View.GONE);
                cisCalculationLayout.setVisibility(View.GONE);
                cisAmount = (total + vatCharge);

                try {
                    if ((advanceAmount != 0 || cisAmount2 != 0 || interimAmount != 0) && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {

                        // A Final invoice with deductions shows the post-deduction total plus the
                        // reduced VAT as its grand total.
                        cisAmount = (finalTotal + vatCharge);
                    }
                }
                catch (Exception e) {
                    Log.d("InvoiceAddEditActivity", "Error getting on set total amount");
                }
            }

            totalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(netTotal)));

            // cisRetainedAmount keeps the rounded VAT charge shown in totalVatView.
            cisRetainedAmount = GeneralMethods.roundTo2dp(vatCharge);
            totalVatView.setText(currencySymbol + cisRetainedAmount);

            grandTotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(cisAmount)));

            try {
                // The VAT label is rewritten only for breakdown type 1 with cisEnabled3 set. A
                // null rate or null cisFlag throws here and leaves the label unchanged.
                if (breakdownType == 1 && cisEnabled3 == true) {

                    if (cisFlag) {
                        String extraText = String.valueOf(vatValue) + "%";

                        totalVatTextView.setText(pendingNote + "(" + Double.parseDouble(vatvalue) + ")");
                    } else {
                        String extraText = vatRateSpinner.getSelectedItem().toString().trim();
                        totalVatTextView.setText(getString(R.string.vatText) + "(" + Double.parseDouble  (vatvalue) + ")");
                    }
                }
            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "error getting on vatvalue");
            }

        } catch (Exception e) {
            Log.d("InvoiceAddEditActivity", "Error getting on set total amount");
        }
    }

    int diaryCount;
    public static String quotedAmountWarningKey = "CUSTOMERINVOICE_QUOTEDAMOUNT_WARNING";
    public static String deletedWarningKey = "CUSTOMERINVOICE_DELETED_WARNING";
    boolean hasDeletedLinks;
    boolean hasQuote;

    @e.j.b.h_2
    public void processDeleteEvent(final DeleteEvent event) {

        AlertDialog currentDialog = dialog;
        if (currentDialog != null) {
            currentDialog.setCancelable(false);
        }

        if (event.itemId.equals(quotedAmountWarningKey)) {

            try {
                // The && chain stops early, so hasCompletedInstances runs and hasDeletedLinks is
                // assigned only when every earlier condition holds. When they all hold, the
                // service-job fragment is shown instead of saving, and its result comes back
                // through processUpdateEvent.
                if (PermissionsHelper.hasPermission(InvoiceAddEditActivity.this, Types.SERVICEREMINDERS.toString()) && hasQuote == true && cisEnabled == false && diaryCount > 0 && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final") && (hasDeletedLinks = hasCompletedInstances(jobUuid)) == false) {

                    ServiceJobFinalInvoiceViewFragment editNameDialog = ServiceJobFinalInvoiceViewFragment.newInstance(estimateUuid, jobUuid);

                    editNameDialog.show(getSupportFragmentManager(), "dialog");
                    return;
                }

                saveInvoice(breakdownMode, null);
            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "Error getting price delete record list");
            }
        }
    }

    String invoiceUuid2;

    @e.j.b.h_2
    public void processTransferEvent(TransferEvent event) {
        try {
            // The deleted-warning event returns here even with an empty id, so it never reaches
            // the options dialog below.
            if (DBHelper.nullToEmpty(event.name).equals(deletedWarningKey)) {
                if (DBHelper.nullToEmpty(event.id).equals("") == false) {

                    // Linked items are removed before the invoice document, then the screen
                    // closes.
                    deleteLinkedItems(event.id);

                    InvoiceAddEditActivity.this.deleteDocument(event.id, InvoiceAddEditActivity.this, Boolean.FALSE, Boolean.TRUE);
                    InvoiceAddEditActivity.this.finish();
                }
                return;
            }

            if (DBHelper.nullToEmpty(event.id).equals("InvoiceAddEditActivity")) {

                d_2.b builder = new d_2.b(InvoiceAddEditActivity.this, R.string.choose_options,
                        R.array.invoice_payment);
                builder.m(R.color.default_blue);
                d_2 optionsDialog = builder.l();
                optionsDialog.show();
                // Set after show so the user has to pick one of the payment options.
                optionsDialog.setCancelable(false);
                optionsDialog.e(dialogClickListener);

            }
        } catch (Exception e) {
            Log.d("InvoiceAddEditActivity", "error getting on custom dialog box");
        }
    }

    DownloadPdfTask loadTask;

    public void openPdf(File file) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(GeneralMethods.getFileUri(this, file), "application/pdf");
        // Lets the external viewer read the content URI for the file. Without a viewer the user
        // gets a toast instead of a crash.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(target);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Application Available to View application/pdf", Toast.LENGTH_SHORT).show();
        }
    }

    @e.j.b.h_2
    public void processListChangedEvent(final PricingListChangedEvent event) {
        if (event.name.equals("invoicebreakdown")) {
            try {
                // The event count becomes the breakdown type. An unedited list reloads from the
                // job query, and an edited one just shows the current list.
                breakdownType = event.count;
                refreshBreakdownList();

                if (event.isEdited == false) {
                    startJobQuery();
                } else {

                    showBreakdownList();
                }
            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "Error getting on update pricing list row");
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void processUpdateEvent(TransferEvent event) {

        final String tid = event.id;
        // A null event id throws here. Only the "ServiceJobFinalInvoice" id saves.
        if (tid.equals("ServiceJobFinalInvoice")) {

            Map<String, String> doc = new HashMap<>();

            ArrayList servicelist = event.items;
            if (servicelist != null) {
                doc.put("Servicelist_size", String.valueOf(servicelist.size()));
            }

            doc.put("diarycount+diaryuuid", String.valueOf(diaryCount) + "," + String.valueOf(diaryUuid));
            // Diagnostic counts are reported before the save, so they are sent even if the save
            // fails.
            GeneralMethods.reportError(InvoiceAddEditActivity.this, 16, doc);

            try {

                saveInvoice(breakdownMode, event.items);
                // After a successful save this object stops receiving these events until onStart
                // registers it again. If the save throws, the exception is reported and
                // registration stays.
                EventBus.getDefault().unregister(this);

            } catch (Exception e) {

                com.bugsnag.android.e_2.d(e);
            }
        }
    }

    /**
     * Here vatvalue is a VAT amount, not a rate. For breakdown type 1 it is recomputed from the
     * selected rate and subtotal, e.g. 20% of 500 gives 100. A parse failure keeps the passed-in
     * values.
     */
    public void updateTotals(double vatvalue, double subtotalvalue, double cisamount) {

        if (!cisEnabled3)
            vatvalue = 0;

        if (breakdownType == 1) {
            try {
                String vatvalue3 = getVatRateText();
                vatvalue = GeneralMethods.roundTo2dp(Double.parseDouble(vatvalue3));
                vatvalue = GeneralMethods.roundTo2dp(vatvalue / 100 * subtotal);

                subtotalvalue = subtotal;
            } catch (Exception e) {
            }
        }

        double total = subtotalvalue;

        if ((advanceAmount == 0 && cisAmount2 == 0 && interimAmount == 0) || !DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {

        } else {
            subTotalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total)));
            cisCalculationLayout.setVisibility(View.VISIBLE);

            total = total - (advanceAmount + cisAmount2 + interimAmount);
            // Example: VAT 200 with 40 advance VAT and 10 retention VAT leaves 150.
            vatvalue = vatvalue - (advanceVat + prepaymentVat + retentionVat);
        }

        // Checked again after the deduction, so VAT stays 0 instead of going negative by the
        // deducted VAT.
        if (!cisEnabled3)
            vatvalue = 0;

        if (cisamount != 0) {
            cisCalculationLayout.setVisibility(View.VISIBLE);
            totalCisLayout.setVisibility(View.VISIBLE);

            subTotalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(subtotalvalue)));
            totalCisView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(cisamount)));

            double newTotal = subtotalvalue;

            if ((advanceAmount == 0 && cisAmount2 == 0 && interimAmount == 0) || !DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {

            } else {
                newTotal = newTotal - (advanceAmount + cisAmount2 + interimAmount);
            }

            // Example: subtotal 1000 on a Final invoice with 200 advance and 160 CIS shows 640.
            newTotal = newTotal - cisamount;

            totalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(newTotal)));
            cisRetainedAmount = GeneralMethods.roundTo2dp(vatvalue);
            totalVatView.setText(currencySymbol + String.valueOf(cisRetainedAmount));

            cisAmount = newTotal + vatvalue;

        } else {

            totalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total)));

            String vatvalue2 = "";
            try {
                vatvalue2 = String.valueOf(cisRetainedAmount = GeneralMethods.roundTo2dp(vatvalue));
            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "Error getting on convert total vatrat");
                vatvalue2 = "";
            }
            totalVatView.setText(currencySymbol + vatvalue2);

            totalCisLayout.setVisibility(View.GONE);
            cisCalculationLayout.setVisibility(View.GONE);

            if (!cisEnabled3) {
                // Without cisEnabled3 the total-price row is hidden, since VAT is always zero
                // then.
                totalPriceLayout.setVisibility(View.GONE);
            }

            cisAmount = (total + vatvalue);
        }

        String amountvalue = "";
        try {
            amountvalue = String.valueOf(GeneralMethods.roundTo2dp(cisAmount));
        } catch (Exception e) {
            Log.d("InvoiceAddEditActivity", "Error getting on convert grand total price");
            amountvalue = "0";
        }
        grandTotalView.setText(currencySymbol + amountvalue);

        // The breakdown type is locked only for Final, Initial and Retention invoices that have a
        // linked job or breakdown rows. Every other case keeps it editable.
        if (DBHelper.nullToEmpty(linkedJobUuid).equals("") == false || (breakdownList != null && breakdownList.size() > 0)) {

            if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final") == true || DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Initial") == true || DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Retention") == true) {

                breakdownSpinner.setEnabled(false);
            } else {

                breakdownSpinner.setEnabled(true);
            }
        } else {

            breakdownSpinner.setEnabled(true);
        }
    }

    void selectBreakdown(int selectedIndex) {
        refreshTotals();

        breakdownIndex = selectedIndex;

        breakdownLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void replicationFinished(AdHocReplicationEvent event) {
        try {

            // Acts only on the fourth retry reporting exactly "replication finished". A null
            // message throws and is logged.
            if (event.retryCount == 4 && event.message.equals("replication finished")) {

                d.m.a.a.c(this).d(0, null, this).h();
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }
    }

    int breakdownType, breakdownIndex, finalBreakdownIndex;

    /**
     * Invoices are treated as "Partial" until a type is chosen, so Final-only deductions stay off
     * by default.
     */
    String invoiceType = "Partial";

    void updateInvoiceDocument(final Boolean sync) {

        if (DBHelper.nullToEmpty(invoiceUuid2).equals("") == false) {

            // Couchbase Lite returns null when no document has this id. The update below then
            // throws inside the try and is only logged.
            Document document = invoiceDocument = App.getDatabase().getExistingDocument(invoiceUuid2);
            try {
                // The updater may run more than once if the revision conflicts, so everything in
                // it must be safe to repeat.
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        if (DBHelper.nullToEmpty(invoiceUuid2).equals("") == false) {

                            HashMap<String, Object> metadataObject = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this, sync, Boolean.FALSE);

                            Map<String, Object> properties = newRevision.getUserProperties();

                            if (DBHelper.nullToEmpty(documentType).equals("error")) {
                                // Put into the metadata before it is merged, so this type value
                                // overwrites the stored one.
                                metadataObject.put("type", Types.CUSTOMERINVOICE.toString());
                            }

                            properties.putAll(metadataObject);

                            properties.put("invoicebreakdown_type", breakdownType);

                            finalBreakdownIndex = breakdownType;

                            newRevision.setUserProperties(properties);
                        }

                        // Returning true saves the revision even when the inner id check skipped
                        // all changes.
                        return true;
                    }
                });
            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "Error getting on update invoice document");
            }

        }
    }

    @Override
    public void A(c_2 loader) {
    }

    ArrayList<String> cisList, cisNames;

    ArrayList<String> breakdownList;
    AdapterView.OnItemSelectedListener itemSelectedListener;

    double advanceVat, prepaymentVat, retentionVat, subtotal, netAmount, cisRetainedAmount, deductedAmount, grandTotalAmount, cisAmount, interimAmount;
    double cisAmount2;
    int breakdownMode;
    double advanceAmount;

    ArrayList<String> breakdownAmounts, breakdownDescriptions, breakdownNames;
    ArrayList<String> vatNames, itemDescriptions;

    @e.j.b.h_2
    public void processEvent(final TransferEvent event) {

        AlertDialog currentDialog = dialog;
        if (currentDialog != null) {
            currentDialog.setCancelable(false);
        }

        if (event.id.equals("InvoiceAddEditActivity")
                && !DBHelper.nullToEmpty(event.name).equalsIgnoreCase(getString(R.string.email))) {
            try {

                loadTask = new DownloadPdfTask(this);
                // The thread-pool executor runs the download alongside other AsyncTasks instead of
                // queueing behind them. The email option is excluded and never triggers a download
                // here.
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "Error getting price delete record list");
            }
        }
    }

}
