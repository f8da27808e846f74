package com.alnodor.v4.Jobs.Invoice.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.BasicEstimates.Adapter.BasicEstimatePricingAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.Jobs.Invoice.Adapters.InvoiceTaxrateAdapter;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceBreakdownAddEditFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceBreakdwonDetailsFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoicePaymentAddFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.ServiceJobFinalInvoiceViewFragment;
import com.alnodor.v4.Jobs.Invoice.Model.DownloadInvoicePdf;
import com.alnodor.v4.Jobs.Invoice.Model.DynamicTotaltaxDetails;
import com.alnodor.v4.Jobs.Invoice.Model.InvoiceHelper;
import com.alnodor.v4.Jobs.OttoEvents.PricingListChangedEvent;
import com.alnodor.v4.Jobs.OttoEvents.SumUpTransactionEvent;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.android.datetimepicker.date.DatePickerDialog;
import com.commonsware.cwac.merge.MergeAdapter;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.UnresolvedAddressException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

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
    int invoiceId;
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
	/**
	 * "Final" switches on deposit and retention display and the loading of accepted estimates. Any
	 * other value leaves both off.
	 */
	String invoiceType = "Partial";
    @InjectView(R.id.invoicenumberValue)
    EditText invoiceNumberValue;
    private DatePickerDialog datePickerDialog;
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
    MergeAdapter sharedHelper;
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
    int breakdownType;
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
    double grandTotal;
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
    CustomListDialog primaryPopup;
    String initialAmountText;

    //Userspinner
    @InjectView(R.id.spinnerusergroupValue)
    Spinner userGroupSpinner;
    ArrayList<Double> amounts;
    ArrayList<String> estimateIds;
    CustomListDialog secondaryPopup;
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
    String estimateId;//Warning views
    @InjectView(R.id.initial_amount_warning)
    TextView initialAmountWarning;
    String serviceJobId;
    @InjectView(R.id.moredetailsValue)
    EditText moreDetailsValue;
    String eventId;
    @InjectView(R.id.retention_amount_warning)
    TextView retentionAmountWarning;
    @InjectView(R.id.spinnerinvoicecategoryValue)
    Spinner invoiceCategorySpinner;
    String jobUuid;
    @InjectView(R.id.servicejobeventcountView)
    TextView serviceJobEventCountView;
    String dateText;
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
    @InjectView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    String invoiceTypeId;
    String breakdownId;
    /**
     * This is also a raw resource id and has the same rule as the progress wheel above: it must
     * equal the generated id of the intended view.
     */
    @InjectView(R.id.progress_linear)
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
    double shownGrandTotal;
    double retentionAmount;
    boolean isLoaded;
    double initialAmount;
    double labourTotal;
    double materialTotal;
    double partsTotal;
    double travelTotal;
    double discountAmount;
    double depositAmount;
    String quotedAmount;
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
    CustomListDialog.ListClickListener primaryPopupListener;
    CustomListDialog.ListClickListener secondaryPopupListener;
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
    String estimateUuid;
    String parentItemUuid;
    String invoiceAddressDocId;
    String deferredPaymentUuid;
    @InjectView(R.id.invoicenumberValue)
    EditText invoicenumberValue;
    @InjectView(R.id.invoicenohint)
    TextView invoicenohint;
    private Document secondDocument;
    String diaryUuid;
    ArrayList<QueryRow> rowList;
    String contactEmail;
    ArrayList<QueryRow> nominalCodeRows;
    ArrayList<QueryRow> estimateRows;
    ArrayList<QueryRow> linkedRows;
    ArrayList<QueryRow> extraRows;
    InvoicePdfTask pdfTask;
    ArrayList<String> nameList;
    ArrayList<String> valueList;
    ArrayList<String> optionList;
    ArrayList<String> labelList;
    /**
     * Offset by one from the address spinner, whose position 0 is the placeholder.
     */
    ArrayList<String> addressUuids;
    /**
     * Non-zero when the invoice is raised from an estimate. It decides whether the estimate quote
     * is shown and whether loaded values are kept.
     */
    int fromEstimateCount;
    ArrayList<String> entryList;
    ArrayList<String> estimateUuids = new ArrayList<>();
    @InjectView(R.id.spinnerVatrateView)
    private Spinner spinnerVatrateView;
    /**
     * The item lists below are parallel, one entry per estimate price record, and are read
     * together by index when items are copied.
     */
    ArrayList<Double> itemQuantities;
    ArrayList<Double> itemAmounts;
    String selectedCategoryUuid;
    ArrayList<Double> itemVatRates;
    ArrayList<String> breakdownCategories;
    ArrayList<String> itemUuids;
    ArrayList<String> itemDescriptionUuids;
    ArrayList<String> cisOptions;
    ArrayList<String> itemDescriptions;
    String nominalCodeUuid;
    ArrayList<String> itemTaxItemUuids;
    /**
     * taxProvinceUuids and the province names the spinner shows (stateProvinceNames, or
     * taxProvinceNames after an address change) are parallel by spinner position, and position 0
     * stands for the settings' tax items.
     */
    ArrayList<String> taxProvinceUuids;
    String jobStatus;
    String contactUuid;
    ArrayList<Double> rateValues;
    CustomListDialog optionsDialog;
    String referenceText;
    ArrayList<String> taxItemUuids;
    String invoiceDocType;
    @InjectView(R.id.spinner_invoicebreakdown)
    private Spinner breakdownSpinner;
    @InjectView(R.id.description)
    EditText descriptionValue;
    Boolean isBackNavigation, useTaxProvince, jobNotesCopied, feedbackCopied, isFromJobInvoice, hasFeedback;
    int previousBreakdownType, estimateBreakdownType, itemIndex, selectedItemIndex, breakdownItemCount, invoiceNumberType,
            futureEventCount, saveOption, pendingCount, taxMode, startPosition, lastSelection, taxBreakdown;
    double netTotal, vatTotal, interimPayment, interimVatTotal, invoiceTotal, retentionTotal, taxTotal, selectedVatRate,
            cisDeduction, retentionDeduction, paidAmount;
    boolean itemsCreated, isInitialSelection, isServiceJob, diaryCompleted, invoiceCompleted, cisSelected, paymentChecked,
            hasStoredCard, pdfRequested;
    String taxTotalLabel, intentTab, feedbackNotes, stateProvinceName, invoiceName, selectedEstimateUuid, selectedNominalCode,
            selectedTaxItemUuid, taxItemName;
    ArrayList<String> pendingUuids;
    LinkedHashMap<String, String> categoryMap, descriptionMap;
    HashMap<String, String> categoryLookup, addressLookup, addressDocIds;
    TextWatcher descriptionWatcher;
    AdapterView.OnItemSelectedListener breakdownTypeListener, cisListener, estimateListener, linkedListener, vatRateListener, taxItemListener;
    CustomListDialog.ListClickListener saveOptionsListener, afterSaveOptionsListener;
    public Handler downloadHandler;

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
                        refreshTotals();
                    } else {
                        subtotal = 0.0;
                        refreshTotals();
                    }
                } catch (Exception e) {
                    subtotal = 0.0;
                    refreshTotals();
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
                    if (PermissionsHelper.canUpdate(InvoiceAddEditActivity.this, Types.CUSTOMERINVOICE.toString())) {
                        InvoiceBreakdownAddEditFragment.newInstanceWithDetails(isEditMode, isFromJobInvoice, breakdownCategories, jobUuid, invoiceUuid,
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
                            updateInvoiceDocument(invoiceCompleted);
                        }
                        loadBreakdownItems(invoiceUuid);
                    }
                    refreshTotals();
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
                                if (DBHelper.nullToEmpty(estimateUuid).equals("")) {
                                    if (estimateUuids == null || estimateUuids.size() == 0) {
                                        break keepValues;
                                    }
                                }
                                if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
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
                                updateInvoiceDocument(invoiceCompleted);
                            }
                            loadBreakdownItems(invoiceUuid);
                        }
                        addButton.setVisibility(View.VISIBLE);
                        refreshBreakdownList();
                        // In edit mode with an unchanged type, the layout prepared when the
                        // invoice loaded is left as it is.
                        if (!isEditMode || previousBreakdownType != breakdownType) {
                            selectBreakdown(2);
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
                                updateInvoiceDocument(invoiceCompleted);
                            }
                            loadBreakdownItems(invoiceUuid);
                        }
                        refreshBreakdownList();
                        if (!isEditMode || previousBreakdownType != breakdownType) {
                            selectBreakdown(3);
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
                                updateInvoiceDocument(invoiceCompleted);
                            }
                            loadBreakdownItems(invoiceUuid);
                        }
                        refreshBreakdownList();
                        if (!isEditMode || previousBreakdownType != breakdownType) {
                            selectBreakdown(4);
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
                        taxItems = DBHelper.getTaxItemOptions(InvoiceAddEditActivity.this, provinceUuid);
                    } else {
                        taxItems = null;
                    }
                } else {
                    taxItems = DBHelper.getLookupList(InvoiceAddEditActivity.this, Types.SETTINGTAXITEMS.toString());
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
                    if (DBHelper.nullToEmpty(selectedTaxItemUuid).equals("")) {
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
                    if (DBHelper.nullToEmpty(selectedTaxItemUuid).equals("")) {
                        selectedTaxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                    }
                    if (!DBHelper.nullToEmpty(selectedTaxItemUuid).equals("")) {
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
                    Map<String, Double> interimTotals = DBHelper.getInterimAndVatTotals(jobUuid, useTaxProvince);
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
                                + String.valueOf(GeneralMethods.roundTo2dp(interimPayment)));
                    }
                    updateDepositDisplay();
                    if (fromEstimateCount != 0) {
                        refreshTotals();
                        fromEstimateJobView.setVisibility(View.VISIBLE);
                        fromEstimateJobView.setText(getString(R.string.from_estimate_job_quoted)
                                + " " + currencySymbol + " " + quotedAmount + " )");
                    }
                    loadOptions:
                    {
                        // Estimate options are loaded only when an estimate uuid or a list of
                        // estimate uuids exists. The single estimateUuid is appended to the list
                        // once (the listener runs on every Final selection: a uuid listed twice
                        // would list its options twice), and the query is keyed on that list.
                        if (DBHelper.nullToEmpty(estimateUuid).equals("")) {
                            if (estimateUuids == null || estimateUuids.size() == 0) {
                                break loadOptions;
                            }
                        }
                        if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                            String estimateOptionsUUIDView = CustomerViews.getEstimateOptionsUUIDView();
                            Query query = GeneralMethods.getDatabase().getExistingView(estimateOptionsUUIDView)
                                    .createQuery();
                            if (!DBHelper.nullToEmpty(estimateUuid).equalsIgnoreCase("") && !estimateUuids.contains(estimateUuid)) {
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
                    if (diaryCount > 1) {
                        serviceJobEventCountView.setVisibility(View.VISIBLE);
                        serviceJobEventCountView.setText("There are " + diaryCount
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
                    fromEstimateJobView.setVisibility(View.GONE);
                    serviceJobEventCountView.setVisibility(View.GONE);
                    initialRetentionLayout.setVisibility(View.GONE);
                    initialAmountWarning.setVisibility(View.GONE);
                    retentionAmountWarning.setVisibility(View.GONE);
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
                refreshTotals();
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
                    // invoiceAddressUuids.
                    if (position == 0) {
                        invoiceAddressUuid = "";
                    } else {
                        invoiceAddressUuid = invoiceAddressUuids.get(position - 1);
                        invoiceAddressDocId = addressJobUuids.get(invoiceAddressUuid);
                        // Only tax mode 3 with provinces reloads the province list from the
                        // address's state or province. Key 1 holds the names and key 2 the uuids.
                        if (taxMode == 3 && useTaxProvince) {
                            Map<String, Object> addressProperties = GeneralMethods.getDocumentProperties(invoiceAddressDocId);
                            try {
                                if (addressProperties.containsKey("settings_stateprovinceuuid")) {
                                    stateProvinceUuid = (String) addressProperties.get("settings_stateprovinceuuid");
                                }
                                HashMap<Integer, Object> provinces = DBHelper.buildTaxItemOptions(false, stateProvinceUuid);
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
                // Position 0 is the placeholder, so position - 1 indexes userGroupRows.
                if (position != 0) {
                    Map<String, Object> properties = userGroupRows.get(position - 1).getDocument().getProperties();
                    userGroupUuid = (String) properties.get("uuid");
                } else {
                    userGroupUuid = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        linkedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so position - 1 indexes categoryRows.
                if (position != 0) {
                    Map<String, Object> properties = categoryRows.get(position - 1).getDocument().getProperties();
                    selectedCategoryUuid = (String) properties.get("uuid");
                } else {
                    selectedCategoryUuid = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        vatRateListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshTotals();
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
                            String oldNotes = Html.toHtml(moreDetailsValue.getText());
                            String newNotes = !DBHelper.nullToEmpty(oldNotes).equals("") ? oldNotes + feedbackNotes
                                    : feedbackNotes;
                            feedbackCopied = Boolean.TRUE;
                            moreDetailsValue.setText(Html.fromHtml(newNotes));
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
                            String oldNotes = Html.toHtml(moreDetailsValue.getText());
                            String newNotes = !DBHelper.nullToEmpty(oldNotes).equals("") ? oldNotes + jobNotes
                                    : jobNotes;
                            jobNotesCopied = Boolean.TRUE;
                            moreDetailsValue.setText(Html.fromHtml(newNotes));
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
                                ResourceHelper.transitionSlideLeft(InvoiceAddEditActivity.this);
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
                                if (DBHelper.nullToEmpty(invoiceAddressUuid).equals("") && addressUuids.size() > 0) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_invoice_address),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "error getting on invoice address values");
                                com.bugsnag.android.Bugsnag.notify(e);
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
                                        && !PermissionsHelper.canUpdate(InvoiceAddEditActivity.this,
                                        Types.CUSTOMERINVOICE.toString())) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.user_permission_error),
                                            Toast.LENGTH_LONG).show();
                                    finish();
                                    ResourceHelper.transitionSlideLeft(InvoiceAddEditActivity.this);
                                    return;
                                }
                            } catch (Exception e) {
                                com.bugsnag.android.Bugsnag.notify(e);
                                Log.d("InvoiceAddEditActivity", "error getting on invoice type");
                            }
                            if (viewFlipper.getDisplayedChild() != 1) {
                                // First page: validate the invoice details and save the invoice document
                                if (!DBHelper.nullToEmpty(jobStatus).equals("completed")
                                        && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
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
                                if (spinnerDateText.getText().toString().trim().equals("")) {
                                    invoiceDateView.setError(getString(R.string.error_field_required));
                                    return;
                                }
                                // Position 0 is the placeholder. The category is required only
                                // when the list holds more than that one entry.
                                if (invoiceCategorySpinner.getSelectedItemPosition() == 0 && categoryNames.size() > 1) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_invoice_category),
                                            Toast.LENGTH_LONG).show();
                                    scrollView.smoothScrollTo(0, invoiceCategoryLayout.getBottom());
                                    return;
                                }
                                // Converts the displayed "EEE dd MMM yyyy" date into the stored
                                // "yyyy-MM-dd HH:mm:ss" form.
                                invoiceDate = GeneralMethods.convertDateFormat(spinnerDateText.getText().toString().trim(),
                                        "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                                // The first page writes the invoice document only for a new
                                // invoice. In edit mode the stored document is left untouched
                                // here.
                                if (!isEditMode) {
                                    if (DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                                        invoiceDocument = App.getDatabase().createDocument();
                                        initNewInvoice();
                                    } else {
                                        invoiceDocument = App.getDatabase().getExistingDocument(invoiceUuid);
                                        try {
                                            Map<String, Object> invoiceProperties = GeneralMethods.getDocumentProperties(invoiceUuid);
                                            invoiceDocType = (String) invoiceProperties.get("type");
                                        } catch (Exception e) {
                                            com.bugsnag.android.Bugsnag.notify(e);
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
                                                if (!DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                                                    baseProperties = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this,
                                                            invoiceCompleted, Boolean.FALSE);
                                                } else {
                                                    baseProperties = DBHelper.createBaseRecord(InvoiceAddEditActivity.this,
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
                                                if (DBHelper.nullToEmpty(invoiceDocType).equals("error")) {
                                                    baseProperties.put("type", Types.CUSTOMERINVOICE.toString());
                                                }
                                                estimateFinal:
                                                {
                                                    if (DBHelper.nullToEmpty(estimateUuid).equals("")) {
                                                        if (estimateUuids == null || estimateUuids.size() == 0) {
                                                            break estimateFinal;
                                                        }
                                                    }
                                                    if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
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
                                                userProperties.putAll(DBHelper.populateInvoiceMap(invoiceDocument.getId(),
                                                        contactUuid, jobUuid, descriptionValue.getText().toString().trim(),
                                                        moreDetailsValue.getText().toString().trim(), invoiceDate, breakdownType,
                                                        userGroupUuid, selectedCategoryUuid, 1, invoiceType, invoiceAddressUuid,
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
                                        com.bugsnag.android.Bugsnag.notify(e);
                                        Log.d("InvoiceAddEditActivity", "Error getting on update invoice document");
                                    }
                                }
                                // An edited invoice stored as Initial or Retention keeps that type.
                                // Otherwise "Additional" becomes "Partial" and "Pre-final invoice"
                                // becomes "preFinal".
                                if (!DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Initial")
                                        && !DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Retention")) {
                                    try {
                                        invoiceType = invoiceTypeSpinner.getSelectedItem().toString();
                                        if (invoiceType.equalsIgnoreCase("Additional")) {
                                            invoiceType = "Partial";
                                        }
                                        if (invoiceType.equalsIgnoreCase("Pre-final invoice")) {
                                            invoiceType = "preFinal";
                                        }
                                    } catch (Exception e) {
                                        com.bugsnag.android.Bugsnag.notify(e);
                                        Log.d("InvoiceAddEditActivity", "Error getting on invoice type");
                                    }
                                } else {
                                    invoiceType = storedInvoiceType;
                                }
                                selectBreakdown:
                                {
                                    // With no linked estimate the user may choose any breakdown.
                                    // With a linked estimate, the spinner is locked to the
                                    // estimate's type while items are copied.
                                    if (DBHelper.nullToEmpty(estimateUuid).equals("")) {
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
                                    if ((DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")
                                            || DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Initial")
                                            || DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Retention"))
                                            && !isEditMode && !itemsCreated) {
                                        // Copy the estimate's price records into the invoice's pricing items
                                        breakdownSpinner.setSelection(estimateBreakdownType - 1);
                                        breakdownSpinner.setEnabled(false);
                                        try {
                                            // The first nominal code row is used for every copied
                                            // item. If nominalCodeRows is empty, get(0) throws,
                                            // the catch below logs it, and no items are copied.
                                            Map<String, Object> nominalProperties = nominalAccountRows.get(0)
                                                    .getDocument().getProperties();
                                            nominalCodeUuid = (String) nominalProperties.get("uuid");
                                            if (estimateBreakdownType != 1) {
                                                String itemType = GeneralMethods.getBreakdownType(estimateBreakdownType);
                                                // loadEstimateOptions fills itemUuids,
                                                // itemDescriptions, itemDescriptionUuids (the line's
                                                // item category), itemAmounts (unit prices),
                                                // itemVatRates, itemQuantities and itemTaxItemUuids
                                                // together, one entry per cost record. The updater reads the
                                                // field itemIndex rather than a captured local, so
                                                // it uses whichever row the loop is on while update
                                                // runs.
                                                for (itemIndex = 0; itemIndex < itemUuids.size(); itemIndex++) {
                                                    Document itemDocument = App.getDatabase().createDocument();
                                                    itemDocument.update(new Document.DocumentUpdater() {
                                                        @Override
                                                        public boolean update(UnsavedRevision itemRevision) {
                                                            Map<String, Object> itemProperties = itemRevision.getUserProperties();
                                                            HashMap<String, Object> baseItemProperties = DBHelper.createBaseRecord(
                                                                    InvoiceAddEditActivity.this, itemType, Boolean.TRUE, Boolean.FALSE);
                                                            String description = itemDescriptions.get(itemIndex);
                                                            try {
                                                                if (estimateBreakdownType == 2
                                                                        && !DBHelper.nullToEmpty(itemDescriptionUuids.get(itemIndex)).equals("")) {
                                                                    description = (String) GeneralMethods.getDocumentProperties(
                                                                            itemDescriptionUuids.get(itemIndex)).get("descriptionText");
                                                                }
                                                            } catch (Exception e) {
                                                                Log.d("InvoiceAddEditActivity", "Error getting on description");
                                                            }
                                                            HashMap<String, Object> itemValues = DBHelper.populateInvoiceItemMap(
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
                                                // With no breakdown, the estimate lines collapse
                                                // into one subtotal, each line its quantity times its
                                                // unit price. For example, 2 x 60.25 + 1 x 79.5 gives
                                                // 200.0. A zero total leaves the field empty with a
                                                // "0" hint.
                                                subtotal = 0.0;
                                                for (int i = 0; i < itemAmounts.size(); i++) {
                                                    subtotal += itemAmounts.get(i) * itemQuantities.get(i);
                                                }
                                                if (subtotal == 0.0) {
                                                    subtotalValue.setHint("0");
                                                } else {
                                                    subtotalValue.setText(String.valueOf(GeneralMethods.roundTo2dp(subtotal)));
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
                                                    double rate = DBHelper.getSettingTaxRate(taxItem);
                                                    if (rate > highestRate) {
                                                        highestTaxItemUuid = taxItem;
                                                        highestRate = rate;
                                                    }
                                                }
                                                // With no tax set up the VAT spinner has no list
                                                // and keeps no rate.
                                                ArrayAdapter<String> vatRates = (ArrayAdapter<String>) spinnerVatrateView.getAdapter();
                                                if (!useTaxProvince && vatRates != null) {
                                                    // VAT spinner entries read like "20.00 %". A maximum
                                                    // rate of 5.0 is looked up as "5.00 %", and if that
                                                    // entry is missing the "20.00 %" entry is selected
                                                    // instead.
                                                    int vatPosition = vatRates.getPosition(String.format("%.2f",
                                                            Double.valueOf(maxVatRate)) + " %");
                                                    if (vatPosition == -1) {
                                                        spinnerVatrateView.setSelection(vatRates.getPosition(String.format("%.2f",
                                                                Double.valueOf(20.0)) + " %"));
                                                    } else {
                                                        spinnerVatrateView.setSelection(vatPosition);
                                                    }
                                                } else if (useTaxProvince) {
                                                    try {
                                                        taxItemUuid = highestTaxItemUuid;
                                                        taxItemName = (String) GeneralMethods.getDocumentProperties(highestTaxItemUuid)
                                                                .get("descriptionText");
                                                    } catch (Exception e) {
                                                        com.bugsnag.android.Bugsnag.notify(e);
                                                        Log.d("Invoicebreakdown", e.getMessage());
                                                    }
                                                }
                                                Document noBreakdownDocument = App.getDatabase().createDocument();
                                                if (!DBHelper.nullToEmpty(taxItemName).equals("")
                                                        && !DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                                    selectedTaxItemUuid = taxItemUuid;
                                                    loadTaxItems();
                                                    if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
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
                                                        HashMap<String, Object> baseProperties = DBHelper.createBaseRecord(
                                                                InvoiceAddEditActivity.this, Types.INVOICENOBREAKDOWN.toString(),
                                                                Boolean.TRUE, Boolean.FALSE);
                                                        userProperties.putAll(DBHelper.populateInvoiceItemTaxMap(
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
                                            com.bugsnag.android.Bugsnag.notify(e);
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
                                    initialRetentionPriceView.setText(currencySymbol + GeneralMethods.roundTo2dp(interimPayment));
                                }
                                refreshTotals();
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
                                    com.bugsnag.android.Bugsnag.notify(e);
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
                                if (DBHelper.nullToEmpty(descriptionValue.getText().toString().trim()).equals("")) {
                                    descriptionValue.setError(getString(R.string.error_field_required));
                                    return;
                                }
                                if (!isEditMode && invoicenumberValue.getText().toString().trim().equals("")) {
                                    if (invoiceNumberType == 2) {
                                        invoicenumberValue.setError(getString(R.string.error_field_required));
                                        return;
                                    }
                                }
                                if (DBHelper.nullToEmpty(spinnerDateText.getText().toString().trim()).equals("")) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_invoice_date),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (invoiceCategorySpinner.getSelectedItemPosition() == 0 && categoryNames.size() > 1) {
                                    scrollView.smoothScrollTo(0, invoiceCategoryLayout.getBottom());
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_invoice_category),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (breakdownType == 1
                                        && DBHelper.nullToEmpty(subtotalValue.getText().toString().trim()).equals("")) {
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
                                        com.bugsnag.android.Bugsnag.notify(e);
                                        Log.d("InvoiceAddEditActivity", e.getMessage());
                                    }
                                }
                                // The adapter position is used as an index into nominalCodeRows,
                                // so both must keep the same order. Any failure leaves the uuid
                                // empty, which the check below rejects for a no-breakdown invoice.
                                try {
                                    selectedNominalCode = nominalCodeSpinner.getSelectedItem().toString();
                                    int nominalPosition = nominalCodeAdapter.getPosition(selectedNominalCode);
                                    Map<String, Object> nominalProperties = nominalAccountRows.get(nominalPosition)
                                            .getDocument().getProperties();
                                    nominalCodeUuid = (String) nominalProperties.get("uuid");
                                } catch (Exception e) {
                                    nominalCodeUuid = "";
                                }
                                if (breakdownType == 1 && DBHelper.nullToEmpty(nominalCodeUuid).equalsIgnoreCase("")) {
                                    Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_no_nominalaccount),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Every breakdown type except none needs at least one item.
                                if (itemCount == 0 && breakdownType != 1) {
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
                                // The total before VAT, as refreshTotals takes it: the subtotal of a
                                // no-breakdown invoice, the lines' netAmount of any other.
                                invoiceTotal = breakdownType == 1 ? subtotal : netAmount;
                                if (cisDeduction != 0.0 || retentionDeduction != 0.0 || interimPayment != 0.0) {
                                    // For example, a total of 1000.0 with CIS 200.0, retention 50.0
                                    // and interim 100.0 gives an invoiceTotal of 650.0.
                                    invoiceTotal = invoiceTotal - (cisDeduction + retentionDeduction + interimPayment);
                                }
                                invoiceTotal = GeneralMethods.roundTo2dp(invoiceTotal);
                                if (!DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Initial")
                                        && !DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Retention")) {
                                    // The choices come from R.array.invoice_save. The chosen index
                                    // reaches saveOptionsListener as which.
                                    CustomListDialog.Builder builder = new CustomListDialog.Builder(InvoiceAddEditActivity.this,
                                            R.string.choose_options, R.array.invoice_save);
                                    builder.itemColorRes(R.color.default_blue);
                                    optionsDialog = builder.build();
                                    optionsDialog.show();
                                    optionsDialog.setListClickListener(saveOptionsListener);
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
                            com.bugsnag.android.Bugsnag.notify(e);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        saveOptionsListener = new CustomListDialog.ListClickListener() {

            @Override
            public void onListItemSelected(int which, String[] items, String tag) {
                // An empty or unparsable quoted amount counts as 0.0, so any non-zero Final total
                // linked to an estimate triggers the mismatch warning.
                double quoted = 0.0;
                try {
                    if (!DBHelper.nullToEmpty(quotedAmount).equals("")) {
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
                        if (!DBHelper.nullToEmpty(estimateUuid).equals("")
                                && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")
                                && invoiceTotal != quoted) {
                            CustomersDialogFragment.newInstance("",
                                    "The current invoice total " + currencySymbol + invoiceTotal
                                            + " does not match the estimate quote " + currencySymbol + quoted
                                            + ", are you sure you wish to save this invoice?", quotedAmountWarning,
                                    "quotedamount")
                                    .show(getSupportFragmentManager(), "dialog");
                        } else {
                            // A Final invoice on a service job with diary events, none of whose
                            // service instances is completed yet, is saved only with the services
                            // done: the service job dialog is shown instead, and its answer saves.
                            if (hasQuote && !isEditMode && diaryCount > 0
                                    && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                                try {
                                    diaryCompleted = checkDiaryCompleted(jobUuid);
                                    if (!diaryCompleted) {
                                        ServiceJobFinalInvoiceViewFragment.newInstance(contactUuid, jobUuid)
                                                .show(getSupportFragmentManager(), "dialog");
                                        return;
                                    }
                                } catch (Exception e) {
                                    com.bugsnag.android.Bugsnag.notify(e);
                                }
                            }
                            // Marked completed immediately before saving, so saveInvoice writes it
                            // as completed.
                            invoiceCompleted = true;
                            saveInvoice(0, null);
                        }
                    } catch (Exception e) {
                        com.bugsnag.android.Bugsnag.notify(e);
                        Log.d("InvoiceAddEditActivity", "Error gettign on  update invoice docs");
                    }
                } else if (which == 1) {
                    saveOption = 1;
                    try {
                        if (!DBHelper.nullToEmpty(estimateUuid).equals("")
                                && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")
                                && invoiceTotal != quoted) {
                            CustomersDialogFragment.newInstance("",
                                    "The current invoice total " + currencySymbol + invoiceTotal
                                            + " does not match the estimate quote " + currencySymbol + quoted
                                            + ", are you sure you wish to save this invoice?", quotedAmountWarning,
                                    "quotedamount")
                                    .show(getSupportFragmentManager(), "dialog");
                        } else {
                            if (hasQuote && !isEditMode && diaryCount > 0
                                    && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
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
        afterSaveOptionsListener = new CustomListDialog.ListClickListener() {

            @Override
            public void onListItemSelected(int which, String[] items, String tag) {
                String jobUuids = "";
                if (which == 0) {
                    if (PermissionsHelper.canAdd(InvoiceAddEditActivity.this, Types.CUSTOMERPAYMENTS.toString())) {
                        String jobViews = JobViews.getJobViews();
                        Query query = GeneralMethods.getDatabase().getExistingView(jobViews).createQuery();
                        query.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.customerInvoicePaymentView));
                        try {
                            QueryEnumerator enumerator = query.run();
                            // Only payment documents with a non-empty related_uuid count toward
                            // the paid amount. Amounts that do not parse are skipped.
                            paidAmount = 0.0;
                            while (enumerator.hasNext()) {
                                Document document = enumerator.next().getDocument();
                                if (document != null) {
                                    Map<String, Object> properties = document.getProperties();
                                    if (!DBHelper.nullToEmpty((String) properties.get("related_uuid")).equals("")) {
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
                                                        jobUuid, invoiceUuid, GeneralMethods.roundTo2dp(grandTotal), paidAmount,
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
                                                    jobUuid, invoiceUuid, GeneralMethods.roundTo2dp(grandTotal), paidAmount,
                                                    deferredPaymentUuid, descriptionValue.getText().toString().trim(),
                                                    invoiceName)
                                                    .show(getSupportFragmentManager(), "adddialog");
                                        }
                                    }).show();
                        } else {
                            InvoicePaymentAddFragment.newInstance(invoiceType, Boolean.TRUE, Boolean.FALSE, jobUuid,
                                    invoiceUuid, GeneralMethods.roundTo2dp(grandTotal), paidAmount, deferredPaymentUuid,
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
                    EmailAddEditFragment.newInvoiceInstance(invoiceType, "InvoiceAddEditActivity",
                            DBHelper.nullToEmpty(contactEmail), Types.CUSTOMERINVOICE.toString(), true,
                            contactUuid, jobUuid, invoiceUuid)
                            .show(getSupportFragmentManager(), "dialog");
                } else if (which == 3) {
                    // Print and post needs the PrintandPost feature. Without it the screen stays
                    // open after a message.
                    if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("PrintandPost"))) {
                        String jobViews = JobViews.getJobViews();
                        Query query = GeneralMethods.getDatabase().getExistingView(jobViews).createQuery();
                        query.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));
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
                        DBHelper.createPrintPostDocument(InvoiceAddEditActivity.this, jobUuids, invoiceUuid,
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
                        if (!DBHelper.nullToEmpty(intentTab).equals("isFromDiaryEvent")
                                && !DBHelper.nullToEmpty(intentTab).equals("isFromSignature")) {
                            finish();
                            ResourceHelper.transitionSlideLeft(InvoiceAddEditActivity.this);
                        } else {
                            Document diaryDocument = App.getDatabase().getDocument(diaryUuid);
                            Event event = DBHelper.createEventFromDocument(InvoiceAddEditActivity.this, diaryDocument);
                            Intent intent = new Intent(InvoiceAddEditActivity.this, WorkAddressTabsActivity.class);
                            intent.putExtra("CalEvent", event);
                            startActivity(intent);
                            ResourceHelper.transitionSlideLeft(InvoiceAddEditActivity.this);
                        }
                    } catch (Exception e) {
                    }
                    finish();
                    ResourceHelper.transitionSlideLeft(InvoiceAddEditActivity.this);
                    // Only an edited invoice posts the transfer event back to the job invoice
                    // screen.
                    if (isEditMode) {
                        AndroidBusProvider.getInstance().post(new TransferEvent(getString(R.string.job_invoice)));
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
                refreshTotals();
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
                    com.bugsnag.android.Bugsnag.notify(e);
                }
            }
        };
    }
	String customerUuid;
	String depositInvoiceUuid;
	String draftText;
	String retentionInvoiceUuid;
	ArrayList<String> nominalCodeUuids;
	ArrayList<String> rowLabels;
	ArrayList<String> uTexts;
	ArrayList<String> invoiceAddressUuids;
	int estimateCount;
	ArrayList<String> addressLabels;
	ArrayList<String> breakdownList;
	int retentionMonths;
	Query activeQuery;
	ArrayList<String> vatRateLabels;
	ArrayList<String> nominalCodeLabels;
	String customerReference;
	String invoiceUuid;
	ArrayList<String> dynamicLabels;
	@InjectView(R.id.description) EditText descriptionEdit;
	String selectedTaxUuid;
	String initialTaxItemUuid;
	ArrayAdapter<String> spinnerAdapter;
	double advanceVat;
	double prepaymentVat;
	double interimAmount;
	double vatAmount;
	double advanceAmount;
	double retentionInvoiceAmount;
	boolean cisFlag;
	boolean taxRowsShown;
	boolean deferredPaymentEnabled;
	HashMap<String, String> addressJobUuids;
	TextWatcher amountWatcher;
	AdapterView.OnItemSelectedListener taxItemSelectedListener;
	LiveQuery.ChangeListener liveQueryListener;

	/**
	 * Opens a date picker set to the currently stored date
	 */
	private class DatePickerClickListener implements View.OnClickListener {
		public DatePickerClickListener() {
		}

		@Override
		public void onClick(View v) {
			// Any open picker is dismissed first, so only one dialog is shown. The picker opens on
			// the stored dateMillis.
			DatePickedListener listener = new DatePickedListener(v);
			if (datePickerDialog != null) {
				datePickerDialog.dismiss();
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateMillis);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			datePickerDialog = DatePickerDialog.newInstance(listener, year, month, day);
			datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(InvoiceAddEditActivity.this));
			datePickerDialog.setYearRange(1970, 2036);
			datePickerDialog.show(getFragmentManager(), "datePickerDialogFragment");
		}
	}

	/**
	 * Return a TextView used to act as a label
	 *
	 * @param label The label text
	 * @return A styled TextView
	 */
	private TextView createLabelView(String label) {
		TextView labelView = new TextView(this);
		labelView.setBackgroundColor(getResources().getColor(R.color.grey_light));
		int labelPadding = (int) getResources().getDimension(R.dimen.material_design_margin);
		labelView.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
		labelView.setText(label);
		return labelView;
	}

	/**
	 * Marks the deferred payment as enabled when the job's deferred payment has not been cancelled.
	 */
	private void checkDeferredPayment() {
		if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
			Map<String, Object> jobProperties = GeneralMethods.getDocumentUserProperties(jobUuid);
			if (jobProperties != null) {
				try {
					Boolean cancelled = (Boolean) jobProperties.get("deferred_payment_cancelled");
					if (!cancelled) {
						deferredPaymentEnabled = true;

					}
				} catch (Exception e) {
					deferredPaymentEnabled = false;
				}
			}
		}

	}

	// Checks whether any service reminder instance linked to the given reminder is completed
	private boolean hasCompletedInstances(String idReminder) {
		boolean completed = false;
		Map<String, Object> doc = GeneralMethods.getDocumentUserProperties(idReminder);
		ArrayList<String> servicetypeUUid = (ArrayList) doc.get("servicetype_uuids");
		String instanceUUids = String.valueOf(doc.get("servicereminderinstances"));
		String[] instanceList = instanceUUids.split(",");
		for (Integer i = 0; i < servicetypeUUid.size(); i++) {
			String uuid = servicetypeUUid.get(i);
			String instanceId = instanceList[i];
			if (!uuid.equalsIgnoreCase("")) {
				Map<String, Object> instanceParentDoc = GeneralMethods.getDocumentUserProperties(uuid);
				ArrayList<Map<String, Object>> instances = (ArrayList<Map<String, Object>>) instanceParentDoc.get("instances");
				int instanceCount = 0;
				if (instances != null) {
					instanceCount = instances.size();
				}

				Object status = null;
				for (int x = 0; x < instanceCount; x++) {
					Map<String, Object> instance = instances.get(x);
					if (instanceId.equalsIgnoreCase(String.valueOf(instance.get("instance_id")))) {
						status = instance.get("instance_status");
						break;
					}
				}
				if (status != null) {
					String instanceStatus = status.toString().trim();
					instanceStatus = DBHelper.nullToEmpty(instanceStatus);
					if (instanceStatus.equals("completed")) {
						completed = true;
					}

				}
			}
		}

		return completed;
	}

	/**
	 * Blocks the save when recorded payments exceed the invoice total. For example, payments of 40
	 * and 60 give a paid total of 100, so a total of 90 is refused. Any failure while querying is
	 * only logged, and the method returns true.
	 */
	private boolean validatePaidAmount(int isDraft) {
		String viewName = JobViews.getJobViews();
		com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
		Query query = view.createQuery();
		List<Object> stateParams = GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.customerInvoicePaymentView);
		query.setKeys(stateParams);
		try {
			QueryEnumerator result = query.run();
			int numRows = result.getCount();
			// A draft (isDraft == 1) is refused as soon as any payment row exists, before amounts
			// are summed.
			if (isDraft == 1 && numRows != 0) {
				Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_draft_invoice), Toast.LENGTH_LONG).show();
				return false;
			}

			double paidTotal = 0;
			while (result.hasNext()) {

				QueryRow row = result.next();
				Document doc = row.getDocument();
				Map<String, Object> items = doc.getProperties();
				Object amount = items.get("amount");
				String finalAmount = "";
				if (amount != null) {
					// Each amount is rounded to 2 dp before it is added, so the sum matches the
					// displayed figures. Rows without an amount add nothing.
					finalAmount = String.valueOf(GeneralMethods.roundTo2dp(Double.parseDouble(amount.toString())));
				}


				if (amount != null) {
					try {
						paidTotal = paidTotal + Double.parseDouble(finalAmount);
					} catch (Exception e) {
						paidTotal = paidTotal + 0;
					}
				}
			}


			if (shownGrandTotal < paidTotal) {
				Toast.makeText(InvoiceAddEditActivity.this,
						"The total (" + currencySymbol + shownGrandTotal + ") is less than this paid amount (" + currencySymbol + paidTotal + "). Please make sure that the invoice total is equal to the paid amount.", Toast.LENGTH_LONG).show();
				return false;
			}

		} catch (Exception e) {
			Log.d("InvoiceAddEditActivity", "Error getting on payment values");

		}
		return true;
	}

	/**
	 * Rebuilds breakdownList with the uuids of Accepted additional-work estimates. This happens
	 * only for Final invoices and only when the query returns a result.
	 */
	private void loadAcceptedInvoices() {
		if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
			String viewName = JobViews.getJobViews();
			com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
			Query query = view.createQuery();
			List<Object> stateParams = GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.jobAdditionalWorkEstimateRecordsView);
			query.setKeys(stateParams);
			try {
				QueryEnumerator result = query.run();
				if (result != null) {
					breakdownList = new ArrayList<String>();
					while (result.hasNext()) {
						QueryRow row = result.next();
						Document doc = row.getDocument();
						Map<String, Object> items = doc.getProperties();
						String uuid = (String) items.get("uuid");
						String status = (String) items.get("status");
						if (DBHelper.nullToEmpty(status).equalsIgnoreCase("Accepted")) {
							breakdownList.add(uuid);
						}
					}
				}
			} catch (Exception e) {
				Log.d("InvoiceAddEditActivity", e.getMessage());
			}
		}
	}

	/**
	 * Collects invoice addresses for the given uuid into parallel lists. invoiceAddressUuids holds the
	 * address ids, addressLabels the display names, addressRows the query rows, and addressJobUuids
	 * maps each id to its document uuid. Ids already present are skipped, so the lists stay
	 * aligned.
	 */
	private void loadAddresses(String uuid) {
		try {
			String viewName = JobViews.getJobViews();
			com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
			Query query = view.createQuery();
			List<Object> stateParams = GeneralMethods.makeStringPairKey(uuid, JobViews.customerInvoiceAddressProperties);
			query.setKeys(stateParams);
			QueryEnumerator result = query.run();
			while (result.hasNext()) {
				QueryRow row = result.next();
				Document doc = row.getDocument();
				Map<String, Object> items = doc.getProperties();
				String docUuid = (String) items.get("uuid");
				String idAddress = (String) items.get("invoiceaddress_uuid");
				// Overwritten on every row, so it ends up holding the last row's address id.
				customerUuid = idAddress;
				String companyName = (String) items.get("companyname");
				String forename = "";

				// A company name wins. Otherwise the result is "forename surname", or the forename
				// alone. "Ann", "Lee" with "1 High St" gives "Ann Lee, 1 High St".
				if (!DBHelper.nullToEmpty(companyName).equals("")) {
					customerName = companyName;
				} else {
					{
						try {
							forename = (String) items.get("name");
						} catch (Exception p) {
							forename = "";
						}
					}

					try {
						customerName = (String) items.get("surname");
					} catch (Exception p) {
						customerName = "";
					}
					if (!DBHelper.nullToEmpty(forename).equals("") && DBHelper.nullToEmpty(customerName).equals("")) {
						customerName = forename;
					} else if (!DBHelper.nullToEmpty(forename).equals("") && !DBHelper.nullToEmpty(customerName).equals("")) {
						customerName = forename + " " + customerName;
					}


				}

				String address1 = (String) items.get("addressline1");
				if (!DBHelper.nullToEmpty(address1).equals("")) {
					customerName = customerName + ", " + address1;
				}
				if (!DBHelper.nullToEmpty(customerName).equals("")) {
					if (!invoiceAddressUuids.contains(idAddress)) {
						invoiceAddressUuids.add(idAddress);
						addressJobUuids.put(idAddress, docUuid);
						addressLabels.add(customerName);
						addressRows.add(row);

					}
				}
			}
		} catch (Exception e) {
			Log.d("InvoiceAddEditActivity", e.getMessage());

		}
	}

	/**
	 * With CIS off the rate is always "0.00". With cisFlag set, it is the effective rate of the
	 * selected tax item. Otherwise it is the VAT spinner label with " %" removed, e.g. "20 %"
	 * becomes "20". cisFlag must be non-null here or unboxing throws.
	 */
	private String getVatRateText() {
		if (!taxRowsShown) {
			return "0.00";
		}
		String vatRate;
		if (cisFlag) {
			if (taxItemUuids != null) {
				vatRate = DBHelper.getEffectiveTaxRate(taxItemUuids.get(taxItemsSpinner.getSelectedItemPosition()));
			} else {
				vatRate = "0";
			}
		} else {
			vatRate = vatRateSpinner.getSelectedItem().toString().trim().replace(" %", "");

		}
		return vatRate;
	}

	/**
	 * The listener is attached before start so the first result set reaches it. waitForRows blocks
	 * until that first result is ready. The loader's thread and the UI thread both call it.
	 */
	private synchronized void startJobQuery() {
		try {
			String viewName = JobViews.getJobViews();
			Database database = GeneralMethods.getDatabase();
			com.couchbase.lite.View view = database.getExistingView(viewName);
			activeQuery = view.createQuery();
			List<Object> stateParams = GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView);
			activeQuery.setKeys(stateParams);
			// The live query is kept in a field so it stays running after this method returns, until
			// the next call replaces it or the screen stops.
			if (liveQuery != null) {
				liveQuery.stop();
			}
			liveQuery = activeQuery.toLiveQuery();
			liveQuery.addChangeListener(liveQueryListener);
			liveQuery.start();
			liveQuery.waitForRows();

		} catch (Exception e) {
			Log.e("InvoiceAddEditActivity", getString(R.string.error_uuid), e);
		}
	}

	/**
	 * If creating a final invoice this section controls the display of the
	 * deposit and retention amounts already related to the estimate
	 */
	private void updateDepositDisplay() {
		// Runs only for a Final invoice linked to estimates. The shown total is deposit +
		// retention + interim, e.g. 100 + 50 + 0 gives 150.
		if (estimateCount != 0) {
			if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
				fromEstimateJobView.setVisibility(View.VISIBLE);
				String fromValue = getString(R.string.from_estimate_job_quoted);
				fromValue = fromValue + " " + currencySymbol + " " + quotedAmount + " )";
				fromEstimateJobView.setText(fromValue);


				/**************************************************************************
				 * Show the deposit related breakdown amounts
				 ***************************************************************************/
				try {
					if (!DBHelper.nullToEmpty(depositInvoiceUuid).equals("")) {
						Map<String, Object> invoiceMap = GeneralMethods.getDocumentUserProperties(depositInvoiceUuid);
						Object invoiceNo = invoiceMap.get("invoiceno");
						Object initialVatValue = invoiceMap.get("originalinvoicevatamount");
						Object initialAmount = invoiceMap.get("originalinvoiceamount");
						if (initialAmount == null) {
							initialAmount = "0";
						}
						advanceAmount = 0;

						try {
							advanceAmount = Double.parseDouble(initialAmount.toString());
						} catch (Exception e) {
						}

						if (initialVatValue != null) {
							try {

								advanceVat = Double.parseDouble(initialVatValue.toString());
							} catch (Exception e) {
								Log.d("InvoiceAddEditActivity", "Error getting on deposit payment initial_amount_vat");
							}
						}
						if (advanceAmount == 0) {
							initialAmountWarning.setVisibility(View.GONE);
						} else {
							initialAmountWarning.setVisibility(View.VISIBLE);
						}


						String textValue = "The customer has been invoiced " + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(advanceAmount)) + " as an deposit payment( - the invoice number is " + invoiceNo.toString() + " ) - " + getString(R.string.estimate) + "- " + draftText;
						initialAmountWarning.setText(textValue);
						initialRetentionLayout.setVisibility(View.VISIBLE);
						// This uses the retention amount from any earlier run, because the
						// retention block below has not read it yet. The price set here is
						// overwritten further down.
						double total = advanceAmount + retentionInvoiceAmount + interimAmount;
						String showTotal = "";
						if (interimAmount != 0) {
							initialTextView.setText(getString(R.string.initial_retention_interim));
						}


						showTotal = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total));
						initialRetentionPriceView.setText(showTotal);

					}
				} catch (Exception e) {
					Log.d("InvoiceAddEditActivity", "Error getting on deposit payment invoice no");
				}


				/**************************************************************************
				 * Show the retention deposit related breakdown amounts
				 ***************************************************************************/


				if (!DBHelper.nullToEmpty(retentionInvoiceUuid).equals("")) {
					Map<String, Object> invoiceMap = GeneralMethods.getDocumentUserProperties(retentionInvoiceUuid);
					Object retentionVat = invoiceMap.get("originalinvoicevatamount");
					Object retentionAmount = invoiceMap.get("originalinvoiceamount");
					if (retentionAmount == null) {
						retentionAmount = "0";
					}
					// Reset before parsing, so an unreadable amount counts as zero rather than
					// keeping an earlier value.
					retentionInvoiceAmount = 0;
					try {
						retentionInvoiceAmount = Double.parseDouble(retentionAmount.toString());
					} catch (Exception e) {
					}
					if (retentionVat != null) {
						try {
							prepaymentVat = Double.parseDouble(retentionVat.toString());
						} catch (Exception e) {
							Log.d("InvoiceAddEditActivity", "Error getting on initial payment retention amount vat");
						}

					}
				}


				// When retentionInvoiceUuid is empty, this and the text below use whatever retention amount
				// was already held.
				if (retentionInvoiceAmount == 0) {
					retentionAmountWarning.setVisibility(View.GONE);
				} else {
					retentionAmountWarning.setVisibility(View.VISIBLE);
				}



				String textValue =  "The customer will be invoiced " + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(retentionInvoiceAmount)) + " as a retention payment( - the customer has agreed to pay this " + retentionMonths + " months after this job is complete) - " + getString(R.string.estimate) + "- " + draftText;
				retentionAmountWarning.setText(textValue);
				initialRetentionLayout.setVisibility(View.VISIBLE);
				double total= advanceAmount + retentionInvoiceAmount + interimAmount;
				if (interimAmount != 0.0) {
					initialTextView.setText(getString(R.string.initial_retention_interim));

				}


				String showTotal = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total));

				initialRetentionPriceView.setText(showTotal);
				// The whole breakdown is hidden only when all three amounts are zero.
				if (advanceAmount == 0 && retentionInvoiceAmount == 0 && interimAmount == 0){
					initialRetentionLayout.setVisibility(View.GONE);
				}

				/**************************************************************************
				 * end of code to show the deposit related breakdown amounts
				 ***************************************************************************/
			}
		}
	}

	private void selectStateProvince() {
		if (!DBHelper.nullToEmpty(initialTaxItemUuid).equals("")) {
			Document doc = DBHelper.getExistingDocument(initialTaxItemUuid);
			if (doc != null) {
				Map<String, Object> userProperties = doc.getProperties();
				// A missing key resets the spinner to position 0.
				String settingUuid = userProperties.get("settings_stateprovinceuuid") != null ? String.valueOf(userProperties.get("settings_stateprovinceuuid")) : "";

				if (!DBHelper.nullToEmpty(settingUuid).equals("")) {
					// Every match is applied, so the last matching province position ends up
					// selected.
					for (int i = 0; i < dynamicLabels.size(); i++) {
						String value = dynamicLabels.get(i);
						if (settingUuid.equals(value)) {
							taxProvinceSpinner.setSelection(i);
						}
					}
				} else {
					taxProvinceSpinner.setSelection(0);
				}
			}
		}
	}

    public static String deletedWarningKey = "CUSTOMERINVOICE_DELETED_WARNING";

    @InjectView(R.id.totalpricetextView)
    private TextView totalPriceLabelView;
    boolean hasQuote, hasDeletedLinks;
    int breakdownMode;
    boolean isEditMode, isInvoiced;
    ArrayAdapter<String> nominalCodeAdapter, addressAdapter;
    String documentType, invoiceStatus2, propertyUuid, clientId, addressPropertyUuid, breakdownUuid, amountText, pendingNominalCode, estimateNumber;
    ArrayList<String> itemTypes, pendingNames;
    ArrayList<QueryRow> nominalAccountRows;
    String nominalAccountUuid, currentEstimateUuid, nominalCodeText, fromScreen, userGroupUuid, firstPaymentType;
    int diaryCount, activeDiaryCount;
    private Document breakdownDocument;
    CustomListDialog dialog;
    CustomListDialog.ListClickListener dialogClickListener;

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
            if (!DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Initial") && !DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Retention")) {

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

                invoiceType = storedInvoiceType;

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
        if (!hasDeletedLinks && diaryCount > 0 && hasQuote && !isEditMode && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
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


                                        String date = GeneralMethods.getUtcDateTimeString();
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

                                breakdownType = estimateBreakdownType;

                            }

                        }

                        String description;

                        // Text typed in the description field takes precedence over the earlier
                        // amountText value.
                        if (!TextUtils.isEmpty(descriptionEdit.getText().toString())) {

                            description = descriptionEdit.getText().toString().trim();

                        } else {

                            description = amountText;

                        }

                        // The same mapping as at the top is applied again. Then the stored value
                        // uses these names whichever branch set invoiceType, including one taken
                        // from storedInvoiceType.
                        if (invoiceType.equalsIgnoreCase("Additional")) {

                            invoiceType = "Partial";

                        }

                        if (invoiceType.equalsIgnoreCase("Pre-final invoice")) {

                            invoiceType = "preFinal";

                        }

                        // The address picked on page 1 is stored. With none picked (one address,
                        // whose picker is hidden), customerUuid's address is.
                        boolean addressPicked = !DBHelper.nullToEmpty(invoiceAddressUuid).equals("");
                        HashMap<String, Object> updateMap = DBHelper.populateInvoiceMap(invoiceDocument.getId(), propertyUuid, jobUuid, description, moreDetailsValue.getText().toString().trim(), invoiceDate, breakdownType, userGroupUuid, selectedCategoryUuid, completionState, invoiceType, addressPicked ? invoiceAddressUuid : customerUuid, addressPicked ? invoiceAddressDocId : addressPropertyUuid, invoiceNumber, serviceList, extras);
                        estimateBreakdownType = breakdownType;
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

                breakdownDocument = App.getDatabase().createDocument();

            } else {

                breakdownDocument = App.getDatabase().getExistingDocument(breakdownUuid);

            }

            try {

                breakdownDocument.update(new Document.DocumentUpdater() {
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

                            // The VAT rate is read only when taxRowsShown is set. If it is unset or
                            // the text does not parse, the rate is 0.
                            if (taxRowsShown) {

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

                        String estimateNumberToSend = null;

                        // The estimate number is sent only when both it and pendingNominalCode are
                        // present, and it is then blanked when cisFlag is false.
                        if (!DBHelper.nullToEmpty(pendingNominalCode).equals("") && !DBHelper.nullToEmpty(estimateNumber).equals("")) {

                            estimateNumberToSend = estimateNumber;

                        }

                        if (!cisFlag) {

                            estimateNumberToSend = "";
                        }

                        // An empty or non-numeric subtotal makes parseDouble throw. In that case
                        // this line document is not written and only the log line below records
                        // it.
                        HashMap<String, Object> updateNominalMap = DBHelper.populateInvoiceItemTaxMap(breakdownDocument.getId(), jobUuid, invoiceDocument.getId(), totalWithVAT, Double.parseDouble(subtotalValue.getText().toString().trim()),
                                vatRateText, nominalAccountUuid, currentEstimateUuid, cisFlag, estimateNumberToSend,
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

        // With breakdownMode 0 the screen stays open and shows the payment options. firstPaymentType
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
                    firstPaymentType = (String) pendingPaymentTypeProps.get("value");

                }

            } catch (Exception e) {
            }

            final CustomListDialog.Builder alertDialog = new CustomListDialog.Builder(this, R.string.choose_options, R.array.invoice_payment);
            alertDialog.itemColorRes(R.color.default_blue);
            dialog = alertDialog.build();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setListClickListener(afterSaveOptionsListener);

        } else {

            try {

                if (!DBHelper.nullToEmpty(fromScreen).equals("isFromDiaryEvent") && !DBHelper.nullToEmpty(fromScreen).equals("isFromSignature")) {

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

            // Only an edited invoice (isEditMode) posts a TransferEvent carrying the job_invoice string
            // to AndroidBusProvider's instance.
            if (isEditMode) {
                AndroidBusProvider.getInstance().post(new TransferEvent(getString(R.string.job_invoice)));
            }

        }

    }

	@InjectView(R.id.description)
	EditText valueEditText;

	ArrayList<String> loadedAddressIds;
	ArrayList<String> itemDescriptionList;
	ArrayList<Double> unitAmounts;
	ArrayList<Double> breakdownAmounts;
	
	ArrayList<String> recordUuids;
	ArrayList<String> breakdownUuids;
    ArrayList<String> breakdownTaxItemUuids;

	ArrayList<String> cisNames;
	ArrayList<String> nominalAccountUuids;
	ArrayList<String> breakdownParentUuids;
	ArrayList<String> optionLabels;
	ArrayList<String> optionUuids;
	ArrayList<String> selectedUuids;
	String taxItemUuid;
	ArrayList<String> categories;
	DownloadPdfTask loadTask;
	double totalBaseAmount;
	double netAmount;
	double breakdownVatTotal;
	double initialVatTotal;
	double lastVatRate;

	HashMap<Double, DynamicTotaltaxDetails> taxDetailsByRate;

	boolean isValueInputChanged;
	boolean isLoading;
	TimerTask refreshTask;
	Timer refreshTimer;
	
	int pollCount;
	String dateValue;
    String cisStatus;

	double cisTotal;
	int itemCount;

	HashMap<String, String> valueMap;
	AdapterView.OnItemSelectedListener invoiceTypeListener;
	AdapterView.OnItemSelectedListener nominalCodeListener;

	// Stores the picked date and shows it in the date field.
	private class InvoiceDateSetListener implements DatePickerDialog.OnDateSetListener {
		View view;

		public InvoiceDateSetListener(View view) {
			this.view = view;
		}

		@Override
		public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added before parsing.
			String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = format.parse(dateString);
				dateMillis = date.getTime();
				AbstractDateTime time = new DateTime(dateMillis);
				dateText = time.toString("EEE dd MMM yyyy");
				spinnerDateText.setText(dateText);
			} catch (Exception e) {
			}
		}
	}

	// Checks every five seconds, a few times at most, whether the invoice has got its server id.
	public void startPolling(){
		refreshTimer = new Timer();
		refreshTask = new TimerTask(){             public void run() {  
			// Starting from zero, four misses are allowed. The fifth tick, about 25 seconds in,
			// gives up and shows the server error.
			if(pollCount<=3){
				try {
					if (invoiceId == 0) {
						Map<String, Object> props = GeneralMethods.getDocumentUserProperties(invoiceUuid);
						try {
							// A missing or non-Integer id throws and leaves invoiceId at 0, which
							// counts as a miss. Once invoiceId is set, it is not read again.
							invoiceId = (Integer) props.get("id");

						} catch (Exception e) {
							invoiceId = 0;
						}
					}
					if (invoiceId != 0) {
						// Cancelling the timer first stops later ticks from starting the download again.
						// An AsyncTask runs only once and starts on the UI thread, so a new one is
						// started there.
						if (refreshTimer != null) {
							refreshTimer.cancel();
							refreshTimer = null;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null) {
									progressDialog.dismiss();

								}
								loadTask = new DownloadPdfTask(InvoiceAddEditActivity.this);
								loadTask.execute();
							}
						});
					} else {
						pollCount++;
					}
				} catch (Exception e) {
				}
			} else {
				if (refreshTimer != null) {
					refreshTimer.cancel();
					refreshTimer = null;
				}
				// The timer runs on its own thread, so the dialog and error work must go back to
				// the UI thread.
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismissProgressDialog();
                            showErrorDialog(getString(R.string.error_server));
                        }catch(Exception e1){
                            e1.printStackTrace();
                        }
                    }
                });
			}
        }};
		
		// The first check happens after five seconds, and later checks follow every five seconds.
		refreshTimer.schedule(refreshTask, 5000, 5000);
	}
	/**
	 * Reports not ready only when CIS is off, the invoice uuid is set, shouldProcess is missing or
	 * false, and the id is missing or 0.
	 */
	public boolean isInvoiceReady(){
		if(!isEditMode){
		if(!DBHelper.nullToEmpty(invoiceUuid).equals("")) {
			Map<String, Object> props = GeneralMethods.getDocumentUserProperties(invoiceUuid);

			Boolean readyToProcess = (Boolean) props.get("shouldProcess");
			int invoiceId  = 0;
			try {
				invoiceId = (Integer) props.get("id");
			}catch(Exception e){

			}

			if(readyToProcess == null || !readyToProcess){
				if(invoiceId==0){
					return false;
				}

			}

		}
		}
		return true;
	}
	public boolean updateDocumentUserProperties(final String uuid, final Context context, final Boolean shouldProcess, final Boolean forceTrue) {
		Document jobDocument = null;

		if (App.getDatabase() != null && uuid != null) {

			jobDocument = App.getDatabase().getExistingDocument(uuid);
		}

		if (jobDocument != null) {

			try {

				// The updater can run more than once if the save conflicts, so it only sets
				// values.
				jobDocument.update(new Document.DocumentUpdater() {
					@Override
					public boolean update(UnsavedRevision newRevision) {

						Map<String, Object> props = newRevision.getUserProperties();

						HashMap<String, Object> hashMap = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this, shouldProcess, true);

						// When forceTrue is true, only the sync metadata is merged, and type and
						// shouldProcess stay as they are.
						if(!forceTrue) {
							props.put("type", GeneralMethods.getInvoiceType(breakdownType));
							props.put("shouldProcess", true);
						}
						props.putAll(hashMap);
						newRevision.setUserProperties(props);

						return true;
					}

				});

			} catch (CouchbaseLiteException e1) {

				e1.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Marks each breakdown record of the invoice through updateDocumentUserProperties. It also
	 * leaves activeQuery keyed to this invoice for loadBreakdownRecords.
	 */
	void deleteBreakdownRecords(String uuid){
		try {
			String designname = JobViews.getJobViews();
			Database database = GeneralMethods.getDatabase();

			com.couchbase.lite.View view = database.getExistingView(designname);

			activeQuery = view.createQuery();

			activeQuery.setKeys(GeneralMethods.makeStringPairKey(uuid,  CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));

			if (activeQuery != null) {
				QueryEnumerator result = activeQuery.run();

				while (result.hasNext()) {
					QueryRow row = result.next();
					Document doc = row.getDocument();
					if (doc != null) {
						Map<String, Object> props = doc.getProperties();
						String recordUuid = (String) props.get("uuid");
						if (!DBHelper.nullToEmpty(recordUuid).equals("")) {
							updateDocumentUserProperties(recordUuid, InvoiceAddEditActivity.this, true, false);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("InvoiceAddEditActivity", "Error delete breakdown records");
		}
	}
	
	public void dismissProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void showErrorDialog(String errorMsg){

		// The toast is shown only for a non-empty message. The options dialog is always shown.
		if (!DBHelper.nullToEmpty(errorMsg).equalsIgnoreCase("")) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}


		CustomListDialog.Builder builder = new CustomListDialog.Builder(this, R.string.choose_options,R.array.invoice_payment);
 			 		  
 		          		builder.itemColorRes(R.color.default_blue);

 		           final CustomListDialog builder2 = builder.build();
 		           
 		           builder2.show();
 			  
 			        builder2.setListClickListener(afterSaveOptionsListener);
	}
 		/**
 		 * Returns true if the view has any row for the uuid and extra key pair. A missing view or
 		 * any other failure returns false.
 		 */
 		public Boolean hasMatchingRecords(String uuid, String view, String extra){
					
					Database database = App.getDatabase();
										
					Boolean isChecked = false;

					try{
					  
					  com.couchbase.lite.View invoiceView = database.getExistingView(view);

			            Query query = invoiceView.createQuery();
			            query.setKeys(GeneralMethods.makeStringPairKey(uuid, extra));

			            QueryEnumerator result = query.run();

			            if (result.getCount() != 0) {

			            	isChecked = true;
			            }
						        
						
					} catch(Exception e){
						Log.d("InvoiceAddEditActivity", "Error getting on leave question");
						
						
					}
					
			
			return isChecked;
		}
 		
 		public void loadBreakdownRecords(String uuid){
 			try {
 				breakdownAmounts = new ArrayList<>();
 				amounts = new ArrayList<>();
				unitAmounts = new ArrayList<>();
 				breakdownCategoryUuids = new ArrayList<>();
 				breakdownUuids = new ArrayList<>();
 				itemDescriptionList = new ArrayList<>();
 				nominalAccountUuids = new ArrayList<>();
 				cisNames = new ArrayList<>();
 				breakdownTaxItemUuids = new ArrayList<>();
 				nominalAccountUuid = "";
 				initialVatTotal = 0;

 				// Runs whatever query activeQuery holds, so that query must be set first, for
 				// example by deleteBreakdownRecords. netAmount, breakdownVatTotal, cisTotal, itemCount,
 				// taxDetailsByRate and breakdownParentUuids are not reset here, so they add up
 				// over repeated calls.
 				QueryEnumerator result = activeQuery.run();
 				itemCount = itemCount + result.getCount();
 				while (result.hasNext()) {
 					QueryRow row = result.next();
					Document r = row.getDocument();

					if (r != null) {
						Map<String, Object> props = r.getProperties();

						String categoryUuid;

						if(breakdownType == 2){

							categoryUuid = (String) props.get("description_uuid");
						}else{
							categoryUuid = (String) props.get("invoiceitem_category_uuid");
						}

						// A row is kept when it has no category, when breakdownType is 3, or when
						// its category equals uuid. itemCount below counts every row the query
						// returns, kept or not.
						if(DBHelper.nullToEmpty(categoryUuid).equals("") || 3==breakdownType || uuid.equals(DBHelper.nullToEmpty(categoryUuid))){

							String invoiceBreakdownUuid = (String) props.get("uuid");

							// Type 1 rows only record their uuid here, so the last one wins. They
							// are never added to the lists below.
							if(breakdownType==1){
								breakdownUuid = invoiceBreakdownUuid;
							}

							Object unitPrice = props.get("unitprice");
							Object quantity = props.get("quantity");

							cisStatus = (String) props.get("cis");

							String nominalCodeUuid = (String) props.get("nominalcode_uuid");
							nominalAccountUuid = nominalCodeUuid;

							if (!DBHelper.nullToEmpty(nominalCodeUuid).equals("")) {

								Map<String, Object> props2 = GeneralMethods.getDocumentUserProperties(nominalCodeUuid);

								nominalCodeText = (String) props2.get("descriptionText");

							}
							String description = (String) props.get("descriptionText");

							double quantityValue = 1;
							double costValue = 0;
							double totalVatRateAmount = 0;

							// taxItemUuid is a field, so a row without taxitem_uuid keeps the
							// value from an earlier row.
							if (props.containsKey("taxitem_uuid")) {
								taxItemUuid = String.valueOf(props.get("taxitem_uuid"));
							}

							Object vatRate;
							if(cisFlag && !DBHelper.nullToEmpty(taxItemUuid).equals("")){	
								
								vatRate = (Object)DBHelper.getEffectiveTaxRate(taxItemUuid);
							} else {
								vatRate = props.get("vatrate");
							}

							try {
								if (unitPrice != null) {
									costValue = Double.parseDouble(unitPrice.toString());
								}
								// A missing quantity counts as 1. A missing unitprice leaves the
								// cost at 0 and adds nothing to netAmount.
								if (quantity == null) {
									quantity = 1;
								}

								quantityValue = Double.parseDouble(quantity.toString());

								double totalAmount = 0;
								if (unitPrice != null) {
									totalAmount = costValue*quantityValue;
									netAmount = netAmount + totalAmount;
									// Holds only the last priced row's total, not a sum.
									grandTotalAmount = totalAmount;
								}

								if (vatRate != null) {
									vatRate = vatRate.toString().replace("%", "");
									totalVatRateAmount = GeneralMethods.roundTo2dp(Double.parseDouble(vatRate.toString()));

									initialVatTotal = initialVatTotal + GeneralMethods.roundTo2dp(totalVatRateAmount);

									lastVatRate = totalVatRateAmount;
								}

								// Only the first row processed while isLoading is false sets
								// totalBaseAmount. It takes whatever lastVatRate holds at that
								// point.
								if (!isLoading) {
									totalBaseAmount = lastVatRate;
									isLoading = true;
								}

								// For example, unitprice 12.5 and quantity 4 give a total of 50.
								// At a vatrate of "20%" the "%" is stripped, giving 20.0, so 10.00
								// is added to breakdownVatTotal.
								double vatAmount = totalAmount * (totalVatRateAmount / 100);

								breakdownVatTotal = breakdownVatTotal + GeneralMethods.roundTo2dp(vatAmount);

								if(cisFlag){

									double vatRateCalculation = GeneralMethods.roundTo2dp(vatAmount);

									// Sums the rounded VAT per rounded rate. For example, two rows
									// at 20% with VAT of 10.00 and 5.50 leave one entry at 20.0
									// holding 15.50.
									if(taxDetailsByRate.containsKey(totalVatRateAmount)){
										vatRateCalculation = vatRateCalculation + taxDetailsByRate.get(totalVatRateAmount).getTaxcalculation();
									}
									DynamicTotaltaxDetails mDynamicTaxDetails = new DynamicTotaltaxDetails(Double.parseDouble(vatRate.toString()) , vatRateCalculation);
									taxDetailsByRate.put(totalVatRateAmount, mDynamicTaxDetails);

								}

							} catch (Exception e) {
								Log.d("InvoiceAddEditActivity", e.getMessage());
							}

							if(DBHelper.nullToEmpty(cisStatus).equalsIgnoreCase(getString(R.string.yes)) && DBHelper.getCISPercentageValue() != 0){

								// The CIS deduction is a percentage of the row's net. For example,
								// a net of 50 at 20% adds 10.00 to cisTotal.
								double vatRateCalculation = (quantityValue*costValue / 100) * DBHelper.getCISPercentageValue();

								cisTotal = cisTotal + GeneralMethods.roundTo2dp(vatRateCalculation);
							}

							if(breakdownType==2){

								if(!DBHelper.nullToEmpty(categoryUuid).equals("")){
									Map<String, Object> props2 = GeneralMethods.getDocumentUserProperties(categoryUuid);

									description = (String) props2.get("descriptionText");
									breakdownParentUuids.add(categoryUuid);
								}
							}

							// These lists grow together, one entry per kept row, so one index
							// refers to the same row in each. breakdownParentUuids is not one of
							// them, because it only grows for type 2 rows that have a category.
							if(breakdownType!=1) {

								itemDescriptionList.add(description);
								amounts.add(costValue);
								unitAmounts.add(quantityValue);
								breakdownUuids.add(invoiceBreakdownUuid);
								breakdownAmounts.add(totalVatRateAmount);

								breakdownTaxItemUuids.add(taxItemUuid);
								nominalAccountUuids.add(nominalAccountUuid);
								breakdownCategoryUuids.add(categoryUuid);

								cisNames.add(cisStatus);

							}

						}
					}
 				}

 			} catch(Exception e){
 				Log.d("InvoiceAddEditActivity", "Error getting on load breakdown records");
 			}
 		}
 		
 		void hideKeyboard() {   
 		    View view = this.getCurrentFocus();
 		    // Does nothing when no view has focus.
 		    if (view != null) {  
 		        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 		        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
 		    }
 		}
    @InjectView(com.github.paolorotolo.appintro.R.id.add)
    FloatingActionButton addFab;
    InvoiceTaxrateAdapter taxRateAdapter;
    ArrayList<String> breakdownCategoryUuids;

    ArrayList<DynamicTotaltaxDetails> dynamicTaxDetails;
    boolean loadingComplete;
    boolean hasTaxItem;
    /**
     * invoiceType starts as "Partial", so the breakdown spinner follows breakdownType unless it is
     * set to "Final" before loadEstimateOptions runs.
     */
    String addressLine3, descriptionText, errorText;


    /**
     * Does nothing when addressLabels is null. The customer label built here must match an entry
     * in addressLabels exactly, because the selection is found by text.
     */
    public void getInvoiceAddressView() {
        if(addressLabels != null) {
            addressAdapter = new ArrayAdapter<String>(this,
                    R.layout.simple_spinner_item, addressLabels);
            addressAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            invoiceAddressSpinner.setAdapter(addressAdapter);
            // Any failure while reading the customer document is swallowed, and the spinner keeps
            // its default position.
            try {
                if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                    Map<String, Object> customerProps = GeneralMethods.getDocumentUserProperties(customerUuid);
                    String companyname = (String) customerProps.get("companyname");
                    // A company name wins over the person's name. Otherwise the label is "name
                    // surname", or just the name when there is no surname; a surname alone stays
                    // as it is.
                    if (!DBHelper.nullToEmpty(companyname).equals("")) {
                        customerName = companyname;
                    } else {
                        String firstname = "";
                        try {
                            firstname = (String) customerProps.get("name");
                        } catch (Exception e3) {
                        }

                        try {
                            customerName = (String) customerProps.get("surname");
                        } catch (Exception e2) {
                            customerName = "";
                        }
                        if (!DBHelper.nullToEmpty(firstname).equals("") && DBHelper.nullToEmpty(customerName).equals("")) {
                            customerName = firstname;
                        } else if (!DBHelper.nullToEmpty(firstname).equals("") && !DBHelper.nullToEmpty(customerName).equals("")) {
                            customerName = firstname + " " + customerName;
                        }
                    }


                    // A non-empty first address line is appended after a comma, e.g. a company
                    // name plus "1 High St" becomes "<company>, 1 High St".
                    String addressline1 = (String) customerProps.get("addressline1");
                    if (!DBHelper.nullToEmpty(addressline1).equals("")) {
                        customerName = customerName + ", " + addressline1;
                    }

                    int selected = addressAdapter.getPosition(customerName);
                    invoiceAddressSpinner.setSelection(selected);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Totals, item count and breakdownParentUuids are reset first, so a repeated call recomputes
     * from scratch instead of adding to the previous result.
     */
    void calculatePricing() {
        pricingAdapters = new ArrayList<BasicEstimatePricingAdapter>();
        netAmount = 0;
        breakdownVatTotal = 0;
        cisTotal = 0;
        itemCount = 0;
        breakdownParentUuids = new ArrayList<String>();
        isLoading = false;
        try {

            // Breakdown type 3 loads pricing once with an empty estimate uuid. Types 1 and 2 load
            // it once per entry in categoryNames.
            if (breakdownType != 3) {
                dynamicTaxDetails = new ArrayList<>();
                taxDetailsByRate = new HashMap<>();
                for (int i = 0; i < categoryNames.size(); i++) {
                    if (breakdownType == 1 ) {

                        breakdownListView.setVisibility(View.GONE);
                        breakdownLayout.setVisibility(View.VISIBLE);
                        // With breakdown type 1, only the first "Labour" entry is loaded. The
                        // break below, which also runs in the catch, stops the loop after it.
                        if (itemTypes.get(i).equals("Labour")) {
                            currentEstimateUuid = categoryNames.get(i);
                            loadPricingForEstimate(currentEstimateUuid);
                            try {
                                if (grandTotalAmount != 0) {
                                    String grandTotal = String.valueOf(GeneralMethods.roundTo2dp(grandTotalAmount));
                                    subtotalValue.setText(grandTotal);

                                } else {
                                    subtotalValue.setHint("0.0");
                                }

                                if(taxRowsShown) {
                                    ArrayAdapter<String> existingTotalAdapter = (ArrayAdapter<String>) vatRateSpinner.getAdapter();
                                    // Spinner labels are matched as two decimals plus " %", e.g. a
                                    // VAT rate of 5 looks for "5.00 %". If that label is
                                    // missing, "20.00 %" is selected instead.
                                    String vatRateLabel = String.format("%.2f", lastVatRate) + " %";
                                    int vatRateLabelPosition = existingTotalAdapter.getPosition(vatRateLabel);
                                    if(vatRateLabelPosition == -1) {
                                        String defaultVatRateLabel = String.format("%.2f", 20.00) + " %";
                                        vatRateLabelPosition = existingTotalAdapter.getPosition(defaultVatRateLabel);
                                        vatRateSpinner.setSelection(vatRateLabelPosition);
                                    } else {
                                        vatRateSpinner.setSelection(vatRateLabelPosition);
                                    }
                                }
                                break;
                            } catch (Exception e5) {
                                Log.d("InvoiceAddEditActivity", "Error getting on vatrate values");
                                break;
                            }
                        }
                    } else  {
                        breakdownListView.setVisibility(View.VISIBLE);
                        breakdownLayout.setVisibility(View.GONE);
                        ArrayList<PricingDetails> pricingList = new ArrayList<PricingDetails>();
                        String estimateUuid = categoryNames.get(i);
                        loadPricingForEstimate(estimateUuid);
                        if (itemDescriptionList != null) {
                            for (int y = 0; y < itemDescriptionList.size(); y++) {
                                // The pricing lists are read by the same index as
                                // itemDescriptionList, so they must be at least as long. The line
                                // total is quantity times unit price, e.g. 2 × 15.50 = 31.00.
                                PricingDetails pd = new PricingDetails(breakdownUuids.get(y), invoiceUuid, itemDescriptionList.get(y), unitAmounts.get(y),amounts.get(y), amounts.get(y) * unitAmounts.get(y), breakdownAmounts.get(y), breakdownCategoryUuids.get(y), nominalAccountUuids.get(y), cisNames.get(y));
                                // The tax item uuid is attached only when breakdownTaxItemUuids has entries and
                                // items are pending or loading has completed.
                                if(breakdownTaxItemUuids.size() != 0) {
                                    if (hasTaxItem || loadingComplete) {
                                        pd.setTaxitem_uuid(breakdownTaxItemUuids.get(y));
                                    }
                                }
                                pricingList.add(pd);
                            }
                        }
                        try {
                            if (itemDescriptionList != null) {
                                // An adapter is added only when item descriptions were loaded, so
                                // pricingAdapters may hold fewer entries than categoryNames.
                                pricingAdapters.add(new BasicEstimatePricingAdapter(this, pricingList, pricingList.size(), currencySymbol));
                            }
                        } catch (NullPointerException e4) {
                            Log.d("InvoiceAddEditActivity", "Error getting on adding list items to pricing list");
                        }
                    }
                }
            } else {
                breakdownListView.setVisibility(View.VISIBLE);
                breakdownLayout.setVisibility(View.GONE);
                ArrayList<PricingDetails> pricingList = new ArrayList<PricingDetails>();
                dynamicTaxDetails = new ArrayList<>();
                taxDetailsByRate = new HashMap<>();
                // An empty uuid is passed on purpose: breakdown type 3 is not tied to a single
                // estimate.
                String estimateUuid = "";
                loadPricingForEstimate(estimateUuid);
                if (itemDescriptionList != null) {
                    for (int y = 0; y < itemDescriptionList.size(); y++) {

                        PricingDetails pd = new PricingDetails(breakdownUuids.get(y), invoiceUuid, itemDescriptionList.get(y), unitAmounts.get(y), amounts.get(y), amounts.get(y) * unitAmounts.get(y), breakdownAmounts.get(y), breakdownCategoryUuids.get(y), nominalAccountUuids.get(y), cisNames.get(y));
                        if(breakdownTaxItemUuids.size() != 0) {
                            if (hasTaxItem || loadingComplete) {
                                pd.setTaxitem_uuid(breakdownTaxItemUuids.get(y));
                            }
                        }
                        pricingList.add(pd);
                    }
                }
                try {
                    if (itemDescriptionList != null) {
                        pricingAdapters.add(new BasicEstimatePricingAdapter(this, pricingList, pricingList.size(), currencySymbol));
                    }
                } catch (NullPointerException e4) {
                    Log.d("InvoiceAddEditActivity", "Error getting on adding list items to pricing list");
                }

            }

            try {
                // Only for breakdown type 2: the add button is hidden once every item type has a
                // breakdown parent, e.g. 3 parents for 3 item types.
                if (breakdownParentUuids != null && breakdownType == 2) {
                    if (breakdownParentUuids.size() == itemTypes.size()) {
                        addFab.setVisibility(View.GONE);
                    } else {
                        addFab.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e2){

            }

            // Types 2 and 3 take their totals from loadBreakdown. Type 1 computes them below from
            // the subtotal field.
            if (breakdownType != 1) {
                loadBreakdown();
                if (cisFlag) {
                    // One tax row is shown per distinct rate key in taxDetailsByRate. HashMap
                    // values come in no fixed order, so rows may not be sorted by rate.
                    Collection<DynamicTotaltaxDetails> dynamtaxdetails = taxDetailsByRate.values();
                    dynamicTaxDetails = new ArrayList<DynamicTotaltaxDetails>(dynamtaxdetails);
                    int dynamicCisSize = dynamicTaxDetails.size();
                    taxRateAdapter = new InvoiceTaxrateAdapter(this, dynamicTaxDetails, dynamicCisSize);
                    LinearLayoutManager dynamicLayoutManager
                            = new LinearLayoutManager(this);
                    dynamicTotalVatLayout.setLayoutManager(dynamicLayoutManager);
                    dynamicTotalVatLayout.setItemAnimator(new DefaultItemAnimator());
                    dynamicTotalVatLayout.setHasFixedSize(true);
                    dynamicTotalVatLayout.setAdapter(taxRateAdapter);

                }
            } else {
                if (!isEditMode) {
                    // An empty subtotal field keeps the previously stored subtotal rather than
                    // resetting it to zero.
                    String trimmedSubtotal = subtotalValue.getText().toString().trim();
                    if (!trimmedSubtotal.equals("")) {
                        subtotal = Double.parseDouble(trimmedSubtotal);
                    }
                    // CIS is a percentage of the subtotal rounded to 2 dp, e.g. a subtotal of 1000
                    // at 20 gives 200.00.
                    cisTotal = GeneralMethods.roundTo2dp((subtotal / 100) * DBHelper.getCISPercentageValue());
                    netAmount = subtotal;

                }

                // Choosing "no" on the CIS spinner zeroes the CIS total, even when it was just
                // computed.
                if (cisSpinner.getSelectedItem() != null) {
                    if (cisSpinner.getSelectedItem().equals(getString(R.string.no))) {
                        cisTotal = 0;
                    }
                }
            }

            // Reached only if nothing above threw. Otherwise the exception is logged and the
            // displayed totals stay as they were.
            updateTotals(breakdownVatTotal, netAmount, cisTotal);
        } catch (Exception e3) {
            Log.d("InvoiceAddEditActivity", "Error geting on calculate price amount");
        }

    }

    /**
     * Rebuilds the per-cost-record lists from the estimate options in result and resets retentionMonths.
     * It then sets the breakdown spinner from breakdownType, or for "Final" invoices from the
     * lowest price view option.
     */
    public void loadEstimateOptions(QueryEnumerator result){
        try {
            // These seven lists are appended together for each cost record, so one index refers to
            // the same record in all of them.
            itemQuantities = new ArrayList<Double>();
            itemAmounts = new ArrayList<Double>();
            itemVatRates = new ArrayList<Double>();
            itemTaxItemUuids = new ArrayList<String>();
            itemUuids = new ArrayList<String>();
            itemDescriptions = new ArrayList<String>();
            itemDescriptionUuids = new ArrayList<String>();
            retentionMonths=0;

            if(result != null) {
                boolean firstItem = true;
                for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                    QueryRow row = it.next();
                    Document document = row.getDocument();
                    Map<String, Object> properties = document.getProperties();
                    String optionUuid = (String) properties.get("uuid");
                    Object priceviewobj = properties.get("priceviewoption");
                    int priceview;
                    String optionstatus = DBHelper.nullToEmpty((String)properties.get("optionstatus"));
                    // Rejected options are skipped entirely. They affect neither the price view
                    // index, the cost lists nor retentionMonths.
                    if(optionstatus.equalsIgnoreCase("Rejected")) {
                        continue;
                    }
                    // priceviewoption may be stored as text or as a number. Any other value,
                    // including a missing one, counts as 1.
                    if (priceviewobj instanceof String) {
                        priceview = Integer.parseInt(priceviewobj.toString());
                    }
                    else if (priceviewobj instanceof Integer) {
                        priceview = (int) properties.get("priceviewoption");
                    } else {
                        priceview = 1;
                    }
                    // the first non-rejected option sets the starting value, later ones can only lower it
                    if(firstItem) {
                        firstItem = false;
                        estimateBreakdownType = priceview;
                    }
                    if(estimateBreakdownType > priceview){
                        estimateBreakdownType = priceview;
                    }
                    String estimateViews = JobViews.getEstimateViews();
                    // Both lookups use the estimate view and differ only in the key view passed to
                    // createQueryKeys.
                    com.couchbase.lite.View listener = GeneralMethods.getDatabase().getExistingView(estimateViews);
                    Query invoicesQuery = listener.createQuery();
                    invoicesQuery.setKeys(GeneralMethods.makeStringPairKey(optionUuid, CustomerViews.budgetCostRecordsByOptionsUuidView));
                    try {
                        QueryEnumerator result1 = invoicesQuery.run();
                        String invoiceitemcategoryuuid = "";
                        String taxitemuuid = "";
                        String itemUuid = "";
                        if (result1 != null) {
                            for (Iterator<QueryRow> it1 = result1; it1.hasNext(); ) {
                                QueryRow row1 = it1.next();
                                Document document1 = row1.getDocument();
                                Map<String, Object> properties1 = document1.getProperties();
                                itemUuid = (String) properties1.get("uuid");
                                invoiceitemcategoryuuid = (String) properties1.get("invoiceitemcategory_uuid");
                                Object quantityObj = properties1.get("quantity");
                                Object price = properties1.get("unitprice");
                                Object vatRateObj = properties1.get("vatrate");
                                taxitemuuid = (String) properties1.get("settingstaxitem_uuid");
                                String categoryDocUuid = (String) properties1.get("todo_uuid");
                                String description = "";
                                if(!DBHelper.nullToEmpty(categoryDocUuid).equals("")){
                                    Map<String, Object> stepProps = GeneralMethods.getDocumentUserProperties(categoryDocUuid);
                                    description = (String) stepProps.get("descriptionText");
                                }

                                // A quantity or price that is missing or cannot be parsed counts
                                // as 0, so the record is still added with a zero amount.
                                double quantitydbl = 0;
                                if (quantityObj != null) {
                                    try {
                                        quantitydbl = Double.parseDouble(quantityObj.toString());
                                    } catch (Exception e) {

                                    }
                                }
                                double amountdbl = 0;
                                if (price != null) {
                                    try {
                                        amountdbl = Double.parseDouble(price.toString());
                                    } catch (Exception e) {

                                    }
                                }
                                double vatdbl = 0;
                                if (vatRateObj != null) {
                                    // The percent sign is stripped before parsing, e.g. "17.5%"
                                    // becomes 17.5. The result is rounded to 2 dp.
                                    String vatrateStr = vatRateObj.toString().replace("%", "").toString();
                                    try {
                                        vatdbl = GeneralMethods.roundTo2dp(Double.parseDouble(vatrateStr));
                                    } catch (Exception e) {

                                    }
                                }
                                try {
                                    itemAmounts.add(amountdbl);
                                    itemQuantities.add(quantitydbl);
                                    itemVatRates.add(vatdbl);
                                    itemTaxItemUuids.add(taxitemuuid);
                                    itemUuids.add(itemUuid);
                                    // A missing category uuid or description is stored as an empty
                                    // string, so these lists never hold null.
                                    invoiceitemcategoryuuid = DBHelper.nullToEmpty(invoiceitemcategoryuuid);
                                    itemDescriptionUuids.add(invoiceitemcategoryuuid);
                                    description = DBHelper.nullToEmpty(description);
                                    itemDescriptions.add(description);
                                } catch (Exception e) {
                                    Log.d("InvoiceAddEditActivity", "Error getting on convert price values");
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on estimate options query");

                    }

                    try {
                        String invoiceSchedulesView = JobViews.getEstimateViews();
                        com.couchbase.lite.View listener2 = GeneralMethods.getDatabase().getExistingView(invoiceSchedulesView);
                        Query invoicesQuery2 = listener2.createQuery();
                        invoicesQuery2.setKeys(GeneralMethods.makeStringPairKey(optionUuid, CustomerViews.estimateInvoiceScheduleUuidView));
                        QueryEnumerator result2 = invoicesQuery2.run();

                        if (result2 != null) {
                            for (Iterator<QueryRow> it2 = result2; it2.hasNext(); ) {
                                QueryRow row2 = it2.next();
                                Document document2 = row2.getDocument();
                                Map<String, Object> properties2 = document2.getProperties();

                                String stage = (String) properties2.get("stage");

                                Object monthsAfterCompletion = properties2.get("monthaftercompletion");
                                // Only schedule rows whose stage is retention count. Completion
                                // rows and any other stage are skipped.
                                if(DBHelper.nullToEmpty(stage).equalsIgnoreCase(getString(R.string.completion))){
                                    continue;
                                } else if(!(DBHelper.nullToEmpty(stage).equalsIgnoreCase(getString(R.string.retention)))){
                                    continue;
                                }
                                if(monthsAfterCompletion != null) {
                                    // retentionMonths keeps the largest monthaftercompletion over all
                                    // retention rows of all options, e.g. rows with 3 and 6 leave
                                    // it at 6.
                                    int months = Integer.parseInt(monthsAfterCompletion.toString());
                                    if(months > retentionMonths){
                                        retentionMonths = months;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on invoiceschedule query");

                    }


                }
            }
            // Spinner positions are zero-based while the stored values start at 1, e.g. price view
            // 2 selects position 1.
            if(DBHelper.nullToEmpty(estimateUuid).equals("") && (breakdownList == null || breakdownList.size() == 0)){
                breakdownSpinner.setSelection(breakdownType-1);
            } else {
                // A "Final" invoice uses the lowest price view among the non-rejected options.
                // Other invoice types keep breakdownType.
                if(DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                    breakdownSpinner.setSelection(estimateBreakdownType-1);
                } else {
                    breakdownSpinner.setSelection(breakdownType-1);
                }
            }
        } catch (Exception e){
            Log.d("InvoiceAddEditActivity", "Error getting on estimate options query");

        }
    }

    int invoiceNumberPreference;
    int invoiceTypeSpinnerMode;
    @InjectView(R.id.spinnerDateText)
    TextView spinnerDateText;
    String[] invoiceTypeOptions;

    private Document document;

    String moreDetailsText = "";
    ArrayAdapter<String> provinceAdapter;

    /**
     * Keys 0 and 1 hold the tax item names and their uuids as parallel lists. They are read only
     * on the CIS path for GB.
     */
    HashMap<Integer, Object> objectMap;

    Boolean isOnline;

    ArrayList<String> stateProvinceNames;
    ArrayList<String> nominalCodes;

    /**
     * Starts as "Partial" and is replaced near the end of onLoadFinished by the saved or selected
     * type.
     */
    String invoiceCategoryId, invoiceCategoryUuid;
    String countryCode;
    String companyName, contactName, contactSurname, addressLine1, addressLine2, town, county, postcode, fullAddress, storedInvoiceType;
    double totalCisAmount;
    AdapterView.OnItemSelectedListener categoryListener;
    AdapterView.OnItemSelectedListener categoryClickListener;
    AdapterView.OnItemSelectedListener addressListener;
    AdapterView.OnItemSelectedListener nominalSelectedListener;
    AdapterView.OnItemSelectedListener taxProvinceListener;


    /**
     * Runs on the main thread. Every block is guarded, so a missing document or field hides a row
     * or leaves a default selection instead of stopping the screen.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // Any exception not caught by an inner block skips all remaining setup and is only logged.
        try {
            if (addressLabels != null) {
                addressAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        addressLabels);
                addressAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                invoiceAddressSpinner.setAdapter(addressAdapter);
                try {
                    // Builds the label the same way the address entries are written, "<name>,
                    // <addressline1>", so that getPosition can find it. Surname alone works, and
                    // so does name plus surname.
                    if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                        Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(customerUuid);
                        String companyname = (String) userProperties.get("companyname");
                        if (!DBHelper.nullToEmpty(companyname).equals("")) {
                            customerName = companyname;
                        } else {
                            String contactname = "";
                            try {
                                contactname = (String) userProperties.get("name");
                            } catch (Exception e) {
                                contactname = "";
                            }
                            try {
                                customerName = (String) userProperties.get("surname");
                            } catch (Exception e) {
                                customerName = "";
                            }
                            if (!DBHelper.nullToEmpty(contactname).equals("") && DBHelper.nullToEmpty(customerName).equals("")) {
                                customerName = contactname;
                            } else if (!DBHelper.nullToEmpty(contactname).equals("") && !DBHelper.nullToEmpty(customerName).equals("")) {
                                customerName = contactname + " " + customerName;
                            }
                        }
                        String addressline1 = (String) userProperties.get("addressline1");
                        if (!DBHelper.nullToEmpty(addressline1).equals("")) {
                            customerName = customerName + ", " + addressline1;
                        }
                        int addressPosition = addressAdapter.getPosition(customerName);
                        invoiceAddressSpinner.setSelection(addressPosition);
                    }
                } catch (Exception e) {

                }

                // A single address gives the user nothing to choose, so the row is hidden, except
                // in edit mode, where it is forced visible below.
                if (invoiceAddressUuids.size() <= 1 && !isEditMode) {
                    invoiceAddressLayout.setVisibility(View.GONE);

                } else {
                    invoiceAddressLayout.setVisibility(View.VISIBLE);
                }
            }
            // In edit mode the address is shown as fixed text instead of the spinner.
            if (isEditMode) {
                Map<String, Object> userProperties = null;
                invoiceAddressSpinnerLayout.setVisibility(View.GONE);
                invoiceAddressLayout.setVisibility(View.VISIBLE);
                invoiceAddressValue.setVisibility(View.VISIBLE);
                try {
                    if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                        userProperties = GeneralMethods.getDocumentUserProperties(customerUuid);
                        // A customer uuid without a document falls back to the address property
                        // uuid.
                        if (userProperties == null) {
                            try {
                                userProperties = GeneralMethods.getDocumentUserProperties(addressPropertyUuid);
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", e.getMessage());
                            }
                        }
                    }

                    // Without a customer address, fall back to the property's (or its parent property's) address
                    if (userProperties == null) {
                        userProperties = GeneralMethods.getDocumentUserProperties(propertyUuid);
                        if (userProperties != null) {
                            String parentpropertyuuid = (String) userProperties.get("parentproperty_uuid");
                            if (!DBHelper.nullToEmpty(parentpropertyuuid).equals("")) {
                                Map<String, Object> parentProperties = GeneralMethods.getDocumentUserProperties(parentpropertyuuid);
                                if (parentProperties != null) {
                                    userProperties = parentProperties;
                                }
                            }
                        }
                    }

                    if (userProperties != null) {
                        companyName = (String) userProperties.get("companyname");
                        contactName = (String) userProperties.get("name");
                        contactSurname = (String) userProperties.get("surname");
                        addressLine1 = (String) userProperties.get("addressline1");
                        addressLine2 = (String) userProperties.get("addressline2");
                        addressLine3 = (String) userProperties.get("addressline3");
                        town = (String) userProperties.get("town");
                        county = (String) userProperties.get("county");
                        postcode = (String) userProperties.get("postcode");
                        // The customer_name value is used only when neither surname nor company
                        // name is set.
                        if ((DBHelper.nullToEmpty(contactSurname).equals("") && DBHelper.nullToEmpty(companyName).equals(""))) {
                            contactSurname = (String) userProperties.get("customer_name");
                        }

                        try {
                            String title_uuid = (String) userProperties.get("title_uuid");
                            if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
                                Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                                if (titleDocument != null) {
                                    descriptionText = (String) titleDocument.getProperties().get("descriptionText");
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", ex.getMessage());
                }
                // Activity.runOnUiThread runs this at once when already on the main thread, so the
                // text is set before the rest of onLoadFinished continues.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The company name wins. Otherwise the name and surname are joined and
                            // prefixed with the title description, as in "<title> <name>
                            // <surname>". Empty address parts are skipped, so no ", ," pairs
                            // appear.
                            if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                fullAddress = companyName;
                            } else {
                                if (!DBHelper.nullToEmpty(contactName).equals("") && DBHelper.nullToEmpty(contactSurname).equals("")) {
                                    fullAddress = contactName;
                                } else if (!DBHelper.nullToEmpty(contactName).equals("") && !DBHelper.nullToEmpty(contactSurname).equals("")) {
                                    fullAddress = contactName + " " + contactSurname;
                                } else {
                                    fullAddress = contactSurname;
                                }

                                if (!DBHelper.nullToEmpty(descriptionText).equals("")) {
                                    fullAddress = descriptionText + " " + fullAddress;
                                }
                            }

                            if (!DBHelper.nullToEmpty(addressLine1).equals("")) {
                                fullAddress = fullAddress + ", " + addressLine1;
                            }
                            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                                fullAddress = fullAddress + ", " + addressLine2;
                            }
                            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                                fullAddress = fullAddress + ", " + addressLine3;
                            }
                            if (!DBHelper.nullToEmpty(town).equals("")) {
                                fullAddress = fullAddress + ", " + town;
                            }
                            if (!DBHelper.nullToEmpty(county).equals("")) {
                                fullAddress = fullAddress + ", " + county;
                            }
                            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                                fullAddress = fullAddress + ", " + postcode;
                            }

                            // With nothing at all to show, the address row is hidden and the empty
                            // text is still set.
                            if (DBHelper.nullToEmpty(fullAddress).equals("")) {
                                invoiceAddressLayout.setVisibility(View.GONE);
                            }
                            invoiceAddressValue.setText(fullAddress);
                        } catch (Exception ex) {
                            Log.d("InvoiceAddEditActivity", "Error getting on setfield values");
                        }
                    }
                });
            }
            if (invoiceTypeSpinnerMode == 1) {
                ArrayAdapter<String> invoiceTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        invoiceTypeOptions) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        // Positions 2 and 3 are both greyed. Only position 2 is refused in the
                        // dropdown, while 3 can still be picked.
                        if (position == 2 || position == 3) {
                            tv.setTextColor(Color.GRAY);
                        } else {
                            tv.setTextColor(Color.BLACK);
                        }
                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        // This only blocks a user tap. setSelection(2) further down still selects
                        // it from code.
                        if (position == 2)
                            return false;
                        else
                            return true;
                    }
                };
                invoiceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                invoiceTypeSpinner.setAdapter(invoiceTypeAdapter);
            }

            if (DBHelper.nullToEmpty(jobNotes).equals("")) {
                copyFromJobNotesButton.setVisibility(View.GONE);
            }


            // The user group spinner lists userGroupNames and is hidden when it has one entry or
            // none.
            if (userGroupNames == null) {
                userGroupLayout.setVisibility(View.GONE);
            } else {
                if (userGroupNames.size() <= 1) {
                    userGroupLayout.setVisibility(View.GONE);
                } else {
                    userGroupLayout.setVisibility(View.VISIBLE);
                }

                userGroupAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        userGroupNames);
                userGroupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                userGroupSpinner.setAdapter(userGroupAdapter);
                try {
                    // Preselects the entry whose text equals the pending estimate's description. A
                    // document that is missing throws, and that error is swallowed.
                    if (!DBHelper.nullToEmpty(userGroupUuid).equals("")) {
                        Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(userGroupUuid);
                        String estDescription = (String) userProperties.get("descriptionText");
                        int position = userGroupAdapter.getPosition(estDescription);
                        userGroupSpinner.setSelection(position);
                    }
                } catch (Exception e) {

                }


            }

            if (categories == null) {
                invoiceCategoryLayout.setVisibility(View.GONE);

            } else {
                if (categories.size() <= 1) {
                    invoiceCategoryLayout.setVisibility(View.GONE);
                } else {
                    invoiceCategoryLayout.setVisibility(View.VISIBLE);
                }
                ArrayAdapter<String> invoicCategoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        categories);
                invoicCategoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                invoiceCategorySpinner.setAdapter(invoicCategoryAdapter);
                // The category id is applied only outside edit mode. The category uuid selection
                // below runs in both modes and, when it succeeds, overrides this one.
                if (!isEditMode && !DBHelper.nullToEmpty(invoiceCategoryId).equals("")) {
                    try {
                        Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(invoiceCategoryId);
                        String description = (String) userProperties.get("descriptionText");
                        int position = invoicCategoryAdapter.getPosition(description);
                        invoiceCategorySpinner.setSelection(position);
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "onLoadFinished: " + e.getMessage());
                    }
                }
                try {
                    Map<String, Object> userProperties = GeneralMethods.getDocumentUserProperties(invoiceCategoryUuid);
                    String description = (String) userProperties.get("descriptionText");
                    int position = invoicCategoryAdapter.getPosition(description);
                    invoiceCategorySpinner.setSelection(position);
                } catch (Exception e) {

                }

            }

            // Tax UI appears only when taxRowsShown is set. cisFlag picks between the tax item or
            // province lists and the VAT rate list.
            if (taxRowsShown) {
                if (cisFlag) {
                    if (countryCode.equalsIgnoreCase("GB")) {
                        taxItemNames = (ArrayList<String>) objectMap.get(0);
                        taxItemUuids = (ArrayList<String>) objectMap.get(1);

                        // taxItemNames and taxItemUuids share indexes, so a position in the
                        // adapter is also a position in the uuid list.
                        if (taxItemNames.size() >= 1) {
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                                    taxItemNames);
                            arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            taxItemsSpinner.setAdapter(arrayAdapter);
                            taxItemsSpinner.setOnItemSelectedListener(taxItemListener);
                            if (DBHelper.nullToEmpty(initialTaxItemUuid).equals("") && isEditMode) {
                                // A rate of 17.5 is treated as 0 before lookup. The entries are
                                // matched as two-decimal strings, so 5 becomes "5.00" and 0
                                // becomes "0.00".
                                if (lastVatRate == 17.5) {
                                    lastVatRate = 0;
                                }
                                int position = arrayAdapter.getPosition(String.format("%.2f", lastVatRate));
                                taxItemsSpinner.setSelection(position);
                                if (position != -1) {
                                    // getPosition returns -1 when the text is not found, so this
                                    // guard stops an out-of-range index into taxItemUuids.
                                    initialTaxItemUuid = taxItemUuids.get(position);
                                }
                            }
                            // If no tax item was matched or saved, the default tax item setting is
                            // used.
                            if (DBHelper.nullToEmpty(initialTaxItemUuid).equals("")) {
                                initialTaxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                            }
                            if (!DBHelper.nullToEmpty(initialTaxItemUuid).equals("")) {
                                // The loop does not break, so if a uuid appears twice the last
                                // match ends up selected.
                                for (int i = 0; i < taxItemUuids.size(); i++) {
                                    if (initialTaxItemUuid.equals(taxItemUuids.get(i))) {
                                        taxItemsSpinner.setSelection(i);
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside GB the list is of states and provinces. An existing choice is
                        // restored only in edit mode.
                        if (stateProvinceNames.size() >= 1) {
                            provinceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                                    stateProvinceNames);
                            provinceAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            taxProvinceSpinner.setAdapter(provinceAdapter);
                            if (isEditMode) {
                                selectStateProvince();
                            }
                            taxProvinceSpinner.setOnItemSelectedListener(taxProvinceListener);
                        }
                    }
                } else {
                    // VAT rate entries have the form "20.00 %". Selection starts at 20.00 % and
                    // then moves to totalCisAmount when that text exists, so 5 looks up "5.00 %".
                    if (breakdownNames.size() >= 1) {
                        provinceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                                breakdownNames);
                        provinceAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        vatRateSpinner.setAdapter(provinceAdapter);
                        if (taxRowsShown) {

                            vatRateSpinner.setSelection(provinceAdapter.getPosition(String.format("%.2f", 20.0) + " %"));
                            int position = provinceAdapter.getPosition(String.format("%.2f", totalCisAmount) + " %");
                            // When totalCisAmount is not in the list, 20.00 % stays selected.
                            if (position == -1) {
                                vatRateSpinner.setSelection(provinceAdapter.getPosition(String.format("%.2f", 20.0) + " %"));
                            } else {
                                vatRateSpinner.setSelection(position);
                            }
                        }


                    }
                }
            }

            // These listeners are attached only after the adapters and preselections above.
            invoiceCategorySpinner.setOnItemSelectedListener(linkedListener);
            vatRateSpinner.setOnItemSelectedListener(vatRateListener);
            userGroupSpinner.setOnItemSelectedListener(estimateListener);
            invoiceAddressSpinner.setOnItemSelectedListener(addressListener);
            if (nominalCodeNames != null) {
                nominalCodeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                        nominalCodeNames);
                nominalCodeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                nominalCodeSpinner.setAdapter(nominalCodeAdapter);
                // Selects by the displayed text nominalCodeText. getPosition gives -1 when that
                // text is not listed.
                int nominal_index = nominalCodeAdapter.getPosition(nominalCodeText);
                nominalCodeSpinner.setSelection(nominal_index);
            }


            // The invoice number row is shown only when invoiceNumberPreference is 2.
            if (invoiceNumberPreference == 2) {
                invoiceNumberLayout.setVisibility(View.VISIBLE);
            } else {
                invoiceNumberLayout.setVisibility(View.GONE);
            }

            // This is the edit path. The invoice number is read-only unless the document
            // holds a numbering error.
            if (isEditMode) {
                invoiceNumberValue.setEnabled(false);
                try {
                    // Spinner positions are 0 Partial, 1 interim, 2 pre-final, 3 Final. Any other
                    // stored type hides the type row.
                    if (DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Partial")) {
                        invoiceTypeSpinner.setSelection(0);
                    } else if (DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("interim")) {
                        invoiceTypeSpinner.setSelection(1);
                    } else {
                        if (DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("preFinal") ||
                                DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Pre-final invoice")) {
                            invoiceTypeSpinner.setSelection(2);
                        } else if (DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Final")) {
                            invoiceTypeSpinner.setSelection(3);
                        } else {
                            invoiceTypeLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", "Error getting on cis value");
                }

                descriptionEdit.setText(invoiceDescription);
                // An empty note shows the "empty" hint instead of text.
                if (DBHelper.nullToEmpty(moreDetailsText).equals("")) {
                    moreDetailsValue.setHint(getString(R.string.empty_data));
                } else {
                    moreDetailsValue.setText(moreDetailsText);
                }

                spinnerDateText.setText(dateText);

                try {
                    // For an error document, the errorText field holds the error message in
                    // "|"-separated parts. The digits of the first part become the attempt number,
                    // so "abc 12|..." gives "12". A null documentType throws here and is only
                    // logged.
                    if (documentType.equalsIgnoreCase("error") &&
                            this.errorText.contains(getString(R.string.db_invoiceno_errormsg))) {
                        String[] dbError = this.errorText.split("\\|");
                        String attemptNo = dbError[0].replaceAll("[^0-9]", "");

                        invoiceNumberValue.setHint(getString(R.string.invoiceno_errormsg) + " " + attemptNo);

                        invoiceNumberValue.setEnabled(true);
                    } else if (DBHelper.nullToEmpty(invoiceNumber).equals("")) {


                        // With no invoice number yet, the field is replaced by a hint.
                        // breakdownMode 1 picks the validation text, and any other value picks the
                        // offline warning.
                        if (breakdownMode == 1) {
                            invoiceNoHint.setVisibility(View.VISIBLE);
                            invoiceNumberValue.setVisibility(View.GONE);
                            invoiceNoHint.setHint(getString(R.string.invoiceno_validation));
                        } else {
                            invoiceNoHint.setVisibility(View.VISIBLE);
                            invoiceNumberValue.setVisibility(View.GONE);
                            invoiceNoHint.setHint(getString(R.string.offline_invoiceno_warning));
                        }

                    } else {
                        invoiceNumberValue.setText(invoiceNumber);
                    }
                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", "Error getting on set invoice number value");
                }

                try {
                    // Position 0 means CIS yes. Every other status, including empty, selects
                    // position 1.
                    if (DBHelper.nullToEmpty(cisStatus).equalsIgnoreCase(getString(R.string.yes))) {
                        cisSpinner.setSelection(0);
                    } else {
                        cisSpinner.setSelection(1);
                    }
                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", "Error getting on cis value");
                }

                // A zero subtotal shows "0" only as a hint, so the field stays empty for input.
                // Other values are rounded to 2 dp.
                if (this.subtotal == 0.0) {
                    subtotalValue.setHint("0");
                } else {
                    subtotalValue.setText(String.valueOf(GeneralMethods.roundTo2dp(this.subtotal)));
                }
            } else {
                try {
                    // Outside edit mode, a Final invoice is preselected only when isInvoiced is
                    // false.
                    if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final") && !isInvoiced) {
                        invoiceTypeSpinner.setSelection(3);
                    }
                } catch (Exception ex) {
                    Log.d("InvoiceAddEditActivity", "Error getting on cis value");
                }
            }

            try {
                // Initial and Retention types are kept from the saved value because the spinner
                // does not offer them. Otherwise the spinner text is used, with "Additional"
                // stored as "Partial".
                if (DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Initial") || DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Retention")) {
                    invoiceType = storedInvoiceType;
                } else {
                    try {
                        // If nothing is selected, this throws, and invoiceType keeps its earlier
                        // value.
                        String type = invoiceTypeSpinner.getSelectedItem().toString();
                        if (type.equalsIgnoreCase("Additional")) {
                            type = "Partial";
                        }
                        invoiceType = type;
                    } catch (Exception ex) {
                        Log.d("InvoiceAddEditActivity", "Error getting on invoice type");
                    }
                }

                // breakdownType and estimateBreakdownType count from 1 and spinner positions from 0.
                // The Final index is used only when an estimate or breakdown list exists.
                if (DBHelper.nullToEmpty(estimateUuid).equals("") &&
                        (breakdownList == null || breakdownList.size() == 0)) {
                    breakdownSpinner.setSelection(breakdownType - 1);
                } else {

                    if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                        breakdownSpinner.setSelection(estimateBreakdownType - 1);
                    } else {
                        breakdownSpinner.setSelection(breakdownType - 1);
                    }
                }
                try {
                    if (!DBHelper.nullToEmpty(quotedAmount).equals("")) {
                        jobQuotedAmountView.setVisibility(View.VISIBLE);
                        // The message is built as the warning text, then the currency symbol and
                        // quotedAmount, then " for this job".
                        String amount = getString(R.string.job_quoted_warning) + " " +
                                currencySymbol + quotedAmount + " for this job";
                        jobQuotedAmountView.setText(amount);
                    }
                } catch (Exception ex) {

                }

                if (isEditMode || !isOnline) {
                    progressLayout.setVisibility(View.GONE);
                    progressWheel.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
                // The form replaces the progress view once setup gets this far.
                progressLayout.setVisibility(View.GONE);
                progressWheel.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                Log.d("InvoiceAddEditActivity", "Error getting on spinner values ");
            }
        } catch (Exception ex) {
            Log.d("InvoiceAddEditActivity", "Error getting on spinner values ");
        }
    }

    public static String deletedWarningTag = "CUSTOMERINVOICE_DELETED_WARNING";
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    @InjectView(R.id.descriptionView)
    private TextView titleView;
    List<PricingDetails> pricingDetails;
    ArrayList<String> categoryValues;
    MergeAdapter breakdownAdapter;
    // long of the date
    long dateMillis;
    // this is the string of the date..
    String dateText2;
    String notesText;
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
                    invoiceUuid, getString(R.string.invoice_delete_warning), deletedWarningTag, "Invoiced");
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
            isInvoiced = intent.getBooleanExtra("Invoiced", false);
            invoiceUuid = intent.getStringExtra("invoice_uuid");
            // getStringExtra gives null for a missing key, so the "Partial" default is replaced
            // whenever an intent is present.
            invoiceType = intent.getStringExtra("invoice_type");
            depositInvoiceUuid = intent.getStringExtra("Initial");
            retentionInvoiceUuid = intent.getStringExtra("Retention");
            diaryUuid = intent.getStringExtra("diary_uuid");
            fromScreen = intent.getStringExtra("isFromScreen");
            invoiceTypeSpinnerMode = intent.getIntExtra("preFinal", 0);
        }
        // An invoice uuid in the intent means an existing invoice is edited: isEditMode, which later
        // skips the default date and enables the tax-item check.
        if (!DBHelper.nullToEmpty(invoiceUuid).equals("")) {
            isEditMode = true;
        }
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim
                .slide_out_right);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        currencySymbol = GeneralMethods.getPreferenceString(this, "currencychar");
        Map<String, Object> invoiceData = GeneralMethods.getDocumentUserProperties(invoiceUuid);
        if (defaultTaxProvince == 2) {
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
        defaultTaxProvince = GeneralMethods.toInt(DBHelper.getSettingValue(Types
                .DEFAULTTAXPROVINCE.toString()));
        taxBreakdown = GeneralMethods.toInt(DBHelper.getSettingValue(Types
                .TAXBREAKDOWN.toString()));
        if (isEditMode) {
            hasTaxItem = DBHelper.hasTaxItemInJobs(invoiceUuid);
        }
        // Tax rows appear for a new invoice when tax is set up, or for an existing invoice that
        // already holds a tax item.
        if ((!isEditMode && isTaxSetUp) || hasTaxItem) {
            taxRowsShown = true;
            // A truthy SETUPTAX setting or an existing tax item switches to the per-province
            // layout; otherwise the single VAT rate total is shown.
            if (taxEnabled || hasTaxItem) {

                if (taxBreakdown == 2) {
                    dynamicTotalVatLayout.setVisibility(View.VISIBLE);
                }
                taxProvinceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                totalVatRateLayout.setVisibility(View.GONE);
                totalTaxProvinceLayout.setVisibility(View.VISIBLE);
                taxLabelSetting = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                taxItemDescriptionText.setText(taxLabelSetting);
                taxItemDescriptionText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                // The label is the total price text followed directly by "(exc " and the tax
                // label, e.g. a label of "Tax" gives "...(exc Tax)" with no space before the
                // bracket.
                totalPriceLabelView.setText(getString(R.string.total_price) + "(exc " + taxLabelSetting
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
        countryCode = GeneralMethods.getPreferenceString(this, App.localePrefKey);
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
            subtotalValue.addTextChangedListener(subtotalWatcher);
            descriptionValue.addTextChangedListener(descriptionWatcher);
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
            if (!isEditMode) {
                dateText2 = new DateTime(dateMillis).toString("EEE dd MMM yyyy");
                spinnerDateText.setText(dateText2);
            }
            ArrayAdapter<String> invoiceTypeAdapter = new ArrayAdapter<>(this,
                    R.layout.simple_spinner_dropdown_item, invoiceTypeOptions);
            invoiceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            invoiceTypeSpinner.setAdapter(invoiceTypeAdapter);
            invoiceTypeSpinner.setOnItemSelectedListener(invoiceTypeListener);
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
                cisSpinner.setOnItemSelectedListener(cisListener);
                // Without the tax layout the total row was hidden above, so it is shown again here
                // for the CIS total.
                if (!taxRowsShown) {
                    totalPriceLayout.setVisibility(View.VISIBLE);
                    totalPriceLabelView.setText(getString(R.string.total_price));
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
            breakdownSpinner.setOnItemSelectedListener(breakdownTypeListener);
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
            breakdownAdapter = new MergeAdapter();
            // itemTypes is read with the same index as pricingAdapters, so loadCategories must
            // fill both lists in step.
            for (int i = 0; i < pricingAdapters.size(); i++) {
                // Full breakdown by category shows a header above each non-empty category
                if (breakdownType == 4 && pricingAdapters.get(i).getCount() != 0) {
                    // The header is added before its adapter so it sits above that category's
                    // rows.
                    breakdownAdapter.addView(createLabelView(itemTypes.get(i)));
                }
                breakdownAdapter.addAdapter(pricingAdapters.get(i));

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
    public static String quotedAmountWarningKey = "CUSTOMERINVOICE_QUOTEDAMOUNT_WARNING";
    Map<String, Object> timeTrackingMap;
    boolean isDeletedDiary;
    String parentPropertyUuid;
    String landlordUuid;

    LinkedHashMap<Integer, Object> arriveQuestions;
    LinkedHashMap<Integer, Object> leaveQuestions;
    int breakdownIndex;
    @InjectView(R.id.description) EditText custReferenceValue;
    String breakdownTypeValue;
    ArrayList<String> categoryUuids;
    ArrayList<QueryRow> breakdownRows;
    String diaryEventsText;
    String engineerNotes;
    ArrayList<String> ids;
    String feedbackHtml;
    int defaultTaxProvince;
    String addressUuidValue;
    LoadAddressesTask fetchTask;
    String stateProvinceUuid;
    Boolean deletedFlag;
    double initialVatTotalValue;
    double retentionVat;
    ArrayList<String> userGroupUuids;
    String pendingProjectText;
    ArrayList diaryUuids;



    /**
     * Builds the loader that fills this form; the id and the arguments are not read.
     */
    @Override
    public Loader<Query> onCreateLoader(int arg0, Bundle arg1) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(this) {
            // Loads the job, diary event and invoice data behind the form
            @Override
            public Query loadInBackground() {
                // The whole load is wrapped so that one failure returns null instead of ending the
                // loader with an exception.
                try {
                    diaryEventsText = "";
                    // Job-based values are read only when a job uuid is set.
                    if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
                        Map<String, Object> stringMap = GeneralMethods.getDocumentUserProperties(jobUuid);
                        if (stringMap != null) {
                            //get job status
                            jobStatus = (String) stringMap.get("status");
                            //get job description
                            jobDescription = (String) stringMap.get("descriptionText");
                            engineerNotes = (String) stringMap.get("engineernotes");
                            // With isEditMode, the user group is taken from the stored invoice
                            // further down, and invoiceCategoryId is not read.
                            if (!isEditMode) {
                                userGroupUuid = (String) stringMap.get("usergroup_uuid");
                                invoiceCategoryId = String.valueOf(stringMap.get("invoicecategory_uuid"));
                            }
                            try {
                                // A missing flag makes the unboxing throw, which disables deferred
                                // payment. An explicit false enables it, and true leaves the field
                                // as it was.
                                if (!(Boolean) stringMap.get("deferred_payment_cancelled")) {
                                    deferredPaymentEnabled = true;
                                }
                            } catch (Exception e) {
                                deferredPaymentEnabled = false;
                            }
                        }
                        propertyUuid = (String) stringMap.get("property_uuid");
                        estimateUuid = (String) stringMap.get("estimate_uuid");
                        try {
                            // A missing or non-Integer estimateid throws and counts as 0. A
                            // non-zero id preselects spinner position 3 and makes this a Final
                            // invoice.
                            estimateCount = (Integer) stringMap.get("estimateid");
                            if (estimateCount != 0) {
                                invoiceTypeSpinner.setSelection(3);
                                invoiceType = "Final";
                            }
                        } catch (Exception e) {
                            estimateCount = 0;
                        }
                        // quotedamount may be stored as a String, Integer or Double; any other
                        // type leaves quotedAmount unchanged.
                        Object quotedAmountValue = stringMap.get("quotedamount");
                        if (quotedAmountValue instanceof String) {
                            quotedAmount = quotedAmountValue.toString();
                        } else if (quotedAmountValue instanceof Integer) {
                            quotedAmount = String.valueOf(quotedAmountValue);
                        } else if (quotedAmountValue instanceof Double) {
                            quotedAmount = String.valueOf(quotedAmountValue);
                        }
                        Object value = stringMap.get("isjobservice");
                        try {
                            hasQuote = GeneralMethods.isTruthy(value);
                        } catch (Exception e) {
                        }
                        contactUuid = (String) stringMap.get("contact_uuid");
                        if (!DBHelper.nullToEmpty(contactUuid).equalsIgnoreCase("")) {
                            Map<String, Object> contactMap = GeneralMethods.getDocumentUserProperties(contactUuid);
                            if (contactMap != null) {
                                // A missing deleted flag counts as "0". A deleted contact clears
                                // contactUuid, so the rest of the screen treats the job as having
                                // no contact.
                                Object contactDeleted = contactMap.get("deleted");
                                if (contactDeleted == null) {
                                    contactDeleted = "0";
                                }
                                if (GeneralMethods.isTruthy(contactDeleted.toString())) {
                                    contactUuid = "";
                                }
                            }
                        }
                        Map<String, Object> propertyMap = GeneralMethods.getDocumentUserProperties(propertyUuid);
                        // With defaultTaxProvince 2 the state/province comes from the job's property;
                        // with defaultTaxProvince 3 it comes from the invoice address further down.
                        if ((defaultTaxProvince == 2)) {
                            if (propertyMap.containsKey("settings_stateprovinceuuid")) {
                                stateProvinceUuid = (String) propertyMap.get("settings_stateprovinceuuid");
                            }
                        }
                        try {
                            // When a parent property is present, it is used in preference to the
                            // property itself when loading invoice addresses.
                            parentPropertyUuid = (String) propertyMap.get("parentproperty_uuid");
                        } catch (Exception e1) {
                            Log.d("InvoiceAddEditActivity", e1.getMessage());
                        }
                        try {
                            landlordUuid = (String) propertyMap.get("landlord_uuid");
                        } catch (Exception e1) {
                            Log.d("InvoiceAddEditActivity", e1.getMessage());
                        }
                        String jobViews = JobViews.getJobViews();
                        com.couchbase.lite.View jobView = GeneralMethods.getDatabase().getExistingView(jobViews);
                        try {
                            Query jobLabourTravelRecordsQuery = jobView.createQuery();
                            jobLabourTravelRecordsQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, JobViews.jobLabourTravelRecords));
                            jobLabourTravelRecordsQuery.run().getCount();
                        } catch (Exception e) {
                        }
                        //GET ALL EVENTS ATTACHED TO THE JOB

                        try {
                            String diaryViews = DiaryViews.getDiaryViews();
                            com.couchbase.lite.View diaryView = GeneralMethods.getDatabase().getExistingView(diaryViews);
                            Query diaryEventRecordsQuery = diaryView.createQuery();
                            diaryEventRecordsQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryeventViewbyjobuuid));
                            QueryEnumerator diaryEventRecordsQueryEnumerator = diaryEventRecordsQuery.run();
                            // The list is recreated before reading, so the loop on the UI thread
                            // only sees this job's events.
                            diaryUuids = new ArrayList<>();
                            if (diaryEventRecordsQueryEnumerator != null) {
                                while (diaryEventRecordsQueryEnumerator.hasNext()) {
                                    QueryRow diaryEventRecordsQueryRow = diaryEventRecordsQueryEnumerator.next();
                                    Map<String, Object> diaryEventProperties = diaryEventRecordsQueryRow.getDocument().getProperties();
                                    String diaryEventUuid = (String) diaryEventProperties.get("uuid");
                                    diaryUuids.add(diaryEventUuid);
                                }
                            }
                        } catch (Exception e) {
                        }
                        // runOnUiThread runs this block at once when already on the UI thread and
                        // posts it otherwise, so diaryEventsText may still be growing after the
                        // rest of this method has returned.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // The question definitions are loaded once and shared by every
                                    // event. If loading fails, they keep their earlier values.
                                    arriveQuestions = InvoiceHelper.loadQuestions(DiaryViews.getDiaryViews(),Types.JOBARRIVALQUESTIONS.toString());
                                    leaveQuestions = InvoiceHelper.loadQuestions(DiaryViews.getDiaryViews(),Types.JOBLEAVEQUESTIONS.toString());
                                }catch (Exception e){

                                }
                                // The loop has no condition and ends through the return once i
                                // passes the end of diaryUuids. A failure while reading an event
                                // ends the whole loop, while a failure in the block below only
                                // skips that event.
                                for (int i = 0; ; i++) {
                                    String diaryEventUuid;
                                    Map<String, Object> diaryEventProperties;
                                    try {
                                        // stop once every event has been handled
                                        if (i >= diaryUuids.size()) {
                                            return;
                                        }
                                        diaryEventUuid = (String) diaryUuids.get(i);
                                        // Empty uuids and events without a document are skipped.
                                        if (DBHelper.nullToEmpty(diaryEventUuid).equals("")) {
                                            continue;
                                        }
                                        diaryEventProperties = GeneralMethods.getDocumentUserProperties(diaryEventUuid);
                                        if (diaryEventProperties == null) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    try {
                                            boolean arrivalFlag;
                                            boolean departureFlag;
                                            Integer status = 0;
                                            if (diaryEventProperties.get("diary_status") != null) {
                                                status = (Integer) diaryEventProperties.get("diary_status");
                                            }
                                            timeTrackingMap = (Map<String, Object>) diaryEventProperties.get("diary_status_timetracking");
                                            // Only these statuses add anything to the label. A
                                            // missing diary_status counts as 0 and is skipped. A
                                            // non-Integer value throws, and the outer catch skips
                                            // the event.
                                            if (!(status == 3 || status == 5 || status == 6 || status == 7 || status == 8 || status == 9 || status == 10)) {
                                                continue;
                                            }
                                            arrivalFlag = false;
                                            departureFlag = false;
                                            Map<String, String> arrivalMap = InvoiceHelper.getDiaryInvoiceFields(jobUuid, diaryEventUuid, "arrive");
                                            Map<String, String> leaveMap = InvoiceHelper.getDiaryInvoiceFields(jobUuid, diaryEventUuid, "leave");
                                            // When there are no per-event invoice fields, the
                                            // question-record views decide whether the event has
                                            // arrival or leave answers.
                                            if (arrivalMap.isEmpty() && leaveMap.isEmpty()) {
                                                String diaryViews1 = DiaryViews.getDiaryViews();
                                                arrivalFlag = hasMatchingRecords(diaryEventUuid, diaryViews1, CustomerViews.jobArriveQuestionRecordsView);
                                                String diaryViews = DiaryViews.getDiaryViews();
                                                departureFlag = hasMatchingRecords(diaryEventUuid, diaryViews, CustomerViews.jobLeaveQuestionAnswersView);
                                            } else {
                                                if (!arrivalMap.isEmpty()) {
                                                    arrivalFlag = true;
                                                } else {
                                                    arrivalFlag = false;
                                                }
                                                if (!leaveMap.isEmpty()) {
                                                    departureFlag = true;
                                                } else {
                                                    departureFlag = false;
                                                }
                                            }
                                            // Events with neither arrival nor leave answers add
                                            // nothing, not even their date line. deletedFlag is
                                            // set once any event qualifies.
                                            if (arrivalFlag || departureFlag) {
                                                deletedFlag = true;
                                                Map<String, String> fromDateTime = (Map<String, String>) diaryEventProperties.get("fromdatetime");
                                                Map<String, String> toDateTime = (Map<String, String>) diaryEventProperties.get("todatetime");
                                                String fromDate = fromDateTime.get("date");
                                                String toDate = toDateTime.get("date");
                                                // Stored dates separate date and time with 'T'. It
                                                // is replaced by a space before conversion to local
                                                // time, and the result is then read as yyyy-MM-dd
                                                // HH:mm:ss by reformatDate.
                                                fromDate = Utils.convertUtcToLocal(fromDate.replace("T", " "));
                                                toDate = Utils.convertUtcToLocal(toDate.replace("T", " "));
                                                String fromTime = Utils.formatTime(fromDate);
                                                String toTime = Utils.formatTime(toDate);

                                                // This local dateText hides the field of the same
                                                // name, so the invoice date held in the field is not
                                                // touched here.
                                                String dateText = GeneralMethods.reformatDate(fromDate, "yyyy-MM-dd' 'HH:mm:ss", "dd/MM/yyyy");
                                                try {
                                                    // A time of 0 shows the from-to range, 1 shows all
                                                    // day, 2 shows AM and 3 shows PM. Any other value
                                                    // adds no date line, and a missing value throws on
                                                    // unboxing into the empty catch.
                                                    Integer time = (Integer) diaryEventProperties.get("time");
                                                    if (time == 0) {
                                                        diaryEventsText += "<b>" + getString(R.string.diary_event) + "</b> " + dateText + " (" + fromTime + "-" + toTime + ")" + "<br/>";
                                                    } else if (time == 1) {
                                                        diaryEventsText += "<b>" + getString(R.string.diary_event) + "</b> " + dateText + " (" + getString(R.string.allday) + ")" + "<br/>";
                                                    } else if (time == 3) {
                                                        diaryEventsText += "<b>" + getString(R.string.diary_event) + "</b> " + dateText + " (" + getString(R.string.pm) + ")" + "<br/>";
                                                    } else if (time == 2) {
                                                        diaryEventsText += "<b>" + getString(R.string.diary_event) + "</b> " + dateText + " (" + getString(R.string.am) + ")" + "<br/>";
                                                    }
                                                } catch (Exception e) {

                                                }
                                                //event status
                                                try {
                                                    String label = GeneralMethods.getJobStatusLabel(status, InvoiceAddEditActivity.this);
                                                    if (!DBHelper.nullToEmpty(label).equals("")) {
                                                        diaryEventsText += "<b>" + getString(R.string.event_status) + "</b>" + " : " + label + "<br/>";
                                                    }
                                                } catch (Exception e) {

                                                }
                                                    // Only statuses 9, 3, 6 and 7 collect feedback. A
                                                    // non-empty diary_status_timetracking map takes its
                                                    // feedback from DBHelper.getDiaryFeedback. Otherwise
                                                    // this event's time-tracking documents are scanned
                                                    // for ones whose status matches the event status.
                                                    if (status == 9 || (status == 3) || (status == 6) || (status == 7)) {
                                                        if (timeTrackingMap == null) {
                                                            timeTrackingMap = new HashMap<>();
                                                        }
                                                        if (timeTrackingMap.size() > 0) {
                                                            try {
                                                                String feedback = DBHelper.getDiaryFeedback(diaryEventUuid, status);
                                                                if (!DBHelper.nullToEmpty(feedback).equals("")) {
                                                                    feedbackHtml += feedback + "<br/>";
                                                                }

                                                            } catch (Exception e) {

                                                            }
                                                        } else {
                                                            try {
                                                                List<String> diaryUuids = new ArrayList<String>();
                                                                diaryUuids.add(diaryEventUuid);
                                                                String diaryViews = DiaryViews.getDiaryViews();
                                                                com.couchbase.lite.View diaryView = App.getDatabase().getExistingView(diaryViews);
                                                                Query diaryTimeTrackingQuery = diaryView.createQuery();
                                                                diaryTimeTrackingQuery.setKeys(GeneralMethods.makeStringPairKey(diaryEventUuid, DiaryViews.diarytimetrackingbydiaryuuid));
                                                                QueryEnumerator diaryTimeTrackingQueryEnumerator = diaryTimeTrackingQuery.run();
                                                                while (diaryTimeTrackingQueryEnumerator.hasNext()) {
                                                                    Document document = diaryTimeTrackingQueryEnumerator.next().getDocument();
                                                                    Map<String, Object> stringObjectMap = document.getProperties();
                                                                    Integer value = GeneralMethods.toInteger(stringObjectMap.get("status"));
                                                                    if (status == value) {
                                                                        if (!DBHelper.nullToEmpty((String) stringObjectMap.get("feedback")).equals("")) {
                                                                            feedbackHtml += (String) stringObjectMap.get("feedback") + "<br/>";
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    }

                                                    // The feedback is moved into the label and then
                                                    // cleared, so the next event starts without it.
                                                    if (!DBHelper.nullToEmpty(feedbackHtml).equals("")) {
                                                        diaryEventsText += feedbackHtml + "<br/>";
                                                        feedbackHtml = "";
                                                    }

                                                    // Statuses 3 and 6 stop after their feedback, so no
                                                    // arrival or leave answers are listed for them.
                                                    if (status == 3) {
                                                        continue;
                                                    }
                                                    if (status == 6) {
                                                        continue;
                                                    }

                                                try {
                                                    if (arrivalFlag) {
                                                        // When a stored arrive value exists for this event,
                                                        // each entry of the field map is listed as a bold
                                                        // key line and a value line, skipping empty values.
                                                        // Otherwise the answers are built from the arrival
                                                        // question records.
                                                        if (!DBHelper.nullToEmpty(DBHelper.getArriveLeaveUuid(diaryEventUuid, "arrive")).equals("")) {
                                                            for (Map.Entry<String, String> entry : arrivalMap.entrySet()) {
                                                                String key = entry.getKey();
                                                                String answer = entry.getValue();
                                                                if (!DBHelper.nullToEmpty(answer).equals("")) {
                                                                    String sequenceQuestion = "<b>" + key + "</b>";
                                                                    diaryEventsText += sequenceQuestion + "<br/>";
                                                                    diaryEventsText += answer + "<br/>";
                                                                }
                                                            }

                                                        } else {
                                                            HashMap<Integer, Object> arrivalAnswers = InvoiceHelper.loadAnswers(diaryEventUuid, DiaryViews.getDiaryViews(), CustomerViews.jobArriveQuestionRecordsView);
                                                            String arrivalText = InvoiceHelper.buildAnswersHtml(arriveQuestions, arrivalAnswers,InvoiceAddEditActivity.this);
                                                            if (!DBHelper.nullToEmpty(arrivalText).equals("")) {
                                                                diaryEventsText += "<br/>" + arrivalText + "<br/>";
                                                            }

                                                        }

                                                    }
                                                    if (departureFlag) {
                                                        if (!DBHelper.nullToEmpty(DBHelper.getArriveLeaveUuid(diaryEventUuid, "leave")).equals("")) {
                                                            for (Map.Entry<String, String> entry : leaveMap.entrySet()) {
                                                                String key = entry.getKey();
                                                                String answer = entry.getValue();
                                                                if (!DBHelper.nullToEmpty(answer).equals("")) {
                                                                    String sequenceQuestion = "<b>" + key + "</b>";
                                                                    diaryEventsText += sequenceQuestion + "<br/>";
                                                                    diaryEventsText += answer + "<br/>";
                                                                }
                                                            }
                                                        } else {
                                                            HashMap<Integer, Object> leaveAnswers = InvoiceHelper.loadAnswers(diaryEventUuid, DiaryViews.getDiaryViews(), CustomerViews.jobLeaveQuestionAnswersView);
                                                            String leaveText = InvoiceHelper.buildAnswersHtml(leaveQuestions, leaveAnswers,InvoiceAddEditActivity.this);
                                                            if (!DBHelper.nullToEmpty(leaveText).equals("")) {
                                                                diaryEventsText += leaveText + "<br/>";
                                                            }
                                                        }

                                                    }

                                                } catch (Exception e) {
                                                }

                                            }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                // Initial and Retention come from the stored invoice and override the spinner. Any
                // other type is read from the spinner, with Additional saved as Partial.
                // storedInvoiceType is assigned further down in this method, so this check sees the
                // value it held before this run. If the spinner has no selection, the exception is
                // logged and invoiceType keeps its previous value.
                if (!(DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Initial") || DBHelper.nullToEmpty(storedInvoiceType).equalsIgnoreCase("Retention"))) {
                    try {
                        invoiceType = invoiceTypeSpinner.getSelectedItem().toString();
                        if (invoiceType.equalsIgnoreCase("Additional")) {
                            invoiceType = "Partial";
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on invoice type");
                    }
                } else {
                    invoiceType = storedInvoiceType;
                }

                // For a Final invoice, earlier interim payments and their VAT are loaded. A
                // non-empty map must hold both "interim" and "totalvat", since a missing one
                // throws on unboxing and the outer catch returns null.
                if (invoiceType.equalsIgnoreCase("Final")) {
                    //check if the job has an interim amount against it
                    Map<String, Double> map = DBHelper.getInterimAndVatTotals(jobUuid,cisFlag);
                    if (map != null) {
                        if (map.size() != 0) {
                            interimAmount = map.get("interim");
                            retentionVat = map.get("totalvat");
                        }
                    }
                    //check for the interim amount
                    if (interimAmount != 0) {
                        //set initial textview
                        initialTextView.setText(getString(R.string.interim_payment));
                        // The amount is rounded to two places, so an interim of 1234.567 shows as
                        // the currency symbol followed by 1234.57.
                        initialRetentionPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(interimAmount)));
                    }
                    loadAcceptedInvoices();
                }
                // The description is copied only for Final invoices. If the estimate document is
                // missing, the first entry of breakdownList is used instead. Failures are only
                // logged.
                if(!DBHelper.nullToEmpty(estimateUuid).equals("") || !(breakdownList == null || breakdownList.size() == 0)){
                    if(DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")){
                        try{
                            Map<String,Object> estimateProperties = GeneralMethods.getDocumentUserProperties(estimateUuid);
                            if(estimateProperties==null){
                                estimateProperties = GeneralMethods.getDocumentUserProperties(breakdownList.get(0));
                            }
                            draftText = (String)estimateProperties.get("descriptionText");
                        }catch (Exception e){
                            Log.d("InvoiceAddEditActivity","error getting on estimate details");
                        }
                    }
                }

                if (hasQuote) {
                    try {
                        String diaryViews = DiaryViews.getDiaryViews();
                        com.couchbase.lite.View diaryView = GeneralMethods.getDatabase().getExistingView(diaryViews);
                        Query diaryEventRecordsQuery = diaryView.createQuery();
                        diaryEventRecordsQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryeventViewbyjobuuid));
                        QueryEnumerator diaryEventRecordsQueryEnumerator = diaryEventRecordsQuery.run();
                        diaryCount = diaryEventRecordsQueryEnumerator.getCount();
                        // Only service jobs count their events, and the message appears only when
                        // more than one event exists.
                        if (diaryCount > 1) {
                            serviceJobEventCountView.setVisibility(View.VISIBLE);
                            serviceJobEventCountView.setText("There are " + diaryCount + " diary events scheduled in the future");
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on diaryevents");
                    }
                }
                Query invoiceNumberQuery = DBHelper.createTypeQuery(Types.INVOICENUMBERPREFERENCE.toString());
                // Defaults to 1, and only the first preference row is read. A String value is
                // parsed and an Integer is used as is. An unparseable value falls back to 1.
                invoiceNumberPreference = 1;
                if (invoiceNumberQuery != null) {

                    try {
                        //get the next row
                        QueryEnumerator results = invoiceNumberQuery.run();
                        QueryRow currentRow = results.next();
                        if(currentRow!=null){
                            Map<String,Object> preferenceProperties = currentRow.getDocument().getProperties();
                            try{
                                Object number = preferenceProperties.get("value");
                                if(number instanceof String){
                                    invoiceNumberPreference = Integer.parseInt(number.toString());
                                }else if(number instanceof Integer){
                                    invoiceNumberPreference = (Integer) number;
                                }
                            }catch (Exception e){
                                invoiceNumberPreference = 1;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (connectionDetector.isConnected()) {
                    isOnline = true;
                } else {
                    isOnline = false;
                }
                if (!isEditMode) {
                    try {
                        addressRows = new ArrayList<>();
                        invoiceAddressUuids = new ArrayList<>();
                        addressLabels = new ArrayList<>();
                        addressJobUuids = new HashMap<>();
                        // addressLabels always starts with the select prompt as its first entry.
                        addressLabels.add(getString(R.string.selectTitle));
                        // The task runs on the thread pool, so invoiceAddressUuids is usually still
                        // empty when checked below. In that case addresses are also loaded from
                        // the local database.
                        if (isOnline) {
                            fetchTask = new LoadAddressesTask(InvoiceAddEditActivity.this);
                            try {
                                fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            } catch (Exception e) {

                            }

                        }

                        if ((invoiceAddressUuids == null) || (invoiceAddressUuids.size() == 0)) {
                            // The parent property is preferred over the job's own property.
                            if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                                loadAddresses(parentPropertyUuid);
                            } else {
                                loadAddresses(propertyUuid);
                            }
                            getInvoiceAddressView();
                            if (!isEditMode) {
                                // The address picker is shown only when there is more than one
                                // address label to choose from.
                                if (invoiceAddressUuids.size() > 1) {
                                    invoiceAddressLayout.setVisibility(View.VISIBLE);
                                } else {
                                    invoiceAddressLayout.setVisibility(View.GONE);
                                }
                            } else {
                                invoiceAddressLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // With isEditMode, the form is filled from the stored invoice document rather than
                // from the job.
                if (isEditMode) {
                    Map<String, Object> invoiceDocumentValues = GeneralMethods.getDocumentUserProperties(invoiceUuid);
                    if (invoiceDocumentValues != null) {
                        try {
                            invoiceDescription = (String) invoiceDocumentValues.get("descriptionText");
                            moreDetailsText = (String) invoiceDocumentValues.get("more_details");

                            userGroupUuid = (String) invoiceDocumentValues.get("usergroup_uuid");
                            Object visibleProjectType = invoiceDocumentValues.get("invoicebreakdown_type");
                            breakdownType = GeneralMethods.toInteger(visibleProjectType);
                            breakdownIndex = breakdownType;
                            invoiceCategoryUuid = (String) invoiceDocumentValues.get("invoice_category_uuid");
                            Object invoiceNo = invoiceDocumentValues.get("invoiceno");
                            Object invoiceDateValue = invoiceDocumentValues.get("invoice_date");
                            documentType = (String) invoiceDocumentValues.get("type");
                            storedInvoiceType = (String) invoiceDocumentValues.get("invoice_type");
                            errorText = (String) invoiceDocumentValues.get("error");
                            addressUuidValue = (String) invoiceDocumentValues.get("invoiceaddress_uuid");
                            addressPropertyUuid = (String) invoiceDocumentValues.get("invoiceaddress_property_uuid");
                            // The edit shows the invoice's own address and saves it again.
                            customerUuid = addressUuidValue;
                            // draft_invoice may be an Integer or a Boolean. True maps to 1 and
                            // false to 0, and any other type leaves breakdownMode unchanged.
                            Object draftValue = invoiceDocumentValues.get("draft_invoice");
                            try {
                                if (draftValue instanceof Integer) {
                                    breakdownMode = (Integer) draftValue;
                                } else if (draftValue instanceof Boolean) {
                                    if ((boolean) draftValue) {
                                        breakdownMode = 1;
                                    } else {
                                        breakdownMode = 0;
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "Error getting on draft value");
                            }

                            try {
                                if (!DBHelper.nullToEmpty(addressUuidValue).equals("")) {
                                    Map<String, Object> stringObjectMap = GeneralMethods.getDocumentUserProperties(addressUuidValue);
                                    try {
                                        // When the address document is missing, the address
                                        // property's document is read instead.
                                        if (stringObjectMap == null) {
                                            stringObjectMap = GeneralMethods.getDocumentUserProperties(addressPropertyUuid);
                                        }
                                        if ((defaultTaxProvince == 3)) {
                                            if (stringObjectMap.containsKey("settings_stateprovinceuuid")) {
                                                stateProvinceUuid = (String) stringObjectMap.get("settings_stateprovinceuuid");
                                            }
                                        }
                                        //get contact properties
                                        try {
                                            contactName = (String) stringObjectMap.get("name");
                                        } catch (Exception e) {

                                        }
                                        try {
                                            contactSurname = (String) stringObjectMap.get("surname");
                                        } catch (Exception e) {

                                        }

                                        try {
                                            companyName = (String) stringObjectMap.get("companyname");

                                        } catch (Exception e) {

                                        }
                                        addressLine1 = (String) stringObjectMap.get("addressline1");
                                        addressLine2 = (String) stringObjectMap.get("addressline2");
                                        addressLine3 = (String) stringObjectMap.get("addressline3");
                                        town = (String) stringObjectMap.get("town");
                                        county = (String) stringObjectMap.get("county");
                                        postcode = (String) stringObjectMap.get("postcode");
                                    } catch (Exception e) {
                                        Log.d("InvoiceAddEditActivity", e.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "error getting on invoice address values");
                            }
                            try {
                                // A String, or a Map holding "date", is expected as yyyy-MM-dd
                                // HH:mm:ss and shown as EEE dd MMM yyyy in the default locale. An
                                // unparseable string is kept as stored. A Date value is written as
                                // yyyy-MM-dd HH:mm:ss instead.
                                if (invoiceDateValue != null) {
                                    if (invoiceDateValue instanceof String) {
                                        dateText = (String) invoiceDateValue;
                                        // Convert dateString to string in "EEE dd MMM yyyy" format
                                        try {
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                            SimpleDateFormat outputFormat = new SimpleDateFormat("EEE dd MMM yyyy");

                                            dateText = outputFormat.format(inputFormat.parse(dateText));
                                        } catch (ParseException e) {
                                            Log.e("InvoiceAddEditActivity", "Error converting date to string: " + e.getMessage(), e);
                                        }
                                    } else if (invoiceDateValue instanceof Date) {
                                        // Directly convert to string
                                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        dateText = outputFormat.format((Date) invoiceDateValue);
                                    } else if (invoiceDateValue instanceof Map) {
                                        // Use the "date" key in the map to create the string
                                        String dateString = (String) ((Map<?,?>) invoiceDateValue).get("date");

                                        // Convert dateString to string in "EEE dd MMM yyyy" format
                                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                                        try {
                                            dateText = outputFormat.format(inputFormat.parse(dateString));
                                        } catch (ParseException e) {
                                            Log.e("InvoiceAddEditActivity", "Error converting date to string: " + e.getMessage(), e);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceAddEditActivity", "Error getting on invoice date value");
                            }

                            try {
                                // invoiceno may be a String or an Integer; any other type leaves
                                // invoiceNumber unchanged.
                                if (invoiceNo != null) {
                                    if (invoiceNo instanceof String) {
                                        invoiceNumber = (String) invoiceNo;
                                    } else if (invoiceNo instanceof Integer) {
                                        invoiceNumber = String.valueOf(invoiceNo);
                                    }
                                }
                            } catch (Exception e) {
                                invoiceNumber = "";
                                Log.d("InvoiceAddEditActivity", "error getting on invoice number values");
                            }
                        } catch (Exception e) {
                            Log.d("InvoiceAddEditActivity", "error getting on stored breadkown values");
                        }

                    }
                }
                } catch (Exception e) {
                    // Any failure in the section above returns null and skips the option lookups
                    // below.
                    return null;
                }

                try {
                    //get global user groups
                HashMap<Integer, Object> hashMap = DBHelper.getSpinnerOptions(InvoiceAddEditActivity.this, Types.USERGROUPS.toString());
                // Each options map holds rows at key 0, names at key 1 and uuids at key 2.
                userGroupRows = (ArrayList<QueryRow>) hashMap.get(0);
                userGroupNames = (ArrayList<String>) hashMap.get(1);
                userGroupUuids = (ArrayList<String>) hashMap.get(2);
                //get invoice categories
                hashMap = DBHelper.getSpinnerOptions(InvoiceAddEditActivity.this, Types.INVOICE_CATEGORIES.toString());
                categoryRows = (ArrayList<QueryRow>) hashMap.get(0);
                categories = (ArrayList<String>) hashMap.get(1);
                categoryUuids = (ArrayList<String>) hashMap.get(2);
                //get invoice item categories
                hashMap = DBHelper.getSpinnerOptions(InvoiceAddEditActivity.this, Types.INVOICE_ITEM_CATEGORIES.toString());
                invoiceRows = (ArrayList<QueryRow>) hashMap.get(0);
                itemTypes = (ArrayList<String>) hashMap.get(1);
                categoryNames = (ArrayList<String>) hashMap.get(2);
                // The first item type entry is dropped before use.
                itemTypes.remove(0);
                // Without cisFlag, the VAT rates are loaded with their first name dropped. With
                // cisFlag, GB uses the tax pick lists and other countries use the tax items for
                // stateProvinceUuid. A null countryCode throws here, and the catch below then
                // skips the nominal accounts and startJobQuery.
                if(taxRowsShown){
                    if(!cisFlag){
                        hashMap = DBHelper.getSpinnerOptions(InvoiceAddEditActivity.this, Types.VATRATE.toString());
                        breakdownRows = (ArrayList<QueryRow>) hashMap.get(0);
                        breakdownNames = (ArrayList<String>) hashMap.get(1);
                        breakdownNames.remove(0);
                    }else{

                        if(countryCode.equalsIgnoreCase("GB")){
                            objectMap = DBHelper.getLookupList(InvoiceAddEditActivity.this, Types.SETTINGTAXITEMS.toString());
                        }else{
                            hashMap = DBHelper.buildTaxItemOptions(false,stateProvinceUuid);
                            taxProvinceUuids = (ArrayList<String>) hashMap.get(2);
                            stateProvinceNames = (ArrayList<String>) hashMap.get(1);
                        }
                    }
                }
                //get nominal accounts
                Query nominalAccountsQuery = DBHelper.createTypeQuery(Types.NOMINALACCOUNTS.toString());
                nominalAccountRows = new ArrayList<>();
                nominalCodeNames = new ArrayList<>();
                try {
                    QueryEnumerator results = nominalAccountsQuery.run();
                    while (results.hasNext()) {
                        QueryRow currentRow = results.next();
                        Map<String, Object> properties = currentRow.getDocument().getProperties();
                        // Only nominal type 1 accounts are kept, and nominalAccountRows and
                        // nominalCodeNames stay index-aligned. Only CouchbaseLiteException is
                        // caught here; anything else reaches the outer catch and skips
                        // startJobQuery.
                        if (GeneralMethods.toInteger(properties.get("settings_nominaltypeid")) == 1) {
                            //get nominal code
                          nominalAccountRows.add(currentRow);
                          nominalCodeNames.add((String) properties.get("descriptionText"));
                        }
                    }
                } catch (CouchbaseLiteException e) {
                    Log.e("InvoiceAddEditActivity", "Error Getting nominalaccounts types", e);
                }

                    // Runs only when every lookup above has succeeded.
                    startJobQuery();
                }catch (Exception e){
                    
                }
                // The loader always yields null; its results are left in the activity's fields.
                return null;

            }
        };
        loader.forceLoad();
        return loader;
    }
    @InjectView(R.id.subtotalpriceView)
    TextView subTotalPriceView;
    String taxLabelSetting;
    String linkedJobUuid;
    String mWoNo;

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        AndroidBusProvider.getInstance().unregister(this);
        // The live query stops with the screen; onResume starts a new one.
        if (liveQuery != null) {
            liveQuery.stop();
        }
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

            if (!taxRowsShown)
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
            // advance, retentionInvoiceAmount or interim amount. Example: total 1000, advance 200, interim 100
            // gives finalTotal 700.
            if ((advanceAmount == 0 && retentionInvoiceAmount == 0 && interimAmount == 0) || !DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                netTotal = total;
                finalTotal = 0;
            } else {
                // Final invoices deduct what was already claimed
                finalTotal = total - (advanceAmount + retentionInvoiceAmount + interimAmount);
                // VAT already charged on earlier advance, prepayment and retention invoices is
                // taken off this invoice's VAT.
                vatCharge = GeneralMethods.roundTo2dp(vatAmount) - (advanceVat + prepaymentVat + retentionVat);
                netTotal = total - (advanceAmount + retentionInvoiceAmount + interimAmount) - deductedAmount;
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

                // shownGrandTotal is the figure grandTotalView shows.
                shownGrandTotal = totalAfterCis + vatCharge;
                netTotal = totalAfterCis;
            } else {
                totalCisLayout.setVisibility(View.GONE);
                cisCalculationLayout.setVisibility(View.GONE);
                shownGrandTotal = (total + vatCharge);

                try {
                    if ((advanceAmount != 0 || retentionInvoiceAmount != 0 || interimAmount != 0) && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {

                        // A Final invoice with deductions shows the post-deduction total plus the
                        // reduced VAT as its grand total.
                        shownGrandTotal = (finalTotal + vatCharge);
                    }
                }
                catch (Exception e) {
                    Log.d("InvoiceAddEditActivity", "Error getting on set total amount");
                }
            }

            totalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(netTotal)));

            // shownVatTotal keeps the rounded VAT charge shown in totalVatView.
            shownVatTotal = GeneralMethods.roundTo2dp(vatCharge);
            totalVatView.setText(currencySymbol + shownVatTotal);

            grandTotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(shownGrandTotal)));
            // the total that the after-save Add payment offers to pay
            grandTotal = shownGrandTotal;

            try {
                // The VAT label is rewritten only for breakdown type 1 with taxRowsShown set. A
                // null rate or null cisFlag throws here and leaves the label unchanged.
                if (breakdownType == 1 && taxRowsShown == true) {

                    if (cisFlag) {
                        String extraText = String.valueOf(vatValue) + "%";

                        totalVatTextView.setText(taxLabelSetting + "(" + Double.parseDouble(vatvalue) + ")");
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

    @com.squareup.otto.Subscribe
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
                if (PermissionsHelper.canAdd(InvoiceAddEditActivity.this, Types.SERVICEREMINDERS.toString()) && hasQuote == true && isEditMode == false && diaryCount > 0 && DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final") && (hasDeletedLinks = hasCompletedInstances(jobUuid)) == false) {

                    ServiceJobFinalInvoiceViewFragment editNameDialog = ServiceJobFinalInvoiceViewFragment.newInstance(estimateUuid, jobUuid);

                    editNameDialog.show(getSupportFragmentManager(), "dialog");
                    return;
                }

                saveInvoice(saveOption, null);
            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "Error getting price delete record list");
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void processTransferEvent(TransferEvent event) {
        try {
            // The deleted-warning event returns here even with an empty id, so it never reaches
            // the options dialog below.
            if (DBHelper.nullToEmpty(event.name).equals(deletedWarningKey)) {
                if (DBHelper.nullToEmpty(event.id).equals("") == false) {

                    // Linked items are removed before the invoice document, then the screen
                    // closes.
                    deleteLinkedItems(event.id);

                    InvoiceAddEditActivity.this.updateDocumentUserProperties(event.id, InvoiceAddEditActivity.this, Boolean.FALSE, Boolean.TRUE);
                    InvoiceAddEditActivity.this.finish();
                }
                return;
            }

            if (DBHelper.nullToEmpty(event.id).equals("InvoiceAddEditActivity")) {

                CustomListDialog.Builder builder = new CustomListDialog.Builder(InvoiceAddEditActivity.this, R.string.choose_options,
                        R.array.invoice_payment);
                builder.itemColorRes(R.color.default_blue);
                CustomListDialog optionsDialog = builder.build();
                optionsDialog.show();
                // Set after show so the user has to pick one of the payment options.
                optionsDialog.setCancelable(false);
                optionsDialog.setListClickListener(afterSaveOptionsListener);

            }
        } catch (Exception e) {
            Log.d("InvoiceAddEditActivity", "error getting on custom dialog box");
        }
    }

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

    @com.squareup.otto.Subscribe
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

                saveInvoice(saveOption, event.items);
                // After a successful save this object stops receiving these events until onStart
                // registers it again. If the save throws, the exception is reported and
                // registration stays.
                EventBus.getDefault().unregister(this);

            } catch (Exception e) {

                com.bugsnag.android.Bugsnag.notify(e);
            }
        }
    }

    /**
     * Here vatvalue is a VAT amount, not a rate. For breakdown type 1 it is recomputed from the
     * selected rate and subtotal, e.g. 20% of 500 gives 100. A parse failure keeps the passed-in
     * values.
     */
    public void updateTotals(double vatvalue, double subtotalvalue, double cisamount) {

        if (!taxRowsShown)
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

        if ((advanceAmount == 0 && retentionInvoiceAmount == 0 && interimAmount == 0) || !DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {

        } else {
            subTotalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total)));
            cisCalculationLayout.setVisibility(View.VISIBLE);

            total = total - (advanceAmount + retentionInvoiceAmount + interimAmount);
            // Example: VAT 200 with 40 advance VAT and 10 retention VAT leaves 150.
            vatvalue = vatvalue - (advanceVat + prepaymentVat + retentionVat);
        }

        // Checked again after the deduction, so VAT stays 0 instead of going negative by the
        // deducted VAT.
        if (!taxRowsShown)
            vatvalue = 0;

        if (cisamount != 0) {
            cisCalculationLayout.setVisibility(View.VISIBLE);
            totalCisLayout.setVisibility(View.VISIBLE);

            subTotalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(subtotalvalue)));
            totalCisView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(cisamount)));

            double newTotal = subtotalvalue;

            if ((advanceAmount == 0 && retentionInvoiceAmount == 0 && interimAmount == 0) || !DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {

            } else {
                newTotal = newTotal - (advanceAmount + retentionInvoiceAmount + interimAmount);
            }

            // Example: subtotal 1000 on a Final invoice with 200 advance and 160 CIS shows 640.
            newTotal = newTotal - cisamount;

            totalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(newTotal)));
            shownVatTotal = GeneralMethods.roundTo2dp(vatvalue);
            totalVatView.setText(currencySymbol + String.valueOf(shownVatTotal));

            shownGrandTotal = newTotal + vatvalue;

        } else {

            totalPriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total)));

            String vatvalue2 = "";
            try {
                vatvalue2 = String.valueOf(shownVatTotal = GeneralMethods.roundTo2dp(vatvalue));
            } catch (Exception e) {
                Log.d("InvoiceAddEditActivity", "Error getting on convert total vatrat");
                vatvalue2 = "";
            }
            totalVatView.setText(currencySymbol + vatvalue2);

            totalCisLayout.setVisibility(View.GONE);
            cisCalculationLayout.setVisibility(View.GONE);

            if (!taxRowsShown) {
                // Without taxRowsShown the total-price row is hidden, since VAT is always zero
                // then.
                totalPriceLayout.setVisibility(View.GONE);
            }

            shownGrandTotal = (total + vatvalue);
        }

        String amountvalue = "";
        try {
            amountvalue = String.valueOf(GeneralMethods.roundTo2dp(shownGrandTotal));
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replicationFinished(AdHocReplicationEvent event) {
        try {

            // Acts only on the fourth retry reporting exactly "replication finished". A null
            // message throws and is logged.
            if (event.retryCount == 4 && event.message.equals("replication finished")) {

                LoaderManager.getInstance(this).initLoader(0, null, this).forceLoad();
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }
    }

    void updateInvoiceDocument(final Boolean sync) {

        if (DBHelper.nullToEmpty(invoiceUuid).equals("") == false) {

            // Couchbase Lite returns null when no document has this id. The update below then
            // throws inside the try and is only logged.
            Document document = invoiceDocument = App.getDatabase().getExistingDocument(invoiceUuid);
            try {
                // The updater may run more than once if the revision conflicts, so everything in
                // it must be safe to repeat.
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        if (DBHelper.nullToEmpty(invoiceUuid).equals("") == false) {

                            HashMap<String, Object> metadataObject = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this, sync, Boolean.FALSE);

                            Map<String, Object> properties = newRevision.getUserProperties();

                            if (DBHelper.nullToEmpty(documentType).equals("error")) {
                                // Put into the metadata before it is merged, so this type value
                                // overwrites the stored one.
                                metadataObject.put("type", Types.CUSTOMERINVOICE.toString());
                            }

                            properties.putAll(metadataObject);

                            properties.put("invoicebreakdown_type", breakdownType);

                            estimateBreakdownType = breakdownType;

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
    public void onLoaderReset(Loader loader) {
    }

    double shownVatTotal, deductedAmount;
    ArrayList<String> vatNames;

    @com.squareup.otto.Subscribe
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
    String estimateUuid2;
    double condensateDefect;
    double percentageCo2;
    Boolean sealsValue;
    boolean stabilityValue;
    boolean emailEnabled;
    InputStream pdfInputStream;

    boolean addressLoadFailed;

    Map<String, Object> addressUuidToText;
    /**
     * Posts the property uuid as a key to the invoice address view and builds addressUuidToText
     * (invoice address uuid to display label). Results go into the activity's fields as well as
     * the returned list.
     */
    private class LoadAddressesTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private Context context;

        public LoadAddressesTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {
            try {


            // Reset before the request so every early return hands back an empty list and map, not
            // entries from an earlier run.
            loadedAddressIds = new ArrayList<>();
            addressUuidToText = new HashMap<>();
            String restUrl;
            String userIdentifier;
            // keys for the invoice addresses view
            SortedSet<String> ids = new TreeSet<String>();


            ids.add(propertyUuid);
            userIdentifier = GeneralMethods.getPreferenceString(InvoiceAddEditActivity.this, "userIdentifier");
            clientId = GeneralMethods.getPreferenceString(InvoiceAddEditActivity.this, "clientId");

            restUrl = GeneralMethods.buildSyncUrl(InvoiceAddEditActivity.this).toString() + "/_design/test1/_view/invoiceaddressproperties";
            // send request to the invoice addresses view on couchdb
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
            okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
            JSONObject keys = new JSONObject();
            try {
                keys.put("keys", new JSONArray(ids));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(mediaType, keys.toString());


            Request request = new Request.Builder().url(restUrl).post(body).addHeader("Authorization", Credentials.basic(userIdentifier, userIdentifier)).build();

            // and execute the request synchronously
            Response response = null;
            try {
                response = client.newCall(request).execute();
                // When e0() is false, a 200 returns the still-empty list and any other code
                // returns null. Only a 500 sets addressLoadFailed.
                if(!response.isSuccessful()){

                    if(response.code() == 200){
                        return loadedAddressIds;
                    }
                    else if(response.code() == 500){
                        addressLoadFailed = true;
                    }
                    return null;

                }else {

                    //response is successful
                    if (response.code() == 200) {

                    } else if (response.code() == 500) {
                        addressLoadFailed = true;
                    }
                }
            }
            catch (UnresolvedAddressException e) {
                //couldn't resolve address so no internet
                addressLoadFailed = false;
                // Network errors clear the flag and return the empty list, so onPostExecute still
                // takes the label-building path, with no addresses.
                return loadedAddressIds;

            }
            catch(IOException e){
                //internet time outs
                addressLoadFailed = false;
                return loadedAddressIds;

            }
            catch(Exception e){
                // Here addressLoadFailed is set only when there is no response or r0().e0() is
                // false. Either way the empty list is returned.
                if(response == null || !response.networkResponse().isSuccessful()){

                    //means there is no internet
                    addressLoadFailed = true;

                }
                return loadedAddressIds;
            }


            try {
                pdfInputStream = response.body().byteStream();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                String jsonData = null;
                // The first line is read on its own and later lines are appended without
                // separators. JSON parsing does not depend on line breaks.
                BufferedReader rd = new BufferedReader(new InputStreamReader(pdfInputStream));

                try {
                    jsonData = rd.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    String line;
                    while ((line = rd.readLine()) != null) {
                        jsonData += line;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                JSONObject jobsjsonObj = new JSONObject(jsonData);
                JSONArray rows = jobsjsonObj.getJSONArray("rows");
                // Cleared again so only the parsed rows end up in the list and map.
                loadedAddressIds = new ArrayList<>();
                addressUuidToText = new HashMap<>();

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject addressObj = (JSONObject) rows.getJSONObject(i).get("value");

                    // Rows are de-duplicated by invoiceaddress_uuid, and the first row for each
                    // uuid wins.
                    if(!loadedAddressIds.contains((String) addressObj.get("invoiceaddress_uuid"))){
                        loadedAddressIds.add((String) addressObj.get("invoiceaddress_uuid"));
                    }
                    else{
                        continue;
                    }

                    String name = "";
                    String companyName = "";

                    try {
                        companyName = (String) addressObj.get("companyname");
                    }catch(Exception e){
                        Log.d("InvoiceAddEditActivity", e.getMessage());
                    }
                    // A company name replaces the personal name. Otherwise the label is built as
                    // [title description] [name] surname, e.g. title "Mrs", name "Jo", surname
                    // "Smith" gives "Mrs Jo Smith". With addressline1 "1 High St" it becomes "Mrs
                    // Jo Smith, 1 High St".
                    if(!DBHelper.nullToEmpty(companyName).equals("")){
                        customerName = companyName;
                    }

                    else{


                        //see if the property has a title
                        //if it has, get the descriptionText
                        try{
                            String titleUuid = (String) addressObj.get("title_uuid");
                            if(!DBHelper.nullToEmpty(titleUuid).equals("")){
                                Document document = App.getDatabase().getExistingDocument(titleUuid);
                                if(document != null){
                                    Map<String,Object> propertiesMap = document.getProperties();
                                    descriptionText = (String) propertiesMap.get("descriptionText");
                                }

                            }
                        }catch(Exception ex){

                        }

                        try{
                            name = (String) addressObj.get("name");
                        }
                        catch(Exception e){

                        }
                        try{
                            // If the row has no surname, get() throws and the label starts empty,
                            // so only the name and title remain.
                            customerName = (String) addressObj.get("surname");
                        }catch(Exception e){
                            customerName = "";
                        }
                        if(!DBHelper.nullToEmpty(name).equals("") && DBHelper.nullToEmpty(customerName).equals("")){

                            customerName = name;

                        }

                        else if(!DBHelper.nullToEmpty(name).equals("") && !DBHelper.nullToEmpty(customerName).equals("")){

                            customerName = name + " " + customerName;
                        }

                        if(!DBHelper.nullToEmpty(descriptionText).equals("")){
                            customerName = descriptionText + " " + customerName;
                        }

                    }

                    String address = (String) addressObj.get("addressline1");
                    String addressUuid = (String) addressObj.get("invoiceaddress_uuid");


                    if(!DBHelper.nullToEmpty(address).equals("")){
                        customerName = customerName + ", " + address;
                    }

                    addressUuidToText.put(addressUuid,customerName);

                }

            }

            catch(JSONException ex){
                ex.printStackTrace();
            }

            catch(Exception ex){
                // Any other parse failure keeps the rows added so far and clears the flag.
                addressLoadFailed = false;
            }



            } catch (Exception e) {
        }

    // The outer catch swallows every exception, so the caller always receives loadedAddressIds as
    // it stands.
    return loadedAddressIds;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            if(context == null){
                return;
            }


            // When emailEnabled is set, the timeout toast is shown and the method returns before
            // the progress views are hidden.
            if(emailEnabled) {
                try {
                    //let user know to connect to the internet
                    Toast.makeText(InvoiceAddEditActivity.this, context.getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Both early returns skip the code at the end, so the progress views stay visible.
            if(!isOnline){
                //let user know to connect to the internet
                Toast.makeText(InvoiceAddEditActivity.this, context.getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
            else if(addressLoadFailed){
                return;
            }
            else {
                try {
                    invoiceAddressUuids = new ArrayList<String>();
                    addressLabels = new ArrayList<>();

                    // The placeholder goes first, so addressLabels is always one longer than
                    // invoiceAddressUuids: entry i of addressLabels belongs to uuid i-1 of
                    // invoiceAddressUuids.
                    addressLabels.add(getString(R.string.selectTitle));

                    Iterator it = addressUuidToText.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if (!invoiceAddressUuids.contains(key)) {
                            // customerUuid ends up as the last key iterated, and HashMap iteration
                            // order is not defined.
                            customerUuid = key;

                            addressLabels.add(addressUuidToText.get(key).toString());

                            invoiceAddressUuids.add(key);
                        }
                    }

                    // invoiceAddressUuids and addressLabels must be filled before this call.
                    getInvoiceAddressView();

                    // Without CIS, the address picker is shown only when there are at least two
                    // addresses. With CIS, it is always shown.
                    if(!isEditMode) {
                        if (invoiceAddressUuids.size() > 1) {
                            invoiceAddressLayout.setVisibility(View.VISIBLE);
                        } else {
                            invoiceAddressLayout.setVisibility(View.GONE);
                        }
                    }
                    else{
                        invoiceAddressLayout.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                }
            }

            // Reached only from the label-building branch, even if that branch threw.
            progressLayout.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Turns the picked date into dateMillis and the text shown in spinnerDateText.
     */
    private class DatePickedListener implements DatePickerDialog.OnDateSetListener {

        View anchorView;

        public DatePickedListener(View v){
            this.anchorView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

            // The picker's month is zero-based, hence the +1, so month 0 is written as 1. Single
            // digits are not padded, which the parse below accepts.
            String dateStr = (year) + "-" + (month + 1) + "-" + (day);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {

                Date startDate = sdf.parse(dateStr);

                // Midnight of the picked day in the device's time zone, since SimpleDateFormat
                // parses in the default zone.
                dateMillis = startDate.getTime();

                DateTime dt = new DateTime(dateMillis);

                // Weekday, two-digit day, short month name and year. A parse failure leaves the
                // previous value and text unchanged.
                dateText2 = dt.toString("EEE dd MMM yyyy");

                spinnerDateText.setText(dateText2);

            } catch (Exception ex) {

            }

        }


    }
    ArrayList<String> optionNames;
    DownloadInvoicePdf downloadTask;

    /**
     * Resolves the invoice's stored id from its document and posts it to the sendprint endpoint.
     * The response stream is then handed to DownloadInvoicePdf as "JobInvoice.pdf".
     */
    // A new invoice document was just created: it is counted as a new invoicing record.
    void initNewInvoice() {
        logInvoicingEvent();
    }

    // Builds the category adapters (pricingAdapters, in step with itemTypes) that loadBreakdown shows.
    // calculatePricing shows a breakdown through loadBreakdown itself: that inner call uses the
    // adapters being built instead of building them again.
    boolean buildingCategories;

    void loadCategories() {
        if (buildingCategories) {
            return;
        }
        buildingCategories = true;
        try {
            calculatePricing();
        } finally {
            buildingCategories = false;
        }
    }

    void loadPricingForEstimate(String uuid) {
        loadBreakdownRecords(uuid);
    }

    // Points activeQuery at the invoice's breakdown records, which loadBreakdownRecords runs.
    void loadBreakdownItems(String uuid) {
        try {
            activeQuery = GeneralMethods.getDatabase().getExistingView(JobViews.getJobViews()).createQuery();
            activeQuery.setKeys(GeneralMethods.makeStringPairKey(uuid, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));
        } catch (Exception e) {
            Log.d("InvoiceAddEditActivity", "Error getting on breakdown records");
        }
    }

    void refreshBreakdownList() {
        if (activeQuery == null) {
            loadBreakdownItems(invoiceUuid);
        }
        loadBreakdown();
    }

    void refreshBreakdowns() {
        loadBreakdownItems(invoiceUuid);
        refreshBreakdownList();
        refreshTotals();
    }

    void showBreakdownList() {
        breakdownLayout.setVisibility(View.GONE);
        breakdownListView.setVisibility(View.VISIBLE);
        refreshTotals();
    }

    void deleteLinkedItems(String uuid) {
        deleteBreakdownRecords(uuid);
    }

    void updateBreakdownHeader() {
        breakdownHeaderView.setVisibility(View.VISIBLE);
        breakdownHeaderView.setText(breakdownSpinner.getSelectedItem() != null ? breakdownSpinner.getSelectedItem().toString() : "");
    }

    // The invoice counts as completed once its document is marked for processing.
    boolean checkInvoiceCompleted() {
        if (DBHelper.nullToEmpty(invoiceUuid).equals("")) {
            return false;
        }
        Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(invoiceUuid);
        return properties != null && GeneralMethods.isTruthy(properties.get("shouldProcess"));
    }

    // The job's service work counts as done once one of its service instances is completed: saveInvoice
    // refuses a Final invoice of a service job before that, so the service job dialog asks for it first.
    boolean checkDiaryCompleted(String uuid) {
        return hasDeletedLinks = hasCompletedInstances(uuid);
    }

    // A stored card of the customer is offered for the payment when one is on record for this job.
    void checkStoredCard() {
        hasStoredCard = false;
        Map<String, Object> jobProperties = GeneralMethods.getDocumentUserProperties(jobUuid);
        if (jobProperties != null) {
            Object customerUuid = jobProperties.get("customer_uuid");
            Map<String, Object> customerProperties = customerUuid == null ? null : GeneralMethods.getDocumentUserProperties(customerUuid.toString());
            if (customerProperties != null) {
                hasStoredCard = GeneralMethods.isTruthy(customerProperties.get("hasstoredcard"));
            }
        }
    }

    // A new invoice already written on the first page may not be left with back; editing one may.
    boolean isEditable() {
        return isEditMode || DBHelper.nullToEmpty(invoiceUuid).equals("");
    }

    void loadTaxItems() {
        taxProvinceListener.onItemSelected(taxProvinceSpinner, null, taxProvinceSpinner.getSelectedItemPosition(), 0);
    }

    void showDownloadMessage(String text) {
        Toast.makeText(InvoiceAddEditActivity.this, text, Toast.LENGTH_LONG).show();
    }

    // The PDF of the invoice on this screen, also right after it was first saved.
    private class InvoicePdfTask extends DownloadPdfTask {
        InvoicePdfTask(Context context) {
            super(context);
        }
    }

    private class DownloadPdfTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public DownloadPdfTask(Context context2) {
            context = context2;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // With no invoice uuid there is no request, and invoiceId keeps whatever value
                // onPreExecute left.
                if (DBHelper.nullToEmpty(invoiceUuid).equals(""))
                    return null;
                // stop the timer task first
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    // Nulling the timer here means onPostExecute skips its own cancel for this
                    // run.
                    refreshTimer = null;
                }
                Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(invoiceUuid);
                try {
                    // A missing or non-Integer "id" throws here, through unboxing null or the
                    // cast, and is treated as 0.
                    invoiceId = (Integer) properties.get("id");
                } catch (Exception e) {
                    invoiceId = 0;

                }
                // An id of 0 sends no request, so pdfInputStream is not set by this run.
                if (invoiceId == 0) {
                    pollCount = 0;
                    startPolling();
                    return null;
                }
                String relativeUrl = "/api/v1/sendprint";
                String urlString = GeneralMethods.getServer() + "/webservice_dev.php" + relativeUrl;
                FormBody formBody = new FormBody.Builder()
                        .add("tableType", String.valueOf(59))
                        .add("tablePKID", String.valueOf(invoiceId))
                        .build();
                String token = GeneralMethods.getPreferenceString(InvoiceAddEditActivity.this, "token");
                // A missing token ends the task before any request is made.
                if (token == null) {
                    return null;
                }
                // The token travels in the query string, while the record fields travel in the
                // form body.
                urlString += "?" + "token=" + token;
                okhttp3.OkHttpClient client = OkHttpClientCertificate.getInstance().getHttpClient();
                Response response = null;
                Request request = new Request.Builder()
                        .url(urlString)
                        .post(formBody)
                        .build();
                try {
                    response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        if (response.code() == 200) {
                        }
                        // server returned response code 500
                        else if (response.code() == 500) {
                            addressLoadFailed = true;
                        }
                        return null;
                    }
                    if (response.code() == 200) {
                        // then it means that output stream successfully
                    }
                    // server returned response code 500
                    else if (response.code() == 500) {
                        addressLoadFailed = true;
                    }
                } catch (UnresolvedAddressException e) {
                    addressLoadFailed = false;
                    return null;
                } catch (IOException e) {
                    addressLoadFailed = false;
                    return null;
                } catch (Exception e) {
                    // no successful response means the server failed
                    try {
                        // Any other failure counts as a server error only when no response was
                        // received or its check fails.
                        if (response == null || !response.isSuccessful()) {
                            addressLoadFailed = true;
                        }
                    } catch (Exception e1) {
                        GeneralMethods.logException(e1, InvoiceAddEditActivity.this);
                    }
                    return null;
                }
                try {
                    // The stream is opened here but read later by DownloadInvoicePdf, which is
                    // started from onPostExecute.
                    pdfInputStream = response.body().byteStream();
                } catch (Exception e) {
                    addressLoadFailed = false;
                }

            } catch (Exception e) {
                GeneralMethods.logException(e, InvoiceAddEditActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (context != null) {
                if (emailEnabled) {
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This flag is set only by a 500 status or a failure with no usable response.
                if (addressLoadFailed) {

                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                }
                // Every branch below dismisses the progress dialog, whether the pdf write starts
                // or a connection error is shown.
                if (invoiceId != 0) {
                    try {
                        // if connection available the try to write pdf file

                        if (connectionDetector.isConnected()) {

                            Log.d("InvoiceAddEditActivity", "write pdf started");
                            progressDialog.dismiss();
                            downloadTask = new DownloadInvoicePdf(
                                    InvoiceAddEditActivity.this, pdfInputStream, "JobInvoice.pdf", 0);
                            downloadTask.start();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(context, context.getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_downloading_file), Toast.LENGTH_SHORT).show();
                        Log.d("downloadInvoicePdf", "Error while download pdf");
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground, and both later steps dismiss this
            // dialog.
            progressDialog = new ProgressDialog(InvoiceAddEditActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            if (DBHelper.nullToEmpty(invoiceUuid).equals(""))
                return;
            // doInBackground repeats this lookup, so invoiceId is read again there before the
            // request.
            Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(invoiceUuid);
            try {
                invoiceId = (Integer) properties.get("id");
            } catch (Exception e) {
                invoiceId = 0;
            }
            if (invoiceId == 0) {
                pollCount = 0;
                startPolling();
            }
        }
    }
}
