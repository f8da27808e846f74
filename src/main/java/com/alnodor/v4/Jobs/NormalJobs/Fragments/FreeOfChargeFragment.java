/*
 * Records a job as completed free of charge in the Couchbase Lite database. The user must pick a
 * reason, and can say for each of up to three service types on the job whether the service was
 * done against a diary event. A background loader (id 12) fills shared fields with reason rows,
 * service type and reminder uuids, reminder names and the job's diary uuids. onLoadFinished then
 * fills the spinner and shows the second and third groups when the job has those service types.
 * Save either writes at once or flips to a second page of service questions, whose yes answers
 * open FreeOfChargeDiaryListFragment and come back as a FreeOfChargeDiaryEvent on the Otto bus.
 * insertDocument then writes a new record, the job, the diary and each service type's latest
 * instance, in that order.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.OttoEvents.FreeOfChargeDiaryEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own loader callback, but the loader hands back no Query. Every loaded result travels
 * through the fields below instead: they are written on the loader thread and read in
 * onLoadFinished and on save.
 */
public class FreeOfChargeFragment extends BaseDialogFragment  implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * Set in onAttach(Context). It is used only for runOnUiThread, through which every database
     * write is posted.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Looked up by id in onCreateView rather than bound, then given its menu, title and click
     * handling in setupToolbar.
     */
    Toolbar toolbar;
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.serviceFirstgroup)
    RadioGroup serviceFirstgroup;
    @BindView(R.id.serviceSecondgroup)
    RadioGroup serviceSecondgroup;
    @BindView(R.id.serviceSecondLayout)
    LinearLayout serviceSecondLayout;
    @BindView(R.id.serviceThirdgroup)
    RadioGroup serviceThirdgroup;
    @BindView(R.id.serviceThirdLayout)
    LinearLayout serviceThirdLayout;
    @BindView(R.id.reasonListview)
    Spinner reasonListview;
    @BindView(R.id.moreDetails)
    EditText mMoreDetails;
    @BindView(R.id.reasontextview)
    TextView reasontextview;
    @BindView(R.id.serviceTypeOneTextView)
    TextView serviceTypeOneTextView;
    @BindView(R.id.serviceTypeTwoTextView)
    TextView serviceTypeTwoTextView;
    @BindView(R.id.serviceTypeThreeTextView)
    TextView serviceTypeThreeTextView;
    @BindView(R.id.serviceonenobutton)
    RadioButton serviceonenobutton;
    @BindView(R.id.serviceoneyesbutton)
    RadioButton serviceoneyesbutton;
    @BindView(R.id.servicetwonobutton)
    RadioButton servicetwonobutton;
    @BindView(R.id.servicetwoyesbutton)
    RadioButton servicetwoyesbutton;
    @BindView(R.id.servicethirdnobutton)
    RadioButton servicethirdnobutton;
    @BindView(R.id.servicethirdyesbutton)
    RadioButton servicethirdyesbutton;
    /**
     * Read from the arguments in onCreate. jobUuid keys the job document and the diary query, and
     * diaryUuid names the diary event updated on save.
     */
    String propertyUuid;
    String jobUuid;
    String diaryUuid;
    /**
     * Uuids of the job's diary events, filled by the loader and handed to each diary picker as its
     * choices.
     */
    ArrayList<String> diaryUuids;
    /**
     * Maps a position in serviceTypeUuids to that service type's servicereminder_uuid. The
     * reminder names are read through these uuids.
     */
    HashMap<Integer, String> serviceReminderUuids;
    /**
     * Non-empty service type uuids of the job, in job order. Positions 0, 1 and 2 correspond to
     * groups one, two and three.
     */
    ArrayList serviceTypeUuids;
    /**
     * Reminder names keyed by the same positions as serviceReminderUuids, shown above the three
     * radio groups.
     */
    HashMap<Integer, String> serviceTypeNames;
    /**
     * Fixed ids 1, 2 and 3, passed to each picker and matched against the returned event's
     * entryId. They are not list positions.
     */
    Integer serviceOneIndex;
    Integer serviceTwoIndex;
    Integer serviceThreeIndex;
    /**
     * Row count of the job's diary query. Zero makes save write at once, without showing the
     * service page.
     */
    Integer diaryCount;
    /**
     * Service type uuids at positions 0, 1 and 2. One that stays null or empty leaves that service
     * out of diaryEntries.
     */
    String serviceOneUuid;
    String serviceTwoUuid;
    String serviceThreeUuid;
    /**
     * Diary event chosen for each service, set from the picker's event and cleared to "" by a no
     * answer. Empty means the next due date comes from the reminder's service period instead.
     */
    String serviceOneDiaryUuid;
    String serviceTwoDiaryUuid;
    String serviceThreeDiaryUuid;
    /**
     * Holds the uuid of the reason document chosen in the spinner, which is passed to
     * putServiceJobProperties.
     */
    String selectedDiaryUuid;
    Boolean serviceAnswered;
    /**
     * Taken from the job's isjobservice value. When true, insertDocument will not save unless at
     * least one service type uuid is known.
     */
    Boolean isJobService;
    Activity hostActivity;
    /**
     * Reason rows kept in step with reasonLabels but without the placeholder, so row n belongs to
     * label n+1.
     */
    ArrayList<QueryRow> reasonRows;
    /**
     * Job id read by the loader. It stays 0 when the job has no id or the read fails.
     */
    int jobId;
    /**
     * Scratch state shared by markInstancesCompleted and insertDocument: one service type
     * document's properties and its instances list. Each DocumentUpdater reads these fields only
     * when it runs.
     */
    Map<String, Object> docProperties;
    ArrayList<Map<String, Object>> instances;
    /**
     * Spinner labels. Index 0 is the select title, and each later label is a reason's
     * descriptionText.
     */
    ArrayList<String> reasonLabels;
    /**
     * Per-group guard against opening a second diary picker. It is cleared when a picker opens and
     * set again by a no answer or a returned event.
     */
    Boolean dialogOneEnabled;
    Boolean dialogTwoEnabled;
    Boolean dialogThreeEnabled;

    /**
     * Starts with empty collections and every picker enabled. jobId and diaryCount stay 0 until
     * the loader reads the job.
     */
    public FreeOfChargeFragment() {
        this.reasonLabels = new ArrayList<>();
        this.diaryUuids = new ArrayList<>();
        this.serviceTypeUuids = new ArrayList();
        this.serviceReminderUuids = new HashMap<>();
        this.serviceTypeNames = new HashMap<>();
        this.serviceOneIndex = 1;
        this.serviceTwoIndex = 2;
        this.serviceThreeIndex = 3;
        this.diaryCount = 0;
        this.jobId = 0;
        this.serviceAnswered = false;
        this.isJobService = false;
        this.dialogOneEnabled = true;
        this.dialogTwoEnabled = true;
        this.dialogThreeEnabled = true;
    }

    /**
     * Stores the three uuids under the argument keys that onCreate reads back. Any of them may be
     * null; the writes on save skip an empty job or diary uuid.
     */
    public static FreeOfChargeFragment newInstance(String propertyUuid, String jobUuid, String diaryUuid) {
        FreeOfChargeFragment fragment = new FreeOfChargeFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("job_uuid", jobUuid);
        args.putString("diary_uuid", diaryUuid);
        fragment.setArguments(args);
        return fragment;
    }

    // Marks the latest instance of every service type on the job as completed
    void markInstancesCompleted() {
        // Called from the toolbar click on the UI thread, so runOnUiThread runs this body at once,
        // before insertDocument starts.
        this.fragmentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    String servicetypeUuid;
                    if (FreeOfChargeFragment.this.serviceTypeUuids != null) {
                        for (Integer i = Integer.valueOf(0); i.intValue() < FreeOfChargeFragment.this.serviceTypeUuids.size(); i = Integer.valueOf(i.intValue() + 1)) {
                            // Each service type has its own catch. A missing document, or an empty
                            // instances list where get(-1) throws, skips only that type.
                            try {
                                servicetypeUuid = (String) FreeOfChargeFragment.this.serviceTypeUuids.get(i.intValue());
                                if (!DBHelper.nullToEmpty(servicetypeUuid).equals("")) {
                                    FreeOfChargeFragment.this.instances = null;
                                    Document doc = App.getDatabase().getExistingDocument(servicetypeUuid);
                                    FreeOfChargeFragment.this.docProperties = doc.getUserProperties();
                                    FreeOfChargeFragment.this.instances = (ArrayList) FreeOfChargeFragment.this.docProperties.get("instances");
                                    if (FreeOfChargeFragment.this.instances != null) {
                                        // Only the last, latest instance is changed. It is removed
                                        // and appended again after editing, so it keeps its place
                                        // at the end of the list.
                                        final Map<String, Object> historicInstance = (Map) FreeOfChargeFragment.this.instances.get(FreeOfChargeFragment.this.instances.size() - 1);
                                        FreeOfChargeFragment.this.instances.remove(FreeOfChargeFragment.this.instances.size() - 1);
                                        Map historicDueDate = (Map) historicInstance.get("instance_duedate");
                                        final Map<String, Object> instanceDueDate = new HashMap<>();
                                        // The previous instance_duedate date string is stored under
                                        // the new map's "date" key, and its timezone fields are
                                        // copied beside it.
                                        instanceDueDate.put("date", historicDueDate.get("date"));
                                        instanceDueDate.put("timezone_type", historicDueDate.get("timezone_type"));
                                        instanceDueDate.put("timezone", historicDueDate.get("timezone"));
                                        historicInstance.put("instance_duedate", instanceDueDate);
                                        // The due date keeps its old value here and only
                                        // instance_status changes. insertDocument, by contrast,
                                        // moves the date on.
                                        historicInstance.put("instance_status", "completed");
                                        FreeOfChargeFragment.this.instances.add(historicInstance);
                                        // Sync metadata is built with a false new-record flag and
                                        // merged into a fresh read of the document's user
                                        // properties.
                                        HashMap<String, Object> syncProps = DBHelper.buildSyncMetadata(FreeOfChargeFragment.this.hostActivity, Boolean.valueOf(false), Boolean.valueOf(false));
                                        FreeOfChargeFragment.this.docProperties = doc.getUserProperties();
                                        FreeOfChargeFragment.this.docProperties.putAll(syncProps);
                                        // The updater puts the edited instances into that fresh
                                        // map. Both fields still hold this service type's values
                                        // because nothing else runs on the UI thread in between.
                                        doc.update(new Document.DocumentUpdater() {
                                            public boolean update(UnsavedRevision newRevision) {
                                                FreeOfChargeFragment.this.docProperties.put("instances", FreeOfChargeFragment.this.instances);
                                                newRevision.setUserProperties(FreeOfChargeFragment.this.docProperties);
                                                return true;
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    /**
     * Maps a spinner position to its reason row by subtracting one; for example, position 3 reads
     * reasonRows[2]. Position 0 or a null list throws inside the try, which logs the error and
     * returns an empty string.
     */
    public String getUuidAt(int i, ArrayList<QueryRow> rows) {
        String uuid = "";
        try {
            // Position 0 of the spinner is the "select" placeholder
            QueryRow row = rows.get(i - 1);
            Map<String, Object> props = row.getDocument().getProperties();
            return (String) props.get("uuid");
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
            return uuid;
        }
    }

    /**
     * Runs after loadInBackground has filled the fields; the Query argument is null. Each UI step
     * has its own catch, so one failing view does not stop the others.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query cursor) {
        try {
            // The loader replaced reasonLabels, so the adapter is built here from the loaded list
            // rather than the constructor's empty one.
            ArrayAdapter<String> adapter = new ArrayAdapter(this.hostActivity, R.layout.simple_spinner_item, this.reasonLabels);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            this.reasonListview.setAdapter(adapter);
        } catch (Exception e) {
        }
        try {
            if (this.serviceTypeUuids != null) {
                // The second and third groups are shown only when the job has that many service
                // types.
                if (this.serviceTypeUuids.size() > 1) {
                    this.serviceSecondLayout.setVisibility(View.VISIBLE);
                }
                if (this.serviceTypeUuids.size() > 2) {
                    this.serviceThirdLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e2) {
        }
        try {
            String serviceTypeNameAtOne;
            if (this.serviceTypeNames != null && this.serviceTypeNames.size() > 0) {
                try {
                    // Names are keyed 0, 1 and 2, matching groups one to three.
                    serviceTypeNameAtOne = this.serviceTypeNames.get(Integer.valueOf(0));
                    this.serviceTypeOneTextView.setText(serviceTypeNameAtOne);
                } catch (Exception e3) {
                }
                try {
                    if (this.serviceTypeNames.size() > 1) {
                        serviceTypeNameAtOne = this.serviceTypeNames.get(Integer.valueOf(1));
                        this.serviceTypeTwoTextView.setText(serviceTypeNameAtOne);
                    }
                } catch (Exception e4) {
                }
                // The third name has no catch of its own; a failure here ends at the outer catch,
                // after the first two names are set.
                if (this.serviceTypeNames.size() > 2) {
                    serviceTypeNameAtOne = this.serviceTypeNames.get(Integer.valueOf(2));
                    this.serviceTypeThreeTextView.setText(serviceTypeNameAtOne);
                }
            }
        } catch (Exception e6) {
        }
        // Loader 12 is destroyed after its single delivery, so a later initLoader with the same id
        // builds a new loader and reruns every query.
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    /**
     * All database reads happen on the loader's background thread, and its result is the set of
     * fields it writes. forceLoad is called here, and onViewCreated also calls startLoading on the
     * returned loader.
     */
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> cursorLoader = new AsyncTaskLoader<Query>(this.hostActivity.getBaseContext()) {
            @Override
            public Query loadInBackground() {
                try {
                    // Rows with no descriptionText are dropped from both lists together. For
                    // example, rows A, empty, C give labels [select, A, C] and rows [A, C].
                    QueryEnumerator reasonEnum = DBHelper.createTypeQuery(Types.FREEOFCHARGEREASON.toString()).run();
                    FreeOfChargeFragment.this.reasonRows = new ArrayList();
                    FreeOfChargeFragment.this.reasonLabels = new ArrayList();
                    // The placeholder comes first, so spinner position 0 means no reason chosen.
                    FreeOfChargeFragment.this.reasonLabels.add(FreeOfChargeFragment.this.getString(R.string.selectTitle));
                    while (reasonEnum.hasNext()) {
                        QueryRow row = reasonEnum.next();
                        String reason = (String) row.getDocument().getProperties().get("descriptionText");
                        if (!DBHelper.nullToEmpty(reason).equals("")) {
                            FreeOfChargeFragment.this.reasonLabels.add(reason);
                            FreeOfChargeFragment.this.reasonRows.add(row);
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // If the job cannot be read, the outer catch skips the service type and
                    // reminder reads. jobId, isJobService and serviceTypeUuids then keep their
                    // earlier values.
                    Map<String, Object> jobProperties = GeneralMethods.getDocumentUserProperties(FreeOfChargeFragment.this.jobUuid);
                    try {
                        // The id is read before the service type loop, so a missing
                        // servicetype_uuids list does not leave jobId at 0. A jobId of 0 later
                        // marks the sync metadata as a new record.
                        FreeOfChargeFragment.this.isJobService = GeneralMethods.isTruthy(jobProperties.get("isjobservice"));
                        FreeOfChargeFragment.this.jobId = GeneralMethods.toInt(jobProperties.get("id"));
                        ArrayList servicetypeUuids = (ArrayList) jobProperties.get("servicetype_uuids");
                        for (Integer i = Integer.valueOf(0); i.intValue() < servicetypeUuids.size(); i = Integer.valueOf(i.intValue() + 1)) {
                            String servicetypeUuid = (String) servicetypeUuids.get(i.intValue());
                            if (!DBHelper.nullToEmpty(servicetypeUuid).equals("")) {
                                // Entries are appended to the list reset in onViewCreated. Empty
                                // uuids are dropped, so positions here are the positions used for
                                // groups one to three.
                                FreeOfChargeFragment.this.serviceTypeUuids.add(servicetypeUuid);
                            }
                        }
                    } catch (Exception er) {
                    }
                    // Each kept service type stores its servicereminder_uuid under its position.
                    // Positions 0 to 2 also fill serviceOneUuid to serviceThreeUuid, so a fourth
                    // type gets a reminder entry but no group.
                    String servicetypeUuid;
                    if (FreeOfChargeFragment.this.serviceTypeUuids != null) {
                        for (Integer i = Integer.valueOf(0); i.intValue() < FreeOfChargeFragment.this.serviceTypeUuids.size(); i = Integer.valueOf(i.intValue() + 1)) {
                            try {
                                servicetypeUuid = (String) FreeOfChargeFragment.this.serviceTypeUuids.get(i.intValue());
                                String servicereminderUuid = (String) App.getDatabase().getExistingDocument(servicetypeUuid).getProperties().get("servicereminder_uuid");
                                FreeOfChargeFragment.this.serviceReminderUuids.put(i, servicereminderUuid);
                                try {
                                    if (i.intValue() == 0) {
                                        FreeOfChargeFragment.this.serviceOneUuid = servicetypeUuid;
                                    } else if (i.intValue() == 1) {
                                        FreeOfChargeFragment.this.serviceTwoUuid = servicetypeUuid;
                                    } else if (i.intValue() == 2) {
                                        FreeOfChargeFragment.this.serviceThreeUuid = servicetypeUuid;
                                    }
                                } catch (Exception e2) {
                                }
                            } catch (Exception er2) {
                                // A failed lookup only prints the trace. It leaves no reminder
                                // entry and no service uuid for that position.
                                er2.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e3) {
                }
                try {
                    // Each name comes from a reminder document's name and is stored under the same
                    // position. So the text above group two names the second service type's
                    // reminder.
                    if (FreeOfChargeFragment.this.serviceReminderUuids != null) {
                        for (Integer i = Integer.valueOf(0); i.intValue() < FreeOfChargeFragment.this.serviceReminderUuids.size(); i = Integer.valueOf(i.intValue() + 1)) {
                            try {
                                String servicereminderUuid = FreeOfChargeFragment.this.serviceReminderUuids.get(i);
                                String serviceName = (String) App.getDatabase().getExistingDocument(servicereminderUuid).getProperties().get("name");
                                FreeOfChargeFragment.this.serviceTypeNames.put(i, serviceName);
                            } catch (Exception er3) {
                                er3.printStackTrace();
                            }
                        }
                    }
                } catch (Exception er4) {
                }
                try {
                    // Job diary events come from the diary view, queried with a key built from
                    // jobUuid and DiaryViews.diaryeventViewbyjobuuid.
                    Query query = GeneralMethods.getDatabase().getExistingView(DiaryViews.getDiaryViews()).createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(FreeOfChargeFragment.this.jobUuid, DiaryViews.diaryeventViewbyjobuuid));
                    QueryEnumerator allDiaryRows = query.run();
                    // The count is taken before the rows are walked. A failed query leaves
                    // diaryCount and diaryUuids as they were.
                    FreeOfChargeFragment.this.diaryCount = Integer.valueOf(allDiaryRows.getCount());
                    FreeOfChargeFragment.this.diaryUuids = new ArrayList();
                    while (allDiaryRows.hasNext()) {
                        QueryRow row = allDiaryRows.next();
                        String diaryUuid = (String) row.getDocument().getProperties().get("uuid");
                        FreeOfChargeFragment.this.diaryUuids.add(diaryUuid);
                    }
                } catch (Exception e4) {
                }
                // Nothing is returned; onLoadFinished reads the fields instead.
                return null;
            }
        };
        cursorLoader.forceLoad();
        return cursorLoader;
    }

    /**
     * hostActivity is the Context for toasts, the adapter, the loader and the sync metadata.
     */
    public void onAttach(Activity activity) {
        this.hostActivity = activity;
        super.onAttach(activity);
    }

    /**
     * Inflates the dialog layout and keeps its toolbar; the radio groups and other views are used
     * from onViewCreated onward.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.freeof_charge, container, false);
        this.toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        return v;
    }

    /**
     * setRetainInstance(true) keeps this instance and its loaded fields across configuration
     * changes. The uuids stay null when no arguments were set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            this.propertyUuid = getArguments().getString("property_uuid");
            this.jobUuid = getArguments().getString("job_uuid");
            this.diaryUuid = getArguments().getString("diary_uuid");
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A red asterisk after the reason label marks the reason as required, matching the check
        // on save.
        this.reasontextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        // Cleared before the loader starts so that reminder keys start again from 0 and service
        // types are not appended twice.
        this.serviceReminderUuids = new HashMap();
        this.serviceTypeUuids = new ArrayList();
        this.reasonListview.setOnItemSelectedListener(this.reasonSelectedListener);
        // A no answer clears the chosen diary event and re-enables the picker. A yes answer opens
        // the picker, tagged dialogOne, with the job's diary uuids and index 1, but only when
        // enabled and no fragment with that tag is found. A cleared group reports -1 and falls to
        // default.
        this.serviceFirstgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.serviceonenobutton:
                        FreeOfChargeFragment.this.dialogOneEnabled = Boolean.valueOf(true);
                        FreeOfChargeFragment.this.serviceOneDiaryUuid = "";
                        return;
                    case R.id.serviceoneyesbutton:
                        if (FreeOfChargeFragment.this.dialogOneEnabled.booleanValue() && FreeOfChargeFragment.this.getFragmentManager().findFragmentByTag("dialogOne") == null) {
                            FreeOfChargeFragment.this.dialogOneEnabled = Boolean.valueOf(false);
                            FreeOfChargeDiaryListFragment.newInstance(FreeOfChargeFragment.this.diaryUuids, FreeOfChargeFragment.this.serviceOneIndex).show(FreeOfChargeFragment.this.getActivity().getSupportFragmentManager(), "dialogOne");
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
        // Same rules as group one, using tag dialogTwo and index 2.
        this.serviceSecondgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.servicetwonobutton:
                        FreeOfChargeFragment.this.dialogTwoEnabled = Boolean.valueOf(true);
                        FreeOfChargeFragment.this.serviceTwoDiaryUuid = "";
                        return;
                    case R.id.servicetwoyesbutton:
                        if (FreeOfChargeFragment.this.dialogTwoEnabled.booleanValue() && FreeOfChargeFragment.this.getFragmentManager().findFragmentByTag("dialogTwo") == null) {
                            FreeOfChargeFragment.this.dialogTwoEnabled = Boolean.valueOf(false);
                            FreeOfChargeDiaryListFragment.newInstance(FreeOfChargeFragment.this.diaryUuids, FreeOfChargeFragment.this.serviceTwoIndex).show(FreeOfChargeFragment.this.getActivity().getSupportFragmentManager(), "dialogTwo");
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
        // Same rules as group one, using tag dialogThree and index 3.
        this.serviceThirdgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.servicethirdnobutton:
                        FreeOfChargeFragment.this.dialogThreeEnabled = Boolean.valueOf(true);
                        FreeOfChargeFragment.this.serviceThreeDiaryUuid = "";
                        return;
                    case R.id.servicethirdyesbutton:
                        if (FreeOfChargeFragment.this.dialogThreeEnabled.booleanValue() && FreeOfChargeFragment.this.getFragmentManager().findFragmentByTag("dialogThree") == null) {
                            FreeOfChargeFragment.this.dialogThreeEnabled = Boolean.valueOf(false);
                            FreeOfChargeDiaryListFragment.newInstance(FreeOfChargeFragment.this.diaryUuids, FreeOfChargeFragment.this.serviceThreeIndex).show(FreeOfChargeFragment.this.getActivity().getSupportFragmentManager(), "dialogThree");
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
        setupToolbar();
        // Registered before the loader starts, so processServiceChange can receive picker results
        // for this instance.
        AndroidBusProvider.getInstance().register(this);
        getLoaderManager().initLoader(12, null, this).startLoading();
    }

    /**
     * Save is checked in stages: a reason must be chosen, then page 0 either writes at once or
     * moves to page 1, and page 1 writes only when every shown group has an answer. Returning
     * false leaves the dialog open.
     */
    void setupToolbar() {
        this.toolbar.inflateMenu(R.menu.dialog_save);
        this.toolbar.setTitle(getString(R.string.free_of_charge));
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        FreeOfChargeFragment.this.dismiss();
                        return true;
                    case R.id.save:
                        FreeOfChargeFragment.this.viewFlipper.setInAnimation(FreeOfChargeFragment.this.hostActivity, R.anim.in_from_right);
                        FreeOfChargeFragment.this.viewFlipper.setOutAnimation(FreeOfChargeFragment.this.hostActivity, R.anim.out_to_left);
                        // Position 0 is the placeholder, so an unchanged spinner blocks saving on
                        // either page.
                        if (FreeOfChargeFragment.this.reasonListview.getSelectedItemPosition() == 0) {
                            Toast.makeText(FreeOfChargeFragment.this.hostActivity, FreeOfChargeFragment.this.getString(R.string.error_select_reason), Toast.LENGTH_LONG).show();
                            return false;
                        }
                        FreeOfChargeFragment.this.serviceAnswered = Boolean.valueOf(false);
                        if (FreeOfChargeFragment.this.serviceoneyesbutton.isChecked() || FreeOfChargeFragment.this.serviceonenobutton.isChecked()) {
                            FreeOfChargeFragment.this.serviceAnswered = Boolean.valueOf(true);
                        }
                        // A group counts only when its layout is visible.
                        if (FreeOfChargeFragment.this.serviceSecondLayout.getVisibility() == View.VISIBLE && (FreeOfChargeFragment.this.servicetwoyesbutton.isChecked() || FreeOfChargeFragment.this.servicetwonobutton.isChecked())) {
                            FreeOfChargeFragment.this.serviceAnswered = Boolean.valueOf(true);
                        }
                        if (FreeOfChargeFragment.this.serviceThirdLayout.getVisibility() == View.VISIBLE && (FreeOfChargeFragment.this.servicethirdyesbutton.isChecked() || FreeOfChargeFragment.this.servicethirdnobutton.isChecked())) {
                            FreeOfChargeFragment.this.serviceAnswered = Boolean.valueOf(true);
                        }
                        if (FreeOfChargeFragment.this.serviceTypeUuids == null) {
                            FreeOfChargeFragment.this.serviceTypeUuids = new ArrayList();
                        }
                        // First page: reason; second page: service questions
                        if (FreeOfChargeFragment.this.viewFlipper.getDisplayedChild() == 0) {
                            // The service page is skipped when the user cannot update service
                            // reminders, the job has no service types, or it has no diary events.
                            // In that case each type's latest instance is simply marked completed
                            // and the record is written.
                            if (!PermissionsHelper.canUpdate(FreeOfChargeFragment.this.getActivity(), Types.SERVICEREMINDERS.toString()) || FreeOfChargeFragment.this.serviceTypeUuids.size() <= 0 || FreeOfChargeFragment.this.diaryCount.intValue() <= 0) {
                                FreeOfChargeFragment.this.markInstancesCompleted();
                                FreeOfChargeFragment.this.insertDocument();
                            } else {
                                // Otherwise the flipper moves to page 1, using the animations set
                                // above.
                                FreeOfChargeFragment.this.viewFlipper.showNext();
                            }
                        } else if (FreeOfChargeFragment.this.viewFlipper.getDisplayedChild() == 1) {
                            Boolean isServiceAnswered = Boolean.valueOf(false);
                            // Every group shown for a service type is checked. A blank group
                            // blocks saving.
                            if (FreeOfChargeFragment.this.serviceTypeUuids.size() == 1) {
                                if (FreeOfChargeFragment.this.serviceFirstgroup.getCheckedRadioButtonId() == -1) {
                                    isServiceAnswered = Boolean.valueOf(true);
                                }
                            } else if (FreeOfChargeFragment.this.serviceTypeUuids.size() == 2) {
                                if (FreeOfChargeFragment.this.serviceFirstgroup.getCheckedRadioButtonId() == -1 || FreeOfChargeFragment.this.serviceSecondgroup.getCheckedRadioButtonId() == -1) {
                                    isServiceAnswered = Boolean.valueOf(true);
                                }
                            } else if (FreeOfChargeFragment.this.serviceTypeUuids.size() == 3 && (FreeOfChargeFragment.this.serviceFirstgroup.getCheckedRadioButtonId() == -1 || FreeOfChargeFragment.this.serviceSecondgroup.getCheckedRadioButtonId() == -1 || FreeOfChargeFragment.this.serviceThirdgroup.getCheckedRadioButtonId() == -1)) {
                                isServiceAnswered = Boolean.valueOf(true);
                            }
                            // True here means at least one shown group is still blank.
                            if (isServiceAnswered.booleanValue()) {
                                Toast.makeText(FreeOfChargeFragment.this.hostActivity, FreeOfChargeFragment.this.getString(R.string.error_select_service), Toast.LENGTH_LONG).show();
                                return false;
                            }
                            // On this path markInstancesCompleted is not called; insertDocument
                            // itself moves each instance's due date on.
                            FreeOfChargeFragment.this.insertDocument();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Builds up to three service entries, each mapping uuid to the service type and diary_uuid to
     * the chosen event, which may be empty or null. Then it posts four writes. Because save runs
     * on the UI thread, each posted runnable runs at once, so all four finish before the success
     * toast and dismiss.
     */
    void insertDocument() {
        // The extra details are trimmed before they are stored with the new record.
        final String moreDetails = this.mMoreDetails.getText().toString().trim();
        final ArrayList diaryEntries = new ArrayList();
        if (!DBHelper.nullToEmpty(this.serviceOneUuid).equals("")) {
            HashMap<String, String> infoMap = new HashMap<>();
            infoMap.put("uuid", this.serviceOneUuid);
            infoMap.put("diary_uuid", this.serviceOneDiaryUuid);
            diaryEntries.add(infoMap);
        }
        if (!DBHelper.nullToEmpty(this.serviceTwoUuid).equals("")) {
            HashMap<String, String> infoMap2 = new HashMap<>();
            infoMap2.put("uuid", this.serviceTwoUuid);
            infoMap2.put("diary_uuid", this.serviceTwoDiaryUuid);
            diaryEntries.add(infoMap2);
        }
        if (!DBHelper.nullToEmpty(this.serviceThreeUuid).equals("")) {
            HashMap<String, String> infoMap3 = new HashMap<>();
            infoMap3.put("uuid", this.serviceThreeUuid);
            infoMap3.put("diary_uuid", this.serviceThreeDiaryUuid);
            diaryEntries.add(infoMap3);
        }
        // A job marked as a service job needs at least one service type. With none known, the save
        // stops with a warning and the dialog stays open.
        if (this.isJobService.booleanValue() && diaryEntries.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.servicejob_warning), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            this.fragmentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The new record takes the generated document id. A failure here is
                        // swallowed, so the job, diary and instance writes still run.
                        Document doc = App.getDatabase().createDocument();
                        HashMap<String, Object> recordMap = DBHelper.createBaseRecord(FreeOfChargeFragment.this.hostActivity, Types.FREEOFCHARGEJOB.toString(), Boolean.valueOf(true), Boolean.valueOf(false));
                        doc.putProperties(DBHelper.putServiceJobProperties(doc.getId(), FreeOfChargeFragment.this.propertyUuid, FreeOfChargeFragment.this.jobUuid, FreeOfChargeFragment.this.selectedDiaryUuid, moreDetails, diaryEntries, recordMap));
                    } catch (Exception e) {
                    }
                }
            });
            this.fragmentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // The job update is skipped when no job uuid was passed.
                    if (!DBHelper.nullToEmpty(FreeOfChargeFragment.this.jobUuid).equals("")) {
                        try {
                            App.getDatabase().getDocument(FreeOfChargeFragment.this.jobUuid).update(new Document.DocumentUpdater() {
                                public boolean update(UnsavedRevision newRevision) {
                                    // The new-record flag is taken from jobId: 0 means the loader
                                    // found no id for the job.
                                    boolean isNewRecord = FreeOfChargeFragment.this.jobId == 0;
                                    if (!DBHelper.nullToEmpty(FreeOfChargeFragment.this.jobUuid).equals("")) {
                                        Map<String, Object> syncProps = DBHelper.buildSyncMetadata(FreeOfChargeFragment.this.hostActivity, Boolean.valueOf(isNewRecord), Boolean.valueOf(false));
                                        Map<String, Object> curProps = newRevision.getUserProperties();
                                        curProps.putAll(syncProps);
                                        curProps.put("completedreason", "FreeOfCharge");
                                        String curdatetimeStr = GeneralMethods.getUtcDateTimeString();
                                        // completedon is written only when the job was not already
                                        // completed, so an earlier completion time is kept. status
                                        // is overwritten either way.
                                        if (!curProps.get("status").equals("completed")) {
                                            Map<String, String> dateMap = new HashMap<>();
                                            dateMap.put("date", curdatetimeStr);
                                            curProps.put("completedon", dateMap);
                                        }
                                        curProps.put("status", "completed");
                                        newRevision.setUserProperties(curProps);
                                    }
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            });
            this.fragmentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // The diary event this dialog was opened for is given diary_status 8. This
                    // step is skipped when no diary uuid was passed.
                    if (!DBHelper.nullToEmpty(FreeOfChargeFragment.this.diaryUuid).equals("")) {
                        try {
                            App.getDatabase().getDocument(FreeOfChargeFragment.this.diaryUuid).update(new Document.DocumentUpdater() {
                                public boolean update(UnsavedRevision newRevision) {
                                    Map<String, Object> curProps = newRevision.getUserProperties();
                                    curProps.put("diary_status", Integer.valueOf(8));
                                    newRevision.setUserProperties(curProps);
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            });
            this.fragmentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (diaryEntries != null) {
                            for (Integer i = Integer.valueOf(0); i.intValue() < diaryEntries.size(); i = Integer.valueOf(i.intValue() + 1)) {
                                try {
                                    HashMap<String, String> info = (HashMap) diaryEntries.get(i.intValue());
                                    String servicetypeUuid = info.get("uuid");
                                    String servicetypeDiaryUuid = info.get("diary_uuid");
                                    if (!DBHelper.nullToEmpty(servicetypeUuid).equals("")) {
                                        // servicePeriod stays 0 when a diary event was chosen, so
                                        // the due date becomes that event's fromdatetime date.
                                        // Otherwise the reminder's serviceperiod is added in
                                        // months to the previous due date.
                                        Integer servicePeriod = Integer.valueOf(0);
                                        String dueDate = "";
                                        // Only a failed lookup of the chosen diary event is reported to the user
                                        try {
                                            if (!DBHelper.nullToEmpty(servicetypeDiaryUuid).equals("")) {
                                                Document diaryDoc = App.getDatabase().getExistingDocument(servicetypeDiaryUuid);
                                                Map<String, Object> dueDateMap = (Map) diaryDoc.getProperties().get("fromdatetime");
                                                dueDate = (String) dueDateMap.get("date");
                                            } else {
                                                // A failed reminder lookup leaves servicePeriod at
                                                // 0, so the previous due date is kept unchanged.
                                                try {
                                                    Document serviceTypeDoc = App.getDatabase().getExistingDocument(servicetypeUuid);
                                                    String servicereminderUuid = (String) serviceTypeDoc.getProperties().get("servicereminder_uuid");
                                                    Document serviceReminderDoc = App.getDatabase().getExistingDocument(servicereminderUuid);
                                                    servicePeriod = GeneralMethods.toInteger(serviceReminderDoc.getProperties().get("serviceperiod"));
                                                } catch (Exception e) {
                                                }
                                            }
                                            FreeOfChargeFragment.this.instances = null;
                                        } catch (Exception e) {
                                            try {
                                                Toast.makeText(FreeOfChargeFragment.this.hostActivity, FreeOfChargeFragment.this.getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                                            } catch (Exception e3) {
                                            }
                                            // The continue skips this service type, leaving its
                                            // instance untouched.
                                            continue;
                                        }
                                        Document doc = App.getDatabase().getExistingDocument(servicetypeUuid);
                                        FreeOfChargeFragment.this.docProperties = doc.getUserProperties();
                                        FreeOfChargeFragment.this.instances = (ArrayList) FreeOfChargeFragment.this.docProperties.get("instances");
                                        if (FreeOfChargeFragment.this.instances != null) {
                                            // As in markInstancesCompleted, only the last instance
                                            // is edited and then appended back at the end.
                                            Map<String, Object> historicInstance = (Map) FreeOfChargeFragment.this.instances.get(FreeOfChargeFragment.this.instances.size() - 1);
                                            FreeOfChargeFragment.this.instances.remove(FreeOfChargeFragment.this.instances.size() - 1);
                                            Map historicDueDate = (Map) historicInstance.get("instance_duedate");
                                            String instanceStatus = (String) historicInstance.get("instance_status");
                                            if (DBHelper.nullToEmpty(instanceStatus).equals(FreeOfChargeFragment.this.getString(R.string.due_booked))) {
                                                FreeOfChargeFragment.this.getString(R.string.due_not_booked);
                                            } else if (DBHelper.nullToEmpty(instanceStatus).equals(FreeOfChargeFragment.this.getString(R.string.over_due_booked))) {
                                                FreeOfChargeFragment.this.getString(R.string.over_due_not_booked);
                                            }
                                            // When no diary event was chosen, dueDate is still
                                            // empty here, so the previous instance's date becomes
                                            // the base.
                                            Object initialdueDate = historicDueDate.get("date");
                                            try {
                                                if (DBHelper.nullToEmpty(dueDate).equals("")) {
                                                    dueDate = (String) initialdueDate;
                                                }
                                                // Field 2 is Calendar.MONTH. A period of 6 moves
                                                // month 11 to month 5 of the next year; the day and
                                                // time are kept, and a day past the new month's end
                                                // is clamped.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                                Calendar recordCalendar = Calendar.getInstance();
                                                recordCalendar.setTime(sdf.parse(dueDate));
                                                if (servicePeriod.intValue() != 0) {
                                                    recordCalendar.add(2, servicePeriod.intValue());
                                                }
                                                // With a zero period the date is only reformatted.
                                                // If parsing fails, the catch keeps dueDate as the
                                                // raw diary or previous date string.
                                                dueDate = sdf.format(recordCalendar.getTime());
                                            } catch (Exception e) {
                                            }
                                            final Map<String, Object> instanceDueDate = new HashMap<>();
                                            // The next due date is stored under "date", with the
                                            // previous timezone fields copied beside it.
                                            instanceDueDate.put("date", dueDate);
                                            instanceDueDate.put("timezone_type", historicDueDate.get("timezone_type"));
                                            instanceDueDate.put("timezone", historicDueDate.get("timezone"));
                                            historicInstance.put("instance_duedate", instanceDueDate);
                                            historicInstance.put("instance_status", "completed");
                                            FreeOfChargeFragment.this.instances.add(historicInstance);
                                            // The new-record flag again follows jobId == 0, unlike
                                            // markInstancesCompleted, which always passes false.
                                            Map<String, Object> syncProps = DBHelper.buildSyncMetadata(FreeOfChargeFragment.this.hostActivity, Boolean.valueOf(FreeOfChargeFragment.this.jobId == 0), Boolean.valueOf(false));
                                            FreeOfChargeFragment.this.docProperties = doc.getUserProperties();
                                            FreeOfChargeFragment.this.docProperties.putAll(syncProps);
                                            // The updater reads the shared fields when it runs, so
                                            // they hold this service type's instances until the
                                            // next pass reassigns them.
                                            doc.update(new Document.DocumentUpdater() {
                                                public boolean update(UnsavedRevision newRevision) {
                                                    FreeOfChargeFragment.this.docProperties.put("instances", FreeOfChargeFragment.this.instances);
                                                    newRevision.setUserProperties(FreeOfChargeFragment.this.docProperties);
                                                    return true;
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e2) {
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // The success toast and dismiss run even if a posted write failed, since each write
            // swallows its own errors.
            Toast.makeText(this.hostActivity, getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
            dismiss();
        } catch (Exception e) {
        }
    }

    // Receives the diary event picked in FreeOfChargeDiaryListFragment for one of the service types
    @Subscribe
    public void processServiceChange(FreeOfChargeDiaryEvent event) {
        Log.d("List Changed", "TRUE");
        if (event != null) {
            try {
                // entryId selects the group, 1 to 3, and description holds the chosen diary uuid.
                // The group is cleared first and ticked yes only for a non-empty uuid, so an empty
                // result leaves it blank and page 1 will refuse to save.
                if (event.entryId == this.serviceOneIndex) {
                    this.serviceFirstgroup.clearCheck();
                    this.serviceOneDiaryUuid = event.description;
                    // The picker is enabled again, so the user can answer yes once more and choose
                    // a different event.
                    this.dialogOneEnabled = Boolean.valueOf(true);
                    if (!DBHelper.nullToEmpty(this.serviceOneDiaryUuid).equals("")) {
                        this.serviceFirstgroup.check(this.serviceoneyesbutton.getId());
                    }
                } else if (event.entryId == this.serviceTwoIndex) {
                    this.serviceSecondgroup.clearCheck();
                    this.serviceTwoDiaryUuid = event.description;
                    this.dialogTwoEnabled = Boolean.valueOf(true);
                    if (!DBHelper.nullToEmpty(this.serviceTwoDiaryUuid).equals("")) {
                        this.serviceSecondgroup.check(this.servicetwoyesbutton.getId());
                    }
                } else if (event.entryId == this.serviceThreeIndex) {
                    this.serviceThirdgroup.clearCheck();
                    this.serviceThreeDiaryUuid = event.description;
                    this.dialogThreeEnabled = Boolean.valueOf(true);
                    if (!DBHelper.nullToEmpty(this.serviceThreeDiaryUuid).equals("")) {
                        this.serviceThirdgroup.check(this.servicethirdyesbutton.getId());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The cast requires the host to be a FragmentActivity. The field is used only to post database
     * writes with runOnUiThread.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.fragmentActivity = (FragmentActivity) context;
    }

    /**
     * Position 0 is ignored, so moving back to the placeholder keeps the earlier uuid. Save still
     * refuses position 0.
     */
    AdapterView.OnItemSelectedListener reasonSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                FreeOfChargeFragment.this.selectedDiaryUuid = FreeOfChargeFragment.this.getUuidAt(position, FreeOfChargeFragment.this.reasonRows);
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
}
