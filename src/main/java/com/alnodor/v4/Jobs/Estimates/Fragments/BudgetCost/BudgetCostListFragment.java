package com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.BudgetCostListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.CostPriceDetails;
import com.alnodor.v4.Jobs.Estimates.Model.TodosType;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements LoaderCallbacks only to run the first query setup off the main thread; the loaded
 * Query value itself is never used, because results arrive through the live-query listeners.
 */
public class BudgetCostListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    @BindView(R.id.generic_listview)
    ListView budgetcostListView;
    @BindView(R.id.resultsmessage)
    TextView errormessageView;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.totalpriceView)
    TextView totalpriceView;
    @BindView(R.id.totalcostView)
    TextView totalcostView;
    @BindView(R.id.profitmarginView)
    TextView profitmarginView;
    @BindView(R.id.add)
    FloatingActionButton addcostButton;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    /**
     * Copied from the arguments in onCreate; estimateOptionsUuid keys the first live query and the
     * options-status lookup.
     */
    String estimateUuid;
    String estimateOptionsUuid;
    String propertyUuid;
    String description;
    ArrayList<String> budgetCostUuids = new ArrayList<String>();
    String currencySymbol;
    /**
     * Working status of the row being built; each budget-cost change sets it per cost document.
     */
    boolean todoStatus = false;
    /**
     * Running sums over all rows, reset to zero at the start of each budget-cost change.
     */
    double totalCost = 0.00;
    double totalPrice = 0.00;
    /**
     * Text shown in profitmarginView: the margin, followed by its percentage of price in
     * parentheses when both totals are non-zero.
     */
    String profitMargin;

    //Activity
    private FragmentActivity activity;

    BudgetCostListAdapter adapter;
    /**
     * Shared by the add button and the list item clicks, so a tap on either blocks both for one
     * second.
     */
    private long lastClickTime = 0;
    /**
     * Row count of the latest estimate query; when it is zero the budget-cost listener builds no
     * rows.
     */
    int rowCount = 0;

    CostPriceDetails selectedDetails;  //the clicked list item
    CostPriceDetails costPriceDetails;  //values of the todo being built
    /**
     * Replaced, not cleared, by each budget-cost change.
     */
    ArrayList<CostPriceDetails> costPriceList;   //used to populate the listview
    ArrayList<String> processedTodoUuids;
    /**
     * Created by the loader, and stopped before being replaced so only one such listener is live.
     */
    LiveQuery estimateLiveQuery;
    /**
     * Created and replaced by estimateChangeListener, and likewise stopped before each
     * replacement.
     */
    LiveQuery budgetCostLiveQuery;
    /**
     * Starts from the argument and may be replaced in onViewCreated by "accepted" or "rejected";
     * those two values hide the add button, and the value is passed on to the details dialog.
     */
    String optionStatus;

    /**
     * Packs the four values into the arguments bundle; optionStatus goes under the ESTIMATE type
     * name, the same key onCreate reads back.
     */
    public static BudgetCostListFragment newInstance(String estimateUuid, String estimateOptionsUuid, String propertyUuid, String optionStatus) {
        BudgetCostListFragment fragment = new BudgetCostListFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateUuid);
        args.putString("estimate_options_uuid", estimateOptionsUuid);
        args.putString("property_uuid", propertyUuid);
        args.putString(Types.ESTIMATE.toString(), optionStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be a FragmentActivity; the reference is kept for posting
        // results to the UI thread from the budget-cost listener.
        activity = (FragmentActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the live queries and lists held in fields
        // survive activity recreation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Without arguments the ids and status stay null.
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            optionStatus = getArguments().getString(Types.ESTIMATE.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.budget_cost_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefixed to every amount shown, both in the footer totals and in the adapter rows.
        currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");

        // The button is made visible only with add permission; otherwise a toast reports the
        // missing permission and the button keeps its layout visibility.
        if (PermissionsHelper.canAdd(getActivity(), Types.ESTIMATEBUDGETCOSTS.toString())) {
            addcostButton.setVisibility(View.VISIBLE);
            addcostButton.setOnClickListener(addCostClickListener);
        } else {
            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }

        // With a saved list of option uuids, each saved document whose estimate_options_uuid
        // matches this option is checked. An accept status ends the scan at once, while a reject
        // status is recorded and the scan goes on, so a later accept still wins. With no saved
        // list, the option document's own optionstatus is read. An empty saved list leaves the
        // status from the arguments.
        try {
            ArrayList<String> optionsUuids = new EstimateStatusSharedPreferences().loadOptionsUuids(getActivity());
            if (optionsUuids != null) {
                if (optionsUuids.size() > 0) {
                    for (String optionsUuid : optionsUuids) {
                        Document doc = App.getDatabase().getDocument(optionsUuid);
                        try {
                            // A document that cannot be read, or that lacks a status, is skipped
                            // by the empty catch.
                            Map<String, Object> docProperties = doc.getCurrentRevision().getProperties();
                            if (docProperties != null) {
                                String estimateOptionsUuidTag = (String) docProperties.get("estimate_options_uuid");
                                if (estimateOptionsUuid.equals(estimateOptionsUuidTag)) {
                                    String status = (String) docProperties.get("optionstatus");
                                    if (status.equals(getString(R.string.accept))) {
                                        optionStatus = "accepted";
                                        break;
                                    } else if (status.equals(getString(R.string.reject))) {
                                        optionStatus = "rejected";
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } else {
                // The stored label is compared case-insensitively with the accept and reject
                // strings and normalised to "accepted" or "rejected"; any other value is kept as
                // stored.
                Map<String, Object> jobOptionProperties = GeneralMethods.getDocumentUserProperties(estimateOptionsUuid);
                optionStatus = (String) jobOptionProperties.get("optionstatus");
                optionStatus = (String) jobOptionProperties.get("optionstatus");
                if (optionStatus != null) {
                    if (optionStatus.equalsIgnoreCase(getString(R.string.accept))) {
                        optionStatus = "accepted";
                    } else if (optionStatus.equalsIgnoreCase(getString(R.string.reject))) {
                        optionStatus = "rejected";
                    }
                }
            }
        } catch (Exception e) {
            Log.d("BudgetcostListFragment", "Error getting properties on local options document");
        }

        // nullToEmpty lets a missing status fall through; only the two final states hide the add
        // button, even when permission made it visible.
        if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted")
                || DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("rejected")) {
            addcostButton.setVisibility(View.GONE);
        }

        // Starts with an empty list; real rows replace this adapter once the budget-cost query
        // reports.
        costPriceList = new ArrayList<CostPriceDetails>();
        adapter = new BudgetCostListAdapter(getActivity(), costPriceList, costPriceList.size(), currencySymbol);
        budgetcostListView.setAdapter(adapter);

        setupToolbar();

        // Loader id 0; forceLoad starts the background load at once, and onCreateLoader also calls
        // forceLoad on the new loader.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Rechecks add permission on each tap before opening the add/edit dialog for this estimate
     * option.
     */
    View.OnClickListener addCostClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // ignore repeated taps within a second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            // Stamped before the permission check, so a denied tap also starts the one-second
            // block.
            lastClickTime = SystemClock.elapsedRealtime();

            if (PermissionsHelper.canAdd(getActivity(), Types.ESTIMATEBUDGETCOSTS.toString())) {
                BudgetCostAddEditFragment.newInstanceForEstimate(estimateUuid, estimateOptionsUuid, propertyUuid).show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Runs when the loader delivers its result, which is always null; it only installs the item
     * click handler, since the rows themselves come from the live-query listeners.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query update) {
        try {
            budgetcostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the same lastClickTime as the add button.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    selectedDetails = (CostPriceDetails) parent.getItemAtPosition(position);
                    BudgetCostDetailsFragment.newInstance(optionStatus, propertyUuid, estimateUuid, estimateOptionsUuid,
                            selectedDetails.getTodosuuid(), selectedDetails.getDescription(), selectedDetails.getStatus())
                            .show(getActivity().getSupportFragmentManager(), "dialog");
                }
            });
        } catch (Exception e) {
            // The exception is logged only once App.managerCreated is set; the toast shows either
            // way.
            if (App.managerCreated) {
                Log.d(App.queryTag, "BudgetcostListFragment");
                GeneralMethods.logException(e, getActivity());
            }
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // Runs on a background thread, only builds and starts estimateLiveQuery, and returns null;
        // failures are logged and leave the live query as it was.
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    ArrayList<String> keys = new ArrayList<String>();
                    keys.add(estimateOptionsUuid);

                    String viewName = JobViews.getEstimateViews();
                    Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(estimateOptionsUuid, CustomerViews.estimateTodosByEstimateUuidView));
                    // Stopping the previous query first keeps a reload from leaving two listeners
                    // running.
                    if (estimateLiveQuery != null)
                        estimateLiveQuery.stop();
                    estimateLiveQuery = query.toLiveQuery();
                    estimateLiveQuery.addChangeListener(estimateChangeListener);
                    estimateLiveQuery.start();
                } catch (Exception e) {
                    Log.d("BudgetcostListFragment", "Error getting on todos list");
                }

                return null;
            }
        };
        loader.forceLoad();
        return loader;
    }

    /**
     * Nothing to release here; the live queries are stopped in onStop instead.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    void setupToolbar() {
        // The toolbar carries only a cancel action.
        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        dialogtoolbarView.setTitle(getString(R.string.budget_cost));

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                switch (itemId) {
                    case R.id.cancel:
                        BusProvider.getInstance().post(new ListChangedEvent(Types.ESTIMATETODOS.toString()));
                        dismiss();
                        return true;
                }
                // Other menu items are left unhandled.
                return false;
            }
        });
    }

    /**
     * Both live queries are restarted. The budget-cost query stays null until
     * estimateChangeListener has fired at least once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (estimateLiveQuery != null)
            estimateLiveQuery.start();
        if (budgetCostLiveQuery != null)
            budgetCostLiveQuery.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onResume; between the two no change events reach the listeners.
        if (estimateLiveQuery != null)
            estimateLiveQuery.stop();
        if (budgetCostLiveQuery != null)
            budgetCostLiveQuery.stop();
    }

    LiveQuery.ChangeListener estimateChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator result = event.getRows();
                rowCount = result.getCount();
                budgetCostUuids.clear();

                for ( ; result.hasNext(); ) {
                    QueryRow row = result.next();
                    Document estimateTodoDoc = row.getDocument();
                    if (estimateTodoDoc != null) {
                        Map<String, Object> estimateTodoDocProps = estimateTodoDoc.getProperties();
                        String uuid = (String) estimateTodoDocProps.get("uuid");
                        description = (String) estimateTodoDocProps.get("descriptionText");
                        budgetCostUuids.add(uuid);
                    }
                }

                List<Object> doublearraykey = new ArrayList<Object>();
                doublearraykey.addAll(budgetCostUuids);

                String viewName = CustomerViews.getBudgetCostUUIDView();
                Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                query.setKeys(doublearraykey);
                if (budgetCostLiveQuery != null)
                    budgetCostLiveQuery.stop();
                budgetCostLiveQuery = query.toLiveQuery();
                budgetCostLiveQuery.addChangeListener(budgetCostChangeListener);
                budgetCostLiveQuery.start();
            } catch (Exception e) {
                // If the failure comes before the stop call, the previous budgetCostLiveQuery
                // stays running; a toast is posted only while attached to an activity.
                e.printStackTrace();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };

    LiveQuery.ChangeListener budgetCostChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator result = event.getRows();
                processedTodoUuids = new ArrayList<String>();
                final ArrayList<CostPriceDetails> newList = new ArrayList<CostPriceDetails>();
                totalCost = 0.00;
                totalPrice = 0.00;

                // If the last estimate query had no rows the loop is skipped, and the UI shows
                // zero totals and the empty view.
                if (rowCount != 0) {
                    for (; result.hasNext(); ) {
                        // A fresh object per row, since the previous one is already held in
                        // newList.
                        costPriceDetails = new CostPriceDetails("", "", "", 0, "", 0, 0, false, 0);
                        QueryRow row = result.next();
                        Document doc = row.getDocument();
                        if (doc != null) {
                            Map<String, Object> map1 = doc.getProperties();
                            String todouuid = (String) map1.get("todo_uuid");

                            if (!processedTodoUuids.contains(todouuid)) {
                                String viewName = JobViews.getEstimateViews();
                                Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                                query.setKeys(GeneralMethods.makeStringPairKey(todouuid, CustomerViews.budgetCostUuidView));
                                QueryEnumerator result2 = query.run();
                                if (result2 != null) {
                                    double singleTotalCost = 0.00;
                                    double singleTotalPrice = 0.00;
                                    int todoTypeId = 0;
                                    Date systemDate = null;
                                    Map<String, Object> estimateTodoDocProps;
                                    while (result2.hasNext()) {
                                        processedTodoUuids.add(todouuid);
                                        QueryRow row2 = result2.next();
                                        Document costPriceDoc = row2.getDocument();
                                        Map<String, Object> costPriceDocProperties = costPriceDoc.getProperties();

                                        Document estimateTodoDoc = GeneralMethods.getDatabase().getExistingDocument(todouuid);
                                        estimateTodoDocProps = estimateTodoDoc.getProperties();
                                        description = (String) estimateTodoDocProps.get("descriptionText");
                                        Object status = estimateTodoDocProps.get("tododisplaystatus");
                                        if (status instanceof String)
                                            todoStatus = Boolean.parseBoolean((String) status);
                                        else if (status instanceof Integer)
                                            todoStatus = status.equals(new Integer(1));
                                        else if (status instanceof Boolean)
                                            todoStatus = (Boolean) status;

                                        todoTypeId = (Integer) estimateTodoDocProps.get("todotypeid");
                                        String documentUUID = "";
                                        if (todoTypeId == 6) {
                                            documentUUID = (String) estimateTodoDocProps.get("part_uuid");
                                            if (!DBHelper.nullToEmpty(documentUUID).equals("")) {
                                                Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(documentUUID);
                                                description = (String) properties.get("descriptionText");
                                            }
                                        } else if (todoTypeId == 4 || todoTypeId == 5 || todoTypeId == 7) {
                                            documentUUID = (String) estimateTodoDocProps.get("appliance_uuid");
                                            if (!DBHelper.nullToEmpty(documentUUID).equals("")) {
                                                Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(documentUUID);
                                                try {
                                                    String applianceMakesUUID = (String) properties.get("settingsappliancemakes_uuid");
                                                    String applianceMake = "";
                                                    String applianceModel = "";
                                                    if (applianceMakesUUID != null) {
                                                        Map<String, Object> applianceMakePropMap = GeneralMethods.getDocumentUserProperties(applianceMakesUUID);
                                                        applianceMake = (String) applianceMakePropMap.get("descriptionText");
                                                    }
                                                    String applianceModelUUID = (String) properties.get("settingsappliancemodel_uuid");
                                                    if (applianceModelUUID != null) {
                                                        Map<String, Object> applianceModelPropMap = GeneralMethods.getDocumentUserProperties(applianceModelUUID);
                                                        applianceModel = (String) applianceModelPropMap.get("descriptionText");
                                                    }
                                                    // A missing make or model leaves an empty string, so
                                                    // a model with no make gives a leading space before
                                                    // the model name.
                                                    description = applianceMake + " " + applianceModel;
                                                } catch (Exception ex) {
                                                    Log.d("BudgetcostListFragment", "Error getting on make and model values");
                                                }
                                            }
                                        } else if (todoTypeId == 3) {
                                            documentUUID = (String) estimateTodoDocProps.get("certificate_uuid");
                                            if (!DBHelper.nullToEmpty(documentUUID).equals("")) {
                                                Document doc2 = GeneralMethods.getDatabase().getDocument(documentUUID);
                                                Map<String, Object> properties = doc2.getProperties();
                                                description = (String) properties.get("certificatename");
                                            }
                                        }

                                        Object unitCost = costPriceDocProperties.get("unitcost");
                                        Object quantity = costPriceDocProperties.get("quantity");
                                        Object unitPrice = costPriceDocProperties.get("unitprice");
                                        if (unitCost != null && quantity != null)
                                            singleTotalCost += (Double.parseDouble(unitCost.toString()) * Double.parseDouble(quantity.toString()));
                                        if (unitPrice != null && quantity != null)
                                            singleTotalPrice += (Double.parseDouble(unitPrice.toString()) * Double.parseDouble(quantity.toString()));

                                        Boolean shouldProcess = (Boolean) costPriceDocProperties.get("shouldProcess");
                                        // An empty map leaves the date empty, so parsing fails and
                                        // systemDate keeps its earlier value.
                                        Map map = (Map) costPriceDocProperties.get("createdondatetime");
                                        String date = "";
                                        if (map.size() != 0)
                                            date = (String) map.get("date");
                                        // Dates are converted from UTC to local time unless
                                        // shouldProcess is true; a failed conversion keeps the
                                        // stored text.
                                        if (shouldProcess == null || !shouldProcess) {
                                            try {
                                                date = GeneralMethods.convertUtcToLocal(date);
                                            } catch (Exception e) {
                                            }
                                        }

                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                        try {
                                            systemDate = dateFormat.parse(date);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    totalCost = totalCost + singleTotalCost;
                                    totalPrice = totalPrice + singleTotalPrice;


                                    // The row label is '#', the type name, a space, then the
                                    // description.
                                    description = "#" + TodosType.getTypeName(todoTypeId) + " " + description;

                                    try {
                                        costPriceDetails.setDescription(description);
                                        costPriceDetails.setTodosuuid(todouuid);
                                        costPriceDetails.setTypePosition(todoTypeId);
                                        costPriceDetails.setTotalcost(singleTotalCost);
                                        costPriceDetails.setTotalPrice(singleTotalPrice);
                                        costPriceDetails.setStatus(todoStatus);
                                        long systemDateMilSec = 0;
                                        if (systemDate != null)
                                            systemDateMilSec = systemDate.getTime();
                                        costPriceDetails.setDateTime(systemDateMilSec);

                                        // Per-row margin is price minus cost, with a percentage of
                                        // price only when both are non-zero: price 200 and cost
                                        // 150 give 50 and 100 − 75 = 25%, while price 80 with cost
                                        // 0 gives just 80.
                                        double margin = singleTotalPrice - singleTotalCost;
                                        String marginwithPercentage;
                                        if (singleTotalPrice != 0 && singleTotalCost != 0) {
                                            double percentage = 100 - (singleTotalCost / singleTotalPrice * 100);
                                            marginwithPercentage = String.valueOf(GeneralMethods.roundTo2dp(margin)) + "("
                                                    + String.valueOf(GeneralMethods.roundTo2dp(percentage)) + "%)";
                                        } else {
                                            marginwithPercentage = String.valueOf(GeneralMethods.roundTo2dp(margin));
                                        }

                                        costPriceDetails.setProfit(marginwithPercentage);
                                    } catch (Exception e) {
                                        // Posts to the UI thread before showing the toast; the row
                                        // is still added with the fields set so far.
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(activity, activity.getString(R.string.error_todoslist), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        GeneralMethods.logException(e, getActivity());
                                    }

                                    processedTodoUuids.add(todouuid);
                                    newList.add(costPriceDetails);
                                }
                            }
                        }
                    }
                }

                // All view and adapter changes happen in this UI-thread block after the rows are
                // built; newList is final so it can be handed over.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            costPriceList = newList;
                            totalcostView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalCost)));
                            totalpriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalPrice)));

                            // Unlike the rows, the overall margin falls back to 0 when either
                            // total is zero, so price 80 with cost 0 shows 0 here while that row
                            // shows 80.
                            if (totalPrice != 0 && totalCost != 0) {
                                double margin = totalPrice - totalCost;
                                double percentage = 100 - (totalCost / totalPrice * 100);

                                profitMargin = String.valueOf(GeneralMethods.roundTo2dp(margin)) + "("
                                        + String.valueOf(GeneralMethods.roundTo2dp(percentage)) + "%)";
                            } else {
                                profitMargin = String.valueOf(GeneralMethods.roundTo2dp(0.0));
                            }
                            profitmarginView.setText(currencySymbol + profitMargin);

                            // Rows are ordered oldest first by their time in milliseconds, so
                            // undated rows (time 0) come first.
                            Collections.sort(costPriceList, new Comparator<CostPriceDetails>() {
                                public int compare(CostPriceDetails o1, CostPriceDetails o2) {
                                    return o1.getDateTime() < o2.getDateTime() ? -1 : (o1.getDateTime() > o2.getDateTime() ? 1 : 0);
                                }
                            });
                            // A new adapter is built for each change rather than updating the old
                            // one.
                            adapter = new BudgetCostListAdapter(getActivity(), costPriceList, costPriceList.size(), currencySymbol);
                            budgetcostListView.setAdapter(adapter);

                            // progress_linear and dividerView switch together with the message
                            // views.
                            if (adapter.getCount() == 0) {
                                // Show error view and icon
                                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            } else {
                                // Hide error view and icon
                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            }
                        } catch (Exception e) {
                            Log.d("BudgetcostListFragment", "Error getting on budgetcost detail values");
                        }
                    }
                });
            } catch (final Exception e) {
                // Failures while reading rows land here; logging and the toast happen only while
                // still attached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            GeneralMethods.logException(e, getActivity());
                            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };
}
