package com.alnodor.v4.Jobs.Invoice.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Jobs.BasicEstimates.Adapter.BasicEstimatePricingAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.Jobs.Invoice.Adapters.InvoiceTaxrateAdapter;
import com.alnodor.v4.Jobs.Invoice.Model.DynamicTotaltaxDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Screen for adding or editing an invoice: it picks the invoice address, loads estimate pricing
 * into breakdown lists and derives the net, CIS and tax totals shown on the form.
 */
@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements
        d.m.a.a.a_2<Query>{

    @InjectView(R.id.spinnerinvoiceaddressValue)
    Spinner invoiceAddressSpinner;
    @InjectView(R.id.spinnerVatrateView)
    private Spinner vatRateSpinner;
    @InjectView(R.id.subtotalValue)
    private EditText subtotalValue;
    @InjectView(R.id.spinnerNominalcodeView)
    Spinner nominalCodeSpinner;
    @InjectView(R.id.taxprovinceView)
    TextView taxProvinceView;
    @InjectView(R.id.dynamictotalVatlayout)
    RecyclerView dynamicTotalVatLayout;
    @InjectView(R.id.spinnerCISView)
    Spinner cisSpinner;
    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;
    @InjectView(com.github.paolorotolo.appintro.R.id.add)
    FloatingActionButton addFab;
    @InjectView(R.id.breakdownLayout)
    LinearLayout breakdownLayout;
    @InjectView(R.id.cisLayout)
    LinearLayout cisLayout;

    @InjectView(R.id.spinner_invoicebreakdown)
    private Spinner breakdownSpinner;
    @InjectView(R.id.breakdown_listview)
    ListView breakdownListView;
    @InjectView(R.id.retention_amount_warning)
    TextView retentionAmountWarning;
    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;
    @InjectView(R.id.amountValue)
    EditText amountEdit;

    AdapterView.OnItemSelectedListener itemSelectedListener;

    AdapterView.OnItemSelectedListener addressSelectedListener ;

    ArrayAdapter<String> addressAdapter;
    InvoiceTaxrateAdapter taxRateAdapter;
    List<BasicEstimatePricingAdapter> pricingAdapters;
    ArrayAdapter<String> invoiceTypeAdapter;


    String currentEstimateUuid;
    HashMap<String,String> addressJobUuids;
    ArrayList<String> addressLabels2, vatRateLabels,categoryNames,itemTypes,breakdownList,cisList,cisNames,cisLabels,categoryLabels, breakdownParentUuids, dynamicNames, itemRows, itemDescriptionList, breakdownDescriptions, itemDescriptions, optionDescriptions;
    ArrayList<Double> amounts, breakdownAmounts, unitAmounts, itemNetAmounts,itemVatAmounts,amountList;

    ArrayList<DynamicTotaltaxDetails> dynamicTaxDetails;
    HashMap<Double,DynamicTotaltaxDetails> taxDetailsByRate;
    boolean loadingComplete, cisEnabled2, cisEnabled3, isLoading;
    Boolean pendingItems, cisFlag;
    /**
     * invoiceType starts as "Partial", so the breakdown spinner follows breakdownType unless it is
     * set to "Final" before loadEstimateOptions runs.
     */
    String estimateNumber,estimateUuid, invoiceType="Partial",invoiceUuid2,invoiceStatus,customerUuid, customerId,customerName,addressLine3, descriptionText,currencySymbol,currency;
    int breakdownType,itemCount,cisIndex,finalBreakdownIndex;
    double subtotal,netAmount,quotedAmount,cisTotal,grandTotalAmount,retentionRate,initialVatTotal,cisAmount;
    boolean cisEnabled;


    /**
     * Does nothing when addressLabels2 is null. The customer label built here must match an entry
     * in addressLabels2 exactly, because the selection is found by text.
     */
    public void getInvoiceAddressView() {
        if(addressLabels2 != null) {
            addressAdapter = new ArrayAdapter<String>(this,
                    R.layout.simple_spinner_item, addressLabels2);
            addressAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            invoiceAddressSpinner.setAdapter(addressAdapter);
            // Any failure while reading the customer document is swallowed, and the spinner keeps
            // its default position.
            try {
                if (!DBHelper.nullToEmpty(customerUuid).equals("")) {
                    Map<String, Object> customerProps = GeneralMethods.getDocumentUserProperties(customerUuid);
                    String companyname = (String) customerProps.get("companyname");
                    // A company name wins over the person's name. Otherwise the label is "name
                    // surname", or just the name when there is no surname; a surname alone stays
                    // as it is.
                    if (!DBHelper.nullToEmpty(companyname).equals("")) {
                        customerName = companyname;
                    } else {
                        String firstname = "";
                        try {
                            firstname = (String) customerProps.get("name");
                        } catch (Exception e3) {
                        }

                        try {
                            customerName = (String) customerProps.get("surname");
                        } catch (Exception e2) {
                            customerName = "";
                        }
                        if (!DBHelper.nullToEmpty(firstname).equals("") && DBHelper.nullToEmpty(customerName).equals("")) {
                            customerName = firstname;
                        } else if (!DBHelper.nullToEmpty(firstname).equals("") && !DBHelper.nullToEmpty(customerName).equals("")) {
                            customerName = firstname + " " + customerName;
                        }
                    }


                    // A non-empty first address line is appended after a comma, e.g. a company
                    // name plus "1 High St" becomes "<company>, 1 High St".
                    String addressline1 = (String) customerProps.get("addressline1");
                    if (!DBHelper.nullToEmpty(addressline1).equals("")) {
                        customerName = customerName + ", " + addressline1;
                    }

                    int selected = addressAdapter.getPosition(customerName);
                    invoiceAddressSpinner.setSelection(selected);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Totals, item count and breakdownParentUuids are reset first, so a repeated call recomputes
     * from scratch instead of adding to the previous result.
     */
    void calculatePricing() {
        pricingAdapters = new ArrayList<BasicEstimatePricingAdapter>();
        netAmount = 0;
        quotedAmount = 0;
        cisTotal = 0;
        itemCount = 0;
        breakdownParentUuids = new ArrayList<String>();
        isLoading = false;
        try {

            // Breakdown type 3 loads pricing once with an empty estimate uuid. Types 1 and 2 load
            // it once per entry in categoryNames.
            if (breakdownType != 3) {
                dynamicTaxDetails = new ArrayList<>();
                taxDetailsByRate = new HashMap<>();
                for (int i = 0; i < categoryNames.size(); i++) {
                    if (breakdownType == 1 ) {

                        breakdownListView.setVisibility(View.GONE);
                        breakdownLayout.setVisibility(View.VISIBLE);
                        // With breakdown type 1, only the first "Labour" entry is loaded. The
                        // break below, which also runs in the catch, stops the loop after it.
                        if (itemTypes.get(i).equals("Labour")) {
                            currentEstimateUuid = categoryNames.get(i);
                            loadPricingForEstimate(currentEstimateUuid);
                            try {
                                if (grandTotalAmount != 0) {
                                    String grandTotal = String.valueOf(GeneralMethods.roundTo2dp(grandTotalAmount));
                                    subtotalValue.setText(grandTotal);

                                } else {
                                    subtotalValue.setHint("0.0");
                                }

                                if(cisEnabled3) {
                                    ArrayAdapter<String> existingTotalAdapter = (ArrayAdapter<String>) vatRateSpinner.getAdapter();
                                    // Spinner labels are matched as two decimals plus " %", e.g. a
                                    // retention rate of 5 looks for "5.00 %". If that label is
                                    // missing, "20.00 %" is selected instead.
                                    String retentionRateValue = String.format("%.2f", retentionRate) + " %";
                                    int retentionRatePosition = existingTotalAdapter.getPosition(retentionRateValue);
                                    if(retentionRatePosition == -1) {
                                        String retentionRateValue2 = String.format("%.2f", 20.00) + " %";
                                        retentionRatePosition = existingTotalAdapter.getPosition(retentionRateValue2);
                                        vatRateSpinner.setSelection(retentionRatePosition);
                                    } else {
                                        vatRateSpinner.setSelection(retentionRatePosition);
                                    }
                                }
                                break;
                            } catch (Exception e5) {
                                Log.d("InvoiceAddEditActivity", "Error getting on vatrate values");
                                break;
                            }
                        }
                    } else  {
                        breakdownListView.setVisibility(View.VISIBLE);
                        breakdownLayout.setVisibility(View.GONE);
                        ArrayList<PricingDetails> pricingList = new ArrayList<PricingDetails>();
                        String estimateUuid = categoryNames.get(i);
                        loadPricingForEstimate(estimateUuid);
                        if (itemDescriptionList != null) {
                            for (int y = 0; y < itemDescriptionList.size(); y++) {
                                // The pricing lists are read by the same index as
                                // itemDescriptionList, so they must be at least as long. The line
                                // total is quantity times unit price, e.g. 2 × 15.50 = 31.00.
                                PricingDetails pd = new PricingDetails(dynamicNames.get(y), invoiceUuid2, itemDescriptionList.get(y), unitAmounts.get(y),amounts.get(y), amounts.get(y) * unitAmounts.get(y), breakdownAmounts.get(y), categoryLabels.get(y), cisList.get(y), itemDescriptions.get(y));
                                // The tax item uuid is attached only when cisNames has entries and
                                // items are pending or loading has completed.
                                if(cisNames.size() != 0) {
                                    if (pendingItems || loadingComplete) {
                                        pd.setTaxitem_uuid(cisNames.get(y));
                                    }
                                }
                                pricingList.add(pd);
                            }
                        }
                        try {
                            if (itemDescriptionList != null) {
                                // An adapter is added only when item descriptions were loaded, so
                                // pricingAdapters may hold fewer entries than categoryNames.
                                pricingAdapters.add(new BasicEstimatePricingAdapter(this, pricingList, pricingList.size(), currencySymbol));
                            }
                        } catch (NullPointerException e4) {
                            Log.d("InvoiceAddEditActivity", "Error getting on adding list items to pricing list");
                        }
                    }
                }
            } else {
                breakdownListView.setVisibility(View.VISIBLE);
                breakdownLayout.setVisibility(View.GONE);
                ArrayList<PricingDetails> pricingList = new ArrayList<PricingDetails>();
                dynamicTaxDetails = new ArrayList<>();
                taxDetailsByRate = new HashMap<>();
                // An empty uuid is passed on purpose: breakdown type 3 is not tied to a single
                // estimate.
                String estimateUuid = "";
                loadPricingForEstimate(estimateUuid);
                if (itemDescriptionList != null) {
                    for (int y = 0; y < itemDescriptionList.size(); y++) {

                        PricingDetails pd = new PricingDetails(dynamicNames.get(y), invoiceUuid2, itemDescriptionList.get(y), unitAmounts.get(y), amounts.get(y), amounts.get(y) * unitAmounts.get(y), breakdownAmounts.get(y), categoryLabels.get(y), cisList.get(y), itemDescriptions.get(y));
                        if(cisNames.size() != 0) {
                            if (pendingItems || loadingComplete) {
                                pd.setTaxitem_uuid(cisNames.get(y));
                            }
                        }
                        pricingList.add(pd);
                    }
                }
                try {
                    if (itemDescriptionList != null) {
                        pricingAdapters.add(new BasicEstimatePricingAdapter(this, pricingList, pricingList.size(), currencySymbol));
                    }
                } catch (NullPointerException e4) {
                    Log.d("InvoiceAddEditActivity", "Error getting on adding list items to pricing list");
                }

            }

            try {
                // Only for breakdown type 2: the add button is hidden once every item type has a
                // breakdown parent, e.g. 3 parents for 3 item types.
                if (breakdownParentUuids != null && breakdownType == 2) {
                    if (breakdownParentUuids.size() == itemTypes.size()) {
                        addFab.setVisibility(View.GONE);
                    } else {
                        addFab.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e2){

            }

            // Types 2 and 3 take their totals from loadBreakdown. Type 1 computes them below from
            // the subtotal field.
            if (breakdownType != 1) {
                loadBreakdown();
                if (cisFlag) {
                    // One tax row is shown per distinct rate key in taxDetailsByRate. HashMap
                    // values come in no fixed order, so rows may not be sorted by rate.
                    Collection<DynamicTotaltaxDetails> dynamtaxdetails = taxDetailsByRate.values();
                    dynamicTaxDetails = new ArrayList<DynamicTotaltaxDetails>(dynamtaxdetails);
                    int dynamicCisSize = dynamicTaxDetails.size();
                    taxRateAdapter = new InvoiceTaxrateAdapter(this, dynamicTaxDetails, dynamicCisSize);
                    LinearLayoutManager dynamicLayoutManager
                            = new LinearLayoutManager(this);
                    dynamicTotalVatLayout.setLayoutManager(dynamicLayoutManager);
                    dynamicTotalVatLayout.setItemAnimator(new DefaultItemAnimator());
                    dynamicTotalVatLayout.setHasFixedSize(true);
                    dynamicTotalVatLayout.setAdapter(taxRateAdapter);

                }
            } else {
                if (!cisEnabled) {
                    // An empty subtotal field keeps the previously stored subtotal rather than
                    // resetting it to zero.
                    String trimmedSubtotal = subtotalValue.getText().toString().trim();
                    if (!trimmedSubtotal.equals("")) {
                        subtotal = Double.parseDouble(trimmedSubtotal);
                    }
                    // CIS is a percentage of the subtotal rounded to 2 dp, e.g. a subtotal of 1000
                    // at 20 gives 200.00.
                    cisTotal = GeneralMethods.roundTo2dp((subtotal / 100) * DBHelper.getCISPercentageValue());
                    netAmount = subtotal;

                }

                // Choosing "no" on the CIS spinner zeroes the CIS total, even when it was just
                // computed.
                if (cisSpinner.getSelectedItem() != null) {
                    if (cisSpinner.getSelectedItem().equals(getString(R.string.no))) {
                        cisTotal = 0;
                    }
                }
            }

            // Reached only if nothing above threw. Otherwise the exception is logged and the
            // displayed totals stay as they were.
            updateTotals(quotedAmount, netAmount, cisTotal);
        } catch (Exception e3) {
            Log.d("InvoiceAddEditActivity", "Error geting on calculate price amount");
        }

    }

    /**
     * Rebuilds the per-cost-record lists from the estimate options in result and resets cisIndex.
     * It then sets the breakdown spinner from breakdownType, or for "Final" invoices from the
     * lowest price view option.
     */
    public void loadEstimateOptions(QueryEnumerator result){
        try {
            // These seven lists are appended together for each cost record, so one index refers to
            // the same record in all of them.
            amountList = new ArrayList<Double>();
            itemNetAmounts = new ArrayList<Double>();
            itemVatAmounts = new ArrayList<Double>();
            cisLabels = new ArrayList<String>();
            itemRows = new ArrayList<String>();
            optionDescriptions = new ArrayList<String>();
            breakdownDescriptions = new ArrayList<String>();
            cisIndex=0;

            if(result != null) {
                boolean firstItem = true;
                for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                    QueryRow row = it.next();
                    Document document = row.getDocument();
                    Map<String, Object> properties = document.getProperties();
                    String granulated = (String) properties.get("uuid");
                    Object priceviewobj = properties.get("priceviewoption");
                    int priceview;
                    String optionstatus = DBHelper.nullToEmpty((String)properties.get("optionstatus"));
                    // Rejected options are skipped entirely. They affect neither the price view
                    // index, the cost lists nor cisIndex.
                    if(optionstatus.equalsIgnoreCase("Rejected")) {
                        continue;
                    }
                    // priceviewoption may be stored as text or as a number. Any other value,
                    // including a missing one, counts as 1.
                    if (priceviewobj instanceof String) {
                        priceview = Integer.parseInt(priceviewobj.toString());
                    }
                    else if (priceviewobj instanceof Integer) {
                        priceview = (int) properties.get("priceviewoption");
                    } else {
                        priceview = 1;
                    }
                    // the first non-rejected option sets the starting value, later ones can only lower it
                    if(firstItem) {
                        firstItem = false;
                        finalBreakdownIndex = priceview;
                    }
                    if(finalBreakdownIndex > priceview){
                        finalBreakdownIndex = priceview;
                    }
                    String estimateViews = JobViews.getEstimateViews();
                    // Both lookups use the estimate view and differ only in the key view passed to
                    // createQueryKeys.
                    com.couchbase.lite.View listener = GeneralMethods.getDatabase().getExistingView(estimateViews);
                    Query invoicesQuery = listener.createQuery();
                    invoicesQuery.setKeys(GeneralMethods.createQueryKeys(granulated, CustomerViews.budgetCostRecordsByOptionsUuidView));
                    try {
                        QueryEnumerator result1 = invoicesQuery.run();
                        String invoiceitemcategoryuuid = "";
                        String taxitemuuid = "";
                        String itemrow = "";
                        if (result1 != null) {
                            for (Iterator<QueryRow> it1 = result1; it1.hasNext(); ) {
                                QueryRow row1 = it1.next();
                                Document document1 = row1.getDocument();
                                Map<String, Object> properties1 = document1.getProperties();
                                itemrow = (String) properties1.get("uuid");
                                invoiceitemcategoryuuid = (String) properties1.get("invoiceitemcategory_uuid");
                                Object quantityObj = properties1.get("quantity");
                                Object price = properties1.get("unitprice");
                                Object vatRateObj = properties1.get("vatrate");
                                taxitemuuid = (String) properties1.get("settingstaxitem_uuid");
                                String categoryDocUuid = (String) properties1.get("todo_uuid");
                                String description = "";
                                if(!DBHelper.nullToEmpty(categoryDocUuid).equals("")){
                                    Map<String, Object> stepProps = GeneralMethods.getDocumentUserProperties(categoryDocUuid);
                                    description = (String) stepProps.get("descriptionText");
                                }

                                // A quantity or price that is missing or cannot be parsed counts
                                // as 0, so the record is still added with a zero amount.
                                double quantitydbl = 0;
                                if (quantityObj != null) {
                                    try {
                                        quantitydbl = Double.parseDouble(quantityObj.toString());
                                    } catch (Exception e) {

                                    }
                                }
                                double amountdbl = 0;
                                if (price != null) {
                                    try {
                                        amountdbl = Double.parseDouble(price.toString());
                                    } catch (Exception e) {

                                    }
                                }
                                double vatdbl = 0;
                                if (vatRateObj != null) {
                                    // The percent sign is stripped before parsing, e.g. "17.5%"
                                    // becomes 17.5. The result is rounded to 2 dp.
                                    String vatrateStr = vatRateObj.toString().replace("%", "").toString();
                                    try {
                                        vatdbl = GeneralMethods.roundTo2dp(Double.parseDouble(vatrateStr));
                                    } catch (Exception e) {

                                    }
                                }
                                try {
                                    itemNetAmounts.add(amountdbl);
                                    amountList.add(quantitydbl);
                                    itemVatAmounts.add(vatdbl);
                                    cisLabels.add(taxitemuuid);
                                    itemRows.add(itemrow);
                                    // A missing category uuid or description is stored as an empty
                                    // string, so these lists never hold null.
                                    invoiceitemcategoryuuid = DBHelper.nullToEmpty(invoiceitemcategoryuuid);
                                    breakdownDescriptions.add(invoiceitemcategoryuuid);
                                    description = DBHelper.nullToEmpty(description);
                                    optionDescriptions.add(description);
                                } catch (Exception e) {
                                    Log.d("InvoiceAddEditActivity", "Error getting on convert price values");
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on estimate options query");

                    }

                    try {
                        String invoiceSchedulesView = JobViews.getEstimateViews();
                        com.couchbase.lite.View listener2 = GeneralMethods.getDatabase().getExistingView(invoiceSchedulesView);
                        Query invoicesQuery2 = listener2.createQuery();
                        invoicesQuery2.setKeys(GeneralMethods.createQueryKeys(granulated, CustomerViews.estimateInvoiceScheduleUuidView));
                        QueryEnumerator result2 = invoicesQuery2.run();

                        if (result2 != null) {
                            for (Iterator<QueryRow> it2 = result2; it2.hasNext(); ) {
                                QueryRow row2 = it2.next();
                                Document document2 = row2.getDocument();
                                Map<String, Object> properties2 = document2.getProperties();

                                String stage = (String) properties2.get("stage");

                                Object index = properties2.get("monthaftercompletion");
                                // Only schedule rows whose stage is retention count. Completion
                                // rows and any other stage are skipped.
                                if(DBHelper.nullToEmpty(stage).equalsIgnoreCase(getString(R.string.completion))){
                                    continue;
                                } else if(!(DBHelper.nullToEmpty(stage).equalsIgnoreCase(getString(R.string.retention)))){
                                    continue;
                                }
                                if(index != null) {
                                    // cisIndex keeps the largest monthaftercompletion over all
                                    // retention rows of all options, e.g. rows with 3 and 6 leave
                                    // it at 6.
                                    int integerIndex = Integer.parseInt(index.toString());
                                    if(integerIndex > cisIndex){
                                        cisIndex = integerIndex;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceAddEditActivity", "Error getting on invoiceschedule query");

                    }


                }
            }
            // Spinner positions are zero-based while the stored values start at 1, e.g. price view
            // 2 selects position 1.
            if(DBHelper.nullToEmpty(estimateUuid).equals("") && (breakdownList == null || breakdownList.size() == 0)){
                breakdownSpinner.setSelection(breakdownType-1);
            } else {
                // A "Final" invoice uses the lowest price view among the non-rejected options.
                // Other invoice types keep breakdownType.
                if(DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                    breakdownSpinner.setSelection(finalBreakdownIndex-1);
                } else {
                    breakdownSpinner.setSelection(breakdownType-1);
                }
            }
        } catch (Exception e){
            Log.d("InvoiceAddEditActivity", "Error getting on estimate options query");

        }
    }


}
