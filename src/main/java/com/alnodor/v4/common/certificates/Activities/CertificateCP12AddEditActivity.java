/*
 * Runs a multi-page certificate form held in a ViewFlipper, backed by one database document whose
 * id is kept in certificateUuid. onCreate reads ids from the intent, fills in a default next
 * service date one year ahead and starts a loader. The loader reads the job document to build
 * service-reminder choices, reloads stored answers and starts the fault list, and onLoadFinished
 * then puts those values into the buttons and spinner. Next and Back validate the current page,
 * save through saveCertificate and flip pages; reaching child 6 swaps Next for Save and marks the
 * form complete. Otto bus events, received only between onStart and onStop, reload faults, drop an
 * appliance's readings or close the screen.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CertificateDefectsEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.common.DatePickerFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceDefectsListAdapter;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter;
import com.alnodor.v4.common.certificates.Fragments.CertificateAddNewFaultFragment;
import com.alnodor.v4.common.certificates.models.CertificateApplianceFaultDetailsItem;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.GasCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import roboguice.inject.InjectView;

public class CertificateCP12AddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * Filled by the loader, which adds one code (1 to 8) for each step that throws instead of
     * stopping the load; onLoadFinished reports any collected codes.
     */
    ArrayList<Integer> errorCodes = new ArrayList<>();
    public String selectedTabTitle, commentsText;
    /**
     * Rebuilt by collectFormData from the general certificate map plus the CP12 answer fields,
     * then written out by saveCertificate through updateCertificateDocument.
     */
    Map<String, Object> certificateMap = new HashMap<>();
    CertificateGenericModel genericModel;
    /**
     * A fresh document exists from construction. For a new certificate its id becomes
     * certificateUuid in collectFormData and is handed to fault dialogs beforehand, so faults and
     * the saved certificate share one id.
     */
    Document certificateDocument = App.getDatabase().createDocument();
    public String certificateUuid;
    public String entityUuid;
    public String jobUuid;
    public String selectedApplianceUuid;
    public String todoUuid;
    /**
     * Set only by validateCurrentPage and reset before each page move; while true, saveCertificate
     * writes nothing and Next does not advance.
     */
    Boolean hasValidationError = false;
    /**
     * True while moving back, so validateCurrentPage passes every page; Next sets it to false
     * again.
     */
    Boolean skipValidation = false;
    /**
     * Becomes true when Next lands on child 6 and false when Back leaves that page; isReadyToSave
     * returns it.
     */
    Boolean isComplete = false;
    Boolean isJobService = false;
    /**
     * Raw stored answers as read by loadCertificateDetails, which may be of any stored type;
     * onLoadFinished turns them into button labels through genericModel.
     */
    Object gasPipeworkValue, tightnessTestValue, emergencyControlValue, equipotentialValue, audibleCoValue;
    /**
     * Answer codes read from the buttons in saveCertificate just before collectFormData copies
     * them into the CP12 key object.
     */
    Integer gasPipeworkInspection, emergencyControlAccessible, equipotentialBonding, tightnessTestResult, audibleCoAlarm;
    /**
     * Kept in yyyy-MM-dd form because showDatePicker parses it with that pattern to choose the
     * picker's opening day.
     */
    public String nextServiceDate;
    Boolean isNew = true, isEditable = true;
    /**
     * Only updated when nextServiceDate parses, so a failed parse opens the picker at the previous
     * value, which starts at 0 (the epoch).
     */
    long selectedDateMillis;
    LiveQuery liveQuery;
    /**
     * Holds maps rather than plain strings: processListChange reads an "appliance_uuid" entry from
     * each element. Loaded from the certificate's "appliance_readings_uuids" and passed to every
     * fault dialog.
     */
    ArrayList readingsUuids = new ArrayList();
    int selectedPosition = 0, selectedFaultPosition= 0;
    /**
     * The default next service date, one year after onCreate; the service spinner shows it again
     * when its prompt entry is chosen.
     */
    LocalDateTime currentDateTime;
    ArrayList<CertificateApplianceFaultDetailsItem> faultItems = new ArrayList<CertificateApplianceFaultDetailsItem>();
    CertificateApplianceFaultDetailsItem currentFaultItem;
    /**
     * Fault document ids read from the certificate's "appliance_fault_uuids"; loadFaultItems
     * builds one list row from each id it can read.
     */
    ArrayList faultUuids = new ArrayList();
    CertificateApplianceDefectsListAdapter defectsListAdapter;
    /**
     * Keys have the form "<reminder name> <yyyy-MM-dd due date>" and are the same strings placed
     * in serviceReminderOptions, so the spinner's selected text finds its display date here.
     */
    Map<String, String> serviceDateMap = new HashMap<>();

    /**
     * Display form used for the next service date text: abbreviated weekday, two-digit day,
     * abbreviated month and four-digit year.
     */
    DateTimeFormatter dateFormatter = new DateTimeFormatterBuilder()
            .appendPattern("EEE dd MMM yyyy")
            .toFormatter();

    //UI Outlets
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;
    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;
    @InjectView(R.id.appliancelistview)
    ListView applianceListView;
    @InjectView(R.id.appliancecountView)
    TextView applianceCountText2;
    /**
     * Built empty in onCreate; processListChange replaces it with getApplianceDetailsList() before
     * removing an entry.
     */
    ArrayList<ApplianceDetails> applianceDetailsList;
    CertificateApplianceListAdapter applianceListAdapter;
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView contentScrollView;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSave;

    @InjectView(R.id.gasinstallationbutton)
    Button gasInstallationButton;
    @InjectView(R.id.gastightnessbutton)
    Button gasTightnessButton;
    @InjectView(R.id.emeregencycontrolbutton)
    Button emergencyControlButton;
    @InjectView(R.id.protectivebutton)
    Button protectiveButton;
    @InjectView(R.id.audiblecarbonbutton)
    Button audibleCarbonButton;
    @InjectView(R.id.comments)
    EditText commentsEditText;
    @InjectView(R.id.addnewfaultbutton)
    FloatingActionButton addNewFaultButton;
    @InjectView(R.id.defectslistview)
    ListView defectsListView;
    @InjectView(R.id.defects_error_message)
    TextView defectsErrorMessage;
    @InjectView(R.id.defects_header)
    TextView defectsHeader;
    @InjectView(R.id.defectslayout)
    LinearLayout defectsLayout;
    @InjectView(R.id.defects_error_layout)
    LinearLayout defectsErrorLayout;

    // Service and Service Label
    @InjectView(R.id.certificatenextservicedatelayout)
    LinearLayout nextServiceDateContainer;
    @InjectView(R.id.nextservicedatetextview)
    TextView nextServiceDateText;
    @InjectView(R.id.nextservicedateLayout)
    LinearLayout nextServiceLayout;
    @InjectView(R.id.servicelink)
    TextView serviceLink;

    @InjectView(R.id.servicejobdateLayout)
    LinearLayout serviceJobDateLayout;
    @InjectView(R.id.servicedueLayout)
    LinearLayout serviceDueLayout;
    @InjectView(R.id.spinnerservicetypeValue)
    Spinner serviceTypeSpinner;
    /**
     * Index 0 is always the "select" prompt, which the spinner listener treats as "use the default
     * date"; real reminder entries start at index 1.
     */
    ArrayList<String> serviceReminderOptions = new ArrayList<>();
    @InjectView(R.id.progressWheel)
    ProgressWheel progressWheel;
    @Override
    public Document getCertificateDocument(){
        return certificateDocument;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_cp12);
    }

    @Override
    public String getCertificateDocumentId() {
        // Null for a new certificate until collectFormData copies in the fresh document's id on
        // the first save.
        return certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions(){
        return isEditable;
    }

    @Override
    public Boolean isReadyToSave(){
        // Tied to isComplete, which only Next (on reaching child 6) and Back (on leaving the Save
        // state) change.
        return isComplete;
    }

    @Override
    public String getJobUuid(){
        return jobUuid;
    }

    @Override
    public String getRelatedUuid(){
        return entityUuid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injected views are used from here on, so they must be in place once super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "uuid" extra is the related entity; "certificate_uuid" is present only when an
        // existing certificate is opened.
        if (intent != null) {
            entityUuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // After recreation the saved id takes priority over the intent, and the stored document
        // replaces the fresh one, so a certificate saved before a rotation keeps being edited
        // under the same id.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            certificateDocument = App.getDatabase().getDocument(certificateUuid);
        }

        // Restores the page shown before recreation; a fresh start stays on child 0.
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(position);
        }

        nextServiceDateContainer.setVisibility(View.VISIBLE);
        nextServiceDateText.setOnClickListener(dateClickListener);
        nextServiceLayout.setOnClickListener(dateClickListener);
        DateTime dateObject = new DateTime().plusYears(1);
        // With the "OnAssets" preference set, the count label uses the asset wording instead.
        onAssets = GeneralMethods.getPreferenceBoolean(this, "OnAssets");
        if(onAssets){
            applianceCountText2.setText(getString(R.string.numberofasset));
        }
        try {
            // The same one-year-ahead moment is stored three ways: as the yyyy-MM-dd string for
            // the picker, as currentDateTime for the spinner reset, and in display form on screen.
            nextServiceDate =
                    new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd")
                            .toFormatter().print(currentDateTime = new LocalDateTime().plusYears(1));

            String nextServiceFormatedDate = dateFormatter.print(currentDateTime);
            nextServiceDateText.setText(nextServiceFormatedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One listener serves every button and tells them apart by view id in its switch.
        emergencyControlButton.setOnClickListener(buttonClickListener);
        gasInstallationButton.setOnClickListener(buttonClickListener);
        protectiveButton.setOnClickListener(buttonClickListener);
        gasTightnessButton.setOnClickListener(buttonClickListener);
        audibleCarbonButton.setOnClickListener(buttonClickListener);
        toolbarBack.setOnClickListener(buttonClickListener);
        toolbarNext.setOnClickListener(buttonClickListener);
        addNewFaultButton.setOnClickListener(buttonClickListener);
        serviceLink.setOnClickListener(buttonClickListener);

        applianceDetailsList = new ArrayList<ApplianceDetails>();
        faultItems = new ArrayList<CertificateApplianceFaultDetailsItem>();
        // Both adapters start on empty lists; loadFaultItems later swaps in a new defects adapter
        // built from the loaded faults.
        applianceListAdapter = new CertificateApplianceListAdapter(this, applianceDetailsList, applianceDetailsList.size());
        applianceListView.setAdapter(applianceListAdapter);

        defectsListAdapter = new CertificateApplianceDefectsListAdapter(this, faultItems, faultItems.size());
        defectsListView.setAdapter(defectsListAdapter);
        defectsListView.setOnItemClickListener(faultItemClickListener);

        genericModel = new CertificateGenericModel(this);

        // Loader 0 runs the background load; its results reach the screen through fields read in
        // onLoadFinished rather than through the returned Query.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // loadInBackground runs off the main thread and writes many activity fields directly; it
        // always returns null, and any failure is recorded as an error code instead of reaching
        // the caller.
        Loader<Query> aq = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {
                try {
                    ArrayList<String> servicetype_uuids = new ArrayList<String>();
                    Map<String, Object> jobContentMap = GeneralMethods.getDocumentProperties(jobUuid);
                    // The job flag may be stored as a String (judged by isTruthy), an Integer
                    // (only 1 counts as true) or a Boolean; any other type leaves isJobService
                    // false.
                    Object isJobServiceObject = jobContentMap.get("isjobservice");
                    try {
                        if (isJobServiceObject instanceof String) {
                            isJobService = GeneralMethods.isTruthy((String) isJobServiceObject);
                        } else if (isJobServiceObject instanceof Integer) {
                            isJobService = ((Integer) isJobServiceObject).equals(new Integer(1));
                        } else if (isJobServiceObject instanceof Boolean) {
                            isJobService = (Boolean) isJobServiceObject;
                        }
                    } catch(Exception e){
                        errorCodes.add(1);
                    }

                    // Only service jobs build reminder choices; for other jobs the spinner section
                    // stays hidden in onLoadFinished.
                    if (isJobService) {
                        try {
                            // Null or empty ids are dropped here so later lookups only see real
                            // service type ids.
                            ArrayList<String> servicetypeUuids = (ArrayList<String>) jobContentMap.get("servicetype_uuids");
                            for (Integer x = 0; x < servicetypeUuids.size(); x++) {
                                String servicetypeUuid = servicetypeUuids.get(x);
                                if ((!DBHelper.nullToEmpty(servicetypeUuid).equals(""))) {
                                    servicetype_uuids.add(servicetypeUuid);
                                }

                            }

                            // Rebuilt from scratch so that reloading cannot repeat entries, and
                            // the prompt is added first so it always sits at position 0.
                            serviceDateMap = new HashMap<>();
                            serviceReminderOptions = new ArrayList<>();
                            serviceReminderOptions.add(getString(R.string.selectTitle));
                            for (Integer y = 0; y < servicetype_uuids.size(); y++) {
                                try {
                                    String servicetypeuuid = servicetype_uuids.get(y);
                                    // getExistingDocument gives null for an unknown id, which
                                    // throws on the next line; the catch records code 4 and skips
                                    // only this service type.
                                    Document document = App.getDatabase().getExistingDocument(servicetypeuuid);
                                    Map<String, Object> map = document.getProperties();
                                    Map<String, Object> serviceremindermap = GeneralMethods.getDocumentProperties((String) map.get("servicereminder_uuid"));
                                    if (serviceremindermap != null) {
                                        String serviceupdatename = (String) serviceremindermap.get("name");
                                        String serviceperiod_text = (String) serviceremindermap.get("serviceperiod_text");
                                        // The due date may be stored as a yyyy-MM-dd String, a
                                        // Date or a map with a "date" entry; any other form leaves
                                        // it empty, and parsing an empty string then throws into
                                        // code 4.
                                        Object dueDateObject = map.get("duedate");
                                        String duedate = "";
                                        try {
                                            if (dueDateObject instanceof String) {
                                                duedate = (String) dueDateObject;
                                            } else if (dueDateObject instanceof Date) {
                                                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
                                                duedate = myFmt.format((Date) dueDateObject);
                                            } else if (dueDateObject instanceof Map<?, ?>) {
                                                duedate = (String) ((Map) dueDateObject).get("date");
                                            }
                                        } catch(Exception e){
                                            errorCodes.add(2);
                                        }
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(simpleDateFormat.parse(duedate));
                                        try {
                                            //Parsing Service period text to add based on the service period selected. 
                                            //For ex - If yearly - add one year to due date as selected service date
                                            //If monthly - Add one month to due date as selected service date
                                            //If 3 monthly - Add 3 months to due date as selected service date
                                            //If 6 monthly - Add 6 months to due date as selected service date
                                            String monthlyText;
                                            String monthly = getString(R.string.monthly);
                                            String yearly = getString(R.string.yearly_text);
                                            // When the text equals the plain monthly or yearly
                                            // wording the count is 1. Otherwise the digits give
                                            // the count and the rest gives the unit: "3" followed
                                            // by the monthly word yields count 3 and adds three
                                            // months.
                                            if(serviceperiod_text.equalsIgnoreCase(monthly) || serviceperiod_text.equalsIgnoreCase(yearly)){
                                                monthlyText = "1";
                                            } else{
                                                monthlyText = serviceperiod_text.replaceAll("[^0-9]", "");
                                                serviceperiod_text = serviceperiod_text.replaceAll("[0-9]", "").toString().trim();
                                            }

                                            // If the text has no digits, monthlyText is empty,
                                            // parseInt throws, code 3 is recorded and the due date
                                            // is kept unchanged as the next date.
                                            Integer serviceDuration = 1;
                                            serviceDuration = Integer.parseInt(monthlyText);

                                            // A unit matching neither word leaves the calendar
                                            // unchanged, so the next due date equals the current
                                            // due date.
                                            if(serviceperiod_text.equalsIgnoreCase(monthly)){
                                                cal.add(Calendar.MONTH, serviceDuration);
                                            } else if(serviceperiod_text.equalsIgnoreCase(yearly)){
                                               cal.add(Calendar.YEAR, serviceDuration);
                                            }

                                        } catch(Exception e){
                                            errorCodes.add(3);
                                        }
                                        // The shown next date is formatted for display, while
                                        // duedate is re-parsed and re-printed so the key always
                                        // uses the same zero-padded yyyy-MM-dd text.
                                        String nextServiceDueDate = GeneralMethods.formatDisplayDate(simpleDateFormat.format(cal.getTime()));
                                        duedate = simpleDateFormat.format(simpleDateFormat.parse(duedate));
                                        // The key is added to both the map and the spinner list so
                                        // that a selection can look up its date.
                                        serviceDateMap.put(serviceupdatename + " " + duedate, nextServiceDueDate);
                                        serviceReminderOptions.add(serviceupdatename + " " + duedate);
                                    }
                                } catch(Exception e){
                                    errorCodes.add(4);
                                }
                            }

                        } catch (Exception e) {
                            errorCodes.add(5);
                        }
                    }
                    // Only an existing certificate reopens its stored document and copies its
                    // answers into the pending fields that onLoadFinished renders.
                    if (!(DBHelper.nullToEmpty(certificateUuid).equals(""))) {
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificateDetails(certificateUuid);
                        loadCertificateDetails();
                    }
                    // loadFaultItems posts its work to the UI thread, so from here it runs later
                    // on the main thread, not inside this background call.
                    loadFaultItems();

                    try {
                        // Each step has its own catch so that a failure here (code 6) or in
                        // customer details (code 7) does not stop the rest of the load.
                        startLiveQuery();
                    } catch (Exception e) {
                        errorCodes.add(6);
                        Log.d("Error","Error to get appliance details",e);
                    }

                    try {
                        loadCustomerDetails();
                    } catch (Exception e) {
                        errorCodes.add(7);
                        Log.d("Error","Error to set customer details",e);

                    }

                    // The Query result is unused; every loaded value has already been stored in
                    // fields.
                    return null;
                } catch (Exception e) {
                    errorCodes.add(8);
                    return null;
                }
            }//loadInBackground
        };
        // Starts loading as soon as the loader is created.
        aq.forceLoad();
        return aq;
    }//onCreateLoader

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page and the certificate id; the id is null for a certificate never saved, and
        // in that case onCreate keeps the fresh document.
        outState.putInt("flipperPos", viewFlipper.getDisplayedChild());
        outState.putString("certificate_uuid", certificateUuid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means bus events are only handled while the
        // activity is started; the live query follows the same span.
        AndroidBusProvider.getInstance().register(this);
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent cae) {
        Log.d("List Changed", "TRUE");
        try {
            if (cae.reason.equals(getString(R.string.certificate_cp12)) && cae.saved) {
                if (viewFlipper.getDisplayedChild() != 6) {
                    hasValidationError = false;
                    saveCertificate();
                }
                finish();
                ResourceHelper.transitionSlideLeft(this);
            } else if (cae.reason.equals(getString(R.string.certificate_cp12))) {
                finish();
                ResourceHelper.transitionSlideLeft(this);
            }
        } catch (Exception ignored) {

        }
    }

    @Subscribe
    public void processListChange(CertificateDefectsEvent ce) {
        Log.d("List Changed", "TRUE");
        if (ce.isResolved) {
            if (faultUuids == null) {
                faultUuids = new ArrayList();
            }
            loadFaultItems();
        }
    }

    /**
     * Always runs on the UI thread, even when called from the loader. It re-reads the stored fault
     * ids, builds one row for each readable fault, sorts the rows by creation time, swaps in a new
     * adapter and switches between the list and the "no defects" message.
     */
    void loadFaultItems() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> certificateMap = GeneralMethods.getDocumentProperties(certificateUuid);
                    // If the certificate cannot be read, for example before its first save, the
                    // earlier faultUuids stay in use.
                    if (certificateMap != null) {
                        faultUuids = (ArrayList<String>) certificateMap.get("appliance_fault_uuids");
                    }
                }
                catch (Exception e) {
                    Log.d("Error","Error to get fault uuids",e);
                }
                try {
                    if (faultUuids == null) {
                        faultUuids = new ArrayList();
                    }
                    faultItems = new ArrayList<CertificateApplianceFaultDetailsItem>();
                    for (Integer i = 0; i < faultUuids.size(); i++) {
                        String fault_uuid = (String) faultUuids.get(i);
                        Map<String, Object> fault_details_map = GeneralMethods.getDocumentProperties(fault_uuid);
                        // A blank placeholder that the setters below fill; it is only added to the
                        // list if every step succeeds.
                        currentFaultItem = new CertificateApplianceFaultDetailsItem("", 0L, "", "", "", "", false);
                        try {
                            String faultapplianceUuid = (String) fault_details_map.get("appliance_uuids");
                            String faultInspection = (String) fault_details_map.get("defectidentified");
                            String faultRemedial = (String) fault_details_map.get("remedialactiontaken");
                            Object faultWarningObject = fault_details_map.get("warningnoticeissued");
                            Boolean shouldProcess = (Boolean) fault_details_map.get("shouldProcess");
                            String faultTime = "";
                            // createdondatetime must be a map. An empty map leaves faultTime as
                            // "", the parse then fails, faultDate stays null, getTime throws and
                            // the catch drops this fault from the list.
                            Map objMap = (Map) fault_details_map.get("createdondatetime");
                            if (objMap.size() != 0) {
                                faultTime = (String) objMap.get("date");
                            }

                            // Conversion from UTC is skipped only when shouldProcess is true; if
                            // conversion fails, the unconverted text is parsed.
                            if (!(shouldProcess != null && shouldProcess)) {
                                try {
                                    faultTime = GeneralMethods.convertUtcToLocal(faultTime);
                                } catch (Exception ignored) {
                                }
                            }

                            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date faultDate = null;
                            try {
                                faultDate = parseFormat.parse(faultTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // warningnoticeissued may be stored as a String, Integer or Boolean
                            Boolean faultWarning = false;
                            // A String counts as true only if it reads "true" in any letter case,
                            // an Integer only if it is 1; any other type stays false.
                            if (faultWarningObject instanceof String) {
                                faultWarning = Boolean.parseBoolean((String) faultWarningObject);
                            } else if (faultWarningObject instanceof Integer) {
                                faultWarning = ((Integer)faultWarningObject).equals(new Integer("1"));
                            } else if (faultWarningObject instanceof Boolean) {
                                faultWarning = (Boolean) faultWarningObject;
                            }
                            currentFaultItem.setFault_uuid(fault_uuid);
                            currentFaultItem.setDateTime(faultDate.getTime());
                            currentFaultItem.setAppliance_uuid(faultapplianceUuid);
                            currentFaultItem.setDefects(faultInspection);
                            currentFaultItem.setRemedialAction(faultRemedial);
                            currentFaultItem.setWarningNoticeIssued(faultWarning);

                            // Rows are added only after all fields are set, so a fault that throws
                            // partway through never appears half filled.
                            faultItems.add(currentFaultItem);
                        } catch (Exception e) {
                            Log.d("Error","Error to get appliance details",e);
                        }
                    }
                    try {
                        // Sorts oldest first. Comparing the longs instead of subtracting them
                        // avoids int overflow in the result for widely spaced times.
                        Collections.sort(faultItems, new Comparator<CertificateApplianceFaultDetailsItem>() {
                            @Override
                            public int compare(CertificateApplianceFaultDetailsItem lhs, CertificateApplianceFaultDetailsItem rhs) {
                                return lhs.getDateTime() < rhs.getDateTime() ? -1 : (lhs.getDateTime() > rhs.getDateTime() ? 1 : 0);
                            }
                        });

                        // A new adapter is built each time because faultItems was replaced by a
                        // new list above; the list height is then recalculated from its rows.
                        defectsListAdapter = new CertificateApplianceDefectsListAdapter(CertificateCP12AddEditActivity.this, faultItems, faultItems.size());
                        defectsListView.setAdapter(defectsListAdapter);
                        GeneralMethods.setListViewHeightBasedOnChildren(defectsListView);

                        // An empty result hides the header and list and shows the "no defects"
                        // message instead.
                        if (defectsListAdapter.getCount() == 0) {
                            //No defects Found
                            defectsHeader.setVisibility(View.GONE);
                            defectsLayout.setVisibility(View.GONE);
                            defectsErrorLayout.setVisibility(View.VISIBLE);
                            defectsErrorMessage.setText(getString(R.string.nodefects));
                        } else {
                            defectsHeader.setVisibility(View.VISIBLE);
                            defectsLayout.setVisibility(View.VISIBLE);
                            defectsErrorLayout.setVisibility(View.GONE);
                        }

                        // The progress wheel is hidden only on this path, so an exception before
                        // this point leaves it visible.
                        progressWheel.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Log.d("Error","Error to load fault list items",e);
                }
            }
        });
    }

    /**
     * Must run after saveCertificate has read the button codes and comments, because it copies
     * those fields. If building the CP12 fields fails, the general map is still saved without
     * them.
     */
    void collectFormData() {
        try {
            certificateMap = getGeneralCertificateMap();
            GasCertificateMaps gm = new GasCertificateMaps();
            Map<String, Object> GasCertificateMap = new HashMap<String, Object>();
            try {
                GasCertificateMaps.CertificateCP12Keys cerkeys = gm.getCP12Map();
                // The next service due key is always written as an empty string here.
                cerkeys.setNextservicedue("");
                cerkeys.setGaspipeworkvisualinspection(gasPipeworkInspection);
                cerkeys.setEmergencycontrolaccessible(emergencyControlAccessible);
                cerkeys.setEquipotentialbonding(equipotentialBonding);
                cerkeys.setTightnesstest(tightnessTestResult);
                cerkeys.setAudiblecmoalarmfitted(audibleCoAlarm);
                cerkeys.setComments(commentsText);
                GasCertificateMap = AbstractCertificates.toFieldMap(cerkeys);
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }

            if (GasCertificateMap != null) {
                certificateMap.putAll(GasCertificateMap);
            }

            // For a new certificate, the fresh document's id becomes the certificate id on the
            // first save; fault dialogs opened earlier were given that same id.
            if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
                certificateUuid = certificateDocument.getId();
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }
    }

    /**
     * Opens the picker on the day in nextServiceDate. The month passed is Calendar's zero-based
     * value, and the minimum-date flag is always sent as true.
     */
    public void showDatePicker(boolean setMinimumDate) {
        DatePickerFragment date = new DatePickerFragment();
        String nextServiceDate = this.nextServiceDate;
        if (!DBHelper.nullToEmpty(nextServiceDate).equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date nextServiceDateObject = formatter.parse(nextServiceDate);
                selectedDateMillis = nextServiceDateObject.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(selectedDateMillis);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        Bundle args = new Bundle();
        args.putInt("day", day);
        args.putInt("month", month);
        args.putInt("year", year);
        args.putBoolean("setminimumdate", true);
        date.setArguments(args);
        // The picker is given the date text and the due layout to update when a day is chosen.
        date.setViews(nextServiceDateText, serviceDueLayout);
        // Show the date picker dialog fragment
        date.show(getFragmentManager(), "datePicker");
    }

    void loadCertificateDetails(String uuid) {
        try {
            Map<String, Object> certificateMap = GeneralMethods.getDocumentProperties(uuid);
            if (certificateMap != null) {
                readingsUuids = (ArrayList<Object>) certificateMap.get("appliance_readings_uuids");
                jobUuid = (String) certificateMap.get("job_uuid");
                todoUuid = (String) certificateMap.get("todo_uuid");
                commentsText = (String)certificateMap.get("comments");
                gasPipeworkValue = certificateMap.get("gaspipeworkvisualinspection");
                tightnessTestValue = certificateMap.get("tightnesstest");
                emergencyControlValue = certificateMap.get("emergencycontrolaccessible");
                equipotentialValue = certificateMap.get("equipotentialbonding");
                audibleCoValue = certificateMap.get("audiblecmoalarmfitted");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing while hasValidationError is set. Otherwise it reads answers from the screen,
     * saves the signature for the current page (child 5 for the customer, child 6 for the
     * engineer) and writes the whole map to the certificate document.
     */
    void saveCertificate() {
        if (!hasValidationError) {
            //Capture variables from UI given by the user
                try {
                    gasPipeworkInspection = genericModel.getButtonYesNoNAValue(gasInstallationButton);
                    emergencyControlAccessible = genericModel.getButtonYesNoNAValue(emergencyControlButton);
                    equipotentialBonding = genericModel.getButtonYesNoNAValue(protectiveButton);

                    // Gas tightness is read with the special value method, unlike the four
                    // yes/no/N/A buttons, and onLoadFinished matches this by rendering it with
                    // getYesNoNaValue.
                    tightnessTestResult = genericModel.getSpecialButtonValue(gasTightnessButton);
                    audibleCoAlarm = genericModel.getButtonYesNoNAValue(audibleCarbonButton);
                } catch (Exception e) {
                    GeneralMethods.logException(e, this);
                }

            try {
                try {
                    commentsText = commentsEditText.getText().toString().trim();
                } catch (Exception e) {
                    GeneralMethods.logException(e, this);
                }
                    // Signatures are saved before collectFormData so the page's signature is
                    // stored before the certificate map is written.
                    if (viewFlipper.getDisplayedChild() == 5) {
                    saveCustomerSignature();
                } else if (viewFlipper.getDisplayedChild() == 6) {
                    saveEngineerSignature(false);
                }
                //Save certificate based on collected data
                collectFormData();
                updateCertificateDocument(certificateMap, certificateUuid);
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {

            if (!errorCodes.isEmpty()){
                GeneralMethods.reportErrorCodes(errorCodes,this);
            }
            if (!(DBHelper.nullToEmpty(certificateUuid).equals(""))) {
                try {
                    //Gas Installation & Inspections Report
                    gasInstallationButton.setText(genericModel.getYesNoValue(gasPipeworkValue));
                    // Gas Tightness
                    gasTightnessButton.setText(genericModel.getYesNoNaValue(tightnessTestValue));
                    //Emergency Control
                    emergencyControlButton.setText(genericModel.getYesNoValue(emergencyControlValue));
                    //Electrical Protective Device Bonding
                    protectiveButton.setText(genericModel.getYesNoValue(equipotentialValue));
                    //Audible Carbon Monoxide Alarm Fitted
                    audibleCarbonButton.setText(genericModel.getYesNoValue(audibleCoValue));
                    //Comments
                    commentsEditText.setText(commentsText);

                } catch (Exception ignored) {
                }
            }

            // Shows the service date section only for service jobs, with the reminder choices
            // built by the loader.
            if (isJobService)
            {
                serviceJobDateLayout.setVisibility(View.VISIBLE);
                if(serviceReminderOptions != null){
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CertificateCP12AddEditActivity.this, R.layout.simple_spinner_item, serviceReminderOptions);
                    dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    serviceTypeSpinner.setAdapter(dataAdapter);
                    serviceTypeSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // A real entry shows its computed next due date from
                                // serviceDateMap; the prompt at position 0 restores the default
                                // date one year ahead.
                                if (position != 0) {
                                    String nextServiceDueDate = serviceDateMap.get(serviceTypeSpinner.getSelectedItem().toString());
                                    nextServiceDateText.setText(nextServiceDueDate);
                                } else {
                                    String nextServiceDueDate = dateFormatter.print(currentDateTime);
                                    nextServiceDateText.setText(nextServiceDueDate);
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onNothingSelected(android.widget.AdapterView<?> parent) {
                        }
                    });
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only two pages are checked: child 0 needs the customer or landlord box ticked, and child 5
     * needs a valid customer signature. Every other page, and every page while skipValidation is
     * true, passes.
     */
    void validateCurrentPage() {
        try {
            // The appliance count is updated only when there is at least one reading; an empty
            // list leaves the old count showing.
            if (getCertificate_appliance_readings_list_top() != null && getCertificate_appliance_readings_list_top().size() != 0) {
                applianceCountText.setText(String.valueOf(getCertificate_appliance_readings_list_top().size()));
            }
            hasValidationError = false;
            if (viewFlipper.getDisplayedChild() == 0) // Customer selection page
            {
                if (!skipValidation && (!customerCheckBox.isChecked() && !landlordCheckBox.isChecked())) {
                    hasValidationError = true;
                    Toast.makeText(this, getString(R.string.error_customer_selection), Toast.LENGTH_LONG).show();
                }
            } else if (viewFlipper.getDisplayedChild() == 5) // Customer Signature Page
            {
                if (!skipValidation) {
                    hasValidationError = validateCustomerSignature();
                }
            }
        } catch (Exception ignored) { }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Subscribe
    public void processListChange(CertificateApplianceListEvent cae) {
        Log.d("List Changed", "TRUE");
        if (cae.isSelected) {
            if (readingsUuids == null) {
                readingsUuids = new ArrayList();
            }
            try {
                if (cae.isDisabled){
                    selectedPosition = getSelectedPosition();
                    applianceDetailsList =getApplianceDetailsList();
                    applianceDetailsList.remove(selectedPosition);
                    selectedApplianceUuid = getSelectedApplianceuuid();

                    if ((!DBHelper.nullToEmpty(selectedApplianceUuid).equals("")) && (readingsUuids.size() > 0)) {
                        // Walking from the end keeps the indexes of unvisited entries valid while
                        // matching maps are removed.
                        for (int i = readingsUuids.size() - 1; i >= 0; i--) {
                            Map<String, Object> certificateMap = (Map<String, Object>)readingsUuids.get(i);
                            String appliance_uuid = DBHelper.nullToEmpty((String) certificateMap.get("appliance_uuid"));
                            if (appliance_uuid.equals(selectedApplianceUuid)) {
                                readingsUuids.remove(certificateMap);
                            }
                        }
                    }
                    updateApplianceList(applianceDetailsList);
                }
            } catch (Exception ignored) {
            }
        }
    }
    /**
     * Opens the fault dialog for the tapped row with a new item built from its values, so the
     * dialog is not given the row's own object.
     */
    AdapterView.OnItemClickListener faultItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedFaultPosition = position;
            //show dialog to get fault details - make & model, inspection comments, warning notice issued
            CertificateApplianceFaultDetailsItem selectedItem = (CertificateApplianceFaultDetailsItem)parent.getItemAtPosition(position);
            CertificateApplianceFaultDetailsItem dataItem = new CertificateApplianceFaultDetailsItem(selectedItem.getFault_uuid(), selectedItem.getDateTime(), selectedItem.getAppliance_uuid(), selectedItem.getApplianceMakeName(), selectedItem.getDefects(), selectedItem.getRemedialAction(), selectedItem.getWarningNoticeIssued());

            // Before the first save there is no certificate id, so the fresh document's id is
            // passed; collectFormData later saves the certificate under that same id.
            if (!(DBHelper.nullToEmpty(certificateUuid).equals(""))) {
                CertificateAddNewFaultFragment.newInstance(entityUuid, readingsUuids,  dataItem, certificateUuid, faultUuids, jobUuid)
                        .show(getSupportFragmentManager(), "dialog");
            } else {
                String tempcertificateUuid = certificateDocument.getId();
                CertificateAddNewFaultFragment.newInstance(entityUuid, readingsUuids,  dataItem, tempcertificateUuid,  faultUuids, jobUuid)
                        .show(getSupportFragmentManager(), "dialog");
            }
        }
    };

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                    // Each of the five answer buttons hands its value change to genericModel;
                    // saveCertificate later reads the value back from the button.
                    case R.id.audiblecarbonbutton: {
                        genericModel.setButtonValues(audibleCarbonButton);
                        break;
                    }
                    case R.id.gastightnessbutton: {
                        genericModel.setButtonValues(gasTightnessButton);
                        break;
                    }
                    case R.id.emeregencycontrolbutton: {
                        genericModel.setButtonValues(emergencyControlButton);
                        break;
                    }
                    case R.id.protectivebutton: {
                        genericModel.setButtonValues(protectiveButton);
                        break;
                    }
                    case R.id.gasinstallationbutton: {
                        genericModel.setButtonValues(gasInstallationButton);
                        break;
                    }
                    case R.id.addnewfaultbutton: {
                        try {
                            // Opens a new fault dialog only if none tagged "dialog" is already
                            // showing, so a quick double tap does not stack two dialogs.
                            if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                                //show dialog to get fault details - make & model, inspection comments, warning notice issued

                                if (!(DBHelper.nullToEmpty(certificateUuid).equals(""))) {
                                    CertificateAddNewFaultFragment.newInstance(entityUuid, readingsUuids, null, certificateUuid,faultUuids,  jobUuid)
                                            .show(getSupportFragmentManager(), "dialog");
                                } else {
                                    String tempcertificateUuid = certificateDocument.getId();
                                    CertificateAddNewFaultFragment.newInstance(entityUuid, readingsUuids,  null, tempcertificateUuid,  faultUuids, jobUuid)
                                            .show(getSupportFragmentManager(), "dialog");
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                    case R.id.servicelink: {
                        // Shows the service due section and resets the spinner to its prompt
                        // entry.
                        serviceDueLayout.setVisibility(View.VISIBLE);
                        serviceTypeSpinner.setSelection(0);
                        break;
                    }
                    case R.id.toolbar_back: {
                        try {
                            contentScrollView.fullScroll(ScrollView.FOCUS_UP);
                            contentScrollView.pageScroll(View.FOCUS_UP);
                            contentScrollView.smoothScrollTo(0, 0);

                            // Going back turns validation off, so the page being left is saved
                            // without its checks.
                            skipValidation = true;
                            signaturesSkipped = false;
                            hideKeyboard();
                            hasValidationError = false;
                            try {
                                // Leaving the last page turns Save back into Next and clears
                                // isComplete, so the form reads as unfinished again.
                                if (toolbarSave.getVisibility() == View.VISIBLE) {
                                    toolbarSave.setVisibility(View.GONE);
                                    toolbarNext.setVisibility(View.VISIBLE);
                                    isComplete = false;
                                }
                            } catch (Exception ignored) {

                            }
                            try {
                                if (readingsUuids == null) {
                                    readingsUuids = new ArrayList();
                                }
                                if (customerCheckBox.isChecked()) {
                                    selectedTabTitle = getString(R.string.tab_customer);
                                } else if (landlordCheckBox.isChecked()) {
                                    selectedTabTitle = getString(R.string.landlord);
                                }

                            } catch (Exception ignored) {

                            }
                            viewFlipper = setBackwardAnimation();

                            // Back on the first page closes the screen without saving; on any
                            // other page the form is saved before the previous page is shown.
                            if (viewFlipper.getDisplayedChild() == 0) {
                                try {
                                    finish();
                                    ResourceHelper.transitionSlideLeft(CertificateCP12AddEditActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                validateCurrentPage();
                                saveCertificate();
                                viewFlipper.showPrevious();
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                    case R.id.toolbar_next: {
                        contentScrollView.fullScroll(ScrollView.FOCUS_UP);
                        contentScrollView.pageScroll(View.FOCUS_UP);
                        contentScrollView.smoothScrollTo(0, 0);
                        hideKeyboard();
                        // Moving forward turns validation back on for the page being left.
                        skipValidation = false;
                        signaturesSkipped = false;
                        hasValidationError = false;
                        viewFlipper = setForwardAnimation();
                        try {
                            // Reloads stored values before saving, so readingsUuids and the job
                            // ids come from the document, while answers and comments are re-read
                            // from the screen in saveCertificate.
                            loadCertificateDetails(certificateUuid);
                        } catch (Exception ex) {
                            try {
                                Log.d("CP12", "get certificate details");
                            } catch (Exception e) {
                                break;
                            }
                        }

                        try {
                            if (readingsUuids == null) {
                                readingsUuids = new ArrayList();
                            }

                            validateCurrentPage();
                            saveCertificate();

                            // A failed check leaves the page in place. For example, on child 0
                            // with neither box ticked, a toast is shown, nothing is saved and the
                            // page does not change.
                            if (!hasValidationError) {
                                viewFlipper.showNext();
                            }

                            // Reaching child 6 replaces Next with Save and marks the certificate
                            // ready to save.
                            if (viewFlipper.getDisplayedChild() == 6) {
                                toolbarNext.setVisibility(View.GONE);
                                toolbarSave.setVisibility(View.VISIBLE);
                                isComplete = true;
                            }
                        } catch (Exception ignored) {

                        }
                        break;
                    }
                }
        }
    };
    /**
     * Both the date text and its surrounding layout open the picker through this listener.
     */
    public View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDatePicker(true);
        }
    };

    @Override
    public int getLayoutResId() {
        // The layout holding the flipper and every view injected above.
        return R.layout.certificate_cp12;
    }

    @Override
    public FragmentActivity getHostActivity(){
        return this;
    }

}
