package com.alnodor.v4.common.certificates;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Integrations.BluetoothActivity;
import com.alnodor.v4.Integrations.BluetoothService;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateAssetListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Assets.view.KotlinstaticsKt;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.ListParameters;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.Setup.DynamicCertificates.Views.ListPage;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.DatePickerFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.appliances.Fragments.ApplianceDetailsFragment;
import com.alnodor.v4.common.appliances.Fragments.CustomerApplianceAddEditFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter;
import com.alnodor.v4.common.certificates.Fragments.ApplianceListFragment;
import com.alnodor.v4.common.certificates.Fragments.CertificateFurtherActionsOptions;
import com.alnodor.v4.common.certificates.Fragments.DefaultOptionsFragment;
import com.alnodor.v4.common.certificates.models.CertificatesKeys;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.Revision;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.InjectView;
import androidx.loader.app.LoaderManager;

/**
 * Abstract base activity; because it is abstract, the LoaderCallbacks methods it declares can be
 * left for subclasses to provide.
 */
public abstract class AbstractCertificates extends TopActivity implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Static, so it is shared by every instance; loadCertificateDetails resets it to null and then
     * fills it from the certificate's "designersignature" attachment when one exists.
     */
    public static Bitmap designerSignature;
    @InjectView(R.id.engineername)
    TextView engineerNameText;
    /**
     * Customer name with the title description put in front; when the customer has a parent
     * property it is replaced by the parent's titled name.
     */
    public String customerTitledName;
    View divider;
    /**
     * Plain customer_name of the related document; used by updateReceiverName when no titled name
     * exists and for the tenant choice.
     */
    public String customerName;
    IconTextView noAppliancesIcon;
    /**
     * Shown as the name value instead of the titled name when the customer type marks the customer
     * as a company.
     */
    public String customerNameOnly;
    FloatingActionButton addApplianceButton;
    /**
     * Built in loadCustomerDetails from addressline1 plus each non-empty further line, town,
     * county and postcode, joined by newlines; for example lines L1, empty, empty with town T
     * gives "L1\nT".
     */
    public String customerAddress;
    //Text views
    @InjectView(R.id.engineersignaturetext)
    TextView engineerSignatureText;
    /**
     * Taken from the related document's landlord_uuid and used to look up the landlord name.
     */
    public String landlordUuid;
    @InjectView(R.id.customerreceivedbytext)
    TextView customerReceivedByText;
    public String landlordName;
    @InjectView(R.id.engineerreceivedbytext)
    TextView engineerReceivedByText;
    /**
     * When non-empty, the titled name comes from this parent property and the tenant receiver
     * choice fills in the plain customer name.
     */
    public String parentPropertyUuid;
    @InjectView(R.id.customersignaturetext)
    TextView customerSignatureText;
    /**
     * Set to "Customer" or "Landlord" from the check boxes in getGeneralCertificateMap; if neither
     * box is checked the earlier value stays.
     */
    public String customerOwnership;
    @InjectView(R.id.nametext)
    TextView nameText;
    /**
     * Receiver option saved on the certificate; loadCustomerDetails selects the matching spinner
     * item.
     */
    public String receivedBy;
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(R.id.customer_signaturelayout)
    LinearLayout customerSignatureLayout;
    @InjectView(R.id.nametextView)
    TextView nameLabelText;
    /**
     * Receiver name saved on the certificate, copied into the name field when the customer details
     * load.
     */
    public String receiverName;
    @InjectView(R.id.namevalueText)
    TextView nameValueText;
    /**
     * Issue date in "EEE dd MMM yyyy" form from loadCertificateDetails; saveEngineerSignature
     * fills it with the yyyy-MM-dd engineer signed date when it is empty.
     */
    public String issueDateDisplay;
    @InjectView(R.id.landlordlayout)
    LinearLayout landlordLayout;
    @InjectView(R.id.customerchkbox)
    CheckBox customerCheckBox;
    @InjectView(R.id.landlordchkbox)
    CheckBox landlordCheckBox;
    @InjectView(R.id.certificateissuedatelayout)
    LinearLayout certificateIssueDateLayout;
    @InjectView(R.id.bluetooth_button)
    ImageButton bluetoothButton;
    //signature bitmaps
    Bitmap customerSignatureBitmap;
    /**
     * This view and the appliance list views below are looked up with findViewById in onCreate
     * rather than injected, and they can be null for layouts that lack them, which is why their
     * users check for null.
     */
    ProgressWheel progressWheel;
    Bitmap engineerSignatureBitmap;
    LinearLayout applianceEmptyLayout;
    public TextView applianceCountText;
    public TextView applianceListHeader;
    public TextView applianceEmptyText;
    /**
     * text view that receives the value picked in the default options fragment
     */
    public TextView defaultOptionsTargetView;
    @InjectView(R.id.nextservicedatetextview)
    TextView nextServiceDateText;
    /**
     * index of the asset list page in the view flipper
     */
    int defaultPageIndex;
    ListView applianceListView;
    /**
     * object of current Document
     */
    private Document certificateDocument;
    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Set to the current time by getCurrentDate and overwritten whenever the issue date text
     * parses; it seeds the date picker and the issue and expiry dates in completeEngineerSection.
     */
    private long issueDateMillis;
    @InjectView(R.id.toolbar_save)
    TextView toolbarSaveButton;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNextButton;
    @InjectView(R.id.customersigndateview)
    TextView customerSignDateText;
    @InjectView(R.id.engineersigndateview)
    TextView engineerSignDateText;
    @InjectView(R.id.customersignature_pad)
    SignaturePad customerSignaturePad;
    @InjectView(R.id.customersignatureclear)
    TextView customerSignatureClearButton;
    /**
     * Holds the query started by startLiveQuery; its listener depends on whether the asset flag
     * was set at that time.
     */
    LiveQuery liveQuery;
    @InjectView(R.id.engineersignatureclear)
    TextView engineerSignatureClearButton;
    /**
     * Scratch object reassigned for each reading by both live query listeners, so after a pass it
     * holds the last one built.
     */
    ApplianceDetails currentApplianceDetails;
    @InjectView(R.id.engineersignature_pad)
    SignaturePad engineerSignaturePad;
    //spinners and lists
    ArrayList<ApplianceDetails> applianceDetailsList;
    @InjectView(R.id.receivedbyspinner)
    Spinner receivedBySpinner;
    //layouts
    @InjectView(R.id.issuedateLayout)
    LinearLayout issueDateRow;
    /**
     * Recreated from the current details list on each refresh instead of being updated in place.
     */
    CertificateApplianceListAdapter applianceListAdapter;
    @InjectView(R.id.issuedatetextview)
    TextView issueDateText;
    @InjectView(R.id.issuedateIcon)
    IconTextView issueDateIcon;
    @InjectView(R.id.namevalue)
    EditText nameValueEdit;
    /**
     * Latitude of the last GPS lookup, or 0 when the lookup failed; latitude, longitude and
     * accuracy are shared by the receiver and engineer saves.
     */
    double latitude;
    @InjectView(R.id.landlordnameText)
    TextView landlordNameText;
    double longitude;
    @InjectView(R.id.customer_address)
    TextView customerAddressText;
    double locationAccuracy;
    /**
     * Set when the customer signs or a saved customer signature is loaded, and cleared by the
     * clear button; it decides whether a new bitmap is taken from the pad.
     */
    public Boolean customerSigned = false;
    public Boolean engineerSigned = false;
    /**
     * Type string written on save; updateCertificateDocument picks it from the certificate name,
     * and an unmatched name leaves the earlier value.
     */
    private String certificateType = "";
    private String certificateUuid = "";
    private String jobUuid = "";
    /**
     * Ownership text saved on the certificate, compared in loadCertificateDetails against the
     * customer and landlord string resources to check a box.
     */
    private String savedCustomerOwnership = "";
    private String engineerName = "";
    private String engineerSignedDate = "";
    private String customerSignedDate = "";
    private String certificateName = "";
    /**
     * Engineer user id read from the certificate, or from the "userId" preference when no engineer
     * name is stored yet.
     */
    private int engineerUserId = 0;
    private int selectedPosition = 0;
    private String selectedApplianceUuid = "";
    private String relatedUuid = "";
    Boolean furtherActionsFlag = true;
    /**
     * Once set by a failed save, the next press of save skips the receivedby check and goes
     * straight to the engineer section.
     */
    Boolean customerSignatureFailed = false;
    /**
     * List of maps that each hold an "appliance_uuid"; it mirrors the certificate property
     * appliance_uuids for cp6 and cp14 and appliance_readings_uuids for other certificates.
     */
    public ArrayList applianceReadingsList = new ArrayList();
    //appliance uuid list
    List applianceUuidList = new ArrayList();
    //flags
    Boolean hasMoreAppliances = false;
    public String savedCustomerSignedDate = "";
    public String savedEngineerSignedDate = "";
    /**
     * Set from the customer type document; switches the name label to the company name label.
     */
    Boolean isCompanyCustomer = false;
    ArrayList receivedByOptions = new ArrayList();
    Boolean certificateStatus = true;
    Boolean customerOwnershipIsCustomer = true;
    /**
     * Read from the certificate's isClone property; a clone shows the issue date layout.
     */
    Boolean isClone = false;
    /**
     * flag for validation of user signature skip
     */
    public Boolean signaturesSkipped = false;
    /**
     * number of selections made on the receiver name spinner
     */
    int spinnerSelectionCount = 0;
    /**
     * Today in "EEE dd MMM yyyy" form, set by getCurrentDate; the signature listeners stamp it on
     * the signature dates.
     */
    String currentDate = "";
    /**
     * Boolean flag to manage the paged list view of assets
     */
    public boolean onAssets = false;

    /**
     * Marks the customer as signed and stamps today's date when a stroke finishes; clearing is
     * handled by the clear button, which resets the flag.
     */
    public SignaturePad.OnSignedListener customerSignatureListener = new SignaturePad.OnSignedListener() {

        @Override
        public void onSigned() {
            customerSigned = true;
            setSignatureDate(customerSignDateText, currentDate);
        }

        @Override
        public void onStartSigning() {
        }

        @Override
        public void onClear() {

        }
    };
    /**
     * Same as the customer listener, for the engineer pad and its date view.
     */
    public SignaturePad.OnSignedListener engineerSignatureListener = new SignaturePad.OnSignedListener() {
        @Override
        public void onSigned() {
            engineerSigned = true;
            setSignatureDate(engineerSignDateText, currentDate);
        }

        @Override
        public void onStartSigning() {
        }

        @Override
        public void onClear() {

        }
    };

    /**
     * Keeps the two ownership boxes mutually exclusive: checking one unchecks the other, which
     * calls back here with isChecked false and does nothing, and then reloads the customer
     * details.
     */
    public CompoundButton.OnCheckedChangeListener ownershipCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.customerchkbox:
                    try {
                        if (isChecked) {
                            landlordCheckBox.setChecked(false);
                            customerOwnershipIsCustomer = true;
                            // Reloading resets the receiver spinner adapter and then the receiver
                            // name from the spinner choice.
                            loadCustomerDetails();
                        }
                    } catch (Exception ex) {

                    }
                    break;
                case R.id.landlordchkbox:
                    try {
                        if (isChecked) {
                            customerCheckBox.setChecked(false);
                            customerOwnershipIsCustomer = false;
                            loadCustomerDetails();
                        }
                    } catch (Exception ex) {
                    }
                    break;
            }
        }
    };

    /**
     * Shared by the issue date row, its text and its icon, so a tap on any of them opens the same
     * picker.
     */
    public View.OnClickListener issueDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker();
        }
    };

    /**
     * Handles the add button, both signature clear buttons, save and the title by view id.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add:
                    try {
                        // Recomputes applianceUuidList and hasMoreAppliances from the current
                        // readings so the choice of dialog below uses fresh values.
                        getAppliancecount();
                        certificateUuid = getCertificateDocument().getId();
                        if (applianceReadingsList == null) {
                            applianceReadingsList = new ArrayList();
                        }
                        // Message for certificates that take only one appliance; it stays empty
                        // for other names, which never reach the toast below.
                        String msg = "";
                        if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cd10)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cd11))) {
                            msg = getString(R.string.error_certificateoil_added_appliance);
                        } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp6))) {
                            msg = getString(R.string.error_added_appliance);
                        } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp14))) {
                            msg = getString(R.string.error_cp14_added_appliance);
                        }
                        // cd10, cd11, cp6 and cp14 accept one appliance, so any existing reading
                        // blocks the add; for example a cp6 certificate with one reading shows the
                        // error_added_appliance toast and opens nothing.
                        if (applianceReadingsList.size() > 0 && (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cd10)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cd11)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp6)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp14)))) {
                            Toast.makeText(getHostActivity(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            // The "dialog" tag check stops a second dialog opening on a quick
                            // double tap.
                            if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                                // With appliances still available the user picks from the
                                // customer's list; otherwise a new appliance form opens tied to
                                // this certificate.
                                if (hasMoreAppliances) {
                                    ApplianceListFragment fragment = ApplianceListFragment.newInstance(jobUuid, relatedUuid, certificateUuid, getCertificateName(), null, applianceReadingsList);
                                    fragment.show(getSupportFragmentManager(), "dialog");
                                } else {
                                    CustomerApplianceAddEditFragment fragment = CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, relatedUuid, certificateUuid, getCertificateName(), true);
                                    fragment.show(getSupportFragmentManager(), "dialog");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("Error", "Error to open appliance screen from certificate");
                    }
                    break;
                case R.id.customersignatureclear:
                    try {
                        // The pad is made visible again before clearing, and the flag reset means
                        // a fresh signature is needed before it counts as signed.
                        customerSignaturePad.setVisibility(View.VISIBLE);
                        customerSignaturePad.clear();
                        customerSigned = false;
                    } catch (Exception ex) {

                    }
                    break;
                case R.id.engineersignatureclear:
                    try {
                        engineerSignaturePad.setVisibility(View.VISIBLE);
                        engineerSignaturePad.clear();
                        engineerSigned = false;
                    } catch (Exception ex) {

                    }
                    break;
                case R.id.toolbar_save:
                    // Reads the stored document directly because saveReceiverDetails writes
                    // receivedby on a background thread, so the property can still be missing when
                    // save is pressed.
                    if (!customerSignatureFailed) {
                        //update receiveby field
                        Map<String, Object> jobMap = App.getDatabase().getExistingDocument(getCertificateDocumentId()).getProperties();
                        String selectedReceiver = receivedBySpinner.getSelectedItem().toString().trim();//this contains name of receiver person
                        // Without receivedby, a chosen receiver sends the user back one page with
                        // Next shown and Save hidden, and the failure flag lets the next save skip
                        // this check.
                        if (!jobMap.containsKey("receivedby")) {
                            //if this certificate does not contain received by property then display toast to get the user to update
                            if (!selectedReceiver.equals(getString(R.string.no_person_present))) {
                                Toast.makeText(getApplicationContext(), "Failed to update customer signature. Please try again and save", Toast.LENGTH_LONG).show();
                                viewFlipper.showPrevious();
                                customerSignatureFailed = true;
                                toolbarNextButton.setVisibility(View.VISIBLE);
                                toolbarSaveButton.setVisibility(View.GONE);
                                // Leaves the switch before the engineer section runs, so the
                                // activity stays open.
                                break;
                            } else {
                                //if the receiver is marked as no person present then we clear existing attached signatures
                                clearCustomerSignature();
                            }
                        }
                    }
                    //checking if engineer signature has not been completed, then we enable this field to get it completed
                    try {
                        // A true result means the engineer section blocked the save and the screen
                        // stays; a false result, including the skipped case, finishes with a slide
                        // transition.
                        if (completeEngineerSection()) {
                            return;
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error to insert engineer signature from next button save", e);
                    }
                    finish();
                    ResourceHelper.transitionSlideLeft(getHostActivity());
                    break;
                case R.id.toolbar_title:
                    // Setting the flag first makes the later signature checks pass, then the
                    // further actions options are shown.
                    signaturesSkipped = true;
                    try {
                        if (isReadyToSave() && engineerSigned) {
                            try {
                                if (engineerSigned && !engineerSignaturePad.isEmpty()) {
                                    completeEngineerSection();
                                }
                            } catch (Exception ex) {
                                Log.d("Error", "Error to insert engineer signature from title", ex);
                            }
                        }
                        showFurtherActions();
                    } catch (Exception ex) {
                    }
                    break;
            }
        }
    };

    /**
     * Opens the details dialog of the tapped appliance
     */
    AdapterView.OnItemClickListener applianceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int selectedAppliance, long id) {
            try {
                // Position and uuid are kept for getSelectedPosition and getSelectedApplianceuuid,
                // which the details dialog can read back.
                selectedPosition = selectedAppliance;
                ApplianceDetails tmpAppliance = (ApplianceDetails) parent.getItemAtPosition(selectedPosition);
                //copy of the selected appliance
                ApplianceDetails currentAppliance = new ApplianceDetails(tmpAppliance.getUuid(), tmpAppliance.getType(), tmpAppliance.getAppliancetypeUuid(), tmpAppliance.getFuelUuid(), tmpAppliance.getAppliancemakeUuid(), tmpAppliance.getAppliancemodelUuid(), tmpAppliance.getAppliancelocationUuid(), tmpAppliance.getFlue(), tmpAppliance.getSerialnumber(), tmpAppliance.getReference(), tmpAppliance.getVentilation(), tmpAppliance.getStatus(), tmpAppliance.getUsedfor(), tmpAppliance.getDidinstall(), tmpAppliance.getNotifymanufacture(), tmpAppliance.getUserId(), tmpAppliance.getInstalldate(), tmpAppliance.getCommissiondate(), tmpAppliance.getWarantyexpiredate(), tmpAppliance.getWarrantystartdate(), tmpAppliance.getAppliancetypename(), tmpAppliance.getFuelname(), tmpAppliance.getAppmakename(), tmpAppliance.getAppmodelname(), tmpAppliance.getBurnerList(), tmpAppliance.getGroupname(), tmpAppliance.getDateTime(), tmpAppliance.getHavewarranty());
                selectedApplianceUuid = tmpAppliance.getUuid();
                // The dialog only opens if no other "dialog" fragment is showing.
                if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                    ApplianceDetailsFragment fragment = ApplianceDetailsFragment.newInstanceForCertificate(getRelatedUuid(), currentAppliance, getCertificateName(), true, certificateUuid);
                    fragment.show(getSupportFragmentManager(), "dialog");
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Listener class that manages the receiver name spinner
     */
    public AdapterView.OnItemSelectedListener receivedBySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.receivedbyspinner:
                    try {
                        // The counter grows on every selection; only from the second event on does
                        // the name field follow the spinner.
                        spinnerSelectionCount++;
                        if (spinnerSelectionCount > 1) {
                            updateReceiverName();
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Live query listener for the customer assets: counts the assets added to the certificate
     */
    LiveQuery.ChangeListener assetsQueryListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                // The certificate's list is read again on every change of the customer's assets.
                applianceReadingsList = getCertificate_appliance_readings_list_top();
            } catch (Exception e) {
                Log.d("Error", "Error to get appliance uuid list", e);
            }
            if (applianceReadingsList == null) {
                applianceReadingsList = new ArrayList();
            }
            applianceDetailsList = new ArrayList<>();
            int assetCount = 0;
            try {
                for (int k = 0; k < applianceReadingsList.size(); k++) {
                    currentApplianceDetails = new ApplianceDetails("", "", "", "", "", "", "", "", "", "", "", "", "", Boolean.FALSE, Boolean.FALSE, 0, "", "", "", "", "", "", "", "", null, "", 0L, Boolean.FALSE);
                    // Counts only entries with a non-empty appliance_uuid; three entries with one
                    // empty uuid give a count of 2.
                    if (!DBHelper.nullToEmpty((String) ((Map) applianceReadingsList.get(k)).get("appliance_uuid")).equals("")) {
                        assetCount++;
                    }
                }
                // Only the cp12 screen shows the count.
                if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp12))) {
                    if (applianceCountText != null) {
                        applianceCountText.setText(String.valueOf(assetCount));
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Live query listener for the customer appliances: rebuilds the appliance list of the certificate
     */
    LiveQuery.ChangeListener applianceQueryListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            // Reads the certificate's current list on each change of the customer's appliances; a
            // null result becomes an empty list.
            ArrayList readingsList = null;
            try {
                readingsList = getCertificate_appliance_readings_list_top();
            } catch (Exception e) {
                Log.d("Error", "Error to get appliance uuid list", e);
            }
            if (readingsList == null) {
                readingsList = new ArrayList();
            }
            // Results are built in local lists and handed to the fields in one step on the UI
            // thread, so the fields never hold a half-built list.
            final ArrayList<ApplianceDetails> detailsList = new ArrayList<>();
            final List uuidList = new ArrayList();
            for (int k = 0; k < readingsList.size(); k++) {
                try {
                    // A new object per entry keeps each list item distinct.
                    currentApplianceDetails = new ApplianceDetails("", "", "", "", "", "", "", "", "", "", "", "", "", Boolean.FALSE, Boolean.FALSE, 0, "", "", "", "", "", "", "", "", null, "", 0L, Boolean.FALSE);
                    String applianceUuid = (String) ((Map) readingsList.get(k)).get("appliance_uuid");
                    // Entries with an empty uuid or a missing appliance document add nothing.
                    if (!DBHelper.nullToEmpty(applianceUuid).equals("")) {
                        Map<String, Object> applianceMap = GeneralMethods.getDocumentProperties(applianceUuid);
                        if (applianceMap != null) {
                            // A deleted appliance is dropped from the local readings list and k
                            // steps back so the shifted entry is not skipped; with entries A, B, C
                            // and B deleted, C moves to index 1 and is read next.
                            if (GeneralMethods.toInt(applianceMap.get("deleted")) == 1) {
                                readingsList.remove(k);
                                //stay on the same index, the next entry has moved into it
                                k--;
                            } else {
                                String uuid = (String) applianceMap.get("uuid");
                                String type = (String) applianceMap.get("type");
                                String applianceTypeUuid = (String) applianceMap.get("settingsappliancetypes_uuid");
                                String fuelUuid = (String) applianceMap.get("settingsappliancefueltypes_uuid");
                                String makeUuid = (String) applianceMap.get("settingsappliancemakes_uuid");
                                String modelUuid = (String) applianceMap.get("settingsappliancemodel_uuid");
                                String locationUuid = (String) applianceMap.get("settingsappliancelocation_uuid");
                                String flue = (String) applianceMap.get("flue");
                                String serialNumber = (String) applianceMap.get("serialnumber");
                                String reference = (String) applianceMap.get("reference");
                                String ventilation = (String) applianceMap.get("ventilation");
                                String status = (String) applianceMap.get("status");
                                String usedFor = (String) applianceMap.get("usedfor");
                                Boolean shouldProcess = (Boolean) applianceMap.get("shouldProcess");
                                Map createdOnMap = (Map) applianceMap.get("createdondatetime");
                                Object didInstallValue = applianceMap.get("didyouinstallappliance");
                                boolean didInstall;
                                // Accepts the string "true", the integer 1 or a Boolean; any other
                                // value or a missing key counts as false.
                                if (didInstallValue instanceof String) {
                                    didInstall = Boolean.parseBoolean((String) didInstallValue);
                                } else if (didInstallValue instanceof Integer) {
                                    didInstall = ((Integer) didInstallValue).equals(new Integer(1));
                                } else if (didInstallValue instanceof Boolean) {
                                    didInstall = (Boolean) didInstallValue;
                                } else {
                                    didInstall = false;
                                }
                                Object notifiedValue = applianceMap.get("notifiedthemanufacturer");
                                boolean notifiedManufacturer;
                                if (notifiedValue instanceof String) {
                                    notifiedManufacturer = Boolean.parseBoolean((String) notifiedValue);
                                } else if (notifiedValue instanceof Integer) {
                                    notifiedManufacturer = ((Integer) notifiedValue).equals(new Integer(1));
                                } else {
                                    notifiedManufacturer = notifiedValue instanceof Boolean ? ((Boolean) notifiedValue).booleanValue() : false;
                                }
                                Object installedByValue = applianceMap.get("installedbyusersid");
                                // A numeric string is parsed and an Integer used as is; other
                                // types give 0, and a non-numeric string throws into the loop's
                                // catch.
                                int installedByUserId = installedByValue instanceof String ? Integer.parseInt((String) installedByValue)
                                        : installedByValue instanceof Integer
                                        ? ((Integer) applianceMap.get("installedbyusersid")).intValue() : 0;
                                Map installedOnMap = (Map) applianceMap.get("installedondate");
                                // Each date property is a map whose "date" value is converted from
                                // "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"; a missing or empty map
                                // gives an empty string.
                                String installDate = installedOnMap != null && installedOnMap.size() != 0
                                        ? GeneralMethods.convertDateFormat((String) installedOnMap.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd") : "";
                                Map commissionedOnMap = (Map) applianceMap.get("commissionedon");
                                String commissionedDate = commissionedOnMap != null && commissionedOnMap.size() != 0
                                        ? GeneralMethods.convertDateFormat((String) commissionedOnMap.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd") : "";
                                Map warrantyExpiresMap = (Map) applianceMap.get("warrantyexpiresondate");
                                String warrantyExpireDate = warrantyExpiresMap != null && warrantyExpiresMap.size() != 0
                                        ? GeneralMethods.convertDateFormat((String) warrantyExpiresMap.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd") : "";
                                Map warrantyStartMap = (Map) applianceMap.get("warrantystartondate");
                                String warrantyStartDate;
                                if (warrantyStartMap != null && warrantyStartMap.size() != 0) {
                                    warrantyStartDate = GeneralMethods.convertDateFormat((String) warrantyStartMap.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                                } else {
                                    warrantyStartDate = "";
                                }
                                //the appliance type gives the type description and its group
                                Map<String, Object> applianceTypeMap = GeneralMethods.getDocumentProperties(applianceTypeUuid);
                                String groupName;
                                if (applianceTypeMap != null) {
                                    String groupUuid = (String) applianceTypeMap.get("related_uuid");
                                    type = (String) applianceTypeMap.get("descriptionText");
                                    Map<String, Object> groupMap = GeneralMethods.getDocumentProperties(groupUuid);
                                    groupName = groupMap != null ? (String) groupMap.get("descriptionText") : "";
                                } else {
                                    groupName = "";
                                }
                                String createdDate;
                                if (createdOnMap != null && createdOnMap.size() != 0) {
                                    createdDate = (String) createdOnMap.get("date");
                                } else {
                                    createdDate = "";
                                }
                                // Unless shouldProcess is true, the created date is converted with
                                // convertUtcToLocal; if conversion fails the raw string stays.
                                if (shouldProcess == null || !shouldProcess) {
                                    try {
                                        createdDate = GeneralMethods.convertUtcToLocal(createdDate);
                                    } catch (Exception e) {
                                    }
                                }
                                Object warrantyValue = applianceMap.get("appliancehavewarranty");
                                boolean haveWarranty = false;
                                try {
                                    haveWarranty = warrantyValue instanceof String ? Boolean.parseBoolean((String) warrantyValue)
                                            : warrantyValue instanceof Integer ? ((Integer) warrantyValue).equals(new Integer(1))
                                            : warrantyValue instanceof Boolean ? ((Boolean) warrantyValue).booleanValue() : false;
                                } catch (Exception e) {
                                }
                                // A created date that does not parse leaves createdOn null, so the
                                // item gets a dateTime of 0 and sorts first.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date createdOn = null;
                                try {
                                    createdOn = simpleDateFormat.parse(createdDate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                currentApplianceDetails.setApplianceGroupName(groupName);
                                currentApplianceDetails.setApplianceUuid(applianceUuid);
                                currentApplianceDetails.setType(type);
                                currentApplianceDetails.setAppliancetypeUuid(applianceTypeUuid);
                                // Type, fuel, make and model names are each looked up from their
                                // uuid with getJobDescriptionText.
                                String applianceTypeName = DBHelper.getJobDescriptionText(applianceTypeUuid);
                                currentApplianceDetails.setApplianceTypeName(applianceTypeName);
                                currentApplianceDetails.setFuelUuid(fuelUuid);
                                String fuelName = DBHelper.getJobDescriptionText(fuelUuid);
                                currentApplianceDetails.setFuelName(fuelName);
                                currentApplianceDetails.setAppliancemakeUuid(makeUuid);
                                String makeName = DBHelper.getJobDescriptionText(makeUuid);
                                currentApplianceDetails.setApplianceMakeName(makeName);
                                currentApplianceDetails.setAppliancemodelUuid(modelUuid);
                                String modelName = DBHelper.getJobDescriptionText(modelUuid);
                                currentApplianceDetails.setApplianceModelName(modelName);
                                currentApplianceDetails.setAppliancelocationUuid(locationUuid);
                                currentApplianceDetails.setFlue(flue);
                                currentApplianceDetails.setSerialnumber(serialNumber);
                                currentApplianceDetails.setReference(reference);
                                currentApplianceDetails.setVentilation(ventilation);
                                currentApplianceDetails.setStatus(status);
                                currentApplianceDetails.setUsedfor(usedFor);
                                currentApplianceDetails.setDidinstall(didInstall);
                                currentApplianceDetails.setNotifymanufacture(notifiedManufacturer);
                                currentApplianceDetails.setUserid(installedByUserId);
                                currentApplianceDetails.setInstalldate(installDate);
                                currentApplianceDetails.setCommissioneddate(commissionedDate);
                                currentApplianceDetails.setHavewarranty(haveWarranty);
                                currentApplianceDetails.setWarrantyexpiredate(warrantyExpireDate);
                                currentApplianceDetails.setWarrantyStartdate(warrantyStartDate);
                                currentApplianceDetails.setDateTime(createdOn != null ? createdOn.getTime() : 0L);
                                // The item is added before the uuid bookkeeping, so an appliance
                                // listed twice on the certificate appears twice in the list but
                                // once in uuidList.
                                detailsList.add(currentApplianceDetails);
                                // applianceUuidList only grows from this listener; getAppliancecount()
                                // rebuilds it from scratch.
                                if (!uuidList.contains(uuid)) {
                                    uuidList.add(uuid);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.d("Error", "Error to get appliance details", e);
                    break;
                }
            }
            try {
                //oldest appliance first
                Collections.sort(detailsList, new Comparator<ApplianceDetails>() {
                    @Override
                    public int compare(ApplianceDetails first, ApplianceDetails second) {
                        return first.getDateTime() < second.getDateTime() ? -1 : (first.getDateTime() > second.getDateTime() ? 1 : 0);
                    }
                });
                // Final copy so the runnable can read the possibly shortened readings list.
                final ArrayList readings = readingsList;
                // View and field updates run on the UI thread because the live query calls this
                // listener on another thread.
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            applianceReadingsList = readings;
                            applianceDetailsList = detailsList;
                            // Merged rather than replaced, so uuids seen earlier remain until
                            // getAppliancecount rebuilds the list.
                            for (Object uuid : uuidList) {
                                if (!applianceUuidList.contains(uuid)) {
                                    applianceUuidList.add(uuid);
                                }
                            }
                            // Without the list view nothing on screen changes, including the
                            // progress wheel, but the fields above are still updated.
                            if (applianceListView != null) {
                                if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp12))) {
                                    if (applianceCountText != null) {
                                        applianceCountText.setText(String.valueOf(applianceDetailsList.size()));
                                    }
                                }
                                // The adapter is rebuilt with the new list and its size on every
                                // change.
                                applianceListAdapter = new CertificateApplianceListAdapter(getHostActivity(), applianceDetailsList, applianceDetailsList.size());
                                applianceListView.setAdapter(applianceListAdapter);
                                GeneralMethods.setListViewHeightBasedOnChildren(applianceListView);
                                // An empty result hides the header and shows the empty view with
                                // the no appliance text; otherwise the header is shown and the
                                // empty view hidden.
                                if (applianceListAdapter.getCount() == 0) {
                                    if (applianceListHeader != null) {
                                        applianceListHeader.setVisibility(View.GONE);
                                    }
                                    GeneralMethods.showEmptyView(applianceEmptyLayout, applianceEmptyText, noAppliancesIcon, divider);
                                    String msg = getString(R.string.certificate_noappliance);
                                    applianceEmptyText.setText(msg);
                                } else {
                                    if (applianceListHeader != null) {
                                        applianceListHeader.setVisibility(View.VISIBLE);
                                    }
                                    GeneralMethods.hideEmptyView(applianceEmptyLayout, applianceEmptyText, noAppliancesIcon, divider);
                                }
                                if (progressWheel != null) {
                                    progressWheel.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Error", "Error to set appliance list adapter", e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Click listener for the bluetooth button.
     */
    View.OnClickListener bluetoothClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing BluetoothActivity in the task
            // forward instead of starting another copy.
            Intent intent = new Intent(AbstractCertificates.this, BluetoothActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    };

    /**
     * Converts any object to a map through Jackson with field visibility set to ANY, so fields are
     * read even without getters, and nested objects come back as maps and lists.
     */
    public static Map<String, Object> toFieldMap(Object object) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        return mapper.convertValue(object, Map.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registers with the default EventBus so getSavedAssetEvent can receive asset events;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With no result intent nothing happens; otherwise the returned customerasset_uuid is
        // used.
        if (data != null) {
            String assetUuid = data.getStringExtra("customerasset_uuid");
            certificateUuid = getCertificateDocumentId();
            // For certificates other than cp17, cp12 and lpg the asset is added straight to the
            // certificate and the asset page rebuilt; for those three an appliance form opens with
            // the asset instead.
            if ((!getCertificateName().equals(getString(R.string.certificate_cp17)) && !(getCertificateName().equals(getString(R.string.certificate_cp12)))) && !(getCertificateName().equals(getString(R.string.certificate_lpg)))) {
                try {
                    certificateDocument = getCertificateDocument();
                    // Document.update runs the updater against the latest revision and runs it
                    // again on a conflict, so addApplianceToRevision builds its change only from
                    // the revision it receives.
                    certificateDocument.update(v -> {
                        return addApplianceToRevision(assetUuid, v);
                    });
                    // The page is rebuilt from the updated certificate and then shown.
                    addListPage(buildAssetListParameters());
                    viewFlipper.setDisplayedChild(defaultPageIndex);
                } catch (Exception ex) {
                    Log.d("Error", "Error to add asset to certificate", ex);
                }
            }
            if (getCertificateName().equals(getString(R.string.certificate_cp17)) || getCertificateName().equals(getString(R.string.certificate_cp12)) || getCertificateName().equals(getString(R.string.certificate_lpg))) {
                // Opens the appliance add form preloaded with the returned asset for the three
                // certificate types that use that form.
                CustomerApplianceAddEditFragment fragment = CustomerApplianceAddEditFragment.newCertificateInstanceWithAssets(relatedUuid, certificateUuid, getCertificateName(), true, true, assetUuid);
                fragment.show(getSupportFragmentManager(), "dialog");
            }
        }
    }

    /**
     * Adds one {"appliance_uuid": uuid} entry to the certificate's list and merges in sync
     * metadata; it returns true so the revision is saved.
     */
    private boolean addApplianceToRevision(String applianceUuid, UnsavedRevision api) {
        HashMap settingsDefaultMap = DBHelper.buildSyncMetadata(this, false, false);
        //get the current user object and map
        Map<String, Object> currentUserMap = api.getUserProperties();
        currentUserMap.putAll(settingsDefaultMap);
        //created list of appliances if not present already in list else add to it.
        Map<String, Object> applianceHashMap = new HashMap<String, Object>();
        applianceHashMap.put("appliance_uuid", applianceUuid);
        //decide list based on certificate type
        String propertyName = "appliance_readings_uuids";
        // cp6 and cp14 keep appliances under appliance_uuids, other certificates under
        // appliance_readings_uuids, matching getCertificate_appliance_readings_list_top.
        if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp6)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp14))) {
            propertyName = "appliance_uuids";
        }
        ArrayList appliances;
        if (currentUserMap.get(propertyName) != null) {
            appliances = (ArrayList) currentUserMap.get(propertyName);
            // contains compares maps by content, so adding the same uuid twice leaves one entry;
            // adding B to [{A}] gives [{A}, {B}].
            if (!appliances.contains(applianceHashMap)) {
                appliances.add(applianceHashMap);
            }
        } else {
            appliances = new ArrayList();
            appliances.add(applianceHashMap);
        }
        currentUserMap.put(propertyName, appliances);
        api.setUserProperties(currentUserMap);
        return true;
    }

    /**
     * Replaces the child at defaultPageIndex with a new ListPage built from the given parameters;
     * removing and adding at the same index keeps the other pages in place, so defaultPageIndex
     * must be a valid child index.
     */
    public void addListPage(ListParameters listParametesr) {
        Page page = new Page();
        // The page number recorded is whichever child is showing when the page is built.
        page.setPageNumber(viewFlipper.getDisplayedChild());
        ListPage model = new ListPage(getCertificateName(), jobUuid, 0, false, this, certificateUuid, listParametesr, page, new HashMap<>(), 0, onAssets, false);
        viewFlipper.removeViewAt(defaultPageIndex);
        viewFlipper.addView(model, defaultPageIndex, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Refreshes the ids and flags from the subclass before building the further actions options,
     * so the options get current values.
     */
    public void showFurtherActions() {
        relatedUuid = getRelatedUuid();
        certificateUuid = getCertificateDocumentId();
        jobUuid = getJobUuid();
        certificateName = getCertificateName();
        furtherActionsFlag = getShowExtraOptions();
        new CertificateFurtherActionsOptions(getHostActivity(), relatedUuid, certificateUuid, jobUuid, certificateName, furtherActionsFlag);
    }

    /**
     * Opens the date picker on the date in the issue date text, or on issueDateMillis when the
     * text is empty or does not parse.
     */
    public void showDatePicker() {
        DatePickerFragment df = new DatePickerFragment();
        String issuedateString = issueDateText.getText().toString().trim();
        if (!DBHelper.nullToEmpty(issuedateString).equals("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
            try {
                //Setting the date to the given date
                issueDateMillis = simpleDateFormat.parse(issuedateString).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(issueDateMillis);
        int day = cal.get(Calendar.DATE);
        // Calendar months are zero based, so the month passed to the picker is zero based as well.
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        Bundle args = new Bundle();
        args.putInt("day", day);
        args.putInt("month", month);
        args.putInt("year", year);
        df.setArguments(args);
        // The picker gets issueDateText as its target view.
        df.setDateView(issueDateText);
        df.show(getFragmentManager(), "datePicker");
    }

    /**
     * Looks up the description for an asset value id with the key ["AssetValuesForCerts", id] in
     * the system settings view; with several matches the last document wins, and with none the
     * result is an empty string.
     */
    public String getAssetValueDescription(int assetValueId) {
        com.couchbase.lite.View view = DBHelper.getSystemSettingsView();
        Query query = view.createQuery();
        List<Object> keyOne = new ArrayList<>();
        keyOne.add("AssetValuesForCerts");
        keyOne.add(assetValueId);
        List<Object> keys = new ArrayList<>();
        keys.add(keyOne);
        query.setKeys(keys);
        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        String descriptionText = "";
        android.util.Log.d("cquery", ".");
        while (result.hasNext()) {
            android.util.Log.d("cquery", "1");
            Document document = result.next().getDocument();
            if (document != null) {
                Map<String, Object> tempMap = document.getProperties();
                descriptionText = (String) tempMap.get("descriptionText");
            }
        }
        return descriptionText;
    }

    /**
     * Hiding the keyboard needs a window token, so nothing happens when no view has focus.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = getHostActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Saves the customer signature as the "receiversignature" attachment and then writes the
     * receiver fields, or clears the signature when no person was present.
     */
    public void saveCustomerSignature() {
        try {
            certificateUuid = getCertificateDocument().getId();
            certificateDocument = getCertificateDocument();
            try {
                // A null map keeps the previous coordinates; a failing lookup or a missing key
                // sets all three values to 0.
                HashMap<String, Object> gpsMap = GeneralMethods.getGpsLocation(getHostActivity());
                if (gpsMap != null) {
                    Object latitiude = gpsMap.get("latitude");
                    latitude = new Double(latitiude.toString());
                    Object longitude = gpsMap.get("longitude");
                    this.longitude = new Double(longitude.toString());
                    Object accuracy = gpsMap.get("accuracy");
                    this.locationAccuracy = new Double(accuracy.toString());
                }
            } catch (Exception e) {
                this.latitude = 0;
                this.longitude = 0;
                this.locationAccuracy = 0;
            }
            try {
                // Only a newly signed pad replaces the bitmap; otherwise the bitmap loaded from
                // the certificate, if any, is saved again.
                if (customerSigned) {
                    customerSignatureBitmap = GeneralMethods.signatureToBitmap(customerSignaturePad);
                }
            } catch (Exception e) {
                GeneralMethods.logException(e, getHostActivity());
            }
            if (customerSignatureBitmap != null && !DBHelper.nullToEmpty(receivedBySpinner.getSelectedItem().toString().trim()).equals(getString(R.string.no_person_present))) {
                try {
                    //add the signature as attachment of the certificate document
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG at quality 80 keeps the attachment small.
                    customerSignatureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    ByteArrayInputStream bs = new ByteArrayInputStream(byteArray);
                    // The file name combines the customersignature string, an underscore, the
                    // document id and the JPEG extension; it goes into receiverfilename while the
                    // attachment name stays "receiversignature".
                    String customerSignatureFileName = getString(R.string.customersignature) + "_" + certificateDocument.getId() + Constants.jpegExtension;
                    // The attachment is saved as a new revision on top of the current one; a
                    // failed save is logged and reported, and the receiver details are still
                    // written.
                    UnsavedRevision unsavedRevision = App.getDatabase().getExistingDocument(certificateUuid).getCurrentRevision().createRevision();
                    unsavedRevision.setAttachment("receiversignature", Constants.jpegMimeType, bs);
                    try {
                        unsavedRevision.save();
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                        Bugsnag.notify(e);
                    }
                    saveReceiverDetails(customerSignatureFileName);
                } catch (Exception e) {
                    GeneralMethods.logException(e, getHostActivity());
                }
            } else {
                // With no person present any stored signature is removed and only the receiver
                // fields are written.
                if (DBHelper.nullToEmpty(receivedBySpinner.getSelectedItem().toString().trim()).equals(getString(R.string.no_person_present))) {
                    //for this case we only update receivedby field
                    clearCustomerSignature();
                }
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, getHostActivity());
        }
    }

    /**
     * Saves the engineer signature attachment and then, in the background, the engineer
     * properties; shouldProcess is stored on the certificate as given.
     */
    public void saveEngineerSignature(final Boolean shouldProcess) {
        try {
            certificateUuid = getCertificateDocumentId();
            certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
            try {
                HashMap<String, Object> gpsMap = GeneralMethods.getGpsLocation(getHostActivity());
                // Same GPS handling as the customer save: null keeps the old values, a failure
                // sets them to 0.
                if (gpsMap != null) {
                    Object latitiude = gpsMap.get("latitude");
                    latitude = new Double(latitiude.toString());
                    Object longitude = gpsMap.get("longitude");
                    this.longitude = new Double(longitude.toString());
                    Object accuracy = gpsMap.get("accuracy");
                    this.locationAccuracy = new Double(accuracy.toString());
                }
            } catch (Exception e) {
                //can not get data, so we use the default values set to 0.
                this.latitude = 0;
                this.longitude = 0;
                this.locationAccuracy = 0;
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, getHostActivity());
            return;
        }
        try {
            if (engineerSigned) {
                engineerSignatureBitmap = GeneralMethods.signatureToBitmap(engineerSignaturePad);
            }
        } catch (Exception e) {
        }
        final String engineerFileName;
        try {
            // With no bitmap the method returns before any properties are written, so the engineer
            // name, dates and location stay unsaved.
            if (engineerSignatureBitmap == null) {
                //if bitmap is null then there is nothing to save, thus we just skip the code
                return;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            engineerSignatureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            ByteArrayInputStream bs = new ByteArrayInputStream(byteArray);
            // The name combines the engineersignature string, an underscore, the document id and
            // the JPEG extension, and is stored as engineerfilename.
            engineerFileName = getString(R.string.engineersignature) + "_" + certificateDocument.getId() + Constants.jpegExtension;
            //add the signature as attachment of the certificate document
            UnsavedRevision unsavedRevision = App.getDatabase().getExistingDocument(certificateUuid).getCurrentRevision().createRevision();
            unsavedRevision.setAttachment("engineersignature", Constants.jpegMimeType, bs);
            try {
                unsavedRevision.save();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            GeneralMethods.logException(ex, getHostActivity());
            return;
        }
        try {
            // The date shown under the engineer pad is stored as yyyy-MM-dd; if conversion fails
            // the previous value is kept.
            engineerSignedDate = GeneralMethods.convertDateFormat(engineerSignDateText.getText().toString().trim(), "EEE dd MMM yyyy", "yyyy-MM-dd");
        } catch (Exception ex) {

        }
        try {
            if (DBHelper.nullToEmpty(issueDateDisplay).isEmpty()) {
                //if the issue date is empty then we use the engineer signed date
                issueDateDisplay = engineerSignedDate;
            }
            //update the certificate document in the background
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        certificateDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                //add default values
                                if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                                    HashMap<String, Object> metaDataMap = DBHelper.buildSyncMetadata(getHostActivity(), true, false);
                                    //add other property values
                                    Map<String, Object> currentProperties = certificateDocument.getUserProperties();
                                    currentProperties.putAll(metaDataMap);
                                    // The certificate is marked with certificate_status false once
                                    // the engineer signs.
                                    currentProperties.put("certificate_status", false);
                                    currentProperties.put("shouldProcess", shouldProcess);
                                    currentProperties.put("engineerfilename", engineerFileName);
                                    currentProperties.put("engineername", engineerName);
                                    currentProperties.put("engineeruserid", engineerUserId);
                                    currentProperties.put("engineer_signed_date", engineerSignedDate);
                                    currentProperties.put("engineerlongitude", longitude);
                                    currentProperties.put("engineerlatitude", latitude);
                                    currentProperties.put("engineeraccuracy", locationAccuracy);
                                    try {
                                        // These keys are removed from the stored properties, and
                                        // attachments are kept on the revision itself rather than
                                        // as properties.
                                        currentProperties.remove("todoid");
                                        currentProperties.remove("jobid");
                                        currentProperties.remove("receiversignature");
                                        currentProperties.remove("engineersignature");
                                        // A missing or empty issuedate is filled with today's
                                        // date; one already set is kept.
                                        if (currentProperties.get("issuedate") == null || currentProperties.get("issuedate").equals("")) {
                                            currentProperties.put("issuedate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                                        }
                                    } catch (Exception ex) {
                                        Log.d("Certificate", "removed id fields");
                                    }
                                    newRevision.setUserProperties(currentProperties);
                                    // Logs an analytics event with the certificate's type
                                    // property.
                                    GeneralMethods.logAnalyticsEvent(getHostActivity(), "Certificates", (String) currentProperties.get("type"));
                                }
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        GeneralMethods.logException(e, getHostActivity());
                    }
                }
            };
            AsyncTask.execute(r);
        } catch (Exception ex) {
            GeneralMethods.logException(ex, getHostActivity());
        }
    }

    /**
     * Writes the receiver fields with an empty file name in the background, then removes the
     * "receiversignature" attachment in a revision of its own.
     */
    public void clearCustomerSignature() {
        saveReceiverDetails("");
        try {
            // The stored certificate uuid is used when set, otherwise the id of the cached
            // document.
            String tempCertificateUuid = !DBHelper.nullToEmpty(certificateUuid).equals("") ? certificateUuid : certificateDocument.getId();
            UnsavedRevision unsavedRevision = App.getDatabase().getExistingDocument(tempCertificateUuid).getCurrentRevision().createRevision();
            unsavedRevision.removeAttachment("receiversignature");
            unsavedRevision.save();
        } catch (Exception ex) {
            GeneralMethods.logException(ex, getHostActivity());
        }
    }

    /**
     * Writes certificateMap onto the certificate with the type picked from the certificate name,
     * then forces uuid and type.
     */
    public void updateCertificateDocument(final Map<String, Object> certificateMap, final String fileName) {
        try {
            //before saving try to set the certificate type again for unique types
            if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp12))) {
                certificateType = Types.CERTIFICATECP12.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cd10))) {
                certificateType = Types.CERTIFICATECD10OIL.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cd11))) {
                certificateType = Types.CERTIFICATECD11OIL.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp14))) {
                certificateType = Types.CERTIFICATECP14.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_lpg))) {
                certificateType = Types.CERTIFICATELPG.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_minorelectrical))) {
                certificateType = Types.CERTIFICATEMINORELECTRICALWORKS.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.pat))) {
                certificateType = Types.CERTIFICATEPAT.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_ti133d))) {
                certificateType = Types.CERTIFICATETI133DOIL.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp6))) {
                certificateType = Types.CERTIFICATECP6.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp17))) {
                certificateType = Types.CERTIFICATECP17.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.custom_certificate))) {
                certificateType = Types.CUSTOMCERTIFICATE.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_legeionella))) {
                certificateType = Types.CERTIFICATELEGIONELLA.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_domesticelectrical_installation))) {
                certificateType = Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString();
            } else if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_deicr_name))) {
                certificateType = Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString();
            }
            //add the certificate value and properties list to our map object
            certificateDocument = getCertificateDocument();
            try {
                certificateDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> certificateProperties;
                        // With a file name the existing properties are kept and sync metadata
                        // merged in; without one the properties are replaced by a new base record,
                        // so keys not in certificateMap are dropped.
                        if (!DBHelper.nullToEmpty(fileName).equals("")) {
                            HashMap<String, Object> defaultValueMap = DBHelper.buildSyncMetadata(AbstractCertificates.this, false, false);
                            certificateProperties = newRevision.getUserProperties();
                            certificateProperties.putAll(defaultValueMap);
                        } else {
                            HashMap<String, Object> defaultValueMap = DBHelper.createBaseRecord(AbstractCertificates.this, certificateType, false, false);
                            certificateProperties = defaultValueMap;
                        }
                        //add custom property values
                        certificateProperties.putAll(certificateMap);
                        certificateProperties.put("uuid", certificateDocument.getId());
                        certificateProperties.put("type", certificateType);
                        newRevision.setUserProperties(certificateProperties);
                        return true;
                    }
                });
            } catch (Exception ex) {
                GeneralMethods.logException(ex, this);
            }
        } catch (Exception ex) {
            Log.d("Error", "Error to get certificate document", ex);
        }
    }

    /**
     * Writes the receiver fields on a background thread, reading the signed date, spinner choice
     * and name from the views as it runs.
     */
    public void saveReceiverDetails(final String fileName) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // The date shown under the customer pad is stored as yyyy-MM-dd; if conversion
                    // fails the previous value is kept.
                    customerSignedDate = GeneralMethods.convertDateFormat(customerSignDateText.getText().toString().trim(), "EEE dd MMM yyyy", "yyyy-MM-dd");
                } catch (Exception ex) {

                }
                try {
                    String tempCertificateUuid = !DBHelper.nullToEmpty(certificateUuid).equals("") ? certificateUuid : certificateDocument.getId();
                    Document document = App.getDatabase().getDocument(tempCertificateUuid);
                    final String selectedReceiver = receivedBySpinner.getSelectedItem().toString().trim();//this contains name of receiver person
                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            final Map<String, Object> properties = newRevision.getUserProperties();
                            properties.put("receiverfilename", fileName);
                            // With no person present the receiver name is emptied and the
                            // signature attachment removed in the same revision; otherwise the
                            // typed name is stored.
                            if (DBHelper.nullToEmpty(selectedReceiver).equalsIgnoreCase(getString(R.string.no_person_present))) {
                                properties.put("receivername", "");
                                try {
                                    newRevision.removeAttachment("receiversignature");
                                } catch (Exception ex) {
                                    Log.d("Remove sign", ex.getMessage());
                                }
                            } else {
                                properties.put("receivername", nameValueEdit.getText().toString().trim());
                            }
                            properties.put("receivedby", selectedReceiver);
                            properties.put("customer_signed_date", customerSignedDate);
                            properties.put("receiverlongitude", longitude);
                            properties.put("receiverlatitude", latitude);
                            properties.put("receiveraccuracy", locationAccuracy);
                            newRevision.setUserProperties(properties);
                            return true;
                        }
                    });
                } catch (Exception e) {
                    GeneralMethods.logException(e, getHostActivity());
                }
            }
        };
        AsyncTask.execute(r);

    }

    /**
     * methods that shall validate user customer signature
     *
     * @return true: if any issue, false: no issue.
     */
    public Boolean validateCustomerSignature() {
        Boolean status = false;
        try {
            //check if user chose to skip signatures, if yes in that case - we override user validation section
            if (signaturesSkipped)
                return status;

            if (!DBHelper.nullToEmpty(receivedBySpinner.getSelectedItem().toString().trim()).equals(getString(R.string.no_person_present)) && !customerSigned) {
                status = true;
                String msg = getString(R.string.error_customer_signature);
                Toast.makeText(getHostActivity(), msg, Toast.LENGTH_LONG).show();
            } else if (!DBHelper.nullToEmpty(receivedBySpinner.getSelectedItem().toString().trim()).equals(getString(R.string.no_person_present))
                    && DBHelper.nullToEmpty(nameValueEdit.getText().toString().trim()).equals("")) {
                //only in case if name field is empty and name spinner has some value, we throw error
                status = true;
                nameValueEdit.setError(getString(R.string.error_field_required));
            }
        } catch (Exception ex) {
            Log.d("Error on AbstractCertificates", "Error to customer signature", ex);
        }
        return status;
    }

    /**
     * Starts a live query on the combined customer view for the related customer; the key pairs
     * the customer uuid with the appliance type, or with the asset type when the asset flag is
     * set.
     */
    public void startLiveQuery() {
        if (onAssets == false) {
            try {
                relatedUuid = getRelatedUuid();
                final List<Object> propertyUuid = new ArrayList();
                propertyUuid.add(relatedUuid);
                String combinedViewName = CombinedCustomerView.getCombinedCustomerViews();
                com.couchbase.lite.View appView = App.getDatabase().getExistingView(combinedViewName);
                Query appQuery = appView.createQuery();
                appQuery.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, Types.CUSTOMERAPPLIANCE.toString()));
                liveQuery = appQuery.toLiveQuery();
                // The appliance listener rebuilds the list, while the asset branch attaches the
                // asset listener, which only updates the count.
                liveQuery.addChangeListener(applianceQueryListener);
                liveQuery.start();
            } catch (Exception ex) {
            }
        } else {
            try {
                relatedUuid = getRelatedUuid();
                final List<Object> propertyUuid = new ArrayList();
                propertyUuid.add(relatedUuid);
                String combinedViewName = CombinedCustomerView.getCombinedCustomerViews();
                com.couchbase.lite.View appView = App.getDatabase().getExistingView(combinedViewName);
                Query appQuery = appView.createQuery();
                appQuery.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, Types.CUSTOMERASSET.toString()));
                liveQuery = appQuery.toLiveQuery();
                liveQuery.addChangeListener(assetsQueryListener);
                liveQuery.start();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Builds the asset list page parameters: the visible field keys, one value map per asset on
     * the certificate, and limits that depend on the certificate name.
     */
    public ListParameters buildAssetListParameters() {
        //the result for the list of assets parameters for the assets list view.
        ListParameters ListParameters = new ListParameters();
        try {
            ArrayList<String> assetsFieldList = new ArrayList();
            ArrayList<String> dropdownTypes = new ArrayList();
            dropdownTypes.add("dynamic_dropdown");
            dropdownTypes.add("checkboxlist");
            dropdownTypes.add("toggle");
            dropdownTypes.add("dropdownlist");
            dropdownTypes.add("nested_dropdown");
            HashMap assetsList = new LinkedHashMap();
            // The standard asset's visible_keys start the field list, in that document's key
            // order.
            String standardAssetUuid = KotlinstaticsKt.getStandardAssetUUID();
            Map<String, Object> standardAssetMap = GeneralMethods.getDocumentProperties(standardAssetUuid);
            if (standardAssetMap != null) {
                Map<String, Object> accessKeysMapStandardAsset = (Map) standardAssetMap.get("visible_keys");
                if (accessKeysMapStandardAsset != null) {
                    for (Map.Entry<String, Object> newEntry1 : accessKeysMapStandardAsset.entrySet()) {
                        assetsFieldList.add(newEntry1.getKey());
                    }
                }
            }
            //set the list of keys for our assets
            ListParameters.setVisible_fields_list(assetsFieldList);
            //get the list of assets from current certificate
            applianceReadingsList = getCertificate_appliance_readings_list_top();
            if (applianceReadingsList != null) {
                ListParameters.setNumber_of_draft_items(String.valueOf(applianceReadingsList.size()));
                for (int k = 0; k < applianceReadingsList.size(); k++) {
                    String applianceUuid = (String) ((Map<String, Object>) applianceReadingsList.get(k)).get("appliance_uuid");
                    Map<String, Object> assetMap = GeneralMethods.getDocumentProperties(applianceUuid);
                    if (assetMap != null) {
                        //check for assettype visibility and assetgroup visibilty for our assets
                        String assetTypeUuid = (String) assetMap.get("assettype_uuid");
                        com.couchbase.lite.View sysView = DBHelper.getSystemSettingsView();
                        Query sysQuery = sysView.createQuery();
                        // Each asset's type configuration, and then its group configuration, add
                        // their visible_keys; the list can hold a key more than once.
                        sysQuery.setKeys(GeneralMethods.makeStringPairKey(Types.SettingsAssetFormConfigurations.toString(), assetTypeUuid));
                        QueryEnumerator result = sysQuery.run();
                        while (result.hasNext()) {
                            Document document = result.next().getDocument();
                            if (document != null) {
                                //config_uuid
                                Map<String, Object> mapD = document.getProperties();
                                String configUuid = (String) mapD.get("uuid");
                                Document configDocument = App.getDatabase().getDocument(configUuid);
                                if (configDocument != null) {
                                    Map<String, Object> accessKeysMap = configDocument.getProperties();
                                    if (accessKeysMap.get("visible_keys") != null) {
                                        Map<String, Object> accessKeysMapAppliance = (Map) accessKeysMap.get("visible_keys");
                                        if (accessKeysMapAppliance != null) {
                                            for (Map.Entry<String, Object> newEntry1 : accessKeysMapAppliance.entrySet()) {
                                                assetsFieldList.add(newEntry1.getKey());
                                            }
                                        }
                                    }
                                    if (assetMap.get("assetgroup_uuid") != null) {
                                        //add the visible keys of the asset group configuration
                                        String newViewDetailsForAssetGroup = (String) assetMap.get("assetgroup_uuid");
                                        Query detailQuery = sysView.createQuery();
                                        detailQuery.setKeys(GeneralMethods.makeStringPairKey(Types.SettingsAssetFormConfigurations.toString(), newViewDetailsForAssetGroup));
                                        try {
                                            QueryEnumerator detailResult = detailQuery.run();
                                            while (detailResult.hasNext()) {
                                                Document detailsDocument = detailResult.next().getDocument();
                                                if (detailsDocument != null) {
                                                    Map<String, Object> detailMap = detailsDocument.getProperties();
                                                    if (detailMap.get("visible_keys") != null) {
                                                        Map<String, Object> groupKeysMap = (Map) detailMap.get("visible_keys");
                                                        if (groupKeysMap != null) {
                                                            for (Map.Entry<String, Object> newEntry : groupKeysMap.entrySet()) {
                                                                assetsFieldList.add(newEntry.getKey());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //first group field values and then next goes to the
                    Map<String, String> fieldValuesHashMap = new LinkedHashMap<String, String>();
                    // "UUID" is put first so each value map starts with the asset uuid, followed
                    // in order by type, group and standard fields.
                    fieldValuesHashMap.put("UUID", applianceUuid);
                    if (assetMap != null) {
                        //add the key and values to our map
                        Map<String, Object> assetFieldValue = (Map<String, Object>) assetMap.get("assetfieldvalue_details");
                        if (assetFieldValue != null) {
                            ArrayList assetTypeFieldsList = (ArrayList) assetFieldValue.get("assetType");
                            if (assetTypeFieldsList != null && assetTypeFieldsList.size() > 0) {
                                //first add the assettype values to the list of assets field
                                for (int l = 0; l < assetTypeFieldsList.size(); l++) {
                                    Map<String, Object> assetTypeFields = (Map<String, Object>) assetTypeFieldsList.get(l);
                                    String tempKey = (String) assetTypeFields.get("key");
                                    String tempFieldType = (String) assetTypeFields.get("fieldType");
                                    Object tempFieldValue = assetTypeFields.get("value");
                                    //removing useless image field entries from list
                                    if (tempKey == null || tempFieldValue == null || tempFieldType == null || tempFieldType.equals("image")) {
                                        continue;
                                    }
                                    // The check is against the field list gathered so far, which
                                    // also holds keys from the configs of assets read earlier.
                                    boolean canCheck = assetsFieldList.contains(tempKey);
                                    if (canCheck) {
                                        //only if our asset has dropdown field, we then do the description database search and update value
                                        if (dropdownTypes.contains(tempFieldType)) {
                                            // Dropdown-like values are stored ids turned into
                                            // descriptions; an empty or non-string value becomes
                                            // "", and a non-numeric string throws and ends the
                                            // build.
                                            if (tempFieldValue instanceof String && !tempFieldValue.equals("")) {
                                                String fieldDescriptionText = getAssetValueDescription(Integer.parseInt(tempFieldValue.toString()));
                                                tempFieldValue = fieldDescriptionText;
                                            } else {
                                                tempFieldValue = "";
                                            }
                                        }
                                        fieldValuesHashMap.put(tempKey, (String) tempFieldValue);
                                    }
                                }
                            }
                            ArrayList assetGroupFieldsList = (ArrayList) assetFieldValue.get("assetGroup");
                            if (assetGroupFieldsList != null && assetGroupFieldsList.size() > 0) {
                                //then add the assetgroup values to the list of assets field
                                for (int l = 0; l < assetGroupFieldsList.size(); l++) {
                                    Map<String, Object> assetGroupFields = (Map<String, Object>) assetGroupFieldsList.get(l);
                                    String tempKey = (String) assetGroupFields.get("key");
                                    String tempFieldType = (String) assetGroupFields.get("fieldType");
                                    Object tempFieldValue = assetGroupFields.get("value");
                                    if (tempKey == null || tempFieldValue == null || tempFieldType == null || tempFieldType.equals("image")) {
                                        continue;
                                    }
                                    boolean canCheck = assetsFieldList.contains(tempKey);
                                    if (canCheck) {//only if our asset has dropdown field, we then do the description database search and update value
                                        if (dropdownTypes.contains(tempFieldType)) {
                                            if (tempFieldValue instanceof String && !tempFieldValue.equals("")) {
                                                String fieldDescriptionText1 = getAssetValueDescription(Integer.parseInt(tempFieldValue.toString()));
                                                tempFieldValue = fieldDescriptionText1;
                                            } else {
                                                tempFieldValue = "";
                                            }
                                        }
                                        fieldValuesHashMap.put(tempKey, (String) tempFieldValue);
                                    }
                                }
                            }
                            //now lets check user standard keys and values for return collection
                            ArrayList standardFieldsList = (ArrayList) assetFieldValue.get("standard");
                            if (standardFieldsList != null && standardFieldsList.size() > 0) {
                                for (int l = 0; l < standardFieldsList.size(); l++) {
                                    Map<String, Object> standardFields = (Map<String, Object>) standardFieldsList.get(l);
                                    String tempKey = (String) standardFields.get("key");
                                    String tempFieldType = (String) standardFields.get("fieldType");
                                    Object tempFieldValue = standardFields.get("value");
                                    //removing image field types from different list field types
                                    if (tempKey == null || tempFieldValue == null || tempFieldType == null || tempFieldType.equals("image")) {
                                        continue;
                                    }
                                    boolean canCheck = assetsFieldList.contains(tempKey);
                                    if (canCheck) {
                                        //only if our asset has dropdown field, we then do the description database search and update value
                                        if (dropdownTypes.contains(tempFieldType)) {
                                            if (tempFieldValue instanceof String && !tempFieldValue.equals("")) {
                                                String fieldDescriptionText2 = getAssetValueDescription(Integer.parseInt(tempFieldValue.toString()));
                                                tempFieldValue = fieldDescriptionText2;
                                            } else {
                                                tempFieldValue = "";
                                            }
                                        }
                                        fieldValuesHashMap.put(tempKey, (String) tempFieldValue);
                                    }
                                }
                            }
                        }
                    }
                    // Assets are keyed by 1-based position, so two readings give keys 1 and 2.
                    int position = k + 1;
                    assetsList.put(position, fieldValuesHashMap);
                }
            }
            ListParameters.setHeader(getString(R.string.asset));
            // cd10, cd11, cp6 and cp14 take at most one asset, other certificates up to 100.
            if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cd10)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cd11)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp6)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp14))) {
                ListParameters.setMax_number(1);
            } else {
                ListParameters.setMax_number(100);
            }
            ListParameters.setIsAppliance(true);
            ListParameters.setProperty_uuid(relatedUuid);
            ListParameters.setPage_number(1);
            ListParameters.setAssets_field_list(assetsFieldList);
            ListParameters.setDraftvalueslist(assetsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListParameters;
    }

    public ArrayList<ApplianceDetails> getApplianceDetailsList() {
        return applianceDetailsList;
    }

    /**
     * Used for toasts, the UI thread and fragments, so the subclass must return a live activity.
     */
    public abstract FragmentActivity getHostActivity();

    /**
     * Called before writes to get the certificate document being edited.
     */
    public abstract Document getCertificateDocument();

    /**
     * Compared against string resources throughout to pick per-certificate behaviour, so it must
     * match those resource texts exactly.
     */
    public abstract String getCertificateName();

    public abstract String getCertificateDocumentId();

    public abstract Boolean getShowExtraOptions();

    /**
     * Checked when the title is tapped, together with engineerSigned, before the engineer section
     * is saved.
     */
    public abstract Boolean isReadyToSave();

    public abstract String getJobUuid();

    /**
     * Passed to setContentView in onCreate before any injected view is used.
     */
    public abstract int getLayoutResId();

    /**
     * Uuid of the customer or property document the certificate belongs to.
     */
    public abstract String getRelatedUuid();

    /**
     * Rebuilds applianceUuidList from the current readings and sets hasMoreAppliances by comparing
     * it with the customer's appliances.
     */
    public void getAppliancecount() {
        try {
            applianceUuidList = new ArrayList();
            if (applianceReadingsList != null) {
                for (int k = 0; k < applianceReadingsList.size(); k++) {
                    String applianceUuid = (String) ((Map<String, Object>) applianceReadingsList.get(k)).get("appliance_uuid");
                    Map<String, Object> applianceMap = GeneralMethods.getDocumentProperties(applianceUuid);
                    int deletedFlag = GeneralMethods.toInt(applianceMap.get("deleted"));
                    // Deleted appliances are removed from the shared applianceReadingsList itself,
                    // and k steps back so the next entry is not skipped.
                    if (deletedFlag == 1) {
                        applianceReadingsList.remove(k);
                        //stay on the same index, the next entry has moved into it
                        k--;
                    }
                    if (!applianceUuidList.contains(applianceUuid) && deletedFlag != 1) {
                        applianceUuidList.add(applianceUuid);
                    }
                }
            }
        } catch (Exception ex) {
        }
        try {
            final List<Object> propertyUuid = new ArrayList();
            propertyUuid.add(relatedUuid);
            com.couchbase.lite.View appView;
            String combinedViewName = CombinedCustomerView.getCombinedCustomerViews();
            appView = App.getDatabase().getExistingView(combinedViewName);
            Query appQuery = appView.createQuery();
            appQuery.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, Types.CUSTOMERAPPLIANCE.toString()));
            QueryEnumerator result = appQuery.run();
            // Reset before the scan, so it ends true only when a customer appliance is found that
            // the certificate does not hold.
            hasMoreAppliances = false;
            while (result.hasNext()) {
                Document document = result.next().getDocument();
                if (document != null) {
                    Map<String, Object> map = document.getProperties();
                    String applianceUuid = (String) map.get("uuid");
                    //if the customer has an appliance that is not yet on the certificate, we set the flag
                    if (!applianceUuidList.contains(applianceUuid) || applianceUuidList.size() == 0) {
                        hasMoreAppliances = true;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public String getCertificateUuid() {
        return certificateUuid;
    }

    /**
     * Returns an empty list when the certificate uuid is empty or its document missing, but null
     * when the document lacks the list property, so callers check for null.
     */
    public ArrayList getCertificate_appliance_readings_list_top() {
        ArrayList applianceReadingsList = new ArrayList();
        try {
            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                Map<String, Object> certificateMap = GeneralMethods.getDocumentProperties(certificateUuid);
                if (certificateMap != null) {
                    if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp6)) || DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp14))) {
                        applianceReadingsList = (ArrayList) certificateMap.get("appliance_uuids");
                    } else {
                        applianceReadingsList = (ArrayList) certificateMap.get("appliance_readings_uuids");
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to get appliance uuids", e);
        }
        return applianceReadingsList;
    }

    /**
     * Returns today in "EEE dd MMM yyyy" form and, as a side effect, sets currentDate and moves
     * issueDateMillis to now.
     */
    public String getCurrentDate() {
        currentDate = "";
        try {
            Calendar cal = GregorianCalendar.getInstance();
            // The time is formatted with DBModel.dateTimeFormat and parsed back with "yyyy-MM-dd
            // HH:mm:ss"; if that parse fails, the result is an empty string and issueDateMillis is
            // unchanged.
            String currentDateTime = DBModel.dateTimeFormat.format(cal.getTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
            //Setting the date to the given date
            Date date = simpleDateFormat.parse(currentDateTime);
            issueDateMillis = date.getTime();
            //format date
            simpleDateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
            currentDate = simpleDateFormat.format(date);
        } catch (Exception e) {
            Log.d("Error", "Error to return date");
        }
        return currentDate;
    }

    public Map<String, Object> getGeneralCertificateMap() {
        Map<String, Object> certificateMap = new HashMap<String, Object>();
        try {
            if (customerCheckBox.isChecked()) {
                customerOwnership = "Customer";
            } else if (landlordCheckBox.isChecked()) {
                customerOwnership = "Landlord";
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }
        try {
            CertificatesKeys CertificatesKeysObj;
            CertificatesKeysObj = new CertificatesKeys();
            CertificatesKeysObj.setCustomerownership(customerOwnership);
            CertificatesKeysObj.setCertificate_status(certificateStatus);
            String jobUuid = getJobUuid();
            CertificatesKeysObj.setJob_uuid(jobUuid);
            CertificatesKeysObj.setTodo_uuid("");
            CertificatesKeysObj.setRelated_uuid(getRelatedUuid());
            CertificatesKeysObj.setIssuedate("");
            // A default ObjectMapper converts through the object's getters; if anything fails an
            // empty map comes back.
            certificateMap = new ObjectMapper().convertValue(CertificatesKeysObj, Map.class);
            HashMap defaultValueMap = DBHelper.createBaseRecord(this, "", false, false);
            certificateMap.putAll(defaultValueMap);
        } catch (Exception ex) {
            Log.d("Error", "Error to set key and values", ex);
        }
        return certificateMap;
    }

    /**
     * Delivered on the main thread by the default EventBus, which this class registers with in
     * onActivityResult and unregisters from in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSavedAssetEvent(CertificateAssetListEvent assetEvent) {
        // "CloseDialog" only closes a dialog; any other asset id rebuilds and shows the asset list
        // page.
        if (!assetEvent.assetId.equals("CloseDialog")) {
            addListPage(buildAssetListParameters());
            viewFlipper.setDisplayedChild(defaultPageIndex);
        }
    }

    public String getSelectedApplianceuuid() {
        return selectedApplianceUuid;
    }

    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Loads the engineer, customer and landlord details and fills the header views and receiver
     * spinner on the UI thread.
     */
    public void loadCustomerDetails() {

        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The logged-in user becomes the engineer only when the certificate has no
                    // engineer name yet.
                    if (DBHelper.nullToEmpty(engineerName).equals("")) {
                        try {
                            String userLoggedInUserId = GeneralMethods.getPreferenceString(getHostActivity(), "userId");
                            engineerUserId = Integer.parseInt(userLoggedInUserId);
                            engineerName = GeneralMethods.getUserName(engineerUserId);
                        } catch (Exception e) {
                        }
                    }
                    //Getting the received by list spinner
                    receivedByOptions = GeneralMethods.getReceivedByOptions(getHostActivity());
                    //Setting the title text
                    if (!DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.custom_certificate))) {
                        toolbarTitle.setText(getCertificateName());
                    }
                    //Setting the engineer name text
                    engineerNameText.setText(engineerName);
                    //Getting the customer details using the related Uuid
                    String relateUuid = getRelatedUuid();
                    Map<String, Object> cDetails = GeneralMethods.getDocumentProperties(relateUuid);
                    if (cDetails != null) {
                        landlordUuid = (String) cDetails.get("landlord_uuid");
                        parentPropertyUuid = (String) cDetails.get("parentproperty_uuid");
                        customerName = (String) cDetails.get("customer_name");
                        customerAddress = (String) cDetails.get("addressline1");
                        String addressline2 = (String) cDetails.get("addressline2");
                        String addressline3 = (String) cDetails.get("addressline3");
                        String town = (String) cDetails.get("town");
                        String postcode = (String) cDetails.get("postcode");
                        String county = (String) cDetails.get("county");
                        String customerTypeId = (String) cDetails.get("customertype_uuid");
                        if (!DBHelper.nullToEmpty(addressline2).equals("")) {
                            customerAddress = customerAddress + "\n" + addressline2;
                        }
                        if (!DBHelper.nullToEmpty(addressline3).equals("")) {
                            customerAddress = customerAddress + "\n" + addressline3;
                        }
                        if (!DBHelper.nullToEmpty(town).equals("")) {
                            customerAddress = customerAddress + "\n" + town;
                        }
                        if (!DBHelper.nullToEmpty(county).equals("")) {
                            customerAddress = customerAddress + "\n" + county;
                        }
                        if (!DBHelper.nullToEmpty(postcode).equals("")) {
                            customerAddress = customerAddress + "\n" + postcode;
                        }
                        // The customer type document's customertype_uuid value is read as a flag:
                        // "true", 1 or Boolean true mark a company; other types leave the flag as
                        // it was.
                        Map<String, Object> customerMap = GeneralMethods.getDocumentProperties(customerTypeId);
                        if (customerMap != null) {
                            final Object customerTypeValue = customerMap.get("customertype_uuid");
                            if (customerTypeValue instanceof String) {
                                isCompanyCustomer = Boolean.parseBoolean((String) customerTypeValue);
                            } else if (customerTypeValue instanceof Integer) {
                                isCompanyCustomer = ((Integer) customerTypeValue).equals(new Integer(1));
                            } else if (customerTypeValue instanceof Boolean) {
                                isCompanyCustomer = (Boolean) customerTypeValue;
                            }
                        }
                        // Both names start as customer_name, and the titled one gets the title
                        // description in front when a title document exists.
                        customerTitledName = (String) cDetails.get("customer_name");
                        customerNameOnly = (String) cDetails.get("customer_name");
                        String ctitileUuid = (String) cDetails.get("title_uuid");
                        if (ctitileUuid != null) {
                            Document document = App.getDatabase().getExistingDocument(ctitileUuid);
                            if (document != null) {
                                Map<String, Object> tempMap = document.getProperties();
                                try {
                                    String tempKey = (String) tempMap.get("descriptionText");
                                    customerTitledName = tempKey + " " + customerTitledName;
                                } catch (Exception ex) {
                                    //cant get value
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // A parent property replaces the titled name with the parent's name and title.
                    if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                        Map<String, Object> cDetailsParent = GeneralMethods.getDocumentProperties(parentPropertyUuid);
                        customerTitledName = (String) cDetailsParent.get("customer_name");
                        String ctitileUuid = (String) cDetailsParent.get("title_uuid");
                        if (ctitileUuid != null) {
                            Document document = App.getDatabase().getExistingDocument(ctitileUuid);
                            if (document != null) {
                                Map<String, Object> tempMap = document.getProperties();
                                String tempKey = (String) tempMap.get("descriptionText");
                                customerTitledName = tempKey + " " + customerTitledName;
                            }
                        }
                    }
                } catch (Exception e) {
                    //catch nothing
                }
                // A landlord company name is used when set; otherwise the name is built as title,
                // first name and surname, and a failure shows a bad query toast.
                try {
                    Map<String, Object> lDetails = GeneralMethods.getDocumentProperties(landlordUuid);
                    if (lDetails != null) {
                        //getting the landlord companyname
                        landlordName = (String) lDetails.get("companyname");
                        if (DBHelper.nullToEmpty(landlordName).equals("")) {
                            //getting the surname of the landlord list
                            landlordName = (String) lDetails.get("surname");
                            String tempLandlordName = (String) lDetails.get("name");
                            if (!DBHelper.nullToEmpty(tempLandlordName).equals("")) {
                                landlordName = tempLandlordName + " " + landlordName;
                            }
                            String ctitileUuid = (String) lDetails.get("title_uuid");
                            if (ctitileUuid != null) {
                                Document document = App.getDatabase().getExistingDocument(ctitileUuid);
                                if (document != null) {
                                    Map<String, Object> tempMap = document.getProperties();
                                    String tempKey = (String) tempMap.get("descriptionText");
                                    landlordName = tempKey + " " + landlordName;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getHostActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                }
                //Setting the spinner adapter
                ArrayAdapter<String> spinnerList = new ArrayAdapter<String>(getHostActivity(), R.layout.simple_spinner_item, receivedByOptions);
                spinnerList.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                receivedBySpinner.setAdapter(spinnerList);
                //set the customer main name value
                if (isCompanyCustomer) {
                    nameLabelText.setText(getString(R.string.company_Name));
                    nameValueText.setText(customerNameOnly);
                } else {
                    if (!DBHelper.nullToEmpty(customerTitledName).equals("")) {
                        nameValueText.setText(customerTitledName);
                    } else {
                        nameValueText.setText(customerName);
                    }
                }
                // set the landlord name value
                if (!DBHelper.nullToEmpty(landlordName).equals("")) {
                    landlordLayout.setVisibility(View.VISIBLE);
                    landlordNameText.setText(landlordName);
                } else {
                    landlordLayout.setVisibility(View.GONE);
                }
                //set the receiver name saved on the certificate
                if (!DBHelper.nullToEmpty(receiverName).equals("")) {
                    nameValueEdit.setText(receiverName);
                }
                //set customer address
                customerAddressText.setText(customerAddress);
                //Marking the name of the receiver from document
                if (!DBHelper.nullToEmpty(receivedBy).equals("")) {
                    // Selects the saved receiver option by its text in the new adapter.
                    receivedBySpinner.setSelection(((ArrayAdapter<String>) receivedBySpinner.getAdapter()).getPosition(receivedBy));
                }
                // Runs after the saved receiver name is set, and writes the name field from the
                // spinner choice.
                updateReceiverName();
            }
        });
    }

    /**
     * Reads the saved certificate values and signature attachments and puts them on screen on the
     * UI thread.
     */
    public void loadCertificateDetails() {

        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String date = "";
                try {
                    // Cleared first so a designer signature from another certificate does not
                    // remain.
                    designerSignature = null;
                    if (!DBHelper.nullToEmpty(getCertificateDocumentId()).equals("")) {
                        Map<String, Object> certificateMap = GeneralMethods.getDocumentProperties(getCertificateDocumentId());
                        if (certificateMap != null) {
                            savedCustomerOwnership = (String) certificateMap.get("customerownership");
                            try {
                                engineerName = (String) certificateMap.get("engineername");
                                receiverName = (String) certificateMap.get("receivername");
                                receivedBy = (String) certificateMap.get("receivedby");
                                savedCustomerSignedDate = (String) certificateMap.get("customer_signed_date");
                                savedEngineerSignedDate = (String) certificateMap.get("engineer_signed_date");
                                final Object uIdValue = certificateMap.get("engineeruserid");
                                engineerUserId = GeneralMethods.toInteger(uIdValue);
                            } catch (Exception e) {
                                Log.d("Error", "Error to get engineer section values", e);
                            }
                            try {
                                final Object isCloneObj = certificateMap.get("isClone");
                                isClone = GeneralMethods.isTruthy(isCloneObj);
                            } catch (Exception ex) {
                                isClone = false;
                            }
                            try {
                                // Stored as yyyy-MM-dd and shown as "EEE dd MMM yyyy"; if
                                // conversion fails the previous display value stays.
                                date = (String) certificateMap.get("issuedate");
                                issueDateDisplay = GeneralMethods.convertDateFormat(date, "yyyy-MM-dd", "EEE dd MMM yyyy");
                            } catch (Exception ex) {

                            }
                            try {
                                Revision revision = GeneralMethods.getDatabase().getExistingDocument(getCertificateDocumentId()).getCurrentRevision();
                                //get our customer signature stream from current revision
                                InputStream csStream = null;
                                try {
                                    Attachment yourAttachment = revision.getAttachment("receiversignature");
                                    if (yourAttachment != null) {
                                        csStream = yourAttachment.getContent();
                                    }
                                } catch (Exception e) {
                                    //not able to set attachment, we can ignore and continue
                                }
                                // With no attachment the stream is null and
                                // BitmapFactory.decodeStream returns null, so no saved signature
                                // is shown.
                                customerSignatureBitmap = BitmapFactory.decodeStream(csStream);
                                if (csStream != null) {
                                    csStream.close();
                                }

                                //get our engineer signature from current revision
                                InputStream esStream = null;
                                try {
                                    Attachment yourAttachment = revision.getAttachment("engineersignature");
                                    if (yourAttachment != null) {
                                        esStream = yourAttachment.getContent();
                                    }
                                } catch (Exception e) {
                                    //not able to set attachment, we can ignore and continue
                                }
                                engineerSignatureBitmap = BitmapFactory.decodeStream(esStream);
                                if (esStream != null) {
                                    esStream.close();
                                }
                                //get design signatures for our certificate document
                                try {
                                    Attachment yourAttachment = revision.getAttachment("designersignature");
                                    if (yourAttachment != null) {
                                        InputStream dsStream = yourAttachment.getContent();
                                        designerSignature = BitmapFactory.decodeStream(dsStream);
                                        if (dsStream != null) {
                                            dsStream.close();
                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.d("Error", "Error to get design file stream", ex);
                                }
                            } catch (Exception ex) {
                                Log.d("Error", "Error to get bitmap", ex);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Error", "Error to get certificate details", ex);
                }
                try {
                    // A saved signature counts as signed, so saving without signing again keeps
                    // it.
                    if (customerSignatureBitmap != null) {
                        customerSigned = true;
                        customerSignaturePad.setSignatureBitmap(customerSignatureBitmap);
                    }
                } catch (Exception ex) {
                    Log.d("Error", "Error to set customer signature bitmap", ex);
                }
                try {
                    if (engineerSignatureBitmap != null) {
                        engineerSigned = true;
                        engineerSignaturePad.setSignatureBitmap(engineerSignatureBitmap);
                    }
                } catch (Exception ex) {
                    Log.d("Error", "Error to set engineer signature bitmap", ex);
                }
                //set value of the customer ownership checkbox clicks
                if (DBHelper.nullToEmpty(savedCustomerOwnership).equals(getString(R.string.tab_customer))) {
                    landlordCheckBox.setChecked(false);
                    customerCheckBox.setChecked(true);
                    customerCheckBox.setClickable(true);
                } else if (DBHelper.nullToEmpty(savedCustomerOwnership).equals(getString(R.string.landlord))) {
                    customerCheckBox.setChecked(false);
                    landlordCheckBox.setChecked(true);
                    landlordCheckBox.setEnabled(true);
                }
                if (isClone) {
                    certificateIssueDateLayout.setVisibility(View.VISIBLE);
                }
                // Saved signed dates are shown in display form; when none is saved, today's date
                // is shown instead.
                date = GeneralMethods.convertDateFormat(savedCustomerSignedDate, "yyyy-MM-dd", "EEE dd MMM yyyy");
                String engineerSignDate = GeneralMethods.convertDateFormat(savedEngineerSignedDate, "yyyy-MM-dd", "EEE dd MMM yyyy");
                if (!DBHelper.nullToEmpty(date).equals("")) {
                    customerSignDateText.setText(date);
                }
                if (!DBHelper.nullToEmpty(engineerSignDate).equals("")) {
                    engineerSignDateText.setText(engineerSignDate);
                }
                //set certificate issue date
                try {
                    issueDateText.setText(issueDateDisplay);
                } catch (Exception ex) {

                }
                //set signature date as current date when none is saved
                if (DBHelper.nullToEmpty(date).equals("")) {
                    customerSignDateText.setText(currentDate);
                }
                if (DBHelper.nullToEmpty(engineerSignDate).equals("")) {
                    engineerSignDateText.setText(currentDate);
                }
            }
        });
    }

    /**
     * Opens the default options dialog once for the tapped field, which becomes the target for the
     * picked value.
     */
    public void openDefaultOptions(TextView clickedField, int assetPosition) {
        int defaultOptionIndex = 0;
        try {
            // Minor electrical certificates use the DBModel.codeSix option set; others use index
            // 0.
            if (getCertificateName().equals(getString(R.string.certificate_minorelectrical))) {
                defaultOptionIndex = DBModel.codeSix;
            }
            //if fragment has already been displayed do nothing.
            if (getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment") == null) {
                //set the target view
                defaultOptionsTargetView = clickedField;
                DefaultOptionsFragment.newInstance(clickedField.getText().toString().trim(), defaultOptionIndex, assetPosition).show(getSupportFragmentManager(), "defaultOptionsFragment");
            }
        } catch (Exception ex) {
            android.util.Log.d("Error", "Error to open default list fragment", ex);
        }
    }

    /**
     * Fills the receiver name from the spinner choice and shows the customer signature section
     * unless no person was present.
     */
    public void updateReceiverName() {
        String spinnerValue = receivedBySpinner.getSelectedItem().toString().trim();
        String titleName = customerTitledName;
        // The titled name is the default, falling back to the plain customer name when it is
        // empty.
        if (DBHelper.nullToEmpty(titleName).equals("")) {
            titleName = customerName;
        }
        nameValueEdit.setText(titleName);
        // Customer and estate agent keep the titled name; landlord uses the landlord name or
        // leaves the field empty; tenant uses the plain name only when there is a parent property;
        // other choices keep the default.
        if (spinnerValue.equals(getString(R.string.customer_header)) || spinnerValue.equals(getString(R.string.estate_agent))) {
            nameValueEdit.setText(titleName);
        } else if (spinnerValue.equals(getString(R.string.landlord))) {
            nameValueEdit.setText("");
            if (!DBHelper.nullToEmpty(landlordName).equals("")) {
                nameValueEdit.setText(landlordName);
            }
        } else if (spinnerValue.equals(getString(R.string.tenant))) {
            if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                nameValueEdit.setText(customerName);
            }
        }
        //move the cursor to the end of the name
        nameValueEdit.setSelection(nameValueEdit.getText().length());
        //change the visibility for our customer signature section
        if (spinnerValue.equals(getString(R.string.no_person_present))) {
            customerSignatureLayout.setVisibility(View.GONE);
        } else {
            customerSignatureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * method to set the date on signature pad
     *
     * @param signatureDateView instance of the view to show signature
     * @param signatureDateText  date string value set to the signature view
     */
    public void setSignatureDate(TextView signatureDateView, String signatureDateText) {
        try {
            signatureDateView.setText(signatureDateText);
        } catch (Exception ex) {
            Log.d("Error", "Error to set date on signature view", ex);
        }
    }

    /**
     * Sets the slide-in-from-right animations and returns the flipper so a caller can move to the
     * next page.
     */
    public ViewFlipper setForwardAnimation() {
        try {
            viewFlipper.setInAnimation(getHostActivity(), R.anim.in_from_right);
            viewFlipper.setOutAnimation(getHostActivity(), R.anim.out_to_left);
        } catch (Exception ex) {
            Log.d("Error", "Error to set animation for view flipper", ex);
        }
        return viewFlipper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Setting onAssets flag from active screen
        onAssets = GeneralMethods.getPreferenceBoolean(this, "OnAssets");
        AndroidBusProvider.getInstance().register(this);
        // The layout is set before any view is used.
        setContentView(getLayoutResId());
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // The customer, job and certificate uuids come from the extras; without an intent
                // they keep their defaults.
                relatedUuid = intent.getStringExtra("uuid");
                jobUuid = intent.getStringExtra("job_uuid");
                certificateUuid = intent.getStringExtra("certificate_uuid");
            }
            // These views are looked up by id because not every certificate layout has them; later
            // code checks them for null.
            applianceListView = (ListView) getHostActivity().findViewById(R.id.appliancelistview);
            applianceCountText = (TextView) getHostActivity().findViewById(R.id.appliancetestcount);
            applianceListHeader = (TextView) getHostActivity().findViewById(R.id.appliancelistheader);
            addApplianceButton = (FloatingActionButton) getHostActivity().findViewById(R.id.add);
            applianceEmptyText = (TextView) getHostActivity().findViewById(R.id.emptyAppliances);
            applianceEmptyLayout = (LinearLayout) getHostActivity().findViewById(R.id.applianceemptyLayout);
            progressWheel = (ProgressWheel) getHostActivity().findViewById(R.id.wheel);
            noAppliancesIcon = (IconTextView) getHostActivity().findViewById(R.id.appliancemarker);
            divider = getHostActivity().findViewById(R.id.divider);
            issueDateRow.setOnClickListener(issueDateClickListener);
            issueDateText.setOnClickListener(issueDateClickListener);
            issueDateIcon.setOnClickListener(issueDateClickListener);
            //set on click and change listeners
            customerCheckBox.setOnCheckedChangeListener(ownershipCheckedListener);
            landlordCheckBox.setOnCheckedChangeListener(ownershipCheckedListener);
            //setting the button listeners for the toolbar
            toolbarTitle.setOnClickListener(toolbarClickListener);
            toolbarSaveButton.setOnClickListener(toolbarClickListener);
            customerSignatureClearButton.setOnClickListener(toolbarClickListener);
            engineerSignatureClearButton.setOnClickListener(toolbarClickListener);
            bluetoothButton.setOnClickListener(bluetoothClickListener);
            // &#160; is a non-breaking space, keeping the red asterisk on the same line as its
            // label.
            try {
                //set the asterisk mark in front of the required fields
                engineerSignatureText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                customerReceivedByText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                engineerReceivedByText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                customerSignatureText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                nameText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            } catch (Exception ex) {
                Log.d("Error", "Error to set required field mark", ex);
            }
            if (addApplianceButton != null) {
                addApplianceButton.setVisibility(View.VISIBLE);
                addApplianceButton.setOnClickListener(toolbarClickListener);
            }
            if (applianceListView != null) {
                applianceListView.setOnItemClickListener(applianceItemClickListener);
            }
            //set list items click listener
            receivedBySpinner.setOnItemSelectedListener(receivedBySelectedListener);
            //set the current date
            try {
                // Sets currentDate and issueDateMillis before the pads and date views use them.
                getCurrentDate();
            } catch (Exception ex) {
                android.util.Log.d("Date", "Error set Date", ex);
            }
            try {
                customerSignaturePad.setOnSignedListener(customerSignatureListener);
                engineerSignaturePad.setOnSignedListener(engineerSignatureListener);
            } catch (Exception ex) {
            }
            try {
                //set the current date and times
                setSignatureDate(customerSignDateText, currentDate);
                setSignatureDate(engineerSignDateText, currentDate);
            } catch (Exception ex) {
                Log.d("Error", "Error to set date on signature screen");
            }
        } catch (Exception ex) {
            Log.d("Error", "Error to set view");
        }
        // The asset page index follows the certificate layout: cp6 and cd11 use 2, cp14 uses 3,
        // and lpg, cp12, cp17, pat and cd10 use 1; lpg is matched ignoring case.
        if (getCertificateName().equals(getString(R.string.certificate_cp6)) || (getCertificateName().equals(getString(R.string.certificate_cd11)))) {
            defaultPageIndex = 2;
        }
        if (getCertificateName().equals(getString(R.string.certificate_cp14))) {
            defaultPageIndex = 3;
        }
        if ((getCertificateName().equalsIgnoreCase(getString(R.string.certificate_lpg))) || (getCertificateName().equals(getString(R.string.certificate_cp12)))
            || (getCertificateName().equals((getString(R.string.certificate_cp17)))) || (getCertificateName().equals(getString(R.string.pat))) || (getCertificateName().equals(getString(R.string.certificate_cd10)))) {
            Map<String, String> detailMap = new HashMap<>();
            detailMap.put("certificatename", getCertificateName());
            detailMap.put("Abstractcertificate", "displayAssetpage");
            GeneralMethods.reportReplicationEvent(this, 18, detailMap);
            defaultPageIndex = 1;
        }
        // The asset page is built only for the asset view and only when an index was chosen, so
        // index 0 is never replaced.
        if (onAssets && defaultPageIndex != 0)
            addListPage(buildAssetListParameters());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with the Otto bus again on every resume.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        // Resets the Bluetooth service instance whenever the activity stops.
        super.onStop();
        if (BluetoothService.getInstance() != null) {
            BluetoothService.getInstance().resetInstance();
        }
    }

    /**
     * The signature pads keep no view state: SignaturePad saves a bitmap of its own size and
     * throws for a pad on a page not yet shown, which is still 0 x 0.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving is turned off before super runs, so the framework skips these pads and the
        // signatures are not restored when the activity is recreated.
        for (int id : new int[] {R.id.customersignature_pad, R.id.engineersignature_pad, R.id.designsignaturepad}) {
            View pad = findViewById(id);
            if (pad != null) {
                pad.setSaveEnabled(false);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the default EventBus only if onActivityResult registered it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Sets the slide-in-from-left animations and returns the flipper so a caller can move to the
     * previous page.
     */
    public ViewFlipper setBackwardAnimation() {
        try {
            viewFlipper.setInAnimation(getHostActivity(), R.anim.in_from_left);
            viewFlipper.setOutAnimation(getHostActivity(), R.anim.out_to_right);
        } catch (Exception ex) {
            Log.d("Error", "Error to set animation for view flipper", ex);
        }
        return viewFlipper;
    }

    /**
     * Shows the given list on the UI thread without changing the applianceDetailsList field,
     * because the parameter has the same name.
     */
    public void updateApplianceList(final ArrayList<ApplianceDetails> applianceDetailsList) {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applianceListAdapter = new CertificateApplianceListAdapter(getHostActivity(), applianceDetailsList, applianceDetailsList.size());
                applianceListView.setAdapter(applianceListAdapter);
                // An empty list hides the header and shows the empty view with the no appliance
                // text; a non-empty list hides the empty view.
                if (applianceDetailsList.size() == 0) {
                    applianceListHeader.setVisibility(View.GONE);
                    GeneralMethods.showEmptyView(applianceEmptyLayout, applianceEmptyText, noAppliancesIcon, divider);
                    String msg = getString(R.string.certificate_noappliance);
                    applianceEmptyText.setText(msg);
                } else {
                    GeneralMethods.hideEmptyView(applianceEmptyLayout, applianceEmptyText, noAppliancesIcon, divider);
                }
                if (DBHelper.nullToEmpty(getCertificateName()).equals(getString(R.string.certificate_cp12))) {
                    if (applianceCountText != null) {
                        applianceCountText.setText(String.valueOf(applianceDetailsList.size()));
                    }
                }
                GeneralMethods.setListViewHeightBasedOnChildren(applianceListView);
            }
        });
    }

    /**
     * Returns true, with a toast, when neither ownership box is checked.
     */
    public Boolean validateOwnership() {
        Boolean status = false;
        if (!customerCheckBox.isChecked() && !landlordCheckBox.isChecked()) {
            status = true;
            String msg = getString(R.string.error_customer_selection);
            Toast.makeText(getHostActivity(), msg, Toast.LENGTH_LONG).show();
        }
        return status;
    }

    /**
     * Returns true to keep the user on the screen and false to let the save finish; on success it
     * writes the issue and expiry dates and then the engineer signature.
     */
    public Boolean completeEngineerSection() {
        Boolean status = false;
        try {
            //check if user chose to skip signatures, if yes in that case - we override user validation section
            if (signaturesSkipped) {
                return status;
            }
            // The pad must hold a signature and the flag must be set; otherwise a toast asks for
            // it.
            if (!engineerSigned || engineerSignaturePad.isEmpty()) {
                //check engineer signature
                status = true;
                String msg = getString(R.string.error_engineer_signature);
                Toast.makeText(getHostActivity(), msg, Toast.LENGTH_LONG).show();
                return status;
            }
        } catch (Exception ex) {
            Log.d("Error on AbstractCertificates", "Error to engineer signature", ex);
            return status;
        }
        //get the issue date if not null
        String issueDateString = "";
        //get expiry date string
        String expiryDateString = "";
        try {
            String certificateName = getCertificateName();
            //a CP6 certificate needs an appliance before it can be completed
            if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp6)) && certificateDocument.getProperties().get("type").equals(Types.CERTIFICATECP6.toString()) && (!certificateDocument.getProperties().containsKey("appliance_uuids"))) {
                String cp6Message = getString(R.string.appliance_error);
                Toast.makeText(getHostActivity(), cp6Message, Toast.LENGTH_SHORT).show();
                return true;
            }
            Calendar cal;
            SimpleDateFormat simpleDateFormat;
            //General Default for service date is this list of certificates
            if (!DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12))
                    && !(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_legeionella)))) {
                // The issue date text, when it parses, replaces issueDateMillis; otherwise the
                // earlier value is used.
                String issueDateValue = issueDateText.getText().toString().trim();
                if (!DBHelper.nullToEmpty(issueDateValue).equals("")) {
                    simpleDateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                    try {
                        //Setting the date to the given date
                        issueDateMillis = simpleDateFormat.parse(issueDateValue).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                cal = Calendar.getInstance();
                //Setting the date to the given date
                cal.setTimeInMillis(issueDateMillis);
                issueDateString = simpleDateFormat.format(cal.getTime());
                //add one year in the final calendar object
                cal.add(Calendar.YEAR, 1);
                expiryDateString = simpleDateFormat.format(cal.getTime());
            } else {
                String issueDateValue = issueDateText.getText().toString().trim();
                if (!DBHelper.nullToEmpty(issueDateValue).equals("")) {
                    SimpleDateFormat simpleDateFormatObj = new SimpleDateFormat("EEE dd MMM yyyy");
                    try {
                        //Setting the date to the given date
                        issueDateMillis = simpleDateFormatObj.parse(issueDateValue).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                cal = Calendar.getInstance();
                //Setting the date to the given date
                cal.setTimeInMillis(issueDateMillis);
                issueDateString = simpleDateFormat.format(cal.getTime());
                //the expiry date is taken from the next service date field
                expiryDateString = nextServiceDateText.getText().toString();
                try {
                    cal.add(Calendar.YEAR, 1);
                    SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                    Date date = displayDateFormat.parse(nextServiceDateText.getText().toString());
                    expiryDateString = simpleDateFormat.format(date);
                } catch (Exception ex) {
                    //while parsing if anything happens then use the previous string value
                    expiryDateString = nextServiceDateText.getText().toString();
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex1) {
                    }
                }
            }
        } catch (Exception e) {
            //do something if the data is corrupted from this section
        }
        try {
            try {
                String certificateName = getCertificateName();
                // cp12, cp14, cp6, legionella, pat, deicr and custom certificates store the expiry
                // under nextinspectionduedate, other certificates under nextservicedue.
                String expiryDateKey = "nextservicedue";
                if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12)) || DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp14)) || DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp6)) || DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_legeionella)) || DBHelper.nullToEmpty(certificateName).equals(getString(R.string.pat)) || DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_deicr_name))) {
                    expiryDateKey = "nextinspectionduedate";
                }
                if (DBHelper.nullToEmpty(certificateName).equals(getString(R.string.custom_certificate))) {
                    expiryDateKey = "nextinspectionduedate";
                }
                // An empty issue date falls back to today from getCurrentDate.
                if (DBHelper.nullToEmpty(issueDateString).equals("")) {
                    issueDateString = getCurrentDate();
                }
                //adding the items to the database using our util method
                GeneralMethods.setIssueDateProperty(issueDateString, expiryDateString, getCertificateDocumentId(), getHostActivity(), expiryDateKey);
            } catch (Exception ex) {
                android.util.Log.e("Error", "Error to insert certificate dates", ex);
            }
            //save engineer signature
            saveEngineerSignature(true);
        } catch (Exception ex) {
            Log.d("Error on AbstractCertificates", "Error to engineer signature", ex);
        }
        return status;
    }
}
