/*
 * Records a customer's accept or reject decision on an estimate's options in a full-screen dialog.
 * Arguments packed by newInstance are unpacked in onCreate. onViewCreated shapes the form for
 * accept or reject mode and starts a background loader. That loader reads the reject reasons, the
 * received-by options, the estimate, its contact, the property and any parent property from the
 * Couchbase Lite database into fields. onLoadFinished fills both spinners and substitutes those
 * fields into the estimate body and the acceptance message template. The action button validates
 * the form, saves the responses, dismisses, then opens the work address screen or posts a bus
 * event.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.alnodor.v4.Jobs.OttoEvents.SendEstimateOptionsList;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.github.gcacace.signaturepad.views.SignaturePad;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements a Query-typed loader whose result value is not used, and the item-selected listener
 * for the received-by spinner; all state passes between the loader thread, the listeners and the
 * save path through the instance fields below.
 */
public class AcceptRejectAddFeedbackFragment extends FullScreenDialogFragment implements LoaderCallbacks<Query>, AdapterView.OnItemSelectedListener {

    private static String logTag = "AcceptRejectAddFeedbackFragment";

    String propertyUuid;
    String estimateUuid;
    /**
     * Compared with the R.string.accept text throughout; any other value, including an empty one,
     * puts the dialog in reject mode.
     */
    String acceptedAction = "";
    String customerAccountNo;
    String engineerNotes;
    /**
     * Inserted into templates through String.valueOf(double), so a total of 150 appears as
     * "150.0".
     */
    double estimateTotal = 0d;
    /**
     * Each instance takes a fresh document from App.getDatabase() at construction, including the
     * instance built in newInstance; it is handed to DBHelper.saveOptionResponses when the
     * estimate has a nonzero id.
     */
    Document feedbackDocument = App.getDatabase().createDocument();
    boolean isConnected = true;
    /**
     * Parallel to optionStatuses: the status at index i belongs to the option uuid at index i, and
     * a status of 1 marks the options the chosen action applies to in saveEstimateOptionStatuses.
     */
    ArrayList<String> optionUuids;
    ArrayList<Integer> optionStatuses;
    /**
     * When non-null after a save, the dialog opens WorkAddressTabsActivity with this event;
     * otherwise it posts SendEstimateOptionsList on the bus.
     */
    Event calendarEvent;
    /**
     * Reassigned for every option in saveEstimateOptionStatuses, so after a local save it holds
     * the last status document created.
     */
    Document cDoc;
    String contactUuid;
    /**
     * Built by the loader from the bodies of the selected options, filled with field values in
     * onLoadFinished, then passed into the acceptance message template as one of its values.
     */
    String estimateBody;
    /**
     * Today's date as shown beside the signature, in the "EEE dd MMM yyyy" pattern.
     */
    String estimateDate;
    /**
     * rejectReasonUuid starts empty and an empty value blocks the reject path; it is set from the
     * reject spinner, or in accept mode from the first reason row.
     */
    String rejectReasonDescription, rejectReasonUuid = "", titledSurname;
    Uri signatureUri;
    /**
     * Acceptance message template passed in by the caller; when empty, onLoadFinished leaves the
     * message view untouched.
     */
    String templateText = "";
    /**
     * Keyed by option uuid; only options mapped to true contribute their body text to
     * estimateBody.
     */
    HashMap<String, Boolean> estimateStatus = new HashMap<>();
    /**
     * Index 0 holds a placeholder title and each later entry one reason description, so spinner
     * position p corresponds to rejectReasonRows entry p-1 as long as every row has a document.
     */
    List<String> rejectReasonTitltes;
    List<QueryRow> rejectReasonRows;
    /**
     * Captured in onAttach so that the loader thread can read string resources through it.
     */
    private FragmentActivity hostActivity;
    /**
     * Read by the loader from the property document; the received-by handler uses
     * propertyCustomerName and parentPropertyId to prefill the signer's name.
     */
    String propertyCustomerName, landlord, landlordSurname, propertyIdentifier, parentPropertyId,
            customerSurname, parentPropertyIdentifier, customerGivenName;
    ArrayList<String> receivedByOptions = new ArrayList<>();
    /**
     * The signature drawn on the pad; null means there is no signature, and it is cleared by the
     * clear action or by choosing no person present.
     */
    Bitmap bitmap;
    /**
     * Customer-level address and account fields, filled by loadAddressFields from the property, or
     * from the parent property when there is one.
     */
    String addressLine1, addressLine2, addressLine3, town, county, postcode, parentPropertyUuid, advertisingTypeText, customerTitleText;
    /**
     * Estimate-level display and work-address fields; when the property has no parent they are
     * copied from the customer-level fields, so both template groups show the same data.
     */
    String customerDisplayName, propertyAddressLine1, propertyAddressLine2, propertyAddressLine3, propertyTown, propertyCounty,
            propertyPostcode, customerEmail, mobileWithCode, landlineWithCode;
    /**
     * The estimate document's id as text; onLoadFinished swaps an empty or "0" value for a literal
     * placeholder.
     */
    String estimateNo;

    /**
     * Views below are injected by ButterKnife from the inflated layout and must be bound before
     * onViewCreated touches them.
     */
    @BindView(R.id.customersignature)
    SignaturePad customersignature;
    @BindView(R.id.customersignatureView)
    TextView customersignatureView;
    @BindView(R.id.customersignatureclear)
    TextView customersignatureclear;
    @BindView(R.id.customersigndateView)
    TextView customersigndateView;
    @BindView(R.id.accpetancemessage)
    TextView acceptancemessageText;
    /**
     * The single action button for both modes; in accept mode it is recolored green and relabeled
     * with the accept text.
     */
    @BindView(R.id.rejectButton)
    Button rejectButtonView;
    @BindView(R.id.receivedby)
    TextView receivedbyView;
    @BindView(R.id.receivedbyspinner)
    Spinner spinnerreceivedbyView;
    /**
     * Holds the name and signature inputs; hidden whenever no person present is chosen.
     */
    @BindView(R.id.customerpresentOnlayout)
    LinearLayout customerpresentOnLayout;

    @BindView(R.id.rejectreasonlayout)
    LinearLayout rejectreasonLayout;
    @BindView(R.id.rejectreason)
    TextView rejectreasonView;
    @BindView(R.id.rejectreasonspinner)
    Spinner rejectreasonSpinnerView;

    @BindView(R.id.acceptLayout)
    LinearLayout acceptLayout;

    @BindView(R.id.customername)
    TextView customernameView;
    /**
     * Signer's name; required in accept mode unless no person present is chosen, and prefilled by
     * the received-by handler.
     */
    @BindView(R.id.mcustername)
    EditText mCustomername;


    /**
     * Reject mode sends this comment; accept mode sends the additional comment below.
     */
    @BindView(R.id.rejectcomment)
    EditText mRejectcommentValue;
    @BindView(R.id.additionalcomment)
    EditText mAdditionalcommentValue;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    /**
     * estimateAddressAccountNo and workAddressAccountNo are both set from the property's own id
     * when it has a parent, or from the customer account number when it has none.
     */
    String estimateAddressAccountNo;
    String workAddressAccountNo;

    /**
     * Properties of the property's main contact, read only when the property has no parent.
     */
    Map<String, Object> propertyMap;
    String alternateSurname;
    /**
     * Overwritten by several loader steps; its final value prefills the signer name and is stored
     * as customer_name on accepted options.
     */
    String primaryCustomerName;
    /**
     * Estimate contact's name built by loadContactFields as title, given name and surname, or the
     * company name.
     */
    String customerFullName;
    /**
     * Estimate creation date shown as dd/MM/yyyy, or empty when the estimate has no creation date.
     */
    String createdDate;
    /**
     * Packs every argument under a fixed Bundle key that onCreate reads back, so the keys in both
     * methods must match; the status map travels as a Serializable and the event as a Parcelable.
     */
    public static AcceptRejectAddFeedbackFragment newInstance(String propertyUuid, String estimateUuid,
                                                              String acceptedAction, ArrayList<String> estimateOptionUuid,
                                                              ArrayList<Integer> optionStatuses, Event calendarEvent, String templateText, double estimateTotal, HashMap<String, Boolean> estimateStatus) {
        AcceptRejectAddFeedbackFragment fragment = new AcceptRejectAddFeedbackFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("estimate_uuid", estimateUuid);
        args.putString("Accepted", acceptedAction);
        args.putStringArrayList("estimate_options_uuid", estimateOptionUuid);
        args.putIntegerArrayList("optionstatus", optionStatuses);
        args.putParcelable("CalEvent", calendarEvent);
        args.putString("value", templateText);
        // "[estimate_total]" is only a Bundle key here; onCreate reads it back with the same
        // spelling.
        args.putDouble("[estimate_total]", estimateTotal);
        args.putSerializable("estimatestatusmap", estimateStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies the full-screen no-action-bar style and unpacks the arguments; getArguments must be
     * non-null, so the fragment has to be created through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        setHasOptionsMenu(true);

        propertyUuid = getArguments().getString("property_uuid");
        estimateUuid = getArguments().getString("estimate_uuid");
        acceptedAction = getArguments().getString("Accepted");
        optionUuids = getArguments().getStringArrayList("estimate_options_uuid");
        optionStatuses = getArguments().getIntegerArrayList("optionstatus");
        calendarEvent = getArguments().getParcelable("CalEvent");
        templateText = getArguments().getString("value");
        estimateTotal = getArguments().getDouble("[estimate_total]");
        // Unchecked cast back to the HashMap that newInstance stored.
        estimateStatus = (HashMap<String, Boolean>) getArguments().getSerializable("estimatestatusmap");

    }

    /**
     * The host must be a FragmentActivity, or the cast throws ClassCastException during attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    /**
     * Compresses the signature to a full-quality JPEG buffer, then inserts the bitmap into the
     * shared MediaStore image collection and keeps the returned content path as signatureUri. If
     * the insert fails, or it returns no path and parsing throws, the exception is logged and the
     * previously held signatureUri is returned unchanged.
     */
    public Uri saveSignatureUri(Context inContext, Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            signatureUri = Uri.parse(path);
        } catch (Exception ex) {
            Log.d(logTag, "Error getting on signature uri");
        }
        return signatureUri;
    }

    /**
     * Shared by the action button and the signature clear text; the view id picks the branch.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rejectButton:

                    //Check connectivity status
                    ConnectionDetector cd = new ConnectionDetector(getActivity());

                    isConnected = cd.isConnected();
                    // Stays 0 unless the estimate document yields an id, and a 0 sends the save
                    // down the local per-option path instead of DBHelper.saveOptionResponses.
                    int estimateId = 0;
                    if (!isConnected) {
                        isConnected = false;
                    } else {
                        isConnected = true;
                    }
                    // Accept mode validates the signer and signature; every other action value is
                    // handled as a reject.
                    boolean isAccept = (acceptedAction.equals(getString(R.string.accept)));
                    try {
                        if (isAccept) {
                            // With no person present the signature is dropped so nothing is stored
                            // for it; otherwise a name and then a signature are required, and each
                            // failed check returns with the dialog still open.
                            if (spinnerreceivedbyView.getSelectedItem().toString().trim().equals(getString(R.string.no_person_present))) {
                                bitmap = null;
                            }
                            if (!spinnerreceivedbyView.getSelectedItem().toString().trim().equals(getString(R.string.no_person_present))) {
                                if (mCustomername.getText().toString().trim().equals("")) {
                                    mCustomername.setError(getString(R.string.error_field_required));
                                    return;
                                }
                            }
                            if (!spinnerreceivedbyView.getSelectedItem().toString().trim().equals(getString(R.string.no_person_present))) {
                                if (bitmap == null) {
                                    Toast.makeText(getActivity(), getString(R.string.error_customer_signature), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            // Take the uuid of the first reject reason
                            try {
                                // Accept mode records the first reason row's uuid, which
                                // saveEstimateOptionStatuses attaches to the options not accepted.
                                // An empty row list makes get(0) throw; the catch logs it and
                                // rejectReasonUuid keeps its earlier value.
                                if (rejectReasonRows != null) {
                                    Map<String, Object> properties = rejectReasonRows.get(0).getDocument().getProperties();
                                    rejectReasonUuid = (String) properties.get("uuid");
                                }
                            } catch (Exception ex) {
                                Log.d(logTag, "Error getting on reject reason uuid");
                            }
                            // Nothing is written when the estimate uuid is null or empty, but the
                            // dialog is still dismissed below.
                            if (!DBHelper.nullToEmpty(estimateUuid).equals("")) {
                                // getExistingDocument returns null for an unknown id, so
                                // getProperties then throws and the surrounding catch only logs
                                // it.
                                Document existingDoc = App.getDatabase().getExistingDocument(estimateUuid);
                                try {
                                    Map<String, Object> properties2 = existingDoc.getProperties();
                                    try {
                                        // If the id cannot be converted, estimateId stays 0 and
                                        // the local save path is taken.
                                        estimateId = GeneralMethods.toInt(properties2.get("id"));
                                    } catch (Exception ex) {
                                        Log.d(logTag, "Error getting on ID");
                                    }
                                    try {
                                        // The signature reaches the MediaStore only here in accept
                                        // mode, and only when a bitmap exists.
                                        if (bitmap != null) {
                                            signatureUri = saveSignatureUri(getActivity(), bitmap);
                                        }
                                    } catch (Exception ex) {
                                        Log.d(logTag, ex.getMessage());
                                    }
                                    // A nonzero id hands all option responses, with signer
                                    // details, signature uri and comment, to
                                    // DBHelper.saveOptionResponses in one call.
                                    if (estimateId != 0) {
                                        DBHelper.saveOptionResponses(feedbackDocument, getActivity(), optionUuids,
                                                optionStatuses, acceptedAction, estimateUuid, rejectReasonUuid,
                                                spinnerreceivedbyView.getSelectedItem().toString().trim(),
                                                mCustomername.getText().toString().trim(),
                                                signatureUri, mAdditionalcommentValue.getText().toString().trim());
                                    } else {
                                        //Save values to local DB
                                        acceptedAction = getString(R.string.accept);
                                        // Sets acceptedAction to the accept text, which
                                        // saveEstimateOptionStatuses compares to choose its accept
                                        // branch.
                                        saveEstimateOptionStatuses();
                                    }
                                } catch (Exception ex) {
                                    Log.d(logTag, "Error getting on update status");
                                }
                            }

                            // Dismissed whether or not a save happened; then either the work
                            // address screen opens for the calendar event, or listeners are told
                            // through the bus that an accept was recorded.
                            dismiss();
                            if (calendarEvent != null) {
                                Intent intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                                intent.putExtra("CalEvent", calendarEvent);
                                startActivity(intent);

                            } else {
                                // The event carries a null list, true, and the accept text.
                                BusProvider.getInstance().post(new SendEstimateOptionsList(null, true, getString(R.string.accept)));
                            }
                        } else {
                            // Reject mode requires a reason chosen in the spinner; the toast
                            // leaves the dialog open.
                            if (rejectReasonUuid.equals("")) {
                                Toast.makeText(getActivity(), getString(R.string.error_reject_reason), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!DBHelper.nullToEmpty(estimateUuid).equals("")) {
                                Document existingDoc = App.getDatabase().getExistingDocument(estimateUuid);
                                try {
                                    Map<String, Object> properties2 = existingDoc.getProperties();
                                    try {
                                        estimateId = GeneralMethods.toInt(properties2.get("id"));
                                    } catch (Exception ex) {
                                        Log.d(logTag, "Error getting on ID");
                                    }

                                    if (estimateId != 0) {
                                        // Reject responses carry an empty signer type, an empty
                                        // name and no signature uri; the comment comes from the
                                        // reject comment field.
                                        DBHelper.saveOptionResponses(feedbackDocument, getActivity(), optionUuids, optionStatuses, acceptedAction,
                                                estimateUuid, rejectReasonUuid,
                                                "",
                                                "",
                                                null, mRejectcommentValue.getText().toString().trim());
                                    } else {
                                        //Save values to local DB
                                        acceptedAction = getString(R.string.reject);
                                        // Sets acceptedAction to the reject text, so
                                        // saveEstimateOptionStatuses takes its reject branch.
                                        saveEstimateOptionStatuses();
                                    }
                                } catch (Exception ex) {

                                }
                            }


                            dismiss();
                            if (calendarEvent != null) {
                                Intent intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                                intent.putExtra("CalEvent", calendarEvent);
                                startActivity(intent);

                            } else {
                                // Posts the same event as the accept path, but with the reject
                                // text.
                                BusProvider.getInstance().post(new SendEstimateOptionsList(null, true, getString(R.string.reject)));
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception escaping the branches above is logged and shown as an
                        // update error toast.
                        Log.e(logTag, "Error getting on save feedback", ex);
                        Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.customersignatureclear:
                    // Clearing the pad and dropping bitmap and signatureUri means accept
                    // validation demands a fresh signature.
                    customersignature.clear();
                    bitmap = null;
                    customersignature.clear();
                    signatureUri = null;

                    break;
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout serves both modes; onViewCreated hides the section the current mode does not
        // use.
        return inflater.inflate(R.layout.accept_reject_comments_layout, container);
    }

    /**
     * Sets up the form for the mode, starts loader 0 to fill spinners and templates, then sets up
     * the toolbar.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rejectButtonView.setOnClickListener(buttonClickListener);


        if (acceptedAction.equals(getString(R.string.accept))) {

            // Appends a red non-breaking space and asterisk to each required label.
            customersignatureView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            receivedbyView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            customernameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

            customersignatureclear.setOnClickListener(buttonClickListener);

            Calendar cal = GregorianCalendar.getInstance();


            // The current time is formatted through DBModel.dateTimeFormat and reparsed as
            // "yyyy-MM-dd HH:mm:ss". If those patterns differ the parse throws, estimateDate stays
            // null and the label shows nothing.
            String selectedDate = DBModel.dateTimeFormat.format(cal.getTime());
            String dateformat = "EEE dd MMM yyyy";
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                Date date = inputFormat.parse(selectedDate);
                SimpleDateFormat format = new SimpleDateFormat(dateformat);
                estimateDate = format.format(date);


            } catch (Exception e) {
                Log.d("Date", "Error set Date", e);
            }
            customersigndateView.setText(estimateDate);

            // The bitmap is rebuilt from the pad after each completed stroke; start and clear
            // events are ignored because the clear text resets the state itself.
            customersignature.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onSigned() {
                    try {
                        bitmap = GeneralMethods.signatureToBitmap(customersignature);
                    } catch (Exception ex) {
                        Log.d(logTag, "Error getting on signature uri");
                    }
                }

                @Override
                public void onStartSigning() {

                }

                @Override
                public void onClear() {

                }
            });
            // Accept mode hides the reason picker and turns the action button into a green accept
            // button.
            rejectreasonLayout.setVisibility(View.GONE);
            rejectButtonView.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            rejectButtonView.setText(getString(R.string.accept));

        } else {
            // Reject mode marks the reason as required and hides the signer, signature and comment
            // section used for accepting.
            rejectreasonView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            acceptLayout.setVisibility(View.GONE);
        }
        // initLoader with id 0 reuses an existing loader after recreation, and forceLoad runs
        // loadInBackground even when it has already delivered.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        setupToolbar();
    }


    /**
     * Builds an AsyncTaskLoader whose background pass fills the reason lists, received-by options,
     * estimate body and every customer, property and contact field that onLoadFinished reads.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        // loadInBackground leaves everything it reads in fields and returns null. onLoadFinished ignores its Query
        // argument and reads those fields instead.
        Loader<Query> loader = new AsyncTaskLoader<Query>(this.getActivity()) {
            @Override
            public Query loadInBackground() {
                // If the reason query fails, rowEnum stays null and both lists stay empty without
                // a placeholder, so onLoadFinished leaves the reason spinner empty.
                Query query = DBHelper.createTypeQuery(Types.ESTIMATEREJECTREASON.toString());
                QueryEnumerator rowEnum = null;
                try {
                    rowEnum = query.run();
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
                rejectReasonTitltes = new ArrayList<>();

                //This is for Query ROWS
                rejectReasonRows = new ArrayList<>();
                if (rowEnum != null) {
                    // The placeholder title goes first so that spinner position 0 means no reason
                    // chosen.
                    rejectReasonTitltes.add(hostActivity.getString(R.string.selectTitle));
                    for (Iterator<QueryRow> it = rowEnum; it.hasNext(); ) {
                        QueryRow row = it.next();
                        rejectReasonRows.add(row);
                        Document doc = row.getDocument();

                        if (doc != null) {
                            Map<String, Object> props = doc.getProperties();
                            // The field is overwritten for each row and ends up holding the last
                            // description read.
                            rejectReasonDescription = (String) props.get("descriptionText");
                            rejectReasonTitltes.add(rejectReasonDescription);
                        }
                    }
                }
                try {
                    // The estimate's own property_uuid replaces the argument when the estimate
                    // document is found.
                    Map<String, Object> eDoc = GeneralMethods.getDocumentUserProperties(estimateUuid);
                    if (eDoc != null) {
                        propertyUuid = (String) eDoc.get("property_uuid");
                    }
                } catch (Exception ex) {

                }
                try {
                    // Gives the raw customer name, landlord uuid and parent property uuid used by
                    // the received-by handler and the steps below.
                    Map<String, Object> pDoc = GeneralMethods.getDocumentUserProperties(propertyUuid);
                    if (pDoc != null) {
                        propertyCustomerName = (String) pDoc.get("customer_name");
                        landlord = (String) pDoc.get("landlord_uuid");
                        parentPropertyId = (String) pDoc.get("parentproperty_uuid");
                    }
                } catch (Exception ex) {

                }
                try {
                    // For a child property, the parent's customer_name gets its title description
                    // prefixed; title "T" and name "N" give "T N".
                    if (!DBHelper.nullToEmpty(parentPropertyId).equals("")) {
                        Map<String, Object> pDoc = GeneralMethods.getDocumentUserProperties(parentPropertyId);
                        primaryCustomerName = (String) pDoc.get("customer_name");
                        String titleUuid = (String) pDoc.get("title_uuid");
                        if (titleUuid != null) {
                            Document cdoc = App.getDatabase().getExistingDocument(titleUuid);
                            if (cdoc != null) {
                                Map<String, Object> cProps = cdoc.getProperties();
                                String customerTittleText = (String) cProps.get("descriptionText");
                                primaryCustomerName = customerTittleText + " " + primaryCustomerName;
                            }
                        }
                    }
                } catch (Exception ex) {

                }
                try {
                    // The landlord's given name is prefixed to the surname when present, so "G"
                    // and "S" give "G S".
                    Map<String, Object> ldoc = GeneralMethods.getDocumentUserProperties(landlord);
                    if (ldoc != null) {
                        landlordSurname = (String) (ldoc.get("surname"));
                        String landlordName = (String) ldoc.get("name");
                        if (!DBHelper.nullToEmpty(landlordName).equals("")) {
                            landlordSurname = landlordName + " " + landlordSurname;
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                }

                // Options for the received-by spinner, bound to it in onLoadFinished.
                receivedByOptions = GeneralMethods.getReceivedByOptions(getActivity());

                String estimateOptionsViewName = JobViews.getEstimateViews();
                com.couchbase.lite.View optionView = GeneralMethods.getDatabase().getExistingView(estimateOptionsViewName);
                Query estimateOptionsQuery = optionView.createQuery();
                // Selects the option records of this estimate through a key built from
                // estimateUuid and the estimate options record view name.
                estimateOptionsQuery.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));
                QueryEnumerator optionQueryEnum;

                try {
                    optionQueryEnum = estimateOptionsQuery.run();
                    estimateBody = "";
                    for (Iterator<QueryRow> it4 = optionQueryEnum; it4.hasNext(); ) {
                        Map<String, Object> props = it4.next().getDocument().getProperties();
                        String optionUuid = (String) props.get("uuid");
                        // Each selected option's body is appended after a newline, so bodies X and
                        // Y yield "\nX\nY".
                        if (estimateStatus != null) {
                            if (estimateStatus.get(optionUuid)) {
                                estimateBody = estimateBody + "\n" + (String) props.get("estimatebody");
                            }
                        }
                    }

                    // Remove every {...} block from the collected bodies
                    final String bodyLineItem = estimateBody;
                    // Text before the first "{" and after the last "}" is stripped, and the rest
                    // is split after each "}" up to the next "{". For "\nA {x} B {y} C" the items
                    // are "{x}" and "{y}", leaving "\nA  B  C". Text without braces yields one
                    // empty item, and removing it changes nothing.
                    String htmlFree = bodyLineItem.replaceAll("^[^{]*|[^}]*$", "");
                    String[] items = htmlFree.split("(?<=\\})[^{]*");
                    if (items.length >= 1) {
                        for (String item : items) {
                            estimateBody = estimateBody.replace(item, "");
                        }
                    }
                } catch (Exception ex) {
                    Log.d(logTag, "Error getting on add estimate list items");
                }
                if (estimateUuid != null) {
                    Map<String, Object> eDoc = GeneralMethods.getDocumentUserProperties(estimateUuid);
                    contactUuid = (String) eDoc.get("contact_uuid");
                    engineerNotes = (String) eDoc.get("engineernotes");
                    try {
                        // The estimate's numeric id becomes estimateNo; a failed conversion is
                        // logged and leaves it unset.
                        int accountInt = GeneralMethods.toInt(eDoc.get("id"));
                        estimateNo = String.valueOf(accountInt);
                    } catch (Exception ex) {
                        Log.e(logTag, "Error getting on account number", ex);
                    }
                    // createdDate stays empty when the createdondatetime map has no entries.
                    Map<String, Object> utcDate = (Map<String, Object>) eDoc.get("createdondatetime");
                    createdDate = "";
                    if (utcDate.size() != 0) {
                        createdDate = (String) utcDate.get("date");
                        try {
                            // The UTC date is converted to local time unless shouldProcess is
                            // true. It is then reformatted from "yyyy-MM-dd HH:mm:ss" to
                            // "dd/MM/yyyy", so the conversion has to come first.
                            Boolean isAccessAtMedia = (Boolean) eDoc.get("shouldProcess");
                            if (isAccessAtMedia == null) {
                                createdDate = GeneralMethods.convertUtcToLocal(createdDate);
                            } else if (!isAccessAtMedia) {
                                createdDate = GeneralMethods.convertUtcToLocal(createdDate);
                            }
                            createdDate = GeneralMethods.reformatDate(createdDate, "yyyy-MM-dd' 'HH:mm:ss", "dd/MM/yyyy");
                        } catch (Exception ex) {
                            Log.d(logTag, "Error getting on date convertion");
                        }
                    }
                    if (!DBHelper.nullToEmpty(contactUuid).equals("")) {
                        Map<String, Object> cprops = GeneralMethods.getDocumentUserProperties(contactUuid);
                        if (cprops != null) {
                            try {
                                // Fills the contact-level name, phone and email fields, or blanks
                                // contactUuid when the contact is flagged deleted.
                                loadContactFields(cprops);

                            } catch (Exception ex) {
                                Log.d(logTag, "Error getting on estimate contact properties");
                            }
                        }
                        // Re-checked because loadContactFields may have just blanked contactUuid
                        // for a deleted contact.
                        if (!DBHelper.nullToEmpty(contactUuid).equalsIgnoreCase("")) {
                            contactDocumentUuid = contactUuid;
                        }
                    }
                    // With no parent property, the property is both the customer and the work
                    // address; with a parent, the property gives the work address and the parent
                    // gives the customer.
                    if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                        Map<String, Object> pdoc = GeneralMethods.getDocumentUserProperties(propertyUuid);
                        try {
                            // A missing property document makes get throw, and the catch then
                            // treats the property as having no parent.
                            parentPropertyUuid = (String) pdoc.get("parentproperty_uuid");
                        } catch (Exception ex) {
                            parentPropertyUuid = "";
                            Log.d(logTag, "Error getting on parent property uuid");
                        }
                        if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                            parentPropertyIdentifier = DBHelper.getMainContactUuid(parentPropertyUuid);
                        }
                        // Uuid of the property's main contact, read through
                        // DBHelper.getMainContactUuid.
                        propertyIdentifier = DBHelper.getMainContactUuid(propertyUuid);
                        if (DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                            if (propertyIdentifier != null) {
                                propertyMap = GeneralMethods.getDocumentUserProperties(propertyIdentifier);
                                // Reads name, phones and email from the main contact related to
                                // the property.
                                loadContactDetails();
                            }
                            try {
                                // Customer address, advertising type and account number come from
                                // the property itself here.
                                loadAddressFields(pdoc);
                                primaryCustomerName = (String) pdoc.get("customer_name");
                            } catch (Exception ex) {

                            }
                            // Copies the customer-level values into the estimate- and work-address
                            // fields so both groups in the templates show the same customer.
                            estimateCustomerName = primaryCustomerName;
                            titledSurname = customerSurname;
                            customerDisplayName = estimateCustomerName;
                            // Both account numbers take the customer account number set by
                            // loadAddressFields.
                            workAddressAccountNo = estimateAddressAccountNo = customerAccountNo;
                            propertyAddressLine1 = addressLine1;
                            propertyAddressLine2 = addressLine2;
                            propertyAddressLine3 = addressLine3;
                            propertyTown = town;
                            propertyCounty = county;
                            propertyPostcode = postcode;
                            estimateLandline = landlineNumber;
                            estimateMobile = mobileNumber;
                            estimateEmail = customerEmail;

                        } else {
                            // The work-address fields come from the child property's own document.
                            estimateCustomerName = (String) pdoc.get("customer_name");
                            propertyAddressLine1 = (String) pdoc.get("addressline1");
                            propertyAddressLine2 = (String) pdoc.get("addressline2");
                            propertyAddressLine3 = (String) pdoc.get("addressline3");
                            propertyTown = (String) pdoc.get("town");
                            propertyCounty = (String) pdoc.get("county");
                            propertyPostcode = (String) pdoc.get("postcode");

                            try {
                                // The work-address account number is the child property's own id;
                                // a failed conversion leaves it unset.
                                int accountInt = GeneralMethods.toInt(pdoc.get("id"));
                                workAddressAccountNo = String.valueOf(accountInt);
                            } catch (Exception ex) {
                                Log.d(logTag, "Error getting on account number");
                            }
                            customerDisplayName = estimateCustomerName;
                            estimateAddressAccountNo = workAddressAccountNo;
                            if (!DBHelper.nullToEmpty(propertyIdentifier).equals("")) {
                                Map<String, Object> pDoc = GeneralMethods.getDocumentUserProperties(propertyIdentifier);
                                // The child property's main contact, when present, replaces the
                                // estimate-level name, surname, phones and email.
                                loadCustomerFields(pDoc);
                            }
                            Map<String, Object> parentPropertyMap = GeneralMethods.getDocumentUserProperties(parentPropertyUuid);
                            parentPropertyIdentifier = DBHelper.getMainContactUuid(parentPropertyUuid);
                            if (!DBHelper.nullToEmpty(parentPropertyIdentifier).equals("")) {
                                GeneralMethods.getDocumentUserProperties(parentPropertyIdentifier);
                                // loadContactDetails resolves the parent again from propertyUuid
                                // and reads the contacts related to the parent.
                                loadContactDetails();
                            }
                            try {
                                // The customer address and account number come from the parent
                                // property.
                                loadAddressFields(parentPropertyMap);
                            } catch (Exception ex) {
                                Log.d(logTag, "Error getting on customer properties");
                            }
                        }

                    }
                    // The estimate template's description becomes a template value.
                    String estimateTemplateId = (String) eDoc.get("estimatetemplate_uuid");
                    Map<String, Object> tdoc = GeneralMethods.getDocumentUserProperties(estimateTemplateId);
                    if (tdoc != null) {
                        estimateTemplateText = (String) tdoc.get("descriptionText");
                    }
                }

                return null;
            }
        };
        // Forces the new loader to start as soon as it is created.
        loader.forceLoad();
        return loader;
    }


    String mobileNumber;
    String landlineNumber;
    String estimateCustomerName;
    String estimateLandline;
    String estimateMobile;
    String estimateEmail;
    String estimateTemplateText;
    String countryCode;
    String contactDocumentUuid;
    String contactEmail;

    String customerLastName;
    String estimateTitleText;
    String estimateGivenName;
    String estimateLastName;
    String contactTitleText;
    String contactGivenName;
    String contactLastName;

    /**
     * Copies the address keys from a property map and resolves its advertising type description.
     * It then turns the map's id into customerAccountNo. A failure at any step is logged, and
     * fields set before it keep their new values. A null map changes nothing.
     */
    void loadAddressFields(Map<String, Object> properties) {
        try {
            addressLine1 = (String) properties.get("addressline1");
            addressLine2 = (String) properties.get("addressline2");
            addressLine3 = (String) properties.get("addressline3");
            town = (String) properties.get("town");
            county = (String) properties.get("county");
            postcode = (String) properties.get("postcode");
            String advertisingTypeId = (String) properties.get("advertisingtype_uuid");
            Map<String, Object> advertisingType = GeneralMethods.getDocumentUserProperties(advertisingTypeId);
            if (advertisingType != null) {
                advertisingTypeText = (String) advertisingType.get("descriptionText");
            }
            int accountInt = GeneralMethods.toInt(properties.get("id"));
            customerAccountNo = String.valueOf(accountInt);
        } catch (Exception ex) {
            Log.e(logTag, getString(R.string.error_uuid), ex);
        }
    }

    //Get customer details from the main contact of the property or its parent
    void loadContactDetails() {
        // The lookup key list starts as the property uuid and is swapped for the parent uuid when
        // there is one, so a child property reads only its parent's contacts.
        List<Object> relatedUuids = new ArrayList<>();
        relatedUuids.add(propertyUuid);
        try {
            parentPropertyUuid = (String) GeneralMethods.getDocumentUserProperties(propertyUuid).get("parentproperty_uuid");
            if (!DBHelper.nullToEmpty(parentPropertyUuid).equalsIgnoreCase("")) {
                relatedUuids = new ArrayList<>();
                relatedUuids.add(parentPropertyUuid);
            }
        } catch (Exception ex) {
            Log.d(logTag, "Error getting on parent property uuid");
        }
        try {
            String contactViewName = CustomerViews.getContactRecordsByrelatedUUIDView();
            // Runs the related-uuid contact view with those keys, so every contact related to that
            // property is returned.
            Query contactQuery = App.getDatabase().getExistingView(contactViewName).createQuery();
            contactQuery.setKeys(relatedUuids);
            QueryEnumerator contactEnum = contactQuery.run();
            // Every returned row is processed in turn, so with several matching contacts the later
            // rows overwrite the earlier fields.
            while (contactEnum.hasNext()) {
                Map<String, Object> properties = contactEnum.next().getDocument().getProperties();
                String companyV = (String) properties.get("companyname");
                // maincontact may be stored as text, a number or a boolean. "true" in any case,
                // the integer 1 or Boolean.TRUE count as main; "1" as text or any other value does
                // not.
                Object mainContactValue = properties.get("maincontact");
                boolean isMainContact;
                if (mainContactValue instanceof String) {
                    isMainContact = Boolean.parseBoolean((String) mainContactValue);
                } else if (mainContactValue instanceof Integer) {
                    isMainContact = ((Integer) mainContactValue).equals(1);
                } else if (mainContactValue instanceof Boolean) {
                    isMainContact = (Boolean) mainContactValue;
                } else {
                    isMainContact = false;
                }
                try {
                    // Only company contacts or main contacts feed the customer fields; other rows
                    // just update contactDocumentUuid.
                    if (!DBHelper.nullToEmpty(companyV).equals("") || isMainContact) {
                        if (DBHelper.nullToEmpty(companyV).equals("")) {
                            // customerLastName keeps the bare surname, while customerSurname gains
                            // the title prefix below.
                            customerLastName = customerSurname = (String) properties.get("surname");
                            String nameV = (String) properties.get("name");
                            primaryCustomerName = nameV;
                            customerGivenName = nameV;
                            if (nameV != null) {
                                // Name and surname are joined with a space; a missing name leaves
                                // the surname alone.
                                primaryCustomerName = primaryCustomerName + " " + customerSurname;
                            } else {
                                primaryCustomerName = customerSurname;
                            }
                            String customerTitleUuid = (String) properties.get("title_uuid");
                            if (!DBHelper.nullToEmpty(customerTitleUuid).equals("")) {
                                Document titleDoc = App.getDatabase().getExistingDocument(customerTitleUuid);
                                if (titleDoc != null) {
                                    String customerTittleText = (String) titleDoc.getProperties().get("descriptionText");
                                    if (!DBHelper.nullToEmpty(customerTittleText).equals("")) {
                                        customerTitleText = customerTittleText;
                                        // With title "T", name "G" and surname "S":
                                        // primaryCustomerName becomes "T G S", customerSurname "T
                                        // S", and customerLastName stays "S".
                                        primaryCustomerName = customerTittleText + " " + primaryCustomerName;
                                        customerSurname = customerTittleText + " " + customerSurname;
                                    }
                                }
                            }
                        } else {
                            // A company name replaces the person's name; the surname fields keep
                            // whatever earlier rows left.
                            primaryCustomerName = companyV;
                        }
                        // telephones maps a type such as mobile or landline to a list of entries,
                        // each with a value and a countrycode.
                        Map<String, Object> telValues = (Map<String, Object>) properties.get("telephones");
                        if (telValues != null) {
                            Set<String> tKeys = telValues.keySet();
                            for (String typevalue : tKeys) {
                                ArrayList<Map<String, Object>> telValues2 = (ArrayList<Map<String, Object>>) telValues.get(typevalue);
                                for (int idx = 0; idx < telValues2.size(); idx++) {
                                    Map<String, Object> idxMap = telValues2.get(idx);
                                    Object v = idxMap.get("value");
                                    String val;
                                    if (v != null) {
                                        val = v.toString();
                                    } else {
                                        val = "";
                                    }
                                    Object c = idxMap.get("countrycode");
                                    if (c != null) {
                                        // countryCode is a field, so an entry without a
                                        // countrycode reuses the code kept from an earlier entry
                                        // or call.
                                        countryCode = c.toString();
                                    }
                                    // "001" is reduced to "1" before the plus sign is added.
                                    if (countryCode.equalsIgnoreCase("001")) {
                                        countryCode = "1";
                                    }
                                    // Only the first non-empty value of each type is used; break
                                    // leaves that type's list, and other types are still read.
                                    // Code "44" and value "123" give "+44123".
                                    if (!DBHelper.nullToEmpty(val).equals("")) {
                                        if (typevalue.equalsIgnoreCase("mobile")) {
                                            if (!countryCode.contains("+")) {
                                                countryCode = "+" + countryCode;
                                            }
                                            mobileNumber = countryCode + val;
                                            break;
                                        }
                                        if (typevalue.equalsIgnoreCase("landline")) {
                                            if (!countryCode.contains("+")) {
                                                countryCode = "+" + countryCode;
                                            }
                                            landlineNumber = countryCode + val;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The email entry's value is taken when the email map exists.
                        Map<String, Object> eValues = (Map<String, Object>) properties.get("email");
                        if (eValues != null) {
                            customerEmail = (String) eValues.get("value");
                        }
                    }
                    // Set for every row read, so after the loop it names the last contact
                    // returned.
                    contactDocumentUuid = (String) properties.get("uuid");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Get main contact details of the work address
    void loadCustomerFields(Map<String, Object> properties) {
        // Sets the estimate-level name, title, given name, surname, phones and email from a
        // contact map; a null map leaves them unchanged.
        if (properties != null) {
            String companyV = (String) properties.get("companyname");
            if (DBHelper.nullToEmpty(companyV).equals("")) {
                // estimateLastName keeps the bare surname, while titledSurname gains the title
                // prefix, so title "T", name "G" and surname "S" give "T G S" and "T S".
                estimateLastName = titledSurname = (String) properties.get("surname");
                String nameV = (String) properties.get("name");
                estimateCustomerName = nameV;
                estimateGivenName = nameV;
                if (nameV != null) {
                    estimateCustomerName = estimateCustomerName + " " + titledSurname;
                } else {
                    estimateCustomerName = titledSurname;
                }

                String customerTitleUuid = (String) properties.get("title_uuid");
                if (!DBHelper.nullToEmpty(customerTitleUuid).equals("")) {
                    Document cDoc = App.getDatabase().getExistingDocument(customerTitleUuid);
                    if (cDoc != null) {
                        Map<String, Object> cProps = cDoc.getProperties();
                        String customerTittleText = (String) cProps.get("descriptionText");
                        if (!DBHelper.nullToEmpty(customerTittleText).equals("")) {
                            estimateTitleText = customerTittleText;
                            estimateCustomerName = customerTittleText + " " + estimateCustomerName;
                            titledSurname = customerTittleText + " " + titledSurname;
                        }
                    }
                }
            } else {
                // A company name becomes estimateCustomerName; the title and surname fields are
                // not touched.
                estimateCustomerName = companyV;
            }

            try {
                Map<String, Object> telValues = (Map<String, Object>) properties.get("telephones");
                if (telValues != null) {
                    Set<String> tKeys = telValues.keySet();
                    for (String typevalue : tKeys) {
                        ArrayList<Map<String, Object>> telValues2 = (ArrayList<Map<String, Object>>) telValues.get(typevalue);
                        for (int idx = 0; idx < telValues2.size(); idx++) {
                            Map<String, Object> idxMap = telValues2.get(idx);
                            Object v = idxMap.get("value");
                            String val;
                            if (v != null) {
                                val = v.toString();
                            } else {
                                val = "";
                            }
                            Object c = idxMap.get("countrycode");
                            if (c != null) {
                                countryCode = c.toString();
                            }
                            // Same code handling as loadContactDetails: "001" becomes "1", a plus
                            // sign is added when missing, and the code can carry over from an
                            // earlier entry.
                            if (countryCode.equals("001")) {
                                countryCode = "1";
                            }
                            if (!DBHelper.nullToEmpty(val).equals("")) {
                                // The first non-empty mobile and the first non-empty landline each
                                // end their type's loop.
                                if (typevalue.equalsIgnoreCase("mobile")) {
                                    if (!countryCode.contains("+")) {
                                        countryCode = "+" + countryCode;
                                    }
                                    estimateMobile = countryCode + val;
                                    break;
                                } else if (typevalue.equalsIgnoreCase("landline")) {
                                    if (!countryCode.contains("+")) {
                                        countryCode = "+" + countryCode;
                                    }
                                    estimateLandline = countryCode + val;
                                    break;
                                }
                            }
                        }
                    }
                }
                Map<String, Object> eValues = (Map<String, Object>) properties.get("email");
                // Points contactDocumentUuid at this contact.
                contactDocumentUuid = (String) properties.get("uuid");
                if (eValues != null) {
                    estimateEmail = (String) eValues.get("value");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Get contact info from the estimate contact
    void loadContactFields(Map<String, Object> properties) {
        // Fills the contact-level name, title, phones and email from the estimate's contact map; a
        // null map changes nothing.
        String customerTitleUuid = "";
        if (properties != null) {
            // A missing deleted flag counts as "0" before GeneralMethods.isTruthy decides whether
            // the contact is removed.
            Object contactDeleted = properties.get("deleted");
            if (contactDeleted == null) {
                contactDeleted = "0";
            }
            boolean contactRemoved = GeneralMethods.isTruthy(contactDeleted.toString());
            if (!contactRemoved) {
                String companyV = (String) properties.get("companyname");
                if (DBHelper.nullToEmpty(companyV).equals("")) {
                    // contactLastName keeps the bare surname; customerFullName grows to "G S" with
                    // a name and to "T G S" with a title.
                    contactLastName = customerFullName = (String) properties.get("surname");
                    String nameV = (String) properties.get("name");
                    if (nameV != null) {
                        contactGivenName = nameV;
                        customerFullName = nameV + " " + customerFullName;
                    }
                    customerTitleUuid = (String) properties.get("title_uuid");
                    if (!DBHelper.nullToEmpty(customerTitleUuid).equals("")) {
                        Document cDoc = App.getDatabase().getExistingDocument(customerTitleUuid);
                        if (cDoc != null) {
                            Map<String, Object> cProps = cDoc.getProperties();
                            String cTittleText = (String) cProps.get("descriptionText");
                            if (!DBHelper.nullToEmpty(cTittleText).equals("")) {
                                contactTitleText = cTittleText;
                                customerFullName = cTittleText + " " + customerFullName;
                            }
                        }
                    }
                } else {
                    // A company contact's full name is its company name.
                    customerFullName = companyV;
                }
                String dialCode, typevalue;
                try {
                    Map<String, Object> telValues = (Map<String, Object>) properties.get("telephones");
                    dialCode = "";
                    typevalue = "";
                    if (telValues != null) {
                        Set<String> tKeys = telValues.keySet();
                        for (String t1 : tKeys) {
                            typevalue = t1;
                            ArrayList<Map<String, Object>> telValues2 = (ArrayList<Map<String, Object>>) telValues.get(t1);
                            for (int idx = 0; idx < telValues2.size(); idx++) {
                                Map<String, Object> idxMap = telValues2.get(idx);
                                Object v = idxMap.get("value");
                                Object c = idxMap.get("countrycode");
                                String temp;
                                // The code is read afresh for each entry, as text or a number, and
                                // defaults to empty. A missing code with value "123" therefore
                                // gives "+123".
                                if (c instanceof String) {
                                    temp = (String) idxMap.get("countrycode");
                                } else if (c instanceof Integer) {
                                    temp = String.valueOf(idxMap.get("countrycode"));
                                } else {
                                    temp = "";
                                }
                                dialCode = temp;
                                if (dialCode.equals("001")) {
                                    dialCode = "1";
                                }
                                // Entries without a value are skipped; the value is appended as
                                // stored, without trimming.
                                if (v != null) {
                                    if (typevalue.equalsIgnoreCase("mobile") || typevalue.equalsIgnoreCase("landline")) {
                                        // The first usable mobile or landline entry ends its
                                        // type's loop, as in the other phone readers.
                                        if (typevalue.equalsIgnoreCase("mobile")) {
                                            if (!dialCode.contains("+")) {
                                                mobileWithCode = "+" + dialCode + idxMap.get("value");
                                            } else {
                                                mobileWithCode = dialCode + idxMap.get("value");
                                            }
                                            break;
                                        } else if (typevalue.equalsIgnoreCase("landline")) {
                                            if (!dialCode.contains("+")) {
                                                landlineWithCode = "+" + dialCode + idxMap.get("value");
                                            } else {
                                                landlineWithCode = dialCode + idxMap.get("value");
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Map<String, Object> eValues = (Map<String, Object>) properties.get("email");
                    // Points contactDocumentUuid at the estimate contact.
                    contactDocumentUuid = (String) properties.get("uuid");
                    if (eValues != null) {
                        contactEmail = (String) eValues.get("value");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Blanking contactUuid makes the loader skip assigning contactDocumentUuid for a
                // deleted contact.
                contactUuid = "";
            }
        }
    }


    //Fill the spinners and the estimate templates once loaded
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            // Spinner reports its initial selection to onItemSelected, so binding the received-by
            // options also prefills the signer name for the first option.
            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, receivedByOptions);
            adp1.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerreceivedbyView.setAdapter(adp1);
            spinnerreceivedbyView.setOnItemSelectedListener(this);

            // The reason spinner is filled only when there is at least one reason besides the
            // placeholder. Without one rejectReasonUuid stays empty, and a reject cannot be
            // submitted.
            if (rejectReasonTitltes.size() > 1) {
                ArrayAdapter<String> adp2 = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, rejectReasonTitltes);
                adp2.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                rejectreasonSpinnerView.setAdapter(adp2);
                rejectreasonSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position p selects reason row p-1; the placeholder or a failed lookup
                        // resets rejectReasonUuid to empty.
                        if (position != 0) {
                            try {
                                Map<String, Object> properties = rejectReasonRows.get(position - 1).getDocument().getProperties();
                                rejectReasonUuid = (String) properties.get("uuid");
                            } catch (Exception ex) {
                                rejectReasonUuid = "";
                                Log.d(logTag, "Error getting on select reject reason");
                            }
                        } else {
                            rejectReasonUuid = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            // The selected option bodies are filled only when there is any body text. Index i of
            // the 67 values supplies field i of DBModel.estimateTemplateFields, so the two orders
            // must stay in step.
            if (!estimateBody.equalsIgnoreCase("")) {
                String[] estimateFields = DBModel.estimateTemplateFields;
                String[] estimateFieldsValues = new String[67];
                estimateFieldsValues[0] = customerAccountNo;
                estimateFieldsValues[1] = primaryCustomerName;
                estimateFieldsValues[2] = customerSurname;
                // The landline number fills two consecutive fields, as the contact-level landline
                // does further down.
                estimateFieldsValues[3] = landlineNumber;
                estimateFieldsValues[4] = landlineNumber;
                estimateFieldsValues[5] = mobileNumber;
                estimateFieldsValues[6] = customerEmail;
                estimateFieldsValues[7] = addressLine1;
                estimateFieldsValues[8] = addressLine2;
                estimateFieldsValues[9] = addressLine3;
                estimateFieldsValues[10] = town;
                estimateFieldsValues[11] = county;
                estimateFieldsValues[12] = postcode;
                estimateFieldsValues[13] = advertisingTypeText;
                estimateFieldsValues[14] = "";
                estimateFieldsValues[15] = "";
                estimateFieldsValues[16] = workAddressAccountNo;
                estimateFieldsValues[17] = estimateCustomerName;
                estimateFieldsValues[18] = titledSurname;
                estimateFieldsValues[19] = estimateLandline;
                estimateFieldsValues[20] = estimateLandline;
                estimateFieldsValues[21] = estimateMobile;
                estimateFieldsValues[22] = estimateEmail;
                estimateFieldsValues[23] = propertyAddressLine1;
                estimateFieldsValues[24] = propertyAddressLine2;
                estimateFieldsValues[25] = propertyAddressLine3;
                estimateFieldsValues[26] = propertyTown;
                estimateFieldsValues[27] = propertyCounty;
                estimateFieldsValues[28] = propertyPostcode;
                estimateFieldsValues[29] = estimateNo;
                estimateFieldsValues[30] = createdDate;
                estimateFieldsValues[31] = estimateTemplateText;
                estimateFieldsValues[32] = engineerNotes;
                estimateFieldsValues[33] = "";
                estimateFieldsValues[34] = "";
                estimateFieldsValues[35] = "";
                estimateFieldsValues[36] = String.valueOf(estimateTotal);
                estimateFieldsValues[37] = customerFullName;
                estimateFieldsValues[38] = mobileWithCode;
                estimateFieldsValues[39] = landlineWithCode;
                estimateFieldsValues[40] = landlineWithCode;
                estimateFieldsValues[41] = contactEmail;
                estimateFieldsValues[42] = propertyAddressLine1;
                estimateFieldsValues[43] = propertyAddressLine2;
                estimateFieldsValues[44] = propertyAddressLine3;
                estimateFieldsValues[45] = propertyTown;
                estimateFieldsValues[46] = propertyCounty;
                estimateFieldsValues[47] = propertyPostcode;
                estimateFieldsValues[48] = workAddressAccountNo;
                estimateFieldsValues[49] = estimateCustomerName;
                estimateFieldsValues[50] = estimateLandline;
                estimateFieldsValues[51] = estimateMobile;
                estimateFieldsValues[52] = estimateEmail;
                estimateFieldsValues[53] = String.valueOf(estimateTotal);
                estimateFieldsValues[54] = "";
                // The customer name variants are trimmed, so a missing title leaves no leading
                // space. Given "G" and last name "S" without a title give "G", "G S", "G S" and
                // "S".
                estimateFieldsValues[55] = (DBHelper.nullToEmpty(customerTitleText) + " " + customerGivenName).trim();
                estimateFieldsValues[56] = customerGivenName + " " + customerLastName;
                estimateFieldsValues[57] = (DBHelper.nullToEmpty(customerTitleText) + " " + customerGivenName + " " + customerLastName).trim();
                estimateFieldsValues[58] = (DBHelper.nullToEmpty(customerTitleText) + " " + customerLastName).trim();
                // The estimate and contact variants are joined without trimming, so a missing part
                // stays in the text as-is.
                estimateFieldsValues[59] = estimateTitleText + " " + estimateGivenName;
                estimateFieldsValues[60] = estimateGivenName + " " + estimateLastName;
                estimateFieldsValues[61] = estimateTitleText + " " + estimateGivenName + " " + estimateLastName;
                estimateFieldsValues[62] = estimateTitleText + " " + estimateLastName;
                estimateFieldsValues[63] = contactTitleText + " " + contactGivenName;
                estimateFieldsValues[64] = contactGivenName + " " + contactLastName;
                estimateFieldsValues[65] = contactTitleText + " " + contactGivenName + " " + contactLastName;
                estimateFieldsValues[66] = contactTitleText + " " + contactLastName;
                // Without a customer last name, as for a company contact, the array is rebuilt
                // with the same values except the name variants. Slots 55 to 58 repeat
                // primaryCustomerName and 59 to 62 repeat estimateCustomerName.
                if (DBHelper.nullToEmpty(customerLastName).equals("")) {
                    estimateFieldsValues = new String[67];
                    estimateFieldsValues[0] = customerAccountNo;
                    estimateFieldsValues[1] = primaryCustomerName;
                    estimateFieldsValues[2] = customerSurname;
                    estimateFieldsValues[3] = landlineNumber;
                    estimateFieldsValues[4] = landlineNumber;
                    estimateFieldsValues[5] = mobileNumber;
                    estimateFieldsValues[6] = customerEmail;
                    estimateFieldsValues[7] = addressLine1;
                    estimateFieldsValues[8] = addressLine2;
                    estimateFieldsValues[9] = addressLine3;
                    estimateFieldsValues[10] = town;
                    estimateFieldsValues[11] = county;
                    estimateFieldsValues[12] = postcode;
                    estimateFieldsValues[13] = advertisingTypeText;
                    estimateFieldsValues[14] = "";
                    estimateFieldsValues[15] = "";
                    estimateFieldsValues[16] = workAddressAccountNo;
                    estimateFieldsValues[17] = estimateCustomerName;
                    estimateFieldsValues[18] = titledSurname;
                    estimateFieldsValues[19] = estimateLandline;
                    estimateFieldsValues[20] = estimateLandline;
                    estimateFieldsValues[21] = estimateMobile;
                    estimateFieldsValues[22] = estimateEmail;
                    estimateFieldsValues[23] = propertyAddressLine1;
                    estimateFieldsValues[24] = propertyAddressLine2;
                    estimateFieldsValues[25] = propertyAddressLine3;
                    estimateFieldsValues[26] = propertyTown;
                    estimateFieldsValues[27] = propertyCounty;
                    estimateFieldsValues[28] = propertyPostcode;
                    estimateFieldsValues[29] = estimateNo;
                    estimateFieldsValues[30] = createdDate;
                    estimateFieldsValues[31] = estimateTemplateText;
                    estimateFieldsValues[32] = engineerNotes;
                    estimateFieldsValues[33] = "";
                    estimateFieldsValues[34] = "";
                    estimateFieldsValues[35] = "";
                    estimateFieldsValues[36] = String.valueOf(estimateTotal);
                    estimateFieldsValues[37] = customerFullName;
                    estimateFieldsValues[38] = mobileWithCode;
                    estimateFieldsValues[39] = landlineWithCode;
                    estimateFieldsValues[40] = landlineWithCode;
                    estimateFieldsValues[41] = contactEmail;
                    estimateFieldsValues[42] = propertyAddressLine1;
                    estimateFieldsValues[43] = propertyAddressLine2;
                    estimateFieldsValues[44] = propertyAddressLine3;
                    estimateFieldsValues[45] = propertyTown;
                    estimateFieldsValues[46] = propertyCounty;
                    estimateFieldsValues[47] = propertyPostcode;
                    estimateFieldsValues[48] = workAddressAccountNo;
                    estimateFieldsValues[49] = estimateCustomerName;
                    estimateFieldsValues[50] = estimateLandline;
                    estimateFieldsValues[51] = estimateMobile;
                    estimateFieldsValues[52] = estimateEmail;
                    estimateFieldsValues[53] = String.valueOf(estimateTotal);
                    estimateFieldsValues[54] = "";
                    estimateFieldsValues[55] = primaryCustomerName;
                    estimateFieldsValues[56] = primaryCustomerName;
                    estimateFieldsValues[57] = primaryCustomerName;
                    estimateFieldsValues[58] = primaryCustomerName;
                    estimateFieldsValues[59] = estimateCustomerName;
                    estimateFieldsValues[60] = estimateCustomerName;
                    estimateFieldsValues[61] = estimateCustomerName;
                    estimateFieldsValues[62] = estimateCustomerName;
                    estimateFieldsValues[63] = contactTitleText + " " + contactGivenName;
                    estimateFieldsValues[64] = contactGivenName + " " + contactLastName;
                    estimateFieldsValues[65] = contactTitleText + " " + contactGivenName + " " + contactLastName;
                    estimateFieldsValues[66] = contactTitleText + " " + contactLastName;
                }
                // Empty or "0" account and estimate numbers become literal bracketed placeholders.
                // This runs after the values array was built, so only the acceptance message below
                // sees them.
                if (DBHelper.nullToEmpty(customerAccountNo).equals("") || DBHelper.nullToEmpty(customerAccountNo).equals("0")) {
                    customerAccountNo = "[customer_account_no]";
                }
                if (DBHelper.nullToEmpty(estimateAddressAccountNo).equals("") || DBHelper.nullToEmpty(estimateAddressAccountNo).equals("0")) {
                    estimateAddressAccountNo = "[estimate_address_account_no]";
                }
                if (DBHelper.nullToEmpty(workAddressAccountNo).equals("") || DBHelper.nullToEmpty(workAddressAccountNo).equals("0")) {
                    workAddressAccountNo = "[work_address_account_no]";
                }
                if (DBHelper.nullToEmpty(estimateNo).equals("") || DBHelper.nullToEmpty(estimateNo).equals("0")) {
                    estimateNo = "[estimate_no]";
                }
                // The filled body replaces estimateBody and becomes one of the acceptance message
                // values.
                estimateBody = DBHelper.fillTemplate(estimateFields, estimateFieldsValues, estimateBody);
            }
            if (!templateText.equalsIgnoreCase("")) {
                // The acceptance message uses DBModel.estimateBodyTemplateFields with 59 values in
                // a different order from the body template.
                String[] estimateFields = DBModel.estimateBodyTemplateFields;
                // Repeated here because this block also runs when the body was empty and the
                // checks above were skipped.
                if (DBHelper.nullToEmpty(customerAccountNo).equals("") || DBHelper.nullToEmpty(customerAccountNo).equals("0")) {
                    customerAccountNo = "[customer_account_no]";
                }
                if (DBHelper.nullToEmpty(estimateAddressAccountNo).equals("") || DBHelper.nullToEmpty(estimateAddressAccountNo).equals("0")) {
                    estimateAddressAccountNo = "[estimate_address_account_no]";
                }
                if (DBHelper.nullToEmpty(workAddressAccountNo).equals("") || DBHelper.nullToEmpty(workAddressAccountNo).equals("0")) {
                    workAddressAccountNo = "[work_address_account_no]";
                }
                if (DBHelper.nullToEmpty(estimateNo).equals("") || DBHelper.nullToEmpty(estimateNo).equals("0")) {
                    estimateNo = "[estimate_no]";
                }
                // Each name variant defaults to the full display name and is composed from its
                // parts only when a last name is known. A company contact therefore shows its
                // company name in all four variants.
                String customerTitleGivenName = primaryCustomerName;
                String estimateTitleGivenName = estimateCustomerName;

                String customerGivenLastName = customerTitleGivenName, customerTitleGivenLastName = customerTitleGivenName, customerTitleLastName = customerTitleGivenName;
                String estimateTitleGivenLastName = estimateTitleGivenName, estimateTitleLastName = estimateTitleGivenName, estimateGivenLastName = estimateTitleGivenName;
                if (!DBHelper.nullToEmpty(customerLastName).equals("")) {
                    customerTitleGivenLastName = (DBHelper.nullToEmpty(customerTitleText) + " " + customerGivenName + " " + customerLastName).trim();
                    customerTitleLastName = (DBHelper.nullToEmpty(customerTitleText) + " " + customerLastName).trim();
                    customerTitleGivenName = (DBHelper.nullToEmpty(customerTitleText) + " " + customerGivenName).trim();
                    customerGivenLastName = customerGivenName + " " + customerLastName;
                }
                if (!DBHelper.nullToEmpty(estimateLastName).equals("")) {
                    // Estimate variants are not trimmed, so a missing title text appears as-is at
                    // the start.
                    estimateTitleGivenLastName = estimateTitleText + " " + estimateGivenName + " " + estimateLastName;
                    estimateTitleLastName = estimateTitleText + " " + estimateLastName;
                    estimateTitleGivenName = estimateTitleText + " " + estimateGivenName;
                    estimateGivenLastName = estimateGivenName + " " + estimateLastName;
                }
                String[] estimateTemplateFieldsValues = new String[59];
                estimateTemplateFieldsValues[0] = customerAccountNo;
                estimateTemplateFieldsValues[1] = primaryCustomerName;
                estimateTemplateFieldsValues[2] = customerSurname;
                estimateTemplateFieldsValues[3] = landlineNumber;
                estimateTemplateFieldsValues[4] = mobileNumber;
                estimateTemplateFieldsValues[5] = customerEmail;
                estimateTemplateFieldsValues[6] = addressLine1;
                estimateTemplateFieldsValues[7] = addressLine2;
                estimateTemplateFieldsValues[8] = addressLine3;
                estimateTemplateFieldsValues[9] = town;
                estimateTemplateFieldsValues[10] = county;
                estimateTemplateFieldsValues[11] = postcode;
                estimateTemplateFieldsValues[12] = advertisingTypeText;
                estimateTemplateFieldsValues[13] = workAddressAccountNo;
                estimateTemplateFieldsValues[14] = estimateCustomerName;
                estimateTemplateFieldsValues[15] = titledSurname;
                estimateTemplateFieldsValues[16] = estimateLandline;
                estimateTemplateFieldsValues[17] = estimateMobile;
                estimateTemplateFieldsValues[18] = estimateEmail;
                estimateTemplateFieldsValues[19] = propertyAddressLine1;
                estimateTemplateFieldsValues[20] = propertyAddressLine2;
                estimateTemplateFieldsValues[21] = propertyAddressLine3;
                estimateTemplateFieldsValues[22] = propertyTown;
                estimateTemplateFieldsValues[23] = propertyCounty;
                estimateTemplateFieldsValues[24] = propertyPostcode;
                estimateTemplateFieldsValues[25] = estimateNo;
                estimateTemplateFieldsValues[26] = createdDate;
                estimateTemplateFieldsValues[27] = estimateTemplateText;
                estimateTemplateFieldsValues[28] = engineerNotes;
                estimateTemplateFieldsValues[29] = customerFullName;
                estimateTemplateFieldsValues[30] = mobileWithCode;
                estimateTemplateFieldsValues[31] = landlineWithCode;
                estimateTemplateFieldsValues[32] = contactEmail;
                estimateTemplateFieldsValues[33] = propertyAddressLine1;
                estimateTemplateFieldsValues[34] = propertyAddressLine2;
                estimateTemplateFieldsValues[35] = propertyAddressLine3;
                estimateTemplateFieldsValues[36] = propertyTown;
                estimateTemplateFieldsValues[37] = propertyCounty;
                estimateTemplateFieldsValues[38] = propertyPostcode;
                estimateTemplateFieldsValues[39] = estimateAddressAccountNo;
                estimateTemplateFieldsValues[40] = customerDisplayName;
                estimateTemplateFieldsValues[41] = estimateLandline;
                estimateTemplateFieldsValues[42] = estimateMobile;
                estimateTemplateFieldsValues[43] = estimateEmail;
                estimateTemplateFieldsValues[44] = String.valueOf(estimateTotal);
                // The portal link field receives a literal bracketed placeholder.
                estimateTemplateFieldsValues[45] = "[estimate_portal_url]";
                // The already filled estimate body becomes one value of the message, so the body
                // has to be filled first.
                estimateTemplateFieldsValues[46] = estimateBody;
                estimateTemplateFieldsValues[47] = customerTitleGivenName;
                estimateTemplateFieldsValues[48] = customerGivenLastName;
                estimateTemplateFieldsValues[49] = customerTitleGivenLastName;
                estimateTemplateFieldsValues[50] = customerTitleLastName;
                estimateTemplateFieldsValues[51] = estimateTitleGivenName;
                estimateTemplateFieldsValues[52] = estimateGivenLastName;
                estimateTemplateFieldsValues[53] = estimateTitleGivenLastName;
                estimateTemplateFieldsValues[54] = estimateTitleLastName;
                estimateTemplateFieldsValues[55] = contactTitleText + " " + contactGivenName;
                estimateTemplateFieldsValues[56] = contactGivenName + " " + contactLastName;
                estimateTemplateFieldsValues[57] = contactTitleText + " " + contactGivenName + " " + contactLastName;
                estimateTemplateFieldsValues[58] = contactTitleText + " " + contactLastName;
                String template = DBHelper.fillTemplate(estimateFields, estimateTemplateFieldsValues, templateText);
                // An empty result leaves the acceptance message view as it was.
                if (!DBHelper.nullToEmpty(template).equals("")) {
                    // Image tags are removed with a non-greedy match before rendering, so
                    // "<p>Hi<img src=x></p>" shows as "Hi".
                    acceptancemessageText.setText(Html.fromHtml(template.replaceAll("<img.+?>", "")));
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Only the received-by spinner is handled; the reason spinner has its own listener.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        switch (viewId) {
            case R.id.receivedbyspinner:
                String receiveby = spinnerreceivedbyView.getSelectedItem().toString().trim();
                // Customer, landlord or estate agent prefill the primary customer name, falling
                // back to the property's customer_name when it is empty. Tenant clears the name
                // and uses the property's customer_name only for a child property. Other choices
                // leave the name untouched.
                String titledPriCusName = primaryCustomerName;
                if (DBHelper.nullToEmpty(titledPriCusName).equals("")) {
                    titledPriCusName = propertyCustomerName;
                }
                if (receiveby.equals(getString(R.string.customer_header)) ||
                        receiveby.equals(getString(R.string.landlord))
                        || receiveby.equals(getString(R.string.estate_agent))) {
                    mCustomername.setText(titledPriCusName);
                } else if (receiveby.equals(getString(R.string.tenant))) {
                    mCustomername.setText("");
                    if (!DBHelper.nullToEmpty(parentPropertyId).equals("")) {
                        mCustomername.setText(propertyCustomerName);
                    }
                }

                // No person present drops any signature and hides the name and signature inputs;
                // any other choice shows them again.
                if (receiveby.equals(getString(R.string.no_person_present))) {
                    bitmap = null;
                    signatureUri = null;
                    customerpresentOnLayout.setVisibility(View.GONE);
                } else {
                    customerpresentOnLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The toolbar's cancel item dismisses without saving; any other item returns false so that
     * other handlers may act on it.
     */
    void setupToolbar() {


        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        dialogtoolbarView.setTitle(getString(R.string.accept_reject));

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;

                }
                return false;
            }
        });
    }

    /**
     * Writes one new document per option index with its uuid, estimate, option and status, plus
     * fields that depend on the mode. Each id is registered in EstimateStatusSharedPreferences
     * with false. A failure on one option is printed and the loop moves on.
     */
    void saveEstimateOptionStatuses() {

        if (optionUuids.size() != 0) {
            for (int index = 0; index < optionUuids.size(); index++) {

                // Store details of the option
                try {
                    cDoc = App.getDatabase().createDocument();
                    final Map<String, Object> props = new HashMap<String, Object>();
                    props.put("uuid", cDoc.getId());
                    props.put("estimate_uuid", estimateUuid);
                    props.put("estimate_options_uuid", optionUuids.get(index));
                    // optionStatuses is read at the same index, so it needs at least as many
                    // entries as optionUuids.
                    props.put("status", optionStatuses.get(index));
                    // Accept mode marks status-1 options as accepted with the customer name, and
                    // every other option as rejected with rejectReasonUuid.
                    if (acceptedAction.equals(hostActivity.getString(R.string.accept))) {
                        props.put("additionalcomments", mAdditionalcommentValue.getText().toString().trim());
                        if (optionStatuses.get(index) == 1) {
                            props.put("optionstatus", getString(R.string.accept));
                            props.put("customer_name", DBHelper.nullToEmpty(primaryCustomerName));
                        } else {
                            props.put("optionstatus", getString(R.string.reject));
                            props.put("rejectreason_uuid", rejectReasonUuid);
                        }
                    } else {
                        // Reject mode gives only status-1 options the literal "Rejected" and the
                        // reason; other options carry just the comment.
                        props.put("additionalcomments", mRejectcommentValue.getText().toString().trim());
                        if (optionStatuses.get(index) == 1) {
                            props.put("rejectreason_uuid", rejectReasonUuid);
                            props.put("optionstatus", "Rejected");
                        }
                    }
                    if (acceptedAction.equals(getString(R.string.accept))) {
                        // Signature, signer, date and location fields are added only to accepted
                        // options, and only when someone was present to sign.
                        if (optionStatuses.get(index) == 1 &&
                                !DBHelper.nullToEmpty(spinnerreceivedbyView.getSelectedItem().toString().trim()).equals(getString(R.string.no_person_present))) {
                            Calendar cal = GregorianCalendar.getInstance();
                            String selectedDate = DBModel.dateTimeFormat.format(cal.getTime());


                            Map<String, Object> latMap = new HashMap<String, Object>();
                            double latitude = 0;
                            double longitude = 0;
                            try {
                                // Latitude and longitude stay 0 when GeneralMethods.getGpsLocation
                                // returns null or reading it fails.
                                latMap = GeneralMethods.getGpsLocation(getActivity());
                                if (latMap != null) {
                                    latitude = new Double(latMap.get("latitude").toString());
                                    longitude = new Double(latMap.get("longitude").toString());
                                }
                            } catch (Exception ex) {
                                Log.d(logTag, "Error getting on locationmap values");
                            }
                            // The signing time is the current moment, formatted through
                            // DBModel.dateTimeFormat and then GeneralMethods.formatDateTimeToDay.
                            props.put("signeddate", GeneralMethods.formatDateTimeToDay(selectedDate));
                            props.put("signature_uri", signatureUri.toString());
                            props.put("signingauthority", spinnerreceivedbyView.getSelectedItem().toString().trim());
                            props.put("signingauthorityname", mCustomername.getText().toString().trim());
                            props.put("latitude", latitude);
                            props.put("longitude", longitude);
                            props.put("signature_document_type", "estimate");


                        }
                    }
                    // putProperties stores the document with its id as uuid before the id is
                    // recorded in the shared preferences.
                    cDoc.putProperties(props);
                    EstimateStatusSharedPreferences sharedOptions = new EstimateStatusSharedPreferences();
                    sharedOptions.updateOptionsUuids(getActivity(), cDoc.getId(), false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

}
