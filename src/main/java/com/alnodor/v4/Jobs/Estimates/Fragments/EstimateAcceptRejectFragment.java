/*
 * Shows the options of one estimate in a dialog and lets the user accept or reject the options
 * they check. A Couchbase Lite live query feeds option documents to a change listener. For each
 * option, the listener computes totals from budget or basic price rows and builds the adapter's
 * list, sorted by creation time. Two Otto bus events drive the rest. SendEstimateOptionsList
 * events from the list record which options are checked and enable the buttons. TransferEvent
 * events from the confirm dialog open AcceptRejectAddFeedbackFragment with those choices and the
 * summed total.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Estimates.Adapters.EstimateOptionsListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateOptionDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendEstimateOptionsList;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstimateAcceptRejectFragment extends BaseDialogFragment {

    /**
     * Log tag; it is also passed to the confirm dialog as its caller tag.
     */
    public static String TAG = "EstimateAcceptRejectFragment";
    /**
     * Toolbar menu item views, found in setupToolbar. They start disabled and are enabled only
     * while at least one option is checked.
     */
    View acceptMenuView;
    View rejectMenuView;
    /**
     * Butterknife definitions
     */
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.acceptButton)
    Button acceptButtonView;
    @BindView(R.id.option_list_view)
    ListView optionListView;
    @BindView(R.id.rejectButton)
    Button rejectButtonView;
    @BindView(R.id.fromestimatejob)
    TextView fromestimatejobView;
    @BindView(R.id.todo_list)
    TextView todosView;

    /**
     * Member definitions
     */
    double totalVat;
    /**
     * Uuid of the estimate whose options are listed; read from the arguments and used as the first
     * half of the live query's pair key.
     */
    String estimateUuid;
    /**
     * Status text handed to the adapters. onViewCreated may overwrite it with "accepted" or
     * "rejected", which then locks the buttons.
     */
    String estimateStatus;
    /**
     * Read from the estimate document's user properties and passed on to the feedback fragment and
     * to CustomerTabsActivity.
     */
    String propertyUuid;
    ArrayList<EstimateOptionDetails> optionsList;
    EstimateOptionsListAdapter listAdapter;
    ArrayList<String> localRecordUuids;
    /**
     * Scratch option built for each row in the change listener, then added to optionsList.
     */
    EstimateOptionDetails currentOption;
    /**
     * Running totals shared between loadEstimateData or calculateTotals and the change listener.
     * They hold the values for the option processed last, so they must be read right after the
     * call that fills them.
     */
    double totalPrice, totalCost;
    int todosCount;
    /**
     * Uuid of the option row being processed, written by the change listener before the total
     * calculation runs.
     */
    String estimateOptionsUuid;
    Event calEvent;
    LiveQuery liveQuery;
    /**
     * Text of the ESTIMATEDECLARATIONMESSAGE document. Stays "" when none exists or its value is
     * null.
     */
    String declarationMessage = "";
    /**
     * Parallel lists built in processListChange: index i of the states list is 1 if the option at
     * index i of the uuid list is checked, else 0.
     */
    ArrayList<String> checkedOptionUuids;
    ArrayList<Integer> checkedOptionStates;
    /**
     * Sum of price plus VAT over checked options. It is recomputed only on accept; reject passes
     * on whatever value it holds.
     */
    double grandTotal = 0;
    List<EstimateOptionDetails> options = new ArrayList<>();
    EstimateOptionsListAdapter optionsAdapter;
    int optionIndex = 0;
    boolean basicEstimate = false;
    /**
     * Option uuids passed in the arguments. onViewCreated only lets saved option statuses for
     * these uuids change the estimate status.
     */
    ArrayList<String> estimateOptionUuids = new ArrayList<>();
    /**
     * Checked flag per option uuid, rebuilt on every list change event.
     */
    HashMap<String, Boolean> checkedStates = new HashMap<>();
    /**
     * Price plus VAT per option uuid, filled by the change listener and summed on accept. Example:
     * price 100 and VAT 20 stores 120.
     */
    HashMap<String, Double> optionTotals = new HashMap<>();
    /**
     * Host activity saved in onAttach; used for runOnUiThread, strings and the support fragment
     * manager.
     */
    private FragmentActivity activity;
    /**
     * Receives live query results on a background thread and hands the work to the UI thread,
     * because it touches views and shared fields.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        QueryEnumerator rowEnum = event.getRows();
                        // An empty result leaves the current list and adapter untouched.
                        if (rowEnum.getCount() > 0) {
                            optionsList.clear();
                            while (rowEnum.hasNext()) {
                                QueryRow row = rowEnum.next();
                                Document thisEdoc = row.getDocument();
                                currentOption = new EstimateOptionDetails("", "", 0, 0.0, 0.0, "", false, 0);
                                Map<String, Object> optionObj = thisEdoc.getProperties();


                                // Must be set before the total calculation below, which is keyed
                                // by this option uuid.
                                estimateOptionsUuid = (String) optionObj.get("uuid");
                                try {
                                    Object optionStatusValue = optionObj.get("optionstatus");
                                    // A null or empty status is stored as "", so the adapter never
                                    // gets null.
                                    if (optionStatusValue != null) {
                                        String decodedEstUuid = DBHelper.nullToEmpty(optionStatusValue.toString());
                                        if (!decodedEstUuid.equals("")) {
                                            currentOption.setOptionStatusValue(optionStatusValue.toString());
                                        } else {
                                            currentOption.setOptionStatusValue("");
                                        }
                                    } else {
                                        currentOption.setOptionStatusValue(("") != null ? "" : "");
                                    }
                                } catch (Exception optionStatusException) {
                                    Log.d(TAG, "Error getting option status");
                                }

                                //Process numbers of todos
                                if (!basicEstimate) {
                                    loadEstimateData(estimateOptionsUuid);
                                } else {
                                    todosView.setVisibility(View.INVISIBLE);
                                    calculateTotals(estimateOptionsUuid);
                                }
                                String stringcreatedOnObj = "";
                                // The creation time is read from the "date" entry of a nested map.
                                // An empty map leaves the string "", which then fails to parse.
                                Map<String, Object> createdOnDateTime = (Map<String, Object>) optionObj.get("createdondatetime");
                                if (createdOnDateTime.size() != 0) {
                                    Object value = createdOnDateTime.get("date");
                                    try {
                                        stringcreatedOnObj = (String) value;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                Boolean shouldPorcess = (Boolean) optionObj.get("shouldProcess");
                                // Unless the document has shouldProcess set to true, the stored
                                // time is treated as UTC and converted to local time. A conversion
                                // failure keeps the raw string.
                                if (shouldPorcess == null || !shouldPorcess) {
                                    try {
                                        stringcreatedOnObj = GeneralMethods.convertUtcToLocal(stringcreatedOnObj);
                                    } catch (Exception e1) {
                                    }
                                }

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date eventDate = null;
                                try {
                                    eventDate = sdf.parse(stringcreatedOnObj);
                                } catch (ParseException e) {
                                    e.printStackTrace();

                                }
                                // A time that cannot be parsed stays 0, so that option sorts ahead
                                // of all dated ones.
                                long timeInmili = 0;
                                if (eventDate != null)
                                    timeInmili = eventDate.getTime();
                                currentOption.setDateTime(timeInmili);
                                currentOption.setEstimateOptionsUuid(estimateOptionsUuid);
                                currentOption.setEstimateUuid(estimateUuid);
                                // Copies the shared totals filled by the call above into this
                                // option before the next row overwrites them.
                                currentOption.setTodosCount(todosCount);
                                currentOption.setTotalPriceValue(totalPrice);
                                currentOption.setTotal_vat(totalVat);
                                currentOption.setBasicEstimate(basicEstimate);
                                // Example: price 250 and VAT 50 records 300 for this option, used
                                // later if it is checked on accept.
                                optionTotals.put(estimateOptionsUuid, totalPrice + totalVat);
                                optionsList.add(currentOption);
                            }
                            // Oldest option first, by creation time in milliseconds.
                            Collections.sort(optionsList, new Comparator<EstimateOptionDetails>() {
                                public int compare(EstimateOptionDetails one, EstimateOptionDetails other) {
                                    return Long.compare(one.getDateTime(), other.getDateTime());
                                }
                            });
                            // This code already runs on the UI thread, so Activity.runOnUiThread
                            // runs this block at once, before the list height is measured below.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listAdapter = new EstimateOptionsListAdapter(getActivity(), optionsList, optionsList.size(), false, estimateStatus);
                                    optionListView.setAdapter(listAdapter);

                                }
                            });
                            // Sizes the ListView to its rows so it can sit inside the dialog's
                            // scrolling layout.
                            GeneralMethods.setListViewHeightBasedOnChildren(optionListView);
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, getActivity());
                        Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    };
    /**
     * The bottom buttons share one listener and open the same confirm dialog as the toolbar items.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.acceptButton:
                    showConfirmDialog(getString(R.string.accept));
                    break;
                case R.id.rejectButton:
                    showConfirmDialog(getString(R.string.reject));
                    break;
            }
        }
    };

    /**
     * Builds the fragment with its arguments. The bundle keys must match the ones read back in
     * onCreate.
     */
    public static EstimateAcceptRejectFragment newInstance(ArrayList<String> list, String estimateStatus, String estimateUuid, Event calEvent, boolean basicEstimate) {
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateUuid);
        args.putString(Types.ESTIMATE.toString(), estimateStatus);
        args.putParcelable("CalEvent", calEvent);
        args.putBoolean("basicEstimate", basicEstimate);
        args.putStringArrayList("list", list);
        EstimateAcceptRejectFragment fragment = new EstimateAcceptRejectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the confirm dialog for the given action. Its text is the accept warning when the
     * message equals the accept string, ignoring case, and the reject warning otherwise. It is
     * tagged "Estimateacceptreject", the same key used for the permission check.
     */
    void showConfirmDialog(String message) {
        CustomersDialogFragment dialog = CustomersDialogFragment.newInstance(message,
                message.equalsIgnoreCase(getString(R.string.accept))
                        ? activity.getString(R.string.accept_estimate_warning)
                        : activity.getString(R.string.reject_estimate_waring), TAG, "Estimateacceptreject");
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Prices one option of a basic estimate from rows under the pair key of the given uuid and the
     * basic price view. It sets totalPrice to the sum of quantity times unit price, and totalVat
     * to each row's rate percent of that row's price. Example: quantity 2, unit price 50, rate 20
     * gives price 100 and VAT 20. Missing quantity or price counts as 0, and a row without a rate
     * adds no VAT.
     */
    public void calculateTotals(String estimateUuid) {
        String estimateViewName = JobViews.getEstimateViews();
        com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(estimateViewName);
        Query query = view.createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.basicEstimatePriceView));
        QueryEnumerator priceRows = null;
        try {
            priceRows = query.run();
            // Reset before the rows, so an empty result leaves both totals at 0. If the query
            // throws, the previous option's values remain.
            totalPrice = 0;
            totalVat = 0;
            double quantity = 0, price = 0;
            while (priceRows.hasNext()) {
                QueryRow rowd = priceRows.next();
                Document doc = rowd.getDocument();
                if (doc != null) {
                    Map<String, Object> priceObj = doc.getProperties();
                    Object quantityValue = priceObj.get("quantity");
                    Object priceValue = priceObj.get("unitprice");
                    Object vatValue = priceObj.get("vatrate");
                    quantity = 0;
                    price = 0;
                    try {
                        if (quantityValue != null) {
                            quantity = Double.parseDouble(quantityValue.toString());
                        }
                        if (priceValue != null) {
                            price = Double.parseDouble(priceValue.toString());
                        }
                        double totalRowPrice = quantity * price;
                        totalPrice += totalRowPrice;
                        if (vatValue != null) {
                            // An unparsable rate leaves vatobj at 0, so the row adds no VAT but
                            // keeps its price.
                            double vatobj = 0;
                            try {
                                vatobj = Double.parseDouble(vatValue.toString());
                            } catch (NumberFormatException e) {
                                Log.d(TAG, "Error getting on unit price");
                            }
                            totalVat += (vatobj / 100) * totalRowPrice;
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "Error getting on price details");
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error getting on price details");
        }
    }

    public void loadEstimateData(String estimateUuid) {
        todosCount = 0;
        List<Object> keys = new ArrayList<>();
        keys.add(estimateUuid);
        String estimateViewName = JobViews.getEstimateViews();
        com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(estimateViewName);
        Query query = view.createQuery();
        query.setKeys(keys);
        //Also load todos
        query.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateTodosByEstimateUuidView));
        QueryEnumerator todorows = null;
        try {
            todorows = query.run();
            localRecordUuids = new ArrayList<>();
            if (todorows.getCount() == 0) {
                totalCost = 0;
                totalPrice = 0;
                totalVat = 0;
                return;
            }
            while (todorows.hasNext()) {
                QueryRow rowd = todorows.next();
                Document doc = rowd.getDocument();
                if (doc != null) {

                    Map<String, Object> todoObj = doc.getProperties();
                    String uuidValue = (String) todoObj.get("uuid");
                    Object todoStatus = todoObj.get("tododisplaystatus");

                    boolean statusDisplay = false;

                    if (todoStatus != null) {
                        if (todoStatus instanceof String) {
                            statusDisplay = Boolean.parseBoolean((String) todoStatus);
                        } else if (todoStatus instanceof Integer) {
                            statusDisplay = ((Integer) todoStatus).equals(new Integer(1));
                        } else if (todoStatus instanceof Boolean) {
                            statusDisplay = (Boolean) todoStatus;
                        }
                    }
                    try {
                        if (!statusDisplay)
                            todosCount++;
                    } catch (Exception e) {
                        todosCount++;
                        Log.d(TAG, "Error on getting todos count");
                    }
                    localRecordUuids.add(uuidValue);
                }
            }
        } catch (CouchbaseLiteException e) {
            Log.d(TAG, "Error on getting todos local records");
        }
        //Run query to get the budget items required to display in date and cost in options list
        List<Object> keys2 = new ArrayList<>();
        keys2.addAll(localRecordUuids);
        String viewName = CustomerViews.getBudgetCostUUIDView();
        com.couchbase.lite.View budgetview = GeneralMethods.getDatabase().getExistingView(viewName);
        Query budgetQry = budgetview.createQuery();
        budgetQry.setKeys(keys2);

        QueryEnumerator budgetRows = null;
        try {
            budgetRows = budgetQry.run();
            // Reset here so only this option's budget rows are summed.
            totalCost = 0;
            totalPrice = 0;
            totalVat = 0;
            double actual = 0;
            double estimatedPrice = 0;
            while (budgetRows.hasNext()) {
                QueryRow rowd = budgetRows.next();
                Document doc = rowd.getDocument();
                if (doc != null) {
                    Map<String, Object> budgetObj = doc.getProperties();
                    Object cost = budgetObj.get("unitcost");
                    Object quantityValue = budgetObj.get("quantity");
                    Object priceValue = budgetObj.get("unitprice");
                    Object vatValue = budgetObj.get("vatrate");
                    actual = 0;
                    estimatedPrice = 0;
                    // Example: unit cost 30, unit price 45, quantity 2, rate 20 adds cost 60,
                    // price 90 and VAT 18. A missing or unparsable field zeroes only that part of
                    // the row.
                    try {
                        double unitcost = Double.parseDouble(cost.toString());
                        actual = unitcost * Double.parseDouble(quantityValue.toString());
                    } catch (NumberFormatException | NullPointerException e) {
                        Log.d(TAG, "Error getting on unit cost");
                    }
                    try {
                        double unitPrice = Double.parseDouble(priceValue.toString());
                        estimatedPrice = unitPrice * Double.parseDouble(quantityValue.toString());
                    } catch (NumberFormatException | NullPointerException e) {
                        Log.d(TAG, "Error getting on unit price");
                    }
                    totalCost += actual;
                    totalPrice += estimatedPrice;
                    if (vatValue != null) {
                        double vatobj = 0;
                        try {
                            vatobj = Double.parseDouble(vatValue.toString());
                        } catch (NumberFormatException e) {
                            Log.d(TAG, "Error getting on unit price");
                        }
                        totalVat += (vatobj / 100) * estimatedPrice;
                    }
                }
            }
        } catch (CouchbaseLiteException e) {
            Log.d(TAG, "Error on getting todos local records");
        }
    }

    /**
     * Inflates the accept/reject/cancel menu with accept and reject disabled. processListChange
     * turns them on once an option is checked. Cancel just dismisses the dialog.
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.accept_reject_menu);
        acceptMenuView = dialogtoolbarView.findViewById(R.id.accept);
        rejectMenuView = dialogtoolbarView.findViewById(R.id.reject);
        acceptMenuView.setEnabled(false);
        rejectMenuView.setEnabled(false);
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.reject:
                        showConfirmDialog(getString(R.string.reject));
                        return true;
                    case R.id.accept:
                        showConfirmDialog(getString(R.string.accept));
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * Handles the confirm dialog's result from the bus. An id equal to the accept string takes the
     * accept path, and any other id takes the reject path. Both need add permission on
     * "Estimateacceptreject", dismiss this dialog and open the feedback fragment with the checked
     * options. Any exception is swallowed.
     */
    @Subscribe
    public void acceptrejectStatucChanges(TransferEvent events) {
        Log.d("List Changed", "TRUE");
        // Bus events can arrive after detachment, when getString and the fragment manager would
        // fail.
        if (getActivity() == null || !isAdded()) {
            //fragment not attached to an activity
            return;
        }
        try {
            if (events.id.equalsIgnoreCase(activity.getString(R.string.accept))) {
                if (PermissionsHelper.canAdd(getActivity(), "Estimateacceptreject")) {
                    // Sums stored totals for options checked in checkedStates. Example: A checked
                    // at 120 and B unchecked at 60 gives 120. A checked uuid with no stored total
                    // adds nothing.
                    grandTotal = 0;
                    for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
                        Double optionTotal = optionTotals.get(entry.getKey());
                        if (Boolean.TRUE.equals(entry.getValue()) && optionTotal != null) {
                            grandTotal += optionTotal;
                        }
                    }
                    dismiss();
                    AcceptRejectAddFeedbackFragment feedbackFragment = AcceptRejectAddFeedbackFragment.
                            newInstance(propertyUuid, estimateUuid, getString(R.string.accept),
                                    checkedOptionUuids, checkedOptionStates, calEvent, declarationMessage, GeneralMethods.roundTo2dp(grandTotal),checkedStates);
                    feedbackFragment.show(getFragmentManager(), "dialog");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            } else {
                if (PermissionsHelper.canAdd(getActivity(), "Estimateacceptreject")) {
                    dismiss();
                    AcceptRejectAddFeedbackFragment feedbackFragment = AcceptRejectAddFeedbackFragment.
                            newInstance(propertyUuid, estimateUuid, getString(R.string.reject),
                                    checkedOptionUuids, checkedOptionStates, calEvent, declarationMessage, GeneralMethods.roundTo2dp(grandTotal),checkedStates);
                    feedbackFragment.show(getFragmentManager(), "dialog");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();

                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Keeps the context as a FragmentActivity; the host must be one, or the cast throws.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    /**
     * Reads the arguments written by newInstance and registers on the bus. The matching unregister
     * is in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateStatus = getArguments().getString(Types.ESTIMATE.toString());
            calEvent = getArguments().getParcelable("CalEvent");
            basicEstimate = getArguments().getBoolean("basicEstimate");
            estimateOptionUuids = getArguments().getStringArrayList("list");
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates into the container; the root is attached by the inflater's default for a
        // non-null parent.
        return inflater.inflate(R.layout.estimate_accept_reject_layout, container);
    }

    /**
     * Stops the live query before the views go away, so no later change event touches a destroyed
     * ListView.
     */
    @Override
    public void onDestroyView() {
        if (liveQuery != null) {
            liveQuery.removeChangeListener(changeListener);
            liveQuery.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Works out whether the estimate is already decided, starts the live query over its options,
     * loads the declaration message and sets up the toolbar.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            EstimateStatusSharedPreferences estimateStatusSharedPreferences = new EstimateStatusSharedPreferences();
            // Option status uuids saved in shared preferences; each names a local document that
            // holds an option's uuid and status.
            ArrayList<String> uuids = estimateStatusSharedPreferences.loadOptionsUuids(getActivity());
            if (uuids != null) {
                if (uuids.size() > 0) {
                    for (String uuid : uuids) {
                        Document optionStatusDocument = App.getDatabase().getDocument(uuid);
                        try {
                            Map<String, Object> objectMap = optionStatusDocument.getCurrentRevision().getProperties();
                            if (objectMap != null) {
                                String optionUuid = (String) objectMap.get("estimate_options_uuid");
                                // Statuses of options not in this dialog's argument list are
                                // ignored.
                                if (!estimateOptionUuids.contains(optionUuid)) {
                                    continue;
                                }
                                String value = (String) objectMap.get("optionstatus");
                                // An accepted option settles the status and ends the scan. A
                                // rejected one sets "rejected" but keeps scanning, so a later
                                // accepted option still wins.
                                if (value.equals(getString(R.string.accept))) {
                                    estimateStatus = "accepted";
                                    break;
                                } else if (value.equals(getString(R.string.reject))) {
                                    estimateStatus = "rejected";
                                }

                            }
                        } catch (Exception e) {
                        }

                    }
                }
            } else {
                Document estimateDocument = App.getDatabase().getDocument(estimateUuid);
                try {
                    Map<String, Object> objectMap = estimateDocument.getProperties();
                    if (objectMap != null) {
                        String value = (String) objectMap.get("status");
                        this.estimateStatus=value;
                        if (value.equals(getString(R.string.accept))) {
                            estimateStatus = "accepted";
                        } else if (value.equals(getString(R.string.reject))) {
                            estimateStatus = "rejected";
                        }

                    }
                } catch (Exception e) {
                }


            }

            // A decided estimate keeps both buttons disabled and shows the outcome in lower case,
            // for example "The customer has accepted this estimate".
            if (estimateStatus.equalsIgnoreCase("Accepted") || estimateStatus.equalsIgnoreCase("Rejected")) {
                acceptButtonView.setEnabled(false);
                rejectButtonView.setEnabled(false);
                fromestimatejobView.setVisibility(View.VISIBLE);

                fromestimatejobView.setText("The customer has " + estimateStatus.toLowerCase() + " this estimate");
            }

        } catch (Exception e) {
            Log.d(TAG, "Error getting properties on local options document");

        }
        this.optionsList = new ArrayList<>();
        // Starts with an empty adapter; the live query listener replaces it when rows arrive.
        listAdapter = new EstimateOptionsListAdapter(estimateStatus, getActivity(), optionsList, optionsList.size());
        optionListView.setAdapter(listAdapter);
        if (estimateUuid != null) {
            Map userProperties = GeneralMethods.getDocumentUserProperties(estimateUuid);
            propertyUuid = (String) userProperties.get("property_uuid");
            String viewName = JobViews.getEstimateViews();
            com.couchbase.lite.View view2 = GeneralMethods.getDatabase().getExistingView(viewName);
            Query query = view2.createQuery();
            // The pair of estimate uuid and options view selects this estimate's option records.
            query.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));
            try {
                liveQuery = query.toLiveQuery();
                liveQuery.addChangeListener(changeListener);
                liveQuery.start();
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
            }
        }
        acceptButtonView.setOnClickListener(buttonClickListener);
        rejectButtonView.setOnClickListener(buttonClickListener);
        Query declarationMsgQuery = DBHelper.createTypeQuery(Types.ESTIMATEDECLARATIONMESSAGE.toString());
        try {
            QueryEnumerator declarationMsgs = declarationMsgQuery.run();
            // If several declaration documents exist, the last row read wins.
            while (declarationMsgs.hasNext()) {
                QueryRow row = declarationMsgs.next();
                Document thisEdoc = row.getDocument();
                Map<String, Object> obj = thisEdoc.getProperties();
                declarationMessage = (String) obj.get("value");
                if (declarationMessage == null) {
                    declarationMessage = "";
                }
            }
        } catch (CouchbaseLiteException e) {
            Log.e("EstimateDeclaration", "Error Getting building types", e);
        }
        // Runs last, after the views are bound and the button listeners are set.
        setupToolbar();
    }


    /**
     * Handles the options list state from the bus. With includeAll set, the estimate is final: on
     * accept it opens the customer tabs for the property, otherwise it shows an empty list. Either
     * way it greys out all actions and dismisses. Otherwise it enables actions when any option is
     * checked and rebuilds the checked uuid, state and map records.
     */
    @Subscribe
    public void processListChange(SendEstimateOptionsList events) {
        Log.d("List Changed", "TRUE");
        if (activity == null || !isAdded()) {
            //fragment not attached to an activity
            return;
        }
        try {
            this.options = new ArrayList<>();
            // Local list of check/uncheck markers, used only to tell whether any option is
            // selected. It hides the optionsList field.
            ArrayList<String> optionsList = new ArrayList<>();
            if (events.includeAll) {
                this.optionsList = new ArrayList<>();
                if (events.note.equals(getString(R.string.accept))) {
                    Intent intent = new Intent(getActivity(), CustomerTabsActivity.class);
                    intent.putExtra("customers", "customers");
                    intent.putExtra("uuid", propertyUuid);
                    startActivity(intent);
                } else {
                    // Wraps the new empty options list, so the dialog shows no options before it
                    // closes.
                    listAdapter = new EstimateOptionsListAdapter(getActivity(), options, options.size(), false, estimateStatus);
                }
                optionListView.setAdapter(listAdapter);
                acceptButtonView.setEnabled(false);
                rejectButtonView.setEnabled(false);
                acceptButtonView.setBackgroundColor(getResources().getColor(R.color.grey));
                rejectButtonView.setBackgroundColor(getResources().getColor(R.color.grey));
                acceptMenuView.setEnabled(false);
                rejectMenuView.setEnabled(false);
                dismiss();
            } else {
                this.options = events.options;
                if (this.options.size() > 0) {
                    if (events.options.size() != 0) {
                        optionsAdapter = new EstimateOptionsListAdapter(estimateStatus, getActivity(), events.options, events.options.size());
                        // Stops at the first checked option by pushing the index to the end.
                        // Example: unchecked, checked, unchecked yields markers uncheck, check.
                        for (int i = 0; i < this.options.size(); i++) {
                            if (this.options.get(i).isSelected()) {
                                acceptButtonView.setEnabled(true);
                                rejectButtonView.setEnabled(true);
                                acceptButtonView.setBackground(getResources().getDrawable(R.drawable.buttongreen));
                                rejectButtonView.setBackground(getResources().getDrawable(R.drawable.buttonred));
                                acceptMenuView.setEnabled(true);
                                rejectMenuView.setEnabled(true);
                                i = this.options.size();
                                optionsList.add(getString(R.string.check));
                            } else {
                                optionsList.add(getString(R.string.uncheck));
                            }
                        }
                        // No checked option: buttons and menu items go back to disabled and grey.
                        if (!optionsList.contains(getString(R.string.check))) {
                            acceptButtonView.setEnabled(false);
                            rejectButtonView.setEnabled(false);
                            acceptButtonView.setBackgroundColor(getResources().getColor(R.color.grey));
                            rejectButtonView.setBackgroundColor(getResources().getColor(R.color.grey));
                            acceptMenuView.setEnabled(false);
                            rejectMenuView.setEnabled(false);
                        }
                    }

                    checkedOptionUuids = new ArrayList<>();
                    checkedOptionStates = new ArrayList<>();
                    checkedStates.clear();
                    // Every option in the event is recorded, checked or not, in the same order in
                    // both lists, so the feedback fragment can pair uuids with states by index.
                    if (this.options.size() == 0) {
                        return;
                    } else {
                        for (optionIndex = 0; optionIndex < this.options.size(); optionIndex++) {
                            String estimateOptionsUuid = this.options.get(optionIndex).getEstimateOptionsUuid();
                            checkedOptionUuids.add(estimateOptionsUuid);
                            if (this.options.get(optionIndex).isSelected()) {
                                checkedOptionStates.add(1);
                            } else {
                                checkedOptionStates.add(0);
                            }
                            // A repeated uuid keeps the later option's flag in the map while the
                            // lists keep both entries.
                            checkedStates.put(estimateOptionsUuid, this.options.get(optionIndex).isSelected());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error getting on checked options checkbox");
        }
    }
}
