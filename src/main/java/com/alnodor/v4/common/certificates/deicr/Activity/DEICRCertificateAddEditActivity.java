/*
 * Edits one DEICR certificate held as a Couchbase Lite document, spread over the pages of a
 * ViewFlipper that the toolbar's Back and Next step through. On start, a loader reads the saved
 * properties into plain fields on a background thread and starts two live queries, one for the
 * certificate's observations and one for its distribution boards. onLoadFinished then copies those
 * fields into the views on the main thread. Each Back or Next saves: buildCertificateMap reads one
 * page's views into a screen object chosen by the flipper index and merges it into screenValues
 * over the general map, which saveCertificate passes to updateCertificateDocument. Linked
 * Yes/No/N/A click handlers keep related choices consistent, and list and instrument pickers
 * return their choice through Otto bus events.
 */
package com.alnodor.v4.common.certificates.deicr.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Adapters.DistributionBoardListAdapter;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.Fragments.CertificateInstrumentListFragment;
import com.alnodor.v4.common.certificates.deicr.Adapters.ObservationListAdapter;
import com.alnodor.v4.common.certificates.deicr.Fragments.DistributionBoardAddEditFragment;
import com.alnodor.v4.common.certificates.deicr.Fragments.NewObservationAddFragment;
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import com.alnodor.v4.common.certificates.deicr.model.ObservationDetails;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.common.certificates.models.ElectricalCertificateMaps;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.android.datetimepicker.date.DatePickerDialog;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.Revision;
import com.couchbase.lite.util.Log;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.squareup.otto.Subscribe;
import io.reactivex.disposables.CompositeDisposable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import org.joda.time.DateTime;
import roboguice.inject.InjectView;

/**
 * The activity is its own callback for a single loader with id 12, which runs the initial document
 * read once and is destroyed when it finishes. Nearly all state sits in package-private fields of
 * three kinds: injected views, String fields that dataLoads fills and populateScreenFields shows,
 * and int code fields that buildCertificateMap reads off the buttons. Several views are injected
 * twice from one id under two field names. For those, a value written through one name is read
 * back through the other, so renaming either field changes behaviour.
 */
public class DEICRCertificateAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * Adapter currently attached to distributionBoardListView. onCreate installs an empty one so
     * the list has an adapter before any query result arrives. Each distribution board change
     * event then replaces it with a new adapter over a freshly built list instead of updating the
     * old one in place. Code holding an earlier reference therefore sees a list that is no longer
     * on screen.
     */
    DistributionBoardListAdapter distributionBoardAdapter;
    String savedValueA3;
    String savedValueA4;
    String savedValueA5;
    int intA7;
    String savedValueA9;
    @InjectView(com.alnodor.v4.R.id.concealCabInstallCommValue)
    EditText concealCabInstallCommValue;
    @InjectView(com.alnodor.v4.R.id.earthfaultloopvalue)
    EditText earthFaultLoopValue;
    @InjectView(com.alnodor.v4.R.id.nominalvoltageu)
    EditText nominalVoltageU;
    @InjectView(com.alnodor.v4.R.id.previousinspectiondateLayout)
    LinearLayout previousInspectionDateLayout;
    @InjectView(com.alnodor.v4.R.id.supplyconductorsmaterial)
    TextView supplyConductorsMaterial;
    /**
     * Scratch holder shared by two paths. The observation change listener reuses it as its loop
     * variable for every row it builds, and the observation item click listener sets it to the
     * tapped row just before opening the edit dialog. After either path it simply holds the last
     * row touched, so it does not reliably identify a selection at any later time.
     */
    ObservationDetails observationDetails;
    String savedValueB3;
    String savedValueB4;
    String savedValueB5;
    int intB7;
    String savedValueB9;
    @InjectView(com.alnodor.v4.R.id.concealCabInstallbutton)
    Button concealCabInstallButton;
    @InjectView(com.alnodor.v4.R.id.electromagneticeffectsCommValue)
    EditText electromagneticEffectsCommValue;
    @InjectView(com.alnodor.v4.R.id.nominalvoltageuo)
    EditText nominalVoltageU0;
    @InjectView(com.alnodor.v4.R.id.previousinspectiondateValue)
    TextView previousInspectionDateValue;
    @InjectView(com.alnodor.v4.R.id.telephonenoValue)
    EditText telephoneNoValue;
    /**
     * Replaced on every observation change event by a new adapter over the rebuilt list. onCreate
     * installs an empty one first so the list view is never without an adapter.
     */
    ObservationListAdapter observationAdapter;
    String savedValueC3;
    String savedValueC4;
    String savedValueC5;
    int intC7;
    String savedValueC9;
    @InjectView(com.alnodor.v4.R.id.condAccessoriesValue)
    EditText condAccessoriesValue;
    @InjectView(com.alnodor.v4.R.id.electromagneticeffectsbutton)
    Button electromagneticEffectsButton;
    @InjectView(com.alnodor.v4.R.id.nonsheathedcablesprotectCommValue)
    EditText nonSheathedCablesProtectCommValue;
    @InjectView(com.alnodor.v4.R.id.prospectivefault)
    EditText prospectiveFault;
    @InjectView(com.alnodor.v4.R.id.threephasefourwirebutton)
    Button threePhaseFourWireButton;
    String savedValueD3;
    String savedValueD4;
    String savedValueD5;
    int intD7;
    String savedValueD9;
    @InjectView(com.alnodor.v4.R.id.condAccessoriesbutton)
    Button condAccessoriesButton;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedSafetyCommValue)
    EditText enclosureNotDamagedSafetyCommValue;
    @InjectView(com.alnodor.v4.R.id.nonsheathedcablesprotectbutton)
    Button nonSheathedCablesProtectButton;
    @InjectView(com.alnodor.v4.R.id.protectivemeasuresshock)
    TextView protectiveMeasuresShock;
    @InjectView(com.alnodor.v4.R.id.threephasethreewirebutton)
    Button threePhaseThreeWireButton;
    /**
     * Rebuilt from scratch on every observation change event. If one row throws part way through,
     * the outer catch ends the loop, and this list then holds only the rows built before that row.
     * That partial list is still sorted and shown, because the sort and the UI update come after
     * the catch.
     */
    ArrayList<ObservationDetails> observationDetailsList;
    String savedValueE3;
    String savedValueE4;
    String savedValueE5;
    int intE7;
    String savedValueE9;
    @InjectView(com.alnodor.v4.R.id.conditionInsulationCommValue)
    EditText conditionInsulationCommValue;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedSafetybutton)
    Button enclosureNotDamagedSafetyButton;
    @InjectView(com.alnodor.v4.R.id.nosignFabricValue)
    EditText noSignFabricValue;
    @InjectView(com.alnodor.v4.R.id.provisionfirebarrierValue)
    EditText provisionFireBarrierValue;
    @InjectView(com.alnodor.v4.R.id.tncsbutton)
    Button tncsButton;
    /**
     * The last date picker shown. DatePickerClickListener dismisses it before creating a new one,
     * so repeated taps on the three previous-inspection views do not stack several dialogs.
     */
    private DatePickerDialog datePickerDialog;
    String savedValueF3;
    String savedValueF4;
    String savedValueF5;
    int intF7;
    String savedValueF9;
    @InjectView(com.alnodor.v4.R.id.conditionInsulationbutton)
    Button conditionInsulationButton;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedValue)
    EditText enclosureNotDamagedValue;
    @InjectView(com.alnodor.v4.R.id.nosignFabricbutton)
    Button noSignFabricButton;
    @InjectView(com.alnodor.v4.R.id.provisionfirebarrierbutton)
    Button provisionFireBarrierButton;
    @InjectView(com.alnodor.v4.R.id.tnsbutton)
    Button tnsButton;
    String savedValueG3;
    String savedValueG4;
    String savedValueG5;
    int intG7;
    String savedValueG9;
    /**
     * Injected from the same view id as conditionAccessibilityCommValue further down. Block 6 of
     * buildCertificateMap reads the comment through this name, while populateScreenFields writes
     * the loaded comment through the other name. Both names therefore have to stay bound to that
     * id for a loaded comment to be saved back.
     */
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilityCommValue)
    EditText conditionAccessibilityComm;
    @InjectView(com.alnodor.v4.R.id.enclosurenotdamagedbutton)
    Button enclosureNotDamagedButton;
    @InjectView(com.alnodor.v4.R.id.nosigncondValue)
    EditText noSignCondValue;
    /**
     * Shares its view id with provisionOfEarthingComm further down. populateScreenFields fills the
     * text through this field, and block 6 of buildCertificateMap reads it back through that one.
     */
    @InjectView(com.alnodor.v4.R.id.provisionofearthingCommValue)
    EditText provisionOfEarthingCommValue;
    @InjectView(com.alnodor.v4.R.id.ttbutton)
    Button ttButton;
    String savedValueH3;
    String savedValueH4;
    String savedValueH5;
    int intH7;
    @InjectView(com.alnodor.v4.R.id.acceptLocationValue)
    EditText acceptLocationValue;
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilitybutton)
    Button conditionAccessibilityButton;
    @InjectView(com.alnodor.v4.R.id.equipmenFireHazardValue)
    EditText equipmentFireHazardValue;
    @InjectView(com.alnodor.v4.R.id.nosigncondbutton)
    Button noSignCondButton;
    @InjectView(com.alnodor.v4.R.id.provisionofearthingbutton)
    Button provisionOfEarthingButton;
    @InjectView(com.alnodor.v4.R.id.typebavalue)
    TextView typeBaValue;
    String savedValueI3;
    String savedValueI4;
    String savedValueI5;
    int intI7;
    @InjectView(com.alnodor.v4.R.id.acceptLocationbutton)
    Button acceptLocationButton;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureFireRatingCommValue)
    EditText conditionEnclosureFireRatingCommValue;
    @InjectView(com.alnodor.v4.R.id.equipmenFireHazardbutton)
    Button equipmentFireHazardButton;
    @InjectView(com.alnodor.v4.R.id.numberpoles)
    EditText numberPoles;
    @InjectView(com.alnodor.v4.R.id.purposereportrequiredValue)
    TextView purposeReportRequiredValue;
    @InjectView(com.alnodor.v4.R.id.typebsvalue)
    TextView typeBsValue;
    String savedValueJ3;
    String savedValueJ4;
    String savedValueJ5;
    int intJ7;
    @InjectView(com.alnodor.v4.R.id.accessibilityEarthingconductorCommValue)
    EditText accessibilityEarthingConductorComm;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureFireRatingbutton)
    Button conditionEnclosureFireRatingButton;
    @InjectView(com.alnodor.v4.R.id.equipmentIpratingValue)
    EditText equipmentIpRatingValue;
    @InjectView(com.alnodor.v4.R.id.observation_error_layout)
    LinearLayout observationErrorLayout;
    @InjectView(com.alnodor.v4.R.id.ratedcurrentvalue)
    TextView ratedCurrentValue;
    @InjectView(com.alnodor.v4.R.id.tradingtitlevalue)
    EditText tradingTitleValue;
    String savedValueK3;
    String savedValueK4;
    String savedValueK5;
    int intK7;
    @InjectView(com.alnodor.v4.R.id.accessibilityEarthingconductorbutton)
    Button accessibilityEarthingConductorButton;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureIpRatingCommValue)
    EditText conditionEnclosureIpRatingCommValue;
    @InjectView(com.alnodor.v4.R.id.equipmentIpratingbutton)
    Button equipmentIpRatingButton;
    @InjectView(com.alnodor.v4.R.id.observationslistview)
    ListView observationsListView;
    @InjectView(com.alnodor.v4.R.id.ratedresidualoperating)
    EditText ratedResidualOperating;
    @InjectView(com.alnodor.v4.R.id.typecomments)
    TextView typeComments;
    String savedValueL3;
    String savedValueL4;
    String savedValueL5;
    int intL7;
    @InjectView(com.alnodor.v4.R.id.accessibilityconditionOtherprotectiveCommValue)
    EditText accessibilityConditionOtherProtectiveComm;
    @InjectView(com.alnodor.v4.R.id.conditionenclosureIpRatingbutton)
    Button conditionEnclosureIpRatingButton;
    @InjectView(com.alnodor.v4.R.id.estimatedageValue)
    EditText estimatedAgeValue;
    @InjectView(com.alnodor.v4.R.id.oilinstallationpipesbutton)
    Button oilInstallationPipesButton;
    @InjectView(com.alnodor.v4.R.id.ratedtimedelay)
    EditText ratedTimeDelay;
    /**
     * Injected from the same id as viewFlipper. Before each move, the navigation handler replaces
     * this reference with the return value of setForwardAnimation or setBackwardAnimation. The
     * Next checks, saveCertificate and buildCertificateMap all take the page index through this
     * field. validateCurrentScreen and onSaveInstanceState read the index through viewFlipper
     * instead.
     */
    @InjectView(com.alnodor.v4.R.id.viewflipper)
    ViewFlipper viewFlipper8;
    String savedValueM3;
    String savedValueM4;
    String savedValueM5;
    int intM7;
    String savedValueM8;
    @InjectView(com.alnodor.v4.R.id.accessibilityconditionOtherprotectivebutton)
    Button accessibilityConditionOtherProtectiveButton;
    @InjectView(com.alnodor.v4.R.id.conditionservicecablebutton)
    Button conditionServiceCableButton;
    @InjectView(com.alnodor.v4.R.id.estimatedageeiValue)
    EditText estimatedAgeEiValue;
    @InjectView(com.alnodor.v4.R.id.onephasethreewirebutton)
    Button onePhaseThreeWireButton;
    @InjectView(com.alnodor.v4.R.id.rcdAdditionalprotectionCommValue)
    EditText rcdAdditionalProtectionCommValue;
    @InjectView(com.alnodor.v4.R.id.voltageratingvalue)
    EditText voltageRatingValue;
    String savedValueN3;
    String savedValueN4;
    int intN7;
    @InjectView(com.alnodor.v4.R.id.addProtLowVoltValue)
    EditText addProtLowVoltValue;
    @InjectView(com.alnodor.v4.R.id.conductorProtectiveDeviceCommValue)
    EditText conductorProtectiveDeviceCommValue;
    @InjectView(com.alnodor.v4.R.id.evidencealterationValue)
    EditText evidenceAlterationValue;
    @InjectView(com.alnodor.v4.R.id.onephasetwowirebutton)
    Button onePhaseTwoWireButton;
    @InjectView(com.alnodor.v4.R.id.rcdAdditionalprotectionbutton)
    Button rcdAdditionalProtectionButton;
    @InjectView(com.alnodor.v4.R.id.warnSingleDevValue)
    EditText warnSingleDevValue;
    String savedValueO3;
    String savedValueO4;
    int intO7;
    String savedValueO8;
    @InjectView(com.alnodor.v4.R.id.addProtLowVoltbutton)
    Button addProtLowVoltButton;
    @InjectView(com.alnodor.v4.R.id.conductorProtectiveDevicebutton)
    Button conductorProtectiveDeviceButton;
    @InjectView(com.alnodor.v4.R.id.examProtectivedeviceCommValue)
    EditText examProtectiveDeviceCommValue;
    @InjectView(com.alnodor.v4.R.id.operationofmainswitchCommValue)
    EditText operationOfMainSwitchCommValue;
    @InjectView(com.alnodor.v4.R.id.rcdFaultprotectionCommValue)
    EditText rcdFaultProtectionCommValue;
    @InjectView(com.alnodor.v4.R.id.warnSingleDevbutton)
    Button warnSingleDevButton;
    String savedValueP3;
    String savedValueP4;
    int intP7;
    @InjectView(com.alnodor.v4.R.id.adddistributionboardbutton)
    AddFloatingActionButton addDistributionBoardButton;
    @InjectView(com.alnodor.v4.R.id.conductorcsa)
    EditText conductorCsaValue;
    @InjectView(com.alnodor.v4.R.id.examProtectivedevicebutton)
    Button examProtectiveDeviceButton;
    @InjectView(com.alnodor.v4.R.id.operationofmainswitchbutton)
    Button operationOfMainSwitchButton;
    @InjectView(com.alnodor.v4.R.id.rcdFaultprotectionbutton)
    Button rcdFaultProtectionButton;
    @InjectView(com.alnodor.v4.R.id.waterinstallationpipebutton)
    Button waterInstallationPipeButton;
    String savedValueQ3;
    String savedValueQ4;
    int intQ7;
    int intQ8;
    @InjectView(com.alnodor.v4.R.id.addobservationbutton)
    AddFloatingActionButton addObservationButton;
    @InjectView(com.alnodor.v4.R.id.conductormaterial)
    TextView conductorMaterial;
    @InjectView(com.alnodor.v4.R.id.extentElectricalInstallationReportValue)
    TextView extentElectricalInstallationReportValue;
    @InjectView(com.alnodor.v4.R.id.operationverifiedValue)
    EditText operationVerifiedValue;
    @InjectView(com.alnodor.v4.R.id.rcdvalue)
    EditText rcdValue;
    @InjectView(com.alnodor.v4.R.id.whereusedProMeasValue)
    EditText whereUsedProMeasValue;
    String savedValueR3;
    int intR4;
    int intR7;
    int intR8;
    @InjectView(com.alnodor.v4.R.id.addressValue)
    EditText addressValue;
    @InjectView(com.alnodor.v4.R.id.confirmConductorconnectionCommValue)
    EditText confirmConductorConnectionCommValue;
    @InjectView(com.alnodor.v4.R.id.externalloopimpedance)
    EditText externalLoopImpedance;
    @InjectView(com.alnodor.v4.R.id.operationverifiedbutton)
    Button operationVerifiedButton;
    @InjectView(com.alnodor.v4.R.id.readilyaccessValue)
    EditText readilyAccessValue;
    @InjectView(com.alnodor.v4.R.id.whereusedProMeasbutton)
    Button whereUsedProMeasButton;
    String savedValueS3;
    int intS4;
    int intS7;
    int intS8;
    @InjectView(com.alnodor.v4.R.id.adequacyWorkSpacValue)
    EditText adequacyWorkSpacValue;
    @InjectView(com.alnodor.v4.R.id.confirmConductorconnectionbutton)
    Button confirmConductorConnectionButton;
    @InjectView(com.alnodor.v4.R.id.fuseratingsettingvalue)
    EditText fuseRatingSettingValue;
    @InjectView(com.alnodor.v4.R.id.otherInsp91Value)
    EditText otherInsp91Value;
    @InjectView(com.alnodor.v4.R.id.readilyaccessbutton)
    Button readilyAccessButton;
    @InjectView(com.alnodor.v4.R.id.wiringsysExeInflCommValue)
    EditText wiringSysExeInflCommValue;
    String savedValueT3;
    int intT4;
    int intT7;
    int intT8;
    @InjectView(com.alnodor.v4.R.id.adequacyWorkSpacbutton)
    Button adequacyWorkSpacButton;
    @InjectView(com.alnodor.v4.R.id.confirmIndicationSpdCommValue)
    EditText confirmIndicationSpdCommValue;
    @InjectView(com.alnodor.v4.R.id.gasinstallationpipesbutton)
    Button gasInstallationPipesButton;
    @InjectView(com.alnodor.v4.R.id.otherInsp91button)
    Button otherInsp91Button;
    @InjectView(com.alnodor.v4.R.id.recordinstallationValue)
    EditText recordInstallationValue;
    @InjectView(com.alnodor.v4.R.id.wiringsysExeInflbutton)
    Button wiringSysExeInflButton;
    String savedValueU3;
    int intU4;
    int intU7;
    int intU8;
    @InjectView(com.alnodor.v4.R.id.adequacycablesNaInstallCommValue)
    EditText adequacyCablesNaInstallCommValue;
    @InjectView(com.alnodor.v4.R.id.confirmIndicationSpdbutton)
    Button confirmIndicationSpdButton;
    @InjectView(com.alnodor.v4.R.id.generalconditionsafetyValue)
    TextView generalConditionSafetyValue;
    @InjectView(com.alnodor.v4.R.id.otherInsp91desc)
    EditText otherInsp91Desc;
    @InjectView(com.alnodor.v4.R.id.recordsheldbyValue)
    EditText recordsHeldByValue;
    @InjectView(com.alnodor.v4.R.id.toolbar_back)
    TextView toolbarBack;
    String savedValueV3;
    int intV4;
    int intV7;
    int intV8;
    @InjectView(com.alnodor.v4.R.id.adequacycablesNaInstallbutton)
    Button adequacyCablesNaInstallButton;
    @InjectView(com.alnodor.v4.R.id.confirmationofearthingCommValue)
    EditText confirmationOfEarthingComm;
    @InjectView(com.alnodor.v4.R.id.identifyConductorCommValue)
    EditText identifyConductorCommValue;
    @InjectView(com.alnodor.v4.R.id.otherInsp92Value)
    EditText otherInsp92Value;
    @InjectView(com.alnodor.v4.R.id.registrationnoValue)
    EditText registrationNoValue;
    @InjectView(com.alnodor.v4.R.id.toolbar_next)
    TextView toolbarNext;
    String savedValueW3;
    int intW4;
    int intW7;
    int intW8;
    @InjectView(com.alnodor.v4.R.id.adequacyprotectivedevFaultCommValue)
    EditText adequacyProtectiveDevFaultCommValue;
    @InjectView(com.alnodor.v4.R.id.confirmationofearthingbutton)
    Button confirmationOfEarthingButton;
    @InjectView(com.alnodor.v4.R.id.identifyConductorbutton)
    Button identifyConductorButton;
    @InjectView(com.alnodor.v4.R.id.otherInsp92button)
    Button otherInsp92Button;
    @InjectView(com.alnodor.v4.R.id.resistance)
    EditText resistance;
    @InjectView(com.alnodor.v4.R.id.toolbar_save)
    TextView toolbarSave;
    String savedValueX3;
    int intX4;
    int intX7;
    int intX8;
    @InjectView(com.alnodor.v4.R.id.adequacyprotectivedevFaultbutton)
    Button adequacyProtectiveDevFaultButton;
    @InjectView(com.alnodor.v4.R.id.confirmationofmainprotectiveCommValue)
    EditText confirmationOfMainProtectiveComm;
    @InjectView(com.alnodor.v4.R.id.installationcertnumberValue)
    EditText installationCertNumberValue;
    @InjectView(com.alnodor.v4.R.id.otherInsp92desc)
    EditText otherInsp92Desc;
    /**
     * This id is taken from the appintro library's R class, not com.alnodor.v4.R. The ScrollView
     * in this screen's layout must therefore carry the id scrollView.
     */
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollViewMain;
    @InjectView(com.alnodor.v4.R.id.measuredoperatingtime)
    EditText measuredOperatingTime;
    String savedValueY3;
    int intY4;
    int intY7;
    int intY8;
    @InjectView(com.alnodor.v4.R.id.adequacyworkingCommValue)
    EditText adequacyWorkingCommValue;
    @InjectView(com.alnodor.v4.R.id.confirmationofmainprotectivebutton)
    Button confirmationOfMainProtectiveButton;
    @InjectView(com.alnodor.v4.R.id.installationearthelectrodebutton)
    Button installationEarthElectrodeButton;
    @InjectView(com.alnodor.v4.R.id.otherservices)
    EditText otherServices;
    @InjectView(com.alnodor.v4.R.id.securityfixingCommValue)
    EditText securityFixingCommValue;
    @InjectView(com.alnodor.v4.R.id.toolbar_title)
    TextView toolbarTitle;
    String savedValueZ3;
    int intZ4;
    int intZ7;
    int intZ8;
    @InjectView(com.alnodor.v4.R.id.adequacyworkingbutton)
    Button adequacyWorkingButton;
    @InjectView(com.alnodor.v4.R.id.confirmationsupplypolaritybutton)
    Button confirmationSupplyPolarityButton;
    @InjectView(com.alnodor.v4.R.id.installedMiniValue)
    EditText installedMiniValue;
    @InjectView(com.alnodor.v4.R.id.othervalue)
    EditText otherValue;
    @InjectView(com.alnodor.v4.R.id.securityfixingbutton)
    Button securityFixingButton;
    String stringZe;
    String savedValueA4Lower;
    int intA5Lower;
    int intA8Lower;
    int intA9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatearrangeAlternativeCommValue)
    EditText adequateArrangeAlternativeCommValue;
    @InjectView(com.alnodor.v4.R.id.connLiveCondValue)
    EditText connLiveCondValue;
    @InjectView(com.alnodor.v4.R.id.installedMinibutton)
    Button installedMiniButton;
    @InjectView(com.alnodor.v4.R.id.overallassessment)
    TextView overallAssessment;
    @InjectView(com.alnodor.v4.R.id.segregateNoneleComValue)
    EditText segregateNonEleComValue;
    String savedValueAfLower;
    String savedValueB4Lower;
    int intB5Lower;
    int intB8Lower;
    int intB9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatearrangeAlternativebutton)
    Button adequateArrangeAlternativeButton;
    @InjectView(com.alnodor.v4.R.id.connLiveCondbutton)
    Button connLiveCondButton;
    @InjectView(com.alnodor.v4.R.id.instructionsetvalue)
    TextView instructionSetValue;
    @InjectView(com.alnodor.v4.R.id.position)
    EditText position;
    @InjectView(com.alnodor.v4.R.id.segregateNoneleCombutton)
    Button segregateNonEleComButton;
    String savedValueBfLower;
    String savedValueC4Lower;
    int intC5Lower;
    int intC6Lower;
    int intC8Lower;
    int intC9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatearrangeParallelCommValue)
    EditText adequateArrangeParallelCommValue;
    @InjectView(com.alnodor.v4.R.id.connectionssoundlyComValue)
    EditText connectionsSoundlyComValue;
    @InjectView(com.alnodor.v4.R.id.insulationresistancevalue)
    EditText insulationResistanceValue;
    @InjectView(com.alnodor.v4.R.id.postcodeValue)
    EditText postcodeValue;
    @InjectView(com.alnodor.v4.R.id.servicecableconditionCommValue)
    EditText serviceCableConditionCommValue;
    String savedValueCfLower;
    String savedValueD4Lower;
    int intD5Lower;
    int intD6Lower;
    int intD8Lower;
    int intD9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatearrangeParallelbutton)
    Button adequateArrangeParallelButton;
    @InjectView(com.alnodor.v4.R.id.connectionssoundlyCombutton)
    Button connectionsSoundlyComButton;
    @InjectView(com.alnodor.v4.R.id.isolatorcondition)
    Button isolatorConditionButton;
    @InjectView(com.alnodor.v4.R.id.preConAppDeviceValue)
    EditText preConAppDeviceValue;
    @InjectView(com.alnodor.v4.R.id.serviceheadconditionCommValue)
    EditText serviceHeadConditionCommValue;
    String savedValueE4Lower;
    int intE5Lower;
    int intE6Lower;
    int intE8Lower;
    int intE9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatelyconnValue)
    EditText adequatelyConnValue;
    @InjectView(com.alnodor.v4.R.id.connectionverifiedbutton)
    Button connectionVerifiedButton;
    @InjectView(com.alnodor.v4.R.id.isolatorconditionCommValue)
    EditText isolatorConditionCommValue;
    @InjectView(com.alnodor.v4.R.id.preConAppDevicebutton)
    Button preConAppDeviceButton;
    @InjectView(com.alnodor.v4.R.id.serviceheadconditionbutton)
    Button serviceHeadConditionButton;
    int intF5Lower;
    int intF6Lower;
    int intF8Lower;
    int intF9Lower;
    @InjectView(com.alnodor.v4.R.id.adequatelyconnbutton)
    Button adequatelyConnButton;
    @InjectView(com.alnodor.v4.R.id.continuityvalue)
    EditText continuityValue;
    @InjectView(com.alnodor.v4.R.id.lightningprotectionbutton)
    Button lightningProtectionButton;
    @InjectView(com.alnodor.v4.R.id.presenceNonstandardCommValue)
    EditText presenceNonstandardCommValue;
    @InjectView(com.alnodor.v4.R.id.shaversocketValue)
    EditText shaverSocketValue;
    int intG5Lower;
    int intG6Lower;
    int intG8Lower;
    int intG9Lower;
    @InjectView(com.alnodor.v4.R.id.agreedOperatinalLimitationsValue)
    TextView agreedOperationalLimitationsValue;
    @InjectView(com.alnodor.v4.R.id.controlGearValue)
    EditText controlGearValue;
    @InjectView(com.alnodor.v4.R.id.location)
    TextView location;
    @InjectView(com.alnodor.v4.R.id.presenceNonstandardbutton)
    Button presenceNonstandardButton;
    @InjectView(com.alnodor.v4.R.id.shaversocketsbutton)
    Button shaverSocketsButton;
    int intH5Lower;
    int intH6Lower;
    int intH8Lower;
    int intH9Lower;
    @InjectView(com.alnodor.v4.R.id.bandcableValue)
    EditText bandCableValue;
    @InjectView(com.alnodor.v4.R.id.controlGearbutton)
    Button controlGearButton;
    @InjectView(com.alnodor.v4.R.id.lowvoltValue)
    EditText lowVoltValue;

    @InjectView(R.id.presenceRcdQuarterlyCommValue)
    EditText presenceRcdQuarterlyCommValue;
    @InjectView(R.id.shortcircuitcapacity)
    EditText shortCircuitCapacity;
    String commentI5;
    int selectionI6;
    int selectionI8;
    int selectionI9;
    @InjectView(R.id.bandcablebutton)
    Button bandCableButton;
    @InjectView(R.id.correctidentifyCircuitCommValue)
    EditText correctIdentifyCircuitCommValue;
    @InjectView(R.id.lowvoltbutton)
    Button lowVoltButton;
    @InjectView(R.id.presenceRcdQuarterlybutton)
    Button presenceRcdQuarterlyButton;
    @InjectView(R.id.singlepoleswitchValue)
    EditText singlePoleSwitchValue;

    /* text view that receives the value picked from a list fragment */
    TextView textView;
    String commentJ5;
    int selectionJ6;
    int selectionJ8;
    int selectionJ9;
    @InjectView(R.id.boardearthelectroderesistancevalue)
    EditText boardEarthElectrodeResistanceValue;
    @InjectView(R.id.correctidentifyCircuitbutton)
    Button correctIdentifyCircuitButton;
    @InjectView(R.id.mainconductorcsa)
    EditText mainConductorCsa;
    @InjectView(R.id.presenceadequacyCommValue)
    EditText presenceAdequacyCommValue;
    @InjectView(R.id.singlepoleswitchbutton)
    Button singlePoleSwitchButton;
    String commentK5;
    int selectionK6;
    int selectionK8;
    int selectionK9;
    @InjectView(R.id.cabConcealFloorCommValue)
    EditText cabConcealFloorCommValue;
    @InjectView(R.id.correcttypelampValue)
    EditText correctTypeLampValue;
    @InjectView(R.id.mainconductormaterial)
    TextView mainConductorMaterial;
    @InjectView(R.id.presenceadequacyCondCommValue)
    EditText presenceAdequacyCondCommValue;
    @InjectView(R.id.singlepoleswitchingCommValue)
    EditText singlePoleSwitchingCommValue;
    String limText;
    String commentL5;
    int selectionL6;
    int selectionL8;
    int selectionL9;
    @InjectView(R.id.cabConcealFloorbutton)
    Button cabConcealFloorButton;
    @InjectView(R.id.correcttypelampbutton)
    Button correctTypeLampButton;
    @InjectView(R.id.mainconnectionverifiedbutton)
    Button mainConnectionVerifiedButton;
    @InjectView(R.id.presenceadequacyCondbutton)
    Button presenceAdequacyCondButton;
    @InjectView(R.id.singlepoleswitchingbutton)
    Button singlePoleSwitchingButton;
    String nvText;
    String commentM5;
    int selectionM6;
    int selectionM8;
    int selectionM9;
    @InjectView(R.id.cabConcealedWallValue)
    EditText cabConcealedWallValue;
    @InjectView(R.id.currentSecurityFixingValue)
    EditText currentSecurityFixingValue;
    @InjectView(R.id.manualOpCircuitbreakersCommValue)
    EditText manualOpCircuitBreakersCommValue;
    @InjectView(R.id.presenceadequacybutton)
    Button presenceAdequacyButton;
    @InjectView(R.id.socketoutletratingCommValue)
    EditText socketOutletRatingCommValue;
    String fiText;
    String commentN5;
    int selectionN6;
    int selectionN9;
    @InjectView(R.id.cabConcealedWallbutton)
    Button cabConcealedWallButton;
    @InjectView(R.id.currentSecurityFixingbutton)
    Button currentSecurityFixingButton;
    @InjectView(R.id.manualOpCircuitbreakersbutton)
    Button manualOpCircuitBreakersButton;
    @InjectView(R.id.presencealternativesupplyCommValue)
    EditText presenceAlternativeSupplyCommValue;
    @InjectView(R.id.socketoutletratingbutton)
    Button socketOutletRatingButton;
    String noText;
    String commentO5;
    int selectionO6;
    int selectionO9;
    @InjectView(R.id.cabConcealedWallmetalValue)
    EditText cabConcealedWallMetalValue;
    @InjectView(R.id.currentratingvalue)
    EditText currentRatingValue;
    @InjectView(R.id.maximumdemandloadvalue)
    EditText maximumDemandLoadValue;
    @InjectView(R.id.presencealternativesupplybutton)
    Button presenceAlternativeSupplyButton;
    @InjectView(R.id.structuralsteelbutton)
    Button structuralSteelButton;
    String yesText;
    String commentP5;
    int selectionP6;
    int selectionP7;
    int selectionP9;
    @InjectView(R.id.cabConcealedWallmetalbutton)
    Button cabConcealedWallMetalButton;
    @InjectView(R.id.designdateview)
    TextView designDateView;
    @InjectView(R.id.maximumdemandunits)
    TextView maximumDemandUnits;
    @InjectView(R.id.presenceconditiondistributorCommValue)
    EditText presenceConditionDistributorCommValue;
    @InjectView(R.id.suitAccessoriesValue)
    EditText suitAccessoriesValue;
    String optionC1;
    String commentQ5;
    int selectionQ6;
    int selectionQ7;
    int selectionQ9;
    @InjectView(R.id.cableentryholesValue)
    EditText cableEntryHolesValue;
    @InjectView(R.id.designnamevalue)
    EditText designNameValue;
    @InjectView(R.id.mechanicaldamageCommValue)
    EditText mechanicalDamageCommValue;
    @InjectView(R.id.presenceconditiondistributorbutton)
    Button presenceConditionDistributorButton;
    @InjectView(R.id.suitAccessoriesbutton)
    Button suitAccessoriesButton;
    String optionC2;
    String commentR5;
    int selectionR7;
    String noteR9;
    @InjectView(R.id.cableentryholesbutton)
    Button cableEntryHolesButton;
    @InjectView(R.id.designsignatureclear)
    TextView designSignatureClear;
    @InjectView(R.id.mechanicaldamagebutton)
    Button mechanicalDamageButton;
    @InjectView(R.id.presenceconditionearthelectrodeCommValue)
    EditText presenceConditionEarthElectrodeCommValue;
    @InjectView(R.id.suitCurrentusingValue)
    EditText suitCurrentUsingValue;
    String optionC3;
    String commentS5;
    int selectionS7;
    String noteS9;
    @InjectView(R.id.cablescorrectlysupportCommValue)
    EditText cablesCorrectlySupportCommValue;
    @InjectView(R.id.designsignaturepad)
    SignaturePad designSignaturePad;
    @InjectView(R.id.meteringequipmentcondition)
    Button meteringEquipmentCondition;
    @InjectView(R.id.presenceconditionearthelectrodebutton)
    Button presenceConditionEarthElectrodeButton;
    @InjectView(R.id.suitCurrentusingbutton)
    Button suitCurrentUsingButton;
    String inspectionTestingAssessmentReportName;
    String commentT5;
    int selectionT7;
    String noteT9;
    @InjectView(R.id.cablescorrectlysupportbutton)
    Button cablesCorrectlySupportButton;
    @InjectView(R.id.distribution_board_error_layout)
    LinearLayout distributionBoardErrorLayout;
    @InjectView(R.id.meteringequipmentconditionCommValue)
    EditText meteringEquipmentConditionCommValue;
    @InjectView(R.id.presenceofmainswitchCommValue)
    EditText presenceOfMainSwitchCommValue;
    @InjectView(R.id.suitEnvironmentValue)
    EditText suitEnvironmentValue;
    String inspectionTestingAssessmentReportPosition;
    String commentU5;
    int selectionU7;
    String noteU9;
    @InjectView(R.id.cablessegregateComValue)
    EditText cablesSegregateComValue;
    @InjectView(R.id.distributionboardlistview)
    ListView distributionBoardListView;
    @InjectView(R.id.methodofmeasurement)
    TextView methodOfMeasurement;
    @InjectView(R.id.presenceofmainswitchbutton)
    Button presenceOfMainSwitchButton;
    @InjectView(R.id.suitEnvironmentbutton)
    Button suitEnvironmentButton;
    /**
     * Created in onCreate before the loader starts, because dataLoads on the loader thread and
     * every button handler call into it. It converts in both directions.
     * getExactButtonYesNoLIMValue and getSpecialButtonValue(Object) turn stored values into the
     * text put on buttons when loading. getSpecialButtonValue(Button) turns a button's text into
     * the int code that is saved.
     */
    CertificateGenericModel certificateModel;
    String commentV5;
    int selectionV7;
    String noteV9;
    @InjectView(R.id.cablessegregateCombutton)
    Button cablesSegregateComButton;
    @InjectView(R.id.distributorconsumercondition)
    Button distributorConsumerCondition;
    @InjectView(R.id.multifunctionalvalue)
    EditText multiFunctionalValue;
    @InjectView(R.id.presenceotherrequiredCommValue)
    EditText presenceOtherRequiredCommValue;
    @InjectView(R.id.suitEquipmentValue)
    EditText suitEquipmentValue;
    /**
     * Live query over this certificate's distribution boards, created and started by the loader
     * and stopped in onDestroy. It stays null if the loader fails before reaching it, which is why
     * teardown checks for null.
     */
    LiveQuery distributionBoardsLiveQuery;
    String supplyCharaOther;
    String testInsInstrumentSet;
    String commentW5;
    int selectionW7;
    String noteW9;
    @InjectView(R.id.capBeingSecuredOffValue)
    EditText capBeingSecuredOffValue;
    @InjectView(R.id.distributorconsumerconditionCommValue)
    EditText distributorConsumerConditionCommValue;
    @InjectView(R.id.nextinspectionintervelValue)
    TextView nextInspectionIntervalValue;
    @InjectView(R.id.presenceotherrequiredbutton)
    Button presenceOtherRequiredButton;
    @InjectView(R.id.suitEquipmentbutton)
    Button suitEquipmentButton;
    /**
     * Live query over this certificate's observations, with the same lifecycle as
     * distributionBoardsLiveQuery. Its listener rebuilds observationDetailsList on each change.
     */
    LiveQuery observationsLiveQuery;
    String supplyCharaNominalVoltU;
    String testInsMultiFunc;
    String commentX5;
    int selectionX7;
    String noteX9;
    @InjectView(R.id.capBeingSecuredOffbutton)
    Button capBeingSecuredOffButton;
    @InjectView(R.id.distributorsearthingarrangeCondition)
    Button distributorsEarthingArrangeCondition;
    @InjectView(R.id.nobasicinsulationCombutton)
    Button noBasicInsulationComButton;
    @InjectView(R.id.presencesupplementValue)
    EditText presenceSupplementValue;
    @InjectView(R.id.supMobEquCommValue)
    EditText supMobEquCommValue;
    /**
     * Boards built by the last distribution board change event, sorted newest first. The current
     * adapter wraps this list, and the Next check on page index 8 tests the list view's count,
     * which comes from it.
     */
    ArrayList<DEICRDistributionBoarddetails> distributionBoards;
    String supplyCharaNominalVoltU0;
    String testInsContinuity;
    String commentY5;
    int selectionY7;
    String noteY9;
    @InjectView(R.id.clearlyidentifyValue)
    EditText clearlyIdentifyValue;
    @InjectView(R.id.distributorsearthingarrangeConditionCommValue)
    EditText distributorsEarthingArrangeConditionCommValue;
    @InjectView(R.id.nobasicinsulationValue)
    EditText noBasicInsulationValue;
    @InjectView(R.id.presencesupplementbutton)
    Button presenceSupplementButton;
    @InjectView(R.id.supMobEqubutton)
    Button supMobEquButton;
    DEICRDistributionBoarddetails boardDetails;
    String supplyCharaNominalFreq;
    String testInsInsulationRes;
    String commentZ5;
    int selectionZ7;
    String noteZ9;
    @InjectView(R.id.clearlyidentifybutton)
    Button clearlyIdentifyButton;
    @InjectView(R.id.distributorsfacility)
    Button distributorsFacility;
    @InjectView(R.id.nominalfrequency)
    EditText nominalFrequency;
    @InjectView(R.id.previousinspectionIcon)
    IconTextView previousInspectionIcon;
    @InjectView(R.id.supplyconductorcsa)
    EditText supplyConductorCsa;

    /**
     * Time in milliseconds that the previous-inspection date picker opens on. onCreate sets it to
     * now. A picked date sets it to midnight of that day. DatePickerClickListener overwrites it
     * with the parsed previousInspectionDateText whenever that holds a yyyy-MM-dd value.
     */
    long dateMillis = 0L;

    /**
     * The map handed to updateCertificateDocument. buildCertificateMap replaces it on every call
     * with the general certificate map plus the single block for the current page index. It never
     * accumulates every page's values; each save carries one page's fields.
     */
    Map<String, Object> screenValues = new HashMap<>();

    /**
     * Set true by the signature pad's onSigned callback and passed to
     * GeneralMethods.saveDesignerSignature in block 11 together with the pad bitmap. This class
     * never sets it back to false, so a single stroke keeps it true for the life of the activity.
     */
    Boolean saveEnabled = false;

    /**
     * Display text of saved outcome buttons. dataLoads fills these from the document through
     * getSpecialButtonValue(Object), and populateScreenFields puts them on the buttons. The values
     * actually saved come from the int fields ending in Code, which buildCertificateMap reads off
     * the buttons.
     */
    String inspectionServiceCableConditionOutcome;
    String inspectionServiceHeadConditionOutcome;

    String inspectionDistributorsEarthingArrangeOutcome;
    String inspectionDistributorConsumerOutcome;
    String inspectionMeteringEquipmentOutcome;
    String inspectionIsolatorOutcome;

    /**
     * Starts as No. dataLoads overwrites it with the stored contractor address, or with null when
     * the key is absent. Block 11 of buildCertificateMap then overwrites it with the address
     * view's text.
     */
    String detailsElectricalContractorAddress = "No";

    String inspectionPresenceOfAdequateOutcome;
    String inspectionPresenceConditionDistributorOutcome;
    String inspectionPresenceConditionEarthElectrodeOutcome;
    String inspectionProvisionOfEarthingOutcome;
    String inspectionConfirmationOfEarthingOutcome;
    String inspectionAccessibilityEarthingConductorOutcome;
    String inspectionConditionAccessibilityMainProtectiveOutcome;
    String inspectionConfirmationOfMainProtectiveOutcome;
    String inspectionAccessConditionOtherProtectiveOutcome;
    String inspectionAdequacyWorkingOutcome;

    String inspectionSecurityFixingOutcome;
    String inspectionConditionEnclosureIpRatingOutcome;
    String inspectionConditionEnclosureFireRatingOutcome;
    String inspectionWarnSingleDevOutcome;
    String inspectionEnclosureNotDamagedSafetyOutcome;
    String inspectionReadilyAccessOutcome;
    String inspectionPresenceOfMainSwitchOutcome;
    String inspectionCondEquipmentIpRatingOutcome;
    String inspectionOperationOfMainSwitchOutcome;
    String inspectionEquipmentFireHazardOutcome;

    String valueI2;
    String valueJ2;
    String valueK2;
    String valueL2;
    String valueM2;
    String valueN2;
    String valueO2;
    String valueP2;
    String valueQ2;
    String valueR2;
    String valueS2;
    String valueT2;
    String valueU2;
    String valueV2;
    String valueW2;
    String valueX2;
    String valueY2;
    String valueZ2;
    String entryA2;
    String entryB2;
    String entryC2;
    String entryD2;
    String entryE2;
    String entryF2;
    String entryG2;
    String entryH2;
    String entryI2;
    String entryJ2;
    String entryK2;
    String entryL2;
    String entryM2;
    String entryN2;
    String entryO2;
    String entryP2;
    String entryQ2;
    String entryR2;
    String entryS2;
    String entryT2;
    String entryU2;
    String entryV2;
    String entryW2;
    String entryX2;
    String entryY2;
    String entryZ2;
    String valueA3;
    String valueB3;
    String valueC3;
    String valueD3;
    String valueE3;
    String valueF3;
    String valueG3;
    String valueH3;
    String valueI3;
    String valueJ3;
    String valueK3;
    String valueL3;
    String valueM3;
    String valueN3;
    String valueO3;
    String valueP3;
    String valueQ3;
    String valueR3;
    String valueS3;
    String valueT3;
    String valueU3;
    String valueV3;
    String valueF4;
    String valueG4;
    String valueH4;
    String valueI4;
    String valueJ4;
    String valueK4;
    String valueL4;
    String valueM4;
    String valueN4;
    String valueO4;
    String valueP4;
    String valueQ4;
    String valueR4;
    String valueS4;
    String valueT4;
    String valueU4;
    String valueV4;
    String entryN5;
    String entryO5;
    String entryP5;
    String entryQ5;
    String entryR5;
    String entryS5;
    String entryT5;
    String entryU5;
    String entryV5;
    String entryW5;
    String entryX5;
    String entryY5;
    String entryZ5;
    String valueA6;
    String valueB6;
    String valueR6;
    String valueS6;
    String valueT6;
    String valueU6;
    String valueV6;
    String valueW6;
    String valueX6;
    String valueY6;
    String valueZ6;
    String entryA6;
    String entryB6;
    String entryC6;
    String entryD6;
    String entryE6;
    String entryF6;
    String entryG6;
    String entryH6;
    String entryI6;
    String entryJ6;
    String entryK6;
    String entryL6;
    String entryM6;
    String entryN6;
    String entryO6;
    String entryP6;
    String entryQ6;
    String entryR6;
    String entryS6;
    String entryT6;
    String entryU6;
    String entryV6;
    String entryW6;
    String entryX6;
    String entryY6;
    String entryZ6;
    String valueA7;
    String valueB7;
    String valueC7;
    String valueD7;
    String valueE7;
    String valueF7;
    String valueG7;
    String valueH7;
    String valueI7;
    String valueJ7;
    String valueK7;
    String valueL7;
    String valueM7;
    String valueN7;
    String valueO7;
    String valueN8;
    String valueO8;
    String valueP8;
    String valueQ8;
    String valueR8;
    String valueS8;
    String valueT8;
    String valueU8;
    String valueV8;
    String valueW8;
    String valueX8;
    String valueY8;
    String valueZ8;
    String entryA8;
    String entryB8;
    String entryC8;
    String entryD8;
    String entryE8;
    String entryF8;
    String entryG8;
    String entryH8;
    String entryI8;
    String entryJ8;
    String entryK8;
    String entryL8;
    String entryN8;
    String entryP8;

    /**
     * Initialised when the activity object is constructed, so every instance starts with a new
     * document from createDocument. When the intent carries a certificate_uuid, the loader swaps
     * it for the existing document. Otherwise the loader makes its generated id the certificateId,
     * and every later save writes under that id.
     */
    Document currentDocument = App.getDatabase().createDocument();
    /**
     * Blocks navigation. validateCurrentScreen sets it from validateOwnership or
     * validateCustomerSignature. While it is true, Next does not flip and saveCertificate writes
     * nothing. Back clears it before saving, and Next clears it before validating.
     */
    Boolean isReadOnly = false;
    Boolean isEnabledFlag;
    /**
     * Disposed in onDestroy, so any subscription added to it ends with the activity.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Returned by getShowExtraOptions. It starts true and this class never changes it.
     */
    Boolean draftFlag = true;
    /**
     * Returned by isReadyToSave. Next sets it true on arriving at page index 12, where Save
     * replaces Next on the toolbar. Back clears it when it hides Save again.
     */
    Boolean completeFlag = false;

    /**
     * Single handler for Back, Next, the two add buttons and the signature clear text. Back and
     * Next both save through saveCertificate, but in opposite order to the flip. Next flips and
     * then saves, while Back saves and then flips. In both directions the save therefore uses the
     * higher index of the two pages involved. Example: Next from 4 saves block 5, and Back from 5
     * also saves block 5.
     */
    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the id of the tapped view. Any id not listed still reaches the
            // signature listener setup after the switch.
            switch (view.getId()) {
                case R.id.toolbar_back:
                    try {
                        // Returns the shared scroll view to the top before the page changes, so
                        // the page shown next opens at its first field rather than at the previous
                        // page's scroll offset.
                        scrollView.fullScroll(View.FOCUS_UP);
                        scrollView.pageScroll(View.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);

                        backNavigation = true;
                        signaturesSkipped = false;

                        hideKeyboard();

                        // Cleared here so that saveCertificate below is not skipped because of a
                        // block left over from an earlier rejected Next.
                        isReadOnly = false;

                        try {

                            // Leaving the final page: Save is swapped back for Next, and
                            // completeFlag is cleared so isReadyToSave reports false again. A
                            // failure while changing visibility is ignored and navigation
                            // continues.
                            if (toolbarSave.getVisibility() == View.VISIBLE) {
                                toolbarSave.setVisibility(View.GONE);
                                toolbarNext.setVisibility(View.VISIBLE);

                                completeFlag = false;

                            }
                        } catch (Exception ignored) {

                        }
                        // setBackwardAnimation returns the flipper to use, and that value replaces
                        // viewFlipper8 before its index is read below.
                        viewFlipper8 = setBackwardAnimation();

                        // Index 0 is the first page, so Back there closes the activity with a
                        // slide-right transition instead of flipping. That path does not call
                        // saveCertificate.
                        if (viewFlipper8.getDisplayedChild() == 0) {
                            try {
                                finish();
                                ResourceHelper.transitionSlideRight(DEICRCertificateAddEditActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Saves using the index of the page being left, then shows the
                            // previous page. isReadOnly was cleared just above, so the save is not
                            // skipped on that account.
                            saveCertificate();
                            viewFlipper8.showPrevious();
                        }
                    } catch (Exception e)
                    {

                    }

                    break;

                // Next runs the same scroll reset and keyboard hide as Back, then checks,
                // validates, flips and saves, in that order. The order matters because
                // buildCertificateMap chooses its block from the index after the flip.
                case R.id.toolbar_next:
                    scrollView.fullScroll(View.FOCUS_UP);
                    scrollView.pageScroll(View.FOCUS_UP);
                    scrollView.smoothScrollTo(0, 0);

                    hideKeyboard();
                    backNavigation = false;
                    signaturesSkipped = false;

                    // Reassigns viewFlipper8 from setForwardAnimation before the index checks
                    // below, so those checks read the returned flipper.
                    viewFlipper8 = setForwardAnimation();
                    isReadOnly = false;

                    // At least one distribution board is required before leaving this screen
                    if (viewFlipper8.getDisplayedChild() == 8) {
                        // A null adapter or an empty list means no board has been added yet. The
                        // toast and early return keep the user on the page and skip both
                        // validation and the save. Boards appear in the list only through the
                        // distribution board live query.
                        if (distributionBoardListView.getAdapter() == null || distributionBoardListView.getCount() == 0) {
                            String error = getString(R.string.error_distributionboard);
                            Toast.makeText(DEICRCertificateAddEditActivity.this, error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    try {
                        // Sets isReadOnly for page indexes 0 and 11 only. On every other page it
                        // stays false, so the flip below goes ahead.
                        validateCurrentScreen();
                        if (!isReadOnly)
                            viewFlipper8.showNext();

                        // Runs after the flip, so the index is the new page's. If validation set
                        // isReadOnly, no flip took place and saveCertificate returns without
                        // writing.
                        saveCertificate();
                        // Index 12 is the last stop for Next: Save replaces Next on the toolbar,
                        // and completeFlag lets isReadyToSave report true. Example: Next from 11
                        // passes validateCustomerSignature, flips to 12, saves (saveCertificate
                        // calls saveCustomerSignature at index 12) and then swaps the buttons.
                        if (viewFlipper8.getDisplayedChild() == 12) {
                            toolbarNext.setVisibility(View.GONE);
                            toolbarSave.setVisibility(View.VISIBLE);

                            completeFlag = true;
                        }

                    } catch (Exception e) {

                    }
                    break;
                // Opens an empty observation dialog (null details) for this job and certificate
                // under the tag dialog. This handler does not touch the observation list; the list
                // changes only when its live query reports new rows.
                case R.id.addobservationbutton:
                    NewObservationAddFragment.newInstance(jobUuid,certificateId,null).show(getSupportFragmentManager(), "dialog");
                    break;

                // Opens an empty board dialog under the same dbdialog tag as the board click
                // listener, but without first checking whether one is already showing.
                case R.id.adddistributionboardbutton:
                    DistributionBoardAddEditFragment.newInstance(jobUuid, certificateId, null).show(getSupportFragmentManager(), "dbdialog");
                    break;

                case R.id.designsignatureclear:
                    designSignaturePad.clear();
                    break;
            }

            // The signed listener is attached again on every click this handler receives,
            // replacing the previous one. onSigned marks the pad as having new ink through
            // saveEnabled and stamps today's date into the design date view through setTodayDate.
            designSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onClear() {
                }

                @Override
                public void onSigned() {
                    saveEnabled = true;
                    setTodayDate();
                }

                @Override
                public void onStartSigning() {

                }
            });

        }
    };

    /**
     * Rebuilds the observation list on each live query change. Each row's document properties give
     * its text fields, and its creation time is parsed to milliseconds. The rows are sorted newest
     * first and handed to a new adapter on the UI thread, where an empty result swaps the list for
     * observationErrorLayout.
     */
    LiveQuery.ChangeListener observationChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            try {
                observationDetailsList = new ArrayList<ObservationDetails>();
                final QueryEnumerator rows = event.getRows();
                while (rows.hasNext()) {
                    // A fresh object is made for each row, assigned to the shared
                    // observationDetails field that serves as the loop variable.
                    observationDetails = new ObservationDetails("", "", "", "",0);
                    final QueryRow row = rows.next();
                    final Map<String, Object> rowDoc = row.getDocument().getProperties();
                    String uuid = (String) rowDoc.get("uuid");
                    String observationitemno = (String) rowDoc.get("observationItemNo");
                    String observationitemcomment = (String) rowDoc.get("observationItemComment");
                    String observationclassficationcode = (String) rowDoc.get("observationClassficationCode");
                    Boolean shouldProcess = (Boolean) rowDoc.get("shouldProcess");
                    // createdondatetime is cast to a map and its date entry is used. A document
                    // without that property makes dates null. dates.size() then throws into the
                    // outer catch, which ends the loop and drops every later row.
                    Map<String, String> dates = ((Map<String, String>)rowDoc.get("createdondatetime"));
                    String certdate = "";
                    if (dates.size() != 0) {
                        certdate = dates.get("date");
                    }
                    // When shouldProcess is null or false, the date is converted from UTC to local
                    // time before parsing; when it is true, the date is parsed as stored. A failed
                    // conversion is logged, and the unconverted text is parsed instead.
                    if (shouldProcess == null || !shouldProcess)
                    {
                        try {
                            certdate = GeneralMethods.convertUtcToLocal(certdate);
                        } catch (Exception e)
                        {
                            Log.d("DBViewmodel", e.getMessage());
                        }
                    }
                    // Expects the pattern yyyy-MM-dd HH:mm:ss. An empty or differently shaped
                    // string fails to parse and parsedDate stays null. The row then gets 0
                    // milliseconds, which places it last in the newest-first order.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    Date parsedDate = null;
                    try {
                        parsedDate = format.parse(certdate);
                    } catch (ParseException e)
                    {
                        Log.d("DBViewmodel", e.getMessage());
                    }
                    long startDateMillis = (parsedDate != null) ? parsedDate.getTime(): 0;
                    observationDetails.setDateTime(startDateMillis);

                    observationDetails.setUuid(uuid);
                    observationDetails.setObservationItemNo(observationitemno);
                    observationDetails.setObservationItemComment(observationitemcomment);
                    observationDetails.setObservationClassficationCode(observationclassficationcode);


                    // The row is added even when its date failed to parse; it simply carries 0
                    // milliseconds.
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
                // Sorts in two passes, ascending and then descending. The second pass sets the
                // final order. Collections.sort is stable, so rows with equal times keep the
                // relative order left by the first pass. Example: rows at 300, 0 and 500
                // milliseconds end as 500, 300, 0.
                try {
                    Collections.sort(observationDetailsList, new Comparator<ObservationDetails>() {
                        @Override
                        public int compare(ObservationDetails o1, ObservationDetails o2) {
                            return o1.getDateTime() < o2.getDateTime() ? -1 : (o1.getDateTime() > o2.getDateTime() ? 1 : 0);
                        }
                    });
                    Collections.sort(observationDetailsList, new Comparator<ObservationDetails>() {
                        @Override
                        public int compare(ObservationDetails o1, ObservationDetails o2) {
                            return o1.getDateTime() > o2.getDateTime() ? -1 : (o1.getDateTime() < o2.getDateTime() ? 1 : 0);
                        }
                    });

                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            // The adapter and visibility changes are posted with runOnUiThread so that they run on
            // the main thread, because they touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new adapter over this event's list replaces the old one. The count
                        // check below decides whether the list or observationErrorLayout is
                        // visible.
                        observationAdapter = new ObservationListAdapter(observationDetailsList);
                        observationsListView.setAdapter(observationAdapter);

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
            // Attached again after every change event. A tap opens the observation dialog
            // prefilled with the tapped row.
            observationsListView.setOnItemClickListener(observationItemClickListener);
        }
    };
    /**
     * Records the tapped row in selectedDistributionBoard and opens the board edit dialog for it.
     * The tag check stops a quick double tap from stacking two dbdialog fragments, and an
     * exception from opening is logged.
     */
    AdapterView.OnItemClickListener distributionBoardItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            selectedDistributionBoard = (DEICRDistributionBoarddetails) parent.getItemAtPosition(position);
            try {
                if (getSupportFragmentManager().findFragmentByTag("dbdialog") == null) {
                    DistributionBoardAddEditFragment.newInstance(jobUuid, certificateId, selectedDistributionBoard).show(getSupportFragmentManager(), "dbdialog");
                }

            } catch (Exception ex) {
                Log.d("Error","Error to open db fragment",ex);
            }

        }
    };
    AdapterView.OnItemClickListener boardItemClickListener;

    /**
     * Works the same way as the observation listener, but for boards. Each row becomes a
     * DEICRDistributionBoarddetails carrying the values of the cirDetailstestresult keys, its
     * creation time and a circuit count. The list is then sorted newest first and shown on the UI
     * thread, where an empty result shows distributionBoardErrorLayout instead.
     */
    LiveQuery.ChangeListener distributionBoardChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            try {
                // A new list for each event, so boards deleted from the database disappear on the
                // next change as well.
                distributionBoards = new ArrayList<DEICRDistributionBoarddetails>();
                final QueryEnumerator rows = event.getRows();

                while (rows.hasNext()) {
                    // Uses the shared selectedDistributionBoard field as its loop variable. After
                    // each event that field refers to the last row built, not to a board the user
                    // picked.
                    selectedDistributionBoard = new DEICRDistributionBoarddetails("", "", "", "", "",0);
                    final QueryRow row = rows.next();
                    final Map<String, Object> rowDoc = row.getDocument().getProperties();
                    String uuid = (String) rowDoc.get("uuid");
                    // Go by the keys, not the local names: firstname holds
                    // cirDetailstestresultConsUnit, surname holds cirDetailstestresultLocation and
                    // location holds cirDetailstestresultProspFaultCur. Each value is then passed
                    // to the setter named after its key.
                    String firstname = (String) rowDoc.get("cirDetailstestresultConsUnit");
                    String surname = (String) rowDoc.get("cirDetailstestresultLocation");
                    String location = (String) rowDoc.get("cirDetailstestresultProspFaultCur");
                    String cirDetailstestresultWiringtype = (String) rowDoc.get("cirDetailstestresultWiringtype");
                    Boolean shouldProcess = (Boolean) rowDoc.get("shouldProcess");
                    // As with observations, a row without createdondatetime makes dates null.
                    // dates.size() then throws into the outer catch and ends the loop, so no board
                    // list is shown for that event.
                    Map<String, String> dates = ((Map<String, String>)rowDoc.get("createdondatetime"));
                    String certdate = "";
                    if (dates.size() != 0) {
                        certdate = dates.get("date");
                    }
                    if (shouldProcess == null || !shouldProcess)
                    {
                        try {
                            certdate = GeneralMethods.convertUtcToLocal(certdate);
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

                    // The circuit count is the size of the circuit_uuids list. A missing key, or a
                    // value that is not an ArrayList, throws; the empty catch keeps the count at
                    // 0, and the board is then marked as having no circuits.
                    Integer numberofcircuits = 0;
                    try
                    {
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
                        // With circuits, numberofways is set to the count as text; for example,
                        // three uuids give 3. With none, only hasCircuits is set to false, and
                        // numberofways keeps the value it was constructed with.
                        if (numberofcircuits != 0) {
                            selectedDistributionBoard.setNumberofways(String.valueOf(numberofcircuits));
                            selectedDistributionBoard.setHasCircuits(true);
                        }else {
                            selectedDistributionBoard.setHasCircuits(false);
                        }
                        selectedDistributionBoard.setDateTime(startDateMillis);
                    } catch (Exception exception) {

                    }


                    // Added even if its date failed to parse; such a board carries 0 milliseconds
                    // and sorts after every dated board.
                    distributionBoards.add(selectedDistributionBoard);
                }

                // Newest first
                if (distributionBoards.size() > 0) {
                    try {
                        // As with observations, the second, descending pass decides the order; the
                        // first leaves equal times in query order, and the stable sort keeps that
                        // order.
                        Collections.sort(distributionBoards, new Comparator<DEICRDistributionBoarddetails>() {
                            @Override
                            public int compare(DEICRDistributionBoarddetails o1, DEICRDistributionBoarddetails o2) {
                                return o1.getDateTime() < o2.getDateTime() ? -1 : (o1.getDateTime() > o2.getDateTime() ? 1 : 0);
                            }
                        });
                        Collections.sort(distributionBoards, new Comparator<DEICRDistributionBoarddetails>() {
                            @Override
                            public int compare(DEICRDistributionBoarddetails o1, DEICRDistributionBoarddetails o2) {
                                return o1.getDateTime() > o2.getDateTime() ? -1 : (o1.getDateTime() < o2.getDateTime() ? 1 : 0);
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A new adapter over this event's list. The Next check on page index 8
                            // reads this list view's count, so an empty result here keeps the user
                            // on that page.
                            distributionBoardAdapter = new DistributionBoardListAdapter(distributionBoards);
                            distributionBoardListView.setAdapter(distributionBoardAdapter);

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
                        // Set on the UI thread with every refresh, outside the inner try, so it is
                        // attached even when the adapter step fails.
                        distributionBoardListView.setOnItemClickListener(distributionBoardItemClickListener);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Injected from the same appintro scrollView id as scrollViewMain. The navigation handler
     * scrolls through this field.
     */
    @InjectView(com.github.paolorotolo.appintro.R.id.scrollView)
    ScrollView scrollView;

    /**
     * Taken from the intent's job_uuid extra. It is passed to both add dialogs and to the edit
     * dialogs.
     */
    String jobUuid;
    /**
     * Comes from the intent's certificate_uuid extra. When that is absent, it is filled from
     * currentDocument's id by the loader, and again, if still empty, by saveCertificate and
     * buildCertificateMap. It is the id every save and both live query keys use.
     */
    String certificateId;
    String forwardMovingWhichScreen;
    String backwardMovingWhichScreen;
    /**
     * Holds whichever came last: the last board built by the change listener or the board the user
     * last tapped. It is passed to the edit dialog on tap.
     */
    DEICRDistributionBoarddetails selectedDistributionBoard;

    // Inspection Available
    String extraStringA = "No", inspectionCorrectIdentifyCircuitDetailsOutcome = "No", inspectionPresenceRcdQuarterlyTestOutcome  = "No", inspectionPresenceNonstandardOutcome = "No", inspectionPresenceAlternativeSupplyOutcome = "No", inspectionPresenceOtherRequiredOutcome = "No", inspectionExamProtectiveDeviceOutcome = "No", inspectionSinglePoleSwitchingOutcome = "No", inspectionProtectionMechanicalDamageOutcome = "No", inspectionProtectionElectromagneticEffectsOutcome = "No", inspectionRcdFaultProtectionOutcome = "No", inspectionRcdAdditionalProtectionOutcome = "No", inspectionConfirmIndicationSpdOutcome = "No", inspectionConfirmConductorConnectionOutcome = "No", inspectionAdequateArrangeAlternativeOutcome = "No", inspectionAdequateArrangeParallelOutcome = "No", inspectionIdentifyConductorOutcome = "No", inspectionCablesCorrectlySupportOutcome = "No", inspectionConditionInsulationOutcome = "No", inspectionNonSheathedCablesProtectOutcome = "No", inspectionAdequacyCablesNaInstallOutcome = "No", inspectionConductorProtectiveDeviceOutcome = "No", inspectionAdequacyProtectiveDevFaultOutcome = "No", inspectionPresenceAdequacyCondOutcome = "No", inspectionWiringSysExeInflOutcome = "No", inspectionConcealCabInstallOutcome = "No", inspectionCabConcealFloorsOutcome = "No", inspectionSocketOutletRatingOutcome = "No", inspectionSupMobEquOutcome = "No", inspectionCabConcealedWallOutcome = "No", inspectionCabConcealedWallMetalOutcome = "No", inspectionProvisionFireBarrierOutcome = "No", inspectionBandCableOutcome = "No", inspectionCablesSegregateComOutcome = "No", inspectionCablesSegregateNoneLeOutcome = "No", inspectionConnectionsSoundlyOutcome = "No", inspectionNoBasicInsulationOutcome = "No", inspectionConnLiveCondOutcome = "No", inspectionAdequatelyConnOutcome = "No", inspectionCondAccessoriesOutcome = "No", inspectionSuitAccessoriesOutcome = "No", inspectionAdequacyWorkSpacOutcome = "No", inspectionSinglePoleSwitchOutcome = "No", inspectionPreConAppDeviceOutcome = "No", inspectionOperationVerifiedOutcome = "No", inspectionCapBeingSecuredOffOutcome = "No", inspectionAcceptLocationOutcome = "No", inspectionClearlyIdentifyPosOutcome = "No", extraStringB = "No", inspectionSuitEnvironmentOutcome = "No", inspectionCurrentSecurityFixingOutcome = "No", inspectionCableEntryHolesOutcome = "No", inspectionCorrectTypeLampOutcome = "No", inspectionInstalledMiniOutcome = "No", inspectionNoSignFabricOutcome = "No", inspectionNoSignCondOutcome = "No", inspectionAddProtLowVoltOutcome = "No", inspectionWhereUsedProMeasOutcome = "No", inspectionShaverSocketOutcome = "No", inspectionPresenceSupplementOutcome = "No", inspectionLowVoltSocOutcome = "No", inspectionSuitEquipmentOutcome = "No", inspectionSuitControlGearOutcome = "No", inspectionSuitCurrentUsingOutcome = "No", inspectionOtherInsp91Outcome = "No", inspectionOtherInsp92Outcome = "No", particularsOilInstallationPipes = "No", particularsLightningProtection = "No", particularsStructuralSteel = "No", supplyCharaTnS = "No", supplyCharaTnCS = "No", supplyCharaTt = "No", supplyChara1Phase2Wire = "Yes", supplyChara1Phase3Wire = "N/A", supplyChara3Phase3Wire = "N/A", supplyChara3Phase4Wire = "N/A", supplyCharaConfirmationSupplyPolarity = "No", particularsDistributorsFacility = "No", particularsInstallationEarthElectrode = "No", particularsEarthingConnectionVerified = "No", particularsMainConnectionVerified = "No", particularsWaterInstallationPipes = "No", extraStringC = "No";
    /**
     * Defaults for the comment strings. The declaration just above gives the outcome strings their
     * defaults: No, except the single-phase two-wire supply, which starts as Yes, and the other
     * three phase choices, which start as N/A. A new certificate never runs dataLoads, so
     * populateScreenFields shows these defaults. A loaded document replaces each one with its
     * stored value, or with null when the key is absent.
     */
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
     * Set true by Back and false by Next before each move.
     */
    Boolean backNavigation = false;

    /**
     * Opens the observation dialog for the tapped row under the tag observationdialog. No tag
     * check is made here, unlike the board listener.
     */
    AdapterView.OnItemClickListener observationItemClickListener =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

            observationDetails = (ObservationDetails) parent.getItemAtPosition(position);
            NewObservationAddFragment.newInstance(jobUuid, certificateId, observationDetails).show(getSupportFragmentManager(), "observationdialog");


        }
    };


    /*
        --- flippers ---
         */
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;

    String relatedUuid;
    String todoUuid;
    /**
     * notAvailableText is resolved from resources in onCreate. The linked button handlers compare
     * button text with it, and with noText and yesText, using equalsIgnoreCase, so buttons must
     * carry those resource texts for the handlers to react. previousInspectionDateText is set only
     * by the date picker, in yyyy-MM-dd form.
     */
    String notAvailableText, previousInspectionDateText, ventilationDefect, burnerInjectorsValue, controlsComments;

    /**
     * Stamps today's date into designDateView in the EEE dd MMM yyyy pattern. Block 11 of
     * buildCertificateMap expects that same pattern when it converts the date to yyyy-MM-dd for
     * saving. It is called when the design signature is completed.
     */
    public void setTodayDate() {
        try {

            long diff = GregorianCalendar.getInstance().getTimeInMillis();
            DateTime lastUpdate = new DateTime(diff);
            String todayDateString = lastUpdate.toString("EEE dd MMM yyyy");

            designDateView.setText(todayDateString);
        } catch (Exception e) {
            Log.d("Error", "Error to open circuit fragment", e);
        }
    }


    /**
     * Called by Next before the flip, so the index it sees is the page being left. Its result in
     * isReadOnly both blocks the flip and makes saveCertificate skip the write. Both checks read
     * viewFlipper, which is injected from the same id as viewFlipper8.
     */
    void validateCurrentScreen() {

        // screen 0 holds the address, screen 11 the customer signature
        try {

            // Reset first, so that pages other than 0 and 11 never inherit a block from an earlier
            // attempt. If a check throws, the error is logged and the flag stays false, so Next
            // goes ahead.
            isReadOnly = false;
            if (viewFlipper.getDisplayedChild() == 0) {
                try {

                    // On page 0, the result of validateOwnership becomes the block flag; true
                    // keeps the user on the page.
                    isReadOnly = validateOwnership();

                } catch (Exception e) {
                    Log.d("Error", "Error to validate address screen", e);
                }

            }

            if (viewFlipper.getDisplayedChild() == 11) {
                try {

                    // On page 11, validateCustomerSignature decides in the same way. Passing it
                    // leads to index 12, where saveCertificate stores the customer signature.
                    isReadOnly = validateCustomerSignature();

                } catch (Exception e) {
                    Log.d("Error", "Error to validate customer signature", e);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * The document this screen edits. It is the new document made at construction until the loader
     * replaces it with the existing document for certificateId.
     */
    @Override
    public Document getCertificateDocument() {
        return currentDocument;
    }

    /**
     * Returns draftFlag, which this class leaves at true.
     */
    @Override
    public Boolean getShowExtraOptions() {
        return draftFlag;
    }

    /**
     * True only after Next has reached index 12, and until Back hides Save again.
     */
    @Override
    public Boolean isReadyToSave() {
        return completeFlag;
    }



    /**
     * May still be null for a new certificate until the loader has assigned the generated document
     * id.
     */
    @Override
    public String getCertificateDocumentId() {
        return certificateId;
    }

    /**
     * The same string is what processCloseMenu compares event.reason with.
     */
    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_deicr_name);
    }


    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    /**
     * The intent's uuid extra.
     */
    @Override
    public String getRelatedUuid() {
        return relatedUuid;
    }

    /**
     * List selection click
     */

    public void defaultListScreenOnClick(View v) {
        // onClick for list-backed TextViews. The view's tag must be numeric: it is parsed as the
        // list id passed along with DBModel.codeThirteen. A missing or non-numeric tag throws, the
        // error is logged, and no list opens.
        try {
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            // Keeps one list open at a time. While it is showing, further taps do nothing, which
            // also stops them from changing the pending target view.
            if (fm.findFragmentByTag("defaultOptionsFragment") == null) {
                String id;
                id = v.getTag().toString();

                String title = ((TextView) v).getText().toString().trim();
                // Registers the tapped view as the target for the result. processListChange later
                // writes the picked systemId into it through getTextView.
                setTextView((TextView) v);
                // The title is the tapped view's trimmed text, so the list opens titled with the
                // current value.
                CertificateSystemListFragment.newInstance(title,
                        DBModel.codeThirteen, Integer.parseInt(id)).show(
                        getSupportFragmentManager(), "defaultOptionsFragment");
            }

        } catch (Exception e) {
            Log.d("Error", "Error to open default list fragment", e);
        }

    }

    /**
     * The value is read after setyesnoButtonValues has run, so the branches see the button's
     * updated text. The five earth-electrode fields are reset to N/A first. Net effect: Yes leaves
     * them N/A, No sets them to No (to N/A when the electrode was yes), and N/A leaves them N/A.
     */
    public void distributorsfacilityButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            // Must be read before the reset below overwrites the electrode button, because the No
            // branch depends on what the electrode showed before this click.
            String previousElectrode = installationEarthElectrodeButton.getText().toString();

            installationEarthElectrodeButton.setText(notAvailableText);
            typeComments.setText(notAvailableText);
            location.setText(notAvailableText);
            resistance.setText(notAvailableText);
            methodOfMeasurement.setText(notAvailableText);

            String value = ((Button) v).getText().toString().trim();

            distributorsFacility.setText(value);
            if (value.equalsIgnoreCase(notAvailableText) && installationEarthElectrodeButton.getText().toString().equalsIgnoreCase(yesText)) {
                installationEarthElectrodeButton.setText(noText);
                typeComments.setText(noText);
                location.setText(noText);
                resistance.setText(noText);
                methodOfMeasurement.setText(noText);
            } else if (value.equalsIgnoreCase(yesText)) {
                installationEarthElectrodeButton.setText(notAvailableText);
                typeComments.setText(notAvailableText);
                location.setText(notAvailableText);
                resistance.setText(notAvailableText);
                methodOfMeasurement.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                if (previousElectrode.equalsIgnoreCase(yesText)) {

                    installationEarthElectrodeButton.setText(notAvailableText);
                    typeComments.setText(notAvailableText);
                    location.setText(notAvailableText);
                    resistance.setText(notAvailableText);
                    methodOfMeasurement.setText(notAvailableText);

                } else {


                    installationEarthElectrodeButton.setText(noText);
                    typeComments.setText(noText);
                    location.setText(noText);
                    resistance.setText(noText);
                    methodOfMeasurement.setText(noText);


                }

            }

        } catch (Exception e) {
            Log.d("Error", "Error on distributorsfacilityOnClick", e);
        }
    }

    /**
     * Lets the model set the clicked button's option. Unlike the linked handlers in this class,
     * nothing else on the screen is updated.
     */
    public void genericButtonClick(View v) {
        try {
            certificateModel.setButtonYesNoLIMOption((Button) v);
        } catch (Exception e) {
            Log.d("Error", "Error on confirmationsupplyOnClick", e);
        }
    }


    /**
     * One-shot handoff: returns the pending target view and clears it, so each list result fills
     * only the view that opened that list. A second result without a new tap gets null, and
     * processListChange's setText on it throws into that method's catch.
     */
    public TextView getTextView() {
        TextView result = textView;
        setTextView(null);
        return result;
    }


    /**
     * Lets the model set the clicked inspection schedule button's outcome. buildCertificateMap
     * later reads the saved code from the button's text.
     */
    public void inspectionscheduleButtonclick(View v) {
        String value;
        try {
            certificateModel.setInspectionScheduleButtonvalues((Button) v);

            value = ((Button) v).getText().toString();

        } catch (Exception e) {
            Log.d("Error", "Error on TC-S button click", e);
        }
    }

    /**
     * Keeps the electrode button and distributorsFacility from both showing Yes. Electrode Yes
     * sets the facility to N/A and the four electrode detail views to No. Electrode No turns a
     * facility of Yes or N/A into No. Electrode N/A sets the facility to N/A. Example: with the
     * facility at Yes, changing the electrode to No makes the facility No.
     */
    public void installationClickButton(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();

            installationEarthElectrodeButton.setText(value);
            // The four detail views are typeComments, location, resistance and
            // methodOfMeasurement; block 5 saves whatever text these handlers leave in them.
            if (value.equalsIgnoreCase(yesText)){

                distributorsFacility.setText(notAvailableText);
                typeComments.setText(noText);
                location.setText(noText);
                resistance.setText(noText);
                methodOfMeasurement.setText(noText);
            } else if (value.equalsIgnoreCase(noText)) {

                if (distributorsFacility.getText().toString().equalsIgnoreCase(yesText) || distributorsFacility.getText().toString().equalsIgnoreCase(notAvailableText)) {

                    if (installationEarthElectrodeButton.getText().toString().equalsIgnoreCase(notAvailableText)) {

                    } else {
                        distributorsFacility.setText(noText);
                    }
                }

            }

            else if (value.equalsIgnoreCase(notAvailableText)) {
                // Electrode N/A forces the facility to N/A as well, without touching the detail
                // views.
                distributorsFacility.setText(notAvailableText);
            }
        } catch (Exception e) {
            Log.d("Error", "Error on installationearthelectrodeOnClick", e);
        }
    }

    /**
     * Opens the instrument list. Unlike defaultListScreenOnClick, it registers the target view
     * before the open-fragment check, so a tap while the list is open still changes textView.
     * processListChange handles systemName CertificateInstrumentListFragment separately and fills
     * seven instrument views directly.
     */
    public void instrumentsetClick(View v) {
        try {
            String title = ((TextView) v).getText().toString().trim();
            setTextView((TextView) v);
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();

            // The tag instrumentsetFragment keeps a second tap from opening a duplicate list.
            if (fm.findFragmentByTag("instrumentsetFragment") == null) {
                CertificateInstrumentListFragment.newInstance(title, Types.CERTIFICATEINSTRUMENT.toString(), "")
                        .show(getSupportFragmentManager(), "instrumentsetFragment");
            }

        } catch (Exception e) {
            Log.d("Error", "Error to open appliance fragment", e);
        }
    }


    /**
     * The injected views are used straight after super.onCreate, so the base class must have set
     * the layout and injected the views by then. The intent extras and resource strings are read,
     * and certificateModel is created, before the loader starts, because dataLoads on the loader
     * thread uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /*
        Try to restore flipper position
         */
        if (savedInstanceState != null) {
            // Restores the page after recreation, using the key that onSaveInstanceState writes.
            // getInt returns 0 when the key is absent, which shows the first page.
            int flipperpos = savedInstanceState.getInt("flipperPos");
            viewFlipper.setDisplayedChild(flipperpos);
        }

        /*
         * Process parameters
         */

        Intent intent = getIntent();
        if (intent != null) {
            relatedUuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateId = intent.getStringExtra("certificate_uuid");

        }
        // Resolved once so that the click handlers can compare button text with them.
        notAvailableText = getString(R.string.notavailable);
        noText = getString(R.string.no);
        yesText = getString(R.string.yes);
        optionC1 = getString(R.string.c1);
        optionC2 = getString(R.string.c2);
        optionC3 = getString(R.string.c3);
        fiText = getString(R.string.fi);
        limText = getString(R.string.lim);
        nvText = getString(R.string.nv);

        // Must exist before initLoader below, because dataLoads decodes the stored outcomes
        // through it.
        certificateModel = new CertificateGenericModel(this);
        /*
		 * Associate listeners to fields
		 */

        toolbarNext.setOnClickListener(navigationClickListener);
        toolbarBack.setOnClickListener(navigationClickListener);


        // The signature clear text and both add buttons share navigationClickListener with Back
        // and Next; its switch tells them apart by view id.
        designSignatureClear.setOnClickListener(navigationClickListener);
        addObservationButton.setOnClickListener(navigationClickListener);
        addDistributionBoardButton.setOnClickListener(navigationClickListener);


        // Save and the title go to toolbarClickListener rather than navigationClickListener.
        toolbarSave.setOnClickListener(toolbarClickListener);
        toolbarTitle.setOnClickListener(toolbarClickListener);

        // Empty adapters are installed first so both lists have adapters before the first live
        // query result arrives.
        observationDetailsList = new ArrayList<>();
        observationAdapter = new ObservationListAdapter(observationDetailsList);

        observationsListView.setAdapter(observationAdapter);



        distributionBoards = new ArrayList<>();
        distributionBoardAdapter = new DistributionBoardListAdapter(distributionBoards);

        distributionBoardListView.setAdapter(distributionBoardAdapter);

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEE dd MMM yyyy"
        ); // 'E'-- This pattern creates a Three letter day name
        Date today = new Date();


        DateTime lastUpdate = new DateTime(today);
        // Now, as the default time the previous-inspection picker opens on.
        dateMillis = lastUpdate.getMillis();


        // previousInspectionDateText has not been set at this point. The loaded value reaches this
        // view later through populateScreenFields, which uses previousInspectionDate.
        previousInspectionDateValue.setText(previousInspectionDateText);
        // Each of the three views gets its own listener. DatePickerClickListener and
        // DateSetListener both identify them by reference comparison.
        previousInspectionDateValue.setOnClickListener(new DatePickerClickListener());
        previousInspectionDateLayout.setOnClickListener(new DatePickerClickListener());
        previousInspectionIcon.setOnClickListener(new DatePickerClickListener());


        // Loader id 12 is the id onLoadFinished destroys. onCreateLoader also calls forceLoad, so
        // the background work starts right away.
        getSupportLoaderManager().initLoader(12, null, this).startLoading(); //calls create loader


    }

    /**
     * All database reads run off the main thread here. The loader returns null; its real results
     * are side effects: the loaded fields, currentDocument, certificateId and the two started live
     * queries. onLoadFinished then copies the fields into the views on the main thread.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(this) {

            @Override
            public Query loadInBackground() {

                try {

                    // Cleared first so that a signature left over from another certificate is not
                    // drawn; onLoadFinished draws it only if it is non-null after loading.
                    AbstractCertificates.designerSignature = null;

                    // With an id, the existing document is loaded and its fields read. Without
                    // one, the id of the document created at construction is adopted.
                    if (!DBHelper.nullToEmpty(certificateId).equals("")) {
                        currentDocument = App.getDatabase().getExistingDocument(
                                certificateId);

                        // dataLoads fills the plain fields from the document's user properties,
                        // and loadCertificateDetails runs after it.
                        dataLoads(certificateId);

                        loadCertificateDetails();

                    } else {
                        // New certificate: later saves write under the generated id of the
                        // document made at construction.
                        certificateId = currentDocument.getId();

                    }


                    try {

                        /*
                        Loads the details about customer
                         */
                        loadCustomerDetails();


                    } catch (Exception e) {
                        android.util.Log.d("Error", "Error to set customer details", e);
                    }
                    /*

                    Loads the observation details
                     */

                    String viewName;
                    Query query;

                    // Both queries use the same job view, keyed by a pair of record type and
                    // certificateId, so each one returns only this certificate's records of a
                    // single type.
                    viewName = JobViews.getJobViews();
                    query = GeneralMethods.getDatabase()
                            .getExistingView(viewName).createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(Types.CERTIFICATEOBSERVATION.toString(), certificateId));

                    // The listener is added before start, so no result arrives before it is
                    // attached.
                    observationsLiveQuery = query.toLiveQuery();   /// Add the change listener.
                    observationsLiveQuery.addChangeListener(observationChangeListener);

                    // Start the query.
                    observationsLiveQuery.start();

            /*
            Loads the distribution board details
             */

                    query = GeneralMethods.getDatabase()
                            .getExistingView(viewName).createQuery();
                    // A second query on the same view, for DISTRIBUTIONBOARD records of this
                    // certificate.
                    query.setKeys(GeneralMethods.makeStringPairKey(Types.DISTRIBUTIONBOARD.toString(), certificateId));

                    distributionBoardsLiveQuery = query.toLiveQuery();   /// Add the change listener.
                    distributionBoardsLiveQuery.addChangeListener(distributionBoardChangeListener);

                    // Start the query.
                    distributionBoardsLiveQuery.start();


                } catch (Exception e) {
                    // Any failure in this block shows error_badquery on the UI thread. Fields that
                    // were not reached keep their defaults, and a query that was not started
                    // leaves its list empty.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    DEICRCertificateAddEditActivity.this,
                                    getString(R.string.error_badquery),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Returns null in every path; onLoadFinished works from fields, not from this
                // value.
                return null;
            }

        };
        // forceLoad starts loadInBackground now rather than waiting for a content change.
        loader.forceLoad();
        return loader;


    }


    /**
     * Removes the listeners and stops both queries, with null checks because the loader may not
     * have created them.
     */
    @Override
    protected void onDestroy() {

        subscriptions.dispose();
        if (observationsLiveQuery != null) {
            observationsLiveQuery.removeChangeListener(observationChangeListener);
            observationsLiveQuery.stop();
        }
        if (distributionBoardsLiveQuery != null) {
            distributionBoardsLiveQuery.removeChangeListener(distributionBoardChangeListener);
            distributionBoardsLiveQuery.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		/*
		 * Save actual flipper position to retrieve it again after screen is
		 * rotated
		 */
        super.onSaveInstanceState(savedInstanceState);
        // Stores the flipper index so onCreate can reopen the same page after the activity is
        // recreated.
        savedInstanceState.putInt("flipperPos", viewFlipper.getDisplayedChild());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so the @Subscribe methods receive bus events only between
        // onStart and onStop.
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public void onStop() {

        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);


    }


    /**
     * The four supply phase buttons are kept exclusive. Yes here sets the other three to N/A, No
     * sets them to No, and any other result leaves them unchanged. The three phase handlers
     * further down apply the same rule to their own button. Example: Yes on single-phase
     * three-wire sets single-phase two-wire and both three-phase buttons to N/A.
     */
    public void onephasethreewireButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                onePhaseTwoWireButton.setText(notAvailableText);
                threePhaseThreeWireButton.setText(notAvailableText);
                threePhaseFourWireButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                onePhaseTwoWireButton.setText(noText);
                threePhaseThreeWireButton.setText(noText);
                threePhaseFourWireButton.setText(noText);
            }

        } catch (Exception e) {
            Log.d("Error", "Error on onephasethreewireButtonClick", e);
        }
    }

    /**
     * Same phase rule, with single-phase two-wire as the clicked button.
     */
    public void onephasetwowireButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();

            if (value.equalsIgnoreCase(yesText)) {
                onePhaseThreeWireButton.setText(notAvailableText);
                threePhaseThreeWireButton.setText(notAvailableText);
                threePhaseFourWireButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                onePhaseThreeWireButton.setText(noText);
                threePhaseThreeWireButton.setText(noText);
                threePhaseFourWireButton.setText(noText);
            }

        } catch (Exception e) {
            Log.d("Error", "Error on onephasetwowireButtonClick", e);
        }
    }

    /**
     * Closes this screen when the event names this certificate type. Both branches act the same,
     * so event.saved does not change the outcome. A null reason throws, the exception is
     * swallowed, and the activity stays open.
     */
    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {

        android.util.Log.d("List Changed", "TRUE");
        try {

            if (event.reason.equals(getString(R.string.certificate_deicr_name)) && event.saved) {
                finish();
                ResourceHelper.transitionSlideRight(this);
            } else if (event.reason.equals(getString(R.string.certificate_deicr_name))) {
                finish();
                ResourceHelper.transitionSlideRight(this);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Receives list picks. An instrument event fills seven test-instrument views from the chosen
     * instrument, with nullToEmpty turning missing values into empty text. Any other event writes
     * its systemId into the view registered by the last list tap.
     */
    @Subscribe
    public void processListChange(CertificateSystemListEvent event) {


        Log.d("List Changed", "TRUE");



            /*
            Checks what event happened and identifies where it should load the data
             */
        if (DBHelper.nullToEmpty(event.systemName).equals("CertificateInstrumentListFragment")) {
            try {
                CertificateInstrumentDetails instrument;

                // A null instrument throws on the first getter and is logged; no view is changed
                // in that case.
                instrument = event.instrument;

                instructionSetValue.setText(DBHelper.nullToEmpty(instrument.getName()));
                multiFunctionalValue.setText(DBHelper.nullToEmpty(instrument.getMultifunctional()));
                insulationResistanceValue.setText(DBHelper.nullToEmpty(instrument.getInsulationresistance()));
                continuityValue.setText(DBHelper.nullToEmpty(instrument.getContinuity()));
                boardEarthElectrodeResistanceValue.setText(DBHelper.nullToEmpty(instrument.getEarthelelectroderesistance()));
                earthFaultLoopValue.setText(DBHelper.nullToEmpty(instrument.getEarthfaultloopimpedance()));
                rcdValue.setText(DBHelper.nullToEmpty(instrument.getRcd()));


            } catch (Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }


        } else {
            try {


                // getTextView clears the pending target, so a duplicate event finds null and its
                // setText throws into the catch below.
                TextView textDefaultValue = getTextView();
                textDefaultValue.setText(event.systemId);


            } catch (Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }
        }
    }


    /**
     * Registers the view that the next list result should fill; getTextView clears it again after
     * one use.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Same phase rule, with three-phase four-wire as the clicked button.
     */
    public void threephasefourwireButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();

            if (value.equalsIgnoreCase(yesText)) {
                onePhaseTwoWireButton.setText(notAvailableText);
                onePhaseThreeWireButton.setText(notAvailableText);
                threePhaseThreeWireButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                onePhaseTwoWireButton.setText(noText);
                onePhaseThreeWireButton.setText(noText);
                threePhaseThreeWireButton.setText(noText);
            }

        } catch (Exception e) {
            Log.d("Error", "Error on threephasefourwireButtonClick", e);
        }
    }

    /**
     * Same phase rule, with three-phase three-wire as the clicked button.
     */
    public void threephasethreewireButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                onePhaseTwoWireButton.setText(notAvailableText);
                onePhaseThreeWireButton.setText(notAvailableText);
                threePhaseFourWireButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                onePhaseTwoWireButton.setText(noText);
                onePhaseThreeWireButton.setText(noText);
                threePhaseFourWireButton.setText(noText);
            }

        } catch (Exception e) {
            Log.d("Error", "Error on threephasethreewireButtonClick", e);
        }
    }

    /**
     * tncsButton, tnsButton and ttButton are kept exclusive in the same way as the phase buttons.
     * Yes sets the other two to N/A, No sets them to No, and any other result leaves them alone.
     * tnsButtonClick and ttButtonClick apply this rule to their own button.
     */
    public void tncsButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                tnsButton.setText(notAvailableText);
                ttButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                tnsButton.setText(noText);
                ttButton.setText(noText);
            }
        } catch (Exception e) {
            Log.d("Error", "Error on TC-C-S button click", e);
        }
    }

    /**
     * Same earthing rule, with tnsButton as the clicked button.
     */
    public void tnsButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                tncsButton.setText(notAvailableText);
                ttButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                tncsButton.setText(noText);
                ttButton.setText(noText);
            }
        } catch (Exception e) {
            Log.d("Error", "Error on TC-S button click", e);
        }
    }

    /**
     * Same earthing rule, with ttButton as the clicked button.
     */
    public void ttButtonClick(View v) {
        try {
            certificateModel.setyesnoButtonValues((Button) v);
            String value = ((Button) v).getText().toString();
            if (value.equalsIgnoreCase(yesText)) {
                tnsButton.setText(notAvailableText);
                tncsButton.setText(notAvailableText);
            } else if (value.equalsIgnoreCase(noText)) {
                tnsButton.setText(noText);
                tncsButton.setText(noText);
            }
        } catch (Exception e) {
            Log.d("Error", "Error on TT button click", e);
        }
    }
    /**
     * Block 5 saves the current rating, fuse rating and voltage rating through currentRating,
     * fusedDeviceRating and particularsVoltageRating. dataLoads and populateScreenFields use
     * particularsInstallationCurrentRating and its siblings instead. Both paths work on the same
     * views.
     */
    String currentRating;
    /**
     * int fields get the result of certificateModel.getSpecialButtonValue for one button. Like any
     * Java int field they start at 0 and keep that value until their screen has been gathered.
     */
    int inspectionPresenceAlternativeSupplyOutcomeCode;
    /**
     * Block 10 fills testInstrumentSet, testMultiFunction, insulationRes, continuity,
     * earthElecRes, earthfaultLoopImp and rcd from the instrument views. Loading uses the testIns
     * fields instead.
     */
    String testInstrumentSet;
    String fusedDeviceRating;
    int inspectionPresenceOtherRequiredOutcomeCode;
    String testMultiFunction;
    String particularsVoltageRating;
    /**
     * examProtectiveDeviceOutcome, confirmIndicationSpdOutcome and
     * confirmConductorConnectionOutcome are int codes set in block 7, even though they lack the
     * Code suffix. The String fields whose names start with inspection hold the loaded display
     * text.
     */
    int examProtectiveDeviceOutcome;
    String continuity;
    String particularsSupplyConductorsMaterial;
    int inspectionSinglePoleSwitchingOutcomeCode;
    String earthElecRes;
    String particularsSupplyConductorCsa;
    int inspectionProtectionMechanicalDamageOutcomeCode;
    String earthfaultLoopImp;
    String estimatedAgeElectrical;
    String ratedResidualOperatingCurrent;
    int inspectionProtectionElectromagneticEffectsOutcomeCode;
    String rcd;
    String evidenceAlterationsAdditions;
    String ratedTimeDelayText;
    int inspectionRcdFaultProtectionOutcomeCode;
    String insulationRes;
    /**
     * Injected from the same view id as provisionOfEarthingCommValue; block 6 reads the earthing
     * comment through this name.
     */
    @InjectView(com.alnodor.v4.R.id.provisionofearthingCommValue)
    EditText provisionOfEarthingComm;
    String estimatedAge;
    String measuredOperatingTimeText;
    int inspectionRcdAdditionalProtectionOutcomeCode;
    /**
     * The previous-inspection text: loaded by dataLoads, shown by populateScreenFields and read
     * back from the view by block 2.
     */
    String previousInspectionDate;
    String earthingConductorMaterial;
    int confirmIndicationSpdOutcome;
    String installationCertNumber;
    String earthingConductorCsa;
    int confirmConductorConnectionOutcome;


    // Button codes read by buildCertificateMap (CertificateGenericModel.getSpecialButtonValue(Button)
    // returns an int); the same-named String fields hold the display text used elsewhere.
    int inspectionAcceptLocationOutcomeCode, inspectionAccessConditionOtherProtectiveOutcomeCode,
            inspectionAccessibilityEarthingConductorOutcomeCode,
            inspectionAddProtLowVoltOutcomeCode, inspectionAdequacyCablesNaInstallOutcomeCode,
            inspectionAdequacyProtectiveDevFaultOutcomeCode, inspectionAdequacyWorkSpacOutcomeCode,
            inspectionAdequacyWorkingOutcomeCode, inspectionAdequateArrangeAlternativeOutcomeCode,
            inspectionAdequateArrangeParallelOutcomeCode, inspectionAdequatelyConnOutcomeCode,
            inspectionBandCableOutcomeCode, inspectionCabConcealFloorsOutcomeCode,
            inspectionCabConcealedWallMetalOutcomeCode, inspectionCabConcealedWallOutcomeCode,
            inspectionCableEntryHolesOutcomeCode, inspectionCablesCorrectlySupportOutcomeCode,
            inspectionCablesSegregateComOutcomeCode, inspectionCablesSegregateNoneLeOutcomeCode,
            inspectionCapBeingSecuredOffOutcomeCode, inspectionClearlyIdentifyPosOutcomeCode,
            inspectionConcealCabInstallOutcomeCode, inspectionCondAccessoriesOutcomeCode,
            inspectionCondEquipmentIpRatingOutcomeCode,
            inspectionConditionAccessibilityMainProtectiveOutcomeCode,
            inspectionConditionEnclosureFireRatingOutcomeCode,
            inspectionConditionEnclosureIpRatingOutcomeCode,
            inspectionConditionInsulationOutcomeCode,
            inspectionConductorProtectiveDeviceOutcomeCode,
            inspectionConfirmationOfEarthingOutcomeCode,
            inspectionConfirmationOfMainProtectiveOutcomeCode, inspectionConnLiveCondOutcomeCode,
            inspectionConnectionsSoundlyOutcomeCode,
            inspectionCorrectIdentifyCircuitDetailsOutcomeCode,
            inspectionCorrectTypeLampOutcomeCode, inspectionCurrentSecurityFixingOutcomeCode,
            inspectionDistributorConsumerOutcomeCode,
            inspectionDistributorsEarthingArrangeOutcomeCode,
            inspectionEnclosureNotDamagedOutcomeCode,
            inspectionEnclosureNotDamagedSafetyOutcomeCode,
            inspectionEquipmentFireHazardOutcomeCode, inspectionIdentifyConductorOutcomeCode,
            inspectionInstalledMiniOutcomeCode, inspectionIsolatorOutcomeCode,
            inspectionLowVoltSocOutcomeCode, inspectionManualOpCircuitBreakersOutcomeCode,
            inspectionMeteringEquipmentOutcomeCode, inspectionNoBasicInsulationOutcomeCode,
            inspectionNoSignCondOutcomeCode, inspectionNoSignFabricOutcomeCode,
            inspectionNonSheathedCablesProtectOutcomeCode,
            inspectionOperationOfMainSwitchOutcomeCode, inspectionOperationVerifiedOutcomeCode,
            inspectionOtherInsp91OutcomeCode, inspectionOtherInsp92OutcomeCode,
            inspectionPreConAppDeviceOutcomeCode, inspectionPresenceAdequacyCondOutcomeCode,
            inspectionPresenceConditionDistributorOutcomeCode,
            inspectionPresenceConditionEarthElectrodeOutcomeCode,
            inspectionPresenceNonstandardOutcomeCode, inspectionPresenceOfAdequateOutcomeCode,
            inspectionPresenceOfMainSwitchOutcomeCode,
            inspectionPresenceRcdQuarterlyTestOutcomeCode, inspectionPresenceSupplementOutcomeCode,
            inspectionProvisionFireBarrierOutcomeCode, inspectionProvisionOfEarthingOutcomeCode,
            inspectionReadilyAccessOutcomeCode, inspectionSecurityFixingOutcomeCode,
            inspectionServiceCableConditionOutcomeCode, inspectionServiceHeadConditionOutcomeCode,
            inspectionShaverSocketOutcomeCode, inspectionSinglePoleSwitchOutcomeCode,
            inspectionSocketOutletRatingOutcomeCode, inspectionSuitAccessoriesOutcomeCode,
            inspectionSuitControlGearOutcomeCode, inspectionSuitCurrentUsingOutcomeCode,
            inspectionSuitEnvironmentOutcomeCode, inspectionSuitEquipmentOutcomeCode,
            inspectionSupMobEquOutcomeCode, inspectionWarnSingleDevOutcomeCode,
            inspectionWhereUsedProMeasOutcomeCode, inspectionWiringSysExeInflOutcomeCode,
            particularsDistributorsFacilityCode, particularsEarthingConnectionVerifiedCode,
            particularsGasInstallationPipesCode, particularsInstallationEarthElectrodeCode,
            particularsLightningProtectionCode, particularsMainConnectionVerifiedCode,
            particularsOilInstallationPipesCode, particularsStructuralSteelCode,
            particularsWaterInstallationPipesCode, supplyCharaConfirmationSupplyPolarityCode,
            supplyCharaTnCSCode, supplyCharaTnSCode, supplyCharaTtCode, supplyCharaOnePhaseTwoWire,
            supplyCharaOnePhaseThreeWire, supplyCharaThreePhaseThreeWire, supplyCharaThreePhaseFourWire;

    /**
     * Reassigns screenValues to the general certificate map, then overlays the fields of the
     * block for the index viewFlipper8 is showing. Blocks exist for indices 2, 4, 5, 6, 7, 8, 10
     * and 11, and any other index leaves just the general map. Next calls this after the flip,
     * so block n reads the fields of page n - 1, the page just left (block 2 the report details
     * on page 1, block 11 the inspector's details on page 10). Nothing is thrown to the caller.
     */
    void buildCertificateMap() {
        // An exception not caught inside a block ends the method here and goes to
        // GeneralMethods.logException. If getGeneralCertificateMap itself throws, screenValues
        // keeps its previous contents.
        try {

            screenValues = getGeneralCertificateMap();

            // Provides the screen object for the current index. Each block fills one such object
            // and merges its fields into screenValues.
            ElectricalCertificateMaps electricalCertificateMaps = new ElectricalCertificateMaps();

            // current date
            try {
                String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                // issueDateDisplay is set to today's date in yyyy-MM-dd form on every call,
                // whichever page is being saved.
                issueDateDisplay = dateNow;
            } catch (Exception ex) {
            }

            // Returns the screen object for this index under key_object. Each block casts it to
            // the screen class for its own index, and a mismatch throws out through the outer
            // catch.
            Map<String, Object> currentScreenMap = electricalCertificateMaps.getDEICRKeysMap(viewFlipper8.getDisplayedChild());

            // manage screen 2 data
            if (viewFlipper8.getDisplayedChild() == 2) {

                // Block 2 reads and maps inside separate try blocks. If reading a view fails, the
                // error is logged and the field values from loading or an earlier save are mapped
                // instead.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen2 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen2) currentScreenMap.get("key_object");

                // get screen variables
                try {

                    estimatedAgeElectrical = estimatedAgeEiValue.getText().toString().trim();
                    evidenceAlterationsAdditions = evidenceAlterationValue.getText().toString().trim();
                    estimatedAge = estimatedAgeValue.getText().toString().trim();
                    previousInspectionDate = previousInspectionDateValue.getText().toString().trim();
                    installationCertNumber = installationCertNumberValue.getText().toString().trim();
                    installationRecords = recordInstallationValue.getText().toString().trim();
                    recordsHeldBy = recordsHeldByValue.getText().toString().trim();
                    reportPurpose = purposeReportRequiredValue.getText().toString().trim();
                    extentElectricalInstallationReport = extentElectricalInstallationReportValue.getText().toString().trim();
                    agreedOperatingLimitations = agreedOperationalLimitationsValue.getText().toString().trim();
                    generalConditionInstallationElectricalSafety = generalConditionSafetyValue.getText().toString().trim();
                    nextInspectionInterval = nextInspectionIntervalValue.getText().toString().trim();

                } catch (Exception ex) {
                    android.util.Log.d("Error", "Error to get DEICR screen 2 values", ex);
                }

                // add fields to map
                try {

                    currentScreen.setEstimatedageElectricalinstallation(estimatedAgeElectrical);
                    currentScreen.setEvidenceAlterationsAdditions(evidenceAlterationsAdditions);
                    currentScreen.setEstimatedage(estimatedAge);
                    currentScreen.setPreviousinspectionDate(previousInspectionDate);
                    currentScreen.setInstallationCertNumber(installationCertNumber);
                    currentScreen.setInstallationRecords(installationRecords);
                    currentScreen.setRecordsheldby(recordsHeldBy);
                    currentScreen.setReportPerpose(reportPurpose);
                    currentScreen.setExtentElectricalInstallationReport(extentElectricalInstallationReport);
                    currentScreen.setAgreedOperatinalLimitationsInspectiontesting(agreedOperatingLimitations);
                    currentScreen.setGeneralconditionInstallationElectricalsafety(generalConditionInstallationElectricalSafety);
                    currentScreen.setNextinspectionintervel(nextInspectionInterval);

                    // add values to map
                    Map<String, Object> fieldMap = AbstractCertificates.toFieldMap(currentScreen);
                    // Screens 2 and 4 convert with AbstractCertificates.objectToMap, while the
                    // later screens use certificateModel.getMapProperties. A null result is
                    // skipped so putAll never receives null.
                    if (fieldMap != null) screenValues.putAll(fieldMap);

                } catch (Exception ex) {
                    android.util.Log.d("Error", "Error to generate map for DEI screen 1", ex);
                }

            }


            // manage screen 4 data
            if (viewFlipper8.getDisplayedChild() == 4) {

                // get screen views into memory
                supplyCharaOther = otherValue.getText().toString().trim();
                // Block 4, supply characteristics. There is no inner try, so one failing view
                // skips the rest of the block, including the merge, through the outer catch.
                supplyCharaNominalVoltU = nominalVoltageU.getText().toString().trim();
                supplyCharaNominalVoltU0 = nominalVoltageU0.getText().toString().trim();
                supplyCharaNominalFreq = nominalFrequency.getText().toString().trim();
                supplyCharaExternalEarthFault = externalLoopImpedance.getText().toString().trim();
                supplyCharaProspectiveFault = prospectiveFault.getText().toString().trim();
                supplyCharaBsEn = typeBsValue.getText().toString().trim();
                supplyCharaRatedCurrent = ratedCurrentValue.getText().toString().trim();
                supplyCharaShortCircuitCapacity = shortCircuitCapacity.getText().toString().trim();
                // All eight supply buttons are stored as int codes from
                // getSpecialButtonValue(Button). On loading, seven of them decode through
                // getExactButtonYesNoLIMValue and only the polarity button through
                // getSpecialButtonValue(Object).
                supplyCharaTnSCode = certificateModel.getSpecialButtonValue(tnsButton);
                supplyCharaTnCSCode = certificateModel.getSpecialButtonValue(tncsButton);
                supplyCharaTtCode = certificateModel.getSpecialButtonValue(ttButton);
                supplyCharaOnePhaseTwoWire = certificateModel.getSpecialButtonValue(onePhaseTwoWireButton);
                supplyCharaOnePhaseThreeWire = certificateModel.getSpecialButtonValue(onePhaseThreeWireButton);
                supplyCharaThreePhaseThreeWire = certificateModel.getSpecialButtonValue(threePhaseThreeWireButton);
                supplyCharaThreePhaseFourWire = certificateModel.getSpecialButtonValue(threePhaseFourWireButton);
                supplyCharaConfirmationSupplyPolarityCode = certificateModel.getSpecialButtonValue(confirmationSupplyPolarityButton);

                // add fields to map
                ElectricalCertificateMaps.CertificateDEICRKeysScreen4 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen4) currentScreenMap.get("key_object");
                currentScreen.setSupplycharaOther(supplyCharaOther);
                currentScreen.setSupplycharaNominalvoltU(supplyCharaNominalVoltU);
                currentScreen.setSupplycharaNominalvoltU0(supplyCharaNominalVoltU0);
                currentScreen.setSupplycharaNominalfreq(supplyCharaNominalFreq);
                currentScreen.setSupplycharaExternalearchfault(supplyCharaExternalEarthFault);
                currentScreen.setSupplycharaProspectivefault(supplyCharaProspectiveFault);
                currentScreen.setSupplycharaBsEn(supplyCharaBsEn);
                currentScreen.setSupplycharaRatedcurrent(supplyCharaRatedCurrent);
                currentScreen.setSupplycharaShortcircuitcapacity(supplyCharaShortCircuitCapacity);
                currentScreen.setSupplycharaTnS(supplyCharaTnSCode);
                currentScreen.setSupplycharaTnCS(supplyCharaTnCSCode);
                currentScreen.setSupplycharaTt(supplyCharaTtCode);
                currentScreen.setSupplychara1Phase2Wire(supplyCharaOnePhaseTwoWire);
                currentScreen.setSupplychara1Phase3Wire(supplyCharaOnePhaseThreeWire);
                currentScreen.setSupplychara3Phase3Wire(supplyCharaThreePhaseThreeWire);
                currentScreen.setSupplychara3Phase4Wire(supplyCharaThreePhaseFourWire);
                currentScreen.setSupplycharaConfimationSupplypolarity(supplyCharaConfirmationSupplyPolarityCode);

                Map<String, Object> fieldMap = AbstractCertificates.toFieldMap(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 5 data
            if (viewFlipper8.getDisplayedChild() == 5) {

                // get screen views into memory
                particularsInstallationType = typeComments.getText().toString().trim();
                // Block 5, installation particulars. The electrode detail views read here
                // (typeComments, location, resistance and methodOfMeasurement) are the ones the
                // facility and electrode click handlers rewrite. Their saved text therefore
                // follows those handlers' rules.
                particularsInstallationLocation = location.getText().toString().trim();
                particularsInstallationResistanceEarth = resistance.getText().toString().trim();
                particularsInstallationMeasurement = methodOfMeasurement.getText().toString().trim();
                particularsInstallationProtectiveMeasures = protectiveMeasuresShock.getText().toString().trim();
                particularsInstallationMaximumDemand = maximumDemandLoadValue.getText().toString().trim();
                particularsInstallationMaximumDemandUnit = maximumDemandUnits.getText().toString().trim();
                particularsInstallationTypeBsEn = typeBaValue.getText().toString().trim();
                particularsInstallationPoles = numberPoles.getText().toString().trim();
                // These fields differ from the ones dataLoads fills for the same views; see the
                // note on currentRating.
                currentRating = currentRatingValue.getText().toString().trim();
                fusedDeviceRating = fuseRatingSettingValue.getText().toString().trim();
                particularsVoltageRating = voltageRatingValue.getText().toString().trim();
                // Supply conductor, RCD timing and earthing conductor values are read into fields
                // such as particularsSupplyConductorsMaterial and earthingConductorMaterial. Their
                // loaded counterparts use the particularsInstallation prefix.
                particularsSupplyConductorsMaterial = supplyConductorsMaterial.getText().toString().trim();
                particularsSupplyConductorCsa = supplyConductorCsa.getText().toString().trim();
                ratedResidualOperatingCurrent = ratedResidualOperating.getText().toString().trim();
                ratedTimeDelayText = ratedTimeDelay.getText().toString().trim();
                measuredOperatingTimeText = measuredOperatingTime.getText().toString().trim();
                earthingConductorMaterial = conductorMaterial.getText().toString().trim();
                earthingConductorCsa = conductorCsaValue.getText().toString().trim();
                particularsInstallationMainConductorMaterial = mainConductorMaterial.getText().toString().trim();
                particularsInstallationMainConductorCsa = mainConductorCsa.getText().toString().trim();
                particularsInstallationOtherServices = otherServices.getText().toString().trim();
                // The nine particulars buttons are saved as codes. On loading,
                // getExactButtonYesNoLIMValue turns each one back into the text that the click
                // handlers compare with yesText, noText and notAvailableText.
                particularsDistributorsFacilityCode = certificateModel.getSpecialButtonValue(distributorsFacility);
                particularsInstallationEarthElectrodeCode = certificateModel.getSpecialButtonValue(installationEarthElectrodeButton);
                particularsEarthingConnectionVerifiedCode = certificateModel.getSpecialButtonValue(connectionVerifiedButton);
                particularsMainConnectionVerifiedCode = certificateModel.getSpecialButtonValue(mainConnectionVerifiedButton);
                particularsWaterInstallationPipesCode = certificateModel.getSpecialButtonValue(waterInstallationPipeButton);
                particularsGasInstallationPipesCode = certificateModel.getSpecialButtonValue(gasInstallationPipesButton);
                particularsOilInstallationPipesCode = certificateModel.getSpecialButtonValue(oilInstallationPipesButton);
                particularsLightningProtectionCode = certificateModel.getSpecialButtonValue(lightningProtectionButton);
                particularsStructuralSteelCode = certificateModel.getSpecialButtonValue(structuralSteelButton);

                ElectricalCertificateMaps.CertificateDEICRKeysScreen5 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen5) currentScreenMap.get("key_object");
                currentScreen.setParticularsinstallationType(particularsInstallationType);
                currentScreen.setParticularsinstallationLocation(particularsInstallationLocation);
                currentScreen.setParticularsinstallationResistanceearth(particularsInstallationResistanceEarth);
                currentScreen.setParticularsinstallationMeasurement(particularsInstallationMeasurement);
                currentScreen.setParticularsinstallationProtectivemeasures(particularsInstallationProtectiveMeasures);
                currentScreen.setParticularsinstallationMaximumdemand(particularsInstallationMaximumDemand);
                currentScreen.setParticularsinstallationMaximumdemandUnit(particularsInstallationMaximumDemandUnit);
                currentScreen.setParticularsinstallationTypeBsEn(particularsInstallationTypeBsEn);
                currentScreen.setParticularsinstallationPoles(particularsInstallationPoles);
                currentScreen.setParticularsinstallationCurrentrating(currentRating);
                currentScreen.setParticularsinstallationFusedeviceRatingsetting(fusedDeviceRating);
                currentScreen.setParticularsinstallationVoltagerating(particularsVoltageRating);
                currentScreen.setParticularsinstallationSupplyconductorsmaterial(particularsSupplyConductorsMaterial);
                currentScreen.setParticularsinstallationSupplyconductorcsa(particularsSupplyConductorCsa);
                currentScreen.setParticularsinstallationRatedresidualOperatingcurrent(ratedResidualOperatingCurrent);
                currentScreen.setParticularsinstallationRatedtimedelay(ratedTimeDelayText);
                currentScreen.setParticularsinstallationMeasuredoperatingtime(measuredOperatingTimeText);
                currentScreen.setParticularsinstallationEarthingConductormaterial(earthingConductorMaterial);
                currentScreen.setParticularsinstallationEarthingConductorcsa(earthingConductorCsa);
                currentScreen.setParticularsinstallationMainCondutormaterial(particularsInstallationMainConductorMaterial);
                currentScreen.setParticularsinstallationMainConductorcsa(particularsInstallationMainConductorCsa);
                currentScreen.setParticularsinstallationOtherservices(particularsInstallationOtherServices);
                currentScreen.setParticularsinstallationDistributorsfacility(particularsDistributorsFacilityCode);
                currentScreen.setParticularsinstallationInstallationearthelectrode(particularsInstallationEarthElectrodeCode);
                currentScreen.setParticularsinstallationEarthingConnectionverified(particularsEarthingConnectionVerifiedCode);
                currentScreen.setParticularsinstallationMainConnectionverified(particularsMainConnectionVerifiedCode);
                currentScreen.setParticularsinstallationWaterinstallationpipes(particularsWaterInstallationPipesCode);
                currentScreen.setParticularsinstallationGasinstallationpipes(particularsGasInstallationPipesCode);
                currentScreen.setParticularsinstallationOilinstallationpipes(particularsOilInstallationPipesCode);
                currentScreen.setParticularsinstallationLightningprotection(particularsLightningProtectionCode);
                currentScreen.setParticularsinstallationStructuralsteel(particularsStructuralSteelCode);

                // From screen 5 on, conversion goes through certificateModel.getMapProperties. It
                // runs after every setter, so a setter moved below it would not reach the map.
                Map<String, Object> fieldMap = certificateModel.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 6 data
            if (viewFlipper8.getDisplayedChild() == 6) {
                // Block 6 pairs a comment with an outcome code for each item. It covers the intake
                // equipment items first, then the earthing items.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen6 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen6) currentScreenMap.get("key_object");

                // inspection schedule
                inspectionServiceCableConditionComm = serviceCableConditionCommValue.getText().toString().trim();
                inspectionServiceHeadConditionComm = serviceHeadConditionCommValue.getText().toString().trim();
                inspectionDistributorsEarthingArrangeComm = distributorsEarthingArrangeConditionCommValue.getText().toString().trim();
                inspectionDistributorConsumerComm = distributorConsumerConditionCommValue.getText().toString().trim();
                inspectionMeteringEquipmentComm = meteringEquipmentConditionCommValue.getText().toString().trim();
                inspectionIsolatorComm = isolatorConditionCommValue.getText().toString().trim();

                // Outcome codes come from the button text; dataLoads reverses this with
                // getSpecialButtonValue(Object) to get the text for display.
                inspectionServiceCableConditionOutcomeCode = certificateModel.getSpecialButtonValue(conditionServiceCableButton);
                inspectionServiceHeadConditionOutcomeCode = certificateModel.getSpecialButtonValue(serviceHeadConditionButton);
                inspectionDistributorsEarthingArrangeOutcomeCode = certificateModel.getSpecialButtonValue(distributorsEarthingArrangeCondition);
                inspectionDistributorConsumerOutcomeCode = certificateModel.getSpecialButtonValue(distributorConsumerCondition);
                inspectionMeteringEquipmentOutcomeCode = certificateModel.getSpecialButtonValue(meteringEquipmentCondition);
                inspectionIsolatorOutcomeCode = certificateModel.getSpecialButtonValue(isolatorConditionButton);

                currentScreen.setInspectionscheduleServicecableconditionComm(inspectionServiceCableConditionComm);
                currentScreen.setInspectionscheduleServiceheadconditionComm(inspectionServiceHeadConditionComm);
                currentScreen.setInspectionscheduleDistributorsearthingarrangeConditionComm(inspectionDistributorsEarthingArrangeComm);
                currentScreen.setInspectionscheduleDistributorconsumerconditionComm(inspectionDistributorConsumerComm);
                currentScreen.setInspectionscheduleMeteringequipmentconditionComm(inspectionMeteringEquipmentComm);
                currentScreen.setInspectionscheduleIsolatorconditionComm(inspectionIsolatorComm);

                currentScreen.setInspectionscheduleServicecableconditionOutcome(inspectionServiceCableConditionOutcomeCode);
                currentScreen.setInspectionscheduleServiceheadconditionOutcome(inspectionServiceHeadConditionOutcomeCode);
                currentScreen.setInspectionscheduleDistributorsearthingarrangeConditionOutcome(inspectionDistributorsEarthingArrangeOutcomeCode);
                currentScreen.setInspectionscheduleDistributorconsumerconditionOutcome(inspectionDistributorConsumerOutcomeCode);
                currentScreen.setInspectionscheduleMeteringequipmentconditionOutcome(inspectionMeteringEquipmentOutcomeCode);
                currentScreen.setInspectionscheduleIsolatorconditionOutcome(inspectionIsolatorOutcomeCode);

                inspectionPresenceOfAdequateComm = presenceAdequacyCommValue.getText().toString().trim();
                inspectionPresenceOfAdequateOutcomeCode = certificateModel.getSpecialButtonValue(presenceAdequacyButton);

                currentScreen.setInspectionschedulePresenceofadequateComm(inspectionPresenceOfAdequateComm);
                currentScreen.setInspectionschedulePresenceofadequateOutcome(inspectionPresenceOfAdequateOutcomeCode);

                // Earthing
                inspectionPresenceConditionDistributorComm = presenceConditionDistributorComm.getText().toString().trim();
                // presenceConditionDistributorComm, presenceConditionEarthElectrodeComm,
                // provisionOfEarthingComm and conditionAccessibilityComm are second fields for
                // views that populateScreenFields fills through their CommValue names.
                inspectionPresenceConditionEarthElectrodeComm = presenceConditionEarthElectrodeComm.getText().toString().trim();
                inspectionProvisionOfEarthingComm = provisionOfEarthingComm.getText().toString().trim();
                inspectionConfirmationOfEarthingComm = confirmationOfEarthingComm.getText().toString().trim();
                inspectionAccessibilityEarthingConductorComm = accessibilityEarthingConductorComm.getText().toString().trim();
                inspectionConfirmationOfMainProtectiveComm = confirmationOfMainProtectiveComm.getText().toString().trim();
                inspectionConditionAccessibilityMainProtectiveComm = conditionAccessibilityComm.getText().toString().trim();
                inspectionAccessibilityConditionOtherProtectiveComm = accessibilityConditionOtherProtectiveComm.getText().toString().trim();
                inspectionPresenceConditionDistributorOutcomeCode = certificateModel.getSpecialButtonValue(presenceConditionDistributorButton);
                inspectionPresenceConditionEarthElectrodeOutcomeCode = certificateModel.getSpecialButtonValue(presenceConditionEarthElectrodeButton);
                inspectionProvisionOfEarthingOutcomeCode = certificateModel.getSpecialButtonValue(provisionOfEarthingButton);
                inspectionConfirmationOfEarthingOutcomeCode = certificateModel.getSpecialButtonValue(confirmationOfEarthingButton);
                inspectionAccessibilityEarthingConductorOutcomeCode = certificateModel.getSpecialButtonValue(accessibilityEarthingConductorButton);
                inspectionConfirmationOfMainProtectiveOutcomeCode = certificateModel.getSpecialButtonValue(confirmationOfMainProtectiveButton);
                inspectionConditionAccessibilityMainProtectiveOutcomeCode = certificateModel.getSpecialButtonValue(conditionAccessibilityButton);
                inspectionAccessConditionOtherProtectiveOutcomeCode = certificateModel.getSpecialButtonValue(accessibilityConditionOtherProtectiveButton);

                currentScreen.setInspectionschedulePresenceConditionDistributorComm(inspectionPresenceConditionDistributorComm);
                currentScreen.setInspectionschedulePresenceConditionEarthelectrodeComm(inspectionPresenceConditionEarthElectrodeComm);
                currentScreen.setInspectionscheduleProvisionofearthingComm(inspectionProvisionOfEarthingComm);
                currentScreen.setInspectionscheduleConfirmationofearthingComm(inspectionConfirmationOfEarthingComm);
                currentScreen.setInspectionscheduleAccessibilityEarthingconductorComm(inspectionAccessibilityEarthingConductorComm);
                currentScreen.setInspectionscheduleConfirmationofmainprotectiveComm(inspectionConfirmationOfMainProtectiveComm);
                currentScreen.setInspectionscheduleConditionaccessibilityMainprotectiveComm(inspectionConditionAccessibilityMainProtectiveComm);
                currentScreen.setInspectionscheduleAccessibilityconditionOtherprotectiveComm(inspectionAccessibilityConditionOtherProtectiveComm);

                currentScreen.setInspectionschedulePresenceConditionDistributorOutcome(inspectionPresenceConditionDistributorOutcomeCode);
                currentScreen.setInspectionschedulePresenceConditionEarthelectrodeOutcome(inspectionPresenceConditionEarthElectrodeOutcomeCode);
                currentScreen.setInspectionscheduleProvisionofearthingOutcome(inspectionProvisionOfEarthingOutcomeCode);
                currentScreen.setInspectionscheduleConfirmationofearthingOutcome(inspectionConfirmationOfEarthingOutcomeCode);
                currentScreen.setInspectionscheduleAccessibilityEarthingconductorOutcome(inspectionAccessibilityEarthingConductorOutcomeCode);
                currentScreen.setInspectionscheduleConfirmationofmainprotectiveOutcome(inspectionConfirmationOfMainProtectiveOutcomeCode);
                currentScreen.setInspectionscheduleConditionaccessibilityMainprotectiveOutcome(inspectionConditionAccessibilityMainProtectiveOutcomeCode);
                currentScreen.setInspectionscheduleAccessConditionOtherprotectiveOutcome(inspectionAccessConditionOtherProtectiveOutcomeCode);

                Map<String, Object> fieldMap = certificateModel.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 7 data
            if (viewFlipper8.getDisplayedChild() == 7) {
                // get screen views into memory
                inspectionAdequacyWorkingComm = adequacyWorkingCommValue.getText().toString().trim();
                // Block 7 reads one comment view and one outcome button per item. The items up to
                // adequateArrangeParallel come first, then the wiring items from identifyConductor
                // on, and both groups go into the same screen object and a single merge.
                inspectionSecurityFixingComm = securityFixingCommValue.getText().toString().trim();
                inspectionConditionEnclosureIpRatingComm = conditionEnclosureIpRatingCommValue.getText().toString().trim();
                inspectionConditionEnclosureFireRatingComm = conditionEnclosureFireRatingCommValue.getText().toString().trim();
                inspectionEnclosureNotDamagedSafetyComm = enclosureNotDamagedSafetyCommValue.getText().toString().trim();
                inspectionPresenceOfMainSwitchComm = presenceOfMainSwitchCommValue.getText().toString().trim();
                inspectionOperationOfMainSwitchComm = operationOfMainSwitchCommValue.getText().toString().trim();
                inspectionManualOpCircuitBreakersComm = manualOpCircuitBreakersCommValue.getText().toString().trim();
                inspectionCorrectIdentifyCircuitDetailsComm = correctIdentifyCircuitCommValue.getText().toString().trim();
                inspectionPresenceNonstandardComm = presenceNonstandardCommValue.getText().toString().trim();
                inspectionPresenceAlternativeSupplyComm = presenceAlternativeSupplyCommValue.getText().toString().trim();
                inspectionPresenceOtherRequiredComm = presenceOtherRequiredCommValue.getText().toString().trim();
                inspectionExamProtectiveDeviceComm = examProtectiveDeviceCommValue.getText().toString().trim();
                inspectionSinglePoleSwitchingComm = singlePoleSwitchingCommValue.getText().toString().trim();
                inspectionProtectionMechanicalDamageComm = mechanicalDamageCommValue.getText().toString().trim();
                inspectionProtectionElectromagneticEffectsComm = electromagneticEffectsCommValue.getText().toString().trim();
                inspectionRcdFaultProtectionComm = rcdFaultProtectionCommValue.getText().toString().trim();
                inspectionRcdAdditionalProtectionComm = rcdAdditionalProtectionCommValue.getText().toString().trim();
                inspectionConfirmIndicationSpdComm = confirmIndicationSpdCommValue.getText().toString().trim();
                inspectionConfirmConductorConnectionComm = confirmConductorConnectionCommValue.getText().toString().trim();
                inspectionAdequateArrangeAlternativeComm = adequateArrangeAlternativeCommValue.getText().toString().trim();
                inspectionAdequateArrangeParallelComm = adequateArrangeParallelCommValue.getText().toString().trim();
                inspectionPresenceRcdQuarterlyTestComm = presenceRcdQuarterlyCommValue.getText().toString().trim();

                // Each code depends only on its button's current text, so a button the user never
                // touched saves the code for whatever text populateScreenFields gave it.
                inspectionAdequacyWorkingOutcomeCode = certificateModel.getSpecialButtonValue(adequacyWorkingButton);
                inspectionSecurityFixingOutcomeCode = certificateModel.getSpecialButtonValue(securityFixingButton);
                inspectionConditionEnclosureIpRatingOutcomeCode = certificateModel.getSpecialButtonValue(conditionEnclosureIpRatingButton);
                inspectionConditionEnclosureFireRatingOutcomeCode = certificateModel.getSpecialButtonValue(conditionEnclosureFireRatingButton);
                inspectionEnclosureNotDamagedSafetyOutcomeCode = certificateModel.getSpecialButtonValue(enclosureNotDamagedSafetyButton);
                inspectionPresenceOfMainSwitchOutcomeCode = certificateModel.getSpecialButtonValue(presenceOfMainSwitchButton);
                inspectionManualOpCircuitBreakersOutcomeCode = certificateModel.getSpecialButtonValue(manualOpCircuitBreakersButton);
                inspectionCorrectIdentifyCircuitDetailsOutcomeCode = certificateModel.getSpecialButtonValue(correctIdentifyCircuitButton);
                inspectionOperationOfMainSwitchOutcomeCode = certificateModel.getSpecialButtonValue(operationOfMainSwitchButton);
                inspectionPresenceRcdQuarterlyTestOutcomeCode = certificateModel.getSpecialButtonValue(presenceRcdQuarterlyButton);
                inspectionPresenceNonstandardOutcomeCode = certificateModel.getSpecialButtonValue(presenceNonstandardButton);
                inspectionPresenceAlternativeSupplyOutcomeCode = certificateModel.getSpecialButtonValue(presenceAlternativeSupplyButton);
                inspectionPresenceOtherRequiredOutcomeCode = certificateModel.getSpecialButtonValue(presenceOtherRequiredButton);
                examProtectiveDeviceOutcome = certificateModel.getSpecialButtonValue(examProtectiveDeviceButton);
                inspectionSinglePoleSwitchingOutcomeCode = certificateModel.getSpecialButtonValue(singlePoleSwitchingButton);
                inspectionProtectionMechanicalDamageOutcomeCode = certificateModel.getSpecialButtonValue(mechanicalDamageButton);
                inspectionProtectionElectromagneticEffectsOutcomeCode = certificateModel.getSpecialButtonValue(electromagneticEffectsButton);
                inspectionRcdFaultProtectionOutcomeCode = certificateModel.getSpecialButtonValue(rcdFaultProtectionButton);
                inspectionRcdAdditionalProtectionOutcomeCode = certificateModel.getSpecialButtonValue(rcdAdditionalProtectionButton);
                confirmIndicationSpdOutcome = certificateModel.getSpecialButtonValue(confirmIndicationSpdButton);
                confirmConductorConnectionOutcome = certificateModel.getSpecialButtonValue(confirmConductorConnectionButton);
                inspectionAdequateArrangeAlternativeOutcomeCode = certificateModel.getSpecialButtonValue(adequateArrangeAlternativeButton);
                inspectionAdequateArrangeParallelOutcomeCode = certificateModel.getSpecialButtonValue(adequateArrangeParallelButton);

                ElectricalCertificateMaps.CertificateDEICRKeysScreen7 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen7) currentScreenMap.get("key_object");

                currentScreen.setInspectionscheduleAdequacyworkingComm(inspectionAdequacyWorkingComm);
                currentScreen.setInspectionscheduleSecurityfixingComm(inspectionSecurityFixingComm);
                currentScreen.setInspectionscheduleConditionenclosureIpRatingComm(inspectionConditionEnclosureIpRatingComm);
                currentScreen.setInspectionscheduleConditionenclosureFireRatingComm(inspectionConditionEnclosureFireRatingComm);
                currentScreen.setInspectionscheduleEnclosurenotdamagedSafetyComm(inspectionEnclosureNotDamagedSafetyComm);
                currentScreen.setInspectionschedulePresenceofmainswitchComm(inspectionPresenceOfMainSwitchComm);
                currentScreen.setInspectionscheduleOperationofmainswitchComm(inspectionOperationOfMainSwitchComm);
                currentScreen.setInspectionschedulePresenceRcdQuarterlytestComm(inspectionPresenceRcdQuarterlyTestComm);
                currentScreen.setInspectionscheduleManualOpCircuitbreakersComm(inspectionManualOpCircuitBreakersComm);
                currentScreen.setInspectionscheduleCorrectidentifyCircuitdetailsComm(inspectionCorrectIdentifyCircuitDetailsComm);
                currentScreen.setInspectionschedulePresenceNonstandardComm(inspectionPresenceNonstandardComm);
                currentScreen.setInspectionschedulePresencealternativesupplyComm(inspectionPresenceAlternativeSupplyComm);
                currentScreen.setInspectionschedulePresenceotherrequiredComm(inspectionPresenceOtherRequiredComm);
                currentScreen.setInspectionscheduleExamProtectivedeviceComm(inspectionExamProtectiveDeviceComm);
                currentScreen.setInspectionscheduleSinglepoleswitchingComm(inspectionSinglePoleSwitchingComm);
                currentScreen.setInspectionscheduleProtectionMechanicaldamageComm(inspectionProtectionMechanicalDamageComm);
                currentScreen.setInspectionscheduleProtectionElectromagneticeffectsComm(inspectionProtectionElectromagneticEffectsComm);
                currentScreen.setInspectionscheduleRcdFaultprotectionComm(inspectionRcdFaultProtectionComm);
                currentScreen.setInspectionscheduleRcdAdditionalprotectionComm(inspectionRcdAdditionalProtectionComm);
                currentScreen.setInspectionscheduleConfirmIndicationSpdComm(inspectionConfirmIndicationSpdComm);
                currentScreen.setInspectionscheduleConfirmConductorconnectionComm(inspectionConfirmConductorConnectionComm);
                currentScreen.setInspectionscheduleAdequatearrangeAlternativeComm(inspectionAdequateArrangeAlternativeComm);
                currentScreen.setInspectionscheduleAdequatearrangeParallelComm(inspectionAdequateArrangeParallelComm);

                currentScreen.setInspectionscheduleAdequacyworkingOutcome(inspectionAdequacyWorkingOutcomeCode);
                currentScreen.setInspectionscheduleSecurityfixingOutcome(inspectionSecurityFixingOutcomeCode);
                currentScreen.setInspectionscheduleConditionenclosureIpRatingOutcome(inspectionConditionEnclosureIpRatingOutcomeCode);
                currentScreen.setInspectionscheduleConditionenclosureFireRatingOutcome(inspectionConditionEnclosureFireRatingOutcomeCode);
                currentScreen.setInspectionscheduleEnclosurenotdamagedSafetyOutcome(inspectionEnclosureNotDamagedSafetyOutcomeCode);
                currentScreen.setInspectionschedulePresenceofmainswitchOutcome(inspectionPresenceOfMainSwitchOutcomeCode);
                currentScreen.setInspectionscheduleManualOpCircuitbreakersOutcome(inspectionManualOpCircuitBreakersOutcomeCode);
                currentScreen.setInspectionscheduleCorrectidentifyCircuitdetailsOutcome(inspectionCorrectIdentifyCircuitDetailsOutcomeCode);
                currentScreen.setInspectionscheduleOperationofmainswitchOutcome(inspectionOperationOfMainSwitchOutcomeCode);
                currentScreen.setInspectionschedulePresenceRcdQuarterlytestOutcome(inspectionPresenceRcdQuarterlyTestOutcomeCode);
                currentScreen.setInspectionschedulePresenceNonstandardOutcome(inspectionPresenceNonstandardOutcomeCode);
                currentScreen.setInspectionschedulePresencealternativesupplyOutcome(inspectionPresenceAlternativeSupplyOutcomeCode);
                currentScreen.setInspectionschedulePresenceotherrequiredOutcome(inspectionPresenceOtherRequiredOutcomeCode);
                currentScreen.setInspectionscheduleExamProtectivedeviceOutcome(examProtectiveDeviceOutcome);
                currentScreen.setInspectionscheduleSinglepoleswitchingOutcome(inspectionSinglePoleSwitchingOutcomeCode);
                currentScreen.setInspectionscheduleProtectionMechanicaldamageOutcome(inspectionProtectionMechanicalDamageOutcomeCode);
                currentScreen.setInspectionscheduleProtectionElectromagneticeffectsOutcome(inspectionProtectionElectromagneticEffectsOutcomeCode);
                currentScreen.setInspectionscheduleRcdFaultprotectionOutcome(inspectionRcdFaultProtectionOutcomeCode);
                currentScreen.setInspectionscheduleRcdAdditionalprotectionOutcome(inspectionRcdAdditionalProtectionOutcomeCode);
                currentScreen.setInspectionscheduleConfirmIndicationSpdOutcome(confirmIndicationSpdOutcome);
                currentScreen.setInspectionscheduleConfirmConductorconnectionOutcome(confirmConductorConnectionOutcome);
                currentScreen.setInspectionscheduleAdequatearrangeAlternativeOutcome(inspectionAdequateArrangeAlternativeOutcomeCode);
                currentScreen.setInspectionscheduleAdequatearrangeParallelOutcome(inspectionAdequateArrangeParallelOutcomeCode);

                // The wiring items take their comments from views such as cabConcealedWallValue
                // and bandCableValue. populateScreenFields fills these views from the matching
                // Comm fields.
                inspectionIdentifyConductorComm = identifyConductorCommValue.getText().toString().trim();
                inspectionCablesCorrectlySupportComm = cablesCorrectlySupportCommValue.getText().toString().trim();
                inspectionConditionInsulationComm = conditionInsulationCommValue.getText().toString().trim();
                inspectionNonSheathedCablesProtectComm = nonSheathedCablesProtectCommValue.getText().toString().trim();
                inspectionAdequacyCablesNaInstallComm = adequacyCablesNaInstallCommValue.getText().toString().trim();
                inspectionConductorProtectiveDeviceComm = conductorProtectiveDeviceCommValue.getText().toString().trim();
                inspectionAdequacyProtectiveDevFaultComm = adequacyProtectiveDevFaultCommValue.getText().toString().trim();
                inspectionPresenceAdequacyCondComm = presenceAdequacyCondCommValue.getText().toString().trim();
                inspectionWiringSysExeInflComm = wiringSysExeInflCommValue.getText().toString().trim();
                inspectionConcealCabInstallComm = concealCabInstallCommValue.getText().toString().trim();
                inspectionCabConcealFloorsComm = cabConcealFloorCommValue.getText().toString().trim();
                inspectionSocketOutletRatingComm = socketOutletRatingCommValue.getText().toString().trim();
                inspectionSupMobEquComm = supMobEquCommValue.getText().toString().trim();
                inspectionCabConcealedWallComm = cabConcealedWallValue.getText().toString().trim();
                inspectionCabConcealedWallMetalComm = cabConcealedWallMetalValue.getText().toString().trim();
                inspectionProvisionFireBarrierComm = provisionFireBarrierValue.getText().toString().trim();
                inspectionBandCableComm = bandCableValue.getText().toString().trim();
                inspectionCablesSegregateComComm = cablesSegregateComValue.getText().toString().trim();
                inspectionCablesSegregateNoneLeComm = segregateNonEleComValue.getText().toString().trim();
                inspectionConnectionsSoundlyComm = connectionsSoundlyComValue.getText().toString().trim();
                inspectionNoBasicInsulationComm = noBasicInsulationValue.getText().toString().trim();
                inspectionConnLiveCondComm = connLiveCondValue.getText().toString().trim();
                inspectionAdequatelyConnComm = adequatelyConnValue.getText().toString().trim();
                inspectionCondAccessoriesComm = condAccessoriesValue.getText().toString().trim();
                inspectionSuitAccessoriesComm = suitAccessoriesValue.getText().toString().trim();
                inspectionAdequacyWorkSpacComm = adequacyWorkSpacValue.getText().toString().trim();
                inspectionSinglePoleSwitchComm = singlePoleSwitchValue.getText().toString().trim();

                inspectionIdentifyConductorOutcomeCode = certificateModel.getSpecialButtonValue(identifyConductorButton);
                inspectionCablesCorrectlySupportOutcomeCode = certificateModel.getSpecialButtonValue(cablesCorrectlySupportButton);
                inspectionConditionInsulationOutcomeCode = certificateModel.getSpecialButtonValue(conditionInsulationButton);
                inspectionNonSheathedCablesProtectOutcomeCode = certificateModel.getSpecialButtonValue(nonSheathedCablesProtectButton);
                inspectionAdequacyCablesNaInstallOutcomeCode = certificateModel.getSpecialButtonValue(adequacyCablesNaInstallButton);
                inspectionConductorProtectiveDeviceOutcomeCode = certificateModel.getSpecialButtonValue(conductorProtectiveDeviceButton);
                inspectionAdequacyProtectiveDevFaultOutcomeCode = certificateModel.getSpecialButtonValue(adequacyProtectiveDevFaultButton);
                inspectionPresenceAdequacyCondOutcomeCode = certificateModel.getSpecialButtonValue(presenceAdequacyCondButton);
                inspectionWiringSysExeInflOutcomeCode = certificateModel.getSpecialButtonValue(wiringSysExeInflButton);
                inspectionConcealCabInstallOutcomeCode = certificateModel.getSpecialButtonValue(concealCabInstallButton);
                inspectionCabConcealFloorsOutcomeCode = certificateModel.getSpecialButtonValue(cabConcealFloorButton);
                inspectionSocketOutletRatingOutcomeCode = certificateModel.getSpecialButtonValue(socketOutletRatingButton);
                inspectionSupMobEquOutcomeCode = certificateModel.getSpecialButtonValue(supMobEquButton);
                inspectionCabConcealedWallOutcomeCode = certificateModel.getSpecialButtonValue(cabConcealedWallButton);
                inspectionCabConcealedWallMetalOutcomeCode = certificateModel.getSpecialButtonValue(cabConcealedWallMetalButton);
                inspectionProvisionFireBarrierOutcomeCode = certificateModel.getSpecialButtonValue(provisionFireBarrierButton);
                inspectionBandCableOutcomeCode = certificateModel.getSpecialButtonValue(bandCableButton);
                inspectionCablesSegregateComOutcomeCode = certificateModel.getSpecialButtonValue(cablesSegregateComButton);
                inspectionCablesSegregateNoneLeOutcomeCode = certificateModel.getSpecialButtonValue(segregateNonEleComButton);
                inspectionConnectionsSoundlyOutcomeCode = certificateModel.getSpecialButtonValue(connectionsSoundlyComButton);
                inspectionNoBasicInsulationOutcomeCode = certificateModel.getSpecialButtonValue(noBasicInsulationComButton);
                inspectionConnLiveCondOutcomeCode = certificateModel.getSpecialButtonValue(connLiveCondButton);
                inspectionAdequatelyConnOutcomeCode = certificateModel.getSpecialButtonValue(adequatelyConnButton);
                inspectionCondAccessoriesOutcomeCode = certificateModel.getSpecialButtonValue(condAccessoriesButton);
                inspectionSuitAccessoriesOutcomeCode = certificateModel.getSpecialButtonValue(suitAccessoriesButton);
                inspectionAdequacyWorkSpacOutcomeCode = certificateModel.getSpecialButtonValue(adequacyWorkSpacButton);
                inspectionSinglePoleSwitchOutcomeCode = certificateModel.getSpecialButtonValue(singlePoleSwitchButton);

                currentScreen.setInspectionscheduleIdentifyConductorComm(inspectionIdentifyConductorComm);
                currentScreen.setInspectionscheduleCablescorrectlysupportComm(inspectionCablesCorrectlySupportComm);
                currentScreen.setInspectionscheduleConditionInsulationComm(inspectionConditionInsulationComm);
                currentScreen.setInspectionscheduleNonsheathedcablesprotectComm(inspectionNonSheathedCablesProtectComm);
                currentScreen.setInspectionscheduleAdequacycablesNaInstallComm(inspectionAdequacyCablesNaInstallComm);
                currentScreen.setInspectionscheduleConductorProtectiveDeviceComm(inspectionConductorProtectiveDeviceComm);
                currentScreen.setInspectionscheduleAdequacyprotectivedevFaultComm(inspectionAdequacyProtectiveDevFaultComm);
                currentScreen.setInspectionschedulePresenceadequacyCondComm(inspectionPresenceAdequacyCondComm);
                currentScreen.setInspectionscheduleWiringsysExeInflComm(inspectionWiringSysExeInflComm);
                currentScreen.setInspectionscheduleConcealCabInstallComm(inspectionConcealCabInstallComm);
                currentScreen.setInspectionscheduleCabConcealFloorsComm(inspectionCabConcealFloorsComm);
                currentScreen.setInspectionscheduleSocketoutletratingComm(inspectionSocketOutletRatingComm);
                currentScreen.setInspectionscheduleSupMobEquComm(inspectionSupMobEquComm);
                currentScreen.setInspectionscheduleCabConcealedWallComm(inspectionCabConcealedWallComm);
                currentScreen.setInspectionscheduleCabConcealedWallMetalComm(inspectionCabConcealedWallMetalComm);
                currentScreen.setInspectionscheduleProvisionfirebarrierComm(inspectionProvisionFireBarrierComm);
                currentScreen.setInspectionscheduleBandcableComm(inspectionBandCableComm);
                currentScreen.setInspectionscheduleCablessegregateComComm(inspectionCablesSegregateComComm);
                currentScreen.setInspectionscheduleCablessegregateNoneleComm(inspectionCablesSegregateNoneLeComm);
                currentScreen.setInspectionscheduleConnectionssoundlyComm(inspectionConnectionsSoundlyComm);
                currentScreen.setInspectionscheduleNobasicinsulationComm(inspectionNoBasicInsulationComm);
                currentScreen.setInspectionscheduleConnLiveCondComm(inspectionConnLiveCondComm);
                currentScreen.setInspectionscheduleAdequatelyconnComm(inspectionAdequatelyConnComm);
                currentScreen.setInspectionscheduleCondAccessoriesComm(inspectionCondAccessoriesComm);
                currentScreen.setInspectionscheduleSuitAccessoriesComm(inspectionSuitAccessoriesComm);
                currentScreen.setInspectionscheduleAdequacyWorkSpacComm(inspectionAdequacyWorkSpacComm);
                currentScreen.setInspectionscheduleSinglepoleswitchComm(inspectionSinglePoleSwitchComm);

                currentScreen.setInspectionscheduleIdentifyConductorOutcome(inspectionIdentifyConductorOutcomeCode);
                currentScreen.setInspectionscheduleCablescorrectlysupportOutcome(inspectionCablesCorrectlySupportOutcomeCode);
                currentScreen.setInspectionscheduleConditionInsulationOutcome(inspectionConditionInsulationOutcomeCode);
                currentScreen.setInspectionscheduleNonsheathedcablesprotectOutcome(inspectionNonSheathedCablesProtectOutcomeCode);
                currentScreen.setInspectionscheduleAdequacycablesNaInstallOutcome(inspectionAdequacyCablesNaInstallOutcomeCode);
                currentScreen.setInspectionscheduleConductorProtectiveDeviceOutcome(inspectionConductorProtectiveDeviceOutcomeCode);
                currentScreen.setInspectionscheduleAdequacyprotectivedevFaultOutcome(inspectionAdequacyProtectiveDevFaultOutcomeCode);
                currentScreen.setInspectionschedulePresenceadequacyCondOutcome(inspectionPresenceAdequacyCondOutcomeCode);
                currentScreen.setInspectionscheduleWiringsysExeInflOutcome(inspectionWiringSysExeInflOutcomeCode);
                currentScreen.setInspectionscheduleConcealCabInstallOutcome(inspectionConcealCabInstallOutcomeCode);
                currentScreen.setInspectionscheduleCabConcealFloorsOutcome(inspectionCabConcealFloorsOutcomeCode);
                currentScreen.setInspectionscheduleSocketoutletratingOutcome(inspectionSocketOutletRatingOutcomeCode);
                currentScreen.setInspectionscheduleSupMobEquOutcome(inspectionSupMobEquOutcomeCode);
                currentScreen.setInspectionscheduleCabConcealedWallOutcome(inspectionCabConcealedWallOutcomeCode);
                currentScreen.setInspectionscheduleCabConcealedWallMetalOutcome(inspectionCabConcealedWallMetalOutcomeCode);
                currentScreen.setInspectionscheduleProvisionfirebarrierOutcome(inspectionProvisionFireBarrierOutcomeCode);
                currentScreen.setInspectionscheduleBandcableOutcome(inspectionBandCableOutcomeCode);
                currentScreen.setInspectionscheduleCablessegregateComOutcome(inspectionCablesSegregateComOutcomeCode);
                currentScreen.setInspectionscheduleCablessegregateNoneleOutcome(inspectionCablesSegregateNoneLeOutcomeCode);
                currentScreen.setInspectionscheduleConnectionssoundlyOutcome(inspectionConnectionsSoundlyOutcomeCode);
                currentScreen.setInspectionscheduleNobasicinsulationOutcome(inspectionNoBasicInsulationOutcomeCode);
                currentScreen.setInspectionscheduleConnLiveCondOutcome(inspectionConnLiveCondOutcomeCode);
                currentScreen.setInspectionscheduleAdequatelyconnOutcome(inspectionAdequatelyConnOutcomeCode);
                currentScreen.setInspectionscheduleCondAccessoriesOutcome(inspectionCondAccessoriesOutcomeCode);
                currentScreen.setInspectionscheduleSuitAccessoriesOutcome(inspectionSuitAccessoriesOutcomeCode);
                currentScreen.setInspectionscheduleAdequacyWorkSpacOutcome(inspectionAdequacyWorkSpacOutcomeCode);
                currentScreen.setInspectionscheduleSinglepoleswitchOutcome(inspectionSinglePoleSwitchOutcomeCode);

                Map<String, Object> fieldMap = certificateModel.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }


            // manage screen 8 data
            if (viewFlipper8.getDisplayedChild() == 8) {
                // Block 8 sets the comments before computing the outcome codes. Order within the
                // block does not matter, provided every setter runs before getMapProperties.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen8 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen8) currentScreenMap.get("key_object");

                inspectionPreConAppDeviceComm = preConAppDeviceValue.getText().toString().trim();
                inspectionOperationVerifiedComm = operationVerifiedValue.getText().toString().trim();
                inspectionCapBeingSecuredOffComm = capBeingSecuredOffValue.getText().toString().trim();
                inspectionAcceptLocationComm = acceptLocationValue.getText().toString().trim();
                inspectionClearlyIdentifyPosComm = clearlyIdentifyValue.getText().toString().trim();
                inspectionWarnSingleDevComm = warnSingleDevValue.getText().toString().trim();
                inspectionReadilyAccessComm = readilyAccessValue.getText().toString().trim();
                inspectionCondEquipmentIpRatingComm = equipmentIpRatingValue.getText().toString().trim();
                inspectionEquipmentFireHazardComm = equipmentFireHazardValue.getText().toString().trim();
                inspectionEnclosureNotDamagedComm = enclosureNotDamagedValue.getText().toString().trim();
                inspectionSuitEnvironmentComm = suitEnvironmentValue.getText().toString().trim();
                inspectionCurrentSecurityFixingComm = currentSecurityFixingValue.getText().toString().trim();
                inspectionCableEntryHolesComm = cableEntryHolesValue.getText().toString().trim();
                inspectionCorrectTypeLampComm = correctTypeLampValue.getText().toString().trim();
                inspectionInstalledMiniComm = installedMiniValue.getText().toString().trim();
                inspectionNoSignFabricComm = noSignFabricValue.getText().toString().trim();
                inspectionNoSignCondComm = noSignCondValue.getText().toString().trim();
                inspectionAddProtLowVoltComm = addProtLowVoltValue.getText().toString().trim();
                inspectionWhereUsedProMeasComm = whereUsedProMeasValue.getText().toString().trim();
                inspectionShaverSocketComm = shaverSocketValue.getText().toString().trim();
                inspectionPresenceSupplementComm = presenceSupplementValue.getText().toString().trim();
                inspectionLowVoltSocComm = lowVoltValue.getText().toString().trim();
                inspectionSuitEquipmentComm = suitEquipmentValue.getText().toString().trim();
                inspectionSuitControlGearComm = controlGearValue.getText().toString().trim();
                inspectionSuitCurrentUsingComm = suitCurrentUsingValue.getText().toString().trim();
                // The two free-form items each carry a description as well as a comment and an
                // outcome.
                inspectionOtherInsp91Desc = otherInsp91Desc.getText().toString().trim();
                inspectionOtherInsp91Comm = otherInsp91Value.getText().toString().trim();
                inspectionOtherInsp92Desc = otherInsp92Desc.getText().toString().trim();
                inspectionOtherInsp92Comm = otherInsp92Value.getText().toString().trim();

                currentScreen.setInspectionschedulePreConAppDeviceComm(inspectionPreConAppDeviceComm);
                currentScreen.setInspectionscheduleOperationverifiedComm(inspectionOperationVerifiedComm);
                currentScreen.setInspectionscheduleCapBeingSecuredOffComm(inspectionCapBeingSecuredOffComm);
                currentScreen.setInspectionscheduleAcceptLocationComm(inspectionAcceptLocationComm);
                currentScreen.setInspectionscheduleClearlyidentifyPosComm(inspectionClearlyIdentifyPosComm);
                currentScreen.setInspectionscheduleWarnSingleDevComm(inspectionWarnSingleDevComm);
                currentScreen.setInspectionscheduleReadilyaccessComm(inspectionReadilyAccessComm);
                currentScreen.setInspectionscheduleCondEquipmentIpratingComm(inspectionCondEquipmentIpRatingComm);
                currentScreen.setInspectionscheduleEquipmentFireHazardComm(inspectionEquipmentFireHazardComm);
                currentScreen.setInspectionscheduleEnclosurenotdamagedComm(inspectionEnclosureNotDamagedComm);
                currentScreen.setInspectionscheduleSuitEnvironmentComm(inspectionSuitEnvironmentComm);
                currentScreen.setInspectionscheduleCurrentSecurityFixingComm(inspectionCurrentSecurityFixingComm);
                currentScreen.setInspectionscheduleCableentryholesComm(inspectionCableEntryHolesComm);
                currentScreen.setInspectionscheduleCorrecttypelampComm(inspectionCorrectTypeLampComm);
                currentScreen.setInspectionscheduleInstalledMiniComm(inspectionInstalledMiniComm);
                currentScreen.setInspectionscheduleNosignFabricComm(inspectionNoSignFabricComm);
                currentScreen.setInspectionscheduleNosignCondComm(inspectionNoSignCondComm);
                currentScreen.setInspectionscheduleAddProtLowVoltComm(inspectionAddProtLowVoltComm);
                currentScreen.setInspectionscheduleWhereusedProMeasComm(inspectionWhereUsedProMeasComm);
                currentScreen.setInspectionscheduleShaversocketComm(inspectionShaverSocketComm);
                currentScreen.setInspectionschedulePresencesupplementComm(inspectionPresenceSupplementComm);
                currentScreen.setInspectionscheduleLowvoltSocComm(inspectionLowVoltSocComm);
                currentScreen.setInspectionscheduleSuitEquipmentComm(inspectionSuitEquipmentComm);
                currentScreen.setInspectionscheduleSuitControlGearComm(inspectionSuitControlGearComm);
                currentScreen.setInspectionscheduleSuitCurrentusingComm(inspectionSuitCurrentUsingComm);
                currentScreen.setInspectionscheduleOtherInsp91Desc(inspectionOtherInsp91Desc);
                currentScreen.setInspectionscheduleOtherInsp91Comm(inspectionOtherInsp91Comm);
                currentScreen.setInspectionscheduleOtherInsp92Desc(inspectionOtherInsp92Desc);
                currentScreen.setInspectionscheduleOtherInsp92Comm(inspectionOtherInsp92Comm);

                inspectionPreConAppDeviceOutcomeCode = certificateModel.getSpecialButtonValue(preConAppDeviceButton);
                inspectionOperationVerifiedOutcomeCode = certificateModel.getSpecialButtonValue(operationVerifiedButton);
                inspectionCapBeingSecuredOffOutcomeCode = certificateModel.getSpecialButtonValue(capBeingSecuredOffButton);
                inspectionAcceptLocationOutcomeCode = certificateModel.getSpecialButtonValue(acceptLocationButton);
                inspectionClearlyIdentifyPosOutcomeCode = certificateModel.getSpecialButtonValue(clearlyIdentifyButton);
                inspectionWarnSingleDevOutcomeCode = certificateModel.getSpecialButtonValue(warnSingleDevButton);
                inspectionReadilyAccessOutcomeCode = certificateModel.getSpecialButtonValue(readilyAccessButton);
                inspectionCondEquipmentIpRatingOutcomeCode = certificateModel.getSpecialButtonValue(equipmentIpRatingButton);
                inspectionEquipmentFireHazardOutcomeCode = certificateModel.getSpecialButtonValue(equipmentFireHazardButton);
                inspectionEnclosureNotDamagedOutcomeCode = certificateModel.getSpecialButtonValue(enclosureNotDamagedButton);
                inspectionSuitEnvironmentOutcomeCode = certificateModel.getSpecialButtonValue(suitEnvironmentButton);
                inspectionCurrentSecurityFixingOutcomeCode = certificateModel.getSpecialButtonValue(currentSecurityFixingButton);
                inspectionCableEntryHolesOutcomeCode = certificateModel.getSpecialButtonValue(cableEntryHolesButton);
                inspectionCorrectTypeLampOutcomeCode = certificateModel.getSpecialButtonValue(correctTypeLampButton);
                inspectionInstalledMiniOutcomeCode = certificateModel.getSpecialButtonValue(installedMiniButton);
                inspectionNoSignFabricOutcomeCode = certificateModel.getSpecialButtonValue(noSignFabricButton);
                inspectionNoSignCondOutcomeCode = certificateModel.getSpecialButtonValue(noSignCondButton);
                inspectionAddProtLowVoltOutcomeCode = certificateModel.getSpecialButtonValue(addProtLowVoltButton);
                inspectionWhereUsedProMeasOutcomeCode = certificateModel.getSpecialButtonValue(whereUsedProMeasButton);
                inspectionShaverSocketOutcomeCode = certificateModel.getSpecialButtonValue(shaverSocketsButton);
                inspectionLowVoltSocOutcomeCode = certificateModel.getSpecialButtonValue(lowVoltButton);
                inspectionSuitEquipmentOutcomeCode = certificateModel.getSpecialButtonValue(suitEquipmentButton);
                inspectionPresenceSupplementOutcomeCode = certificateModel.getSpecialButtonValue(presenceSupplementButton);
                inspectionSuitCurrentUsingOutcomeCode = certificateModel.getSpecialButtonValue(suitCurrentUsingButton);
                inspectionSuitControlGearOutcomeCode = certificateModel.getSpecialButtonValue(controlGearButton);
                inspectionOtherInsp91OutcomeCode = certificateModel.getSpecialButtonValue(otherInsp91Button);
                inspectionOtherInsp92OutcomeCode = certificateModel.getSpecialButtonValue(otherInsp92Button);

                currentScreen.setInspectionschedulePreConAppDeviceOutcome(inspectionPreConAppDeviceOutcomeCode);
                currentScreen.setInspectionscheduleOperationverifiedOutcome(inspectionOperationVerifiedOutcomeCode);
                currentScreen.setInspectionscheduleCapBeingSecuredOffOutcome(inspectionCapBeingSecuredOffOutcomeCode);
                currentScreen.setInspectionscheduleAcceptLocationOutcome(inspectionAcceptLocationOutcomeCode);
                currentScreen.setInspectionscheduleClearlyidentifyPosOutcome(inspectionClearlyIdentifyPosOutcomeCode);
                currentScreen.setInspectionscheduleWarnSingleDevOutcome(inspectionWarnSingleDevOutcomeCode);
                currentScreen.setInspectionscheduleReadilyaccessOutcome(inspectionReadilyAccessOutcomeCode);
                currentScreen.setInspectionscheduleCondEquipmentIpratingOutcome(inspectionCondEquipmentIpRatingOutcomeCode);
                currentScreen.setInspectionscheduleEquipmentFireHazardOutcome(inspectionEquipmentFireHazardOutcomeCode);
                currentScreen.setInspectionscheduleEnclosurenotdamagedOutcome(inspectionEnclosureNotDamagedOutcomeCode);
                currentScreen.setInspectionscheduleSuitEnvironmentOutcome(inspectionSuitEnvironmentOutcomeCode);
                currentScreen.setInspectionscheduleCurrentSecurityFixingOutcome(inspectionCurrentSecurityFixingOutcomeCode);
                currentScreen.setInspectionscheduleCableentryholesOutcome(inspectionCableEntryHolesOutcomeCode);
                currentScreen.setInspectionscheduleCorrecttypelampOutcome(inspectionCorrectTypeLampOutcomeCode);
                currentScreen.setInspectionscheduleInstalledMiniOutcome(inspectionInstalledMiniOutcomeCode);
                currentScreen.setInspectionscheduleNosignFabricOutcome(inspectionNoSignFabricOutcomeCode);
                currentScreen.setInspectionscheduleNosignCondOutcome(inspectionNoSignCondOutcomeCode);
                currentScreen.setInspectionscheduleAddProtLowVoltOutcome(inspectionAddProtLowVoltOutcomeCode);
                currentScreen.setInspectionscheduleWhereusedProMeasOutcome(inspectionWhereUsedProMeasOutcomeCode);
                currentScreen.setInspectionscheduleShaversocketOutcome(inspectionShaverSocketOutcomeCode);
                currentScreen.setInspectionscheduleLowvoltSocOutcome(inspectionLowVoltSocOutcomeCode);
                currentScreen.setInspectionscheduleSuitEquipmentOutcome(inspectionSuitEquipmentOutcomeCode);
                currentScreen.setInspectionschedulePresencesupplementOutcome(inspectionPresenceSupplementOutcomeCode);
                currentScreen.setInspectionscheduleSuitCurrentusingOutcome(inspectionSuitCurrentUsingOutcomeCode);
                currentScreen.setInspectionscheduleSuitControlGearOutcome(inspectionSuitControlGearOutcomeCode);
                currentScreen.setInspectionscheduleOtherInsp91Outcome(inspectionOtherInsp91OutcomeCode);
                currentScreen.setInspectionscheduleOtherInsp92Outcome(inspectionOtherInsp92OutcomeCode);

                Map<String, Object> fieldMap = certificateModel.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 10 data
            if (viewFlipper8.getDisplayedChild() == 10) {
                // get screen views into memory
                ElectricalCertificateMaps.CertificateDEICRKeysScreen10 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen10) currentScreenMap.get("key_object");
                // Block 10 saves the instrument views as shown, whether typed in or filled from a
                // picked instrument by processListChange.
                testInstrumentSet = instructionSetValue.getText().toString().trim();
                testMultiFunction = multiFunctionalValue.getText().toString().trim();
                insulationRes = insulationResistanceValue.getText().toString().trim();
                continuity = continuityValue.getText().toString().trim();
                earthElecRes = boardEarthElectrodeResistanceValue.getText().toString().trim();
                earthfaultLoopImp = earthFaultLoopValue.getText().toString().trim();
                rcd = rcdValue.getText().toString().trim();

                currentScreen.setTestinsInstrumentSet(testInstrumentSet);
                currentScreen.setTestinsMultiFunc(testMultiFunction);
                currentScreen.setTestinsInsulationRes(insulationRes);
                currentScreen.setTestinsContinuity(continuity);
                currentScreen.setTestinsEarthElecRes(earthElecRes);
                currentScreen.setTestinsEarthfaultloopImp(earthfaultLoopImp);
                currentScreen.setTestinsRcd(rcd);

                Map<String, Object> fieldMap = certificateModel.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // manage screen 11 data
            if (viewFlipper8.getDisplayedChild() == 11) {
                // Block 11 is reached both by Next from index 10 and by Back from index 11.
                ElectricalCertificateMaps.CertificateDEICRKeysScreen11 currentScreen = (ElectricalCertificateMaps.CertificateDEICRKeysScreen11) currentScreenMap.get("key_object");

                // save signature
                try {

                    // The signature is stored through GeneralMethods.saveDesignerSignature with
                    // saveEnabled and the pad bitmap. A failure here is logged, and the text
                    // fields below are still saved.
                    GeneralMethods.saveDesignerSignature(DEICRCertificateAddEditActivity.this, certificateId, saveEnabled, designSignaturePad.getSignatureBitmap());

                } catch (Exception ex) {
                    android.util.Log.d("Error", "Error to insert design signature", ex);
                }

                // get screen views into memory
                summaryContinuedUse = overallAssessment.getText().toString().trim();
                inspectionTestingAssessmentReportName = designNameValue.getText().toString().trim();
                inspectionTestingAssessmentReportPosition = position.getText().toString().trim();
                inspectionTestingAssessmentReportDate = designDateView.getText().toString().trim();
                detailsElectricalContractorTradingTitle = tradingTitleValue.getText().toString().trim();
                // detailsElectricalContractorAddress loses its No default here and takes whatever
                // the address view holds.
                detailsElectricalContractorAddress = addressValue.getText().toString().trim();
                detailsElectricalContractorPostcode = postcodeValue.getText().toString().trim();
                detailsElectricalContractorTelephoneNumber = telephoneNoValue.getText().toString().trim();
                detailsElectricalContractorRegistrationNumber = registrationNoValue.getText().toString().trim();

                try {
                    // The date view holds EEE dd MMM yyyy text, from setTodayDate or the loader's
                    // default, and this converts it to yyyy-MM-dd for storage. Text already in
                    // yyyy-MM-dd, as shown after loading a saved report, fails the parse and is
                    // stored unchanged.
                    inspectionTestingAssessmentReportDate = GeneralMethods.reformatDate(inspectionTestingAssessmentReportDate, "EEE dd MMM yyyy", "yyyy-MM-dd");
                } catch (Exception ex) {
                }

                currentScreen.setSummaryconditioninstallationOverallassessmentContinueduse(summaryContinuedUse);
                currentScreen.setInspectionTestingAssessmentReportName(inspectionTestingAssessmentReportName);
                currentScreen.setInspectionTestingAssessmentReportPosition(inspectionTestingAssessmentReportPosition);
                currentScreen.setInspectionTestingAssessmentReportDate(inspectionTestingAssessmentReportDate);
                currentScreen.setDetailsElectricalcontractorTradingtitle(detailsElectricalContractorTradingTitle);
                currentScreen.setDetailsElectricalcontractorAddress(detailsElectricalContractorAddress);
                currentScreen.setDetailsElectricalcontractorPostcode(detailsElectricalContractorPostcode);
                currentScreen.setDetailsElectricalcontractorTelephonenumber(detailsElectricalContractorTelephoneNumber);
                currentScreen.setDetailsElectricalcontractorRegistrationnumber(detailsElectricalContractorRegistrationNumber);

                Map<String, Object> fieldMap = certificateModel.getMapProperties(currentScreen);
                if (fieldMap != null) screenValues.putAll(fieldMap);
            }

            // double check that we have the doc id
            if (DBHelper.nullToEmpty(certificateId).equals("")) {
                // saveCertificate passes certificateId to updateCertificateDocument, so it must
                // hold the document id by the time this method returns.
                certificateId = currentDocument.getId();
            }


        } catch (Exception ex) {
            GeneralMethods.logException(ex, DEICRCertificateAddEditActivity.this);
        }
    }
    /**
     * Takes the document's job_uuid in dataLoads. Navigation and the dialogs use jobUuid from the
     * intent.
     */
    String jobUuid13;
    /**
     * These fields are shared by the load and save paths: dataLoads fills them,
     * populateScreenFields shows them, and blocks 2 and 4 refresh them from the views.
     */
    String installationRecords, recordsHeldBy, reportPurpose, extentElectricalInstallationReport;
    String agreedOperatingLimitations, generalConditionInstallationElectricalSafety, nextInspectionInterval;
    String supplyCharaExternalEarthFault, supplyCharaProspectiveFault, supplyCharaBsEn, supplyCharaRatedCurrent, supplyCharaShortCircuitCapacity, particularsInstallationType, particularsInstallationLocation, particularsInstallationResistanceEarth, particularsInstallationMeasurement, particularsInstallationProtectiveMeasures, particularsInstallationMaximumDemand, particularsInstallationMaximumDemandUnit, particularsInstallationTypeBsEn, particularsInstallationPoles, particularsInstallationCurrentRating, particularsInstallationFuseDeviceRatingSetting, particularsInstallationVoltageRating;
    /**
     * The supply conductor, RCD timing and earthing conductor fields here are filled by dataLoads
     * and shown by populateScreenFields only. Block 5 reads those views into other fields.
     */
    String particularsInstallationSupplyConductorsMaterial, particularsInstallationSupplyConductorCsa, particularsInstallationRatedResidualOperatingCurrent, particularsInstallationRatedTimeDelay, particularsInstallationMeasuredOperatingTime, particularsInstallationEarthingConductorMaterial, particularsInstallationEarthingConductorCsa, particularsInstallationMainConductorMaterial, particularsInstallationMainConductorCsa, particularsInstallationOtherServices, particularsGasInstallationPipes;
    String inspectionManualOpCircuitBreakersOutcome;
    String inspectionEnclosureNotDamagedOutcome;
    String inspectionOtherInsp91Desc, inspectionOtherInsp92Desc;

    /**
     * Loaded instrument values for populateScreenFields; block 10 saves from separate fields.
     */
    String testInsEarthElecRes, testInsEarthfaultloopImp, testInsRcd;
    String summaryContinuedUse, inspectionTestingAssessmentReportDate, detailsElectricalContractorTradingTitle, detailsElectricalContractorPostcode, detailsElectricalContractorTelephoneNumber, detailsElectricalContractorRegistrationNumber;
    String spareText;
    int spareCount, spareIndex;
    //EditText
    @InjectView(R.id.presenceconditiondistributorCommValue)
    EditText presenceConditionDistributorComm;
    /**
     * Injected from the same ids as presenceConditionDistributorCommValue and
     * presenceConditionEarthElectrodeCommValue. Block 6 reads through these names, and
     * populateScreenFields writes through the others.
     */
    @InjectView(R.id.presenceconditionearthelectrodeCommValue)
    EditText presenceConditionEarthElectrodeComm;


    /**
     * Reads the stored properties into fields on the loader thread without touching views;
     * populateScreenFields applies them later on the main thread. Text values are cast directly to
     * String, and outcome values pass through a CertificateGenericModel decoder to get their
     * button text. Any exception, such as a non-String value under a text key, ends the load
     * silently and leaves the remaining fields at their earlier values.
     */
    void dataLoads(String deicrDataId) {
        try {

            // If this call returns null, nothing is assigned and every field keeps its default, as
            // for a new certificate.
            Map<String, Object> mapDeicr = GeneralMethods.getDocumentUserProperties(deicrDataId);
            if (mapDeicr != null) {
                // Keys are looked up exactly as written, including spellings such as reportPerpose
                // and supplycharaExternalearchfault. A renamed key would read null from documents
                // saved under the old name.
                jobUuid13 = (String) mapDeicr.get("job_uuid");
                todoUuid = (String) mapDeicr.get("todo_uuid");
                estimatedAgeElectrical = (String) mapDeicr.get("estimatedageElectricalinstallation");
                evidenceAlterationsAdditions = (String) mapDeicr.get("evidenceAlterationsAdditions");
                estimatedAge = (String) mapDeicr.get("estimatedage");
                previousInspectionDate = (String) mapDeicr.get("previousinspectionDate");
                installationCertNumber = (String) mapDeicr.get("installationCertNumber");
                installationRecords = (String) mapDeicr.get("installationRecords");
                recordsHeldBy = (String) mapDeicr.get("recordsheldby");
                reportPurpose = (String) mapDeicr.get("reportPerpose");
                extentElectricalInstallationReport = (String) mapDeicr.get("extentElectricalInstallationReport");
                agreedOperatingLimitations = (String) mapDeicr.get("agreedOperatinalLimitationsInspectiontesting");
                generalConditionInstallationElectricalSafety = (String) mapDeicr.get("generalconditionInstallationElectricalsafety");
                nextInspectionInterval = (String) mapDeicr.get("nextinspectionintervel");

                // The eight supply values are taken as raw objects and decoded below, because they
                // are stored as codes rather than as display text.
                Object objValueA, objValueA1, objValueA2, objValueA3, objValueA4, objValueA5, objValueA6, objValueA7;
                objValueA = mapDeicr.get("supplycharaTnS");
                objValueA1 = mapDeicr.get("supplycharaTnCS");
                objValueA2 = mapDeicr.get("supplycharaTt");
                objValueA3 = mapDeicr.get("supplychara1Phase2Wire");
                objValueA4 = mapDeicr.get("supplychara1Phase3Wire");
                objValueA5 = mapDeicr.get("supplychara3Phase3Wire");
                objValueA6 = mapDeicr.get("supplychara3Phase4Wire");
                objValueA7 = mapDeicr.get("supplycharaConfimationSupplypolarity");
                supplyCharaTnS = certificateModel.getExactButtonYesNoLIMValue(objValueA);
                supplyCharaTnCS = certificateModel.getExactButtonYesNoLIMValue(objValueA1);
                supplyCharaTt = certificateModel.getExactButtonYesNoLIMValue(objValueA2);
                supplyChara1Phase2Wire = certificateModel.getExactButtonYesNoLIMValue(objValueA3);
                supplyChara1Phase3Wire = certificateModel.getExactButtonYesNoLIMValue(objValueA4);
                supplyChara3Phase3Wire = certificateModel.getExactButtonYesNoLIMValue(objValueA5);
                supplyChara3Phase4Wire = certificateModel.getExactButtonYesNoLIMValue(objValueA6);
                // Only the polarity value decodes through getSpecialButtonValue(Object); the three
                // earthing and four phase values use getExactButtonYesNoLIMValue.
                supplyCharaConfirmationSupplyPolarity = certificateModel.getSpecialButtonValue(objValueA7);
                supplyCharaOther = (String) mapDeicr.get("supplycharaOther");
                supplyCharaNominalVoltU = (String) mapDeicr.get("supplycharaNominalvoltU");
                supplyCharaNominalVoltU0 = (String) mapDeicr.get("supplycharaNominalvoltU0");
                supplyCharaNominalFreq = (String) mapDeicr.get("supplycharaNominalfreq");
                supplyCharaExternalEarthFault = (String) mapDeicr.get("supplycharaExternalearchfault");
                supplyCharaProspectiveFault = (String) mapDeicr.get("supplycharaProspectivefault");
                supplyCharaBsEn = (String) mapDeicr.get("supplycharaBsEn");
                supplyCharaRatedCurrent = (String) mapDeicr.get("supplycharaRatedcurrent");
                supplyCharaShortCircuitCapacity = (String) mapDeicr.get("supplycharaShortcircuitcapacity");

                particularsInstallationType = (String) mapDeicr.get("particularsinstallationType");
                particularsInstallationLocation = (String) mapDeicr.get("particularsinstallationLocation");
                particularsInstallationResistanceEarth = (String) mapDeicr.get("particularsinstallationResistanceearth");
                particularsInstallationMeasurement = (String) mapDeicr.get("particularsinstallationMeasurement");
                particularsInstallationProtectiveMeasures = (String) mapDeicr.get("particularsinstallationProtectivemeasures");
                particularsInstallationMaximumDemand = (String) mapDeicr.get("particularsinstallationMaximumdemand");
                particularsInstallationMaximumDemandUnit = (String) mapDeicr.get("particularsinstallationMaximumdemandUnit");
                particularsInstallationTypeBsEn = (String) mapDeicr.get("particularsinstallationTypeBsEn");
                particularsInstallationPoles = (String) mapDeicr.get("particularsinstallationPoles");
                particularsInstallationCurrentRating = (String) mapDeicr.get("particularsinstallationCurrentrating");
                particularsInstallationFuseDeviceRatingSetting = (String) mapDeicr.get("particularsinstallationFusedeviceRatingsetting");
                particularsInstallationVoltageRating = (String) mapDeicr.get("particularsinstallationVoltagerating");
                particularsInstallationSupplyConductorsMaterial = (String) mapDeicr.get("particularsinstallationSupplyconductorsmaterial");
                particularsInstallationSupplyConductorCsa = (String) mapDeicr.get("particularsinstallationSupplyconductorcsa");
                particularsInstallationRatedResidualOperatingCurrent = (String) mapDeicr.get("particularsinstallationRatedresidualOperatingcurrent");
                particularsInstallationRatedTimeDelay = (String) mapDeicr.get("particularsinstallationRatedtimedelay");
                particularsInstallationMeasuredOperatingTime = (String) mapDeicr.get("particularsinstallationMeasuredoperatingtime");
                particularsInstallationEarthingConductorMaterial = (String) mapDeicr.get("particularsinstallationEarthingConductormaterial");
                particularsInstallationEarthingConductorCsa = (String) mapDeicr.get("particularsinstallationEarthingConductorcsa");
                particularsInstallationMainConductorMaterial = (String) mapDeicr.get("particularsinstallationMainCondutormaterial");
                particularsInstallationMainConductorCsa = (String) mapDeicr.get("particularsinstallationMainConductorcsa");
                particularsInstallationOtherServices = (String) mapDeicr.get("particularsinstallationOtherservices");

                // The particulars buttons decode through getExactButtonYesNoLIMValue, and
                // populateScreenFields puts the resulting text on buttons that the click handlers
                // compare with yesText, noText and notAvailableText.
                particularsDistributorsFacility = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationDistributorsfacility"));
                particularsInstallationEarthElectrode = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationInstallationearthelectrode"));
                particularsEarthingConnectionVerified = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationEarthingConnectionverified"));
                particularsMainConnectionVerified = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationMainConnectionverified"));
                particularsWaterInstallationPipes = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationWaterinstallationpipes"));
                particularsGasInstallationPipes = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationGasinstallationpipes"));
                particularsOilInstallationPipes = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationOilinstallationpipes"));
                particularsLightningProtection = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationLightningprotection"));
                particularsStructuralSteel = certificateModel.getExactButtonYesNoLIMValue(mapDeicr.get("particularsinstallationStructuralsteel"));

                // The schedule comments are cast to String. A missing key gives null, which
                // replaces the N/A default.
                inspectionServiceCableConditionComm = (String) mapDeicr.get("inspectionscheduleServicecableconditionComm");
                inspectionServiceHeadConditionComm = (String) mapDeicr.get("inspectionscheduleServiceheadconditionComm");
                inspectionDistributorsEarthingArrangeComm = (String) mapDeicr.get("inspectionscheduleDistributorsearthingarrangeConditionComm");
                inspectionDistributorConsumerComm = (String) mapDeicr.get("inspectionscheduleDistributorconsumerconditionComm");
                inspectionMeteringEquipmentComm = (String) mapDeicr.get("inspectionscheduleMeteringequipmentconditionComm");
                inspectionIsolatorComm = (String) mapDeicr.get("inspectionscheduleIsolatorconditionComm");

                // Inspection outcomes decode through getSpecialButtonValue(Object), the reverse of
                // the int codes that blocks 6 onward save.
                inspectionServiceCableConditionOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleServicecableconditionOutcome"));
                inspectionServiceHeadConditionOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleServiceheadconditionOutcome"));
                inspectionDistributorsEarthingArrangeOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleDistributorsearthingarrangeConditionOutcome"));
                inspectionDistributorConsumerOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleDistributorconsumerconditionOutcome"));
                inspectionMeteringEquipmentOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleMeteringequipmentconditionOutcome"));
                inspectionIsolatorOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleIsolatorconditionOutcome"));

                inspectionPresenceOfAdequateComm = (String) mapDeicr.get("inspectionschedulePresenceofadequateComm");
                inspectionPresenceOfAdequateOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresenceofadequateOutcome"));

                inspectionPresenceConditionDistributorComm = (String) mapDeicr.get("inspectionschedulePresenceConditionDistributorComm");
                inspectionPresenceConditionEarthElectrodeComm = (String) mapDeicr.get("inspectionschedulePresenceConditionEarthelectrodeComm");
                inspectionProvisionOfEarthingComm = (String) mapDeicr.get("inspectionscheduleProvisionofearthingComm");
                inspectionConfirmationOfEarthingComm = (String) mapDeicr.get("inspectionscheduleConfirmationofearthingComm");
                inspectionAccessibilityEarthingConductorComm = (String) mapDeicr.get("inspectionscheduleAccessibilityEarthingconductorComm");
                inspectionConfirmationOfMainProtectiveComm = (String) mapDeicr.get("inspectionscheduleConfirmationofmainprotectiveComm");
                inspectionConditionAccessibilityMainProtectiveComm = (String) mapDeicr.get("inspectionscheduleConditionaccessibilityMainprotectiveComm");
                inspectionAccessibilityConditionOtherProtectiveComm = (String) mapDeicr.get("inspectionscheduleAccessibilityconditionOtherprotectiveComm");

                inspectionPresenceConditionDistributorOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresenceConditionDistributorOutcome"));
                inspectionPresenceConditionEarthElectrodeOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresenceConditionEarthelectrodeOutcome"));
                inspectionProvisionOfEarthingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleProvisionofearthingOutcome"));
                inspectionConfirmationOfEarthingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConfirmationofearthingOutcome"));
                inspectionAccessibilityEarthingConductorOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAccessibilityEarthingconductorOutcome"));
                inspectionConditionAccessibilityMainProtectiveOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConditionaccessibilityMainprotectiveOutcome"));
                inspectionConfirmationOfMainProtectiveOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConfirmationofmainprotectiveOutcome"));
                inspectionAccessConditionOtherProtectiveOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAccessConditionOtherprotectiveOutcome"));

                inspectionAdequacyWorkingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAdequacyworkingOutcome"));
                inspectionSecurityFixingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSecurityfixingOutcome"));
                inspectionConditionEnclosureIpRatingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConditionenclosureIpRatingOutcome"));
                inspectionConditionEnclosureFireRatingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConditionenclosureFireRatingOutcome"));
                inspectionEnclosureNotDamagedSafetyOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleEnclosurenotdamagedSafetyOutcome"));
                inspectionPresenceOfMainSwitchOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresenceofmainswitchOutcome"));
                inspectionOperationOfMainSwitchOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleOperationofmainswitchOutcome"));

                inspectionAdequacyWorkingComm = (String) mapDeicr.get("inspectionscheduleAdequacyworkingComm");
                inspectionSecurityFixingComm = (String) mapDeicr.get("inspectionscheduleSecurityfixingComm");
                inspectionConditionEnclosureIpRatingComm = (String) mapDeicr.get("inspectionscheduleConditionenclosureIpRatingComm");
                inspectionConditionEnclosureFireRatingComm = (String) mapDeicr.get("inspectionscheduleConditionenclosureFireRatingComm");
                inspectionEnclosureNotDamagedSafetyComm = (String) mapDeicr.get("inspectionscheduleEnclosurenotdamagedSafetyComm");
                inspectionPresenceOfMainSwitchComm = (String) mapDeicr.get("inspectionschedulePresenceofmainswitchComm");
                inspectionOperationOfMainSwitchComm = (String) mapDeicr.get("inspectionscheduleOperationofmainswitchComm");

                inspectionManualOpCircuitBreakersOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleManualOpCircuitbreakersOutcome"));
                inspectionCorrectIdentifyCircuitDetailsOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCorrectidentifyCircuitdetailsOutcome"));
                inspectionPresenceRcdQuarterlyTestOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresenceRcdQuarterlytestOutcome"));
                inspectionPresenceNonstandardOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresenceNonstandardOutcome"));
                inspectionPresenceAlternativeSupplyOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresencealternativesupplyOutcome"));
                inspectionPresenceOtherRequiredOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresenceotherrequiredOutcome"));
                inspectionExamProtectiveDeviceOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleExamProtectivedeviceOutcome"));
                inspectionSinglePoleSwitchingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSinglepoleswitchingOutcome"));

                inspectionManualOpCircuitBreakersComm = (String) mapDeicr.get("inspectionscheduleManualOpCircuitbreakersComm");
                inspectionCorrectIdentifyCircuitDetailsComm = (String) mapDeicr.get("inspectionscheduleCorrectidentifyCircuitdetailsComm");
                inspectionPresenceRcdQuarterlyTestComm = (String) mapDeicr.get("inspectionschedulePresenceRcdQuarterlytestComm");
                inspectionPresenceNonstandardComm = (String) mapDeicr.get("inspectionschedulePresenceNonstandardComm");
                inspectionPresenceAlternativeSupplyComm = (String) mapDeicr.get("inspectionschedulePresencealternativesupplyComm");
                inspectionPresenceOtherRequiredComm = (String) mapDeicr.get("inspectionschedulePresenceotherrequiredComm");
                inspectionExamProtectiveDeviceComm = (String) mapDeicr.get("inspectionscheduleExamProtectivedeviceComm");
                inspectionSinglePoleSwitchingComm = (String) mapDeicr.get("inspectionscheduleSinglepoleswitchingComm");

                inspectionProtectionMechanicalDamageOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleProtectionMechanicaldamageOutcome"));
                inspectionProtectionElectromagneticEffectsOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleProtectionElectromagneticeffectsOutcome"));
                inspectionRcdFaultProtectionOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleRcdFaultprotectionOutcome"));
                inspectionRcdAdditionalProtectionOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleRcdAdditionalprotectionOutcome"));
                inspectionConfirmIndicationSpdOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConfirmIndicationSpdOutcome"));
                inspectionConfirmConductorConnectionOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConfirmConductorconnectionOutcome"));
                inspectionAdequateArrangeAlternativeOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAdequatearrangeAlternativeOutcome"));
                inspectionAdequateArrangeParallelOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAdequatearrangeParallelOutcome"));

                inspectionProtectionMechanicalDamageComm = (String) mapDeicr.get("inspectionscheduleProtectionMechanicaldamageComm");
                inspectionProtectionElectromagneticEffectsComm = (String) mapDeicr.get("inspectionscheduleProtectionElectromagneticeffectsComm");
                inspectionRcdFaultProtectionComm = (String) mapDeicr.get("inspectionscheduleRcdFaultprotectionComm");
                inspectionRcdAdditionalProtectionComm = (String) mapDeicr.get("inspectionscheduleRcdAdditionalprotectionComm");
                inspectionConfirmIndicationSpdComm = (String) mapDeicr.get("inspectionscheduleConfirmIndicationSpdComm");
                inspectionConfirmConductorConnectionComm = (String) mapDeicr.get("inspectionscheduleConfirmConductorconnectionComm");
                inspectionAdequateArrangeAlternativeComm = (String) mapDeicr.get("inspectionscheduleAdequatearrangeAlternativeComm");
                inspectionAdequateArrangeParallelComm = (String) mapDeicr.get("inspectionscheduleAdequatearrangeParallelComm");

                inspectionIdentifyConductorComm = (String) mapDeicr.get("inspectionscheduleIdentifyConductorComm");
                inspectionCablesCorrectlySupportComm = (String) mapDeicr.get("inspectionscheduleCablescorrectlysupportComm");
                inspectionConditionInsulationComm = (String) mapDeicr.get("inspectionscheduleConditionInsulationComm");
                inspectionNonSheathedCablesProtectComm = (String) mapDeicr.get("inspectionscheduleNonsheathedcablesprotectComm");
                inspectionAdequacyCablesNaInstallComm = (String) mapDeicr.get("inspectionscheduleAdequacycablesNaInstallComm");
                inspectionConductorProtectiveDeviceComm = (String) mapDeicr.get("inspectionscheduleConductorProtectiveDeviceComm");
                inspectionAdequacyProtectiveDevFaultComm = (String) mapDeicr.get("inspectionscheduleAdequacyprotectivedevFaultComm");
                inspectionPresenceAdequacyCondComm = (String) mapDeicr.get("inspectionschedulePresenceadequacyCondComm");
                inspectionWiringSysExeInflComm = (String) mapDeicr.get("inspectionscheduleWiringsysExeInflComm");

                inspectionIdentifyConductorOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleIdentifyConductorOutcome"));
                inspectionCablesCorrectlySupportOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCablescorrectlysupportOutcome"));
                inspectionConditionInsulationOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConditionInsulationOutcome"));
                inspectionNonSheathedCablesProtectOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleNonsheathedcablesprotectOutcome"));
                inspectionAdequacyCablesNaInstallOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAdequacycablesNaInstallOutcome"));
                inspectionConductorProtectiveDeviceOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConductorProtectiveDeviceOutcome"));
                inspectionAdequacyProtectiveDevFaultOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAdequacyprotectivedevFaultOutcome"));
                inspectionPresenceAdequacyCondOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresenceadequacyCondOutcome"));
                inspectionWiringSysExeInflOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleWiringsysExeInflOutcome"));

                inspectionConcealCabInstallOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConcealCabInstallOutcome"));
                inspectionCabConcealFloorsOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCabConcealFloorsOutcome"));
                inspectionSocketOutletRatingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSocketoutletratingOutcome"));
                inspectionSupMobEquOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSupMobEquOutcome"));
                inspectionCabConcealedWallOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCabConcealedWallOutcome"));
                inspectionCabConcealedWallMetalOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCabConcealedWallMetalOutcome"));
                inspectionProvisionFireBarrierOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleProvisionfirebarrierOutcome"));

                inspectionBandCableOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleBandcableOutcome"));
                inspectionCablesSegregateComOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCablessegregateComOutcome"));
                inspectionCablesSegregateNoneLeOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCablessegregateNoneleOutcome"));
                inspectionConnectionsSoundlyOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConnectionssoundlyOutcome"));
                inspectionNoBasicInsulationOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleNobasicinsulationOutcome"));

                inspectionConcealCabInstallComm = (String) mapDeicr.get("inspectionscheduleConcealCabInstallComm");
                inspectionCabConcealFloorsComm = (String) mapDeicr.get("inspectionscheduleCabConcealFloorsComm");
                inspectionSocketOutletRatingComm = (String) mapDeicr.get("inspectionscheduleSocketoutletratingComm");
                inspectionSupMobEquComm = (String) mapDeicr.get("inspectionscheduleSupMobEquComm");
                inspectionCabConcealedWallComm = (String) mapDeicr.get("inspectionscheduleCabConcealedWallComm");
                inspectionCabConcealedWallMetalComm = (String) mapDeicr.get("inspectionscheduleCabConcealedWallMetalComm");
                inspectionProvisionFireBarrierComm = (String) mapDeicr.get("inspectionscheduleProvisionfirebarrierComm");

                inspectionBandCableComm = (String) mapDeicr.get("inspectionscheduleBandcableComm");
                inspectionCablesSegregateComComm = (String) mapDeicr.get("inspectionscheduleCablessegregateComComm");
                inspectionCablesSegregateNoneLeComm = (String) mapDeicr.get("inspectionscheduleCablessegregateNoneleComm");
                inspectionConnectionsSoundlyComm = (String) mapDeicr.get("inspectionscheduleConnectionssoundlyComm");
                inspectionNoBasicInsulationComm = (String) mapDeicr.get("inspectionscheduleNobasicinsulationComm");

                inspectionConnLiveCondComm = (String) mapDeicr.get("inspectionscheduleConnLiveCondComm");
                inspectionAdequatelyConnComm = (String) mapDeicr.get("inspectionscheduleAdequatelyconnComm");
                inspectionCondAccessoriesComm = (String) mapDeicr.get("inspectionscheduleCondAccessoriesComm");
                inspectionSuitAccessoriesComm = (String) mapDeicr.get("inspectionscheduleSuitAccessoriesComm");
                inspectionAdequacyWorkSpacComm = (String) mapDeicr.get("inspectionscheduleAdequacyWorkSpacComm");
                inspectionSinglePoleSwitchComm = (String) mapDeicr.get("inspectionscheduleSinglepoleswitchComm");

                inspectionConnLiveCondOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleConnLiveCondOutcome"));
                inspectionAdequatelyConnOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAdequatelyconnOutcome"));
                inspectionCondAccessoriesOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCondAccessoriesOutcome"));
                inspectionSuitAccessoriesOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSuitAccessoriesOutcome"));
                inspectionAdequacyWorkSpacOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAdequacyWorkSpacOutcome"));
                inspectionSinglePoleSwitchOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSinglepoleswitchOutcome"));

                inspectionPreConAppDeviceOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePreConAppDeviceOutcome"));
                inspectionOperationVerifiedOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleOperationverifiedOutcome"));
                inspectionCapBeingSecuredOffOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCapBeingSecuredOffOutcome"));
                inspectionAcceptLocationOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAcceptLocationOutcome"));
                inspectionClearlyIdentifyPosOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleClearlyidentifyPosOutcome"));
                inspectionWarnSingleDevOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleWarnSingleDevOutcome"));
                inspectionReadilyAccessOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleReadilyaccessOutcome"));


                inspectionPreConAppDeviceComm = (String) mapDeicr.get("inspectionschedulePreConAppDeviceComm");
                inspectionOperationVerifiedComm = (String) mapDeicr.get("inspectionscheduleOperationverifiedComm");
                inspectionCapBeingSecuredOffComm = (String) mapDeicr.get("inspectionscheduleCapBeingSecuredOffComm");
                inspectionAcceptLocationComm = (String) mapDeicr.get("inspectionscheduleAcceptLocationComm");
                inspectionClearlyIdentifyPosComm = (String) mapDeicr.get("inspectionscheduleClearlyidentifyPosComm");
                inspectionWarnSingleDevComm = (String) mapDeicr.get("inspectionscheduleWarnSingleDevComm");
                inspectionReadilyAccessComm = (String) mapDeicr.get("inspectionscheduleReadilyaccessComm");

                inspectionCondEquipmentIpRatingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCondEquipmentIpratingOutcome"));
                inspectionEquipmentFireHazardOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleEquipmentFireHazardOutcome"));
                inspectionEnclosureNotDamagedOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleEnclosurenotdamagedOutcome"));
                inspectionSuitEnvironmentOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSuitEnvironmentOutcome"));
                inspectionCurrentSecurityFixingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCurrentSecurityFixingOutcome"));
                inspectionCableEntryHolesOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCableentryholesOutcome"));
                inspectionCorrectTypeLampOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleCorrecttypelampOutcome"));
                inspectionInstalledMiniOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleInstalledMiniOutcome"));
                inspectionNoSignFabricOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleNosignFabricOutcome"));
                inspectionNoSignCondOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleNosignCondOutcome"));

                inspectionCondEquipmentIpRatingComm = (String) mapDeicr.get("inspectionscheduleCondEquipmentIpratingComm");
                inspectionEquipmentFireHazardComm = (String) mapDeicr.get("inspectionscheduleEquipmentFireHazardComm");
                inspectionEnclosureNotDamagedComm = (String) mapDeicr.get("inspectionscheduleEnclosurenotdamagedComm");
                inspectionSuitEnvironmentComm = (String) mapDeicr.get("inspectionscheduleSuitEnvironmentComm");
                inspectionCurrentSecurityFixingComm = (String) mapDeicr.get("inspectionscheduleCurrentSecurityFixingComm");
                inspectionCableEntryHolesComm = (String) mapDeicr.get("inspectionscheduleCableentryholesComm");
                inspectionCorrectTypeLampComm = (String) mapDeicr.get("inspectionscheduleCorrecttypelampComm");
                inspectionInstalledMiniComm = (String) mapDeicr.get("inspectionscheduleInstalledMiniComm");
                inspectionNoSignFabricComm = (String) mapDeicr.get("inspectionscheduleNosignFabricComm");
                inspectionNoSignCondComm = (String) mapDeicr.get("inspectionscheduleNosignCondComm");

                inspectionAddProtLowVoltOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleAddProtLowVoltOutcome"));
                inspectionWhereUsedProMeasOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleWhereusedProMeasOutcome"));
                inspectionShaverSocketOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleShaversocketOutcome"));
                inspectionPresenceSupplementOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionschedulePresencesupplementOutcome"));
                inspectionLowVoltSocOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleLowvoltSocOutcome"));
                inspectionSuitEquipmentOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSuitEquipmentOutcome"));
                inspectionSuitControlGearOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSuitControlGearOutcome"));
                inspectionSuitCurrentUsingOutcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleSuitCurrentusingOutcome"));

                inspectionAddProtLowVoltComm = (String) mapDeicr.get("inspectionscheduleAddProtLowVoltComm");
                inspectionWhereUsedProMeasComm = (String) mapDeicr.get("inspectionscheduleWhereusedProMeasComm");
                inspectionShaverSocketComm = (String) mapDeicr.get("inspectionscheduleShaversocketComm");
                inspectionPresenceSupplementComm = (String) mapDeicr.get("inspectionschedulePresencesupplementComm");
                inspectionLowVoltSocComm = (String) mapDeicr.get("inspectionscheduleLowvoltSocComm");
                inspectionSuitEquipmentComm = (String) mapDeicr.get("inspectionscheduleSuitEquipmentComm");
                inspectionSuitControlGearComm = (String) mapDeicr.get("inspectionscheduleSuitControlGearComm");
                inspectionSuitCurrentUsingComm = (String) mapDeicr.get("inspectionscheduleSuitCurrentusingComm");

                inspectionOtherInsp91Outcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleOtherInsp91Outcome"));
                inspectionOtherInsp92Outcome = certificateModel.getSpecialButtonValue(mapDeicr.get("inspectionscheduleOtherInsp92Outcome"));

                inspectionOtherInsp91Desc = (String) mapDeicr.get("inspectionscheduleOtherInsp91Desc");
                inspectionOtherInsp91Comm = (String) mapDeicr.get("inspectionscheduleOtherInsp91Comm");
                inspectionOtherInsp92Desc = (String) mapDeicr.get("inspectionscheduleOtherInsp92Desc");
                inspectionOtherInsp92Comm = (String) mapDeicr.get("inspectionscheduleOtherInsp92Comm");

                testInsInstrumentSet = (String) mapDeicr.get("testinsInstrumentSet");
                testInsMultiFunc = (String) mapDeicr.get("testinsMultiFunc");
                testInsContinuity = (String) mapDeicr.get("testinsContinuity");
                testInsInsulationRes = (String) mapDeicr.get("testinsInsulationRes");
                testInsEarthElecRes = (String) mapDeicr.get("testinsEarthElecRes");
                testInsEarthfaultloopImp = (String) mapDeicr.get("testinsEarthfaultloopImp");
                testInsRcd = (String) mapDeicr.get("testinsRcd");
                summaryContinuedUse = (String) mapDeicr.get("summaryconditioninstallationOverallassessmentContinueduse");
                inspectionTestingAssessmentReportName = (String) mapDeicr.get("inspectionTestingAssessmentReportName");
                inspectionTestingAssessmentReportPosition = (String) mapDeicr.get("inspectionTestingAssessmentReportPosition");
                inspectionTestingAssessmentReportDate = (String) mapDeicr.get("inspectionTestingAssessmentReportDate");
                detailsElectricalContractorTradingTitle = (String) mapDeicr.get("detailsElectricalcontractorTradingtitle");
                detailsElectricalContractorAddress = (String) mapDeicr.get("detailsElectricalcontractorAddress");
                detailsElectricalContractorPostcode = (String) mapDeicr.get("detailsElectricalcontractorPostcode");
                detailsElectricalContractorTelephoneNumber = (String) mapDeicr.get("detailsElectricalcontractorTelephonenumber");
                detailsElectricalContractorRegistrationNumber = (String) mapDeicr.get("detailsElectricalcontractorRegistrationnumber");

                //Bitmap
                try {
                    // get the existing document for this ID
                    Database db = GeneralMethods.getDatabase();
                    // The designer signature attachment is opened and decoded. The stream is
                    // closed in finally whether or not decoding throws. A missing document makes
                    // doc null, and the resulting exception is logged.
                    Document doc = db.getExistingDocument(deicrDataId);
                    Revision current = doc.getCurrentRevision();
                    // Read the designer signature attachment.
                    java.io.InputStream inputStream = null;
                    try {
                        // A revision without this attachment leaves inputStream null, and the
                        // finally block then has nothing to close.
                        Attachment attachment = current.getAttachment("designersignature");
                        if (attachment != null)
                            inputStream = attachment.getContent();
                    } catch (Exception ex) {
                        Log.d("Error", "Error to get design file stream", ex);
                    }
                    try {
                        BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) inputStream.close();
                    }
                } catch (Exception ex) {
                    Log.d("Error", "Error to get bitmap", ex);
                }

                // Runs only when no report date was stored. Today's date is produced through
                // DBModel.dateTimeFormat, parsed as yyyy-MM-dd HH:mm:ss and formatted as EEE dd
                // MMM yyyy, the display pattern setTodayDate also uses. If dateTimeFormat yields
                // another pattern, the parse fails, the error is logged and the date stays empty.
                if (DBHelper.nullToEmpty(inspectionTestingAssessmentReportDate).equals("")) {
                    try {
                        Calendar cal = GregorianCalendar.getInstance();
                        String date = DBModel.dateTimeFormat.format(cal.getTime());
                        Date dateNew = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").parse(date);
                        date = new SimpleDateFormat("EEE dd MMM yyyy").format(dateNew);
                        inspectionTestingAssessmentReportDate = date;
                    } catch (Exception ex) {
                        android.util.Log.d("Date", "Error set Date", ex);
                    }
                }
            }
        } catch (Exception ee) {
        }
    }

    String supplyCharaDeviceType;
    @InjectView(com.alnodor.v4.R.id.supplydevicetypevalue)
    TextView supplyDeviceTypeValue;
    @InjectView(com.alnodor.v4.R.id.conditionaccessibilityCommValue)
    EditText conditionAccessibilityCommValue;



    /**
     * Saves the current index's page unless isReadOnly is set. At index 12 the customer signature
     * is saved first, and at 13 the engineer signature with false. The map is then built and
     * passed with certificateId to updateCertificateDocument. Every exception is swallowed, so
     * navigation continues with nothing reported.
     */
    void saveCertificate(){
        if (!isReadOnly){
            try {
                if (viewFlipper8.getDisplayedChild() == 12 ){
                    saveCustomerSignature();
                }
                else if (viewFlipper8.getDisplayedChild() == 13){
                    saveEngineerSignature(false);
                }

                // Must follow the signature calls and precede the update, because the update sends
                // exactly the map this builds.
                buildCertificateMap();

                // A new certificate gets the generated document id here if the loader has not
                // assigned it yet.
                if (DBHelper.nullToEmpty(certificateId).equals("")){
                    certificateId = currentDocument.getId();
                }

                updateCertificateDocument(screenValues, certificateId);
            }
            catch (Exception e){

            }
        }
    }


    /**
     * Runs on the main thread once loadInBackground returns. The query argument is null because
     * the loader returns null; only the fields it filled matter.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
        try {
            // A designer signature present in AbstractCertificates.designerSignature after loading
            // is drawn onto the pad. The loader cleared it first, so a stale signature is not
            // shown.
            Bitmap designerSignature = AbstractCertificates.designerSignature;
            if(designerSignature !=null)
                designSignaturePad.setSignatureBitmap(designerSignature);
        } catch (Exception e) {

            Log.d("Error", "Error to set design signature bitmap",e);
        }

        try{
            // Copies the loaded fields into the views. A failure part way through is logged, and
            // the views after it stay unfilled.
            populateScreenFields();

        }catch(Exception ie) {
            android.util.Log.d("Error", "Error to set design signature bitmap",ie);
        }


        // Destroys loader 12 so that its result is not delivered again. An activity recreated
        // later starts a new load through initLoader in onCreate.
        getSupportLoaderManager().destroyLoader(12);
    }

    /**
     * Writes every loaded or default field into its view. Outcome buttons receive display text,
     * not codes, and that text is what the click handlers and getSpecialButtonValue(Button) read
     * later.
     */
    public void populateScreenFields(){

        try {
            // The report-detail views are wrapped in their own try, so a failure there does not
            // stop the fields that follow.
            EditText etTemp = estimatedAgeEiValue;
            etTemp.setText(estimatedAgeElectrical);
            etTemp = evidenceAlterationValue;
            etTemp.setText(evidenceAlterationsAdditions);


            etTemp = estimatedAgeValue;
            etTemp.setText(estimatedAge);


            // Shows the stored previous-inspection text as it is; a date picked later replaces it
            // with the picker's yyyy-MM-dd value.
            TextView tv = previousInspectionDateValue;
            tv.setText(previousInspectionDate);


            etTemp = installationCertNumberValue;
            etTemp.setText(installationCertNumber);


            etTemp = recordInstallationValue;
            etTemp.setText(installationRecords);


            etTemp = recordsHeldByValue;
            etTemp.setText(recordsHeldBy);


            tv = purposeReportRequiredValue;
            tv.setText(reportPurpose);


            tv = extentElectricalInstallationReportValue;
            tv.setText(extentElectricalInstallationReport);


            tv = agreedOperationalLimitationsValue;
            tv.setText(agreedOperatingLimitations);


            tv = generalConditionSafetyValue;
            tv.setText(generalConditionInstallationElectricalSafety);


            nextInspectionIntervalValue.setText(nextInspectionInterval);


        }catch (Exception e){
            Log.d("Error", "Error to get DEICR screen 2 values", e);
        }

        // From here on there is no local catch. A null view throws to the caller's catch in
        // onLoadFinished, and every field after it stays unset.
        tnsButton.setText(supplyCharaTnS);
        tncsButton.setText(supplyCharaTnCS);
        ttButton.setText(supplyCharaTt);

        // For a new certificate these show the defaults: single-phase two-wire Yes and the other
        // three N/A.
        onePhaseTwoWireButton.setText(supplyChara1Phase2Wire);
        onePhaseThreeWireButton.setText(supplyChara1Phase3Wire);
        threePhaseThreeWireButton.setText(supplyChara3Phase3Wire);
        threePhaseFourWireButton.setText(supplyChara3Phase4Wire);

        confirmationSupplyPolarityButton.setText(supplyCharaConfirmationSupplyPolarity);
        otherValue.setText(supplyCharaOther);

        nominalVoltageU.setText(supplyCharaNominalVoltU);
        nominalVoltageU0.setText(supplyCharaNominalVoltU0);

        nominalFrequency.setText(supplyCharaNominalFreq);

        externalLoopImpedance.setText(supplyCharaExternalEarthFault);
        prospectiveFault.setText(supplyCharaProspectiveFault);
        typeBsValue.setText(supplyCharaBsEn);
        ratedCurrentValue.setText(supplyCharaRatedCurrent);
        shortCircuitCapacity.setText(supplyCharaShortCircuitCapacity);
        supplyDeviceTypeValue.setText(supplyCharaDeviceType);


        // Loaded facility and electrode text is shown as stored; the click handlers apply their
        // rule only on later clicks.
        distributorsFacility.setText(particularsDistributorsFacility);
        installationEarthElectrodeButton.setText(particularsInstallationEarthElectrode);
        typeComments.setText(particularsInstallationType);
        location.setText(particularsInstallationLocation);
        resistance.setText(particularsInstallationResistanceEarth);
        methodOfMeasurement.setText(particularsInstallationMeasurement);
        protectiveMeasuresShock.setText(particularsInstallationProtectiveMeasures);
        maximumDemandLoadValue.setText(particularsInstallationMaximumDemand);
        maximumDemandUnits.setText(particularsInstallationMaximumDemandUnit);
        typeBaValue.setText(particularsInstallationTypeBsEn);
        numberPoles.setText(particularsInstallationPoles);
        currentRatingValue.setText(particularsInstallationCurrentRating);
        fuseRatingSettingValue.setText(particularsInstallationFuseDeviceRatingSetting);
        voltageRatingValue.setText(particularsInstallationVoltageRating);
        supplyConductorsMaterial.setText(particularsInstallationSupplyConductorsMaterial);
        supplyConductorCsa.setText(particularsInstallationSupplyConductorCsa);
        ratedResidualOperating.setText(particularsInstallationRatedResidualOperatingCurrent);
        ratedTimeDelay.setText(particularsInstallationRatedTimeDelay);
        measuredOperatingTime.setText(particularsInstallationMeasuredOperatingTime);
        conductorMaterial.setText(particularsInstallationEarthingConductorMaterial);
        conductorCsaValue.setText(particularsInstallationEarthingConductorCsa);
        connectionVerifiedButton.setText(particularsEarthingConnectionVerified);
        mainConductorMaterial.setText(particularsInstallationMainConductorMaterial);
        mainConductorCsa.setText(particularsInstallationMainConductorCsa);
        mainConnectionVerifiedButton.setText(particularsMainConnectionVerified);
        waterInstallationPipeButton.setText(particularsWaterInstallationPipes);
        oilInstallationPipesButton.setText(particularsOilInstallationPipes);
        gasInstallationPipesButton.setText(particularsGasInstallationPipes);
        lightningProtectionButton.setText(particularsLightningProtection);
        structuralSteelButton.setText(particularsStructuralSteel);
        otherServices.setText(particularsInstallationOtherServices);

        serviceCableConditionCommValue.setText(inspectionServiceCableConditionComm);
        serviceHeadConditionCommValue.setText(inspectionServiceHeadConditionComm);
        distributorsEarthingArrangeConditionCommValue.setText(inspectionDistributorsEarthingArrangeComm);
        distributorConsumerConditionCommValue.setText(inspectionDistributorConsumerComm);
        meteringEquipmentConditionCommValue.setText(inspectionMeteringEquipmentComm);
        isolatorConditionCommValue.setText(inspectionIsolatorComm);
        conditionServiceCableButton.setText(inspectionServiceCableConditionOutcome);
        serviceHeadConditionButton.setText(inspectionServiceHeadConditionOutcome);
        distributorsEarthingArrangeCondition.setText(inspectionDistributorsEarthingArrangeOutcome);
        distributorConsumerCondition.setText(inspectionDistributorConsumerOutcome);

        meteringEquipmentCondition.setText(inspectionMeteringEquipmentOutcome);
        isolatorConditionButton.setText(inspectionIsolatorOutcome);

        presenceAdequacyCommValue.setText(inspectionPresenceOfAdequateComm);
        presenceAdequacyButton.setText(inspectionPresenceOfAdequateOutcome);
        presenceConditionDistributorButton.setText(inspectionPresenceConditionDistributorOutcome);
        presenceConditionEarthElectrodeButton.setText(inspectionPresenceConditionEarthElectrodeOutcome);

        provisionOfEarthingButton.setText(inspectionProvisionOfEarthingOutcome);
        confirmationOfEarthingButton.setText(inspectionConfirmationOfEarthingOutcome);
        accessibilityEarthingConductorButton.setText(inspectionAccessibilityEarthingConductorOutcome);
        confirmationOfMainProtectiveButton.setText(inspectionConfirmationOfMainProtectiveOutcome);
        conditionAccessibilityButton.setText(inspectionConditionAccessibilityMainProtectiveOutcome);
        accessibilityConditionOtherProtectiveButton.setText(inspectionAccessConditionOtherProtectiveOutcome);

        presenceConditionDistributorCommValue.setText(inspectionPresenceConditionDistributorComm);
        presenceConditionEarthElectrodeCommValue.setText(inspectionPresenceConditionEarthElectrodeComm);
        provisionOfEarthingCommValue.setText(inspectionProvisionOfEarthingComm);
        confirmationOfEarthingComm.setText(inspectionConfirmationOfEarthingComm);
        accessibilityEarthingConductorComm.setText(inspectionAccessibilityEarthingConductorComm);
        confirmationOfMainProtectiveComm.setText(inspectionConfirmationOfMainProtectiveComm);
        conditionAccessibilityCommValue.setText(inspectionConditionAccessibilityMainProtectiveComm);
        accessibilityConditionOtherProtectiveComm.setText(inspectionAccessibilityConditionOtherProtectiveComm);

        adequacyWorkingCommValue.setText(inspectionAdequacyWorkingComm);
        securityFixingCommValue.setText(inspectionSecurityFixingComm);
        conditionEnclosureIpRatingCommValue.setText(inspectionConditionEnclosureIpRatingComm);
        conditionEnclosureFireRatingCommValue.setText(inspectionConditionEnclosureFireRatingComm);
        enclosureNotDamagedSafetyCommValue.setText(inspectionEnclosureNotDamagedSafetyComm);
        presenceOfMainSwitchCommValue.setText(inspectionPresenceOfMainSwitchComm);
        operationOfMainSwitchCommValue.setText(inspectionOperationOfMainSwitchComm);
        manualOpCircuitBreakersCommValue.setText(inspectionManualOpCircuitBreakersComm);
        correctIdentifyCircuitCommValue.setText(inspectionCorrectIdentifyCircuitDetailsComm);
        presenceRcdQuarterlyCommValue.setText(inspectionPresenceRcdQuarterlyTestComm);
        presenceNonstandardCommValue.setText(inspectionPresenceNonstandardComm);
        presenceAlternativeSupplyCommValue.setText(inspectionPresenceAlternativeSupplyComm);
        presenceOtherRequiredCommValue.setText(inspectionPresenceOtherRequiredComm);
        examProtectiveDeviceCommValue.setText(inspectionExamProtectiveDeviceComm);
        singlePoleSwitchingCommValue.setText(inspectionSinglePoleSwitchingComm);
        mechanicalDamageCommValue.setText(inspectionProtectionMechanicalDamageComm);
        electromagneticEffectsCommValue.setText(inspectionProtectionElectromagneticEffectsComm);
        rcdFaultProtectionCommValue.setText(inspectionRcdFaultProtectionComm);
        rcdAdditionalProtectionCommValue.setText(inspectionRcdAdditionalProtectionComm);
        confirmIndicationSpdCommValue.setText(inspectionConfirmIndicationSpdComm);
        confirmConductorConnectionCommValue.setText(inspectionConfirmConductorConnectionComm);
        adequateArrangeAlternativeCommValue.setText(inspectionAdequateArrangeAlternativeComm);
        adequateArrangeParallelCommValue.setText(inspectionAdequateArrangeParallelComm);

        adequacyWorkingButton.setText(inspectionAdequacyWorkingOutcome);
        securityFixingButton.setText(inspectionSecurityFixingOutcome);
        conditionEnclosureIpRatingButton.setText(inspectionConditionEnclosureIpRatingOutcome);
        conditionEnclosureFireRatingButton.setText(inspectionConditionEnclosureFireRatingOutcome);
        enclosureNotDamagedSafetyButton.setText(inspectionEnclosureNotDamagedSafetyOutcome);
        presenceOfMainSwitchButton.setText(inspectionPresenceOfMainSwitchOutcome);
        operationOfMainSwitchButton.setText(inspectionOperationOfMainSwitchOutcome);
        manualOpCircuitBreakersButton.setText(inspectionManualOpCircuitBreakersOutcome);
        correctIdentifyCircuitButton.setText(inspectionCorrectIdentifyCircuitDetailsOutcome);
        presenceRcdQuarterlyButton.setText(inspectionPresenceRcdQuarterlyTestOutcome);
        presenceNonstandardButton.setText(inspectionPresenceNonstandardOutcome);
        presenceAlternativeSupplyButton.setText(inspectionPresenceAlternativeSupplyOutcome);
        presenceOtherRequiredButton.setText(inspectionPresenceOtherRequiredOutcome);
        examProtectiveDeviceButton.setText(inspectionExamProtectiveDeviceOutcome);
        singlePoleSwitchingButton.setText(inspectionSinglePoleSwitchingOutcome);
        mechanicalDamageButton.setText(inspectionProtectionMechanicalDamageOutcome);
        electromagneticEffectsButton.setText(inspectionProtectionElectromagneticEffectsOutcome);
        rcdFaultProtectionButton.setText(inspectionRcdFaultProtectionOutcome);
        rcdAdditionalProtectionButton.setText(inspectionRcdAdditionalProtectionOutcome);
        confirmIndicationSpdButton.setText(inspectionConfirmIndicationSpdOutcome);
        confirmConductorConnectionButton.setText(inspectionConfirmConductorConnectionOutcome);
        adequateArrangeAlternativeButton.setText(inspectionAdequateArrangeAlternativeOutcome);
        adequateArrangeParallelButton.setText(inspectionAdequateArrangeParallelOutcome);

        identifyConductorCommValue.setText(inspectionIdentifyConductorComm);
        cablesCorrectlySupportCommValue.setText(inspectionCablesCorrectlySupportComm);
        conditionInsulationCommValue.setText(inspectionConditionInsulationComm);
        nonSheathedCablesProtectCommValue.setText(inspectionNonSheathedCablesProtectComm);
        adequacyCablesNaInstallCommValue.setText(inspectionAdequacyCablesNaInstallComm);
        conductorProtectiveDeviceCommValue.setText(inspectionConductorProtectiveDeviceComm);
        adequacyProtectiveDevFaultCommValue.setText(inspectionAdequacyProtectiveDevFaultComm);
        presenceAdequacyCondCommValue.setText(inspectionPresenceAdequacyCondComm);
        wiringSysExeInflCommValue.setText(inspectionWiringSysExeInflComm);

        identifyConductorButton.setText(inspectionIdentifyConductorOutcome);
        cablesCorrectlySupportButton.setText(inspectionCablesCorrectlySupportOutcome);
        conditionInsulationButton.setText(inspectionConditionInsulationOutcome);
        nonSheathedCablesProtectButton.setText(inspectionNonSheathedCablesProtectOutcome);
        adequacyCablesNaInstallButton.setText(inspectionAdequacyCablesNaInstallOutcome);
        conductorProtectiveDeviceButton.setText(inspectionConductorProtectiveDeviceOutcome);
        adequacyProtectiveDevFaultButton.setText(inspectionAdequacyProtectiveDevFaultOutcome);
        presenceAdequacyCondButton.setText(inspectionPresenceAdequacyCondOutcome);
        wiringSysExeInflButton.setText(inspectionWiringSysExeInflOutcome);

        concealCabInstallButton.setText(inspectionConcealCabInstallOutcome);
        cabConcealFloorButton.setText(inspectionCabConcealFloorsOutcome);
        socketOutletRatingButton.setText(inspectionSocketOutletRatingOutcome);
        supMobEquButton.setText(inspectionSupMobEquOutcome);
        cabConcealedWallButton.setText(inspectionCabConcealedWallOutcome);
        cabConcealedWallMetalButton.setText(inspectionCabConcealedWallMetalOutcome);
        provisionFireBarrierButton.setText(inspectionProvisionFireBarrierOutcome);
        bandCableButton.setText(inspectionBandCableOutcome);
        cablesSegregateComButton.setText(inspectionCablesSegregateComOutcome);
        segregateNonEleComButton.setText(inspectionCablesSegregateNoneLeOutcome);
        connectionsSoundlyComButton.setText(inspectionConnectionsSoundlyOutcome);
        noBasicInsulationComButton.setText(inspectionNoBasicInsulationOutcome);


        concealCabInstallCommValue.setText(inspectionConcealCabInstallComm);
        cabConcealFloorCommValue.setText(inspectionCabConcealFloorsComm);
        socketOutletRatingCommValue.setText(inspectionSocketOutletRatingComm);
        supMobEquCommValue.setText(inspectionSupMobEquComm);
        cabConcealedWallValue.setText(inspectionCabConcealedWallComm);
        cabConcealedWallMetalValue.setText(inspectionCabConcealedWallMetalComm);
        provisionFireBarrierValue.setText(inspectionProvisionFireBarrierComm);
        bandCableValue.setText(inspectionBandCableComm);
        cablesSegregateComValue.setText(inspectionCablesSegregateComComm);
        segregateNonEleComValue.setText(inspectionCablesSegregateNoneLeComm);
        connectionsSoundlyComValue.setText(inspectionConnectionsSoundlyComm);
        noBasicInsulationValue.setText(inspectionNoBasicInsulationComm);

        connLiveCondValue.setText(inspectionConnLiveCondComm);
        adequatelyConnValue.setText(inspectionAdequatelyConnComm);
        condAccessoriesValue.setText(inspectionCondAccessoriesComm);
        suitAccessoriesValue.setText(inspectionSuitAccessoriesComm);
        adequacyWorkSpacValue.setText(inspectionAdequacyWorkSpacComm);
        singlePoleSwitchValue.setText(inspectionSinglePoleSwitchComm);

        connLiveCondButton.setText(inspectionConnLiveCondOutcome);
        adequatelyConnButton.setText(inspectionAdequatelyConnOutcome);
        condAccessoriesButton.setText(inspectionCondAccessoriesOutcome);
        suitAccessoriesButton.setText(inspectionSuitAccessoriesOutcome);
        adequacyWorkSpacButton.setText(inspectionAdequacyWorkSpacOutcome);
        singlePoleSwitchButton.setText(inspectionSinglePoleSwitchOutcome);

        preConAppDeviceValue.setText(inspectionPreConAppDeviceComm);
        operationVerifiedValue.setText(inspectionOperationVerifiedComm);
        capBeingSecuredOffValue.setText(inspectionCapBeingSecuredOffComm);
        acceptLocationValue.setText(inspectionAcceptLocationComm);
        clearlyIdentifyValue.setText(inspectionClearlyIdentifyPosComm);
        warnSingleDevValue.setText(inspectionWarnSingleDevComm);
        readilyAccessValue.setText(inspectionReadilyAccessComm);

        preConAppDeviceButton.setText(inspectionPreConAppDeviceOutcome);
        operationVerifiedButton.setText(inspectionOperationVerifiedOutcome);
        capBeingSecuredOffButton.setText(inspectionCapBeingSecuredOffOutcome);
        acceptLocationButton.setText(inspectionAcceptLocationOutcome);
        clearlyIdentifyButton.setText(inspectionClearlyIdentifyPosOutcome);
        warnSingleDevButton.setText(inspectionWarnSingleDevOutcome);
        readilyAccessButton.setText(inspectionReadilyAccessOutcome);


        equipmentIpRatingValue.setText(inspectionCondEquipmentIpRatingComm);
        equipmentFireHazardValue.setText(inspectionEquipmentFireHazardComm);
        enclosureNotDamagedValue.setText(inspectionEnclosureNotDamagedComm);
        suitEnvironmentValue.setText(inspectionSuitEnvironmentComm);
        currentSecurityFixingValue.setText(inspectionCurrentSecurityFixingComm);
        cableEntryHolesValue.setText(inspectionCableEntryHolesComm);
        correctTypeLampValue.setText(inspectionCorrectTypeLampComm);
        installedMiniValue.setText(inspectionInstalledMiniComm);
        noSignFabricValue.setText(inspectionNoSignFabricComm);
        noSignCondValue.setText(inspectionNoSignCondComm);

        equipmentIpRatingButton.setText(inspectionCondEquipmentIpRatingOutcome);
        equipmentFireHazardButton.setText(inspectionEquipmentFireHazardOutcome);
        enclosureNotDamagedButton.setText(inspectionEnclosureNotDamagedOutcome);
        suitEnvironmentButton.setText(inspectionSuitEnvironmentOutcome);
        currentSecurityFixingButton.setText(inspectionCurrentSecurityFixingOutcome);
        cableEntryHolesButton.setText(inspectionCableEntryHolesOutcome);
        correctTypeLampButton.setText(inspectionCorrectTypeLampOutcome);
        installedMiniButton.setText(inspectionInstalledMiniOutcome);
        noSignFabricButton.setText(inspectionNoSignFabricOutcome);
        noSignCondButton.setText(inspectionNoSignCondOutcome);

        addProtLowVoltValue.setText(inspectionAddProtLowVoltComm);
        whereUsedProMeasValue.setText(inspectionWhereUsedProMeasComm);
        shaverSocketValue.setText(inspectionShaverSocketComm);
        presenceSupplementValue.setText(inspectionPresenceSupplementComm);
        lowVoltValue.setText(inspectionLowVoltSocComm);
        suitEquipmentValue.setText(inspectionSuitEquipmentComm);
        controlGearValue.setText(inspectionSuitControlGearComm);
        suitCurrentUsingValue.setText(inspectionSuitCurrentUsingComm);

        addProtLowVoltButton.setText(inspectionAddProtLowVoltOutcome);
        whereUsedProMeasButton.setText(inspectionWhereUsedProMeasOutcome);
        shaverSocketsButton.setText(inspectionShaverSocketOutcome);
        presenceSupplementButton.setText(inspectionPresenceSupplementOutcome);
        lowVoltButton.setText(inspectionLowVoltSocOutcome);
        suitEquipmentButton.setText(inspectionSuitEquipmentOutcome);
        controlGearButton.setText(inspectionSuitControlGearOutcome);
        suitCurrentUsingButton.setText(inspectionSuitCurrentUsingOutcome);

        otherInsp91Desc.setText(inspectionOtherInsp91Desc);
        otherInsp91Value.setText(inspectionOtherInsp91Comm);
        otherInsp91Button.setText(inspectionOtherInsp91Outcome);

        otherInsp92Desc.setText(inspectionOtherInsp92Desc);
        otherInsp92Value.setText(inspectionOtherInsp92Comm);
        otherInsp92Button.setText(inspectionOtherInsp92Outcome);

        // Loaded instrument values; a later instrument pick in processListChange overwrites these
        // views.
        instructionSetValue.setText(testInsInstrumentSet);
        multiFunctionalValue.setText(testInsMultiFunc);
        continuityValue.setText(testInsContinuity);
        insulationResistanceValue.setText(testInsInsulationRes);

        boardEarthElectrodeResistanceValue.setText(testInsEarthElecRes);
        earthFaultLoopValue.setText(testInsEarthfaultloopImp);
        rcdValue.setText(testInsRcd);
        overallAssessment.setText(summaryContinuedUse);

        designNameValue.setText(inspectionTestingAssessmentReportName);
        position.setText(inspectionTestingAssessmentReportPosition);
        // Shows the date as loaded: yyyy-MM-dd when a converted value was stored, or the EEE dd
        // MMM yyyy default from dataLoads when none was.
        designDateView.setText(inspectionTestingAssessmentReportDate);

        tradingTitleValue.setText(detailsElectricalContractorTradingTitle);
        addressValue.setText(detailsElectricalContractorAddress);
        postcodeValue.setText(detailsElectricalContractorPostcode);
        telephoneNoValue.setText(detailsElectricalContractorTelephoneNumber);
        registrationNoValue.setText(detailsElectricalContractorRegistrationNumber);

    }

    /**
     * Nothing to release: the loader returns no query, and onLoadFinished destroys the loader
     * itself.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    /**
     * Layout for this screen; its views must carry every id injected above.
     */
    @Override
    public int getLayoutResId() {
        return com.alnodor.v4.R.layout.deicr_certificate_addedit_layout;
    }

    /**
     * Receives the picked date for the view that was tapped. Only the three previous-inspection
     * views are handled. The pick becomes previousInspectionDateText in yyyy-MM-dd form, is shown
     * in the value view, and sets dateMillis for reopening the picker.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        /**
         * The view whose tap opened the picker, compared by reference to decide what the pick
         * updates.
         */
        View v;

        public DateSetListener(View v){
            this.v = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year,
                              int monthOfYear, int dayOfMonth) {
            Log.d("DEICRCertificateAddEditActivity", "onDateSet: "+ year + " " + monthOfYear + " " + dayOfMonth);
            try{
                // monthOfYear is zero-based, so 1 is added; a picked month index of 0 builds the
                // text with month 1. The parts are not zero-padded, so month 3 and day 7 appear as
                // 3 and 7.
                String date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                // formatDisplayDate turns the text into display text, and reformatDate then
                // converts it from EEE dd MMM yyyy to yyyy-MM-dd. If that conversion throws,
                // previousInspectionDateText keeps its old value and the view shows that value.
                String d = GeneralMethods.formatDisplayDate(date);
                // Midnight of the picked day in the default time zone, again with the month made
                // one-based.
                DateTime dt = new DateTime(year, monthOfYear +1, dayOfMonth, 0, 0);

                if(v == previousInspectionDateLayout || v == previousInspectionDateValue || v == previousInspectionIcon){

                    try{
                        previousInspectionDateText = GeneralMethods.reformatDate(d, "EEE dd MMM yyyy", "yyyy-MM-dd");
                    }catch(Exception ee){}
                    previousInspectionDateValue.setText(previousInspectionDateText);
                    dateMillis = dt.getMillis();
                }

            }catch(Exception e){
            }
        }
    }

    //Date picker
    private class DatePickerClickListener implements View.OnClickListener{

        public DatePickerClickListener(){

        }

        /**
         * Opens a picker on the date already chosen when there is one, otherwise on dateMillis.
         */
        @Override
        public void onClick(View v) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            DateSetListener dateSetListener = new DateSetListener(v);
            try{
                Calendar calendar = Calendar.getInstance();

                if(v == previousInspectionDateLayout || v == previousInspectionDateValue || v == previousInspectionIcon){

                    try{
                        // A stored yyyy-MM-dd text sets dateMillis. Unparsable text is ignored and
                        // the earlier dateMillis is used.
                        if(!DBHelper.nullToEmpty(previousInspectionDateText).equals("")){
                            Date d = sdf.parse(previousInspectionDateText);
                            dateMillis = d.getTime();
                        }
                    }catch(java.lang.Exception e){}
                    calendar.setTimeInMillis(dateMillis);
                }

                // Closes any picker still showing from an earlier tap before opening another.
                if(datePickerDialog != null){
                    datePickerDialog.dismiss();
                }

                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no
                // adjustment is made here; DateSetListener adds the 1.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = DatePickerDialog.newInstance(dateSetListener, year, month, day);



                datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(DEICRCertificateAddEditActivity.this));
                datePickerDialog.setYearRange(1970, 2036);
                // Shown through the platform getFragmentManager under the tag
                // datePickerDialogFragment. Any failure while opening is ignored without a log.
                datePickerDialog.show(getFragmentManager(), "datePickerDialogFragment");
            }catch(Exception e){
            }

        }

    }
}
