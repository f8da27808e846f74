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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.TodosListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.TodosDetails;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.UnsavedRevision;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DiaryEventAssignedTodosListFragment extends BaseDialogFragment {
    @BindView(R.id.generic_listview)
    ListView todoslistView;


    /**
     * Rebuilt from scratch on every live query change; saveAssignedTodos reads each item's
     * selection state from it.
     */
    ArrayList<TodosDetails> todosList;
    /**
     * Scratch target of addTodoFromMap; the change listener must assign a fresh instance before
     * each call, otherwise one object would be filled and appended repeatedly.
     */
    TodosDetails currentTodo;
    TodosListAdapter todosAdapter;
    /**
     * Scratch value for addTodoFromMap, reset to false for every parsed document.
     */
    boolean completed = false;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.divider)
    View dividerView;

    /**
     * Created in startLiveQuery and null until then, which is why onResume and onStop check it.
     */
    LiveQuery liveQuery;
    String propertyUuid, jobUuid, diaryUuid, todoUuid;
    int typePosition;

    public void addTodoFromMap(Map<String, Object> parsedJson) {
        String todo, todo_date, todoId;
        Object ecomments;
        todo = (String) parsedJson.get("descriptionText");
        todoId = (String) parsedJson.get("uuid");

        try {
            typePosition = (int) parsedJson.get("todoid");
        } catch (Exception e) {
            typePosition = 0;
        }
        Map todo_dateTemp = (Map) parsedJson.get("createdondatetime");
        // An empty createdondatetime map gives an empty date string; otherwise only its nested
        // date entry is used.
        if (todo_dateTemp.size() != 0) {
            todo_date = (String) todo_dateTemp.get("date");
        } else {
            todo_date = "";
        }
        ecomments = parsedJson.get("leavecomment");
        Object compeleteStatusObj = parsedJson.get("complete_status");
        completed = false;
        // complete_status may be a String, Integer or Boolean: a String counts only if it reads
        // true ignoring case, so "1" is false; an Integer counts only if it equals 1; null or any
        // other type stays false.
        if (compeleteStatusObj != null) {
            if (compeleteStatusObj instanceof String) {
                completed = Boolean.parseBoolean((String) compeleteStatusObj);
            } else if (compeleteStatusObj instanceof Integer) {
                completed = ((Integer) compeleteStatusObj).equals(new Integer(1));
            } else if (compeleteStatusObj instanceof Boolean) {
                completed = (boolean) compeleteStatusObj;
            }
        }
        try {
            if (ecomments != null) {
                currentTodo.setEnginnerComments(ecomments.toString());
            }
            currentTodo.setUuid(todoId);
            currentTodo.setDescription(todo);
            try {
                currentTodo.setTypePosition(typePosition);
            } catch (Exception e) {
                Log.d("DiaryEventAssignedTodosListFragment", "Error getting on todos_type");
            }
            try {
                currentTodo.setDateadded(todo_date);
            } catch (Exception e) {
                Log.d("DiaryEventAssignedTodosListFragment", "Error getting on todos_date");
            }
            currentTodo.setCompleted(completed);
            Date d = null;
            try {
                Boolean shouldProcess = (Boolean) parsedJson.get("shouldProcess");
                // The date is treated as UTC and converted to local time unless shouldProcess is
                // true; a non-Boolean shouldProcess throws on the cast, which skips parsing and
                // leaves d null.
                if (shouldProcess == null || !shouldProcess) {
                    todo_date = GeneralMethods.convertUtcToLocal(todo_date);
                }
                // The pattern needs a single space between the date and time parts; any other
                // shape fails to parse and leaves d null.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                try {
                    d = simpleDateFormat.parse(todo_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("DiaryEventAssignedTodosListFragment", "Error getting on date convertion");
            }
            if (d != null) {
                currentTodo.setDateTime(d.getTime());
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_todoslist), Toast.LENGTH_LONG).show();
        }

        todosList.add(currentTodo);

    }

    /**
     * Called by the live query whenever its rows change; the work is posted to the UI thread
     * because it replaces the adapter and toggles views.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent changeEvent) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QueryEnumerator result;
                    try {
                        result = changeEvent.getRows();
                        // A new list on every change, so rows that left the query result also
                        // leave the display.
                        todosList = new ArrayList<>();
                        while (result.hasNext()) {
                            // A fresh object per row is required because addTodoFromMap fills and
                            // appends the shared currentTodo.
                            currentTodo = new TodosDetails("", "", "", 0, "", "", 0L);
                            Document doc = result.next().getDocument();
                            Map<String, Object> parsedJson;
                            if (doc != null) {
                                parsedJson = doc.getProperties();
                                // Only documents whose status equals the removed_from_diary string
                                // are listed; a document without a status throws here, and the
                                // whole refresh ends in the bad query toast.
                                String type = (String) parsedJson.get("status");
                                if (type.equals(getString(R.string.removed_from_diary))) {
                                    addTodoFromMap(parsedJson);
                                }

                            }
                        }

                        //sort in descending order
                        Collections.sort(todosList, new Comparator<TodosDetails>() {
                            @Override
                            public int compare(TodosDetails a, TodosDetails b) {
                                // Later times come first: with dateTime values 200 and 100, 200
                                // sorts before 100; equal times keep their relative order because
                                // Collections.sort is stable.
                                return a.getDateTime() > b.getDateTime() ? -1 : (a.getDateTime() < b.getDateTime() ? 1 : 0);
                            }
                        });
                        todosAdapter = new TodosListAdapter(getActivity(), todosList, todosList.size(), false);
                        todoslistView.setAdapter(todosAdapter);
                        todosAdapter.notifyDataSetChanged();
                        // An empty result shows the progress, message, icon and divider views; a
                        // non-empty one hides them.
                        if (todosAdapter.getCount() == 0) {
                            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        } else {
                            todoslistView.setAdapter(todosAdapter);
                            GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        }

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    };

    public void startLiveQuery() {
        try {
            // getExistingView returns null if the view is not registered, and the exception that
            // follows is caught by the outer handler as a bad query toast.
            String viewname = JobViews.getJobViews();
            com.couchbase.lite.View viewbyproperty = GeneralMethods.getDatabase().getExistingView(viewname);
            Query queryByProperty = viewbyproperty.createQuery();
            queryByProperty.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.jobTodosRecordsUuidView));
            try {
                liveQuery = queryByProperty.toLiveQuery();
                liveQuery.addChangeListener(changeListener);
                // Results arrive asynchronously through changeListener; a failure here is only
                // logged, and no rows will arrive.
                liveQuery.start();

            } catch (Exception e) {
                Log.d("DiaryEventAssignedTodosListFragment", "Error getting todosQuery");

            }

            // Row taps do nothing here.
            todoslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so the uuids and the live query
        // survive activity recreation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
            diaryUuid = getArguments().getString("diary_uuid");
        }
        // propertyUuid stays null when the job document does not exist.
        Document jobDocument = GeneralMethods.getDatabase().getExistingDocument(jobUuid);
        if (jobDocument != null) propertyUuid = (String) jobDocument.getProperties().get("property_uuid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todos_listview, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the query stopped in onStop; the first start happens in startLiveQuery.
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

    /**
     * Initialize Views, setup the toolbar and data
     *
     * @param view {View}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty adapter is attached before the query starts, so the list has one until the
        // first change arrives.
        todosList = new ArrayList<>();
        todosAdapter = new TodosListAdapter(getActivity(), todosList, todosList.size(), false);
        todoslistView.setAdapter(todosAdapter);
        setupToolbar();
        try {
            startLiveQuery();
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.todos));
        dialogtoolbarView.setOnMenuItemClickListener(new
                                                             Toolbar.OnMenuItemClickListener() {
                                                                 @Override
                                                                 public boolean onMenuItemClick(MenuItem item) {
                                                                     switch (item.getItemId()) {
                                                                         case R.id.cancel:
                                                                             BusProvider.getInstance().post(new ListChangedEvent(Types.ESTIMATETODOS.toString()));
                                                                             dismiss();
                                                                             return true;
                                                                         case R.id.save:
                                                                             // Save closes the dialog first and then writes; it
                                                                             // falls through to return false, unlike cancel.
                                                                             dismiss();
                                                                             saveAssignedTodos();
                                                                             break;
                                                                     }
                                                                     return false;
                                                                 }
                                                             }
        );

    }

    void saveAssignedTodos() {
        if (todosList != null) {
            for (int i = 0; i < todosList.size(); i++) {
                todoUuid = todosList.get(i).getUuid();
                // jobUuid is overwritten with each item's related uuid, whether or not the item is
                // selected, so after the loop it holds the last item's value.
                jobUuid = todosList.get(i).getRelatedUuid();
                if (todosList.get(i).isSelected() && !DBHelper.nullToEmpty(todoUuid).equals("")) {
                    final Document doc = GeneralMethods.getDatabase().getDocument(todoUuid);
                    try {
                        doc.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                Map<String, Object> map = newRevision.getUserProperties();
                                HashMap<String, Object> syncupMetaData = DBHelper.buildSyncMetadata(getActivity(), true, false);
                                map.put("status", getString(R.string.open));
                                // The metadata is added after status, so a status key in the
                                // metadata would replace open.
                                map.putAll(syncupMetaData);
                                newRevision.setUserProperties(map);
                                return true;
                            }
                        });
                    } catch (CouchbaseLiteException e) {
                        Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
                    }
                    // createDocument assigns a new id, which is also stored as the record's uuid
                    // property.
                    final Document diaryTodoDetails = GeneralMethods.getDatabase().createDocument();
                    try {
                        diaryTodoDetails.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                HashMap<String, Object> syncupMetaData = DBHelper.createBaseRecord(getActivity(), Types.DIARYEVENTTODOS.toString(), true, false);
                                // Starts from an empty map, so the record holds only these keys
                                // plus the base record, and base record keys win wherever they
                                // overlap.
                                Map<String, Object> map = new HashMap<>();
                                map.put("uuid", diaryTodoDetails.getId());
                                map.put("todo_uuid", todoUuid);
                                map.put("diary_uuid", diaryUuid);
                                map.putAll(syncupMetaData);
                                newRevision.setUserProperties(map);

                                return true;
                            }
                        });
                    } catch (CouchbaseLiteException e) {
                        Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }
}
