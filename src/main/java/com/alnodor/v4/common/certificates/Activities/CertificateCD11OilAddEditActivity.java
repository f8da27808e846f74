/*
 * Runs a multi-page CD11 oil certificate form held in a ViewFlipper. onCreate wires the buttons,
 * observation fields and spinners to two shared listeners, then starts a loader whose background
 * pass reads any stored certificate into plain fields and builds the option lists; onLoadFinished
 * then copies those fields into the views. The next label checks the page being left, reads the
 * form back into the same fields through saveCertificateValues, and stores either a signature or
 * the built certificate map before the flipper advances. Burner and nozzle choices come from view
 * queries keyed by appliance or burner uuid, with index 0 of each option list held by a
 * placeholder. Otto bus events, handled only between onStart and onStop, change the chosen
 * appliance, refresh the burner or nozzle lists, put note text into the last tapped observation
 * field, or close the activity.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CertificateObservationEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.appliances.Fragments.ApplianceAddEditBurnerFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter;
import com.alnodor.v4.common.certificates.Fragments.ApplianceAddNewNozzleFragment;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.OilCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;

public class CertificateCD11OilAddEditActivity extends AbstractCertificates implements
        LoaderManager.LoaderCallbacks<Query> {
    /**
     * Pages are addressed by index: the next handler checks pages 0 to 3 and 7, and
     * saveCertificateValues treats 7 and 8 as the signature pages. The index survives recreation
     * through the flipperPos bundle key.
     */
    @InjectView(R.id.viewflipper)
    ViewFlipper pageFlipper;

    @InjectView(R.id.appliancelistview)
    ListView applianceListView;

    /**
     * Hidden in onCreate, so the appliance list shows without this header.
     */
    @InjectView(R.id.appliancelistheader)
    TextView applianceListHeader3;

    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;

    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;

    @InjectView(R.id.completecommission)
    Button completeCommissionButton;

    @InjectView(R.id.oilstorage)
    Button oilStorageButton;

    @InjectView(R.id.oilsupplysystem)
    Button oilSupplySystemButton;

    @InjectView(R.id.airsupply)
    Button airSupplyButton;

    @InjectView(R.id.chimney)
    Button chimneyButton;

    @InjectView(R.id.electricalsafety)
    Button electricalSafetyButton;

    @InjectView(R.id.heatexchanger)
    Button heatExchangerButton;

    @InjectView(R.id.combustionchamber)
    Button combustionChamberButton;

    @InjectView(R.id.pressurejet)
    Button pressureJetButton;

    @InjectView(R.id.vaporisingwallflame)
    Button vaporisingWallFlameButton;

    @InjectView(R.id.wallflameburner)
    Button wallFlameBurnerButton;

    @InjectView(R.id.appliancesafetycontrol)
    Button applianceSafetyControlButton;

    @InjectView(R.id.controlscheck)
    Button controlsCheckButton;

    @InjectView(R.id.systemcheckhotwater)
    Button hotWaterCheckButton;

    @InjectView(R.id.systemcheckwarmair)
    Button warmAirCheckButton;

    @InjectView(R.id.printoutattached)
    Button printOutAttachedButton;

    @InjectView(R.id.heatingsystemcheck)
    Button heatingSystemCheckButton;

    @InjectView(R.id.installationcompleted)
    Button installationCompletedButton;

    /**
     * Holds the building control reference input and is shown only while the installation button
     * reads yes, both when that button is cycled and after loading.
     */
    @InjectView(R.id.builgingcontrollayout)
    LinearLayout buildingControlLayout;

    @InjectView(R.id.oilstoragevalue)
    EditText oilStorageValue;

    @InjectView(R.id.oilsupplysystemvalue)
    EditText oilSupplySystemValue;

    @InjectView(R.id.airsupplyvalue)
    EditText airSupplyValue;

    @InjectView(R.id.chimneyvalue)
    EditText chimneyValue;

    @InjectView(R.id.electricalsafetyvalue)
    EditText electricalSafetyValue;

    @InjectView(R.id.heatexchangervalue)
    EditText heatExchangerValue;

    @InjectView(R.id.combustionchambervalue)
    EditText combustionChamberValue;

    @InjectView(R.id.pressurejetvalue)
    EditText pressureJetValue;

    @InjectView(R.id.vaporisingwallflamevalue)
    EditText vaporisingWallFlameValue;

    @InjectView(R.id.wallflameburnervalue)
    EditText wallFlameBurnerValue;

    @InjectView(R.id.appliancesafetycontrolvalue)
    EditText applianceSafetyControlValue;

    @InjectView(R.id.controlscheckvalue)
    EditText controlsCheckValue;

    @InjectView(R.id.systemcheckhotwatervalue)
    EditText hotWaterCheckValue;

    @InjectView(R.id.systemcheckwarmairvalue)
    EditText warmAirCheckValue;

    @InjectView(R.id.heatingsystemcheckvalue)
    EditText heatingSystemCheckValue;

    /**
     * Required on page 1 when the installation button's special value is 1; its trimmed text
     * becomes buildingControlReference when saving.
     */
    @InjectView(R.id.buildingcontrol)
    EditText buildingControlReferenceValue;

    @InjectView(R.id.comments)
    EditText commentsValue;

    @InjectView(R.id.pumppressure)
    EditText pumpPressureValue;

    @InjectView(R.id.pumpvacuum)
    EditText pumpVacuumValue;

    @InjectView(R.id.draught)
    EditText draughtValue;

    @InjectView(R.id.co2)
    EditText co2Value;

    @InjectView(R.id.fluegastemp)
    EditText flueGasTempValue;

    @InjectView(R.id.efficencynett)
    EditText efficiencyNettValue;

    @InjectView(R.id.gross)
    EditText grossValue;

    @InjectView(R.id.smokeno)
    EditText smokeNumberValue;

    @InjectView(R.id.co)
    EditText coValue;

    @InjectView(R.id.excessair)
    EditText excessAirValue;

    @InjectView(R.id.pattern)
    EditText nozzlePatternValue;

    @InjectView(R.id.flowratelow)
    EditText flowRateOilLowValue;

    @InjectView(R.id.flowratehigh)
    EditText flowRateOilHighValue;

    @InjectView(R.id.flowratecold)
    EditText flowRateHotWaterColdValue;

    @InjectView(R.id.flowratehot)
    EditText flowRateHotWaterHotValue;

    /**
     * Bound to constructionOptions in onLoadFinished; its trimmed selected label is stored as
     * tankType.
     */
    @InjectView(R.id.tanktypespinner)
    Spinner tankTypeSpinner;

    /**
     * Bound to visitTypeOptions in onLoadFinished; its trimmed selected label is stored as
     * callType.
     */
    @InjectView(R.id.calltypespinner)
    Spinner callTypeSpinner;

    /**
     * Item 0 is the select placeholder, so a position p above 0 maps to burnerRows.get(p - 1);
     * page 3 refuses to advance while item 0 is selected.
     */
    @InjectView(R.id.burnerspinner)
    Spinner burnerSpinner;

    /**
     * Laid out like the burner spinner but aligned with nozzleRows; it drops back to the
     * placeholder alone whenever the burner list is repopulated.
     */
    @InjectView(R.id.nozzlespinner)
    Spinner nozzleSpinner;

    @InjectView(R.id.addnewburner)
    Button addNewBurnerButton;

    @InjectView(R.id.addnozzle)
    Button addNozzleButton;

    @InjectView(R.id.burnertextView)
    TextView burnerLabel;

    @InjectView(R.id.nozzletextView)
    TextView nozzleLabel;

    @InjectView(R.id.buildingcontroltextview)
    TextView buildingControlLabel;

    @InjectView(R.id.divider)
    View dividerView;

    @InjectView(R.id.noappliancelabel)
    TextView noAppliancesLabel;

    @InjectView(R.id.noappliancessublabel)
    TextView noApplianceSubLabel;

    @InjectView(R.id.applianceslistcontainer)
    LinearLayout applianceListContainer;

    @InjectView(R.id.progress_wheel)
    ProgressWheel loadingWheel;

    /**
     * The observation field tapped last, which processsetSettext fills with incoming note text. It
     * stays null until one of the observation fields is clicked, and the resulting exception is
     * caught in that handler.
     */
    EditText activeValueEditText;

    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView pageScrollView;

    @InjectView(R.id.toolbar_back)
    TextView backLabel;

    @InjectView(R.id.toolbar_next)
    TextView nextLabel;

    @InjectView(R.id.toolbar_save)
    TextView saveLabel;

    CertificateApplianceListAdapter applianceListAdapter;
    String callType, certificateUuid, jobUuid, todoUuid, applianceUuid, tankType,
            recordUuid, burnerUuid, nozzleUuid, buildingControlReference, importantComments;
    /**
     * isBackPressed and hasValidationError are reset at the start of every back or next tap, and
     * hasValidationError then gates both the save and the page move in the next handler. isClone
     * is read from the stored isClone value.
     */
    Boolean isClone = false, hasValidationError = false, isBackPressed = false;
    String pumpPressure, pumpVacuum, draught, co2Percentage, flueGasTempCelsius, efficiencyNettPercentage,
            grossPercentage, smokeNumber, coPpm, excessAirPercentage, nozzlePattern, flowRateOilLowText,
            flowRateOilHighText, flowRateHotWaterColdText, flowRateHotWaterHotText;
    /**
     * Check results as returned by getPassFailNAValue, read in saveCertificateValues and written
     * by buildCertificateMap under the matching passed keys.
     */
    Integer oilStorageResult, oilSupplySystemResult, airSupplyResult, chimneyResult, electricalSafetyResult,
            heatExchangerResult, combustionChamberResult, pressureJetResult, vaporisingWallFlameResult, wallFlameBurnerResult,
            applianceSafetyControlResult, heatingSystemResult, controlResult, hotWaterResult, warmAirResult;

    /**
     * Raw stored values for the checks, kept untyped because they go straight to
     * setYesNoNAValueToButton or setPassFailValue to set the button states.
     */
    Object completedCd10Equivalent, buildingControlNoticeAvailable, oilStoragePassed, oilSupplySystemPassed,
            airSupplyPassed, chimneyFluePassed, electricalSafetyPassed,
            heatExchangerPassed, combustionChamberPassed, pressureJetBurnerPassed, vaporisingWallFlamePassed,
            wallFlameBurnerPassed, applianceSafetyControlPassed, heatingSystemPassed, controlPassed, hotWaterPassed,
            warmAirPassed;

    /**
     * Trimmed observation texts. commentsText is what gets written as importantcomments, while
     * importantComments holds the loaded value that is put into the comments field.
     */
    String commentsText, oilStorageObservations, oilSupplySystemObservations,
            airSupplyObservations, chimneyFlueObservations, electricalSafetyObservations, heatExchangerObservations,
            combustionChamberObservations, pressureJetBurnerObservations, vaporisingWallFlameObservations,
            wallFlameBurnerObservations, applianceSafetyControlObservations, heatingSystemObservations,
            controlObservations, systemCheckHotWaterObservations, systemCheckWarmAirObservations;

    /**
     * Backs the appliance list adapter; processListChange swaps in an empty list when the
     * appliance selection is cleared.
     */
    ArrayList<ApplianceDetails> appliances;
    /**
     * Built during the loader's background pass and bound to the tank type and call type spinners
     * in onLoadFinished, so both are null until the loader has run.
     */
    ArrayList<String> constructionOptions, visitTypeOptions;
    /**
     * Loaded from certificate_status through isTruthy, falling back to true when that conversion
     * throws.
     */
    Boolean certificateStatusFlag = true;

    /**
     * Holds the maps from the stored certificate's appliance_readings_uuids; the appliance_uuid of
     * each map is read in turn and the last one becomes applianceUuid.
     */
    ArrayList applianceReadingsUuids = new ArrayList();

    /**
     * Spinner labels; each list starts with the select title so that index 0 is always a
     * placeholder.
     */
    ArrayList<String> burnerModelOptions, nozzleTypeOptions;

    /**
     * Query rows for the burners in burnerModelOptions, one position behind: the label at index i
     * came from row i - 1.
     */
    List<QueryRow> burnerRows = new ArrayList<>();
    /**
     * Query rows for the nozzles in nozzleTypeOptions, with the same one-position offset as
     * burnerRows.
     */
    List<QueryRow> nozzleRows = new ArrayList<>();

    //  ====================== Set Document ================
    Document certificateDocument = App.getDatabase().createDocument();
    //  ====================== Set Document ================

    int completedCd10Result, buildingControlNoticeResult;

    /**
     * Created near the end of onCreate, before the loader starts, and used for every button state
     * read or write and for binding option lists to spinners.
     */
    CertificateGenericModel genericModel;
    /**
     * isEditable is never reassigned in this class, so getShowExtraOptions keeps returning true.
     */
    Boolean isEditable = true, isFinishedStep = false;
    //    ==================Values for writing to db================================
    Map<String, Object> certificateMap = new HashMap<String, Object>();

    /**
     * Blank for a new certificate until buildCertificateMap copies in the id of
     * certificateDocument.
     */
    @Override
    public String getCertificateDocumentId() {
        return certificateUuid;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return CertificateCD11OilAddEditActivity.this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.certificate_cd11oil;
    }

    /**
     * For a new certificate this is the document created when the activity object was built;
     * onCreate or the loader replace it with the stored document once certificateUuid is known.
     */
    @Override
    public Document getCertificateDocument() {
        return certificateDocument;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_cd11);
    }

    @Override
    public Boolean getShowExtraOptions() {
        return isEditable;
    }

    /**
     * Becomes true when next is pressed on page 7 and false again when back hides the save label.
     */
    @Override
    public Boolean isReadyToSave() {
        return isFinishedStep;
    }

    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    @Override
    public String getRelatedUuid() {
        return recordUuid;
    }


    /**
     * Set by processListChange before it selects a nozzle in code, so the nozzle selection
     * callback that follows keeps the nozzleUuid already taken from the event instead of reading
     * it from nozzleRows; that callback clears the flag.
     */
    boolean skipNextSelection = false;
    /**
     * One handler for the toolbar labels, the check buttons, the observation fields and the add
     * burner and add nozzle buttons, dispatched on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back scrolls to the top and closes the keyboard before the page changes, so the
                // previous page opens at its start.
                case R.id.toolbar_back: {
                    pageScrollView.fullScroll(View.FOCUS_UP);
                    pageScrollView.pageScroll(View.FOCUS_UP);
                    pageScrollView.smoothScrollTo(0, 0);
                    hideKeyboard();

                    // signaturesSkipped is declared outside this class; both back and next clear
                    // it.
                    isBackPressed = true;
                    signaturesSkipped = false;
                    pageFlipper = setBackwardAnimation();

                    // Leaving the last page brings back the next label and clears isFinishedStep,
                    // so the form no longer reports itself ready to save.
                    try {
                        if (saveLabel.getVisibility() == View.VISIBLE) {
                            saveLabel.setVisibility(View.GONE);
                            nextLabel.setVisibility(View.VISIBLE);
                            isFinishedStep = false;
                        }
                    } catch (Exception e) {

                    }

                    if (pageFlipper.getDisplayedChild() != 0) {
                        // The current page is stored before moving back, without any validation,
                        // so nothing typed on it is lost.
                        saveCertificateValues();

                        pageFlipper.showPrevious();
                    } else if (pageFlipper.getDisplayedChild() == 0) {
                        // On the first page back closes the activity instead of moving the
                        // flipper, and nothing is saved.
                        try {
                            finish();
                            ResourceHelper.transitionSlideRight(CertificateCD11OilAddEditActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }

                // Next checks only the page being left, stops with a message at the first failure,
                // and otherwise saves and advances.
                case R.id.toolbar_next: {
                    pageScrollView.fullScroll(View.FOCUS_UP);
                    pageScrollView.pageScroll(View.FOCUS_UP);
                    pageScrollView.smoothScrollTo(0, 0);
                    hideKeyboard();
                    isBackPressed = false;
                    signaturesSkipped = false;
                    // Cleared so a failure from an earlier tap does not block this one; each page
                    // check below sets it again.
                    hasValidationError = false;

                    pageFlipper = setForwardAnimation();

                    //   Set the value of the selected Installation
                    buildingControlNoticeResult = genericModel.getSpecialButtonValue(installationCompletedButton);

                    // Page 0 needs at least one of the customer or landlord boxes ticked.
                    if (pageFlipper.getDisplayedChild() == 0) {
                        try {
                            if (customerCheckBox.isChecked() || landlordCheckBox.isChecked()) {
                            } else {
                                hasValidationError = true;
                                String errorMessage = getString(R.string.error_customer_selection);
                                Toast.makeText(CertificateCD11OilAddEditActivity.this,
                                        errorMessage, Toast.LENGTH_LONG).show();
                                return;
                            }


                        } catch (Exception e) {
                        }
                    } else if (pageFlipper.getDisplayedChild() == 1) {
                        // Page 1 needs a building control reference only when the installation
                        // button's special value, read just above from its current text, is 1.
                        if (DBHelper.nullToEmpty(buildingControlReferenceValue.getText().toString().trim()).equals("") && buildingControlNoticeResult == 1) {
                            hasValidationError = true;
                            buildingControlReferenceValue.setError(getString(R.string.error_field_required));
                            buildingControlReferenceValue.setFocusable(true);
                            return;
                        }

                    } else if (pageFlipper.getDisplayedChild() == 2) {
                        // Page 2 needs an appliance uuid, which comes from the list events in
                        // processListChange or from the stored appliance readings.
                        if (DBHelper.nullToEmpty(applianceUuid).equals("")) {
                            hasValidationError = true;
                            String errorMessage = getString(R.string.error_appliance);
                            Toast.makeText(CertificateCD11OilAddEditActivity.this,
                                    errorMessage, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }


                    else if (pageFlipper.getDisplayedChild() == 3) {
                        // Page 3 needs a real burner and nozzle, since position 0 on either
                        // spinner is the placeholder. The burner is checked first, so only one
                        // message shows at a time.
                        if (burnerSpinner.getSelectedItemPosition() == 0) {
                            hasValidationError = true;
                            String errorMessage = getString(R.string.error_select_burner);
                            Toast.makeText(CertificateCD11OilAddEditActivity.this,
                                    errorMessage, Toast.LENGTH_LONG).show();
                            return;
                        } else if (nozzleSpinner.getSelectedItemPosition() == 0) {
                            hasValidationError = true;
                            String errorMessage = getString(R.string.error_select_nozzle);
                            Toast.makeText(CertificateCD11OilAddEditActivity.this,
                                    errorMessage, Toast.LENGTH_LONG).show();
                            return;
                        }

                    } else if (pageFlipper.getDisplayedChild() == 7) {
                        try {
                            // The result of validateCustomerSignature is used directly as the
                            // error flag, so true blocks the page move; an exception leaves the
                            // flag false and lets the page advance.
                            hasValidationError = validateCustomerSignature();
                        } catch (Exception e) {
                        }
                    }

                    // Saving runs before showNext, so saveCertificateValues still sees the page
                    // being left; on page 7 that stores the customer signature.
                    if (!hasValidationError) {
                        saveCertificateValues();
                    }

                    if (!hasValidationError) {

                        // Leaving page 7 swaps the next label for the save label and marks the
                        // form finished, so page 8 offers only saving.
                        if (pageFlipper.getDisplayedChild() == 7) {
                            nextLabel.setVisibility(View.GONE);
                            saveLabel.setVisibility(View.VISIBLE);
                            isFinishedStep = true;
                        }

                        // Reached only when every check for the page passed.
                        pageFlipper.showNext();
                    }

                    break;
                }

                // Changes this button's state through the generic model; its special value is read
                // back as completedCd10Result when saving.
                case R.id.completecommission: {
                    genericModel.setButtonValues(completeCommissionButton);
                    break;
                }

                // The installation button cycles its own text instead of going through the generic
                // model, so the building control layout can follow it.
                case R.id.installationcompleted: {
                    String currentButtonText = installationCompletedButton.getText().toString();

                    updateInstallationButton(currentButtonText);
                    break;
                }

                // Each check button's state is changed by setPassFailNAValue and read back with
                // getPassFailNAValue when saving; the same pattern repeats for every check below.
                case R.id.oilstorage: {
                    genericModel.setPassFailNAValue(oilStorageButton);
                    break;
                }

                // Tapping an observation field only records it as the target for note text that
                // later arrives in processsetSettext; each value case below does the same for its
                // own field.
                case R.id.oilstoragevalue: {
                    activeValueEditText = oilStorageValue;
                    break;
                }

                case R.id.oilsupplysystem: {
                    genericModel.setPassFailNAValue(oilSupplySystemButton);
                    break;
                }

                case R.id.oilsupplysystemvalue: {
                    activeValueEditText = oilSupplySystemValue;
                    break;
                }

                case R.id.airsupply: {
                    genericModel.setPassFailNAValue(airSupplyButton);
                    break;
                }

                case R.id.airsupplyvalue: {
                    activeValueEditText = airSupplyValue;
                    break;
                }

                case R.id.chimney: {
                    genericModel.setPassFailNAValue(chimneyButton);
                    break;
                }

                case R.id.chimneyvalue: {
                    activeValueEditText = chimneyValue;
                    break;
                }

                case R.id.electricalsafety: {
                    genericModel.setPassFailNAValue(electricalSafetyButton);
                    break;
                }

                case R.id.electricalsafetyvalue: {
                    activeValueEditText = electricalSafetyValue;
                    break;
                }

                case R.id.heatexchanger: {
                    genericModel.setPassFailNAValue(heatExchangerButton);
                    break;
                }

                case R.id.heatexchangervalue: {
                    activeValueEditText = heatExchangerValue;
                    break;
                }

                case R.id.combustionchamber: {
                    genericModel.setPassFailNAValue(combustionChamberButton);
                    break;
                }

                case R.id.combustionchambervalue: {
                    activeValueEditText = combustionChamberValue;
                    break;
                }

                case R.id.pressurejet: {
                    genericModel.setPassFailNAValue(pressureJetButton);
                    break;
                }

                case R.id.pressurejetvalue: {
                    activeValueEditText = pressureJetValue;
                    break;
                }


                case R.id.vaporisingwallflame: {
                    genericModel.setPassFailNAValue(vaporisingWallFlameButton);
                    break;
                }

                case R.id.vaporisingwallflamevalue: {
                    activeValueEditText = vaporisingWallFlameValue;
                    break;
                }

                case R.id.wallflameburner: {
                    genericModel.setPassFailNAValue(wallFlameBurnerButton);
                    break;
                }

                case R.id.wallflameburnervalue: {
                    activeValueEditText = wallFlameBurnerValue;
                    break;
                }

                case R.id.appliancesafetycontrol: {
                    genericModel.setPassFailNAValue(applianceSafetyControlButton);
                    break;
                }

                case R.id.appliancesafetycontrolvalue: {
                    activeValueEditText = applianceSafetyControlValue;
                    break;
                }

                case R.id.controlscheck: {
                    genericModel.setPassFailNAValue(controlsCheckButton);
                    break;
                }

                case R.id.controlscheckvalue: {
                    activeValueEditText = controlsCheckValue;
                    break;
                }

                case R.id.systemcheckhotwater: {
                    genericModel.setPassFailNAValue(hotWaterCheckButton);
                    break;
                }

                case R.id.systemcheckhotwatervalue: {
                    activeValueEditText = hotWaterCheckValue;
                    break;
                }

                case R.id.systemcheckwarmair: {
                    genericModel.setPassFailNAValue(warmAirCheckButton);
                    break;
                }

                case R.id.systemcheckwarmairvalue: {
                    activeValueEditText = warmAirCheckValue;
                    break;
                }

                case R.id.printoutattached: {
                    genericModel.setPassFailNAValue(printOutAttachedButton);
                    break;
                }

                case R.id.heatingsystemcheck: {
                    genericModel.setPassFailNAValue(heatingSystemCheckButton);
                    break;
                }

                case R.id.heatingsystemcheckvalue: {
                    activeValueEditText = heatingSystemCheckValue;
                    break;
                }

                // Opens the burner dialog for the current record and appliance, flagged as coming
                // from a certificate.
                case R.id.addnewburner: {
                    androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                    androidx.fragment.app.Fragment frag = fm.findFragmentByTag("dialog");
                    // Both dialogs share the tag "dialog", so a second one is not opened while
                    // either is already showing, for example after a double tap.
                    if (frag == null) {
                        Boolean isFromCertificate = true;
                        DialogFragment dialog = ApplianceAddEditBurnerFragment.newInstanceFromCertificate(isFromCertificate, recordUuid, applianceUuid);
                        dialog.show(getSupportFragmentManager(), "dialog");
                    }
                    break;
                }

                // The nozzle dialog needs a chosen burner, because nozzles are created and queried
                // under a burner uuid.
                case R.id.addnozzle: {
                    androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                    androidx.fragment.app.Fragment frag = fm.findFragmentByTag("dialog");
                    if (frag == null) {
                        if (!DBHelper.nullToEmpty(burnerUuid).equals("")) {
                            DialogFragment dialog = ApplianceAddNewNozzleFragment.newInstance(recordUuid, applianceUuid, burnerUuid);
                            dialog.show(getSupportFragmentManager(), "dialog");
                        } else {
                            String errorMessage = getString(R.string.error_select_burner);
                            Toast.makeText(CertificateCD11OilAddEditActivity.this,
                                    errorMessage, Toast.LENGTH_LONG).show();
                        }

                    }
                    break;
                }
            }
        }
    };

    /**
     * Cycles the text blank, yes, no, not available, then yes again, showing the building control
     * layout only on yes; for example no moves to not available with the layout hidden. Text
     * matching none of the four leaves the button unchanged.
     */
    void updateInstallationButton(String currentButtonText) {
        try {
            if (currentButtonText.equals("")) {
                installationCompletedButton.setText(getString(R.string.yes));
                buildingControlLayout.setVisibility(View.VISIBLE);
            } else if (currentButtonText.equals(getString(R.string.yes))) {
                buildingControlLayout.setVisibility(View.GONE);
                installationCompletedButton.setText(getString(R.string.no));
            } else if (currentButtonText.equals(getString(R.string.no))) {
                buildingControlLayout.setVisibility(View.GONE);
                installationCompletedButton.setText(getString(R.string.notavailable));
            } else if (currentButtonText.equals(getString(R.string.notavailable))) {
                installationCompletedButton.setText(getString(R.string.yes));
                buildingControlLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to set button text value", e);
        }
    }

    /**
     * Shared by all four spinners, but only the burner and nozzle spinners have cases here; tank
     * and call type selections are read only when saving.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            switch (adapterView.getId()) {
                // Choosing a burner takes its uuid from the matching row, reloads that burner's
                // nozzles, rebinds the nozzle spinner and, if a nozzle uuid is already known,
                // selects that nozzle by its type label.
                case R.id.burnerspinner: {
                    try {
                        if (position != 0) {
                            // Offset by one because index 0 is the placeholder: position 2 reads
                            // burnerRows.get(1).
                            Document burnerDocument = burnerRows.get(position - 1).getDocument();
                            Map<String, Object> valueFields = burnerDocument.getProperties();
                            burnerUuid = (String) valueFields.get("uuid");

                            loadNozzleOptions(burnerUuid);
                        } else {
                            // Choosing the placeholder clears both uuids and leaves the nozzle
                            // spinner with only the placeholder.
                            burnerUuid = "";
                            nozzleUuid = "";
                            nozzleTypeOptions = new ArrayList<>();
                            nozzleTypeOptions.add(getString(R.string.selectTitle));
                        }
                        genericModel.setGenericAdapter(nozzleSpinner, nozzleTypeOptions);

                        // This is how a loaded certificate gets its nozzle back once the burner
                        // has been selected: the stored nozzleUuid is looked up and matched by its
                        // nozzletype label.
                        if (!DBHelper.nullToEmpty(nozzleUuid).equals(""))
                            selectSpinnerValue(nozzleSpinner, nozzleUuid, "nozzletype");
                    } catch (Exception e) {
                        Log.d("Error", "Error for burner selection", e);
                    }
                    break;
                }

                // Position 0 changes nothing here, so nozzleUuid keeps its last value when the
                // placeholder is chosen.
                case R.id.nozzlespinner: {
                    try {
                        if (position != 0) {
                            if (!skipNextSelection) {
                                // Cleared first, so a failed row lookup leaves it empty rather
                                // than holding the previous nozzle.
                                nozzleUuid = "";
                                Document nozzleDocument = nozzleRows.get(position - 1).getDocument();
                                Map<String, Object> valueFields = nozzleDocument.getProperties();
                                nozzleUuid = (String) valueFields.get("uuid");
                            } else {
                                // Only one selection is skipped, then the flag resets so later
                                // user choices are read normally.
                                skipNextSelection=false;
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error for nozzle selection", e);
                    }
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Reads the given property of the document with this uuid and selects the spinner item whose
     * label equals it, for example the burnermodel of a burner uuid. Labels are matched by text,
     * so with two burners of the same model the first one is chosen.
     */
    public void selectSpinnerValue(Spinner spinner, String uuid, String property) {
        Document certificateDocument = App.getDatabase().getExistingDocument(uuid);
        Map<String, Object> valueFields = certificateDocument.getProperties();
        String sProperty = (String) valueFields.get(property);
        // The spinner adapter must be an ArrayAdapter for this cast; getPosition returns -1 when
        // no item has that label.
        spinner.setSelection(((ArrayAdapter) spinner.getAdapter()).getPosition(sProperty));
    }

    //    ===================================On Create=============================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the page shown before recreation, using the index written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("flipperPos");
            pageFlipper.setDisplayedChild(position);
        }

        // recordUuid comes from the "uuid" extra and is returned as the related uuid.
        // certificateUuid is blank when a new certificate is being created.
        Intent intent = getIntent();
        if (intent != null) {
            recordUuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // A new certificate gets its id only on its first save, so after recreation the id is
        // taken from the saved state when the intent carries none.
        if (savedInstanceState != null && DBHelper.nullToEmpty(certificateUuid).equals("")) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
        }
        // When an id is known after recreation, the document created with the activity object is
        // replaced by the stored one, so later saves go to the same document.
        if (savedInstanceState != null && !DBHelper.nullToEmpty(certificateUuid).equals("")) {
            certificateDocument = App.getDatabase().getDocument(certificateUuid);
        }

        // Appends a red asterisk after a non-breaking space to mark the burner and nozzle as
        // required.
        burnerLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        nozzleLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        //        =====================Init Listeners===================================

        nextLabel.setOnClickListener(clickListener);
        backLabel.setOnClickListener(clickListener);

        completeCommissionButton.setOnClickListener(clickListener);
        installationCompletedButton.setOnClickListener(clickListener);

        oilStorageButton.setOnClickListener(clickListener);
        oilSupplySystemButton.setOnClickListener(clickListener);
        airSupplyButton.setOnClickListener(clickListener);

        chimneyButton.setOnClickListener(clickListener);
        electricalSafetyButton.setOnClickListener(clickListener);
        heatExchangerButton.setOnClickListener(clickListener);
        combustionChamberButton.setOnClickListener(clickListener);

        pressureJetButton.setOnClickListener(clickListener);
        vaporisingWallFlameButton.setOnClickListener(clickListener);
        wallFlameBurnerButton.setOnClickListener(clickListener);

        applianceSafetyControlButton.setOnClickListener(clickListener);
        controlsCheckButton.setOnClickListener(clickListener);
        hotWaterCheckButton.setOnClickListener(clickListener);

        warmAirCheckButton.setOnClickListener(clickListener);
        printOutAttachedButton.setOnClickListener(clickListener);
        heatingSystemCheckButton.setOnClickListener(clickListener);


        // Observation fields get the click listener only so that it can record which one is
        // active.
        oilStorageValue.setOnClickListener(clickListener);
        oilSupplySystemValue.setOnClickListener(clickListener);
        airSupplyValue.setOnClickListener(clickListener);

        chimneyValue.setOnClickListener(clickListener);
        electricalSafetyValue.setOnClickListener(clickListener);
        heatExchangerValue.setOnClickListener(clickListener);
        combustionChamberValue.setOnClickListener(clickListener);

        pressureJetValue.setOnClickListener(clickListener);
        vaporisingWallFlameValue.setOnClickListener(clickListener);
        wallFlameBurnerValue.setOnClickListener(clickListener);

        applianceSafetyControlValue.setOnClickListener(clickListener);
        controlsCheckValue.setOnClickListener(clickListener);
        hotWaterCheckValue.setOnClickListener(clickListener);

        heatingSystemCheckValue.setOnClickListener(clickListener);
        warmAirCheckValue.setOnClickListener(clickListener);

        burnerSpinner.setOnItemSelectedListener(itemSelectedListener);
        nozzleSpinner.setOnItemSelectedListener(itemSelectedListener);

        // These two spinners have no case in the listener, so their selections do nothing until
        // saveCertificateValues reads them.
        tankTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
        callTypeSpinner.setOnItemSelectedListener(itemSelectedListener);

        addNewBurnerButton.setOnClickListener(clickListener);
        addNozzleButton.setOnClickListener(clickListener);

        buildingControlLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // The appliance list starts empty, with the no-appliance message shown and the loading
        // wheel hidden.
        appliances = new ArrayList<>();

        burnerModelOptions = new ArrayList();
        nozzleTypeOptions = new ArrayList();

        // Both burner and nozzle option lists start with only the placeholder.
        burnerModelOptions.add(getString(R.string.selectTitle));
        nozzleTypeOptions.add(getString(R.string.selectTitle));

        // ------------- Adapter for appliance list------------------
        applianceListAdapter = new CertificateApplianceListAdapter(this, appliances,
                appliances.size());
        applianceListView.setAdapter(applianceListAdapter);

        GeneralMethods.showViews(applianceListContainer, noAppliancesLabel, noApplianceSubLabel, dividerView);
        applianceListHeader3.setVisibility(View.GONE);
        String message = getString(R.string.certificate_noappliance);
        noAppliancesLabel.setText(message);
        loadingWheel.setVisibility(View.GONE);
        // Sizes the list view to its rows, here to an empty list.
        GeneralMethods.setListViewHeightBasedOnChildren(applianceListView);

        // Must exist before the loader finishes, since onLoadFinished binds the spinners and
        // buttons through it.
        genericModel = new CertificateGenericModel(this);

        // restartLoader discards any earlier loader with id 0, so the form is read again each time
        // the activity is created, including after recreation.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }


    /**
     * Fields written on the loader thread are read back on the main thread in onLoadFinished,
     * which runs only after loadInBackground has returned.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // loadInBackground() reads the stored certificate, the property details and the
        // appliance query, and builds the option lists. It always returns null; onLoadFinished()
        // ignores the data and uses the fields set here.
        Loader<Query> loader = new AsyncTaskLoader<Query>(CertificateCD11OilAddEditActivity.this) {
            @Override
            public Query loadInBackground() {
                try {
                    // Only an existing certificate is read; for a new one the value fields stay
                    // null and only the customer details, appliance query and option lists are
                    // prepared.
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);

                        loadCertificateValues(certificateUuid);

                        // loadCertificateDetails, loadCustomerDetails and startLiveQuery are
                        // declared outside this class; the last two each have their own catch so
                        // one failure does not stop the rest.
                        loadCertificateDetails();
                    }

                    try {
                        loadCustomerDetails();
                    } catch (Exception e) {
                        Log.d("Error", "Error to set customer details", e);
                    }

                    try {
                        startLiveQuery();
                    } catch (Exception e) {
                        Log.d("Error", "Error to get appliance details", e);
                    }

                    // The option lists are built after the database work, so an exception while
                    // reading an existing certificate skips them and leaves the tank and call type
                    // spinners without options.
                    constructionOptions = new ArrayList<>();
                    constructionOptions.add(getString(R.string.metal));
                    constructionOptions.add(getString(R.string.plastic));
                    constructionOptions.add(getString(R.string.bunded));

                    visitTypeOptions = new ArrayList<>();
                    visitTypeOptions.add(getString(R.string.service));
                    visitTypeOptions.add(getString(R.string.commission));
                    visitTypeOptions.add(getString(R.string.breakdown));
                    visitTypeOptions.add(getString(R.string.manufacture_warranty));
                    visitTypeOptions.add(getString(R.string.return_visit));

                } catch (Exception e) {
                    Log.d("Error", "Error to load cd11 values", e);
                }

                return null;
            }
        };
        loader.forceLoad();
        return loader;
    }

    /**
     * The loader holds no data that needs releasing.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    //    ================================Methods===============================================
    void loadCertificateValues(String certificateId) {
        // Copies the stored certificate's properties into the activity's fields. A missing
        // document leaves them unchanged, and any exception, including a failed String cast, is
        // swallowed and stops the copy at that point.
        try {
            Map<String, Object> certificateDetails = GeneralMethods.getDocumentUserProperties(certificateId);

            if (certificateDetails != null) {
                applianceReadingsUuids = (ArrayList) certificateDetails.get("appliance_readings_uuids");

                try {
                    // Only the last entry's appliance_uuid survives the loop: with two readings,
                    // the second appliance becomes applianceUuid. A null list throws here and is
                    // caught, leaving applianceUuid as it was.
                    for (int i = 0; i < applianceReadingsUuids.size(); i++) {
                        Map<String, String> applianceReadingsUuidsObject = (Map<String, String>) applianceReadingsUuids.get(i);
                        applianceUuid = applianceReadingsUuidsObject.get("appliance_uuid");
                    }
                } catch (Exception e) {

                }

                try {
                    // isClone falls back to false when isTruthy throws.
                    isClone = GeneralMethods.isTruthy(certificateDetails.get("isClone"));
                } catch (Exception e) {

                }

                jobUuid = (String) certificateDetails.get("job_uuid");
                todoUuid = (String) certificateDetails.get("todo_uuid");
                importantComments = (String) certificateDetails.get("importantcomments");
                burnerUuid = (String) certificateDetails.get("burner_uuid");
                nozzleUuid = (String) certificateDetails.get("nozzle_uuid");

                // These two fields are declared outside this class and are set here from the
                // stored signed dates.
                savedCustomerSignedDate = (String) certificateDetails.get("customer_signed_date");
                savedEngineerSignedDate = (String) certificateDetails.get("engineer_signed_date");


                certificateStatusFlag = true;
                try {
                    certificateStatusFlag = GeneralMethods.isTruthy(certificateDetails.get("certificate_status"));
                } catch (Exception e) {
                    certificateStatusFlag = true;
                }

                // The passed fields are kept as raw Object and handed as they are to the generic
                // model when the buttons are filled in onLoadFinished().
                completedCd10Equivalent = certificateDetails.get("completedcd10equivalientavailable");
                buildingControlNoticeAvailable = certificateDetails.get("buildingcontrolnoticeavailable");
                buildingControlReference = (String) certificateDetails.get("buildingcontrolreferencenumber");

                oilStoragePassed = certificateDetails.get("oilstoragepassed");
                oilStorageObservations = (String) certificateDetails.get("oilstorageobservations");
                oilSupplySystemPassed = certificateDetails.get("oilsupplysystempassed");
                oilSupplySystemObservations = (String) certificateDetails.get("oilsupplysystemobservations");
                airSupplyPassed = certificateDetails.get("airsupplypassed");
                airSupplyObservations = (String) certificateDetails.get("airsupplyobservations");
                chimneyFluePassed = certificateDetails.get("chimneyfluepassed");
                chimneyFlueObservations = (String) certificateDetails.get("chimneyflueobservations");
                electricalSafetyPassed = certificateDetails.get("electricalsafetypassed");
                electricalSafetyObservations = (String) certificateDetails.get("electricalsafetyobservations");
                heatExchangerPassed = certificateDetails.get("heatexchangerpassed");
                heatExchangerObservations = (String) certificateDetails.get("heatexchangerobservations");
                combustionChamberPassed = certificateDetails.get("combustionchamberpassed");
                combustionChamberObservations = (String) certificateDetails.get("combustionchamberobservations");
                pressureJetBurnerPassed = certificateDetails.get("pressurejetburnerpassed");
                pressureJetBurnerObservations = (String) certificateDetails.get("pressurejetburnerobservations");
                vaporisingWallFlamePassed = certificateDetails.get("vaporisingwallflamepassed");
                vaporisingWallFlameObservations = (String) certificateDetails.get("vaporisingwallflameobservations");
                wallFlameBurnerPassed = certificateDetails.get("wallflameburnerpassed");
                wallFlameBurnerObservations = (String) certificateDetails.get("wallflameburnerobservations");
                applianceSafetyControlPassed = certificateDetails.get("appliancesafetycontrolpassed");
                applianceSafetyControlObservations = (String) certificateDetails.get("appliancesafetycontrolobservations");
                heatingSystemPassed = certificateDetails.get("heatingsystempassed");
                heatingSystemObservations = (String) certificateDetails.get("heatingsystemobservations");
                controlPassed = certificateDetails.get("controlpassed");
                controlObservations = (String) certificateDetails.get("controlobservations");
                hotWaterPassed = certificateDetails.get("systemcheckhotwaterpassed");
                systemCheckHotWaterObservations = (String) certificateDetails.get("systemcheckhotwaterobservations");
                warmAirPassed = certificateDetails.get("systemcheckwarmairpassed");
                systemCheckWarmAirObservations = (String) certificateDetails.get("systemcheckwarmairobservations");

                // All measurements are stored and shown as text; nothing in this class parses them
                // as numbers.
                pumpPressure = (String) certificateDetails.get("pumppressure");
                pumpVacuum = (String) certificateDetails.get("pumpvacuum");
                draught = (String) certificateDetails.get("draught");
                co2Percentage = (String) certificateDetails.get("co2percentage");
                flueGasTempCelsius = (String) certificateDetails.get("fluegastempincelcius");
                efficiencyNettPercentage = (String) certificateDetails.get("efficiencynettpercentage");
                grossPercentage = (String) certificateDetails.get("grosspercentage");
                smokeNumber = (String) certificateDetails.get("smokenumber");
                coPpm = (String) certificateDetails.get("coppm");
                excessAirPercentage = (String) certificateDetails.get("excessairpercentage");
                nozzlePattern = (String) certificateDetails.get("nozzlepattern");
                flowRateOilLowText = (String) certificateDetails.get("flowrateoillow");
                flowRateOilHighText = (String) certificateDetails.get("flowrateoilhigh");
                flowRateHotWaterColdText = (String) certificateDetails.get("flowratedhwcold");
                flowRateHotWaterHotText = (String) certificateDetails.get("flowratedhwhot");

                // Restored as the spinner labels saved earlier and matched back by text in
                // onLoadFinished.
                callType = (String) certificateDetails.get("calltype");
                tankType = (String) certificateDetails.get("tanktype");
            }
        } catch (Exception e) {

        }
    }

    /**
     * The page index and the certificate id are kept; the field values are rebuilt from the stored
     * certificate by the loader.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keep the current page of the flipper
        savedInstanceState.putInt("flipperPos", pageFlipper.getDisplayedChild());
        // certificate_uuid is kept because a new certificate's id exists only in memory after its
        // first save.
        savedInstanceState.putString("certificate_uuid", certificateUuid);
    }

    //    =======================retrieve data for spinners==========================
    void loadBurnerOptions(String applianceUuid, String burnerUuidX) {
        //   First get the Burners
        try {
            // Queries a shared view with a two-part key of appliance uuid and the oil burner type,
            // so only that appliance's burner records come back.
            com.couchbase.lite.View applianceCustomerView = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews());
            Query applianceCustomerQuery = applianceCustomerView.createQuery();

            applianceCustomerQuery.setKeys(GeneralMethods.makeStringPairKey(applianceUuid, Types.CUSTOMERAPPLIANCEOILBURNER.toString()));
            QueryEnumerator result = applianceCustomerQuery.run();
            // Rows and labels are rebuilt together so burner label i still lines up with row i -
            // 1.
            burnerRows = new ArrayList<>();

            burnerModelOptions = new ArrayList<>();
            burnerModelOptions.add(getString(R.string.selectTitle));

            // Nozzle lists are emptied because their burner may be gone from the new list;
            // populateBurnerSpinner puts the placeholder back.
            nozzleTypeOptions = new ArrayList<>();
            nozzleRows = new ArrayList<>();

            while (result.hasNext()) {
                // Read the burner from the document
                QueryRow row = result.next();
                final Document applianceSerialDocument = row.getDocument();
                final Map<String, Object> applianceDetails = applianceSerialDocument.getProperties();
                //  Check if the record has a burner model
                String burnerModel = (String) applianceDetails.get("burnermodel");
                // Records without a burner model are left out of both lists, which keeps them
                // aligned.
                if (!DBHelper.nullToEmpty(burnerModel).equals("")) {
                    burnerRows.add(row);
                    burnerModelOptions.add(burnerModel);
                }
            }
        } catch (Exception e) {

        }


        // Runs even when the query failed, binding whatever lists were built.
        populateBurnerSpinner(burnerUuidX);
    }


    /**
     * Binds the burner labels, selects the label of burnerUuidX when one is given, and resets the
     * nozzle spinner to the placeholder; the burner selection listener then loads nozzles when a
     * real burner ends up selected.
     */
    void populateBurnerSpinner(String burnerUuidX) {
        //  Set adapter and Spinner values
        genericModel.setGenericAdapter(burnerSpinner, burnerModelOptions);

        // Selection goes by model text: the model of the given burner is read and its first
        // matching label chosen, so the position does not depend on query order.
        if (!DBHelper.nullToEmpty(burnerUuidX).equals("")) {
            Map<String, Object> burnerDetails = GeneralMethods.getDocumentUserProperties(burnerUuidX);
            if (burnerDetails != null) {
                String burnerModel = (String) burnerDetails.get("burnermodel");
                if (!DBHelper.nullToEmpty(burnerModel).equals(""))
                    burnerSpinner.setSelection(((ArrayAdapter) burnerSpinner.getAdapter()).getPosition(burnerModel));
            }
        }


        nozzleTypeOptions = new ArrayList<>();
        nozzleTypeOptions.add(getString(R.string.selectTitle));

        genericModel.setGenericAdapter(nozzleSpinner, nozzleTypeOptions);
    }

    /**
     * Runs the same view query keyed by burner uuid and the nozzle type, keeping only rows with a
     * nozzletype; it rebuilds the lists only, and every caller binds the nozzle spinner itself.
     */
    void loadNozzleOptions(String burnerUuidFromSelection) {
        try {
            com.couchbase.lite.View applianceCustomerView = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews());
            Query applianceCustomerQuery = applianceCustomerView.createQuery();

            applianceCustomerQuery.setKeys(GeneralMethods.makeStringPairKey(burnerUuidFromSelection, Types.APPLIANCES_BURNER_NOZZLE.toString()));
            QueryEnumerator result = applianceCustomerQuery.run();

            nozzleTypeOptions = new ArrayList<>();
            nozzleTypeOptions.add(getString(R.string.selectTitle));

            // Rows must line up with nozzleTypeOptions
            nozzleRows = new ArrayList<>();

            while (result.hasNext()) {
                // Read the nozzle from the document
                QueryRow row = result.next();
                final Document nozzleSerialDocument = row.getDocument();
                final Map<String, Object> nozzleDetails = nozzleSerialDocument.getProperties();
                //  Check if the nozzle has type
                String nozzleType = (String) nozzleDetails.get("nozzletype");
                // Nozzles without a type are skipped in both lists, keeping each label at index i
                // tied to row i - 1.
                if (!DBHelper.nullToEmpty(nozzleType).equals("")) {
                    nozzleRows.add(row);
                    nozzleTypeOptions.add(nozzleType);
                }

            }
        } catch (Exception e) {
            // On failure the lists may be only partly built, but each row was added together with
            // its label.
            Log.d("Error", "Error to get Nozzle", e);
        }
    }

    //    ==============================Build the certificate map===================================
    void buildCertificateMap() {
        // Starts from the general certificate map and adds the CD11 keys from the current fields;
        // nothing is written here, and saveCertificateValues stores the map afterwards.
        try {
            certificateMap = getGeneralCertificateMap();

            OilCertificateMaps oilCertificateMaps = new OilCertificateMaps();
            OilCertificateMaps.CertificateCD11Keys cd11Map = oilCertificateMaps.getCD11Map();
            // nextservicedue is always written as empty text.
            cd11Map.setNextservicedue("");

            // These two ints come from the special button reads at the start of
            // saveCertificateValues.
            cd11Map.setCompletedcd10equivalientavailable(completedCd10Result);
            cd11Map.setBuildingcontrolnoticeavailable(buildingControlNoticeResult);
            cd11Map.setBuildingcontrolreferencenumber(buildingControlReference);
            cd11Map.setBurner_uuid(burnerUuid);
            cd11Map.setNozzle_uuid(nozzleUuid);
            cd11Map.setTanktype(tankType);
            cd11Map.setCalltype(callType);

            cd11Map.setOilstoragepassed(oilStorageResult);
            cd11Map.setOilsupplysystempassed(oilSupplySystemResult);
            cd11Map.setAirsupplypassed(airSupplyResult);
            cd11Map.setChimneyfluepassed(chimneyResult);
            cd11Map.setElectricalsafetypassed(electricalSafetyResult);
            cd11Map.setHeatexchangerpassed(heatExchangerResult);
            cd11Map.setCombustionchamberpassed(combustionChamberResult);
            cd11Map.setPressurejetburnerpassed(pressureJetResult);
            cd11Map.setVaporisingwallflamepassed(vaporisingWallFlameResult);
            cd11Map.setWallflameburnerpassed(wallFlameBurnerResult);
            cd11Map.setAppliancesafetycontrolpassed(applianceSafetyControlResult);
            cd11Map.setHeatingsystempassed(heatingSystemResult);
            cd11Map.setControlpassed(controlResult);
            cd11Map.setSystemcheckhotwaterpassed(hotWaterResult);
            cd11Map.setSystemcheckwarmairpassed(warmAirResult);

            cd11Map.setOilstorageobservations(oilStorageObservations);
            cd11Map.setOilsupplysystemobservations(oilSupplySystemObservations);
            cd11Map.setAirsupplyobservations(airSupplyObservations);
            cd11Map.setChimneyflueobservations(chimneyFlueObservations);
            cd11Map.setElectricalsafetyobservations(electricalSafetyObservations);
            cd11Map.setHeatexchangerobservations(heatExchangerObservations);
            cd11Map.setCombustionchamberobservations(combustionChamberObservations);
            cd11Map.setPressurejetburnerobservations(pressureJetBurnerObservations);
            cd11Map.setVaporisingwallflameobservations(vaporisingWallFlameObservations);
            cd11Map.setWallflameburnerobservations(wallFlameBurnerObservations);
            cd11Map.setAppliancesafetycontrolobservations(applianceSafetyControlObservations);
            cd11Map.setHeatingsystemobservations(heatingSystemObservations);
            cd11Map.setControlobservations(controlObservations);
            cd11Map.setSystemcheckhotwaterobservations(systemCheckHotWaterObservations);
            cd11Map.setSystemcheckwarmairobservations(systemCheckWarmAirObservations);
            // commentsText, read from the comments field, is what goes under importantcomments.
            cd11Map.setImportantcomments(commentsText);

            cd11Map.setPumppressure(pumpPressure);
            cd11Map.setPumpvacuum(pumpVacuum);
            cd11Map.setDraught(draught);
            cd11Map.setCo2percentage(co2Percentage);
            cd11Map.setFluegastempincelcius(flueGasTempCelsius);
            cd11Map.setEfficiencynettpercentage(efficiencyNettPercentage);
            cd11Map.setGrosspercentage(grossPercentage);
            cd11Map.setSmokenumber(smokeNumber);
            cd11Map.setCoppm(coPpm);
            cd11Map.setExcessairpercentage(excessAirPercentage);
            cd11Map.setNozzlepattern(nozzlePattern);
            cd11Map.setFlowrateoillow(flowRateOilLowText);
            cd11Map.setFlowrateoilhigh(flowRateOilHighText);
            cd11Map.setFlowratedhwcold(flowRateHotWaterColdText);
            cd11Map.setFlowratedhwhot(flowRateHotWaterHotText);

            // putAll lets the CD11 keys overwrite any key of the same name from the general map.
            Map<String, Object> certificateCustomFieldsCD11MapObject = AbstractCertificates.toFieldMap(cd11Map);
            if (certificateCustomFieldsCD11MapObject != null) {
                certificateMap.putAll(certificateCustomFieldsCD11MapObject);
            }

            // A new certificate takes the id of certificateDocument here, so the update that
            // follows writes to that document and later saves reuse the id.
            if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
                certificateUuid = certificateDocument.getId();
            }

        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so saveCertificateValues goes on to write
            // whatever certificateMap holds at that point.
            GeneralMethods.logException(e, CertificateCD11OilAddEditActivity.this);
        }
    }

    //    ====================================Overriden functions===================================
    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means bus events are handled only while the
        // activity is started.
        super.onStart();
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Handles close requests for this certificate type only: a saved close stores the form first
     * unless the engineer signature page is showing, then finishes; an unsaved close just
     * finishes. Events for other names are ignored.
     */
    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {
        Log.d("List Changed", "TRUE");
        try {
            if (event.reason.equals(getString(R.string.certificate_cd11)) && event.saved) {
                // On page 8 the save is skipped; on any other page the form is stored before
                // closing.
                if (pageFlipper.getDisplayedChild() != 8) {
                    hasValidationError = false;
                    saveCertificateValues();
                }

                finish();
                ResourceHelper.transitionSlideRight(CertificateCD11OilAddEditActivity.this);
            } else if (event.reason.equals(getString(R.string.certificate_cd11))) {
                finish();
                ResourceHelper.transitionSlideRight(CertificateCD11OilAddEditActivity.this);
            }
        } catch (Exception e) {

        }
    }

    //    ===============================Save certificate Values to couchbase===================
    void saveCertificateValues() {
        //    Read the values from the form

        try {
            // Reads the form into the fields in separately guarded groups so one failing group
            // does not stop the others, then writes to the document in a way that depends on the
            // page.
            completedCd10Result = genericModel.getSpecialButtonValue(completeCommissionButton);
            buildingControlNoticeResult = genericModel.getSpecialButtonValue(installationCompletedButton);
            buildingControlReference = buildingControlReferenceValue.getText().toString().trim();
        } catch (Exception e) {
            // If logging this error itself fails, the whole save stops here.
            try {
                GeneralMethods.logException(e, CertificateCD11OilAddEditActivity.this);
            } catch (Exception logError) {
                return;
            }
        }

        try {
            try {
                // Spinner labels are stored as text; a spinner with no selection returns null and
                // the exception skips the rest of this group.
                tankType = tankTypeSpinner.getSelectedItem().toString().trim();
                callType = callTypeSpinner.getSelectedItem().toString().trim();

                oilStorageResult = genericModel.getPassFailNAValue(oilStorageButton);
                oilSupplySystemResult = genericModel.getPassFailNAValue(oilSupplySystemButton);
                airSupplyResult = genericModel.getPassFailNAValue(airSupplyButton);

                chimneyResult = genericModel.getPassFailNAValue(chimneyButton);
                electricalSafetyResult = genericModel.getPassFailNAValue(electricalSafetyButton);
                heatExchangerResult = genericModel.getPassFailNAValue(heatExchangerButton);
                combustionChamberResult = genericModel.getPassFailNAValue(combustionChamberButton);

                pressureJetResult = genericModel.getPassFailNAValue(pressureJetButton);
                vaporisingWallFlameResult = genericModel.getPassFailNAValue(vaporisingWallFlameButton);
                wallFlameBurnerResult = genericModel.getPassFailNAValue(wallFlameBurnerButton);

                applianceSafetyControlResult = genericModel.getPassFailNAValue(applianceSafetyControlButton);
                heatingSystemResult = genericModel.getPassFailNAValue(heatingSystemCheckButton);
                controlResult = genericModel.getPassFailNAValue(controlsCheckButton);
                hotWaterResult = genericModel.getPassFailNAValue(hotWaterCheckButton);
                warmAirResult = genericModel.getPassFailNAValue(warmAirCheckButton);
            } catch (Exception e) {
                GeneralMethods.logException(e, CertificateCD11OilAddEditActivity.this);
            }

            try {
                oilStorageObservations = oilStorageValue.getText().toString().trim();
                oilSupplySystemObservations = oilSupplySystemValue.getText().toString().trim();
                airSupplyObservations = airSupplyValue.getText().toString().trim();

                chimneyFlueObservations = chimneyValue.getText().toString().trim();
                electricalSafetyObservations = electricalSafetyValue.getText().toString().trim();
                heatExchangerObservations = heatExchangerValue.getText().toString().trim();
                combustionChamberObservations = combustionChamberValue.getText().toString().trim();

                pressureJetBurnerObservations = pressureJetValue.getText().toString().trim();
                vaporisingWallFlameObservations = vaporisingWallFlameValue.getText().toString().trim();
                wallFlameBurnerObservations = wallFlameBurnerValue.getText().toString().trim();

                applianceSafetyControlObservations = applianceSafetyControlValue.getText().toString().trim();
                heatingSystemObservations = heatingSystemCheckValue.getText().toString().trim();
                controlObservations = controlsCheckValue.getText().toString().trim();
                systemCheckHotWaterObservations = hotWaterCheckValue.getText().toString().trim();
                systemCheckWarmAirObservations = warmAirCheckValue.getText().toString().trim();

                commentsText = commentsValue.getText().toString().trim();

                pumpPressure = pumpPressureValue.getText().toString().trim();
                pumpVacuum = pumpVacuumValue.getText().toString().trim();
                draught = draughtValue.getText().toString().trim();
            } catch (Exception e) {
                GeneralMethods.logException(e, CertificateCD11OilAddEditActivity.this);
            }

            try {
                co2Percentage = co2Value.getText().toString().trim();
                flueGasTempCelsius = flueGasTempValue.getText().toString().trim();
                efficiencyNettPercentage = efficiencyNettValue.getText().toString().trim();
                grossPercentage = grossValue.getText().toString().trim();
                smokeNumber = smokeNumberValue.getText().toString().trim();
                coPpm = coValue.getText().toString().trim();
                excessAirPercentage = excessAirValue.getText().toString().trim();
                nozzlePattern = nozzlePatternValue.getText().toString().trim();
                flowRateOilLowText = flowRateOilLowValue.getText().toString().trim();
                flowRateOilHighText = flowRateOilHighValue.getText().toString().trim();
                flowRateHotWaterColdText = flowRateHotWaterColdValue.getText().toString().trim();
                flowRateHotWaterHotText = flowRateHotWaterHotValue.getText().toString().trim();
            } catch (Exception e) {
                GeneralMethods.logException(e, CertificateCD11OilAddEditActivity.this);
            }

            // On the signature pages only the signature is stored and the certificate map is not
            // rebuilt; on page 8 the engineer signature is stored with isComplete false.
            if (pageFlipper.getDisplayedChild() == 7) {
                saveCustomerSignature();
            } else if (pageFlipper.getDisplayedChild() == 8) {
                Boolean isComplete = false;
                saveEngineerSignature(isComplete);
            } else {
                // buildCertificateMap has to run first, since it sets certificateUuid for a new
                // certificate.
                buildCertificateMap();
                // updateCertificateDocument writes the map under the id set by
                // buildCertificateMap.
                updateCertificateDocument(certificateMap, certificateUuid);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Reacts to appliance list events: clearing the appliance, choosing one, rebuilding the
     * burners with event.filter preselected, or rebuilding the nozzles and selecting the one whose
     * uuid is event.filter.
     */
    @Subscribe
    public void processListChange(CertificateApplianceListEvent event) {
        Log.d("List Changed", "TRUE");

        if (event.isEnabled) {
            if (event.isSelected) {
                // Clearing the selection empties the appliance list, the burner and nozzle lists
                // and all three uuids, so page 2 blocks again until an appliance is chosen.
                appliances = new ArrayList<>();
                applianceReadingsUuids = new ArrayList();

                applianceUuid = "";
                burnerRows = new ArrayList<>();
                nozzleRows = new ArrayList<>();
                burnerModelOptions = new ArrayList<>();
                burnerModelOptions.add(getString(R.string.selectTitle));
                // With an empty uuid, populateBurnerSpinner only binds the placeholder lists.
                populateBurnerSpinner("");

                burnerUuid = "";
                nozzleUuid = "";

                updateApplianceList(appliances);
            } else {
                //    Get Appliance object for serial number and set the uuid
                ApplianceDetails applianceDetailsFromListReceived = event.appliance;
                // Prefers the uuid of the sent appliance object and falls back to
                // event.serialNumber when that is non-empty; otherwise applianceUuid keeps its old
                // value.
                if (applianceDetailsFromListReceived != null) {
                    applianceUuid = applianceDetailsFromListReceived.getUuid();
                } else {
                    if (!DBHelper.nullToEmpty(event.serialNumber).equals("")) {
                        applianceUuid = event.serialNumber;
                    }
                }

                try {
                    loadBurnerOptions(applianceUuid, "");
                } catch (Exception e) {
                    Log.d("Error", "Error to set burner list", e);
                }

                // startLiveQuery is rerun after every new appliance choice.
                startLiveQuery();
            }
        } else if (event.isDisabled) {
            // event.filter is passed as the burner uuid to preselect once the burner list is
            // rebuilt.
            loadBurnerOptions(applianceUuid, event.filter);
        } else if (event.isHidden) {
//            ====### Do all complex logic which includes ################
//            1.  Fetching the document
//            2.  Loading the values back in the spinner
//            ============================================================
            loadNozzleOptions(burnerUuid);

            // Nozzle options for the current burner are rebuilt and bound before any selection, so
            // the wanted entry can be found by its label.
            genericModel.setGenericAdapter(nozzleSpinner, nozzleTypeOptions);

            if (!DBHelper.nullToEmpty(event.filter).equals("")){
                Map<String, Object> previousSelections = GeneralMethods.getDocumentUserProperties(event.filter);
                if (previousSelections != null) {
                    String nozzleType = (String) previousSelections.get("nozzletype");
                    // The skip flag is set only when a type label exists, so the listener call
                    // caused by setSelection keeps the nozzleUuid set just below instead of
                    // reading a row.
                    if (!DBHelper.nullToEmpty(nozzleType).equals(""))
                        skipNextSelection = true;

                    // The nozzle uuid comes straight from the event's document, even when no type
                    // label was found.
                    nozzleUuid = (String) previousSelections.get("uuid");
                    nozzleSpinner.setSelection(((ArrayAdapter) nozzleSpinner.getAdapter()).getPosition(nozzleType));
                }
            }
        }
    }

    /**
     * Puts the note text into the observation field tapped last, but only for events addressed to
     * this certificate's name.
     */
    @Subscribe
    public void processsetSettext(CertificateObservationEvent event) {
        Log.d("List Changed", "TRUE");
        try {
            if (event.observationId.equals(getString(R.string.certificate_cd11))) {
                activeValueEditText.setText(event.note);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Binds the option lists first, then pushes stored values into the controls, then rebuilds and
     * selects the burner and nozzle lists.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            genericModel.setGenericAdapter(tankTypeSpinner, constructionOptions);

            // Saved labels are matched by text; an empty value leaves the spinner on its first
            // option.
            if (!DBHelper.nullToEmpty(tankType).equals(""))
                tankTypeSpinner.setSelection(((ArrayAdapter) tankTypeSpinner.getAdapter()).getPosition(tankType));

            genericModel.setGenericAdapter(callTypeSpinner, visitTypeOptions);

            if (!DBHelper.nullToEmpty(callType).equals(""))
                callTypeSpinner.setSelection(((ArrayAdapter) callTypeSpinner.getAdapter()).getPosition(callType));

            // Buttons and text fields are filled only when an existing certificate was read in
            // loadInBackground().
            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                genericModel.setYesNoNAValueToButton(completedCd10Equivalent, completeCommissionButton);
                genericModel.setYesNoNAValueToButton(buildingControlNoticeAvailable, installationCompletedButton);

                genericModel.setPassFailValue(oilStoragePassed, oilStorageButton);
                oilStorageValue.setText(oilStorageObservations);

                genericModel.setPassFailValue(oilSupplySystemPassed, oilSupplySystemButton);
                oilSupplySystemValue.setText(oilSupplySystemObservations);

                genericModel.setPassFailValue(airSupplyPassed, airSupplyButton);
                airSupplyValue.setText(airSupplyObservations);

                genericModel.setPassFailValue(chimneyFluePassed, chimneyButton);
                chimneyValue.setText(chimneyFlueObservations);

                genericModel.setPassFailValue(electricalSafetyPassed, electricalSafetyButton);
                electricalSafetyValue.setText(electricalSafetyObservations);

                genericModel.setPassFailValue(heatExchangerPassed, heatExchangerButton);
                heatExchangerValue.setText(heatExchangerObservations);

                genericModel.setPassFailValue(combustionChamberPassed, combustionChamberButton);
                combustionChamberValue.setText(combustionChamberObservations);

                genericModel.setPassFailValue(pressureJetBurnerPassed, pressureJetButton);
                pressureJetValue.setText(pressureJetBurnerObservations);

                genericModel.setPassFailValue(vaporisingWallFlamePassed, vaporisingWallFlameButton);
                vaporisingWallFlameValue.setText(vaporisingWallFlameObservations);

                genericModel.setPassFailValue(wallFlameBurnerPassed, wallFlameBurnerButton);
                wallFlameBurnerValue.setText(wallFlameBurnerObservations);

                genericModel.setPassFailValue(applianceSafetyControlPassed, applianceSafetyControlButton);
                // From here each check's text is set one statement before its button, but every
                // field still receives its own value.
                heatingSystemCheckValue.setText(heatingSystemObservations);
                applianceSafetyControlValue.setText(applianceSafetyControlObservations);

                genericModel.setPassFailValue(heatingSystemPassed, heatingSystemCheckButton);
                controlsCheckValue.setText(controlObservations);

                genericModel.setPassFailValue(controlPassed, controlsCheckButton);
                hotWaterCheckValue.setText(systemCheckHotWaterObservations);

                genericModel.setPassFailValue(hotWaterPassed, hotWaterCheckButton);
                warmAirCheckValue.setText(systemCheckWarmAirObservations);

                genericModel.setPassFailValue(warmAirPassed, warmAirCheckButton);
                pumpPressureValue.setText(pumpPressure);

                pumpVacuumValue.setText(pumpVacuum);
                draughtValue.setText(draught);
                co2Value.setText(co2Percentage);
                flueGasTempValue.setText(flueGasTempCelsius);
                efficiencyNettValue.setText(efficiencyNettPercentage);
                grossValue.setText(grossPercentage);
                smokeNumberValue.setText(smokeNumber);
                coValue.setText(coPpm);
                excessAirValue.setText(excessAirPercentage);
                nozzlePatternValue.setText(nozzlePattern);
                flowRateOilLowValue.setText(flowRateOilLowText);
                flowRateOilHighValue.setText(flowRateOilHighText);
                flowRateHotWaterColdValue.setText(flowRateHotWaterColdText);
                flowRateHotWaterHotValue.setText(flowRateHotWaterHotText);

                commentsValue.setText(importantComments);
            }

            //   Checkruntime values
            try {
                // The reference is restored only when the loaded button reads yes, matching
                // updateInstallationButton, which shows the layout for yes alone.
                String installationCompletedButtonText = installationCompletedButton.getText().toString()
                        .trim();
                if (installationCompletedButtonText.equals(getString(R.string.yes))) {
                    buildingControlLayout.setVisibility(View.VISIBLE);
                    buildingControlReferenceValue.setText(buildingControlReference);
                }
            } catch (Exception e) {
                Log.d("Error", "Error to set certificate value", e);
            }


            // With a stored burner, the burner list for the stored appliance is rebuilt, its
            // nozzles are loaded and bound, and both spinners are reselected by the labels of the
            // stored uuids.
            if (!DBHelper.nullToEmpty(burnerUuid).equals("")) {
                try {
                    loadBurnerOptions(applianceUuid, burnerUuid);
                } catch (Exception e) {
                    Log.d("Error", "Error to set burner list", e);
                }

//            ===============Get nozzle======#####################

                try {
                    loadNozzleOptions(burnerUuid);
                } catch (Exception e) {
                    Log.d("Error", "Error to set nozzle adapter", e);

                }

                //  Set adapter and Spinner values
                genericModel.setGenericAdapter(nozzleSpinner, nozzleTypeOptions);

                // Selection happens after the nozzle adapter is bound; the burner selection
                // callback that follows reruns loadNozzleOptions and then reselects nozzleUuid.
                selectSpinnerValue(burnerSpinner, burnerUuid, "burnermodel");
                selectSpinnerValue(nozzleSpinner, nozzleUuid, "nozzletype");
            } else if(!DBHelper.nullToEmpty(applianceUuid).equals("")){
                // With an appliance but no burner, only the burner list is loaded so that a burner
                // can be chosen.
                loadBurnerOptions(applianceUuid,"");
            }
        } catch (Exception e) {
            // Any failure above stops the rest of the view filling and is only logged.
            Log.d("Error", "Error to set cd 11 values", e);
        }
    }
}
