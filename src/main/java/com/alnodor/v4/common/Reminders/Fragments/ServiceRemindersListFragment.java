/*
 * Lists the service reminders of a customer or of one of its work addresses in a dialog, and keeps
 * the list current through a Couchbase Lite live query. A background loader builds the query and
 * starts it. From then on, changeListener rebuilds the whole list on each result set. For every
 * row it reads the reminder document, fills the shared scratch fields through loadContact and
 * loadService, and formats the last-sent and due dates. It then sorts the rows and installs a new
 * adapter on the UI thread. Tapping a row opens the details dialog. The live query is started in
 * onResume and stopped in onStop, and the dialog closes itself when no rows remain.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Reminders.Adapters.PhoneServiceRemindersAdapter;
import com.alnodor.v4.common.Reminders.Model.ServiceRemindersDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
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
 * Implements the loader callbacks because the loader's result is the live query itself; rows reach
 * the list through changeListener, not through onLoadFinished.
 */
public class ServiceRemindersListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    String uuid;
    String workAddressUuid;
    String type;
    Toolbar toolbar;

    /**
     * Only the customer uuid and the work-address uuid are passed in; a non-empty work-address
     * uuid takes priority when the query key is built.
     */
    public static ServiceRemindersListFragment newInstance(String uuid, String workAddressUuid) {
        ServiceRemindersListFragment serviceReminderListFragment = new ServiceRemindersListFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("workaddress_uuid", workAddressUuid);
        serviceReminderListFragment.setArguments(args);
        return serviceReminderListFragment;
    }

    LinearLayout contentLayout;

    TextView titleView, subtitleView;

    ProgressWheel progressWheel;

    /**
     * Filled by the matching ViewBinding constructor and nulled by its unbind.
     */
    @BindView(R.id.generic_listview)
            ListView serviceremindersListView;

    PhoneServiceRemindersAdapter adapter;
    /**
     * The one live query owned by this fragment. loadInBackground replaces it, and the lifecycle
     * callbacks start and stop it; it stays null until the first load has run.
     */
    LiveQuery liveQuery;
    String propertyType;
    /**
     * These are per-row scratch values, written by loadContact and loadService for each row in
     * turn. They are cleared before each row and otherwise change only when the referenced
     * document exists and can be read.
     */
    String sendTo = "", serviceType, servicePeriod, sendBy = "";
    /**
     * Replaced by a fresh list on every change event, never cleared in place, so the adapter built
     * from the previous list is left untouched.
     */
    List<ServiceRemindersDetailsItem> items;
    ServiceRemindersDetailsItem currentItem;

    /**
     * Per-row scratch value, reset to "" at the start of each row.
     */
    String lastReminderSent = "";

    void setupToolbar() {
        toolbar.setTitle(getString(R.string.remin_service));
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle the menu item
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

    public ServiceRemindersListFragment() {
    }
    /**
     * Each load appends one key, but the query only ever reads keys.get(0), which is the key added
     * by the first load.
     */
    List<Object> keys = new ArrayList<>();
    /**
     * Kept from onAttach so the change listener can post adapter changes to the UI thread.
     */
    private FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the context, so a host that is not a FragmentActivity fails here with a
        // ClassCastException.
        this.activity = (FragmentActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uuid = getArguments().getString("uuid");
            workAddressUuid = getArguments().getString("workaddress_uuid");

        }

        propertyType = Types.PROPERTYSERVICEREMINDERS.toString();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.generic_list_toolbarviews, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        contentLayout = (LinearLayout) v.findViewById(R.id.generic_list_contentlayout);
        titleView = (TextView) v.findViewById(R.id.title_view);
        progressWheel = (ProgressWheel) v.findViewById(R.id.generic_list_progresswheel);
        subtitleView = (TextView)v.findViewById(R.id.subtitle_view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupToolbar();

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        try {

            // Begins with an empty list and adapter, so the list is blank until the first change
            // event arrives.
            items = new ArrayList<>();
            adapter = new PhoneServiceRemindersAdapter(getActivity(), items, items.size());
            serviceremindersListView.setAdapter(adapter);
            // initLoader registers loader id 0, and forceLoad makes it run loadInBackground
            // without waiting for the usual content trigger.
            getLoaderManager().initLoader(0, null, this).forceLoad();

        } catch (Exception err) {

            String toastText = getString(R.string.error_badquery);
            Toast toast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG);
            toast.show();

            err.printStackTrace();

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the query that onStop stopped. It is null before the first load, so nothing
        // happens then.
        if (liveQuery != null) liveQuery.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) liveQuery.stop();
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {

                try {

                    // Picks the query owner. For example, with workAddressUuid null or "", the
                    // customer uuid is used; with any non-empty workAddressUuid, that value is
                    // used.
                    if(!DBHelper.nullToEmpty(workAddressUuid).equals("")){
                        keys.add(workAddressUuid);
                    } else {
                        keys.add(uuid);
                    }
                    String viewName= CombinedCustomerView.getCombinedCustomerViews();
                    // Uses an existing view by name. If the view does not exist, createQuery on
                    // null throws, the catch swallows it, and no live query is started.
                    com.couchbase.lite.View loaderView = GeneralMethods.getDatabase().getExistingView(viewName);
                    Query loaderQuery = loaderView.createQuery();
                   // One key, built by makeStringPairKey from the owner id and the
                   // service-reminder type name, limits the rows to that owner's service
                   // reminders.
                   loaderQuery.setKeys(GeneralMethods.makeStringPairKey(keys.get(0).toString(), Types.PROPERTYSERVICEREMINDERS.toString()));


                    // Before a new live query replaces the old one, the old one is detached and
                    // stopped, so it no longer rebuilds this list.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(changeListener);
                        liveQuery.stop();
                    }
                    liveQuery = loaderQuery.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    // start runs the query asynchronously; its rows arrive in changeListener and
                    // not through the value returned below.
                    liveQuery.start();

                } catch (Exception err) {
                }

                // If any step threw, this returns whatever liveQuery held before, which may be
                // null.
                return liveQuery;
            }
        };
        loader.forceLoad();
        return loader;

    }

    @Override
    public void onLoadFinished(Loader<Query> cursorLoader, Query data) {

        // Only attaches the row click handler here, because the list content is supplied by
        // changeListener.
        try {

            serviceremindersListView.setOnItemClickListener(itemClickListener);

        } catch (Exception e) {
            Toast.makeText(
                    getActivity(),
                    "Error Post Execute Service Reminders Adapter",
                    Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Rows open only when the user may read reminders; otherwise a toast is shown.
            if (PermissionsHelper.canRead(getActivity(),Types.REMINDERS.toString())) {

                // The adapter's items are ServiceRemindersDetailsItem objects, so this cast
                // recovers the tapped row.
                ServiceRemindersDetailsItem reminder = (ServiceRemindersDetailsItem) parent.getItemAtPosition(position);
                ServiceRemindersDetailsFragment.newInstance(type, uuid, workAddressUuid, reminder).show(getActivity().getSupportFragmentManager(), "dialog");

            } else{
                Toast.makeText(getActivity(),getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }


        }
    };

    /**
     * Runs on each live query result and rebuilds every item from scratch; it does not patch the
     * existing list.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {

        @Override
        public void changed(final LiveQuery.ChangeEvent event) {

            try {
                QueryEnumerator allrows = event.getRows();
                items = new ArrayList<>();
                while (allrows.hasNext()) {
                    // Starting from empty strings means any field this loop does not set still
                    // reads "" rather than null.
                    currentItem = new ServiceRemindersDetailsItem("", "", "", "", "", "", "");
                    QueryRow row = allrows.next();
                    Map<String, Object> content = (Map) row.getDocument().getProperties();
                    String reminderUuid = (String) content.get("servicereminder_uuid");
                    String contactUuid = (String) content.get("contact_uuid");
                    // This local shadows the uuid field: the item gets the reminder document's own
                    // uuid, while the details dialog opened from a row gets the field.
                    String uuid = (String) content.get("uuid");

                    // work out the last reminder sent
                    Map lastReminderSentObject = (Map) content.get("lasttimeremindersent");

                    // Cleared for every row, so one row's date cannot carry over into the next.
                    lastReminderSent = "";

                    try {
                        // Only a non-empty map is used. Its "date" value is shifted from UTC to
                        // local time, then rewritten from "yyyy-MM-dd HH:mm:ss" to "EEE dd MMM
                        // yyyy (HH:mm)". A failure part way through leaves whatever the last
                        // completed step produced.
                        if (null != lastReminderSentObject) {
                            if (lastReminderSentObject.size() != 0) {
                                lastReminderSent = (String) lastReminderSentObject.get("date");

                                lastReminderSent = GeneralMethods.convertUtcToLocal(lastReminderSent);
                                lastReminderSent = GeneralMethods.reformatDate(lastReminderSent, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy"+ " (HH:mm)");


                            }
                        }
                    } catch (Exception err) {
                        Log.d("Error", "Error to get last reminder sent date value", err);
                    }

                    // The scratch fields are cleared first, then loadContact fills sendTo and
                    // sendBy and loadService fills serviceType and servicePeriod. Both calls must
                    // finish before the setters below read these fields.
                    sendTo = "";
                    sendBy = "";
                    serviceType = "";
                    servicePeriod = "";
                    loadContact(contactUuid);
                    loadService(reminderUuid);

                    // When the contact is missing or no method survives the filtering, the row
                    // shows "letter".
                    if (DBHelper.nullToEmpty(sendBy).equals("")){
                        sendBy = "letter";
                    }

                    Object dueDateValue = null;
                    Boolean shouldProcess = (Boolean)content.get("shouldProcess");
                    try {
                        // When shouldProcess is true, the due date is left null here and falls
                        // through to the top-level "duedate".
                        if (null != shouldProcess && shouldProcess) {


                        } else {
                            // Otherwise the due date comes from the last entry of "instances". A
                            // missing list, an empty list or a missing map throws, and the value
                            // stays null, which sends it to the "duedate" fallback below.
                            ArrayList instances = (ArrayList) content.get("instances");
                            Map innerInstance = (Map) instances.get(instances.size() - 1);
                            Map instance_duedate = (Map) innerInstance.get("instance_duedate");
                            dueDateValue = instance_duedate.get("date");
                        }
                    } catch (Exception err) {
                    }

                    String dueDateString;
                    try {
                        if (null == dueDateValue)   dueDateValue = content.get("duedate");
                    } catch (Exception err) {
                    }
                    try {
                        // The due date can take three stored shapes: a String, a Date, or a Map
                        // holding a "date" string. Any other value, including null, becomes "".
                        if(dueDateValue instanceof String) {
                            dueDateString = (String) dueDateValue;

                            SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = null;
                            try {
                                // DateFormat.parse reads from the start of the text and may stop
                                // early, so any text after a leading yyyy-MM-dd part is ignored.
                                date = resultFormat.parse(dueDateString);
                            } catch (ParseException e) {
                                Log.e("Alnodor4", "Error converting reminderdate to string: " + e.getMessage(), e);
                            }
                            SimpleDateFormat returnFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                            try {
                                dueDateString = returnFormat.format(date);
                            } catch (Exception err) {
                                // unparsable dates keep their original text
                            }


                        } else if(dueDateValue instanceof Date) {
                            // A Date value produces "yyyy-MM-dd" text, not the display format. The
                            // comparator below cannot parse that text, so it counts such a row as
                            // zero.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            dueDateString = sdf.format((Date)dueDateValue);


                        } else if(dueDateValue instanceof Map) {
                            Map longMap = (Map) dueDateValue;

                            dueDateString = (String)longMap.get("date");

                            SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat returnFormat = new SimpleDateFormat("EEE dd MMM yyyy");
                            try {
                                // In the Map case, text that cannot be parsed is blanked rather
                                // than kept.
                                dueDateString = returnFormat.format(resultFormat.parse(dueDateString));
                            } catch (ParseException e) {
                                Log.e("Alnodor4", "Error converting reminderdate to string: " + e.getMessage(), e);
                                dueDateString = "";
                            }

                        } else {
                            dueDateString = "";
                        }
                    } catch (Exception err) {
                        // A failed cast or a null "date" in the Map case also ends here with an
                        // empty due date.
                        dueDateString = "";
                    }

                    currentItem.setDueDate(dueDateString);
                    currentItem.setUuid(uuid);
                    currentItem.setServiceType(serviceType);
                    currentItem.setSendTo(sendTo);
                    currentItem.setSendBy(sendBy);
                    currentItem.setServicePeriod(servicePeriod);
                    currentItem.setLasttimeremindersent(lastReminderSent);
                    items.add(currentItem);

                }

                // Sorts by parsed due date, ascending. A date that cannot be parsed counts as
                // zero. Rows with equal dates compare as 0.
                Collections.sort(items, new Comparator<ServiceRemindersDetailsItem>() {
                    @Override
                    public int compare(ServiceRemindersDetailsItem lhs, ServiceRemindersDetailsItem rhs) {
                        long mfirst_long = 0;
                        long msecond_long = 0;
                        // Uses the same pattern the due dates were written in, so only strings
                        // produced by that pattern sort by their real time.
                        SimpleDateFormat f = new SimpleDateFormat("EEE dd MMM yyyy");

                        try {
                            Date mFirstDate = f.parse(lhs.getDueDate());
                            mfirst_long = mFirstDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            Date mSecondDate = f.parse(rhs.getDueDate());
                            msecond_long = mSecondDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Long.compare avoids the overflow that subtracting two millisecond values
                        // could cause.
                        return Long.compare(mfirst_long, msecond_long);
                    }
                });

                // A new adapter wraps the sorted list. The list view is only touched inside the
                // posted Runnable, because the listener's thread is not guaranteed to be the UI
                // thread.
                adapter = new PhoneServiceRemindersAdapter(getActivity(), items, items.size());

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        serviceremindersListView.setAdapter(adapter);
                    }
                });

                // An empty result closes the dialog, including the case where the last reminder
                // disappears while the dialog is open.
                if (items.size() == 0){
                    dismiss();
                }

            } catch (Exception err) {
            }
        }
    };

    /**
     * Sets sendTo to "title name surname" and sendBy to the contact's allowed reminder methods.
     * For example, name "Name", surname "Surname" and title text "Mr" give "Mr Name Surname". A
     * missing document leaves both fields as the caller reset them.
     */
    public void loadContact(String uuid){
        Document xDocument = App.getDatabase().getExistingDocument(uuid);

        if (xDocument != null){
            try {
                Map<String, Object> docContent = xDocument.getProperties();
                if (docContent == null){
                    return;
                }

                String name = "";
                if(!DBHelper.nullToEmpty((String) docContent.get("name")).equals("")){
                    name = (String) docContent.get("name");
                }
                // sendTo starts as the surname alone; the name and the title are added in front of
                // it further down.
                sendTo = DBHelper.nullToEmpty((String) docContent.get("surname"));
                String servicereminderpreference = (String) docContent.get("servicereminderpreference");
                sendBy = "";
                if(!DBHelper.nullToEmpty(servicereminderpreference).equals("")){
                    // Splits on commas only, without trimming, so in "email, sms" the second entry
                    // is " sms" and does not match the SMS string.
                    String[] servicemodules = servicereminderpreference.split(",");
                    for(String x: servicemodules){
                        // Empty entries and the literal two-quote entry are skipped; every other
                        // entry is appended with a trailing ", ".
                        if(DBHelper.nullToEmpty(x).equals("") || x.equals("''")){
                            // take no action
                        } else {
                            if (PermissionsHelper.canRead(getActivity(), Types.SMSMODULES.toString())){
                                if(x.equalsIgnoreCase(getString(R.string.sms))){
                                    sendBy += x + ", ";
                                } else {
                                    sendBy += x + ", ";
                                }
                            } else{
                                // SMS is only listed when the SMS module is available
                                if(x.equalsIgnoreCase(getString(R.string.sms))){
                                } else {
                                    sendBy += x + ", ";
                                }
                            }

                        }

                    }
                    try {
                        // Drops the final ", ". For example, "email,sms" without SMS permission
                        // builds "email, " and ends as "email". When nothing was appended,
                        // substring throws and sendBy stays "".
                        sendBy = sendBy.substring(0, sendBy.length() - 2);
                    } catch (Exception e){}
                }

                if(!DBHelper.nullToEmpty(name).equals("")){
                    // trim covers an empty surname, so a lone name carries no trailing space.
                    sendTo = (name + " " + sendTo).trim();
                }

                String title_uuid = "";

                try {
                    title_uuid = (String)docContent.get("title_uuid");

                    if (!DBHelper.nullToEmpty(title_uuid).equals("")) {

                        Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                        if (titleDocument != null) {
                            Map<String, Object> mDocContent = titleDocument.getProperties();
                            String title_desc = (String) mDocContent.get("descriptionText");

                            if (!DBHelper.nullToEmpty(title_desc).equals("")) {
                                // The title is only added when the contact has a title_uuid whose
                                // document exists and has non-empty descriptionText; any failure
                                // here keeps sendTo without a title.
                                sendTo = title_desc + " " + sendTo;
                            }

                        }
                    }
                } catch (Exception err) {}


            } catch (Exception e) {
                String toastText = getString(R.string.error_badquery);
                Toast toast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Copies the service document's name and period text. An absent property sets the field to
     * null, and a missing document leaves the "" set by the caller.
     */
    public void loadService(String uuid){
        Document xDocument = App.getDatabase().getExistingDocument(uuid);

        if (xDocument != null){
            try {
                Map<String, Object> docContent = xDocument.getProperties();
                if (docContent == null){
                    return;
                }

                serviceType = (String)docContent.get("name");
                servicePeriod = (String)docContent.get("serviceperiod_text");

            } catch (Exception e) {
                String toastText = getString(R.string.error_badquery);
                Toast toast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
}
