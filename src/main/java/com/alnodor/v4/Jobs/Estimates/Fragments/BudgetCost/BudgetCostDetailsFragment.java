/*
 * Shows, in a dialog, a read-only list of the budget cost rows that belong to one to-do item.
 * onCreate reads back the arguments that newInstance stored. onViewCreated then sets up the
 * toolbar, fills in the description and calls loadBudgetCosts. loadBudgetCosts queries the
 * estimate view for budget cost documents keyed by the to-do uuid, sorts them by creation time and
 * passes each document's properties to addBudgetCostRow, which builds one widget row. The
 * toolbar's edit item replaces this dialog with BudgetCostAddEditFragment, using the same stored
 * values, when the user has update permission.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Model.BudgetCostDetailsWidget;
import com.alnodor.v4.Jobs.Estimates.Model.CostPriceDetails;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A screen to view the budget costs
 * for the associated Estimate
 */

public class BudgetCostDetailsFragment extends BaseDialogFragment{

    @BindView(R.id.dialogtoolbarView)
    Toolbar dialogtoolbarView;

    @BindView(R.id.parentitemCategoryLayout)
    LinearLayout parentitemCategoryLayout;

    @BindView(R.id.descriptionValue)
    TextView descriptionView;

    /**
     * Copied from descriptionText in onCreate and passed as the first argument when the edit
     * dialog opens.
     */
    String originalDescription;
    /**
     * Rebuilt on every loadBudgetCosts call and used only for sorting, so each entry carries just
     * a document uuid and its creation time in milliseconds.
     */
    ArrayList<CostPriceDetails> costPriceDetailsList;
    /**
     * addBudgetCostRow appends each row widget it creates, and nothing in this class clears the
     * list.
     */
    List<BudgetCostDetailsWidget> budgetCostWidgets = new ArrayList<>();
    /**
     * Works as per-row scratch space: addBudgetCostRow resets it before looking up each row's
     * category.
     */
    String invoiceItemCategoryDescription;
	/**
	 * Overwritten by every row that has a non-empty supplier uuid, so it holds the value read for
	 * the most recent such row.
	 */
	String supplierName;
    String todoUuid;
    String propertyUuid;
    String descriptionText;
    String estimateOptions;
    String relatedUuid;

	boolean displayStatus = false;

    /**
     * setupToolbar compares this to "accepted" and "rejected", ignoring case, to decide whether to
     * hide the edit item; null counts as empty.
     */
    String estimateStatus;

    public BudgetCostDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores every value in the argument Bundle under the keys that onCreate reads back, so the
     * values come back when the platform recreates the fragment.
     */
    public static BudgetCostDetailsFragment newInstance(String estimateUuid,
                                                        String property_uuid,
                                                        String relatedUuid,
                                                        String estimateOptions,
                                                        String todo_uuid,
                                                        String descriptionText,
                                                        boolean displayStatus) {
        BudgetCostDetailsFragment fragment = new BudgetCostDetailsFragment();
        Bundle args = new Bundle();
        args.putString("todo_uuid", todo_uuid);
        args.putString("property_uuid",property_uuid);
        args.putString("descriptionText",descriptionText);
        args.putString(Types.ESTIMATEOPTIONS.toString(),estimateOptions);
        args.putString("related_uuid",relatedUuid);
	    args.putBoolean("tododisplaystatus",displayStatus);
        args.putString(Types.ESTIMATE.toString(),estimateUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one row from a budget cost document's properties. Numeric keys that are missing stay
     * 0.0. For example, unitcost 2.5, quantity 4 and unitprice 3 give totalCost 10.0 and
     * totalPrice 12.0, and formatDifference receives both. Any exception is logged, and that row
     * is not added.
     */
    public void addBudgetCostRow(Map<String, Object> budgetCostData) {
        try {

            BudgetCostDetailsWidget budgetCost = new BudgetCostDetailsWidget(getActivity(), null, null);

            String invoiceItemUuid = null;
            String supplierUuid = null;
            double unitCost = 0.0;
            double unitPrice = 0.0;
	        double quantity = 0.0;
	        double vatRate = 0.0;

            // If the cast fails, supplierUuid stays null and the row shows no supplier.
            try {
                supplierUuid = (String) budgetCostData.get("supplier_uuid");
            } catch (Exception e) {
                Log.d("BudgetCostScreen", "Error gettting on supplier uuid");
            }

            invoiceItemUuid = (String) budgetCostData.get("invoiceitemcategory_uuid");

	        // All four parses share one try block, so a value that is not a number stops parsing
	        // at that point. Fields parsed earlier keep their values and later ones stay 0.0. Each
	        // value goes through toString, so both stored numbers and numeric strings are
	        // accepted.
	        try {
		        Object unitCostObj = budgetCostData.get("unitcost");
		        if (unitCostObj != null) {
			        unitCost = Double.parseDouble(unitCostObj.toString());
		        }

		        Object unitPriceObj = budgetCostData.get("unitprice");
		        if (unitPriceObj != null) {
			        unitPrice = Double.parseDouble(unitPriceObj.toString());
		        }

		        Object quantityObj = budgetCostData.get("quantity");
		        if (quantityObj != null) {
			        quantity = Double.parseDouble(quantityObj.toString());
		        }

		        Object vatrateObj = budgetCostData.get("vatrate");
		        if (vatrateObj != null) {
			        vatRate = Double.parseDouble(vatrateObj.toString());
		        }



	        } catch (Exception e) {
		        Log.d("BudgetCostDetails", "Error getting on unit cost,price values");
	        }



            // Reset for each row so that a row without a category does not show the description
            // from the previous row.
            invoiceItemCategoryDescription = null;
            if (invoiceItemUuid != null) {
                Document invoiceItemDocument = App.getDatabase().getExistingDocument(invoiceItemUuid);
                if (invoiceItemDocument != null) {
                    invoiceItemCategoryDescription = (String) invoiceItemDocument.getProperties().get("descriptionText");
                }
            }

            // nullToEmpty makes both a null and an empty uuid skip the supplier lookup.
            if (!DBHelper.nullToEmpty(supplierUuid).equals("")) {
                Map<String, Object> supplieDetails = GeneralMethods.getDocumentUserProperties(supplierUuid);
                supplierName = (String) supplieDetails.get("supplier_name");

                if (supplierName != null) {
	                budgetCost.setSupplierView(supplierName);
                }
            }


            // Each row gets its own vertical wrapper that spans the full width and is only as tall
            // as its content.
            LinearLayout linear = new LinearLayout(getActivity());
            android.widget.LinearLayout.LayoutParams lparam = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            linear.setLayoutParams(lparam);
            linear.setOrientation(LinearLayout.VERTICAL);


	        budgetCost.setInvoiceItemCategoryView(invoiceItemCategoryDescription);
	        budgetCost.setUnitcostView(String.valueOf(GeneralMethods.roundTo2dp(unitCost)));
	        budgetCost.setUnitpricePriceView(String.valueOf(GeneralMethods.roundTo2dp(unitPrice)));
	        budgetCost.setQuantityView(String.valueOf(GeneralMethods.roundTo2dp(quantity)));
	        // The VAT rate is shown as parsed, without the two-decimal rounding applied to the
	        // other figures.
	        budgetCost.setVatrateView(String.valueOf(vatRate));

	        // Totals are computed from the unrounded inputs and rounded only when displayed.
	        double totalCost = unitCost * quantity;
	        double totalPrice = quantity * unitPrice;

	        budgetCost.setTotalCostView(String.valueOf(GeneralMethods.roundTo2dp(totalCost)));
	        budgetCost.setTotalPriceView(String.valueOf(GeneralMethods.roundTo2dp(totalPrice)));

            budgetCost.setProfitmarginView(budgetCost.formatDifference(totalCost, totalPrice));


            // Rows appear in the order this method is called, which loadBudgetCosts makes
            // ascending creation time.
            budgetCostWidgets.add(budgetCost);
            linear.addView(budgetCost);
            parentitemCategoryLayout.addView(linear);

        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }
    }

    public void loadBudgetCosts() {
        try {
            String estimateViews = JobViews.getEstimateViews();
            com.couchbase.lite.View budgetCostView = GeneralMethods.getDatabase().getExistingView(estimateViews);
            Query budgetCostQuery = budgetCostView.createQuery();
            budgetCostQuery.setKeys(GeneralMethods.makeStringPairKey(todoUuid, CustomerViews.budgetCostUuidView));
            QueryEnumerator budgetCostEnum = budgetCostQuery.run();

            costPriceDetailsList = new ArrayList<>();

            while (budgetCostEnum.hasNext()) {
                QueryRow row = budgetCostEnum.next();
                Document doc = row.getDocument();
                if (doc != null) {
                    Map<String, Object> docProperties = doc.getProperties();
                    // The constructor values are placeholders; only the time and the uuid are set
                    // below.
                    CostPriceDetails costPriceDetails = new CostPriceDetails("", "", "", 0, "", 0.0, 0.0, false, 0);
                    Boolean shouldProcess = (Boolean) docProperties.get("shouldProcess");
                    String dateTime = "";
                    // createdondatetime must be a map; its "date" entry is the text that gets
                    // parsed, and an empty map leaves dateTime empty.
                    Map<String, Object> createdOnDate = (Map<String, Object>) docProperties.get("createdondatetime");
                    if (createdOnDate.size() != 0) {
                        dateTime = (String) createdOnDate.get("date");
                    }

                    // When shouldProcess is missing or false, the date is treated as UTC and
                    // converted to local time. If conversion fails, the string is kept as it was.
                    if (shouldProcess == null || !shouldProcess) {
                        try {
                            dateTime = GeneralMethods.convertUtcToLocal(dateTime);
                        } catch (Exception e) {
                        }
                    }
                    // The expected text is a date and time separated by a space, in the pattern
                    // yyyy-MM-dd HH:mm:ss. Text that is empty or cannot be parsed gives 0
                    // milliseconds.
                    SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    Date date = null;
                    try {
                        date = simpleFormatter.parse(dateTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long millss = (date != null) ? date.getTime() : 0;
                    costPriceDetails.setDateTime(millss);
                    costPriceDetails.setUuid((String) docProperties.get("uuid"));
                    costPriceDetailsList.add(costPriceDetails);
                }
            }

            // Sorts in ascending time order. Entries with time 0 come first, and Collections.sort
            // is stable, so entries with equal times keep the order the query returned them in.
            Collections.sort(costPriceDetailsList, new Comparator<CostPriceDetails>() {
                @Override
                public int compare(CostPriceDetails u1, CostPriceDetails u2) {
                    return (u1.getDateTime() < u2.getDateTime()) ? -1 : ((u1.getDateTime() == u2.getDateTime()) ? 0 : 1);
                }
            });

            if (costPriceDetailsList != null) {
                for (int i = 0; i < costPriceDetailsList.size(); i++) {
                    String customerUuid = costPriceDetailsList.get(i).getUuid();
                    // Each document's user properties are fetched again here and passed to
                    // addBudgetCostRow.
                    Map<String, Object> budgetCostData = GeneralMethods.getDocumentUserProperties(customerUuid);
                    addBudgetCostRow(budgetCostData);
                }
            }

        } catch (CouchbaseLiteException e) {
            Log.d("BudgetCostViewScreen", "Error while getting on budgetcost values");
        } catch (Exception e) {
            GeneralMethods.logException(e, getActivity());
        }
    }
    /**
     * Inflates the dialog_view menu. INVISIBLE hides the edit item while keeping its space in the
     * toolbar.
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_view);
        dialogtoolbarView.setTitle(getString(R.string.budget_cost));
        final View menuEdit = dialogtoolbarView.findViewById(R.id.edit);

        if (DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("rejected")) {
            menuEdit.setVisibility(View.INVISIBLE);
        }

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    // The new dialog is shown before this one is dismissed, and it receives the
                    // stored argument values plus true.
                    case R.id.edit:

                        if (PermissionsHelper.canUpdate(getActivity(), Types.ESTIMATEBUDGETCOSTS.toString())) {
                            try {

                                FragmentManager ft = getFragmentManager();
                                BudgetCostAddEditFragment dialogAddEditBudgetCost =
                                        BudgetCostAddEditFragment.newInstanceForTodo(originalDescription, propertyUuid, relatedUuid, estimateOptions, todoUuid, descriptionText, true, displayStatus);
                                dialogAddEditBudgetCost.show(ft, "dialog");
                                dismiss();
                            } catch (Exception e) {
                                Log.d("BudgetcostDetails", getString(R.string.error_uuid));
                            }
                        } else {
                            // Without update permission the user sees a toast and this dialog
                            // closes.
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        return true;
                }

                // Returning false for other items leaves them unhandled by this listener.
                return false;
            }
        });
    }

    /**
     * With no arguments, every field keeps its default value: null for the strings and false for
     * displayStatus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            todoUuid = this.getArguments().getString("todo_uuid");
            propertyUuid = this.getArguments().getString("property_uuid");
            descriptionText = this.getArguments().getString("descriptionText");
            originalDescription = descriptionText;
            estimateOptions = this.getArguments().getString(Types.ESTIMATEOPTIONS.toString());
            relatedUuid = this.getArguments().getString("related_uuid");

	        displayStatus = this.getArguments().getBoolean("tododisplaystatus");

            estimateStatus = this.getArguments().getString(Types.ESTIMATE.toString()); //This should be the status of the estimate
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.budget_cost_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();

        try {

            if (!DBHelper.nullToEmpty(todoUuid).equals("")) {
                Map<String, Object> todoData = GeneralMethods.getDocumentUserProperties(todoUuid);
                String descriptiontext = (String) todoData.get("descriptionText");
                if (DBHelper.nullToEmpty(descriptiontext).equals("")) {
                    descriptiontext = descriptionText;
                }
                descriptionView.setText(descriptiontext);
            }

            // If the to-do lookup above throws, this call is skipped and only the error toast
            // appears.
            loadBudgetCosts();

        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_SHORT).show();
        }

    }
}
