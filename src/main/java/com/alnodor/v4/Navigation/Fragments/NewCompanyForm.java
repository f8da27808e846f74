/*
 * Backs a form that either creates a new company customer in the local Couchbase Lite database or,
 * when opened as a dialog, edits an existing one. The factory methods store the mode and ids in
 * the argument Bundle, and onCreate turns them into the flags isDialog, hasEventName and
 * normalSearch, which pick the layout, the menu, which sections are shown and what happens after
 * saving. onViewCreated binds the views and country spinners, loads the stored link and company
 * documents in edit mode, and starts a loader whose background work fills the county, advertising,
 * building type and title lists held in fields. onLoadFinished then binds those lists to spinners
 * whose listeners write the chosen uuids back into fields. Saving runs the Saripaar validator;
 * onValidationSucceeded adds its own checks, assembles telephone maps, writes the link, optional
 * contact and company documents from that shared field state, and then closes or navigates.
 */
package com.alnodor.v4.Navigation.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord;
import com.alnodor.v4.Navigation.Interfaces.INavigationItemSelected;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ClosePropertyDialog;
import com.alnodor.v4.OttoEvents.UpdateTabEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CountriesListAdapter;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * The loader's Query result is not used: loadInBackground returns null and hands its data over
 * through the list and map fields instead.
 */
public class NewCompanyForm extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {


    /**
     * Country code strings from the CountryCodes array resource; they back the shared
     * countriesAdapter, and each country listener reads its hint from them with
     * GeneralMethods.getCountryCodeAt.
     */
    String[] countryCodes;
    @BindView(R.id.company_landline_countries_spinner)
    Spinner company_landline_countries_spinner;
    @BindView(R.id.mCompanyLandlineCode)
    EditText mCompanyLandlineCode;

    @BindView(R.id.mCompanyTelephoneValue)
    EditText mCompanyTelephoneValue;
    @BindView(R.id.contact_mobile_countries_spinner)
    Spinner contact_mobile_countries_spinner;
    @BindView(R.id.contact_landline_countries_spinner)
    Spinner contact_landline_countries_spinner;

    Validator validator;

    @BindView(R.id.companynameView)
    TextView companynameView;
    @BindView(R.id.mCompanyname)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @Order(1)
    EditText mCompanyname;

    @BindView(R.id.address1View)
    TextView address1View;
    @BindView(R.id.mAddress1)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @Order(2)
    EditText mAddress1;
    @BindView(R.id.mAddress2)
    EditText mAddress2;
    @BindView(R.id.mAddress3)
    EditText mAddress3;
    @BindView(R.id.mTown)
    EditText mTown;
    @BindView(R.id.mPostcode)
    EditText mPostcode;

    @BindView(R.id.emailView)
    TextView emailView;
    @BindView(R.id.mEmailaddress)
    EditText mEmailaddress;

    /**
     * contactsUuid identifies the link document that holds the company name, email and telephones,
     * relatedUuid the company document it points to, and optionalContactUuid the separate contact
     * person; in edit mode onViewCreated fills the address fields from the company document.
     */
    private String customerTypeUuid,  contactsUuid, optionalContactUuid,  titleUuid,
            address1, address2, address3, town, postcode,
            companyName, customerTypeName, relatedUuid, countyName, landlineTypeUuid,
            mobileTypeUuid, companyLandlineCountryCode, contactMobileCountryCode, contactLandlineCountryCode;
    /**
     * Start empty rather than null, and the county listener resets stateProvinceUuid to "" on the
     * placeholder, so these values go into buildCustomerProperties as "" when nothing is chosen.
     */
    private String advertisingTypeUuid = "", stateProvinceUuid = "";
    @BindView(R.id.spinner_advertising_types)
    Spinner spinnerAdvertisingTypesView;

    @BindView(R.id.spinnertitle)
    Spinner spinnertitleView;
    @BindView(R.id.spinnercounty)
    Spinner spinnercountyView;

    @BindView(R.id.vacantproperty_spinner)
    Spinner vacantpropertySpinnerView;



    @BindView(R.id.spinnerStatus)
    Spinner spinnerStatusView;



    /**
     * Raw landline country code read from the stored telephone in edit mode; onViewCreated adds a
     * leading "+" before looking it up in the adapter.
     */
    String countryCode = "";

    /**
     * status and vacantProperty are spinner positions, both read from and written to the company
     * document; a save whose status differs from defaultStatus (1) passes the new value on to the
     * linked customer records.
     */
    private  int vacantProperty= 0,  status = 1, defaultStatus = 1;

    Toolbar toolbar;

    /**
     * Set in onCreate when a non-empty event name was passed; it selects the dialog layout,
     * suppresses the activity menu and sends the saved record back through the bus instead of
     * opening tabs.
     */
    Boolean hasEventName;


    /**
     * When false, onCreateOptionsMenu hides the generic save item instead of wiring saveListener
     * to it.
     */
    boolean saveEnabled = true;
    boolean isDialog = false;


    /**
     * Keyed by telephone type uuid; each value is a list of telephone entry maps. In edit mode
     * this is the map read from the link document, so changes made to it at save go back into that
     * document.
     */
    Map<String, List> telephones;
    /**
     * Telephones for the optional contact person; built only for new records.
     */
    Map<String, List> contactTelephones;
    /**
     * In edit mode, the stored landline entry whose value is shown in mCompanyTelephoneValue.
     */
    Map<String, Object> telephoneProperties = new HashMap<>();
    Document companyDocument;
    Document linkDocument;
    Document contactDocument;
    MenuItem saveMenuItem;
    /**
     * Uuids of customer records found through the combined customer view for the edited company;
     * rebuilt on every save and given the new status.
     */
    List<String> pendingCustomerIds;
    /**
     * The host activity, cast in onCreate only in the full-screen mode outside search; onResume
     * reports the customer type name to it.
     */
    INavigationItemSelected navigationListener;
    CountriesListAdapter countriesAdapter;

    @BindView(R.id.contactEmailView)
    TextView contactEmailView;

    @BindView(R.id.contactusView)
    TextView contactusView;
    @BindView(R.id.optionalContactLayout)
    LinearLayout optionalContactLayout;
    @BindView(R.id.mContactname)
    EditText mContactname;
    @BindView(R.id.mContactsurname)
    EditText mContactsurname;
    @BindView(R.id.mContactemaiaddress)
    EditText mContactemaiaddress;
    @BindView(R.id.mContactPosition)
    EditText mContactPosition;

    @BindView(R.id.mContactMobile)
    EditText mContactMobile;

    @BindView(R.id.mContactTelephone)
    EditText mContactTelephone;

    @BindView(R.id.mContactLandlineCode)
    EditText mContactLandlineCode;
    @BindView(R.id.mContactMobileCode)
    EditText mContactMobileCode;





    //Fields for editing record only
    private String telephoneValue;
    private String buildingTypeUuid;
    private String emailAddress;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.details)
    TextView detailsView;

    @BindView(R.id.statusLayout)
    LinearLayout statusLayout;

    @BindView(R.id.otheroptionlayout)
    LinearLayout otheroptionlayout;

    @BindView(R.id.buildingtype_spinner)
    Spinner buildingtypeSpinnerView;

    /**
     * Loaded only in dialog mode; row i matches spinner position i + 1 because position 0 is the
     * placeholder.
     */
    List<QueryRow> buildingTypeRows;
    List<String> buildingTypeNames;

    /**
     * Set only by the building type listener, and written to the company document as
     * buildingtype_uuid in dialog mode.
     */
    private String selectedBuildingTypeUuid = null;





    /**
     * Both come from newInstanceFromSearch; normalSearch keeps the host from being cast to
     * INavigationItemSelected, and fromSearchAdd makes the post-save flow pop the back stack.
     */
    Boolean normalSearch= false,fromSearchAdd=false;


    /**
     * The no-argument constructor lets the framework recreate the fragment; all inputs arrive
     * through the Bundle built by the factory methods.
     */
    public NewCompanyForm(){
        hasEventName = false;
    }




    /**
     * Needs companyDocument, so it runs only after a save; it opens the customer tabs on the new
     * uuid with the newform flag and finishes the host, or shows a toast and stays when the user
     * lacks read permission on customers.
     */
    private void openCustomerTabs(){
        if(PermissionsHelper.canRead(getActivity(),Types.CUSTOMERS.toString())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CustomerTabsActivity.class);
            intent.putExtra("uuid",companyDocument.getId());
            intent.putExtra("newform",true);
            startActivity(intent);
            getActivity().finish();
        }else{
            Toast.makeText(getActivity(),getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Carries the ids of an existing contacts link document and an optional contact person,
     * besides the customer type uuid and name.
     */
    public static NewCompanyForm newInstanceWithContact(String type_uuid,String type_name,String contactsUuid,String optionalContactUuid, boolean isDialog){
        NewCompanyForm cf= new NewCompanyForm();
        Bundle args = new Bundle();
        args.putString(Types.CUSTOMERTYPE_UUID.toString(),type_uuid);
        args.putString(Types.CUSTOMERTYPES.toString(),type_name);
        args.putString(Types.CONTACTS.toString(),contactsUuid);
        args.putString("optionalContact",optionalContactUuid);
        args.putBoolean("dialog",isDialog);
        cf.setArguments(args);
        return cf;
    }

    /**
     * Only the customer type and dialog flag are set, so onCreate reads null for the contact ids
     * and event name.
     */
    public static NewCompanyForm newInstanceForCustomer(String type_uuid,String type_name, boolean isDialog){
        NewCompanyForm cf= new NewCompanyForm();
        Bundle args = new Bundle();
        args.putString(Types.CUSTOMERTYPE_UUID.toString(),type_uuid);
        args.putString(Types.CUSTOMERTYPES.toString(),type_name);
        args.putBoolean("dialog",isDialog);
        cf.setArguments(args);
        return cf;
    }

    /**
     * The eventname argument makes hasEventName true when non-empty, and the two Boolean flags
     * control the search-specific back navigation after saving.
     */
    public static NewCompanyForm newInstanceFromSearch(String type_uuid, String type_name, boolean isDialog, String eventName,Boolean isFromsearchadd,Boolean isNormalSearch){
        NewCompanyForm cf= new NewCompanyForm();
        Bundle args = new Bundle();
        args.putString(Types.CUSTOMERTYPE_UUID.toString(),type_uuid);
        args.putString(Types.CUSTOMERTYPES.toString(),type_name);
        args.putBoolean("isFromsearchadd",isFromsearchadd);
        args.putBoolean("isNormalSearch",isNormalSearch);
        args.putBoolean("dialog",isDialog);
        args.putString("eventname", eventName);
        cf.setArguments(args);
        return cf;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * setRetainInstance keeps the loaded lists, documents and flags across configuration changes.
     * Example: dialog false, eventname empty and isNormalSearch false make the host activity cast
     * to INavigationItemSelected, and a ClassCastException is thrown if it does not implement it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            customerTypeUuid = getArguments().getString(Types.CUSTOMERTYPE_UUID.toString());
            customerTypeName = getArguments().getString(Types.CUSTOMERTYPES.toString());
            optionalContactUuid = getArguments().getString("optionalContact");
            contactsUuid = getArguments().getString(Types.CONTACTS.toString());
            eventName = getArguments().getString("eventname");
            fromSearchAdd = getArguments().getBoolean("isFromsearchadd",false);
            normalSearch = getArguments().getBoolean("isNormalSearch",false);

        }
        // isDialog is only ever switched on here; its field default is false.
        if (getArguments().getBoolean("dialog")) {
            isDialog = true;
        }
        // Bundle.getString returns null for an absent key, so nullToEmpty treats a missing event
        // name the same as an empty one.
        if(!DBHelper.nullToEmpty(eventName).equals("")){
            hasEventName = true;
        }

        if(!isDialog && !hasEventName) {
            if(!normalSearch) {
                try {
                    navigationListener = (INavigationItemSelected) getActivity();
                } catch (ClassCastException e) {
                    throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
                }
            }
        }
    }


    /**
     * The anonymous AsyncTaskLoader fills the list fields as a side effect of loadInBackground;
     * forceLoad starts that work right away instead of waiting for a content change.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    Query countyQuery = DBHelper.createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());
                    QueryEnumerator queryEnumerator;
                    // countyNames starts with the placeholder, so it is one entry longer than
                    // countyRows: spinner position p maps to countyRows.get(p - 1).
                    countyRows = new ArrayList<QueryRow>();
                    countyNames = new ArrayList<String>();
                    Map<QueryRow, String> descriptions = new HashMap<QueryRow, String>();
                    try {
                        countyNames.add(getString(R.string.selectTitle));
                        queryEnumerator = countyQuery.run();
                        String description = "";
                        while (queryEnumerator.hasNext()) {
                            QueryRow row = queryEnumerator.next();
                            Document document = row.getDocument();
                            Map<String, Object> properties = document.getProperties();
                            description = (String) properties.get("descriptionText");
                            descriptions.put(row, description);
                        }
                        //Now Sort descriptions and create rows for spinner
                        countyMap = GeneralMethods.sortMapByStringValue(descriptions, true);
                        Set<QueryRow> keys = countyMap.keySet();
                        for (QueryRow k : keys) {
                            description = countyMap.get(k);
                            countyNames.add(description);
                            countyRows.add(k);
                        }
                        // In edit mode a stored county name missing from the settings is still
                        // offered; the null row keeps the two lists aligned. Example: three
                        // settings give names [placeholder, a, b, c, stored] and rows [ra, rb, rc,
                        // null].
                        if(isDialog && !DBHelper.nullToEmpty(countyName).equals("") && !countyNames.contains(countyName)) {
                            countyNames.add(countyName);
                            countyRows.add(null);
                        }
                    } catch (CouchbaseLiteException e) {
                        Log.e("NewCustomerForm", "Error Getting county types", e);
                    }

                    Query advertiseTypeQuery = DBHelper.createTypeQuery(Types.ADVERTISING_TYPE.toString());
                    advertisingTypeRows = new ArrayList<QueryRow>();
                    advertisingTypeNames = new ArrayList<String>();
                    Map<QueryRow, String> uuidAdvertiseTypeDescriptions = new HashMap<QueryRow, String>();
                    try {
                        queryEnumerator = advertiseTypeQuery.run();
                        String description = "";
                        while (queryEnumerator.hasNext()) {
                            QueryRow row = queryEnumerator.next();
                            Document document = row.getDocument();
                            Map<String, Object> properties = document.getProperties();
                            description = (String) properties.get("descriptionText");
                            uuidAdvertiseTypeDescriptions.put(row, description);
                        }
                        //Now Sort descriptions and create rows for spinner
                        advertisingTypeMap = GeneralMethods.sortMapByStringValue(uuidAdvertiseTypeDescriptions, true);
                        Set<QueryRow> keys = advertisingTypeMap.keySet();
                        Iterator<QueryRow> itr = keys.iterator();
                        // The placeholder is added before the sorted values, so it stays at
                        // position 0 as with counties.
                        advertisingTypeNames.add(getString(R.string.selectTitle));
                        while (itr.hasNext()) {
                            QueryRow k = itr.next();
                            String value = advertisingTypeMap.get(k);
                            advertisingTypeNames.add(value);
                            advertisingTypeRows.add(k);
                        }
                    } catch (CouchbaseLiteException e) {
                        Log.e("NewCompanyForm", "Error Getting advertising types", e);
                    }




                    // Building types are only used by the dialog layout and are listed in query
                    // order, unsorted.
                    if(isDialog) {
                        Query buildingTypeQuery = DBHelper.createTypeQuery(Types.BUILDING_TYPES.toString());
                        buildingTypeRows = new ArrayList<QueryRow>();
                        buildingTypeNames = new ArrayList<String>();
                        try {
                            queryEnumerator = buildingTypeQuery.run();
                            buildingTypeNames.add(getString(R.string.selectTitle));
                            while (queryEnumerator.hasNext()) {
                                QueryRow row = queryEnumerator.next();
                                buildingTypeRows.add(row);
                                Document bdocument = row.getDocument();
                                Map<String, Object> bproperties = bdocument.getProperties();
                                buildingTypeNames.add((String)bproperties.get("descriptionText"));
                            }
                        } catch (CouchbaseLiteException e) {
                            Log.e("NewCompanyForm", "Error Getting building types", e);
                        }
                    }
                }catch(Exception ex ){

                }
                try {
                    GeneralMethods.getDatabase();

                    titleNames = new ArrayList<String>();
                    Query titlesQuery = DBHelper.createTypeQuery(Types.TITLES.toString());
                    titleRows = new ArrayList<QueryRow>();
                    try {
                        // loadDescriptions returns rows under key 0 and names under key 1; no
                        // placeholder is added, so title positions map straight onto titleRows.
                        HashMap result = GeneralMethods.loadDescriptions(titlesQuery);
                        titleRows = (ArrayList) result.get(0);
                        titleNames = (ArrayList) result.get(1);
                    } catch (Exception e) {
                        Log.e("NewCompanyForm", "Error Getting titles", e);
                    }

                }catch(Exception ex){

                }
                return null;
            }
        };
        loader.forceLoad();
        return loader;

    }

    /**
     * Adapter entries carry a leading "+", so the default code gets one before lookup; if it is
     * absent all three spinners fall back to fixed position 190. Each setSelection fires that
     * spinner's country listener, which updates the matching code hint.
     */
    private void selectDefaultCountry(){
        String countrycode = DBHelper.getDefaultCountrycode();
        countrycode = "+" + countrycode;
        int index = countriesAdapter.getPosition(countrycode);
        if(index == -1){
            company_landline_countries_spinner.setSelection(190);
            contact_mobile_countries_spinner.setSelection(190);
            contact_landline_countries_spinner.setSelection(190);


        }else{
            company_landline_countries_spinner.setSelection(index);
            contact_mobile_countries_spinner.setSelection(index);
            contact_landline_countries_spinner.setSelection(index);
        }

    }




    List<QueryRow> countyRows;
    List<String> countyNames;

    List<String> advertisingTypeNames;

    Map<QueryRow, String> advertisingTypeMap;
    Map<QueryRow, String> countyMap;

    List<QueryRow> advertisingTypeRows;

    List<QueryRow> titleRows;
    List<String> titleNames;

    /**
     * Runs on the main thread after loadInBackground; querytype is null. Each list holds a
     * placeholder, so a size above 1 means at least one real entry.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query querytype) {
        try {
            if (countyNames.size() > 1) {
                ArrayAdapter<String> countyAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.simple_spinner_item, countyNames);
                countyAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                try {
                    spinnercountyView.setAdapter(countyAdapter);
                    if (isDialog) {
                        // Must follow setAdapter, because selectSpinnerItem looks the stored name
                        // up in the spinner's adapter.
                        selectSpinnerItem(spinnercountyView, stateProvinceUuid);
                    }
                } catch (Exception ex) {
                    Log.d("newform", ex.getMessage());
                }
                spinnercountyView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        try {
                            // Position 0 is the placeholder and clears both values; other
                            // positions read uuid and descriptionText from the matching row's
                            // document.
                            if (position != 0) {
                                QueryRow row = countyRows.get(position - 1);
                                Document d = row.getDocument();
                                Map<String, Object> properties = d.getProperties();
                                stateProvinceUuid = (String) properties.get("uuid");
                                countyName = (String) properties.get("descriptionText");
                            } else {
                                stateProvinceUuid = "";
                                countyName = "";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });
            }

            if (advertisingTypeNames.size() > 1) {
                ArrayAdapter<String> advertisingTypesAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.simple_spinner_item, advertisingTypeNames);
                advertisingTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAdvertisingTypesView.setAdapter(advertisingTypesAdapter);
                if (isDialog) {
                    selectSpinnerItem(spinnerAdvertisingTypesView, advertisingTypeUuid);
                }
                spinnerAdvertisingTypesView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Here the placeholder leaves the previous advertisingTypeUuid in place
                        // instead of clearing it.
                        if(position != 0) {
                            QueryRow row = advertisingTypeRows.get(position-1);
                            Document d = row.getDocument();
                            Map<String, Object> properties = d.getProperties();
                            advertisingTypeUuid = (String) properties.get("uuid");
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });
            } else {
                // Shown when the query found no advertising types, leaving only the placeholder.
                Toast.makeText(getActivity(), getString(R.string.error_no_advertisingtpyes_added), Toast.LENGTH_LONG).show();

            }




            try {
                // Titles have no placeholder, so one entry is enough to bind the spinner.
                if (titleNames.size() > 0) {
                    ArrayAdapter<String> titleAdapter = new ArrayAdapter<>(getActivity(),
                            R.layout.simple_spinner_item, titleNames);
                    titleAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    spinnertitleView.setAdapter(titleAdapter);
                    spinnertitleView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            try {
                                // Spinner position indexes titleRows directly, with no offset.
                                QueryRow row = titleRows.get(position);
                                Document d = row.getDocument();
                                Map<String, Object> properties = d.getProperties();

                                if (properties != null) {
                                    titleUuid = (String) properties.get("uuid");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        public void onNothingSelected(AdapterView<?> parentView) {

                        }

                    });

                }
            } catch (Exception e) {

            }


            // These spinners get their entries from the layout, not from the loader; setSelection
            // uses the integers read from the company document as positions.
            if(isDialog){
                vacantpropertySpinnerView.setSelection(vacantProperty);
                vacantpropertySpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id ) {
                        if(position != 0) {
                            vacantProperty = parentView.getSelectedItemPosition();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });
                spinnerStatusView.setSelection(status);
                spinnerStatusView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                            // Every position, including 0, is stored, so status follows the
                            // spinner exactly.
                            status = position;
                    }

                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });



                // buildingTypeNames is loaded only when isDialog is true, which this branch
                // requires.
                if (buildingTypeNames.size() > 1) {
                    ArrayAdapter<String> buildingTypesAdapter = new ArrayAdapter<>(getActivity(),
                            R.layout.simple_spinner_item, buildingTypeNames);
                    buildingTypesAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    buildingtypeSpinnerView.setAdapter(buildingTypesAdapter);
                    // Selects the building type stored on the company document.
                    selectSpinnerItem(buildingtypeSpinnerView, buildingTypeUuid);
                    buildingtypeSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            if(position != 0) {
                                QueryRow row = buildingTypeRows.get(position-1);
                                Document d = row.getDocument();
                                Map<String, Object> properties = d.getProperties();
                                selectedBuildingTypeUuid = (String) properties.get("uuid");
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parentView) {

                        }

                    });
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_no_buildingtpyes_added), Toast.LENGTH_LONG).show();

                }

            }
        }catch(Exception ex){

        }


    }

    /**
     * Turns a stored uuid into its document's descriptionText and selects the adapter entry with
     * that text. When the document does not exist and the spinner is the county spinner,
     * countyName is used, which matches the stored name appended by the loader. Any exception is
     * logged and the selection is left as it was.
     */
    public void selectSpinnerItem(Spinner spinner, String compareUuid) {
        try {
            String name = "";
            Database database = App.getDatabase();

            Document doc = database.getExistingDocument(compareUuid);
            if (doc != null) {
                Map<String, Object> properties = doc.getProperties();
                name = (String) properties.get("descriptionText");
                if (spinner == spinnercountyView) {
                    name = (String) properties.get("descriptionText");
                }
            }else{
                if (spinner == spinnercountyView) {
                    name = countyName;
                }
            }
            ArrayAdapter myAdap = (ArrayAdapter) spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition = myAdap.getPosition(name);

            //set the default according to value
            spinner.setSelection(spinnerPosition);
        } catch (Exception ex) {
            Log.d("EditCustomerForm", "Error while getting values from database");
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {


    }



    /**
     * Only the full-screen form outside search uses the activity options menu; the dialog and
     * search modes get their save and cancel actions from setupToolbar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        if(!isDialog && !hasEventName) {
            inflater.inflate(R.menu.generic_save,menu);
            saveMenuItem = menu.findItem(R.id.save);
            if(saveMenuItem != null) {
                if (this.saveEnabled) {
                    saveMenuItem.setOnMenuItemClickListener(saveListener);
                } else {
                    saveMenuItem.setVisible(false);
                }
            }
        }
    }

    /// Menu item click listeners
    MenuItem.OnMenuItemClickListener dismissListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            dismiss();
            return false;
        }
    };


    /**
     * Validation only starts here; the save itself happens in onValidationSucceeded.
     */
    MenuItem.OnMenuItemClickListener saveListener  = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            validator.validate();
            return false;
        }
    };

    /**
     * Dialog, event and normal-search modes use the edit dialog layout and drop the dialog title,
     * which requires the fragment to be shown as a dialog; the toolbar is found in either layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if(isDialog || hasEventName || normalSearch) {
            v = inflater.inflate(R.layout.company_edit_dialog, container, false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }else{
            v = inflater.inflate(R.layout.company_newform, container, false);
        }
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        return v;
    }


    /**
     * The fragment is retained across configuration changes, so clearing the listener drops the
     * reference to the old activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(!isDialog && !hasEventName) {
            navigationListener = null;
        }
    }

    /**
     * Reports this form's customer type name to the host each time the form resumes in full-screen
     * mode.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(!isDialog && !hasEventName && !normalSearch) {
            if (navigationListener != null) {
                navigationListener.onItemSelected(customerTypeName);
            }
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        View firstErrorView = null;
        for (ValidationError error : errors) {
            firstErrorView = errors.get(0).getView();
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(error.getCollatedErrorMessage(getActivity()));
            }
        }

        if (firstErrorView == mCompanyname) {
            scrollView.smoothScrollTo(0,companynameView.getTop());
        } else if (firstErrorView == mAddress1) {
            scrollView.smoothScrollTo(0, address1View.getTop());
        } else if (firstErrorView == mEmailaddress) {
            scrollView.smoothScrollTo(0, emailView.getTop());
        }
        if(firstErrorView == mContactemaiaddress){
            scrollView.smoothScrollTo(0, contactEmailView.getTop());
        }

    }

    /**
     * Runs after the annotation rules pass. It checks emails and the contact surname, resolves the
     * country codes, prepares telephones and documents for either edit or create, writes the
     * documents, and routes by mode; each early return leaves the database untouched.
     */
    @Override
    public void onValidationSucceeded() {
        // The email is optional: it is checked for format only when it is not blank.
        if(mEmailaddress.getText().toString().trim().length() >0) {
            if (!GeneralMethods.isValidEmail(mEmailaddress.getText().toString())) {
                mEmailaddress.setError(getString(R.string.error_invalid_email));
                mEmailaddress.requestFocus();
                return;
            }
        }
        if(mContactemaiaddress.getText().toString().trim().length() >0) {
            if (!GeneralMethods.isValidEmail(mContactemaiaddress.getText().toString())) {
                mContactemaiaddress.setError(getString(R.string.error_invalid_email));
                mContactemaiaddress.requestFocus();
                return;
            }
        }

        // The contact section is hidden in dialog mode, so these checks run only for new records.
        // Example: only a contact mobile entered sets an error on the surname field and returns
        // without saving.
        if(!isDialog) {
            if (!DBHelper.nullToEmpty(mContactMobile.getText().toString().trim()).equals("") ||
                    !DBHelper.nullToEmpty(mContactTelephone.getText().toString().trim()).equals("") ||
                    !DBHelper.nullToEmpty(mContactPosition.getText().toString().trim()).equals("") ||
                    !DBHelper.nullToEmpty(mContactemaiaddress.getText().toString().trim()).equals("") ||
                    !mContactname.getText().toString().trim().equals("")) {
                if (mContactsurname.getText().toString().trim().equals("")) {
                    mContactsurname.setError(getString(R.string.error_namefield_required));
                    return;
                }
            }
            // The hint holds the selected code, such as "+44", and substring(1) strips the "+".
            // The listener shortens "+001" to "+1" and sets mobileCodeIsOne, so the saved code
            // becomes "001" and not "1".
            if (mContactMobileCode.getHint().toString().contains("+")){
                contactMobileCountryCode = mContactMobileCode.getHint().toString().substring(1);
                if(mobileCodeIsOne)
                    contactMobileCountryCode = "001";
            }
            if (mContactLandlineCode.getHint().toString().contains("+")){
                contactLandlineCountryCode = mContactLandlineCode.getHint().toString().substring(1);
                if(contactLandlineCodeIsOne)
                    contactLandlineCountryCode = "001";
            }
        }
        if (mCompanyLandlineCode.getHint().toString().contains("+")){
            companyLandlineCountryCode = mCompanyLandlineCode.getHint().toString().substring(1);
            if(companyCodeIsOne)
                companyLandlineCountryCode = "001";
        }


        // Rebuilt on each save so ids from an earlier attempt are not updated again.
        pendingCustomerIds = new ArrayList<>();
        // Only an edit that changes status collects the records joined to this company in the
        // combined customer view, queried by the pair key of relatedUuid and the property-record
        // view name.
        if(status != defaultStatus && isDialog){
            try {
                String viewname = CombinedCustomerView.getCombinedCustomerViews();
                com.couchbase.lite.View v = GeneralMethods.getDatabase().getExistingView(viewname);
                Query q = v.createQuery();
                q.setKeys(GeneralMethods.makeStringPairKey(relatedUuid,CustomerViews.propertyRecordByCustomerUuidView));
                QueryEnumerator qe = q.run();
                Map<String, Object> customerRow;
                if(qe != null) {
                    while (qe.hasNext()) {
                        QueryRow row = qe.next();
                        Document doc = row.getDocument();
                        customerRow = doc.getProperties();
                        String customerUuid = (String) customerRow.get("uuid");
                        pendingCustomerIds.add(customerUuid);
                    }
                }
            }catch(Exception ex) {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }
        }
        // Edit mode: telephones holds the map loaded from the link document, and only the landline
        // entry whose value equals the original telephoneValue is replaced.
        if(isDialog){
            // Edit customer so update telephones on the document only
            if(telephones != null) {
                try {
                    Set<String> telephoneKeys = telephones.keySet();
                    for (String telephoneUuid : telephoneKeys) {
                        ArrayList listTelephones = (ArrayList) telephones.get(telephoneUuid);
                        for (int i = 0; i < listTelephones.size(); i++) {
                            Map<String, Object> t = (Map<String, Object>) listTelephones.get(i);
                            if (telephoneUuid.equalsIgnoreCase(landlineTypeUuid)) {
                                telephoneProperties = t;
                                if (String.valueOf(telephoneProperties.get("value")).equals(telephoneValue)) {
                                    telephoneProperties.put("value", mCompanyTelephoneValue.getText().toString().trim());
                                    telephoneProperties.put("countrycode", companyLandlineCountryCode);
                                    telephoneProperties.put("telephonetype_uuid",
                                            DBHelper.getTelephoneTypeUuid(landlineTypeUuid));
                                    // t and telephoneProperties are the same map; setting it back
                                    // at index i keeps the list in order.
                                    telephones.get(telephoneUuid).set(i, telephoneProperties);
                                    break;
                                }
                            }
                        }
                    }
                }catch(Exception ex){
                    Log.d("NewCompanyForm","Error getting on telephone type update on couchbase");
                }

            }else{
                telephones = new HashMap<String,List>();
            }

            try {

                // If no landline list exists yet, one is added, but only when a number was typed.
                if(telephones == null || !telephones.keySet().contains(landlineTypeUuid)) {
                    if (!mCompanyTelephoneValue.getText().toString().trim().equals("")) {
                        ArrayList<Map<String, Object>> tele = GeneralMethods.buildTelephoneEntry(landlineTypeUuid,
                                companyLandlineCountryCode, mCompanyTelephoneValue.getText().toString().trim());
                        telephones.put(landlineTypeUuid, tele);
                    }
                }
            }catch(Exception ex){
                Log.d("NewCompanyForm","Error getting on telephone type update on couchbase");
            }
            // Existing ids are reused, so the updates below write new revisions of the stored
            // documents; the contact document is fetched only when a surname is present, matching
            // the check before its update.
            companyDocument = GeneralMethods.getDatabase().getDocument(relatedUuid);
            linkDocument = GeneralMethods.getDatabase().getDocument(contactsUuid);
            if(!mContactsurname.getText().toString().trim().equals(""))
                contactDocument = GeneralMethods.getDatabase().getDocument(optionalContactUuid);

        }else{
            // This is a new customer
            telephones = new HashMap<String,List>();
            // New record: the company landline goes to the link document and the contact's mobile
            // and landline go to the contact document, each only when non-blank.
            contactTelephones = new HashMap<String,List>();
            if(!mCompanyTelephoneValue.getText().toString().trim().equals("")) {
                ArrayList<Map<String, Object>> tele = GeneralMethods.buildTelephoneEntry(landlineTypeUuid,
                        companyLandlineCountryCode, mCompanyTelephoneValue.getText().toString().trim());
                telephones.put(landlineTypeUuid, tele);
            }



            if(!mContactMobile.getText().toString().trim().equals("")) {

                ArrayList<Map<String, Object>> ccphone = GeneralMethods.buildTelephoneEntry(mobileTypeUuid,
                        contactMobileCountryCode,mContactMobile.getText().toString().trim());
                contactTelephones.put(mobileTypeUuid, ccphone);
            }
            if(!mContactTelephone.getText().toString().trim().equals("")) {

                ArrayList<Map<String, Object>> cclphone = GeneralMethods.buildTelephoneEntry(landlineTypeUuid,
                        contactLandlineCountryCode,mContactTelephone.getText().toString().trim());
                contactTelephones.put(landlineTypeUuid, cclphone);
            }

            // createDocument assigns fresh ids now, so the updaters below can cross-reference them
            // before anything is saved.
            companyDocument = App.getDatabase().createDocument();
            linkDocument = App.getDatabase().createDocument();
            if(!mContactsurname.getText().toString().trim().equals(""))
                contactDocument = App.getDatabase().createDocument();

            // Logs a new_company_record event with client and user ids from preferences; skipped
            // if the fragment is no longer attached.
            if(getActivity() != null) {
                FirebaseAnalytics mTracker = ((App) getActivity().getApplication()).getDefaultTracker();
                Bundle metaBundle = new Bundle();
                metaBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "company");
                metaBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "form");
                metaBundle.putString("client_id", GeneralMethods.getPreferenceString(getActivity(), "clientId"));
                metaBundle.putString("user_id", GeneralMethods.getPreferenceString(getActivity(), "userId"));
                mTracker.logEvent("new_company_record", metaBundle);
            }
        }






        // Documents are written in this order: link, optional contact, company, then the pending
        // status records. Each updater reads the other documents' ids, which already exist at this
        // point.
        try {
            linkDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision unsavedRevision) {

                    HashMap<String, Object> auditPropz;
                    // A non-null contactsUuid means the link document already exists, so only sync
                    // metadata is added; otherwise a full CONTACTS base record is created.
                    if (contactsUuid != null) {
                        auditPropz = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    } else {
                        auditPropz = DBHelper.createBaseRecord(getActivity(), Types.CONTACTS.toString(), true, false);
                    }

                    Map<String, Object> properties = unsavedRevision.getUserProperties();
                    HashMap<String, Object> propz = DBHelper.buildContactWithTelephonesRecord(linkDocument.getId(), companyDocument.getId(),
                            mCompanyname.getText().toString().trim(), mEmailaddress.getText().toString().trim(), telephones, 0, auditPropz);
                    if(isDialog) {
                        // Only edits mark the link document with contactsupdate.
                        propz.put("contactsupdate", true);
                    }
                    // Built values are written over the revision's existing properties, and keys
                    // the builder does not produce are kept.
                    properties.putAll(propz);
                    unsavedRevision.setUserProperties(properties);
                    return true;
                }
            });
            if(!mContactsurname.getText().toString().trim().equals("")) {
                contactDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision unsavedRevision) {

                        HashMap<String, Object> auditPropz;
                        // A non-null optionalContactUuid reuses sync metadata; otherwise a new
                        // CUSTOMERCONTACTS base record is made.
                        if (optionalContactUuid != null) {
                            auditPropz = DBHelper.buildSyncMetadata(getActivity(), true, false);
                        } else {
                            auditPropz = DBHelper.createBaseRecord(getActivity(), Types.CUSTOMERCONTACTS.toString(), true, false);
                        }

                        Map<String, Object> properties = unsavedRevision.getUserProperties();
                        HashMap<String, Object> ccpropz = DBHelper.buildContactPositionProperties(contactDocument.getId(),
                                companyDocument.getId(), titleUuid, mContactPosition.getText().toString().trim(),
                                mContactname.getText().toString().trim(),mContactsurname.getText().toString().trim(),
                                mContactemaiaddress.getText().toString().trim(), contactTelephones, auditPropz);
                        // Here the revision's existing properties are copied over the built ones,
                        // so for a document that already has a value for a key, that stored value
                        // remains.
                        ccpropz.putAll(properties);
                        unsavedRevision.setUserProperties(ccpropz);
                        return true;
                    }
                });
            }
            // The choice between sync metadata and a new COMPANY base record depends on
            // relatedUuid being non-null, not on contactsUuid.
            companyDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision unsavedRevision) {

                    HashMap<String, Object> auditPropz;
                    if (relatedUuid != null) {
                        auditPropz = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    } else {
                        auditPropz = DBHelper.createBaseRecord(getActivity(), Types.COMPANY.toString(), true, false);
                    }

                    Map<String, Object> properties = unsavedRevision.getUserProperties();


                    HashMap<String, Object> ccpropz = DBHelper.buildCustomerProperties(companyDocument.getId(),linkDocument.getId(),
                            customerTypeUuid,mAddress1.getText().toString().trim(),mAddress2.getText().toString().trim(),
                            mAddress3.getText().toString().trim(),countyName,mTown.getText().toString().trim(),
                            mPostcode.getText().toString().trim(),advertisingTypeUuid,
                            mCompanyname.getText().toString().trim(), stateProvinceUuid, auditPropz);

                    // Building type, vacant and status exist only in the dialog layout, so only
                    // edits write them.
                    if(isDialog) {
                        ccpropz.put("buildingtype_uuid", selectedBuildingTypeUuid);
                        ccpropz.put("vacant", vacantProperty);
                        ccpropz.put("status",status);
                    }

                    properties.putAll(ccpropz);
                    unsavedRevision.setUserProperties(properties);

                    return true;
                }
            });
            // pendingCustomerIds is filled only in dialog mode, so for new records this loop has
            // nothing to update. Each record gets fresh sync metadata and the new status; a status
            // of 1 also shows a warning toast.
            if(status != defaultStatus) {
                try {
                    for (int i = 0; i < pendingCustomerIds.size(); i++) {
                        Document doc = App.getDatabase().getDocument(pendingCustomerIds.get(i));
                        doc.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision unsavedRevision) {
                                HashMap<String, Object> ccpropz = DBHelper.buildSyncMetadata(getActivity(), true, false);
                                ccpropz.put("status",status);
                                Map<String, Object> properties = unsavedRevision.getUserProperties();
                                properties.putAll(ccpropz);
                                unsavedRevision.setUserProperties(properties);
                                return true;
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d("newform", "error getting on update wa status");
                }
                if(status == 1) {
                    Toast.makeText(getActivity(), getString(R.string.customer_status_warning), Toast.LENGTH_LONG).show();
                }
            }

        } catch (CouchbaseLiteException e) {
            Log.e("NewCompany", "Error saving company", e);
        }
        // In search mode, posts on the Android bus that the property dialog should close.
        if(hasEventName) {
            AndroidBusProvider.getInstance().post(new ClosePropertyDialog(true));
        }

        // Post-save routing: an edit dismisses and asks the customer view tab to refresh; a search
        // save pops back (twice when SearchActivity.backPressedFlag is set), dismisses, and
        // returns the new company; otherwise the customer tabs open.
        if(isDialog) {
            dismiss();
            BusProvider.getInstance().post(new UpdateTabEvent("customerviewfragment"));
        }else if(hasEventName){
            if(fromSearchAdd) {
                if(SearchActivity.backPressedFlag) {
                    getActivity().onBackPressed();
                }
                getActivity().onBackPressed();
            }
            dismiss();
            // Joins the non-empty address parts with ", " and strips line breaks. Example:
            // address1 "A", address2 empty, address3 "C", postcode "P" gives "A, C, P".
            searchAddress = mAddress1.getText().toString().trim();
            if (!mAddress2.getText().toString().trim().equals(""))
                searchAddress += ", " + mAddress2.getText().toString().trim();
            if (!mAddress3.getText().toString().trim().equals(""))
                searchAddress += ", " + mAddress3.getText().toString().trim();
            if (!mPostcode.getText().toString().trim().equals(""))
                searchAddress += ", " + mPostcode.getText().toString().trim();
            searchAddress = searchAddress.replace("\n", "").replace("\r", "");
            final Handler h = new Handler();
            final int delay = 500; //milliseconds
            // The search record, with the new company id, name, event name and address, is posted
            // 500 ms after dismiss has been called.
            h.postDelayed(new Runnable(){
                public void run(){
                    AndroidBusProvider.getInstance().post(new PropertySearchRecord(Types.COMPANY.toString(), companyDocument.getId(),
                            "", "", mCompanyname.getText().toString().trim(),eventName,searchAddress,false));
                }
            }, delay);

        }else{
            openCustomerTabs();
        }

    }


    /**
     * Order matters: views and validator are set up first, edit data is loaded into fields, then
     * the loader starts, so loadInBackground and onLoadFinished can read countyName,
     * stateProvinceUuid and the other stored values.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Appends a red non-breaking-space asterisk to mark the label as required.
        address1View.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        if(!isDialog && !hasEventName && !normalSearch){
            // The full-screen form drops the first four characters of the type name. Example:
            // "abcdName" shows as "Name"; other modes show the name unchanged.
            companynameView.setText(customerTypeName.substring(4));
        }else{
            companynameView.setText(customerTypeName);
        }
        companynameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // Falls back to the literal ids "landline" and "mobile" when no telephone type with that
        // description is found.
        landlineTypeUuid = DBHelper.findTelephoneTypeByDescription("landline");
        if(DBHelper.nullToEmpty(landlineTypeUuid).equals(""))
        landlineTypeUuid = "landline";
        mobileTypeUuid = DBHelper.findTelephoneTypeByDescription("mobile");
        if(DBHelper.nullToEmpty(mobileTypeUuid).equals("")){
            mobileTypeUuid = "mobile";
        }

        validator = new Validator(this);
        validator.setValidationListener(this);

        countryCodes = getResources().getStringArray(R.array.CountryCodes);


        // One adapter serves all three country spinners; each spinner has its own listener for its
        // own code field.
        countriesAdapter =
                new CountriesListAdapter(getActivity(), countryCodes);
        company_landline_countries_spinner.setAdapter(countriesAdapter);
        company_landline_countries_spinner.setOnItemSelectedListener(companyCountryListener);

        contact_mobile_countries_spinner.setAdapter(countriesAdapter);
        contact_mobile_countries_spinner.setOnItemSelectedListener(contactMobileListener);

        contact_landline_countries_spinner.setAdapter(countriesAdapter);
        contact_landline_countries_spinner.setOnItemSelectedListener(contactLandlineListener);




        // Edit mode shows the status, details and other-option sections and hides the optional
        // contact section, whose fields are then left empty at save.
        if(isDialog) {
            contactusView.setText(getString(R.string.edit_mark));
            otheroptionlayout.setVisibility(View.VISIBLE);
            detailsView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            optionalContactLayout.setVisibility(View.GONE);

            App application = (App) getActivity().getApplication();
            CountriesListAdapter cl =(CountriesListAdapter) contact_landline_countries_spinner.getAdapter();
            try {
                Document doc = App.getDatabase().getExistingDocument(contactsUuid);
                if (doc != null) {
                    Map<String, Object> properties = doc.getProperties();
                    if (properties != null) {
                        companyName = (String) properties.get("companyname");

                        try {
                            // The first landline entry with a non-empty value becomes
                            // telephoneValue and telephoneProperties; break stops scanning that
                            // type's list.
                            telephones = (Map<String, List>) properties.get("telephones");
                            if (telephones != null) {
                                Set<String> telephoneKeys = telephones.keySet();
                                for (String telephoneUuid : telephoneKeys) {
                                    ArrayList<Map<String, Object>> listTelephones = (ArrayList) telephones.get(telephoneUuid);
                                    for (int i = 0; i < listTelephones.size(); i++) {
                                        if (telephoneUuid.equalsIgnoreCase(landlineTypeUuid)) {
                                            Map<String, Object> telephone = listTelephones.get(i);

                                            telephoneValue = String.valueOf(telephone.get("value"));
                                            if (!DBHelper.nullToEmpty(telephoneValue).equals("")) {
                                                Object objectCode = telephone.get("countrycode");
                                                // The stored country code may be an Integer or a
                                                // String; both become a String.
                                                if (objectCode instanceof Integer)
                                                    countryCode = String.valueOf(objectCode);
                                                else if (objectCode instanceof String)
                                                    countryCode = (String) objectCode;

                                                telephoneProperties = telephone;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            if (telephoneValue != null) {
                                mCompanyTelephoneValue.setText(telephoneValue);
                            }
                            // Adds a "+" so the code matches the adapter's entries. Example: a
                            // stored 44 becomes "+44", is set as the hint, and is selected; a code
                            // not in the adapter selects position 190.
                            if (countryCode != null && !countryCode.contains("+"))
                                companyLandlineCountryCode = "+" + countryCode;
                            else {
                                companyLandlineCountryCode = countryCode;
                            }
                            mCompanyLandlineCode.setHint(companyLandlineCountryCode);
                            int spinnerPosition = cl.getPosition(companyLandlineCountryCode);
                            if (spinnerPosition == -1)
                                spinnerPosition = 190;
                            company_landline_countries_spinner.setSelection(spinnerPosition);


                        } catch (Exception ex) {
                            Log.d("newform", "Error getting on telephone type records");
                        }
                        // related_uuid on the link document points at the company document read
                        // below.
                        relatedUuid = (String) properties.get("related_uuid");


                        Map<String, Object> emailMap = (Map<String, Object>) properties.get("email");
                        if (emailMap != null)
                            emailAddress = (String) emailMap.get("value");

                        mCompanyname.setText(companyName);

                        mEmailaddress.setText(emailAddress);


                    }
                }


                // Copies the company document into fields that later code reads: countyName in the
                // loader, stateProvinceUuid, advertisingTypeUuid, buildingTypeUuid, vacantProperty
                // and status in onLoadFinished.
                if (relatedUuid != null) {
                    Database database = App.getDatabase();

                    Document docp = database.getExistingDocument(relatedUuid);
                    Map<String, Object> properties = docp.getProperties();
                    address1 = (String) properties.get("addressline1");
                    address2 = (String) properties.get("addressline2");
                    address3 = (String) properties.get("addressline3");

                    customerTypeUuid = (String) properties.get("customertype_uuid");
                    countyName = (String) properties.get("county");
                    town = (String) properties.get("town");
                    postcode = (String) properties.get("postcode");
                    advertisingTypeUuid = (String) properties.get("advertisingtype_uuid");
                    buildingTypeUuid = (String) properties.get("buildingtype_uuid");
                    if (properties.containsKey("settings_stateprovinceuuid"))
                        stateProvinceUuid = (String) properties.get("settings_stateprovinceuuid");
                    try {
                        // vacant may be stored as a String or an Integer; both become an int
                        // spinner position.
                        Object containsVacant = properties.get("vacant");
                        if (containsVacant instanceof String) {
                            String vacantString = (String) properties.get("vacant");
                            vacantProperty = Integer.parseInt(vacantString);
                        } else if (containsVacant instanceof Integer) {
                            vacantProperty = (Integer) properties.get("vacant");
                        }
                    } catch (Exception ex) {
                        Log.d("EditCustomerForm", "Error while getting vacant property value from database");
                    }
                    try {
                        // A missing or unparsable status falls back to 1, the same as
                        // defaultStatus.
                        status = Integer.parseInt(properties.get("status").toString());
                    } catch (Exception ex) {
                        status = 1;//Set default status to 1
                    }

                }
                // Fields are filled only for non-empty values, so absent parts leave the inputs
                // blank.
                if (!DBHelper.nullToEmpty(address2).equals("")) {
                    mAddress2.setText(address2);
                }
                if (!DBHelper.nullToEmpty(address3).equals("")) {
                    mAddress3.setText(address3);
                }
                if (!DBHelper.nullToEmpty(address1).equals("")) {
                    mAddress1.setText(address1);
                }
                if (!DBHelper.nullToEmpty(town).equals("")) {
                    mTown.setText(town);
                }
                if (!DBHelper.nullToEmpty(postcode).equals("")) {
                    mPostcode.setText(postcode);
                }
                setupToolbar();
            }catch(Exception ex){
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }
        }else {
            if(hasEventName || normalSearch) {
                setupToolbar();
            }
        }
        // Loader id 12; initLoader reuses an existing loader with that id, for example after the
        // retained fragment's view is recreated.
        getLoaderManager().initLoader(12, null, this).startLoading();
        // The default country is selected for new records and search mode; edits keep the country
        // selected from the stored landline code.
        if(!isDialog || hasEventName)
            selectDefaultCountry();
    }


    /**
     * The title starts as companyName and is replaced by customerTypeName when that is non-empty;
     * the dialog_edit menu's cancel dismisses and save starts validation.
     */
    void setupToolbar() {
        toolbar.setTitle(companyName);
        if(!customerTypeName.equals("")){
            toolbar.setTitle(customerTypeName);
        }
        toolbar.inflateMenu(R.menu.dialog_edit);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.cancel) {
                    dismiss();
                    return true;
                }
                if (itemId == R.id.save) {
                    validator.validate();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * searchAddress is rebuilt from the address fields on each search-mode save before it is
     * posted.
     */
    String eventName = "",searchAddress = ""; //this eventname entry used for search
    /**
     * Each flag records that its listener shortened "+001" to "+1", so onValidationSucceeded saves
     * "001".
     */
    boolean companyCodeIsOne = false, mobileCodeIsOne= false, contactLandlineCodeIsOne = false;
    /**
     * Updates the company code hint from the selected position. Example: "+001" is shown as "+1"
     * with companyCodeIsOne true; any other code clears the flag.
     */
    AdapterView.OnItemSelectedListener companyCountryListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            mCompanyLandlineCode.setHint(GeneralMethods.getCountryCodeAt(i,countryCodes));
            if (mCompanyLandlineCode.getHint().toString().trim().equals("+001")) {
                mCompanyLandlineCode.setHint("+1");
                companyCodeIsOne = true;
            }else{
                companyCodeIsOne = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Same rule as the company listener, applied to the contact landline code and
     * contactLandlineCodeIsOne.
     */
    AdapterView.OnItemSelectedListener contactLandlineListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            mContactLandlineCode.setHint(GeneralMethods.getCountryCodeAt(i, countryCodes));
            if (mContactLandlineCode.getHint().toString().trim().equals("+001")) {
                mContactLandlineCode.setHint("+1");
                contactLandlineCodeIsOne = true;
            }else{
                contactLandlineCodeIsOne = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Same rule for the contact mobile code and mobileCodeIsOne.
     */
    AdapterView.OnItemSelectedListener contactMobileListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            mContactMobileCode.setHint(GeneralMethods.getCountryCodeAt(i,countryCodes));
            if (mContactMobileCode.getHint().toString().trim().equals("+001")) {
                mContactMobileCode.setHint("+1");
                mobileCodeIsOne = true;
            }else{
                mobileCodeIsOne = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };



}
