package com.alnodor.v4.Jobs.Estimates.Fragments.Options;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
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
import com.alnodor.v4.Jobs.Estimates.Activities.EstimatesListHostActivity;
import com.alnodor.v4.Jobs.Estimates.Adapters.OptionsListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateOptionDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.pnikosis.materialishprogress.ProgressWheel;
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

public class OptionsListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    //Log tag
    private static final String logtag = "OptionsListFragment";

    // Activity context
    private FragmentActivity activity;

    // Key passed to the delete confirmation dialog
    public static String confirmDeleteKey = "CONFIRM_DELETE";

    //Live query for option records
    LiveQuery liveQuery;

    //Estimate uuid
    String estimateUuid;

    //property uuid
    String propertyUuid;

    //Option details list
    ArrayList<EstimateOptionDetails> optionDetailsList;

    //option list adapter
    OptionsListAdapter optionsAdapter;

    // Current option details
    EstimateOptionDetails currentOption, selectedOption;

    //Option uuid
    String optionUuid;

    //Todos count
    int todosCount;

    // Todos local uuids
    ArrayList<String> localUuids;

    //Total price and cost
    double totalPrice, totalCost;

    //Is basic estimate
    boolean basicEstimate = false;

    //List view
    @BindView(R.id.generic_listview)
    ListView optionsListView;

    //Progress wheel
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;

    //Top toolbar
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    //Show total check box
    @BindView(R.id.showtotalbox)
    CheckBox showtotalboxView;

    //Show total value
    Boolean showTotal = Boolean.FALSE;

    //Check listener
    CheckBox.OnCheckedChangeListener totalCheckListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stores the new choice in showTotal, shows a short toast and writes the value to the
            // estimate document; onLoadFinished detaches this listener while it sets the stored
            // value, so only user taps reach it.
            if (isChecked) {
                showTotal = Boolean.TRUE;
                Toast.makeText(getActivity(), getString(R.string.total_show), Toast.LENGTH_SHORT).show();
            } else {
                showTotal = Boolean.FALSE;
                Toast.makeText(getActivity(), getString(R.string.total_hide), Toast.LENGTH_SHORT).show();
            }
            updateShowTotalSetting();
        }
    };

    //Create live query change listener
    LiveQuery.ChangeListener liveQueryListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            // The whole rebuild is posted to the UI thread because it reads and writes shared
            // fields and touches views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        QueryEnumerator result = event.getRows();
                        Map<String, Object> docContent, docValue;
                        Document document;
                        // Each event rebuilds the list from scratch from every row in the result,
                        // not only the changed ones.
                        optionDetailsList = new ArrayList<>();
                        while (result.hasNext()) {
                            QueryRow row = result.next();
                            document = row.getDocument();
                            if (document != null) {
                                docContent = document.getProperties();
                                //Create new option object
                                currentOption = new EstimateOptionDetails("", "", 0, 0, 0, "", false, 0);
                                //Get estimate option uuid from estimate options document
                                optionUuid = (String) docContent.get("uuid");
                                if(!basicEstimate){
                                    loadTodosAndTotals(optionUuid);
                                }else{
                                    calculateTotalPrice(optionUuid);
                                }
                                //Get created on date time for sorting the options
                                String estimateOptionsDateTime = "";
                                // createdondatetime is read as a map. If it is missing, the date
                                // string stays empty.
                                docValue = (Map<String, Object>) docContent.get("createdondatetime");
                                if (docValue != null && docValue.size() != 0) {
                                    try {
                                        // A non-string date fails the cast here and the date
                                        // string stays empty.
                                        estimateOptionsDateTime = (String) docValue.get("date");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                //do not convert if it is already local time
                                Boolean isAlreadyProcessed = (Boolean) docContent.get("shouldProcess");
                                // Conversion runs when shouldProcess is absent or false; a failed
                                // conversion leaves the string as it was read.
                                if (isAlreadyProcessed == null || !isAlreadyProcessed) {
                                    try {
                                        estimateOptionsDateTime = GeneralMethods.convertUtcToLocal(estimateOptionsDateTime);
                                    } catch (Exception e) {

                                    }
                                }
                                //Create simple date format for parse the string date
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date estimateOptionsDate = null;
                                try {
                                    estimateOptionsDate = simpleDateFormat.parse(estimateOptionsDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // An empty or unparsable date leaves the time at 0, so such
                                // options sort before every dated one.
                                long dateTime = 0;
                                if (estimateOptionsDate != null) {
                                    dateTime = estimateOptionsDate.getTime();
                                }
                                //Save option date time value
                                currentOption.setDateTime(dateTime);
                                //Save is basic estimate value
                                currentOption.setBasicEstimate(basicEstimate);
                                //Save option uuid value
                                currentOption.setEstimateOptionsUuid(optionUuid);
                                //Save todos count value
                                currentOption.setTodosCount(todosCount);
                                //Save total price value
                                currentOption.setTotalPriceValue(totalPrice);
                                //Add to current option object to option details list
                                optionDetailsList.add(currentOption);
                            }
                        }
                        // Collections.sort is stable, so options with equal times keep the order
                        // of the query rows.
                        Collections.sort(optionDetailsList, new Comparator<EstimateOptionDetails>() {
                            @Override
                            public int compare(EstimateOptionDetails o1, EstimateOptionDetails o2) {
                                // Orders options oldest first. Equal times compare as 0.
                                return (o1.getDateTime() < o2.getDateTime() ? -1 : (o1.getDateTime() == o2.getDateTime() ? 0 : 1));
                            }
                        });
                        // Called from the UI thread, runOnUiThread runs this at once, so the new
                        // adapter is set before the wheel is hidden below.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //Create option list adapter and set adapter to option list view
                                    optionsAdapter = new OptionsListAdapter(getActivity(), optionDetailsList, optionDetailsList.size());
                                    optionsListView.setAdapter(optionsAdapter);
                                } catch (Exception e) {

                                }
                            }
                        });
                        //Hide the progress wheel
                        progress_wheel.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // A failure while reading rows leaves the list view on its previous
                        // adapter, hides the wheel and shows a bad-query toast.
                        progress_wheel.setVisibility(View.GONE);
                        Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                        GeneralMethods.logException(e, activity);
                    }
                }
            });
        }
    };

    /**
     * Creates the options list dialog for an estimate
     *
     * @param estimateUuid  estimate uuid
     * @param propertyUuid  property uuid
     * @param basicEstimate whether the estimate is a basic estimate
     */
    public static OptionsListFragment newInstance(String estimateUuid, String propertyUuid, boolean basicEstimate) {
        OptionsListFragment dialogFragment = new OptionsListFragment();
        // onCreate reads these arguments back under the same three keys.
        Bundle bundle = new Bundle();
        bundle.putString("estimate_uuid", estimateUuid); //Estimate Uuid
        bundle.putString("property_uuid", propertyUuid); //Property Uuid
        bundle.putBoolean("basicEstimate", basicEstimate); //Is this a basic estimate or not
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Calculate the basic estimate price value
     *
     * @param optionUuid
     */
    public void calculateTotalPrice(String optionUuid) {
        // Queries the estimate view with the pair of option uuid and basic estimate price view
        // name, and sums quantity times unit price over the rows into totalPrice. For example,
        // rows of quantity 2 at 5 and quantity 1 at 3 give 13. Values are parsed from their string
        // form, so numbers and numeric strings both work.
        String cdbviewname = JobViews.getEstimateViews();
        com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(cdbviewname);
        Query query = view.createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(optionUuid, CustomerViews.basicEstimatePriceView));
        try {
            QueryEnumerator result = query.run();
            // quantity and price are declared outside the loop and reset for each row, so a row
            // missing one of them counts it as 0.
            double quantity = 0;
            double price = 0;
            totalPrice = 0;
            while (result.hasNext()) {
                QueryRow row = result.next();
                Document collectedItem = row.getDocument();
                if (collectedItem != null) {
                    Map<String, Object> docContents = collectedItem.getProperties();
                    Object quantitynumValue = docContents.get("quantity");
                    Object unitpriceValue = docContents.get("unitprice");
                    quantity = 0;
                    price = 0;
                    // If either value fails to parse, that row adds nothing and the loop goes on
                    // with the next row.
                    try {
                        if (quantitynumValue != null) {
                            quantity = Double.parseDouble(quantitynumValue.toString());
                        }
                        if (unitpriceValue != null) {
                            price = Double.parseDouble(unitpriceValue.toString());
                        }
                        double qprice = quantity * price;
                        totalPrice = totalPrice + qprice;
                    } catch (Exception e) {
                        Log.d(logtag, "Error getting on price details");
                    }
                }
            }
        } catch (Exception e) {
            Log.d(logtag, "Error getting on price details");
        }
    }

    /**
     * Load the todos count and the total price and cost values
     *
     * @param optionUuid
     */
    public void loadTodosAndTotals(String optionUuid) {
        //Initial values for to do count, price and cost
        todosCount = 0;
        totalPrice = 0;
        totalCost = 0;
        //Get estimate options view
        String cdbviewname = JobViews.getEstimateViews();
        // First pass: finds this option's to-dos through the estimate view, counting those not
        // hidden and collecting their uuids for the budget lookup.
        com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(cdbviewname);
        Query query = view.createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(optionUuid, CustomerViews.estimateTodosByEstimateUuidView));
        try {
            QueryEnumerator result = query.run();
            localUuids = new ArrayList<String>();
            // With no to-dos the method returns here, leaving count, price and cost at 0 and the
            // budget query unrun.
            if (result.getCount() == 0) {
                return;
            }
            while (result.hasNext()) {
                QueryRow row = result.next();
                Document collectedItem = row.getDocument();
                if (collectedItem != null) {
                    Map<String, Object> docContents = collectedItem.getProperties();
                    String uuid = (String) docContents.get("uuid");
                    try {
                        Object hidetodostatusobject = docContents.get("tododisplaystatus");
                        boolean checkboxvalue = false;
                        if (hidetodostatusobject != null) {
                            if (hidetodostatusobject instanceof String) {
                                checkboxvalue = Boolean.parseBoolean((String) hidetodostatusobject);
                            } else if (hidetodostatusobject instanceof Integer) {
                                checkboxvalue = ((Integer) hidetodostatusobject).equals(new Integer(1));
                            } else if (hidetodostatusobject instanceof Boolean) {
                                checkboxvalue = ((Boolean) hidetodostatusobject);
                            }
                        }

                        if (!checkboxvalue) {
                            todosCount = todosCount + 1;
                        }
                    } catch (Exception e) {
                        // If reading the status throws, the to-do is still counted.
                        todosCount = todosCount + 1;
                        Log.d(logtag, "Error on getting todos count");
                    }
                    localUuids.add(uuid);
                }
            }
        } catch (CouchbaseLiteException e) {
            Log.d(logtag, "Error on getting todos local records");
        }
        // Second pass: budget records are looked up by to-do uuid through the budget cost view, so
        // localUuids must be filled by the first pass.
        List<Object> array = new ArrayList<Object>();
        array.addAll(localUuids);
        String cdbviewname2 = CustomerViews.getBudgetCostUUIDView();
        com.couchbase.lite.View view2 = GeneralMethods.getDatabase().getExistingView(cdbviewname2);
        Query query2 = view2.createQuery();
        query2.setKeys(array);
        QueryEnumerator result2 = null;
        try {
            result2 = query2.run();
            Object costValue = null;
            Object quantityValue = null;
            Object unitpriceValue = null;
            totalCost = 0;
            totalPrice = 0;
            while (result2.hasNext()) {
                QueryRow singlePost2 = result2.next();
                Document collectedItem2 = singlePost2.getDocument();
                if (collectedItem2 != null) {
                    Map<String, Object> docContents2 = collectedItem2.getProperties();
                    costValue = docContents2.get("unitcost");
                    quantityValue = docContents2.get("quantity");
                    unitpriceValue = docContents2.get("unitprice");
                    // Each budget row needs unitcost, quantity and unitprice. For example,
                    // unitcost 4, unitprice 6 and quantity 3 add 12 to cost and 18 to price. A
                    // row with a missing or bad field is skipped.
                    try {
                        double cost = Double.parseDouble(costValue.toString()) * Double.parseDouble(quantityValue.toString());
                        double price = Double.parseDouble(unitpriceValue.toString()) * Double.parseDouble(quantityValue.toString());
                        totalCost = totalCost + cost;
                        totalPrice = totalPrice + price;
                    } catch (Exception e) {
                        Log.d(logtag, "Error on getting budget totals");
                    }
                }
            }
        } catch (CouchbaseLiteException e) {
            Log.d(logtag, "Error on getting todos local records");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; this reference serves the UI thread posts,
        // toasts, the loader context and the item dialogs.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as liveQuery and showTotal across configuration
        // changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            basicEstimate = getArguments().getBoolean("basicEstimate");
        }
        // Pairs with unregister in onDestroy, so bus events reach the fragment for its whole life,
        // including while it is stopped.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // loadInBackground runs off the main thread: it reads showoptiontotalinpdf from the
        // estimate into showTotal, then builds a live query keyed on the estimate uuid and the
        // options record view name.
        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {
                //Get estimate doc content value
                try {
                    Database database = App.getDatabase();
                    Document documentobj = database.getExistingDocument(estimateUuid);
                    Map<String, Object> revisionProperties = documentobj.getProperties();
                    if (revisionProperties != null) {
                        Object showAsakingphoneValueObject = revisionProperties.get("showoptiontotalinpdf");
                        showTotal = GeneralMethods.isTruthy(showAsakingphoneValueObject);
                    }
                } catch (Exception e) {
                    Log.d("Error", "Error to get esitmate detaild", e);
                }
                //Get option records for the estimate
                try {
                    String cdbviewname = JobViews.getEstimateViews();
                    com.couchbase.lite.View view = App.getDatabase().getExistingView(cdbviewname);
                    Query query2 = view.createQuery();
                    query2.setKeys(GeneralMethods.makeStringPairKey(estimateUuid, CustomerViews.estimateOptionsRecordView));
                    // An earlier live query is detached and stopped before the new one starts, so
                    // a restart keeps a single listener.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(liveQueryListener);
                        liveQuery.stop();
                    }
                    liveQuery = query2.toLiveQuery();
                    liveQuery.addChangeListener(liveQueryListener);
                    liveQuery.start();
                } catch (Exception e) {
                    GeneralMethods.logException(e, activity);
                }
                // onLoadFinished does not read the returned query; the list contents come only
                // from liveQueryListener.
                return liveQuery;
            }
        };
        // forceLoad starts loadInBackground right away for the new loader.
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.estimate_option_listviews, container, false);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query searchResult) {
        //Update option list view item click and long press
        try {
            // The wheel is hidden here even if no change event has filled the list yet.
            progress_wheel.setVisibility(View.GONE);
            optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Opens the option in the host activity, passing the option, estimate and
                    // property uuids and a flag naming this fragment.
                    selectedOption = (EstimateOptionDetails) parent.getItemAtPosition(pos);
                    if (selectedOption != null) {
                        Intent intent = new Intent(activity, EstimatesListHostActivity.class);
                        intent.putExtra("estimate_options_uuid", selectedOption.getEstimateOptionsUuid());
                        intent.putExtra("related_uuid", estimateUuid);
                        intent.putExtra("OptionsListFragment", true);
                        intent.putExtra("property_uuid", propertyUuid);
                        // The position is sent one-based, so the first item sends 1.
                        intent.putExtra("position", pos + 1);
                        startActivity(intent);
                    } else {
                        GeneralMethods.logDebug("options item is null");
                    }
                }
            });
            //Update option list item long press
            optionsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedOption = (EstimateOptionDetails) parent.getItemAtPosition(position);
                    //Check the do item already deleted or not
                    try {
                        // Before offering delete, the option document is read; if its type is
                        // "error", an error toast is shown and the long press is not consumed. An
                        // empty uuid or any lookup failure falls through to the permission check.
                        String estimateOptionsUuid = DBHelper.nullToEmpty(selectedOption.getEstimateOptionsUuid());
                        if (!estimateOptionsUuid.equals("")) {
                            Map<String, Object> docContent = GeneralMethods.getDocumentUserProperties(selectedOption.getEstimateOptionsUuid());
                            String type = (String) docContent.get("type");
                            if (type.equals("error")) {
                                Toast.makeText(activity, activity.getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    } catch (Exception e) {

                    }
                    // With delete permission a confirm dialog opens under confirmDeleteKey; the
                    // delete itself runs later in processDeleteEvent on selectedOption, so that
                    // field must still hold this item then.
                    if (PermissionsHelper.canDelete(activity, Types.ESTIMATEOPTIONS.toString())) {
                        CustomersDialogFragment dialog = CustomersDialogFragment.newInstance(
                                selectedOption.getEstimateOptionsUuid(),
                                activity.getString(R.string.confirm_dialog_item_delete),
                                confirmDeleteKey, Types.ESTIMATEOPTIONS.toString());
                        dialog.show(activity.getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            if (App.managerCreated) {
                Log.d(App.queryTag, logtag);
            }
            Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
        }

        try {
            // The check listener is detached while the stored value is shown, so nothing is saved
            // here.
            showtotalboxView.setOnCheckedChangeListener(null);
            showtotalboxView.setChecked(false);
            if (showTotal) {
                showtotalboxView.setChecked(true);
            }
            showtotalboxView.setOnCheckedChangeListener(totalCheckListener);
        } catch (Exception e) {
            Log.d("Error", "Error to set check value for pdf view", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the live query stopped in onStop; before the loader has run, liveQuery is null
        // and nothing happens.
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Destroys the loader with the id that initLoader and restartLoader use; any failure
            // is ignored.
            getLoaderManager().destroyLoader(12);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //Stop live query service while stoping option list view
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Create list of option details object
        optionDetailsList = new ArrayList<EstimateOptionDetails>();

        //set the option list view to adapter
        optionsAdapter = new OptionsListAdapter(activity, optionDetailsList, optionDetailsList.size());
        optionsListView.setAdapter(optionsAdapter);

        //Show or hide the show total value on create
        showtotalboxView.setOnCheckedChangeListener(totalCheckListener);

        //Setup toolbar
        setupToolbar();

        //Show progress wheel
        progress_wheel.setVisibility(View.VISIBLE);

        //Force estimate options document loading
        getLoaderManager().initLoader(12, null, this).startLoading();
    }

    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        //Delete the option item
        if (activity != null) {
            // Runs only for events whose itemId is exactly this string, and deletes selectedOption
            // from the last long press.
            if (event.itemId.equals("Delete My Estimate options Record")) {
                deleteSelectedOption();
            }
        }
    }

    @Subscribe
    public void processEstimateandJobCountChangedEvent(TransferEvent event) {
        //Reload the options list
        if (activity != null && isAdded() && event.id.equals(activity.getString(R.string.options))) {
            try {
                getLoaderManager().restartLoader(12, null, this).startLoading();
            } catch (Exception e) {
                Log.d(logtag, "Error getting on update esimate count value");
            }
        }
    }

    /**
     * Deletes the selected option
     */
    public void deleteSelectedOption() {
        //Call recycle bin delete
        boolean result = DBHelper.moveDocumentToRecyclingBin(selectedOption.getEstimateOptionsUuid(), activity);
        //Process the delete result
        if (!result) {
            Toast.makeText(activity, getString(R.string.success_item_delete), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, getString(R.string.error_delete_record), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Setup the options toolbar menus
     */
    void setupToolbar() {
        // inflate menu
        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        //Set options title
        dialogtoolbarView.setTitle(getString(R.string.options));
        // set up listener
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the cancel item is handled, which dismisses the dialog; other items return
                // false.
                switch (item.getItemId()) {
                    case R.id.cancel:
                        OptionsListFragment.this.dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Update the options total view option value to estimate document
     */
    void updateShowTotalSetting() {
        try {
            // Saves a new revision of the estimate that keeps its user properties, merges in sync
            // metadata and sets showoptiontotalinpdf to showTotal; returning true from the updater
            // lets the revision be saved, and any failure is only logged.
            App.getDatabase()
                    .getDocument(estimateUuid)
                    .update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            HashMap<String, Object> syncmetadata = DBHelper.buildSyncMetadata(getActivity(), Boolean.TRUE, Boolean.FALSE);
                            Map<String, Object> properties = newRevision.getUserProperties();
                            properties.putAll(syncmetadata);
                            properties.put("showoptiontotalinpdf", showTotal);
                            newRevision.setUserProperties(properties);
                            return true;
                        }
                    });
        } catch (Exception e) {
            Log.d("Error", "Error to update the pdf toatal view", e);
        }
    }
}
