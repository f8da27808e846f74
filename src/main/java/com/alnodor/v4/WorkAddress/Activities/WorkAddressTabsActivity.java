/*
 * Shows one screen of tab buttons for a work address, a job, an estimate or a diary event, and
 * puts a fragment for the chosen tab into a container. onCreate picks the case from the intent
 * extras. A JOBS extra gives job or estimate tabs, a CalEvent or EventWidgetProvider extra gives
 * diary-event tabs, and otherwise a "uuid" extra starts WorkAddressDetailsLoader, whose result
 * builds work-address tabs in onLoadFinished. Each case starts ad-hoc replication, and
 * replicationFinished rebuilds the tabs as the completion events arrive on the main thread. Fields
 * such as tabType, eventType, uuid, customerUuid, jobUuid and calendarEvent are shared state that
 * setupTabs and onTabClick read, so setTabType must run before setupTabs. setupTabs fills the grid
 * from a TabsViewModel observable and then opens the Details tab through setupBottomSheet.
 */
package com.alnodor.v4.WorkAddress.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Estimates.Fragments.Address.EstimateDetailsFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Tabs.VisitsListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Address.EstimateDiaryStatusFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.EstimateStepsListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.OngoingWorkListFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.AdditionalWorksListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.GenericJobEventViewFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.JobDiaryEventStatusFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.JobDiaryHistoryListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.JobHistoryListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.JobRemindersListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos.DiaryEventTodosListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos.JobTodosListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobPartsListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.PurchaseOrdersListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.SuperJobViewFragment;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Assets.CustomerAssetListFragment;
import com.alnodor.v4.Setup.Assets.JobAssettabsListFragment;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressViewFragment;
import com.alnodor.v4.WorkAddress.Model.TT_Tabs;
import com.alnodor.v4.WorkAddress.Model.TabsAdapter;
import com.alnodor.v4.WorkAddress.Model.TabsStructure;
import com.alnodor.v4.WorkAddress.Model.TabsViewModel;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment;
import com.alnodor.v4.common.GenericCreateFilenameFragement;
import com.alnodor.v4.common.Notes.Fragments.NotesListsFragment;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.OfficeTasks.Fragments.OfficeTaskListFragment;
import com.alnodor.v4.common.RecentlyViewed;
import com.alnodor.v4.common.Reminders.Fragments.RemindersMainScreenFragment;
import com.alnodor.v4.common.appliances.Fragments.CustomerAppliancesListFragment;
import com.alnodor.v4.common.appliances.Fragments.TechnicalReferenceListFragment;
import com.alnodor.v4.common.certificates.Fragments.CertificatesOnJobListFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactsListFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.internal.RevisionInternal;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * This activity shows details on a specified property.
 * </p>
 */

@ContentView(R.layout.customertabs_act)
public class WorkAddressTabsActivity extends TopActivity implements LoaderManager.LoaderCallbacks<WorkAddressDetails>,
        TabsAdapter.Listener {

    /**
     * Background loader that finds the customer document for workAddressUuid in the combined
     * customer view and returns WorkAddressDetails holding that uuid and the document's
     * parentproperty_uuid as the customer uuid. It is static and keeps only the Context it was
     * given, not the activity instance.
     */
    public static class WorkAddressDetailsLoader extends AsyncTaskLoader<WorkAddressDetails> {
        /**
         * Filled from the matching document's parentproperty_uuid. It is also copied into the
         * returned details.
         */
        String customerUuid;
        /**
         * Last details built. It is returned at the end when no row matched, so it can be null or
         * a blank object.
         */
        WorkAddressDetails details;
        String workAddressUuid;
        private Context context;

        public WorkAddressDetailsLoader(Context context, String workaddressuuid) {
            super(context);
            this.workAddressUuid = workaddressuuid;
            this.context = context;
        }

        /**
         * Returns a filled WorkAddressDetails on the first row whose uuid property equals
         * workAddressUuid, and null on a query or property-read exception. Worked example: rows A
         * (uuid X) and B (uuid equal to the target) give a blank details for A that fails the
         * match, then a new details for B that matches and is returned with B's
         * parentproperty_uuid.
         */
        @Override
        public WorkAddressDetails loadInBackground() {
            // With a null uuid nothing is queried and the field value is returned, which is null
            // on a first load.
            if (workAddressUuid != null) {
                com.couchbase.lite.View view = App.getDatabase().getView(CombinedCustomerView.getCombinedCustomerViews());
                Query pairKey = view.createQuery();
                // Only rows whose key equals the pair built from the work address uuid and the
                // CUSTOMERS type name are returned.
                pairKey.setKeys(GeneralMethods.makeStringPairKey(workAddressUuid, Types.CUSTOMERS.toString()));

                try {
                    QueryEnumerator run = pairKey.run();

                    // An empty result skips the loop and falls through to the final return.
                    if (run.getCount() > 0) {
                        while (run.hasNext()) {
                            Document workAddressDoc = run.next().getDocument();

                            if (workAddressDoc != null) {
                                Map<String, Object> workAddressProps = workAddressDoc.getProperties();
                                // A fresh blank object is built for each row, so a row that fails
                                // the uuid check leaves a blank, not null, result behind.
                                details = new WorkAddressDetails("", "", "", "", "", "", "", "", "",
                                        "", "", 0L);

                                try {
                                    Object uuid = workAddressProps.get("uuid");
                                    // The equals call is made on workAddressUuid, so a document
                                    // with no uuid property simply fails the match.
                                    if (workAddressUuid.equals(uuid)) {
                                        // A non-String parentproperty_uuid throws
                                        // ClassCastException, which the catch below turns into a
                                        // null result.
                                        customerUuid = (String) workAddressProps.get("parentproperty_uuid");
                                        details.setworkaddressUuid(workAddressUuid);
                                        details.setCustomerUuid(customerUuid);
                                        return details;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        }
                    }
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Reached when no row matched. The caller then gets null (nothing built) or the blank
            // details from the last non-null document.
            return details;
        }
    }

    Document workAddressDocument;
    Document contactDocument;
    private BottomSheetBehavior bottomSheet;
    @InjectView(R.id.contentLayout)
    LinearLayout contentLayout;

    /**
     * Grid of tab buttons. It is looked up in setupTabs and filled by the tabs observer or by
     * showDefaultTabs.
     */
    RecyclerView tabsList;
    TabsStructure tabsStructure;
    /**
     * setupTabs assigns a new observer on every call, and onDestroy disposes whichever one is held
     * at that point.
     */
    DisposableObserver<TabsStructure> tabsSubscriber;
    TabsViewModel tabsViewModel;
    String requestType;
    /**
     * Chooses the tab set and the fragment for each title: 1 work address, 3 job intent, 4
     * estimate intent or estimate rebuilt after replication, 2 diary event with originalType 3, 5
     * diary event with originalType 2.
     */
    public int tabType;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    /**
     * Work address uuid on the plain path and event uuid on the calendar path. onCreateLoader
     * hands it to the loader.
     */
    String uuid;
    View bottomSheetView;
    @InjectView(R.id.probar)
    LinearLayout loadingLayout;
    String contactUuid;
    String customerUuid;
    /**
     * Kept so replicationFinished can cancel the "Please wait" toast once data has arrived.
     */
    Toast toast;
    /**
     * Can come first from the intent's Parcelable extra. onLoadFinished overwrites it only with a
     * non-null loader result.
     */
    WorkAddressDetails workAddressDetails;
    /**
     * Uuid of the first estimate-options row. It is set from the intent and replaced by the query
     * in replicationFinished.
     */
    String estimateOptionsUuid;
    Timer timer;
    Event calendarEvent;
    /**
     * Stays -1 until onCreate sets it: 4 for a job intent, 5 for an estimate intent, or the
     * event's originalType. It is passed to the office task and diary history fragments, and
     * replicationFinished branches on it.
     */
    int eventType = -1;
    List<String> uuids = new ArrayList<>();
    int savedTabIndex = -1;
    /**
     * Set true once the customer replication completes (retryCount 2) or a job replication
     * completes.
     */
    boolean replicationDone = true;
    /**
     * Keeps the estimate-options query in replicationFinished from running again after it has
     * completed once.
     */
    boolean tabsLoaded = false;
    /**
     * Restored from saved state so a recreated activity does not start the work address
     * replication a second time.
     */
    boolean replicationStarted = false;
    /**
     * Keeps the parent property replication to at most one request per activity instance.
     */
    boolean parentReplicationRequested = false;
    /**
     * Passed unchanged to the diary status fragments.
     */
    Boolean showButton = false;
    boolean allowForBranch = false;
    /**
     * Count of estimate-options rows, passed to EstimateStepsListFragment.
     */
    int estimateOptions = 0;
    /**
     * Starts empty rather than null, so the work address path passes "" as the job uuid to the
     * view model.
     */
    String jobUuid = "";

    /**
     * Always ends by building work-address tabs (tabType 1), whatever the loader returned. A null
     * result keeps any details taken from the intent and shows a long toast.
     */
    @Override
    public void onLoadFinished(Loader<WorkAddressDetails> loaderArgs, WorkAddressDetails docProps) {
        if (docProps != null) {
            this.workAddressDetails = docProps;
        } else {
            toast = Toast.makeText(this, "Please wait for more data to load", Toast.LENGTH_LONG);
            toast.show();
        }
        // Swaps the progress layout for the content before the tabs are built.
        showContent();
        uuids = new ArrayList<>();


            //WorkAddress tabs
            try {
                // Any exception from building tabs or the Details fragment is logged and not
                // rethrown. One example is a null workAddressDetails when neither the loader nor
                // the intent supplied one.
                setTabType(1);
                setupTabs();
                setTitle(getString(R.string.work_address));

            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

    }

    /**
     * Nothing to release, because the loaded details are held only in a plain field.
     */
    @Override
    public void onLoaderReset(Loader<WorkAddressDetails> loaderArgs) {

    }

    public int getTabType() {
        return tabType;
    }

    @Override
    public void onBackPressed() {
        // A form opened over a tab (a visit's add form) only goes back to the tab.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // With an empty back stack, super ends this screen. The checks below decide whether to
        // stop there or to go on to the navigation screen.
        super.onBackPressed();
        if(getIntent()!=null){
            if(getIntent().getStringExtra("AllInOneActivity")!=null){
                if(getIntent().getStringExtra("AllInOneActivity").equals("AllInOneActivity")){
                    super.onBackPressed();
                    return;
                }
            }

            if(getIntent().getBooleanExtra("fromevent",false)){
                super.onBackPressed();
                return;
            }
        }

        // Screens opened from a diary event go back to NavigationActivity. CLEAR_TOP brings an
        // existing instance forward and removes the activities above it.
        if(calendarEvent != null ){
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The first intent branch handles JOBS extras and returns. The second handles calendar events
     * and returns once an event is resolved. Otherwise, or when no event could be built, the work
     * address path runs the loader. showLoading at the end runs only on that last path or with no
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSupportActionBar comes first so that getSupportActionBar returns the toolbar's action
        // bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupToolbar();
        AndroidBusProvider.getInstance().register(this);
        toolbar.inflateMenu(R.menu.menu_tt);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra(Types.JOBS.toString()) != null) {

                // In this branch the job uuid and the customer uuid come straight from the intent
                // extras.
                jobUuid = intent.getStringExtra(Types.JOBS.toString());
                customerUuid = intent.getStringExtra(Types.CUSTOMERS.toString());
                requestType = intent.getStringExtra("type");

                // Content stays hidden until the tabs are built and showContent runs below.
                showLoading();

                new ConnectionDetector(this);


                // A type equal to the JOBS name builds job tabs, and any other value builds
                // estimate tabs.
                if (requestType.equals(Types.JOBS.toString())) {
                    //path for jobs...
                    try {
                        // A local list that hides the uuids field. The job and its customer are
                        // sent to the Firebase replication together.
                        List<String> uuids = new ArrayList<>();
                        uuids.add(jobUuid);
                        uuids.add(customerUuid);
                        FirebaseListener.runReplication(uuids, this);
                    } catch (Exception er) {
                        Log.d("WorkAddressTabsActivity", er.getMessage());
                    }

                    setTitle(R.string.job);
                    // Job intent: eventType 4 and tabType 3. replicationFinished uses the
                    // eventType to skip its estimate rebuild.
                    eventType = 4;
                    setTabType(3);


                    //get related docs
                    try {
                        // The customer is replicated only when its uuid is non-empty and the
                        // customer or the job document is not yet in the local database.
                        if(!DBHelper.nullToEmpty(customerUuid).equals("")) {
                            Map<String, Object> customer = GeneralMethods.getDocumentUserProperties(customerUuid);
                            Map<String, Object> job = GeneralMethods.getDocumentUserProperties(jobUuid);

                            if(customer == null || job == null) {
                                AdhocReplication replication = new AdhocReplication();
                                List<String> uids = new ArrayList<>();
                                uids.add(customerUuid);
                                replication.startReplication(false, uids, 2, this);
                            }
                        }

                        // The job itself is always replicated. Its completion event has retryCount
                        // 3, which replicationFinished handles in its last section.
                        AdhocReplication replication = new AdhocReplication();
                        List<String> uids = new ArrayList<>();
                        uids.add(jobUuid);
                        replication.startReplication(false, uids, 3, this);
                    } catch (Exception er) {
                        Log.d("WorkAddressTabsActivity", er.getMessage());
                    }

                    try {
                        setupTabs();
                        showContent();
                    } catch (Exception er) {
                        GeneralMethods.logException(er, this);
                    }

                } else {
                    // Estimate intent: eventType 5 and tabType 4. The options count and uuid come
                    // from extras (default 0 and null) until replicationFinished queries them.
                    eventType = 5;
                    setTabType(4);
                    setTitle(R.string.estimate);
                    estimateOptions = intent.getIntExtra(Types.ESTIMATEOPTIONS.toString(), 0);
                    estimateOptionsUuid = intent.getStringExtra("estimate_options_uuid");

                    //get related estimate and property
                    if(!DBHelper.nullToEmpty(customerUuid).equals("")) {
                        Map<String, Object> customer = GeneralMethods.getDocumentUserProperties(customerUuid);

                        if (customer == null) {
                            AdhocReplication replication = new AdhocReplication();
                            List<String> uids = new ArrayList<>();
                            uids.add(customerUuid);
                            replication.startReplication(false, uids, 2, this);
                        }
                    }

                    AdhocReplication replication = new AdhocReplication();
                    List<String> uids = new ArrayList<>();
                    // Reads the JOBS extra again, which holds the same value as jobUuid.
                    uids.add(intent.getStringExtra(Types.JOBS.toString()));
                    replication.startReplication(false, uids, 4, this);
                    setupTabs();
                }

                // Returns before the showLoading at the end so the content stays visible.
                showContent();
                return;
            } else {
                // Either a Parcelable event or the widget marker extra selects the diary-event
                // path.
                if (intent.getParcelableExtra("CalEvent") != null || intent.getStringExtra("EventWidgetProvider") != null) {
                    calendarEvent = intent.getParcelableExtra("CalEvent");
                    // The widget gives no Parcelable event, so the event is rebuilt from the
                    // document whose id is the "uuid" extra. On failure calendarEvent stays null,
                    // and the code below shows a toast and falls through to the work address path.
                    if(calendarEvent == null){
                        String eventUuid;
                        try{
                           eventUuid = intent.getStringExtra("uuid");
                           Document eventDoc = App.getDatabase().getDocument(eventUuid);
                           calendarEvent = DBHelper.createEventFromDocument(this,eventDoc);
                        }catch(Exception er){
                            Log.d("WorkAddressTabsActivity",er.getMessage());
                        }

                    }

                    showButton = intent.getBooleanExtra("showButton", false);

                    if(calendarEvent != null){
                        // A local copy that hides the field. It is also stored in the field for
                        // later use by tabs and replication handling.
                        int eventType = calendarEvent.originalType;
                        this.eventType = eventType;

                        try {
                            jobUuid = calendarEvent.relatedUuid;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, getString(R.string.error_job_document), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only originalType 3 (job event) and 2 (estimate event) set up tabs. Any
                        // other type reaches the return below without building tabs.
                        if (eventType == 3 || eventType == 2) {
                            uuid = calendarEvent.uuid;
                            contactUuid = calendarEvent.contactUuid;
                            // For events, the property uuid serves as customerUuid and the event
                            // uuid becomes uuid.
                            customerUuid = calendarEvent.propertyUuid;

                            try {
                                List<String> uuids = new ArrayList<>();
                                uuids.add(uuid);
                                uuids.add(jobUuid);
                                uuids.add(customerUuid);
                                FirebaseListener.runReplication(uuids, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Save this in recently viewed
                            try {
                                // If these lookups throw, the documents stay null and the
                                // recently-viewed block below fails into its empty catch, so
                                // nothing is recorded.
                                workAddressDocument = App.getDatabase().getDocument(customerUuid);
                                contactDocument = App.getDatabase().getDocument(contactUuid);

                            } catch (Exception er) {
                                Log.d("WorkaddressTabsActivity", "Error getting on workaddress contact");
                            }

                            try {
                                String addresslineone = (String) workAddressDocument.getProperties().get("addressline1");
                                RecentlyViewed recentlyViewed = new RecentlyViewed();
                                recentlyViewed.setType(RecentlyViewed.TYPE_EVENT);
                                recentlyViewed.setEvent(calendarEvent);
                                recentlyViewed.setUuid(calendarEvent.uuid);
                                // The entry name is the event title, a newline, then the first
                                // address line, for example "Boiler service" and "12 High St" on
                                // two lines.
                                recentlyViewed.setName(calendarEvent.title + "\n" + addresslineone);
                                GeneralMethods.addRecentlyViewed(this, recentlyViewed);
                            } catch(Exception e){}

                            //setup job page (some functions for this is quite similar to estimates)
                            if(this.eventType==3) {
                                try {
                                    List<String> uuids = new ArrayList<>();
                                    uuids.add(jobUuid);
                                    uuids.add(calendarEvent.propertyUuid);
                                    FirebaseListener.runReplication(uuids, this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                setTabType(2);

                                setupTabs();

                                try {
                                    //get related estimate and property
                                    Map<String, Object> job = GeneralMethods.getDocumentUserProperties(jobUuid);

                                    // The linked estimate is replicated only when the job is
                                    // already local and has a non-empty estimate_uuid.
                                    if(job!=null) {
                                        String estimateUuid  = (String) job.get("estimate_uuid");
                                        if(!DBHelper.nullToEmpty(estimateUuid).equals("")) {
                                            AdhocReplication replication = new AdhocReplication();
                                            List<String> uids = new ArrayList<>();
                                            uids.add(estimateUuid);
                                            replication.startReplication(false, uids, 4, this);
                                        }
                                    }
                                } catch (Exception er) {

                                }

                                AdhocReplication replication = new AdhocReplication();
                                List<String> uids = new ArrayList<>();
                                uids.add(jobUuid);
                                replication.startReplication(false, uids, 3, this);

                                // A "firstdownload" value of "TRUE" adds a wait toast and is
                                // flipped to "FALSE", so the toast appears once. All three
                                // branches put in the same status fragment under the tag
                                // "diarystatus".
                                if (null != (GeneralMethods.getPreferenceString(this, "firstdownload"))) {
                                    if (GeneralMethods.getPreferenceString(this, "firstdownload").equals("TRUE")) {
                                        Toast.makeText(this, "Please wait...", Toast.LENGTH_LONG).show();
                                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                        ft.replace(R.id.diarystatuscontainer, JobDiaryEventStatusFragment.newInstance(uuid,  calendarEvent,  showButton), "diarystatus");
                                        // commitAllowingStateLoss lets the commit proceed even
                                        // after state was saved, at the cost of losing this change
                                        // if the activity is restored.
                                        ft.commitAllowingStateLoss();
                                        GeneralMethods.savePreferenceString(this, "firstdownload", "FALSE");
                                    } else {
                                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                        ft.replace(R.id.diarystatuscontainer, JobDiaryEventStatusFragment.newInstance(uuid,  calendarEvent,  showButton), "diarystatus");
                                        ft.commitAllowingStateLoss();
                                    }
                                } else {
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.diarystatuscontainer, JobDiaryEventStatusFragment.newInstance(uuid,  calendarEvent,  showButton), "diarystatus");
                                    ft.commitAllowingStateLoss();
                                }
                            }else if(this.eventType==2){
                                // An estimate diary event uses tabType 5. Its job is replicated
                                // with the number 11, handled with 4 in replicationFinished.
                                setTabType(5);
                                setupTabs();

                                AdhocReplication replication = new AdhocReplication();

                                List<String> uids = new ArrayList<>();
                                uids.add(jobUuid);
                                replication.startReplication(false, uids, 11, this);

                                if (null != (GeneralMethods.getPreferenceString(this, "firstdownload"))) {
                                    if (GeneralMethods.getPreferenceString(this, "firstdownload").equals("TRUE")) {
                                        Toast.makeText(this, "Please wait...", Toast.LENGTH_LONG).show();
                                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                        // Unlike the job branch, this uses add rather than replace
                                        // in the diarystatuscontainer.
                                        ft.add(R.id.diarystatuscontainer, EstimateDiaryStatusFragment.newInstance(uuid, calendarEvent, showButton), "diarystatus");
                                        ft.commitAllowingStateLoss();
                                        GeneralMethods.savePreferenceString(this, "firstdownload", "FALSE");
                                    } else {
                                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                        ft.add(R.id.diarystatuscontainer, EstimateDiaryStatusFragment.newInstance(uuid, calendarEvent, showButton), "diarystatus");
                                        ft.commitAllowingStateLoss();
                                    }
                                } else {
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.add(R.id.diarystatuscontainer, EstimateDiaryStatusFragment.newInstance(uuid, calendarEvent, showButton), "diarystatus");
                                    ft.commitAllowingStateLoss();
                                }
                            }

                            // The property is replicated for both event types. Its completion
                            // event has retryCount 2.
                            AdhocReplication replication = new AdhocReplication();
                            List<String> uids = new ArrayList<>();
                            uids.add(customerUuid);
                            replication.startReplication(false, uids, 2, this);
                        }
                        return;
                    }else{
                        Toast.makeText(this, "Unable to load event details", Toast.LENGTH_LONG).show();
                    }
                }

                // On the work address path the address uuid is used as both uuid and customerUuid,
                // and contactUuid comes from the CONTACTS extra.
                if (intent.getStringExtra("uuid") != null) {
                    uuid = intent.getStringExtra("uuid");
                    customerUuid = uuid;
                    contactUuid = intent.getStringExtra(Types.CONTACTS.toString());
                    allowForBranch = intent.getBooleanExtra("allowforbranch", false);
                }
                uuid = intent.getStringExtra("uuid");

                // Cleared so that replicationFinished shows "Data loading finished!" once for this
                // opening.
                GeneralMethods.savePreferenceBoolean(this, "replication finished", false);


                //Check that replication has started.
                if (savedInstanceState != null)
                    if (savedInstanceState.getBoolean("replication started")) {
                        replicationStarted = true;
                    }

                if (!replicationStarted) {
                    AdhocReplication replication = new AdhocReplication();
                    List<String> uids = new ArrayList<>();
                    uids.add(uuid);
                    replication.startReplication(false, uids, 2, this);
                }

                // Details passed in the intent are shown until the loader returns a non-null
                // result.
                if (getIntent() != null) {
                    if (getIntent().getParcelableExtra("WorkAddressDetails") != null) {
                        workAddressDetails = getIntent().getParcelableExtra("WorkAddressDetails");
                    }
                }

                // Loader id 0 uses this activity as its callbacks. forceLoad is needed because
                // this AsyncTaskLoader does not override onStartLoading to start itself.
                getSupportLoaderManager()
                        .initLoader(0, null, this)
                        .forceLoad();
            }
        }
        showLoading();
    }

    /**
     * The id and args are ignored. The loader takes the current value of uuid, which is null if no
     * "uuid" extra was given.
     */
    @Override
    public Loader<WorkAddressDetails> onCreateLoader(int id, Bundle args) {
        return new WorkAddressDetailsLoader(this, uuid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tt, menu);
        return true;
    }

    /**
     * Disposing the tabs observer stops later emissions from touching views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabsSubscriber != null) {
            tabsSubscriber.dispose();
        }
    }

    /**
     * The Up button follows the onBackPressed rules for AllInOneActivity, fromevent and plain
     * screens. For a diary event it goes straight to NavigationActivity without going through
     * onBackPressed.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                if (getIntent() != null) {
                    if (getIntent().getStringExtra("AllInOneActivity") != null) {
                        if (getIntent().getStringExtra("AllInOneActivity").equals("AllInOneActivity")) {
                            onBackPressed();
                            return true;
                        }
                    }

                    if (getIntent().getBooleanExtra("fromevent", false)) {
                        onBackPressed();
                        return true;
                    }
                }

                if (calendarEvent == null) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(this, NavigationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 0 opens the filename dialog in mode 3 when granted. Code 1, when granted, asks for
     * CAMERA as code 2 if it is not already held, or opens mode 2 directly. Code 2 opens mode 2 or
     * shows a denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 0: {
                // If request is cancelled result arrays are empty
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // The dialog uses the platform fragment manager, not the support one used for
                    // the tab fragments.
                    GenericCreateFilenameFragement.newInstance(3, getString(R.string.attach_header)).show(getFragmentManager(), "dialog");
                }
                break;
            }

            case 1: {
                // If request is cancelled result arrays are empty
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        GenericCreateFilenameFragement.newInstance(2, getString(R.string.attach_header)).show(getFragmentManager(), "dialog");
                    }
                }
                break;
            }
            case 2: {
                // If request is cancelled result arrays are empty
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    GenericCreateFilenameFragement.newInstance(2, getString(R.string.attach_header)).show(getFragmentManager(), "dialog");
                } else {
                    Toast.makeText(this, getString(R.string.camerapermission_denied), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Runs after onCreate when the activity is recreated. When the saved replication flag is true
     * it reruns the loader to rebuild the work-address tabs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent TAB_INDEX stores 0 rather
            // than leaving -1.
            if (savedInstanceState.getInt("TAB_INDEX") != -1) {
                savedTabIndex = savedInstanceState.getInt("TAB_INDEX");
            }

            // This class's onSaveInstanceState writes only "replication started", so this key is
            // false unless something else put it in the bundle.
            replicationDone = savedInstanceState.getBoolean("replication finished", false);

            if (replicationDone) {
                showContent();
                getSupportLoaderManager()
                        .initLoader(0, null, this)
                        .forceLoad();

            }


        }
    }

    /**
     * Unregisters from the default EventBus, which onStart registered, and registers with
     * AndroidBusProvider again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().unregister(this);
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Always stores true, because by the time state is saved onCreate has already started any
     * replication. onCreate reads the flag to avoid starting it twice.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);


        //Set replicationStarted
        state.putBoolean("replication started", true);
    }

    /**
     * Both buses are registered before super.onStart so that events posted during start are
     * delivered.
     */
    @Override
    protected void onStart() {
        EventBus.getDefault().register(this);
        AndroidBusProvider.getInstance().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }

        // Exceptions from unregistering are ignored so that onStop always completes.
        try {
            EventBus.getDefault().unregister(this);
            AndroidBusProvider.getInstance().unregister(this);
        } catch (Exception e){

        }
    }

    /**
     * Runs on the main thread for each replication completion. It reads the "_local/customids"
     * local document first, so if that document or a needed customer document is missing, the
     * exception goes to the outer catch and nothing below runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replicationFinished(AdHocReplicationEvent event) {

        try {
            Intent intent = getIntent();
            RevisionInternal localDoc = App.getDatabase().getLocalDocument("_local/customids", null);
            Map<String, Object> props = localDoc.getProperties();

            // Customer completion (retryCount 2). Before marking replication done, this checks
            // once whether the property has a parent that still needs replicating.
            if (event.retryCount == 2 && event.message.equals("replication finished")) {

                if (!DBHelper.nullToEmpty(customerUuid).equalsIgnoreCase("") && !parentReplicationRequested) {
                    Map<String, Object> customerDoc = GeneralMethods.getDocumentUserProperties(customerUuid);
                    String parentproperty_uuid = (String) customerDoc.get("parentproperty_uuid");

                    if(!DBHelper.nullToEmpty(parentproperty_uuid).equalsIgnoreCase("")) {
                        // A substring test on the stored "uuids" string. For example, a parent
                        // "P1" with stored "A,B" starts a P1 replication and returns, and the next
                        // retryCount 2 event finishes the work.
                        if((String) props.get("uuids") != null && !((String) props.get("uuids")).contains(parentproperty_uuid)) {
                            //Trigger replication for parent property
                            AdhocReplication replication = new AdhocReplication();
                            List<String> uids = new ArrayList<>();
                            uids.add(parentproperty_uuid);
                            replication.startReplication(false, uids, 2, this);
                            parentReplicationRequested = true;
                            return;
                        }
                    }
                }

                replicationDone = true;
                try {
                    // The preference keeps the finished toast to one showing per opening, because
                    // it is saved as true right after.
                    if (!GeneralMethods.getPreferenceBoolean(this, "replication finished")) {
                        Toast.makeText(this, "Data loading finished!", Toast.LENGTH_SHORT).show();
                    }
                    GeneralMethods.savePreferenceBoolean(this, "replication finished", true);
                    if (toast != null) {
                        toast.cancel();
                    }
                } catch (Exception er) {
                    Log.d("WorkAddressTabsActivity", er.getMessage());
                }

            }


            // Because && binds tighter than ||, retryCount 4 enters whatever the message is, while
            // retryCount 11 enters only with "replication finished".
            if (event.retryCount == 4 || event.retryCount == 11 && event.message.equals("replication finished")) {
                
                        if (!tabsLoaded) {
                            String viewName = JobViews.getEstimateViews();
                            com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);
                            Query pair = view.createQuery();
                            // Finds the estimate-options rows for the job. For example, rows O1,
                            // O2 and O3 give estimateOptions 3 and estimateOptionsUuid O1, because
                            // only the first non-empty uuid is kept.
                            pair.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.estimateOptionsRecordView));
                            estimateOptionsUuid = "";

                            try {
                                QueryEnumerator pairsEnumerator = pair.run();
                                estimateOptions = pairsEnumerator.getCount();

                                while (pairsEnumerator.hasNext()) {
                                    Document estimatePairDoc = pairsEnumerator.next().getDocument();
                                    Map<String, Object> estimatePairProps = estimatePairDoc.getProperties();

                                    if (DBHelper.nullToEmpty(estimateOptionsUuid).equals("")) {
                                        estimateOptionsUuid = (String) estimatePairProps.get("uuid");
                                    }
                                }

                            } catch (Exception er) {
                                Log.d("WorkAddressTabsActivity", "Error getting option estimate uuid");
                            }

                            try {
                                GeneralMethods.savePreferenceBoolean(this, "replication finished", true);

                                // Job screens (eventType 4 or 3) keep their tabs. This return also
                                // skips setting tabsLoaded, so the query reruns on later 4 or 11
                                // events.
                                if (eventType == 4 || eventType == 3) {
                                    return;
                                }

                                    try {
                                        //Estimate tabs
                                        setTabType(4);
                                        setupTabs();
                                        showContent();
                                    } catch (Exception e) {
                                        GeneralMethods.logException(e, this);
                                    }

                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        }
                        // Set even when the query failed, so the block does not run again.
                        tabsLoaded = true;

            }

            // With a Parcelable event the job completion handling is skipped. Widget-opened events
            // have no Parcelable event and continue.
            if (intent.getParcelableExtra("CalEvent") != null) {
                return;
            } else if (event.retryCount == 6 || event.retryCount == 3) {
                if (event.message.equals("replication finished")) {
                    try {
                        // eventType becomes 4 but tabType is left as it is, so the tabs are
                        // rebuilt with the current tab set.
                        eventType = 4;
                        setupTabs();
                        showContent();
                        tabsLoaded = true;
                        replicationDone = true;
                        if (!GeneralMethods.getPreferenceBoolean(this, "replication finished")) {
                            Toast.makeText(this, "Data loading finished!", Toast.LENGTH_SHORT).show();
                        }
                        GeneralMethods.savePreferenceBoolean(this, "replication finished", true);
                        if (toast != null) {
                            toast.cancel();
                        }
                    } catch (Exception er) {
                        // Logging failures are caught in turn so that nothing escapes the
                        // subscriber.
                        try {
                            Log.d("WorkAddressTabsActivity", er.getMessage());
                            GeneralMethods.logException(er, this);
                        }catch(Exception e){
                            try{
                                e.printStackTrace();
                            }catch(Exception ex){
                                GeneralMethods.logException(ex, this);
                            }
                        }
                    }
                }
            }
        } catch (Exception er) {
            GeneralMethods.logException(er, this);
        }
    }

    /**
     * Stores the localized Details title on the shared TT_Tabs instance and opens that tab at
     * once, so every setupTabs call also replaces the container with the Details fragment.
     * bottomSheet is still null on the first call, so that click does not collapse anything.
     */
    void setupBottomSheet(){
        TT_Tabs.getInstance().setDetails(getString(R.string.details));
        onTabClick(TT_Tabs.getInstance().getDetails());
        bottomSheetView = findViewById(R.id.design_bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        // A peek height of 0 with hideable set keeps the collapsed sheet fully out of view.
        bottomSheet.setPeekHeight(0);
        bottomSheet.setHideable(true);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {

            }

            @Override
            public void onStateChanged(View view, int newState) {

                // Collapsing resets the peek height and makes sure the content layout is visible
                // again.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheet.setPeekHeight(0);
                    showContent();
                }

            }
        });
    }

    /**
     * Compares the title with each TT_Tabs title in turn, and the first match decides the
     * fragment. An unknown title gets placeholder 0, and a known title with no fragment for the
     * current tabType gets placeholder 1.
     */
    @Override
    public void onTabClick(String title) {
        if (bottomSheet != null) {
            // Picking a tab closes the sheet, and its callback then calls showContent.
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        Fragment result = null;

        // The Details tab leaves the screen title as it is and other tabs take their own title.
        if(!title.equals(TT_Tabs.getInstance().getDetails())){
            setTitle(title);
        }
            if (title.equals(TT_Tabs.getInstance().getDetails())) {

                // The work address Details fragment reads the customer uuid from
                // workAddressDetails, so it needs loaded details.
                if(getTabType() == 1)
                    result = WorkAddressViewFragment.newInstance(uuid, workAddressDetails.getCustomerUuid(),
                            contactUuid, getIntent()
                                    .getStringExtra("CustomerName"),
                            workAddressDetails, allowForBranch);
                else if (getTabType() == 3) {
                    result = SuperJobViewFragment.newInstance(jobUuid, customerUuid);
                } else if (getTabType() == 2 || getTabType() == 5) {
                    result = GenericJobEventViewFragment.newInstance(calendarEvent, true);
                } else if (getTabType() == 4) {
                    result = EstimateDetailsFragment.newInstance(jobUuid, customerUuid);
                } else {
                    result = SuperJobViewFragment.newInstance(jobUuid, customerUuid);
                }

            } else if (title.equals(TT_Tabs.getInstance().getEstimate())) {
                result = EstimateStepsListFragment.newInstanceWithEvent(jobUuid, estimateOptionsUuid, customerUuid, estimateOptions, "", null);

            } else if (title.equals(TT_Tabs.getInstance().getInvoices())) {

                if (getTabType() == 3) {
                    result = InvoiceListFragment.newInstance(jobUuid);
                } else if(getTabType() == 2){
                    // For a job diary event the invoices come from the event's jobUuid field, not
                    // from jobUuid (which was taken from relatedUuid).
                    result = InvoiceListFragment.newInstance(calendarEvent.jobUuid);
                }

            } else if (title.equals(TT_Tabs.getInstance().getOfficeTask())) {
                result = OfficeTaskListFragment.newInstance(jobUuid, eventType);

            } else if (title.equals(TT_Tabs.getInstance().getOngoingworks())) {
                result = OngoingWorkListFragment.newInstance(uuid);

            } else if (title.equals(TT_Tabs.getInstance().getTodos())) {

                if (getTabType() == 3) {
                    result = JobTodosListFragment.newInstance(jobUuid, false, "", false);
                } else if (getTabType() == 2) {
                    result = DiaryEventTodosListFragment.newInstance(calendarEvent.uuid, calendarEvent.jobUuid);
                }

            } else if (title.equals(TT_Tabs.getInstance().getContacts())) {
                result = ContactsListFragment.newInstance(customerUuid, Types.CUSTOMERCONTACTS.toString(),
                        allowForBranch, false, calendarEvent);

            } else if (title.equals(TT_Tabs.getInstance().getDiaryHistory())) {
                result = JobDiaryHistoryListFragment.newInstance(eventType, customerUuid, jobUuid, uuid);

            } else if (title.equals(TT_Tabs.getInstance().getHistory()) || title.equals(TT_Tabs.getInstance().getPropertyHistory())) {
                result = JobHistoryListFragment.newInstance(customerUuid);

            } else if (title.equals(TT_Tabs.getInstance().getAppliances())) {
                result = CustomerAppliancesListFragment.newInstance(customerUuid);

            } else if (title.equals(TT_Tabs.getInstance().getAssets())) {
                result = CustomerAssetListFragment.Companion.newInstance(customerUuid);

            } else if (title.equals(TT_Tabs.getInstance().getJobassets())) {
                result = JobAssettabsListFragment.Companion.newInstance(customerUuid,jobUuid);

            } else if (title.equals(TT_Tabs.getInstance().getTechincalRef())) {
                result = TechnicalReferenceListFragment.newInstance(customerUuid);

            } else if (title.equals(TT_Tabs.getInstance().getCertificates())) {
                if (getTabType() == 3) {
                    result = CertificatesOnJobListFragment.newInstance(customerUuid, jobUuid, "", true);
                } else if (getTabType() == 2) {
                    result = CertificatesOnJobListFragment.newInstance(customerUuid, jobUuid, calendarEvent.uuid, false);
                }

            } else if (title.equals(TT_Tabs.getInstance().getParts())) {
                result = JobPartsListFragment.newInstance(customerUuid, jobUuid);

            } else if (title.equals(TT_Tabs.getInstance().getPurchaseOrder())) {
                result = PurchaseOrdersListFragment.newInstance(customerUuid, jobUuid);

            } else if (title.equals(TT_Tabs.getInstance().getNotes())) {
                // Estimate types 4 and 5 use estimate notes and job types 2 and 3 use job notes.
                // Either uses the event-based list when a calendar event exists, and any other
                // type uses customer notes.
                if (getTabType() == 5 || getTabType() == 4) {
                    if (calendarEvent != null) {
                        result = NotesListsFragment.newInstanceForEvent(calendarEvent, Types.ESTIMATENOTES.toString());
                    } else {
                        result = NotesListsFragment.newInstance(jobUuid, Types.ESTIMATENOTES.toString());
                    }

                } else if (getTabType() == 2 || getTabType() == 3) {
                    if (calendarEvent != null) {
                        result = NotesListsFragment.newInstanceForEvent(calendarEvent, Types.JOBNOTES.toString());
                    } else {
                        result = NotesListsFragment.newInstance(jobUuid, Types.JOBNOTES.toString());
                    }

                } else {
                    result = NotesListsFragment.newInstance(customerUuid, Types.CUSTOMERNOTES.toString());
                }

            } else if (title.equals(TT_Tabs.getInstance().getRemiders())) {
                if (getTabType() == 1) {
                    // Without loaded details no fragment is made here, so placeholder 1 is shown.
                    if(workAddressDetails != null)
                        result = RemindersMainScreenFragment.newInstanceForWorkAddress(uuid, workAddressDetails.getCustomerUuid(), Types.CUSTOMERREMINDERS.toString());

                } else if (getTabType() == 5 || getTabType() == 4) {
                    // A helper in GeneralMethods chooses between the reminders list and the
                    // reminders main screen.
                    if (!GeneralMethods.useRemindersMainScreen(this)) {
                        result = JobRemindersListFragment.newInstanceWithEvent(jobUuid, true, Types.ESTIMATEREMINDERS.toString(), calendarEvent);
                    } else {
                        result = RemindersMainScreenFragment.newInstanceWithEvent(jobUuid, customerUuid, true, Types.ESTIMATEREMINDERS.toString(), calendarEvent);
                    }
                } else if (getTabType() == 3 || getTabType() == 2) {
                    if (!GeneralMethods.useRemindersMainScreen(this)) {
                        result = JobRemindersListFragment.newInstance(jobUuid, true, Types.JOBREMINDERS.toString());

                    } else {
                        result = RemindersMainScreenFragment.newInstance(jobUuid, customerUuid, true, Types.JOBREMINDERS.toString());
                    }
                }

            } else if (title.equals(TT_Tabs.getInstance().getAttachedfiles())) {
                if (getTabType() == 3 || getTabType() == 2) {
                    result = AttachedFilesListFragment.newInstance(jobUuid, Types.JOBFILES.toString());
                } else if (getTabType() == 4 || getTabType() == 5) {
                    result = AttachedFilesListFragment.newInstance(jobUuid, Types.ESTIMATEFILES.toString(), calendarEvent);
                } else if (getTabType() == 1) {
                    result = AttachedFilesListFragment.newInstance(uuid, Types.CUSTOMERFILES.toString());
                }

            } else if (title.equals(TT_Tabs.getInstance().getAdditionalworks())) {
                result = AdditionalWorksListFragment.newInstance(customerUuid, jobUuid);
            } else if (title.equals(TT_Tabs.getInstance().getVisits())) {
                result = VisitsListFragment.newInstance(jobUuid);
            } else {
                //Placeholder for tabs without a dedicated fragment
                result = SuppliersTabActivity.PlaceHolderFragment.newInstance(0);
            }

            // Each click replaces whatever fragment is in R.id.container, committing even after
            // state was saved.
            if (result != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.container, result).commitAllowingStateLoss();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SuppliersTabActivity.PlaceHolderFragment.newInstance(1)).commitAllowingStateLoss();

    }

    /**
     * Must be called before setupTabs and onTabClick, which both read the value.
     */
    public void setTabType(int type) {
        tabType = type;
    }

    /**
     * Sets up the tabs based on the tab type set earlier.
     * </p>
     */
    void setupTabs() {
        // A new view model is built on every call with the current tab type, so tab lists from
        // earlier calls are not reused.
        tabsViewModel = new TabsViewModel(getApplication(), getTabType());

        if (tabType == 1) {
            //Workaddress
            tabsViewModel.setProperty_uuid(uuid);
            // The parent property is known only after details have loaded or been passed in the
            // intent.
            if(workAddressDetails!=null)
                tabsViewModel.setParentproperty_uuid(workAddressDetails.getCustomerUuid());
        } else {
            //Jobs, Estimate...
            try {
                // Writes the property found for the job back into customerUuid, so later tab
                // fragments also get it.
                if(DBHelper.nullToEmpty(customerUuid).equals("")) //Job with no related property
                    customerUuid = GeneralMethods.getPropertyUuid(jobUuid);

                tabsViewModel.setProperty_uuid(customerUuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tabsViewModel.setJob_uuid(jobUuid);
        tabsList = (RecyclerView) findViewById(R.id.list);

        // A non-empty compound tab list fills a 3-column grid. A null or empty list, or an error,
        // falls back to the view model's default tabs.
        tabsSubscriber = new DisposableObserver<TabsStructure>() {
            @Override
            public void onNext(TabsStructure tabsStructure1) {
                if (tabsStructure1 != null) {
                    tabsStructure = tabsStructure1;

                    if (tabsStructure.getCompoundstabs_list().size() > 0) {
                        tabsList.setLayoutManager(new GridLayoutManager(WorkAddressTabsActivity.this, 3));
                        tabsList.setAdapter(new TabsAdapter(WorkAddressTabsActivity.this,
                                tabsStructure.getCompoundstabs_list()));

                    } else {

                        //setup default setup if compound tabs cannot be found
                        showDefaultTabs();
                    }

                } else {

                    //setup default setup if compound tabs cannot be found
                    showDefaultTabs();
                }
            }

            @Override
            public void onError(Throwable e) {

                showDefaultTabs();
            }

            @Override
            public void onComplete() {
                //do nothing
            }
        };
        
        // subscribeOn moves the observable's work to the IO scheduler, and observeOn delivers
        // results on the main thread where the RecyclerView may be touched.
        tabsViewModel
                .getItemsCountObservable()
                .subscribeOn(Schedulers.io()) // Run on a background thread
                .observeOn(AndroidSchedulers.mainThread()) // Be notified on the main thread
                .subscribeWith(tabsSubscriber);

        // Runs right after subscribing, before any tab list arrives, so the Details fragment shows
        // while the grid loads.
        setupBottomSheet();

    }

    /**
     * This sets up the toolbar that houses the menu that shows the slide-up menu.
     * </p>
     */
    void setupToolbar() {
        // The bottom-sheet item toggles the sheet between expanded and collapsed. It does nothing
        // until setupTabs has created bottomSheet.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.design_bottom_shee: {
                        // If slide up drawer is not expanded, expand it, otherwise collapse it
                        if (bottomSheet != null) {
                            if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                            } else {
                                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                        }
                        break;
                    }
                    default:
                        // the items of the tab's fragments (a visit form's Save) go on to them
                        return onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
                }

                // Returning true marks the bottom-sheet item as handled.
                return true;
            }
        });
    }

    /**
     * This shows the default tabs in the event that the compound view does not provide
     * a list of tabs.
     * </p>
     */
    void showDefaultTabs() {
        // Needs tabsList, which setupTabs assigns before subscribing.
        tabsList.setLayoutManager(new GridLayoutManager(WorkAddressTabsActivity.this, 3));
        tabsList.setAdapter(new TabsAdapter(WorkAddressTabsActivity.this, tabsViewModel.buildTabsList()));
    }

    /**
     * Exactly one of the two injected layouts is visible after this call or showLoading.
     */
    public void showContent() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }
}
