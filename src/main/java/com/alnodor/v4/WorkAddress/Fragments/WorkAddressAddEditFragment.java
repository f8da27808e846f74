/*
 * Creates or edits a work address record and its primary contact in the Couchbase Lite database
 * from a dialog form. The factory methods put arguments in a Bundle, and onCreate reads them into
 * flags: edit mode, event mode (a non-empty event name) and the two search flags. onViewCreated
 * sets up the views, loads the stored record in edit mode and starts loader 12. The loader fills
 * the shared row and name lists for landlords, titles, counties, branches and building types, and
 * onLoadFinished and the live query listener bind those lists to spinners. The toolbar's save item
 * runs the Saripaar validator, and on success saveRecord writes the contact, an optional customer
 * contact and the work address before the dialog reports back over the Otto bus or opens the
 * details screen. Bus events also deliver a customer picked through search and a landlord added
 * from a child dialog.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.AddNewPropertyDialogFragment;
import com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ClosePropertyDialog;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CountriesListAdapter;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements ValidationListener so the validator created in onViewCreated reports to
 * onValidationSucceeded or onValidationFailed. Implements LoaderCallbacks<Query> for loader 12,
 * whose result is always null: only the fields it fills in the background are used.
 */
public class WorkAddressAddEditFragment extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query>
{
    @BindView(R.id.vacantpropertySpinnerView)
    Spinner vacantpropertySpinnerView;
    @BindView(R.id.spinnerTitle)
    Spinner spinnerTitleView;
    @BindView(R.id.spinnercounty)
    Spinner spinnercountyView;
    @BindView(R.id.nameView)
    TextView nameView;
    @BindView(R.id.addressView)
    TextView addressView;
    @BindView(R.id.formaddressLine1)
    @Order(2)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText mAddress1;
    @BindView(R.id.companyNameValue)
    EditText mCompanyname;
    @BindView(R.id.formaddressLine2)
    EditText mAddress2;
    @BindView(R.id.formaddressLine3)
    EditText mAddress3;
    @BindView(R.id.townValue)
    EditText mTown;
    @BindView(R.id.postcodeValue)
    EditText mPostcode;
    @BindView(R.id.emailAddress)
    EditText mEmailaddress;
    @BindView(R.id.firstNameValue)
    EditText mFirstname;
    @BindView(R.id.surnameValue)
    EditText mSurname;
    @BindView(R.id.telephoneValue)
    EditText mTelephone;
    @BindView(R.id.mobileValue)
    EditText mMobile;
    /**
     * Both country spinners share one CountriesListAdapter built from the CountryCodes array. A
     * selection writes its code into the hint of mMobileCode or mLandlineCode, and saveRecord
     * reads the code back from that hint, not from the spinner.
     */
    @BindView(R.id.mobile_countries_spinner)
    Spinner mobile_countries_spinner;
    @BindView(R.id.telephone_countries_spinner)
    Spinner landline_countries_spinner;
    @BindView(R.id.telephone_code)
    EditText mLandlineCode;
    @BindView(R.id.mobile_code)
    EditText mMobileCode;
    /**
     * Filled by liveQueryListener with a placeholder at position 0, so position p maps to
     * landlordRows at index p - 1.
     */
    @BindView(R.id.spinnerLandlordView)
    Spinner spinnerlanlordView;
    @BindView(R.id.buildingtypeSpinnerView)
    Spinner buildingtypeSpinnerView;
    @BindView(R.id.search_text)
    EditText mSearchText;
    @BindView(R.id.spinnerBranchView)
    Spinner spinnerBranchView;
    @BindView(R.id.search_button)
    Button searchButton;
    @BindView(R.id.newlandlord)
    Button landlordaddView;
    @BindView(R.id.searchlayout)
    LinearLayout searchlayout;
    @BindView(R.id.newCustomerLayout)
    LinearLayout newCustomerLayout;
    @BindView(R.id.propertyViewLayout)
    LinearLayout propertyViewLayout;
    @BindView(R.id.formaddressView1)
    TextView address1View;
    @BindView(R.id.companyname)
    TextView companynameView;
    @BindView(R.id.surnameView)
    TextView surnameView;
    @BindView(R.id.emailText)
    TextView emailView;
    @BindView(R.id.scrollview)
    ScrollView scrollView;
    @BindView(R.id.branchLayout)
    LinearLayout branchLayout;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.spinnerStatus)
    Spinner spinnerStatusView;
    @BindView(R.id.statusLayout)
    LinearLayout statusLayout;
    @BindView(R.id.propertyLayout)
    LinearLayout propertyLayout;
    @BindView(R.id.companyLayout)
    LinearLayout companyLayout;
    @BindView(R.id.otherDetailsLayout)
    LinearLayout otherDetailsLayout;
    Toolbar toolbar;
    /**
     * When true, the branch layout is shown and the loader queries this customer's branches. When
     * false, branchCount stays 0 and onLoadFinished keeps the layout hidden.
     */
    boolean allowForBranch = false;
    /**
     * Created and started on the loader's background thread. onDestroyView removes
     * liveQueryListener and stops it.
     */
    LiveQuery allLiveQuery;
    /**
     * branchRows/branchNames, landlordRows/landlordNames and countyRows/countyNames are parallel
     * lists. Each names list starts with a selectTitle placeholder that has no row, so a spinner
     * position p uses the row at p - 1.
     */
    ArrayList<QueryRow> branchRows;
    ArrayList<String> branchNames = new ArrayList();
    /**
     * Filled from DBHelper.loadDescriptions with no placeholder, so the title spinner position
     * indexes titleRows directly.
     */
    ArrayList<QueryRow> titleRows;
    ArrayList<String> titleNames = new ArrayList();
    ArrayList<QueryRow> landlordRows;
    ArrayList<String> landlordNames = new ArrayList();
    ArrayList<String> telephoneNumbers = new ArrayList();
    /**
     * Row count returned by the branch query. When it is zero, onLoadFinished hides the branch
     * layout instead of binding a spinner.
     */
    int branchCount = 0;
    String customerUuid;
    String branchUuid;
    String landlordUuid;
    String buildingTypeUuid;
    String firstName;
    String surname;
    String customerCompanyName;
    /**
     * Set only from the "editdialog" argument. It decides whether saveRecord updates the documents
     * named by workAddressUuid and contactUuid or creates new ones, and whether the loader builds
     * the building type list.
     */
    boolean editMode = false;
    String countryCode;
    CountriesListAdapter countriesAdapter;
    String[] countryCodes;
    List<String> buildingTypeNames = new ArrayList();
    List<String> countyNames = new ArrayList();
    List<QueryRow> buildingTypeRows;
    List<QueryRow> countyRows;
    Validator validator;
    String customerType;
    /**
     * Text of the chosen vacant spinner item, or "" when the placeholder at position 0 is chosen.
     * saveRecord writes it only in edit mode.
     */
    private String vacant = "";
    /**
     * A non-empty value puts the dialog in event mode. The value is passed back in the
     * PropertySearchRecord posted after saving.
     */
    private String eventName = "";
    private String titleDescription = "";
    String titleUuid;
    String contactUuid;
    /**
     * uuid of the chosen state/province document. It is "" when the county placeholder is chosen
     * and is stored under settings_stateprovinceuuid.
     */
    private String stateProvinceUuid = "";

    Boolean isEvent = false;

    /**
     * Numbers as loaded by loadRecord. In edit mode saveRecord finds the stored telephone entry to
     * overwrite by comparing each entry's value with these strings.
     */
    private String mobileValue = "";
    private String landlineValue = "";
    /**
     * Country codes read from the stored entries by loadRecord. They are shown as hints and used
     * to preselect the country spinners.
     */
    private String mobileCodeHint = "";
    private String landlineCodeHint = "";
    Map<String, Object> mobileTelephone = new HashMap<>();
    Map<String, Object> landlineTelephone = new HashMap<>();
    /**
     * Keyed by telephone type (mobileType or landlineType). Each value is a list of maps holding
     * value, countrycode and telephonetype_uuid. In edit mode it holds what loadRecord read from
     * the contact, and saveRecord edits it before writing it back.
     */
    Map<String, List> telephones = new HashMap<>();
    String addressText;


    String customerName;
    /**
     * Set by saveRecord and read afterwards by onValidationSucceeded's delayed runnable and by the
     * details intent, so those only work after a save has run.
     */
    Document workAddressDocument;
    TextView customerTextView;
    String displayName = "";
    String address1;
    String address2;
    String address3;
    String county;
    String town;
    String postcode;
    Document contactDocument;
    /**
     * Created only for a new record that has a company name and also a first name or surname. It
     * then holds that person as a separate customer contact.
     */
    Document customerContactDocument;
    private FragmentActivity activity;
    String mobileCountryCode;
    String mobileType;
    String landlineCountryCode;
    String landlineType;
    String email;
    /**
     * The two code flags are set by the spinner listeners when "+001" was shown as "+1", so
     * saveRecord stores "001". surnameRequired is set by loadRecord when the stored contact had a
     * surname, and onValidationSucceeded then rejects a blank surname.
     */
    boolean mobileCodeIsDefault = false, landlineCodeIsDefault = false, surnameRequired = false;
    Boolean fromSearchAdd = false, normalSearch = false;
    /**
     * Position of the status spinner, stored as-is in the work address. It defaults to 1 and
     * loadRecord also falls back to 1 when the stored value can't be parsed.
     */
    int status = 1;
    String workAddressUuid;
    String telephoneValue;


    /**
     * Arguments for event or search use. No customer uuid is passed, so validation demands one
     * chosen through search before saving.
     */
    public static WorkAddressAddEditFragment newForSearch(String eventName, Boolean fromSearchAdd, Boolean normalSearch) {
        WorkAddressAddEditFragment workAddressNewFragment = new WorkAddressAddEditFragment();
        Bundle args = new Bundle();
        args.putString("event_name", eventName);
        args.putBoolean("isFromsearchadd", fromSearchAdd);
        args.putBoolean("isNormalSearch", normalSearch);
        workAddressNewFragment.setArguments(args);

        return workAddressNewFragment;
    }

    /**
     * Arguments for editing an existing work address. saveRecord then updates the documents with
     * these work address and contact ids instead of creating new ones.
     */
    public static WorkAddressAddEditFragment newForEdit(String workAddressUuid, String customerUuid, String contactUuid, boolean editMode, boolean allowForBranch) {
        WorkAddressAddEditFragment workAddressNewFragment = new WorkAddressAddEditFragment();

        Bundle args = new Bundle();
        args.putString(Types.CUSTOMERS.toString(), customerUuid);
        args.putString(Types.CONTACTS.toString(), contactUuid);
        args.putString("uuid", workAddressUuid);
        args.putBoolean("editdialog", editMode);
        args.putBoolean("allowforbranch", allowForBranch);
        workAddressNewFragment.setArguments(args);
        return workAddressNewFragment;
    }

    /**
     * Arguments for adding a work address to a known customer, so the search layout stays hidden
     * and the customer check in onValidationSucceeded passes.
     */
    public static WorkAddressAddEditFragment newForCustomer(String customerUuid, boolean allowForBranch) {
        WorkAddressAddEditFragment workAddressNewFragment = new WorkAddressAddEditFragment();

        Bundle args = new Bundle();
        args.putString(Types.CUSTOMERS.toString(), customerUuid);
        args.putBoolean("allowforbranch", allowForBranch);
        workAddressNewFragment.setArguments(args);
        return workAddressNewFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, adapters, intents and the fragment manager. The cast throws
        // ClassCastException if the host isn't a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener first stops further change callbacks from rebuilding the landlord
        // spinner after its view is gone.
        if (allLiveQuery != null) {
            allLiveQuery.removeChangeListener(liveQueryListener);
            allLiveQuery.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the bus no longer delivers TransferEvent or
        // PropertySearchRecord to a destroyed fragment.
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded lists, uuids and flags across configuration
        // changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            customerUuid = getArguments().getString(Types.CUSTOMERS.toString());
            contactUuid = getArguments().getString(Types.CONTACTS.toString());
            workAddressUuid = getArguments().getString("uuid");
            allowForBranch = getArguments().getBoolean("allowforbranch");
            eventName = getArguments().getString("event_name");
            fromSearchAdd = getArguments().getBoolean("isFromsearchadd", false);
            normalSearch = getArguments().getBoolean("isNormalSearch", false);
            if (getArguments().getBoolean("editdialog")) {
                editMode = true;
            }
            // Any non-empty event name turns on event mode, which shows the customer search and
            // changes what happens after saving.
            if (!DBHelper.nullToEmpty(eventName).equals("")) {
                isEvent = true;
            }
        }
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Builds "+" plus DBHelper's default code and selects it in both country spinners. For
     * example, a default of "44" looks up "+44". If the adapter has no such entry, the fixed
     * position 190 is used. Any exception is swallowed and leaves the selections unchanged.
     */
    private void selectDefaultCountry() {
        try {

            // The stored default is prefixed with "+" because the adapter entries are looked up in
            // that form.
            countryCode = "+" + DBHelper.getDefaultCountrycode();
            int spinnerPosition = this.countriesAdapter.getPosition(countryCode);
            if (spinnerPosition == -1) {
                mobile_countries_spinner.setSelection(190);
                landline_countries_spinner.setSelection(190);

            } else {
                mobile_countries_spinner.setSelection(spinnerPosition);
                landline_countries_spinner.setSelection(spinnerPosition);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout inflation only. The @BindView fields are used from onViewCreated onward.
        View rootView = inflater.inflate(R.layout.workaddress_add, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Called before the dialog shows its content so that the toolbar from the layout takes the
        // place of the dialog title.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // customerTextView is looked up only in event or search mode, and every later use is
        // guarded by the same condition.
        if (isEvent || normalSearch) {
            customerTextView = (TextView) rootView.findViewById(R.id.customertext);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Html.fromHtml turns the markup into a red non-breaking space and asterisk appended to
        // the label text.
        address1View.append(Html.fromHtml("<font color='red'>&#160;*</font>"));//puts the red asterisk on the address line 1 label

        // countriesAdapter is later used for getPosition lookups by selectDefaultCountry and
        // loadRecord, so it must be set before either runs.
        countryCodes = getResources().getStringArray(R.array.CountryCodes);
        this.countriesAdapter = new CountriesListAdapter(activity, countryCodes);
        landline_countries_spinner.setAdapter(countriesAdapter);
        landline_countries_spinner.setOnItemSelectedListener(landlineCodeListener);
        mobile_countries_spinner.setAdapter(countriesAdapter);
        mobile_countries_spinner.setOnItemSelectedListener(mobileCodeListener);
        // The telephone type names returned here are the keys of the telephones map. When DBHelper
        // finds none, the literal "mobile" and "landline" are used so the map still has usable
        // keys.
        mobileType = DBHelper.findTelephoneTypeByDescription("mobile");
        if (DBHelper.nullToEmpty(mobileType).equals("")) {
            mobileType = "mobile";
        }
        landlineType = DBHelper.findTelephoneTypeByDescription("landline");
        if (DBHelper.nullToEmpty(landlineType).equals("")) {
            landlineType = "landline";
        }
        // loadRecord runs before initLoader below, so county, titleUuid and the branch, landlord
        // and building type uuids are already set when the loader and onLoadFinished select
        // spinner items.
        if (editMode) {
            otherDetailsLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            loadRecord();

        }
        // A new record starts on the default country. An edited one gets its spinner positions
        // from loadRecord.
        if (!editMode) {
            selectDefaultCountry();
        }
        setupToolbar();
        // Create a new Validator for this fragment
        validator = new Validator(this);
        validator.setValidationListener(this);

        // The new landlord's id comes back through a TransferEvent handled in
        // transferLandlordUUIDEvent.
        landlordaddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LandlordAddEditFragment newLandlord = LandlordAddEditFragment.newInstance(customerUuid);
                newLandlord.show(activity.getSupportFragmentManager(), "dialog");
            }
        });

        newCustomerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "fromworkaddress" source tag is what transferPropertyEvent checks before
                // taking the chosen customer.
                AddNewPropertyDialogFragment AddNewPropertyDialog = AddNewPropertyDialogFragment.newInstance(getString(R.string.work_address), "fromworkaddress", false, normalSearch);
                AddNewPropertyDialog.show(getFragmentManager(), "dialog");

            }
        });


        // In event or search mode the user must pick a customer, so the search row is shown and
        // its label gets the red required marker.
        if (isEvent || normalSearch) {
            customerTextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));//puts the red asterisk on the customer label
            searchlayout.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String search = mSearchText.getText().toString().trim();
                    // A blank search term does nothing. SearchActivity gets the "fromworkaddress"
                    // tag so its result can be routed back to this dialog.
                    if (!search.equals("")) {
                        Intent searchIntent = new Intent(activity, SearchActivity.class);
                        searchIntent.putExtra("search", search);
                        searchIntent.putExtra("estimate_event_screen", getString(R.string.estimate));
                        searchIntent.putExtra("workaddress", "fromworkaddress");
                        startActivity(searchIntent);
                    }

                }
            });
            mSearchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Swaps the button background between the two drawables depending on whether
                    // the field holds any text.
                    if (s.length() > 0) {
                        searchButton.setBackground(getResources().getDrawable(R.drawable.buttonpurple));
                    } else {
                        searchButton.setBackground(getResources().getDrawable(R.drawable.buttonpurple_pressed));
                    }
                }
            });
        } else {
            searchlayout.setVisibility(View.GONE);
        }

        // Branch layout visibility here only reflects the flag. onLoadFinished hides it again when
        // the query returns no branches.
        if (allowForBranch) {
            branchLayout.setVisibility(View.VISIBLE);
        } else {
            branchLayout.setVisibility(View.GONE);
        }

        AndroidBusProvider.getInstance().register(this);
        // Loader id 12 is the same id destroyed at the end of onLoadFinished and in
        // onSaveInstanceState. onCreateLoader also calls forceLoad, so loading begins at once.
        getLoaderManager().initLoader(12, null, this).startLoading();

    }



    /**
     * Reads the form, builds the telephone map, picks existing documents (edit) or creates new
     * ones, and writes the contact, the optional customer contact and the work address in that
     * order. It must run after validation, and the contact and work address store each other's
     * ids. In search mode it then opens WorkAddressTabsActivity for the new record.
     */
    public void saveRecord() {
        /**
         * Saves the work address and its contact. The contact is a company when a company name is given;
         * an occupier contact is created when first name and surname are blank.
         */
        firstName = mFirstname.getText().toString().trim();
        surname = mSurname.getText().toString().trim();
        customerCompanyName = mCompanyname.getText().toString().trim();
        // The hint holds a code such as "+44". substring(1) drops the "+", giving "44", and trim
        // removes spaces. If the hint has no "+", mobileCountryCode keeps its earlier value. When
        // the default flag is set, "001" is stored instead of the "1" taken from the "+1" hint.
        if (mMobileCode.getHint().toString().contains("+")) {
            mobileCountryCode = mMobileCode.getHint().toString().substring(1).trim();// get value without + & trim
            if (mobileCodeIsDefault) {
                mobileCountryCode = "001";//default country code value
            }
        }
        if (mLandlineCode.getHint().toString().contains("+")) {
            landlineCountryCode = mLandlineCode.getHint().toString().substring(1).trim();//take the code without '+' & trim
            if (landlineCodeIsDefault) {
                landlineCountryCode = "001";//default country code
            }
        }
        // customerType becomes the record type of a new work address: COMPANY when a company name
        // is given, CUSTOMERS otherwise.
        if (!editMode) {
            if (!DBHelper.nullToEmpty(customerCompanyName).equals("")) {
                customerType = Types.COMPANY.toString();
            } else {
                customerType = Types.CUSTOMERS.toString();
            }
        }
        if (editMode) {

            // Edit mode: for each type's list, the first entry whose stored value equals the
            // number loaded by loadRecord gets the typed number, the chosen code and the type
            // uuid. For example, a stored mobile "0123" edited to "0456" is rewritten to "0456".
            // The break leaves only the inner loop, so the other type's list is still checked.
            if (telephones != null) {
                try {
                    for (String telephoneKey : telephones.keySet()) {
                        ArrayList telephoneList = (ArrayList) telephones.get(telephoneKey);
                        for (int i = 0; i < telephoneList.size(); i++) {
                            Map tel = (Map) telephoneList.get(i);
                            // Keys are matched to mobileType and landlineType ignoring case.
                            if (telephoneKey.equalsIgnoreCase(mobileType)) {//takes mobile no.,if editing existing records
                                mobileTelephone = tel;
                                String mobTelValue = String.valueOf(tel.get("value"));
                                if (mobTelValue.equals(mobileValue)) {
                                    mobileTelephone.put("value", mMobile.getText().toString().trim());
                                    mobileTelephone.put("countrycode", mobileCountryCode);
                                    mobileTelephone.put("telephonetype_uuid", DBHelper.getTelephoneTypeUuid(mobileType));
                                    telephones.get(telephoneKey).set(i, mobileTelephone);
                                    break;
                                }
                            } else if (telephoneKey.equalsIgnoreCase(landlineType)) {//takes landline no.,if editing existing records
                                landlineTelephone = tel;
                                String landTelValue = String.valueOf(tel.get("value"));
                                if (landTelValue.equals(landlineValue)) {
                                    landlineTelephone.put("value", mTelephone.getText().toString().trim());
                                    landlineTelephone.put("countrycode", landlineCountryCode);
                                    landlineTelephone.put("telephonetype_uuid", DBHelper.getTelephoneTypeUuid(landlineType));
                                    telephones.get(telephoneKey).set(i, landlineTelephone);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                    Log.d("NewWorkaddressForm", "Error getting on telephone type update on couchbase");
                }
            } else {
                telephones = new HashMap<>();
            }
            try {
                // A new entry is added only when no list exists yet for the type and the field is
                // non-empty. An existing list whose entries didn't match the loaded number is left
                // unchanged.
                if (!telephones.keySet().contains(mobileType) && !mMobile.getText().toString().trim().equals("")) {//only if mobile no. is entered
                    ArrayList<Map<String, Object>> mobilePhoneArray = GeneralMethods.buildTelephoneEntry(mobileType, mobileCountryCode, mMobile.getText().toString().trim());
                    telephones.put(mobileType, mobilePhoneArray);
                }

                if (!telephones.keySet().contains(landlineType) && !mTelephone.getText().toString().trim().equals("")) {//If landline no. is entered
                    ArrayList<Map<String, Object>> landlinePhoneArray = GeneralMethods.buildTelephoneEntry(landlineType, landlineCountryCode, mTelephone.getText().toString().trim());
                    telephones.put(landlineType, landlinePhoneArray);

                }
            } catch (Exception e) {
                Log.d("NewWorkaddressForm", "Error getting on telephone type update on couchbase");
            }
            // Edit mode loads the documents by the ids given to newForEdit.
            workAddressDocument = GeneralMethods.getDatabase().getDocument(workAddressUuid);
            contactDocument = GeneralMethods.getDatabase().getDocument(contactUuid);
        } else {
            // New records start with a fresh map holding only the numbers typed in, each built by
            // GeneralMethods.buildTelephoneEntry.
            telephones = new HashMap<>();
            if (!mMobile.getText().toString().trim().equals("")) {// if mobile number is entered
                ArrayList<Map<String, Object>> mobilePhoneArray = GeneralMethods.buildTelephoneEntry(mobileType, mobileCountryCode, mMobile.getText().toString().trim());
                telephones.put(mobileType, mobilePhoneArray);
            }

            if (!mTelephone.getText().toString().trim().equals("")) {// If landline number is entered
                ArrayList<Map<String, Object>> landlinePhoneArray = GeneralMethods.buildTelephoneEntry(landlineType, landlineCountryCode, mTelephone.getText().toString().trim());
                telephones.put(landlineType, landlinePhoneArray);
            }
            // createDocument assigns new ids. They are available at once, so the contact and work
            // address can store each other's ids inside their updaters.
            workAddressDocument = GeneralMethods.getDatabase().createDocument();
            contactDocument = GeneralMethods.getDatabase().createDocument();//To create a contact document
            // The same condition is checked again before customerContactDocument.update. When it
            // holds here, that document exists when the update runs.
            if (!customerCompanyName.equals("") && (!firstName.equals("") || !surname.equals("")))
                customerContactDocument = GeneralMethods.getDatabase().createDocument();
        }

        try {

            contactDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> properties;
                    // Edit mode merges only sync metadata into the existing properties. New mode
                    // starts a base record of type CONTACTS.
                    if (editMode) {
                        properties = DBHelper.buildSyncMetadata(activity, true, false);
                    } else {
                        properties = DBHelper.createBaseRecord(activity, Types.CONTACTS.toString(), true, false);
                    }
                    Map<String, Object> UserProperties = newRevision.getUserProperties();
                    boolean contactChanged = false;

                    // Person contact: the display name becomes first name, then surname if
                    // present, and "First Surname" when both are given. For example, "Ann" with
                    // "Lee" gives "Ann Lee". A company contact uses the company name, and its
                    // first name and surname are cleared so only the company is stored.
                    if (customerCompanyName.equals("")) {
                        if (!DBHelper.nullToEmpty(firstName).equals("")) {
                            displayName = firstName;
                        }
                        if (!DBHelper.nullToEmpty(surname).equals("")) {
                            displayName = surname;
                        }
                        if (!DBHelper.nullToEmpty(firstName).equals("") && !DBHelper.nullToEmpty(surname).equals("")) {
                            displayName = firstName + " " + surname;
                        }
                        contactChanged = true;
                    } else {
                        displayName = customerCompanyName;
                        firstName = "";
                        surname = "";
                    }

                    // With no first name, surname or company, the occupier string from resources
                    // becomes the surname, is written back into the surname field, and becomes the
                    // display name.
                    if (firstName.equals("") && surname.equals("") && customerCompanyName.equals("")) {
                        mSurname.setText(getString(R.string.workaddress_occupier));

                        surname = mSurname.getText().toString().trim();
                        displayName = surname;
                        contactChanged = true;
                    }


                    // Person contacts get the title spinner's text as a prefix. For example, "Ann
                    // Lee" becomes "<title> Ann Lee".
                    if (mCompanyname.getText().toString().trim().equals("")) {
                        displayName = spinnerTitleView.getSelectedItem().toString() + " " + displayName;
                    }

                    // First name only: the surname becomes the occupier string and the display
                    // name is rebuilt as "<title> Ann <occupier>", replacing the prefixed value
                    // from the step above.
                    if (!firstName.equals("") && surname.equals("") && customerCompanyName.equals("")) {
                        mSurname.setText(getString(R.string.workaddress_occupier));
                        surname = mSurname.getText().toString().trim();
                        displayName = spinnerTitleView.getSelectedItem().toString() + " " + firstName + " " + surname;
                        contactChanged = true;
                    }


                    Map<String, Object> newProperties = new HashMap<String, Object>();//to create a new map
                    // New mode passes the work address id and contactChanged to
                    // DBHelper.buildContactProperties. Edit mode writes the fields directly and
                    // sets contactsupdate to true.
                    if (!editMode) {
                        newProperties = DBHelper.buildContactProperties(contactDocument.getId(), workAddressDocument.getId(), contactChanged, titleUuid, firstName, surname, mCompanyname.getText().toString().trim(), mEmailaddress.getText().toString().trim(), telephones, properties);
                    } else {
                        newProperties.putAll(properties);
                        newProperties.put("title_uuid", titleUuid);
                        newProperties.put("name", firstName);
                        newProperties.put("surname", surname);
                        newProperties.put("companyname", mCompanyname.getText().toString().trim());
                        Map<String, Object> emailAddressMap = new HashMap<String, Object>();
                        emailAddressMap.put("value", mEmailaddress.getText().toString().trim());
                        newProperties.put("email", emailAddressMap);
                        newProperties.put("telephones", telephones);
                        newProperties.put("contactsupdate", true);
                    }
                    // putAll merges over the current revision, so stored keys not written here
                    // keep their values.
                    UserProperties.putAll(newProperties);
                    newRevision.setUserProperties(UserProperties);

                    return true;
                }
            });

            // Reads the first name and surname straight from the edit texts, because the contact
            // updater above may have cleared the firstName and surname fields for a company.
            if (!editMode && !customerCompanyName.equals("") && (!mFirstname.getText().toString().trim().equals("") || !mSurname.getText().toString().trim().equals(""))) {
                customerContactDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        HashMap<String, Object> properties = DBHelper.createBaseRecord(activity, Types.CUSTOMERCONTACTS.toString(), true, false);
                        Map<String, Object> userProperties = newRevision.getUserProperties();
                        // This local empty map shadows the telephones field, so the customer
                        // contact is stored without any numbers.
                        Map<String, List> telephones = new HashMap<String, List>();
                        HashMap<String, Object> newProperties = DBHelper.buildContactPositionProperties(customerContactDocument.getId(), workAddressDocument.getId(), titleUuid,
                                "", mFirstname.getText().toString().trim(), mSurname.getText().toString().trim(), "", telephones, properties);
                        userProperties.put("title_uuid", titleUuid);
                        // maincontact is written as 0 for this extra person, who is linked to the
                        // work address through DBHelper.buildContactPositionProperties.
                        newProperties.put("maincontact", 0);
                        userProperties.putAll(newProperties);
                        newRevision.setUserProperties(userProperties);

                        return true;
                    }
                });
            }

            workAddressDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> properties;
                    if (editMode) {
                        properties = DBHelper.buildSyncMetadata(activity, true, false);
                    } else {
                        // A new work address is created with type customerType, COMPANY or
                        // CUSTOMERS as chosen above.
                        properties = DBHelper.createBaseRecord(activity, customerType, true, false);
                    }
                    Map<String, Object> userProperties = newRevision.getUserProperties();
                    Map<String, Object> newProperties = new HashMap<String, Object>();
                    // New mode builds the record with DBHelper.buildPropertyProperties, linking it
                    // to the contact, customer, branch and landlord. Building type and vacant are
                    // written only in edit mode, where their spinners are set up.
                    if (!editMode) {
                        newProperties = DBHelper.buildPropertyProperties(workAddressDocument.getId(), contactDocument.getId(), mAddress1.getText().toString().trim(), mAddress2.getText().toString().trim(),
                                mAddress3.getText().toString().trim(), county, mTown.getText().toString().trim(), mPostcode.getText().toString().trim(), branchUuid, customerUuid, landlordUuid, displayName, stateProvinceUuid, properties);
                    } else {
                        newProperties.putAll(properties);
                        newProperties.put("primary_contact_uuid", contactDocument.getId());
                        newProperties.put("addressline1", mAddress1.getText().toString().trim());
                        newProperties.put("addressline2", mAddress2.getText().toString().trim());
                        newProperties.put("addressline3", mAddress3.getText().toString().trim());
                        newProperties.put("county", county);
                        newProperties.put("town", mTown.getText().toString().trim());
                        newProperties.put("postcode", mPostcode.getText().toString().trim());
                        newProperties.put("branchoffice_uuid", branchUuid);
                        newProperties.put("landlord_uuid", landlordUuid);
                        newProperties.put("customer_name", displayName);
                        newProperties.put("buildingtype_uuid", buildingTypeUuid);
                        newProperties.put("vacant", vacant);
                        newProperties.put("settings_stateprovinceuuid", stateProvinceUuid);
                    }

                    // Status is written in both modes. For a new record it is the default 1 unless
                    // the status spinner changed it.
                    newProperties.put("status", status);

                    userProperties.putAll(newProperties);
                    newRevision.setUserProperties(userProperties);
                    return true;
                }
            });
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
        try {
            // Search mode opens the tabs screen for the saved record. WorkAddressDetails is built
            // with blank values and filled through setters, stamped with the current time in
            // milliseconds. Any failure here is ignored.
            if (normalSearch) {
                Intent workAddressIntentDetails = new Intent(activity, WorkAddressTabsActivity.class);
                workAddressIntentDetails.putExtra("workaddresses", "workaddresses");
                WorkAddressDetails details = new WorkAddressDetails("", "", "", "", "", "", "", "", "", "", "", 0);
                details.setworkaddressUuid(workAddressDocument.getId());
                details.setCustomerUuid(customerUuid);
                details.setContactUuid(contactDocument.getId());
                details.setWorkAddressName(displayName);
                details.setCustomer_name(customerName);
                details.settown(mTown.getText().toString().trim());
                details.setcounty(county);
                details.setPostcode(mPostcode.getText().toString().trim());
                details.setAddress1(mAddress1.getText().toString().trim());
                details.setAddress2(mAddress2.getText().toString().trim());
                details.setAddress3(mAddress3.getText().toString().trim());

                details.setDateTime(Calendar.getInstance().getTimeInMillis());

                workAddressIntentDetails.putExtra("WorkAddressDetails", details);
                workAddressIntentDetails.putExtra("CustomerName", customerName);
                workAddressIntentDetails.putExtra("uuid", workAddressDocument.getId());
                startActivity(workAddressIntentDetails);
                ResourceHelper.transitionSlideLeft(activity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the contact named by contactUuid and the work address named by workAddressUuid into
     * fields, then fills the form. Runs from onViewCreated in edit mode only. The uuids it sets
     * are used later by the spinner selection in onLoadFinished and the landlord listener. Any
     * exception shows the error_badquery toast.
     */
    public void loadRecord() {

        try {
            Document cDocument = GeneralMethods.getDatabase().getExistingDocument(contactUuid);
            if (cDocument != null) {
                Map<String, Object> contactProperties = cDocument.getProperties();
                if (contactProperties != null) {
                    surname = (String) contactProperties.get("surname");
                    firstName = (String) contactProperties.get("name");
                    titleUuid = (String) contactProperties.get("title_uuid");
                    customerCompanyName = (String) contactProperties.get("companyname");
                    // Company contacts show the company layout and hide the title and property
                    // layouts. Person contacts get the opposite.
                    if (!DBHelper.nullToEmpty(customerCompanyName).equals("")) {
                        companyLayout.setVisibility(View.VISIBLE);
                        propertyLayout.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                    } else {
                        companyLayout.setVisibility(View.GONE);
                        propertyLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);

                    }
                    telephoneNumbers = new ArrayList<String>();
                    try {
                        // The stored map is kept in the telephones field, which saveRecord edits
                        // and writes back.
                        telephones = (Map<String, List>) contactProperties.get("telephones");
                        if (telephones != null) {
                            // For each telephone type, takes the first entry with a non-empty
                            // value that matches the mobile or landline type. It keeps that entry,
                            // its number and its code, then breaks out of that type's list. An
                            // empty code selects the default country instead.
                            for (String key : telephones.keySet()) {
                                ArrayList value = (ArrayList) telephones.get(key);
                                for (int i = 0; i < value.size(); i++) {
                                    Map x = (Map) value.get(i);
                                    Object telephone = x.get("value");
                                    if (telephone != null) {
                                        telephoneValue = telephone.toString();
                                    }
                                    Object countryCodeObj = x.get("countrycode");
                                    if (countryCodeObj != null) {
                                        countryCode = countryCodeObj.toString();
                                    }
                                    // countryCode and telephoneValue are fields, so an entry
                                    // without a code or value leaves the one read from an earlier
                                    // entry in place.
                                    if (DBHelper.nullToEmpty(countryCode).equals("")) {
                                        selectDefaultCountry();
                                    }
                                    if (!DBHelper.nullToEmpty(telephoneValue).equals("")) {
                                        if (key.equalsIgnoreCase(mobileType)) {
                                            mobileTelephone = x;
                                            mobileCodeHint = countryCode;
                                            if (telephoneValue != null) {
                                                mobileValue = telephoneValue;
                                            }
                                            break;
                                        } else if (key.equalsIgnoreCase(landlineType)) {
                                            landlineTelephone = x;
                                            landlineCodeHint = countryCode;
                                            if (telephoneValue != null) {
                                                landlineValue = telephoneValue;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                        Log.d("NewWorkaddressForm", "Error getting on telephone type records");
                    }


                    // Email is stored as a map with a "value" key, the same shape saveRecord
                    // writes.
                    Map<String, Object> email = (Map<String, Object>) contactProperties.get("email");
                    if (email != null) {
                        this.email = (String) email.get("value");
                    }
                }
                if (workAddressUuid != null) {
                    Document workAddressDoc = GeneralMethods.getDatabase().getExistingDocument(workAddressUuid);
                    Map<String, Object> workAddressProperties = workAddressDoc.getProperties();
                    address1 = (String) workAddressProperties.get("addressline1");
                    address2 = (String) workAddressProperties.get("addressline2");
                    address3 = (String) workAddressProperties.get("addressline3");
                    county = (String) workAddressProperties.get("county");
                    town = (String) workAddressProperties.get("town");
                    postcode = (String) workAddressProperties.get("postcode");
                    // The key is checked first so that a record without it keeps stateProvinceUuid
                    // at "".
                    if (workAddressProperties.containsKey("settings_stateprovinceuuid")) {
                        stateProvinceUuid = (String) workAddressProperties.get("settings_stateprovinceuuid");
                    }
                    try {
                        branchUuid = (String) workAddressProperties.get("branchoffice_uuid");
                        landlordUuid = (String) workAddressProperties.get("landlord_uuid");
                        buildingTypeUuid = (String) workAddressProperties.get("buildingtype_uuid");

                        try {
                            Object vacantPropObject = workAddressProperties.get("vacant");
                            if (vacantPropObject != null) {
                                vacant = vacantPropObject.toString();
                            }

                        } catch (Exception e) {
                            Log.d("workaddressdetails", "Error while getting vacant property value from database");
                        }

                        try {
                            // A missing or non-numeric status throws here and falls back to 1, the
                            // same default the field starts with.
                            status = Integer.parseInt(workAddressProperties.get("status").toString());
                        } catch (Exception e) {
                            status = 1;
                        }
                    } catch (Exception e) {
                        Log.d("NewWorkaddressForm", getString(R.string.error_uuid));
                    }
                }
            }
            // Person contacts have the company field and its label hidden.
            if (DBHelper.nullToEmpty(customerCompanyName).equals("")) {//If the customer has no company name then the company name field will not display
                mCompanyname.setVisibility(View.GONE);
                companynameView.setVisibility(View.GONE);
            } else {
                mCompanyname.setText(customerCompanyName);
            }


            // A stored surname makes the field required: the label gets a red asterisk and
            // onValidationSucceeded rejects a blank surname.
            if (!DBHelper.nullToEmpty(surname).equals("")) {
                mSurname.setText(surname);
                surnameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));//puts the red asterisk on the surname label
                surnameRequired = true;

            }
            if (!DBHelper.nullToEmpty(firstName).equals("")) {
                mFirstname.setText(firstName);
            }

            if (!DBHelper.nullToEmpty(address2).equals(""))
                mAddress2.setText(address2);

            if (!DBHelper.nullToEmpty(address3).equals(""))
                mAddress3.setText(address3);

            if (!DBHelper.nullToEmpty(address1).equals(""))
                mAddress1.setText(address1);

            if (!DBHelper.nullToEmpty(email).equals(""))
                mEmailaddress.setText(email);

            if (!DBHelper.nullToEmpty(town).equals(""))
                mTown.setText(town);

            if (!DBHelper.nullToEmpty(postcode).equals(""))
                mPostcode.setText(postcode);

            // Each loaded number is shown with its stored country code as the hint. saveRecord
            // reads that hint back as the code.
            if (!DBHelper.nullToEmpty(landlineValue).equals("")) {
                mTelephone.setText(landlineValue);
                mLandlineCode.setHint(landlineCodeHint);

            }
            if (!DBHelper.nullToEmpty(mobileValue).equals("")) {
                mMobile.setText(mobileValue);
                mMobileCode.setHint(mobileCodeHint);
            }

            int spinnerPosition = -1;
            // Codes are stored without "+", so one is added before looking up the adapter entry.
            // For example, "44" becomes "+44". With no landline the hint is "", the lookup is for
            // "+", and 190 is used when that isn't found.
            if (!landlineCodeHint.contains("+")) {
                landlineCountryCode = "+" + landlineCodeHint;
            } else {
                landlineCountryCode = landlineCodeHint;
            }
            spinnerPosition = this.countriesAdapter.getPosition(landlineCountryCode);
            if (spinnerPosition == -1) {
                spinnerPosition = 190;// default position
            }
            // Setting the selection fires landlineCodeListener, which rewrites the hint from the
            // country array at that position.
            landline_countries_spinner.setSelection(spinnerPosition);

            int mobSpinnerPosition = -1;
            if (!mobileCodeHint.contains("+")) {
                mobileCountryCode = "+" + mobileCodeHint;
            } else {
                mobileCountryCode = mobileCodeHint;
            }
            mobSpinnerPosition = this.countriesAdapter.getPosition(mobileCountryCode);
            if (mobSpinnerPosition == -1) {
                mobSpinnerPosition = 190;// default position
            }
            mobile_countries_spinner.setSelection(mobSpinnerPosition);
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // Destroys loader 12 and saves the three selected uuids so onViewStateRestored can put
            // them back.
            getLoaderManager().destroyLoader(12);
            outState.putString("branch_uuid", branchUuid);
            outState.putString("buildingtypes_uuid", buildingTypeUuid);
            outState.putString("landlord_uuid", landlordUuid);

        } catch (Exception e) {

        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                // The keys must match those written in onSaveInstanceState. Restored values
                // overwrite what loadRecord set.
                branchUuid = savedInstanceState.getString("branch_uuid");
                buildingTypeUuid = savedInstanceState.getString("buildingtypes_uuid");
                landlordUuid = savedInstanceState.getString("landlord_uuid");

            } catch (Exception e) {

            }

        }
    }

    /**
     * Runs after Saripaar accepts the form. It then checks the email format (only when an email is
     * typed), then the customer in event or search mode, then the required surname, and only then
     * saves. After saving it notifies listeners in event mode and dismisses the dialog.
     */
    @Override
    public void onValidationSucceeded() {
        // A blank email is allowed. Only non-empty text is passed to GeneralMethods.isValidEmail.
        if (mEmailaddress.getText().toString().trim().length() > 0 && !GeneralMethods.isValidEmail(mEmailaddress.getText().toString())) {
            mEmailaddress.setError(getString(R.string.error_invalid_email));
        } else {
            // Outside event and search mode the customer check passes. Inside them a customer uuid
            // must have arrived through transferPropertyEvent. For example, isEvent true with
            // customerUuid null shows error_select_customer and scrolls to the top without saving.
            if ((!isEvent && !normalSearch) || !DBHelper.nullToEmpty(customerUuid).equals("")) {

                if (surnameRequired && mSurname.getText().toString().trim().equals("")) {
                    mSurname.setError(getString(R.string.error_field_required));
                    return;
                }
            } else {
                Toast.makeText(activity, getString(R.string.error_select_customer), Toast.LENGTH_LONG).show();
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                mSearchText.setFocusable(true);
                return;
            }
            this.saveRecord();
            // ClosePropertyDialog is posted in event mode so that a listening property dialog can
            // close.
            if (isEvent) {
                AndroidBusProvider.getInstance().post(new ClosePropertyDialog(true));
            }
            if (isEvent && !normalSearch) {
                if (fromSearchAdd) {
                    // Coming from a search add, one back press leaves SearchActivity, and a second
                    // one follows when SearchActivity.backPressedFlag is set.
                    if (SearchActivity.backPressedFlag) {
                        activity.onBackPressed();
                    }
                    activity.onBackPressed();
                }


                // After 500 ms a PropertySearchRecord is posted with the saved work address and
                // contact ids, the customer, the display name and the event name. The runnable
                // reads the document fields set by saveRecord when it runs.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidBusProvider.getInstance().post(new PropertySearchRecord(Types.CUSTOMERS.toString(), workAddressDocument.getId(), customerUuid, contactDocument.getId(), displayName, eventName, "", false));

                    }
                }, 500);
            }
            // Reached after every save path, including an edit outside event mode.
            dismiss();
        }
    }


    /**
     * Each EditText in error gets its collated message. firstErrorview is reset to the first
     * error's view on every pass. The scroll goes to the first line of the address when that field
     * failed first, or to the email label when the email did.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        View firstErrorview = null;
        for (ValidationError error : errors) {
            firstErrorview = errors.get(0).getView();
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(activity));
            }
        }
        if (firstErrorview == mAddress1) {
            scrollView.smoothScrollTo(0, mAddress1.getTop());
        } else if (firstErrorview == mEmailaddress) {
            scrollView.smoothScrollTo(0, emailView.getTop());
        }
    }

    /**
     * Shows the selected entry's code as the landline hint. "+001" is shown as "+1" and
     * landlineCodeIsDefault is set, so saveRecord stores "001" rather than the "1" it would take
     * from the hint.
     */
    AdapterView.OnItemSelectedListener landlineCodeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mLandlineCode.setHint(GeneralMethods.getCountryCodeAt(position, countryCodes));
            if (mLandlineCode.getHint().toString().trim().equals("+001")) {
                mLandlineCode.setHint("+1");
                landlineCodeIsDefault = true;
            } else {
                landlineCodeIsDefault = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {


        }
    };

    /**
     * Same rule as the landline listener, for the mobile code hint and mobileCodeIsDefault.
     */
    AdapterView.OnItemSelectedListener mobileCodeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mMobileCode.setHint(GeneralMethods.getCountryCodeAt(position, countryCodes));
            if (mMobileCode.getHint().toString().trim().equals("+001")) {
                mMobileCode.setHint("+1");
                mobileCodeIsDefault = true;
            } else {
                mobileCodeIsDefault = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {


        }
    };


    /**
     * Runs on each live query change and rebuilds the landlord list on the UI thread, returning
     * early once the fragment is detached. Rows are ordered by creation time and labelled with the
     * first name and surname, prefixed by the title's description, or with the company name when
     * there is one. The stored landlordUuid is then reselected, so a landlord added elsewhere
     * appears and stays selected.
     */
    LiveQuery.ChangeListener liveQueryListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        QueryRow row;

                        landlordNames = new ArrayList();
                        QueryEnumerator rowenum = event.getRows();
                        landlordRows = new ArrayList<QueryRow>();
                        // The placeholder takes position 0, which the landlord spinner listener
                        // maps to an empty landlordUuid.
                        landlordNames.add(getString(R.string.selectTitle));
                        long millis = 0;

                        Map<QueryRow, Long> mapRows = new HashMap<QueryRow, Long>();
                        while (rowenum.hasNext()) {
                            row = rowenum.next();

                            Document doc = row.getDocument();
                            Map<String, Object> properties = doc.getProperties();

                            String firstname = (String) properties.get("name");
                            String surname = (String) properties.get("surname");
                            String companyname = (String) properties.get("companyname");
                            if (!DBHelper.nullToEmpty(firstname).equals("")) {
                                surname = firstname + " " + surname;
                            }
                            String landlordTitleUuid = (String) properties.get("title_uuid");
                            Document titleDoc;
                            if (landlordTitleUuid != null) {
                                titleDoc = GeneralMethods.getDatabase().getExistingDocument(landlordTitleUuid);
                                if (titleDoc != null) {
                                    Map<String, Object> titleProperties = titleDoc.getProperties();
                                    titleDescription = (String) titleProperties.get("descriptionText");
                                    surname = titleDescription + " " + surname;

                                }
                            }

                            // createdondatetime is a map whose "date" string is parsed as
                            // "yyyy-MM-dd HH:mm:ss". Unparsable text gives 0 milliseconds, while a
                            // missing map throws to the outer catch and shows error_badquery.
                            String datetime = (String) ((Map) properties.get("createdondatetime")).get("date");
                            SimpleDateFormat myFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd' 'HH:mm:ss");

                            try {
                                millis = myFormat.parse(datetime).getTime();
                            } catch (Exception e) {
                                millis = 0;
                            }
                            if (!DBHelper.nullToEmpty(companyname).equals("")) {
                            }
                            mapRows.put(row, millis);
                        }
                        if (mapRows.size() != 0) {
                            // sortMapByLongValue with true decides the order of the landlord rows,
                            // and landlordRows and landlordNames are filled in that same order so
                            // their indexes stay aligned.
                            mapRows = GeneralMethods.sortMapByLongValue(mapRows, true);
                            Set<QueryRow> keys = mapRows.keySet();
                            for (QueryRow landlordRow : keys) {
                                landlordRows.add(landlordRow);
                                Document landlordDoc = landlordRow.getDocument();
                                Map<String, Object> properties = landlordDoc.getProperties();

                                String firstname = (String) properties.get("name");
                                String surname = (String) properties.get("surname");
                                String companyname = (String) properties.get("companyname");
                                if (!DBHelper.nullToEmpty(firstname).equals("")) {
                                    surname = firstname + " " + surname;
                                }
                                String landlordTitleUuid = (String) properties.get("title_uuid");
                                Document titleDoc;
                                if (landlordTitleUuid != null) {
                                    titleDoc = GeneralMethods.getDatabase().getExistingDocument(landlordTitleUuid);
                                    if (titleDoc != null) {
                                        Map<String, Object> titleProperties = titleDoc.getProperties();
                                        titleDescription = (String) titleProperties.get("descriptionText");
                                        surname = titleDescription + " " + surname;

                                    }
                                }
                                // A company name replaces the composed person name.
                                if (!DBHelper.nullToEmpty(companyname).equals("")) {
                                    surname = companyname;
                                }
                                landlordNames.add(surname);
                            }
                        }

                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                                activity, R.layout.simple_spinner_item,
                                landlordNames);
                        if (landlordNames.size() > 0) {
                            spinnerArrayAdapter
                                    .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            spinnerlanlordView.setAdapter(spinnerArrayAdapter);

                            // Reselection matches by label text through selectSpinnerItem, so two
                            // landlords with the same label select the first of them.
                            if (landlordUuid != null) {
                                selectSpinnerItem(spinnerlanlordView, landlordUuid, getString(R.string.error_retriving_landlord));

                            }
                            spinnerlanlordView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    // Position p maps to landlordRows at index p - 1 because of
                                    // the placeholder. The placeholder sets landlordUuid to "",
                                    // not null.
                                    if (position != 0) {
                                        Document dSelectedItem = landlordRows.get(position - 1).getDocument();
                                        Map<String, Object> properties = dSelectedItem.getProperties();

                                        landlordUuid = (String) properties.get("uuid");
                                    } else {
                                        landlordUuid = "";
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        }
                        spinnerArrayAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();

                    }

                }
            });
        }
    };

    /**
     * The loader's loadInBackground works on fields instead of returning data. It starts the
     * landlord live query, then runs queries for titles, counties, branches (if allowed) and
     * building types (edit mode). Failures in each block are logged and that list is left as built
     * so far.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        final Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {


            @Override

            public Query loadInBackground() {
                try {
                    Query query;

                    // Live query for the landlord records
                    String viewName = CombinedCustomerView.getCombinedCustomerViews();
                    // Queries the combined customer view for LANDLORD keys. The listener is
                    // attached before start, and waitForRows blocks this background thread until
                    // the first result has been delivered.
                    Query customerQuery = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                    customerQuery.setKeys(GeneralMethods.makeStringKey(Types.LANDLORD.toString()));

                    allLiveQuery = customerQuery.toLiveQuery();
                    allLiveQuery.addChangeListener(liveQueryListener);
                    allLiveQuery.start();
                    allLiveQuery.waitForRows();

                    titleNames = new ArrayList();
                    query = DBHelper.createTypeQuery(Types.TITLES.toString()); //To get the title records
                    titleRows = new ArrayList<QueryRow>();
                    try {
                        // loadDescriptions returns rows under key 0 and names under key 1, with no
                        // placeholder. On failure both lists stay empty and the title spinner is
                        // not bound.
                        HashMap<Integer, Object> hashMap = GeneralMethods.loadDescriptions(query);
                        titleRows = (ArrayList) hashMap.get(0);
                        titleNames = (ArrayList) hashMap.get(1);
                    } catch (Exception e) {
                        Log.e("NewCustomerForm", "Error Getting titles", e);

                    }
                    query = DBHelper.createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());//Gets the county list
                    countyRows = new ArrayList<QueryRow>();
                    countyNames = new ArrayList<String>();
                    String description = "";
                    Map<QueryRow, String> mapRows = new HashMap<>();

                    try {
                        // Iterate over the query records
                        countyNames.add(getString(R.string.selectTitle));
                        // County names are sorted by descriptionText through sortMapByStringValue
                        // and placed after the placeholder, with countyRows kept in the same
                        // order.
                        QueryEnumerator result = query.run();

                        while (result.hasNext()) {
                            QueryRow row = result.next();
                            Document doc = row.getDocument();
                            Map<String, Object> properties = doc.getProperties();
                            description = (String) properties.get("descriptionText");

                            mapRows.put(row, description);
                        }
                        mapRows = GeneralMethods.sortMapByStringValue(mapRows, true);
                        Set<QueryRow> keys = mapRows.keySet();
                        for (QueryRow countyRow : keys) {
                            description = mapRows.get(countyRow);
                            countyNames.add(description);
                            countyRows.add(countyRow);
                        }

                        // When editing, keep the saved county selectable even if it is not in the list
                        if (editMode) {
                            // In edit mode a stored county name that isn't in the list is appended
                            // with a null row, so selectSpinnerItem can still find it by text.
                            if (!DBHelper.nullToEmpty(county).equals("")) {
                                if (!countyNames.contains(county)) {
                                    countyNames.add(county);
                                    countyRows.add(null);
                                }
                            }
                        }

                    } catch (CouchbaseLiteException e) {
                        Log.e("NewCustomerForm", "Error Getting county types", e);
                    }

                    if (allowForBranch) {

                        viewName = CombinedCustomerView.getCombinedCustomerViews();
                        customerQuery = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                        // Queries branches keyed by the pair (customerUuid, CUSTOMERBRANCHES).
                        // branchCount is set from getCount before the rows are read.
                        customerQuery.setKeys(GeneralMethods.makeStringPairKey(customerUuid, Types.CUSTOMERBRANCHES.toString()));

                        // Run the query.
                        branchRows = new ArrayList<QueryRow>();
                        branchNames = new ArrayList();
                        try {
                            QueryEnumerator rowenum = customerQuery.run();
                            branchCount = rowenum.getCount();
                            QueryRow row;
                            branchNames.add(getString(R.string.selectTitle));
                            Map<QueryRow, Long> branchMapRows = new HashMap<QueryRow, Long>();
                            while (rowenum.hasNext()) {
                                row = rowenum.next();

                                Document doc = row.getDocument();
                                Map<String, Object> properties = doc.getProperties();

                                // Branches are ordered by creation time in the same way as
                                // landlords, behind a placeholder.
                                String datetime = (String) ((Map) properties.get("createdondatetime")).get("date");
                                SimpleDateFormat myFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd' 'HH:mm:ss");
                                long millis = 0;
                                try {
                                    millis = myFormat.parse(datetime).getTime();
                                } catch (Exception e) {
                                    millis = 0;
                                }

                                branchMapRows.put(row, millis);

                            }

                            if (branchMapRows.size() != 0) {
                                branchMapRows = GeneralMethods.sortMapByLongValue(branchMapRows, true);
                                Set<QueryRow> keys = branchMapRows.keySet();
                                for (QueryRow branchRow : keys) {
                                    branchRows.add(branchRow);
                                    Document branchDoc = branchRow.getDocument();
                                    Map<String, Object> properties = branchDoc.getProperties();
                                    String branchname = (String) properties.get("branchname");
                                    branchNames.add(branchname);
                                }
                            }


                        } catch (CouchbaseLiteException e) {
                            Log.e("NewWorkaddressForm", "Error Getting branches", e);
                        }
                    }
                    if (editMode) {
                        // Building types keep the query's order behind a placeholder and are built
                        // only in edit mode, the only mode where their spinner is used.
                        query = DBHelper.createTypeQuery(Types.BUILDING_TYPES.toString());//Gets the building types list
                        buildingTypeRows = new ArrayList<QueryRow>();
                        buildingTypeNames = new ArrayList<String>();
                        try {
                            QueryEnumerator rowenum = query.run();
                            buildingTypeNames.add(getString(R.string.selectTitle));
                            while (rowenum.hasNext()) {
                                QueryRow row = rowenum.next();
                                buildingTypeRows.add(row);
                                Document bTDocument = row.getDocument();
                                Map<String, Object> properties = bTDocument.getProperties();
                                String buildingTypeDescription = (String) properties.get("descriptionText");
                                buildingTypeNames.add(buildingTypeDescription);
                            }
                        } catch (CouchbaseLiteException e) {
                            Log.e("NewWorkaddressForm", "Error Getting building types", e);
                        }
                    }

                } catch (Exception e) {
                    Log.e("Error", "Create Loader Failed", e);
                }

                // The Query result is unused. onLoadFinished reads the fields filled above.
                return null;
            }
        };

        // forceLoad starts the work even though no data has been delivered yet.
        loader.forceLoad();
        return loader;
    }


    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Binds the lists built by the loader to the title, county and branch spinners and, in edit
     * mode, to the vacant, status and building type spinners, reselecting the stored uuids. Each
     * listener writes the chosen uuid back to its field for saveRecord. Loader 12 is destroyed at
     * the end, so it runs once per initLoader.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            if (titleNames.size() > 0) {
                ArrayAdapter<String> titleSpinnerArrayAdapter = new ArrayAdapter<String>(
                        activity, R.layout.simple_spinner_item,
                        titleNames);
                titleSpinnerArrayAdapter
                        .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerTitleView.setAdapter(titleSpinnerArrayAdapter);

                // In edit mode titleUuid comes from loadRecord. In new mode the listener sets it
                // from the first selection.
                if (titleUuid != null && editMode) {
                    selectSpinnerItem(spinnerTitleView, titleUuid, getString(R.string.error_retrieving_titles));
                }
                spinnerTitleView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        try {
                            // No placeholder here, so the position indexes titleRows directly. Any
                            // failure is ignored and the previous title stays.
                            Document dSelectedItem = titleRows.get(position).getDocument();
                            Map<String, Object> properties = dSelectedItem.getProperties();

                            titleUuid = (String) properties.get("uuid");
                            titleDescription = (String) properties.get("descriptionText");
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

            // A size over 1 means at least one county besides the placeholder.
            if (countyNames.size() > 1) {
                ArrayAdapter<String> countyArrayAdapter = new ArrayAdapter<String>(
                        activity, R.layout.simple_spinner_item,
                        countyNames);
                countyArrayAdapter
                        .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                try {
                    spinnercountyView.setAdapter(countyArrayAdapter);
                    if (editMode) {
                        // Selection goes by stateProvinceUuid. When that is empty or its document
                        // is missing, selectSpinnerItem falls back to the county name loaded by
                        // loadRecord.
                        selectSpinnerItem(spinnercountyView, stateProvinceUuid, getString(R.string.error_retrieve_stateprovince_type));
                    }
                } catch (Exception ex) {
                    Log.d("WorkaddressAdd", ex.getMessage());
                }
                spinnercountyView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        try {
                            // Position 0 clears both the uuid and the county name. Other positions
                            // take both from countyRows at position - 1.
                            if (position != 0) {
                                Document dSelectedItem = countyRows.get(position - 1).getDocument();
                                Map<String, Object> properties = dSelectedItem.getProperties();
                                stateProvinceUuid = (String) properties.get("uuid");
                                county = (String) properties.get("descriptionText");

                            } else {
                                stateProvinceUuid = "";
                                county = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });
            }

            // A zero count hides the branch layout even when allowForBranch is set.
            if (branchCount == 0) {
                branchLayout.setVisibility(View.GONE);
            } else if (branchNames.size() > 0 && allowForBranch) {
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        activity, R.layout.simple_spinner_item,
                        branchNames);
                spinnerArrayAdapter
                        .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerBranchView.setAdapter(spinnerArrayAdapter);

                if (branchUuid != null && editMode) {
                    selectSpinnerItem(spinnerBranchView, branchUuid, getString(R.string.error_retriving_branch));

                }
                spinnerBranchView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The placeholder gives an empty branchUuid. Other positions use
                        // branchRows at position - 1.
                        if (position != 0) {
                            Document dSelectedItem = branchRows.get(position - 1).getDocument();
                            Map<String, Object> properties = dSelectedItem.getProperties();
                            branchUuid = (String) properties.get("uuid");
                        } else {
                            branchUuid = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            if (editMode) {
                int spinnerPosition;
                // The vacant spinner keeps its existing adapter. The stored text is looked up by
                // getPosition, and position 0 is used when there is no adapter.
                if (vacant != null) {
                    try {
                        ArrayAdapter<String> vacantSpinnerArrayAdapter = (ArrayAdapter) vacantpropertySpinnerView.getAdapter();
                        if (vacantSpinnerArrayAdapter != null) {
                            spinnerPosition = vacantSpinnerArrayAdapter.getPosition(vacant);
                        } else {
                            spinnerPosition = 0;
                        }
                        vacantpropertySpinnerView.setSelection(spinnerPosition);
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_retriving_vacant_property), Toast.LENGTH_LONG).show();
                    }
                }
                vacantpropertySpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (position != 0) {
                            vacant = parent.getSelectedItem().toString();
                        } else {
                            vacant = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {


                    }
                });
                // The status value is used directly as the spinner position. For example, a stored
                // 2 selects position 2, and choosing another item stores that position.
                spinnerStatusView.setSelection(status);
                spinnerStatusView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        status = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {


                    }
                });

                // More than just the placeholder is needed to bind the spinner. Otherwise
                // error_no_buildingtpyes_added is shown.
                if (buildingTypeNames.size() > 1) {
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            activity, R.layout.simple_spinner_item,
                            buildingTypeNames);
                    spinnerArrayAdapter
                            .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    buildingtypeSpinnerView.setAdapter(spinnerArrayAdapter);

                    if (buildingTypeUuid != null) {
                        selectSpinnerItem(buildingtypeSpinnerView, buildingTypeUuid, getString(R.string.error_retriving_buildingtype));


                    }
                    buildingtypeSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                            if (position != 0) {
                                Document dSelectedItem = buildingTypeRows.get(position - 1).getDocument();
                                Map<String, Object> properties = dSelectedItem.getProperties();

                                buildingTypeUuid = (String) properties.get("uuid");
                            } else {
                                buildingTypeUuid = "";
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {


                        }
                    });
                } else {
                    Toast.makeText(activity, getString(R.string.error_no_buildingtpyes_added), Toast.LENGTH_LONG).show();
                }


            }


        } catch (Exception e) {
            Log.e("Error", "Error to Finished Loader", e);

        }
        getLoaderManager().destroyLoader(12);
    }

    /**
     * Shows the customer picked through search in place of the "new customer" row. The address
     * text is the first line followed by the non-empty second and third lines, each after ", ".
     * For example, "1 High St", "" and "Flat 2" give "1 High St, Flat 2".
     */
    void showProperty() {
        propertyViewLayout.setVisibility(View.VISIBLE);
        newCustomerLayout.setVisibility(View.GONE);
        nameView.setText(customerName);
        try {
            Document document = null;

            if (customerUuid != null) {
                document = GeneralMethods.getDatabase().getExistingDocument(customerUuid);
                if (document != null) {
                    Map<String, Object> properties = document.getProperties();
                    String addressLine1 = (String) properties.get("addressline1");
                    String addressLine2 = (String) properties.get("addressline2");
                    String addressLine3 = (String) properties.get("addressline3");
                    addressText = addressLine1;
                    if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                        addressText += ", " + addressLine2;
                    }
                    if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                        addressText += ", " + addressLine3;
                    }

                    addressView.setText(addressText);
                }
            }
        } catch (Exception e) {
            GeneralMethods.logException(e, activity);
        }
    }


    @Subscribe
    public void transferLandlordUUIDEvent(TransferEvent event) {
        if (activity != null && isAdded()) {
            try {

                if (event.name.equals(getString(R.string.work_addresses))) {
                    landlordUuid = event.id;
                    selectSpinnerItem(spinnerlanlordView, landlordUuid, getString(R.string.error_retriving_landlord));

                }
            } catch (Exception e) {
                Log.d("NewWorkaddressForm", "Error getting on new landlord uuid");
            }
        }
    }

    @Subscribe
    public void transferPropertyEvent(PropertySearchRecord searchRecord) {
        if (activity != null) {
            if (searchRecord.source.equals("fromworkaddress")) {
                if (searchRecord.customerUuid != null) {
                    customerUuid = searchRecord.customerUuid;
                    customerName = searchRecord.customerName;
                    showProperty();
                }

            }
        }
    }

    /**
     * Turns a uuid into the label text its spinner shows and selects the first item with that
     * text. Branch-type records use branchname, landlords use the same title, name and company
     * composition as liveQueryListener, and other types use descriptionText. The county spinner
     * falls back to the stored county name when the uuid is empty or its document is missing.
     * Other spinners show the given message toast when the document is missing.
     */
    public void selectSpinnerItem(Spinner item, String type_uuid, String message) {
        String value = "";
        if (!DBHelper.nullToEmpty(type_uuid).equals("")) {
            Document document = GeneralMethods.getDatabase().getExistingDocument(type_uuid);
            if (document != null) {

                Map<String, Object> properties = document.getProperties();
                String recordType = (String) properties.get("type");
                if (Types.CUSTOMERBRANCHES.toString().equals(recordType) || Types.SUPPLIERBRANCHES.toString().equals(recordType) || Types.BRANCHOFFICERS.toString().equals(recordType)) {
                    value = (String) properties.get("branchname");
                } else if (Types.LANDLORD.toString().equals(recordType)) {
                    String landlordFirstname = (String) properties.get("name");
                    String landlordLastname = (String) properties.get("surname");
                    String landlordcompanyname = (String) properties.get("companyname");
                    if (!DBHelper.nullToEmpty(landlordFirstname).equals("")) {
                        landlordLastname = landlordFirstname + " " + landlordLastname;
                    }
                    String title_uuid=(String)properties.get("title_uuid");
                    Document titleDoc;
                    if(title_uuid!=null) {
                        titleDoc = GeneralMethods.getDatabase().getExistingDocument(title_uuid);
                        if (titleDoc != null) {
                            Map<String, Object> titleProperties = titleDoc.getProperties();
                            landlordLastname = (String) titleProperties.get("descriptionText") + " " + landlordLastname;

                        }
                    }

                    if (!DBHelper.nullToEmpty(landlordcompanyname).equals("")) {
                        landlordLastname = landlordcompanyname;
                    }
                    value = landlordLastname;
                } else {
                    value = (String) properties.get("descriptionText");
                    if (item == spinnercountyView) {
                        value = (String) properties.get("descriptionText");
                    }
                }

            } else {
                if (item == spinnercountyView) {
                    value = county;//while you are editing a document the editing dialog shows the county same as you save
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (item == spinnercountyView) {
                value = county;
            }
        }
        // ArrayAdapter.getPosition returns the index of the first equal item, or -1 when the text
        // is absent. A spinner with no adapter is set to position 0.
        ArrayAdapter<String> spinnerAdapter = (ArrayAdapter) item.getAdapter();
        int spinnerPosition;
        if (spinnerAdapter != null) {
            spinnerPosition = spinnerAdapter.getPosition(value);
        } else {
            spinnerPosition = 0;
        }
        item.setSelection(spinnerPosition);

    }

    /**
     * Save runs the validator, whose result reaches onValidationSucceeded or onValidationFailed.
     * Cancel dismisses without writing anything.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.work_address));
        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        validator.validate();
                        return true;

                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }
}
