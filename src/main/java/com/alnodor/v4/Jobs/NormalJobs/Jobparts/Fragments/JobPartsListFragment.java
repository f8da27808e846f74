/*
 * Shows and manages the parts attached to one job. It reads the job's ids from the local document
 * store, fetches the part list through Retrofit, turns each server row into a JobPartDetails and
 * binds the list to a phone or tablet RecyclerView adapter. Tapping a row builds a menu from the
 * part's status and the user's module; its choices open detail, status-change, fulfilment or
 * purchase-order dialogs, or call the request, install, fulfilment and delete endpoints directly.
 * Long-press starts a multi-select action mode for Requested parts. Otto events, activity results
 * and a ContentObserver on an external picklist app lead back to loadJobParts, which rebuilds the
 * list from the server.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.JobPartListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.TabletJobPartListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Activity.SettingPartSearchListActivity;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Fragments.StockFulfillpartListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.ChangePartStatusRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.ChangepartRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.CreateFulfillRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.FulfillmentTypeRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.JobpartRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.Part;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PartsandPrice;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PartsandpriceRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.JobPartResponse;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.JobParts;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.NewPartsandpriceResponse;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.Parts;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.RecyclerItemClickListener;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.StockPartRefreshEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.SimpleDividerItemDecoration;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.squareup.otto.Subscribe;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;
import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.bugsnag.android.Bugsnag;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import net.steamcrafted.loadtoast.LoadToast;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Shared state lives in fields: jobParts holds the last loaded list and displayedParts the list
 * currently bound to the adapter. selectedJobPart is the row last tapped, and selectedParts is the
 * multi-select set. propertyId and jobId supply the REST path segments, and a jobId of 0 blocks
 * most network actions. Every server call ends by reloading through loadJobParts, directly or
 * through a StockPartRefreshEvent.
 */
public class JobPartsListFragment extends BindViewFragment {

    @BindView(R.id.fabAddItem)
    FloatingActionButton addjobpartButton;

    /**
     * Non-null only while the multi-select action mode is open. It is set on the first long-press
     * and cleared in onDestroyActionMode; toggleSelection does nothing while it is null.
     */
    ActionMode actionMode;
    /**
     * Full part list from the last successful load. loadJobParts replaces it with a new list each
     * time, and the filter and the install-all action read from it.
     */
    ArrayList<JobPartDetails> jobParts;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.error_message)
    TextView errormessageView;
    JobPartListAdapter partListAdapter;
    TabletJobPartListAdapter tabletPartListAdapter;
    @BindView(R.id.job_part_recycler_view)
    RecyclerView jobpartlistView;
    /**
     * Row last tapped in the list. The option listeners, the detail dialogs and deleteSelectedPart
     * all act on this part.
     */
    JobPartDetails selectedJobPart;
    String requestedBy;
    MenuItem installMenuItem;
    String propertyUuid;
    String jobUuid;
    String jobStatus;
    String completedReason;
    /**
     * Numeric server ids read from the job document in onViewCreated. They stay 0 when the
     * document lacks them, and a jobId of 0 makes the screen show the sync warning instead of
     * loading.
     */
    int propertyId = 0;
    int jobId = 0;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    FragmentActivity activity;
    @BindView(R.id.multiple_actions_left)
    FloatingActionsMenu multiple_options;
    Menu menu;
    /**
     * List the adapter currently shows: either jobParts itself or a filtered subset. Click
     * positions index into this list, so it must always match what the adapter is bound to.
     */
    ArrayList<JobPartDetails> displayedParts = new ArrayList<>();
    String jobUuidCopy;

    /**
     * Rows read from the external picklist during the most recent change notification; rebuilt on
     * each pass.
     */
    ArrayList<JobPartDetails> partarenaParts = new ArrayList<>();


    String userId;
    /**
     * Item id passed to the delete confirmation dialog and matched in processDeleteEvent, so that
     * only this screen's delete confirmations trigger a part deletion.
     */
    public static String PART_CONFIRM_DELETE = "PART_CONFIRM_DELETE";
    String token, fulfillType;
    ConnectionDetector connectionDetector;
    LoadToast loadToast;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;


    CustomListDialog optionsDialog;
    int selectedIndex = 0;
    /**
     * Subtracted from a part's quantity in markInstalled to decide whether the part counts as
     * fully installed.
     */
    double installedQuantity = 0;
    /**
     * True only when the permission summary equals "part&purchasing&stock", ignoring case. It
     * switches the row menus, the install rules and the fulfil flow to their stock variants.
     */
    boolean stockMode = false;


    JobPartDetails pickedJobPart = null;
    /**
     * Set by registerPartsArenaObserver when the external picklist package is installed. When
     * true, the floating menu with manual and picklist entries replaces the single add button.
     */
    boolean partsArenaInstalled = false;
    ContentObserver contentObserver;
    ContentResolver contentResolver;
    /**
     * Connectivity receiver. It is registered in onResume and unregistered in onPause, so it only
     * warns while the screen is in front.
     */
    protected final ConnectionChange connectionReceiver = new ConnectionChange();
    String module;



    /**
     * When true, part requests go to the "intl" endpoints and carry a tax item id instead of a VAT
     * rate.
     */
    boolean useTaxItems = false;
    boolean stockFlag = false;
    /**
     * Set just before the external picklist app is launched and cleared after the observer handles
     * a change. Picks are therefore processed only after this screen opened that app.
     */
    Boolean awaitingPartsArena = false;

    private static final String TAG = "JobPartsList";

    /**
     * While selectMode is true, taps toggle rows in selectedParts instead of opening menus. Only
     * parts with status Requested may be selected.
     */
    boolean selectMode = false;
    ArrayList<JobPartDetails> selectedParts = new ArrayList<JobPartDetails>();
    final APIService api = APIUtils.getAPIService();
    /**
     * Catalogue entry built for the part currently being requested from the picklist; reset at the
     * start of each change pass.
     */
    PartDetails selectedPartDetails = null;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;

    /**
     * Tablet-only header views, looked up only when isTablet is true. Every use is therefore
     * guarded by the same check.
     */
    LinearLayout tabletLayout;
    TextView partView;
    TextView totalCostView;
    TextView statusView;
    ProgressWheel progressWheel;

    protected final IntentFilter connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * propertyUuid and jobUuid are stored under property_uuid and job_uuid.
     */
    public static JobPartsListFragment newInstance(String propertyUuid, String jobUuid) {


        JobPartsListFragment fragment = new JobPartsListFragment();

        Bundle att = new Bundle();
        att.putString("property_uuid",propertyUuid);
        att.putString("job_uuid",jobUuid);

        fragment.setArguments(att);
        return fragment;
    }

    /**
     * Keeps the host as a FragmentActivity for toasts, dialogs and preferences. The cast throws
     * ClassCastException for any other host, and the field is also read from background threads in
     * the picklist observer.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * setRetainInstance keeps this object and its fields across configuration changes. The
     * picklist observer is registered here, which only needs the activity stored in onAttach; the
     * job uuid is copied into jobUuidCopy for later document lookups.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        try {
            // Any exception from the package lookup or observer registration is only logged, so
            // the screen still opens without picklist support.
            registerPartsArenaObserver();
        } catch (Exception e) {
            Log.d(TAG,e.getMessage());
        }
        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            jobUuid = getArguments().getString("job_uuid");
            jobUuidCopy= jobUuid;

        }
        AndroidBusProvider.getInstance().register(this);


    }

    /**
     * Inflates the filter and install-parts items. installMenuItem is kept because loadJobParts
     * shows it only when the loaded list has rows.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_filter, menu);
        final MenuItem filterItem = menu.findItem(R.id.filter);
        installMenuItem=menu.findItem(R.id.installparts);
        installMenuItem.setOnMenuItemClickListener(menuItem -> showInstallDialog(menuItem));
        filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {


                // Offline, the filter does nothing and returns without any message.
                if(!connectionDetector.isConnectingToInternet()){
                    return false;
                }

                CustomListDialog.Builder dialogBuilder;
                // The filter options depend on the module: the stock module gets the
                // part_list_filter array, every other module gets the non-stock array.
                if (module.equalsIgnoreCase("part&purchasing&stock")) {
                    dialogBuilder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.part_list_filter);
                } else {
                    dialogBuilder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.nonstockpart_list_filter);
                }
                dialogBuilder.itemColorRes(R.color.default_blue);
                optionsDialog = dialogBuilder.build();
                optionsDialog.show();
                optionsDialog.setListClickListener(filterListener);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu,inflater);
     }

    /**
     * Filters jobParts by the status label picked in the dialog. Index 0 shows every part; any
     * other label keeps parts whose status equals it, ignoring case. The localized on-order label
     * is first mapped to "On Order". For example, with parts Requested, On Order and Installed,
     * picking the on-order entry leaves only the On Order part.
     */
    CustomListDialog.ListClickListener filterListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(final int index, String[] text, String str) {

                ArrayList<JobPartDetails> displayedJobParts = new ArrayList<JobPartDetails>();

                if (index == 0) {
                    try {
                        // Index 0 assigns jobParts itself, not a copy, so displayedParts and
                        // jobParts become the same list object.
                        displayedJobParts = jobParts;
                        displayedParts=jobParts;

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                }else{
                    String filterStr=str;
                    if(str.equalsIgnoreCase(getString(R.string.onorder))){
                        filterStr="On Order";
                    }
                    for (int i = 0; i < jobParts.size(); i++) {

                            if (jobParts.get(i).getStatus().equalsIgnoreCase(filterStr)) {

                                  displayedJobParts.add(jobParts.get(i));
                               }

                    }
                }
                // Row taps read from displayedParts, so it is updated before binding. A tap at
                // position 0 must mean the first filtered row.
                displayedParts = displayedJobParts;
                try {
                    // An empty result shows the no-results views and hides the list, plus the
                    // tablet header on tablets.
                    if (displayedJobParts.size() == 0) {
                        GeneralMethods.showViews(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                        jobpartlistView.setVisibility(View.GONE);
                        progressWheel.setVisibility(View.GONE);
                        if (GeneralMethods.isTablet(activity)) {
                            tabletLayout.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            if (GeneralMethods.isTablet(activity)) {
                                // A fresh adapter is bound instead of changing the old one.
                                // selectedParts is passed in so any current selection keeps its
                                // highlight.
                                tabletPartListAdapter = new TabletJobPartListAdapter(activity, displayedJobParts, selectedParts);
                                jobpartlistView.setAdapter(tabletPartListAdapter);
                                tabletLayout.setVisibility(View.VISIBLE);
                            } else {
                                partListAdapter = new JobPartListAdapter(activity, displayedJobParts, selectedParts);
                                jobpartlistView.setAdapter(partListAdapter);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }
                        jobpartlistView.setVisibility(View.VISIBLE);
                        GeneralMethods.hideViews(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Error getting on set listadapter value");
                }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.jobpart_listview_layout, container, false);
        // The progress wheel and the tablet header views are not ButterKnife-bound, so they are
        // looked up by id on the inflated root.
        progressWheel = (ProgressWheel)rootView.findViewById(R.id.base_progressbar);

        if (GeneralMethods.isTablet(activity)) {
            tabletLayout=(LinearLayout)rootView.findViewById(R.id.jobpartLayout);
            partView=(TextView)rootView.findViewById(R.id.partView);
            statusView=(TextView)rootView.findViewById(R.id.statusView);
            totalCostView=(TextView)rootView.findViewById(R.id.totalcostView);
        }

        // Wires the manual-add and picklist buttons of the floating menu, which must exist in the
        // inflated layout.
        setupFloatingMenuItems(rootView);
        return rootView;
    }

    /**
     * Sets up the list and reads the token, user and module. It decides which add controls show
     * and, when online with a known jobId, loads parts and attaches the tap, long-press and swipe
     * listeners. Those listeners are attached only in that branch, so a screen created offline has
     * no row interaction until it is recreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        jobpartlistView.setLayoutManager(layoutManager);
        jobpartlistView.setItemAnimator(new DefaultItemAnimator());
        jobpartlistView.setHasFixedSize(true);
        jobpartlistView.addItemDecoration(new SimpleDividerItemDecoration(activity));
        connectionDetector = new ConnectionDetector(activity);
        token = GeneralMethods.getPreferenceString(activity,"token");
        userId = GeneralMethods.getPreferenceString(getActivity(),"userId");
        // userId must hold a decimal integer; Integer.parseInt throws otherwise, and the call is
        // not wrapped.
        requestedBy=GeneralMethods.getEngineerName(Integer.parseInt(userId));


        loadToast = new LoadToast(activity);

        // Both flags are read once per view creation. They shape the request payloads built later
        // in requestPart.
        useTaxItems = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        stockFlag = DBHelper.hasCompanyTaxNumber();

        try {
            // The job document is read only when a job uuid was passed. A failure is ignored and
            // leaves jobStatus null, which the add listeners treat as not completed.
            if(!DBHelper.nullToEmpty(jobUuidCopy).equals("")) {
                Map<String, Object> jobDetails = GeneralMethods.getDocumentUserProperties(jobUuidCopy);
                jobStatus = (String) jobDetails.get("status");
                completedReason = (String) jobDetails.get("completedreason");
                addjobpartButton.setVisibility(View.VISIBLE);
                addjobpartButton.setOnClickListener(addPartListener);
            }
        }catch(Exception ignore){

        }
        // partsArenaInstalled was set in onCreate. With the external app present, the add button
        // is hidden in favour of the floating menu; otherwise the button gets addPartListener.
        if(partsArenaInstalled){
            addjobpartButton.setVisibility(View.GONE);
            multiple_options.setVisibility(View.VISIBLE);
        }else {
            addjobpartButton.setVisibility(View.VISIBLE);
            addjobpartButton.setOnClickListener(addPartListener);
        }

        progress_linear.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.VISIBLE);

        // Second read of the job document, for the numeric ids. Only NumberFormatException is
        // caught, and then propertyId and jobId stay at 0.
        try {
            Map<String, Object> jobDetails = GeneralMethods.getDocumentUserProperties(jobUuidCopy);
            propertyId = GeneralMethods.toInt(jobDetails.get("propertyid"));
            jobId = GeneralMethods.toInt(jobDetails.get("id"));
        }catch (NumberFormatException nsf){
            Log.d(TAG,"Error getting on property uuid");
        }


        // An empty list is bound first so the RecyclerView has an adapter before the network
        // result arrives.
        jobParts = new ArrayList<>();

        try {
            if (GeneralMethods.isTablet(activity)) {
                tabletPartListAdapter = new TabletJobPartListAdapter(activity, jobParts, selectedParts);
                jobpartlistView.setAdapter(tabletPartListAdapter);
            } else {
                partListAdapter = new JobPartListAdapter(activity, jobParts, selectedParts);
                jobpartlistView.setAdapter(partListAdapter);
            }


            // module holds the permission summary string that every menu and install rule compares
            // against. stockMode matches the singular "part&purchasing&stock" exactly.
            module = GeneralMethods.getPermissionsSummary();
            if (module.equalsIgnoreCase("part&purchasing&stock")) {
                stockMode = true;
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        // These two module strings hide both the add button and the floating menu.
        if (module.equals("parts&purchasing&stock&todos")|| module.equals("parts&purchasing&todos")) {
            addjobpartButton.setVisibility(View.GONE);
            multiple_options.setVisibility(View.GONE);
        }
        // Three outcomes: online with jobId 0 shows the sync warning; online with a jobId loads
        // parts and attaches listeners; offline shows the sync warning or the connection message,
        // depending on jobId.
        if (connectionDetector.isConnectingToInternet()) {
            if (jobId == 0) {
                progressWheel.setVisibility(View.GONE);
                errormessageView.setText(getString(R.string.jobid_sync_warning));
                resultsmessage_icon.setVisibility(View.VISIBLE);
                errormessageView.setVisibility(View.VISIBLE);
                jobpartlistView.setVisibility(View.GONE);
                if (GeneralMethods.isTablet(activity)) {
                    tabletLayout.setVisibility(View.GONE);
                }
            } else {

                loadJobParts();

                jobpartlistView.addOnItemTouchListener(new RecyclerItemClickListener(activity, jobpartlistView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {

                        selectedIndex = position;
                        // In select mode a tap only toggles selection, and only Requested parts
                        // may be toggled.
                        if (selectMode) {

                            if (!displayedParts.get(position).getStatus().equalsIgnoreCase("Requested")) {
                                Toast.makeText(activity, "You can't select other status", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            toggleSelection(position);

                        } else {
                            if (partsArenaInstalled) {
                                multiple_options.setVisibility(View.VISIBLE);
                            }
                            try {
                                selectedJobPart = displayedParts.get(position);
                                if ((!stockMode && selectedJobPart.getStatus().equals("Picked up")) || (selectedJobPart.getStatus().equals("Cancelled") || selectedJobPart.getStatus().equals("Returned"))|| (selectedJobPart.getStatus().equals("Installed") && "parts&todos".equals(module))) {
                                    JobPartDetailsFragment jobPartDetailsFragment = JobPartDetailsFragment.newInstance(selectedJobPart, jobId, propertyId,module);
                                    jobPartDetailsFragment.show(getFragmentManager(), "dialog");
                                    return;
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "Error getting on part list item click");
                            }
                            // Starts empty. In stock mode a status that no case handles leaves the
                            // options dialog with no entries.
                            String[] items = new String[]{};
                            if (stockMode) {
                                // Without update permission on job parts, stock-mode rows open
                                // only the detail dialog.
                                if(!PermissionsHelper.canUpdate(getActivity(), Types.JOBPARTS.toString())){
                                    JobPartDetailsFragment jobPartDetailsFragment = JobPartDetailsFragment.newInstance(selectedJobPart, jobId, propertyId,module);
                                    jobPartDetailsFragment.show(getFragmentManager(), "dialog");
                                    return;
                                }
                                // Stock-mode options depend on status. Requested, On Order and
                                // Installed use fixed arrays. Available and Picked up also depend
                                // on fulfil type and stock location.
                                switch (selectedJobPart.getStatus()) {
                                    case "Requested":
                                        items = getResources().getStringArray(R.array.stockjobrequestedpartview);
                                        break;
                                    case "Available":
                                        if (selectedJobPart.getFulfilltype().equals("General")) {
                                            items = getResources().getStringArray(R.array.stockgeneralavailablepartview);
                                        } else {
                                            // A part at stock location 0, or at the engineer's own
                                            // location, gets the picked-up actions; any other
                                            // location gets only the detail dialog. For example, a
                                            // part at location 7 is actionable for an engineer
                                            // whose location is 7 but not for one whose location
                                            // is 3.
                                            if (selectedJobPart.getStocklocationId() == 0 || DBHelper.getEngineerStockLocationId(Integer.parseInt(userId)) == selectedJobPart.getStocklocationId()) {
                                                items = getResources().getStringArray(R.array.stockpickedupjobpartview);
                                            } else {
                                                JobPartDetailsFragment jobPartDetailsFragment = JobPartDetailsFragment.newInstance(selectedJobPart, jobId, propertyId,module);
                                                jobPartDetailsFragment.show(getFragmentManager(), "dialog");
                                                return;
                                            }
                                        }
                                        break;
                                    case "On Order":
                                        // Delivery method 3 selects a separate On Order option
                                        // array.
                                        if (selectedJobPart.getDelivery_method() == 3) {
                                            items = getResources().getStringArray(R.array.stockonorderdeliverytositeview);
                                        } else {
                                            items = getResources().getStringArray(R.array.stockonorderview);
                                        }
                                        break;
                                    case "Picked up":
                                        if (selectedJobPart.getStocklocationId() == 0 || DBHelper.getEngineerStockLocationId(Integer.parseInt(userId)) == selectedJobPart.getStocklocationId()) {
                                            items = getResources().getStringArray(R.array.stockpickedupjobpartview);
                                        } else {
                                            JobPartDetailsFragment jobPartDetailsFragment = JobPartDetailsFragment.newInstance(selectedJobPart, jobId, propertyId,module);
                                            jobPartDetailsFragment.show(getFragmentManager(), "dialog");
                                            return;
                                        }
                                        break;
                                    case "Installed":
                                        // Installed parts offer actions only with delete
                                        // permission on "EngineerPartsPickup"; otherwise only the
                                        // detail dialog opens.
                                        if(PermissionsHelper.canDelete(activity,"EngineerPartsPickup")) {
                                            items = getResources().getStringArray(R.array.stockinstalledjobpartview);
                                        }else{
                                            JobPartDetailsFragment jobPartDetailsFragment = JobPartDetailsFragment.newInstance(selectedJobPart, jobId, propertyId,module);
                                            jobPartDetailsFragment.show(getFragmentManager(), "dialog");
                                            return;

                                        }
                                        break;
                                }

                            } else {

                                String status = DBHelper.nullToEmpty(selectedJobPart.getStatus());
                                if(!PermissionsHelper.canUpdate(getActivity(), Types.JOBPARTS.toString())){
                                    JobPartDetailsFragment jobPartDetailsFragment = JobPartDetailsFragment.newInstance(selectedJobPart, jobId, propertyId,module);
                                    jobPartDetailsFragment.show(getFragmentManager(), "dialog");
                                    return;
                                }
                                if ((status.equalsIgnoreCase("On_Order") || status.equalsIgnoreCase("On Order"))&&("parts".equals(module)||"parts&purchasing".equals(module))) {
                                    items = new String[]{getString(R.string.view_edit_part), getString(R.string.available_parts), "Cancel part"};
                                } else if(status.equals("Installed") && ("parts".equals(module)||"parts&purchasing".equals(module))) {
                                    items = new String[]{getString(R.string.view_edit_part), getString(R.string.available_parts)};

                                } else if ((status.equals("On_Order") ||status.equals("On Order"))&& !"parts".equals(module)) {
                                    items = new String[]{getString(R.string.view_edit_part), getString(R.string.available_parts)};

                                } else if (status.equals("Available")&&("parts".equals(module)||"parts&purchasing".equals(module))) {
                                    // Available parts that came from a supplier order also get
                                    // Returned. Only the "parts" module keeps Cancel part beside
                                    // it.
                                    if(selectedJobPart.getFulfilltype().equals("OrderFromSupplier")) {
                                        if ("parts".equals(module)) {
                                            items = new String[]{getString(R.string.view_edit_part), "Cancel part", "Install", "Returned"};
                                        } else {
                                            items = new String[]{getString(R.string.view_edit_part), "Install", "Returned"};
                                        }
                                    }else{
                                        items = new String[]{getString(R.string.view_edit_part), "Install", "Cancel part"};
                                    }
                                } else if (status.equals("Available")&&("parts&todos".equals(module))) {
                                    items = new String[]{getString(R.string.view_edit_part), "Cancel part"};
                                } else if (status.equals("Requested")) {
                                    // Requested parts use the resource array, whose labels
                                    // partActionListener matches, including the entry that opens
                                    // the secondary menu.
                                    items = getResources().getStringArray(R.array.jobrequestedpart_view);
                                } else {
                                    items = new String[]{getString(R.string.view_edit_part), "Cancel part"};
                                }
                            }
                            // The chosen labels are shown in a list dialog. partActionListener
                            // receives the picked label and acts on selectedJobPart.
                            CustomListDialog.Builder dialogBuilder = new CustomListDialog.Builder(activity, getString(R.string.choose_options), items);
                            dialogBuilder.itemColorRes(R.color.default_blue);
                            optionsDialog = dialogBuilder.build();
                            optionsDialog.show();
                            optionsDialog.setListClickListener(partActionListener);

                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                        if (!module.equalsIgnoreCase("parts") && !stockMode) {

                            if (!displayedParts.get(position).getStatus().equalsIgnoreCase("Requested")) {
                                Toast.makeText(activity, "You can't select other status", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (!selectMode) {
                                selectedParts = new ArrayList<JobPartDetails>();
                                selectMode = true;
                                if (actionMode == null) {
                                    actionMode = activity.startActionMode(actionModeCallback);
                                }
                            }

                            toggleSelection(position);
                        } else {
                            onItemClick(view, position);
                        }

                    }

                }));

                // The swipe spinner is cleared at once, because loadJobParts shows its own
                // progress layout while loading.
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (connectionDetector.isConnectingToInternet()) {
                            loadJobParts();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        } else {
            progressWheel.setVisibility(View.GONE);
            if (jobId == 0) {
                errormessageView.setText(getString(R.string.jobid_sync_warning));
            } else {
                errormessageView.setText(getString(R.string.jobpart_internet_connection));
            }
            resultsmessage_icon.setVisibility(View.VISIBLE);
            errormessageView.setVisibility(View.VISIBLE);
            jobpartlistView.setVisibility(View.GONE);
            if (GeneralMethods.isTablet(activity)) {
                tabletLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs for any DeleteEvent whose itemId is PART_CONFIRM_DELETE. The activity and isAdded guard
     * skips events delivered while the fragment is detached.
     */
    @Subscribe
    public void processDeleteEvent(DeleteEvent event){

        if(activity != null && isAdded() && event.itemId.equals(PART_CONFIRM_DELETE)){
                deleteSelectedPart();
        }
    }

    /**
     * Any StockPartRefreshEvent reloads the list, including those that markInstalled posts from
     * this fragment after an install.
     */
    @Subscribe
    public void stockjobpartRefreshEvent(StockPartRefreshEvent refreshEvent) {

        if(activity != null && isAdded()) {
            loadJobParts();
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; the empty
     * catch covers that case.
     */
    @Override public void onPause(){
        super.onPause();
        try {
            activity.unregisterReceiver(connectionReceiver);
        }catch(Exception e){

        }

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Re-registers the connectivity receiver and the bus. A failure from either is swallowed or
     * printed, so resuming never crashes here.
     */
    @Override public void onResume(){
        super.onResume();
        try {
            if(activity!=null) {
                activity.registerReceiver(connectionReceiver, connectionFilter);
            }

        }catch(Exception e){

        }
        try {
            AndroidBusProvider.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also drops the picklist observer. It is registered again only by openPartsArena, or by
     * onCreate when the fragment is created anew.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(contentResolver!=null && contentObserver!=null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }

        try {
            AndroidBusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts one part request for this job, then reloads on success. Price and VAT rate must parse
     * as doubles, because Double.parseDouble throws on other text. Stock mode sends an empty
     * status and lets the server choose; other modules send "Requested".
     */
    void requestPart(final PartDetails partDetails, double partQuantity) {

        String url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/customers/" + propertyId + "/jobs/" + jobId + "/parts?";
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        String status=module.equalsIgnoreCase("part&purchasing&stock")?"":"Requested";
        Part requestedpart = new Part(partDetails.getPartid(), partQuantity, Double.parseDouble(partDetails.getPrice()), partDetails.getMarkup(),String.valueOf(Double.parseDouble(partDetails.getVatrate())), uuidString, status, partDetails.getTaxitemID(), useTaxItems, stockFlag);

        JobpartRequest jobpartRequest = new JobpartRequest(requestedpart);

        // With tax items the request goes to the intlparts endpoint. Both URLs end in "?" so the
        // token becomes the first query parameter, as in ".../parts?token=abc".
        String newUrl=url;
        if(useTaxItems) {
            newUrl = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/customers/" + propertyId + "/jobs/" + jobId + "/intlparts?";
        }
        url = newUrl + "token=" + token;

        // Local mirror of the request, filled with the same fields loadJobParts derives. Only its
        // jobpartid is set from the response; the visible list comes from the reload that follows.
        final JobPartDetails newJobPart = new JobPartDetails(Integer.valueOf(0), "", "", "", "", 0.0, 0.0, 0.0, 0.0, 0.0, "", "", "", "", 0L, 0.0, 0.0, null, 0, 0, false, 1);
        newJobPart.setDescription(partDetails.getDescription());
        // A manufacturer number is appended to the description the same way loadJobParts does:
        // "Valve" with "V12" becomes "Valve (V12)".
        if (!DBHelper.nullToEmpty(partDetails.getManufacturerNo()).equals("")){
            newJobPart.setManufacturer_no(partDetails.getManufacturerNo());
            newJobPart.setDescription(partDetails.getDescription()+" ("+partDetails.getManufacturerNo()+")");
        }
        newJobPart.setPart_uuid(partDetails.getPartUuid());
        newJobPart.setSettingpartId(partDetails.getPartid());
        newJobPart.setStatus("Requested");
        newJobPart.setQuantity(GeneralMethods.toDouble(partDetails.getQuantity()));
        newJobPart.setUnitcost(GeneralMethods.toDouble(partDetails.getPrice()));
        if(useTaxItems){
            newJobPart.setTaxItemId(partDetails.getTaxitemID());
        }else{
            // Percent signs are stripped before conversion, so "20%" becomes 20.0.
            newJobPart.setVatrate(GeneralMethods.toDouble(DBHelper.nullToEmpty(partDetails.getVatrate()).replace("%","")));
        }
        newJobPart.setMarkup(GeneralMethods.toDouble(DBHelper.nullToEmpty(partDetails.getMarkup()).replace("%","")));

        newJobPart.setRequested_by(requestedBy);

        // With a non-zero markup, profit is price/100 × markup. For a price of 50 and a markup of
        // 20, profit is 10 and the sale price is 60.
        double price = GeneralMethods.toDouble(partDetails.getPrice());
        double profit = 0;
        if (GeneralMethods.toDouble(DBHelper.nullToEmpty(partDetails.getMarkup())) != 0) {
            profit = (GeneralMethods.toDouble(partDetails.getPrice()) / 100) * GeneralMethods.toDouble(DBHelper.nullToEmpty(partDetails.getMarkup()));
        }else{
            profit = price;
        }

        newJobPart.setSaleprice(GeneralMethods.toDouble(partDetails.getPrice()) + profit);

        Date c = Calendar.getInstance().getTime();

        // Same display pattern that loadJobParts uses for delivery dates.
        SimpleDateFormat df = new SimpleDateFormat("EEE dd MMM yyyy");
        String formattedDate = df.format(c);

        newJobPart.setRequested_datetime(formattedDate);


        // Retrofit delivers these callbacks on the main thread, so toasts and reloads are safe
        // here. On an error status, showResponseError reports it and returns. If that or the
        // success handling throws, control falls through to loadToast.error.
        api.addRequestedPart(url, jobpartRequest).enqueue(new Callback<JobPartResponse>() {
            @Override
            public void onResponse(Call<JobPartResponse> call, Response<JobPartResponse> response) {

                if (!response.isSuccessful()) {
                    Map<String, String> values = new HashMap<>();
                    try {
                        DBHelper.showResponseError("requestedpart", activity, response);
                        return;
                    } catch (Exception e) {
                        Log.d(TAG,e.getMessage());
                        values.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                        Log.d(TAG,values.toString());
                    }
                } else {

                    try {
                        newJobPart.setJobpartid(response.body().getJobPartId());
                        Toast.makeText(activity, activity.getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                        loadJobParts();
                        return;
                    } catch (Exception e) {
                        Log.d(TAG,e.getMessage());
                    }
                }
                loadToast.error();
            }

            @Override
            public void onFailure(Call<JobPartResponse> call, Throwable t) {
                Bugsnag.notify(t);
                loadToast.error();
            }
        });
    }

    /**
     * Creates a new catalogue entry at zero price from the picklist description and manufacturer
     * number. It then requests that entry for this job with the picked quantity. The call runs on
     * the RxJava io scheduler and is observed on the main thread.
     */
    public void createPartAndRequest(final Double qty,final String description,final String manufacturerNo) {

        String url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/partsandprices";

        if(useTaxItems) {
            url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/intlpartsandprices";
        }
        url = url + "?token=" + token;

        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        // The tax-items flag also selects the intl catalogue endpoint above, so the new entry and
        // the later part request agree on the tax model.
        PartsandPrice partsandPrice = new PartsandPrice(description, manufacturerNo, 0.0, 1, uuidString, 0.0, "0.00", "", null, null, null, null, null, null, 1,useTaxItems);
        PartsandpriceRequest partsandpriceRequest = new PartsandpriceRequest(partsandPrice);

        api.createPartsandprices(url, partsandpriceRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewPartsandpriceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NewPartsandpriceResponse newPartsandpriceResponse) {

                        // The new entry is wrapped with zero price strings, so requestPart sends
                        // it with zero cost.
                        selectedPartDetails = new PartDetails(newPartsandpriceResponse.getId(), newPartsandpriceResponse.getDescription(), "0.00", "0", "0", newPartsandpriceResponse.getManufacturePartNumber(),   1);
                        requestPart(selectedPartDetails,qty);
                        GeneralMethods.logAnalyticsEvent(activity,"parts","partarena_add");


                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP errors are shown from the server response; any other error gets the
                        // generic server toast.
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            Response<?> unknownResponse = error.response();
                            DBHelper.showResponseError("fulfillments",getActivity(),unknownResponse);

                        } else {
                            Toast.makeText(activity, activity.getString(R.string.error_server), Toast.LENGTH_LONG).show();

                        }
                        loadToast.error();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Deletes a part request by its server id and reloads on success. Without a token no call is
     * made and a toast explains the failure; non-success responses and network failures are only
     * logged.
     */
    public void deleteRequestedPart(int jobpartId) {
        String url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/customers/" + propertyId + "/jobs/" + jobId + "/jobpartrequests/" + jobpartId;
        if(token !=null) {
            url = url + "?token=" + token;
            api.deleteJobpart(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (!response.isSuccessful()) {

                        Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    } else {

                        loadJobParts();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Bugsnag.notify(t);
                    Log.d(TAG, t.getMessage());
                }
            });
        }else{
            Toast.makeText(activity, activity.getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Installs a part straight from an on-order fulfilment by sending its job part id and
     * quantity. Any response body counts as success and goes to markInstalled, whose exceptions
     * are reported to Bugsnag instead of crashing.
     */
    public void installFromOnOrder(final Double quantity, final Integer jobpartId, final JobPartDetails jobPartDetails) {

        try {

            String url = GeneralMethods.getServerApi() + "customers/" + "jobs/" + "mob_stocks_install_from_onorders";
            url = url + "?token=" + token;
            final ChangepartRequest changepartRequest = new ChangepartRequest(jobpartId, quantity);
             api.changeInstallfromOnorders(url, changepartRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext( ResponseBody partRequestResponse) {
                            try {
                                markInstalled(jobPartDetails);
                            }catch(Exception e){
                                Bugsnag.notify(e);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                Response<?> unknownResponse = error.response();
                                DBHelper.showResponseError("mob_stocks_install_from_onorders",activity,unknownResponse);

                            } else {
                                Toast.makeText(activity, activity.getString(R.string.error_server), Toast.LENGTH_LONG).show();

                            }
                            loadToast.error();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_server), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Rebuilds the list from the server. It ends multi-select first, because the rows and their
     * positions are about to change. With no connection or a jobId of 0 it shows a message
     * instead. A null token skips the call without changing any view.
     */
    public void loadJobParts() {


        if (actionMode != null) {
            actionMode.finish();
        }

        connectionDetector = new ConnectionDetector(activity);
        if ((connectionDetector.isConnectingToInternet())&& jobId !=0) {
            // The ids go both in the path and as query parameters. The "?" is already present, so
            // the token is appended with "&".
            String url = GeneralMethods.getServerApi() + "customers/"+propertyId+"/jobs/"+jobId+"/jobparts?Id="+propertyId+"&jobId="+jobId;
            if(token!=null) {
                url = url + "&token=" + token;

                progress_linear.setVisibility(View.VISIBLE);
                jobpartlistView.setVisibility(View.GONE);
                if (GeneralMethods.isTablet(activity)) {
                    tabletLayout.setVisibility(View.GONE);
                }

                api.getJobPartslist(url).enqueue(new Callback<JobParts>() {
                    @Override
                    public void onResponse(Call<JobParts> call, Response<JobParts> response) {

                        // The error text comes from the response itself, and the progress layout
                        // stays visible to hold the message views.
                        if(!response.isSuccessful()){
                            progress_linear.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.GONE);
                            errormessageView.setText(DBHelper.getErrorMessage(activity,response));
                            resultsmessage_icon.setVisibility(View.VISIBLE);
                            errormessageView.setVisibility(View.VISIBLE);
                            jobpartlistView.setVisibility(View.GONE);
                            Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                        }else{


                         try {

                             // A successful response with no body returns early, leaving the
                             // loading state as it is.
                             if(response.body() == null){
                                 return;
                             }
                                List<Parts> results = response.body().getParts();
                                // A body with no parts list is treated as an empty job and shows
                                // the no-results views.
                                if (results == null) {
                                    GeneralMethods.showViews(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                    progressWheel.setVisibility(View.GONE);
                                    jobpartlistView.setVisibility(View.GONE);
                                    return;
                                }

                                  // A new list object is created, so lists already handed to
                                  // adapters or filters keep their old contents.
                                  jobParts=new ArrayList<JobPartDetails>();

                                    for (int j = 0; j < results.size(); j++) {
                                        Parts p = results.get(j);
                                        JobPartDetails details = new JobPartDetails(Integer.valueOf(0), "", "", "", "", 0.0, 0.0, 0.0, 0.0, 0.0, "", "", "", "", 0L, 0.0, 0.0, null, 0, 0, false, 1);
                                        details.setDescription(p.getPart());
                                        if (!DBHelper.nullToEmpty(p.getMpn()).equals("")) {
                                            details.setManufacturer_no(p.getMpn());
                                            details.setDescription(p.getPart()+" ("+p.getMpn()+")");

                                        }
                                        // jobpart_uuid is filled only for Requested, Cancelled and
                                        // Returned rows. The delete confirmation passes it, and
                                        // deletion is offered for Requested parts.
                                        if(p.getStatus().equalsIgnoreCase("Requested") || p.getStatus().equalsIgnoreCase("Cancelled") || p.getStatus().equalsIgnoreCase("Returned")) {
                                            details.setJobpart_uuid(p.getUuid());
                                        }
                                        details.setPart_uuid(p.getSettingpart_uuid());
                                        // Non-numeric ids make parseInt throw. The outer catch
                                        // then logs the error and drops the whole response,
                                        // leaving the previous adapter in place.
                                        details.setSettingpartId(Integer.parseInt(p.getPartid()));
                                        details.setJobpartid(Integer.parseInt(p.getId()));
                                        details.setStatus(p.getStatus());
                                        details.setFulfilltype(p.getFulfilltype());
                                        details.setQuantity(GeneralMethods.toDouble(p.getQuantity()));
                                        details.setUnitcost(GeneralMethods.toDouble(p.getUnit_cost_price()));
                                        details.setSaleprice(GeneralMethods.toDouble(p.getUnit_sales_price()));
                                        details.setVatrate(GeneralMethods.toDouble(DBHelper.nullToEmpty(p.getVat()).replace("%","")));
                                        details.setRequested_by(p.getCreated_by());
                                        details.setRequested_datetime(p.getCreated_on());
                                        if (p.getStock_location_id() != null) {
                                            details.setStocklocationId(Integer.parseInt(p.getStock_location_id()));
                                        }
                                        // The tax item uuid is found through the local settings
                                        // view keyed by id. When several rows match, the last one
                                        // read wins, and lookup failures leave the uuid unset.
                                        if (p.getSettingstaxitemid() != null) {
                                            details.setTaxItemId(Integer.parseInt(p.getSettingstaxitemid().toString()));
                                            Query query;
                                            QueryEnumerator result;
                                            try {
                                                query = DBHelper.getSystemSettingsView().createQuery();
                                                query.setKeys(GeneralMethods.makeStringPairKey(Integer.parseInt(p.getSettingstaxitemid().toString()), DBHelper.settingTaxItemsByOrderView));
                                                result = query.run();
                                                if (result != null) {
                                                    while (result.hasNext()) {
                                                        details.setTaxitem_uuid(result.next().getValue().toString());
                                                    }
                                                }
                                            } catch (Exception ignore) {

                                            }
                                        }
                                        details.setMarkup(GeneralMethods.toDouble(DBHelper.nullToEmpty(p.getMark_up()).replace("%","")));
                                        if (p.getDelivery_method() != null) {
                                            details.setDelivery_method(GeneralMethods.toInt(p.getDelivery_method()));
                                        }
                                        // For supplier orders with a delivery date, the shown date
                                        // becomes that delivery date, converted from yyyy-MM-dd to
                                        // the same display pattern used for request dates.
                                        if(p.getFulfilltype().equalsIgnoreCase("OrderFromSupplier") && !DBHelper.nullToEmpty(p.getDelivery_date()).equals("")){
                                            details.setRequested_datetime(GeneralMethods.reformatDate(p.getDelivery_date(),"yyyy-MM-dd","EEE dd MMM yyyy"));
                                        }
                                        jobParts.add(details);
                                    }
                                    // The full list is shown after every reload, so any active
                                    // filter is dropped.
                                    displayedParts=jobParts;
                                    // The install menu item is shown only when the new adapter has
                                    // rows. An empty list gets the no-results views, and on
                                    // tablets the header is hidden as well.
                                    if (GeneralMethods.isTablet(activity)) {
                                        tabletPartListAdapter = new TabletJobPartListAdapter(activity, displayedParts, selectedParts);
                                        jobpartlistView.setAdapter(tabletPartListAdapter);
                                        try {
                                            if (tabletPartListAdapter.getItemCount() == 0) {
                                                GeneralMethods.showViews(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                                progressWheel.setVisibility(View.GONE);
                                                tabletLayout.setVisibility(View.GONE);
                                                installMenuItem.setVisible(false);
                                            } else {
                                                installMenuItem.setVisible(true);
                                                jobpartlistView.setVisibility(View.VISIBLE);
                                                tabletLayout.setVisibility(View.VISIBLE);
                                                GeneralMethods.hideViews(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                            }
                                        } catch (Exception e) {
                                            Log.d(TAG, "Error getting on set listadapter value");
                                        }
                                    } else {
                                        try {
                                            partListAdapter = new JobPartListAdapter(activity, displayedParts, selectedParts);
                                            jobpartlistView.setAdapter(partListAdapter);
                                        } catch (Exception e) {
                                            Log.d(TAG, e.getMessage());
                                        }
                                        try {
                                            if (partListAdapter.getItemCount() == 0) {
                                                GeneralMethods.showViews(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                                progressWheel.setVisibility(View.GONE);
                                                jobpartlistView.setVisibility(View.GONE);
                                                installMenuItem.setVisible(false);
                                            } else {
                                                installMenuItem.setVisible(true);
                                                jobpartlistView.setVisibility(View.VISIBLE);
                                                GeneralMethods.hideViews(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                            }
                                        } catch (Exception e) {
                                            Log.d(TAG, "Error getting on set listadapter value");
                                        }
                                    }
                            } catch (Exception e) {
                                Log.d(TAG,e.getMessage());
                            }

                        }
                    }

                    // Network failure hides the progress layout and shows the exception message in
                    // a toast.
                    @Override
                    public void onFailure(Call<JobParts> call, Throwable t) {
                        Bugsnag.notify(t);
                        progress_linear.setVisibility(View.GONE);
                        Log.d(TAG, t.getMessage());
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            // Same messages as onViewCreated uses: the sync warning when jobId is 0, otherwise the
            // connection warning.
            progressWheel.setVisibility(View.GONE);
            if(jobId==0){
                errormessageView.setText(getString(R.string.jobid_sync_warning));
            }else {
                errormessageView.setText(getString(R.string.jobpart_internet_connection));
            }
            resultsmessage_icon.setVisibility(View.VISIBLE);
            errormessageView.setVisibility(View.VISIBLE);
            jobpartlistView.setVisibility(View.GONE);
            if (GeneralMethods.isTablet(activity)) {
                tabletLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Action mode for multi-select. Its single action sends selectedParts to a fulfil dialog in
     * stock mode, or to a purchase-order dialog otherwise. Closing the mode by any path clears the
     * selection.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate menu
            mode.getMenuInflater().inflate(R.menu.create_po, menu);
            JobPartsListFragment.this.menu = menu;
            // In stock mode the add action is relabelled, because it opens the stock fulfil list
            // instead of a purchase order.
            if(stockMode) {
                MenuItem item = menu.findItem(R.id.add);
                item.setTitle("Fulfillpart");
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.add:

                    // The action needs a synced jobId and a connection, and refuses with a toast
                    // before opening anything.
                    if (jobId == 0) {

                        Toast.makeText(activity, activity.getString(R.string.jobid_sync_warning), Toast.LENGTH_LONG).show();

                        return false;

                    }


                   if (!connectionDetector.isConnectingToInternet()) {
                        Toast.makeText(activity, activity.getString(R.string.part_internet_connection), Toast.LENGTH_LONG).show();
                        return false;
                    }
                    if (stockMode) {
                        StockFulfillpartListFragment fulfilllistDialogFragment = StockFulfillpartListFragment.newInstance(propertyId, jobId, selectedParts, jobUuidCopy);
                        fulfilllistDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
                    } else {
                        if (PermissionsHelper.canAdd(activity, Types.PURCHASEORDERS.toString())) {
                            AddPurchaseOrderFragment createPurchaseOrderFragment = AddPurchaseOrderFragment.newInstanceMultiplePo(propertyId, jobId, selectedParts, jobUuidCopy,true);
                            createPurchaseOrderFragment.show(activity.getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Finishing the mode runs onDestroyActionMode, which gives selectedParts a new
                    // list instead of clearing the list just handed to the dialog.
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    if (partsArenaInstalled) {
                        multiple_options.setVisibility(View.VISIBLE);
                    }
                    return true;
                default:
                    return false;
            }
        }

        // Resets selection state and refreshes the adapter so highlighted rows return to normal.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            selectMode = false;
            selectedParts = new ArrayList<JobPartDetails>();
            refreshAdapter();
        }
    };


    /**
     * Reports a package as installed when the package manager knows it; NameNotFoundException
     * means it is absent.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Picks the install confirmation text by checking each loaded part against the same rule
     * showInstallDialog applies. Every part installable gives the "all" message, some give the
     * "some" message, and none give the "none" message. For example, 3 parts with 2 installable
     * give the "some" message. An empty list leaves allinstalled true and yields the "all"
     * message.
     */
    private String getInstallStatusMessage(){
        boolean allinstalled = true;
        boolean someinstallable = false;
        for (JobPartDetails details:jobParts) {
            String status=details.getStatus();
            boolean installable;
            if (stockMode) {
                boolean issue = true;
                // In stock mode, a part held at another engineer's stock location cannot be
                // installed by this user; location 0 means no location restriction.
                if (details.getStocklocationId() != 0 && DBHelper.getEngineerStockLocationId(Integer.parseInt(userId)) != details.getStocklocationId()) {
                    issue = false;
                }

                installable = (status.equals("Available") && details.getFulfilltype().equals("General"))||(status.equals("Picked up")  && issue) || ((status.equals("On_Order") || status.equals("On Order")) && details.getDelivery_method() == 3)||(status.equals("Available") &&  !details.getFulfilltype().equals("General")&& issue);
            } else {
                // Outside stock mode, only Available parts under the "parts" or "parts&purchasing"
                // modules count as installable.
                installable = status.equals("Available") && ("parts".equals(module) || "parts&purchasing".equals(module));
            }
            if (installable) {
                someinstallable = true;
            } else {
                allinstalled = false;
            }
        }
        if (allinstalled) {
            return activity.getString(R.string.allpart_installed);
        }
        if (someinstallable) {
            return activity.getString(R.string.somepart_as_installed);
        }
        return activity.getString(R.string.nopart_as_installed);
    }
    AlertDialog confirmDialog;
    /**
     * Backs the install-parts menu item. With nothing installable it shows the message as a toast;
     * otherwise it asks for confirmation and then sends one install request per eligible part. It
     * returns false so the click is not consumed.
     */
    private boolean showInstallDialog(MenuItem item) {



         String installStatusMessage = getInstallStatusMessage();
        if (installStatusMessage.equals(activity.getString(R.string.nopart_as_installed))) {
            Toast.makeText(activity, installStatusMessage, Toast.LENGTH_LONG).show();
            return false;
        } else {
            confirmDialog=new AlertDialog.Builder(activity)
                    .setTitle(R.string.install)
                    .setMessage(installStatusMessage)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The loading toast is shown once for the whole batch; each request
                            // ends it with success or error as it completes.
                            loadToast.show();
                            loadToast.setText(activity.getString(R.string.loading));

                            for (JobPartDetails part : jobParts) {
                                String status= part.getStatus();
                                if(stockMode) {

                                    boolean isAvailable = true;
                                    if(part.getStocklocationId()!=0 && DBHelper.getEngineerStockLocationId(Integer.parseInt(userId))!=part.getStocklocationId()){
                                        isAvailable=false;
                                    }

                                    // Must stay in step with getInstallStatusMessage, otherwise
                                    // the confirmation text would not match what gets installed.
                                    if ((status.equals("Available") && part.getFulfilltype().equals("General"))||(status.equals("Picked up") && isAvailable)||((status.equals("On_Order") || status.equals("On Order")) && part.getDelivery_method() == 3)||(status.equals("Available") &&  !part.getFulfilltype().equals("General")&& isAvailable)) {
                                        // Each eligible part goes to the endpoint that fits it:
                                        // the pickup install for Picked up, the on-order install
                                        // for On_Order with delivery method 3, and the generic
                                        // status change for the rest.
                                        if (status.equalsIgnoreCase("Picked up")) {
                                            installPickedUpPart(part, status);
                                        } else if (status.equals("On_Order") && part.getDelivery_method() == 3) {
                                            installFromOnOrder(part.getQuantity(), part.getJobpartid(), part);
                                        } else {
                                            changePartStatus(part, status);
                                        }
                                    }

                                }else{
                                    if (status.equals("Available") && ("parts".equals(module) || "parts&purchasing".equals(module))) {
                                        changePartStatus(part, status);
                                    }
                                }

                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            confirmDialog.show();
        }

      return  false;
    }

    /**
     * Installs a picked-up part by posting a form with a fresh uuid and the part's full quantity
     * as allocatedQuantity. A quantity of 2 is sent as "2.0".
     */
    private void installPickedUpPart(final JobPartDetails part, final String status) {

        String url = GeneralMethods.getServerApi() + "customers/" + propertyId + "/jobs/" + jobId + "/partfulfillments/"+ part.getJobpartid() + "/install" + "?";

        String qty = String.valueOf(part.getQuantity());

        url = url + "token=" + token;
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        FormBody formBody=new FormBody.Builder().add("uuid",uuidString).add("allocatedQuantity",qty).build();
        api.changePickupStatus(url, formBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (!response.isSuccessful()) {
                    loadToast.error();
                    Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    DBHelper.showResponseError("changepartstatus",activity,response);
                } else {
                    markInstalled(part);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Bugsnag.notify(t);
                loadToast.error();
                Log.d(TAG, t.getMessage());
            }
        });

    }
    /**
     * Runs after each successful install call. When quantity minus installedQuantity is zero, the
     * part is marked Installed and sent with the event; otherwise a plain refresh event is posted.
     * The event reloads this list through stockjobpartRefreshEvent. It dismisses confirmDialog, so
     * it relies on being reached from showInstallDialog.
     */
    private void markInstalled(final JobPartDetails details){
            double remainingQuantity = details.getQuantity() - installedQuantity;
            if (remainingQuantity == 0) {
                details.setQuantity(installedQuantity);
                details.setStatus("Installed");
                AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("JobPartsList",details));
            } else {
                AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("JobPartsList"));
            }
            confirmDialog.dismiss();
            Toast.makeText(activity, activity.getString(R.string.update_partstatus), Toast.LENGTH_SHORT).show();
            loadToast.success();
    }

    /**
     * Sets a part to Installed for its full quantity. A Requested part goes through the
     * jobpartrequests path and any other status through jobpartfulfillments. For example, an
     * Available part with id 42 posts to ".../jobpartfulfillments/42/changepartstatus?token=…".
     */
    public void changePartStatus(final JobPartDetails part, String status) {
        String statusPath ="";
        if(DBHelper.nullToEmpty(status).equals("Requested")){
            statusPath = "jobpartrequests";
        }else {
            statusPath = "jobpartfulfillments";
        }
        String url = GeneralMethods.getServerApi() + "customers/" + propertyId + "/jobs/" + jobId + "/" + statusPath +"/"+ part.getJobpartid() + "/changepartstatus" + "?";

        String qty = String.valueOf(part.getQuantity());

        url = url + "token=" + token;
        final ChangePartStatusRequest changePartStatusRequest = new ChangePartStatusRequest("","Installed", qty);
        api.changePartStatus(url, changePartStatusRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (!response.isSuccessful()) {
                    loadToast.error();
                    Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    DBHelper.showResponseError("changepartstatus",activity,response);
                } else {
                    markInstalled(part);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Bugsnag.notify(t);
                loadToast.error();
                Log.d("changepartstatus", t.getMessage());
            }
        });

    }


    /**
     * Only warns when the network drops and does not reload. It also replaces the shared
     * connectionDetector with one built from the broadcast context.
     */
    public class ConnectionChange extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent){
            connectionDetector = new ConnectionDetector(context);
            if(!connectionDetector.isNetworkAvailable()){
                Toast.makeText(context, context.getString(R.string.part_internet_connection), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Guards run in a fixed order: a completed job, an unsynced jobId, no connection, then missing
     * add permission. Each stops with its own toast. The search activity starts with request code
     * 1, and onActivityResult reloads on return.
     */
    View.OnClickListener addPartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(DBHelper.nullToEmpty(jobStatus).equals("completed")){
                Toast.makeText(activity,getString(R.string.error_part_warning),Toast.LENGTH_LONG).show();
                return;
            }

            if (jobId == 0) {
                Toast.makeText(activity, activity.getString(R.string.jobid_sync_warning), Toast.LENGTH_LONG).show();
                return;
            }

            if (!connectionDetector.isConnectingToInternet()) {
                Toast.makeText(activity, activity.getString(R.string.part_internet_connection), Toast.LENGTH_LONG).show();
                return;
            }

            if(PermissionsHelper.canAdd(activity, Types.JOBPARTS.toString())) {
                Intent i = new Intent(getActivity(), SettingPartSearchListActivity.class);
                i.putExtra("message", "JobPartsList");
                i.putExtra("job_uuid", jobUuid);
                i.putExtra("module", module);
                startActivityForResult(i, 1);
            }else{
                Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Handles the picked row option by comparing its visible label, and the first matching branch
     * wins. Most choices open ChangePartStatusFragment with a target status derived from the
     * label. Requested parts may instead create a fulfilment, open a purchase order, open a fulfil
     * dialog or confirm a delete.
     */
    CustomListDialog.ListClickListener partActionListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(final int index, String[] items, String str) {


                    if (str.equalsIgnoreCase(getString(R.string.view_edit_part))) {

                        JobPartDetailsFragment jobPartDetailsFragment = JobPartDetailsFragment.newInstance(selectedJobPart, jobId, propertyId, module);
                        jobPartDetailsFragment.show(getFragmentManager(), "dialog");
                    } else if (str.equalsIgnoreCase("Picked up") || (stockMode && (str.equalsIgnoreCase("Back to available")|| str.equalsIgnoreCase("Cancel part")|| str.equalsIgnoreCase("Install")||str.equalsIgnoreCase(getString(R.string.returnedtosupplier))||str.equalsIgnoreCase(getString(R.string.returnedtosupplier_stock))))) {
                        JobPartDetails details = selectedJobPart;

                        ChangePartStatusFragment changePartStatusFragment = ChangePartStatusFragment.newInstance(details, jobUuidCopy, details.getDescription(), propertyId, details.getJobpartid(), jobId, details.getQuantity(), str, selectedJobPart.getStatus());
                        changePartStatusFragment.show(getFragmentManager(), "dialog");
                    } else if (!str.equalsIgnoreCase("On_Order") || !stockMode) {
                        // Grouping: either the part is not Requested and the label is an order,
                        // on-order or Available choice, or the label is Install. Labels map to
                        // server statuses: the available label or "Available" becomes "Available",
                        // the on-order or supplier label becomes "On_Order", and Install passes
                        // through.
                        if(!selectedJobPart.getStatus().equalsIgnoreCase("Requested") && (str.equalsIgnoreCase(getString(R.string.order_from_supplier)) || str.equals(getString(R.string.onorder))||str.equalsIgnoreCase("Available")) || str.equalsIgnoreCase("Install")){

                            String status=str.equals(getString(R.string.available_parts)) || str.equals("Available")?"Available":str.equals(getString(R.string.onorder))|| str.equalsIgnoreCase(getString(R.string.order_from_supplier))?"On_Order":str;

                            if(str.equals(getString(R.string.available_parts)) || status.equals("Available")){
                                fulfillType="General";
                            }
                            JobPartDetails details = selectedJobPart;

                            ChangePartStatusFragment changePartStatusFragment = ChangePartStatusFragment.newInstance(details,jobUuidCopy,details.getDescription(),propertyId,details.getJobpartid(),jobId,details.getQuantity(),status,selectedJobPart.getStatus());
                            changePartStatusFragment.show(getFragmentManager(),"dialog");
                        } else if(str.equalsIgnoreCase("Returned") || str.equalsIgnoreCase("Cancel part") ){

                            JobPartDetails details = selectedJobPart;

                            ChangePartStatusFragment changePartStatusFragment = ChangePartStatusFragment.newInstance(details,jobUuidCopy,details.getDescription(),propertyId,details.getJobpartid(),jobId,details.getQuantity(),str,selectedJobPart.getStatus());
                            changePartStatusFragment.show(getFragmentManager(),"dialog");

                        } else if (str.equalsIgnoreCase(getString(R.string.more_header))) {
                            String status=DBHelper.nullToEmpty(selectedJobPart.getStatus());
                            String[] moreItems;

                            if((status.equalsIgnoreCase("On_Order") || status.equalsIgnoreCase("On Order")) && "parts".equals(module)){
                                moreItems = new String[]{"Cancel part"};
                            }else if (status.equals("Available") && ("parts".equals(module)||"parts&purchasing".equals(module))) {
                                if(selectedJobPart.getFulfilltype().equals("OrderFromSupplier")) {

                                    if ("parts".equals(module)) {
                                        moreItems = new String[]{"Cancel part", "Returned"};
                                    } else {
                                        moreItems = new String[]{"Returned"};
                                    }
                                }else{
                                    moreItems = new String[]{"Cancel part"};
                                }
                            } else if (status.equals("Available")&&("parts&todos".equals(module))) {
                                moreItems = new String[]{"Cancel part"};
                            }else{
                                moreItems = new String[]{getString(R.string.delete_part), getString(R.string.fulfill_part),"Cancel part" };
                            }

                            CustomListDialog.Builder dialogBuilder = new CustomListDialog.Builder(activity, getString(R.string.choose_options), moreItems);
                            dialogBuilder.itemColorRes(R.color.default_blue);
                            optionsDialog = dialogBuilder.build();
                            optionsDialog.show();
                            optionsDialog.setListClickListener(partMenuListener);
                        } else if (selectedJobPart.getStatus().equalsIgnoreCase("Requested")) {
                            // Under the purchasing modules, ordering a Requested part from a
                            // supplier opens a single-part purchase order. It needs a synced
                            // jobId, a connection and add permission on purchase orders.
                            if(!str.equalsIgnoreCase(getString(R.string.fulfill_part)) && (module.equals("parts&purchasing&stock&todos") || module.equals("part&purchasing&stock") ||module.equals("parts&purchasing&todos") || module.equals("parts&purchasing")) && (str.equalsIgnoreCase("On_Order") || str.equalsIgnoreCase(getString(R.string.order_from_supplier)))){

                                if(jobId==0){
                                    Toast.makeText(activity, activity.getString(R.string.jobid_sync_warning), Toast.LENGTH_LONG).show();
                                    return ;
                                }


                                if (!connectionDetector.isConnectingToInternet()) {
                                    Toast.makeText(activity, activity.getString(R.string.part_internet_connection), Toast.LENGTH_LONG).show();
                                    return ;
                                }

                                if(PermissionsHelper.canAdd(activity, Types.PURCHASEORDERS.toString())) {
                                    ArrayList<JobPartDetails> jobPartDetails = new ArrayList<JobPartDetails>();
                                    jobPartDetails.add(selectedJobPart);

                                    AddPurchaseOrderFragment createPurchaseOrderFragment = AddPurchaseOrderFragment.newInstanceFromJobPart(propertyId, jobId, selectedJobPart.getJobpartid(), jobPartDetails, jobUuidCopy, selectedJobPart.getDescription(), selectedJobPart.getQuantity(),0.0,null,0);
                                    createPurchaseOrderFragment.show(activity.getSupportFragmentManager(), "dialog");
                               }else{
                                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                                }
                            } else if (str.equalsIgnoreCase("Available") || str.equals(getString(R.string.available_parts))) {
                                // Outside that case, the Available and on-order choices create a
                                // fulfilment directly, typed General or OrderFromSupplier.
                                createFulfillment("General");
                            } else if (str.equalsIgnoreCase("On_Order") || str.equalsIgnoreCase(getString(R.string.order_from_supplier))) {
                                createFulfillment("OrderFromSupplier");
                            } else if (str.equalsIgnoreCase(getString(R.string.fulfill_part))) {

                                ArrayList<JobPartDetails> jobPartDetails = new ArrayList<JobPartDetails>();
                                jobPartDetails.add(selectedJobPart);
                                // The fulfil choice opens the stock fulfil list in stock mode,
                                // otherwise the non-stock fulfil form for this single part.
                                if (stockMode) {
                                    StockFulfillpartListFragment fulfilllistDialogFragment = StockFulfillpartListFragment.newInstance(propertyId, jobId,jobPartDetails , jobUuidCopy);
                                    fulfilllistDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
                                } else {

                                    CreateFulfillPartFragment createFulfillPartFragment = CreateFulfillPartFragment.newInstance(propertyId, jobId, selectedJobPart.getJobpartid(), jobPartDetails, jobUuidCopy, selectedJobPart.getDescription(), selectedJobPart.getQuantity());
                                    createFulfillPartFragment.show(activity.getSupportFragmentManager(), "dialog");
                                }
                            }else if(str.equalsIgnoreCase(getString(R.string.delete_part))){
                                // Delete needs delete permission on job parts. The confirmation
                                // dialog carries the part uuid and PART_CONFIRM_DELETE, and
                                // processDeleteEvent finishes the delete.
                                if(PermissionsHelper.canDelete(activity,Types.JOBPARTS.toString())){

                                    optionsDialog.dismiss();
                                   CustomersDialogFragment  customerDialog=CustomersDialogFragment.newInstance(selectedJobPart.getJobpart_uuid(),getString(R.string.confirm_dialog_item_delete),PART_CONFIRM_DELETE,Types.JOBPARTS.toString());
                                   customerDialog.show(activity.getSupportFragmentManager(), "dialog");

                                }else{
                                    Toast.makeText(activity, getString(R.string.user_permission_error),Toast.LENGTH_SHORT).show();
                                }

                            }else {
                                JobPartDetails details = selectedJobPart;
                                ChangePartStatusFragment changePartStatusFragment = ChangePartStatusFragment.newInstance(details, jobUuidCopy, details.getDescription(), propertyId, details.getJobpartid(), jobId, details.getQuantity(), str, selectedJobPart.getStatus());
                                changePartStatusFragment.show(getFragmentManager(), "dialog");
                            }
                        }
                    }

        }
    };

    /**
     * Handles the secondary menu. Fulfil and delete behave as in partActionListener; any other
     * label, such as Cancel part or Returned, becomes the target status for
     * ChangePartStatusFragment.
     */
    CustomListDialog.ListClickListener partMenuListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(final int index, String[] items, String str) {

            if (str.equalsIgnoreCase(getString(R.string.fulfill_part))) {

                ArrayList<JobPartDetails> jobPartDetails = new ArrayList<JobPartDetails>();
                jobPartDetails.add(selectedJobPart);
                if (stockMode) {
                    StockFulfillpartListFragment fulfilllistDialogFragment = StockFulfillpartListFragment.newInstance(propertyId, jobId, jobPartDetails, jobUuidCopy);
                    fulfilllistDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
                } else {

                    CreateFulfillPartFragment createFulfillPartFragment = CreateFulfillPartFragment.newInstance(propertyId, jobId, selectedJobPart.getJobpartid(), jobPartDetails, jobUuidCopy, selectedJobPart.getDescription(), selectedJobPart.getQuantity());
                    createFulfillPartFragment.show(activity.getSupportFragmentManager(), "dialog");
                }
            } else if (str.equalsIgnoreCase(getString(R.string.delete_part))) {
                if (PermissionsHelper.canDelete(activity, Types.JOBPARTS.toString())) {

                    optionsDialog.dismiss();

                    CustomersDialogFragment customerDialog=CustomersDialogFragment.newInstance(selectedJobPart.getJobpart_uuid(),getString(R.string.confirm_dialog_item_delete),PART_CONFIRM_DELETE,Types.JOBPARTS.toString());
                    customerDialog.show(activity.getSupportFragmentManager(), "dialog");

                } else {
                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                JobPartDetails details = selectedJobPart;

                ChangePartStatusFragment changePartStatusFragment = ChangePartStatusFragment.newInstance(details, jobUuidCopy, details.getDescription(), propertyId, details.getJobpartid(), jobId, details.getQuantity(), str, selectedJobPart.getStatus());
                changePartStatusFragment.show(getFragmentManager(), "dialog");
            }
        }
    };


    /**
     * Creates one fulfilment of the given type covering the selected part's full quantity, with a
     * fresh uuid. The call runs synchronously on the AsyncTask executor, and the result is shown
     * on the UI thread. On success only a toast is shown; a null token shows an error toast
     * instead.
     */
    private void createFulfillment(String fulfillType){
        if(token !=null) {
            String endpoint = GeneralMethods.getServerApi() + "customers/" + propertyId + "/jobs/" + jobId + "/parts/" + String.valueOf(selectedJobPart.getJobpartid()) + "/fulfillments?token=" + token;
            List<FulfillmentTypeRequest> fulfillmentTypeRequests = new ArrayList<>();
            UUID uuid = UUID.randomUUID();
            String uuidString = uuid.toString();
            fulfillmentTypeRequests.add(new FulfillmentTypeRequest(fulfillType,selectedJobPart.getQuantity(),0,uuidString));
            try {
                final CreateFulfillRequest fulfillRequest = new CreateFulfillRequest(fulfillmentTypeRequests);
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The relaxed StrictMode policy applies only to this executor thread,
                            // which performs the blocking Retrofit execute.
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);
                            final Response<?> subStatusResponse = api.createFulfillPart(endpoint, fulfillRequest).execute();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (subStatusResponse.isSuccessful()) {
                                        Toast.makeText(activity, activity.getString(R.string.update_partstatus), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Map<String, String> values = new HashMap<>();
                                        try {
                                            DBHelper.showResponseError("fulfillpart",activity,subStatusResponse);
                                        }catch (Exception e){
                                            Log.d(TAG,e.getMessage());
                                        }
                                        values.put("error on put", subStatusResponse.code() + "-" + subStatusResponse.message() + "- " + subStatusResponse.errorBody());
                                        Log.d(TAG,values.toString());
                                    }
                                }
                            });
                        }catch (Exception e){
                            Log.d(TAG,e.getMessage());
                        }
                    }
                });
            }catch (Exception e){
                Log.d(TAG,e.getMessage());
            }
        }else{
            Toast.makeText(this.activity, "token error", Toast.LENGTH_LONG).show();

        }
    }

    // Watches the PartsArena picklist and requests every part picked there for this job
    private void registerPartsArenaObserver() {
        // Removes any earlier registration first, so calls from both onCreate and openPartsArena
        // leave a single observer.
        if (contentResolver != null && contentObserver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }
        partarenaParts = new ArrayList<>();
        // Without the picklist package nothing is registered and partsArenaInstalled stays false.
        if (isPackageInstalled("com.infomill.partsarena20", activity)) {
            partsArenaInstalled = true;
            contentResolver = activity.getContentResolver();
            // The Handler binds to the calling thread, normally the main thread, so onChange
            // arrives there. The work is then moved to a background task.
            Handler handler = new Handler();
            contentObserver = new ContentObserver(handler) {
                @Override
                public boolean deliverSelfNotifications() {
                    return super.deliverSelfNotifications();
                }

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared so that nothing from an earlier pass is reused when this
                            // pass finds no match.
                            selectedPartDetails = null;
                            String[] projection = {"_id", "partno", "partdescription", "partqty", "title"};
                            Cursor cursor;
                            try {
                                // If the provider query fails, the pass ends here without reading
                                // any rows.
                                cursor = contentResolver.query(Uri.parse("content://com.infomill.partsarena20.picklist.picklistprovider/picklistitems"), projection, null, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // Only picks made after opening PartsArena from this screen are handled
                            if (awaitingPartsArena) {
                                partarenaParts = new ArrayList<>();
                                try {
                                    while (cursor.moveToNext()) {
                                        try {
                                            // Part quantity must be an integer string; any other
                                            // value throws, and the row is skipped by the catch
                                            // below.
                                            pickedJobPart = new JobPartDetails(Integer.valueOf(0), "", "", cursor.getString(cursor.getColumnIndex("partdescription")), cursor.getString(cursor.getColumnIndex("partno")), 0.0, Integer.parseInt(cursor.getString(cursor.getColumnIndex("partqty"))), 0.0, 0.0, 0.0, "", "", "", "", 0L, 0.0, 0.0, null, 0, 0, false, 1);
                                            // An empty partdescription falls back to the row's
                                            // title column.
                                            if (DBHelper.nullToEmpty(pickedJobPart.getDescription()).equals("")) {
                                                pickedJobPart.setDescription(cursor.getString(cursor.getColumnIndex("title")));
                                            } else {
                                                pickedJobPart.setDescription(cursor.getString(cursor.getColumnIndex("partdescription")));
                                            }
                                            partarenaParts.add(pickedJobPart);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        APIService apiService;
                                        String userIdentifier;
                                        String url;
                                        try {
                                            if (DBHelper.nullToEmpty(pickedJobPart.getDescription()).equals("")) {
                                                final String warning = getString(R.string.partarena_warning);
                                                // Toasts must run on the UI thread, so the warning
                                                // is posted there and the row is skipped.
                                                activity.runOnUiThread(() -> Toast.makeText(activity, warning, Toast.LENGTH_LONG).show());
                                                continue;
                                            }
                                            apiService = APIUtils.getAPIService();
                                            String partsUrl = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/partsandprices";
                                            userIdentifier = GeneralMethods.getPreferenceString(activity, "userIdentifier");
                                            if (token == null) {
                                                continue;
                                            }
                                            // The description and manufacturer number are
                                            // URL-encoded as query values, so "Fan motor" is sent
                                            // as "Fan%20motor".
                                            url = partsUrl + "?token=" + token + "&description=" + Uri.encode(pickedJobPart.getDescription());
                                            if (pickedJobPart.getManufacturer_no() != null && !pickedJobPart.getManufacturer_no().trim().equals("")) {
                                                url = url + "&manufacturepartnumber=" + Uri.encode(pickedJobPart.getManufacturer_no().trim());
                                            }
                                        } catch (Exception e) {
                                            Log.d(TAG, e.getMessage());
                                            continue;
                                        }
                                        try {
                                            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                                            // A blocking call on this background thread. A null
                                            // body skips both the request and the create path for
                                            // this row.
                                            PartandPriceDetailsResponse response = apiService.getPartsandprices(url, userIdentifier).execute().body();
                                            if (response != null) {
                                                List<PartandPriceDetailsResponse.Partsandprices> partsandprices = response.getPartsandprices();
                                                // Only the first match is used. Its uuid is
                                                // replicated locally, and price, VAT or tax item,
                                                // and markup default to zero strings when the
                                                // catalogue leaves them empty.
                                                if (partsandprices != null && partsandprices.size() != 0) {
                                                    String uuid = partsandprices.get(0).getUuid();
                                                    List<String> uuids = new ArrayList<>();
                                                    uuids.add(uuid);
                                                    FirebaseListener.runReplication(uuids, activity);
                                                    String vatrate = "0.00";
                                                    selectedPartDetails = new PartDetails(uuid, pickedJobPart.getDescription(), "0.00", "0", "0", pickedJobPart.getManufacturer_no(), 0L, 1, "");
                                                    if (partsandprices.get(0).getVat() != null) {
                                                        vatrate = String.valueOf(partsandprices.get(0).getVat());
                                                    }
                                                    String price = partsandprices.get(0).getPrice() != null ? String.valueOf(partsandprices.get(0).getPrice()) : "0";
                                                    String markup = "0";
                                                    if (partsandprices.get(0).getMarkup() != null) {
                                                        markup = partsandprices.get(0).getMarkup().toString();
                                                    }
                                                    // With tax items enabled and a tax item present, the
                                                    // tax item id is sent; otherwise the VAT rate string
                                                    // is.
                                                    if (useTaxItems && partsandprices.get(0).getSettingstaxitemid() != null) {
                                                        selectedPartDetails.setTaxitemID(partsandprices.get(0).getSettingstaxitemid().getId());
                                                    } else {
                                                        selectedPartDetails.setVatrate(vatrate);
                                                    }
                                                    selectedPartDetails.setPrice(price);
                                                    selectedPartDetails.setMarkup(markup);
                                                    selectedPartDetails.setPartid(partsandprices.get(0).getId());
                                                    requestPart(selectedPartDetails, pickedJobPart.getQuantity());
                                                    continue;
                                                }
                                                // No catalogue match: the part is first created in
                                                // the catalogue, then requested from inside
                                                // createPartAndRequest.
                                                createPartAndRequest(pickedJobPart.getQuantity(), pickedJobPart.getDescription(), pickedJobPart.getManufacturer_no());
                                            }
                                        } catch (Exception ignore) {
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    return;
                                }
                            }
                            // Runs whether or not picks were awaited. Clearing the flag makes
                            // later provider changes ignored until the picklist app is opened
                            // again from this screen.
                            if (cursor != null) {
                                cursor.close();
                            }
                            awaitingPartsArena = false;
                        }
                    });
                    super.onChange(selfChange, uri);
                }
            };
            // Observing with descendants set to true also reports changes to item URIs below the
            // picklist path.
            contentResolver.registerContentObserver(Uri.parse("content://com.infomill.partsarena20.picklist.picklistprovider/picklistitems"), true, contentObserver);
        }
    }

    /**
     * Re-registers the observer, since onStop removes it, and sets awaitingPartsArena before
     * launching so picks made in the other app are handled on return. The extras pass a finish
     * flag and this app's package name; the posted event collapses the floating menu.
     */
    public void openPartsArena(){

        try {
            registerPartsArenaObserver();
        }catch (Exception e) {
            Log.d(TAG,e.getMessage());
        }
        awaitingPartsArena=true;
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.infomill.partsarena20");
        launchIntent.putExtra("finishOnSend", true);
        launchIntent.putExtra("callingActivity", getContext().getPackageName());
        activity.startActivity(launchIntent);
        AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());


    }


    /**
     * Deletes the row last tapped. Any exception while reading it or starting the call shows the
     * delete-failed toast.
     */
    public void deleteSelectedPart() {

         try {

                 deleteRequestedPart(selectedJobPart.getJobpartid());

         } catch (Exception e) {
           Toast.makeText(activity, activity.getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Pushes the current selection and displayed list into whichever adapter matches the device
     * type, then redraws. That adapter must already exist.
     */
    public void refreshAdapter() {
        if(GeneralMethods.isTablet(activity)){
            tabletPartListAdapter.selectedParts=this.selectedParts;
            tabletPartListAdapter.jobParts=this.displayedParts;
            tabletPartListAdapter.notifyDataSetChanged();
        }else {
            partListAdapter.selectedParts = this.selectedParts;
            partListAdapter.jobParts=this.displayedParts;
            partListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds or removes one displayed row from the selection while the action mode is open. The
     * title shows the count, so three selected rows show "3". Removing the last row finishes the
     * mode. The floating menu is hidden during selection and shown again at the end only when the
     * picklist app is installed.
     */
    public void toggleSelection(int idx) {
        if (actionMode != null) {

            if (selectedParts.contains(displayedParts.get(idx))) {
                selectedParts.remove(displayedParts.get(idx));
            } else {

                if (!displayedParts.get(idx).getStatus().equalsIgnoreCase("Requested")) {
                    Toast.makeText(activity, "You can't select other status", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedParts.add(displayedParts.get(idx));
            }
            multiple_options.setVisibility(View.INVISIBLE);
            if (selectedParts.size() > 0) {
                actionMode.setTitle("" + selectedParts.size());
            } else {
                if(partsArenaInstalled){
                    multiple_options.setVisibility(View.VISIBLE);
                }
                actionMode.finish();
            }
            refreshAdapter();
        }
    }

    /**
     * Collapses the floating menu only while this screen is visible and its view is bound.
     */
    @Subscribe
    public void closeFloatingMenu(CloseFloatingMenuEvent closeFloatingMenuEvent) {

        if(isVisible() && multiple_options!=null) {
            multiple_options.collapse();
        }
    }

    /**
     * Every returning activity triggers a reload, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("part_testing","got here");
        loadJobParts();
    }

    /**
     * Both buttons repeat the completed-job, connection and permission checks. Manual add opens
     * the part search with startActivity, so no onActivityResult reload follows it. The picklist
     * button launches the external app through openPartsArena.
     */
    public void setupFloatingMenuItems(View rootView){

        ImageButton addPartButton = rootView.findViewById(R.id.addpartmanually);
        ImageButton partsArenaButton = rootView.findViewById(R.id.addnew_part_partsarena);
        addPartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DBHelper.nullToEmpty(jobStatus).equals("completed")){
                    Toast.makeText(activity,getString(R.string.error_part_warning),Toast.LENGTH_LONG).show();
                    return;
                }

                if (jobId == 0) {
                    Toast.makeText(activity, activity.getString(R.string.jobid_sync_warning), Toast.LENGTH_LONG).show();
                    return;
                }

                if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(activity, activity.getString(R.string.part_internet_connection), Toast.LENGTH_LONG).show();
                    return;
                }


                if(PermissionsHelper.canAdd(activity, Types.JOBPARTS.toString())) {

                    if (stockMode) {
                        if (!connectionDetector.isConnectingToInternet()) {
                            Toast.makeText(activity, getString(R.string.stock_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }


                    Intent i = new Intent(getActivity(), SettingPartSearchListActivity.class);

                    i.putExtra("message", "JobPartsList");

                    i.putExtra("job_uuid", jobUuid);
                    i.putExtra("module", module);

                    startActivity(i);


                }else
                {
                    Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }


            }
        });



        partsArenaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(DBHelper.nullToEmpty(jobStatus).equals("completed")){
                    Toast.makeText(activity,getString(R.string.error_part_warning),Toast.LENGTH_LONG).show();
                    return;
                }

                // A local detector is used here instead of the shared field, which may still be
                // null if view setup did not reach its assignment.
                ConnectionDetector connectionDetector = new ConnectionDetector(activity);

                if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(activity, activity.getString(R.string.partsarena_internet_connection), Toast.LENGTH_LONG).show();
                    return;
                }

                if(PermissionsHelper.canAdd(activity, Types.JOBPARTS.toString())) {
                    openPartsArena();
                }else{
                    Toast.makeText(activity, getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }
            }
        });

    }


}
