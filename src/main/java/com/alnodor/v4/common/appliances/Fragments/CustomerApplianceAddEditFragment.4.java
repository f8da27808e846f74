package com.alnodor.v4.common.appliances.Fragments;

import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements
        LoaderManager.LoaderCallbacks<Query> {
    static String blankText = "";
    static String applianceTypeLookupKey = "";
    static String applianceTypesViewKey = "";
    private FragmentActivity activity;

    ApplianceDetails applianceDetails;
    Document applianceDocument;
    String burnerUuid, burnerNozzleUuid, applianceDataUuid, gasApplianceUuid;
    List<ApplianceBurnerDetails> burnerDetailsList;
    HashMap<Integer, Object> lookupValues;
    ApplianceBurnerDetails burnerDetails;

    ArrayList<QueryRow> filteredRows;
    ArrayList<QueryRow> modelRows;
    ArrayAdapter<String> applianceTypeAdapter;
    List applianceTypeUuids, fuelTypeUuids, groupUuids, installDates;
    String applianceNotes;

    @BindView(R.id.spinner_appliancetype_view) Spinner spinnerappliancetypeView;
    @BindView(R.id.spinner_modellistview_view) Spinner spinnermodellistviewView;

    @BindView(R.id.combustion_analyser_edit) EditText mCombustionanalyser;
    @BindView(R.id.operating_pressure_edit) EditText mOperatingpressure;
    @BindView(R.id.supply_pressure_edit) EditText mSupplypressure;
    @BindView(R.id.safetydevice_button) Button safetydeviceButton;
    @BindView(R.id.ventilationprovision_button) Button ventilationprovisionButton;
    @BindView(R.id.visualcondition_button) Button visualconditionButton;
    @BindView(R.id.applianceinspected_button) Button applianceinspectedButton;
    @BindView(R.id.applianceserviced_button)    Button applianceservicedButton;
    @BindView(R.id.gastightness_button) Button gastightnessButton;
    @BindView(R.id.electricalisolation_button)  Button electricalisolationButton;
    @BindView(R.id.landlord_button)  Button landlordButton;
    @BindView(R.id.approvecoalarm_button)  Button approvecoalarmButton;
    @BindView(R.id.coalarmdate_button)  Button coalarmdateButton;
    @BindView(R.id.testalarm_button)  Button testalarmButton;
    @BindView(R.id.flueperformance_button)  Button flueperformanceButton;
    @BindView(R.id.safetouse_button)  Button safetouseButton;
    String installDate;
    String applianceNameText, applianceModel, oilFilterType, filterText, cachedValue;
    /**
     * 0 in either field means the "Select..." placeholder position.
     */
    int groupPosition = 0, savedSelectionIndex = 0;
    Integer  selectedPosition, safeToUseResult, fluePerformanceResult,
            safetyDeviceResult, testAlarmResult, visualConditionResult, applianceServicedResult,
            coAlarmDateResult, gasTightnessResult, electricalIsolationResult,approveCoAlarmResult,
            landlordResult;

    String modelUuid, burnerNotes,oilNotes, burnerUuidList, applianceTypeId,
            commissionedDate, gasSafeNotification, fuelValue, airSetting, applianceUuid2,
            combustionAnalyserReading, applianceTypeUuid;
    ArrayList analyserReadings;
    ArrayList<String> descriptions;
    Boolean installedFlag, certificateActive, hasWarranty, haveWarrantyExpireDate;
    Integer applianceInspectedResult;

    //Certificate variables
    String co2Level, flueType, analyserReadingUuid;
    ArrayAdapter<String> modelAdapter;

     QueryEnumerator queryResults;
    ArrayList<QueryRow> lookupRows;

    ArrayList<String> flueLabels;
    String selectedStatus, certificateType;

   @SuppressWarnings("unchecked")
   void populateApplianceTypes(String bindParam, Boolean hasSavedItemSelected) {
       try {
           filteredRows = new ArrayList<>();
           descriptions = new ArrayList<>();
           // Add a "Select..." option as the first choice
           descriptions.add(getString(R.string.selectTitle));
           // Starts at 1 because index 0 of descriptions is the "Select..." entry.
           // savedSelectionIndex is then a spinner position, and filteredRows sits one index
           // behind it.
           int count = 1;
           QueryEnumerator rows = DBHelper.createTypeQuery(applianceTypeLookupKey).toLiveQuery().run();
           while (rows.hasNext()) {
               QueryRow current = rows.next();
               Map<String, Object> map = current.getDocument().getProperties();
               String applianceTypeValue = (String) map.get("related_uuid");
               if (DBHelper.nullToEmpty(bindParam).equals(applianceTypeValue)) {
                   String uuidValue = (String) map.get("uuid");
                   if (DBHelper.nullToEmpty(applianceTypeId).equals(uuidValue)) {
                       savedSelectionIndex = count;
                   }
                  filteredRows.add(current);
                  descriptions.add((String) map.get("descriptionText"));
                  count++;
               }
           }
       } catch (Exception ignored) { }
        if (descriptions.size() > 1) {
            applianceTypeAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, descriptions);
            applianceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerappliancetypeView.setAdapter(applianceTypeAdapter);
            // The saved appliance type is restored only when a group other than the placeholder is
            // selected and the caller asks for it. Otherwise the spinner shows "Select...".
            int y = ((groupPosition != 0) && hasSavedItemSelected) ? savedSelectionIndex : 0;
            spinnerappliancetypeView.setSelection(y);
            spinnerappliancetypeView.setEnabled(true);
        } else {
            // Reached also when the query throws, because the exception is swallowed and only
            // "Select..." remains. The spinner is then disabled on the placeholder.
            Toast.makeText(activity, getString(R.string.error_no_appliancetype_added), Toast.LENGTH_LONG).show();
            spinnerappliancetypeView.setSelection(0);
            spinnerappliancetypeView.setEnabled(false);
        }
    }

    @SuppressWarnings("unchecked")
    void deleteBurnerDocuments() {
        try {
           // An exception stops the loop. Documents already moved to the recycling bin stay moved,
           // and the rest are left in place.
           for (int i = 0; i < burnerDetailsList.size(); i++) {
                burnerDetails = burnerDetailsList.get(i);
                burnerUuid = burnerDetails.getBurnerUuid();
                // Move burner document to the recycling bin
                DBHelper.moveDocumentToRecyclingBin(burnerUuid, activity);
                lookupValues = burnerDetails.getNozzlesmap();
                Iterator lookupValues1 = lookupValues.entrySet().iterator();
                while (lookupValues1.hasNext()) {
                    Map.Entry nozzle = (Map.Entry) lookupValues1.next();
                    HashMap<Integer, Object> burnerNozzleUuids = (HashMap<Integer, Object>) nozzle.getValue();
                    Set nozzleUuid = burnerNozzleUuids.entrySet();
                    Iterator uuidList = nozzleUuid.iterator();
                    while (uuidList.hasNext()) {
                        Map.Entry uuidItem = (Map.Entry) uuidList.next();
                        // Only nozzle entries under key 0 hold a document uuid. Other keys are
                        // skipped.
                        if ((Integer) uuidItem.getKey() == 0) {
                            burnerNozzleUuid = uuidItem.getValue().toString().trim();
                            // Move burner nozzle document to the recycling bin
                            DBHelper.moveDocumentToRecyclingBin(burnerNozzleUuid, activity);
                        }
                    }
                }
            }
            // Move the oil and gas documents to the recycling bin
            if (!DBHelper.nullToEmpty(applianceDataUuid).equals("")) {
               DBHelper.moveDocumentToRecyclingBin(applianceDataUuid, activity);
            }
            if (!DBHelper.nullToEmpty(gasApplianceUuid).equals("")) {
                DBHelper.moveDocumentToRecyclingBin(gasApplianceUuid, activity);
            }
       } catch (Exception exception) {
             Log.d("Error", "Error to delete burner document", exception);
       }
    }

    /**
     * Deletes the existing fuel document (gas or oil)
     * if it is changed to a different fuel type.
     */
    void deleteFuelDocument() {
        try {
            if (!DBHelper.nullToEmpty(applianceDetails.getFuelUuid()).equals("")) {
                Integer type = getStoredDocumentId(applianceDetails.getFuelUuid());
                Integer newType = getStoredDocumentId(fuelValue);
                // Documents are moved only when the stored fuel id differs from the new one. An
                // empty stored fuel uuid does nothing. A missing document reads as id 0 from
                // getStoredDocumentId.
                if ((type == 1) && (newType != 1)) {
                    // Move oil document to the recycling bin
                    DBHelper.moveDocumentToRecyclingBin(applianceDataUuid, activity);
                    // This also moves each burner and its nozzles, and calls
                    // moveDocumentToRecyclingBin on applianceDataUuid again when it is non-empty.
                    deleteBurnerDocuments();
                }
                if ((type == 2) && (newType != 2)) {
                    // Move gas document to the recycling bin
                    DBHelper.moveDocumentToRecyclingBin(gasApplianceUuid, activity);
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to delete fuel document", e);
        }
    }

    @SuppressWarnings("unchecked")
    void populateModels(String type, Boolean errorCheck) {
            Query query = DBHelper.createTypeQuery(applianceTypesViewKey);
        try {
            modelRows = new ArrayList<>();
            flueLabels = new ArrayList<>();
            QueryEnumerator currentModelRows = query.run();
            Map<QueryRow, String> descrList = new HashMap<>();
            while (currentModelRows.hasNext()) {
                QueryRow current = currentModelRows.next();
                Map<String, Object> map = current.getDocument().getProperties();
                String modelValue = (String) map.get("uuid");
                String fuelUuidValue = (String) map.get("settingsfueltypes_uuid");
                String makeUuidValue = (String) map.get("settingsmake_uuid");
                String applianceTypeValue = (String) map.get("settingsappliancetypes_uuid");
                // A model is listed only when its make, appliance type and fuel type all match. A
                // null make or type parameter is compared as "".
                if ( DBHelper.nullToEmpty(type).equals(makeUuidValue) && DBHelper.nullToEmpty(applianceTypeValue).equals(applianceTypeId) && DBHelper.nullToEmpty(fuelUuidValue).equals(fuelValue)) {
                     descrList.put(current, (String) map.get("descriptionText"));
                }
            }
            if (descrList.size() != 0) {
                Map<QueryRow, String> newItems = GeneralMethods.sortMapByStringValue(descrList, true);
                Set<QueryRow> set = newItems.keySet();
                // modelRows and flueLabels are filled in the same sorted order, so after the
                // placeholder is inserted at index 0, spinner position n maps to modelRows index n
                // - 1.
                for (QueryRow sortedItem : set) {
                    Map<String, Object> sortedMap = sortedItem.getDocument().getProperties();
                    flueLabels.add((String) sortedMap.get("descriptionText"));
                    modelRows.add(sortedItem);
                }
            }
        } catch (Exception ignored) {}
        // Inserted after sorting so the placeholder always stays first. If the query throws, the
        // list holds only this entry and the spinner is disabled.
        flueLabels.add(0, getString(R.string.selectTitle));
        if (flueLabels.size() > 1) {
            modelAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, flueLabels);
            modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnermodellistviewView.setAdapter(modelAdapter);
            if (!DBHelper.nullToEmpty(applianceUuid2).equals("")) {
               selectSpinnerItem(spinnermodellistviewView,applianceUuid2);
            }
            spinnermodellistviewView.setEnabled(true);
        } else {
            // Callers pass false to fill the spinner without the toast. The spinner is disabled
            // either way when no model matches.
            if (errorCheck) {
                Toast.makeText(activity, getString(R.string.error_no_model_added), Toast.LENGTH_LONG).show();
            }
            spinnermodellistviewView.setSelection(0);
            spinnermodellistviewView.setEnabled(false);
        }
    }

    @SuppressWarnings("unchecked")
    public Boolean hasMatchingRows(String bindParam, Query parsedQuery) {
        Boolean rowsFound = Boolean.FALSE;
        try {
            QueryEnumerator rows = parsedQuery.run();
            while (rows.hasNext()) {
                QueryRow current = rows.next();
                Map<String, Object> map = current.getDocument().getProperties();
                String applianceTypeValue = (String) map.get("related_uuid");
                if (DBHelper.nullToEmpty(bindParam).equals(DBHelper.nullToEmpty(applianceTypeValue))) {
                    // Appends to the fields filteredRows and descriptions rather than to local
                    // lists, so callers must create those lists first. Both sides go through
                    // nullToEmpty, so a row without related_uuid matches a null or empty
                    // bindParam.
                    filteredRows.add(current);
                    descriptions.add((String) map.get("descriptionText"));
                    rowsFound = Boolean.TRUE;
                }
            }
        } catch (Exception ignored) { }
        return rowsFound;
    }

    public Integer getInspectionResult(Button button) {
        String result = button.getText().toString().trim();
        // Any text other than yes, no, pass or fail, including an empty button, is stored as 3.
        Integer val = 3; //N/A
        if ((DBHelper.nullToEmpty(result).equals(getString(R.string.no))) || (DBHelper.nullToEmpty(result).equals(getString(R.string.fail)))) {
            val = 2; //(No/Fail)
        } else if ((DBHelper.nullToEmpty(result).equals(getString(R.string.yes))) || (DBHelper.nullToEmpty(result).equals(getString(R.string.pass)))) {
            val = 1; //(Yes/Pass)
        } else if ((DBHelper.nullToEmpty(result).equals(getString(R.string.notavailable)))) {
            val = 3; //(N/A)
        }
        return val;
    }

    /**
     * Get the id of the fuel document to see if it has changed.
     *
     * @param uuid, doc uuid.
     * @return Integer, fuel document id.
     */
    public Integer getStoredDocumentId(String uuid) {
        Integer fuelId = 0;
        try {
            if (!DBHelper.nullToEmpty(uuid).equals("")) {
                // A missing document makes the next line throw, and the catch turns that into 0. A
                // document without an "id" property yields null, not 0.
                Document savedDoc = App.getDatabase().getExistingDocument(uuid);
                if (savedDoc.getProperties() != null) {
                    fuelId = (Integer) savedDoc.getProperties().get("id");
                }
            }
        } catch (Exception ignored) { }
        return fuelId;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> buildApplianceTypeList(Query bindQuery, String infText) {
        String descriptionList;
        ArrayList<String> descriptions = new ArrayList<>();
        try {
            queryResults = bindQuery.run();
            lookupRows = new ArrayList<>();
            // Add a "Select..." option in the first choice
            descriptions.add(getString(R.string.selectTitle));
            // Resets the field lists that hasMatchingRows fills. After the loop, this.descriptions
            // holds the appliance types of every listed group, while the local descriptions holds
            // the group names.
            filteredRows = new ArrayList<>();
            this.descriptions = new ArrayList<>();
            this.descriptions.add(getString(R.string.selectTitle));
            while (queryResults.hasNext()) {
                QueryRow currentRow = queryResults.next();
                Map<String, Object> map = currentRow.getDocument().getProperties();
                String uuidInfo = (String) map.get("uuid");
                // Runs a fresh lookup query for every group row, so the cost grows with the number
                // of groups times the number of appliance types.
                if (hasMatchingRows(uuidInfo, DBHelper.createTypeQuery(applianceTypeLookupKey))) {
                    descriptionList = (String) map.get("descriptionText");
                    // groupUuids must already be created by the caller. It is appended to and
                    // never cleared, so a second call adds the same uuids again.
                    groupUuids.add(uuidInfo);
                    lookupRows.add(currentRow);
                    descriptions.add(descriptionList);
                }
            }
        } catch (CouchbaseLiteException cle) {
            Toast.makeText(activity,getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
        }
        return descriptions;
    }

    /**
     * Build a list of descriptions for a particular document type.
     *
     * @param lookupKey, String, bind query lookup key.
     *@return ArrayList<String>, list of descriptions.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> buildDescriptionList(String lookupKey) {
        ArrayList<String> descriptions = new ArrayList<>();
        try {
            queryResults = DBHelper.createTypeQuery(lookupKey).run();
            lookupRows = new ArrayList<>();
            Map<QueryRow, String> descrList = new HashMap<>();
            while (queryResults.hasNext()) {
                QueryRow current = queryResults.next();
                Map<String, Object> map = current.getDocument().getProperties();
                String uuidInfo = (String) map.get("uuid");

                if (lookupKey.equals(Types.APPLIANCE_MODEL.toString())) {
                    // Add model list results to arrays.
                    String applianceTypeValue = (String) map.get("settingsappliancetypes_uuid");
                    String makeUuidValue = (String) map.get("settingsmake_uuid");
                    String fuelUuidValue = (String) map.get("settingsfueltypes_uuid");
                    // installDates receives the make uuid. The model, type and fuel lists are
                    // filled in query row order as parallel lists, and they are appended to
                    // without being cleared.
                    installDates.add(makeUuidValue);
                    applianceTypeUuids.add(applianceTypeValue);
                    fuelTypeUuids.add(fuelUuidValue);
                    lookupRows.add(current);
                    descriptions.add((String) map.get("descriptionText"));
                } else if (lookupKey.equals(Types.APPLIANCE_TYPES.toString()) && applianceTypeUuids.contains(uuidInfo)) {
                    lookupRows.add(current);
                    descriptions.add((String) map.get("descriptionText"));
                } else if (lookupKey.equals(Types.APPLIANCE_GROUPS.toString()) && groupUuids.contains((String) map.get("uuid"))) {
                    descriptions.add((String) map.get("descriptionText"));
                    lookupRows.add(current);
                } else if (lookupKey.equals(Types.LOCATIONS.toString()) || lookupKey.equals(Types.APPLIANCE_MAKES.toString()) || lookupKey.equals(Types.FUELTYPES.toString())) {
                    // Makes are collected here and added sorted by description below
                    if (DBHelper.nullToEmpty(lookupKey).equals(Types.APPLIANCE_MAKES.toString())) {
                        descrList.put(current, (String) map.get("descriptionText"));
                    } else {
                        lookupRows.add(current);
                        descriptions.add((String) map.get("descriptionText"));
                    }
                }
            }
            // Only makes reach descrList, so for the makes key the whole list comes from this
            // sorted pass. descrList is a HashMap, so any order comes from the sort alone.
            if (descrList.size() != 0) {
                Map<QueryRow, String> newItems = GeneralMethods.sortMapByStringValue(descrList, true);
                Set<QueryRow> set = newItems.keySet();
                for (QueryRow sortedItem : set) {
                    Map<String, Object> sortedMap = sortedItem.getDocument().getProperties();
                    descriptions.add((String) sortedMap.get("descriptionText"));
                    lookupRows.add(sortedItem);
                }
            }
        } catch (Exception cle) {
            Toast.makeText(activity,getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
        }
        return descriptions;
    }

    /**
     * Get the uuid for the currently selected item in the list.
     *
     * @param intPos, int, position in the list.
     * @param rows, current query rows.
     * @return String, uuid of the selected row.
     */
    @SuppressWarnings("unchecked")
    public String getRowUuid(int intPos, ArrayList<QueryRow> rows) {
        String uuid = "";
        try {
            int position = intPos - 1;
            // Spinner position 0 is the "Select..." entry, so row lists are offset by one. For
            // example, spinner position 3 reads rows.get(2). Position 0 gives index -1, which
            // throws inside the try, so the method returns "".
            QueryRow currentRow = rows.get(position);
            Map<String, Object> map = currentRow.getDocument().getProperties();
            uuid = (String) map.get("uuid");
        } catch (Exception ignored) { }
        return uuid;
    }

    void processCertificateState() {
            if ((DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp17))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd10))) && certificateActive) {
                // CD11 skips reading the inspection buttons but is still saved and still posts the
                // list event below.
                if (!DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11))) {
                    createCertificateDocument();
                }
                try {
                    // saveAppliances receives an empty list rather than null when no readings
                    // exist.
                    if (analyserReadings == null) {
                        analyserReadings = new ArrayList<>();
                    }
                    saveAppliances(analyserReadings, Boolean.FALSE);
                    // The appliance list event is posted only for CP6, CD11 and CD10 certificates.
                    if ((DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))|| DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11)) || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd10))) && certificateActive) {
                        AndroidBusProvider.getInstance().i(new CertificateApplianceListEvent(applianceDocument.getId(), Boolean.TRUE));
                    }
                } catch (Exception ignored) { }
            }
    }

     /*
     * Reads the certificate inspection results and updates the certificate fields.
     */
    void createCertificateDocument() {
        try {
            // When the certificate is inactive, no buttons are read, but the analyser reading
            // lookup and updateCertificateFields still run with the values already in the fields.
            if (certificateActive) {
                try {
                    fluePerformanceResult = getInspectionResult(flueperformanceButton);
                    safeToUseResult = getInspectionResult(safetouseButton);
                    String flueText = flueperformanceButton.getText().toString().trim();
                    String safeText = safetouseButton.getText().toString().trim();
                    if (DBHelper.nullToEmpty(flueText).equals(getString(R.string.fail)) && DBHelper.nullToEmpty(safeText).equals(getString(R.string.yes))) {
                        Toast.makeText(activity, Inflection.formatMessage(getString(R.string.error_safeto_use)), Toast.LENGTH_LONG).show();
                         //If flue performance failed the appliance cannot be marked safe to use
                       return;
                    }
                } catch (Exception ignored) { }

                try {
                    // The operating pressure text is stored in burnerNotes, the supply pressure
                    // text in oilNotes, and the ventilation result in selectedPosition.
                    // updateCertificateFields reads them under those names.
                    burnerNotes = mOperatingpressure.getText().toString().trim();
                    combustionAnalyserReading = mCombustionanalyser.getText().toString().trim();
                    safetyDeviceResult = getInspectionResult(safetydeviceButton);
                    selectedPosition = getInspectionResult(ventilationprovisionButton);
                    visualConditionResult = getInspectionResult(visualconditionButton);
                    applianceInspectedResult = getInspectionResult(applianceinspectedButton);
                    applianceServicedResult = getInspectionResult(applianceservicedButton);
                    oilNotes = mSupplypressure.getText().toString().trim();
                    gasTightnessResult = getInspectionResult(gastightnessButton);
                    electricalIsolationResult = getInspectionResult(electricalisolationButton);
                    landlordResult = getInspectionResult(landlordButton);
                    approveCoAlarmResult = getInspectionResult(approvecoalarmButton);
                    coAlarmDateResult = getInspectionResult(coalarmdateButton);
                    testAlarmResult = getInspectionResult(testalarmButton);

                } catch (Exception ignored) {}
            }
            // analyserReadings must be non-null here. Otherwise the outer catch logs the error and
            // updateCertificateFields does not run. If several entries match this appliance, the
            // last one wins.
            if (analyserReadings.size() > 0) {
                for (int i = 0; i < analyserReadings.size(); i++) {
                    Map<String, String> data = (Map<String, String>) analyserReadings.get(i);
                    if (DBHelper.nullToEmpty(data.get("appliance_uuid")).equals(applianceDocument.getId())) {
                       analyserReadingUuid = data.get("analyser_reading_uuid");
                    }
                }
            }
            updateCertificateFields();
        } catch (Exception exception) {
            Log.e(Constants.appName, "Error creating document.", exception);
        }
   }
}
