/*
 * Shows a dialog that adds, edits or deletes one invoice breakdown line stored as a Couchbase Lite
 * document. onCreate reads the arguments, onViewCreated reads the tax settings, sets which rows
 * are visible, attaches watchers and starts loader 0, and the loader fills the category, tax and
 * nominal account lists into fields that onLoadFinished turns into spinner adapters before it
 * fills in an existing line. Spinner listeners and text watchers keep lineTotal and vatRate
 * current and call recalculateTotal, which writes the subtotal, tax, CIS and grand total texts.
 * Save runs the Saripaar validator, then onValidationSucceeded and saveBreakdown, and posts
 * PricingListChangedEvent on the Otto bus. The same bus delivers part picks, pricing item picks
 * and delete confirmations.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.BasicEstimates.PricingItemSearchListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.PartsSearchListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.PricingListChangedEvent;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.Jobs.OttoEvents.SendPricingItemDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

public class InvoiceBreakdownAddEditFragment extends BaseDialogFragment implements
        Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {

    /**
     * Passed as the item key to the confirmation dialog; processDeleteEvent acts only on a
     * DeleteEvent whose itemId equals this value, so other confirmations on the bus are ignored.
     */
    public static String CONFIRM_DELETE_KEY = "CONFIRM_INVOICEBREAKDOWN_DELETE";
    private final String TAG = "InvoiceBreakdownAddEdit";
    /**
     * taxItemUuid starts as the stored tax item of an edited line and may later come from the
     * spinner position matching initialVatRate, from the default setting or from a picked part.
     * selectedTaxItemUuid is what saveBreakdown writes. stateProvinceUuid comes from the invoice's
     * property or address document and drives the province options.
     */
    String countryUuid, taxItemUuid, selectedTaxItemName, selectedTaxItemUuid, currencySymbol, clientId, propertyUuid, stateProvinceUuid;
    /**
     * Overwritten with GeneralMethods.getInvoiceType(breakdownType) in setupToolbar, saveBreakdown
     * and deleteBreakdown before it is written to the document's "type" property.
     */
    String invoiceType = Types.INVOICEFULLBREAKDOWNBYCATEGORY.toString();
    private String countryCode;
    /**
     * Set to true in onViewCreated when tax is charged through tax items rather than a plain VAT
     * rate; it chooses between the tax item spinner and the VAT rate spinner in every later
     * calculation and in saving.
     */
    Boolean usesTaxProvince = Boolean.FALSE;
    Validator validator;
    /**
     * Filled by the loader on a background thread and read on the UI thread in onLoadFinished and
     * in the spinner listeners. categorySelectedListener reads categoryRows at position minus one,
     * so it expects the category names to carry a title entry at index 0 that the rows do not.
     */
    ArrayList<QueryRow> categoryRows, vatRateRows, nominalAccountRows;
    /**
     * selectedCategories holds category uuids left out of the type 2 category list, so a category
     * already used on the invoice is not offered again. taxItemNames and taxItemUuids are rebuilt
     * whenever a province is chosen and must stay index-aligned with the tax item spinner.
     */
    ArrayList<String> categoryNames, vatRateLabels, categoryUuids, nominalAccountNames, stateProvinceNames, taxItemNames, taxItemUuids, stateProvinceUuids, selectedCategories;
    ArrayAdapter<String> categoryAdapter, vatRateAdapter, nominalCodeAdapter, stateProvinceAdapter, taxItemAdapter;
    /**
     * Lookup result for GB: index 0 holds tax item names and index 1 their uuids, copied into
     * taxItemNames and taxItemUuids in onLoadFinished.
     */
    HashMap<Integer, Object> taxItemMap;
    @BindView(R.id.subtotalPriceView)
    TextView subtotalpriceView;
    @BindView(R.id.categoryLayout)
    LinearLayout categoryLayout;
    @BindView(R.id.categoryView)
    TextView categoryView;
    @BindView(R.id.categorynameLayout)
    LinearLayout categorynameLayout;
    @BindView(R.id.categorynameView)
    TextView categorynameView;
    @BindView(R.id.descriptionView)
    TextView descriptionView;
    @BindView(R.id.vatrateLayout)
    LinearLayout vatrateLayout;
    @BindView(R.id.vatrateView)
    TextView vatrateView;
    @BindView(R.id.searchPricingItemButton)
    IconTextView searchPricingItemButton;
    @BindView(R.id.totalPriceView)
    TextView pricetotalView;
    @BindView(R.id.cisLayout)
    LinearLayout cisLayout;
    @BindView(R.id.cisView)
    TextView cisView;
    @BindView(R.id.quantityLayout)
    LinearLayout quantityLayout;
    @BindView(R.id.quantityView)
    TextView quantityView;
    @BindView(R.id.fullbreakdownLayout)
    LinearLayout fullbreakdownLayout;
    @BindView(R.id.unitpriceView)
    TextView unitpriceView;
    /**
     * The three Length rules with trim make a blank or whitespace-only field fail validation; the
     * message goes to onValidationFailed, which shows it as the field's error.
     */
    @BindView(R.id.unitPriceEditText)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    @Order(2)
    EditText mUnitPrice;
    @BindView(R.id.quantityEditText)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    @Order(2)
    EditText mQuantity;
    @BindView(R.id.grandTotalView)
    TextView grandtotalView;
    @BindView(R.id.totalvat_label)
    TextView totalvat_label;
    @BindView(R.id.totalvatView)
    TextView totalvatView;
    @BindView(R.id.totalcisView)
    TextView totalcisView;
    @BindView(R.id.descriptionEditText)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    @Order(2)
    EditText mDescription;
    @BindView(R.id.dialogtoolbarView)
    Toolbar dialogtoolbarView;
    @BindView(R.id.spinnerCategoryView)
    Spinner spinnerCategoryView;
    @BindView(R.id.spinnerVatrateView)
    Spinner spinnerVatrateView;
    @BindView(R.id.spinnerCISView)
    Spinner spinnerCISView;
    @BindView(R.id.spinnerNominalcodeView)
    Spinner spinnerNominalcodeView;
    @BindView(R.id.nominalcodeView)
    TextView nominalcodeView;
    @BindView(R.id.totalpricetextView)
    TextView totalpricetextView;
    @BindView(R.id.totaltaxprovinceLayout)
    LinearLayout totaltaxprovinceLayout;
    @BindView(R.id.taxitemDescriptionText)
    TextView taxitemDescriptionText;
    @BindView(R.id.totalvatrateLayout)
    RelativeLayout totalvatrateLayout;
    @BindView(R.id.taxprovinceLayout)
    LinearLayout taxprovinceLayout;
    @BindView(R.id.taxprovinceView)
    TextView taxprovinceView;
    @BindView(R.id.spinnerTaxProvinceView)
    Spinner spinnerTaxProvinceView;
    @BindView(R.id.ciscalculationLayout)
    LinearLayout ciscalculationLayout;
    @BindView(R.id.totalcisLayout)
    RelativeLayout totalcisLayout;
    @BindView(R.id.totalpriceLayout)
    RelativeLayout totalpriceLayout;
    @BindView(R.id.spinnerTaxItemsValue)
    Spinner spinnerTaxItemsValue;
    /**
     * lineTotal is the current line price before tax and CIS, kept by the watchers and rounded in
     * recalculateTotal. unitPrice and quantity are the values written on save. The initial values
     * come from the arguments of an edited line, and unitPriceInput receives the parsed quantity
     * text.
     */
    double unitPrice = 0.0,
            lineTotal = 0.0, quantity = 0.0, unitPriceInput = 0.0, vatRate = 0.0, initialUnitPrice = 0.0, initialVatRate = 0.0, initialQuantity = 0.0;
    Document document;
    /**
     * True when tax applies to this invoice; when false every tax amount shown is forced to zero
     * and vatRate is saved as 0.0.
     */
    boolean hasVat = false;
    private String jobUuid,
            invoiceUuid,
            categoryUuid,
            cis,
            description,
            breakdownUuid,
            nominalCodeUuid,
            nominalCodeName,
            selectedNominalCodeUuid;
    /**
     * For type 2 the chosen category uuid is moved into descriptionUuid at save and stored as
     * description_uuid. selectedDescription holds the chosen category's descriptionText, compared
     * case-insensitively with "Labour" to decide whether CIS can apply.
     */
    String descriptionUuid = "", selectedDescription = "";
    String taxLabel = "";
    /**
     * isEditing is set in onViewCreated when a breakdown uuid argument is present; it picks the
     * toolbar menu, the update path in saveBreakdown and whether onLoadFinished fills the fields.
     * isEditInvoice takes part in deciding hasVat.
     */
    boolean isEditing = false, shouldProcess = false, isInvoiceSetupExist = false, isEditInvoice = false;
    /**
     * The line mode from the arguments, defaulting to 4. Type 2 holds one total per category with
     * quantity fixed at 1 and no description; type 3 hides the category spinner and looks up
     * "Labour"; type 4 uses the category spinner with description and quantity.
     */
    int breakdownType = 4;
    /**
     * The nominal account names and rows are appended together in the loader, so a spinner
     * position indexes nominalAccountRows directly. The uuid chosen here is required by
     * onValidationSucceeded and written as nominalcode_uuid.
     */
    AdapterView.OnItemSelectedListener nominalCodeSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position, long id) {
            Map<String, Object> doc = nominalAccountRows.get(position).getDocument()
                    .getProperties();
            selectedNominalCodeUuid = (String) doc.get("uuid");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    AdapterView.OnItemSelectedListener categorySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (position != 0) {
                // position 0 is the "select" title entry
                Map<String, Object> doc = categoryRows.get(position - 1).getDocument().getProperties();
                categoryUuid = (String) doc.get("uuid");
                selectedDescription = (String) doc.get("descriptionText");
                // CIS is offered only for a Labour category when the CIS percentage setting is
                // non-zero. For any other category the CIS row is hidden and the spinner forced to
                // position 1, which is "No" in the yes/no items set up in onViewCreated.
                if (DBHelper.nullToEmpty(selectedDescription).equalsIgnoreCase("Labour")) {
                    int percentage = DBHelper.getCISPercentageValue();
                    if (percentage != 0) {
                        cisLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    cisLayout.setVisibility(View.GONE);
                    cis = getString(R.string.no);
                    spinnerCISView.setSelection(1);
                    ciscalculationLayout.setVisibility(View.GONE);
                }
            } else {
                // Choosing the title entry clears the category, which saveBreakdown rejects for
                // types 2 and 4.
                categoryUuid = "";
            }

            recalculateTotal();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };
    AdapterView.OnItemSelectedListener vatRateSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Reads the VAT row at the spinner position and drops any "%" before parsing, so a
            // stored "20" or "20%" becomes a vatRate of 20.0; a row with no descriptionText leaves
            // vatRate unchanged.
            Object selectedItem = vatRateRows.get(position).getDocument().getProperties()
                    .get("descriptionText");
            if (selectedItem != null) {
                String selectedValue = selectedItem.toString().replace("%", "");
                vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(selectedValue.toString()));
            }
            recalculateTotal();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };
    AdapterView.OnItemSelectedListener cisSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Position 1 is "No". Without VAT the total price row is only worth showing when CIS
            // is deducted, because otherwise it would equal the subtotal, so its visibility
            // follows the CIS choice.
            if (position == 1) {
                ciscalculationLayout.setVisibility(View.GONE);
                if (!hasVat) {
                    totalpriceLayout.setVisibility(View.GONE);
                }
            } else {
                ciscalculationLayout.setVisibility(View.VISIBLE);
                if (!hasVat) {
                    totalpriceLayout.setVisibility(View.VISIBLE);
                    totalpricetextView.setText(getString(R.string.total_price));
                }
            }
            recalculateTotal();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };
    TextWatcher unitPriceWatcher = new TextWatcher() {
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // An empty quantity counts as 0. For type 2 the quantity row is hidden and the price
            // field holds the whole total, so the quantity is forced to 1. With price "12.5" and
            // quantity "3", lineTotal becomes 37.5. Text that does not parse, such as ".", is
            // caught and lineTotal keeps its last value.
            String qtyString = mQuantity.getText().toString().trim();
            try {
                double quantity_value = Double.parseDouble(qtyString.equals("") ? "0" : qtyString);
                if (breakdownType == 2) {
                    quantity_value = 1.0;
                }
                if (!arg0.toString().equals("")) {
                    double unitprice_value = Double.parseDouble(arg0.toString());
                    lineTotal = unitprice_value * quantity_value;
                    pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(lineTotal)));
                } else {
                    lineTotal = 0.0;
                    // With an empty price the total shows the currency symbol followed by zero at
                    // four decimals, such as "0.0000" where the locale uses a dot.
                    pricetotalView.setText(currencySymbol + String.format("%.4f", 0.00));
                }
                // recalculateTotal then replaces the total text with the price after any CIS
                // deduction.
                recalculateTotal();
            } catch (Exception e) {
                Log.d(TAG, "Error getting unitprice textchange event");
            }
        }
    };
    TextWatcher quantityWatcher = new TextWatcher() {
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // Mirrors the price watcher with the roles swapped: the price text is read from the
            // field, the changed quantity text is parsed into unitPriceInput, and no type 2
            // override is applied here. Price "40" and quantity "2.5" give a lineTotal of 100.0.
            String unitpriceString = mUnitPrice.getText().toString().trim();
            try {
                double unitprice_value = Double.parseDouble(unitpriceString.equals("") ? "0.0" : unitpriceString);
                if (!arg0.toString().equals("")) {
                    unitPriceInput = Double.parseDouble(arg0.toString());
                    lineTotal = unitprice_value * unitPriceInput;
                    pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(lineTotal)));
                } else {
                    lineTotal = 0.0;
                    pricetotalView.setText(currencySymbol + String.format("%.4f", 0.00));
                }
                recalculateTotal();
            } catch (Exception e) {
                Log.d(TAG, "Error getting unitprice textchange event");
            }
        }
    };
    TextWatcher descriptionWatcher = new TextWatcher() {
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            try {
                // Clears the "field required" error set by onValidationFailed as soon as any
                // description text is typed.
                if (!arg0.toString().equals("")) {
                    mDescription.setError(null);
                    mDescription.clearFocus();
                }
            } catch (Exception e) {
            }
        }
    };
    AdapterView.OnItemSelectedListener taxProvinceSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Position 0 lists every tax item from the settings lookup; any other position lists
            // the tax items of the province at the same index in stateProvinceUuids. When the
            // lookup is empty, taxItemNames stays empty and the tax item spinner keeps its
            // previous adapter.
            taxItemNames = new ArrayList<String>();
            HashMap<Integer, Object> hashMap = null;
            if (position != 0) {
                String stateprovinceUuid = stateProvinceUuids.get(position);
                if (stateprovinceUuid != null) {
                    hashMap = DBHelper.getTaxItemOptions(getActivity(), stateprovinceUuid);
                }
            } else {
                hashMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
            }
            if (hashMap != null) {
                if (hashMap.size() != 0) {
                    taxItemNames = (ArrayList<String>) hashMap.get(0);
                    taxItemUuids = (ArrayList<String>) hashMap.get(1);
                }
            }
            if (taxItemNames.size() >= 1) {
                vatRateAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, taxItemNames);
                vatRateAdapter
                        .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerTaxItemsValue.setAdapter(vatRateAdapter);
                spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectedListener);
                // For an edited line with no stored tax item the match is made on the rate text:
                // initialVatRate 20.0 is looked up as "20.00". A position of -1 leaves taxItemUuid
                // empty so the default setting is tried next.
                if (DBHelper.nullToEmpty(taxItemUuid).equals("") && isEditing) {
                    int spinnerPosition = vatRateAdapter.
                            getPosition(String.format("%.2f", initialVatRate));
                    spinnerTaxItemsValue.setSelection(spinnerPosition);
                    if (spinnerPosition != -1) {
                        taxItemUuid = taxItemUuids.get(spinnerPosition);
                    }
                }
                // Falls back to the tax item default setting when neither the arguments nor the
                // rate match supplied one.
                if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                    taxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                }
                // Selects the position whose uuid equals taxItemUuid; a part pick sets taxItemUuid
                // before choosing a province, so its tax item is reselected here after the list is
                // rebuilt.
                if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                    for (int p = 0; p < taxItemUuids.size(); p++) {
                        if (taxItemUuid.equals(taxItemUuids.get(p))) {
                            spinnerTaxItemsValue.setSelection(p);
                        }
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };
    AdapterView.OnItemSelectedListener taxItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Position 0 leaves the selected tax item name and uuid as they were and skips
            // recalculation; onValidationSucceeded refuses to save at position 0 when more than
            // one tax item is listed.
            if (position != 0) {
                selectedTaxItemName = (String) spinnerTaxItemsValue.getSelectedItem();
                selectedTaxItemUuid = taxItemUuids.get(position);
                recalculateTotal();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };
    View.OnClickListener partSearchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Offers the options in R.array.search_part_pricelist; the chosen index is handled by
            // optionSelectedListener, attached after the dialog is shown.
            CustomListDialog.Builder builder = new CustomListDialog.Builder(
                    getActivity(),
                    R.string.choose_options,
                    R.array.search_part_pricelist
            );
            builder.itemColorRes(R.color.default_blue);
            CustomListDialog dialog = builder.build();
            dialog.show();
            dialog.setListClickListener(optionSelectedListener);
        }
    };
    CustomListDialog.ListClickListener optionSelectedListener = new CustomListDialog.ListClickListener() {
        public void onListItemSelected(int which, String[] items, String clickedOption) {
            switch (which) {
                case 0: {
                    // search parts online
                    ConnectionDetector connection = new ConnectionDetector(getActivity());
                    if (!connection.isConnected()) {
                        Toast.makeText(getActivity(),
                                getString(R.string.part_internet_connection), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // The reference string must match the one partSelectedEvent checks,
                        // because the chosen part comes back as a bus event rather than a return
                        // value.
                        PartsSearchListFragment.newInstance("InvoiceBreakdownAddEdit", "").show(getFragmentManager(), "dialog");
                    }
                    break;
                }
                case 1: {
                    // The label must match the one pricingitemSelectedEvent checks; the chosen
                    // pricing item returns through the bus.
                    PricingItemSearchListFragment.newInstance("InvoiceBreakdownAddEdit").show(getFragmentManager(), "dialog");
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Setting that says where the tax province comes from: 2 takes it from the invoice's property
     * document, 3 from the invoice address document, and any other value leaves stateProvinceUuid
     * unset.
     */
    int defaultTaxProvince = 1;

    public InvoiceBreakdownAddEditFragment() {
    }


    /**
     * Builds an add dialog: no "uuid" argument is stored, so breakdownUuid stays null, isEditing
     * stays false and saving creates a new document.
     */
    public static InvoiceBreakdownAddEditFragment newInstance(
            boolean isEdit,
            boolean isInvoiceSetupExist,
            ArrayList<String> categoryIds,
            String jobUuid,
            String invoiceUuid,
            int breakdownMode,
            Boolean shouldProcess) {

        InvoiceBreakdownAddEditFragment saf = new InvoiceBreakdownAddEditFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", jobUuid);
        args.putString("invoice_uuid", invoiceUuid);
        args.putInt("invoicebreakdown_type", breakdownMode);
        args.putStringArrayList("selected_category_itemlist", categoryIds);
        args.putBoolean("shouldProcess", shouldProcess);
        args.putBoolean("isinvoiceSetupExist", isInvoiceSetupExist);
        args.putBoolean("isEditInvoice", isEdit);
        saf.setArguments(args);
        return saf;
    }


    /**
     * Builds an edit dialog; a non-empty breakdownUuid switches onViewCreated into edit mode.
     * Every key written here must match the key onCreate reads, or the value silently comes back
     * as null or 0.
     */
    public static InvoiceBreakdownAddEditFragment newInstanceWithDetails(
            boolean isEdit,
            boolean isInvoiceSetupExist,
            ArrayList<String> categoryIds,
            String jobUuid,
            String invoiceUuid,
            String invoiceitem_Category_uuid,
            String breakdownUuid,
            String description,
            String cis,
            int breakdownType,
            double vatRate,
            double unitPrice,
            double quantity,
            String nominalCodeUuid,
            String taxItemUuid,
            Boolean shouldProcess) {
        InvoiceBreakdownAddEditFragment saf = new InvoiceBreakdownAddEditFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", jobUuid);
        args.putString("invoice_uuid", invoiceUuid);
        args.putInt("invoicebreakdown_type", breakdownType);
        args.putString(Types.INVOICE_ITEM_CATEGORIES.toString(), invoiceitem_Category_uuid);
        args.putString("uuid", breakdownUuid);
        args.putDouble("vatrate", vatRate);
        args.putDouble("unitprice", unitPrice);
        args.putString("cis", cis);
        args.putString("descriptionText", description);
        args.putString("nominalcode_uuid", nominalCodeUuid);
        args.putDouble("quantity", quantity);
        args.putStringArrayList("selected_category_itemlist", categoryIds);
        args.putBoolean("shouldProcess", shouldProcess);
        args.putBoolean("isinvoiceSetupExist", isInvoiceSetupExist);
        args.putBoolean("isEditInvoice", isEdit);
        args.putString("taxitem_uuid", taxItemUuid);
        saf.setArguments(args);
        return saf;
    }

    /**
     * Returns a map with index 0 holding the query rows, 1 the labels and 2 the uuids. Only the
     * labels start with the selectTitle entry, so label index n matches row and uuid index n-1.
     * Any exception from the query or a cast returns null instead of a partial map.
     */
    public static HashMap<Integer, Object> loadItemsByType(
            Context context, String type, ArrayList<String> selectedCategories) {

        HashMap<Integer, Object> rowsHashMap = new HashMap<>();
        ArrayList<QueryRow> rows = new ArrayList<>();
        ArrayList<String> itemsList = new ArrayList<>();
        ArrayList<String> uuids = new ArrayList<>();
        try {
            itemsList.add(context.getResources().getString(R.string.selectTitle));
            Query query = DBHelper.createTypeQuery(type);
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                Map<String, Object> doc = row.getDocument().getProperties();
                String value = (String) doc.get("uuid");
                // A document whose uuid is in selectedCategories is skipped entirely, so it gets
                // no label, row or uuid and the three lists stay aligned.
                if (selectedCategories != null) {
                    try {
                        if (selectedCategories.contains(value)) {
                            continue;
                        }
                    } catch (Exception e) {
                        Log.d("InvoiceBreakdownAddEdit", "Error getting on selected category values");
                    }
                }
                String propName = "";
                // VAT rates are labelled with " %" appended, so a descriptionText of "20.00" shows
                // as "20.00 %", the form getSelectedRate and populateFields strip or look up.
                if (type.equals(Types.VATRATE.toString())) {
                    Object selectedItem = doc.get("descriptionText");
                    if (selectedItem != null) {
                        try {
                            propName = selectedItem.toString();
                        } catch (Exception e) {
                            Log.d("GeneralMethods", "Error getting on vatrate values");
                        }
                    }
                    itemsList.add(propName + " %");
                    rows.add(row);
                    uuids.add(value);
                } else if (type.equals(Types.CERTIFICATES.toString())) {
                    Object selectedItem = (String) doc.get("certificatename");
                    if (selectedItem != null) {
                        propName = (String) selectedItem;
                    }
                    itemsList.add(propName);
                    rows.add(row);
                    uuids.add(value);

                } else {
                    Object selectedItem = (String) doc.get("descriptionText");
                    if (selectedItem != null) {
                        propName = (String) selectedItem;
                    }
                    itemsList.add(propName);
                    rows.add(row);
                    uuids.add(value);
                }
            }
            rowsHashMap.put(0, rows);
            rowsHashMap.put(1, itemsList);
            rowsHashMap.put(2, uuids);
        } catch (Exception e) {
            return null;
        }
        return rowsHashMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The instance is kept across configuration changes, so the loaded lists and typed values
        // held in fields survive a rotation.
        this.setRetainInstance(true);
        // Every argument is optional: an add dialog leaves the edit-only values null or 0.0, and
        // the booleans default to false.
        if (getArguments() != null) {
            this.jobUuid = getArguments().getString("job_uuid");
            invoiceUuid = getArguments().getString("invoice_uuid");
            breakdownType = getArguments().getInt("invoicebreakdown_type");
            breakdownUuid = getArguments().getString("uuid");
            cis = getArguments().getString("cis");
            description = getArguments().getString("descriptionText");
            initialUnitPrice = getArguments().getDouble("unitprice");
            initialVatRate = getArguments().getDouble("vatrate");
            nominalCodeUuid = getArguments().getString("nominalcode_uuid");
            initialQuantity = getArguments().getDouble("quantity");
            categoryUuid = getArguments().getString(Types.INVOICE_ITEM_CATEGORIES.toString());
            selectedCategories = getArguments().getStringArrayList("selected_category_itemlist");
            shouldProcess = getArguments().getBoolean("shouldProcess", false);
            taxItemUuid = getArguments().getString("taxitem_uuid");
            isInvoiceSetupExist = getArguments().getBoolean("isinvoiceSetupExist", false);
            isEditInvoice = getArguments().getBoolean("isEditInvoice", false);
        }
        // Registers for the part, pricing item and delete confirmation events handled by the
        // Subscribe methods below.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public Loader onCreateLoader(int id, final Bundle args) {
        // The body gathers categories, tax or VAT options and nominal accounts into fields, and it
        // always returns null; onLoadFinished reads those fields rather than the result. Any exception is
        // swallowed, leaving the lists it did not reach null.
        Loader<Query> loader = new AsyncTaskLoader<Query>(
                getActivity()) {

            @Override
            public Query loadInBackground() {
                try {
                    HashMap<Integer, Object> values;
                    // Type 2 uses loadItemsByType so categories already on the invoice are left
                    // out; the other types take the full category list from getSpinnerOptions.
                    if (breakdownType == 2) {
                        values = loadItemsByType(
                                getActivity(),
                                Types.INVOICE_ITEM_CATEGORIES.toString(),
                                selectedCategories);
                    } else {
                        values = DBHelper.getSpinnerOptions(getActivity(),
                                Types.INVOICE_ITEM_CATEGORIES.toString());
                    }
                    categoryRows = (ArrayList<QueryRow>) values.get(0);
                    categoryNames = (ArrayList<String>) values.get(1);
                    categoryUuids = (ArrayList<String>) values.get(2);

                    // The three tax branches here match the three in onLoadFinished: GB takes all
                    // tax items, other countries take the province options for stateProvinceUuid,
                    // and plain VAT takes the VAT rate rows.
                    if (hasVat) {
                        if (usesTaxProvince) {
                            if (countryCode.equalsIgnoreCase("GB")) {
                                taxItemMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                            } else {
                                values = DBHelper.buildTaxItemOptions(false, stateProvinceUuid);
                                stateProvinceUuids = (ArrayList<String>) values.get(2);
                                stateProvinceNames = (ArrayList<String>) values.get(1);
                            }
                        } else {
                            values = DBHelper.getSpinnerOptions(getActivity(),
                                    Types.VATRATE.toString());
                            vatRateRows = (ArrayList<QueryRow>) values.get(0);
                            vatRateLabels = (ArrayList<String>) values.get(1);
                            // Drops the label at index 0, so the VAT spinner begins with the first
                            // rate.
                            vatRateLabels.remove(0);
                        }
                    }

                    Query nominalaccountQuery = DBHelper.createTypeQuery(Types.NOMINALACCOUNTS.toString());
                    nominalAccountRows = new ArrayList<>();
                    nominalAccountNames = new ArrayList<>();
                    QueryEnumerator result = null;
                    try {
                        result = nominalaccountQuery.run();
                        while (result.hasNext()) {
                            QueryRow row = result.next();
                            Map<String, Object> doc = row.getDocument().getProperties();
                            int nominaltypeid = GeneralMethods.toInteger(doc.get("settings_nominaltypeid"));
                            // only income nominal accounts
                            if (nominaltypeid == 1) {
                                // Names and rows are appended in the same step, so a nominal
                                // spinner position is also the row index.
                                nominalAccountRows.add(row);
                                nominalAccountNames.add((String) doc.get("descriptionText"));
                            }
                        }
                    } catch (CouchbaseLiteException e) {
                        Log.e(TAG, "Error Getting nominalaccounts types", e);
                    }
                } catch (Exception e) {
                }
                return null;
            }
        };
        // Starts loading at once instead of waiting for the loader to be started by the manager.
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.invoice_breakdown_addedit_layout,
                        container);
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // The data argument is always null; everything comes from the fields the loader filled.
        // All of the work is in one try, so an exception, such as a list the loader never reached,
        // logs once and skips the rest, including populateFields and destroyLoader.
        try {
            if (hasVat) {
                if (usesTaxProvince) {
                    if (countryCode.equalsIgnoreCase("GB")) {
                        taxItemNames = (ArrayList<String>) taxItemMap.get(0);
                        taxItemUuids = (ArrayList<String>) taxItemMap.get(1);
                        if (taxItemNames.size() >= 1) {
                            taxItemAdapter = new ArrayAdapter<String>(getActivity(),
                                    R.layout.simple_spinner_item, taxItemNames);
                            taxItemAdapter
                                    .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            spinnerTaxItemsValue.setAdapter(taxItemAdapter);
                            spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectedListener);
                            // For an edited line with no stored tax item, the tax item is found by
                            // its rate text, so 20.0 is looked up as "20.00".
                            if (DBHelper.nullToEmpty(taxItemUuid).equals("") && isEditing) {
                                // a stored 17.5 rate is looked up as 0.00
                                if (initialVatRate == 17.5) {
                                    initialVatRate = 0.0;
                                }
                                // getPosition returns -1 when no label matches, and then
                                // taxItemUuid stays empty and the default setting is used below.
                                int spinnerPosition = taxItemAdapter
                                        .getPosition(String.format("%.2f", initialVatRate));
                                spinnerTaxItemsValue.setSelection(spinnerPosition);
                                if (spinnerPosition != -1) {
                                    taxItemUuid = taxItemUuids.get(spinnerPosition);
                                }
                            }
                            if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                taxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                            }
                            if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                for (int p = 0; p < taxItemUuids.size(); p++) {
                                    if (taxItemUuid.equals(taxItemUuids.get(p))) {
                                        spinnerTaxItemsValue.setSelection(p);
                                    }
                                }
                            }
                        }
                    } else if (stateProvinceNames.size() >= 1) {
                        stateProvinceAdapter = new ArrayAdapter<String>(getActivity(),
                                R.layout.simple_spinner_item, stateProvinceNames);
                        stateProvinceAdapter
                                .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spinnerTaxProvinceView.setAdapter(stateProvinceAdapter);
                        if (isEditing) {
                            // When editing, the province is taken from the stored tax item's
                            // settings_stateprovinceuuid; without a stored tax item the first
                            // province entry is selected.
                            if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                Document taxItemDocument = DBHelper.getExistingDocument(taxItemUuid);
                                if (taxItemDocument != null) {
                                    String provinceUuid = String.valueOf(taxItemDocument.getProperties()
                                            .get("settings_stateprovinceuuid"));
                                    if (!DBHelper.nullToEmpty(provinceUuid).equals("")) {
                                        for (int p = 0; p < stateProvinceUuids.size(); p++) {
                                            if (provinceUuid.equals(stateProvinceUuids.get(p))) {
                                                spinnerTaxProvinceView.setSelection(p);
                                            }
                                        }
                                    } else {
                                        spinnerTaxProvinceView.setSelection(0);
                                    }
                                }
                            } else {
                                spinnerTaxProvinceView.setSelection(0);
                            }
                        }
                    }
                } else if (vatRateLabels.size() >= 1) {
                    vatRateAdapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.simple_spinner_item, vatRateLabels);
                    vatRateAdapter
                            .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    spinnerVatrateView.setAdapter(vatRateAdapter);
                    if (hasVat) {
                        spinnerVatrateView.setSelection(vatRateAdapter
                                .getPosition(String.format("%.2f", 20.0) + " %"));
                    }
                }
            }
            // Attached here, after the province adapter is set, so the listener reacts to the
            // selection the adapter receives.
            spinnerTaxProvinceView.setOnItemSelectedListener(taxProvinceSelectedListener);
            // A list holding only its title entry gets no adapter, and populateFields then has no
            // category adapter to search.
            if (categoryNames.size() > 1) {
                categoryAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, categoryNames);
                categoryAdapter
                        .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerCategoryView.setAdapter(categoryAdapter);
            }
            // When there are no income nominal accounts the spinner stays empty and saving is
            // refused, since no nominal uuid can be chosen.
            if (nominalAccountNames.size() >= 1) {
                nominalCodeAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, nominalAccountNames);
                nominalCodeAdapter
                        .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerNominalcodeView.setAdapter(nominalCodeAdapter);
                spinnerNominalcodeView.setOnItemSelectedListener(nominalCodeSelectedListener);
            } else {
                Toast.makeText(getActivity(),
                        getString(R.string.error_no_nominalcode_added), Toast.LENGTH_LONG).show();
            }
            // These listeners are attached only after the adapters exist, because each one indexes
            // the lists the loader filled.
            spinnerCategoryView.setOnItemSelectedListener(categorySelectedListener);
            spinnerVatrateView.setOnItemSelectedListener(vatRateSelectedListener);
            spinnerCISView.setOnItemSelectedListener(cisSelectedListener);
            // populateFields runs last because it searches the category, VAT and nominal adapters
            // built above.
            if (isEditing) {
                populateFields();
            }
            // Destroys loader 0 so the finished result is not delivered again, which would rebuild
            // the adapters and reset the selections.
            getLoaderManager().destroyLoader(0);
        } catch (Exception e) {
            Log.d(TAG, "Error getting on spinner values ");
        }
    }

    @Override
    public void onLoaderReset(Loader arg0) {
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views receive an error; the collated message joins every failed rule for
        // that field.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                EditText input = (EditText) view;
                String value = error.getCollatedErrorMessage(getActivity());
                input.setError(value);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        try {
            // Type 3 has no category spinner, so the uuid of the category named exactly "Labour"
            // is looked up. Removing the title entry first makes each name index match
            // categoryUuids.
            if (breakdownType == 3) {
                try {
                    categoryNames.remove(0);
                    for (int index = 0; index < categoryNames.size(); index++) {
                        if (categoryNames.get(index).equals("Labour")) {
                            categoryUuid = categoryUuids.get(index);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            try {
                // Type 2 lines carry no description, so only the other types need one.
                if (mDescription.getText().toString().trim().equals("")
                        && breakdownType != 2) {
                    Toast.makeText(
                            getActivity(),
                            getString(
                                    R.string.enter_event_description),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
            }
            if (DBHelper.nullToEmpty(selectedNominalCodeUuid).equalsIgnoreCase("")) {
                Toast.makeText(getActivity(),
                        getString(R.string.error_no_nominalaccount), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // With province tax items a tax item must be chosen: position 0 with more than one
                // item is refused, and a list of one or no items means the province has no usable
                // tax item.
                if (usesTaxProvince) {
                    if (spinnerTaxItemsValue.getSelectedItemPosition() == 0
                            && taxItemNames.size() > 1) {
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.error_tax_item),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (taxItemNames.size() <= 1) {
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.error_tax_province),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            // saveBreakdown still checks category, quantity and permission and may return without
            // saving.
            saveBreakdown();
        } catch (Exception e) {
            Log.d(TAG, "Error on update document");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
            String taxLabel;
            // Two settings are read: SETUPTAX chooses province tax items over a plain VAT rate,
            // while isTaxSetup decides, together with the invoice check below, whether tax applies
            // at all.
            boolean isSetupTax = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
            boolean isTaxSetup = DBHelper.isTaxSetup();
            defaultTaxProvince = GeneralMethods.toInt(DBHelper.getSettingValue(Types.DEFAULTTAXPROVINCE.toString()));
            Map<String, Object> invoiceDocument = GeneralMethods.getDocumentUserProperties(invoiceUuid);
            Map<String, Object> taxProvinceDocument = null;
            // Only settings 2 and 3 give a province document; with any other value
            // stateProvinceUuid stays null.
            if (defaultTaxProvince == 2) {
                propertyUuid = (String) invoiceDocument.get("property_uuid");
                taxProvinceDocument = GeneralMethods.getDocumentUserProperties(propertyUuid);
            } else if (defaultTaxProvince == 3) {
                taxProvinceDocument = GeneralMethods.getDocumentUserProperties((String) invoiceDocument.get("invoiceaddress_uuid"));
            }
            if (taxProvinceDocument != null) {
                if (taxProvinceDocument.containsKey("settings_stateprovinceuuid"))
                    stateProvinceUuid = (String) taxProvinceDocument.get("settings_stateprovinceuuid");
            }
            // Tax applies when adding with tax set up, or whenever hasTaxItemInJobs returns true
            // for the invoice, even for an edited invoice; otherwise every tax row is hidden.
            boolean isTaxItemAvailable = DBHelper.hasTaxItemInJobs(invoiceUuid);
            if ((!isEditInvoice && isTaxSetup) || isTaxItemAvailable) {
                hasVat = true;
                // The plain VAT rate spinner is used only when the SETUPTAX setting is off and the
                // invoice check is false.
                if (!isSetupTax && !isTaxItemAvailable) {
                    vatrateLayout.setVisibility(View.VISIBLE);
                    totalvatrateLayout.setVisibility(View.VISIBLE);
                    totaltaxprovinceLayout.setVisibility(View.GONE);
                } else {
                    // tax items by province
                    taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                    this.taxLabel = taxLabel;
                    taxitemDescriptionText.setText(taxLabel);
                    taxitemDescriptionText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                    totalvat_label.setText(taxLabel);
                    // The price row then reads the total price string followed by "(exc " and the
                    // tax label.
                    totalpricetextView.setText(getString(R.string.total_price) + "(exc " + taxLabel + ")");
                    totaltaxprovinceLayout.setVisibility(View.VISIBLE);
                    vatrateLayout.setVisibility(View.GONE);
                    usesTaxProvince = true;
                }
            } else {
                vatrateLayout.setVisibility(View.GONE);
                totalvatrateLayout.setVisibility(View.GONE);
                totalpriceLayout.setVisibility(View.GONE);
                totaltaxprovinceLayout.setVisibility(View.GONE);
            }
            // GB hides the province row, so its tax items are listed directly from the lookup.
            countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);
            if (countryCode.equalsIgnoreCase("GB")) {
                taxprovinceLayout.setVisibility(View.GONE);
            }
            // isEditing is decided here, before setupToolbar picks its menu and before the loader
            // finishes and checks it.
            if (!DBHelper.nullToEmpty(breakdownUuid).equals("")) {
                isEditing = true;
                if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                    // Looks up a value keyed by the text of initialVatRate, so a rate of 20.0 is
                    // looked up as "20.0".
                    countryUuid = DBHelper.buildVatRateOptions(
                            GeneralMethods.getPreferenceString(getActivity(), "clientId"),
                            GeneralMethods.getPreferenceInt(getActivity(), "lookup_countriesid"))
                            .get(String.valueOf(initialVatRate));
                }
            }
            // Run before the lists load, so lineTotal is 0 and zero totals are shown; a rate that
            // cannot be read yet is caught inside.
            recalculateTotal();
            mUnitPrice.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(11, 4)});
            mQuantity.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(9, 2)});
            if (breakdownType == 3) {
                categoryLayout.setVisibility(View.GONE);
            } else {
                categoryLayout.setVisibility(View.VISIBLE);
            }
            // The read-only category name row is shown only when editing type 2, where the
            // category cannot be changed.
            if (breakdownType == 4 || breakdownType == 3 || !isEditing) {
                categorynameLayout.setVisibility(View.GONE);
            }
            double initialTotal = initialUnitPrice * initialQuantity;
            // Type 2 shows a single total in the price field, so the quantity row is hidden, the
            // price label reads as a total and the quantity becomes 1.
            if (breakdownType == 2) {
                fullbreakdownLayout.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
                unitpriceView.setText(getString(R.string.total));
                initialQuantity = 1.0;
                initialTotal = 1.0 * initialUnitPrice;
                if (initialTotal == 0) {
                    mUnitPrice.setHint("0.0");
                } else {
                    mUnitPrice.setText(String.valueOf(GeneralMethods.roundTo2dp(initialTotal)));
                }
            }
            // Each required field's label gets a red asterisk after a non-breaking space.
            descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            categoryView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            vatrateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            unitpriceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            quantityView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            cisView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            nominalcodeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            taxprovinceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            // The watchers are added after the type 2 price text is set above, so that text does
            // not trigger a recalculation; later setText calls in populateFields do trigger them.
            mUnitPrice.addTextChangedListener(unitPriceWatcher);
            mQuantity.addTextChangedListener(quantityWatcher);
            mDescription.addTextChangedListener(descriptionWatcher);
            pricetotalView.setText(currencySymbol
                    + String.valueOf(GeneralMethods.roundTo2dp(initialTotal)));
            clientId = GeneralMethods.getPreferenceString(getActivity(), "clientId");
            // The CIS spinner lists yes then no and starts on no; with a zero CIS percentage the
            // row is hidden and cis is fixed to no.
            int cispercentage = DBHelper.getCISPercentageValue();
            if (cispercentage != 0) {
                String items[] = new String[]{getString(R.string.yes),
                        getString(R.string.no)};
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.simple_spinner_dropdown_item,
                        items);
                spinnerArrayAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCISView.setAdapter(spinnerArrayAdapter);
                spinnerCISView.setSelection(1);
                cisLayout.setVisibility(View.VISIBLE);
                if (!hasVat) {
                    totalpriceLayout.setVisibility(View.VISIBLE);
                    totalpricetextView.setText(getString(R.string.total_price));
                }
            } else {
                cis = getString(R.string.no);
                cisLayout.setVisibility(View.GONE);
            }
            // A category passed in from an edited line applies the same Labour rule as
            // categorySelectedListener.
            if (!DBHelper.nullToEmpty(categoryUuid).equals("")) {
                Map<String, Object> whereCategory = GeneralMethods
                        .getDocumentUserProperties(categoryUuid);
                selectedDescription = (String) whereCategory.get("descriptionText");
                if (DBHelper.nullToEmpty(selectedDescription).equalsIgnoreCase("Labour")) {
                    cispercentage = DBHelper.getCISPercentageValue();
                    if (cispercentage != 0) {
                        cisLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    cisLayout.setVisibility(View.GONE);
                    cis = getString(R.string.no);
                }
            }
            searchPricingItemButton
                    .setOnClickListener(partSearchClickListener);
            setupToolbar();
            // Loader id 0 matches the destroyLoader(0) call in onLoadFinished; the isAdded guard
            // keeps a detached fragment from starting it.
            if (this.isAdded()) {
                this.getLoaderManager().initLoader(0,
                        null, this).forceLoad();
            }
            // The validator reads the Length and Order annotations on the fields and reports to
            // this fragment's validation callbacks.
            validator = new Validator(this);
            validator.setValidationListener(this);
        } catch (Exception e) {
            Log.e(TAG, getString(R.string.error_uuid),
                    e);
        }
    }

    private void populateFields() {
        try {
            String whereUuid, categoryDescription;
            categoryLayout.setVisibility(View.GONE);
            // Type 3 reads the breakdown document itself for its name; the other types read the
            // category document.
            if (breakdownType == 3) {
                whereUuid = breakdownUuid;
            } else {
                whereUuid = categoryUuid;
            }
            Map<String, Object> propertiesDoc = GeneralMethods
                    .getDocumentUserProperties(whereUuid);
            categoryDescription = (String) propertiesDoc.get("descriptionText");
            // Types 2 and 3 show the category as fixed text; type 4 shows the spinner again and
            // selects the category whose label equals its descriptionText.
            if (!DBHelper.nullToEmpty(whereUuid).equals("")
                    && (breakdownType == 2 || breakdownType == 3)) {
                categorynameView.setText(categoryDescription);
            } else if (breakdownType == 4) {
                categoryLayout.setVisibility(View.VISIBLE);
                int categoryPosition = categoryAdapter
                        .getPosition(categoryDescription);
                spinnerCategoryView.setSelection(categoryPosition);
            }
            if (breakdownType != 2) {
                mDescription.setText(DBHelper.nullToEmpty(description));
            }
            // Setting these texts fires the watchers attached in onViewCreated, so lineTotal
            // follows the edited values; a zero only sets a hint.
            if (initialQuantity == 0) {
                mQuantity.setHint("0.0");
            } else {
                mQuantity.setText(String
                        .valueOf(GeneralMethods.roundTo2dp(initialQuantity)));
            }
            // The type 2 total was already written to the price field in onViewCreated.
            if (initialUnitPrice == 0) {
                mUnitPrice.setHint("0.0");
            } else if (breakdownType != 2) {
                mUnitPrice.setText(String
                        .valueOf(GeneralMethods.roundTo2dp(initialUnitPrice)));
            }
            if (DBHelper.nullToEmpty(cis).equals(getString(R.string.yes))) {
                spinnerCISView.setSelection(0);
                ciscalculationLayout.setVisibility(View.VISIBLE);
            } else {
                ciscalculationLayout.setVisibility(View.GONE);
            }
            // Selects the stored rate label, such as "17.50 %" for 17.5, and falls back to "20.00
            // %" when that rate is not listed.
            if (hasVat && !usesTaxProvince) {
                ArrayAdapter vatrateAdapter = (ArrayAdapter) spinnerVatrateView.getAdapter();
                int position = vatrateAdapter.getPosition(String.format("%.2f", initialVatRate) + " %");
                if (position == -1) {
                    position = vatrateAdapter.getPosition(String.format("%.2f", 20.00) + " %");
                    spinnerVatrateView.setSelection(position);
                } else {
                    spinnerVatrateView.setSelection(position);
                }
            }
            if (!DBHelper.nullToEmpty(nominalCodeUuid).equals("")) {
                Map<String, Object> properties = GeneralMethods
                        .getDocumentUserProperties(nominalCodeUuid);
                nominalCodeName = (String) properties.get("descriptionText");
            }
            // The nominal account is matched by its descriptionText, so two accounts with the same
            // name resolve to the first.
            int nominalPosition = nominalCodeAdapter.getPosition(nominalCodeName);
            spinnerNominalcodeView.setSelection(nominalPosition);
            double calculatedCISValue = 0.0;
            // CIS is a percentage of the line price: quantity 2 at 50.0 with a CIS setting of 20
            // gives 100 / 100 * 20 = 20.0.
            if (DBHelper.nullToEmpty(cis).equals(getString(R.string.yes)) && DBHelper.getCISPercentageValue() != 0) {
                double killlab = initialQuantity * initialUnitPrice;
                double killlab_new = killlab / 100;
                calculatedCISValue = killlab_new * DBHelper.getCISPercentageValue();
            }
            double initialTotal = initialUnitPrice * initialQuantity;
            // Tax is the rate share of the line price: 20.0 on 100.0 gives 20.0, rounded to two
            // places before updateTotals.
            updateTotals(GeneralMethods.roundTo2dp(initialVatRate / 100 * initialTotal), initialTotal, calculatedCISValue);
        } catch (Exception e) {
            Log.e(TAG, getString(R.string.error_incompletequery), e);
        }
    }

    /**
     * Returns the rate as text for callers to parse. Province mode reads the effective rate of the
     * tax item at the spinner position; plain VAT strips " %" from the label, so "20.00 %" becomes
     * "20.00". Without tax it returns "0.00".
     */
    private String getSelectedRate() {
        if (!hasVat) return "0.00";
        String tax = "0";
        if (usesTaxProvince) {
            if (taxItemUuids != null) {
                tax = DBHelper.getEffectiveTaxRate(taxItemUuids.get(spinnerTaxItemsValue.getSelectedItemPosition()));
            }
        } else {
            tax = spinnerVatrateView.getSelectedItem().toString().trim().replace(" %", "");
        }
        return tax;
    }

    public void saveBreakdown() {
        try {
            // Position 1 of the CIS spinner is "No"; a zero CIS percentage overrides the spinner,
            // and any failure also falls back to no.
            if (spinnerCISView.getSelectedItemPosition() == 1) {
                cis = getString(R.string.no);
            } else {
                cis = getString(R.string.yes);
            }
            if (DBHelper.getCISPercentageValue() == 0) {
                cis = getString(R.string.no);
            }
        } catch (Exception e) {
            cis = getString(R.string.no);
            Log.d(TAG, "Error getting on cis values");
        }
        document = null;
        invoiceType = GeneralMethods.getInvoiceType(breakdownType);
        // Types 4 and 2 must have a category; type 3 gets its category from the Labour lookup
        // instead.
        if (DBHelper.nullToEmpty(categoryUuid).equals("")
                && (breakdownType == 4 || breakdownType == 2)) {
            Toast.makeText(getActivity(), "Please select one invoice category item", Toast.LENGTH_LONG).show();
            return;
        }
        String quantityValue = mQuantity.getText().toString().trim();
        String priceValue = mUnitPrice.getText().toString().trim();
        // Text that fails to parse leaves unitPrice and quantity at their previous values rather
        // than zero.
        try {
            if (!DBHelper.nullToEmpty(priceValue).equals("")) {
                unitPrice = Double.parseDouble(priceValue);
            }
            if (!DBHelper.nullToEmpty(quantityValue).equals("")) {
                quantity = Double.parseDouble(quantityValue);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error getting on price,quantity values");
        }
        // Types 4 and 3 need a quantity; type 2 has its quantity set to 1 below.
        if (quantity == 0.0
                && (breakdownType == 4 || breakdownType == 3)) {
            Toast.makeText(getActivity(),
                    getString(R.string.error_quantity), Toast.LENGTH_LONG).show();
            return;
        }
        if (hasVat) {
            vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(getSelectedRate()));
        } else {
            vatRate = 0.0;
        }
        // Editing needs update permission on customer invoices and loads the existing document;
        // adding creates a new one whose id becomes the line's id.
        if (!DBHelper.nullToEmpty(breakdownUuid).equals("") && isEditing) {
            // Check user permission false then not update
            boolean bEdit = PermissionsHelper.canUpdate(getActivity(),
                    Types.CUSTOMERINVOICE.toString());
            if (!bEdit) {
                Toast.makeText(getActivity(),
                        getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                return;
            }
            document = App.getDatabase().getExistingDocument(breakdownUuid);
        } else {
            document = App.getDatabase().createDocument();
        }
        // Type 2 stores its category as description_uuid with an empty category uuid and empty
        // description text, so clearing the field here must come before the description check
        // below, which type 2 skips.
        if (breakdownType == 2) {
            quantity = 1.0;
            mDescription.setText("");
            descriptionUuid = categoryUuid;
            categoryUuid = "";
        }

        if (breakdownType == 3) {
            categoryUuid = "";
        }

        if (breakdownType != 2
                && DBHelper.nullToEmpty(mDescription.getText().toString().trim()).equals("")) {
            Toast.makeText(getActivity(), getString(R.string.enter_event_description), Toast.LENGTH_LONG).show();
            return;
        }
        String usetaxitemUuid = null;
        if (!DBHelper.nullToEmpty(selectedTaxItemName).equals("")
                && !DBHelper.nullToEmpty(selectedTaxItemUuid).equals("")) {
            usetaxitemUuid = selectedTaxItemUuid;
        }
        if (!usesTaxProvince) {
            usetaxitemUuid = DBHelper.getTaxItemIdOrDefault(clientId);
        }
        // taxitem_uuid is written only when province tax items are used; otherwise an empty string
        // is stored and the plain vatrate carries the tax.
        final String finalUseTaxItemUuid = usesTaxProvince ? usetaxitemUuid : "";
        try {
            // Couchbase Lite may call the updater again when the revision conflicts, so it only
            // builds properties from the fragment's fields and returns true to save.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision
                            .getUserProperties();
                    HashMap<String, Object> tesObj;
                    Map<String, Object> itemsMap;
                    // An edit writes sync metadata plus the changed fields, sets findnewtax to
                    // true and writes vatrate only in plain VAT mode; a new line is built by
                    // populateInvoiceItemMap from a base record.
                    if (isEditing) {
                        tesObj = DBHelper.buildSyncMetadata(
                                getActivity(), true, false);
                        itemsMap = new HashMap<String, Object>();
                        itemsMap.putAll(tesObj);
                        itemsMap.put(
                                "quantity",
                                quantity);
                        itemsMap.put(
                                "unitprice",
                                unitPrice);
                        itemsMap.put("descriptionText",
                                mDescription.getText()
                                        .toString().trim());
                        itemsMap.put(
                                "nominalcode_uuid",
                                selectedNominalCodeUuid);
                        itemsMap.put("cis",
                                cis);
                        itemsMap.put("type", invoiceType);
                        itemsMap.put(
                                "invoiceitem_category_uuid",
                                categoryUuid);
                        itemsMap.put("findnewtax", true);
                        itemsMap.put("taxitem_uuid", finalUseTaxItemUuid);
                        if (!usesTaxProvince) {
                            itemsMap.put(
                                    "vatrate",
                                    vatRate);
                        }
                    } else {
                        tesObj = DBHelper.createBaseRecord(
                                getActivity(),
                                invoiceType,
                                true, false);
                        itemsMap = DBHelper.populateInvoiceItemMap(
                                document.getId(),
                                jobUuid,
                                invoiceUuid,
                                cis,
                                mDescription
                                        .getText()
                                        .toString()
                                        .trim(),
                                categoryUuid,
                                unitPrice,
                                vatRate,
                                quantity,
                                selectedNominalCodeUuid,
                                usesTaxProvince,
                                finalUseTaxItemUuid,
                                clientId,
                                breakdownType,
                                tesObj);
                    }
                    if (breakdownType == 2) {
                        itemsMap.put("description_uuid",
                                descriptionUuid);
                    }
                    // Merging keeps any stored properties that the new map does not overwrite.
                    properties.putAll(itemsMap);
                    newRevision
                            .setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
        // The dialog closes and the refresh event is posted even when the update failed and the
        // error toast was shown.
        dismiss();
        AndroidBusProvider.getInstance().post(
                new PricingListChangedEvent("invoicebreakdown", false, breakdownType, isEditing));
    }

    public void deleteBreakdown() {
        invoiceType = GeneralMethods.getInvoiceType(breakdownType);
        // The document is not deleted here; a new revision is saved with the current type and the
        // metadata buildSyncMetadata returns when its third argument is true.
        Document deleteDocument = GeneralMethods.getDatabase().getExistingDocument(breakdownUuid);
        try {
            deleteDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision)
                {
                    Map<String, Object> properties = newRevision
                            .getUserProperties();
                    HashMap<String, Object> tesObj = DBHelper.buildSyncMetadata(
                            getActivity(), true, true);
                    properties.put("type", invoiceType);
                    properties.putAll(tesObj);
                    newRevision
                            .setUserProperties(properties);
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.success_item_delete),
                            Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        } catch (CouchbaseLiteException e) {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    public void recalculateTotal() {
        try {
            // When no rate can be read, such as before the spinners have adapters, vatRate keeps
            // its previous value.
            vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(getSelectedRate()));
        } catch (Exception ex) {
            // keep the previous rate when none can be read
        }
        try {
            if (usesTaxProvince) {
                totalvat_label.setText(taxLabel + " (" + vatRate + "%)");
            }
            // Tax and CIS are both taken from lineTotal: 100.0 at 20% with CIS of 20 gives tax
            // 20.0, CIS 20.0, price after CIS 80.0 and a grand total of 100.0 - 20.0 + 20.0 =
            // 100.0.
            double totalVatRate = GeneralMethods.roundTo2dp(vatRate / 100 * lineTotal);
            if (!hasVat) {
                vatRate = 0.00;
                totalVatRate = 0.00;
            }
            int displayCISPercentage = 0;
            try {
                // CIS is deducted only at spinner position 0, "Yes"; otherwise the percentage
                // stays 0 and nothing is deducted.
                if (spinnerCISView.getSelectedItemPosition() == 0) {
                    ciscalculationLayout.setVisibility(View.VISIBLE);
                    displayCISPercentage = DBHelper.getCISPercentageValue();
                } else {
                    ciscalculationLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.d(TAG, "Error getting on cis value");
            }
            double cisValue = lineTotal / 100 * displayCISPercentage;
            String convertedVatAmount = String.valueOf(GeneralMethods.roundTo2dp(totalVatRate));
            try {
                // lineTotal is rounded in place, so later calculations start from the two-place
                // value.
                lineTotal = GeneralMethods.roundTo2dp(lineTotal);
                cisValue = GeneralMethods.roundTo2dp(cisValue);
                subtotalpriceView.setText(currencySymbol
                        + String.valueOf(lineTotal));
                double priceamountxcis = lineTotal - cisValue;
                pricetotalView.setText(currencySymbol
                        + String.valueOf(GeneralMethods.roundTo2dp(priceamountxcis)));
                totalvatView.setText(currencySymbol + convertedVatAmount);
                totalcisView.setText(currencySymbol
                        + String.valueOf(cisValue));
                double grandTotalPrice = lineTotal - cisValue + totalVatRate;
                grandtotalView.setText(currencySymbol
                        + String.valueOf(GeneralMethods.roundTo2dp(grandTotalPrice)));
            } catch (Exception e) {
                Log.d(TAG, "Error getting on set total amount");
            }
        } catch (Exception e) {
            Log.d(TAG, "Error getting on set total amount");
        }
    }

    /**
     * Shows totals from values already worked out, used when filling an edited line. Arguments
     * 20.0, 100.0 and 20.0 show tax 20.00, price after CIS 80.0 and a grand total of 100.0.
     */
    public void updateTotals(double totalVatRate, double totalPrice, double cisPrice) {
        if (!hasVat) {
            totalVatRate = 0.00;
        }
        String convertedVatAmount = "0.0", convertedGrandTotal = "0.0";
        try {
            convertedVatAmount = GeneralMethods.formatTo2dp(totalVatRate);
        } catch (Exception e) {
            Log.d(TAG, "Error getting on convert total vatrat");
        }
        totalvatView.setText(currencySymbol
                + convertedVatAmount);
        // A zero CIS amount hides the CIS rows; without tax the total price row follows the CIS
        // rows, as in cisSelectedListener.
        if (cisPrice != 0.00) {
            totalcisView.setText(currencySymbol
                    + GeneralMethods.formatTo2dp(cisPrice));
            ciscalculationLayout.setVisibility(View.VISIBLE);
            if (!hasVat) {
                totalpriceLayout.setVisibility(View.VISIBLE);
                totalpricetextView.setText(getString(R.string.total_price));
            }
        } else {
            ciscalculationLayout.setVisibility(View.GONE);
            if (!hasVat) {
                totalpriceLayout.setVisibility(View.GONE);
            }
        }
        subtotalpriceView.setText(currencySymbol
                + String.valueOf(GeneralMethods.roundTo2dp(totalPrice)));
        double priceamountxcis = totalPrice - cisPrice;
        pricetotalView.setText(currencySymbol
                + String.valueOf(GeneralMethods.roundTo2dp(priceamountxcis)));
        double grandTotalPrice = totalVatRate + totalPrice - cisPrice;
        try {
            convertedGrandTotal = String.valueOf(GeneralMethods.roundTo2dp(grandTotalPrice));
        } catch (Exception e) {
            Log.d(TAG, "Error getting on convert grand total price");
        }
        grandtotalView.setText(currencySymbol + convertedGrandTotal);
    }

    void setupToolbar() {
        invoiceType = GeneralMethods.getInvoiceType(breakdownType);
        // An edited line gets the update menu, which includes delete; a new line gets the plain
        // edit menu.
        if (isEditing) {
            dialogtoolbarView.inflateMenu(R.menu.generic_update);
        } else {
            dialogtoolbarView.inflateMenu(R.menu.dialog_edit);
        }
        dialogtoolbarView.setTitle(getString(R.string.breakdown));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.cancel) {
                    dismiss();
                    return true;
                }
                if (itemId == R.id.save) {
                    // The save item is disabled for two seconds so a quick second tap cannot start
                    // another validation and save.
                    menuItem.setEnabled(false);
                    validator.validate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (menuItem != null) menuItem.setEnabled(true);
                        }
                    }, 2000);
                    return true;
                }
                // Delete needs delete permission on customer invoices and then asks for
                // confirmation; the answer returns as a DeleteEvent carrying CONFIRM_DELETE_KEY.
                if (itemId == R.id.delete) {
                    // Check user permission false then not delete
                    boolean bDelete = PermissionsHelper.canDelete(
                            InvoiceBreakdownAddEditFragment.this.getActivity(),
                            Types.CUSTOMERINVOICE.toString());
                    if (bDelete) {
                        CustomersDialogFragment dialog = CustomersDialogFragment
                                .newInstance(
                                        breakdownUuid,
                                        getString(R.string.confirm_dialog_item_delete),
                                        CONFIRM_DELETE_KEY, Types.INVOICEFULLBREAKDOWN.toString());
                        dialog.show(getActivity()
                                .getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(InvoiceBreakdownAddEditFragment.this.getActivity(),
                                getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Subscribe
    public void partSelectedEvent(SendPartDetailsEvent event) {
        PartDetails partDetails = event.part;
        // Only parts picked from this dialog's search are applied; the reference string is the one
        // passed to PartsSearchListFragment.
        if (partDetails != null && DBHelper.nullToEmpty(event.reference).equals("InvoiceBreakdownAddEdit")) {
            try {
                unitPrice = 0.0;
                if (usesTaxProvince) {
                    // taxItemUuid is set before the province is chosen, so when
                    // taxProvinceSelectedListener rebuilds the tax item list it selects this tax
                    // item again.
                    taxItemUuid = partDetails.getTaxitem_uuid();
                    Map<String, Object> whereTaxItem = GeneralMethods.getDocumentUserProperties(taxItemUuid);
                    String stateProvinceUuid = whereTaxItem.get("settings_stateprovinceuuid") != null ? String.valueOf(whereTaxItem.get("settings_stateprovinceuuid")) : "";
                    if (!DBHelper.nullToEmpty(stateProvinceUuid).equals("")) {
                        for (int p = 0; p < stateProvinceUuids.size(); p++) {
                            if (stateProvinceUuid.equals(stateProvinceUuids.get(p))) {
                                spinnerTaxProvinceView.setSelection(p);
                            }
                        }
                    } else {
                        spinnerTaxProvinceView.setSelection(0);
                    }
                    if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                        for (int p = 0; p < taxItemUuids.size(); p++) {
                            if (taxItemUuid.equals(taxItemUuids.get(p))) {
                                spinnerTaxItemsValue.setSelection(p);
                            }
                        }
                    }
                } else {
                    // Tries the rate with " %" and then with "%", so "20.00" matches either "20.00
                    // %" or "20.00%".
                    int spinnerPosition = vatRateAdapter.
                            getPosition(partDetails.getVatrate() + " %");
                    if (spinnerPosition == -1) {
                        int percentPosition = vatRateAdapter.
                                getPosition(partDetails.getVatrate() + "%");
                        if (spinnerPosition == -1) {
                            spinnerVatrateView.setSelection(spinnerPosition);
                        }
                        spinnerVatrateView.setSelection(percentPosition);
                    } else {
                        spinnerVatrateView.setSelection(spinnerPosition);
                    }
                    String rate = getSelectedRate();
                    if (!DBHelper.nullToEmpty(rate).equals("") && hasVat) {
                        vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(rate));
                    } else {
                        vatRate = 0.0;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Error while getting values from database");
            }
            double unitpriceamount = 0.0;
            try {
                // The markup is read as a percentage; an empty or unreadable value counts as 0,
                // leaving the price unchanged.
                String getMarkup = partDetails.getMarkup();
                if (!DBHelper.nullToEmpty(getMarkup).equals("")) {
                    unitpriceamount = Double.parseDouble(getMarkup);
                }
            } catch (NumberFormatException e) {
                Log.d(TAG, "Error getting on select unitprice items");
            }
            try {
                if (Double.parseDouble(partDetails.getPrice()) != 0) {
                    // unit price is the part price plus its markup percentage
                    double markup_percent_amount = GeneralMethods.roundTo2dp(unitpriceamount / 100
                            * Double.parseDouble(partDetails.getPrice()));
                    // A price of "50" with markup "20" gives 10.0 + 50.0 = 60.0.
                    unitPrice = GeneralMethods.roundTo2dp(markup_percent_amount
                            + GeneralMethods.roundTo2dp(Double.parseDouble(partDetails.getPrice())));
                    // Setting the text fires the price watcher, which recomputes lineTotal and the
                    // totals.
                    mUnitPrice.setText(String
                            .valueOf(unitPrice));
                } else {
                    mUnitPrice.setHint("0.0");
                }
            } catch (NumberFormatException e) {
                mUnitPrice.setHint("0.0");
                Log.d(TAG, "Error getting on select unitprice items");
            }
            try {
                // An empty quantity throws and is ignored, leaving the lineTotal the price watcher
                // set.
                quantity = Double.parseDouble(mQuantity.getText().toString().trim());
                lineTotal = unitPrice * quantity;
                pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(lineTotal)));
            } catch (Exception ex) {
            }
            try {
                mDescription.setText(partDetails.getDescription());
            } catch (Exception ex) {
                Log.d(TAG, "error getting on description");
            }
        }
    }

    @Subscribe
    public void pricingitemSelectedEvent(SendPricingItemDetailsEvent event) {
        PartDetails partDetails = event.partDetails;
        if (partDetails != null && DBHelper.nullToEmpty(event.label).equals("InvoiceBreakdownAddEdit")) {
            if (isAdded()) {
                try {
                    unitPrice = 0.0;
                    // Only events labelled for this dialog get here. The price, quantity and
                    // description below are applied while the fragment is added.
                    if (DBHelper.nullToEmpty(event.label).equals("InvoiceBreakdownAddEdit")) {
                        try {
                            if (usesTaxProvince) {
                                taxItemUuid = partDetails.getTaxitem_uuid();
                                try {
                                    if (taxItemUuid.equalsIgnoreCase("")) {
                                        // A part with no tax item is matched through the VAT
                                        // options by its rate at two places, so a rate of "20" is
                                        // looked up as "20.00".
                                        taxItemUuid = DBHelper
                                                .buildVatRateOptions(
                                                        GeneralMethods.getPreferenceString(
                                                                getActivity(),
                                                                "clientId"),
                                                        GeneralMethods.getPreferenceInt(
                                                                getActivity(),
                                                                "lookup_countriesid"))
                                                .get(GeneralMethods.formatTo2dp(GeneralMethods.roundTo2dp(
                                                        Double.parseDouble(partDetails.getVatrate()))));
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG, e.getMessage());
                                }
                                Map<String, Object> propertiesDoc = GeneralMethods
                                        .getDocumentUserProperties(taxItemUuid);
                                String stateProvinceUuid = propertiesDoc.get("settings_stateprovinceuuid") != null ? String.valueOf(propertiesDoc.get("settings_stateprovinceuuid")) : "";
                                if (!DBHelper.nullToEmpty(stateProvinceUuid).equals("")) {
                                    for (int p = 0; p < stateProvinceUuids.size(); p++) {
                                        if (stateProvinceUuid.equals(stateProvinceUuids.get(p))) {
                                            spinnerTaxProvinceView.setSelection(p);
                                        }
                                    }
                                } else {
                                    spinnerTaxProvinceView.setSelection(0);
                                }
                                if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                    for (int p = 0; p < taxItemUuids.size(); p++) {
                                        if (taxItemUuid.equals(taxItemUuids.get(p))) {
                                            spinnerTaxItemsValue.setSelection(p);
                                        }
                                    }
                                }
                            } else {
                                int spinnerPosition = vatRateAdapter
                                        .getPosition(partDetails.getVatrate() + " %");
                                if (spinnerPosition == -1) {
                                    int percentPosition = vatRateAdapter
                                            .getPosition(partDetails.getVatrate()
                                                    + "%");
                                    if (spinnerPosition == -1) {
                                        spinnerVatrateView
                                                .setSelection(spinnerPosition);
                                    }
                                    spinnerVatrateView.setSelection(percentPosition);
                                } else {
                                    spinnerVatrateView.setSelection(spinnerPosition);
                                }
                                String selectedValue = "";
                                // Position 0 leaves vatRate as it was. Only a trailing "%" is cut,
                                // so "20.00 %" becomes "20.00 ", which parseDouble accepts because
                                // it ignores surrounding spaces.
                                if (spinnerVatrateView.getSelectedItemPosition() != 0) {
                                    selectedValue = (String) spinnerVatrateView
                                            .getSelectedItem();
                                    if (!DBHelper.nullToEmpty(selectedValue).equals("")
                                            && selectedValue.endsWith("%")) {
                                        selectedValue = selectedValue.substring(0,
                                                selectedValue.length() - 1);
                                    }
                                }
                                if (!DBHelper.nullToEmpty(selectedValue).equals("")) {
                                    vatRate = GeneralMethods
                                            .roundTo2dp(Double
                                                    .parseDouble(selectedValue));
                                }
                            }
                        } catch (Exception e) {
                            Log.d("InvoiceBreakdownAddEdit",
                                    "Error while getting values from database");
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                double unitpriceamount;
                try {
                    // Pricing items carry no markup, so the unit price is the price rounded to two
                    // places; text that does not parse sets the field to "0".
                    unitpriceamount = GeneralMethods.roundTo2dp(Double.parseDouble(partDetails.getPrice()));
                    unitPrice = unitpriceamount;
                    mUnitPrice.setText(String.valueOf(unitPrice));
                } catch (NumberFormatException e) {
                    mUnitPrice.setText("0");
                    e.printStackTrace();
                }
                try {
                    quantity = Double.parseDouble(mQuantity.getText().toString().trim());
                    lineTotal = unitPrice * quantity;
                    pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(lineTotal)));
                } catch (Exception ex) {
                }
                try {
                    mDescription.setText(partDetails.getDescription());
                } catch (Exception ex) {
                    Log.d("InvoiceBreakdownAddEdit", "error getting on description");
                }
            }
        }
    }

    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        // getActivity is null once the fragment is detached, and only this dialog's confirmation
        // key is handled; deletion then closes the dialog and posts the same refresh event that
        // saving does.
        if (getActivity() != null && event.itemId.equals(CONFIRM_DELETE_KEY)) {
            try {
                deleteBreakdown();
                dismiss();
                AndroidBusProvider.getInstance().post(
                        new PricingListChangedEvent("invoicebreakdown", false, breakdownType, isEditing));
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                Log.d(TAG, "Error getting breakdown delete record list");
            }
        }
    }

}
