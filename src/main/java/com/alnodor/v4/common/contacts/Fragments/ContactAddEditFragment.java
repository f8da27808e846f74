/*
 * Creates or edits a contact record that belongs to a customer or supplier document in a Couchbase
 * Lite database, and can prefill the form from the fields of an imported contact. onCreate reads
 * the arguments set by the static factories and registers on the Otto bus. onViewCreated loads the
 * stored contact in edit mode, loads telephone types, builds one phone widget per number, and
 * starts a background loader whose branch and title lists onLoadFinished puts into spinners.
 * Saving runs through the Saripaar validator: onValidationSucceeded checks the email, rebuilds
 * telephoneMap, skips unchanged edits and calls saveContact, which writes the document and posts a
 * TransferEvent. The lists phoneWidgets, phoneNumbers, countryCodes, phoneUuids and phoneIds are
 * matched by index, and bus events remove phone rows or confirm deletion.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ContactTelephoneOptionEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.PhoneAddEditWidget;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

/***** Add and Edit screen for Customer and Supplier Contacts ********/

public class ContactAddEditFragment extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {

    //------------------------ android common activity/fragment variables -----------
    public static String confirmDeleteKey = "CONFIRM_DELETE";
    /**
     * Created in onViewCreated with this fragment as listener; the save menu item calls
     * validate(), and the outcome arrives in onValidationSucceeded or onValidationFailed.
     */
    Validator validator;
    @BindView(R.id.mFirstname)
    EditText mFirstname;
    /**
     * Surname is the only field with a validation rule: after trimming it must have at least one
     * character, so a blank or all-space surname fails and onValidationFailed shows the error on
     * this field.
     */
    @BindView(R.id.mSurname)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    EditText mSurname;
    @BindView(R.id.mEmailAddress)
    EditText mEmailAddress;
    @BindView(R.id.datelayout)
    LinearLayout datelayout;
    @BindView(R.id.datetextView)
    TextView datetextView;
    @BindView(R.id.dateiconView)
    IconTextView dateiconView;
    @BindView(R.id.mPosition)
    EditText mPosition;
    @BindView(R.id.mTwitter)
    EditText mTwitter;
    @BindView(R.id.mFacebook)
    EditText mFacebook;
    @BindView(R.id.mLinkedin)
    EditText mLinkedin;
    @BindView(R.id.surnameView)
    TextView surnameView;
    @BindView(R.id.telephonetype_parentlinearView)
    LinearLayout telephonetype_parentlinearView;
    @BindView(R.id.spinnertitleView)
    Spinner spinnertitleView;
    @BindView(R.id.spinnerBranchView)
    Spinner spinnerBranchView;
    @BindView(R.id.branchLayout)
    LinearLayout branchLayout;

    App app;
    LinearLayout phoneContainer;
    /**
     * contactUuid decides the mode: non-empty means edit. relatedUuid is the owning customer or
     * supplier document. twitter, facebook, linkedin, email, firstName, surname and position keep
     * the loaded values that onValidationSucceeded compares against the inputs. birthdateIso is
     * set just before saveContact, and birthdateText holds the display form of the date.
     */
    String type, contactUuid = null, relatedUuid, twitter = "", facebook = "", linkedin = "",
            phoneNumber, surname, firstName, position, countryCode = "",
            email, phoneSummary, branchUuid = "", contactsType,
            parentUuid, customerName, birthdateIso, birthdateText, titleUuid;
    /**
     * phoneNumbers, countryCodes and phoneUuids are filled by getContactDetails in edit mode, or
     * by onViewCreated for an import, and are matched by index with phoneIds and with the widgets
     * they produce; the restored lists are filled by onViewStateRestored.
     */
    ArrayList<String> telephoneTypeKeys, phoneNumbers, countryCodes, phoneUuids,
            restoredIds, restoredTypes, restoredPhones, restoredCountryCodes, restoredUuids,
            customDetails;
    ArrayList<Integer> phoneIds;
    /**
     * editMode is switched on in onViewCreated when contactUuid is non-empty. phonesChanged is set
     * by buildTelephoneMap as soon as one widget reports a changed number and is never reset here.
     */
    boolean editMode = false, phonesChanged = false;
    String screen = "";
    /**
     * Derived in onCreate from the type of the related document and passed into buildContactMap
     * when saving.
     */
    int typeCode = 0;
    /**
     * Read from the stored "maincontact" property. It blocks deletion and makes saveContact rename
     * the parent document when the name changes.
     */
    boolean isMainContact = false;
    /**
     * Starting date for the picker; it is taken from the displayed birthday, the imported birthday
     * or the current time, and is updated on every pick.
     */
    long birthdateMillis;
    /**
     * Snapshot of the birthday display text right after loading, used only to detect an unchanged
     * edit.
     */
    String loadedBirthdateText;
    /**
     * Filled on the loader thread. When branches exist, branchNames starts with a prompt entry, so
     * spinner position p maps to branchRows at p - 1; titleNames has no prompt and maps one to one
     * onto titleRows.
     */
    List<QueryRow> branchRows, titleRows;
    List<String> branchNames, titleNames;
    Toolbar toolbar;
    boolean customerEmailFlag = false;
    boolean allowBranch = false;
    /**
     * Number of phone widgets shown. addPhoneListener reads the widget at phoneCount - 1, so this
     * count has to stay equal to the size of phoneWidgets.
     */
    int phoneCount = 0;
    private com.android.datetimepicker.date.DatePickerDialog datePickerDialog;
    boolean isEvent = false;
    //================= android common activity/fragment variables =========

    private String telephoneTypeDescription;
    /**
     * Each element is a map with the telephone type description, under the key from
     * R.string.telephonetype_description, and a uuid. In edit mode the first elements are one per
     * stored number, and loadTelephoneTypes appends the other types after them.
     */
    protected LinkedList telephoneTypeItems, telephoneTypeUuids;
    /**
     * Grouped phone records keyed by type description; rebuilt by buildTelephoneMap and written as
     * the "telephones" property.
     */
    private Map<String, ArrayList<Map<String, Object>>> telephoneMap;
    /**
     * Set at the end of onViewStateRestored. While it is true, onViewCreated neither reloads the
     * stored contact nor builds phone widgets again.
     */
    boolean stateRestored = false;

    /**
     * Widgets in display order; buildTelephoneMap reads them by index, so index x lines up with
     * phoneUuids and phoneIds at x.
     */
    List<PhoneAddEditWidget> phoneWidgets = new ArrayList<>();

    // import contact variables
    String importSurname;
    /**
     * Import values come from newImportInstance arguments and are null for the other factories;
     * onLoadFinished copies the non-empty ones into the form.
     */
    String importFirstName;
    String importEmail;
    String importPhoneType;
    String importPhoneNumber;
    String importBirthday;
    Boolean isImportContact = false;
    /**
     * Index of the query row whose description matches importPhoneType, set in loadTelephoneTypes
     * and used to preselect the type for an imported or new number.
     */
    Integer selectedTypeIndex = 0;

    /***
     * Method for creating add new button at the end of telehone linear layouts
     * to add phone numbers dynamically
     */
    private View createAddButton() {

        // Inflated against the phone parent so the parent's layout parameters apply, without
        // attaching it; callers add the returned view after phoneContainer, so the button sits
        // below the phone rows.
        View addLayout = LayoutInflater.from(getActivity()).inflate(R.layout.telephone_add_button,
                telephonetype_parentlinearView, false);

        LinearLayout addLinearLayout = (LinearLayout) addLayout.findViewById(R.id.add_telephone_linear);
        Button addButton = (Button) addLayout.findViewById(R.id.add_telephone);
        // Every add button shares addPhoneListener, which appends a widget to the current
        // phoneContainer.
        addButton.setOnClickListener(addPhoneListener);
        return addLinearLayout;
    }

    /*** Method loading existing telephone types from database ***/
    private void loadTelephoneTypes() {

        // Runs the type query synchronously on the calling thread. If the query throws, the trace
        // is printed, result_all stays null and no types are added.
        Query query = DBHelper.createTypeQuery(Types.TELEPHONETYPES.toString());
        QueryEnumerator result_all = null;
        try {
            result_all = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        if (result_all != null) {

            // Counts each row that has a document, whether or not the row was added to
            // telephoneTypeItems, so selectedTypeIndex is a position among the query rows.
            Integer typeIndex = 0;
            // iterate through query rows
            for (Iterator<QueryRow> it = result_all; it.hasNext(); ) {
                QueryRow row = it.next();

                Document doc = row.getDocument();

                if (doc != null) {

                    try {
                        Map<String, Object> docProperties = doc.getProperties();

                        Map<String, Object> typeKey = new HashMap<>();

                        telephoneTypeDescription = (String) docProperties.get("descriptionText");
                        String telUuid = (String) docProperties.get("uuid");

                        // if telephoneTypeUuids is loaded from database do not repeat the process
                        if (!telephoneTypeUuids.contains(telUuid)) {

                            typeKey.put(getString(R.string.telephonetype_description), telephoneTypeDescription);
                            typeKey.put("uuid", telUuid);

                            if (!telephoneTypeItems.contains(telephoneTypeDescription)) {
                                telephoneTypeItems.add(typeKey);
                            }

                        }
                        // preselect the telephone type given by an imported contact
                        String nullToEmptyCarType = DBHelper.nullToEmpty(telephoneTypeDescription);
                        // Case-insensitive comparison, and the last matching row wins. For
                        // example, import type "mobile" against rows Home, Mobile, Work sets
                        // selectedTypeIndex to 1. A null import type becomes empty and matches
                        // only a row with an empty description.
                        if (nullToEmptyCarType.equalsIgnoreCase(DBHelper.nullToEmpty(importPhoneType))) {
                            selectedTypeIndex = typeIndex;
                        }
                        typeIndex++;
                    } catch (Exception ex) {
                        // A failure on one row shows a toast and moves to the next row without
                        // advancing typeIndex.
                        Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    /***
     * Method for buildingTelephoneMap
     *
     * @return map of telephone type descriptions to their phone number records
     */
    private Map<String, ArrayList<Map<String, Object>>> buildTelephoneMap() {
        // Starts from an empty map on every call; both onValidationSucceeded and
        // onSaveInstanceState call this and read the result through telephoneMap.
        phoneSummary = "";
        telephoneMap = new HashMap<>();

        for (int x = 0; x < phoneWidgets.size(); x++) {

            ArrayList<Map<String, Object>> array = new ArrayList<>();
            // Widgets with a blank number are left out, but x still advances, so the uuid and id
            // lookups below stay tied to widget positions.
            if (!phoneWidgets.get(x).getPhoneNumber().trim().equals("")) {

                Map<String, Object> numbers = new HashMap<>();
                numbers.put("descriptionText", phoneWidgets.get(x).getTelephoneTypeSelected());
                numbers.put("value", phoneWidgets.get(x).getPhoneNumber());
                numbers.put("telephonetype_uuid", phoneWidgets.get(x).getTelephoneTypeUuid(phoneWidgets.get(x).getTelephoneTypeSelected()));
                // The default country code is replaced by the widget's code. A widget with an
                // empty code is skipped through continue, so the default remains only when reading
                // the widget's code throws.
                String countryCode = DBHelper.getDefaultCountrycode();
                try {
                    // numbers without a selected country code are skipped
                    String nullToEmptyCode = DBHelper.nullToEmpty(phoneWidgets.get(x).getCountryCode());
                    if (nullToEmptyCode.equalsIgnoreCase("")) {
                        continue;
                    }
                    countryCode = phoneWidgets.get(x).getCountryCode();
                } catch (Exception ex) {
                    android.util.Log.d("ContactAdd", ex.getMessage());
                }
                // The plus sign is stripped before storing, so "+44" is saved as "44";
                // getContactDetails and onViewStateRestored put it back.
                numbers.put("countrycode", countryCode.replace("+", ""));
                // Identity is reused by position: in edit mode widget x takes phoneUuids at x. A
                // widget beyond the stored list gets a fresh random UUID; for example, with two
                // stored numbers the third widget gets a new one.
                if (editMode && phoneUuids.size() > x) {

                    // Retrieves UUIDs if present
                    numbers.put("uuid", phoneUuids.get(x));
                } else {
                    // generate UUID
                    UUID uuid = UUID.randomUUID();
                    numbers.put("uuid", uuid.toString());
                }
                // An id is written only when the stored id at x is non-zero; getContactDetails
                // records 0 for numbers that had no id.
                if (editMode && phoneIds.size() > x) {
                    if (phoneIds.get(x) != 0) {
                        // Retrieves ID if present
                        numbers.put("id", phoneIds.get(x));
                    }
                }
                array.add(numbers);
                // The first record for a type creates its list, and later records of the same type
                // are appended to that list. For example, widgets Mobile a, Home b, Mobile c give
                // {Mobile: [a, c], Home: [b]}.
                if (telephoneMap.size() == 0) {
                    telephoneMap.put(phoneWidgets.get(x).getTelephoneTypeSelected(), array);
                } else {
                    try {

                        if (telephoneMap.keySet().contains(phoneWidgets.get(x).getTelephoneTypeSelected())) {
                            ArrayList<Map<String, Object>> typeArray = telephoneMap.get(phoneWidgets.get(x).getTelephoneTypeSelected());
                            array = typeArray;
                            array.add(numbers);
                            telephoneMap.put(phoneWidgets.get(x).getTelephoneTypeSelected(), array);
                        } else {
                            telephoneMap.put(phoneWidgets.get(x).getTelephoneTypeSelected(), array);
                        }

                    } catch (Exception e) {
                        android.util.Log.d("ContactAddEdit", "Error getting on telephone dictionary");
                    }

                }
                // The flag is sticky: once a widget reports a change, later calls do not check
                // again.
                if (!phonesChanged) {
                    if (phoneWidgets.get(x).isPhoneNumberChanged()) {

                        phonesChanged = true;
                    }

                }
            }

        }

        return telephoneMap;

    }

    /**
     * Each factory stores its values in the argument bundle under the keys that onCreate reads
     * back; a null or empty uuid opens the form in add mode.
     */
    public static ContactAddEditFragment newInstance(String relatedUuid, String uuid, String type, boolean allowBranch) {

        ContactAddEditFragment contactAddEditFragment = new ContactAddEditFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putBoolean("allowforbranch", allowBranch);
        contactAddEditFragment.setArguments(args);
        return contactAddEditFragment;
    }

    /**
     * Besides the usual keys, passes the imported name, number, email, phone type and birthday,
     * which are applied in onViewCreated and onLoadFinished.
     */
    public static ContactAddEditFragment newImportInstance(String relatedUuid, String uuid, String type, boolean allowBranch, String surname, String firstName, String phoneNumber, String email, Boolean isImportContact, String phoneType, String birthday) {

        ContactAddEditFragment contactAddEditFragment = new ContactAddEditFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("uuid", uuid);
        args.putString("import_surname", surname);
        args.putString("import_first_name", firstName);
        args.putString("import_phone_number", phoneNumber);
        args.putString("import_email", email);
        args.putBoolean("isImportContact", isImportContact);
        args.putString("import_phone_type", phoneType);
        args.putString("import_birthday_date", birthday);
        args.putString("type", type);
        args.putBoolean("allowforbranch", allowBranch);
        contactAddEditFragment.setArguments(args);
        return contactAddEditFragment;
    }

    /**
     * The "[customer_email]" flag keeps deleteContact from calling onBackPressed after it
     * dismisses the dialog.
     */
    public static ContactAddEditFragment newInstanceWithEmail(String relatedUuid, String uuid, String type, boolean allowBranch, boolean customerEmail) {

        ContactAddEditFragment contactAddEditFragment = new ContactAddEditFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putBoolean("allowforbranch", allowBranch);
        args.putBoolean("[customer_email]", customerEmail);
        contactAddEditFragment.setArguments(args);
        return contactAddEditFragment;
    }

    /**
     * The screen name is posted back with the TransferEvent after a save; the other factories
     * leave it null.
     */
    public static ContactAddEditFragment newEventInstance(String relatedUuid, String uuid, String type, boolean allowBranch, boolean isEvent, String screenName) {

        ContactAddEditFragment contactAddEditFragment = new ContactAddEditFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putBoolean("event", isEvent);
        args.putBoolean("allowforbranch", allowBranch);
        args.putString("screen", screenName);
        contactAddEditFragment.setArguments(args);
        return contactAddEditFragment;
    }

    // Stores Contact to data in database
    public void saveContact() {

        // Edit mode updates the existing document with the contact's uuid; add mode creates a new
        // document with a generated id, which later becomes the contact's id.
        Database database = GeneralMethods.getDatabase();
        Document document;

        if (editMode) {
            document = database.getExistingDocument(contactUuid);
        } else {
            document = database.createDocument();
        }

        try {
            final Document doc = document;

            // Couchbase Lite can run the updater again on a revision conflict, so the body builds
            // everything from the newRevision it receives rather than from earlier state.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    // Datamodel instance
                    HashMap<String, Object> properties;

                    // An edit adds only the sync metadata; a new record also gets the base fields
                    // for the record type.
                    if (editMode) {
                        properties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    } else {
                        properties = DBHelper.createBaseRecord(getActivity(), type, true, false);
                    }

                    // save data
                    Map<String, Object> userProperties = newRevision.getUserProperties();

                    // The document id is passed as the contact's own id, so a new contact's id
                    // equals its document id.
                    String docId = doc.getId();

                    HashMap<String, Object> pMap = DBHelper.buildContactMap(docId,
                            relatedUuid,
                            branchUuid,
                            titleUuid,
                            mFirstname.getText().toString().trim(),
                            mSurname.getText().toString().trim(),
                            mPosition.getText().toString().trim(),
                            birthdateIso,
                            "",
                            mTwitter.getText().toString().trim(),
                            mFacebook.getText().toString().trim(),
                            mLinkedin.getText().toString().trim(),
                            typeCode,
                            properties);

                    // Create new map and store contact email to database
                    Map email = new HashMap();

                    // related_uuid and a fresh email uuid are set only on creation. In edit mode
                    // the stored email entries are kept and only "value" is replaced.
                    if (!editMode) {
                        // related_uuid and a new email uuid are set only here, so in edit mode the
                        // existing parent link is left as stored.
                        userProperties.put("related_uuid", relatedUuid);
                        // set key and value
                        UUID key = UUID.randomUUID();
                        email.put("uuid", key.toString());
                    } else if (userProperties.get("email") instanceof Map) {
                        email.putAll((Map) userProperties.get("email"));
                    }

                    email.put("value", mEmailAddress.getText().toString().trim());
                    userProperties.put("email", email);

                    // Replaces the whole stored telephone structure with the map from the last
                    // buildTelephoneMap call, so numbers removed in the form disappear from the
                    // record.
                    userProperties.put("telephones", telephoneMap);
                    pMap.put("contactsupdate", false);

                    // pMap is merged last, so its keys override keys of the same name already in
                    // the revision.
                    userProperties.putAll(pMap);

                    newRevision.setUserProperties(userProperties);

                    Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();

                    return true;
                }
            });

            // Only editing the main contact, with a changed first name or surname, updates the
            // parent document.
            if (editMode && isMainContact) {

                if (!mFirstname.getText().toString().trim().equals(firstName) || !mSurname.getText().toString().trim().equals(surname)) {

                    // Builds the name shown on the parent. First name "Ann" and surname "Lee" give
                    // "Ann Lee", and only "Ann" gives "Ann". If both are empty, customerName keeps
                    // its previous value.
                    if (!DBHelper.nullToEmpty(mFirstname.getText().toString().trim()).equals("")
                            && !DBHelper.nullToEmpty(mSurname.getText().toString().trim()).equals("")) {

                        customerName = mFirstname.getText().toString().trim() + " " + mSurname.getText().toString().trim();
                    } else if (!DBHelper.nullToEmpty(mFirstname.getText().toString().trim()).equals("")) {

                        customerName = mFirstname.getText().toString().trim();
                    } else if (!DBHelper.nullToEmpty(mSurname.getText().toString().trim()).equals("")) {

                        customerName = mSurname.getText().toString().trim();
                    }

                    // Opens the owning customer or supplier document and stores the new display
                    // name and this contact's uuid as its primary contact.
                    Document docParent = database.getExistingDocument(relatedUuid);

                    docParent.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            // Datamodel instance
                            HashMap<String, Object> properties;

                            properties = DBHelper.buildSyncMetadata(getActivity(), true, false);

                            // save data
                            Map<String, Object> userProperties = newRevision.getUserProperties();
                            userProperties.putAll(properties);

                            userProperties.put("customer_name", customerName);
                            userProperties.put("primary_contact_uuid", contactUuid);


                            newRevision.setUserProperties(userProperties);

                            return true;
                        }
                    });
                }
            }

            // Sent only after both writes succeed, with the saved document id; any exception skips
            // it and shows the error toast instead.
            AndroidBusProvider.getInstance().post(new TransferEvent(document.getId(), screen));


        } catch (Exception ex) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }

    }

    // Listener that shows the date picked in the native date picker
    android.app.DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Pickers give a month index starting at 0, so index 2 with year Y and day 7 becomes
            // "Y-3-7" before reformatting to "dd MMM yyyy".
            int month = monthOfYear + 1;
            String formattedDate = String.valueOf(dayOfMonth);
            String date = year + "-" + month + "-" + formattedDate;
            String newDate = GeneralMethods.reformatDate(date, "yyyy-MM-dd", "dd MMM yyyy");
            datetextView.setText(newDate);

        }
    };

    @Override

    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {

            if (!DBHelper.nullToEmpty(importSurname).equals("")) {

                mSurname.setText(importSurname);
            }

            if (!DBHelper.nullToEmpty(importFirstName).equals("")) {

                mFirstname.setText(importFirstName);
            }

            if (!DBHelper.nullToEmpty(importEmail).equals("")) {
                mEmailAddress.setText(importEmail);
            }
            // Fill the branch spinner
            if (branchNames != null) {
                // With no branch rows, or no branch load at all because allowBranch is false, the
                // branch section is hidden even if onViewCreated showed it.
                if (branchNames.size() > 0) {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                            getActivity(), R.layout.simple_spinner_item, branchNames);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerBranchView.setAdapter(dataAdapter);

                    // Selection has to wait until the adapter is set, because selectSpinnerItem
                    // finds the position through adapter.getPosition.
                    if (editMode) {

                        selectSpinnerItem(spinnerBranchView, branchUuid);
                    }

                    spinnerBranchView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                            // Position 0 is the prompt entry and clears the branch; for example,
                            // names [prompt, North, South] at position 2 take branchRows at 1.
                            if (position != 0) {
                                Map<String, Object> docProperties = branchRows.get(position - 1).getDocument().getProperties();
                                branchUuid = (String) docProperties.get("uuid");
                            } else {
                                branchUuid = "";
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }

                    });

                } else {

                    branchLayout.setVisibility(View.GONE);
                }
            } else {
                branchLayout.setVisibility(View.GONE);
            }

            try {
                if (titleNames.size() > 0) {

                    // Fill the title spinner
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                            getActivity(), R.layout.simple_spinner_item, titleNames);
                    dataAdapter
                            .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    spinnertitleView.setAdapter(dataAdapter);

                    if (editMode) {

                        selectSpinnerItem(spinnertitleView, titleUuid);
                    }

                    // A spinner reports its first displayed item once it is laid out, so titleUuid
                    // is set from the shown title even if the user never touches it.
                    spinnertitleView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                            try {
                                Map<String, Object> docProperties = titleRows.get(position).getDocument().getProperties();

                                if (docProperties != null)
                                    titleUuid = (String) docProperties.get("uuid");

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            } catch (Exception e) {
            }

            // Id 12 matches initLoader in onViewCreated; destroying the loader after use makes the
            // next initLoader run a fresh load instead of redelivering this one.
            getLoaderManager().destroyLoader(12);

        } catch (Exception ignored) {
        }
    }

    // Deletes contact from database
    public void deleteContact() {

        // Branches on the result of moveDocumentToRecyclingBin: a false return shows
        // success_item_delete and closes the screen, and a true return shows error_delete_record.
        if (!DBHelper.moveDocumentToRecyclingBin(contactUuid, getActivity())) {

            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();

            dismiss();
            // Closes the hosting activity as well, unless the screen came from
            // newInstanceWithEmail with its flag set.
            if (!customerEmailFlag) {
                getActivity().onBackPressed();
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a stored uuid to a spinner position by looking up the document's display name,
     * descriptionText for titles and branchname for branches, and finding that text in the
     * adapter. Names are matched as text, so with duplicate names the first position is chosen; a
     * missing document leaves the name empty.
     */
    public void selectSpinnerItem(Spinner mSpinner, String uuid) {
        String nameColumoun;

        app = (App) getActivity().getApplication();
        Document doc;
        String spinnerItemName = "";
        doc = App.getDatabase().getExistingDocument(uuid);
        Map<String, Object> map;
        if (doc != null) {
            map = doc.getProperties();
            nameColumoun = (mSpinner == spinnertitleView) ? "descriptionText" : "branchname";
            spinnerItemName = (String) map.get(nameColumoun);
        }
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) mSpinner.getAdapter();
        int spinnerPosition = (adapter != null) ? adapter.getPosition(spinnerItemName) : 0;
        mSpinner.setSelection(spinnerPosition);
    }

    // Opens telephone type and number edit fields in linear layout
    void setupTelephoneViews() {

        // The countries adapter is shared through ResourceHelper, so it is set before any widget
        // is built; onDestroy clears it.
        ResourceHelper.setCountriesAdapter(getActivity());

        // There are three paths. Edit or import with numbers builds one widget per non-empty
        // number. Edit or import without numbers builds one widget. A plain add also builds one
        // widget, prefilled with importPhoneNumber and the preselected type. Every path ends with
        // the add button.
        if (isImportContact || editMode) {
            if (phoneNumbers != null && phoneNumbers.size() != 0) {
                if (phoneNumbers.size() > 0 && (editMode || isImportContact)) {

                    phoneContainer = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    phoneContainer.setLayoutParams(params);
                    phoneContainer.setOrientation(LinearLayout.VERTICAL);

                    for (int x = 0; x < phoneNumbers.size(); x++) {

                        // Entry x of telephoneTypeItems supplies the type for phone x, or entry
                        // selectedTypeIndex for an imported contact. In edit
                        // mode getContactDetails appended one entry per stored number, in the same
                        // order as phoneNumbers, before loadTelephoneTypes added the remaining
                        // types.
                        String existedTypeItem = (String) ((Map) telephoneTypeItems.get(isImportContact && !editMode ? selectedTypeIndex : x)).get(getString(R.string.telephonetype_description));


                        final PhoneAddEditWidget phoneNumberAddEdit = new PhoneAddEditWidget(getActivity(), telephoneTypeItems, existedTypeItem, true,
                                phoneWidgets, phoneContainer, editMode, x);

                        // The country code is applied to every widget, including those left out
                        // below for having an empty number.
                        phoneNumberAddEdit.setCodeSpinnerSelection(countryCodes.get(x));

                        // Empty numbers are left out, but x still advances, so the widget's index
                        // argument is its position in the source lists.
                        if (!DBHelper.nullToEmpty(phoneNumbers.get(x)).equals("")) {

                            phoneNumberAddEdit.setPhoneNumber(phoneNumbers.get(x));
                            phoneWidgets.add(phoneNumberAddEdit);
                            phoneContainer.addView(phoneNumberAddEdit);
                            phoneCount++;
                        }

                    }

                    telephonetype_parentlinearView.addView(phoneContainer);
                    telephonetype_parentlinearView.addView(createAddButton());

                }


            } else {

                final PhoneAddEditWidget addNewPhone = new PhoneAddEditWidget(getActivity(), telephoneTypeItems, -1, false,
                        phoneWidgets, phoneContainer, phoneCount + 1);
                addNewPhone.setPhoneNumber(importPhoneNumber);
                addNewPhone.setTelephoneTypeSelectedIndex(selectedTypeIndex);

                phoneContainer = new LinearLayout(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                phoneContainer.setLayoutParams(params);
                phoneContainer.setOrientation(LinearLayout.VERTICAL);
                telephonetype_parentlinearView.addView(phoneContainer);
                phoneWidgets.add(addNewPhone);

                phoneContainer.addView(addNewPhone);
                telephonetype_parentlinearView.addView(createAddButton());
                phoneCount++;
            }

        } else {

            PhoneAddEditWidget addNewPhone = new PhoneAddEditWidget(getActivity(), telephoneTypeItems, -1, false,
                    phoneWidgets, phoneContainer, phoneCount + 1);

            addNewPhone.setPhoneNumber(importPhoneNumber);
            addNewPhone.setTelephoneTypeSelectedIndex(selectedTypeIndex);
            phoneContainer = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            phoneContainer.setLayoutParams(params);
            phoneContainer.setOrientation(LinearLayout.VERTICAL);
            telephonetype_parentlinearView.addView(phoneContainer);
            phoneWidgets.add(addNewPhone);

            phoneContainer.addView(addNewPhone);
            telephonetype_parentlinearView.addView(createAddButton());
            phoneCount++;

        }

    }

    // Setups toolbar and its menu options
    void setupToolbar() {
        // Edit mode gets the update menu and a title from the stored name, first name taking
        // precedence over surname; add mode gets the save menu and a fixed title.
        if (editMode) {
            toolbar.inflateMenu(R.menu.generic_update);
            if (!DBHelper.nullToEmpty(firstName).equals("")) {
                toolbar.setTitle(firstName);
            } else {
                if (!DBHelper.nullToEmpty(surname).equals("")) {
                    toolbar.setTitle(surname);
                } else {

                    toolbar.setTitle(firstName + " " + surname);
                }
            }

        } else {
            toolbar.inflateMenu(R.menu.dialog_save);
            toolbar.setTitle(getString(R.string.add_new_contact));

        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    // Saving starts with validation; the actual write happens only in
                    // onValidationSucceeded.
                    case R.id.save: {
                        validator.validate();
                        return true;
                    }

                    case R.id.cancel: {
                        dismiss();

                        return true;
                    }

                    // Checked in order: permission for contactsType, main contact, linked records,
                    // and only then a confirmation dialog. The dialog's answer comes back as a
                    // DeleteEvent tagged confirmDeleteKey, handled in processDeleteEvent.
                    case R.id.delete: {

                        if (PermissionsHelper.canDelete(getActivity(), contactsType)) {
                            if (isMainContact) {

                                Toast.makeText(getActivity(), getString(R.string.error_delete_contact_recors), Toast.LENGTH_LONG).show();

                            } else if (DBHelper.getCombinedCustomerCount(contactUuid) != 0) {
                                Toast.makeText(getActivity(), getString(R.string.error_contact_related_existdoc), Toast.LENGTH_LONG).show();
                            } else {
                                CustomersDialogFragment.newInstance(contactUuid, getString(R.string.confirm_dialog_item_delete),
                                        confirmDeleteKey, type)
                                        .show(getActivity().getSupportFragmentManager(), "dialog");


                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();

                        }
                        return true;
                    }
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Loads the stored contact into the fields and the form, and fills the parallel phone lists;
     * onViewCreated calls it only in edit mode and only before any state restore.
     */
    public void getContactDetails() {

        Document contact = null;

        contact = App.getDatabase().getExistingDocument(contactUuid);
        if (contact != null) {

            Map<String, Object> properties;
            try {
                properties = contact.getProperties();
                if (properties == null) {
                    return;
                }

                surname = (String) properties.get("surname");
                firstName = (String) properties.get("name");
                relatedUuid = (String) properties.get("related_uuid");
                branchUuid = (String) properties.get("branchoffice_uuid");
                titleUuid = (String) properties.get("title_uuid");

                // The birthday may be stored as a String or a Map with "date" in "yyyy-MM-dd
                // HH:mm:ss", which are turned into "EEE dd MMM yyyy" for display, or as a Date.
                // When parsing fails, the raw string stays in birthdateText.
                Object objBdate = properties.get("birthdaydate");
                try {

                    if (objBdate != null) {
                        if (objBdate instanceof String) {

                            birthdateText = (String) objBdate;
                            SimpleDateFormat dateParseFormat, isoDateFormat;
                            dateParseFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            isoDateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                            try {
                                Date bdate = dateParseFormat.parse(birthdateText);
                                birthdateText = isoDateFormat.format(bdate);
                            } catch (ParseException e) {
                                Log.e("Alnodor4", "Error converting date to string: " + e.getMessage(), e);
                            }
                        } else if (objBdate instanceof Date) {
                            birthdateText = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").format((Date) objBdate);

                        } else if (objBdate instanceof Map<?, ?>) {
                            String cString = (String) ((Map<?, ?>) objBdate).get("date");

                            SimpleDateFormat dateParseFormat, isoDateFormat;

                            dateParseFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            isoDateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                            try {
                                birthdateText = isoDateFormat.format(dateParseFormat.parse(cString));
                            } catch (Exception e) {
                                Log.e("Alnodor4", "Error converting date to string: " + e.getMessage(), e);
                            }
                        }
                    }

                } catch (Exception ex) {
                    Log.d("ContactAddEdit", "Error getting on birthdate value");
                }

                // Accepts "true" as a String, 1 as an Integer, or a Boolean; any other value or a
                // missing key leaves isMainContact false.
                Object objMainCon = properties.get("maincontact");
                if (objMainCon instanceof String) {
                    isMainContact = Boolean.parseBoolean((String) objMainCon);
                } else if (objMainCon instanceof Integer) {
                    isMainContact = ((Integer) objMainCon).equals(new Integer(1)) ? true : false;
                } else if (objMainCon instanceof Boolean) {
                    isMainContact = (Boolean) objMainCon;
                }

                customDetails = new ArrayList<>();
                // Custom details are positional: entry 0 is Twitter, 1 Facebook and 2 LinkedIn. An
                // empty value becomes the empty_data text and then maps back to "" with a hint, so
                // the later comparison sees "".
                ArrayList<Map<String, Object>> customdetailsmap = (ArrayList<Map<String, Object>>) properties.get("customdetails");

                if (customdetailsmap != null) {
                    for (int y = 0; y < customdetailsmap.size(); y++) {

                        String value = (String) customdetailsmap.get(y).get("value");
                        if (DBHelper.nullToEmpty(value).equals("")) {
                            value = getString(R.string.empty_data);
                        }
                        customDetails.add(value);
                    }

                    if (customDetails.size() > 0) {

                        twitter = customDetails.get(0);

                        if (twitter.equals(getString(R.string.empty_data))) {
                            twitter = "";
                            mTwitter.setHint(getString(R.string.hint));
                        } else {
                            mTwitter.setText(twitter);
                        }


                    }
                    if (customDetails.size() > 1) {

                        facebook = customDetails.get(1);
                        if (facebook.equals(getString(R.string.empty_data))) {
                            facebook = "";
                            mFacebook.setHint(getString(R.string.hint));
                        } else {
                            mFacebook.setText(facebook);
                        }
                    }
                    if (customDetails.size() > 2) {

                        linkedin = customDetails.get(2);
                        if (linkedin.equals(getString(R.string.empty_data))) {
                            linkedin = "";
                            mLinkedin.setHint(getString(R.string.hint));
                        } else {
                            mLinkedin.setText(linkedin);
                        }
                    }

                } else {
                    mTwitter.setHint(getString(R.string.empty_data));
                    mFacebook.setHint(getString(R.string.empty_data));
                    mLinkedin.setHint(getString(R.string.empty_data));
                }

                position = (String) properties.get("position");

                phoneNumbers = new ArrayList<>();
                countryCodes = new ArrayList<>();
                telephoneTypeKeys = new ArrayList<>();

                phoneIds = new ArrayList<>();
                phoneUuids = new ArrayList<>();

                try {
                    // Walks each type description and its list of records. Each non-empty number
                    // appends one entry to phoneNumbers, countryCodes, phoneUuids, phoneIds,
                    // telephoneTypeItems and telephoneTypeUuids, which keeps them matched by
                    // index.
                    Map<String, Object> telephoneMap = (Map<String, Object>) properties.get("telephones");
                    if (telephoneMap != null) {
                        for (String key : telephoneMap.keySet()) {

                            telephoneTypeKeys.add(key);

                            telephoneTypeDescription = key;

                            ArrayList<Map<String, Object>> telephoneArray = (ArrayList<Map<String, Object>>) telephoneMap.get(key);

                            for (int i = 0; i < telephoneArray.size(); i++) {
                                Map<String, Object> dictionary = telephoneArray.get(i);
                                String telephoneTypeUUID = (String) dictionary.get("telephonetype_uuid");
                                try {
                                    if (DBHelper.nullToEmpty(telephoneTypeUUID).equals("")) {

                                        // Older records without a type uuid take one by looking up
                                        // the type description.
                                        telephoneTypeUUID = DBHelper.getTelephoneTypeUuid(key);
                                    }
                                } catch (Exception ex) {
                                    android.util.Log.d("ContactAddEditFragment", "Error getting on telephone type uuid");
                                }

                                String uuid = (String) dictionary.get("uuid");
                                phoneNumber = dictionary.get("value").toString();
                                // The country code may be stored as a number or as text. A plus is
                                // added when it is missing, so 44 or "44" becomes "+44". If the
                                // key is absent, the value from the previous record carries over.
                                if (dictionary.get("countrycode") instanceof Integer) {
                                    countryCode = String.valueOf(dictionary.get("countrycode"));
                                } else if (dictionary.get("countrycode") instanceof String) {
                                    countryCode = (String) dictionary.get("countrycode");
                                }
                                if (!countryCode.contains("+")) countryCode = "+" + countryCode;
                                int phoneId = 0;
                                try {
                                    // A missing id unboxes null and throws; the catch leaves
                                    // phoneId at 0, which buildTelephoneMap treats as having no
                                    // id.
                                    phoneId = (Integer) dictionary.get("id");
                                } catch (Exception ex) {
                                    Log.d("ContactEditScreen", "Error getting on telephone number id value");
                                }


                                if (!DBHelper.nullToEmpty(phoneNumber).equals("")) {
                                    phoneNumbers.add(phoneNumber);
                                    countryCodes.add(countryCode);
                                    phoneUuids.add(uuid);

                                    Map<String, Object> typeKey = new HashMap<>();
                                    typeKey.put("telephonetype_uuid", telephoneTypeUUID);
                                    typeKey.put("uuid", uuid);
                                    typeKey.put(getString(R.string.telephonetype_description), telephoneTypeDescription);
                                    telephoneTypeItems.add(typeKey);
                                    telephoneTypeUuids.add(telephoneTypeUUID);
                                    phoneIds.add(phoneId);


                                }

                            }
                        }

                        // phoneNumber and countryCode serve only as per-record scratch values, so
                        // they are cleared after the loop.
                        phoneNumber = "";
                        countryCode = "";
                    }
                } catch (Exception ex) {
                    Log.d("ContactAddEditFragment", "Error getting on telephone records values are null");
                }

                Map<String, Object> email = (Map<String, Object>) properties.get("email");
                if (email != null) {
                    this.email = (String) email.get("value");
                }

                // Populate UI fields getting from database
                if (firstName != null) {
                    mFirstname.setText(firstName);
                }

                if (surname != null) {
                    mSurname.setText(surname);
                }

                if (position != null) {
                    mPosition.setText(position);
                }

                if (this.email != null) {
                    mEmailAddress.setText(this.email);
                }

                // Holds the text just shown, so an edit that leaves the birthday untouched
                // compares equal in onValidationSucceeded.
                loadedBirthdateText = birthdateText;
                if (!DBHelper.nullToEmpty(birthdateText).equals("")) {

                    datetextView.setText(birthdateText);
                } else {
                    datetextView.setText(getString(R.string.empty_data));
                }

            } catch (Exception ex) {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Missing boolean arguments read as false, and missing strings as null; screen stays null
        // unless newEventInstance was used.
        if (getArguments() != null) {

            contactUuid = getArguments().getString("uuid");
            relatedUuid = getArguments().getString("related_uuid");
            type = getArguments().getString("type");
            allowBranch = getArguments().getBoolean("allowforbranch");
            customerEmailFlag = getArguments().getBoolean("[customer_email]");
            isEvent = getArguments().getBoolean("event");
            screen = getArguments().getString("screen");

            importSurname = getArguments().getString("import_surname");
            importFirstName = getArguments().getString("import_first_name");
            importPhoneNumber = getArguments().getString("import_phone_number");
            importEmail = getArguments().getString("import_email");
            importPhoneType = getArguments().getString("import_phone_type");
            importBirthday = getArguments().getString("import_birthday_date");
            isImportContact = getArguments().getBoolean("isImportContact", false);
        }

        // The related document's type picks contactsType, which setupToolbar uses for the delete
        // permission check; a type that is neither customers nor suppliers leaves it null.
        String relatedOrigin = GeneralMethods.getOriginalType(relatedUuid);

        if (relatedOrigin.equals((Types.CUSTOMERS.toString()))) {
            contactsType = Types.CUSTOMERCONTACTS.toString();
        } else if (relatedOrigin.equals((Types.SUPPLIERS.toString()))) {
            contactsType = Types.SUPPLIERCONTACTS.toString();
        }
        typeCode = GeneralMethods.getEntityTypeCode(GeneralMethods.getOriginalType(relatedUuid));
        // Registers on the Otto bus so the phone-removal and delete-confirmation events reach the
        // @Subscribe methods.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle savedInstanceState) {
        // loadInBackground runs off the main thread and returns null; it passes its results
        // through fields that onLoadFinished reads.
        Loader<Query> loader = new AsyncTaskLoader<Query>(this.getActivity()) {
            @Override
            public Query loadInBackground() {

                try {

                    if (allowBranch) {

                        if (!DBHelper.nullToEmpty(relatedUuid).equals("")) {

                            // When the related document has a parentproperty_uuid, branches are
                            // looked up under that parent instead of the related document.
                            Object objParentprop = GeneralMethods.getDocumentUserProperties(relatedUuid).get("parentproperty_uuid");

                            if (objParentprop != null) {
                                parentUuid = objParentprop.toString();
                            }
                        }
                        String keyUuid = DBHelper.nullToEmpty(parentUuid).equals("") ? relatedUuid : parentUuid;
                        String viewName = "";
                        String type = "";
                        // The outer field ContactAddEditFragment.this.type selects the view, while
                        // the local type is the branch type used in the key.
                        if (ContactAddEditFragment.this.type.equalsIgnoreCase(Types.SUPPLIERCONTACTS.toString())) {

                            viewName = SupplierViews.getCombinedSupplierViews();
                            type = Types.SUPPLIERBRANCHES.toString();
                        } else {

                            viewName = CombinedCustomerView.getCombinedCustomerViews();
                            type = Types.CUSTOMERBRANCHES.toString();
                        }

                        Query query = (GeneralMethods.getDatabase().getExistingView(viewName)).createQuery();
                        // Restricts the combined view to rows keyed by the pair of owner uuid and
                        // branch type.
                        query.setKeys(GeneralMethods.makeStringPairKey(keyUuid, type));
                        branchRows = new ArrayList<>();
                        branchNames = new ArrayList<>();
                        try {
                            QueryEnumerator queryResult = query.run();
                            // The prompt is added only when there are rows, which gives the offset
                            // of one used by the branch spinner listener.
                            if (queryResult.getCount() != 0) {
                                branchNames.add(getString(R.string.selectTitle));
                            }
                            for (Iterator<QueryRow> it = queryResult; it.hasNext(); ) {
                                QueryRow row = it.next();
                                branchRows.add(row);
                                Map<String, Object> props = row.getDocument().getProperties();
                                branchNames.add((String) props.get("branchname"));
                            }
                        } catch (CouchbaseLiteException e) {
                            Log.e("ContactForm", "Error Getting branch office id", e);
                        }

                    }

                } catch (Exception ex) {
                    GeneralMethods.logException(ex, getActivity());
                }

                try {

                    titleNames = new ArrayList<>();
                    Query queryTitles = DBHelper.createTypeQuery(Types.TITLES.toString());
                    titleRows = new ArrayList<>();

                    try {
                        // loadDescriptions returns rows under key 0 and names under key 1 in the
                        // same order, so a title spinner position indexes titleRows directly.
                        HashMap<Integer, Object> result = GeneralMethods.loadDescriptions(queryTitles);
                        titleRows = (ArrayList<QueryRow>) result.get(0);
                        titleNames = (ArrayList<String>) result.get(1);
                    } catch (Exception e) {
                        Log.e("NewCustomerForm", "Error Getting titles", e);
                    }

                } catch (Exception ignored) {
                }

                return null;
            }
        };
        // AsyncTaskLoader does nothing on startLoading by itself, so forceLoad starts the
        // background work.
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.contact_add_edit, container,
                false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The dialog's own title bar is removed; the toolbar from the layout shows the title and
        // the menu.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared countries adapter so it does not outlive this screen.
        ResourceHelper.countriesAdapter = null;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the view teardown from
        // dismissing the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);

        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The telephone map is rebuilt from the widgets and saved as a one-element list, which
            // onViewStateRestored reads back; rebuilding can also set phonesChanged.
            getLoaderManager().destroyLoader(12);

            outState.putString("birthdate_text", birthdateText);
            outState.putString("branch_uuid", branchUuid);
            outState.putString("title_uuid", titleUuid);
            Map<String, ArrayList<Map<String, Object>>> map = buildTelephoneMap();
            ArrayList<Map<String, ArrayList<Map<String, Object>>>> list = new ArrayList<>();
            list.add(map);
            outState.putSerializable("telephonemap", list);
        } catch (Exception e) {

        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors are shown only on EditText fields; errors on other views are not displayed.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editView = (EditText) view;
                String message = error.getCollatedErrorMessage(getActivity());
                editView.setError(message);

            }
        }

    }

    @Override
    public void onValidationSucceeded() {
        // Email is optional; a non-empty value must pass isValidEmail, or the save stops with an
        // error on the field.
        if (mEmailAddress.getText().toString().length() > 0) {
            if (!GeneralMethods.isValidEmail(mEmailAddress.getText().toString())) {
                mEmailAddress.setError(getString(R.string.error_invalid_email));
                mEmailAddress.setFocusable(true);
                return;
            }
        }

        // Rebuilt before the change check because phonesChanged is set while the map is rebuilt.
        buildTelephoneMap();

        if (editMode) {

            // An edit with no changes returns without saving and without dismissing, so the dialog
            // stays open. Null stored values count as empty text.
            if (DBHelper.nullToEmpty(surname).equals(mSurname.getText().
                    toString().trim())
                    && DBHelper.nullToEmpty(firstName).equals(mFirstname.getText().
                    toString().trim())
                    && DBHelper.nullToEmpty(position).equals(mPosition.getText().
                    toString().trim())
                    && DBHelper.nullToEmpty(twitter).equals(mTwitter.getText().
                    toString().trim())
                    && DBHelper.nullToEmpty(facebook).equals(mFacebook.getText().
                    toString().trim())
                    && DBHelper.nullToEmpty(linkedin).equals(mLinkedin.getText().
                    toString().trim())
                    && DBHelper.nullToEmpty(email).equals(mEmailAddress.getText().
                    toString().trim())
                    && DBHelper.nullToEmpty(loadedBirthdateText).equals(datetextView.getText().
                    toString().trim()) && !phonesChanged) {
                return;
            }
        }

        String date = datetextView.getText().toString().trim();
        if (date.equals(getString(R.string.empty_data))) date = "";

        // Converts the display form back to the stored form, e.g. "Thu 07 Mar 1985" becomes
        // "1985-03-07 00:00:00"; the shown "Empty data" stays an empty birthday.
        birthdateIso = GeneralMethods.reformatDate(date, "EEE dd MMM yyyy",
                "yyyy-MM-dd' 'HH:mm:ss");
        saveContact();
        dismiss();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists start empty each time a view is created; getContactDetails and then
        // loadTelephoneTypes fill them, in that order.
        telephoneTypeItems = new LinkedList();
        telephoneTypeUuids = new LinkedList();

        // The branch section starts visible when branches are allowed or the contact is a supplier
        // contact; onLoadFinished hides it again if no branches load.
        if (!allowBranch && !type.equals(Types.SUPPLIERCONTACTS.toString())) {
            branchLayout.setVisibility(View.GONE);
        } else {
            branchLayout.setVisibility(View.VISIBLE);
        }

        datelayout.setOnClickListener(new DateClickListener());
        datetextView.setOnClickListener(new DateClickListener());
        dateiconView.setOnClickListener(new DateClickListener());
        // Appends a red asterisk after the surname label to mark the required field.
        surnameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        Date datetime = new Date();
        DateTime dTime = new DateTime(datetime);

        if (!DBHelper.nullToEmpty(contactUuid).equals("")) {

            editMode = true;

            try {
                if (!stateRestored) {

                    getContactDetails();
                }
            } catch (Exception ex) {
                Log.d("contactAddEditScree", "Error getting on contact details");
            }
            // Turns the displayed birthday back into milliseconds to seed the picker; the
            // empty_data placeholder fails to parse and falls back to now.
            String isoDateFormat = "EEE dd MMM yyyy";
            SimpleDateFormat dateParseFormat = new SimpleDateFormat(isoDateFormat);

            try {

                Date formatedDate = dateParseFormat.parse(datetextView.getText().toString().trim());
                birthdateMillis = formatedDate.getTime();
            } catch (Exception ex) {
                birthdateMillis = dTime.getMillis();
            }


        } else {
            birthdateMillis = dTime.getMillis();
        }

        /********* Sets up telephone UI Fields for edit or add new modes **********/

        loadTelephoneTypes();

        if (isImportContact) {

            String countryCode = "";
            try {

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // With region "", the parser accepts only numbers in international form with a
                // leading plus. "+44" followed by digits gives code "+44" and the national digits.
                // A number without a plus throws, so importPhoneNumber stays as given and the
                // country code stays "".
                Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(importPhoneNumber, "");
                String countryCodeString = String.valueOf(phoneNumberProto.getCountryCode());
                importPhoneNumber = String.valueOf(phoneNumberProto.getNationalNumber());
                if (!countryCodeString.contains("+")) countryCodeString = "+" + countryCodeString;
                countryCode = countryCodeString;
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }

            // Import mode supplies at most one number; with one, setupTelephoneViews takes its
            // list branch.
            phoneNumbers = new ArrayList<String>();
            if (!DBHelper.nullToEmpty(importPhoneNumber).equals("")) phoneNumbers.add(importPhoneNumber);

            countryCodes = new ArrayList<String>();
            countryCodes.add(countryCode);

            // The imported birthday is expected as "yyyy-MM-dd"; it seeds the picker and is shown
            // as "EEE dd MMM yyyy". A value that fails to parse is ignored.
            if (!DBHelper.nullToEmpty(importBirthday).equals("")) {
                try {

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                    Date date = format.parse(importBirthday);
                    birthdateMillis = date.getTime();
                    String newDate = GeneralMethods.reformatDate(importBirthday, "yyyy-MM-dd", "EEE dd MMM yyyy");
                    datetextView.setText(newDate);
                } catch (Exception ex) {
                }
            }
        }

        // When onViewStateRestored has already rebuilt the widgets for a retained instance,
        // building them here would create a second set.
        if (!stateRestored) {
            setupTelephoneViews();

        }

        validator = new Validator(this);
        validator.setValidationListener(this);
        // Uses id 12, which onLoadFinished and onSaveInstanceState destroy again, so each view
        // creation loads branches and titles afresh.
        getLoaderManager().initLoader(12, null, this).startLoading();
        // Runs last, because the menu and title depend on editMode and the names loaded above.
        setupToolbar();

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {

                birthdateText = savedInstanceState.getString("birthdate_text");
                branchUuid = savedInstanceState.getString("branch_uuid");
                titleUuid = savedInstanceState.getString("title_uuid");
                datetextView.setText(birthdateText);
                // Starts a fresh widget list; the restored widgets replace any built in
                // onViewCreated.
                phoneWidgets = new ArrayList<>();

                ArrayList<Map<String, ArrayList<Map<String, Object>>>> list = (ArrayList<Map<String, ArrayList<Map<String, Object>>>>) savedInstanceState.getSerializable("telephonemap");
                restoredPhones = new ArrayList<>();
                restoredCountryCodes = new ArrayList<>();
                restoredTypes = new ArrayList<>();
                restoredIds = new ArrayList<>();
                restoredUuids = new ArrayList<>();

                if (list != null) {
                    for (int y = 0; y < list.size(); y++) {
                        Map<String, ArrayList<Map<String, Object>>> map = list.get(y);

                        Collection<ArrayList<Map<String, Object>>> values = map.values();
                        // Numbers come back grouped by type in the saved map's order, so after a
                        // restore the widget order can differ from the order before.
                        for (ArrayList<Map<String, Object>> array : values) {
                            // Every number under each type is read back, but ids and uuids are
                            // not restored.
                            for (Map<String, Object> entry : array) {
                                restoredCountryCodes.add(entry.get("countrycode").toString());
                                restoredPhones.add(entry.get("value").toString());

                                restoredTypes.add(entry.get("descriptionText").toString());
                            }

                        }
                    }

                    // Removes the old phone container and add button before the rebuilt ones are
                    // added.
                    telephonetype_parentlinearView.removeAllViews();

                    phoneCount = 0;
                    phoneContainer = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    phoneContainer.setLayoutParams(params);
                    phoneContainer.setOrientation(LinearLayout.VERTICAL);
                    for (int x = 0; x < restoredPhones.size(); x++) {
                        String existedTypeItem = restoredTypes.get(x);

                        PhoneAddEditWidget phoneNumberAddEdit = new PhoneAddEditWidget(getActivity(), telephoneTypeItems, existedTypeItem, true,
                                phoneWidgets, phoneContainer, editMode, restoredPhones.size());

                        // The plus removed by buildTelephoneMap is put back before the country
                        // code is selected.
                        phoneNumberAddEdit.setCodeSpinnerSelection("+" + restoredCountryCodes.get(x));

                        if (!DBHelper.nullToEmpty(restoredPhones.get(x)).equals("")) {

                            phoneNumberAddEdit.setPhoneNumber(restoredPhones.get(x));
                            phoneWidgets.add(phoneNumberAddEdit);
                            phoneContainer.addView(phoneNumberAddEdit);
                            phoneCount++;
                        }

                    }

                    telephonetype_parentlinearView.addView(phoneContainer);
                    telephonetype_parentlinearView.addView(createAddButton());

                }

                stateRestored = true;
            } catch (Exception ignored) {

            }
        }
    }

    /*************** Listeners ***************/

    // Listener for adding new phone widget
    View.OnClickListener addPhoneListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The new widget starts with the type of the last widget and gets number phoneCount +
            // 1; for example, with two widgets it copies the type of the widget at index 1 and
            // gets 3.
            PhoneAddEditWidget newPhone = new PhoneAddEditWidget(getActivity(), telephoneTypeItems,
                    phoneWidgets.get(phoneCount - 1).getTelephoneTypeSelectedIndex(), false,
                    phoneWidgets, phoneContainer, phoneCount + 1);

            phoneWidgets.add(newPhone);
            phoneContainer.addView(newPhone);

            phoneCount++;
        }
    };

    // Listener for showing datepicker/calander
    private class DateClickListener implements View.OnClickListener {

        public DateClickListener() {

        }


        @Override
        public void onClick(View v) {

            DatePickerListener dpListener = new DatePickerListener(v);


            // Dismisses any picker already open, so repeated taps show only one.
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
            }

            // Opens the picker on birthdateMillis, which is the stored, imported or last picked
            // date, or today.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(birthdateMillis);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = com.android.datetimepicker.date.DatePickerDialog.newInstance(dpListener, year, month, day);

            datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
            // Dates outside 1900 to 2036 cannot be picked.
            datePickerDialog.setYearRange(1900, 2036);

            datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
        }
    }

    // Listener that stores and shows the date picked in the date picker
    private class DatePickerListener implements com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener {
        View view;

        DatePickerListener(View v) {
            this.view = v;
        }


        @Override
        public void onDateSet(com.android.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {

            // The month index starts at 0 and gets 1 added. The result is parsed as "yyyy-MM-dd",
            // which accepts the single-digit parts, for example "Y-3-7".
            String dateString = String.valueOf(year) + "-" + String.valueOf((month) + 1) + "-" + String.valueOf(day);
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Date date;
            try {
                date = format.parse(dateString);

                // Updating birthdateMillis makes the picker reopen on the date just picked.
                birthdateMillis = date.getTime();
                DateTime datetime = new DateTime(birthdateMillis);
                // Shown as "EEE dd MMM yyyy", the same display form that onValidationSucceeded
                // parses back into the stored format.
                birthdateText = datetime.toString("EEE dd MMM yyyy");

                datetextView.setText(birthdateText);

            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Subscribe
    public void processContactOptionChanged(ContactTelephoneOptionEvent event) {

        if (getActivity() != null) {
            if (event.container != null) {
                try {

                    phoneContainer = event.container;
                    telephonetype_parentlinearView.removeAllViews();
                    telephonetype_parentlinearView.addView(phoneContainer);
                    phoneCount = phoneContainer.getChildCount();

                } catch (Exception ignored) {

                }
                try {
                    // Each removal has its own try, so a list that is null, for example in add
                    // mode, or shorter than the index does not stop the later removals.
                    phoneWidgets.remove(phoneWidgets.get(event.position));
                } catch (Exception ignored) {

                }
                try {
                    phoneIds.remove((int) event.position);

                } catch (Exception ignored) {
                }
                try {
                    phoneNumbers.remove(phoneNumbers.get(event.position));

                } catch (Exception ignored) {
                }
                try {
                    countryCodes.remove((int) event.position);

                } catch (Exception ignored) {
                }
                try {
                    phoneUuids.remove(phoneUuids.get(event.position));

                } catch (Exception ignored) {
                }

                try {
                    customDetails.remove(customDetails.get(event.position));

                } catch (Exception ignored) {
                }

                try {
                    telephoneTypeKeys.remove(telephoneTypeKeys.get(event.position));

                } catch (Exception ignored) {
                }
                try {
                    restoredIds.remove(restoredIds.get(event.position));

                } catch (Exception ignored) {
                }

                try {
                    restoredTypes.remove(restoredTypes.get(event.position));

                } catch (Exception ignored) {
                }

                try {
                    restoredPhones.remove(restoredPhones.get(event.position));

                } catch (Exception ignored) {
                }

                try {
                    restoredCountryCodes.remove(restoredCountryCodes.get(event.position));

                } catch (Exception ignored) {
                }

                try {
                    restoredUuids.remove(restoredUuids.get(event.position));

                } catch (Exception ignored) {
                }

                try {
                    // The add button goes back in because removeAllViews above removed it with the
                    // old container.
                    telephonetype_parentlinearView.addView(createAddButton());
                } catch (Exception ignored) {

                }
            }
        }
    }

    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {

        // Acts only while attached to an activity, and only for events tagged with
        // confirmDeleteKey by the confirmation dialog opened from the delete menu item.
        if (getActivity() != null) {
            if (event.itemId.equals(confirmDeleteKey)) {

                deleteContact();
            }

        }
    }
}
