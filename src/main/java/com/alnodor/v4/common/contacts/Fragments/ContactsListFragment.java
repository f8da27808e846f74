/*
 * Shows the contacts linked to one related document as a live list, and lets the user open, add or
 * import them. onCreate reads the creation arguments. onViewCreated checks read permission and
 * calls loadContacts, which resolves the related document's type and starts a loader. The loader
 * builds a Couchbase Lite live query keyed on the related uuid. Whenever that query's results
 * change, changeListener rebuilds the whole contact list from the rows, filters and orders it, and
 * swaps in a new adapter on the UI thread. onResume and onStop restart and stop the live query,
 * and importing runs through the system contact picker into onActivityResult.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.contacts.Adapters.ContactListAdapter;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.common.ncontacts.NContactDetailsActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The loader callbacks only start the live query off the main thread; contact rows reach the list
 * through changeListener, and the Query handed to onLoadFinished is not read.
 */
public class ContactsListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    ListView listView;
    ProgressWheel progressWheel;
    /**
     * Key for the contacts view query and the id of the document whose type decides which rows are
     * listed.
     */
    String relatedUuid;
    String type;
    String screenName;
    /**
     * Type of the related document, null until resolved; once resolved it is never null again,
     * because nullToEmpty turns a missing type into an empty string, so the document lookup stops
     * after the first successful fetch.
     */
    String contactType;
    String parentUuid;
    boolean allowBranches = false;
    boolean companyNameRequired = false;
    boolean mainContact = false;
    /**
     * Set to true as soon as any row is a main contact and only ever set to true in this class, so
     * every later rebuild also pins a row.
     */
    boolean mainContactPinned = false;
    boolean isFirstLoad = true;
    int contactCount = 0;
    private FragmentActivity activity;
    ContactDetails selectedContact;
    ContactDetails currentContact;
    ContactDetails pinnedContact;
    /**
     * The one running live query; each load replaces it, and onResume and onStop start and stop
     * it.
     */
    LiveQuery liveQuery;

    /**
     * Static, so it is shared by every instance of this fragment: the most recent onCreate
     * overwrites it, and each adapter built here receives it.
     */
    public static Event event;

    /**
     * Scratch fields that changeListener overwrites for each query row; once a rebuild ends they
     * hold only the last processed row's values.
     */
    String uuid;
    String contactName;
    String surname;
    String branchName;
    String position;
    String birthdate;
    String email;
    ArrayList<String> customDetails;

    /**
     * Each change assigns a new list instead of clearing this one, so the adapter built from the
     * previous list keeps its own rows.
     */
    ArrayList<ContactDetails> contacts;
    ContactListAdapter adapter;

    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.errormessageView)
    TextView errormessageView;
    @BindView(R.id.dividerView)
    View dividerView;

    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;

    String companyName;

    /**
     * The keys written here are the ones onCreate reads back; "screen_name" is not set, so
     * screenName stays null for fragments made this way.
     */
    public static ContactsListFragment newInstance(String relatedUuid, String type, boolean allowBranches, boolean companyNameRequired, Event event) {
        ContactsListFragment fragment = new ContactsListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("related_uuid", relatedUuid);
        arguments.putString("type", type);
        arguments.putBoolean("allowforbranch", allowBranches);
        arguments.putBoolean("companynamerequired", companyNameRequired);
        arguments.putParcelable("event", event);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Looks up the related document only when contactType is still unknown. It also records the
     * parent uuid, which changeListener's own type lookup does not do.
     */
    public void loadContacts() {
        if (relatedUuid != null && contactType == null) {
            Document relatedDocument = App.getDatabase().getExistingDocument(relatedUuid);
            if (relatedDocument != null) {
                Map<String, Object> jsonMap = relatedDocument.getProperties();
                contactType = (String) jsonMap.get("type");
                contactType = DBHelper.nullToEmpty(contactType);
                parentUuid = (String) jsonMap.get("parentproperty_uuid");
            }
        }
        // initLoader returns the existing loader 0 if there is one, and forceLoad runs
        // loadInBackground again in either case, which tears down and rebuilds the live query.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Only hides the progress wheel and attaches item clicks. Any exception is logged when
     * App.managerCreated is set, and a bad-query toast is shown either way.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {

        try {
            progressWheel.setVisibility(View.GONE);
            listView.setOnItemClickListener(itemClickListener);
        } catch (Exception e) {
            if (App.managerCreated) {
                Log.d(App.queryTag, "ContactsListFragment");
                GeneralMethods.logException(e, getActivity());
            }
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-checks read permission on each tap. Both the list's type and the row's own document type
     * are passed on, with the related document's type sent as tabletype.
     */
    AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        selectedContact = (ContactDetails) parent.getItemAtPosition(position);
        boolean hasPermission = PermissionsHelper.canRead(getActivity(), type);
        if (hasPermission) {
            Intent intent = new Intent(getActivity(), NContactDetailsActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("related_uuid", relatedUuid);
            intent.putExtra("uuid", selectedContact.getUuid());
            intent.putExtra("documentType", selectedContact.getDocumenttype());
            intent.putExtra("tabletype", contactType);
            intent.putExtra("isBranchesAllowed", allowBranches);
            getActivity().startActivity(intent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Request code 1 is shared by the permission request and the picker launch; only a successful
     * pick reaches the import logic.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Cursor cur = null;
            try {
                String name = "";
                String lastName = "";
                String phone = "";
                String email = "";
                String phoneType = "";
                String eventDateOfBirth = "";
                ContentResolver cr = getActivity().getContentResolver();
                Uri uri = data.getData();
                cur = getActivity().getContentResolver().query(uri, null, null, null, null);
                if (cur.moveToFirst()) {
                    // The contact id found here is the selection argument for the phone, email and
                    // birthday lookups below.
                    String contactID = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    // Splits at the last space: "Smith, John" gives lastName "Smith," (the comma
                    // becomes a space) and name "John". A single word such as "Cher" has no space
                    // past index 0, so it stays the first name and lastName is empty.
                    if (name.lastIndexOf(" ") > 0) {
                        lastName = name.substring(0, name.lastIndexOf(" "));
                        name = name.substring(name.lastIndexOf(" ") + 1);
                    } else {
                        lastName = "";
                    }
                    lastName = lastName.replace(",", " ");

                    // Only the first phone row is read. A failure to read the number or its label
                    // leaves that value empty and does not stop the import.
                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        try {
                            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
                            if (pCur.moveToFirst()) {
                                try {
                                    phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                } catch (Exception e) {
                                }
                                try {
                                    // The stored type code is mapped to the platform's localized
                                    // label resource, such as Home, Mobile or Work.
                                    Integer contactType = GeneralMethods.toInteger(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                                    phoneType = getActivity().getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(contactType));
                                    // A label reading "home" in any case is stored as "landline".
                                    if (DBHelper.nullToEmpty(phoneType).equalsIgnoreCase("home"))
                                        phoneType = "landline";
                                } catch (Exception e) {
                                }
                            }
                            pCur.close();
                        } catch (Exception e) {
                            Log.d("ContactsListFragment", "onActivityResult: " + e.getMessage());
                        }
                    }
                    try {
                        Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactID}, null);
                        if (emailCur.moveToFirst()) {
                            // Takes the address from the first email row only; on any error the
                            // email stays empty.
                            email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        }
                        emailCur.close();
                    } catch (Exception ex1) {

                    }
                    try {
                        // Selects birthday event rows of this contact only; the contact id is
                        // bound through the ? argument.
                        String where = ContactsContract.CommonDataKinds.Event.TYPE + "=" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " and " + ContactsContract.CommonDataKinds.Event.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' and " + ContactsContract.Data.CONTACT_ID + " = ?";
                        String[] projection = new String[]{
                                ContactsContract.CommonDataKinds.Event.START_DATE,
                                ContactsContract.CommonDataKinds.Event.TYPE,
                                ContactsContract.CommonDataKinds.Event.MIMETYPE};
                        Cursor birthdayCur = cr.query(ContactsContract.Data.CONTENT_URI, projection, where, new String[]{contactID}, ContactsContract.Contacts.DISPLAY_NAME);

                        // Only the first matching row's start date is used, and it is passed on
                        // unparsed in whatever form the contacts provider stored it.
                        if (birthdayCur.getCount() > 0) {
                            if (birthdayCur.moveToFirst()) {
                                eventDateOfBirth = birthdayCur.getString(birthdayCur.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                            }
                        }
                        birthdayCur.close();
                    } catch (Exception ex) {

                    }
                    // The gathered values prefill an add dialog opened with shouldProcess set to
                    // true; the values are not saved here.
                    Boolean shouldProcess = true;
                    ContactAddEditFragment.newImportInstance(relatedUuid, null, type, allowBranches, name, lastName, phone, email, shouldProcess, phoneType, eventDateOfBirth).show(getActivity().getSupportFragmentManager(), "dialog");

                }
            } catch (Exception ex) {
                Log.e("ContactsListFragment", "onActivityResult: " + ex.getMessage());
            } finally {
                // The main cursor is closed even when an exception skips the rest; the inner
                // cursors are closed only on their normal paths.
                if (cur != null) cur.close();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the live query, contacts and adapter fields across
        // configuration changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");
            type = getArguments().getString("type");
            allowBranches = getArguments().getBoolean("allowforbranch");
            companyNameRequired = getArguments().getBoolean("companynamerequired");
            event = getArguments().getParcelable("event");
            screenName = getArguments().getString("screen_name");
        }
        // Registers this fragment with the shared event bus from onCreate onwards.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {
                try {
                    // Any failure here is swallowed and leaves the previous count unchanged.
                    contactCount = GeneralMethods.getEntityTypeCode(GeneralMethods.getOriginalType(relatedUuid));
                } catch (Exception ex) {
                }
                try {
                    List<Object> keys = new ArrayList<>();
                    keys.add(relatedUuid);
                    String viewName = CustomerViews.getContactRecordsByrelatedUUIDView();
                    // Uses the contacts-by-related-uuid view, restricted to the single key
                    // relatedUuid.
                    com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
                    Query query = view.createQuery();
                    query.setKeys(keys);
                    // The previous live query is detached and stopped first, so only one query
                    // keeps feeding changeListener at a time.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(changeListener);
                        liveQuery.stop();
                    }
                    liveQuery = query.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    liveQuery.start();

                } catch (Exception ex) {
                }
                // If building the query threw, this returns the previous live query, or null on
                // the first load.
                return liveQuery;
            }
        };
        // forceLoad is also called in loadContacts, so a fresh loader may load twice; each run
        // replaces the live query again.
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.contacts_listview, container, false);
        listView = (ListView) ret.findViewById(R.id.generic_listview);
        progressWheel = (ProgressWheel) ret.findViewById(R.id.progress_wheel);
        return ret;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFloatingMenuItems(view);
        contacts = new ArrayList<ContactDetails>();
        adapter = new ContactListAdapter(getFragmentManager(), getActivity(), contacts, contacts.size(), event, contactType);
        listView.setAdapter(adapter);
        boolean hasPermission = PermissionsHelper.canRead(getActivity(), type);
        // Without read permission the error views are shown, and no loader or live query is
        // started.
        if (!hasPermission) {
            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            String error = getString(R.string.user_permission_error);
            progressWheel.setVisibility(View.GONE);
            errormessageView.setText(error);
            return;
        }

        try {
            loadContacts();
        } catch (Exception e) {
            if (App.managerCreated) {
                GeneralMethods.logException(e, getActivity());
                Log.d(App.queryTag, "ContactsListFragment");
                Log.d(App.queryTag, e.getMessage());
            }
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wires the add and import buttons; both re-check the user's add permission on every tap.
     */
    public void setupFloatingMenuItems(View view) {
        Time now = new Time();
        int currentMin = now.minute;

        if (currentMin > 30) {
            now.hour = now.hour + 1;
            now.minute = 00;
        } else if (currentMin > 00 && currentMin < 30) {
            now.minute = 30;
        }
        final ImageButton addNewContactButton = (FloatingActionButton) view.findViewById(R.id.addNewContactButton);
        final ImageButton importContactClick = (FloatingActionButton) view.findViewById(R.id.importcontactsButton);

        addNewContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is opened while any fragment tagged "dialog" is showing, which stops
                // repeated taps from stacking add dialogs.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev == null) {
                    boolean hasPermission = PermissionsHelper.canAdd(getActivity(), type);
                    if (hasPermission) {
                        ContactAddEditFragment.newInstance(relatedUuid, null, type, allowBranches).show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        importContactClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hasPermission = PermissionsHelper.canAdd(getActivity(), type);
                if (hasPermission) {
                    try {
                        final int REQUEST_CODE_SOME_FEATURE_WITH_PERMISSIONS = 1;
                        // READ_CONTACTS must be granted before the picker opens; otherwise the
                        // permission is requested and the picker opens from
                        // onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_CONTACTS)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When Android says a rationale should be shown, only a toast appears
                            // and no request is made on this tap.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.READ_CONTACTS)) {
                                Toast.makeText(getContext(), getContext().getString(R.string.contact_permission_error), Toast.LENGTH_SHORT).show();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                        REQUEST_CODE_SOME_FEATURE_WITH_PERMISSIONS);
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, 1);
                        }
                    } catch (Exception ex) {
                        Log.d("ContactsListFragment",ex.getMessage());
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each call rebuilds the whole list from every current row rather than applying a diff, then
     * hands it to the UI thread.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {

        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                // Same type lookup as loadContacts, but it does not record parentUuid.
                if (relatedUuid != null && contactType == null) {
                    Document relatedDocument = App.getDatabase().getExistingDocument(relatedUuid);
                    if (relatedDocument != null) {
                        Map<String, Object> jsonMap = relatedDocument.getProperties();
                        contactType = (String) jsonMap.get("type");
                        contactType = DBHelper.nullToEmpty(contactType);
                    }
                }

                contacts = new ArrayList<ContactDetails>();
                QueryEnumerator result = event.getRows();
                while (result.hasNext()) {
                    try {
                        Date date = null;
                        // A fresh object is made for each row, because every accepted row is added
                        // to the list by reference.
                        currentContact = new ContactDetails("", "", "", "", "", "", "", null, null, 0, false);

                        QueryRow row = result.next();
                        Document doc = row.getDocument();
                        Map<String, Object> jsonMap = doc.getProperties();
                        uuid = (String) jsonMap.get("uuid");
                        Object maincontactObject = jsonMap.get("maincontact");
                        Boolean shouldProcess = (Boolean) jsonMap.get("shouldProcess");
                        String createdDate = null;

                        // A row without a createdondatetime map throws on size() and is dropped by
                        // the per-row catch; an empty map gives an empty date.
                        Map createdOn = (Map<String, Object>) jsonMap.get("createdondatetime");

                        if (createdOn.size() != 0) {
                            createdDate = (String) createdOn.get("date");
                        } else createdDate = "";
                        try {
                            // Dates on rows whose shouldProcess is absent or false are converted
                            // from UTC to local time; a failed conversion keeps the original
                            // string.
                            if (shouldProcess == null || !shouldProcess) {
                                createdDate = GeneralMethods.convertUtcToLocal(createdDate);
                            }
                        } catch (Exception ex) {
                        }

                        // Accepts several stored forms: "true" or Boolean true or Integer 1 mean
                        // main. The string "1" parses as false, and any other type is false.
                        if (maincontactObject instanceof String) {
                            mainContact = Boolean.parseBoolean((String) maincontactObject);
                        } else if (maincontactObject instanceof Integer) {
                            mainContact = ((Integer) maincontactObject).equals(new Integer(1));
                        } else if (maincontactObject instanceof Boolean) {
                            mainContact = ((Boolean) maincontactObject).booleanValue();
                        } else if (maincontactObject == null) {
                            mainContact = false;
                        } else {
                            mainContact = false;
                        }

                        if (mainContact) {
                            mainContactPinned = true;
                        }

                        if (contactType != null) {
                            // Rows are kept for customers, for suppliers that are not main, and
                            // for companies that are not main; for any other or empty type, every
                            // row is dropped.
                            if ((!mainContact && contactType.equals(Types.SUPPLIERS.toString())) || contactType.equals(Types.CUSTOMERS.toString()) || (contactType.equals(Types.COMPANY.toString()) && !mainContact)) {
                                contactName = (String) jsonMap.get("name");
                                surname = (String) jsonMap.get("surname");
                                // Builds the display name: name "Anna" and surname "Lee" give
                                // "Anna Lee", while a missing name with surname "Lee" gives "Lee".
                                if (!DBHelper.nullToEmpty(contactName).equals("") && !DBHelper.nullToEmpty(surname).equals("")) {
                                    contactName = contactName + " " + surname;
                                } else if (!DBHelper.nullToEmpty(surname).equals("")) {
                                    contactName = surname;
                                }
                                companyName = (String) jsonMap.get("companyname");
                                // Customer or company rows that carry a non-empty company name are
                                // left out of this list.
                                if ((contactType.equals(Types.CUSTOMERS.toString()) && !DBHelper.nullToEmpty(companyName).equals("")) || (contactType.equals(Types.COMPANY.toString()) && !DBHelper.nullToEmpty(companyName).equals(""))) {
                                    continue;
                                }
                                // When companyNameRequired is set and the row has a company name,
                                // the company name replaces the person's name.
                                if ((companyNameRequired && !DBHelper.nullToEmpty(companyName).equals("")) || (contactType.equals(Types.SUPPLIERS.toString()) && mainContact)) {
                                    contactName = companyName;
                                }

                                Map<String, List> telephoneMap = null;
                                try {
                                    // The telephones map is passed through unchanged and is not
                                    // read here.
                                    telephoneMap = (Map<String, List>) jsonMap.get("telephones");
                                } catch (Exception e) {
                                    Log.d("ContactsListFragment", "Error getting on telephone map");
                                }

                                try {
                                    // A missing email map gives an empty email, and a map of the
                                    // wrong type gives null.
                                    Map<String, String> emailMap = (Map<String, String>) jsonMap.get("email");
                                    if (emailMap != null) {
                                        email = emailMap.get("value");
                                    } else {
                                        email = "";
                                    }
                                } catch (Exception e) {
                                    email = null;
                                }

                                // Reset for each row so that a row without a branch does not
                                // inherit the previous row's branch name.
                                branchName = null;
                                String branchOfficeUuid = (String) jsonMap.get("branchoffice_uuid");
                                if (!DBHelper.nullToEmpty(branchOfficeUuid).equals("")) {
                                    Document branchofficeDoc = App.getDatabase().getExistingDocument(branchOfficeUuid);
                                    if (branchofficeDoc != null) {
                                        Map<String, Object> branchOfficeMap = branchofficeDoc.getProperties();
                                        branchName = (String) branchOfficeMap.get("branchname");
                                    }
                                }

                                customDetails = null;
                                // Collects each entry's "value" in stored order; a null entry
                                // throws and drops the whole row.
                                ArrayList<Map<String, String>> arraylist = (ArrayList<Map<String, String>>) jsonMap.get("customdetails");
                                if (arraylist != null) {
                                    customDetails = new ArrayList<>();
                                    for (int i = 0; i < arraylist.size(); i++) {
                                        Map<String, String> detailValue = arraylist.get(i);
                                        String customValueDetails = detailValue.get("value");
                                        customDetails.add(customValueDetails);
                                    }
                                }

                                position = (String) jsonMap.get("position");

                                // A stored string "1990-05-12 00:00:00" becomes "Sat 12 May 1990"
                                // in an English default locale; if parsing fails, the raw string
                                // is kept.
                                Object birthdayObject = jsonMap.get("birthdaydate");
                                birthdate = "";
                                if (birthdayObject != null) {
                                    if (birthdayObject instanceof String) {
                                        birthdate = (String) birthdayObject;
                                        try {
                                            SimpleDateFormat formatter = new SimpleDateFormat(
                                                    "yyyy-MM-dd' 'HH:mm:ss");
                                            SimpleDateFormat toDateFormatter = new SimpleDateFormat(
                                                    "EEE dd MMM yyyy");
                                            Date todate = formatter.parse(birthdate);
                                            birthdate = toDateFormatter.format(todate);
                                        } catch (ParseException e) {
                                            Log.e("Alnodor4", "Error converting date to string: " + e.getMessage(), e);
                                        }
                                    } else if (birthdayObject instanceof Date) {
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        birthdate = formatter.format((Date) birthdayObject);
                                    } else if (birthdayObject instanceof Map<?, ?>) {
                                        final String birtdaydate = (String) ((Map<String, Object>) birthdayObject).get("date");
                                        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        SimpleDateFormat toDateFormatterr = new SimpleDateFormat("EEE dd MMM yyyy");
                                        try {
                                            if (!DBHelper.nullToEmpty(birtdaydate).equals("")) {
                                                Date todate = formatterDate.parse(birtdaydate);
                                                birthdate = toDateFormatterr.format(todate);
                                            }
                                        } catch (ParseException e) {
                                            Log.e("Alnodor4", "Error converting date to string: " + e.getMessage(), e);
                                        }
                                    }
                                }

                                try {
                                    // A title document's text is put in front of the name, so "Dr"
                                    // and "Anna Lee" give "Dr Anna Lee"; a title that cannot be
                                    // read is ignored.
                                    final String title_uuid = (String) jsonMap.get("title_uuid");
                                    if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
                                        Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                                        if (titleDocument != null) {
                                            Map<String, Object> titleDocProp = titleDocument.getProperties();
                                            String contactTitle = (String) titleDocProp.get("descriptionText");
                                            if (!DBHelper.nullToEmpty(contactTitle).equals("")) {
                                                contactName = contactTitle + " " + contactName;
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                }

                                // An empty or unparseable created date leaves date null, and the
                                // contact is then stored with time 0, which sorts as the oldest.
                                SimpleDateFormat newDate = new SimpleDateFormat(
                                        "yyyy-MM-dd' 'HH:mm:ss");
                                try {
                                    date = newDate.parse(createdDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Rows with no surname field are left out even when they passed
                                // every earlier check.
                                if (surname != null) {
                                    currentContact.setArrayCustomdetailsValue(customDetails);
                                    currentContact.setDocumenttype(type);
                                    currentContact.setArrayTelephonetypeValue(telephoneMap);
                                    currentContact.setEmail(email);
                                    currentContact.setUuid(uuid);
                                    currentContact.setContact_name(contactName);
                                    currentContact.setPosition(position);
                                    currentContact.setBranch(branchName);
                                    currentContact.setBirthdate(birthdate);
                                    currentContact.setMainContact(mainContact);
                                    if (date != null) {
                                        currentContact.setDateTime(date.getTime());
                                    } else {
                                        currentContact.setDateTime(0);
                                    }
                                    contacts.add(currentContact);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Example with times A=100, B=300, C=200 after a main contact was seen: sorted
                // ascending gives A, C, B; A is taken out; the rest sorted descending gives B, C;
                // A is put back in front, so the result is A, B, C. Without a main contact the
                // result is B, C, A.
                if (contacts.size() > 0) {
                    try {
                        // The oldest contact stays first once a main contact was seen, the rest are listed newest first
                        Collections.sort(contacts, new Comparator<ContactDetails>() {
                            @Override
                            public int compare(ContactDetails first, ContactDetails second) {
                                return Long.compare(first.getDateTime(), second.getDateTime());
                            }
                        });

                        if (mainContactPinned) {
                            pinnedContact = contacts.get(0);
                            contacts.remove(0);
                        }

                        Collections.sort(contacts, new Comparator<ContactDetails>() {
                            @Override
                            public int compare(ContactDetails t, ContactDetails t1) {
                                return Long.compare(t1.getDateTime(), t.getDateTime());
                            }
                        });

                        if (mainContactPinned) {
                            contacts.add(0, pinnedContact);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The finished list is captured in a final local, so the UI runnable uses this
                // rebuild's rows even if another change replaces contacts.
                final ArrayList<ContactDetails> rows = contacts;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A new adapter is built each time instead of updating the old one; it
                            // receives the shared static event and the resolved type.
                            adapter = new ContactListAdapter(getFragmentManager(), getActivity(), rows, rows.size(), ContactsListFragment.event, contactType);
                            listView.setAdapter(adapter);
                            // An empty result hides the list and shows the no-records message in
                            // the shared error views.
                            if (adapter.getCount() == 0) {
                                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                listView.setVisibility(View.GONE);
                                final String errormessage = getString(R.string.error_no_records_in_list);
                                errormessageView.setText(errormessage);
                            } else {
                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.d("ContactsListFragment", "Error getting on set contact listview");
                        }
                    }
                });
                listView.setOnItemClickListener(itemClickListener);
            } catch (Exception ex) {
                Log.d("ContactsListFragment", "Error getting on contact details list");
            }
        }
    };

    /**
     * Same behaviour as the add button's listener: nothing opens while a "dialog" fragment exists,
     * and the user needs add permission for this type.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev == null) {
                boolean hasPermission = PermissionsHelper.canAdd(getActivity(), type);
                if (hasPermission) {
                    ContactAddEditFragment.newInstance(relatedUuid, null, type, allowBranches).show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    };
}
