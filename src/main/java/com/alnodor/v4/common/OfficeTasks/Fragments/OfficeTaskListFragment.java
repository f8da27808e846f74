/*
 * Shows the office tasks linked to one related document as two lists, open and completed, kept
 * current by a Couchbase Lite live query. onViewCreated attaches empty adapters and starts loader
 * 12, whose background load derives taskType, reads property_uuid and starts the live query. Each
 * change event rebuilds both lists from the rows, sorts them newest first and posts a main-thread
 * refresh that swaps the lists into the fields and rebinds the tablet or phone adapters. A row tap
 * stores the selection in shared fields and opens an action dialog whose choices open details,
 * mark complete, reopen or ask to delete. Deletion finishes when a matching DeleteEvent arrives on
 * the bus.
 */
package com.alnodor.v4.common.OfficeTasks.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.OfficeTasks.Adapters.CompletedOfficeTaskPhoneAdapter;
import com.alnodor.v4.common.OfficeTasks.Adapters.CompletedOfficeTaskTabletAdapter;
import com.alnodor.v4.common.OfficeTasks.Adapters.OfficeTaskPhoneAdapter;
import com.alnodor.v4.common.OfficeTasks.Adapters.OfficeTaskTabletAdapter;
import com.alnodor.v4.common.OfficeTasks.Model.CompletedOfficeTaskDetails;
import com.alnodor.v4.common.OfficeTasks.Model.OfficeTaskDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Implements the loader callbacks only to run the live-query setup off the main thread; the Query
 * result is never filled, since the loader always returns null.
 */
public class OfficeTaskListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Tablet layouts use the cards, show-more texts and divider lines, while phone layouts use the
     * header and the two linear layouts. onCreateView looks up only the set for the current device
     * form, and the refresh code touches only that set.
     */
    CardView officeTaskCard, completedTaskCard;
    View officeTaskLine, completedTaskLine;
    TextView officeTaskHeader, officeTaskShowMore, completedTaskShowMore;
    LinearLayout officeTaskLayout, completedTaskLayout;
    /**
     * Only one pair of these adapters is used per device form, and each refresh builds a new
     * adapter instead of updating the one already attached.
     */
    OfficeTaskPhoneAdapter officeTaskPhoneAdapter;
    OfficeTaskTabletAdapter officeTaskTabletAdapter;
    CompletedOfficeTaskTabletAdapter completedTaskTabletAdapter;
    CompletedOfficeTaskPhoneAdapter completedTaskPhoneAdapter;
    /**
     * Read from the related document's property_uuid during the loader's background work. It stays
     * null until then and is passed to the details and add dialogs.
     */
    String propertyUuid;
    /**
     * Key of the related document, taken from the fragment arguments. It selects the live query's
     * rows and the document that supplies propertyUuid.
     */
    String relatedUuid;
    private FragmentActivity activity;
    @BindView(R.id.addOfficeTaskButton)
    FloatingActionButton addOfficeTaskButton;
    CustomListDialog actionDialog;
    @BindView(R.id.officetasklist)
    ListView officetasklistView;
    @BindView(R.id.completedtasklist)
    ListView completedtasklistview;
    /**
     * Replaced wholesale by each live-query refresh on the main thread. The tablet update methods
     * and their show-more toggles read these fields, not the locals of the refresh.
     */
    ArrayList<OfficeTaskDetails> officeTasks = new ArrayList<>();
    ArrayList<CompletedOfficeTaskDetails> completedTasks = new ArrayList<>();
    /**
     * Set by the row tap listeners. itemType picks which details instance the action dialog opens,
     * and selectedUuid is the document that the delete confirmation and showDeleteResult act on.
     */
    String selectedUuid, itemType;
    OfficeTaskDetails selectedOfficeTask;
    CompletedOfficeTaskDetails selectedCompletedTask;
    /**
     * Created in the loader's background work and stopped in onDestroyView. It is null if setup
     * failed or has not run yet.
     */
    LiveQuery liveQuery;
    @BindView(R.id.progress_layout)
    LinearLayout progress_linear;
    @BindView(R.id.progressrefresh)
    ProgressWheel progress_wheel;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(R.id.resultsmessage)
    TextView resultsmessage_icon;
    /**
     * jobType stays null until onCreate reads the arguments. taskType starts at 0 and only the
     * loader changes it: job type 5 or 2 gives 123, 4 or 3 gives 122, and any other value leaves
     * 0. It is passed to the add and details dialogs.
     */
    Integer jobType, taskType = 0;

    /**
     * Shared by both row tap listeners. It branches by comparing the chosen text with string
     * resources, so the dialog arrays must hold exactly these strings. Each branch acts on the
     * selection fields stored at tap time.
     */
    CustomListDialog.ListClickListener actionListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(int position, String[] items, String selectedItem) {

            if (selectedItem.equals(activity.getString(R.string.headerViewText))) {

                try {

                    // Details need read permission. Without it only a toast is shown and the
                    // action dialog stays open.
                    if (PermissionsHelper.canRead(activity, Types.OFFICETASKS.toString())) {

                        actionDialog.dismiss();

                        // The "dialog" tag guard keeps a second dialog from stacking on one
                        // already showing under that tag; the add button uses the same tag and
                        // guard.
                        if (getFragmentManager().findFragmentByTag("dialog") == null) {

                            DialogFragment fragment;

                            // itemType was set by the list that was tapped, so an open task opens
                            // with selectedOfficeTask and a completed one with
                            // selectedCompletedTask.
                            if (DBHelper.nullToEmpty(itemType).equals("office_task")) {
                                fragment = OfficeTaskDetailsFragment.newOfficeTaskInstance(propertyUuid, selectedOfficeTask, taskType, itemType);
                            } else {
                                fragment = OfficeTaskDetailsFragment.newCompletedTaskInstance(propertyUuid, selectedCompletedTask, taskType, itemType);
                            }

                            fragment.show(activity.getSupportFragmentManager(), "dialog");

                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {

                }

            } else if (selectedItem.equals(activity.getString(R.string.complete))) {

                try {
                    actionDialog.dismiss();

                    try {
                        // Marking complete edits the stored task document in place. The updater
                        // merges fresh sync metadata from buildSyncMetadata into the user
                        // properties. completed is put into that map after it is built, so it
                        // overrides any completed key the map already holds. Returning true saves
                        // the revision, and when the live query reports the change the next
                        // rebuild files the task under completed.
                        App.getDatabase().getDocument(selectedOfficeTask.getUuid()).update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision unsavedRevision) {
                                Map<String, Object> properties = unsavedRevision.getUserProperties();
                                Map<String, Object> syncMetadata = DBHelper.buildSyncMetadata(activity, true, false);
                                syncMetadata.put("completed", true);
                                properties.putAll(syncMetadata);
                                unsavedRevision.setUserProperties(properties);
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        GeneralMethods.logException(e, activity);
                    }

                } catch (Exception e) {

                }

            } else if (selectedItem.equals(activity.getString(R.string.delete))) {

                try {
                    // Deletion needs delete permission and only asks for confirmation here. The
                    // CONFIRM_ITEM_DELETE id passed in is what processListChange later matches
                    // before showDeleteResult acts on selectedUuid.
                    if (PermissionsHelper.canDelete(activity, Types.OFFICETASKS.toString())) {

                        actionDialog.dismiss();
                        CustomersDialogFragment.newInstance(selectedUuid, activity.getString(R.string.confirm_dialog_item_delete), "CONFIRM_ITEM_DELETE", Types.OFFICETASKS.toString()).show(activity.getSupportFragmentManager(), "dialog");

                    } else {
                        Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            } else if (selectedItem.equals(activity.getString(R.string.reopen))) {

                try {
                    actionDialog.dismiss();
                    // Reopening mirrors the complete branch, but on the completed task's document.
                    // It writes completed false with fresh sync metadata, so the next rebuild puts
                    // the task back in the open list.
                    Document document = App.getDatabase().getDocument(selectedCompletedTask.getUuid());

                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> properties = newRevision.getUserProperties();
                            Map<String, Object> syncMetadata = DBHelper.buildSyncMetadata(activity, true, false);
                            syncMetadata.put("completed", false);
                            properties.putAll(syncMetadata);
                            newRevision.setUserProperties(properties);
                            return true;
                        }
                    });

                } catch (Exception e) {
                    GeneralMethods.logException(e, activity);
                }

            }

        }
    };

    /**
     * Opens the add dialog for a new task under the same property and related document. It passes
     * null as the existing task, along with the current taskType.
     */
    View.OnClickListener addButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int viewId = v.getId();

            if (viewId == com.github.paolorotolo.appintro.R.id.add) {

                if (PermissionsHelper.canAdd(activity, Types.OFFICETASKS.toString())) {

                    // Any open action dialog is closed first. A failure while dismissing it is
                    // ignored, so the add dialog still opens.
                    try {
                        if (actionDialog != null)
                            actionDialog.dismiss();
                    } catch (Exception e) {

                    }

                    if (getFragmentManager().findFragmentByTag("dialog") == null) {

                        OfficeTaskAddEditFragment.newInstance(propertyUuid, relatedUuid, null, taskType).show(activity.getSupportFragmentManager(), "dialog");

                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }

            }
        }
    };

    /**
     * Runs on each change to the live query's results. Rows are parsed into new lists here, and
     * all view work is posted to the main looper below, so this method touches no views itself. An
     * exception that escapes the per-field catches, such as a property of an unexpected type,
     * drops the whole update and leaves the previous lists on screen.
     */
    LiveQuery.ChangeListener queryChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {

            try {

                //IMPORT NEW RESULTS
                final ArrayList<OfficeTaskDetails> officeTasks = new ArrayList<>();
                final ArrayList<CompletedOfficeTaskDetails> completedTasks = new ArrayList<>();
                QueryEnumerator rows = changeEvent.getRows();

                // New lists are filled here and swapped into the fields on the main thread below.
                // Adapters built over the old lists keep showing old rows until then.
                while (rows.hasNext()) {
                    // Fresh objects for every row, so each list entry is a separate instance. They
                    // are locals, so the selection from the last tap is kept.
                    OfficeTaskDetails selectedOfficeTask = new OfficeTaskDetails("", "", 0, "", 0, "", 0L, "", "");
                    CompletedOfficeTaskDetails selectedCompletedTask = new CompletedOfficeTaskDetails("", "", 0, "", 0, "", 0L, "", "", "");

                    QueryRow row = rows.next();
                    Document document = row.getDocument();

                    // Rows whose document is null are skipped and appear in neither list.
                    if (document != null) {
                        Map<String, Object> documentProps = document.getProperties();
                        // These defaults remain whenever a property is missing or fails to convert
                        // below.
                        Integer userId = 0, tabletype;
                        Boolean completed = false;
                        String reformattedDate = "", description = "", uuid = "", related_uuid = "", user_uuid = "", completeUserUuid = "";
                        String username = "", dateString = "", completedBy = "", completedOnString = "";
                        long dateTime = 0;
                        Date date = null;
                        Object tabletypeObj;

                        // Missing properties come back as null. A value of the wrong type fails
                        // its cast and throws out to the outer catch.
                        description = (String) documentProps.get("descriptionText");
                        uuid = (String) documentProps.get("uuid");
                        related_uuid = (String) documentProps.get("related_uuid");
                        tabletypeObj = documentProps.get("tabletype");
                        user_uuid = (String) documentProps.get("user_uuid");
                        Boolean shouldProcess = (Boolean) documentProps.get("shouldProcess");
                        Map<String, String> createdon = (Map<String, String>) documentProps.get("createdondatetime");
                        Object completedObj = documentProps.get("completed");
                        completeUserUuid = (String) documentProps.get("completed_user_uuid");
                        Map<String, String> completedOn = (Map<String, String>) documentProps.get("completed_on_datetime");

                        // A missing createdondatetime map throws on size(), and the exception is
                        // swallowed. Both that case and an empty map leave dateString empty.
                        try {
                            if (createdon.size() != 0)
                                dateString = createdon.get("date");
                        } catch (Exception e) {

                        }
                        // A tabletype value that cannot be converted falls back to 0. A user_uuid
                        // that cannot be resolved gives userId 0 before the engineer name lookup.
                        try {
                            tabletype = GeneralMethods.toInteger(tabletypeObj);
                        } catch (Exception e) {
                            tabletype = 0;
                        }
                        try {
                            userId = DBHelper.getExistingDocumentId(user_uuid);
                        } catch (Exception e) {
                            userId = 0;
                        }

                        username = GeneralMethods.getEngineerName(userId);

                        // Dates are converted from UTC to local time unless shouldProcess is true,
                        // and a null flag counts as false. The completion date below follows the
                        // same rule.
                        try {
                            if (shouldProcess == null || !shouldProcess) {
                                dateString = GeneralMethods.convertUtcToLocal(dateString);
                            }
                        } catch (Exception e) {

                        }

                        //USE THE TIMESTAMP FOR SORTING
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        // The pattern must match the stored date text. A failed parse leaves date
                        // null and is only printed.
                        try {
                            date = df.parse(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The display text uses a weekday, day, month name, year and 12-hour time.
                        // The parsed Date above is kept only for sorting.
                        reformattedDate = GeneralMethods.reformatDate(dateString, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy hh:mm aa");


                        // A completed value that isTruthy cannot read leaves the task in the open
                        // list.
                        try {
                            completed = GeneralMethods.isTruthy(completedObj);
                        } catch (Exception e) {

                        }
                        // dateTime is first set to the current time and then replaced by the
                        // parsed date. When date is null the second step throws and is ignored, so
                        // a task with a missing or unparseable date sorts as if created now, at
                        // the top of its list.
                        try {
                            dateTime = new Date().getTime();
                        } catch (Exception e) {

                        }
                        try {
                            dateTime = date.getTime();
                        } catch (Exception e) {

                        }

                        // Each row goes to exactly one of the two lists, chosen by the completed
                        // flag.
                        if (!completed) {
                            selectedOfficeTask.setDate(reformattedDate);
                            selectedOfficeTask.setDescription(description);
                            selectedOfficeTask.setTabletype(tabletype);
                            selectedOfficeTask.setUserId(userId);
                            selectedOfficeTask.setUser_uuid(user_uuid);
                            selectedOfficeTask.setRelated_uuid(related_uuid);
                            selectedOfficeTask.setUuid(uuid);
                            selectedOfficeTask.setDateTime(dateTime);
                            selectedOfficeTask.setUsername(username);

                            officeTasks.add(selectedOfficeTask);

                        } else {
                            // completedBy becomes the completing engineer's name followed by the
                            // formatted completion date in parentheses. If completed_on_datetime
                            // is missing, the name stands alone. If the completer lookup throws,
                            // completedBy stays empty. Either failure also sets userId to 0 for
                            // this entry.
                            try {
                                completedBy = GeneralMethods.getEngineerName(DBHelper.getExistingDocumentId(completeUserUuid));

                                if (completedOn.size() != 0) {
                                    completedOnString = completedOn.get("date");

                                    try {
                                        if (shouldProcess == null || !shouldProcess) {
                                            completedOnString = GeneralMethods.convertUtcToLocal(completedOnString);
                                        }
                                    } catch (Exception e) {

                                    }

                                    String reformattedCompletedOnDate = GeneralMethods.reformatDate(completedOnString, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy hh:mm aa");

                                    // The parenthesised suffix is added only when the reformatted
                                    // date is non-empty.
                                    if(!DBHelper.nullToEmpty(reformattedCompletedOnDate).equals("")) {
                                        completedBy += " (" + reformattedCompletedOnDate + ")";
                                    }
                                }

                            } catch (Exception e) {
                                userId = 0;
                            }

                            selectedCompletedTask.setDate(reformattedDate);
                            selectedCompletedTask.setDescription(description);
                            selectedCompletedTask.setTabletype(tabletype);
                            selectedCompletedTask.setUserId(userId);
                            selectedCompletedTask.setUser_uuid(user_uuid);
                            selectedCompletedTask.setRelated_uuid(related_uuid);
                            selectedCompletedTask.setUuid(uuid);
                            selectedCompletedTask.setDateTime(dateTime);
                            selectedCompletedTask.setUsername(username);
                            selectedCompletedTask.setCompletedby(completedBy);

                            completedTasks.add(selectedCompletedTask);
                        }

                    }

                }

                // Both lists are sorted newest first by dateTime. For dateTimes 100, 300 and 200
                // the order becomes 300, 200, 100. Equal values compare as 0 and keep their row
                // order, since Collections.sort is stable.
                try {
                    if (officeTasks.size() > 0) {
                        Collections.sort(officeTasks, new Comparator<OfficeTaskDetails>() {
                            @Override
                            public int compare(OfficeTaskDetails o1, OfficeTaskDetails o2) {
                                return o1.getDateTime() > o2.getDateTime() ? -1 : (o1.getDateTime() < o2.getDateTime() ? 1 : 0);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } try {
                    if (completedTasks.size() > 0) {
                        Collections.sort(completedTasks, new Comparator<CompletedOfficeTaskDetails>() {
                            @Override
                            public int compare(CompletedOfficeTaskDetails o1, CompletedOfficeTaskDetails o2) {
                                return o1.getDateTime() > o2.getDateTime() ? -1 : (o1.getDateTime() < o2.getDateTime() ? 1 : 0);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The handler posts to the main looper, so the view updates run on the UI thread
                // whichever thread delivered the change event.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // The fields must be swapped before any update call, because
                        // updateOfficeTaskList, updateCompletedTaskList and their show-more
                        // toggles read the fields, not these locals. Swapping later would rebind
                        // the previous lists.
                        OfficeTaskListFragment.this.officeTasks = officeTasks;
                        OfficeTaskListFragment.this.completedTasks = completedTasks;

                        try {
                            // On tablets the two update methods call runOnUiThread, which runs at
                            // once because this already is the UI thread. Their visibility changes
                            // therefore happen before the both-empty check below.
                            if (GeneralMethods.isTablet(activity)) {

                                if (officeTasks.size() > 0)
                                    officeTaskCard.setVisibility(View.VISIBLE);

                                updateOfficeTaskList(officeTasks.size());

                                if (completedTasks.size() > 0)
                                    completedTaskCard.setVisibility(View.VISIBLE);

                                updateCompletedTaskList(completedTasks.size());

                                // This check must come after the two update calls. With no
                                // completed tasks, updateCompletedTaskList makes completedTaskCard
                                // visible, and only this later step hides both cards and shows the
                                // empty message.
                                if (officeTasks.size() == 0 && completedTasks.size() == 0) {
                                    officeTaskCard.setVisibility(View.GONE);
                                    completedTaskCard.setVisibility(View.GONE);

                                    GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, null);
                                    String errorString = activity.getString(R.string.error_no_records_in_list);
                                    errormessageView.setText(errorString);
                                }
                            } else {

                                // On phones both lists are shown in full, with each list's size
                                // passed as the adapter count.
                                try {
                                    if (officeTasks.size() > 0) {
                                        officeTaskHeader.setVisibility(View.VISIBLE);
                                        officeTaskLayout.setVisibility(View.VISIBLE);
                                    } else if (officeTasks.size() == 0) {
                                        officeTaskHeader.setVisibility(View.GONE);
                                        officeTaskLayout.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {

                                }

                                try {
                                    officeTaskPhoneAdapter = new OfficeTaskPhoneAdapter(activity, officeTasks, officeTasks.size());
                                    officetasklistView.setAdapter(officeTaskPhoneAdapter);
                                    GeneralMethods.setListViewHeightBasedOnChildren(officetasklistView);
                                } catch (Exception e) {

                                }

                                try {

                                    // The completed adapter is replaced only when there are
                                    // completed tasks. With none, the layout is hidden and the old
                                    // adapter stays attached.
                                    if (completedTasks.size() > 0) {
                                        completedTaskLayout.setVisibility(View.VISIBLE);
                                        completedTaskPhoneAdapter = new CompletedOfficeTaskPhoneAdapter(activity, completedTasks, completedTasks.size());
                                        completedtasklistview.setAdapter(completedTaskPhoneAdapter);
                                    } else if (completedTasks.size() == 0) {
                                        completedTaskLayout.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {

                                }

                                try {
                                    if (officeTasks.size() == 0 && completedTasks.size() == 0) {
                                        officeTaskLayout.setVisibility(View.GONE);

                                        GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, null);
                                        String errorString = activity.getString(R.string.error_no_records_in_list);
                                        errormessageView.setText(errorString);

                                    }
                                } catch (Exception e) {

                                }

                            }

                            // Any entry in either list hides the progress and message views. On
                            // phones officeTaskLayout is shown again here even when only completed
                            // tasks exist, which undoes the GONE set above for an empty open list.
                            if (officeTasks.size() > 0 || completedTasks.size() > 0) {

                                if (!GeneralMethods.isTablet(activity)) {
                                    officeTaskLayout.setVisibility(View.VISIBLE);
                                }

                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, null);

                            }
                            // Both list heights are recomputed after every rebind, on tablets and
                            // phones alike.
                            GeneralMethods.setListViewHeightBasedOnChildren(officetasklistView);
                            GeneralMethods.setListViewHeightBasedOnChildren(completedtasklistview);

                        } catch (Exception e) {
                            GeneralMethods.logException(e, activity);
                        }
                    }
                };
                mainHandler.post(myRunnable);

            } catch (Exception ex) {

            }
        }
    };

    /**
     * Stores the tapped open task and its uuid in the shared fields, then opens the open-task
     * action list. itemType is set first because actionListener reads it to choose the details
     * instance.
     */
    AdapterView.OnItemClickListener officeTaskClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            itemType = "office_task";

            try {
                selectedOfficeTask = (OfficeTaskDetails) parent.getItemAtPosition(position);
                selectedUuid = selectedOfficeTask.getUuid();
                // The click listener is attached after show(). Taps then go to actionListener,
                // which reads the fields set just above.
                CustomListDialog.Builder builder = new CustomListDialog.Builder(activity, R.string.officetask_action, R.array.officetask_toaction_list);
                builder.itemColorRes(R.color.default_blue);
                actionDialog = builder.build();
                actionDialog.show();
                actionDialog.setListClickListener(actionListener);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Works like the open-task listener, but for completed rows and their own action list, which
     * the reopen branch of actionListener acts on.
     */
    AdapterView.OnItemClickListener completedTaskClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            itemType = "completed_office_task";

            try {
                selectedCompletedTask = (CompletedOfficeTaskDetails) parent.getItemAtPosition(position);
                selectedUuid = selectedCompletedTask.getUuid();
                CustomListDialog.Builder builder = new CustomListDialog.Builder(activity, R.string.officetask_action, R.array.completedofficetask_toaction_list);
                builder.itemColorRes(R.color.default_blue);
                actionDialog = builder.build();
                actionDialog.show();
                actionDialog.setListClickListener(actionListener);
            } catch (Exception e) {

            }
        }
    };

    public OfficeTaskListFragment() {
    }

    /**
     * putInt unboxes jobType, so a null jobType throws NullPointerException. rootUuid becomes
     * relatedUuid in onCreate.
     */
    public static OfficeTaskListFragment newInstance(String rootUuid, Integer jobType) {
        OfficeTaskListFragment fragment = new OfficeTaskListFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", rootUuid);
        args.putInt("job_type", jobType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws ClassCastException. The stored
        // activity is used for every string, toast, permission check and dialog.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so the task lists and
        // selection fields survive them. The live query is stopped with the view and started
        // again by the loader of the new view.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");
            jobType = getArguments().getInt("job_type");
        }
        // Registration on the bus is paired with unregister in onDestroy. With the retained
        // instance, both run once for the fragment's life and not on each configuration change.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops change events from posting refreshes against views of the
        // layout being torn down.
        if (liveQuery != null) {
            liveQuery.removeChangeListener(queryChangeListener);
            liveQuery.stop();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.office_task_listview, container, false);
        // Only the widgets for the current device form are looked up. The others keep whatever
        // they held, and only the other form's code reads them.
        if (GeneralMethods.isTablet(activity)) {
            officeTaskCard = (CardView) view.findViewById(R.id.officetaskcardview);
            completedTaskCard = (CardView) view.findViewById(R.id.completedofficetaskcardview);
            officeTaskShowMore = (TextView) view.findViewById(R.id.officeetask_showMore);
            completedTaskShowMore = (TextView) view.findViewById(R.id.completedofficeetask_showMore);
            completedTaskLine = view.findViewById(R.id.completedofficeetaskline);
            officeTaskLine = view.findViewById(R.id.officeetaskline);
        } else {
            officeTaskHeader = (TextView) view.findViewById(R.id.officetaskheader);
            officeTaskLayout = (LinearLayout) view.findViewById(R.id.officetaskLayout);
            completedTaskLayout = (LinearLayout) view.findViewById(R.id.completedofficetaskLayout);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the @BindView fields, such as this button, are already bound when this runs.
        addOfficeTaskButton.setOnClickListener(addButtonListener);

        // The lists are reset for each new view, because the retained instance would otherwise
        // keep those of the previous view. The adapters created next start over these empty lists.
        officeTasks = new ArrayList<>();
        completedTasks = new ArrayList<>();

        if (GeneralMethods.isTablet(activity)) {

            officeTaskTabletAdapter = new OfficeTaskTabletAdapter(activity, officeTasks, officeTasks.size());
            officetasklistView.setAdapter(officeTaskTabletAdapter);
            completedTaskTabletAdapter = new CompletedOfficeTaskTabletAdapter(activity, completedTasks, completedTasks.size());
            completedtasklistview.setAdapter(completedTaskTabletAdapter);
        } else {
            officeTaskPhoneAdapter = new OfficeTaskPhoneAdapter(activity, officeTasks, officeTasks.size());
            officetasklistView.setAdapter(officeTaskPhoneAdapter);
            completedTaskPhoneAdapter = new CompletedOfficeTaskPhoneAdapter(activity, completedTasks, completedTasks.size());
            completedtasklistview.setAdapter(completedTaskPhoneAdapter);

            // Phones show the empty message until the first query result arrives. Tablets show
            // nothing extra until then.
            officeTaskLayout.setVisibility(View.GONE);

            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, null);
            String errorString = activity.getString(R.string.error_no_records_in_list);
            errormessageView.setText(errorString);

        }
        GeneralMethods.setListViewHeightBasedOnChildren(officetasklistView);
        GeneralMethods.setListViewHeightBasedOnChildren(completedtasklistview);
        officetasklistView.setOnItemClickListener(officeTaskClickListener);
        completedtasklistview.setOnItemClickListener(completedTaskClickListener);
        // Loader id 12 is destroyed in onLoadFinished, so each new view runs onCreateLoader again
        // and gets its own live query.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        // The background load is used only for setup: it derives taskType, reads propertyUuid and
        // starts the live query, then returns null, so onLoadFinished receives a null Query. These
        // fields are written on the loader's thread.
        Loader<Query> query = new AsyncTaskLoader<Query>(activity) {

            @Override
            public Query loadInBackground() {

                try {
                    // A null jobType throws on unboxing here. The exception is swallowed and
                    // taskType stays 0.
                    if (jobType == 5 || jobType == 2) {
                        taskType = 123;
                    } else if (jobType == 4 || jobType == 3) {
                        taskType = 122;
                    }
                } catch (Exception e) {

                }

                try {
                    // If the related document is missing, propertyUuid keeps its previous value.
                    Document document = GeneralMethods.getDatabase().getExistingDocument(relatedUuid);
                    if (document != null) {
                        Map<String, Object> properties = document.getProperties();
                        propertyUuid = (String) properties.get("property_uuid");
                    }
                } catch (Exception e) {

                }

                try {

                    String viewName = JobViews.getJobViews();

                    // If no view with this name exists, the lookup gives null and the next line
                    // throws; the exception is logged. No live query is then started and the lists
                    // stay empty.
                    com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);

                    Query query = view.createQuery();

                    // Only rows keyed by the pair of relatedUuid and the office-task type are
                    // returned.
                    query.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, Types.OFFICETASKS.toString()));
                    liveQuery = query.toLiveQuery();
                    // The listener is added before start, so no result delivered after starting is
                    // missed. Each new result set then reaches queryChangeListener.
                    liveQuery.addChangeListener(queryChangeListener);
                    liveQuery.start();


                } catch (Exception e) {
                    GeneralMethods.logException(e, activity);
                }


                return null;
            }
        };
        // forceLoad is called at once, so loading starts without waiting for a content change.
        query.forceLoad();
        return query;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query cursor) {
        try {
            // Hides only the spinner. The empty-message and results views are driven by the change
            // listener.
            progress_wheel.setVisibility(View.GONE);
        } catch (Exception e) {

        }
        // Destroying the loader means a later initLoader with id 12 creates a new loader instead
        // of reusing this finished one.
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Tablet only, since these views exist only in the tablet layout. With more than 3 completed
     * tasks the adapter gets a count of 3 and a show-more toggle appears. With 1 to 3 tasks the
     * full size is used and the toggle and line are hidden. With 0, the card shows the no-records
     * text in the toggle's place. For 5 tasks the count starts at 3; one tap on the toggle makes
     * it 5 and sets show-less, and the next tap returns it to 3.
     */
    public void updateCompletedTaskList(final int completedSize) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (completedSize > 3) {

                        completedTaskTabletAdapter = new CompletedOfficeTaskTabletAdapter(activity, completedTasks, 3);
                        completedtasklistview.setAdapter(completedTaskTabletAdapter);

                        completedTaskLine.setVisibility(View.VISIBLE);
                        completedTaskShowMore.setVisibility(View.VISIBLE);
                        completedTaskShowMore.setText(activity.getString(R.string.showmore));

                        completedTaskShowMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The toggle state lives only in the button text, which is
                                // compared with the showmore string. The toggle reads the
                                // completedTasks field at tap time, so it follows later refreshes.
                                if (completedTaskShowMore.getText().toString().equals(activity.getString(R.string.showmore))) {

                                    completedTaskTabletAdapter = new CompletedOfficeTaskTabletAdapter(activity, completedTasks, completedTasks.size());
                                    completedtasklistview.setAdapter(completedTaskTabletAdapter);

                                    completedTaskShowMore.setVisibility(View.VISIBLE);
                                    completedTaskShowMore.setText(activity.getString(R.string.showless));
                                } else {

                                    completedTaskTabletAdapter = new CompletedOfficeTaskTabletAdapter(activity, completedTasks, 3);
                                    completedtasklistview.setAdapter(completedTaskTabletAdapter);

                                    completedTaskShowMore.setVisibility(View.VISIBLE);
                                    completedTaskShowMore.setText(activity.getString(R.string.showmore));
                                }
                                GeneralMethods.setListViewHeightBasedOnChildren(completedtasklistview);
                            }
                        });
                    } else if (completedSize <= 3 && completedSize > 0) {

                        completedTaskTabletAdapter = new CompletedOfficeTaskTabletAdapter(activity, completedTasks, completedTasks.size());
                        completedtasklistview.setAdapter(completedTaskTabletAdapter);

                        completedTaskShowMore.setVisibility(View.GONE);
                        completedTaskLine.setVisibility(View.GONE);

                    } else if (completedSize == 0) {

                        completedTaskCard.setVisibility(View.VISIBLE);
                        completedTaskShowMore.setVisibility(View.VISIBLE);
                        completedTaskLine.setVisibility(View.GONE);
                        completedTaskShowMore.setText(activity.getString(R.string.error_no_records_in_list));

                        completedTaskTabletAdapter = new CompletedOfficeTaskTabletAdapter(activity, completedTasks, completedTasks.size());
                        completedtasklistview.setAdapter(completedTaskTabletAdapter);
                    }
                    GeneralMethods.setListViewHeightBasedOnChildren(completedtasklistview);
                } catch (Exception e) {

                }
            }
        });
    }

    @Subscribe
    public void processListChange(DeleteEvent event) {

        Log.d("List Changed", "TRUE");

        if (activity != null) {

            // event.itemId must be non-null, or equals throws. Only CONFIRM_ITEM_DELETE, the id
            // given to the delete confirmation dialog, triggers the move. The event is ignored
            // until onAttach has set activity.
            String eventId = event.itemId;

            if (eventId.equals("CONFIRM_ITEM_DELETE")) {
                showDeleteResult();
            }
        }
    }

    /**
     * Moves the document picked by the last tap (selectedUuid) to the recycling bin. It then shows
     * a long toast whose message is chosen by the returned flag. Any exception is swallowed and no
     * toast appears.
     */
    public void showDeleteResult() {
        try {
            boolean deleteCheck = DBHelper.moveDocumentToRecyclingBin(selectedUuid, activity);

            if (!deleteCheck) {
                Toast.makeText(activity, activity.getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tablet counterpart of updateCompletedTaskList for open tasks, with the same cap of 3 and the
     * same show-more toggle. With no open tasks it differs: the divider line stays visible and the
     * card's visibility is left to the caller.
     */
    public void updateOfficeTaskList(final int officeTaskSize) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (officeTaskSize > 3) {

                        officeTaskTabletAdapter = new OfficeTaskTabletAdapter(activity, officeTasks, 3);
                        officetasklistView.setAdapter(officeTaskTabletAdapter);

                        officeTaskLine.setVisibility(View.VISIBLE);
                        officeTaskShowMore.setVisibility(View.VISIBLE);
                        officeTaskShowMore.setText(activity.getString(R.string.showmore));

                        officeTaskShowMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As with the completed list, the text alone tracks expanded or
                                // collapsed, and the officeTasks field is read at tap time.
                                if (officeTaskShowMore.getText().toString().equals(activity.getString(R.string.showmore))) {

                                    officeTaskTabletAdapter = new OfficeTaskTabletAdapter(activity, officeTasks, officeTasks.size());
                                    officetasklistView.setAdapter(officeTaskTabletAdapter);

                                    officeTaskShowMore.setVisibility(View.VISIBLE);
                                    officeTaskShowMore.setText(activity.getString(R.string.showless));
                                } else {

                                    officeTaskTabletAdapter = new OfficeTaskTabletAdapter(activity, officeTasks, 3);
                                    officetasklistView.setAdapter(officeTaskTabletAdapter);

                                    officeTaskShowMore.setVisibility(View.VISIBLE);
                                    officeTaskShowMore.setText(activity.getString(R.string.showmore));
                                }
                                GeneralMethods.setListViewHeightBasedOnChildren(officetasklistView);
                            }
                        });
                    } else if (officeTaskSize <= 3 && officeTaskSize > 0) {

                        officeTaskTabletAdapter = new OfficeTaskTabletAdapter(activity, officeTasks, officeTasks.size());
                        officetasklistView.setAdapter(officeTaskTabletAdapter);

                        officeTaskShowMore.setVisibility(View.GONE);
                        officeTaskLine.setVisibility(View.GONE);

                    } else if (officeTaskSize == 0) {
                        officeTaskShowMore.setVisibility(View.VISIBLE);
                        officeTaskLine.setVisibility(View.VISIBLE);
                        officeTaskShowMore.setText(activity.getString(R.string.error_no_records_in_list));

                        officeTaskTabletAdapter = new OfficeTaskTabletAdapter(activity, officeTasks, officeTasks.size());
                        officetasklistView.setAdapter(officeTaskTabletAdapter);
                    }
                    GeneralMethods.setListViewHeightBasedOnChildren(officetasklistView);
                } catch (Exception e) {

                }
            }
        });
    }
}
