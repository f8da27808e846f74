package com.alnodor.v4.common.appliances.Fragments;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Map;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Dialog for adding or editing a customer appliance. When the loader finishes, onLoadFinished
 * binds every spinner, selects the stored values and fills the form from the appliance documents,
 * then swaps the progress view for the scroll view.
 */
public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    @BindView(R.id.spinner_engineername_view)
    Spinner spinnerengineernameView;
    @BindView(R.id.spinner_status_view)
    Spinner spinnerstatusView;
    @BindView(R.id.m_reference)
    EditText mReference;
    @BindView(R.id.m_serialnumber)
    EditText mSerialnumber;
    @BindView(R.id.engineer_linear_view)
    LinearLayout engineerLinearView;
    @BindView(R.id.spinner_appliancegroup_view)
    Spinner spinnerappliancegroupView;
    @BindView(R.id.spinner_appliancetype_view)
    Spinner spinnerappliancetypeView;
    @BindView(R.id.spinner_appliancemake_view)
    Spinner spinnerappliancemakeView;
    @BindView(R.id.spinner_modellistview_view)
    Spinner spinnermodellistviewView;
    @BindView(R.id.spinner_fuel_view)
    Spinner spinnerfuelView;
    @BindView(R.id.spinner_flue_view)
    Spinner spinnerflueView;
    @BindView(R.id.spinner_locationlist_view)
    Spinner spinnerlocationlistView;
    @BindView(R.id.m_ventilation)
    EditText mVentilation;
    @BindView(R.id.m_usedfor)
    EditText mUsedfor;
    @BindView(R.id.install_appliancelyout)
    LinearLayout installappliancelyout;
    @BindView(R.id.spinner_appliancefueltype_view)
    Spinner spinnerfueltypeView;
    @BindView(R.id.m_airsetting)
    EditText mAirsetting;
    @BindView(R.id.m_draught)
    EditText mDraught;
    @BindView(R.id.spinner_firevalvetype_view)
    Spinner spinnerfirevalvetypeView;
    @BindView(R.id.m_firevalvetemp)
    EditText mFirevalvetemp;
    @BindView(R.id.m_oilpumppressure)
    EditText mOilpumppressure;
    @BindView(R.id.m_fluegastemp)
    EditText mFluegastemp;
    @BindView(R.id.m_co2)
    EditText mCo2;
    @BindView(R.id.m_smokeno)
    EditText mSmokeno;
    @BindView(R.id.m_oilfiltersize)
    EditText mOilfiltersize;
    @BindView(R.id.m_appliancegcnumber)
    EditText mAppliancegcnumber;
    @BindView(R.id.m_gassafenotification)
    EditText mGassafenotification;
    @BindView(R.id.m_operatingpressure)
    EditText mOperatingpressure;
    @BindView(R.id.m_combustionanalyser)
    EditText mCombustionanalyser;
    @BindView(R.id.m_supplypressure)
    EditText mSupplypressure;
    @BindView(R.id.electricalisolation_button)
    Button electricalisolationButton;
    @BindView(R.id.safetytouse_button)
    Button safetouseButton;
    @BindView(R.id.landlord_button)
    Button landlordButton;
    @BindView(R.id.approvecoalarm_button)
    Button approvecoalarmButton;
    @BindView(R.id.coalarmdate_button)
    Button coalarmdateButton;
    @BindView(R.id.testalarm_button)
    Button testalarmButton;
    @BindView(R.id.spinner_oilfiltertype_view)
    Spinner spinneroilfiltertypeView;
    @BindView(R.id.safetydevice_button)
    Button safetydeviceButton;
    @BindView(R.id.ventilationprovision_button)
    Button ventilationprovisionButton;
    @BindView(R.id.visualcondition_button)
    Button visualconditionButton;
    @BindView(R.id.flueperformance_button)
    Button flueperformanceButton;
    @BindView(R.id.applianceinspected_button)
    Button applianceinspectedButton;
    @BindView(R.id.applianceserviced_button)
    Button applianceservicedButton;
    @BindView(R.id.gastightness_button)
    Button gastightnessButton;
    @BindView(R.id.oilspecificlayout)
    LinearLayout oilspecificlayout;
    @BindView(R.id.gassafenumberlayout)
    LinearLayout gassafenumberlayout;
    @BindView(R.id.commisionedondatetextview)
    TextView commisionedondatetextview;
    @BindView(R.id.installdatetextView)
    TextView installdatetextView;
    @BindView(R.id.warantyexpiredatetextview)
    TextView warantyexpiredatetextview;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.appliance_switch)
    SwitchCompat hasInstalled;
    @BindView(R.id.havenotifiedmanufacture)
    SwitchCompat havenotifiedmanufacture;
    @BindView(R.id.appliancewarranty_switch)
    SwitchCompat appliancewarrantySwitch;
    @BindView(R.id.warantystartdatetextview)
    TextView warantystartdatetextview;
    @BindView(R.id.inoneyear)
    RadioButton inoneyearButton;
    @BindView(R.id.infiveyear)
    RadioButton infiveyearButton;
    @BindView(R.id.insevenyears)
    RadioButton insevenyearsButton;
    @BindView(R.id.inteneears)
    RadioButton intenyearsButton;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;

    static String blankText = "";
    /**
     * A value of 0 in fuelPosition, makePosition or modelPosition makes onLoadFinished select that
     * spinner by its stored value instead.
     */
    int groupPosition = 0;
    int makePosition = 0;
    int modelPosition = 0;
    int fuelPosition = 0;
    int locationPosition = 0;
    int engineerId = 0;
    int burnerIndex  = 0;
    int engineerPosition = 0;
    String conditionOptionsText, warrantyExpireText, warrantyStartText, installDateText,
            commissionDateText, applianceTypeId, gasApplianceUuid, engineerName, applianceMakeId, applianceModel,
            fireValveTemperature, fireValveType, flueGasTemperature, groupId, co2Level2,
            smokeno2, draught, draught2, airSetting2, assetId, fuelType, gasSafeNotification2;
    String applianceDataUuid;
    String assetUuid;
    String commissionedDate;
    String applianceUuid2;
    String gcNumber;
    String flueType, oilFilterType, oilFilterSize, fireGasTemp2, fuelValue;

    ArrayAdapter<String> groupAdapter;
    ArrayAdapter<String> applianceTypeAdapter;
    ArrayAdapter<String> makeAdapter;
    ArrayAdapter<String> modelAdapter;
    ArrayAdapter<String> fuelAdapter;
    ArrayAdapter<String> engineerNameAdapter;
    ArrayAdapter<String> locationAdapter;

    private FragmentActivity activity;
    View deleteMenuView;

    ApplianceDetails applianceDetails;
    CertificateApplianceDetailsItem applianceDetails2;
    Map<String, Object> applianceMap;
    ArrayList<QueryRow> filteredRows;
    ArrayList<QueryRow> flueRows2;
    Document applianceDocument2;

    ArrayList<String> groupItems;
    ArrayList<String> applianceTypeItems;
    ArrayList<String> flueList;
    ArrayList<String> alarmOptions;
    ArrayList<String> descriptions;
    ArrayList<String> fireValveItems;
    ArrayList<String> engineerItems;
    ArrayList<String> flueItems;
    ArrayList<String> safetyOptions;
    ArrayList<String> gasTypeOptions;
    ArrayList<String> conditionOptions;
    ArrayList<String> flueOptions;

    String jobKey;
    String certificateType;
    String statusValue;

    boolean datesLoaded, engineerSpinnerReady, installFieldsLoaded, typeSpinnerReady, fuelSpinnerReady,
            modelSpinnerReady, detailsLoaded;

    /**
     * These are parsed from "yyyy-MM-dd" strings and keep their earlier value when a parse fails.
     */
    long installDateMillis, commissionDateMillis, warrantyExpireMillis, warrantyStartMillis;

    /**
     * These are boxed and stay null until onLoadFinished sets them. installedFlag is only ever set
     * true in onLoadFinished.
     */
    Boolean installedFlag, haveInstallDate, commissionDateSet;

    @Override
    public void onLoadFinished(Loader<Query> loader, Query rows) {
        try{
            // Hides the delete menu while a certificate is active and ventilationDefect is false.
            // A missing menu view is ignored.
            if (!ventilationDefect && certificateActive){
                deleteMenuView.setVisibility(View.GONE);
            }
        }catch(Exception e){

        }
        // Flue Options ---------------------------------------------------------
        try{
            ArrayAdapter<String> flueAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueItems);
            // Specify the layout to use when the list of choices appears
            flueAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerflueView.setAdapter(flueAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Get the Status Options
        try{
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, safetyOptions);
            // Specify the layout to use when the list of choices appears
            statusAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerstatusView.setAdapter(statusAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }


        // Get the fuel type Options
        try{
            ArrayAdapter<String> alarmAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, alarmOptions);
            // Specify the layout to use when the list of choices appears
            alarmAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerfueltypeView.setAdapter(alarmAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Get the fire valve Options
        try{
            ArrayAdapter<String> firevalveAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, fireValveItems);
            // Specify the layout to use when the list of choices appears
            firevalveAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerfirevalvetypeView.setAdapter(firevalveAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Get the oil filter type Options
        try{
            ArrayAdapter<String> conditionAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, conditionOptions);
            // Specify the layout to use when the list of choices appears
            conditionAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinneroilfiltertypeView.setAdapter(conditionAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Load Group Items

        try{
            groupAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, groupItems);
            // Specify the layout to use when the list of choices appears
            groupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerappliancegroupView.setAdapter(groupAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            makeAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueList);
            // Specify the layout to use when the list of choices appears
            makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerappliancemakeView.setAdapter(makeAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // CD10 and CD11 certificates, while certificateActive, get a fuel adapter that greys
            // out and disables some rows. Loader callbacks arrive on the main thread, where
            // runOnUiThread runs the block at once. So this adapter is in place before the
            // selection code further down.
            if ((DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11)) ||
                    DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd10))) &&
                    certificateActive) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        spinnerfuelView.getSelectedItemPosition();
                        if (activity != null) {
                            // Only fuels whose document id is 1 can be picked
                            ArrayAdapter<String> fuelAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueOptions) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View view = super.getDropDownView(position, convertView, parent);
                                    TextView tv = (TextView) view;
                                    try {
                                        // Position 0 is the hint row and keeps its default colour.
                                        // A row is black only when its document "id" is 1. An
                                        // empty key or any other id is grey, and an exception
                                        // leaves the default colour.
                                        if (position != 0) {
                                            // The same position indexes flueOptions for the label
                                            // and flueRows2 for the document, so the two lists
                                            // must stay in the same order, hint row included.
                                            String key = getRowIdAt(position, flueRows2);
                                            if (!DBHelper.nullToEmpty(key).equals("")) {
                                                Map<String, Object> flueMap = GeneralMethods.getDocumentUserProperties(key);
                                                Integer idEntry = (Integer) flueMap.get("id");
                                                int idValue = idEntry;
                                                if (idValue == 1) {
                                                    tv.setTextColor(Color.BLACK);
                                                } else {
                                                    tv.setTextColor(Color.GRAY);
                                                }
                                            } else {
                                                tv.setTextColor(Color.GRAY);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    return view;
                                }

                                @Override
                                public boolean isEnabled(int position) {
                                    // The hint row can never be picked.
                                    if (position == 0) {
                                        // Disable the first item from Spinner
                                        // First item will be use for hint
                                        return false;
                                    } else {
                                        // Uses the same id == 1 rule as getDropDownView, so the
                                        // grey rows are exactly the disabled ones.
                                        String key = getRowIdAt(position, flueRows2);
                                        if (!DBHelper.nullToEmpty(key).equals("")) {
                                            Map<String, Object> flueMap = GeneralMethods.getDocumentUserProperties(key);
                                            Integer idEntry = (Integer) flueMap.get("id");
                                            int idValue = idEntry;
                                            if (idValue == 1) {
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        } else {
                                            return false;
                                        }
                                    }
                                }
                            };
                            // Specify the layout to use when the list of choices appears
                            fuelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            // Apply the adapter to the spinner
                            spinnerfuelView.setAdapter(fuelAdapter);

                            // setAdapter resets the spinner's selection, so the saved fuel is
                            // chosen again after the adapter is replaced.
                            if (!DBHelper.nullToEmpty(fuelValue).equals("")) {
                                setSpinnerSelection(spinnerfuelView, fuelValue);
                            }
                        }
                    }
                });
            }else{
                // Other certificate types get a plain adapter on which every row can be picked.
                fuelAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueOptions);
                // Specify the layout to use when the list of choices appears
                fuelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                // Apply the adapter to the spinner
                spinnerfuelView.setAdapter(fuelAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            modelAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, descriptions);
            // Specify the layout to use when the list of choices appears
            modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnermodellistviewView.setAdapter(modelAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            locationAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, gasTypeOptions);
            // Specify the layout to use when the list of choices appears
            locationAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerlocationlistView.setAdapter(locationAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            engineerNameAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, engineerItems);
            // Specify the layout to use when the list of choices appears
            engineerNameAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerengineernameView.setAdapter(engineerNameAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            applianceTypeAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, applianceTypeItems);
            // Specify the layout to use when the list of choices appears
            applianceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerappliancetypeView.setAdapter(applianceTypeAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Select Engineer Name
        try {
            // The engineer is matched by display name. An empty name leaves the spinner at its
            // default row.
            if (!DBHelper.nullToEmpty(engineerName).equals("")) {
                ArrayAdapter a = (ArrayAdapter) spinnerengineernameView.getAdapter();
                int spinnerPosition = a.getPosition(engineerName);
                spinnerengineernameView.setSelection(spinnerPosition);
            }
        }catch (Exception e){

        }
        // Look up the group of the appliance type
        Map<String, Object> map = GeneralMethods.getDocumentUserProperties(applianceTypeId);
        if (map != null) {
            groupId = (String) map.get("related_uuid");
        }
        try {
            //Appliance Group
            spinnerappliancegroupView.setSelection(groupPosition);

            //Fuel Type
            try {
                // A stored position of 0 means no position was kept, so the spinner is set from
                // the stored value instead. Make and model below follow the same rule.
                if (fuelPosition == 0) {
                    setSpinnerSelection(spinnerfuelView, fuelValue);
                } else {
                    spinnerfuelView.setSelection(fuelPosition);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (makePosition == 0) {
                    setSpinnerSelection(spinnerappliancemakeView, applianceMakeId);
                } else {
                    spinnerappliancemakeView.setSelection(makePosition);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (modelPosition == 0) {
                    setSpinnerSelection(spinnermodellistviewView, applianceUuid2);
                } else {
                    spinnermodellistviewView.setSelection(modelPosition);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                spinnerlocationlistView.setSelection(locationPosition);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Each of these spinners is selected by value in its own try, so a value missing from
            // one list does not stop the others.
            try {
                ArrayAdapter a = (ArrayAdapter) spinnerflueView.getAdapter();
                int spinnerPosition = a.getPosition(flueType);
                spinnerflueView.setSelection(spinnerPosition);
            }catch (Exception e){
                e.printStackTrace();
            }

            //Status
            try {
                ArrayAdapter a = (ArrayAdapter) spinnerstatusView.getAdapter();
                int spinnerPosition = a.getPosition(statusValue);
                spinnerstatusView.setSelection(spinnerPosition);
            }catch (Exception e){
                e.printStackTrace();
            }

            //Fuel Type
            try {
                ArrayAdapter a = (ArrayAdapter) spinnerfueltypeView.getAdapter();
                int spinnerPosition = a.getPosition(fuelType);
                spinnerfueltypeView.setSelection(spinnerPosition);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Fire Valve Type
            try {
                ArrayAdapter a = (ArrayAdapter) spinnerfirevalvetypeView.getAdapter();
                int spinnerPosition = a.getPosition(fireValveType);
                spinnerfirevalvetypeView.setSelection(spinnerPosition);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Oil Filter Type
            try {
                ArrayAdapter a = (ArrayAdapter) spinneroilfiltertypeView.getAdapter();
                int spinnerPosition = a.getPosition(oilFilterType);
                spinneroilfiltertypeView.setSelection(spinnerPosition);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){

        }

        //-------------------------------------------------------------------------------------------------------
        // Populate all fields with existing data
        try {
            // Existing data is loaded only when editing a stored asset (assetUuid not empty) and
            // nameEditText is false.
            if (!DBHelper.nullToEmpty(assetUuid).equals("") && !nameEditText) {
                try{
                    // The ready flags are all set true first, so they already read true while the
                    // spinner selections below are changed.
                    datesLoaded = true;
                    engineerSpinnerReady = true;
                    installFieldsLoaded = true;
                    typeSpinnerReady = true;
                    fuelSpinnerReady = true;
                    modelSpinnerReady = true;
                    detailsLoaded = true;
                    // populateApplianceTypes depends on groupId, so the group must be resolved
                    // before this call.
                    groupPosition = GeneralMethods.setSpinnerToDescription(spinnerappliancegroupView, groupId, groupAdapter);
                    populateApplianceTypes(groupId, true);
                    populateModels(applianceMakeId, false);
                    locationPosition = GeneralMethods.setSpinnerToDescription(spinnerlocationlistView, jobKey, locationAdapter);
                }catch(Exception e){

                }
                // Appliance Details
                try{
                    // Reference
                    mReference.setText(applianceDetails.getReference());
                    // Serial Number
                    mSerialnumber.setText(applianceDetails.getSerialnumber());
                    // Ventilation and Used For
                    mVentilation.setText(applianceDetails.getVentilation());
                    mUsedfor.setText(applianceDetails.getUsedfor());
                    if(applianceDetails.getDidinstall()){
                        hasInstalled.setChecked(true);
                        // The fuel document's "id" decides which sections show. If the document or
                        // its id is missing, this throws, and the rest of this try, including
                        // installedFlag and the manufacturer switch, is skipped.
                        int fuelModality = (int)GeneralMethods.getDocumentUserProperties(fuelValue).get("id");
                        installappliancelyout.setVisibility(View.VISIBLE);
                        // Fuel id 2 shows the gas safe number section. Fuel id 1 shows the oil
                        // section, and any other id hides it.
                        if(fuelModality == 2){
                            gassafenumberlayout.setVisibility(View.VISIBLE);
                        }
                        if(fuelModality == 1){
                            oilspecificlayout.setVisibility(View.VISIBLE);
                        }else{
                            oilspecificlayout.setVisibility(View.GONE);
                        }
                        installedFlag = true;
                    }
                    if(applianceDetails.getNotifymanufacture()){
                        havenotifiedmanufacture.setChecked(true);
                    }
                }catch(Exception e){

                }
                try{
                    if (!DBHelper.nullToEmpty(applianceDataUuid).equals("")) {
                        // This local map hides the applianceDetails field only inside this block.
                        // The date code further down reads the field again.
                        Map<String, Object> applianceDetails = GeneralMethods.getDocumentUserProperties(applianceDataUuid);
                        if(applianceDetails != null){
                            fuelType  = (String) applianceDetails.get("fueltype");
                            airSetting2 = (String) applianceDetails.get("airsetting");
                            // assetId holds the stored "oilpumppressure" value, which fills
                            // mOilpumppressure below.
                            assetId = (String) applianceDetails.get("oilpumppressure");
                            draught2 = (String) applianceDetails.get("draught");
                            co2Level2 = (String) applianceDetails.get("co2");
                            smokeno2 = (String) applianceDetails.get("smokeno");
                            fireGasTemp2 = (String) applianceDetails.get("fluegastemperature");
                            fireValveType = (String) applianceDetails.get("firevalvetype");
                            fireValveTemperature = (String) applianceDetails.get("firevalvetemperature");
                            oilFilterType = (String) applianceDetails.get("oilfiltertype");
                            oilFilterSize = (String) applianceDetails.get("oilfiltersize");

                            // fuelType was just read from the stored document, so the fuel type
                            // spinner is selected again here. This replaces the earlier selection
                            // made from the old value.
                            ArrayAdapter a = (ArrayAdapter) spinnerfueltypeView.getAdapter();
                            int spinnerPosition = a.getPosition(fuelType);
                            spinnerfueltypeView.setSelection(spinnerPosition);

                            mAirsetting.setText(airSetting2);
                            mOilpumppressure.setText(assetId);
                            mDraught.setText(draught2);
                            mCo2.setText(co2Level2);
                            mSmokeno.setText(smokeno2);
                            mFluegastemp.setText(fireGasTemp2);

                            ArrayAdapter b = (ArrayAdapter) spinnerfirevalvetypeView.getAdapter();
                            int spinnerPosition2 = b.getPosition(fireValveType);
                            spinnerfirevalvetypeView.setSelection(spinnerPosition2);

                            mFirevalvetemp.setText(fireValveTemperature);

                            ArrayAdapter c = (ArrayAdapter) spinneroilfiltertypeView.getAdapter();
                            int spinnerPosition3 = c.getPosition(oilFilterType);
                            spinneroilfiltertypeView.setSelection(spinnerPosition3);

                            mOilfiltersize.setText(oilFilterSize);
                        }

                    }
                }catch(Exception e){

                }
                // Gas Specific Fields
                try{
                    if (!DBHelper.nullToEmpty(gasApplianceUuid).equals("")) {
                        Map<String, Object> gasApplianceDetails = GeneralMethods.getDocumentUserProperties(gasApplianceUuid);
                        if(gasApplianceDetails != null){
                            gcNumber = (String) gasApplianceDetails.get("appliancegcnumber");
                            gasSafeNotification2 = (String) gasApplianceDetails.get("appliancegassafenotification");
                            mAppliancegcnumber.setText(gcNumber);
                            mGassafenotification.setText(gasSafeNotification2);
                        }

                    }
                }catch(Exception e){
                }
                try{
                    if (!DBHelper.nullToEmpty(assetUuid).equals("")) {
                        // Install and Warranty Fields
                        haveInstallDate = false;
                        commissionDateSet = false;
                        haveWarrantyExpireDate = false;
                        flueTested = false;
                        // Dates are stored as "yyyy-MM-dd" strings. Parsed millis are then shown
                        // with the pattern "EEE dd MMM yyyy".
                        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        // Install Date
                        try{
                            // If a date fails to parse, its millis field keeps its previous value
                            // and its flag stays false.
                            installDateMillis = dateFormatter.parseDateTime(applianceDetails.getInstalldate()).getMillis();
                            haveInstallDate = true;
                        }catch(Exception e){

                        }
                        // Commission Date
                        try{
                            commissionDateMillis = dateFormatter.parseDateTime(applianceDetails.getCommissiondate()).getMillis();
                            commissionDateSet = true;
                        }catch(Exception e){

                        }
                        // Warranty Status and Date
                        if(applianceDetails.getHavewarranty()){
                            appliancewarrantySwitch.setChecked(true);
                            try {
                                warrantyExpireMillis = dateFormatter.parseDateTime(applianceDetails.getWarantyexpiredate()).getMillis();
                                haveWarrantyExpireDate = true;
                            }catch (Exception e){

                            }

                            try {
                                warrantyStartMillis = dateFormatter.parseDateTime(applianceDetails.getWarrantystartdate()).getMillis();
                                flueTested = true;
                            }catch (Exception e){

                            }

                            try{
                                // Only a whole span of 1, 5, 7 or 10 years between warranty start
                                // and expiry checks a radio button. For example, a start and
                                // expiry 5 years apart checks infiveyearButton. Any other span
                                // leaves all four unchecked.
                                int years = getYearsBetween(warrantyStartMillis, warrantyExpireMillis);
                                if(years == 1){
                                    inoneyearButton.setChecked(true);
                                }else if(years == 5){
                                    infiveyearButton.setChecked(true);
                                }else if(years == 7){
                                    insevenyearsButton.setChecked(true);
                                }else if(years == 10){
                                    intenyearsButton.setChecked(true);
                                }
                            }catch (Exception e){
                            }
                        }

                        // Install and commission text is formatted from whatever the millis fields
                        // hold, whether or not the parse above succeeded.
                        installDateText = new DateTime(installDateMillis).toString("EEE dd MMM yyyy");
                        commissionDateText = new DateTime(commissionDateMillis).toString("EEE dd MMM yyyy");

                        installdatetextView.setText(installDateText);
                        commisionedondatetextview.setText(commissionDateText);

                        warrantyExpireText = new DateTime(warrantyExpireMillis).toString("EEE dd MMM yyyy");
                        warrantyStartText = new DateTime(warrantyStartMillis).toString("EEE dd MMM yyyy");

                        // The warranty dates are shown only when the appliance has a warranty.
                        if (!DBHelper.nullToEmpty(warrantyExpireText).equals("") && applianceDetails.getHavewarranty()){
                            warantyexpiredatetextview.setText(warrantyExpireText);
                        }

                        if (!DBHelper.nullToEmpty(warrantyStartText).equals("") && applianceDetails.getHavewarranty()){
                            warantystartdatetextview.setText(warrantyStartText);
                        }
                    }
                }catch(Exception e){

                }
            }
            // Set engineerId
            if (!GeneralMethods.isTablet(activity)) {
                engineerLinearView.setVisibility(View.GONE);
                engineerId = Integer.parseInt(GeneralMethods.getPreferenceString(activity, "userId"));
            }

            // CP17, CP6, CP12 and LPG certificates fill the shared checklist from
            // applianceDetails2. CP12 and LPG also fill the landlord and CO alarm answers. This
            // runs only while certificateActive.
            if(DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp17)) ||
                    DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6)) ||
                    DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12)) ||
                    DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg))){
                if(certificateActive){
                    try{
                        mOperatingpressure.setText(applianceDetails2.getOperatingpressure());
                        mCombustionanalyser.setText(applianceDetails2.getCombustionreading());
                        setYesNoLabel(safetydeviceButton, applianceDetails2.getSafetydevice());
                        setYesNoLabel(ventilationprovisionButton, applianceDetails2.getVentilationprovision());
                        setYesNoLabel(visualconditionButton, applianceDetails2.getFluetermination());
                        setPassFailLabel(flueperformanceButton, applianceDetails2.getFlueperformance());
                        setYesNoLabel(applianceinspectedButton, applianceDetails2.getApplianceinspected());
                        setYesNoLabel(applianceservicedButton, applianceDetails2.getApplianceserviced());
                        mSupplypressure.setText(applianceDetails2.getSupplypressure());
                        setYesNoLabel(gastightnessButton, applianceDetails2.getGastightness());
                        setYesNoLabel(electricalisolationButton, applianceDetails2.getElectricalisolation());
                        setYesNoLabel(safetouseButton, applianceDetails2.getSatetouse());
                        if(DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12)) ||
                                DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg))){
                            setYesNoLabel(landlordButton, applianceDetails2.getLandlordsappliance());
                            setYesNoLabel(approvecoalarmButton, applianceDetails2.getApprovedcoalarmfitted());
                            setYesNoLabel(coalarmdateButton, applianceDetails2.getIscoalarmindate());
                            setYesNoLabel(testalarmButton, applianceDetails2.getCoalarmtestingsatisfactory());
                        }
                    }catch(Exception e ){

                    }
                }
            }

        } catch (Exception e) {
            GeneralMethods.logException(e, activity);
        }
        // Hide progress view and display scrollView
        progress_linear.setVisibility(View.GONE);
        progress_wheel.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }
}
