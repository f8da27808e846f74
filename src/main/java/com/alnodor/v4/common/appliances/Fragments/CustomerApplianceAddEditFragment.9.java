package com.alnodor.v4.common.appliances.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.ApplianceListChangeEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.FormCreator;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Section;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SectionHeader;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.Adapters.ApplianceBurnerAdapter;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.joda.time.DateTime;

/**
 * Dialog for adding or editing a customer appliance. It builds the fixed appliance form, then any
 * dynamic certificate page, and switches reading sections on or off by certificate type. It
 * implements LoaderCallbacks<Query>.
 */
public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    static String blankText = "";
    String applianceDataUuid;
    String groupValue;
    Map<String, Object> applianceProperties;
    private FragmentActivity activity;
    List<ApplianceBurnerDetails> burnerDetailsList;
    String applianceTypeValue;
    String flueType;
    String certificateType;
    String warrantyStartText;
    String customerUuid;
    String formId;
    ApplianceBurnerAdapter burnerAdapter;
    String fuelType;
    @BindView(R.id.adddnewburnerButton)
    Button adddnewburnerButton;
    @BindView(R.id.addnewmakeButton)
    Button addnewmakeButton;
    @BindView(R.id.addnewmodelButton)
    Button addnewmodelButton;
    @BindView(R.id.analyserreadingslayout)
    LinearLayout analyserreadingslayout;
    @BindView(R.id.applianceinspectedButton)
    Button applianceinspectedButton;
    @BindView(R.id.applianceservicedButton)
    Button applianceservicedButton;
    @BindView(R.id.applianceservicedtextView)
    TextView applianceservicedtextView;
    @BindView(R.id.appliancewarrantyLayout)
    LinearLayout appliancewarrantyLayout;
    @BindView(R.id.appliancewarrantySwitch)
    SwitchCompat appliancewarrantySwitch;
    @BindView(R.id.approvecoalarmButton)
    Button approvecoalarmButton;
    @BindView(R.id.apptypetextView)
    TextView apptypetextView;
    @BindView(R.id.burnerlistlayout)
    LinearLayout burnerlistlayout;
    @BindView(R.id.coalarmdateButton)
    Button coalarmdateButton;
    @BindView(R.id.commisiondateIcon)
    IconTextView commisiondateIcon;
    @BindView(R.id.commisionedonDateLayout)
    LinearLayout commisionedonDateLayout;
    @BindView(R.id.commisionedondatetextview)
    TextView commisionedondatetextview;
    @BindView(R.id.commissionedontext)
    TextView commissionedontext;
    @BindView(R.id.cp12readingslayout)
    LinearLayout cp12readingslayout;
    @BindView(R.id.cp17readingslayout)
    LinearLayout cp17readingslayout;
    String gasSafeNumber;
    @BindView(R.id.electricalisolationButton)
    Button electricalisolationButton;
    String flueGasTemperature;
    @BindView(R.id.flueperformanceButton)
    Button flueperformanceButton;
    @BindView(R.id.fueltextView)
    TextView fueltextView;
    @BindView(R.id.furtherreadingsView)
    TextView furtherreadingsView;
    String fireValveType;
    CertificateApplianceDetailsItem applianceDetails2;
    @BindView(R.id.gassafenumberlayout)
    LinearLayout gassafenumberlayout;
    @BindView(R.id.gastightnessButton)
    Button gastightnessButton;
    @BindView(R.id.grouptextView)
    TextView grouptextView;
    @BindView(R.id.hasInstalled)
    SwitchCompat hasInstalled;
    @BindView(R.id.havenotifiedmanufacture)
    SwitchCompat havenotifiedmanufacture;
    String oilFilterType;
    @BindView(R.id.installappliancelyout)
    LinearLayout installappliancelyout;
    @BindView(R.id.installdateIcon)
    IconTextView installdateIcon;
    @BindView(R.id.installdatelayout)
    LinearLayout installdatelayout;
    @BindView(R.id.installdatetextView)
    TextView installdatetextView;
    @BindView(R.id.installedbytext)
    TextView installedbytext;
    @BindView(R.id.installedontext)
    TextView installedontext;
    @BindView(R.id.landlordButton)
    Button landlordButton;
    @BindView(R.id.lanlordsappliancelayout)
    RelativeLayout lanlordsappliancelayout;
    @BindView(R.id.lanlordsapplianceline)
    View lanlordsapplianceline;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.listBurnerView)
    ListView listBurnerView;
    @BindView(R.id.locationtextView)
    TextView locationtextView;
    String locationValue;
    long installDateMillis;
    @BindView(R.id.main_linear)
    LinearLayout main_linear;
    @BindView(R.id.maketextView)
    TextView maketextView;
    @BindView(R.id.modeltextView)
    TextView modeltextView;
    long commissionDateMillis;
    long warrantyExpireMillis;
    @BindView(R.id.oilspecificlayout)
    LinearLayout oilspecificlayout;
    long warrantyStartMillis;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    String applianceMakeId;
    String fuelValue;
    @BindView(R.id.readingsline)
    View readingsline;
    String applianceUuid2;
    @BindView(R.id.safetouseButton)
    Button safetouseButton;
    @BindView(R.id.safetouselayout)
    LinearLayout safetouselayout;
    @BindView(R.id.safetouseline)
    View safetouseline;
    @BindView(R.id.safetousetextview)
    TextView safetousetextview;
    @BindView(R.id.safetydeviceButton)
    Button safetydeviceButton;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.spinnerappliancegroupView)
    Spinner spinnerappliancegroupView;
    @BindView(R.id.spinnerappliancemakeView)
    Spinner spinnerappliancemakeView;
    @BindView(R.id.spinnerappliancetypeView)
    Spinner spinnerappliancetypeView;
    @BindView(R.id.spinnerengineernameView)
    Spinner spinnerengineernameView;
    @BindView(R.id.spinnerfirevalvetypeView)
    Spinner spinnerfirevalvetypeView;
    @BindView(R.id.spinnerflueView)
    Spinner spinnerflueView;
    @BindView(R.id.spinnerfuelView)
    Spinner spinnerfuelView;
    @BindView(R.id.spinnerfueltypeView)
    Spinner spinnerfueltypeView;
    @BindView(R.id.spinnerlocationlistView)
    Spinner spinnerlocationlistView;
    @BindView(R.id.spinnermodellistviewView)
    Spinner spinnermodellistviewView;
    @BindView(R.id.spinneroilfiltertypeView)
    Spinner spinneroilfiltertypeView;
    @BindView(R.id.spinnerstatusView)
    Spinner spinnerstatusView;
    @BindView(R.id.testalarmButton)
    Button testalarmButton;
    String installDateText;
    RadioGroup dateGroup;
    String commissionDateText;
    @BindView(R.id.ventilationprovisionButton)
    Button ventilationprovisionButton;
    @BindView(R.id.visualconditionButton)
    Button visualconditionButton;
    String warrantyExpireText;
    String assetUuid;
    @BindView(R.id.warantyExpireView)
    TextView warantyExpireView;
    @BindView(R.id.warantyStartView)
    TextView warantyStartView;
    @BindView(R.id.warantyexpireDateLayout)
    LinearLayout warantyexpireDateLayout;
    @BindView(R.id.warantyexpiredatetextview)
    TextView warantyexpiredatetextview;
    @BindView(R.id.warantystartDateLayout)
    LinearLayout warantystartDateLayout;
    @BindView(R.id.warantystartdatetextview)
    TextView warantystartdatetextview;
    @BindView(R.id.warrentyexpiredateIcon)
    IconTextView warrentyexpiredateIcon;
    @BindView(R.id.warrentystartdateIcon)
    IconTextView warrentystartdateIcon;
    String engineerValue;
    String statusValue;
    Page page;
    String notesText;
    ArrayAdapter<String> locationAdapter;
    String gasApplianceUuid;
    Boolean installedFlag;
    Boolean isReadOnly;
    String installedByValue;
    Boolean haveInstallDate;
    Boolean certificateActive;
    boolean deleteHidden;
    boolean assetsDisabled;
    HashMap<String, Object> draftMap;
    AdapterView.OnItemClickListener burnerItemClickListener;
    View.OnClickListener buttonClickListener;
    AdapterView.OnItemSelectedListener spinnerItemSelectedListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asset mode needs both the "OnAssets" preference and assetsDisabled false. In that mode
        // main_linear is hidden and the asset uuid comes from the arguments. Certificate appliance
        // details are loaded only when deleteHidden is false, so otherwise applianceDetails2 keeps
        // its earlier value until the certificate branches below.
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
                // The lookup runs if either uuid is missing, and both lookups then run. The view
                // is keyed by the pair (assetUuid, appliance type). Each matching row overwrites
                // gasApplianceUuid, so with several matches the last row wins. With none, the
                // field keeps its previous value.
                com.couchbase.lite.View v = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews());
                Query kxQuery = v.createQuery();
                kxQuery.setKeys(GeneralMethods.makeStringPairKey(assetUuid, Types.CUSTOMERAPPLIANCEGAS.toString()));
                QueryEnumerator results = kxQuery.run();
                for (Iterator<QueryRow> it = results; it.hasNext(); ) {
                    QueryRow row = it.next();
                    Document doc = row.getDocument();
                    Map<String, Object> props = doc.getProperties();
                    gasApplianceUuid = (String) props.get("uuid");
                }
            } catch (Exception e) {
                // A missing view or failed query is only logged. gasApplianceUuid is then left as
                // it was and setup carries on.
                Log.d("Error", "error to get view", e);
            }
            //OilApplianceUuid
            try {
                // This is the same lookup with the oil type, and it writes into applianceDataUuid.
                // The last matching row wins here too, and failures are only logged.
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
        // The dynamic form is built only when a page was set. Page-level fields go into
        // linearLayout first, then each section's header and fields, so that is the order they
        // appear on screen.
        if (page != null) {
            Bundle args = getArguments();
            //load draft data if passed
            if (args != null && args.getSerializable("draft_map") != null) {
                // The draft map is optional. When present it is passed to every addFieldViews call
                // below.
                draftMap = (HashMap<String, Object>) args.getSerializable("draft_map");
            }

            if (page.getFields() != null && page.getFields().size() > 0) {
                FormCreator formCreator = new FormCreator(activity, formId);
                // A list_index of -1 means no index. Any other value is stored one-based, so index
                // 0 becomes 1. The page number is also passed one-based, so page 0 becomes 1.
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
                    // The header is added only for a non-empty name, and a null name counts as
                    // empty. The section's fields are added either way.
                    if (!DBHelper.nullToEmpty(section.getSectionName()).equals(""))
                        linearLayout.addView(sectionHeader);
                    if (getArguments().getInt("list_index") != -1) {
                        formCreator.setList_index(getArguments().getInt("list_index") + 1);
                    }
                    formCreator.addFieldViews(section.getFields(), linearLayout, page.getPageNumber() + 1, section.getSectionID(), draftMap);

                    // This must run after addFieldViews for the section. Dependent questions are
                    // found by tag inside linearLayout, so their views have to exist first. Each
                    // one then has its visibility recomputed.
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
        // Analyser readings start hidden. Only the CP17, CP12 and LPG branches below show them
        // again.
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

        // The form content starts hidden behind the progress wheel.
        scrollView.setVisibility(View.GONE);
        progress_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);

        // certificateActive is a Boolean and is unboxed here. It must be non-null whenever
        // certificateType matches one of the three certificate strings. A null certificateType is
        // treated as empty, so it matches none of them.
        if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp17)) && certificateActive) {
            cp12readingslayout.setVisibility(View.GONE);
            analyserreadingslayout.setVisibility(View.VISIBLE);
            safetouselayout.setVisibility(View.VISIBLE);
            applianceservicedtextView.setText(getString(R.string.serviced));
            safetousetextview.setText(getString(R.string.safetouse));
            lanlordsappliancelayout.setVisibility(View.GONE);
            lanlordsapplianceline.setVisibility(View.GONE);
            // An all-empty details item (zeros for the four numeric fields) is created when none
            // was loaded. This keeps applianceDetails2 non-null in each certificate branch.
            if (applianceDetails2 == null) {
                applianceDetails2 = new CertificateApplianceDetailsItem("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "", "", "", "", "", "", "", "", "", "", "", "");
            }
        } else if (DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp12)) && certificateActive) {
            // CP12 shows its own readings and hides the CP17 readings. Only the CP12 and LPG
            // branches wire the landlord and CO alarm buttons.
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
                // LPG shows both CP12 and CP17 reading sections together and hides the
                // further-readings link.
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

        // Each radio button sets the warranty length in years: 1, 5, 7 or 10. Any other id leaves
        // the expiry unchanged.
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

        // A null list is replaced with an empty one, so the adapter never receives null. An empty
        // list hides the burner section.
        if (burnerDetailsList == null) {
            burnerDetailsList = new ArrayList<>();
        }
        if(burnerDetailsList.size()==0){
            burnerlistlayout.setVisibility(View.GONE);
        }else{
            burnerlistlayout.setVisibility(View.VISIBLE);
        }
        burnerAdapter = new ApplianceBurnerAdapter(activity, burnerDetailsList, burnerDetailsList.size());
        listBurnerView.setAdapter(burnerAdapter);
        listBurnerView.setOnItemClickListener(burnerItemClickListener);
        // The list height is computed from its rows, so this call must come after setAdapter.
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
                // The fuel id comes from the selected fuel document. If no document is found, the
                // id stays 0. Only fuel id 2 also toggles the gas safe number section.
                // installedFlag follows the switch.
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
                    // Ticking manufacturer notified sets isReadOnly, and unticking clears it.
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

        try {
            // All four date millis start at the current time. The install and commission labels
            // show whatever text fields already hold. The layout, the label and the icon of each
            // date each get their own picker listener, so a tap on any of them opens it.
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
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                // The millis are read with getInt and widened to long. The keys here must match
                // the ones written when state is saved. The boolean keys do not mirror the field
                // names: "haveStarttimedate" restores flueTested.
                installDateMillis = (long) savedInstanceState.getInt("installed_time_millis");
                commissionDateMillis = (long) savedInstanceState.getInt("commissioned_time_millis");
                warrantyExpireMillis = (long) savedInstanceState.getInt("waranty_expire_time_millis");
                warrantyStartMillis = (long) savedInstanceState.getInt("waranty_start_time_millis");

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
                // The oil-specific values are restored only when the oil section is currently
                // visible. Otherwise they keep their current values.
                if (oilspecificlayout.getVisibility() == View.VISIBLE) {
                    fuelType = savedInstanceState.getString("oil_fueltype");
                    flueGasTemperature = savedInstanceState.getString("oil_fluegastemp");
                    fireValveType = savedInstanceState.getString("oil_firevalvtype");
                    oilFilterType = savedInstanceState.getString("oil_oilfiltertype");
                }
                // hasVentilation is set to true on every restore that has saved state.
                hasVentilation = true;
            } catch (Exception ex) {
            }
        }
    }

    @Subscribe
    public void processListChange(ApplianceListChangeEvent event) {
        Log.d("List Changed", "TRUE");
        if (activity != null) {
            if (!event.modelValue.equals("")) {
                // modelSpinnerReady is cleared before the model adapter is replaced. The models
                // are repopulated for the current make before the new model is selected.
                modelSpinnerReady = false;
                applianceUuid2 = event.modelValue;
                populateModels(applianceMakeId, false);
                modelAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueLabels);
                modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnermodellistviewView.setAdapter(modelAdapter);
                spinnermodellistviewView.setEnabled(true);
                selectSpinnerItem(spinnermodellistviewView, applianceUuid2);
            } else if (!event.makeValue.equals("")) {
                // installFieldsLoaded is reset and the make list is rebuilt. The make adapter is
                // replaced only when the list has more than one entry. With one or none, the
                // previous adapter stays. The new make is still selected in both cases.
                installFieldsLoaded = false;
                applianceMakeId = event.makeValue;
                flueList = buildDescriptionList(flueTypesViewKey);
                makeRows = engineerRows2;
                if (flueList.size() > 1) {
                    makeAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, flueList);
                    makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    spinnerappliancemakeView.setAdapter(makeAdapter);
                }
                selectSpinnerItem(spinnerappliancemakeView, applianceMakeId);
            }
        }
    }

}
