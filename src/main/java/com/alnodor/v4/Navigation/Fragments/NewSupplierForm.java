/*
 * Runs a supplier form in three modes chosen by the fragment arguments: a full-screen new-supplier
 * form inside the navigation activity, an edit dialog for an existing supplier and its contact,
 * and a dialog that creates a supplier from the purchase-order add screen. onViewCreated wires the
 * country code spinner and the validator, preloads the contact and supplier documents in edit
 * mode, and starts a loader whose background pass fills shared lists of credit terms, counties and
 * nominal accounts that onLoadFinished then binds to spinners. Saving goes from either menu
 * through the Saripaar validator to onValidationSucceeded, which writes the contact, main branch
 * and supplier Couchbase documents, replicates the supplier and then closes or navigates according
 * to the mode. Spinner listeners and the preload keep the chosen uuids, county text, telephone map
 * and country code in fields that the save step reads later.
 */
package com.alnodor.v4.Navigation.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Navigation.Interfaces.INavigationItemSelected;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.SendSupplierDetailsEvent;
import com.alnodor.v4.OttoEvents.UpdateTabEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.SupplierSearchItem;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CountriesListAdapter;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Supplier Creation Form
 */
public class NewSupplierForm extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {

    /**
     * Required field: the Length rule with trim=true fails on empty or whitespace-only text, and
     * onViewCreated marks its label with a red asterisk.
     */
    @BindView(R.id.nameValue)
    @Length(min=1, messageResId=R.string.error_field_required, trim=true)
    EditText mName;
    /**
     * Required like mName; the only other field carrying a validation annotation.
     */
    @BindView(R.id.formaddressLine1)
    @Length(min=1, messageResId=R.string.error_field_required, trim=true)
    EditText mAddress1;
    @BindView(R.id.formaddressLine2)
    EditText mAddress2;
    @BindView(R.id.formaddressLine3)
    EditText mAddress3;
    @BindView(R.id.emailValue)
    EditText mEmailAddress;
    @BindView(R.id.telephoneValue)
    EditText mTelephone;
    /**
     * Dialling code picker backed by countriesAdapter; landlineCodeSelectedListener copies the
     * chosen code into the hint of mLandlineCode, which is what the save step reads.
     */
    @BindView(R.id.telephone_countries_spinner)
    Spinner landline_countries_spinner;
    @BindView(R.id.spinnercounty)
    Spinner spinnercountyView;
    @BindView(R.id.townValue)
    EditText mTown;
    @BindView(R.id.postcodeValue)
    EditText mPostcode;
    @BindView(R.id.vatValue)
    EditText mVatValue;
    @BindView(R.id.thirdpartyaccountValue)
    EditText mThirdpartyAccoutValue;
    /**
     * Only its hint matters here: it shows a code such as +44, and onValidationSucceeded strips
     * the leading plus from that hint to get the stored country code.
     */
    @BindView(R.id.telephone_code)
    EditText mLandlineCode;
    /**
     * Bound in onLoadFinished to creditTerms, whose index 0 is a placeholder label.
     */
    @BindView(R.id.spinnerCreditTerms)
    Spinner spinnerCreditTerms;
    /**
     * Filled only in edit mode, since the loader builds nominal account lists only when isDialog
     * is set.
     */
    @BindView(R.id.nominalcodeSpinnerView)
    Spinner nominalaccountsSpinnerView;
    /**
     * Made visible only in edit mode during onViewCreated.
     */
    @BindView(R.id.otherDetailsLayout)
    LinearLayout otherDetailsLayout;
    /**
     * The three labels here serve as scroll targets in onValidationFailed.
     */
    @BindView(R.id.emailView)
    TextView emailView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.formaddressLine1View)
    TextView formaddressLine1View;
    @BindView(R.id.scrollView)
    ScrollView scrollview;

    /**
     * Loaded from R.array.CountryCodes; backs the country adapter and the position lookups in the
     * selection listener.
     */
    String[] countryCodes;

    /**
     * Targets of the save: addressed by uuid in edit mode or newly created otherwise, then each
     * updated in onValidationSucceeded.
     */
    Document supplierDocument;
    Document contactDocument;
    Document branchDocument;

    /**
     * True in edit mode; picks the edit layout, the preload, the nominal account list and the sync
     * metadata used on save.
     */
    boolean isDialog = false;

    Toolbar toolbar;

    /**
     * Toolbar title: the company name read from the contact in edit mode, or the new-supplier
     * header in the purchase-order mode.
     */
    String title;
    Validator validator;
    /**
     * Contact telephones keyed by telephone type, each value a list of entry maps holding value
     * and countrycode; read from the contact in edit mode and merged or rebuilt on save.
     */
    Map<String, List> telephones;

    ArrayList<String> telephoneTypes;

    /**
     * Resolved in onViewCreated from the landline description, falling back to the literal
     * "landline".
     */
    String telephoneType;
    /**
     * Country code stored on the matched telephone entry, which may lack a leading plus;
     * selectDefaultCountryCode fills it with a plus when empty.
     */
    String landlineCountryCode;
    /**
     * The number as loaded, used on save to find which stored entry to overwrite.
     */
    String telephoneValue;

    /**
     * Holds the code with a plus during preload (for the hint and spinner lookup) and without it
     * once the save step rewrites it.
     */
    String countryCode;
    String addressLine1;
    String addressLine2;
    String addressLine3;
    String town;

    /**
     * County text that is written to the records, kept alongside stateProvinceUuid by the county
     * spinner listener.
     */
    String county;

    String vatValue;
    String postcode;

    String emailAddress;
    String nominalAccountUuid;

    /**
     * Uuid of the supplier branch flagged as main; empty when none is found.
     */
    String mainBranchUuid;

    /**
     * Points at the stored entry map being edited, so changes made through it land in the
     * telephones list itself.
     */
    Map<String, Object> telephoneEntry = new HashMap<>();

    /**
     * Spinner label lists start with a placeholder, so label position p maps to row p-1 in the
     * matching row list.
     */
    ArrayList<String> countyNames;
    List<String> creditTerms;
    ArrayList<String> nominalAccountNames;
    ArrayList<QueryRow> countyRows;
    List<QueryRow> creditTermRows;
    ArrayList<QueryRow> nominalAccountRows;

    CountriesListAdapter countriesAdapter;

    /**
     * County rows reordered by description text; its key order drives countyNames and countyRows.
     */
    Map<QueryRow,String> sortedCounties;

    /**
     * Host activity callback, set only in the full-screen mode.
     */
    INavigationItemSelected navigationListener;

    String supplierUuid;
    String contactUuid;
    String creditTermUuid;
    String stateProvinceUuid;
    String thirdPartyAccountingRef;

    /**
     * Set when the picked code shows as +001; save then stores "001" while the hint displays +1.
     */
    boolean useNorthAmericanCode = false;
    /**
     * True for the purchase-order add dialog created by newPoAddInstance.
     */
    boolean isPoAddScreen = false;

    MenuItem saveMenuItem;


    /**
     * Save item of the options menu; validation results come back through onValidationSucceeded or
     * onValidationFailed, and returning false leaves the click unconsumed for normal menu
     * handling.
     */
    MenuItem.OnMenuItemClickListener saveMenuItemListener = new MenuItem.OnMenuItemClickListener() {

        @Override
         public boolean onMenuItemClick(MenuItem menuItem) {
            validator.validate();

            return false;
        }
    };

    /**
     * Menu Clicks Listener
     */
    Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            int id = item.getItemId();

            // Handles the toolbar menu inflated in setupToolbar: save runs validation, cancel
            // dismisses without writing anything, and both report the click as handled.
            switch (id) {
                case R.id.save:
                    validator.validate();
                    return true;
                case R.id.cancel:
                    dismiss();
                    return true;
            }

            return false;
        }
    };

    public NewSupplierForm() {
        // Required empty public constructor
    }

    /**
     * Finds the main branch of a supplier by querying the combined supplier view for the key pair
     * of the supplier uuid and the branch type, and stores the result in mainBranchUuid as well as
     * returning it.
     */
    private String loadMainBranchUuid(String parentUuid) {

        mainBranchUuid = "";

        String allSupplierViews = SupplierViews.getCombinedSupplierViews();

        Query query = GeneralMethods.getDatabase().getExistingView(allSupplierViews).createQuery();

        // Keys restrict the view to branch rows whose parent is parentUuid.
        query.setKeys(GeneralMethods.makeStringPairKey(parentUuid, Types.SUPPLIERBRANCHES.toString()));

        try{

            QueryEnumerator results = query.run();

            while(results.hasNext()) {

                QueryRow row = results.next();

                Map<String, Object> rowProperties = row.getDocument().getProperties();
                boolean mainBranch = false;
                Object mainBranchObject = rowProperties.get("mainbranch");

                // The mainbranch flag arrives as a String ("true"), an Integer (1) or a Boolean;
                // any other type, or a missing key, counts as not main.
                if(mainBranchObject instanceof String) {
                    mainBranch = Boolean.parseBoolean((String) mainBranchObject);
                }
                else if (mainBranchObject instanceof Integer) {

                    mainBranch = ((Integer) mainBranchObject).equals(1);
                }
                else if(mainBranchObject instanceof Boolean) {

                    mainBranch = (Boolean) mainBranchObject;
                }

                // When several rows are flagged main, the last one the enumerator returns wins.
                if (mainBranch == true) {

                    mainBranchUuid = (String) rowProperties.get("uuid");
                }
            }
        }
        catch (Exception e) {

            // Any failure is logged and leaves mainBranchUuid as the empty string set at the
            // start.
            Log.d("Supplier Form","Error getting on main branch uuid");
        }


        return mainBranchUuid;
    }

    /**
     * Builds the edit dialog: the supplier and contact uuids are stored under the type names as
     * keys and read back in onCreate.
     */
    public static NewSupplierForm newInstance(String supplierUuid, String contactUuid, boolean isDialog) {

        NewSupplierForm fragment = new NewSupplierForm();
        Bundle args = new Bundle();

        args.putString(Types.SUPPLIERS.toString(), supplierUuid);
        args.putString(Types.CONTACTS.toString(),contactUuid);
        args.putBoolean("dialog", isDialog);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the purchase-order add variant; no uuids are passed, so onCreate leaves supplierUuid
     * and contactUuid null.
     */
    public static NewSupplierForm newPoAddInstance(boolean isPoAddScreen) {

        NewSupplierForm fragment = new NewSupplierForm();
        Bundle args = new Bundle();

        args.putBoolean("isPOAddScreen", isPoAddScreen);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selects the default country Code spinner item
     */
    private void selectDefaultCountryCode() {

        // Prefixes the stored default code with a plus, so a default of 44 is looked up as "+44"
        // in the country adapter.
        landlineCountryCode = "+"+DBHelper.getDefaultCountrycode();

        int spinnerPosition = countriesAdapter.getPosition(landlineCountryCode);

        if (spinnerPosition == -1) {
            // When the default code has no entry, falls back to the same fixed position that
            // onViewCreated selects initially.
            landline_countries_spinner.setSelection(190);
        } else {
            landline_countries_spinner.setSelection(spinnerPosition);
        }

    }


    /**
     * Runs on the main thread after the background load; the Query argument is unused because
     * loadInBackground returns null and delivers its results through the shared list fields.
     */
    @Override
    public void onLoadFinished(Loader<Query> query, Query results) {
        try {
            // The placeholder the loader always adds counts toward this size, so the adapter is
            // built even when no credit term documents exist.
            if (creditTerms.size() >= 1) {

                ArrayAdapter<String> creditTermsAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, creditTerms);
                creditTermsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerCreditTerms.setAdapter(creditTermsAdapter);

                // In edit mode, selects the supplier's current term by matching its numberofdays
                // text against the labels.
                if(isDialog) {

                    Document creditTerm_docunemt = App.getDatabase().getExistingDocument(creditTermUuid);
                    if (creditTerm_docunemt != null) {

                        Map<String, Object> creditTermProperties = creditTerm_docunemt.getProperties();
                        String creditTerm_value = "";
                        Object creditTermObject = creditTermProperties.get("numberofdays");

                        // Both string and integer day counts become the same label text, so 30 and
                        // "30" both match the label "30"; other types leave an empty string.
                        if (creditTermObject instanceof String) {
                            creditTerm_value = (String) creditTermProperties.get("numberofdays");
                        } else if (creditTermObject instanceof Integer) {

                            creditTerm_value = String.valueOf(creditTermObject);
                        }


                        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerCreditTerms.getAdapter();

                        // ArrayAdapter.getPosition returns -1 when no label matches the text.
                        int position = adapter.getPosition(creditTerm_value);
                        spinnerCreditTerms.setSelection(position);

                    }

                }

                // Maps the chosen label back to its credit term document through the one-place
                // offset of the placeholder.
                spinnerCreditTerms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                        // Picking the placeholder keeps the previously chosen uuid; for example,
                        // choosing 60 and then the placeholder still saves the 60-day term.
                        if (pos != 0) {
                            QueryRow row = creditTermRows.get(pos - 1);

                            Map<String, Object> objectMap = row.getDocument().getProperties();
                            creditTermUuid = (String) objectMap.get("uuid");

                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }

                });
            }
            else {

                String noCreditTerms = getString(R.string.error_no_credit_terms_added);
                Toast.makeText(getActivity(),noCreditTerms,Toast.LENGTH_LONG).show();
            }
            // County spinner; countyNames always starts with the placeholder and may end with the
            // stored county appended by the loader.
            if (countyNames.size() >= 1) {

                ArrayAdapter<String> countyAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, countyNames);
                countyAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                try {
                    spinnercountyView.setAdapter(countyAdapter);
                    // Preselects in edit mode, or whenever a state/province uuid is already known.
                    if(isDialog || !DBHelper.nullToEmpty(stateProvinceUuid).equalsIgnoreCase("")) {

                        //Set the item on the spinner to be the current supplier
                        Document county_document = GeneralMethods.getDatabase().getExistingDocument(stateProvinceUuid);
                        String county_value = "";

                        if (county_document != null) {

                            Map<String, Object> countyProperties = county_document.getProperties();
                            county_value = (String) countyProperties.get("descriptionText");

                        } else {
                            // Without a state/province document the free-text county is matched
                            // instead, which can be the entry the loader appended for it.
                            county_value = county;
                        }


                        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnercountyView.getAdapter();

                        int position = adapter.getPosition(county_value);
                        spinnercountyView.setSelection(position);

                    }

                } catch (Exception exception) {
                    Log.d("Newsupplier", exception.getMessage());
                }

                // Keeps stateProvinceUuid and county in step with the chosen entry.
                spinnercountyView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                        try {
                            if (pos != 0) {
                                // For the appended stored county the row is null, so getDocument
                                // throws, the catch below handles it, and both fields keep their
                                // loaded values.
                                QueryRow row = countyRows.get(pos - 1);

                                Map<String, Object> objectMap = row.getDocument().getProperties();
                                stateProvinceUuid = (String) objectMap.get("uuid");
                                county = (String) objectMap.get("descriptionText");

                            } else {

                                // The placeholder clears both values, so the saved records carry
                                // empty county data.
                                stateProvinceUuid = "";

                                county = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }

                });
            }
            // Nominal accounts exist only in edit mode, matching the loader.
            if(isDialog){

                if (nominalAccountNames.size() >= 1) {

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, nominalAccountNames);
                    arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    nominalaccountsSpinnerView.setAdapter(arrayAdapter);
                    try {

                        //Set the item on the spinner to be the current supplier
                        Document nominalaccount_document = App.getDatabase().getExistingDocument(nominalAccountUuid);
                        String nominalaccount_value = "";
                        // Preselection happens only when the stored nominal account document
                        // exists; otherwise the placeholder stays selected.
                        if(nominalaccount_document != null) {

                            Map<String, Object> nominalaccountProperties = nominalaccount_document.getProperties();

                            nominalaccount_value = (String) nominalaccountProperties.get("descriptionText");
                            int value_postion = ((ArrayAdapter<String>) nominalaccountsSpinnerView.getAdapter()).getPosition(nominalaccount_value);
                            nominalaccountsSpinnerView.setSelection(value_postion);
                        }


                    } catch (Exception exception) {
                        Log.d("EditSupplierForm", "Error while getting nominal account value from database");
                    }
                    nominalaccountsSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                            // As with credit terms, the placeholder keeps the previous uuid;
                            // position p maps to nominalAccountRows p-1.
                            if (pos != 0) {
                                QueryRow row = nominalAccountRows.get(pos - 1);

                                Map<String, Object> objectMap = row.getDocument().getProperties();
                                nominalAccountUuid = (String) objectMap.get("uuid");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }



                    });


                }

                else {

                    // Reached when the nominal query failed, because the placeholder is added only
                    // after the query runs successfully.
                    String noNominalAccountTerms = getString(R.string.error_no_nominalcode_added);
                    Toast.makeText(getActivity(),noNominalAccountTerms,Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onLoaderReset(Loader<Query> query) {

    }

    /**
     * Needs the toolbar from the dialog layout and, in edit mode, the title loaded by the preload,
     * so it must run after both.
     */
    void setupToolbar() {
        if(isPoAddScreen) {
            title = getString(R.string.supplier_new_header);
        }
        toolbar.setTitle(title);

        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setOnMenuItemClickListener(menuListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Reads the mode flags from the arguments; without arguments both modes stay false, which
     * means the full-screen new form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {

            supplierUuid = getArguments().getString(Types.SUPPLIERS.toString());
            contactUuid = getArguments().getString(Types.CONTACTS.toString());

            // Only an explicit true switches the mode; a missing key reads as false.
            if(getArguments().getBoolean("dialog") == true) {
                isDialog = true;
            }

            if(getArguments().getBoolean("isPOAddScreen") == true){

                isPoAddScreen = true;

            }

        }

        // The full-screen form requires its host activity to implement INavigationItemSelected,
        // otherwise a ClassCastException with a message is thrown here.
        if(!isDialog && !isPoAddScreen) {

            try {

                navigationListener = (INavigationItemSelected) getActivity();

            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }

    }

    /**
     * Creates an AsyncTaskLoader whose background pass rebuilds the credit term, county and
     * nominal account lists and their parallel row lists, which onLoadFinished reads once it
     * completes.
     */
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {

        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {

                GeneralMethods.getDatabase();
                creditTerms = new ArrayList<String>();
                com.couchbase.lite.Query query = DBHelper.createTypeQuery(Types.CREDITORDAYS.toString());
                creditTermRows = new ArrayList<QueryRow>();

                try {

                    // Index 0 of every label list is the placeholder, so the rows line up at label
                    // position minus one.
                    creditTerms.add(getString(R.string.selectTitle));

                    if (query != null) {

                        QueryEnumerator rows = query.run();

                        while (rows.hasNext()) {

                            QueryRow row = rows.next();

                            // A non-numeric numberofdays string throws NumberFormatException
                            // below; the generic catch then ends the loop, and terms read before
                            // it stay listed.
                            creditTermRows.add(row);

                            Map<String, Object> creditTermsObjectMap = row.getDocument().getProperties();

                            Object numberOfDaysObject = creditTermsObjectMap.get("numberofdays");
                            int number = 0;
                            // Any other value type leaves number at 0, which shows as the label
                            // "0".
                            if (numberOfDaysObject instanceof String) {
                                number = Integer.parseInt((String) numberOfDaysObject);

                            } else if (numberOfDaysObject instanceof Integer) {
                                number = (Integer) creditTermsObjectMap.get("numberofdays");
                            }

                            creditTerms.add(Integer.toString(number));
                        }

                    }

                } catch (CouchbaseLiteException e) {
                    // The toast is posted to the UI thread because this code runs on the loader's
                    // background thread.
                    Activity activity = getActivity();
                    activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_badquery, Toast.LENGTH_LONG).show());
                    Log.e("SupplierForm", "Error Getting credit_terms_list", e);
                } catch (Exception e) {
                    Log.e("SupplierForm", "Error Getting credit_terms_list", e);
                }

                com.couchbase.lite.Query countyQuery = DBHelper.createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());
                countyRows = new ArrayList<QueryRow>();
                countyNames = new ArrayList<String>();
                // Keyed by row, so two counties sharing a name each keep their own entry.
                Map<QueryRow, String> countyMap = new HashMap<>();

                countyNames.add(getString(R.string.selectTitle));

                try {

                    QueryEnumerator innerRows = countyQuery.run();

                    while (innerRows.hasNext()) {

                        QueryRow row = innerRows.next();

                        Map<String, Object> countiesMap = row.getDocument().getProperties();

                        String engName = (String) countiesMap.get("descriptionText");

                        countyMap.put(row, engName);

                    }

                    // Names and rows are appended in the sorted map's key order; if it yields
                    // rowB→"Essex" then rowA→"Kent", names become [placeholder, Essex, Kent] and
                    // rows [rowB, rowA], so position 2 maps to countyRows.get(1) = rowA.
                    sortedCounties = GeneralMethods.sortMapByStringValue(countyMap, true);

                    for (QueryRow key : sortedCounties.keySet()) {

                        String val = sortedCounties.get(key);
                        countyNames.add(val);
                        countyRows.add(key);
                    }

                    // In edit mode a stored county missing from the list is appended with a null
                    // row, so the spinner can still show it.
                    if(isDialog && !DBHelper.nullToEmpty(county).equals("")) {

                        if(!countyNames.contains(county)) {
                            countyNames.add(county);
                            countyRows.add(null);
                        }

                    }

                } catch (CouchbaseLiteException e) {

                    Log.e("NewCustomerForm", "Error Getting county types", e);
                }

                if(isDialog) {
                    Query nominalAccount_query = DBHelper.createTypeQuery(Types.NOMINALACCOUNTS.toString());
                    nominalAccountRows = new ArrayList<>();
                    nominalAccountNames = new ArrayList<>();

                    try {

                        QueryEnumerator rows = nominalAccount_query.run();
                        // Added only after the query runs, so a failed query leaves the list empty
                        // and onLoadFinished shows the no-nominal-code toast.
                        nominalAccountNames.add(getString(R.string.selectTitle));

                        while (rows.hasNext()) {
                            QueryRow row = rows.next();

                            Map<String, Object> rowProperties = row.getDocument().getProperties();

                            int nominalTypeId = GeneralMethods.toInteger(rowProperties.get("settings_nominaltypeid"));

                            // Only accounts whose settings_nominaltypeid converts to 2 are listed;
                            // names and rows are appended together so they stay parallel.
                            if (nominalTypeId == 2) {

                                nominalAccountRows.add(row);

                                String nominalAccountName = (String)rowProperties.get("descriptionText");

                                nominalAccountNames.add(nominalAccountName);

                            }
                        }

                    } catch (CouchbaseLiteException e) {
                        Log.e("NewCompanyForm", "Error Getting nominalaccounts types", e);
                    }
                }

                // Results travel through the fields, so the delivered Query is null.
                return null;
            }
        };

        // Starts loading straight away instead of waiting for a content change.
        loader.forceLoad();
        return loader;
    }

    /**
     * Inflates the generic save menu and routes its save item to saveMenuItemListener when the
     * item is present.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.generic_save, menu);

        saveMenuItem = menu.findItem(R.id.save);

        if(saveMenuItem!=null){

            saveMenuItem.setOnMenuItemClickListener(saveMenuItemListener);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;

        // The full-screen form uses the new-supplier layout; both dialog modes use the edit dialog
        // layout, which carries its own toolbar.
        if (!isDialog && !isPoAddScreen) {

            view = inflater.inflate(R.layout.supplier_new_form, container, false);

        } else {

            view = inflater.inflate(R.layout.supplier_edit_dialog, container, false);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            // Drops the dialog's own title bar because the layout's toolbar shows the title
            // instead.
            getDialog().requestWindowFeature(STYLE_NO_TITLE);

        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the full-screen form tells the navigation activity which menu item is current.
        if(!isDialog && !isPoAddScreen) {
            if(navigationListener != null) {
                navigationListener.onItemSelected(getString(R.string.menu_item_new_supplier));
            }
        }

    }

    /**
     * Puts each error message on its EditText, then scrolls to the label of the first failed field
     * when it is the name, first address line or email.
     */
    public void onValidationFailed(List<ValidationError> failedValidations) {

        View failedView = null;

        for (ValidationError error : failedValidations) {

            // Always the first error's view, however many errors there are.
            failedView = failedValidations.get(0).getView();
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }

        }

        if (failedView == mName) {
            scrollview.smoothScrollTo(0, nameView.getTop());
        }
        if (failedView == mAddress1) {

            scrollview.smoothScrollTo(0, formaddressLine1View.getTop());
        }
        if (failedView == mEmailAddress) {
            scrollview.smoothScrollTo(0, emailView.getTop());
        }

    }

    /********************************************
     * When validation passes
     ********************************************/
    @Override
    public void onValidationSucceeded() {

        // Email has no annotation, so it is checked here: empty is allowed, but non-empty text
        // must pass isValidEmail or the save stops with an error on the field.
        if (mEmailAddress.getText().toString().trim().length() > 0 && !GeneralMethods.isValidEmail(mEmailAddress.getText().toString())) {

            mEmailAddress.setError(getString(R.string.error_invalid_email));

        } else {

            // The Succeeded toast appears only when App.managerCreated is set.
            if(App.managerCreated) {
                Toast.makeText(getActivity(), "Succeeded", Toast.LENGTH_LONG).show();
            }

            if(isDialog) {

                // A hint of "+44" gives countryCode "44"; with the North American flag set, the
                // displayed "+1" is stored as "001".
                if (mLandlineCode.getHint().toString().contains("+")) {
                    countryCode = mLandlineCode.getHint().toString().substring(1);

                    if (useNorthAmericanCode) {
                        countryCode = "001";
                    }
                }

                // Edit mode updates the stored entry in place: for the key matching telephoneType
                // (ignoring case), the entry whose value equals the loaded number gets the new
                // number, code and type uuid.
                if(telephones != null) {

                    try {

                        Iterator<String> nextObject = telephones.keySet().iterator();

                        while (nextObject.hasNext()) {

                            String objectKey = nextObject.next();

                            ArrayList<Map<String,Object>> entry = (ArrayList<Map<String,Object>>)telephones.get(objectKey);

                            for(int i = 0; i < entry.size(); i++) {

                                Map<String,Object> entryMap = entry.get(i);

                                if(objectKey.equalsIgnoreCase(telephoneType)){

                                    telephoneEntry = entryMap;

                                    String val = String.valueOf(entryMap.get("value"));

                                    // String.valueOf turns a missing value into the text "null",
                                    // so this compares text with the number loaded in
                                    // onViewCreated.
                                    if(val.equals(telephoneValue)) {

                                        // telephoneEntry is the same map object as the list
                                        // element, so these puts already change the list; the set
                                        // below stores the same map again.
                                        telephoneEntry.put("value",mTelephone.getText().toString().trim());
                                        telephoneEntry.put("countrycode", countryCode);
                                        telephoneEntry.put("telephonetype_uuid",DBHelper.getTelephoneTypeUuid(telephoneType));
                                        telephones.get(objectKey).set(i,telephoneEntry);
                                        // Leaves only the entry loop; the outer loop goes on to
                                        // the remaining type keys.
                                        break;

                                    }

                                }

                            }

                        }
                    }
                    catch (Exception e) {
                        Log.d("NewSupplierForm","Error getting on telephone type update on couchbase");
                    }


                }

                else {

                    // A contact without a telephones property starts from an empty map.
                    telephones =  new HashMap<String, List>();

                }

                try{

                    // A new entry is added only when no key equals telephoneType exactly and the
                    // field is not blank; otherwise the loop above has handled the existing entry.
                    if(!telephones.keySet().contains(telephoneType)) {

                        if(!mTelephone.getText().toString().trim().equals("")) {
                            ArrayList<Map<String, Object>> telephone_list = GeneralMethods.buildTelephoneEntry(telephoneType, countryCode, mTelephone.getText().toString().trim());
                            telephones.put(telephoneType, telephone_list);
                        }

                    }
                }
                catch (Exception e) {

                    Log.d("NewSupplierForm","Error getting on telephone type update on couchbase");
                }

                // Edit mode addresses the existing records by uuid; mainBranchUuid stays empty
                // when loadMainBranchUuid found no flagged branch or never ran.
                supplierDocument = App.getDatabase().getDocument(supplierUuid);

                contactDocument = App.getDatabase().getDocument(contactUuid);

                branchDocument = App.getDatabase().getDocument(mainBranchUuid);

            }
            else {

                // The new-form path derives the code the same way, trimming the hint before
                // removing the plus.
                if (mLandlineCode.getHint().toString().contains("+")) {
                    countryCode = mLandlineCode.getHint().toString().trim().substring(1);
                    if (useNorthAmericanCode) {
                        countryCode = "001";
                    }
                }

                // A new supplier starts with a fresh telephone map holding at most the one
                // landline entry.
                telephones =  new HashMap<String, List>();

                if(!mTelephone.getText().toString().trim().equals("")) {
                    ArrayList<Map<String, Object>> telephone_list = GeneralMethods.buildTelephoneEntry(telephoneType, countryCode, mTelephone.getText().toString().trim());
                    telephones.put(telephoneType, telephone_list);
                }

                // New documents already carry their ids, so the contact and branch can reference
                // the supplier id before the supplier itself is written.
                supplierDocument = App.getDatabase().createDocument();
                contactDocument = App.getDatabase().createDocument();
                branchDocument = GeneralMethods.getDatabase().createDocument();

            }

            // A CouchbaseLiteException from the contact or supplier update shows the update error
            // toast; one from the contact update skips the branch and supplier writes as well.
            try {
                // update a document
                contactDocument.update(new Document.DocumentUpdater() {

                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        String contactId = contactDocument.getId();

                        // Edit mode refreshes sync metadata only, while a new contact gets a full
                        // base record of the contacts type.
                        HashMap<String, Object> metadata = isDialog ? DBHelper.buildSyncMetadata(getActivity(), true, false) : DBHelper.createBaseRecord(getActivity(), Types.CONTACTS.toString(), true, false);

                        Map<String, Object> properties = newRevision.getUserProperties();

                        String company_name = mName.getText().toString().trim();

                        String emailAddress = mEmailAddress.getText().toString().trim();

                        String relatedUuid = supplierDocument.getId();

                        HashMap<String, Object> recordProperties = DBHelper.buildCompanyContactRecord(
                                contactId,
                                relatedUuid,
                                company_name,
                                emailAddress,
                                telephones,
                                1,
                                metadata);

                        // putAll merges over the existing user properties, so keys not produced by
                        // buildCompanyContactRecord are kept.
                        properties.putAll(recordProperties);

                        newRevision.setUserProperties(properties);

                        return true;
                    }

                });

                // The branch document is written in both modes: edit mode updates the main
                // branch, and a new supplier gets its main branch record here.

                    try {

                        // When branchDocument is null the branch write is skipped while the
                        // contact and supplier writes still run.
                        if (branchDocument != null) {
                            // update a document
                            branchDocument.update(new Document.DocumentUpdater() {

                                @Override
                                public boolean update(UnsavedRevision newRevision) {

                                    // A new branch is flagged mainbranch 1, the Integer form that
                                    // loadMainBranchUuid accepts as main.
                                    HashMap<String, Object> metadata;
                                    if (isDialog) {
                                        metadata = DBHelper.buildSyncMetadata(getActivity(), true, false);
                                    } else {
                                        metadata = DBHelper.createBaseRecord(getActivity(), Types.SUPPLIERBRANCHES.toString(), true, false);
                                        metadata.put("mainbranch", 1);
                                    }

                                    Map<String, Object> properties = newRevision.getUserProperties();

                                    String branchName = mName.getText().toString().trim();
                                    String recordUuid = branchDocument.getId();
                                    String relatedUuid = supplierDocument.getId();
                                    String addressLine1 = mAddress1.getText().toString().trim();
                                    String addressLine2 = mAddress2.getText().toString().trim();
                                    String addressLine3 = mAddress3.getText().toString().trim();
                                    String town = mTown.getText().toString().trim();

                                    // County comes from the field kept by the spinner listener or
                                    // the preload, not from any text box.
                                    String county = NewSupplierForm.this.county;

                                    String postcode = mPostcode.getText().toString().trim();

                                    Map<String, Object> recordProperties = DBHelper.buildBranchAddressRecord(
                                            recordUuid,
                                            relatedUuid,
                                            branchName,
                                            addressLine1,
                                            addressLine2,
                                            addressLine3,
                                            town,
                                            county,
                                            postcode,
                                            stateProvinceUuid,
                                            metadata);

                                    properties.putAll(recordProperties);

                                    newRevision.setUserProperties(properties);

                                    return true;
                                }

                            });


                        }
                    } catch (Exception exception) {

                        // Branch failures are only logged, so the supplier write below still runs.
                        Log.d("SupplierForm", "Error getting on update branch document");

                    }

                // update a document
                supplierDocument.update(new Document.DocumentUpdater() {

                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        // The choice is keyed on supplierUuid rather than isDialog: any known
                        // supplier uuid gets sync metadata only, otherwise a full supplier base
                        // record is built.
                        HashMap<String, Object> metadata = supplierUuid != null  ? DBHelper.buildSyncMetadata(getActivity(), true, false) : DBHelper.createBaseRecord(getActivity(),Types.SUPPLIERS.toString(), true, false);

                        Map<String, Object> properties = newRevision.getUserProperties();

                        String recordUuid = supplierDocument.getId();
                        String contactUuid = contactDocument.getId();

                        String addressLine1 = mAddress1.getText().toString().trim();
                        String addressLine2 = mAddress2.getText().toString().trim();
                        String addressLine3 = mAddress3.getText().toString().trim();
                        String county = NewSupplierForm.this.county;
                        String town = mTown.getText().toString().trim();
                        String postCode = mPostcode.getText().toString().trim();
                        String vatreg = mVatValue.getText().toString().trim();
                        // creditTermUuid stays null when no term was chosen and none was loaded.
                        String creditTerms = creditTermUuid;
                        String companyName = mName.getText().toString().trim();

                        HashMap<String, Object> recordProperties = DBHelper.putSupplierFields(
                                recordUuid,
                                contactUuid,
                                addressLine1,
                                addressLine2,
                                addressLine3,
                                county,
                                town,
                                postCode,
                                vatreg,
                                creditTerms,
                                companyName,
                                stateProvinceUuid,
                                metadata);

                        // Nominal account and third-party reference are written only from the edit
                        // dialog, where their fields are shown.
                        if(isDialog) {

                            recordProperties.put(DBModel.SupplierDetails.nominalAccountsUuidKey, nominalAccountUuid);
                            recordProperties.put("third_party_accounting_ref",mThirdpartyAccoutValue.getText().toString().trim());
                        }

                        properties.putAll(recordProperties);

                        newRevision.setUserProperties(properties);

                        return true;
                    }

                });

            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }

            // Only the supplier document id is handed to this ad hoc replication.
            AdhocReplication updateReplication = new AdhocReplication();
            List<String> update_ids = new ArrayList<>();

            update_ids.add(supplierDocument.getId());


            updateReplication.startReplication(false, update_ids, 2, getActivity());

            // The purchase-order mode hands the new supplier back to its caller and closes the
            // dialog.
            if(isPoAddScreen){

                // Stores the dialog preference as "dismiss", then posts the name, first address
                // line and supplier id on the Android bus.
                GeneralMethods.savePreferenceString(getActivity(),"dialog","dismiss");
                AndroidBusProvider.getInstance().post(new SendSupplierDetailsEvent(new SupplierSearchItem(0,
                        mName.getText().toString().trim(),mAddress1.getText().toString().trim(),supplierDocument.getId(),0L)));

                dismiss();
            }
            else {
                // The full-screen form opens the supplier tabs for the new record and finishes its
                // host activity.
                if (!isDialog) {

                    Intent viewSupplierIntent = new Intent();
                    viewSupplierIntent.setClass(getActivity(), SuppliersTabActivity.class);
                    viewSupplierIntent.putExtra("uuid", supplierDocument.getId());
                    viewSupplierIntent.putExtra("islocalsupplier", true);
                    startActivity(viewSupplierIntent);
                    getActivity().finish();
                } else {
                    // Edit mode closes the dialog and posts an event asking the supplier view tab
                    // to update.
                    dismiss();
                    BusProvider.getInstance().post(new UpdateTabEvent("supplierviewfragment"));

                }
            }
        }

    }

    /**
     * Setup order matters: the telephone type must be known before the preload matches entries,
     * the preload must finish before the toolbar title is set, and the validator must exist before
     * either menu can save.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception during setup lands in the catch at the end, which shows the bad-query
        // toast and skips the remaining steps.
        try {

            telephoneType = DBHelper.findTelephoneTypeByDescription("landline");

            if(DBHelper.nullToEmpty(telephoneType).equals("")) {
                telephoneType = "landline";
            }

            if(!isDialog && !isPoAddScreen) {
                NavigationActivity navigationActivity = (NavigationActivity) getActivity();
                ActionBar actionBar = navigationActivity.getSupportActionBar();
                actionBar.setTitle(getString(R.string.menu_item_new_supplier));
            }
            else {

                // Uses the supplier uuid from the arguments, before the preload replaces it with
                // the contact's related uuid.
                if(!DBHelper.nullToEmpty(supplierUuid).equals("")) {

                    loadMainBranchUuid(supplierUuid);
                }
            }

            // A red non-breaking-space asterisk marks the two labels whose fields carry the Length
            // rule.
            nameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            formaddressLine1View.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

            // Starts the loader with this fragment as callbacks; onLoadFinished then binds the
            // spinners.
            getLoaderManager().initLoader(0, null, this).forceLoad();

            validator = new Validator(this);
            validator.setValidationListener(this);

            countryCodes = getResources().getStringArray(R.array.CountryCodes);
            countriesAdapter = new CountriesListAdapter(getActivity(), countryCodes);

            landline_countries_spinner.setAdapter(countriesAdapter);

            landline_countries_spinner.setOnItemSelectedListener(landlineCodeSelectedListener);

            // Fixed starting position; the edit preload or selectDefaultCountryCode changes it
            // right after.
            landline_countries_spinner.setSelection(190);

            /****************************************
             * Fill IN CONTACTS IF EDITTING
             ****************************************/

            if(isDialog){

                otherDetailsLayout.setVisibility(View.VISIBLE);
                String companyContactUuid = contactUuid;

                // Get a reference to this docIndex
                Document contactDoc = GeneralMethods.getDatabase().getExistingDocument(companyContactUuid);

                // Don't want to do anything if this doc doesn't exist in the database
                if (contactDoc != null) {

                    // Get properties
                    Map<String, Object> props = contactDoc.getProperties();
                    if (props != null) {

                        /**********************************************************************
                         * USE THESE VALUES TO PRELOAD THE EDIT TEXTS
                         **********************************************************************/

                        title = (String) props.get("companyname");

                        // Edit mode: reads company name, telephones and email from the contact
                        // document, then address, credit term, VAT, state/province, nominal
                        // account and third-party reference from the supplier.
                        telephoneTypes = new ArrayList<>();

                        telephones = (Map<String, List>) props.get("telephones");


                        if (telephones != null) {

                            Iterator<String> nextObject = telephones.keySet().iterator();

                            while (nextObject.hasNext()) {

                                String objectKey = nextObject.next();


                                ArrayList<Map<String, Object>> entry = (ArrayList<Map<String, Object>>) telephones.get(objectKey);

                                for (int i = 0; i < entry.size(); i++) {

                                    Map<String, Object> entryMap = entry.get(i);

                                    // Takes the first entry under the key matching telephoneType,
                                    // ignoring case, and stops scanning that list.
                                    if (objectKey.equalsIgnoreCase(telephoneType)) {

                                        telephoneValue = String.valueOf(entryMap.get("value"));

                                        Object countryCodeObject = entryMap.get("countrycode");

                                        // The stored country code can be an Integer or a String;
                                        // any other type leaves landlineCountryCode unchanged.
                                        if(countryCodeObject instanceof Integer)
                                        landlineCountryCode = String.valueOf(countryCodeObject);
                                        else if(countryCodeObject instanceof String)
                                            landlineCountryCode = (String) countryCodeObject;

                                        telephoneEntry = entryMap;
                                        break;

                                    }

                                }

                            }
                        }
                        Map<String, Object> emailProps = (Map<String, Object>) props.get("email");

                        if (emailProps != null) {

                            emailAddress = (String) emailProps.get("value");

                        }

                        // From here on supplierUuid comes from the contact's related_uuid, which
                        // the supplier lookup and the save step use.
                        supplierUuid = (String) props.get("related_uuid");


                    }
                }

                if (supplierUuid != null) {

                    Document document = GeneralMethods.getDatabase().getExistingDocument(supplierUuid);

                    // A missing supplier document makes getProperties throw, sending setup to the
                    // outer catch.
                    Map<String, Object> supplierProperties = document.getProperties();

                    addressLine1 = (String) supplierProperties.get("addressline1");
                    addressLine2 = (String) supplierProperties.get("addressline2");
                    addressLine3 = (String) supplierProperties.get("addressline3");
                    county = (String) supplierProperties.get("county");
                    town = (String) supplierProperties.get("town");
                    postcode = (String) supplierProperties.get("postcode");
                    creditTermUuid = (String) supplierProperties.get(DBModel.SupplierDetails.creditTermsUuidKey);
                    vatValue = (String)supplierProperties.get(DBModel.SupplierDetails.vatRegKey);
                    // Read only when the key exists, so the field otherwise stays as it was.
                    if(supplierProperties.containsKey("settings_stateprovinceuuid")) {
                        stateProvinceUuid = (String) supplierProperties.get("settings_stateprovinceuuid");
                    }
                    nominalAccountUuid = (String)supplierProperties.get(DBModel.SupplierDetails.nominalAccountsUuidKey);
                    thirdPartyAccountingRef = (String) supplierProperties.get("third_party_accounting_ref");

                }

                if(title != null) {
                    mName.setText(title);
                }

                if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                    mAddress2.setText(addressLine2);
                }

                if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                    mAddress3.setText(addressLine3);
                }

                if (!DBHelper.nullToEmpty(addressLine1).equals("")) {
                    mAddress1.setText(addressLine1);
                }

                if (!DBHelper.nullToEmpty(thirdPartyAccountingRef).equals("")) {
                    mThirdpartyAccoutValue.setText(thirdPartyAccountingRef);
                }

                CountriesListAdapter currentAdapter = (CountriesListAdapter) landline_countries_spinner.getAdapter();

                if (telephoneValue != null) {
                    mTelephone.setText(telephoneValue);
                }

                // With no stored code, selectDefaultCountryCode fills landlineCountryCode with a
                // plus-prefixed default.
                if (DBHelper.nullToEmpty(landlineCountryCode).equals("")) {

                    selectDefaultCountryCode();
                }

                // A stored "44" becomes "+44", while "+44" is used as it is; the result is both
                // the hint and the spinner lookup key.
                if (landlineCountryCode != null && !landlineCountryCode.contains("+")) {
                    countryCode = "+" + landlineCountryCode;
                } else {
                    countryCode = landlineCountryCode;
                }

                mLandlineCode.setHint(countryCode);

                // After this selection, the spinner's listener sets the hint again from the chosen
                // list entry.
                int spinnerPosition = currentAdapter.getPosition(countryCode);

                landline_countries_spinner.setSelection(spinnerPosition);

                if (emailAddress != null) {
                    mEmailAddress.setText(emailAddress);
                }

                if (town != null) {
                    mTown.setText(town);
                }

                if (postcode != null) {
                    mPostcode.setText(postcode);
                }

                if (vatValue != null) {
                    mVatValue.setText(vatValue);
                }

                if(thirdPartyAccountingRef != null) {
                    mThirdpartyAccoutValue.setText(thirdPartyAccountingRef);
                }
            }
            else {

                selectDefaultCountryCode();

            }
            // The purchase-order mode always gets its toolbar; otherwise it is set up only when a
            // supplier uuid is known, as in edit mode.
            if(!isDialog && isPoAddScreen) {
                setupToolbar();
            }
            else {

                if (!DBHelper.nullToEmpty(supplierUuid).equals("")) {

                    setupToolbar();
                }
            }
        }
        catch (Exception exception) {
            Toast errorToast = Toast.makeText(getActivity(),getString(R.string.error_badquery),Toast.LENGTH_LONG);
            errorToast.show();
        }
    }

    /**
     * Updates the landline code hint when a country is selected
     */
    AdapterView.OnItemSelectedListener landlineCodeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Whenever the country selection changes, the hint takes the code at that position,
            // and the save step reads it back.
            mLandlineCode.setHint(GeneralMethods.getCountryCodeAt(position, countryCodes));
            // The +001 code is shown as +1, and the flag makes save store "001"; any other code
            // clears the flag.
            if(mLandlineCode.getHint().toString().trim().equals("+001")) {

                mLandlineCode.setHint("+1");

                useNorthAmericanCode = true;

            }
            else {
                useNorthAmericanCode = false;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

}
