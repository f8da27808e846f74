package com.alnodor.v4.common.certificates.deicr.Activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.DistributionBoardListAdapter;
import com.alnodor.v4.common.certificates.deicr.Adapters.ObservationListAdapter;
import com.alnodor.v4.common.certificates.deicr.Fragments.DistributionBoardAddEditFragment;
import com.alnodor.v4.common.certificates.deicr.Fragments.NewObservationAddFragment;
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.util.Log;
import com.github.gcacace.signaturepad.views.SignaturePad;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Multi-screen certificate form held in one ViewFlipper. Child 0 is the first screen, child 8
 * needs at least one distribution board before moving on, and child 12 is the last, where Save
 * replaces Next.
 */
public class DEICRCertificateAddEditActivity extends AbstractCertificates implements d.m.a.a.a_2<Query> {

    @InjectView(R.id.toolbar_save)
    TextView toolbarSave;

    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;

    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper8;

    @InjectView(R.id.distributionboardlistview)
    ListView distributionBoardListView;

    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;

    @InjectView(R.id.observationslistview)
    ListView observationsListView;

    @InjectView(R.id.presenceRcdQuarterlybutton) Button presenceRcdQuarterlyButton;

    @InjectView(R.id.designsignaturepad)
    SignaturePad designSignaturePad;

    @InjectView(R.id.distribution_board_error_layout)
    LinearLayout distributionBoardErrorLayout;

    @InjectView(R.id.observation_error_layout)
    LinearLayout observationErrorLayout;

    String jobUuid;
    String certificateId;
    String forwardMovingWhichScreen;
    String backwardMovingWhichScreen;

    DistributionBoardListAdapter distributionBoardAdapter;
    ArrayList<DEICRDistributionBoarddetails> distributionBoards;
    DEICRDistributionBoarddetails selectedDistributionBoard;

    ObservationListAdapter observationAdapter;
    ArrayList<ObservationDetails> observationDetailsList;
    ObservationDetails observationDetails;

    Boolean saveEnabled = false;

    /**
     * Outcome fields start as "No" and comment fields as "N/A". The supply arrangement defaults to
     * single phase two wire ("Yes"), with the other phase options "N/A".
     */
    String detailsElectricalContractorAddress = "No";

    // Inspection Available
    String inspectionServiceCableConditionOutcome = "No", inspectionServiceHeadConditionOutcome = "No", inspectionDistributorsEarthingArrangeOutcome = "No",
            inspectionDistributorConsumerOutcome = "No", inspectionMeteringEquipmentOutcome = "No", inspectionIsolatorOutcome = "No",
            inspectionPresenceOfAdequateOutcome = "No", inspectionPresenceConditionDistributorOutcome = "No",
            inspectionPresenceConditionEarthElectrodeOutcome = "No", inspectionProvisionOfEarthingOutcome = "No",
            inspectionConfirmationOfEarthingOutcome = "No", inspectionAccessibilityEarthingConductorOutcome = "No",
            inspectionConditionAccessibilityMainProtectiveOutcome = "No", inspectionConfirmationOfMainProtectiveOutcome = "No",
            inspectionAccessConditionOtherProtectiveOutcome = "No", inspectionAdequacyWorkingOutcome = "No",
            inspectionSecurityFixingOutcome = "No", inspectionConditionEnclosureIpRatingOutcome = "No",
            inspectionConditionEnclosureFireRatingOutcome = "No", inspectionEnclosureNotDamagedSafetyOutcome = "No",
            inspectionPresenceOfMainSwitchOutcome = "No", inspectionOperationOfMainSwitchOutcome = "No",
            extraStringA = "No",inspectionCorrectIdentifyCircuitDetailsOutcome = "No", inspectionPresenceRcdQuarterlyTestOutcome  = "No",
            inspectionPresenceNonstandardOutcome = "No", inspectionPresenceAlternativeSupplyOutcome = "No",
            inspectionPresenceOtherRequiredOutcome = "No", inspectionExamProtectiveDeviceOutcome = "No",
            inspectionSinglePoleSwitchingOutcome = "No", inspectionProtectionMechanicalDamageOutcome = "No",
            inspectionProtectionElectromagneticEffectsOutcome = "No", inspectionRcdFaultProtectionOutcome = "No",
            inspectionRcdAdditionalProtectionOutcome = "No", inspectionConfirmIndicationSpdOutcome = "No",
            inspectionConfirmConductorConnectionOutcome = "No", inspectionAdequateArrangeAlternativeOutcome = "No",
            inspectionAdequateArrangeParallelOutcome = "No", inspectionIdentifyConductorOutcome = "No",
            inspectionCablesCorrectlySupportOutcome = "No", inspectionConditionInsulationOutcome = "No",
            inspectionNonSheathedCablesProtectOutcome = "No", inspectionAdequacyCablesNaInstallOutcome = "No",
            inspectionConductorProtectiveDeviceOutcome = "No", inspectionAdequacyProtectiveDevFaultOutcome = "No",
            inspectionPresenceAdequacyCondOutcome = "No", inspectionWiringSysExeInflOutcome = "No",
            inspectionConcealCabInstallOutcome = "No", inspectionCabConcealFloorsOutcome = "No",
            inspectionSocketOutletRatingOutcome = "No", inspectionSupMobEquOutcome = "No",
            inspectionCabConcealedWallOutcome = "No", inspectionCabConcealedWallMetalOutcome = "No",
            inspectionProvisionFireBarrierOutcome = "No", inspectionBandCableOutcome = "No",
            inspectionCablesSegregateComOutcome = "No", inspectionCablesSegregateNoneLeOutcome = "No",
            inspectionConnectionsSoundlyOutcome = "No", inspectionNoBasicInsulationOutcome = "No",
            inspectionConnLiveCondOutcome = "No", inspectionAdequatelyConnOutcome = "No",
            inspectionCondAccessoriesOutcome = "No", inspectionSuitAccessoriesOutcome = "No",
            inspectionAdequacyWorkSpacOutcome = "No", inspectionSinglePoleSwitchOutcome = "No",
            inspectionPreConAppDeviceOutcome = "No", inspectionOperationVerifiedOutcome = "No",
            inspectionCapBeingSecuredOffOutcome = "No", inspectionAcceptLocationOutcome = "No",
            inspectionClearlyIdentifyPosOutcome = "No", inspectionWarnSingleDevOutcome = "No",
            inspectionReadilyAccessOutcome = "No", inspectionCondEquipmentIpRatingOutcome = "No",
            inspectionEquipmentFireHazardOutcome = "No", extraStringB = "No", inspectionSuitEnvironmentOutcome = "No",
            inspectionCurrentSecurityFixingOutcome = "No", inspectionCableEntryHolesOutcome = "No",
            inspectionCorrectTypeLampOutcome = "No", inspectionInstalledMiniOutcome = "No",
            inspectionNoSignFabricOutcome = "No", inspectionNoSignCondOutcome = "No",
            inspectionAddProtLowVoltOutcome = "No", inspectionWhereUsedProMeasOutcome = "No",
            inspectionShaverSocketOutcome = "No", inspectionPresenceSupplementOutcome = "No",
            inspectionLowVoltSocOutcome = "No", inspectionSuitEquipmentOutcome = "No",
            inspectionSuitControlGearOutcome = "No", inspectionSuitCurrentUsingOutcome = "No",
            inspectionOtherInsp91Outcome = "No", inspectionOtherInsp92Outcome = "No",
            particularsOilInstallationPipes = "No",
            particularsLightningProtection = "No",particularsStructuralSteel = "No",
            supplyCharaTnS = "No", supplyCharaTnCS = "No", supplyCharaTt = "No",
            supplyChara1Phase2Wire = "Yes", supplyChara1Phase3Wire = "N/A",
            supplyChara3Phase3Wire = "N/A", supplyChara3Phase4Wire = "N/A",
            supplyCharaConfirmationSupplyPolarity = "No", particularsDistributorsFacility = "No",
            particularsInstallationEarthElectrode = "No", particularsEarthingConnectionVerified = "No",
            particularsMainConnectionVerified = "No", particularsWaterInstallationPipes = "No",
            extraStringC = "No";
    String inspectionServiceCableConditionComm = "N/A", inspectionServiceHeadConditionComm = "N/A", inspectionDistributorsEarthingArrangeComm = "N/A",
            inspectionDistributorConsumerComm = "N/A", inspectionMeteringEquipmentComm = "N/A", inspectionIsolatorComm = "N/A",
            inspectionPresenceOfAdequateComm = "N/A", inspectionPresenceConditionDistributorComm = "N/A",
            inspectionPresenceConditionEarthElectrodeComm = "N/A", inspectionProvisionOfEarthingComm = "N/A",
            inspectionConfirmationOfEarthingComm = "N/A", inspectionAccessibilityEarthingConductorComm = "N/A",
            inspectionConfirmationOfMainProtectiveComm = "N/A", inspectionConditionAccessibilityMainProtectiveComm = "N/A",
            inspectionAccessibilityConditionOtherProtectiveComm = "N/A", inspectionAdequacyWorkingComm = "N/A",
            inspectionSecurityFixingComm = "N/A", inspectionConditionEnclosureIpRatingComm = "N/A",
            inspectionPresenceRcdQuarterlyTestComm = "N/A",
            inspectionConditionEnclosureFireRatingComm = "N/A", inspectionEnclosureNotDamagedSafetyComm = "N/A",
            inspectionPresenceOfMainSwitchComm = "N/A", inspectionOperationOfMainSwitchComm = "N/A",
            inspectionManualOpCircuitBreakersComm = "N/A", inspectionCorrectIdentifyCircuitDetailsComm = "N/A",
            inspectionPresenceNonstandardComm = "N/A", inspectionPresenceAlternativeSupplyComm = "N/A",
            inspectionPresenceOtherRequiredComm = "N/A", inspectionExamProtectiveDeviceComm = "N/A",
            inspectionSinglePoleSwitchingComm = "N/A", inspectionProtectionMechanicalDamageComm = "N/A",
            inspectionProtectionElectromagneticEffectsComm = "N/A", inspectionRcdFaultProtectionComm = "N/A",
            inspectionRcdAdditionalProtectionComm = "N/A", inspectionConfirmIndicationSpdComm = "N/A",
            inspectionConfirmConductorConnectionComm = "N/A", inspectionAdequateArrangeAlternativeComm = "N/A",
            inspectionAdequateArrangeParallelComm = "N/A", inspectionIdentifyConductorComm = "N/A",
            inspectionCablesCorrectlySupportComm = "N/A", inspectionConditionInsulationComm = "N/A",
            inspectionNonSheathedCablesProtectComm = "N/A", inspectionAdequacyCablesNaInstallComm = "N/A",
            inspectionConductorProtectiveDeviceComm = "N/A", inspectionAdequacyProtectiveDevFaultComm = "N/A",
            inspectionPresenceAdequacyCondComm = "N/A", inspectionWiringSysExeInflComm = "N/A",
            inspectionConcealCabInstallComm = "N/A", inspectionCabConcealFloorsComm = "N/A",
            inspectionSocketOutletRatingComm = "N/A", inspectionSupMobEquComm = "N/A",
            inspectionCabConcealedWallComm = "N/A", inspectionCabConcealedWallMetalComm = "N/A",
            inspectionProvisionFireBarrierComm = "N/A", inspectionBandCableComm = "N/A",
            inspectionCablesSegregateComComm = "N/A", inspectionCablesSegregateNoneLeComm = "N/A",
            inspectionConnectionsSoundlyComm = "N/A", inspectionNoBasicInsulationComm = "N/A",
            inspectionConnLiveCondComm = "N/A", inspectionAdequatelyConnComm = "N/A",
            inspectionCondAccessoriesComm = "N/A", inspectionSuitAccessoriesComm = "N/A",
            inspectionAdequacyWorkSpacComm = "N/A", inspectionSinglePoleSwitchComm = "N/A",
            inspectionPreConAppDeviceComm = "N/A", inspectionOperationVerifiedComm = "N/A",
            inspectionCapBeingSecuredOffComm = "N/A", inspectionAcceptLocationComm = "N/A",
            inspectionClearlyIdentifyPosComm = "N/A", inspectionWarnSingleDevComm = "N/A",
            inspectionReadilyAccessComm = "N/A", inspectionCondEquipmentIpRatingComm = "N/A",
            inspectionEquipmentFireHazardComm = "N/A", inspectionEnclosureNotDamagedComm = "N/A",
            inspectionSuitEnvironmentComm = "N/A", inspectionCurrentSecurityFixingComm = "N/A",
            inspectionCableEntryHolesComm = "N/A", inspectionCorrectTypeLampComm = "N/A",
            inspectionInstalledMiniComm = "N/A", inspectionNoSignFabricComm = "N/A",
            inspectionNoSignCondComm = "N/A", inspectionAddProtLowVoltComm = "N/A",
            inspectionWhereUsedProMeasComm = "N/A", inspectionShaverSocketComm = "N/A",
            inspectionPresenceSupplementComm = "N/A", inspectionLowVoltSocComm = "N/A", inspectionSuitEquipmentComm
            = "N/A", inspectionSuitControlGearComm = "N/A", inspectionSuitCurrentUsingComm = "N/A", inspectionOtherInsp91Comm
            = "N/A", inspectionOtherInsp92Comm = "N/A";

    /**
     * A new document with a generated id is made each time the activity object is built, so
     * App.getDatabase() must be ready before construction.
     */
    Document currentDocument = App.getDatabase().createDocument();
    Boolean draftFlag = true;
    Boolean completeFlag = false;
    j.d.x.a subscriptions = new j.d.x.a();
    Boolean isReadOnly = false;

    /**
     * True after the last Back, false after the last Next.
     */
    Boolean backNavigation = false;

    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_back:
                    try {
                        // All three scroll calls bring the shared ScrollView to the top, so the
                        // next screen opens at its start instead of at the old scroll offset.
                        scrollView.fullScroll(View.FOCUS_UP);
                        scrollView.pageScroll(View.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);

                        backNavigation = true;
                        signaturesSkipped = false;

                        hideKeyboard();

                        isReadOnly = false;

                        try {

                            // Leaving the last screen undoes what Next set there: Next comes back,
                            // Save goes away, and completeFlag returns to false, so a certificate
                            // left mid-way is not treated as complete.
                            if (toolbarSave.getVisibility() == View.VISIBLE) {
                                toolbarSave.setVisibility(View.GONE);
                                toolbarNext.setVisibility(View.VISIBLE);

                                completeFlag = false;

                            }
                        } catch (Exception ignored) {

                        }
                        viewFlipper8 = setBackwardAnimation();

                        // Back from the first child closes the activity instead of flipping, and
                        // nothing is saved on that path.
                        if (viewFlipper8.getDisplayedChild() == 0) {
                            try {
                                finish();
                                ResourceHelper.transitionSlideRight(DEICRCertificateAddEditActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Saving before showPrevious keeps the edits from the screen being
                            // left.
                            saveCertificate();
                            viewFlipper8.showPrevious();
                        }
                    } catch (Exception e)
                    {

                    }

                    break;

                case R.id.toolbar_next:
                    scrollView.fullScroll(View.FOCUS_UP);
                    scrollView.pageScroll(View.FOCUS_UP);
                    scrollView.smoothScrollTo(0, 0);

                    hideKeyboard();
                    backNavigation = false;
                    signaturesSkipped = false;

                    viewFlipper8 = setForwardAnimation();
                    isReadOnly = false;

                    // At least one distribution board is required before leaving this screen
                    if (viewFlipper8.getDisplayedChild() == 8) {
                        // A null adapter means the board query has not delivered rows yet. A count
                        // of 0 means it delivered none. Either way the return skips validation,
                        // saving and the flip, so the user stays on this screen.
                        if (distributionBoardListView.getAdapter() == null || distributionBoardListView.getCount() == 0) {
                            String error = getString(R.string.error_distributionboard);
                            Toast.makeText(DEICRCertificateAddEditActivity.this, error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    try {
                        validateCurrentScreen();
                        // isReadOnly was cleared just above, so the flip is skipped only when
                        // validateCurrentScreen sets it. An exception from validateCurrentScreen
                        // skips both the flip and the save.
                        if (!isReadOnly)
                            viewFlipper8.showNext();

                        // Saving runs after the flip attempt, so the data is stored even when
                        // validation held the user on the current screen.
                        saveCertificate();
                        // Reaching the last child switches Next to Save and marks the certificate
                        // complete. Going back clears this again.
                        if (viewFlipper8.getDisplayedChild() == 12) {
                            toolbarNext.setVisibility(View.GONE);
                            toolbarSave.setVisibility(View.VISIBLE);

                            completeFlag = true;
                        }

                    } catch (Exception e) {

                    }
                    break;
                case R.id.addobservationbutton:
                    // A null third argument opens the dialog for a new observation.
                    NewObservationAddFragment.newInstance(jobUuid,certificateId,null).show(getSupportFragmentManager(), "dialog");
                    break;

                case R.id.adddistributionboardbutton:
                    // A null third argument opens the dialog for a new board. The "dbdialog" tag
                    // is the one the board item click checks before opening another.
                    DistributionBoardAddEditFragment.newInstance(jobUuid, certificateId, null).show(getSupportFragmentManager(), "dbdialog");
                    break;

                case R.id.designsignatureclear:
                    designSignaturePad.d();
                    break;
            }

            // This listener is set again on every click routed through this handler. Before the
            // first such click, signing does not enable saving or fill in today's date.
            designSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void c() {
                }

                @Override
                public void a() {
                    saveEnabled = true;
                    setTodayDate();
                }

                @Override
                public void b() {

                }
            });

        }
    };

    /**
     * Rebuilds the whole board list from the live query rows on every change. Nothing from the
     * previous list is kept.
     */
    LiveQuery.ChangeListener distributionBoardChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            try {
                distributionBoards = new ArrayList<DEICRDistributionBoarddetails>();
                final QueryEnumerator rows = event.getRows();

                while (rows.hasNext()) {
                    // The selectedDistributionBoard field doubles as the row being built. After a
                    // refresh it holds the last row, until a tap on the list replaces it.
                    selectedDistributionBoard = new DEICRDistributionBoarddetails("", "", "", "", "",0);
                    final QueryRow row = rows.next();
                    final Map<String, Object> rowDoc = row.getDocument().getProperties();
                    String uuid = (String) rowDoc.get("uuid");
                    // The local names do not match the keys they read. The keys decide which
                    // setter receives each value.
                    String firstname = (String) rowDoc.get("cirDetailstestresultConsUnit");
                    String surname = (String) rowDoc.get("cirDetailstestresultLocation");
                    String location = (String) rowDoc.get("cirDetailstestresultProspFaultCur");
                    String cirDetailstestresultWiringtype = (String) rowDoc.get("cirDetailstestresultWiringtype");
                    Boolean shouldProcess = (Boolean) rowDoc.get("shouldProcess");
                    // If a row has no createdondatetime, dates is null and size() throws. The
                    // outer catch then drops the whole refresh, and the list on screen stays as it
                    // was.
                    Map<String, String> dates = ((Map<String, String>)rowDoc.get("createdondatetime"));
                    String certdate = "";
                    // An empty date map leaves certdate empty. That fails to parse below and gives
                    // a time of 0.
                    if (dates.size() != 0) {
                        certdate = dates.get("date");
                    }
                    // Only rows without shouldProcess set to true go through
                    // GeneralMethods.convertDateTime. If that call fails, the raw string is parsed
                    // as it is.
                    if (shouldProcess == null || !shouldProcess)
                    {
                        try {
                            certdate = GeneralMethods.convertDateTime(certdate);
                        } catch (Exception e)
                        {
                            Log.d("DBViewmodel", e.getMessage());
                        }
                    }
                    // Expects a date, a single space, then a 24-hour time, read in the device's
                    // default time zone. Anything else logs the error and leaves parsedDate null.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    Date parsedDate = null;
                    try {
                        parsedDate = format.parse(certdate);
                    } catch (ParseException e)
                    {
                        Log.d("DBViewmodel", e.getMessage());
                    }

                    Integer numberofcircuits = 0;
                    try
                    {
                        // A missing circuit_uuids entry, or one that is not an ArrayList, throws
                        // here and leaves the circuit count at 0.
                        numberofcircuits = ((ArrayList<?>)rowDoc.get("circuit_uuids")).size();
                    } catch (Exception e)
                    {

                    }

                    long startDateMillis = (parsedDate != null) ? parsedDate.getTime(): 0;

                    selectedDistributionBoard.setUuid(uuid);
                    selectedDistributionBoard.setCirDetailstestresultConsUnit(firstname);
                    selectedDistributionBoard.setCirDetailstestresultLocation(surname);
                    selectedDistributionBoard.setCirDetailstestresultProspFaultCur(location);
                    selectedDistributionBoard.setCirDetailstestresultWiringtype(cirDetailstestresultWiringtype);

                    try {
                        // The number of ways is set only when circuits exist. Otherwise the value
                        // given to the constructor stays.
                        if (numberofcircuits != 0) {
                            selectedDistributionBoard.setNumberofways(String.valueOf(numberofcircuits));
                            selectedDistributionBoard.setHasCircuits(true);
                        }else {
                            selectedDistributionBoard.setHasCircuits(false);
                        }
                        selectedDistributionBoard.setDateTime(startDateMillis);
                    } catch (Exception exception) {

                    }


                    distributionBoards.add(selectedDistributionBoard);
                }

                // Newest first
                if (distributionBoards.size() > 0) {
                    try {
                        Collections.sort(distributionBoards, new Comparator<DEICRDistributionBoarddetails>() {
                            @Override
                            public int compare(DEICRDistributionBoarddetails o1, DEICRDistributionBoarddetails o2) {
                                return o1.getDateTime() < o2.getDateTime() ? -1 : 1;
                            }
                        });
                        // The second sort decides the final order, descending by time. Rows whose
                        // date could not be parsed carry 0 and end up last.
                        Collections.sort(distributionBoards, new Comparator<DEICRDistributionBoarddetails>() {
                            @Override
                            public int compare(DEICRDistributionBoarddetails o1, DEICRDistributionBoarddetails o2) {
                                return o1.getDateTime() > o2.getDateTime() ? -1 : 1;
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The adapter and views are changed on the main thread, because this callback is
                // not assumed to run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A new adapter is set on every change, and setAdapter returns the
                            // list to its first row.
                            distributionBoardAdapter = new DistributionBoardListAdapter(distributionBoards);
                            distributionBoardListView.setAdapter(distributionBoardAdapter);

                            // An empty result hides the list and shows the error layout. The check
                            // before leaving the board screen then also sees a count of 0.
                            if (distributionBoardAdapter.getCount() == 0) {
                                distributionBoardListView.setVisibility(View.GONE);
                                getString(R.string.error_no_records_in_list);
                                distributionBoardErrorLayout.setVisibility(View.VISIBLE);
                            } else {
                                distributionBoardErrorLayout.setVisibility(View.GONE);
                                distributionBoardListView.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            android.util.Log.d("DEICRCertificateAddEditActivity","Error getting on set contact listview");
                        }
                        // The click listener is attached again after each refresh, including when
                        // the adapter step above threw.
                        distributionBoardListView.setOnItemClickListener(distributionBoardItemClickListener);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    AdapterView.OnItemClickListener distributionBoardItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            selectedDistributionBoard = (DEICRDistributionBoarddetails) parent.getItemAtPosition(position);
            try {
                if (getFragmentManager().findFragmentByTag("dbdialog") == null) {
                    // Passing the tapped board opens the dialog in edit mode rather than add mode.
                    DistributionBoardAddEditFragment.newInstance(jobUuid, certificateId, selectedDistributionBoard).show(getSupportFragmentManager(), "dbdialog");
                }

            } catch (Exception ex) {
                Log.d("Error","Error to open db fragment",ex);
            }

        }
    };

    /**
     * Same rebuild as the board listener, for observations: every change replaces the list, and
     * dates are parsed the same way.
     */
    LiveQuery.ChangeListener observationChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            try {
                observationDetailsList = new ArrayList<ObservationDetails>();
                final QueryEnumerator rows = event.getRows();
                while (rows.hasNext()) {
                    // The observationDetails field doubles as the row being built. It ends holding
                    // the last row until a tap replaces it.
                    observationDetails = new ObservationDetails("", "", "", "",0);
                    final QueryRow row = rows.next();
                    final Map<String, Object> rowDoc = row.getDocument().getProperties();
                    String uuid = (String) rowDoc.get("uuid");
                    String observationitemno = (String) rowDoc.get("observationItemNo");
                    String observationitemcomment = (String) rowDoc.get("observationItemComment");
                    String observationclassficationcode = (String) rowDoc.get("observationClassficationCode");
                    Boolean shouldProcess = (Boolean) rowDoc.get("shouldProcess");
                    // A missing createdondatetime makes dates null, and the throw from size() is
                    // caught below, ending the loop early.
                    Map<String, String> dates = ((Map<String, String>)rowDoc.get("createdondatetime"));
                    String certdate = "";
                    if (dates.size() != 0) {
                        certdate = dates.get("date");
                    }
                    if (shouldProcess == null || !shouldProcess)
                    {
                        try {
                            certdate = GeneralMethods.convertDateTime(certdate);
                        } catch (Exception e)
                        {
                            Log.d("DBViewmodel", e.getMessage());
                        }
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    Date parsedDate = null;
                    try {
                        parsedDate = format.parse(certdate);
                    } catch (ParseException e)
                    {
                        Log.d("DBViewmodel", e.getMessage());
                    }
                    // An unparsable or empty date is stored as 0, which puts that observation last
                    // in the newest-first order.
                    long startDateMillis = (parsedDate != null) ? parsedDate.getTime(): 0;
                    observationDetails.setDateTime(startDateMillis);

                    observationDetails.setUuid(uuid);
                    observationDetails.setObservationItemNo(observationitemno);
                    observationDetails.setObservationItemComment(observationitemcomment);
                    observationDetails.setObservationClassficationCode(observationclassficationcode);


                    observationDetailsList.add(observationDetails);


                }

                try {
                    observationDetailsList.size();
                } catch (Exception ex) {
                    Log.d("Error","Error to set observation list count flag",ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Newest first
            if (observationDetailsList.size() > 0)
            {
                try {
                    Collections.sort(observationDetailsList, new Comparator<ObservationDetails>() {
                        @Override
                        public int compare(ObservationDetails o1, ObservationDetails o2) {
                            return o1.getDateTime() < o2.getDateTime() ? -1 : 1;
                        }
                    });
                    // Only this second, descending sort decides the order the user sees.
                    Collections.sort(observationDetailsList, new Comparator<ObservationDetails>() {
                        @Override
                        public int compare(ObservationDetails o1, ObservationDetails o2) {
                            return o1.getDateTime() > o2.getDateTime() ? -1 : 1;
                        }
                    });

                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        observationAdapter = new ObservationListAdapter(observationDetailsList);
                        observationsListView.setAdapter(observationAdapter);

                        // No observations swaps the list for the error layout.
                        if (observationAdapter.getCount() == 0) {
                            observationsListView.setVisibility(View.GONE);
                            getString(R.string.error_no_records_in_list);
                            observationErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            observationsListView.setVisibility(View.VISIBLE);
                            observationErrorLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e)
                    {
                        android.util.Log.d("DEICRCertificateAddEditActivity","Error getting on set contact listview");
                    }
                }
            });
            observationsListView.setOnItemClickListener(observationItemClickListener);
        }
    };

    AdapterView.OnItemClickListener observationItemClickListener =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

            // The tapped observation is passed in so the dialog edits it instead of creating a new
            // one.
            observationDetails = (ObservationDetails) parent.getItemAtPosition(position);
            NewObservationAddFragment.newInstance(jobUuid, certificateId, observationDetails).show(getSupportFragmentManager(), "observationdialog");


        }
    };

}
