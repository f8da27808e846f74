package com.alnodor.v4.common.appliances.Fragments;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.Adapters.ApplianceBurnerAdapter;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Customer appliance add edit fragment.
 */
public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * These fields are static, so every instance of this fragment shares one copy of each. A value
     * set while one appliance is open stays in place for the next instance unless it is
     * reassigned.
     */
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
    Map<String, Object> applianceMap;
    private FragmentActivity activity;
    String locationId;
    boolean isDataLoaded;
    List<ApplianceBurnerDetails> burnerList;
    String engineerId;
    QueryEnumerator queryResults;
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
    List flueList;
    String warrantyStartDate;
    List fireValveTypeList;
    String warrantyExpireDate;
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
    /**
     * Position fields are Integer, not int, so they start as null rather than 0. Passing one where
     * an int is expected before it has been assigned unboxes null and throws NullPointerException.
     */
    Integer groupPosition;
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
    Integer makePosition;
    String burnerId;
    Integer modelPosition;
    public String applianceStatusId;
    String burnerName;
    Integer fuelPosition;
    @BindView(R.id.landlordbutton)
    Button landlordButton;
    @BindView(R.id.lanlordsappliancelayout)
    RelativeLayout lanlordsappliancelayout;
    @BindView(R.id.lanlordsapplianceline)
    View lanlordsapplianceline;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.listburnerview)
    ListView listBurnerView;
    @BindView(R.id.locationtextview)
    TextView locationtextView;
    String customerId;
    /**
     * A long timestamp starts at 0 until it is assigned, so an unset date and a stored value of 0
     * look the same.
     */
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
    Integer locationPosition;
    Toolbar toolbar;
    ArrayList<QueryRow> typeRows;
    long warrantyStartTimestamp;
    Integer engineerPosition;
    @BindView(R.id.oilspecificlayout)
    LinearLayout oilspecificlayout;
    String propertyId;
    ArrayList<QueryRow> makeRows;
    long warrantyExpireTimestamp;
    Integer statusPosition;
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
    private com.android.datetimepicker.date.b datePickerDialog;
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
    /**
     * Each count starts at 0 for every new instance. The static fields above carry over between
     * instances.
     */
    int groupCount = 0;
    int typeCount = 0;
    int makeCount = 0;
    int modelCount = 0;
    int fuelCount = 0;
    int flueCount = 0;
    int locationCount = 0;
    int engineerCount = 0;
    int burnerCount = 0;
    /**
     * Boolean fields start as null, not false. Testing one in an if or unboxing it before it is
     * set throws NullPointerException. The primitive boolean flags such as isEditMode, isLoading
     * and isSaving start as false instead.
     */
    Boolean isNewAppliance;
    Boolean isReadOnly;
    Boolean isDeleted;
    String airSetting;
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
    Boolean hasWarranty;
    Boolean hasInstalledBefore;
    Boolean hasNotifiedManufacturer;
    Boolean isSafeToUse;
    String previousGroupId;
    String previousTypeId;
    String previousMakeId;
    ArrayList analyserReadings;
    Boolean isGasFuel;
    Boolean isOilFuel;
    Boolean isCp12;
    Boolean isCp17;
    boolean isLoading;
    boolean isSaving;
    HashMap<String, Object> body;
    AdapterView.OnItemClickListener burnerClickListener;
    View.OnClickListener buttonClickListener;
    AdapterView.OnItemSelectedListener spinnerSelectedListener;
}
