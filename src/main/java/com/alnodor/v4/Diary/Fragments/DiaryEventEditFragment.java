/*
 * Shows a dialog for editing one diary event's description and notes. Depending on the event, it
 * also edits the work-address access method and notes, and the related job's priority, purchase
 * order number and quoted amount. Arguments stored by newInstance are read in onCreate.
 * onViewCreated then loads the event, its property and, for event type 3 with job update rights,
 * the related document through loadEventDetails, after which checkJobStatus may hide the job
 * section. The loaded values stay in fields and are compared with the edited views when Save is
 * tapped in the menu that setupToolbar builds. Only changed records are written: the job through
 * updateJobRecord and the event through updateDiaryEvent.
 */
package com.alnodor.v4.Diary.Fragments;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryEventEditFragment extends BaseDialogFragment {

    @BindView(R.id.eventDescriptionValue)
    EditText mDescription;
    @BindView(R.id.engineernotesValue)
    EditText mEngineernotes;
    @BindView(R.id.toolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.txtDescription)
    TextView descriptionView;

    /**
     * Arguments copied in onCreate. descriptionArg and engineerNotesArg are both the starting text
     * of the fields and the baseline Save compares against to decide whether the event changed.
     */
    String diaryEventUuid;
    String engineerNotesArg;
    String descriptionArg;
    String relatedUuid;
    String propertyUuid;
    int eventType;

    /**
     * Filled from the related document by loadEventDetails. priority, poNumber and quotedAmount
     * are the job baseline for Save's change check, and priority holds the display label once the
     * stored key has been mapped.
     */
    String eventDescription;
    String engineerNotesText;
    String customerReference;
    String priority;
    String poNumber;
    /**
     * Read from the event in onViewCreated, then replaced by its label when the access spinner is
     * filled, so Save compares label against spinner text.
     */
    String accessMethod;
    String accessNotes;

    /**
     * quotedAmount is the stored quote, left at 0 when absent or unreadable. editedQuotedAmount is
     * the parsed field value that updateJobRecord writes, and 0 there stands for both a blank and
     * an unparsable entry.
     */
    double quotedAmount;
    double editedQuotedAmount;

    @BindView(R.id.jobeditLayout)
    LinearLayout jobeditLayout;
    @BindView(R.id.priorityspinnerView)
    Spinner spinnerpriorityView;
    @BindView(R.id.quoteamountValue)
    EditText mQuoteamount;
    @BindView(R.id.purchaseorderValue)
    EditText mPurchaseorder;
    @BindView(R.id.workaddressaccessmethodlayout)
    LinearLayout workaddressmethodLayout;
    @BindView(R.id.accessmethodspinnerView)
    Spinner spinneraccessmethodView;
    @BindView(R.id.accessnoteValue)
    EditText mAccessnotesValue;
    @BindView(R.id.quotedamountLayout)
    LinearLayout quotedamountLayout;
    @BindView(R.id.notes)
    TextView engineerNotes;

    /**
     * Contact of the related document, emptied when that contact is flagged deleted.
     * updateJobRecord writes this value back, so saving a job whose contact was deleted stores an
     * empty contact_uuid.
     */
    String contactUuid = "";

    /**
     * Set to true only by checkJobStatus; while true, Save never writes the job.
     */
    boolean jobCompleted = false;

    public DiaryEventEditFragment () {
        quotedAmount = 0;
        editedQuotedAmount = 0;
        // Default used until onCreate reads the argument; with 2 the job section stays hidden and
        // the notes heading is relabelled.
        eventType = 2;
        jobCompleted = false;
    }


    /**
     * Needs bound views, since it writes to spinners and text fields. The priority adapter is set
     * before the stored priority is selected, because the selection looks positions up in that
     * adapter.
     */
    private void loadEventDetails(String relatedUuid) {
        // load the priority spinner
        String[] priorities = getActivity().getResources().getStringArray(R.array.spinner_priority);
        List<String> priorityList = new ArrayList<>();

        for (int j = 0; j < priorities.length; j++) {
            priorityList.add(priorities[j]);
        }

        ArrayAdapter<String> spinnerpriorityadapter = new ArrayAdapter<String> (getActivity(),
                R.layout.simple_spinner_item, priorityList);
        spinnerpriorityadapter.setDropDownViewResource
                (R.layout.support_simple_spinner_dropdown_item);
        spinnerpriorityView.setAdapter(spinnerpriorityadapter);

        Database database = GeneralMethods.getDatabase();
        Document document = database.getDocument(relatedUuid);
        // Null when the document has no properties, in which case nothing below runs and every job
        // baseline keeps its default.
        Map<String, Object> documentProperties = document.getProperties();

        if (documentProperties != null) {
            eventDescription = (String) documentProperties.get("descriptionText");
            engineerNotesText = (String) documentProperties.get("engineernotes");

            String parrentstringType = (String) documentProperties.get("type");

            // An estimate parent only yields a customer reference; the job fields and views are
            // left untouched for it.
            if (parrentstringType.equals(com.alnodor.v4.Database.Types.ESTIMATE.toString())) {
                customerReference = (String) documentProperties.get("customerreference");
            } else {
                priority = (String) documentProperties.get("priority");

                try {
                    poNumber = (String) documentProperties.get("ponumber");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    quotedAmount = GeneralMethods.toDouble(documentProperties.get("quotedamount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A zero quote leaves the field blank, which Save parses back to 0, so an
                // untouched blank field compares as unchanged.
                if (quotedAmount != 0) {
                    mQuoteamount.setText(String.valueOf(quotedAmount));
                }

                if (poNumber != null) {
                        mPurchaseorder.setText(poNumber);
                }

                // Two stored keys are mapped to their localized labels. Any value then has
                // underscores turned into spaces before the adapter lookup, so a stored "A_B"
                // selects the item "A B".
                if (priority != null) {
                    if (priority.equals("Not_Important")) {
                        priority = getString(R.string.not_important);
                    } else if (priority.equals("Medium_Important")) {
                        priority = getString(R.string.medium_important);
                    }

                    spinnerpriorityView.setSelection(((ArrayAdapter<CharSequence>) spinnerpriorityView.getAdapter()).
                            getPosition(priority.replace("_", " ")));
                }
            }

            contactUuid = (String) documentProperties.get("contact_uuid");

            // An empty contact skips the check. A missing "deleted" entry counts as "0", and only
            // a truthy flag clears contactUuid.
            if (!DBHelper.nullToEmpty(contactUuid).equals("")) {

                Map<String, Object> updateproperties = GeneralMethods.
                        getDocumentUserProperties(contactUuid);

                if (updateproperties != null) {
                    Object item = updateproperties.get("deleted");

                    if (item == null) {
                        item = "0";
                    }

                    if (GeneralMethods.isTruthy(item.toString()) == true) {
                        contactUuid = "";
                    }
                }
            }
        }
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return a new instance of fragment DiaryEventEditFragment.
     */
    public static DiaryEventEditFragment newInstance(final String caldiaryeventsUUid,
                                               String engineernotesArg,
                                               String descriptionArg,
                                               final String relatedUuid,
                                               final String propertyUuid,
                                               int eventtype) {

        DiaryEventEditFragment fragment = new DiaryEventEditFragment();

        // Keys must match the ones onCreate reads back; the event id is stored under the
        // DIARYEVENTS type name.
        Bundle args = new Bundle();
        args.putString(Types.DIARYEVENTS.toString(), caldiaryeventsUUid);
        args.putString("engineernotes", engineernotesArg);
        args.putString("descriptionText", descriptionArg);
        args.putString("related_uuid", relatedUuid);
        args.putString("property_uuid", propertyUuid);
        args.putInt("EventType", eventtype);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Marks the job completed and hides the job section when the related document has status
     * "completed" or a true completed flag, and also a non-empty completedreason. Either sign
     * without a reason leaves the job editable. It also overwrites propertyUuid with the job's
     * property_uuid. Any failure, such as null properties, is logged and leaves jobCompleted
     * false.
     */
    public void checkJobStatus() {
        String jobstatus = null;
        boolean isdone = false;

        try {
            if (!DBHelper.nullToEmpty(relatedUuid).equals("")) {
                Map<String, Object> updateproperties = GeneralMethods.getDocumentUserProperties
                        (relatedUuid);
                jobstatus = (String) updateproperties.get("status");
                propertyUuid = (String) updateproperties.get("property_uuid");
                String completedreason = (String) updateproperties.get("completedreason");

                try {
                    // Unboxing a missing or non-boolean value throws; the catch leaves isdone
                    // false.
                    isdone = (boolean) updateproperties.get("completed");
                } catch (Exception e) {
                    Log.d("DiaryeventEdit", "Error getting on job status");
                }

                if (DBHelper.nullToEmpty(jobstatus).equals("completed") || isdone) {
                    if (!DBHelper.nullToEmpty(completedreason).equals("")) {
                        jobCompleted = true;
                        jobeditLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("DiaryeventEdit", "Error getting on job value");
        }
    }

    /**
     * Cancel only dismisses. Save first checks and writes the job (type 3 only), then compares the
     * event fields with their baselines. If the description, access method, access notes and notes
     * are all unchanged, the event is not written, and the dialog closes only when the job was
     * written; otherwise it stays open. A blank description shows an error and keeps the dialog
     * open, although the job may already have been saved by then.
     */
    void setupToolbar() {
        dialogtoolbarView.setTitle(getString(R.string.edit_event_header));
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);

        // Set an OnMenuItemClickListener to handle menu item clicks
        dialogtoolbarView.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Handle the menu item
                        int id = item.getItemId();
                        boolean updateJob = false;

                        if (id == R.id.cancel) {
                            dismiss();
                            return true;
                        } else if (id == R.id.save) {

                            if (eventType == 3) {
                                try {
                                    // A blank or non-numeric entry becomes 0; for example "12,50"
                                    // fails to parse and is compared and stored as 0.
                                    editedQuotedAmount = Double.parseDouble(mQuoteamount.getText().
                                            toString().trim());
                                } catch (Exception e) {
                                    editedQuotedAmount = 0;
                                }

                                // The job is written only when it is not completed and its
                                // priority, PO number or quote differs from the loaded value. The
                                // quote comparison is exact, so typing 125.5 over a stored 125.5
                                // counts as unchanged. With no stored priority, the spinner's
                                // first item counts as none.
                                if (jobCompleted == false && spinnerpriorityView.getAdapter() != null) {
                                    if (!DBHelper.nullToEmpty(priority).equals
                                            (DBHelper.nullToEmpty(priority).equals("") && spinnerpriorityView.getSelectedItemPosition() == 0 ? "" :
                                                    spinnerpriorityView.getSelectedItem().toString()) ||
                                            !DBHelper.nullToEmpty(poNumber).equals
                                                    (mPurchaseorder.getText().toString().trim()) ||
                                            quotedAmount != editedQuotedAmount) {
                                        updateJob = true;
                                        updateJobRecord();
                                    }
                                }
                            }

                            // Stays empty when the access spinner has no adapter or no selection,
                            // which matches an absent stored method once both sides pass through
                            // nullToEmpty.
                            String accesmethod = "";

                            try {
                                accesmethod = spinneraccessmethodView.getSelectedItem().
                                        toString();
                            } catch (Exception e) {
                            }

                            // Only the view side is trimmed, so a baseline with leading or
                            // trailing spaces counts as changed.
                            if (DBHelper.nullToEmpty(descriptionArg).equals
                                            (mDescription.getText().toString().trim()) &&
                                    DBHelper.nullToEmpty(accessMethod).equals
                                            (DBHelper.nullToEmpty(accesmethod)) &&
                                    DBHelper.nullToEmpty(accessNotes).equals
                                            (mAccessnotesValue.getText().toString().trim()) &&
                                    DBHelper.nullToEmpty(engineerNotesArg).equals
                                            (mEngineernotes.getText().toString().trim())) {

                                if (updateJob) {
                                    dismiss();
                                }

                                return true;
                            }

                            if (mDescription.getText().toString().trim().equals("")) {
                                mDescription.setError(getString(R.string.error_field_required));
                                return true;
                            }

                            // Editing the diary event item
                            updateDiaryEvent();
                            dismiss();
                            return true;
                        }

                        // Unhandled menu ids return false so the click is not consumed.
                        return false;
                    };
                });

    }

    /**
     * Writes the description and notes, and the access fields when the access section was filled,
     * into the diary event. The properties are
     * rebuilt from the revision handed to the updater, so fields this dialog does not edit are
     * kept.
     */
    void updateDiaryEvent() {
        // Editing the diary event item
        Database database = GeneralMethods.getDatabase();
        Document documentediting = database.getExistingDocument(diaryEventUuid);

        try {
            // Couchbase Lite may call the updater again if the save conflicts, so each call
            // rebuilds from the revision it is handed.
            documentediting.update(new Document.DocumentUpdater() {

                @Override
                public boolean update(UnsavedRevision newRevision) {
                    String itempriorityValue = "";

                    HashMap<String, Object> metadata = DBHelper.
                            buildSyncMetadata(getActivity(), true, false);

                    Map<String, Object> properties = newRevision.getUserProperties();

                    // Metadata is merged before the edited fields, so these fields win on any
                    // shared key.
                    properties.putAll(metadata);

                    properties.put("descriptionText", mDescription.
                            getText().toString().trim());
                    properties.put("engineernotes", mEngineernotes.
                            getText().toString().trim());

                    try {
                        int spinnerpriorityPos = spinneraccessmethodView.
                                getSelectedItemPosition();

                        // Position 0 of the access list is stored as an empty method.
                        if (spinnerpriorityPos != 0) {
                            itempriorityValue = spinneraccessmethodView.getSelectedItem().
                                    toString().trim();
                        }
                    } catch (Exception e) {}

                    try {
                        // The access spinner has an adapter only when onViewCreated found a parent
                        // property, so other events keep their stored access fields.
                        if (spinneraccessmethodView.getAdapter() != null) {
                            properties.put("accessnotes",
                                    mAccessnotesValue.getText().toString().trim());
                            properties.put("accessmethod", itempriorityValue);
                        }
                    } catch (Exception e) {
                        Log.d("EventEditFragment", "Error getting on update workaddress access values");
                    }

                    newRevision.setUserProperties(properties);

                    return true;
                }
            });

        } catch (CouchbaseLiteException e) {
            // A failed save is only logged and shown as a toast; the Save handler still dismisses
            // the dialog afterwards.
            Log.e("EventEditFragment", "Error getting on update diary event", e);
            Toast.makeText(getActivity(), getString(R.string.error_update_record),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes contact, quote, PO number and priority into the related job document with the same
     * updater pattern as updateDiaryEvent, keeping the job's other fields. The quote is stored as
     * a double, and priority position 0 is stored as an empty string.
     */
    void updateJobRecord() {
        // Editing the job item
        Database database = GeneralMethods.getDatabase();
        Document documentediting = database.getExistingDocument(relatedUuid);

        try {
            documentediting.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    String itempriorityValue = "";

                    HashMap<String, Object> metadata = DBHelper.
                            buildSyncMetadata(getActivity(), true, false);

                    Map<String, Object> properties = newRevision.getUserProperties();

                    properties.putAll(metadata);

                    // The value prepared by loadEventDetails, which may be empty when the contact
                    // was deleted.
                    properties.put("contact_uuid", contactUuid);
                    properties.put("quotedamount", editedQuotedAmount);
                    properties.put("ponumber",
                            mPurchaseorder.getText().toString().trim());

                    try {
                        int spinnerpriorityPos = spinnerpriorityView.
                                getSelectedItemPosition();

                        if (spinnerpriorityPos != 0) {
                            itempriorityValue = spinnerpriorityView.getSelectedItem().
                                    toString().trim();
                        }
                    } catch (Exception e) {}

                    properties.put("priority", itempriorityValue);

                    newRevision.setUserProperties(properties);

                    return true;
                }
            });
        } catch (CouchbaseLiteException e) {
            // Failures are logged and shown as a toast; the Save handler continues on to the event
            // check.
            Log.e("EventEditFragment", "Error getting on update diary event", e);
            Toast.makeText(getActivity(), getString(R.string.error_update_record),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded baselines and flags across configuration
        // changes.
        this.setRetainInstance(true);
        setHasOptionsMenu(true);

        // Without arguments every id stays null and eventType keeps the constructor default of 2.
        if (getArguments() != null) {
            diaryEventUuid = getArguments().getString(Types.DIARYEVENTS.toString());
            engineerNotesArg = getArguments().getString("engineernotes");
            descriptionArg = getArguments().getString("descriptionText");
            relatedUuid = getArguments().getString("related_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            eventType = getArguments().getInt("EventType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.diaryevent_edit_layout, container,
                false);
        dialogtoolbarView = rootView.findViewById(R.id.toolbar);

        return rootView;
    }

    /**
     * Order matters here. Event access fields are read before the access spinner is filled so the
     * stored method can be selected. loadEventDetails runs before checkJobStatus so that the job
     * section it shows can then be hidden. setupToolbar comes last, once every baseline is set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A red asterisk after the description label marks the field that Save refuses to accept
        // blank.
        descriptionView.append
                (Html.fromHtml( "<font color='red'>"
                        + "&#160;*" + "</font>"));

        try {
            int permission = PermissionsHelper.getPermissionLevel(getActivity());

            // Quoted amount is shown only for permission levels 3 through 7 that can also update
            // customer invoices. A failure leaves the layout as inflated.
            if (permission == 3 || permission == 4 || permission == 5 || permission == 6 || permission == 7) {
                if (PermissionsHelper.canUpdate(getActivity(), com.alnodor.v4.
                        Database.Types.CUSTOMERINVOICE.toString())) {
                    quotedamountLayout.setVisibility(View.VISIBLE);
                } else {
                    quotedamountLayout.setVisibility(View.GONE);
                }
            } else {
                quotedamountLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.d("DiaryEvetnedti", "Error gettign on quoted amount permission");
        }

        // With no event id, accessMethod and accessNotes stay null, so Save treats both as empty.
        if (!DBHelper.nullToEmpty(diaryEventUuid).equals("")) {
            Map<String, Object> updateproperties = GeneralMethods.getDocumentUserProperties(diaryEventUuid);

            try {
                accessMethod = (String) updateproperties.get("accessmethod");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                accessNotes = (String) updateproperties.get("accessnotes");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!DBHelper.nullToEmpty((propertyUuid)).equals("")) {

                Map<String, Object> properties = GeneralMethods.getDocumentUserProperties
                        (propertyUuid);

                if (properties != null) {
                    String parentpropertyuuid = (String) properties.get
                            ("parentproperty_uuid");

                    // The access section appears only when the property has a parent property.
                    if (!DBHelper.nullToEmpty(parentpropertyuuid).equals("")) {
                        workaddressmethodLayout.setVisibility(View.VISIBLE);

                        // Populate the access method spinner
                        String[] accessmethod = getActivity().getResources().getStringArray(R.array.spinner_accessmethod);
                        List<String> accessMethodList = new ArrayList<>();

                        for (int j = 0; j < accessmethod.length; j++) {
                            accessMethodList.add(accessmethod[j]);
                        }

                        ArrayAdapter<String> spinnerpriorityadapter = new ArrayAdapter<String> (getActivity(),
                                R.layout.simple_spinner_item, accessMethodList);
                        spinnerpriorityadapter.setDropDownViewResource
                                (R.layout.support_simple_spinner_dropdown_item);
                        spinneraccessmethodView.setAdapter(spinnerpriorityadapter);

                        try {
                            if (!DBHelper.nullToEmpty
                                    (parentpropertyuuid).equals("")) {
                                if (accessMethod != null) {
                                    // The stored value is turned into its label before the lookup,
                                    // and the label replaces accessMethod as Save's baseline.
                                    accessMethod = GeneralMethods.
                                            getAccessMethodLabel(getActivity(),
                                                    accessMethod);
                                    spinneraccessmethodView.
                                            setSelection(((ArrayAdapter<CharSequence>)
                                                    spinneraccessmethodView.
                                                            getAdapter()).getPosition
                                                            (accessMethod));
                                }

                                if (accessNotes != null) {
                                    mAccessnotesValue.setText(accessNotes);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Eventedit", e.getMessage());
                        }
                    } else {
                        workaddressmethodLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        try {
            // The job section needs both type 3 and job update rights; otherwise loadEventDetails
            // never runs and the job baselines keep their defaults.
            if (PermissionsHelper.canUpdate(getActivity(), Types.JOBS.toString()) &&
                    eventType == 3) {
                loadEventDetails(relatedUuid);
                jobeditLayout.setVisibility(View.VISIBLE);
            } else {
                jobeditLayout.setVisibility(View.GONE);
            }

            // Every type other than 1 relabels the notes heading.
            if (eventType != 1) {
                engineerNotes.setText(getString(R.string.eventnotes));
            }

        } catch (Exception e) {
            Log.d("DiaryEvetnedti", "Error gettign on job/estimate details");
        }

        // Stored text is rendered as HTML, so markup does not appear in the field; a null argument
        // gives an empty field.
        mDescription.setText(Html.fromHtml(DBHelper.nullToEmpty(descriptionArg)));

        try {
            int setpos = 0;
            setpos = mDescription.getText().length();
            // Puts the cursor after the last character of the description.
            mDescription.setSelection(setpos, setpos);
        } catch (Exception e) {
            Log.d("EventEdit", e.getMessage());
        }
        mEngineernotes.setText(Html.fromHtml(DBHelper.nullToEmpty(engineerNotesArg)));

        // check if the job is done
        try {
            checkJobStatus();
        } catch (Exception e) {
            Log.d("EventEdit", "Error getting on check job status");
        }

        // Set up toolbar
        setupToolbar();
    }
}
