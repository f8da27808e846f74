/*
 * Shows an edit dialog for purchase-order line items. onViewCreated reads the tax setting and
 * starts a background loader, which fills the shared option lists: VAT or tax choices, nominal
 * accounts and supplier branches. onLoadFinished then builds one widget per item, from the
 * PartDetails list or the JobPartDetails list depending on isStock, and keeps the widgets in
 * partWidgets in list order. The toolbar's save action checks every widget, rebuilds the items
 * from widget values paired by index with partDetailsList, dismisses the dialog and posts the list
 * on the bus. Widgets are built only from onLoadFinished, so the option lists exist before any
 * widget reads them.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PurchaseOrderItemAddEditWidget;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Edit dialog for purchase-order items: one editable widget per item, all shown in
 * parentitemCategoryLayout. The option lists below are filled in the loader's loadInBackground and must be
 * populated before addPartWidget runs. Save posts the rebuilt list on the bus.
 */
public class PurchaseorderItemEditFragment extends BaseDialogFragment implements
        LoaderManager.LoaderCallbacks<com.couchbase.lite.Query> {

    @BindView(R.id.dialogtoolbarView)
    Toolbar dialogtoolbarView;

    /**
     * Raw VAT-rate rows, used only when tax is disabled; this list keeps every row, while
     * vatRateLabels loses its first entry in loadInBackground.
     */
    ArrayList<QueryRow> vatRateRows;
    /**
     * Holds only nominal accounts whose settings_nominaltypeid is 2. nominalCodeLabels has one
     * extra leading entry, so label k matches row k-1; for example, label 1 is row 0.
     */
    ArrayList<QueryRow> nominalAccountRows;
    /**
     * Branches of the first item's supplier, index-aligned with supplierBranchNames.
     */
    ArrayList<QueryRow> supplierBranchRows;
    ArrayList<String> vatRateLabels;
    ArrayList<String> nominalCodeLabels;
    ArrayList<String> supplierBranchNames;

    /**
     * Scratch value reset by every addPartWidget call from the item being built, then handed to
     * the widget as its preselected supplier.
     */
    String selectedSupplierUuid;
    /**
     * Scratch value shared across items: each addPartWidget call overwrites it, then reads it for
     * the widget's quantity text and total cost.
     */
    double quantity;

    @BindView(R.id.scrollview)
    ScrollView parent_linear;

    @BindView(R.id.parentitemCategoryLayout)
    LinearLayout parentitemCategoryLayout;
    /**
     * Items to edit when isStock is false; the save handler indexes this list in both modes.
     */
    ArrayList<PartDetails> partDetailsList = new ArrayList<>();
    /**
     * Items to edit when isStock is true, read from the "part&purchasing&stock" argument.
     */
    ArrayList<JobPartDetails> jobPartDetailsList = new ArrayList<>();
    /**
     * Tax choices shown in place of VAT rates when taxEnabled; index-aligned with
     * taxProvinceUuids, whose entries addPartWidget matches against a tax item's state province.
     */
    ArrayList<String> taxProvinceLabels;
    ArrayList<String> taxProvinceUuids;

    /**
     * Widgets in the order addPartWidget added them. The list is cleared at the start of
     * onLoadFinished, and the save handler reads it by position.
     */
    List<PurchaseOrderItemAddEditWidget> partWidgets = new ArrayList<>();
    @BindView(R.id.spinner_loading)
    ContentLoadingProgressBar spinning_loader;

    boolean showQuantity = false;
    /**
     * Chooses in every stage whether JobPartDetails or PartDetails supply the values.
     */
    boolean isStock = false;
    /**
     * Empty or null means the tax choices are state provinces; otherwise they are tax items for
     * this province.
     */
    String stateProvinceUuid;

    boolean taxEnabled = false;

    public PurchaseorderItemEditFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the items, the quantity flag and a state province uuid under the keys that onCreate
     * reads back. No isStock key is written here, so onCreate falls back to false.
     */
    public static PurchaseorderItemEditFragment newInstance(ArrayList<PartDetails> uuid,
                                                            boolean quantity,
                                                            String stateProvinceUuid) {
        PurchaseorderItemEditFragment fragment = new PurchaseorderItemEditFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("uuid", uuid);
        args.putBoolean("quantity", quantity);
        args.putString("settings_stateprovinceuuid", stateProvinceUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the widget for one item and appends it, wrapped in its own vertical LinearLayout, to
     * parentitemCategoryLayout. onLoadFinished passes null for whichever detail object isStock
     * does not use. Any exception is logged and that item gets no widget.
     */
    public void addPartWidget(JobPartDetails jobPartDetails, PartDetails partDetails,
                              String category) {
        try {

            PurchaseOrderItemAddEditWidget partAddEditWidget;
            if (isStock) {
                selectedSupplierUuid = jobPartDetails.getSupplierbranch_uuid();
            } else {
                selectedSupplierUuid = partDetails.getPo_supplier_uuid();
            }


            // With tax enabled, the widget's third and fourth option lists are the tax labels and
            // uuids instead of the VAT labels and rows.
            if (!taxEnabled) {
                partAddEditWidget = new PurchaseOrderItemAddEditWidget(getActivity(),
                        supplierBranchNames,
                        supplierBranchRows,
                        vatRateLabels,
                        vatRateRows,
                        nominalCodeLabels,
                        nominalAccountRows,
                        selectedSupplierUuid,
                        getActivity());
            } else {
                partAddEditWidget = new PurchaseOrderItemAddEditWidget(getActivity(),
                        supplierBranchNames,
                        supplierBranchRows,
                        taxProvinceLabels,
                        taxProvinceUuids,
                        nominalCodeLabels,
                        nominalAccountRows,
                        selectedSupplierUuid,
                        getActivity());
            }


            LinearLayout jobpartLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            jobpartLayout.setLayoutParams(layoutParams2);

            jobpartLayout.setOrientation(LinearLayout.VERTICAL);

            // Defaults kept when the item has no value or a read fails.
            double unitcost = 0;
            double saleprice = 0;
            double vatrate = 0;
            String description = "";
            String nominalcode = "";
            String supplierBranch = "";
            int shippingMethod = 0;
            String shippingDate = "";
            if (isStock) {
                try {
                    unitcost = jobPartDetails.getUnitcost();
                } catch (Exception e) {
                    unitcost = 0D;
                }

                try {
                    saleprice = jobPartDetails.getSaleprice();
                } catch (Exception e) {
                    unitcost = 0D;
                    saleprice = 0D;
                }

                try {
                    quantity = jobPartDetails.getQuantity();
                } catch (Exception e) {
                    unitcost = 0D;
                }

                try {
                    vatrate = jobPartDetails.getVatrate();
                } catch (Exception e) {
                    unitcost = 0D;
                    vatrate = 0D;
                }

                description = jobPartDetails.getDescription();
                nominalcode = jobPartDetails.getNominalcode();
                supplierBranch = jobPartDetails.getSupplierbranch_uuid();
                shippingMethod = jobPartDetails.getShippingmethod();
                shippingDate = jobPartDetails.getShipping_date();

            } else {
                // Non-stock prices and rates are strings, and parseDouble throws on null or
                // non-numeric text. For example, "12.50" gives 12.5, while "" falls to the 0
                // default.
                try {
                    unitcost = Double.parseDouble(partDetails.getPrice());
                } catch (Exception e) {
                    unitcost = 0D;
                }

                try {
                    saleprice = Double.parseDouble(partDetails.getSaleprice());
                } catch (Exception e) {
                    saleprice = 0D;
                }

                try {
                    // A failed read gives a quantity of 1, not 0.
                    quantity = partDetails.getQuantity();
                } catch (Exception e) {
                    quantity = 1D;
                }

                // A failed parse leaves vatrate at 0.
                try {
                    vatrate = Double.parseDouble(partDetails.getVatrate());
                } catch (Exception ignored) {
                }

                description = partDetails.getDescription();
                nominalcode = partDetails.getNominalcode();
                supplierBranch = partDetails.getSupplier_branch_uuid();
                shippingMethod = partDetails.getShipping_method();
                shippingDate = partDetails.getShipping_date();

            }

            // The nominal code and supplier branch hold document ids. The widget shows the
            // descriptionText and branchname properties of those documents instead, and an empty
            // or null id leaves the name empty.
            String nominalcodeName = "";
            if (!DBHelper.nullToEmpty(nominalcode).equalsIgnoreCase("")) {
                nominalcodeName = (String) GeneralMethods.getDocumentUserProperties(nominalcode)
                        .get("descriptionText");
            }

            String branchname = "";
            if (!DBHelper.nullToEmpty(supplierBranch).equalsIgnoreCase("")) {
                branchname = (String) GeneralMethods
                        .getDocumentUserProperties(supplierBranch).get("branchname");
            }

            partAddEditWidget.setDescriptionView();
            partAddEditWidget.setQuantityView(showQuantity, category);
            partAddEditWidget.setUnitcostView();
            partAddEditWidget.setSalepriceView();
            partAddEditWidget.setVatrateView();
            partAddEditWidget.setNominalcodeView();

            partAddEditWidget.setShippingdateView();
            partAddEditWidget.setShippingmethodView();
            partAddEditWidget.setTypeView(category);
            partAddEditWidget.setTypetextView(category);
            partAddEditWidget.setPartValue(description);
            // Shows the shared quantity field as text; for example, 2.0 becomes "2.0".
            partAddEditWidget.setQuantityValue(String.valueOf(quantity));
            partAddEditWidget.setUnitcostValue(String.valueOf(unitcost));
            partAddEditWidget.setSalepriceValue(String.valueOf(saleprice));
            if (!taxEnabled) {
                partAddEditWidget.setVatrateView(vatrate);
            } else {
                // With tax on, the item's tax item document decides which tax choice is
                // preselected. Its settings_stateprovinceuuid is looked up in taxProvinceUuids and
                // each matching index is applied. Without a province, index 0 is used, which in
                // the province-list mode is the generic tax label with uuid "".
                if (!DBHelper.nullToEmpty(partDetails.getTaxitem_uuid())
                        .equals("")) {
                    Document document = DBHelper
                            .getExistingDocument(partDetails.getTaxitem_uuid());
                    if (document != null) {
                        Map<String, Object> properties1 = document.getProperties();
                        Object stateprovinceValue = properties1.get("settings_stateprovinceuuid");
                        String stateprovinceuuid = stateprovinceValue == null ? ""
                                : String.valueOf(stateprovinceValue);

                        String taxcode = (String) properties1.get("descriptionText");

                        if (!DBHelper.nullToEmpty(stateprovinceuuid)
                                .equals("")) {
                            for (int i = 0; i < taxProvinceUuids.size(); i++) {
                                if (stateprovinceuuid.equals(taxProvinceUuids.get(i))) {
                                    partAddEditWidget.setTaxProvinceValue(i,
                                            partDetails.getTaxitem_uuid());
                                }
                            }

                        } else {
                            partAddEditWidget.setTaxProvinceValue(0, partDetails.getTaxitem_uuid());
                        }
                    }

                }
            }

            partAddEditWidget.setTaxprovinceView(partDetails.getTaxitemID());
            partAddEditWidget.setNominalcodeValue(nominalcodeName);
            partAddEditWidget.setShippingmethodValue(shippingMethod);

            // The shipping time starts as now and is replaced by the item's stored millis when
            // these are non-zero.
            Date date = new Date();
            DateTime currentDate = new DateTime(date);
            long time = currentDate.getMillis();

            if (partDetails.getShipping_date_mills() != 0L) {
                time = partDetails.getShipping_date_mills();
            }
            // The save handler parses the displayed text back with this same pattern, so the two
            // patterns must stay identical.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
            // When the item has no shipping date text, the chosen time is written back into the
            // item, so the item carries the date the widget shows.
            if (DBHelper.nullToEmpty(shippingDate).equals("")) {
                date.setTime(time);
                try {
                    if (isStock) {
                        jobPartDetails.setShippingdate_millis(time);
                    } else {
                        partDetails.setShipping_date_mills(time);
                    }
                } catch (Exception e) {
                    Log.d("PurchaseorderItemEdit", "Error getting on date format");
                }

            } else {
                date.setTime(time);
            }
            partAddEditWidget.setShippingdateValue(sdf.format(date));

            partAddEditWidget.setSupplierbranchValue(branchname);
            // Total is quantity times unit cost; for example, 3 and 12.5 give 37.5.
            partAddEditWidget.setTotalCostView(quantity * unitcost);

            jobpartLayout.addView(partAddEditWidget);

            // Widgets are appended in item-list order, which lets the save handler pair widget i
            // with partDetailsList entry i.
            partWidgets.add(partAddEditWidget);
            parentitemCategoryLayout.addView(jobpartLayout);

        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }

    }

    /**
     * Runs after loadInBackground has filled the option lists; the Query argument is null because
     * loadInBackground returns null. Loader 0 is destroyed so its result is not delivered again,
     * and the widgets are rebuilt from scratch.
     */
    @Override
    public void onLoadFinished(Loader<Query> arg0, Query arg1) {

        try {
            this.getLoaderManager().destroyLoader(0);
            partWidgets.clear();
            if (isStock) {
                if (jobPartDetailsList != null) {
                    for (int i = 0; i < jobPartDetailsList.size(); i++) {
                        JobPartDetails jobPartDetails = jobPartDetailsList.get(i);

                        // A job part id of 0 marks an item, anything else a part; the label goes
                        // to the widget's type views.
                        String category = getString(R.string.part);
                        if (jobPartDetails.getJobpartid() == 0) {
                            category = getString(R.string.item);
                        }
                        addPartWidget(jobPartDetails, null, category);
                    }

                }
                return;
            } else {
                if (partDetailsList != null) {
                    for (int i = 0; i < partDetailsList.size(); i++) {
                        PartDetails partDetails = partDetailsList.get(i);

                        String category = getString(R.string.part);
                        // An empty part uuid marks an item rather than a part.
                        if (partDetails.getPartUuid().equals("")) {
                            category = getString(R.string.item);
                        }
                        addPartWidget(null, partDetails, category);
                    }

                }
            }

        } catch (Exception e) {
            Log.d("PurchaseorderItemEdit", "Error getting on set edit values");
        }
        // Reveals the form and hides the spinner that onViewCreated showed.
        parent_linear.setVisibility(View.VISIBLE);
        spinning_loader.hide();
    }

    /**
     * Adds save and cancel actions to the dialog toolbar; save checks and collects the widget
     * values, cancel only dismisses.
     */
    void setupToolbar() {

        dialogtoolbarView.inflateMenu(R.menu.dialog_save);

        dialogtoolbarView.setTitle(getString(R.string.edit));

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int i = item.getItemId();
                if (i == R.id.save) {

                    ArrayList<PartDetails> partDetails = new ArrayList<>();
                    ArrayList<JobPartDetails> jobPartDetails = new ArrayList<>();

                    // Each widget supplies the edited values, while the matching partDetailsList
                    // entry supplies the ids the dialog does not edit: job part, part,
                    // manufacturer number, supplier, PO item, markup and PO detail id.
                    if (partWidgets != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
                        for (int i1 = 0; i1 < partWidgets.size(); i1++) {
                            long time = 0L;
                            PurchaseOrderItemAddEditWidget purchaseOrderItemAddEditWidget = partWidgets.get(i1);

                            // Returning false before dismiss keeps the dialog open, and nothing is
                            // posted, at the first widget with no tax item (id 0) while tax is on,
                            // or with an empty nominal code.
                            if (taxEnabled && purchaseOrderItemAddEditWidget.getTaxitemIdValue() == 0) {
                                Toast.makeText(getActivity(), getString(R.string.error_tax_item), Toast.LENGTH_LONG).show();
                                return false;
                            }
                            if (purchaseOrderItemAddEditWidget.getNominalcodeView().equals("")) {
                                Toast.makeText(getActivity(), getString(R.string.error_select_nominalcode), Toast.LENGTH_LONG).show();
                                return false;
                            }

                            // Turns the displayed shipping date back into millis; unparsable text
                            // leaves time at 0.
                            try {
                                String shippingDateText = purchaseOrderItemAddEditWidget.getShipping_date_value();
                                Date date = sdf.parse(shippingDateText);
                                time = date.getTime();
                            } catch (Exception ignored) {
                            }


                            if (isStock) {
                                jobPartDetails.add(new JobPartDetails(partDetailsList.get(i1).getJobpart_uuid(), partDetailsList.get(i1).getPartUuid(), partDetailsList.get(i1).getManufacturerNo(), purchaseOrderItemAddEditWidget.getsettingpartValue(), purchaseOrderItemAddEditWidget.getVatrateView(), purchaseOrderItemAddEditWidget.getQuantityView(), purchaseOrderItemAddEditWidget.getUnitcostView(), purchaseOrderItemAddEditWidget.getShipping_date_value(), purchaseOrderItemAddEditWidget.getNominalcodeView(), partDetailsList.get(i1).getPo_supplier_uuid(), purchaseOrderItemAddEditWidget.getshippingmethodValue(), purchaseOrderItemAddEditWidget.getshippingbranchValue(), time, purchaseOrderItemAddEditWidget.getSalepriceValue(), partDetailsList.get(i1).getPo_item_uuid(), partDetailsList.get(i1).getMarkup(), 0D, 0D, null, partDetailsList.get(i1).getTaxitemID()));
                            } else {
                                partDetails.add(new PartDetails(partDetailsList.get(i1).getPartid(),
                                        partDetailsList.get(i1).getJobpart_uuid(),
                                        partDetailsList.get(i1).getPartUuid(),
                                        partDetailsList.get(i1).getManufacturerNo(),
                                        purchaseOrderItemAddEditWidget.getsettingpartValue(), purchaseOrderItemAddEditWidget.getVatrateView(), purchaseOrderItemAddEditWidget.getQuantityView(), purchaseOrderItemAddEditWidget.getQuantityView(), purchaseOrderItemAddEditWidget.getUnitcostView(), purchaseOrderItemAddEditWidget.getShipping_date_value(), purchaseOrderItemAddEditWidget.getNominalcodeView(), partDetailsList.get(i1).getPo_supplier_uuid(), purchaseOrderItemAddEditWidget.getshippingmethodValue(), purchaseOrderItemAddEditWidget.getshippingbranchValue(), time, purchaseOrderItemAddEditWidget.getSalepriceValue(), partDetailsList.get(i1).getPo_item_uuid(), partDetailsList.get(i1).getMarkup(), partDetailsList.get(i1).getPodetail_id(), purchaseOrderItemAddEditWidget.getTaxitemIdValue(), purchaseOrderItemAddEditWidget.getTaxitemUUIdValue()));
                            }
                        }
                    }
                    try {
                        // The dialog is dismissed first; the event then carries the rebuilt
                        // PartDetails list, tagged "PurchaseorderItemEdit".
                        dismiss();
                        AndroidBusProvider.getInstance()
                                .post(new SendPartDetailsEvent("PurchaseorderItemEdit",
                                        partDetails));
                    } catch (Exception e) {
                        Log.d("PurchaseorderItemEdit", e.getMessage());
                    }

                    return true;
                } else if (i == R.id.cancel) {
                    // Cancel closes the dialog without posting anything.
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded lists and widgets across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Without arguments, the lists keep their empty defaults and both flags stay false.
        if (getArguments() != null) {
            partDetailsList = getArguments().getParcelableArrayList("uuid");
            jobPartDetailsList = getArguments().getParcelableArrayList("part&purchasing&stock");
            showQuantity = getArguments().getBoolean("quantity", false);
            isStock = getArguments().getBoolean("isStock", false);
            stateProvinceUuid = getArguments().getString("settings_stateprovinceuuid");

        }
        // The fragment registers itself on the bus here.
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * loadInBackground fills the option fields as side effects and returns null. It reads taxEnabled, which
     * onViewCreated sets before starting it.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {

                if (!taxEnabled) {
                    vatRateLabels = new ArrayList<>();
                    try {
                        // getSpinnerOptions gives rows under key 0 and labels under key 1.
                        HashMap<Integer, Object> vatRateOptions = DBHelper.getSpinnerOptions(getActivity(), Types.VATRATE.toString());

                        vatRateRows = (ArrayList<QueryRow>) vatRateOptions.get(0);
                        vatRateLabels = (ArrayList<String>) vatRateOptions.get(1);
                        vatRateLabels.remove(0);
                    } catch (Exception e) {
                        Log.d("PurchaseorderItemEdit", "Error getting on vatrate collections");
                    }
                } else {
                    // Without a state province, the choices are a generic tax label with uuid ""
                    // followed by every state province, so index i of both lists describes the
                    // same choice; for example, index 0 is the tax label.
                    if (DBHelper.nullToEmpty(stateProvinceUuid).equals("")) {
                        String taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                        taxProvinceLabels = new ArrayList<>();
                        taxProvinceUuids = new ArrayList<>();

                        taxProvinceLabels.add(taxLabel);
                        taxProvinceUuids.add("");
                        try {
                            HashMap<Integer, ArrayList<String>> stateProvinces = DBHelper.getStateProvinceListView();
                            taxProvinceLabels.addAll(stateProvinces.get(0));
                            taxProvinceUuids.addAll(stateProvinces.get(1));
                        } catch (Exception ignored) {

                        }
                    } else {
                        // With a state province, labels come from key 1 and uuids from key 2 of
                        // the tax item options.
                        HashMap<Integer, Object> taxItemOptions = DBHelper.buildTaxItemOptions(true, stateProvinceUuid);
                        //noinspection unchecked

                        taxProvinceUuids = (ArrayList<String>) taxItemOptions.get(2);
                        //noinspection unchecked
                        taxProvinceLabels = (ArrayList<String>) taxItemOptions.get(1);

                    }
                }

                Query nominalaccountsQuery = DBHelper
                        .createTypeQuery(Types.NOMINALACCOUNTS.toString());

                nominalAccountRows = new ArrayList<>();
                nominalCodeLabels = new ArrayList<>();
                try {

                    QueryEnumerator enumerator = nominalaccountsQuery.run();

                    // The select title leads the labels but has no row, which offsets labels by
                    // one against nominalAccountRows.
                    nominalCodeLabels.add(getString(R.string.selectTitle));

                    while (enumerator.hasNext()) {
                        QueryRow row = enumerator.next();
                        Map<String, Object> properties = row.getDocument().getProperties();
                        // Only accounts of nominal type 2 become options.
                        if (GeneralMethods.toInteger(properties.get("settings_nominaltypeid"))
                                == 2) {
                            nominalAccountRows.add(row);

                            nominalCodeLabels.add((String) properties
                                    .get("descriptionText"));
                        }
                    }

                } catch (CouchbaseLiteException e) {
                    Log.e("PurchaseorderItemEdit", "Error Getting nominalaccounts types", e);
                }

                try {

                    // Branches come from the combined supplier view, keyed by the pair of the
                    // first item's supplier uuid and the supplier-branches type. An empty
                    // partDetailsList throws here, and the outer catch logs it, leaving the branch
                    // lists unchanged.
                    String viewName = SupplierViews.getCombinedSupplierViews();

                    com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);

                    Query query = view.createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(
                            partDetailsList.get(0).getPo_supplier_uuid(),
                            Types.SUPPLIERBRANCHES.toString()));
                    try {

                        QueryEnumerator enum1 = query.run();

                        if (enum1 != null) {
                            // The branch lists are replaced only when the query returns an
                            // enumerator.
                            supplierBranchRows = new ArrayList<>();
                            supplierBranchNames = new ArrayList<>();

                            while (enum1.hasNext()) {
                                QueryRow queryRow = enum1.next();
                                Document supNominalRow = queryRow.getDocument();
                                Map<String, Object> properties = supNominalRow
                                        .getProperties();

                                String branchname = (String) properties.get("branchname");

                                supplierBranchRows.add(queryRow);
                                supplierBranchNames.add(branchname);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("PurchaseorderItemEdit", e.getMessage());
                    }

                } catch (Exception e) {
                    Log.e("PurchaseorderItemEdit", "Error Getting supplier_branch", e);
                }

                return null;
            }

        };
        // forceLoad starts loading at once; onViewCreated also calls forceLoad on the loader that
        // initLoader returns.
        loader.forceLoad();
        return loader;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.purchase_order_itemedit_layout, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form stays hidden and the spinner shown until onLoadFinished reveals it.
        parent_linear.setVisibility(View.GONE);
        spinning_loader.show();

        // This must be read before the loader starts, because loadInBackground chooses between VAT and tax
        // options based on it.
        taxEnabled = GeneralMethods
                .isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));

        // Loader id 0 matches the destroyLoader call in onLoadFinished.
        this.getLoaderManager().initLoader(0, null, this).forceLoad();

        // The listener is live before loading ends; a save at that point finds partWidgets empty
        // and posts an empty list.
        setupToolbar();

    }

    /**
     * Nothing to release, since the loader's result is always null.
     */
    @Override
    public void onLoaderReset(Loader arg0) {
    }

}
