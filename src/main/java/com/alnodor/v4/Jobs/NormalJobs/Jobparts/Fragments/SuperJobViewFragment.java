/*
 * Loads one job record from the local Couchbase Lite database and shows it, with actions to edit,
 * complete, abort, mark free of charge or raise a final invoice. onViewCreated starts a background
 * loader that reads the job's estimate link, starts ad hoc replication of linked contacts and the
 * estimate, opens live queries on the job's invoices and on the job itself, collects future diary
 * events and sets the action-menu permission flags. The job live query's listener copies document
 * values into fields and then pushes them to the views on the UI thread. Completing goes through a
 * dialog of checkboxes whose Continue click marks the job completed and can write a cancelled
 * status (9) onto each future diary event in background tasks. Most fields are shared between the
 * loader thread, live-query callbacks and the UI thread, and an Otto bus subscriber ends the
 * loading state when replication reports back.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceAddEditActivity;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.FreeOfChargeFragment;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Displays the input job details
 */
public class SuperJobViewFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {
    /**
     * Intent of the host activity, captured in onCreate; the estimate link click restarts the
     * activity with it before opening the estimate screen.
     */
    Intent activityIntent;

    /**
     * Only jobUuid and customerUuid come from the fragment arguments; the rest of these strings
     * are filled by jobChangeListener each time the job document changes.
     */
    String jobUuid;
    String customerUuid;
    String poNumber;
    String invoiceCategory;
    String invoiceCategoryUuid;
    String contactUuid;
    String contactName;
    String additionalContactName;
    String usergroupName;
    String usergroupUuid;
    String description;
    String quotedAmount;
    String engineerNotes;
    String status;
    String completedOn;
    String completedReason;
    String additionalContactUuid;
    String estimateUuid;
    String estimateOptionsUuid;

    /**
     * Set in the loader from the job's "estimateid"; becomes 0 when that value is missing or not
     * an Integer. Non-zero values turn on the "from estimate" label and make
     * invoicesChangeListener record Initial and Retention invoice uuids.
     */
    Integer estimateId;
    /**
     * Count of the estimate's option rows and the uuid of the first one, read in jobChangeListener
     * and passed as extras by the estimate link.
     */
    Integer estimateOptionsCount;
    Integer jobNumber;
    /**
     * Number of rows in the job's invoice query, updated by invoicesChangeListener; the
     * free-of-charge action is only offered to proceed while this is 0.
     */
    Integer invoiceCount = 0;

    /**
     * Decides whether the service type section is built; jobChangeListener sets it from
     * "isjobservice" of type String, Integer or Boolean.
     */
    Boolean isJobService = false;
    Boolean isLoaded = false;

    /**
     * Raw list from the job's "servicetype_uuids", handed to buildServiceTypeText; its entries are
     * cast to String there.
     */
    ArrayList serviceTypeUuids =  new ArrayList();

    /**
     * Built afresh in showActionMenu each time it is shown and dismissed by actionMenuListener
     * after a successful choice.
     */
    CustomListDialog actionMenu;
    /**
     * Completion dialog created in onCreateView; the text views, checkboxes and close button below
     * are found in this dialog's layout, not in the fragment's own layout.
     */
    Dialog todosDialog;

    TextView notCompletedTextView;
    TextView notCompletedEventView;
    TextView continueTextView;
    TextView completeTitleView;
    CheckBox jobCompletedBox;
    CheckBox jobNotCompletedBox;
    CheckBox cancelFutureEventBox;
    ImageButton closeImageButton;

    LiveQuery todosLiveQuery;
    LiveQuery jobLiveQuery;
    LiveQuery invoicesLiveQuery;
    Boolean allTodosDone = true;
    /**
     * Set true in the loader for each diary row of this job that is not skipped by the start-time
     * check, whatever its diary_status; it controls whether the cancel-future-events box can
     * appear.
     */
    Boolean hasDiaryEvents = false;
    /**
     * Result of DBHelper.getCompletionStatus for the job, read in jobChangeListener; raising a
     * final invoice requires it to be true.
     */
    Boolean isJobCompleted = false;
    /**
     * Document created for each cancelled diary event; shared across the per-event background
     * tasks, so each task overwrites the previous one's reference.
     */
    Document timeTrackingDocument;
    /**
     * Property map written into the job's new revision when the job is marked completed.
     */
    Map<String,Object> revisionProperties;

    /**
     * True when any invoice row of the job has invoice_type "Final"; the "draft_invoice" value is
     * read but does not affect this flag.
     */
    Boolean hasDraftFinalInvoice = false;
    /**
     * Uuids of the job's Initial and Retention invoices, recorded only when estimateId is non-zero
     * and passed to the final-invoice screen; with several matches the last row read wins.
     */
    String initialInvoiceUuid;
    String retentionInvoiceUuid;

    /**
     * ButterKnife-bound views of the super_job_view layout; jobChangeListener sets their text and
     * visibility.
     */
    @BindView(R.id.jobeditIcon)
    IconTextView jobeditIconView;
    @BindView(R.id.statusmessage)
    TextView statusmessageView;
    @BindView(R.id.statusmessagelayout)
    LinearLayout statusmessagelayoutView;
    @BindView(R.id.superjobcompletebuttonview)
    LinearLayout superjobcompletebuttonview;
    @BindView(R.id.completerippleview)
    LinearLayout completerippleView;
    @BindView(R.id.abortrippleview)
    LinearLayout abortrippleView;

    @BindView(R.id.servicetypelayout)
    LinearLayout servicetypelayout;
    @BindView(R.id.jobcontactname)
    TextView jobcontactnameView;
    @BindView(R.id.jobnumber)
    TextView jobnumberView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.invoicecategotylayout)
    LinearLayout invoicecategotylayout;
    @BindView(R.id.purchaseorderLayout)
    LinearLayout purchaseorderLayout;
    @BindView(R.id.descriptionlayout)
    LinearLayout descriptionlayout;
    @BindView(R.id.quotedamountLayout)
    LinearLayout quotedamountLayout;
    @BindView(R.id.notesLayout)
    LinearLayout notesLayout;
    @BindView(R.id.invoicecategory)
    TextView invoicecategoryView;
    @BindView(R.id.servicetype)
    TextView servicetypeView;
    @BindView(R.id.quoteamountvalue)
    TextView quoteamountValueView;
    @BindView(R.id.jobnotes)
    TextView jobnotesView;
    @BindView(R.id.fromestimatejob)
    TextView fromestimatejobView;
    @BindView(R.id.purchaseorder)
    TextView purchaseorderView;
    @BindView(R.id.descriptionvalue)
    TextView descriptionValueView;
    @BindView(R.id.estimatelininview)
    TextView estimatelinkView;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.usergroupLayout)
    LinearLayout usergroupLayout;
    @BindView(R.id.usergrouptextview)
    TextView usergroupView;
    @BindView(R.id.additionalcontactlayout)
    LinearLayout additionalcontactLayout;
    @BindView(R.id.additionalcontacttextview)
    TextView additionalContactView;

    /**
     * GPS fix read once per completion before the future diary events are cancelled; all three
     * fall back to 0.0 if the lookup throws, and every cancelled event uses the same values.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    double accuracy = 0.0;
    /**
     * Uuids of this job's diary events whose start is later than load time and whose diary_status
     * is 0 or missing; the contains check keeps entries unique if the loader runs again.
     */
    ArrayList futureDiaryUuids =  new ArrayList();
    /**
     * Time-tracking entry for the diary event currently being cancelled; replaced with a new map
     * per event before it is stored in the diary document.
     */
    HashMap<String, Object> timeTrackingEntry = new HashMap<>();
    /**
     * Both flags start false and are only set true at the end of the loader, by permission and
     * module checks; showActionMenu picks its list from them.
     */
    Boolean canRaiseFinalInvoice = false;
    Boolean canFreeOfCharge = false;
    /**
     * User id read from the "userId" preference inside each diary cancellation task; reset to 0
     * first so a missing preference yields 0.
     */
    Integer userId = 0;

    /**
     * Host activity saved in onAttach; used as the Context throughout, including from background
     * threads.
     */
    private FragmentActivity activity;

    public SuperJobViewFragment() {
        super();
    }

    /**
     * The customer uuid is stored under the argument key "property_uuid", and onCreate reads it
     * back into customerUuid.
     */
    public static SuperJobViewFragment newInstance(String job_uuid, String property_uuid){
        SuperJobViewFragment superJobViewFragment = new SuperJobViewFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", job_uuid);
        args.putString("property_uuid", property_uuid);
        superJobViewFragment.setArguments(args);
        return superJobViewFragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Casting requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        activity = (FragmentActivity) context;
    }

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instance, so fields, live queries and listeners survive a configuration change
        // instead of being rebuilt.
        setRetainInstance(true);
        activity.setTitle(getString(R.string.job));
        // Saved so the estimate link can start this same activity again after finishing it.
        activityIntent = activity.getIntent();

        if (getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
            customerUuid = getArguments().getString("property_uuid");
        }
        // Registers for Otto bus events so getAdHocReplicationEvent is called; onDestroy
        // unregisters, matching this call.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.super_job_view, container, false);

        try {
            // The dialog is rebuilt on every view creation. Any exception is swallowed, leaving
            // the dialog view fields null, and the listener wiring in onViewCreated sits in its
            // own try block.
            todosDialog = new Dialog(activity);
            todosDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            todosDialog.setContentView(R.layout.job_todos_dialog);
            // Set after setContentView so the dialog takes the full screen width and only the
            // height it needs.
            todosDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            notCompletedTextView = (TextView) todosDialog.findViewById(R.id.notcompletedtextview);
            notCompletedEventView = (TextView) todosDialog.findViewById(R.id.notcompletedeventview);
            jobCompletedBox = (CheckBox) todosDialog.findViewById(R.id.isjobcompletedbox);
            jobNotCompletedBox = (CheckBox) todosDialog.findViewById(R.id.isjobnotcompletedbox);
            cancelFutureEventBox = (CheckBox) todosDialog.findViewById(R.id.cancelfutureeventbox);
            continueTextView = (TextView) todosDialog.findViewById(R.id.continueView);
            completeTitleView = (TextView) todosDialog.findViewById(R.id.completetexttitle);
            closeImageButton = (ImageButton) todosDialog.findViewById(R.id.closeButton);

        }catch (Exception e){}

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            // Content stays hidden behind the progress wheel until either jobChangeListener finds
            // the job without an estimate or a replication event reports its end.
            scrollView.setVisibility(View.GONE);
            progress_linear.setVisibility(View.VISIBLE);
            progress_wheel.setVisibility(View.VISIBLE);
            // One listener serves both the fragment views and the dialog views; clickListener
            // picks the action by view id.
            jobeditIconView.setOnClickListener(clickListener);
            continueTextView.setOnClickListener(clickListener);
            closeImageButton.setOnClickListener(clickListener);
            superjobcompletebuttonview.setVisibility(View.VISIBLE);
            completerippleView.setOnClickListener(clickListener);
            abortrippleView.setOnClickListener(clickListener);
            jobCompletedBox.setOnClickListener(clickListener);
            jobNotCompletedBox.setOnClickListener(clickListener);
            cancelFutureEventBox.setOnClickListener(clickListener);
            completeTitleView.setText(getString(R.string.job_complete_question));
        }catch (Exception e){}
        // Loader id 12 is destroyed again in onLoadFinished, so a later onViewCreated creates a
        // new loader and reruns the whole setup.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The queries are null until the loader has created them, so the first onResume after
        // creation does nothing here.
        if (jobLiveQuery != null){
            jobLiveQuery.start();
        }
        if (invoicesLiveQuery != null){
            invoicesLiveQuery.start();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stopping while paused keeps change listeners from touching views during the pause;
        // onResume starts them again.
        if (jobLiveQuery != null){
            jobLiveQuery.stop();
        }
        if (invoicesLiveQuery != null){
            invoicesLiveQuery.stop();
        }
    }

    @Override
    public void onDestroy(){
        // Unregistered before super.onDestroy so no bus event reaches a destroyed fragment.
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    //endregion

    //region Methods
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // This case fires only after onLoadFinished has attached the listener, which it
                // does only when completedReason was empty at that time; FreeOfCharge or Invoiced
                // jobs get an error toast instead of the menu.
                case R.id.statusmessagelayout:
                    try{
                        if (DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge") ||
                                (DBHelper.nullToEmpty(completedReason).equals("Invoiced"))){
                            Toast.makeText(activity, getString(R.string.error_editjobt), Toast.LENGTH_LONG).show();
                        }else {
                            showActionMenu();
                        }
                    }catch (Exception e){}
                    break;
                // Reads "completedreason" straight from the stored job document rather than from
                // the field, so a change not yet seen by the live query still blocks editing; the
                // checks ignore case.
                case R.id.jobeditIcon:

                    if(!DBHelper.nullToEmpty(jobUuid).equals("")){
                        Map<String, Object> jobprops = GeneralMethods.getDocumentProperties(jobUuid);
                        String jobcompletionReason = (String) jobprops.get("completedreason");

                        if (DBHelper.nullToEmpty(jobcompletionReason).equalsIgnoreCase("Invoiced")){
                            Toast.makeText(activity, getString(R.string.invoicedjob_edit_warning), Toast.LENGTH_LONG).show();
                            return;
                        }else if(DBHelper.nullToEmpty(jobcompletionReason).equalsIgnoreCase("FreeOfCharge")){
                            Toast.makeText(activity, getString(R.string.freeofchargejob_edit_warning), Toast.LENGTH_LONG).show();
                            return;
                        }else if(DBHelper.nullToEmpty(jobcompletionReason).equalsIgnoreCase("Aborted")){
                            Toast.makeText(activity, getString(R.string.abortedjob_edit_warning), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Reached for jobs with another or no completion reason, or when jobUuid is
                    // empty; the add/edit dialog is shown with the tag "dialog".
                    SuperJobAddEditFragment.newInstanceForJob(customerUuid, jobUuid).show(activity.getSupportFragmentManager(),"dialog");
                    break;
                case R.id.completerippleview:
                    try{
                        todosDialog.show();
                        if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Todos"))){
                            String view = JobViews.getJobViews();
                            com.couchbase.lite.View todoView = GeneralMethods.getDatabase().getExistingView(view);
                            Query query = todoView.createQuery();
                            query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.jobTodosRecordsUuidView));
                            // The old listener is removed and its query stopped, so repeated
                            // clicks do not stack listeners on several live queries.
                            if (todosLiveQuery != null){
                                todosLiveQuery.removeChangeListener(todosChangeListener);
                                todosLiveQuery.stop();
                            }
                            todosLiveQuery = query.toLiveQuery();
                            todosLiveQuery.addChangeListener(todosChangeListener);
                            todosLiveQuery.start();
                            todosLiveQuery.waitForRows();
                        }else {
                            notCompletedTextView.setVisibility(View.GONE);
                        }
                    }catch (Exception e){}

                    try{
                        // The cancel box starts hidden each time the dialog opens; it reappears
                        // only when the completed box is ticked.
                        cancelFutureEventBox.setVisibility(View.GONE);
                        if (hasDiaryEvents){
                            notCompletedTextView.setVisibility(View.GONE);
                            cancelFutureEventBox.setChecked(false);
                            cancelFutureEventBox.setVisibility(View.GONE);
                            jobNotCompletedBox.setVisibility(View.VISIBLE);
                            jobCompletedBox.setChecked(false);
                            jobNotCompletedBox.setChecked(true);
                            jobCompletedBox.setEnabled(true);
                            jobNotCompletedBox.setEnabled(true);
                            jobNotCompletedBox.setChecked(false);
                        }
                    }catch (Exception e){}

                    break;

                // Abort is offered only while status is not "completed" (ignoring case); the tag
                // check stops a second dialog opening over an existing one.
                case R.id.abortrippleview:
                    try{
                        if (!DBHelper.nullToEmpty(status).equalsIgnoreCase("completed")){
                            if (getFragmentManager().findFragmentByTag("dialog") == null) {
                                AbortJobFragment.newInstance(customerUuid, jobUuid).show(getFragmentManager(),"dialog");
                            }
                        }else {
                            // For a completed job the refusal text depends on completedReason:
                            // FreeOfCharge, Invoiced, or the general completed message.
                            String errorMessage;
                            if (DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge")){
                                errorMessage = getString(R.string.error_freeofcharge_abort);
                            }else if(DBHelper.nullToEmpty(completedReason).equals("Invoiced")) {
                                errorMessage = getString(R.string.error_invoiced_abort);
                            }else{
                                errorMessage = getString(R.string.error_completed_abort);
                            }
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }

                    }catch (Exception e){}
                    break;

                // Three checks in order: cancelling future events needs delete permission on diary
                // records; completing while future events exist requires the cancel box; only then
                // is the choice applied.
                case R.id.continueView:
                    if (cancelFutureEventBox.isChecked() && !PermissionsHelper.canDelete(activity, Types.DIARY.toString())){
                        Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                    }else if (jobCompletedBox.isChecked() && !cancelFutureEventBox.isChecked() && futureDiaryUuids.size() > 0){
                        Toast.makeText(activity, getString(R.string.job_cancel_futureevent), Toast.LENGTH_SHORT).show();
                    }else {
                        // Only the completed box writes anything; with it unchecked the dialog is
                        // just dismissed.
                        if (jobCompletedBox.isChecked()){
                            if (PermissionsHelper.canUpdate(activity, Types.JOBS.toString())){
                                // A one-element array lets the Runnable below report success,
                                // since a local captured by an inner class must be final.
                                final boolean[] jobUpdated = {false};
                                // onClick runs on the UI thread, so runOnUiThread runs this at
                                // once; the job update has finished before the AsyncTask below
                                // reads jobUpdated.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try{
                                            Document jobDoc = App.getDatabase().getDocument(jobUuid);
                                            jobDoc.update(new Document.DocumentUpdater() {
                                                @Override
                                                public boolean update(UnsavedRevision newRevision) {
                                                    // Sync metadata from buildSyncMetadata is copied
                                                    // over the revision's current user properties, so
                                                    // metadata keys replace existing ones and all other
                                                    // job fields are kept.
                                                    if (!DBHelper.nullToEmpty(jobUuid).equals("")){
                                                        revisionProperties = DBHelper.buildSyncMetadata(activity,true, false);
                                                        Map<String,Object> properties = newRevision.getUserProperties();
                                                        properties.putAll(revisionProperties);
                                                        revisionProperties = properties;

                                                       revisionProperties.put("completed", true);

                                                       String completedDate = GeneralMethods.getCurrentDateTime();

                                                       // "completedon" is written only when the job was not
                                                       // already completed, so marking it completed again
                                                       // keeps the first completion date.
                                                       if (!"completed".equals(properties.get("status"))){
                                                           Map<String, Object> completedOn = new HashMap<>();
                                                           completedOn.put("date", completedDate);
                                                           revisionProperties.put("completedon", completedOn);
                                                       }

                                                       revisionProperties.put("status", "completed");
                                                    }

                                                    // The dialog is dismissed and the action menu shown
                                                    // from inside the updater, so the follow-up actions
                                                    // appear right after the job is saved.
                                                    newRevision.setUserProperties(revisionProperties);
                                                    todosDialog.dismiss();
                                                    try{
                                                        showActionMenu();
                                                    }catch (Exception e){}

                                                    return true;
                                                }
                                            });
                                            jobUpdated[0] = true;
                                        }catch (Exception e){
                                            GeneralMethods.handleException(e, activity);
                                        }
                                    }
                                });

                                // Runs off the UI thread and does nothing unless the job update
                                // succeeded and both the cancel box and the completed box are
                                // checked.
                                AsyncTask.execute(new Runnable() {
                                @Override
                                    public void run() {
                                        if (jobUpdated[0] && cancelFutureEventBox.isChecked() && jobCompletedBox.isChecked()){
                                            try{
                                                if (futureDiaryUuids.size() > 0){
                                                    try{
                                                        // One GPS lookup serves all events. A null result
                                                        // keeps the previous values, and a failure,
                                                        // including a missing key, resets all three to 0.0.
                                                        final HashMap<String, Object> result = GeneralMethods.getGpsLocation(activity);
                                                        if (result != null) {
                                                            Object latitudeV = result.get("latitude");
                                                            latitude = new Double(latitudeV.toString());

                                                            Object longitudeV = result.get("longitude");
                                                            longitude = new Double(longitudeV.toString());

                                                            Object accuracyV = result.get("accuracy");
                                                            accuracy = new Double(accuracyV.toString());
                                                        }
                                                    }catch (Exception e){
                                                      latitude = 0.0;
                                                      longitude = 0.0;
                                                      accuracy = 0.0;
                                                    }

                                                    // Each event gets its own task.
                                                    // AsyncTask.execute(Runnable) uses the default
                                                    // serial executor, so the tasks run one after
                                                    // another while sharing userId,
                                                    // timeTrackingDocument, timeTrackingEntry and the
                                                    // coordinates.
                                                    for (int l = 0; l < futureDiaryUuids.size(); l++){
                                                        final String futureDiaryUuid = (String) futureDiaryUuids.get(l);
                                                        AsyncTask.execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            userId =0;

                                                            try{
                                                                String userId_str = GeneralMethods.getPreferenceString(activity, "userId");
                                                                if (userId_str != null){
                                                                    userId = GeneralMethods.toInteger(userId_str);
                                                                }

                                                            }catch (Exception e){}

                                                         try{
                                                             // Creates a new time-tracking record for the diary
                                                             // event: a base record from createBaseRecord, filled
                                                             // by buildDiaryEvent with status 9, the user and the
                                                             // coordinates, plus the cancelled-event feedback
                                                             // text.
                                                             timeTrackingDocument = App.getDatabase().createDocument();
                                                             timeTrackingDocument.update(new Document.DocumentUpdater() {
                                                                 @Override
                                                                 public boolean update(UnsavedRevision newRevision) {
                                                                     HashMap<String, Object> offlindata = DBHelper.createBaseRecord(activity, Types.DIARYTIMETRACKING.toString(), true, false);
                                                                     final Map<String, Object> stringObjectMap = DBHelper.buildDiaryEvent(timeTrackingDocument.getId(), futureDiaryUuid, 9, userId, latitude, longitude, accuracy, offlindata);
                                                                     stringObjectMap.put("feedback", getString(R.string.feedback_cancelled_event));
                                                                     newRevision.setUserProperties(stringObjectMap);
                                                                     return true;
                                                                 }
                                                             });

                                                            // Fetches the diary event so its status map can be
                                                            // updated after the time-tracking record has been
                                                            // created.
                                                            Document diaryDoc = App.getDatabase().getDocument(futureDiaryUuid);

                                                            try{
                                                                // This entry repeats the new record's key values for
                                                                // storage inside the diary document; event_time is
                                                                // the current time in DBModel.dateTimeFormat.
                                                                timeTrackingEntry = new HashMap<>();
                                                                timeTrackingEntry.put("diary_uuid", futureDiaryUuid);
                                                                timeTrackingEntry.put("status", 9);

                                                                if (timeTrackingDocument != null){
                                                                    timeTrackingEntry.put("uuid", timeTrackingDocument.getId());
                                                                }
                                                                timeTrackingEntry.put("latitude", latitude);
                                                                timeTrackingEntry.put("longitude", longitude);
                                                                timeTrackingEntry.put("accuracy", accuracy);
                                                                timeTrackingEntry.put("feedback", getString(R.string.feedback_cancelled_event));

                                                                Calendar c = GregorianCalendar.getInstance();
                                                                Date date = c.getTime();
                                                                String fromdate = DBModel.dateTimeFormat.format(date);
                                                                timeTrackingEntry.put("event_time", fromdate);

                                                            }catch (Exception e){
                                                            }

                                                            // Stores the entry under key "9" of the diary's
                                                            // "diary_status_timetracking" map, created if absent
                                                            // and replacing any earlier "9" entry, and sets
                                                            // diary_status to 9.
                                                            diaryDoc.update(new Document.DocumentUpdater() {
                                                                @Override
                                                                public boolean update(UnsavedRevision newRevision) {
                                                                    Map<String, Object> stringObjectMap = newRevision.getUserProperties();
                                                                    Map<String, Object> diaryTimeTracking = (Map<String, Object>) stringObjectMap.get("diary_status_timetracking");
                                                                    if (diaryTimeTracking == null) {
                                                                        diaryTimeTracking = new HashMap<>();
                                                                    }
                                                                    diaryTimeTracking.put(String.valueOf(9), timeTrackingEntry);
                                                                    stringObjectMap.put("diary_status_timetracking", diaryTimeTracking);
                                                                    stringObjectMap.put("diary_status", 9);
                                                                    newRevision.setUserProperties(stringObjectMap);
                                                                    return true;
                                                                }
                                                            });

                                                         }catch (Exception e){}
                                                        }
                                                    });
                                                    }
                                                }
                                            }catch (Exception e){}
                                        }

                                    }
                                });
                            }else {
                                Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            todosDialog.dismiss();
                        }
                    }
                    break;

                // Closing clears both answers, so the next opening starts unanswered.
                case R.id.closeButton:
                    jobCompletedBox.setChecked(false);
                    jobNotCompletedBox.setChecked(false);
                    todosDialog.dismiss();
                    break;

                // The answers exclude each other: choosing "not completed" unchecks "completed"
                // and hides and clears the cancel box.
                case R.id.isjobnotcompletedbox:
                    try{
                        jobCompletedBox.setChecked(false);
                        cancelFutureEventBox.setVisibility(View.GONE);
                        cancelFutureEventBox.setChecked(false);
                    }catch (Exception e){}
                    break;

                // Unchecks the other answer and clears the cancel box. The box shows only when
                // diary events exist and "completed" is now checked; unchecking hides it again
                // even if the first check made it visible.
                case R.id.isjobcompletedbox:
                    jobNotCompletedBox.setChecked(false);
                    cancelFutureEventBox.setChecked(false);
                    if (hasDiaryEvents){
                        cancelFutureEventBox.setVisibility(View.VISIBLE);
                    }
                    if (!jobCompletedBox.isChecked()){
                        cancelFutureEventBox.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Shows nothing for FreeOfCharge or Invoiced jobs. Otherwise later checks override earlier
     * ones: free-of-charge only gives the free-of-charge list, final invoice only gives the
     * final-invoice list, both give the full list, neither gives no menu.
     */
    void showActionMenu(){
        try{
            if (DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge") ||
                    (DBHelper.nullToEmpty(completedReason).equals("Invoiced"))){
            }else {
                CustomListDialog.Builder actionMenuBuilder = null;

                if (canFreeOfCharge){
                    actionMenuBuilder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.call_toaction_freeofchargelist);
                }
                if (canRaiseFinalInvoice){
                    actionMenuBuilder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.call_toaction_finalinvoicelist);
                }
                if (canRaiseFinalInvoice && canFreeOfCharge){
                    actionMenuBuilder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.call_toaction_list);
                }
                if (actionMenuBuilder != null){
                    actionMenuBuilder.itemColorRes(R.color.default_blue);
                    actionMenu = actionMenuBuilder.build();
                    actionMenu.show();
                    // The click listener is attached right after show, so items act only once the
                    // menu is visible.
                    actionMenu.setListClickListener(actionMenuListener);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Identifies the chosen item by comparing its text with localized string resources, so the
     * array items must match those strings exactly.
     */
    CustomListDialog.ListClickListener actionMenuListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(int i, String[] strings, String s) {
            if (s.equals(getString(R.string.free_charge_job))){
                // Jobs that are auto-invoiceable cannot be marked free of charge. The warning is
                // about the invoice rule when the job has an automatic invoice rule and there is
                // no connection; otherwise it is the pre-final-invoice warning.
                if (DBHelper.isJobAutoInvoiceable(jobUuid, activity)){
                    if (DBHelper.hasAutomaticInvoiceRule(jobUuid) && !new ConnectionDetector(activity).isConnected()){
                        Toast.makeText(activity, getString(R.string.invoicerule_warning), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(activity, getString(R.string.prefinalinvocie_warning), Toast.LENGTH_LONG).show();
                    }
                    actionMenu.dismiss();
                    return;
                }

                if (PermissionsHelper.canAdd(activity, Types.FREEOFCHARGEJOB.toString())){
                    // Free of charge is allowed only with no invoices on the job; the menu stays
                    // open when refused.
                    if (invoiceCount == 0){
                        FreeOfChargeFragment.newInstance(customerUuid, jobUuid,"").show(getFragmentManager(),"dialog");
                        actionMenu.dismiss();
                    }else {
                        Toast.makeText(activity, getString(R.string.error_freeofcharge_helptext), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                }

            }else if (s.equals(getString(R.string.raise_final_invoice))){
                try{
                    // The same auto-invoice guard as the free-of-charge branch, with the same two
                    // possible warnings.
                    if (DBHelper.isJobAutoInvoiceable(jobUuid, activity)){
                        if (DBHelper.hasAutomaticInvoiceRule(jobUuid) && !new ConnectionDetector(activity).isConnected()){
                            Toast.makeText(activity, getString(R.string.invoicerule_warning), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(activity, getString(R.string.prefinalinvocie_warning), Toast.LENGTH_LONG).show();
                        }
                        actionMenu.dismiss();
                        return;
                    }

                    if (PermissionsHelper.canAdd(activity, Types.CUSTOMERINVOICE.toString())){
                        if (!DBHelper.nullToEmpty(jobUuid).equals("")){
                            // Checks run in order: the job must be completed, must not already be
                            // Invoiced (case-insensitive), and must have no Final invoice; each
                            // refusal returns with the menu still open.
                            if (!isJobCompleted){
                                Toast.makeText(activity, getString(R.string.warning_notcompleted_invoice), Toast.LENGTH_LONG).show();
                                return;
                            }else if (DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("Invoiced") && isJobCompleted ){
                                Toast.makeText(activity, getString(R.string.warning_final_invoice), Toast.LENGTH_LONG).show();
                                return;
                            }else if (hasDraftFinalInvoice){
                                Toast.makeText(activity, getString(R.string.warning_draftfinal_invoice), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // With an empty jobUuid the checks above are skipped and the invoice
                        // screen opens directly; Initial and Retention extras are null when no
                        // such invoices were found.
                        Intent intent = new Intent(activity, InvoiceAddEditActivity.class);
                        intent.putExtra("job_uuid", jobUuid);
                        intent.putExtra("invoice_type","Final");
                        intent.putExtra("Initial", initialInvoiceUuid);
                        intent.putExtra("Retention", retentionInvoiceUuid);
                        startActivity(intent);
                        ResourceHelper.transitionSlideRight(activity);
                        actionMenu.dismiss();
                    }else {
                        Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){}
            }
        }
    };

    /**
     * Builds and returns the set of services due with the selected job
     */
    @SuppressWarnings("unchecked")
    public String buildServiceTypeText(ArrayList serviceTypeUuids){
        // For each uuid, loads the service document, takes its due date, formats it and appends it
        // in brackets to a name, then joins the entries with newlines. Empty uuids and entries
        // without a name are skipped. An entry named N with a yyyy-MM-dd string date gives "N(EEE
        // dd MMM yyyy)" in that pattern.
        String serviceType = "";
        try {
            for (int i = 0; i < serviceTypeUuids.size(); i++) {
                String serviceType_uuid = (String) serviceTypeUuids.get(i);
                if (DBHelper.nullToEmpty(serviceType_uuid).equals("")) {
                    continue;
                }
                // Any exception outside the inner try blocks, such as a missing document, ends the
                // whole loop through the outer catch, and the text built so far is returned.
                Document serviceDoc = App.getDatabase().getExistingDocument(serviceType_uuid);
                Map<String, Object> properties = serviceDoc.getProperties();
                // Format reminderDate, which should be in yyyy-MM-dd format
                Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
                String reminderDate = "";
                Object reminderDateOb = null;
                // Unless shouldProcess is true, the date comes from the "instance_duedate" map of
                // the last element of "instances"; a failure there leaves it null.
                if (shouldProcess == null || !shouldProcess) {
                    try {
                        ArrayList instances = (ArrayList) properties.get("instances");
                        Map<String, Object> instance = (Map<String, Object>) instances.get(instances.size() - 1);
                        Map<String, Object> entry = (Map<String, Object>) instance.get("instance_duedate");
                        reminderDateOb = entry.get("date");
                    } catch (Exception e){}
                }
                // Falls back to the document's own "duedate" when the instance lookup produced
                // nothing.
                if (reminderDateOb == null)
                    reminderDateOb = properties.get("duedate");
                try {
                    // Three input forms. A String is reformatted and kept as is if it fails to
                    // parse. A Date becomes plain yyyy-MM-dd without the weekday form. A Map's
                    // "date" is reformatted and stays empty if it fails to parse.
                    if (reminderDateOb instanceof String) {
                        reminderDate = (String)reminderDateOb;
                        SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sdfTo = new SimpleDateFormat("EEE dd MMM yyyy");
                        try {
                            reminderDate = sdfTo.format(sdfFrom.parse(reminderDate));
                        } catch (ParseException pe) {
                            Log.e("FieldApp4", "Error converting reminderdate to string: " + pe.getMessage(), pe);
                        }
                    } else if (reminderDateOb instanceof Date) {
                        Date date = (Date)reminderDateOb;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        reminderDate = sdf.format(date);
                    } else if (reminderDateOb instanceof Map) {
                        Map map = (Map)reminderDateOb;
                        String dueDate = (String)map.get("date");
                        SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sdfTo = new SimpleDateFormat("EEE dd MMM yyyy");
                        try {
                            reminderDate = sdfTo.format(sdfFrom.parse(dueDate));
                        } catch (ParseException pe) {
                            Log.e("FieldApp4", "Error converting reminderdate to string: " + pe.getMessage(), pe);
                        }
                    }
                } catch (Exception e) {
                    // Do nothing
                }
                String serviceTypeUuid = (String)properties.get("servicereminder_uuid");
                String serviceName = "";
                // Without a reminder type the uuid is the service type itself (one the property
                // has no reminder for), which carries its own name.
                if (DBHelper.nullToEmpty(serviceTypeUuid).equals("")) {
                    // Not set
                    serviceName = DBHelper.nullToEmpty((String) properties.get("name"));
                } else {
                    Document servicereminderTypeDoc = App.getDatabase().getExistingDocument(serviceTypeUuid);
                    Map<String, Object> servicereminderTypeProps = servicereminderTypeDoc.getProperties();
                    serviceName = (String)servicereminderTypeProps.get("name");
                }

                // The bracketed date is appended with no space before it.
                if (!DBHelper.nullToEmpty(reminderDate).equals("")) {
                    serviceName += "(" + reminderDate + ")";
                }
                if (DBHelper.nullToEmpty(serviceName).equals("")) {
                    continue;
                }
                // Entries are separated by newline characters.
                if (DBHelper.nullToEmpty(serviceType).equals("")) {
                    serviceType = serviceName;
                } else {
                    serviceType = serviceType + "\n" + serviceName;
                }
            }
        } catch(Exception e){
            Log.d("Error", "Error to getting service type values", e);
        }
        return serviceType;
    }

    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle bundle) {
        // All setup runs in loadInBackground on a worker thread; every path returns null, so
        // onLoadFinished receives no data and the results live in fields and listeners.
        Loader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(activity) {
            @Override
            public LiveQuery loadInBackground() {

            try{
                if (!DBHelper.nullToEmpty(jobUuid).equals("")){
                    try{
                        Map<String, Object> jobProperties = GeneralMethods.getDocumentProperties(jobUuid);
                        // The Integer cast throws when "estimateid" is missing or of another type;
                        // estimateId then becomes 0 and estimateUuid is not read in that pass.
                        estimateId = ((Integer) jobProperties.get("estimateid")).intValue();
                        estimateUuid = (String) jobProperties.get("estimate_uuid");

                    }catch (Exception e) {
                        estimateId = 0;
                    }
                  try{

                     // Collects the uuid of each contact related to the job, plus the estimate
                     // uuid, and asks AdhocReplication to pull them; the bus subscriber below ends
                     // the loading state when the replication event arrives.
                     ArrayList<String> uuldsToReplicate = new ArrayList<>();
                     String view = JobViews.getJobViews();
                     com.couchbase.lite.View contactView = GeneralMethods.getDatabase().getExistingView(view);
                     Query query = contactView.createQuery();
                     query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.contactRecordsByRelatedUuidView));
                     QueryEnumerator rows = query.run();
                     if (rows != null){
                         while (rows.hasNext()){
                             QueryRow row = rows.next();
                             Document doc =  row.getDocument();
                             Map<String, Object> prorties = doc.getProperties();

                             String additionalContactUuid = (String) prorties.get("uuid");
                             uuldsToReplicate.add(additionalContactUuid);
                         }

                     }

                     if (!DBHelper.nullToEmpty(estimateUuid).equals("")){
                         uuldsToReplicate.add(estimateUuid);
                     }

                     // Replication starts, with the status message, only when at least one uuid
                     // was collected.
                     if (uuldsToReplicate.size() != 0){
                         new AdhocReplication().startReplication(false, uuldsToReplicate, 4, getActivity());
                         GeneralMethods.showStatusMessage(getActivity(), "replication started", false);
                     }
                  }catch (Exception e){}

                try{
                    String view = JobViews.getJobViews();
                    com.couchbase.lite.View invoicedView = GeneralMethods.getDatabase().getExistingView(view);
                    Query query = invoicedView.createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.invoiceRecordsByJobUuidView));
                    // A previous invoice query from an earlier load is detached and stopped before
                    // being replaced.
                    if (invoicesLiveQuery != null){
                        invoicesLiveQuery.removeChangeListener(invoicesChangeListener);
                        invoicesLiveQuery.stop();
                    }
                    invoicesLiveQuery = query.toLiveQuery();
                    invoicesLiveQuery.addChangeListener(invoicesChangeListener);
                    invoicesLiveQuery.start();
                }catch (Exception e){}

                    String view = JobViews.getJobViews();
                    com.couchbase.lite.View jobsview = GeneralMethods.getDatabase().getExistingView(view);
                    Query query = jobsview.createQuery();
                    // The job is found through the pair key of the job uuid and the
                    // estimate-records view name; waitForRows blocks this background thread until
                    // the query has produced its first rows.
                    query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.estimateRecordsByUuidView));
                    if (jobLiveQuery != null){
                        jobLiveQuery.removeChangeListener(jobChangeListener);
                        jobLiveQuery.stop();
                    }
                    jobLiveQuery = query.toLiveQuery();
                    jobLiveQuery.addChangeListener(jobChangeListener);
                    jobLiveQuery.start();
                  jobLiveQuery.waitForRows();
                }
                }catch (Exception e){
                    GeneralMethods.handleException(e, activity);
                    return null;
                }

                // Future diary events are only looked up for a set job
                if (!DBHelper.nullToEmpty(jobUuid).equals("")){
                try{
                    // Goes through the job's diary events. A row is skipped when its start is not
                    // later than now, but a start date that cannot be read does not skip it.
                    // Example: a later event with status 0 joins futureDiaryUuids, while a later
                    // event with status 9 only sets hasDiaryEvents.
                    String diaryview = DiaryViews.getDiaryViews();
                    com.couchbase.lite.View diaryView = GeneralMethods.getDatabase().getExistingView(diaryview);
                    Query diaryQuery = diaryView.createQuery();
                    diaryQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryeventViewbyjobuuid));

                    QueryEnumerator rows = diaryQuery.run();
                    if (rows.getCount() > 0){
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        while (rows.hasNext()){
                            QueryRow row = rows.next();
                            Document doc = row.getDocument();
                            Map<String, Object> prorties = doc.getProperties();
                            String diaryUuid = (String) prorties.get("uuid");

                            Integer diary_status = 0;
                            try{
                                 // A missing status arrives as null and a non-Integer one throws;
                                 // both leave or reset the value to 0.
                                 diary_status = (Integer) prorties.get("diary_status");
                            }catch (Exception e){
                            }
                            if (diary_status == null){
                                diary_status = 0;
                            }

                            try{
                                Map<String,Object> startDate_ = (Map<String,Object>) prorties.get("fromdatetime");
                                String startDate = (String) startDate_.get("date");
                                long startdateTime  = Utils.toMillis(startDate);
                                if (startdateTime > currentTime){

                                }else {
                                    continue;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if (diary_status == 0){
                                if (!futureDiaryUuids.contains(diaryUuid)){
                                    futureDiaryUuids.add(diaryUuid);
                                    cancelFutureEventBox.setVisibility(View.VISIBLE);
                                }
                            }
                            hasDiaryEvents = true;
                        }
                    }

                }catch (Exception e){}
                }

             try{
                 // Permission levels 1 and 2 never get the free-of-charge action; other levels get
                 // it with add permission for free-of-charge jobs. The final invoice needs the
                 // Invoicing module and add permission for customer invoices.
                 if (PermissionsHelper.getPermissionLevel(activity) == 1 || PermissionsHelper.getPermissionLevel(activity) == 2){
                     canFreeOfCharge = false;
                 }else if (PermissionsHelper.canAdd(activity, Types.FREEOFCHARGEJOB.toString())){
                     canFreeOfCharge = true;
                 }
                 if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Invoicing"))){
                     if (PermissionsHelper.canAdd(activity, Types.CUSTOMERINVOICE.toString())){
                         canRaiseFinalInvoice = true;
                     }
                 }
             }catch (Exception e){}

            return null;
            }
        };
        // forceLoad starts the background work as soon as the loader is created, without waiting
        // for onStartLoading.
        loader.forceLoad();
        return loader;
        }

    LiveQuery.ChangeListener todosChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
           QueryEnumerator rows = event.getRows();
            if (rows != null){
                try{
                    allTodosDone = true;
                    while (rows.hasNext()){
                        try{
                            QueryRow row = rows.next();
                            Document doc = row.getDocument();
                            if (doc != null){
                                Map<String,Object> properties = doc.getProperties();
                                String taskStatus = "";
                                try{
                                    taskStatus = (String) properties.get("status");
                                }catch (Exception e){
                                }

                                if (!DBHelper.nullToEmpty(taskStatus).equals(getString(R.string.done))){
                                    allTodosDone = false;
                                }
                            }

                        }catch (Exception e){
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!allTodosDone){
                                notCompletedTextView.setVisibility(View.VISIBLE);
                                notCompletedEventView.setVisibility(View.GONE);
                                jobNotCompletedBox.setChecked(true);
                                jobCompletedBox.setEnabled(false);
                            }else {
                                notCompletedTextView.setVisibility(View.GONE);
                                jobCompletedBox.setEnabled(true);
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Recomputes the invoice facts on each result: invoiceCount is the row count and
     * hasDraftFinalInvoice is reset and set again. An exception ends the pass with the values
     * reached so far.
     */
    LiveQuery.ChangeListener invoicesChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
          try{
              QueryEnumerator rows = event.getRows();
              invoiceCount = rows.getCount();

              hasDraftFinalInvoice = false;
              while (rows.hasNext()){
                  QueryRow queryRow = rows.next();
                  Document doc = queryRow.getDocument();
                  Map<String, Object> properties = doc.getProperties();
                  String invoiceType = (String) properties.get("invoice_type");
                  properties.get("draft_invoice");

                  if (estimateId != 0){
                      if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Initial") ){
                          initialInvoiceUuid = (String) properties.get("uuid");
                      }else if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Retention")){
                          retentionInvoiceUuid = (String) properties.get("uuid");
                      }
                  }

                  if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")){
                      hasDraftFinalInvoice = true;
                  }
              }
          }catch (Exception e){

          }
        }
    };

    /**
     * Runs on each result of the job query. The three fields cleared first are refilled per row,
     * so values left over from an earlier document do not carry over. Views change only inside the
     * runOnUiThread blocks at the end.
     */
    LiveQuery.ChangeListener jobChangeListener = new LiveQuery.ChangeListener(){
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            additionalContactName = "";
            additionalContactUuid = "";
            usergroupUuid = "";
            try{
                QueryEnumerator rows = event.getRows();
                if (rows != null){
                    while (rows.hasNext()){
                        QueryRow queryRow = rows.next();
                        Document jobDoc =  queryRow.getDocument();
                        Map<String, Object> jobProperties = jobDoc.getProperties();

                        // Get estimate's and jobs's fields properties
                        contactUuid = (String) jobProperties.get("contact_uuid");
                        description = (String) jobProperties.get("descriptionText");
                        usergroupUuid =  (String) jobProperties.get("usergroup_uuid");
                        String priority = (String) jobProperties.get("priority");
                        additionalContactUuid = (String) jobProperties.get("additionalcontact_uuid");

                        //Service type field
                        try{
                            serviceTypeUuids =  (ArrayList) jobProperties.get("servicetype_uuids");
                        }catch (Exception e){
                        }

                        Boolean completed =  false;
                        try{
                            completed = GeneralMethods.isTruthy(jobProperties.get("completed"));
                        }catch (Exception e){}

                        try{
                            status = (String) jobProperties.get("status");
                        }catch (Exception e){}

                        try{
                            completedReason = (String) jobProperties.get("completedreason");
                        }catch (Exception e){}

                        try{
                            serviceTypeUuids =  (ArrayList) jobProperties.get("servicetype_uuids");
                        }catch (Exception e){
                        }

                        try{
                            // A completion date is prepared only when status is "completed" or
                            // "completed" is truthy; completedOn becomes an empty string when the
                            // "completedon" map is missing or empty.
                            if (DBHelper.nullToEmpty(status).equals("completed") || completed){

                                Map<String, Object> completedon = null;
                                completedon = (Map<String, Object>) jobProperties.get("completedon");

                                Boolean shouldProcess = null;
                                shouldProcess = (Boolean) jobProperties.get("shouldProcess");
                                completedOn = "";
                                if (completedon != null && completedon.size() != 0){
                                    completedOn = (String) completedon.get("date");
                                }
                                try{
                                    // The stored date is converted from UTC to local time unless
                                    // shouldProcess is true.
                                    if (shouldProcess == null || !shouldProcess){
                                        completedOn = GeneralMethods.convertUtcToLocal(completedOn);
                                    }
                                }catch (Exception e){}
                                // The display form is "HH:mm dd/MM/yyyy". Input with a time part
                                // is read as "yyyy-MM-dd HH:mm:ss". If that call throws, the value
                                // is read again as a date-only "yyyy-MM-dd".
                                try{
                                    completedOn = GeneralMethods.convertDateFormat(completedOn, "yyyy-MM-dd' 'HH:mm:ss", "HH:mm dd/MM/yyyy");
                                }catch (Exception e1){
                                    completedOn = GeneralMethods.convertDateFormat(completedOn, "yyyy-MM-dd", "HH:mm dd/MM/yyyy");
                                }
                            }
                        }catch (Exception e){
                            Log.d("Superjobview", "error getting on completed date field");
                        }

                        invoiceCategoryUuid =  (String) jobProperties.get("invoicecategory_uuid");
                        Object isJobService_ = jobProperties.get("isjobservice");
                        Object jobNumber_ = jobProperties.get("id");
                        // The job number shown in the header comes from the document's "id"
                        // through GeneralMethods.toInteger.
                        jobNumber = GeneralMethods.toInteger(jobNumber_);


                        // A String uses isTruthy, an Integer counts only when equal to 1, and a
                        // Boolean is used directly; any other type leaves the previous value.
                        try{
                            if (isJobService_ instanceof String){
                                isJobService = GeneralMethods.isTruthy((String) isJobService_);
                            }else if (isJobService_ instanceof Integer){
                                isJobService = ((Integer)isJobService_).equals(new Integer(1));
                            }else if (isJobService_ instanceof Boolean){
                                isJobService = (Boolean) isJobService_;
                            }
                        }catch (Exception e){}

                        try{
                            poNumber = (String) jobProperties.get("ponumber");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            String invoiceUuid = (String) jobProperties.get("invoicecategory_uuid");
                            // The shown category is the description text that
                            // DBHelper.getJobDescriptionText finds for the category uuid.
                            invoiceCategory = DBHelper.getJobDescriptionText(invoiceUuid);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            quotedAmount = (String) jobProperties.get("quotedamount");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            engineerNotes = (String) jobProperties.get("engineernotes");

                            // Builds the display name: surname alone, or "first surname" when both
                            // are non-empty, then prefixed by the title document's
                            // descriptionText. Example: name A, surname B, title T gives "T A B".
                            // A non-empty company name blanks it, and a deleted contact leaves
                            // contactName unchanged.
                            if (!DBHelper.nullToEmpty(contactUuid).equals("")){
                                Map<String, Object> contactProperties =  GeneralMethods.getDocumentProperties(contactUuid);
                                if (contactProperties != null){
                                    Object deletedObject = contactProperties.get("deleted");
                                    // A missing "deleted" value is treated as the string "0"
                                    // before isTruthy is applied.
                                    if (deletedObject == null){
                                        deletedObject = "0";
                                    }
                                    Boolean deleted = GeneralMethods.isTruthy(deletedObject.toString());
                                    if (!deleted){
                                        String firstName = (String) contactProperties.get("name");
                                        contactName = (String) contactProperties.get("surname");
                                        if (!DBHelper.nullToEmpty(firstName).equals("") && !DBHelper.nullToEmpty(contactName).equals("")){
                                            contactName = firstName + " " + contactName;
                                        }

                                        try{
                                            String titleUuid = (String) contactProperties.get("title_uuid");
                                            if (!DBHelper.nullToEmpty(titleUuid).equals("")){
                                                Document titleDoc =  App.getDatabase().getExistingDocument(titleUuid);
                                                if (titleDoc != null){
                                                    Map<String, Object> titleProperties = titleDoc.getProperties();
                                                    String description = (String) titleProperties.get("descriptionText");
                                                    if (!DBHelper.nullToEmpty(description).equals("")){
                                                        contactName = description + " " + contactName;
                                                    }
                                                }
                                            }
                                        }catch (Exception e){
                                        }

                                        String companyName = (String) contactProperties.get("companyname");
                                        if (!DBHelper.nullToEmpty(companyName).equals("")){
                                            contactName = "";
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                        }

                        // Get the usergroup value from usergroupUuid
                        try{
                            // An empty group uuid clears the name, which hides the user group row
                            // later.
                            if (!DBHelper.nullToEmpty(usergroupUuid).equals("")){
                                Map<String, Object> usergroupProps_ = GeneralMethods.getDocumentProperties(usergroupUuid);
                                usergroupName = (String) usergroupProps_.get("descriptionText");
                            }else {
                                usergroupName = "";
                            }

                        }catch (Exception e){
                            try{
                                Log.d("SuperJobView", "Error getting on invoice usergroupe values");
                            }catch (Exception ex){}
                        }

                        // Get the additional contact value from additionalContactUuid
                        if (!DBHelper.nullToEmpty(additionalContactUuid).equals("")){
                            try{
                                Map<String, Object> additionalContactProps_ = GeneralMethods.getDocumentProperties(additionalContactUuid);
                                additionalContactName = (String) additionalContactProps_.get("surname");
                                String addtioanContactfirstName = (String) additionalContactProps_.get("name");
                                if (!DBHelper.nullToEmpty(addtioanContactfirstName).equals("")){
                                    additionalContactName = addtioanContactfirstName + " " + additionalContactName;
                                }
                            }catch (Exception e){
                                Log.d("SuperJobView", "Error getting on invoice usergroupe values");
                            }
                        }
                        try{
                            HashMap<String, Object> jobResult = DBHelper.getCompletionStatus(jobUuid) ;
                            isJobCompleted = (Boolean) jobResult.get("isJobCompletedStatus");
                        }catch (Exception e){}
                    }
                }

                // update jobcontact name view
                activity.runOnUiThread(new Runnable() {
                   public void run() {
                       if(!DBHelper.nullToEmpty(contactUuid).equals("")){
                           jobcontactnameView.setText(contactName);
                       }else {
                           jobcontactnameView.setText(activity.getString(R.string.no_jobcontact));
                       }
                   }
                });

                // get estimate option count and first estimate option uuid if set
                if (!DBHelper.nullToEmpty(estimateUuid).equalsIgnoreCase("")){
                    String view = JobViews.getEstimateViews();
                    com.couchbase.lite.View estimateView = GeneralMethods.getDatabase().getExistingView(view);
                    Query estimateOptionLiveQuery = estimateView.createQuery();
                    estimateOptionLiveQuery.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));
                    try{
                        QueryEnumerator optionRows = estimateOptionLiveQuery.run();
                        estimateOptionsCount = optionRows.getCount();
                        estimateOptionsUuid = "";
                        while (optionRows.hasNext()){
                            QueryRow queryRow = optionRows.next();
                            Document document = queryRow.getDocument();
                            Map<String, Object> properties = document.getProperties();
                            if (DBHelper.nullToEmpty(estimateOptionsUuid).equals("")){
                                estimateOptionsUuid = (String) properties.get("uuid");
                                break;
                            }
                        }
                    }catch (Exception e){
                        Log.d("Jobview", "Error getting on add estimate list items");
                    }
                }

              // Every optional section is hidden first and shown again only when its value is
              // non-empty, so a field removed from the job disappears on the next change.
              activity.runOnUiThread(new Runnable() {
                  public void run() {

                      //region set view visibility
                      quotedamountLayout.setVisibility(View.GONE);
                      purchaseorderLayout.setVisibility(View.GONE);
                      descriptionlayout.setVisibility(View.GONE);
                      invoicecategotylayout.setVisibility(View.GONE);
                      notesLayout.setVisibility(View.GONE);
                      fromestimatejobView.setVisibility(View.GONE);

                      // Set the estimate job status if found
                      try{
                          // The label is the from-estimate string, a space, the estimate id and a
                          // closing bracket.
                          if (estimateId != 0){
                              fromestimatejobView.setVisibility(View.VISIBLE);
                              String text = activity.getString(R.string.from_estimate_job) + " " + estimateId.toString() + ")";
                              fromestimatejobView.setText(text);
                              estimatelinkView.setVisibility(View.VISIBLE);
                              estimatelinkView.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // With read permission on estimates, finishes and restarts
                                      // the host activity with its saved intent, then opens
                                      // WorkAddressTabsActivity on the estimate. The estimate uuid
                                      // travels under the JOBS type key.
                                      if (PermissionsHelper.canRead(activity, Types.ESTIMATE.toString())){
                                          activity.finish();
                                          startActivity(activityIntent);
                                          // View the estimate list items
                                          Intent intent = new Intent(activity, WorkAddressTabsActivity.class);
                                          intent.putExtra("type", Types.ESTIMATE.toString());
                                          intent.putExtra(Types.JOBS.toString(), estimateUuid);
                                          intent.putExtra(Types.CUSTOMERS.toString(), customerUuid);
                                          intent.putExtra("estimate_options_uuid", estimateOptionsUuid);
                                          intent.putExtra(Types.ESTIMATEOPTIONS.toString(), estimateOptionsCount);
                                          startActivity(intent);
                                      }else {
                                          Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                      }
                                  }
                              });
                          }

                      }catch (Exception e){
                        Log.d("JobView", "Error getting on set estimate status");
                      }

                      //endregion

                    // Set the jobview  status message
                      try{
                          // A completed job hides the complete and abort buttons and shows a
                          // status line. FreeOfCharge and Invoiced turn it green with their own
                          // text, Aborted also removes its click handler, and any other reason
                          // keeps the default completion text.
                          if (DBHelper.nullToEmpty(status).equals("completed")){
                              superjobcompletebuttonview.setVisibility(View.GONE);
                              statusmessagelayoutView.setVisibility(View.VISIBLE);
                              String completeMessage = getString(R.string.event_complete_helptext) + " " + completedOn +
                                      " " + getString(R.string.event_complete_text);

                              statusmessageView.setText(completeMessage);
                              if (DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge")){
                                  statusmessagelayoutView.setBackgroundColor(getResources().getColor(R.color.mediumgreen));
                                  statusmessageView.setText(getString(R.string.freeOf_charge_helptext) + " " + completedOn);
                              }else if(DBHelper.nullToEmpty(completedReason).equals("Invoiced")) {
                                  statusmessagelayoutView.setBackgroundColor(getResources().getColor(R.color.mediumgreen));
                                  statusmessageView.setText(getString(R.string.completedjob_invoiced) + " " + completedOn);
                              }else if (DBHelper.nullToEmpty(completedReason).equals("Aborted")){
                                  statusmessagelayoutView.setOnClickListener(null);
                                  statusmessagelayoutView.setBackgroundColor(getResources().getColor(R.color.event_abort));
                                  String statusMessage = getString(R.string.job_abort_helptext) + " " + completedOn;
                                  statusmessageView.setText(statusMessage);
                              }

                          }else {
                              statusmessagelayoutView.setVisibility(View.GONE);
                              superjobcompletebuttonview.setVisibility(View.VISIBLE);
                          }
                      }catch (Exception e){}

                      try {
                          jobnumberView.setText(String.valueOf(jobNumber));
                      }catch (Exception e){}

                      //region set quoted amount value based on user permission
                      try{
                          // The quoted amount is shown only for permission levels 3 to 7, with
                          // read permission on customer invoices and a non-empty amount.
                          int structure_id = PermissionsHelper.getPermissionLevel(activity);

                          if (structure_id == 3 || structure_id == 4 || structure_id == 5 ||  structure_id == 6 || structure_id == 7){
                              if (PermissionsHelper.canRead(activity, Types.CUSTOMERINVOICE.toString()) && !DBHelper.nullToEmpty(quotedAmount).equals("")){
                                  quoteamountValueView.setText(String.valueOf(quotedAmount));
                                  quotedamountLayout.setVisibility(View.VISIBLE);
                              }else {
                                  quotedamountLayout.setVisibility(View.GONE);
                              }
                          }else {
                              quotedamountLayout.setVisibility(View.GONE);
                          }
                      }catch (Exception e){Log.d("DiaryEvent", "Error gettign on quoted amount permission");}
                      //endregion

                      //set po number
                      try{
                          if (!DBHelper.nullToEmpty(poNumber).equals("")){
                              purchaseorderLayout.setVisibility(View.VISIBLE);
                              purchaseorderView.setText(poNumber);
                          }
                      }catch (Exception e){}
                      try{
                          if (!DBHelper.nullToEmpty(description).equals("")){
                              descriptionlayout.setVisibility(View.VISIBLE);
                              descriptionValueView.setText(description);
                          }
                      }catch (Exception e){}

                      //set invoice-category value
                      try{
                          if (!DBHelper.nullToEmpty(invoiceCategory).equals("")){
                              invoicecategotylayout.setVisibility(View.VISIBLE);
                              invoicecategoryView.setText(invoiceCategory);
                          }
                      }catch (Exception e){}

                      //set engineerNotes message
                      try{
                          if (!DBHelper.nullToEmpty(engineerNotes).equals("")){
                              notesLayout.setVisibility(View.VISIBLE);
                              if (!DBHelper.nullToEmpty(engineerNotes).equals("")) {
                                  // Newlines become <br/> before Html.fromHtml, because HTML
                                  // rendering would otherwise collapse the note's line breaks.
                                  engineerNotes = engineerNotes.replace("\n", "<br/>");
                              }
                              jobnotesView.setText(Html.fromHtml(engineerNotes));
                          }
                      }catch (Exception e){}
                        //set service type values
                      try{
                          servicetypelayout.setVisibility(View.GONE);
                          // The service text is built only for service jobs, and the section
                          // appears only when some entry produced text.
                          if (isJobService){
                              String serviceText = buildServiceTypeText(serviceTypeUuids);
                              if (!DBHelper.nullToEmpty(serviceText).equals("")){
                                  servicetypelayout.setVisibility(View.VISIBLE);
                                  servicetypeView.setText(serviceText);
                              }
                          }
                      }catch (Exception e){}

                      // Set user group and additional contact

                      if (!DBHelper.nullToEmpty(usergroupName).equals("")){
                          usergroupView.setText(usergroupName);
                          usergroupLayout.setVisibility(View.VISIBLE);
                      }else {
                          usergroupLayout.setVisibility(View.GONE);
                      }

                      if (!DBHelper.nullToEmpty(additionalContactName).equals("")){
                         additionalContactView.setText(additionalContactName);
                         additionalcontactLayout.setVisibility(View.VISIBLE);
                      }else {
                         additionalcontactLayout.setVisibility(View.GONE);
                     }

                      //update activity loading
                      if (rows.getCount() > 0 && DBHelper.nullToEmpty(estimateUuid).equals("") && !isLoaded){
                          progress_linear.setVisibility(View.GONE);
                          progress_wheel.setVisibility(View.GONE);
                          scrollView.setVisibility(View.VISIBLE);
                      }

                  }
              });
            }catch (Exception e){
                GeneralMethods.logError("error on job live query");
            }
        }
    };

    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {
    }

    /**
     * data is null on every path of loadInBackground. Status-line clicks are enabled only when
     * completedReason is empty at this moment; destroying loader 12 lets the next onViewCreated
     * run the setup again.
     */
    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {
        try{
          if (DBHelper.nullToEmpty(completedReason).equals("")){
              statusmessagelayoutView.setOnClickListener(clickListener);
          }else {
              Toast.makeText(activity, getString(R.string.error_editjobt), Toast.LENGTH_LONG).show();
          }
          getLoaderManager().destroyLoader(12);
        }catch (Exception e){
               Log.d("JobView", e.getMessage());
            }
    }

    /**
     * Otto delivers AdHocReplicationEvent here. It acts only while the fragment is attached and
     * visible, and a retryCount of 4 or 2 ends the loading state with a "replication finished"
     * message.
     */
    @Subscribe
    public void getAdHocReplicationEvent(AdHocReplicationEvent adHocReplicationEvent){
        if (activity != null && isVisible()){
            int state = adHocReplicationEvent.retryCount;
            if (state == 4 || state == 2){
                progress_linear.setVisibility(View.GONE);
                progress_wheel.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                GeneralMethods.showStatusMessage(getActivity(), "replication finished",true);
            }
        }
    }
    //endregion
}
