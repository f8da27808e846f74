/*
 * Shows a dialog that lists the email addresses of contacts linked to a record, so the user can
 * tick recipients for the To or CC line and also type extra addresses. A factory method packs the
 * arguments into a Bundle, onCreate reads them into fields, and onViewCreated starts
 * PopulateAdaptersTask. The task runs a Couchbase Lite view query on a background thread, turns
 * rows that carry an email into EmailNameListItem entries, and adds the invoice address email if
 * there is one. Its onPostExecute builds the toolbar and list adapter on the UI thread. Save
 * checks the typed addresses, posts an EmailSelectedEvent and closes the dialog.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.EmailSelectedEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Notes.Adapters.EmailNameListAdapter;
import com.alnodor.v4.common.Notes.Model.EmailNameListItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailListFragment extends BaseDialogFragment {

    /**
     * Text placed in the edit box when the dialog opens; it is used only when non-empty.
     */
    String emailAddress;
    boolean notesScreen = false;
    String relatedUuid;
    String contactUuid;
    boolean checkable = true;
    /**
     * When true, and the dialog was not opened from the estimate screen, the parent property uuid
     * is added as a second query key.
     */
    boolean parentEmailDisplay = false;
    /**
     * When true, the query uses a single key: the parent property if there is one, otherwise the
     * related uuid.
     */
    boolean fromEstimateScreen = false;
    EmailNameListItem currentItem;
    /**
     * Rows that carry a non-empty email, in query order; the same list object is passed to each
     * item's setQueryRows while it is still being filled.
     */
    List<QueryRow> queryRows;
    /**
     * Contact uuids whose entries start ticked; onCreate replaces this default with the list
     * passed in the arguments.
     */
    ArrayList selectedIds = new ArrayList();
    /**
     * Built on the background thread, then read by the adapter and sent with the save event.
     */
    ArrayList emailItems = new ArrayList();
    /**
     * Compared with the R.string.to text to choose the toolbar title, and sent with the event so
     * the receiver can tell To from CC.
     */
    String addressValue;
    /**
     * When set, the email of this invoice's address document is added as an extra entry.
     */
    String invoiceUuid;
    Toolbar toolbar;
    EmailNameListAdapter adapter;

    @BindView(R.id.generic_listview)
    ListView listItemsView;
    @BindView(R.id.emaileditbox)
    EditText mEmailValue;
    @BindView(R.id.error_message)
    TextView errormessageView;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.results_message_icon)
    IconTextView resultsmessage_icon;
    private FragmentActivity activity;

    /**
     * Sets isParentemaildisplay but not the estimate flag, so onCreate reads fromEstimateScreen as
     * false.
     */
    public static EmailListFragment newParentEmailInstance(Boolean parentemaildisplay, String relatedUuid, ArrayList selectedIds, String address, boolean isNotesScreen, String contact_uuid, String invoiceUuid,String emailList) {

        EmailListFragment fragment = new EmailListFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("addressValue", address);
        args.putSerializable("selectedIDs", selectedIds);
        args.putBoolean("isNotesScreen", isNotesScreen);
        args.putString("contact_uuid", contact_uuid);
        args.putBoolean("isParentemaildisplay", parentemaildisplay);
        args.putString("invoice_uuid", invoiceUuid);
        args.putString("email_address", emailList);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Uses the same keys as the parent-email factory but sets isFromestimatescreen instead, so
     * parentEmailDisplay defaults to false.
     */
    public static EmailListFragment newEstimateInstance(String relatedUuid, ArrayList selectedIds, String address, boolean isNotesScreen, String contact_uuid, String invoiceUuid,String emailList, Boolean isfromestimatescreen) {
        EmailListFragment fragment = new EmailListFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("addressValue", address);
        args.putSerializable("selectedIDs", selectedIds);
        args.putBoolean("isNotesScreen", isNotesScreen);
        args.putString("contact_uuid", contact_uuid);
        args.putBoolean("isFromestimatescreen", isfromestimatescreen);
        args.putString("invoice_uuid", invoiceUuid);
        args.putString("email_address", emailList);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs the database work in doInBackground, then updates the views in onPostExecute on the UI
     * thread; it reads and writes the fragment's fields directly.
     */
    protected class PopulateAdaptersTask extends AsyncTask<Context, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Context... args) {
            try {

                // Stays empty when no related uuid was given, so only the related uuid can become
                // a key.
                String parentpropertyuuid = "";
                if (!DBHelper.nullToEmpty(relatedUuid).equals("")) {
                    //get type of document
                    Map<String, Object> mapuserproperties = GeneralMethods.getDocumentUserProperties(relatedUuid);
                    String doctype = (String) mapuserproperties.get("type");
                    //For an estimate or job, use its property instead
                    if (doctype.equals(Types.ESTIMATE.toString()) || doctype.equals(Types.JOBS.toString())) {
                        parentpropertyuuid = (String) mapuserproperties.get("parentproperty_uuid");
                        // Replaces the field itself: for an estimate or job, contacts are looked
                        // up under its property rather than under the estimate or job document.
                        relatedUuid = (String) mapuserproperties.get("property_uuid");
                    } else {
                        parentpropertyuuid = (String) mapuserproperties.get("parentproperty_uuid");
                    }
                }


                //Build the query keys
                CustomerViews customerviews = new CustomerViews();
                List<Object> keys = new ArrayList<Object>();

                // Key choice, for example with related R and parent P: from the estimate screen
                // the keys are [P], or [R] if P is empty; otherwise they are [R], or [R, P] when
                // parentEmailDisplay is true and P is non-empty.
                if (fromEstimateScreen) {
                    if (!DBHelper.nullToEmpty(parentpropertyuuid).equals("")) {
                        keys.add(parentpropertyuuid);

                    } else {
                        keys.add(relatedUuid);
                    }
                } else {
                    keys.add(relatedUuid);
                    if (!DBHelper.nullToEmpty(parentpropertyuuid).equals("") && parentEmailDisplay) {
                        keys.add(parentpropertyuuid);
                    }
                }


                String contactrecordsbyrelateduuidview = CustomerViews.getContactRecordsByrelatedUUIDView();
                Database database = App.getDatabase();
                com.couchbase.lite.View view = database.getExistingView(contactrecordsbyrelateduuidview);
                Query viewQuery = view.createQuery();
                // Limits the result to rows whose emitted key equals one of the keys.
                viewQuery.setKeys(keys);


                // New lists on each run, so running the task again does not add duplicates to
                // earlier results.
                emailItems = new ArrayList();
                queryRows = new ArrayList<>();

                QueryEnumerator result = viewQuery.run();
                while (result.hasNext()) {
                    // A new item for each row, so each list entry is its own object.
                    currentItem = new EmailNameListItem("", "", null);
                    QueryRow currentRow = result.next();

                    Document doc = currentRow.getDocument();
                    Map<String, Object> properties = doc.getProperties();

                    String related_contact_uuid = (String) properties.get("uuid");
                    // The email is stored as a nested map, and the address is under its "value"
                    // entry.
                    Map<String, Object> map = (Map<String, Object>) properties.get("email");
                    String emailValue = "";

                    if (map != null) {
                        emailValue = (String) map.get("value");
                    }

                    if (selectedIds.contains(related_contact_uuid)) {
                        currentItem.setBoxchecked(true);
                    } else {
                        currentItem.setBoxchecked(false);
                    }


                    // Rows without an address are left out of both the item list and queryRows.
                    if (!emailValue.equals("")) {
                        queryRows.add(currentRow);
                        currentItem.setEmail(emailValue);
                        currentItem.setRelated_contact_uuid(related_contact_uuid);
                        currentItem.setQueryRows(queryRows);
                        emailItems.add(currentItem);
                    }

                }

                //Once this is set up, check the invoice address emails
                if (!DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                    //Get the invoiceaddressuuid
                    Map<String, Object> mapuserproperties = GeneralMethods.getDocumentUserProperties(invoiceUuid);
                    // The invoice's address document supplies its own email map and a
                    // contact_uuid, which decides whether this entry starts ticked.
                    String invoiceaddressuuid = (String) mapuserproperties.get("invoiceaddress_property_uuid");
                    //check if the invoiceaddressuuid is empty
                    if (!DBHelper.nullToEmpty(invoiceaddressuuid).equals("")) {
                        //It isn't empty so get the email and contact for the invoice address uuid.
                        currentItem = new EmailNameListItem("", "", null);
                        mapuserproperties = GeneralMethods.getDocumentUserProperties(invoiceaddressuuid);
                        Map<String, Object> emailmap = (Map<String, Object>) mapuserproperties.get("email");
                        String related_contact_uuid = (String) mapuserproperties.get("contact_uuid");
                        if (emailmap != null) {
                            String emailValue = (String) emailmap.get("value");


                            if (selectedIds.contains(related_contact_uuid)) {
                                currentItem.setBoxchecked(true);
                            } else {
                                currentItem.setBoxchecked(false);
                            }
                            if (!emailValue.equals("")) {
                                // Unlike the view rows, this entry is given no query rows.
                                currentItem.setEmail(emailValue);
                                currentItem.setRelated_contact_uuid(related_contact_uuid);
                                emailItems.add(currentItem);
                            }
                        }
                    }

                }

                if (emailItems.size() == 0)
                    Toast.makeText(getActivity(), getString(R.string.error_email), Toast.LENGTH_LONG).show();


            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(true);
            // Always true here, because doInBackground returns true on every path.
            if (result) {

                // The toolbar menu is built only after loading finishes, so Save cannot be pressed
                // before the list exists.
                setupToolbar();


                try {
                    if (emailItems.size() != 0) {
                        // The adapter gets the item list and its current size.
                        adapter = new EmailNameListAdapter(getActivity(), emailItems, emailItems.size());
                        listItemsView.setAdapter(adapter);
                        GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                    } else {
                        // With no entries, the progress, message, icon and divider views are
                        // passed to showViews, and the message explains that no email was found.
                        GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        errormessageView.setText(getString(R.string.error_empty_email));
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Error Post the Adapter", Toast.LENGTH_LONG);
                }


            }

        }

    }



    public static boolean isValidEmailList(String listaddr){
        String[] emails = listaddr.split("[,]");
        boolean isvalid=false;
        for (int i=0; i<emails.length; i++){

            // Local part: letters, digits, _, - or + in the first segment, then dot segments
            // without +; domain: a label, optional dot labels of letters and digits, and a final
            // label of at least two letters.
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            String email = emails[i].trim();
            Matcher matcher = pattern.matcher(email);
            isvalid= matcher.matches();
            if (!isvalid)
                return isvalid;

        }
        return isvalid;
    }

    /**
     * Inflates dialog_save into the toolbar. The title asks for a To address only when
     * addressValue equals the To string; anything else, null included, gets the CC title.
     */
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);
        if (DBHelper.nullToEmpty(addressValue).equals(activity.getString(R.string.to))) {
            toolbar.setTitle(activity.getString(R.string.select_to_address));
        } else {
            toolbar.setTitle(activity.getString(R.string.select_cc_address));
        }
        toolbar.findViewById(R.id.save).setVisibility(View.VISIBLE);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.save:
                        //validate emails first
                        boolean isvalidemails = true;
                        // An empty box skips validation, so Save goes ahead with an empty typed
                        // value.
                        if (mEmailValue.getText().toString().length() > 0) {
                            isvalidemails = isValidEmailList(mEmailValue.getText().toString());
                            if (!isvalidemails) {
                                mEmailValue.setError(getString(R.string.error_invalid_email));
                                mEmailValue.setFocusable(true);
                                // Returning false keeps the dialog open with the error shown on
                                // the box.
                                return false;
                            }
                        }

                        // The event carries the item list with its ticked states, the To/CC marker
                        // and the trimmed typed addresses.
                        BusProvider.getInstance().post(new EmailSelectedEvent(emailItems,addressValue,mEmailValue.getText().toString().trim()));
                        dismiss();
                        return true;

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
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws; setupToolbar uses it to read
        // strings.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps these fields when the activity is recreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");
            selectedIds = (ArrayList) getArguments().getSerializable("selectedIDs");
            addressValue = getArguments().getString("addressValue");
            notesScreen = getArguments().getBoolean("isNotesScreen");
            contactUuid = getArguments().getString("contact_uuid");
            // Each factory sets only one of the two flags, so both reads default to false.
            parentEmailDisplay = getArguments().getBoolean("isParentemaildisplay", false);
            invoiceUuid = getArguments().getString("invoice_uuid");
            emailAddress = getArguments().getString("email_address");
            fromEstimateScreen = getArguments().getBoolean("isFromestimatescreen", false);

        }

        AndroidBusProvider.getInstance().register(this);



    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.email_list_layout, container, false);

        // Kept here so setupToolbar can reach the toolbar once loading ends.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Clears checkable when nothing is preselected and the address is the CC or To string.
        if ((selectedIds.size() == 0 && addressValue.equals(getString(R.string.cc)))||(selectedIds.size() == 0 && addressValue.equals(getString(R.string.to)))) {
            checkable = false;
        }

        if (!DBHelper.nullToEmpty(emailAddress).equals("")){
            mEmailValue.setText(emailAddress);
        }

        //Launch task for populating Adapters
        PopulateAdaptersTask task = new PopulateAdaptersTask();
        // Started after the view exists, so onPostExecute can fill listItemsView.
        task.execute();

    }
}
