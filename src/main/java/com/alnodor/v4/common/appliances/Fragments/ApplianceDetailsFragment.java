/*
 * Shows one customer appliance in a dialog, read-only, and gathers the records that the edit form
 * needs. The factory methods pack the uuid, the ApplianceDetails parcel and, for certificates, the
 * certificate name, flag and uuid into arguments. onCreate copies those into fields. onCreateView
 * inflates the layout and wires the toolbar. onViewCreated then queries the customer appliance
 * view for gas, oil, oil burner with nozzle, and analyser-reading records keyed by the appliance
 * uuid, and fills the text views. The toolbar's edit item hands the collected state (gasUuid,
 * oilUuid, last burnerDetails, certificateItem) to CustomerApplianceAddEditFragment, so it depends
 * on onViewCreated having run first.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Read-only appliance dialog; the state gathered in onViewCreated is forwarded to the edit form
 * when the user chooses edit from the toolbar.
 */
public class ApplianceDetailsFragment extends BaseDialogFragment {
    @BindView(R.id.typeValue)
    TextView typeView;
    @BindView(R.id.makeValue)
    TextView makeView;
    @BindView(R.id.modelValue)
    TextView modelView;
    @BindView(R.id.referenceValue)
    TextView referenceView;
    @BindView(R.id.serialnumberValue)
    TextView serialnumberView;
    @BindView(R.id.usedforValue)
    TextView usedforValue;
    @BindView(R.id.groupValue)
    TextView groupView;
    @BindView(R.id.warrantystartdatevalue)
    TextView warrantystartdatevalueView;
    @BindView(R.id.warrantyenddatevalue)
    TextView warrantyenddatevalueView;
    @BindView(R.id.gcnumberValue)
    TextView gcnumberView;
    @BindView(R.id.fueltypeValue)
    TextView fueltypeView;
    @BindView(R.id.locationValue)
    TextView locationView;
    @BindView(R.id.installonvalue)
    TextView installonvalue;
    @BindView(R.id.commissionedonvalue)
    TextView commissionedonvalue;
    @BindView(R.id.installlayout)
    LinearLayout installlayout;
    @BindView(R.id.analyserreadingslayout)
    LinearLayout analyserreadingslayout;
    @BindView(R.id.cp17readinslayout)
    LinearLayout cp17readinslayout;
    @BindView(R.id.cp12readinslayout)
    LinearLayout cp12readinslayout;
    @BindView(R.id.operatingpressure)
    TextView operatingpressure;
    @BindView(R.id.safetydevicevalue)
    TextView safetydevicevalue;
    @BindView(R.id.ventilationprovisionvalue)
    TextView ventilationprovisionvalue;
    @BindView(R.id.visualcondition)
    TextView visualcondition;
    @BindView(R.id.flueperformance)
    TextView flueperformance;
    @BindView(R.id.applianceinspected)
    TextView applianceinspected;
    @BindView(R.id.applianceserviced)
    TextView applianceserviced;
    @BindView(R.id.landlorappliance)
    TextView landlorappliance;
    @BindView(R.id.approvecoalarm)
    TextView approvecoalarm;
    @BindView(R.id.coalarmdate)
    TextView coalarmdate;
    @BindView(R.id.testcoalarm)
    TextView testcoalarm;
    @BindView(R.id.combustionanalyser)
    TextView combustionanalyser;

    /**
     * CP17-only outputs: safe-to-use, supply pressure, gas tightness and electrical isolation are
     * filled only when certificateName equals the cp17 string.
     */
    @BindView(R.id.safetouse)
    TextView safetouse;
    @BindView(R.id.supplypressure)
    TextView supplypressure;
    @BindView(R.id.gas_tightness)
    TextView gas_tightness;
    @BindView(R.id.electrical_isolation)
    TextView electrical_isolation;
    /**
     * Uuid of the appliance from the parcel; half of the pair key used by every appliance-level
     * view query below.
     */
    String applianceUuid;
    String applianceTypeUuid;
    String fuelName;
    String makeName;
    String modelName;
    String reference;
    String serialNumber;
    String usedFor;
    String groupName;
    String applianceTypeName;
    String warrantyStartDate;
    String warrantyEndDate;
    String installDate;
    String commissionDate;
    String locationDescription;
    /**
     * Uuid passed under the "uuid" argument, forwarded unchanged to the edit form as its key.
     */
    String argumentUuid;
    /**
     * GC number from the gas record; stays null if the appliance has no gas record.
     */
    String gcNumber;

    /**
     * Uuids of the gas and oil sub-records found in onViewCreated; null when no such record
     * exists, and passed to the edit form that way.
     */
    String gasUuid;
    String oilUuid;
    String certificateName;
    /**
     * Holds the most recent burner built in the burner loop, so after the loop it is the last
     * burner returned by the query; only this one is passed to the edit form.
     */
    ApplianceBurnerDetails burnerDetails;
    /**
     * Burners whose nozzle query succeeded, in query order; created fresh in onCreateView and
     * attached to applianceDetails as it grows.
     */
    List<ApplianceBurnerDetails> burnerDetailsList;
    /**
     * Analyser readings for the current certificate; assigned only when the analyser section is
     * shown, otherwise null when passed to edit.
     */
    CertificateApplianceDetailsItem certificateItem;
    /**
     * Copied from the parcel; when true, the install/commission dates layout is made visible.
     */
    Boolean didInstall = false;
    /**
     * Nozzles of the burner being built, keyed from 1 upwards; replaced by a new map for each
     * burner, so it ends holding the last burner's nozzles.
     */
    HashMap<Integer, Object> nozzlesMap;
    /**
     * Running 1-based burner number; it is a field and is incremented without reset, so the first
     * burner gets count 1 only while it starts at 0.
     */
    int burnerCount = 0;
    /**
     * From the "isFromCertificate" argument; Bundle.getBoolean returns false when the key is
     * absent, as it is with newInstance.
     */
    Boolean fromCertificate = false;
    com.alnodor.v4.common.appliances.model.ApplianceDetails applianceDetails;
    /**
     * Found in the inflated layout by id toolbar2 rather than through ButterKnife binding, and
     * configured immediately in onCreateView.
     */
    Toolbar toolbar;
    /**
     * Certificate uuid used to pick only the analyser readings that belong to this certificate.
     */
    String certificateUuid;

    /**
     * Plain variant used outside certificates: only "uuid" and "object_key" are set, so
     * certificateName and certificateUuid read back as null and fromCertificate as false.
     */
    public static ApplianceDetailsFragment newInstance(String key, com.alnodor.v4.common.appliances.model.ApplianceDetails objects) {
        ApplianceDetailsFragment fragment = new ApplianceDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", key);
        bundle.putParcelable("object_key", objects);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Certificate variant: adds the certificate name, flag and uuid, which control which reading
     * layouts appear and which analyser rows match.
     */
    public static ApplianceDetailsFragment newInstanceForCertificate(String key, com.alnodor.v4.common.appliances.model.ApplianceDetails objects, String certificateName, Boolean fromCertificate, String certificateUuid) {
        ApplianceDetailsFragment fragment = new ApplianceDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", key);
        bundle.putParcelable("object_key", objects);
        bundle.putString("certificatename", certificateName);
        bundle.putBoolean("isFromCertificate", fromCertificate);
        bundle.putString("certificate_uuid", certificateUuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps a stored pass/fail code to text via GeneralMethods.toInteger: 1 gives pass, 2 gives
     * fail, and any other result (for example 0 or 3) gives not available.
     */
    public void setPassFailText(TextView textView, Object value) {
        int passfail = GeneralMethods.toInteger(value);
        if (passfail == 1) {
            textView.setText(getString(R.string.pass));
        } else if (passfail == 2) {
            textView.setText(getString(R.string.fail));
        } else {
            textView.setText(getString(R.string.notavailable));
        }
    }

    /**
     * Maps a stored yes/no code to text: 1 gives yes, 2 gives no; a null or "" value skips
     * conversion and keeps 3, which shows not available.
     */
    public void setYesNoText(TextView textView, Object value) {
        int yesno = 3;
        if (value != null && value != "") {
            yesno = GeneralMethods.toInteger(value);
        }
        if (yesno == 1) {
            textView.setText(getString(R.string.yes));
        } else if (yesno == 2) {
            textView.setText(getString(R.string.no));
        } else {
            textView.setText(getString(R.string.notavailable));
        }
    }

    /**
     * Sets the title and the dialog_view menu; the listener only reads fields, so it sees whatever
     * onViewCreated has filled by the time it is tapped.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.appliance));
        toolbar.inflateMenu(R.menu.dialog_view);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        // Edit is allowed only when the user may update customer appliances;
                        // otherwise a long toast explains the missing permission and the dialog
                        // stays open.
                        if (PermissionsHelper.canUpdate(getActivity(), Types.CUSTOMERAPPLIANCE.toString())) {
                            dismiss();
                            // The dialog is dismissed before the edit form is shown, so the two
                            // never overlap; the last argument is passed as true.
                            CustomerApplianceAddEditFragment.newCertificateInstance(argumentUuid, burnerDetails, gasUuid, oilUuid, applianceDetails, certificateName, fromCertificate, certificateUuid, certificateItem, true).show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                        // Edit always reports the click handled, whether or not permission was
                        // granted.
                        return true;
                    case R.id.cancel:
                        // Cancel closes the dialog but falls through to return false, as does any
                        // other menu id.
                        dismiss();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Unpacks the arguments; with no arguments every field keeps its default and applianceDetails
     * stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            applianceDetails = getArguments().getParcelable("object_key");
            argumentUuid = getArguments().getString("uuid");
            certificateName = getArguments().getString("certificatename");
            certificateUuid = getArguments().getString("certificate_uuid");
            // Certificate keys are read even for plain instances; missing strings come back null
            // and the missing boolean false.
            fromCertificate = getArguments().getBoolean("isFromCertificate");

            // All display values are copied only when the parcel is present; if it is absent they
            // remain null and onViewCreated fails on its first use of applianceDetails.
            if (applianceDetails != null) {
                applianceUuid = applianceDetails.getUuid();
                applianceTypeUuid = applianceDetails.getAppliancetypeUuid();

                fuelName = applianceDetails.getFuelname();
                makeName = applianceDetails.getAppmakename();
                modelName = applianceDetails.getAppmodelname();
                reference = applianceDetails.getReference();
                serialNumber = applianceDetails.getSerialnumber();
                usedFor = applianceDetails.getUsedfor();
                groupName = applianceDetails.getGroupname();
                applianceTypeName = applianceDetails.getAppliancetypename();

                warrantyStartDate = applianceDetails.getWarrantystartdate();
                warrantyEndDate = applianceDetails.getWarantyexpiredate();
                installDate = applianceDetails.getInstalldate();
                commissionDate = applianceDetails.getCommissiondate();
                didInstall = applianceDetails.getDidinstall();
            }
        }
    }

    /**
     * Inflates appliance_view without attaching it to the container, since the dialog attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appliance_view, container, false);

        toolbar = rootView.findViewById(R.id.toolbar2);

        // The toolbar menu is set up before the view is returned, so the edit item exists before
        // any data is loaded.
        setupToolbar();
        // The burner list is created here, so onViewCreated must run after onCreateView for
        // burners to be collected.
        this.burnerDetailsList = new ArrayList<>();

        return rootView;
    }

    /**
     * Loads every related record and fills the views; each query sits in its own try so one
     * failure leaves later sections running, while the outer try stops all field filling if, for
     * example, applianceDetails is null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Only one of the CP12 or CP17 readings layouts is made visible, chosen by exact match
            // of certificateName with the localized certificate strings; other names leave both in
            // their layout default.
            if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12))) {
                cp12readinslayout.setVisibility(View.VISIBLE);
            } else if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp17))) {
                cp17readinslayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        try {
            String appliance_location = applianceDetails.getAppliancelocationUuid();
            try {
                // Resolves the location document by its uuid and reads its "descriptionText"; if
                // the lookup fails, the location view is set to null text later.
                Map<String, Object> user_properties = GeneralMethods.getDocumentUserProperties(appliance_location);

                if (user_properties != null) {
                    locationDescription = (String) user_properties.get("descriptionText");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A CustomerViews instance is constructed here and not kept.
            new CustomerViews();

            try {
                Query gasQuery = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                // The key pairs the appliance uuid with the gas type name, so only this
                // appliance's gas records match.
                gasQuery.setKeys(GeneralMethods.makeStringPairKey(applianceUuid, Types.CUSTOMERAPPLIANCEGAS.toString()));
                QueryEnumerator gasqueryEnum = gasQuery.run();
                // Each row overwrites gasUuid and gcNumber, so with several gas records the last
                // row wins, and with none both stay null.
                for (Iterator<QueryRow> it = gasqueryEnum; it.hasNext(); ) {
                    QueryRow queryRow = it.next();
                    Map<String, Object> gasData = queryRow.getDocument().getProperties();
                    gasUuid = (String) gasData.get("uuid");
                    gcNumber = (String) gasData.get("appliancegcnumber");
                }
            } catch (Exception e) {
                Log.d("Error", "error to get view", e);
            }

            try {
                Query gasQuery = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                // Same pattern keyed with the oil type; only the oil record's uuid is kept, last
                // row winning.
                gasQuery.setKeys(GeneralMethods.makeStringPairKey(applianceUuid, Types.CUSTOMERAPPLIANCEOIL.toString()));
                QueryEnumerator gasqueryEnum = gasQuery.run();
                for (Iterator<QueryRow> it = gasqueryEnum; it.hasNext(); ) {
                    QueryRow queryRow = it.next();
                    Map<String, Object> gasData = queryRow.getDocument().getProperties();
                    oilUuid = (String) gasData.get("uuid");
                }
            } catch (Exception e) {
                Log.d("Error", "error to get view", e);
            }

            // Builds one ApplianceBurnerDetails per oil burner record, each with its nozzles, and
            // attaches the list to applianceDetails.
            try {
                Query gasQuery = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                gasQuery.setKeys(GeneralMethods.makeStringPairKey(applianceUuid, Types.CUSTOMERAPPLIANCEOILBURNER.toString()));
                QueryEnumerator queryEnum = gasQuery.run();
                this.nozzlesMap = new HashMap<>();
                for (Iterator<QueryRow> it = queryEnum; it.hasNext(); ) {
                    // A new object is created for each row, so each list entry is distinct; it
                    // starts from placeholder values before the record's fields are set.
                    this.burnerDetails = new ApplianceBurnerDetails(0, "", "", "", "", "", null, "");
                    // With two burner rows and burnerCount starting at 0, the burners get counts 1
                    // and 2.
                    this.burnerCount = this.burnerCount + 1;
                    QueryRow queryRow = it.next();
                    Map<String, Object> gasData = queryRow.getDocument().getProperties();
                    String uuid = (String) gasData.get("uuid");
                    String burnertype = (String) gasData.get("burnertype");
                    String burnermake = (String) gasData.get("burnermake");
                    String burnermodel = (String) gasData.get("burnermodel");
                    String burnercode = (String) gasData.get("burnercode");
                    String burnerserialnumber = (String) gasData.get("burnerserialnumber");

                    burnerDetails.setBurnerUuid(uuid);
                    burnerDetails.setCount(burnerCount);
                    burnerDetails.setBurnertype(burnertype);
                    burnerDetails.setBurnermake(burnermake);
                    burnerDetails.setBurnermodel(burnermodel);
                    burnerDetails.setBurnercode(burnercode);
                    burnerDetails.setBurnerserialnumber(burnerserialnumber);

                    try {
                        Query nozzlesQuery = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                        // Nozzles are keyed by the burner's own uuid, not the appliance uuid.
                        nozzlesQuery.setKeys(GeneralMethods.makeStringPairKey(uuid, Types.APPLIANCES_BURNER_NOZZLE.toString()));
                        QueryEnumerator nozzleQueryEnum = nozzlesQuery.run();
                        // A fresh map per burner keeps nozzles of different burners apart.
                        nozzlesMap = new HashMap<>();
                        // Nozzle numbering restarts at 1 for each burner.
                        int i = 1;
                        for (Iterator<QueryRow> iterator = nozzleQueryEnum; iterator.hasNext(); ) {
                            // nozzle fields by position: uuid, type, size, angle, spray pattern
                            HashMap<Integer, Object> nozzdata = new HashMap<>();

                            QueryRow queryRows = iterator.next();
                            Map<String, Object> nozzleData = queryRows.getDocument().getProperties();
                            String nozzleuuid = (String) nozzleData.get("uuid");
                            String nozzletype = (String) nozzleData.get("nozzletype");
                            String nozzlesize = (String) nozzleData.get("nozzlesize");
                            String nozzleangle = (String) nozzleData.get("nozzleangle");
                            String spraypattern = (String) nozzleData.get("spraypattern");

                            // Position keys 0 to 4 hold uuid, type, size, angle and spray pattern;
                            // the edit form must read them by the same positions.
                            nozzdata.put(0, nozzleuuid);
                            nozzdata.put(1, nozzletype);
                            nozzdata.put(2, nozzlesize);
                            nozzdata.put(3, nozzleangle);
                            nozzdata.put(4, spraypattern);

                            // For a burner with two nozzles the map becomes {1: first nozzle's
                            // fields, 2: second nozzle's fields}.
                            nozzlesMap.put(i, nozzdata);

                            i++;
                        }
                        // The burner is added only after its nozzle query completes; if that query
                        // throws, this burner is skipped from the list though burnerDetails still
                        // points at it.
                        burnerDetails.setNozzlesmap(nozzlesMap);

                        burnerDetailsList.add(burnerDetails);
                        // The whole list is set again after each burner, so applianceDetails
                        // always holds every burner added so far.
                        applianceDetails.setBurnerList(burnerDetailsList);
                    } catch (Exception e) {
                        Log.d("Error", "Error to get Nozzle", e);
                    }
                }
            } catch (Exception e) {
                Log.d("Error", "error to Burner get view", e);
            }

            try {
                // Because && binds tighter than ||, the section is hidden when not opened from a
                // certificate or when the name matches none of CP12, CP17 or LPG; it shows only
                // for those three certificate types opened from a certificate.
                if (!DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp17)) && !DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12)) && !DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp17))
                        && !DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_lpg)) || !fromCertificate) {
                    analyserreadingslayout.setVisibility(View.GONE);
                } else {
                    analyserreadingslayout.setVisibility(View.VISIBLE);

                    // Starts from empty strings and zero integers, so a certificate with no
                    // matching reading still displays blanks and "not available" rather than stale
                    // data.
                    this.certificateItem = new CertificateApplianceDetailsItem("",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            0,
                            0,
                            0,
                            0,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "");


                    try {
                        Query analyserQuery = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                        // Readings are keyed by the appliance uuid, so rows from every certificate
                        // are returned and filtered below.
                        analyserQuery.setKeys(GeneralMethods.makeStringPairKey(applianceUuid, Types.CERTIFICATEANALYSERREADINGS.toString()));
                        QueryEnumerator queryEnum = analyserQuery.run();
                        if (queryEnum != null) {
                            for (Iterator<QueryRow> it = queryEnum; it.hasNext(); ) {
                                QueryRow queryRow = it.next();

                                Map<String, Object> analyserData = queryRow.getDocument().getProperties();
                                try {
                                    if (analyserData != null) {
                                        String readingCertificateUuid = (String) analyserData.get("certificate_uuid");

                                        // Only rows whose certificate_uuid equals this
                                        // certificateUuid are copied; if several match, the last
                                        // one read wins.
                                        if (DBHelper.nullToEmpty(certificateUuid).equals(DBHelper.nullToEmpty(readingCertificateUuid))) {
                                            String uuid = (String) analyserData.get("uuid");
                                            String combustionanalyzerreading = (String) analyserData.get("combustionanalyzerreading");
                                            String operatingpressure = (String) analyserData.get("operatingpressure");
                                            Object safetydevicecorrectoperation = analyserData.get("safetydevicecorrectoperation");
                                            Object ventilationprovisionsatisfactory = analyserData.get("ventilationprovisionsatisfactory");
                                            Object flueterminationvisualsatisfactory = analyserData.get("flueterminationvisualsatisfactory");
                                            Object flueperformancechecks = analyserData.get("flueperformancechecks");
                                            Object inspected = analyserData.get("inspected");
                                            Object serviced = analyserData.get("serviced");
                                            String appliancesupplypressure = (String) analyserData.get("appliancesupplypressure");
                                            Object appliancegastightnesstest = analyserData.get("appliancegastightnesstest");
                                            Object electricalisolationsatisfactory = analyserData.get("electricalisolationsatisfactory");
                                            Object safetouse = analyserData.get("safetouse");

                                            certificateItem.setCombustionreading(combustionanalyzerreading);
                                            certificateItem.setOperatingpressure(operatingpressure);
                                            certificateItem.setSafetydevice(safetydevicecorrectoperation);
                                            certificateItem.setVentilationProvision(ventilationprovisionsatisfactory);
                                            certificateItem.setFluetermination(flueterminationvisualsatisfactory);
                                            certificateItem.setFlueperformance(flueperformancechecks);
                                            certificateItem.setApplianceinspected(inspected);
                                            certificateItem.setApplianceserviced(serviced);
                                            certificateItem.setSupplypressure(appliancesupplypressure);
                                            certificateItem.setGastightness(appliancegastightnesstest);
                                            certificateItem.setElectricalisolation(electricalisolationsatisfactory);
                                            certificateItem.setSafetouse(safetouse);

                                            String workingpressureatmeter = (String) analyserData.get("workingpressureatmeter");
                                            certificateItem.setWorkingpressuremeter(workingpressureatmeter);
                                            String workingappliancepressure = (String) analyserData.get("workingappliancepressure");
                                            certificateItem.setWorkingappliancepressure(workingappliancepressure);

                                            // Pressure units are copied only for CP12
                                            // certificates.
                                            if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12))) {
                                                String workingpressureatmeterunit = (String) analyserData.get("workpressuremeterunit");
                                                certificateItem.setWorkingpressuremeterunit(workingpressureatmeterunit);
                                                String workingappliancepressuneunit = (String) analyserData.get("workappliancepressureunit");
                                                certificateItem.setWorkingappliancepressureunit(workingappliancepressuneunit);
                                            }

                                            String copartspermillion = (String) analyserData.get("copartspermillion");
                                            certificateItem.setCopart(copartspermillion);

                                            String percentageco2 = (String) analyserData.get("percentageco2");
                                            certificateItem.setPercentageCo2(percentageco2);
                                            String percentageoxygen = (String) analyserData.get("percentageoxygen");
                                            certificateItem.setPercentageoxygen(percentageoxygen);

                                            String coco2ratio = (String) analyserData.get("coco2ratio");
                                            certificateItem.setCoCo2ratio(coco2ratio);
                                            String grossfluegastemperature = (String) analyserData.get("grossfluegastemperature");
                                            certificateItem.setGrossfluegastemp(grossfluegastemperature);

                                            String gasrate = (String) analyserData.get("gasrate");
                                            certificateItem.setGasrate(gasrate);

                                            if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12)) || DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_lpg))) {
                                                // Landlord and CO alarm answers are cast to Integer
                                                // for CP12 and LPG; a stored value of another type
                                                // throws, and the catch below skips the remaining
                                                // fields of that row.
                                                Integer landlordsappliance = (Integer) analyserData.get("landlordsappliance");
                                                certificateItem.setLandlordsappliance(landlordsappliance);
                                                Integer approvedcoalarmfitted = (Integer) analyserData.get("approvedcoalarmfitted");
                                                certificateItem.setApprovedcoalarmfitted(approvedcoalarmfitted);
                                                Integer iscoalarmindate = (Integer) analyserData.get("iscoalarmindate");
                                                certificateItem.setIscoalarmindate(iscoalarmindate);
                                                Integer coalarmtestingsatisfactory = (Integer) analyserData.get("coalarmtestingsatisfactory");
                                                certificateItem.setCoalarmtestingsatisfactory(coalarmtestingsatisfactory);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Each text view is filled from certificateItem, converting stored codes
                        // through the yes/no and pass/fail helpers.
                        if (certificateItem != null) {
                            try {
                                operatingpressure.setText(certificateItem.getOperatingpressure());
                                combustionanalyser.setText(certificateItem.getCombustionreading());

                                setYesNoText(safetydevicevalue, certificateItem.getSafetydevice());
                                setYesNoText(ventilationprovisionvalue, certificateItem.getVentilationprovision());
                                setYesNoText(visualcondition, certificateItem.getFluetermination());
                                // Flue performance uses the pass/fail helper; the other checks
                                // above use yes/no.
                                setPassFailText(flueperformance, certificateItem.getFlueperformance());
                                setYesNoText(applianceinspected, certificateItem.getApplianceinspected());
                                setYesNoText(applianceserviced, certificateItem.getApplianceserviced());
                                // Landlord and CO alarm rows are displayed only for CP12; for LPG
                                // they are stored in certificateItem but neither branch shows
                                // them.
                                if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12))) {
                                    setYesNoText(landlorappliance, certificateItem.getLandlordsappliance());
                                    setYesNoText(approvecoalarm, certificateItem.getApprovedcoalarmfitted());
                                    setYesNoText(coalarmdate, certificateItem.getIscoalarmindate());
                                    setYesNoText(testcoalarm, certificateItem.getCoalarmtestingsatisfactory());

                                } else if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp17))) {
                                    // CP17 shows safe-to-use, supply pressure and gas tightness as
                                    // yes/no, and electrical isolation as pass/fail.
                                    setYesNoText(safetouse, certificateItem.getSatetouse());

                                    supplypressure.setText(certificateItem.getSupplypressure());
                                    setYesNoText(gas_tightness, certificateItem.getGastightness());
                                    setPassFailText(electrical_isolation, certificateItem.getElectricalisolation());
                                }
                            } catch (Exception e) {
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                Log.d("Error", "error to getting appliance view certificate section", e);
            }

            // Plain fields are written after all queries so that gcNumber and locationDescription
            // have their looked-up values.
            groupView.setText(groupName);
            typeView.setText(applianceTypeName);
            fueltypeView.setText(fuelName);
            makeView.setText(makeName);
            modelView.setText(modelName);
            locationView.setText(locationDescription);
            gcnumberView.setText(gcNumber);
            referenceView.setText(reference);
            serialnumberView.setText(serialNumber);
            usedforValue.setText(usedFor);

            // Without a warranty, both dates are blanked rather than showing whatever the parcel
            // carried.
            if (!applianceDetails.getHavewarranty()) {
                warrantyStartDate = "";
                warrantyEndDate = "";
            }

            warrantyenddatevalueView.setText(warrantyEndDate);
            warrantystartdatevalueView.setText(warrantyStartDate);

            // The install layout is only ever made visible, never hidden here, so when didInstall
            // is false it keeps its layout default.
            if (didInstall) {
                installlayout.setVisibility(View.VISIBLE);
                installonvalue.setText(installDate);
                commissionedonvalue.setText(commissionDate);
            }
        } catch (Exception e) {
            // Any exception in the outer block is logged and the remaining views are left
            // unfilled.
            Log.d("Error", "Error to set values", e);
        }
    }
}
