package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.TodosListAdapter;
import com.alnodor.v4.Jobs.Estimates.Fragments.Todos.TodosDetailsFragment;
import com.alnodor.v4.Jobs.Estimates.Model.TodosDetails;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.JobDiaryEventListFragment;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;

import androidx.loader.content.Loader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

public class JobTodosListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {

    @BindView(R.id.generic_listview)
    ListView todoslistView;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.add)
    FloatingActionButton addtodosButton;
    /**
     * Built by the loader's background work and kept here so onResume and onStop can start and
     * stop it; null before the first load.
     */
    LiveQuery liveQuery;
    TodosListAdapter adapter;
    String jobUuid, propertyUuid, diaryUuid;
    /**
     * Replaced by a fresh list on every change event; addTodo appends to whichever list is current
     * at the time.
     */
    ArrayList<TodosDetails> todosList;
    /**
     * Per-record scratch value that addTodo resets and recomputes for each record.
     */
    boolean completed = false;
    TodosDetails currentDetails;
    int typePosition;
    TodosDetails selectedTodo;
    boolean showToolbar = false;

    public static JobTodosListFragment newInstance(String job_uuid, boolean diary, String diary_uuid, boolean todo_id) {
        JobTodosListFragment fragment = new JobTodosListFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", job_uuid);
        args.putBoolean("diary", diary);
        args.putString("diary_uuid", diary_uuid);
        args.putBoolean("todoid", todo_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);

        getActivity().setTitle(R.string.job);

        if (getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
            diaryUuid = getArguments().getString("diary_uuid");
            showToolbar = getArguments().getBoolean("todoid");
        }

        // propertyUuid comes from the job document's property_uuid; if no document exists for
        // jobUuid it stays null and is handed on as null to the add and details dialogs.
        Database database = GeneralMethods.getDatabase();
        Document document = database.getExistingDocument(jobUuid);
        if(document != null) {
            Map<String, Object> properties = document.getProperties();
            propertyUuid = (String) properties.get("property_uuid");
        }
        // Registering here pairs with the unregister in onDestroy, so transerEvent gets
        // TransferEvents for the fragment's whole life rather than only while its view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // liveQuery is null until loadInBackground has built it. From then on onResume restarts what onStop
        // stopped.
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todos_listview, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here and starting in onResume keeps change events from rebuilding the list
        // while the fragment is stopped.
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TodosListAdapter listAdapter;

        try {
            if(!showToolbar) {
                dialogtoolbarView.setVisibility(View.GONE);
            }
        }catch(Exception e){
        }

        if (PermissionsHelper.canAdd(getActivity(), Types.JOBTODOS.toString()) == true){
            addtodosButton.setVisibility(View.VISIBLE);
            addtodosButton.setOnClickListener(addClickListener);
        }else{
            Toast toast = Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG);
            toast.show();
        }

        // An empty list and adapter are shown until the first change event replaces both.
        todosList = new ArrayList<TodosDetails>();
        listAdapter = adapter = new TodosListAdapter(getActivity(), todosList,todosList.size(),true);
        todoslistView.setAdapter(listAdapter);
        setupToolbar();
        // The loader id 12 here is the same id used in onLoadFinished.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JobTodosAddEditFragment dlg = JobTodosAddEditFragment.createForDiary(jobUuid,propertyUuid,false,diaryUuid);
            dlg.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    };

    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle args) {
        // loadInBackground builds the live query as a side effect and always returns null. Rows reach the
        // screen only through changeListener, never through the returned value.
        Loader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(getActivity()) {
            @Override
            public LiveQuery loadInBackground() {
                try {
                    Database database = GeneralMethods.getDatabase();
                    String viewstring = JobViews.getJobViews();
                    com.couchbase.lite.View jobView = database.getExistingView(viewstring);
                    List<Object> key = GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.jobTodosRecordsUuidView);
                    Query todosquery = jobView.createQuery();
                    todosquery.setKeys(key);
                    try {
                        // If building or starting the live query fails, only a debug log is
                        // written and liveQuery can stay null, so no rows arrive and onResume and
                        // onStop skip it.
                        liveQuery = todosquery.toLiveQuery();
                        liveQuery.addChangeListener(changeListener);
                        liveQuery.start();
                    } catch (Exception ex) {
                        Log.d("JobTodosListFragment", "Error getting todosQuery");
                    }

                    todoslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedTodo = (TodosDetails) parent.getItemAtPosition(position);
                            String event_uuid = selectedTodo.getUuid();
                            TodosDetailsFragment dlg = TodosDetailsFragment.newForJob(event_uuid,jobUuid,propertyUuid,selectedTodo.getTypePosition(),true);
                            dlg.show(getActivity().getSupportFragmentManager(), "dialog");
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the setup above is passed to logException with the activity.
                    GeneralMethods.logException(e, getActivity());
                }
                return null;
            }
        };
        // forceLoad starts loadInBackground at once rather than waiting for a content change.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {
        // Destroying loader 12 once it reports stops it from delivering again; the live query it
        // started keeps running because liveQuery holds it, not the loader.
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {

    }

    /**
     * Each change event rebuilds the whole list from the full result set instead of patching the
     * old list.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            // The work touches views, so it is posted to the UI thread; getActivity() has to be
            // non-null when an event arrives.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        QueryEnumerator rows = event.getRows();
                        todosList = new ArrayList<TodosDetails>();
                        while (rows.hasNext()) {
                            // A blank record for this row; addTodo fills it in only if the status
                            // filter below lets the row through.
                            currentDetails = new TodosDetails("","","",0,"","",0);
                            QueryRow queryRow = rows.next();
                            Document document = queryRow.getDocument();
                            if (document != null) {
                                Map<String, Object> properties = document.getProperties();
                                String status = (String) properties.get("status");
                                // Records with any other status are dropped. A row with no status
                                // throws here, which ends the loop and shows the bad-query toast
                                // instead of the list.
                                if(status.equals(getString(R.string.removed_from_diary))) {
                                    addTodo(properties);
                                }
                            }
                        }

                        // newest first
                        Collections.sort(todosList, new Comparator<TodosDetails>() {
                            @Override
                            public int compare(TodosDetails o1, TodosDetails o2) {
                                // For dateTimes 5000 and 9000 the 9000 item sorts first; records
                                // whose date could not be parsed carry 0 and end up last.
                                return o1.getDateTime() > o2.getDateTime() ? -1 : (o1.getDateTime() < o2.getDateTime() ? 1 : 0);
                            }
                        });

                        adapter = new TodosListAdapter(getActivity(), todosList,todosList.size(),true);

                        todoslistView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // With no rows, showViews shows the progress, error message, icon and
                        // divider views; with rows they are hidden.
                        if (adapter.getCount() == 0) {
                            GeneralMethods.showViews(progress_linear, errormessageView,resultsmessage_icon, dividerView);
                        } else {
                            todoslistView.setAdapter(adapter);
                            GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        }
                    } catch (Exception ex) {
                        Toast toast = Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            });
        }
    };

    public void addTodo(Map<String, Object> properties){
        try {
            String description = (String) properties.get("descriptionText");
            String uuid = (String) properties.get("uuid");
            String date = "";
            try{
                typePosition = (int) properties.get("todoid");
            }catch (Exception ex){
                typePosition = 0;
            }

            Map createdOn = (Map) properties.get("createdondatetime");
            // An empty createdondatetime map leaves date as the empty string.
            if (createdOn.size() != 0) {
                date = (String) createdOn.get("date");
            }
            Object leavecomment = properties.get("leavecomment");

            Object completedValue = properties.get("complete_status");
            // Reset for each record so the previous record's value cannot carry over. A String
            // counts as true only for "true" in any case, an Integer only when it equals 1 (so 2
            // gives false), a Boolean is taken as it is, and any other type stays false.
            completed = false;
            if (completedValue != null) {
                if (completedValue instanceof String) {
                    completed = Boolean.parseBoolean((String) completedValue);
                } else if (completedValue instanceof Integer) {
                    completed = ((Integer) completedValue).equals(new Integer((1))) ? true : false;
                } else if (completedValue instanceof Boolean) {
                    completed = ((Boolean) completedValue).booleanValue();
                }
            }

            try {
                if (leavecomment != null) {
                    currentDetails.setEnginnerComments(leavecomment.toString());
                }
                currentDetails.setUuid(uuid);
                currentDetails.setDescription(description);
                try {
                    currentDetails.setTypePosition(typePosition);
                } catch (Exception ex) {
                    Log.d("JobTodosListFragment", "Error getting on todos_type");
                }
                try {
                    currentDetails.setDateadded(date);
                } catch (Exception ex) {
                    Log.d("JobTodosListFragment", "Error getting on todos_date");
                }
                currentDetails.setCompleted(completed);

                Date newDate = null;
                try {
                    Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
                    // The stored date is converted from UTC to local time unless the record sets
                    // shouldProcess to true.
                    if (shouldProcess == null || shouldProcess == false) {
                        date = GeneralMethods.convertUtcToLocal(date);
                    }
                    // Expects a date, a space, then the time, as in the pattern "yyyy-MM-dd
                    // HH:mm:ss"; a parse failure leaves newDate null.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    try {
                        newDate = format.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    Log.d("JobTodosListFragment", "Error getting on date convertion");
                }

                // Epoch milliseconds of the parsed local time, or 0 when no date could be parsed.
                long dateadded_millis = 0;
                if(newDate != null) {
                    dateadded_millis = newDate.getTime();
                }

                currentDetails.setDateTime(dateadded_millis);
            } catch (Exception ex) {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.error_todoslist), Toast.LENGTH_LONG);
                toast.show();
            }
            todosList.add(currentDetails);
        }catch(Exception e){

        }
    }


    /**
     * Only the cancel item is handled: it dismisses the dialog and consumes the click, while any
     * other item returns false.
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        dialogtoolbarView.setTitle(getString(R.string.job_todos));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Otto subscriber. It acts only while the fragment is added to an activity and only on events
     * whose name is the job_todos string, then opens the diary event list for this job and the
     * event's id.
     */
    @Subscribe
    public void transerEvent(TransferEvent event) {
        if (getActivity() != null && isAdded() && event.name.equals(getString(R.string.job_todos)) ) {
            JobDiaryEventListFragment fragment = JobDiaryEventListFragment.newInstance(jobUuid,event.id);
            fragment.show(getFragmentManager(), "dialog");
        }
    }
}
