/*
 * Shows a dialog where the user can attach a diary entry to each of up to three services on a job,
 * then marks the last instance of each service as completed with a new due date. A background
 * loader reads the job document for its service uuids, each service's reminder uuid and name, and
 * the job's diary uuids, filling fields that onLoadFinished then uses to show the second and third
 * rows and their labels. Tapping yes on a row opens FreeOfChargeDiaryListFragment, whose pick
 * comes back over the Otto bus to processServiceChange and is stored for that row. Saving calls
 * insertDocument, which updates each service document, posts the chosen service and diary pairs as
 * a TransferEvent and dismisses the dialog.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.FreeOfChargeDiaryListFragment;
import com.alnodor.v4.Jobs.OttoEvents.FreeOfChargeDiaryEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;

/**
 * The Query loader type is only a signal: loadInBackground returns null, and its real results are
 * the fields it fills, which onLoadFinished reads.
 */
public class ServiceJobFinalInvoiceViewFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Its displayed child decides what the save item does: on child 1 save validates and writes,
     * and on any other child it moves to the next child.
     */
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    Toolbar toolbar;
    @BindView(R.id.serviceTypeOneTextView)
    TextView serviceTypeOneTextView;

    /**
     * Working map of the service document's user properties during insertDocument; the update
     * callback writes it as the new revision.
     */
    Map<String,Object> userProperties;
    /**
     * Diary uuid picked for each row, set from FreeOfChargeDiaryEvent and set to an empty string
     * when the row's no button is chosen; null or empty means no diary is chosen.
     */
    String firstDiaryUuid;
    String secondDiaryUuid;
    String thirdDiaryUuid;
    @BindView(R.id.serviceSecondLayout)
    LinearLayout serviceSecondLayout;
    @BindView(R.id.serviceoneyesbutton)
    RadioButton serviceoneyesbutton;
    @BindView(R.id.serviceFirstgroup)
    RadioGroup serviceFirstgroup;
    @BindView(R.id.serviceThirdLayout)
    LinearLayout serviceThirdLayout;
    @BindView(R.id.serviceSecondgroup)
    RadioGroup serviceSecondgroup;
    @BindView(R.id.serviceThirdgroup)
    RadioGroup serviceThirdgroup;
    @BindView(R.id.servicetwoyesbutton)
    RadioButton servicetwoyesbutton;
    @BindView(R.id.servicethirdyesbutton)
    RadioButton servicethirdyesbutton;

    /**
     * Service uuids at positions 0, 1 and 2 of serviceUuids, set by the loader; insertDocument
     * only handles rows whose uuid is non-empty.
     */
    String firstServiceUuid;
    String secondServiceUuid;
    String thirdServiceUuid;

    /**
     * Row numbers passed to FreeOfChargeDiaryListFragment and matched against the event's entryId
     * to tell which row a pick belongs to.
     */
    Integer firstServiceType=1;
    Integer secondServiceType=2;
    Integer thirdServiceType=3;

    String propertyUuid;
    String jobUuid;
    /**
     * Instance list of the service document being updated, held in a field so the update callback
     * can read it.
     */
    ArrayList<Map<String,Object>> instances;
    @BindView(R.id.serviceTypeTwoTextView)
    TextView serviceTypeTwoTextView;
    @BindView(R.id.serviceTypeThreeTextView)
    TextView serviceTypeThreeTextView;

    /**
     * Read from the job's id property; while it is zero, insertDocument builds its sync metadata
     * as for a new job.
     */
    int jobId = 0;
    /**
     * Replaced by the loader with the uuids of this job's diaries and passed to each diary list
     * dialog.
     */
    ArrayList<String> diaryUuids = new ArrayList<>();
    ArrayList<String> serviceUuids = new ArrayList<>();
    /**
     * Both maps are keyed by row position 0 to 2; reminder uuids are filled first, and the names
     * are then read from those reminders.
     */
    HashMap<Integer,String> serviceReminderUuids = new HashMap<>();
    HashMap<Integer,String> serviceTypeNames = new HashMap<>();

    //For Dialogue
    Boolean firstDialogEnabled=true;
    /**
     * Each flag is false while that row's diary list may be showing, so checking yes again,
     * including the check processServiceChange makes after a pick, does not open a second dialog;
     * choosing no sets it back to true.
     */
    Boolean secondDialogEnabled=true;
    Boolean thirdDialogEnabled=true;


    // newInstance constructor for creating fragment with arguments
    public static ServiceJobFinalInvoiceViewFragment newInstance(String propertyUuid, String jobUuid) {
        // The keys stored here are read back in onCreate.
        ServiceJobFinalInvoiceViewFragment fragment = new ServiceJobFinalInvoiceViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("property_uuid", propertyUuid);
        bundle.putString("job_uuid", jobUuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ignores the null query and reads the fields that loadInBackground filled. Two services show
     * the second row and three show the third; the first row's visibility is not changed here.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
        try {
            if(serviceUuids!=null){

                if(serviceUuids.size()>=2){
                    serviceSecondLayout.setVisibility(View.VISIBLE);
                }
                if(serviceUuids.size()>=3){
                    serviceThirdLayout.setVisibility(View.VISIBLE);

                }


            }
        }catch (Exception e){}
        try {
        if(serviceTypeNames!=null && serviceTypeNames.size()>0){
            try {
                // Labels come from serviceTypeNames at Integer keys 0, 1 and 2, matching row
                // positions.
                String  serviceTypeName= serviceTypeNames.get(0);
                serviceTypeOneTextView.setText(serviceTypeName);
            }catch (Exception e){}
            try {
                if(serviceTypeNames.size()>=2) {
                    String serviceTypeName = serviceTypeNames.get(1);
                    serviceTypeTwoTextView.setText(serviceTypeName);
                }
            }catch (Exception e){}
            if(serviceTypeNames.size()>=3) {
                String serviceTypeName = serviceTypeNames.get(2);
                serviceTypeThreeTextView.setText(serviceTypeName);
            }
        }
        }catch (Exception e){}
        // Destroying loader 12 once its result is used means the next initLoader call in
        // onViewCreated creates a new loader instead of reusing this one.
        getLoaderManager().destroyLoader(12);
    }


    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes, but onViewCreated
        // resets the service lists and runs the loader again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            jobUuid = getArguments().getString("job_uuid");
        }
    }
    /**
     * Builds an anonymous loader that does all database reads off the main thread; forceLoad
     * starts it at once because there is no cached result to deliver.
     */
    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {

        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity().getBaseContext()) {
            @Override
            public Query loadInBackground() {
                try {

                    String serviceReminderUuid;
                    String serviceUuid;

                    // Job document properties; servicetype_uuids holds the job's services in row
                    // order.
                    Map<String, Object> checkProperties = GeneralMethods.getDocumentUserProperties(jobUuid);
                    try {

                        ArrayList<String> serviceUuidList = null;
                        serviceUuidList = (ArrayList<String>) checkProperties.get("servicetype_uuids");

                        // Null and empty entries are skipped, so a row's position is its index
                        // among the non-empty uuids only.
                        for (Integer i = 0; i < serviceUuidList.size(); i++) {
                            serviceUuid = serviceUuidList.get(i);
                            if (!DBHelper.nullToEmpty(serviceUuid).equals("")) {

                                    serviceUuids.add(serviceUuid);

                            }
                        }

                        if(serviceUuids.size()!=0) {
                            // Replication of the services is started before their documents are
                            // read below.
                            FirebaseListener.runReplication(serviceUuids,getActivity());
                        }


                        // Set only if reading the service list did not throw; otherwise jobId
                        // stays 0.
                        jobId = GeneralMethods.toInt(checkProperties.get("id"));
                    } catch (Exception e) {
                    }

                    //This runs the service Replication
                    if (serviceUuids!= null) {

                        for ( Integer i=0;i<serviceUuids.size();i++) {

                            try {
                                serviceUuid=serviceUuids.get(i);
                                // Reads the reminder uuid from the service document; if that
                                // throws, the rest of this position is skipped, leaving both its
                                // map entry and its row uuid unset.
                                serviceReminderUuid = (String) App.getDatabase().getExistingDocument(serviceUuid).getProperties().get("servicereminder_uuid");

                                List<String> uuidList =new ArrayList<>();
                                uuidList.add(serviceReminderUuid);
                                FirebaseListener.runReplication(uuidList,getActivity());


                                // Key i matches the row position used by the name lookup and by
                                // firstServiceUuid to thirdServiceUuid.
                                serviceReminderUuids.put(i,serviceReminderUuid);

                                try {
                                    // Only positions 0 to 2 get a row; a fourth service stays in
                                    // serviceUuids but has no row and is not saved.
                                    if (i == 0) {
                                        firstServiceUuid = serviceUuid;
                                    } else if (i == 1) {
                                        secondServiceUuid = serviceUuid;
                                    } else if (i == 2) {
                                        thirdServiceUuid = serviceUuid;
                                    }

                                }catch (Exception e){}
                            } catch (Exception e) {e.printStackTrace();}

                        }
                    }
                } catch (Exception e) {}

                //Service type names from the service reminders
                try {
                    if (serviceReminderUuids !=null) {
                        // Walks keys 0 up to the map's size and stores each reminder's name
                        // property under the same position.
                        for ( Integer i = 0; i< serviceReminderUuids.size(); i++) {
                            try {
                                String serviceReminderUuid = serviceReminderUuids.get(i);
                                String  serviceTypeName = (String) App.getDatabase().getExistingDocument(serviceReminderUuid).getProperties().get("name");
                                serviceTypeNames.put(i, serviceTypeName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }}}
                }catch (Exception e){}


                try{
                    Query diaryQuery;
                    String viewName = DiaryViews.getDiaryViews();
                    com.couchbase.lite.View hashesByCreated = GeneralMethods.getDatabase().getExistingView(viewName);
                    diaryQuery = hashesByCreated.createQuery();

                    // Keys are built from the job uuid and DiaryViews.diaryeventViewbyjobuuid, so
                    // the query returns the diary events of this job.
                    diaryQuery.setKeys(GeneralMethods.makeStringPairKey(jobUuid, DiaryViews.diaryeventViewbyjobuuid));

                    QueryEnumerator rowEnum = diaryQuery.run();
                    // A new list replaces the one given to earlier dialogs; each row adds its
                    // document's uuid property.
                    diaryUuids = new ArrayList<String>();
                    while (rowEnum.hasNext()) {
                        QueryRow row = rowEnum.next();
                        Document copyDoc = row.getDocument();
                        Map<String, Object> copyRow = copyDoc.getProperties();
                        String uuid = (String) copyRow.get("uuid");
                        diaryUuids.add(uuid);
                    }
                }catch (Exception e){}

                // Nothing reads the returned value; the fields set above are the result.
                return null;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar is found here and set up later in setupToolbar, which onViewCreated calls.
        View view = inflater.inflate(R.layout.freeof_charge, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.edit_toolbar);
        return view;
    }

    /**
     * Save either moves the flipper forward or, on child 1, validates and saves; cancel dismisses
     * without writing anything.
     */
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(getString(R.string.invoice));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.save:
                        // The animations are set before any change of child, so showNext below
                        // slides in from the right.
                        viewFlipper.setInAnimation(getActivity(), R.anim.in_from_right);
                        viewFlipper.setOutAnimation(getActivity(), R.anim.out_to_left);
                        switch (viewFlipper.getDisplayedChild()) {
                            case 1:
                                // A row that exists by count fails when it has neither a diary
                                // uuid nor a service uuid. Example: with two services,
                                // secondServiceUuid unset and no diary picked for row 2, the toast
                                // shows and nothing is saved.
                                if(  (DBHelper.nullToEmpty(firstDiaryUuid).equals("") && DBHelper.nullToEmpty(firstServiceUuid).equals("") && serviceUuids.size()>=1)
                                  || (DBHelper.nullToEmpty(secondDiaryUuid).equals("") && DBHelper.nullToEmpty(secondServiceUuid).equals("") && serviceUuids.size()>=2)
                                        || (DBHelper.nullToEmpty(thirdDiaryUuid).equals("") && DBHelper.nullToEmpty(thirdServiceUuid).equals("") && serviceUuids.size()>=3)){
                                    Toast.makeText(getActivity(), getString(R.string.error_service_selection), Toast.LENGTH_LONG).show();

                                    return false;
                                }

                             else{
                                 // insertDocument dismisses the dialog itself after posting its
                                 // result.
                                 insertDocument();  //data save
                            }
                                break;
                            default:
                                // Any child other than 1 moves forward; onViewCreated starts the
                                // flipper at child 1.
                                viewFlipper.showNext();

                                break;
                        }
                        return true;

                    case R.id.cancel:
                        dismiss();
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Builds one item for each row that has a service uuid, pairing it with that row's diary uuid,
     * which may be null or empty. For each item it rewrites the service document's last instance
     * as completed with a new due date, then posts all items in a TransferEvent and dismisses. A
     * failure on one item is caught inside the loop, so later items are still processed.
     */
    void insertDocument() {
        ArrayList<Map<String, Object>> transferItems = new ArrayList<>();
        if (!DBHelper.nullToEmpty(firstServiceUuid).equals("")) {
            Map<String,Object> map=new HashMap<>();
            map.put("uuid", firstServiceUuid);
            map.put("diary_uuid", firstDiaryUuid);
            transferItems.add(map);
        }
        if (!DBHelper.nullToEmpty(secondServiceUuid).equals("")) {
            Map<String,Object> map=new HashMap<>();
            map.put("uuid", secondServiceUuid);
            map.put("diary_uuid", secondDiaryUuid);
            transferItems.add(map);
        }
        if (!DBHelper.nullToEmpty(thirdServiceUuid).equals("")) {
            Map<String,Object> map=new HashMap<>();
            map.put("uuid", thirdServiceUuid);
            map.put("diary_uuid", thirdDiaryUuid);
            transferItems.add(map);
        }

        //Analytics Log For Service List and Service+Diary UUID
        Map<String,Object> m=new HashMap<>();
        // Logs the first service uuid and the first row's service and diary pair through
        // reportError with code 16; an empty service list logs an empty string.
        m.put("Servicelist", serviceUuids.isEmpty() ? "" : serviceUuids.get(0));
        m.put("Service+diaryuuid", firstServiceUuid+","+firstDiaryUuid);
        GeneralMethods.reportError(getActivity(), 16,m );


        try {
            for (Integer i = 0; i < transferItems.size(); i++) {
                try {
                    Map<String,Object> map=transferItems.get(i);
                    String  serviceUuid=(String) map.get("uuid");
                    String diaryUuid=(String) map.get("diary_uuid");
                    try {
                        if (DBHelper.nullToEmpty(serviceUuid).equals("")) continue;

                        String diaryDateTimeString = "";
                        Integer servicePeriod = 0;
                        // With a diary, the new due date starts from the diary's fromdatetime date
                        // and no period is added. Without one, servicePeriod is read from the
                        // service's reminder and added to the instance's own due date.
                        if (!DBHelper.nullToEmpty(diaryUuid).equals("")) {
                            Map<String,Object> diaryProperties = App.getDatabase().getExistingDocument(diaryUuid).getProperties();
                            diaryDateTimeString = (String) ((Map<String, Object>) diaryProperties.get("fromdatetime")).get("date");
                        } else {
                            try {
                                String serviceReminderUuid = (String) App.getDatabase().getExistingDocument(serviceUuid).getProperties().get("servicereminder_uuid");
                                Map<String,Object> serviceReminderProperties = App.getDatabase().getExistingDocument(serviceReminderUuid).getProperties();
                                // If the reminder cannot be read, servicePeriod stays 0 and the
                                // due date keeps its value.
                                servicePeriod = GeneralMethods.toInteger(serviceReminderProperties.get("serviceperiod"));
                            } catch (Exception e) {
                            }
                        }
                        instances = null;
                        try {
                            // The document updated is the service document itself, not its
                            // reminder.
                            Document serviceReminderDocument = App.getDatabase().getExistingDocument(serviceUuid); //getServiceReminder selected row
                            userProperties = serviceReminderDocument.getUserProperties();
                            instances = (ArrayList<Map<String,Object>>) userProperties.get("instances");
                            // A service with no instances list is skipped; an empty list throws on
                            // get below and is caught, so nothing is written for it.
                            if (instances == null) continue;
                            Map<String,Object> instance = instances.get(instances.size() - 1);
                            // The last instance is taken off the list and added back after
                            // editing, so it stays last.
                            instances.remove(instances.size() - 1);

                            Map<String,Object> instance_duedate = (Map<String, Object>) instance.get("instance_duedate");
                            String instanceStatus = (String) instance.get("instance_status");
                            if (DBHelper.nullToEmpty(instanceStatus).equals(getString(R.string.due_booked))) {
                                getString(R.string.due_not_booked);
                            } else if (DBHelper.nullToEmpty(instanceStatus).equals(getString(R.string.over_due_booked))) {
                                getString(R.string.over_due_not_booked);
                            }
                            // forcedDate keeps the stored due date string if parsing or formatting
                            // below throws.
                            String forcedDate = (String) instance_duedate.get("date");
                            try {
                                String thisDateString = (String) instance_duedate.get("date");
                                if (DBHelper.nullToEmpty(diaryDateTimeString).equals("")) {
                                    diaryDateTimeString = thisDateString;
                                }

                                // Parse and format use the same pattern, so the value keeps the
                                // form yyyy-MM-dd HH:mm:ss. Example: a due time of 09:00:00 with
                                // servicePeriod 6 becomes the same time six months later; a diary
                                // date is written with its value unchanged.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Calendar dueDateTime = Calendar.getInstance();
                                dueDateTime.setTime(sdf.parse(diaryDateTimeString));
                                if (servicePeriod != 0) {
                                    dueDateTime.add(Calendar.MONTH, servicePeriod);
                                }

                                forcedDate = sdf.format(dueDateTime.getTime());
                            } catch (Exception e) {
                            }


                            // The new due date map copies the timezone fields of the old one and
                            // replaces only the date.
                            Map<String,Object> useinstance_duedate = new HashMap<>();
                            useinstance_duedate.put("date", forcedDate);
                            useinstance_duedate.put("timezone_type", instance_duedate.get("timezone_type"));
                            useinstance_duedate.put("timezone", instance_duedate.get("timezone"));

                            instance.put("instance_duedate", useinstance_duedate);
                            // Stored as the literal "completed", not as a string resource like the
                            // statuses compared above.
                            instance.put("instance_status", "completed");

                            instances.add(instance);

                            //regardless of result any update completed moves onto next instance

                            boolean isnewJob = jobId== 0;
                            // isnewJob is true when the loader found no job id. The metadata is
                            // merged into a new read of the user properties, and the updater then
                            // puts the edited instances list into that map, so the saved revision
                            // holds both changes.
                            HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(), isnewJob, false);
                            userProperties = serviceReminderDocument.getUserProperties();
                            userProperties.putAll(metadata);

                            serviceReminderDocument.update(new Document.DocumentUpdater() {
                                @Override
                                public boolean update(UnsavedRevision newRevision) {

                                    userProperties.put("instances", instances);

                                    newRevision.setUserProperties(userProperties);

                                    return true;
                                }
                            });
                        } catch (Exception e) {
                            Log.e("Error", "Error in service reminder instance document update");
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            try {
                // Reports the outer failure to Bugsnag; if that call throws, the method returns
                // without posting the event or dismissing.
                com.bugsnag.android.Bugsnag.notify(e);
            } catch (Exception e1) {
                return;
            }
        }
        try {
            // Posted on the greenrobot EventBus, not on the Otto bus this fragment registers with;
            // each item holds a row's service uuid under uuid and its diary uuid under diary_uuid.
            EventBus.getDefault().post(new TransferEvent("ServiceJobFinalInvoice", transferItems));
            dismiss();
        } catch (Exception e) {
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts on child 1, where save validates and writes.
        viewFlipper.setDisplayedChild(1);
        // Cleared before the loader starts, so service uuids and reminder positions from an earlier
        // load do not mix in.
        serviceReminderUuids = new HashMap<>();
        serviceUuids = new ArrayList<>();

        // Yes opens the diary list for row 1 only when the flag allows it and no fragment tagged
        // dialogOne is found; no re-enables the dialog and clears the chosen diary. Clearing the
        // group calls this with -1, which falls to default.
        serviceFirstgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.serviceoneyesbutton:
                        if (firstDialogEnabled && getFragmentManager().findFragmentByTag("dialogOne") == null) {
                            firstDialogEnabled = false;
                            // Passes the job's diary uuids and row number 1; the pick comes back
                            // as a FreeOfChargeDiaryEvent.
                            FreeOfChargeDiaryListFragment.newInstance(diaryUuids, firstServiceType).show(getActivity().getSupportFragmentManager(), "dialogOne");
                        }
                        break;
                    case R.id.serviceonenobutton:
                        firstDialogEnabled = true;
                        firstDiaryUuid ="";
                    default:
                        break;
                }

            }
        });


        // Same rules as the first row, for row 2 and the tag dialogTwo.
        serviceSecondgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.servicetwoyesbutton:
                        if (secondDialogEnabled && getFragmentManager().findFragmentByTag("dialogTwo") == null) {
                            secondDialogEnabled = false;
                            FreeOfChargeDiaryListFragment.newInstance(diaryUuids, secondServiceType).show(getActivity().getSupportFragmentManager(), "dialogTwo");
                        }
                        break;
                    case R.id.servicetwonobutton:
                        secondDialogEnabled = true;
                        secondDiaryUuid ="";
                    default:
                        break;
                }

            }
        });


        // Same rules as the first row, for row 3 and the tag dialogThree.
        serviceThirdgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.servicethirdyesbutton:
                        if (thirdDialogEnabled && getFragmentManager().findFragmentByTag("dialogThree") == null) {
                            thirdDialogEnabled = false;
                            FreeOfChargeDiaryListFragment.newInstance(diaryUuids, thirdServiceType).show(getActivity().getSupportFragmentManager(), "dialogThree");
                        }
                        break;
                    case R.id.servicethirdnobutton:
                        thirdDialogEnabled = true;
                        thirdDiaryUuid ="";
                    default:
                        break;
                }

            }
        });

        setupToolbar();
        // Registered here and unregistered in onDestroyView, so processServiceChange only runs
        // while the view exists.
        AndroidBusProvider.getInstance().register(this);
        // Loader id 12 matches the destroyLoader call in onLoadFinished.
        getLoaderManager().initLoader(12,null,this).startLoading();


    }

    @Override
    public void onDestroyView() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * Routes a diary pick to the row whose number equals entryId and stores the event's
     * description as that row's diary uuid. The group is cleared first, and yes is checked again
     * only for a non-empty uuid; because that row's dialog flag is still false, this check does
     * not reopen the dialog. An entryId matching no row changes nothing.
     */
    @Subscribe
    public void processServiceChange(FreeOfChargeDiaryEvent event) {
        Log.d("List Changed", "TRUE");
        if (event != null) {
            try {
                Integer selectedEntryId = event.entryId;
                if (selectedEntryId == firstServiceType) {
                    serviceFirstgroup.clearCheck();
                    firstDiaryUuid = event.description;
                    if (!DBHelper.nullToEmpty(firstDiaryUuid).equals("")) {
                        serviceFirstgroup.check(serviceoneyesbutton.getId());
                    }
                } else if (selectedEntryId == secondServiceType) {
                    serviceSecondgroup.clearCheck();
                    secondDiaryUuid = event.description;
                    if (!DBHelper.nullToEmpty(secondDiaryUuid).equals("")) {
                        serviceSecondgroup.check(servicetwoyesbutton.getId());
                    }
                } else if (selectedEntryId == thirdServiceType) {
                    serviceThirdgroup.clearCheck();
                    thirdDiaryUuid = event.description;
                    if (!DBHelper.nullToEmpty(thirdDiaryUuid).equals("")) {
                        serviceThirdgroup.check(servicethirdyesbutton.getId());
                    }
                }

            } catch (Exception e) {
            }
        }
    }
}
