package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.DiaryEventListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class JobDiaryEventListFragment extends BaseDialogFragment {

    /**
     * Set in onAttach; the change listener uses it to reach the UI thread.
     */
    private FragmentActivity activity;
    @BindView(R.id.generic_listview)
    ListView diaryeventlistView;
    @BindView(R.id.resultsmessage)
    TextView errormessageView;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    DiaryEventListAdapter adapter;
    ArrayList<DiaryEventDetails> diaryEvents;
    LiveQuery liveQuery;
    String descriptionText, relatedUuid, jobUuid, todoUuid;
    /**
     * These fields are shared scratch state that the change listener overwrites for every row it
     * reads.
     */
    DiaryEventDetails diaryEventDetails;
    String engineerName, dateAdded;
    String fromTime, toTime;
    /**
     * Rebuilds the full list from scratch on every change rather than patching the old one, so the
     * adapter always reflects the latest query rows.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {

        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator queryEnumerator = event.getRows();
                // A new list is made on each call, so the list that the current adapter holds is
                // never changed in place.
                diaryEvents = new ArrayList<>();
                if (queryEnumerator != null) {
                    while (queryEnumerator.hasNext()) {
                        int i = 0;
                        // Defaults for the row; if the row's document is null, this empty entry is
                        // still added to the list.
                        diaryEventDetails = new DiaryEventDetails("", 0L, "", "", "", "", "", i, "", i);
                        QueryRow row = queryEnumerator.next();
                        Document document = row.getDocument();
                        if (document != null) {
                            Map<String, Object> properties = document.getProperties();
                            descriptionText = (String) properties.get("descriptionText");
                            // A value that is not an Integer throws a ClassCastException here,
                            // which the outer catch swallows, and the whole refresh is dropped.
                            Integer engineerid = (Integer) properties.get("engineerid");
                            engineerName = GeneralMethods.getEngineerName(engineerid);
                            // Each date map is expected to hold a "date" string whose date and
                            // time are separated by 'T'.
                            Map<String, Object> fromdatetime = (Map<String, Object>) properties.get("fromdatetime");
                            Map<String, Object> todatetime = (Map<String, Object>) properties.get("todatetime");

                            // If either date is missing or fails to parse, fromTime, toTime and
                            // dateAdded stay empty for this row.
                            fromTime = "";
                            toTime = "";
                            dateAdded = "";
                            try {
                                String fromdatestring = (String) fromdatetime.get("date");
                                // Replacing 'T' with a space gives the "yyyy-MM-dd HH:mm:ss" shape
                                // that reformatDate below is told to parse after local conversion.
                                String fromdatetime_string = fromdatestring.replace("T", " ");
                                String localFromDateTime = Utils.convertUtcToLocal(fromdatetime_string);

                                String todatestring = (String) todatetime.get("date");
                                String todatetime_string = todatestring.replace("T", " ");
                                String localToDateTime = Utils.convertUtcToLocal(todatetime_string);

                                fromTime = Utils.formatTime(localFromDateTime);
                                toTime = Utils.formatTime(localToDateTime);
                                // The date label is taken from the start time only; the end time
                                // contributes only to the time range.
                                dateAdded = GeneralMethods.reformatDate(localFromDateTime, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String uuid = (String) properties.get("uuid");
                            diaryEventDetails.setUuid(uuid);

                            diaryEventDetails.setDescription(descriptionText);
                            diaryEventDetails.setEnginner_name(engineerName);
                            diaryEventDetails.setDate_added(dateAdded);
                            // When parsing failed, both times are empty and the label becomes "
                            // (-)".
                            diaryEventDetails.setTime(" (" + fromTime + "-" + toTime + ")");
                        }

                        diaryEvents.add(diaryEventDetails);
                    }
                }
                // Sorts newest first: a larger getDateTime() value comes earlier. Collections.sort
                // is stable, so ties keep their query order.
                Collections.sort(diaryEvents, new Comparator<DiaryEventDetails>() {
                    @Override
                    public int compare(DiaryEventDetails diaryDetailsList1, DiaryEventDetails diaryDetailsList2) {
                        return diaryDetailsList1.getDateTime() > diaryDetailsList2.getDateTime() ? -1 : (diaryDetailsList1.getDateTime() < diaryDetailsList2.getDateTime() ? 1 : 0);
                    }
                });

                // A final copy is needed for capture by the Runnable, and it keeps the list fixed
                // even if a later change reassigns diaryEvents.
                final ArrayList<DiaryEventDetails> events = diaryEvents;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh adapter is built per change, with the list size passed in
                        // alongside the list.
                        adapter = new DiaryEventListAdapter(getActivity(), events, events.size());
                        diaryeventlistView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // An empty result hides the list and shows the message views with the
                        // no-records text instead.
                        if (adapter.getCount() == 0) {
                            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            diaryeventlistView.setVisibility(View.GONE);
                            String message = getString(R.string.error_no_records_in_list);
                            errormessageView.setText(message);
                        } else {
                            GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            diaryeventlistView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                // Any cast or lookup failure above lands here, so the list keeps its previous
                // contents.
                GeneralMethods.logDebug("diary events query error in diary events list");
            }
        }
    };

    /**
     * Stores the uuids in the arguments bundle so that they survive recreation; onCreate reads
     * them back.
     */
    public static JobDiaryEventListFragment newInstance(String job_uuid, String todo_uuid) {
        JobDiaryEventListFragment fragment = new JobDiaryEventListFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", job_uuid);
        args.putString("todo_uuid", todo_uuid);
        fragment.setArguments(args);
        return fragment;
    }

    public void saveDiaryEvent(String diaryEventDatabaseID) {

        final Document document = GeneralMethods.getDatabase().createDocument();
        try {
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();

                    //Standard Doc Items
                    HashMap<String, Object> baseMap = DBHelper.createBaseRecord(getActivity(), Types.DIARYEVENTTODOS.toString(), true, false);

                    //Custom Fields
                    String documentID = document.getId();
                    Map<String, Object> customMap = DBHelper.buildTodoMap(documentID, jobUuid, todoUuid, diaryEventDatabaseID, baseMap);
                    // The built map replaces all user properties of the new revision.
                    newRevision.setUserProperties(customMap);
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }

        Document todosDocument = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
        try {
            todosDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    properties.putAll(DBHelper.buildSyncMetadata(getActivity(), true, false));
                    // The status is stored as the localised string resource text, not as a fixed
                    // key.
                    properties.put("status", getString(R.string.open));
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
        // Runs even when one or both updates failed.
        dismiss();
    }

    /**
     * Setup Toolbar setup
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        dialogtoolbarView.setTitle(getString(R.string.job_diary_event));//Set Title
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the cancel item is handled; returning false for any other item lets default
                // handling go on.
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes that the host is a FragmentActivity; any other host throws a ClassCastException
        // here.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as the uuids and liveQuery across configuration
        // changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
            todoUuid = getArguments().getString("todo_uuid");
        }
        Document jobsDocument = GeneralMethods.getDatabase().getExistingDocument(jobUuid);
        // If the job document is missing, relatedUuid stays null.
        if (jobsDocument != null) {
            Map<String, Object> properties = jobsDocument.getProperties();
            relatedUuid = (String) properties.get("related_uuid");
        }
        // Registration lasts until onDestroy, which outlives the view, so bus events can arrive
        // while no view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todos_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty adapter is shown until the first live query result arrives.
        diaryEvents = new ArrayList<>();
        adapter = new DiaryEventListAdapter(getActivity(), diaryEvents, diaryEvents.size());
        diaryeventlistView.setAdapter(adapter);
        setupToolbar();
        try {
            String diaryViewGroup = DiaryViews.getDiaryViews();
            // If the view does not exist, createQuery fails, and the catch logs the error. No live
            // query is then started, and the list stays empty.
            com.couchbase.lite.View todosView = GeneralMethods.getDatabase().getExistingView(diaryViewGroup);
            Query query = todosView.createQuery();
            // Restricts rows to the single pair key made of the job uuid and the
            // diary-event-by-job marker.
            query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryeventViewbyjobuuid));
            liveQuery = query.toLiveQuery();
            // The listener is attached before start so that the first result reaches it.
            liveQuery.addChangeListener(changeListener);
            liveQuery.start();
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }
    }

    @Subscribe
    public void transerEvent(TransferEvent event) {
        // Guards against events delivered while the fragment is detached, since bus registration
        // outlives the view.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Only events named with the job diary event string are handled, and event.id is treated
        // as the diary event id.
        if (event.name.equals(getString(R.string.job_diary_event))) {
            String diaryBlockMessage = GeneralMethods.getDiaryTodoBlockMessage(event.id);
            // An empty block message means that linking is allowed; otherwise the message is shown
            // and nothing is saved.
            if (diaryBlockMessage.equals("")) {
                saveDiaryEvent(event.id);
            } else {
                Toast.makeText(getActivity(), diaryBlockMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching and stopping here prevents later query callbacks from touching views that are
        // being released.
        if (liveQuery != null) {
            liveQuery.removeChangeListener(changeListener);
            liveQuery.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

}
