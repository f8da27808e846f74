/*
 * Shows the job and estimate history for one property in a list and opens the chosen entry in
 * WorkAddressTabsActivity. The property uuid comes in through the arguments bundle. onViewCreated
 * installs an empty adapter and forces a loader, whose background call to loadJobs starts a
 * Couchbase LiveQuery keyed on that uuid. Each time the query's rows change, changeListener
 * rebuilds the whole JobDetails list, looks up option data for estimates, and posts a newest-first
 * sort and a fresh adapter to the UI thread. The live query is held in a field, so it is stopped
 * both when it is replaced and in onDestroy.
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

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.JobHistoryListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

public class JobHistoryListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {

    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.jobhistorylistview)
    ListView jobhistoryListview;
    @BindView(R.id.errormessagetext)
    TextView errormessageView;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;

    /**
     * Shared by loadJobs, the loader and onDestroy; any previous instance must be stopped before
     * this field is overwritten.
     */
    LiveQuery liveQuery;
    /**
     * Replaced with a new list on every query change rather than cleared, so the adapter already
     * on screen keeps its old list until it is swapped.
     */
    ArrayList<JobDetails> jobDetailsList;
    /**
     * Per-row scratch state written only inside changeListener while it walks the rows.
     */
    JobDetails jobDetails;
    String description;
    String propertyUuid;
    String jobUuid;
    String status;
    String completedReason;

    JobHistoryListAdapter adapter;

    ProgressWheel progressWheel;
    @BindView(R.id.multiple_actions)
    FloatingActionsMenu addButton;
    /**
     * Kept from onAttach so the loader thread and the change listener can reach runOnUiThread
     * without calling getActivity.
     */
    private FragmentActivity activity;

    /**
     * The uuid is stored under "property_uuid", the same key onCreate reads back into
     * propertyUuid.
     */
    public static JobHistoryListFragment newInstance(String parentUUid) {

        JobHistoryListFragment f = new JobHistoryListFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", parentUUid);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps liveQuery and its listener alive across configuration
        // changes instead of starting a second query.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
        }
        // Registered on the shared event bus for the lifetime of the fragment.
        AndroidBusProvider.getInstance().register((this));
    }


    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle args) {
        // AsyncTaskLoader runs loadInBackground on a worker thread, so loadJobs and its error
        // toast must not touch views directly.
        final AsyncTaskLoader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(getActivity()) {
            @Override
            public LiveQuery loadInBackground() {
                loadJobs();
                // Returns the field that loadJobs has just set; if loadJobs failed, this is the
                // previous query or null.
                return liveQuery;
            }
        };
        return loader;
    }

    /**
     * Left empty because rows reach the screen through changeListener, not through the loader
     * result.
     */
    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {
    }

    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jobeventhistory_list, container, false);

        progressWheel = (ProgressWheel) view.findViewById(R.id.progresswheel);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            jobDetailsList = new ArrayList<>();
            // An empty adapter goes in first so the list is attached before any query rows arrive.
            adapter = new JobHistoryListAdapter(getActivity(), jobDetailsList, jobDetailsList.size());
            jobhistoryListview.setAdapter(adapter);
            jobhistoryListview.setOnItemClickListener(itemClickListener);
            addButton.setVisibility(View.GONE);
            // AsyncTaskLoader does not begin work on initLoader alone, so forceLoad is what
            // actually triggers loadInBackground.
            getLoaderManager().initLoader(0, null, this).forceLoad();
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // Opens the entry through one of two paths, for estimates and for all other types, and
            // each path is gated by its own read permission.
            JobDetails job = (JobDetails) adapterView.getItemAtPosition(position);
            if (job != null) {
                String type = job.getType();
                if (type.equals(Types.ESTIMATE.toString())) {

                    //check permissions
                    if (PermissionsHelper.canRead(getActivity(), Types.ESTIMATE.toString())) {
                        try {

                            // The "_local/customids" document holds a string of known uuids; when
                            // that string does not contain this job's uuid, replication is started
                            // for this one uuid before the screen opens.
                            Map<String, Object> localData = App.getDatabase().getLocalDocument("_local/customids", null).getProperties();

                            // The check is a substring match on a single String, and it is skipped
                            // entirely when "estimate_uuids" is absent.
                            if (localData.get("estimate_uuids") != null && !((String) localData.get("estimate_uuids")).contains(job.getUuid())) {
                                AdhocReplication adhoc = new AdhocReplication();
                                String jobuuid = job.getUuid();
                                List<String> uuids = new ArrayList<>();
                                uuids.add(jobuuid);
                                adhoc.startReplication(true, uuids, 4, getActivity());
                            }
                        } catch (Exception e) {
                            // A replication failure is only logged; the activity below still
                            // starts.
                            Log.d("Error", "Error to start replication", e);
                        }
                        Intent intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                        intent.putExtra("type", job.getType());
                        intent.putExtra(Types.JOBS.toString(), job.getUuid());
                        // Only estimates pass the first option uuid and the option count that
                        // changeListener stored on the JobDetails.
                        intent.putExtra("estimate_options_uuid", job.getEstimate_option_uuid());
                        intent.putExtra(Types.ESTIMATEOPTIONS.toString(), job.getOption_count());
                        intent.putExtra(Types.CUSTOMERS.toString(), job.getPropertyUuid());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    //check permissions
                    if (PermissionsHelper.canRead(getActivity(), Types.JOBS.toString())) {
                        try {

                            Map<String, Object> localData = App.getDatabase().getLocalDocument("_local/customids", null).getProperties();

                            // Same rule as the estimate path, but it checks the "job_uuids" entry
                            // and uses the job replication arguments.
                            if (localData.get("job_uuids") != null && !((String) localData.get("job_uuids")).contains(job.getUuid())) {

                                AdhocReplication adhoc = new AdhocReplication();
                                String jobuuid = job.getUuid();
                                List<String> uuids = new ArrayList<>();
                                uuids.add(jobuuid);
                                adhoc.startReplication(true, uuids, 3, getActivity());

                            }
                        }
                        catch (Exception e) {
                            Log.d("Error", "Error to start replication", e);
                        }

                        Intent intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                        intent.putExtra("type", job.getType());
                        intent.putExtra(Types.JOBS.toString(), job.getUuid());
                        intent.putExtra(Types.CUSTOMERS.toString(), job.getPropertyUuid());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * Runs on the loader thread and only creates and starts the live query; the rows themselves
     * are delivered later to changeListener.
     */
    public void loadJobs() {
        try {
            String jobviews = JobViews.getJobViews();
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(jobviews);
            final Query query = view.createQuery();

            // The view is queried with a single compound key made of the property uuid and the
            // history view name, so only this property's job and estimate history rows match.
            List<Object> keys = GeneralMethods.makeStringPairKey(propertyUuid, CustomerViews.jobOrEstimateHistoryView);
            query.setKeys(keys);
            try {
                // The old query is detached and stopped first; otherwise it would keep firing
                // changeListener alongside the new one.
                if (liveQuery != null) {
                    liveQuery.removeChangeListener(changeListener);
                    liveQuery.stop();
                }
                liveQuery = query.toLiveQuery();
                liveQuery.addChangeListener(changeListener);
                liveQuery.start();

            } catch (Exception e) {
                Log.d("JobHistoryListFragment", "Error getting jobdiary history  live query");
            }
        }
        catch (Exception e) {
            // Errors here happen on the worker thread, so the toast is posted to the UI thread
            // through the saved activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Stops the live query so it no longer delivers changes after the fragment is gone.
        if (liveQuery != null) {
            liveQuery.removeChangeListener(changeListener);
            liveQuery.stop();
        }
        super.onDestroy();
    }


    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {
            // Rebuild the list from the query rows, then update the views on the UI thread.
            try {
                Document document;
                Map<String, Object> docProperties;

                QueryEnumerator rows = changeEvent.getRows();
                // Each change event rebuilds the list from scratch out of the full current result
                // set.
                jobDetailsList = new ArrayList<JobDetails>();

                if (rows != null) {
                    while (rows.hasNext()) {
                        // Every row starts with empty or zero defaults, so any field that is not
                        // set below keeps "" or 0.
                        jobDetails = new JobDetails("", 0, "", "", "", "", "", 0, "");
                        QueryRow row = rows.next();
                        document = row.getDocument();
                        if (document != null) {
                            String date = "";
                            docProperties = document.getProperties();
                            description = (String) docProperties.get("descriptionText");
                            jobUuid = (String) docProperties.get("uuid");
                            status = (String) docProperties.get("status");
                            completedReason = (String) docProperties.get("completedreason");
                            String type = (String) docProperties.get("type");
                            Boolean shouldProcess = (Boolean) docProperties.get("shouldProcess");
                            Map<String, String> createdDateTime = (Map<String, String>) docProperties.get("createdondatetime");
                            // When the created-date map is empty, date stays "" and later fails to
                            // parse.
                            if (createdDateTime.size() != 0) {
                                date = createdDateTime.get("date");
                            }
                            // Dates are converted from UTC to local time unless shouldProcess is
                            // true; if conversion throws, the raw string is kept.
                            if (shouldProcess == null || !shouldProcess) {
                                try {
                                    date = GeneralMethods.convertUtcToLocal(date);
                                } catch (Exception e) {

                                }
                            }

                            Integer id;
                            try {
                                // A non-Integer "id" value throws on the cast and is caught below,
                                // which sets the id to 0.
                                id = (Integer) docProperties.get("id");
                                jobDetails.setId_value(id);
                            } catch (Exception e) {
                                jobDetails.setId_value(0);
                                Log.d("JobHistoryListFragment", "Error getting on estimate id");
                            }


                            String number = "";


                            // Parsed here, before the display reformat further down, because only
                            // this pattern yields the timestamp that is used for sorting.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date formatdate = null;
                            try {
                                formatdate = inputFormat.parse(date);
                            } catch (ParseException e) {
                                // On a parse failure formatdate stays null, so dateTime becomes 0
                                // and the entry sorts to the bottom.
                                e.printStackTrace();
                            }


                            if (type.equals(Types.ESTIMATE.toString())) {
                                QueryEnumerator enumerator;
                                com.couchbase.lite.View viewExist;
                                String viewName = JobViews.getEstimateViews();
                                viewExist = GeneralMethods.getDatabase().getExistingView(viewName);
                                Query queryView = viewExist.createQuery();
                                // Estimate options are found by the compound key of the job uuid
                                // and the options record view name.
                                final List<Object> estimateOptionsKeys = GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.estimateOptionsRecordView);
                                queryView.setKeys(estimateOptionsKeys);

                                try {

                                    enumerator = queryView.run();
                                    int count = enumerator.getCount();
                                    // With no option rows present locally, replication is started
                                    // in the background for this estimate's uuid, and the row is
                                    // still built with a count of 0.
                                    if (count == 0) {

                                        try {
                                            AdhocReplication adhocReplication = new AdhocReplication();
                                            List<String> uuids = new ArrayList<>();
                                            uuids.add(jobUuid);
                                            adhocReplication.startReplication(false, uuids, 4, getActivity());
                                        } catch (Exception e) {
                                            Log.d("JobHistoryListFragment", e.getMessage());
                                        }

                                    }
                                    number = "";
                                    // number starts as "", so the first row always sets it to that
                                    // row's uuid and breaks; the result is the first option's
                                    // uuid, or "" when there are no rows.
                                    for (Iterator<QueryRow> it = enumerator; it.hasNext(); ) {
                                        QueryRow rows1 = it.next();
                                        Document document1 = rows1.getDocument();
                                        final Map<String, Object> props = document1.getProperties();
                                        number = DBHelper.nullToEmpty(number);
                                        if (number.equals("")) {
                                            number = (String) props.get("uuid");
                                            break;
                                        }
                                    }
                                    jobDetails.setEstimate_option_uuid(number);
                                    jobDetails.setOption_count(count);
                                } catch (Exception e) {
                                    Log.d("JobHistoryListFragment", "Error getting on add estimate list items");
                                }
                            }
                            // Changes the date from the stored pattern into a display form such as
                            // a weekday followed by day, month and year.
                            date = GeneralMethods.reformatDate(date, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                            jobDetails.setDescription(description);
                            try {
                                //use the completed reason as the status where one is set
                                status = GeneralMethods.capitalise(status);
                                if (!DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("")){
                                    if (completedReason.equals("Invoiced") || completedReason.equals("Aborted")){
                                        status = GeneralMethods.capitalise(completedReason);
                                    }else if (completedReason.equals("FreeOfCharge")){
                                        status = getString(R.string.free_of_charge);
                                    }
                                }

                            }catch (Exception e){
                                Log.d("JobHistoryListFragment","error getting on status");
                            }
                            jobDetails.setStatusText(status);
                            jobDetails.setDate_added(date);
                            jobDetails.settPropertyUuid(propertyUuid);
                            jobDetails.setUuid(jobUuid);

                            // Milliseconds since the epoch, used as the sort key; 0 when the date
                            // did not parse.
                            long dateFormat = 0;
                            if (formatdate != null) {
                                dateFormat = formatdate.getTime();
                            }
                            jobDetails.setDateTime(dateFormat);
                            jobDetails.setDate_added(date);
                            jobDetails.setType(type);

                        }
                        // The add sits outside the document null check, so a row without a
                        // document still adds an entry with only the default values.
                        jobDetailsList.add(jobDetails);
                    }
                }


                // A final local copy is needed for the runnable, and it pins the list built by
                // this event.
                final ArrayList<JobDetails> jobs = jobDetailsList;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        //sort the list, newest first
                        java.util.Collections.sort(jobs, new java.util.Comparator<JobDetails>() {

                            @Override
                            public int compare(JobDetails job1, JobDetails job2) {
                                // The arguments are compared in reverse order, so the larger time
                                // comes first; for example, 5000 sorts ahead of 3000.
                                return Long.compare(job2.getDateTime(), job1.getDateTime());
                            }
                        });


                        try {
                            // A new adapter is built for each change instead of refreshing the old
                            // one, because jobDetailsList was replaced with a new list.
                            adapter = new JobHistoryListAdapter(getActivity(), jobs, jobs.size());
                            jobhistoryListview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // With no rows, the message views and the "no records" text are shown
                            // and the list is hidden; otherwise the reverse.
                            if (adapter.getCount() == 0) {


                                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                jobhistoryListview.setVisibility(View.GONE);
                                String errormessage = getString(R.string.error_no_records_in_list);
                                errormessageView.setText(errormessage);
                            } else {

                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                jobhistoryListview.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }

                    }
                });
            } catch (Exception ex) {
                // A failure while building the rows is only logged, and the list on screen stays
                // as it was.
                GeneralMethods.logDebug("job query error in job list");
            }
        }
    };

}
