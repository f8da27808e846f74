/*
 * Shows a customer's or supplier's non-main branches in a list, fed by a Couchbase Lite live
 * query. onCreate reads the owner uuid and type from the arguments and registers on the Otto bus.
 * onViewCreated checks read permission, installs an empty adapter and launches
 * PopulateAdaptersTask, which builds and starts the live query off the main thread. Every result
 * set goes through changeListener, which turns documents into BranchDetailsItem objects, sorts
 * them newest first and swaps in a fresh adapter on the UI thread. onStart and onStop resume and
 * pause the query once it exists, while item clicks and the add button open dialogs after
 * permission checks.
 */
package com.alnodor.v4.common.Branches.Fragments;

import android.content.Context;
import android.os.AsyncTask;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Branches.Adapters.BranchesAdapter;
import com.alnodor.v4.common.Branches.Adapters.TabletBranchesAdapter;
import com.alnodor.v4.common.Branches.Model.BranchDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BranchesListFragment extends BaseDialogFragment {
    /**
     * Replaced as a whole on every query change rather than edited in place; each replacement gets
     * its own new adapter.
     */
    List<BranchDetailsItem> branchItems;
    BranchesAdapter branchesAdapter;
    TabletBranchesAdapter tabletBranchesAdapter;
    /**
     * Stays null until PopulateAdaptersTask creates it on a background thread, and also stays null
     * when read permission is refused, so the lifecycle methods check it first.
     */
    LiveQuery liveQuery;
    /**
     * Scratch slot that changeListener overwrites with a new object for each row; the click
     * handler declares its own local of the same name and does not read this field.
     */
    BranchDetailsItem currentItem;
    @BindView(R.id.generic_listview)
    ListView listItemsView;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.progresswheel)
    ProgressWheel progresswheel;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.add)
    FloatingActionButton addBranchButton;
    @BindView(R.id.divider)
    View dividerView;
    /**
     * Only found in the tablet layout, so it stays null on phones; processListChange checks for
     * null before using it.
     */
    LinearLayout branchLayout;
    String uuid, type;
    private FragmentActivity activity;

    /**
     * The owner uuid and type go into the arguments bundle so the fragment can be recreated with
     * them; onCreate reads them back under the same keys.
     */
    public static BranchesListFragment newInstance(String uuid, String type) {
        BranchesListFragment fragment = new BranchesListFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void populateAdapters() {
        PopulateAdaptersTask populateAdapters = new PopulateAdaptersTask();
        populateAdapters.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is a FragmentActivity; the reference is kept so changeListener, which
        // runs off the main thread, can post its UI work through runOnUiThread.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment skips onCreate and onDestroy across configuration changes, so the
        // bus registration below stays paired with the single unregister in onDestroy and the live
        // query field survives rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            uuid = getArguments().getString("uuid");
            type = getArguments().getString("type");
        }
        // Needed for processListChange to receive ListChangedEvent; every register must be matched
        // by the unregister in onDestroy.
        AndroidBusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;

        // Tablets get the layout that contains branchLayout; both layouts must contain every id
        // that the view binding looks up, or binding fails.
        if (GeneralMethods.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.branches_listview, container, false);
            branchLayout = (LinearLayout) view.findViewById(R.id.branchLayout);
        } else {
            view = inflater.inflate(R.layout.generic_listview_layout, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the query does not exist yet and the task starts it itself; later
        // starts resume a query paused by onStop.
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
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addBranchButton.setVisibility(View.VISIBLE);
        addBranchButton.setOnClickListener(addButtonClickListener);

        // Without read permission the empty-state views show a permission message, and the method
        // returns before any adapter or query is created, so liveQuery stays null.
        if (!PermissionsHelper.canRead(getActivity(), type)) {
            GeneralMethods.showEmptyMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            String permission_error = getString(R.string.user_permission_error);
            errormessageView.setText(permission_error);
            return;
        }

        branchItems = new ArrayList<>();
        if (GeneralMethods.isTablet(getActivity())) {
            // Starts with an empty list and a count of 0; the first query result replaces this
            // adapter entirely.
            tabletBranchesAdapter = new TabletBranchesAdapter(getActivity(), branchItems, branchItems.size());
            listItemsView.setAdapter(tabletBranchesAdapter);
        } else {
            branchesAdapter = new BranchesAdapter(getActivity(), branchItems, branchItems.size());
            listItemsView.setAdapter(branchesAdapter);
        }

        // doInBackground catches its own exceptions, so this handler only sees failures thrown
        // while creating or launching the task.
        try
        {
            populateAdapters();
        } catch (Exception error) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the empty state only when the event's listName equals that exact sentence; any other
     * name hides it. Events that arrive while the fragment is detached are ignored.
     */
    @Subscribe
    public void processListChange(ListChangedEvent event) {
        Log.d("List Changed", "TRUE");

        if (getActivity() != null) {
            if (event.listName.equals("There is No Branches Record")) {
                if (branchLayout != null) branchLayout.setVisibility(View.GONE);
                GeneralMethods.showEmptyMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            } else {
                if (branchLayout != null) branchLayout.setVisibility(View.VISIBLE);
                GeneralMethods.hideEmptyMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            }
        }
    }

    /**
     * Runs off the main thread because waitForRows blocks until the first result set arrives; it
     * is executed with no Context arguments and never reads them.
     */
    protected class PopulateAdaptersTask extends AsyncTask<Context, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Context... contexts) {

            try {
                String viewName = "";

                // The type decides which database view is queried; if it matches neither branch
                // type, the view lookup or query setup that follows fails, and that exception is
                // printed and swallowed below.
                if (type.equalsIgnoreCase(Types.CUSTOMERBRANCHES.toString()))
                    viewName = CombinedCustomerView.getCombinedCustomerViews();
                else if (type.equalsIgnoreCase(Types.SUPPLIERBRANCHES.toString()))
                    viewName = SupplierViews.getCombinedSupplierViews();

                com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);
                Query query = view.createQuery();
                // Restricts the rows to the single key built from the owner uuid and type.
                query.setKeys(GeneralMethods.makeStringPairKey(uuid, type));
                liveQuery = query.toLiveQuery();
                // The listener is attached before start so that the first result set is also
                // delivered to changeListener.
                liveQuery.addChangeListener(changeListener);
                liveQuery.start();
                // Blocks this worker thread until rows are available, so onPostExecute runs after
                // the initial load has been handed to the listener.
                liveQuery.waitForRows();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always true, even after an exception, so onPostExecute always enables item clicks
            // and hides the progress wheel.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(true);

            if (result) {
                listItemsView.setOnItemClickListener(onItemClickListener);

                progresswheel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read permission is checked again at click time. The clicked item is copied field by field
     * into a new BranchDetailsItem, so the details dialog gets a separate object, not the
     * adapter's list entry.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View viewclicked, int position, long id) {
            if (PermissionsHelper.canRead(getActivity(), type)) {
                BranchDetailsItem item = (BranchDetailsItem) parent.getItemAtPosition(position);
                BranchDetailsItem currentItem = new BranchDetailsItem(item.getUuid(), item.getType(), item.getBranchname(), item.getAddressline1(),
                        item.getAddressline2(), item.getAddressline3(), item.getTown(), item.getCounty(), item.getCounty_uuid(),
                        item.getPostcode(), item.getRelatedUuid(), item.getDateTime());

                DialogFragment fragment = BranchDetailsFragment.newInstance(type, uuid, currentItem);
                fragment.show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Called on a Couchbase Lite thread for each result change. It reads each row's full document
     * properties rather than the view's emitted values.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            QueryEnumerator rows = event.getRows();
            final List<BranchDetailsItem> newItems = new ArrayList<>();

            while (rows.hasNext()) {
                try {
                    // A fresh object per row is required because each kept item is added to
                    // newItems; reusing one object would make every entry the same branch.
                    currentItem = new BranchDetailsItem("", "", "", "", "", "",
                            "", "", "", "", "", 0);
                    QueryRow row = rows.next();
                    Map<String, Object> value = row.getDocument().getProperties();

                    boolean mainbranch = false;

                    // mainbranch may be stored as a string, an integer or a boolean: "true" or 1
                    // or true marks a main branch, and anything else, including a missing value,
                    // counts as false. Main branches are left out of the list.
                    Object booleanObj = value.get("mainbranch");

                    if (booleanObj instanceof String) {
                        String mainbranchstring = (String) booleanObj;
                        mainbranch = Boolean.parseBoolean(mainbranchstring);
                    } else if (booleanObj instanceof Integer) {
                        Integer mainbranchint = (Integer) booleanObj;
                        mainbranch = mainbranchint.equals(1);
                    } else if (booleanObj instanceof Boolean){
                        mainbranch = (Boolean) booleanObj;
                    }

                    if (!mainbranch) {
                        String branchtype = (String) value.get("type");
                        String branchuuid = (String) value.get("uuid");
                        String related_uuid = (String) value.get("related_uuid");
                        String branchname = (String) value.get("branchname");
                        String addressline1 = (String) value.get("addressline1");
                        String addressline2 = (String) value.get("addressline2");
                        String addressline3 = (String) value.get("addressline3");
                        String town = (String) value.get("town");
                        String county = (String) value.get("county");
                        String postcode = (String) value.get("postcode");

                        // county_uuid is set only when this key exists; otherwise it keeps the
                        // empty value from the constructor.
                        if (value.containsKey("settings_stateprovinceuuid")) {
                            String stateUUID = (String) value.get("settings_stateprovinceuuid");
                            currentItem.setCounty_uuid(stateUUID);
                        }

                        Boolean shouldProcess = (Boolean) value.get("shouldProcess");
                        // If createdondatetime is missing, size() throws, and the outer catch
                        // drops that row from the list.
                        Map<String, String> timeStampDict = (Map) value.get("createdondatetime");
                        String datetimestamp = "";

                        if (timeStampDict.size() != 0) {
                            datetimestamp = timeStampDict.get("date");
                        }

                        // The stored timestamp is converted from UTC to local time when
                        // shouldProcess is absent or false, and kept as stored when it is true; a
                        // failed conversion leaves the string unchanged.
                        if (shouldProcess != null) {
                            if (!shouldProcess) {
                                try {
                                    datetimestamp = GeneralMethods.convertUtcToLocal(datetimestamp);
                                } catch (Exception error) {

                                }
                            }
                        } else {
                            try {
                                datetimestamp = GeneralMethods.convertUtcToLocal(datetimestamp);
                            } catch (Exception error) {

                            }
                        }

                        // A timestamp that does not match this pattern, including an empty one,
                        // leaves date null.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        Date date = null;

                        try {
                            date = formatter.parse(datetimestamp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        currentItem.setType(branchtype);
                        currentItem.setUuid(branchuuid);
                        currentItem.setRelatedUuid(related_uuid);
                        currentItem.setBranchname(branchname);
                        currentItem.setAddressline1(addressline1);
                        currentItem.setAddressline2(addressline2);
                        currentItem.setAddressline3(addressline3);
                        currentItem.setTown(town);
                        currentItem.setCounty(county);
                        currentItem.setPostcode(postcode);

                        long timeinmillis = 0;

                        // A null date gives 0, so such branches sort after every branch with a
                        // parsed time.
                        if (date != null) {
                            timeinmillis = date.getTime();
                        }

                        currentItem.setDateTime(timeinmillis);
                        newItems.add(currentItem);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }

            // Sorts by dateTime in descending order: items with times 500 and 200 come out as 500
            // then 200. Collections.sort is stable, so equal times keep their row order.
            Collections.sort(newItems, new Comparator<BranchDetailsItem>() {
                @Override
                public int compare(BranchDetailsItem o1, BranchDetailsItem o2) {
                    return o1.getDateTime() > o2.getDateTime() ? -1 : (o1.getDateTime() < o2.getDateTime() ? 1 : 0);
                }
            });
            // Adapters and views may only be touched on the main thread, which is why the activity
            // captured in onAttach is used here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    branchItems = newItems;
                    if (GeneralMethods.isTablet(getActivity())) {
                        tabletBranchesAdapter = new TabletBranchesAdapter(getActivity(), branchItems, branchItems.size());
                        listItemsView.setAdapter(tabletBranchesAdapter);

                        // An empty result hides branchLayout and shows the empty message; this
                        // relies on the tablet layout having been inflated, which is the only
                        // place branchLayout is assigned.
                        if (tabletBranchesAdapter.getCount() == 0) {
                            branchLayout.setVisibility(View.GONE);
                            GeneralMethods.showEmptyMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        } else {
                            branchLayout.setVisibility(View.VISIBLE);
                            GeneralMethods.hideEmptyMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        }
                    } else {
                        branchesAdapter = new BranchesAdapter(getActivity(), branchItems, branchItems.size());
                        listItemsView.setAdapter(branchesAdapter);

                        if (branchesAdapter.getCount() == 0) {
                            GeneralMethods.showEmptyMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        } else {
                            GeneralMethods.hideEmptyMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        }
                    }
                }
            });
        }
    };

    /**
     * The add permission is checked at click time, not once at setup; the add/edit dialog receives
     * the owner type and uuid.
     */
    View.OnClickListener addButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionsHelper.canAdd(getActivity(), type)) {
                DialogFragment fragment = BranchesAddEditFragment.newInstance(type, uuid);
                fragment.show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };
}
