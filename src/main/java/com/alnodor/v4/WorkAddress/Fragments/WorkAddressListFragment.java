/*
 * Shows one customer's work addresses in a list that a Couchbase Lite live query keeps up to date.
 * The fragment reads the customer uuid, branch flag and customer name from its arguments. Once the
 * view exists and the user may read customers, a loader builds and starts a live query keyed on
 * that customer. On each change event the listener rebuilds the rows, sorts them newest first and,
 * on the UI thread, gives the list a fresh phone or tablet adapter. The add button opens an add
 * dialog and a tapped row opens the tabbed details activity, both after permission checks; the
 * query is stopped in onStop and restarted in onResume.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import android.content.Context;
import android.content.Intent;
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

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.WorkAddress.Adapters.PhoneWorkAddressListAdapter;
import com.alnodor.v4.WorkAddress.Adapters.TabletWorkAddressListAdapter;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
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
 * Acts as its own loader callbacks; the loader's result is the live query itself, while the list
 * contents come from the change listener, not from onLoadFinished.
 */
public class WorkAddressListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Host activity, set in onAttach and used as the context for queries, toasts, adapters and
     * UI-thread posts throughout.
     */
    private FragmentActivity activity;
    Intent activityIntent;
    ListView listView;
    TextView nameView;
    WorkAddressDetails workAddressDetails;
    /**
     * Per-row scratch fields that the change listener overwrites for each document; only
     * customerUuid keeps a lasting value, taken from the arguments.
     */
    String customerUuid, workaddressUuid, landlordUuid, branchofficeUuid, addressLine1, addressLine2, addressLine3, town,
            county, postcode;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.resultsMessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.add)
    FloatingActionButton addWorkAddressButton;
    /**
     * Replaced by a new list on every change event, so an adapter built earlier still holds the
     * older list.
     */
    ArrayList<WorkAddressDetails> workAddressList;
    /**
     * One live query shared by the loader, the lifecycle methods and the listener; a rebuild stops
     * and detaches the previous one first.
     */
    LiveQuery liveQuery;
    ProgressWheel progressWheel;
    WorkAddressDetails selectedWorkAddress;
    TabletWorkAddressListAdapter tabletAdapter;
    PhoneWorkAddressListAdapter phoneAdapter;
    App app;
    TextView messageView;
    LinearLayout branchLayout;
    /**
     * Passed on to both the add dialog and the details activity.
     */
    boolean allowForBranch = false;
    String customerName = "";

    /**
     * Stores the three values as arguments; the keys written here must match the ones onCreate
     * reads back.
     */
    public static WorkAddressListFragment newInstance(String customerUuid, boolean allowForBranch, String customerName) {

        final WorkAddressListFragment fragment = new WorkAddressListFragment();
        final Bundle args = new Bundle();
        args.putString("uuid", customerUuid);
        args.putBoolean("allowforbranch", allowForBranch);
        // The brackets are part of the key, and onCreate reads it with the same bracketed string.
        args.putString("[customer_name]", customerName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; any other host throws ClassCastException.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its live query and lists, across configuration changes instead
        // of recreating it.
        this.setRetainInstance(true);
        activityIntent = activity.getIntent();
        // Without arguments the customer uuid stays null, allowForBranch stays false and the name
        // stays empty.
        if (getArguments() != null) {
            customerUuid = getArguments().getString("uuid");
            allowForBranch = getArguments().getBoolean("allowforbranch");
            customerName = getArguments().getString("[customer_name]");

        }
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<Query> loader;
        loader = new AsyncTaskLoader<Query>(this.activity) {
            @Override
            public Query loadInBackground() {
                try {
                    String combinedCustomerViews = CombinedCustomerView.getCombinedCustomerViews();
                    com.couchbase.lite.View combinedView = GeneralMethods.getDatabase().getExistingView(combinedCustomerViews);
                    Query query = combinedView.createQuery();
                    // Restricts the combined view to the key pair made from the customer uuid and
                    // the property-record view name.
                    query.setKeys(GeneralMethods.makeStringPairKey(customerUuid, CustomerViews.propertyRecordByCustomerUuidView));
                    // Stopping and unhooking the old query before replacing it leaves one listener
                    // active; otherwise a reload would leave the old query still refilling the
                    // same list.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(changeListener);
                        liveQuery.stop();
                    }
                    // The listener is attached before start so the first result set reaches it.
                    liveQuery = query.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    liveQuery.start();
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return liveQuery;

            }
        };
        // AsyncTaskLoader does no background work until loading is forced, so this starts
        // loadInBackground right away.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        progressWheel.setVisibility(View.GONE);

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        if (GeneralMethods.isTablet(activity)) {
            view = inflater.inflate(R.layout.branches_listview, container, false);
            nameView = view.findViewById(R.id.nameView);
            branchLayout = view.findViewById(R.id.branchLayout);
        } else {
            view = inflater.inflate(R.layout.generic_listview_layout, container, false);
        }
        listView = view.findViewById(R.id.generic_listview);
        progressWheel = view.findViewById(R.id.progress_wheel);
        messageView = view.findViewById(R.id.resultsMessage);
        return view;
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
        addWorkAddressButton.setVisibility(View.VISIBLE);
        addWorkAddressButton.setOnClickListener(addButtonClickListener);

        if (!PermissionsHelper.canRead(activity, Types.CUSTOMERS.toString())) {
            GeneralMethods.showViews(progress_linear, messageView, resultsmessage_icon, dividerView);
            String permissionsError = getString(R.string.user_permission_error);
            messageView.setText(permissionsError);
            return;
        }

        app = (App) activity.getApplication();
        // Starts with an empty list so the list has a valid adapter before the first query result
        // arrives.
        workAddressList = new ArrayList<>();

        if (GeneralMethods.isTablet(activity)) {
            nameView.setText(getString(R.string.name));
            tabletAdapter = new TabletWorkAddressListAdapter(activity, workAddressList, workAddressList.size());
            listView.setAdapter(tabletAdapter);

        } else {
            phoneAdapter = new PhoneWorkAddressListAdapter(activity, workAddressList, workAddressList.size());
            listView.setAdapter(phoneAdapter);

        }
        // initLoader reuses an existing loader with id 0 if one exists, and forceLoad makes it
        // build the live query again.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Opens the add dialog only when no fragment tagged "dialog" is showing, so repeated taps do
     * not stack dialogs.
     */
    View.OnClickListener addButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getFragmentManager().findFragmentByTag("dialog") == null) {
                try {
                    // A customer flagged as not to be worked with again gets a toast instead of
                    // the dialog; if this check throws, the error is ignored and the add goes
                    // ahead.
                    if (DBHelper.isDoNotWorkWithAgain(activity, customerUuid)) {
                        Toast.makeText(activity, getString(R.string.donot_workagain_customer), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ignored) {

                }

                if (PermissionsHelper.canAdd(activity, Types.CUSTOMERS.toString())) {
                    final WorkAddressAddEditFragment fragment = WorkAddressAddEditFragment.newForCustomer(customerUuid, allowForBranch);
                    fragment.show(activity.getSupportFragmentManager(), "dialog");
                } else {
                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Opens the details activity for the tapped row, passing the whole row, its uuids and the
     * branch flag; any exception is logged instead of ending the app.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                if (PermissionsHelper.canRead(activity, Types.CUSTOMERS.toString())) {
                    // The row comes from whichever adapter the change listener set last.
                    selectedWorkAddress = (WorkAddressDetails) parent.getItemAtPosition(position);
                    if (selectedWorkAddress != null) {
                        Intent intent = new Intent(activity, WorkAddressTabsActivity.class);
                        intent.putExtra("WorkAddressDetails", selectedWorkAddress);
                        intent.putExtra("uuid", selectedWorkAddress.getworkaddressUuid());
                        intent.putExtra(Types.CUSTOMERS.toString(), selectedWorkAddress.getCustomerUuid());
                        intent.putExtra("allowforbranch", allowForBranch);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                GeneralMethods.logException(e, activity);
            }

        }
    };


    /**
     * Rebuilds the whole list from each event's rows, sorts it, then swaps in a new adapter on the
     * UI thread.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            QueryEnumerator rs = event.getRows();
            workAddressList = new ArrayList<>();
            while (rs.hasNext()) {
                final QueryRow currentRow = rs.next();
                Map<String, Object> documentProperties = currentRow.getDocument().getProperties();
                // Each row gets its own object, filled through setters below from the scratch
                // fields reassigned for that document.
                workAddressDetails = new WorkAddressDetails("", "", "", "", "", "", "", "", "", "", "", 0);
                workaddressUuid = (String) documentProperties.get("uuid");
                addressLine1 = (String) documentProperties.get("addressline1");
                addressLine2 = (String) documentProperties.get("addressline2");
                addressLine3 = (String) documentProperties.get("addressline3");
                branchofficeUuid = (String) documentProperties.get("branchoffice_uuid");
                landlordUuid = (String) documentProperties.get("landlord_uuid");
                town = (String) documentProperties.get("town");
                county = (String) documentProperties.get("county");
                postcode = (String) documentProperties.get("postcode");
                Boolean shouldProcess = (Boolean) documentProperties.get("shouldProcess");
                Map<String, Object> creationDate = (Map<String, Object>) documentProperties.get("createdondatetime");

                String dateString = "";
                // A missing or empty map leaves no date to parse. The entry then gets time 0 and sorts last.
                if (creationDate != null && creationDate.size() != 0) {
                    // A map without a "date" entry yields null here.
                    dateString = (String) creationDate.get("date");
                }
                // When shouldProcess is missing or false the stored date is treated as UTC and
                // converted to local time; if the conversion fails the original string is kept.
                if (shouldProcess == null || !shouldProcess) {
                    try {
                        dateString = GeneralMethods.convertUtcToLocal(dateString);
                    } catch (Exception ignore) {
                    }
                }
                // Expects a date and a time separated by one space; an empty or differently shaped
                // string fails to parse and leaves date null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");

                Date date = null;
                try {
                    date = sdf.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    List<Object> linkedTo = new ArrayList<Object>();
                    linkedTo.add(workaddressUuid);
                    String contactRecordsByrelatedUUIDView = CustomerViews.getContactRecordsByrelatedUUIDView();
                    com.couchbase.lite.View logView = App.getDatabase().getExistingView(contactRecordsByrelatedUUIDView);
                    Query query = logView.createQuery();
                    query.setKeys(linkedTo);
                    final QueryEnumerator resultlog = query.run();
                    if (resultlog != null) {
                        try {
                            QueryRow currentLogRow = resultlog.next();
                            Map<String, Object> logProperties = currentLogRow.getDocument().getProperties();
                            String assignedUserUuid = (String) logProperties.get("title_uuid");
                            DBHelper.getJobDescriptionText(assignedUserUuid);
                        } catch (Exception ignored) {
                        }
                    }
                    workAddressDetails.setworkaddressUuid(workaddressUuid);
                    workAddressDetails.setCustomerUuid(customerUuid);
                    String occupier;
                    try {
                        // A non-string value throws ClassCastException and is replaced by the
                        // default occupier text; a missing key gives null, not the default.
                        occupier = (String) documentProperties.get("customer_name");
                    } catch (Exception e) {
                        Log.d("WorkAddressListFragment", "Error getting on workaddress name");
                        occupier = getString(R.string.workaddress_occupier);
                    }
                    workAddressDetails.setWorkAddressName(occupier);
                    // Every row carries the customer name from the arguments, not a name read from
                    // the document.
                    workAddressDetails.setCustomer_name(customerName);
                    workAddressDetails.settown(town);
                    workAddressDetails.setcounty(county);
                    workAddressDetails.setPostcode(postcode);
                    workAddressDetails.setAddress1(addressLine1);
                    workAddressDetails.setAddress2(addressLine2);
                    workAddressDetails.setAddress3(addressLine3);
                    try {
                        // A row with no parsable date gets time 0, so it sorts after every dated
                        // row.
                        long time = 0;
                        if (date != null) {
                            time = date.getTime();
                        }
                        workAddressDetails.setDateTime(time);
                    } catch (Exception ignored) {
                    }
                    workAddressList.add(workAddressDetails);

                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            // Newest work addresses first
            Collections.sort(workAddressList, new Comparator<WorkAddressDetails>() {
                // Sorts by dateTime in descending order: with times 2000 and 1000 it returns -1,
                // so 2000 comes first; equal times keep their query order because Collections.sort
                // is stable.
                public int compare(WorkAddressDetails o1, WorkAddressDetails o2) {
                    if (o1.getDateTime() > o2.getDateTime()) {
                        return -1;
                    }
                    if (o1.getDateTime() < o2.getDateTime()) {
                        return 1;
                    }
                    return 0;
                }
            });

            // The Runnable needs a final reference, and this one stays on the list built in this
            // call even if a later event replaces workAddressList first.
            final ArrayList<WorkAddressDetails> rows = workAddressList;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Uses the same tablet check as onCreateView, so the adapter type always
                    // matches the inflated layout.
                    if (GeneralMethods.isTablet(activity)) {
                        // Builds a new adapter for each event instead of updating the old one.
                        tabletAdapter = new TabletWorkAddressListAdapter(activity, rows, rows.size());
                        listView.setAdapter(tabletAdapter);
                        // An empty result or lost read permission hides the list and branch header
                        // and shows the message views; otherwise the reverse.
                        if ((tabletAdapter.getCount() == 0) || (!PermissionsHelper.canRead(activity, Types.CUSTOMERS.toString()))) {
                            branchLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            GeneralMethods.showViews(progress_linear, messageView, resultsmessage_icon, dividerView);
                        } else {
                            branchLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            GeneralMethods.hideViews(progress_linear, messageView, resultsmessage_icon, dividerView);
                        }
                    } else {
                        phoneAdapter = new PhoneWorkAddressListAdapter(activity, rows, rows.size());
                        listView.setAdapter(phoneAdapter);

                        if (null != activity) {
                            if ((phoneAdapter.getCount() == 0) || (!PermissionsHelper.canRead(activity, Types.CUSTOMERS.toString()))) {
                                GeneralMethods.showViews(progress_linear, messageView, resultsmessage_icon, dividerView);
                                listView.setVisibility(View.GONE);
                            } else {
                                GeneralMethods.hideViews(progress_linear, messageView, resultsmessage_icon, dividerView);
                                listView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The permission text replaces the message only when read access is missing;
                    // for an empty list the message view keeps its existing text.
                    if (!PermissionsHelper.canRead(activity, Types.CUSTOMERS.toString())) {
                        messageView.setText(getResources().getString(R.string.user_permission_error));
                    }
                }
            });
            listView.setOnItemClickListener(itemClickListener);

        }
    };

}
