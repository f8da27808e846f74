/*
 * Lets the user abort a job from a dialog by picking a required reason, adding optional details
 * and saving. A background loader reads the abort reasons and the job's diary event uuids into
 * fields, and onLoadFinished fills the reason spinner from them. Picking a spinner entry stores
 * the chosen reason's uuid. Saving writes a new Aborted record, marks the job document completed
 * with reason Aborted, and sets diary_status 9 on each listed diary event that has not started
 * yet. The arguments from newInstance must be set before onCreate, and onAttach must run before
 * saving, because the save steps post through the host activity.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AbortJobFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    @BindView(R.id.reasonText)
    TextView reasontextview;
    @BindView(R.id.moredetails)
    TextView mMoredetails;
    @BindView(R.id.reasonspinner)
    Spinner reasonListview;
    String propertyUuid;
    /**
     * job_uuid argument. It keys the diary query and names the job document that saving completes;
     * a null or empty value skips the job update.
     */
    String jobUuid;
    Toolbar toolbar;
    /**
     * Reason rows without the placeholder, so reasonRows index 0 backs spinner position 1.
     * Replaced on each load.
     */
    ArrayList<QueryRow> reasonRows;
    /**
     * Spinner labels. Index 0 is the prompt the loader adds, so after a load this list holds one
     * more entry than reasonRows.
     */
    ArrayList<String> reasonLabels = new ArrayList<String>();
    /**
     * Uuids of the job's diary events, filled by the loader and walked by saveAbort.
     */
    ArrayList<String> diaryUuids = new ArrayList<String>();
    private FragmentActivity hostActivity;
    /**
     * Uuid of the chosen reason. It stays null until a position above 0 is picked, and it keeps
     * its last value if the user goes back to the prompt.
     */
    String selectedReasonUuid;

    /**
     * Stores both uuids under the keys that onCreate reads back.
     */
    public static AbortJobFragment newInstance(String property, String job) {
        AbortJobFragment fragment = new AbortJobFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", property);
        args.putString("job_uuid", job);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs three steps through the host activity, each in its own try, so a failure in one still
     * lets the next run. The save click arrives on the main thread, where runOnUiThread runs the
     * action at once, so the steps finish in order before the caller dismisses the dialog.
     */
    void saveAbort() {
        try {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The new document's id is also stored as the record's uuid field.
                        Document abortFormDoc = App.getDatabase().createDocument();
                        HashMap<String, Object> abortMap = DBHelper.createBaseRecord(getActivity(), Types.FREEOFCHARGEJOB.toString(), true, false);
                        abortMap.put("uuid", abortFormDoc.getId());
                        abortMap.put("property_uuid", propertyUuid);
                        abortMap.put("job_uuid", jobUuid);
                        abortMap.put("reason_uuid", selectedReasonUuid);
                        abortMap.put("moredetails", mMoredetails.getText().toString().trim());
                        abortMap.put("status", "Aborted");
                        abortFormDoc.putProperties(abortMap);
                    } catch (Exception e) {
                    }
                }
            });
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
                        try {
                            Document jobDoc = App.getDatabase().getDocument(jobUuid);
                            // Document.update hands the updater the current revision and saves
                            // what the updater leaves in it.
                            jobDoc.update(new Document.DocumentUpdater() {
                                @Override
                                public boolean update(UnsavedRevision unsavedRevision) {
                                    if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
                                        HashMap<String, Object> fixedMap = DBHelper.buildSyncMetadata(getActivity(), false, false);
                                        Map<String, Object> jobProperties = unsavedRevision.getUserProperties();
                                        jobProperties.putAll(fixedMap);
                                        // completedreason and the sync metadata are overwritten
                                        // even on a job that was already completed; only
                                        // completedon is kept in that case.
                                        jobProperties.put("completedreason", "Aborted");
                                        String dt = GeneralMethods.getUtcDateTimeString();
                                        if (!jobProperties.get("status").equals("completed")) {
                                            // only if not already completed
                                            Map<String, Object> completedOnMap = new HashMap<>();
                                            completedOnMap.put("date", dt);
                                            jobProperties.put("completedon", completedOnMap);
                                        }
                                        // Status is set after the check above, so the check sees
                                        // the job's previous status.
                                        jobProperties.put("status", "completed");
                                        unsavedRevision.setUserProperties(jobProperties);
                                    }
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            });
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        // Each diary event has its own try, so a bad document or date skips only
                        // that event.
                        for (Integer i = 0; i < diaryUuids.size(); i++) {
                            try {
                            String diaryUuid = diaryUuids.get(i);
                            if (!DBHelper.nullToEmpty(diaryUuid).equals("")) {
                                Document diaryDoc = App.getDatabase()
                                        .getExistingDocument(diaryUuid);
                                final HashMap<String, Object> fixedMap = DBHelper.buildSyncMetadata(
                                        getActivity(), false, false);
                                final Map<String, Object> diaryProperties = diaryDoc
                                        .getUserProperties();
                                diaryProperties.putAll(fixedMap);
                                Map<String, Object> startDateTimeProperties = (Map<String, Object>) diaryProperties
                                        .get("fromdatetime");
                                // The start must be in "yyyy-MM-dd HH:mm:ss" form and is read in
                                // the device's default time zone. A parse failure skips only
                                // this event.
                                long startTime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
                                        .parse((String) startDateTimeProperties.get("date")).getTime();
                                long currentTime = System.currentTimeMillis();
                                // Events that start now or later are marked. Example: at 09:30 an
                                // event starting at 10:00 gets diary_status 9, while one that
                                // began at 09:00 is left as it is.
                                if (currentTime < startTime
                                        || currentTime == startTime) {
                                    // This put changes only the local map; the stored value comes
                                    // from the updater below.
                                    diaryProperties.put("diary_status", 9);
                                    diaryDoc.update(new Document.DocumentUpdater() {
                                        @Override
                                        public boolean update(UnsavedRevision unsavedRevision) {
                                            // Rebuilds from the revision it is given, adding the
                                            // metadata and status 9.
                                            Map<String, Object> latestProperties = unsavedRevision.getUserProperties();
                                            latestProperties.putAll(fixedMap);
                                            latestProperties.put("diary_status", 9);
                                            unsavedRevision.setUserProperties(latestProperties);
                                            return true;
                                        }
                                    });
                                }
                            }
                            } catch (Exception e) {
                            }
                        }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The loader fills fields as a side effect and returns null, so onLoadFinished reads those
     * fields rather than its query argument.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> countQueries = new AsyncTaskLoader<Query>(
                getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    // Reason query errors are caught on their own so that the diary query below
                    // still runs.
                    Query query_abortreason = DBHelper.createTypeQuery(Types.ABORTREASONS.toString());
                    QueryEnumerator result = query_abortreason.run();
                    reasonRows = new ArrayList<QueryRow>();
                    reasonLabels = new ArrayList<String>();
                    // Placeholder at position 0; the save action refuses this position.
                    reasonLabels.add(getString(R.string.selectTitle));
                    while (result.hasNext()) {
                        QueryRow row = result.next();
                        Map<String, Object> map = row.getDocument().getProperties();
                        String reason = (String) map.get("descriptionText");
                        // Reasons without text are left out of both lists together, which keeps
                        // label i+1 matched to row i.
                        if (!DBHelper.nullToEmpty(reason).equals("")) {
                            reasonLabels.add(reason);
                            reasonRows.add(row);
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    String diaryView = DiaryViews.getDiaryViews();
                    Query diaryQuery = GeneralMethods.getDatabase().getExistingView(diaryView)
                            .createQuery();
                    diaryQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid,
                            CustomerViews.futureJobDiaryEventUuidView));
                    QueryEnumerator diaryResult = diaryQuery.run();
                    // Rebuilt on each load, so saveAbort sees only the latest set.
                    diaryUuids = new ArrayList<String>();
                    while (diaryResult.hasNext()) {
                        QueryRow diaryRow = diaryResult.next();
                        Map<String, Object> diaryMap = diaryRow.getDocument().getProperties();
                        String diaryUuid = (String) diaryMap.get("uuid");
                        diaryUuids.add(diaryUuid);
                    }
                } catch (Exception f) {
                }

                return null;
            }
        };
        // An AsyncTaskLoader does no work until it is forced, so this starts the background load
        // as soon as the loader is created.
        countQueries.forceLoad();
        return countQueries;
    }

    @Override
    public void onLoadFinished(Loader<Query> countLoader, Query query) {
        // Runs on the main thread after loadInBackground. The adapter wraps reasonLabels, so the
        // spinner shows the prompt followed by each reason.
        final ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, reasonLabels);
        dataAdapter1.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        reasonListview.setAdapter(dataAdapter1);
    }

    @Override
    public void onLoaderReset(Loader<Query> countLoader) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for saveAbort; the cast fails if the host is not a FragmentActivity.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its loaded lists and uuids, across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // The keys must match newInstance. Without arguments both uuids stay null, which makes
            // saveAbort skip the job update.
            propertyUuid = getArguments().getString("property_uuid");
            jobUuid = getArguments().getString("job_uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.abort_reasonview, container, false);
        // The toolbar is found by hand, unlike the @BindView fields.
        toolbar = (Toolbar) view.findViewById(R.id.dialogtoolbar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Appends a red asterisk, after a non-breaking space, to mark the reason as required.
        reasontextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        reasonListview.setOnItemSelectedListener(reasonSelectedListener);
        setupToolbar();
        AndroidBusProvider.getInstance().register(this);
        // Loader id 12; this fragment receives the callbacks.
        getLoaderManager().initLoader(12, null, AbortJobFragment.this).startLoading();
    }

    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(getString(R.string.abort_job));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // Position 0 is the prompt, so a toast is shown and the dialog stays open.
                        // Otherwise saveAbort runs before dismiss.
                        int pos = reasonListview.getSelectedItemPosition();
                        if (pos == 0) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.error_select_reason), Toast.LENGTH_LONG)
                                    .show();
                            return false;
                        } else {
                            saveAbort();
                            dismiss();
                        }
                        return true;
                    // Cancel closes the dialog without writing anything.
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    AdapterView.OnItemSelectedListener reasonSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Position 0 is the prompt and is ignored. Example: picking position 2 passes 2 and
            // reasonRows to DBHelper.getUuidAtIndex.
            if (arg2 > 0) {
                selectedReasonUuid = DBHelper.getUuidAtIndex(arg2, reasonRows);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
}
