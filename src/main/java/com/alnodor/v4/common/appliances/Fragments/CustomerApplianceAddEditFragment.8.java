package com.alnodor.v4.common.appliances.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    Toolbar toolbar;
    RadioGroup dateGroup;
    LiveQuery applianceLiveQuery;
    private FragmentActivity activity;
    String modelUuid;
    String engineerName;
    String customerUuid;
    String formId;
    String locationName;
    ArrayList<QueryRow> engineerRows;
    List installDates;
    String certificateType;
    List applianceTypeUuids;
    List fuelTypeUuids;
    List groupUuids;
    List burnerUuids;
    ArrayList<String> flueList;
    ArrayList<String> flueLabels;
    String assetUuid;
    int engineerId = 0;
    String applianceNameText;
    ArrayAdapter<String> modelAdapter;
    ArrayList<QueryRow> modelRows;
    String applianceModel;
    ArrayList<QueryRow> flueRows;
    ArrayList<QueryRow> flueListRows;
    String fuelTypeValue;
    ArrayList<QueryRow> fuelTypeList;
    ArrayList<String> gasTypeOptions;
    ArrayList<String> flueOptions;
    ArrayList<QueryRow> flueRows2;
    ArrayList<String> engineerItems;
    ArrayList<QueryRow> engineerRows2;
    ArrayList<String> safetyOptions;
    ArrayList<String> conditionOptions;
    String engineerById;
    ArrayList<String> alarmOptions;
    ArrayList<String> fireValveItems;
    ArrayList<String> oilFilterItems;
    Boolean isReadOnly;
    long installDateMillis, warrantyExpireMillis, commissionDateMillis, warrantyStartMillis;
    Boolean haveInstallDate, haveWarrantyExpireDate, commissionDateSet, flueTested;
    ArrayList analyserReadings;
    String selectedValue;
    String selectedStatus;
    String gasSafeNotification2;
    Integer applianceInspectedResult;
    ArrayList<String> groupItems;
    HashMap<Integer, Object> lookupValues;
    String fireValveTemperature;
    Boolean certificateActive;
    Boolean hasVentilation;
    Boolean hasFlueCheck;
    String jobKey;

    static String emptyCode = "";
    static String emptyTag = "";
    static String emptyName = "";
    static String emptyText = "";
    static String emptyKey = "";
    Map<String, Object> applianceMap;

    //region VIEWS
    @BindView TextView installdatetextView, commisionedondatetextview, warantyexpiredatetextview, warantystartdatetextview;
    @BindView Spinner  spinnerfueltypeView, spinnerfirevalvetypeView, spinneroilfiltertypeView, spinnerflueView, spinnerstatusView;
    @BindView LinearLayout oilspecificlayout;
    //endregion

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // Runs on a background thread and fills this fragment's fields directly. What it returns
        // is applianceLiveQuery, which is only assigned in the non-asset branch.
        final Loader<Query> loadAppliance = new AsyncTaskLoader<Query>(activity) {

            @Override
            public Query loadInBackground() {
                try {
                    // Recreated on every load so a reload does not append to the previous results.
                    installDates = new ArrayList();
                    applianceTypeUuids = new ArrayList();
                    fuelTypeUuids = new ArrayList();
                    groupUuids = new ArrayList();
                    burnerUuids = new ArrayList();
                    flueList = new ArrayList<>();
                    flueLabels = new ArrayList<>();

                    // getArguments() must be non-null here. A missing "isUsingAssets" key reads as
                    // false, so the non-asset branch runs.
                    final boolean isUsingAssets = getArguments().getBoolean("isUsingAssets");

                    if (!isUsingAssets) {

                        flueOptions.add(getString(R.string.selectTitle));
                        flueLabels.add(getString(R.string.selectTitle));

                        buildDescriptionList(emptyKey);
                        // engineerRows is read straight after the buildDescriptionList call it
                        // belongs to, because the same field is read again after the later calls
                        // for flue rows.
                        modelRows = engineerRows;

                        applianceLiveQuery = DBHelper.createTypeQuery(emptyText).toLiveQuery();
                        groupItems = buildApplianceTypeList(applianceLiveQuery, emptyText);

                        flueRows = engineerRows;
                        final Query fuelQuery = DBHelper.createTypeQuery(emptyCode);
                        final LiveQuery fuelLiveQuery = fuelQuery.toLiveQuery();
                        try {
                            final HashMap<Integer, Object> fuelDescriptions = GeneralMethods.loadDescriptions(fuelLiveQuery);
                            fuelTypeList = (ArrayList<QueryRow>) fuelDescriptions.get(0);
                            gasTypeOptions = (ArrayList<String>) fuelDescriptions.get(1);
                            // The placeholder goes in front of the labels only, not the rows, so
                            // label position 1 matches fuelTypeList row 0; the same one-step
                            // offset holds for flueOptions against flueRows2 and flueList against
                            // flueListRows.
                            gasTypeOptions.add(0, getString(R.string.selectTitle));
                        } catch (final Exception ee) {
                        }

                        try {
                            flueOptions = buildDescriptionList(emptyName);
                            flueOptions.add(0, getString(R.string.selectTitle));
                            flueRows2 = engineerRows;
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            flueList = buildDescriptionList(emptyTag);
                            flueListRows = engineerRows;
                            flueList.add(0, getString(R.string.selectTitle));

                            // Entry 0 holds the rows and entry 1 the display names, in the same
                            // order. No placeholder is added, so positions match one to one.
                            final HashMap<Integer, Object> engineerDescriptions = DBHelper.getEngineerNameList(activity);
                            engineerRows2 = (ArrayList<QueryRow>) engineerDescriptions.get(0);
                            engineerItems = (ArrayList<String>) engineerDescriptions.get(1);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        // hasVentilation is a Boolean and is unboxed here, outside any inner try.
                        // A null value ends the whole load in the outer catch, and the option
                        // lists further down are then not built.
                        if (!DBHelper.nullToEmpty(assetUuid).equals("") && !hasVentilation) {
                            try {
                                final String docName = DiaryViews.getDiaryViews();
                                final Query engineerView = App.getDatabase().getExistingView(docName).createQuery();
                                engineerView.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
                                final QueryEnumerator result = engineerView.run();
                                while (result.hasNext()) {
                                    final QueryRow row = result.next();
                                    engineerRows.add(row);
                                    final Map<String, Object> properties = row.getDocument().getProperties();

                                    // A missing "name" or "surname" key is concatenated as the
                                    // text "null".
                                    final String name = (String) properties.get("name") + " " + (String) properties.get("surname");
                                    // A users row without an integer "id" throws and stops the
                                    // scan in the catch below. If several rows share engineerId,
                                    // the last one wins.
                                    int id = (Integer)properties.get("id");

                                    if (engineerId == id) {
                                        engineerName = name;
                                    }
                                }

                            } catch (Exception e) {
                                Log.d("Error", "Error to set engineer name", e);
                            }
                        }
                    }

                    try {
                        if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                            Map<String, Object> jobMap = GeneralMethods.getDocumentUserProperties(customerUuid);

                            analyserReadings = (ArrayList<Map<String,Object>>) jobMap.get("appliance_readings_uuids");

                            // A null certificateType throws here into the empty catch, after the
                            // default readings are read but before formId is set.
                            if (certificateType.equals(getString(R.string.certificate_cp6)) || certificateType.equals(getString(R.string.certificate_cp14))) {
                                // CP6 and CP14 certificates list their appliances under appliance_uuids
                                analyserReadings = (ArrayList<Map<String,Object>>) jobMap.get("appliance_uuids");
                            }

                            //job uuid
                            formId = (String) jobMap.get("job_uuid");

                            // A job document without the readings key still yields a list, so the
                            // size check below does not fail. When customerUuid is empty, this
                            // block is skipped and analyserReadings keeps whatever it held before.
                            if (analyserReadings == null) {
                                analyserReadings = new ArrayList<>();
                            }
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (certificateActive) {

                            // Reset before scanning so a value from an earlier load does not
                            // survive. It becomes true when any reading's appliance_uuid equals
                            // assetUuid. A null list here throws into the catch below and leaves
                            // it false.
                            hasFlueCheck = false;

                            if (analyserReadings.size() > 0) {
                                for (int i= 0; i < analyserReadings.size(); i++) {
                                    Map<String, Object> map = (Map<String, Object>) analyserReadings.get(i);

                                    String applianceUuid = DBHelper.nullToEmpty((String) map.get("appliance_uuid"));

                                    if (applianceUuid.equals(assetUuid)) {
                                        hasFlueCheck = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error to disable menu item", e);
                    }

                    try {
                        // Every fixed list starts with the selectTitle placeholder at position 0,
                        // like the lookup lists above. Later entries keep the order they are added
                        // in.
                        safetyOptions = new ArrayList<>();
                        safetyOptions.add(getString(R.string.selectTitle));
                        safetyOptions.add(getString(R.string.fs));
                        safetyOptions.add(getString(R.string.br));
                        safetyOptions.add(getString(R.string.rs));
                        safetyOptions.add(getString(R.string.fl));
                        safetyOptions.add(getString(R.string.of));
                        safetyOptions.add(getString(R.string.bf));
                        safetyOptions.add(getString(R.string.lld));
                        safetyOptions.add(getString(R.string.cf));
                        safetyOptions.add(getString(R.string.na));

                        //Status Spinner Values
                        conditionOptions = new ArrayList<>();
                        conditionOptions.add(getString(R.string.selectTitle));
                        conditionOptions.add(getString(R.string.inuse));
                        conditionOptions.add(getString(R.string.decommissioned));
                        conditionOptions.add(getString(R.string.removed));

                        alarmOptions = new ArrayList<>();
                        alarmOptions.add(getString(R.string.selectTitle));
                        alarmOptions.add(getString(R.string.classc28sec));
                        alarmOptions.add(getString(R.string.classd35sec));

                        //Fire Valve Spinner
                        fireValveItems = new ArrayList<>();
                        fireValveItems.add(getString(R.string.selectTitle));
                        fireValveItems.add(getString(R.string.capillary));
                        fireValveItems.add(getString(R.string.fuseable));
                        fireValveItems.add(getString(R.string.remote));
                        fireValveItems.add(getString(R.string.manual));
                        fireValveItems.add(getString(R.string.na));

                        //Oil Filter Spinner Values
                        oilFilterItems = new ArrayList<>();
                        oilFilterItems.add(getString(R.string.selectTitle));
                        oilFilterItems.add(getString(R.string.washable));
                        oilFilterItems.add(getString(R.string.disposable));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returns null when isUsingAssets is true, unless the field was set earlier.
                return applianceLiveQuery;
            }
        };
        loadAppliance.h();

        return loadAppliance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.customer_appliances_add_edit, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        dateGroup = (RadioGroup) v.findViewById(R.id.dategroup);

        setupToolbar();

        return v;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Clear the dismiss message of the retained dialog before its view goes away
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().j(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            getLoaderManager().a(12);
            outState.putLong("installed_time_millis", installDateMillis);
            outState.putLong("commissioned_time_millis", commissionDateMillis);
            outState.putLong("waranty_expire_time_millis", warrantyExpireMillis);
            outState.putLong("waranty_start_time_millis", warrantyStartMillis);
            outState.putString("install_date_value", installdatetextView.getText().toString());
            outState.putString("commissioned_date_value", commisionedondatetextview.getText().toString());
            outState.putString("waranty_expire_date_value", warantyexpiredatetextview.getText().toString());
            outState.putString("warranty_start_date_value", warantystartdatetextview.getText().toString());
            // getSelectedItem is cast to String, so these spinners must be backed by string
            // adapters. With nothing selected, a null string is stored.
            outState.putString("flue_value", (String) spinnerflueView.getSelectedItem());
            outState.putString("status_value", (String) spinnerstatusView.getSelectedItem());
            // These are Boolean fields, so a null one throws while unboxing. The empty catch then
            // drops this key and every key after it.
            outState.putBoolean("haveInstalldate", haveInstallDate);
            outState.putBoolean("haveCommissioneddate", commissionDateSet);
            outState.putBoolean("haveWarrantyexpiredate", haveWarrantyExpireDate);
            outState.putBoolean("haveStarttimedate", flueTested);

            // The oil values are written only while the oil layout is visible, so a restore must
            // treat these keys as possibly absent.
            if (oilspecificlayout.getVisibility() == View.VISIBLE) {
                outState.putString("oil_fueltype", (String) spinnerfueltypeView.getSelectedItem());
                outState.putString("oil_firevalvtype", (String) spinnerfirevalvetypeView.getSelectedItem());
                outState.putString("oil_oilfiltertype", (String) spinneroilfiltertypeView.getSelectedItem());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().l(this);
    }
}
