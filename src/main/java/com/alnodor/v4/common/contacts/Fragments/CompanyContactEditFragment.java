/*
 * A dialog for editing a company contact: it loads a contact record from the database, fills the
 * form with the company name, email and the first non-empty telephone of the landline type, and
 * writes the edits back. onCreate reads the contact uuid, onViewCreated loads the record and then
 * builds the validator and toolbar, and the toolbar's save action runs validation. Validation
 * calls either onValidationFailed or onValidationSucceeded; the latter checks the email, merges
 * the telephone into the stored telephones map, and updates both the contact document and its
 * related document. The country spinner listener keeps the code field's hint and the
 * code001Selected flag in step with the chosen country.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CountriesListAdapter;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyContactEditFragment extends BaseDialogFragment implements Validator.ValidationListener {
    /**
     * contactUuid comes from the fragment arguments, while relatedUuid, companyName, emailValue
     * and phoneValue are read from the stored contact. phoneValue keeps the number as loaded so
     * that save can find the same entry again, even after the user has changed the text.
     */
    String contactUuid, relatedUuid, landlineCountryCode, telephoneType, countryCode;
    String emailValue, companyName, phoneValue;
    @BindView(R.id.companyname)
    TextView companynameView;

    /**
     * The company name counts as missing when it is empty after trimming. Order(1) puts this rule
     * first among any ordered rules.
     */
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required )
    @Order(1)
    @BindView(R.id.companyNameValue)
    EditText mCompanyname;

    @BindView(R.id.emailText)
    TextView emailView;
    @BindView(R.id.telephone_countries_spinner)
    Spinner company_landline_countries_spinner;
    @BindView(R.id.emailAddress)
    EditText mEmailaddress;
    @BindView(R.id.telephoneValue)
    EditText mCompanyTelephoneValue;
    @BindView(R.id.telephone_code)
    EditText mCompanyLandlineCode;

    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.scrollview)
    ScrollView scrollView;

    /**
     * Created in onViewCreated only after the form has been filled, and used by the toolbar's save
     * item.
     */
    Validator validator;
    Document contactDocument, relatedDocument;
    /**
     * This is the telephones property of the contact: telephone type key to a list of entry maps,
     * each with value, countrycode and telephonetype_uuid. It is changed in place on save and then
     * written back whole.
     */
    Map<String, List> telephones;
    String[] countryCodes;
    CountriesListAdapter countriesAdapter;
    /**
     * Points at the stored entry that matched on load or save, so changes made through it land in
     * the telephones map.
     */
    Map<String, Object> telephoneEntry = new HashMap<>();

    /**
     * The uuid goes into the arguments bundle rather than a field so that onCreate can read it
     * back when the fragment is created again.
     */
    public static CompanyContactEditFragment newInstance(String contact_uuid) {
        CompanyContactEditFragment companyContactEditFragment = new CompanyContactEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("contact_uuid", contact_uuid);
        companyContactEditFragment.setArguments(bundle);
        return companyContactEditFragment;
    }

    /**
     * Needs companyName and validator to be set first, so it is called at the end of loading.
     * Cancel closes without saving, and save only starts validation; the actual write happens in
     * onValidationSucceeded.
     */
    void setupToolbar(){

        dialogtoolbarView.setTitle(companyName);
        dialogtoolbarView.inflateMenu(R.menu.dialog_edit);

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the loaded fields and telephones map across configuration
        // changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            contactUuid = getArguments().getString("contact_uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.companycontact_edit_dialog, container, false);
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        View firstErrorView = null;

        for (ValidationError error : errors) {
            firstErrorView =  errors.get(0).getView();
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
        if(firstErrorView == mCompanyname){
            scrollView.smoothScrollTo(0, companynameView.getTop());
        }else if(firstErrorView == mEmailaddress){
            scrollView.smoothScrollTo(0, emailView.getTop());
        }

    }

    /**
     * Set by the spinner listener when the chosen entry's code is +001, which is shown to the user
     * as +1.
     */
    boolean code001Selected = false;

    @Override
    public void onValidationSucceeded() {

        ///Confirm the email address format
        if(mEmailaddress.getText().toString().trim().length() > 0) {
            if (!GeneralMethods.isValidEmail(mEmailaddress.getText().toString()) == true) {
                mEmailaddress.setError(getString(R.string.error_invalid_email));
                mEmailaddress.requestFocus();
                return;
            }
        }

        // The hint holds the chosen code with a leading plus, and the plus is removed for storage.
        // For example "+44" becomes "44", while "+1" becomes "1" and is then replaced by "001" if
        // the 001 entry was the one chosen.
        if(mCompanyLandlineCode.getHint().toString().contains("+"))
        {
            landlineCountryCode = mCompanyLandlineCode.getHint().toString().substring(1);

            if(code001Selected == true){
                landlineCountryCode = "001";
            }
        }

        // Each type key that matches the landline type case-insensitively is searched for the
        // entry whose value equals the number as loaded. The first match is overwritten with the
        // new number, country code and type uuid; break ends only that key's list. Null values
        // compare as empty strings.
        if(telephones != null) {
            try {
                for (String telephoneTypeKey : telephones.keySet()) {

                    ArrayList<Map<String, Object>> telephoneEntries = (ArrayList<Map<String, Object>>) telephones.get(telephoneTypeKey);
                    for (int i = 0; i < telephoneEntries.size(); i++) {
                        Map<String, Object> singleTelephoneEntry = telephoneEntries.get(i);

                        if (telephoneTypeKey.equalsIgnoreCase(telephoneType)) {

                            telephoneEntry = singleTelephoneEntry;

                            /////Confirm the telephone value
                            if (DBHelper.nullToEmpty(String.valueOf(telephoneEntry.get("value"))).equals(DBHelper.nullToEmpty(phoneValue))) {

                                telephoneEntry.put("value",mCompanyTelephoneValue.getText().toString().trim());
                                telephoneEntry.put("countrycode",landlineCountryCode);
                                telephoneEntry.put("telephonetype_uuid", DBHelper.getTelephoneTypeUuid(telephoneType));
                                telephones.get(telephoneTypeKey).set(i,telephoneEntry);
                                break;
                            }
                        }
                    }
                }
            }catch(Exception e){
                Log.d("NewCompanyForm","Error getting on telephone type update on couchbase");
            }
        }
        else {
            // With no stored telephones, an empty map is made so that the block below can add the
            // new number.
            telephones = new HashMap<String, List>();
        }
/////////////////////Add landline if null/////////////////////
        try {
            // A new entry list is added only when the map has no key for this type and the user
            // typed a number. An existing key whose entry did not match is left unchanged.
            if((telephones == null || !telephones.keySet().contains(telephoneType)) && !mCompanyTelephoneValue.getText().toString().trim().equals("")) {
                ArrayList<Map<String, Object>> landlineEntries = GeneralMethods.buildTelephoneEntry(telephoneType, landlineCountryCode, mCompanyTelephoneValue.getText().toString().trim());
                telephones.put(telephoneType, landlineEntries);
            }
        }catch(Exception e){
            Log.d("NewCompanyForm","Error getting on telephone type update on couchbase");
        }

        relatedDocument = GeneralMethods.getDatabase().getDocument(relatedUuid);
        // Both documents are fetched again here because the contact was loaded into a local
        // variable in onViewCreated.
        contactDocument = GeneralMethods.getDatabase().getDocument(contactUuid);
        try {
            // The updater copies sync metadata into the new revision and overwrites companyname,
            // email (as a map holding value), telephones and the contactsupdate flag. Returning
            // true saves the revision.
            contactDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(), Boolean.TRUE, Boolean.FALSE);
                    Map<String, Object> properties = newRevision.getUserProperties();
                    properties.putAll(metadata);

                    properties.put("companyname", mCompanyname.getText().toString().trim());
                    Map<String, Object> emailAddress = new HashMap<String, Object>();
                    emailAddress.put("value", mEmailaddress.getText().toString().trim());
                    properties.put("email", emailAddress);
                    properties.put("telephones", telephones);
                    properties.put("contactsupdate", Boolean.TRUE);

                    newRevision.setUserProperties(properties);
                    return true;
                }
            });

            // Only the customer_name copy of the company name is changed on the related document.
            // It runs after the contact update, so if the contact update throws, this update is
            // skipped.
            relatedDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(), Boolean.TRUE, Boolean.FALSE);
                    Map<String, Object> properties = newRevision.getUserProperties();
                    properties.putAll(metadata);
                    properties.put("customer_name", mCompanyname.getText().toString().trim());
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
            // Reached only when both updates returned without an exception. On failure the dialog
            // stays open and shows a toast.
            dismiss();

        } catch (CouchbaseLiteException e) {
            Log.e("NewCompany", "Error saving company", e);
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The telephone type key is looked up by its description. If the lookup is empty, the
        // literal "landline" is used as the key.
        telephoneType = DBHelper.findTelephoneTypeByDescription("landline");
        if(DBHelper.nullToEmpty(telephoneType).equals(""))
        {
            telephoneType = "landline";
        }

        countryCodes = getResources().getStringArray(R.array.CountryCodes);
        countriesAdapter = new CountriesListAdapter(getActivity(),countryCodes);
        company_landline_countries_spinner.setAdapter(countriesAdapter);

        // The listener is attached before the stored code is selected below, so that selection
        // also goes through the listener and sets the hint.
        company_landline_countries_spinner.setOnItemSelectedListener(countrySelectedListener);


        CountriesListAdapter countries_adapter = null;
        countries_adapter = (CountriesListAdapter) company_landline_countries_spinner.getAdapter();
        try{

            // getExistingDocument gives null for an unknown uuid, and in that case the form is
            // left empty.
            Document contactDocument = GeneralMethods.getDatabase().getExistingDocument(contactUuid);
            if (contactDocument != null) {
                Map<String, Object> properties = contactDocument.getProperties();
                if (properties != null) {
                    companyName = (String) properties.get("companyname");
                    try {
                        telephones = (Map<String, List>) properties.get("telephones");
                        if (telephones != null) {
                            for (String telephoneTypeKey : telephones.keySet()) {

                                ArrayList<Map<String, Object>> telephoneEntries = (ArrayList<Map<String, Object>>) telephones.get(telephoneTypeKey);
                                for (int i = 0; i < telephoneEntries.size(); i++) {

                                    // Only keys of the landline type are read. Entries with an
                                    // empty value are skipped, and the first entry with a value
                                    // supplies phoneValue and countryCode.
                                    if (telephoneTypeKey.equalsIgnoreCase(telephoneType)) {

                                        Map<String, Object> singleTelephoneEntry = telephoneEntries.get(i);

                                        /////Retrieve telephone value
                                        phoneValue = singleTelephoneEntry.get("value") == null ? null : String.valueOf(singleTelephoneEntry.get("value"));
                                        if (DBHelper.nullToEmpty(phoneValue).equals("")) {
                                            continue;
                                        }

                                        ////Handle the country code appropriately
                                        Object countryCodeInObjFormat = singleTelephoneEntry.get("countrycode");
                                        // The code may be stored as an Integer or a String, and
                                        // both are turned into text. For example Integer 44 gives
                                        // "44", which is shown below as "+44".
                                        if (countryCodeInObjFormat instanceof Integer) {

                                            countryCode = String.valueOf(countryCodeInObjFormat);

                                        } else if (countryCodeInObjFormat instanceof String) {

                                            countryCode = (String) countryCodeInObjFormat;
                                        }
                                        telephoneEntry = singleTelephoneEntry;
                                        break;
                                    }

                                }
                            }
                        }
                        if(phoneValue != null ) {
                            mCompanyTelephoneValue.setText(phoneValue);
                        }

                        // A plus is added only when missing, so "44" and "+44" both give "+44". If
                        // no code was found, the hint is set to null.
                        if(countryCode != null ) {

                            if(!countryCode.contains("+")) {
                                landlineCountryCode = "+" + countryCode;
                            }else{
                                landlineCountryCode = countryCode;
                            }

                        }else{
                            landlineCountryCode = countryCode;
                        }

                        mCompanyLandlineCode.setHint(landlineCountryCode);

                        // The adapter is searched for the shown code. When it is not found (-1),
                        // the spinner falls back to fixed position 190.
                        int spinnerPosition = countries_adapter.getPosition(landlineCountryCode);
                        if(spinnerPosition==-1)
                        {
                            spinnerPosition = 190;
                        }
                        company_landline_countries_spinner.setSelection(spinnerPosition);
                    } catch (Exception e) {
                        Log.d("companycontacteditform","Error getting on telephone type records");
                    }

                    Map emailAddress = null;
                    // Kept for save, where this uuid names the document whose customer_name is
                    // updated.
                    relatedUuid = (String) properties.get("related_uuid");


                    emailAddress = (Map<String, Object>) properties.get("email");
                    if (emailAddress != null) {
                        emailValue = (String) emailAddress.get("value");
                    }

                    mCompanyname.setText(companyName);
                    mEmailaddress.setText(emailValue);

                }
            }


            // Built after the fields are filled so that setupToolbar has companyName for the
            // title.
            validator = new Validator(this);
            validator.setValidationListener(this);
            setupToolbar();


        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }

    }

    //////////////////Listen to country code changes///////////
    AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
            // The hint is taken from the code at the chosen position. "+001" is shown as "+1", and
            // the flag records which entry was chosen so that save can store "001" rather than
            // "1".
            mCompanyLandlineCode.setHint(GeneralMethods.getCountryCodeAt(position, countryCodes));
            if(mCompanyLandlineCode.getHint().toString().trim().equals("+001"))
            {
                mCompanyLandlineCode.setHint("+1");
                code001Selected = true;
            }else{
                code001Selected = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

}
