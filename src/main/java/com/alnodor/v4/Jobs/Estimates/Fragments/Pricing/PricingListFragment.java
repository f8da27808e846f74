package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.BreakdownByCategoryDisplayWidget;
import com.alnodor.v4.Jobs.Estimates.Adapters.PricingFullByCategoryAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.Jobs.Estimates.Model.TodosType;
import com.alnodor.v4.Jobs.OttoEvents.PriceItemCheckedEvent;
import com.alnodor.v4.Jobs.OttoEvents.PriceItemUncheckedEvent;
import com.alnodor.v4.Jobs.OttoEvents.PricingListChangedEvent;
import com.alnodor.v4.Jobs.OttoEvents.UnMergeItemEvents;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.GenericCreateFilenameFragement;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.squareup.otto.Subscribe;

/**
 * Registers on the Otto bus in onCreate and unregisters in onDestroy. With retained instance
 * state, the registration and every field below survive configuration changes, so the list, merge
 * and unmerge handlers check getActivity() before touching the screen.
 */
public class PricingListFragment extends BaseDialogFragment {
    /**
     * Tag given to the unmerge confirmation dialog. processUnmergeEvent ignores any DeleteEvent
     * whose itemId differs from it.
     */
    public static String unmergeConfirmTag = "CONFIRM_UNMERGE";

    /**
     * Views bound from the layout. showBreakdownByCategory, showPricingList and showNoBreakdown
     * each leave at most one of breakdowncategoryView and pricing_listView visible.
     */
    @BindView(R.id.breakdowncategory)
    LinearLayout breakdowncategoryView;
    @BindView(R.id.totalprice)
    TextView totalpriceView;
    @BindView(R.id.vat)
    TextView vatView;
    @BindView(R.id.grandtotal)
    TextView grandtotalView;
    @BindView(R.id.spinner_pricelist)
    Spinner pricebreakdownSpinnerView;
    @BindView(R.id.pricing_listView)
    ListView pricing_listView;
    @BindView(R.id.toolbar)
    Toolbar mToolbarView;

    /**
     * One adapter per invoice item category, added in the same order as categoryNames and read by
     * that index in showBreakdownByCategory and showPricingList. The whole list is replaced on
     * every buildCategoryAdapters call.
     */
    List<PricingFullByCategoryAdapter> categoryAdapters;


    PricingDetails selectedItem;

    /**
     * Filled by createMergedItem. mergedTotal is the sum of unit price times quantity over the
     * checked rows. vatRate is the VAT of the last checked row read, which do_merge has already
     * required to equal the VAT of the other checked rows.
     */
    double vatRate;
    double mergedTotal;
    /**
     * Name typed for a new merge, taken from TransferEvent.id and written as the merge record's
     * name by createMergedItem.
     */
    String newMergeName = "";
    /**
     * Category uuid and name sit at the same index, in the order the settings view returns them.
     * costUuids and rowLevels belong to the per-category row lists below.
     */
    ArrayList<String> categoryUuids;
    ArrayList<String> categoryNames;
    ArrayList<String> costUuids;
    ArrayList<Integer> rowLevels;
    Query budgetCostQuery;
    Query estimateViewQuery;
    QueryEnumerator budgetCostEnumerator;
    QueryEnumerator viewEnumerator;

    private String propertyUuid;
    private String viewRecordUuid;
    private String optionsUuid;
    private String estimateUuid;
    /**
     * Parallel row lists for one category, recreated at the start of each loadCostRecords call and
     * read by index in buildCategoryAdapters. Every row must therefore append to all of them, plus
     * costUuids and rowLevels.
     */
    ArrayList<String> itemDescriptions;
    ArrayList<Double> quantities;
    ArrayList<Double> unitPrices;
    ArrayList<String> recordUuids;
    ArrayList<Double> vatRates;
    ArrayList<String> itemCategoryUuids;

    ArrayList<String> todoUuids;
    /**
     * Pre-VAT total from the price argument. It is shown as the total price and added to
     * totalVatRate for the grand total.
     */
    double basePrice;
    private String currencySymbol;
    /**
     * Merge record picked for unmerging, set by unMergeItem and read by processUnmergeEvent after
     * confirmation.
     */
    private String selectedDocId;
    /**
     * Option status from the arguments. onViewCreated replaces it with accepted or rejected when
     * the stored status matches those labels. Either value hides the merge button, and
     * setupToolbar also disables the spinner.
     */
    String optionStatus;
    String todoTypeName = "";
    View mergeButton;
    EditText descriptionEditText;
    /**
     * Uuids of the checked rows joined by commas without a trailing comma, for example a,b. Saved
     * as merge_uuid.
     */
    String mergeUuidList = "";

    /**
     * Row list of the adapter that raised the last check or uncheck event. The flat-mode paths of
     * createMergedItem and do_merge read checks from this list alone.
     */
    List<PricingDetails> pricingItems;
    /**
     * Adapter index from the last check or uncheck event. createMergedItem inserts the merged row
     * into this adapter.
     */
    int checkedListIndex;
    /**
     * keepOriginal flag of the last unmerge request, passed to showPricingList as its header flag
     * after the unmerge.
     */
    boolean pendingUnmergeFlag;
    /**
     * Controls how loadCostRecords prices merge groups: in flat mode only members of the category
     * being loaded count, otherwise all members do. It also chooses which rows merging reads.
     * Spinner positions 2 and 3 set it, and check and uncheck events overwrite it.
     */
    boolean isFlatView = true;
    /**
     * Where the in-memory merged row is inserted: a row index in flat mode, an adapter index in
     * the other branch of createMergedItem.
     */
    int firstSelectedPosition;
    /**
     * Every member uuid named by any merge record. A cost whose estimate record is in here is
     * shown through its group instead of on its own.
     */
    List<String> mergedUuids;
    /**
     * Maps each merge record uuid to its member uuids. loadCostRecords removes groups once listed,
     * so loadMergeRecords has to rebuild this map before each buildCategoryAdapters call, as every
     * caller in this class does.
     */
    Map<String, List<String>> mergeGroups;

    /**
     * Set true only when a plain, unmerged row is listed. While it is false, the merge button is
     * hidden by buildCategoryAdapters, setupToolbar and onConfigurationChanged.
     */
    boolean hasPricingItems = false;
    /**
     * Comes from the vatrate argument, is shown with the currency symbol and is added to
     * basePrice, so it is used as a VAT amount. Nothing in this class recomputes it.
     */
    double totalVatRate = 0;
    /**
     * Combines optional header views and the category adapters into one list adapter;
     * showPricingList rebuilds it.
     */
    private MergeAdapter pricingAdapter = null;
    MergeActionCallback mergeActionCallback;
    /**
     * Number of checked rows counted by do_merge. A merge needs more than one, and the count
     * becomes the depth of the in-memory merged row.
     */
    int selectedCount = 0;
    List<String> currentMergeUuids = new ArrayList<>();
    /**
     * Members of the current merge group that belong to the category being loaded, counted in flat
     * mode. It is reset per category and per cost, and the click listener reads whatever value the
     * last build left.
     */
    int matchingItemCount = 0;
    /**
     * Member uuids already priced under some category during the current build. Only
     * buildCategoryAdapters resets it, so it spans all categories of one build.
     */
    ArrayList<String> mergedItemUuids;
    /**
     * True until the first spinner callback for position 3. That callback skips a rebuild because
     * onViewCreated has just built the adapters with isFlatView at its default of true.
     */
    boolean initialLoad = true;

    /**
     * Last merged row built by createMergedItem.
     */
    PricingDetails mergedItem;

    /**
     * Stored view choice, from 1 to 4, one more than the spinner position it selects. 4 is used
     * when the options document holds none.
     */
    int priceViewOption = 4;


    /**
     * Packs the arguments read back in onCreate. The vatrate value ends up in totalVatRate, and
     * optionStatus is keyed by Types.ESTIMATE.
     */
    public static PricingListFragment newInstance(String optionStatus, String propertyUuid, String estimateUuid, String optionsUuid, ArrayList<String> todoUuids, double basePrice, double vatrate) {
        PricingListFragment fragment = new PricingListFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("estimate_uuid", estimateUuid);
        args.putString("estimate_options_uuid", optionsUuid);
        args.putStringArrayList(Types.ESTIMATETODOS.toString(), todoUuids);
        args.putDouble("price", basePrice);
        args.putDouble("vatrate", vatrate);
        args.putString(Types.ESTIMATE.toString(), optionStatus);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds the merged row from the checked rows and saves a new merge record. For example,
     * checked rows of 10 x 2 and 5 x 4 give mergedTotal 40, a row of quantity 1 at unit price 40,
     * and merge_uuid a,b. processcreateMergeNameEvent calls it once the name is known, before the
     * merge data is reloaded.
     */
    void createMergedItem() {
        // This fresh adapter is not attached to the list; showPricingList builds and attaches
        // another one after the reload.
        pricingAdapter = new MergeAdapter();
        mergeUuidList = "";
        String invoiceItemUuid = "";
        try {
            mergedTotal = 0.0;
            vatRate = 0.0;
            // Flat mode reads only pricingItems, the list of the adapter that raised the last
            // check event. The other branch scans every adapter.
            if(isFlatView) {

                int selected_index_2 = 0;

                double unitprice = 0, quantity = 0;
                for (int i = 0; i < pricingItems.size(); i++) {
                    if (pricingItems.get(i).isCheckedItem()) {
                        if (selected_index_2 == 0) {
                            // First checked position in pricingItems, where the merged row is
                            // inserted.
                            firstSelectedPosition = i;
                            selected_index_2 = 1;
                        }
                        String temp_uuid = pricingItems.get(i).getUuid();
                        mergeUuidList = mergeUuidList + temp_uuid + ",";
                        unitprice = pricingItems.get(i).getUnit_price();
                        quantity = pricingItems.get(i).getQuantity();
                        // Overwritten for each row, so the last checked row's VAT is kept;
                        // do_merge has already rejected mixed VAT rates.
                        vatRate = pricingItems.get(i).getVAT();
                        mergedTotal += (unitprice * quantity);
                        // The category uuid of the last checked row goes on the merged row.
                        invoiceItemUuid = pricingItems.get(i).getInvoiceitem_category_uuid();
                    }
                }


                // Drops the trailing comma, so a,b, becomes a,b.
                mergeUuidList = mergeUuidList.substring(0, mergeUuidList.length() - 1);


            }else {

                // Walks every adapter's rows in adapter order.
                int selected_index_1 = 0;
                for (int i = 0; i < categoryAdapters.size(); i++) {
                    int countAll = categoryAdapters.get(i).getCount();
                    for (int j = 0; j < countAll; j++) {

                        PricingDetails item = (PricingDetails) categoryAdapters.get(i).getItem(j);
                        if (item.isCheckedItem()) {
                            if (selected_index_1 == 0) {
                                // Here the adapter index i is recorded, not the row index j.
                                firstSelectedPosition = i;
                                selected_index_1 = 1;
                            }
                            String temp_uuid = item.getUuid();
                            mergeUuidList =mergeUuidList + temp_uuid + ",";
                            double unitprice = item.getUnit_price();
                            double quantity = item.getQuantity();
                            vatRate = item.getVAT();
                            mergedTotal += (unitprice * quantity);
                            invoiceItemUuid=item.getInvoiceitem_category_uuid();
                        }

                    }
                }

                mergeUuidList = mergeUuidList.substring(0, mergeUuidList.length() - 1);



            }

             // Quantity 1, with unit price and total both equal to mergedTotal, so the row shows
             // the group sum. The name comes from descriptionEditText, and selectedCount is passed
             // as the row depth.
             mergedItem = new PricingDetails(propertyUuid, optionsUuid,  descriptionEditText.getText().toString().trim() , 1d, mergedTotal, mergedTotal, vatRate, false, selectedCount,invoiceItemUuid);
            // Inserting into the adapter at checkedListIndex makes the merged row appear at once.
            // The reload in processcreateMergeNameEvent then replaces all adapters.
            categoryAdapters.get(checkedListIndex).insertItem(firstSelectedPosition, mergedItem);
            categoryAdapters.get(checkedListIndex).notifyDataSetChanged();
            // Lifts the selection limit that disableCheckboxes placed on the other adapters.
            for (int i = 0; i < categoryAdapters.size(); i++) {
                categoryAdapters.get(i).selectionLimited = false;
            }

            GeneralMethods.setListViewHeightBasedOnChildren(pricing_listView);

        } catch (Exception e) {
            Log.d("PricingListFragment", "Error getting on merge items");
        }
        // A new document with a generated id holds the merge record. merge_uuid and vatrate are
        // added to the fields from putEstimateItemFields, and loadMergeRecords later splits
        // merge_uuid back into the group.
        Database database = GeneralMethods.getDatabase();
        Document doc = database.createDocument();
        try {
            doc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision_1) {
                    HashMap<String, Object> settingsMetaData = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEPRICE.toString(), true, false);
                    // The generated document id, the estimate, option and property uuids, the
                    // merge name and mergedTotal fill the record's base fields.
                    Map<String, Object> properties_1 = DBHelper.putEstimateItemFields(doc.getId(), "", estimateUuid, optionsUuid, propertyUuid, newMergeName, 1d, 0d, mergedTotal, settingsMetaData);
                    properties_1.put("vatrate", vatRate);
                    properties_1.put("merge_uuid", mergeUuidList);
                    newRevision_1.setUserProperties(properties_1);
                    Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            // Adds the checked uuids to mergedUuids. processcreateMergeNameEvent rebuilds that
            // list through loadMergeRecords right after this call.
            for (int i = 0; i < pricingItems.size(); i++) {
                if (pricingItems.get(i).isCheckedItem()) {

                    mergedUuids.add(pricingItems.get(i).getUuid());
                }
            }
        } catch (Exception e) {
            // A failed save only shows a message; the in-memory merged row added above remains
            // until the reload that follows.
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Header row for one category in showPricingList: the label on a light blue background, with
     * equal padding taken from the material_design_margin dimension.
     */
    private TextView createSectionHeader(String label_1) {
        TextView txtView_1 = new TextView(getActivity());
        txtView_1.setBackgroundColor(getResources().getColor(R.color.default_blue_lighter));
        int textPadding_1 = (int) getResources().getDimension(R.dimen.material_design_margin);
        txtView_1.setPadding(textPadding_1,textPadding_1,textPadding_1,textPadding_1);
        txtView_1.setText(label_1);
        return txtView_1;
    }




    /**
     * Asks for the merge name. processcreateMergeNameEvent handles a TransferEvent whose name
     * equals this same price label.
     */
    void showCreateNameDialog() {

        GenericCreateFilenameFragement.newInstance(0, getString(R.string.price)).show(getActivity().getFragmentManager(), "dialog");


    }

    public void loadCostRecords(String invoiceCategory, String invoiceCategoryName) {

        // This local vatRate shadows the field of the same name, so the merge state is untouched.
        double price = 0.0, quantity = 0.0, vatRate = 0;
        try {
            unitPrices = new ArrayList<>();
            quantities = new ArrayList<>();
            vatRates = new ArrayList<>();
            costUuids = new ArrayList<>();
            itemCategoryUuids = new ArrayList<>();
            recordUuids = new ArrayList<>();
            itemDescriptions = new ArrayList<>();
            rowLevels = new ArrayList<>();
            // The whole query runs once per category, and rows of other categories are filtered
            // out below.
            budgetCostEnumerator = budgetCostQuery.run();

            while (budgetCostEnumerator.hasNext()) {
                QueryRow row = budgetCostEnumerator.next();
                Document blogDocument = row.getDocument();
                if (blogDocument != null) {
                    Map<String, Object> properties = blogDocument.getProperties();
                    String invoiceCat = (String) properties.get("invoiceitemcategory_uuid");
                    // Only costs of the category being loaded go on.
                    if (invoiceCat.equals(invoiceCategory)) {

                        Object unitcost_1 = properties.get("unitcost");
                        Object vatrate = properties.get("vatrate");
                        Object quantity_1 = properties.get("quantity");
                        Object unitprice = properties.get("unitprice");
                        String recordUuid = (String) properties.get("uuid");

                        // values of one cost record start from zero
                        price = 0.0;
                        quantity = 0.0;
                        vatRate = 0;

                        double totalPrice = 0;
                        try {
                            // Missing unit price or quantity fields stay at 0.
                            if (unitprice != null) {
                                price = Double.parseDouble(unitprice.toString());

                            }
                            if (quantity_1 != null) {
                                quantity = Double.parseDouble(quantity_1.toString());

                            }
                            if (vatrate != null) {
                                // A VAT string such as 20% parses as 20.
                                vatRate = Double.parseDouble(vatrate.toString().replace("%", "").toString());

                            } else {
                                vatRate = 0;
                            }

                        } catch (Exception e) {
                            // If the unit price or quantity fails to parse, the total is 0 and the
                            // cost is skipped below. If only the VAT fails, the VAT stays 0.
                            Log.d("PricingListFragment", "Error getting on unit cost,price values");
                        }

                        totalPrice = price * quantity;

                        // Zero-total costs, for example those with quantity 0, never become rows.
                        if (totalPrice != 0) {
                            String todo_uuid = (String) properties.get("todo_uuid");
                            if (todoUuids.contains(todo_uuid)) {
                                String description = "";
                                // Reset so that a cost without any estimate record leaves
                                // viewRecordUuid empty instead of keeping the previous cost's
                                // value.
                                viewRecordUuid = "";
                                try {
                                    Document todoDocument = GeneralMethods.getDatabase().getExistingDocument(todo_uuid);
                                    Map<String, Object> todoProperties = todoDocument.getProperties();
                                    int todoTypeId = (int) todoProperties.get("todotypeid");
                                    String extraInfo = (String) todoProperties.get("descriptionText");
                                    if (todoTypeId == 6) {
                                        try {
                                            String part_uuid = (String) todoProperties.get("part_uuid");
                                            if (!DBHelper.nullToEmpty(part_uuid).equals("")) {
                                                Map<String, Object> partProperties = GeneralMethods.getDocumentUserProperties(part_uuid);
                                                extraInfo = (String) partProperties.get("descriptionText");
                                            }
                                        } catch (Exception e) {
                                            Log.d("PricingListFragment", "Error getting on part description");
                                        }
                                    } else if (todoTypeId == 5 || todoTypeId == 4 || todoTypeId == 7) {
                                        String appliance_uuid = (String) todoProperties.get("appliance_uuid");
                                        if (!DBHelper.nullToEmpty(appliance_uuid).equals("")) {
                                            Map<String, Object> applianceProps = GeneralMethods.getDocumentUserProperties(appliance_uuid);
                                            try {
                                                String appmake_uuid = (String) applianceProps.get("settingsappliancemakes_uuid");
                                                String makeName = "";
                                                if (appmake_uuid != null) {
                                                    Map<String, Object> makeProperties = GeneralMethods.getDocumentUserProperties(appmake_uuid);
                                                    makeName = (String) makeProperties.get("descriptionText");
                                                }
                                                String appliancemodel_uuid = (String) applianceProps.get("settingsappliancemodel_uuid");
                                                String modelName = "";
                                                if (appliancemodel_uuid != null) {
                                                    Map<String, Object> modelProperties = GeneralMethods.getDocumentUserProperties(appliancemodel_uuid);
                                                    modelName = (String) modelProperties.get("descriptionText");
                                                }
                                                // Make and model joined by a space. When the make is
                                                // missing, only a space stands before the model
                                                // name.
                                                extraInfo = makeName + " " + modelName;
                                            } catch (Exception e) {
                                                Log.d("PricingListFragment", "Error getting on make and model values");
                                            }


                                        }

                                    } else if (todoTypeId == 3) {
                                        String certifate_uuid = (String) todoProperties.get("certificate_uuid");
                                        if (!DBHelper.nullToEmpty(certifate_uuid).equals("")) {
                                            Document certificateDocument = GeneralMethods.getDatabase().getDocument(certifate_uuid);
                                            Map<String, Object> certificateProps = certificateDocument.getProperties();
                                            extraInfo = (String) certificateProps.get("certificatename");
                                        }
                                    }

                                    todoTypeName = TodosType.getTypeName(todoTypeId);


                                    // Finds this cost's estimate records through the estimate
                                    // view, keyed by the cost uuid paired with the price-records
                                    // view name. When several rows come back, each one overwrites
                                    // viewRecordUuid and description, so the last row wins.
                                    String query = JobViews.getEstimateViews();
                                    estimateViewQuery = GeneralMethods.getDatabase().getExistingView(query).createQuery();
                                    estimateViewQuery.setKeys(GeneralMethods.makeStringPairKey(recordUuid, CustomerViews.estimatePriceRecordsView));
                                    viewEnumerator = estimateViewQuery.run();
                                    while (viewEnumerator.hasNext()) {
                                        QueryRow row_2 = viewEnumerator.next();
                                        Document revision = row_2.getDocument();
                                        if (revision != null) {
                                            Map<String, Object> viewProperties = revision.getProperties();
                                            String costsUuid = (String) viewProperties.get("costs_uuid");
                                            viewRecordUuid = (String) viewProperties.get("uuid");
                                            String viewDescription = "";
                                            // A stored description counts only on the row whose
                                            // costs_uuid is this cost; otherwise a description is
                                            // generated.
                                            if (costsUuid.equals(recordUuid)) {
                                                viewDescription = (String) viewProperties.get("descriptionText");

                                            }


                                            // Example of generated text: type Repair and extra
                                            // Boiler give #Repair>>Boiler in flat mode, and
                                            // #Repair>>Labour>>Boiler for category Labour in the
                                            // other mode.
                                            if (DBHelper.nullToEmpty(viewDescription).equals("")) {
                                                if (isFlatView) {
                                                    String item_description = "#" + todoTypeName + ">>" + extraInfo;
                                                    description = item_description;
                                                } else if (!isFlatView) {
                                                    String item_description = "#" + todoTypeName + ">>" + invoiceCategoryName + ">>" + extraInfo;
                                                    description = item_description;

                                                }
                                            } else {
                                                description = viewDescription;
                                            }
                                        }

                                    }


                                } catch (Exception e) {
                                    Log.d("PricingListFragment", "Error getting on todo type id");
                                }


                                // the last estimate record of the cost decides whether it is shown alone or as part of a merge
                                if (!mergedUuids.contains(viewRecordUuid)) {
                                    // A plain row: level 0 with the cost's own price, quantity and
                                    // VAT, and the estimate record uuid and cost uuid kept side by
                                    // side. It is the only kind of row that sets hasPricingItems.
                                    hasPricingItems = true;
                                    rowLevels.add(0);
                                    itemDescriptions.add(description);
                                    unitPrices.add(price);
                                    quantities.add(quantity);
                                    recordUuids.add(viewRecordUuid);
                                    costUuids.add(recordUuid);
                                    vatRates.add(vatRate);
                                    itemCategoryUuids.add(invoiceCategory);

                                } else {

                                    // Distinct categories met among group members in flat mode. It
                                    // is declared once per cost, so it gathers categories across
                                    // every group scanned for that cost.
                                    ArrayList<String> invoiceItemCategories = new ArrayList<String>();
                                    matchingItemCount = 0;

                                    try {
                                        // Groups are walked in HashMap order. The iterator is kept
                                        // so that iterator.remove can drop entries while walking.
                                        Iterator<String> iterator = mergeGroups.keySet().iterator();

                                        String mergeRecordDescription = "";
                                        double vatrate_1 = 0;
                                        // Merged rows use quantity 1, so their unit price is the
                                        // group total.
                                        double quantity_1re = 1;
                                        double mergeTotalPrice = 0.0;
                                        boolean firstTime = true;

                                        while (iterator.hasNext()) {
                                            String id = iterator.next();
                                            // Stored in the shared field currentMergeUuids. A key
                                            // without a list is skipped.
                                            currentMergeUuids = mergeGroups.get(id);
                                            if (currentMergeUuids != null) {
                                                if (currentMergeUuids.contains(viewRecordUuid)) {
                                                    // The merge record supplies the row's description
                                                    // and a first VAT value. Each member cost read below
                                                    // replaces that VAT, so the last such member decides
                                                    // it.
                                                    Map<String, Object> mergeProperties = GeneralMethods.getDocumentUserProperties(id);
                                                    mergeRecordDescription = (String) mergeProperties.get("descriptionText");
                                                    Object vatrate_1re = mergeProperties.get("vatrate");
                                                    Object quantity_1rev = mergeProperties.get("quantity");
                                                    mergeTotalPrice = 0.0;
                                                    boolean checkItem = false;
                                                    boolean allCounted = true;
                                                    // Each member is an estimate record uuid. Its
                                                    // costs_uuid leads to the cost document whose unit
                                                    // price and quantity are summed.
                                                    for (int index_1 = 0; index_1 < currentMergeUuids.size(); index_1++) {
                                                        double unitprice_2 = 0;
                                                        double quantity_2 = 0;

                                                        Map<String, Object> mergedProperties;
                                                        try {
                                                            mergedProperties = GeneralMethods.getDocumentUserProperties(currentMergeUuids.get(index_1).toString());
                                                        } catch (Exception e) {
                                                            // A member that cannot be read ends the scan of this
                                                            // group, and the total summed so far is still used
                                                            // below.
                                                            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                                                            break;
                                                        }

                                                        try {

                                                            // A member already counted in an earlier pass is
                                                            // skipped. allCounted stays true only when every
                                                            // member was counted before, and then the group is
                                                            // not listed a second time.
                                                            if (mergedItemUuids.contains(currentMergeUuids.get(index_1))) {
                                                                checkItem = true;
                                                                continue;
                                                            }
                                                            checkItem = false;
                                                            allCounted = false;

                                                        } catch (Exception e) {
                                                            Log.d("PricingListFragment", "Error getting on merged record items");
                                                        }

                                                        try {


                                                            // Members without costs_uuid add nothing to the
                                                            // total.
                                                            String costsUuid = (String) mergedProperties.get("costs_uuid");
                                                            if (costsUuid != null) {

                                                                Map<String, Object> costProperties = GeneralMethods.getDocumentUserProperties(costsUuid);
                                                                Object unitPrice_1 = costProperties.get("unitprice");
                                                                Object quantity_2rev = costProperties.get("quantity");
                                                                vatrate_1re = costProperties.get("vatrate");
                                                                // Flat mode sums only members of the category being
                                                                // loaded and marks those as counted. For example,
                                                                // members A in X at 10 x 2 and B in Y at 5 x 1 give
                                                                // a row of 20 at level 1 under X, and later a row of
                                                                // 5 under Y, where A is skipped. The other mode sums
                                                                // all members into one row of 25.
                                                                if (isFlatView) {
                                                                    String catUUid = (String) costProperties.get("invoiceitemcategory_uuid");
                                                                    if (invoiceCategory.equals(catUUid)) {
                                                                        unitprice_2 = Double.parseDouble(unitPrice_1.toString());
                                                                        quantity_2 = Double.parseDouble(quantity_2rev.toString());
                                                                        mergeTotalPrice += (unitprice_2 * quantity_2);
                                                                    }

                                                                    // firstTime together with the contains check keeps
                                                                    // the category list free of duplicates.
                                                                    if (firstTime) {
                                                                        invoiceItemCategories.add(catUUid);
                                                                        firstTime = false;
                                                                    }
                                                                    if (!invoiceItemCategories.contains(catUUid)) {
                                                                        invoiceItemCategories.add(catUUid);
                                                                    }
                                                                    if (catUUid.equals(invoiceCategory)) {
                                                                        matchingItemCount++;
                                                                        mergedItemUuids.add(currentMergeUuids.get(index_1).toString());
                                                                    }
                                                                } else {
                                                                    unitprice_2 = Double.parseDouble(unitPrice_1.toString());
                                                                    quantity_2 = Double.parseDouble(quantity_2rev.toString());
                                                                    mergeTotalPrice += (unitprice_2 * quantity_2);
                                                                }

                                                            }

                                                        } catch (Exception e) {
                                                            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                                                            break;
                                                        }

                                                    }

                                                    // The group gets a row only if some member was still
                                                    // uncounted and its total is non-zero.
                                                    if (!allCounted) {
                                                        if (mergeTotalPrice != 0.0) {


                                                            // VAT is parsed like a cost's, with the % sign
                                                            // removed; a missing value gives 0.
                                                            if (vatrate_1re != null) {
                                                                vatrate_1 = Double.parseDouble(vatrate_1re.toString().replace("%", "").toString());
                                                            } else {
                                                                vatrate_1 = 0;
                                                            }

                                                            // Row level is the member count in category mode,
                                                            // and the number of members matched in this category
                                                            // in flat mode.
                                                            if (!isFlatView) {
                                                                rowLevels.add(currentMergeUuids.size());

                                                            } else {
                                                                rowLevels.add(matchingItemCount);
                                                            }
                                                            itemDescriptions.add(mergeRecordDescription);
                                                            unitPrices.add(mergeTotalPrice);
                                                            quantities.add(quantity_1re);
                                                            // The row carries the merge record uuid and an empty
                                                            // cost uuid.
                                                            recordUuids.add(id);
                                                            costUuids.add("");
                                                            vatRates.add(vatrate_1);
                                                            itemCategoryUuids.add(invoiceCategory);



                                                            // Category mode drops the group after listing it
                                                            // once. Flat mode drops it only when the members
                                                            // seen so far lie in a single category, so a group
                                                            // spanning categories is met again under the next
                                                            // category.
                                                            if (!isFlatView) {
                                                                iterator.remove();

                                                            } else {
                                                                if (isFlatView && invoiceItemCategories.size() == 1) {
                                                                    iterator.remove();

                                                                }
                                                            }

                                                        }


                                                    }


                                                }


                                            }

                                        }
                                    } catch (Exception e) {
                                        Log.d("PricingListFragment", "Error getting on pricing item values");
                                    }
                                }


                            }
                        }


                    }


                }


            }

            String vatText;
            try {
                // totalVatRate comes from the arguments, so this text does not depend on the rows
                // loaded.
                vatText = String.valueOf(GeneralMethods.roundTo2dp(totalVatRate));
            } catch (Exception e) {
                Log.d("PricingListFragment", "Error getting on convert total vatrat");
                vatText = "0";
            }


            vatView.setText(currencySymbol + vatText);

            // For example, basePrice 100 and totalVatRate 20 show a grand total of 120.
            double grandTotal = totalVatRate + basePrice;

            String grandTotalText;
            try {
                grandTotalText = String.valueOf(GeneralMethods.roundTo2dp(grandTotal));
            } catch (Exception e) {

                Log.d("PricingListFragment", "Error getting on convert grand total price");
                grandTotalText = "0";
            }

            grandtotalView.setText(currencySymbol + grandTotalText);


        } catch (Exception e) {
            // A failure anywhere above also skips the totals text for this call; it is logged
            // through GeneralMethods.
            GeneralMethods.logException(e, getActivity());
            Log.d("PricingListFragment", "Error on getting cost records");
        }


    }


    /**
     * Leaves merge mode after cancel. In every adapter it hides the checkboxes, clears selection
     * limits and allows unchecking again, reversing enterMergeMode.
     */
    void resetItemStates() {
        for (int index_1 = 0; index_1 < categoryAdapters.size(); index_1++) {
            categoryAdapters.get(index_1).checkboxVisible = false;
            categoryAdapters.get(index_1).selectionLimited = false;
            categoryAdapters.get(index_1).uncheckAllowed = true;
            categoryAdapters.get(index_1).checkboxesHidden = true;
            categoryAdapters.get(index_1).notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the category adapters. For each category, loadCostRecords refills the parallel
     * lists, and each index becomes a PricingDetails row whose price is quantity times unit price,
     * for example 3 x 12.5 = 37.5. A merged row has quantity 1, so its price is the group total.
     * Callers run loadMergeRecords first.
     */
    void buildCategoryAdapters() {
        categoryAdapters = new ArrayList<>();
        // Reset here rather than per category, so a member priced under one category is skipped
        // under the next one within the same build.
        mergedItemUuids = new ArrayList<>();
        try {

            // Only plain rows set it back to true, so a list made only of merged rows hides the
            // merge button below.
            hasPricingItems = false;
            for (int index_1 = 0; index_1 < categoryNames.size(); index_1++) {
                // Reset before each category is loaded.
                matchingItemCount = 0;
                ArrayList<PricingDetails> pricingDetails = new ArrayList<>();


                // Fills the parallel lists for this category and updates the totals text.
                loadCostRecords(categoryUuids.get(index_1), categoryNames.get(index_1));


                if (itemDescriptions != null) {
                    for (int j = 0; j < itemDescriptions.size(); j++) {
                        String uuid = recordUuids.get(j);
                        String costUuid = costUuids.get(j);
                        String description = itemDescriptions.get(j);
                        double quantity = quantities.get(j);
                        double unitprice = unitPrices.get(j);
                        double unitCost = unitPrices.get(j);
                        double price = quantities.get(j) * unitCost;
                        double vatrate = vatRates.get(j);
                        int depth = rowLevels.get(j);
                        String invoiceitemcat_uuid = itemCategoryUuids.get(j);

                        pricingDetails.add(new PricingDetails(uuid, costUuid, description, quantity, unitprice, price, vatrate, false, depth, invoiceitemcat_uuid));


                    }
                }

                try {
                    if (itemDescriptions != null) {
                        // The adapter receives its rows, the row count, the category index and the
                        // currency symbol. disableCheckboxes and enableCheckboxes compare
                        // event.itemId with positions in categoryAdapters.
                        categoryAdapters.add(new PricingFullByCategoryAdapter(getActivity(), pricingDetails, pricingDetails.size(), index_1, currencySymbol));

                    }
                } catch (NullPointerException e) {
                    Log.d("PricingListFragment", "Error getting on adding list items to pricing list");

                }

            }
            // Only hides the button; it is not shown again here when rows exist.
            if (hasPricingItems == false) {
                mergeButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.d("PricingListFragment", "There is no records found on Todos");
        }


    }

    /**
     * Reads every merge record of this option from the estimate view, keyed by optionsUuid and the
     * merge-records view name. A record with a non-empty merge_uuid adds its members to
     * mergedUuids and maps its uuid to them in mergeGroups; for example, a,b,c gives three
     * members. Both collections are replaced once the query runs, which restores the groups
     * loadCostRecords removed.
     */
    public void loadMergeRecords() {
        String query = JobViews.getEstimateViews();
        final Query estimateViewQuery = GeneralMethods.getDatabase().getExistingView(query).createQuery();
        estimateViewQuery.setKeys(GeneralMethods.makeStringPairKey(optionsUuid, CustomerViews.estimateMergePriceItemRecordsUuidView));
        try {

            QueryEnumerator viewEnumerator = estimateViewQuery.run();
            mergedUuids = new ArrayList<>();
            mergeGroups = new HashMap<String, List<String>>();
            while (viewEnumerator.hasNext()) {
                QueryRow row = viewEnumerator.next();
                Document revision = row.getDocument();
                Map<String, Object> viewProperties = revision.getProperties();
                Object mergeCosts = viewProperties.get("merge_uuid");
                String recorduuid = (String) viewProperties.get("uuid");
                if (mergeCosts != null) {

                    if (!mergeCosts.equals("")) {

                        // The same string is split twice, once for the flat member list and once
                        // for the group entry.
                        mergedUuids.addAll(Arrays.asList(mergeCosts.toString().split(",")));
                        mergeGroups.put(recorduuid, Arrays.asList(mergeCosts.toString().split(",")));

                    }

                }
            }
        } catch (Exception e) {
            Log.d("PricingListFragment", "Error getting on merge records from couchdb");
        }
    }


    /**
     * Per-category totals view. It saves option 2, hides the list, and replaces the contents of
     * breakdowncategoryView with one widget per category showing the sum of that category's row
     * totals.
     */
    void showBreakdownByCategory() {
        try {
            setPriceViewOption(2);
            pricing_listView.setVisibility(View.GONE);
            breakdowncategoryView.removeAllViewsInLayout();
            breakdowncategoryView.setVisibility(View.VISIBLE);

            pricing_listView.setAdapter(null);
            for (int index_1 = 0; index_1 < categoryNames.size(); index_1++) {
                BreakdownByCategoryDisplayWidget pricingStructureDisplayWidget = new BreakdownByCategoryDisplayWidget(getActivity());
                pricingStructureDisplayWidget.setNameViewText(categoryNames.get(index_1) + ":");
                double categorySum = 0.0;
                try {
                    // With no adapters, every category shows 0.
                    if (categoryAdapters.size() != 0) {
                        for (int j = 0; j < categoryAdapters.get(index_1).getCount(); j++) {
                            categorySum += ((PricingDetails) categoryAdapters.get(index_1).getItem(j)).getTotal();
                        }
                    }
                } catch (Exception e) {
                    Log.d("PricingListFragment", "Error getting on select breakdown by category option");
                }

                // The sum is rounded to two places and prefixed with the currency symbol.
                pricingStructureDisplayWidget.setTotalPriceText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(categorySum)));
                breakdowncategoryView.addView(pricingStructureDisplayWidget);
            }
        } catch (Exception e) {
            Log.d("PricingListFragment", "Error getting on select breakdown by category option");
        }


    }

    /**
     * Shows the rows of all category adapters in one list. With the flag set, each adapter gets
     * mergeEnabled, and a header is added before it when its rows sum to a non-zero total. A
     * category totalling 0 gets no header, but its adapter is still added. This also re-enables
     * the list after merge mode.
     */
    void showPricingList(boolean isFullViewMerge) {
        pricing_listView.setVisibility(View.VISIBLE);
        breakdowncategoryView.setVisibility(View.GONE);
        pricingAdapter = new MergeAdapter();
        for (int i = 0; i < categoryAdapters.size(); i++) {
            categoryAdapters.get(i).mergeEnabled = isFullViewMerge;

            if (isFullViewMerge) {

                double total = 0;
                for (int j = 0; j < categoryAdapters.get(i).getCount(); j++) {
                    PricingDetails pricingDetails = (PricingDetails) categoryAdapters.get(i).getItem(j);
                    total += pricingDetails.getQuantity() * pricingDetails.getUnit_price();
                }
                if (total != 0.0) {
                    pricingAdapter.addView(createSectionHeader(categoryNames.get(i)));
                }


            }
            pricingAdapter.addAdapter(categoryAdapters.get(i));

        }

        pricing_listView.setAdapter(pricingAdapter);
        pricing_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        pricing_listView.setEnabled(true);
        pricing_listView.setOnItemClickListener(listItemClickListener);
        GeneralMethods.setListViewHeightBasedOnChildren(pricing_listView);


    }


    /**
     * Shows neither the list nor the breakdown, and saves option 1.
     */
    void showNoBreakdown() {
        breakdowncategoryView.setVisibility(View.GONE);
        pricing_listView.setVisibility(View.GONE);
        setPriceViewOption(1);

    }


    /**
     * Time of the last accepted row click, taken from SystemClock.elapsedRealtime.
     */
    private long lastClickTime = 0;

    /**
     * Spinner positions 0 to 3 match the labels built in onViewCreated, and each case saves
     * position + 1 as the view option. The stored choice also arrives here when onViewCreated
     * selects it.
     */
    AdapterView.OnItemSelectedListener spinnerSelectionListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            switch (position) {
                case 0:


                    // hasPricingItems is cleared so that a later configuration change keeps the
                    // merge button hidden.
                    hasPricingItems = false;
                    showNoBreakdown();
                    mergeButton.setVisibility(View.GONE);

                    break;

                case 1:
                    hasPricingItems = false;
                    showBreakdownByCategory();
                    mergeButton.setVisibility(View.GONE);

                    break;


                // Full list without headers. With isFlatView false, merge groups are priced as a
                // whole.
                case 2:
                    selectedCount = 0;
                    isFlatView = false;
                    setPriceViewOption(3);
                    // Merge data is reloaded before the rebuild because the previous build removed
                    // listed groups from mergeGroups.
                    loadMergeRecords();
                    buildCategoryAdapters();
                    showPricingList(false);
                    if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("rejected")) {
                        mergeButton.setVisibility(View.INVISIBLE);
                    }
                    break;

                // Full list with category headers. With isFlatView true, merge groups are split by
                // category.
                case 3:
                    selectedCount = 0;
                    isFlatView = true;
                    setPriceViewOption(4);
                    // On the first callback, the adapters from onViewCreated are reused.
                    if (!initialLoad) {
                        loadMergeRecords();


                        buildCategoryAdapters();

                    }
                    initialLoad = false;
                    showPricingList(true);
                    if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("rejected")) {
                        mergeButton.setVisibility(View.INVISIBLE);
                    }

                    break;


            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };


    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Debouncing...
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                // Clicks less than 1000 ms after the last accepted one return here.
                // elapsedRealtime keeps counting regardless of wall-clock changes.
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();


            selectedItem = (PricingDetails) parent.getItemAtPosition(position);
            // Rows with a non-empty related uuid open the single item editor with the row's
            // values, and so does any row when the last build left matchingItemCount at 1. Other
            // rows open the merge details.
            if (!selectedItem.getRelated_uuid().equals("") || matchingItemCount == 1) {
                PricingItemDetailsFragment.newInstance(estimateUuid, optionsUuid, selectedItem.getRelated_uuid(), selectedItem.getUuid(), selectedItem.getDescription(), selectedItem.getQuantity(), selectedItem.getUnit_price(), selectedItem.getVAT(), selectedItem.getTotal(), false, isFlatView, priceViewOption,optionStatus).show(getActivity().getSupportFragmentManager(), "dialog");
            } else {

                MergeItemsDetailsFragment.newInstance(selectedItem.getUuid(), selectedItem.getDescription(),selectedItem.getInvoiceitem_category_uuid(),isFlatView).show(getFragmentManager(), "dialog");


            }

        }
    };

    /**
     * Adds the merge and close actions. Accepted or rejected options lose the spinner and the
     * merge button; otherwise the button is hidden when no plain rows exist. A zero basePrice
     * disables row clicks. It reads hasPricingItems, so it has to run after buildCategoryAdapters.
     */
    void setupToolbar() {
        mToolbarView.inflateMenu(R.menu.pricing_merge);
        mergeButton = mToolbarView.findViewById(R.id.merge);

        if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("rejected")) {
            pricebreakdownSpinnerView.setEnabled(false);
            mergeButton.setVisibility(View.INVISIBLE);


        }else {
            if (!hasPricingItems) {
                mergeButton.setVisibility(View.GONE);

            }
        }

        if (basePrice == 0.0) {
            pricing_listView.setEnabled(false);


        }


        mToolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.merge:
                        // Row clicks are turned off while merging; the cancel action or the next
                        // showPricingList turns them back on.
                        pricing_listView.setEnabled(false);
                        enterMergeMode();
                        mergeActionCallback = new MergeActionCallback();
                        mToolbarView.startActionMode(mergeActionCallback);

                        break;

                    case R.id.close:
                        dismiss();
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Shows checkboxes, with unchecking allowed and no selection limit, in every adapter so rows
     * can be chosen for merging.
     */
    void enterMergeMode() {
        for (int index_1 = 0; index_1 < categoryAdapters.size(); index_1++) {
            categoryAdapters.get(index_1).checkboxVisible = true;
            categoryAdapters.get(index_1).uncheckAllowed = true;
            categoryAdapters.get(index_1).selectionLimited = false;
            categoryAdapters.get(index_1).checkboxesHidden = false;
            categoryAdapters.get(index_1).notifyDataSetChanged();
        }
    }


    /**
     * Contextual bar for merge mode, with cancel and merge actions. Merging here only asks for a
     * name; createMergedItem writes the record later.
     */
    class MergeActionCallback implements ActionMode.Callback {


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater_1 = mode.getMenuInflater();
            inflater_1.inflate(R.menu.pricing_merge_contextual, menu);
            return true;
        }


        /**
         * Nothing in the menu changes after creation.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int id = item.getItemId();

            // Cancel ends the mode, re-enables the list and hides the checkboxes.
            if (id == R.id.cancel) {
                if (mode != null) {
                    mode.finish();
                }
                pricing_listView.setEnabled(true);
                resetItemStates();
            }
            else if (id == R.id.do_merge) {
                // Counts checked rows and stops at the first row whose VAT differs from the first
                // checked one. For example, VAT values 20, 20, 5 stop at the third row with a
                // message, and the mode stays open. With more than one row, the name dialog opens
                // and the mode ends; the list stays disabled until showPricingList runs.
                selectedCount = 0;
                try {
                    if (isFlatView) {

                        // Flat mode needs the row list from a check event; without one, only the
                        // messages are shown.
                        if (pricingItems != null) {

                            double lastItemVatRate = 0;
                            boolean flagItem = true;
                            for (int i = 0; i < pricingItems.size(); i++) {
                                if (pricingItems.get(i).isCheckedItem()) {
                                    selectedCount++;
                                    if (flagItem) {
                                        lastItemVatRate = pricingItems.get(i).getVAT();
                                        flagItem = false;
                                    } else {

                                        // The comparison is exact on doubles: 20 and 20.0 match,
                                        // 20 and 20.01 do not.
                                        if (lastItemVatRate != pricingItems.get(i).getVAT()) {
                                            Toast.makeText(getActivity(), "Please choose same vatrate field", Toast.LENGTH_SHORT).show();
                                            return false;
                                        }
                                    }


                                }
                            }

                        } else {
                            Toast.makeText(getActivity(), "Choose more than one item", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        // The other mode checks rows across all adapters in order.
                        double lastItemVatRate = 0;
                        boolean flagItem = true;
                        for (int index_1 = 0; index_1 < categoryAdapters.size(); index_1++) {
                            int countAll = categoryAdapters.get(index_1).getCount();
                            for (int j = 0; j < countAll; j++) {

                                PricingDetails pricingDetails = (PricingDetails) categoryAdapters.get(index_1).getItem(j);
                                if (pricingDetails.isCheckedItem()) {

                                    selectedCount++;
                                    if (flagItem) {
                                        lastItemVatRate = pricingDetails.getVAT();
                                        flagItem = false;
                                    } else {

                                        if (lastItemVatRate != pricingDetails.getVAT()) {
                                            Toast.makeText(getActivity(), "Please choose same vatrate field", Toast.LENGTH_SHORT).show();
                                            return false;
                                        }
                                    }

                                }

                            }
                        }


                    }

                    // More than one row is needed; with one or none, only a message appears.
                    if (selectedCount > 1) {
                        showCreateNameDialog();
                        if (mode != null) {
                            mode.finish();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Choose more than one item", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    Log.d("PricingListFragment", getString(R.string.error_badquery));
                }


            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }


    }

    /**
     * Saves the view choice into the options document, keeping its other user properties and
     * adding sync metadata. Values 1 to 4 match the spinner labels: no breakdown, by category,
     * full list, and full list by category.
     */
    void setPriceViewOption(final int priceview) {
        Database database = GeneralMethods.getDatabase();
        Document doc = database.getExistingDocument(optionsUuid);
        try {
            doc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision_1) {
                    // Starts from the current user properties, so only priceviewoption and the
                    // sync fields change.
                    Map<String, Object> properties = newRevision_1.getUserProperties();
                    Map<String, Object> systemProperties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    Map<String, Object> allProperties = new HashMap<String, Object>();
                    allProperties.putAll(systemProperties);
                    allProperties.put("priceviewoption", priceview);
                    properties.putAll(allProperties);
                    newRevision_1.setUserProperties(properties);

                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancelling the dialog also dismisses the fragment.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        super.onCancel(dialog);
        dismiss();
    }


    /**
     * Reads the arguments and registers on the bus. Retained instance state keeps the loaded lists
     * across rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        pricingAdapter = new MergeAdapter();

        if (getArguments() != null) {
            optionsUuid = getArguments().getString("estimate_options_uuid");
            estimateUuid = getArguments().getString("estimate_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            todoUuids = getArguments().getStringArrayList(Types.ESTIMATETODOS.toString());
            basePrice = getArguments().getDouble("price");
            // The vatrate argument is stored as totalVatRate, the VAT amount that is shown.
            totalVatRate = getArguments().getDouble("vatrate");
            optionStatus = getArguments().getString(Types.ESTIMATE.toString());
        }

        AndroidBusProvider.getInstance().register(this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pricing_listview_layout, container);
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With a retained instance, this runs when the fragment is finally destroyed, not on rotation,
     * so the bus registration lasts that long.
     */
    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception below is logged and stops the remaining setup steps.
        try {
            // The order matters. Status and view option are read first, then merge records, the
            // cost query, categories and adapters, and only then the toolbar and spinner. Adapters
            // need the merge groups and the category list.
            currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");


            // Status lookup. With saved option document ids, each document whose
            // estimate_options_uuid matches is compared exactly with the accept and reject labels:
            // an accepted match ends the loop, while a rejected one lets later documents override
            // it. Without saved ids, the options document is read and compared ignoring case. An
            // empty saved list changes nothing.
            EstimateStatusSharedPreferences sharedPreferences = new EstimateStatusSharedPreferences();
            ArrayList<String> docIds = null;

            try {
                docIds = sharedPreferences.loadOptionsUuids(getActivity());
                if (docIds != null) {
                    if (docIds.size() > 0) {
                        for (String docid : docIds) {
                            Document document = App.getDatabase().getDocument(docid);
                            try {
                                // A document that cannot be read is skipped so the rest are still
                                // checked.
                                Map<String, Object> properties = document.getCurrentRevision().getProperties();
                                String estimateUuid;
                                if (properties != null) {
                                    estimateUuid = (String) properties.get("estimate_options_uuid");

                                    if (optionsUuid.equals(estimateUuid)) {
                                        String optionStatus_1 = (String) properties.get("optionstatus");

                                        if (optionStatus_1.equals(getString(R.string.accept))) {

                                            optionStatus = "accepted";
                                            break;

                                        } else if (optionStatus_1.equals(getString(R.string.reject))) {
                                            optionStatus = "rejected";

                                        }


                                    }


                                }

                            } catch (Exception e) {

                            }


                        }
                    }

                } else {
                    Map<String, Object> optionProperties = GeneralMethods.getDocumentUserProperties(optionsUuid);
                    optionStatus = (String) optionProperties.get("optionstatus");
                    if (optionStatus != null) {
                        if (optionStatus.equalsIgnoreCase(getString(R.string.accept))) {
                            optionStatus = "accepted";

                        } else if (optionStatus.equalsIgnoreCase(getString(R.string.reject))) {
                            optionStatus = "rejected";

                        }


                    }
                }

            } catch (Exception e) {
                Log.d("PricingListFragment", "Error getting properties on local options document");
            }

            // The stored view option, when present, replaces the default of 4.
            Map<String, Object> optionProperties = GeneralMethods.getDocumentUserProperties(optionsUuid);
            Object pricingview = optionProperties.get("priceviewoption");

            if (pricingview != null) {
                priceViewOption = Integer.parseInt(pricingview.toString());
            }


            loadMergeRecords();

            List<Object> todoKeysArray = new ArrayList<>();
            todoKeysArray.addAll(todoUuids);
            String query = CustomerViews.getBudgetCostUUIDView();
            budgetCostQuery = GeneralMethods.getDatabase().getExistingView(query).createQuery();


            budgetCostQuery.setKeys(todoKeysArray);

            // Invoice item categories come from the system settings view, keyed by the category
            // type and a number between the two bounds. Rows arrive in key order, which becomes
            // the category order of every view.
            com.couchbase.lite.Query catQuery = DBHelper.getSystemSettingsView().createQuery();

            List<Object> startKey = new ArrayList<>();
            startKey.add(Types.INVOICE_ITEM_CATEGORIES.toString());
            startKey.add(-1);

            List<Object> endKey = new ArrayList<>();
            endKey.add(Types.INVOICE_ITEM_CATEGORIES.toString());
            endKey.add(100000);

            catQuery.setStartKey(startKey);
            catQuery.setEndKey(endKey);


            categoryNames = new ArrayList<>();
            categoryUuids = new ArrayList<>();


            try {
                // A category row that fails to read ends the category read; categories read so far
                // are kept.
                QueryEnumerator result = catQuery.run();
                while (result.hasNext()) {

                    QueryRow row = result.next();
                    Document blogDocument = row.getDocument();
                    Map<String, Object> properties = blogDocument.getProperties();


                    String uuid = (String) properties.get("uuid");
                    String descriptionText = (String) properties.get("descriptionText");

                    categoryNames.add(descriptionText);
                    categoryUuids.add(uuid);


                }
            } catch (Exception e) {
                Log.d("PricingListFragment", "Error getting on invoice item category values");
            }


            // Built with isFlatView still at its default of true.
            buildCategoryAdapters();


            // The label order must match the switch positions in spinnerSelectionListener.
            String[] items = new String[]{getString(R.string.no_breakdown), getString(R.string.breakdown_bycategory), getString(R.string.fullbreakdown), getString(R.string.fullbreakdown_bycategory)};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.actionbar_pulldown_menu_top_button_no_date,
                    items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            pricebreakdownSpinnerView.setAdapter(adapter);
            pricebreakdownSpinnerView.setOnItemSelectedListener(spinnerSelectionListener);
            // The toolbar (and its merge button) is set up before the stored view is selected,
            // whose listener hides or shows the merge button.
            setupToolbar();
            // Stored option n selects position n - 1; for example, 4 selects the full list by
            // category.
            pricebreakdownSpinnerView.setSelection(priceViewOption - 1);

            // The total shown is basePrice rounded to two places.
            totalpriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(basePrice)));

        } catch (Exception e) {
            Log.e("PricingListFragment", "Error Getting Suppliers", e);
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Runs when a row is checked. It stores the event's adapter index, row list and flat flag,
     * then shows checkboxes everywhere with unchecking disallowed. Every other adapter gets a
     * selection limit, and only those other adapters are redrawn.
     */
    @Subscribe
    public void disableCheckboxes(PriceItemCheckedEvent event) {

        checkedListIndex = event.itemId;
        pricingItems = event.pricingDetails;
        isFlatView = event.checked;


        for (int index_1 = 0; index_1 < categoryAdapters.size(); index_1++) {
            categoryAdapters.get(index_1).checkboxVisible = true;
            categoryAdapters.get(index_1).uncheckAllowed = false;

            if (index_1 != event.itemId) {

                categoryAdapters.get(index_1).selectionLimited = true;

                categoryAdapters.get(index_1).notifyDataSetChanged();
            }
        }
    }


    /**
     * Runs when a row is unchecked. Only when no row of the reported list is still checked do the
     * other adapters lose the selection limit and allow unchecking again; unchecking one of two
     * checked rows changes nothing.
     */
    @Subscribe
    public void enableCheckboxes(PriceItemUncheckedEvent event) {

        checkedListIndex = event.itemId;
        pricingItems = event.pricingDetails;
        isFlatView = event.propagate;

        boolean flag = true;
        for (int i = 0; i < pricingItems.size(); i++) {
            if (pricingItems.get(i).isCheckedItem()) {
                flag = false;
            }
        }

        if (flag) {
            for (int index_1 = 0; index_1 < categoryAdapters.size(); index_1++) {
                if (index_1 != event.itemId) {
                    categoryAdapters.get(index_1).checkboxVisible = true;
                    categoryAdapters.get(index_1).selectionLimited = false;
                    categoryAdapters.get(index_1).uncheckAllowed = true;
                    categoryAdapters.get(index_1).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * After a 600 ms delay, the merge button is hidden again when there are no plain rows.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // new Handler() posts to the thread running this callback, the main thread, so the view
        // can be changed inside run.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mergeButton != null) {
                    if (!hasPricingItems) {
                        mergeButton.setVisibility(View.GONE);
                    }
                }
            }
        }, 600);


    }

    /**
     * For events named with the price label, reloads and redraws the list, using event.isVisible
     * as the header flag.
     */
    @Subscribe
    public void processListChangedEvent(PricingListChangedEvent event) {
        if (getActivity() != null) {
            String name = event.name;
            if (name.equals(getString(R.string.price))) {
                loadMergeRecords();

                buildCategoryAdapters();
                showPricingList(event.isVisible);

            }
        }
    }

    /**
     * Clears merge_uuid on the chosen merge record but keeps the record. The reload that follows
     * no longer sees the group, so its members show as separate rows again. A failed update shows
     * an error message, and the reload still runs.
     */
    @Subscribe
    public void processUnmergeEvent(DeleteEvent event) {
        // Handlers act only while attached to an activity.
        if (getActivity() != null) {
            if (event.itemId.equals(unmergeConfirmTag)) {
                // Without a selected merge record nothing is updated; only a message is shown.
                if (!DBHelper.nullToEmpty(selectedDocId).equals("")) {

                    final Database database = App.getDatabase();
                    Document existingDoc = database.getExistingDocument(selectedDocId);
                    try {

                        existingDoc.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision_1) {
                                Map<String, Object> properties_1 = newRevision_1.getUserProperties();
                                Map<String, Object> allProperties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                                // Other properties are kept, and sync metadata is merged in after
                                // merge_uuid is cleared.
                                properties_1.put("merge_uuid", "");
                                properties_1.putAll(allProperties);
                                newRevision_1.setUserProperties(properties_1);
                                Toast.makeText(getActivity(), getString(R.string.success_item_unmerge), Toast.LENGTH_SHORT).show();

                                return true;
                            }
                        });
                    } catch (CouchbaseLiteException e) {
                        Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                    }
                    loadMergeRecords();
                    buildCategoryAdapters();
                    // pendingUnmergeFlag from the unmerge request decides the headers and
                    // mergeEnabled.
                    showPricingList(pendingUnmergeFlag);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_unmerge_record), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Keeps the record uuid and flag, then asks for confirmation. processUnmergeEvent acts on a
     * DeleteEvent tagged with unmergeConfirmTag.
     */
    @Subscribe
    public void unMergeItem(UnMergeItemEvents events) {
        if (getActivity() != null) {

            selectedDocId = events.itemId;
            pendingUnmergeFlag = events.keepOriginal;

            try {

                CustomersDialogFragment dialogFragment = CustomersDialogFragment.newInstance(selectedDocId, getString(R.string.confirm_dialog_item_unmerge), unmergeConfirmTag, Types.ESTIMATEPRICE.toString());
                dialogFragment
                        .show(getActivity().getSupportFragmentManager(),
                                "dialog");

            } catch (Exception e) {
                Log.d("PricingListFragment", "error getting on unmerge item");
            }

        }
    }

    /**
     * Receives the merge name. Only events named with the price label count: the name becomes
     * newMergeName, the merge is saved, then the merge data and adapters are reloaded and the list
     * is shown with isFlatView as its header flag.
     */
    @Subscribe
    public void processcreateMergeNameEvent(TransferEvent event) {
        // isAdded also excludes a fragment that is still registered on the bus but no longer
        // attached.
        if (getActivity() != null && isAdded()) {
            try {

                String name = event.name;

                if (name.equals(getString(R.string.price))) {


                    // event.id carries the typed name.
                    newMergeName = event.id;


                    // createMergedItem runs before the reload so the new record is part of the
                    // merge data that loadMergeRecords reads.
                    createMergedItem();
                    loadMergeRecords();
                    buildCategoryAdapters();
                    showPricingList(isFlatView);


                }


            } catch (Exception e) {
                Log.d("PricingListFragment", "Error getting on create new merge item record");
            }

        }
    }

}
