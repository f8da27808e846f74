/*
 * Lets the user view and edit, in a rich-text editor, either the introduction HTML stored on an
 * estimate document or the body HTML stored on an estimate options document, chosen by the type
 * argument. onCreate reads the arguments built by newInstance, registers for Otto events and
 * starts a loader that reads default text for that type. onViewCreated wires the formatting
 * buttons, decides whether the text is locked, then gathers estimate, contact and property values
 * into the many string fields. Those fields must be filled before convertTags runs, because it
 * substitutes them by position into the stored text and shows the result; brace tags that remain
 * open a dynamic-tag dialog, whose TransferDynamicTagsEvent answer is substituted into the editor.
 * Saving merges the editor HTML and sync metadata into the chosen document and dismisses the
 * dialog.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Jobs.OttoEvents.TransferDynamicTagsEvent;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.UnsavedRevision;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.richeditor.RichEditor;

import static android.graphics.Color.BLACK;
import static com.alnodor.v4.Database.DBHelper.nullToEmpty;
import static com.alnodor.v4.Database.Types.ESTIMATE;
import static com.alnodor.v4.Database.Types.ESTIMATEBODY;
import static com.alnodor.v4.Database.Types.ESTIMATEINTRODUCTION;
import static com.alnodor.v4.Database.Types.ESTIMATEOPTIONS;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * Implements the loader callbacks for the default-text query, but the loader hands back null; its
 * real output travels through the bodyText and bodyUuid fields, which onLoadFinished reads.
 */
public class IntroductionBodyAddEditFrgment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    @BindView(R.id.descriptionview) TextView descriptionView;
    @BindView(R.id.action_align_left) ImageButton action_align_left;
    @BindView(R.id.action_align_right) ImageButton action_align_right;
    @BindView(R.id.action_bold) ImageButton action_bold;
    @BindView(R.id.action_italic) ImageButton action_italic;
    @BindView(R.id.action_underline) ImageButton action_underline;
    @BindView(R.id.action_insert_numbers) ImageButton action_insert_numbers;
    @BindView(R.id.action_insert_bullets) ImageButton action_insert_bullets;
    @BindView(R.id.dialogtoolbar) Toolbar dialogtoolbarView;
    @BindView(R.id.editor) RichEditor mEditor;
    /**
     * Set to true by onViewCreated when a matching option or the estimate is found accepted or
     * rejected; setupToolbar then hides the save action, and the editor has already been disabled
     * by then.
     */
    boolean estimateAccepted = false;
    /**
     * Working strings shared between onViewCreated, the apply methods and convertTags. The contact
     * group comes from the property owner or a parent property's main contact, and the recipient
     * and property groups from the property itself or its own contact. contactFullName,
     * contactFirstName, contactTitle, contactSurnameValue, contactMobile, contactLandline and
     * contactEmailAddress come from the estimate's contact. Any left null is passed as null into
     * the template values; optionsUuid starts empty but is replaced by the argument read in
     * onCreate.
     */
    String advertisingDescription, headerName, estimateUuid, propertyUuid, bodyType, bodyText, bodyUuid,
            estimateBodyText, introductionText, propertyAddressLine1, propertyAddressLine2,
            propertyAddressLine3, propertyTown, propertyCounty, propertyPostcode, customerName,
            propertyAccountNumber, optionsUuid = "", estimateStatus,
            contactAddressLine1, contactAddressLine2, contactAddressLine3, contactTown, contactCounty, contactPostcode,
            contactAccountNumber, estimateNumber, parentPropertyUuid, contactLandline, contactMobile,
            contactEmailAddress, landlineSummary, mobileSummary, emailSummary, recipientEmail,
            landlineNumber, mobileNumber, landlineDisplay, mobileDisplay, recipientTitle, contactTitle, contactEmail,
            estimateDate, engineerNotes, templateDescription, priceText, vatText,
            priceWithVatText, contactUuid, contactFullName, contactFirstName, contactSurname, contactFirstNameText,
            contactSurnameText, contactSurnameValue, propertyContactUuid, parentPropertyName,
            titleText, recipientFirstNameText, recipientSurname, recipientName, recipientSurnameText, countryCode;
    /**
     * Both come from the arguments. vatRate is added to price as an amount, not applied as a
     * percentage: price 100 and vatRate 20 give a total of 120.
     */
    double price, vatRate;
    /**
     * Option uuids passed in by the caller; the lock check in onViewCreated only considers stored
     * option documents whose estimate_options_uuid appears here. onCreate replaces the empty list
     * with the argument, which newInstance stores as given, null included.
     */
    ArrayList<String> optionUuids = new ArrayList<>();
    /**
     * Properties of a top-level property's main contact; applyContactDetails turns them into the
     * contact strings.
     */
    Map<String, Object> ownerDetails;

    /**
     * Reads the arguments, subscribes to the bus and starts the default-text loader. The arguments
     * are read first because loadInBackground queries by bodyType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Every key read here is written by newInstance under the same name; the estimate status
        // travels under ESTIMATE.toString() and the options uuid under ESTIMATEOPTIONS.toString().
        // Without arguments all of these keep their defaults and bodyType stays null.
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            bodyType = getArguments().getString("type");
            headerName = getArguments().getString("header_name");
            optionsUuid = getArguments().getString(ESTIMATEOPTIONS.toString());
            price = getArguments().getDouble("price");
            vatRate = getArguments().getDouble("vatrate");
            estimateStatus = getArguments().getString(ESTIMATE.toString());
            optionUuids = getArguments().getStringArrayList("list");
        }

        // Registered here and unregistered in onDestroy, so both Subscribe handlers can fire for
        // the whole fragment lifetime, including while no activity is attached; each handler
        // returns early when getActivity is null.
        BusProvider.getInstance().register(this);
        // Loader id 0 with no bundle; onCreateLoader also calls forceLoad on the loader it builds.
        // onLoadFinished only fills the editor if onViewCreated has not already loaded stored text
        // for this type.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no Otto event is delivered while the fragment is
        // being torn down.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.estimate_introduction_body_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fixed editor look: height 200, font size 22, black text and 10 of padding on each side;
        // the placeholder shows while the editor holds no content.
        mEditor.setEditorHeight(200);
        mEditor.setEditorFontSize(22);
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder(getString(R.string.formHint));

        // Each formatting button owns a highlighted flag that starts true, so its first click
        // paints it black, the next grey, and so on. The flag counts clicks on that button only;
        // it does not read the style at the caret, so the colour can differ from the editor's real
        // state.
        action_bold.setOnClickListener(new View.OnClickListener()
        {
            private boolean highlighted = true;
            @Override
            public void onClick(View view)
            {
                mEditor.setBold();
                action_bold.setBackgroundColor(highlighted ? (BLACK) : getResources().getColor(R.color.grey));
                highlighted = !highlighted;
            }
        });

        action_italic.setOnClickListener(new View.OnClickListener()
        {
            private boolean highlighted = true;
            @Override
            public void onClick(View view)
            {
                mEditor.setItalic();
                action_italic.setBackgroundColor(highlighted ? (BLACK) : getResources().getColor(R.color.grey));
                highlighted = !highlighted;
            }
        });

        action_underline.setOnClickListener(new View.OnClickListener()
        {
            private boolean highlighted = true;
            @Override
            public void onClick(View view)
            {
                mEditor.setUnderline();
                action_underline.setBackgroundColor(highlighted ? (BLACK) : getResources().getColor(R.color.grey));
                highlighted = !highlighted;
            }
        });

        action_align_left.setOnClickListener(new View.OnClickListener()
        {
            private boolean highlighted = true;
            @Override
            public void onClick(View view)
            {
                mEditor.setAlignLeft();
                action_align_left.setBackgroundColor(highlighted ? (BLACK) : getResources().getColor(R.color.grey));
                highlighted = !highlighted;
                // Left and right alignment act as a pair: choosing one greys the other. The other
                // listener's own flag is not changed, so its next click still paints by its own
                // alternation.
                action_align_right.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });

        action_align_right.setOnClickListener(new View.OnClickListener()
        {
            private boolean highlighted = true;
            @Override
            public void onClick(View view)
            {
                mEditor.setAlignRight();
                action_align_right.setBackgroundColor(highlighted ? (BLACK) : getResources().getColor(R.color.grey));
                highlighted = !highlighted;
                action_align_left.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });

        action_insert_bullets.setOnClickListener(new View.OnClickListener()
        {
            private boolean highlighted = true;
            @Override
            public void onClick(View view)
            {
                mEditor.setBullets();
                action_insert_bullets.setBackgroundColor(highlighted ? (BLACK) : getResources().getColor(R.color.grey));
                highlighted = !highlighted;
                // Bullets and numbers are paired the same way as the alignment buttons: each greys
                // the other without touching the other's flag.
                action_insert_numbers.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });

        action_insert_numbers.setOnClickListener(new View.OnClickListener()
        {
            private boolean highlighted = true;
            @Override
            public void onClick(View view)
            {
                mEditor.setNumbers();
                action_insert_numbers.setBackgroundColor(highlighted ? (BLACK) : getResources().getColor(R.color.grey));
                highlighted = !highlighted;
                action_insert_bullets.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });

        descriptionView.setText(headerName);// add the static header name attached to the body
        // Users without update rights on Estimatedetails can read but not type; the save action
        // checks the same permission again before writing.
        if(!PermissionsHelper.canUpdate(getActivity(), "Estimatedetails")) {
            mEditor.setEnabled(false);// disabling the user to interact with body description if no permissions exists
        }
        // Decides whether the text is locked. A failure anywhere in this block is only logged,
        // leaving the editor enabled and estimateAccepted false unless they were set before the
        // failure.
        try {
            // lock the fields if the estimate is already accepted
            ArrayList<String> optionsDocument = new EstimateStatusSharedPreferences().loadOptionsUuids(getActivity());
            // A null option list from shared preferences sends the check to the document-status
            // branch below. A non-null but empty list skips both paths, so nothing is locked.
            if(optionsDocument != null) {
                if(optionsDocument.size() > 0) {
                    for (String optionDocUuid : optionsDocument) {
                        // Each option document is read on its own; the inner catch swallows any
                        // failure for that document, such as one with no current revision, and the
                        // loop moves on.
                        Document doc = App.getDatabase().getDocument(optionDocUuid);
                        try {
                            Map<String, Object> optionsMap = doc.getCurrentRevision().getProperties();
                            if (optionsMap != null) {
                                // check the optionsUuid is contained in the passed list
                                String tempOptionUuid = (String) optionsMap.get("estimate_options_uuid");
                                // Stored options whose uuid is not in optionUuids are ignored and
                                // cannot lock this screen.
                                if(optionUuids.contains(tempOptionUuid)) {
                                    String status = (String) optionsMap.get("optionstatus");
                                    // Compared ignoring case with the localised accept and reject
                                    // strings. The first match locks the editor and stops the
                                    // loop, so estimateAccepted ends true if any listed option
                                    // matched and false otherwise.
                                    if (nullToEmpty(status).equalsIgnoreCase(getString(R.string.accept))
                                            || nullToEmpty(status).equalsIgnoreCase(getString(R.string.reject))) {
                                        mEditor.setEnabled(false);// disabling the user to interact with body description if accepted
                                        estimateAccepted = true;
                                        break;
                                    } else {
                                        estimateAccepted = false;
                                    }
                                }
                            }
                        } catch (Exception e) { }
                    }
                }
            } else {
                // accept the online document properties
                if(bodyType.equalsIgnoreCase(ESTIMATEINTRODUCTION.toString())) {
                    // With no stored option list, an introduction checks the estimate's status
                    // property and a body checks its option's optionstatus. This replaces the
                    // status that came in as an argument, and setupToolbar reads the new value.
                    estimateStatus = (String) GeneralMethods.getDocumentUserProperties(estimateUuid).get("status");
                }  else {
                    estimateStatus = (String) GeneralMethods.getDocumentUserProperties(optionsUuid).get("optionstatus");
                }
                if (estimateStatus != null)  {
                    // Matches the localised accept and reject strings as well as the literals
                    // Accepted and Rejected, ignoring case; a null status leaves the editor
                    // enabled.
                    if (estimateStatus.equalsIgnoreCase(getString(R.string.accept)) || estimateStatus.equalsIgnoreCase(getString(R.string.reject))
                            || estimateStatus.equalsIgnoreCase("Accepted") || estimateStatus.equalsIgnoreCase("Rejected")) {
                        mEditor.setEnabled(false);// disabling the user to interact with body description if accepted
                        estimateAccepted = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("IntroductionBodyScreen","Error getting properties on local options document");
        }

        // Runs after the lock check because the save action's visibility depends on
        // estimateAccepted and estimateStatus.
        setupToolbar();// set dialog toolbar

        // round the estimate price and vat values
        try {
            // The three strings become template values. The sum is formed before rounding, so
            // priceWithVatText is the rounded total rather than the sum of the two rounded
            // strings.
            double totalPricePlusVat = vatRate + price;
            double totalVat = vatRate;
            priceText = String.valueOf(GeneralMethods.roundTo2dp(price));
            priceWithVatText = String.valueOf(GeneralMethods.roundTo2dp(totalPricePlusVat));
            vatText = String.valueOf(GeneralMethods.roundTo2dp(totalVat));
        } catch (Exception e) {
            Log.d("IntroductionBodyScreen","Error getting on convert string to double values");
        }

        // get estimate metadata
        if(estimateUuid != null) {
            // Reads the estimate's contact uuid, engineer notes, number, template description and
            // date; any of them that is missing stays null and reaches the template as null.
            Map<String, Object> estimateDetails = GeneralMethods.getDocumentUserProperties(estimateUuid);
            if (estimateDetails != null) {
                contactUuid = (String) estimateDetails.get("contact_uuid");
                engineerNotes = (String) estimateDetails.get("engineernotes");// loading engineer notes
                try {
                    // The cast unboxes through Integer, so a missing id, or one stored as another
                    // number type, throws here; estimateNumber then stays null and the remaining
                    // estimate fields are still read.
                    estimateNumber = String.valueOf((int) estimateDetails.get("id"));// fault if null
                } catch (Exception e) {
                    Log.d("IntroductionBodyScreen","Error getting on account number");
                }
                // get template note
                String templateUuid = (String) estimateDetails.get("estimatetemplate_uuid");
                // An estimate without a template uuid leaves templateDescription null.
                if(!nullToEmpty(templateUuid).equals("")) {
                    Map<String, Object> templatetDetails = GeneralMethods.getDocumentUserProperties(templateUuid);
                    if(templatetDetails != null) {
                        templateDescription = (String) templatetDetails.get("descriptionText");// loading template notes
                    }
                }
                // Null counts as not processed, so the date is converted from UTC unless
                // shouldProcess is exactly true.
                Boolean shouldProcess = (Boolean) estimateDetails.get("shouldProcess");
                Map estimateDateDetails = (Map) estimateDetails.get("estimate_date");
                // Falls back to createdondatetime when estimate_date is absent; both are maps
                // whose date entry holds the timestamp string.
                if (estimateDateDetails == null) {
                    // estimate has been given a createondatetime value instead
                    estimateDateDetails = (Map) estimateDetails.get("createdondatetime");
                }
                // A missing or empty date map yields an empty string rather than null.
                String date = (estimateDateDetails == null || estimateDateDetails.size() == 0) ? "" : (String) estimateDateDetails.get("date");
                if (shouldProcess == null || !shouldProcess) {
                    try {
                        // Assigns both names so the reformat below works on the local time; if
                        // conversion throws, date keeps the raw value and estimateDate is left as
                        // it was.
                        estimateDate = date = GeneralMethods.convertUtcToLocal(date);
                    } catch (Exception ex) {
                    }
                }
                // Turns a space-separated year-month-day hour:minute:second string into
                // day/month/year for the template. If it throws, estimateDate keeps the converted
                // local string, or null when conversion also failed.
                try {
                    estimateDate = GeneralMethods.reformatDate(date, "yyyy-MM-dd' '"
                            + "HH:mm:ss", "dd/MM/yyyy");
                } catch (Exception e) { Log.d("IntroductionBodyScreen", e.getMessage());}
            }
        }

        // get original estimatecontact details from local document
        if(!DBHelper.nullToEmpty(contactUuid).equals("")) {
            // The estimate's own contact fills a separate set of fields through
            // applyEstimateContact, independent of the property contacts loaded below; an empty
            // contactUuid skips it.
            Map<String, Object> contactDetails = GeneralMethods.getDocumentUserProperties(contactUuid);
            if(contactDetails != null) {
                try {
                    applyEstimateContact(contactDetails);
                } catch (Exception e) {
                    Log.d("IntroductionBodyScreen", "Error getting on estimate contact properties");
                }
            }
        }

        // Property lookups share one catch, so an exception at any step skips all later steps in
        // this block, including the recipient and summary copies.
        try {
            //// get property details for customer details and address
            if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                // propertyDetails may be null here; the catch below turns that into an empty
                // parentPropertyUuid, which sends the code down the top-level branch.
                Map<String, Object> propertyDetails = GeneralMethods.getDocumentUserProperties(propertyUuid);
                try {
                    parentPropertyUuid = (String) propertyDetails.get("parentproperty_uuid");
                } catch (Exception e) {
                    parentPropertyUuid = "";
                    Log.d("IntroductionBodyScreen", "Error getting on parent property uuid");
                }
                // get the parent property's main contact
                if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) { // property is a child of a parent
                    // parentPropertyName holds the uuid returned by getMainContactUuid, not a
                    // display name, and the child branch later reads it as a document uuid.
                    parentPropertyName = DBHelper.getMainContactUuid(parentPropertyUuid);
                }
                // get property contact details
                propertyContactUuid = DBHelper.getMainContactUuid(propertyUuid);
                // Top-level property: its main contact and its own address fill the contact
                // fields, and the same values are then copied into the recipient, property and
                // summary fields so tags of both groups print the same values.
                if (nullToEmpty(parentPropertyUuid).equals("")) {
                    // top level property
                    if(propertyContactUuid != null) {
                        ownerDetails = GeneralMethods.getDocumentUserProperties(propertyContactUuid);
                        if (ownerDetails != null) {
                            // get contact name, number and email
                            applyContactDetails(ownerDetails);
                        }
                    }
                    if (propertyDetails != null) {
                        // get contact address
                        applyAddressDetails(propertyDetails);
                        // Runs after applyContactDetails, so the property's customer_name replaces
                        // the name built from the contact, even when it is null.
                        customerName = (String) propertyDetails.get("customer_name");// property custome rname
                    }
                    // use general contact details as recipient details
                    recipientName = customerName;
                    // These copies read the contact fields just filled; moving them above the two
                    // apply calls would copy nulls.
                    propertyAccountNumber = contactAccountNumber;
                    propertyAddressLine1 = contactAddressLine1;
                    propertyAddressLine2 = contactAddressLine2;
                    propertyAddressLine3 = contactAddressLine3;
                    propertyTown = contactTown;
                    propertyCounty = contactCounty;
                    propertyPostcode = contactPostcode;
                    landlineDisplay = landlineNumber;
                    mobileDisplay = mobileNumber;
                    recipientEmail = contactEmail;

                    landlineSummary = landlineNumber;
                    mobileSummary = mobileNumber;
                    emailSummary = contactEmail;
                } else {
                    // property is a child. use the property contact as the recipient details
                    recipientName = (String) propertyDetails.get("customer_name");
                    // Child property: its own name and address become the recipient and property
                    // values; applyRecipientDetails below may overwrite recipientName with its
                    // contact's name.
                    propertyAddressLine1 = (String) propertyDetails.get("addressline1");
                    propertyAddressLine2 = (String) propertyDetails.get("addressline2");
                    propertyAddressLine3 = (String) propertyDetails.get("addressline3");
                    propertyTown = (String) propertyDetails.get("town");
                    propertyCounty = (String) propertyDetails.get("county");
                    propertyPostcode = (String) propertyDetails.get("postcode");
                    try {
                        // Same Integer unboxing as the estimate number: a missing id leaves
                        // propertyAccountNumber null.
                        propertyAccountNumber = String.valueOf((int) propertyDetails.get("id"));// fault if null
                    } catch (Exception e) {
                        Log.d("IntroductionBodyScreen","Error getting on account number");
                    }

                    // get contact details of property
                    if(propertyContactUuid != null) {
                        // get property contact details to use as recipient details
                        Map<String, Object> propertyContactDetails = GeneralMethods.getDocumentUserProperties(propertyContactUuid);
                        if (propertyContactDetails != null) {
                            // get contact name, number and email
                            applyRecipientDetails(propertyContactDetails);
                        }
                        // The parent property's contact and address are loaded only inside this
                        // block, so a child property without a main contact leaves the contact
                        // fields unfilled.
                        Map<String, Object> parentPropertyDetails = GeneralMethods.getDocumentUserProperties(parentPropertyUuid);
                        // get the parent property's main contact
                        parentPropertyName = DBHelper.getMainContactUuid(parentPropertyUuid);
                        // A parent with no main contact leaves the contact name, phone and email
                        // fields unset, while the parent's address may still be applied below.
                        if (parentPropertyName != null) {
                            // get parent property contact details to use as source property contact details
                            Map<String, Object> parentPropertyContactDetails = GeneralMethods.getDocumentUserProperties(parentPropertyName);
                            if (parentPropertyContactDetails != null) {
                                // get contact name, number and email
                                applyContactDetails(parentPropertyContactDetails);
                            }
                        }
                        if (parentPropertyDetails != null) {
                            // get contact address
                            applyAddressDetails(parentPropertyDetails);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("IntroductionBodyScreen","Error getting on property contact details");
        }

        // load the introduction and body text if they already exist and convert tags to their values
        if(bodyType.equals(ESTIMATEBODY.toString())) {
            // Body text lives on the options document under estimatebody. This exact equals
            // differs from the case-insensitive checks elsewhere; any other type string reads the
            // introduction from the estimate document instead.
            try {
                Map<String, Object> estimateBody = GeneralMethods.getDocumentUserProperties(optionsUuid);
                estimateBodyText = (String) estimateBody.get("estimatebody");
                // convertTags fills the known tags and normally writes the result back into
                // estimateBodyText, so the scan below sees only tags the template step left in
                // place. A null body skips both steps.
                convertTags(estimateBodyText);
                if(estimateBodyText != null)
                    showDynamicTags(estimateBodyText);
            } catch (Exception e) {Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();}
        } else {
            try {
                // getExistingDocument returns null for an unknown uuid, and the resulting
                // exception is shown as the uuid error toast.
                Document doc = GeneralMethods.getDatabase().getExistingDocument(estimateUuid);
                introductionText = (String) doc.getProperties().get("introduction");
                convertTags(introductionText);
                if(introductionText != null)
                    showDynamicTags(introductionText);
            } catch (Exception e) {Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_SHORT).show();}
        }
    }

    /**
     * Fills the contact fields from a contact document. A company name wins outright as
     * customerName; otherwise the parts are kept separately and combined. Example with name N,
     * surname S and title T: contactFirstNameText N, contactSurnameText S, titleText T,
     * customerName T N S and contactSurname T S. A null name leaves customerName untouched and
     * skips the title.
     */
    void applyContactDetails(Map<String,Object> contactDetailsDoc) {
        if(contactDetailsDoc != null) {
            String companyName = (String) contactDetailsDoc.get("companyname");
            if(nullToEmpty(companyName).equals("")) {
                // first load the first and last name. if possible append the title
                contactSurname = (String) contactDetailsDoc.get("surname");
                contactSurnameText = contactSurname;
                String name = (String) contactDetailsDoc.get("name");
                if (name != null) {
                    contactFirstNameText = name;
                    customerName = name + " " + contactSurname;

                    try {
                        // A failed title lookup is swallowed, leaving the untitled name already
                        // set.
                        String titleUuid = (String) contactDetailsDoc.get("title_uuid");// possible string class cast error
                        if (!nullToEmpty(titleUuid).equals("")) {
                            Document doc = App.getDatabase().getExistingDocument(titleUuid);
                            if (doc != null) {
                                String titleDescription = (String) doc.getProperties().get("descriptionText");
                                if(!nullToEmpty(titleDescription).equals("")) {
                                    titleText = titleDescription;
                                    customerName = titleDescription + " " + customerName;
                                    contactSurname = titleDescription + " " + contactSurname;
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            } else {
                customerName = companyName;
            }

            try {
                // telephones maps a kind to a list of entries, each with value and countrycode;
                // only kinds equal to mobile or landline, ignoring case, are stored.
                Map telephoneDetails = (Map) contactDetailsDoc.get("telephones");
                if (telephoneDetails != null) {
                    for (String key : (Set<String>) telephoneDetails.keySet()) {

                        ArrayList telDetails = (ArrayList) telephoneDetails.get(key);
                        for (int t = 0; t < telDetails.size(); t++) {
                            Map telFields = (Map) telDetails.get(t);
                            Object tmpval = telFields.get("value");
                            String value = (tmpval != null) ? tmpval.toString() : "";
                            // get country code
                            Object countryCodeObject = telFields.get("countrycode");
                            // countryCode is a field here, so an entry whose countrycode is
                            // neither a string nor an integer reuses the code left by an earlier
                            // entry or earlier call; applyEstimateContact uses a fresh local
                            // instead.
                            if(countryCodeObject instanceof String) {
                                countryCode = (String) telFields.get("countrycode");
                            } else if(countryCodeObject instanceof Integer) {
                                countryCode = String.valueOf(telFields.get("countrycode"));
                            }
                            countryCode = nullToEmpty(countryCode);
                            // A code written as 001 is shortened to 1 before the plus is added.
                            if (countryCode.equalsIgnoreCase("001")) {
                                countryCode = "1";
                            }

                            if(!nullToEmpty(value).equals("")) {
                                if (key.equalsIgnoreCase("mobile")) {
                                    // Example: countrycode 001 and value 5550100 give +1 5550100;
                                    // a code already holding a plus, such as +1, gives the same
                                    // result without a second plus.
                                    if (countryCode.contains("+")) {
                                        mobileNumber = countryCode + " " + value;
                                    } else {
                                        mobileNumber = "+" + countryCode + " " + value;
                                    }
                                    // The break leaves only the entry list for this kind; the
                                    // outer loop carries on with the next kind, so the first
                                    // non-empty entry under a mobile key and under a landline key
                                    // is the one stored.
                                    break;// only set the first object once found
                                } else if (key.equalsIgnoreCase("landline")) {
                                    if (countryCode.contains("+")) {
                                        landlineNumber = countryCode + " " + value;
                                    } else {
                                        landlineNumber = "+" + countryCode + " " + value;
                                    }
                                    break;// only set the first object once found
                                }
                            }
                        }
                    }
                }

                // get email
                Map emailDetails = (Map) contactDetailsDoc.get("email");
                // Email is read even when there are no telephones, but a malformed telephones
                // entry throws before this point and skips it.
                if (emailDetails != null) {
                    contactEmail = (String) emailDetails.get("value");// already a null check
                }
            } catch (Exception ee) {
                // A malformed document shows the generic incomplete-query toast; values set before
                // the failure are kept.
                ee.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies a property's address into the contact address fields and reads its account number and
     * advertising type description; fields assigned before a failing step keep their values.
     */
    void applyAddressDetails(Map<String, Object> propertyDetails) {
        if(propertyDetails != null) {
            try {
                contactAddressLine1 = (String) propertyDetails.get("addressline1");
                contactAddressLine2 = (String) propertyDetails.get("addressline2");
                contactAddressLine3 = (String) propertyDetails.get("addressline3");
                contactTown = (String) propertyDetails.get("town");
                contactCounty = (String) propertyDetails.get("county");
                contactPostcode = (String) propertyDetails.get("postcode");

                // get advertising type
                String advertisingUuid = (String) propertyDetails.get("advertisingtype_uuid");
                // The advertising lookup runs before the account number: if it throws,
                // contactAccountNumber is not set, and if it returns null only
                // advertisingDescription fails, after the number is stored.
                Map<String, Object> advertisingDetails = GeneralMethods.getDocumentUserProperties(advertisingUuid);
                try {
                    contactAccountNumber = String.valueOf((int) propertyDetails.get("id"));// fault if null
                } catch (Exception e) {
                    Log.d("IntroductionBodyScreen","Error getting on account number");
                }

                advertisingDescription = (String) advertisingDetails.get("descriptionText");
            } catch (Exception e) {
                Log.d("IntroductionBodyScreen",getString(R.string.error_uuid));
            }
        }
    }

    /**
     * Same shape as applyContactDetails but writes the estimate-contact fields. Example with name
     * N, surname S and title T: contactFirstName N, contactSurnameValue S, contactTitle T,
     * contactFullName T N S. A null name leaves contactFullName as the surname alone; a company
     * name replaces it entirely.
     */
    void applyEstimateContact(Map<String,Object> contactDetailsDoc) {
        if(contactDetailsDoc != null) {
            String companyName = (String) contactDetailsDoc.get("companyname");
            if(nullToEmpty(companyName).equals("")) {
                // first load the first and last name. if possible append the title
                contactFullName = (String) contactDetailsDoc.get("surname");
                contactSurnameValue = contactFullName;
                String name = (String) contactDetailsDoc.get("name");
                if (name != null) {
                    contactFirstName = name;
                    contactFullName = name + " " + contactFullName;

                    try {
                        String titleUuid = (String) contactDetailsDoc.get("title_uuid");// possible string class cast error
                        if (!nullToEmpty(titleUuid).equals("")) {
                            Document doc = App.getDatabase().getExistingDocument(titleUuid);
                            if (doc != null) {
                                String titleDescription = (String) doc.getProperties().get("descriptionText");
                                if(!nullToEmpty(titleDescription).equals("")) {
                                    contactTitle = titleDescription;
                                    contactFullName = contactTitle + " " + contactFullName;
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            } else {
                contactFullName = companyName;
            }
            try {
                Map telephoneDetails = (Map) contactDetailsDoc.get("telephones");
                if (telephoneDetails != null) {
                    for (String key : (Set<String>) telephoneDetails.keySet()) {

                        ArrayList telDetails = (ArrayList) telephoneDetails.get(key);
                        for (int t = 0; t < telDetails.size(); t++) {
                            Map telFields = (Map) telDetails.get(t);
                            Object tmpval = telFields.get("value");
                            String value = (tmpval != null) ? tmpval.toString() : "";
                            // get country code
                            Object countryCodeObject = telFields.get("countrycode");
                            // Reset for each entry, so an entry without a usable countrycode
                            // yields a bare plus: value 5550100 becomes + 5550100.
                            String countryCode = "";
                            if(countryCodeObject instanceof String) {
                                countryCode = (String) telFields.get("countrycode");
                            } else if(countryCodeObject instanceof Integer) {
                                countryCode = String.valueOf(telFields.get("countrycode"));
                            }
                            // Exact comparison here where applyContactDetails ignores case, which
                            // makes no difference for digits.
                            if (countryCode.equals("001")) {
                                countryCode = "1";
                            }

                            if(!nullToEmpty(value).equals("")) {
                                if (key.equalsIgnoreCase("mobile")) {
                                    if (countryCode.contains("+")) {
                                        contactMobile = countryCode + " " + value;
                                    } else {
                                        contactMobile = "+" + countryCode + " " + value;
                                    }
                                    break;// only set the first object once found
                                } else if (key.equalsIgnoreCase("landline")) {
                                    if (countryCode.contains("+")) {
                                        contactLandline = countryCode + " " + value;
                                    } else {
                                        contactLandline = "+" + countryCode + " " + value;
                                    }
                                    break;// only set the first object once found
                                }
                            }
                        }
                    }
                }

                // get email
                Map emailDetails = (Map) contactDetailsDoc.get("email");
                if (emailDetails != null) {
                    contactEmailAddress = (String) emailDetails.get("value");// already a null check
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the recipient fields from a property's contact and mirrors phones and email into the
     * summary fields. Example with name N, surname S and title T: recipientFirstNameText N,
     * recipientSurnameText S, recipientTitle T, recipientName T N S, recipientSurname T S. A null
     * name leaves recipientName as the surname, and the title is still prefixed.
     */
    void applyRecipientDetails(Map<String, Object> contactDetailsDoc) {
        if(contactDetailsDoc != null) {
            String companyName = (String) contactDetailsDoc.get("companyname");
            if(nullToEmpty(companyName).equals("")) {
                // get the first and last name and append the name tags if a title exists
                recipientSurnameText = recipientSurname = (String) contactDetailsDoc.get("surname");
                recipientName = (String) contactDetailsDoc.get("name");
                if (recipientName != null) {
                    recipientFirstNameText = recipientName;
                    recipientName = recipientName + " " + recipientSurname;// set default name
                } else {
                    recipientName = recipientSurname;
                }

                // Unlike the other two methods, the title lookup here is not inside a try, so an
                // exception from it reaches onViewCreated's property-level catch and skips the
                // parent-property lookups that follow.
                String titleUuid = (String) contactDetailsDoc.get("title_uuid");
                if (!nullToEmpty(titleUuid).equals("")) {
                    Document doc = App.getDatabase().getExistingDocument(titleUuid);
                    if (doc != null) {
                        String titleDescription = (String) doc.getProperties().get("descriptionText");
                        if(!nullToEmpty(titleDescription).equals("")) {
                            recipientTitle = titleDescription;
                            recipientName = titleDescription + " " + recipientName;
                            recipientSurname = titleDescription + " " + recipientSurname;
                        }
                    }
                }
            } else {
                recipientName = companyName;
            }

            try {
                Map telephoneDetails = (Map) contactDetailsDoc.get("telephones");
                if (telephoneDetails != null) {
                    for (String key : (Set<String>) telephoneDetails.keySet()) {

                        ArrayList telDetails = (ArrayList) telephoneDetails.get(key);
                        for (int t = 0; t < telDetails.size(); t++) {
                            Map telFields = (Map) telDetails.get(t);
                            Object tmpval = telFields.get("value");
                            String value = (tmpval != null) ? tmpval.toString() : "";
                            // get country code
                            Object countryCodeObject = telFields.get("countrycode");
                            if(countryCodeObject instanceof String) {
                                countryCode = (String) telFields.get("countrycode");
                            } else if(countryCodeObject instanceof Integer) {
                                countryCode = String.valueOf((int) telFields.get("countrycode"));
                            }
                            countryCode = nullToEmpty(countryCode);
                            if (countryCode.equals("001")) {
                                countryCode = "1";
                            }

                            // Same prefixing and shared countryCode field as applyContactDetails;
                            // the number found also becomes the summary value, replacing anything
                            // copied earlier.
                            if (key.equalsIgnoreCase("mobile")) {
                                if (!nullToEmpty(value).equals("")) {
                                    if (!countryCode.contains("+")) {
                                        mobileDisplay = "+" + countryCode + " " + value;
                                    } else {
                                        mobileDisplay = countryCode + " " + value;
                                    }
                                    mobileSummary = mobileDisplay;// set summary
                                    break;// only set the first object once found
                                }
                            } else if (key.equalsIgnoreCase("landline")) {
                                if (!nullToEmpty(value).equals("")) {
                                    if (!countryCode.contains("+")) {
                                        landlineDisplay = "+" + countryCode + " " + value;
                                    } else {
                                        landlineDisplay = countryCode + " " + value;
                                    }
                                    landlineSummary = landlineDisplay;// set summary
                                    break;// only set the first object once found
                                }
                            }
                        }
                    }
                }

                // get email
                Map emailDetails = (Map) contactDetailsDoc.get("email");
                if (emailDetails != null) {
                    recipientEmail = (String) emailDetails.get("value");// already a null check
                    emailSummary = recipientEmail;// set summary
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the dialog toolbar from the dialog_save menu. Save is hidden, keeping its space, when
     * the status is accepted or rejected or the lock check set estimateAccepted.
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        View saveView = dialogtoolbarView.findViewById(R.id.save);
        if (nullToEmpty(estimateStatus).equalsIgnoreCase("accepted")
                || nullToEmpty(estimateStatus).equalsIgnoreCase("rejected") || estimateAccepted)
            saveView.setVisibility(View.INVISIBLE);
        // Drops the last character of headerName, the colon of "Introduction:" or "Body:", for the
        // title. headerName must be non-null and at least one character long, or this throws.
        dialogtoolbarView.setTitle(headerName.substring(0, headerName.length() - 1));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // Permission is checked at click time as well; without it the user sees an
                        // error and nothing is written.
                        if(PermissionsHelper.canUpdate(getActivity(), "Estimatedetails"))
                            saveBody();
                        else{
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                            return false;}
                        return true;
                    case R.id.cancel:
                        // Cancel dismisses without writing, so edits made in the editor are
                        // discarded.
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the value list for every template tag from the fields gathered in onViewCreated,
     * fills the given text with DBHelper.fillTemplate, shows the result and copies the editor HTML
     * into the text field for the current type. Null input does nothing; an exception before
     * setHtml is logged and leaves the editor unchanged.
     */
    private void convertTags(String documentBody) {
        if(documentBody != null) {
            try {
                String contactNameWithName, contactFirstAndSurname, contactFullWithTitle, contactTitledSurname;
                // Every contact name variant defaults to customerName, which is what a company or
                // a surname-less contact keeps.
                contactNameWithName = contactFirstAndSurname = contactFullWithTitle = contactTitledSurname = customerName;

                // With a surname, each variant is built from parts; example with no title, first
                // name N and surname S: N, N S, N S and S.
                if(!nullToEmpty(contactSurnameText).equals("")) {

                    contactNameWithName = joinNames(titleText, contactFirstNameText);
                    contactFirstAndSurname = joinNames(contactFirstNameText, contactSurnameText);
                    contactFullWithTitle = joinNames(titleText, contactFirstNameText, contactSurnameText);
                    contactTitledSurname = joinNames(titleText, contactSurnameText);
                }
                String recipientNameWithName, recipientFirstAndSurname, recipientTitledSurname, recipientFullWithTitle;
                // Recipient variants follow the same rule, with recipientName as the default and
                // the recipient parts used when recipientSurnameText is set.
                recipientNameWithName = recipientFirstAndSurname = recipientTitledSurname = recipientFullWithTitle = recipientName;

                if(!nullToEmpty(recipientSurnameText).equals("")) {

                    recipientNameWithName = joinNames(recipientTitle, recipientFirstNameText);
                    recipientFirstAndSurname = joinNames(recipientFirstNameText, recipientSurnameText);
                    recipientTitledSurname = joinNames(recipientTitle, recipientSurnameText);
                    recipientFullWithTitle = joinNames(recipientTitle, recipientFirstNameText, recipientSurnameText);
                }

                // values in the same order as the template field tags
                String[] estimateValues = {contactAccountNumber, customerName, contactSurname, landlineNumber,
                        landlineNumber, mobileNumber, contactEmail, contactAddressLine1, contactAddressLine2, contactAddressLine3,
                        contactTown, contactCounty, contactPostcode, advertisingDescription, "",
                        "", propertyAccountNumber, recipientName, recipientSurname, landlineDisplay,
                        landlineDisplay, mobileDisplay, recipientEmail, propertyAddressLine1, propertyAddressLine2,
                        propertyAddressLine3, propertyTown, propertyCounty, propertyPostcode, estimateNumber,
                        estimateDate, templateDescription, engineerNotes, "", priceText,
                        vatText, priceWithVatText, contactFullName, contactMobile, contactLandline, contactLandline, contactEmailAddress,
                        propertyAddressLine1, propertyAddressLine2, propertyAddressLine3, propertyTown, propertyCounty, propertyPostcode, propertyAccountNumber, recipientName,
                        landlineSummary, mobileSummary, emailSummary, priceWithVatText, "", contactNameWithName,
                        contactFirstAndSurname, contactFullWithTitle, contactTitledSurname, recipientNameWithName, recipientFirstAndSurname, recipientFullWithTitle, recipientTitledSurname, joinNames(contactTitle, contactFirstName),
                        joinNames(contactFirstName, contactSurnameValue), joinNames(contactTitle, contactFirstName, contactSurnameValue),
                        joinNames(contactTitle, contactSurnameValue)};
                // The values array is positional: index i fills the tag at index i of
                // DBModel.estimateTemplateFields, so a new tag needs its value inserted at the
                // same index. Repeated entries and empty strings hold places for tags that share
                // or lack a value here.
                String fieldTags[] = DBModel.estimateTemplateFields;

                // replace each template tag with its value
                String newString = DBHelper.fillTemplate(fieldTags, estimateValues, documentBody);

                // sets the value of the selected string to the corresponding text view
                mEditor.setHtml(newString);
                // update the global containers used for adding updates to the database
                if (bodyType.equalsIgnoreCase(ESTIMATEINTRODUCTION.toString())) {
                    // Read back from the editor so the dynamic-tag scan in onViewCreated sees the
                    // substituted HTML rather than the stored text.
                    introductionText = mEditor.getHtml().toString();
                } else {
                    estimateBodyText = mEditor.getHtml().toString();
                }

            } catch (Exception e1) {
                Log.d("IntroductionBodyScreen", "Error getting on convert tags");
            }
        }
    }

    // joins the non-empty name parts with single spaces
    private String joinNames(String... parts) {
        // Example: T, null and S give T S; all parts null or empty give an empty string.
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!nullToEmpty(part).equals("")) {
                if (sb.length() > 0) sb.append(" ");
                sb.append(part);
            }
        }
        return sb.toString();
    }

    // scroll through the values and check for dynamic tag usage
    private void showDynamicTags(String body) {
        // Collects the brace tags still in the text and opens SetupDynamicTagsFragment with them;
        // text without any brace opens nothing.
        try {
            // The first pattern removes everything before the first opening brace and after the
            // last closing brace; the split then cuts the text that follows each closing brace.
            // Example: Hi {a} and {b}! becomes {a} and {b}, then the array {a}, {b}. Plain text
            // such as Hello becomes a single empty string.
            String[] splitStr = body.replaceAll("^[^{]*|[^}]*$", "").split("(?<=\\})[^{]*");
            int length = splitStr.length;
            if (length >= 1) {
                // An empty first element means no tag was found, so the dialog is skipped.
                if (!nullToEmpty(splitStr[0]).equals("")) {
                    try {
                        SetupDynamicTagsFragment.newInstance(splitStr).show(getFragmentManager(), "dialog");
                    } catch (Exception e) {
                        Log.d("IntroductionBodyScreen", "Error getting on setup dynamic tags list");
                    }
                }
            }
        } catch (Exception e) {
            Log.d("IntroductionBodyScreen", "Error getting on dynamic tag list");
        }
    }

    /**
     * Packs the arguments onCreate reads back; the keys must stay identical on both sides. The
     * list is stored as given, so a null list arrives as null.
     */
    public static IntroductionBodyAddEditFrgment newInstance(ArrayList<String> list, String estimateStatus, String estimateUuid, String optionsUuid, String propertyUuid, String type, String headerName, double price, double vatrate) {
        IntroductionBodyAddEditFrgment fragment = new IntroductionBodyAddEditFrgment();
        Bundle b = new Bundle();
        b.putString("estimate_uuid", estimateUuid);
        b.putString("property_uuid", propertyUuid);
        b.putString("type", type);
        b.putString(ESTIMATEOPTIONS.toString(), optionsUuid);
        b.putString(ESTIMATE.toString(), estimateStatus);
        b.putString("header_name", headerName);
        b.putDouble("price", price);
        b.putDouble("vatrate", vatrate);
        b.putStringArrayList("list", list);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Writes the trimmed editor HTML into the options document under estimatebody or into the
     * estimate document under introduction, together with sync metadata, then dismisses the dialog
     * whether or not the write succeeded.
     */
    public void saveBody() {
        // A missing document gives null here; doc.update then throws inside the try and the update
        // error toast is shown.
        final Document doc = (bodyType.equals(ESTIMATEBODY.toString())) ? GeneralMethods.getDatabase().getExistingDocument(optionsUuid) : GeneralMethods.getDatabase().getExistingDocument(estimateUuid);
        try {
            doc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    // Metadata and text are merged into the existing user properties, so other
                    // properties are kept and only keys present in syncMetadata are overwritten.
                    HashMap<String, Object> syncMetadata = DBHelper.buildSyncMetadata(getActivity(), TRUE, FALSE);
                    if(bodyType.equals(ESTIMATEBODY.toString()))
                        syncMetadata.put("estimatebody", mEditor.getHtml().toString().trim());
                    else syncMetadata.put("introduction", mEditor.getHtml().toString().trim());
                    Map<String, Object> metaDataMap = newRevision.getUserProperties();
                    metaDataMap.putAll(syncMetadata);
                    newRevision.setUserProperties(metaDataMap);
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    /**
     * Builds a background loader that queries documents of bodyType and keeps the descriptionText
     * and uuid of the last row returned; both return paths give null as the Query.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    Query query = DBHelper.createTypeQuery(bodyType);

                    QueryEnumerator rowHeaders = query.run();
                    while (rowHeaders.hasNext()) {
                        Map<String, Object> header = rowHeaders.next().getDocument().getProperties();
                        // A missing description becomes an empty string, which onLoadFinished
                        // treats as no default text; with no rows bodyText stays null, which it
                        // treats the same way.
                        bodyText = (String) header.get("descriptionText");
                        if(bodyText == null) {
                            bodyText = "";
                        }
                        bodyUuid = (String) header.get("uuid");
                    }
                    return null;
                } catch (CouchbaseLiteException e) {
                    // On a query failure the fields keep their earlier values and only a log entry
                    // is written.
                    Log.e("IntroductionBodyScreen", "Error Getting body/introduction views", e);
                }
                return null;
            }
        };
        loader.forceLoad();
        return loader;
    }
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            // An empty default text, or text already stored for this type, leaves the editor as it is.
            String currentText = bodyType.equalsIgnoreCase(ESTIMATEINTRODUCTION.toString()) ? introductionText : estimateBodyText;
            if (!nullToEmpty(bodyText).equals("") && nullToEmpty(currentText).equals("")) {
                // The default text is shown as stored; convertTags is not run on it, so any
                // template tags in it stay as written.
                mEditor.setHtml(bodyText);
                if (bodyType.equalsIgnoreCase(ESTIMATEINTRODUCTION.toString())) {
                    introductionText = bodyText;
                } else {
                    estimateBodyText = bodyText;
                }
            }
        } catch(Exception e) { Log.d("IntroductionBodyScreen","Error getting on set intro/body values"); }
    }
    @Override
    public void onLoaderReset(Loader loader) { }

    /**
     * Dismisses this dialog when a TransferEvent with id IntroductionBodyScreen is posted; events
     * with other ids, or arriving with no activity attached, are ignored.
     */
    @Subscribe
    public void processTransferEvent(TransferEvent mTransferEvent) {
        // checks to make sure data is returned from the correct fragment
        if(getActivity() != null) {
            if(mTransferEvent.id.equals("IntroductionBodyScreen")) {
                try {

                    dismiss();
                } catch (Exception e) { Log.d("IntroductionBodyScreen", e.getMessage()); }
            }
        }
    }

    /**
     * Receives values chosen in the dynamic-tag dialog and substitutes them into the current
     * editor HTML. Example: a map with {site} to Hall turns every {site} into Hall; a tag whose
     * value is null or empty stays in the text.
     */
    @Subscribe
    public void processListChange(TransferDynamicTagsEvent dynamicTagsEvent) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            try {
                Map<String, Object> dynamicTags = dynamicTagsEvent.tags;
                String editorBodyString = mEditor.getHtml().toString();
                // Nothing changes when the map is null or the editor is empty.
                if (dynamicTags != null && !nullToEmpty(editorBodyString).equals("")) {
                    for (String tag : dynamicTags.keySet()) {
                        String value = (String) dynamicTags.get(tag);
                        if (!nullToEmpty(value).equals("")) {
                            editorBodyString = editorBodyString.replace(tag, value);
                        }
                    }
                    mEditor.setHtml(editorBodyString);

                    // Keeps the text field for the current type in step with the editor; saveBody
                    // reads the editor itself.
                    if (bodyType.equalsIgnoreCase(ESTIMATEINTRODUCTION.toString())) {
                        introductionText = editorBodyString;
                    } else {
                        estimateBodyText = editorBodyString;
                    }
                }
            } catch (Exception e) {
                Log.d("IntroductionBodyScreen", "error getting on set dynamic tag values");
            }
        }
    }
}
