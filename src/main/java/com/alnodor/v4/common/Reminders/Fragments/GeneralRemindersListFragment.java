/*
 * Shows, in a dialog, the reminders attached to one customer, job or estimate object, and keeps
 * the list current as the database changes. onViewCreated installs an empty adapter and forces
 * loader 0. The loader's background step picks the key object and the database view, then starts a
 * live query. The query's change listener rebuilds the reminder list from the row documents,
 * resolves user names, sorts by date and swaps in a new adapter on the UI thread. It closes the
 * dialog when no reminders remain. The live query is restarted in onResume and stopped in onStop.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Reminders.Adapters.PhoneRemindersAdapter;
import com.alnodor.v4.common.Reminders.Model.RemindersDetailsItem;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements loader callbacks typed on Query so the query can be built off the main thread. The
 * loader result itself only signals when to attach the row click listener.
 */
public class GeneralRemindersListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Host activity cached in onAttach. The change listener calls runOnUiThread on it.
     */
    private FragmentActivity activity = null;

    /**
     * Filled by GeneralRemindersListFragment_ViewBinding, while the other views are found by id in
     * onCreateView.
     */
    @BindView(R.id.generic_listview)
    ListView remindersListView;

    /**
     * Read from the arguments in onCreate. loadInBackground uses them to choose the key object and
     * the view, and uuid and workAddressUuid are passed on to the detail dialog.
     */
    String uuid, workAddressUuid, documentType;
    Boolean isEvent = false;
    String estimateUuid;
    /**
     * Created and started in loadInBackground, and null before that, which is why onResume and
     * onStop check it before use.
     */
    LiveQuery liveQuery;
    /**
     * Working item for the row being read in one change-listener pass. It is replaced for every
     * row.
     */
    RemindersDetailsItem currentReminder;
    PhoneRemindersAdapter adapter;
    List<Object> keys = new ArrayList<>();
    Toolbar toolbar;
    LinearLayout listLayout;
    TextView primaryTextView, secondaryTextView;
    ProgressWheel progressWheel;
    /**
     * Replaced by a new list on every change notification instead of being cleared, and handed to
     * a new adapter each time.
     */
    List<RemindersDetailsItem> reminders;
    /**
     * Rebuilt for each row by the change listener as comma-separated full names.
     */
    String userNames;

    /**
     * Packs the arguments under the keys onCreate reads back. The estimate uuid is stored under
     * the string form of Types.ESTIMATE, so both sides must keep using that key.
     */
    public static GeneralRemindersListFragment newInstance(String uuid, String workAddressUuid, String documentType, String estimateUuid, Boolean isEvent) {

        GeneralRemindersListFragment myFragment = new GeneralRemindersListFragment();

        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("workaddress_uuid", workAddressUuid);
        args.putString("document_type", documentType);
        args.putString(Types.ESTIMATE.toString(), estimateUuid);
        args.putBoolean("isevent", isEvent);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * The framework recreates the fragment through this public no-argument constructor, so all
     * state must arrive through the arguments bundle.
     */
    public GeneralRemindersListFragment() {
    }

    /**
     * Runs after loadInBackground returns. The rows come from the change listener, so this step
     * only enables row clicks.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {

            remindersListView.setOnItemClickListener(onItemClickListener);



        } catch (Exception e){
            Toast.makeText(getActivity(), "Error Post Execute Service Reminders Adapter", Toast.LENGTH_LONG);
        }
    }

    /**
     * Inflate the toolbar and set the actions
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.remin_header));
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu's cancel item closes the dialog. Any other item returns false so the
                // click is not consumed.
                switch (item.getItemId()) {

                    case R.id.cancel:

                        dismiss();

                        return true;

                    default:
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context makes onAttach
        // throw ClassCastException.
        activity = (FragmentActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the strings stay null and isEvent stays false.
        if (getArguments() != null) {
            uuid = getArguments().getString("uuid");
            workAddressUuid = getArguments().getString("workaddress_uuid");
            documentType = getArguments().getString("document_type");
            isEvent = getArguments().getBoolean("isevent");
            estimateUuid = getArguments().getString(Types.ESTIMATE.toString());
        }
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        // The anonymous loader class holds a reference to this fragment, and the annotation
        // silences the lint warning about that.
        @SuppressLint("StaticFieldLeak") AsyncTaskLoader<Query> asyncTaskLoader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {

                try {

                    String view, objectType;
                    String objectUuid;

                    // Reminders are keyed by the event's estimate, else the work address, else the object itself
                    if (isEvent) {
                        keys.add(estimateUuid);
                        objectUuid = estimateUuid;

                    } else if (!DBHelper.nullToEmpty(workAddressUuid).equals("")) {

                        keys.add(workAddressUuid);
                        objectUuid = workAddressUuid;
                    } else {

                        keys.add(uuid);
                        objectUuid = uuid;
                    }

                    // documentType selects the database view and the type name that is paired with
                    // the key. Any other type leaves both empty.
                    if (documentType.equalsIgnoreCase(Types.CUSTOMERREMINDERS.toString())) {

                        view = CombinedCustomerView.getCombinedCustomerViews();
                        objectType = Types.CUSTOMERREMINDERS.toString();

                    } else if (documentType.equalsIgnoreCase(Types.JOBREMINDERS.toString())) {

                        view = JobViews.getJobViews();
                        objectType = JobViews.jobReminders;

                    } else if (documentType.equalsIgnoreCase(Types.ESTIMATEREMINDERS.toString())) {

                        view = JobViews.getEstimateViews();
                        objectType = JobViews.estimateReminders;

                    } else {

                        view = "";
                        objectType = "";

                    }

                    // getExistingView only looks up a view registered elsewhere; it does not
                    // define one.
                    com.couchbase.lite.View designDocView = GeneralMethods.getDatabase().getExistingView(view);
                    Query query = designDocView.createQuery();
                    // Restricts the rows to those whose key matches the pair built from objectUuid
                    // and objectType.
                    query.setKeys(GeneralMethods.makeStringPairKey(objectUuid, objectType));
                    liveQuery = query.toLiveQuery();

                    // The listener is attached before start so the first result set also reaches
                    // it.
                    liveQuery.addChangeListener(changeListener);

                    liveQuery.start();


                } catch (Exception e) {

                }

                // Returned as the loader result. onLoadFinished does not read the value.
                return liveQuery;
            }
        };

        // AsyncTaskLoader does not start a load by itself unless onStartLoading is overridden, so
        // onViewCreated forces the load.
        return asyncTaskLoader;
    }

    /**
     * Inflates the shared list-with-toolbar layout and finds the toolbar and the progress and
     * message views by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.generic_list_toolbarviews, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        listLayout = view.findViewById(R.id.progress_layout);
        primaryTextView = view.findViewById(R.id.primary_message_view);
        progressWheel = view.findViewById(R.id.progress_wheel);
        secondaryTextView = view.findViewById(R.id.secondary_message_view);

        // Removes the dialog's own title bar because the toolbar shows the title. This request has
        // to happen before the dialog's content is set up.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupToolbar();

        return view;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }


    /**
     * Pairs with onStop: the live query is paused while the fragment is stopped and resumed here.
     * Its first start happens in loadInBackground.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (liveQuery != null){
            liveQuery.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (liveQuery != null){
            liveQuery.stop();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            // An empty adapter is set first so the list has an adapter before the first change
            // event arrives.
            reminders = new ArrayList<>();
            adapter = new PhoneRemindersAdapter(getActivity(), reminders, reminders.size());
            remindersListView.setAdapter(adapter);

            // forceLoad is chained on for the reason noted in onCreateLoader.
            getLoaderManager().initLoader(0, null, this).forceLoad();


        } catch (Exception e) {

            String message = getString(R.string.error_badquery);

            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Runs on each result change of the live query and is the only code that fills the list. It
     * maps each row's document to a RemindersDetailsItem, sorts the items and posts the new list
     * to the UI.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {

            try {

                QueryEnumerator qe = event.getRows();

                reminders = new ArrayList<>();

                while (qe.hasNext()) {


                    currentReminder = new RemindersDetailsItem("", "", "", "", null);

                    QueryRow row = qe.next();
                    Document document = row.getDocument();

                    Map<String, Object> properties = document.getProperties();

                    String note = (String) properties.get("remindernote");
                    String uuid = (String) properties.get("uuid");
                    String date = null;
                    // reminderdate can be stored in three shapes. A String is kept as is, and a
                    // Date is formatted as yyyy-MM-dd. For a Map, its "date" entry is parsed as
                    // yyyy-MM-dd and reformatted as EEE dd MMM yyyy. Any other value, including
                    // null, leaves date null.
                    Object storedDate = properties.get("reminderdate");

                    if(storedDate instanceof String){

                        date = (String) properties.get("reminderdate");

                    } else if(storedDate instanceof Date){

                        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
                        date = sf2.format((Date) storedDate);

                    } else if(storedDate instanceof Map){

                        String dateString = (String) ((Map) storedDate).get("date");

                        SimpleDateFormat sfOld = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sfNew = new SimpleDateFormat("EEE dd MMM yyyy");

                        String convertedDateString = null;

                        try{

                            Date oldDate = sfOld.parse(dateString);
                            convertedDateString = sfNew.format(oldDate);

                        } catch (ParseException e){

                            // A parse failure is only logged, and date stays null for this
                            // reminder.
                            Log.e("Alnodor4", "Error converting reminderdate to string: " + e.getMessage(), e);
                        }

                        date = convertedDateString;
                    }

                    // reminder_users is read as a list of maps, each holding a user_uuid entry. If
                    // the key is absent, the cast below yields null and the item's user list is
                    // set to null.
                    ArrayList userListMap = new ArrayList();

                    userNames = "";


                    try {
                        userListMap = (ArrayList) properties.get("reminder_users");

                        try {

                            if(userListMap != null) {

                                // Each outer pass resets userNames and walks the whole list again,
                                // so the final text is one full pass over all users.
                                for (int i = 0; i < userListMap.size(); i++) {

                                    userNames = "";

                                    for (HashMap<String, String> userMap : (List<HashMap<String, String>>) userListMap) {

                                        for (Map.Entry<String, String> entry : userMap.entrySet()) {

                                            if (entry.getKey().equals("user_uuid")){

                                                String userUuid = entry.getValue();

                                                // Each user_uuid is looked up as a document, and
                                                // users without a document are left out of the name
                                                // text.
                                                Document userDoc = App.getDatabase().getExistingDocument(userUuid);

                                                if(userDoc != null) {

                                                    try {

                                                        Map<String, Object> value = userDoc.getProperties();


                                                        String user = "";


                                                        String firstName = (String) value.get("name");

                                                        String lastName = (String) value.get("surname");

                                                        // Each user adds name, a space, surname and ", ". A
                                                        // null part shows up as the text null through string
                                                        // concatenation.
                                                        user = firstName + " " + lastName + ", ";

                                                        userNames += user;

                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {

                            Log.e("Error", "Error to get map values");
                        }

                    } catch (Exception e){

                        Log.e("Error", "Error to get map values");
                    }


                    // Drop the trailing ", "
                    if (!userNames.equals(""))
                        userNames = userNames.substring(0, userNames.length() - 2);

                    // After trimming, a single user "x y, " of length 5 becomes "x y". The item
                    // then receives the date text, uuid, note, the names and the raw user list.
                    currentReminder.setDate(date);
                    currentReminder.setUuid(uuid);
                    currentReminder.setNotes(note);
                    currentReminder.setUser(userNames);
                    currentReminder.setUserList(userListMap);
                    reminders.add(currentReminder);
                }

               // Orders reminders by the time parsed from the "EEE dd MMM yyyy" text, earliest
               // first. If a date is missing or fails to parse, its time stays 0.
               Collections.sort(reminders, new Comparator<RemindersDetailsItem>() {
                   @Override
                   public int compare(RemindersDetailsItem object1, RemindersDetailsItem object2) {

                       // Dates in yyyy-MM-dd form from the Date branch, or Strings in any other
                       // format, fail this parse and keep time 0. They then sort ahead of every
                       // parsed date after 1970.
                       SimpleDateFormat sf = new SimpleDateFormat("EEE dd MMM yyyy");

                       Date date1 = null;
                       Date date2 = null;
                       long timeDate1 = 0L;
                       long timeDate2 = 0L;

                       try {

                           date1 = sf.parse(object1.getDate());
                           timeDate1 = date1.getTime();

                       } catch (Exception e) {

                           e.printStackTrace();
                       }
                       try {

                           date2 = sf.parse(object2.getDate());
                           timeDate2 = date2.getTime();

                       } catch (Exception e) {

                           e.printStackTrace();
                       }

                       // Long.compare avoids the overflow that subtracting two millisecond values
                       // could cause.
                       return Long.compare(timeDate1, timeDate2);


                   }
               });


                // Adapter changes are posted to the UI thread through the activity cached in
                // onAttach. A new adapter replaces the old one instead of the old one being
                // updated.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adapter = new PhoneRemindersAdapter(getActivity(), reminders, reminders.size());
                        remindersListView.setAdapter(adapter);

                        // An empty result closes the dialog, including when every reminder is
                        // removed while the dialog is open.
                        if (reminders.size() == 0) {

                            dismiss();

                        }
                    }
                });
            } catch (Exception e){

            }
        }
    };

    /**
     * Set as the row click listener in onLoadFinished. The tapped item is copied into a new
     * RemindersDetailsItem before it is handed to the detail dialog as a parcelable argument.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            if (PermissionsHelper.canRead(getActivity(), Types.REMINDERS.toString())) {

                RemindersDetailsItem reminder = (RemindersDetailsItem) parent.getItemAtPosition(position);

                RemindersDetailsItem mSelectedObject = new RemindersDetailsItem(reminder.getUuid(), reminder.getUser(),
                        reminder.getDate(), reminder.getNotes(), reminder.getUserList());

                // The detail dialog gets Types.REMINDERS as its type, plus this list's uuid and
                // workAddressUuid, which its edit action passes on.
                ReminderDetailsFragment.newInstance(Types.REMINDERS.toString(), uuid, workAddressUuid, mSelectedObject).show(getActivity().getSupportFragmentManager(), "dialog");

            } else {

                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };
}
