/*
 * Dialog that assembles a supplier purchase order from job parts or from an existing order
 * document, shows its part lines and item lines with totals, and sends the order to the server. A
 * factory fills the arguments, onCreate turns them into mode flags, and onViewCreated builds lines
 * for a new order. For an edited order, the background loader fills fields that onLoadFinished
 * then shows. partDetailsMap, keyed by line uuid, holds every line: Otto events from the item and
 * supplier dialogs update it, and refreshPartTotals redraws from it. Saving validates the lines
 * and submits, and a successful create then posts job part fulfillments.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.PurchaseOrderItemsAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.AddPurchaseOrderRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.Allocation;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.CreateFulfillRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.FromstockRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.FulfillmentTypeRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.POParts;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PurchaseOrderRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.AddPurchaseOrderResponse;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.SendSupplierDetailsEvent;
import com.alnodor.v4.OttoEvents.StockPartRefreshEvent;
import com.alnodor.v4.Search.Model.SupplierSearchItem;
import com.alnodor.v4.SimpleDividerItemDecoration;
import com.alnodor.v4.Suppliers.Fragments.SuppliersSearchListFragment;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Response;
import com.android.datetimepicker.date.DatePickerDialog;
import com.bugsnag.android.Bugsnag;
import com.squareup.otto.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Tap callbacks onItemClick2 and onItemClick index stockPartItems and poItemList, the lists that
 * refreshPartTotals builds the two adapters from. The loader callbacks use Query only as a type:
 * the loader returns null and passes its data through fields.
 */
public class AddPurchaseOrderFragment extends BaseDialogFragment implements
        LoaderManager.LoaderCallbacks<Query>,
        PurchaseOrderItemsAdapter.ViewHolder.ClickListener,
        PoItemListAdapter.ViewHolder.ClickListener {
    /**
     * Captured in onAttach and used for toasts, resources and the loader, including inside network
     * callbacks.
     */
    private Context context;
    /**
     * Job parts from the arguments. onViewCreated writes the quantity and the remaining PO
     * quantity back into each entry, and the create response handler reads those remaining
     * quantities to decide which fulfillments to post.
     */
    ArrayList<JobPartDetails> jobParts = new ArrayList<>();
    /**
     * Stock allocations for single-PO mode. After a create, a non-empty list sends the fulfillment
     * through the stock endpoint, using the first allocation's part id and job part id.
     */
    ArrayList<Allocation> allocations = new ArrayList<>();
    /**
     * Multi-PO mode only: allocations of job parts whose remaining PO quantity is already zero,
     * keyed by job part id. Those parts get no order line, but they still get a stock fulfillment
     * with PO id 0 once the order is created.
     */
    HashMap<Integer, ArrayList<Allocation>> allocationsByJobPart = new HashMap<>();
    ConnectionDetector connectionDetector;
    /**
     * Adapters for the parts list and the items list; refreshPartTotals replaces both on every
     * redraw.
     */
    PurchaseOrderItemsAdapter purchaseOrderItemsAdapter;
    PoItemListAdapter poItemListAdapter;
    @BindView(R.id.dialog_toolbar)
    Toolbar dialogtoolbarView;
    /**
     * The last picker shown. DateClickListener dismisses it before opening another, so only one
     * picker is on screen.
     */
    private DatePickerDialog datePickerDialog;
    // view ids
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;

    @BindView(R.id.items_listview)
    RecyclerView items_listview;
    @BindView(R.id.part_listView)
    RecyclerView part_listView;
    @BindView(R.id.date_textview)
    TextView dateView;
    @BindView(R.id.date_layout)
    LinearLayout datelayout;
    @BindView(R.id.supplier_text)
    TextView supplierView;

    @BindView(R.id.date_icon)
    IconTextView dateiconView;
    @BindView(R.id.supplierName_autocomplete)
    TextView suppliernameAutoCompleteView;

    @BindView(R.id.item_layout)
    LinearLayout itemLayout;
    @BindView(R.id.part_layout)
    LinearLayout partLayout;
    @BindView(R.id.edit_item_icon)
    IconTextView editIconView;


    @BindView(R.id.date_textview1)
    TextView datetextView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.spinning_loader)
    ContentLoadingProgressBar spinning_loader;

    @BindView(R.id.ponumber_textview)
    TextView ponumberValue;
    @BindView(R.id.purchaseorder_textview)
    TextView purchaseorderValue;

    @BindView(R.id.emailsupplier_hint)
    TextView emailsupplierhintValue;

    @BindView(R.id.totaltax_linear_layout1)
    LinearLayout totaltaxLayout;
    @BindView(R.id.grandtotal_linear_layout1)
    LinearLayout grandtotalLayout;
    @BindView(R.id.notes_id)
    EditText mNotes;
    @BindView(R.id.subtotal_textview)
    TextView subtotalValue;
    @BindView(R.id.tax_textview)
    TextView taxesValue;
    @BindView(R.id.taxtextview)
    TextView taxtextview;
    @BindView(R.id.grandtotal_textview)
    TextView grandtotalValue;
    @BindView(R.id.emailsupplier_linear)
    LinearLayout emailsupplierLayout;
    @BindView(R.id.email_supplier)
    SwitchCompat emailSupplier;
    @BindView(R.id.parent_linear)
    LinearLayout parent_linear;
    /**
     * Prefix for the three total views, read from preferences in onViewCreated.
     */
    String currencySymbol;
    String vatRateLabel,taxItemUuidText;
    /**
     * Working values shared across methods. Several of them, such as description, partUuid and
     * markup, are overwritten for each line while lines are built, so after a loop they hold the
     * last processed line's value.
     */
    String jobUuid,jobPartUuid,partUuid,permissions,stateProvinceUuid,vatRate,nominalCode,description,manufacturerPartNumber,note,propertyUuid ;
    String apiToken,editUuid,poDate,supplierEmail,supplierUuid,nominalCodeUuid,supplierName;
    /**
     * A non-zero poId from the arguments means edit mode. The loader later sets both poId and
     * purchaseOrderNumber from the document's id, and purchaseOrderNumber is 0 when that id is
     * missing or not an integer.
     */
    Integer poId=0, purchaseOrderNumber;
    /**
     * Scratch numbers reused by the line-building loops and by the totals. Because they are
     * fields, a value that fails to parse leaves the previous line's number in place.
     */
    double lineAmount=0,originalUnitCost=0,originalSalesPrice = 0,unitCost=0,markup=0,jobQuantity=0.0,vatRatePercent = 0,salesPrice = 0,subtotal=0,
            quantity=0,generalQuantity=0,unitQuantity=1;
    /**
     * Mode flags. isEdit and fromJob come from onCreate, and isPartsAndPurchasing comes from the
     * permission summary. isInternational chooses tax items over plain VAT rates, both for the
     * totals and for the request body.
     */
    boolean isEdit = false,fromJob=false,hasJobParts=false,hasJobPartList=false,isPartsAndPurchasing=false,isInternational=false;
    /**
     * Epoch millis of the order date and of the default shipping date. Both start at now, and the
     * date picker and the edit loader replace them.
     */
    long poDateMillis, shippingDateMillis;
    /**
     * Line list rebuilt from partDetailsMap's values in refreshPartTotals, so its order follows
     * the hash map rather than insertion order. Submit and save validation both walk this list.
     */
    ArrayList<PartDetails> partDetailsList=new ArrayList<>();
    /**
     * Lines with a non-empty part uuid, backing the parts adapter; onItemClick2 indexes it by
     * adapter position.
     */
    ArrayList<PartDetails> stockPartItems=new ArrayList<>();
    /**
     * Lines with an empty part uuid, backing the items adapter; onItemClick indexes it by adapter
     * position.
     */
    ArrayList<PartDetails> poItemList = new ArrayList<>();
    /**
     * Split maps filled in refreshPartTotals and keyed by line uuid. A line put again under the
     * same uuid replaces its earlier copy instead of adding a second row.
     */
    HashMap<String, PartDetails> nonStockItemMap = new HashMap<>();
    HashMap<String, PartDetails> stockItemMap = new HashMap<>();
    /**
     * All lines keyed by po item uuid. Event handlers and the loader write here, and
     * refreshPartTotals treats this map as the source for every list.
     */
    HashMap<String, PartDetails> partDetailsMap=new HashMap<>();
    /**
     * True when the dialog is opened through newInstanceMultiplePo. In that mode each job part's
     * remaining PO quantity sets its line quantity and its fulfillment.
     */
    Boolean isMultiplePo=false;
    /**
     * propertyId and jobId build the fulfillment URLs. jobPartId is read by createFulfillPart, so
     * callers set it first. taxItemId starts at 1, the same value item lines are given.
     */
    int propertyId=0,jobId=0,jobPartId=0,supplierId=0,partId=0,taxItemId=1;
    /**
     * Retrofit service used for the order request and for both fulfillment requests.
     */
    final APIService apiService = APIUtils.getAPIService();


    /**
     * Single-job-part entry. Besides the job part list it passes the quantity to order, a general
     * quantity, the stock allocations and the setting part id; createFulfillPart adds the general
     * quantity as a second fulfillment when it is positive. onCreate reads "id" as jobPartId,
     * which the supplier fulfillment URL uses.
     */
    public static AddPurchaseOrderFragment newInstanceFromJobPart(int propertyId, int jobId, int jobpartid,
                                                                  ArrayList<JobPartDetails> jobpartList,
                                                                  String jobUuid,
                                                                  String description,
                                                                  Double originalQty,
                                                                  Double generalqty,
                                                                  ArrayList<Allocation> allocationList,
                                                                  int settingpartId) {
        AddPurchaseOrderFragment fragment = new AddPurchaseOrderFragment();
        Bundle args = new Bundle();
        args.putInt("propertyid", propertyId);
        args.putInt("jobid", jobId);
        args.putInt("id",jobpartid );
        args.putString("job_uuid", jobUuid);
        args.putString("descriptionText", description);
        args.putDouble("quantity", originalQty);
        args.putDouble("general_quantity", generalqty);
        args.putSerializable("jobpart_list",jobpartList );
        args.putParcelableArrayList("allocationList",allocationList);
        args.putInt("settingpartId",settingpartId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Multi-job-part entry. No job part id or quantity is passed, so onCreate leaves both at 0,
     * and each line's quantity comes from that job part's own remaining PO quantity.
     */
    public static AddPurchaseOrderFragment newInstanceMultiplePo(int propertyId, int jobId,
                                                                 ArrayList<JobPartDetails> jobpartList,
                                                                 String jobUuid,
                                                                 Boolean isMultiplePo) {
        AddPurchaseOrderFragment fragment = new AddPurchaseOrderFragment();
        Bundle args = new Bundle();
        args.putInt("propertyid", propertyId);
        args.putInt("jobid", jobId);
        args.putString("job_uuid", jobUuid);
        args.putSerializable("jobpart_list",jobpartList );
        args.putBoolean("isMultiplePo",isMultiplePo );
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit entry. A non-zero "poid" makes onCreate set isEdit and fromJob, and "uuid" becomes
     * editUuid, the document from which the loader reads the order, the supplier and the lines.
     */
    public static AddPurchaseOrderFragment newInstanceFromDetails(Integer supplierId, Integer purchaseorderId,
                                                                  Integer jobId, ArrayList<PartDetails> partDetailsList, String purchaseOrderUuid) {
        AddPurchaseOrderFragment fragment = new AddPurchaseOrderFragment();
        Bundle args = new Bundle();
        args.putInt("jobid", jobId);
        args.putInt("poid",purchaseorderId );
        args.putInt("supplierid", supplierId);
        args.putString("uuid",purchaseOrderUuid );
        args.putSerializable("detailsResponse",partDetailsList );

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Copies the arguments into fields and derives the mode; absent keys read as 0, false or null.
     * Example: two job parts with poid 0 set hasJobPartList and fromJob but not isEdit, while poid
     * 7 sets isEdit and fromJob.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the built lines, the supplier and the flags across
        // configuration changes instead of rebuilding them from the arguments.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            propertyId = getArguments().getInt("propertyid");
            jobId = getArguments().getInt("jobid");
            poId=getArguments().getInt("poid");
            jobPartId = getArguments().getInt("id");
           jobUuid=getArguments().getString("job_uuid");
            jobPartUuid=getArguments().getString("job_part_uuid");
            description=getArguments().getString("descriptionText");
            partId = getArguments().getInt("settingpartId");
            quantity=getArguments().getDouble("quantity");
            generalQuantity=getArguments().getDouble("general_quantity");
            editUuid=getArguments().getString("uuid");
            // hasJobParts is set only when a non-empty map arrives under this key. Without it,
            // onViewCreated builds the lines from the job parts instead.
            partDetailsMap= (HashMap<String, PartDetails>) getArguments().getSerializable("partarraylist");
            jobParts=(ArrayList<JobPartDetails>)getArguments().getSerializable("jobpart_list");
            allocations=(ArrayList<Allocation>)getArguments().getSerializable("allocationList");
            isMultiplePo=getArguments().getBoolean("isMultiplePo");
            if(partDetailsMap!=null && partDetailsMap.size()!=0){
                hasJobParts=true;
            }
            if(jobParts!=null && jobParts.size()!=0){
                hasJobPartList=true;
                fromJob=true;
            }
            if(poId!=0){
                isEdit=true;
                fromJob=true;
            }
        }
        // Registration lets the @Subscribe handlers below receive supplier, line-edit, replication
        // and cancel events.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.purchase_order_add_layout, container, false);
        return rootView;
    }

    /**
     * Prepares the views and, for a new order from job parts, builds one line per job part with a
     * fresh uuid before the loader runs. The form stays hidden behind the progress wheel until
     * onLoadFinished.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currencySymbol = GeneralMethods.getPreferenceString(getActivity(),"currencychar");
        apiToken=GeneralMethods.getPreferenceString(getActivity(),"token");
        connectionDetector = new ConnectionDetector(getActivity());
        // When the local job document exists, its id replaces the argument jobId. That id goes
        // into the request body and the fulfillment URLs.
        Map<String,Object> jobMap=GeneralMethods.getDocumentProperties(jobUuid);
        if(jobMap!=null) {
            jobId = GeneralMethods.toInt(
                    jobMap.get("id"));
        }
        permissions= GeneralMethods.getPermissionsSummary();
        isInternational= GeneralMethods.isTruthy(DBHelper.getSettingValue(
                Types.SETUPTAX.toString()));
        // In edit mode the email-supplier row starts hidden; supplierSelectedEvent makes it
        // visible when a supplier is picked.
        if(isEdit){
            emailsupplierLayout.setVisibility(View.GONE);
        }
        // The red asterisk marks the field as required. &#160; is a non-breaking space.
        dateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        supplierView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        // All three date views get a listener of the same type. DateSetListener checks the tapped
        // view against these three before changing the order date.
        datelayout.setOnClickListener(new
                DateClickListener());
        datetextView.setOnClickListener(new
                DateClickListener());
        dateiconView.setOnClickListener(new
                DateClickListener());

        //set adapter from usage list recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        part_listView.setLayoutManager(layoutManager);
        part_listView.setHasFixedSize(true);
        part_listView.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity()
        ));
        LinearLayoutManager poItemLayoutManager = new LinearLayoutManager(getActivity());
        items_listview.setLayoutManager(poItemLayoutManager);
        items_listview.setHasFixedSize(true);
        items_listview.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity()
        ));
        // Only this exact permission summary, compared case-insensitively, turns on the
        // parts-and-purchasing path. That path keeps remaining PO quantities as passed in and
        // posts a stock refresh on cancel.
        if(permissions.equalsIgnoreCase("part&purchasing&stock")){
            isPartsAndPurchasing=true;
        }
        Boolean istaxenable= GeneralMethods.isTruthy(DBHelper.getSettingValue(
                Types.SETUPTAX.toString()));

        // The label replaces the default tax caption only when tax setup is on and a label setting
        // exists.
        if(DBHelper.hasTaxLabel() && istaxenable){
            String vatLabel=String.valueOf(DBHelper.getSettingValue(
                    Types.TAXLABEL.toString()));
            taxtextview.setText(vatLabel);
        }
        // Bound to the still-empty list so the RecyclerView has an adapter before any data
        // arrives; refreshPartTotals swaps in a new one.
        purchaseOrderItemsAdapter=new PurchaseOrderItemsAdapter(partDetailsList,  this);
        part_listView.setAdapter(purchaseOrderItemsAdapter);
        itemLayout.setVisibility(View.GONE);
        // The form stays hidden behind the wheel until onLoadFinished reverses these views.
        progress_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        // set the current date as po date
        try {
            Date currentDate=new Date();
            DateTime dateTime = new DateTime(currentDate);
            poDateMillis=dateTime.getMillis();
            shippingDateMillis=dateTime.getMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
            datetextView.setText(String.valueOf(formatter.format(currentDate)));
        }catch (Exception e){
            Log.d("AddPurchaseOrder","Error getting on date format");
        }


        // The pencil opens the bulk item editor for all lines; it refuses to open until a supplier
        // is chosen.
        editIconView.setOnClickListener(this::showItemUpdateDialog);
        setupToolbar();
        try
        {
            // Lines are built from job parts only for a new order whose lines did not arrive
            // pre-built. For an edit, the loader fills the lines instead.
            if (!hasJobParts && poId==0 && jobParts!=null) {
                partDetailsMap = new HashMap<>();
                partDetailsList = new ArrayList<>();
                for(int i=0;i<jobParts.size();i++) {
                    JobPartDetails jobPartDetails=jobParts.get(i);
                    Map<String, Object> jobpartMap = GeneralMethods.getDocumentProperties(jobPartDetails.getJobpart_uuid());
                    if(jobpartMap!=null) {
                        Object sellingPrice, unitcost, vatRateObject;
                        unitcost = jobpartMap.get("unitcost");
                        vatRateObject = jobpartMap.get("vatrate");
                        sellingPrice = jobpartMap.get("salesprice");
                        Object job_quantity = jobpartMap.get("quantity");
                        // Quantity may be stored as an integer, a string or a double. Any other
                        // type, or a missing value, leaves jobQuantity at the previous job part's
                        // value, because it is a field.
                        if (job_quantity instanceof Integer)
                            jobQuantity = (int) job_quantity;
                        else if (job_quantity instanceof String)
                            jobQuantity = Double.parseDouble(job_quantity.toString());
                        else if (job_quantity instanceof Double)
                            jobQuantity = Double.parseDouble(job_quantity.toString());
                        if(unitcost!=null) {
                            try {
                                originalUnitCost = unitCost = Double.parseDouble(unitcost.toString());
                            } catch (NumberFormatException e) {
                                Log.d("AddPurchaseOrder","Error getting on unitcost values");
                            }
                        }
                        if(sellingPrice!=null) {
                            try {
                                originalSalesPrice=salesPrice=Double.parseDouble(sellingPrice.toString());
                                // Markup is a percentage of cost: cost 10 and price 15 give ((15 -
                                // 10) / 10) * 100 = 50. When the line is built, it is replaced
                                // below by the job part's own markup if that can be read.
                                markup = ((salesPrice - unitCost) / unitCost) * 100D;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // These totals cover only the current job part; for example, cost 10,
                        // quantity 3 and rate 20 give 30, 6 and 36. refreshPartTotals after the
                        // loop overwrites them with totals over all lines.
                        double vat = 0;
                        if(vatRateObject!=null) {
                            try {
                                vatRatePercent = GeneralMethods.roundTo2dp(Double.parseDouble(vatRateObject.toString()));
                                subtotal = unitCost * jobQuantity;
                                vat = ((vatRatePercent / 100D) * subtotal);
                                subtotalValue.setText(String.valueOf(GeneralMethods.roundTo2dp(subtotal)));
                                taxesValue.setText(String.valueOf(GeneralMethods.roundTo2dp(vat)));
                                grandtotalValue.setText(String.valueOf(GeneralMethods.roundTo2dp(vat + subtotal)));
                                vatRateLabel=vatRate=String.valueOf(vatRatePercent);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    jobParts.get(i).setQuantity(jobQuantity);
                    // Without the parts-and-purchasing permission, the whole job quantity is
                    // treated as still to order. With it, the remaining quantity set by the caller
                    // stands.
                    if(!isPartsAndPurchasing)
                        jobParts.get(i).setRemainingpo_qty(jobQuantity);
                    jobParts.get(i).setSettingpartId(jobPartDetails.getSettingpartId());
                    // In multi-PO mode a part with nothing left to order gets no line. Its
                    // allocations are saved by job part id so the create handler can still post a
                    // stock fulfillment for it.
                    if(isMultiplePo) {
                        if (jobPartDetails.getRemainingpo_qty() == 0) {
                            ArrayList<Allocation> jobPartAllocations=new ArrayList<>();
                           jobPartAllocations.addAll(jobPartDetails.getAllocationList().values());
                            allocationsByJobPart.put(jobPartDetails.getJobpartid(),jobPartAllocations);
                            continue;
                        }
                    }
                    else{
                        // Single-PO mode: the quantity passed to the factory is what remains to
                        // order for this part, overriding any job quantity set above.
                        jobParts.get(i).setRemainingpo_qty(quantity);
                    }
                    try {
                        partUuid=jobPartDetails.getPartUuid();
                        try{
                            markup=jobPartDetails.getMarkup();
                        }catch (Exception e){
                            markup=0;
                        }
                        manufacturerPartNumber=jobPartDetails.getManufacturer_no();
                        description=jobPartDetails.getDescription();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // If the job document is missing, this throws. The outer catch then logs it,
                    // and the remaining job parts get no lines and no totals refresh.
                    propertyUuid=(String)GeneralMethods.getDocumentProperties(jobUuid).get("property_uuid");
                    PartDetails partDetails = new PartDetails(jobPartDetails.getSettingpartId(),
                            jobPartDetails.getJobpart_uuid(),
                           partUuid, manufacturerPartNumber, description,vatRate,jobQuantity,jobQuantity,String.valueOf(unitCost),"","","",0,"",
                            shippingDateMillis,String.valueOf(salesPrice),"",String.valueOf(markup), 0,jobPartDetails.getTaxItemId(),jobPartDetails.getTaxitem_uuid()
                    );
                    // Each line gets a random uuid that keys it in partDetailsMap and in the split
                    // maps, so edits posted back for the same line replace it rather than add
                    // another.
                    String uuid=UUID.randomUUID().toString();
                    partDetails.setPo_item_uuid(uuid);
                    // The line quantity starts at the remaining PO quantity. Single-PO mode then
                    // replaces both the quantity and the order quantity with the passed quantity,
                    // while multi-PO mode keeps the remaining one. submitPurchaseOrder sends the
                    // order quantity.
                    partDetails.setQuantity(jobPartDetails.getRemainingpo_qty());
                    partDetails.setPartid(jobPartDetails.getSettingpartId());
                    if(!isMultiplePo) {
                        partDetails.setQuantity(quantity);
                        partDetails.setPo_quantity(quantity);
                    }
                    else{
                        partDetails.setPo_quantity(jobPartDetails.getRemainingpo_qty());
                    }
                    partDetailsMap.put(uuid, partDetails);
                    partDetailsList.add(partDetails);
                }
            }
            // Splits the lines into the two lists and fills the totals; it runs even when no lines
            // were built.
            refreshPartTotals();
        }
        catch (Exception e){
            Log.d("AddPurchaseOrder","Error getting on job details");
        }

        // Starts the loader that reads an edited order. onLoadFinished reveals the form even for a
        // new order, where the loader only wires up the supplier picker.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Save and cancel come from the dialog_save menu. The title reads as a new order until
     * onLoadFinished switches it for an edit.
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.new_purchase_order));
        dialogtoolbarView.setOnMenuItemClickListener(
                item -> handleMenuItem(item));
    }
    /**
     * Save validates before any network call. It needs a supplier, a non-empty date text and, for
     * every line, a nominal code; lines with a part uuid also need a shipping date and, for
     * shipping method 2, a supplier branch. Any failure shows one toast and returns false.
     */
    private boolean handleMenuItem(MenuItem menuItem) {
        // Handle item selection
        switch (menuItem.getItemId()) {
            case R.id.save:
                if (DBHelper.nullToEmpty(supplierUuid).equals(""))
                {
                    Toast.makeText(context, getString(R.string.error_select_supplier),
                            Toast.LENGTH_LONG)
                            .show();
                    return false;
                }
                else if(datetextView.getText().toString().trim().equals(""))
                {
                    datetextView.setError(getString(R.string.error_field_required));
                    return false;
                }
                // mShouldCheckBranch is set before the loop and only ever cleared. After the first
                // line without a part uuid, the shipping checks are skipped for every later line
                // too.
                boolean shouldShowWarning=false,mShouldCheckBranch=true;
                for(int i=0;i<partDetailsList.size();i++){
                    PartDetails editPartItem=partDetailsList.get(i);
                    if(DBHelper.nullToEmpty(editPartItem.getPartUuid()).equals("")){
                        mShouldCheckBranch=false;
                    }
                    if(DBHelper.nullToEmpty(editPartItem.getNominalcode()).equals("")) {
                        shouldShowWarning=true;
                    } else if(mShouldCheckBranch){
                        if(DBHelper.nullToEmpty(editPartItem.getShipping_date()).equals("")) {
                            shouldShowWarning = true;
                        }else if(editPartItem.getShipping_method()==2 && DBHelper.nullToEmpty(editPartItem.getSupplier_branch_uuid()).equals("")){
                            shouldShowWarning = true;
                        }
                    }

                }
                if(shouldShowWarning){

                    Toast.makeText(context, getString(R.string.po_item_validation),
                            Toast.LENGTH_LONG)
                            .show();
                    return false;
                }
                else {
                    // Submission goes straight to the server API, so it starts only when a
                    // connection is reported.
                    if (connectionDetector.isConnected()) {
                        submitPurchaseOrder();
                    } else {
                        Toast.makeText(context, context.getString(R.string.part_internet_connection),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
                return true;
            case R.id.cancel:
                // With lines present, the user confirms first, and the DeleteEvent handler at the
                // end dismisses when the confirmation arrives. Without lines, the dialog closes at
                // once.
                if(partDetailsMap!=null && partDetailsMap.size()!=0) {
                CustomersDialogFragment.newInstance("", getResources().getString(R.string.po_cancel_warning),
                        "AddPurchaseOrder",
                        getResources().getString(R.string.order_from_supplier))
                        .show(getActivity().getSupportFragmentManager(), "dialog");
                } else{
                    dismiss();
                }
                return true;
            default:
                break;
        }

        return false;
    }
    /**
     * The bulk editor receives all current lines. Its results come back through partSelectedEvent
     * with the reference PurchaseOrderItemUpdate.
     */
    private  void showItemUpdateDialog(View view) {
        if (DBHelper.nullToEmpty(supplierUuid).equals("")) {
            Toast.makeText(context, getString(R.string.error_select_supplier),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        FragmentManager fragManager = getFragmentManager();
        PurchaseOrderItemUpdateFragment newFragment = PurchaseOrderItemUpdateFragment.newInstance(
                jobUuid,supplierUuid, partDetailsList);
        newFragment.show(fragManager, "dialog");

    }
    /**
     * Builds one POParts per line and sends the order. A new order goes through an Rx create call
     * that also posts fulfillments, and an edit goes through an enqueued update call. Both paths
     * dismiss the dialog when they finish.
     */
    public void submitPurchaseOrder(){
        spinning_loader.show();
        scrollView.setVisibility(View.GONE);
        // Dates go to the server as yyyy-MM-dd. One Date object is reused and reset to each line's
        // shipping millis in turn.
        SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd");
       Date date=new Date();
        date.setTime(poDateMillis);
        String poDateText=formatter.format(date);
        String deliveryDateText;
        int nominalCode_id;

        List<POParts> orderItem = new ArrayList<>();
        for(int i=0;i<partDetailsList.size();i++) {
            date.setTime(partDetailsList.get(i).getShipping_date_mills());
            deliveryDateText=formatter.format(date);
            // Lines store the nominal code as a document uuid, and the request carries the numeric
            // id read from that local document. When a line's shipping method is 2, its branch
            // uuid is resolved the same way.
            nominalCode_id=(int)GeneralMethods.getDocumentProperties(partDetailsList.get(i).getNominalcode()).get("id");
            POParts poItem = new POParts();
            if(partDetailsList.get(i).getShipping_method()==2) {
                poItem.branch_id =(int) GeneralMethods.getDocumentProperties(partDetailsList.get(i).getSupplier_branch_uuid()).get("id");
            }
            poItem.nominal_code=nominalCode_id;
            poItem.uuid="";
            poItem.id = partDetailsList.get(i).getPodetail_id();
            poItem.quantity=partDetailsList.get(i).getPo_quantity();
            poItem.unit_cost=Double.parseDouble(partDetailsList.get(i).getPrice());
            // Each line sends exactly one tax field: the rounded VAT rate normally, or the tax
            // item id when international tax is set up.
            if(!isInternational) {
                poItem.vat_rate=GeneralMethods.roundTo2dp(Double.parseDouble(partDetailsList.get(i).getVatrate()));
            }
            else{
                poItem.taxItemId=partDetailsList.get(i).getTaxitemID();
            }
            poItem.delivery_date=deliveryDateText;
            poItem.delivery_method=String.valueOf(partDetailsList.get(i).getShipping_method());
            poItem.part_id=partDetailsList.get(i).getPartid();
            orderItem.add(poItem);
            }
        if(apiToken!=null) {
            // There are four URL shapes. For supplier 12, a new order uses
            // suppliers/12/purchaseorders and an edit of order 7 uses
            // suppliers/12/purchaseorders/7; international setup swaps in intlpurchaseorders in
            // both. The token is then appended as a query parameter.
            String addApiurl= GeneralMethods.getServerApi() + "suppliers/" + supplierId + "/purchaseorders";
            if(isInternational)
                addApiurl= GeneralMethods.getServerApi() + "suppliers/" + supplierId + "/intlpurchaseorders";
            String uuid = "";
            // A new order carries a fresh random uuid. An edit sends an empty one, with the order
            // id placed in the URL.
            uuid = UUID.randomUUID().toString();
            if (isEdit) {
                uuid = "";
                addApiurl = GeneralMethods.getServerApi() + "suppliers/" + supplierId + "/purchaseorders/" + poId;
                if(isInternational)
                    addApiurl = GeneralMethods.getServerApi() + "suppliers/" + supplierId + "/intlpurchaseorders/" + poId;
            }
            addApiurl=addApiurl+"?token="+apiToken;
            AddPurchaseOrderRequest addPurchaseOrderRequest = new AddPurchaseOrderRequest(poDateText,
                    mNotes.getText().toString().trim(), uuid, jobId, emailSupplier.isChecked(), "", orderItem);
            PurchaseOrderRequest request = new PurchaseOrderRequest(addPurchaseOrderRequest);
            if(isEdit){
                // Success and failure both hide the spinner and dismiss. On success, a
                // StockPartRefreshEvent lets listeners reload.
                apiService.updatePurchaseorders(addApiurl,request).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Bugsnag.notify(t);
                        Toast.makeText(context, context.getString(R.string.error_server),
                                Toast.LENGTH_SHORT).show();
                        spinning_loader.hide();
                        dismiss();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("AddPurchaseOrder"));
                                Toast.makeText(context, context.getString(R.string.success_item_update),
                                        Toast.LENGTH_SHORT).show();
                                spinning_loader.hide();
                                dismiss();
                            }catch (Exception e){
                                Log.d("AddPurchaseOrder",e.getMessage());
                            }
                        } else {
                            // The dialog is dismissed before the error is shown, using the context
                            // kept in onAttach.
                            spinning_loader.hide();
                            dismiss();
                            int statusCode = response.code();
                            Map<String, String> errors = new HashMap<>();
                            try {
                                DBHelper.showResponseError("newpurchaseorder", context, response);
                            }catch (Exception e){
                                Log.d("AddPurchaseOrder",e.getMessage());
                            }
                            errors.put("error on put", statusCode + "-" + response.message() + "- " + response.errorBody());
                            Log.d("Editpo", errors.toString());
                        }
                    }

                });
            }
            else{
                // The request runs on the io scheduler and its result is handled on the main
                // thread, where the fulfillment calls then run synchronously one after another.
                apiService.createPurchaseorders(addApiurl,request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AddPurchaseOrderResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(AddPurchaseOrderResponse addPurchaseOrderResponse) {

                                // The fulfillments need the new order's id, so they are posted
                                // only when the response carries one.
                                if (addPurchaseOrderResponse != null && addPurchaseOrderResponse.getPurchaseOrderId() != null) {
                                    Integer poId = addPurchaseOrderResponse.getPurchaseOrderId();
                                    //Online po created
                                    if (isMultiplePo) {
                                        for(int i=0;i<jobParts.size();i++) {
                                            if(jobParts.get(i).getRemainingpo_qty()!=0) {
                                                jobPartId = jobParts.get(i).getJobpartid();
                                                quantity=jobParts.get(i).getQuantity() - jobParts.get(i).getStock_qty();
                                                partId = jobParts.get(i).getSettingpartId();
                                                ArrayList<Allocation> jobPartAllocations=new
                                                        ArrayList<>();
                                                if(jobParts.get(i).getAllocationList()!=null && jobParts.get(i).getAllocationList().size()!=0) {
                                                    jobPartAllocations.addAll(jobParts.get(i).getAllocationList().values());
                                                }
                                                if(jobPartAllocations.size()!=0){
                                                    createStockFulfillment(jobPartAllocations,poId,partId,jobParts.get(i).getJobpartid(),jobParts.get(i).getRemainingpo_qty());
                                                }
                                                else {
                                                    createFulfillPart(poId, jobParts.get(i).getRemainingpo_qty());
                                                }
                                            }
                                        }
                                      // Parts skipped in onViewCreated for having nothing left to
                                      // order still get their stock fulfillment, with PO id 0,
                                      // required quantity 0 and the general quantity reset to 0.
                                      // The job part id is taken from the first allocation and
                                      // used to look the list up again.
                                      if(allocationsByJobPart!=null && allocationsByJobPart.size()!=0){
                                          generalQuantity=0;
                                          quantity=0;
                                          for(Integer jobpartId:allocationsByJobPart.keySet()) {
                                              if (allocationsByJobPart.get(jobpartId) != null) {
                                                  partId=allocationsByJobPart.get(jobpartId).get(0).getPartId();
                                                  Integer itemId=allocationsByJobPart.get(jobpartId).get(0).getJobpartId();
                                                  createStockFulfillment(allocationsByJobPart.get(itemId), 0, partId, itemId, 0);
                                              }
                                          }
                                      }
                                    } else {
                                        // Single-PO mode uses the first job part only. With
                                        // allocations, the stock endpoint gets the first
                                        // allocation's part id and job part id; otherwise the
                                        // supplier fulfillment uses jobPartId from the arguments.
                                        if (isPartsAndPurchasing) {
                                            quantity=jobParts.get(0).getRemainingpo_qty();

                                        }
                                        if (allocations != null && allocations.size() != 0) {
                                            createStockFulfillment(allocations, poId, allocations.get(0).getPartId(), allocations.get(0).getJobpartId(), jobParts.get(0).getRemainingpo_qty());
                                        } else {
                                            createFulfillPart(poId,
                                                    jobParts.get(0).getRemainingpo_qty());
                                        }
                                    }
                                } else {
                                    // Without an order id no fulfillment is posted. Execution
                                    // still continues into the block below, which posts the
                                    // refresh event, shows the added toast and dismisses.
                                    spinning_loader.hide();
                                    Toast.makeText(context, context.getString(R.string.error_server),
                                            Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("AddPurchaseOrder"));
                                    Toast.makeText(context, context.getString(R.string.success_item_add),
                                            Toast.LENGTH_SHORT).show();
                                    spinning_loader.hide();
                                    dismiss();
                                }catch (Exception e){
                                    Log.d("AddPurchaseOrder",e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // HTTP errors show the server's error response; anything else,
                                // such as a network failure, shows the generic server error toast.
                                if (e instanceof HttpException) {
                                    Response<?> response = ((HttpException) e).response();
                                    DBHelper.showResponseError("newpurchaseorder", context, response);

                                } else {
                                    Toast.makeText(context, context.getString(R.string.error_server),
                                            Toast.LENGTH_LONG).show();
                                }
                                spinning_loader.hide();
                                dismiss();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Posts a fulfillment drawn from stock allocations for one job part, linked to poId with the
     * quantity still needed from the order plus the generalQuantity field. The call is
     * synchronous. Errors are shown through DBHelper and exceptions go to Bugsnag, so nothing is
     * thrown back to the caller.
     */
    private void createStockFulfillment(List<Allocation> allocationList,int poId, int partId, int jobpartId, double requiredPoQty){
        try {
            String url = GeneralMethods.getServerApi() + "customers/" + propertyId + "/jobs/" + jobId + "/jobpartfulfillments/" + jobpartId + "/stocks?token=" + apiToken;
            FromstockRequest fromstockRequest = new FromstockRequest(String.valueOf(partId),String.valueOf(generalQuantity),
                    String.valueOf(poId), String.valueOf(requiredPoQty), allocationList);
            Response response;
            try {
                // The caller runs on the main thread, where StrictMode would otherwise reject a
                // blocking network call, so the thread policy is relaxed first. The relaxed policy
                // stays in force on that thread afterwards.
                StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(threadPolicy);
                response = apiService.createFromstockFulfillPart(url,fromstockRequest).execute();

                // The status line is logged only when showing the error itself throws.
                if (!response.isSuccessful()) {
                    Map<String, String> errors = new HashMap<>();
                    try {
                        DBHelper.showResponseError("fulfillpart", context, response);
                    }catch (Exception e){
                        Log.d("AddPurchaseOrder",e.getMessage());
                        errors.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                        Log.d("AddPurchaseOrder", errors.toString());
                    }
                }
            } catch (Exception e) {
                Bugsnag.notify(e);
            }
        }
        catch (Exception e){
            Log.d("AddPurchaseOrder",e.getMessage());
        }
    }

    /**
     * Posts the job part's fulfillments to the parts endpoint for jobPartId. The body always has
     * an OrderFromSupplier entry for requiredPoQty linked to poId, plus a General entry with PO id
     * 0 when generalQuantity is positive. For example, 3 and 2 give two entries, while 3 and 0
     * give one; each entry gets its own random uuid.
     */
    public void createFulfillPart(Integer poId,double requiredPoQty){
        if(apiToken!=null){
            String addApiurl= GeneralMethods.getServerApi()+"customers/" + propertyId + "/jobs/" +jobId  + "/parts/" + jobPartId + "/fulfillments?token="+apiToken;
            String uuid = "";
            uuid = UUID.randomUUID().toString();
            FulfillmentTypeRequest fulfillmentTypeRequest=new FulfillmentTypeRequest("OrderFromSupplier",requiredPoQty,poId,uuid);
            List<FulfillmentTypeRequest> listofFulfillmtents=new ArrayList<>();
            listofFulfillmtents.add(fulfillmentTypeRequest);
            if(generalQuantity>0) {
                String generaluuid = UUID.randomUUID().toString();
                listofFulfillmtents.add(new FulfillmentTypeRequest("General",generalQuantity,0,generaluuid));
            }
            try {

                // The thread policy is relaxed here too, because this synchronous call is also
                // made from the main thread.
                StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(threadPolicy);
                CreateFulfillRequest jobPartFulfillment = new CreateFulfillRequest(listofFulfillmtents);
                Response response = apiService.createFulfillPart(addApiurl, jobPartFulfillment).execute();
                if (!response.isSuccessful()) {
                    int statusCode  = response.code();
                    Map<String, String> errors = new HashMap<>();
                    try {
                        DBHelper.showResponseError("fulfillpart", context, response);
                    }catch (Exception e){
                        Log.d("AddPurchaseOrder",e.getMessage());
                    }
                    errors.put("error on put", statusCode + "-" + response.message() + "- " + response.errorBody());
                    Log.d("AddPurchaseOrder",errors.toString());
                }
            } catch (Exception e) {
                Log.d("AddPurchaseOrder",e.getMessage());
                Bugsnag.notify(e);
            }
        }
        else{
            // Without a token nothing is sent; only a toast is shown.
            Toast.makeText(context, "token error",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Reads the supplier's contact records from the local contacts view, keyed by supplier uuid.
     * Only rows with a company name count, and the last such row with an email map wins. The
     * switch is enabled only when an email was found, and the hint text and colour show which case
     * applies.
     */
    public void loadSupplierEmail() {
        List<Object> keys = new ArrayList<>();
        keys.add(supplierUuid);
        String contacts_View = CustomerViews.getContactRecordsByrelatedUUIDView();
        Query mquery = GeneralMethods.getDatabase().getExistingView(contacts_View)
                .createQuery();
        mquery.setKeys(keys);
        QueryEnumerator result;
        // Reset first so a previously chosen supplier's email cannot carry over to this one.
        supplierEmail="";
        try {
            result = mquery.run();
            if (result.getCount() > 0) {
                for (; result.hasNext(); ) {
                    QueryRow row = result.next();
                    Map<String, Object> props = row.getDocument().getProperties();
                    if (!DBHelper.nullToEmpty((String) props.get("companyname")).equals("")) {
                        Map<String, Object> emailMap;
                        //for email
                        emailMap = (Map<String, Object>) props.get("email");
                        if (emailMap != null) {
                            supplierEmail = (String) emailMap.get("value");
                        }
                    }
                }
            }
            if(DBHelper.nullToEmpty(supplierEmail).equals("")) {
                emailsupplierhintValue.setText(getString(R.string.no_supplier_email));
                emailsupplierhintValue.setTextColor(getResources().getColor(R.color.red_error));
                emailSupplier.setEnabled(false);
            }
            else{
                emailSupplier.setEnabled(true);
                emailsupplierhintValue.setTextColor(getResources().getColor(R.color.mediumgreen));
                emailsupplierhintValue.setText(getString(R.string.supplier_email_exist));
            }

        } catch (Exception e) {
            Log.d("AddPurchaseOrder",e.getMessage());
        }
    }
    //Called when a previously created loader has finished its load.
    @Override
    public void onLoadFinished(Loader<Query> loader, Query cursor) {
        try {
            getLoaderManager().destroyLoader(0);
            progress_linear.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

               /*
               set values in edittexts
               */
            if (isEdit) {
                dialogtoolbarView.setTitle(getString(R.string.edit));
                purchaseorderValue.setVisibility(View.GONE);
                ponumberValue.setVisibility(View.VISIBLE);
                ponumberValue.setEnabled(false);
                if(purchaseOrderNumber!=0)
                ponumberValue.setText(String.valueOf(purchaseOrderNumber));
                else{
                    ponumberValue.setHint(getString(R.string.offline_po_warning));
                }
                suppliernameAutoCompleteView.setText(supplierName);
                mNotes.setText(DBHelper.nullToEmpty(note));
                datetextView.setText(poDate);

            }
            refreshPartTotals();
        }
        catch (Exception e){
            Log.d("AddPurchaseOrder","Error getting on set edit values");
        }

    }

    /**
     * Rebuilds partDetailsList from the map, splits it into part and item lists with fresh
     * adapters, and recomputes the totals. Example: quantity 2 at 10 with rate 20, plus quantity 1
     * at 5 with rate 0, give subtotal 25, tax 4 and grand total 29. An empty list leaves the total
     * views untouched.
     */
    public  void refreshPartTotals(){
        double vatTotal=0;
        if(partDetailsMap!=null) {
            partDetailsList = new ArrayList<>(partDetailsMap.values());
        }
        if(partDetailsList.size()!=0) {
            for (int i = 0; i < partDetailsList.size(); i++) {
                // A line with an empty part uuid goes to the items list, and every other line goes
                // to the parts list.
                if(partDetailsList.get(i).getPartUuid().equals("")) {
                    nonStockItemMap.put(partDetailsList.get(i).getPo_item_uuid(), partDetailsList.get(i));
                }
                else{
                    stockItemMap.put(partDetailsList.get(i).getPo_item_uuid(),partDetailsList.get(i));
                }
            }
            // A new adapter is built on each refresh, so click positions always index the list
            // created here.
            if(stockItemMap.size()>=1) {
                stockPartItems = new ArrayList<>(stockItemMap.values());
                purchaseOrderItemsAdapter = new PurchaseOrderItemsAdapter(stockPartItems, this);
                part_listView.setAdapter(purchaseOrderItemsAdapter);
                partLayout.setVisibility(View.VISIBLE);
            }
            else{
                partLayout.setVisibility(View.GONE);
            }
            if(nonStockItemMap.size()>=1) {
                poItemList = new ArrayList<>(nonStockItemMap.values());
                poItemListAdapter = new PoItemListAdapter(poItemList, this);
                items_listview.setAdapter(poItemListAdapter);
                itemLayout.setVisibility(View.VISIBLE);
            }
            else{
                itemLayout.setVisibility(View.GONE);
            }
            subtotal = 0;
            for (int j = 0; j < partDetailsList.size(); j++) {

                try {
                    vatRatePercent=0;
                    // With international tax, the rate is the effectivetaxrate of the line's tax
                    // item document, and a missing value leaves the rate at 0. Otherwise the
                    // line's own VAT rate is parsed, and it is also stored in the vatRate field.
                    if(!isInternational) {
                        vatRatePercent = Double.parseDouble(vatRate = partDetailsList.get(j).getVatrate());
                        vatRatePercent = GeneralMethods.roundTo2dp(vatRatePercent);
                    }
                    else {

                        Map<String,Object> taxitemMap= GeneralMethods.getDocumentProperties(partDetailsList.get(j).getTaxitem_uuid());
                        Object tax=taxitemMap.get("effectivetaxrate");
                        if(tax!=null) {
                            vatRatePercent = Double.parseDouble(tax.toString());
                            vatRatePercent = GeneralMethods.roundTo2dp(vatRatePercent);
                        }
                    }
                    // An unparsable price counts as 0, so one bad line does not stop the totals.
                    try {
                        unitCost = Double.parseDouble(partDetailsList.get(j).getPrice());
                    }
                    catch (Exception e){
                        unitCost = 0;
                    }

                    // Totals use the order quantity, the same value submit sends, not the line's
                    // plain quantity.
                    double lineQuantity=partDetailsList.get(j).getPo_quantity();
                    subtotal = subtotal + (lineQuantity * unitCost);
                    vatTotal = vatTotal + (lineQuantity * unitCost * (vatRatePercent / 100));
                } catch ( NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            try {
                subtotalValue.setText(currencySymbol + GeneralMethods.roundTo2dp(subtotal));
                taxesValue.setText(currencySymbol + GeneralMethods.roundTo2dp(vatTotal));
                grandtotalValue.setText(currencySymbol + GeneralMethods.roundTo2dp(vatTotal +
                        subtotal));
            }catch (Exception e){
                Log.d("AddPurchaseOrder",e.getMessage());
            }
        }
    }

    // Creates the loader that reads the purchase order to be edited
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(context) {
            // Runs in the background: loads the purchase order with its parts and items for editing
            @Override
            public Query loadInBackground() {
                //for edit
                if(!DBHelper.nullToEmpty(editUuid).equals("")){
                    // Edit mode: the order document gives the supplier uuid and the numeric order
                    // id.
                    Map<String,Object>purchaseorderMap=GeneralMethods.getDocumentProperties(editUuid);
                    supplierUuid=(String)purchaseorderMap.get("supplier_uuid");
                    poId=GeneralMethods.toInt(purchaseorderMap.get("id"));
                    AdhocReplication adhocReplication=new AdhocReplication();
                    List<String> adhocReplications=new ArrayList<>();
                    adhocReplications.add(supplierUuid);
                    // Replicates the supplier document on demand. The value 2 passed here is the
                    // same retryCount that replicationFinished looks for.
                    adhocReplication.startReplication(false,
                            adhocReplications,
                            2,context);
                    // The supplier's id, name and province come from its local document when it is
                    // present; the id is needed for the submit URL.
                    if(!DBHelper.nullToEmpty(supplierUuid).equals("")){
                        Map<String,Object>supplierMap=GeneralMethods.getDocumentProperties(supplierUuid);
                        supplierId=GeneralMethods.toInt(supplierMap.get("id"));
                        supplierName=(String)supplierMap.get("supplier_name");
                        try {
                            stateProvinceUuid = (String) supplierMap.get("settings_stateprovinceuuid");
                        }catch (Exception e){
                            Log.d("AddPurchaseOrder",e.getMessage());
                        }

                    }
                    //po number is the id of the purchase order, 0 if it is missing
                    try {
                       // The cast throws when the id is missing or is not an integer, which leaves
                       // 0; onLoadFinished then shows a hint instead of a number.
                       Object poNumber = purchaseorderMap.get("id");
                        purchaseOrderNumber=(int)poNumber;
                    } catch (Exception e) {
                        purchaseOrderNumber=0;
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                    note=(String)purchaseorderMap.get("note");

                    // The order date may be a string, a Date or a map with a date entry. Strings
                    // and maps are parsed as date-time and reformatted to the display pattern. A
                    // map falls back to a date-only parse while poDate is still unset.
                    Object podate=purchaseorderMap.get("date");
                    try{
                        if(podate!=null){
                            if(podate instanceof String) {
                                poDate=(String)podate;
                                try {
                                    SimpleDateFormat dateparser = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    SimpleDateFormat dateformatter = new SimpleDateFormat("EEE dd MMM yyyy");
                                    poDate = dateformatter.format(dateparser.parse(poDate));
                                } catch (ParseException e) {
                                    // Log exception
                                    Log.e("AddPurchaseOrder", "Error converting date to string: " + e.getMessage(), e);
                                }
                            }
                            else if(podate instanceof Date){
                                SimpleDateFormat dateparser = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                poDate=dateparser.format((Date)podate);
                            }
                            else if(podate instanceof Map){
                                String dateFromServer=(String)((Map<String,Object>) podate).get("date");
                                try {
                                    SimpleDateFormat dateparser = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    SimpleDateFormat dateformatter = new SimpleDateFormat("EEE dd MMM yyyy");
                                    poDate = dateformatter.format(dateparser.parse(dateFromServer));
                                } catch (ParseException e) {
                                    // Log exception
                                    Log.e("AddPurchaseOrder", "Error converting date to string: " + e.getMessage(), e);
                                }
                                if(poDate==null){
                                    try {
                                        SimpleDateFormat dateparser = new SimpleDateFormat("yyyy-MM-dd");
                                        SimpleDateFormat dateformatter = new SimpleDateFormat("EEE dd MMM yyyy");
                                        poDate = dateformatter.format(dateparser.parse(dateFromServer));
                                    } catch (ParseException e) {
                                        // Log exception
                                        Log.e("AddPurchaseOrder", "Error converting date to string: " + e.getMessage(), e);
                                    }
                                }
                            }
                            try {
                                // The display text is parsed back so the picker opens on this date
                                // and submit sends it.
                                Date date = dateFormat.parse(poDate);
                                poDateMillis=date.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                       Log.d("AddPurchaseOrder","Error getting on po date value");
                    }
                    // Part lines: each one gets its description, manufacturer number and markup
                    // from the local part document. When that document is absent, they come from
                    // DBHelper's part-and-price lookup by part id.
                    try {
                        partDetailsMap = new HashMap<>();
                        partDetailsList = new ArrayList<>();
                        Object unitcost, vatRate, quantity, markupObj;
                        ArrayList<Map<String, Object>> partsArray = (ArrayList<Map<String, Object>>) purchaseorderMap.get("parts"); //get parts details
                        if (partsArray != null) {
                            lineAmount=0;
                            partDetailsMap = new HashMap<>();
                            partDetailsList = new ArrayList<>();
                            for (int i = 0; i < partsArray.size(); i++) {
                                Map<String, Object> arrayOfPart = partsArray.get(i);
                                partUuid=(String)arrayOfPart.get("part_uuid");
                                partId=GeneralMethods.toInt(arrayOfPart.get("partid"));
                                try {
                                    Map<String,Object>partMap0=GeneralMethods.getDocumentProperties(partUuid);
                                    //if part map is null get respective part details
                                    if(partMap0==null){
                                        PartandPriceDetailsResponse.Partsandprices partsandprices=DBHelper.getPartAndPrice(partId,getActivity());
                                        try {
                                            description=partsandprices.getDescription();
                                            manufacturerPartNumber=partsandprices.getManufacturepartnumber();
                                            markupObj=partsandprices.getMarkup();
                                            try {
                                                markup=Double.parseDouble(markupObj.toString());
                                            }
                                            catch (Exception e){
                                                markup=0;
                                            }
                                        }catch (Exception e){
                                            markup=0;
                                        }
                                    }
                                    else{
                                        try {
                                            description=(String)partMap0.get("descriptionText");
                                            manufacturerPartNumber=(String)partMap0.get("manufacturepartnumber");
                                            markupObj=partMap0.get("markup");
                                            try {
                                                markup = Double.parseDouble(markupObj.toString());
                                            } catch (Exception e) {
                                                markup = 0;
                                            }
                                        }catch (Exception e3){
                                            e3.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // get values
                                // get unit cost, quantity,vat rate,delivery date and  delivery method from the map

                                try {
                                    quantity = arrayOfPart.get("quantity");
                                    unitcost = arrayOfPart.get("unit_cost");
                                    vatRate = arrayOfPart.get("vat_rate");
                                    nominalCodeUuid=(String)arrayOfPart.get("nominalcode_uuid");
                                    Object deliveryMethodObject = arrayOfPart.get("delivery_method");
                                    // deliveryDateObject holds the line's shippingbranch_uuid
                                    // value and is passed on into the line.
                                    String deliveryDateObject = (String) arrayOfPart.get("shippingbranch_uuid");
                                    String deliveryDate="";
                                    int deliveryMethod=1;
                                    try {
                                        // The delivery method may arrive as the office or collect
                                        // label, mapped to 1 and 2, or as a number. A missing or
                                        // unparsable value becomes 1; for example, "2" gives 2 and
                                        // null gives 1.
                                        if (deliveryMethodObject.equals(getString(R.string.delivery_office)))
                                            deliveryMethodObject = "1";
                                        else if (deliveryMethodObject.equals(getString(R.string.collect_supplier)))
                                            deliveryMethodObject = "2";
                                        deliveryMethod = Integer.parseInt(deliveryMethodObject.toString());
                                    } catch (Exception e) {
                                        deliveryMethod = 1;
                                    }
                                    try {

                                        // Delivery dates are handled in the same shapes as the
                                        // order date. A null date gives an empty text but leaves
                                        // shippingDateMillis at the previous line's value.
                                        Object podeliverydate=arrayOfPart.get("delivery_date");
                                        if(podeliverydate==null)
                                            deliveryDate="";
                                        else {
                                            if (podeliverydate instanceof String) {
                                                deliveryDate = (String) podeliverydate;
                                                try {
                                                    SimpleDateFormat dateparser = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                                    SimpleDateFormat dateformatter = new SimpleDateFormat("EEE dd MMM yyyy");
                                                    deliveryDate = dateformatter.format(dateparser.parse(deliveryDate));
                                                } catch (ParseException e) {
                                                    // Log exception
                                                    Log.e("AddPurchaseOrder", "Error converting date to string: " + e.getMessage(), e);
                                                }
                                            } else if (podeliverydate instanceof Date) {
                                                SimpleDateFormat dateparser = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                                deliveryDate = dateparser.format((Date) podeliverydate);
                                            } else if (podeliverydate instanceof Map) {
                                                String dateFromServer = (String) ((Map<String, Object>) podeliverydate).get("date");
                                                try {
                                                    SimpleDateFormat dateparser = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                                    SimpleDateFormat dateformatter = new SimpleDateFormat("EEE dd MMM yyyy");
                                                    deliveryDate = dateformatter.format(dateparser.parse(dateFromServer));
                                                } catch (ParseException e) {
                                                    // Log exception
                                                    Log.e("AddPurchaseOrder", "Error converting date to string: " + e.getMessage(), e);
                                                }
                                            }
                                            Date podeliveryDate = dateFormat.parse(deliveryDate);
                                            shippingDateMillis=podeliveryDate.getTime();
                                        }
                                    }
                                    catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    catch (Exception e){
                                        Log.d("AddPurchaseOrder","Error getting on shipping date value");
                                    }

                                    String uuid =(String) arrayOfPart.get("uuid");
                                    /**
                                     * parses the decimal came from server and convert to decimal
                                     */
                                    try {
                                        // Parsing stops at the first failure, leaving the
                                        // remaining numbers at the previous line's values; the
                                        // line is still added.
                                        unitCost = Double.parseDouble(unitcost.toString());
                                        unitQuantity = Double.parseDouble(quantity.toString());
                                        vatRatePercent = Double.parseDouble(vatRate.toString());
                                        vatRatePercent = GeneralMethods.roundTo2dp(vatRatePercent);
                                        lineAmount = unitCost * unitQuantity;//multiply quantity and unitcost to get line amount
                                    } catch (Exception e) {
                                        Log.d("AddPurchaseOrder",e.getMessage());
                                    }
                                    try{
                                        // Tax item fields are read only with international tax.
                                        // Otherwise every part line keeps the current taxItemId
                                        // and taxItemUuidText.
                                        if(isInternational) {
                                            taxItemUuidText=(String)arrayOfPart.get("taxitem_uuid");
                                        Object taxitemid=arrayOfPart.get("taxitem_id");
                                            taxItemId=(Integer)taxitemid;
                                        }
                                    }
                                    catch (Exception e){
                                        Log.d("AddPurchaseOrder",e.getMessage());
                                    }

                                    // The line's server id, 0 when missing, is stored on the line,
                                    // and the line is keyed by the server's uuid rather than by a
                                    // new one.
                                    int id=0;
                                    id = GeneralMethods.toInt(arrayOfPart.get("id"));//get id details of jobpart item
                                    PartDetails partDetails = new PartDetails(partId,
                                            jobPartUuid,
                                            partUuid, manufacturerPartNumber,
                                            description, vatRate.toString(),
                                            unitQuantity, unitQuantity, String.valueOf(unitCost),
                                            deliveryDate,nominalCodeUuid, supplierUuid, deliveryMethod,
                                            deliveryDateObject, shippingDateMillis
                                            , "", uuid, String.valueOf(markup), id,
                                            taxItemId,taxItemUuidText
                                    );
                                    partDetailsMap.put(uuid, partDetails);
                                    partDetailsList.add(partDetails);
                                } catch (Exception e) {
                                    Log.d("AddPurchaseOrder",e.getMessage());
                                    // One failing line stops the reading of the remaining part
                                    // lines; the items below are still read.
                                    break;
                                }

                            }
                        }
                    }
                    catch (Exception e){
                        Log.d("AddPurchaseOrder",e.getMessage());
                    }

                /*
                Get po items from server and add to the partsdetails list and partdetailsmap
                 */
                    ArrayList<Map<String, Object>> poitemsArray = (ArrayList<Map<String, Object>>) purchaseorderMap.get("items"); //get parts details
                    if (poitemsArray != null) {
                        lineAmount = 0;
                        for (int i = 0; i < poitemsArray.size(); i++) {
                            Map<String, Object> arrayOfPoItem = poitemsArray.get(i);
                            nominalCodeUuid=(String)arrayOfPoItem.get("nominalcode_uuid");
                            Object quantity,unitcost,vatRate,salesPriceobject;
                            quantity = arrayOfPoItem.get("quantity");
                            unitcost = arrayOfPoItem.get("unit_cost");
                            vatRate = arrayOfPoItem.get("vat_rate");
                            salesPriceobject = arrayOfPoItem.get("salesprice");
                            String description1=(String)arrayOfPoItem.get("descriptionText");
                            String uuid=(String)arrayOfPoItem.get("uuid");
                            /**
                             * parses the decimal came from server and convert to decimal
                             */
                            try {
                                // salesprice is parsed first, so if it is missing, the cost,
                                // quantity and rate keep the previous item's values.
                                salesPrice=Double.parseDouble(salesPriceobject.toString());
                                unitCost = Double.parseDouble(unitcost.toString());
                                unitQuantity = Double.parseDouble(quantity.toString());
                                vatRatePercent = Double.parseDouble(vatRate.toString());
                                vatRatePercent = GeneralMethods.roundTo2dp(vatRatePercent);
                                lineAmount = unitCost * unitQuantity;//multiply quantity and unitcost to get line amount
                            } catch (Exception e)
                            {
                                Log.d("AddPurchaseOrder",e.getMessage());
                            }

                            int id=0;
                            id=GeneralMethods.toInt(arrayOfPoItem.get("id"));//get id details of jobpart item
                            PartDetails partDetails1=new PartDetails(0,"",
                                    "","", description1,vatRate.toString(), unitQuantity,unitQuantity,
                                    String.valueOf(unitCost),"",nominalCodeUuid,supplierUuid,
                                    0,"",0,String.valueOf(salesPrice),uuid,
                                    "0",id,1,"");
                            partDetailsMap.put(uuid,partDetails1);
                            partDetailsList.add(partDetails1);
                        }
                    }
                }

                else {
                    // On a new PO the supplier is picked by tapping the name, and the result
                    // arrives through supplierSelectedEvent. The listener is set on the UI thread:
                    // from this background load it throws once the dialog's view is attached.
                    suppliernameAutoCompleteView.post(() -> suppliernameAutoCompleteView.setOnClickListener(this::
                            showSupplierSearchList));
                }
                // Returns null; onLoadFinished relies only on the fields set above.
                return null;
            }
            // The search dialog reports the choice back through supplierSelectedEvent.
            private void showSupplierSearchList(View view){
                DialogFragment newFragment= new SuppliersSearchListFragment();
                newFragment.show(getFragmentManager(), "dialog");
            }
        };
        loader.forceLoad();
        return loader;
    }

    // Called when a previously created loader is reset, making the data unavailable.
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Stock part line tapped. On a new PO an empty nominal code gets the supplier's default, and
     * single-PO mode applies the passed quantity; an edited PO's line keeps its own.
     */
    @Override
    public void onItemClick2(int position) {
        if (DBHelper.nullToEmpty(supplierUuid).equals("")) {
            Toast.makeText(context, getString(R.string.error_select_supplier),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        stockPartItems.get(position).setPo_supplier_uuid(supplierUuid);
        if(!isMultiplePo && !isEdit) {
            stockPartItems.get(position).setQuantity(quantity);
        }
        if(!isEdit) {
            if (DBHelper.nullToEmpty(stockPartItems.get(position).getNominalcode()).equals("")) {
                stockPartItems.get(position).setNominalcode(nominalCode);
            }
        }
        // The edit dialog gets a one-line list. Its result comes back through partSelectedEvent
        // with the reference PurchaseorderItemEdit and replaces the line by its uuid.
        ArrayList<PartDetails> poPartItems=new ArrayList<>();
        poPartItems.add(stockPartItems.get(position));
        DialogFragment newFragment= PurchaseorderItemEditFragment.newInstance(poPartItems,
                fromJob,stateProvinceUuid);
        newFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Item line tapped. On a new order, the supplier's default nominal code always overwrites the
     * item's own, whereas for parts only an empty code is filled. fromJob is passed as false for
     * items.
     */
    @Override
    public void onItemClick(int position) {
        if (DBHelper.nullToEmpty(supplierUuid).equals("")) {
            Toast.makeText(context, getString(R.string.error_select_supplier),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if(!isEdit) {
            poItemList.get(position).setNominalcode(nominalCode);
        }
        poItemList.get(position).setPo_supplier_uuid(supplierUuid);
        ArrayList<PartDetails> poPartItems=new ArrayList<>();
        poPartItems.add(poItemList.get(position));
        DialogFragment newFragment= PurchaseorderItemEditFragment.newInstance(poPartItems,
                false, stateProvinceUuid);
        newFragment.show(getFragmentManager(), "dialog");
    }

    /*
    Material date picker listener class
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        View clickedView;

        public DateSetListener(View clickedView) {
            this.clickedView = clickedView;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is 0-based, so month index 5 becomes 6 for both the display text
            // and the DateTime.
            monthOfYear = monthOfYear + 1;
            String selectedDate = year + "-" + monthOfYear + "-" + dayOfMonth;
            selectedDate=GeneralMethods.formatDate(selectedDate);
            // Millis of local midnight on the picked day; submit later formats them as yyyy-MM-dd.
            DateTime selectedDateTime = new DateTime(year, monthOfYear, dayOfMonth,0,0);

            if (clickedView == datelayout || clickedView == datetextView|| clickedView == dateiconView) {
                datetextView.setText(selectedDate);
                datetextView.setError(null);
                poDateMillis=selectedDateTime.getMillis();

            }
        }
    }

    /**
     * Opens the date picker on the current order date, replacing any picker already open.
     */
    private class DateClickListener implements View.OnClickListener {

        public DateClickListener() {
        }

        @Override
        public void onClick(View v) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
            DateSetListener dateListener = new DateSetListener(v);

            try {
                Calendar calendar = Calendar.getInstance();
                if (v == datelayout || v == datetextView|| v == dateiconView) {
                    try {
                        // poDate is set only when editing. On a new order the parse fails, and the
                        // picker starts from poDateMillis as it stands.
                        Date date = dateFormat.parse(poDate);
                        poDateMillis=date.getTime();
                    } catch (Exception e) {
                    }
                    calendar.setTimeInMillis(poDateMillis);

                }

                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = DatePickerDialog.newInstance(dateListener, year, month, day);
                datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
                datePickerDialog.setYearRange(1970, 2036);
                datePickerDialog.show(getActivity().getFragmentManager(),
                        "datePickerDialogFragment");

            } catch (Exception e) {
            }
        }
    }
    /**
     * Takes back lines edited in the single-line or bulk editor and stamps the current supplier on
     * them. Each line is put into partDetailsMap by its uuid, so an existing line is replaced and
     * a new uuid adds a line. Both branches store the line the same way; the redraw then sorts it
     * by part uuid.
     */
    @Subscribe
    public void partSelectedEvent(SendPartDetailsEvent partDetailsEvent) {
        if(partDetailsEvent.reference.equalsIgnoreCase("PurchaseorderItemEdit") || partDetailsEvent.reference.equalsIgnoreCase("PurchaseOrderItemUpdate")) {
            for(int i=0;i<partDetailsEvent.partDetailsList.size();i++) {
                partDetailsEvent.partDetailsList.get(i).setPo_supplier_uuid(supplierUuid);
                if (partDetailsEvent.partDetailsList.get(i).getPartUuid().equals(""))
                    partDetailsMap.put(partDetailsEvent.partDetailsList.get(i).getPo_item_uuid(),
                            partDetailsEvent.partDetailsList.get(i));
                else
                    partDetailsMap.put(partDetailsEvent.partDetailsList.get(i).getPo_item_uuid(),
                            partDetailsEvent.partDetailsList.get(i));
            }
            try {
                refreshPartTotals();
            }catch (Exception e){
                Log.d("AddPurchaseOrder",e.getMessage());
            }
        }
    }

    /**
     * Reacts only to completion of the replication started by the loader, matched by retry count 2
     * and the exact message text.
     */
    @Subscribe
    public void replicationFinished(AdHocReplicationEvent replicationEvent) {
        try {
            if (replicationEvent.retryCount == 2 &&
                    replicationEvent.message.equals(
                            "replication finished")) {
                GeneralMethods.showStatusMessage(context,
                        "replication finished",true);

            }
        }catch (Exception e){
            Log.d("AddPurchaseOrder",e.getMessage());
        }

    }

    /**
     * A chosen supplier sets the ids used by submit, shows the email row, checks for an email, and
     * provides its nominal account as the default nominal code for lines. A null supplier clears
     * the choice, so saving is refused again.
     */
    @Subscribe
    public void supplierSelectedEvent(SendSupplierDetailsEvent supplierDetailsEvent) {
        SupplierSearchItem supplierItem=supplierDetailsEvent.supplier;
        if(supplierItem!=null) {
            supplierId= supplierItem.getSupplierId();
            supplierUuid = supplierItem.getUuid();
            supplierName = supplierItem.getName();
            suppliernameAutoCompleteView.setText(DBHelper.nullToEmpty(supplierName));
            // Cleared first so a previous supplier's nominal code is not used when the new
            // supplier has none.
            nominalCode="";
            emailsupplierLayout.setVisibility(View.VISIBLE);
            Map<String,Object> supplierMap=GeneralMethods.getDocumentProperties(supplierUuid);
            loadSupplierEmail();
            if(supplierMap.get(DBModel.SupplierDetails.nominalAccountsUuidKey)!=null){
                nominalCode=(String)supplierMap.get(DBModel.SupplierDetails.nominalAccountsUuidKey);
            }
            try {
                stateProvinceUuid = (String) supplierMap.get("settings_stateprovinceuuid");
            }catch (Exception e){
                Log.d("AddPurchaseOrder",e.getMessage());
            }
        }
        else{
            suppliernameAutoCompleteView.setText("");
            supplierUuid="";
            stateProvinceUuid="";
            emailsupplierLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the cancel confirmation: with parts-and-purchasing a stock refresh is posted, then
     * the dialog closes. The isAdded check keeps a detached instance that is still on the bus from
     * dismissing.
     */
    @Subscribe
    public void partSelectedEvent(DeleteEvent deleteEvent) {
        if (deleteEvent.itemId.equalsIgnoreCase("CONFIRM_PROCEED_TO_CANCEL_PART")) {
            if(isAdded()) {
                if(isPartsAndPurchasing) {
                    AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("AddPurchaseOrder"));
                }
                dismiss();
            }
        }
    }

}
