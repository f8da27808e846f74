/*
 * Shows a dialog form that creates a new estimate or edits an existing one; edit mode applies when
 * a non-empty "uuid" argument is given. onViewCreated settles the mode and starts a loader, whose
 * background pass reads the stored estimate (edit), finds the parent property, starts a live
 * contact query and gathers template and user-group lists; onLoadFinished then fills the spinners.
 * Spinner listeners and the bus subscriber store the chosen ids in shared fields (templateUuid,
 * usergroupUuid, contactUuid, accessMethod), which the save path reads. Creating writes an
 * estimate document, one price-option document and three invoice-schedule documents; editing
 * merges form values into the stored estimate.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.SuperJobAddEditFragment;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactAddEditFragment;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstimateAddFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    private FragmentActivity attachedActivity;
    /**
     * relatedUuid is the record the estimate is linked to and the fallback key for the contact
     * query; a non-empty uuid switches the form into edit mode.
     */
    String relatedUuid = "", uuid, jobDescription;
    @BindView(R.id.description)
    EditText mDescription, enginnernotesValue, customerReferenceValue;
    @BindView(R.id.bookdiaryeventView)
    CheckBox bookdiaryEventView;
    @BindView(R.id.templatespinnerView)
    Spinner templatespinnerView, usergroupsSpinnerView, contactSpinnerView, spinneraccessmethodView ;
    @BindView(R.id.usergroupLayout)
    LinearLayout usergroupLayout, newContactButton, templateLayout, accessmethodLayout,workaddressmethodLayout;
    @BindView(R.id.templateView)
    TextView templateView;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.accessnoteValue)
    EditText mAccessNote;
    /**
     * Filled only in create mode from a resource array; createEstimate reads indexes 0, 1 and 2,
     * so the array needs at least three entries.
     */
    String[] invoiceScheduleItems;
    String parentPropertyUuid = "", templateSubject, selectedContactName, templateMessage,usergroupUuid;
    /**
     * Kept as a field so the anonymous updater inside the schedule loop can read the current
     * pass's index; each update runs before the loop advances.
     */
    int invoiceIndex = 0;
    String accessMethod, accessNote, linkedContactUuid, customerReference, engineerNotes;
    /**
     * templateNames has a leading prompt entry, so templateRows[i] matches templateNames[i + 1];
     * contactNames has no prompt and matches contactRows one to one.
     */
    ArrayList<String> templateNames, usergroupNames, usergroupLabels, contactNames;
    List<QueryRow> contactRows, templateRows, usergroupRows;
    ArrayAdapter<String> usergroupAdapter;
    String templateUuid, contactUuid, defaultContactName;
    Document estimateDocument, estimateOptionsDocument, invoiceScheduleDocument;
    LiveQuery contactLiveQuery;
    boolean allowForBranch = false;
    String contactFullName;
    /**
     * Set by the bus event once a contact is added from this dialog; it switches the default
     * contact from the main contact to the new one.
     */
    boolean hasNewContact= false;
    boolean bookDiaryEvent = false, isEditing = false;
    /**
     * Time of the last accepted tap on the new-contact button, on the elapsedRealtime clock, for
     * the one-second debounce.
     */
    private long lastClickTime = 0;

    /**
     * Create-mode factory: with no "uuid" argument, uuid stays null and onViewCreated leaves
     * isEditing false.
     */
    public static EstimateAddFragment newInstance(String relatedUuid) {
        EstimateAddFragment fragment = new EstimateAddFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit-mode factory: the estimate's uuid is stored alongside the related record, so the loader
     * reloads its fields and save goes through saveEdit.
     */
    public static EstimateAddFragment newInstanceWithUuid(String relatedUuid,String uuid) {
        EstimateAddFragment fragment = new EstimateAddFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("uuid", uuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the edited fields back into the existing estimate and closes the dialog on success. A
     * failed update is only logged and the dialog stays open.
     */
    private void saveEdit() {
        try {

            // Position 0 is the spinner's placeholder. At that position accessMethod keeps
            // whatever the listener or the loader last set.
            if (spinneraccessmethodView.getSelectedItemPosition() != 0){
                accessMethod = spinneraccessmethodView.getSelectedItem().toString().trim();
            }

        } catch (Exception e) {
            accessMethod = "";
        }
        // With no uuid there is nothing to edit, so the method returns without saving or
        // dismissing.
        if (!DBHelper.nullToEmpty(uuid).equalsIgnoreCase("")){
            final Document document = App.getDatabase().getExistingDocument(uuid);
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        // The form values go into the same map as the sync metadata, so for any
                        // shared key the form value is the one stored.
                        Map<String, Object> map = DBHelper.buildSyncMetadata(getActivity(), true, false);
                        map.put("contact_uuid", contactUuid);
                        map.put("usergroup_uuid", usergroupUuid);
                        map.put("engineernotes", enginnernotesValue.getText().toString().trim());
                        map.put("customerreference", customerReferenceValue.getText().toString().trim());
                        map.put("descriptionText", mDescription.getText().toString().trim());
                        try {
                            map.put("workaddressaccessmethod", accessMethod);
                            map.put("accessnotes", mAccessNote.getText().toString().trim());
                        } catch (Exception e) {
                            Log.d("Estimateadd", "Error getting on access method values");
                        }
                        // Starting from the document's current properties and laying the form map
                        // over them keeps every key the form does not touch, such as status and
                        // the template link written at creation.
                        Map<String, Object> userProps = document.getUserProperties();
                        userProps.putAll(map);
                        newRevision.setUserProperties(userProps);
                        return true;
                    }
                });
                Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_SHORT).show();
                // Only reached when update returned without throwing, so a failed save leaves the
                // form open with its input intact.
                this.dismiss();
            } catch (Exception ex) {

                Log.d("EstimateEdit", ex.getMessage());
            }
        }
    }

    /**
     * Precondition: templateUuid is non-empty, which the save menu enforces. The description is
     * taken from the template document's descriptionText, not from the description field. If
     * reading the template throws, the outer catch only logs and nothing is created. If a later
     * step throws, a failure toast appears and the dialog stays open, while any update that
     * already returned stays saved.
     */
    public void createEstimate() {
        String templateDescription = null;
        try {
            Map<String, Object> map = GeneralMethods.getDocumentUserProperties(templateUuid);

            templateDescription = (String) map.get("descriptionText");

            // Both ids exist once the documents are created, so the option and schedule documents
            // can reference the estimate before its properties are written.
            estimateDocument = App.getDatabase().createDocument();
            estimateOptionsDocument = App.getDatabase().createDocument();
            // Copied to an effectively final local so the anonymous updater below can capture it.
            final String finalDescription = templateDescription;
            try {
                estimateDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        HashMap<String, Object> syncMetadata = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATE.toString(), true, false);
                        Map<String, Object> userProperties = DBHelper.putEstimateProperties(
                                estimateDocument.getId(),
                                relatedUuid,
                                contactUuid,
                                templateUuid,
                                usergroupUuid,
                                finalDescription,
                                enginnernotesValue.getText().toString().trim(),
                                customerReferenceValue.getText().toString().trim(),
                                templateSubject,
                                syncMetadata);

                        try {
                            userProperties.put("workaddressaccessmethod", accessMethod);
                            userProperties.put("accessnotes", mAccessNote.getText().toString().trim());
                        } catch (Exception e) {
                            Log.d("Estimateadd", "Error getting on access method values");
                        }

                        // Put after putEstimateProperties, so an estimate always starts with the
                        // ongoing status even if the helper sets a status of its own.
                        userProperties.put("status", getString(R.string.ongoing_status));
                        newRevision.setUserProperties(userProperties);

                        return true;
                    }
                });

                // The option document is tied to the estimate by its id and carries the template's
                // message text taken from the template listener.
                estimateOptionsDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        HashMap<String, Object> syncMetadata = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEOPTIONS.toString(), true, false);
                        Map<String, Object> userProperties = null;

                        userProperties = DBHelper.putPriceOptionProperties(
                                estimateOptionsDocument.getId(),
                                estimateDocument.getId(),
                                relatedUuid,
                                4,
                                null,
                                templateMessage,
                                syncMetadata);

                        newRevision.setUserProperties(userProperties);
                        return true;
                    }
                });


                // Runs exactly three times. Example: at invoiceIndex 2 the item number is 3, the
                // label is invoiceScheduleItems[2] and the price option is 12; the first two
                // passes pass price option 0. Every item starts with quantity 0.
                for (invoiceIndex = 0; invoiceIndex <= 2; invoiceIndex++) {
                    // The field is replaced on each pass. The updater reads its id during the same
                    // pass, before the next document is created.
                    invoiceScheduleDocument = App.getDatabase().createDocument();
                    invoiceScheduleDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            HashMap<String, Object> syncMetadata = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEINVOICESCHEDULE.toString(), true, false);
                            double quantity = 0;
                            int priceOption = 0;
                            if (invoiceIndex == 2){
                                priceOption = 12;
                            }
                            Map<String, Object> userProperties = DBHelper.putEstimateItemProperties(
                                    invoiceScheduleDocument.getId(),
                                    estimateDocument.getId(),
                                    estimateOptionsDocument.getId(),
                                    relatedUuid,
                                    invoiceIndex + 1,
                                    invoiceScheduleItems[invoiceIndex],
                                    quantity,
                                    priceOption,
                                    syncMetadata);

                            newRevision.setUserProperties(userProperties);
                            return true;
                        }
                    });
                }
                // True only when the box was ticked and the diary add permission passed. The new
                // estimate's id and related record are handed to NavigationActivity as an intent
                // extra.
                if(bookDiaryEvent) {
                    Event newEvent = new Event();
                    newEvent.eventType = 5;
                    newEvent.relatedUuid = relatedUuid;
                    newEvent.objectUuid = estimateDocument.getId();
                    Intent dialogIntent = new Intent(getActivity(), NavigationActivity.class);
                    dialogIntent.putExtra("event", newEvent);
                    startActivity(dialogIntent);
                }
                Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_SHORT).show();
                this.dismiss();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(Constants.appName, "Error creating document.", e);
        }
    }

    // Spinner item selection Listener
    AdapterView.OnItemSelectedListener accessMethodListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            if (position != 0) {
                accessMethod = parent.getSelectedItem().toString();
            } else {
                accessMethod = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg) {

        }
    };
    /**
     * Positions are offset by one because templateNames starts with the prompt entry. Example:
     * position 3 reads templateRows[2]. The template document points through templatecontent_uuid
     * to a content document, whose subject and message become templateSubject and templateMessage.
     */
    AdapterView.OnItemSelectedListener templateListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            if (position != 0) {
                try {
                    // Cleared first so a template without linked content does not inherit the
                    // subject and message of a template picked earlier.
                    templateSubject = "";
                    templateMessage = "";
                    Map<String, Object> map = templateRows.get(position - 1).getDocument().getProperties();
                    templateUuid = (String) map.get("uuid");
                    Document estimateInfo = GeneralMethods.getDatabase().getExistingDocument(templateUuid);
                    String estimateTemplateUuid = "";
                    if (estimateInfo != null)
                        estimateTemplateUuid = (String) estimateInfo.getProperties().get("templatecontent_uuid");
                    Document templateDocument = GeneralMethods.getDatabase().getExistingDocument(estimateTemplateUuid);
                    Map<String, Object> contentproperties = null;
                    if (templateDocument != null)
                        contentproperties = templateDocument.getProperties();
                    if (contentproperties != null) {
                        templateSubject = (String) contentproperties.get("subject");
                        templateMessage = (String) contentproperties.get("message");
                    }
                } catch (Exception e) {
                    // Any lookup failure is logged. templateUuid may already be set, so saving can
                    // still go ahead with empty subject and message.
                    GeneralMethods.logException(e, getActivity());
                }
            } else {
                // Clearing the id makes the save menu refuse to create until a real template is
                // picked.
                templateUuid = "";
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg) {

        }
    };
    /**
     * Uses the same one-position offset as the template spinner, so usergroupNames is expected to
     * hold one leading entry before the rows from getSpinnerOptions. Position 0 clears the group.
     */
    AdapterView.OnItemSelectedListener usergroupListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            if (position != 0) {
                Map<String, Object> map = usergroupRows.get(position - 1).getDocument().getProperties();
                usergroupUuid = (String) map.get("uuid");
            } else {
                usergroupUuid = "";
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg) {

        }
    };

    /**
     * Runs on every result change of the live contact query. It switches to the UI thread because
     * it rebuilds the contact spinner. Both lists are rebuilt from scratch on each change, so they
     * always reflect the latest rows.
     */
    LiveQuery.ChangeListener contactChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            attachedActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        contactNames = new ArrayList<String>();
                        contactRows = new ArrayList<QueryRow>();
                        QueryEnumerator rowEnum = event.getRows();
                        Boolean isMainContact = false;
                        while (rowEnum.hasNext()) {
                            QueryRow curRow = rowEnum.next();
                            Map<String, Object> jsonMap = curRow.getDocument().getProperties();

                            // maincontact may be stored as the string "true", the integer 1 or a
                            // boolean true. Any other type or a missing value counts as not main.
                            Object mainContactValue = jsonMap.get("maincontact");
                            if (mainContactValue instanceof String) {
                                isMainContact = Boolean.parseBoolean((String) mainContactValue);
                            } else if (mainContactValue instanceof Integer) {
                                isMainContact = (((Integer) mainContactValue).equals( new Integer(1)) );
                            } else if (mainContactValue instanceof Boolean) {
                                isMainContact = (((Boolean) mainContactValue).booleanValue());
                            } else {
                                isMainContact = false;
                            }

                            String companyName = (String) jsonMap.get("companyname");


                            // Only rows without a company name are listed. Company rows are
                            // skipped entirely and cannot become the default.
                            if (DBHelper.nullToEmpty(companyName).equals("")) {

                                // The display name is built as optional title, optional first
                                // name, then surname. Example: title "Dr", name "Ann", surname
                                // "Lee" gives "Dr Ann Lee". The loader builds selectedContactName
                                // the same way, so name lookups match.
                                contactFullName = (String) jsonMap.get("surname");
                                String name = (String) jsonMap.get("name");
                                if (!DBHelper.nullToEmpty(name).equals("")) {
                                    contactFullName = name + " " + contactFullName;
                                }
                                try {
                                    String titleUuid = (String) jsonMap.get("title_uuid");
                                    if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
                                        Document titleDocument = App.getDatabase().getExistingDocument(titleUuid);
                                        if (titleDocument != null) {
                                            String title = (String) titleDocument.getProperties().get("descriptionText");
                                            // A title is only added in front of a non-empty name,
                                            // so a row with a title but no name stays unlisted.
                                            if (!DBHelper.nullToEmpty(title).equals("") && !DBHelper.nullToEmpty(contactFullName).equals("")) {

                                                contactFullName = title + " " + contactFullName;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // A row is added to both lists together, or to neither, which
                                // keeps contactRows[i] and contactNames[i] matched for the
                                // selection listener.
                                if (!DBHelper.nullToEmpty(contactFullName).equals("")) {

                                    contactRows.add(curRow);
                                    contactNames.add(contactFullName);
                                }
                                // Before a new contact is added, the main contact is the default.
                                // After that, the new contact's row is the default.
                                if ((isMainContact && !hasNewContact) || (hasNewContact && curRow.getDocumentId().equals(contactUuid))){
                                    defaultContactName = contactFullName;
                                }
                            }
                        }

                        if (contactNames != null) {
                            ArrayAdapter<String> dataAdapterId = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, contactNames);
                            dataAdapterId.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            contactSpinnerView.setAdapter(dataAdapterId);
                            try {

                                // A name restored by the loader or kept from the user's last pick
                                // takes priority over the default contact. A failed lookup is only
                                // logged.
                                int pos = dataAdapterId.getPosition(defaultContactName);
                                if (!DBHelper.nullToEmpty(selectedContactName).equals("")) {
                                    pos = dataAdapterId.getPosition(selectedContactName);
                                }
                                contactSpinnerView.setSelection(pos);
                            } catch (Exception e){
                                Log.d("EstimateAddFragment", "Error getting on set contact name");
                            }

                        }

                        // Positions index contactRows directly because this list has no prompt
                        // entry. The Spinner reports its selection here, which is how contactUuid
                        // gets set even when the user never touches the spinner.
                        contactSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                                Map<String, Object> map = contactRows.get(position).getDocument().getProperties();
                                contactUuid = (String) map.get("uuid");
                                if (!DBHelper.nullToEmpty(contactUuid).equals("")) {
                                    // The words the spinner shows for this row, so the next
                                    // refresh finds it by name.
                                    selectedContactName = contactNames.get(position);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg) {
                            }
                        });

                    } catch (Exception e) {
                        // Any failure while rebuilding the list shows a query error toast. The
                        // spinner may then still show the previous list.
                        Toast.makeText(attachedActivity, attachedActivity.getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * The activity is kept for runOnUiThread calls from the loader thread and the live query
     * callback, where getActivity() is not relied on.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedActivity = (FragmentActivity) context;
    }

    /**
     * The bus registration made here is undone in onDestroy; between those calls
     * transferNewContactUUIDEvent can receive new-contact events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");
            uuid = getArguments().getString("uuid");
        }
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Runs off the main thread and fills the fields that onLoadFinished reads, in this order:
     * stored estimate values (edit only), the parent property, the live contact query, templates
     * (create only) and user groups. The returned query is not read by onLoadFinished, which uses
     * the fields.
     */
    @Override
    public Loader onCreateLoader(int id, final Bundle args) {
        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                Database database = GeneralMethods.getDatabase();

                if (isEditing){
                    try {
                        Map<String, Object> jobProperties = GeneralMethods.getDocumentUserProperties(uuid);

                        linkedContactUuid = (String) jobProperties.get("contact_uuid");
                        if (!DBHelper.nullToEmpty(linkedContactUuid).equalsIgnoreCase("")) {
                            Map<String, Object> taskProperties = GeneralMethods.getDocumentUserProperties(linkedContactUuid);
                            if (taskProperties != null) {
                                // A missing "deleted" value counts as "0". When
                                // GeneralMethods.isTruthy reports the linked contact as deleted,
                                // the link is dropped so no deleted contact is preselected.
                                Object objectisTaskDeleted = taskProperties.get("deleted");
                                String isTaskDeleted = objectisTaskDeleted == null ? "0" : objectisTaskDeleted.toString();
                                if (GeneralMethods.isTruthy(isTaskDeleted)) {
                                    linkedContactUuid = "";
                                }
                            }
                        }
                        jobDescription = (String) jobProperties.get("descriptionText");

                        usergroupUuid = (String) jobProperties.get("usergroup_uuid");

                        Object workAddressAccessMethod = jobProperties.get("workaddressaccessmethod");
                        if (workAddressAccessMethod != null) {
                            try {
                                accessMethod = workAddressAccessMethod.toString();
                            } catch (Exception e){
                            }
                        }
                        accessNote = (String) jobProperties.get("accessnotes");
                        engineerNotes = (String) jobProperties.get("engineernotes");
                        customerReference = (String) jobProperties.get("customerreference");
                        contactUuid = linkedContactUuid;
                        // The name is rebuilt in the same title, name, surname form that the
                        // change listener lists, so getPosition can find it in the contact
                        // adapter.
                        if (!DBHelper.nullToEmpty(contactUuid).equals("")) {
                            Map<String, Object> contactProperties = GeneralMethods.getDocumentUserProperties(linkedContactUuid);
                            selectedContactName = (String) contactProperties.get("surname");
                            String name = (String) contactProperties.get("name");
                            if (!DBHelper.nullToEmpty(name).equals("")) {
                                selectedContactName = name + " " + selectedContactName;
                            }
                            try {
                                String titleUuid = (String) contactProperties.get("title_uuid");
                                if (!DBHelper.nullToEmpty(titleUuid).equals("")) {
                                    Document titleDocument = App.getDatabase().getExistingDocument(titleUuid);
                                    if (titleDocument != null) {
                                        String title = (String) titleDocument.getProperties().get("descriptionText");
                                        if (!DBHelper.nullToEmpty(title).equals("") && !DBHelper.nullToEmpty(selectedContactName).equals("")) {

                                            selectedContactName = title + " " + selectedContactName;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                    } catch (Exception e) {
                        // Any failure reading the stored estimate is logged and loading continues,
                        // so the form can open with partially filled fields.
                        Log.d("estimateadd", e.getMessage());
                    }
                }
                try {
                    if  (!DBHelper.nullToEmpty(relatedUuid).equals("")){
                        Document propertyDocument = GeneralMethods.getDatabase().getExistingDocument(relatedUuid);
                        if (propertyDocument != null){
                            Map<String, Object> props = propertyDocument.getProperties();
                            parentPropertyUuid = (String) props.get("parentproperty_uuid");
                        }
                    }

                    // Contacts are listed for the parent property when there is one, otherwise for
                    // the related record. The new-contact button links new contacts to the same
                    // record, so they appear in this list.
                    List<Object> contextList = new ArrayList<Object>();
                    if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")){
                        contextList.add(parentPropertyUuid);
                    } else {
                        contextList.add(relatedUuid);
                    }
                    com.couchbase.lite.View contactView = database.getExistingView(CustomerViews.getContactRecordsByrelatedUUIDView());
                    Query contactQuery = contactView.createQuery();
                    contactQuery.setKeys(contextList);
                    contactLiveQuery = contactQuery.toLiveQuery();
                    contactLiveQuery.addChangeListener(contactChangeListener);
                    contactLiveQuery.start();

                    // Blocks the loader thread until the first result arrives, so the change
                    // listener has begun building the contact list before onLoadFinished runs.
                    contactLiveQuery.waitForRows();
                } catch (Exception e){
                    Log.d("EstimateAddFragment", "Error getting on contact records");
                }
                // Templates are only offered when creating, because the edit form hides the
                // template picker.
                if ( !isEditing) {
                    try {
                        templateRows = new ArrayList<QueryRow>();
                        String type = Types.ESTIMATETEMPLATES.toString();
                        QueryEnumerator rowEnum = DBHelper.createTypeQuery(type).run();
                        templateNames = new ArrayList<String>();
                        templateNames.add(getString(R.string.selectTitle));
                        while (rowEnum.hasNext()) {
                            QueryRow curRow = rowEnum.next();
                            templateRows.add(curRow);
                            Map<String, Object> jsonMap = curRow.getDocument().getProperties();
                            String templateName = (String) jsonMap.get("descriptionText");
                            if (templateName == null)
                                templateName = "";
                            templateNames.add(templateName);

                        }
                    } catch (CouchbaseLiteException ex) {
                        attachedActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(attachedActivity, "fs", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Log.e("BudgetCostAddForm", "Error Getting Suppliers", ex);
                    }
                }
                try {
                    // The helper returns a map whose keys 0, 1 and 2 hold rows, display names and
                    // labels; each list is cast from it.
                    HashMap<Integer, Object> spinnerList = DBHelper.getSpinnerOptions(getActivity(), Types.USERGROUPS.toString());
                    usergroupRows = (ArrayList<QueryRow>) spinnerList.get(0);
                    usergroupNames = (ArrayList<String>) spinnerList.get(1);
                    usergroupLabels = (ArrayList<String>) spinnerList.get(2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return contactLiveQuery;
            }
        };
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.estimate_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Edit mode is set here, before the loader starts, because the loader branches on
        // isEditing. The template picker, access method section and diary checkbox are hidden when
        // editing.
        if (!DBHelper.nullToEmpty(uuid).equalsIgnoreCase("")){
            isEditing = true;
            templateLayout.setVisibility(View.GONE);
            mDescription.setVisibility(View.VISIBLE);
            templateView.setText(getActivity().getString(R.string.estimate_description));
            accessmethodLayout.setVisibility(View.GONE);
            bookdiaryEventView.setVisibility(View.GONE);
        }
        // Marks the template or description label as required with a red asterisk.
        templateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        spinneraccessmethodView.setOnItemSelectedListener(accessMethodListener);
        if (!isEditing){
            // Loaded only when creating, since only createEstimate uses the schedule labels.
            invoiceScheduleItems = getResources().getStringArray(R.array.estimate_invoice_schedule);
            bookdiaryEventView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked){
                        // Ticking the box needs the diary add permission. Without it the box is
                        // unticked again and a toast explains why, so bookDiaryEvent stays false.
                        if (PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())){
                            bookDiaryEvent = true;
                        } else {
                            bookDiaryEvent = false;
                            bookdiaryEventView.setChecked(false);
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        bookDiaryEvent = false;
                    }
                }
            });
        }


        // AsyncTaskLoader does not start loading on its own, so forceLoad is needed for
        // loadInBackground to run.
        getLoaderManager().initLoader(0, null, this).forceLoad();
        setupToolbar();
    }


    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            // The work address access section is shown only when the related record has a parent
            // property.
            if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                workaddressmethodLayout.setVisibility(View.VISIBLE);
            } else {
                workaddressmethodLayout.setVisibility(View.GONE);
            }
        } catch (Exception e){
        }
        try {
            if (!isEditing) {
                if (templateNames != null) {
                    ArrayAdapter<String> dataAdapterId = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, templateNames);
                    dataAdapterId.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    templatespinnerView.setAdapter(dataAdapterId);
                }
                templatespinnerView.setOnItemSelectedListener(templateListener);
            }
            if (usergroupNames != null) {
                usergroupAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, usergroupNames);
                usergroupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                usergroupsSpinnerView.setAdapter(usergroupAdapter);
                try {
                    // A single entry is just the leading prompt with no groups, so the group
                    // picker is hidden.
                    if (usergroupNames.size() == 1){
                        usergroupLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e){}

            } else {
                usergroupLayout.setVisibility(View.GONE);
            }
            usergroupsSpinnerView.setOnItemSelectedListener(usergroupListener);
            if (isEditing){
                mDescription.setText(jobDescription);
                // The stored access method is turned into its display label, and that label's
                // position in the spinner's existing adapter is selected.
                if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("") && !DBHelper.nullToEmpty(accessMethod).equals("")) {
                    accessMethod = GeneralMethods.getAccessMethodLabel(getActivity(), accessMethod);
                    String[] defaultaccessMethod = getActivity().getResources().getStringArray(R.array.spinner_accessmethod);
                    List<String> tempList = new ArrayList<String>();
                    for (int i = 0; i < defaultaccessMethod.length; i++) {
                        tempList.add(defaultaccessMethod[i]);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, tempList);
                    dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

                    spinneraccessmethodView.setSelection(((ArrayAdapter<String>) spinneraccessmethodView.getAdapter()).getPosition(accessMethod));

                }
                mAccessNote.setText(accessNote);
                customerReferenceValue.setText(DBHelper.nullToEmpty(customerReference));
                if (!DBHelper.nullToEmpty(engineerNotes).equalsIgnoreCase("")) {
                    // Html.fromHtml does not keep plain newlines, so they become <br/> to keep the
                    // note's line breaks.
                    engineerNotes = engineerNotes.replace("\n", "<br/>");
                    enginnernotesValue.setText(Html.fromHtml(engineerNotes));
                }
                try {
                    // The stored group is found by its descriptionText label, so it only selects
                    // if that text matches an entry in usergroupNames.
                    if (!DBHelper.nullToEmpty(usergroupUuid).equalsIgnoreCase("")) {

                        Map<String, Object> jobTypeProperties = GeneralMethods.getDocumentUserProperties(usergroupUuid);
                        String usergroupLabel = (String) jobTypeProperties.get("descriptionText");
                        int pos = usergroupAdapter.getPosition(usergroupLabel);
                        usergroupsSpinnerView.setSelection(pos);
                    }
                } catch (Exception e) {
                    Log.d("EstimateEdit", e.getMessage());
                }
                try {
                    // Uses the contact id read by the loader, which is empty if the contact was
                    // deleted.
                    SuperJobAddEditFragment.selectContactInSpinner(contactSpinnerView, linkedContactUuid);
                } catch (Exception e) {
                    Log.d("EstimateEdit", e.getMessage());
                }
            }
            newContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();


                    if (PermissionsHelper.canAdd(getActivity(), Types.CUSTOMERCONTACTS.toString())) {

                        if (relatedUuid != null) {
                            Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(relatedUuid);
                            String customertypeUuid = (String) properties.get("customertype_uuid");
                            if (!(DBHelper.nullToEmpty(customertypeUuid).equals(""))) {
                                Map<String, Object> customertypProperties = GeneralMethods.getDocumentUserProperties(customertypeUuid);
                                // allowforbranch may be a boolean or the integer 1. Once set to
                                // true it stays true for later taps, since no branch resets it to
                                // false.
                                Object allowForBranchValue = customertypProperties.get("allowforbranch");
                                if (allowForBranchValue != null) {
                                    if (allowForBranchValue instanceof Boolean) {
                                        allowForBranch = (Boolean) allowForBranchValue;
                                    } else if (allowForBranchValue instanceof Integer) {
                                        if (((Integer) allowForBranchValue).intValue() == 1) {
                                            allowForBranch = true;
                                        }
                                    }
                                }
                            }
                        }
                        String contactLinkedUuid = relatedUuid;
                        if (!DBHelper.nullToEmpty(parentPropertyUuid).equalsIgnoreCase("")){
                            contactLinkedUuid = parentPropertyUuid;
                        }
                        // The dialog tag getString(R.string.estimate_contact) is the name that
                        // transferNewContactUUIDEvent later matches to accept the new contact's
                        // id.
                        ContactAddEditFragment.newEventInstance(contactLinkedUuid, null, Types.CUSTOMERCONTACTS.toString(), allowForBranch, false, getString(R.string.estimate_contact)).show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }

                }
            });
        } catch (Exception e){
            GeneralMethods.logException(e, getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener and stopping the query ends callbacks that would otherwise post to
        // this fragment's views after it is gone.
        if (contactLiveQuery != null) {
            contactLiveQuery.removeChangeListener(contactChangeListener);
            contactLiveQuery.stop();
        }
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Save goes to saveEdit when editing. When creating it refuses until a template is chosen,
     * because createEstimate reads the template's description.
     */
    void setupToolbar(){
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.estimate));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.cancel:
                        dismiss();
                        return true;

                    case R.id.save:
                        if (isEditing){
                            saveEdit();
                        } else {
                            if (templateUuid == null || templateUuid.equals("")){
                                Toast.makeText(getActivity(), "Choose a template.", Toast.LENGTH_SHORT).show();
                            } else {
                                createEstimate();
                            }

                        }

                        return true;
                }
                return false;
            }
        });
    }

    @Subscribe
    public void transferNewContactUUIDEvent(TransferEvent event) {
        if (attachedActivity != null && isAdded()) {
            try {
                if (event.name.equals(getString(R.string.estimate_contact))) {
                    contactUuid = event.id;
                    hasNewContact = true;
                    selectedContactName = "";
                }
            } catch (Exception e) {
                Log.d("EstimateAddFragment", "Error getting on new contact uuid");
            }

        }
    }
}
