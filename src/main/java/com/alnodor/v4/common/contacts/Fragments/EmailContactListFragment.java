/*
 * Lists, in a dialog, the contact records tied to one related document, optionally adding those of
 * its parent property, and lets the user open them for editing or add a new one. onViewCreated
 * checks read permission and calls loadContacts, which starts a loader. The loader's background
 * task builds a Couchbase Lite LiveQuery on a contacts view keyed by those uuids and attaches
 * changeListener. On every result change the listener turns each row into a ContactDetails, sorts
 * the list by creation time and installs a new adapter on the UI thread, using the activity saved
 * in onAttach. Per-row values pass through shared instance fields, and onResume and onStop start
 * and stop the live query.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.contacts.Adapters.EmailContactListAdapter;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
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

public class EmailContactListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Null until the loader's first run; each run replaces it. onResume and onStop start and stop
     * whichever query it holds.
     */
    LiveQuery liveQuery;
    ListView listView;

    EmailContactListAdapter adapter;
    /**
     * Backs the current adapter; each change event replaces the whole list rather than editing it.
     */
    ArrayList<ContactDetails> contacts;
    /**
     * Scratch field reset for every row in changeListener: null when the row has no custom
     * details, else one value per entry.
     */
    ArrayList<String> customDetails;

    /**
     * From uuid down, most fields are scratch values overwritten row by row in changeListener, so
     * they only hold the last row's data between events.
     */
    String uuid;

    ProgressWheel progressWheel;

    String surname;
    String contactName;
    String companyName;
    String email;
    boolean mainContact;
    ContactDetails contactDetails;

    /**
     * Uuid passed in the arguments; it is always the first key of the contacts query and the owner
     * passed to the add and edit dialogs.
     */
    String relatedUuid;
    String documentType;
    boolean allowForBranch = false;
    boolean companyNameRequired = false;
    ContactDetails selectedContact;
    String screenName;
    String position;
    String branchName;
    String birthdate;
    /**
     * Null until the related document has been found; then at least "" and never looked up again.
     * Rows are only added to the list while it is non-null.
     */
    String contactType;
    /**
     * When true, the loader also queries contacts whose key is the related document's parent
     * property uuid.
     */
    boolean parentEmailDisplay = false;

    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.generic_search_resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.add)
    FloatingActionButton addContactButton;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.generic_search_errormessage)
    TextView errormessageView;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    Event event;

    /**
     * Saved in onAttach so changeListener can post its view updates through runOnUiThread.
     */
    private FragmentActivity activity;

    public EmailContactListFragment() {
        // Required empty public constructor
    }

    /**
     * On a tap, the chosen contact is remembered in selectedContact and, if the user may update
     * documentType, opened in one of two editors picked by its company name.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            selectedContact = (ContactDetails) adapterView.getItemAtPosition(position);

            if (PermissionsHelper.canUpdate(getActivity(), documentType)) {
                String companyName;
                try {
                    // Any failure reading the contact's document, such as a missing one, leaves
                    // the company name "" and so routes the tap to the person editor.
                    Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(selectedContact.getUuid());
                    companyName = (String) properties.get("companyname");
                } catch (Exception e) {
                    Log.d("EmailContactListFragment", "Error getting on contact properties");
                    companyName = "";
                }

                // A null or empty companyname opens ContactAddEditFragment for the contact's own
                // document type; a non-empty one opens CompanyContactEditFragment.
                if (DBHelper.nullToEmpty(companyName).equals("")) {
                    ContactAddEditFragment.newInstanceWithEmail(relatedUuid, selectedContact.getUuid(), selectedContact.getDocumenttype(), allowForBranch, true)
                            .show(getFragmentManager(), "dialog");
                } else {
                    CompanyContactEditFragment.newInstance(selectedContact.getUuid())
                            .show(getFragmentManager(), "dialog");
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Called each time the live query's rows change. It builds a local list and only hands it to
     * the view at the end, so a row that throws is skipped on its own while a failure outside the
     * row loop drops the whole update.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                //Step 1 - Get contact type
                if (relatedUuid != null && contactType == null) {
                    // Get the related document; null if it does not exist
                    Document document = App.getDatabase().getExistingDocument(relatedUuid);
                    // A missing related document leaves contactType null, so the lookup is retried
                    // on the next change event and no rows are added meanwhile.
                    if (document != null) {
                        Map<String, Object> documentMap = document.getProperties();

                        //Determine the type of the related document
                        contactType = (String) documentMap.get("type");
                        // Once the related document exists, contactType becomes at least "", which
                        // is enough for rows to be processed below.
                        contactType = DBHelper.nullToEmpty(contactType);
                    }
                }

                //Step 2 - Contact Details List
                final ArrayList<ContactDetails> contactList = new ArrayList<ContactDetails>();
                QueryEnumerator rows = event.getRows();
                while (rows.hasNext()) {
                    try {
                        // Each row gets a new ContactDetails object. The other per-row values are
                        // instance fields, set again for every row.
                        contactDetails = new ContactDetails("", "", "", "",
                                "", "", "", null, null, 0L, false);
                        // A row without a document throws here, and the catch at the end of the
                        // loop skips only that row.
                        Map<String, Object> rowProperties = rows.next().getDocument().getProperties();

                        //0. Get the uuid or primary key of the document - use this to build contact list item
                        uuid = (String) rowProperties.get("uuid");

                        Object maincontactproperty = rowProperties.get("maincontact");

                        //0a. Getting createdondatetime date and timestamp re sorting
                        String dateString = "";
                        // A row without a createdondatetime map throws on size() and is skipped; a
                        // non-empty map without "date" leaves dateString null.
                        Map createdOnDateTime = (Map) rowProperties.get("createdondatetime");
                        int cretaedOnDayTimeSIze = createdOnDateTime.size();
                        if (cretaedOnDayTimeSIze != 0) {
                            dateString = (String) createdOnDateTime.get("date");
                        }

                        // A true shouldProcess means the stored date is used as is; false or
                        // missing converts it from UTC to local, keeping the stored text if
                        // conversion fails.
                        Boolean shouldConvert = (Boolean) rowProperties.get("shouldProcess");
                        if (shouldConvert != null && shouldConvert) {
                            // No need to convert the date.
                        } else {
                            try {
                                dateString = GeneralMethods.convertUtcToLocal(dateString);
                            } catch (Exception exception) {
                                //The date string may not be there so ignore.
                            }
                        }

                        // maincontact is stored in several types: a string is parsed
                        // case-insensitively ("TRUE" gives true, "yes" gives false), an Integer
                        // counts only when it is 1, a Boolean is used directly, and anything else
                        // gives false.
                        if (maincontactproperty instanceof String) {
                            mainContact = Boolean.parseBoolean((String) maincontactproperty);
                        } else if (maincontactproperty instanceof Integer) {
                            mainContact = ((Integer) maincontactproperty).equals(new Integer(1));
                        } else if (maincontactproperty instanceof Boolean) {
                            mainContact = (Boolean) maincontactproperty;
                        } else if (maincontactproperty == null) {
                            mainContact = false;
                        } else {
                            // Fallback
                            mainContact = false;
                        }

                        //1. Get contact name to display
                        if (contactType != null) {
                            // Rows are built and added only inside this block; while contactType
                            // is still null each row is read and then dropped.
                            contactName = (String) rowProperties.get("name");
                            surname = (String) rowProperties.get("surname");

                            // Name and surname are joined with a space: name "A" and surname "B"
                            // give "A B"; no name gives "B"; no surname keeps "A"; neither leaves
                            // contactName null.
                            if (!DBHelper.nullToEmpty(contactName).equals("") && !DBHelper.nullToEmpty(surname).equals("")) {
                                contactName = contactName + " " + surname;
                            } else if (!DBHelper.nullToEmpty(surname).equals("")) {
                                //No first name was provided
                                contactName = surname;
                            }

                            // The title's descriptionText, when present, goes in front: "Dr" with
                            // "A B" gives "Dr A B". A missing title document or any failure here
                            // leaves the name unchanged.
                            try {
                                String title_Uuid = (String) rowProperties.get("title_uuid");
                                if (!DBHelper.nullToEmpty(title_Uuid).equals("")) {
                                    //Getting the title record of this contact
                                    Document titleDocument = App.getDatabase().getExistingDocument(title_Uuid);
                                    if (titleDocument != null) {
                                        Map<String, Object> titleDocumentMap = titleDocument.getProperties();

                                        //Prefix the contact name with the title description
                                        String descriptionText = (String) titleDocumentMap.get("descriptionText");

                                        if (!DBHelper.nullToEmpty(descriptionText).equals("")) {
                                            contactName = descriptionText + " " + contactName;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                //A missing or invalid title is ignored
                            }

                            companyName = (String) rowProperties.get("companyname");
                            // A non-empty company name replaces everything built above, title
                            // included.
                            if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                contactName = companyName;
                            }

                            Map telephoneMap = null;
                            try {
                                // A telephones value that is not a map is caught here, leaving
                                // telephoneMap null for this row.
                                telephoneMap = (Map) rowProperties.get("telephones");
                            } catch (Exception e) {
                                Log.d("EmailContactListFragment", "Error getting on telephone map");
                            }

                            try {
                                // Three outcomes: the map's "value" when the map exists, "" when
                                // the email key is missing, and null when the value cannot be read
                                // as a map.
                                Map emailMap = (Map) rowProperties.get("email");
                                if (emailMap != null) {
                                    email = (String) emailMap.get("value");
                                } else {
                                    email = "";
                                }
                            } catch (Exception e) {
                                email = null;
                            }

                            // Retrieve the branch name.
                            String branchUuid = (String) rowProperties.get("branchoffice_uuid");
                            // branchName stays null unless the branch document exists.
                            branchName = null;
                            // branchName is reset first so a branch from an earlier row is never
                            // carried over; it stays null without a branch uuid or an existing
                            // branch document.
                            if (branchUuid != null) {
                                Document branchDocument = App.getDatabase().getExistingDocument(branchUuid);
                                if (branchDocument != null) {
                                    Map<String, Object> branchProperties = branchDocument.getProperties();
                                    branchName = (String) branchProperties.get("branchname");
                                }
                            }

                            //7. Get all the custom fields
                            List customDetailsList = (ArrayList) rowProperties.get("customdetails");
                            // Reset to null for each row; when present, each entry's "value" is
                            // copied in order. An entry that is not a map throws and drops the
                            // whole row.
                            customDetails = null;
                            if (customDetailsList != null) {
                                customDetails = new ArrayList<String>();
                                for (int i = 0; i < customDetailsList.size(); i++) {
                                    String customValue;
                                    Map customMap = (Map) customDetailsList.get(i);
                                    customValue = (String) customMap.get("value");
                                    customDetails.add(customValue);
                                }
                            }

                            //8. Get the position
                            position = (String) rowProperties.get("position");

                            //6. Get the birthday
                            Object birthdaydateValue = rowProperties.get("birthdaydate");
                            // Empty unless one of the three stored forms below gives a value.
                            birthdate = "";
                            if (birthdaydateValue != null) {
                                // Strings in the stored yyyy-MM-dd HH:mm:ss pattern are rewritten
                                // as weekday, day, month name and year; text that does not parse
                                // is kept as stored.
                                if (birthdaydateValue instanceof String) {
                                    birthdate = (String) birthdaydateValue;
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE dd MMM yyyy");
                                        birthdate = sdf2.format(sdf.parse(birthdate));
                                    } catch (ParseException ex) {
                                        Log.e("EmailContactListFragment", "Error converting date to string: " + ex.getMessage(), ex);
                                    }
                                } else if (birthdaydateValue instanceof Date) {
                                    // A Date value is formatted with the stored pattern, not the
                                    // weekday pattern used for the string and map forms.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    birthdate = sdf.format((Date) birthdaydateValue);
                                } else if (birthdaydateValue instanceof Map) {
                                    // For the map form only a non-empty "date" entry is used;
                                    // otherwise birthdate stays "".
                                    String birthdayDateString = (String) ((Map) birthdaydateValue).get("date");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("EEE dd MMM yyyy");
                                    try {
                                        if (!DBHelper.nullToEmpty(birthdayDateString).equals("")) {
                                            birthdate = sdf2.format(sdf.parse(birthdayDateString));
                                        }
                                    } catch (ParseException ex) {
                                        Log.e("EmailContactListFragment", "Error converting date to string: " + ex.getMessage(), ex);
                                    }
                                }
                            }

                            // The creation time is the sort key. An unparsable dateString leaves
                            // date null and a null one throws, and either way the row is not added
                            // because getTime below fails inside the row's try.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date date = null;
                            try {
                                date = sdf.parse(dateString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            //Fill the contact details of this row
                            contactDetails.setArrayCustomdetailsValue(customDetails);
                            // Every row gets the fragment's documentType from the arguments,
                            // whatever its own type.
                            contactDetails.setDocumenttype(documentType);

                            contactDetails.setArrayTelephonetypeValue(telephoneMap);
                            contactDetails.setEmail(email);
                            contactDetails.setUuid(uuid);
                            contactDetails.setContact_name(contactName);
                            contactDetails.setPosition(position);
                            contactDetails.setBranch(branchName);
                            contactDetails.setBirthdate(birthdate);
                            contactDetails.setMainContact(mainContact);

                            // Milliseconds since the epoch, compared by the sort below.
                            contactDetails.setDateTime(date.getTime());
                            contactList.add(contactDetails);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //Sort by creation date
                Collections.sort(contactList, new Comparator<ContactDetails>() {
                    // Oldest first. Comparing the longs directly avoids the overflow that
                    // subtracting them and casting to int could cause, and Collections.sort keeps
                    // equal times in their query order.
                    @Override
                    public int compare(ContactDetails o1, ContactDetails o2) {
                        return o1.getDateTime() < o2.getDateTime() ? -1 : (o1.getDateTime() > o2.getDateTime() ? 1 : 0);
                    }
                });

                // Run the below code on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The list and adapter are replaced, not updated, so the view always
                            // shows exactly the latest result set.
                            contacts = contactList;
                            adapter = new EmailContactListAdapter(getActivity(), contacts, contacts.size());
                            listView.setAdapter(adapter);

                            // An empty result hides the list and shows the no-records message;
                            // otherwise the progress and message views are hidden again.
                            if (adapter.getCount() == 0) {
                                //Show the error message views
                                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                listView.setVisibility(View.GONE);
                                String error = getString(R.string.error_no_records_in_list);
                                errormessageView.setText(error);
                            } else {
                                //Hide the error message views
                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.d("EmailContactListFragment", "Error getting on set contact listview");
                        }
                    }

                });
            } catch (Exception e) {
                Log.d("EmailContactListFragment", "Error getting on contact details list");
            }
        }
    };

    /**
     * Opens an empty editor: the null contact uuid marks a new contact, owned by relatedUuid and
     * typed with the fragment's documentType, if the user may add that type.
     */
    View.OnClickListener addContactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PermissionsHelper.canAdd(getActivity(), documentType)) {
                ContactAddEditFragment.newInstanceWithEmail(relatedUuid, null, documentType, allowForBranch, true)
                        .show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    // Creates the fragment with its arguments.
    public static EmailContactListFragment newInstance(Boolean parentEmailDisplay, String relateduuid, boolean allowforbranch, boolean companyNameRequired, String screenName, String type) {
        // The keys written here must match those read in onCreate. parentEmailDisplay is unboxed
        // by putBoolean, so a null value throws.
        EmailContactListFragment fragment = new EmailContactListFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relateduuid);
        args.putString("type", type);
        args.putBoolean("allowforbranch", allowforbranch);
        args.putBoolean("companynamerequired", companyNameRequired);
        args.putString("screen_name", screenName);
        args.putBoolean("isParentemaildisplay", parentEmailDisplay);
        fragment.setArguments(args);
        return fragment;
    }

    // Load the contact listview.
    public void loadContacts() {
        //Determine the type of the related document, if there is one
        if (relatedUuid != null && contactType == null) {
            // Get the related document; null if it does not exist
            Document document = App.getDatabase().getExistingDocument(relatedUuid);
            if (document != null) {
                Map<String, Object> documentMap = document.getProperties();

                //Determine the type of the related document
                contactType = (String) documentMap.get("type");
                contactType = DBHelper.nullToEmpty(contactType);
            }
        }

        // initLoader returns the existing loader with id 0 when there is one, and forceLoad makes
        // it run loadInBackground again, which replaces the live query.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            progressWheel.setVisibility(View.GONE);
            listView.setOnItemClickListener(onItemClickListener);
        } catch (Exception e) {
            if (App.managerCreated) {
                Log.d(App.queryTag, "EmailContactListFragment");
                GeneralMethods.logException(e, getActivity());
            }
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    /**
     * Sets the dialog title and a menu whose cancel item dismisses the dialog; other items are
     * left unhandled.
     */
    void setupToolbar() {
        //Setup the toolbar
        dialogtoolbarView.setTitle(getString(R.string.contact));

        //Inflate a menu to to be used in this toolbar using the menu resource id
        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);

        //Add menu click handling logic
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // so we can use runonthread on this calling activity
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, with its live query and cached contactType, survives
        // configuration changes; onAttach then saves the new activity.
        setRetainInstance(true);
        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");
            documentType = getArguments().getString("type");
            allowForBranch = getArguments().getBoolean("allowforbranch");
            companyNameRequired = getArguments().getBoolean("companynamerequired");
            event = getArguments().getParcelable("event");
            screenName = getArguments().getString("screen_name");
            // Defaults to false when the argument is absent.
            parentEmailDisplay = getArguments().getBoolean("isParentemaildisplay", false);
        }

    }


    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // The loader's result is the live query itself; the rows arrive later through
        // changeListener.
        AsyncTaskLoader<Query> querySearchLoader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    List<Object> lookupKeys = new ArrayList<>();
                    lookupKeys.add(relatedUuid);

                    // Include the parent property's contacts if requested.
                    if (!DBHelper.nullToEmpty(relatedUuid).equals("") && parentEmailDisplay) {
                        // Reads the related document's parentproperty_uuid and adds it as a second
                        // key only when it is non-empty.
                        Map<String, Object> propertyMap = GeneralMethods.getDocumentUserProperties(relatedUuid);
                        if (propertyMap != null) {
                            String parentPropertyUuid = (String) propertyMap.get("parentproperty_uuid");
                            if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                                lookupKeys.add(parentPropertyUuid);
                            }
                        }
                    }

                    // Query the contact records related to the lookup keys.
                    String queryName = CustomerViews.getContactRecordsByrelatedUUIDView();

                    // If the view is not registered, getExistingView returns null and the call
                    // throws; the empty catch then returns whatever liveQuery held before,
                    // possibly null.
                    Query query = GeneralMethods.getDatabase().getExistingView(queryName).createQuery();
                    query.setKeys(lookupKeys);
                    // Each load replaces liveQuery and attaches changeListener to the new query.
                    // An earlier query is stopped and detached here.
                    if (liveQuery != null) {
                        // The old query is detached before it is stopped so it cannot deliver
                        // stale rows into changeListener after the new one starts.
                        liveQuery.removeChangeListener(changeListener);
                        liveQuery.stop();
                    }
                    liveQuery = query.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    // Starting the live query runs it in the background and delivers its first
                    // rows, and each later change, to changeListener.
                    liveQuery.start();
                } catch (Exception e) {

                }
                return liveQuery;
            }
        };
        // Started at once instead of waiting for the loader manager.
        querySearchLoader.forceLoad();
        return querySearchLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.emailcontactlistview, container, false);

        // These two views are found here; the other views come from the binding class.
        listView = (ListView) view.findViewById(R.id.generic_listview);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveQuery != null) {
            // Restarts the query stopped in onStop so change events, and list refreshes, resume.
            liveQuery.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) {
            // No change events, and so no list rebuilds, arrive while the fragment is stopped.
            liveQuery.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addContactButton.setVisibility(View.VISIBLE);
        addContactButton.setOnClickListener(addContactClickListener);

        //Start with an empty list
        contacts = new ArrayList<>();
        adapter = new EmailContactListAdapter(getActivity(), contacts, contacts.size());
        listView.setAdapter(adapter);

        // Setup the toolbar for this dialog.
        setupToolbar();

        //Check that this user has permission to view this list
        if (!PermissionsHelper.canRead(getActivity(), documentType)) {
            // Show the permission error message
            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            // Without read permission the method returns before loadContacts, so no loader or
            // query is ever started.
            String error = getString(R.string.user_permission_error);
            progressWheel.setVisibility(View.GONE);
            errormessageView.setText(error);
            return;
        }

        try {
            //Add the ability to query the underlying database to this fragment
            loadContacts();
        } catch (Exception e) {
            // Details are logged only when App.managerCreated is set; the user gets the toast
            // either way.
            if (App.managerCreated) {
                GeneralMethods.logException(e, getActivity());

                Log.d(App.queryTag, "EmailContactListFragment");
                Log.d(App.queryTag, e.getMessage());
            }
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }
}
