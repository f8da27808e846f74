package com.alnodor.v4.Jobs.Invoice.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.BasicEstimates.Adapter.BasicEstimatePricingAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.Jobs.OttoEvents.SumUpTransactionEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Query;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements
        LoaderManager.LoaderCallbacks<Query> {

    public static String deletedWarningTag = "CUSTOMERINVOICE_DELETED_WARNING";
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(R.id.progresslayout)
    LinearLayout progressLayout;
    @InjectView(R.id.progressWheel)
    ProgressWheel progressWheel;
    @InjectView(R.id.subtotalView)
    private TextView subtotalView;
    String countryCode;
    @InjectView(R.id.taxprovinceView)
    TextView taxProvinceView;
    @InjectView(R.id.taxprovinceLayout)
    LinearLayout taxProvinceLayout;
    @InjectView(R.id.cisLayout)
    LinearLayout cisLayout;
    @InjectView(R.id.cisView)
    TextView cisView;
    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.copyfromjobButton)
    TextView copyFromJobButton;
    @InjectView(R.id.copyfromjobnotesButton)
    TextView copyFromJobNotesButton;
    @InjectView(R.id.copyfromfeedbackButton)
    TextView copyFromFeedbackButton;
    @InjectView(R.id.breakdownheaderView)
    TextView breakdownHeaderView;
    @InjectView(R.id.totalvatrateLayout)
    LinearLayout totalVatRateLayout;
    @InjectView(R.id.totaltaxprovinceLayout)
    LinearLayout totalTaxProvinceLayout;
    @InjectView(R.id.taxitemdescriptionText)
    TextView taxItemDescriptionText;
    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;
    @InjectView(R.id.spinnerinvoicetypeValue)
    Spinner invoiceTypeSpinner;
    @InjectView(R.id.spinnerDateText)
    TextView spinnerDateText;
    @InjectView(R.id.spinner_invoicebreakdown)
    private Spinner breakdownSpinner;
    @InjectView(com.github.paolorotolo.appintro.R.id.add)
    FloatingActionButton addFab;
    @InjectView(R.id.dateLayout)
    LinearLayout dateLayout;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    @InjectView(R.id.totalpriceLayout)
    LinearLayout totalPriceLayout;
    boolean cisEnabled;
    @InjectView(R.id.invoiceaddressView)
    TextView invoiceAddressView;
    @InjectView(R.id.invoicenumberView)
    TextView invoiceNumberView;
    @InjectView(R.id.invoicedateView)
    TextView invoiceDateView;
    @InjectView(R.id.invoicebreakdownView)
    TextView invoiceBreakdownView;
    @InjectView(2131297305)
    private TextView titleView;
    String depositInvoiceUuid;
    List<PricingDetails> pricingDetails;
    List<BasicEstimatePricingAdapter> pricingAdapters;
    BasicEstimatePricingAdapter pricingAdapter;
    @InjectView(R.id.breakdown_listview)
    ListView breakdownListView;
    int breakdownType;
    ArrayList<String> categoryNames;
    ArrayList<String> itemTypes;
    ArrayList<String> categoryValues;
    String headerText;
    e.c.a.a.a breakdownAdapter;
    ConnectionDetector connectionDetector;
    long dateMillis;
    @InjectView(R.id.spinnerDateIcon)
    IconTextView dateIcon;
    double subtotal;
    String dateText2;
    String currencySymbol;
    String jobUuid;
    String invoiceUuid2;
    String propertyUuid;
    @InjectView(R.id.vatrateLayout)
    LinearLayout vatRateLayout;
    @InjectView(R.id.invoicecategoryView)
    TextView invoiceCategoryView;
    String diaryUuid;
    @InjectView(R.id.subtotalValue)
    private EditText subtotalValue;
    @InjectView(R.id.totalpricetextView)
    private TextView totalPriceView2;
    double grandTotalAmount;
    @InjectView(R.id.vatrateView)
    private TextView vatRateView;
    @InjectView(R.id.dynamictotalVatlayout)
    RecyclerView dynamicTotalVatLayout;
    @InjectView(R.id.amountValue)
    EditText amountEdit;
    ArrayAdapter<String> addressAdapter;
    String descriptionText;
    String notesText;
    @InjectView(R.id.nominalcodeView)
    TextView nominalCodeView;
    String invoiceType = "Partial";
    String clientId;
    @InjectView(R.id.spinnerCISView)
    Spinner cisSpinner;
    AdapterView.OnItemClickListener breakdownItemClickListener;
    AdapterView.OnItemSelectedListener spinnerSelectedListener;

    // Handle activity result
    // A result code of 1 marks the transaction as successful
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 counts; RESULT_OK (-1), RESULT_CANCELED (0) and any other code
        // post a failed event, whatever the request code.
        if (resultCode == 1) {
            AndroidBusProvider.getInstance().post(new SumUpTransactionEvent(true));
        } else {

            AndroidBusProvider.getInstance().post(new SumUpTransactionEvent(false));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the invoice is not editable; the warning dialog is shown in its
        // place.
        if (!isEditable()) {
            CustomersDialogFragment DialogFragment = CustomersDialogFragment.newInstance(
                    invoiceUuid2, getString(R.string.invoice_delete_warning), deletedWarningTag, "Invoiced");
            DialogFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flipper page before the rest of setup so the same page is shown after
        // recreation.
        if (savedInstanceState != null) {
            int i = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(i);
        }
        connectionDetector = new ConnectionDetector(this);
        if (getIntent() != null) {
            Intent intent = getIntent();
            jobUuid = intent.getStringExtra("job_uuid");
            cisEnabled2 = intent.getBooleanExtra("Invoiced", false);
            invoiceUuid2 = intent.getStringExtra("invoice_uuid");
            // getStringExtra gives null for a missing key, so the "Partial" default is replaced
            // whenever an intent is present.
            invoiceType = intent.getStringExtra("invoice_type");
            depositInvoiceUuid = intent.getStringExtra("Initial");
            headerText = intent.getStringExtra("Retention");
            diaryUuid = intent.getStringExtra("diary_uuid");
            pendingTypeText = intent.getStringExtra("isFromScreen");
            invoiceTypeSpinnerMode = intent.getIntExtra("preFinal", 0);
        }
        // Any non-empty status sets cisEnabled, which later skips the default date and enables the
        // tax-item check.
        if (!DBHelper.getInvoiceStatus(invoiceUuid2).equals("")) {
            cisEnabled = true;
        }
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim
                .slide_out_right);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        currencySymbol = GeneralMethods.getPreferenceString(this, "currencychar");
        Map<String, Object> invoiceData = GeneralMethods.getDocumentUserProperties(invoiceUuid2);
        if (addressType == 2) {
            propertyUuid = (String) invoiceData.get("property_uuid");
            Map<String, Object> propertyData = GeneralMethods.getDocumentUserProperties(propertyUuid);
            // A property without this key leaves stateProvinceUuid unchanged.
            if (propertyData.containsKey("settings_stateprovinceuuid")) {
                stateProvinceUuid = (String) propertyData.get("settings_stateprovinceuuid");
            }
        }
        clientId = GeneralMethods.getPreferenceString(this, "clientId");
        boolean taxEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX
                .toString()));
        boolean isTaxSetUp = DBHelper.isTaxSetup();
        addressType = GeneralMethods.toInt(DBHelper.getSettingValue(Types
                .DEFAULTTAXPROVINCE.toString()));
        lastPage = GeneralMethods.toInt(DBHelper.getSettingValue(Types
                .TAXBREAKDOWN.toString()));
        if (cisEnabled) {
            pendingItems = DBHelper.hasTaxItem(invoiceUuid2);
        }
        // Tax rows appear for a new invoice when tax is set up, or for an existing invoice that
        // already holds a tax item.
        if ((!cisEnabled && isTaxSetUp) || pendingItems) {
            cisEnabled3 = true;
            // A truthy SETUPTAX setting or an existing tax item switches to the per-province
            // layout; otherwise the single VAT rate total is shown.
            if (taxEnabled || pendingItems) {

                if (lastPage == 2) {
                    dynamicTotalVatLayout.setVisibility(View.VISIBLE);
                }
                taxProvinceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                totalVatRateLayout.setVisibility(View.GONE);
                totalTaxProvinceLayout.setVisibility(View.VISIBLE);
                pendingNote = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                taxItemDescriptionText.setText(pendingNote);
                taxItemDescriptionText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                // The label is the total price text followed directly by "(exc " and the tax
                // label, e.g. a label of "Tax" gives "...(exc Tax)" with no space before the
                // bracket.
                totalPriceView2.setText(getString(R.string.total_price) + "(exc " + pendingNote
                        + ")");
                cisFlag = true;
            } else {
                totalVatRateLayout.setVisibility(View.VISIBLE);
                totalTaxProvinceLayout.setVisibility(View.GONE);
            }
        } else {
            vatRateLayout.setVisibility(View.GONE);
            totalVatRateLayout.setVisibility(View.GONE);
            totalPriceLayout.setVisibility(View.GONE);
            totalTaxProvinceLayout.setVisibility(View.GONE);
            dynamicTotalVatLayout.setVisibility(View.GONE);
        }
        countryCode = GeneralMethods.getPreferenceString(this, App.countryCodeKey);
        // equalsIgnoreCase hides the province row for "gb" as well as "GB".
        if (countryCode.equalsIgnoreCase("GB")) {
            taxProvinceLayout.setVisibility(View.GONE);
        }
        toolbarTitle.setText(getString(R.string.invoice));
        // Any exception from here on is only logged, so every remaining step, including the loader
        // start and bus registration, is skipped and the progress wheel stays up.
        try {
            scrollView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.VISIBLE);
            // The asterisk is preceded by a non-breaking space so it cannot wrap away from its
            // label.
            titleView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            invoiceDateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            invoiceCategoryView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            invoiceBreakdownView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            subtotalView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            cisView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            vatRateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            nominalCodeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            invoiceNumberView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            invoiceAddressView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            toolbarBack.setOnClickListener(clickListener);
            toolbarNext.setOnClickListener(clickListener);
            copyFromJobButton.setOnClickListener(clickListener);
            copyFromJobNotesButton.setOnClickListener(clickListener);
            copyFromFeedbackButton.setOnClickListener(clickListener);
            addFab.setOnClickListener(clickListener);
            subtotalValue.addTextChangedListener(amountWatcher);
            amountEdit.addTextChangedListener(amountTextWatcher);
            // Each of the three date views gets its own listener instance, so any of them opens
            // the picker.
            dateLayout.setOnClickListener(new DatePickerClickListener());
            spinnerDateText.setOnClickListener(new DatePickerClickListener());
            dateIcon.setOnClickListener(new DatePickerClickListener());
            Date date = new Date();
            DateTime fullDate = new DateTime(date);
            dateMillis = fullDate.getMillis();
            // Only new invoices get today's date prefilled; the pattern gives weekday, two-digit
            // day, short month and four-digit year.
            if (!cisEnabled) {
                dateText2 = new DateTime(dateMillis).toString("EEE dd MMM yyyy");
                spinnerDateText.setText(dateText2);
            }
            ArrayAdapter<String> invoiceTypeAdapter = new ArrayAdapter<>(this,
                    R.layout.simple_spinner_dropdown_item, invoiceTypeOptions);
            invoiceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            invoiceTypeSpinner.setAdapter(invoiceTypeAdapter);
            invoiceTypeSpinner.setOnItemSelectedListener(addressSelectedListener);
            // getPosition matches with equals, so invoiceType must exactly equal one of
            // invoiceTypeOptions.
            int position = invoiceTypeAdapter.getPosition(invoiceType);
            invoiceTypeSpinner.setSelection(position);
            int CISPercentage = DBHelper.getCISPercentageValue();
            // The CIS row appears only for a non-zero percentage and starts on position 1, the
            // "No" entry.
            if (CISPercentage != 0) {
                String[] items = new String[]{getString(R.string.yes), getString(R.string.no)};
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                        R.layout.simple_spinner_dropdown_item, items);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                cisSpinner.setAdapter(dataAdapter);
                cisSpinner.setSelection(1);
                cisLayout.setVisibility(View.VISIBLE);
                cisSpinner.setOnItemSelectedListener(breakdownSelectedListener);
                // Without the tax layout the total row was hidden above, so it is shown again here
                // for the CIS total.
                if (!cisEnabled3) {
                    totalPriceLayout.setVisibility(View.VISIBLE);
                    totalPriceView2.setText(getString(R.string.total_price));
                }
            } else {
                totalCisLayout.setVisibility(View.GONE);
                cisLayout.setVisibility(View.GONE);
            }
            // The order must match breakdownType: a value n selects position n - 1, so 4 is the
            // full breakdown by category that loadBreakdown checks for.
            String[] invoiceOptions = new String[]{getString(R.string.no_breakdown), getString
                    (R.string.breakdown_bycategory), getString(R.string.fullbreakdown), getString
                    (R.string.fullbreakdown_bycategory)};
            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    R.layout.simple_spinner_dropdown_item, invoiceOptions);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            breakdownSpinner.setAdapter(dataAdapter);
            breakdownSpinner.setOnItemSelectedListener(categorySelectedListener);
            breakdownSpinner.setSelection(breakdownType - 1);
            pricingDetails = new ArrayList<>();
            // The list starts empty, so the adapter is created with a count of 0.
            pricingAdapter = new BasicEstimatePricingAdapter(this, pricingDetails, pricingDetails.size(), currencySymbol);
            breakdownListView.setAdapter(pricingAdapter);
            // forceLoad makes loader 0 run now instead of waiting on onStartLoading.
            LoaderManager.getInstance(this).initLoader(0, null, this).forceLoad();
            // Registered last, so a failure earlier in setup leaves this activity off the bus.
            AndroidBusProvider.getInstance().register(this);
        } catch (Exception e) {
            Log.e("InvoiceAddEditActivity", "Error Getting oncreate method", e);
        }
    }

    /**
     * Logs a "new_record" invoicing event tagged with the client and user ids held in preferences.
     */
    void logInvoicingEvent() {
        App application = (App) getApplication();
        FirebaseAnalytics mFirebaseAnalytics = application.getDefaultTracker();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "invoicing");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "new_record");
        bundle.putString("client_id", GeneralMethods.getPreferenceString(this, "clientId"));
        bundle.putString("user_id", GeneralMethods.getPreferenceString(this, "userId"));
        mFirebaseAnalytics.logEvent("invoicing", bundle);
    }

    /**
     * Clears the subtotal and running totals, then rebuilds the breakdown list from the current
     * category adapters.
     */
    void loadBreakdown() {
        // setText fires amountWatcher while subtotal and grandTotalAmount still hold their old
        // values; they are zeroed only afterwards.
        subtotalValue.setHint("0");
        subtotalValue.setText("");
        grandTotalAmount = 0;
        subtotal = 0;
        try {
            loadCategories();
            breakdownListView.setVisibility(View.VISIBLE);
            breakdownHeaderView.setVisibility(View.VISIBLE);
            breakdownAdapter = new e.c.a.a.a();
            // itemTypes is read with the same index as pricingAdapters, so loadCategories must
            // fill both lists in step.
            for (int i = 0; i < pricingAdapters.size(); i++) {
                // Full breakdown by category shows a header above each non-empty category
                if (breakdownType == 4 && pricingAdapters.get(i).getCount() != 0) {
                    // The header is added before its adapter so it sits above that category's
                    // rows.
                    breakdownAdapter.b(breakdownLabel(itemTypes.get(i)));
                }
                breakdownAdapter.a(pricingAdapters.get(i));

            }
            breakdownListView.setAdapter(breakdownAdapter);
            // CHOICE_MODE_MULTIPLE keeps several breakdown rows checked at once.
            breakdownListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            breakdownListView.setEnabled(true);
            breakdownListView.setOnItemClickListener(breakdownItemClickListener);
            // Called after the new adapter is set so the height is taken from the rebuilt rows.
            GeneralMethods.setListViewHeightBasedOnChildren(breakdownListView);
        } catch (Exception e) {
            Log.d("InvoiceAddEditActivity", "Error getting on select breakdown by category " +
                    "option");
        }
    }

}
