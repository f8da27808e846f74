/*
 * Collects a customer's name, address, phone numbers and lookup choices, and saves them as a
 * linked pair of contact and customer documents in the Couchbase Lite database, either as a new
 * pair or as an edit of an existing pair. onCreate reads the factory arguments and picks a mode:
 * edit dialog, event, normal search or plain new form. onViewCreated fills the fields from the
 * stored documents in edit mode, and an AsyncTaskLoader builds the lookup lists into fields that
 * onLoadFinished binds to spinners, whose listeners write the chosen uuids back into fields. The
 * save actions call the Saripaar validator, whose success callback runs saveCustomer and then,
 * depending on the mode, opens the customer tabs, dismisses and posts a tab update, or posts a
 * search record.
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewCustomerForm extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {

    /**
     * Customer type label read from the arguments; setupToolbar uses it as the title when it is
     * non-empty, and onResume passes it to the navigation listener.
     */
    private String customerTypes;
    /**
     * Host activity cast in onCreate only in plain new-form mode, and cleared again in onDetach in
     * that mode.
     */
    INavigationItemSelected navigationListener;
    Validator validator;
    MenuItem saveMenuItem;
    /**
     * Rows and names from the loader; the title spinner listener indexes titleRows by spinner
     * position with no offset, so the two title lists must stay aligned.
     */
    List<QueryRow> titleRows;
    /**
     * County rows sit one place behind countyNames because countyNames starts with a placeholder,
     * so spinner position p maps to countyRows at p - 1.
     */
    List<QueryRow> countyRows;
    List<String> titleNames;
    List<String> countyNames;
    List<String> advertisingTypeNames;
    List<QueryRow> advertisingTypeRows;
    List<String> buildingTypeNames;
    List<QueryRow> buildingTypeRows;
    /**
     * Assigned in saveCustomer: existing documents in edit mode, new documents otherwise;
     * openCustomerTabs and the delayed search-record post read customerDocument's id afterwards.
     */
    Document customerDocument, contactDocument;
    Toolbar toolbar;
    /**
     * Built only in the event branch of onValidationSucceeded and read later by the delayed
     * Runnable that posts the search record.
     */
    String fullName = "";
    String fullAddress = "";
    /**
     * Non-null only when created through newInstanceWithContact; during save, non-null means the
     * contact already exists, so it gets sync metadata instead of a new base record.
     */
    String contactUuid = null;
    /**
     * Set false by onLoadFinished when there are no titles; onCreateOptionsMenu then hides the
     * save item instead of wiring it.
     */
    boolean titlesAvailable = true;
    /**
     * Written by the title spinner listener and kept across state save and restore together with
     * advertisingTypeUuid.
     */
    private String titleUuid = null;
    /**
     * Starts empty and is overwritten in edit mode only when the customer document has a
     * settings_stateprovinceuuid key.
     */
    private String countyUuid = "";
    String county;
    private String advertisingTypeUuid = null;
    private String buildingTypeUuid = null;
    private String titleText = "";
    String postcode;
    /**
     * Edit mode flag, true when the "dialog" argument is set; it controls which layout, data load
     * and save path are used.
     */
    boolean isDialog = false;
    /**
     * Vacant and status spinner positions, written to the customer only in edit mode; status
     * defaults to 1.
     */
    private int vacantIndex = 0;
    private int statusIndex = 1;
    /**
     * Snapshot of the status loaded from the customer; a status different from it at save time
     * makes the new status spread to the customer's property records.
     */
    private int initialStatusIndex = 1;
    /**
     * Set by saveCustomer when a main document update throws; onValidationSucceeded checks it and
     * stops before any navigation.
     */
    private boolean saveFailed = false;

    @BindView(R.id.mobile_countries_spinner)
    Spinner mobile_countries_spinner;

    @BindView(R.id.landline_countries_spinner)
    Spinner landline_countries_spinner;

    @BindView(R.id.spinnertitle_view)
    Spinner spinnertitleView;

    @BindView(R.id.spinnerAdvertisingTypes_view)
    Spinner spinnerAdvertisingTypesView;

    @BindView(R.id.spinnercounty_view)
    Spinner spinnercountyView;

    @BindView(R.id.spinnerstatus_view)
    Spinner spinnerStatusView;

    @BindView(R.id.vacantproperty_spinner)
    Spinner vacantpropertySpinnerView;

    @BindView(R.id.buildingtype_spinner)
    Spinner buildingtypeSpinnerView;

    @BindView(R.id.surname_view)
    TextView surnameView;

    @BindView(R.id.address1_view)
    TextView address1View;

    @BindView(R.id.email_view)
    TextView emailView;

    @BindView(R.id.firstname)
    EditText mFirstname;

    /**
     * Saripaar rejects an empty or whitespace-only surname, because trim is on; Order gives this
     * field its place among the validated fields.
     */
    @BindView(R.id.surname)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @Order(1)
    EditText mSurname;

    /**
     * Same required rule as the surname, ordered after it.
     */
    @BindView(R.id.address1)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @Order(2)
    EditText mAddress1;

    @BindView(R.id.address2)
    EditText mAddress2;

    @BindView(R.id.address3)
    EditText mAddress3;

    @BindView(R.id.town)
    EditText mTown;

    @BindView(R.id.postcode)
    EditText mPostcode;

    @BindView(R.id.mobilecode)
    EditText mMobileCode;

    @BindView(R.id.mobile)
    EditText mMobile;

    @BindView(R.id.landlinecode)
    EditText mLandlineCode;

    @BindView(R.id.telephone)
    EditText mTelephone;

    @BindView(R.id.emailaddress)
    EditText mEmailaddress;

    @BindView(R.id.customer_newform_scrollview)
    ScrollView scrollView;

    @BindView(R.id.error_view)
    TextView errorView;

    @BindView(R.id.error_icon_view)
    TextView errorIconView;

    @BindView(R.id.contactustitle_txt_view)
    TextView contactusView;

    @BindView(R.id.details_txt_view)
    TextView detailsView;

    @BindView(R.id.otheroptions_layout)
    LinearLayout otheroptionlayout;

    @BindView(R.id.status_layout)
    LinearLayout statusLayout;

    private String eventName = "";
    String addressLine2;
    String addressLine3;
    String town;
    String addressLine1;
    String customerTypeUuid;
    String customerCode;

    String firstName;
    String email;
    String surname;
    /**
     * Working list for one telephone type while the stored telephones are read.
     */
    ArrayList<Map<String, Object>> telephoneList;
    String relatedUuid;
    String buildingTypeUuidValue;
    /**
     * Telephone type key mapped to a list of entry maps, each holding value, countrycode and
     * telephonetype_uuid; it is loaded from the contact in edit mode and changed or rebuilt in
     * saveCustomer.
     */
    Map<String, List> telephones;
    String telephoneValue;
    String countryCode;

    /**
     * Lookup rows mapped to their descriptions, as returned sorted by
     * GeneralMethods.sortMapByStringValue.
     */
    Map<QueryRow, String> advertisingTypeMap, countyMap;

    /**
     * Uuids of the property records found for this customer; they are collected only when the
     * status changed in edit mode.
     */
    List<String> relatedUuids;

    /**
     * Stored numbers as loaded; at save they identify which existing entry gets overwritten with
     * the edited number.
     */
    private String mobileNumber = "";
    private String landlineNumber = "";
    /**
     * Country codes exactly as stored, with or without a leading "+"; they are shown as hints and
     * used to pick the spinner positions.
     */
    private String mobileCountryCodeRaw = "";
    private String landlineCountryCodeRaw = "";
    /**
     * Telephone type keys from the database, or the literals "mobile" and "landline" when the
     * lookup finds nothing.
     */
    String landlineCountryCode, mobileCountryCode, mobileType, landlineType;
    Map<String, Object> mobileTelephone = new HashMap<>();
    Map<String, Object> landlineTelephone = new HashMap<>();

    /**
     * Set by the country listeners when the selected code is "+001", so that saveCustomer writes
     * "001" instead of "1".
     */
    boolean mobileIsUnitedStates = false;
    boolean landlineIsUnitedStates = false;

    /**
     * Mode flags: isEvent is true when a non-empty event name arrives; the other two are copied
     * straight from the arguments.
     */
    Boolean isEvent = false;
    Boolean isFromSearchAdd = false;
    Boolean isNormalSearch = false;

    /**
     * Country code strings from resources, shared by one adapter that backs both country spinners,
     * so positions mean the same country in both.
     */
    String[] countryCodes;
    CountriesListAdapter countryAdapter;

    /**
     * Needs customerDocument, so it may only run after saveCustomer; it finishes the host activity
     * so the form is not returned to, and shows a toast instead when the user lacks customer
     * permission.
     */
    private void openCustomerTabs() {
        if (PermissionsHelper.hasPermission(getActivity(), Types.CUSTOMERS.toString())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CustomerTabsActivity.class);
            intent.putExtra("uuid", customerDocument.getId());
            intent.putExtra("newform", true);
            startActivity(intent);
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fields are set up in this order: required markers, country spinners, telephone type keys,
     * then in edit mode the stored values, then lookup loading; the validator is created last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A red asterisk marks the required fields. &#160; keeps it on the same line as the label.
        surnameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        address1View.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        countryCodes = getResources().getStringArray(R.array.CountryCodes);
        countryAdapter = new CountriesListAdapter(getActivity(), countryCodes);
        landline_countries_spinner.setAdapter(countryAdapter);
        landline_countries_spinner.setOnItemSelectedListener(landlineCountrySelectedListener);
        mobile_countries_spinner.setAdapter(countryAdapter);
        mobile_countries_spinner.setOnItemSelectedListener(mobileCountrySelectedListener);

        // Resolving the keys before reading stored telephones matters, because the telephone loop
        // below matches map keys against them.
        mobileType = DBHelper.findTelephoneTypeByDescription("mobile");
        if (DBHelper.nullToEmpty(mobileType).equals("")) {
            mobileType = "mobile";
        }
        landlineType = DBHelper.findTelephoneTypeByDescription("landline");
        if (DBHelper.nullToEmpty(landlineType).equals("")) {
            landlineType = "landline";
        }

        // Edit mode: show the extra options and status sections and fill every field from the
        // stored contact and its related customer.
        if (isDialog) {
            contactusView.setText(getString(R.string.edit_mark));
            otheroptionlayout.setVisibility(View.VISIBLE);
            detailsView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);

            try {
                // getExistingDocument returns null for an unknown id, and in that case every field
                // stays at its default.
                Document document = GeneralMethods.getDatabase().getExistingDocument(contactUuid);
                if (document != null) {
                    Map<String, Object> contactProps = document.getProperties();
                    if (contactProps != null) {
                        surname = (String) contactProps.get("surname");
                        firstName = (String) contactProps.get("name");

                        try {
                            // Telephones are stored per type key; any cast or lookup failure below
                            // only logs and leaves the phone fields empty.
                            telephones = (Map<String, List>) contactProps.get("telephones");
                            if (telephones != null) {
                                for (String key : telephones.keySet()) {
                                    telephoneList = (ArrayList<Map<String, Object>>) telephones.get(key);

                                    // Only the first entry with a value under a matching key is
                                    // used; the break ends the scan of that key's list, not the
                                    // scan of the keys.
                                    for (int i = 0; i < telephoneList.size(); i++) {
                                        Map label = (Map) telephoneList.get(i);
                                        Object value = label.get("value");
                                        telephoneValue = String.valueOf(value);

                                        if (!DBHelper.nullToEmpty(telephoneValue).equals("")) {
                                            // Country codes may be stored as numbers or strings
                                            // and are turned into a String here.
                                            Object countrycode = label.get("countrycode");
                                            if (countrycode instanceof Integer) {
                                                countryCode = String.valueOf(countrycode);
                                            } else if (countrycode instanceof String) {
                                                countryCode = (String) countrycode;
                                            }

                                            // With no stored code, selectDefaultCountry sets
                                            // countryCode to "+" plus the default code, for
                                            // example "+353" for a default of "353", and moves
                                            // both spinners there.
                                            if (DBHelper.nullToEmpty(countryCode).equals("")) {
                                                selectDefaultCountry();
                                            }

                                            if (key.equalsIgnoreCase(mobileType)) {
                                                mobileTelephone = label;
                                                mobileCountryCodeRaw = countryCode;
                                                if (telephoneValue != null) {
                                                    mobileNumber = telephoneValue;
                                                }
                                                break;
                                            } else if (key.equalsIgnoreCase(landlineType)) {
                                                landlineTelephone = label;
                                                landlineCountryCodeRaw = countryCode;
                                                if (telephoneValue != null) {
                                                    landlineNumber = telephoneValue;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("newform", "Error getting on Telephone records");
                        }

                        // Email is stored as a map whose "value" key holds the address.
                        Map email_address = (Map) contactProps.get("email");
                        if (email_address != null) {
                            email = (String) email_address.get("value");
                        }

                        relatedUuid = (String) contactProps.get("related_uuid");
                        titleUuid = (String) contactProps.get("title_uuid");

                        // A deleted title is treated as no title
                        Map<String, Object> titleRevisionProperties = GeneralMethods.getDocumentUserProperties(titleUuid);
                        // Without readable title properties the uuid is kept unchanged.
                        if (titleRevisionProperties != null) {
                            Object isDeleted = titleRevisionProperties.get("deleted");
                            if (GeneralMethods.isTruthy(isDeleted)) {
                                titleUuid = "";
                            }
                        }
                    }

                    // The contact's related_uuid links it to its customer document, which holds
                    // the address, ids and customer settings.
                    if (relatedUuid != null) {
                        Document customerDocument = GeneralMethods.getDatabase().getExistingDocument(relatedUuid);
                        Map<String, Object> customerMap = customerDocument.getProperties();

                        addressLine1 = (String) customerMap.get("addressline1");
                        addressLine2 = (String) customerMap.get("addressline2");
                        addressLine3 = (String) customerMap.get("addressline3");

                        // The customer id may be stored as a String or an Integer and is kept as a
                        // String either way.
                        Object customerId = customerMap.get("id");
                        if (customerId instanceof String) {
                            customerCode = (String) customerId;
                        } else if (customerId instanceof Integer) {
                            customerCode = ((Integer) customerId).toString();
                        }
                        customerTypeUuid = (String) customerMap.get("customertype_uuid");
                        county = (String) customerMap.get("county");
                        town = (String) customerMap.get("town");
                        postcode = (String) customerMap.get("postcode");
                        advertisingTypeUuid = (String) customerMap.get("advertisingtype_uuid");

                        if (customerMap.containsKey("settings_stateprovinceuuid")) {
                            countyUuid = (String) customerMap.get("settings_stateprovinceuuid");
                        }

                        buildingTypeUuidValue = (String) customerMap.get("buildingtype_uuid");

                        // Vacant may be a String or an Integer; a value that fails to parse is
                        // logged and vacantIndex stays 0.
                        try {
                            Object vacantValue = customerMap.get("vacant");
                            if (vacantValue instanceof String) {
                                vacantIndex = Integer.parseInt((String) vacantValue);
                            } else if (vacantValue instanceof Integer) {
                                vacantIndex = (Integer) customerMap.get("vacant");
                            }
                        } catch (Exception e) {
                            Log.d("EditCustomerForm", "Error while getting vacant property value from database");
                        }

                        // Any status type is parsed through toString; a missing or non-numeric
                        // status throws and falls back to 1.
                        try {
                            statusIndex = Integer.parseInt(customerMap.get("status").toString());
                        } catch (Exception e) {
                            statusIndex = 1;
                        }
                        // Taken after parsing, so a later status spinner change can be detected at
                        // save time.
                        initialStatusIndex = statusIndex;
                    }
                }

                if (surname != null) {
                    mSurname.setText(surname);
                }

                if (firstName != null) {
                    mFirstname.setText(firstName);
                }
                if (addressLine2 != null) {
                    mAddress2.setText(addressLine2);
                }
                if (addressLine3 != null) {
                    mAddress3.setText(addressLine3);
                }
                if (addressLine1 != null) {
                    mAddress1.setText(addressLine1);
                }

                // Select the saved country codes

                CountriesListAdapter adapter = (CountriesListAdapter) landline_countries_spinner.getAdapter();

                // The stored raw code becomes the code field's hint; the country listener later
                // replaces the hint when the spinner reports its selection.
                if (!DBHelper.nullToEmpty(landlineNumber).equals("")) {
                    mTelephone.setText(landlineNumber);
                    mLandlineCode.setHint(landlineCountryCodeRaw);
                }

                if (!DBHelper.nullToEmpty(mobileNumber).equals("")) {
                    mMobile.setText(mobileNumber);
                    mMobileCode.setHint(mobileCountryCodeRaw);
                }

                // The adapter lookup uses the "+"-prefixed form, so a stored "44" is looked up as
                // "+44" and a stored "+44" as is.
                if (!landlineCountryCodeRaw.contains("+")) {
                    landlineCountryCode = "+" + landlineCountryCodeRaw;
                } else {
                    landlineCountryCode = landlineCountryCodeRaw;
                }

                // Unknown codes fall back to the entry at position 190
                int landlinePosition = adapter.getPosition(landlineCountryCode);
                if (landlinePosition == -1) {
                    landlinePosition = 190;
                }

                landline_countries_spinner.setSelection(landlinePosition);

                if (!mobileCountryCodeRaw.contains("+")) {
                    mobileCountryCode = "+" + mobileCountryCodeRaw;
                } else {
                    mobileCountryCode = mobileCountryCodeRaw;
                }

                // Both spinners share one adapter, so the landline spinner's adapter also serves
                // the mobile lookup.
                int mobilePosition = adapter.getPosition(mobileCountryCode);
                if (mobilePosition == -1) {
                    mobilePosition = 190;
                }

                mobile_countries_spinner.setSelection(mobilePosition);

                if (email != null) {
                    mEmailaddress.setText(email);
                }
                if (town != null) {
                    mTown.setText(town);
                }
                if (postcode != null) {
                    mPostcode.setText(postcode);
                }

                // Runs after the stored county is read, because the loader adds that county name
                // to the list when it is missing.
                loadData();
                setupToolbar();
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }

        } else if (isEvent || isNormalSearch) {
            loadData();
            setupToolbar();
        }

        // New records start with the default country selected in both spinners.
        if (!isDialog) {
            selectDefaultCountry();
        }

        // Created last; the save actions call validator.validate, so they work only after the view
        // exists.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Besides moving both spinners, this sets the countryCode field, which the telephone loop in
     * onViewCreated then stores as the raw code.
     */
    private void selectDefaultCountry() {
        int position;
        String defaultCountryCode = DBHelper.getDefaultCountrycode();
        countryCode = "+" + defaultCountryCode;

        position = countryAdapter.getPosition(countryCode);

        // Position 190 is the same fallback used when a stored code is not in the adapter.
        if (position == -1) {
            mobile_countries_spinner.setSelection(190);
            landline_countries_spinner.setSelection(190);
        } else {
            mobile_countries_spinner.setSelection(position);
            landline_countries_spinner.setSelection(position);
        }
    }

    /**
     * Runs after the surname and address checks pass; the email is optional but must be valid when
     * anything other than spaces is typed.
     */
    @Override
    public void onValidationSucceeded() {

        if (mEmailaddress.getText().toString().trim().length() > 0 && !GeneralMethods.isValidEmail(mEmailaddress.getText().toString())) {
            mEmailaddress.setError(getString(R.string.error_invalid_email));
            scrollView.smoothScrollTo(0, emailView.getTop());
            return;
        }

        // Reset on every save so that uuids from an earlier attempt are not updated again.
        relatedUuids = new ArrayList<>();

        // The property records are looked up only in edit mode and only when the status spinner
        // moved away from the loaded value.
        if (statusIndex != initialStatusIndex) {
            if (isDialog) {
                try {
                    // The combined view is queried with a key pair of customer uuid and view name,
                    // which returns this customer's property records.
                    String rev = CombinedCustomerView.getCombinedCustomerViews();
                    com.couchbase.lite.View viewRecords = GeneralMethods.getDatabase().getExistingView(rev);
                    Query query = viewRecords.createQuery();

                    query.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, CustomerViews.propertyRecordByCustomerUuidView));
                    QueryEnumerator result = query.run();
                    if (result != null) {
                        for (Iterator<QueryRow> it = result; it.hasNext(); ) {

                            QueryRow row = it.next();
                            Document doc = row.getDocument();
                            Map<String, Object> documentProperties = doc.getProperties();
                            String uuid = (String) documentProperties.get("uuid");

                            relatedUuids.add(uuid);

                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                }
            }

        }

        // saveFailed is set only when the contact or customer update throws, so a
        // status-propagation error does not stop the steps below.
        saveCustomer();
        if (saveFailed) {
            return;
        }

        if (App.managerCreated) {
            Toast.makeText(getActivity(), "Succeeded", Toast.LENGTH_LONG).show();
        }

        // In event mode, ClosePropertyDialog is posted before any dismissal.
        if (isEvent) {
            AndroidBusProvider.getInstance().post(new ClosePropertyDialog(true));
        }

        // Plain new forms, including non-event search forms, open the customer tabs; edit mode
        // dismisses and asks the customer view tab to refresh; the last branch runs only for
        // non-dialog event forms.
        if (!isDialog && !isEvent) {
            openCustomerTabs();
        }else if(isDialog){
            dismiss();
            BusProvider.getInstance().post(new UpdateTabEvent("customerviewfragment"));
        } else {
            // Coming from a search add pops the back stack once, or twice when
            // SearchActivity.backPressedFlag is set, before dismissing.
            if(isFromSearchAdd==true){
                if(SearchActivity.backPressedFlag) {
                    getActivity().onBackPressed();
                }
                getActivity().onBackPressed();
            }
            dismiss();

            // Build the display name and address for the search record
            fullName = "";

            // For example title "Dr", first name "Ann" and surname "Lee" give "Dr Ann Lee"; with
            // no first name it is "Dr Lee".
            if (!DBHelper.nullToEmpty(mFirstname.getText().toString().trim()).equals("")) {
                fullName = mFirstname.getText().toString().trim() + " " + mSurname.getText().toString().trim();
            } else {
                fullName = mSurname.getText().toString().trim();
            }

            if (!DBHelper.nullToEmpty(titleText).equals("")) {
                fullName = titleText + " " + fullName;
            }

            fullAddress = mAddress1.getText().toString().trim();

            if (!mAddress2.getText().toString().trim().equals("")) {
                fullAddress = fullAddress + ", " + mAddress2.getText().toString().trim();
            }

            if (!mAddress3.getText().toString().trim().equals("")) {
                fullAddress = fullAddress + ", " + mAddress3.getText().toString().trim();
            }


            if (!mPostcode.getText().toString().trim().equals("")) {
                fullAddress = fullAddress + ", " + mPostcode.getText().toString().trim();
            }

            // Line breaks are dropped without adding a space, so "Flat 2\nBlock" becomes "Flat
            // 2Block".
            fullAddress = fullAddress.replace("\n", "").replace("\r", "");

            // The Runnable runs on the main thread 500 ms later and reads fullName, fullAddress
            // and customerDocument at that moment.
            Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    AndroidBusProvider.getInstance().post(new PropertySearchRecord(Types.CUSTOMERS.toString(),
                            customerDocument.getId(), "",
                            "", fullName, eventName, fullAddress, false));
                }
            }, 500);

        }
    }

    /**
     * Sets the error message on each invalid EditText and scrolls to the label of the first
     * failing field.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        View firstInvalidField = null;
        for (ValidationError error : errors) {
            // errors.get(0) is read on each pass, so firstInvalidField is always the first error's
            // view, whatever the loop reaches.
            firstInvalidField = errors.get(0).getView();
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
        if (firstInvalidField == mSurname) {
            scrollView.smoothScrollTo(0, surnameView.getTop());
        } else if (firstInvalidField == mAddress1) {
            scrollView.smoothScrollTo(0, address1View.getTop());
        }
        if(firstInvalidField == mEmailaddress){
            scrollView.smoothScrollTo(0, emailView.getTop());
        }
    }

    /**
     * Writes the contact first and then the customer, because each stores the other's id; in edit
     * mode it also writes building type, vacant and status, and sends a changed status to the
     * collected property records.
     */
    public void saveCustomer() {
        saveFailed = false;
        // The saved code is the hint without its "+", for example "+44" gives "44"; a US selection
        // gives "001". A hint without "+" leaves the field's earlier value.
        if (mMobileCode.getHint().toString().contains("+")) {
            mobileCountryCode = mMobileCode.getHint().toString().substring(1);
            if (mobileIsUnitedStates == true) {
                mobileCountryCode = "001";
            }
        }

        if (mLandlineCode.getHint().toString().contains("+")) {
            landlineCountryCode = mLandlineCode.getHint().toString().substring(1);
            if (landlineIsUnitedStates == true) {
                landlineCountryCode = "001";
            }
        }

        // Edit mode changes the loaded telephone map, so entries and types this form does not show
        // are kept.
        if (isDialog) {
            if (telephones != null) {
                // Update the existing telephone entries in place
                try {

                    for (String key : telephones.keySet()) {
                        ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) telephones.get(key);

                        for (int i = 0; i < list.size(); i++) {
                            Map label = (Map) list.get(i);
                            // The entry whose value equals the loaded number is overwritten with
                            // the typed number, the current code and the type uuid; only the first
                            // match per key changes.
                            if (key.equalsIgnoreCase(mobileType)) {
                                mobileTelephone = label;
                                if (String.valueOf(mobileTelephone.get("value")).equals(mobileNumber)) {
                                    mobileTelephone.put("value", mMobile.getText().toString().trim());
                                    mobileTelephone.put("countrycode", mobileCountryCode);
                                    mobileTelephone.put("telephonetype_uuid", DBHelper.getTelephoneTypeUuid(mobileType));
                                    telephones.get(key).set(i, mobileTelephone);
                                    break;
                                }
                            } else if (key.equalsIgnoreCase(landlineType)) {
                                landlineTelephone = label;
                                if (String.valueOf(landlineTelephone.get("value")).equals(landlineNumber)) {
                                    landlineTelephone.put("value", mTelephone.getText().toString().trim());
                                    landlineTelephone.put("countrycode", landlineCountryCode);
                                    landlineTelephone.put("telephonetype_uuid", DBHelper.getTelephoneTypeUuid(landlineType));
                                    telephones.get(key).set(i, landlineTelephone);
                                    break;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d("newform", "Error gettin on contact telephone number values");
                }
            } else {
                telephones = new HashMap<>();
            }

            try {

                // A type missing from the stored map is added only when its field has text; the
                // key check here is an exact match, unlike the case-insensitive match used when
                // loading.
                if (!telephones.keySet().contains(mobileType) && !mMobile.getText().toString().trim().equals("")) {
                    ArrayList<Map<String, Object>> list = GeneralMethods.buildTelephoneEntry(mobileType, mobileCountryCode, mMobile.getText().toString().trim());
                    telephones.put(mobileType, list);
                }

                if (!telephones.keySet().contains(landlineType) && !mTelephone.getText().toString().trim().equals("")) {
                    ArrayList<Map<String, Object>> list = GeneralMethods.buildTelephoneEntry(landlineType, landlineCountryCode, mTelephone.getText().toString().trim());
                    telephones.put(landlineType, list);
                }

            } catch (Exception e) {
                Log.d("newform", "Error getting on telephone type update on couchbase");
            }

            // getDocument returns the document with this id, creating it when none exists.
            customerDocument = GeneralMethods.getDatabase().getDocument(relatedUuid);
            contactDocument = GeneralMethods.getDatabase().getDocument(contactUuid);
        } else {
            // New records get a fresh map holding only the types whose field has text, so an empty
            // mobile or landline field adds no key.
            telephones = new HashMap<>();

            if (!mMobile.getText().toString().trim().equals("")) {
                ArrayList<Map<String, Object>> list = GeneralMethods.buildTelephoneEntry(mobileType, mobileCountryCode, mMobile.getText().toString().trim());
                telephones.put(mobileType, list);
            }

            if (!mTelephone.getText().toString().trim().equals("")) {
                ArrayList<Map<String, Object>> list = GeneralMethods.buildTelephoneEntry(landlineType, landlineCountryCode, mTelephone.getText().toString().trim());
                telephones.put(landlineType, list);
            }

            // Both documents are created before either update, because each stores the other's
            // generated id.
            customerDocument = GeneralMethods.getDatabase().createDocument();
            contactDocument = GeneralMethods.getDatabase().createDocument();

            // The analytics event is logged only while attached to an activity, since the tracker
            // comes from the activity's application.
            if (getActivity() != null) {
                FirebaseAnalytics mTracker = ((App) getActivity().getApplication()).getDefaultTracker();
                Bundle bundle = new Bundle();
                bundle.putString("item_category", "customer");
                bundle.putString("content_type", "form");
                bundle.putString("client_id", GeneralMethods.getPreferenceString(getActivity(), "clientId"));
                bundle.putString("user_id", GeneralMethods.getPreferenceString(getActivity(), "userId"));

                mTracker.logEvent("new_customer_record", bundle);
            }
        }

        try {

            // Couchbase Lite calls the updater again if the save hits a conflict, so it must build
            // the properties from newRevision each time and keep no other side effects.
            contactDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    HashMap<String, Object> syncMetaData;
                    // A known contact uuid means the contact existed, so only sync metadata is
                    // refreshed; otherwise a CONTACTS base record is built.
                    if (contactUuid != null) {
                        syncMetaData = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    } else {
                        syncMetaData = DBHelper.createBaseRecord(getActivity(), Types.CONTACTS.toString(), true, false);
                    }

                    Map<String, Object> properties = newRevision.getUserProperties();

                    Map<String, Object> contactMap;

                    contactMap = DBHelper.putContactFields(contactDocument.getId(), customerDocument.getId(), 1, titleUuid, mFirstname.getText().toString().trim(),
                            mSurname.getText().toString().trim(), mEmailaddress.getText().toString().trim(), telephones, syncMetaData);

                    // Marks the contact as edited rather than created.
                    if (isDialog) {
                        contactMap.put("contactsupdate", true);
                    }

                    properties.putAll(contactMap);

                    newRevision.setUserProperties(properties);

                    return true;
                }
            });

            customerDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> syncMetaData;
                    HashMap<String, Object> customerMap;
                    // Same rule as for the contact: an existing customer gets sync metadata, a new
                    // one a CUSTOMERS base record.
                    if (relatedUuid != null) {
                        syncMetaData = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    } else {
                        syncMetaData = DBHelper.createBaseRecord(getActivity(), Types.CUSTOMERS.toString(), true, false);
                    }

                    Map<String, Object> properties = newRevision.getUserProperties();

                    String customerName = "";
                    // For example "Ann" and "Lee" give "Ann Lee", an empty first name gives "Lee",
                    // and with title "Dr" the result becomes "Dr Ann Lee".
                    if (!DBHelper.nullToEmpty(mFirstname.getText().toString().trim()).equals("") && !DBHelper.nullToEmpty(mSurname.getText().toString().trim()).equals("")) {
                        customerName = mFirstname.getText().toString().trim() + " " + mSurname.getText().toString().trim();
                    } else if (!DBHelper.nullToEmpty(mSurname.getText().toString().trim()).equals("")) {
                        customerName = mSurname.getText().toString().trim();
                    }

                    if (!DBHelper.nullToEmpty(titleText).equals("")) {
                        customerName = titleText + " " + customerName;
                    }

                    customerMap = DBHelper.buildCustomerMap(customerDocument.getId(), customerTypeUuid, contactDocument.getId(),
                            mAddress1.getText().toString().trim(), mAddress2.getText().toString().trim(), mAddress3.getText().toString().trim(),
                            county, mTown.getText().toString().trim(),
                            mPostcode.getText().toString().trim(), advertisingTypeUuid, customerName, countyUuid, syncMetaData);

                    // These three values are written only in edit mode, the only mode whose layout
                    // shows their spinners.
                    if (isDialog) {
                        customerMap.put("buildingtype_uuid", buildingTypeUuid);
                        customerMap.put("vacant", vacantIndex);
                        customerMap.put("status", statusIndex);
                    }

                    properties.putAll(customerMap);

                    newRevision.setUserProperties(properties);

                    return true;
                }
            });

            try {

                // relatedUuids is filled in onValidationSucceeded before this call and is empty
                // unless the status changed in edit mode.
                if (statusIndex != initialStatusIndex) {
                    // Propagate the new status to every related property record
                    for (int i = 0; i < relatedUuids.size(); i++) {
                        Document document = App.getDatabase().getDocument(relatedUuids.get(i));
                        document.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                // Each property record gets fresh sync metadata plus the new
                                // status index.
                                Map<String, Object> syncMetaData = DBHelper.buildSyncMetadata(getActivity(), true, false);
                                syncMetaData.put("status", statusIndex);
                                Map<String, Object> properties = newRevision.getUserProperties();
                                properties.putAll(syncMetaData);
                                newRevision.setUserProperties(properties);

                                return true;
                            }
                        });

                    }

                    // Moving the status back to index 1 shows a warning toast.
                    if (statusIndex == 1) {
                        Toast.makeText(getActivity(), getString(R.string.customer_status_warning), Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                Log.d("newform", "error getting on update wa status");
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            saveFailed = true;
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Edit-mode factory: the contact uuid under the CONTACTS key is the record that onViewCreated
     * loads.
     */
    public static NewCustomerForm newInstanceWithContact(String customerTypeUuid, String customerTypes, String contactUuid, boolean isDialog) {
        NewCustomerForm fragment = new NewCustomerForm();
        Bundle args = new Bundle();

        args.putString(Types.CUSTOMERTYPE_UUID.toString(), customerTypeUuid);
        args.putString(Types.CUSTOMERTYPES.toString(), customerTypes);
        args.putString(Types.CONTACTS.toString(), contactUuid);
        args.putBoolean("dialog", isDialog);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Factory without a contact uuid, so contactUuid stays null and a save creates new documents.
     */
    public static NewCustomerForm newInstance(String customerTypeUuid, String customerTypes, boolean isDialog) {
        NewCustomerForm fragment = new NewCustomerForm();
        Bundle args = new Bundle();

        args.putString(Types.CUSTOMERTYPE_UUID.toString(), customerTypeUuid);
        args.putString(Types.CUSTOMERTYPES.toString(), customerTypes);
        args.putBoolean("dialog", isDialog);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A non-empty event name makes the form run in event mode; the two flags choose the back
     * handling after a save and the search layout.
     */
    public static NewCustomerForm newInstanceFromSearch(String customerTypeUuid, String customerTypes, boolean isDialog, String eventName, Boolean isFromsearchadd, Boolean isNormalSearch) {
        NewCustomerForm fragment = new NewCustomerForm();
        Bundle args = new Bundle();

        args.putString(Types.CUSTOMERTYPE_UUID.toString(), customerTypeUuid);
        args.putString(Types.CUSTOMERTYPES.toString(), customerTypes);
        args.putBoolean("isFromsearchadd", isFromsearchadd);
        args.putBoolean("isNormalSearch", isNormalSearch);
        args.putBoolean("dialog", isDialog);
        args.putString("eventname", eventName);

        fragment.setArguments(args);

        return fragment;
    }

    public NewCustomerForm() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * setRetainInstance keeps the field state, including the mode flags and loaded values, when
     * the activity is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        if (getArguments() != null) {
            customerTypeUuid = getArguments().getString(Types.CUSTOMERTYPE_UUID.toString());
            customerTypes = getArguments().getString(Types.CUSTOMERTYPES.toString());
            contactUuid = getArguments().getString(Types.CONTACTS.toString());
            eventName = getArguments().getString("eventname");
            isFromSearchAdd = getArguments().getBoolean("isFromsearchadd", false);
            isNormalSearch = getArguments().getBoolean("isNormalSearch", false);

            // Edit mode is only ever switched on here, never reset.
            if (getArguments().getBoolean("dialog")) {
                isDialog = true;
            }

            if (!DBHelper.nullToEmpty(eventName).equals("")) {
                isEvent = true;
            }
        }

        // Only the plain new form needs the host to implement INavigationItemSelected; any other
        // host throws here.
        if (!isDialog && !isEvent && !isNormalSearch) {
            try {
                navigationListener = (INavigationItemSelected) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }

    MenuItem.OnMenuItemClickListener cancelMenuListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            dismiss();
            return false;
        }
    };
    /**
     * Returning false leaves the menu event unconsumed, so the normal menu handling also runs
     * after validation starts.
     */
    MenuItem.OnMenuItemClickListener saveMenuListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            validator.validate();
            return false;
        }
    };

    /**
     * Keeps the chosen title and advertising type uuids; onViewStateRestored reads them back under
     * the same keys, and any error is ignored.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            getLoaderManager().destroyLoader(12);
            savedInstanceState.putString("title_uuid", titleUuid);
            savedInstanceState.putString("advertisingtypes_uuid", advertisingTypeUuid);
        } catch (Exception e) {
        }
    }

    /**
     * The name-based title is replaced whenever customerTypes is non-empty; the menu's save and
     * cancel items validate and dismiss.
     */
    void setupToolbar() {
        toolbar.setTitle(titleText + " " + DBHelper.nullToEmpty(firstName) + " " + DBHelper.nullToEmpty(surname));
        if (!customerTypes.equals("")) {
            toolbar.setTitle(customerTypes);
        }

        toolbar.inflateMenu(R.menu.dialog_edit);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle the menu item
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.save:
                        validator.validate();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Mirrors onCreate, where the listener is set in plain mode.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (!isDialog && !isEvent) {
            navigationListener = null;
        }
    }

    /**
     * Plain and non-event search forms use the standard save menu; if the loader already found no
     * titles, the item is hidden here, and otherwise onLoadFinished hides it later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isDialog && !isEvent) {
            inflater.inflate(R.menu.generic_save, menu);

            saveMenuItem = menu.findItem(R.id.save);
            if (saveMenuItem != null) {
                if (titlesAvailable) {
                    saveMenuItem.setOnMenuItemClickListener(saveMenuListener);
                } else {
                    saveMenuItem.setVisible(false);
                }
            }
        }
    }

    /**
     * Dialog, event and search modes use the edit-dialog layout and run as a dialog, so getDialog
     * is used; the plain form uses the new-form layout, and both layouts provide the toolbar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = null;
        if (isDialog || isEvent || isNormalSearch) {
            v = inflater.inflate(R.layout.customer_edit_dialog, container, false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            v = inflater.inflate(R.layout.customer_newform, container, false);
        }

        toolbar = (Toolbar) v.findViewById(R.id.dialogtoolbar);
        return v;
    }

    /**
     * Each resume tells the plain-mode host which item is shown and reloads the lookup lists for
     * every mode except edit mode.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isDialog && !isEvent && !isNormalSearch) {
            if (navigationListener != null) {
                navigationListener.onItemSelected(customerTypes);
            }
        }

        if (isDialog == false && isAdded()) {
            loadData();
        }
    }

    /**
     * Restores the uuids stored in onSaveInstanceState; errors are ignored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            try {
                titleUuid = savedInstanceState.getString("title_uuid");
                advertisingTypeUuid = savedInstanceState.getString("advertisingtypes_uuid");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses loader id 0 with these callbacks; initLoader reuses an existing loader with that id,
     * and forceLoad starts a new background run either way.
     */
    private void loadData() {
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Finds the lookup document for uuid and selects the spinner entry whose text equals its
     * descriptionText; for titles it also sets titleText, and for a missing county document it
     * matches the stored county name.
     */
    public void selectSpinnerItem(Spinner spinner, String uuid) {
        try {
            Document document = GeneralMethods.getDatabase().getExistingDocument(uuid);
            String value = "";
            if (document != null) {
                Map<String, Object> properties = document.getProperties();
                value = (String) properties.get("descriptionText");
                if (spinner == spinnercountyView) {
                    value = (String) properties.get("descriptionText");
                }
                if (spinner == spinnertitleView) {
                    titleText = value;
                }
            } else {
                if (spinner == spinnercountyView) {
                    value = county;
                }
            }
            ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
            // The match is by display text, so the adapter must hold the same description strings
            // as the documents.
            int initialPosition = adapter.getPosition(value);
            spinner.setSelection(initialPosition);
        } catch (Exception e) {
            Log.d("EditCustomerForm", "Error while getting values from database");
        }
    }

    /**
     * Runs the lookup queries on a background thread and leaves its results in the list fields;
     * the returned Query is always null, and onLoadFinished reads the fields.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {
                try {
                    titleNames = new ArrayList<String>();
// Generate Titletypes value
                    Query query = DBHelper.createTypeQuery(Types.TITLES.toString());
                    // loadDescriptions returns the rows under key 0 and their names under key 1,
                    // in matching order.
                    titleRows = new ArrayList<>();
                    try {
                        HashMap<Integer, Object> result = GeneralMethods.loadDescriptions(query);
                        titleRows = (ArrayList<QueryRow>) result.get(0);
                        titleNames = (ArrayList<String>) result.get(1);
                    } catch (Exception e) {
                        Log.e("NewCustomerForm", "Error Getting titles", e);
                    }

// Generate Countytypes value
                    Query countyQuery = DBHelper.createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());
                    countyRows = new ArrayList<>();
                    countyNames = new ArrayList<String>();
                    Map<QueryRow, String> countyDescriptions = new HashMap<QueryRow, String>();

                    // The placeholder at position 0 means "no county"; real counties start at
                    // position 1.
                    countyNames.add(getString(R.string.selectTitle));

                    try {
                        QueryEnumerator result = countyQuery.run();
                        for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                            QueryRow row = it.next();
                            Map<String, Object> properties = row.getDocument().getProperties();
                            String name = (String) properties.get("descriptionText");
                            countyDescriptions.put(row, name);
                        }

                        // Rows are added in the order of the map returned by sortMapByStringValue,
                        // so the names and rows stay in the same order.
                        countyMap = GeneralMethods.sortMapByStringValue(countyDescriptions, true);

                        for (QueryRow row : countyMap.keySet()) {
                            String name = countyMap.get(row);
                            countyNames.add(name);
                            countyRows.add(row);
                        }

                        // In edit mode a stored county name that is no longer in the list is
                        // appended with a null row, so selectSpinnerItem can still show it.
                        if (isDialog) {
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

// Generate Advertisingtypes value
                    Query advertisingTypesQuery = DBHelper.createTypeQuery(Types.ADVERTISING_TYPE.toString());
                    advertisingTypeRows = new ArrayList<>();
                    advertisingTypeNames = new ArrayList<String>();
                    Map<QueryRow, String> advertisingTypeDescriptions = new HashMap<QueryRow, String>();

                    try {
                        QueryEnumerator result = advertisingTypesQuery.run();
                        for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                            QueryRow row = it.next();
                            Map<String, Object> properties = row.getDocument().getProperties();
                            String name = (String) properties.get("descriptionText");
                            advertisingTypeDescriptions.put(row, name);
                        }

                        advertisingTypeMap = GeneralMethods.sortMapByStringValue(advertisingTypeDescriptions, true);

                        Iterator<QueryRow> it = advertisingTypeMap.keySet().iterator();
                        // Placeholder at position 0, matching the position - 1 lookup in the
                        // advertising type listener.
                        advertisingTypeNames.add(getString(R.string.selectTitle));
                        while (it.hasNext()) {
                            QueryRow row = it.next();
                            String name = advertisingTypeMap.get(row);
                            advertisingTypeNames.add(name);
                            advertisingTypeRows.add(row);
                        }
                    } catch (CouchbaseLiteException e) {
                        Log.e("NewCustomerForm", "Error Getting advertising types", e);
                    }

                    // Building types are loaded only for edit mode, the only mode that shows them,
                    // and keep the query's order.
                    if (isDialog) {
// Generate Buildingtypes value
                        Query buildingTypesQuery = DBHelper.createTypeQuery(Types.BUILDING_TYPES.toString());
                        buildingTypeRows = new ArrayList<>();
                        buildingTypeNames = new ArrayList<String>();
                        try {
                            QueryEnumerator result = buildingTypesQuery.run();
                            // The placeholder needs an attached fragment for getString; the
                            // building type listener assumes it is at position 0.
                            if (isAdded()) {
                                buildingTypeNames.add(getString(R.string.selectTitle));
                            }

                            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                                QueryRow row = it.next();
                                buildingTypeRows.add(row);
                                Map<String, Object> properties = row.getDocument().getProperties();
                                String name = (String) properties.get("descriptionText");
                                buildingTypeNames.add(name);
                            }

                        } catch (CouchbaseLiteException e) {
                            Log.e("NewCustomerForm", "Error Getting building types", e);
                        }

                    }
                } catch (Exception e) {
                    Log.e("NewCustomerForm", "Error loading lookup lists", e);
                }
                // Data is handed over through fields, not through the returned value.
                return null;
            }
        };
        // A new loader starts loading right away without waiting for onStartLoading.
        loader.forceLoad();
        return loader;
    }

    /**
     * Binds each list to its spinner and installs listeners that keep the uuid fields in step with
     * the selection.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
        try {
            // At least two titles are needed; otherwise the branch at the end replaces the whole
            // form with an error.
            if (titleNames.size() > 1) {
                ArrayAdapter titleSpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, titleNames);
                titleSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                try {
                    spinnertitleView.setAdapter(titleSpinnerAdapter);
                    // Edit mode always restores the stored title; a new form only does so when a
                    // uuid was kept, for example after a state restore.
                    if (isDialog) {
                        selectSpinnerItem(spinnertitleView, titleUuid);
                    } else {
                        if (!DBHelper.nullToEmpty(titleUuid).equalsIgnoreCase("")) {
                            selectSpinnerItem(spinnertitleView, titleUuid);
                        }
                    }
                } catch (Exception e) {
                    Log.d("newform", e.getMessage());
                }

                spinnertitleView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            // The selected title's uuid and text are copied from the row at the
                            // same position, and titleText is later put in front of the saved
                            // name.
                            Map<String, Object> properties = titleRows.get(position).getDocument().getProperties();

                            if (properties != null) {
                                titleUuid = (String) properties.get("uuid");
                                titleText = (String) properties.get("descriptionText");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Always true here, because the placeholder is added before the county query runs.
                if (countyNames.size() >= 1) {
                    ArrayAdapter countySpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, countyNames);
                    countySpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    try {
                        spinnercountyView.setAdapter(countySpinnerAdapter);
                        if (isDialog) {
                            selectSpinnerItem(spinnercountyView, countyUuid);
                        }
                    } catch (Exception e) {
                        Log.d("newform", e.getMessage());
                    }

                    spinnercountyView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                            try {
                                // Position 0 clears both county fields; other positions read the
                                // row one place behind, and an appended county with a null row
                                // throws here and keeps the previous values.
                                if (position != 0) {
                                    Map<String, Object> properties = countyRows.get(position - 1).getDocument().getProperties();
                                    countyUuid = (String) properties.get("uuid");
                                    county = (String) properties.get("descriptionText");
                                } else {
                                    countyUuid = "";
                                    county = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

                // More than one entry means at least one real advertising type besides the
                // placeholder; otherwise only a toast is shown and the spinner gets no adapter.
                if (advertisingTypeNames.size() > 1) {
                    ArrayAdapter advertisingTypesSpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, advertisingTypeNames);
                    advertisingTypesSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    try {
                        spinnerAdvertisingTypesView.setAdapter(advertisingTypesSpinnerAdapter);
                        if (isDialog) {
                            selectSpinnerItem(spinnerAdvertisingTypesView, advertisingTypeUuid);
                        } else {
                            if (!DBHelper.nullToEmpty(advertisingTypeUuid).equalsIgnoreCase("")) {
                                selectSpinnerItem(spinnerAdvertisingTypesView, advertisingTypeUuid);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("newform", e.getMessage());
                    }

                    spinnerAdvertisingTypesView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            if (position != 0) {
                                Map<String, Object> properties = advertisingTypeRows.get(position - 1).getDocument().getProperties();
                                advertisingTypeUuid = (String) properties.get("uuid");
                            } else {
                                advertisingTypeUuid = "";
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_no_advertisingtpyes_added), Toast.LENGTH_LONG).show();
                }

                // Vacant, status and building type exist only in the edit layout and are set from
                // the loaded values.
                if (isDialog) {

                    vacantpropertySpinnerView.setSelection(vacantIndex);
                    vacantpropertySpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Either branch stores the selected position, since position 0 also
                            // gives 0.
                            if (position != 0) {
                                vacantIndex = adapterView.getSelectedItemPosition();
                            } else {
                                vacantIndex = 0;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Status positions are stored as they are; the listener also runs for this
                    // first selection and writes back the same value.
                    spinnerStatusView.setSelection(statusIndex);
                    spinnerStatusView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            statusIndex = position;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Same rules as the advertising types: placeholder at 0, rows at position - 1,
                    // and a toast when none exist.
                    if (buildingTypeNames.size() > 1) {
                        ArrayAdapter buildingtypeSpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, buildingTypeNames);
                        buildingtypeSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        buildingtypeSpinnerView.setAdapter(buildingtypeSpinnerAdapter);

                        // The stored building type is selected only when one was saved; otherwise
                        // the placeholder stays selected.
                        if (!DBHelper.nullToEmpty(buildingTypeUuidValue).equals("")) {
                            selectSpinnerItem(buildingtypeSpinnerView, buildingTypeUuidValue);
                        }

                        buildingtypeSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                if (position != 0) {
                                    Map<String, Object> properties = buildingTypeRows.get(position - 1).getDocument().getProperties();
                                    buildingTypeUuid = (String) properties.get("uuid");
                                } else {
                                    buildingTypeUuid = "";
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_no_buildingtpyes_added), Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                // No titles: the form is hidden behind an error message and saving is disabled,
                // now or in onCreateOptionsMenu if the menu is built later.
                errorView.setVisibility(View.VISIBLE);
                errorIconView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                String message = getString(R.string.error_no_titles_added);
                errorView.setText(message);
                titlesAvailable = false;
                if (saveMenuItem != null) {
                    saveMenuItem.setVisible(false);
                }
            }
        } catch (Exception exc) {
            // Any setup failure is logged, and the toast is shown only while attached because
            // getString needs a context.
            Log.e("NewCustomerForm", "Error setting up spinners", exc);
            if (isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    // Country Selection Listener
    AdapterView.OnItemSelectedListener landlineCountrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The hint shows the code at the selected position of the shared countryCodes array,
            // and saveCustomer later reads this hint.
            mLandlineCode.setHint(GeneralMethods.getCountryCodeAt(position, countryCodes));
            // "+001" is shown as "+1" and saved as "001"
            if (mLandlineCode.getHint().toString().trim().equals("+001")) {
                mLandlineCode.setHint("+1");
                // The flag survives the hint change to "+1", so saveCustomer writes "001" rather
                // than "1".
                landlineIsUnitedStates = true;
            } else {
                landlineIsUnitedStates = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    AdapterView.OnItemSelectedListener mobileCountrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Mobile twin of the landline listener: the hint holds the code, and "+001" becomes
            // "+1" with the US flag set.
            mMobileCode.setHint(GeneralMethods.getCountryCodeAt(position, countryCodes));

            if (mMobileCode.getHint().toString().trim().equals("+001")) {
                mMobileCode.setHint("+1");
                mobileIsUnitedStates = true;
            } else {
                mobileIsUnitedStates = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
}
