package com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Model.BudgetCostAddEditWidget;
import com.alnodor.v4.Jobs.Estimates.Model.TodosDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loader is typed as a Query loader, but it is used only for its side effects of filling the
 * lookup lists; the validator listener methods receive the result of the save button.
 */
public class BudgetCostAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener {
    TodosDetails currentTodo;
    LiveQuery liveQuery;
    /**
     * Rebuilt on each live query change and sorted by creation time, so stored rows appear oldest
     * first.
     */
    ArrayList<TodosDetails> todosList;
    /**
     * One widget per displayed row, in screen order. Its index lines up with widgetCategoryUuids,
     * and for rows built from stored documents also with budgetCostUuids, supplierUuids,
     * unitCosts, unitPrices, vatRates and quantities, since addBudgetCostRow appends to all of
     * them.
     */
    List<BudgetCostAddEditWidget> widgets = new ArrayList<>();
    ArrayList<String> widgetCategoryUuids = new ArrayList<>();
    /**
     * Kept as a field, not a loop local, because the anonymous DocumentUpdater classes inside the
     * save loop read it to pick the widget and the position for the row being written.
     */
    int currentIndex = 0;
    int todoTypeId = 1;
    /**
     * In edit mode, false locks the description field.
     */
    boolean todoDisplayStatus = false;
    boolean forceNewItem = false;
    /**
     * Assigned in the instance initializer at the end of the class, so it already exists when
     * getBudgetCostValues adds it and onDestroyView removes it.
     */
    LiveQuery.ChangeListener changeListener;
    /**
     * Set in onAttach(Activity) and used for strings, toasts, widgets and database helpers
     * throughout.
     */
    Activity activity;
    Validator validator;
    /**
     * Set in onAttach(Context); used to post work to the UI thread.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Reused for each category row that getBudgetCostLayout builds; addBudgetCostRow uses its own
     * local layout instead.
     */
    LinearLayout itemLayout;
    @BindView(R.id.parentitemCategoryLayout)
    LinearLayout parentitemCategoryLayout;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    /**
     * The only field with a validation rule: a blank or whitespace-only description fails
     * validation because of trim = true.
     */
    @BindView(R.id.todo_description_value)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    EditText mDescriptionValue;
    @BindView(R.id.todo_description_label)
    TextView descriptionView;
    /**
     * Filled by the loader from the system settings view. addBudgetCostRow removes the names it
     * has used, so getBudgetCostLayout then adds rows only for the categories left over.
     */
    ArrayList<String> categoryNames;
    /**
     * Filled alongside categoryNames in the same order, but never trimmed; getCategoryUuid
     * searches it by name.
     */
    ArrayList<String> categoryUuids;
    /**
     * Uuids of the stored cost documents, in row order. A row index at or past its size means the
     * row has no stored document yet.
     */
    ArrayList<String> budgetCostUuids;
    /**
     * Starts with a prompt entry, then the non-empty supplier names, and is handed to every
     * widget's supplier spinner.
     */
    ArrayList<String> supplierNames;
    /**
     * The supplier uuid each stored row had when it was loaded; on save it is compared with the
     * widget's current choice.
     */
    ArrayList<String> supplierUuids;
    Document budgetCostDocument;
    /**
     * The cost document for the row being saved; null when a new edit-mode row has zero quantity,
     * so nothing is written for it.
     */
    Document itemDocument;
    String propertyUuid;
    String estimateUuid;
    String estimateOptionsUuid;
    String todoUuid;
    String descriptionText;
    /**
     * Passed to the confirm dialog as its item id and matched against incoming DeleteEvent ids.
     */
    public static String deleteConfirmTag = "CONFIRM_DELETE";
    boolean editMode = false;
    String name;
    List<QueryRow> supplierRows;
    List<QueryRow> vatRateRows;
    ArrayList<String> vatRateLabels;
    String categoryDescription;
    /**
     * Maps the uuid of each merge price document to the uuids listed in its comma-separated
     * merge_uuid, e.g. merge_uuid "p1,p2" gives ["p1", "p2"].
     */
    Map<String, List<String>> mergeMap = new HashMap<>();
    /**
     * These four lists hold the values each stored row had on load; the save loop compares them
     * with the widgets to find the rows that changed.
     */
    ArrayList<Double> unitCosts;
    ArrayList<Double> unitPrices;
    ArrayList<Double> vatRates;
    ArrayList<Double> quantities;
    /**
     * These defaults feed only the new rows made by getBudgetCostLayout: part values fill the part
     * category row, and the labour quantity fills the labour row.
     */
    Double defaultVatRate = 0.00;
    Double defaultUnitPrice = 0.00;
    Double defaultUnitCost = 0.00;
    Double defaultLabourQuantity = 0.00;
    Double defaultPartQuantity = 0.00;
    Double defaultMarkup = 0.00;

    public static BudgetCostAddEditFragment newInstanceForEstimate(String estimate_uuid, String estimate_options_uuid, String propertyuuid) {
        BudgetCostAddEditFragment dialogFragment = new BudgetCostAddEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("estimate_uuid", estimate_uuid);
        bundle.putString("estimate_options_uuid", estimate_options_uuid);
        bundle.putString("property_uuid", propertyuuid);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public static BudgetCostAddEditFragment newInstanceForTodo(String name, String propertyUuid, String estimate_uuid, String estimate_options_uuid, String todoUuid, String descriptionText, boolean editable, boolean displaystatus) {
        BudgetCostAddEditFragment dialogFragment = new BudgetCostAddEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("property_uuid", propertyUuid);
        bundle.putString("estimate_uuid", estimate_uuid);
        bundle.putString("estimate_options_uuid", estimate_options_uuid);
        bundle.putString("todo_uuid", todoUuid);
        bundle.putString("descriptionText", descriptionText);
        bundle.putBoolean(Constants.editAction, editable);
        bundle.putBoolean("tododisplaystatus", displaystatus);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        if (activity != null) {
            if (event.itemId.equals(deleteConfirmTag)) {
                try {
                    try {
                        List<String> listUuids = new ArrayList<>();
                        if (DBHelper.nullToEmpty(todoUuid).equalsIgnoreCase("")) {
                            return;
                        }
                        listUuids.add(todoUuid);
                        String estimateViews = JobViews.getEstimateViews();
                        com.couchbase.lite.View existingView = GeneralMethods.getDatabase().getExistingView(estimateViews);
                        Query createQuery = existingView.createQuery();
                        createQuery.setKeys(GeneralMethods.makeStringPairKey(todoUuid, CustomerViews.budgetCostUuidView));
                        QueryEnumerator run = createQuery.run();
                        while (run.hasNext()) {
                            QueryRow next = run.next();
                            Document d = next.getDocument();
                            Map<String, Object> budgetCostProperties = d.getProperties();
                            String budgetCostUuid = (String) budgetCostProperties.get("uuid");
                            if (budgetCostUuid != null) {
                                DBHelper.moveDocumentToRecyclingBin(budgetCostUuid, getActivity());
                            }
                        }
                    } catch (CouchbaseLiteException e) {
                        Log.d("GeneralMethods", "Error getting budgetcost delete record list");
                    }
                } catch (Exception e) {
                    Log.d("BudgetCostAddEditfragment", "Error getting budgetcost delete record list");

                }
                dismiss();
            }
        }
    }

    /**
     * Casts the host to FragmentActivity. A host of any other type throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.fragmentActivity = (FragmentActivity) context;
    }

    /**
     * The androidx Fragment calls this overload from onAttach(Context) when the host is an
     * Activity, so both activity fields are set before onCreate.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Keys missing from the bundle leave the strings null and the booleans false. Bus registration
     * here is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.estimateUuid = getArguments().getString("estimate_uuid");
            this.estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            this.propertyUuid = getArguments().getString("property_uuid");
            this.descriptionText = getArguments().getString("descriptionText");
            this.todoUuid = getArguments().getString("todo_uuid");
            this.editMode = getArguments().getBoolean(Constants.editAction);
            this.todoDisplayStatus = getArguments().getBoolean("tododisplaystatus");
            this.name = getArguments().getString("name");
        }
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.budget_cost_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        scrollview.setVisibility(View.GONE);
        progress_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);
        if (editMode == true) {
            if (!DBHelper.nullToEmpty(todoUuid).equals("")) {
                Map<String, Object> todoProperties = GeneralMethods.getDocumentProperties(todoUuid);
                try {
                    Object installtime = todoProperties.get("installtime");
                    if (installtime != null) {
                        // A stored installtime becomes the default quantity of the labour row; an
                        // unparsable value keeps 0.00 and is only logged.
                        defaultLabourQuantity = Double.parseDouble(installtime.toString());
                    }
                } catch (Exception e) {
                    Log.d("BudgetCostAddEditfragment", "Error getting on labour quantity");
                }
                todoTypeId = (int) todoProperties.get("todotypeid");
                if (todoTypeId == 6) {
                    String partUuid = (String) todoProperties.get("part_uuid");
                    if (!DBHelper.nullToEmpty(partUuid).equals("")) {
                        Map<String, Object> partProperties = GeneralMethods.getDocumentProperties(partUuid);
                        Object partUnitCost = partProperties.get("price");
                        Object partMarkup = partProperties.get("markup");
                        Object partVatRate = partProperties.get("vat");
                        if (partVatRate != null) {
                            try {
                                // VAT may be stored with a percent sign, e.g. "20%" parses to
                                // 20.0; anything unparsable falls back to 0.00.
                                defaultVatRate = Double.parseDouble(partVatRate.toString().replace("%", "").toString());
                            } catch (Exception e) {
                                defaultVatRate = 0.00;
                            }

                        }
                        if (partUnitCost != null) {
                            try {
                                defaultUnitCost = Double.parseDouble(partUnitCost.toString());
                            } catch (Exception e) {
                                defaultUnitCost = 0.00;
                            }

                        }
                        try {
                            if (defaultMarkup != null) {
                                defaultMarkup = Double.parseDouble(partMarkup.toString());
                            }
                        } catch (Exception e) {
                            defaultMarkup = 0.00;
                        }
                        // Markup is added as an amount, not a percentage: a part price of 10.00
                        // with markup 2.50 gives a default unit price of 12.50.
                        defaultUnitPrice = defaultUnitCost + Double.parseDouble(String.valueOf(GeneralMethods.roundTo2dp(defaultMarkup)));
                        try {
                            Object partQuantity = todoProperties.get("quantity");
                            if (partQuantity != null) {
                                defaultPartQuantity = Double.parseDouble(partQuantity.toString());
                            }
                        } catch (Exception e) {
                            Log.d("BudgetCostAddEditfragment", "Error getting on labour quantity");
                        }
                    }
                }
            }

        }
        // These lists are set fresh before the loader runs, because the rows built afterwards
        // append to them.
        supplierUuids = new ArrayList<>();
        quantities = new ArrayList<>();
        unitCosts = new ArrayList<>();
        unitPrices = new ArrayList<>();
        vatRates = new ArrayList<>();
        validator = new Validator(this);
        validator.setValidationListener(this);
        budgetCostUuids = new ArrayList<>();
        // onCreateLoader also calls forceLoad on the loader it builds.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.generic_update);
        View deleteView = dialogtoolbarView.findViewById(R.id.delete);
        if (editMode == false) {
            deleteView.setVisibility(View.GONE);
        }
        dialogtoolbarView.setTitle(activity.getString(R.string.budget_cost));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.save:
                        validator.validate();
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.delete:
                        if ((todoTypeId == 1 || todoTypeId == 2)) {
                            if (PermissionsHelper.canDelete(activity, Types.ESTIMATEBUDGETCOSTS.toString())) {
                                // The dialog is shown with deleteConfirmTag so that its answer
                                // reaches processDeleteEvent.
                                CustomersDialogFragment.newInstance(todoUuid, activity.getString(R.string.confirm_dialog_item_delete), deleteConfirmTag, Types.ESTIMATEBUDGETCOSTS.toString())
                                        .show(getActivity().getSupportFragmentManager(), "dialog");
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(activity, activity.getString(R.string.error_delete_budgetcost) + " " + name + " " + activity.getString(R.string.error_budgetcost_message), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Delete breaks out of the switch and so reports false, unlike save and cancel,
                // which report true.
                return false;
            }
        });
    }

    public void saveBudgetCosts() {
        if (editMode == false) {
            budgetCostDocument = App.getDatabase().createDocument();
            try {
                budgetCostDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        HashMap<String, Object> carryProperties = DBHelper.createBaseRecord(activity, Types.ESTIMATETODOS.toString(), true, false);
                        Map<String, Object> docInsertionMapModel = DBHelper.buildEstimateOptionTodoRecord(budgetCostDocument.getId(), estimateUuid, estimateOptionsUuid, propertyUuid, 1, mDescriptionValue.getText().toString().trim(), carryProperties);
                        docInsertionMapModel.put("tododisplaystatus", 1);
                        newRevision.setUserProperties(docInsertionMapModel);
                        return true;
                    }
                });
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
            }
        } else {
            budgetCostDocument = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
        }
        try {
            // Any failure here is swallowed, and mergeMap then keeps what it held before: empty on
            // first use.
            loadMergeMap();
        } catch (Exception e) {
        }

        for (currentIndex = 0; currentIndex < widgets.size(); currentIndex++) {
            // Reset for every row. It is set when a new budget cost document is created for the
            // row. The row is then written with create properties and a position, and it gets its
            // own price document, as in add mode.
            forceNewItem = false;
            // Used only below: a new edit-mode row whose rounded quantity prints as "0.0" gets no
            // document.
            String quantityValue = String.valueOf(GeneralMethods.roundTo2dp(widgets.get(currentIndex).getQuantityValue()));
            if (editMode == true) {
                try {
                    // A row is skipped when the description and all five values equal what was
                    // loaded. Rows built by getBudgetCostLayout have no stored values, so a get
                    // here throws, the catch logs it, and the row goes on to be saved.
                    if ((DBHelper.nullToEmpty(descriptionText).equals(mDescriptionValue.getText().toString().trim()))
                            && (DBHelper.nullToEmpty(supplierUuids.get(currentIndex)).equals(widgets.get(currentIndex).getSupplierUUID()))
                            && (unitCosts.get(currentIndex) == widgets.get(currentIndex).getUnitCostValue())
                            && (unitPrices.get(currentIndex) == widgets.get(currentIndex).getUnitPriceValue())
                            && (vatRates.get(currentIndex) == widgets.get(currentIndex).getVatrateValue())
                            && (quantities.get(currentIndex) == widgets.get(currentIndex).getQuantityValue())) {
                        continue;
                    }
                } catch (Exception e) {
                    Log.d("BudgetCostAddEditfragment", "Error getting on check modified items");
                }
                if ((editMode == true) && (!DBHelper.nullToEmpty(descriptionText).equals(mDescriptionValue.getText().toString().trim()))) {
                    try {
                        budgetCostDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRev) {
                                Map<String, Object> properties = newRev.getUserProperties();
                                HashMap<String, Object> carryProperties = DBHelper.buildSyncMetadata(activity, true, false);
                                properties.putAll(carryProperties);
                                properties.put("descriptionText", mDescriptionValue.getText().toString().trim());
                                newRev.setUserProperties(properties);
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                    }
                }
                try {
                    Map<String, Object> categoryItemMap = GeneralMethods.getDocumentProperties(widgetCategoryUuids.get(currentIndex));
                    String categoryTable = (String) categoryItemMap.get("descriptionText");
                    if (quantities.get(currentIndex) != widgets.get(currentIndex).getQuantityValue()) {
                        int todoTypeId = (int) budgetCostDocument.getProperties().get("todotypeid");
                        if (categoryTable.equals(activity.getString(R.string.part))) {
                            if (todoTypeId == 6) {
                                try {
                                    budgetCostDocument.update(new Document.DocumentUpdater() {
                                        @Override
                                        public boolean update(UnsavedRevision newRev) {
                                            Map<String, Object> properties = newRev.getUserProperties();
                                            HashMap<String, Object> carryProperties = DBHelper.buildSyncMetadata(activity, true, false);
                                            properties.putAll(carryProperties);
                                            properties.put("quantity", widgets.get(currentIndex).getQuantityValue());
                                            newRev.setUserProperties(properties);
                                            return true;
                                        }
                                    });
                                } catch (Exception e) {
                                    Toast.makeText(activity, activity.getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            if (categoryTable.equals(activity.getString(R.string.labour))) {
                                if ((todoTypeId == 4) || (todoTypeId == 5) || (todoTypeId == 3) || (todoTypeId == 7)) {
                                    try {
                                        budgetCostDocument.update(new Document.DocumentUpdater() {
                                            @Override
                                            public boolean update(UnsavedRevision newRev) {
                                                Map<String, Object> properties = newRev.getUserProperties();
                                                HashMap<String, Object> carryProperties = DBHelper.buildSyncMetadata(activity, true, false);
                                                properties.putAll(carryProperties);
                                                properties.put("installtime", widgets.get(currentIndex).getQuantityValue());
                                                newRev.setUserProperties(properties);
                                                return true;
                                            }
                                        });
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("BudgetCostAddEditfragment", "Error getting update todos document install time values");
                }
                // Chooses the cost document: a stored row reuses its document by uuid, and a new
                // row gets a fresh document and forceNewItem only when its quantity is not zero;
                // otherwise itemDocument stays null and the row is skipped below.
                try {
                    itemDocument = null;
                    if (budgetCostUuids.size() > currentIndex) {
                        try {
                            itemDocument = GeneralMethods.getDatabase().getExistingDocument(budgetCostUuids.get(currentIndex));
                        } catch (Exception e) {
                            forceNewItem = true;
                            itemDocument = GeneralMethods.getDatabase().createDocument();
                        }
                    } else {
                        if (DBHelper.nullToEmpty(quantityValue).equals("0.0") == false) {
                            forceNewItem = true;
                            itemDocument = GeneralMethods.getDatabase().createDocument();
                        }
                    }
                } catch (Exception e) {

                }
            } else {
                // In add mode every row gets a new cost document, even one with zero quantity.
                itemDocument = GeneralMethods.getDatabase().createDocument();
            }
            // A changed vat rate unmerges the price items built from this budget cost
            try {
                // vatRates is empty in add mode and shorter than the widgets for new rows, so for
                // those rows this get throws and the outer catch logs it. Otherwise, for each
                // price record of this cost document, every merge document whose list holds that
                // record's uuid is recycled, e.g. mergeMap {m1: [p1, p2]} and price record p2
                // recycles m1.
                if (vatRates.get(currentIndex) != widgets.get(currentIndex).getVatrateValue()) {
                    try {
                        String estimateItemsViews = JobViews.getEstimateViews();
                        com.couchbase.lite.View estimateItemsView = GeneralMethods.getDatabase().getExistingView(estimateItemsViews);
                        Query estimateItemsQuery = estimateItemsView.createQuery();
                        estimateItemsQuery.setKeys(GeneralMethods.makeStringPairKey(itemDocument.getId(), CustomerViews.estimatePriceRecordsView));
                        QueryEnumerator estimateItemsRows = estimateItemsQuery.run();
                        while (estimateItemsRows.hasNext()) {
                            QueryRow mapData = estimateItemsRows.next();
                            Document mapDocument = mapData.getDocument();
                            if (mapDocument != null) {
                                Map<String, Object> mapProperties = mapDocument.getProperties();
                                String budgetCostUuid = (String) mapProperties.get("uuid");
                                for (String mergedBudgetCostUuid : mergeMap.keySet()) {
                                    if (mergeMap.get(mergedBudgetCostUuid).contains(budgetCostUuid) == true) {
                                        DBHelper.moveDocumentToRecyclingBin(mergedBudgetCostUuid, activity);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        Log.d("BudgetCostAddEditfragment", "Error getting unmerge price doc for changing vatrate field");
                    }
                }
            } catch (Exception e) {
                Log.d("BudgetCostAddEditfragment", "Error getting unmerge price doc for changing vatrate field");
            }
            if (itemDocument != null) {
                try {
                    itemDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRev) {
                            Map<String, Object> properties = newRev.getUserProperties();
                            Map<String, Object> docInsertionMap = new HashMap<>();
                            HashMap<String, Object> carryProperties;
                            // Stored documents get only sync metadata, while new ones get a base
                            // record and a 1-based position, so the third row is stored at
                            // position 3.
                            if (editMode == true && !forceNewItem) {
                                carryProperties = DBHelper.buildSyncMetadata(activity, true, false);
                            } else {
                                properties.put("position", currentIndex + 1);
                                carryProperties = DBHelper.createBaseRecord(activity, Types.ESTIMATEBUDGETCOSTS.toString(), true, false);
                            }
                            if (editMode == true && !forceNewItem) {
                                docInsertionMap.put("supplier_uuid", widgets.get(currentIndex).getSupplierUUID());
                                docInsertionMap.put("quantity", widgets.get(currentIndex).getQuantityValue());
                                docInsertionMap.put("unitcost", widgets.get(currentIndex).getUnitCostValue());
                                docInsertionMap.put("unitprice", widgets.get(currentIndex).getUnitPriceValue());
                                docInsertionMap.put("vatrate", widgets.get(currentIndex).getVatrateValue());
                                docInsertionMap.put("profit", widgets.get(currentIndex).getProfitmarginValue());
                                docInsertionMap.put("descriptionText", mDescriptionValue.getText().toString().trim());
                                docInsertionMap.putAll(carryProperties);
                            } else {
                                docInsertionMap = DBHelper.buildEstimateCostRecord(itemDocument.getId(), budgetCostDocument.getId(),
                                        estimateUuid, estimateOptionsUuid, propertyUuid, widgetCategoryUuids.get(currentIndex), widgets.get(currentIndex).getSupplierUUID(), widgets.get(currentIndex).getQuantityValue(),
                                        widgets.get(currentIndex).getUnitCostValue(), widgets.get(currentIndex).getUnitPriceValue(), widgets.get(currentIndex).getProfitmarginValue(), widgets.get(currentIndex).getVatrateValue(), mDescriptionValue.getText().toString().trim(), carryProperties);
                            }
                            // The new fields are laid over the revision's current properties, so
                            // keys not set here keep their stored values.
                            properties.putAll(docInsertionMap);
                            newRev.setUserProperties(properties);
                            return true;
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                }

                // Each new cost document gets its own price document with an empty description,
                // zero amounts and the same position as the row.
                if ((editMode == false) || (forceNewItem == true)) {
                    Document priceDocument = GeneralMethods.getDatabase().createDocument();
                    try {
                        priceDocument.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newPriceRev) {
                                HashMap<String, Object> priceDocInsertionMap = DBHelper.createBaseRecord(activity, Types.ESTIMATEPRICE.toString(), true, false);
                                Map<String, Object> priceDocMap = DBHelper.putEstimateItemFields(priceDocument.getId(), itemDocument.getId(), estimateUuid, estimateOptionsUuid, propertyUuid, "", 0.00, 0.00, 0.00, priceDocInsertionMap);
                                priceDocMap.put("position", currentIndex + 1);
                                newPriceRev.setUserProperties(priceDocMap);
                                // Runs inside the updater, so one toast is shown for each new
                                // price document.
                                Toast.makeText(activity, activity.getString(R.string.success_item_update), Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Closes the dialog after every row has been handled, even if some writes only showed
        // error toasts.
        dismiss();
    }

    /**
     * Rebuilds mergeMap from the merge price item records of the estimate option. Documents
     * without merge_uuid are left out, and a later document with the same uuid replaces the
     * earlier entry.
     */
    public void loadMergeMap() {
        String estimateViews = JobViews.getEstimateViews();
        com.couchbase.lite.View existingView = GeneralMethods.getDatabase().getExistingView(estimateViews);
        Query createQuery = existingView.createQuery();
        createQuery.setKeys(GeneralMethods.makeStringPairKey(estimateOptionsUuid, CustomerViews.estimateMergePriceItemRecordsUuidView));
        try {
            QueryEnumerator run = createQuery.run();
            // Reset only after the query runs, so a failing run keeps the previous map.
            mergeMap = new HashMap<>();
            while (run.hasNext()) {
                QueryRow next = run.next();
                Document mergeDoc = next.getDocument();
                Map<String, Object> mergeProperties = mergeDoc.getProperties();
                Object mergeBudgetCostUuid = mergeProperties.get("merge_uuid");
                String budgetCostUuid = (String) mergeProperties.get("uuid");
                if (mergeBudgetCostUuid != null) {
                    mergeMap.put(budgetCostUuid, Arrays.asList(mergeBudgetCostUuid.toString().split(",")));
                }
            }
        } catch (Exception e) {
            Log.d("BudgetCostAddEditfragment", "Error getting on merge records from couchdb");
        }
    }

    /**
     * Any exception thrown by the save is only logged; if it happens before the final dismiss, the
     * dialog stays open.
     */
    @Override
    public void onValidationSucceeded() {
        try {
            saveBudgetCosts();
        } catch (Exception e) {
            Log.d("BudgetCostAddEditfragment", "Error getting while update budgetcost records");
        }
    }

    /**
     * Sets the collated message on each failing EditText. firstEror always ends as the view of the
     * first error, and the form scrolls only when that view is the description field.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        View firstEror = null;
        for (ValidationError error : errors) {
            firstEror = errors.get(0).getView();
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(error.getCollatedErrorMessage(activity));
            }
        }
        if (firstEror == mDescriptionValue) {
            scrollview.smoothScrollTo(0, mDescriptionValue.getTop());
        }
    }

    /**
     * Fills the lookup lists off the main thread and reports a Query that onLoadFinished does not
     * read. Categories come from the settings view between the keys [INVOICE_ITEM_CATEGORIES, -1]
     * and [INVOICE_ITEM_CATEGORIES, 100000], in view order.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {

            @Override
            public Query loadInBackground() {
                Query queryTable = DBHelper.getSystemSettingsView().createQuery();
                List<Object> keys = new ArrayList<>();
                keys.add(Types.INVOICE_ITEM_CATEGORIES.toString());
                keys.add(-1);
                List<Object> end_keys = new ArrayList<>();
                end_keys.add(Types.INVOICE_ITEM_CATEGORIES.toString());
                end_keys.add(100000);
                queryTable.setStartKey(keys);
                queryTable.setEndKey(end_keys);
                categoryNames = new ArrayList<>();
                categoryUuids = new ArrayList<>();
                try {
                    QueryEnumerator tablerows = queryTable.run();
                    while (tablerows.hasNext()) {
                        QueryRow tablerow = tablerows.next();
                        Document tableDoc = tablerow.getDocument();
                        Map<String, Object> tableProperties = tableDoc.getProperties();
                        String categoryUuid = (String) tableProperties.get("uuid");
                        String categoryName = (String) tableProperties.get("descriptionText");
                        categoryNames.add(categoryName);
                        categoryUuids.add(categoryUuid);
                    }
                } catch (Exception e) {
                    Log.d("BudgetCostAddEditfragment", "Error getting on invoice item category values");
                }
                try {
                    supplierNames = new ArrayList<>();
                    supplierRows = new ArrayList<>();
                    // supplierNames starts with a prompt entry and takes only non-empty names,
                    // while supplierRows takes every row.
                    Query queryTable2 = new SupplierViews().getSupplierRecordByUUIDView().createQuery();
                    QueryEnumerator tablerows2 = queryTable2.run();
                    if (activity != null) {
                        supplierNames.add(activity.getString(R.string.selectTitle));
                    } else {
                        // Fallback prompt text used when no activity is attached to read the
                        // string resource from.
                        supplierNames.add("Tap To Select. . .");
                    }
                    while (tablerows2.hasNext()) {
                        QueryRow tablerow2 = tablerows2.next();
                        Document tableDoc2 = tablerow2.getDocument();
                        Map<String, Object> tableProperties2 = tableDoc2.getProperties();
                        String supplierUuid = (String) tableProperties2.get("uuid");
                        String supplierName = (String) tableProperties2.get("supplier_name");

                        try {
                            supplierRows.add(tablerow2);
                            if (supplierName != null) {
                                if (supplierName.equals("") == false) {
                                    supplierNames.add(supplierName);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("BudgetCostAddEditfragment", "Error getting on supplier properties");
                        }
                    }
                } catch (CouchbaseLiteException e) {
                    Log.e("BudgetCostAddEditfragment", "Error Getting Suppliers", e);
                }
                vatRateLabels = new ArrayList<>();
                try {
                    HashMap<Integer, Object> resultList = DBHelper.getSpinnerOptions(activity, Types.VATRATE.toString());
                    vatRateRows = (ArrayList<QueryRow>) resultList.get(0);
                    vatRateLabels = (ArrayList<String>) resultList.get(1);
                    // Drops the first label returned by getSpinnerOptions from the VAT labels;
                    // vatRateRows is kept as returned.
                    vatRateLabels.remove(0);
                } catch (Exception e) {
                    Log.d("BudgetCostAddEditfragment", "Error getting on vatrate collections");
                }
                return liveQuery;
            }
        };
        loader.forceLoad();
        return loader;
    }

    /**
     * Marks the description as required with a red asterisk. Edit mode fills and perhaps locks the
     * description and starts the live query, which builds the rows later; add mode builds the
     * category rows straight away. The progress views are hidden at the end in both cases.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            if (editMode == true) {
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mDescriptionValue.setText(descriptionText);
                            if (todoDisplayStatus == false) {
                                mDescriptionValue.setEnabled(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                getBudgetCostValues();
            } else {
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getBudgetCostLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("BudgetCostAddEditfragment", "Error Creating desings", e);
        }

        progress_linear.setVisibility(View.GONE);
        progress_wheel.setVisibility(View.GONE);
        scrollview.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a widget from one stored cost document and appends its uuid, supplier, values and
     * category to the lists that are indexed like widgets. Totals are unit value times quantity:
     * unit cost 10, unit price 12 and quantity 3 give a total cost of 30 and a total price of 36,
     * from which the widget builds the profit margin text.
     */
    public void addBudgetCostRow(Map<String, Object> mapData) {
        BudgetCostAddEditWidget budgetCostItemWidget = new BudgetCostAddEditWidget(activity, supplierNames, supplierRows, vatRateLabels, vatRateRows);
        String budgetCostUuid = (String) mapData.get("uuid");
        String invoiceItemCategoryUuid = (String) mapData.get("invoiceitemcategory_uuid");
        String supplierUuid = "";
        try {
            supplierUuid = (String) mapData.get("supplier_uuid");
        } catch (Exception e) {
            Log.d("BudgetCostAddEditfragment", "Error getting on supplier uuid");
        }
        budgetCostUuids.add(budgetCostUuid);
        categoryDescription = null;
        if (invoiceItemCategoryUuid != null) {
            Document cateogoryItemDocument = App.getDatabase().getExistingDocument(invoiceItemCategoryUuid);
            if (cateogoryItemDocument != null) {
                Map<String, Object> cateogoryItemProperties = cateogoryItemDocument.getProperties();
                categoryDescription = (String) cateogoryItemProperties.get("descriptionText");
            }
        }
        supplierUuids.add(supplierUuid);
        if (DBHelper.nullToEmpty(supplierUuid).equals("") == false) {
            Map<String, Object> supplierProperties = GeneralMethods.getDocumentProperties(supplierUuid);
            String supplierName = (String) supplierProperties.get("supplier_name");
            if (supplierName != null) {
                budgetCostItemWidget.setSupplierSpinnerSelection(supplierName);
            }
        }
        LinearLayout itemLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayout.setLayoutParams(linLayoutParam);
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        budgetCostItemWidget.setInvoiceItemCategoryView(categoryDescription);
        // Removing the used category name means getBudgetCostLayout later adds empty rows only for
        // categories with no stored row: with categories A, B and C and a stored row for B, it
        // adds rows A and C.
        if (categoryNames.contains(categoryDescription)) {
            categoryNames.remove(categoryDescription);
        }
        try {
            // The values are parsed and appended in the order cost, price, quantity, VAT; a
            // missing or unparsable field stops at that point and is only logged.
            double unit_cost = Double.parseDouble((mapData.get("unitcost")).toString());
            unitCosts.add(unit_cost);
            double unit_price = Double.parseDouble(mapData.get("unitprice").toString());
            unitPrices.add(unit_price);
            double quantity = Double.parseDouble(mapData.get("quantity").toString());
            quantities.add(quantity);
            double vatrate = 0.00;
            Object vatRateObject = mapData.get("vatrate");

            if (vatRateObject != null) {
                // A stored rate like "5%" is read as 5.0; a missing rate counts as 0.00.
                vatrate = Double.parseDouble(vatRateObject.toString().replace("%", "").toString());
            }
            vatRates.add(vatrate);
            double totalCost = (unit_cost * quantity);
            double totalPrice = (unit_price * quantity);
            budgetCostItemWidget.setTotalCostView(totalCost);
            budgetCostItemWidget.setTotalPriceView(totalPrice);
            String profitMargin = budgetCostItemWidget.buildProfitMarginText(totalCost, totalPrice);
            budgetCostItemWidget.setUnitPriceView(unit_price);
            budgetCostItemWidget.setUnitCostView(unit_cost);
            budgetCostItemWidget.setQuantityView(quantity);
            budgetCostItemWidget.setVatrateView(vatrate);
            budgetCostItemWidget.setProfitmarginView(profitMargin);
        } catch (Exception e) {
            Log.d("BudgetCostAddEditfragment", activity.getString(R.string.error_uuid));
        }
        widgetCategoryUuids.add(invoiceItemCategoryUuid);
        this.widgets.add(budgetCostItemWidget);
        itemLayout.addView(budgetCostItemWidget);
        parentitemCategoryLayout.addView(itemLayout);
    }

    /**
     * Adds one empty row per name still in categoryNames. Part rows are prefilled with the part
     * defaults and labour rows with the labour quantity, and each row's category uuid is looked up
     * by name.
     */
    public void getBudgetCostLayout() {
        for (int i = 0; i < categoryNames.size(); i++) {
            itemLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setLayoutParams(linLayoutParam);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            BudgetCostAddEditWidget budgetCostItemWidget = new BudgetCostAddEditWidget(activity, supplierNames, supplierRows, vatRateLabels, vatRateRows);
            budgetCostItemWidget.setInvoiceItemCategoryView(categoryNames.get(i));
            if (categoryNames.get(i).equals(activity.getString(R.string.part))) {
                budgetCostItemWidget.setUnitCostView(defaultUnitCost);
                budgetCostItemWidget.setUnitPriceView(defaultUnitPrice);
                budgetCostItemWidget.setVatrateView(defaultVatRate);
                budgetCostItemWidget.setQuantityView(defaultPartQuantity);
            }
            if (categoryNames.get(i).equals(activity.getString(R.string.labour))) {
                budgetCostItemWidget.setQuantityView(defaultLabourQuantity);
            }
            widgetCategoryUuids.add(getCategoryUuid(categoryNames.get(i)));
            this.widgets.add(budgetCostItemWidget);
            itemLayout.addView(budgetCostItemWidget);
            parentitemCategoryLayout.addView(itemLayout);
        }
    }

    /**
     * Reads each category document in turn and returns the uuid of the first whose descriptionText
     * equals the name, or null when none does.
     */
    private String getCategoryUuid(String categoryName) {
        for (String categoryUuid : categoryUuids) {
            Map<String, Object> categoryProperties = GeneralMethods.getDocumentProperties(categoryUuid);
            if (categoryName.equals(categoryProperties.get("descriptionText"))) {
                return categoryUuid;
            }
        }
        return null;
    }

    public void getBudgetCostValues() {
        try {
            String estimateViews = JobViews.getEstimateViews();
            com.couchbase.lite.View existingView = GeneralMethods.getDatabase().getExistingView(estimateViews);
            Query createQuery = existingView.createQuery();
            createQuery.setKeys(GeneralMethods.makeStringPairKey(todoUuid, CustomerViews.budgetCostUuidView));
            liveQuery = createQuery.toLiveQuery();
            liveQuery.addChangeListener(changeListener);
            liveQuery.start();
        } catch (IndexOutOfBoundsException e) {
            Log.d("BudgetCostAddEditfragment", "Error getting todos list");
        }
    }

    /**
     * Stops the live query with the view so that its listener no longer touches widgets of a
     * destroyed layout.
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
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Nothing to release: the loader holds no data that this fragment keeps.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    {
        // Made in the instance initializer, so it exists at construction, before any lifecycle
        // callback uses it.
        changeListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                try {
                    QueryEnumerator rows = event.getRows();

                    // Each change event rebuilds the list from scratch, one entry per row whose
                    // document still exists.
                    todosList = new ArrayList<>();
                    while (rows.hasNext()) {
                        currentTodo = new TodosDetails("", "", "", 0, "", "", 0);
                        QueryRow row = rows.next();
                        Document qeDocument = row.getDocument();
                        if (qeDocument != null) {
                            Map<String, Object> qeProperties = qeDocument.getProperties();
                            Boolean shouldProcess = (Boolean) qeProperties.get("shouldProcess");
                            Map<String, Object> createdOn = (Map<String, Object>) qeProperties.get("createdondatetime");
                            String createdDate = "";
                            // The record must hold a createdondatetime map; an empty map leaves
                            // the date blank.
                            if (createdOn.size() != 0) {
                                createdDate = (String) createdOn.get("date");
                            }

                            // Times not flagged with shouldProcess are converted from UTC to local
                            // time before parsing; a failed conversion keeps the raw text.
                            if (shouldProcess == null || shouldProcess == false) {
                                try {
                                    createdDate = GeneralMethods.convertUtcToLocal(createdDate);
                                } catch (Exception e) {

                                }
                            }


                            Date date = null;
                            String inputPattern = "yyyy-MM-dd' 'HH:mm:ss";
                            SimpleDateFormat format = new SimpleDateFormat(inputPattern);
                            try {
                                // Text that does not match the pattern leaves date null and gives
                                // 0 ms, so such rows sort before all dated rows.
                                date = format.parse(createdDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long miliseconds = 0;
                            if (date != null) {
                                miliseconds = date.getTime();
                            }
                            currentTodo.setDateTime(miliseconds);
                            currentTodo.setUuid((String) qeProperties.get("uuid"));
                            todosList.add(currentTodo);

                        }
                    }
                    // Sorts oldest first; Collections.sort is stable, so rows with equal times
                    // keep their query order.
                    Collections.sort(todosList, new Comparator<TodosDetails>() {
                        @Override
                        public int compare(TodosDetails data1, TodosDetails data2) {
                            if (data1.getDateTime() < data2.getDateTime())
                                return -1;
                            else
                                return data1.getDateTime() == data2.getDateTime() ? 0 : 1;
                        }
                    });
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Rows are built only once: after the first change has filled the
                                // widgets, later changes are ignored, so the indexes kept for
                                // saving do not shift.
                                if (!widgets.isEmpty()) {
                                    return;
                                }
                                if (todosList != null) {
                                    for (int i = 0; i < todosList.size(); i++) {
                                        Map<String, Object> budgetCostProperties = GeneralMethods.getDocumentProperties(todosList.get(i).getUuid());

                                        addBudgetCostRow(budgetCostProperties);
                                    }
                                }
                                // After the stored rows have taken their category names out, this
                                // adds empty rows for the categories still left.
                                if (!categoryNames.isEmpty()) {
                                    getBudgetCostLayout();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }
}
