package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.BasicEstimates.BasicEstimatePricingListFragment;
import com.alnodor.v4.Jobs.Estimates.Adapters.FillinEstimateAdapter;
import com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost.BudgetCostListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Options.CloneOptionAddFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Options.OptionsListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Pricing.PricingListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer.SendToCustomerOptionViewFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Todos.TodosListFragment;
import com.alnodor.v4.Jobs.OttoEvents.PricingListChangedEvent;
import com.alnodor.v4.Jobs.OttoEvents.SendEstimateOptionsList;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.MultiMap;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own loader callbacks. The loader's background work returns null, so every result it
 * produces reaches the UI through the instance fields below rather than through the Query passed
 * to onLoadFinished.
 */
public class EstimateStepsListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {

    private static String LOG_TAG = "Estimatestepslistviewfragment";
    MenuItem menuItem;
    /**
     * Per-row scratch values. updatePriceRecords and processBudgetCosts reset them at the start of
     * each row, fill them from that row, and then read them inside the document updaters that
     * write the copies when cloning.
     */
    double vatRateValue = 0.0, quantity = 0.0;
    ProgressWheel progressWheel;
    /**
     * totalPrice and estimateTotal are overwritten by the live-query listeners, by the one-shot
     * process methods and by reloadAll, so they reflect whichever of these wrote last.
     * totalVatRate is a sum of rate values, not an amount of tax.
     */
    double totalPrice, estimateTotal, totalVatRate, lineUnitPrice;
    /**
     * Sum of the VAT percentages of the matching budget cost rows, rebuilt from zero on each
     * processBudgetCosts run.
     */
    double totalVatPercent;
    FillinEstimateAdapter listAdapter;
    FragmentActivity activity;
    /**
     * Uuids of the option records of the estimate. loadOptions and optionsChangeListener replace
     * the list, and the price, budget cost and schedule code uses it as the set of options whose
     * rows count towards the totals.
     */
    ArrayList<String> optionUuids;
    ArrayList<String> liveTodoUuids;
    String estimateUuid, propertyUuid, priceViewType = "", estimateStatus, taxItemUuid;
    String estimateOptionsUuid, currencySymbol;
    ListView listView;
    Query budgetCostQuery, basicPriceQuery, invoiceScheduleQuery, mergeQuery, todosQuery;
    LiveQuery listLiveQuery, budgetCostLiveQuery, basicPriceLiveQuery, todosLiveQuery;
    QueryEnumerator invoiceScheduleRows, budgetCostRows;
    /**
     * Number of option rows returned by the last options query. A value of 2 or more switches the
     * adapter and the tap handler to the multi-option layout, and makes the clone button open the
     * clone dialog.
     */
    int rowCount;
    Document optionDocument, todosDocument, budgetCostDocument, priceDocument, estimateDocument, invoiceScheduleDocument;
    /**
     * Filled while cloning budget costs: maps the id of each new price document to the uuid of the
     * source merged price item whose merge_uuid list contained the source price item.
     */
    Map<String, String> budgetCostMergeMap;
    /**
     * Maps the uuid of each merged price item of the current option to the uuids listed in its
     * comma-separated merge_uuid field.
     */
    Map<String, List<String>> optionMergeMap;
    ArrayList<String> itemUuids, todoUuids, todoDocumentIds, invoiceScheduleUuids;
    boolean todoDisplayStatus = false, menuVisible, optionsOnly, basicPricing = false, isAccepted = false;
    @BindView(R.id.divider)
    android.view.View dividerView;
    String partUuid, itemUuid, invoiceStage = "", mergeUuids = "", descriptionText = "";
    double partQuantity = 0.0, installTime = 0.0;
    int itemCount = 0, todoTypeId = 0, optionCount = 0, scheduleIndex = 0, invoicePosition = 0;
    int monthsAfterCompletion = 0, budgetCostIndex = 0;
    FloatingActionsMenu floatingMenu;
    String estimateBody = "", estimateBodyText = "", applianceUuid, certificateUuid, description, supplierUuid = "", invoiceItemCategoryUuid = "", estimateTemplateUuid;
    /**
     * Copied as found onto the cloned budget cost. Its text form is used there, and a null value
     * becomes an empty string.
     */
    Object profit;
    String budgetCostUuid = "", mergeDescription;
    Event calEvent;
    /**
     * docUnitPrice and docVatRate carry the values of a merged price item into the updater that
     * writes its copy.
     */
    double invoicePayment = 0.0, unitCost = 0, totalUnitCost, docUnitPrice, docVatRate;
    Object monthAfterCompletion;
    double vatAmount;
    /**
     * Sum of the payment fields of the rows last read by processInvoiceSchedule. The tap handler
     * compares it with the estimate total before sending or accepting.
     */
    double invoiceScheduleTotal = 0.0;
    /**
     * Stage names for the three default schedule records of a new option, indexed 0 to 2.
     */
    String[] invoiceScheduleStages;
    /**
     * needsReload starts true and loadOptions clears it after its first one-shot query, so later
     * calls only re-register the options live query. hasTaxSetup needs both the tax setup and an
     * active SETUPTAX setting.
     */
    boolean isAdditionalWork = false, needsReload = true, canAddDetails = false, hasTaxSetup = false;
    /**
     * Stays 1 until a single option is cloned, when it takes that option's priceviewoption.
     * updatePriceRecords passes it to DBHelper.getBasicEstimateType to pick the type of the copied
     * price records.
     */
    int priceViewOption = 1;
    LiveQuery.ChangeListener todosChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator todoRows = event.getRows();
                // Cleared first, so an empty or null result leaves itemCount at zero. In that case
                // the budget cost live query is left running with its previous keys.
                itemCount = 0;
                liveTodoUuids = new ArrayList<>();
                if ((todoRows != null) && (todoRows.getCount() != 0)) {
                    boolean verifyFirstItem = false;
                    int todosCount = 0;
                    while (todoRows.hasNext()) {
                        // verifyFirstItem is false only before the first row, so this reset runs
                        // once and the count then accumulates over all rows.
                        if(!verifyFirstItem) {
                            todosCount = 0;
                        }
                        try {
                            todoDisplayStatus = false;
                            QueryRow row = todoRows.next();
                            Document d = row.getDocument();
                            if(d != null) {
                                Map<String, Object> p = d.getProperties();
                                String optionDocumentUuid = (String) p.get("uuid");
                                liveTodoUuids.add(optionDocumentUuid);
                                try{
                                    // The flag is stored in three ways: a "true"/"false" string,
                                    // an integer where only 1 means true, or a boolean. Any other
                                    // type leaves it false.
                                    Object displayStatusObject = p.get("tododisplaystatus");
                                    if(displayStatusObject != null){
                                        if(displayStatusObject instanceof  String){
                                            todoDisplayStatus = Boolean.parseBoolean((String) displayStatusObject);
                                        }else if(displayStatusObject instanceof Integer){
                                            todoDisplayStatus = ((Integer)displayStatusObject).equals(1);
                                        }else if(displayStatusObject instanceof Boolean){
                                            todoDisplayStatus = (Boolean)displayStatusObject;
                                        }
                                    }
                                    if(!todoDisplayStatus) {
                                        todosCount += 1;
                                    }
                                }catch (Exception e){
                                    todosCount += 1;
                                    Log.d(LOG_TAG, "Error on getting todos count");
                                }
                            }
                        }catch(Exception e){}
                        verifyFirstItem = true;
                    }
                    itemCount = todosCount;
                    // Copied into a List<Object> because Query.setKeys takes a list of Object
                    // keys.
                    List<Object> optionIds = new ArrayList<Object>(liveTodoUuids);
                    String budgetCostUuidView = CustomerViews.getBudgetCostUUIDView();
                    View view = App.getDatabase().getExistingView(budgetCostUuidView);
                    budgetCostQuery = view.createQuery();
                    budgetCostQuery.setKeys(optionIds);
                    // The old live query is detached and stopped before it is replaced. Without
                    // this, the previous keys would keep firing budgetCostChangeListener alongside
                    // the new query.
                    if (budgetCostLiveQuery != null) {
                        budgetCostLiveQuery.removeChangeListener(budgetCostChangeListener);
                        budgetCostLiveQuery.stop();
                    }
                    budgetCostLiveQuery = budgetCostQuery.toLiveQuery();
                    budgetCostLiveQuery.addChangeListener(budgetCostChangeListener);
                    budgetCostLiveQuery.start();
                }
            }catch(Exception e){
                GeneralMethods.logDebug("error in query on budget cost in estimate steps list");
            }
        }
    },

        budgetCostChangeListener = new LiveQuery.ChangeListener() {

        // Recomputes totalPrice and estimateTotal as the sum of quantity × unitprice over all
        // budget cost rows, and totalUnitCost as the sum of quantity × unitcost. totalVatRate is
        // a plain sum of the rates, not a tax amount. For example, rows (2, 10.0, 20) and
        // (1, 5.5, 5) give a price of 25.5 and a rate sum of 25.
        // This listener does not touch the list view; the new totals are picked up on the next
        // adapter rebuild or tap. It holds the fragment's lock, as processBudgetCosts does on the
        // loader thread, so the two never add into the same totals at once.
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            synchronized (EstimateStepsListFragment.this) {
                totalPrice = 0;
                totalUnitCost = 0;
                totalVatRate=0;
                try {
                    QueryEnumerator budgetRows = event.getRows();
                    double priceTotal = 0;
                    while (budgetRows.hasNext()) {
                        try {
                            QueryRow row = budgetRows.next();
                            Document d = row.getDocument();
                            if(d != null) {
                                Map<String, Object> p = d.getProperties();
                                Object quantityObject = p.get("quantity");
                                Object unitPriceObject = p.get("unitprice");
                                Object vatRateObject = p.get("vatrate");
                                Object unitCostObject = p.get("unitcost");

                                try {
                                    // The unit cost is added before the unit price is parsed. A
                                    // row with a quantity and unit cost but no unit price
                                    // therefore still adds to totalUnitCost, while its price part
                                    // is skipped by the catch below.
                                    final double q = Double.parseDouble(quantityObject.toString());
                                    if (unitCostObject != null) {
                                        totalUnitCost += q * Double.parseDouble(unitCostObject.toString());
                                    }
                                    final double up = Double.parseDouble(unitPriceObject.toString());
                                    totalPrice += (q * up);
                                    priceTotal += (q * up);
                                } catch (Exception e) {
                                    totalPrice += 0;
                                    Log.d(LOG_TAG, "Error getting on total price from all options");
                                }

                                try {
                                    if (vatRateObject != null) {
                                        double vat = 0;
                                        try {
                                            // A rate that is not a number adds 0 to totalVatRate
                                            // and is only logged.
                                            vat = Double.parseDouble(vatRateObject.toString());
                                        } catch (NumberFormatException e) {
                                            Log.d(LOG_TAG, "Error getting on unit price");
                                        }
                                        totalVatRate += vat;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                    // Written once after the loop from a local sum, so estimateTotal never holds a
                    // partial total from this listener.
                    estimateTotal = priceTotal;
                }catch(Exception e){
                    GeneralMethods.logDebug("error on budget cost query");
                }
            }
        }
    },

        priceChangeListener = new LiveQuery.ChangeListener() {

            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // Totals are cleared before the mode check. With basicPricing false this listener
                // zeroes totalPrice and totalVatRate and does nothing else.
                totalPrice = 0;
                totalVatRate=0;
                try {
                    QueryEnumerator itemRows = event.getRows();
                    double priceTotal = 0;
                    // Basic pricing only: sums quantity times unit price over the price rows of
                    // the known options, rounds the sum into estimateTotal and rebuilds the list
                    // adapter with it.
                    if (basicPricing) {
                        while (itemRows.hasNext()) {
                            try {
                                QueryRow row = itemRows.next();
                                Document d = row.getDocument();
                                if (d != null) {
                                    Map<String, Object> p = d.getProperties();
                                    Object quantityObject = p.get("quantity");
                                    Object unitPriceObject = p.get("unitprice");
                                    Object vatRateObject = p.get("vatrate");
                                    String optionID = (String) p.get("estimateoption_uuid");

                                    // A row counts when its option uuid is in optionUuids or
                                    // equals the current option uuid. Rows of any other option are
                                    // skipped, even when the query returns them.
                                    if ((optionUuids != null && optionUuids.contains(optionID)) || DBHelper.nullToEmpty(estimateOptionsUuid).equals(optionID)) {
                                        try {
                                            final double q = Double.parseDouble(quantityObject.toString());
                                            final double up = Double.parseDouble(unitPriceObject.toString());
                                            totalPrice += (q * up);
                                            priceTotal += (q * up);
                                        } catch (Exception e) {
                                            totalPrice += 0;
                                            Log.d(LOG_TAG, "Error getting on total price from all options");
                                        }
                                        try {
                                            if (vatRateObject != null) {
                                                double vat = 0;
                                                try {
                                                    vat = Double.parseDouble(vatRateObject.toString());
                                                } catch (NumberFormatException e) {
                                                    Log.d(LOG_TAG, "Error getting on unit price");
                                                }
                                                totalVatRate += vat;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Rounded to two places through GeneralMethods.roundTo2dp. For example,
                        // rows 2 × 12.5 and 1 × 4.99 sum to 29.99.
                        estimateTotal = GeneralMethods.roundTo2dp(priceTotal);
                        // Live-query callbacks can arrive off the main thread, so the adapter and
                        // view changes are posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                      // Without Estimatedetails read permission the list shows a
                                      // zero total. Because the field itself is zeroed, taps on
                                      // the pricing, invoice schedule, send and accept steps show
                                      // the pricing message until the next recompute.
                                      if(!canAddDetails){
                                          estimateTotal = 0;
                                      }
                                    // In options-only mode the floating menu is hidden and the
                                    // adapter is built with a true flag. Otherwise it gets the
                                    // option row count and the additional-work flag.
                                    if (optionsOnly) {
                                        floatingMenu.setVisibility(android.view.View.GONE);
                                        listAdapter = new FillinEstimateAdapter(activity, itemCount, totalUnitCost, estimateTotal, true, basicPricing);
                                    } else {
                                        listAdapter = new FillinEstimateAdapter(activity, itemCount, totalUnitCost, estimateTotal, rowCount, basicPricing, isAdditionalWork);
                                    }
                                    listView.setAdapter(listAdapter);
                                    dividerView.setVisibility(android.view.View.VISIBLE);
                                } catch (Exception e) {
                                    Log.d(LOG_TAG, e.getMessage());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    GeneralMethods.logDebug("error on price enum query");
                }
            }
        },

        optionsChangeListener = new LiveQuery.ChangeListener() {

        // Rebuilds optionUuids and rowCount from the options live query, then rebuilds the list
        // adapter on the UI thread with the current totals.
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                optionUuids = new ArrayList<>();
                QueryEnumerator optionRows = event.getRows();
               // rowCount is the raw row count, so it includes rows without a document. In
               // options-only mode optionUuids stays empty while rowCount still reflects all
               // options.
               rowCount = optionRows.getCount();
                while (optionRows.hasNext()) {
                    QueryRow row = optionRows.next();
                    Document d = row.getDocument();
                    if (d != null && !optionsOnly) {
                        Map<String, Object> p = d.getProperties();
                        String optionDocumentUuid = (String) p.get("uuid");
                        optionUuids.add(optionDocumentUuid);
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(!canAddDetails){
                                estimateTotal = 0;
                            }
                            if (optionsOnly) {
                                floatingMenu.setVisibility(android.view.View.GONE);
                                listAdapter = new FillinEstimateAdapter(activity, itemCount, totalUnitCost, estimateTotal, true, basicPricing);
                            } else {
                                listAdapter = new FillinEstimateAdapter(activity, itemCount, totalUnitCost, estimateTotal, rowCount, basicPricing, isAdditionalWork);
                            }
                            listView.setAdapter(listAdapter);
                            dividerView.setVisibility(android.view.View.VISIBLE);
                        } catch (Exception e) {
                            Log.d(LOG_TAG, e.getMessage());
                        }
                    }
                });

            } catch (Exception e) {
            }
        }
    };

    private long lastClickTime = 0;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, final android.view.View view, int i, long id) {
            try {
                // Fills estimateOptionsUuid from the database when it is still empty, so the check
                // below sees an option created since the screen opened.
                refreshOptionUuid();
                String viewid = JobViews.getEstimateViews();
                View estimateOptionsByUuidView = App.getDatabase().getExistingView(viewid);
                Query optionsByEstimateUuidQuery = estimateOptionsByUuidView.createQuery();
                optionsByEstimateUuidQuery.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));

                // Ignore repeated taps within a second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // With no option uuid after the refresh, any tap only shows a warning.
                if (DBHelper.nullToEmpty(estimateOptionsUuid).equals("")) {
                    Toast.makeText(activity, getString(R.string.estimate_option_warning), Toast.LENGTH_SHORT).show();
                } else {
                    // Introduction row. It is handled before the layout branches and also applies
                    // in the multi-option layout.
                    if (i == 0 && !optionsOnly && !isAdditionalWork) {
                        if (PermissionsHelper.canRead(activity, "Estimatedetails")) {
                            IntroductionBodyAddEditFrgment.newInstance(optionUuids, estimateStatus, estimateUuid, estimateOptionsUuid, propertyUuid, Types.ESTIMATEINTRODUCTION.toString(), getString(R.string.introduction), estimateTotal, vatAmount).show(activity.getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The multi-option layout is used when either the option count from the
                    // arguments or the queried row count reaches 2, except in options-only mode.
                    if (((optionCount >= 2) || (rowCount >=2)) && !optionsOnly) {
                        if (i == 1) {
                            if (PermissionsHelper.canRead(activity, "Estimatedetails")) {
                                OptionsListFragment.newInstance(estimateUuid, propertyUuid, basicPricing).show(getFragmentManager(), "dialo");
                            } else {
                                Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (i == 3) {
                                // reloadAll(false) reruns the one-shot queries on the UI thread,
                                // so invoiceScheduleTotal and totalPrice are fresh when they are
                                // compared below.
                                reloadAll(false);
                                // The estimate and schedule totals must be equal at two decimal
                                // places, as in the message. The difference
                                // shown is estimate minus schedule, so a negative figure means the
                                // schedule exceeds the estimate.
                                if (estimateTotal != 0 && GeneralMethods.roundTo2dp(totalPrice) != GeneralMethods.roundTo2dp(invoiceScheduleTotal)) {
                                    String priceDifference = String.valueOf(GeneralMethods.roundTo2dp(totalPrice - invoiceScheduleTotal));
                                    priceDifference = currencySymbol + priceDifference;
                                    String message = getString(R.string.accept_reject_validation);
                                    message += "Your estimate total (" + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalPrice))
                                            + ") and invoice schedule (" + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(invoiceScheduleTotal))
                                            + ")  have a difference of " + priceDifference;
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    // When the totals match but the estimate total is zero, the
                                    // pricing message is shown instead of the dialog.
                                    if (estimateTotal != 0) {
                                        if (PermissionsHelper.canRead(activity, "Estimateacceptreject")) {
                                            EstimateAcceptRejectFragment.newInstance(optionUuids, estimateStatus, estimateUuid, calEvent, basicPricing).show(activity.getSupportFragmentManager(), "dialog");
                                        } else {
                                            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        String message = (basicPricing) ? getString(R.string.error_pricing_validation) : getString(R.string.error_display_pricelist);
                                        message += " accepting or rejecting the estimate.";
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (i == 2) {
                                reloadAll(false);
                                // Sending needs a non-zero estimate total and price, at least one
                                // option uuid, and totals that agree at two decimal places.
                                if (estimateTotal != 0 && totalPrice != 0) {
                                    if (optionUuids.size() == 0) {
                                        Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (GeneralMethods.roundTo2dp(totalPrice) != GeneralMethods.roundTo2dp(invoiceScheduleTotal)) {
                                            String priceDifference = String.valueOf(GeneralMethods.roundTo2dp(totalPrice - invoiceScheduleTotal));
                                            priceDifference = currencySymbol + priceDifference;
                                            String message = getString(R.string.error_invoice_amount);
                                            message += "Your estimate total (" + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalPrice))
                                                    + ") and invoice schedule (" + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(invoiceScheduleTotal))
                                                    + ")  have a difference of " + priceDifference;
                                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Permission level 1 can read the step but is still
                                            // refused sending, in the same way as for pricing and
                                            // the invoice schedule below.
                                            if (PermissionsHelper.canRead(activity, "Estimatesendtocustomer") && PermissionsHelper.getPermissionLevel(activity) != 1) {
                                                SendToCustomerOptionViewFragment.newInstance(
                                                        estimateUuid, estimateOptionsUuid, propertyUuid, estimateStatus, totalPrice, totalVatRate
                                                ).show(getFragmentManager(), "dialog");
                                            } else {
                                                Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } else {
                                    String message = (basicPricing) ? getString(R.string.error_pricing_validation) : getString(R.string.error_display_pricelist);
                                    message += " you can send the estimate to the customer.";
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // Single-option layout. Before routing, the current option record is
                        // loaded, and a record whose type is "error" blocks every step with the
                        // incomplete-query message.
                        boolean incompleteOptions = false;
                        try{
                            if(!DBHelper.nullToEmpty(estimateOptionsUuid).equals("")) {
                                String optionType = "";
                                Map<String, Object> msgHashMap = GeneralMethods.getDocumentProperties(estimateOptionsUuid);
                                optionType = (String) msgHashMap.get("type");
                                if (optionType.equals("error")) {
                                    incompleteOptions = true;
                                    Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
                                }
                            }
                        }catch (Exception e){
                        }
                        if(!incompleteOptions) {
                            // Body row: position 1 in default mode, or 0 when options-only or
                            // additional work leaves no introduction row.
                            if ((i == 1 && !optionsOnly && !isAdditionalWork) || (i == 0 && optionsOnly && !isAdditionalWork || (i == 0 && isAdditionalWork))) {
                                if (PermissionsHelper.canRead(activity, "Estimatedetails")) {
                                    IntroductionBodyAddEditFrgment.newInstance(optionUuids, estimateStatus, estimateUuid, estimateOptionsUuid, propertyUuid, Types.ESTIMATEBODY.toString(), getString(R.string.body), estimateTotal, vatAmount).show(activity.getSupportFragmentManager(), "dialog");
                                } else {
                                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                }

                            } else if ((i == 2 && !optionsOnly && !basicPricing && !isAdditionalWork) || (i == 1 && optionsOnly && !basicPricing && !isAdditionalWork || (i == 1 && isAdditionalWork && !basicPricing))) {
                                if (PermissionsHelper.canRead(activity, Types.ESTIMATETODOS.toString())) {
                                    TodosListFragment.newInstance(estimateUuid, estimateOptionsUuid, propertyUuid, estimateStatus).show(getFragmentManager(), "dialog");
                                } else {
                                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                }
                            } else if ((i == 3 && !optionsOnly && !basicPricing && !isAdditionalWork) ||
                                    (i == 2 && optionsOnly && !basicPricing && !isAdditionalWork) ||
                                    (i == 2 && isAdditionalWork && !basicPricing)) {

                                // Budget cost row, present only without basic pricing: position 3
                                // in default mode, or 2 for options-only and additional work.
                                if (PermissionsHelper.canRead(activity, Types.ESTIMATEBUDGETCOSTS.toString())) {
                                    BudgetCostListFragment.newInstance(estimateUuid, estimateOptionsUuid, propertyUuid, estimateStatus).show(getFragmentManager(), "dialog");
                                } else {
                                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                }
                            } else if ((i == 4 && !optionsOnly && !basicPricing && !isAdditionalWork) || (i == 3 && optionsOnly && !basicPricing && !isAdditionalWork || (i == 2 && basicPricing && !optionsOnly && !isAdditionalWork)
                                    || (i == 1 && basicPricing && !isAdditionalWork)) || (i == 3 && isAdditionalWork && !basicPricing) || (i == 1 && isAdditionalWork && basicPricing)) {
                                // Pricing row. Non-basic pricing needs a non-zero estimate total
                                // before the price list opens. The basic price list opens even
                                // when the total is zero.
                                if (PermissionsHelper.canRead(activity, "Estimatedetails") && PermissionsHelper.getPermissionLevel(activity) != 1) {
                                    if (!basicPricing) {
                                        if (estimateTotal != 0) {
                                            PricingListFragment.newInstance(estimateStatus, propertyUuid, estimateUuid, estimateOptionsUuid, todoUuids, estimateTotal, vatAmount).show(activity.getSupportFragmentManager(), "dialog");
                                        } else {
                                            String message = (basicPricing) ? getString(R.string.error_pricing_validation) : getString(R.string.error_display_pricelist);
                                            message += " accessing the pricing tab.";
                                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        BasicEstimatePricingListFragment.newInstance(estimateStatus, estimateUuid, estimateOptionsUuid, todoUuids, estimateTotal, vatAmount).show(activity.getSupportFragmentManager(), "dialog");
                                    }
                                } else {
                                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                }

                            } else if ((i == 5 && !optionsOnly && !basicPricing && !isAdditionalWork) ||
                                    (i == 4 && optionsOnly && !basicPricing && !isAdditionalWork) ||
                                    (i == 3 && basicPricing && !optionsOnly && !isAdditionalWork) ||
                                    (i == 2 && basicPricing && !isAdditionalWork) ||
                                    (i == 4 && isAdditionalWork && !basicPricing) ||
                                    (i == 2 && isAdditionalWork && basicPricing)) {

                                // Invoice schedule row. Before the dialog opens, the schedule is
                                // re-read so that invoiceScheduleUuids and invoiceScheduleTotal
                                // match the stored records.
                                if (estimateTotal != 0) {
                                    if (optionUuids != null && optionUuids.size() != 0) {
                                        // Queried across all known options when the list is
                                        // filled, otherwise for the current option alone.
                                        invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery("", optionUuids);
                                    } else {
                                        invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery(estimateOptionsUuid, null);
                                    }
                                    processInvoiceSchedule(invoiceScheduleQuery, false);
                                    if (PermissionsHelper.canRead(activity, "Estimatedetails") && PermissionsHelper.getPermissionLevel(activity) != 1) {
                                        // With no payments scheduled yet, the completion stage takes the estimate total
                                        if (invoiceScheduleTotal == 0 && estimateTotal != 0) {
                                            // Each schedule record of the option is opened, and
                                            // only the one whose stage equals the completion
                                            // string gets the payment. For example, with stages
                                            // all at 0 and an estimate total of 1200, the
                                            // completion stage is set to 1200 and the dialog then
                                            // opens with that split.
                                            for (int it = 0; it < invoiceScheduleUuids.size(); it++) {
                                                Document invDoc = App.getDatabase().getExistingDocument(invoiceScheduleUuids.get(it));
                                                try {
                                                    invDoc.update(new Document.DocumentUpdater() {
                                                        @Override
                                                        public boolean update(UnsavedRevision newRevision) {
                                                            Map<String, Object> properties = newRevision.getUserProperties();
                                                            Object stage = properties.get("stage");

                                                            // The stage is compared with the localized
                                                            // completion string, so records written with a
                                                            // different stage text are left as they are.
                                                            if (stage.equals(getResources().getString(R.string.completion))) {
                                                                properties.put("payment", estimateTotal);
                                                                // Merges DBHelper's sync metadata into the same
                                                                // revision, so the changed payment carries fresh
                                                                // metadata.
                                                                properties.putAll(DBHelper.buildSyncMetadata(activity, true, false));
                                                                newRevision.setUserProperties(properties);
                                                            }
                                                            return true;
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                        InvoiceScheduleEditFragment.newInstance(invoiceScheduleUuids, estimateStatus, estimateUuid, estimateOptionsUuid, propertyUuid, estimateTotal).show(activity.getSupportFragmentManager(), "dialog");
                                    } else {
                                        Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    String message = (basicPricing) ? getString(R.string.error_pricing_validation) : getString(R.string.error_display_pricelist);
                                    message += " accessing the invoice schedule tab.";
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            } else if ((i == 7 && !basicPricing && !isAdditionalWork) || (i == 5 && basicPricing && !isAdditionalWork) ||
                                    (i == 6 && isAdditionalWork && !basicPricing) || (i == 4 && isAdditionalWork && basicPricing)) {
                                // Accept/reject row: position 7 in default mode, 5 with basic
                                // pricing, 6 for additional work, and 4 for additional work with
                                // basic pricing.
                                if (estimateTotal != 0) {
                                    if (optionUuids != null && optionUuids.size() != 0) {
                                        invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery("", optionUuids);
                                    } else {
                                        invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery(estimateOptionsUuid, null);
                                    }
                                    processInvoiceSchedule(invoiceScheduleQuery, false);
                                    // Accept/reject requires the schedule to add up to the
                                    // estimate total, compared at two decimal places.
                                    if (GeneralMethods.roundTo2dp(estimateTotal) != GeneralMethods.roundTo2dp(invoiceScheduleTotal)) {
                                        if (optionUuids != null && optionUuids.size() != 0) {
                                            invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery("", optionUuids);
                                        } else {
                                            invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery(estimateOptionsUuid, null);
                                        }
                                        processInvoiceSchedule(invoiceScheduleQuery, false);
                                        String priceDifference = String.valueOf(GeneralMethods.roundTo2dp(estimateTotal - invoiceScheduleTotal));
                                        priceDifference = currencySymbol + priceDifference;
                                        String message = getString(R.string.accept_reject_validation);
                                        message += "Your estimate total (" + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(estimateTotal))
                                                + ") and invoice schedule (" + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(invoiceScheduleTotal))
                                                + ")  have a difference of " + priceDifference;
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (PermissionsHelper.canRead(activity, "Estimateacceptreject")) {
                                            EstimateAcceptRejectFragment.newInstance(optionUuids, estimateStatus, estimateUuid, calEvent, basicPricing).show(activity.getSupportFragmentManager(), "dialog");
                                        } else {
                                            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    String message = (basicPricing) ? getString(R.string.error_pricing_validation) : getString(R.string.error_display_pricelist);
                                    message += " accepting or rejecting the estimate.";
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            } else if ((i == 6 && !basicPricing && !isAdditionalWork) || (i == 4 && basicPricing && !isAdditionalWork) ||
                                    (i == 5 && isAdditionalWork && !basicPricing) || (i == 3 && isAdditionalWork && basicPricing)) {
                                // Send row: position 6 in default mode, 4 with basic pricing, 5
                                // for additional work, and 3 for additional work with basic
                                // pricing. It needs a non-zero total, at least one option uuid,
                                // and a schedule that matches the total.
                                if (estimateTotal != 0) {
                                    if (optionUuids.size() == 0) {
                                        Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                                    } else {
                                        invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery("", optionUuids);
                                        processInvoiceSchedule(invoiceScheduleQuery, false);
                                        if (GeneralMethods.roundTo2dp(estimateTotal) != GeneralMethods.roundTo2dp(invoiceScheduleTotal)) {
                                            invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery("", optionUuids);
                                            processInvoiceSchedule(invoiceScheduleQuery, false);
                                            String priceDifference = String.valueOf(GeneralMethods.roundTo2dp(estimateTotal - invoiceScheduleTotal));
                                            priceDifference = currencySymbol + priceDifference;
                                            String message = getString(R.string.error_invoice_amount);
                                            message += "Your estimate total (" + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(estimateTotal))
                                                    + ") and invoice schedule (" + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(invoiceScheduleTotal))
                                                    + ")  have a difference of " + priceDifference;
                                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (PermissionsHelper.canRead(activity, "Estimatesendtocustomer") && PermissionsHelper.getPermissionLevel(activity) != 1) {
                                                SendToCustomerOptionViewFragment.newInstance(
                                                        estimateUuid, estimateOptionsUuid, propertyUuid, estimateStatus, totalPrice, totalVatRate
                                                ).show(getFragmentManager(), "dialog");
                                            } else {
                                                Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } else {
                                    String message = (basicPricing) ? getString(R.string.error_pricing_validation) : getString(R.string.error_display_pricelist);
                                    message += " you can send the estimate to the customer.";
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                }

            }catch(Exception e){
                try {
                    Log.d(LOG_TAG, "Error getting on click fillin estimate screens");
                }catch(Exception ex){}
            }
        }
    };

    /**
     * Runs the options query once while needsReload is true, collecting option uuids and rowCount
     * and showing the progress wheel. Unless fetchOptions is true, it then replaces the options
     * live query, whose listener keeps optionUuids and the adapter up to date.
     */
    private void loadOptions(boolean fetchOptions) {
        String viewid = JobViews.getEstimateViews();
        Query optionsByEstimateUuidQuery = App.getDatabase().getExistingView(viewid).createQuery();
        optionsByEstimateUuidQuery.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));
        if(needsReload) {
            // This can run on the loader thread, so the progress wheel is shown through the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressWheel.setVisibility(android.view.View.VISIBLE);
                }
            });
            try {
                optionUuids = new ArrayList<>();
                QueryEnumerator optionRows = optionsByEstimateUuidQuery.run();
                rowCount = optionRows.getCount();
                // When the estimate has no option records, a toast is shown from the UI thread,
                // the loop is skipped and optionUuids stays empty.
                if (rowCount == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                while (optionRows.hasNext()) {
                    QueryRow row = optionRows.next();
                    Document d = row.getDocument();
                    if (d != null) {
                        Map<String, Object> p = d.getProperties();
                        String optionDocumentUuid = (String) p.get("uuid");
                        optionUuids.add(optionDocumentUuid);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
            }
            // Cleared even when the query failed. Later calls then depend on optionsChangeListener
            // for fresh option uuids.
            needsReload = false;
        }
        // With fetchOptions true, as from the clone button, the live query is left as it is, so no
        // adapter rebuild is triggered.
        if(!fetchOptions){
            if (listLiveQuery != null) {
                listLiveQuery.removeChangeListener(optionsChangeListener);
                listLiveQuery.stop();
            }
            listLiveQuery = optionsByEstimateUuidQuery.toLiveQuery();
            listLiveQuery.addChangeListener(optionsChangeListener);
            listLiveQuery.start();
        }
    }

    /**
     * Builds the fragment for a calendar event. The option count is stored under the
     * ESTIMATEOPTIONS type name and the status under the ESTIMATE type name, which onCreate reads
     * back into optionCount and estimateStatus.
     */
    public static EstimateStepsListFragment newInstanceWithEvent(String estimateUuid, String estimateOptionsUuid, String propertyUuid, int noOfOptions, String estimateStatus, Event calEvent) {
        EstimateStepsListFragment f = new EstimateStepsListFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateUuid);
        args.putString("estimate_options_uuid", estimateOptionsUuid);
        args.putString("property_uuid", propertyUuid);
        args.putInt(Types.ESTIMATEOPTIONS.toString(), noOfOptions);
        args.putString(Types.ESTIMATE.toString(), estimateStatus);
        args.putParcelable("CalEvent", calEvent);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds the fragment without status, option count or event. onViewCreated then reads the
     * status from the estimate document, and optionCount starts at 0 unless refreshOptionUuid has
     * to look the option up.
     */
    public static EstimateStepsListFragment newInstance(String estimateUuid, String estimateOptionsUuid, String propertyUuid, boolean optionsOnly) {
        EstimateStepsListFragment f = new EstimateStepsListFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateUuid);
        args.putString("estimate_options_uuid", estimateOptionsUuid);
        args.putString("property_uuid", propertyUuid);
        args.putBoolean(Constants.OPTIONS_ONLY, optionsOnly);
        f.setArguments(args);
        return f;
    }

    /**
     * Only when no option uuid is known, this queries the estimate's options, sets optionCount to
     * the row count and takes the uuid of the last row enumerated. A known uuid leaves both fields
     * untouched.
     */
    void refreshOptionUuid() {
        if (DBHelper.nullToEmpty(estimateOptionsUuid).equals("")) {
            String viewid = JobViews.getEstimateViews();
            View estimateOptionsByUuidView = GeneralMethods.getDatabase().getExistingView(viewid);
            Query optionsByEstimateUuidQuery = estimateOptionsByUuidView.createQuery();
            optionsByEstimateUuidQuery.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));
            // Reset before the query, so a failed query leaves an empty uuid and a count of 0.
            estimateOptionsUuid = "";
            optionCount = 0;
            try {
                QueryEnumerator optionsEnumerator = optionsByEstimateUuidQuery.run();
                optionCount = optionsEnumerator.getCount();
                for (; optionsEnumerator.hasNext(); ) {
                    QueryRow optionRow = optionsEnumerator.next();
                    Map<String, Object> optionDocumentMap = optionRow.getDocument().getProperties();
                    estimateOptionsUuid = (String) optionDocumentMap.get("uuid");
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "Error getting on add estimate list items");
            }
        }
    }

    /**
     * Hides the options menu item and records the state. Nothing happens while menuItem is null.
     */
    public void hideMenuItem() {
        if (menuItem != null) {
            menuItem.setVisible(false);
            menuVisible = false;
        }
    }

    /**
     * Basic pricing: sums quantity times unit price of the price rows that belong to the known
     * options into totalPrice and estimateTotal. With createNewRecord it also writes one new price
     * record per enumerated row for the option in estimateDocument, using that row's scratch
     * values.
     */
    public void updatePriceRecords(final Query documentQuery, boolean createNewRecord) {
        totalPrice = 0;

        try {
            QueryEnumerator documentEnumerator = documentQuery.run();
            double estimatePrice = 0;
            while (documentEnumerator.hasNext()) {
                // Reset per row, so a missing field contributes 0 rather than the previous row's
                // value.
                quantity = 0;
                unitCost = 0;
                lineUnitPrice = 0;
                vatRateValue = 0;
                QueryRow row = documentEnumerator.next();
                Document document = row.getDocument();
                if (document != null) {
                    try {
                        Map<String, Object> p = document.getProperties();
                        String optionID = (String) p.get("estimateoption_uuid");
                        if ((optionUuids != null && optionUuids.contains(optionID)) || DBHelper.nullToEmpty(estimateOptionsUuid).equals(optionID)) {
                            Object quantityObject = p.get("quantity");
                            Object unitPriceObject = p.get("unitprice");
                            descriptionText = (String) p.get("descriptionText");
                            // The price type of copied records comes from priceViewOption, not
                            // from the source row.
                            priceViewType = DBHelper.getBasicEstimateType(priceViewOption);
                            invoiceItemCategoryUuid = (String) p.get("invoiceitemcategory_uuid");
                            Object vatRateObject = p.get("vatrate");
                            try {
                                if (quantityObject != null) {
                                    quantity = Double.parseDouble(quantityObject.toString());
                                }
                                if (unitPriceObject != null) {
                                    lineUnitPrice = Double.parseDouble(unitPriceObject.toString());
                                }
                                if (vatRateObject != null) {
                                    // A trailing percent sign is stripped, so "20%" parses as
                                    // 20.0.
                                    String vatText = vatRateObject.toString().replace("%", "");
                                    vatRateValue = Double.parseDouble(vatText.toString());
                                    // totalVatRate is not reset here. It adds to whatever the
                                    // caller left, and reloadAll zeroes it before calling.
                                    totalVatRate += Double.parseDouble(vatText.toString());
                                }
                                if (p.containsKey("taxitem_uuid")) {
                                    taxItemUuid = String.valueOf(p.get("taxitem_uuid"));
                                }
                                // For example, quantity 2 at unit price 12.5 adds 25 to the
                                // running sum.
                                estimatePrice += lineUnitPrice * quantity;
                                totalPrice = estimateTotal;
                            } catch (Exception e) {
                                Log.d(LOG_TAG, "Error getting on price details");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (createNewRecord) {
                    final Document newDoc = App.getDatabase().createDocument();
                    try {
                        newDoc.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                HashMap nestedProperties = DBHelper.createBaseRecord(activity, priceViewType, true, false);
                                String CLIENTID = GeneralMethods.getPreferenceString(getActivity(), "clientId");
                                // The copy is tied to the new option through estimateDocument's
                                // id, with the client id read from preferences.
                                newRevision.setUserProperties(DBHelper.buildEstimateItemRecord(newDoc.getId(), estimateUuid, estimateDocument.getId(),
                                        invoiceItemCategoryUuid, quantity, lineUnitPrice, vatRateValue, descriptionText,
                                        taxItemUuid, false, CLIENTID, nestedProperties));
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                        GeneralMethods.logException(e, activity);
                    }
                }
            }
            // Both totals are set to the rounded sum of all matching rows. For example, 2 × 12.5
            // and 1 × 4.99 give 29.99.
            totalPrice = estimateTotal = GeneralMethods.roundTo2dp(estimatePrice);
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error getting on price details");
        }
    }

    /**
     * Synchronized on the fragment, as the budget cost listener is. It first reads the merged
     * price items of the current option into optionMergeMap, then sums cost, price, VAT percent
     * and VAT amount over the budget costs of the known options. With createNewRecord it also
     * copies each budget cost and its price record to the new option, and finally recreates the
     * merged price items over the copies.
     */
    public synchronized void processBudgetCosts(final Query documentQuery, boolean createNewRecord) {
        budgetCostMergeMap = new HashMap<>();
        budgetCostIndex = 0;
        optionMergeMap = new HashMap<>();
        String mergeViewId = JobViews.getEstimateViews();
        mergeQuery = App.getDatabase().getExistingView(mergeViewId).createQuery();
        // Merged price items are looked up by the pair of the current option uuid and the merge
        // view constant.
        mergeQuery.setKeys(GeneralMethods.makeStringPairKey(estimateOptionsUuid, CustomerViews.estimateMergePriceItemRecordsUuidView));
        try {
            QueryEnumerator mergeItemEnumerator = mergeQuery.run();
            while (mergeItemEnumerator.hasNext()) {
                QueryRow row = mergeItemEnumerator.next();
                Document document = row.getDocument();
                Map<String, Object> p = document.getProperties();
                Object mergeUuidObject = p.get("merge_uuid");
                String documenitUuid = (String) p.get("uuid");
                if (mergeUuidObject != null) {
                    // The merge_uuid field is a comma-separated list, so "a,b,c" becomes [a, b,
                    // c]. The parts are not trimmed.
                    String[] splitValues = mergeUuidObject.toString().split(",");
                    optionMergeMap.put(documenitUuid, Arrays.asList(splitValues));
                }
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error getting on merge records from couchdb");
        }
        totalUnitCost = 0;
        totalVatPercent = 0;
        vatAmount = 0;
        try {
            budgetCostRows = documentQuery.run();
            double estimatePrice = 0;
            while (budgetCostRows.hasNext()) {

                // Reset per row, so a missing field contributes 0 and no rate carries over from
                // the previous row.
                lineUnitPrice = 0;
                unitCost = 0;
                quantity = 0;
                vatRateValue = 0;
                QueryRow row = budgetCostRows.next();
                Document d = row.getDocument();
                if (d != null) {
                    Map<String, Object> p = d.getProperties();
                    String optionID = (String) p.get("estimateoption_uuid");
                    if ((optionUuids != null && optionUuids.contains(optionID)) || DBHelper.nullToEmpty(estimateOptionsUuid).equals(optionID)) {
                        budgetCostUuid = (String) p.get("uuid");
                        Object unitCostObject = p.get("unitcost");
                        Object quantityObject = p.get("quantity");
                        Object unitPriceObject = p.get("unitprice");
                        Object vatRateObject = p.get("vatrate");
                        profit = p.get("profit");
                        invoiceItemCategoryUuid = (String) p.get("invoiceitemcategory_uuid");
                        supplierUuid = (String) p.get("supplier_uuid");
                        try {
                            if (quantityObject != null) {
                                quantity = Double.parseDouble(quantityObject.toString());
                            }
                            if (unitCostObject != null) {
                                unitCost = Double.parseDouble(unitCostObject.toString());
                            }
                            if (unitPriceObject != null) {
                                lineUnitPrice = Double.parseDouble(unitPriceObject.toString());
                            }
                            // localQuantity is the cost line total (unit cost × quantity) and
                            // localUnitPrice the price line total (unit price × quantity).
                            final double localQuantity = unitCost * quantity;
                            final double localUnitPrice = lineUnitPrice * quantity;
                            totalUnitCost += localQuantity;
                            estimatePrice += localUnitPrice;
                            if (vatRateObject != null) {
                                vatRateValue = Double.parseDouble(vatRateObject.toString().replace("%", "").toString());
                                totalVatPercent += (vatRateValue);
                            }
                            // VAT amount per line is the price line total times the rate over 100.
                            // For example, 2 × 50 at 20 adds 20. A row without a rate adds 0.
                            vatAmount += (localUnitPrice)* (vatRateValue/100);
                        } catch (Exception e) {
                            Log.d(LOG_TAG, "Error getting on supplier uuid o cost details");
                        }
                    }
                }

                if (createNewRecord) {
                    // Copy the budget cost and its price into the new option
                    String viewid = JobViews.getEstimateViews();
                    // Finds the price record linked to this budget cost. If several match, the
                    // last enumerated one gives descriptionText and itemUuid.
                    View estimateItemsByuuidView = App.getDatabase().getExistingView(viewid);
                    Query itemRecordQuery = estimateItemsByuuidView.createQuery();
                    itemRecordQuery.setKeys(GeneralMethods.makeStringPairKey(budgetCostUuid, CustomerViews.estimatePriceRecordsView));
                    // Reset so that a budget cost without a price record is copied with an empty
                    // description and a null itemUuid.
                    descriptionText = "";
                    itemUuid = null;
                    try {
                        QueryEnumerator enumerator = itemRecordQuery.run();
                        while (enumerator.hasNext()) {
                            QueryRow itemRow = enumerator.next();
                            Map<String, Object> rowProperties = itemRow.getDocument().getProperties();
                            descriptionText = (String) rowProperties.get("descriptionText");
                            itemUuid = (String) rowProperties.get("uuid");
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                        GeneralMethods.logException(e, activity);
                    }
                    if (todoDocumentIds.get(budgetCostIndex) != null) {
                        description = (String) GeneralMethods.getDocumentProperties(todoDocumentIds.get(budgetCostIndex)).get("descriptionText");
                    }
                    budgetCostDocument = App.getDatabase().createDocument();
                    try {
                        budgetCostDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                String profitStr = "";
                                try {
                                    // A null profit makes toString throw, and the catch leaves it
                                    // as an empty string.
                                    profitStr = DBHelper.nullToEmpty(profit.toString());
                                } catch (Exception e) {
                                }
                                HashMap nestedProperties = DBHelper.createBaseRecord(activity, Types.ESTIMATEBUDGETCOSTS.toString(), true, false);
                                newRevision.setUserProperties(DBHelper.buildEstimateCostRecord(
                                        budgetCostDocument.getId(), todoDocumentIds.get(budgetCostIndex), estimateUuid, estimateDocument.getId(),
                                        propertyUuid, invoiceItemCategoryUuid, supplierUuid, quantity, unitCost, lineUnitPrice, profitStr, vatRateValue, description, nestedProperties
                                ));
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                        GeneralMethods.logException(e, activity);
                    }
                    // The copied price record points at the new budget cost through
                    // budgetCostDocument's id, so the budget cost has to be written first.
                    priceDocument = App.getDatabase().createDocument();
                    try {
                        priceDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                HashMap nestedProperties = DBHelper.createBaseRecord(activity, Types.ESTIMATEPRICE.toString(), true, false);
                                newRevision.setUserProperties(DBHelper.putEstimateItemFields(
                                        priceDocument.getId(), budgetCostDocument.getId(), estimateUuid, estimateDocument.getId(),
                                        propertyUuid, descriptionText, quantity, unitCost, lineUnitPrice, nestedProperties));
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                    }

                    // Records that the new price document replaces the source item in every merged
                    // item whose list names it. If several merged items name it, the map keeps
                    // only the last one visited.
                    for (String uuid : optionMergeMap.keySet()) {
                        if (optionMergeMap.get(uuid).contains(itemUuid)) {
                            budgetCostMergeMap.put(priceDocument.getId(), uuid);
                        }
                    }
                    // Advances only on the cloning path, so it matches the number of budget cost
                    // rows copied.
                    budgetCostIndex += 1;
                }
            }
            // Unlike updatePriceRecords, these totals are not rounded.
            estimateTotal = estimatePrice;
            totalPrice = estimatePrice;
            // Recreate merged price items pointing at the copied prices
            MultiMap<String, String> multiMap = new MultiMap<>();
            // Inverts budgetCostMergeMap into merged item uuid → list of new price ids, so each
            // merged item is recreated once over all of its copied members.
            for (Map.Entry<String, String> bcmEntry : budgetCostMergeMap.entrySet()) {
                multiMap.put(bcmEntry.getValue(), bcmEntry.getKey());
            }
            for (String key : multiMap.keySet()) {
                List<String> budgetuuids = multiMap.get(key);
                mergeUuids = "";
                for (int i = 0; i < budgetuuids.size(); i++) {
                    mergeUuids += budgetuuids.get(i) + ",";
                }
                // Joins the ids with commas and drops the trailing comma, so [p1, p2] becomes
                // "p1,p2". The list is never empty because every key came from at least one put.
                mergeUuids = mergeUuids.substring(0, mergeUuids.length() - 1);
                // The source merged item is fetched using its uuid as the document id.
                Document priceDocument = App.getDatabase().getExistingDocument(key);
                Map<String, Object> documentProperties = priceDocument.getProperties();
                mergeDescription = (String) documentProperties.get("descriptionText");
                docUnitPrice = Double.parseDouble(documentProperties.get("unitprice").toString());
                Object mergedVatRate = documentProperties.get("vatrate");
                docVatRate = mergedVatRate != null ? Double.parseDouble(mergedVatRate.toString().replace("%", "").toString()) : 0;
                final Document newDoc = App.getDatabase().createDocument();
                try {
                    newDoc.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            HashMap documentProperties = DBHelper.createBaseRecord(activity, Types.ESTIMATEPRICE.toString(), true, false);
                            // The new merged item has quantity 1.0, unit cost 0.0 and no budget
                            // cost link, and takes the source's description and unit price. Its
                            // vatrate and the new merge_uuid list are added after. These values
                            // come from fields set just before update, which runs the updater
                            // straight away.
                            Map<String, Object> priceMap = DBHelper.putEstimateItemFields(newDoc.getId(), "", estimateUuid, estimateDocument.getId(), propertyUuid, mergeDescription, 1.0, 0.0, docUnitPrice, documentProperties);
                            priceMap.put("vatrate", docVatRate);
                            priceMap.put("merge_uuid", mergeUuids);
                            newRevision.setUserProperties(priceMap);
                            Toast.makeText(activity, getString(R.string.success_item_update), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                }

            }
        } catch (CouchbaseLiteException e) {
            Log.d(LOG_TAG, getString(R.string.error_badquery));
        }
    }

    public void reloadAll(Boolean fetchOptions){
        try {
            estimateTotal = 0;
            totalUnitCost = 0;
            totalPrice = 0;
            itemCount = 0;
            totalVatRate = 0;
            if(fetchOptions){
                loadTotalsLive();
            }else{
                loadOptions(false);
            }
            if (!basicPricing) {
                if (optionsOnly) {
                    todosQuery = CloneOptionAddFragment.getTodosByEstimateQuery(estimateOptionsUuid, null);
                } else {
                    todosQuery = CloneOptionAddFragment.getTodosByEstimateQuery("", optionUuids);
                }
                processTodos(todosQuery, false);
                try{
                    if(todoUuids.size() > 0) {
                        budgetCostQuery = CloneOptionAddFragment.getBudgetCostsQuery(todoUuids);
                        processBudgetCosts(budgetCostQuery, false);
                    }
                }
                catch(Exception e){}
            } else {
                estimateTotal = 0;
                totalUnitCost = 0;
                totalPrice = 0;
                totalVatRate = 0;
                Query basicPriceQuery = null;
                if (optionsOnly) {
                    basicPriceQuery = CloneOptionAddFragment.getBasicEstimatePriceQuery(estimateOptionsUuid, null);
                } else {
                    basicPriceQuery = CloneOptionAddFragment.getBasicEstimatePriceQuery("", optionUuids);
                }

                updatePriceRecords(basicPriceQuery, false);
            }
            // The schedule is read for the same option set as above, so invoiceScheduleTotal can
            // be compared with the estimate total.
            if (optionsOnly) {
                invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery(estimateOptionsUuid, null);
            } else {
                invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery("", optionUuids);
            }
            processInvoiceSchedule(invoiceScheduleQuery, false);
        }catch (Exception e){}
    }

    void loadTotalsLive(){
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressWheel.setVisibility(android.view.View.VISIBLE);
                }
            });
            loadOptions(false);
            if (basicPricing) {
                List<Object> optionIds = new ArrayList<Object>();
                // Several options outside options-only mode are keyed all together. Otherwise only
                // the current option is used, and with neither the key list is empty.
                if((optionUuids != null) && (optionUuids.size()>= 1) && !optionsOnly){
                    optionIds.addAll(optionUuids);
                }else if(!DBHelper.nullToEmpty(estimateOptionsUuid).equalsIgnoreCase("")){
                    optionIds.add(estimateOptionsUuid);
                }
                String basicestimatepriceview = CustomerViews.getBasicEstimatePriceView();
                View view = App.getDatabase().getExistingView(basicestimatepriceview);
                basicPriceQuery = view.createQuery();
                basicPriceQuery.setKeys(optionIds);
                // The old listener is removed and the query stopped before replacement, so only
                // one basic price query feeds priceChangeListener.
                if (basicPriceLiveQuery != null) {
                    basicPriceLiveQuery.removeChangeListener(priceChangeListener);
                    basicPriceLiveQuery.stop();
                }
                basicPriceLiveQuery = basicPriceQuery.toLiveQuery();
                basicPriceLiveQuery.addChangeListener(priceChangeListener);
                basicPriceLiveQuery.start();
            } else {
                getEstimateTotalPrice();
            }
        }catch(Exception e){
            Log.d(LOG_TAG, "Error getting on loading cost, price livequery");
        }
    }

    public void processTodos(final Query query, boolean createNewRecord) {
        todoUuids = new ArrayList<>();
        todoDocumentIds = new ArrayList<>();
        try {
            QueryEnumerator todoRows = query.run();
            boolean verifyFirstItem = false;
            int todosCount = 0;
            while (todoRows.hasNext()) {
                if(!verifyFirstItem){
                    todosCount = 0;
                }
                try {
                    todoDisplayStatus = false;
                    QueryRow row = todoRows.next();
                    Document d = row.getDocument();
                    if (d != null) {
                        Map<String, Object> p = d.getProperties();
                        try{
                            Object displayStatusObject = p.get("tododisplaystatus");
                            if(displayStatusObject != null){
                                if(displayStatusObject instanceof  String){
                                    todoDisplayStatus = Boolean.parseBoolean((String) displayStatusObject);
                                }else if(displayStatusObject instanceof Integer){
                                    todoDisplayStatus = ((Integer)displayStatusObject).equals(1);
                                }else if(displayStatusObject instanceof Boolean){
                                    todoDisplayStatus = (Boolean)displayStatusObject;
                                }
                            }
                            if(!todoDisplayStatus) {
                                todosCount += 1;
                            }
                        }catch (Exception e){
                            todosCount += 1;
                            Log.d(LOG_TAG, "Error on getting todos count");
                        }
                        String optionDocumentUuid = (String) p.get("uuid");
                        todoUuids.add(optionDocumentUuid);

                        description = (String) p.get("descriptionText");
                        todoTypeId = (Integer) p.get("todotypeid");
                        // Type 3 carries a certificate, types 4, 5 and 7 an appliance, and type 6
                        // a part with quantity and install time. Other types add no extra fields.
                        if (todoTypeId == 3) {
                            certificateUuid = (String) p.get("certificate_uuid");
                        } else if (todoTypeId == 4) {
                            applianceUuid = (String) p.get("appliance_uuid");
                        } else if (todoTypeId == 5) {
                            applianceUuid = (String) p.get("appliance_uuid");
                        } else if (todoTypeId == 6) {
                            partUuid = (String) p.get("part_uuid");
                            Object partQuantityObject = p.get("quantity");
                            if (partQuantityObject != null) {
                                partQuantity = Double.parseDouble(partQuantityObject.toString());
                            }
                            // For type 6 the install time is required. A missing value throws and
                            // the row's catch skips the rest of the row.
                            String installTimeString = p.get("installtime").toString();
                            installTime = Double.parseDouble(installTimeString);
                        } else if (todoTypeId == 7) {
                            applianceUuid = (String) p.get("appliance_uuid");
                        }
                        if(createNewRecord) {
                            // Copy the todo into the new option

                            String viewid = JobViews.getEstimateViews();
                            View estimateItemsByuuidView = App.getDatabase().getExistingView(viewid);
                            Query itemRecordQuery = estimateItemsByuuidView.createQuery();
                            itemRecordQuery.setKeys(GeneralMethods.makeStringPairKey(optionDocumentUuid, CustomerViews.budgetCostUuidView));
                            final QueryEnumerator enumerator = itemRecordQuery.run();
                            todosDocument = App.getDatabase().createDocument();
                            try {
                                todosDocument.update(new Document.DocumentUpdater() {
                                    @Override
                                    public boolean update(UnsavedRevision newRevision) {
                                        HashMap nestedProperties = DBHelper.createBaseRecord(activity, Types.ESTIMATETODOS.toString(), true, false);
                                        Map<String, Object> todoProperties = DBHelper.buildEstimateOptionTodoRecord(todosDocument.getId(), estimateUuid, estimateDocument.getId(), propertyUuid, todoTypeId, description, nestedProperties);
                                        if (todoTypeId == 3) {
                                            todoProperties.put("installtime", installTime);
                                            todoProperties.put("certificate_uuid", certificateUuid);
                                        } else if (todoTypeId == 4) {
                                            todoProperties.put("installtime", installTime);
                                            todoProperties.put("appliance_uuid", applianceUuid);
                                        } else if (todoTypeId == 5) {
                                            todoProperties.put("installtime", installTime);
                                            todoProperties.put("appliance_uuid", applianceUuid);
                                        } else if (todoTypeId == 6) {
                                            todoProperties.put("part_uuid", partUuid);
                                            todoProperties.put("quantity", partQuantity);
                                            todoProperties.put("installtime", installTime);
                                        } else if (todoTypeId == 7) {
                                            todoProperties.put("installtime", installTime);
                                            todoProperties.put("appliance_uuid", applianceUuid);
                                        }
                                        // The display flag is written as 1 or 0, one of the three
                                        // forms the readers accept.
                                        todoProperties.put("tododisplaystatus",todoDisplayStatus ? 1 : 0);
                                        newRevision.setUserProperties(todoProperties);
                                        return true;
                                    }
                                });
                            } catch (Exception e) {
                                Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                                GeneralMethods.logException(e, activity);
                            }
                            while (enumerator.hasNext()) {
                                enumerator.next();
                                todoDocumentIds.add(todosDocument.getId());
                            }
                        }
                    }
                }catch (Exception e){
                }
                verifyFirstItem = true;
            }
            // Set once after the loop, so a query failure leaves itemCount unchanged.
            itemCount = todosCount;

        } catch (CouchbaseLiteException e) {
            Log.d(LOG_TAG, getString(R.string.error_badquery));
        }
    }

    /**
     * Collects schedule uuids and sums their payments into invoiceScheduleTotal. With
     * createNewRecord it also writes a copy of each row for the option in estimateDocument, using
     * that row's position, stage, payment and months after completion.
     */
    public void processInvoiceSchedule(final Query query, boolean createNewRecord) {
        invoiceScheduleUuids = new ArrayList<>();
        try {
            invoiceScheduleRows = query.run();
            // The total is cleared only after the query has run, so a failed query keeps the
            // previous total.
            invoiceScheduleTotal = 0;
            while (invoiceScheduleRows.hasNext()) {
                QueryRow row = invoiceScheduleRows.next();
                Document d = row.getDocument();
                if (d != null) {
                    Map<String, Object> p = d.getProperties();
                    String optionDocumentUuid = (String) p.get("uuid");
                    invoiceScheduleUuids.add(optionDocumentUuid);
                    try {
                        invoicePosition = GeneralMethods.toInt(p.get("position"));
                        invoiceStage = (String) p.get("stage");
                        try {
                            // A missing or non-numeric payment counts as 0 and adds nothing to the
                            // total.
                            invoicePayment = Double.parseDouble(p.get("payment").toString());
                            invoiceScheduleTotal += invoicePayment;
                        } catch (Exception e) {
                            invoicePayment = 0;
                            Log.d(LOG_TAG, "Error getting on invoice scedule payment value");
                        }
                        monthAfterCompletion = p.get("monthaftercompletion");
                        if (monthAfterCompletion != null) {
                            monthsAfterCompletion = Integer.parseInt(monthAfterCompletion.toString());
                        }
                    } catch (Exception e) {
                        invoicePayment = 0;
                        monthsAfterCompletion = 0;
                        Log.d(LOG_TAG, "Error getting on invoice scedule records");
                    }
                }
                if(createNewRecord) {
                    try {
                        invoiceScheduleDocument = App.getDatabase().createDocument();
                        invoiceScheduleDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                HashMap nestedProperties = DBHelper.createBaseRecord(activity, Types.ESTIMATEINVOICESCHEDULE.toString(), true, false);
                                newRevision.setUserProperties(DBHelper.putEstimateItemProperties(
                                        invoiceScheduleDocument.getId(), estimateUuid, estimateDocument.getId(), propertyUuid,
                                        invoicePosition + 1, invoiceStage, invoicePayment, monthsAfterCompletion, nestedProperties
                                ));
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (CouchbaseLiteException e) {
            Log.d(LOG_TAG, getString(R.string.error_badquery));
        }

    }

    @Override
    public void onAttach(Context context){
         super.onAttach(context);
         activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemUuids = new ArrayList<>();
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            optionCount = getArguments().getInt(Types.ESTIMATEOPTIONS.toString());
            estimateStatus = getArguments().getString(Types.ESTIMATE.toString());
            optionsOnly = getArguments().getBoolean(Constants.OPTIONS_ONLY);
            calEvent = (Event) getArguments().getParcelable("CalEvent");
            isAccepted = getArguments().getBoolean("accepted");
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        for (LiveQuery liveQuery : new LiveQuery[]{listLiveQuery, budgetCostLiveQuery, basicPriceLiveQuery, todosLiveQuery}) {
            if (liveQuery != null) {
                liveQuery.stop();
            }
        }
        super.onDestroy();
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {
                try {
                    reloadAll(true);
                } catch (Exception e) {
                    Log.d(LOG_TAG, e.getMessage());
                }
                return null;
            }

        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final android.view.View rootView = inflater.inflate(R.layout.estimate_steps_listview, container, false);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
        listView = (ListView) rootView.findViewById(R.id.generic_listview);
        return rootView;
    }

    @Override
    public void onViewCreated(final android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
        boolean isTaxActive = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if((DBHelper.isTaxSetup()) && (isTaxActive)){
            hasTaxSetup = true;

        }
        refreshOptionUuid();
        progressWheel.setVisibility(android.view.View.VISIBLE);
        listView.setOnItemClickListener(itemClickListener);

        // When the estimate record cannot be read, the additional-work lookup below throws and is
        // caught, so isAdditionalWork stays false.
        Map<String, Object> props = GeneralMethods.getDocumentProperties(estimateUuid);
        if (DBHelper.nullToEmpty(estimateStatus).equals("")) {
            if (props != null) {
                estimateStatus = (String) props.get("status");
            }
        }
        try {
            String additionalwork = DBHelper.nullToEmpty((String) props.get("additionalwork_job_uuid"));
            if (!additionalwork.equals("")) {
                isAdditionalWork = true;
            }
        }catch (Exception e){
            Log.d(LOG_TAG, e.getMessage());
        }

        // With an accepted estimate the floating menu is not set up, so floatingMenu stays null.
        if(!isAccepted) {
            setupFloatingMenuItems(view);
        }
        invoiceScheduleStages = getResources().getStringArray(R.array.estimate_invoice_schedule);
        try {
            if (!PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Todos"))) {
                basicPricing = true;
            }
        }catch(Exception e){
            Log.d(LOG_TAG, "Error getting on client module id");
        }

        if(PermissionsHelper.canRead(activity, "Estimatedetails")){
            canAddDetails = true;
        }
        // Uses loader id 12, the same id onLoadFinished destroys.
        getLoaderManager().initLoader(12, null, EstimateStepsListFragment.this).forceLoad();

    }

    @Subscribe
    public void processListChange(SendEstimateOptionsList event) {
        Log.d("List Changed", "TRUE");

        try {
            if (activity != null) {
                if ((event.note.equals(getString(R.string.accept))) || (event.note.equals(getString(R.string.reject)))) {
                    activity.onBackPressed();
                }
            }
        }catch(Exception e){
            Log.d(LOG_TAG, "Error getting on estimate list changes");
        }

    }

    @Subscribe
    public void processListChangedEvent(PricingListChangedEvent event){
        if (activity != null) {
            if ((event.name.equals("basicestimate")) || (event.name.equalsIgnoreCase(Types.BASICESTIMATE_NO_BREAKDOWN.toString()))) {
                try {
                    reloadAll(false);
                    updateListView();
                }catch(Exception e){
                    Log.d(LOG_TAG, "Error getting on update pricing list row");
                }
            }
        }
    }

    public void setupFloatingMenuItems(android.view.View view) {
        Time myTime = new Time();
        int minute = myTime.minute;
        if (minute > 30) {
            myTime.hour += 1;
            myTime.minute = 0;
        } else if (minute > 0 && minute < 30) {
            myTime.minute = 30;
        }

        floatingMenu = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions);
        FloatingActionButton newoptionfab = (FloatingActionButton) view.findViewById(R.id.newoptionButton);
        FloatingActionButton cloneOption = (FloatingActionButton) view.findViewById(R.id.cloneOptionButton);

        // The menu is hidden for additional work and for accepted or rejected estimates, with the
        // status compared ignoring case.
        if(isAdditionalWork || (estimateStatus.equalsIgnoreCase("Accepted")) || (estimateStatus.equalsIgnoreCase("Rejected"))){
            floatingMenu.setVisibility(android.view.View.GONE);
        }
        // Creates a blank option for the estimate. Its body comes from the template content
        // message reached through the estimate's template, and three default invoice schedule
        // stages are added for it.
        newoptionfab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                try {
                    Map<String, Object> estimateProperties = GeneralMethods.getDocumentProperties(estimateUuid);
                    estimateTemplateUuid = (String) estimateProperties.get("estimatetemplate_uuid");
                    Map<String, Object> estimateTemplateProperties = GeneralMethods.getDocumentProperties(estimateTemplateUuid);
                    String templateContentUuid = (String) estimateTemplateProperties.get("templatecontent_uuid");
                    if (templateContentUuid != null) {
                        Map<String, Object> introContentProperties = GeneralMethods.getDocumentProperties(templateContentUuid);
                        estimateBody = (String) introContentProperties.get("message");
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Error getting on estimate body", e);
                }
                try {
                    final Toast optionAddedToast = Toast.makeText(getActivity(), getString(R.string.option_added_msg), Toast.LENGTH_SHORT);
                    optionDocument = App.getDatabase().createDocument();
                    optionDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            HashMap nestedProperties = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEOPTIONS.toString(), true, false);
                            // New options are written with price view option 4 and a null option
                            // status.
                            newRevision.setUserProperties(DBHelper.putPriceOptionProperties(
                                    optionDocument.getId(), estimateUuid, propertyUuid, 4, null, estimateBody, nestedProperties
                            ));
                            try {
                                // The toast is shown only when it is not already showing.
                                if(optionAddedToast.getView().isShown()){

                                }else{
                                    optionAddedToast.show();
                                }
                            } catch (Exception e) {
                                Log.d("Error", "Error to show the option added toast message", e);
                            }
                            return true;
                        }
                    });
                    // Writes positions 1 to 3 with the stage names at indexes 0 to 2 and zero
                    // payments. Only the third gets 12 months after completion. scheduleIndex is a
                    // field read inside the updater, which runs before the increment.
                    scheduleIndex = 0;
                    while (scheduleIndex <= 2) {
                        invoiceScheduleDocument = App.getDatabase().createDocument();
                        invoiceScheduleDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                HashMap nestedProperties = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEINVOICESCHEDULE.toString(), true, false);
                                int months = (scheduleIndex == 2) ? 12 : 0;
                                newRevision.setUserProperties(DBHelper.putEstimateItemProperties(
                                        invoiceScheduleDocument.getId(), estimateUuid, optionDocument.getId(),
                                        propertyUuid, scheduleIndex + 1, invoiceScheduleStages[scheduleIndex], 0.0, months, nestedProperties
                                ));
                                return true;
                            }
                        });
                        scheduleIndex += 1;
                    }
                    // Handled by closeFloatingMenu, which collapses the menu.
                    BusProvider.getInstance().post(new CloseFloatingMenuEvent());
                } catch (CouchbaseLiteException e) {
                    Log.e(LOG_TAG, "Error creating document.", e);
                }
            }
        });

        cloneOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                try {
                    Boolean fetchOptions = true;
                    loadOptions(fetchOptions);

                    if (rowCount >= 2) {
                        CloneOptionAddFragment.newInstance(estimateUuid, propertyUuid, optionUuids, basicPricing).show(getFragmentManager(), "dialog");
                    } else {
                        // The copy takes the body text, price view option and status of the
                        // current option.
                        Map<String, Object> latestOption = GeneralMethods.getDocumentProperties(estimateOptionsUuid);
                        estimateBodyText = (String) latestOption.get("estimatebody");
                        priceViewOption = (Integer) latestOption.get("priceviewoption");
                        final Object optionStatus = latestOption.get("optionstatus");
                        try {
                            // The new option is written first, because every copied record below
                            // takes its id from estimateDocument.
                            estimateDocument = App.getDatabase().createDocument();
                            estimateDocument.update(new Document.DocumentUpdater() {
                                @Override
                                public boolean update(UnsavedRevision newRevision) {
                                    HashMap nestedProperties = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEOPTIONS.toString(), true, false);
                                    Map<String, Object> estimateOptionProperties = DBHelper.putPriceOptionProperties(
                                            estimateDocument.getId(), estimateUuid, propertyUuid, priceViewOption, optionStatus, estimateBodyText, nestedProperties
                                    );
                                    estimateOptionProperties.put("priceviewoption", priceViewOption);
                                    newRevision.setUserProperties(estimateOptionProperties);
                                    return true;
                                }
                            });

                            invoiceScheduleQuery = CloneOptionAddFragment.getInvoiceScheduleQuery(estimateOptionsUuid, null);
                            processInvoiceSchedule(invoiceScheduleQuery, true);

                            if (!basicPricing) {
                                processTodos(todosQuery, true);
                                processBudgetCosts(budgetCostQuery, true);
                            } else {
                                updatePriceRecords(basicPriceQuery, true);
                            }

                        } catch (CouchbaseLiteException e) {
                            Log.e(LOG_TAG, "Error creating document.", e);
                        }
                        BusProvider.getInstance().post(new CloseFloatingMenuEvent());
                    }
                }catch(Exception e){
                    Log.d(LOG_TAG, "Error gttign while clone options");
                    Toast.makeText(activity, getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the adapter from the current fields. Options-only mode hides the menu, two or more
     * option rows use rowCount, and a single option uses optionCount. An optionCount of 0 shows a
     * toast and keeps the previous adapter. The menu is then hidden again for accepted, rejected
     * or additional-work estimates.
     */
    public void updateListView() {
        try {
            if (DBHelper.nullToEmpty(estimateStatus).equals(getString(R.string.accepted_status))) {
                isAccepted = true;
            }
            if(!canAddDetails){
                estimateTotal = 0;
            }
            if (optionsOnly) {
                floatingMenu.setVisibility(android.view.View.GONE);
                listAdapter = new FillinEstimateAdapter(activity, itemCount, totalUnitCost, estimateTotal, true, basicPricing);
            }else if(rowCount >= 2){
                if(!isAccepted)floatingMenu.setVisibility(android.view.View.VISIBLE);
                listAdapter = new FillinEstimateAdapter(activity, itemCount, totalUnitCost, estimateTotal, rowCount, basicPricing, isAdditionalWork);
            }else {
                if(!isAccepted)floatingMenu.setVisibility(android.view.View.VISIBLE);
                if(optionCount == 0){
                    Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                }else{
                    listAdapter = new FillinEstimateAdapter(activity, itemCount, totalUnitCost, estimateTotal, optionCount, basicPricing, isAdditionalWork);
                }
            }
            if ((isAccepted) || (isAdditionalWork) || ((estimateStatus.equalsIgnoreCase("Accepted")) || (estimateStatus.equalsIgnoreCase("Rejected")))) {
                floatingMenu.setVisibility(android.view.View.GONE);
            }
        }catch(Exception e){
        }
        try {
            // When no branch above built a new adapter, the previous one is set again. The
            // progress wheel is hidden either way.
            listView.setAdapter(listAdapter);
            progressWheel.setVisibility(android.view.View.GONE);
            dividerView.setVisibility(android.view.View.VISIBLE);
            listView.setOnItemClickListener(itemClickListener);
        }catch(Exception e){
            progressWheel.setVisibility(android.view.View.GONE);
            Log.d(LOG_TAG, getString(R.string.error_incompletequery));
        }
    }

    @Subscribe
    public void processListChange(ListChangedEvent event) {
        Log.d("List Changed", "TRUE");

        try {
            if (activity != null) {
                if((event.listName.equals(getString(R.string.additiona_option)))||(event.listName.equals(Types.ESTIMATEPRICE.toString()))){
                    try {
                        reloadAll(true);
                    }catch(Exception e){
                        Log.d(LOG_TAG, e.getMessage());
                    }
                }else if(event.listName.equals(Types.ESTIMATETODOS.toString())){
                    reloadAll(false);
                }
            }
        }catch(Exception e){
            Log.d(LOG_TAG, "Error getting on estimate list changes");
        }

    }

    public void showMenuItem() {
        // Shows the options menu item and records the state. Nothing happens while menuItem is
        // null.
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuVisible = true;
        }
    }

    @Subscribe
    public void closeFloatingMenu(CloseFloatingMenuEvent event) {
        try {
            if ((isVisible()) && (floatingMenu != null)) {
                floatingMenu.collapse();
            }
        }catch(Exception e){
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    public void getEstimateTotalPrice(){
        try {
            List<Object> optionIds = new ArrayList<Object>();

            if (optionsOnly) {
                optionIds.add(estimateOptionsUuid);
            } else {
                optionIds.addAll(optionUuids);
            }
            String todosRecordsView =  CustomerViews.getTodosRecordsByestimateUUIDView();
            View view = App.getDatabase().getExistingView(todosRecordsView);

            todosQuery = view.createQuery();
            todosQuery.setKeys(optionIds);
            if (todosLiveQuery != null) {
                todosLiveQuery.removeChangeListener(todosChangeListener);
                todosLiveQuery.stop();
            }
            todosLiveQuery = todosQuery.toLiveQuery();
            todosLiveQuery.addChangeListener(todosChangeListener);
            todosLiveQuery.start();

        }catch (Exception e) {
            Log.d(LOG_TAG, "Error getting on total price from all options");
        }
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try{
            updateListView();
        }catch (Exception e){}
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }
}
