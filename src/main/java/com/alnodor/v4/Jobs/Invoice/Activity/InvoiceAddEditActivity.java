package com.alnodor.v4.Jobs.Invoice.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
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
import com.alnodor.v4.Jobs.BasicEstimates.Adapter.BasicEstimatePricingAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.Jobs.Invoice.Adapters.InvoiceTaxrateAdapter;
import com.alnodor.v4.Jobs.Invoice.Model.DownloadInvoicePdf;
import com.alnodor.v4.Jobs.Invoice.Model.DynamicTotaltaxDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import o.a.a.a.d_2;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * The value equals the constant's own name. The field is not final, so reassigning it changes
     * it for every reader.
     */
    public static String CUSTOMERINVOICE_QUOTEDAMOUNT_WARNING = "CUSTOMERINVOICE_QUOTEDAMOUNT_WARNING";
    public static String CUSTOMERINVOICE_DELETED_WARNING = "CUSTOMERINVOICE_DELETED_WARNING";
    @InjectView(R.id.spinnerinvoiceaddressValue)
    Spinner invoiceAddressSpinner;
    String invoiceId;
    String jobId;
    @InjectView(R.id.invoiceaddressLayout)
    LinearLayout invoiceAddressLayout;
    String customerId;
    @InjectView(R.id.usergroupLayout)
    LinearLayout userGroupLayout;
    String customerType;
    String propertyId;
    @InjectView(R.id.invoicenumberLayout)
    LinearLayout invoiceNumberLayout;
    String jobAmount;
    String invoiceNumber;
    String invoiceDate;
    @InjectView(R.id.invoicenumberView)
    TextView invoiceNumberView;
    String quoteAmount;
    String invoiceType;
    @InjectView(R.id.invoicenumberValue)
    EditText invoiceNumberValue;
    private com.android.datetimepicker.date.b datePickerDialog;
    private Document invoiceDocument;
    String invoiceCategory;
    @InjectView(R.id.invoicenohint)
    TextView invoiceNoHint;
    long selectedDateMillis;
    private Document jobDocument;
    String invoiceDescription;
    ArrayList<QueryRow> invoiceRows;
    String nominalCode;
    ArrayList<QueryRow> jobRows;
    String nominalCodeId;
    DownloadInvoicePdf downloadInvoicePdf;
    ArrayList<QueryRow> addressRows;
    Animation flipInAnimation;
    /**
     * The id comes from the appintro library's R class. Library ids are merged into the app's
     * resources, so this resolves only if the invoice layout's button uses that same id.
     */
    @InjectView(com.github.paolorotolo.appintro.R.id.add)
    FloatingActionButton addButton;
    String userGroupId;
    InputStream inputStream;
    ArrayList<QueryRow> userGroupRows;
    Animation flipOutAnimation;
    /**
     * A started LiveQuery keeps re-running as the database changes and reports to its change
     * listeners until stop() is called.
     */
    LiveQuery liveQuery;
    String vatRateId;
    ArrayList<QueryRow> categoryRows;
    String taxProvinceId;
    @InjectView(R.id.breakdown_listview)
    ListView breakdownListView;
    List<BasicEstimatePricingAdapter> pricingAdapters;
    ConnectionDetector connectionDetector;
    ArrayList<QueryRow> settingsRows;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.invoicecategoryLayout)
    LinearLayout invoiceCategoryLayout;
    List<PricingDetails> pricingDetailsList;
    DownloadPdfTask downloadPdfTask;
    ArrayList<String> invoiceAddressNames;
    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;
    @InjectView(R.id.invoiceaddressSpinnerLayout)
    LinearLayout invoiceAddressSpinnerLayout;
    BasicEstimatePricingAdapter pricingAdapter;
    private ProgressDialog progressDialog;
    ArrayList<String> invoiceAddressIds;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.invoiceaddressView)
    TextView invoiceAddressView;
    e.c.a.a.a sharedHelper;
    ArrayList<String> userGroupNames;
    /**
     * RoboGuice injects private fields too, by reflection, so private injected views need no
     * setter.
     */
    @InjectView(R.id.totalpriceView)
    private TextView totalPriceView;
    @InjectView(R.id.invoiceaddressValue)
    TextView invoiceAddressValue;
    /**
     * A TimerTask can be scheduled only once. Scheduling the same instance again throws
     * IllegalStateException, so each run needs a new task.
     */
    TimerTask timerTask;
    ArrayList<String> userGroupIds;
    @InjectView(R.id.totalpricetextView)
    private TextView totalPriceTextView;
    @InjectView(R.id.invoicetypeLayout)
    LinearLayout invoiceTypeLayout;
    ArrayList<String> categoryNames;
    @InjectView(R.id.vatrateView)
    private TextView vatRateView;
    @InjectView(R.id.initialretentionLayout)
    LinearLayout initialRetentionLayout;
    ArrayList<String> categoryIds;
    @InjectView(R.id.grandtotalView)
    private TextView grandTotalView;
    @InjectView(R.id.initialTextview)
    TextView initialTextView;
    ArrayList<String> invoiceTypeNames;
    @InjectView(R.id.subtotalView)
    private TextView subtotalView;
    @InjectView(R.id.initialretentionpriceView)
    TextView initialRetentionPriceView;
    ArrayList<String> invoiceTypeIds;
    @InjectView(R.id.totalvatView)
    private TextView totalVatView;
    @InjectView(R.id.totalpriceLayout)
    LinearLayout totalPriceLayout;
    ArrayList<String> nominalCodeNames;
    @InjectView(R.id.invoicebreakdownView)
    TextView invoiceBreakdownView;
    @InjectView(R.id.breakdownheaderView)
    TextView breakdownHeaderView;
    int selectedAddressPosition;
    ArrayList<String> nominalCodeIds;
    @InjectView(R.id.invoicecategoryView)
    TextView invoiceCategoryView;
    @InjectView(R.id.totalvattextView)
    TextView totalVatTextView;
    ArrayList<String> vatRateNames;
    @InjectView(R.id.breakdownLayout)
    LinearLayout breakdownLayout;
    @InjectView(R.id.subtotalpriceView)
    TextView subtotalPriceView;
    String currencySymbol;
    @InjectView(R.id.subtotalValue)
    private EditText subtotalValue;
    @InjectView(R.id.ciscalculationLayout)
    LinearLayout cisCalculationLayout;
    int selectedUserGroupPosition;
    LoadAddressesTask loadAddressesTask;
    String invoiceAddressId;
    @InjectView(R.id.spinnerVatrateView)
    private Spinner vatRateSpinner;
    @InjectView(R.id.taxprovinceLayout)
    LinearLayout taxProvinceLayout;
    /**
     * Elements are boxed Doubles, so a null element throws NullPointerException when read into a
     * double.
     */
    ArrayList<Double> pricingTotals;
    @InjectView(R.id.vatrateLayout)
    LinearLayout vatRateLayout;
    Query query;
    ArrayList<Double> vatRateValues;
    @InjectView(R.id.spinnertaxprovinceView)
    private Spinner taxProvinceSpinner;
    String deliveryAddressId;
    @InjectView(R.id.totalvatrateLayout)
    LinearLayout totalVatRateLayout;
    ArrayList<String> vatRateIds;
    ArrayList<Double> taxRateValues;
    @InjectView(R.id.totaltaxprovinceLayout)
    LinearLayout totalTaxProvinceLayout;
    String breakdownType;
    @InjectView(R.id.nominalcodeView)
    TextView nominalCodeView;
    ArrayList<String> taxProvinceNames;
    ArrayList<String> taxProvinceIds;
    @InjectView(R.id.spinnertaxitemsValue)
    private Spinner taxItemsSpinner;
    String cisRate;
    @InjectView(R.id.spinnerNominalcodeView)
    Spinner nominalCodeSpinner;
    ArrayList<String> taxItemNames;
    ArrayList<String> taxItemIds;
    @InjectView(R.id.taxitemdescriptionText)
    TextView taxItemDescriptionText;
    String totalPrice;
    @InjectView(R.id.cisLayout)
    LinearLayout cisLayout;
    ArrayList<String> taxItemDescriptions;
    ArrayList<String> cisRateNames;
    @InjectView(R.id.taxprovinceView)
    TextView taxProvinceView;
    String subtotalPrice;
    @InjectView(R.id.cisView)
    TextView cisView;
    ArrayList<String> cisRateIds;
    ArrayList<String> breakdownNames;
    @InjectView(R.id.dynamictotalVatlayout)
    RecyclerView dynamicTotalVatLayout;
    String grandTotal;
    @InjectView(R.id.spinnerCISView)
    Spinner cisSpinner;
    ArrayList<String> breakdownIds;
    ArrayList<String> pricingIds;
    ArrayList<DynamicTotaltaxDetails> dynamicTotalTaxDetails;
    String totalVat;
    @InjectView(R.id.totalcisView)
    TextView totalCisView;
    ArrayList<String> pricingDescriptions;
    ArrayList<String> deliveryAddressNames;
    /**
     * Keys are boxed Doubles, matched by exact bit value. A rate of 20.0 and one computed as
     * 20.000000000000004 land in separate entries, and 0.0 and -0.0 are separate keys too.
     */
    HashMap<Double, DynamicTotaltaxDetails> totalTaxDetailsByRate;
    String retentionAmountText;
    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;
    ArrayList<Double> quantities;
    ArrayList<String> deliveryAddressIds;
    InvoiceTaxrateAdapter invoiceTaxrateAdapter;
    d_2 primaryPopup;
    String initialAmountText;
    @InjectView(R.id.spinnerusergroupValue)
    Spinner userGroupSpinner;
    ArrayList<Double> amounts;
    ArrayList<String> estimateIds;
    d_2 secondaryPopup;
    String jobDescription;
    @InjectView(R.id.spinner_invoicebreakdown)
    private Spinner invoiceBreakdownSpinner;
    ArrayList<Double> unitCosts;
    ArrayList<String> jobIds;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    String jobNotes;
    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;
    @InjectView(R.id.invoiceno)
    EditText invoiceNo;
    String feedbackText;
    @InjectView(R.id.fromestimatejobView)
    TextView fromEstimateJobView;
    @InjectView(R.id.invoiceordernoView)
    private TextView invoiceOrderNoView;
    String estimateId;
    @InjectView(R.id.initial_amount_warning)
    TextView initialAmountWarning;
    String serviceJobId;
    @InjectView(R.id.moredetailsValue)
    EditText moreDetailsValue;
    String eventId;
    @InjectView(R.id.retention_amount_warning)
    TextView retentionAmountWarning;
    String invoiceUuid;
    @InjectView(R.id.spinnerinvoicecategoryValue)
    Spinner invoiceCategorySpinner;
    String jobUuid;
    @InjectView(R.id.servicejobeventcountView)
    TextView serviceJobEventCountView;
    String invoiceStatus;
    @InjectView(R.id.spinnerDateText)
    TextView dateText;
    String paymentTerms;
    @InjectView(R.id.spinnerinvoicetypeValue)
    Spinner invoiceTypeSpinner;
    /**
     * A HashMap gives no iteration order, unlike the two LinkedHashMaps below.
     */
    HashMap<Integer, Object> itemsByPosition;
    @InjectView(R.id.invoicedateView)
    TextView invoiceDateView;
    String orderNumber;
    ArrayAdapter<String> invoiceAddressAdapter;
    @InjectView(R.id.dateLayout)
    LinearLayout dateLayout;
    String customerName;
    ArrayAdapter<String> userGroupAdapter;
    @InjectView(R.id.spinnerDateIcon)
    IconTextView dateIcon;
    String customerAddress;
    ArrayAdapter<String> categoryAdapter;
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    String settingsId;
    ArrayAdapter<String> invoiceTypeAdapter;
    @InjectView(R.id.copyfromjobButton)
    TextView copyFromJobButton;
    String taxLabel;
    /**
     * Money here is held in binary double, so sums carry representation error. For example, 0.1 +
     * 0.2 gives 0.30000000000000004, and exact equality checks on totals can fail.
     */
    double sumBeforeVat;
    @InjectView(R.id.copyfromjobnotesButton)
    TextView copyFromJobNotesButton;
    String vatLabel;
    double sumAfterVat;
    @InjectView(R.id.copyfromfeedbackButton)
    TextView copyFromFeedbackButton;
    String categoryId;
    String organisationId;
    /**
     * These are raw resource ids, not R constants. They only resolve while the generated ids keep
     * these exact values, and a rebuild that renumbers resources will not update them.
     */
    @InjectView(2131298721)
    ProgressWheel progressWheel;
    String invoiceTypeId;
    String breakdownId;
    /**
     * This is also a raw resource id and has the same rule as the progress wheel above: it must
     * equal the generated id of the intended view.
     */
    @InjectView(2131298719)
    LinearLayout progressLayout;
    String dueDate;
    String createdDate;
    /**
     * The label defaults to "Partial" and is used until reassigned.
     */
    String partialLabel = "Partial";
    String selectedTaxItem = "";
    /**
     * These flags are Boolean wrappers with no initial value, so they are null until assigned.
     * Testing one directly in an if unboxes it and throws NullPointerException while it is still
     * null.
     */
    Boolean isFirstLoad;
    Boolean isNetworkAvailable;
    int selectedCategoryPosition;
    int selectedInvoiceTypePosition;
    int selectedNominalCodePosition;
    int selectedVatRatePosition;
    int selectedCisPosition;
    /**
     * These totals are doubles and have the same rounding behaviour as the sums above.
     */
    double subtotal;
    double totalVatAmount;
    double grandTotalAmount;
    double cisAmount;
    double retentionAmount;
    boolean isEditMode;
    boolean isLoaded;
    double initialAmount;
    double labourTotal;
    double materialTotal;
    double partsTotal;
    double travelTotal;
    double discountAmount;
    double depositAmount;
    double quotedAmount;
    double invoicedAmount;
    double remainingAmount;
    String modifiedDate;
    /**
     * This is a long, so it starts at 0 and any real clock reading in milliseconds is larger.
     */
    private long lastClickTime;
    boolean isFromEstimate;
    boolean isCisEnabled;
    boolean isRetentionEnabled;
    int selectedBreakdownPosition;
    int selectedTaxProvincePosition;
    int invoiceCount;
    int pricingCount;
    /**
     * This is also a Boolean wrapper that starts null, so unboxing it before assignment throws.
     */
    Boolean isInvoiceLocked;
    String dateFormat;
    boolean isTaxProvinceEnabled;
    boolean isVatRegistered;
    boolean isDateChanged;
    String[] breakdownOptions;
    String invoiceTitle;
    ArrayList selectedItems;
    /**
     * A LinkedHashMap iterates in insertion order, so walking it yields entries in the order they
     * were put, not sorted by position.
     */
    LinkedHashMap<Integer, Object> pricingItemsByPosition;
    /**
     * This map also keeps insertion order, like the pricing map above.
     */
    LinkedHashMap<Integer, Object> taxItemsByPosition;
    String pickupAddress;
    String dropoffAddress;
    String invoiceNote;
    boolean isBillInvoice;
    boolean isSaving;
    boolean isPdfDownloading;
    String userId;
    boolean isBreakdownEnabled;
    int requestCode;
    /**
     * A java.util.Timer runs its tasks on its own background thread. Once cancelled it cannot
     * schedule again, so a new Timer is needed.
     */
    Timer timer;
    int taxItemCount;
    int retryCount;
    int currentPage;
    /**
     * These four flags are Boolean wrappers as well and are null until set. Use
     * Boolean.TRUE.equals(...) or assign them first before unboxing.
     */
    Boolean isPricingLoaded;
    Boolean isTaxLoaded;
    Boolean isPricingChanged;
    Boolean isTaxChanged;
    double taxAmount;
    Map<String, Object> invoiceData;
    Map<String, Object> pricingData;
    HashMap<String, String> settingsMap;
    /**
     * This is an int, so it starts at 0 until set.
     */
    int decimalPlaces;
    TextWatcher subtotalWatcher;
    TextWatcher invoiceNumberWatcher;
    AdapterView.OnItemClickListener breakdownItemClickListener;
    AdapterView.OnItemSelectedListener invoiceAddressSelectedListener;
    AdapterView.OnItemSelectedListener userGroupSelectedListener;
    AdapterView.OnItemSelectedListener categorySelectedListener;
    AdapterView.OnItemSelectedListener invoiceTypeSelectedListener;
    AdapterView.OnItemSelectedListener nominalCodeSelectedListener;
    AdapterView.OnItemSelectedListener vatRateSelectedListener;
    AdapterView.OnItemSelectedListener cisSelectedListener;
    AdapterView.OnItemSelectedListener breakdownSelectedListener;
    View.OnClickListener clickListener;
    d_2.c_2 primaryPopupListener;
    d_2.c_2 secondaryPopupListener;
    /**
     * This listener receives the LiveQuery's updated results. It fires each time the query
     * re-runs, not just once.
     */
    LiveQuery.ChangeListener liveQueryChangeListener;
    AdapterView.OnItemSelectedListener taxProvinceSelectedListener;
    /**
     * This field has no initial value and stays null until assigned.
     */
    public Handler handler;
}
