/*
 * Shows a dialog for adding, editing or deleting one PAT appliance record stored as a Couchbase
 * Lite document, and keeps the certificate document's appliance_readings_uuids list in step with
 * it. onCreate reads the arguments set by newInstance and registers the fragment on the Otto bus,
 * where it stays until onDestroy. onViewCreated loads any existing appliance through
 * CertificatePATViewModel on an IO thread and binds it on the main thread. Date pickers and bus
 * events fill the test date, retest date and test results. Saving writes the form fields and test
 * results with saveDocument and then links the appliance id to the certificate; deleting moves the
 * document to the recycling bin and unlinks it.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.CertificatePATViewModel;
import com.alnodor.v4.common.certificates.models.ElectricalCertificateMaps;
import com.alnodor.v4.common.certificates.models.PATApplianceDetails;
import com.alnodor.v4.databinding.PatApplianceAddeditLayoutBinding;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.squareup.otto.Subscribe;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Each instance edits one appliance, and its id can change from empty to the new document id
 * during a save.
 */
public class PATApplianceAddEditFragment extends BaseDialogFragment {

    /**
     * Kept so that opening another picker first dismisses the one already showing.
     */
    private DatePickerDialog datePickerDialog;

    String jobUuid;
    String certificateUuid;
    String propertyUuid;
    String applianceUuid;
    /**
     * Test and retest dates as yyyy-MM-dd strings; the pickers parse them to pick their starting
     * day, and DateSetListener writes them back.
     */
    String testDate;
    String retestDate;

    ArrayList<String> applianceReadingsUuids = new ArrayList<>();
    /**
     * Epoch milliseconds for the same dates. Zero means not set, in which case the retest picker
     * starts from the test date; onViewCreated sets the test value to the current time.
     */
    long testDateMillis = 0;
    long retestDateMillis = 0;

    /**
     * Written inside saveDocument's anonymous updater, which reaches them as fields.
     */
    Document document;

    Map<String, Object> properties;

    /**
     * Form values gathered by the save action and merged into the appliance document by
     * saveDocument.
     */
    Map<String, Object> certificateMap;

    /**
     * Holds the appliance-loading subscription so onDestroyView can cancel it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    PatApplianceAddeditLayoutBinding binding;

    /**
     * Appliance bound to the layout; onNext replaces it with the loaded record.
     */
    PATApplianceDetails applianceDetails;
    CertificatePATViewModel viewModel;

    CertificateGenericModel genericModel;

    /**
     * Entries are merged straight into the appliance document, so keys act as document field
     * names; a TransferEvent replaces the whole map.
     */
    Map<String, Object> testResults = new HashMap<>();

    public PATApplianceAddEditFragment() {
    }

    /**
     * Creates the dialog for the given job, property, certificate and appliance.
     */
    public static PATApplianceAddEditFragment newInstance(String jobUuid, String propertyUuid, String certificateUuid, String applianceUuid ) {
        PATApplianceAddEditFragment authDialog = new PATApplianceAddEditFragment();

        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate; the appliance id travels under the
        // CERTIFICATEANALYSERREADINGS type name.
        args.putString("job_uuid", jobUuid);
        args.putString("property_uuid", propertyUuid);
        args.putString("certificateid", certificateUuid);
        args.putString(Types.CERTIFICATEANALYSERREADINGS.toString(), applianceUuid);
        authDialog.setArguments(args);

        return authDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every id stays null, and the nullToEmpty checks elsewhere then treat
        // the appliance as new.
        if (getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            certificateUuid = getArguments().getString("certificateid");
            applianceUuid = getArguments().getString(Types.CERTIFICATEANALYSERREADINGS.toString());

        }
        // Paired with the unregister in onDestroy, so events can arrive even after the view is
        // gone; the subscribers check getActivity first.
        AndroidBusProvider.getInstance().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater,R.layout.pat_appliance_addedit_layout, container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty placeholder is bound only when no appliance is held yet, so the layout has an
        // object until onNext delivers the stored one.
        if (applianceDetails == null){
            applianceDetails = new PATApplianceDetails();
            binding.setPatapplianceobject(applianceDetails);
        }

        genericModel = new CertificateGenericModel(getActivity());
        viewModel = new CertificatePATViewModel(binding,certificateUuid,propertyUuid,getActivity());
        binding.setPattestviewmodel(viewModel);
        // Receives the loaded appliance on the main thread, rebinds the layout and view model, and
        // settles testDate.
        Observer<PATApplianceDetails> applianceObserver = new Observer<PATApplianceDetails>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
            @Override
            public void onNext(PATApplianceDetails appliance) {
                applianceDetails = appliance;
                binding.setPatapplianceobject(appliance);
                try {
                    viewModel.setCertificatePATViewModel(applianceDetails);

                    if (applianceDetails != null){
                        // A stored appliance without a test date gets today's date. onNext is
                        // posted to the main thread after onViewCreated returns, so testDateMillis
                        // already holds the current time set below.
                        if (DBHelper.nullToEmpty(applianceDetails.getTestdate()).equals("")) {
                            DateTime dateTime = new DateTime(testDateMillis);
                            testDate = dateTime.toString("yyyy-MM-dd");

                            viewModel.setTestdate(testDate);

                        }else {

                            // Otherwise the stored date replaces the today value set in
                            // onViewCreated, so the picker and the retest calculation start from
                            // it.
                            testDate = applianceDetails.getTestdate();
                            viewModel.setTestdate(applianceDetails.getTestdate());
                        }
                    }
                }catch (Exception error){
                    // Binding failures are logged and ignored, and the dialog stays usable.
                    android.util.Log.d("Error", "Error to set dei view model data",error);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Falls back to toString when the message is null, for example for a
                // NullPointerException thrown without text.
                Toast.makeText(getActivity(),e.getMessage() != null ? e.getMessage() : e.toString(),Toast.LENGTH_LONG).show();

            }

            @Override
            public void onComplete() {

            }
        };
       // Loading runs on an IO thread and is delivered on the main thread because the observer
       // touches the binding. A new appliance passes an empty id.
       viewModel.getPATApplianceDetails(DBHelper.nullToEmpty(applianceUuid)).subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(applianceObserver);

        // A second view model replaces the first once loading has started; the observer reads the
        // viewModel field when it fires, so its setter calls go to this instance.
        viewModel = new CertificatePATViewModel(binding,certificateUuid,propertyUuid,getActivity());
        binding.setPattestviewmodel(viewModel);

        Date today = new Date();
        testDateMillis = new DateTime(today).getMillis();

        // testDate is normally still empty here because onNext has not run yet, so the field and
        // the text view start at today in yyyy-MM-dd form.
        if (DBHelper.nullToEmpty(testDate).equals("")) {
            DateTime dateTime = new DateTime(testDateMillis);
            testDate = dateTime.toString("yyyy-MM-dd");
            binding.testDateValueText.setText(testDate);
        }

        // All six date views share one listener class; each click decides by view identity whether
        // the test or the retest date is being picked.
        binding.testDateValueText.setOnClickListener(new DatePickerClickListener());
        binding.testDateIcon.setOnClickListener(new DatePickerClickListener());
        binding.testDateLayout.setOnClickListener(new DatePickerClickListener());
        binding.retestDateText.setOnClickListener(new DatePickerClickListener());
        binding.resetDateIcon.setOnClickListener(new DatePickerClickListener());
        binding.resetDateLayout.setOnClickListener(new DatePickerClickListener());
        binding.addNewTestResultButton.setOnClickListener(addTestResultListener);

        // Relies on applianceUuid from onCreate to decide whether delete is offered.
        setupToolbar();

    }

    @Override
    public void onDestroyView() {
        // clear disposes the load subscription so a late result cannot write into a destroyed
        // binding, and leaves the container usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    void setupToolbar() {

        // Delete is only ever made visible, and only when an existing appliance is being edited.
        binding.toolbarDialog.toolbar.inflateMenu( R.menu.dialog_save);

        if (!DBHelper.nullToEmpty(applianceUuid).equals("")){
            binding.toolbarDialog.toolbar.getMenu().findItem(R.id.delete).setVisible(true);
        }

        binding.toolbarDialog.toolbar.setTitle(getString(R.string.appliance));

        binding.toolbarDialog.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i1 = item.getItemId();
                if (i1 == R.id.cancel) {
                    dismiss();
                    return true;
                } else if (i1 == R.id.save) {

                    // Reading the fields and building the map share one try; on failure the error
                    // is logged and saving still runs with whatever certificateMap holds.
                    try {

                        String applianceId = binding.applianceIdText.getText().toString().trim();
                        // This local shadows the testDate field, so the saved test date is the
                        // text view's content, which the picker keeps in step with the field.
                        String testDate = binding.testDateValueText.getText().toString().trim();
                        String site = binding.siteText.getText().toString().trim();
                        String description = binding.descriptionText.getText().toString().trim();
                        String location = binding.locationText.getText().toString().trim();
                        String serialNumber = binding.serialNumberText.getText().toString().trim();
                        String retestPeriod = binding.retestPeriodText.getText().toString().trim();
                        String retestDate = binding.retestDateText.getText().toString().trim();
                        String fuseRating = binding.fuseRatingText.getText().toString().trim();
                        String applianceClass = binding.applianceClassText.getText().toString().trim();
                        String pattester = binding.pattesterText.getText().toString().trim();

                        ElectricalCertificateMaps electricalCertificateMaps = new ElectricalCertificateMaps();

                        certificateMap = new HashMap<>();
                        ElectricalCertificateMaps.PATApplianceMaps patApplianceMaps = electricalCertificateMaps.getPATApplianceMaps();
                        patApplianceMaps.setApplianceid(applianceId);
                        patApplianceMaps.setSerialnumber(serialNumber);
                        patApplianceMaps.setLocation(location);
                        patApplianceMaps.setSite(site);
                        patApplianceMaps.setDescriptionText(description);
                        patApplianceMaps.setRetestperiod(retestPeriod);
                        patApplianceMaps.setRetestdate(retestDate);
                        patApplianceMaps.setTestdate(testDate);
                        patApplianceMaps.setFuserating(fuseRating);
                        patApplianceMaps.setAppliance_class(applianceClass);
                        patApplianceMaps.setPattester(pattester);

                        // toFieldMap turns the filled PATApplianceMaps into the key/value map
                        // stored in the document; the appliance class is also written under the
                        // plain key class.
                        certificateMap = AbstractCertificates.toFieldMap(patApplianceMaps);
                        if (certificateMap != null) certificateMap.put("class",applianceClass);

                    } catch (Exception error) {

                        android.util.Log.d("Error", "Error to get observatin details value", error);
                    }

                    // Order matters: saveDocument assigns applianceUuid when it creates a
                    // document, and updateApplianceReadings(true) then adds that id to the
                    // certificate. Swapped, a new appliance would have no id yet.
                    saveDocument();
                    updateApplianceReadings(true);
                    dismiss();

                    return true;
                } else if (i1 == R.id.delete) {

                    try {
                        // If moving to the recycling bin throws, the certificate list is left
                        // unchanged, the error is logged and the dialog stays open.
                        DBHelper.moveDocumentToRecyclingBin(applianceUuid, getActivity());
                        updateApplianceReadings(false);
                        dismiss();
                    }catch (Exception error){
                        android.util.Log.d("PATApplianceAddEditFragment",error.getMessage());
                    }

                    return true;
                }
                return false;
            }
        });
    }


    /**
     * true adds applianceUuid to the certificate's appliance_readings_uuids if it is absent; false
     * removes it if it is present, so a present id is never added a second time. The certificate
     * is written only when the list changed and certificateUuid is set.
     */
    void updateApplianceReadings(Boolean addReading) {


        Boolean update = false;
        // Reset on each call, so a failed read leaves an empty list and update stays false, which
        // skips the write.
        applianceReadingsUuids = new ArrayList<>();

        try {

            Map<String, Object> certificateProperties = GeneralMethods.getDocumentUserProperties(certificateUuid);
            if (certificateProperties != null) {

                // A certificate without this key yields null, which is treated as an empty list.
                applianceReadingsUuids = (ArrayList<String>) certificateProperties.get("appliance_readings_uuids");
                if (applianceReadingsUuids == null) applianceReadingsUuids = new ArrayList<>();


                // Deleting an id that is not listed, or adding one already listed, leaves update
                // false and writes nothing.
                if (applianceReadingsUuids.contains(applianceUuid) && !addReading) {
                    applianceReadingsUuids.remove(applianceUuid);
                    update = true;

                } else if (!applianceReadingsUuids.contains(applianceUuid) && addReading) {
                    applianceReadingsUuids.add(applianceUuid);
                    update = true;
                }
            }

        } catch (Exception error) {
            Log.d("Error", "Error to create Appliance uuid list", error);

        }

        try {
            if (update && !DBHelper.nullToEmpty(certificateUuid).equals("")) {

                // Document.update may call the updater again if the revision conflicts, so the
                // updater rebuilds its map from the revision it is given each time.
                Document document = App.getDatabase().getExistingDocument(certificateUuid);
                try {
                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRev) {

                            Map<String, Object> properties = new HashMap<String, Object>();
                            Map<String, Object> sysProperties = DBHelper.buildSyncMetadata(getActivity(),false,false);
                            // Starting from the revision's own properties keeps every other
                            // certificate field; fresh sync metadata and the whole replacement
                            // list are laid over them.
                            properties = newRev.getUserProperties();
                            properties.putAll(sysProperties);
                            properties.put("appliance_readings_uuids", applianceReadingsUuids);
                            newRev.setUserProperties(properties);
                            return true;

                        }
                    });

                }catch (Exception error){
                    Log.d("Error", "Error to update Appliance uuids on certificate",error);

                }
            }
        }catch (Exception error){
            Log.d("Error", "Error to insert or update the Appliance details on certificate", error);
        }
    }


    /**
     * Opens CertificatePATTestResultFragment with the current testResults wrapped as a one-item
     * list. transferPATTestresults accepts results only from events named after that fragment.
     * Only a view with id addnewtestresult is handled.
     */
    public View.OnClickListener addTestResultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addnewtestresult:
                    ArrayList<Map<String, Object>> results = new ArrayList<>();
                    results.add(testResults);
                    CertificatePATTestResultFragment.newInstance(propertyUuid, certificateUuid, applianceUuid, results)
                            .show(getFragmentManager(), "modeldialog");
                    break;
            }
        }
    };



    /**
     * Creates the appliance document when applianceUuid is empty and otherwise updates the
     * existing one, writing ids, form fields and test results; an update failure is shown as a
     * toast.
     */
    void saveDocument(){
        try {
            if (!DBHelper.nullToEmpty(applianceUuid).equals("")) {
                document = App.getDatabase().getExistingDocument(applianceUuid);
            } else {
                document = App.getDatabase().createDocument();
            }
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        // For an edit the map starts from the current revision, so fields not on
                        // the form survive, with sync metadata laid over it; a new record starts
                        // from createBaseRecord's base for the CERTIFICATEANALYSERREADINGS type.
                        if (!DBHelper.nullToEmpty(applianceUuid).equals("")) {
                            // This local holds the sync metadata and shadows the field, hence the
                            // qualified names in this branch; from the uuid line on, unqualified
                            // properties is the field again.
                            Map<String, Object> properties = DBHelper.buildSyncMetadata(getActivity(), false, false);
                            PATApplianceAddEditFragment.this.properties = newRevision.getUserProperties();
                            PATApplianceAddEditFragment.this.properties.putAll(properties);
                        } else {
                            PATApplianceAddEditFragment.this.properties = DBHelper.createBaseRecord(
                                    getActivity(), Types.CERTIFICATEANALYSERREADINGS.toString(), false, false
                            );
                        }

                        // Stores the document's own id as uuid and ties the record to its
                        // certificate and job.
                        properties.put("uuid", document.getId());
                        properties.put("certificate_uuid", certificateUuid);
                        properties.put("job_uuid", jobUuid);
                        // Later putAll calls overwrite keys written earlier, so test results win
                        // over form values with the same key.
                        properties.putAll(certificateMap);
                        // A null or empty map writes the default status to all twelve test keys
                        // below, on edits as well as on new records.
                        if (testResults != null && testResults.size() != 0) {

                            properties.putAll(testResults);

                        } else {
                            // No test results entered yet: every test gets the default status 4
                            properties.put("visualtest", 4);
                            properties.put("polaritytest", 4);
                            properties.put("earthcontinuetest", 4);
                            properties.put("insulationtest", 4);
                            properties.put("leakagetest", 4);
                            properties.put("touchleakagetest", 4);
                            properties.put("subleakagetest", 4);
                            properties.put("flashtest", 4);
                            properties.put("loadtest", 4);
                            properties.put("clamptest", 4);

                            properties.put("microwaveleakage", 4);
                            properties.put("rcdtriptime", 4);

                        }

                        newRevision.setUserProperties(properties);
                        // Recording the id here makes a new appliance known to
                        // updateApplianceReadings, which the save action calls right after this
                        // method.
                        applianceUuid = document.getId();

                        return true;
                    }

                });
            } catch (Exception error) {
                // Only a failure inside update reaches this toast; errors opening or creating the
                // document fall to the outer catch.
                String errorMessage = getString(R.string.error_unable_to_create_record);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();

            }
        }catch (Exception error){
        }
    }








    /***
     * Button On click listner for Datepicker view
     */
    private class DatePickerClickListener implements View.OnClickListener {
        /**
         * Opens the picker on the date the tapped view belongs to: the test date, or the retest
         * date, which falls back to the test date when none is set.
         */
        @Override
        public void onClick(View v){
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateSetListener dateSetListener = new DateSetListener(v);

            try {
                Calendar now = Calendar.getInstance();
                if (v == binding.testDateIcon || v == binding.testDateLayout || v == binding.testDateValueText) {
                    try {
                        // A date string that fails to parse leaves the millis unchanged, so the
                        // picker opens on the last good value.
                        if (!DBHelper.nullToEmpty(testDate).equals("")) {
                            Date dt = dateTimeFormat.parse(testDate);
                            testDateMillis = dt.getTime();
                        }
                    } catch (Exception ex) {

                    }
                    now.setTimeInMillis(testDateMillis);
                }
                if (v == binding.resetDateIcon || v == binding.resetDateLayout || v == binding.retestDateText) {
                    try {
                        if (!DBHelper.nullToEmpty(retestDate).equals("")) {
                            Date dt = dateTimeFormat.parse(retestDate);
                            retestDateMillis = dt.getTime();
                        }
                    } catch (Exception ex) {

                    }
                    // retestDateMillis stays 0 until a retest date is picked or parsed, so the
                    // first retest picker opens on the test date.
                    now.setTimeInMillis(retestDateMillis != 0 ? retestDateMillis : testDateMillis);
                }


                // Keeps only one picker on screen when date views are tapped repeatedly.
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                // Calendar months are zero-based, and DateSetListener also treats the returned
                // month as zero-based, adding 1.
                datePickerDialog = DatePickerDialog.newInstance(
                        dateSetListener,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DATE)
                );

                datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(
                        getActivity()));

                // Years outside 1970 to 2036 cannot be chosen.
                datePickerDialog.setYearRange(1970, 2036);
                // Shown through the activity's getFragmentManager, not this fragment's.
                datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
            }catch (Exception error){

            }
        }

    }

    /**
     * DateSetListener
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        /**
         * The view that opened the picker; onDateSet compares it by identity to decide which date
         * to update.
         */
        View view;

        public DateSetListener(View v) {
            view = v;
        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            android.util.Log.d("PATApplianceAddEditFragment", "onDateSet: " + year + " " + month + " " + day);
            try {
                // Builds an unpadded year-month-day string: month index 2 and day 5 give year-3-5.
                // formatDisplayDate turns it into display text, which reformatDate reads back with
                // the EEE dd MMM yyyy pattern into yyyy-MM-dd.
                String date = year + "-" + (month + 1) + "-" + day;
                date = GeneralMethods.formatDisplayDate(date);
                // Midnight of the chosen day in Joda's default time zone, kept in millis so the
                // next picker opens on it.
                DateTime dateTime = new DateTime(year, month + 1, day, 0, 0);

                if (view == binding.testDateIcon || view == binding.testDateLayout || view == binding.testDateValueText) {
                    try {
                        // If reformatting fails, testDate keeps its earlier value and the text
                        // view shows that, while testDateMillis still moves to the picked day.
                        testDate = GeneralMethods.reformatDate(date, "EEE dd MMM yyyy", "yyyy-MM-dd");
                    } catch (Exception error) {
                    }
                    binding.testDateValueText.setText(testDate);
                    testDateMillis = dateTime.getMillis();

                }
                if (view == binding.resetDateIcon || view == binding.resetDateLayout || view == binding.retestDateText) {
                    try {
                        retestDate = GeneralMethods.reformatDate(date, "EEE dd MMM yyyy", "yyyy-MM-dd");
                    } catch (Exception error) {
                    }
                    binding.retestDateText.setText(retestDate);
                    retestDateMillis = dateTime.getMillis();


                }

            }catch (Exception error){

            }
        }
    }

    /**
     * Puts the event's systemId into the view model's text view and, when the view model's
     * isresetPeriod flag is set, recomputes the retest date from the test date and the retest
     * period.
     */
    @Subscribe
    public void processListChange(CertificateSystemListEvent certificateSystemListEvent){
        android.util.Log.d("List Changed","TRUE");

        // Events keep arriving until onDestroy, so a fragment without an activity ignores them.
        if (getActivity() == null){
            return;
        }

        try {
            viewModel.getTextView().setText(certificateSystemListEvent.systemId);
        }catch (Exception error){
            android.util.Log.d("Error", "Error to get system list default value",error);

        }

        try {
            if (viewModel.isresetPeriod) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date testDt = sdf.parse(testDate);
                Calendar reTestCal = Calendar.getInstance();
                reTestCal.setTime(testDt);
                // A blank or non-numeric period counts as 0 months, making the retest date equal
                // the test date. With 12 the date moves one year on; Calendar clamps the day, so
                // day 31 plus 1 month into a 30-day month gives day 30.
                int periodMonths = 0;
                try {
                    periodMonths = Integer.parseInt(binding.retestPeriodText.getText().toString().trim());
                } catch (Exception ex) {
                }
                reTestCal.add(Calendar.MONTH, periodMonths);
                Date reTestDt = reTestCal.getTime();
                String outDate = sdf.format(reTestDt);
                // Only the text view changes and the retestDate field keeps its value, so the save
                // action, which reads the text, gets this date while the retest picker still opens
                // from the field.
                binding.retestDateText.setText(outDate);
            }
        }catch (Exception error){
            android.util.Log.d("Error", "Error to set retest period date value",error);

        }
    }

    /**
     * Only events named CertificatePATTestResultFragment, received while the fragment is added,
     * replace testResults with the event's extras, which saveDocument stores on the next save.
     */
    @Subscribe
    public void transferPATTestresults(TransferEvent transferEvent) {
        android.util.Log.d("List Changed", "TRUE");

        if (getActivity() == null) {
            return;
        }
        if (isAdded() && transferEvent.name.equals("CertificatePATTestResultFragment"))
        {

            testResults = new HashMap<>();
            testResults = transferEvent.extras;
        }
    }



}
