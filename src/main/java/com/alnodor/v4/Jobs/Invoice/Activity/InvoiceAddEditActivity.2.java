package com.alnodor.v4.Jobs.Invoice.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceBreakdownAddEditFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceBreakdwonDetailsFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoicePaymentAddFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.ServiceJobFinalInvoiceViewFragment;
import com.alnodor.v4.Jobs.Invoice.Model.DownloadInvoicePdf;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import o.a.a.a.d_2;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements d.m.a.a.a_2<Query> {
    /**
     * Passed as the dialog tag so the quote-mismatch confirmation can be told apart when it
     * returns.
     */
    public static String quotedAmountWarning = "CUSTOMERINVOICE_QUOTEDAMOUNT_WARNING";
    /**
     * Passed as the dialog tag so the delete confirmation on Back can be told apart when it
     * returns.
     */
    public static String deletedWarning = "CUSTOMERINVOICE_DELETED_WARNING";
    String invoiceAddressUuid;
    @InjectView(R.id.invoiceaddressLayout)
    LinearLayout invoiceAddressLayout;
    String estimateUuid;
    String parentItemUuid;
    String invoiceAddressDocId;
    String deferredPaymentUuid;
    @InjectView(R.id.invoicenumberValue)
    EditText invoicenumberValue;
    private Document invoiceDocument;
    @InjectView(R.id.invoicenohint)
    TextView invoicenohint;
    private Document secondDocument;
    String diaryUuid;
    ArrayList<QueryRow> rowList;
    String contactEmail;
    DownloadInvoicePdf downloadInvoicePdf;
    ArrayList<QueryRow> nominalCodeRows;
    @InjectView(com.github.paolorotolo.appintro.R.id.add)
    FloatingActionButton addButton;
    ArrayList<QueryRow> estimateRows;
    ArrayList<QueryRow> linkedRows;
    @InjectView(R.id.breakdown_listview)
    ListView breakdownListView;
    ConnectionDetector connectionDetector;
    ArrayList<QueryRow> extraRows;
    @InjectView(R.id.invoicecategoryLayout)
    LinearLayout invoiceCategoryLayout;
    InvoicePdfTask pdfTask;
    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;
    @InjectView(R.id.invoiceaddressSpinnerLayout)
    LinearLayout invoiceAddressSpinnerLayout;
    private ProgressDialog progressDialog;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    ArrayList<String> nameList;
    ArrayList<String> valueList;
    @InjectView(R.id.totalpricetextView)
    private TextView totalPriceTextView;
    ArrayList<String> nominalCodeNames;
    @InjectView(R.id.initialretentionLayout)
    LinearLayout initialRetentionLayout;
    ArrayList<String> categoryNames;
    @InjectView(R.id.initialTextview)
    TextView initialTextView;
    ArrayList<String> optionList;
    @InjectView(R.id.subtotalView)
    private TextView subtotalView;
    @InjectView(R.id.initialretentionpriceView)
    TextView initialRetentionPriceView;
    ArrayList<String> labelList;
    @InjectView(R.id.totalpriceLayout)
    LinearLayout totalPriceLayout;
    /**
     * Offset by one from the address spinner, whose position 0 is the placeholder.
     */
    ArrayList<String> addressUuids;
    @InjectView(R.id.invoicebreakdownView)
    TextView invoiceBreakdownView;
    @InjectView(R.id.breakdownheaderView)
    TextView breakdownHeaderView;
    /**
     * Non-zero when the invoice is raised from an estimate. It decides whether the estimate quote
     * is shown and whether loaded values are kept.
     */
    int fromEstimateCount;
    ArrayList<String> entryList;
    @InjectView(R.id.totalvattextView)
    TextView totalVatTextView;
    ArrayList<String> estimateUuids;
    @InjectView(R.id.breakdownLayout)
    LinearLayout breakdownLayout;
    String currencySymbol;
    @InjectView(R.id.subtotalValue)
    private EditText subtotalValue;
    @InjectView(R.id.ciscalculationLayout)
    LinearLayout cisCalculationLayout;
    String invoiceDate;
    @InjectView(R.id.spinnerVatrateView)
    private Spinner spinnerVatrateView;
    /**
     * The item lists below are parallel, one entry per estimate price record, and are read
     * together by index when items are copied.
     */
    ArrayList<Double> itemQuantities;
    ArrayList<Double> itemAmounts;
    @InjectView(R.id.spinnertaxprovinceView)
    private Spinner taxProvinceSpinner;
    String linkedUuid;
    ArrayList<String> breakdownOptions;
    ArrayList<Double> itemVatRates;
    @InjectView(R.id.totaltaxprovinceLayout)
    LinearLayout totalTaxProvinceLayout;
    String jobUuid;
    ArrayList<String> breakdownCategories;
    ArrayList<String> itemUuids;
    @InjectView(R.id.spinnertaxitemsValue)
    private Spinner taxItemsSpinner;
    String jobDescription;
    @InjectView(R.id.spinnerNominalcodeView)
    Spinner nominalCodeSpinner;
    ArrayList<String> itemDescriptionUuids;
    String jobNotes;
    @InjectView(R.id.cisLayout)
    LinearLayout cisLayout;
    ArrayList<String> cisOptions;
    ArrayList<String> itemDescriptions;
    String nominalCodeUuid;
    ArrayList<String> itemTaxItemUuids;
    String invoiceUuid;
    @InjectView(R.id.spinnerCISView)
    Spinner cisSpinner;
    /**
     * taxProvinceUuids and taxProvinceNames are parallel by spinner position, and position 0
     * stands for the settings' tax items.
     */
    ArrayList<String> taxProvinceUuids;
    String jobStatus;
    ArrayList<String> taxProvinceNames;
    String contactUuid;
    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;
    ArrayList<Double> rateValues;
    ArrayList<String> taxItemNames;
    d_2 optionsDialog;
    String referenceText;
    ArrayList<String> taxItemUuids;
    String invoiceDocType;
    @InjectView(R.id.spinner_invoicebreakdown)
    private Spinner breakdownSpinner;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    String retentionType;
    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;
    @InjectView(2131297304)
    EditText descriptionValue;

    public InvoiceAddEditActivity() {
        Boolean falseValue = Boolean.FALSE;
        isBackNavigation = falseValue;
        isOnline = falseValue;
        // Breakdown types run from 1 to 4: 1 is no breakdown (a single subtotal), and 2 to 4 are
        // the listed breakdowns. Type 1 matches spinner position 0.
        breakdownType = 1;
        previousBreakdownType = 1;
        estimateBreakdownType = 1;
        itemIndex = 0;
        selectedItemIndex = 0;
        subtotal = 0.0;
        netTotal = 0.0;
        vatTotal = 0.0;
        interimPayment = 0.0;
        interimVatTotal = 0.0;
        isEditMode = false;
        itemsCreated = false;
        labourTotal = 0.0;
        materialTotal = 0.0;
        invoiceTotal = 0.0;
        cisTotal = 0.0;
        retentionTotal = 0.0;
        taxTotal = 0.0;
        selectedVatRate = 0.0;
        grandTotal = 0.0;
        cisDeduction = 0.0;
        retentionDeduction = 0.0;
        quotedAmount = "";
        lastClickTime = 0L;
        // Android reports the spinner's starting position through onItemSelected. This flag lets
        // the breakdown listener treat that first call differently from a user's choice.
        isInitialSelection = true;
        isServiceJob = false;
        diaryCompleted = false;
        breakdownItemCount = 0;
        invoiceNumberType = 1;
        futureEventCount = 0;
        saveOption = 1;
        useTaxProvince = falseValue;
        taxTotalLabel = "";
        invoiceCompleted = false;
        cisSelected = false;
        isVatRegistered = false;
        // Index 3, "Final", is the only position that invoiceTypeListener treats as a final
        // invoice. Positions 0 to 2 are partial kinds.
        invoiceTypeOptions = new String[]{"Additional", "interim", "Pre-final invoice", "Final"};
        intentTab = "";
        pendingUuids = new ArrayList<>();
        categoryMap = new LinkedHashMap<>();
        descriptionMap = new LinkedHashMap<>();
        feedbackNotes = "";
        stateProvinceName = "";
        stateProvinceUuid = "";
        paymentChecked = false;
        hasStoredCard = false;
        pdfRequested = false;
        invoiceName = "";
        isLoading = false;
        retryCount = 0;
        timer = new Timer();
        pendingCount = 0;
        taxMode = 1;
        startPosition = 1;
        jobNotesCopied = falseValue;
        feedbackCopied = falseValue;
        isFromJobInvoice = falseValue;
        hasFeedback = falseValue;
        paidAmount = 0.0;
        categoryLookup = new HashMap<>();
        addressLookup = new HashMap<>();
        addressDocIds = new HashMap<>();
        lastSelection = 0;
        descriptionWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The required-field error is cleared as soon as any text is entered.
                    if (!s.toString().equals("")) {
                        descriptionValue.setError(null);
                        descriptionValue.clearFocus();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };
        subtotalWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field, or text that does not parse such as a lone "." or "-", counts as
                // a subtotal of 0.0. Totals are recalculated in every case.
                try {
                    if (!s.toString().equals("")) {
                        subtotal = Double.parseDouble(s.toString());
                        recalculateTotals();
                    } else {
                        subtotal = 0.0;
                        recalculateTotals();
                    }
                } catch (Exception e) {
                    subtotal = 0.0;
                    recalculateTotals();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };
        breakdownItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                PricingDetails model = (PricingDetails) parent.getItemAtPosition(position);
                if (breakdownType == 2) {
                    if (PermissionsHelper.hasEditPermission(InvoiceAddEditActivity.this, Types.CUSTOMERINVOICE.toString())) {
                        InvoiceBreakdownAddEditFragment.newEditInstance(isEditMode, isFromJobInvoice, breakdownCategories, jobUuid, invoiceUuid,
                                model.getInvoiceitem_category_uuid(), model.getUuid(), model.getDescription(),
                                model.getCisValue(), breakdownType, model.getVAT(), model.getUnit_price(),
                                model.getQuantity(), model.getNominalcode_uuid(), model.getTaxitem_uuid(), checkInvoiceCompleted())
                                .show(getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.user_permission_error),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    InvoiceBreakdwonDetailsFragment.newInstance(jobUuid, model.getRelated_uuid(),
                            model.getUuid(), model.getInvoiceitem_category_uuid(),
                            model.getDescription(), model.getQuantity(),
                            model.getUnit_price(), model.getVAT(),
                            model.getTotal(), breakdownType, model.getCisValue(),
                            model.getNominalcode_uuid(), useTaxProvince, model.getTaxitem_uuid(), checkInvoiceCompleted())
                            .show(getSupportFragmentManager(), "dialog");
                }
            }
        };
        breakdownTypeListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                double enteredSubtotal;
                // Only the no-breakdown tab has an editable subtotal. Other tabs count as empty
                // here and rely on invoiceTotal alone.
                if (breakdownType == 1) {
                    try {
                        enteredSubtotal = Double.parseDouble(subtotalValue.getText().toString().trim());
                    } catch (Exception e) {
                        enteredSubtotal = 0.0;
                    }
                } else {
                    enteredSubtotal = 0.0;
                }
                // Switching is allowed when the old tab holds nothing. A zero subtotal on the
                // no-breakdown tab is written back as "0" and marked as reset, so the check below
                // lets the switch go ahead.
                boolean subtotalReset = false;
                if (enteredSubtotal == 0.0) {
                    try {
                        if (breakdownType == 1 && !isInitialSelection) {
                            subtotalReset = true;
                            // Setting the text fires subtotalWatcher, which recalculates the
                            // totals.
                            subtotalValue.setText("0");
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error gettign on subtotal amount");
                    }
                }
                // A filled-in breakdown may not be switched without clearing it first
                if (enteredSubtotal != 0.0 || invoiceTotal != 0.0) {
                    if (!isInitialSelection && !subtotalReset) {
                        // Spinner positions 0 to 3 map to breakdown types 1 to 4, so type - 1 puts
                        // the spinner back on the type that stays in force.
                        breakdownSpinner.setSelection(breakdownType - 1);
                        Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.breakdown_tab_warning),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (useTaxProvince) {
                    totalVatTextView.setText(getString(R.string.total) + " " + taxTotalLabel);
                }
                invoiceCompleted = checkInvoiceCompleted();
                if (position == 0) {
                    breakdownType = 1;
                    // The first selection comes from the spinner being set up. Items are reset and
                    // reloaded only on later user choices, and only when the new type differs from
                    // the estimate's type.
                    if (!isInitialSelection) {
                        if (estimateBreakdownType != 1) {
                            resetBreakdownItems(invoiceCompleted);
                        }
                        loadBreakdownItems(invoiceUuid);
                    }
                    recalculateTotals();
                    refreshBreakdownList();
                    // The loaded values are kept only on the first selection, and only in edit
                    // mode, or when fromEstimateCount is non-zero and either no estimate uuid is
                    // known or the type is Final. Every other case clears the no-breakdown inputs
                    // back to their defaults.
                    keepValues:
                    {
                        if (isInitialSelection) {
                            if (isEditMode || fromEstimateCount != 0) {
                                if (isEditMode) {
                                    break keepValues;
                                }
                                if (DBHelper.emptyIfNull(estimateUuid).equals("")) {
                                    if (estimateUuids == null || estimateUuids.size() == 0) {
                                        break keepValues;
                                    }
                                }
                                if (DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")) {
                                    break keepValues;
                                }
                            }
                        }
                        subtotalValue.setHint("0");
                        subtotalValue.setText("");
                        // CIS position 1 is the choice that hides the CIS totals in cisListener.
                        cisSpinner.setSelection(1);
                        if (isVatRegistered) {
                            spinnerVatrateView.setSelection(0);
                        }
                        nominalCodeSpinner.setSelection(0);
                    }
                    previousBreakdownType = breakdownType;
                    breakdownLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    breakdownHeaderView.setVisibility(View.GONE);
                    breakdownListView.setVisibility(View.GONE);
                    if (isVatRegistered) {
                        try {
                            if (!useTaxProvince) {
                                String vatRate = spinnerVatrateView.getSelectedItem().toString().trim();
                                totalVatTextView.setText(getString(R.string.vatText) + "(" + vatRate + ")");
                            }
                        } catch (Exception e) {
                            Log.d("InvoiceAddEditActivity", "error getting on vatvalue");
                        }
                    }
                } else if (position == 1) {
                    // A category breakdown cannot be chosen without nominal codes, so the
                    // selection is reverted and nothing else changes.
                    if (nominalCodeNames.size() == 0) {
                        Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_no_nominalcode_added),
                                Toast.LENGTH_LONG).show();
                        breakdownSpinner.setSelection(breakdownType - 1);
                        return;
                    }
                    try {
                        breakdownType = 2;
                        if (!isInitialSelection) {
                            if (estimateBreakdownType != 2) {
                                resetBreakdownItems(invoiceCompleted);
                            }
                            loadBreakdownItems(invoiceUuid);
                        }
                        addButton.setVisibility(View.VISIBLE);
                        refreshBreakdownList();
                        // In edit mode with an unchanged type, the layout prepared when the
                        // invoice loaded is left as it is.
                        if (!isEditMode || previousBreakdownType != breakdownType) {
                            setBreakdownMode(2);
                            breakdownLayout.setVisibility(View.GONE);
                            breakdownListView.setVisibility(View.VISIBLE);
                            refreshBreakdownList();
                        }
                        updateBreakdownHeader();
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on select breakdown by category option");
                    }
                } else if (position == 2) {
                    try {
                        breakdownType = 3;
                        if (!isInitialSelection) {
                            if (estimateBreakdownType != 3) {
                                resetBreakdownItems(invoiceCompleted);
                            }
                            loadBreakdownItems(invoiceUuid);
                        }
                        refreshBreakdownList();
                        if (!isEditMode || previousBreakdownType != breakdownType) {
                            setBreakdownMode(3);
                            breakdownLayout.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                        }
                        updateBreakdownHeader();
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on select full breakdown option");
                    }
                } else if (position == 3) {
                    try {
                        breakdownType = 4;
                        if (!isInitialSelection) {
                            if (estimateBreakdownType != 4) {
                                resetBreakdownItems(invoiceCompleted);
                            }
                            loadBreakdownItems(invoiceUuid);
                        }
                        refreshBreakdownList();
                        if (!isEditMode || previousBreakdownType != breakdownType) {
                            setBreakdownMode(4);
                            breakdownLayout.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                        }
                        updateBreakdownHeader();
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on select full breakdown by category option");
                    }
                }
                // Cleared only after the whole first pass, so every branch above sees the initial
                // selection once.
                isInitialSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        taxProvinceListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                taxItemNames = new ArrayList<>();
                HashMap<Integer, Object> taxItems;
                // Position 0 uses the settings' tax items, while other positions use the
                // province's own. A null province uuid leaves taxItemNames empty, and the spinner
                // is then left unchanged.
                if (position != 0) {
                    String provinceUuid = taxProvinceUuids.get(position);
                    if (provinceUuid != null) {
                        taxItems = DBHelper.getTaxItemsForProvince(InvoiceAddEditActivity.this, provinceUuid);
                    } else {
                        taxItems = null;
                    }
                } else {
                    taxItems = DBHelper.getSettingTaxItems(InvoiceAddEditActivity.this, Types.SETTINGTAXITEMS.toString());
                }
                if (taxItems != null && taxItems.size() != 0) {
                    // Key 0 holds the names and key 1 the uuids, in matching order.
                    taxItemNames = (ArrayList<String>) taxItems.get(0);
                    taxItemUuids = (ArrayList<String>) taxItems.get(1);
                }
                if (taxItemNames.size() >= 1) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(InvoiceAddEditActivity.this,
                            R.layout.simple_spinner_item, taxItemNames);
                    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    taxItemsSpinner.setAdapter(adapter);
                    taxItemsSpinner.setOnItemSelectedListener(taxItemListener);
                    // The tax item is chosen in order: the one already selected; then, in edit
                    // mode, the entry whose text equals the stored rate formatted like "20.00";
                    // then the settings default.
                    if (DBHelper.emptyIfNull(selectedTaxItemUuid).equals("")) {
                        if (isEditMode) {
                            if (selectedVatRate == 17.5) {
                                selectedVatRate = 0.0;
                            }
                            int selectedPosition = adapter.getPosition(String.format("%.2f", Double.valueOf(selectedVatRate)));
                            taxItemsSpinner.setSelection(selectedPosition);
                            if (selectedPosition != -1) {
                                selectedTaxItemUuid = taxItemUuids.get(selectedPosition);
                            }
                        }
                    }
                    if (DBHelper.emptyIfNull(selectedTaxItemUuid).equals("")) {
                        selectedTaxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                    }
                    if (!DBHelper.emptyIfNull(selectedTaxItemUuid).equals("")) {
                        // No break, so if a uuid appears more than once the last match is
                        // selected.
                        for (int i = 0; i < taxItemUuids.size(); i++) {
                            if (selectedTaxItemUuid.equals(taxItemUuids.get(i))) {
                                taxItemsSpinner.setSelection(i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        invoiceTypeListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 are partial kinds and anything else is Final. Choosing Final
                // loads the job's interim totals so they can be deducted.
                if (position != 0 && position != 1 && position != 2) {
                    invoiceType = "Final";
                    Map<String, Double> interimTotals = DBHelper.getInterimTotals(jobUuid, useTaxProvince);
                    // The map is read by the keys "interim" and "totalvat". A null or empty map
                    // leaves the previous interim values in place.
                    if (interimTotals != null && interimTotals.size() != 0) {
                        interimPayment = interimTotals.get("interim").doubleValue();
                        interimVatTotal = interimTotals.get("totalvat").doubleValue();
                    }
                    if (interimPayment != 0.0) {
                        initialRetentionLayout.setVisibility(View.VISIBLE);
                        initialTextView.setText(getString(R.string.interim_payment));
                        initialRetentionPriceView.setText(currencySymbol
                                + String.valueOf(GeneralMethods.round(interimPayment)));
                    }
                    showFinalInvoiceDetails();
                    if (fromEstimateCount != 0) {
                        updateTotalsView();
                        estimateQuoteView.setVisibility(View.VISIBLE);
                        estimateQuoteView.setText(getString(R.string.from_estimate_job_quoted)
                                + " " + currencySymbol + " " + quotedAmount + " )");
                    }
                    loadOptions:
                    {
                        // Estimate options are loaded only when an estimate uuid or a list of
                        // estimate uuids exists. The single estimateUuid is appended to the list,
                        // and the query is keyed on that list.
                        if (DBHelper.emptyIfNull(estimateUuid).equals("")) {
                            if (estimateUuids == null || estimateUuids.size() == 0) {
                                break loadOptions;
                            }
                        }
                        if (DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")) {
                            String estimateOptionsUUIDView = CustomerViews.getEstimateOptionsUUIDView();
                            Query query = GeneralMethods.getDatabase().getExistingView(estimateOptionsUUIDView)
                                    .createQuery();
                            if (!DBHelper.emptyIfNull(estimateUuid).equalsIgnoreCase("")) {
                                estimateUuids.add(estimateUuid);
                            }
                            List<Object> keys = new ArrayList<>();
                            keys.addAll(estimateUuids);
                            query.setKeys(keys);
                            try {
                                QueryEnumerator enumerator = query.run();
                                loadEstimateOptions(enumerator);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The notice appears only when more than one future diary event exists.
                    if (futureEventCount > 1) {
                        futureEventsView.setVisibility(View.VISIBLE);
                        futureEventsView.setText("There are " + futureEventCount
                                + " diary events scheduled in the future");
                    }
                } else {
                    invoiceType = "Partial";
                    if (position == 1) {
                        invoiceType = "interim";
                    }
                    if (position == 2) {
                        invoiceType = "preFinal";
                    }
                    estimateQuoteView.setVisibility(View.GONE);
                    futureEventsView.setVisibility(View.GONE);
                    initialRetentionLayout.setVisibility(View.GONE);
                    finalNoteView.setVisibility(View.GONE);
                    finalDetailView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        cisListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // CIS position 1 hides the CIS totals. The separate total price row is toggled
                // only for companies not registered for VAT.
                if (position == 1) {
                    totalCisLayout.setVisibility(View.GONE);
                    if (!isVatRegistered) {
                        totalPriceLayout.setVisibility(View.GONE);
                    }
                    cisCalculationLayout.setVisibility(View.GONE);
                } else {
                    totalCisLayout.setVisibility(View.VISIBLE);
                    if (!isVatRegistered) {
                        totalPriceLayout.setVisibility(View.VISIBLE);
                        totalPriceTextView.setText(getString(R.string.total_price));
                    }
                    cisCalculationLayout.setVisibility(View.VISIBLE);
                }
                recalculateTotals();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        addressListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the placeholder, so spinner positions are one ahead of
                    // addressUuids.
                    if (position == 0) {
                        invoiceAddressUuid = "";
                    } else {
                        invoiceAddressUuid = addressUuids.get(position - 1);
                        invoiceAddressDocId = addressDocIds.get(invoiceAddressUuid);
                        // Only tax mode 3 with provinces reloads the province list from the
                        // address's state or province. Key 1 holds the names and key 2 the uuids.
                        if (taxMode == 3 && useTaxProvince) {
                            Map<String, Object> addressProperties = GeneralMethods.getDocumentProperties(invoiceAddressDocId);
                            try {
                                if (addressProperties.containsKey("settings_stateprovinceuuid")) {
                                    stateProvinceUuid = (String) addressProperties.get("settings_stateprovinceuuid");
                                }
                                HashMap<Integer, Object> provinces = DBHelper.getTaxProvinces(false, stateProvinceUuid);
                                taxProvinceUuids = (ArrayList<String>) provinces.get(2);
                                taxProvinceNames = (ArrayList<String>) provinces.get(1);
                                if (taxProvinceNames.size() >= 1) {
                                    spinnerAdapter = new ArrayAdapter<>(InvoiceAddEditActivity.this,
                                            R.layout.simple_spinner_item, taxProvinceNames);
                                    spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    taxProvinceSpinner.setAdapter(spinnerAdapter);
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "Error getting on invoice address uuid");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("InvoiceAddEditActivity", "Error getting on invoice address uuid");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        estimateListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so position - 1 indexes estimateRows.
                if (position != 0) {
                    Map<String, Object> properties = estimateRows.get(position - 1).getDocument().getProperties();
                    selectedEstimateUuid = (String) properties.get("uuid");
                } else {
                    selectedEstimateUuid = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        linkedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so position - 1 indexes linkedRows.
                if (position != 0) {
                    Map<String, Object> properties = linkedRows.get(position - 1).getDocument().getProperties();
                    linkedUuid = (String) properties.get("uuid");
                } else {
                    linkedUuid = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        vatRateListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                recalculateTotals();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case com.github.paolorotolo.appintro.R.id.add:
                        InvoiceBreakdownAddEditFragment.newInstance(isEditMode, isFromJobInvoice, breakdownCategories, jobUuid,
                                invoiceUuid, breakdownType, checkInvoiceCompleted())
                                .show(getSupportFragmentManager(), "dialog");
                        break;
                    case R.id.copyfromfeedbackButton:
                        // Feedback is appended to the notes as HTML each time it is pressed. Job
                        // notes, by contrast, are copied at most once.
                        if (hasFeedback) {
                            String oldNotes = Html.toHtml(notesValue.getText());
                            String newNotes = !DBHelper.emptyIfNull(oldNotes).equals("") ? oldNotes + feedbackNotes
                                    : feedbackNotes;
                            feedbackCopied = Boolean.TRUE;
                            notesValue.setText(Html.fromHtml(newNotes));
                            break;
                        }
                        Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.helptext_copyfeedback),
                                Toast.LENGTH_LONG).show();
                        break;
                    case R.id.copyfromjobButton:
                        descriptionValue.setText(jobDescription);
                        break;
                    case R.id.copyfromjobnotesButton:
                        if (!jobNotesCopied) {
                            String oldNotes = Html.toHtml(notesValue.getText());
                            String newNotes = !DBHelper.emptyIfNull(oldNotes).equals("") ? oldNotes + jobNotes
                                    : jobNotes;
                            jobNotesCopied = Boolean.TRUE;
                            notesValue.setText(Html.fromHtml(newNotes));
                        }
                        break;
                    case R.id.toolbar_back:
                        // Backing out of the first page of an invoice that is not completed asks
                        // whether to delete it, rather than leaving silently.
                        if (!checkInvoiceCompleted() && viewFlipper.getDisplayedChild() == 0) {
                            CustomersDialogFragment.newInstance(invoiceUuid,
                                    getString(R.string.invoice_delete_warning),
                                    deletedWarning, "Invoiced")
                                    .show(getSupportFragmentManager(), "dialog");
                            return;
                        }
                        try {
                            scrollView.fullScroll(View.FOCUS_UP);
                            scrollView.pageScroll(View.FOCUS_UP);
                            scrollView.smoothScrollTo(0, 0);
                            toolbarTitle.setText(getString(R.string.invoice));
                            toolbarNext.setText(getString(R.string.next));
                            hideKeyboard();
                            isBackNavigation = Boolean.TRUE;
                            viewFlipper.setInAnimation(InvoiceAddEditActivity.this, R.anim.in_from_left);
                            viewFlipper.setOutAnimation(InvoiceAddEditActivity.this, R.anim.out_to_right);
                            // On a later page Back returns to the previous page; on the first page
                            // it closes the screen.
                            if (viewFlipper.getDisplayedChild() != 0) {
                                viewFlipper.showPrevious();
                                break;
                            }
                            try {
                                finish();
                                ResourceHelper.finishTransition(InvoiceAddEditActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.toolbar_next:
                        try {
                            scrollView.fullScroll(View.FOCUS_UP);
                            scrollView.pageScroll(View.FOCUS_UP);
                            scrollView.smoothScrollTo(0, 0);
                            hideKeyboard();
                            viewFlipper.setInAnimation(InvoiceAddEditActivity.this, R.anim.in_from_right);
                            viewFlipper.setOutAnimation(InvoiceAddEditActivity.this, R.anim.out_to_left);
                            try {
                                // An invoice address is required only when the customer has at
                                // least one address.
                                if (DBHelper.emptyIfNull(invoiceAddressUuid).equals("") && addressUuids.size() > 0) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_invoice_address),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "error getting on invoice address values");
                                com.bugsnag.android.e_2.d(e);
                            }
                            try {
                                if (connectionDetector.isConnectingToInternet()) {
                                    isOnline = Boolean.TRUE;
                                } else {
                                    isOnline = Boolean.FALSE;
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "error getting on internet connection check");
                            }
                            // A new invoice starts as not completed, while an edited one is
                            // treated as completed until it is saved.
                            if (!isEditMode) {
                                invoiceCompleted = false;
                            } else {
                                invoiceCompleted = true;
                            }
                            try {
                                Map<String, Object> invoiceProperties = GeneralMethods.getDocumentProperties(invoiceUuid);
                                invoiceDocType = (String) invoiceProperties.get("type");
                                // An invoice whose id is non-zero needs edit permission. Without
                                // it the screen closes before anything is saved.
                                if (GeneralMethods.toInt(invoiceProperties.get("id")) != 0
                                        && !PermissionsHelper.hasEditPermission(InvoiceAddEditActivity.this,
                                        Types.CUSTOMERINVOICE.toString())) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.user_permission_error),
                                            Toast.LENGTH_LONG).show();
                                    finish();
                                    ResourceHelper.finishTransition(InvoiceAddEditActivity.this);
                                    return;
                                }
                            } catch (Exception e) {
                                com.bugsnag.android.e_2.d(e);
                                Log.d("InvoiceAddEditActivity", "error getting on invoice type");
                            }
                            if (viewFlipper.getDisplayedChild() != 1) {
                                // First page: validate the invoice details and save the invoice document
                                if (!DBHelper.emptyIfNull(jobStatus).equals("completed")
                                        && DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")) {
                                    Toast.makeText(InvoiceAddEditActivity.this,
                                            getString(R.string.warning_notcompleted_invoice), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Offline, a new invoice with invoice number type 2 is refused, on
                                // both pages.
                                if (!isOnline) {
                                    if (invoiceNumberType == 2 && !isEditMode) {
                                        Toast.makeText(InvoiceAddEditActivity.this,
                                                getString(R.string.manualinvoice_no_warning), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                if (descriptionValue.getText().toString().trim().equals("")) {
                                    descriptionValue.setError(getString(R.string.error_field_required));
                                    return;
                                }
                                // The invoice number is required only for a new invoice using
                                // number type 2.
                                if (!isEditMode && invoicenumberValue.getText().toString().trim().equals("")) {
                                    if (invoiceNumberType == 2) {
                                        invoicenumberValue.setError(getString(R.string.error_field_required));
                                        return;
                                    }
                                }
                                if (invoiceDateView.getText().toString().trim().equals("")) {
                                    invoiceDateView.setError(getString(R.string.error_field_required));
                                    return;
                                }
                                // Position 0 is the placeholder. The category is required only
                                // when the list holds more than that one entry.
                                if (categorySpinner.getSelectedItemPosition() == 0 && categoryNames.size() > 1) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_invoice_category),
                                            Toast.LENGTH_LONG).show();
                                    scrollView.smoothScrollTo(0, invoiceCategoryLayout.getBottom());
                                    return;
                                }
                                // Converts the displayed "EEE dd MMM yyyy" date into the stored
                                // "yyyy-MM-dd HH:mm:ss" form.
                                invoiceDate = GeneralMethods.convertDateFormat(invoiceDateView.getText().toString().trim(),
                                        "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                                // The first page writes the invoice document only for a new
                                // invoice. In edit mode the stored document is left untouched
                                // here.
                                if (!isEditMode) {
                                    if (DBHelper.emptyIfNull(invoiceUuid).equals("")) {
                                        invoiceDocument = App.getDatabase().createDocument();
                                        initNewInvoice();
                                    } else {
                                        invoiceDocument = App.getDatabase().getExistingDocument(invoiceUuid);
                                        try {
                                            Map<String, Object> invoiceProperties = GeneralMethods.getDocumentProperties(invoiceUuid);
                                            invoiceDocType = (String) invoiceProperties.get("type");
                                        } catch (Exception e) {
                                            com.bugsnag.android.e_2.d(e);
                                            Log.d("InvoiceAddEditActivity", "error getting on invoice type");
                                        }
                                    }
                                    try {
                                        invoiceDocument.update(new Document.DocumentUpdater() {
                                            @Override
                                            public boolean update(UnsavedRevision revision) {
                                                Map<String, Object> userProperties = revision.getUserProperties();
                                                HashMap<String, Object> baseProperties;
                                                // An existing uuid means this document already
                                                // exists, so update metadata is used; otherwise
                                                // creation metadata stamps it as a customer invoice.
                                                if (!DBHelper.emptyIfNull(invoiceUuid).equals("")) {
                                                    baseProperties = DBHelper.getUpdateProperties(InvoiceAddEditActivity.this,
                                                            invoiceCompleted, Boolean.FALSE);
                                                } else {
                                                    baseProperties = DBHelper.getCreateProperties(InvoiceAddEditActivity.this,
                                                            Types.CUSTOMERINVOICE.toString(), invoiceCompleted, Boolean.FALSE);
                                                }
                                                String invoiceNumber;
                                                try {
                                                    invoiceNumber = invoicenumberValue.getText().toString().trim();
                                                } catch (Exception e) {
                                                    Log.d("InvoiceAddEditActivity", "Error getting on invoice no");
                                                    invoiceNumber = "";
                                                }
                                                // A document whose type reads "error" gets the
                                                // invoice type written back into its base
                                                // properties.
                                                if (DBHelper.emptyIfNull(invoiceDocType).equals("error")) {
                                                    baseProperties.put("type", Types.CUSTOMERINVOICE.toString());
                                                }
                                                estimateFinal:
                                                {
                                                    if (DBHelper.emptyIfNull(estimateUuid).equals("")) {
                                                        if (estimateUuids == null || estimateUuids.size() == 0) {
                                                            break estimateFinal;
                                                        }
                                                    }
                                                    if (DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")) {
                                                        // A Final invoice raised from an estimate always
                                                        // takes the estimate's breakdown type.
                                                        breakdownType = estimateBreakdownType;
                                                    }
                                                }
                                                // The spinner text "Additional" is stored as
                                                // "Partial".
                                                if (invoiceType.equalsIgnoreCase("Additional")) {
                                                    invoiceType = "Partial";
                                                }
                                                if (invoiceType.equalsIgnoreCase("Pre-final invoice")) {
                                                    invoiceType = "Pre-final invoice";
                                                }
                                                userProperties.putAll(DBHelper.getInvoiceProperties(invoiceDocument.getId(),
                                                        contactUuid, jobUuid, descriptionValue.getText().toString().trim(),
                                                        notesValue.getText().toString().trim(), invoiceDate, breakdownType,
                                                        selectedEstimateUuid, linkedUuid, 1, invoiceType, invoiceAddressUuid,
                                                        invoiceAddressDocId, invoiceNumber, null, baseProperties));
                                                revision.setUserProperties(userProperties);
                                                // Set inside the updater, so the steps that copy
                                                // estimate items afterwards link them to the newly
                                                // created invoice.
                                                invoiceUuid = invoiceDocument.getId();
                                                return true;
                                            }
                                        });
                                    } catch (Exception e) {
                                        com.bugsnag.android.e_2.d(e);
                                        Log.d("InvoiceAddEditActivity", "Error getting on update invoice document");
                                    }
                                }
                                // A retention type of Initial or Retention overrides the spinner.
                                // Otherwise "Additional" becomes "Partial" and "Pre-final invoice"
                                // becomes "preFinal".
                                if (!DBHelper.emptyIfNull(retentionType).equalsIgnoreCase("Initial")
                                        && !DBHelper.emptyIfNull(retentionType).equalsIgnoreCase("Retention")) {
                                    try {
                                        invoiceType = invoiceTypeSpinner.getSelectedItem().toString();
                                        if (invoiceType.equalsIgnoreCase("Additional")) {
                                            invoiceType = "Partial";
                                        }
                                        if (invoiceType.equalsIgnoreCase("Pre-final invoice")) {
                                            invoiceType = "preFinal";
                                        }
                                    } catch (Exception e) {
                                        com.bugsnag.android.e_2.d(e);
                                        Log.d("InvoiceAddEditActivity", "Error getting on invoice type");
                                    }
                                } else {
                                    invoiceType = retentionType;
                                }
                                selectBreakdown:
                                {
                                    // With no linked estimate the user may choose any breakdown.
                                    // With a linked estimate, the spinner is locked to the
                                    // estimate's type while items are copied.
                                    if (DBHelper.emptyIfNull(estimateUuid).equals("")) {
                                        if (estimateUuids == null || estimateUuids.size() == 0) {
                                            breakdownSpinner.setEnabled(true);
                                            breakdownSpinner.setSelection(breakdownType - 1);
                                            break selectBreakdown;
                                        }
                                    }
                                    // The estimate's price records are copied only for a new
                                    // Final, Initial or Retention invoice, and only once.
                                    // itemsCreated is set inside the updaters, so going back to
                                    // the first page and pressing Next again does not create
                                    // duplicate items.
                                    if ((DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")
                                            || DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Initial")
                                            || DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Retention"))
                                            && !isEditMode && !itemsCreated) {
                                        // Copy the estimate's price records into the invoice's pricing items
                                        breakdownSpinner.setSelection(estimateBreakdownType - 1);
                                        breakdownSpinner.setEnabled(false);
                                        try {
                                            // The first nominal code row is used for every copied
                                            // item. If nominalCodeRows is empty, get(0) throws,
                                            // the catch below logs it, and no items are copied.
                                            Map<String, Object> nominalProperties = nominalCodeRows.get(0)
                                                    .getDocument().getProperties();
                                            nominalCodeUuid = (String) nominalProperties.get("uuid");
                                            if (estimateBreakdownType != 1) {
                                                String itemType = GeneralMethods.getBreakdownType(estimateBreakdownType);
                                                // itemUuids sets how many items are copied, so
                                                // itemDescriptions, itemDescriptionUuids,
                                                // itemAmounts, itemVatRates, itemQuantities and
                                                // itemTaxItemUuids must each hold at least that many
                                                // entries in the same order. The updater reads the
                                                // field itemIndex rather than a captured local, so
                                                // it uses whichever row the loop is on while update
                                                // runs.
                                                for (itemIndex = 0; itemIndex < itemUuids.size(); itemIndex++) {
                                                    Document itemDocument = App.getDatabase().createDocument();
                                                    itemDocument.update(new Document.DocumentUpdater() {
                                                        @Override
                                                        public boolean update(UnsavedRevision itemRevision) {
                                                            Map<String, Object> itemProperties = itemRevision.getUserProperties();
                                                            HashMap<String, Object> baseItemProperties = DBHelper.getCreateProperties(
                                                                    InvoiceAddEditActivity.this, itemType, Boolean.TRUE, Boolean.FALSE);
                                                            String description = itemDescriptions.get(itemIndex);
                                                            try {
                                                                if (estimateBreakdownType == 2
                                                                        && !DBHelper.emptyIfNull(itemDescriptionUuids.get(itemIndex)).equals("")) {
                                                                    description = (String) GeneralMethods.getDocumentProperties(
                                                                            itemDescriptionUuids.get(itemIndex)).get("descriptionText");
                                                                }
                                                            } catch (Exception e) {
                                                                Log.d("InvoiceAddEditActivity", "Error getting on description");
                                                            }
                                                            HashMap<String, Object> itemValues = DBHelper.getInvoiceItemProperties(
                                                                    itemDocument.getId(), jobUuid, invoiceUuid, getString(R.string.no),
                                                                    description, itemDescriptionUuids.get(itemIndex),
                                                                    itemAmounts.get(itemIndex).doubleValue(),
                                                                    itemVatRates.get(itemIndex).doubleValue(),
                                                                    itemQuantities.get(itemIndex).doubleValue(), nominalCodeUuid,
                                                                    useTaxProvince, itemTaxItemUuids.get(itemIndex), parentItemUuid,
                                                                    breakdownType, baseItemProperties);
                                                            if (estimateBreakdownType == 2) {
                                                                itemValues.put("description_uuid", itemDescriptionUuids.get(itemIndex));
                                                                itemValues.put("invoiceitem_category_uuid", "");
                                                            }
                                                            itemProperties.putAll(itemValues);
                                                            itemRevision.setUserProperties(itemProperties);
                                                            itemsCreated = true;
                                                            return true;
                                                        }
                                                    });
                                                }
                                            } else {
                                                // With no breakdown, the estimate amounts collapse
                                                // into one subtotal. For example, 120.5 + 79.5 gives
                                                // 200.0. A zero total leaves the field empty with a
                                                // "0" hint.
                                                subtotal = 0.0;
                                                for (Double amount : itemAmounts) {
                                                    subtotal += amount;
                                                }
                                                if (subtotal == 0.0) {
                                                    subtotalValue.setHint("0");
                                                } else {
                                                    subtotalValue.setText(String.valueOf(GeneralMethods.round(subtotal)));
                                                }
                                                // Collections.max throws on an empty list. In that
                                                // case the catch below logs it, and no no-breakdown
                                                // record is written.
                                                double maxVatRate = Collections.max(itemVatRates).doubleValue();
                                                Iterator<String> iterator = itemTaxItemUuids.iterator();
                                                String highestTaxItemUuid = "";
                                                double highestRate = 0.0;
                                                // Picks the tax item with the highest rate. Only a
                                                // rate strictly above the current best replaces it,
                                                // so with equal rates the first one wins, and if
                                                // every rate is 0.0 the uuid stays "".
                                                while (iterator.hasNext()) {
                                                    String taxItem = iterator.next();
                                                    double rate = DBHelper.getTaxItemRate(taxItem);
                                                    if (rate > highestRate) {
                                                        highestTaxItemUuid = taxItem;
                                                        highestRate = rate;
                                                    }
                                                }
                                                if (!useTaxProvince) {
                                                    // VAT spinner entries read like "20.00 %". A maximum
                                                    // rate of 5.0 is looked up as "5.00 %", and if that
                                                    // entry is missing the "20.00 %" entry is selected
                                                    // instead.
                                                    int vatPosition = spinnerAdapter.getPosition(String.format("%.2f",
                                                            Double.valueOf(maxVatRate)) + " %");
                                                    if (vatPosition == -1) {
                                                        spinnerVatrateView.setSelection(spinnerAdapter.getPosition(String.format("%.2f",
                                                                Double.valueOf(20.0)) + " %"));
                                                    } else {
                                                        spinnerVatrateView.setSelection(vatPosition);
                                                    }
                                                } else {
                                                    try {
                                                        taxItemUuid = highestTaxItemUuid;
                                                        taxItemName = (String) GeneralMethods.getDocumentProperties(highestTaxItemUuid)
                                                                .get("descriptionText");
                                                    } catch (Exception e) {
                                                        com.bugsnag.android.e_2.d(e);
                                                        Log.d("Invoicebreakdown", e.getMessage());
                                                    }
                                                }
                                                Document noBreakdownDocument = App.getDatabase().createDocument();
                                                if (!DBHelper.emptyIfNull(taxItemName).equals("")
                                                        && !DBHelper.emptyIfNull(taxItemUuid).equals("")) {
                                                    selectedTaxItemUuid = taxItemUuid;
                                                    loadTaxItems();
                                                    if (!DBHelper.emptyIfNull(taxItemUuid).equals("")) {
                                                        for (int i = 0; i < taxItemUuids.size(); i++) {
                                                            if (taxItemUuid.equals(taxItemUuids.get(i))) {
                                                                taxItemsSpinner.setSelection(i);
                                                            }
                                                        }
                                                    }
                                                }
                                                taxItemUuid = "";
                                                if (!useTaxProvince) {
                                                    taxItemUuid = "";
                                                }
                                                String noBreakdownTaxItemUuid = taxItemUuid;
                                                noBreakdownDocument.update(new Document.DocumentUpdater() {
                                                    @Override
                                                    public boolean update(UnsavedRevision noBreakdownRevision) {
                                                        Map<String, Object> userProperties = noBreakdownRevision.getUserProperties();
                                                        HashMap<String, Object> baseProperties = DBHelper.getCreateProperties(
                                                                InvoiceAddEditActivity.this, Types.INVOICENOBREAKDOWN.toString(),
                                                                Boolean.TRUE, Boolean.FALSE);
                                                        userProperties.putAll(DBHelper.getNoBreakdownProperties(
                                                                noBreakdownDocument.getId(), jobUuid, invoiceUuid,
                                                                getString(R.string.no), subtotal, maxVatRate, nominalCodeUuid, "",
                                                                useTaxProvince, noBreakdownTaxItemUuid, parentItemUuid,
                                                                breakdownType, baseProperties));
                                                        noBreakdownRevision.setUserProperties(userProperties);
                                                        itemsCreated = true;
                                                        return true;
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            com.bugsnag.android.e_2.d(e);
                                            Log.d("InvoiceAddEditActivity",
                                                    "Error getting on update estimate price records to invoice pricing items");
                                        }
                                        // From here on the invoice follows the estimate's
                                        // breakdown type, whichever branch ran above.
                                        breakdownType = estimateBreakdownType;
                                    } else {
                                        breakdownSpinner.setEnabled(true);
                                        breakdownSpinner.setSelection(breakdownType - 1);
                                    }
                                }
                                // Interim payments already invoiced are shown only on a Final
                                // invoice.
                                if (interimPayment != 0.0 && invoiceType.equalsIgnoreCase("Final")) {
                                    initialRetentionLayout.setVisibility(View.VISIBLE);
                                    initialTextView.setText(getString(R.string.interim_payment));
                                    initialRetentionPriceView.setText(currencySymbol + GeneralMethods.round(interimPayment));
                                }
                                updateTotalsView();
                                // The page changes before the breakdown list is refreshed, so the
                                // list is filled on the page now shown.
                                viewFlipper.showNext();
                                refreshBreakdownList();
                                try {
                                    if (nominalCodeNames.size() == 0) {
                                        Toast.makeText(InvoiceAddEditActivity.this,
                                                getString(R.string.error_no_nominalcode_added), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    com.bugsnag.android.e_2.d(e);
                                    Log.d("InvoiceAddEditActivity", "Error getting on nominlcode");
                                }
                            } else {
                                // Second page: validate the breakdown and offer the save options
                                if (!isOnline) {
                                    if (invoiceNumberType == 2 && !isEditMode) {
                                        Toast.makeText(InvoiceAddEditActivity.this,
                                                getString(R.string.manualinvoice_no_warning), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                if (DBHelper.emptyIfNull(descriptionValue.getText().toString().trim()).equals("")) {
                                    descriptionValue.setError(getString(R.string.error_field_required));
                                    return;
                                }
                                if (!isEditMode && invoicenumberValue.getText().toString().trim().equals("")) {
                                    if (invoiceNumberType == 2) {
                                        invoicenumberValue.setError(getString(R.string.error_field_required));
                                        return;
                                    }
                                }
                                if (DBHelper.emptyIfNull(invoiceDateView.getText().toString().trim()).equals("")) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_invoice_date),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (categorySpinner.getSelectedItemPosition() == 0 && categoryNames.size() > 1) {
                                    scrollView.smoothScrollTo(0, invoiceCategoryLayout.getBottom());
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_invoice_category),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (breakdownType == 1
                                        && DBHelper.emptyIfNull(subtotalValue.getText().toString().trim()).equals("")) {
                                    subtotalValue.setError(getString(R.string.error_field_required));
                                    return;
                                }
                                if (breakdownType == 1 && useTaxProvince) {
                                    try {
                                        // With more than one tax item, position 0 is the
                                        // placeholder and must not stay selected. One item or
                                        // fewer means the province offers no usable tax item.
                                        if (taxItemsSpinner.getSelectedItemPosition() == 0 && taxItemNames.size() > 1) {
                                            scrollView.smoothScrollTo(0, totalTaxProvinceLayout.getBottom());
                                            Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_tax_item),
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if (taxItemNames.size() <= 1) {
                                            scrollView.smoothScrollTo(0, totalTaxProvinceLayout.getBottom());
                                            Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_tax_province),
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } catch (Exception e) {
                                        com.bugsnag.android.e_2.d(e);
                                        Log.d("InvoiceAddEditActivity", e.getMessage());
                                    }
                                }
                                // The adapter position is used as an index into nominalCodeRows,
                                // so both must keep the same order. Any failure leaves the uuid
                                // empty, which the check below rejects for a no-breakdown invoice.
                                try {
                                    selectedNominalCode = nominalCodeSpinner.getSelectedItem().toString();
                                    int nominalPosition = nominalCodeAdapter.getPosition(selectedNominalCode);
                                    Map<String, Object> nominalProperties = nominalCodeRows.get(nominalPosition)
                                            .getDocument().getProperties();
                                    nominalCodeUuid = (String) nominalProperties.get("uuid");
                                } catch (Exception e) {
                                    nominalCodeUuid = "";
                                }
                                if (breakdownType == 1 && DBHelper.emptyIfNull(nominalCodeUuid).equalsIgnoreCase("")) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_no_nominalaccount),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Every breakdown type except none needs at least one item.
                                if (breakdownItemCount == 0 && breakdownType != 1) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_breakdown_item),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A negative VAT total blocks the save.
                                if (vatTotal < 0.0) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.negative_vat_error),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (breakdownType == 1) {
                                    invoiceTotal = subtotal;
                                    if (cisDeduction != 0.0 || retentionDeduction != 0.0 || interimPayment != 0.0) {
                                        // Deductions apply only to a no-breakdown invoice. For
                                        // example, subtotal 1000.0 with CIS 200.0, retention 50.0
                                        // and interim 100.0 gives an invoiceTotal of 650.0.
                                        invoiceTotal = subtotal - (cisDeduction + retentionDeduction + interimPayment);
                                    }
                                }
                                if (!DBHelper.emptyIfNull(retentionType).equalsIgnoreCase("Initial")
                                        && !DBHelper.emptyIfNull(retentionType).equalsIgnoreCase("Retention")) {
                                    // The choices come from R.array.invoice_save. The chosen index
                                    // reaches saveOptionsListener as which.
                                    d_2.b builder = new d_2.b(InvoiceAddEditActivity.this,
                                            R.string.choose_options, R.array.invoice_save);
                                    builder.m(R.color.default_blue);
                                    optionsDialog = builder.l();
                                    optionsDialog.show();
                                    optionsDialog.e(saveOptionsListener);
                                } else {
                                    // Retention invoices skip the save options and always save
                                    // with option 0.
                                    saveOption = 0;
                                    saveInvoice(0, null);
                                }
                            }
                            // From the second page on, the next button acts as Save.
                            isBackNavigation = Boolean.FALSE;
                            toolbarNext.setText(getString(R.string.save));
                        } catch (Exception e) {
                            com.bugsnag.android.e_2.d(e);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        saveOptionsListener = new d_2.c_2() {

            @Override
            public void a(int which, String[] items, String tag) {
                // An empty or unparsable quoted amount counts as 0.0, so any non-zero Final total
                // linked to an estimate triggers the mismatch warning.
                double quoted = 0.0;
                try {
                    if (!DBHelper.emptyIfNull(quotedAmount).equals("")) {
                        quoted = Double.parseDouble(quotedAmount);
                    }
                } catch (Exception e) {
                    Log.d("InvoiceAddEditActivity", "Error gettign on quoted amount");
                }
                // Options 0 and 1 follow the same checks. They differ only in saveOption and the
                // value passed to saveInvoice.
                if (which == 0) {
                    saveOption = 0;
                    try {
                        // The quote comparison runs only for a Final invoice with a single
                        // estimateUuid. The uuids in estimateUuids alone do not trigger it.
                        if (!DBHelper.emptyIfNull(estimateUuid).equals("")
                                && DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")
                                && invoiceTotal != quoted) {
                            CustomersDialogFragment.newInstance("",
                                    "The current invoice total " + currencySymbol + invoiceTotal
                                            + " does not match the estimate quote " + currencySymbol + quoted
                                            + ", are you sure you wish to save this invoice?", quotedAmountWarning,
                                    "quotedamount")
                                    .show(getSupportFragmentManager(), "dialog");
                        } else {
                            // A Final invoice on a new service job with future events is not saved
                            // until the diary is complete. Otherwise the service job dialog is
                            // shown instead and saving stops.
                            if (isServiceJob && !isEditMode && futureEventCount > 0
                                    && DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")) {
                                try {
                                    diaryCompleted = checkDiaryCompleted(jobUuid);
                                    if (!diaryCompleted) {
                                        ServiceJobFinalInvoiceViewFragment.newInstance(contactUuid, jobUuid)
                                                .show(getSupportFragmentManager(), "dialog");
                                        return;
                                    }
                                } catch (Exception e) {
                                    com.bugsnag.android.e_2.d(e);
                                }
                            }
                            // Marked completed immediately before saving, so saveInvoice writes it
                            // as completed.
                            invoiceCompleted = true;
                            saveInvoice(0, null);
                        }
                    } catch (Exception e) {
                        com.bugsnag.android.e_2.d(e);
                        Log.d("InvoiceAddEditActivity", "Error gettign on  update invoice docs");
                    }
                } else if (which == 1) {
                    saveOption = 1;
                    try {
                        if (!DBHelper.emptyIfNull(estimateUuid).equals("")
                                && DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")
                                && invoiceTotal != quoted) {
                            CustomersDialogFragment.newInstance("",
                                    "The current invoice total " + currencySymbol + invoiceTotal
                                            + " does not match the estimate quote " + currencySymbol + quoted
                                            + ", are you sure you wish to save this invoice?", quotedAmountWarning,
                                    "quotedamount")
                                    .show(getSupportFragmentManager(), "dialog");
                        } else {
                            if (isServiceJob && !isEditMode && futureEventCount > 0
                                    && DBHelper.emptyIfNull(invoiceType).equalsIgnoreCase("Final")) {
                                diaryCompleted = checkDiaryCompleted(jobUuid);
                                if (!diaryCompleted) {
                                    ServiceJobFinalInvoiceViewFragment.newInstance(contactUuid, jobUuid)
                                            .show(getSupportFragmentManager(), "dialog");
                                    return;
                                }
                            }
                            invoiceCompleted = true;
                            saveInvoice(1, null);
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error gettign on update invoice docs");
                    }
                }
            }
        };
        afterSaveOptionsListener = new d_2.c_2() {

            @Override
            public void a(int which, String[] items, String tag) {
                String jobUuids = "";
                if (which == 0) {
                    if (PermissionsHelper.hasAddPermission(InvoiceAddEditActivity.this, Types.CUSTOMERPAYMENTS.toString())) {
                        String jobViews = JobViews.getJobViews();
                        Query query = GeneralMethods.getDatabase().getExistingView(jobViews).createQuery();
                        query.setKeys(GeneralMethods.getQueryKeys(invoiceUuid, CustomerViews.INVOICE_PAYMENTS));
                        try {
                            QueryEnumerator enumerator = query.run();
                            // Only payment documents with a non-empty related_uuid count toward
                            // the paid amount. Amounts that do not parse are skipped.
                            paidAmount = 0.0;
                            while (enumerator.hasNext()) {
                                Document document = enumerator.next().getDocument();
                                if (document != null) {
                                    Map<String, Object> properties = document.getProperties();
                                    if (!DBHelper.emptyIfNull((String) properties.get("related_uuid")).equals("")) {
                                        try {
                                            double amount = Double.valueOf(properties.get("amount").toString());
                                            paidAmount += amount;
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        } catch (CouchbaseLiteException e) {
                        }
                        // When the payments already equal the grand total, no payment dialog is
                        // offered and the screen closes.
                        if (grandTotal == paidAmount) {
                            Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_payment_add),
                                    Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        checkStoredCard();
                        // Paying by stored card needs a connection. Without one the screen closes
                        // after a message, while "No" opens the ordinary payment dialog.
                        if (hasStoredCard) {
                            new AlertDialog.Builder(InvoiceAddEditActivity.this)
                                    .setTitle(R.string.add_payment)
                                    .setMessage(R.string.storedcard_alertmessage)
                                    .setIconAttribute(android.R.attr.alertDialogIcon)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int button) {
                                            if (connectionDetector.isConnectingToInternet()) {
                                                InvoicePaymentAddFragment.newInstance(invoiceType, Boolean.TRUE, Boolean.TRUE,
                                                        jobUuid, invoiceUuid, GeneralMethods.round(grandTotal), paidAmount,
                                                        deferredPaymentUuid, descriptionValue.getText().toString().trim(),
                                                        invoiceName)
                                                        .show(getSupportFragmentManager(), "adddialog");
                                            } else {
                                                Toast.makeText(InvoiceAddEditActivity.this,
                                                        getString(R.string.deferredjob_internet_connection),
                                                        Toast.LENGTH_LONG).show();
                                                finish();
                                            }
                                        }
                                    }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int button) {
                                            InvoicePaymentAddFragment.newInstance(invoiceType, Boolean.TRUE, Boolean.FALSE,
                                                    jobUuid, invoiceUuid, GeneralMethods.round(grandTotal), paidAmount,
                                                    deferredPaymentUuid, descriptionValue.getText().toString().trim(),
                                                    invoiceName)
                                                    .show(getSupportFragmentManager(), "adddialog");
                                        }
                                    }).show();
                        } else {
                            InvoicePaymentAddFragment.newInstance(invoiceType, Boolean.TRUE, Boolean.FALSE, jobUuid,
                                    invoiceUuid, GeneralMethods.round(grandTotal), paidAmount, deferredPaymentUuid,
                                    descriptionValue.getText().toString().trim(), invoiceName)
                                    .show(getSupportFragmentManager(), "adddialog");
                        }
                    } else {
                        Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.user_permission_error),
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if (which == 1) {
                    try {
                        if (connectionDetector.isConnectingToInternet()) {
                            isOnline = Boolean.TRUE;
                        } else {
                            isOnline = Boolean.FALSE;
                        }
                        pdfTask = new InvoicePdfTask(InvoiceAddEditActivity.this);
                        // Runs on the thread pool executor rather than the default serial one, so
                        // other AsyncTasks do not hold up the PDF task.
                        pdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        Log.d("InvoiceAddEditActivity", "Error getting on invoice pdf");
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error gettign on quoted amount");
                    }
                } else if (which == 2) {
                    EmailAddEditFragment.newInstance(invoiceType, "InvoiceAddEditActivity",
                            DBHelper.emptyIfNull(contactEmail), Types.CUSTOMERINVOICE.toString(), true,
                            contactUuid, jobUuid, invoiceUuid)
                            .show(getSupportFragmentManager(), "dialog");
                } else if (which == 3) {
                    // Print and post needs the PrintandPost feature. Without it the screen stays
                    // open after a message.
                    if (PermissionsHelper.hasFeature(Constants.FEATURES.get("PrintandPost"))) {
                        String jobViews = JobViews.getJobViews();
                        Query query = GeneralMethods.getDatabase().getExistingView(jobViews).createQuery();
                        query.setKeys(GeneralMethods.getQueryKeys(invoiceUuid, CustomerViews.INVOICE_JOBS));
                        try {
                            QueryEnumerator enumerator = query.run();
                            jobUuids = "";
                            while (enumerator.hasNext()) {
                                // Builds a comma-separated list of job uuids, for example "a,b,c",
                                // with no leading or trailing comma.
                                if (!jobUuids.equals("")) {
                                    jobUuids = jobUuids + ",";
                                }
                                jobUuids = jobUuids + (String) enumerator.next().getDocument().getProperties().get("uuid");
                            }
                        } catch (Exception e) {
                            Log.d("InvoiceAddEditActivity", e.getMessage());
                        }
                        DBHelper.printAndPost(InvoiceAddEditActivity.this, jobUuids, invoiceUuid,
                                Types.CUSTOMERINVOICE.toString());
                        finish();
                    } else {
                        Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.user_permission_error),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (which == 4) {
                    try {
                        // When the screen was opened from a diary event or a signature, closing
                        // returns to the work address tabs with that event.
                        if (!DBHelper.emptyIfNull(intentTab).equals("isFromDiaryEvent")
                                && !DBHelper.emptyIfNull(intentTab).equals("isFromSignature")) {
                            finish();
                            ResourceHelper.finishTransition(InvoiceAddEditActivity.this);
                        } else {
                            Document diaryDocument = App.getDatabase().getDocument(diaryUuid);
                            Event event = DBHelper.getEventFromDocument(InvoiceAddEditActivity.this, diaryDocument);
                            Intent intent = new Intent(InvoiceAddEditActivity.this, WorkAddressTabsActivity.class);
                            intent.putExtra("CalEvent", event);
                            startActivity(intent);
                            ResourceHelper.finishTransition(InvoiceAddEditActivity.this);
                        }
                    } catch (Exception e) {
                    }
                    finish();
                    ResourceHelper.finishTransition(InvoiceAddEditActivity.this);
                    // Only an edited invoice posts the transfer event back to the job invoice
                    // screen.
                    if (isEditMode) {
                        AndroidBusProvider.getInstance().i(new TransferEvent(getString(R.string.job_invoice)));
                    }
                }
            }
        };
        liveQueryListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // The live query may report changes off the main thread, and views may only be
                // touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshBreakdowns();
                    }
                });
            }
        };
        taxItemListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                taxItemName = (String) taxItemsSpinner.getSelectedItem();
                // taxItemUuids must be parallel to the names in the spinner's adapter, so a
                // position picks the matching uuid.
                taxItemUuid = taxItemUuids.get(position);
                recalculateTotals();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // Handles the progress messages of the invoice PDF download
        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                try {
                    switch (message.what) {
                        case 1000: {
                            progressDialog.dismiss();
                            Object obj = message.obj;
                            if (obj != null && obj instanceof String) {
                                // arg1 carries the maximum for the horizontal progress bar, and
                                // later 1002 messages carry the current progress in arg1.
                                int max = message.arg1;
                                String title = getString(R.string.download_files);
                                String text = getString(R.string.download_print);
                                dismissProgressDialog();
                                progressDialog = new ProgressDialog(InvoiceAddEditActivity.this);
                                progressDialog.setTitle(title);
                                progressDialog.setMessage(text);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setProgress(0);
                                progressDialog.setMax(max);
                                // ProgressDialog sends this message when it is cancelled, so
                                // cancelling the dialog runs the 1003 case below.
                                Message cancelMessage = Message.obtain(this, 1003);
                                progressDialog.setCancelMessage(cancelMessage);
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                            }
                            break;
                        }
                        case 1001:
                            dismissProgressDialog();
                            showDownloadMessage(getString(R.string.download_complete));
                            break;
                        case 1002:
                            if (progressDialog != null) {
                                progressDialog.setProgress(message.arg1);
                            }
                            break;
                        case 1003: {
                            // The download runs on its own thread, and interrupting it is how a
                            // cancel reaches it.
                            Thread thread = downloadInvoicePdf;
                            if (thread != null) {
                                thread.interrupt();
                            }
                            dismissProgressDialog();
                            showDownloadMessage(getString(R.string.download_cancell));
                            break;
                        }
                        case 1004: {
                            Object obj = message.obj;
                            if (obj != null && obj instanceof String) {
                                String fileName = (String) obj;
                                // Names longer than 16 characters are cut to their first 15 plus
                                // "...". A 20-character name therefore shows as 18 characters.
                                String shortName = fileName.length() > 16 ? fileName.substring(0, 15) + "..." : fileName;
                                String title = getString(R.string.download_files);
                                String text = getString(R.string.download_description_files) + " " + shortName;
                                dismissProgressDialog();
                                progressDialog = new ProgressDialog(InvoiceAddEditActivity.this);
                                progressDialog.setTitle(title);
                                progressDialog.setMessage(text);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setIndeterminate(true);
                                Message cancelMessage = Message.obtain(this, 1003);
                                progressDialog.setCancelMessage(cancelMessage);
                                progressDialog.show();
                            }
                            break;
                        }
                        case 1005: {
                            Object obj = message.obj;
                            // A 1005 message carries the text to show, and it replaces any open
                            // progress dialog.
                            if (obj != null && obj instanceof String) {
                                String text = (String) obj;
                                dismissProgressDialog();
                                showDownloadMessage(text);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    com.bugsnag.android.e_2.d(e);
                }
            }
        };
    }
}
