/*
 * Shows a dialog for logging a phone call against a record. It lists the record's contacts and
 * their phone numbers in spinners and writes a new call document to the Couchbase Lite database.
 * Arguments flow from newInstance into onCreate, which sets the shared recordUuid and
 * phoneCallType, the entity type code, and whether related property contacts are included.
 * onViewCreated then calls loadContacts to fill parallel name and number lists. Picking a name
 * reloads the numbers for that contact, picking a number stores its contact, type and phone uuids,
 * and the toolbar's save item checks the spinners before saveRecord stores everything.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link PhoneCallsAddFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PhoneCallsAddFragment extends BaseDialogFragment {
    @BindView(R.id.callTypeView) TextView calltypeView;
    @BindView(R.id.contactNumberView) TextView contactView;
    @BindView(R.id.contactName) TextView contactNameView;
    @BindView(R.id.noteEdittext) EditText mNote;
    @BindView(R.id.callTypeSpinner) Spinner spinnercalltypeView;
    @BindView(R.id.contactNameSpinner) Spinner spinnercontactnameView;
    @BindView(R.id.contactNumberSpinner) Spinner spinnercontactnumberView;
    /**
     * Entity type code for the record kind, set in onCreate from phoneCallType; it stays 0 when
     * the type matches none of the four phone call kinds.
     */
    int recordTypeId = 0;
    ArrayAdapter<String> contactNameAdapter, contactNumberAdapter;
    /**
     * Query rows of the listed contacts, in the same order as contactNameItems, so name spinner
     * position p maps to contactRows index p - 1 because the names list starts with a placeholder.
     */
    List<QueryRow> contactRows;
    /**
     * contactNumberItems begins with a placeholder, but telephoneTypeUuids, contactUuids and
     * telephoneUuids do not. loadContacts appends to all four together, so number spinner position
     * p reads index p - 1 of the three uuid lists.
     */
    ArrayList contactNameItems, contactNumberItems, telephoneTypeUuids, contactUuids, telephoneUuids;
    /**
     * contactUuid, telephoneTypeUuid and telephoneUuid hold the number spinner's current pick and
     * are read by saveRecord; contactName is reused as scratch while loadContacts builds each
     * row's label.
     */
    String contactUuid, telephoneTypeUuid, contactName, telephoneUuid, parentPropertyUuid;
    /**
     * True for estimate and job calls, or when an event is given. It adds the parent property key
     * to the contact query and a work address or customer suffix to each name.
     */
    boolean isRelatedRecord = false;
    /**
     * Static, so every instance shares it and the latest onCreate decides the type passed to
     * saveRecord.
     */
    static String phoneCallType = "";
    Document document;
    HashMap<String, Object> properties;
    /**
     * Static like phoneCallType: the record the call belongs to, shared across instances and
     * overwritten by onCreate, and by save when an event is present.
     */
    static String recordUuid;
    Toolbar toolbar;
    Event event;

    public PhoneCallsAddFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the record uuid, the phone call type string and an optional event into the arguments
     * that onCreate reads; the event may be null.
     */
    public static PhoneCallsAddFragment newInstance(String uuid, String type, Event event) {
        PhoneCallsAddFragment fragment = new PhoneCallsAddFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putParcelable("event", event);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Creates a new document and fills it from a base record of the given type plus the call
     * fields. The contact, telephone type and telephone uuids come from the fields the number
     * spinner set, not from parameters. On success it confirms, posts CloseFloatingMenuEvent on
     * the bus and closes the dialog; any exception only shows an error toast.
     */
    public void saveRecord(String recorduuid, String callType, String contact, String note, String type) {
        HashMap<String, Object> documentProperties = null;
        try {
            // The new document's id is passed to putCallFields, so the document must be created
            // before its properties are built.
            document = App.getDatabase().createDocument();
            properties = DBHelper.createBaseRecord(getActivity(), type, true, false);
            documentProperties = DBHelper.putCallFields(document.getId(), recorduuid, callType, contact, note, contactUuid, telephoneTypeUuid, recordTypeId, telephoneUuid, properties);
            document.putProperties(documentProperties);
            Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), getString(R.string.loading_time), Toast.LENGTH_LONG).show();
            AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
            dismiss();
        } catch (final Exception e) {
            final String messageText = getString(R.string.error_unable_to_create_record);
            Toast.makeText(getActivity(), messageText, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Rebuilds the contact lists for the current record. The sentinel "object_key" keeps the
     * numbers of every contact found, while a contact uuid keeps only that contact's numbers.
     * Names are added only for contacts that contribute at least one number.
     */
    public void loadContacts(String property_uuid) {

       String messageText = "";
        com.couchbase.lite.Database database = App.getDatabase();
        // All five lists are replaced here, but only the name and number lists get the placeholder
        // entry at index 0.
        contactNameItems = new ArrayList();
        contactNumberItems = new ArrayList();
        telephoneTypeUuids = new ArrayList();
        contactUuids = new ArrayList();
        telephoneUuids = new ArrayList();
        contactNameItems.add(getString(R.string.selectTitle));
        contactNumberItems.add(getString(R.string.selectTitle));
        QueryEnumerator rowEnum;
        try {
            String eznumber = "";
            if (event != null) {
                if (event.relatedUuid != null)
                    eznumber = event.relatedUuid;
            }
            // Estimates and jobs reach their contacts through the property named by property_uuid;
            // any other record is itself the key. Example: a job whose property_uuid is P is
            // queried with key P, not with the job's uuid.
            Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(recordUuid);
            String propertyType = (String) properties.get("type");
            String pUUID = "";
            if (propertyType.equals(Types.ESTIMATE.toString()) || propertyType.equals(Types.JOBS.toString())) {
                pUUID = (String) properties.get("property_uuid");
            } else {
                pUUID = recordUuid;
            }
            // The key record's parentproperty_uuid, if any, is kept in a field for building the
            // query keys below.
            Document doc = GeneralMethods.getDatabase().getExistingDocument(pUUID);
            if (doc != null) {
                Map<String, Object> props = doc.getProperties();
                parentPropertyUuid = (String) props.get("parentproperty_uuid");
            }
            List<Object> _keys = new ArrayList<Object>();
            // For related records with a parent property, the parent's key is listed first, then
            // the key record's own; the view query returns rows matching any listed key.
            if (isRelatedRecord && !DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                _keys.add(parentPropertyUuid);
            }
            _keys.add(pUUID);
            Query view = database.getExistingView(CustomerViews.getContactRecordsByrelatedUUIDView()).createQuery();
            view.setKeys(_keys);
            rowEnum = view.run();
        } catch (Exception e) {
            Log.e("Contacts", "Error to get Contacts", e);
            return;
        }
        // this is the row we want the user to pick to identify the contact.
        boolean loaded = true;
        String phoneType, phoneUuid;
        try {
            while (rowEnum.hasNext()) {
                loaded = true;
                QueryRow row = rowEnum.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                String uuid = (String) properties.get("uuid");
                // The label is the company name; failing that, name and surname joined by a space,
                // or the surname alone when name is empty.
                contactName = (String) properties.get("companyname");
                if (DBHelper.nullToEmpty(contactName).equals("")){
                    contactName = (String) properties.get("surname");
                    String name = (String) properties.get("name");
                    if (!DBHelper.nullToEmpty(name).equals("")) {
                        contactName = name + " " + contactName;
                    }
                }
                // A title from the title_uuid document is put in front of the label when present;
                // lookup errors are ignored and the label stays without a title.
                try {
                    String titleuuid = (String) properties.get("title_uuid");
                    if (!DBHelper.nullToEmpty(titleuuid).equals("")) {
                        Document doc = App.getDatabase().getExistingDocument(titleuuid);
                        if (doc != null) {
                            Map<String, Object> props = doc.getProperties();
                            String title = (String) props.get("descriptionText");
                            if (!DBHelper.nullToEmpty(title).equals("")) {
                                contactName = title + " " + contactName;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // For related records the label is tagged by where the contact belongs: work
                // address when the contact's related record has a parent property, and customer
                // otherwise. There is no tag when that record is not found.
                if (isRelatedRecord) {
                    try {
                        String related_uuid = (String) properties.get("related_uuid");
                        Map<String, Object> assetProperties = GeneralMethods.getDocumentUserProperties(related_uuid);
                        if (assetProperties != null) {
                            String parentUuid = (String) assetProperties.get("parentproperty_uuid");
                            if (!DBHelper.nullToEmpty(parentUuid).equals("")) {
                                contactName = contactName + " (" + getString(R.string.work_addr) + ")";
                            } else {
                                contactName = contactName + " (" + getString(R.string.customer_header) + ")";
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // Contacts other than the one asked for are skipped entirely, so they add neither
                // numbers nor a name.
                if (DBHelper.nullToEmpty(property_uuid).equals(uuid) || DBHelper.nullToEmpty(property_uuid).equals("object_key")) {
                    // telephones maps a group key to a list of phone maps. Each entry is read for
                    // its type uuid, its own uuid, its value and a country code stored as an
                    // Integer or a String.
                    Map<String, ArrayList> telTypes = (Map) properties.get("telephones");
                    String countryCode = "";
                    if (telTypes != null) {
                        for (String key : telTypes.keySet()) {
                            ArrayList telephones = telTypes.get(key);
                            for (int i = 0; i < telephones.size(); i++) {
                                Map<String, Object> telephoneMap = (Map) telephones.get(i);
                                phoneType = (String) telephoneMap.get("telephonetype_uuid");
                                phoneUuid = (String) telephoneMap.get("uuid");
                                Object value = telephoneMap.get("value");
                                if (telephoneMap.get("countrycode") instanceof Integer) {
                                    countryCode = String.valueOf(telephoneMap.get("countrycode"));
                                } else if (telephoneMap.get("countrycode") instanceof String) {
                                    countryCode = (String) telephoneMap.get("countrycode");
                                } else {
                                    countryCode = "";
                                }
                                // "001" becomes "1", then a plus is put in front unless one is
                                // already there: Integer 44 gives "+44", "001" gives "+1", and a
                                // missing code gives just "+".
                                if (countryCode.equals("001")) {
                                    countryCode = "1";
                                }
                                if (!countryCode.contains("+")) {
                                    countryCode = "+" + countryCode;
                                }
                                // Entries without a value or a telephone type are dropped. Each
                                // kept entry appends to the number list and the three uuid lists
                                // together, keeping them aligned; for example, value 12345 with
                                // code 44 shows as "+44 12345".
                                if (value != null) {
                                    if (!DBHelper.nullToEmpty(value.toString()).equals(""))
                                        if (!DBHelper.nullToEmpty(phoneType).equals("")) {
                                            contactNumberItems.add(countryCode + " " + value.toString());
                                            telephoneTypeUuids.add(phoneType);
                                            telephoneUuids.add(phoneUuid);
                                            contactUuids.add(uuid);
                                            // The contact's row and label join the name lists only
                                            // with its first kept number and only when the label
                                            // is not empty, which keeps contactRows aligned with
                                            // contactNameItems.
                                            if (!DBHelper.nullToEmpty(contactName).equals("") && loaded) {
                                                contactRows.add(row);
                                                contactNameItems.add(contactName);
                                                loaded = false;
                                            }
                                        }
                                }
                            }
                        }
                    }
                } else {
                    continue;
                }
            }
            // A size of 1 means only the placeholder is present, so no usable number was found.
            if (contactNumberItems.size() == 1) {
                messageText = getString(R.string.nophone_number_warning);
                Toast.makeText(getActivity(), messageText, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("Contacts", "Error to get Contacts", e);
        }
    }

    /**
     * Wires the save and cancel items of the dialog_edit menu.
     */
    void setupToolbar()
    {
        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setTitle(getString(R.string.phoneCalls));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // The localized incoming and outgoing labels are mapped to fixed English
                        // strings before saving, so the stored call type does not depend on the
                        // device language; other choices pass through unchanged.
                        String callType = (String) spinnercalltypeView.getSelectedItem();
                        if (callType.equals(getString(R.string.incoming))) {
                            callType = "Incoming Call";
                        } else if (callType.equals(getString(R.string.outgoing))) {
                            callType = "Outgoing Call";
                        }
                        String contact = (String) spinnercontactnumberView.getSelectedItem();
                        String note = mNote.getText().toString().trim();
                        // The placeholder in either the call type or the number spinner blocks the
                        // save with a toast; returning true marks the click handled and leaves the
                        // dialog open.
                        if (callType.equals(getString(R.string.selectTitle))) {
                            Toast.makeText(getActivity(), getString(R.string.callTypeError), Toast.LENGTH_LONG).show();
                            return true;
                        } else if (contact.equals(getString(R.string.selectTitle))) {
                            Toast.makeText(getActivity(), getString(R.string.contactNumberError), Toast.LENGTH_LONG).show();
                            return true;
                        }
                        // With an event, the call is saved against event.relatedUuid, the record
                        // the contact lookup in onCreate used too.
                        if (event != null) {
                            recordUuid = event.relatedUuid;
                        }
                        saveRecord(recordUuid, callType, contact, note, phoneCallType);
                        return true;
                    // saveRecord dismisses only on success, so a failed save keeps the dialog
                    // open with the user's input.
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the four phone call kinds set recordTypeId, and estimate and job calls also pull in
        // the parent property's contacts. Without arguments, the static fields keep whatever an
        // earlier instance left in them.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordUuid = getArguments().getString("uuid");
            phoneCallType = getArguments().getString("type");
            event = getArguments().getParcelable("event");
        }
        if (phoneCallType.equals(Types.CUSTOMERPHONECALLS.toString())) {
            recordTypeId = GeneralMethods.getEntityTypeCode(Types.CUSTOMERS.toString());
        } else if (phoneCallType.equals(Types.SUPPLIERNOTESPHONECALLS.toString())) {
            recordTypeId = GeneralMethods.getEntityTypeCode(Types.SUPPLIERS.toString());
        } else if (phoneCallType.equals(Types.ESTIMATEPHONECALLS.toString())) {
            isRelatedRecord = true;
            recordTypeId = GeneralMethods.getEntityTypeCode(Types.ESTIMATE.toString());
        } else if (phoneCallType.equals(Types.JOBPHONECALLS.toString())) {
            isRelatedRecord = true;
            recordTypeId = GeneralMethods.getEntityTypeCode(Types.JOBS.toString());
        }
        // An event always makes the record related and points recordUuid at the event's related
        // record, overriding the uuid argument.
        if (event != null) {
            isRelatedRecord = true;
            recordUuid = event.relatedUuid;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.phonecalls_add, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The dialog's own title bar is removed because the toolbar carries the title.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupToolbar();
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        contactNameItems = new ArrayList();
        contactNumberItems = new ArrayList();
        contactUuids = new ArrayList();
        contactNameItems.add(getString(R.string.selectTitle));
        contactNumberItems.add(getString(R.string.selectTitle));
        // contactRows is created only here; loadContacts appends to it but never resets it.
        contactRows = new ArrayList<>();
        // "object_key" lists every contact that has a usable number, which fills the name spinner.
        loadContacts("object_key");
        // A red non-breaking space and an asterisk mark each of the three required fields.
        calltypeView.append(Html.fromHtml("<font color='red'>" + "&#160;" + "*" + "</font>"));
        contactView.append(Html.fromHtml("<font color='red'>" + "&#160;" + "*" + "</font>"));
        contactNameView.append(Html.fromHtml("<font color='red'>" + "&#160;" + "*" + "</font>"));
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, getResources().getStringArray(R.array.callTypeOption));
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnercalltypeView.setAdapter(adapter);
        contactNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, contactNameItems);
        contactNameAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnercontactnameView.setAdapter(contactNameAdapter);
        spinnercontactnameView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // When the placeholder is selected, the number spinner is disabled. Otherwise the
                // chosen contact's row (at position - 1 because of the placeholder) supplies a
                // uuid for reloading, so the number list holds only that contact's numbers;
                // failures are ignored.
                if (position == 0) {
                    spinnercontactnumberView.setEnabled(false);
                } else {
                    try {
                        spinnercontactnumberView.setEnabled(true);
                        QueryRow queryRow = contactRows.get(position - 1);
                        Map<String, Object> properties = queryRow.getDocument().getProperties();
                        String uuid = (String) properties.get("uuid");
                        loadContacts(uuid);
                    } catch (Exception e) {
                    }

                }
                // A new adapter is built on each selection because loadContacts replaces
                // contactNumberItems with a new list object.
                contactNumberAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, contactNumberItems);
                contactNumberAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnercontactnumberView.setAdapter(contactNumberAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnercontactnumberView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and leaves the earlier selection fields as they
                // were; other positions read the parallel uuid lists at position - 1.
                if (position != 0) {
                    contactUuid = contactUuids.get(position - 1).toString();
                    telephoneTypeUuid = telephoneTypeUuids.get(position - 1).toString();
                    telephoneUuid = telephoneUuids.get(position - 1).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
