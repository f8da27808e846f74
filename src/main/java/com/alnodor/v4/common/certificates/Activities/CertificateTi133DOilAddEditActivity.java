/*
 * An Android activity for filling in an oil tank certificate, with pages held in a ViewFlipper and
 * each question answered by a yes/no button. Each press of Next or Back first calls
 * saveCertificate. That method stores the signature of the page being left, then collectFormData
 * turns every button into an Integer answer and builds formValues, which updateCertificateDocument
 * writes under certificateUuid. On creation, a loader reads any stored certificate into the saved*
 * fields off the main thread, and onLoadFinished then sets the buttons from them. Between onStart
 * and onStop the activity listens on an Otto bus for a close event, which finishes it with or
 * without saving.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.OilCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;

import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;

public class CertificateTi133DOilAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Starts as a new document with a generated id. onCreate replaces it on restore and the loader
     * replaces it for an existing certificate. collectFormData takes its id when certificateUuid
     * is still empty.
     */
    Document certificateDocument = App.getDatabase().createDocument();
    String uuid, certificateUuid, jobUuid, todoUuid;
    String comments;
    /**
     * Set on Back from whichever checkbox is ticked, and by loadCertificate from the stored
     * "customerownership" value.
     */
    String customerOwnership3;
    /**
     * Rebuilt from scratch on every collectFormData call and passed to updateCertificateDocument
     * by saveCertificate.
     */
    Map<String, Object> formValues = new HashMap<>();
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.viewflipper)
    ViewFlipper flipper;

    @InjectView(R.id.toolbar_back)
    TextView backButton;
    @InjectView(R.id.toolbar_save)
    TextView saveButton;
    @InjectView(R.id.toolbar_next)
    TextView nextButton;

    @InjectView(R.id.oiltanklocatedwithin18)
    Button oilTankWithin18Button;
    @InjectView(R.id.oiltanklocatedwithin760)
    Button oilTankWithin760Button;
    @InjectView(R.id.oiltanklocatedwithin18nonfire)
    Button oilTankWithin18NonFireButton;
    @InjectView(R.id.oiltanklocatedwithin18constrcut)
    Button oilTankWithin18ConstructButton;
    @InjectView(R.id.oiltanklocatedbase)
    Button oilTankLocatedBaseButton;

    @InjectView(R.id.tankcapacityexcess)
    Button tankCapacityExcessButton;
    @InjectView(R.id.tankwithin10)
    Button tankWithin10Button;
    @InjectView(R.id.tanklocated)
    Button tankLocatedButton;
    @InjectView(R.id.tankwithin50)
    Button tankWithin50Button;
    @InjectView(R.id.tankoverhard)
    Button tankOverHardButton;
    @InjectView(R.id.tanklocatedposition)
    Button tankLocatedPositionButton;
    @InjectView(R.id.tanksupplyheating)
    Button tankSupplyHeatingButton;
    @InjectView(R.id.tanklocatedwithinengland)
    Button tankLocatedWithinEnglandButton;
    @InjectView(R.id.anyotherpotential)
    Button anyOtherPotentialButton;
    @InjectView(R.id.tanklocatedflood)
    Button tankLocatedFloodButton;
    @InjectView(R.id.oiltanklocatedfluetemination)
    Button oilTankFlueTerminationButton;

    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckbox;
    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckbox;
    /**
     * Reset at the start of each Next press. When true, the page neither saves nor moves.
     */
    Boolean customerError = false;
    Boolean firstVisit = true;
    Boolean backPressed = false;
    /**
     * Raw stored answers read by loadCertificate. They stay as Object until onLoadFinished pushes
     * them back onto the buttons, and are null for keys the stored certificate lacks.
     */
    Object savedTankCapacityInExcess, savedTankControlledWater, savedTankFittingManholeCover, savedTankBoreholeOrSpring,
            savedTankOverHardGround, savedTankLocatedPosition, savedTankSupplyingHeatingOil,
            savedTankLocatedWithinEngland, savedAnyOtherPotentialHazard, savedExposedToHighWind,
            savedOilTankRatedBuilding, savedOilTankRatedBoundary, savedOilTankRatedEaves,
            savedOilTankConstructionBuilding, savedOilTankFlueTermination, savedOilTankAroundAllSides;
    /**
     * Filled from the buttons by collectFormData and then copied into the key object. If reading
     * fails partway, the answers after that point keep their values from the previous call.
     */
    Integer tankCapacityInExcessAnswer,
            tankControlledWaterAnswer,
            tankFittingManholeCoverAnswer,
            tankBoreholeOrSpringAnswer,
            tankOverHardGroundAnswer,
            tankLocatedPositionAnswer,
            tankSupplyingHeatingOilAnswer,
            tankLocatedWithinEnglandAnswer,
            anyOtherPotentialHazardAnswer,
            exposedToHighWindAnswer,
            oilTankRatedBuildingAnswer,
            oilTankRatedBoundaryAnswer,
            oilTankRatedEavesAnswer,
            oilTankConstructionBuildingAnswer,
            oilTankFlueTerminationAnswer,
            oilTankAroundAllSidesAnswer;

    CertificateGenericModel genericModel;
    /**
     * Returned by getShowExtraOptions. Nothing in this class reassigns it.
     */
    Boolean saveEnabled = true;
    /**
     * Becomes true only once the user moves past the customer signature page and Save replaces
     * Next, or the activity is recreated on the last page. Back resets it. isReadyToSave reports it.
     */
    Boolean saveVisible = false;

    /**
     * Returns whichever document is current: the new one from construction, or the stored one set
     * in onCreate or the loader.
     */
    @Override
    public Document getCertificateDocument() {
        return certificateDocument;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_ti133d);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.certificate_ti133doil;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    /**
     * Null or empty for a new certificate until the first collectFormData call copies in the
     * document id.
     */
    @Override
    public String getCertificateDocumentId() {
        return certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions() {
        return saveEnabled;
    }

    @Override
    public Boolean isReadyToSave() {
        return saveVisible;
    }

    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    /**
     * Returns the "uuid" intent extra, not the certificate id.
     */
    @Override
    public String getRelatedUuid() {
        return uuid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything from here on uses the injected views and flipper, so super.onCreate must have
        // set up the layout first. On recreation, the saved page index is shown again before any
        // loading.
        if (savedInstanceState != null) {
            int fliperPosition = savedInstanceState.getInt("flipperPos");
            flipper.setDisplayedChild(fliperPosition);
            // Index 4 is the last page. Save replaces Next there, just as the Next handler does
            // when leaving index 3.
            if (fliperPosition == 4) {
                nextButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                saveVisible = true;
            }
        }

        // Intent extras are read after the page restore. The certificate_uuid extra is then
        // overridden by the saved state when one was kept.
        Intent i = getIntent();
        if (i != null) {
            uuid = i.getStringExtra("uuid");
            jobUuid = i.getStringExtra("job_uuid");
            todoUuid = i.getStringExtra("todo_uuid");
            certificateUuid = i.getStringExtra("certificate_uuid");
        }
        // For example, a new certificate opens with no certificate_uuid extra. After the first
        // Next, collectFormData sets certificateUuid to the document id, and a rotation saves that
        // id. Here it is reloaded, so the loader reads the same document instead of starting over
        // with a new one.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            certificateDocument = App.getDatabase().getDocument(certificateUuid);
        }

        // A single listener serves every question button and both toolbar buttons, and branches on
        // the view id.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    // Each question button passes itself to genericModel.setYesNoToButton.
                    // collectFormData later reads the result back with getButtonYesNoValue.
                    case R.id.oiltanklocatedwithin18:
                        genericModel.setYesNoToButton(oilTankWithin18Button);
                        break;
                    case R.id.oiltanklocatedwithin760:
                        genericModel.setYesNoToButton(oilTankWithin760Button);
                        break;
                    case R.id.oiltanklocatedwithin18nonfire:
                        genericModel.setYesNoToButton(oilTankWithin18NonFireButton);
                        break;
                    case R.id.oiltanklocatedwithin18constrcut:
                        genericModel.setYesNoToButton(oilTankWithin18ConstructButton);
                        break;
                    case R.id.oiltanklocatedbase:
                        genericModel.setYesNoToButton(oilTankLocatedBaseButton);
                        break;
                    case R.id.tankcapacityexcess:
                        genericModel.setYesNoToButton(tankCapacityExcessButton);
                        break;
                    case R.id.tankwithin10:
                        genericModel.setYesNoToButton(tankWithin10Button);
                        break;
                    case R.id.tanklocated:
                        genericModel.setYesNoToButton(tankLocatedButton);
                        break;
                    case R.id.tankwithin50:
                        genericModel.setYesNoToButton(tankWithin50Button);
                        break;
                    case R.id.tankoverhard:
                        genericModel.setYesNoToButton(tankOverHardButton);
                        break;
                    case R.id.tanklocatedposition:
                        genericModel.setYesNoToButton(tankLocatedPositionButton);
                        break;
                    case R.id.tanksupplyheating:
                        genericModel.setYesNoToButton(tankSupplyHeatingButton);
                        break;
                    case R.id.tanklocatedwithinengland:
                        genericModel.setYesNoToButton(tankLocatedWithinEnglandButton);
                        break;
                    case R.id.anyotherpotential:
                        genericModel.setYesNoToButton(anyOtherPotentialButton);
                        break;
                    case R.id.tanklocatedflood:
                        genericModel.setYesNoToButton(tankLocatedFloodButton);
                        break;
                    case R.id.oiltanklocatedfluetemination:
                        genericModel.setYesNoToButton(oilTankFlueTerminationButton);
                        break;
                    case R.id.toolbar_back:

                        // Scrolls back to the top and hides the keyboard, so the page that comes
                        // into view starts at its top.
                        scrollView.fullScroll(View.FOCUS_UP);
                        scrollView.pageScroll(View.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);
                        hideKeyboard();
                        signaturesSkipped = false;
                        // If both boxes are ticked, customer wins. If neither is, the earlier
                        // ownership value is kept.
                        if (customerCheckbox.isChecked())
                            customerOwnership3 = getString(R.string.tab_customer);
                        else if (landlordCheckbox.isChecked())
                            customerOwnership3 = getString(R.string.landlord);

                        try {
                            // Leaving the last page hides Save and shows Next again, and clears
                            // saveVisible so isReadyToSave reports false.
                            if (saveButton.getVisibility() == View.VISIBLE) {
                                saveButton.setVisibility(View.GONE);
                                nextButton.setVisibility(View.VISIBLE);
                                saveVisible = false;
                            }
                        } catch (Exception ex) {
                        }

                        backPressed = true;
                        // The field takes the flipper returned with the backward animation set, so
                        // the showPrevious below animates that way.
                        flipper = setBackwardAnimation();

                        // On any page after the first, the page being left is saved before the
                        // move, so a signature page keeps its signature. On the first page, Back
                        // closes the activity without saving.
                        if (flipper.getDisplayedChild() != 0) {
                            saveCertificate();
                            flipper.showPrevious();
                        } else if (flipper.getDisplayedChild() == 0) {
                            try {
                                finish();
                                ResourceHelper.transitionSlideRight(CertificateTi133DOilAddEditActivity.this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                    case R.id.toolbar_next:

                        scrollView.fullScroll(View.FOCUS_UP);
                        scrollView.pageScroll(View.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);
                        hideKeyboard();
                        backPressed = false;
                        customerError = false;
                        signaturesSkipped = false;
                        // Same top scroll and keyboard hide as Back, then the forward animation is
                        // set before any validation.
                        flipper = setForwardAnimation();

                        // Page 0 needs customer or landlord ticked. Otherwise a toast shows,
                        // customerError stays true, and the page neither saves nor moves.
                        if (flipper.getDisplayedChild() == 0) {
                            try {
                                if (!customerCheckbox.isChecked() && !landlordCheckbox.isChecked()) {
                                    customerError = true;
                                    String msg = getString(R.string.error_customer_selection);
                                    Toast.makeText(CertificateTi133DOilAddEditActivity.this, msg, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception ex) {
                            }
                        }else if (flipper.getDisplayedChild() == 3) {
                            try {
                                // On page 3, the result of validateCustomerSignature becomes the
                                // error flag that decides whether the move goes ahead.
                                customerError = validateCustomerSignature();
                            } catch (Exception ex) {
                            }
                        }

                        // saveCertificate runs before showNext, so it still sees the page being
                        // left. For example, leaving index 3 shows Save, stores the customer
                        // signature, and then index 4 appears. Because Next is hidden on index 4,
                        // the toolbar cannot move past the last page.
                        if (!customerError) {
                            if (flipper.getDisplayedChild() == 3) {
                                nextButton.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                                saveVisible = true;
                            }
                            saveCertificate();
                            flipper.showNext();
                        }
                        break;
                }

            }
        };

        // Every click listener is attached here. Clicks cannot arrive before onCreate returns, so
        // genericModel is set by then.
        nextButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);

        oilTankWithin18Button.setOnClickListener(buttonClickListener);
        oilTankWithin760Button.setOnClickListener(buttonClickListener);

        oilTankWithin18NonFireButton.setOnClickListener(buttonClickListener);
        oilTankWithin18ConstructButton.setOnClickListener(buttonClickListener);

        oilTankLocatedBaseButton.setOnClickListener(buttonClickListener);
        tankCapacityExcessButton.setOnClickListener(buttonClickListener);
        tankWithin10Button.setOnClickListener(buttonClickListener);
        tankLocatedButton.setOnClickListener(buttonClickListener);
        tankWithin50Button.setOnClickListener(buttonClickListener);
        tankOverHardButton.setOnClickListener(buttonClickListener);
        tankLocatedPositionButton.setOnClickListener(buttonClickListener);
        tankSupplyHeatingButton.setOnClickListener(buttonClickListener);
        tankLocatedWithinEnglandButton.setOnClickListener(buttonClickListener);
        anyOtherPotentialButton.setOnClickListener(buttonClickListener);
        tankLocatedFloodButton.setOnClickListener(buttonClickListener);
        tankLocatedFloodButton.setOnClickListener(buttonClickListener);
        oilTankFlueTerminationButton.setOnClickListener(buttonClickListener);

        // Shared by the click handler, collectFormData and onLoadFinished, which all reach it
        // through this field.
        genericModel = new CertificateGenericModel(this);
        // The loader's loadInBackground runs loadCertificate and the details loaders for an
        // existing certificate. Its callback onLoadFinished then restores the answers onto the
        // buttons. A loader kept over a recreation still fills the old activity, so a fresh one is
        // made.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved index is the page on screen at the time, so a rotation on the last page brings
        // back the Save button in onCreate.
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reopen the same page of the same certificate.
        outState.putInt("flipperPos", flipper.getDisplayedChild());
        outState.putString("certificate_uuid", certificateUuid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so close events only reach this
        // activity while it is started.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent closeCertificate) {
        Log.d("List Changed", "TRUE");
        try {
            // Only events whose reason matches this certificate's name are handled. A saved flag
            // saves before finishing. Any other reason is ignored.
            if (closeCertificate.reason.equals(getString(R.string.certificate_ti133d)) && closeCertificate.saved) {
                saveCertificate();
                finish();
                ResourceHelper.transitionSlideRight(CertificateTi133DOilAddEditActivity.this);
            } else if (closeCertificate.reason.equals(getString(R.string.certificate_ti133d))) {
                finish();
                ResourceHelper.transitionSlideRight(CertificateTi133DOilAddEditActivity.this);
            }
        } catch (Exception ex) {
        }
    }

    void collectFormData() {
        // The button pairings here must match those in onLoadFinished. For example,
        // tankLocatedFloodButton feeds exposedToHighWindAnswer in both places. Changing one side
        // only would load answers onto different buttons than they were saved from.
        try {
            tankCapacityInExcessAnswer = genericModel.getButtonYesNoValue(tankCapacityExcessButton);
            tankControlledWaterAnswer = genericModel.getButtonYesNoValue(tankWithin10Button);
            tankFittingManholeCoverAnswer = genericModel.getButtonYesNoValue(tankLocatedButton);
            tankBoreholeOrSpringAnswer = genericModel.getButtonYesNoValue(tankWithin50Button);
            tankOverHardGroundAnswer = genericModel.getButtonYesNoValue(tankOverHardButton);
            tankLocatedPositionAnswer = genericModel.getButtonYesNoValue(tankLocatedPositionButton);
            tankSupplyingHeatingOilAnswer = genericModel.getButtonYesNoValue(tankSupplyHeatingButton);
            tankLocatedWithinEnglandAnswer = genericModel.getButtonYesNoValue(tankLocatedWithinEnglandButton);
            anyOtherPotentialHazardAnswer = genericModel.getButtonYesNoValue(anyOtherPotentialButton);
            exposedToHighWindAnswer = genericModel.getButtonYesNoValue(tankLocatedFloodButton);
            oilTankRatedBuildingAnswer = genericModel.getButtonYesNoValue(oilTankWithin18Button);
            oilTankRatedBoundaryAnswer = genericModel.getButtonYesNoValue(oilTankWithin760Button);
            oilTankRatedEavesAnswer = genericModel.getButtonYesNoValue(oilTankWithin18NonFireButton);
            oilTankConstructionBuildingAnswer = genericModel.getButtonYesNoValue(oilTankWithin18ConstructButton);
            oilTankFlueTerminationAnswer = genericModel.getButtonYesNoValue(oilTankFlueTerminationButton);
            oilTankAroundAllSidesAnswer = genericModel.getButtonYesNoValue(oilTankLocatedBaseButton);

        } catch (Exception ex) {
            // A failure while reading the buttons is logged, and building goes on with the answers
            // already held.
            try {
                GeneralMethods.logException(ex, this);
            } catch (Exception e) {
                GeneralMethods.logException(e, this);
                return;
            }
        }

        try {
            // The general map from the base class comes first. putAll then adds the TI133D
            // answers, overwriting any general entry that uses the same key.
            formValues = getGeneralCertificateMap();
            OilCertificateMaps.CertificateTi133dOilKeys values = new OilCertificateMaps().getTi133DMap();
            // The next-service-due value is always written as an empty string for this
            // certificate.
            values.setNextservicedue("");
            values.setTank_capacity_inexcess_litres(tankCapacityInExcessAnswer);
            values.setTank_controlled_water(tankControlledWaterAnswer);
            values.setTank_fitting_manholecover(tankFittingManholeCoverAnswer);
            values.setTank_boreholeor_spring(tankBoreholeOrSpringAnswer);
            values.setTank_overhard_ground(tankOverHardGroundAnswer);
            values.setTank_located_position(tankLocatedPositionAnswer);
            values.setTank_supplying_heatingoil(tankSupplyingHeatingOilAnswer);
            values.setTank_located_withinengland(tankLocatedWithinEnglandAnswer);
            values.setAnyother_potential_hazard(anyOtherPotentialHazardAnswer);
            values.setExposed_tohigh_wind(exposedToHighWindAnswer);
            values.setOiltank_rated_building(oilTankRatedBuildingAnswer);
            values.setOiltank_ratedboundary(oilTankRatedBoundaryAnswer);
            values.setOiltank_ratedeaves(oilTankRatedEavesAnswer);
            values.setOiltank_construction_building(oilTankConstructionBuildingAnswer);
            values.setOiltank_fluetermination(oilTankFlueTerminationAnswer);
            values.setOiltank_around_allsides(oilTankAroundAllSidesAnswer);

            // If toFieldMap returns null, only the general fields are saved.
            Map<String, Object> fi = AbstractCertificates.toFieldMap(values);
            if (fi != null)
                formValues.putAll(fi);

            // The first collect for a new certificate takes on the document's id. Later saves, and
            // onSaveInstanceState, then use that id.
            if (DBHelper.nullToEmpty(certificateUuid).equals(""))
                certificateUuid = certificateDocument.getId();

        } catch (Exception ex) {
            GeneralMethods.logException(ex, this);
        }
    }

    /**
     * Reads the stored certificate into fields only. The buttons are set later in onLoadFinished.
     * A null map leaves every field untouched. A failing cast stops reading at that key, so the
     * keys after it keep their earlier values.
     */
    void loadCertificate(String certificateUuid) {
        try {
            Map<String, Object> values = GeneralMethods.getDocumentUserProperties(certificateUuid);
            if (values != null) {

                customerOwnership3 = (String) values.get("customerownership");
                jobUuid = (String) values.get("job_uuid");
                todoUuid = (String) values.get("todo_uuid");
                comments = (String) values.get("comments");
                // Answers are kept uncast, and setYesNoValueToButton reads them when
                // onLoadFinished runs on the main thread.
                savedTankCapacityInExcess = values.get("tankcapacityinexcesslitres");
                savedTankControlledWater = values.get("tankcontrolledwater");
                savedTankFittingManholeCover = values.get("tankfittingmanholecover");
                savedTankBoreholeOrSpring = values.get("tankboreholeorspring");
                savedTankOverHardGround = values.get("tankoverhardground");
                savedTankLocatedPosition = values.get("tanklocatedposition");
                savedTankSupplyingHeatingOil = values.get("tanksupplyingheatingoil");
                savedTankLocatedWithinEngland = values.get("tanklocatedwithinengland");
                savedAnyOtherPotentialHazard = values.get("anyotherpotentialhazard");
                savedExposedToHighWind = values.get("exposedtohighwind");
                savedOilTankRatedBuilding = values.get("oiltankratedbuilding");
                savedOilTankRatedBoundary = values.get("oiltankratedboundary");
                savedOilTankRatedEaves = values.get("oiltankratedeaves");
                savedOilTankConstructionBuilding = values.get("oiltankconstructionbuilding");
                savedOilTankFlueTermination = values.get("oiltankfluetermination");
                savedOilTankAroundAllSides = values.get("oiltankaroundallsides");

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Must run while the page being left is still on screen. Index 3 stores the customer signature
     * and index 4 the engineer signature. Any other page saves only the form data.
     */
    void saveCertificate() {

        if (flipper.getDisplayedChild() == 3) {
            saveCustomerSignature();
        } else if (flipper.getDisplayedChild() == 4) {
            saveEngineerSignature(false);
        }

        // Collecting comes before the write, so certificateUuid already holds the document id when
        // updateCertificateDocument receives it.
        collectFormData();
        updateCertificateDocument(formValues, certificateUuid);
    }

    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        // loadInBackground returns no query. Its work is to load state into this activity's
        // fields, which onLoadFinished then reads.
        Loader<Query> loader = new AsyncTaskLoader<Query>(CertificateTi133DOilAddEditActivity.this) {
            @Override
            public Query loadInBackground() {
                try {
                    // Only an existing certificate is read. For a new one, the document from
                    // construction is kept.
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        // The stored document replaces the new one, so later saves update it
                        // instead of another.
                        certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificate(certificateUuid);
                        loadCertificateDetails();
                    }
                    try {
                        // Customer details are loaded for both new and existing certificates. A
                        // failure here is only logged and does not trigger the toast below.
                        loadCustomerDetails();
                    } catch (Exception ex) {
                        Log.d("Error", "Error to set customer details", ex);
                    }
                } catch (Exception ex) {
                    // Toasts must be shown on the main thread, so the error message is posted
                    // there from the background thread.
                    runOnUiThread(() -> Toast.makeText(CertificateTi133DOilAddEditActivity.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show());
                }

                return null;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> cursorLoader, Query cursor) {
        // Runs on the main thread once loadInBackground returns, which is why the buttons are set
        // here and not in the loader.
        try {
            // A new certificate has nothing stored, so its buttons keep their layout defaults.
            // Each saved value goes to the same button collectFormData reads for that key.
            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                genericModel.setYesNoValueToButton(savedTankCapacityInExcess, tankCapacityExcessButton);
                genericModel.setYesNoValueToButton(savedTankControlledWater, tankWithin10Button);
                genericModel.setYesNoValueToButton(savedTankFittingManholeCover, tankLocatedButton);
                genericModel.setYesNoValueToButton(savedTankBoreholeOrSpring, tankWithin50Button);
                genericModel.setYesNoValueToButton(savedTankOverHardGround, tankOverHardButton);
                genericModel.setYesNoValueToButton(savedTankLocatedPosition, tankLocatedPositionButton);
                genericModel.setYesNoValueToButton(savedTankSupplyingHeatingOil, tankSupplyHeatingButton);
                genericModel.setYesNoValueToButton(savedTankLocatedWithinEngland, tankLocatedWithinEnglandButton);
                genericModel.setYesNoValueToButton(savedAnyOtherPotentialHazard, anyOtherPotentialButton);
                genericModel.setYesNoValueToButton(savedExposedToHighWind, tankLocatedFloodButton);
                genericModel.setYesNoValueToButton(savedOilTankRatedBuilding, oilTankWithin18Button);
                genericModel.setYesNoValueToButton(savedOilTankRatedBoundary, oilTankWithin760Button);
                genericModel.setYesNoValueToButton(savedOilTankRatedEaves, oilTankWithin18NonFireButton);
                genericModel.setYesNoValueToButton(savedOilTankConstructionBuilding, oilTankWithin18ConstructButton);
                genericModel.setYesNoValueToButton(savedOilTankFlueTermination, oilTankFlueTerminationButton);
                genericModel.setYesNoValueToButton(savedOilTankAroundAllSides, oilTankLocatedBaseButton);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onLoaderReset(Loader<Query> cursorLoader) {
    }
}
