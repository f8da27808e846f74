package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelAddFragment;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.certificates.Fragments.CertificateAnalyserReadingFragment;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryRow;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Add/edit dialog for a customer appliance. The spinners cascade: picking a group repopulates the
 * types, and picking a make, type or fuel repopulates the models. The unchecked warnings are
 * suppressed because of the raw ArrayList fields.
 */
@SuppressWarnings("unchecked")
public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * This is static, so every instance of this fragment shares the value, and it outlives a
     * dismissed dialog.
     */
    static String savedValue = "";
    @BindView(R.id.statuslistview)
    Spinner spinnerstatusView;
    @BindView(R.id.locationlistview)
    Spinner spinnerlocationlistView;
    @BindView(R.id.appliancegrouplistview)
    Spinner spinnerappliancegroupView;
    @BindView(R.id.appliancetypelistview)
    Spinner spinnerappliancetypeView;
    @BindView(R.id.appliancemakelistview)
    Spinner spinnerappliancemakeView;
    @BindView(R.id.appliancemodellistview)
    Spinner spinnermodellistviewView;
    @BindView(R.id.flueperformancebutton)
    Button flueperformanceButton;
    @BindView(R.id.applianceinspectedbutton)
    Button applianceinspectedButton;
    @BindView(R.id.applianceservicedbutton)
    Button applianceservicedButton;
    @BindView(R.id.testalarmbutton)
    Button testalarmButton;
    @BindView(R.id.coalarmdatebutton)
    Button coalarmdateButton;
    @BindView(R.id.approvecoalarmbutton)
    Button approvecoalarmButton;
    @BindView(R.id.safetydevicebutton)
    Button safetydeviceButton;
    @BindView(R.id.safetousebutton)
    Button safetouseButton;
    @BindView(R.id.firevalveTypeSpinner)
    Spinner spinnerfirevalvetypeView;
    @BindView(R.id.oilfiltertypeSpinner)
    Spinner spinneroilfiltertypeView;
    @BindView(R.id.fueltypeSpinner)
    Spinner spinnerfueltypeView;
    @BindView(R.id.fuellistview)
    Spinner spinnerfuelView;
    @BindView(R.id.fluelistview)
    Spinner spinnerflueView;
    @BindView(R.id.ventilationprovisionbutton)
    Button ventilationprovisionButton;
    @BindView(R.id.engineerNameSpinner)
    Spinner spinnerengineernameView;
    @BindView(R.id.gasspecificlayout)
    LinearLayout gasspecificlayout;
    @BindView(R.id.gassafenumberlayout)
    LinearLayout gassafenumberlayout;
    @BindView(R.id.oilspecificlayout)
    LinearLayout oilspecificlayout;
    @BindView(R.id.landlordbutton)
    Button landlordButton;
    @BindView(R.id.visualconditionbutton)
    Button visualconditionButton;
    @BindView(R.id.electricalisolation)
    Button electricalisolationButton;
    @BindView(R.id.gastightnessbutton)
    Button gastightnessButton;
    @BindView(R.id.hasinstalled)
    SwitchCompat hasInstalled;
    /**
     * These position fields mirror the spinner selections. Position 0 is the placeholder row,
     * which no listener stores as a real choice.
     */
    int groupPosition = 0;
    int savedSelectionIndex = 0;
    int makePosition = 0;
    int modelPosition = 0;
    int fuelPosition = 0;
    int locationPosition = 0;
    int engineerId = 0;
    int burnerIndex = 0;
    int engineerPosition = 0;
    Boolean installedFlag = Boolean.valueOf(false);
    Boolean hasWarranty = Boolean.valueOf(false);
    Boolean hasVentilation = Boolean.valueOf(false);
    /**
     * The ready flags start false so that each spinner's first selection callback goes to the
     * reset branch and is not taken as a user choice. That first call sets the flag, and after
     * that only non-zero positions are stored.
     */
    boolean detailsLoaded;
    boolean installFieldsLoaded;
    boolean typeSpinnerReady;
    boolean fuelSpinnerReady;
    boolean modelSpinnerReady;
    boolean engineerSpinnerReady;
    boolean datesLoaded;
    ArrayList<QueryRow> groupRows, makeRows, modelRows, filteredRows, fuelRows, locationRows, engineerRows;
    HashMap<String, Object> draftMap = new HashMap<>();
    String jobKey, applianceGroupLabel, groupNameText, groupId, applianceMakeId, applianceTypeId, fuelValue, applianceModel, engineerName,
            locationName, statusValue, notesText, serialNumberText, fuelType, flueType, modelName, fireValveType, oilFilterType, certificateType, assetUuid, makeName, commissionedDate;
    String referenceText = "";
    String applianceNotes = "";
    String dateText = "";
    String filterText = "";
    private FragmentActivity activity;
    ArrayList<String> groupItems = new ArrayList();
    ArrayList<String> groupItemsOther;
    ArrayList<String> descriptions = new ArrayList();
    ArrayList<String> gasTypeOptions = new ArrayList();
    ArrayList<String> engineerItems = new ArrayList();
    ArrayList<String> flueItems = new ArrayList();
    ArrayList<String> safetyOptions = new ArrayList();
    ArrayList<String> alarmOptions = new ArrayList();
    ArrayList<String> fireValveItems = new ArrayList();
    ArrayList<String> conditionOptions = new ArrayList();
    ArrayList<String> optionItems = new ArrayList();
    Boolean haveInstallDate = Boolean.valueOf(false);
    Boolean commissionDateSet = Boolean.valueOf(false);
    Boolean haveWarrantyExpireDate = Boolean.valueOf(false);
    Boolean flueTested = Boolean.valueOf(false);
    String burnerNotes = "";
    String oilNotes = "";
    String combustionAnalyserText = "";
    ArrayList analyserReadings = new ArrayList();
    Boolean certificateActive = Boolean.valueOf(false);
    Boolean hasFlueCheck = Boolean.valueOf(false);
    CertificateApplianceDetailsItem applianceDetails2;
    Boolean gasSafeNotification2 = Boolean.valueOf(false);
    Boolean coAlarmDateResult = Boolean.valueOf(false);
    String applianceTypeUuid;
    Map<String, Object> applianceMap;
    boolean deleteHidden = true;
    boolean assetsDisabled = true;

    AdapterView.OnItemClickListener burnerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is kept in a field because it is otherwise lost when this
            // callback returns.
            burnerIndex = position;
            ApplianceBurnerDetails item = (ApplianceBurnerDetails) parent.getItemAtPosition(position);
            // The dialog gets a new ApplianceBurnerDetails built from the row's getter values, not
            // the list item itself.
            BurnerDetailsFragment newFragment = BurnerDetailsFragment.newInstance(
                    new ApplianceBurnerDetails(item.getCount(),
                            item.getBurnertype(),
                            item.getBurnermake(),
                            item.getBurnermodel(),
                            item.getBurnerserialnumber(),
                            item.getBurnercode(),
                            item.getNozzlesmap(),
                            item.getBurnerUuid()));
            newFragment.show(activity.getSupportFragmentManager(), "dialog");
        }
    };

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This is cleared on every click, before the switch, whichever button was pressed.
            coAlarmDateResult = Boolean.valueOf(false);
            switch (v.getId()) {
                case R.id.addnewburner:
                    // All four add dialogs share the "modeldialog" tag. While any one of them is
                    // showing, tapping any of these buttons opens nothing.
                    if (getFragmentManager().findFragmentByTag("modeldialog") == null) {
                        final ApplianceAddEditBurnerFragment newFragment = ApplianceAddEditBurnerFragment.newInstanceWithDetails(null);
                        newFragment.show(activity.getSupportFragmentManager(), "modeldialog");
                    }
                    break;
                case R.id.addnewmake:
                    if (getFragmentManager().findFragmentByTag("modeldialog") == null) {
                        final ApplianceMakeAddFragment newFragment = ApplianceMakeAddFragment.newInstance(true);
                        newFragment.show(activity.getSupportFragmentManager(), "modeldialog");
                    }
                    break;
                case R.id.addnewmodel:
                    if (getFragmentManager().findFragmentByTag("modeldialog") == null) {
                        final ApplianceModelAddFragment newFragment = ApplianceModelAddFragment.newInstance(groupId, applianceTypeId, fuelValue, applianceMakeId, Boolean.valueOf(false));
                        newFragment.show(activity.getSupportFragmentManager(), "modeldialog");
                    }
                    break;
                case R.id.ventilationprovisionbutton:
                    setButtonOption(ventilationprovisionButton);
                    break;
                case R.id.flueperformancebutton:
                    setButtonPassFailOption(flueperformanceButton);
                    break;
                case R.id.applianceinspectedbutton:
                    setButtonOption(applianceinspectedButton);
                    break;
                case R.id.applianceservicedbutton:
                    setButtonOption(applianceservicedButton);
                    break;
                case R.id.testalarmbutton:
                    setButtonOption(testalarmButton);
                    break;
                case R.id.coalarmdatebutton:
                    setButtonOption(coalarmdateButton);
                    break;
                case R.id.approvecoalarmbutton:
                    setButtonOption(approvecoalarmButton);
                    break;
                case R.id.safetydevicebutton:
                    setButtonOption(safetydeviceButton);
                    break;
                case R.id.safetousebutton:
                    setButtonOption(safetouseButton);
                    break;
                case R.id.landlordbutton:
                    setButtonOption(landlordButton);
                    break;
                case R.id.visualconditionbutton:
                    setButtonOption(visualconditionButton);
                    break;
                case R.id.electricalisolation:
                    setButtonOption(electricalisolationButton);
                    break;
                case R.id.gastightnessbutton:
                    setButtonOption(gastightnessButton);
                    break;
                case R.id.furtherreadings:
                    if (getFragmentManager().findFragmentByTag("modeldialog") == null) {
                        final CertificateAnalyserReadingFragment newFragment = CertificateAnalyserReadingFragment.newInstance(certificateType, assetUuid, applianceDetails2);
                        newFragment.show(activity.getSupportFragmentManager(), "modeldialog");
                    }
                    break;
            }
        }
    };

    AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Any exception thrown inside a case is swallowed. The rest of that case is skipped,
            // and fields it already assigned keep their new values.
            try {

                switch (parent.getId()) {
                    case R.id.statuslistview:
                        // Position 0 leaves statusValue unchanged instead of clearing it. The fire
                        // valve, oil filter and fuel type cases do the same.
                        if (position != 0) {
                            statusValue = (String) spinnerstatusView.getSelectedItem();
                        }
                        break;
                    case R.id.locationlistview:
                        // The location spinner uses datesLoaded as its ready flag.
                        if (position != 0 && datesLoaded) {
                            jobKey = rowUuidAt(position, locationRows);
                            locationPosition = spinnerlocationlistView.getSelectedItemPosition();
                        } else {
                            datesLoaded = true;
                            locationPosition = 0;
                        }
                        break;
                    case R.id.appliancegrouplistview:

                        Boolean sameType = false;

                        if (position != 0 && detailsLoaded) {
                            // This compares against the previous groupId, so it must run before
                            // the assignment below. Swapping the two lines would compare the new
                            // id with itself.
                            sameType = (DBHelper.nullToEmpty(groupId)).equals(rowUuidAt(position, groupRows));
                            groupId = rowUuidAt(position, groupRows);
                            groupPosition = spinnerappliancegroupView.getSelectedItemPosition();

                            populateApplianceTypes(groupId, sameType);

                        } else {
                            // On the placeholder or the first callback, the type index is reset
                            // and the type spinner goes back to its placeholder and is disabled.
                            // It stays disabled until a real group is chosen.
                            groupPosition = 0;
                            savedSelectionIndex = 0;
                            spinnerappliancetypeView.setSelection(0);
                            spinnerappliancetypeView.setEnabled(false);
                            detailsLoaded = true;
                        }

                        break;
                    case R.id.appliancetypelistview:

                        if (position != 0 && typeSpinnerReady) {
                            applianceTypeId = rowUuidAt(position, filteredRows);
                            savedSelectionIndex = spinnerappliancetypeView.getSelectedItemPosition();
                            // A type change refreshes models for the current make with false. A
                            // make change passes true.
                            populateModels(applianceMakeId, false);
                        } else {
                            // Clearing the type also puts the fuel spinner back on its
                            // placeholder.
                            fuelPosition = 0;
                            spinnerfuelView.setSelection(0);
                            typeSpinnerReady = true;
                        }
                        break;
                    case R.id.appliancemakelistview:

                        if (position != 0 && installFieldsLoaded) {
                            applianceMakeId = rowUuidAt(position, makeRows);
                            makePosition = spinnerappliancemakeView.getSelectedItemPosition();
                            populateModels(applianceMakeId, true);

                        } else {
                            // Without a make, the model spinner is reset and disabled.
                            modelPosition = 0;
                            spinnermodellistviewView.setEnabled(false);
                            spinnermodellistviewView.setSelection(0);
                            installFieldsLoaded = true;
                        }
                        break;

                    case R.id.appliancemodellistview:

                        if (position != 0 && modelSpinnerReady) {
                            applianceModel = rowUuidAt(position, modelRows);
                            modelPosition = spinnermodellistviewView.getSelectedItemPosition();
                        } else {
                            modelSpinnerReady = true;
                            modelPosition = 0;
                        }
                        break;

                    case R.id.fuellistview:

                        if (position != 0 && fuelSpinnerReady) {
                            fuelValue = rowUuidAt(position, fuelRows);
                            fuelPosition = spinnerfuelView.getSelectedItemPosition();

                            flueType = (String) spinnerfuelView.getSelectedItem();

                            // The "id" value is unboxed when compared below. If the fuel document
                            // has no "id", that throws, and the catch ends this case with the
                            // layouts and models left as they were.
                            Integer fuelType = (Integer) GeneralMethods.getDocumentUserProperties(fuelValue).get("id");

                            //if oil fuel, set these options else hide the options
                            if (fuelType == 1) {
                                oilspecificlayout.setVisibility(View.VISIBLE);
                            } else {
                                oilspecificlayout.setVisibility(View.GONE);
                            }

                            if (fuelType == 2) {
                                gasspecificlayout.setVisibility(View.VISIBLE);
                            } else {
                                gasspecificlayout.setVisibility(View.GONE);
                            }

                            // The gas safe number section is shown only for fuel id 2 when
                            // hasInstalled is checked.
                            if (fuelType == 2 && hasInstalled.isChecked()) {
                                gassafenumberlayout.setVisibility(View.VISIBLE);
                            }

                            // The models are repopulated only after the layouts are updated, so a
                            // failure inside populateModels leaves the visibility changes in
                            // place.
                            populateModels(applianceMakeId, false);


                        } else {
                            // Clearing the fuel resets the make spinner to its placeholder and
                            // hides all three fuel-specific sections.
                            makePosition = 0;
                            spinnerappliancemakeView.setSelection(0);
                            fuelSpinnerReady = true;
                            gassafenumberlayout.setVisibility(View.GONE);
                            oilspecificlayout.setVisibility(View.GONE);
                            gasspecificlayout.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.fluelistview:
                        // Unlike the status case, the placeholder here clears flueType to an empty
                        // string.
                        if (position != 0) {
                            flueType = (String) spinnerflueView.getSelectedItem();
                        } else {
                            flueType = "";
                        }
                        break;
                    case R.id.firevalveTypeSpinner:
                        if (position != 0) {
                            fireValveType = (String) spinnerfirevalvetypeView.getSelectedItem();
                        }
                        break;

                    case R.id.oilfiltertypeSpinner:
                        if (position != 0) {
                            oilFilterType = (String) spinneroilfiltertypeView.getSelectedItem();
                        }
                        break;

                    case R.id.fueltypeSpinner:
                        if (position != 0) {
                            fuelType = (String) spinnerfueltypeView.getSelectedItem();
                        }
                        break;

                    case R.id.engineerNameSpinner:

                        if (position != 0 && engineerSpinnerReady) {
                            // Engineer rows give an integer row id, not the uuid string that the
                            // other spinners store.
                            engineerId = DBHelper.getRowIdAt(position, engineerRows);
                            engineerPosition = spinnerengineernameView.getSelectedItemPosition();
                            engineerName = (String) spinnerengineernameView.getSelectedItem();

                        } else {
                            engineerSpinnerReady = true;
                            engineerPosition = 0;
                        }
                        break;
                }

            } catch (Exception e) {
                // selection errors are ignored
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

}
