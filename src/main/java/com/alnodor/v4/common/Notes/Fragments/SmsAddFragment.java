/*
 * Shows a dialog for writing an SMS note against a customer, supplier, estimate or job record, and
 * stores it as a new Couchbase Lite document. onCreate reads the record uuid, note type, property
 * uuid and optional Event from the arguments, and decides whether contacts of a parent property
 * are also offered. onViewCreated fills the contact name spinner through loadContacts and gathers
 * placeholder values through loadPropertyDetails. A TransferSmsTemplateEvent on the Otto bus
 * reaches processListChange, which fills the template with those values through fillTemplate.
 * Saving runs the Saripaar validator, and onValidationSucceeded passes the chosen number's uuid,
 * plus the contactUuid and telephoneTypeUuid that loadContacts left in fields, to saveSms.
 */
package com.alnodor.v4.common.Notes.Fragments;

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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.TransferSmsTemplateEvent;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment that appears as a modal dialog for Adding a Sms
 */
public class SmsAddFragment extends BaseDialogFragment implements Validator.ValidationListener {

    //ButterKnife Stuff
    @BindView(R.id.contactnumberView)
    TextView contactnumberView;

    /**
     * Entry 0 is a select prompt, so entry n stands for the contact in contactRows at n-1.
     */
    @BindView(R.id.spinner_contactname)
    Spinner spinnercontactnameView;

    /**
     * Entry 0 is the same prompt, so entry n stands for the telephone uuid in contactUuids at n-1;
     * onValidationSucceeded relies on this offset.
     */
    @BindView(R.id.spinner_contactnumber)
    Spinner spinnercontactnumberView;

    @BindView(R.id.messageView)
    TextView messageView;

    /**
     * Saripaar trims before checking the length, so a message of only spaces fails validation and
     * onValidationFailed marks this field.
     */
    @BindView(R.id.sms_message)
    @Order(1)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText mMessage;

    /**
     * Hidden in onViewCreated for supplier SMS notes; otherwise it opens the template picker.
     */
    @BindView(R.id.template_button)
    Button templatebuttonView;

    //Variables
    private String recordUuid;
    /**
     * The unprefixed detail fields from here on are template values set by loadContactDetails and
     * applyCustomerDetails, and they describe whichever record was loaded last.
     */
    String phoneNumber;
    String accountNumber;
    String addressLine1;
    String addressLine2;
    String addressLine3;
    String town;
    String county;
    String postcode;
    String telephoneTypeUuid;
    String selectedTelephoneUuid;
    /**
     * Starts empty so the equals checks in onCreate and onViewCreated still run when no arguments
     * were set.
     */
    String smsType = "";
    String contactUuid;
    String contactName;
    /**
     * Entity type code for recordType, worked out in onCreate and passed into the record built by
     * saveSms; the local of the same name in loadContacts does not change it.
     */
    int typeId = 0;
    /**
     * A row is added only together with its name in contactNames, so the name spinner's position p
     * maps to row p-1.
     */
    List<QueryRow> contactRows;
    ArrayList contactNames;
    ArrayList contactNumbers;
    ArrayList contactUuids;
    ArrayAdapter<String> contactNameAdapter;
    Document smsDocument;
    /**
     * Base record built in saveSms from the note type, merged into the telephone record's
     * properties.
     */
    HashMap<String, Object> customProperties;
    String mobileNumber;
    Validator validator;
    ArrayAdapter<String> contactNumberAdapter;
    /**
     * The parent fields are filled by applyCustomerDetails, which copies the unprefixed values
     * here before overwriting them, so they hold whatever was loaded before the latest call.
     */
    String parentAccountNumber;
    String parentFullName;
    String parentPhoneNumber;
    String parentMobileNumber;
    String parentEmailAddress;
    String parentAddressLine1;
    String parentAddressLine2;
    String parentAddressLine3;
    String parentTown;
    String parentCounty;
    String parentPostcode;
    String advertisingType;
    String emailAddress;
    String firstName;
    String surname;
    String displayedSurname;
    String title;
    String fullName;
    String parentFirstName;
    String parentSurname;
    String parentTitle;
    /**
     * When non-empty, it adds the parent's contacts to the query in loadContacts and makes
     * applyCustomerDetails copy the current values into the parent fields.
     */
    private String parentPropertyUuid;
    /**
     * When present, its propertyUuid is the default record for loadContacts, it turns on parent
     * contacts, and its relatedUuid becomes the record the SMS is saved against.
     */
    Event event;
    /**
     * Set in onCreate for estimate and job notes or when an event is given, and adds the parent
     * property's contacts and a work/customer label to each name.
     */
    boolean includeParentContacts = false;
    String recordType;
    Toolbar toolbar;
    /**
     * Uuid of the contact picked in the name spinner; loadContacts uses it to keep only that
     * contact's numbers.
     */
    String selectedContactUuid;
    private String propertyUuid;

    //
    // Get Static Instance - Type = Types Enumerator
    //
    public static SmsAddFragment newInstance(String uuid, String type, Event event, String property_uuid) {
        // The argument keys must match those read back in onCreate.
        SmsAddFragment f = new SmsAddFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putString("property_uuid", property_uuid);
        args.putParcelable("event", event);
        f.setArguments(args);
        return f;
    }

    // Saves the sms to the database
    public void saveSms(String uuid, String contactUuid,
                        String telehoneTypeUuid, String selectedTelephoneUuid,
                        String message, String type) {
        try {
            // A new document is created first so its id can be written into the record built by
            // DBHelper.buildTelephoneRecord.
            Database database = App.getDatabase();
            smsDocument = database.createDocument();
            customProperties = DBHelper.createBaseRecord(getActivity(), type, true, false);
            HashMap<String, Object> props = DBHelper.buildTelephoneRecord(smsDocument.getId(), uuid, contactUuid,
                                                                            telehoneTypeUuid, message, typeId,
                                                                            selectedTelephoneUuid,customProperties);
            // The document is written only here; any exception in these steps shows an error toast
            // and leaves the dialog open.
            smsDocument.putProperties(props);
            Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), getString(R.string.loading_time), Toast.LENGTH_LONG).show();
            // The dialog is dismissed before CloseFloatingMenuEvent is posted, so subscribers see
            // the SMS as already saved.
            dismiss();
            AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
        } catch (Exception e) {
            String errorString = getString(R.string.error_unable_to_create_record);
            Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
        }
    }

    // Method to get the contact numbers from the db
    public void loadContacts(String selectedcontactuuid) {
        // Rebuilds contactNames, contactNumbers and contactUuids from the contacts linked to the
        // record, and adds each contact with a usable number to contactRows. The adapters must
        // then be rebuilt, because the lists are replaced by new objects.
        Database database = App.getDatabase();
        String instanceUuid = "";
        // The event's property is the fallback; a record found for recordUuid replaces it below.
        if (event != null) {
            instanceUuid = event.propertyUuid;
        }
        Map<String, Object> instance = GeneralMethods.getDocumentUserProperties(recordUuid);
        if (instance != null) {
            String instanceType = (String) instance.get("type");
            // Estimates and jobs keep their contacts on their property, so the query key is that
            // property's uuid; any other record type is queried by its own uuid.
            if (instanceType.equals(Types.ESTIMATE.toString())
                    || instanceType.equals(Types.JOBS.toString())) {
                instanceUuid = (String) instance.get("property_uuid");
            } else {
                instanceUuid = recordUuid;
            }
        }
        try {
            Document document = GeneralMethods.getDatabase().getExistingDocument(instanceUuid);
            if (document != null) {
                parentPropertyUuid = (String) document.getProperties().get("parentproperty_uuid");
            }
            // Keys are the parent property first, when parent contacts are on and one exists, then
            // the record itself; the view returns contacts whose related uuid matches any key.
            List<Object> keys = new ArrayList<Object>();
            if (includeParentContacts) {
                if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                    keys.add(parentPropertyUuid);
                }
            }
            keys.add(instanceUuid);

            com.couchbase.lite.View v = database.getExistingView(CustomerViews.getContactRecordsByrelatedUUIDView());
            Query query = v.createQuery();
            query.setKeys(keys);
            contactNames = new ArrayList<String>();
            contactNumbers = new ArrayList<String>();
            contactUuids = new ArrayList<String>();
            // Both name and number lists start with the prompt, while contactUuids does not, which
            // gives the offset of one used by the spinners.
            contactNames.add(getString(R.string.selectTitle));
            contactNumbers.add(getString(R.string.selectTitle));
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                Map<String, Object> val = row.getDocument().getProperties();
                String currentUuid = (String) val.get("uuid");
                // A company name is used as is; otherwise the name is built from name and surname,
                // with the title's descriptionText in front when a title record exists.
                contactName = (String) val.get("companyname");
                if (DBHelper.nullToEmpty(contactName).equals("")) {
                    contactName = (String) val.get("surname");
                    String name = (String) val.get("name");
                    if (!DBHelper.nullToEmpty(name).equals("")) {
                        contactName = name + " " + contactName;
                    }
                }
                try {
                    String titleUuid = (String) val.get("title_uuid");
                    if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
                        Document titleRecord = App.getDatabase().getExistingDocument(titleUuid);
                        if (titleRecord != null) {
                            String contactTitle = (String) titleRecord.getProperties().get("descriptionText");
                            if (!DBHelper.nullToEmpty(contactTitle).equals("")) {
                                contactName = contactTitle + " " + contactName;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // The suffix tells whether the contact belongs to a property that has a parent
                // (work address) or to the customer itself.
                if (includeParentContacts) {
                    try {
                        Map<String, Object> contactdoc = GeneralMethods.getDocumentUserProperties((String) val.get("related_uuid"));

                        if (contactdoc != null) {
                            String contactPropertyUuid = (String) contactdoc.get("parentproperty_uuid");
                            if (!DBHelper.nullToEmpty(contactPropertyUuid).equals("")) {
                                contactName += " (" + getString(R.string.work_addr) + ")";
                            } else {
                                contactName += " ("  + getString(R.string.customer_header) + ")";
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                boolean addedContactName =  false;
                // With a contact chosen, rows for other contacts are skipped after their name is
                // built; with none chosen, every contact is kept.
                if (!DBHelper.nullToEmpty(selectedcontactuuid).equals(currentUuid) &&
                        !DBHelper.nullToEmpty(selectedcontactuuid).equals("")) {
                    continue;
                }
                
                Map telephones = (Map) val.get("telephones");

                if (telephones != null) {
                    Iterator it = telephones.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // A malformed entry only skips the rest of its telephone group
                        try {
                            ArrayList<Object> num = (ArrayList<Object>) telephones.get(key);
                            for (int i = 0; i < num.size(); i++) {
                                // Reset for each entry so a skipped entry leaves no uuid behind.
                                selectedTelephoneUuid = "";
                                Map<String, Object> telDetails = (Map<String, Object>) num.get(i);
                                Object value = telDetails.get("value");
                                String type = (String) telDetails.get("telephonetype_uuid");
                                // The telephone type record's id decides whether a number is
                                // offered; only the type equal to Constants.customerDatabaseId
                                // qualifies, and an entry with no type record gets id 0.
                                Map<String, Object> typeObj = GeneralMethods.getDocumentUserProperties(type);
                                Integer typeId = 0;
                                if (typeObj != null) {
                                    typeId = ((Integer) typeObj.get("id"));
                                }
                                if (value != null && !DBHelper.nullToEmpty(value.toString()).equals("") &&
                                        typeId == Constants.customerDatabaseId) {
                                    String countryCode = "";
                                    // The country code may be stored as an Integer or a String;
                                    // "001" becomes "1" and a plus is added when missing. For
                                    // example, countrycode 44 and value "7700900000" give "+44
                                    // 7700900000".
                                    if (telDetails.get("countrycode") instanceof Integer) {
                                        countryCode = String.valueOf(telDetails.get("countrycode"));
                                    } else if (telDetails.get("countrycode") instanceof String) {
                                        countryCode = (String) telDetails.get("countrycode");
                                    }
                                    if (countryCode.equals("001")) {
                                        countryCode = "1";
                                    }
                                    if(!countryCode.contains("+")) {
                                        countryCode = "+" + countryCode;
                                    }
                                    contactNumbers.add(countryCode + " " + value.toString());
                                    selectedTelephoneUuid = (String) telDetails.get("uuid");
                                    contactUuids.add(selectedTelephoneUuid);
                                    // contactUuid and telephoneTypeUuid keep the values of the
                                    // last qualifying number visited, and these are what
                                    // onValidationSucceeded passes to saveSms.
                                    contactUuid = (String) val.get("uuid");
                                    if(!"".equals(telDetails.get("telephonetype_uuid"))) {
                                        telephoneTypeUuid = (String) telDetails.get("telephonetype_uuid");
                                    }
                                    // A contact with several qualifying numbers gets only one
                                    // entry in contactNames and contactRows.
                                    if (contactName != null && !addedContactName) {
                                        contactRows.add(row);
                                        contactNames.add(contactName);
                                        addedContactName = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Only the prompt is left, so no contact has a qualifying number.
            if (contactNames.size() == 1) {
                Toast.makeText(getActivity(), getString(R.string.nomobile_number_warning), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            com.couchbase.lite.util.Log.e("Contacts", "Error to get Contacts", e);
        }
    }

    //Loads the main contact's name, numbers and email used in the template placeholders
    void loadContactDetails(String contactuuid) {
        try {
            // The record uuid is resolved to its main contact through DBHelper.getMainContactUuid;
            // when there is none, or its document is missing, nothing changes.
            String maincontactuuid = DBHelper.getMainContactUuid(contactuuid);
            if (DBHelper.nullToEmpty(maincontactuuid).equals("")) return;
            Database db = App.getDatabase();
            Document documentToDelete = db.getExistingDocument(maincontactuuid);
            if (documentToDelete == null) return;
            Map<String, Object> properties = documentToDelete.getProperties();
            if (properties == null) return;
            // For a person, title T, name A and surname B give fullName "T A B" and
            // displayedSurname "T B"; without a title they stay "A B" and "B". A company only sets
            // contactName.
            String companyName = (String) properties.get("companyname");
            if (DBHelper.nullToEmpty(companyName).equals("")) {
                surname =  (String) properties.get("surname");
                displayedSurname = surname;
                String name =  (String) properties.get("name");
                // With no first name, only surname and displayedSurname are set, and the other
                // name fields keep earlier values.
                if (name != null) {
                    firstName = name;
                    fullName  = name + " " + displayedSurname;
                    try {
                        String titleUuid = (String) properties.get("title_uuid");
                        if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
                            Document titleRecord = App.getDatabase().getExistingDocument(titleUuid);
                            if (titleRecord != null) {
                                String description =  (String) titleRecord.getProperties().get("descriptionText");
                                if (!DBHelper.nullToEmpty(description).equals("")) {
                                    title = description;
                                    fullName  = title + " " + fullName;
                                    displayedSurname = title + " "  + displayedSurname;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            } else {
                contactName = companyName;
            }
            try {
                Map telephones = (Map) properties.get("telephones");
                if (telephones != null) {
                    // countryCode is declared outside the loops, so an entry without a country
                    // code keeps the code of the entry before it.
                    String countryCode = "";
                    Iterator it = telephones.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        ArrayList<Object> listTelephones = (ArrayList<Object>) telephones.get(key);
                        for (int i = 0; i < listTelephones.size(); i++) {
                            Map<String, Object> telephone = (Map<String, Object>) listTelephones.get(i);
                            Object mainValueObject = telephone.get("value");
                            String number = "";
                            if (mainValueObject != null) {
                                // phoneNumber is set only from a landline group, and mobileNumber
                                // only from a mobile group.
                                number = mainValueObject.toString();
                            }
                            Object type = telephone.get("countrycode");
                            if (type instanceof String) {
                                countryCode = (String) telephone.get("countrycode");
                            } else if (type instanceof Integer) {
                                countryCode = String.valueOf(telephone.get("countrycode"));
                            }
                            if (countryCode.equals("001")) {
                                countryCode = "1";
                            }
                            // Numbers are joined to the code without a space, unlike loadContacts;
                            // "+44" with "123" gives "+44123".
                            if (!DBHelper.nullToEmpty(number).equals("")) {
                                if (key.equalsIgnoreCase("mobile")) {
                                    if(!countryCode.contains("+")) {
                                        mobileNumber = "+" + countryCode + number;
                                    } else {
                                        mobileNumber = countryCode + number;
                                    }
                                    // The break leaves only the current group, so each group sets
                                    // at most one number, the first non-empty one.
                                    break;
                                }
                               else if (key.equalsIgnoreCase("landline")) {
                                    if(!countryCode.contains("+")) {
                                        phoneNumber = "+" + countryCode + number;
                                    } else {
                                        phoneNumber = countryCode + number;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // The email is read from the value of an email map, and the number and email steps
                // share one catch, which only prints the stack trace.
                Map<String, Object> emObj = (Map<String, Object>) properties.get("email");
                if (emObj != null) {
                    emailAddress = (String) emObj.get("value");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any other failure ends the load and keeps the fields loaded so far.
            return;

        }
    }

    //Stores the customer's address and account details for the template placeholders.
    void applyCustomerDetails(Map<String, Object> customerdetails) {
        // Address, advertising type and account number come from a property or customer document;
        // a null map changes nothing.
        if (customerdetails != null) {
            try {
                // With a parent property, the current values are moved to the parent fields before
                // being replaced, which is how loadPropertyDetails keeps two sets of details.
                if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                    parentFullName = fullName;
                    parentFirstName = firstName;
                    parentSurname = surname;
                    parentTitle = title;
                    parentAccountNumber = accountNumber;
                    parentAddressLine1 = addressLine1;
                    parentAddressLine2 = addressLine2;
                    parentAddressLine3 = addressLine3;
                    parentTown = town;
                    parentCounty = county;
                    parentPostcode = postcode;
                    parentPhoneNumber = phoneNumber;
                    parentMobileNumber = mobileNumber;
                    parentEmailAddress = emailAddress;
                }
                addressLine1 = (String) customerdetails.get("addressline1");
                addressLine2 = (String) customerdetails.get("addressline2");
                addressLine3 = (String) customerdetails.get("addressline3");
                town = (String) customerdetails.get("town");
                county = (String) customerdetails.get("county");
                postcode = (String) customerdetails.get("postcode");
                // The advertising type is stored by uuid, so its record's descriptionText is
                // looked up; an empty uuid or missing record keeps the earlier value.
                String advertisingTypeUuid = (String) customerdetails.get("advertisingtype_uuid");
                if (!DBHelper.nullToEmpty(advertisingTypeUuid).equals("")) {
                    Map<String, Object> advertisingRecord = GeneralMethods.getDocumentUserProperties(advertisingTypeUuid);
                    if (advertisingRecord != null) {
                        advertisingType = (String) advertisingRecord.get("descriptionText");
                    }
                }
                try {
                    // The document id must be an Integer; any other type throws, is logged, and
                    // accountNumber keeps its earlier value.
                    accountNumber = String.valueOf(((Integer) customerdetails.get("id")).intValue());
                } catch (Exception e) {
                    Log.d("Error", "Error getting on account number");
                }

            } catch (Exception e) {
                Log.d("Error", "Error to getting customer contact details", e);
            }
        }
    }

    //Loads the property's details and, if it has one, its parent property's details
    void loadPropertyDetails() {
        // Fills both sets of template values. After both calls, the parent fields hold this
        // property's names, address and account number, while the plain fields take the parent's
        // address and account number and, where its contact has them, its names and numbers. With
        // no parent, the parent fields stay unset.
        try {
            if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                Document documentToDelete = GeneralMethods.getDatabase().getExistingDocument(propertyUuid);
                if (documentToDelete != null) {
                    Map<String, Object> properties = documentToDelete.getProperties();
                    // parentPropertyUuid must be set before applyCustomerDetails runs, since it
                    // decides whether values are copied to the parent fields.
                    parentPropertyUuid = (String) properties.get("parentproperty_uuid");
                    // The contact is loaded before the address is applied, so the first copy into
                    // the parent fields holds this contact's names and numbers.
                    loadContactDetails(propertyUuid);
                    applyCustomerDetails(properties);
                    if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                        Document parentdocumentToDelete = GeneralMethods.getDatabase().getExistingDocument(parentPropertyUuid);
                        if (parentdocumentToDelete != null) {

                            Map<String, Object> parentproperties = parentdocumentToDelete.getProperties();
                            // The parent's address is applied before its contact is loaded, so the
                            // copy into the parent fields still holds this property's names.
                            applyCustomerDetails(parentproperties);
                            loadContactDetails(parentPropertyUuid);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //Used for the modal toolbar
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setTitle(getString(R.string.more_sms));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Save only starts validation; the result arrives in onValidationSucceeded or
                    // onValidationFailed.
                    case R.id.save:
                        validator.validate();
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:

                }
                return false;
            }
        });
    }

    //
    // Fragment Lifecycle
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments set by newInstance and maps the note type to the record type used
        // for typeId; estimate and job notes also turn on parent contacts.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordUuid = getArguments().getString("uuid");
            smsType = getArguments().getString("type");
            propertyUuid = getArguments().getString("property_uuid");
            event = getArguments().getParcelable("event");

        }
        if (smsType.equals(Types.CUSTOMERNOTESSMSMESSAGE.toString())) {
            recordType = Types.CUSTOMERS.toString();
        } else if (smsType.equals(Types.SUPPLIERNOTESSMSMESSAGE.toString())) {
            recordType = Types.SUPPLIERS.toString();
        } else if (smsType.equals(Types.ESTIMATENOTESSMSMESSAGE.toString())) {
            recordType = Types.ESTIMATE.toString();
            includeParentContacts = true;
        } else if (smsType.equals(Types.JOBNOTESSMSMESSAGE.toString())) {
            recordType = Types.JOBS.toString();
            includeParentContacts = true;
        }

        // An event turns on parent contacts whatever the note type.
        if (event != null) {
            includeParentContacts =  true;
        }
        // With an unknown note type, recordType stays null, and this code is derived from that.
        typeId =GeneralMethods.getEntityTypeCode(recordType);

        validator = new Validator(this);
        validator.setValidationListener(this);

        // Registration lets processListChange receive template events.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sms_add, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_sms_add);
        // The title feature must be requested before the dialog shows, and the toolbar gives the
        // title and the save and cancel actions.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupToolbar();
        return view;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views can show the error; errors on other views are not shown.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        try {
            String selectedNum = (String) spinnercontactnumberView.getSelectedItem();
            String message = mMessage.getText().toString().trim();
            // Position 0 is the prompt, so only a position above it picks a telephone uuid, at
            // pos-1 in contactUuids; position 2 gives contactUuids entry 1.
            int pos = spinnercontactnumberView.getSelectedItemPosition();
            if (pos > 0) {
                selectedTelephoneUuid = (String) contactUuids.get(pos - 1);
            }
            if (event != null) {
                // With an event, the SMS is saved against event.relatedUuid instead of the
                // record uuid passed in.
                recordUuid = event.relatedUuid;
            }
            // When the prompt is still selected, nothing is saved and a toast asks for a number.
            if (!selectedNum.equals(getString(R.string.selectTitle))) {
                saveSms(recordUuid, contactUuid, telephoneTypeUuid, selectedTelephoneUuid, message, smsType);
            } else {
                Toast.makeText(getActivity(), getString(R.string.contactNumberError), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.d("ADD SMS", "error to add new sms", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A red non-breaking space and asterisk mark the two fields as required.
        contactnumberView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        messageView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        if (smsType.equals(Types.SUPPLIERNOTESSMSMESSAGE.toString())) {
            templatebuttonView.setVisibility(View.GONE);
        }
        templatebuttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsTemplateFragment dialog = SmsTemplateFragment.newInstance();
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        //Set the contact numbers spinner
        contactNames = new ArrayList<String>();
        contactNumbers = new ArrayList<String>();
        contactUuids = new ArrayList<String>();
        contactNames.add(getString(R.string.selectTitle));
        contactNumbers.add(getString(R.string.selectTitle));
        // contactRows must exist before loadContacts runs, since that method only adds to it.
        contactRows = new ArrayList<QueryRow>();
        loadContacts("");

        // The name adapter is built once, from the list that loadContacts("") left in
        // contactNames.
        contactNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, contactNames);
        contactNameAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnercontactnameView.setAdapter(contactNameAdapter);
        spinnercontactnameView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a real name enables the number spinner and reloads the lists for that
                // contact, looked up through contactRows at position-1; the prompt disables the
                // number spinner.
                if (position != 0) {
                    loadContacts(selectedContactUuid);
                        try {
                            spinnercontactnumberView.setEnabled(true);
                            QueryRow selectQueryRow = contactRows.get(position - 1);
                            Map<String, Object> val = selectQueryRow.getDocument().getProperties();
                            selectedContactUuid = (String) val.get("uuid");
                            loadContacts(selectedContactUuid);
                        } catch (Exception e) {

                        }
                    // Only the prompt is left, so the chosen contact has no qualifying number.
                    if (contactNumbers.size() == 1) {
                        Toast.makeText(getActivity(), getString(R.string.error_contact_number), Toast.LENGTH_LONG).show();
                    }
                } else {
                    spinnercontactnumberView.setEnabled(false);
                }
                // The number adapter is rebuilt on every choice because loadContacts replaces
                // contactNumbers with a new list.
                contactNumberAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, contactNumbers);
                contactNumberAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnercontactnumberView.setAdapter(contactNumberAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs after the spinner setup so the template values are ready before a template is
        // picked.
        loadPropertyDetails();
    }

    //
    // Otto processListChange - template
    // Appends the chosen sms template, with its placeholders filled, to the sms message
    //
    @Subscribe
    public void processListChange(TransferSmsTemplateEvent event) {
        // No activity means the fragment is detached, so the event is ignored.
        if (getActivity() != null) {
            try {
                String formatedTemplateText = fillTemplate(event.template);
                String currentText = mMessage.getText().toString().trim();
                // An existing message is kept and the filled template is added on a new line after
                // it; the cursor then moves to the end.
                if (!DBHelper.nullToEmpty(currentText).equals("")) {
                    formatedTemplateText = currentText + "\n" + formatedTemplateText;
                }
                mMessage.setText(formatedTemplateText);
                mMessage.setSelection(mMessage.getText().length());
            } catch (Exception e) {

            }
        }
    }

    //Method fills out the template with the appropriate details
    private String fillTemplate(String template) {
        // Returns an empty string for a null template or when filling fails.
        String templateText = "";
        if (template != null) {
            try {
                // The 34 values below go to DBHelper.fillTemplate with these fields by position,
                // so changing the order of either list changes which placeholder gets which value.
                String[] fields = DBModel.workAddressTemplateFields;
                // The name combinations default to contactName, and with a surname are built from
                // title, firstName and surname; title T, first A and surname B give "T A", "A B",
                // "T A B" and "T B".
                String customerTitleAndFirstName = contactName;
                String customerFirstNameAndSurname = contactName;
                String customerTitleFirstNameAndSurname = contactName;
                String customerTitleAndSurname = contactName;
                if (!DBHelper.nullToEmpty(surname).equals("")) {
                    customerTitleFirstNameAndSurname = title + " " + firstName + " " + surname;
                    customerTitleAndSurname = title + " " +  surname;
                    customerTitleAndFirstName =  title + " " +  firstName;
                    customerFirstNameAndSurname = firstName + " " + surname;
                }
                // The parent combinations follow the same rule, defaulting to parentFullName.
                String parentTitleAndFirstName = parentFullName;
                String parentFirstNameAndSurname = parentFullName;
                String parentTitleFirstNameAndSurname = parentFullName;
                String parentTitleAndSurname = parentFullName;
                if (!DBHelper.nullToEmpty(parentSurname).equals("")) {
                    parentTitleFirstNameAndSurname = parentTitle + " " + parentFirstName + " " + parentSurname;
                    parentTitleAndSurname = parentTitle + " " +  parentSurname;
                    parentTitleAndFirstName =  parentTitle + " " +  parentFirstName;
                    parentFirstNameAndSurname = parentFirstName + " " + parentSurname;
                }
                // Both phone placeholders take the landline number, as do the two parent phone
                // placeholders.
                String[] values = new String[]{
                        accountNumber,
                        fullName,
                        displayedSurname,
                        phoneNumber,
                        phoneNumber,
                        mobileNumber,
                        emailAddress,
                        addressLine1,
                        addressLine2,
                        addressLine3,
                        town,
                        county,
                        postcode,
                        advertisingType,
                        parentAccountNumber,
                        parentFullName,
                        parentPhoneNumber,
                        parentPhoneNumber,
                        parentMobileNumber,
                        parentEmailAddress,
                        parentAddressLine1,
                        parentAddressLine2,
                        parentAddressLine3,
                        parentTown,
                        parentCounty,
                        parentPostcode,
                        customerTitleAndFirstName,
                        customerFirstNameAndSurname,
                        customerTitleFirstNameAndSurname,
                        customerTitleAndSurname,
                        parentTitleAndFirstName,
                        parentFirstNameAndSurname,
                        parentTitleFirstNameAndSurname,
                        parentTitleAndSurname
                };
                templateText = DBHelper.fillTemplate(fields, values, template);
                // Paragraph tags and non-breaking-space entities are removed so the SMS text
                // carries no HTML from the template.
                templateText = templateText.replace("<p>", "");
                templateText = templateText.replace("</p>", "");
                templateText = templateText.replace("&nbsp;", "");
            } catch (Exception e) {
                Log.d("Error", "Error getting on convert tags", e);
            }
        }
        return templateText;
    }

}
