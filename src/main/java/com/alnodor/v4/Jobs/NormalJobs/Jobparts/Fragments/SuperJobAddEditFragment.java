/*
 * onCreate reads the arguments, decides between create and edit mode, and registers the fragment
 * on the Otto bus. onViewCreated fills the fixed priority and access-method spinners and starts
 * loader 0. The loader's background thread writes into fields the fragment shares: the job values,
 * contact names and uuids, and spinner rows. onLoadFinished then copies those fields into the
 * views on the main thread. Chosen service types come back from JobServiceTypeListFragment as a
 * bus event tagged "SuperJobAddEdit". saveJob collects the widget values into one document
 * revision and, for a new job with booking ticked, hands an Event for it to NavigationActivity.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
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
import com.alnodor.v4.Jobs.NormalJobs.Model.JobServiceTypeDetailsItem;
import com.alnodor.v4.Jobs.OttoEvents.JobServiceTypeEvent;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog to add a job to a work address, or to edit one when a job uuid is passed
 * (newInstanceForJob). Lists (contacts, job descriptions, user groups, invoice categories) are
 * read on a loader thread and put into the spinners in onLoadFinished; save writes the job
 * document through DBHelper.putJobFields.
 */
public class SuperJobAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * ButterKnife-bound widgets of super_job_add_edit; onViewCreated already uses them, so they
     * must be bound by the time it runs.
     */
    @BindView(R.id.descriptionText)
    TextView descriptionView;
    @BindView(R.id.descriptionValue)
    EditText mDescription;
    @BindView(R.id.enginerrnotesValue)
    EditText mEngineernotes;
    @BindView(R.id.quoteamountValue)
    EditText mQuoteamount;
    @BindView(R.id.purchaseorderValue)
    EditText mPurchaseorder;
    @BindView(R.id.contactspinnerView)
    Spinner spinnercontactView;
    @BindView(R.id.priorityspinnerView)
    Spinner spinnerpriorityView;
    @BindView(R.id.isjobservice)
    SwitchCompat jobserviceswitchbutton;
    @BindView(R.id.newContactLayout)
    LinearLayout newContactLayout;
    @BindView(R.id.servicetypelayout)
    LinearLayout servicetypelayout;
    @BindView(R.id.spinnerdescriptionValue)
    Spinner spinnerdescriptionValue;
    @BindView(R.id.invoicecategoryspinner)
    Spinner spinnerinvoicecategory;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.descriptionvaluelineView)
    View descriptionvaluelineView;
    @BindView(R.id.servicetypetextView)
    TextView servicetypetextView;
    @BindView(R.id.quotedamountLayout)
    LinearLayout quotedamountLayout;
    @BindView(R.id.spinnerusergroupValue)
    Spinner usergroupsSpinnerView;
    @BindView(R.id.usergroupLayout)
    LinearLayout usergroupLayout;
    @BindView(R.id.additionalcontactspinnerView)
    Spinner spineradditionalcontatView;
    @BindView(R.id.bookdiaryeventView)
    CheckBox bookdiaryEventView;
    @BindView(R.id.accessmethodspinnerView)
    Spinner spinneraccessmethodView;
    @BindView(R.id.accessnoteValue)
    EditText mAccessNote;
    @BindView(R.id.workaddressaccessmethodlayout)
    LinearLayout workaddressmethodLayout;
    @BindView(R.id.servicehelptextView)
    TextView servicehelptextView;
    @BindView(R.id.manageasset_link)
    TextView manageassetLinktextView;
    @BindView(R.id.jobassetlists)
    ListView jobassetListview;
    @BindView(R.id.assetListLayout)
    LinearLayout assetListLayout;

    /**
     * Set in onAttach; onLoadFinished checks it so a load that completes without an attached host
     * does not touch the views.
     */
    private FragmentActivity attachedActivity;
    /**
     * propertyUuid can be filled from the job document by the loader when the arguments lacked it;
     * parentPropertyUuid stays "" for a top-level work address, which also decides whether
     * access-method fields are shown.
     */
    String propertyUuid = "", jobUuid = "", parentPropertyUuid = "";
    /**
     * isEditing is derived in onCreate from a non-empty job uuid; bookDiaryEvent only becomes true
     * after the diary permission check in the checkbox listener.
     */
    boolean isEditing = false, bookDiaryEvent = false;
    // Values read from the job document in edit mode.
    String description, engineerNotes, quotedAmount, poNumber, priority, contactUuid, additionalContactUuid,
            templateUuid, invoiceCategoryUuid, usergroupUuid, accessMethod, accessNotes;
    /**
     * Written both by the loader, from the job, and by the switch listener; saveJob reads the
     * switch itself rather than this field.
     */
    Boolean isJobService = false;
    /**
     * Replaced, never edited in place, by the loader and by serviceTypesChosen; it is also handed
     * to the picker as the current choice.
     */
    ArrayList<String> serviceTypeUuids = new ArrayList<>();
    // Spinner contents: index 0 of every names list is the "select" entry, so rows[n - 1] is shown
    // at position n. Contacts are listed without a placeholder.
    ArrayList<String> contactNames = new ArrayList<>(), contactUuids = new ArrayList<>();
    /**
     * Null until the loader fills them; onLoadFinished skips the spinner of any list still null,
     * for example after a load exception.
     */
    ArrayList<String> templateNames, usergroupNames, categoryNames;
    /**
     * Rows aligned with the names lists above, used by selectRow and selectedRowUuid to map
     * spinner positions back to document ids.
     */
    ArrayList<QueryRow> templateRows, usergroupRows, categoryRows;

    /** Create mode: a new job for the work address propertyUuid. */
    public static SuperJobAddEditFragment newInstance(String propertyUuid) {
        SuperJobAddEditFragment fragment = new SuperJobAddEditFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /** Edit mode: the job jobUuid of the work address propertyUuid. */
    public static SuperJobAddEditFragment newInstanceForJob(String propertyUuid, String jobUuid) {
        SuperJobAddEditFragment fragment = newInstance(propertyUuid);
        // The bundle set by newInstance is returned here, so the job uuid is added beside the
        // property uuid and onCreate sees both.
        fragment.getArguments().putString("job_uuid", jobUuid);
        return fragment;
    }

    /**
     * The label a contact has in the contact spinners: "title name surname", each part only when
     * present. Empty for a contact with neither name nor surname.
     */
    public static String contactLabel(Map<String, Object> contact) {
        // Built from the surname outward; for example surname Smith, name Ann and a title document
        // whose descriptionText is Dr give "Dr Ann Smith".
        String label = DBHelper.nullToEmpty((String) contact.get("surname"));
        String name = (String) contact.get("name");
        if (!DBHelper.nullToEmpty(name).equals("")) {
            // The trim drops the trailing space when the surname is empty, so name Ann alone gives
            // "Ann".
            label = (name + " " + label).trim();
        }
        String titleUuid = (String) contact.get("title_uuid");
        // A title is added only to a non-empty label, so a contact with a title but no name or
        // surname still yields "" and callers can skip it.
        if (!DBHelper.nullToEmpty(titleUuid).equals("") && !label.equals("")) {
            // The title text comes from a separate document keyed by title_uuid; if that document
            // is missing the label stays untitled.
            Document titleDocument = App.getDatabase().getExistingDocument(titleUuid);
            if (titleDocument != null) {
                String title = (String) titleDocument.getProperties().get("descriptionText");
                if (!DBHelper.nullToEmpty(title).equals("")) {
                    label = title + " " + label;
                }
            }
        }
        return label;
    }

    /**
     * Selects the contact contactUuid in a spinner of contact labels. Nothing changes when the
     * contact is unknown or not listed.
     */
    public static void selectContactInSpinner(Spinner spinner, String contactUuid) {
        if (spinner == null || DBHelper.nullToEmpty(contactUuid).equals("")) {
            return;
        }
        // Matching is by label, because the spinner holds only label strings; the label is rebuilt
        // from the contact document the same way the loader built the list.
        Map<String, Object> contact = GeneralMethods.getDocumentUserProperties(contactUuid);
        SpinnerAdapter adapter = spinner.getAdapter();
        if (contact == null || adapter == null) {
            return;
        }
        String label = contactLabel(contact);
        // The first entry with an equal label wins, so two contacts with the same label both
        // select the earlier one.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(String.valueOf(adapter.getItem(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        attachedActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys become "", so the equals checks that follow never meet null.
            propertyUuid = DBHelper.nullToEmpty(getArguments().getString("property_uuid"));
            jobUuid = DBHelper.nullToEmpty(getArguments().getString("job_uuid"));
        }
        isEditing = !jobUuid.equals("");
        // Registered for the fragment's whole life so serviceTypesChosen receives picker results
        // even while the picker dialog is on top; onDestroy unregisters it.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.super_job_add_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Appends a red asterisk, after a non-breaking space, to the description label to mark it
        // as required.
        descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        // The fixed spinners are filled before the loader starts, so selectText in onLoadFinished
        // can find the stored priority and access method.
        setSpinnerItems(spinnerpriorityView, toList(getResources().getStringArray(R.array.spinner_priority)));
        setSpinnerItems(spinneraccessmethodView, toList(getResources().getStringArray(R.array.spinner_accessmethod)));
        // Hidden until the switch is on; in edit mode onLoadFinished's setChecked(true) fires the
        // listener below, which shows it.
        servicetypelayout.setVisibility(View.GONE);
        jobserviceswitchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isJobService = isChecked;
                servicetypelayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        servicetypelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection and the "SuperJobAddEdit" tag; serviceTypesChosen
                // only accepts events carrying that tag.
                JobServiceTypeListFragment.newInstance(propertyUuid, serviceTypeUuids, false, new ArrayList(),
                        "SuperJobAddEdit", false, new ArrayList()).show(getFragmentManager(), "servicetype");
            }
        });
        if (isEditing) {
            // Booking is offered only for a new job, so bookDiaryEvent stays false in edit mode.
            bookdiaryEventView.setVisibility(View.GONE);
        } else {
            bookdiaryEventView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Booking needs diary add permission; without it the box is unticked again.
                    if (isChecked && !PermissionsHelper.canAdd(getActivity(), Types.DIARY.toString())) {
                        bookdiaryEventView.setChecked(false);
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        // setChecked(false) re-enters this listener and sets bookDiaryEvent to
                        // false; isChecked is reset so this outer call does not then set it back
                        // to true.
                        isChecked = false;
                    }
                    bookDiaryEvent = isChecked;
                }
            });
        }
        setupToolbar();
        // forceLoad is needed because the default onStartLoading of an AsyncTaskLoader does not
        // start a load; the result arrives in onLoadFinished.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    static ArrayList<String> toList(String[] values) {
        ArrayList<String> list = new ArrayList<>();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }

    void setSpinnerItems(Spinner spinner, List<String> items) {
        // The adapter keeps the given list, so the spinner shows its entries in order and
        // positions match list indexes.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** Selects the row whose document uuid is uuid in a spinner whose position n shows rows[n - 1]. */
    static void selectRow(Spinner spinner, List<QueryRow> rows, String uuid) {
        // With no rows or an empty uuid nothing changes, leaving the placeholder at position 0
        // selected.
        if (rows == null || DBHelper.nullToEmpty(uuid).equals("")) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null && uuid.equals(rows.get(i).getDocumentId())) {
                // The +1 skips the placeholder; a match at rows[2] selects position 3.
                spinner.setSelection(i + 1);
                return;
            }
        }
    }

    /** The uuid of the row selected in a spinner with a placeholder at 0, or "" for the placeholder. */
    public static String selectedRowUuid(Spinner spinner, List<QueryRow> rows) {
        int position = spinner.getSelectedItemPosition();
        // Position 0 (placeholder), -1 (no selection), or a position past the rows all give "";
        // position 3 returns the id of rows[2].
        if (rows == null || position <= 0 || position > rows.size() || rows.get(position - 1) == null) {
            return "";
        }
        return rows.get(position - 1).getDocumentId();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The loader passes its results through the fragment's fields rather than its return
        // value, writing them on a background thread before onLoadFinished reads them.
        return new AsyncTaskLoader<Object>(getActivity()) {
            @Override
            public Object loadInBackground() {
                try {
                    if (isEditing) {
                        Map<String, Object> job = GeneralMethods.getDocumentUserProperties(jobUuid);
                        if (job != null) {
                            // A property uuid given in the arguments takes precedence over the one
                            // stored on the job.
                            if (propertyUuid.equals("")) {
                                propertyUuid = DBHelper.nullToEmpty((String) job.get("property_uuid"));
                            }
                            description = (String) job.get("descriptionText");
                            engineerNotes = (String) job.get("engineernotes");
                            // quotedamount may be stored as a number, so it is converted with
                            // String.valueOf; a missing value gives "".
                            quotedAmount = job.get("quotedamount") == null ? "" : String.valueOf(job.get("quotedamount"));
                            poNumber = (String) job.get("ponumber");
                            priority = (String) job.get("priority");
                            contactUuid = (String) job.get("contact_uuid");
                            additionalContactUuid = (String) job.get("additionalcontact_uuid");
                            templateUuid = (String) job.get("jobdescriptiontemplate_uuid");
                            invoiceCategoryUuid = (String) job.get("invoicecategory_uuid");
                            usergroupUuid = (String) job.get("usergroup_uuid");
                            accessMethod = (String) job.get("workaddressaccessmethod");
                            accessNotes = (String) job.get("accessnotes");
                            isJobService = GeneralMethods.isTruthy(job.get("isjobservice"));
                            // A missing or non-list value leaves serviceTypeUuids as it was.
                            if (job.get("servicetype_uuids") instanceof List) {
                                serviceTypeUuids = new ArrayList<String>((List<String>) job.get("servicetype_uuids"));
                            }
                        }
                    }
                    Map<String, Object> property = GeneralMethods.getDocumentUserProperties(propertyUuid);
                    if (property != null) {
                        // A parent uuid marks this address as a sub-property; this value later
                        // picks the contact owner and shows the access-method fields.
                        parentPropertyUuid = DBHelper.nullToEmpty((String) property.get("parentproperty_uuid"));
                    }
                    // Contacts of a sub-property live on its parent property.
                    String contactOwner = parentPropertyUuid.equals("") ? propertyUuid : parentPropertyUuid;
                    // The view is keyed by the related uuid; setKeys limits the rows to contacts
                    // belonging to contactOwner.
                    Query contactQuery = App.getDatabase().getExistingView(CustomerViews.getContactRecordsByrelatedUUIDView()).createQuery();
                    List<Object> keys = new ArrayList<>();
                    keys.add(contactOwner);
                    contactQuery.setKeys(keys);
                    QueryEnumerator contacts = contactQuery.run();
                    // Fresh lists are made each load so names and uuids cannot keep rows from an
                    // earlier run.
                    contactNames = new ArrayList<>();
                    contactUuids = new ArrayList<>();
                    while (contacts.hasNext()) {
                        QueryRow row = contacts.next();
                        Map<String, Object> contact = row.getDocument().getProperties();
                        // Contacts with a company name are skipped, so only people are listed.
                        if (!DBHelper.nullToEmpty((String) contact.get("companyname")).equals("")) {
                            continue;
                        }
                        String label = contactLabel(contact);
                        // Contacts with an empty label are skipped in both lists together, keeping
                        // contactNames and contactUuids the same length and aligned by index,
                        // which onLoadFinished and saveJob rely on.
                        if (!label.equals("")) {
                            contactNames.add(label);
                            contactUuids.add(row.getDocumentId());
                            // The main contact is the default of a new job.
                            if (!isEditing && DBHelper.nullToEmpty(contactUuid).equals("") && GeneralMethods.isTruthy(contact.get("maincontact"))) {
                                contactUuid = row.getDocumentId();
                            }
                        }
                    }
                    // getSpinnerOptions returns a map with the QueryRows under key 0 and the
                    // display names under key 1.
                    HashMap<Integer, Object> templates = DBHelper.getSpinnerOptions(getActivity(), Types.JOBDESCRIPTIONS.toString());
                    templateRows = (ArrayList<QueryRow>) templates.get(0);
                    templateNames = (ArrayList<String>) templates.get(1);
                    HashMap<Integer, Object> usergroups = DBHelper.getSpinnerOptions(getActivity(), Types.USERGROUPS.toString());
                    usergroupRows = (ArrayList<QueryRow>) usergroups.get(0);
                    usergroupNames = (ArrayList<String>) usergroups.get(1);
                    HashMap<Integer, Object> categories = DBHelper.getSpinnerOptions(getActivity(), Types.INVOICE_CATEGORIES.toString());
                    categoryRows = (ArrayList<QueryRow>) categories.get(0);
                    categoryNames = (ArrayList<String>) categories.get(1);
                } catch (Exception e) {
                    // Any failure is logged and the load still completes; fields not yet reached
                    // keep their earlier values, and onLoadFinished copes with lists left null.
                    Log.d("SuperJobAddEdit", "Error loading job form: " + e.getMessage());
                }
                return propertyUuid;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // The load can finish after the dialog has gone; the views are then left untouched.
        if (attachedActivity == null || !isAdded()) {
            return;
        }
        // Access method and notes only apply to a sub-property, so they are hidden for a top-level
        // address.
        workaddressmethodLayout.setVisibility(parentPropertyUuid.equals("") ? View.GONE : View.VISIBLE);
        // The main contact spinner has no placeholder, so position n maps straight to
        // contactUuids[n].
        setSpinnerItems(spinnercontactView, contactNames);
        ArrayList<String> additionalNames = new ArrayList<>();
        // The additional contact spinner gets a select entry first, so its positions are one ahead
        // of contactUuids; saveJob subtracts that one.
        additionalNames.add(getString(R.string.selectTitle));
        additionalNames.addAll(contactNames);
        setSpinnerItems(spineradditionalcontatView, additionalNames);
        if (templateNames != null) {
            setSpinnerItems(spinnerdescriptionValue, templateNames);
        }
        if (usergroupNames != null) {
            setSpinnerItems(usergroupsSpinnerView, usergroupNames);
            // A list of one entry holds only the placeholder, so the group picker is hidden.
            if (usergroupNames.size() <= 1) {
                usergroupLayout.setVisibility(View.GONE);
            }
        } else {
            usergroupLayout.setVisibility(View.GONE);
        }
        if (categoryNames != null) {
            setSpinnerItems(spinnerinvoicecategory, categoryNames);
        }
        // indexOf gives -1 for an unlisted or empty uuid, which leaves the spinner on its first
        // contact.
        int contactPosition = contactUuids.indexOf(DBHelper.nullToEmpty(contactUuid));
        if (contactPosition >= 0) {
            spinnercontactView.setSelection(contactPosition);
        }
        if (isEditing) {
            // The description is edited as text; the template stays as it was chosen.
            spinnerdescriptionValue.setVisibility(View.GONE);
            mDescription.setVisibility(View.VISIBLE);
            descriptionvaluelineView.setVisibility(View.VISIBLE);
            mDescription.setText(DBHelper.nullToEmpty(description));
            mEngineernotes.setText(DBHelper.nullToEmpty(engineerNotes));
            mQuoteamount.setText(DBHelper.nullToEmpty(quotedAmount));
            mPurchaseorder.setText(DBHelper.nullToEmpty(poNumber));
            mAccessNote.setText(DBHelper.nullToEmpty(accessNotes));
            int additionalPosition = contactUuids.indexOf(DBHelper.nullToEmpty(additionalContactUuid));
            if (additionalPosition >= 0) {
                // +1 accounts for the select entry at position 0.
                spineradditionalcontatView.setSelection(additionalPosition + 1);
            }
            selectRow(usergroupsSpinnerView, usergroupRows, usergroupUuid);
            selectRow(spinnerinvoicecategory, categoryRows, invoiceCategoryUuid);
            // Priority is matched by its stored text, ignoring case.
            selectText(spinnerpriorityView, priority);
            if (!DBHelper.nullToEmpty(accessMethod).equals("")) {
                // The stored access method is turned into its display label first, because the
                // spinner holds labels.
                selectText(spinneraccessmethodView, GeneralMethods.getAccessMethodLabel(getActivity(), accessMethod));
            }
            // For true this fires the switch listener, which sets isJobService and shows the
            // service type row.
            jobserviceswitchbutton.setChecked(isJobService);
            showServiceTypeCount();
        } else {
            spinnerdescriptionValue.setVisibility(View.VISIBLE);
            mDescription.setVisibility(View.GONE);
            descriptionvaluelineView.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the first entry equal to text, ignoring case; empty text, no adapter or no match
     * leaves the selection as it was.
     */
    static void selectText(Spinner spinner, String text) {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null || DBHelper.nullToEmpty(text).equals("")) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equalsIgnoreCase(String.valueOf(adapter.getItem(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    void showServiceTypeCount() {
        // Shows the service type label followed by the count in parentheses; two chosen types give
        // the label then "(2)".
        servicetypetextView.setText(getString(R.string.servicetype) + " (" + serviceTypeUuids.size() + ")");
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.job));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.cancel) {
                    // Cancel closes the dialog without writing anything.
                    dismiss();
                    return true;
                }
                if (id == R.id.save) {
                    saveJob();
                    return true;
                }
                return false;
            }
        });
    }

    /** The description the job is saved with: the typed text when editing, else the chosen template's. */
    String chosenDescription() {
        if (isEditing) {
            return mDescription.getText().toString().trim();
        }
        // In create mode the description comes from the template selected in the spinner; the
        // placeholder gives "", which saveJob rejects.
        String uuid = selectedRowUuid(spinnerdescriptionValue, templateRows);
        if (uuid.equals("")) {
            return "";
        }
        // Side effect: templateUuid is set here, before putJobFields reads it; in edit mode it
        // keeps the value loaded from the job.
        templateUuid = uuid;
        Map<String, Object> template = GeneralMethods.getDocumentUserProperties(uuid);
        return template == null ? "" : DBHelper.nullToEmpty((String) template.get("descriptionText"));
    }

    void saveJob() {
        final String jobDescription = chosenDescription();
        // An empty description stops the save and keeps the dialog open so the user can fill it
        // in.
        if (jobDescription.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.error_field_required), Toast.LENGTH_SHORT).show();
            return;
        }
        int contactPosition = spinnercontactView.getSelectedItemPosition();
        // The main contact position maps directly; -1 from an empty spinner gives "".
        final String contact = contactPosition >= 0 && contactPosition < contactUuids.size() ? contactUuids.get(contactPosition) : "";
        int additionalPosition = spineradditionalcontatView.getSelectedItemPosition();
        // Position 0 is the select entry and gives ""; position 3 maps to contactUuids[2].
        final String additionalContact = additionalPosition > 0 && additionalPosition <= contactUuids.size() ? contactUuids.get(additionalPosition - 1) : "";
        final String selectedPriority = spinnerpriorityView.getSelectedItem() == null ? "" : spinnerpriorityView.getSelectedItem().toString();
        // Position 0 of the access-method spinner counts as nothing chosen; otherwise its
        // displayed text is saved.
        final String selectedAccess = spinneraccessmethodView.getSelectedItemPosition() > 0 ? spinneraccessmethodView.getSelectedItem().toString().trim() : "";
        final String category = selectedRowUuid(spinnerinvoicecategory, categoryRows);
        final String usergroup = selectedRowUuid(usergroupsSpinnerView, usergroupRows);
        // With the switch off an empty list is saved, even if types were picked earlier.
        final ArrayList<String> serviceTypes = jobserviceswitchbutton.isChecked() ? serviceTypeUuids : new ArrayList<String>();
        try {
            // Edit mode updates the stored job; create mode makes a new document whose id becomes
            // the job's uuid.
            final Document document = isEditing ? App.getDatabase().getExistingDocument(jobUuid) : App.getDatabase().createDocument();
            // Couchbase Lite runs the updater again when a revision conflict occurs, so the
            // properties are rebuilt from newRevision on each call rather than cached outside it.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties;
                    if (isEditing) {
                        properties = newRevision.getUserProperties();
                        // Editing keeps every stored property and refreshes only the sync metadata
                        // before the job fields are overwritten.
                        properties.putAll(DBHelper.buildSyncMetadata(getActivity(), true, false));
                    } else {
                        // A new job starts from a base record of type JOBS with the ongoing
                        // status.
                        properties = DBHelper.createBaseRecord(getActivity(), Types.JOBS.toString(), true, false);
                        properties.put("status", getString(R.string.ongoing_status));
                    }
                    DBHelper.putJobFields(document.getId(), propertyUuid, contact, jobDescription, templateUuid,
                            mEngineernotes.getText().toString().trim(), jobserviceswitchbutton.isChecked(), serviceTypes,
                            mQuoteamount.getText().toString().trim(), mPurchaseorder.getText().toString().trim(),
                            selectedPriority, category, additionalContact, usergroup, selectedAccess,
                            mAccessNote.getText().toString().trim(), properties);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
            // Runs after update so the new document id exists and can be carried as the event's
            // jobUuid.
            if (!isEditing && bookDiaryEvent) {
                Event newEvent = new Event();
                newEvent.eventType = 4;
                newEvent.relatedUuid = propertyUuid;
                newEvent.propertyUuid = propertyUuid;
                newEvent.jobUuid = document.getId();
                Intent dialogIntent = new Intent(getActivity(), NavigationActivity.class);
                dialogIntent.putExtra("event", newEvent);
                startActivity(dialogIntent);
            }
            // Success is reported and the dialog closed only after the write and the optional
            // booking launch both succeed.
            Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_SHORT).show();
            dismiss();
        } catch (Exception e) {
            // Any failure during save shows an error and leaves the dialog open with its values.
            Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void serviceTypesChosen(JobServiceTypeEvent event) {
        // Events for another screen's tag, events without a list, and events arriving after the
        // fragment is removed are ignored.
        if (!"SuperJobAddEdit".equals(event.selectedId) || event.serviceTypes == null || !isAdded()) {
            return;
        }
        // The picker's whole list replaces the selection, so unticked types drop out.
        serviceTypeUuids = chosenServiceTypeUuids(event.serviceTypes);
        showServiceTypeCount();
    }

    /** The ticked service types' uuids, for the job's servicetype_uuids. */
    public static ArrayList<String> chosenServiceTypeUuids(List<JobServiceTypeDetailsItem> serviceTypes) {
        ArrayList<String> uuids = new ArrayList<>();
        for (JobServiceTypeDetailsItem item : serviceTypes) {
            // Boolean.TRUE.equals treats a null checkbox state as unticked.
            if (Boolean.TRUE.equals(item.getBoxChecked())) {
                // a type the property already has a service reminder for is kept as that reminder, the
                // record the job's readers (view, free of charge, final invoice) look up
                String reminderUuid = DBHelper.nullToEmpty(item.getBox_checked_servicereminder_uuid());
                uuids.add(reminderUuid.isEmpty() ? item.getServicetype_uuid_value() : reminderUuid);
            }
        }
        return uuids;
    }
}
