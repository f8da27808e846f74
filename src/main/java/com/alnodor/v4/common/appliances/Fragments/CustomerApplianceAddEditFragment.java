/*
 * Adds or edits a customer appliance held as Couchbase Lite documents and, when opened from a
 * certificate, also records that appliance's inspection results and analyser readings on the
 * certificate. onCreate copies the arguments into fields and starts loader 12, whose
 * loadInBackground builds the lookup lists and row lists, and onLoadFinished binds them to
 * spinners and fills the form from the stored appliance, gas and oil records. The spinner listener
 * chains group to type and make to model, and uses fuel to pick layouts; ready flags make the
 * first callback of each spinner a reset rather than a reload. The toolbar's save item validates
 * the form, saveAppliance writes the appliance, its gas or oil record, burners and nozzles, and
 * processCertificateState adds the certificate record. Otto events from the child dialogs refresh
 * makes, models, burners and further readings, and date pickers keep the millisecond and text
 * fields of four dates in step.
 */
package com.alnodor.v4.common.appliances.Fragments;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import butterknife.BindView;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.Answer;
import com.alnodor.v4.OttoEvents.ApplianceListChangeEvent;
import com.alnodor.v4.OttoEvents.BurnerAddedEvent;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CertificateAssetListEvent;
import com.alnodor.v4.OttoEvents.CertificateObservationEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.DynamicFormAnswer;
import com.alnodor.v4.OttoEvents.DynamicFormAnswerDelete;
import com.alnodor.v4.OttoEvents.FurtherReadingsEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelAddFragment;
import com.alnodor.v4.Setup.DynamicCertificates.FormCreator;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Section;
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputMeasureQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SectionHeader;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.appliances.Adapters.ApplianceBurnerAdapter;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.Fragments.CertificateAnalyserReadingFragment;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.alnodor.v4.views.IconTextView;
import com.android.datetimepicker.date.DatePickerDialog;
import com.bugsnag.android.Bugsnag;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The type Customer appliance add edit fragment.
 */
public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    static String blankLabel = "";
    static String appId = "";
    static String deleteRow = "";
    static String fluePerformanceNo = "";
    static String currentGroupId = "";
    static String currentTypeId = "";
    /**
     * Tag of the delete confirmation dialog.
     */
    public static String confirmDeleteTag = "CONFIRM_DELETE";
    /**
     * Taken from the "uuid" argument. The save item refuses to go on while it is empty, and
     * saveAppliance passes it into every record it builds, next to applianceDocument's id.
     */
    String applianceId;
    ArrayAdapter<String> engineerAdapter;
    String selectedFuelName;
    String applianceTypeId;
    boolean isEditMode;
    Document applianceDocument;
    String applianceGroupId;
    boolean isGasAppliance;
    Document customerDocument;
    String applianceMakeId;
    boolean isOilAppliance;
    Document jobDocument;
    String applianceModelId;
    boolean isInstalled;
    Document settingsDocument;
    String fuelTypeId;
    boolean isWarrantyEnabled;
    Document engineerDocument;
    String flueTypeId;
    boolean isLandlordAppliance;
    /**
     * Scratch map shared by every DocumentUpdater callback in this class. Each callback first sets
     * it to either sync metadata merged into the revision's current properties (existing document)
     * or a fresh base record (new document), so a callback must never rely on the value a previous
     * callback left here.
     */
    Map<String, Object> applianceMap;
    private FragmentActivity activity;
    String locationId;
    boolean isDataLoaded;
    List<ApplianceBurnerDetails> burnerList;
    /**
     * Set from the appliance details in onCreate, from the engineer spinner row, or on non-tablet
     * devices from the "userId" preference; the loader compares it with each user's "id" to find
     * engineerName.
     */
    int engineerId = 0;
    /**
     * Shared enumerator that buildApplianceTypeList and buildDescriptionList both overwrite, so it
     * only holds the rows of the most recent query.
     */
    QueryEnumerator queryResults;
    /**
     * Parcel read from "applianceObject". When it is non-null, onCreate copies its uuids into
     * assetUuid, applianceTypeId, fuelValue, applianceMakeId, selectedModelUuid and jobKey, which
     * puts the form in edit mode and later lets deleteFuelDocument compare old and new fuel.
     */
    ApplianceDetails applianceDetails;
    String statusId;
    String applianceUuid;
    String serialNumber;
    String customerUuid;
    String referenceNumber;
    ArrayList<String> typeNames;
    String jobUuid;
    String usedFor;
    String certificateUuid;
    String gcNumber;
    ArrayList<String> makeNames;
    String formId;
    String installDate;
    String pageId;
    String commissionDate;
    ArrayList<String> flueList;
    Date warrantyStartDate;
    List fireValveTypeList;
    Date warrantyExpireDate;
    List oilFilterTypeList;
    String gasSafeNotification;
    List statusList;
    String fireValveTypeId;
    List engineerList;
    String oilFilterTypeId;
    String createdOn;
    String notes;
    ArrayList<QueryRow> burnerRows;
    String modifiedOn;
    Map<String, Object> documentProperties;
    String documentType;
    LiveQuery liveQuery;
    ApplianceBurnerAdapter burnerAdapter;
    String groupName;
    String typeName;
    Document certificateDocument;
    @BindView(R.id.adddnewburnerbutton)
    Button adddnewburnerButton;
    @BindView(R.id.addnewmakebutton)
    Button addnewmakeButton;
    @BindView(R.id.addnewmodelbutton)
    Button addnewmodelButton;
    @BindView(R.id.readingslayout)
    LinearLayout analyserreadingslayout;
    @BindView(R.id.applianceinspectedbutton)
    Button applianceinspectedButton;
    @BindView(R.id.applianceservicedbutton)
    Button applianceservicedButton;
    @BindView(R.id.applianceservicedtextview)
    TextView applianceservicedtextView;
    @BindView(R.id.appliancewarrantylayout)
    LinearLayout appliancewarrantyLayout;
    @BindView(R.id.appliancewarrantyview)
    SwitchCompat appliancewarrantySwitch;
    @BindView(R.id.approvecoalarmbutton)
    Button approvecoalarmButton;
    @BindView(R.id.apptypetextview)
    TextView apptypetextView;
    String makeName;
    @BindView(R.id.burnerlistlayout)
    LinearLayout burnerlistlayout;
    String modelName;
    @BindView(R.id.coalarmdatebutton)
    Button coalarmdateButton;
    @BindView(R.id.commisiondateicon)
    IconTextView commisiondateIcon;
    @BindView(R.id.commisionedondatelayout)
    LinearLayout commisionedonDateLayout;
    @BindView(R.id.commisionedondatetextview)
    TextView commisionedondatetextview;
    @BindView(R.id.commissionedontext)
    TextView commissionedontext;
    @BindView(R.id.cp12readingslayout)
    LinearLayout cp12readingslayout;
    @BindView(R.id.combustionanalyserreadingslayout)
    LinearLayout cp17readingslayout;
    String fuelName;
    String installedBy;
    @BindView(R.id.electricalisolationbutton)
    Button electricalisolationButton;
    @BindView(R.id.engineerlinearview)
    LinearLayout engineerLinearView;
    String installedOn;
    @BindView(R.id.flueperformancebutton)
    Button flueperformanceButton;
    @BindView(R.id.fueltextview)
    TextView fueltextView;
    @BindView(R.id.furtherreadingsview)
    TextView furtherreadingsView;
    String commissionedOn;
    CertificateApplianceDetailsItem certificateApplianceDetails;
    @BindView(R.id.gassafenumberlayout)
    LinearLayout gassafenumberlayout;
    @BindView(R.id.gasspecificlayout)
    LinearLayout gasspecificlayout;
    @BindView(R.id.gastightnessbutton)
    Button gastightnessButton;
    @BindView(R.id.grouptextview)
    TextView grouptextView;
    String warrantyStartText;
    int groupPosition = 0;
    @BindView(R.id.haveinstalledbeforeview)
    SwitchCompat hasInstalled;
    @BindView(R.id.havenotifiedmanufactureview)
    SwitchCompat havenotifiedmanufacture;
    HashMap<Integer, Object> lookupMap;
    String warrantyExpireText;
    Integer typePosition;
    @BindView(R.id.b1)
    RadioButton infiveyearButton;
    @BindView(R.id.b2)
    RadioButton inoneyearButton;
    @BindView(R.id.b3)
    RadioButton insevenyearsButton;
    @BindView(R.id.installappliancelyout)
    LinearLayout installappliancelyout;
    @BindView(R.id.installdateicon)
    IconTextView installdateIcon;
    @BindView(R.id.installdatelayout)
    LinearLayout installdatelayout;
    @BindView(R.id.installdatetextview)
    TextView installdatetextView;
    @BindView(R.id.installedbytext)
    TextView installedbytext;
    @BindView(R.id.installedontext)
    TextView installedontext;
    @BindView(R.id.b4)
    RadioButton intenyearsButton;
    String gasSafeNumber;
    int makePosition = 0;
    String burnerId;
    int modelPosition = 0;
    public String applianceStatusId;
    String burnerName;
    int fuelPosition = 0;
    @BindView(R.id.landlordbutton)
    Button landlordButton;
    @BindView(R.id.lanlordsappliancelayout)
    RelativeLayout lanlordsappliancelayout;
    @BindView(R.id.lanlordsapplianceline)
    View lanlordsapplianceline;

    //region Declarations
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.listburnerview)
    ListView listBurnerView;
    @BindView(R.id.locationtextview)
    TextView locationtextView;
    String customerId;
    long installDateTimestamp;
    Integer fluePosition;
    @BindView(R.id.mairsetting)
    EditText mAirsetting;
    @BindView(R.id.mappliancegcnumber)
    EditText mAppliancegcnumber;
    @BindView(R.id.mco2)
    EditText mCo2;
    @BindView(R.id.mcombustionanalyser)
    EditText mCombustionanalyser;
    @BindView(R.id.mdraught)
    EditText mDraught;
    @BindView(R.id.mfirevalvetemp)
    EditText mFirevalvetemp;
    @BindView(R.id.mfluegastemp)
    EditText mFluegastemp;
    @BindView(R.id.gassafenotification)
    EditText mGassafenotification;
    @BindView(R.id.moilfiltersize)
    EditText mOilfiltersize;
    @BindView(R.id.moilpumppressure)
    EditText mOilpumppressure;
    @BindView(R.id.moperatingpressure)
    EditText mOperatingpressure;
    @BindView(R.id.mreference)
    EditText mReference;
    @BindView(R.id.mserialnumber)
    EditText mSerialnumber;
    @BindView(R.id.mstatemmentno)
    EditText mSmokeno;
    @BindView(R.id.msupplypressure)
    EditText mSupplypressure;
    @BindView(R.id.musedfor)
    EditText mUsedfor;
    @BindView(R.id.mventilation)
    EditText mVentilation;
    @BindView(R.id.main_linear)
    LinearLayout main_linear;
    @BindView(R.id.maketextview)
    TextView maketextView;
    @BindView(R.id.modeltextview)
    TextView modeltextView;
    String jobId;
    ArrayList<QueryRow> groupRows;
    long commissionDateTimestamp;
    int locationPosition = 0;
    Toolbar toolbar;
    ArrayList<QueryRow> typeRows;
    long warrantyStartTimestamp;
    int engineerPosition = 0;
    @BindView(R.id.oilspecificlayout)
    LinearLayout oilspecificlayout;
    String propertyId;
    ArrayList<QueryRow> makeRows;
    long warrantyExpireTimestamp;
    int statusPosition = 0;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    String certificateId;
    ArrayList<QueryRow> modelRows;
    Integer fireValveTypePosition;
    String formType;
    ArrayList<QueryRow> fuelRows;
    Integer oilFilterTypePosition;
    @BindView(R.id.readingslineview)
    View readingsline;
    String pageTitle;
    ArrayList<QueryRow> locationRows;
    Integer fuelTypePosition;
    @BindView(R.id.safetousebutton)
    Button safetouseButton;
    @BindView(R.id.safetouselayout)
    LinearLayout safetouselayout;
    @BindView(R.id.safetouseline)
    View safetouseline;
    @BindView(R.id.safetousetextview)
    TextView safetousetextview;
    @BindView(R.id.safetydevicebutton)
    Button safetydeviceButton;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.spinnerappliancegroupview)
    Spinner spinnerappliancegroupView;
    @BindView(R.id.spinnerappliancemakeview)
    Spinner spinnerappliancemakeView;
    @BindView(R.id.spinnerappliancetypeview)
    Spinner spinnerappliancetypeView;
    @BindView(R.id.spinnerengineernameview)
    Spinner spinnerengineernameView;
    @BindView(R.id.firevalvetypespinview)
    Spinner spinnerfirevalvetypeView;
    @BindView(R.id.spinnerflueview)
    Spinner spinnerflueView;
    @BindView(R.id.spinnerfuelview)
    Spinner spinnerfuelView;
    @BindView(R.id.spinnerfueltypeview)
    Spinner spinnerfueltypeView;
    @BindView(R.id.spinnerlocationlistview)
    Spinner spinnerlocationlistView;
    @BindView(R.id.spinnermodellistview)
    Spinner spinnermodellistviewView;
    @BindView(R.id.spinneroilfiltertypeview)
    Spinner spinneroilfiltertypeView;
    @BindView(R.id.availabletouseview)
    Spinner spinnerstatusView;
    String fuelTypeName;
    ArrayList<QueryRow> engineerRows;
    Integer warrantyYearsPosition;
    @BindView(R.id.testalarmbutton)
    Button testalarmButton;
    String flueTypeName;
    ArrayAdapter<String> groupAdapter;
    private DatePickerDialog datePickerDialog;
    RadioGroup warrantyYearsGroup;
    String locationName;
    ArrayAdapter<String> typeAdapter;
    ApplianceBurnerDetails selectedBurner;
    Date selectedStartDate;
    @BindView(R.id.ventilationprovisionbutton)
    Button ventilationprovisionButton;
    @BindView(R.id.visualconditionbutton)
    Button visualconditionButton;
    String engineerName;
    ArrayAdapter<String> makeAdapter;
    String selectedGroupName;
    Date selectedExpiryDate;
    @BindView(R.id.warantyexpireview)
    TextView warantyExpireView;
    @BindView(R.id.warantystartview)
    TextView warantyStartView;
    @BindView(R.id.warantyexpiredatelayout)
    LinearLayout warantyexpireDateLayout;
    @BindView(R.id.warantyexpiredatetextview)
    TextView warantyexpiredatetextview;
    @BindView(R.id.warantystartdatelayout)
    LinearLayout warantystartDateLayout;
    @BindView(R.id.warantystartdatetextview)
    TextView warantystartdatetextview;
    @BindView(R.id.warrentyexpiredateicon)
    IconTextView warrentyexpiredateIcon;
    @BindView(R.id.warrentystartdateicon)
    IconTextView warrentystartdateIcon;
    String statusName;
    ArrayAdapter<String> modelAdapter;
    String selectedTypeName;
    View rootView;
    String fireValveTypeName;
    ArrayAdapter<String> fuelAdapter;
    String selectedMakeName;
    Page page;
    String oilFilterTypeName;
    ArrayAdapter<String> locationAdapter;
    String selectedModelName;
    ArrayList<Field> pageFields;
    int groupCount = 0;
    int typeCount = 0;
    int makeCount = 0;
    int modelCount = 0;
    int fuelCount = 0;
    int flueCount = 0;
    int locationCount = 0;
    int engineerCount = 0;
    int burnerCount = 0;
    Boolean isNewAppliance;
    Boolean isReadOnly;
    Boolean isDeleted;
    String co2Reading;
    String draughtReading;
    String flueGasTemperature;
    ArrayList<String> groupNames;
    ArrayList<String> groupIds;
    ArrayList<String> typeIds;
    ArrayList<String> makeIds;
    ArrayList<String> modelNames;
    ArrayList<String> modelIds;
    ArrayList<String> fuelNames;
    ArrayList<String> fuelIds;
    ArrayList<String> locationNames;
    ArrayList<String> locationIds;
    /**
     * Starts false and is recomputed from the warranty switch on every save; onCreate overwrites
     * it with the stored value when editing.
     */
    Boolean hasWarranty = Boolean.valueOf(false);
    Boolean hasInstalledBefore;
    Boolean hasNotifiedManufacturer;
    Boolean isSafeToUse;
    String previousGroupId;
    String previousTypeId;
    String previousMakeId;
    /**
     * List of maps with an "appliance_uuid" and, for most certificate types, an
     * "analyser_reading_uuid". The loader reads it from the certificate document, and
     * saveAppliances edits it in place and writes it back.
     */
    ArrayList analyserReadings = new ArrayList();
    Boolean isGasFuel;
    Boolean isOilFuel;
    Boolean isCp12;
    Boolean isCp17;
    boolean isLoading;
    boolean isSaving;
    boolean certificateBlocked;
    HashMap<String, Object> body;
    AdapterView.OnItemClickListener burnerClickListener;

    /**
     * One listener serves every button on the form. The add buttons open a child dialog under the
     * tag "modeldialog" only when no fragment with that tag exists, so repeated taps don't stack
     * dialogs; the inspection buttons just cycle their label.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset on every click, whichever button was pressed.
            coAlarmDateCleared = Boolean.valueOf(false);
            switch (v.getId()) {
                case R.id.addnewburner:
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
                        // The new model dialog receives the current group, type, fuel and make
                        // uuids together with false. processListChange reloads the model list when
                        // an ApplianceListChangeEvent carries a model value.
                        final ApplianceModelAddFragment newFragment = ApplianceModelAddFragment.newInstance(groupId, applianceTypeId, fuelValue, applianceMakeId, Boolean.valueOf(false));
                        newFragment.show(activity.getSupportFragmentManager(), "modeldialog");
                    }
                    break;
                case R.id.ventilationprovisionbutton:
                    setButtonOption(ventilationprovisionButton);
                    break;
                case R.id.flueperformancebutton:
                    // Flue performance is the only button using the pass/fail cycle; the others
                    // cycle yes, no and not available, and getInspectionResult maps either set of
                    // labels to the same codes.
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
                        // The readings dialog gets the certificate type, the asset uuid and
                        // applianceDetails2; a FurtherReadingsEvent later replaces
                        // applianceDetails2, which updateCertificateFields then saves.
                        final CertificateAnalyserReadingFragment newFragment = CertificateAnalyserReadingFragment.newInstance(certificateType, assetUuid, applianceDetails2);
                        newFragment.show(activity.getSupportFragmentManager(), "modeldialog");
                    }
                    break;
            }
        }
    };
    AdapterView.OnItemSelectedListener spinnerSelectedListener;
    static String savedValue = "";
    int savedSelectionIndex = 0;
    int burnerIndex = 0;
    Boolean installedFlag = Boolean.valueOf(false);
    Boolean hasVentilation = Boolean.valueOf(false);
    boolean detailsLoaded;
    boolean installFieldsLoaded;
    boolean typeSpinnerReady;
    boolean fuelSpinnerReady;
    boolean modelSpinnerReady;
    boolean engineerSpinnerReady;
    boolean datesLoaded;
    ArrayList<QueryRow> filteredRows;
    HashMap<String, Object> draftMap = new HashMap<>();
    String jobKey, applianceGroupLabel, groupNameText, groupId, fuelValue, applianceModel, statusValue, notesText, serialNumberText, fuelType, flueType, fireValveType, oilFilterType, certificateType, assetUuid, commissionedDate;
    String referenceText = "";
    String applianceNotes = "";
    String dateText = "";
    String filterText = "";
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
    Boolean certificateActive = Boolean.valueOf(false);
    Boolean hasFlueCheck = Boolean.valueOf(false);
    CertificateApplianceDetailsItem applianceDetails2;
    String gasSafeNotification2;
    Boolean coAlarmDateCleared = Boolean.valueOf(false);
    String applianceTypeUuid;
    boolean deleteHidden = true;
    boolean assetsDisabled = true;

    AdapterView.OnItemClickListener burnerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Kept so that the BurnerAddedEvent handler can remove the burner at this index before
            // it appends the edited one.
            burnerIndex = position;
            ApplianceBurnerDetails item = (ApplianceBurnerDetails) parent.getItemAtPosition(position);
            // The dialog receives a new ApplianceBurnerDetails built from the clicked item's
            // values, not the list item itself; the list changes only when the BurnerAddedEvent
            // arrives.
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

    /**
     * Handles every spinner. Position 0 of each list is the "Select" placeholder. For the chained
     * spinners, the first callback, fired when an adapter is set, finds its ready flag false and
     * takes the else branch, which resets the spinner below it and sets the flag; only later
     * non-zero choices reload dependent lists.
     */
    AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {

                switch (parent.getId()) {
                    case R.id.statuslistview:
                        // Choosing the placeholder leaves the previous statusValue; the save item
                        // reads the status spinner again in any case.
                        if (position != 0) {
                            statusValue = (String) spinnerstatusView.getSelectedItem();
                        }
                        break;
                    case R.id.locationlistview:
                        // Location rows live in fuelTypeList, which the loader fills from the
                        // LOCATIONS query. getRowUuid subtracts one for the placeholder, so
                        // position 3 reads fuelTypeList.get(2), and that uuid is kept in jobKey.
                        if (position != 0 && datesLoaded) {
                            jobKey = getRowUuid(position, fuelTypeList);
                            locationPosition = spinnerlocationlistView.getSelectedItemPosition();
                        } else {
                            datesLoaded = true;
                            locationPosition = 0;
                        }
                        break;
                    case R.id.appliancegrouplistview:

                        Boolean sameType = false;

                        if (position != 0 && detailsLoaded) {
                            // Must run before groupId is overwritten on the next line. It is true
                            // only when the same group is chosen again, and populateApplianceTypes
                            // then restores the saved type; a different group resets the type
                            // spinner to its placeholder.
                            sameType = (DBHelper.nullToEmpty(groupId)).equals(getRowUuid(position, groupRows));
                            groupId = getRowUuid(position, groupRows);
                            groupPosition = spinnerappliancegroupView.getSelectedItemPosition();

                            populateApplianceTypes(groupId, sameType);

                        } else {
                            // Placeholder or first callback: the type spinner is reset and
                            // disabled and the saved type index cleared, so no type of a previous
                            // group stays selected.
                            groupPosition = 0;
                            savedSelectionIndex = 0;
                            spinnerappliancetypeView.setSelection(0);
                            spinnerappliancetypeView.setEnabled(false);
                            detailsLoaded = true;
                        }

                        break;
                    case R.id.appliancetypelistview:

                        if (position != 0 && typeSpinnerReady) {
                            // filteredRows holds only the types of the current group, built by
                            // populateApplianceTypes in spinner order. Models depend on type, so
                            // they are rebuilt for the current make without the "no model" toast.
                            applianceTypeId = getRowUuid(position, filteredRows);
                            savedSelectionIndex = spinnerappliancetypeView.getSelectedItemPosition();
                            populateModels(applianceMakeId, false);
                        } else {
                            // Choosing no type resets the fuel spinner. Its own else branch then
                            // resets the make spinner, whose else branch disables the model
                            // spinner, so the whole chain below clears.
                            fuelPosition = 0;
                            spinnerfuelView.setSelection(0);
                            typeSpinnerReady = true;
                        }
                        break;
                    case R.id.appliancemakelistview:

                        if (position != 0 && installFieldsLoaded) {
                            // A real make choice rebuilds models with the error toast on, so the
                            // user learns when this make has no model for the chosen type and
                            // fuel.
                            applianceMakeId = getRowUuid(position, makeRows);
                            makePosition = spinnerappliancemakeView.getSelectedItemPosition();
                            populateModels(applianceMakeId, true);

                        } else {
                            modelPosition = 0;
                            spinnermodellistviewView.setEnabled(false);
                            spinnermodellistviewView.setSelection(0);
                            installFieldsLoaded = true;
                        }
                        break;

                    case R.id.appliancemodellistview:

                        if (position != 0 && modelSpinnerReady) {
                            // modelRows is rebuilt by populateModels in the same sorted order as
                            // the model labels, which keeps position minus one pointing at the
                            // right row.
                            selectedModelUuid = getRowUuid(position, modelRows);
                            modelPosition = spinnermodellistviewView.getSelectedItemPosition();
                        } else {
                            modelSpinnerReady = true;
                            modelPosition = 0;
                        }
                        break;

                    case R.id.fuellistview:

                        if (position != 0 && fuelSpinnerReady) {
                            // flueRows2 holds the FUELTYPES rows from the loader, so this is the
                            // uuid of the chosen fuel document.
                            fuelValue = getRowUuid(position, flueRows2);
                            fuelPosition = spinnerfuelView.getSelectedItemPosition();

                            flueType = (String) spinnerfuelView.getSelectedItem();

                            // The fuel document's "id" picks the layouts: 1 shows the oil section,
                            // 2 the gas section, and the gas-safe number appears only for 2 with
                            // the installed switch on. A fuel document without "id" throws on
                            // unboxing and the catch below drops the rest of this case.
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

                            if (fuelType == 2 && hasInstalled.isChecked()) {
                                gassafenumberlayout.setVisibility(View.VISIBLE);
                            }

                            // Models are filtered by fuel as well as make and type, so a fuel
                            // change must rebuild them.
                            populateModels(applianceMakeId, false);


                        } else {
                            // Placeholder or first callback: the make spinner goes back to its
                            // placeholder and all fuel-specific sections are hidden, so no oil or
                            // gas fields stay visible without a fuel.
                            makePosition = 0;
                            spinnerappliancemakeView.setSelection(0);
                            fuelSpinnerReady = true;
                            gassafenumberlayout.setVisibility(View.GONE);
                            oilspecificlayout.setVisibility(View.GONE);
                            gasspecificlayout.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.fluelistview:
                        // Unlike the other option spinners, choosing the flue placeholder clears
                        // flueType, so a flue can be removed.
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
                            // engineerRows2 comes from DBHelper.getEngineerNameList in the loader;
                            // getRowIdAt turns the spinner position into the user's numeric id.
                            engineerId = DBHelper.getRowIdAt(position, engineerRows2);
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

        // Nothing to do: the last chosen values stay in the fields.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    //region Variables
    static String blankText = "";
    static String manufacturerViewKey = "";
    String applianceDataUuid;
    String firevalveType;
    Document burnerDocument;
    Document burnerNozzleDocument;
    Document gasApplianceDocument;
    Document oilApplianceDocument;
    List<ApplianceBurnerDetails> burnerDetailsList;
    String analyserReadingUuid;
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
    List burnerUuids;
    String formIdText;
    Document analyserReadingDocument;
    String assetId;
    Integer safetyDeviceResult;
    HashMap<Integer, Object> lookupValues;
    String descriptionText;
    Integer selectedPosition;
    Integer visualConditionResult;
    Integer fluePerformanceResult;
    String locationText;
    Integer applianceInspectedResult;
    String applianceTypeName;
    Integer applianceServicedResult;
    String fuelTypeValue;
    Integer gasTightnessResult;
    Integer electricalIsolationResult;
    long timestamp;
    Integer safeToUseResult;
    Integer landlordResult;
    Integer approveCoAlarmResult;
    String selectedModelUuid;
    Integer coAlarmDateResult;
    Integer testAlarmResult;
    ApplianceBurnerDetails burnerDetails;
    String applianceModelUuid;
    String burnerUuid;
    String burnerNozzleUuid;
    ArrayAdapter<String> fuelTypeAdapter;
    String gasApplianceUuid;
    int applianceNamePosition = 0;
    Boolean isFromCertificate;
    Boolean isFromAppliance;
    Boolean isUsingAssets;
    String combustionAnalyserReading;
    String applianceNameText;

    /**
     * Writes the certificate's analyser reading document for this appliance. An existing uuid is
     * reused when its document still exists; otherwise a new document is created, and
     * saveAppliances later reads the new id from analyserReadingDocument. Any failure inside the
     * update is swallowed and nothing is stored.
     */
    private void saveApplianceRecord() {
        String currentUuid = DBHelper.nullToEmpty(this.analyserReadingUuid);
        Document currentDoc;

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
            // The updater fills the revision through populateApplianceProperties; returning true
            // from it commits the revision.
            currentDoc.update(revision -> {
                return populateApplianceProperties(revision);
            });
        } catch (Exception e) {
        }
    }

    // Fills the analyser readings revision saved by saveApplianceRecord.
    private boolean populateApplianceProperties(UnsavedRevision revision) {
        try {
            // Same test as in saveApplianceRecord: a known uuid means the existing properties are
            // kept and sync metadata and the type are merged in, otherwise a base record of the
            // analyser readings type is started.
            if (!DBHelper.nullToEmpty(analyserReadingUuid).equals("")) {
                // Existing document update logic
                applianceMap = DBHelper.buildSyncMetadata(activity, Boolean.FALSE, Boolean.FALSE);
                Map<String, Object> userProperties = revision.getUserProperties();
                userProperties.put("type", Types.CERTIFICATEANALYSERREADINGS.toString());
                userProperties.putAll(applianceMap);
                applianceMap = userProperties;
            } else {
                // New document creation logic
                applianceMap = DBHelper.createBaseRecord(activity, Types.CERTIFICATEANALYSERREADINGS.toString(), Boolean.FALSE, Boolean.FALSE);
            }
        } catch (Exception e) {
            com.bugsnag.android.Bugsnag.notify(e);
        }

        Map<String, Object> appliances = new HashMap<>();
        // Takes the appliance document's id, so applianceDocument must already be set by
        // saveAppliance or saveAppliances. If this call throws, appliances stays an empty map and
        // the revision gets only the fields added below.
        try {
            appliances = DBHelper.putGasSafetyFields(
                    analyserReadingDocument.getId(), applianceDocument.getId(), applianceTypeUuid, applianceNameText, combustionAnalyserReading,
                    safetyDeviceResult, selectedPosition, visualConditionResult, fluePerformanceResult, applianceInspectedResult,
                    applianceServicedResult, oilNotes, gasTightnessResult, electricalIsolationResult, safeToUseResult, applianceMap);
        } catch (Exception e) {
            Log.d("applianceadd", e.getMessage());
        }

        // Every certificate type except LPG also stores the ten further readings taken in the
        // analyser screen. certificateApplianceDetails is set by updateCertificateFields just
        // before the save, and a null value here throws out of the updater, which
        // saveApplianceRecord swallows.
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
            // Only CP12 and LPG certificates show the landlord and CO alarm buttons, so only they
            // store these four codes.
            if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12)) || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg))) {
                appliances.put("landlordsappliance", landlordResult);
                appliances.put("approvedcoalarmfitted", approveCoAlarmResult);
                appliances.put("iscoalarmindate", coAlarmDateResult);
                appliances.put("coalarmtestingsatisfactory", testAlarmResult);
            }
            // jobKey is the uuid chosen in the location spinner, and it is stored under
            // "job_uuid".
            appliances.put("job_uuid", jobKey);
        } catch (Exception e) {
            Log.d("applianceadd", e.getMessage());
        }

        // setUserProperties replaces the whole property set, so everything to keep must be in this
        // map.
        revision.setUserProperties(appliances);
        return true;
    }

    /**
     * Locale.US fixes the calendar type; the time zone stays the device default, so the fields
     * read from it are local-time values.
     */
    public static Calendar toCalendar(long timestamp) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTimeInMillis(timestamp);
        return cal;
    }

    // Returns the number of whole years between two dates, counting the end day.
    public static int completedYears(long from, long to) {
        // Adding a day to the end makes the end day count. From the 15th of a month to the 14th of
        // that month five years later: the end becomes the 15th, years differ by 5 and the day
        // check fails, so 5. Ending on the 13th gives the 14th, 15 > 14, so 4.
        Calendar calFrom = toCalendar(from), calTo = toCalendar(to);
        calTo.add(Calendar.DATE, 1);
        int hadYears = calTo.get(Calendar.YEAR) - calFrom.get(Calendar.YEAR);
        if ((calFrom.get(Calendar.MONTH) > calTo.get(Calendar.MONTH)) ||
                ((calFrom.get(Calendar.MONTH) == calTo.get(Calendar.MONTH)) && (calFrom.get(Calendar.DAY_OF_MONTH) > calTo.get(Calendar.DAY_OF_MONTH)))) {
            hadYears--;
        }
        return hadYears;
    }

    /**
     * onCreate reads "uuid" into applianceId, the two specific uuids into gasApplianceUuid and
     * applianceDataUuid, "certificate_name" into certificateType, "certificateuuid" into
     * customerUuid, "isFromCertificate" into certificateActive, "isFromappliance" into
     * assetsDisabled and "applianceObject" into applianceDetails, which sets edit mode.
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
        args.putParcelable("customer_object_key", customer_object);
        args.putParcelable("certificateApplianceDetailsItem", certificateApplianceDetailsItem);
        args.putParcelable("applianceObject", data);
        args.putBoolean("isFromappliance", isFromAppliance);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * "job_uuid" becomes formId, and "isAdd" becomes deleteHidden, so a new entry hides the delete
     * item. "list_index" is -1 for no list entry; the save and delete items post it plus one.
     * "draft_map" is only put when given, and onViewCreated only reads it when present.
     */
    public static CustomerApplianceAddEditFragment newDynamicInstance(String job_uuid, String appliance_uuid, Page page, ArrayList<Field> fields, ApplianceDetails data, boolean isAddNew, int listIndex, HashMap<String, Object> draftItems) {
        CustomerApplianceAddEditFragment fragment = new CustomerApplianceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", job_uuid);
        args.putString("uuid", appliance_uuid);
        args.putParcelable("dynamic_page", page);
        args.putParcelableArrayList("dynamic_fields", fields);
        args.putParcelable("applianceObject", data);
        args.putBoolean("isAdd", isAddNew);
        if (draftItems != null) {
            args.putSerializable("draft_map", draftItems);
        }
        args.putInt("list_index", listIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * "asset_uuid" is read in onViewCreated when the "OnAssets" preference is on and in the save
     * item's asset path; "isUsingAssets" makes the loader skip building every lookup list.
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
        // Without "isFromappliance", onCreate's getBoolean gives false for assetsDisabled, so with
        // the "OnAssets" preference on, onViewCreated hides the main section and reads
        // "asset_uuid" from these arguments.
        fragment.setArguments(args);

        return fragment;
    }

    public static CustomerApplianceAddEditFragment newFromAppliance(String appliance_uuid, boolean isFromAppliance) {

        CustomerApplianceAddEditFragment fragment = new CustomerApplianceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", appliance_uuid);
        args.putBoolean("isFromappliance", isFromAppliance);
        // No "certificate_name" is set, so certificateType stays null, every nullToEmpty check
        // sees an empty string, and certificateActive is false, which keeps all certificate steps
        // out of this flow.
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Writes the appliance and everything hanging off it in a fixed order: the appliance document
     * first, since the gas, oil, burner and nozzle records all store its id; then the record for
     * the fuel's type; then burners and nozzles; then removed burners. Edit mode then checks for a
     * changed fuel, the certificate step runs, and only then the success toast and dismiss. The
     * outer catch swallows any failure, leaving the dialog open with no message.
     */
    void saveAppliance() {
        try {
            App application = ((App) activity.getApplication());
            // An asset uuid means edit mode and the stored appliance document is updated;
            // otherwise a new document is created and its generated id is used from here on.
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
            applianceDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    // The same emptiness test decides inside the callback whether to merge sync
                    // metadata into the existing properties or to start a base record of the
                    // customer appliance type.
                    if (!DBHelper.nullToEmpty(assetUuid).equals("")) {
                        applianceMap = DBHelper.buildSyncMetadata(activity, Boolean.TRUE, Boolean.FALSE);
                        Map<String, Object> properties = newRevision.getUserProperties();
                        properties.putAll(applianceMap);
                        applianceMap = properties;
                    } else {
                        applianceMap = DBHelper.createBaseRecord(activity, customerApplianceTable, Boolean.TRUE, Boolean.FALSE);
                    }

                    // Mixes text read straight from the EditTexts with fields the save item set
                    // just before (flueType, statusValue, installDate, commissionedDate, warranty
                    // texts, isReadOnly, hasWarranty), so this method must run after that item's
                    // reading step.
                    Map<String, Object> appliance = DBHelper.buildApplianceRecord(applianceDocument.getId(), applianceId, applianceTypeId, fuelValue, applianceMakeId, selectedModelUuid, jobKey, flueType, mSerialnumber.getText().toString().trim(), mReference.getText().toString().trim(), mVentilation.getText().toString().trim(), statusValue, mUsedfor.getText().toString().trim(), installedFlag, isReadOnly, hasWarranty, installDate, engineerId, commissionedDate, warrantyExpireText, warrantyStartText, applianceMap);

                    newRevision.setUserProperties(appliance);
                    return true;
                }
            });
            // The fuel document's "id" selects the extra record: 2 writes the gas record, 1 the
            // oil record with burners, and any other value writes neither. The local groupPosition
            // here hides the field of the same name.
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
                                applianceMap = DBHelper.buildSyncMetadata(activity, Boolean.TRUE, Boolean.FALSE);
                                Map<String, Object> properties = newRevision.getUserProperties();
                                properties.putAll(applianceMap);
                                applianceMap = properties;
                            } else {
                                applianceMap = DBHelper.createBaseRecord(activity, customerApplianceGasTable, Boolean.TRUE, Boolean.FALSE);
                            }

                            // Stores the GC number and the gas-safe notification; the notification
                            // is refreshed from the form only when the installed switch is on,
                            // otherwise its previous value is written.
                            Map<String, Object> appliance = DBHelper.buildApplianceGasSafeRecord(gasApplianceDocument.getId(), applianceId, applianceDocument.getId(), applianceGcNumber, gasSafeNotification, applianceMap);
                            newRevision.setUserProperties(appliance);
                            return true;
                        }
                    });
                } catch (Exception e) {
                }
            } else if (groupPosition == 1) {
                // The oil document must be written before the burners, because each burner stores
                // oilApplianceDocument's id.
                try {
                    if (!DBHelper.nullToEmpty(applianceDataUuid).equals("")) {
                        oilApplianceDocument = App.getDatabase().getExistingDocument(applianceDataUuid);
                    } else {
                        oilApplianceDocument = App.getDatabase().createDocument();
                    }

                    // Covers a stored oil uuid whose document no longer exists, which would
                    // otherwise leave nothing to update.
                    if (oilApplianceDocument == null) {
                        oilApplianceDocument = App.getDatabase().createDocument();
                    }

                    oilApplianceDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {

                            if (!DBHelper.nullToEmpty(applianceDataUuid).equals("")) {
                                applianceMap = DBHelper.buildSyncMetadata(activity, Boolean.TRUE, Boolean.FALSE);
                                Map<String, Object> properties = newRevision.getUserProperties();
                                properties.putAll(applianceMap);
                                applianceMap = properties;
                            } else {
                                applianceMap = DBHelper.createBaseRecord(activity, customerApplianceOilTable, Boolean.TRUE, Boolean.FALSE);
                            }
                            // The oil values come from the save item: fuelTypeValue is the oil
                            // fuel type, then air setting, pump pressure, draught and CO2,
                            // selectedStatus the smoke number, applianceUuid the flue gas
                            // temperature, firevalveType, applianceGroupLabel the fire valve
                            // temperature, dateText the filter type and modelUuid the filter size.
                            Map appliances = DBHelper.buildCombustionReadingsRecord(oilApplianceDocument.getId(), applianceId, applianceDocument.getId(), fuelTypeValue, oilAirSetting, oilPumpPressure, draught, co2Level, selectedStatus, applianceUuid, firevalveType, applianceGroupLabel, dateText, modelUuid, applianceMap);
                            newRevision.setUserProperties(appliances);

                            return true;
                        }
                    });
                } catch (Exception e) {
                }

                try {
                    // Each burner is written before its nozzles, because every nozzle record
                    // stores the id of burnerDocument, which holds the current burner only during
                    // this iteration.
                    for (int i = 0; i < burnerDetailsList.size(); i++) {
                        burnerDetails = burnerDetailsList.get(i);
                        burnerUuid = burnerDetails.getBurnerUuid();
                        String burnertype = burnerDetails.getBurnertype();
                        String burnermake = burnerDetails.getBurnermake();
                        String burnermodel = burnerDetails.getBurnermodel();
                        String burnerserialnumber = burnerDetails.getBurnerserialnumber();
                        String burnercode = burnerDetails.getBurnercode();
                        // Each value of the nozzle map is itself a map keyed 0 to 4: 0 holds the
                        // nozzle's document uuid and 1 to 4 its four values; a key 4 value equal
                        // to the "Select" label counts as empty.
                        lookupValues = burnerDetails.getNozzlesmap();

                        if (!DBHelper.nullToEmpty(burnerUuid).equals("")) {
                            burnerDocument = App.getDatabase().getExistingDocument(burnerUuid);
                        } else {
                            burnerDocument = App.getDatabase().createDocument();
                        }

                        burnerDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {

                                if (!DBHelper.nullToEmpty(burnerUuid).equals("")) {
                                    applianceMap = DBHelper.buildSyncMetadata(activity, Boolean.TRUE, Boolean.FALSE);
                                    Map<String, Object> properties = newRevision.getUserProperties();
                                    properties.putAll(applianceMap);
                                    applianceMap = properties;
                                } else {
                                    applianceMap = DBHelper.createBaseRecord(activity, customerApplianceOilBurnerTable, Boolean.TRUE, Boolean.FALSE);
                                }

                                Map<String, Object> appliances = DBHelper.putBurnerFields(burnerDocument.getId(), applianceId, applianceDocument.getId(), oilApplianceDocument.getId(), burnertype, burnermake, burnermodel, burnerserialnumber, burnercode, applianceMap);
                                newRevision.setUserProperties(appliances);
                                return true;
                            }
                        });

                        Iterator myVeryOwnIterator = lookupValues.entrySet().iterator();

                        while (myVeryOwnIterator.hasNext()) {
                            // One entry per nozzle; the inner loop spreads its keys into the
                            // shared text fields used by the nozzle updater below.
                            Map.Entry<Integer, Object> keyValuePair = (Map.Entry) myVeryOwnIterator.next();

                            HashMap<Integer, Object> map = (HashMap<Integer, Object>) keyValuePair.getValue();

                            for (Map.Entry<Integer, Object> entryset : map.entrySet()) {
                                int key = entryset.getKey();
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
                                    if (DBHelper.nullToEmpty(applianceNotes).equals(getString(R.string.selectTitle))) {
                                        applianceNotes = "";
                                    }
                                }
                            }
                            // A nozzle without values is deleted if it was saved before
                            if (DBHelper.nullToEmpty(notesText).equals("") && DBHelper.nullToEmpty(serialNumberText).equals("") && DBHelper.nullToEmpty(referenceText).equals("") && DBHelper.nullToEmpty(applianceNotes).equals("")) {
                                if (!DBHelper.nullToEmpty(burnerNozzleUuid).equals("")) {
                                    DBHelper.moveDocumentToRecyclingBin(burnerNozzleUuid, activity);
                                }

                            } else {
                                if (!DBHelper.nullToEmpty(burnerNozzleUuid).equals("")) {
                                    burnerNozzleDocument = App.getDatabase().getExistingDocument(burnerNozzleUuid);
                                } else {
                                    burnerNozzleDocument = App.getDatabase().createDocument();
                                }

                                try {
                                    // The updater reads notesText and the other fields only while
                                    // update runs, so they are cleared after this call and not
                                    // before.
                                    burnerNozzleDocument.update(new Document.DocumentUpdater() {
                                        @Override
                                        public boolean update(UnsavedRevision newRevision) {

                                            if (!DBHelper.nullToEmpty(burnerNozzleUuid).equals("")) {
                                                applianceMap = DBHelper.buildSyncMetadata(activity, Boolean.TRUE, Boolean.FALSE);
                                                Map<String, Object> properties = newRevision.getUserProperties();
                                                properties.putAll(applianceMap);
                                                applianceMap = properties;
                                            } else {
                                                applianceMap = DBHelper.createBaseRecord(activity, applianceBurnerNozzleTable, Boolean.TRUE, Boolean.FALSE);
                                            }

                                            Map<String, Object> data = DBHelper.putNozzleFields(burnerNozzleDocument.getId(), applianceId, applianceDocument.getId(), burnerDocument.getId(), notesText, serialNumberText, referenceText, applianceNotes, applianceMap);
                                            newRevision.setUserProperties(data);
                                            return true;
                                        }
                                    });
                                    // Cleared so the next nozzle starts with empty values and is
                                    // created, not updated, unless its own key 0 gives a uuid.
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
                    // burnerUuids collects burners dropped in the burner dialog (BurnerAddedEvent
                    // with updated set). Each is recycled, and its nozzles are found through the
                    // combined customer appliance view keyed by the burner uuid and the nozzle
                    // type, then recycled too.
                    for (int i = 0; i < burnerUuids.size(); i++) {
                        try {
                            String uuid = (String) burnerUuids.get(i);
                            DBHelper.moveDocumentToRecyclingBin(uuid, activity);

                            Query mQuery = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews()).createQuery();
                            mQuery.setKeys(GeneralMethods.makeStringPairKey(uuid, Types.APPLIANCES_BURNER_NOZZLE.toString()));

                            QueryEnumerator result = mQuery.run();
                            while (result.hasNext()) {
                                QueryRow queryrow = result.next();
                                Document doc = queryrow.getDocument();
                                Map<String, Object> immutable = doc.getProperties();
                                String nozzleuuid = (String) immutable.get("uuid");
                                DBHelper.moveDocumentToRecyclingBin(nozzleuuid, activity);
                            }

                        } catch (Exception e) {
                            Log.d("Error", "Error to get Nozzle", e);
                        }
                    }
                } catch (Exception e) {
                    Log.d("Error", "Error to delete burner", e);
                }
            }

            // applianceDetails is only set when editing, so only an existing appliance can have an
            // old fuel record to remove.
            if (applianceDetails != null) {
                deleteFuelDocument();
            }

            // Runs after the appliance is written. If the certificate step refuses the results,
            // the dialog stays open with no success toast, though the appliance has already been
            // saved.
            processCertificateState();
            if (certificateBlocked) {
                return;
            }

            Toast.makeText(activity, getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
            dismiss();
        } catch (Exception e) {
        }
    }
    static String applianceTypeLookupKey = "";
    static String applianceTypesViewKey = "";
    ArrayAdapter<String> applianceTypeAdapter;
    /**
     * Parallel lists filled by the loader: buildDescriptionList adds one make uuid (into
     * installDates), type uuid and fuel uuid per model, and buildApplianceTypeList adds the uuid
     * of each group that has at least one type.
     */
    List applianceTypeUuids, fuelTypeUuids, groupUuids, installDates;
    String cachedValue;

    String burnerUuidList;
    ArrayList<QueryRow> lookupRows;

    ArrayList<String> flueLabels;

   /**
    * Rebuilds the type spinner with the types whose "related_uuid" is the given group, behind a
    * "Select" placeholder. If group G has types A, B, C and applianceTypeId is B, the list is
    * Select, A, B, C and savedSelectionIndex becomes 2. That index is selected only when a group
    * is chosen and the caller asks to keep the saved type; otherwise the placeholder is chosen. A
    * group without types gives a toast and a disabled spinner.
    */
   @SuppressWarnings("unchecked")
   void populateApplianceTypes(String bindParam, Boolean hasSavedItemSelected) {
       try {
           filteredRows = new ArrayList<>();
           descriptions = new ArrayList<>();
           // Add a "Select..." option as the first choice
           descriptions.add(getString(R.string.selectTitle));
           int count = 1;
           // The live query is only run once, synchronously, so this reads the current snapshot in
           // the query's own order.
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
        // More than one entry means at least one type besides the placeholder.
        if (descriptions.size() > 1) {
            applianceTypeAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, descriptions);
            applianceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerappliancetypeView.setAdapter(applianceTypeAdapter);
            int y = ((groupPosition != 0) && hasSavedItemSelected) ? savedSelectionIndex : 0;
            spinnerappliancetypeView.setSelection(y);
            spinnerappliancetypeView.setEnabled(true);
        } else {
            Toast.makeText(activity, getString(R.string.error_no_appliancetype_added), Toast.LENGTH_LONG).show();
            spinnerappliancetypeView.setSelection(0);
            spinnerappliancetypeView.setEnabled(false);
        }
    }

    /**
     * Recycles every burner in burnerDetailsList and each nozzle named by key 0 of its nozzle
     * maps, then the oil and gas records when their uuids are known. A burner without a nozzle map
     * throws and the catch stops the remaining work.
     */
    @SuppressWarnings("unchecked")
    void deleteBurnerDocuments() {
        try {
           for (int i = 0; i < burnerDetailsList.size(); i++) {
                burnerDetails = burnerDetailsList.get(i);
                burnerUuid = burnerDetails.getBurnerUuid();
                // Move burner document to the recycling bin
                DBHelper.moveDocumentToRecyclingBin(burnerUuid, activity);
                lookupValues = burnerDetails.getNozzlesmap();
                Iterator lookupIterator = lookupValues.entrySet().iterator();
                while (lookupIterator.hasNext()) {
                    Map.Entry nozzle = (Map.Entry) lookupIterator.next();
                    HashMap<Integer, Object> burnerNozzleUuids = (HashMap<Integer, Object>) nozzle.getValue();
                    Set nozzleUuid = burnerNozzleUuids.entrySet();
                    Iterator uuidList = nozzleUuid.iterator();
                    while (uuidList.hasNext()) {
                        Map.Entry uuidItem = (Map.Entry) uuidList.next();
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
        // getStoredDocumentId gives 0 for an empty uuid or a document it can't read, so no branch
        // runs then. Going from fuel id 1 to 2 recycles the oil record and all burners and
        // nozzles; going from 2 to 1 recycles the gas record.
        try {
            if (!DBHelper.nullToEmpty(applianceDetails.getFuelUuid()).equals("")) {
                Integer type = getStoredDocumentId(applianceDetails.getFuelUuid());
                Integer newType = getStoredDocumentId(fuelValue);
                if ((type == 1) && (newType != 1)) {
                    // Move oil document to the recycling bin
                    DBHelper.moveDocumentToRecyclingBin(applianceDataUuid, activity);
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

    /**
     * Rebuilds the model spinner with models matching the given make, applianceTypeId and
     * fuelValue, ordered by GeneralMethods.sortMapByStringValue on their descriptions. Rows are
     * the map keys, so two models with the same description both appear. modelRows is filled in
     * the same order as the labels so position minus one finds the row. errorCheck only controls
     * the toast when nothing matches.
     */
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
                if ( DBHelper.nullToEmpty(type).equals(makeUuidValue) && DBHelper.nullToEmpty(applianceTypeValue).equals(applianceTypeId) && DBHelper.nullToEmpty(fuelUuidValue).equals(fuelValue)) {
                     descrList.put(current, (String) map.get("descriptionText"));
                }
            }
            if (descrList.size() != 0) {
                Map<QueryRow, String> newItems = GeneralMethods.sortMapByStringValue(descrList, true);
                Set<QueryRow> set = newItems.keySet();
                for (QueryRow sortedItem : set) {
                    Map<String, Object> sortedMap = sortedItem.getDocument().getProperties();
                    flueLabels.add((String) sortedMap.get("descriptionText"));
                    modelRows.add(sortedItem);
                }
            }
        } catch (Exception ignored) {}
        // The placeholder is inserted even when the query failed, so the label list always has at
        // least one entry.
        flueLabels.add(0, getString(R.string.selectTitle));
        if (flueLabels.size() > 1) {
            modelAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, flueLabels);
            modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnermodellistviewView.setAdapter(modelAdapter);
            // Restores the model by its description text, so the first model with the same
            // description as the saved one is selected.
            if (!DBHelper.nullToEmpty(selectedModelUuid).equals("")) {
               selectSpinnerItem(spinnermodellistviewView,selectedModelUuid);
            }
            spinnermodellistviewView.setEnabled(true);
        } else {
            if (errorCheck) {
                Toast.makeText(activity, getString(R.string.error_no_model_added), Toast.LENGTH_LONG).show();
            }
            spinnermodellistviewView.setSelection(0);
            spinnermodellistviewView.setEnabled(false);
        }
    }

    /**
     * Besides answering, this appends every type whose "related_uuid" equals bindParam to
     * filteredRows and descriptions. buildApplianceTypeList calls it once per group, so those two
     * lists end up holding the types of all groups in group order. Both sides pass through
     * nullToEmpty, so a null group matches types without a group.
     */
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
                    filteredRows.add(current);
                    descriptions.add((String) map.get("descriptionText"));
                    rowsFound = Boolean.TRUE;
                }
            }
        } catch (Exception ignored) { }
        return rowsFound;
    }

    /**
     * Turns a button label into the code stored on the certificate: "No" or "Fail" gives 2, "Yes"
     * or "Pass" gives 1, and "Not available", blank or any other text gives 3.
     */
    public Integer getInspectionResult(Button button) {
        String result = button.getText().toString().trim();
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
        // Returns 0 for an empty uuid and when reading the document throws, for example because it
        // doesn't exist; a document without "id" gives null.
        Integer fuelId = 0;
        try {
            if (!DBHelper.nullToEmpty(uuid).equals("")) {
                Document savedDoc = App.getDatabase().getExistingDocument(uuid);
                if (savedDoc.getProperties() != null) {
                    fuelId = (Integer) savedDoc.getProperties().get("id");
                }
            }
        } catch (Exception ignored) { }
        return fuelId;
    }

    /**
     * Returns the group descriptions with a "Select" placeholder first, keeping only groups that
     * have at least one type. groupUuids and lookupRows get one entry per kept group without the
     * placeholder, so getRowUuid's minus one lines them up with spinner positions. Each group
     * triggers a fresh query over all types, and only CouchbaseLiteException is caught here.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> buildApplianceTypeList(Query bindQuery, String infText) {
        String descriptionList;
        ArrayList<String> descriptions = new ArrayList<>();
        try {
            queryResults = bindQuery.run();
            lookupRows = new ArrayList<>();
            // Add a "Select..." option in the first choice
            descriptions.add(getString(R.string.selectTitle));
            // Reset here because hasMatchingRows appends to them for every group, which gives the
            // type adapters in onLoadFinished their first content.
            filteredRows = new ArrayList<>();
            this.descriptions = new ArrayList<>();
            this.descriptions.add(getString(R.string.selectTitle));
            while (queryResults.hasNext()) {
                QueryRow currentRow = queryResults.next();
                Map<String, Object> map = currentRow.getDocument().getProperties();
                String uuidInfo = (String) map.get("uuid");
                if (hasMatchingRows(uuidInfo, DBHelper.createTypeQuery(applianceTypeLookupKey))) {
                    descriptionList = (String) map.get("descriptionText");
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

                // Any other key adds nothing, so an unknown key yields an empty list.
                if (lookupKey.equals(Types.APPLIANCE_MODEL.toString())) {
                    // Add model list results to arrays.
                    String applianceTypeValue = (String) map.get("settingsappliancetypes_uuid");
                    String makeUuidValue = (String) map.get("settingsmake_uuid");
                    String fuelUuidValue = (String) map.get("settingsfueltypes_uuid");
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
            // Only makes are put into descrList, so this block only runs for the make list.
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
            QueryRow currentRow = rows.get(position);
            Map<String, Object> map = currentRow.getDocument().getProperties();
            uuid = (String) map.get("uuid");
        } catch (Exception ignored) { }
        return uuid;
    }

    /**
     * Runs only for CP17, CP6, CP12, CD11, LPG and CD10 certificates opened from a certificate.
     * Except for CD11, the readings and inspection results are saved first, and a refusal stops
     * here. The appliance is then added to the certificate's list, and CP6, CD11 and CD10 also
     * post a list event with the appliance id.
     */
    void processCertificateState() {
            certificateBlocked = false;
            if ((DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp17))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg))
                    || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd10))) && certificateActive) {
                if (!DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11))) {
                    createCertificateDocument();
                }
                if (certificateBlocked) {
                    return;
                }
                try {
                    if (analyserReadings == null) {
                        analyserReadings = new ArrayList<>();
                    }
                    saveAppliances(analyserReadings, Boolean.FALSE);
                    if ((DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))|| DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11)) || DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd10))) && certificateActive) {
                        AndroidBusProvider.getInstance().post(new CertificateApplianceListEvent(applianceDocument.getId(), Boolean.TRUE));
                    }
                } catch (Exception ignored) { }
            }
    }

    /**
     * Whether a certificate that reads the inspection buttons (see processCertificateState and
     * createCertificateDocument) would refuse them: flue performance failed, yet safe to use.
     */
    boolean refusesFailedFlueMarkedSafe() {
        String type = DBHelper.nullToEmpty(certificateType);
        if (!certificateActive || !(type.equals(getString(R.string.certificate_cp17)) || type.equals(getString(R.string.certificate_cp6))
                || type.equals(getString(R.string.certificate_cp12)) || type.equals(getString(R.string.certificate_lpg))
                || type.equals(getString(R.string.certificate_cd10)))) {
            return false;
        }
        // For example, flue performance "Fail" with the safe-to-use button showing "Yes" is
        // refused; "Fail" with "No" or "Not available" passes.
        return flueperformanceButton.getText().toString().trim().equals(getString(R.string.fail))
                && safetouseButton.getText().toString().trim().equals(getString(R.string.yes));
    }

     /*
     * Reads the certificate inspection results and updates the certificate fields.
     */
    void createCertificateDocument() {
        try {
            if (certificateActive) {
                try {
                    // Flue and safe-to-use codes are read first so that a refused pair returns
                    // before any other result is read or saved.
                    fluePerformanceResult = getInspectionResult(flueperformanceButton);
                    safeToUseResult = getInspectionResult(safetouseButton);
                    if (refusesFailedFlueMarkedSafe()) {
                        Toast.makeText(activity, Inflection.formatMessage(getString(R.string.error_safeto_use)), Toast.LENGTH_LONG).show();
                         //If flue performance failed the appliance cannot be marked safe to use
                       certificateBlocked = true;
                       return;
                    }
                } catch (Exception ignored) { }

                try {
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
            // Finds the reading already stored for this appliance on the certificate, so
            // saveApplianceRecord updates it rather than creating a second one; with several
            // matches the last one wins.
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

    /*
     * Saves the readings and inspection results read above for this appliance on the certificate:
     * saveApplianceRecord writes the certificate uuid from applianceTypeUuid, the combustion reading
     * from applianceNameText, the operating pressure from combustionAnalyserReading and the
     * further readings taken in the analyser screen from certificateApplianceDetails.
     */
    void updateCertificateFields() {
        applianceTypeUuid = customerUuid;
        applianceNameText = combustionAnalyserReading;
        combustionAnalyserReading = burnerNotes;
        // Must come before saveApplianceRecord, which reads the further readings from
        // certificateApplianceDetails for all types but LPG.
        certificateApplianceDetails = applianceDetails2;
        saveApplianceRecord();
    }
    String conditionOptionsText, installDateText, commissionDateText, fireValveTemperature, co2Level2, smokeno2, draught2, airSetting2;
    String oilFilterSize, fireGasTemp2;
    ArrayAdapter<String> engineerNameAdapter;
    View deleteMenuView;
    ArrayList<QueryRow> flueRows2;
    ArrayList<String> applianceTypeItems;
    ArrayList<String> flueOptions;

    /**
     * Epoch millis of the four dates. onViewCreated sets them to the current time, the date
     * pickers and stored records replace them, and they are kept across state saves. The warranty
     * check on save compares the two warranty values.
     */
    long installDateMillis, commissionDateMillis, warrantyExpireMillis, warrantyStartMillis;
    // Read by onLoadFinished; no piece of this class sets them, so they keep their default false.
    boolean ventilationDefect, nameEditText;

    /**
     * Runs once the loader's lists are built. It binds each list to its spinner, restores
     * selections, fills the form from the stored appliance, oil and gas records, sets certificate
     * labels, then swaps the progress wheel for the form. Each step has its own try, so one
     * failure leaves the rest running. The Query passed in is not read.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query rows) {
        try{
            // deleteMenuView exists only in update mode (setupToolbar); in create mode it is null
            // and the exception is swallowed here.
            if (!ventilationDefect && certificateActive){
                deleteMenuView.setVisibility(View.GONE);
            }
        }catch(Exception e){

        }
        // Flue Options ---------------------------------------------------------
        try{
            // safetyOptions holds the flue codes built in the loader, with "Select" first.
            ArrayAdapter<String> flueAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, safetyOptions);
            // Specify the layout to use when the list of choices appears
            flueAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerflueView.setAdapter(flueAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Get the Status Options
        try{
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, conditionOptions);
            // Specify the layout to use when the list of choices appears
            statusAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerstatusView.setAdapter(statusAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }


        // Get the fuel type Options
        try{
            // alarmOptions holds the two oil fuel class options built in the loader, which feed
            // the oil fuel type spinner.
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
            ArrayAdapter<String> conditionAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, oilFilterItems);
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
            // flueList holds the make descriptions from the APPLIANCE_MAKES query, with "Select"
            // first.
            makeAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueList);
            // Specify the layout to use when the list of choices appears
            makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerappliancemakeView.setAdapter(makeAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // For CD11 and CD10 certificates only fuels whose document "id" is 1 can be picked;
            // others are greyed and disabled and the placeholder is disabled as a hint. The save
            // item rejects any other fuel for these two types as well.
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
                                        if (position != 0) {
                                            // Each dropdown row reads its fuel document again to
                                            // colour itself, so opening the list costs one lookup
                                            // per shown row.
                                            String key = getRowUuid(position, flueRows2);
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
                                    if (position == 0) {
                                        // Disable the first item from Spinner
                                        // First item will be use for hint
                                        return false;
                                    } else {
                                        String key = getRowUuid(position, flueRows2);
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

                            if (!DBHelper.nullToEmpty(fuelValue).equals("")) {
                                selectSpinnerItem(spinnerfuelView, fuelValue);
                            }
                        }
                    }
                });
            }else{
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
            // Model and type spinners both start with descriptions, the placeholder plus every
            // grouped type filled during loading; populateApplianceTypes and populateModels later
            // give each its own list.
            modelAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, descriptions);
            // Specify the layout to use when the list of choices appears
            modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnermodellistviewView.setAdapter(modelAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // gasTypeOptions holds the location descriptions from GeneralMethods.loadDescriptions
            // with "Select" first.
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
            applianceTypeAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, descriptions);
            // Specify the layout to use when the list of choices appears
            applianceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerappliancetypeView.setAdapter(applianceTypeAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Select Engineer Name
        try {
            // Matched by display text; the loader set engineerName when a user's "id" equals
            // engineerId.
            if (!DBHelper.nullToEmpty(engineerName).equals("")) {
                ArrayAdapter a = (ArrayAdapter) spinnerengineernameView.getAdapter();
                int spinnerPosition = a.getPosition(engineerName);
                spinnerengineernameView.setSelection(spinnerPosition);
            }
        }catch (Exception e){

        }
        // Look up the group of the appliance type
        Map<String, Object> map = GeneralMethods.getDocumentUserProperties(applianceTypeId);
        // The group is taken from the type document's "related_uuid", so editing needs only the
        // stored type to find its group.
        if (map != null) {
            groupId = (String) map.get("related_uuid");
        }
        try {
            //Appliance Group
            spinnerappliancegroupView.setSelection(groupPosition);

            //Fuel Type
            try {
                // A position of 0 means nothing was chosen in this session, so the stored uuid is
                // selected by its description; otherwise the position chosen earlier is restored,
                // as happens when the retained fragment is shown again.
                if (fuelPosition == 0) {
                    selectSpinnerItem(spinnerfuelView, fuelValue);
                } else {
                    spinnerfuelView.setSelection(fuelPosition);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (makePosition == 0) {
                    selectSpinnerItem(spinnerappliancemakeView, applianceMakeId);
                } else {
                    spinnerappliancemakeView.setSelection(makePosition);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (modelPosition == 0) {
                    selectSpinnerItem(spinnermodellistviewView, selectedModelUuid);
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

            try {
                // These option spinners are restored by matching the stored text against their
                // lists.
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
            // Edit mode. Every ready flag is set first, so later selection callbacks with a
            // non-zero position take the reload branch instead of the first-callback reset.
            // groupPosition comes from the group spinner, letting populateApplianceTypes restore
            // the stored type.
            if (!DBHelper.nullToEmpty(assetUuid).equals("") && !nameEditText) {
                try{
                    datesLoaded = true;
                    engineerSpinnerReady = true;
                    installFieldsLoaded = true;
                    typeSpinnerReady = true;
                    fuelSpinnerReady = true;
                    modelSpinnerReady = true;
                    detailsLoaded = true;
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
                    // An installed appliance shows the install section, the gas-safe number for
                    // fuel id 2 and the oil section for fuel id 1; installedFlag makes the save
                    // item read the gas-safe notification.
                    if(applianceDetails.getDidinstall()){
                        hasInstalled.setChecked(true);
                        int fuelModality = (int)GeneralMethods.getDocumentUserProperties(fuelValue).get("id");
                        installappliancelyout.setVisibility(View.VISIBLE);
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
                    // The oil record is found by onViewCreated when no uuid came in the arguments.
                    // Each text field gets its stored value and each option spinner is selected by
                    // its stored text.
                    if (!DBHelper.nullToEmpty(applianceDataUuid).equals("")) {
                        Map<String, Object> applianceDetails = GeneralMethods.getDocumentUserProperties(applianceDataUuid);
                        if(applianceDetails != null){
                            fuelType  = (String) applianceDetails.get("fueltype");
                            airSetting2 = (String) applianceDetails.get("airsetting");
                            assetId = (String) applianceDetails.get("oilpumppressure");
                            draught2 = (String) applianceDetails.get("draught");
                            co2Level2 = (String) applianceDetails.get("co2");
                            smokeno2 = (String) applianceDetails.get("smokeno");
                            fireGasTemp2 = (String) applianceDetails.get("fluegastemperature");
                            fireValveType = (String) applianceDetails.get("firevalvetype");
                            fireValveTemperature = (String) applianceDetails.get("firevalvetemperature");
                            oilFilterType = (String) applianceDetails.get("oilfiltertype");
                            oilFilterSize = (String) applianceDetails.get("oilfiltersize");

                            ArrayAdapter fuelTypeSpinnerAdapter = (ArrayAdapter) spinnerfueltypeView.getAdapter();
                            int fuelTypeIndex = fuelTypeSpinnerAdapter.getPosition(fuelType);
                            spinnerfueltypeView.setSelection(fuelTypeIndex);

                            mAirsetting.setText(airSetting2);
                            mOilpumppressure.setText(assetId);
                            mDraught.setText(draught2);
                            mCo2.setText(co2Level2);
                            mSmokeno.setText(smokeno2);
                            mFluegastemp.setText(fireGasTemp2);

                            ArrayAdapter fireValveTypeSpinnerAdapter = (ArrayAdapter) spinnerfirevalvetypeView.getAdapter();
                            int fireValveTypeIndex = fireValveTypeSpinnerAdapter.getPosition(fireValveType);
                            spinnerfirevalvetypeView.setSelection(fireValveTypeIndex);

                            mFirevalvetemp.setText(fireValveTemperature);

                            ArrayAdapter oilFilterTypeSpinnerAdapter = (ArrayAdapter) spinneroilfiltertypeView.getAdapter();
                            int oilFilterTypeIndex = oilFilterTypeSpinnerAdapter.getPosition(oilFilterType);
                            spinneroilfiltertypeView.setSelection(oilFilterTypeIndex);

                            mOilfiltersize.setText(oilFilterSize);
                        }

                    }
                }catch(Exception e){

                }
                // Gas Specific Fields
                try{
                    // GC number and gas-safe notification come from the gas record of this asset.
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
                    // Stored dates are parsed as yyyy-MM-dd. A date that fails to parse keeps its
                    // earlier millis value, and its flag stays false, so the save item stores it
                    // as empty.
                    if (!DBHelper.nullToEmpty(assetUuid).equals("")) {
                        // Install and Warranty Fields
                        haveInstallDate = false;
                        commissionDateSet = false;
                        haveWarrantyExpireDate = false;
                        flueTested = false;
                        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        // Install Date
                        try{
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
                                // The years between the stored warranty dates pick the radio
                                // button: 1, 5, 7 or 10 check the matching button, and any other
                                // count checks none.
                                int years = completedYears(warrantyStartMillis, warrantyExpireMillis);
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

                        // Texts are shown even for dates that failed to parse, so they show the
                        // millis already held; the have-date flags, not these texts, decide at
                        // save whether the install and commission dates are stored.
                        installDateText = new DateTime(installDateMillis).toString("EEE dd MMM yyyy");
                        commissionDateText = new DateTime(commissionDateMillis).toString("EEE dd MMM yyyy");

                        installdatetextView.setText(installDateText);
                        commisionedondatetextview.setText(commissionDateText);

                        warrantyExpireText = new DateTime(warrantyExpireMillis).toString("EEE dd MMM yyyy");
                        warrantyStartText = new DateTime(warrantyStartMillis).toString("EEE dd MMM yyyy");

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

            // In certificate flows the pressures and readings come from applianceDetails2, and
            // each button label is set from its stored code: 1 yes or pass, 2 no or fail, anything
            // else not available.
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
                        // Only CP12 and LPG certificates carry the landlord and CO alarm buttons.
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
    public static String CONFIRM_DELETE_KEY = "CONFIRM_DELETE";
    String deleteMode;
    String certificateList;
    String noValue;
    String applianceGcNumber;
    ArrayList<Field> fields;

    /**
     * Recycles burners, nozzles and the oil and gas records before the appliance itself. The
     * success toast and dismiss follow a false return from moveDocumentToRecyclingBin, and a true
     * return shows the delete error.
     */
    public void onItemDeleted() {
        deleteBurnerDocuments();
        if (!DBHelper.moveDocumentToRecyclingBin(assetUuid, activity)) {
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
        // Code 1 shows pass, 2 fail, anything else not available. Unlike setYesNoLabel, a failure
        // in toInt is not caught here and goes to the caller.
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
        // If the stored value can't be turned into an int, the default 3 shows "Not available".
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
        try {
            // Selects by the document's description text, so an empty or unknown uuid, or a
            // description the list lacks, leaves the spinner unchanged without error.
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
        // An asset uuid means update mode with a delete item, hidden when the "isAdd" argument was
        // true; otherwise the plain edit menu is used.
        if (!DBHelper.nullToEmpty(assetUuid).equals("")) {// Update mode
            toolbar.inflateMenu(R.menu.generic_update);
            deleteMenuView = toolbar.findViewById(R.id.delete);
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
                        // No appliance uuid argument means nothing to attach the records to, so
                        // the save is refused.
                        if (DBHelper.nullToEmpty(applianceId).equals("")) {
                            Toast.makeText(activity, activity.getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
                            return false;
                        }
                        try {
                            //If on assets and part of certificate flow
                            if (GeneralMethods.getPreferenceBoolean(activity, "OnAssets") && getArguments().getBoolean("isFromCertificate")) {
                                assetUuid = getArguments().getString("asset_uuid");
                                applianceDocument = App.getDatabase().getExistingDocument(assetUuid);
                                processCertificateState();
                                if (certificateBlocked) {
                                    return true;
                                }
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
                            if (DBHelper.nullToEmpty(selectedModelUuid).equals("") || spinnermodellistviewView.getSelectedItemPosition() == 0) {
                                Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_appliance_models)), Toast.LENGTH_LONG).show();
                                return false;
                            }
                            if (DBHelper.nullToEmpty(jobKey).equals("") || spinnerlocationlistView.getSelectedItemPosition() == 0) {
                                Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_location)), Toast.LENGTH_LONG).show();
                                return false;
                            }
                            // CD11 and CD10 accept only fuels whose document "id" is 1; anything
                            // else gets a toast and returns without saving.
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
                            // Form values go into fields that the answer map below reads:
                            // locationName holds the reference, filterText the serial number,
                            // cachedValue the ventilation and burnerUuidList the used-for text.
                            locationName = mReference.getText().toString().trim();
                            filterText = mSerialnumber.getText().toString().trim();
                            cachedValue = mVentilation.getText().toString().trim();
                            statusValue = "";
                            if (spinnerstatusView.getSelectedItemPosition() != 0) {
                                statusValue = (String) spinnerstatusView.getSelectedItem();
                            }
                            burnerUuidList = mUsedfor.getText().toString().trim();


                            try {
                                // Display text in "EEE dd MMM yyyy" becomes "yyyy-MM-dd HH:mm:ss"
                                // for storage; a conversion failure keeps the previous value.
                                installDate = GeneralMethods.convertDateFormat(installdatetextView.getText().toString(), "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                            } catch (Exception e) {
                            }
                            try {
                                commissionedDate = GeneralMethods.convertDateFormat(commisionedondatetextview.getText().toString(), "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                            } catch (Exception e) {
                            }//todo check this

                            try {
                                warrantyExpireText = GeneralMethods.convertDateFormat(warantyexpiredatetextview.getText().toString(), "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                            } catch (Exception e) {
                            }
                            try {
                                warrantyStartText = GeneralMethods.convertDateFormat(warantystartdatetextview.getText().toString(), "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                            } catch (Exception e) {
                            }
                            // A date that was never picked or loaded is stored as an empty string,
                            // whatever its text view shows.
                            if (!haveInstallDate) {
                                installDate = "";
                            }
                            if (!commissionDateSet) {
                                commissionedDate = "";
                            }
                            try {
                                // Set to true when the manufacturer switch is on; saveAppliance
                                // stores it in that flag of the appliance record and the answer
                                // map reports it.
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
                                    // Both warranty texts must exist and not be the invalid-date
                                    // label, and the start millis must be strictly before the
                                    // expiry millis; equal values are refused too.
                                    if (DBHelper.nullToEmpty(warrantyStartText).equals("") || DBHelper.nullToEmpty(warrantyStartText).equals(getString(R.string.invalid_date))) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_warranty_start_date)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                    if (DBHelper.nullToEmpty(warrantyExpireText).equals("") || DBHelper.nullToEmpty(warrantyExpireText).equals(getString(R.string.invalid_date))) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_warranty_expire_date)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                    if (warrantyStartMillis >= warrantyExpireMillis) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_warranty_expiresdate)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }

                                } else {
                                    // Without a warranty both dates are cleared, so old dates are
                                    // not kept on an appliance that no longer has one.
                                    warrantyExpireText = "";
                                    warrantyStartText = "";
                                }
                            } catch (Exception e) {

                            }
                            try {
                                // An installed appliance needs an install date and a commission
                                // date, plus an engineer when signed in from the office.
                                if (hasInstalled.isChecked()) {

                                    if (DBHelper.nullToEmpty(installdatetextView.getText().toString().trim()).equals("")) {
                                        Toast.makeText(activity, Inflection.capitalize(getString(R.string.error_installed_date)), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                    if (spinnerengineernameView.getSelectedItemPosition() == 0 && GeneralMethods.isOfficeLogin(activity)) {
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

                            // Oil values are read for every fuel, but saveAppliance only writes
                            // them for fuel id 1.
                            fuelTypeValue = (String) spinnerfueltypeView.getSelectedItem();
                            if (spinnerfueltypeView.getSelectedItemPosition() == 0) {
                                fuelTypeValue = "";
                            }
                            oilAirSetting = mAirsetting.getText().toString().trim();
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
                            // The notification is refreshed only for installed appliances;
                            // otherwise the earlier value is written to the gas record.
                            if (installedFlag) {
                                gasSafeNotification = mGassafenotification.getText().toString().trim();
                            }
                        } catch (Exception e) {
                        }
                        item.setOnMenuItemClickListener(null);
                        HashMap<String, String> answerMap = new HashMap<>();
                        //loop through each field answer
                        if (fields != null && fields.size() > 0) {
                            // Only visible fields are checked for required answers, so questions
                            // hidden by a parent answer don't block saving; measurement inputs add
                            // a "_measurementunit" key next to their answer.
                            for (Field f : fields) {
                                MyFormView v = linearLayout.findViewWithTag(f.getQuestionID());
                                if (v != null) {
                                    //required field validation
                                    if (v.getVisibility() == View.VISIBLE) {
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
                        // A certificate that refuses the flue result refuses the save before
                        // anything is written, so saving again after a fix adds no second appliance.
                        if (refusesFailedFlueMarkedSafe()) {
                            Toast.makeText(activity, Inflection.formatMessage(getString(R.string.error_safeto_use)), Toast.LENGTH_LONG).show();
                            return true;
                        }
                        //Fields are valid, now process and save data
                        saveAppliance();
                        // Dynamic forms also receive a summary of the appliance under "!" keys and
                        // its document id under "UUID". The answer is posted with a fresh random
                        // id and list_index plus one, even though saveAppliance may have dismissed
                        // the dialog or failed silently.
                        if (page != null) {// Dynamic certificate form
                            try {
                                answerMap.put("!applianceGroup", (String) spinnerappliancegroupView.getSelectedItem());
                                answerMap.put("!applianceType", (String) spinnerappliancetypeView.getSelectedItem());
                                answerMap.put("!applianceMake", (String) spinnerappliancemakeView.getSelectedItem());
                                answerMap.put("!applianceFuel", (String) spinnerfuelView.getSelectedItem());
                                answerMap.put("!applianceModel", (String) spinnermodellistviewView.getSelectedItem());
                                answerMap.put("UUID", applianceDocument.getId());

                            } catch (Exception e) {
                                Bugsnag.notify(e);
                            }

                            try {
                                answerMap.put("!applianceLocation", (String) spinnerlocationlistView.getSelectedItem());
                                if (spinnerflueView.getSelectedItemPosition() != 0) {
                                    answerMap.put("!applianceFlue", (String) spinnerflueView.getSelectedItem());
                                } else {
                                    answerMap.put("!applianceFlue", "");
                                }
                                answerMap.put("!applianceReference", DBHelper.nullToEmpty(locationName));
                                answerMap.put("!applianceStatus", DBHelper.nullToEmpty(statusValue));
                                answerMap.put("!applianceUsedFor", DBHelper.nullToEmpty(burnerUuidList));
                                answerMap.put("!applianceSerialNo", DBHelper.nullToEmpty(filterText));
                                // Uses the display text of the commission date, not the stored
                                // format.
                                answerMap.put("!applianceCommissioned", DBHelper.nullToEmpty(commissionDateText));
                                answerMap.put("!applianceVentilation", cachedValue);
                                //If installed, use details, otherwise use 'no' and blank values
                                if (installedFlag) {
                                    answerMap.put("!applianceFInstall", applianceModel);
                                    answerMap.put("!applianceInstalledOn", DBHelper.nullToEmpty(installDateText));
                                    if (spinnerengineernameView.getSelectedItemPosition() > 0) {
                                        answerMap.put("!applianceInstalledBy", (String) spinnerengineernameView.getSelectedItem());
                                    } else {
                                        answerMap.put("!applianceInstalledBy", "");
                                    }

                                } else {
                                    // noValue is the "No" string read in onCreate.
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
                                    answerMap.put("!applianceWarEnd", DBHelper.nullToEmpty(warrantyExpireText));
                                } else {
                                    answerMap.put("!applianceWarranty", noValue);
                                    answerMap.put("!applianceWarStart", "");
                                    answerMap.put("!applianceWarEnd", "");
                                }
                            } catch (Exception e) {
                                Bugsnag.notify(e);
                            }
                            EventBus.getDefault().post(new DynamicFormAnswer(draftMap, UUID.randomUUID().toString(), answerMap, page
                                    .getPageNumber(), getArguments().getBoolean("isAdd"), getArguments().getInt
                                    ("list_index") + 1, true));
                        }
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.delete:
                        // Dynamic form entries that already exist in a list (index not -1) are
                        // removed by posting DynamicFormAnswerDelete with the index plus one.
                        if (page != null) {
                            try {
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
                        // In certificate flows delete only takes the appliance off the
                        // certificate's list and posts a list event; the appliance record itself
                        // is kept. CP14 takes this path only when opened from a certificate.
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
                            // Outside certificates a confirmation dialog is shown, tagged
                            // CONFIRM_DELETE_KEY; the DeleteEvent handler calls onItemDeleted when
                            // the event's item id equals confirmDeleteTag, which holds the same
                            // text.
                            if (PermissionsHelper.canDelete(getActivity(), Types.CUSTOMERAPPLIANCE.toString())) {
                                CustomersDialogFragment newFragment = CustomersDialogFragment
                                        .newInstance(assetUuid, getString(R.string.confirm_dialog_item_delete)
                                                , CONFIRM_DELETE_KEY, Types.CUSTOMERAPPLIANCE.toString());
                                newFragment.show(activity.getSupportFragmentManager(), "dialog");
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
    String pendingValue, yesValue;
    //endregion

    /**
     * Purpose: To show or hide the questions and sections that depend on a changed form answer
     */
    @Subscribe
    public void getParentAnswer(Answer answer) {
        // The parent view is found by the answer's text tag, or else inside the child at index
        // answer.type. Its dependent questions are shown or hidden by FormCreator from the
        // answer's id and choices. For each dependent section, every form view with that section's
        // id copies the header's visibility. A section header not found throws and the catch stops
        // the rest.
        if (answer != null) {
            try {
                MyFormView parentFormView= (MyFormView) linearLayout.findViewWithTag(answer.text);
                if (parentFormView == null) {
                    parentFormView=(MyFormView) linearLayout.getChildAt(answer.type).findViewWithTag(answer.text) ;
                }
                FormCreator formCreator = new FormCreator(activity,formId);
                List assignedFields = parentFormView.getFormParams().getDependantQuestions();
                if (assignedFields != null) {
                    for (int i = 0; i < assignedFields.size(); i++) {
                        MyFormView childFormView = (MyFormView) linearLayout.findViewWithTag(assignedFields.get(i));
                        if (childFormView == null)
                            childFormView = (MyFormView) linearLayout.findViewWithTag(assignedFields.get(i));
                        formCreator.updateFieldVisibility(null, linearLayout, childFormView, answer.id, answer.choices);
                    }
                }
                List dependantSections = parentFormView.getFormParams().getDependantSections();
                if (dependantSections != null && dependantSections.size() > 0) {
                    for (int j = 0; j < dependantSections.size(); j++) {
                        MyFormView sectionHeadingFormView = (MyFormView) linearLayout.findViewWithTag(dependantSections.get(j));
                        if (sectionHeadingFormView == null) {
                            sectionHeadingFormView = (MyFormView) linearLayout.findViewWithTag(dependantSections.get(j));
                        }
                        if (sectionHeadingFormView != null) {
                            formCreator.updateFieldVisibility(null, linearLayout, sectionHeadingFormView, answer.id, null);
                        }
                        for (int k = 0; k < linearLayout.getChildCount(); k++) {
                            if (linearLayout.getChildAt(k) instanceof MyFormView) {
                                MyFormView formView = (MyFormView) linearLayout.getChildAt(k);
                                if (formView.getFormParams().getSection_id() == sectionHeadingFormView.getFormParams().getSection_id()) {
                                    if (sectionHeadingFormView.getVisibility() == View.GONE) {
                                        formView.setVisibility(View.GONE);
                                    } else {
                                        formView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Purpose: To add the appliance to, or remove it from, the certificate document's appliance list
     */
    void saveAppliances(ArrayList applianceEntries, Boolean isAdd) {
        // isAdd true, or an appliance without id, removes every entry for this appliance; the loop
        // runs backwards so removals don't skip items. Otherwise an entry with the appliance uuid,
        // plus the analyser reading uuid except for CD11 and CP6, is added unless an equal map is
        // present. An entry with another reading uuid therefore doesn't count as present.
        Document document1;
        App application = ((App) activity.getApplication());
        if (applianceDocument == null) {
            if (!DBHelper.nullToEmpty(assetUuid).equals("")) {
                applianceDocument = App.getDatabase().getExistingDocument(assetUuid);
            } else {
                applianceDocument = App.getDatabase().createDocument();
            }
        }

        Map<String, Object> applianceDetail = new HashMap<>();
        if (DBHelper.nullToEmpty(applianceDocument.getId()).equals("") || isAdd) {
            if (applianceEntries.size() > 0) {
                for (int i = applianceEntries.size() - 1; i >= 0; i--) {
                    if (DBHelper.nullToEmpty((String) ((Map) applianceEntries.get(i)).get("appliance_uuid")).equals(DBHelper.nullToEmpty(applianceDocument.getId()))) {
                        applianceEntries.remove(i);
                    }
                }
            }
        } else {
            applianceDetail.put("appliance_uuid", applianceDocument.getId());
            if (applianceEntries != null) {
                if (applianceEntries.size() > 0) {
                    if (!DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11)) && !DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))) {
                        try {
                            // A reading document without stored properties is saved first, so the
                            // entry never names a reading that was not written.
                            if (GeneralMethods.getDocumentUserProperties(analyserReadingDocument.getId()) == null) {
                                saveApplianceRecord();
                            }
                        } catch (Exception e) {
                            Log.d("applianceadd", e.getMessage());
                        }
                        applianceDetail.put("analyser_reading_uuid", analyserReadingDocument.getId());
                    }
                    if (!applianceEntries.contains(applianceDetail)) {
                        applianceEntries.add(applianceDetail);
                    }
                } else {
                    if (!DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11)) && !DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))) {
                        try {
                            if (GeneralMethods.getDocumentUserProperties(analyserReadingDocument.getId()) == null) {
                                saveApplianceRecord();
                            }
                        } catch (Exception e) {
                            Log.d("applianceadd", e.getMessage());
                        }

                        applianceDetail.put("analyser_reading_uuid", analyserReadingDocument.getId());
                    }
                    applianceEntries.add(applianceDetail);
                }
            }
        }
        // The certificate document is opened with getDocument, not getExistingDocument, and the
        // list is written under the same key the loader reads.
        document1 = App.getDatabase().getDocument(customerUuid);
        try {
            document1.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    documentProperties = DBHelper.buildSyncMetadata(activity, Boolean.FALSE, Boolean.FALSE);
                    Map<String, Object> properties = newRevision.getUserProperties();
                    properties.putAll(documentProperties);
                    documentProperties = properties;
                    // certificateType is used without nullToEmpty here; this path is only reached
                    // from certificate flows, where it is set.
                    if (certificateType.equals(getString(R.string.certificate_cp6)) ||certificateType.equals(getString(R.string.certificate_cp14))) {
                        documentProperties.put("appliance_uuids", applianceEntries);
                    } else {
                        documentProperties.put("appliance_readings_uuids", applianceEntries);
                    }
                    newRevision.setUserProperties(documentProperties);
                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, strings, dialogs and database metadata throughout; every event handler
        // checks it for null before touching the form.
        activity = (FragmentActivity) context;
    }
    static String flueTypesViewKey = "";
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The instance is retained, so fields such as the lists, selections and burner changes
        // survive recreation while views are rebuilt.
        setRetainInstance(true);

        burnerDetailsList = new ArrayList<ApplianceBurnerDetails>();

        yesValue = getResources().getString(R.string.yes);
        noValue = getResources().getString(R.string.no);

        if (getArguments() != null) {
            page = getArguments().getParcelable("dynamic_page");
            fields = getArguments().getParcelableArrayList("dynamic_fields");
            applianceId = getArguments().getString("uuid");
            gasApplianceUuid = getArguments().getString("gasspecificuuid");
            applianceDataUuid = getArguments().getString("oilspecificuuid");
            applianceDetails = getArguments().getParcelable("applianceObject");

            certificateType = getArguments().getString("certificate_name");
            customerUuid = getArguments().getString("certificateuuid");

            certificateActive = getArguments().getBoolean("isFromCertificate");
            assetsDisabled = getArguments().getBoolean("isFromappliance");
            deleteHidden = getArguments().getBoolean("isAdd");
            formId = getArguments().getString("job_uuid");
            applianceDetails2 = getArguments().getParcelable("certificateApplianceDetailsItem");
            // The stored appliance fills the selection uuids before the loader runs, so
            // onLoadFinished can select them and the loader can find the engineer's name.
            if (applianceDetails != null) {
                assetUuid = applianceDetails.getUuid();
                applianceTypeId = applianceDetails.getAppliancetypeUuid();
                fuelValue = applianceDetails.getFuelUuid();
                applianceMakeId = applianceDetails.getAppliancemakeUuid();
                selectedModelUuid = applianceDetails.getAppliancemodelUuid();
                jobKey = applianceDetails.getAppliancelocationUuid();

                statusValue = applianceDetails.getStatus();
                flueType = applianceDetails.getFlue();
                engineerId = applianceDetails.getUserId();
                burnerDetailsList = applianceDetails.getBurnerList();
                hasWarranty = applianceDetails.getHavewarranty();
            }
        }
        customerApplianceTable = Types.CUSTOMERAPPLIANCE.toString();
        customerApplianceOilBurnerTable = Types.CUSTOMERAPPLIANCEOILBURNER.toString();
        applianceBurnerNozzleTable = Types.APPLIANCES_BURNER_NOZZLE.toString();
        customerApplianceGasTable = Types.CUSTOMERAPPLIANCEGAS.toString();
        customerApplianceOilTable = Types.CUSTOMERAPPLIANCEOIL.toString();


        // These static keys are the Types names the loader and list builders query; they must be
        // set here, before the loader starts, or the queries run with empty keys.
        blankText = Types.APPLIANCE_GROUPS.toString();
        applianceTypeLookupKey = Types.APPLIANCE_TYPES.toString();
        flueTypesViewKey = Types.APPLIANCE_MAKES.toString();
        blankLabel = Types.FUELTYPES.toString();
        applianceTypesViewKey = Types.APPLIANCE_MODEL.toString();
        manufacturerViewKey = Types.LOCATIONS.toString();
        AndroidBusProvider.getInstance().register(this);
        // Loader 12 must use the same id as onSaveInstanceState's destroyLoader and
        // onViewCreated's initLoader.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }
    RadioGroup dateGroup;
    LiveQuery applianceLiveQuery;
    ArrayList<QueryRow> flueRows;
    ArrayList<QueryRow> flueListRows;
    ArrayList<QueryRow> fuelTypeList;
    ArrayList<QueryRow> engineerRows2;
    String engineerById;
    ArrayList<String> oilFilterItems;
    String selectedValue;

    static String emptyCode = "";
    static String emptyTag = "";
    static String emptyName = "";
    static String emptyText = "";
    static String emptyKey = "";
    //endregion

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // Builds every lookup list on a background thread into fields that onLoadFinished reads.
        // Models run first because the type and group filters rely on the uuid lists they fill.
        // lookupRows is overwritten by each list builder, so each row list is copied right after
        // its call.
        final Loader<Query> loadAppliance = new AsyncTaskLoader<Query>(activity) {

            @Override
            public Query loadInBackground() {
                try {
                    installDates = new ArrayList();
                    applianceTypeUuids = new ArrayList();
                    fuelTypeUuids = new ArrayList();
                    groupUuids = new ArrayList();
                    burnerUuids = new ArrayList();
                    flueList = new ArrayList<>();
                    flueLabels = new ArrayList<>();

                    final boolean isUsingAssets = getArguments().getBoolean("isUsingAssets");

                    // Asset screens from a certificate need no lookups, so all spinner lists stay
                    // unbuilt and applianceLiveQuery stays null.
                    if (!isUsingAssets) {

                        flueItems.add(getString(R.string.selectTitle));
                        flueLabels.add(getString(R.string.selectTitle));

                        buildDescriptionList(applianceTypesViewKey);
                        // modelRows must be copied before the next builder replaces lookupRows.
                        modelRows = lookupRows;

                        applianceLiveQuery = DBHelper.createTypeQuery(blankText).toLiveQuery();
                        groupItems = buildApplianceTypeList(applianceLiveQuery, blankText);

                        groupRows = lookupRows;
                        final Query fuelQuery = DBHelper.createTypeQuery(manufacturerViewKey);
                        final LiveQuery fuelLiveQuery = fuelQuery.toLiveQuery();
                        try {
                            final HashMap<Integer, Object> fuelDescriptions = GeneralMethods.loadDescriptions(fuelLiveQuery);
                            fuelTypeList = (ArrayList<QueryRow>) fuelDescriptions.get(0);
                            gasTypeOptions = (ArrayList<String>) fuelDescriptions.get(1);
                            gasTypeOptions.add(0, getString(R.string.selectTitle));
                        } catch (final Exception ee) {
                        }

                        try {
                            flueOptions = buildDescriptionList(blankLabel);
                            flueOptions.add(0, getString(R.string.selectTitle));
                            flueRows2 = lookupRows;
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            flueList = buildDescriptionList(flueTypesViewKey);
                            makeRows = lookupRows;
                            flueList.add(0, getString(R.string.selectTitle));

                            final HashMap<Integer, Object> engineerDescriptions = DBHelper.getEngineerNameList(activity);
                            engineerRows2 = (ArrayList<QueryRow>) engineerDescriptions.get(0);
                            engineerItems = (ArrayList<String>) engineerDescriptions.get(1);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        // hasVentilation is set after a state restore, which skips this lookup;
                        // the engineer's name is found by comparing each user's "id" with
                        // engineerId and joining name and surname with a space.
                        if (!DBHelper.nullToEmpty(assetUuid).equals("") && !hasVentilation) {
                            try {
                                final String docName = DiaryViews.getDiaryViews();
                                final Query engineerView = App.getDatabase().getExistingView(docName).createQuery();
                                engineerView.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));
                                final QueryEnumerator result = engineerView.run();
                                engineerRows = new ArrayList<>();
                                while (result.hasNext()) {
                                    final QueryRow row = result.next();
                                    engineerRows.add(row);
                                    final Map<String, Object> properties = row.getDocument().getProperties();

                                    final String name = (String) properties.get("name") + " " + (String) properties.get("surname");
                                    int id = (Integer)properties.get("id");

                                    if (engineerId == id) {
                                        engineerName = name;
                                    }
                                }

                            } catch (Exception e) {
                                Log.d("Error", "Error to set engineer name", e);
                            }
                        }
                    }

                    try {
                        // customerUuid holds the certificate's uuid. Its list of appliances and
                        // readings is loaded here, and formId is replaced by the certificate's
                        // "job_uuid".
                        if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                            Map<String, Object> jobMap = GeneralMethods.getDocumentUserProperties(customerUuid);

                            analyserReadings = (ArrayList<Map<String,Object>>) jobMap.get("appliance_readings_uuids");

                            if (certificateType.equals(getString(R.string.certificate_cp6)) || certificateType.equals(getString(R.string.certificate_cp14))) {
                                // CP6 and CP14 certificates list their appliances under appliance_uuids
                                analyserReadings = (ArrayList<Map<String,Object>>) jobMap.get("appliance_uuids");
                            }

                            //job uuid
                            formId = (String) jobMap.get("job_uuid");

                            if (analyserReadings == null) {
                                analyserReadings = new ArrayList<>();
                            }
                        }
                    } catch (Exception e) {

                    }

                    try {
                        // Marks whether this appliance is already on the certificate's list.
                        if (certificateActive) {

                            hasFlueCheck = false;

                            if (analyserReadings.size() > 0) {
                                for (int i= 0; i < analyserReadings.size(); i++) {
                                    Map<String, Object> map = (Map<String, Object>) analyserReadings.get(i);

                                    String applianceUuid = DBHelper.nullToEmpty((String) map.get("appliance_uuid"));

                                    if (applianceUuid.equals(assetUuid)) {
                                        hasFlueCheck = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error to disable menu item", e);
                    }

                    // Fixed option lists for the flue, status, oil fuel type, fire valve and oil
                    // filter spinners, each with "Select" first so position 0 means no choice.
                    try {
                        safetyOptions = new ArrayList<>();
                        safetyOptions.add(getString(R.string.selectTitle));
                        safetyOptions.add(getString(R.string.fs));
                        safetyOptions.add(getString(R.string.br));
                        safetyOptions.add(getString(R.string.rs));
                        safetyOptions.add(getString(R.string.fl));
                        safetyOptions.add(getString(R.string.of));
                        safetyOptions.add(getString(R.string.bf));
                        safetyOptions.add(getString(R.string.lld));
                        safetyOptions.add(getString(R.string.cf));
                        safetyOptions.add(getString(R.string.na));

                        //Status Spinner Values
                        conditionOptions = new ArrayList<>();
                        conditionOptions.add(getString(R.string.selectTitle));
                        conditionOptions.add(getString(R.string.inuse));
                        conditionOptions.add(getString(R.string.decommissioned));
                        conditionOptions.add(getString(R.string.removed));

                        alarmOptions = new ArrayList<>();
                        alarmOptions.add(getString(R.string.selectTitle));
                        alarmOptions.add(getString(R.string.classc28sec));
                        alarmOptions.add(getString(R.string.classd35sec));

                        //Fire Valve Spinner
                        fireValveItems = new ArrayList<>();
                        fireValveItems.add(getString(R.string.selectTitle));
                        fireValveItems.add(getString(R.string.capillary));
                        fireValveItems.add(getString(R.string.fuseable));
                        fireValveItems.add(getString(R.string.remote));
                        fireValveItems.add(getString(R.string.manual));
                        fireValveItems.add(getString(R.string.na));

                        //Oil Filter Spinner Values
                        oilFilterItems = new ArrayList<>();
                        oilFilterItems.add(getString(R.string.selectTitle));
                        oilFilterItems.add(getString(R.string.washable));
                        oilFilterItems.add(getString(R.string.disposable));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Null in the asset flow; onLoadFinished does not read the returned query.
                return applianceLiveQuery;
            }
        };
        // forceLoad starts the background work at once rather than waiting for the loader to be
        // started.
        loadAppliance.forceLoad();

        return loadAppliance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.customer_appliances_add_edit, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        dateGroup = (RadioGroup) v.findViewById(R.id.dategroup);

        // setupToolbar needs assetUuid, which onCreate has already set by this point.
        setupToolbar();

        return v;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Clear the dismiss message of the retained dialog before its view goes away
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The loader is destroyed before the state is written and onViewCreated starts it
            // again when state exists, so a recreated view gets a fresh load.
            getLoaderManager().destroyLoader(12);
            outState.putLong("installed_time_millis", installDateMillis);
            outState.putLong("commissioned_time_millis", commissionDateMillis);
            outState.putLong("waranty_expire_time_millis", warrantyExpireMillis);
            outState.putLong("waranty_start_time_millis", warrantyStartMillis);
            outState.putString("install_date_value", installdatetextView.getText().toString());
            outState.putString("commissioned_date_value", commisionedondatetextview.getText().toString());
            outState.putString("waranty_expire_date_value", warantyexpiredatetextview.getText().toString());
            outState.putString("warranty_start_date_value", warantystartdatetextview.getText().toString());
            outState.putString("flue_value", (String) spinnerflueView.getSelectedItem());
            outState.putString("status_value", (String) spinnerstatusView.getSelectedItem());
            outState.putBoolean("haveInstalldate", haveInstallDate);
            outState.putBoolean("haveCommissioneddate", commissionDateSet);
            outState.putBoolean("haveWarrantyexpiredate", haveWarrantyExpireDate);
            outState.putBoolean("haveStarttimedate", flueTested);

            // Oil selections are only saved while the oil section is visible.
            if (oilspecificlayout.getVisibility() == View.VISIBLE) {
                outState.putString("oil_fueltype", (String) spinnerfueltypeView.getSelectedItem());
                outState.putString("oil_firevalvtype", (String) spinnerfirevalvetypeView.getSelectedItem());
                outState.putString("oil_oilfiltertype", (String) spinneroilfiltertypeView.getSelectedItem());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the register in onResume, so events arrive only while the dialog is in the
        // foreground.
        AndroidBusProvider.getInstance().unregister(this);
    }
    String groupValue;
    Map<String, Object> applianceProperties;
    String applianceTypeValue;
    String locationValue;
    String engineerValue;
    String installedByValue;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With the "OnAssets" preference, a dialog not opened from the appliance screen hides the
        // main appliance section and, unless adding, loads this asset's stored readings for the
        // certificate.
        if (GeneralMethods.getPreferenceBoolean(activity, "OnAssets")) {
            if (!assetsDisabled) {
                main_linear.setVisibility(View.GONE);
                assetUuid = getArguments().getString("asset_uuid");
                if (!deleteHidden) {
                    applianceDetails2 = GeneralMethods.loadCertificateApplianceDetails(assetUuid, customerUuid, certificateType, activity);
                }
            }
        }
        // Look up the gas and oil appliance records of the asset when either uuid is missing
        if (DBHelper.nullToEmpty(gasApplianceUuid).equalsIgnoreCase("") || DBHelper.nullToEmpty(applianceDataUuid).equals("")) {
            //GasApplianceUuid
            try {
                com.couchbase.lite.View v = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews());
                Query kxQuery = v.createQuery();
                // Finds the gas record of the asset through the combined view keyed by the asset
                // uuid and the gas type; with several rows the last one wins.
                kxQuery.setKeys(GeneralMethods.makeStringPairKey(assetUuid, Types.CUSTOMERAPPLIANCEGAS.toString()));
                QueryEnumerator results = kxQuery.run();
                for (Iterator<QueryRow> it = results; it.hasNext(); ) {
                    QueryRow row = it.next();
                    Document doc = row.getDocument();
                    Map<String, Object> props = doc.getProperties();
                    gasApplianceUuid = (String) props.get("uuid");
                }
            } catch (Exception e) {
                Log.d("Error", "error to get view", e);
            }
            //OilApplianceUuid
            try {
                com.couchbase.lite.View v = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews());
                Query kxQuery = v.createQuery();
                kxQuery.setKeys(GeneralMethods.makeStringPairKey(assetUuid, Types.CUSTOMERAPPLIANCEOIL.toString()));
                QueryEnumerator results = kxQuery.run();
                for (Iterator<QueryRow> it = results; it.hasNext(); ) {
                    QueryRow row = it.next();
                    Document doc = row.getDocument();
                    Map<String, Object> props = doc.getProperties();
                    applianceDataUuid = (String) props.get("uuid");
                }
            } catch (Exception e) {
                Log.d("Error", "error to get view", e);
            }
        }
        // Dynamic forms build their field views and section headers here. Dependent questions
        // start hidden or shown by running the visibility rules with an empty answer, and list
        // entries get the index plus one.
        if (page != null) {
            Bundle args = getArguments();
            //load draft data if passed
            if (args != null && args.getSerializable("draft_map") != null) {
                draftMap = (HashMap<String, Object>) args.getSerializable("draft_map");
            }

            if (page.getFields() != null && page.getFields().size() > 0) {
                FormCreator formCreator = new FormCreator(activity, formId);
                if (getArguments().getInt("list_index") != -1) {
                    formCreator.setList_index(getArguments().getInt("list_index") + 1);
                }
                formCreator.addFieldViews(page.getFields(), linearLayout, page.getPageNumber() + 1, "", draftMap);
            }
            // Inflate FormCreator and add dependencies from sections
            FormCreator formCreator = new FormCreator(activity, formId);
            if (page.getSections() != null && page.getSections().size() > 0) {
                for (Section section : page.getSections()) {
                    SectionHeader sectionHeader = new SectionHeader(activity, formCreator.buildSectionParams(section, 1));
                    sectionHeader.setText(section.getSectionName());
                    if (!DBHelper.nullToEmpty(section.getSectionName()).equals(""))
                        linearLayout.addView(sectionHeader);
                    if (getArguments().getInt("list_index") != -1) {
                        formCreator.setList_index(getArguments().getInt("list_index") + 1);
                    }
                    formCreator.addFieldViews(section.getFields(), linearLayout, page.getPageNumber() + 1, section.getSectionID(), draftMap);

                    for (Field field : section.getFields()) {
                        List<String> dependentQns = field.getDependentQuestions();
                        if (dependentQns != null) {
                            for (int i = 0; i < dependentQns.size(); i++) {
                                MyFormView v = (MyFormView) linearLayout.findViewWithTag(dependentQns.get(i));
                                if (v == null) {
                                    v = (MyFormView) linearLayout.findViewWithTag(dependentQns.get(i));
                                }
                                formCreator.updateFieldVisibility(null, linearLayout, v, "", null);
                            }
                        }
                    }
                }
            }
        }
        // Readings are hidden by default and shown only by the certificate branches below; CP17,
        // CP12 and LPG each show a different mix of sections.
        analyserreadingslayout.setVisibility(View.GONE);
        //setOnClickListeners
        safetydeviceButton.setOnClickListener(buttonClickListener);
        ventilationprovisionButton.setOnClickListener(buttonClickListener);
        visualconditionButton.setOnClickListener(buttonClickListener);
        flueperformanceButton.setOnClickListener(buttonClickListener);
        applianceinspectedButton.setOnClickListener(buttonClickListener);
        applianceservicedButton.setOnClickListener(buttonClickListener);
        gastightnessButton.setOnClickListener(buttonClickListener);
        electricalisolationButton.setOnClickListener(buttonClickListener);
        safetouseButton.setOnClickListener(buttonClickListener);
        furtherreadingsView.setOnClickListener(buttonClickListener);

        // The form stays hidden behind the progress wheel until onLoadFinished.
        scrollView.setVisibility(View.GONE);
        progress_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);

        if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp17)) && certificateActive) {
            cp12readingslayout.setVisibility(View.GONE);
            analyserreadingslayout.setVisibility(View.VISIBLE);
            safetouselayout.setVisibility(View.VISIBLE);
            applianceservicedtextView.setText(getString(R.string.serviced));
            safetousetextview.setText(getString(R.string.safetouse));
            lanlordsappliancelayout.setVisibility(View.GONE);
            lanlordsapplianceline.setVisibility(View.GONE);
            if (applianceDetails2 == null) {
                // An empty readings item means later reads of applianceDetails2 in the save and
                // load paths have an object.
                applianceDetails2 = new CertificateApplianceDetailsItem("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "", "", "", "", "", "", "", "", "", "", "", "");
            }
        } else if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12)) && certificateActive) {
            cp17readingslayout.setVisibility(View.GONE);
            analyserreadingslayout.setVisibility(View.VISIBLE);
            lanlordsapplianceline.setVisibility(View.GONE);
            safetouselayout.setVisibility(View.VISIBLE);
            applianceservicedtextView.setText(getString(R.string.applianceserviced));
            safetousetextview.setText(getString(R.string.appliance_safetouse));
            cp12readingslayout.setVisibility(View.VISIBLE);
            landlordButton.setOnClickListener(buttonClickListener);
            approvecoalarmButton.setOnClickListener(buttonClickListener);
            coalarmdateButton.setOnClickListener(buttonClickListener);
            testalarmButton.setOnClickListener(buttonClickListener);
            if (applianceDetails2 == null) {
                applianceDetails2 = new CertificateApplianceDetailsItem("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "", "", "", "", "", "", "", "", "", "", "", "");
            }
        } else if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_lpg)) && certificateActive) {
            if (applianceDetails2 == null) {
                applianceDetails2 = new CertificateApplianceDetailsItem("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "", "", "", "", "", "", "", "", "", "", "", "");
            }
            try {
                furtherreadingsView.setVisibility(View.GONE);
                readingsline.setVisibility(View.GONE);
                safetouselayout.setVisibility(View.VISIBLE);
                safetouseline.setVisibility(View.VISIBLE);
                cp17readingslayout.setVisibility(View.VISIBLE);
                analyserreadingslayout.setVisibility(View.VISIBLE);
                cp12readingslayout.setVisibility(View.VISIBLE);
                landlordButton.setOnClickListener(buttonClickListener);
                approvecoalarmButton.setOnClickListener(buttonClickListener);
                coalarmdateButton.setOnClickListener(buttonClickListener);
                testalarmButton.setOnClickListener(buttonClickListener);
            } catch (Exception ex) {
            }
        }
        //setSpans to the textview
        Spanned span = Html.fromHtml("<font color='red'>&#160;*</font>");
        grouptextView.append(span);
        apptypetextView.append(span);
        fueltextView.append(span);
        maketextView.append(span);
        modeltextView.append(span);
        locationtextView.append(span);
        warantyStartView.append(span);
        warantyExpireView.append(span);
        installedontext.append(span);
        installedbytext.append(span);
        commissionedontext.append(span);
        //setOnClick Listeners for the buttons
        adddnewburnerButton.setOnClickListener(buttonClickListener);
        addnewmakeButton.setOnClickListener(buttonClickListener);
        addnewmodelButton.setOnClickListener(buttonClickListener);

        // Each radio button sets the warranty expiry that many years after the start date.
        dateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.inoneyearbutton:
                        setExpireDateView(1);
                        break;
                    case R.id.infiveyearbutton:
                        setExpireDateView(5);
                        break;
                    case R.id.intenyearsbutton:
                        setExpireDateView(10);
                        break;
                    case R.id.insevenyearsbutton:
                        setExpireDateView(7);
                        break;
                    default:
                        break;
                }
            }
        });

        if (burnerDetailsList == null) {
            burnerDetailsList = new ArrayList<>();
        }
        if(burnerDetailsList.size()==0){
            burnerlistlayout.setVisibility(View.GONE);
        }else{
            burnerlistlayout.setVisibility(View.VISIBLE);
        }
        // The adapter gets the same list object that the BurnerAddedEvent handler changes, so
        // notifyDataSetChanged there is enough to refresh it.
        burnerAdapter = new ApplianceBurnerAdapter(activity, burnerDetailsList, burnerDetailsList.size());
        listBurnerView.setAdapter(burnerAdapter);
        listBurnerView.setOnItemClickListener(burnerItemClickListener);
        GeneralMethods.setListViewHeightBasedOnChildren(listBurnerView);

        //Attach Spinner Listeners
        spinnerappliancegroupView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerappliancetypeView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerfuelView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerappliancemakeView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnermodellistviewView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerlocationlistView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerengineernameView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerflueView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerstatusView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerfueltypeView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinnerfirevalvetypeView.setOnItemSelectedListener(spinnerItemSelectedListener);
        spinneroilfiltertypeView.setOnItemSelectedListener(spinnerItemSelectedListener);

        //Installed option
        hasInstalled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, Object> maps = GeneralMethods.getDocumentUserProperties(fuelValue);
                Integer fuelId = 0;
                if (maps != null) {
                    fuelId = (Integer) maps.get("id");
                }
                if (isChecked) {
                    installappliancelyout.setVisibility(View.VISIBLE);
                    if (fuelId == 2) {
                        gassafenumberlayout.setVisibility(View.VISIBLE);
                    }
                    installedFlag = true;
                } else {
                    installappliancelyout.setVisibility(View.GONE);
                    if (fuelId == 2) {
                        gassafenumberlayout.setVisibility(View.GONE);
                    }
                    installedFlag = false;
                }

            }
        });
        //Manufacturer Notice
        havenotifiedmanufacture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isReadOnly = true;
                } else {
                    isReadOnly = false;
                }
            }
        });
        //Warranty
        appliancewarrantySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    appliancewarrantyLayout.setVisibility(View.VISIBLE);
                } else {
                    appliancewarrantyLayout.setVisibility(View.GONE);
                }
            }
        });

        // All four dates start at the current time, so a picker opened without a stored date opens
        // on today.
        try {
            SimpleDateFormat idf = new SimpleDateFormat("EEE dd MMM yyyy");
            Date date = new Date();
            DateTime dateTime = new DateTime(date);
            installDateMillis = dateTime.getMillis();
            commissionDateMillis = dateTime.getMillis();
            warrantyExpireMillis = dateTime.getMillis();
            warrantyStartMillis = dateTime.getMillis();
            installdatetextView.setText(installDateText);
            commisionedondatetextview.setText(commissionDateText);
            //clicklisteners
            installdatelayout.setOnClickListener(new OpenDatePickerListener());
            installdatetextView.setOnClickListener(new OpenDatePickerListener());
            installdateIcon.setOnClickListener(new OpenDatePickerListener());
            commisionedonDateLayout.setOnClickListener(new OpenDatePickerListener());
            commisionedondatetextview.setOnClickListener(new OpenDatePickerListener());
            commisiondateIcon.setOnClickListener(new OpenDatePickerListener());
            warantyexpireDateLayout.setOnClickListener(new OpenDatePickerListener());
            warantyexpiredatetextview.setOnClickListener(new OpenDatePickerListener());
            warrentyexpiredateIcon.setOnClickListener(new OpenDatePickerListener());
            warantystartDateLayout.setOnClickListener(new OpenDatePickerListener());
            warantystartdatetextview.setOnClickListener(new OpenDatePickerListener());
            warrentystartdateIcon.setOnClickListener(new OpenDatePickerListener());
        } catch (Exception e) {
            Log.d("Error", "Error to set date values", e);
        }
        // Pairs with destroyLoader in onSaveInstanceState, so a view rebuilt from saved state
        // loads its lists again.
        if (savedInstanceState != null) {
            getLoaderManager().initLoader(12, null, this);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                // The millis are read with getLong. The keys here must match
                // the ones written when state is saved. The boolean keys do not mirror the field
                // names: "haveStarttimedate" restores flueTested.
                installDateMillis = savedInstanceState.getLong("installed_time_millis");
                commissionDateMillis = savedInstanceState.getLong("commissioned_time_millis");
                warrantyExpireMillis = savedInstanceState.getLong("waranty_expire_time_millis");
                warrantyStartMillis = savedInstanceState.getLong("waranty_start_time_millis");

                installDateText = savedInstanceState.getString("install_date_value");
                commissionDateText = savedInstanceState.getString("commissioned_date_value");
                warrantyExpireText = savedInstanceState.getString("waranty_expire_date_value");
                warrantyStartText = savedInstanceState.getString("warranty_start_date_value");
                flueType = savedInstanceState.getString("flue_value");
                statusValue = savedInstanceState.getString("status_value");

                haveInstallDate = savedInstanceState.getBoolean("haveInstalldate");
                commissionDateSet = savedInstanceState.getBoolean("haveCommissioneddate");
                haveWarrantyExpireDate = savedInstanceState.getBoolean("haveWarrantyexpiredate");
                flueTested = savedInstanceState.getBoolean("haveStarttimedate");
                if (oilspecificlayout.getVisibility() == View.VISIBLE) {
                    fuelType = savedInstanceState.getString("oil_fueltype");
                    flueGasTemperature = savedInstanceState.getString("oil_fluegastemp");
                    fireValveType = savedInstanceState.getString("oil_firevalvtype");
                    oilFilterType = savedInstanceState.getString("oil_oilfiltertype");
                }
                // Tells the loader to skip the engineer-name lookup on this load.
                hasVentilation = true;
            } catch (Exception ex) {
            }
        }
    }

    @Subscribe
    public void processListChange(ApplianceListChangeEvent event) {
        Log.d("List Changed", "TRUE");
        if (activity != null) {
            // A new model value reloads the models for the current make and selects it by
            // description; modelSpinnerReady is cleared so the next selection callback takes the
            // reset branch.
            if (!event.modelValue.equals("")) {
                modelSpinnerReady = false;
                selectedModelUuid = event.modelValue;
                populateModels(applianceMakeId, false);
                modelAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueLabels);
                modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnermodellistviewView.setAdapter(modelAdapter);
                spinnermodellistviewView.setEnabled(true);
                selectSpinnerItem(spinnermodellistviewView, selectedModelUuid);
            } else if (!event.makeValue.equals("")) {
                // installFieldsLoaded is reset and the make list is rebuilt behind its placeholder,
                // as the loader builds it. The make adapter is replaced only when the list holds a
                // make. Otherwise the previous adapter stays. The new make is still selected.
                installFieldsLoaded = false;
                applianceMakeId = event.makeValue;
                flueList = buildDescriptionList(flueTypesViewKey);
                makeRows = lookupRows;
                flueList.add(0, getString(R.string.selectTitle));
                if (flueList.size() > 1) {
                    makeAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueList);
                    makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    spinnerappliancemakeView.setAdapter(makeAdapter);
                }
                selectSpinnerItem(spinnerappliancemakeView, applianceMakeId);
            }
        }
    }

    String changewarranty;
    String recordValue;


    /**
     * Cycles the label: blank to "Yes", then "No", "Not available" and back to "Yes"; any other
     * text is left as it is.
     */
    public void setButtonOption(final Button button) {
        String text = button.getText().toString();
        if(text.equals("")){
            button.setText(getString(R.string.yes));
        }else if(text.equals(getString(R.string.yes))){
            button.setText(getString(R.string.no));
        }else if(text.equals(getString(R.string.no))){
            button.setText(getString(R.string.notavailable));
        }else if (text.equals(getString(R.string.notavailable))){
            button.setText(R.string.yes);
        }

    }
    /**
     * Same cycle with "Pass" and "Fail" in place of "Yes" and "No".
     */
    public void setButtonPassFailOption(final Button button) {
        String text = button.getText().toString();
        if(text.equals("")){
            button.setText(getString(R.string.pass));
        }else if(text.equals(getString(R.string.pass))){
            button.setText(getString(R.string.fail));
        }else if(text.equals(getString(R.string.fail))){
            button.setText(getString(R.string.notavailable));
        }else if (text.equals(getString(R.string.notavailable))){
            button.setText(R.string.pass);
        }
    }


    @Override
    public void onLoaderReset(Loader loader) {

    }

    // Expiry date is the warranty start date plus the given number of years, less one day.
    public void setExpireDateView(int year) {
        // A start of 0 shows the invalid-date label. Otherwise the years are added and the day
        // moved back one: a start on the 15th with 5 years gives the 14th of that month five years
        // later. A start on the 1st sets day 0, which Calendar turns into the last day of the
        // month before.
        haveWarrantyExpireDate = true;
        warantyexpiredatetextview.setError(null);

        if(warrantyStartMillis == 0){
            warantyexpiredatetextview.setText(getString(R.string.invalid_date));
            warantyexpiredatetextview.setError(getString(R.string.invalid_date));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(warrantyStartMillis);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.YEAR, currentYear + year);
        calendar.set(Calendar.DAY_OF_MONTH, currentDay - 1);
        this.warrantyExpireMillis = calendar.getTimeInMillis();
        String tempDateString = GeneralMethods.formatMillis(this.warrantyExpireMillis, "EEE dd MMM yyyy");
        warantyexpiredatetextview.setText(tempDateString);
        // The text is stored as yyyy-MM-dd, while the save item reads the displayed date back from
        // the text view.
        warrantyExpireText = GeneralMethods.formatMillis(this.warrantyExpireMillis, "yyyy-MM-dd");

        if(warrantyStartMillis == 0 && warrantyExpireMillis ==0){
            warantyexpiredatetextview.setText(getString(R.string.invalid_date));
        }
    }

    @Subscribe
    public void processsetSettext(CertificateObservationEvent event) {
        Log.d("List Changed", "TRUE");
    }

    @Subscribe
    public void processListChange(BurnerAddedEvent event) {
        Log.d("List Changed", "TRUE");
        if(activity == null){
            return;
        }
        burnerDetails = event.burner;
        // added with updated removes the clicked burner and queues its uuid for recycling at save;
        // added without updated replaces it by appending the returned burner; neither flag appends
        // a new burner.
        if(event.added){
            burnerDetailsList.remove(burnerDetailsList.get(burnerIndex));
        }
        if(!event.updated) {
            burnerDetailsList.add(burnerDetails);
        }else{
            burnerUuids.add(burnerDetails.getBurnerUuid());
        }
        burnerAdapter.notifyDataSetChanged();
        GeneralMethods.setListViewHeightBasedOnChildren(listBurnerView);
        if(burnerDetailsList.size() == 0){
            burnerlistlayout.setVisibility(View.GONE);
        }else{
            burnerlistlayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        if(activity == null){
            return;
        }
        // Only the confirmation dialog's event with item id confirmDeleteTag deletes the
        // appliance.
        if(event.itemId.equals(confirmDeleteTag)) {
            onItemDeleted();
        }
    }

    @Subscribe
    public void processListChange(FurtherReadingsEvent event){
        Log.d("List Changed", "TRUE");
        if(activity == null){
            return;
        }
        // The readings from the further readings dialog replace applianceDetails2 and are saved by
        // updateCertificateFields.
        applianceDetails2 = event.item;
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        View v;
        public DateSetListener( View view){
            v = view;
        }
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
            Log.d("applianceadd","onDateSet: "+year+" "+month+" "+day);
            try{
                String dateString = GeneralMethods.formatDisplayDate(year + "-" + (month + 1) + "-" + day);
                DateTime d = new DateTime(year, month + 1, day, 0, 0);
                Date currentDate = new Date();
                if(v == installdatelayout || v == installdatetextView || v == installdateIcon){
                    installdatetextView.setText(dateString);
                    installDateText = dateString;
                    installDateMillis = d.getMillis();
                    haveInstallDate = true;
                }else if(v == commisionedonDateLayout || v == commisionedondatetextview || v == commisiondateIcon){
                    commisionedondatetextview.setText(dateString);
                    commissionDateText = dateString;
                    commissionDateMillis = d.getMillis();
                    commissionDateSet = true;
                }else if(v == warantyexpireDateLayout || v == warantyexpiredatetextview || v == warrentyexpiredateIcon){
                    currentDate.setTime(d.getMillis());
                    if(warrantyStartDate != null) {
                        if(currentDate.before(warrantyStartDate)){
                            warantyexpiredatetextview.setText(getString(R.string.invalid_date));
                            warantyexpiredatetextview.setError(getString(R.string.invalid_date));
                            // The rejected expiry millis are still kept, while its text and flag
                            // are not updated.
                            warrantyExpireMillis = currentDate.getTime();
                            return;
                        }else{
                            warantyexpiredatetextview.setError(null);
                        }
                    }
                    haveWarrantyExpireDate = true;
                    warantyexpiredatetextview.setText(dateString);
                    warrantyExpireText = dateString;
                    warrantyExpireMillis = d.getMillis();
                    currentDate.setTime(warrantyExpireMillis);
                    warrantyExpireDate = currentDate;
                }else if(v == warantystartDateLayout || v == warantystartdatetextview || v == warrentystartdateIcon){
                    currentDate.setTime(d.getMillis());
                    if(warrantyExpireDate != null){
                        if(currentDate.after(warrantyExpireDate)){
                            warantyexpiredatetextview.setText(getString(R.string.invalid_date));
                            warantyexpiredatetextview.setError(getString(R.string.invalid_date));
                            return;
                        }else{
                            warantyexpiredatetextview.setError(null);
                        }
                    }
                    flueTested = true;
                    warantystartdatetextview.setText(dateString);
                    warrantyStartText = dateString;
                    warrantyStartMillis = d.getMillis();
                    currentDate.setTime(warrantyStartMillis);
                    warrantyStartDate = currentDate;
                }
            }catch (Exception e) {
                return;
            }
        }
    }

    private class OpenDatePickerListener implements View.OnClickListener {
        public OpenDatePickerListener() {}
        @Override
        public void onClick(View view) {
            // The picker opens on the date shown as text, parsed back to millis; if there is no
            // text or parsing fails, the held millis are used. An open picker is dismissed first,
            // so only one is shown.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
            DateSetListener dateSetListener =  new DateSetListener(view);
            try {
                Calendar calendar = Calendar.getInstance();
                if(view == installdatelayout || view == installdatetextView || view == installdateIcon){
                    try{
                        if(!DBHelper.nullToEmpty(installDateText).equals("")){
                            Date d = dateFormat.parse(installDateText);
                            installDateMillis = d.getTime();
                        }
                    }catch (Exception e){

                    }
                    calendar.setTimeInMillis(installDateMillis);
                }else if(view == commisionedonDateLayout ||  view == commisionedondatetextview || view == commisiondateIcon){
                    try{
                        if(!DBHelper.nullToEmpty(commissionDateText).equals("")){
                            Date d = dateFormat.parse(commissionDateText);
                            commissionDateMillis = d.getTime();
                        }
                    }catch (Exception e){

                    }
                    calendar.setTimeInMillis(commissionDateMillis);
                }else if(view == warantyexpireDateLayout || view == warantyexpiredatetextview || view == warrentyexpiredateIcon){
                    try{
                        if(!DBHelper.nullToEmpty(warrantyExpireText).equals("")){
                            Date d = dateFormat.parse(warrantyExpireText);
                            warrantyExpireMillis = d.getTime();
                        }
                    }catch (Exception e){

                    }
                    calendar.setTimeInMillis(warrantyExpireMillis);
                }else if(view == warantystartDateLayout || view == warantystartdatetextview || view == warrentystartdateIcon){
                    try{
                        if(!DBHelper.nullToEmpty(warrantyStartText).equals("")){
                            Date d = dateFormat.parse(warrantyStartText);
                            warrantyStartMillis = d.getTime();
                        }
                    }catch (Exception e){
                    }
                    calendar.setTimeInMillis(warrantyStartMillis);
                }
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(activity));
                // Years outside this range cannot be picked.
                datePickerDialog.setYearRange(1970, 2036);
                datePickerDialog.show(activity.getFragmentManager(),
                        "datePickerDialogFragment");
            } catch (Exception e) {
                return;
            }
        }
    }
}
