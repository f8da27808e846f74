/*
 * Shows and drives the status of one job diary event. The assigned engineer steps it through
 * accept, travel, arrive and leave, or rejects, aborts or reports no access. Other users see a
 * read-only status label. A background loader reads the diary document, the job's later events,
 * setup flags, invoice state and permissions into fields, starts a live query on the job, then
 * picks the buttons and labels on the UI thread. Clicks go through changeStatus, which writes a
 * status with saveStatus or opens a dialog fragment. The fragment also redraws on
 * StatusChangeEvent from the Otto bus. Leaving opens a completion dialog that can complete the
 * job, cancel later events and lead to invoice or free-of-charge actions.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.ArriveLeaveQuestionsFragment;
import com.alnodor.v4.Diary.Fragments.DiaryEventEstimateEditFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Diary.Pojos.ArriveLeaveJson;
import com.alnodor.v4.Diary.Pojos.Fields;
import com.alnodor.v4.Diary.Pojos.Pages;
import com.alnodor.v4.Diary.Pojos.Sections;
import com.alnodor.v4.Jobs.Common.Fragments.ClashingDiaryEventFragment;
import com.alnodor.v4.Jobs.Common.Fragments.DiaryFeedBackReasonsFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.QuestionsAndSignaturesFragment;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceAddEditActivity;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.NoAccessDetailsFragment;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ChangeQAButtonTextEvent;
import com.alnodor.v4.OttoEvents.StatusChangeEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.ResourceHelper;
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
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import androidx.loader.content.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.bugsnag.android.Bugsnag;
import com.squareup.otto.Subscribe;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Keeps all per-event state in fields. The loader thread fills them, click handlers and bus
 * subscribers read them, and the live query listener rewrites the job fields whenever the job
 * document changes. The loader's result type is Query only to satisfy LoaderCallbacks: the loader
 * returns null and onLoadFinished does nothing, so all results reach the screen through field
 * values and runOnUiThread posts made while loading.
 */
public class JobDiaryEventStatusFragment extends Fragment implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * The numbering runs opposite to the views bound in onCreateView. statusIcon3 is the icon of
     * the first status button and statusIcon1 the icon of the third. That is why showTravelStatus,
     * showArriveStatus and showLeaveStatus pair statusIcon3 with statusLabel1.
     */
    IconTextView statusIcon1, eventStatusIcon, statusIcon2, statusIcon3;
    CheckBox jobCompletedBox, jobNotCompletedBox, cancelFutureEventBox;
    CustomListDialog actionDialog;
    ImageButton closeButton1;
    /**
     * The layout groups are switched between three modes. statusButtonLayout holds the action
     * buttons for the assigned engineer. viewOnlyStatusLayout is the read-only label for everyone
     * else. leaveStatusLayout is the finished or terminal panel.
     */
    LinearLayout statusButton1, statusButton2, statusButton3, qaButton, rebookButton, showNoAccessButton, statusButtonLayout, leaveStatusContainer, viewOnlyStatusLayout, questionsLayout, leaveStatusLayout, rebookButtonLayout;
    /**
     * Text state read from the diary and job documents. jobStatus, completedReason and
     * completedOnDate are rewritten by the live query listener each time the job changes. feedback
     * and statusChangedBy are filled only for rejected, aborted, no-access or cancelled events.
     */
    String timeTrackingType, diaryUuid, jobUuid, clashingEventUuid, jobStatus, statusChangedBy, engineerName, propertyUuid, completedReason, feedback, completedOnDate;
    LiveQuery jobLiveQuery;
    private FragmentActivity activity;
    /**
     * trackingId is only assigned in onCreate and is not read anywhere in this class.
     */
    long trackingId;
    Event calEvent;
    Map fromDateTime, toDateTime;
    /**
     * statusButton3Value is the status code the third button sends. It is only given a value when
     * showArriveStatus or showLeaveStatus makes that button visible. engineerId is the engineer
     * assigned to the event, read from either a string or an integer property.
     */
    int statusButton3Value, engineerId, statusChangedById;
    TextView statusLabel1, statusLabel2, statusLabel3, statusText, statusIconText, completedJobText, engineerNameView, notCompletedText, continueButtonView, notCompletedEventText, fillJobReportText, diaryStatusText;
    HashMap<String, Object> locationMap, trackingMap;
    double latitude, longitude, accuracy;
    Document trackingDocument;
    Dialog todosDialog;
    boolean updateSuccess = true;
    /**
     * Status codes the first two buttons pass to changeStatus. They start as 2 and 3 and are
     * reassigned as the event moves on: after travel-state setup the first button sends 4, after
     * arrive-state setup it sends 5, and after leave-state setup it sends 8.
     */
    int leaveAnswerCount = 0, arriveAnswerCount = 0, statusButton1Value = 2, statusButton2Value = 3;
    /**
     * hasLeaveQuestion is set as a side effect of hasRequiredQuestions whenever any leave or
     * arrival question row is found. hasLeaveQuestions holds the method's return value. showButton
     * comes from the arguments and, when true, keeps the questions panel hidden.
     */
    Boolean hasLeaveQuestions = false, leaveAnswered = false, arriveAnswered = false, allTasksDone = true, hasFutureEvents = false, isCompleted = false, jobCompletedStatus = false, showButton = false, hasLeaveQuestion = false;
    int currentUserId = 0, invoiceCount = 0;
    /**
     * hasInvoice is set by checkFinalInvoice when a non-draft Final invoice exists and is never
     * cleared afterwards. isDeleted blocks every status button with a toast.
     */
    boolean hasInvoice = false, hasDraftFinalInvoice = false, isDeleted = false;
    /**
     * Records which box in the completion dialog was ticked last. markJobCompleted writes it as
     * the job's completed property.
     */
    Boolean completedChecked = false;
    long eventStartTime = 0L;
    /**
     * Uuids of the same job's events that start after this one and still have status 0. The loader
     * collects them without duplicates. They are cancelled in the background when the user
     * completes the job and ticks the cancel box.
     */
    ArrayList futureEventUuids = new ArrayList<>();
    /**
     * Current status code of this event: 0 when the document has no diary_status. It is saved
     * under the key "status" across recreation. It is also changed by saveStatus, by the bus
     * subscriber and by the loader.
     */
    Integer diaryStatus = 0;
    /**
     * Time of the last accepted arrive click from SystemClock.elapsedRealtime. A click within 1000
     * ms of it is ignored.
     */
    private long lastClickTime = 0L;
    /**
     * Flags read once by the loader from the setup documents. They decide whether arrive and leave
     * go straight to saveStatus or through the questions-and-signatures dialog.
     */
    boolean arriveSignatureSetup = false, arriveQuestionsSetup = false, leaveQuestionsSetup = false, leaveSignatureSetup = false;
    /**
     * Rebuilt before each diary document update. It is then stored inside
     * diary_status_timetracking under the status code as a string key, so each status keeps one
     * record per event.
     */
    Map<String, Object> timeTrackingRecord = new HashMap<>();
    /**
     * Filled at the end of loading from the permission level, the free-of-charge permission and
     * the invoicing module. Both stay false if those checks throw. They choose which action list
     * showActionDialog and the completion flow offer.
     */
    Boolean canInvoice = false, canFreeOfCharge = false;
    Map<String, Object> statusTimeTracking = new HashMap<>();
    LiveQuery.ChangeListener liveQueryListener;

    /**
     * Builds the live query listener once, so onDestroyView can remove the same instance that the
     * loader added.
     */
    public JobDiaryEventStatusFragment() {
        super();
        liveQueryListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                try {
                    // The live query is keyed by the job uuid, so its rows are the job's own
                    // records. Every row overwrites the same fields, so the last row read decides
                    // them.
                    QueryEnumerator rows = event.getRows();
                    if (rows != null){

                        while (rows.hasNext()) {
                            QueryRow row = rows.next();
                            Document doc = row.getDocument();
                            Map<String,Object> properties = doc.getProperties();
                            if(properties!=null){
                                jobStatus = (String) properties.get("status");
                                propertyUuid = (String) properties.get("property_uuid");
                                completedReason = (String) properties.get("completedreason");
                                Object isCompletedStatus = properties.get("completed");
                                Map completedOnMap = (Map) properties.get("completedon");
                                Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
                                // The date is reset before each read, so a job whose completedon
                                // map is missing or empty does not keep an older completion date.
                                completedOnDate = "";
                                if(completedOnMap!=null && completedOnMap.size()!=0){
                                    completedOnDate = (String) completedOnMap.get("date");

                                }

                                // The job counts as completed when its completed property is
                                // truthy. A status of completed in any letter case also counts,
                                // even when the flag is false or unreadable.
                                try{
                                    isCompleted = GeneralMethods.isTruthy(isCompletedStatus);
                                }catch (Exception ex){

                                    isCompleted = false;
                                }
                                if(DBHelper.nullToEmpty(jobStatus).equalsIgnoreCase("completed")){
                                    isCompleted = true;
                                }
                            }

                            try {

                                // The view is redrawn only once the job is completed or this event
                                // has already reached status 8. Other job changes just refresh the
                                // fields, which later clicks read.
                                if(DBHelper.nullToEmpty(jobStatus).equals("completed") || isCompleted || diaryStatus == 8) {
                                    updateStatusView();
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }
                    }
                }catch (Exception ex){
                }
            }
        };

    }

    /**
     * Scans the job's invoice records to set invoiceCount and the two Final-invoice flags. It then
     * redraws the completed panel when the event has left (status 8) or a real final invoice
     * exists. It runs at the end of loading and again before every action-list choice, so the
     * invoice checks there see fresh data.
     */
    private void checkFinalInvoice() {

        hasDraftFinalInvoice = false;
        String viewName = JobViews.getJobViews();
        Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
        // The key pairs the job uuid with the invoice view name, so only this job's invoice
        // records come back.
        query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.invoiceRecordsByJobUuidView));
        try {
            final QueryEnumerator result = query.run();
            // Counts every invoice of the job, final or not. The free-of-charge action needs this
            // count to be zero.
            invoiceCount = result.getCount();
            while (result.hasNext()) {
                final Map<String, Object> dateTimeMap = result.next().getDocument().getProperties();
                String invoiceType = (String) dateTimeMap.get("invoice_type");
                Object draftFinalInvoice = dateTimeMap.get("draft_invoice");

                // Only Final invoices matter. Any other invoice type is skipped without ending the
                // loop.
                if(!DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")){
                    continue;
                }

                // The first Final invoice found decides the outcome and stops the scan. For
                // example, if a draft Final comes before a non-draft Final, hasDraftFinalInvoice
                // becomes true and hasInvoice is left as it was.
                if(GeneralMethods.isTruthy(draftFinalInvoice)){
                    hasDraftFinalInvoice = true;
                }else{
                    hasInvoice = true;
                }
                break;

            }


            // With no left status and no non-draft Final invoice there is nothing new to show, so
            // no UI post is made.
            if(diaryStatus!=8 && !hasInvoice){
                return;
            }

            updateStatusView();

        } catch (Exception e) {
            Log.d("JobDiaryStatusFragment", "Error to get Diary Time Tracking Status Document");
        }

    }

    /**
     * Answers whether the leave form linked to a job leave question has any required field. It
     * follows two documents: the leave question's settingsarriveleavequestionuuid leads to a
     * settings document whose formconfiguration string is parsed as JSON. It returns false when
     * that configuration is missing, has no pages, has no required field, or cannot be parsed.
     */
    private boolean hasRequiredFields(String leaveQuestionUuid) {

        String settingsQuestionUuid = (String) GeneralMethods.getDocumentProperties(leaveQuestionUuid).get("settingsarriveleavequestionuuid");
        String formConfiguration = (String) GeneralMethods.getDocumentProperties(settingsQuestionUuid).get("formconfiguration");
        if(formConfiguration==null){
            return false;
        }
        ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON properties are ignored, so configurations carrying extra keys still parse
        // into the known page, section and field shape.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            ArriveLeaveJson jsonResponse = mapper.readValue(formConfiguration,ArriveLeaveJson.class);

            if(jsonResponse.getPages().size()==0){
                return false;
            }


            // The first required field anywhere ends the search with true. Fields placed directly
            // on a page are examined only when that page also has at least one section; a page
            // with no sections is skipped entirely.
            for (Pages page : jsonResponse.getPages()) {

                if(page.getSections().size()>0){


                    if(page.getSections().size()>0){
                        for (Sections pageSection : page.getSections()){
                            if(pageSection.getFields().size()>0){
                                for (Fields field : pageSection.getFields()){
                                    if(field.getRequired()){
                                        return true;
                                    }
                                }
                            }
                        }
                    }

                    if(page.getFields().size()>0){
                        for (Fields pageField : page.getFields()){
                            if(pageField.getRequired()){
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A configuration that fails to parse is treated as having no required fields.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static check whether leave questions are switched on. It queries the diary view with the
     * single leave-setup key and returns true when any matching row has a truthy "value". Query or
     * row errors leave the answer false, so a failed lookup reads as not set up.
     */
    public static Boolean hasLeaveQuestionSetup(){
        boolean leaveSetup = false;
        try {

            String viewName = DiaryViews.getDiaryViews();
            Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
            List<Object> leaveKeys = new ArrayList<Object>();
            leaveKeys.add(Types.JOBLEAVEQUESTIONSSETUP.toString());
            query.setKeys(leaveKeys);

            try {
                final QueryEnumerator result = query.run();
                while (result.hasNext()) {
                    try {
                        final Map<String, Object> dateTimeMap = result.next().getDocument().getProperties();
                        if (GeneralMethods.isTruthy(dateTimeMap.get("value"))) {
                            leaveSetup = true;
                        }
                    }catch (Exception ex){}
                }
            } catch (Exception e) {
                Log.d("JobDiaryStatusFragment", "Error to get job leave setup");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            GeneralMethods.logError("error on job leave question query");
        }
        return leaveSetup;
    }

    /**
     * Factory that puts the calendar event, the diary uuid and the showButton flag into the
     * arguments. onCreate reads them back under the same keys, so the values survive the framework
     * recreating the fragment.
     */
    public static JobDiaryEventStatusFragment newInstance(String diaryUuid, Event event,Boolean showButton) {
        JobDiaryEventStatusFragment f = new JobDiaryEventStatusFragment();

        Bundle args = new Bundle();
        args.putParcelable("CalEvent", event);
        args.putString("uuid",diaryUuid);
        args.putBoolean("showButton",showButton);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a FragmentActivity host. Every dialog fragment here is shown on its support
        // fragment manager, and every UI post goes through it.
        this.activity = (FragmentActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            diaryUuid = getArguments().getString("uuid");
            // The event's start time becomes the cut-off for which of the job's other events count
            // as future events.
            calEvent = (Event) getArguments().getParcelable("CalEvent");
            showButton = getArguments().getBoolean("showButton");
            eventStartTime = calEvent.startTime;
        }
        if(calEvent!=null) {
            jobUuid = calEvent.jobUuid;
        }
        // The diary uuid is passed to DBHelper.getOriginalType and the result stored in
        // trackingId. The time-tracking type string is kept for saveStatus.
        trackingId  = DBHelper.getOriginalType(diaryUuid);
        this.timeTrackingType = Types.DIARYTIMETRACKING.toString();
        // Registered here and unregistered in onDestroy, so the bus subscribers can fire while no
        // view exists. They check the activity, and any view errors inside them are caught.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment's listener and stops the live query, so job changes stop reaching
        // views that are being torn down. The query is only created by the loader, hence the null
        // check.
        if (jobLiveQuery != null) {
            jobLiveQuery.removeChangeListener(liveQueryListener);
            jobLiveQuery.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.job_diaryevent_status_layout, container, false);
        statusButton1 = (LinearLayout)rootView.findViewById(R.id.statusButton1);
        statusButton2 = (LinearLayout)rootView.findViewById(R.id.statusButton2);
        statusButton3 = (LinearLayout)rootView.findViewById(R.id.statusButton3);
        qaButton = (LinearLayout)rootView.findViewById(R.id.qabuttonrippleView);
        rebookButton = (LinearLayout)rootView.findViewById(R.id.rebookbuttonrippleView);
        showNoAccessButton = (LinearLayout)rootView.findViewById(R.id.shownoaccessrippleview);



        // The first status button's icon view is bound to statusIcon3 and the third's to
        // statusIcon1. Code that changes a button's icon must use the matching field.
        statusIcon3 = (IconTextView)rootView.findViewById(R.id.statusiconone);
        statusIcon2 = (IconTextView)rootView.findViewById(R.id.statusicontwo);
        statusIcon1 = (IconTextView)rootView.findViewById(R.id.statusiconthree);
        eventStatusIcon = (IconTextView)rootView.findViewById(R.id.event_status_icon);
        diaryStatusText = (TextView)rootView.findViewById(R.id.diary_status_text);
        statusLabel1 = (TextView)rootView.findViewById(R.id.statustextone);
        statusLabel2 = (TextView)rootView.findViewById(R.id.statustexttwo);
        statusLabel3 = (TextView)rootView.findViewById(R.id.statustextthree);
        statusText = (TextView)rootView.findViewById(R.id.status_text);
        statusIconText = (TextView)rootView.findViewById(R.id.status_icon);
        completedJobText =  (TextView)rootView.findViewById(R.id.completedjobtextView);
        leaveStatusContainer = (LinearLayout)rootView.findViewById(R.id.leavestatus);
        statusButtonLayout = (LinearLayout)rootView.findViewById(R.id.statusbuttonlayout);
        viewOnlyStatusLayout = (LinearLayout)rootView.findViewById(R.id.viewonlystatuslayout);
        // The read-only layout starts hidden. The loader later shows it for users other than the
        // assigned engineer.
        viewOnlyStatusLayout.setVisibility(View.GONE);
        questionsLayout =(LinearLayout)rootView.findViewById(R.id.questionslayout);
        engineerNameView = (TextView) rootView.findViewById(R.id.engineer_nameview);
        leaveStatusLayout =(LinearLayout)rootView.findViewById(R.id.leavestatuslayout);
        rebookButtonLayout = (LinearLayout)rootView.findViewById(R.id.rebookbuttonlayout);

        // The completion (to-dos) dialog is built once per view and reused. Leaving and the
        // complete-job action only call show() on it, and its boxes are reset each time.
        todosDialog = new Dialog(activity);
        todosDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        todosDialog.setContentView(R.layout.job_todos_dialog);
        todosDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        notCompletedText = (TextView)todosDialog.findViewById(R.id.notcompletedtextview);
        notCompletedEventText = (TextView)todosDialog.findViewById(R.id.notcompletedeventview);
        jobCompletedBox = (CheckBox)todosDialog.findViewById(R.id.isjobcompletedbox);
        jobNotCompletedBox = (CheckBox)todosDialog.findViewById(R.id.isjobnotcompletedbox);
        cancelFutureEventBox = (CheckBox)todosDialog.findViewById(R.id.cancelfutureeventbox);
        continueButtonView = (TextView)todosDialog.findViewById(R.id.continueView);
        // Unlike the neighbouring views, fillJobReportText is looked up in the fragment layout,
        // not in the dialog.
        fillJobReportText = (TextView)rootView.findViewById(R.id.filljobreporttext);
        closeButton1 = (ImageButton) todosDialog.findViewById(R.id.closeButton);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Only the status code is saved. Everything else is reloaded by the loader when the
            // view is rebuilt.
            outState.putInt("status", diaryStatus);
        }catch (Exception ex){}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusButton1.setOnClickListener(buttonClickListener);
        statusButton2.setOnClickListener(buttonClickListener);
        statusButton3.setOnClickListener(buttonClickListener);
        qaButton.setOnClickListener(qaClickListener);
        // The third button stays hidden until the arrive or leave state setup shows it with an
        // abort action.
        statusButton3.setVisibility(View.GONE);
        rebookButton.setOnClickListener(buttonClickListener);
        leaveStatusLayout.setOnClickListener(buttonClickListener);
        jobCompletedBox.setOnClickListener(buttonClickListener);
        jobNotCompletedBox.setOnClickListener(buttonClickListener);
        cancelFutureEventBox.setOnClickListener(buttonClickListener);
        closeButton1.setOnClickListener(buttonClickListener);
        continueButtonView.setOnClickListener(buttonClickListener);
        // initLoader starts the background load each time the view is created. forceLoad is needed
        // because this loader does not start itself.
        getLoaderManager().initLoader(0, null, JobDiaryEventStatusFragment.this).forceLoad();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState){
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            try{
                // Bundle.getInt returns 0 when the key is absent, which matches the default
                // meaning of no status yet.
                diaryStatus = savedInstanceState.getInt("status");
            }catch (Exception ex){}
        }
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        // Runs on the loader's background thread. It only fills fields and posts view changes with
        // runOnUiThread, except the cancel box that is made visible when a future event is found.
        // Its steps run in order: replicate the job, read the diary document, collect future
        // events, start the job live query, choose the UI, check invoices, read setup flags, find
        // clashes, read permissions.
        Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {

                try {
                    // Triggers replication for this one job when a job uuid exists. The later
                    // reads then work on whatever data is local at that moment.
                    if(!DBHelper.nullToEmpty(jobUuid).equals("")){
                        List<String> jobUuids = new ArrayList<>();
                        jobUuids.add(jobUuid);
                        FirebaseListener.runReplication(jobUuids, activity);
                    }

                    // leave answers status
                    leaveAnswered = getLeaveAnswersStatus();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // When the fragment was opened with showButton, the leave questions panel is
                // hidden from the start.
                if(showButton){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            questionsLayout.setVisibility(View.GONE);
                        }
                    });
                }



                try {
                    // The engineer id may be stored as a string or an integer. Any other type
                    // leaves engineerId unchanged, so the owner check compares the old value.
                    Map<String, Object> properties = App.getDatabase().getExistingDocument(diaryUuid).getProperties();
                    Object engId = properties.get("engineerid");
                    if (engId instanceof String) {
                        engineerId = Integer.parseInt((String) engId);
                    } else if (engId instanceof Integer) {
                        engineerId = (Integer) properties.get("engineerid");
                    }
                    // The per-status time tracking map on the diary document. It decides both
                    // where feedback is read from and how a clashing event is searched for later.
                    statusTimeTracking = (Map)properties.get("diary_status_timetracking");

                    try {
                        Integer eventStatus;
                        if (properties.get("diary_status") != null)
                            eventStatus = (Integer) properties.get("diary_status");
                        else
                            eventStatus = 0;
                        // aborted, rejected, no access or cancelled
                        if (eventStatus == 7 || eventStatus == 3 || eventStatus == 6 || eventStatus == 9) {
                            // When the diary document carries its own time tracking map, feedback
                            // and the id of the user who changed the status come from DBHelper.
                            // Otherwise the separate diary time-tracking records are scanned.
                            if(statusTimeTracking!=null && statusTimeTracking.size() > 0){
                                feedback = DBHelper.getDiaryFeedback(diaryUuid,eventStatus);
                                statusChangedById = DBHelper.getDiaryCreatedById(activity,diaryUuid,eventStatus);
                            }else{
                                String viewName = DiaryViews.getDiaryViews();
                                try {
                                    Query query = App.getDatabase().getExistingView(viewName).createQuery();
                                    query.setKeys(GeneralMethods.makeStringPairKey(diaryUuid,
                                            DiaryViews.diarytimetrackingbydiaryuuid));
                                    final QueryEnumerator result = query.run();
                                    // Among the event's time-tracking records, those with the
                                    // current status and non-empty feedback supply the text, and
                                    // the last one enumerated wins. For example, two aborted
                                    // records with feedback leave the second one's text.
                                    // statusChangedById stays 0 on this path.
                                    while (result.hasNext()) {
                                        final Map<String, Object> dateTimeMap = result.next().getDocument().getProperties();

                                        Integer status1 =  GeneralMethods.toInteger(dateTimeMap.get("status"));
                                        if(status1.intValue() == eventStatus.intValue() && !DBHelper.nullToEmpty((String) dateTimeMap.get("feedback")).equals("")){
                                            feedback = (String)dateTimeMap.get("feedback");
                                        }

                                    }
                                }catch(Exception ex){
                                    Log.d("Error","error to get time tracking view",ex);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    // Names are looked up even when no status-specific user was found, so
                    // statusChangedBy is whatever getUserName gives for 0.
                    engineerName = GeneralMethods.getUserName(engineerId);
                    statusChangedBy = GeneralMethods.getUserName(statusChangedById);

                } catch (Exception e) {
                }

                //get future events
                try {
                    // The job uuid paired with the job diary-event view name returns every diary
                    // event booked for this job, including this one.
                    String viewName = DiaryViews.getDiaryViews();
                    Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(jobUuid,
                            DiaryViews.diaryeventViewbyjobuuid));
                    try {
                        final QueryEnumerator result = query.run();
                        while (result.hasNext()) {
                            final Map<String, Object> dateTimeMap = result.next().getDocument().getProperties();
                           try {
                                    Map fromD = (Map) dateTimeMap.get("fromdatetime");
                                    String date = (String) fromD.get("date");
                                    long epocTime = Utils.toMillis(date);
                                    // Events starting at or before this event's start are skipped.
                                    // If the start date cannot be read, the exception is only
                                    // printed and the row still goes on to the checks below.
                                    if(epocTime<=eventStartTime){
                                        continue;
                                    }
                                }catch (Exception ex){
                                  try{
                                      ex.printStackTrace();
                                  }catch(Exception ex1){

                                  }
                                }

                            try {
                                String eventUuid = (String) dateTimeMap.get("uuid");
                                Integer eventDiaryStatus;
                                try {
                                    eventDiaryStatus = (Integer) dateTimeMap.get("diary_status");
                                } catch (Exception ex) {
                                    eventDiaryStatus = 0;
                                }
                                // A missing status is treated as 0. Only events still at 0 are
                                // collected.
                                if (eventDiaryStatus == null) {
                                    eventDiaryStatus = 0;
                                }
                                String thisUuid = DBHelper.nullToEmpty(eventUuid);
                                // This event itself is excluded and duplicates are not added
                                // twice. Any match also makes the cancel-future-events box visible
                                // and sets hasFutureEvents.
                                if (!thisUuid.equals(DBHelper.nullToEmpty(diaryUuid)) && eventDiaryStatus == 0 && !futureEventUuids.contains(eventUuid)) {
                                    futureEventUuids.add(eventUuid);
                                    cancelFutureEventBox.setVisibility(View.VISIBLE);
                                    hasFutureEvents = true;
                                }

                            }catch (Exception ex){

                            }

                        }
                    } catch (Exception e) {
                        hasFutureEvents = false;
                        Log.d("JobDiaryStatusFragment", "Error to getJob Document");


                    }

                }catch (Exception ex){

                }
                try {
                    // A live query on the job's records keeps jobStatus, completedReason and the
                    // completed flags current for as long as the view exists.
                    String viewName = JobViews.getJobViews();
                    Query queryVar = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                    queryVar.setKeys(GeneralMethods.makeStringPairKey(jobUuid,
                            CustomerViews.estimateRecordsByUuidView));
                    jobLiveQuery = queryVar.toLiveQuery();
                    jobLiveQuery.addChangeListener(liveQueryListener);
                    jobLiveQuery.start();
                    // Blocks the loader thread until the first result arrives. The job fields are
                    // therefore filled before the UI decision below reads isCompleted.
                    jobLiveQuery.waitForRows();
                } catch (Exception e) {
                }
                try {
                    Map<String, Object> properties = App.getDatabase().getExistingDocument(diaryUuid).getProperties();

                    if(properties != null)
                    {
                        try {
                            // A deleted event skips the whole status and UI setup, so its layouts
                            // keep their initial state. The buttons still respond with the deleted
                            // toast.
                            Object isDeletedObj = properties.get("deleted");
                            isDeleted = GeneralMethods.isTruthy(isDeletedObj);
                        }catch(Exception ex){

                        }
                        try {
                            if(!isDeleted) {
                                if (properties.get("diary_status") != null)
                                    diaryStatus = (Integer) properties.get("diary_status");
                                else
                                    diaryStatus = 0;

                                Object eid = properties.get("engineerid");
                                fromDateTime = (Map) properties.get("fromdatetime");
                                toDateTime = (Map) properties.get("todatetime");

                                if (eid instanceof String) {
                                    engineerId = Integer.parseInt((String) eid);
                                } else if (eid instanceof Integer) {
                                    engineerId = (Integer) properties.get("engineerid");
                                }
                                // The signed-in user's id comes from preferences. If it is absent,
                                // currentUserId stays 0, and only an event whose engineer id is
                                // also 0 would count as the user's own.
                                String userId = GeneralMethods.getPreferenceString(activity, "userId");
                                if(userId!=null){
                                    currentUserId = Integer.parseInt(userId);
                                }

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the assigned engineer gets action buttons. The
                                        // read-only layout is hidden for them only while the job
                                        // is not completed.
                                        if (engineerId == currentUserId) {
                                            statusButtonLayout.setVisibility(View.VISIBLE);
                                            if(!isCompleted){
                                                viewOnlyStatusLayout.setVisibility(View.GONE);}


                                            // Open statuses show the next actions. After 2 the
                                            // buttons offer travel and abort, after 4 arrive, no
                                            // access and abort, and after 5 leave and abort.
                                            // Status 8 shows the completed panel.
                                            if (diaryStatus == 2) {
                                                showTravelStatus();
                                                diaryStatus = 2;
                                            } else if (diaryStatus == 4){
                                                showArriveStatus();
                                                diaryStatus = 4;

                                            } else if (diaryStatus == 5) {
                                                showLeaveStatus();
                                                diaryStatus = 5;

                                            } else if (diaryStatus == 8) {
                                                updateStatusView();


                                            }
                                            else if (diaryStatus == 3) {
                                                showStatusMessage(activity.getString(R.string.rejected), activity.getString(R.string.event_reject_on));
                                                if(PermissionsHelper.canAdd(activity, Types.DIARY.toString())&& !isCompleted){
                                                    rebookButtonLayout.setVisibility(View.VISIBLE);
                                                }else{
                                                    rebookButtonLayout.setVisibility(View.GONE);
                                                }
                                            } else if (diaryStatus == 7) {
                                                showStatusMessage(activity.getString(R.string.aborted), activity.getString(R.string.event_abort_on));
                                                if(PermissionsHelper.canAdd(activity, Types.DIARY.toString())&& !isCompleted){
                                                    rebookButtonLayout.setVisibility(View.VISIBLE);
                                                }else{
                                                    rebookButtonLayout.setVisibility(View.GONE);
                                                }
                                            }
                                            else if(diaryStatus == 6){
                                                showStatusMessage(activity.getString(R.string.noaccess),activity.getString(R.string.event_noaccess_on));
                                                if(PermissionsHelper.canAdd(activity, Types.DIARY.toString())&& !isCompleted) {
                                                    rebookButtonLayout.setVisibility(View.VISIBLE);
                                                }else{
                                                    rebookButtonLayout.setVisibility(View.GONE);
                                                }
                                            }
                                            else if(diaryStatus == 9){
                                                if(PermissionsHelper.canAdd(activity, Types.DIARY.toString())&& !isCompleted) {
                                                    rebookButtonLayout.setVisibility(View.VISIBLE);
                                                }else{
                                                    rebookButtonLayout.setVisibility(View.GONE);
                                                }
                                                showStatusMessage(activity.getString(R.string.cancel),activity.getString(R.string.event_cancel_on));
                                            }


                                        } else {

                                            // Anyone other than the assigned engineer sees just
                                            // the current status label, with all action buttons
                                            // hidden.
                                            showCurrentStatus();
                                            viewOnlyStatusLayout.setVisibility(View.VISIBLE);
                                            statusButtonLayout.setVisibility(View.GONE);

                                        }

                                        if (diaryStatus == 5) {

                                            // Besides its return value, this call sets
                                            // hasLeaveQuestion when any leave question row exists,
                                            // and the next check depends on that.
                                            hasLeaveQuestions = hasRequiredQuestions(Types.JOBLEAVEQUESTIONS.toString());

                                        }

                                        // The questions panel shows only for an arrived event
                                        // (status 5) whose leave questions exist and when
                                        // showButton is off. Every other case hides it.
                                        if (hasLeaveQuestion && !showButton && diaryStatus == 5) {

                                            questionsLayout.setVisibility(View.VISIBLE);

                                        } else {

                                            questionsLayout.setVisibility(View.GONE);

                                        }
                                    }


                                });
                            }
                        }catch (Exception ex){
                            Log.d("JobDiaryStatusFragment", "Error to get Diary Time Tracking Status Document",ex);
                        }
                    }
                }
                catch (Exception e) {
                }


                // Runs after diaryStatus is known, because checkFinalInvoice uses it to decide
                // whether to redraw.
                checkFinalInvoice();
                try {
                    String viewName = DiaryViews.getDiaryViews();
                    Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                    List<Object> arriveSetup = new ArrayList<Object>();
                    arriveSetup.add(Types.JOBARRIVESIGNATURESETUP.toString());
                    query.setKeys(arriveSetup);
                    QueryEnumerator result1 = null;
                    try {
                        result1 = query.run();
                    } catch (Exception e) {
                        Log.d("JobDiaryStatusFragment", "Error to get Diary Time Tracking Status Document");
                    }
                    // Only the first row's setup value is read. An empty result or any read
                    // failure ends in the catch and leaves the flag false.
                    if (result1 != null && GeneralMethods.isTruthy(result1.next().getDocument().getProperties().get("setup"))) {
                        arriveSignatureSetup = true;
                    }
                }catch (Exception ex){}


                try {
                    String viewName = DiaryViews.getDiaryViews();
                    Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                    List<Object> leaveSignature = new ArrayList<Object>();
                    leaveSignature.add(Types.JOBLEAVESIGNATURE.toString());
                    query.setKeys(leaveSignature);
                    QueryEnumerator result1 = null;
                    try {
                        result1 = query.run();
                    } catch (Exception e) {
                        Log.d("JobDiaryStatusFragment", "Error to get Diary Time Tracking Status Document");
                    }
                    if (result1 != null && GeneralMethods.isTruthy(result1.next().getDocument().getProperties().get("setup"))) {
                        leaveSignatureSetup = true;
                    }
                }catch (Exception ex){}



                QueryEnumerator arriveQuestionsResult = null;
                try {
                    String viewName = DiaryViews.getDiaryViews();
                    Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                    List<Object> arriveQuestionSetup = new ArrayList<Object>();
                    arriveQuestionSetup.add(Types.JOBARRIVALQUESTIONSSETUP.toString());
                    query.setKeys(arriveQuestionSetup);
                    try {
                        arriveQuestionsResult = query.run();
                    } catch (Exception e) {
                        Log.d("JobDiaryStatusFragment", "Error to get Diary Time Tracking Status Document");
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    GeneralMethods.logError("error on job arrival question query");
                }
                try {
                    if (arriveQuestionsResult != null && GeneralMethods.isTruthy(arriveQuestionsResult.next().getDocument().getProperties().get("setup"))) {
                        arriveQuestionsSetup = true;
                    }
                }catch (Exception ex){}

                // Unlike the arrive flags, leave setup is true when any setup row has a truthy
                // value.
                leaveQuestionsSetup = JobDiaryEventStatusFragment.hasLeaveQuestionSetup();
                try {
                    // With an existing status map, the clash search looks for another event
                    // conflicting with this one. Otherwise it searches for any event on this
                    // event's start date. A non-empty result later sends the travel click to the
                    // clash dialog instead of saving.
                    if(statusTimeTracking==null){
                        statusTimeTracking = new HashMap<>();
                    }
                    if(statusTimeTracking.size()>0) {
                        clashingEventUuid = DBHelper.findConflictingDiaryUuid(diaryUuid, activity, fromDateTime);
                    }else{
                        clashingEventUuid = DBHelper.findDiaryUuidForDate(activity, fromDateTime);
                    }
                }catch (Exception ex){
                    Log.d("Error","Error to get clashing event uuid",ex);
                    Bugsnag.notify(ex);
                }

                try {
                    // Permission levels 1 and 2 never get free-of-charge, whatever the add
                    // permission says. Other levels get it only with the add permission; otherwise
                    // the default false stays.
                    if(PermissionsHelper.getPermissionLevel(activity) ==1 || PermissionsHelper.getPermissionLevel(activity) ==2) {
                        canFreeOfCharge = false;
                    }
                    else if(PermissionsHelper.canAdd(activity, Types.FREEOFCHARGEJOB.toString())) {
                        canFreeOfCharge = true;
                    }

                    // Invoicing needs both the client module enabled and the add permission for
                    // customer invoices.
                    if(PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Invoicing")) && PermissionsHelper.canAdd(activity, Types.CUSTOMERINVOICE.toString())){
                        canInvoice = true;
                    }
                }catch (Exception ex){}

                // The loader has no result to deliver. Everything it found is already in the
                // fields.
                return null;
            }

        };
        // Starts loading at once, since this AsyncTaskLoader does not override onStartLoading.
        loader.forceLoad();
        return loader;
    }


    @Override
    public void onLoadFinished(Loader<Query> arg0, Query query) {
    }

    @Override
    public void onLoaderReset(Loader<Query> arg0) {
    }

    /**
     * Draws the completed or left panel. It posts to the UI thread, so it can be called from the
     * live query listener, the loader thread or the bus. The panel shows a completion message
     * chosen from the job state and a line with the status date, time and engineer.
     */
    void updateStatusView(){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Status 8 replaces both button layouts and the questions panel with the leave
                    // panel, and the report link reads as view-only.
                    if(diaryStatus == 8){
                        leaveStatusContainer.setVisibility(View.VISIBLE);
                        fillJobReportText.setText(activity.getString(R.string.feedback_form_view));
                        statusButtonLayout.setVisibility(View.GONE);
                        viewOnlyStatusLayout.setVisibility(View.GONE);
                        questionsLayout.setVisibility(View.GONE);
                        leaveStatusLayout.setVisibility(View.VISIBLE);

                    }else{
                        leaveStatusContainer.setVisibility(View.GONE);
                    }

                    // The leave panel is shown in every case, even when status 8 did not show its
                    // container.
                    leaveStatusLayout.setVisibility(View.VISIBLE);

                    completedJobText.setVisibility(View.VISIBLE);

                    // The message follows the completion reason. Completed free of charge and
                    // completed invoiced have their own texts. Completed with no reason, or left
                    // with a completed job, gets the plain completed text. For example, a
                    // completed job whose reason is something else falls through to the
                    // tap-to-complete prompt.
                    if(DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge") && DBHelper.nullToEmpty(jobStatus).equals("completed")){
                        completedJobText.setText(activity.getString(R.string.freeOf_charge_helptext));
                    }else if (DBHelper.nullToEmpty(completedReason).equals("Invoiced") && DBHelper.nullToEmpty(jobStatus).equals("completed")){
                        completedJobText.setText(activity.getString(R.string.completedjob_invoiced));
                    } else if (DBHelper.nullToEmpty(jobStatus).equals("completed") && DBHelper.nullToEmpty(completedReason).equals("")) {
                        String markedText = activity.getString(R.string.job_only_completed);
                        completedJobText.setText(markedText);
                    } else if (diaryStatus == 8 && DBHelper.nullToEmpty(jobStatus).equals("completed")) {
                        String markedText = activity.getString(R.string.job_only_completed);
                        completedJobText.setText(markedText);
                    } else {
                        completedJobText.setText(activity.getString(R.string.tap_complete_jobtext));
                    }

                    String statusDate ="";
                    try {
                        // Uses the time recorded for the current status. If there is none, it uses
                        // the job's completedon date, so a completed job still shows a date.
                        statusDate = DBHelper.getDiaryEventTime(diaryUuid, diaryStatus);
                    }catch (Exception ex){
                        Log.d("Error","Error to get status date",ex);
                    }

                    if(DBHelper.nullToEmpty(statusDate).equals("") && !DBHelper.nullToEmpty(completedOnDate).equals("")){
                        statusDate = completedOnDate;
                    }

                    String date ="";
                    try {
                        if (!DBHelper.nullToEmpty(statusDate).equals(""))
                            date = GeneralMethods.convertDateFormat(statusDate, "yyyy-MM-dd' 'HH:mm:ss", "dd/MM/yyyy");
                    }catch (Exception ex){
                        Log.d("Error","Error to convert status date format",ex);
                    }

                    String time ="";
                    try {
                        // Converts the time part of the same timestamp. An empty or unreadable
                        // timestamp only logs and leaves the time empty.
                        time = GeneralMethods.convertDateFormat(statusDate, "yyyy-MM-dd' 'HH:mm:ss", "HH:mm");
                    }catch (Exception ex){
                        Log.d("Error","Error to convert time format",ex);
                    }

                    // Builds "on <date> at <time> by <engineer>", leaving out each part that is
                    // missing. A time of exactly 00:00 is dropped, so a date-only timestamp reads
                    // just "on <date>" plus the name.
                    String statusDateText = "";
                    if(!DBHelper.nullToEmpty(date).equals("")) {
                        statusDateText = activity.getString(R.string.on_small) + " " + date;
                    }

                    if(!DBHelper.nullToEmpty(time).equals("00:00") && !DBHelper.nullToEmpty(time).equals("")) {
                        statusDateText += " " + activity.getString(R.string.at)+ " "+ time ;
                    }


                    if(!DBHelper.nullToEmpty(engineerName).equals("")) {
                        statusDateText += " " + activity.getString(R.string.by)+ " "+engineerName;
                    }

                    engineerNameView.setText(statusDateText);
                }catch (Exception ex){

                }
            }
        });

    }

    /**
     * Returns false and shows a toast when leave answers are required but missing. If the event
     * has an arrive-leave leave record, that record alone decides: it passes when its form has no
     * required field or when answers are stored. Without such a record, or when reading it throws,
     * the legacy leave question setup decides.
     */
    public boolean checkLeaveQuestionsComplete() {

        try{
            String leaveUuid = DBHelper.getArriveLeaveUuid(calEvent.uuid,"leave");

            Map<String, Object> jsonMap =  GeneralMethods.getDocumentProperties(leaveUuid);

            if (leaveUuid != null && jsonMap!=null) {

                // The leave record points to the job's leave question. hasRequiredFields follows
                // it to the form configuration.
                boolean hasLeave = hasRequiredFields(String.valueOf(jsonMap.get("JDleavequestion_uuid")));

                if(!hasLeave){
                    return true;
                }

                Object leaveAnswers = null;
                try{
                    leaveAnswers =jsonMap.get("diaryarriveleaveanswers");
                }catch (Exception ex){}

                // An answers value that is missing or an empty string counts as unanswered.
                if((hasLeave && (leaveAnswers==null||leaveAnswers.equals("")))) {
                    Toast.makeText(activity, activity.getString(R.string.error_complete_job_event),Toast.LENGTH_LONG).show();
                    return false;
                }else{
                    return true;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Legacy path: it blocks only when leave questions are set up, some of them are required,
        // and this diary event has no stored leave answers.
        hasLeaveQuestions = hasRequiredQuestions(Types.JOBLEAVEQUESTIONS.toString());
        leaveAnswered = false;
        leaveAnswered = getLeaveAnswersStatus();
        if(leaveQuestionsSetup&&!leaveAnswered&&hasLeaveQuestions){
            Toast.makeText(activity, activity.getString(R.string.error_complete_job_event),Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Travel-state buttons after the event was accepted: the first sends 4 to travel, and the
     * second turns red and sends 7 to abort. The third button is left as it was.
     */
    void showTravelStatus(){
        statusButton1Value = 4;
        statusIcon3.setText(activity.getString(R.string.icon_navigate));
        statusLabel1.setText(activity.getString(R.string.travel));
        statusButton1.setBackground(activity.getResources().getDrawable(R.drawable.buttongreen));
        statusButton2.setBackground(activity.getResources().getDrawable(R.drawable.buttonred));

        statusButton2Value = 7;
        statusLabel2.setText(activity.getString(R.string.abort));
        statusIcon2.setText((activity.getString(R.string.icon_delete)));
    }

    /**
     * Leave-state buttons after arrival: the first sends 8 to leave, the second is hidden, and the
     * third reappears to send 7 to abort. It also opens the questions panel and labels the report
     * link by whether leave answers exist.
     */
    void showLeaveStatus() {
        statusIcon3.setText(activity.getString(R.string.icon_logout));
        statusLabel1.setText(activity.getString(R.string.leave));
        statusButton1Value = 8;
        statusButton1.setBackground(activity.getResources().getDrawable(R.drawable.buttongreen));
        statusButton2.setVisibility(View.GONE);
        statusButton3.setVisibility(View.VISIBLE);
        statusButton3.setBackground(activity.getResources().getDrawable(R.drawable.buttonred));
        statusLabel3.setText(activity.getString(R.string.abort));
        statusButton3Value = 7;
        statusIcon1.setText(activity.getString(R.string.icon_delete));
        questionsLayout.setVisibility(View.VISIBLE);

        if (leaveAnswered)
            fillJobReportText.setText(activity.getString(R.string.feedback_form_view));
        else
            fillJobReportText.setText(activity.getString(R.string.feedback_form));
        qaButton.setOnClickListener(qaClickListener);
    }

    /**
     * Arrive-state buttons after travelling: the first sends 5 to arrive, the second sends 6 for
     * no access, and the third is shown to send 7 to abort.
     */
    void showArriveStatus(){
        statusIcon3.setText(activity.getString(R.string.icon_home));
        statusLabel1.setText(activity.getString(R.string.arrive));
        statusButton1Value = 5;
        statusButton1.setBackground(activity.getResources().getDrawable(R.drawable.buttongreen));
        statusButton2.setBackground(activity.getResources().getDrawable(R.drawable.buttonred));
        statusLabel2.setText(activity.getString(R.string.noaccess));
        statusButton2Value = 6;
        statusIcon2.setText((activity.getString(R.string.icon_caution)));
        statusButton3.setVisibility(View.VISIBLE);
        statusButton3.setBackground(activity.getResources().getDrawable(R.drawable.buttonred));
        statusLabel3.setText(activity.getString(R.string.abort));
        statusButton3Value = 7;
        statusIcon1.setText(activity.getString(R.string.icon_delete));
    }




    /**
     * Opens the legacy leave questions dialog. If this event has no leave answers and no leave
     * question exists, it only shows a toast. It tells the dialog whether answers already exist
     * for this event and closes the action list first.
     */
    void showLeaveQuestions(){
        boolean leaveQuestionsSetupComplete = true;
        if (leaveAnswerCount == 0 && !hasLeaveQuestion) {
            Toast.makeText(activity,activity.getString(R.string.no_leave_question),Toast.LENGTH_LONG).show();
        } else {

            String viewName = DiaryViews.getDiaryViews();
            Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
            // Answers are keyed by the calendar event's uuid. An empty or failed query marks the
            // setup as incomplete for the dialog.
            query.setKeys(GeneralMethods.makeStringPairKey(calEvent.uuid,
                    CustomerViews.jobLeaveQuestionAnswersView));
            try {
                final QueryEnumerator result = query.run();
                if (result == null || result.getCount() == 0) {
                    leaveQuestionsSetupComplete = false;
                }
            } catch (Exception e) {
            }




            try {
                // The action list may never have been built, so a missing dialog is ignored here.
                if (actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
            } catch (Exception ex) {

            }
            try {
                // The shared "dialog" tag stops a second questions dialog from opening while one
                // is showing.
                if (getFragmentManager().findFragmentByTag("dialog") == null) {
                    QuestionsAndSignaturesFragment.newLeaveInstance(calEvent.uuid,
                                    8,
                                    locationMap,
                                    Types.JOBLEAVEQUESTIONS.toString(),
                                    leaveAnswered,
                                    leaveQuestionsSetupComplete,
                                    true,false,"Job",false)
                            .show(activity.getSupportFragmentManager(), "dialog");
                }
            } catch (Exception ex) {

            }

        }
    }


    /**
     * Picks the action list for the leave panel. A job not yet completed and without a completion
     * reason gets the plain job action list. A completed job with no completion reason gets a list
     * by permission. Otherwise it gets the feedback-only list.
     */
    void showActionDialog(){

        if(!DBHelper.nullToEmpty(jobStatus).equals("completed") && !DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge") && !DBHelper.nullToEmpty(completedReason).equals("Invoiced")) {
            CustomListDialog.Builder builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.jobcall_action_list);
            builder.itemColorRes(R.color.default_blue);
            actionDialog = builder.build();
            actionDialog.show();
            actionDialog.setListClickListener(actionItemListener);
        }else {
            CustomListDialog.Builder builder = null;

            // Later assignments override earlier ones: free-of-charge alone, invoice alone, and
            // both together each get their own list. A completed job with neither permission falls
            // through to the feedback list below.
            if (!DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge") && !DBHelper.nullToEmpty(completedReason).equals("Invoiced") && (canInvoice || canFreeOfCharge)) {
                    if (canFreeOfCharge) {
                        builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.superjobcall_toaction_freeofchargelist);

                    }
                    if (canInvoice) {
                        builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.superjobcall_toaction_invoicelist);
                    }
                    if (canInvoice && canFreeOfCharge) {
                        builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.superjobcall_toaction_list);
                    }
            }else {
                builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.jobcall_feedbackaction_list);
            }


            if(builder!=null) {
                builder.itemColorRes(R.color.default_blue);
                actionDialog = builder.build();
                actionDialog.show();
                actionDialog.setListClickListener(actionItemListener);
            }
        }

    }

    /**
     * Draws the red terminal panel for rejected, aborted, no-access or cancelled events. It shows
     * the status name and icon, a "on <date> at <time> by <user>" line and a message. All action
     * and question layouts are hidden.
     */
    void showStatusMessage(String statusName, String defaultStatusText){

        statusButtonLayout.setVisibility(View.GONE);
        viewOnlyStatusLayout.setVisibility(View.GONE);
        questionsLayout.setVisibility(View.GONE);
        leaveStatusLayout.setVisibility(View.VISIBLE);
        completedJobText.setVisibility(View.VISIBLE);

        diaryStatusText.setText(statusName);

        leaveStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.red));
        // Clearing the click listener makes the red panel inert, so the action list cannot be
        // opened from a terminal status.
        leaveStatusLayout.setOnClickListener(null);
        String code="";
        try {
            code = GeneralMethods.getStatusIcon(diaryStatus,activity);
        }catch (Exception ex){}

        eventStatusIcon.setText(code);
        try{

            String statusTimeStamp="";
            try{
                statusTimeStamp = DBHelper.getDiaryEventTime(diaryUuid,diaryStatus);
            }catch (Exception e){
                Log.d("Error","Error to get the status date",e);
            }
            String date = "";
            try {
                if(!DBHelper.nullToEmpty(statusTimeStamp).equals("")){
                    date = GeneralMethods.convertDateFormat(statusTimeStamp, "yyyy-MM-dd' 'HH:mm:ss", "dd/MM/yyyy");
                }
            }catch (Exception e){
                Log.d("Error","Error to convert the status date",e);
            }
            String time = "";
            try {
                if(!DBHelper.nullToEmpty(statusTimeStamp).equals("")){
                    time = GeneralMethods.convertDateFormat(statusTimeStamp, "yyyy-MM-dd' 'HH:mm:ss", "HH:mm");
                }
            }catch (Exception ex){
                Log.d("Error","Error to convert the time",ex);
            }

            String rejectedLabel = "";
            if(!DBHelper.nullToEmpty(date).equals("")) {
                rejectedLabel = activity.getString(R.string.on_small) + " "+date;
            }

            if(!DBHelper.nullToEmpty(time).equals("00:00") && !DBHelper.nullToEmpty(time).equals("")) {
                rejectedLabel += " " + activity.getString(R.string.at) + " " + time;
            }

            // The user who changed the status is preferred over the assigned engineer. The
            // engineer's name is used only when no changer name was found.
            if(!DBHelper.nullToEmpty(statusChangedBy).equals("")) {
                rejectedLabel += " " + activity.getString(R.string.by) + " " + statusChangedBy;
            }else if(!DBHelper.nullToEmpty(engineerName).equals("")){
                rejectedLabel += " " + activity.getString(R.string.by) + " " + engineerName;

            }
            engineerNameView.setText(rejectedLabel);

        }catch (Exception ex){}

        // The no-access details button appears only for status 6 and only for users allowed to
        // view those details.
        if(GeneralMethods.canViewNoAccessDetails(activity) && diaryStatus==6){
            showNoAccessButton.setVisibility(View.VISIBLE);
            showNoAccessButton.setOnClickListener(buttonClickListener);
        }

        String statusLabel = defaultStatusText;
        // Stored feedback for this status, when present, replaces the default message.
        if(!DBHelper.nullToEmpty(feedback).equals("")){
            statusLabel = feedback;
        }

        completedJobText.setText(statusLabel);
    }




    /**
     * Handles a status button press. It ignores the press when there is no diary uuid or the event
     * already has that status, and it refreshes the GPS reading first. Statuses 2 and 4 (with no
     * clash) are saved directly. Statuses 3, 6 and 7 open the feedback reasons dialog. Status 5
     * may need arrive questions first. Status 8 opens the completion flow.
     */
    void changeStatus(int status) {


        if(DBHelper.nullToEmpty(diaryUuid).equals("") || diaryStatus == status) {
            return;
        }
        try {
            // Any failure reading the location zeroes all three values. A null location map keeps
            // the values from the previous press.
            locationMap = GeneralMethods.getGpsLocation(activity);
            if(locationMap!=null) {
                Object latitudeObj = locationMap.get("latitude");
                latitude = new Double(latitudeObj.toString());
                Object longitudeObj = locationMap.get("longitude");
                longitude = new Double(longitudeObj.toString());
                Object accuracyObj = locationMap.get("accuracy");
                accuracy = new Double(accuracyObj.toString());
            }
        }catch (Exception ex){
            latitude=0.0;
            longitude=0.0;
            accuracy=0.0;
        }


        // Saving first, then updating the buttons, keeps the stored status ahead of what the
        // buttons offer next.
        if(status == 2){
            saveStatus(status);
            showTravelStatus();
            diaryStatus = 2;
        }else if(status == 3){
            // Reject, no access and abort each use their own tag, so the same reasons dialog
            // cannot be stacked twice for one action.
            if (getFragmentManager().findFragmentByTag("feedbackDialog") == null) {
                DiaryFeedBackReasonsFragment.newInstance(status,diaryUuid,locationMap)
                        .show(activity.getSupportFragmentManager(), "feedbackDialog");

            }
        }else if(status == 4){
            // Travel is saved only when the loader found no clashing event. Otherwise the clash
            // dialog opens and nothing is saved here.
            if(DBHelper.nullToEmpty(clashingEventUuid).equals("")) {
                saveStatus(status);
                showArriveStatus();
                diaryStatus = 4;
            }
            else{
                if (getFragmentManager().findFragmentByTag("dialog") == null) {
                    ClashingDiaryEventFragment.newInstance(clashingEventUuid)
                            .show(activity.getSupportFragmentManager(), "dialog");
                }
            }
        }else if(status == 5){
            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // The first button is detached for 100 ms as a second guard against repeated taps,
            // then reattached on the main thread's looper.
            statusButton1.setOnClickListener(null);
            Handler handler =new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    statusButton1.setOnClickListener(buttonClickListener);
                }
            },100);

            String jobDescriptionTemplateUuid  = (String) GeneralMethods.getDocumentProperties(jobUuid).get("jobdescriptiontemplate_uuid");
            // When an arrive record already exists for the event, the arrive questions form opens
            // and nothing is saved here.
            if (!DBHelper.nullToEmpty(DBHelper.getArriveLeaveUuid(calEvent.uuid,"arrive")).equals("")) {
                ArriveLeaveQuestionsFragment.newInstance(calEvent.uuid, jobDescriptionTemplateUuid, 5, false,false)
                        .show(activity.getSupportFragmentManager(), "dialog");
                return;
            }
            // With neither arrive questions nor an arrive signature set up, arrival is saved at
            // once. Otherwise the questions-and-signatures dialog collects them, marked with
            // whether this diary event already has arrive answers.
            if(!arriveQuestionsSetup && !arriveSignatureSetup){
                saveStatus(5);
                showLeaveStatus();
                diaryStatus = 5;
            } else if (getFragmentManager().findFragmentByTag("dialog") == null) {
                QuestionsAndSignaturesFragment.newArriveInstance(calEvent.uuid, 5,locationMap,Types.JOBARRIVALQUESTIONS.toString(), getArriveAnswersStatus(),arriveQuestionsSetup,arriveSignatureSetup,"Job")
                        .show(activity.getSupportFragmentManager(), "dialog");
            }


        }else if(status == 6){
            if (getFragmentManager().findFragmentByTag("noaccessDialog") == null) {
                DiaryFeedBackReasonsFragment.newInstance(status,diaryUuid,locationMap)
                        .show(activity.getSupportFragmentManager(), "noaccessDialog");

            }

        }else if(status == 7){
            if (getFragmentManager().findFragmentByTag("abortDialog") == null) {
                DiaryFeedBackReasonsFragment.newInstance(status,diaryUuid,locationMap)
                        .show(activity.getSupportFragmentManager(), "abortDialog");
            }

        }else if(status == 8){

            try {

                // Leaving is refused until required leave answers exist. The helper has already
                // shown the toast.
                if(!checkLeaveQuestionsComplete()){
                    return;
                }

                // For a job that is already completed, the to-dos dialog is skipped and the leave
                // form opens directly. An existing leave record opens its form; otherwise the
                // legacy leave dialog opens.
                if(DBHelper.nullToEmpty(jobStatus).equals("completed")){
                    leaveQuestionsSetup = hasLeaveQuestionSetup();
                    if (getFragmentManager().findFragmentByTag("dialog") == null) {
                        String jobDescriptionTemplateUuid = (String) GeneralMethods.getDocumentProperties(jobUuid).get("jobdescriptiontemplate_uuid");
                        if (!DBHelper.nullToEmpty(DBHelper.getArriveLeaveUuid(calEvent.uuid,"leave")).equals("")) {
                            ArriveLeaveQuestionsFragment.newInstance(calEvent.uuid, jobDescriptionTemplateUuid, 8, false,false)
                                    .show(activity.getSupportFragmentManager(), "dialog");
                            return;
                        }
                        QuestionsAndSignaturesFragment.newLeaveInstance(calEvent.uuid,
                                        8,
                                        locationMap,
                                        Types.JOBLEAVEQUESTIONS.toString(),
                                        getArriveAnswersStatus(),
                                        false,
                                        false,
                                        leaveSignatureSetup,"Job",false)
                                .show(activity.getSupportFragmentManager(), "dialog");

                    }

                    return;
                }
                // The completion dialog opens with both completion boxes cleared, so the user must
                // choose again each time.
                todosDialog.show();
                jobCompletedBox.setChecked(false);
                jobNotCompletedBox.setChecked(false);

                try {

                    if (futureEventUuids.size() > 0) {
                        cancelFutureEventBox.setChecked(false);
                        cancelFutureEventBox.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                }


                try{

                    // With the to-dos module enabled, any to-do of the job whose status text
                    // differs from the localised "done" string marks the job not completed. The
                    // completed box is then disabled and the not-completed box pre-ticked.
                    if(PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Todos"))){

                        List<String> jobUuids = new ArrayList<>();
                        jobUuids.add(jobUuid);
                        String jobViewsTemp = JobViews.getJobViews();
                        Query jobTodosQuery = GeneralMethods.getDatabase().getExistingView(jobViewsTemp).createQuery();
                        jobTodosQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.jobTodosRecordsUuidView));
                        QueryEnumerator customerResult = jobTodosQuery.run();
                        try{
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jobNotCompletedBox.setChecked(false);
                                    jobCompletedBox.setChecked(false);
                                }
                            });
                            if(customerResult!=null){

                                // The flag is reset before the scan. An empty result leaves it
                                // true and the completed box enabled.
                                allTasksDone = true;
                                while (customerResult.hasNext()) {
                                    try{
                                        Document document = customerResult.next().getDocument();
                                        if(document!=null){
                                            Map<String, Object> props = document.getProperties();
                                            String todoStatus="";
                                            try {
                                                todoStatus = (String)props.get("status");
                                            }catch (Exception ex){}
                                            if(!DBHelper.nullToEmpty(todoStatus).equals(activity.getString(R.string.done))){
                                                allTasksDone = false;
                                            }
                                        }

                                    }catch (Exception ex){}
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!allTasksDone) {
                                            notCompletedText.setVisibility(View.VISIBLE);
                                            notCompletedEventText.setVisibility(View.GONE);
                                            jobNotCompletedBox.setChecked(true);
                                            jobCompletedBox.setEnabled(false);
                                        }else {
                                            notCompletedText.setVisibility(View.GONE);
                                            jobCompletedBox.setEnabled(true);
                                        }
                                    }
                                });
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }else{
                        notCompletedText.setVisibility(View.GONE);
                    }

                }catch (Exception ex){

                }

            }
            catch (Exception ex){
                Log.d("JobDiaryStatusFragment", "Error to change the LEAVE status",ex);
            }

            try {


                // When the job has later events, the boxes are cleared and enabled. The checked
                // calls end on false, so both start unticked and the user must pick one.
                if (hasFutureEvents) {
                    notCompletedText.setVisibility(View.GONE);
                    cancelFutureEventBox.setChecked(false);
                    jobNotCompletedBox.setVisibility(View.VISIBLE);
                    jobCompletedBox.setChecked(false);
                    jobNotCompletedBox.setChecked(true);
                    jobCompletedBox.setEnabled(true);
                    jobNotCompletedBox.setEnabled(true);
                    jobNotCompletedBox.setChecked(false);

                }
            }catch(Exception ex){}

        }

    }

    /**
     * The leading space separates the status text from its icon.
     */
    public void setStatusLabels(String diaryStatusText, String diaryStatusIcon, int color){
        statusText.setText(" "+diaryStatusText);
        statusIconText.setText(diaryStatusIcon);
        statusIconText.setTextColor(color);
    }

    /**
     * Opens the leave report from the questions panel. An arrive-leave leave record goes through
     * showLeaveForm, read-only when the user is not the assigned engineer. Otherwise it needs
     * legacy leave questions to be set up and to exist before the legacy leave dialog opens.
     */
    View.OnClickListener qaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> jsonMap = GeneralMethods.getDocumentProperties(DBHelper.getArriveLeaveUuid(calEvent.uuid,"leave"));
            if(jsonMap != null){
                boolean notOwnEvent = engineerId != currentUserId;

                if(!showLeaveForm(jsonMap,notOwnEvent)){
                    Toast.makeText(activity,activity.getString(R.string.error_feedback_job_setup),Toast.LENGTH_LONG).show();
                }
                return;
            }
            leaveQuestionsSetup =  hasLeaveQuestionSetup();
            // Called only to refresh hasLeaveQuestion, which the next condition reads.
            hasRequiredQuestions(Types.JOBLEAVEQUESTIONS.toString());
            if(!leaveQuestionsSetup && jsonMap==null) {
                Toast.makeText(activity, activity.getString(R.string.error_feedback_job_setup), Toast.LENGTH_LONG).show();
            }else if (leaveAnswerCount == 0 && !hasLeaveQuestion) {
                Toast.makeText(activity, activity.getString(R.string.no_leave_question), Toast.LENGTH_LONG).show();
            } else if (getFragmentManager().findFragmentByTag("dialog") == null) {
                Boolean notOwnEvent = engineerId != currentUserId;
                Boolean answered = getLeaveAnswersStatus();
                QuestionsAndSignaturesFragment.newLeaveInstance(calEvent.uuid,
                                8,
                                locationMap,
                                Types.JOBLEAVEQUESTIONS.toString(),
                                answered,
                                notOwnEvent,
                                true,false,"Job",false)
                        .show(activity.getSupportFragmentManager(), "dialog");
            }

        }
    };

    /**
     * Once another part of the app posts this event with enabled set, the report link switches to
     * its view-only label.
     */
    @Subscribe
    public void changeTextEvent(ChangeQAButtonTextEvent event) {
        try {
            if(activity!=null && event.enabled) {
                fillJobReportText.setText(activity.getString(R.string.feedback_form_view));
            }
        }catch (Exception ex){

        }

    }

    /**
     * Redraws after a status change posted on the bus, for example by a dialog that saved one.
     * Status 0 is ignored. Statuses 5, 8, 7, 3 and 6 redraw; any other code only updates
     * diaryStatus.
     */
    @Subscribe
    public void statusChangeEvent(StatusChangeEvent event) {
        try {
            if (activity != null && event.status.intValue() != 0) {
                diaryStatus = event.status;
                if (diaryStatus == 5) {
                    showLeaveStatus();
                } else if (diaryStatus == 8) {
                    updateStatusView();
                } else if (diaryStatus == 7) {
                    showStatusMessage(activity.getString(R.string.aborted), activity.getString(R.string.event_abort_on));
                    if (PermissionsHelper.canAdd(activity, Types.DIARY.toString()) && !isCompleted) {
                        rebookButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        rebookButtonLayout.setVisibility(View.GONE);
                    }
                } else if (diaryStatus == 3) {
                    showStatusMessage(activity.getString(R.string.rejected), activity.getString(R.string.event_reject_on));
                    if (PermissionsHelper.canAdd(activity, Types.DIARY.toString()) && !isCompleted) {
                        rebookButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        rebookButtonLayout.setVisibility(View.GONE);
                    }
                } else if (diaryStatus == 6) {
                    showStatusMessage(activity.getString(R.string.noaccess), activity.getString(R.string.event_noaccess_on));
                    if (PermissionsHelper.canAdd(activity, Types.DIARY.toString()) && !isCompleted) {
                        rebookButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        rebookButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Counts the arrive answers stored for this diary event, keyed by the diary uuid and the
     * arrive question view name. The count goes to arriveAnswerCount, and the result is true when
     * at least one row exists. A failed query gives false.
     */
    public Boolean getArriveAnswersStatus(){
        arriveAnswered = false;
        try {
            String viewName = DiaryViews.getDiaryViews();
            Query query = App.getDatabase().getExistingView(viewName).createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(diaryUuid,
                    CustomerViews.jobArriveQuestionRecordsView));
            final QueryEnumerator result = query.run();
            arriveAnswerCount = result.getCount();
            if (result.getCount() != 0) {
                arriveAnswered = true;
            }
        } catch (Exception e) {
            Log.d("JobDiaryStatusFragment", "Error getting on leave question");
        }
        return arriveAnswered;
    }

    /**
     * Counts the leave answers stored for this diary event and saves the count in
     * leaveAnswerCount. It returns true when any exist and false on none or on a failed query. The
     * loader, the completion checks and the report link all use it.
     */
    public Boolean getLeaveAnswersStatus(){
        leaveAnswered = false;
        try {
            String viewName = DiaryViews.getDiaryViews();
            Query query = App.getDatabase().getExistingView(viewName).createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(diaryUuid,
                    CustomerViews.jobLeaveQuestionAnswersView));
            final QueryEnumerator result = query.run();
            leaveAnswerCount = result.getCount();
            if (result.getCount() != 0) {
                leaveAnswered = true;
            }
        } catch (Exception e) {
            Log.d("JobDiaryStatusFragment", "Error getting on leave question");
        }
        return leaveAnswered;
    }



    /**
     * Reports whether any arrival or leave question is marked required. Any type other than the
     * arrival type is treated as leave. The range of keys from [type, -1] to [type, 100000] covers
     * every question row of that type. Each row found also sets hasLeaveQuestion, even for arrival
     * questions.
     */
    public Boolean hasRequiredQuestions(String type){
        Boolean hasRequiredFields = false;

        try {
            String arrivalQuestionViewName = DiaryViews.getDiaryViews();
            Query arrivalQuestionsQuery = App.getDatabase().getExistingView(arrivalQuestionViewName).createQuery();
            List<Object> arrivalKeys = new ArrayList<Object>();
            List<Object> arrivalKeysEnd = new ArrayList<Object>();
            if (type.equals(Types.JOBARRIVALQUESTIONS.toString())) {
                arrivalKeys.add(Types.JOBARRIVALQUESTIONS.toString());
                arrivalKeys.add(-1);
                arrivalKeysEnd.add(Types.JOBARRIVALQUESTIONS.toString());
                arrivalKeysEnd.add(100000);
            } else {
                arrivalKeys.add(Types.JOBLEAVEQUESTIONS.toString());
                arrivalKeys.add(-1);
                arrivalKeysEnd.add(Types.JOBLEAVEQUESTIONS.toString());
                arrivalKeysEnd.add(100000);
            }

            arrivalQuestionsQuery.setStartKey(arrivalKeys);
            arrivalQuestionsQuery.setEndKey(arrivalKeysEnd);
            QueryEnumerator result = arrivalQuestionsQuery.run();

            while (result.hasNext()) {

                final Map<String, Object> dateTimeMap = result.next().getDocument().getProperties();

                // questionrequired may be a string, an integer or a boolean. An integer counts
                // only when it equals 1; 0 or 2 count as not required. Other types keep the
                // previous row's value.
                Object statusObj = dateTimeMap.get("questionrequired");
                if(statusObj instanceof String){
                    hasRequiredFields = GeneralMethods.isTruthy((String)statusObj);
                }else if (statusObj instanceof Integer){
                    hasRequiredFields = ((Integer)statusObj).equals(1);
                }else if (statusObj instanceof Boolean){
                    hasRequiredFields = (Boolean)statusObj;
                }

                // any question row means questions exist
                hasLeaveQuestion = true;
                // The first required question ends the scan with true. Otherwise the last row's
                // value is returned.
                if(hasRequiredFields){
                    return hasLeaveQuestion;
                }
            }
        } catch (Exception ex) {
            Log.d("JobDiaryStatusFragment", "Error in field status");
        }

        return hasRequiredFields;
    }

    /**
     * Opens the arrive-leave leave form for this event. It returns false only when the job has a
     * description template but the linked form has no configuration. When the job has no template
     * it returns true without opening anything.
     */
    public boolean showLeaveForm( Map<String, Object> jsonMap, boolean notOwnEvent) {

            String jobDescriptionTemplateUuid = (String) GeneralMethods.getDocumentProperties(jobUuid).get("jobdescriptiontemplate_uuid");
            if (!DBHelper.nullToEmpty(jobDescriptionTemplateUuid).equals("")) {

                String leaveJobQuestionuuid = (String) jsonMap.get("JDleavequestion_uuid");
                Map<String, Object> leaveSettingsMap = GeneralMethods.getDocumentProperties(leaveJobQuestionuuid);
                String leaveQuestionUuid = (String)leaveSettingsMap.get("settingsarriveleavequestionuuid");
                Map jsonLeave = GeneralMethods.getDocumentProperties(leaveQuestionUuid);


                String formconfiguration = (String) jsonLeave.get("formconfiguration");


                if(formconfiguration==null){
                    return false;
                }
                ArriveLeaveQuestionsFragment.newInstance(calEvent.uuid, jobDescriptionTemplateUuid, 8, false,notOwnEvent)
                        .show(activity.getSupportFragmentManager(), "dialog");
                return true;
            }

        return true;
    }

    /**
     * True when this calendar event has stored leave answers. A query that throws also falls
     * through to true. The feedback view uses it to open the form read-only.
     */
    public Boolean hasDiaryQuestions(){

        String viewName = DiaryViews.getDiaryViews();
        Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(calEvent.uuid,
                CustomerViews.jobLeaveQuestionAnswersView));
        try {
            final QueryEnumerator result = query.run();
            if (result == null || result.getCount() == 0) {

                return false;
            }

        } catch (Exception e) {
        }

        return true;
    }



    /**
     * One listener serves the status buttons, the rebook and no-access buttons, the leave panel
     * and every control of the completion dialog, switching on the clicked view's id. Every action
     * that changes an event first refuses deleted events with the deleted toast.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {



            // The deleted-event toast is created on every click but shown only in the deleted
            // branches.
            final Toast t=Toast.makeText(activity,activity.getString(R.string.deleted_event),Toast.LENGTH_LONG);
            switch (v.getId()) {
                case R.id.statusButton1:
                    if(isDeleted){
                        t.show();
                        return;

                    }
                    changeStatus(statusButton1Value);
                    break;
                case R.id.statusButton2:
                    if(isDeleted){
                        t.show();
                        return;
                    }
                    changeStatus(statusButton2Value);
                    break;
                case R.id.statusButton3:
                    if(isDeleted){
                        t.show();
                        return;
                    }
                    changeStatus(statusButton3Value);
                    break;

                case R.id.rebookbuttonrippleView:
                    if(isDeleted){
                        t.show();
                        return;

                    }
                    if (getFragmentManager().findFragmentByTag("dialog") == null) {
                        DiaryEventEstimateEditFragment.newInstance(calEvent,true)
                                .show(activity.getSupportFragmentManager(), "dialog");
                    }
                    break;

                    case R.id.shownoaccessrippleview:
                    if(isDeleted){
                        t.show();
                        return;
                    }
                        if (getFragmentManager().findFragmentByTag("noAccessDetailsDialog") == null) {
                            NoAccessDetailsFragment.newInstance(diaryUuid,diaryStatus)
                                    .show(activity.getSupportFragmentManager(), "noAccessDetailsDialog");
                        }


                    break;

                case R.id.leavestatuslayout:
                    // A job completed as free of charge or invoiced, with no leave answers,
                    // ignores taps on the leave panel. This check comes before the deleted check.
                    if((DBHelper.nullToEmpty(jobStatus).equals("completed")) && (DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge")||DBHelper.nullToEmpty(completedReason).equals("Invoiced")) && !leaveAnswered) {
                        return;
                    }

                    if(isDeleted){
                        t.show();
                        return;
                    }
                    // The cancel box is hidden before the action list opens and only reappears
                    // when the completed box is ticked.
                    try{
                    cancelFutureEventBox.setVisibility(View.GONE);
                    if(hasFutureEvents) {
                        notCompletedText.setVisibility(View.GONE);
                        cancelFutureEventBox.setChecked(false);
                        cancelFutureEventBox.setVisibility(View.GONE);
                        jobNotCompletedBox.setVisibility(View.VISIBLE);
                        jobCompletedBox.setChecked(false);
                        jobNotCompletedBox.setChecked(true);
                        jobCompletedBox.setEnabled(true);
                        jobNotCompletedBox.setEnabled(true);
                        jobNotCompletedBox.setChecked(false);
                    }
                        }catch (Exception ex){}

                    try {
                        showActionDialog();

                    }catch(Exception ex){}
                    break;

                // The two completion boxes act as a pair: ticking one clears the other. The cancel
                // box is offered only while completed is ticked and the job has later events.
                case R.id.isjobcompletedbox:
                    jobNotCompletedBox.setChecked(false);
                    completedChecked = true;
                    cancelFutureEventBox.setChecked(false);
                    if(hasFutureEvents) {
                        cancelFutureEventBox.setVisibility(View.VISIBLE);
                    }

                    if(!jobCompletedBox.isChecked()) {
                        cancelFutureEventBox.setVisibility(View.GONE);
                    }
                    break;

                case R.id.isjobnotcompletedbox:
                    try{
                    jobCompletedBox.setChecked(false);
                    completedChecked = false;
                    cancelFutureEventBox.setVisibility(View.GONE);
                    cancelFutureEventBox.setChecked(false);
                    }catch(Exception ex){

                    }
                    break;

                case R.id.continueView:

                    // Cancelling later events edits other diary events, so it needs update
                    // permission on diary events.
                    if(cancelFutureEventBox.isChecked() && !PermissionsHelper.canUpdate(activity,Types.DIARY.toString())){
                        Toast.makeText(activity,activity.getString(R.string.user_permission_error),Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Completing a job with later events requires cancelling them too. For
                    // example, with two later events and the cancel box unticked, continue is
                    // refused with a toast.
                    if(jobCompletedBox.isChecked()&&!cancelFutureEventBox.isChecked()&&futureEventUuids.size()>0){
                        Toast.makeText(activity,activity.getString(R.string.job_cancel_futureevent),Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // One of the two completion boxes must be ticked before continuing.
                    if(!jobNotCompletedBox.isChecked()&&!jobCompletedBox.isChecked()){
                        Toast.makeText(activity,activity.getString(R.string.select_completed_option),Toast.LENGTH_LONG).show();
                        break;
                    }
                    todosDialog.dismiss();


                    // On an event that has already left, ticking completed marks the job completed
                    // unless it already is. It then offers the follow-up actions. A failed update
                    // keeps the dialog closed and stops here, so later events are not cancelled.
                    if(diaryStatus==8&&jobCompletedBox.isChecked()) {
                        if (!DBHelper.nullToEmpty(jobStatus).equals("completed")) {
                            if(!markJobCompleted()){
                                Toast.makeText(activity,"Job could not be completed. Please try again on a reliable internet connection",Toast.LENGTH_LONG).show();
                                return;
                            }
                            jobStatus = "completed";
                            String markedText = activity.getString(R.string.job_only_completed);
                            completedJobText.setText(markedText);
                        }
                        CustomListDialog.Builder builder = null;
                        try {
                            if (DBHelper.nullToEmpty(jobStatus).equals("completed") && (DBHelper.nullToEmpty(completedReason).equals("FreeOfCharge") || DBHelper.nullToEmpty(completedReason).equals("Invoiced"))) {
                                builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.jobcall_feedbackaction_list);
                            } else {
                                // As in showActionDialog, later permission checks override earlier
                                // ones. With both permissions the full list is used, and with
                                // neither no list is shown.
                                if (canFreeOfCharge) {
                                    builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.call_toaction_list_freeofcharge);

                                }
                                if (canInvoice) {
                                    builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.call_toaction_list_onlyinvoice);

                                }
                                if (canInvoice && canFreeOfCharge) {
                                    builder = new CustomListDialog.Builder(activity, R.string.job_actions, R.array.call_toaction_list_viewjobreport);

                                }
                            }
                            if(builder!=null){
                                builder.itemColorRes(R.color.default_blue);
                                actionDialog = builder.build();
                                actionDialog.show();
                                actionDialog.setListClickListener(actionItemListener);
                            }
                        }catch (Exception ex){}

                    }else if (diaryStatus != 8 && checkLeaveQuestionsComplete() && getFragmentManager().findFragmentByTag("dialog") == null) {

                            // Before leaving, a ticked completed box is passed to the leave
                            // dialogs as their final flag.
                            boolean cancelled = false;
                            if(jobCompletedBox.isChecked()){
                                cancelled =true;
                            }

                            String jobDescriptionTemplateUuid = (String) GeneralMethods.getDocumentProperties(jobUuid).get("jobdescriptiontemplate_uuid");
                            String leaveUuid = DBHelper.getArriveLeaveUuid(calEvent.uuid,"leave");
                            // With an arrive-leave leave record, the settings document reached
                            // through the leave question decides whether a signature is asked and
                            // with which message. The signature dialog opens instead of the legacy
                            // leave dialog.
                            if (!DBHelper.nullToEmpty(leaveUuid).equals("")) {

                                String leaveJobQuestionuuid = (String) GeneralMethods.getDocumentProperties(leaveUuid).get("JDleavequestion_uuid");
                                String leaveQuestionUuid = (String) GeneralMethods.getDocumentProperties(leaveJobQuestionuuid).get("settingsarriveleavequestionuuid");

                                Map<String, Object> jsonMap = GeneralMethods.getDocumentProperties(leaveQuestionUuid);
                                boolean hasSignature = GeneralMethods.isTruthy(jsonMap.get("issignature"));
                                String signatureMessage = jsonMap.get("signaturemessage") != null ? (String) jsonMap.get("signaturemessage") : "";
                                leaveSignatureSetup = hasSignature;


                                QuestionsAndSignaturesFragment.newSignatureInstance(true,calEvent.uuid, 8, locationMap, Types.JOBLEAVEQUESTIONS.toString(), false,false,hasSignature,signatureMessage,"Job",cancelled)
                                        .show(activity.getSupportFragmentManager(), "dialog");
                                return;

                            }
                            // Without a leave record, the legacy leave dialog opens with the
                            // signature requirement read during loading.
                            QuestionsAndSignaturesFragment.newLeaveInstance(calEvent.uuid,
                                        8,
                                        locationMap,
                                        Types.JOBLEAVEQUESTIONS.toString(),
                                        false,
                                        false,
                                        false,
                                        leaveSignatureSetup,"Job",cancelled)
                                    .show(activity.getSupportFragmentManager(), "dialog");

                    }

                    // cancel the job's future diary events when requested
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a background thread and reads the boxes when it runs, after
                            // the dialog was dismissed. Cancellation happens only when both the
                            // cancel and completed boxes are ticked.
                            if(cancelFutureEventBox.isChecked()&& jobCompletedBox.isChecked()) {
                                try{
                                    if(futureEventUuids.size() > 0) {
                                        try{
                                            // A fresh GPS reading is stored on the cancellation
                                            // records. On failure, coordinates of 0 are used.
                                            locationMap = GeneralMethods.getGpsLocation(activity);
                                            if(locationMap!=null) {
                                                Object latitudeObj = locationMap.get("latitude");
                                                latitude = new Double(latitudeObj.toString());
                                                Object longitudeObj = locationMap.get("longitude");
                                                longitude = new Double(longitudeObj.toString());
                                                Object accuracyObj = locationMap.get("accuracy");
                                                accuracy = new Double(accuracyObj.toString());
                                            }
                                        }catch (Exception ex){
                                            latitude=0.0;
                                            longitude=0.0;
                                            accuracy=0.0;
                                        }
                                        // Each later event is cancelled in its own background
                                        // task. Each one gets a new time-tracking document with
                                        // status 9 and the cancelled-event feedback.
                                        for (int x = 0; x < futureEventUuids.size(); x++) {
                                            final String futureEventUuid = (String) futureEventUuids.get(x);
                                            AsyncTask.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try{
                                                        trackingDocument = App.getDatabase().createDocument();
                                                        HashMap<String, Object> trackingMap = DBHelper.createBaseRecord(activity, Types.DIARYTIMETRACKING.toString(),
                                                                true, false);
                                                        Map<String, Object> dateTimeMap = DBHelper.buildDiaryEvent(trackingDocument.getId(), futureEventUuid
                                                                ,9, engineerId, latitude, longitude, accuracy, trackingMap);
                                                        dateTimeMap.put("feedback", activity.getString(R.string.feedback_cancelled_event));
                                                        trackingDocument.putProperties(dateTimeMap);

                                                        // The event document is fetched, or created if
                                                        // absent, before its status map is updated.
                                                        Document futureEventDocument = App.getDatabase().getDocument(futureEventUuid);
                                                        try {
                                                            timeTrackingRecord = new HashMap<>();
                                                            timeTrackingRecord.put("diary_uuid",futureEventUuid);
                                                            timeTrackingRecord.put("status",String.valueOf(9));

                                                            if(trackingDocument!=null){
                                                                timeTrackingRecord.put("uuid",trackingDocument.getId() );
                                                            }
                                                            timeTrackingRecord.put("latitude",latitude );
                                                            timeTrackingRecord.put("longitude",longitude );
                                                            timeTrackingRecord.put("accuracy",accuracy );
                                                            timeTrackingRecord.put("feedback", activity.getString(R.string.feedback_cancelled_event));
                                                            Calendar cal = GregorianCalendar.getInstance();
                                                            String dateString =  DBModel.dateTimeFormat.format(cal.getTime());
                                                            timeTrackingRecord.put("event_time",dateString);
                                                        }catch (Exception ex){}
                                                        // Writes the cancellation into the event's own
                                                        // status map under key "9" and sets its diary_status
                                                        // to 9. The loader then skips that event as a future
                                                        // event, because its status is no longer 0.
                                                        futureEventDocument.update(new Document.DocumentUpdater() {
                                                            @Override
                                                            public boolean update(UnsavedRevision newRevision) {
                                                                Map<String, Object> propertiesClean = newRevision.getUserProperties();
                                                                Map diaryStatusTimeTracking  = (Map)propertiesClean.get("diary_status_timetracking");
                                                                if(diaryStatusTimeTracking == null){
                                                                    diaryStatusTimeTracking = new HashMap();
                                                                }

                                                                diaryStatusTimeTracking.put(String.valueOf(9),timeTrackingRecord);
                                                                propertiesClean.put("diary_status_timetracking",diaryStatusTimeTracking);
                                                                propertiesClean.put("diary_status",9);
                                                                newRevision.setUserProperties(propertiesClean);
                                                                return true;
                                                            }
                                                        });
                                                    }catch(Exception ex){}
                                                }
                                            });

                                        }

                                    }
                                }catch (Exception ex){

                                }
                            }

                        }
                    });

                    break;

                // Closing without continuing clears both completion boxes, so nothing carries over
                // to the next opening.
                case R.id.closeButton:
                    jobCompletedBox.setChecked(false);
                    jobNotCompletedBox.setChecked(false);
                    todosDialog.dismiss();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Marks the job completed in its document and returns whether the update went through. The
     * completed property takes the last ticked box. completedon is added only on the first
     * completion. When the revision has no properties, replication is started and false is
     * returned. Any exception, including a job document that does not exist locally, also gives
     * false.
     */
    boolean markJobCompleted() {
        updateSuccess = true;
        try{
            App.getDatabase().getExistingDocument(jobUuid).update(new Document.DocumentUpdater() {

                @Override
                public boolean update(UnsavedRevision newRevision){
                    Map<String, Object>  dateTimeMap = new HashMap<>();
                    if(!DBHelper.nullToEmpty(jobUuid).equals("")) {
                        // The sync metadata is merged into the job before the completion fields,
                        // so the change is saved together with it.
                        HashMap<String,Object> metaData = DBHelper.buildSyncMetadata(activity,true,false);
                        Map<String, Object> propertiesClean = newRevision.getUserProperties();
                        if (propertiesClean != null) {
                            propertiesClean.putAll(metaData);

                            propertiesClean.put("completed",completedChecked);
                            String dateTimeToString = GeneralMethods.getCurrentDateTime();
                            // An existing completion date is kept when the job was already
                            // completed.
                            if(!propertiesClean.get("status").equals("completed")) {
                                Map<String, Object> completedOnMap = new HashMap<>();
                                completedOnMap.put("date",dateTimeToString);
                                propertiesClean.put("completedon", completedOnMap);
                            }
                            propertiesClean.put("status","completed");
                            newRevision.setUserProperties(propertiesClean);

                        }else {
                            updateSuccess = false;
                            List<String> jobUuids = new ArrayList<>();
                            jobUuids.add(jobUuid);
                            FirebaseListener.runReplication(jobUuids, activity);
                        }
                    }


                    // Returning true saves the revision even when no properties were set.
                    return true;
                }
            });



        }catch (Exception ex){
            updateSuccess = false;
        }
        return updateSuccess;
    }

    /**
     * Records a status change in two places. A new diary time-tracking document holds the status,
     * engineer, location and time. The diary document gets the new diary_status and a summary
     * under that status code in diary_status_timetracking. For example, saving 4 adds or replaces
     * the entry under key "4". Failures show a toast.
     */
    public void saveStatus(final int status){
        try {

            // The new document's id is known before its properties are set, so the tracking record
            // can store its own uuid.
            trackingDocument = App.getDatabase().createDocument();
            trackingDocument.update(new Document.DocumentUpdater() {

                @Override
                public boolean update(UnsavedRevision newRevision){
                    trackingMap = DBHelper.createBaseRecord(activity, timeTrackingType,true,false);
                    HashMap<String, Object> dateTimeMap = DBHelper.buildDiaryEvent(trackingDocument.getId(),diaryUuid,status
                            ,engineerId,latitude,longitude,accuracy , trackingMap);

                    // diaryStatus changes inside the updater, just before the properties are set.
                    // Callers that also assign it afterwards see the same value.
                    if (diaryStatus != status) {
                        diaryStatus = status;
                        newRevision.setUserProperties(dateTimeMap);
                        try{

                            timeTrackingRecord = new HashMap<>();
                            timeTrackingRecord.put("diary_uuid",diaryUuid);
                            timeTrackingRecord.put("status",status);

                            if(trackingDocument!=null){
                                timeTrackingRecord.put("uuid",trackingDocument.getId() );
                            }
                            timeTrackingRecord.put("latitude",latitude );
                            timeTrackingRecord.put("longitude",longitude );
                            timeTrackingRecord.put("accuracy",accuracy );
                            Calendar cal = GregorianCalendar.getInstance();
                            String dateString =  DBModel.dateTimeFormat.format(cal.getTime());
                            timeTrackingRecord.put("event_time",dateString);
                        }catch (Exception ex){}
                        try {
                            // The diary document is updated inside the tracking document's
                            // updater. The diary's map entry is written in the same step as the
                            // tracking record it refers to.
                            App.getDatabase().getDocument(diaryUuid).update(new Document.DocumentUpdater() {
                                @Override
                                public boolean update(UnsavedRevision newRevision) {
                                    Map<String, Object> propertiesClean = newRevision.getUserProperties();
                                    Map diaryStatusTimeTracking  = (Map)propertiesClean.get("diary_status_timetracking");
                                    if(diaryStatusTimeTracking == null){
                                        diaryStatusTimeTracking = new HashMap();
                                    }

                                    diaryStatusTimeTracking.put(String.valueOf(status),timeTrackingRecord);

                                    propertiesClean.put("diary_status",status);
                                    propertiesClean.put("diary_status_timetracking",diaryStatusTimeTracking);

                                    newRevision.setUserProperties(propertiesClean);
                                    return true;
                                }
                            });
                        }catch (Exception ex){
                            Toast.makeText(activity,activity.getString(R.string.error_unable_to_create_record),Toast.LENGTH_LONG).show();
                        }
                    }
                    return true;
                }
            });

        }catch (Exception ex){
            Toast.makeText(activity,activity.getString(R.string.error_unable_to_create_record),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Read-only label for users who are not the assigned engineer. Status 0 shows the just-booked
     * text without an icon. Codes 2 to 10 each get a label, icon and colour. Any other code leaves
     * the labels unchanged.
     */
    void showCurrentStatus(){
        int statusCode = diaryStatus;
        if (statusCode == 0) {
            statusText.setText(" "+activity.getResources().getString(R.string.justbooked));
            statusIconText.setVisibility(View.GONE);
            return;
        }
        switch (statusCode) {
            case 2:
                setStatusLabels(activity.getString(R.string.accepted),activity.getString(R.string.like),activity.getResources().getColor(R.color.event_accept));
                break;
            case 3:
                setStatusLabels(activity.getString(R.string.rejected),activity.getString(R.string.dis_like),activity.getResources().getColor(R.color.event_reject));
                break;
            case 4:
                setStatusLabels(activity.getString(R.string.travel),activity.getString(R.string.navigat),activity.getResources().getColor(R.color.event_travel));
                break;
            case 5:
                setStatusLabels(activity.getString(R.string.arrived),activity.getString(R.string.home),activity.getResources().getColor(R.color.event_arrive));
                break;
            case 6:
                setStatusLabels(activity.getString(R.string.noaccess),activity.getString(R.string.ban),activity.getResources().getColor(R.color.event_noaccess));
                break;
            case 7:
                setStatusLabels(activity.getString(R.string.aborted),activity.getString(R.string.caution),activity.getResources().getColor(R.color.event_abort));
                break;
            case 8:
                setStatusLabels(activity.getString(R.string.left),activity.getString(R.string.complete_check),activity.getResources().getColor(R.color.event_left));
                break;
            case 9:
                setStatusLabels(activity.getString(R.string.cancelled),activity.getString(R.string.ban),activity.getResources().getColor(R.color.event_cancel));
                break;
            case 10:
                setStatusLabels(activity.getString(R.string.completed),activity.getString(R.string.complete_check),activity.getResources().getColor(R.color.event_left));
                break;
            default:
                break;
        }
    }

    /**
     * Handles the choice from the job action list. checkFinalInvoice runs first, so invoiceCount
     * and hasDraftFinalInvoice are current for the checks below.
     */
    CustomListDialog.ListClickListener actionItemListener = new CustomListDialog.ListClickListener(){
        @Override
        public void onListItemSelected(int chosenDialogId, String[] items, String chosenItem) {

            checkFinalInvoice();

            if (chosenItem.equals(activity.getString(R.string.free_charge_job))) {
                // Jobs that invoice themselves cannot be made free of charge or invoiced by hand.
                // The warning differs when an automatic invoice rule exists and the device is
                // offline.
                if (DBHelper.isJobAutoInvoiceable(jobUuid,activity)) {
                    if(DBHelper.hasAutomaticInvoiceRule(jobUuid)&&!new ConnectionDetector(activity).isConnected()){
                        Toast.makeText(activity,getString(R.string.invoicerule_warning),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(activity,getString(R.string.prefinalinvocie_warning),Toast.LENGTH_LONG).show();

                    }
                    actionDialog.dismiss();
                    return;
                }

                if(PermissionsHelper.canAdd(activity,Types.FREEOFCHARGEJOB.toString())){
                    // Free of charge needs the add permission and no invoice of any type on the
                    // job. For example, one draft interim invoice is enough to refuse it.
                    if(invoiceCount==0) {
                        if (getFragmentManager().findFragmentByTag("dialog") == null) {
                            FreeOfChargeFragment.newInstance(propertyUuid, jobUuid, diaryUuid)
                                    .show(getFragmentManager(), "dialog");
                        }
                        actionDialog.dismiss();
                    }else{
                        Toast.makeText(activity,activity.getString(R.string.error_freeofcharge_helptext),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(activity,activity.getString(R.string.user_permission_error),Toast.LENGTH_SHORT).show();
                }

            }else if (chosenItem.equals(activity.getString(R.string.raise_final_invoice))) {
                String invoiceCompletedReason = "";
                try {
                    if (DBHelper.isJobAutoInvoiceable(jobUuid,activity)) {
                        if(DBHelper.hasAutomaticInvoiceRule(jobUuid)&&!new ConnectionDetector(activity).isConnected()){
                            Toast.makeText(activity,getString(R.string.invoicerule_warning),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(activity,getString(R.string.prefinalinvocie_warning),Toast.LENGTH_LONG).show();
                        }
                        actionDialog.dismiss();
                        return;
                    }
                    if(!PermissionsHelper.canAdd(activity,Types.CUSTOMERINVOICE.toString())){
                        Toast.makeText(activity,activity.getString(R.string.user_permission_error),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!DBHelper.nullToEmpty(jobUuid).equals("")) {
                        try {
                            // A final invoice needs the job to be completed. If reading the
                            // completion status throws, this check and the invoiced-reason check
                            // are both skipped.
                            HashMap<String, Object> metaMap = DBHelper.getCompletionStatus(jobUuid);

                            invoiceCompletedReason = (String) metaMap.get("completed_reason");
                            jobCompletedStatus = ((Boolean) metaMap.get("isJobCompletedStatus")).booleanValue();

                            if(!jobCompletedStatus){
                                Toast.makeText(activity, activity.getString(R.string.warning_notcompleted_invoice), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }catch(Exception ex){

                        }

                        // A job already completed as invoiced cannot get a second final invoice.
                        // An existing draft final invoice also blocks a new one.
                        if(DBHelper.nullToEmpty(invoiceCompletedReason).equalsIgnoreCase("Invoiced")){
                            Toast.makeText(activity, activity.getString(R.string.warning_final_invoice), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if(hasDraftFinalInvoice){
                            Toast.makeText(activity, activity.getString(R.string.warning_draftfinal_invoice), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }catch(Exception ex){
                    return;
                }


                try {
                    // Opens the invoice editor for a Final invoice of this job. The extras mark
                    // that it came from a diary event and whether a draft final exists.
                    Intent intent = new Intent(activity, InvoiceAddEditActivity.class);
                    intent.putExtra("job_uuid", jobUuid);
                    intent.putExtra("invoice_type", "Final");
                    intent.putExtra("Invoiced", hasDraftFinalInvoice);
                    intent.putExtra("isFromScreen","isFromDiaryEvent");
                    startActivity(intent);
                    ResourceHelper.transitionSlideRight(activity);
                    actionDialog.dismiss();

                }catch (Exception ex){

                }
            }else if (chosenItem.equals(activity.getString(R.string.feedback_form_view))) {
                //Check For Leave Question
                try {
                    Map<String, Object> jsonMap = GeneralMethods.getDocumentProperties(DBHelper.getArriveLeaveUuid(calEvent.uuid,"leave"));
                    if(jsonMap != null){

                        String leaveUuid =(String) jsonMap.get("JDleavequestion_uuid");
                        Map<String, Object> leaveQuestionMap =  GeneralMethods.getDocumentProperties(leaveUuid);

                        String leaveQuestionUuid = (String) leaveQuestionMap.get("settingsarriveleavequestionuuid");
                        Map<String, Object> leaveFormConfigMap =  GeneralMethods.getDocumentProperties(leaveQuestionUuid);

                        String formconfiguration = (String) leaveFormConfigMap.get("formconfiguration");



                        String jobDescriptionTemplateUuid = (String) GeneralMethods.getDocumentProperties(jobUuid).get("jobdescriptiontemplate_uuid");
                        if(!DBHelper.nullToEmpty(jobDescriptionTemplateUuid).equals("")) {

                            // The leave form opens read-only when leave answers already exist or
                            // the user is not the assigned engineer. Jobs without a description
                            // template fall through to the legacy leave questions.
                            boolean readOnly = hasDiaryQuestions();
                            if(engineerId != currentUserId){
                                readOnly = true;
                            }

                            if(formconfiguration!=null) {
                                ArriveLeaveQuestionsFragment.newInstance
                                        (calEvent.uuid, jobDescriptionTemplateUuid, 8, false,readOnly)
                                        .show(activity.getSupportFragmentManager(), "dialog");
                            }else{
                                Toast.makeText(activity,activity.getString(R.string.error_feedback_job_setup),Toast.LENGTH_LONG).show();

                            }
                            return;
                        }

                    }
                        // The legacy leave questions need leave setup, as read during loading or
                        // by the last report-link or leave check.
                        if(leaveQuestionsSetup) {
                            showLeaveQuestions();

                        }else{
                            Toast.makeText(activity,activity.getString(R.string.error_feedback_job_setup),Toast.LENGTH_LONG).show();

                        }
                }catch(Exception ex){

                }

            } else if (chosenItem.equals(activity.getString(R.string.complete_job))) {
                actionDialog.dismiss();
                // Complete job only closes the list and opens the completion dialog. The dialog's
                // continue button does the completing.
                todosDialog.show();
            } else if (chosenItem.equals(activity.getString(R.string.do_nothing))) {
                actionDialog.dismiss();


            }
        }
    };


}
