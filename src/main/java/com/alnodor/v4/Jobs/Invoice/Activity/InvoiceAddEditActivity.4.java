package com.alnodor.v4.Jobs.Invoice.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import o.a.a.a.d_2;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Screen for adding or editing a customer invoice and, through saveInvoice, the related job
 * completion state.
 */
@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements d.m.a.a.a_2<Query> {

    public static String deletedWarningKey = "CUSTOMERINVOICE_DELETED_WARNING";

    @InjectView(R.id.moredetailsValue)
    EditText moreDetailsValue;

    @InjectView(R.id.subtotalValue)
    private EditText subtotalValue;

    @InjectView(R.id.invoicenumberValue)
    EditText invoiceNumberValue;

    @InjectView(R.id.spinnerNominalcodeView)
    Spinner nominalCodeSpinner;

    @InjectView(R.id.spinnerCISView)
    Spinner cisSpinner;

    @InjectView(R.id.spinnerinvoicetypeValue)
    Spinner invoiceTypeSpinner;

    @InjectView(R.id.totalpricetextView)
    private TextView totalPriceView2;

    @InjectView(R.id.totalvatrateLayout)
    LinearLayout totalVatRateLayout;

    @InjectView(R.id.totalcisView)
    TextView totalCisView;

    @InjectView(R.id.invoiceaddressSpinnerLayout)
    LinearLayout invoiceAddressSpinnerLayout;

    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;

    @InjectView(R.id.copyfromfeedbackButton)
    TextView copyFromFeedbackButton;

    @InjectView(R.id.amount)
    EditText amountEdit;

    double cisAmount;
    boolean hasQuote, hasDeletedLinks;
    int breakdownMode, finalBreakdownIndex;
    boolean cisEnabled, cisEnabled2, cisEnabled3;
    Boolean cisFlag;
    int breakdownType;
    ArrayAdapter<String> nominalCodeAdapter, invoiceTypeAdapter, addressAdapter;
    String documentType, invoiceStatus, invoiceStatus2, propertyUuid, jobUuid, clientId, customerUuid, addressPropertyUuid,
            diaryUuid, invoiceUuid, breakdownUuid, invoiceReference, invoiceStaffUuid, amountText, pendingNominalCode, estimateNumber,
            estimateUuid;
    ArrayList<String> categoryNames, itemTypes, pendingNames, breakdownNames,
                        addressLabels2, addressLabels, breakdownList;
    ArrayList<Double> amounts;
    ArrayList<QueryRow> nominalAccountRows;
    String nominalAccountUuid, currentEstimateUuid, nominalCodeText, pendingTypeText, pendingEstimate, pendingPdf;
    String invoiceType = "Partial";
    int diaryCount, activeDiaryCount;
    private Document invoiceDocument, invoiceDocument2;
    d_2 dialog;
    d_2.c_2 dialogClickListener;

    AdapterView.OnItemSelectedListener itemSelectedListener;

    AdapterView.OnItemSelectedListener addressSelectedListener;

    /**
     * Saves the invoice in a fixed order: paid amount check, type, permission, job completion,
     * invoice, then the single line document. After that it either shows the payment dialog or
     * leaves the screen. completionState 0 lets a final invoice mark the job completed.
     */
    public void saveInvoice(final int completionState, final ArrayList<String> serviceList) {

        if (!validatePaidAmount(breakdownMode)) {
            return;
        }

        try {

            // Initial and Retention invoices keep their status as the type and ignore the spinner.
            if (!DBHelper.nullToEmpty(invoiceStatus).equalsIgnoreCase("Initial") && !DBHelper.nullToEmpty(invoiceStatus).equalsIgnoreCase("Retention")) {

                try {

                    invoiceType = invoiceTypeSpinner.getSelectedItem().toString();

                    // The spinner labels "Additional" and "Pre-final invoice" are stored as
                    // "Partial" and "preFinal". A failed read leaves invoiceType as it was,
                    // "Partial" by default.
                    if (invoiceType.equalsIgnoreCase("Additional")) {

                        invoiceType = "Partial";

                    }

                    if (invoiceType.equalsIgnoreCase("Pre-final invoice")) {

                        invoiceType = "preFinal";

                    }

                } catch (Exception e) {

                    Log.d("InvoiceAddEditActivity", "Error getting on invoice type");

                }

            } else {

                invoiceType = invoiceStatus;

            }

        } catch (Exception e) {
            Log.d("InvoiceAddEditActivity", "Error getting on invoice type");
        }

        try {

            // Only an existing invoice document is saved. An empty invoiceUuid ends the save
            // before any job or line document is touched.
            if (DBHelper.nullToEmpty(invoiceUuid).equals("")) {

                return;

            }

            invoiceDocument = App.getDatabase().getExistingDocument(invoiceUuid);
            final Map<String, Object> sampleUserProperties = GeneralMethods.getDocumentUserProperties(invoiceUuid);

            documentType = (String) sampleUserProperties.get("type");

            // A record with a non-zero stored id needs update permission. An id of zero skips the
            // check.
            if (GeneralMethods.toInt(sampleUserProperties.get("id")) != 0 && !PermissionsHelper.canUpdate(this, Types.CUSTOMERINVOICE.toString())) {
                Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {

            Log.d("InvoiceAddEditActivity", "error getting on invoice type");
        }

        // A final invoice on a quoted job with diary events, no deleted links and CIS off needs at
        // least one service. Otherwise error 16 is reported with the counts and nothing is saved.
        // Servicelist is only added to the report when the list is non-null.
        if (!hasDeletedLinks && diaryCount > 0 && hasQuote && !cisEnabled && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
            if ((serviceList == null || serviceList.size() == 0)) {
                Map<String, String> extraData = new HashMap<>();
                if (serviceList != null)
                    extraData.put("Servicelist", String.valueOf(serviceList.size()));
                extraData.put("diaryeventcount", String.valueOf(diaryCount));
                GeneralMethods.reportError(this, 16, extraData);
                Toast.makeText(this, getString(R.string.servicejob_warning), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Only a final invoice can mark the job completed, and only if the job has no completed
        // reason yet. Any other type, or an empty jobUuid, takes the else branch below.
        if (!DBHelper.nullToEmpty(jobUuid).equals("") && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final") ) {
            Map<String, Object> jobProps = GeneralMethods.getDocumentUserProperties(jobUuid);
            if (jobProps != null) {
                final String completedReason = (String) jobProps.get("completedreason");
                activeDiaryCount = GeneralMethods.toInt(jobProps.get("id"));
                if (DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("")) {


                    final Document jobDocument = App.getDatabase().getExistingDocument(jobUuid);

                    try {

                        jobDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {

                                if (!DBHelper.nullToEmpty(jobUuid).equals("")) {

                                    // The flag passed is true only when the job's stored id is
                                    // zero. activeDiaryCount is set just above, before the update
                                    // runs.
                                    HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this, activeDiaryCount == 0, false);
                                    Map<String, Object> newProperties = newRevision.getUserProperties();

                                    if (DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("") && completionState == 0) {
                                        newProperties.put("completedreason", "Invoiced");


                                        String date = GeneralMethods.getUtcDateTime();
                                        // completedon is written only on the move into
                                        // "completed", so an earlier completion date is kept.
                                        if (!newProperties.get("status").equals("completed")) {
                                            HashMap<String, Object> subP = new HashMap();
                                            subP.put("date", date);
                                            newProperties.put("completedon", subP);
                                        }
                                        newProperties.put("status", "completed");
                                        newProperties.put("completed", Boolean.TRUE);

                                    } else if (!DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("") && completionState == 1) {
                                        newProperties.put("completedreason", "");

                                    }

                                    // Metadata goes in last and overrides any key of the same name
                                    // in the revision.
                                    newProperties.putAll(metadata);
                                    newRevision.setUserProperties(newProperties);

                                }

                                return true;
                            }
                        });

                    } catch (Exception e) {

                        Log.d("InvoiceAddEditActivity", "Error getting on update invoice document");

                    }

                }
            }

        } else {
            // A non-final save clears an existing completed reason, so a job is no longer shown as
            // invoiced once its invoice stops being final.
            Map<String, Object> jobProps = GeneralMethods.getDocumentUserProperties(jobUuid);
            if (jobProps != null) {
                final String completedReason = (String) jobProps.get("completedreason");
                if (!DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("")) {


                    final Document jobDocument = App.getDatabase().getExistingDocument(jobUuid);

                    try {

                        jobDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {

                                if (!DBHelper.nullToEmpty(jobUuid).equals("")) {

                                    HashMap<String, Object> extras = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this, true, false);
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("completedreason", "");
                                    map.putAll(extras);
                                    Map<String, Object> props = newRevision.getUserProperties();
                                    props.putAll(map);
                                    newRevision.setUserProperties(props);

                                }

                                return true;
                            }
                        });

                    } catch (Exception e) {

                        Log.d("InvoiceAddEditActivity", "Error getting on update invoice document");

                    }

                }
            }
        }

        // The invoice document is written only when propertyUuid is set.
        if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {

            try {

                // Couchbase Lite may call an updater again if the save conflicts, so each updater
                // only reads fields and puts values.
                invoiceDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        HashMap<String, Object> extras;
                        if (!DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                            extras = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this, true, false);
                        } else {
                            extras = DBHelper.createBaseRecord(InvoiceAddEditActivity.this, Types.CUSTOMERINVOICE.toString(), true, false);
                        }

                        // A document whose type reads "error" gets its CUSTOMERINVOICE type
                        // restored on this save.
                        if (DBHelper.nullToEmpty(documentType).equals("error")) {

                            extras.put("type", Types.CUSTOMERINVOICE.toString());

                        }

                        Map<String, Object> properties = newRevision.getUserProperties();

                        String invoiceNumber;

                        try {

                            invoiceNumber = invoiceNumberValue.getText().toString().trim();

                        } catch (Exception e) {

                            Log.d("InvoiceAddEditActivity", "Error getting on invoice no");
                            invoiceNumber = "";

                        }

                        if (!DBHelper.nullToEmpty(estimateUuid).equals("") || (breakdownList != null && breakdownList.size() > 0)) {

                            if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {

                                breakdownType = finalBreakdownIndex;

                            }

                        }

                        String nominalAccountUuid2;

                        // Text typed in the amount field takes precedence over the earlier
                        // amountText value.
                        if (!TextUtils.isEmpty(amountEdit.getText().toString())) {

                            nominalAccountUuid2 = amountEdit.getText().toString().trim();

                        } else {

                            nominalAccountUuid2 = amountText;

                        }

                        // The same mapping as at the top is applied again. Then the stored value
                        // uses these names whichever branch set invoiceType, including one taken
                        // from invoiceStatus.
                        if (invoiceType.equalsIgnoreCase("Additional")) {

                            invoiceType = "Partial";

                        }

                        if (invoiceType.equalsIgnoreCase("Pre-final invoice")) {

                            invoiceType = "preFinal";

                        }

                        HashMap<String, Object> updateMap = DBHelper.populateInvoiceMap(invoiceDocument.getId(), propertyUuid, jobUuid, nominalAccountUuid2, moreDetailsValue.getText().toString().trim(), invoiceReference, breakdownType, pendingEstimate, invoiceStaffUuid, completionState, invoiceType, customerUuid, addressPropertyUuid, invoiceNumber, serviceList, extras);
                        finalBreakdownIndex = breakdownType;
                        properties.putAll(updateMap);
                        newRevision.setUserProperties(properties);

                        return true;
                    }

                });

            } catch (Exception e) {

                Log.d("InvoiceAddEditActivity", "Error getting on update invoice document");

            }

        }

        // With breakdownType 1 the invoice gets a single INVOICENOBREAKDOWN line document. It is
        // created on the first save and reused through breakdownUuid afterwards.
        if (breakdownType == 1) {

            // When several items are "Labour", the last match wins. When there is none,
            // currentEstimateUuid keeps its previous value.
            for (int i = 0; i < itemTypes.size(); i++) {

                if (itemTypes.get(i).equals("Labour")) {

                    currentEstimateUuid = categoryNames.get(i);

                }
            }

            if (DBHelper.nullToEmpty(breakdownUuid).equals("")) {

                invoiceDocument2 = App.getDatabase().createDocument();

            } else {

                invoiceDocument2 = App.getDatabase().getExistingDocument(breakdownUuid);

            }

            try {

                invoiceDocument2.update(new Document.DocumentUpdater() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        HashMap<String, Object> extras;
                        if (!DBHelper.nullToEmpty(breakdownUuid).equals("")) {
                            extras = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this, true, false);
                            extras.put("type", Types.INVOICENOBREAKDOWN.toString());
                        } else {
                            extras = DBHelper.createBaseRecord(InvoiceAddEditActivity.this, Types.INVOICENOBREAKDOWN.toString(), true, false);
                        }

                        Map<String, Object> properties = newRevision.getUserProperties();

                        double vatRateText;

                        try {

                            // The VAT rate is read only when cisEnabled3 is set. If it is unset or
                            // the text does not parse, the rate is 0.
                            if (cisEnabled3) {

                                vatRateText = Double.parseDouble(getVatRateText());

                            } else {

                                vatRateText = 0;

                            }

                        } catch (Exception e) {

                            vatRateText = 0;

                        }

                        String noString = getString(R.string.no);

                        String totalWithVAT;

                        try {

                            // The CIS choice falls back to the "no" string when nothing is
                            // selected or the CIS percentage is zero.
                            totalWithVAT = cisSpinner.getSelectedItem().toString().trim();

                            if (DBHelper.getCISPercentageValue() == 0) {

                                totalWithVAT = getString(R.string.no);

                            }

                        } catch (Exception e) {

                            totalWithVAT = getString(R.string.no);

                        }

                        try {

                            // The adapter position is used as an index into nominalAccountRows, so
                            // both lists must be in the same order. A missing selection, or a name
                            // the adapter lacks (position -1), throws and leaves
                            // nominalAccountUuid empty.
                            nominalCodeText = nominalCodeSpinner.getSelectedItem().toString().trim();
                            int pos = nominalCodeAdapter.getPosition(nominalCodeText);
                            Map<String, Object> nominalProperties = nominalAccountRows.get(pos).getDocument().getProperties();
                            String cursorNominalUuid = (String) nominalProperties.get("uuid");
                            nominalAccountUuid = cursorNominalUuid;

                        } catch (Exception e) {

                            nominalAccountUuid = "";

                        }

                        String numberPending = null;

                        // The estimate number is sent only when both it and pendingNominalCode are
                        // present, and it is then blanked when cisFlag is false.
                        if (!DBHelper.nullToEmpty(pendingNominalCode).equals("") && !DBHelper.nullToEmpty(estimateNumber).equals("")) {

                            numberPending = estimateNumber;

                        }

                        if (!cisFlag) {

                            numberPending = "";
                        }

                        // An empty or non-numeric subtotal makes parseDouble throw. In that case
                        // this line document is not written and only the log line below records
                        // it.
                        HashMap<String, Object> updateNominalMap = DBHelper.populateInvoiceItemTaxMap(invoiceDocument2.getId(), jobUuid, invoiceDocument.getId(), totalWithVAT, Double.parseDouble(subtotalValue.getText().toString().trim()),
                                vatRateText, nominalAccountUuid, currentEstimateUuid, cisFlag, numberPending,
                                clientId, breakdownType, extras);

                        // Set after populating, so this type overrides any type the map carries.
                        updateNominalMap.put("type", Types.INVOICENOBREAKDOWN.toString());
                        properties.putAll(updateNominalMap);
                        newRevision.setUserProperties(properties);

                        return true;
                    }

                });

            } catch (Exception e) {

                Log.d("InvoiceAddEditActivity", "Error getting on update invoice breakdown document");

            }

        }

        // With breakdownMode 0 the screen stays open and shows the payment options. pendingPdf
        // takes the value of the first PAYMENTTYPE document and keeps its old value if the query
        // fails or finds none.
        if (breakdownMode == 0) {

            try {

                Query paymentTypeQuery;

                paymentTypeQuery = DBHelper.createTypeQuery(Types.PAYMENTTYPE.toString());

                QueryEnumerator pendingPaymentTypeRows = paymentTypeQuery.run();

                if (pendingPaymentTypeRows.hasNext()) {

                    QueryRow pendingPaymentTypeRow = pendingPaymentTypeRows.next();
                    Map<String, Object> pendingPaymentTypeProps = pendingPaymentTypeRow.getDocument().getProperties();
                    pendingPdf = (String) pendingPaymentTypeProps.get("value");

                }

            } catch (Exception e) {
            }

            final d_2.b alertDialog = new d_2.b(this, R.string.choose_options, R.array.invoice_payment);
            alertDialog.m(R.color.default_blue);
            dialog = alertDialog.l();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.e(dialogClickListener);

        } else {

            try {

                if (!DBHelper.nullToEmpty(pendingTypeText).equals("isFromDiaryEvent") && !DBHelper.nullToEmpty(pendingTypeText).equals("isFromSignature")) {

                    finish();
                    ResourceHelper.transitionSlideRight(this);

                } else {

                    // Opened from a diary event or a signature: go back to the work address of that event
                    Document diaryDocument = App.getDatabase().getDocument(diaryUuid);
                    Event calEvent = DBHelper.createEventFromDocument(this, diaryDocument);
                    Intent intent = new Intent(this, WorkAddressTabsActivity.class);
                    intent.putExtra("CalEvent", calEvent);
                    startActivity(intent);
                    ResourceHelper.transitionSlideRight(this);

                }

            } catch (Exception e) {
            }

            // This runs on every path, including after an exception above, so the screen always
            // closes here.
            finish();
            ResourceHelper.transitionSlideRight(this);

            // Only when cisEnabled is a TransferEvent carrying the job_invoice string given to
            // AndroidBusProvider's instance.
            if (cisEnabled) {
                AndroidBusProvider.getInstance().i(new TransferEvent(getString(R.string.job_invoice)));
            }

        }

    }

    private class DatePickerClickListener implements View.OnClickListener {
        public DatePickerClickListener() {
        }

        @Override
        public void onClick(View v) {

            DatePickedListener listener = new DatePickedListener(v);
            // Any picker still open is dismissed first, so only one is shown at a time.
            if (datePickerDialog != null) { datePickerDialog.dismiss(); }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March gives 2. The value is passed on as is.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = com.android.datetimepicker.date.b.m(listener, year, month, day);
            datePickerDialog.o(Utils.getFirstDayOfWeek(InvoiceAddEditActivity.this));
            datePickerDialog.q(1970, 2036);
            datePickerDialog.show(getFragmentManager(), "datePickerDialogFragment");

        }
    }

}
