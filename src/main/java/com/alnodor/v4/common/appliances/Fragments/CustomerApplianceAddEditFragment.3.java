package com.alnodor.v4.common.appliances.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// The constructor, deleteFuelDocument(), processCertificateState(), onLoadFinished(...)
// and the date picker listener classes are declared with the rest of this class.
public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    static String blankText = "";
    static String manufacturerViewKey = "";
    public static String confirmDeleteTag = "CONFIRM_DELETE";
    String applianceGroupLabel;
    String applianceDataUuid;
    String firevalveType;
    Document applianceDocument;
    String oilInstallDate;
    Document burnerDocument;
    String dateText;
    Document burnerNozzleDocument;
    String customerUuid;
    Document gasApplianceDocument;
    Document applianceDocument2;
    String formId;
    Map<String, Object> applianceMap;
    private FragmentActivity activity;
    List<ApplianceBurnerDetails> burnerDetailsList;
    String installDate;
    ApplianceDetails applianceDetails;
    String commissionedDate;
    String analyserReadingUuid;
    String airSetting;
    String customerApplianceTable;
    String oilAirSetting;
    String customerApplianceOilBurnerTable;
    String oilPumpPressure;
    String applianceBurnerNozzleTable;
    String draught;
    String customerApplianceGasTable;
    String co2Level;
    String customerApplianceOilTable;
    String selectedStatus;
    String modelUuid;
    String notificationUuid;
    String gasSafeNotification;
    String flueType;
    List burnerUuids;
    String formIdText;
    String certificateType;
    String warrantyStartText;
    String applianceTypeUuid;
    String jobKey;
    Document analyserReadingDocument;
    String oilFilterType;
    String assetId;
    CertificateApplianceDetailsItem certificateApplianceDetails;
    Integer safetyDeviceResult;
    HashMap<Integer, Object> lookupValues;
    String descriptionText;
    Integer selectedPosition;
    Integer visualConditionResult;
    Integer fluePerformanceResult;
    public String applianceId;
    String locationText;
    Integer applianceInspectedResult;
    String applianceTypeName;
    Integer applianceServicedResult;
    @BindView(R.id.mReference)
    EditText mReference;
    @BindView(R.id.mSerialnumber)
    EditText mSerialnumber;
    @BindView(R.id.mUsedfor)
    EditText mUsedfor;
    @BindView(R.id.mVentilation)
    EditText mVentilation;
    String fuelTypeValue;
    Integer gasTightnessResult;
    Toolbar toolbar;
    Integer electricalIsolationResult;
    String applianceTypeId;
    long timestamp;
    Integer safeToUseResult;
    String applianceMakeId;
    Integer landlordResult;
    String fuelValue;
    Integer approveCoAlarmResult;
    String applianceUuid2;
    Integer coAlarmDateResult;
    Integer testAlarmResult;
    ApplianceBurnerDetails burnerDetails;
    String assetUuid;
    String applianceModelUuid;
    String burnerUuid;
    String statusValue;
    String burnerNozzleUuid;
    String applianceUuid;
    ArrayAdapter<String> fuelTypeAdapter;
    String gasApplianceUuid;
    int makePosition = 0;
    int fuelPosition = 0;
    int modelPosition = 0;
    int applianceNamePosition = 0;
    int statusPosition = 0;
    int engineerId = 0;
    Boolean installedFlag;
    Boolean isReadOnly;
    Boolean hasWarranty;
    String notesText;
    String serialNumberText;
    String referenceText;
    String applianceNotes;
    Boolean isFromCertificate;
    Boolean isFromAppliance;
    Boolean isUsingAssets;
    String combustionAnalyserReading;
    String applianceNameText;
    String oilNotes;

    /**
     * Saves the analyser readings document. It reuses the document named by analyserReadingUuid
     * when one exists and otherwise creates one.
     */
    private void saveApplianceRecord() {
        String currentUuid = DBHelper.nullToEmpty(this.analyserReadingUuid);
        Document currentDoc;

        // A stored uuid whose document no longer exists falls back to a new document, so the
        // update below always has a target.
        if (!currentUuid.equals("")) {
            currentDoc = GeneralMethods.getDatabase().getExistingDocument(this.analyserReadingUuid);
            if (currentDoc == null) {
                currentDoc = GeneralMethods.getDatabase().createDocument();
            }
        } else {
            currentDoc = GeneralMethods.getDatabase().createDocument();
        }

        // populateApplianceProperties reads this document's id
        this.analyserReadingDocument = currentDoc;

        try {
            // Document.update can run the updater more than once when a revision conflicts.
            // populateApplianceProperties therefore rebuilds applianceMap from scratch on each
            // call.
            currentDoc.update(revision -> {
                return populateApplianceProperties(revision);
            });
        } catch (Exception e) {
        }
    }

    // Fills the analyser readings revision saved by saveApplianceRecord.
    private boolean populateApplianceProperties(UnsavedRevision revision) {
        try {
            // The branch is chosen by whether analyserReadingUuid is set, not by whether the
            // document was found or created above.
            if (!DBHelper.nullToEmpty(analyserReadingUuid).equals("")) {
                // Existing document update logic
                applianceMap = DBHelper.getUpdateProperties(activity, Boolean.FALSE, Boolean.FALSE);
                // On update, the revision's current properties are kept, "type" is set, and the
                // update properties are overlaid on top. The merged map becomes applianceMap.
                Map<String, Object> userProperties = revision.getUserProperties();
                userProperties.put("type", Types.CERTIFICATEANALYSERREADINGS.toString());
                userProperties.putAll(applianceMap);
                applianceMap = userProperties;
            } else {
                // New document creation logic
                applianceMap = DBHelper.getCreateProperties(activity, Types.CERTIFICATEANALYSERREADINGS.toString(), Boolean.FALSE, Boolean.FALSE);
            }
        } catch (Exception e) {
            com.bugsnag.android.e_2.d(e);
        }

        // If buildAnalyserReadingProperties throws, this stays an empty map. The revision then
        // gets only the keys added below.
        Map<String, Object> appliances = new HashMap<>();
        try {
            appliances = DBHelper.buildAnalyserReadingProperties(
                    analyserReadingDocument.getId(), applianceDocument.getId(), applianceTypeUuid, applianceNameText, combustionAnalyserReading,
                    safetyDeviceResult, selectedPosition, visualConditionResult, fluePerformanceResult, applianceInspectedResult,
                    applianceServicedResult, oilNotes, gasTightnessResult, electricalIsolationResult, safeToUseResult, applianceMap);
        } catch (Exception e) {
            Log.d("applianceadd", e.getMessage());
        }

        // The pressure and combustion readings are written for every certificate type except LPG.
        if (!DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg))) {
            appliances.put("workingpressureatmeter", certificateApplianceDetails.getWorkingressuremeter());
            appliances.put("workpressuremeterunit", certificateApplianceDetails.getWorkingressuremeterunit());
            appliances.put("workingappliancepressure", certificateApplianceDetails.getWorkingappliancepressure());
            appliances.put("workappliancepressureunit", certificateApplianceDetails.getWorkingappliancepressureunit());
            appliances.put("copartspermillion", certificateApplianceDetails.getCopart());
            appliances.put("percentageco2", certificateApplianceDetails.getPercentageco2());
            appliances.put("percentageoxygen", certificateApplianceDetails.getPercentageoxygen());
            appliances.put("coco2ratio", certificateApplianceDetails.getCoco2ratio());
            appliances.put("grossfluegastemperature", certificateApplianceDetails.getGrossfluegastemp());
            appliances.put("gasrate", certificateApplianceDetails.getGasrate());
        }

        try {
            // The landlord and CO alarm results are written only for CP12 and LPG certificates.
            if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12)) || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg))) {
                appliances.put("landlordsappliance", landlordResult);
                appliances.put("approvedcoalarmfitted", approveCoAlarmResult);
                appliances.put("iscoalarmindate", coAlarmDateResult);
                appliances.put("coalarmtestingsatisfactory", testAlarmResult);
            }
            // job_uuid is written for every certificate type.
            appliances.put("job_uuid", jobKey);
        } catch (Exception e) {
            Log.d("applianceadd", e.getMessage());
        }

        // setUserProperties replaces the revision's whole user property set with this map. Keys
        // that are not in appliances are not kept.
        revision.setUserProperties(appliances);
        return true;
    }

    public static Calendar toCalendar(long timestamp) {
        // The Locale only affects week rules. Year, month and day are read in the device's default
        // time zone.
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTimeInMillis(timestamp);
        return cal;
    }

    // Returns the number of whole years between two dates, counting the end day.
    public static int completedYears(long from, long to) {
        // Adding one day to the end date makes the end day count. For example, from the 15th of
        // March to the 14th of March a year later gives 1. Without the extra day the months match,
        // 14 < 15, and the result would drop to 0.
        Calendar calFrom = toCalendar(from), calTo = toCalendar(to);
        calTo.add(Calendar.DATE, 1);
        int hadYears = calTo.get(Calendar.YEAR) - calFrom.get(Calendar.YEAR);
        // The year difference is reduced by one while the end month and day have not yet reached
        // the start month and day. If "to" is before "from" the result can be negative.
        if ((calFrom.get(Calendar.MONTH) > calTo.get(Calendar.MONTH)) ||
                ((calFrom.get(Calendar.MONTH) == calTo.get(Calendar.MONTH)) && (calFrom.get(Calendar.DAY_OF_MONTH) > calTo.get(Calendar.DAY_OF_MONTH)))) {
            hadYears--;
        }
        return hadYears;
    }

    /**
     * Argument keys must match the names the reader uses exactly. Note the lowercase "a" in
     * "isFromappliance", which newFromAppliance also uses.
     */
    public static CustomerApplianceAddEditFragment newCertificateInstance(String appliance_uuid, ApplianceBurnerDetails customer_object, String gas_specific_uuid, String oil_specific_uuid, ApplianceDetails data, String tag, Boolean isFromCertificate, String certificateuuid, CertificateApplianceDetailsItem certificateApplianceDetailsItem, Boolean isFromAppliance) {

        CustomerApplianceAddEditFragment fragment = new CustomerApplianceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", appliance_uuid);
        args.putString("gasspecificuuid", gas_specific_uuid);
        args.putString("oilspecificuuid", oil_specific_uuid);
        args.putString("certificate_name", tag);
        args.putString("certificateuuid", certificateuuid);
        args.putBoolean("isFromCertificate", isFromCertificate);
        // ApplianceBurnerDetails, CertificateApplianceDetailsItem and ApplianceDetails are stored
        // as Parcelables and must implement Parcelable.
        args.putParcelable("customer_object_key", customer_object);
        args.putParcelable("certificateApplianceDetailsItem", certificateApplianceDetailsItem);
        args.putParcelable("applianceObject", data);
        args.putBoolean("isFromappliance", isFromAppliance);

        fragment.setArguments(args);
        return fragment;
    }

    public static CustomerApplianceAddEditFragment newDynamicInstance(String job_uuid, String appliance_uuid, Page page, ArrayList<Field> fields, ApplianceDetails data, boolean isAddNew, int listIndex, HashMap<String, Object> draftItems) {
        CustomerApplianceAddEditFragment fragment = new CustomerApplianceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", job_uuid);
        args.putString("uuid", appliance_uuid);
        args.putParcelable("dynamic_page", page);
        args.putParcelableArrayList("dynamic_fields", fields);
        args.putParcelable("applianceObject", data);
        args.putBoolean("isAdd", isAddNew);
        // "draft_map" is only present when a draft was given, so a missing key means no draft.
        if (draftItems != null) {
            args.putSerializable("draft_map", draftItems);
        }
        args.putInt("list_index", listIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no appliance or certificate objects, only uuids, the tag and the two flags.
     */
    public static CustomerApplianceAddEditFragment newCertificateInstanceWithAssets(String appliance_uuid, String certuuid, String tag, Boolean isFromCertificate, Boolean isUsingAssets, String asset_uuid) {

        CustomerApplianceAddEditFragment fragment = new CustomerApplianceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", appliance_uuid);
        args.putString("certificate_name", tag);
        args.putString("asset_uuid", asset_uuid);
        args.putString("certificateuuid", certuuid);
        args.putBoolean("isFromCertificate", isFromCertificate);
        args.putBoolean("isUsingAssets", isUsingAssets);
        fragment.setArguments(args);

        return fragment;
    }

    // The first parameter is not stored in the arguments.
    public static CustomerApplianceAddEditFragment newFromCertificate(String customer_uuid, String appliance_uuid, String certuuid, String tag, Boolean isFromCertificate) {

        CustomerApplianceAddEditFragment fragment = new CustomerApplianceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", appliance_uuid);
        args.putString("certificate_name", tag);
        args.putString("certificateuuid", certuuid);
        args.putBoolean("isFromCertificate", isFromCertificate);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Uses the same "isFromappliance" key as newCertificateInstance.
     */
    public static CustomerApplianceAddEditFragment newFromAppliance(String appliance_uuid, boolean isFromAppliance) {

        CustomerApplianceAddEditFragment fragment = new CustomerApplianceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", appliance_uuid);
        args.putBoolean("isFromappliance", isFromAppliance);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Saves the base appliance first, then the fuel-specific documents, which store the base
     * appliance's id. After that it runs the delete and certificate steps, shows the toast and
     * dismisses. Any exception that reaches the outer catch ends the save early, with no toast and
     * no dismiss, so the dialog stays open.
     */
    void saveAppliance() {
        try {
            App application = ((App) activity.getApplication());
            if (!DBHelper.nullToEmpty(assetUuid).equals("")) {
                applianceDocument = App.getDatabase().getExistingDocument(assetUuid);
            } else {
                applianceDocument = App.getDatabase().createDocument();
            }
        } catch (Exception e) {
            Log.e(Constants.appName, "Error creating document.", e);
            return;
        }

        try {
            // The updater may be rerun on a conflict. It rebuilds applianceMap on every call
            // instead of relying on the previous run.
            applianceDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    // An existing asset keeps its current properties with the update properties
                    // merged in. A new asset gets fresh create properties for
                    // customerApplianceTable.
                    if (!DBHelper.nullToEmpty(assetUuid).equals("")) {
                        applianceMap = DBHelper.getUpdateProperties(activity, Boolean.TRUE, Boolean.FALSE);
                        Map<String, Object> properties = newRevision.getUserProperties();
                        properties.putAll(applianceMap);
                        applianceMap = properties;
                    } else {
                        applianceMap = DBHelper.getCreateProperties(activity, customerApplianceTable, Boolean.TRUE, Boolean.FALSE);
                    }

                    Map<String, Object> appliance = DBHelper.buildApplianceProperties(applianceDocument.getId(), applianceId, applianceTypeId, fuelValue, applianceMakeId, applianceUuid2, applianceModelUuid, flueType, mSerialnumber.getText().toString().trim(), mReference.getText().toString().trim(), mVentilation.getText().toString().trim(), statusValue, mUsedfor.getText().toString().trim(), installedFlag, isReadOnly, hasWarranty, installDate, engineerId, commissionedDate, airSetting, warrantyStartText, applianceMap);

                    newRevision.setUserProperties(appliance);
                    return true;
                }
            });
            // The "id" of the fuel's document picks the fuel group: 2 writes the gas document, 1
            // writes the oil, burner and nozzle documents. Any other value saves only the base
            // appliance. A missing "id" fails the unboxing comparison below and ends the save
            // through the outer catch.
            Map<String, Object> getAppliancUserProperties = GeneralMethods.getDocumentUserProperties(fuelValue);
            Integer groupPosition = (Integer) getAppliancUserProperties.get("id");
            if (groupPosition == 2) {
                try {
                    if (!DBHelper.nullToEmpty(gasApplianceUuid).equals("")) {
                        gasApplianceDocument = App.getDatabase().getExistingDocument(gasApplianceUuid);
                    } else {
                        gasApplianceDocument = App.getDatabase().createDocument();
                    }

                    gasApplianceDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {

                            if (!DBHelper.nullToEmpty(gasApplianceUuid).equals("")) {
                                applianceMap = DBHelper.getUpdateProperties(activity, Boolean.TRUE, Boolean.FALSE);
                                Map<String, Object> properties = newRevision.getUserProperties();
                                properties.putAll(applianceMap);
                                applianceMap = properties;
                            } else {
                                applianceMap = DBHelper.getCreateProperties(activity, customerApplianceGasTable, Boolean.TRUE, Boolean.FALSE);
                            }

                            Map<String, Object> appliance = DBHelper.buildGasApplianceProperties(gasApplianceDocument.getId(), applianceId, applianceDocument.getId(), notificationUuid, gasSafeNotification, applianceMap);
                            newRevision.setUserProperties(appliance);
                            return true;
                        }
                    });
                } catch (Exception e) {
                }
            } else if (groupPosition == 1) {
                // The oil document must be written before the burners, because each burner stores
                // applianceDocument2's id.
                try {
                    if (!DBHelper.nullToEmpty(applianceDataUuid).equals("")) {
                        applianceDocument2 = App.getDatabase().getExistingDocument(applianceDataUuid);
                    } else {
                        applianceDocument2 = App.getDatabase().createDocument();
                    }

                    // A stored applianceDataUuid whose document is gone falls back to a new oil
                    // document.
                    if (applianceDocument2 == null) {
                        applianceDocument2 = App.getDatabase().createDocument();
                    }

                    applianceDocument2.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {

                            if (!DBHelper.nullToEmpty(applianceDataUuid).equals("")) {
                                applianceMap = DBHelper.getUpdateProperties(activity, Boolean.TRUE, Boolean.FALSE);
                                Map<String, Object> properties = newRevision.getUserProperties();
                                properties.putAll(applianceMap);
                                applianceMap = properties;
                            } else {
                                applianceMap = DBHelper.getCreateProperties(activity, customerApplianceOilTable, Boolean.TRUE, Boolean.FALSE);
                            }
                            Map appliances = DBHelper.buildOilApplianceProperties(applianceDocument2.getId(), applianceId, applianceDocument.getId(), applianceUuid, oilAirSetting, oilPumpPressure, draught, co2Level, selectedStatus, applianceGroupLabel, firevalveType, oilInstallDate, dateText, modelUuid, applianceMap);
                            newRevision.setUserProperties(appliances);

                            return true;
                        }
                    });
                } catch (Exception e) {
                }

                try {
                    // The burner and nozzle updaters read fields such as burnerUuid,
                    // burnerDocument and burnerNozzleUuid rather than locals. They run
                    // synchronously inside update, so each sees the values set for the current
                    // burner or nozzle.
                    for (int i = 0; i < burnerDetailsList.size(); i++) {
                        burnerDetails = burnerDetailsList.get(i);
                        burnerUuid = burnerDetails.getBurnerUuid();
                        String burnertype = burnerDetails.getBurnertype();
                        String burnermake = burnerDetails.getBurnermake();
                        String burnermodel = burnerDetails.getBurnermodel();
                        String burnerserialnumber = burnerDetails.getBurnerserialnumber();
                        String burnercode = burnerDetails.getBurnercode();
                        lookupValues = burnerDetails.getNozzlesmap();

                        if (!DBHelper.nullToEmpty(burnerUuid).equals("")) {
                            burnerDocument = App.getDatabase().getExistingDocument(burnerUuid);
                        } else {
                            burnerDocument = App.getDatabase().createDocument();
                        }

                        // The burner must be saved before its nozzles, which store
                        // burnerDocument's id.
                        burnerDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {

                                if (!DBHelper.nullToEmpty(burnerUuid).equals("")) {
                                    applianceMap = DBHelper.getUpdateProperties(activity, Boolean.TRUE, Boolean.FALSE);
                                    Map<String, Object> properties = newRevision.getUserProperties();
                                    properties.putAll(applianceMap);
                                    applianceMap = properties;
                                } else {
                                    applianceMap = DBHelper.getCreateProperties(activity, customerApplianceOilBurnerTable, Boolean.TRUE, Boolean.FALSE);
                                }

                                Map<String, Object> appliances = DBHelper.buildBurnerProperties(burnerDocument.getId(), applianceId, applianceDocument.getId(), applianceDocument2.getId(), burnertype, burnermake, burnermodel, burnerserialnumber, burnercode, applianceMap);
                                newRevision.setUserProperties(appliances);
                                return true;
                            }
                        });

                        // Each value in the nozzle map is itself a map keyed 0 to 4. Key 0 is the
                        // nozzle uuid, 1 the notes, 2 the serial number, 3 the reference and 4 the
                        // appliance notes.
                        Iterator myVeryOwnIterator = lookupValues.entrySet().iterator();

                        while (myVeryOwnIterator.hasNext()) {
                            Map.Entry<Integer, Object> keyValuePair = (Map.Entry) myVeryOwnIterator.next();

                            HashMap<Integer, Object> map = (HashMap<Integer, Object>) keyValuePair.getValue();

                            for (Map.Entry<Integer, Object> entryset : map.entrySet()) {
                                int key = entryset.getKey();
                                // Key 0 is a separate if rather than part of the else-if chain. It
                                // sets only the uuid.
                                if (key == 0) {
                                    burnerNozzleUuid = entryset.getValue().toString().trim();
                                }
                                if (key == 1) {
                                    notesText = entryset.getValue().toString().trim();
                                } else if (key == 2) {
                                    serialNumberText = entryset.getValue().toString().trim();
                                } else if (key == 3) {
                                    referenceText = entryset.getValue().toString().trim();
                                } else if (key == 4) {
                                    applianceNotes = entryset.getValue().toString().trim();
                                    // The spinner's placeholder title counts as no selection and
                                    // is stored as empty.
                                    if (DBHelper.nullToEmpty(applianceNotes).equals(getString(R.string.selectTitle))) {
                                        applianceNotes = "";
                                    }
                                }
                            }
                            // A nozzle without values is deleted if it was saved before
                            if (DBHelper.nullToEmpty(notesText).equals("") && DBHelper.nullToEmpty(serialNumberText).equals("") && DBHelper.nullToEmpty(referenceText).equals("") && DBHelper.nullToEmpty(applianceNotes).equals("")) {
                                if (!DBHelper.nullToEmpty(burnerNozzleUuid).equals("")) {
                                    DBHelper.deleteDocument(burnerNozzleUuid, activity);
                                }

                            } else {
                                // A nozzle with any value set is created, or updated when it
                                // already has a uuid.
                                if (!DBHelper.nullToEmpty(burnerNozzleUuid).equals("")) {
                                    burnerNozzleDocument = App.getDatabase().getExistingDocument(burnerNozzleUuid);
                                } else {
                                    burnerNozzleDocument = App.getDatabase().createDocument();
                                }

                                try {
                                    burnerNozzleDocument.update(new Document.DocumentUpdater() {
                                        @Override
                                        public boolean update(UnsavedRevision newRevision) {

                                            if (!DBHelper.nullToEmpty(burnerNozzleUuid).equals("")) {
                                                applianceMap = DBHelper.getUpdateProperties(activity, Boolean.TRUE, Boolean.FALSE);
                                                Map<String, Object> properties = newRevision.getUserProperties();
                                                properties.putAll(applianceMap);
                                                applianceMap = properties;
                                            } else {
                                                applianceMap = DBHelper.getCreateProperties(activity, applianceBurnerNozzleTable, Boolean.TRUE, Boolean.FALSE);
                                            }

                                            Map<String, Object> data = DBHelper.buildNozzleProperties(burnerNozzleDocument.getId(), applianceId, applianceDocument.getId(), burnerDocument.getId(), notesText, serialNumberText, referenceText, applianceNotes, applianceMap);
                                            newRevision.setUserProperties(data);
                                            return true;
                                        }
                                    });
                                    // These values are cleared so the next nozzle does not reuse
                                    // them when its map lacks those keys. applianceNotes is not
                                    // cleared here.
                                    notesText = "";
                                    serialNumberText = "";
                                    referenceText = "";
                                    burnerNozzleUuid = "";
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // burnerUuids holds the burners to remove. Each burner is deleted, and then
                    // its nozzles are found through the combined customer appliance view.
                    for (int i = 0; i < burnerUuids.size(); i++) {
                        // Each burner has its own try, so one failed deletion does not stop the
                        // rest.
                        try {
                            String uuid = (String) burnerUuids.get(i);
                            DBHelper.deleteDocument(uuid, activity);

                            // The query keys pair the burner uuid with the nozzle type. Only
                            // nozzle rows for that burner are returned.
                            Query mQuery = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                            mQuery.setKeys(GeneralMethods.getQueryKeys(uuid, Types.APPLIANCES_BURNER_NOZZLE.toString()));

                            QueryEnumerator result = mQuery.run();
                            while (result.hasNext()) {
                                QueryRow queryrow = result.next();
                                Document doc = queryrow.getDocument();
                                Map<String, Object> immutable = doc.getProperties();
                                String nozzleuuid = (String) immutable.get("uuid");
                                DBHelper.deleteDocument(nozzleuuid, activity);
                            }

                        } catch (Exception e) {
                            Log.d("Error", "Error to get Nozzle", e);
                        }
                    }
                } catch (Exception e) {
                    Log.d("Error", "Error to delete burner", e);
                }
            }

            if (applianceDetails != null) {
                deleteFuelDocument();
            }

            // The certificate step runs only after all appliance, fuel, burner and nozzle writes
            // are done.
            processCertificateState();

            // The success toast and dismiss are reached only when nothing above throws to the
            // outer catch.
            Toast.makeText(activity, getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
            dismiss();
        } catch (Exception e) {
        }
    }
}
