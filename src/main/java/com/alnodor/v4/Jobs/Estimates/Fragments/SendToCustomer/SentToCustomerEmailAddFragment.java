/*
 * Builds an email that sends an estimate to its customer, shown as a dialog, and saves it as a new
 * email record. onCreate reads the estimate, property, terms and price arguments. onViewCreated
 * wires the views and starts a loader. The loader's background task reads the estimate, contact,
 * property and customer records into string fields, picks the subject and message templates and
 * gathers the sender addresses. onLoadFinished then fills the templates from those fields and
 * fills the sender spinner. A contact live query and two event bus subscribers keep the To and Cc
 * fields in step with the contacts picked in list dialogs, and saving runs validation before the
 * record is written and the dialog closes.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.OttoEvents.TransferDynamicTagsEvent;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.EmailSelectedEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailListFragment;
import com.alnodor.v4.common.Notes.Model.EmailNameListItem;
import com.alnodor.v4.common.contacts.Fragments.EmailContactListFragment;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.richeditor.RichEditor;

import static com.alnodor.v4.Database.DBHelper.nullToEmpty;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;

/**
 * Its fields are written from the loader's background thread and from the contact live query
 * listener. They are read on the main thread in onLoadFinished and on the save path, so the order
 * in which those run decides which values reach the templates.
 */
public class SentToCustomerEmailAddFragment extends BaseDialogFragment implements Validator.ValidationListener,
        LoaderManager.LoaderCallbacks<Query> {


    @BindView(R.id.progressBar)
    LinearLayout progress_linear;

    @BindView(R.id.icon)
    TextView resultsmessage_icon;

    @BindView(R.id.toolbar)
    Toolbar dialogtoolbarView;

    @BindView(R.id.errormessage)
    TextView errormessageView;

    @BindView(R.id.divider)
    View dividerView;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.toTxt)
    TextView toView;

    /**
     * Saripaar checks this field and mSubject when validate() runs. After trimming, each needs at
     * least one character; otherwise the required-field message goes to onValidationFailed.
     */
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @BindView(R.id.to)
    TextView toAddressView;

    @BindView(R.id.cc)
    TextView ccView;

    @BindView(R.id.fromTxt)
    TextView subjectView;

    @BindView(R.id.spinnerfrom)
    Spinner spinnerfromlView;

    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @BindView(R.id.subject)
    EditText mSubject;

    @BindView(R.id.editor)
    RichEditor mMessage;

    @BindView(R.id.attachmentListLayout)
    LinearLayout attachmentListLayout;

    /**
     * Cc entries picked in the list dialog, keyed by their position in ccContacts. Each value is a
     * map holding the record uuid and the address under value; refreshCcList adds to it.
     */
    HashMap<Integer, Object> ccSelectedEntries = new HashMap<Integer, Object>();
    /**
     * toSelectionText and ccSelectionText hold the free text that comes back from the list dialog
     * with the picked contacts. The customerAddress and customer town, county and postcode fields
     * hold the address of the property passed in, for the work address tag positions.
     */
    String toSelectionText, ccSelectionText, ccAddressText, toAddressText, customerAddressLine1, customerAddressLine2,
            customerAddressLine3, customerTown, customerCounty, customerPostcode, createdDate, estimateType;

    /**
     * Values for the template tags. Names ending in Copy or ForTemplate hold second copies that
     * feed other tag positions in onLoadFinished.
     */
    String templateEmail,contactEmailCopy,customerEmail,selectedContactUuid,customerAccountNo,workAddressAccountNo;
    String estimateNo,contactTitle,contactFirstName,contactSurname,estimateTemplateDescription,customerTitle,customerFirstName,customerSurname;
    String engineerNotes,contactFirstNameCopy,contactSurnameCopy,contactTitleCopy, advertisingType,estimateAddressAccountNo;
    String customerSurnameCopy, landlinePhone, contactEmail;

    String customerName,fullName,fullSurname,countryCode, mobilePhone, contactDisplayName, customerDisplayName;
    String addressLine1,addressLine2,addressLine3,town,county,postcode,parentPropertyUuid,contactUuid;

    /**
     * propertyUuid starts as the property_uuid argument. When that property has a parent, the
     * parent's address and account number feed the customer tags and the property's own values
     * feed the work address tags.
     */
    String propertyUuid,parentPropertyRecordId,estimateUuid,customerRecordId,jobUuid,linkedRecordUuid;
    String mobileNumber,landlineNumber,estimateOptionsUuid,mobileNumberCopy,landlineNumberCopy;

    String additionalTermsUuid,mainTermsAndConditions;
    String landlineNumberForTemplate,mobileNumberForTemplate;

    /**
     * Read from the arguments in onCreate; a missing key leaves 0.0.
     */
    double unitPrice,taxRate;
    /**
     * Both start empty, so onLoadFinished skips filling when the template lookup in the loader
     * fails or never runs.
     */
    String subjectTemplate = "";
    String messageTemplate = "";
    String messageSuffixTemplate;
    /**
     * Built from unitPrice and taxRate in onViewCreated before the loader starts, so they are
     * ready for tag positions 34 to 36 and 53.
     */
    String unitPriceText,taxRateText,totalPrice;

    /**
     * Packs the arguments that onCreate reads back. The customerUuid parameter is stored under
     * property_uuid and becomes propertyUuid.
     */
    public static SentToCustomerEmailAddFragment newInstance(String estimateOptionsID, String estimateUuid, String customerUuid, String mainTC, String additionalTCuuid, double unitPrice, double taxRate) {

        SentToCustomerEmailAddFragment f = new SentToCustomerEmailAddFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateUuid);
        args.putString("estimate_options_uuid", estimateOptionsID);
        args.putString("property_uuid", customerUuid);
        args.putString("mainTC", mainTC);
        args.putString("additionalTCUUID", additionalTCuuid);
        args.putDouble("unitprice", unitPrice);
        args.putDouble("taxrate",taxRate);
        f.setArguments(args);

        return f;
    }

    /**
     * Created in onViewCreated with this fragment as its listener.
     */
    Validator validator;

    /**
     * Main contact record of the property. The loader sets it only when the property has no
     * parent.
     */
    Map<String, Object> customerProperties;

    /**
     * Sender addresses for the From spinner, rebuilt on each loader run.
     */
    ArrayList<String> fromAddresses;
    /**
     * Addresses and record uuids of the chosen To and Cc recipients. The uuid lists are handed to
     * the list dialog when it opens.
     */
    ArrayList toEmails = new ArrayList();
    ArrayList ccEmails = new ArrayList();
    ArrayList toUuids = new ArrayList();
    ArrayList ccUuids = new ArrayList();
    /**
     * Every non-empty contact address from the latest live query result.
     */
    ArrayList allEmails = new ArrayList();

    Document estimateDocument;
    String toAddressList, ccAddressList;

    /**
     * Set from EmailSelectedEvent. toContacts is also set to an empty list on the first live query
     * result.
     */
    ArrayList<EmailNameListItem> toContacts;
    ArrayList<EmailNameListItem> ccContacts;
    List<QueryRow> contactQueryRows;

    /**
     * Read from the customer type when the contact list menu item is used, then passed to that
     * dialog. Once either becomes true, a later 0 or missing value leaves it true.
     */
    boolean allowForBranch = false;
    boolean companyNameRequired = false;

    /**
     * True until the first live query result arrives. That first result does not redraw the To and
     * Cc fields; later ones do.
     */
    boolean firstLoad = true;
    /**
     * Started by startContactQuery; its listener is removed and the query stopped in onDestroy.
     */
    LiveQuery contactLiveQuery;

    /**
     * The loader sets isAdditionalWork when the estimate has an additional work job uuid.
     * saveEmailDocument then switches documentType to the additional work type and adds job_uuid.
     */
    boolean isAdditionalWork = false;
    String documentType = Types.ESTIMATE.toString();

    /**
     * Called from onValidationSucceeded once the To and subject fields have passed. Creates a new
     * database document and writes the whole email record into it in one revision.
     */
    public void saveEmailDocument() {

        // Checked at save time because the loader sets the flag after this fragment was created.
        if (isAdditionalWork){
            documentType = getResources().getString(R.string.additionalwork_doctype);
        }

        // createDocument assigns the new document id, which the updater below reuses as the email
        // uuid.
        estimateDocument = GeneralMethods.getDatabase().createDocument();
        // Read here on the calling thread so the updater callback can pass them straight to
        // buildEmailDocument.
        toAddressText = toAddressView.getText().toString().trim();
        ccAddressText = ccView.getText().toString().trim();

        //save subject
        //save message

        try {
            // Document.update hands the updater the next revision; returning true at the end saves
            // it.
            estimateDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision rev) {
                    // The base record is passed into buildEmailDocument and becomes part of the
                    // email fields.
                    HashMap<String, Object> baseProperties = DBHelper.createBaseRecord(getActivity(), Types.EMAIL.toString(),
                            true, false);

                    Map<String, Object> emailProperties = rev.getUserProperties();
                    String emailUUID = estimateDocument.getId();

                    // populate data to email record
                    HashMap<String, Object> emailProperty = DBHelper.buildEmailDocument(emailUUID, estimateUuid, documentType,
                            toAddressText, spinnerfromlView.getSelectedItem().toString().trim(), contactUuid, ccAddressText, mSubject.getText().toString().trim() , mMessage.getHtml().trim(), baseProperties);

                    // Terms are added only when an additional terms uuid came in the arguments.
                    // They go into the revision map before the email fields, so a key present in
                    // both takes the email field's value.
                    if (!nullToEmpty(additionalTermsUuid).equals("")) {
                        try {
                            Map<String, Object> termsAndConditionsProperties = new HashMap<String, Object>();
                            termsAndConditionsProperties.put("mainTC", mainTermsAndConditions);
                            termsAndConditionsProperties.put("additionalTCUUID", additionalTermsUuid);
                            emailProperties.putAll(termsAndConditionsProperties);
                        } catch (Exception e) {
                            Log.e("EstimateEmail", "Error getting update terms and condition values", e);
                        }
                    }

                    // Links the email to the job only for additional work estimates.
                    if (isAdditionalWork){
                        emailProperty.put("job_uuid", jobUuid);
                    }

                    // The existing user properties of the new revision are kept and the email
                    // fields are laid over them.
                    emailProperties.putAll(emailProperty);
                    rev.setUserProperties(emailProperties);

                    // The toast shows the sending message, or the offline message when
                    // ConnectionDetector reports no connection; the record is saved in both cases.
                    String update_send_email = getString(R.string.email_sending);

                    ConnectionDetector cd = new ConnectionDetector(getActivity());

                    if (!cd.isConnected()) {
                        // generate error message here
                        update_send_email = getString(R.string.error_offline_invoiceemail);
                    }

                    Toast.makeText(getActivity(), update_send_email, Toast.LENGTH_LONG).show();

                    return true;
                }
            });

        } catch (Exception e) {
            // Any exception from creating or updating the document ends here with a short toast;
            // nothing is retried.
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Rebuilds the Cc text from the checked entries in ccContacts plus ccSelectionText. When
     * showResult is false, after a new pick from the list dialog, the uuid and address lists are
     * cleared first. When it is true, on a live query refresh, new entries are appended to the
     * lists already held. Any exception leaves the field as it was.
     */
    public void refreshCcList(boolean showResult) {
        try {
            if (!showResult) {
                ccUuids = new ArrayList();
                ccEmails = new ArrayList();
            }

            String selected = "";
            if (ccContacts != null) {
                for (int i = 0; i < ccContacts.size(); i++) {

                    // The document comes from the i-th query row of the i-th entry, so entry i
                    // must carry at least i+1 rows.
                    Document getDoc = ccContacts.get(i).getQueryRows().get(i).getDocument();
                    Map<String, Object> properties = getDoc.getProperties();
                    String ccRecipientUuid = (String) properties.get("uuid");
                    Map<String, Object> ccEmail = (Map<String, Object>) properties.get("email");

                    // Only checked entries that have an email map add to the text and the lists.
                    if (ccContacts.get(i).getBoxchecked() == true && ccEmail != null) {

                        String email = (String) ccEmail.get("value");
                        selected = selected + email + ", ";

                        ccUuids.add(ccRecipientUuid);
                        ccEmails.add(email);

                        HashMap<String, Object> ccSelectedEntryMap = new HashMap<String, Object>();
                        ccSelectedEntryMap.put("uuid", ccRecipientUuid);
                        ccSelectedEntryMap.put("value", email);

                        // Keyed by list position, so a later pick at the same position replaces
                        // the earlier entry.
                        ccSelectedEntries.put(i, ccSelectedEntryMap);

                    }

                }
            }

            // Typed addresses are placed after the picked contacts.
            if (!nullToEmpty(ccSelectionText).equals("")){
                selected = selected + ccSelectionText + ", ";
            }

            // Each address is followed by ", ", so cutting the last two characters drops the final
            // separator. For example, a@x and b@y give "a@x, b@y, ", which becomes "a@x, b@y".
            if (!nullToEmpty(selected.trim()).equals("")) {
                ccAddressList = selected.substring(0, selected.length() - 2);
                ccView.setText(ccAddressList);
            } else {
                ccAddressList = "";
                ccView.setText("");
            }

            if (nullToEmpty(selected).equals("")) {
                ccView.setText("");
            }
        } catch (Exception e) {
            //  Error getting document
        }

    }


    /**
     * Run from the loader's background thread. Reads the property's main contact record and takes
     * its uuid as selectedContactUuid; a missing customerRecordId skips the read.
     */
    public void loadCustomerContact() {

        Map<String, Object> customerContact;
        if (!nullToEmpty(customerRecordId).equals("")) {
            try {
                customerContact = GeneralMethods.getDocumentUserProperties(customerRecordId);

                selectedContactUuid = (String) customerContact.get("uuid");
                Map<String,Object> customerEmail = (Map<String,Object>) customerContact.get("email");
                if(customerEmail!=null){
                    String emailAddress=(String) customerEmail.get("value");
                    String emailAddressRecordUuid=(String) customerEmail.get("uuid");

                    if (!nullToEmpty(emailAddress).equals("")) {
                        HashMap<String, Object> toAddress = new HashMap<>();
                        toAddress.put("uuid", emailAddressRecordUuid);
                        toAddress.put("value", emailAddress);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Toasts must be shown on the main thread, and this method runs on the loader
                // thread.
                FragmentActivity activity = getActivity();
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_incompletequery, Toast.LENGTH_LONG).show());
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the loaded fields and the chosen
        // recipients survive them.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Without arguments every field read here stays null or zero, and the loader reads no
        // records.
        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            mainTermsAndConditions = getArguments().getString("mainTC");
            additionalTermsUuid = getArguments().getString("additionalTCUUID");
            unitPrice = getArguments().getDouble("unitprice");
            taxRate = getArguments().getDouble("taxrate");
        }

        // Registered here and unregistered in onDestroy, so both processListChange subscribers
        // receive events for the whole life of the fragment.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Removing the listener before stopping the query means no further contact changes reach a
        // destroyed fragment.
        if (contactLiveQuery != null) {
            contactLiveQuery.removeChangeListener(contactChangeListener);
            contactLiveQuery.stop();
        }
        super.onDestroy();
    }
    /**
     * Builds a loader whose background task reads every record the templates need into fields and
     * returns contactLiveQuery. onLoadFinished ignores the returned query and reads the fields
     * instead, and forceLoad starts the task at once.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Captured on the main thread so the background task can post toasts through it.
        final FragmentActivity activity = getActivity();
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {

                // Any exception in this block ends it early, skipping the later reads such as the
                // message templates, and shows the error_uuid toast. The sender address lookup
                // further down still runs.
                try {

                    // With no estimate uuid the record reads are skipped, so the templates stay
                    // empty and onLoadFinished fills only the spinner.
                    if (estimateUuid != null) {
                        Map<String, Object> estimateDocument = GeneralMethods.getDocumentUserProperties(estimateUuid);

                        estimateType = (String) estimateDocument.get("type");
                        contactUuid = (String) estimateDocument.get("contact_uuid");
                        engineerNotes = (String) estimateDocument.get("engineernotes");
                        try {

                            // The id is cast straight to int. A value stored as another number
                            // type throws, estimateNo stays null, and onLoadFinished shows the
                            // [estimate_no] placeholder.
                            int estimateAccount = (int) estimateDocument.get("id");

                            estimateNo = String.valueOf(estimateAccount);
                        }
                        catch(Exception e){
                            Log.e("EstimateEmail", "Error getting on account number", e);
                        }

                        // createdondatetime must be a map; an empty map leaves createdDate as an
                        // empty string.
                        Map createdOndate = (Map) estimateDocument.get("createdondatetime");

                        createdDate = "";
                        if (createdOndate.size() != 0) {
                            createdDate = (String) createdOndate.get("date");
                            try {
                                // When shouldProcess is true the stored date is used as it is;
                                // otherwise it is converted from UTC to local time. Either way it
                                // is then reformatted from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy, and
                                // a failure keeps the date as far as it got.
                                Boolean import_estimate_sync = (Boolean) estimateDocument.get("shouldProcess");
                                if (import_estimate_sync == null || !import_estimate_sync){
                                    createdDate = GeneralMethods.convertUtcToLocal(createdDate);
                                }
                                createdDate = GeneralMethods.reformatDate(createdDate, "yyyy-MM-dd' 'HH:mm:ss", "dd/MM/yyyy");
                            } catch (Exception e) {
                                // No date
                                Log.d("EstimateEmail", "Error getting on date convertion");
                            }
                        }

                        try{
                            // A non-empty job uuid marks the estimate as additional work for
                            // saveEmailDocument.
                            jobUuid = (String) estimateDocument.get("additionalwork_job_uuid");
                            if (!nullToEmpty(jobUuid).equalsIgnoreCase("")){
                                isAdditionalWork = true;
                            }
                        } catch (Exception e) {
                            // no job
                            Log.d("EstimateEmail", "Error getting on aw ");
                        }

                        //Load email address from estimate contact
                        Map<String, Object> customerProperties = null;
                        Map<String, Object> contactProperties = null;

                        // The estimate's own contact fills the contact tag positions through
                        // populateContactDetails.
                        if (!nullToEmpty(contactUuid).equals("")) {
                            contactProperties = GeneralMethods.getDocumentUserProperties(contactUuid);

                            if (contactProperties != null) {
                                try {

                                    populateContactDetails(contactProperties);

                                } catch (Exception e) {
                                    // There are no details
                                    Log.d("EstimateEmail", "Error getting on estimate contact properties");
                                }
                            }
                            // contactUuid is checked again because populateContactDetails clears
                            // it for a deleted contact. In that case selectedContactUuid is not
                            // taken from it.
                            if(!nullToEmpty(contactUuid).equalsIgnoreCase("")){
                                selectedContactUuid = contactUuid;
                            }

                        }

                        // Without a property uuid no customer or work address values are read and
                        // no contact query starts.
                        if (!nullToEmpty(propertyUuid).equals("")) {
                            customerProperties = GeneralMethods.getDocumentUserProperties(propertyUuid);

                            try {
                                parentPropertyUuid = (String) customerProperties.get("parentproperty_uuid");

                            } catch (Exception e) {
                                parentPropertyUuid = "";
                                Log.d("EstimateEmail", "Error getting on parent property uuid");

                            }

                            // The parent's main contact is looked up here and again in the parent
                            // branch below.
                            if (!nullToEmpty(parentPropertyUuid).equals("")) {
                                // property details
                                parentPropertyRecordId = DBHelper.getMainContactUuid(parentPropertyUuid);

                            }
                            // customerRecordId is the main contact of the property itself.
                            customerRecordId = DBHelper.getMainContactUuid(propertyUuid);

                            try {

                                loadCustomerContact();
                            } catch (Exception e) {

                            }

                            // Without a parent the property is both customer and work address, so
                            // the same values fill both tag groups.
                            if (nullToEmpty(parentPropertyUuid).equals("")) {
                                if (customerRecordId != null) {
                                    // Assigned through the outer instance because the local
                                    // customerProperties, which holds the property record, shadows
                                    // the field in this method.
                                    SentToCustomerEmailAddFragment.this.customerProperties = GeneralMethods.getDocumentUserProperties(customerRecordId);
                                    startContactQuery();
                                }

                                try {
                                    // loadCustomerAddress receives the property record here, not
                                    // its main contact.
                                    loadCustomerAddress(customerProperties);

                                    customerName = (String) customerProperties.get("customer_name");
                                } catch (Exception e) {
                                }

                                fullName = customerName;
                                customerDisplayName = customerName;
                                estimateAddressAccountNo = customerAccountNo;
                                workAddressAccountNo = customerAccountNo;
                                customerAddressLine1 = addressLine1;
                                customerAddressLine2 = addressLine2;
                                customerAddressLine3 = addressLine3;
                                customerTown = town;
                                customerCounty = county;
                                customerPostcode = postcode;

                                // These copy fields that the contact live query listener writes:
                                // landlineNumber, mobileNumber and customerEmail. They hold only
                                // what the listener has set by the time this line runs.
                                landlineNumberForTemplate = landlineNumber;
                                landlineNumberCopy = landlineNumberForTemplate;
                                mobileNumberCopy = mobileNumber;
                                mobileNumberForTemplate = mobileNumberCopy;
                                contactEmailCopy = customerEmail;
                                templateEmail =contactEmailCopy;

                            } else {

                                // With a parent, the property's own record supplies the work
                                // address name, address lines and account number.
                                fullName = (String)customerProperties.get("customer_name");
                                customerAddressLine1 = (String)customerProperties.get("addressline1");
                                customerAddressLine2 = (String)customerProperties.get("addressline2");
                                customerAddressLine3 = (String)customerProperties.get("addressline3");
                                customerTown = (String)customerProperties.get("town");
                                customerCounty = (String)customerProperties.get("county");
                                customerPostcode = (String)customerProperties.get("postcode");
                                try{
                                    int accountNumber = GeneralMethods.toInt(customerProperties.get("id"));
                                    workAddressAccountNo = String.valueOf(accountNumber);
                                }
                                catch(Exception e){
                                    Log.d("EstimateEmail", "Error getting on account number");
                                }

                                // customerDisplayName is taken before populateCustomerDetails
                                // runs. That method can reassign fullName from the main contact's
                                // name or company name, so the two values may differ.
                                customerDisplayName = fullName;
                                estimateAddressAccountNo = workAddressAccountNo;
                                // Customer Details if works address is linked
                                if (!nullToEmpty(customerRecordId).equals("")){
                                    Map<String, Object> customerProperties1 = GeneralMethods.getDocumentUserProperties(customerRecordId);
                                    populateCustomerDetails(customerProperties1);
                                }


                                // Parent property address
                                Map<String, Object> parentPropertProperties;
                                // The parent property record supplies the customer address below.
                                parentPropertProperties = GeneralMethods.getDocumentUserProperties(parentPropertyUuid);

                                // Get customer property details using the relationship to the parent
                                parentPropertyRecordId = DBHelper.getMainContactUuid(parentPropertyUuid);

                                if (!nullToEmpty(parentPropertyRecordId).equals("")) {
                                    GeneralMethods.getDocumentUserProperties(parentPropertyRecordId);
                                    // startContactQuery reads parentproperty_uuid again and
                                    // queries contacts related to the parent.
                                    startContactQuery();
                                }
                                try {

                                    // The parent's address lines, advertising type and account
                                    // number go into the customer tag fields.
                                    loadCustomerAddress(parentPropertProperties);

                                } catch (Exception e) {
                                    Log.d("EstimateEmail", "Error getting on customer properties");
                                }


                            }


                        }

                        // The template description feeds tag position 31 and stays null when no
                        // template record is found.
                        String estimateTemplate = (String) estimateDocument.get("estimatetemplate_uuid");
                        Map<String, Object> estimateTemplateDocument = GeneralMethods.getDocumentUserProperties(estimateTemplate);
                        if (estimateTemplateDocument != null) {
                            estimateTemplateDescription = (String) estimateTemplateDocument.get("descriptionText");
                        }

                        try {
                            // Message template id 2 gives the subject under key 0 and the message
                            // under key 1, and id 1 gives a suffix. Paragraph breaks written as
                            // </p>\r\n<p> become <br/>, so the rich editor shows them as line
                            // breaks.
                            Query messageQuery = DBHelper.createTypeQuery(Types.SETTINGSMESSAGES.toString());
                            int estimateMessageId = 2;
                            HashMap<Integer, Object> messageReturn = GeneralMethods.getMessageTemplate(messageQuery, estimateMessageId);
                            subjectTemplate = (String) messageReturn.get(0);
                            messageTemplate = (String) messageReturn.get(1);
                            subjectTemplate = subjectTemplate.replace("</p>\r\n<p>", "<br/>");
                            messageTemplate = messageTemplate.replace("</p>\r\n<p>", "<br/>");

                            int estimateSuffix = 1;
                            HashMap<Integer, Object> messageReturn1 = GeneralMethods.getMessageTemplate(messageQuery, estimateSuffix);
                            messageSuffixTemplate = (String) messageReturn1.get(1);
                            messageSuffixTemplate = messageSuffixTemplate.replace("</p>\r\n<p>", "<br/>");
                            // A non-empty suffix has its remaining \r\n turned into <br/> and is
                            // appended after the message.
                            if (!nullToEmpty(messageSuffixTemplate).equals("")) {
                                messageSuffixTemplate = messageSuffixTemplate.replace("\r\n", "<br/>");
                                messageTemplate = messageTemplate + "\n" + messageSuffixTemplate;
                            }

                        } catch (Exception e) {
                            Log.e("EstimateEmail", "Error Getting subject and message", e);

                        }

                    }

                } catch (Exception e) {

                    activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_uuid, Toast.LENGTH_SHORT).show());
                }


                // Every SMTP email address record found through the combined customer view adds
                // its emailaddress to the sender list.
                String emailView =  CombinedCustomerView.getCombinedCustomerViews();
                fromAddresses = new ArrayList<>();

                try {
                    Query query = App.getDatabase().getExistingView(emailView ).createQuery();
                    query.setKeys(GeneralMethods.makeStringKey(Types.SMTPEMAILADDRESS.toString()));
                    QueryEnumerator result = query.run();
                    while (result.hasNext()) {
                        QueryRow row = result.next();

                        Document document = row.getDocument();
                        Map<String,Object> properties = document.getProperties();
                        String value = (String) properties.get("emailaddress");
                        fromAddresses.add(value);
                      }

                    // The company details email becomes the single sender only when no SMTP
                    // address exists, and only the first company details row is read.
                    if (fromAddresses.size() == 0) {
                        Query query1 = DBHelper.createTypeQuery(Types.COMPANYDETAILS.toString());

                        if (query1 != null) {
                            try {
                                QueryRow result1 = query1.run().next();

                                if (result1 != null) {
                                    Document document = result1.getDocument();
                                    Map<String,Object> properties = document.getProperties();
                                    if(properties.get("email")!=null){
                                        String value =(String) properties.get("email");

                                        fromAddresses.add(value);
                                    }

                                }

                            } catch (Exception e) {
                                com.couchbase.lite.util.Log.e("EstimateEmail", "Error to get email list", e);
                            }
                        }
                    }

                } catch (Exception e) {
                    com.couchbase.lite.util.Log.e("EstimateEmail", "Error to get email list", e);

                }
                // contactLiveQuery is still null here when no contact query was started.
                return contactLiveQuery;
            }
        };
        loader.forceLoad();
        return loader;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.email_add, container, false);
    }

    /**
     * errorView is set to the first error's view on every pass. Each error on an EditText shows
     * its message on that field, and the dialog scrolls to the To field only when that field holds
     * the first error.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        View errorView = null;
        EditText requiredFieldText = null;


        for (ValidationError error : errors) {
            errorView = errors.get(0).getView();
            View view = error.getView();

            if (view instanceof EditText) {
                requiredFieldText = ((EditText) view);
                requiredFieldText.setError(error.getCollatedErrorMessage(getActivity()));
            }

        }


        if (errorView == toAddressView) {
            // getTop is relative to the field's parent, and the scroll brings that offset to the
            // top of the ScrollView.
            int scrollHeight = toAddressView.getTop();
            scrollView.smoothScrollTo(0, scrollHeight);
        }

    }

    /**
     * Reached only after the To and subject fields pass. The dialog closes right after
     * saveEmailDocument returns, whether or not the save worked.
     */
    @Override
    public void onValidationSucceeded() {
        saveEmailDocument();
        dismiss();
    }


    /**
     * Starts a live query over the contact view for contacts related to the property, or to its
     * parent when it has one. It is called from the loader thread.
     */
    void startContactQuery() {

        List<Object> keys = new ArrayList<>();
        keys.add(propertyUuid);

        // get customer details for doc types and query against contact
        // keys of list must be updated

        try {

            Map<String, Object> customerProperties = GeneralMethods.getDocumentUserProperties(propertyUuid);
            parentPropertyUuid = (String) customerProperties.get("parentproperty_uuid");

            // A parent replaces the property key, so the query finds the parent's contacts.
            if (!nullToEmpty(parentPropertyUuid).equalsIgnoreCase("")) {
                keys = new ArrayList<Object>();
                try {
                    keys.add(parentPropertyUuid);

                } catch (Exception e) {
                    Log.d("EstimateEmail", "Error getting on parent property uuid");
                }
            }

        } catch (Exception e) {
            Log.d("EstimateEmail", "Error getting on parent property uuid");
        }


        try {
            // The view is looked up by the name CustomerViews gives and is keyed by the related
            // record uuid.
            String contactsView = CustomerViews.getContactRecordsByrelatedUUIDView();

            Query query = App.getDatabase().getExistingView(contactsView).createQuery();
            query.setKeys(keys);
            // The listener runs for the initial rows and again on every change to matching
            // contacts until the dialog is destroyed.
            contactLiveQuery = query.toLiveQuery();
            contactLiveQuery.addChangeListener(contactChangeListener);
            contactLiveQuery.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the address lines, town, county and postcode from the given record. It then resolves
     * the record's advertising type to its description and takes its id as customerAccountNo. A
     * failure stops at that step and leaves the later fields as they were.
     */
    void loadCustomerAddress(Map<String, Object> customerProperties) {
        try{
            addressLine1 = (String) customerProperties.get("addressline1");
            addressLine2 = (String) customerProperties.get("addressline2");
            addressLine3 = (String) customerProperties.get("addressline3");
            town = (String) customerProperties.get("town");
            county = (String)customerProperties.get("county");
            postcode =(String)customerProperties.get("postcode");
            Map<String,Object> advertisingType1 = GeneralMethods.getDocumentUserProperties((String) customerProperties.get("advertisingtype_uuid"));
            if(advertisingType1!=null){
                advertisingType = (String) advertisingType1.get("descriptionText");
            }
            // An id of 0 becomes the [customer_account_no] placeholder in onLoadFinished.
            customerAccountNo = String.valueOf(GeneralMethods.toInt(customerProperties.get("id")));

        }
        catch(Exception e){
            Log.e("EstimateEmail", getString(R.string.error_uuid), e);
        }

    }

    /**
     * Fills the estimate contact's fields for tag positions 37 to 41 and 63 to 66: display name,
     * mobile, landline, email and the title, first name and surname copies. A contact whose
     * deleted flag is truthy is ignored and contactUuid is cleared.
     */
    void populateContactDetails(Map<String, Object> contactProperties) {

        if (contactProperties != null) {

            Object deleted = contactProperties.get("deleted");
            // A missing deleted flag counts as "0".
            String deletedStr = deleted == null ? "0" : deleted.toString();

            if (!GeneralMethods.isTruthy(deletedStr)) {

                String companyName = (String) contactProperties.get("companyname");
                String firstName = "";
                // Without a company name, the display name is built title first: title T, first
                // name F and surname S give "T F S". A missing title or first name is left out,
                // and a company name replaces the whole display name.
                if (nullToEmpty(companyName).equals("")) {
                    contactSurnameCopy = (String) contactProperties.get("surname");
                    contactDisplayName = contactSurnameCopy;
                    firstName = (String) contactProperties.get("name");
                    if (firstName != null) {
                        contactFirstNameCopy = firstName;
                        contactDisplayName = firstName + " " + contactDisplayName;
                    }

                    // Title Surname

                    String titleUuid = (String) contactProperties.get("title_uuid");

                    if (!nullToEmpty(titleUuid).equals("")) {

                        Document titleDocument = App.getDatabase().getExistingDocument(titleUuid);
                        if (titleDocument != null) {
                            Map<String, Object> titleProperties = titleDocument.getProperties();
                            String title = (String) titleProperties.get("descriptionText");
                            if (!nullToEmpty(title).equals("")) {
                                contactTitleCopy = title;
                                contactDisplayName = title + " " + contactDisplayName;

                            }

                        }
                    }

                } else {
                    contactDisplayName = companyName;

                }


                try {

                    // Each telephone type key maps to a list of entries. Within one key, the first
                    // entry with a number sets the phone and break leaves that key's list; keys
                    // other than mobile and landline are read but set nothing.
                    Map<String, Object> telephones = (Map<String, Object>) contactProperties.get("telephones");
                    if (telephones != null) {
                        Set<String> telephonekey = telephones.keySet();
                        Iterator<String> iter = telephonekey.iterator();
                        while (iter.hasNext()) {
                            String phoneKeyValue = iter.next();

                            ArrayList<Map<String, Object>> arrayValueList = (ArrayList<Map<String, Object>>) telephones.get(phoneKeyValue);
                            for (int i = 0; i < arrayValueList.size(); i++) {

                                Map<String, Object> phones1 =  arrayValueList.get(i);

                                Object value =  phones1.get("value");
                                String phoneNumber = "";

                                if (value != null){

                                    phoneNumber = value.toString();
                                }

                                // The country code may be stored as text or as an integer, and any
                                // other form gives an empty code. "001" is shortened to "1" and a
                                // + is added when missing, so code 44 and number 123456 give
                                // +44123456.
                                Object countryCode =  phones1.get("countrycode");
                                String countrycode = "";

                                if (countryCode instanceof String) {
                                    countrycode =  (String) phones1.get("countrycode");
                                } else if (countryCode instanceof Integer) {
                                    countrycode = String.valueOf(phones1.get("countrycode"));
                                }

                                if (countrycode.equals("001")) {
                                    countrycode = "1";
                                }

                                if (!nullToEmpty(phoneNumber).equals("")) {

                                    if (phoneKeyValue.equalsIgnoreCase("mobile")) {

                                        if (!countrycode.contains("+")) {
                                            countrycode = "+" + countrycode;
                                        }

                                        mobilePhone = countrycode + phoneNumber;
                                        break;
                                    } else if (phoneKeyValue.equalsIgnoreCase("landline")) {
                                        if (!countrycode.contains("+")) {
                                            countrycode = "+" + countrycode;
                                        }

                                        landlinePhone = countrycode + phoneNumber;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // selectedContactUuid is taken from this contact even when it has no email.
                    Map<String,Object> emailProperties  = (Map<String, Object>) contactProperties.get("email");
                    selectedContactUuid = (String) contactProperties.get("uuid");

                    if(emailProperties!=null){
                        String emailValue = (String) emailProperties.get("value");
                        contactEmail = emailValue;
                    }

                } catch(Exception e){
                    e.printStackTrace();
                    FragmentActivity activity = getActivity();
                    activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_incompletequery, Toast.LENGTH_SHORT).show());
                }


            }
            else{
                contactUuid = "";
            }
        }
    }

    /**
     * In the loader this runs only when the property has a parent, and it receives the property's
     * main contact. It fills the work address contact fields: fullName, fullSurname, the title,
     * first name and surname parts, the template phone copies and the template email. It also sets
     * selectedContactUuid.
     */
    void populateCustomerDetails(Map<String, Object> customerProperties) {


        if (customerProperties != null) {

            String companyName = (String) customerProperties.get("companyname");
            String firstName = "";
            if (nullToEmpty(companyName).equals("")) {
                // fullSurname becomes the title plus the surname, for example "T S".
                // contactSurname keeps the bare surname used by the name combinations in
                // onLoadFinished.
                fullSurname = (String) customerProperties.get("surname");
                contactSurname = fullSurname;
                fullName = fullSurname;
                firstName = (String) customerProperties.get("name");
                if (firstName != null) {
                    contactFirstName = firstName;
                    fullName = firstName + " " + fullName;
                }

                // Title Surname

                String titleUuid = (String) customerProperties.get("title_uuid");

                if (!nullToEmpty(titleUuid).equals("")) {

                    Document titleDocument = App.getDatabase().getExistingDocument(titleUuid);
                    if (titleDocument != null) {
                        Map<String, Object> titleProperties = titleDocument.getProperties();
                        String title = (String) titleProperties.get("descriptionText");
                        if (!nullToEmpty(title).equals("")) {
                            contactTitle = title;
                            fullName = title + " " + fullName;
                            fullSurname = title + " " + fullSurname;
                        }

                    }
                }

            } else {
                // A company name replaces fullName and leaves the name parts as they were.
                fullName = companyName;

            }

            try {

                Map<String, Object> telephones = (Map<String, Object>) customerProperties.get("telephones");
                if (telephones != null) {
                    Set<String> telephonekey = telephones.keySet();
                    Iterator<String> iter = telephonekey.iterator();
                    while (iter.hasNext()) {
                        String phoneKeyValue = iter.next();

                        ArrayList<Map<String, Object>> arrayValueList = (ArrayList<Map<String, Object>>) telephones.get(phoneKeyValue);
                        for (int i = 0; i < arrayValueList.size(); i++) {

                            Map<String, Object> phones1 = arrayValueList.get(i);

                            Object value =  phones1.get("value");
                            String phoneNumber = "";

                            if (value != null){

                                phoneNumber = value.toString();
                            }

                            // countryCode here is the shared field, so an entry without a country
                            // code keeps the code left by an earlier entry or by the live query
                            // listener.
                            Object countryCodeVal =  phones1.get("countrycode");

                            if(countryCodeVal!=null){
                                countryCode = countryCodeVal.toString();
                            }


                            countryCode = nullToEmpty(countryCode);
                            if (countryCode.equals("001")) {
                                countryCode = "1";
                            }

                            if (!nullToEmpty(phoneNumber).equals("")) {

                                if (phoneKeyValue.equalsIgnoreCase("mobile")) {

                                    if (!countryCode.contains("+")) {
                                        countryCode = "+" + countryCode;
                                    }

                                    // Each number feeds both its Copy and ForTemplate fields,
                                    // which fill separate tag positions.
                                    mobileNumberCopy = mobileNumberForTemplate = countryCode + phoneNumber;
                                    break;
                                } else if (phoneKeyValue.equalsIgnoreCase("landline")) {
                                    if (!countryCode.contains("+")) {
                                        countryCode = "+" + countryCode;
                                    }

                                    landlineNumberCopy = landlineNumberForTemplate = countryCode + phoneNumber;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The email feeds both contactEmailCopy and templateEmail; without an email map
                // both keep their earlier values.
                Map<String,Object> emailProperties  = (Map<String, Object>) customerProperties.get("email");
                selectedContactUuid = (String) customerProperties.get("uuid");

                if(emailProperties!=null){
                    String emailValue = (String) emailProperties.get("value");
                    contactEmailCopy = templateEmail = emailValue;}

            } catch(Exception e){
                e.printStackTrace();
                FragmentActivity activity = getActivity();
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_incompletequery, Toast.LENGTH_SHORT).show());
            }

        }
    }

    /**
     * Rebuilds the To text from the checked entries in toContacts plus toSelectionText, the same
     * way refreshCcList does for Cc. The trailing ", " is cut off at the end, and any exception
     * leaves the field as it was.
     */
    public void refreshToList(boolean showResult) {
        try {
            if (!showResult) {
                toUuids = new ArrayList();
                toEmails = new ArrayList();
            }

            String selected = "";
            if (toContacts != null) {
                for (int i = 0; i < toContacts.size(); i++) {

                    // The document comes from the i-th query row of the i-th entry, so entry i
                    // must carry at least i+1 rows.
                    Document getDoc = toContacts.get(i).getQueryRows().get(i).getDocument();
                    Map<String, Object> properties = getDoc.getProperties();
                    String toRecipientUuid = (String) properties.get("uuid");
                    // selectedContactUuid is overwritten for every entry, checked or not, so it
                    // ends as the last entry's uuid.
                    selectedContactUuid = toRecipientUuid;


                    Map<String, Object> toEmail = (Map<String, Object>) properties.get("email");

                    if (toContacts.get(i).getBoxchecked() == true && toEmail != null) {

                        String email = (String) toEmail.get("value");
                        selected = selected + email + ", ";

                        toUuids.add(toRecipientUuid);
                        toEmails.add(email);

                        HashMap<String, Object> toSelectedEntryMap = new HashMap<String, Object>();
                        toSelectedEntryMap.put("uuid", toRecipientUuid);
                        toSelectedEntryMap.put("value", email);


                    }

                }
            }

            // Typed addresses are placed after the picked contacts.
            if (!nullToEmpty(toSelectionText).equals("")){
                selected = selected + toSelectionText + ", ";
            }

            if (!nullToEmpty(selected.trim()).equals("")) {
                toAddressList = selected.substring(0, selected.length() - 2);

                toAddressView.setText(toAddressList);
            } else {
                toAddressList = "";
                toAddressView.setText("");
            }

            if (nullToEmpty(selected).equals("")) {
                toAddressView.setText("");
            }

        } catch (Exception e) {
            //  Error getting document
        }

    }

    /**
     * Runs on the main thread after the background task. It replaces missing or zero numbers with
     * bracketed placeholders, builds the name combinations, lays the values out in tag order and
     * fills the subject and message. It then fills the From spinner, and an exception anywhere
     * stops at that point, so an early failure leaves the spinner empty.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            // tagValues[i] replaces tagKeys[i], so both arrays must keep the same order; 67 values
            // are filled below.
            String[] tagKeys = DBModel.estimateTemplateFields;

            // Placeholders for account and estimate numbers that are missing
            if (nullToEmpty(customerAccountNo).equals("") || nullToEmpty(customerAccountNo).equals("0")) {
                customerAccountNo = "[customer_account_no]";
            }
            if (nullToEmpty(estimateAddressAccountNo).equals("") || nullToEmpty(estimateAddressAccountNo).equals("0")) {
                estimateAddressAccountNo = "[estimate_address_account_no]";
            }
            if (nullToEmpty(workAddressAccountNo).equals("") || nullToEmpty(workAddressAccountNo).equals("0")) {
                workAddressAccountNo = "[work_address_account_no]";
            }
            if (nullToEmpty(estimateNo).equals("") || nullToEmpty(estimateNo).equals("0")) {
                estimateNo = "[estimate_no]";
            }

            // Name combinations of the customer
            String customerTitleFirstName = customerName;
            String customerFirstSurname;
            String customerTitleFirstSurname;
            String customerTitleSurname;
            if (!nullToEmpty(customerSurnameCopy).equals("")) {
                // A missing title or first name is left out. When no surname was read, all four
                // combinations fall back to customerName.
                customerTitleFirstSurname = EmailAddEditFragment.joinNameParts(customerTitle, customerFirstName, customerSurnameCopy);
                customerTitleSurname = EmailAddEditFragment.joinNameParts(customerTitle, customerSurnameCopy);
                customerTitleFirstName = EmailAddEditFragment.joinNameParts(customerTitle, customerFirstName);
                customerFirstSurname = EmailAddEditFragment.joinNameParts(customerFirstName, customerSurnameCopy);
            } else {
                customerTitleFirstSurname = customerTitleFirstName;
                customerTitleSurname = customerTitleFirstSurname;
                customerFirstSurname = customerTitleSurname;
            }

            // Name combinations of the work address contact
            String contactTitleFirstName = fullName;
            String contactTitleSurname;
            String contactTitleFirstSurname;
            String contactFirstSurname;
            if (!nullToEmpty(contactSurname).equals("")) {
                contactTitleFirstSurname = EmailAddEditFragment.joinNameParts(contactTitle, contactFirstName, contactSurname);
                contactTitleSurname = EmailAddEditFragment.joinNameParts(contactTitle, contactSurname);
                contactTitleFirstName = EmailAddEditFragment.joinNameParts(contactTitle, contactFirstName);
                contactFirstSurname = EmailAddEditFragment.joinNameParts(contactFirstName, contactSurname);
            } else {
                contactTitleFirstSurname = contactTitleFirstName;
                contactTitleSurname = contactTitleFirstSurname;
                contactFirstSurname = contactTitleSurname;
            }

            // Values in the same order as the tag keys
            String[] tagValues = new String[67];
            // Positions 0 to 13 hold customer values, taken from the parent property when there is
            // one.
            tagValues[0] = customerAccountNo;
            tagValues[1] = customerName;
            tagValues[2] = customerSurname;
            tagValues[3] = landlineNumber;
            tagValues[4] = landlineNumber;
            tagValues[5] = mobileNumber;
            tagValues[6] = customerEmail;
            tagValues[7] = addressLine1;
            tagValues[8] = addressLine2;
            tagValues[9] = addressLine3;
            tagValues[10] = town;
            tagValues[11] = county;
            tagValues[12] = postcode;
            tagValues[13] = advertisingType;
            // Positions 14, 15, 33 and 54 are always filled with empty text.
            tagValues[14] = "";
            tagValues[15] = "";
            // Positions 16 to 28 hold the work address, that is, the property passed in.
            tagValues[16] = workAddressAccountNo;
            tagValues[17] = fullName;
            tagValues[18] = fullSurname;
            tagValues[19] = landlineNumberForTemplate;
            tagValues[20] = landlineNumberForTemplate;
            tagValues[21] = mobileNumberForTemplate;
            tagValues[22] = templateEmail;
            tagValues[23] = customerAddressLine1;
            tagValues[24] = customerAddressLine2;
            tagValues[25] = customerAddressLine3;
            tagValues[26] = customerTown;
            tagValues[27] = customerCounty;
            tagValues[28] = customerPostcode;
            // Positions 29 to 36 hold the estimate itself and its prices.
            tagValues[29] = estimateNo;
            tagValues[30] = createdDate;
            tagValues[31] = estimateTemplateDescription;
            tagValues[32] = engineerNotes;
            tagValues[33] = "";
            tagValues[34] = unitPriceText;
            tagValues[35] = taxRateText;
            tagValues[36] = totalPrice;
            // Positions 37 to 41 hold the estimate's own contact, from populateContactDetails.
            tagValues[37] = contactDisplayName;
            tagValues[38] = mobilePhone;
            tagValues[39] = landlinePhone;
            tagValues[40] = landlinePhone;
            tagValues[41] = contactEmail;
            // Positions 42 to 47 repeat the work address lines.
            tagValues[42] = customerAddressLine1;
            tagValues[43] = customerAddressLine2;
            tagValues[44] = customerAddressLine3;
            tagValues[45] = customerTown;
            tagValues[46] = customerCounty;
            tagValues[47] = customerPostcode;
            tagValues[48] = estimateAddressAccountNo;
            tagValues[49] = customerDisplayName;
            tagValues[50] = landlineNumberCopy;
            tagValues[51] = mobileNumberCopy;
            tagValues[52] = contactEmailCopy;
            tagValues[53] = totalPrice;
            tagValues[54] = "";
            tagValues[55] = customerTitleFirstName;
            tagValues[56] = customerFirstSurname;
            tagValues[57] = customerTitleFirstSurname;
            tagValues[58] = customerTitleSurname;
            tagValues[59] = contactTitleFirstName;
            tagValues[60] = contactFirstSurname;
            tagValues[61] = contactTitleFirstSurname;
            tagValues[62] = contactTitleSurname;
            // Positions 63 to 66 use plain concatenation, so a null part shows as the text null
            // instead of being left out.
            tagValues[63] = contactTitleCopy + " " + contactFirstNameCopy;
            tagValues[64] = contactFirstNameCopy + " " + contactSurnameCopy;
            tagValues[65] = contactTitleCopy + " " + contactFirstNameCopy + " " + contactSurnameCopy;
            tagValues[66] = contactTitleCopy + " " + contactSurnameCopy;

            // A non-empty filled message replaces the editor content; an empty result leaves the
            // editor as it was.
            if (!nullToEmpty(messageTemplate).equals("")) {
                String message = DBHelper.fillTemplate(tagKeys, tagValues, messageTemplate);
                if (!nullToEmpty(message).equals("")) {
                    mMessage.setHtml(message);
                }
            }

            if (!nullToEmpty(subjectTemplate).equals("")) {
                String subject = DBHelper.fillTemplate(tagKeys, tagValues, subjectTemplate);
                if (!nullToEmpty(subject).equals("")) {
                    // The subject template is HTML, so it is converted to styled text for the
                    // plain EditText.
                    mSubject.setText(Html.fromHtml(subject));
                }
            }

            // The spinner lists the sender addresses in the order the loader found them.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, fromAddresses);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerfromlView.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("EstimateEmail", "Error getting on tag replaced values on subj/message");
        }
    }

    /**
     * Adds the cancel, save and contact list actions to the dialog's own toolbar.
     */
    void setUpToolbar() {

        dialogtoolbarView.inflateMenu(R.menu.email_add);

        dialogtoolbarView.setTitle(getString(R.string.more_emails));

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {


                    case R.id.cancel:
                        dismiss();
                        break;

                    case R.id.save:

                        // An empty To field is caught here with its own message before Saripaar
                        // runs. Otherwise validate() leads to onValidationFailed or
                        // onValidationSucceeded, and both paths return false.
                        if(toAddressView.getText().toString().trim().equals("")){
                            Toast.makeText(getActivity(), getString(R.string.error_invalid_recipient), Toast.LENGTH_LONG).show();
                            return false;
                        }

                        validator.validate();
                        return false;

                    case R.id.contactList: {

                         // Opening the contact list requires read permission on estimates; without
                         // it only a toast appears.
                         if (PermissionsHelper.canRead(getActivity(), Types.ESTIMATE.toString())) {

                        // When no property uuid came in, a linked record resolves it. A customer,
                        // company or supplier record is used itself, and any other record is used
                        // through its related_uuid.
                        if (nullToEmpty(propertyUuid).equals("")) {
                            if (!nullToEmpty(linkedRecordUuid).equals("")) {
                                Map<String, Object> estimateContact = GeneralMethods.getDocumentUserProperties(linkedRecordUuid);
                                String contact_type = (String) estimateContact.get("type");
                                if (contact_type.equals(Types.CUSTOMERS.toString())||contact_type.equals(Types.COMPANY.toString())||contact_type.equals(Types.SUPPLIERS.toString())) {
                                    propertyUuid = (String) estimateContact.get("uuid");
                                } else {
                                    propertyUuid = (String) estimateContact.get("related_uuid");
                                }
                            }
                        }

                        try {
                            String customerTypeUuid = (String) GeneralMethods.getDocumentUserProperties(propertyUuid).get("customertype_uuid");
                            if (!nullToEmpty(customerTypeUuid).equals("")) {
                                Map<String, Object> customerType = GeneralMethods.getDocumentUserProperties(customerTypeUuid);

                                // allowforbranch may be stored as a Boolean or as the Integer 1,
                                // and companynamerequired below is read the same way.
                                Object allowedBranches = customerType.get("allowforbranch");
                                if(allowedBranches instanceof Boolean){
                                    allowForBranch = (Boolean) allowedBranches;

                                }
                                else if(allowedBranches instanceof Integer){
                                    if ((int) allowedBranches == 1) {
                                        allowForBranch = true;
                                    }
                                }
                                Object companyNameRequired1 = customerType.get("companynamerequired");

                                if(companyNameRequired1 instanceof Integer){
                                    if ((int) companyNameRequired1 == 1) {
                                        companyNameRequired = true;
                                    }
                                }
                                else if(companyNameRequired1 instanceof Boolean){
                                    companyNameRequired = (Boolean) customerType.get("companynamerequired");
                                }

                            }
                        } catch (Exception e) {
                            Log.d("EmailAddScreen", "Error getting on branch allowed value");
                        }

                        // The contact list is scoped to the parent property when there is one.
                        String uuidBranch = propertyUuid;
                        if (!nullToEmpty(parentPropertyUuid).equals("")){
                            uuidBranch = parentPropertyUuid;
                        }

                        EmailContactListFragment contact = EmailContactListFragment.newInstance(false, uuidBranch, allowForBranch, companyNameRequired,"email", Types.CUSTOMERCONTACTS.toString());
                        contact.show(getActivity().getSupportFragmentManager(), "dialog");

                         }
                         else {
                             Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                         }
                         return true;
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // This dialog sends no attachments, so their list is hidden.
        attachmentListLayout.setVisibility(View.GONE);

        // Setup clickable text view with hint
        toView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        toAddressView.setOnClickListener(recipientClickListener);
        ccView.setOnClickListener(recipientClickListener);

        //subject text view
        subjectView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        mMessage.setEditorHeight(100);
        mMessage.setEditorFontColor(Color.BLACK);
        mMessage.setPadding(10, 10, 10, 10);
        mMessage.setPlaceholder(getString(R.string.formHint));


        try{

            // taxRate is added to unitPrice as an amount, so 100 and 20 give a total of 120 before
            // rounding to two places.
            double unitPr = unitPrice;
            double taxRat = taxRate;
            unitPriceText = String.valueOf(GeneralMethods.roundTo2dp(unitPr));
            totalPrice = String.valueOf(GeneralMethods.roundTo2dp(taxRat + unitPr));
            taxRateText = GeneralMethods.formatTo2dp(taxRate);
        }
        catch(Exception e){
            Log.d("Error", "error to get view", e);
        }

        // Validators
        validator = new Validator(this);
        validator.setValidationListener(this);
        setUpToolbar();

        // Loader id 12. initLoader reuses an existing loader with that id, and startLoading runs
        // it.
        getLoaderManager().initLoader(12, null, this).startLoading();

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Opens the address list dialog for To or Cc, scoped to the parent property when there is one.
     * It passes the uuids already chosen and the earlier typed text, and the last argument is true
     * only for To. The pick comes back as an EmailSelectedEvent whose message matches the same to
     * or cc label.
     */
    View.OnClickListener recipientClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String branchID = propertyUuid;


            if(!nullToEmpty(parentPropertyUuid).equals("")){
                branchID = parentPropertyUuid;
            }

            switch (view.getId()) {
                case R.id.to: {
                    EmailListFragment to1 = EmailListFragment.newEstimateInstance(branchID, toUuids, getString(R.string.to),true, "", "",toSelectionText, true);
                    to1.show(getActivity().getSupportFragmentManager(), "dialog");

                    break;
                }

                case R.id.cc: {
                    EmailListFragment cc = EmailListFragment.newEstimateInstance(branchID, ccUuids, getString(R.string.cc),true, "", "",ccSelectionText, false);
                    cc.show(getActivity().getSupportFragmentManager(), "dialog");

                    break;
                }
            }

        }
    };


    /**
     * Runs for each live query result. It rebuilds allEmails and contactQueryRows from the rows,
     * and for a company contact or the main contact it also sets the customer name, surname,
     * title, phone and email fields used by tag positions 1 to 6. Every row with an email sets
     * selectedContactUuid and fills a new list item that shares the one contactQueryRows list.
     */
    LiveQuery.ChangeListener contactChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {

            QueryEnumerator result = null;
            try {

                result = event.getRows();
                // toContacts is reset only on the first result; later results keep the entries
                // chosen in the list dialog.
                if (firstLoad) {
                    toContacts = new ArrayList<EmailNameListItem>();
                }
                contactQueryRows = new ArrayList<QueryRow>();
                allEmails = new ArrayList();

                while (result.hasNext()) {
                    EmailNameListItem contactItem = new EmailNameListItem("", "", null);
                    QueryRow contactRow = result.next();
                    Map<String, Object> contactProperties = contactRow.getDocument().getProperties();

                    String companyName = (String) contactProperties.get("companyname");

                    Object mainContactValue = contactProperties.get("maincontact");
                    boolean mainContact = false;

                    // The main contact flag may be the string "true", the Integer 1 or a Boolean
                    // true; any other value counts as false.
                    if(mainContactValue instanceof String){
                        mainContact = Boolean.parseBoolean((String)mainContactValue);
                    }
                    else if(mainContactValue instanceof Integer){

                        mainContact = ((Integer)mainContactValue).equals(new Integer(1));
                    } else if(mainContactValue instanceof Boolean){
                        mainContact = (boolean) mainContactValue;
                    }

                    try {
                        if (!nullToEmpty(companyName).equals("") || mainContact) {

                            // Title T, first name F and surname S give customerName "T F S" and
                            // customerSurname "T S". customerSurnameCopy and customerFirstName
                            // keep "S" and "F" for the name combinations.
                            if (nullToEmpty(companyName).equals("")) {
                                customerSurname = (String) contactProperties.get("surname");
                                customerSurnameCopy = customerSurname;
                                customerName = (String) contactProperties.get("name");
                                if (customerName != null) {
                                    customerFirstName = customerName;
                                    customerName = customerName + " " + customerSurname;
                                } else {
                                    customerName = customerSurname;
                                }

                                // Title Surname

                                String titleUuid = (String) contactProperties.get("title_uuid");

                                if (!nullToEmpty(titleUuid).equals("")) {

                                    Document titleDocument = App.getDatabase().getExistingDocument(titleUuid);
                                    if (titleDocument != null) {
                                        Map<String, Object> titleProperties = titleDocument.getProperties();
                                        String title = (String) titleProperties.get("descriptionText");
                                        if (!nullToEmpty(title).equals("")) {
                                            customerTitle = title;
                                            customerName = title + " " + customerName;
                                            customerSurname = title + " " + customerSurname;
                                        }

                                    }
                                }

                            } else {
                                // A company name replaces the customer name and leaves the name
                                // parts as they were.
                                customerName = companyName;

                            }
                            // Phone numbers

                            Map<String, Object> telephones = (Map<String, Object>) contactProperties.get("telephones");
                            if (telephones != null) {
                                Set<String> telephonekey = telephones.keySet();
                                Iterator<String> iter = telephonekey.iterator();
                                while (iter.hasNext()) {
                                    String phoneKeyValue = iter.next();

                                    ArrayList<Map<String, Object>> arrayValueList = (ArrayList<Map<String, Object>>) telephones.get(phoneKeyValue);
                                    // Within one telephone type, the first entry with a number
                                    // sets the phone and break leaves that type's list.
                                    for (int i = 0; i < arrayValueList.size(); i++) {

                                        Map<String, Object> phones1 = arrayValueList.get(i);

                                        Object value = phones1.get("value");
                                        String phoneNumber = "";

                                        if (value != null) {
                                            phoneNumber = value.toString();
                                        }

                                        // countryCode is the shared field, so an entry without a
                                        // country code reuses the code left by an earlier entry or
                                        // record.
                                        Object countryCodeValue = phones1.get("countrycode");
                                        if (countryCodeValue != null) {
                                            countryCode = countryCodeValue.toString();
                                        }

                                        countryCode = nullToEmpty(countryCode);
                                        if (countryCode.equalsIgnoreCase("001")) {
                                            countryCode = "1";
                                        }

                                        if (!nullToEmpty(phoneNumber).equals("")) {
                                            if (phoneKeyValue.equalsIgnoreCase("mobile")) {
                                                if (!countryCode.contains("+")) {
                                                    countryCode = "+" + countryCode;
                                                }
                                                mobileNumber = countryCode + phoneNumber;
                                                break;
                                            } else if (phoneKeyValue.equalsIgnoreCase("landline")) {
                                                if (!countryCode.contains("+")) {
                                                    countryCode = "+" + countryCode;
                                                }
                                                landlineNumber = countryCode + phoneNumber;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            Map<String, Object> customerEmailProperties = (Map<String, Object>) contactProperties.get("email");
                            if (customerEmailProperties != null) {
                                customerEmail = (String) customerEmailProperties.get("value");
                            }

                        }


                        // This part runs for every row, not only the company or main contact.
                        Map<String,Object> contactEmailProperties = (Map<String, Object>) contactProperties.get("email");

                        selectedContactUuid = (String)contactProperties.get("uuid");

                        if(contactEmailProperties!=null){
                            String email1 = (String)contactEmailProperties.get("value");

                            if(!nullToEmpty(email1).equals("")){

                                if (!email1.equals("")) {

                                    allEmails.add(email1);
                                    contactItem.setEmail(email1);
                                    contactItem.setRelated_contact_uuid(selectedContactUuid);
                                    contactQueryRows.add(contactRow);

                                    contactItem.setQueryRows(contactQueryRows);
                                }


                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                    }

                }
                // The first result only builds the lists. Later results redraw To and Cc with
                // showResult true, so the uuid and address lists are appended to rather than
                // cleared.
                if (!firstLoad) {

                    refreshToList(true);
                    refreshCcList(true);
                }
                firstLoad = false;

            } catch (Exception e) {
                Log.d("EmailAddScreen", "Error getting on contact details list");
            }

        }
    };

    /**
     * Replaces each tag key found in the editor HTML with its value from the event. Keys with
     * empty values are skipped and stay in the text, and nothing happens when the editor is empty
     * or the fragment has no activity.
     */
    @Subscribe
    public void processListChange(TransferDynamicTagsEvent event) {

        Log.d("List Changed", "TRUE");

        if (getActivity() != null) {

            String message;

            Map<String, Object> tagDetails = event.tags;
            String recordHtml = mMessage.getHtml();
            if (tagDetails != null && !nullToEmpty(recordHtml).equals("")) {

                message = recordHtml;
                Set<String> tagkeys = tagDetails.keySet();
                Iterator<String> iter = tagkeys.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String replaceText = (String) tagDetails.get(key);
                    if (!nullToEmpty(replaceText).equals("")) {
                        message = message.replace(key, replaceText);
                    }
                }
                mMessage.setHtml(message);
            }
        }

    }


    /**
     * Receives the picks from the address list dialog. event.message holds the to or cc label that
     * selects the field, and event.subject carries the typed text. When nothing was picked and no
     * text was typed, the fields are left as they are; otherwise the refresh with false clears and
     * rebuilds the chosen uuid and address lists.
     */
    @Subscribe
    public void processListChange(final EmailSelectedEvent event) {

        Log.d("List Changed", "TRUE");


        if (getActivity() != null) {

            try {

                if (event.recipients.size() ==0 && nullToEmpty(event.subject).equals("")){
                }
                else if(event.message.equals(getString(R.string.to))) {
                    toContacts = event.recipients;
                    toSelectionText = event.subject;
                    refreshToList(false);
                }
                else if(event.message.equals(getString(R.string.cc))){
                    ccContacts = event.recipients;
                    ccSelectionText = event.subject;
                    refreshCcList(false);
                }
            } catch (Exception e) {
                //old version no email contact tab
            }
        }

    }


}
