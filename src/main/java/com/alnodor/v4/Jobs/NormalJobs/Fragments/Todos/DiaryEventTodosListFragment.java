package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.DiaryEventTodosListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventTodosDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This fragment shows the todos of a diary event provided by a couchbase lite
 * live query and shows them in a list.
 */
public class DiaryEventTodosListFragment
        extends BindViewFragment {

    /**
     * Item id passed to the confirmation dialog and matched against incoming DeleteEvents, so only
     * deletes confirmed from this fragment reach markRemovedFromDiary.
     */
    public static String removedFromDiaryKey = "REMOVED_FROM_DIARY";
    String pendingRemoveUuid = "";

    /**
     * Captured in onAttach so that live query callbacks, which can run off the UI thread, can post
     * work through runOnUiThread.
     */
    private FragmentActivity activity;
    /**************************************
     * define couhbase lite objects       *
     **************************************/
    LiveQuery todosLiveQuery,jobLiveQuery;
    LiveQuery.ChangeListener todosChangeListener;
    Query todosQuery;
    String diaryUuid, jobUuid, propertyUuid;
    ArrayList<DiaryEventTodosDetails> diaryTodos;
    /**
     * currentDetails is the row being filled by addDiaryTodo; selectedDetails is the row last
     * tapped, read later by the options listener and markRemovedFromDiary.
     */
    DiaryEventTodosDetails currentDetails, selectedDetails;
    DiaryEventTodosListAdapter todosAdapter;

    int todoId;
    @BindView(R.id.generic_listview)
    ListView todoslistView;
    @BindView(R.id.error_message)
    TextView errormessageView;

    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;

    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;

    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.restofjobtodosButtonView)
    LinearLayout restofjobtodosButtonView;

    @BindView(R.id.add)
    FloatingActionButton addtodosButton;

    /**************************************
     *          fragment constructor      *
     **************************************/
    public static DiaryEventTodosListFragment newInstance(String id, String jobId) {
        // Stores the diary and job uuids as arguments so they survive re-creation; onCreate reads
        // them back under the same keys.
        DiaryEventTodosListFragment frag = new DiaryEventTodosListFragment();
        Bundle args = new Bundle();
        args.putString("diary_uuid", id);
        args.putString("job_uuid", jobId);
        frag.setArguments(args);
        return frag;

    }

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty block message means adding is allowed; any other text is shown to the user
            // instead of opening the add dialog.
            String blockcheckMessage = GeneralMethods.getDiaryTodoBlockMessage(diaryUuid);
            if (blockcheckMessage.equals("")) {
                JobTodosAddEditFragment.createForDiary(jobUuid, propertyUuid, true, diaryUuid).show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(getActivity(), blockcheckMessage, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**************************************
     *    fragment lifecycle states       *
     **************************************/
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // The cast requires the host to be a FragmentActivity, and it fails with
        // ClassCastException otherwise.
        activity = (FragmentActivity) ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this instance
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            diaryUuid = getArguments().getString("diary_uuid");
            jobUuid = getArguments().getString("job_uuid");
        }

        // jobUuid is still null here when no arguments were given; propertyUuid stays null if the
        // job document doesn't exist.
        Document jobDocument = GeneralMethods.getDatabase().getExistingDocument(jobUuid);
        if (jobDocument != null) {
            Map<String, Object> jobProperties = jobDocument.getProperties();
            propertyUuid = (String) jobProperties.get("property_uuid");
        }
        /**************************************
         *   register this fragment with otto  *
         **************************************/
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_add, menu);
        MenuItem mi = menu.findItem(R.id.add);
        mi.setIcon(null);
        mi.setTitle("access job todos");
        mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                JobTodosListFragment.newInstance(jobUuid, false, diaryUuid, true).show(getActivity().getSupportFragmentManager(), "dialog");
                // Returning false leaves the click unconsumed, so normal menu handling still runs.
                return false;
            }
        });
        // make sure we inflate the super menu
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.job_todos_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addtodosButton.setVisibility(View.VISIBLE);
        addtodosButton.setOnClickListener(addClickListener);

        restofjobtodosButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobTodosListFragment.newInstance(jobUuid, false, diaryUuid, true).show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });
        restofjobtodosButtonView.setVisibility(View.GONE);

        // Starts with an empty list and adapter so the list view is bound before the first live
        // query result arrives.
        diaryTodos = new ArrayList<>();
        todosAdapter = new DiaryEventTodosListAdapter(getActivity(), diaryTodos, diaryTodos.size());
        todoslistView.setAdapter(todosAdapter);

        // live queries
        try {
            /**
             * start querying the views
             */
            startQueries();
        } catch (Exception e) {
            // startQueries catches its own errors, so this toast only covers anything that escapes
            // it.
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // start live queries
        if (todosLiveQuery != null) {

            // Restarts the queries stopped in onStop; the null checks cover the case where
            // startQueries failed before creating them.
            todosLiveQuery.start();
        }
        if (jobLiveQuery != null) {
            jobLiveQuery.start();
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop live queries

        if (todosLiveQuery != null) {
            todosLiveQuery.stop();
        }
        if (jobLiveQuery != null) {
            jobLiveQuery.stop();
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; because the instance is retained, the
        // registration spans configuration changes.
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    private void showToastOnUiThread(final int messageId) {
        // Toasts must be shown on the UI thread, and callers such as the live query listener may
        // run elsewhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**************************************
     *  Couchbase lite Methods            *
     **************************************/

    /**
     * runs the live queries to populate the ui with data
     */
    public void startQueries() {
        try {

            String viewName = JobViews.getJobViews();
            com.couchbase.lite.View viewjobTodos = GeneralMethods.getDatabase().getExistingView(viewName);
            todosQuery = viewjobTodos.createQuery();
            todosQuery.setKeys(GeneralMethods.makeStringPairKey(diaryUuid, CustomerViews.diaryEventTodosUuidView));
            try {
                todosChangeListener = new LiveQuery.ChangeListener() {
                    @Override
                    public void changed(LiveQuery.ChangeEvent event) {

                        try {
                            Map<String, Object> rowProperties;

                            /**
                             * get the rows from the changed event
                             */
                            QueryEnumerator rows = event.getRows();
                            // A new list on each change means the adapter built on the UI thread
                            // is always given a complete result.
                            diaryTodos = new ArrayList<>();

                            // get the rows
                            while (rows.hasNext()) {
                                // A fresh details object must exist before each addDiaryTodo call,
                                // because that method fills and appends the shared currentDetails
                                // field. Reusing one object would append the same object
                                // repeatedly.
                                currentDetails = new DiaryEventTodosDetails("", "", "", 0, "", "", 0L, "");

                                QueryRow row = rows.next();
                                Document rowDocument = row.getDocument();
                                // Rows whose document can't be loaded are skipped.
                                if (rowDocument != null) {
                                    rowProperties = rowDocument.getProperties();
                                    addDiaryTodo(rowProperties);

                                }

                            }

                            // Sorts newest first by comparing dateTime millis in descending order,
                            // so 2000 comes before 1000. Rows whose date failed to parse hold 0
                            // and sink to the end.
                            Collections.sort(diaryTodos, new Comparator<DiaryEventTodosDetails>() {
                                @Override
                                public int compare(DiaryEventTodosDetails o1, DiaryEventTodosDetails o2) {
                                    return o1.getDateTime() > o2.getDateTime() ? -1 : (o1.getDateTime() < o2.getDateTime() ? 1 : 0);
                                }
                            });

                            /**
                             * run the listview data population on a ui thread
                             */
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    /**
                                     * reset the adapter with the new todos
                                     */
                                    todosAdapter = new DiaryEventTodosListAdapter(getActivity(), diaryTodos, diaryTodos.size());
                                    // The adapter is rebuilt around the new list on each change
                                    // instead of being updated in place.
                                    todoslistView.setAdapter(todosAdapter);
                                    todosAdapter.notifyDataSetChanged();

                                    // add a message if no results
                                    if (todosAdapter.getCount() == 0) {
                                        // With no rows, the progress, message, icon and divider
                                        // views are shown as the empty-result state; otherwise
                                        // they are hidden.
                                        GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);

                                    } else {
                                        todoslistView.setAdapter(todosAdapter);
                                        GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);

                                    }

                                }
                            });

                        } catch (Exception e) {

                            // Any failure while building the list is reported as a toast on the UI
                            // thread.
                            showToastOnUiThread(R.string.error_badquery);
                        }
                    }
                };
                todosLiveQuery = todosQuery.toLiveQuery();
                todosLiveQuery.addChangeListener(todosChangeListener);
                todosLiveQuery.start();
            } catch (Exception e) {
                Log.d("DiaryEventTodosListFragment", "Error getting todosQuery");

            }
            String viewNameRest = JobViews.getJobViews();
            com.couchbase.lite.View viewRestJobTodos = GeneralMethods.getDatabase().getExistingView(viewNameRest);
            Query restjobtodosQuery = viewRestJobTodos.createQuery();
            restjobtodosQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.jobTodosRecordsUuidView));

            try {
                // rerun the todos query whenever the job's todos change
                LiveQuery.ChangeListener jobChangeListener = new LiveQuery.ChangeListener() {
                    @Override
                    public void changed(LiveQuery.ChangeEvent event) {


                        if (todosLiveQuery != null) {
                            todosLiveQuery.removeChangeListener(todosChangeListener);
                            todosLiveQuery.stop();
                        }
                        todosLiveQuery = todosQuery.toLiveQuery();
                        todosLiveQuery.addChangeListener(todosChangeListener);
                        todosLiveQuery.start();

                    }
                };
                jobLiveQuery = restjobtodosQuery.toLiveQuery();
                jobLiveQuery.addChangeListener(jobChangeListener);
                jobLiveQuery.start();
            } catch (Exception e) {
                Log.d("DiaryEventTodosListFragment", "Error getting todosQuery");

            }
            /**
             * click listener for the todos list item
             */
            todoslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    /**
                     * get the clicked todo item's details
                     */
                    selectedDetails = (DiaryEventTodosDetails) parent.getItemAtPosition(position);

                    if (selectedDetails.getStatus().equals(getString(R.string.open))) {
                        /**
                         * create a dialog builder with the options for an
                         * open todo
                         */
                        CustomListDialog.Builder dialog = new CustomListDialog.Builder(getActivity(),
                                R.string.choose_options,
                                R.array.diaryeventtodo_view);
                        // Builds the options dialog from the diaryeventtodo_view array; the
                        // listener's index values follow that array's order.
                        dialog.itemColorRes(R.color.default_blue);
                        CustomListDialog show = dialog.build();
                        // show the dialog on the view
                        show.show();
                        // set the listener to be fired with the dialog clicks are rece.
                        show.setListClickListener(optionsListener);

                    } else if (selectedDetails.getTodosType() == 2 && selectedDetails.getStatus().equals(getString(R.string.done))) {
                        showCompletedPhotoTodo(selectedDetails);
                    } else {
                        TodosGenericViewFragment.newInstanceForDiary(propertyUuid, selectedDetails.getDiaryeventTodoUUid(), selectedDetails.getDiaryuuid(), selectedDetails.getStatus(), selectedDetails.getDescription(), selectedDetails.getTodosType(), selectedDetails.getFulfillpart_uuid()).show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(getActivity(),
                    getString(R.string.error_badquery),
                    Toast.LENGTH_LONG).show();

        }
    }

    /** Shows a done photo todo with its feedback record's comments, date and photos. */
    void showCompletedPhotoTodo(DiaryEventTodosDetails details) {
        Query feedbackQuery = GeneralMethods.getDatabase().getExistingView(JobViews.getJobViews()).createQuery();
        feedbackQuery.setKeys(GeneralMethods.makeStringPairKey(details.getJobTodoUuid(), CustomerViews.jobTodosFeedbackView));
        try {
            QueryEnumerator rows = feedbackQuery.run();
            if (rows.hasNext()) {
                Map<String, Object> feedback = rows.next().getDocument().getProperties();
                // createdondatetime is read as a map holding a date entry; if it is absent, the
                // exception is caught below and only logged.
                Map<?, ?> created = (Map<?, ?>) feedback.get("createdondatetime");
                TodosCompleteViewFragment.newInstance((String) feedback.get("uuid"), details.getTodosType(), details.getDescription(),
                        (String) feedback.get("engineer_feedback"), (String) created.get("date")).show(getActivity().getSupportFragmentManager(), "dialog");
            }
        } catch (Exception e) {
            Log.d("DiaryEventTodosListFragment", "Error getting the todo feedback");
        }
    }

    // create an action listener for the todo options dialog
    CustomListDialog.ListClickListener optionsListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(int index, String[] choices, String value) {
            switch (index) {
                case 0:
                    TodosGenericViewFragment.newInstanceForDiary(propertyUuid, selectedDetails.getDiaryeventTodoUUid(), selectedDetails.getDiaryuuid(), selectedDetails.getStatus(), selectedDetails.getDescription(), selectedDetails.getTodosType(), selectedDetails.getFulfillpart_uuid()).show(getActivity().getSupportFragmentManager(), "dialog");
                    break;
                case 1:
                    // Remembered here because removal only happens after the confirmation dialog
                    // leads to a DeleteEvent.
                    pendingRemoveUuid = selectedDetails.getDiaryeventTodoUUid();
                    CustomersDialogFragment.newInstance(selectedDetails.getDiaryeventTodoUUid(), getString(R.string.confirm_removefrom_diaryeventtodo), removedFromDiaryKey, Types.DIARYEVENTTODOS.toString()).show(getActivity().getSupportFragmentManager(), "dialog");
                    break;

            }
        }
    };


    /**
     * OTTO BUS EVENTS *
     */
    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        // The getActivity check drops events that arrive while the fragment is detached, since
        // markRemovedFromDiary needs a context.
        if (getActivity() != null) {
            if (event.itemId.equals(removedFromDiaryKey)) {

                markRemovedFromDiary();
            }
        }
    }


    public void markRemovedFromDiary() {
        // flag diary entry for deletion
        if (!DBHelper.moveDocumentToRecyclingBin(pendingRemoveUuid, getActivity())) {

            Toast.makeText(getActivity(),
                    getString(R.string.success_item_delete),
                    Toast.LENGTH_LONG).show();

        } else {

            Toast.makeText(getActivity(),
                    getString(R.string.error_delete_record),
                    Toast.LENGTH_LONG).show();
        }
        try {
            if (!selectedDetails.getJobTodoUuid().equals("")) {
                Document diaryUpdate = GeneralMethods.getDatabase().getExistingDocument(selectedDetails.getJobTodoUuid());
                // The updater receives the current revision; returning true saves the modified
                // user properties as a new revision.
                diaryUpdate.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision existingDocument) {
                        // Sync metadata is merged in after the status, so any key it shares with
                        // the document overwrites the existing value.
                        final HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(), true, false);
                        // get the user properties from the document revision
                        Map<String, Object> updateDocument = existingDocument
                                .getUserProperties();
                        // set the status
                        updateDocument.put("status", getString(R.string.removed_from_diary));
                        // add the sync metadata
                        updateDocument.putAll(metadata);
                        existingDocument.setUserProperties(updateDocument);

                        return true;
                    }
                });
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(),
                    getString(R.string.error_update_record),
                    Toast.LENGTH_SHORT).show();


        }
    }


    public void addDiaryTodo(Map<String, Object> row) {
        String jobTodosUuid = (String) row.get("todo_uuid");
        Boolean hasJobTodos = !DBHelper.nullToEmpty(jobTodosUuid).equals("");
        String quotedby = "";
        if (hasJobTodos) {
            Map<String, Object> jobTodosProperties = GeneralMethods.getDocumentUserProperties(jobTodosUuid);
            String description = (String) jobTodosProperties.get("descriptionText");
            try {
                todoId = (Integer) jobTodosProperties.get("todoid");
            } catch (Exception error) {
                todoId = 0;
            }
            String todosUuid = (String) row.get("uuid");
            String status = "";
            try {
                status = (String) jobTodosProperties.get("status");
            } catch (Exception e) {
            }
            Map<?, ?> updatedOn = (Map<?, ?>) row.get("createdondatetime");
            if (updatedOn != null && updatedOn.size() != 0) {
                quotedby = (String) updatedOn.get("date");
            }
            try {
                String diaryUuid = (String) row.get("diary_uuid");
                Date updatedDate = null;
                try {
                    // get whether it has already been localized
                    Boolean shouldProcess = (Boolean) row.get("shouldProcess");
                    // if it isn't ensure we localize it
                    if (!(shouldProcess != null && shouldProcess)) {
                        quotedby = GeneralMethods
                                .convertUtcToLocal(quotedby);

                    }
                    // parse the updated date
                    SimpleDateFormat simpledateformat = new SimpleDateFormat(
                            "yyyy-MM-dd' 'HH:mm:ss");

                    // The pattern expects year-month-day, a space, then hours:minutes:seconds. A
                    // parse failure leaves updatedDate null, which becomes dateTime 0 below.
                    try {
                        updatedDate = simpledateformat.parse(quotedby);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Log.d("DiaryEventTodosListFragment", "Error getting on date convertion");
                }
                /**
                 * fill in the details of the current todo
                 */
                currentDetails.setDiaryeventTodoUuid(todosUuid);
                currentDetails.setJobTodoUuid(jobTodosUuid);
                currentDetails.setDiaryuuid(diaryUuid);
                currentDetails.setStatus(status);
                currentDetails.setDescription(description);
                currentDetails.setTodosType(todoId);
                // Rows with no parsed date get 0, which places them last in the newest-first sort.
                currentDetails.setDateTime(updatedDate != null ? updatedDate.getTime() : 0L);

                /**
                 * add the data to a list on the activity
                 */
                diaryTodos.add(currentDetails);
            } catch (Exception e) {
                // A failure while filling the details drops this row and shows a toast through the
                // UI thread.
                showToastOnUiThread(R.string.error_todoslist);


            }
        }
    }
}
