/*
 * Shows the diary events of one job as a list sorted by start time, kept current by a live
 * database query keyed on the job's uuid. newInstance packs the job ids and type into arguments,
 * and onCreate reads them back. onViewCreated binds the views, reads the job's contact and status,
 * and installs an empty adapter. It then starts a loader whose background task builds the live
 * query. Each time the query's result changes, changeListener rebuilds the whole list and swaps in
 * a new adapter on the UI thread. The add buttons open NavigationActivity with a new Event, and
 * tapping a row opens a detail dialog.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.JobDiaryHistoryListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Implements the loader callbacks only so that loadDiaryHistory runs off the main thread; list
 * data reaches the screen through changeListener, not through onLoadFinished.
 */
public class JobDiaryHistoryListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {


    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.jobhistorylistview)
    ListView jobhistoryListview;
    /**
     * Replaced by a new list on every live-query change rather than updated in place.
     */
    ArrayList<DiaryEventDetails> eventDetailsList;
    @BindView(R.id.errormessage)
    TextView errormessageView;

    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;

    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    /**
     * Not a ButterKnife binding; it is looked up by hand in onCreateView.
     */
    ProgressWheel progressWheel;



    /**
     * The host activity's intent, relaunched by addEventClickListener before it opens
     * NavigationActivity.
     */
    Intent activityIntent;
    @BindView(R.id.multiple_actions)
    FloatingActionsMenu floatingActionsMenu;

    @BindView(R.id.addnewjobdiaryevent)
    FloatingActionButton addnewjobdiaryevent;

    @BindView(R.id.addnewestimatediaryevent)
    FloatingActionButton addnewestimatediaryevent;


    String propertyUuid, jobUuid, eventUuid,contactUuid, status;
    /**
     * Scratch values that changeListener overwrites for each row and then copies into that row's
     * DiaryEventDetails.
     */
    String startTime, endTime, dateAdded, descriptionText, engineerName;
    long dateTime = 0;
    /**
     * jobType stays -1 when the fragment has no arguments; diaryStatus is per-row scratch.
     */
    int diaryStatus, jobType = -1;
    /**
     * Becomes false when the event_uuid argument is null or empty, and is passed on to the detail
     * dialog.
     */
    boolean existingEvent = true;

    DiaryEventDetails eventDetails;

    JobDiaryHistoryListAdapter adapter;

    FragmentActivity activity;

    /**
     * At most one live query is kept; loadDiaryHistory replaces it and onDestroy stops it.
     */
    LiveQuery liveQuery;
    /**
     * Read from the "event" argument, which newInstance never sets, so it is present only when a
     * caller adds it.
     */
    Event passedEvent;




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that code running on the loader thread or in the query listener can post to the
        // UI thread with runOnUiThread.
        activity = ((FragmentActivity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps this fragment, and its running live query, across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        activityIntent = getActivity().getIntent();

        if (getArguments() != null) {

            propertyUuid = getArguments().getString("property_uuid");
            jobUuid = getArguments().getString("job_uuid");
            eventUuid = getArguments().getString("event_uuid");
            jobType = getArguments().getInt("job_type");
        }



        // nullToEmpty turns a missing uuid into "", so both null and empty mean no existing event.
        if (DBHelper.nullToEmpty(eventUuid).equalsIgnoreCase("")){
            existingEvent = false;
        }

        passedEvent = getArguments().getParcelable("event");

        // Only a passed event of type 2 or 3 overrides the job_type argument; any other type
        // leaves the argument's value in place.
        if (passedEvent != null){

            if (passedEvent.jobType == 2){
                jobType = 2;
            }else if (passedEvent.jobType == 3){
                jobType = 3;
            }

        }


        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public void onDestroy() {
        // The listener is removed before stopping the query so that no change callback reaches the
        // fragment after it is destroyed.
        if (liveQuery != null) {
            liveQuery.removeChangeListener(changeListener);
            liveQuery.stop();
        }
        super.onDestroy();
    }


    /**
     * The argument keys set here are the ones onCreate reads back.
     */
    public static JobDiaryHistoryListFragment newInstance(int jobType, String propertyUuid, String jobUuid, String eventUuid) {
        JobDiaryHistoryListFragment fragment = new JobDiaryHistoryListFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("job_uuid", jobUuid);
        args.putString("event_uuid", eventUuid);
        args.putInt("job_type", jobType);

        fragment.setArguments(args);

        return fragment;
    }




    @Override
    public Loader<LiveQuery> onCreateLoader(int i, Bundle bundle) {
        // The background task builds and starts the live query; the returned query is ignored by
        // onLoadFinished.
        Loader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(getActivity()) {
            @Override
            public LiveQuery loadInBackground() {

                loadDiaryHistory();
                return liveQuery;
            }
        };
        // AsyncTaskLoader does not begin loading on its own, so a load is forced here.
        loader.forceLoad();
        return loader;
    }



    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {

    }

    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {

    }


    /**
     * Queries the diary view for this job's events, replaces any earlier live query with one fed
     * by changeListener, and then decides whether to hide the add menu. It runs on the loader
     * thread, so every view change is posted with runOnUiThread.
     */
    public void loadDiaryHistory() {

        try{
            String diaryViews = DiaryViews.getDiaryViews();
            Query query = GeneralMethods.getDatabase()
                    .getExistingView(diaryViews)
                    .createQuery();

            // Rows are matched on a single pair key made from the job uuid and the view constant.
            query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryeventViewbyjobuuid));

            try {
                // The earlier live query is stopped first so that two queries never both rebuild
                // the list.
                if (liveQuery != null) {
                    liveQuery.removeChangeListener(changeListener);
                    liveQuery.stop();
                }
                liveQuery = query.toLiveQuery();
                liveQuery.addChangeListener(changeListener);
                liveQuery.start();

            } catch (Exception e) {
                Log.d("JobDiaryHistoryListFragment", "Error getting jobdiary history  live query");
            }

            // For job types 2 and 3 the add-menu check is skipped and the menu stays visible.
            if ((jobType == 3) || (jobType ==2)) {

            }else{
                // Admins and supervisors lose the menu only when no diary users are returned at
                // all and they have no diary-user record of their own; other users lose it
                // whenever their own record is missing.
                boolean isausertAdminOrSupervisor = GeneralMethods.isAdminOrSupervisor(getActivity());

                // Hide the add menu when no engineer record is available for the current user
                if (isausertAdminOrSupervisor) {

                    if (DBHelper.getDiaryUsers(null ,getActivity(),new ArrayList<>()).size() <= 0){

                        // The stored userId is parsed as an int; a non-numeric value throws, and
                        // the outer catch then shows the bad-query toast.
                        if (DBHelper.getDiaryUser(Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"))).getUuid().equals("")) {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try{
                                        floatingActionsMenu.setVisibility(View.GONE);

                                    }catch (Exception e){

                                    }
                                }
                            });
                        }
                    }

                }else {
                    if (DBHelper.getDiaryUser(Integer.parseInt(GeneralMethods.getPreferenceString(getActivity(), "userId"))).getUuid().equals(""))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try{
                                    floatingActionsMenu.setVisibility(View.GONE);

                                }catch (Exception e){

                                }
                            }
                        });
                    }
                }
            }


        }catch (Exception e){

           // Any failure while building the query or checking users ends here and shows a long
           // toast.
           activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   Toast.makeText(activity,activity.getString(R.string.error_badquery),Toast.LENGTH_LONG).show();
               }
           });

        }


    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jobeventhistory_list, container, false);
        progressWheel = (ProgressWheel) view.findViewById(R.id.prog);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        try {


            // Types 5 and 2 hide the job button, and types 4 and 3 hide the estimate button; any
            // other type, including the default -1, shows both.
            if (jobType == 5 || jobType == 2) {
                addnewjobdiaryevent.setVisibility(View.GONE);
            }else if (jobType == 4 || jobType == 3) {
                addnewestimatediaryevent.setVisibility(View.GONE);
            }

            try{
                // The job document supplies the contact uuid, which new events carry, and the
                // status, which decides whether adding is allowed; on any failure both stay null.
                if (!DBHelper.nullToEmpty(this.jobUuid).equals("")){

                    Map<String,Object> job =  GeneralMethods.getDocumentProperties(jobUuid);
                    this.contactUuid = (String) job.get("contact_uuid");
                    this.status = (String) job.get("status");

                }
            }catch (Exception e){
                e.printStackTrace();
            }


            eventDetailsList = new ArrayList<>();
            // An empty adapter is installed first so that the list has an adapter before the first
            // query result arrives.
            adapter = new JobDiaryHistoryListAdapter(getActivity(), eventDetailsList, eventDetailsList.size());
            jobhistoryListview.setAdapter(adapter);

            jobhistoryListview.setOnItemClickListener(itemClickListener);

            // initLoader with id 0 reuses an existing loader with that id, and forceLoad runs
            // loadDiaryHistory again.
            getLoaderManager().initLoader(0, null, this).forceLoad();

        }catch (Exception e){

            Toast.makeText(getActivity(),getString(R.string.error_badquery),Toast.LENGTH_LONG).show();
        }
        // "completed" is matched case-sensitively, while the accepted and rejected strings are
        // compared case-insensitively; in those three states the menu is hidden and the buttons
        // get no click listener.
        if (DBHelper.nullToEmpty(status).equals("completed") || (DBHelper.nullToEmpty(status).equalsIgnoreCase(getString(R.string.accepted))) || (DBHelper.nullToEmpty(status).equalsIgnoreCase(getString(R.string.rejected)))){

            floatingActionsMenu.setVisibility(View.GONE);

        }else{
            addnewjobdiaryevent.setOnClickListener(addEventClickListener);
            addnewestimatediaryevent.setOnClickListener(addEventClickListener);

        }


    }

    View.OnClickListener addEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // A user without add permission for diary items gets only a toast.
            if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {

                Event event = new Event();
                // Example: with jobType -1 the estimate button gives eventType 5 and the job
                // button gives 4, while with jobType 3 either button gives 3.
                event.jobType = jobType;
                // NavigationActivity opens the visit form of the event's type (4 a job's, 5 an estimate's)
                event.eventType = (jobType == 2 || jobType == 3 || jobType == 4 || jobType == 5) ? jobType
                        : (view.getId() == R.id.addnewestimatediaryevent ? 5 : 4);
                event.propertyUuid = propertyUuid;
                event.jobUuid = jobUuid;
                event.contactUuid = contactUuid;
                // The host activity is finished and relaunched from its own intent, and
                // NavigationActivity is started after it, so the navigation screen opens above the
                // fresh host.
                getActivity().finish();
                startActivity(activityIntent);

                Intent eventIntent = new Intent(getActivity(), NavigationActivity.class);
                eventIntent.putExtra("event", event);
                startActivity(eventIntent);

            }else{

                Toast.makeText(getActivity(),getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // Rows whose event has an empty uuid open nothing.
            DiaryEventDetails diaryEvent = (DiaryEventDetails) parent.getItemAtPosition(position);

            if (diaryEvent != null) {

                String eventUuid = diaryEvent.getUuid();
                if (!DBHelper.nullToEmpty(eventUuid).equals("")) {

                    // The dialog receives the event uuid together with this fragment's
                    // existingEvent flag and job type.
                    DiaryHistoryViewFragment viewdialog = DiaryHistoryViewFragment.newInstance(eventUuid, existingEvent, jobType);
                    viewdialog.show(getFragmentManager(), "dialog");
                }
            } else {
                GeneralMethods.logError("");
            }
        }
    };

    /**
     * Rebuilds the event list from scratch on every result change, sorts it, and swaps a new
     * adapter in on the UI thread; any error is only logged.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {

        @Override
        public void changed(LiveQuery.ChangeEvent event) {

            try{

                QueryEnumerator rows;

                rows = event.getRows();
                eventDetailsList  = new ArrayList<>();
                if (rows != null) {

                    for (; rows.hasNext(); ) {

                        // Reset for each row so that a document without diary_status gets status
                        // 0.
                        diaryStatus = 0;

                        // If the row has no document, this blank placeholder is what gets added.
                        eventDetails = new DiaryEventDetails("", 0, "", "", "", "", "", 0, "", 0);

                        QueryRow row = null;

                        row = rows.next();
                        Document document = row.getDocument();

                        if (document != null) {

                            Map<String, Object> eventProperties = document.getProperties();
                            descriptionText = (String) eventProperties.get("descriptionText");
                            engineerName = GeneralMethods.getEngineerName((Integer) eventProperties.get("engineerid"));

                            Map<String,Object> fromJsonObj = (Map<String,Object>) eventProperties.get("fromdatetime");
                            Map<String,Object> toJsonObj = (Map<String,Object>) eventProperties.get("todatetime");


                            try {
                                // diary_status may be stored as text or as a number: "3" and 3
                                // both give 3, and text that cannot be parsed gives 0.
                                if (eventProperties.get("diary_status") instanceof String) {

                                    diaryStatus = Integer.parseInt((String) eventProperties.get("diary_status"));

                                } else if (eventProperties.get("diary_status") instanceof Integer) {
                                    diaryStatus = (Integer) eventProperties.get("diary_status");
                                }

                            } catch (Exception e) {
                                diaryStatus = 0;
                                e.printStackTrace();
                            }

                            try{

                                String fromDate = (String) fromJsonObj.get("date");
                                // Replacing "T" with a space turns an ISO-style timestamp into the
                                // "yyyy-MM-dd HH:mm:ss" pattern that the date formatting below
                                // expects.
                                String fromDateUtc = fromDate.replace("T", " ");
                                fromDate = Utils.convertUtcToLocal(fromDateUtc);

                                //to date time
                                String toDate = (String) toJsonObj.get("date");
                                String toDateUtc = toDate.replace("T", " ");
                                toDate = Utils.convertUtcToLocal(toDateUtc);

                                startTime = Utils.formatTime(fromDate);
                                endTime = Utils.formatTime(toDate);
                                dateAdded = GeneralMethods.convertDateFormat(fromDate, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                                // The sort key is taken from the UTC string, not the local one, so
                                // ordering does not depend on the device time zone.
                                dateTime = Utils.toMillis(fromDateUtc);

                                // If any date step throws, the row keeps dateTime 0 from the
                                // constructor and sorts first.
                                eventDetails.setDateTime(dateTime);

                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            String uuid = (String) eventProperties.get("uuid");



                            eventDetails.setUuid(uuid);
                            eventDetails.setDescription(descriptionText);
                            eventDetails.setEnginner_name(engineerName);


                            try{

                                eventDetails.setStatusText(GeneralMethods.getStatusText(diaryStatus, getActivity()));

                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            eventDetails.setStatus(diaryStatus);
                            eventDetails.setDate_added(dateAdded);
                            // Shown as "start-end"; after a date failure the times are whatever
                            // the previous row left, or null for the first row.
                            eventDetails.setTime(startTime + "-" + endTime);

                        }

                        try {

                            // Duplicates are skipped according to DiaryEventDetails.equals.
                            if ((eventDetailsList.contains(eventDetails)) == false) {

                                eventDetailsList.add(eventDetails);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                // Sorts ascending, so the oldest event comes first; Collections.sort is stable, so
                // events with equal times keep their query order.
                Collections.sort(eventDetailsList, new Comparator<DiaryEventDetails>() {
                    public int compare(DiaryEventDetails o1, DiaryEventDetails o2) {
                        return o1.getDateTime() < o2.getDateTime() ? -1 : (o1.getDateTime() > o2.getDateTime() ? 1 : 0);
                    }
                });

                final ArrayList<DiaryEventDetails> events = eventDetailsList;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // A new adapter is built for each change instead of updating the old
                            // one.
                            adapter = new JobDiaryHistoryListAdapter(getActivity(), events, events.size());
                            jobhistoryListview.setAdapter(adapter);

                            // An empty result hides the list and shows the no-records message in
                            // its place.
                            if (adapter.getCount() == 0) {
                                GeneralMethods.showErrorMessage(progress_linear,errormessageView, resultsmessage_icon, dividerView);

                                jobhistoryListview.setVisibility(View.GONE);
                                String errorMessage = getString(R.string.error_no_records_in_list);
                                errormessageView.setText(errorMessage);
                            }else {
                                GeneralMethods.hideErrorMessage(progress_linear,errormessageView, resultsmessage_icon, dividerView);

                                jobhistoryListview.setVisibility(View.VISIBLE);
                            }


                        }catch (Exception e){

                        }
                    }
                });
            }catch (Exception e){
                GeneralMethods.logError("diary events query error in diary events list");
            }
        }
    };


}
