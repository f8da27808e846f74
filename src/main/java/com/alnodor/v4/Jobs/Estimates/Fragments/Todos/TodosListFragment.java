package com.alnodor.v4.Jobs.Estimates.Fragments.Todos;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.alnodor.v4.Jobs.Estimates.Adapters.TodosListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.TodosDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * The LoaderCallbacks only run loadTodos on a background thread; the loader's result is ignored.
 */
public class TodosListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {

    @BindView(R.id.generic_listview)
    ListView todoslistView;

    @BindView(R.id.error_message)
    TextView errormessageView;

    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;

    @BindView(R.id.divider)
    View dividerView;

    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;

    @BindView(R.id.add)
    FloatingActionButton addtodosButton;

    String estimateUuid;
    String estimateOptionsUuid;
    String propertyUuid;
    TodosDetails todoDetails;
    /**
     * Replaced by a new list on each change event, so a rebuild never appends to the previous
     * result.
     */
    ArrayList<TodosDetails> todosList;
    TodosListAdapter adapter;
    LiveQuery liveQuery;
    /**
     * typePosition, completed and hidden are per-row scratch values written by
     * addTodoFromProperties and read back before the next row.
     */
    int typePosition;
    boolean completed = false;
    TodosDetails selectedTodo;
    boolean hidden = false;
    private FragmentActivity activity;
    /**
     * Shared by the add button and the list item click, so a click on either blocks both for one
     * second.
     */
    private long lastClickTime = 0L;
    /**
     * Comes from the arguments, but onViewCreated may overwrite it with "accepted" or "rejected"
     * from the option document.
     */
    String estimateStatus;

    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {

        @Override
        public synchronized void changed(LiveQuery.ChangeEvent event) {
            final Exception exception;
            try {
                QueryEnumerator result = event.getRows();
                todosList = new ArrayList<TodosDetails>();

                while(result.hasNext()) {
                    QueryRow row = result.next();
                    todoDetails = new TodosDetails("", "", "", 0, "", "",0);
                    Document entry = row.getDocument();

                    // Rows whose document is null are skipped.
                    if(entry != null) {
                        Map<String, Object> todo = entry.getProperties();

                        // If parsing fails, that row is dropped silently and the remaining rows
                        // still load.
                        try {
                            addTodoFromProperties(todo);
                        } catch (Exception e) {
                        }
                    }
                }

                Collections.sort(todosList, new Comparator<TodosDetails>() {
                    @Override
                    public int compare(TodosDetails todo1, TodosDetails todo2) {
                        int retVal = 0;
                        if (todo1.getDateTime() < todo2.getDateTime()) {
                            retVal = -1;
                        } else if (todo1.getDateTime() > todo2.getDateTime()) {
                            retVal = 1;
                        }
                        return retVal;
                    }
                });

                final ArrayList<TodosDetails> loadedTodos = todosList;
                // Views may only be touched on the main thread, and the listener is not assumed to
                // run there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adapter = new TodosListAdapter(getActivity(), loadedTodos, loadedTodos.size(),false);
                            todoslistView.setAdapter(adapter);

                            // An empty result shows the progress, message, icon and divider views;
                            // a non-empty one hides them.
                            if(adapter.getCount() == 0){
                                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            } else {
                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
                // Copied into a final local so the runnable below can report it.
                exception = e;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                        GeneralMethods.logException(exception,getActivity());
                    }
                });
            }
        }
    };

    /**
     * Debounce example: a click at 5000 ms and another at 5600 ms differ by 600, which is under
     * 1000, so the second click is ignored.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            TodosAddFragment todosAddFragment = TodosAddFragment.newInstance(estimateUuid, estimateOptionsUuid, propertyUuid);
            todosAddFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    };

    /**
     * The status is stored under the key Types.ESTIMATE.toString(), and onCreate reads it back
     * with the same key.
     */
    public static TodosListFragment newInstance(String estimate_uuid,String estimate_options_uuid, String property_uuid, String status) {
        TodosListFragment fragment = new TodosListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("estimate_uuid", estimate_uuid);
        bundle.putString("estimate_options_uuid", estimate_options_uuid);
        bundle.putString("property_uuid", property_uuid);
        bundle.putString(Types.ESTIMATE.toString(),status);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void addTodoFromProperties(Map<String, Object> todo) {
        String description = (String) todo.get("descriptionText");
        String todouuid = (String) todo.get("uuid");
        try {
            typePosition = (int) todo.get("todotypeid");
        } catch (Exception f) {
            typePosition = 0;
        }
        int todotypeid = (int) todo.get("todotypeid");

        // part todo
        if (todotypeid == 6) {
            String part_uuid = (String) todo.get("part_uuid");

            // The part lookup runs only when part_uuid is non-empty; otherwise descriptionText is
            // kept.
            if (!DBHelper.nullToEmpty(part_uuid).equals("")) {
                Map<String, Object> partContent = GeneralMethods.getDocumentUserProperties(part_uuid);
                String part_name = (String) partContent.get("descriptionText");
                description = part_name;
            }
        // appliance todos, described by make and model
        } else if (todotypeid == 4 || todotypeid == 5 || todotypeid == 7) {

            // When a make or model is absent, its string stays empty, so a make of "X" with no
            // model gives the description "X ".
            String docuuid = (String) todo.get("appliance_uuid");
            if (!DBHelper.nullToEmpty(docuuid).equals("")) {
                Map<String, Object> appliancedetails = GeneralMethods.getDocumentUserProperties(docuuid);
                try {
                    String appliancemake = "";
                    String model = "";

                    String settingsappliancemakesUuid = (String) appliancedetails.get("settingsappliancemakes_uuid");
                    if (settingsappliancemakesUuid != null) {
                        Map<String, Object> appliancemakedetails = GeneralMethods.getDocumentUserProperties(settingsappliancemakesUuid);
                        appliancemake = (String) appliancemakedetails.get("descriptionText");
                    }

                    String settingsappliancemodelUuid = (String) appliancedetails.get("settingsappliancemodel_uuid");
                    if (settingsappliancemodelUuid != null) {
                        Map<String, Object> appliancemodeldetails = GeneralMethods.getDocumentUserProperties(settingsappliancemodelUuid);
                        model = (String) appliancemodeldetails.get("descriptionText");
                    }

                    description = appliancemake + " " + model;
                } catch (Exception e) {
                    // If the lookup fails, the original descriptionText is kept.
                    Log.d("TodosListFragment", "Error getting on make and model values");
                }

            }
        // certificate todo
        } else if (todotypeid == 3) {
            String certificate_uuid = (String) todo.get("certificate_uuid");

            if (!DBHelper.nullToEmpty(certificate_uuid).equals("")) {
                // Reads the certificate directly from the database document rather than through
                // getDocumentUserProperties, and uses its certificatename.
                Map<String, Object> certificateContent = GeneralMethods.getDatabase().getDocument(certificate_uuid).getProperties();
                String certificate_name = (String) certificateContent.get("certificatename");
                description = certificate_name;
            }
        }

        Map<String, Object> createDateTime = (Map) todo.get("createdondatetime");
        Object status = todo.get("tododisplaystatus");
        if (status instanceof String) {
            hidden = Boolean.parseBoolean((String) status);
        } else if (status instanceof Integer) {
            Integer statusInt = new Integer(1);
            hidden = ((Integer) status).equals(statusInt);
        } else if (status instanceof Boolean) {
            hidden = (Boolean) status;
        } else if (status == null) {
            hidden = false;
        } else {
            hidden = false;
        }

        Object leave_comment = todo.get("leavecomment");
        String date = "";
        // date stays "" when the map is empty, and the parse below then yields 0 milliseconds.
        if (createDateTime.size() != 0) {
            try {
                date = (String) createDateTime.get("date");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reset for each row because the field otherwise carries over from the previous row. The
        // encodings are the same as for the display status, and any other type leaves it false.
        completed = false;
        Object complete_status = todo.get("complete_status");
        if (complete_status != null) {
            if (complete_status instanceof String) {
                completed = Boolean.parseBoolean((String) complete_status);
            } else if (complete_status instanceof Integer) {
                Integer statusInt = new Integer(1);
                completed = ((Integer) complete_status).equals(statusInt);
            } else if (complete_status instanceof Boolean)
                completed = (Boolean) complete_status;

        }

        // If filling the object fails, a toast is shown and the exception is logged, but the row
        // is still added below unless it is hidden.
        try {
            if (leave_comment != null) {
                todoDetails.setEnginnerComments(leave_comment.toString());
            }
            todoDetails.setUuid(todouuid);
            todoDetails.setDescription(description);
            try {
                todoDetails.setTypePosition(typePosition);
            } catch (Exception e) {
                Log.d("TodosListFragment", "Error getting on todos_type");
                GeneralMethods.logException(e,getActivity());
            }

            try {
                todoDetails.setDateadded(date);
            } catch (Exception e) {
                Log.d("TodosListFragment", "Error getting on photo_date");
                GeneralMethods.logException(e,getActivity());
            }

            todoDetails.setCompleted(completed);

            Date datetime = null;
            // When shouldProcess is absent or false, the stored date is treated as UTC and
            // converted to local time; when it is true, the date is used as stored. If the
            // conversion fails, the unconverted string is kept.
            Boolean shouldProcess = (Boolean) todo.get("shouldProcess");

            if (shouldProcess == null || !shouldProcess) {
                try {
                    date = GeneralMethods.convertUtcToLocal(date);
                } catch (Exception e) {
                }
            }

            // Expects a date, then a single space, then a 24-hour time. If parsing fails, datetime
            // stays null and the sort key becomes 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
            try {
                datetime = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long millis = 0;

            if (datetime != null) {
                millis = datetime.getTime();
            }

            todoDetails.setDateTime(millis);

        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_todoslist), Toast.LENGTH_SHORT).show();
            GeneralMethods.logException(e,getActivity());
        }

        if (!hidden) {
            todosList.add(todoDetails);
        }
    }

    /**
     * Called from onViewCreated, from the loader's background thread and on a TransferEvent. Each
     * call replaces the live query and reinstalls the item click handler.
     */
    public void loadTodos() {
        try {
            String viewTodos = JobViews.getEstimateViews();
            com.couchbase.lite.View viewName = GeneralMethods.getDatabase().getExistingView(viewTodos);
            Query todosQuery = viewName.createQuery();
            todosQuery.setKeys(GeneralMethods.makeStringPairKey(estimateOptionsUuid, CustomerViews.estimateTodosByEstimateUuidView));
            try {

                // Each call stops the previous query and replaces liveQuery with a new query and
                // listener. onResume and onStop start and stop only the latest one.
                if (liveQuery != null) {
                    liveQuery.stop();
                    liveQuery.removeChangeListener(changeListener);
                }
                liveQuery = todosQuery.toLiveQuery();
                liveQuery.addChangeListener(changeListener);
                liveQuery.start();
            } catch (Exception e) {
                Log.d("TodosListFragment", "Error getting todosQuery");
                GeneralMethods.logException(e,getActivity());
            }

            todoslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    // The item comes from the adapter currently installed, which the change
                    // listener replaces on each update.
                    selectedTodo = (TodosDetails) parent.getItemAtPosition(position);

                    if (selectedTodo != null) {
                        TodosDetailsFragment fragment = TodosDetailsFragment.newForEstimate(estimateStatus, estimateUuid, estimateOptionsUuid, propertyUuid, selectedTodo.getUuid(), selectedTodo.getTypePosition());
                        fragment.show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        GeneralMethods.logDebug("todo item is null");
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancel dismisses the dialog and posts a ListChangedEvent tagged ESTIMATETODOS, so that
     * subscribers can refresh.
     */
    void setupToolbar() {
        // Inflate a menu to be displayed in the toolbar
        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        dialogtoolbarView.setTitle(getString(R.string.todos));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        try {
                            dismiss();
                            BusProvider.getInstance().post(new ListChangedEvent(Types.ESTIMATETODOS.toString()));
                        } catch (Exception e) {
                            Log.d("TodosListFragment", "Error getting on listchanged event");
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Called by the Otto bus registered in onCreate. The attached check comes first because
     * getString needs the fragment attached. The list reloads only when the event id matches the
     * view_edit_todo string.
     */
    @Subscribe
    public void listchangedEvent(TransferEvent event) {
        if (getActivity() != null && isAdded()) {
            String ID = event.id;

            if (ID.equals(getString(R.string.view_edit_todo))) {
                loadTodos();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // save the context, it will be handy later
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            estimateStatus = getArguments().getString(Types.ESTIMATE.toString());

        }

        // Paired with the unregister call in onDestroy.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todos_listview, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (liveQuery != null) {
            // Restarts the query that onStop stopped; before loadTodos runs, liveQuery is null and
            // nothing happens.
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
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * The order of steps matters: the permission check and status resolution decide whether the
     * add button is visible, an empty adapter is installed, and only then are the query and the
     * loader started.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (PermissionsHelper.canAdd(getActivity(), Types.ESTIMATETODOS.toString())) {
            addtodosButton.setVisibility(View.VISIBLE);
            addtodosButton.setOnClickListener(addClickListener);
        } else {
            // Without permission the add button keeps its layout default visibility and gets no
            // click handler.
            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }

        try {
            EstimateStatusSharedPreferences preferences = new EstimateStatusSharedPreferences();
            ArrayList<String> optionsUuids = preferences.loadOptionsUuids(getActivity());

            // With a saved list of option uuids, the documents are scanned for the one whose
            // estimate_options_uuid matches. An accepted status ends the scan. A rejected status
            // keeps scanning, so a later accepted match wins. A document that cannot be read is
            // skipped.
            if (optionsUuids != null) {

                if (optionsUuids.size() > 0) {
                    for(String uuid: optionsUuids) {
                        Document document = App.getDatabase().getDocument(uuid);
                        try {
                            Map<String, Object> documentProperties = document.getCurrentRevision().getProperties();
                            if(documentProperties != null) {
                                String uuidFromMap = (String) documentProperties.get("estimate_options_uuid");

                                if(estimateOptionsUuid.equals(uuidFromMap)) {
                                    String opStatus = (String) documentProperties.get("optionstatus");

                                    if (opStatus.equals(getString(R.string.accept))) {
                                        estimateStatus = "accepted";
                                        break;
                                    } else if (opStatus.equals(getString(R.string.reject))) {
                                        estimateStatus = "rejected";
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                // Without a saved list, the option document's own optionstatus is used, compared
                // without regard to case; any other value is kept as it is.
                Map<String, Object> optionDetails = GeneralMethods.getDocumentUserProperties(estimateOptionsUuid);
                estimateStatus = (String) optionDetails.get("optionstatus");
                if (estimateStatus != null) {
                    if (estimateStatus.equalsIgnoreCase(getString(R.string.accept))) {
                        estimateStatus = "accepted";
                    } else if (estimateStatus.equalsIgnoreCase(getString(R.string.reject))) {
                        estimateStatus = "rejected";
                    }
                }
            }
        } catch(Exception e) {
            Log.d("TodosListFragment", "Error getting properties on local options document");
        }

        // An accepted or rejected option hides the add button even when the permission check made
        // it visible.
        if(DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("rejected"))   {
            addtodosButton.setVisibility(View.GONE);
        }

        // Installs an empty list at once, so the view has an adapter before the first change event
        // arrives.
        todosList = new ArrayList<TodosDetails>();
        adapter = new TodosListAdapter(getActivity(), todosList, todosList.size(), false);
        todoslistView.setAdapter(adapter);

        try {
            loadTodos();
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
        }
        // The loader calls loadTodos again in the background, and that call stops and replaces the
        // live query just built above.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        setupToolbar();
    }

    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle args) {
        // loadInBackground runs loadTodos off the main thread and returns the resulting liveQuery,
        // which onLoadFinished ignores.
        AsyncTaskLoader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(getActivity()) {
            @Override
            public LiveQuery loadInBackground() {

                try {
                    loadTodos();
                } catch (Exception e) {
                    Log.d("TodosListFragment", "Error getting on todos data");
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

    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {
    }
}
