/*
 * Composes an email about a customer, supplier, estimate, job, invoice, certificate or note inside
 * a dialog, then either saves it as a new email document in the Couchbase Lite database or, for
 * certificates, hands it to CertificateEmail. onCreate reads the arguments and maps note types to
 * their parent record types. onViewCreated works out eventRelatedUuid, propertyUuid and
 * mainContactUuid, builds the toolbar and Saripaar validator, and starts loader 12. The loader's
 * background work gathers customer, work address, job, landlord and invoice values into fields,
 * picks a template and fills it through updateMessageFields, which switches to the UI thread.
 * Recipient and attachment choices come back as Otto events that rebuild the To, Cc and attachment
 * views, and Save runs validation before anything is sent.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceEmailFilesListFragment;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.EmailSelectedEvent;
import com.alnodor.v4.OttoEvents.TransferAttachedFileListEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.AttachedFileListAdapter;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.FilesListDialogFragment;
import com.alnodor.v4.common.Notes.Model.EmailNameListItem;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.certificates.models.CertificateEmail;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jp.wasabeef.richeditor.RichEditor;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;

/**
 * Implements ValidationListener so that validator.validate() from the Save item calls back into
 * onValidationSucceeded or onValidationFailed. Implements LoaderCallbacks so that the slow
 * database gathering in onCreateLoader runs off the UI thread, with onLoadFinished wiring the
 * views afterwards.
 */
public class EmailAddEditFragment extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {
    Validator validator;

    /**
     * Hidden and shown together with the three invoice-number views, whenever the form switches
     * between its loading state and its editable state.
     */
    @BindView(R.id.dividerView)
    View dividerView;

    /**
     * Set in onAttach. It supplies toasts, runOnUiThread, the fragment manager for child dialogs
     * and string lookups, and both bus subscribers return early while it is null.
     */
    private FragmentActivity activity;
    RichEditor messageEditor;
    Spinner fromSpinner;
    Toolbar toolbar;
    MenuItem saveMenuItem, contactListMenuItem;
    /**
     * Saripaar rejects a To text that is empty after trimming. onValidationFailed then scrolls
     * back to this view.
     */
    @Length(messageResId = com.alnodor.v4.R.string.error_invalid_email, min = 1, trim = true)
    TextView toView;
    /**
     * Saripaar rejects an empty subject after trimming. The scroll target on failure is
     * subjectView, the label above this field.
     */
    @Length(messageResId = com.alnodor.v4.R.string.error_field_required, min = 1, trim = true)
    EditText subjectEdit;

    LinearLayout attachmentLayout, mainLayout, attachmentListLayout, invoiceNumberLayout;
    ListView attachmentListView;
    TextView toLabelView, subjectView, messageView, ccView, invoiceNumberLabel, invoiceNumberView;
    ProgressWheel progressWheel;
    /**
     * Read from the "event" parcelable argument. Its relatedUuid and originalType override
     * eventRelatedUuid and type both when attachments are picked and when the email is saved.
     */
    Event calendarEvent;

    /**
     * contactLiveQuery is created only for notes or hasCalendarEvent screens. It is restarted in
     * onResume and stopped in onStop. jobLiveQuery watches the invoice row until an invoice number
     * appears, and is stopped in onDestroy.
     */
    LiveQuery contactLiveQuery, jobLiveQuery;
    ScrollView scrollView;

    /**
     * Rebuilt on every contact change. Each item with an email is given this same list object, so
     * they all see every row collected so far.
     */
    List<QueryRow> queryRows;
    Document document;

    /**
     * smtpAddresses is filled by the loader from DBHelper.getSMTPEmailAddress and becomes the
     * adapter of fromSpinner in onLoadFinished. Its first entry is the default sender.
     */
    ArrayList<String> emailAddressList, ccAddressList, smtpAddresses;
    ArrayList<Uri> attachmentUris;
    /**
     * Uuids of files picked for attachment, kept free of duplicates and empty values by
     * processListChange. The file dialogs receive it so they can show the current selection, and
     * sendEmail joins it into attachments_uuid.
     */
    ArrayList<String> attachmentUuids = new ArrayList<>();
    List<AttachedFileDetails> attachedFiles = new ArrayList<>();
    Query settingsQuery;
    Map<String, Object> propertyDetails;

    private String eventRelatedUuid;
    /**
     * Caption of the last attachment event handled. An event repeating the same caption is
     * dropped, which is why loadAttachments posts with a fresh random UUID as the caption each
     * time.
     */
    String lastAttachmentEventId = "";
    boolean isDialog = false;
    boolean attachmentsPending = true;
    Integer contactId;
    Integer certificateLookupId;
    Integer contactCount = 0;

    /**
     * type starts as the "type" argument and is normalised in onCreate. It may change on
     * attachment clicks and is rewritten to EstimatesEmail or JobsEmail in sendEmail, so its value
     * depends on which of these ran last.
     */
    String type, fromAddress, toText, ccText, subjectText, messageText;
    String relatedUuid, propertyUuid, certificateName, certificateUuid, parentPropertyUuid, landlordUuid, parentContactUuid;
    String jobUuid, jobUuidArgument, invoiceUuid, screenName, multipleType;
    /**
     * mainContactUuid and contactEmail start as empty strings rather than null. The loader calls
     * contactEmail.equals directly, so this default keeps that call from failing before
     * loadEmailAddress has run.
     */
    String mainContactUuid = "", contactEmail = "", contactUuid;
    /**
     * toExtraText and ccExtraText hold free text entered in the recipient list dialog. They arrive
     * as the event subject and are appended after the checked contacts' addresses.
     */
    String toAddressesText, ccAddressesText, toExtraText, ccExtraText;
    String invoiceDescriptionText = "";
    String subjectHtml, messageHtml, defaultMessageText;
    String countryCode;

    /**
     * Customer placeholders, filled on the loader thread by applyContactDetails and
     * applyCustomerDetails. They are read on the UI thread when updateMessageFields builds its
     * values array.
     */
    String accountNumber, customerName, displaySurname, landlineNumber, mobileNumber, customerEmail;
    String addressLine1, addressLine2, addressLine3, town, county, postcode, advertisingType;
    String customerFirstName, customerSurname, customerTitle;

    /**
     * Work address placeholders. They are copied from the customer when the property has no
     * parent, otherwise taken from the property itself and from its main contact through
     * applyLandlordDetails.
     */
    String workAddressName, workAddressLine1, workAddressLine2, workAddressLine3, workAddressTown, workAddressCounty,
            workAddressPostcode, workAddressEmail, workAddressLandline, workAddressMobile, workAddressAccountNo, workAddressDisplayName;
    String workAddressFirstName, workAddressSurname, workAddressTitle;

    /**
     * Job placeholders read from the job document in the loader. jobNumber is turned into
     * "[job_no]" by updateMessageFields when it is empty or "0".
     */
    String priority, quotedAmount, jobNumber, jobCreatedDate, jobDescription, poNumber;
    String jobContactName, jobContactLandline, jobContactMobile, jobContactEmail;
    String jobContactFirstName, jobContactSurname, jobContactTitle;
    String jobAddressLine1, jobAddressLine2, jobAddressLine3, jobAddressTown, jobAddressCounty, jobAddressPostcode, jobAddressAccountNo;

    /**
     * Landlord name parts taken from the document at the property's landlord_uuid. The full name
     * prefers the company name.
     */
    String landlordName, landlordFirstName, landlordSurname, landlordTitle;

    /**
     * Invoice placeholders, filled only for invoice emails with an invoice uuid, from the invoice
     * document and its chosen address record.
     */
    String invoiceDate, invoiceNumber, invoiceAddressName, invoiceAddressLine1, invoiceAddressLine2, invoiceAddressLine3,
            invoiceAddressTown, invoiceAddressCounty, invoiceAddressPostcode, invoiceDescription, moreDetails;
    String invoiceAddressFirstName, invoiceAddressSurname, invoiceAddressTitle;
    /**
     * Totals as text. netSubtotal and vatTotal come from formatTo2dp, while grossTotal, amountPaid
     * and amountDue are String.valueOf a rounded double, so 50 shows as "50.0".
     */
    String netSubtotal, vatTotal, grossTotal, amountPaid, amountDue;
    /**
     * Not reassigned in this class, so its template slot is always filled with an empty string.
     */
    String customText = "";

    /**
     * toUuids and ccUuids hold the related contact uuid of each checked recipient, in the same
     * order as toEmailList and ccEmailList. They are passed back to the list dialogs to preselect
     * entries.
     */
    ArrayList toEmailList = new ArrayList<>();
    ArrayList ccEmailList = new ArrayList<>();
    ArrayList toUuids = new ArrayList<>();
    ArrayList ccUuids = new ArrayList<>();
    /**
     * Filled by updateCcText with keys 0, 1, 2 and so on for each checked contact that is backed
     * by a query row. Each value is a map with "uuid" and "value".
     */
    HashMap<Integer, Object> ccRecipientMap = new HashMap<>();
    /**
     * Current recipient selections. They are replaced wholesale by EmailSelectedEvent and read by
     * updateToText and updateCcText.
     */
    ArrayList<EmailNameListItem> toRecipientItems = new ArrayList<>();
    ArrayList<EmailNameListItem> ccRecipientItems = new ArrayList<>();

    /**
     * Running sums built up by the loader over the invoice items and payments. They are not reset
     * within this class before the loop adds to them.
     */
    Double netSubtotalValue = 0.0;
    Double vatTotalValue = 0.0;
    Double vatRateValue = 0.0;
    Double paidTotalValue = 0.0;
    Double adjustmentTotalValue = 0.0;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment. The
     * 15-second wait thread posts its UI reset through it.
     */
    Handler handlerValue = new Handler();
    boolean isNotesScreen = false;
    boolean isCertificateEmail = false;
    boolean certificateLookupFailed = false;
    boolean allowBranchValue = false;
    boolean companyNameRequiredValue = false;
    boolean isInvoice = false;
    /**
     * Tells EmailContactListFragment which contact list to open. It becomes SUPPLIERCONTACTS for
     * supplier notes.
     */
    String contactScreenType = Types.CUSTOMERCONTACTS.toString();
    /**
     * True until the first contact live-query change has been handled. Only that first pass clears
     * toRecipientItems.
     */
    boolean isFirstLoad = true;
    /**
     * Message template as returned by GeneralMethods.getMessageTemplate, with key 0 holding the
     * subject and key 1 the body.
     */
    HashMap<Integer, Object> templateMap = null;
    ArrayList contactEmailListValue = new ArrayList<>();
    /**
     * Lets imageGetter fetch its image only while the count is 1. It rises to 2 after a successful
     * fetch.
     */
    int imageLoadCount = 1;
    int certificateType = 0;
    /**
     * Set for estimate and job notes, calendar events, certificates and invoices. It lets the
     * first contact change refresh To and Cc, adds the parent property to the contact query keys,
     * and marks list dialog calls as invoice calls.
     */
    boolean hasCalendarEvent = false;
    /**
     * Set in onViewCreated when tax setup exists and the SETUPTAX setting is truthy. It then
     * sources each item's VAT rate from its tax item instead of the item's own vatrate.
     */
    boolean useTaxItems = false;
    /**
     * Taken from the invoice's invoicevattype. "inc_vat" makes the loader use each item's stored
     * total and totalvatcost instead of working VAT out from the rate.
     */
    String vatTypeValue = "";
    /**
     * Keyed by file uuid, so a file that is sent twice is listed once. Removing a file drops it by
     * the same key.
     */
    Map<String, AttachedFileDetails> attachmentMap = new HashMap<>();

    /**
     * Runs on each result change of contactLiveQuery. It gathers the emails of related contacts
     * and refreshes the To and Cc text once the first load is over.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                contactEmailListValue = new ArrayList<>();
                QueryEnumerator enumerator = event.getRows();
                // Total rows in the result, including contacts without an email.
                contactCount = enumerator.getCount();
                // Only the first result clears the To selection. Later changes keep what the user
                // has checked.
                if (isFirstLoad) {
                    toRecipientItems = new ArrayList<>();
                }
                queryRows = new ArrayList<>();
                while (enumerator.hasNext()) {
                    // One item per row. It gets the email and the shared row list only when the
                    // contact has an email.
                    EmailNameListItem emailObjectModel = new EmailNameListItem("", "", null);
                    QueryRow row = enumerator.next();
                    Map<String, Object> properties = row.getDocument().getProperties();
                    // Overwritten for every row, so after the loop it holds the uuid of the last
                    // row.
                    contactUuid = (String) properties.get("uuid");
                    try {
                        // The cast is inside its own try, so a non-Integer id leaves contactId at
                        // its previous value instead of aborting the loop.
                        contactId = (Integer) properties.get("id");
                    } catch (Exception ex) {

                    }
                    Map email = (Map) properties.get("email");
                    String emailAddress = "";
                    if (email != null) {
                        emailAddress = (String) email.get("value");
                    }
                    if (!emailAddress.equals("")) {
                        contactEmailListValue.add(emailAddress);
                        emailObjectModel.setEmail(emailAddress);
                        queryRows.add(row);
                        emailObjectModel.setQueryRows(queryRows);
                    }
                }
                // The views may only be changed on the UI thread, so the refresh is posted there.
                // Passing true keeps the existing uuid and email lists and appends to them.
                if (!isFirstLoad || hasCalendarEvent) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateToText(true);
                            updateCcText(true);
                        }
                    });
                }
                // Cleared even when nothing was shown, so every later change counts as an update.
                isFirstLoad = false;
            } catch (Exception ex) {
                Log.d("EmailAddScreen", "Error getting on contact details list");
            }
        }
    };

    /**
     * Html.ImageGetter that fetches one fixed remote image through loadImage and gives it its
     * natural bounds.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            // Only the first call fetches. The count moves to 2 only after the fetch succeeds, so
            // a failed fetch is tried again on the next call.
            if (imageLoadCount == 1) {
                try {
                    drawable = loadImage("https://images.example/clientimages/16337/a9bd9921-ef69-44aa-abd9-0899258a43bd.jpg");
                    imageLoadCount++;
                } catch (Exception s) {
                }
            }

            // Html needs explicit bounds to draw a drawable. Using the intrinsic size renders the
            // image at its decoded pixel size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * Watches the invoice row found by the loader's jobLiveQuery until an invoice number appears,
     * then fills the templates again and reveals the form.
     */
    LiveQuery.ChangeListener jobChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator enqr = event.getRows();
                while (enqr.hasNext()) {
                    Map<String, Object> properties2 = enqr.next().getDocument().getProperties();
                    // invoiceno, descriptionText and invoicevattype are read before the error
                    // check, so a row of type "error" still updates invoiceDescriptionText and
                    // vatTypeValue.
                    Object invon = properties2.get("invoiceno");
                    invoiceDescriptionText = (String) properties2.get("descriptionText");
                    String jobType = (String) properties2.get("type");
                    Object vattype = properties2.get("invoicevattype");
                    if (vattype != null) {
                        vatTypeValue = vattype.toString();
                    }
                    // rows of type "error" are skipped
                    if (DBHelper.nullToEmpty(jobType).equalsIgnoreCase("error")) {
                        continue;
                    }
                    // invoiceno may be stored as a String or an Integer. Any other type leaves
                    // invoiceNumber unchanged.
                    if (invon != null) {
                        try {
                            if (invon instanceof String) {
                                invoiceNumber = (String) invon;
                            } else if (invon instanceof Integer)
                                invoiceNumber = String.valueOf(invon);
                        } catch (Exception ex) {
                            invoiceNumber = "";
                        }
                    }
                    // Runs once for each row that carries a number. updateMessageFields then hides
                    // the loading views and re-adds the invoice attachment.
                    if (!DBHelper.nullToEmpty(invoiceNumber).equals(""))
                        updateMessageFields();
                }
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Handles taps on the To view, the Cc view and the attachment row. It is attached only in
     * onLoadFinished, so taps before loading ends do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Invoice, certificate and hasCalendarEvent screens mark the list dialog call as an
            // invoice call.
            Boolean isInvoiceCall = false;
            if (isInvoice || isCertificateEmail || hasCalendarEvent)
                isInvoiceCall = true;
            // When propertyUuid is still unknown it is taken from the related record. A customer,
            // company or supplier record is itself the property, while other records point to
            // theirs through related_uuid.
            if (DBHelper.nullToEmpty(propertyUuid).equals("") && !DBHelper.nullToEmpty(eventRelatedUuid).equals("")) {
                Map<String, Object> relatedDetails = GeneralMethods.getDocumentProperties(eventRelatedUuid);
                String value = (String) relatedDetails.get("type");
                if (value.equals(Types.CUSTOMERS.toString()) || value.equals(Types.COMPANY.toString()) || value.equals(Types.SUPPLIERS.toString())) {
                    propertyUuid = (String) relatedDetails.get("uuid");
                } else
                    propertyUuid = (String) relatedDetails.get("related_uuid");
            }
            switch (v.getId()) {
                case R.id.cc:
                    // The Cc list gets the current ccUuids and ccExtraText so it can show the
                    // earlier choice. Its result comes back as an EmailSelectedEvent whose message
                    // is the R.string.cc text.
                    EmailListFragment.newParentEmailInstance(isInvoiceCall, propertyUuid, ccUuids, getString(R.string.cc), isNotesScreen, relatedUuid, invoiceUuid, ccExtraText)
                            .show(activity.getSupportFragmentManager(), "dialog");
                    break;
                case R.id.attachmentLayout:
                    // A calendar event sets the attachment source: original type 2 lists estimate
                    // files and 3 lists job files, and other values keep the current type.
                    if (calendarEvent != null) {
                        eventRelatedUuid = calendarEvent.relatedUuid;
                        if (calendarEvent.originalType == 2) {
                            type = Types.ESTIMATE.toString();
                        } else if (calendarEvent.originalType == 3) {
                            type = Types.JOBS.toString();
                        }
                    }
                    // Invoice emails use the invoice file list, which also needs the job uuid
                    // argument and the invoice uuid. Other emails list files of type for
                    // eventRelatedUuid.
                    if (isInvoice) {
                        InvoiceEmailFilesListFragment.newInstance(type, eventRelatedUuid, attachmentUuids, jobUuidArgument, invoiceUuid)
                                .show(activity.getSupportFragmentManager(), "dialog");
                    } else {
                        FilesListDialogFragment.newInstance(type, eventRelatedUuid, attachmentUuids)
                                .show(activity.getSupportFragmentManager(), "dialog");
                    }
                    break;
                case R.id.to:
                    // Same flow as Cc, using toUuids and toExtraText. The result returns with the
                    // R.string.to text as its message.
                    EmailListFragment.newParentEmailInstance(isInvoiceCall, propertyUuid, toUuids, getString(R.string.to), isNotesScreen, relatedUuid, invoiceUuid, toExtraText)
                            .show(activity.getSupportFragmentManager(), "dialog");
                    break;
            }
        }
    };

    //Image Loading
    public static Drawable loadImage(String url) throws IOException {
        URL aURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
        conn.connect();
        Bitmap bmp = BitmapFactory.decodeStream(conn.getInputStream());
        return new BitmapDrawable(bmp);
    }

    /** Joins the non-empty parts with single spaces, so a missing title or first name is left out. */
    public static String joinNameParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!DBHelper.nullToEmpty(part).equals("")) {
                if (builder.length() > 0)
                    builder.append(" ");
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * Bundles the arguments that onCreate reads. No email_property_uuid is set, so onViewCreated
     * derives propertyUuid from the related record.
     */
    public static EmailAddEditFragment newNotesInstance(String relatedUuid, String type, Event calendarEvent, boolean isNotesScreen) {
        EmailAddEditFragment fragment = new EmailAddEditFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("type", type);
        args.putParcelable("event", calendarEvent);
        args.putBoolean("isNotesScreen", isNotesScreen);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * screen_name lets Cancel and a successful send post a TransferEvent back to
     * InvoiceAddEditActivity. multiple chooses the invoice template in the loader and marks
     * consolidated invoices on save.
     */
    public static EmailAddEditFragment newInvoiceInstance(String multipleType, String screenName, String relatedUuid, String type, boolean isInvoice, String emailPropertyUuid, String jobUuid, String invoiceUuid) {
        EmailAddEditFragment fragment = new EmailAddEditFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("type", type);
        args.putString("email_property_uuid", emailPropertyUuid);
        args.putBoolean("invoice_type", isInvoice);
        args.putString("job_uuid", jobUuid);
        args.putString("invoice_uuid", invoiceUuid);
        args.putString("screen_name", screenName);
        args.putString("multiple", multipleType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInvoiceInstance without a screen name, so no TransferEvent is posted when the
     * dialog closes.
     */
    public static EmailAddEditFragment newInvoiceEmailInstance(String relatedUuid, String type, boolean isInvoice, String emailPropertyUuid, String jobUuid, String invoiceUuid, String multipleType) {
        EmailAddEditFragment fragment = new EmailAddEditFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("type", type);
        args.putString("email_property_uuid", emailPropertyUuid);
        args.putBoolean("invoice_type", isInvoice);
        args.putString("job_uuid", jobUuid);
        args.putString("invoice_uuid", invoiceUuid);
        args.putString("multiple", multipleType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no related_uuid and forces type to CUSTOMERS. The certificate type is stored under the
     * CERTIFICATEPAT name, which is the same key onCreate reads it from.
     */
    public static EmailAddEditFragment newCertificateInstance(String propertyId, boolean isCertificateEmail, String certificateName, String certificateUuid, int certificateType) {
        EmailAddEditFragment fragment = new EmailAddEditFragment();
        Bundle args = new Bundle();
        args.putString("email_property_uuid", propertyId);
        args.putBoolean("isCertificateEmail", isCertificateEmail);
        args.putString("certificate_name", certificateName);
        args.putString("certificate_uuid", certificateUuid);
        args.putBoolean("isCertificateEmail", isCertificateEmail);
        args.putString("type", Types.CUSTOMERS.toString());
        args.putInt(Types.CERTIFICATEPAT.toString(), certificateType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the composed email as a new document. A calendar event supplies eventRelatedUuid and
     * eventType, and without one eventType defaults to 1.
     */
    public void sendEmail() {
        int eventType;
        if (calendarEvent != null) {
            eventRelatedUuid = calendarEvent.relatedUuid;
            eventType = calendarEvent.originalType;
        } else {
            eventType = 1;
        }
        // eventType 2 or an estimate type gives EstimatesEmail, and 3 or a job type gives
        // JobsEmail. Any other type is saved unchanged.
        if (eventType == 2 || DBHelper.nullToEmpty(type).equals(Types.ESTIMATE.toString())) {
            type = "EstimatesEmail";
        } else if (eventType == 3 || DBHelper.nullToEmpty(type).equals(Types.JOBS.toString())) {
            type = "JobsEmail";
        }

        // Invoice emails are linked to the invoice itself rather than the related record.
        if (isInvoice)
            eventRelatedUuid = invoiceUuid;

        // createDocument assigns the id before the updater runs, so the updater can pass
        // document.getId() into the email fields.
        document = GeneralMethods.getDatabase().createDocument();
        // Read again from the views so any later edits are kept. The Save handler had already read
        // the same values.
        toText = toView.getText().toString().trim();
        ccText = ccView.getText().toString().trim();

        try {
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> map = DBHelper.createBaseRecord(activity, Types.EMAIL.toString(), true, false);
                    Map<String, Object> properties = newRevision.getUserProperties();
                    // Example: ["a", "b", "c"] becomes "a,b,c". An empty list still writes an
                    // empty attachments_uuid.
                    if (attachmentUuids != null) {
                        int i = 0;
                        String value = "";
                        while (i < attachmentUuids.size()) {
                            value = value + attachmentUuids.get(i);
                            i++;
                            if (attachmentUuids.size() > i)
                                value = value + ",";

                        }
                        properties.put("attachments_uuid", value);
                    }
                    // The email body is the editor's HTML. contactUuid is whichever contact was
                    // last written by the loader, the contact listener or updateToText.
                    HashMap<String, Object> emailFields = DBHelper.buildEmailDocument(document.getId(), eventRelatedUuid, type, toText, fromAddress, contactUuid, ccText, subjectEdit.getText().toString().trim(), messageEditor.getHtml().trim(), map);

                    if (isInvoice)
                        emailFields.put("job_uuid", jobUuid);

                    // Case-insensitive "multiple" marks the email as a consolidated invoice.
                    if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("multiple"))
                        emailFields.put("invoiceType", "ConsolidatedInvoice");

                    properties.putAll(emailFields);
                    newRevision.setUserProperties(properties);
                    // The document is saved either way. Without a connection the toast switches to
                    // the offline message.
                    ConnectionDetector cd = new ConnectionDetector(activity);
                    String msg = getString(R.string.email_sending);
                    if (!cd.isConnectingToInternet())
                        msg = getString(R.string.error_offline_invoiceemail);
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                    Toast.makeText(getActivity(), getString(R.string.loading_time), Toast.LENGTH_LONG).show();
                    // Returning true tells Couchbase Lite to save the revision with these
                    // properties.
                    return true;
                }
            });
        } catch (Exception e) {
            // Only a toast is shown. onValidationSucceeded dismisses the dialog after sendEmail
            // returns in both cases.
            Toast.makeText(activity, getString(R.string.error_unable_to_create_document), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds the invoice itself as the first attachment and switches the form between its loading
     * and editable states. An empty number is first looked up in the invoice document.
     */
    void loadAttachments(String invoiceNumber) {
        ArrayList<AttachedFileDetails> filedetails = new ArrayList<>();
        AttachedFileDetails model = new AttachedFileDetails("", "", "", 0.00, "", "", 0L);
        if (DBHelper.nullToEmpty(invoiceNumber).equals("")) {
            Map<String, Object> properties = App.getDatabase().getExistingDocument(invoiceUuid).getProperties();
            invoiceDescriptionText = (String) properties.get("descriptionText");
            Object invon = properties.get("invoiceno");
            if (invon != null) {
                try {
                    // invoiceno may be a String or an Integer. Other types leave the number empty,
                    // which keeps the loading state.
                    if (invon instanceof String) {
                        invoiceNumber = (String) invon;
                    } else if (invon instanceof Integer)
                        invoiceNumber = String.valueOf(invon);
                } catch (Exception ex) {
                    Log.d("EmailAdd", "error getting on invoice number values");
                    invoiceNumber = "";
                }
            }
        }
        // With a number the form is shown. The list adapter starts from an empty list until
        // processListChange fills it from attachmentMap.
        if (!DBHelper.nullToEmpty(invoiceNumber).equals("")) {
            attachedFiles = new ArrayList<>();

            AttachedFileListAdapter attachedFileListAdapter = new AttachedFileListAdapter(activity, attachedFiles, attachedFiles.size(), false, invoiceUuid);
            attachmentListView.setAdapter(attachedFileListAdapter);
            try {
                // The menu items are null until setupToolbar has run, so failures here are
                // swallowed.
                saveMenuItem.setVisible(true);
                contactListMenuItem.setVisible(true);
            } catch (Exception ex) {
            }
            scrollView.setVisibility(View.VISIBLE);
            GeneralMethods.hideViews(invoiceNumberLayout, invoiceNumberView, invoiceNumberLabel, dividerView);
        } else {
            // Without a number the send and contact actions are hidden and the progress wheel
            // shows the loading message in place of the form.
            try {
                saveMenuItem.setVisible(false);
                contactListMenuItem.setVisible(false);
            } catch (Exception ex) {

            }
            scrollView.setVisibility(View.GONE);
            GeneralMethods.showViews(invoiceNumberLayout, invoiceNumberView, invoiceNumberLabel, dividerView);
            invoiceNumberLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.VISIBLE);
            invoiceNumberLabel.setVisibility(View.GONE);
            invoiceNumberView.setText(getString(R.string.loading_invoice_number));
        }
        try {
            // Example: a label of "Invoice No: " with number 42 names the attachment "Invoice No:
            // 42". With no number the name is the label alone.
            invoiceDescriptionText = activity.getString(R.string.invoiceno) + invoiceNumber;
            model.setUuid(invoiceUuid);
            model.setFilename(invoiceDescriptionText);
            model.setSelected(true);
            filedetails.add(model);
            // The empty folder differs from the attach_filename string, so processListChange takes
            // the event as an add. The random caption keeps it from being dropped as a repeat.
            BusProvider.getInstance().post(new TransferAttachedFileListEvent(filedetails, "", UUID.randomUUID().toString()));
        } catch (Exception Ex) {
        }
    }

    /**
     * Rebuilds the Cc text from checked ccRecipientItems plus ccExtraText. false starts fresh uuid
     * and email lists, while true appends to the existing ones.
     */
    public void updateCcText(boolean isUpdate) {
        try {
            if (!isUpdate) {
                ccUuids = new ArrayList();
                ccEmailList = new ArrayList();
            }
            ccAddressesText = "";
            ArrayList cctempAddress = new ArrayList();

            Integer inci = 0;
            if (ccRecipientItems != null) {
                for (int i = 0; i < ccRecipientItems.size(); i++) {
                    List<QueryRow> rows = ccRecipientItems.get(i).getQueryRows();
                    String ccContactUuid;
                    String ccContactEmail;
                    Map<String, Object> properties;
                    // Items with no query rows but an email are manual entries. They use the
                    // item's own email and related contact uuid.
                    if (rows == null && !DBHelper.nullToEmpty(ccRecipientItems.get(i).getEmail()).equals("")) {
                        ccContactEmail = ccRecipientItems.get(i).getEmail();
                        if (ccRecipientItems.get(i).getBoxchecked() && !DBHelper.nullToEmpty(ccContactEmail).equals("")) {
                            ccAddressesText = ccAddressesText + ccContactEmail + ", ";
                            ccUuids.add(ccRecipientItems.get(i).getRelated_contact_uuid());
                            ccEmailList.add(ccContactEmail);
                            HashMap<String, String> ccRecipient = new HashMap<>();
                            ccRecipient.put("uuid", ccRecipientItems.get(i).getRelated_contact_uuid());
                            ccRecipient.put("value", ccContactEmail);
                        }
                    } else {
                        // Row-backed items read the contact from row i of that item's row list.
                        // Only checked items with an email map are added.
                        properties = rows.get(i).getDocument().getProperties();
                        ccContactUuid = (String) properties.get("uuid");
                        Map email = (Map) properties.get("email");
                        if (ccRecipientItems.get(i).getBoxchecked() && email != null) {
                            ccContactEmail = (String) email.get("value");
                            ccAddressesText = ccAddressesText + ccContactEmail + ", ";
                            ccUuids.add(ccContactUuid);
                            ccEmailList.add(ccContactEmail);
                            HashMap<String, String> ccRecipient = new HashMap<>();
                            ccRecipient.put("uuid", ccContactUuid);
                            ccRecipient.put("value", ccContactEmail);
                            ccRecipientMap.put(inci, ccRecipient);
                            inci++;
                        }
                    }
                }
            }
            // Example: checked "a@x" and "b@y" with extra "c@z" build "a@x, b@y, c@z, ", and
            // dropping the last two characters shows "a@x, b@y, c@z".
            if (!DBHelper.nullToEmpty(ccExtraText).equals("")) {
                ccAddressesText = ccAddressesText + ccExtraText + ", ";
            }
            if (!DBHelper.nullToEmpty(ccAddressesText.trim()).equals("")) {
                String value = ccAddressesText.substring(0, ccAddressesText.length() - 2);
                ccView.setText(value);
            } else {
                ccView.setText("");
            }
            if (DBHelper.nullToEmpty(ccAddressesText).equals(""))
                ccView.setText("");
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills the customer name, phones, email and contact uuid from a contact card. A company name
     * replaces the personal name.
     */
    void applyContactDetails(Map<String, Object> contactCard) {
        String companyName = (String) contactCard.get("companyname");
        if (DBHelper.nullToEmpty(companyName).equals("")) {
            customerSurname = (String) contactCard.get("surname");
            displaySurname = customerSurname;
            String contactName = (String) contactCard.get("name");
            if (contactName != null) {
                customerFirstName = contactName;
                // Example: name "Ann", surname "Lee" and title "Dr" give customerName "Dr Ann Lee"
                // and displaySurname "Dr Lee". A missing name leaves the surname alone.
                customerName = contactName + " " + displaySurname;
            } else {
                customerName = displaySurname;
            }
            try {
                String title_uuid = (String) contactCard.get("title_uuid");
                if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
                    Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                    if (titleDocument != null) {
                        String title = (String) titleDocument.getProperties().get("descriptionText");
                        if (!DBHelper.nullToEmpty(title).equals("")) {
                            customerTitle = title;
                            customerName = title + " " + customerName;
                            displaySurname = title + " " + displaySurname;
                        }
                    }
                }
            } catch (Exception ex) {

            }
        } else {
            customerName = companyName;
        }
        try {
            // telephones maps a kind to a list of {value, countrycode} entries. For mobile and
            // landline keys, the first entry with a value wins because break leaves the inner
            // loop.
            Map telephones = (Map) contactCard.get("telephones");
            if (telephones != null) {
                for (String key : (Set<String>) telephones.keySet()) {
                    ArrayList list = (ArrayList) telephones.get(key);
                    for (int ii = 0; ii < list.size(); ii++) {
                        Map container = (Map) list.get(ii);
                        Object telephonevalue = container.get("value");
                        String value;
                        if (telephonevalue != null) {
                            value = telephonevalue.toString();
                        } else {
                            value = "";
                        }
                        // countryCode is a field, so an entry without its own code reuses the last
                        // code seen. "001" becomes "1" and a "+" is prefixed, so code "44" and
                        // value "7700" give "+447700".
                        Object countryCodeObj = container.get("countrycode");
                        if (countryCodeObj != null) {
                            countryCode = countryCodeObj.toString();
                        }
                        countryCode = DBHelper.nullToEmpty(countryCode);
                        if (countryCode.equals("001")) {
                            countryCode = "1";
                        }
                        if (!DBHelper.nullToEmpty(value).equals("")) {
                            if (key.equalsIgnoreCase("mobile")) {
                                if (!countryCode.contains("+")) {
                                    countryCode = "+" + countryCode;
                                }
                                mobileNumber = countryCode + value;
                                break;
                            } else if (key.equalsIgnoreCase("landline")) {
                                if (!countryCode.contains("+")) {
                                    countryCode = "+" + countryCode;
                                }
                                landlineNumber = countryCode + value;
                                break;
                            }
                        }
                    }
                }
            }
            Map email = (Map) contactCard.get("email");
            // Overwrites contactUuid with this card's uuid even when the card has no email.
            contactUuid = (String) contactCard.get("uuid");
            if (email != null) {
                customerEmail = (String) email.get("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the main contact's email into contactEmail and sets contactUuid to it. The loader uses
     * these to build the single To item on screens without a contact live query.
     */
    public void loadEmailAddress() {
        if (!DBHelper.nullToEmpty(mainContactUuid).equals("")) {
            try {
                Map<String, Object> contactCard = GeneralMethods.getDocumentProperties(mainContactUuid);
                contactUuid = mainContactUuid;
                Map email = (Map) contactCard.get("email");
                if (email != null) {
                    contactEmail = (String) email.get("value");
                    String uuid = (String) email.get("uuid");
                    if (!DBHelper.nullToEmpty(contactEmail).equals("")) {
                        HashMap<String, String> recipient = new HashMap<>();
                        recipient.put("uuid", uuid);
                        recipient.put("value", contactEmail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the customer name, address, advertising type and account number from a customer or
     * property card. A failure partway keeps the fields set so far and logs.
     */
    void applyCustomerDetails(Map<String, Object> customerCard) {
        try {
            customerName = (String) customerCard.get("customer_name");
            addressLine1 = (String) customerCard.get("addressline1");
            addressLine2 = (String) customerCard.get("addressline2");
            addressLine3 = (String) customerCard.get("addressline3");
            town = (String) customerCard.get("town");
            county = (String) customerCard.get("county");
            postcode = (String) customerCard.get("postcode");
            String advertisingTypeUuid = (String) customerCard.get("advertisingtype_uuid");
            try {
                // A missing or unreadable advertising type is ignored and leaves advertisingType
                // unchanged.
                Map<String, Object> advertisingTypeCard = GeneralMethods.getDocumentProperties(advertisingTypeUuid);
                if (advertisingTypeCard != null)
                    advertisingType = (String) advertisingTypeCard.get("descriptionText");
            } catch (Exception ignored) {

            }

            // The account number is the card's integer id. A null or non-Integer id falls into the
            // outer catch after the address fields are already set.
            Integer customerCardAID = (Integer) customerCard.get("id");
            accountNumber = String.valueOf(customerCardAID.intValue());
        } catch (Exception innerEx) {
            Log.e("EmailAddScreen", getString(R.string.error_uuid), innerEx);
        }
    }

    /**
     * Fills the job contact fields from the job's contact card. A card whose deleted flag is
     * truthy leaves every job contact field as it was.
     */
    void applyCcContactDetails(Map<String, Object> contactCard) {
        if (contactCard != null) {
            Object deleted = contactCard.get("deleted");
            String delvalue;
            if (deleted == null)
                delvalue = "0";
            else
                delvalue = deleted.toString();
            if (!GeneralMethods.isTruthy(delvalue)) {
                String companyName = (String) contactCard.get("companyname");
                if (DBHelper.nullToEmpty(companyName).equals("")) {
                    jobContactSurname = (String) contactCard.get("surname");
                    jobContactName = jobContactSurname;
                    String contactName = (String) contactCard.get("name");
                    if (contactName != null) {
                        jobContactFirstName = contactName;
                        // Example: name "Sam" and surname "Cole" give "Sam Cole". A title of "Mr"
                        // then makes "Mr Sam Cole", and a company name replaces all of it.
                        jobContactName = contactName + " " + jobContactName;
                    }
                    String title_uuid = (String) contactCard.get("title_uuid");
                    if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
                        Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                        if (titleDocument != null) {
                            String title = (String) titleDocument.getProperties().get("descriptionText");
                            if (!DBHelper.nullToEmpty(title).equals("")) {
                                jobContactTitle = title;
                                jobContactName = title + " " + jobContactName;
                            }
                        }
                    }
                } else {
                    jobContactName = companyName;
                }
                try {
                    Map telephones = (Map) contactCard.get("telephones");
                    if (telephones != null) {
                        for (String key : (Set<String>) telephones.keySet()) {
                            ArrayList list = (ArrayList) telephones.get(key);
                            String value = "";
                            for (int ii = 0; ii < list.size(); ii++) {
                                Map container = (Map) list.get(ii);
                                Object telephonevalue = container.get("value");
                                if (telephonevalue != null) {
                                    value = telephonevalue.toString();
                                }
                                // Unlike the customer version, the country code here is local to
                                // each entry. A String or Integer code is used, and anything else
                                // counts as "".
                                String phoneCountryCode;
                                Object countryCodeObj = container.get("countrycode");
                                if (countryCodeObj instanceof String) {
                                    phoneCountryCode = (String) container.get("countrycode");
                                } else if (countryCodeObj instanceof Integer) {
                                    phoneCountryCode = String.valueOf(container.get("countrycode"));
                                } else {
                                    phoneCountryCode = "";
                                }
                                // "001" becomes "1" and "+" is added when missing, so code 1 and
                                // value "5550" give "+15550". An empty code gives "+" followed by
                                // the number.
                                if (phoneCountryCode.equals("001")) {
                                    phoneCountryCode = "1";
                                }
                                if (!DBHelper.nullToEmpty(value).equals("")) {
                                    if (key.equalsIgnoreCase("mobile")) {
                                        if (!phoneCountryCode.contains("+")) {
                                            jobContactMobile = "+" + phoneCountryCode + value;
                                            break;
                                        }
                                        jobContactMobile = phoneCountryCode + value;
                                        break;
                                    } else if (key.equalsIgnoreCase("landline")) {
                                        if (!phoneCountryCode.contains("+")) {
                                            jobContactLandline = "+" + phoneCountryCode + value;
                                            break;
                                        }
                                        jobContactLandline = phoneCountryCode + value;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    Map email = (Map) contactCard.get("email");
                    // contactUuid now points at the job contact, which sendEmail stores unless a
                    // later step changes it.
                    contactUuid = (String) contactCard.get("uuid");
                    if (email != null) {
                        jobContactEmail = (String) email.get("value");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Rebuilds the To text from checked toRecipientItems plus toExtraText. It follows the same
     * pattern as updateCcText, but skips deleted contacts and empty emails.
     */
    public void updateToText(boolean isUpdate) {
        try {
            if (!isUpdate) {
                toUuids = new ArrayList();
                toEmailList = new ArrayList();
            }
            toAddressesText = "";
            ArrayList toTempAddress = new ArrayList();
            if (toRecipientItems != null) {
                for (int i = 0; i < toRecipientItems.size(); i++) {
                    List<QueryRow> rows = toRecipientItems.get(i).getQueryRows();
                    String toContactUuid;
                    String toContactEmail;
                    Map<String, Object> properties;

                    // A manual entry has no rows and carries its own email and related contact
                    // uuid.
                    if (rows == null && !DBHelper.nullToEmpty(toRecipientItems.get(i).getEmail()).equals("")) {
                        toContactEmail = toRecipientItems.get(i).getEmail();
                        if (toRecipientItems.get(i).getBoxchecked() && !DBHelper.nullToEmpty(toContactEmail).equals("")) {
                            toAddressesText = toAddressesText + toContactEmail + ", ";
                            toUuids.add(toRecipientItems.get(i).getRelated_contact_uuid());
                            toEmailList.add(toContactEmail);
                            HashMap<String, String> toRecipientMap = new HashMap<>();
                            toRecipientMap.put("uuid", toRecipientItems.get(i).getRelated_contact_uuid());
                            toRecipientMap.put("value", toContactEmail);
                        }
                    } else {
                        properties = rows.get(i).getDocument().getProperties();
                        Object deleted = properties.get("deleted");
                        // A missing deleted flag counts as not deleted. Each non-deleted row
                        // contact also becomes contactUuid, whether or not it is checked.
                        if (deleted == null || !GeneralMethods.isTruthy(deleted.toString())) {
                            toContactUuid = (String) properties.get("uuid");
                            contactUuid = toContactUuid;
                            Map email = (Map) properties.get("email");
                            if (toRecipientItems.get(i).getBoxchecked() && email != null) {
                                toContactEmail = (String) email.get("value");
                                if (!DBHelper.nullToEmpty(toContactEmail).equals("")) {
                                    toAddressesText = toAddressesText + toContactEmail + ", ";
                                    toUuids.add(toContactUuid);
                                    toEmailList.add(toContactEmail);
                                    HashMap<String, String> toRecipientMap = new HashMap<>();
                                    toRecipientMap.put("uuid", toContactUuid);
                                    toRecipientMap.put("value", toContactEmail);
                                }
                            }
                        }
                    }
                }
            }
            if (!DBHelper.nullToEmpty(toExtraText).equals("")) {
                toAddressesText = toAddressesText + toExtraText + ", ";
            }
            // Drops the trailing ", ". Example: "a@x, extra@y, " shows as "a@x, extra@y".
            if (!DBHelper.nullToEmpty(toAddressesText.trim()).equals("")) {
                String value = toAddressesText.substring(0, toAddressesText.length() - 2);
                try {
                    // Guards a null toView when the view has gone before a posted refresh runs.
                    toView.setText(value);
                } catch (NullPointerException e) {
                    Log.d("EmailAdd", "Error gettign on set toaddress value");
                }

            } else
                toView.setText("");


            if (DBHelper.nullToEmpty(toAddressesText).equals(""))
                toView.setText("");

        } catch (Exception ignored) {

        }
    }

    /**
     * Despite its name, it fills the workAddress name, title, phones, email and contact uuid from
     * the given card. The loader passes it the work address property's main contact.
     */
    void applyLandlordDetails(Map<String, Object> landlordCard) {
        String companyName = (String) landlordCard.get("companyname");
        if (DBHelper.nullToEmpty(companyName).equals("")) {
            workAddressSurname = (String) landlordCard.get("surname");
            workAddressName = workAddressSurname;
            String contactName = (String) landlordCard.get("name");
            if (contactName != null) {
                workAddressFirstName = contactName;
                workAddressName = contactName + " " + workAddressName;
            }
            String title_uuid = (String) landlordCard.get("title_uuid");
            if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
                Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                if (titleDocument != null) {
                    String title = (String) titleDocument.getProperties().get("descriptionText");
                    if (!DBHelper.nullToEmpty(title).equals("")) {
                        workAddressTitle = title;
                        // Example: title "Ms", name "Ivy" and surname "Dunn" give workAddressName
                        // "Ms Ivy Dunn". A company name replaces it.
                        workAddressName = title + " " + workAddressName;
                    }
                }
            }
        } else {
            workAddressName = companyName;
        }
        try {
            Map telephones = (Map) landlordCard.get("telephones");
            if (telephones != null) {
                for (String key : (Set<String>) telephones.keySet()) {
                    ArrayList list = (ArrayList) telephones.get(key);
                    for (int ii = 0; ii < list.size(); ii++) {
                        Map container = (Map) list.get(ii);
                        Object telephonevalue = container.get("value");
                        String value;
                        if (telephonevalue != null) {
                            value = telephonevalue.toString();
                        } else {
                            value = "";
                        }
                        // Shares the countryCode field with applyContactDetails. A missing code
                        // keeps whatever that field already holds.
                        Object countryCodeObj = container.get("countrycode");
                        if (countryCodeObj != null) {
                            countryCode = countryCodeObj.toString();
                        }
                        if (countryCode.equals("001")) {
                            countryCode = "1";
                        }
                        if (!DBHelper.nullToEmpty(value).equals("")) {
                            if (key.equalsIgnoreCase("mobile")) {
                                if (!countryCode.contains("+")) {
                                    countryCode = "+" + countryCode;
                                }
                                workAddressMobile = countryCode + value;
                                break;
                            } else if (key.equalsIgnoreCase("landline")) {
                                if (!countryCode.contains("+")) {
                                    countryCode = "+" + countryCode;
                                }
                                workAddressLandline = countryCode + value;
                                break;
                            }
                        }
                    }
                }
            }
            Map email = (Map) landlordCard.get("email");
            contactUuid = (String) landlordCard.get("uuid");
            if (email != null) {
                workAddressEmail = (String) email.get("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the UI thread after the background gathering. It wires taps, puts the default
     * message into the editor, switches the form state and fills the sender spinner.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            toView.setOnClickListener(clickListener);
            ccView.setOnClickListener(clickListener);
            attachmentLayout.setOnClickListener(clickListener);
            // Plain emails get the default message text in the editor here. Certificate and
            // invoice emails get their filled template instead.
            if (!isCertificateEmail && !isInvoice && DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                if (!DBHelper.nullToEmpty(defaultMessageText).equalsIgnoreCase("")) {
                    messageEditor.setHtml(defaultMessageText);
                }
            }
            try {
                saveMenuItem.setVisible(true);
                contactListMenuItem.setVisible(true);
                scrollView.setVisibility(View.VISIBLE);
                GeneralMethods.hideViews(invoiceNumberLayout, invoiceNumberView, invoiceNumberLabel, dividerView);
            } catch (Exception Ex) {
            }
            // An invoice whose number is not known yet keeps the loading state. Once known, the
            // filled subject and message are shown with the default message text appended after a
            // newline.
            if (isInvoice && !DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                if (DBHelper.nullToEmpty(invoiceNumber).equals("")) {
                    try {
                        saveMenuItem.setVisible(false);
                        contactListMenuItem.setVisible(false);
                    } catch (Exception ex) {

                    }
                    scrollView.setVisibility(View.GONE);
                    GeneralMethods.showViews(invoiceNumberLayout, invoiceNumberView, invoiceNumberLabel, dividerView);
                    invoiceNumberLayout.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.VISIBLE);
                    invoiceNumberLabel.setVisibility(View.GONE);
                    invoiceNumberView.setText(getString(R.string.loading_invoice_number));

                } else {
                    try {
                        saveMenuItem.setVisible(true);
                        contactListMenuItem.setVisible(true);
                    } catch (Exception ex) {
                    }
                    scrollView.setVisibility(View.VISIBLE);
                    GeneralMethods.hideViews(invoiceNumberLayout, invoiceNumberView, invoiceNumberLabel, dividerView);
                }

                if (!DBHelper.nullToEmpty(subjectHtml).equals(""))
                    subjectEdit.setText(Html.fromHtml(subjectHtml));

                if (!DBHelper.nullToEmpty(messageHtml).equals("")) {
                    String newMessageHtml = messageHtml;
                    if (!DBHelper.nullToEmpty(defaultMessageText).equalsIgnoreCase("")) {
                        newMessageHtml = messageHtml + "\n" + defaultMessageText;
                    }
                    messageEditor.setHtml(newMessageHtml);
                } else if (!DBHelper.nullToEmpty(defaultMessageText).equalsIgnoreCase("")) {
                    messageEditor.setHtml(defaultMessageText);
                }
            }
            // smtpAddresses is set by the loader before it returns, so it is normally non-null
            // here.
            if (smtpAddresses != null) {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, smtpAddresses);
                arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                fromSpinner.setAdapter(arrayAdapter);
            }
            // Destroys loader 12 so this result is not delivered again. A later initLoader with
            // the same id starts a new load.
            getLoaderManager().destroyLoader(12);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills subjectText and messageText with the gathered values on the UI thread. It writes the
     * result into the editors for certificate and invoice emails, and re-adds the invoice
     * attachment once the number is known.
     */
    void updateMessageFields() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The invoice number placeholder stays local, so invoiceNumber itself stays empty
                // and the later number check still works.
                String invoiceNoValue = invoiceNumber;
                if (DBHelper.nullToEmpty(invoiceNumber).equals(""))
                    invoiceNoValue = "[invoice_no]";
                // An empty or "0" value is replaced in the field itself. Later calls therefore
                // keep the bracketed placeholder text.
                if (DBHelper.nullToEmpty(accountNumber).equals("") || DBHelper.nullToEmpty(accountNumber).equals("0"))
                    accountNumber = "[customer_account_no]";
                if (DBHelper.nullToEmpty(jobNumber).equals("") || DBHelper.nullToEmpty(jobNumber).equals("0"))
                    jobNumber = "[job_no]";
                if (DBHelper.nullToEmpty(workAddressAccountNo).equals("") || DBHelper.nullToEmpty(workAddressAccountNo).equals("0"))
                    workAddressAccountNo = "[work_address_account_no]";
                if (DBHelper.nullToEmpty(jobAddressAccountNo).equals("") || DBHelper.nullToEmpty(jobAddressAccountNo).equals("0"))
                    jobAddressAccountNo = "[job_address_account_no]";

                // Name variants: title + first name + surname, title + surname, title + first name, first name + surname
                String customerTitleFirstSurname = customerName;
                String workTitleFirstSurname = workAddressName;
                String landlordTitleFirstSurname = landlordName;
                String invoiceFirstSurname = invoiceAddressName;

                String customerTitleSurname, customerTitleFirst, customerFirstSurname;
                // With a surname each variant is joined from its parts. Example: "Mr", "Tom",
                // "Hall" give "Mr Tom Hall", "Mr Hall", "Mr Tom" and "Tom Hall". Without a surname
                // all four fall back to customerName.
                if (!DBHelper.nullToEmpty(customerSurname).equals("")) {
                    customerTitleFirstSurname = joinNameParts(customerTitle, customerFirstName, customerSurname);
                    customerTitleSurname = joinNameParts(customerTitle, customerSurname);
                    customerTitleFirst = joinNameParts(customerTitle, customerFirstName);
                    customerFirstSurname = joinNameParts(customerFirstName, customerSurname);
                } else {
                    customerTitleSurname = customerTitleFirstSurname;
                    customerTitleFirst = customerTitleSurname;
                    customerFirstSurname = customerTitleFirst;
                }

                String workTitleSurname, workTitleFirst, workFirstSurname;
                if (!DBHelper.nullToEmpty(workAddressSurname).equals("")) {
                    workTitleFirstSurname = joinNameParts(workAddressTitle, workAddressFirstName, workAddressSurname);
                    workTitleSurname = joinNameParts(workAddressTitle, workAddressSurname);
                    workTitleFirst = joinNameParts(workAddressTitle, workAddressFirstName);
                    workFirstSurname = joinNameParts(workAddressFirstName, workAddressSurname);
                } else {
                    workTitleSurname = workTitleFirstSurname;
                    workTitleFirst = workTitleSurname;
                    workFirstSurname = workTitleFirst;
                }

                String landlordTitleFirst, landlordTitleSurname, landlordFirstSurname;
                if (!DBHelper.nullToEmpty(landlordSurname).equals("")) {
                    landlordTitleFirstSurname = joinNameParts(landlordTitle, landlordFirstName, landlordSurname);
                    landlordTitleSurname = joinNameParts(landlordTitle, landlordSurname);
                    landlordTitleFirst = joinNameParts(landlordTitle, landlordFirstName);
                    landlordFirstSurname = joinNameParts(landlordFirstName, landlordSurname);
                } else {
                    landlordTitleSurname = landlordTitleFirstSurname;
                    landlordFirstSurname = landlordTitleSurname;
                    landlordTitleFirst = landlordFirstSurname;
                }

                String invoiceTitleSurname, invoiceTitleFirstSurname, invoiceTitleFirst;
                if (!DBHelper.nullToEmpty(invoiceAddressSurname).equals("")) {
                    invoiceTitleFirstSurname = joinNameParts(invoiceAddressTitle, invoiceAddressFirstName, invoiceAddressSurname);
                    invoiceTitleSurname = joinNameParts(invoiceAddressTitle, invoiceAddressSurname);
                    invoiceTitleFirst = joinNameParts(invoiceAddressTitle, invoiceAddressFirstName);
                    invoiceFirstSurname = joinNameParts(invoiceAddressFirstName, invoiceAddressSurname);
                } else {
                    // Without an invoice surname all variants become invoiceAddressName, which may
                    // be a company name.
                    invoiceTitleFirstSurname = invoiceFirstSurname;
                    invoiceTitleFirst = invoiceTitleFirstSurname;
                    invoiceTitleSurname = invoiceTitleFirst;
                }

                // Position matters: fillTemplate pairs keys[i] with values[i] from
                // DBModel.jobInvoiceTemplateFields. landlineNumber appears twice, so the two keys
                // at those positions both get the landline.
                String[] values = {accountNumber, customerName, displaySurname, landlineNumber, landlineNumber, mobileNumber, customerEmail,
                        addressLine1, addressLine2, addressLine3, town, county, postcode, advertisingType,
                        workAddressAccountNo, workAddressName, workAddressLandline, workAddressLandline, workAddressMobile, workAddressEmail,
                        workAddressLine1, workAddressLine2, workAddressLine3, workAddressTown, workAddressCounty, workAddressPostcode,
                        jobNumber, jobContactName, jobContactLandline, jobContactLandline, jobContactMobile, jobContactEmail,
                        jobCreatedDate, jobDescription, poNumber, priority, quotedAmount,
                        jobAddressLine1, jobAddressLine2, jobAddressLine3, jobAddressTown, jobAddressCounty, jobAddressPostcode, jobAddressAccountNo,
                        workAddressDisplayName, customText, landlordName, invoiceDate, invoiceNoValue,
                        invoiceAddressName, invoiceAddressLine1, invoiceAddressLine2, invoiceAddressLine3, invoiceAddressTown, invoiceAddressCounty, invoiceAddressPostcode,
                        invoiceDescription, moreDetails, netSubtotal, vatTotal, grossTotal, amountPaid, amountDue,
                        customerTitleFirst, customerFirstSurname, customerTitleFirstSurname, customerTitleSurname,
                        workTitleFirst, workFirstSurname, workTitleFirstSurname, workTitleSurname,
                        joinNameParts(jobContactTitle, jobContactFirstName), joinNameParts(jobContactFirstName, jobContactSurname),
                        joinNameParts(jobContactTitle, jobContactFirstName, jobContactSurname), joinNameParts(jobContactTitle, jobContactSurname),
                        invoiceTitleFirst, invoiceFirstSurname, invoiceTitleFirstSurname, invoiceTitleSurname,
                        landlordTitleFirst, landlordFirstSurname, landlordTitleFirstSurname, landlordTitleSurname};
                if (DBHelper.nullToEmpty(invoiceNumber).equals(""))
                    invoiceNoValue = "[invoice_no]";
                String[] keys = DBModel.jobInvoiceTemplateFields;
                if (isInvoice) {
                    // The invoice list pairs with DBModel.invoiceTemplateFields and adds the VAT
                    // rate. The portal URL slot is filled with its own bracketed token, so that
                    // token stays in the text.
                    values = new String[]{accountNumber, customerName, displaySurname, landlineNumber, mobileNumber, customerEmail,
                            addressLine1, addressLine2, addressLine3, town, county, postcode, advertisingType,
                            jobNumber, jobContactName, jobContactLandline, jobContactMobile, jobContactEmail,
                            jobCreatedDate, jobDescription, poNumber, priority, quotedAmount, workAddressDisplayName,
                            landlineNumber, mobileNumber, customerEmail,
                            jobAddressLine1, jobAddressLine2, jobAddressLine3, jobAddressTown, jobAddressCounty, jobAddressPostcode, jobAddressAccountNo,
                            customText, landlordName, invoiceDate, invoiceNoValue,
                            invoiceAddressName, invoiceAddressLine1, invoiceAddressLine2, invoiceAddressLine3, invoiceAddressTown, invoiceAddressCounty, invoiceAddressPostcode,
                            invoiceDescription, moreDetails, netSubtotal, vatTotal, String.valueOf(vatRateValue), amountPaid, amountDue, "[invoice_portal_url]",
                            customerTitleFirst, customerFirstSurname, customerTitleFirstSurname, customerTitleSurname,
                            joinNameParts(jobContactTitle, jobContactFirstName), joinNameParts(jobContactFirstName, jobContactSurname),
                            joinNameParts(jobContactTitle, jobContactFirstName, jobContactSurname), joinNameParts(jobContactTitle, jobContactSurname),
                            invoiceTitleFirst, invoiceFirstSurname, invoiceTitleFirstSurname, invoiceTitleSurname,
                            landlordTitleFirst, landlordFirstSurname, landlordTitleFirstSurname, landlordTitleSurname
                    };
                    if (DBHelper.nullToEmpty(invoiceNumber).equals(""))
                        invoiceNoValue = "[invoice_no]";

                    keys = DBModel.invoiceTemplateFields;
                }
                // CRLF becomes <br> before filling, so line breaks survive in the HTML editor.
                if (!DBHelper.nullToEmpty(messageText).equals("")) {
                    String message = messageText.replace("\r\n", "<br>");
                    messageHtml = DBHelper.fillTemplate(keys, values, message);
                }
                if (!DBHelper.nullToEmpty(subjectText).equals("")) {
                    String subject = subjectText.replace("\r\n", "<br>");
                    subjectHtml = DBHelper.fillTemplate(keys, values, subject);
                }
                try {
                    // Only certificate emails and invoice emails with an invoice uuid write the
                    // result into the editors here. Other emails keep the default message set in
                    // onLoadFinished.
                    if (isCertificateEmail || (isInvoice && !DBHelper.nullToEmpty(invoiceUuid).equals(""))) {
                        if (!DBHelper.nullToEmpty(subjectHtml).equals(""))
                            subjectEdit.setText(Html.fromHtml(subjectHtml));
                        if (!DBHelper.nullToEmpty(messageHtml).equals("")) {
                            String newmessageHtml = messageHtml;
                            if (!DBHelper.nullToEmpty(defaultMessageText).equals(""))
                                newmessageHtml = messageHtml + "\n" + defaultMessageText;
                            messageEditor.setHtml(newmessageHtml);
                        } else if (!DBHelper.nullToEmpty(defaultMessageText).equals("")) {
                            messageEditor.setHtml(defaultMessageText);
                        }
                    }
                } catch (Exception ignored) {
                }
                // The placeholder is kept out of invoiceNumber, so this block runs only once the
                // number is known, and re-adds the invoice attachment on each such call.
                if (!DBHelper.nullToEmpty(invoiceNumber).equals("")) {
                    try {
                        saveMenuItem.setVisible(true);
                        contactListMenuItem.setVisible(true);
                    } catch (Exception Ex) {
                    }
                    scrollView.setVisibility(View.VISIBLE);
                    GeneralMethods.hideViews(invoiceNumberLayout, invoiceNumberView, invoiceNumberLabel, dividerView);
                    loadAttachments(invoiceNumber);
                }
            }
        });
    }

    /**
     * Builds the email_add menu. Save checks the To text and runs validation, Contact List opens
     * the contact picker after a permission check, and Cancel closes the dialog.
     */
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.email_add);
        try {
            saveMenuItem = toolbar.getMenu().findItem(R.id.save);
            contactListMenuItem = toolbar.getMenu().findItem(R.id.contactList);

        } catch (Exception ex) {

        }
        toolbar.setTitle(getString(R.string.more_emails));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.save:
                        DBHelper.nullToEmpty(contactUuid).equals("");
                        // An empty To text stops Save with a toast before any field is read or
                        // validated.
                        if (toView.getText().toString().trim().equals("")) {
                            Toast.makeText(activity, getString(R.string.error_invalid_recipient), Toast.LENGTH_LONG).show();
                            return false;
                        }
                        try {
                            // If the spinner has no selection, getSelectedItem returns null and
                            // the catch only logs. Validation then does not run and nothing is
                            // sent.
                            fromAddress = fromSpinner.getSelectedItem().toString().trim();
                            toText = toView.getText().toString().trim();
                            ccText = ccView.getText().toString().trim();
                            // The values read here feed validation and the certificate path.
                            // sendEmail reads To, Cc, subject and body from the views again.
                            messageText = messageEditor.getHtml();

                            if (!DBHelper.nullToEmpty(messageText).equals(""))
                                messageText = messageText.replace("\r\n", "<br>");

                            subjectText = subjectEdit.getText().toString().trim();
                            validator.validate();

                        } catch (Exception e) {
                            Log.d("EmailAdd", "Error getting on selected email address");
                        }

                        return true;
                    case R.id.contactList:
                        if (PermissionsHelper.canRead(activity, type)) {
                            // Resolves propertyUuid from the related record in the same way as
                            // clickListener. Customer, company and supplier records are their own
                            // property.
                            if (DBHelper.nullToEmpty(propertyUuid).equals("") && !DBHelper.nullToEmpty(eventRelatedUuid).equals("")) {
                                Map<String, Object> relatedDetails = GeneralMethods.getDocumentProperties(eventRelatedUuid);
                                String value = (String) relatedDetails.get("type");
                                if (value.equals(Types.CUSTOMERS.toString()) || value.equals(Types.COMPANY.toString()) || value.equals(Types.SUPPLIERS.toString())) {
                                    propertyUuid = (String) relatedDetails.get("uuid");
                                } else
                                    propertyUuid = (String) relatedDetails.get("related_uuid");
                            }
                            try {
                                String customerTypeUuid = (String) GeneralMethods.getDocumentProperties(propertyUuid).get("customertype_uuid");
                                if (!DBHelper.nullToEmpty(customerTypeUuid).equals("")) {
                                    Map<String, Object> customerType = GeneralMethods.getDocumentProperties(customerTypeUuid);

                                    // allowforbranch is true for Boolean true or Integer 1. Other
                                    // values keep the previous setting, and companynamerequired
                                    // follows the same rule.
                                    Object allowBranch = customerType.get("allowforbranch");
                                    if (allowBranch instanceof Boolean) {
                                        allowBranchValue = (Boolean) allowBranch;
                                    } else if (allowBranch instanceof Integer) {
                                        Integer allowBranchInt = (Integer) allowBranch;
                                        if (allowBranchInt == 1)
                                            allowBranchValue = true;
                                    }
                                    Object companyNameRequired = customerType.get("companynamerequired");
                                    if (companyNameRequired instanceof Integer) {
                                        Integer companyNameRequiredValueInt = (Integer) companyNameRequired;
                                        if (companyNameRequiredValueInt == 1)
                                            companyNameRequiredValue = true;
                                    } else if (companyNameRequired instanceof Boolean) {
                                        companyNameRequiredValue = (Boolean) customerType.get("companynamerequired");
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("EmailAddScreen", "Error getting on branch allowed value");
                            }
                            Boolean isInvoiceCall = false;

                            if (isInvoice || isCertificateEmail || hasCalendarEvent)
                                isInvoiceCall = true;
                            // The picker lists contacts of contactScreenType for propertyUuid. Its
                            // choice is expected back through the bus.
                            EmailContactListFragment.newInstance(isInvoiceCall, propertyUuid, allowBranchValue, companyNameRequiredValue, "email", contactScreenType)
                                    .show(activity.getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                        return true;
                    case R.id.cancel:
                        try {
                            // Only InvoiceAddEditActivity is told, through a TransferEvent
                            // carrying the email string, that the dialog closed.
                            if (DBHelper.nullToEmpty(screenName).equalsIgnoreCase("InvoiceAddEditActivity"))
                                AndroidBusProvider.getInstance().post(new TransferEvent(screenName, getString(R.string.email)));
                            dismiss();
                        } catch (Exception e) {
                        }
                        return true;
                    default:
                        return false;
                }
            }

        });
    }

    void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getView() is null once the view is gone. The resulting exception is swallowed, so
            // hiding the keyboard is best effort.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads every argument any factory may set. Missing ones stay null or false, and
        // certificateType defaults to 0.
        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");
            type = getArguments().getString("type");
            propertyUuid = getArguments().getString("email_property_uuid");
            certificateName = getArguments().getString("certificate_name");
            certificateUuid = getArguments().getString("certificate_uuid");
            calendarEvent = (Event) getArguments().getParcelable("event");
            isNotesScreen = getArguments().getBoolean("isNotesScreen");
            isCertificateEmail = getArguments().getBoolean("isCertificateEmail", false);
            isInvoice = getArguments().getBoolean("invoice_type", false);
            jobUuidArgument = getArguments().getString("job_uuid");
            invoiceUuid = getArguments().getString("invoice_uuid");
            screenName = getArguments().getString("screen_name");
            certificateType = getArguments().getInt(Types.CERTIFICATEPAT.toString());
            multipleType = getArguments().getString("multiple");
            if (getArguments().getBoolean("dialog")) {
                isDialog = true;
            }
        }
        // Note types become their parent record types. Supplier notes also switch the contact list
        // type, and estimate and job notes count as calendar-event screens.
        if (DBHelper.nullToEmpty(type).equals(Types.CUSTOMERNOTES.toString())) {
            type = Types.CUSTOMERS.toString();
        } else if (DBHelper.nullToEmpty(type).equals(Types.SUPPLIERNOTES.toString())) {
            type = Types.SUPPLIERS.toString();
            contactScreenType = Types.SUPPLIERCONTACTS.toString();
        } else if (DBHelper.nullToEmpty(type).equals(Types.ESTIMATENOTES.toString())) {
            type = Types.ESTIMATE.toString();
            hasCalendarEvent = true;
        } else if (DBHelper.nullToEmpty(type).equals(Types.JOBNOTES.toString())) {
            type = Types.JOBS.toString();
            hasCalendarEvent = true;
        }
        if (calendarEvent != null || isCertificateEmail || isInvoice) {
            hasCalendarEvent = true;
        }
        // Registers for the attachment and recipient events. onDestroy unregisters, so the pair
        // must stay balanced.
        BusProvider.getInstance().register(this);
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // The loader returns contactLiveQuery, which may be null. onLoadFinished does not use the
        // returned value, so it only marks that loading has finished.
        Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {
                try {
                    settingsQuery = DBHelper.createTypeQuery(Types.SETTINGSMESSAGES.toString());
                    // Reads message template 1. Key 1 holds the body used as defaultMessageText,
                    // and a failure leaves it null.
                    HashMap<Integer, Object> settingsMap = GeneralMethods.getMessageTemplate(settingsQuery, 1);
                    defaultMessageText = (String) settingsMap.get(1);
                    // Paragraph breaks collapse to <br/>, then any remaining CRLF becomes <br>.
                    defaultMessageText = defaultMessageText.replace("</p>\r\n<p>", "<br/>");
                    if (!DBHelper.nullToEmpty(defaultMessageText).equals(""))
                        defaultMessageText = defaultMessageText.replace("\r\n", "<br>");
                } catch (Exception ex) {
                }
                try {
                    // Notes and calendar-event screens watch contacts related to the property,
                    // plus the parent property on calendar-event screens. parentPropertyUuid was
                    // set in onViewCreated.
                    if (isNotesScreen || hasCalendarEvent) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(propertyUuid);
                        if (hasCalendarEvent && !DBHelper.nullToEmpty(parentPropertyUuid).equals(""))
                            keys.add(parentPropertyUuid);
                        try {
                            String viewName = CustomerViews.getContactRecordsByrelatedUUIDView();
                            Query query = App.getDatabase().getExistingView(viewName).createQuery();
                            query.setKeys(keys);
                            contactLiveQuery = query.toLiveQuery();
                            contactLiveQuery.addChangeListener(changeListener);
                            contactLiveQuery.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other screens get a single To item built from contactEmail and
                        // contactUuid, which loadEmailAddress set earlier.
                        toRecipientItems = new ArrayList<>();
                        if (!contactEmail.equals("")) {
                            EmailNameListItem emailObjectModel = new EmailNameListItem("", "", null);
                            emailObjectModel.setEmail(contactEmail);
                            emailObjectModel.setRelated_contact_uuid(contactUuid);
                            toRecipientItems.add(emailObjectModel);
                        }
                    }
                    if (isCertificateEmail || isInvoice) {
                        // An invoice whose number is unknown starts a 15-second wait, then reveals
                        // the form and warns if the number is still missing. An interrupted sleep
                        // keeps keepWaiting true and sleeps again.
                        if (!DBHelper.nullToEmpty(invoiceUuid).equals("") && DBHelper.nullToEmpty(invoiceNumber).equals("")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Boolean keepWaiting = true;
                                    while (keepWaiting) {
                                        try {
                                            Thread.sleep(15000);
                                            keepWaiting = false;
                                            handlerValue.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        saveMenuItem.setVisible(true);
                                                        contactListMenuItem.setVisible(true);
                                                        scrollView.setVisibility(View.VISIBLE);
                                                        GeneralMethods.hideViews(invoiceNumberLayout, invoiceNumberView, invoiceNumberLabel, dividerView);
                                                        if (DBHelper.nullToEmpty(invoiceNumber).equals("")) {
                                                            Toast.makeText(activity, getString(R.string.error_retrive_invoicenumber), Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });

                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                            }).start();
                            String viewName = JobViews.getJobViews();
                            Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                            // The shared job view is keyed by a pair of the invoice uuid and a
                            // record-kind name. This key selects the invoice record.
                            query.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.invoiceRecordsByInvoiceUuidView));
                            jobLiveQuery = query.toLiveQuery();
                            jobLiveQuery.addChangeListener(jobChangeListener);
                            jobLiveQuery.start();
                            // Blocks the loader thread until the first result, so
                            // jobChangeListener has read any existing number before the rest runs.
                            jobLiveQuery.waitForRows();
                        }

                        try {
                            if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                                Map<String, Object> properties2 = GeneralMethods.getDocumentProperties(propertyUuid);
                                try {
                                    // parentproperty_uuid decides how the property is read.
                                    // Without a parent it is the customer, and with a parent it is
                                    // a work address under that customer.
                                    parentPropertyUuid = (String) properties2.get("parentproperty_uuid");
                                    landlordUuid = (String) properties2.get("landlord_uuid");
                                } catch (Exception ex) {
                                    parentPropertyUuid = "";
                                    Log.d("EmailAddEditFragmnet", "Error getting on parent property uuid");
                                }
                                try {
                                    mainContactUuid = DBHelper.getMainContactUuid(propertyUuid);
                                } catch (Exception ignored) {
                                }
                                if (DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                                    try {
                                        if (mainContactUuid != null) {
                                            propertyDetails = GeneralMethods.getDocumentProperties(mainContactUuid);
                                            // The main contact's details are applied before the
                                            // property's. customerName ends as the property's
                                            // customer_name, overriding the contact's name.
                                            applyContactDetails(propertyDetails);
                                        }
                                        applyCustomerDetails(properties2);
                                        customerName = (String) properties2.get("customer_name");
                                        // Without a parent the work address and job account number
                                        // are copied from the customer values just gathered.
                                        workAddressName = customerName;
                                        workAddressAccountNo = accountNumber;
                                        workAddressLine1 = addressLine1;
                                        workAddressLine2 = addressLine2;
                                        workAddressLine3 = addressLine3;
                                        workAddressTown = town;
                                        workAddressCounty = county;
                                        workAddressPostcode = postcode;
                                        workAddressLandline = landlineNumber;
                                        workAddressMobile = mobileNumber;
                                        workAddressEmail = customerEmail;
                                        workAddressDisplayName = workAddressName;
                                        jobAddressAccountNo = workAddressAccountNo;
                                    } catch (Exception ex) {
                                        try {
                                            Log.d("Property Details", "error to getting property details", ex);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    try {
                                        // With a parent the work address comes from this property.
                                        // Its main contact fills the work address contact, and the
                                        // parent property with its main contact fills the
                                        // customer.
                                        workAddressName = (String) properties2.get("customer_name");
                                        workAddressLine1 = (String) properties2.get("addressline1");
                                        workAddressLine2 = (String) properties2.get("addressline2");
                                        workAddressLine3 = (String) properties2.get("addressline3");
                                        workAddressTown = (String) properties2.get("town");
                                        workAddressCounty = (String) properties2.get("county");
                                        workAddressPostcode = (String) properties2.get("postcode");
                                        try {
                                            int customerCardAID = (Integer) properties2.get("id");
                                            workAddressAccountNo = String.valueOf(customerCardAID);
                                            jobAddressAccountNo = workAddressAccountNo;
                                        } catch (Exception e) {
                                            Log.d("EmailAddEditFragmnet", "Error getting on account number");
                                        }
                                        workAddressDisplayName = workAddressName;
                                        if (mainContactUuid != null) {
                                            Map<String, Object> contactcard = GeneralMethods.getDocumentProperties(mainContactUuid);
                                            applyLandlordDetails(contactcard);
                                        }
                                        Map<String, Object> parentProperties = GeneralMethods.getDocumentProperties(parentPropertyUuid);
                                        parentContactUuid = DBHelper.getMainContactUuid(parentPropertyUuid);
                                        if (parentContactUuid != null) {
                                            Map<String, Object> contactcard = GeneralMethods.getDocumentProperties(parentContactUuid);
                                            applyContactDetails(contactcard);
                                        }
                                        applyCustomerDetails(parentProperties);
                                    } catch (Exception ex) {
                                        try {
                                            Log.d("Work Address Details", "error to getting Work addreess details", ex);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                // Falls back to the property's main contact when no contact uuid
                                // was set by the steps above.
                                if (DBHelper.nullToEmpty(contactUuid).equals("")) {
                                    contactUuid = mainContactUuid;
                                }
                                if (!DBHelper.nullToEmpty(landlordUuid).equals("")) {
                                    try {
                                        Map<String, Object> landlordCard = GeneralMethods.getDocumentProperties(landlordUuid);
                                        // landlordName prefers companyname, else the title, first
                                        // name and surname. Example: "Mrs", "Jo" and "Ray" give
                                        // "Mrs Jo Ray".
                                        String firstName = (String) landlordCard.get("name");
                                        landlordFirstName = firstName;
                                        String fullName = (String) landlordCard.get("surname");
                                        landlordSurname = fullName;
                                        String companyNameDisplay = (String) landlordCard.get("companyname");
                                        if (!DBHelper.nullToEmpty(firstName).equals("")) {
                                            fullName = firstName + " " + fullName;
                                        }
                                        String title_uuid = (String) landlordCard.get("title_uuid");
                                        if (title_uuid != null) {
                                            Document titleDocument = GeneralMethods.getDatabase().getExistingDocument(title_uuid);
                                            if (titleDocument != null) {
                                                Map<String, Object> titleDetailsMap = titleDocument.getProperties();
                                                String titledescription = (String) titleDetailsMap.get("descriptionText");
                                                landlordTitle = titledescription;
                                                fullName = titledescription + " " + fullName;
                                            }
                                        }
                                        if (!DBHelper.nullToEmpty(companyNameDisplay).equals(""))
                                            landlordName = companyNameDisplay;
                                        else
                                            landlordName = fullName;

                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            try {
                                // A certificate's job_uuid, set in onViewCreated, takes priority
                                // over the job_uuid argument.
                                if (DBHelper.nullToEmpty(jobUuid).equals(""))
                                    jobUuid = jobUuidArgument;
                                if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
                                    Map<String, Object> jobProperties = GeneralMethods.getDocumentProperties(jobUuid);
                                    // The job's contact_uuid fills the job contact fields through
                                    // applyCcContactDetails.
                                    Map<String, Object> contactcardcc = GeneralMethods.getDocumentProperties((String) jobProperties.get("contact_uuid"));
                                    applyCcContactDetails(contactcardcc);
                                    String ponumber = (String) jobProperties.get("ponumber");
                                    Object idObj = jobProperties.get("id");
                                    String descriptionTextValue = (String) jobProperties.get("descriptionText");
                                    Map dateMap = (Map) jobProperties.get("createdondatetime");
                                    String sdatecreatedOn = "";
                                    if (dateMap != null && dateMap.size() != 0) {
                                        String createdOn = (String) dateMap.get("date");
                                        // Reformats from the "yyyy-MM-dd HH:mm:ss" pattern to the
                                        // "EEE dd MMM yyyy" pattern. A missing or empty map leaves
                                        // the date empty.
                                        sdatecreatedOn = GeneralMethods.formatDate(createdOn, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                                    }
                                    jobNumber = String.valueOf(GeneralMethods.toInteger(idObj));
                                    try {
                                        priority = (String) jobProperties.get("priority");
                                    } catch (Exception ex) {
                                        priority = "";
                                    }
                                    try {
                                        quotedAmount = (String) jobProperties.get("quotedamount");
                                    } catch (Exception ex) {
                                        quotedAmount = "";
                                    }
                                    jobCreatedDate = sdatecreatedOn;
                                    jobDescription = descriptionTextValue;
                                    poNumber = ponumber;
                                    // The job address is copied from the work address, so it is
                                    // set only after the property step above.
                                    jobAddressLine1 = workAddressLine1;
                                    jobAddressLine2 = workAddressLine2;
                                    jobAddressLine3 = workAddressLine3;
                                    jobAddressTown = workAddressTown;
                                    jobAddressCounty = workAddressCounty;
                                    jobAddressPostcode = workAddressPostcode;
                                    jobAddressAccountNo = workAddressAccountNo;
                                }
                            } catch (Exception ex) {
                                try {
                                    Log.d("Getting Job Details", "error to getting job details", ex);
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception ignored) {
                        }

                        // CIS deduction summed over the invoice items
                        double deductAmount = 0.00;
                        // Only invoice emails with an invoice uuid read addresses, items and
                        // payments. Other emails keep zero totals.
                        try {
                            if (isInvoice && !DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                                Map<String, Object> invoiceCard = GeneralMethods.getDocumentProperties(invoiceUuid);
                                Map invoicedate = (Map) invoiceCard.get("invoice_date");
                                invoiceDescription = (String) invoiceCard.get("descriptionText");
                                moreDetails = (String) invoiceCard.get("more_details");
                                String invoiceAddressUuid = (String) invoiceCard.get("invoiceaddress_uuid");
                                String invoiceAddressPtyUuid = (String) invoiceCard.get("invoiceaddress_property_uuid");
                                try {
                                    if (!DBHelper.nullToEmpty(invoiceAddressUuid).equals("")) {
                                        Map<String, Object> invoiceAddressData = GeneralMethods.getDocumentProperties(invoiceAddressUuid);
                                        try {
                                            // The address record is chosen in order:
                                            // invoiceaddress_uuid, then
                                            // invoiceaddress_property_uuid, then the email's
                                            // property or its parent when it has one.
                                            if (invoiceAddressData == null && GeneralMethods.getDocumentProperties(invoiceAddressPtyUuid) != null) {
                                                invoiceAddressData = GeneralMethods.getDocumentProperties(invoiceAddressPtyUuid);
                                            } else if (invoiceAddressData == null) {
                                                invoiceAddressData = GeneralMethods.getDocumentProperties(propertyUuid);
                                                if (invoiceAddressData != null) {
                                                    String parentUuid = (String) invoiceAddressData.get("parentproperty_uuid");
                                                    if (!DBHelper.nullToEmpty(parentUuid).equals("")) {
                                                        Map<String, Object> parentData = GeneralMethods.getDocumentProperties(parentUuid);
                                                        if (parentData != null) {
                                                            invoiceAddressData = parentData;
                                                        }
                                                    }
                                                }
                                            }
                                            String invoiceTitle;
                                            try {
                                                String invoiceTitleUuid = (String) invoiceAddressData.get("title_uuid");
                                                if (!DBHelper.nullToEmpty(invoiceTitleUuid).equals("")) {
                                                    Document invoiceTitleDocument = App.getDatabase().getExistingDocument(invoiceTitleUuid);
                                                    if (invoiceTitleDocument != null) {
                                                        invoiceTitle = (String) invoiceTitleDocument.getProperties().get("descriptionText");
                                                    } else {
                                                        invoiceTitle = "";
                                                    }
                                                } else {
                                                    invoiceTitle = "";
                                                }
                                            } catch (Exception ex) {
                                                invoiceTitle = "";
                                            }
                                            try {
                                                String invoiceFirstName = (String) invoiceAddressData.get("name");
                                                invoiceAddressFirstName = invoiceFirstName;
                                                String invoiceLastName = (String) invoiceAddressData.get("surname");
                                                invoiceAddressSurname = invoiceLastName;
                                                String invoiceCompanyName = (String) invoiceAddressData.get("companyname");
                                                // A company name wins. Otherwise the first name,
                                                // surname or both are used, and a title is prefixed
                                                // only in that case, giving "Dr Ann Lee" from "Dr",
                                                // "Ann", "Lee".
                                                if (!DBHelper.nullToEmpty(invoiceCompanyName).equals("")) {
                                                    invoiceAddressName = invoiceCompanyName;
                                                } else {
                                                    if (!DBHelper.nullToEmpty(invoiceFirstName).equals("") && DBHelper.nullToEmpty(invoiceLastName).equals("")) {
                                                        invoiceAddressName = invoiceFirstName;
                                                    } else if (!DBHelper.nullToEmpty(invoiceFirstName).equals("") && !DBHelper.nullToEmpty(invoiceLastName).equals("")) {
                                                        invoiceAddressName = invoiceFirstName + " " + invoiceLastName;
                                                    } else {
                                                        invoiceAddressName = invoiceLastName;
                                                    }

                                                    if (!DBHelper.nullToEmpty(invoiceTitle).equals("")) {
                                                        invoiceAddressTitle = invoiceTitle;
                                                        invoiceAddressName = invoiceTitle + " " + invoiceAddressName;
                                                    }
                                                }
                                            } catch (Exception ignored) {
                                                // If reading the name fails, the invoice address
                                                // name falls back to the customer name.
                                                invoiceAddressName = customerName;
                                            }
                                            invoiceAddressLine1 = (String) invoiceAddressData.get("addressline1");
                                            invoiceAddressLine2 = (String) invoiceAddressData.get("addressline2");
                                            invoiceAddressLine3 = (String) invoiceAddressData.get("addressline3");
                                            invoiceAddressTown = (String) invoiceAddressData.get("town");
                                            invoiceAddressCounty = (String) invoiceAddressData.get("county");
                                            invoiceAddressPostcode = (String) invoiceAddressData.get("postcode");
                                        } catch (Exception ex) {
                                            Log.d("EmailAdd", ex.getMessage());
                                        }
                                    }
                                } catch (Exception ignored) {
                                    Log.d("EmailAdd", "error getting on invoice address values");
                                }
                                String viewName = JobViews.getJobViews();
                                Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                                query.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));
                                QueryEnumerator invoiceItemEnumaertor = query.run();
                                invoiceDate = "";
                                if (invoicedate != null && invoicedate.size() != 0) {
                                    invoiceDate = (String) invoicedate.get("date");
                                    invoiceDate = GeneralMethods.formatDate(invoiceDate, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                                }

                                // invoicebreakdown_type may be stored as text or an integer. Type
                                // 1 treats the unit price as the line net, and any other value
                                // multiplies it by the quantity.
                                Integer breakdowntype = 0;
                                try {
                                    Object breakdownObj = invoiceCard.get("invoicebreakdown_type");
                                    if (breakdownObj != null) {
                                        if (breakdownObj instanceof String) {
                                            breakdowntype = Integer.parseInt(breakdownObj.toString());
                                        } else if (breakdownObj instanceof Integer) {
                                            breakdowntype = (Integer) invoiceCard.get("invoicebreakdown_type");
                                        }
                                    }
                                } catch (Exception ignored) {
                                }

                                if (invoiceItemEnumaertor != null) {
                                    try {
                                        double itemTotal = 0.00;
                                        while (invoiceItemEnumaertor.hasNext()) {
                                            Map<String, Object> invoiceItemDocumentProperties = invoiceItemEnumaertor.next().getDocument().getProperties();
                                            // Example for type 1: unit price 100 at vatrate 20
                                            // adds 100 to net and 20.00 to VAT. With cis equal to
                                            // the yes string and a CIS percentage of 20, the
                                            // deduction grows by 20.
                                            if (breakdowntype == 1) {
                                                Object netSubtotalObj = invoiceItemDocumentProperties.get("unitprice");
                                                Object vatRate = 0;
                                                String itemTaxUuid = "";
                                                if (invoiceItemDocumentProperties.containsKey("taxitem_uuid")) {
                                                    itemTaxUuid = String.valueOf(invoiceItemDocumentProperties.get("taxitem_uuid"));
                                                }
                                                try {
                                                    // With tax items switched on and a taxitem_uuid
                                                    // present, the rate comes from DBHelper.getSettingTaxRate.
                                                    // Otherwise it comes from the item's own vatrate.
                                                    if (useTaxItems && !DBHelper.nullToEmpty(itemTaxUuid).equals("")) {
                                                        vatRate = DBHelper.getSettingTaxRate(itemTaxUuid);
                                                    } else
                                                        vatRate = invoiceItemDocumentProperties.get("vatrate");
                                                } catch (Exception ex) {
                                                    Log.d("Error", "Error getting on invoice vatrate values");
                                                }
                                                String cis = (String) invoiceItemDocumentProperties.get("cis");

                                                double itemDeductRate = 0;
                                                Double itemVatAmount = null;
                                                // With inc_vat the stored total replaces the unit
                                                // price and the stored totalvatcost replaces the
                                                // computed VAT.
                                                if (vatTypeValue.equalsIgnoreCase("inc_vat")) {
                                                    Object totalObj = invoiceItemDocumentProperties.get("total");
                                                    Object vatTotalObj = invoiceItemDocumentProperties.get("totalvatcost");
                                                    if (totalObj != null)
                                                        netSubtotalObj = GeneralMethods.toDouble(totalObj);
                                                    if (vatTotalObj != null)
                                                        itemVatAmount = GeneralMethods.toDouble(vatTotalObj);
                                                }

                                                double itemNet = Double.parseDouble(netSubtotalObj.toString());
                                                netSubtotalValue = netSubtotalValue + itemNet;
                                                vatTotalValue = vatTotalValue + (itemVatAmount != null ? itemVatAmount : GeneralMethods.roundTo2dp(Double.parseDouble(vatRate.toString()) / 100.0 * itemNet));

                                                try {
                                                    if (cis.equalsIgnoreCase(getString(R.string.yes))) {
                                                        itemDeductRate = DBHelper.getCISPercentageValue();
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                try {
                                                    deductAmount += itemDeductRate * itemNet / 100.0;
                                                } catch (Exception ex) {
                                                }
                                            } else {
                                                String cis;
                                                double vatvalue;
                                                try {
                                                    Object netSubtotalObj = invoiceItemDocumentProperties.get("unitprice");
                                                    Object qty = invoiceItemDocumentProperties.get("quantity");
                                                    Object vatRate = 0;
                                                    String itemTaxUuid = "";
                                                    if (invoiceItemDocumentProperties.containsKey("taxitem_uuid")) {
                                                        itemTaxUuid = String.valueOf(invoiceItemDocumentProperties.get("taxitem_uuid"));
                                                    }
                                                    try {
                                                        if (useTaxItems && !DBHelper.nullToEmpty(itemTaxUuid).equals("")) {
                                                            vatRate = DBHelper.getSettingTaxRate(itemTaxUuid);
                                                        } else
                                                            vatRate = invoiceItemDocumentProperties.get("vatrate");
                                                    } catch (Exception ex) {
                                                        Log.d("Error", "Error getting on invoice vatrate values");
                                                    }
                                                    cis = (String) invoiceItemDocumentProperties.get("cis");
                                                    vatvalue = Double.parseDouble(vatRate.toString());
                                                    // Example: quantity 2 at unit price 50 gives 100.
                                                    // Rate 20 then gives VAT 20.00, and the item adds
                                                    // 100 to net.
                                                    double totalvalue = Double.parseDouble(qty.toString()) * Double.parseDouble(netSubtotalObj.toString());

                                                    if (vatTypeValue.equalsIgnoreCase("inc_vat")) {
                                                        Object totalObj = invoiceItemDocumentProperties.get("total");
                                                        Object vatTotalObj = invoiceItemDocumentProperties.get("totalvatcost");
                                                        if (totalObj != null)
                                                            itemTotal = GeneralMethods.toDouble(totalObj);
                                                        if (vatTotalObj != null)
                                                            vatvalue = GeneralMethods.toDouble(vatTotalObj);
                                                    } else {
                                                        try {
                                                            vatvalue = GeneralMethods.roundTo2dp(vatvalue / 100.0 * totalvalue);
                                                            itemTotal = totalvalue;
                                                        } catch (Exception ex) {
                                                            itemTotal = totalvalue;
                                                            continue;
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    // Any item with a missing or non-numeric quantity,
                                                    // price or rate is skipped whole and adds nothing to
                                                    // the totals.
                                                    continue;
                                                }
                                                try {
                                                    int deductvatRateValue;
                                                    try {
                                                        if (cis.equalsIgnoreCase(getString(R.string.yes))) {
                                                            deductvatRateValue = DBHelper.getCISPercentageValue();
                                                        } else {
                                                            deductvatRateValue = 0;
                                                        }
                                                    } catch (Exception ignored) {
                                                        deductvatRateValue = 0;
                                                    }
                                                    netSubtotalValue = netSubtotalValue + itemTotal;
                                                    vatTotalValue = vatTotalValue + vatvalue;
                                                    // The CIS deduction is a percentage of the item
                                                    // total. A missing cis value counts as no deduction.
                                                    deductAmount += itemTotal / 100.0 * deductvatRateValue;
                                                } catch (Exception ex) {

                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                                try {
                                    String paymentsPerInvoiceView = JobViews.getJobViews();
                                    Query paymentPerInvoiceQuery = GeneralMethods.getDatabase().getExistingView(paymentsPerInvoiceView).createQuery();
                                    paymentPerInvoiceQuery.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.customerInvoicePaymentView));
                                    QueryEnumerator invoicePaymentEnumaertor = paymentPerInvoiceQuery.run();
                                    // Sums the amount of every payment document that has a
                                    // related_uuid. Amounts that do not parse are skipped.
                                    while (invoicePaymentEnumaertor.hasNext()) {
                                        Document invoiceDocument = invoicePaymentEnumaertor.next().getDocument();
                                        if (invoiceDocument != null) {
                                            Map<String, Object> invoicePaymentDocumentProperties = invoiceDocument.getProperties();
                                            if (!DBHelper.nullToEmpty((String) invoicePaymentDocumentProperties.get("related_uuid")).equals("")) {
                                                Object quote = invoicePaymentDocumentProperties.get("amount");
                                                try {
                                                    double amount = new Double(quote.toString());
                                                    paidTotalValue = paidTotalValue + amount;
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            netSubtotal = GeneralMethods.formatTo2dp(netSubtotalValue);
                            vatTotal = GeneralMethods.formatTo2dp(vatTotalValue);
                            // Example: net 100, VAT 20, deduction 20 and paid 50 give gross 100.0
                            // and due 50.0.
                            double amountDueValue = netSubtotalValue + vatTotalValue - deductAmount - paidTotalValue;
                            amountDue = String.valueOf(GeneralMethods.roundTo2dp(amountDueValue));
                            amountPaid = String.valueOf(GeneralMethods.roundTo2dp(paidTotalValue.doubleValue()));
                            double grosstotal = netSubtotalValue + vatTotalValue - deductAmount;
                            grossTotal = String.valueOf(GeneralMethods.roundTo2dp(grosstotal));
                        } catch (Exception ignored) {
                        }
                        try {
                            if (isInvoice && !DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                                // The template id is chosen from multipleType, ignoring case. An
                                // unmatched type, or a subject that comes back empty, falls back
                                // to template 4, and non-invoice emails use 36.
                                if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("Partial"))
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 189);
                                else if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("Final"))
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 190);
                                else if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("interim"))
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 188);
                                else if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("Initial"))
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 187);
                                else if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("Retention"))
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 191);
                                else if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("multiple"))
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 192);
                                else if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("paymentCharge"))
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 193);
                                else if (DBHelper.nullToEmpty(multipleType).equalsIgnoreCase("contract"))
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 202);
                                if (templateMap != null && templateMap.size() != 0) {
                                    if (templateMap.get(0) != null && templateMap.get(0).equals("")) {
                                        templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 4);
                                    }
                                } else {
                                    templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 4);
                                }

                            } else {
                                templateMap = GeneralMethods.getMessageTemplate(settingsQuery, 36);
                            }
                            // Key 0 is the subject and key 1 the body. Both get the same paragraph
                            // collapsing as the default message text.
                            subjectText = (String) templateMap.get(0);
                            messageText = (String) templateMap.get(1);
                            subjectText = subjectText.replace("</p>\r\n<p>", "<br/>");
                            messageText = messageText.replace("</p>\r\n<p>", "<br/>");
                        } catch (Exception ex) {
                        }
                        try {
                            // Posts the template filling to the UI thread. Fields gathered above
                            // must already be set when it runs.
                            updateMessageFields();
                        } catch (Exception ex) {
                            Log.e("EmailAddFragment", "Error Getting subject and message", ex);
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Emailadd", ex.getMessage());
                }
                smtpAddresses = new ArrayList<>();
                try {
                    // On failure the empty list stays, so the sender spinner has no entries.
                    smtpAddresses = DBHelper.getSMTPEmailAddress();
                } catch (Exception ex) {

                }
                emailAddressList = new ArrayList<>();
                ccAddressList = new ArrayList<>();
                attachmentUris = new ArrayList<>();
                return contactLiveQuery;
            }
        };
        // forceLoad starts the background work at once rather than waiting for a content change.
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views. Listeners are attached later in onViewCreated and onLoadFinished.
        View view = inflater.inflate(com.alnodor.v4.R.layout.email_add, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        attachmentLayout = view.findViewById(R.id.attachmentLayout);
        attachmentListView = view.findViewById(R.id.filelists);
        toLabelView = view.findViewById(R.id.toView);
        toView = view.findViewById(R.id.to);
        fromSpinner = view.findViewById(R.id.spinnerfromlView);
        scrollView = view.findViewById(R.id.ScrollView);
        subjectEdit = view.findViewById(R.id.subject);
        messageEditor = view.findViewById(R.id.message);
        ccView = view.findViewById(R.id.cc);
        messageView = view.findViewById(R.id.messageView);
        subjectView = view.findViewById(R.id.subjectView);
        //Progress Wheel
        invoiceNumberLayout = view.findViewById(R.id.invoiceNumberLayout);
        progressWheel = view.findViewById(R.id.progress_wheel);
        invoiceNumberLabel = view.findViewById(R.id.invoiceNumberLabel);
        invoiceNumberView = view.findViewById(R.id.invoiceNumberView);
        mainLayout = view.findViewById(R.id.addemailmainlayout);
        attachmentListLayout = view.findViewById(R.id.attachmentListLayout);
        // Removes the dialog title bar. This must happen before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes contact change delivery when the dialog is visible again after onStop paused it.
        if (contactLiveQuery != null)
            contactLiveQuery.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (contactLiveQuery != null)
            contactLiveQuery.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. The job live query is stopped here, while the
        // contact query is stopped in onStop.
        BusProvider.getInstance().unregister(this);
        if (jobLiveQuery != null)
            jobLiveQuery.stop();
    }


    /**
     * Puts the error text on each failing EditText and scrolls to the first failing field. A
     * failing To view scrolls to its own top, and the subject scrolls to its label.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        View firstErrorView = null;
        for (ValidationError error : errors) {
            firstErrorView = (errors.get(0).getView());
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(activity));
            }
        }
        if (firstErrorView == toView) {
            scrollView.smoothScrollTo(0, toView.getTop());

        } else if (firstErrorView == subjectEdit) {
            scrollView.smoothScrollTo(0, subjectView.getTop());
        } else if (firstErrorView == messageView) {
            scrollView.smoothScrollTo(0, messageView.getTop());
        }
    }

    @Override
    public void onValidationSucceeded() {
        try {
            hideKeyboard();
            // Certificate emails are not stored as a document. The certificate uuid is replicated,
            // then CertificateEmail sends using the values Save read.
            if (isCertificateEmail) {
                List<String> certificatieUuidList = new ArrayList<>();
                certificatieUuidList.add(certificateUuid);
                // The certificate uuid is handed to FirebaseListener.runReplication before the
                // email task starts.
                FirebaseListener.runReplication(certificatieUuidList, activity);
                CertificateEmail sendInyoEmail = new CertificateEmail(activity, certificateUuid, certificateName, fromAddress, toText, ccText, messageText, subjectText, contactId, certificateType);
                sendInyoEmail.execute();
                dismiss();
            } else {
                // Saves the email document, tells InvoiceAddEditActivity when that is the caller,
                // and closes the dialog even if saving failed.
                sendEmail();
                if (DBHelper.nullToEmpty(screenName).equalsIgnoreCase("InvoiceAddEditActivity")) {
                    if (DBHelper.nullToEmpty(screenName).equalsIgnoreCase("InvoiceAddEditActivity"))
                        AndroidBusProvider.getInstance().post(new TransferEvent(screenName, getString(R.string.email)));
                    else
                        AndroidBusProvider.getInstance().post(new TransferEvent(screenName));
                }
                dismiss();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Required for Validation
        toLabelView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        subjectView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        messageView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        validator = new Validator(this);
        validator.setValidationListener(this);
        messageEditor.setEditorHeight(100);
        messageEditor.setEditorFontColor(Color.BLACK);
        messageEditor.setPlaceholder(getString(R.string.formHint));
        // With a related record on a non-notes, non-certificate screen, the email links to that
        // record's related_uuid. Certificates and invoices link to the property, and all others
        // link to the related record itself.
        if (!DBHelper.nullToEmpty(relatedUuid).equals("") && !isNotesScreen && !isCertificateEmail) {
            Map<String, Object> relatedUuiDetails = GeneralMethods.getDocumentProperties(relatedUuid);
            if (relatedUuiDetails != null)
                eventRelatedUuid = (String) relatedUuiDetails.get("related_uuid");
        } else if (isCertificateEmail || isInvoice)
            eventRelatedUuid = propertyUuid;
        else
            eventRelatedUuid = relatedUuid;
        // Tax items are used only when tax setup exists and the SETUPTAX setting is truthy.
        boolean isTaxEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if (DBHelper.isTaxSetup() && isTaxEnabled)
            useTaxItems = true;
        setupToolbar();
        // Adds the invoice attachment early, which puts an invoice with an unknown number into its
        // loading state.
        if (isInvoice && !DBHelper.nullToEmpty(invoiceUuid).equals(""))
            loadAttachments(invoiceNumber);
        if (!DBHelper.nullToEmpty(eventRelatedUuid).equals("")) {
            // On a notes screen an estimate or job record gives its property_uuid and becomes the
            // type, while any other record is itself the property. Its main contact is then looked
            // up.
            if (isNotesScreen && !isCertificateEmail) {
                if (!DBHelper.nullToEmpty(eventRelatedUuid).equals("")) {
                    Map<String, Object> calendarResults = GeneralMethods.getDocumentProperties(eventRelatedUuid);
                    String relatedtype = (String) calendarResults.get("type");
                    if (!relatedtype.equals(Types.ESTIMATE.toString()) && !relatedtype.equals(Types.JOBS.toString())) {
                        propertyUuid = eventRelatedUuid;
                    } else {
                        type = relatedtype;
                        propertyUuid = (String) calendarResults.get("property_uuid");
                    }
                    mainContactUuid = DBHelper.getMainContactUuid(propertyUuid);
                }
            } else if (!isCertificateEmail)
                mainContactUuid = relatedUuid;
            if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                Map<String, Object> properties4 = GeneralMethods.getDocumentProperties(propertyUuid);
                if (properties4 != null) {
                    parentPropertyUuid = (String) properties4.get("parentproperty_uuid");
                }
            }

            // Certificate screens hide the attachment list and read job_uuid and
            // certificatelookup_id from the certificate. A failed lookup sets
            // certificateLookupFailed.
            if (isCertificateEmail) {
                attachmentListLayout.setVisibility(View.GONE);
                mainContactUuid = DBHelper.getMainContactUuid(propertyUuid);
                try {
                    Map<String, Object> certificateProperties = GeneralMethods.getDocumentProperties(certificateUuid);
                    jobUuid = (String) certificateProperties.get("job_uuid");
                    certificateLookupId = ((Integer) certificateProperties.get("certificatelookup_id")).intValue();
                } catch (Exception ignored) {
                    Log.d(com.alnodor.v4.common.Log.TAG, "Error while looking up certificate lookup id");
                    certificateLookupFailed = true;
                }
            }
            // Runs only when eventRelatedUuid is set, filling contactEmail before the loader
            // builds the To item.
            loadEmailAddress();
        }
        // The id 12 is the same one used in onLoadFinished.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }

    /**
     * Otto subscriber for attachment list changes. It adds or removes files in attachmentMap and
     * attachmentUuids, then rebuilds the attachment list view.
     */
    @Subscribe
    public void processListChange(TransferAttachedFileListEvent event) {

        Log.d("List Changed", "TRUE");
        if (activity == null) {
            return;
        }
        // Repeated captions are dropped, so the same event handled twice changes nothing.
        if (!lastAttachmentEventId.equals(event.caption)) {
            lastAttachmentEventId = event.caption;
        } else
            return;

        String fragmentName = event.folder;
        try {
            // Events whose folder equals the attach_filename string are ignored. Events that
            // arrive with files add them, keyed by uuid.
            if (!DBHelper.nullToEmpty(fragmentName).equalsIgnoreCase(activity.getString(R.string.attach_filename))) {
                if (event.files != null && event.files.size() > 0) {
                    attachmentListView.setVisibility(View.VISIBLE);
                    if (!event.isSelected) {
                        for (int i = 0; i < event.files.size(); i++) {
                            attachmentMap.put(event.files.get(i).getUuid(), event.files.get(i));

                            // Empty uuids and uuids already present are not added again.
                            if (!DBHelper.nullToEmpty(event.files.get(i).getUuid()).equals("") && !attachmentUuids.contains(event.files.get(i).getUuid()))
                                attachmentUuids.add(event.files.get(i).getUuid());
                        }
                    }
                    //Removed at position
                    if (event.isSelected) {
                        // event.position indexes event.files, not attachedFiles.
                        attachmentUuids.remove(event.files.get(event.position).getUuid());
                        attachmentMap.remove(event.files.get(event.position).getUuid());
                    }
                    // HashMap iteration order is unspecified, so the listed order need not match
                    // the order in which files were picked.
                    attachedFiles = new ArrayList<>(attachmentMap.values());
                    AttachedFileListAdapter attachedFileListAdapter = new AttachedFileListAdapter(activity, attachedFiles, attachedFiles.size(), false, invoiceUuid);
                    attachmentListView.setAdapter(attachedFileListAdapter);
                    GeneralMethods.setListViewHeightBasedOnChildren(attachmentListView);
                } else {
                    // An event with no files clears and hides the list, but leaves attachmentUuids
                    // untouched.
                    attachmentListView.setAdapter(null);
                    attachmentListView.setVisibility(View.GONE);
                }
            }
            attachmentsPending = false;
        } catch (Exception ex) {
            Log.d("EmailAdd", "Error getting on select attachment");
        }
    }

    /**
     * Otto subscriber for recipient choices. The message text tells To from Cc, and the subject
     * field carries the extra typed addresses.
     */
    @Subscribe
    public void processListChange(EmailSelectedEvent event) {

        Log.d("List Changed", "TRUE");
        if (activity == null) {
            return;
        }
        try {
            // Events with no recipients and no extra text are ignored, so an empty choice keeps
            // the previous recipients.
            if (event.recipients.size() != 0 || !DBHelper.nullToEmpty(event.subject).equals("")) {
                if (event.message.equals(getString(R.string.to))) {
                    toRecipientItems = event.recipients;
                    toExtraText = event.subject;
                    updateToText(false);
                } else if (event.message.equals(getString(R.string.cc))) {
                    ccRecipientItems = event.recipients;
                    ccExtraText = event.subject;
                    updateCcText(false);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Nothing is held from the loader result, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }
}
