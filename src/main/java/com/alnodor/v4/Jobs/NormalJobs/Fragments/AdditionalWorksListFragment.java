/*
 * Shows the additional-work estimates of one job in a list that a Couchbase Lite live query keeps
 * current, and lets the user open, create or delete them. onViewCreated reads the job document,
 * wires the floating buttons and starts a loader whose background work builds and starts the live
 * query. Each change event rebuilds the rows, looks up each estimate's option records, sorts the
 * rows by creation time and swaps in a new adapter on the UI thread. Creating work writes an
 * estimate, one options record and three invoice schedule records. Deleting goes through a confirm
 * dialog and an Otto DeleteEvent that reads the uuid saved on long press.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Activities.AdditionalworkTabsActivity;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.AdditionalWorkListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.AdditionaWorkDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * The loader callbacks are typed on LiveQuery, but onLoadFinished ignores the result; rows reach
 * the list only through queryChangeListener.
 */
public class AdditionalWorksListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery>{

    /**
     * Saved in onAttach so the query change listener can post list updates with runOnUiThread.
     */
    private FragmentActivity activity;
    @BindView(R.id.errormessage_icon)TextView errormessageView;
    @BindView(R.id.resultmessage_icon)TextView resultsmessage_icon;
    @BindView(R.id.additionalworklistview)ListView additionalworklistView;
    @BindView(R.id.dividerView)View dividerView;
    @BindView(R.id.progress_linear)LinearLayout progress_linear;
    /**
     * Built and started in loadAdditionalWorks; its listener is removed and the query stopped in
     * onDestroyView.
     */
    LiveQuery liveQuery;
    /**
     * Replaced by a new list on each query change rather than changed in place.
     */
    ArrayList<AdditionaWorkDetails> workDetailsList;
    /**
     * Shared by two paths: the change listener uses it for the row being built, and the long-click
     * listener uses it for the row that was pressed.
     */
    AdditionaWorkDetails selectedDetails;
    AdditionaWorkDetails clickedDetails;
    AdditionalWorkListAdapter additionalWorkAdapter;
    FloatingActionsMenu actionsMenu;
    /**
     * propertyUuid comes from the arguments, but isJobCompleted overwrites it with the job
     * document's property_uuid.
     */
    String propertyUuid,jobUuid;
    /**
     * Schedule labels from a resource array; createAdditionalWork reads indexes 0 to 2, so the
     * array needs at least three entries.
     */
    String[] invoiceSchedule;
    String contactUuid;
    /**
     * Set on each long press and read later when the confirming DeleteEvent arrives, so it names
     * the row pressed most recently.
     */
    String estimateUuid;
    /**
     * A field rather than a local so the anonymous DocumentUpdater can read it; the loop raises it
     * only after each update call returns.
     */
    int scheduleIndex = 0;
    ProgressWheel progressWheel;
    /**
     * Row count of the latest query result, raised by one per created record; it numbers new
     * records, e.g. with 2 rows the next name is the additional_work string followed by " 3".
     */
    int workCount = 0;
    /**
     * The job document's "id", left at 0 when missing or not an Integer; a nonzero value goes into
     * the first button's title.
     */
    int jobId = 0;


    Document estimateDocument;
    Document invoiceScheduleDocument;
    Document estimateOptionsDocument;
    /**
     * Shared by tryCreateAdditionalWork and clickListener, so a create followed within 1000 ms by
     * a row tap makes the tap do nothing.
     */
    private long lastClickTime = 0;

    /**
     * The two argument keys must match the ones onCreate reads back.
     */
    public static AdditionalWorksListFragment newInstance(String propertyUuid, String jobUuid){
        AdditionalWorksListFragment additionalWorksFragment = new AdditionalWorksListFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid",propertyUuid);
        args.putString("job_uuid",jobUuid);
        additionalWorksFragment.setArguments(args);
        return additionalWorksFragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other host throws
        // ClassCastException here.
        activity = (FragmentActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, and onCreate runs
        // once, so the bus registration below is matched by the single unregister in onDestroy.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if(getArguments() != null){
            Bundle b = getArguments();
            propertyUuid = b.getString("property_uuid");
            jobUuid = b.getString("job_uuid");
        }

        //register to bus
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.additionalwork_listview_layout, container, false);
        progressWheel = (ProgressWheel)rootView.findViewById(R.id.progress_wheel);
        return  rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            invoiceSchedule = getResources().getStringArray(R.array.estimate_invoice_schedule);
            // Only a non-empty jobUuid loads the job; otherwise contactUuid stays null and jobId
            // stays 0.
            if(!DBHelper.nullToEmpty(jobUuid).equals(""))
            {
                Map<String, Object> job = GeneralMethods.getDocumentUserProperties(jobUuid);
                contactUuid = (String) job.get("contact_uuid");
                try {
                    //jobid
                    jobId = (Integer)job.get("id");
                } catch (Exception ex){

                }

            }
            // Called after jobId is read so the first button's title can include the job number.
            setupFloatingMenuItems(view);

            //instantiate list with empty workdetails
            workDetailsList = new ArrayList<AdditionaWorkDetails>();
            // The list starts with an empty adapter so it has one before the first query result
            // arrives.
            additionalWorkAdapter = new AdditionalWorkListAdapter(getActivity(), workDetailsList, workDetailsList.size());
            additionalworklistView.setAdapter(additionalWorkAdapter);
            additionalworklistView.setOnItemClickListener(clickListener);
            LoaderManager loaderManager = getLoaderManager();
            // forceLoad makes the loader run loadInBackground, which builds and starts the live
            // query.
            Loader loader = loaderManager.initLoader(0, null, this);
            loader.forceLoad();
        } catch (Exception ex){
            // Any failure while reading the job or wiring the views ends setup with the bad-query
            // toast.
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {

    }

    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle args) {
        // The background work only sets up the live query and returns the liveQuery field, which
        // is null if setup failed.
        AsyncTaskLoader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(getActivity()){
            @Override
            public LiveQuery loadInBackground(){
                try{
                    loadAdditionalWorks();
                } catch (Exception ex){

                    Log.d("AdditionalWorksListFragment", "Error getting on load additional work records");
                }
                return liveQuery;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {

    }

    /**
     * Queries the existing job view for keys equal to the pair of jobUuid and the additional-work
     * view constant, then turns it into a live query that calls queryChangeListener with each new
     * result, the first one included.
     */
    public void loadAdditionalWorks(){
        try{
            //run query to retrieve estimates
            String jobviews = JobViews.getJobViews();
            // getExistingView returns null for a view that was never registered; createQuery then
            // throws and the outer catch shows the bad-query toast.
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(jobviews);
            Query recordQuery = view.createQuery();
            recordQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.jobAdditionalWorkEstimateRecordsView));
            try{
                //listen for changes on the live query
                liveQuery = recordQuery.toLiveQuery();
                // The listener is attached before start so the first result set is not missed.
                liveQuery.addChangeListener(queryChangeListener);
                liveQuery.start();

            } catch (Exception ex){
                Log.d("AdditionalWorksListFragment", "Error getting jobadditionalwork recordQuery");
            }

            additionalworklistView.setOnItemClickListener(clickListener);
            // The long-click listener is attached only here, so delete by long press works only
            // once the query setup has run.
            additionalworklistView.setOnItemLongClickListener(longClickListener);
        }catch(Exception ex){

            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onDestroyView() {
        // liveQuery is null if the loader never ran or query creation failed.
        if (liveQuery != null) {
            liveQuery.removeChangeListener(queryChangeListener);
            liveQuery.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Rebuilds the whole list from each result set. It can be called off the main thread, so all
     * view changes go through activity.runOnUiThread.
     */
    LiveQuery.ChangeListener queryChangeListener = new LiveQuery.ChangeListener(){
        @Override
        public void changed(LiveQuery.ChangeEvent event){

            try{

                //get the query rows
                QueryEnumerator rs = event.getRows();
                //getcount
                workCount = rs.getCount();
                workDetailsList = new ArrayList<AdditionaWorkDetails>();
                while (rs.hasNext()) {
                    QueryRow row = rs.next();
                    Document document = row.getDocument();
                    // Placeholder with empty strings and an option count of 0, filled in by the
                    // setters further down.
                    selectedDetails = new AdditionaWorkDetails("", "", "", "", "", "", 0, "", "");
                    if (document != null) {
                        Map<String, Object> json = document.getProperties();
                        String description, created_on_date, uuid, status;

                        //get the description
                        description = (String) json.get("descriptionText");
                        //get the status
                        status = (String) json.get("status");
                        //store the uuid
                        uuid = (String) json.get("uuid");
                        final String estimateuuid = uuid;
                        try {
                            AdhocReplication adhocestimateRep = new AdhocReplication();
                            List<String> eststr = new ArrayList<String>();
                            eststr.add(estimateuuid);
                            // Starts a replication of this one estimate for each row on each
                            // change event; a failure is only logged and the row is still built.
                            adhocestimateRep.startReplication(false, eststr, 4, getActivity());

                        } catch (Exception ex) {

                            Log.d("AdditionalWorksListFragment", ex.getMessage());
                        }
                        //get the createdondatetime
                        String estimateOptionsuuid = "";
                        // A document without a createdondatetime map throws at size(), which lands
                        // in the outer catch and ends the whole refresh with a toast.
                        Map<String, Object> createdon = (Map<String, Object>) json.get("createdondatetime");
                        String local_date = "";
                        // An empty map leaves local_date as "", which later fails to parse.
                        if (createdon.size() != 0) {
                            try {
                                local_date = (String) createdon.get("date");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        try {
                            Boolean shouldProcess = (Boolean) json.get("shouldProcess");
                            // The stored date goes through convertUtcToLocal only when
                            // shouldProcess is missing or false; a true flag keeps the stored
                            // string unchanged.
                            if (shouldProcess == null || !shouldProcess) {
                                try {
                                    local_date = GeneralMethods.convertUtcToLocal(local_date);
                                } catch (Exception ex) {
                                    Log.d("AdditionalWorksListFragment", "Error getting on date");
                                }
                            }
                            // The pattern needs a date, a literal space and a 24-hour time; a
                            // string in any other shape leaves uniTimeStamp null.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            //try and convert to a java date data type for ordering
                            Date uniTimeStamp = null;
                            try {
                                uniTimeStamp = simpleDateFormat.parse(local_date);
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }
                            String estimateoptions = JobViews.getEstimateViews();
                            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(estimateoptions);
                            Query optionquery = view.createQuery();
                            // Looks up the option records for this estimate with a one-shot query,
                            // keyed the same pair-wise way as the main query.
                            optionquery.setKeys(GeneralMethods.makeStringPairKey(estimateuuid, CustomerViews.estimateOptionsRecordView));
                            QueryEnumerator optionres = null;
                            int optionscount = 0;
                            try {
                                optionres = optionquery.run();
                                optionscount = optionres.getCount();
                                while (optionres.hasNext()) {
                                    QueryRow optionrow = optionres.next();
                                    Document optiondoc = optionrow.getDocument();
                                    Map<String, Object> optionjson = optiondoc.getProperties();
                                    // With several option rows, only the last uuid read is kept;
                                    // the count keeps the total.
                                    estimateOptionsuuid = (String) optionjson.get("uuid");
                                }
                            } catch (Exception ex) {
                                Log.d("AdditionalWorksListFragment", "Error getting on add estimate list items");
                            }

                            // An option count of 0 later makes clickListener require a network
                            // connection before opening the row.
                            selectedDetails.setOptionCountValue(optionscount);
                            selectedDetails.setEstimateOptionsUuid(estimateOptionsuuid);
                            //set the details
                            selectedDetails.setEstimate_uuid(uuid);

                            // Rows whose date failed to parse get time 0 and so sort ahead of
                            // every dated row.
                            long time = 0;
                            if (uniTimeStamp != null)
                                time = uniTimeStamp.getTime();

                            selectedDetails.setDateTime(time);
                            selectedDetails.setDate_added(local_date);
                            selectedDetails.setStatus(status);
                            selectedDetails.setDescription(description);
                            workDetailsList.add(selectedDetails);

                        } catch (Exception ex) {
                            Log.d("AdditionalWorksListFragment", "Error getting on estimate row");
                        }
                    }
                }
                //sort items by date in ascending order
                Collections.sort(workDetailsList, new Comparator<AdditionaWorkDetails>() {
                    @Override
                    public int compare(AdditionaWorkDetails lhs, AdditionaWorkDetails rhs) {
                        // Compares with < and > rather than subtracting, so long values cannot
                        // overflow; e.g. times 5000 and 3000 return 1, putting the 3000 row first.
                        return lhs.getDateTime() < rhs.getDateTime() ? -1 : (lhs.getDateTime() > rhs.getDateTime() ? 1 : 0);
                    }
                });
                // A final local copy lets the Runnable capture the list built in this event.
                final ArrayList<AdditionaWorkDetails> resultList = workDetailsList;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try{
                            //repopulate the adapter data on the lists
                            additionalWorkAdapter = new AdditionalWorkListAdapter(getActivity(), resultList, resultList.size());
                            additionalworklistView.setAdapter(additionalWorkAdapter);
                            //notify the list to update itself
                            additionalWorkAdapter.notifyDataSetChanged();
                            // No rows shows the progress and message views and hides the list; any
                            // rows does the reverse.
                            if (additionalWorkAdapter.getCount() == 0) {
                                //nothing found notify the user
                                GeneralMethods.showViews(progress_linear,errormessageView,resultsmessage_icon,dividerView);

                                additionalworklistView.setVisibility(View.GONE);

                            } else {

                                additionalworklistView.setVisibility(View.VISIBLE);
                                additionalworklistView.setAdapter(additionalWorkAdapter);
                                //found items hide the progress linear layout
                                GeneralMethods.hideViews(progress_linear,errormessageView,resultsmessage_icon,dividerView);
                            }
                        }catch(Exception ex){
                            Log.d("AdditionalWorksListFragment", "Error getting on estimate lists");
                        }


                        // The progress wheel is hidden after each refresh, whether it found rows
                        // or hit an adapter error.
                        progressWheel.setVisibility(View.GONE);
                    }
                });


            } catch (Exception ex) {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
            }


        }
    };

    /**
     * Returns true when the job's status is "completed" or its completed flag is true; an empty
     * jobUuid or any read error returns false. It also updates propertyUuid from the job.
     */
    public boolean isJobCompleted(){
        boolean completed = false;
        String status;
        try{
            if(!DBHelper.nullToEmpty(jobUuid).equals("")){
                Map<String, Object> jobs = GeneralMethods.getDocumentUserProperties(jobUuid);
                status = (String)jobs.get("status");
                propertyUuid = (String)jobs.get("property_uuid");
                boolean cleared = false;
                try{
                    // A missing flag throws on the unboxing cast; the catch leaves cleared false,
                    // so only the status decides.
                    cleared = (boolean)jobs.get("completed");
                } catch (Exception ex){
                    Log.d("AdditionalWorksListFragment", "Error getting on job status");
                }
                if(DBHelper.nullToEmpty(status).equals("completed") || cleared){
                    completed = true;
                }
            }
        } catch (Exception ex){
            Log.d("AdditionalWorksListFragment", "Error getting on job value");
        }

        return completed;
    }

    /**
     * Checks run in order: a completed job only warns, then the floating menu is closed, then the
     * add permission is checked, then clicks within 1000 ms are refused, and only then is the
     * record created.
     */
    void tryCreateAdditionalWork(final int additionalworktype){
        int duration = Toast.LENGTH_LONG;
        if(isJobCompleted()){
            Toast.makeText(getActivity(), getString(R.string.completedjob_additioanlwork_warning), duration).show();

        }
        else {
            //close actions menu
            AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
            //check users permission
            if(PermissionsHelper.canAdd(getActivity(),Types.ESTIMATE.toString())){

                // For example, a second tap 600 ms after the first gets the warning and creates
                // nothing; lastClickTime is not updated, so taps open again 1000 ms after the
                // first one.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    Toast.makeText(getActivity(), getResources().getString(R.string.create_additionalwork_warning), Toast.LENGTH_LONG).show();
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                createAdditionalWork(additionalworktype);
            }else{
                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Otto event posted by tryCreateAdditionalWork; only a visible fragment with a built menu
     * collapses it.
     */
    @Subscribe
    public void closeFloatingMenu(CloseFloatingMenuEvent item){
        if(isVisible()){
            if(actionsMenu!=null) {
                actionsMenu.collapse();
            }
        }
    }

    /**
     * Creates the documents first so their ids can be cross-linked, then writes five records in
     * turn: the estimate, its options record and three invoice schedule items linked to both. Each
     * update saves on its own, so a failure part way keeps the records already written and shows
     * the error toast.
     */
    void createAdditionalWork(final int additionalworktype){
        estimateDocument = App.getDatabase().createDocument();
        estimateOptionsDocument = App.getDatabase().createDocument();
        try {
            estimateDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    //create the base record
                    HashMap<String, Object> baseproperties = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATE.toString(), true, false);
                    //create propery
                    Map<String,Object>  est_properties = DBHelper.putEstimateProperties(estimateDocument.getId(), propertyUuid, contactUuid, "", "", getString(R.string.additional_work) + " "+ (workCount + 1),
                            "", "", "", baseproperties);
                    // Raised inside the updater so a second creation before the query refreshes
                    // still gets the next number; the next query result resets it to the row
                    // count.
                    workCount++;
                    est_properties.put("status",getString(R.string.ongoing_status));
                    // 1 or 2, depending on which floating button was pressed.
                    est_properties.put("additionalworktype", additionalworktype);
                    est_properties.put("additionalwork_job_uuid", jobUuid);
                    try{
                        est_properties.put("workaddressaccessmethod","");
                        est_properties.put("accessnotes","");
                    } catch(Exception ex){
                        Log.d("Estimateadd","Error getting on access method values");
                    }
                    // Returning true saves the revision with these properties.
                    newRevision.setUserProperties(est_properties);
                    return true;
                }
            });
            estimateOptionsDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> baseproperties = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEOPTIONS.toString(), true, false);
                    // Ties the options record to the new estimate's id; the remaining arguments
                    // are passed exactly as shown.
                    Map<String,Object> est_properties = DBHelper.putPriceOptionProperties(estimateOptionsDocument.getId(), estimateDocument.getId(), propertyUuid, 4, null, "", baseproperties);
                    newRevision.setUserProperties(est_properties);
                    return true;
                }
            });


            scheduleIndex = 0;
            // Runs for indexes 0, 1 and 2, giving three schedule items with sequence numbers 1 to
            // 3 and labels invoiceSchedule[0] to invoiceSchedule[2].
            while (scheduleIndex <= 2) {
                invoiceScheduleDocument = App.getDatabase().createDocument();
                invoiceScheduleDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        //create the base record
                        HashMap<String, Object> baseproperties = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEINVOICESCHEDULE.toString(), true, false);
                        //handle date for last schedule item
                        int datevalue = 0;
                        // Only the third item gets a date value of 12; the first two get 0.
                        if (scheduleIndex == 2) {
                            datevalue = 12;
                        }

                        Map<String, Object> estimateinvoiceitemproperties = DBHelper.putEstimateItemProperties(invoiceScheduleDocument.getId(), estimateDocument.getId(), estimateOptionsDocument.getId(), propertyUuid, scheduleIndex + 1, invoiceSchedule[scheduleIndex],
                               0.00, datevalue, baseproperties);
                        newRevision.setUserProperties(estimateinvoiceitemproperties);
                        return true;
                    }
                });
                scheduleIndex = scheduleIndex + 1;
            }
            Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only on events tagged with this fragment's name, the tag the long-press dialog was
     * given, and moves the estimate saved in estimateUuid to the recycling bin.
     */
    @Subscribe
    public void processDeleteEvent(DeleteEvent event){

        if(getActivity() != null ){

            if(event.itemId.equals("AdditionalWorksListFragment")) {
                DBHelper.moveDocumentToRecyclingBin(estimateUuid,getActivity());
            }
        }
    }
    /**
     * Wires the two floating buttons: the first creates additional work of type 1, the second of
     * type 2, both through tryCreateAdditionalWork.
     */
    public void setupFloatingMenuItems(View rootview){
        //round the time to the nearest half hour
        final Time today = new Time();
        int minutes = today.minute;
        if(minutes > 30){
            today.hour++;
            today.minute = 0;
        }else if(minutes > 0 && minutes < 30){
            today.minute = 30;
        }

        actionsMenu = (FloatingActionsMenu) rootview.findViewById(R.id.multiple_actions);
        FloatingActionButton newadditionalworkbutton = (FloatingActionButton)rootview.findViewById(R.id.newadditionalworkButton);
        FloatingActionButton createnewjobbutton = (FloatingActionButton)rootview.findViewById(R.id.createnewjobButton);
        // For example, jobId 57 gives the linkjob string followed by " no 57"; with 0 the title
        // from the layout stays.
        if(jobId != 0){
            newadditionalworkbutton.setTitle(getString(R.string.linkjob) +" no "+ jobId);
        }
        newadditionalworkbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {

                tryCreateAdditionalWork(1);
            }
        });

        createnewjobbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                tryCreateAdditionalWork(2);
            }
        });

    }
    /**
     * Only records whose status matches the ongoing string, the status createAdditionalWork
     * writes, can be deleted; others get a warning naming their status. The dialog gets the uuid
     * and the fragment's name as tag, which come back in the DeleteEvent.
     */
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                       int position, long id) {
            selectedDetails = (AdditionaWorkDetails)parent.getItemAtPosition(position);
            estimateUuid = selectedDetails.getEstimate_uuid();

            if(selectedDetails.getStatus().equalsIgnoreCase(getString(R.string.ongoing_status))){
                //check users permission
                if(PermissionsHelper.canDelete(getActivity(),Types.ESTIMATE.toString())){
                    //open dialog->yes->delete from database->no->do nothing
                    CustomersDialogFragment deleteDialog = CustomersDialogFragment.newInstance(estimateUuid,getString(R.string.confirm_dialog_item_delete),
                            "AdditionalWorksListFragment",Types.ESTIMATE.toString());
                    deleteDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                }else{
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }
            }else
                Toast.makeText(getActivity(),getString(R.string.additionalwork_delete_warning)+" "+ selectedDetails.getStatus().toLowerCase() +" status",Toast.LENGTH_LONG).show();

            // Returning true consumes the long press so the normal item click does not also fire.
            return true;
        }
    };

    /**
     * Opens the tapped record in AdditionalworkTabsActivity after a double-tap guard, a network
     * check and a read-permission check.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            //prevent double click creating two activities
           if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
               return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            ConnectionDetector conn = new ConnectionDetector(getActivity());
            boolean hasInternet = conn.isConnected();
            clickedDetails = (AdditionaWorkDetails)parent.getItemAtPosition(position);
            //check if we need to check on network availability
            if (clickedDetails.getOptionCountValue() == 0 && !hasInternet) {
                Toast.makeText(getActivity(), getString(R.string.warning_internet_msg), Toast.LENGTH_LONG).show();
            } else {
                //get users permission
                if(PermissionsHelper.canRead(getActivity(),Types.ESTIMATE.toString())) {
                    //estimate item
                    //check to avoid nasty null pointer exception
                    if (clickedDetails != null) {

                        //store uuid
                        String selectedestimateUuid = clickedDetails.getEstimate_uuid();
                        List<String> uuid = new ArrayList<String>();
                        uuid.add(selectedestimateUuid);
                        AdhocReplication replication = new AdhocReplication();
                        // Starts a replication of the tapped estimate before its screen opens.
                        replication.startReplication(false, uuid, 4, getActivity());
                        Intent inv = new Intent(getActivity(), AdditionalworkTabsActivity.class);
                        clickedDetails.setTypeValue(Types.ESTIMATE.toString());
                        inv.putExtra("type", clickedDetails.getTypeValue());
                        inv.putExtra(Types.ESTIMATE.toString(), clickedDetails.getEstimate_uuid());
                        inv.putExtra("estimate_options_uuid", clickedDetails.getEstimateOptionsUuid());
                        // The option count goes in under the ESTIMATEOPTIONS type name, next to
                        // the options uuid under its own key.
                        inv.putExtra(Types.ESTIMATEOPTIONS.toString(), clickedDetails.getOptionCountValue());
                        inv.putExtra(Types.CUSTOMERS.toString(), propertyUuid);

                        // Marks the opened estimate as additional work with a boolean, unlike the
                        // integer type stored on the record.
                        inv.putExtra("additionalworktype", true);
                        startActivity(inv);

                    } else {
                        GeneralMethods.logDebug("estimate item is null");
                    }
                }else{
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }
            }



        }
    };

}
