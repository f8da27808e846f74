/*
 * Shows the reminders attached to one job or estimate record as a list that refreshes itself from
 * a Couchbase Lite live query. onCreate reads the record uuid, reminder type and optional event
 * from the arguments. onViewCreated installs an empty phone or tablet adapter and starts loader 0,
 * whose background task builds the query and starts it with liveQueryChangeListener attached. Each
 * change event rebuilds the reminders list from the rows, sorts it by date and swaps in a fresh
 * adapter on the UI thread. The live query restarts in onResume and stops in onStop, and list
 * clicks and the add button open dialog fragments after a permission check.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.Reminders.Adapters.PhoneRemindersAdapter;
import com.alnodor.v4.common.Reminders.Adapters.TabletRemindersAdapter;
import com.alnodor.v4.common.Reminders.Fragments.ReminderDetailsFragment;
import com.alnodor.v4.common.Reminders.Fragments.RemindersAddEditFragment;
import com.alnodor.v4.common.Reminders.Model.RemindersDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.loader.content.AsyncTaskLoader;

/**
 * The loader's result type is Query: it is the started live query, or null when building it threw.
 */
public class JobRemindersListFragment extends BindViewFragment implements LoaderCallbacks<Query> {
    /**
     * These fields are package-private so the binding class in the same package can assign and
     * clear them.
     */
    @BindView(R.id.generic_listview) ListView remindersListView;
    @BindView(R.id.add) FloatingActionButton addReminderButton;
    @BindView(R.id.message) TextView errormessageView;
    @BindView(R.id.progress_linear) LinearLayout progress_linear;
    @BindView(R.id.resultsmessage_icon) TextView resultsmessage_icon;
    @BindView(R.id.progress_wheel) ProgressWheel progresswheel;
    @BindView(R.id.divider) View dividerView;

    /**
     * Uuid of the job or estimate record, combined with the key type to build the query key and
     * passed on to both dialogs.
     */
    String recordUuid;
    /**
     * This is the single active live query. It is replaced on the loader's background thread and
     * started or stopped by onResume and onStop.
     */
    LiveQuery liveQuery;
    /**
     * Scratch field shared by all rows; it is rebuilt for each row in the change listener.
     */
    String userNames;
    PhoneRemindersAdapter phoneAdapter;
    TabletRemindersAdapter tabletAdapter;
    /**
     * Compared case-insensitively with Types.JOBREMINDERS and Types.ESTIMATEREMINDERS to pick the
     * view, and used for the permission checks.
     */
    String reminderType;
    RemindersDetailsItem reminderItem;
    /**
     * Each change event assigns a new list here rather than clearing the old one in place.
     */
    List<RemindersDetailsItem> reminders;
    Event event;
    Boolean isEvent = false;
    /**
     * Host activity saved in onAttach; the change listener posts its view updates through it.
     */
    private FragmentActivity activity;

    /**
     * No "event" key is stored, so event stays null in onCreate and the title is left alone.
     * isEvent is unboxed by putBoolean, so it must not be null.
     */
    public static JobRemindersListFragment newInstance(String uuid, Boolean isEvent, String reminderType) {

        JobRemindersListFragment jobRemindersListFragment = new JobRemindersListFragment();

        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", reminderType);
        args.putBoolean("isevent",isEvent);

        jobRemindersListFragment.setArguments(args);

        return jobRemindersListFragment;
    }

    /**
     * Same arguments as newInstance plus the parcelable event, whose eventType 2 or 3 sets the
     * activity title in onCreate.
     */
    public static JobRemindersListFragment newInstanceWithEvent(String uuid, Boolean isEvent, String reminderType,Event event) {

        JobRemindersListFragment jobRemindersListFragment = new JobRemindersListFragment();

        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", reminderType);
        args.putBoolean("isevent",isEvent);

        args.putParcelable("event",event);
        jobRemindersListFragment.setArguments(args);

        return jobRemindersListFragment;
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // Query setup runs off the main thread, and the returned value is delivered to
        // onLoadFinished.
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {
                try {

                    String viewName="";
                    String keyType="";
                    // reminderType must be non-null here. Otherwise the catch below logs the
                    // exception and null is returned.
                    if(reminderType.equalsIgnoreCase(Types.JOBREMINDERS.toString())){
                        viewName = JobViews.getJobViews();
                        keyType = JobViews.jobReminders;

                    }
                    else if(reminderType.equalsIgnoreCase(Types.ESTIMATEREMINDERS.toString())){
                        viewName = JobViews.getEstimateViews();
                        keyType = JobViews.estimateReminders;
                    }

                    Query jobRemindersQuery = GeneralMethods.getDatabase()
                            .getExistingView(viewName).createQuery();

                    // The key pairs the record uuid with the reminder kind's key type, so this one
                    // query serves both jobs and estimates.
                    jobRemindersQuery.setKeys(GeneralMethods.makeStringPairKey(recordUuid,keyType));

                    // Detaching and stopping the previous live query first means a reload leaves
                    // only one query feeding liveQueryChangeListener.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(liveQueryChangeListener);
                        liveQuery.stop();
                    }
                    liveQuery = jobRemindersQuery.toLiveQuery();
                    // The listener is attached before start() so no change reported by the new
                    // query is missed.
                    liveQuery.addChangeListener(liveQueryChangeListener);
                    liveQuery.start();
                } catch (Exception qe){
                    Log.e("Alnodor4", "Error loading reminders: " + qe.getMessage(), qe);
                    return null;
                }

                // Reached only when the query was built and started.
                return liveQuery;

            }

        };
        // AsyncTaskLoader's default onStartLoading does nothing, so forceLoad is what runs
        // loadInBackground.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try{
            // Item clicks are wired only once the first load has finished.
            remindersListView.setOnItemClickListener(itemClickListener);
            progresswheel.setVisibility(View.GONE);
            if (data == null) {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(getActivity(),"Error Post Execute Service Reminders Adapter", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    // *****************************************************************
    //           LIFE CYCLE METHODS
    // *****************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as liveQuery and
        // reminders outlive the recreated views.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            this.recordUuid = getArguments().getString("uuid");
            isEvent = getArguments().getBoolean("isevent");
            reminderType = getArguments().getString("type");
            // This is null for fragments made by newInstance, which skips the title change.
            event = getArguments().getParcelable("event");
            if(event != null){
                // eventType 2 selects the estimate title and 3 the job title; any other value
                // leaves the activity title as it is.
                if(event.eventType==2){
                    getActivity().setTitle(R.string.estimate_event);
                }else if(event.eventType==3){
                    getActivity().setTitle(R.string.job_event);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.generic_listview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{

            addReminderButton.setVisibility(View.VISIBLE);
            addReminderButton.setOnClickListener(addReminderClickListener);

            // The adapter starts on an empty list so the list view has an adapter before the first
            // change event replaces it.
            reminders = new ArrayList<>();
            // Phone and tablet use different adapters; the change listener repeats this choice
            // when it rebuilds the adapter.
            if (!GeneralMethods.isTablet(getActivity())) {
                phoneAdapter =  new PhoneRemindersAdapter(getActivity(),reminders,reminders.size());
                remindersListView.setAdapter(phoneAdapter);
            }else{
                tabletAdapter = new TabletRemindersAdapter(getActivity(), reminders, reminders.size());
                remindersListView.setAdapter(tabletAdapter);

            }

            // initLoader reuses a loader already registered under id 0 instead of calling
            // onCreateLoader, so this forceLoad is what makes it run loadInBackground again and
            // replace the live query.
            getLoaderManager().initLoader(0, null, this).forceLoad();

        }
        catch (Exception e) {
            String message = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // This restarts the query stopped in onStop. Before the loader has run, liveQuery is null
        // and nothing happens.
        if (liveQuery != null) liveQuery.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null)liveQuery.stop();
    }

    /**
     * Rebuilds the whole list from every row on each change, looking up one contact document per
     * listed user. All view work is posted to the UI thread.
     */
    LiveQuery.ChangeListener liveQueryChangeListener =  new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try{
                QueryEnumerator qe = event.getRows();

                // A fresh list is built, so the list held by the adapter now on screen is not
                // modified while it is displayed.
                reminders = new ArrayList<RemindersDetailsItem>();

                while (qe.hasNext()) {
                    // Init item
                    reminderItem = new RemindersDetailsItem("", "","","",null);

                    String notes = null;
                    String date = null;
                    String uuid = null;

                    QueryRow row = qe.next();
                    Document doc = row.getDocument();

                    // Values are read from the full document, not from the row's emitted value.
                    Map<String, Object> values = doc.getProperties();
                    notes = (String) values.get("remindernote");

                    uuid = (String) values.get("uuid");

                    // reminderdate can be stored three ways. A String is used as is, and a Date is
                    // formatted with the yyyy-MM-dd pattern. For a Map, its "date" entry is parsed
                    // as yyyy-MM-dd and rewritten as EEE dd MMM yyyy. Any other value leaves date
                    // null.
                    Object value = values.get("reminderdate");
                    if (value instanceof String) {
                        date = (String) value;
                    } else if (value instanceof java.util.Date) {
                        SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd");

                        date = sdfr.format((java.util.Date) value);
                    } else if (value instanceof Map) {
                        Map dateMap = (Map) value;

                        String sdatestring = (String) dateMap.get("date");
                        SimpleDateFormat in_sdf = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat out_sdf = new SimpleDateFormat("EEE dd MMM yyyy");
                        java.util.Date sdatedate = null;
                        // On a parse failure date stays null, but the row is still added.
                        try {
                            sdatedate = in_sdf.parse(sdatestring);

                            date = out_sdf.format(sdatedate);

                        } catch (ParseException pe) {
                            Log.e("Alnodor4", "Error converting reminderdate to string: " + pe.getMessage(), pe);
                        }
                    }

                    // If the cast below throws, the item keeps this empty list.
                    ArrayList<HashMap> listUser = new ArrayList<HashMap>();

                    // This reset is needed because the field carries over from the previous row.
                    userNames = "";
                    try{
                        String usersContact;
                        listUser = (ArrayList<HashMap>) values.get("reminder_users");
                        // A missing reminder_users key gives null, and then no names are
                        // collected.
                        if(listUser!=null){
                            try{
                                // userNames is cleared at the start of every outer pass, so the
                                // outcome is the names from one full pass over listUser.
                                for(int i=0; i<listUser.size();i++){
                                    // Concat first and last names
                                    userNames="";
                                    for(HashMap<Object, String> habMap: listUser){
                                        for (Map.Entry<Object, String> entry : habMap.entrySet()) {

                                            // Only each map's user_uuid entry is read, and its
                                            // value is used as a contact document id.
                                            if(entry.getKey().equals("user_uuid")) {
                                                String contactUuid = entry.getValue();
                                                Document contactDoc = App.getDatabase().getExistingDocument(contactUuid);

                                                // Users whose contact document does not exist are
                                                // skipped without a name.
                                                if (contactDoc != null) {
                                                    try{
                                                        Map<String, Object> contactProps = contactDoc.getProperties();
                                                        String stringFirstName = (String) contactProps.get("name");
                                                        String stringsurName = (String) contactProps.get("surname");

                                                        usersContact = stringFirstName + " " + stringsurName;

                                                        // Every name gets a trailing ", ", so two contacts
                                                        // give "A B, C D, ".
                                                        userNames += usersContact+", ";
                                                    }catch (Exception e){

                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }catch (Exception e){
                                Log.e("Error", "Error to get map values");
                            }
                        }
                    }catch (Exception e){
                        Log.e("Error", "Error to get map values");
                    }
                    // Any non-empty value ends with ", ", so two characters are cut. For example,
                    // "A B, C D, " (10 characters) becomes "A B, C D" (8).
                    if(!userNames.equals("")) {
                        userNames = userNames.substring(0, userNames.length() - 2);
                    }


                    // Assign values to reminder item
                    reminderItem.setDate(date);
                    reminderItem.setUuid(uuid);
                    reminderItem.setNotes(notes);
                    reminderItem.setUser(userNames);
                    // The raw user maps travel with the item so the details dialog can receive
                    // them through getUserList.
                    reminderItem.setUserList((ArrayList) listUser);

                    reminders.add(reminderItem);

                }

                // Sort array based reminderItem.getDate() value
                Collections.sort(reminders, new Comparator<RemindersDetailsItem>() {
                    @Override
                    public int compare(RemindersDetailsItem o1, RemindersDetailsItem o2) {
                        SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM yyyy");
                        long time1 = 0;
                        long time2 = 0;
                        try {
                            time1 = format.parse(o1.getDate()).getTime();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            time2 = format.parse(o2.getDate()).getTime();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        // An explicit three-way comparison avoids the overflow that casting a long
                        // difference to int could cause.
                        return time1 < time2 ? -1 : (time1 > time2 ? 1 : 0);
                    }
                });

                // Snapshot for the runnable: a later change event may reassign the field before
                // the runnable runs, and this keeps the update tied to this event's list.
                final List<RemindersDetailsItem> reminders = JobRemindersListFragment.this.reminders;
                // Views may only be changed on the UI thread, hence the post through the activity
                // saved in onAttach.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result hides the list and shows the message views. Otherwise a
                        // new adapter wraps the sorted list and the message views are hidden.
                        if (reminders.size()==0) {
                            remindersListView.setVisibility(View.GONE);
                            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon ,dividerView );
                        } else {
                            if (!GeneralMethods.isTablet(getActivity())) {
                                phoneAdapter = new PhoneRemindersAdapter(getActivity(),reminders,reminders.size());
                                remindersListView.setAdapter(phoneAdapter);

                                phoneAdapter.notifyDataSetChanged();
                            }else{
                                tabletAdapter = new TabletRemindersAdapter(getActivity(),reminders,reminders.size());
                                remindersListView.setAdapter(tabletAdapter);

                                tabletAdapter.notifyDataSetChanged();
                            }

                            remindersListView.setVisibility(View.VISIBLE);

                            GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon ,dividerView );
                        }
                    }
                });
            }
            catch (Exception e) {
                Log.e("Alnodor4", "Error building reminders list: " + e.getMessage(), e);
            }
        }
    };

    /**
     * Opens the details dialog only if the user may read this reminder type. The row is copied
     * into a new item, so the dialog gets its own object rather than the adapter's.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if(PermissionsHelper.canRead(getActivity(),reminderType)){
                // The item comes from whichever adapter is currently set on the list.
                RemindersDetailsItem entry = (RemindersDetailsItem) adapterView.getItemAtPosition(i);
                RemindersDetailsItem reminderItem = new RemindersDetailsItem(entry.getUuid(),entry.getUser(),entry.getDate(),entry.getNotes(),entry.getUserList());

                DialogFragment newFragment = ReminderDetailsFragment.newInstance(reminderType,recordUuid,"",reminderItem);
                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            }else{
                Toast.makeText(getActivity(),getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }

        }
    };


    // Listener for Add reminder button
    View.OnClickListener addReminderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens RemindersAddEditFragment for this record and reminder type when the user may
            // add that type; otherwise shows the permission error.
            if(PermissionsHelper.canAdd(getActivity(),reminderType)){
                DialogFragment newFragment = RemindersAddEditFragment.newInstance(recordUuid, null, false, reminderType);
                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            }else{
                Toast.makeText(getActivity(),getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }

        }
    };
}
