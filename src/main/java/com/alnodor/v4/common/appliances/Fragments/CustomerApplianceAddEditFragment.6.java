package com.alnodor.v4.common.appliances.Fragments;

import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CertificateAssetListEvent;
import com.alnodor.v4.OttoEvents.DynamicFormAnswer;
import com.alnodor.v4.OttoEvents.DynamicFormAnswerDelete;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputMeasureQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog for adding or editing a customer appliance. The toolbar's save action validates the
 * selections and, on a dynamic certificate page, posts the answers as a DynamicFormAnswer. Delete
 * either removes a certificate row or asks for confirmation.
 */
public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    static String blankText = "";
    static String blankLabel = "";
    static String applianceTypesViewKey = "";
    public static String CONFIRM_DELETE_KEY = "CONFIRM_DELETE";
    @BindView(R.id.hasinstalled)
    SwitchCompat hasInstalled;
    @BindView(R.id.app_warranty)
    SwitchCompat appliancewarrantySwitch;
    @BindView(R.id.installdate)
    TextView installdatetextView;
    @BindView(R.id.commissiondate)
    TextView commisionedondatetextview;
    @BindView(R.id.warrantyenddate)
    TextView warantyexpiredatetextview;
    @BindView(R.id.warrantystartdate)
    TextView warantystartdatetextview;
    @BindView(R.id.haveNotifiedmanufacture)
    SwitchCompat havenotifiedmanufacture;
    @BindView(R.id.spinner_appliancetypelist)
    Spinner spinnerappliancetypeView;
    @BindView(R.id.spinner_applianceMake)
    Spinner spinnerappliancemakeView;
    @BindView(R.id.spinner_appliancemodellist)
    Spinner spinnermodellistviewView;
    @BindView(R.id.spinner_applianceGroup)
    Spinner spinnerappliancegroupView;
    @BindView(R.id.spinner_appliancelocationlist)
    Spinner spinnerlocationlistView;
    @BindView(R.id.spinner_appliancefirevalvelist)
    Spinner spinnerfirevalvetypeView;
    @BindView(R.id.spinner_oilfilter)
    Spinner spinneroilfiltertypeView;
    @BindView(R.id.spinner_apnlianceFlueType)
    Spinner spinnerflueView;
    @BindView(R.id.spinner_appliancestatus)
    Spinner spinnerstatusView;
    @BindView(R.id.firvaletemp)
    EditText mFirevalvetemp;
    @BindView(R.id.mFreqwelluse)
    EditText mUsedfor;
    @BindView(R.id.spinner_appliancefueltypelist)
    Spinner spinnerfueltypeView;
    @BindView(R.id.spinner_engineernamelist)
    Spinner spinnerengineernameView;
    @BindView(R.id.spinner_appliancefuel)
    Spinner spinnerfuelView;
    @BindView(R.id.installedreferenceedittext)
    EditText mReference;

    @BindView(R.id.serialnumberedittext)
    EditText mSerialnumber;
    @BindView(R.id.airsettingstext)
    EditText mAirsetting;
    @BindView(R.id.oilpumppressuretext)
    EditText mOilpumppressure;
    @BindView(R.id.draughttext)
    EditText mDraught;
    @BindView(R.id.Co2text)
    EditText mCo2;
    @BindView(R.id.smokeno)
    EditText mSmokeno;
    @BindView(R.id.fluegastemppressuretext)
    EditText mFluegastemp;


    @BindView(R.id.fragment_appliance)
    LinearLayout linearLayout;

    @BindView(R.id.app_ventilationedittext)
    EditText mVentilation;
    @BindView(R.id.oilfiltertext)
    EditText mOilfiltersize;
    @BindView(R.id.appliancegcnumberedittext)
    EditText mAppliancegcnumber;
    @BindView(R.id.gassafenotification)
    EditText mGassafenotification;
    public String applianceId;
    String deleteMode;
    Toolbar toolbar;
    String applianceTypeId;
    String fuelValue;
    String applianceUuid2;
    String groupId;
    String jobKey;
    String assetUuid;
    String certificateType;
    String installDateText;
    String commissionDateText;
    private FragmentActivity activity;
    Map<String, Object> applianceMap;
    int engineerId = 0;
    int burnerIndex = 0;
    int engineerPosition = 0;
    Boolean installedFlag;
    Boolean isReadOnly;
    Boolean hasWarranty;
    String dateText;
    String certificateList;
    String cachedValue;
    String applianceTypeUuid;
    String burnerUuidList;
    String locationName;
    String applianceGroupLabel;
    String installDate;
    String commissionedDate;
    String statusValue;
    String oilPumpPressure;
    String draught;
    String co2Level;
    String airSetting;
    String firevalveType;
    String flueType;
    String filterText;

    String selectedStatus;
    String applianceModel;
    String noValue;
    String modelUuid;
    String applianceGcNumber;
    String gasSafeNotification;
    String applianceUuid;
    String applianceNameText;
    String applianceMakeId;
    Document applianceDocument;
    ApplianceDetails applianceDetails;
    long warrantyStartMillis;
    String warrantyStartText;
    long warrantyExpireMillis;

    String fuelTypeValue;
    Page page;
    ArrayList<Field> fields;
    Boolean commissionDateSet;
    Boolean  haveWarrantyExpireDate;
    Boolean haveInstallDate;
    String applianceNotes;
    ArrayList analyserReadings;
    Boolean certificateActive;
    boolean deleteHidden;
    View deleteMenuView;
    HashMap<String, Object> draftMap;

    public void onItemDeleted() {
        if (!DBHelper.deleteDocument(assetUuid, activity)) {
            Toast.makeText(activity, getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            dismiss();
        } else {
            Toast.makeText(activity, getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the 'pass' **fail** or 'not available' labels for a button
     */
    public void setPassFailLabel(Button button, Object status) {//todo improve this
        // Status codes: 1 is pass, 2 is fail, and everything else, including 3, shows not
        // available, because that label is set first. Unlike setYesNoLabel, an exception from
        // toInt is not caught here.
        int intStatus = GeneralMethods.toInt(status);
        button.setText(getString(R.string.notavailable));
        if (intStatus == 1) {
            button.setText(getString(R.string.pass));
        }
        if (intStatus == 2) {
            button.setText(getString(R.string.fail));
        }
        if (intStatus == 3) {
            button.setText(getString(R.string.notavailable));
        }

    }
    /**
     * Sets the 'yes' **no** or 'not available' labels for a button
     */
    public void setYesNoLabel(Button button, Object status) {
        // The default is 3, so a status that cannot be converted shows not available.
        int intStatus = 3;
        try {
            intStatus = GeneralMethods.toInt(status);
        } catch (Exception e) {

        }
        if (intStatus == 1) {
            button.setText(getString(R.string.yes));
        } else if (intStatus == 2) {
            button.setText(getString(R.string.no));
        } else {
            button.setText(getString(R.string.notavailable));
        }
    }

    /**
     * Helper to select an item in a spinner
     *
     * @param spinner spinner to select an item for
     * @param uuid    Lookup document
     */
    public void selectSpinnerItem(Spinner spinner, String uuid) {
        // Spinner entries are matched on the lookup document's descriptionText, not on the uuid. A
        // missing document or a non-ArrayAdapter adapter leaves the selection as it was.
        try {
            String desc = (String) App.getDatabase().getExistingDocument(uuid).getProperties().get("descriptionText");
            int position = ((ArrayAdapter) spinner.getAdapter()).getPosition(desc);
            spinner.setSelection(position);
        } catch (Exception e) {

        }
    }

    /**
     * Setup the toolbar
     */
    void setupToolbar() {
        // A non-empty assetUuid means an existing appliance is being updated. deleteMenuView is
        // assigned only in this branch.
        if (!DBHelper.nullToEmpty(assetUuid).equals("")) {// Update mode
            toolbar.inflateMenu(R.menu.generic_update);
            deleteMenuView = toolbar.findViewById(R.id.delete);
            // In update mode the delete action can be hidden, for example where deletion must not
            // be offered.
            if (deleteHidden) {
                deleteMenuView.setVisibility(View.GONE);
            }
        } else {// Create mode
            toolbar.inflateMenu(R.menu.dialog_edit);

        }
        toolbar.setTitle(getString(R.string.applinace_title));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // Save needs an appliance id. Returning false leaves the dialog open.
                        if (DBHelper.nullToEmpty(applianceId).equals("")) {
                            Toast.makeText(activity, activity.getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
                            return false;
                        }
                        try {
                            //If on assets and part of certificate flow
                            if (GeneralMethods.hasPageAssignment(activity, "OnAssets") && getArguments().getBoolean("isFromCertificate")) {
                                assetUuid = getArguments().getString("asset_uuid");
                                applianceDocument = App.getDatabase().getExistingDocument(assetUuid);
                                processCertificateState();
                                EventBus.getDefault().post(new CertificateAssetListEvent("SaveFromReadings"));
                                dismiss();
                                return true;
                            }
                            //Check required fields
                            if (DBHelper.nullToEmpty(groupId).equals("") || spinnerappliancegroupView.getSelectedItemPosition() == 0) {
                                GeneralMethods.showSelectionError(activity, getString(R.string.system_settings_appliance_groups));
                                return false;
                            }
                            if (DBHelper.nullToEmpty(applianceTypeId).equals("") || spinnerappliancetypeView.getSelectedItemPosition() == 0) {
                                GeneralMethods.showSelectionError(activity, getString(R.string.system_settings_appliance_types));
                                return false;
                            }
                            if (DBHelper.nullToEmpty(fuelValue).equals("") || spinnerfuelView.getSelectedItemPosition() == 0) {
                                GeneralMethods.showSelectionError(activity, getString(R.string.system_settings_fuel_types));
                                return false;
                            }
                            if (DBHelper.nullToEmpty(applianceMakeId).equals("") || spinnerappliancemakeView.getSelectedItemPosition() == 0) {
                                GeneralMethods.showSelectionError(activity, getString(R.string.system_settings_appliance_makes));
                                return false;
                            }
                            if (DBHelper.nullToEmpty(applianceUuid2).equals("") || spinnermodellistviewView.getSelectedItemPosition() == 0) {
                                Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_appliance_models)), Toast.LENGTH_LONG).show();
                                return false;
                            }
                            if (DBHelper.nullToEmpty(jobKey).equals("") || spinnerlocationlistView.getSelectedItemPosition() == 0) {
                                Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_location)), Toast.LENGTH_LONG).show();
                                return false;
                            }
                            // CD10 and CD11 certificates accept only a fuel whose document has id
                            // 1. On a mismatch this returns true, which consumes the tap without
                            // saving. Any exception in these required-field checks, such as a
                            // missing "id", is only logged, and the save goes on.
                            if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11)) || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd10))) {
                                Map<String, Object> map = GeneralMethods.getDocumentProperties(fuelValue);
                                int fuelFound = (int) map.get("id");
                                if (fuelFound != 1) {
                                    Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_fuel_selection)), Toast.LENGTH_LONG).show();
                                    return true;
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            flueType = "";
                            if (spinnerflueView.getSelectedItemPosition() != 0) {
                                flueType = (String) spinnerflueView.getSelectedItem();
                            }
                            locationName = mReference.getText().toString().trim();
                            filterText = mSerialnumber.getText().toString().trim();
                            cachedValue = mVentilation.getText().toString().trim();
                            statusValue = "";
                            if (spinnerstatusView.getSelectedItemPosition() != 0) {
                                statusValue = (String) spinnerstatusView.getSelectedItem();
                            }
                            burnerUuidList = mUsedfor.getText().toString().trim();


                            // The display format "EEE dd MMM yyyy" becomes "yyyy-MM-dd HH:mm:ss"
                            // with a zero time. If conversion throws, the field keeps whatever it
                            // held before.
                            try {
                                installDate = GeneralMethods.convertDateFormat(installdatetextView.getText().toString(), "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                            } catch (Exception e) {
                            }
                            try {
                                commissionedDate = GeneralMethods.convertDateFormat(commisionedondatetextview.getText().toString(), "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                            } catch (Exception e) {
                            }//todo check this

                            try {
                                // applianceTypeUuid receives the converted warranty expiry text
                                // here. Later it is written as "!applianceWarEnd", so keep the two
                                // uses in step.
                                applianceTypeUuid = GeneralMethods.convertDateFormat(warantyexpiredatetextview.getText().toString(), "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                            } catch (Exception e) {
                            }
                            try {
                                warrantyStartText = GeneralMethods.convertDateFormat(warantystartdatetextview.getText().toString(), "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                            } catch (Exception e) {
                            }
                            // The switch flags decide the result, whatever text the date views
                            // hold. Without a set install or commission date the converted value
                            // is blanked.
                            if (!haveInstallDate) {
                                installDate = "";
                            }
                            if (!commissionDateSet) {
                                commissionedDate = "";
                            }
                            try {
                                // isReadOnly only mirrors the notified-manufacturer switch. It
                                // later decides "!applianceFNotified".
                                isReadOnly = Boolean.FALSE;
                                if (havenotifiedmanufacture.isChecked()) {
                                    isReadOnly = Boolean.TRUE;
                                }
                            } catch (Exception e) {

                            }

                            hasWarranty = Boolean.FALSE;
                            try {
                                if (appliancewarrantySwitch.isChecked()) {
                                    hasWarranty = Boolean.TRUE;
                                    // With a warranty, both dates must be present and must not
                                    // equal the invalid_date text that conversion can produce.
                                    if (DBHelper.nullToEmpty(warrantyStartText).equals("") || DBHelper.nullToEmpty(warrantyStartText).equals(getString(R.string.invalid_date))) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_warranty_start_date)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                    if (DBHelper.nullToEmpty(applianceTypeUuid).equals("") || DBHelper.nullToEmpty(applianceTypeUuid).equals(getString(R.string.invalid_date))) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_warranty_expire_date)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                    // This compares the millisecond fields, not the text just
                                    // converted. Equal start and expiry times are rejected, so the
                                    // warranty must end strictly after it starts.
                                    if (warrantyStartMillis >= warrantyExpireMillis) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_warranty_expiresdate)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }

                                } else {
                                    // With no warranty, both warranty texts are cleared so that
                                    // blank dates are saved.
                                    applianceTypeUuid = "";
                                    warrantyStartText = "";
                                }
                            } catch (Exception e) {

                            }
                            try {
                                // Installed appliances need an install date and a commissioned
                                // date. An engineer is needed only when isEngineerRequired says
                                // so.
                                if (hasInstalled.isChecked()) {

                                    if (DBHelper.nullToEmpty(installdatetextView.getText().toString().trim()).equals("")) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_installed_date)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                    if (spinnerengineernameView.getSelectedItemPosition() == 0 && GeneralMethods.isEngineerRequired(activity)) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_select_engineer)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                    if (DBHelper.nullToEmpty(commisionedondatetextview.getText().toString().trim()).equals("")) {

                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_commissioned_date)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                }
                            } catch (Exception e) {

                            }

                            // A placeholder selection at position 0 is saved as an empty string
                            // rather than its label.
                            fuelTypeValue = (String) spinnerfueltypeView.getSelectedItem();
                            if (spinnerfueltypeView.getSelectedItemPosition() == 0) {
                                fuelTypeValue = "";
                            }
                            airSetting = mAirsetting.getText().toString().trim();
                            oilPumpPressure = mOilpumppressure.getText().toString().trim();
                            draught = mDraught.getText().toString().trim();
                            co2Level = mCo2.getText().toString().trim();
                            selectedStatus = mSmokeno.getText().toString().trim();
                            applianceUuid = mFluegastemp.getText().toString().trim();
                            firevalveType = (String) spinnerfirevalvetypeView.getSelectedItem();
                            if (spinnerfirevalvetypeView.getSelectedItemPosition() == 0) {
                                firevalveType = "";
                            }
                            applianceGroupLabel = mFirevalvetemp.getText().toString().trim();
                            dateText = (String) spinneroilfiltertypeView.getSelectedItem();
                            if (spinneroilfiltertypeView.getSelectedItemPosition() == 0) {
                                dateText = "";
                            }
                            modelUuid = mOilfiltersize.getText().toString().trim();
                            applianceGcNumber = mAppliancegcnumber.getText().toString().trim();
                            // The gas safe notification text is read only for installed
                            // appliances. Otherwise the field keeps its earlier value.
                            if (installedFlag) {
                                gasSafeNotification = mGassafenotification.getText().toString().trim();
                            }
                        } catch (Exception e) {
                        }
                        item.setOnMenuItemClickListener(null);
                        HashMap<String, Object> answerMap = new HashMap<>();
                        //loop through each field answer
                        if (fields != null && fields.size() > 0) {
                            for (Field f : fields) {
                                MyFormView v = linearLayout.findViewWithTag(f.getQuestionID());
                                if (v != null) {
                                    //required field validation
                                    if (v.getVisibility() == View.VISIBLE) {
                                        // Only an empty string counts as unanswered. Whitespace
                                        // passes.
                                        if (f.isRequired() && v.getAnswer().equals("")) {
                                            Toast.makeText(getContext(), f.getFieldLabel() + " field is required", Toast.LENGTH_SHORT).show();
                                            return false;
                                        }
                                    }
                                    //Handle special scenarios
                                    if (f.getFieldAnswerType().equals("Input with measurements") && f.getAllMeasurements() != null && f
                                            .getAllMeasurements().size() != 0) {
                                        String measurementUnit = ((InputMeasureQuestion) v).getMeasurementUnit();
                                        //add measurement unit
                                        answerMap.put(v.getQuestion_id() + "_measurementunit", measurementUnit);
                                    }
                                    answerMap.put(f.getQuestionID(), v.getAnswer());
                                }
                            }
                        }
                        //Fields are valid, now process and save data
                        updateCachedItems();
                        // Answers are posted only when a dynamic certificate page is set. Without
                        // a page, save returns true and posts nothing here.
                        if (page != null) {// Dynamic certificate form
                            try {
                                // The fixed appliance fields use "!"-prefixed keys, kept apart
                                // from question-id keys. Spinner text is stored as shown,
                                // including the placeholder at position 0.
                                answerMap.put("!applianceGroup", (String) spinnerappliancegroupView.getSelectedItem());
                                answerMap.put("!applianceType", (String) spinnerappliancetypeView.getSelectedItem());
                                answerMap.put("!applianceMake", (String) spinnerappliancemakeView.getSelectedItem());
                                answerMap.put("!applianceFuel", (String) spinnerfuelView.getSelectedItem());
                                answerMap.put("!applianceModel", (String) spinnermodellistviewView.getSelectedItem());
                                // The fixed fields are split across two try blocks. A failure
                                // here, such as a null applianceDocument, is reported to Bugsnag,
                                // but the location, install and warranty keys below are still
                                // filled.
                                answerMap.put("UUID", applianceDocument.getId());

                            } catch (Exception e) {
                                Bugsnag.notify(e);
                            }

                            try {
                                answerMap.put("!applianceLocation", (String) spinnerlocationlistView.getSelectedItem());
                                // The flue is written as empty when the placeholder is selected.
                                // The other spinners above are not filtered this way.
                                if (spinnerflueView.getSelectedItemPosition() != 0) {
                                    answerMap.put("!applianceFlue", (String) spinnerflueView.getSelectedItem());
                                } else {
                                    answerMap.put("!applianceFlue", "");
                                }
                                answerMap.put("!applianceReference", DBHelper.nullToEmpty(locationName));
                                answerMap.put("!applianceStatus", DBHelper.nullToEmpty(statusValue));
                                answerMap.put("!applianceUsedFor", DBHelper.nullToEmpty(burnerUuidList));
                                answerMap.put("!applianceSerialNo", DBHelper.nullToEmpty(filterText));
                                answerMap.put("!applianceCommissioned", DBHelper.nullToEmpty(commissionDateText));
                                answerMap.put("!applianceVentilation", cachedValue);
                                //If installed, use details, otherwise use 'no' and blank values
                                if (installedFlag) {
                                    answerMap.put("!applianceFInstall", applianceModel);
                                    answerMap.put("!applianceInstalledOn", DBHelper.nullToEmpty(installDateText));
                                    // Position 0 is the placeholder, so only a real engineer name
                                    // is saved.
                                    if (spinnerengineernameView.getSelectedItemPosition() > 0) {
                                        answerMap.put("!applianceInstalledBy", (String) spinnerengineernameView.getSelectedItem());
                                    } else {
                                        answerMap.put("!applianceInstalledBy", "");
                                    }

                                } else {
                                    answerMap.put("!applianceFInstall", noValue);
                                    answerMap.put("!applianceInstalledOn", "");
                                    answerMap.put("!applianceInstalledBy", "");
                                }
                                if (isReadOnly) {
                                    answerMap.put("!applianceFNotified", applianceModel);
                                } else {
                                    answerMap.put("!applianceFNotified", noValue);
                                }

                                if (hasWarranty) {
                                    answerMap.put("!applianceWarranty", applianceModel);
                                    answerMap.put("!applianceWarStart", DBHelper.nullToEmpty(warrantyStartText));
                                    answerMap.put("!applianceWarEnd", DBHelper.nullToEmpty(applianceTypeUuid));//todo -- check this
                                } else {
                                    answerMap.put("!applianceWarranty", noValue);
                                    answerMap.put("!applianceWarStart", "");
                                    answerMap.put("!applianceWarEnd", "");
                                }
                            } catch (Exception e) {
                                Bugsnag.notify(e);
                            }
                            // Each post gets a fresh random id. The zero-based list_index is sent
                            // one-based: index 0 posts row 1, and an index of -1 posts 0.
                            EventBus.getDefault().post(new DynamicFormAnswer(draftMap, UUID.randomUUID().toString(), answerMap, page
                                    .getPageNumber(), getArguments().getBoolean("isAdd"), getArguments().getInt
                                    ("list_index") + 1, true));
                        }
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.delete:
                        if (page != null) {
                            try {
                                // A list_index of -1 means this appliance is not an existing row
                                // on the page. In that case delete falls through to the
                                // certificate and permission handling below.
                                if (getArguments().getInt("list_index") != -1) {
                                    dismiss();
                                    AndroidBusProvider.getInstance().post(new DynamicFormAnswerDelete(UUID.randomUUID()
                                            .toString(), page.getPageNumber(), getArguments().getInt("list_index") + 1, true));
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // In these certificate flows delete never removes the document. It closes
                        // the dialog, saves the appliance list with the TRUE flag and announces
                        // the change. CP14 counts only while certificateActive is true.
                        if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp17))
                                || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))
                                || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12))
                                || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11))
                                || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd10))
                                || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg))
                                || (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp14)) && certificateActive)
                                ) {//if its a certificate flow just close
                            dismiss();
                            try {
                                if (analyserReadings == null) {
                                    analyserReadings = new ArrayList();
                                }
                                saveAppliances(analyserReadings, Boolean.TRUE);
                                AndroidBusProvider.getInstance().post(new CertificateApplianceListEvent(applianceDetails, Boolean.TRUE, Boolean.TRUE));
                            } catch (Exception e) {
                            }
                        } else {
                            // Outside certificate flows, deleting needs CUSTOMERAPPLIANCE delete
                            // permission. The confirmation dialog is tied to CONFIRM_DELETE_KEY.
                            if (PermissionsHelper.canDelete(getActivity(), Types.CUSTOMERAPPLIANCE.toString())) {
                                CustomersDialogFragment newFragment = CustomersDialogFragment
                                        .newInstance(assetUuid, getString(R.string.confirm_dialog_item_delete)
                                                , CONFIRM_DELETE_KEY, Types.CUSTOMERAPPLIANCE.toString());
                                newFragment.show(activity.getSupportFragmentManager(), "dialog");
                                deleteBurnerDocuments();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast
                                        .LENGTH_LONG).show();
                            }

                        }
                        return true;

                    default:
                        break;
                }
                return false;
            }
        });

    }
}
