/*
 * Lists the unfinished estimates and jobs linked to the related uuid given in the arguments, and
 * offers buttons to add new ones. onViewCreated sets up an empty adapter and starts loader 12.
 * That loader's background load builds a Couchbase Lite LiveQuery keyed on the uuid and registers
 * changeListener. Each change event runs loadEstimates, which turns each row into an
 * EstimateDetails, skipping rows that have a completed reason, then swaps estimateList and calls
 * refreshList on the UI thread to sort, rebuild the adapter and toggle the empty-state views.
 * Tapping a row finishes and restarts the host activity, then opens WorkAddressTabsActivity for
 * that record.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.JobEstimateListAdapter;
import com.alnodor.v4.Jobs.Estimates.Adapters.TabletJobEstimateListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateDetails;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.SuperJobAddEditFragment;
import com.alnodor.v4.Jobs.NormalJobs.Model.RecyclerItemClickListener;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.SimpleDividerItemDecoration;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.bugsnag.android.Bugsnag;
import com.squareup.otto.Subscribe;

@SuppressWarnings({"ConstantConditions", "ResourceType"})
public class OngoingWorkListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {

    // Host activity, set in onAttach; onCreate, the loader, the listeners and the menu setup all
    // depend on it being set first.
    private FragmentActivity activity;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    // Backing list shared with whichever adapter is current. loadEstimates replaces it wholesale
    // on the UI thread rather than mutating it, and the row click handler indexes into it, so it
    // must always be the same list the current adapter was built from.
    ArrayList<EstimateDetails> estimateList;
    @BindView(R.id.resultsmessage_textview)
    TextView errormessageView;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.divider)
    View dividerView;
    // Created in the loader's background load and kept after the loader is destroyed, so onResume
    // and onStop can restart and stop it; it stays null if building it threw.
    LiveQuery liveQuery;
    // Scratch object for the row currently being converted in loadEstimates; a fresh one is
    // created per row before being added to the new list.
    EstimateDetails currentDetails;
    EstimateDetails selectedDetails;
    JobEstimateListAdapter jobAdapter;
    TabletJobEstimateListAdapter tabletAdapter;
    @BindView(R.id.multiple_actions)
    FloatingActionsMenu floatingActionsMenu;
    LinearLayout listLayout;
    // Scratch values for the diary visit text built in loadEstimates. Being fields, they keep the
    // values from an earlier diary event when a later event has no usable date.
    String startDate, endDate, startTime, endTime, nextVisitDay;
    // The host activity's launch intent, captured in onCreate so a row tap can restart the host
    // with the same extras after finishing it.
    Intent activityIntent;
    // Rebuilt on each load with the uuid of every estimate row that passed the completed-reason
    // filter.
    ArrayList<String> estimateUuids;
    // Uuid passed through newInstance; it keys the list query and is forwarded to the add dialogs
    // and to WorkAddressTabsActivity.
    String relatedUuid = "";
    // Resolved in setupFloatingMenuItems from the related document's parentproperty_uuid, falling
    // back to relatedUuid, and used by the estimate button's do-not-work-again check.
    String parentUuid = "";
    // First option uuid found for the current estimate row; cleared at the start of every row so a
    // job row never inherits an estimate's option.
    String firstOptionUuid = "";
    String currentUuid = "";
    int itemCount = 0;
    // Option count of the last estimate row processed; it is not reset per row, only overwritten
    // when the option query runs.
    int optionCount = 0;
    // Written by the loader's background load and by the job button; the estimate button uses its
    // own local variable of the same name instead.
    boolean customerHasWork = false;


    // Stores the uuid under "related_uuid" in the arguments bundle, which onCreate reads back into
    // relatedUuid.
    public static OngoingWorkListFragment newInstance(String relatedUuid) {
        OngoingWorkListFragment fragment = new OngoingWorkListFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        fragment.setArguments(args);
        return fragment;
    }

    // Item click handler for AdapterView-based lists. It repeats the logic of the RecyclerView
    // touch listener set up in onViewCreated, so a change to one usually needs the same change in
    // the other.
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<String> estimatesSelected = new ArrayList<String>();
            List<String> jobsSelected = new ArrayList<String>();
            selectedDetails = (EstimateDetails) parent.getItemAtPosition(position);
            if (selectedDetails != null) {
                // The permission check treats a row as an estimate unless its type is exactly the
                // jobs type, so additional-work rows are checked as estimates.
                String selectedType = Types.ESTIMATE.toString();
                if (DBHelper.nullToEmpty(selectedDetails.getTypeValue()).equals(Types.JOBS.toString())) {
                    selectedType = Types.JOBS.toString();
                }

                if (PermissionsHelper.canRead(activity, selectedType)) {
                    if (selectedDetails != null) {
                        // The host is finished and immediately restarted with its original intent
                        // before the detail screen opens, so returning from
                        // WorkAddressTabsActivity lands on a freshly created host.
                        activity.finish();
                        startActivity(activityIntent);
                        Intent addIntent = new Intent(activity, WorkAddressTabsActivity.class);
                        if (selectedDetails.getTypeValue().equals(Types.JOBS.toString())) {
                            jobsSelected.add(selectedDetails.getEstimateUuid());
                            selectedDetails.setTypeValue(Types.JOBS.toString());
                        } else {
                            // Estimate rows hold a display label rather than the raw type, because
                            // loadEstimates sets either the estimate_text or the additional_work
                            // string; this branch maps them back.
                            if (selectedDetails.getTypeValue().equals(getString(R.string.additional_work))) {
                                addIntent.putExtra("additionalworktype", true);
                            } else {
                                try {
                                    // For a plain estimate label, the stored document decides: a
                                    // non-empty additionalwork_job_uuid still marks the screen as
                                    // additional work. Any failure reading the document is ignored
                                    // and the row opens as a normal estimate.
                                    Map<String, Object> additonalWorkUserProperties = GeneralMethods.getDocumentUserProperties(selectedDetails.getEstimateUuid());
                                    if (!DBHelper.nullToEmpty((String) additonalWorkUserProperties.get("additionalwork_job_uuid")).equalsIgnoreCase("")) {
                                        addIntent.putExtra("additionalworktype", true);
                                    }
                                } catch (Exception ex) {
                                }
                                selectedDetails.setTypeValue(Types.ESTIMATE.toString());
                                estimatesSelected.add(selectedDetails.getEstimateUuid());
                            }

                        }

                        // For an additional-work row, "type" carries the additional_work display
                        // label, because only the plain-estimate branch resets it to the estimate
                        // type.
                        addIntent.putExtra("type", selectedDetails.getTypeValue());
                        // The record's own uuid travels under the jobs type key for both jobs and
                        // estimates.
                        addIntent.putExtra(Types.JOBS.toString(), selectedDetails.getEstimateUuid());
                        addIntent.putExtra("estimate_options_uuid", selectedDetails.getEstimateOptionsUuid());
                        addIntent.putExtra(Types.ESTIMATEOPTIONS.toString(), selectedDetails.getOptionCountValue());
                        addIntent.putExtra(Types.CUSTOMERS.toString(), relatedUuid);
                        startActivity(addIntent);

                    } else {
                        GeneralMethods.logDebug("estimate item is null");
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }


            } else {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                Log.d("OngoingWorkListFragment", "object is null on ongoing");
            }

        }
    };

    // Each LiveQuery result set is passed straight to loadEstimates with customQuery false, so the
    // rows from the event are used as they are. Failures are logged on the UI thread.
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator result = event.getRows();
                loadEstimates(result, false);
            } catch (final Exception ex) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GeneralMethods.logException(ex, activity);
                    }
                });

            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with a ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps relatedUuid, the live query and the lists across
        // configuration changes instead of rebuilding them.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Safe here because onAttach runs before onCreate and has already set activity.
        activityIntent = activity.getIntent();
        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");

        }


    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {
                // Refreshes the shared do-not-work-again flag for the related uuid each time the
                // loader runs.
                customerHasWork = DBHelper.isDoNotWorkWithAgain(activity, relatedUuid);
                String viewName = JobViews.getJobViews();
                // getExistingView returns only a view that is already registered, so this relies
                // on the job views having been defined before this fragment loads.
                com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
                Query estimateQuery = view.createQuery();
                // Rows are matched on the pair of the related uuid and JobViews.ongoingEstimateJobRecordsByProperty.
                // loadEstimates builds the same key when customQuery is true.
                estimateQuery.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, JobViews.ongoingEstimateJobRecordsByProperty));

                try {
                    // The listener is attached before start so the first result set also reaches
                    // loadEstimates.
                    liveQuery = estimateQuery.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    liveQuery.start();

                } catch (Exception ex) {
                    Log.d("OngoingWorkListFragment", "Error getting estimateQuery");
                }


                // May be null, or the query from an earlier run, if creating the live query threw.
                return liveQuery;
            }
        };


        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.job_estimate_listview, container, false);

        // listLayout exists only in the tablet case; refreshList touches it only behind the same
        // isTablet check.
        if (GeneralMethods.isTablet(getActivity())) {
            listLayout = (LinearLayout) v.findViewById(R.id.listLayout);
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.generic_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts delivery after onStop paused it; before the loader has run this is still null
        // and nothing happens.
        if (liveQuery != null) {
            liveQuery.start();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress views stay visible until onLoadFinished hides the wheel and refreshList
        // hides or shows the rest.
        progress_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);


        estimateList = new ArrayList<EstimateDetails>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Pull-to-refresh is switched off; updates arrive only through the live query.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(activity));


        if (!GeneralMethods.isTablet(activity)) {
            // Starts with an empty adapter so the list is attached before the first load;
            // refreshList replaces it with a new adapter on every load.
            jobAdapter = new JobEstimateListAdapter(activity, estimateList, estimateList.size());
            recyclerView.setAdapter(jobAdapter);

        } else {
            tabletAdapter = new TabletJobEstimateListAdapter(activity, estimateList, estimateList.size());
            recyclerView.setAdapter(tabletAdapter);
        }


        // The row tap indexes estimateList directly. This works because refreshList always builds
        // the adapter from the same estimateList, so adapter positions and list positions match.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        List<String> estimatesSelected = new ArrayList<String>();
                        List<String> jobsSelected = new ArrayList<String>();
                        selectedDetails = estimateList.get(position);
                        if (selectedDetails != null) {
                            String selectedType = Types.ESTIMATE.toString();
                            if (DBHelper.nullToEmpty(selectedDetails.getTypeValue()).equals(Types.JOBS.toString())) {
                                selectedType = Types.JOBS.toString();
                            }

                            // On failure only a permission toast is shown and nothing is started.
                            if (PermissionsHelper.canRead(activity, selectedType)) {
                                if (selectedDetails != null) {
                                    // Finishing and restarting the host with its launch intent
                                    // happens before WorkAddressTabsActivity starts, so that
                                    // activity opens above a fresh copy of the host.
                                    activity.finish();
                                    startActivity(activityIntent);
                                    Intent addIntent = new Intent(activity, WorkAddressTabsActivity.class);
                                    if (selectedDetails.getTypeValue().equals(Types.JOBS.toString())) {
                                        jobsSelected.add(selectedDetails.getEstimateUuid());
                                        selectedDetails.setTypeValue(Types.JOBS.toString());
                                    } else {
                                        // A row labelled additional work flags the target screen
                                        // directly, without reading its document.
                                        if (selectedDetails.getTypeValue().equals(getString(R.string.additional_work))) {
                                            addIntent.putExtra("additionalworktype", true);

                                        } else {
                                            // For a plain estimate label, the stored document can
                                            // still mark it as additional work through a non-empty
                                            // additionalwork_job_uuid; read errors are swallowed
                                            // and the row opens as a normal estimate.
                                            try {
                                                Map<String, Object> additonalWorkUserProperties = GeneralMethods.getDocumentUserProperties(selectedDetails.getEstimateUuid());
                                                if (!DBHelper.nullToEmpty((String) additonalWorkUserProperties.get("additionalwork_job_uuid")).equalsIgnoreCase("")) {
                                                    addIntent.putExtra("additionalworktype", true);
                                                }
                                            } catch (Exception ex) {
                                            }
                                            // Replaces the display label with the estimate type
                                            // before it is sent as the "type" extra.
                                            selectedDetails.setTypeValue(Types.ESTIMATE.toString());
                                            estimatesSelected.add(selectedDetails.getEstimateUuid());
                                        }

                                    }

                                    addIntent.putExtra("type", selectedDetails.getTypeValue());
                                    addIntent.putExtra(Types.JOBS.toString(), selectedDetails.getEstimateUuid());
                                    addIntent.putExtra("estimate_options_uuid", selectedDetails.getEstimateOptionsUuid());
                                    // Passes the option count found during loading under the
                                    // estimate-options key, next to the first option's uuid.
                                    addIntent.putExtra(Types.ESTIMATEOPTIONS.toString(), selectedDetails.getOptionCountValue());
                                    addIntent.putExtra(Types.CUSTOMERS.toString(), relatedUuid);
                                    startActivity(addIntent);

                                } else {
                                    GeneralMethods.logDebug("estimate item is null");
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                            }


                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                            Log.d("OngoingWorkListFragment", "object is null on ongoing");
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
        // The menu is set up before the loader starts so the add buttons work while the list is
        // still loading.
        setupFloatingMenuItems(view);
        // AsyncTaskLoader does not begin loading on its own here, so forceLoad is needed to run
        // loadInBackground.
        getLoaderManager().initLoader(12, null, this).forceLoad();

    }

    // Hides each add button whose client module is disabled, and the whole menu when both are. It
    // resolves parentUuid, then wires the estimate and job buttons to refuse when the
    // do-not-work-again check holds, show a permission toast when adding is not allowed, and
    // otherwise open an add dialog under the "dialog" tag.
    public void setupFloatingMenuItems(View view) {
        // menu
        Time jobStartTime = new Time();
        // Rounds to the next half hour: a minute above 30 moves to the next hour at :00 (10:45
        // becomes 11:00), 1 to 29 becomes :30 (10:10 becomes 10:30), and exactly 0 or 30 is left
        // alone.
        int minute = jobStartTime.minute;
        if (minute > 30) {
            jobStartTime.hour++;
            jobStartTime.minute = 0;
        } else if (minute > 0 && minute < 30) {
            jobStartTime.minute = 30;
        }


        FloatingActionButton estimateButton = (FloatingActionButton) view.findViewById(R.id.addnew_estimateButton);
        FloatingActionButton jobButton = (FloatingActionButton) view.findViewById(R.id.addnew_jobButton);

        boolean allowEstimate = PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Estimates"));
        boolean allowJob = PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Jobs"));

        if (!allowEstimate) {
            estimateButton.setVisibility(View.GONE);
        }
        if (!allowJob) {
            jobButton.setVisibility(View.GONE);
        }

        if (!allowEstimate && !allowJob) {
            floatingActionsMenu.setVisibility(View.GONE);
        }

        try {
            // Looks up the related document's parentproperty_uuid. An empty relatedUuid or any
            // lookup failure leaves parentUuid as it was.
            if (!DBHelper.nullToEmpty(relatedUuid).equalsIgnoreCase("")) {
                Map<String, Object> customerUserProperties = GeneralMethods.getDocumentUserProperties(relatedUuid);
                parentUuid = (String) customerUserProperties.get("parentproperty_uuid");
            }
        } catch (Exception ex) {
        }

        try {
            // When no parent was found, the related uuid itself stands in as the parent, so the
            // estimate button always checks at least one uuid.
            if (DBHelper.nullToEmpty(parentUuid).equalsIgnoreCase("")) {
                parentUuid = relatedUuid;
            }
        } catch (Exception ex) {

        }

        estimateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refuse new work for a property or customer marked do-not-work-again

                try {
                    // The parent is checked first. The related uuid is checked only when the
                    // parent passes and relatedUuid is non-empty, and the first match shows the
                    // toast and stops.
                    boolean parentHasWork = DBHelper.isDoNotWorkWithAgain(activity, parentUuid);
                    if (!parentHasWork && !relatedUuid.equalsIgnoreCase("")) {
                        parentHasWork = DBHelper.isDoNotWorkWithAgain(activity, relatedUuid);
                    }

                    if (parentHasWork) {
                        Toast.makeText(getActivity(), getString(R.string.donot_workagain_customer), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                }

                try {
                    boolean customerHasWork = DBHelper.isDoNotWorkWithAgain(activity, relatedUuid);
                    if (customerHasWork) {
                        Toast.makeText(getActivity(), getString(R.string.donot_workagain_customer), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                }


                if (PermissionsHelper.canAdd(getActivity(), Types.ESTIMATE.toString())) {

                    // The "dialog" tag lookup stops a second tap from stacking another add dialog
                    // over one already shown.
                    if (getFragmentManager().findFragmentByTag("dialog") == null) {
                        EstimateAddFragment.newInstance(relatedUuid).show(activity.getSupportFragmentManager(), "dialog");
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }
        });


        jobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the estimate button, this checks only the related uuid, with no parent
                // lookup and no try/catch.
                customerHasWork = DBHelper.isDoNotWorkWithAgain(activity, relatedUuid);
                if (customerHasWork) {
                    Toast.makeText(getActivity(), getString(R.string.donot_workagain_customer), Toast.LENGTH_LONG).show();
                } else {
                    if (PermissionsHelper.canAdd(getActivity(), Types.JOBS.toString())) {
                        // Shares the "dialog" tag with the estimate dialog, so neither add dialog
                        // opens while the other is showing.
                        if (getFragmentManager().findFragmentByTag("dialog") == null) {
                            SuperJobAddEditFragment.newInstance(relatedUuid).show(activity.getSupportFragmentManager(), "dialog");
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            progress_wheel.setVisibility(View.GONE);
        } catch (Exception ex) {
            if (App.managerCreated) {
                Log.d(App.queryTag, "OngoingWorkListFragment");
                GeneralMethods.logException(ex, activity);
            }


            Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
        // Destroying loader 12 stops it from delivering again on later lifecycle events; the live
        // query it created keeps running on its own.
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    // Turns query rows into EstimateDetails and publishes them. With customQuery true it first
    // reruns the same keyed query as the loader and ignores the passed enumerator. The new list is
    // built off to the side and swapped in on the UI thread, so the adapter never sees a
    // half-built list. Any uncaught error aborts the whole pass, reports to Bugsnag, and leaves
    // the old list shown.
    void loadEstimates(QueryEnumerator estimateQuery, boolean customQuery) {
        if (customQuery) {
            String viewName = JobViews.getJobViews();
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
            Query query = view.createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, JobViews.ongoingEstimateJobRecordsByProperty));
            try {
                estimateQuery = query.run();
            } catch (Exception Ex) {
                Log.d("OngoingWorkListFragment", "Error getting estimateQuery");
            }
        }
        // Stays null only when customQuery was false and null was passed in, or when the rerun
        // query threw before any result was assigned.
        if (estimateQuery != null) {


            try {

                final ArrayList<EstimateDetails> newEstimateList = new ArrayList<EstimateDetails>();
                estimateUuids = new ArrayList<String>();
                List<String> estimateTypeUuids = new ArrayList<String>();

                while (estimateQuery.hasNext()) {
                    // Reset per row so a job row or an estimate with no options ends up with an
                    // empty option uuid.
                    firstOptionUuid = "";
                    currentDetails = new EstimateDetails("", "", "", "", 0, 0, "", "", "");
                    QueryRow result = estimateQuery.next();
                    Document doc = result.getDocument();
                    if (doc != null) {
                        Map<String, Object> properties = doc.getProperties();
                        currentUuid = (String) properties.get("uuid");
                        String jobEstimateuuid = (String) properties.get("estimate_uuid");
                        String status = (String) properties.get("status");
                        // Rows whose completedreason is non-empty are skipped, which is what keeps
                        // the list to ongoing work only.
                        boolean doStuff = true;
                        String completedreason = DBHelper.nullToEmpty((String) properties.get("completedreason"));
                        String description = "";
                        String additonalWorkJobUuid = "";

                        if (!completedreason.equalsIgnoreCase("")) {
                            doStuff = false;
                        }

                        if (doStuff) {
                            List<String> tempArray = new ArrayList<>();
                            tempArray.add(currentUuid);
                            // next upcoming diary visit, tablet only
                            if (GeneralMethods.isTablet(activity)) {
                                String viewNameDiary = DiaryViews.getDiaryViews();
                                com.couchbase.lite.View diaryView = GeneralMethods.getDatabase().getExistingView(viewNameDiary);
                                Query query = diaryView.createQuery();
                                query.setKeys(GeneralMethods.makeStringPairKey(currentUuid, DiaryViews.diaryeventViewbyjobuuid));
                                QueryEnumerator diaryQuery = query.run();
                                // Walks diary events in the order the view returns them and stops
                                // at the first event starting at or after now, so that event
                                // supplies the next-visit text.
                                while (diaryQuery.hasNext()) {
                                    QueryRow curdiaryResult = diaryQuery.next();
                                    Document diarydoc = curdiaryResult.getDocument();
                                    Map<String, Object> diaryproperties = diarydoc.getProperties();
                                    Map<String, Object> fromDateProps = (Map<String, Object>) diaryproperties.get("fromdatetime");
                                    Map<String, Object> toDateProps = (Map<String, Object>) diaryproperties.get("todatetime");
                                    int entryType = 0;

                                    if (diaryproperties.get("time") != null)
                                        entryType = Integer.parseInt(diaryproperties.get("time").toString());
                                    boolean onSpecialEvent = false;
                                    try {
                                        Object lengthOfEvent = diaryproperties.get("lengthofevent");
                                        // A lengthofevent other than null or "0" marks a timed
                                        // special event, which gets "between" in front of its time
                                        // range.
                                        if (lengthOfEvent != null && !lengthOfEvent.toString().equals("0")) {
                                            onSpecialEvent = true;
                                        }
                                    } catch (Exception Ex) {
                                        Log.d("OngoingWorkListFragment", "Error getting on special event");
                                    }

                                    String workDate = "";
                                    // With no start date, workDate stays empty, the parse below
                                    // throws, and this event is skipped.
                                    if (fromDateProps != null && fromDateProps.size() != 0) {
                                        workDate = (String) fromDateProps.get("date");
                                        try {
                                            // Splits the stored "yyyy-MM-dd HH:mm:ss" value into a
                                            // date part and a 12-hour time with an AM/PM marker.
                                            startDate = GeneralMethods.reformatDate(workDate, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                                            startTime = GeneralMethods.reformatDate(workDate, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");
                                        } catch (Exception Ex) {
                                            Log.d("OngoingWorkListFragment", "Error getting on date convertion");
                                        }
                                    }
                                    if (toDateProps.size() != 0) {
                                        String endWorkDate = (String) toDateProps.get("date");
                                        try {
                                            endDate = GeneralMethods.reformatDate(endWorkDate, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                                            endTime = GeneralMethods.reformatDate(endWorkDate, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");
                                        } catch (Exception Ex) {
                                            Log.d("OngoingWorkListFragment", "Error getting on date convertion");
                                        }
                                    }


                                    try {
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        Date date = formatter.parse(workDate);
                                        long epoch = date.getTime();
                                        long currentTime = System.currentTimeMillis();
                                        // Events in the past are skipped; an event starting
                                        // exactly now still counts as the next visit.
                                        if (currentTime < epoch || currentTime == epoch) {
                                            nextVisitDay = GeneralMethods.reformatDate(startDate, "yyyy-MM-dd", "EEE dd MMM yyyy");
                                            if (entryType == 2) {
                                                currentDetails.setNextVisitStatus(nextVisitDay + " ( Forenoon )");
                                            } else if (entryType == 3) {
                                                currentDetails.setNextVisitStatus(nextVisitDay + " ( Afternoon )");
                                            } else if (entryType == 1) {
                                                currentDetails.setNextVisitStatus(nextVisitDay + " ( All day )");

                                            } else if (onSpecialEvent) {
                                                currentDetails.setNextVisitStatus(nextVisitDay + " between (" + startTime + " to " + endTime + " )");
                                            } else {
                                                currentDetails.setNextVisitStatus(nextVisitDay + " (" + startTime + " to " + endTime + " )");
                                            }
                                            // Stops at the first qualifying event; later diary
                                            // rows for this job are not read.
                                            break;
                                        }

                                    } catch (Exception Ex) {
                                        Log.d("OngoingWorkListFragment", "Error getting on future diary event date");
                                    }

                                }
                            }


                            // get description
                            String type = (String) properties.get("type");
                            // Estimates take their description from their template's
                            // descriptionText, unless they are additional work, in which case
                            // their own descriptionText replaces it. All other types use their own
                            // descriptionText.
                            if (type.equals(Types.ESTIMATE.toString())) {
                                try {
                                    String estimateTemplateuuid = (String) properties.get("estimatetemplate_uuid");
                                    if (!DBHelper.nullToEmpty(estimateTemplateuuid).equals("")) {
                                        Document estimateTemplateDocument = GeneralMethods.getDatabase().getExistingDocument(estimateTemplateuuid);
                                        if (estimateTemplateDocument != null) {
                                            Map<String, Object> estimateTemplateproperties = estimateTemplateDocument.getProperties();
                                            description = (String) estimateTemplateproperties.get("descriptionText");
                                        }
                                    }
                                } catch (Exception Ex) {
                                }

                                try {
                                    additonalWorkJobUuid = (String) properties.get("additionalwork_job_uuid");
                                    if (!DBHelper.nullToEmpty(additonalWorkJobUuid).equals("")) {
                                        description = (String) properties.get("descriptionText");
                                    }
                                } catch (Exception ex) {
                                }

                                //count estimate options
                                estimateUuids.add(currentUuid);
                                String viewNameHours = JobViews.getEstimateViews();
                                com.couchbase.lite.View estimateHoursView = GeneralMethods.getDatabase().getExistingView(viewNameHours);
                                Query queryEstimates = estimateHoursView.createQuery();
                                queryEstimates.setKeys(GeneralMethods.makeStringPairKey(currentUuid, CustomerViews.estimateOptionsRecordView));
                                try {
                                    QueryEnumerator estimateOptionEnum = queryEstimates.run();
                                    optionCount = estimateOptionEnum.getCount();
                                    try {
                                        List<String> uuids = new ArrayList<String>();
                                        AdhocReplication adhocReplication = new AdhocReplication();
                                        uuids.add(currentUuid);
                                        // Replication is started for each estimate row every time
                                        // the list is rebuilt; a failure here is only logged and
                                        // the option scan goes on.
                                        adhocReplication.startReplication(false, uuids, 4, activity);
                                    } catch (Exception exx) {
                                        Log.d("OngoingWorkListFragment", "Error getting on add estimate list items");
                                    }
                                    while (estimateOptionEnum.hasNext()) {
                                        QueryRow updateestimateOptionDocumentRow = estimateOptionEnum.next();
                                        Document optionDoc = updateestimateOptionDocumentRow.getDocument();
                                        Map<String, Object> optionProperties = optionDoc.getProperties();
                                        // Keeps the first option returned by the view; later rows
                                        // leave it unchanged.
                                        if (DBHelper.nullToEmpty(firstOptionUuid).equals("")) {
                                            firstOptionUuid = (String) optionProperties.get("uuid");
                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.d("OngoingWorkListFragment", "Error getting on add estimate list items");
                                }
                                currentDetails.setOptionCountValue(optionCount);
                                currentDetails.setEstimateOptionsUuid(firstOptionUuid);

                            } else {
                                description = (String) properties.get("descriptionText");
                            }

                            // createdondatetime holds a nested map whose "date" entry is the
                            // creation time as "yyyy-MM-dd HH:mm:ss".
                            Map<String, Object> getCreatedonDatetimeProperties = (Map<String, Object>) properties.get("createdondatetime");
                            String createdon = "";
                            if (getCreatedonDatetimeProperties.size() != 0) {
                                createdon = (String) getCreatedonDatetimeProperties.get("date");
                                try {
                                    Boolean isConverted = (Boolean) properties.get("shouldProcess");
                                    // Times are converted from UTC to local unless shouldProcess
                                    // is true.
                                    if (isConverted == null || !isConverted) {
                                        createdon = GeneralMethods.convertUtcToLocal(createdon);
                                    }

                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    Date date = null;
                                    try {
                                        date = formatter.parse(createdon);
                                    } catch (ParseException e) {
                                        Log.d("OngoingWorkListFragment", "Error getting on date convertion");
                                    }

                                    // The epoch stays 0 when parsing fails, so such rows get the
                                    // smallest created-on value.
                                    long epoch = 0;
                                    if (date != null) {
                                        epoch = date.getTime();
                                    }
                                    currentDetails.setDateTimeValue1(epoch);
                                    // The display string becomes a day-and-date form such as "Mon
                                    // 05 Jan"; if conversion throws, the raw stored text is shown
                                    // instead.
                                    createdon = GeneralMethods.reformatDate(createdon, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                                } catch (Exception Ex) {
                                    Log.d("OngoingWorkListFragment", "Error getting on date convertion");
                                }
                            }
                            try {
                                // A non-Integer id falls back to 0.
                                Integer id = (Integer) properties.get("id");
                                currentDetails.setId(id);
                            } catch (Exception Ex) {
                                Log.d("OngoingWorkListFragment", "Error getting on estimate id");
                                currentDetails.setId(0);
                            }

                            try {

                                // Estimates get a localized label, either estimate_text or
                                // additional_work when additionalwork_job_uuid is set. Jobs keep
                                // their raw type. The click handlers rely on this split to tell
                                // the kinds apart.
                                if (type.equals(Types.ESTIMATE.toString())) {
                                    String finalType = getString(R.string.estimate_text);

                                    if (!DBHelper.nullToEmpty(additonalWorkJobUuid).equals("")) {
                                        finalType = getString(R.string.additional_work);

                                    }

                                    estimateTypeUuids.add(currentUuid);
                                    currentDetails.setTypeValue(finalType);
                                } else {
                                    if (type.equals(Types.JOBS.toString())) {
                                        currentDetails.setTypeValue(type);


                                    }
                                }

                                currentDetails.setDescription(description);
                                currentDetails.setDateValue(createdon);
                                currentDetails.setEstimateUuid(currentUuid);
                                currentDetails.setJob_estimate_uuid(DBHelper.nullToEmpty(jobEstimateuuid));

                                // Only estimate and job rows reach the list; rows of any other
                                // type are processed but dropped here.
                                if (type.equals(Types.ESTIMATE.toString()) || type.equals(Types.JOBS.toString())) {
                                    newEstimateList.add(currentDetails);
                                }


                            } catch (Exception Ex) {
                                Log.d("OngoingWorkListFragment", "Error getting on add estimate list items");
                            }

                        }
                    }


                }


                // The list swap and refreshList are posted to the UI thread because loadEstimates
                // is called from the live query's change listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        estimateList = newEstimateList;
                        refreshList();
                    }
                });
            } catch (Exception Ex) {
                Bugsnag.notify(Ex);
                Log.d("OngoingWorkListFragment", "Job/estimate list values");
            }
        }

    }

    // Reverse-sorts estimateList on getDateTimeValue, so the larger value comes first and ties
    // keep their relative order. It then builds a new adapter from the list rather than notifying
    // the old one, and shows the progress container, message, icon and divider when the list is
    // empty or hides them when it has items.
    private void refreshList() {
        try {
            itemCount = estimateList.size();

            Collections.sort(estimateList, (Ex1, Ex2) -> Ex1.getDateTimeValue() > Ex2.getDateTimeValue() ? -1 : (Ex1.getDateTimeValue() < Ex2.getDateTimeValue() ? 1 : 0));


            if (!GeneralMethods.isTablet(activity)) {
                try {
                    jobAdapter = new JobEstimateListAdapter(activity, estimateList, estimateList.size());
                    recyclerView.setAdapter(jobAdapter);
                } catch (Exception ex) {
                    Bugsnag.notify(ex);
                }

            } else {
                tabletAdapter = new TabletJobEstimateListAdapter(activity, estimateList, estimateList.size());
                recyclerView.setAdapter(tabletAdapter);
            }

            // The empty state hides the tablet list layout so only the message shows; listLayout
            // is reached only on tablets, where onCreateView assigned it.
            if (itemCount == 0) {
                if (GeneralMethods.isTablet(activity)) {
                    listLayout.setVisibility(View.GONE);

                }
                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            } else {
                if (GeneralMethods.isTablet(activity)) {
                    listLayout.setVisibility(View.VISIBLE);
                }
                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            }
        } catch (Exception Ex) {
            Log.d("OngoingWorkListFragment", "Job/estimate list values");
        }
    }

    @Subscribe
    public void closeFloatingMenu(CloseFloatingMenuEvent event) {

        if (isVisible() && floatingActionsMenu != null) {

            floatingActionsMenu.collapse();

        }
    }
}
