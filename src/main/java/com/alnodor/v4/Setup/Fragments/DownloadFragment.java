/*
 * Runs the first-time data download of the setup flow as a chain of pull replications, showing
 * each step's state in a list and an overall percentage on a bar. The chain starts when
 * CouchTricks reports the last sequence. InitTask then picks the next phase from static flags,
 * IdFetchTask POSTs that phase's keys to a server view and collects document ids, and those ids go
 * to CouchTricks.startReplication. onReplicationStarted pulls pendingIds either as 500-id chunks
 * (initial phase) or as one replication. When the pulls stop, onChunkChanged or changed marks the
 * phase done and runs a new InitTask, which moves through property, job and estimate ids taken
 * from local diary events, builds the local views, and finally starts ongoing replication and
 * opens NavigationActivity.
 */
package com.alnodor.v4.Setup.Fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.MetaData;
import com.bugsnag.android.Severity;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CouchTricks;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.InitialViews;
import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.Setup.Adapters.DownloadListAdapter;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.internal.RevisionInternal;
import com.couchbase.lite.replicator.Replication;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Credentials;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download Fragment for the initial data download.
 */
public class DownloadFragment extends BindViewFragment implements Replication.ChangeListener, CouchTricks.LastSequenceI {

    @BindView(R.id.progressbar) public ProgressBar progressBar;
    @BindView(R.id.progress_percentage) public TextView progressPercentage;
    /**
     * Saved as the preference "TRUE" when a download starts with a network, and put into the
     * saved-state bundle by onSaveInstanceState.
     */
    public static String startedDownloadKey = "StartedDownload";
    public static String REDOWNLOAD_KEY = "redownload";
    /**
     * True from a lost-connection broadcast until the next connected one. onProgressUpdate ignores
     * every update meanwhile, so rows marked corrupt are not overwritten by phase progress.
     */
    public boolean connectionLost = false;
    public int[] progressSteps = { 0, 12, 25, 37, 50};
    /**
     * Only startSingleReplication assigns this field. changed() and the reconnect handler read it,
     * while the chunked pulls of the initial phase are kept in the replications list instead.
     */
    private Replication replication;
    ConnectionDetector connectionDetector;

    Timer timer;

    /**
     * Static and shared with the tasks. IdFetchTask.doInBackground and InitTask set it. It decides
     * whether the progress runnable sums chunk counts or uses completedChanges, and which flags
     * changed() sets.
     */
    public static int currentPhase = 1;
    public static int PHASE_INITIAL = 1;
    public static int PHASE_UUIDS = 2;
    public static int PHASE_JOBS = 3;
    public static int PHASE_ESTIMATES = 4;
    public static int PHASE_FINAL = 5;
    /**
     * Percentage of the single replication, computed in changed(). It is saved on pause and
     * published by InitTask while the diary is not yet loaded, where any value below 498 only
     * marks row 0 as downloading.
     */
    public static int downloadPercentage = 0;

    public static int PHASE_DONE = 9;

    /**
     * Replication ids shared with CouchTricks, AdhocReplication and ReplicationRestartService. The
     * id-list ones equal the phases that download them (the initial phase checkpoints the
     * client-specific pull, ReplicationMethods starts the diary pull as PHASE_DONE); 6 and 11 are
     * read as jobs and estimates as well.
     */
    public static int clientSpecificReplicationId = 1;
    public static int customerIdsReplicationId = 2;
    public static int customerReplicationId = 2;
    public static int jobsReplicationId = 3;
    public static int estimatesReplicationId = 4;
    public static int diaryEventsReplicationId = 9;

    /**
     * Phase flags are static, so a new fragment instance in the same process starts with whatever
     * values are left. InitTask reads them to choose the next phase. phaseReady means the running
     * phase's pulls have finished.
     */
    public static boolean phaseReady= false;
    public static boolean uuidsDone=false;
    public static boolean jobsDone=false;
    public static boolean estimatesDone=false;
    public static boolean finalDone=false;
    IdFetchTask fetchTask;
    InitTask initTask;
    FragmentActivity activity;
    String lastSequence = "";
    /**
     * One list row per label. Rows 0 to 4 follow the initial, property, job, estimate and final
     * steps in onProgressUpdate.
     */
    String[] downloadingLabels;
    ArrayList<DownloadListAdapter.DownloadListItems> downloadItems;
    DownloadListAdapter adapter;
    @BindView(R.id.listview_downloadlist)
    public ListView v_downloadlist;
    CouchTricks couchTricks;

    /**
     * Counts of the single replication. changed() refreshes them only while it is active, and
     * IdFetchTask resets both to zero when a phase's request is built.
     */
    int totalChanges;
    double completedChanges;

    List<Replication> replications = new ArrayList<>();
    String userIdentifier, clientId, userId, databaseUrl;
    LinkedList<List<String>> idBatches;
    /**
     * Completed-change count per chunk index. onChunkChanged writes it while the progressExecutor
     * thread sums it, hence the concurrent map. It is replaced on each onViewCreated.
     */
    Map<Integer, Double> progressByReplication;
    double downloadedTotal = 0 ;
    ScheduledThreadPoolExecutor progressExecutor;
    protected final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    protected final ConnectionChangeReceiver connectionReceiver = new ConnectionChangeReceiver();
    int batchCount;
    int uuidCount = 0;
    /**
     * pendingIds holds the ids returned by the latest IdFetchTask. The replications pull it, and
     * the progress bar divides by its size.
     */
    SortedSet<String> initialIds = new TreeSet<>();
    SortedSet<String>  pendingIds= new TreeSet<>();
    /**
     * Set from GeneralMethods.isTablet in onViewCreated. Together with the "multiple_mobile"
     * preference, it selects the diary query in loadExistingIds and the key list of the initial id
     * request.
     */
    boolean isMultipleMobile = false;

    boolean diaryLoaded = false;

    /**
     * Filled from local diary events by loadExistingIds. Each set becomes the key list of its
     * phase's id request, and saveCustomIds stores it once that phase's pull finishes. TreeSets
     * keep the ids unique and in ascending order.
     */
    SortedSet<String> propertyUuids = new TreeSet<>();
    SortedSet<String> jobUuids = new TreeSet<>();
    SortedSet<String> estimateUuids = new TreeSet<>();
    /**
     * Set when a phase is started, so that several InitTasks running after the same completion
     * cannot start the same phase twice.
     */
    boolean customIdsStarted = false;
    boolean jobIdsStarted = false;
    boolean estimateIdsStarted = false;

    /**
     * Passed to CouchTricks.startReplication. onLastSequenceReceived replaces it with the received
     * sequence when that is non-null; otherwise it stays "0".
     */
    String targetDatabase = "0";


    /**
     * permissionRequestCode is the request code used when asking for READ_PHONE_STATE after the
     * download.
     */
    int permissionRequestCode = 0;
    int permissionRetryCode = 1;
    int permissionDeniedCode = 2;


    public DownloadFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every context-based call in this class goes through this field, including calls from
        // background tasks and timers.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this same instance, with its tasks, replications and id sets, across configuration
        // changes. onCreate and the download start therefore run once, while onViewCreated runs
        // again for each new view.
        setRetainInstance(true);
        downloadingLabels = getResources().getStringArray(R.array.initial_downloadlist_downloading);
        AndroidBusProvider.getInstance().register(this);
        couchTricks = new CouchTricks(activity, this);
        couchTricks.setInitialDownload(true);
        downloadItems = new ArrayList<>();

        // The list items are built before any view exists, so onViewCreated can bind them to a new
        // adapter each time.
        for(int i = 0; i < downloadingLabels.length; i++){
            downloadItems.add(i, new DownloadListAdapter.DownloadListItems(downloadingLabels[i]));
        }

        connectionDetector = new ConnectionDetector(activity);
        // Without a network only a toast is shown. No receiver is registered and no sequence
        // request is made, so nothing starts on a later reconnect.
        if (connectionDetector.isNetworkAvailable()) {
            activity.registerReceiver(connectionReceiver, connectivityFilter);
            GeneralMethods.savePreferenceString(activity, startedDownloadKey, "TRUE");
            String urlFromPref = DBHelper.nullToEmpty(GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey));
            // A non-empty stored locale URL overrides the global URL before the sync URL is built
            // from the preferences.
            if (!urlFromPref.equals("")) {
                Global_Constants.setUrl(GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey));
            }
            userIdentifier = GeneralMethods.getPreferenceString(activity, "userIdentifier");
            clientId = GeneralMethods.getPreferenceString(activity, "clientId");
            userId = GeneralMethods.getPreferenceString(activity, "userId");
            // Base URL for the view requests that InitTask builds for each phase.
            databaseUrl = GeneralMethods.buildSyncUrl(activity).toString();
            couchTricks.setClientid(clientId);
            // The chain continues in onLastSequenceReceived, the LastSequenceI callback of this
            // CouchTricks instance.
            couchTricks.getLastSequenceTask();
        } else {
            Toast.makeText(activity, getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setup_fragment_initialdownload, container, false);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stores the last single-replication percentage so it is kept across a pause.
        GeneralMethods.savePreferenceInt(activity, "percentage_sync", downloadPercentage);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks in the bundle that the download has started, whatever its state.
        outState.putBoolean(startedDownloadKey, true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Tablets may query all users' diary events in loadExistingIds instead of only the current
        // user's.
        isMultipleMobile = GeneralMethods.isTablet(activity );
        adapter = new DownloadListAdapter(activity, downloadItems);
        v_downloadlist.setAdapter(adapter);


        // A new map for each view. Chunk counts written before this point are dropped until their
        // replications report again.
        progressByReplication = new ConcurrentHashMap<>();

        progressBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        progressBar.setProgress(0);
        progressBar.setMax(100);
        // With the retained instance, onViewCreated can run again for a new view. The old executor
        // is stopped so its runnable no longer writes to views that are gone.
        if (progressExecutor != null) {
            progressExecutor.shutdownNow();
        }
        progressExecutor = new ScheduledThreadPoolExecutor(1);
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // In the initial phase progress is the sum of the chunks' completed counts. In
                // every other phase it is the single replication's completedChanges. For example,
                // chunks at 500 and 120 give 620.
                downloadedTotal = 0;
                if(currentPhase == PHASE_INITIAL) {
                    for (Map.Entry<Integer, Double> entry : progressByReplication.entrySet()) {
                        downloadedTotal += entry.getValue();
                    }
                } else { //for separate ids
                    //or one replication
                    downloadedTotal = completedChanges;
                }
                // The views may only be touched on the UI thread, so the computed total is applied
                // there.
                activity.runOnUiThread(() -> updateProgress());

            }

            private void updateProgress() {

                // A total of zero leaves the bar and text as they were. For example, 620 done of
                // 1240 pending ids gives 0.5, so 50 on the bar and "50 %".
                if (downloadedTotal != 0) {
                    double total = downloadedTotal / pendingIds.size();
                    double progress = total * 100;
                    progressBar.setProgress((int) progress);

                    // A value above 100 changes no text, and the bar is capped at its maximum of
                    // 100.
                    if (progress < 100) {
                        progressPercentage.setText((int)progress + " %");
                    }
                    if (progress == 100) {
                        progressPercentage.setText("100 %");
                    }
                }

            }
        };

        // First run at once, then two seconds after each run ends, on one background thread.
        progressExecutor.scheduleWithFixedDelay(progressRunnable, 0, 2, TimeUnit.SECONDS);


    }

    /**
     * loads the custom ids needed for replications
     */
    void fetchIds(int phase, String view){
        // Any exception from creating or queuing the task is ignored without a log. In that case
        // no id request and no replication follow for that phase.
        try {
            fetchTask = new IdFetchTask(activity, phase, view);
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e){}

    }

    /**
     * Loads uuids from existing diary entries
     */
    void loadExistingIds(){

        // The diary is read only on the first call. Later calls only re-apply the flag step below
        // to the existing sets.
        if(!diaryLoaded){
            // Window from ten days before to ten days after now, in milliseconds, used as the key
            // range of the diary query.
            Calendar calBefore10 = Calendar.getInstance();
            calBefore10.add(Calendar.DATE, -10);
            long timeBefore10 = calBefore10.getTimeInMillis();
            Calendar calAfter10 = Calendar.getInstance();
            calAfter10.add(Calendar.DATE, +10);
            long timeAfter10 = calAfter10.getTimeInMillis();

            DiaryViews views = new DiaryViews();
            Query query = null;

            // Only a tablet with no "multiple_mobile" preference uses the all-events view with
            // single-element array keys. Every other case uses the current user's view, where
            // GeneralMethods.setDateRangeKeys sets the range.
            if(isMultipleMobile && GeneralMethods.getPreferenceString(activity, "multiple_mobile") == null) {
                String diaryView = views.getAllDiaryEventsView();
                query = App.getDatabase().getExistingView(diaryView).createQuery();
                List startKeys = new ArrayList<>();
                startKeys.add(timeBefore10);
                List endKeys = new ArrayList<>();
                endKeys.add(timeAfter10);
                query.setStartKey(startKeys);
                query.setEndKey(endKeys);
            } else {
                String diaryview = views.getCurrentUserDiaryEventsView();
                query = App.getDatabase().getExistingView(diaryview).createQuery();
                GeneralMethods.setDateRangeKeys(query, activity, timeBefore10, timeAfter10);

            }

            QueryEnumerator queryEnumerator = null;
            try {
                // If the query fails, the enumerator stays null, all three sets stay empty, and
                // the step below marks every phase as done.
                queryEnumerator = query.run();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
            if(queryEnumerator != null) {

                try {
                    while (queryEnumerator.hasNext()) {
                        QueryRow row = queryEnumerator.next();
                        if(row != null){
                            Document documents = row.getDocument();
                            if(documents != null){
                                Map<String, Object> resultMap = documents.getUserProperties();

                                //create a diary collection
                                try {
                                    // The property id is added before the type is checked. A row
                                    // with no original_type still adds its property id, and then
                                    // the null Integer throws when unboxed in the comparison,
                                    // which the catch only logs.
                                    String propertyId = (String) resultMap.get("property_uuid");
                                    String relatedUuid = (String) resultMap.get("related_uuid");
                                    Integer type = (Integer) resultMap.get("original_type");
                                    if (propertyId != null && !propertyUuids.contains(propertyId)) {
                                        propertyUuids.add(propertyId);
                                    }

                                    // Type 3 rows feed the job phase and type 2 rows the estimate
                                    // phase. Any other type adds only its property id.
                                    if (type == 3) {
                                        if (relatedUuid != null && !jobUuids.contains(relatedUuid)) {
                                            jobUuids.add(relatedUuid);
                                        }
                                    } else if (type == 2) {
                                        if (relatedUuid != null && !estimateUuids.contains(relatedUuid)) {
                                            estimateUuids.add(relatedUuid);
                                        }
                                    }} catch (Exception e){
                                    Log.d("downloadfragment", "error gettign on diaryevents");
                                }

                            }
                        }
                    }
                } catch (Exception e){
                    Log.d("downloadfragment", "Error getting one events");
                }
            }


        }
        // An empty set marks its phase done, so InitTask skips it. For example, 3 property ids, no
        // jobs and 2 estimates set jobsDone, so the estimate phase follows the property phase
        // directly.
        diaryLoaded = true;
        if(propertyUuids.size() ==0){
            uuidsDone = true;
        }
        if(estimateUuids.size() ==0){
            estimatesDone = true;
        }
        if(jobUuids.size() ==0){
            jobsDone = true;
        }
    }


    /**
     * Saves the collected custom ids of the given phase
     * to the local customids document.
     */
    public void saveCustomIds(int phase){


        // Starts from the stored properties so that keys saved by earlier phases are kept, or from
        // an empty map if no document exists yet.
        RevisionInternal localDoc = App.getDatabase().getLocalDocument("_local/customids", null);
        Map<String, Object> map;
        if(localDoc == null){
            map = new HashMap<>();
        } else {
            map = localDoc.getProperties();
        }



        // Only the key of the given phase is rewritten, as an ascending comma-joined list. For
        // example, {"a1","b2"} gives "a1,b2", and an empty set gives an empty string. Any other
        // phase writes the map back unchanged.
        if(phase == PHASE_ESTIMATES){
            String estimates =  TextUtils.join(",", estimateUuids);
            map.put("estimate_uuids", estimates);
        } else if (phase == PHASE_JOBS){
            String jobs =  TextUtils.join(",", jobUuids);
            map.put("job_uuids", jobs);
        } else if(phase == PHASE_UUIDS){
            String uuids =  TextUtils.join(",", propertyUuids);
            map.put("uuids", uuids);
        }

        try {
            // A failed write is only logged, and the download goes on.
            App.getDatabase().putLocalDocument("customids", map);
        } catch (CouchbaseLiteException e) {
            Log.e("DownloadFragment", "Error creating/updating customids document", e);
        }

    }

    /**
     * Finish this fragment / close this activity
     */
    public void finishActivity(){
        if (activity != null) {
            activity.finish();
        }
    }


    @Override
    public void changed(Replication.ChangeEvent event) {

        // The progress counts are taken only while the replication is active. The completion check
        // below compares the values stored at the last active event.
        boolean active = replication.getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE;
        if (active) {
            completedChanges = replication.getCompletedChangesCount();
            totalChanges = replication.getChangesCount();
            try {
                // The numerator is a double, so this is floating division. For example, 45 of 180
                // changes gives 25.
                downloadPercentage = (int) ((completedChanges * 100) / totalChanges);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            Log.d("counting", "total: " +  String.valueOf(totalChanges));
            Log.d("counting", "progress: " +  String.valueOf(completedChanges));
            Log.d("counting", "percentage: " +  String.valueOf(downloadPercentage));
        }

        // Completion needs a stopped replication with a non-zero total reached. An empty pull,
        // with a total of zero, does not pass this check.
        if (replication != null && completedChanges >= totalChanges && completedChanges > 0 && totalChanges > 0 && replication.getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED) {
            Log.d("finished", "total: " +  String.valueOf(totalChanges));
            Log.d("finished", "progress: " + String.valueOf(completedChanges));
            Log.d("finished", "percentage: " +  String.valueOf(downloadPercentage));
            GeneralMethods.savePreferenceString(activity, "downloadfinished", "TRUE");
            GeneralMethods.savePreferenceString(activity, "firstdownload", "TRUE");
            GeneralMethods.getCurrentTime();
            // Each phase marks itself and the earlier ones as done, stops the replication and
            // saves its ids under its key. The final phase only sets flags.
            if(currentPhase == PHASE_INITIAL) {
                phaseReady = true;
                replication.stop();
            }

            if (currentPhase == PHASE_UUIDS){
                phaseReady = true;
                uuidsDone = true;
                replication.stop();
                saveCustomIds(PHASE_UUIDS);
            } else if(currentPhase == PHASE_JOBS){
                uuidsDone = true;
                phaseReady= true;
                jobsDone = true;
                replication.stop();
                saveCustomIds(PHASE_JOBS);
            } else if (currentPhase == PHASE_ESTIMATES) {
                jobsDone=true;
                estimatesDone = true;
                phaseReady = true;
                replication.stop();
                saveCustomIds(PHASE_ESTIMATES);
            } else if (currentPhase == PHASE_FINAL){
                estimatesDone =true;
                phaseReady = true;
            }
            // A fresh InitTask reads the updated flags and starts the next phase or finishes.
            new InitTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
        }
    }


    /**
     * Adds the Authorization header it was created with to each request.
     */
    public class BasicAuthInterceptor implements Interceptor{
        private String credentials;

        public BasicAuthInterceptor(String credentials) {
            this.credentials = credentials;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // header() replaces any Authorization value already on the request with the stored
            // string, which is sent as given.
            Request authenticatedRequest = request.newBuilder().header("Authorization", credentials).build();
            return chain.proceed(authenticatedRequest);
        }

    }

    /**
     * Listener of one chunk of the initial pull. id is the chunk's index in progressByReplication.
     */
    private void onChunkChanged(int id, Replication.ChangeEvent event){
        if (event.getSource() != null) {
            boolean active = event.getSource().getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE;
            double source_progress = 0;
            double source_total = 0;
            if (!active) {
                source_progress = event.getSource().getCompletedChangesCount();
                source_total = event.getSource().getChangesCount();
            } else {
                source_progress = event.getSource().getCompletedChangesCount();
                source_total = event.getSource().getChangesCount();
            }

            // Stores the chunk's latest completed count, which the progress runnable sums into the
            // bar.
            progressByReplication.put(id, source_progress);

            Log.d("totat_processed", "totat_processed: " + String.valueOf(downloadedTotal));
            // Only a chunk that has stopped after reaching a non-zero total goes on to the check
            // across all replications.
            if (source_progress >= source_total && source_total > 0 && event.getSource().getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED ) {

                boolean done = false;
                // done becomes true if any replication of the database is still running. The
                // finish step runs only once every one has stopped, whichever chunk finished last.
                for (Replication replication1 : App.getDatabase().getAllReplications()) {
                    done = done || replication1.isRunning();
                }

                if (!done) {

                    Log.d("finished", "total: " + String.valueOf(source_total));
                    Log.d("finished", "progress: " + String.valueOf(source_progress));
                    Log.d("finished", "percentage: " + String.valueOf(downloadPercentage));
                    GeneralMethods.savePreferenceString(activity, "downloadfinished", "TRUE");
                    GeneralMethods.savePreferenceString(activity, "firstdownload", "TRUE");

                    // Only the initial phase sets phaseReady here. The other phases finish through
                    // changed().
                    if (currentPhase == PHASE_INITIAL) {
                        phaseReady = true;
                    }

                    // The local diary is read once after the initial pull, so the property, job
                    // and estimate sets come from the freshly pulled events.
                    if (!diaryLoaded) {
                        loadExistingIds();
                    }
                    // Several chunks may reach this point. The started flags checked in InitTask
                    // keep the next phase from starting twice.
                    new InitTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                }
            }
        }
    }

    private void startChunkedReplications(SortedSet<String> ids, int phase, boolean continuous){
        URL url = null;
        // The sync URL comes from the preferences through Constants.nullableText. A malformed URL
        // ends in a RuntimeException.
        String currentSyncUrl = GeneralMethods.getPreferenceString(activity, Constants.syncUrlKey);
        Constants.nullableText = currentSyncUrl;


        try {
            url = new URL(Constants.nullableText);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // The chunks are built from pendingIds, whatever set is passed in.
        List<String> idList = new ArrayList<>(pendingIds);

        // Batches of at most 500 ids, in ascending order. For example, 1234 ids give batches of
        // 500, 500 and 234, so three replications with indexes 0, 1 and 2.
        List<List<String>> smallerLists = Lists.partition(idList, 500);
        idBatches = new LinkedList<>(smallerLists);
        batchCount = idBatches.size();

        for(int i = 0; i < batchCount; i++ ){
            List<String> part = smallerLists.get(i);
            Replication repl = App.getDatabase().createPullReplication(url);
            repl.setDocIds(part);
            repl.setContinuous(continuous);
            // Each chunk is entered at 0.0 before it starts, so the sum covers every chunk from
            // the first tick.
            progressByReplication.put(i, 0.0);
            replications.add(repl);
            repl.start();
            // An effectively final copy of the loop index for the lambda, which reports this chunk
            // under its own key.
            int id = i;

            //lambda function
            repl.addChangeListener(change -> onChunkChanged(id, change));
        }


    }


    private void startSingleReplication(SortedSet<String> ids, int phase, boolean continuous){
        URL url = null;
        String currentSyncUrl = GeneralMethods.getPreferenceString(activity, Constants.syncUrlKey);
        Constants.nullableText = currentSyncUrl;
        try {
            url = new URL(Constants.nullableText);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // Copies the ids into a list for setDocIds, in the set's ascending order.
        List<String> idArray = new ArrayList<>(ids);
        replication = App.getDatabase().createPullReplication(url);
        // Only a one-shot pull is limited to the given ids. A continuous one pulls without a
        // document filter.
        if(!continuous) {
            replication.setDocIds(idArray);
        }
        replication.setContinuous(continuous);
        replication.start();
        // changed() then tracks this replication through the replication field.
        replication.addChangeListener(this);
    }

    /**
     * Starts the pull replication(s) for the pending ids.
     */
    @Override
    public void onReplicationStarted(Replication replication, SortedSet<String> ids, int phase) {
        // With no pending ids no replication is started here, so no listener of this class will
        // run a further InitTask.
        if(pendingIds.size() > 0) {
            // The initial phase takes the chunked path at any size. Both branches are the same
            // call, and the other phases use one replication. The phase argument decides the path,
            // and currentPhase is passed on.
            if (phase == PHASE_INITIAL) {
                if (pendingIds.size() >= 1000) {
                    startChunkedReplications(pendingIds, currentPhase, false);
                } else {
                    startChunkedReplications(pendingIds, currentPhase, false);
                }

            } else {
                startSingleReplication(pendingIds, currentPhase, false);
            }
        }
    }


    /**
     * Fetches the document ids of one phase. In the background it POSTs the phase's keys to a view
     * URL and reads rows[].id into a sorted set. On the UI thread it makes that set the pending
     * ids and hands the phase's id set to CouchTricks.startReplication. A failed or non-200
     * request yields an empty set.
     */
    private class IdFetchTask extends AsyncTask<Void, Void, SortedSet<String>> {
        private String serverUrl;
        private int phase;
        public IdFetchTask(Context context, int phase, String url){
          this.phase = phase;
          this.serverUrl = url;

        }
        @Override
        protected SortedSet<String> doInBackground(Void... voids) {
            SortedSet<String> propIds = new TreeSet<>();
            BufferedReader reader = null;
            InputStream in = null;
            // The phase becomes current as soon as the request starts, before any of its ids are
            // known.
            currentPhase = phase;
            String newline = null;
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject root = new JSONObject();
            // The initial keys are sent only when this device is neither a tablet nor has a
            // "multiple_mobile" preference, or when it is a tablet whose "diaryPermission" is not
            // 2. Otherwise the initial request body is an empty object.
            if(phase == PHASE_INITIAL &&
                    (!(isMultipleMobile  ||  GeneralMethods.getPreferenceString(activity, "multiple_mobile")  != null )||
                    (isMultipleMobile && GeneralMethods.getPreferenceInt(activity, "diaryPermission") != 2))) {

                // The initial request asks for the user's diary key and the "initial" key.
                String dates = "diary_" + userId;

                completedChanges = 0;
                totalChanges = 0;
                try {
                    List list = new ArrayList();
                    list.add(dates);
                    list.add("initial");
                    root.put("keys", new JSONArray(list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if(phase == PHASE_UUIDS){
                completedChanges = 0;
                totalChanges = 0;
                try {
                    root.put("keys", new JSONArray(propertyUuids));
                } catch (JSONException e) {
                    e.printStackTrace();
                };
            } else if (phase == PHASE_JOBS){
                completedChanges = 0;
                totalChanges = 0;
                try {
                    root.put("keys", new JSONArray(jobUuids));
                } catch (JSONException e) {
                    e.printStackTrace();
                };
            } else if(phase == PHASE_ESTIMATES){
                completedChanges = 0;
                totalChanges = 0;
                try {
                    root.put("keys", new JSONArray(estimateUuids));
                } catch (JSONException e) {
                    e.printStackTrace();
                };
            }

            // The body is {"keys": [...]} with the phase's ids, built from the static sets as they
            // stand now.
            RequestBody body = RequestBody.create(JSON, root.toString());
            Request.Builder requestBuilder = new Request.Builder()
                    .url (serverUrl)
                    .post(body);

            // Basic authentication uses userIdentifier as both name and password.
            Request request = requestBuilder
                    .addHeader ("Authorization", Credentials.basic (userIdentifier, userIdentifier))
                    .build();
            Response response = null;

            // An I/O failure is reported to Bugsnag twice, as the exception and as an info event
            // with user and server details under error code 333. response then stays null and an
            // empty set is returned.
            try {
                response = OkHttpClientCertificate.getInstance().getHttpClient().newCall(request).execute();
            } catch (IOException e){
                e.printStackTrace();
                Bugsnag.notify(e);
                try {

                    MetaData reportMap = new MetaData();
                    reportMap.addToTab("user", "error_code", "333");
                    reportMap.addToTab("user", "clientid", GeneralMethods.getPreferenceString(activity, "clientId"));
                    reportMap.addToTab("user", "userid", GeneralMethods.getPreferenceString(activity, "userId"));
                    reportMap.addToTab("user", "server_url", serverUrl);
                    RuntimeException exception = new RuntimeException("Replication metadata - Download");
                    Bugsnag.notify(exception, Severity.INFO, reportMap);
                } catch (Exception e1){
                    e1.printStackTrace();
                    Bugsnag.notify(e1);
                }
            }

            if (response != null && response.isSuccessful()) {
                if (response.code() != 200) {
                    response.code();
                } else {
                    try {
                        in = response.body().byteStream();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The body lines are joined with no separators. This keeps the JSON valid,
                    // since line breaks between tokens are only whitespace.
                    reader = new BufferedReader(new InputStreamReader(in));

                    try {
                        newline = reader.readLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            newline += line;
                        }
                        reader.close();
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {

                        // Each row's "id" is added, so duplicates collapse and the ids come back
                        // sorted. A parse error leaves whatever ids were added before it.
                        JSONObject jsonObject = new JSONObject(newline);
                        JSONArray array = jsonObject.getJSONArray("rows");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject children = array
                                    .getJSONObject(i);
                            String name = children.get("id").toString();
                            propIds.add(name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            if (response != null) {
                response.close();
            }
            return propIds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(SortedSet<String> response) {
            super.onPostExecute(response);
            // pendingIds takes the server's answer for every phase, but the non-initial phases
            // pass their diary-derived set to CouchTricks. The bar's denominator and the requested
            // ids can therefore differ in size.
            pendingIds = response;
            if(phase == PHASE_INITIAL) {
                initialIds = response;
                uuidCount = response.size();
                // The replication id set on CouchTricks equals the phase number, matching the ids
                // described on the replication-id fields.
                couchTricks.setReplicationid(PHASE_INITIAL);
                couchTricks.startReplication(clientId, targetDatabase, phase, null, initialIds, replication );

            } else if(phase == PHASE_JOBS){
                couchTricks.setReplicationid(PHASE_JOBS);
                couchTricks.startReplication(clientId, targetDatabase, phase, null, jobUuids, replication );

            } else if (phase == PHASE_UUIDS){
                couchTricks.setReplicationid(PHASE_UUIDS);
                couchTricks.startReplication(clientId, targetDatabase, phase, null, propertyUuids, replication );

            } else if (phase == PHASE_ESTIMATES){
                couchTricks.setReplicationid(PHASE_ESTIMATES);
                couchTricks.startReplication(clientId, targetDatabase, phase, null, estimateUuids, replication );
            }



        }
    }

    /**
     * Schedules a periodic check: items still downloading are shown as slow
     * for a while, so the user knows that a longer wait is expected.
     */
    private void scheduleStallCheck(){
        // The Handler is bound to the looper of the thread that calls this method, and the Timer's
        // checks are posted back to it.
        final Handler handler = new Handler();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(activity == null){
                            return;
                        }

                        // Checks stop as soon as a phase has finished, and also stop while no
                        // activity or list is present.
                        if(phaseReady){
                            return;
                        }

                        if (downloadItems == null){
                            return;
                        }
                        // Every downloading row except position 8 is switched to slow.
                        for(int i = 0; i < downloadItems.size(); i++){
                            if(downloadItems.get(i).isDownloading() &&
                                    i!=8
                            ){
                                downloadItems.get(i).set_isDownloading(false);
                                downloadItems.get(i).setSlow(true);
                                adapter.notifyDataSetChanged();
                            }
                            // One delayed reset is posted for each list entry on every check.
                            // After eight seconds each reset turns all slow rows, except position
                            // 8, back to downloading, so the slow state shows briefly.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for(int j = 0; j < downloadItems.size(); j++){
                                        if(downloadItems.get(j).isSlow() &&
                                                j!=8
                                        ){
                                            downloadItems.get(j).set_isDownloading(true);
                                            downloadItems.get(j).setSlow(false);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }, 8000);
                        }

                    }
                });
            }
        };

        // The first check runs after 60 seconds, then every 30 seconds. Each call cancels the
        // previous Timer and keeps only the new one in the field.
        timer.schedule(task, 60*1000, 30 *1000);
    }

    /**
     * Decides and starts the next step from the static phase flags. It runs once after the last
     * sequence arrives and again after every finished phase. Its progress codes drive the list,
     * and its result finishes setup once every flag is set.
     */
    protected class InitTask extends AsyncTask<Context, Integer, String> {
        private Context context;

        public InitTask(Context context){
            this.context = context;
        }

        @Override
        protected String doInBackground(Context... params) {
            // Before the diary is loaded, the published value is a percentage below 498, which
            // marks row 0 as downloading.
            if(!diaryLoaded) {
                publishProgress(downloadPercentage);
            }

            // The initial ids come from one view. The later phases append "customerids", "jobids"
            // or "estimateids" to the second base.
            String propertyUrl = databaseUrl + "/_design/clientonly/_view/initialreplication";
            String jobUrl = databaseUrl + "/_design/test1/_view/";
            // Only the very first run starts the initial id request. After the initial pull
            // phaseReady is true and diaryLoaded is set.
            if (currentPhase == PHASE_INITIAL && !phaseReady && !diaryLoaded){
                fetchIds(PHASE_INITIAL, propertyUrl);
            }
            // Property ids go first. Each phase branch clears phaseReady and returns at once, so
            // the next phase waits for the current pull to finish.
            if( phaseReady && propertyUuids.size() > 0 && !uuidsDone && !customIdsStarted ){
                    /*
                    get the uuids
                     */
                publishProgress(498);
                phaseReady = false;
                customIdsStarted=true;
                currentPhase = PHASE_UUIDS;
                fetchIds(PHASE_UUIDS, jobUrl +"customerids");
                return "";

            } else if( phaseReady && jobUuids.size() > 0 && !jobsDone && uuidsDone && !jobIdsStarted ){
                    /*
                    get the uuids
                    */
                jobIdsStarted = true;
                // The job phase needs the property phase done. Its code 651 is shown only when
                // uuidsDone is true.
                publishProgress(651);
                phaseReady = false;
                currentPhase = PHASE_JOBS;
                fetchIds(PHASE_JOBS, jobUrl +"jobids");
                return "";

            } else if(phaseReady && estimateUuids.size() > 0 && !estimatesDone && jobsDone && uuidsDone && !estimateIdsStarted)  {
                    /*
                    get the uuids
                    */
                publishProgress(666);
                estimateIdsStarted = true;
                phaseReady = false;
                currentPhase = PHASE_ESTIMATES;
                fetchIds(PHASE_ESTIMATES, jobUrl +"estimateids");
                return "";

            } else if(estimatesDone && uuidsDone && jobsDone && !finalDone){
                // Once all three id phases are done, the local views are built once, guarded by
                // finalDone, and the final codes are published.
                publishProgress(888);
                Constants.emptyValue = GeneralMethods.getPreferenceString(activity, "userId");
                //load the app views
                InitialViews.createViews(context);
                finalDone=true;
                currentPhase = PHASE_FINAL;
                uuidsDone=true;
                jobsDone=true;
                publishProgress(1000);
            }

            // With every flag set, the stall-check timer is cancelled so no more rows are marked
            // slow.
            if(jobsDone && uuidsDone && estimatesDone && finalDone){
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                Log.d("totatlmente", String.valueOf(uuidCount));
                publishProgress(1000);
            }
            if(jobsDone && uuidsDone && estimatesDone && finalDone){
              publishProgress(1000);
            }

            new Timer().schedule(new TimerTask() {
              @Override public void run() {
              }
            }, 5000);

            return "COMPLETE!";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a run that sees every flag set finishes setup. Runs that started a phase return
            // "" but reach here too and do nothing.
            if( uuidsDone && jobsDone
                    && estimatesDone && finalDone) {

                // Detaches this fragment from every replication's change events before the ongoing
                // replications start.
                for (Replication replication1 : App.getDatabase().getAllReplications()) {
                    replication1.removeChangeListener(DownloadFragment.this);
                }

                if(activity != null) {

                    try {
                        // A reporting failure is only printed, so it cannot stop the hand-over.
                        GeneralMethods.reportReplicationEvent(activity, 3, null);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // Starts the ongoing diary-event and client-specific replications and
                    // schedules the diary work.
                    ReplicationMethods rep = new ReplicationMethods(activity);
                    rep.startDiaryEventsReplication();
                    rep.startClientSpecificReplication();

                    GeneralMethods.scheduleDiaryWork(activity);


                    // Without READ_PHONE_STATE only the permission request is made, and this
                    // method does not open the next screen.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                permissionRequestCode);

                    } else {
                        // With the permission granted, the next screen opens and the setup
                        // activity closes.
                        Intent i = new Intent(activity, NavigationActivity.class);
                        startActivity(i);
                        activity.finish();
                    }
                }
          }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // While offline, rows keep their corrupt marks and the bar is not forced to 100.
            if (connectionLost){
                return;
            }

            // Codes map to list states: below 498 means initial running, 498 property, 651 job,
            // 666 estimate, 888 final and 1000 done. Each code marks the earlier rows finished. A
            // value matching no branch changes nothing.
            if(values[0] < 498) {
                downloadItems.get(0).set_isDownloading(true);
                adapter.notifyDataSetChanged();

            } else if(values[0] == 498) {
                v_downloadlist.smoothScrollToPosition(8);
                downloadItems.get(0).set_isFinishedDownload(true);
                downloadItems.get(1).set_isDownloading(true);
                downloadItems.get(2).set_isDownloading(false);
                downloadItems.get(3).set_isDownloading(false);
                downloadItems.get(4).set_isDownloading(false);
                adapter.notifyDataSetChanged();

            } else if (values[0] == 651 && uuidsDone) {
                v_downloadlist.smoothScrollToPosition(8);
                downloadItems.get(0).set_isFinishedDownload(true);
                downloadItems.get(1).set_isFinishedDownload(true);
                downloadItems.get(2).set_isDownloading(true);
                downloadItems.get(3).set_isDownloading(false);
                downloadItems.get(4).set_isDownloading(false);
                adapter.notifyDataSetChanged();

            } else if (values[0] == 666 && jobsDone) {
                v_downloadlist.smoothScrollToPosition(8);
                downloadItems.get(0).set_isFinishedDownload(true);
                downloadItems.get(1).set_isFinishedDownload(true);
                downloadItems.get(2).set_isFinishedDownload(true);
                downloadItems.get(3).set_isDownloading(true);
                downloadItems.get(4).set_isDownloading(false);
                adapter.notifyDataSetChanged();

            }  else if (values[0] == 888 && estimatesDone){
                v_downloadlist.smoothScrollToPosition(8);
                downloadItems.get(0).set_isFinishedDownload(true);
                downloadItems.get(1).set_isFinishedDownload(true);
                downloadItems.get(2).set_isFinishedDownload(true);
                downloadItems.get(3).set_isFinishedDownload(true);
                downloadItems.get(3).set_isDownloading(false);
                downloadItems.get(4).set_isDownloading(true);
                adapter.notifyDataSetChanged();
            } else if (values[0] == 1000 ) {
                v_downloadlist.smoothScrollToPosition(8);
                downloadItems.get(0).set_isFinishedDownload(true);
                downloadItems.get(1).set_isFinishedDownload(true);
                downloadItems.get(2).set_isFinishedDownload(true);
                downloadItems.get(3).set_isFinishedDownload(true);
                downloadItems.get(4).set_isDownloading(false);
                downloadItems.get(4).set_isFinishedDownload(true);
                adapter.notifyDataSetChanged();

                progressExecutor.shutdown();
                progressPercentage.setText("100 %");
                progressBar.setProgress(100);
            }

        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
    }

    /**
     * Receives connectivity broadcasts registered in onCreate and reflects them in the list. On
     * reconnect it restarts a stopped single replication and reschedules the stall check.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the present connection state is used, not the broadcast's extras.
            boolean isConnected = connectionDetector.isConnected();
            if (!isConnected) {
                // Rows that were downloading, except position 8, are marked corrupt.
                // onProgressUpdate then ignores updates until the connection returns.
                connectionLost = true;
                for(int i = 0; i < downloadItems.size(); i++){
                    if(downloadItems.get(i).isDownloading() &&
                            i!=8
                      ){
                        downloadItems.get(i).set_isCorrupt(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // On reconnect, an offline or stopped single replication is restarted over
                // the current phase's pending ids as a one-shot pull.
                if(replication != null &&
                        (replication.getStatus() == Replication.ReplicationStatus.REPLICATION_OFFLINE || replication.getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED)) {

                        // Chunked initial pulls never set the replication field, so this check
                        // only sees the single replications of later phases.
                        startSingleReplication(pendingIds, currentPhase, false);
                }
                // The stall check is scheduled only here, so it runs only after a connected
                // broadcast. Each call replaces the previous timer.
                scheduleStallCheck();
                connectionLost = false;
                // Corrupt rows, except position 8, go back to downloading.
                for (int i = 0; i < downloadItems.size(); i++) {
                    if (downloadItems.get(i).isCorrupt() &&
                            i != 8
                    ) {
                        downloadItems.get(i).set_isDownloading(true);
                        downloadItems.get(i).set_isCorrupt(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    @Override
    public void onLastSequenceReceived(String sequence) {


        // A null sequence keeps the default "0" passed to CouchTricks.
        if(sequence != null){
            targetDatabase = sequence;
        }

        // The first InitTask publishes the starting state and, with no phase ready yet, starts the
        // initial id request.
        initTask = new InitTask(activity);
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
    }

}
