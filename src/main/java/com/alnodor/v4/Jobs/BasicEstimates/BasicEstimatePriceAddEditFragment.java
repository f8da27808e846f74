/*
 * Adds, edits or soft-deletes one price line of a basic estimate option, stored as a Couchbase
 * Lite document. The factory methods put values into the arguments, and onCreate copies them into
 * fields. onViewCreated then settles the option status, picks a tax mode (none, a VAT rate
 * spinner, or a tax province spinner feeding a tax item spinner), fills the spinners and, when
 * editing, the inputs. Text watchers keep the shown total equal to quantity times unit price. Save
 * runs the Saripaar validator, whose success callback ends in saveItem; Delete and the part and
 * pricing-item searches answer back through the Otto bus, which the fragment joins in onCreate.
 */
package com.alnodor.v4.Jobs.BasicEstimates;

import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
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
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * The validator built in onViewCreated reports to this class through onValidationSucceeded and
 * onValidationFailed, so saving only starts from a successful validation.
 */
public class BasicEstimatePriceAddEditFragment extends BaseDialogFragment implements Validator.ValidationListener {

    /**
     * isEditing is true when the arguments carry a non-empty "uuid". hasTaxItems is set only in
     * onViewCreated, when tax is set up and the SETUPTAX setting is truthy, and it switches saving
     * and both search handlers from the VAT rate path to the tax item path.
     */
    boolean isEditing = false, hasTaxItems = false, taxEnabled = false;
    /**
     * status holds "accepted" or "rejected" once normalised; either value locks the inputs and
     * hides Save.
     */
    private String estimateUuid, estimateOptionsUuid, itemUuid, description, categoryUuid, status;
    /**
     * taxItemUuid is seeded from the arguments and rewritten by spinner setup and the search
     * handlers. selectedTaxItemUuid is what saveItem stores on the tax item path, and only
     * taxItemSelectedListener sets it.
     */
    String countryCode, vatRateCountry, taxItemUuid, selectedTaxItem, selectedTaxItemUuid;
    /**
     * priceType is recomputed from priceViewOption in saveItem and deleteItem, so this starting
     * value only lasts until one of them runs.
     */
    String priceType = Types.BASICESTIMATE_FULL_BREAKDOWN_BY_CATEGORY.toString(), taxLabel = "", currencySymbol;

    /**
     * The initial values come from the arguments. quantity and unitPrice are parsed again in
     * saveItem, and vatRate is set by the VAT spinner listener or a search handler.
     */
    double quantity = 0, unitPrice = 0, vatRate = 0, initialUnitPrice = 0, initialVatRate = 0, initialQuantity = 0;
    /**
     * Stays 4 only when no arguments bundle is set; a bundle without the key makes getInt return
     * 0.
     */
    int priceViewOption = 4;
    @BindView(R.id.category_textview) TextView categoryView;
    @BindView(R.id.description_textview) TextView descriptionView;
    @BindView(R.id.quantity_textview) TextView quantityView;
    @BindView(R.id.vatrate_textview) TextView vatrateView;
    @BindView(R.id.unitprice_textview) TextView unitpriceView;
    @BindView(R.id.dialogtoolbar) Toolbar dialogtoolbarView;
    @BindView(R.id.fullbreakdown_layout) LinearLayout fullbreakdownLayout;
    @BindView(R.id.spinner_category_value) Spinner spinnerCategoryView;
    @BindView(R.id.spinner_vatrate_value) Spinner spinnerVatrateView;
    @BindView(R.id.spinner_taxitems_value) Spinner spinnerTaxItemsValue;
    @BindView(R.id.spinner_taxprovince_value) Spinner spinnerTaxProvinceView;
    @BindView(R.id.category_layout) LinearLayout categoryLayout;
    @BindView(R.id.vatrate_layout) LinearLayout vatrateLayout;
    @BindView(R.id.taxprovince_layout) LinearLayout taxprovinceLayout;
    @BindView(R.id.totaltaxprovince_layout) LinearLayout totaltaxprovinceLayout;
    @BindView(R.id.price_total_value) TextView pricetotalView;
    @BindView(R.id.pricinglist_button_search) IconTextView searchPricingItemButton;
    @BindView(R.id.taxitemDescription_text) TextView taxitemDescriptionText;
    /**
     * Saripaar checks each of these three fields for at least one character after trimming. The
     * failure message goes onto the field itself through onValidationFailed.
     */
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required) @Order(2) @BindView(R.id.description_value) EditText mDescription;
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required) @Order(2) @BindView(R.id.quantity_value) EditText mQuantity;
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required) @Order(2) @BindView(R.id.unitprice_value) EditText mUnitPrice;
    Validator validator;
    /**
     * Set in saveItem to the existing item document when editing, or to a newly created document
     * otherwise.
     */
    Document priceDocument;
    String propertyUuid;
    String clientId, stateProvinceUuid;
    /**
     * categoryNames carries one leading entry more than categoryRows and categoryIds, so name
     * index i pairs with row or id index i - 1. taxItemNames and taxItemUuids are parallel lists
     * indexed by tax item spinner position.
     */
    ArrayList<String> categoryNames, vatRateNames, taxItemNames, taxItemUuids;

    ArrayList<QueryRow> vatRateRows, categoryRows;
    ArrayList<String> categoryIds;
    /**
     * Passed to the confirmation dialog and compared with DeleteEvent.itemId, so only a delete
     * confirmed from this dialog type reaches deleteItem.
     */
    public static String confirmDeleteAction = "CONFIRM_ESTIMATEPRICE_DELETE";

    /**
     * Holds the VAT rate adapter, or on the province path the province adapter, which
     * provinceSelectedListener later replaces with the tax item adapter. The search handlers read
     * it only on the VAT path and skip VAT selection while it is null.
     */
    ArrayAdapter<String> spinnerAdapter;
    /**
     * Lookup result keyed 0 for tax item names and 1 for their uuids.
     */
    HashMap<Integer, Object> taxItemsMap;
    /**
     * Filled from buildTaxItemOptions: key 1 gives names and key 2 gives ids, paired by spinner
     * position.
     */
    ArrayList<String> provinceNames, provinceIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            estimateUuid = getArguments().getString("estimate_uuid");
            itemUuid = getArguments().getString("uuid");
            description = getArguments().getString("descriptionText");
            initialUnitPrice = getArguments().getDouble("unitprice");
            initialQuantity = getArguments().getDouble("quantity");
            initialVatRate = getArguments().getDouble("vatrate");
            priceViewOption = getArguments().getInt(Types.ESTIMATEPRICE.toString());
            categoryUuid = getArguments().getString(Types.INVOICE_ITEM_CATEGORIES.toString());
            status = getArguments().getString("status");
            taxItemUuid = getArguments().getString("taxitem_uuid");
        }
        if (!DBHelper.nullToEmpty(itemUuid).equals("")) {
            isEditing = true;
            if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                HashMap<String, String> taxrateTaxItemMap = DBHelper.buildVatRateOptions(GeneralMethods.getPreferenceString(getActivity(), "clientId"), GeneralMethods.getPreferenceInt(getActivity(), "lookup_countriesid"));
                vatRateCountry = taxrateTaxItemMap.get(String.valueOf(initialVatRate));
            }
        }
        // Registering here lets the @Subscribe handlers receive part, pricing-item and delete
        // events. Each handler then filters on its own label or action string.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the view to container when container is non-null.
        return inflater.inflate(R.layout.basicestimate_add_price_layout, container);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        try {
            // The category row is hidden in this view option, so the category is taken from the
            // entry named "Labour", matched without regard to case. The loop starts at 1 to skip
            // the leading entry. With several matches the last one wins, and with none
            // categoryUuid keeps its value.
            if (priceViewOption == 3) {
                try {
                    for (int i = 1; i < categoryNames.size(); i++) {
                        if (categoryNames.get(i).equalsIgnoreCase("Labour")) {
                            categoryUuid = categoryIds.get(i - 1);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // On the tax item path, position 0 counts as no choice. Saving is blocked when that
            // position is selected while real items exist. When the list holds one entry or none,
            // as when a province has no tax items, the tax province error is shown instead.
            if (hasTaxItems) {
                if (spinnerTaxItemsValue.getSelectedItemPosition() == 0 && taxItemNames.size() > 1) {
                    Toast.makeText(getActivity(), getString(R.string.error_tax_item), Toast.LENGTH_SHORT).show();
                    return;
                } else if (taxItemNames.size() <= 1) {
                    Toast.makeText(getActivity(), getString(R.string.error_tax_province), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            saveItem();
        } catch (Exception e) {
            Log.d("BasicEstPricingAddEdit", "Error on update document");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Follows the estimate to its property to find the state or province. stateProvinceUuid
        // stays null when the property has no such key, and that null is then passed to
        // buildTaxItemOptions.
        Map<String, Object> estimateProperties = GeneralMethods.getDocumentUserProperties(estimateUuid);
        propertyUuid = (String) estimateProperties.get("property_uuid");
        Map<String, Object> propertyProps = GeneralMethods.getDocumentUserProperties(propertyUuid);
        if (propertyProps.containsKey("settings_stateprovinceuuid")) {
            stateProvinceUuid = (String) propertyProps.get("settings_stateprovinceuuid");
        }
        clientId = GeneralMethods.getPreferenceString(getActivity(), "clientId");
        currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
        // This gives three layouts. With no tax setup both tax sections are hidden. With tax setup
        // and a truthy SETUPTAX setting the tax item section shows, with its label marked
        // required, and hasTaxItems becomes true. Otherwise only the VAT rate row shows.
        boolean isFixedFundAndTaxExists = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if (DBHelper.isTaxSetup()) {
            taxEnabled = true;
            if (isFixedFundAndTaxExists) {
                taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                taxitemDescriptionText.setText(taxLabel);
                // Appends a non-breaking space and a red asterisk, the required-field marker also
                // used on the labels below.
                taxitemDescriptionText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                totaltaxprovinceLayout.setVisibility(View.VISIBLE);
                vatrateLayout.setVisibility(View.GONE);
                hasTaxItems = true;
            } else {
                vatrateLayout.setVisibility(View.VISIBLE);
                totaltaxprovinceLayout.setVisibility(View.GONE);
            }
        } else {
            vatrateLayout.setVisibility(View.GONE);
            totaltaxprovinceLayout.setVisibility(View.GONE);
        }
        // A GB locale hides the province row. On the tax item path it also makes setup use the
        // flat tax item list instead of province filtering.
        countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);
        if (countryCode.equalsIgnoreCase("GB")) {
            taxprovinceLayout.setVisibility(View.GONE);
        }
        // A finalised option makes the price, quantity, description, category, VAT and search
        // controls read-only.
        if (DBHelper.nullToEmpty(status).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(status).equalsIgnoreCase("rejected")) {
            mUnitPrice.setEnabled(false);
            mQuantity.setEnabled(false);
            mDescription.setEnabled(false);
            spinnerCategoryView.setEnabled(false);
            spinnerVatrateView.setEnabled(false);
            searchPricingItemButton.setEnabled(false);
        }
        try {
            // Setting filters replaces any filters already on these fields. A failure returns
            // early, so the spinners, watchers and toolbar are then never set up.
            mUnitPrice.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(11, 2)});
            mQuantity.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(9, 2)});
        } catch (Exception e) {
            Log.e("BasicEstPricingAddEdit", getString(R.string.error_uuid), e);
            return;
        }
        // The option status may have been changed locally; the stored option documents take precedence
        try {
            // Only the saved document whose estimate_options_uuid property equals this option is
            // used. An accept status sets "accepted" and stops the loop, while a reject status
            // sets "rejected" and the loop goes on. Documents without readable properties, or that
            // throw, are skipped. A saved list that is non-null but empty leaves status as given.
            EstimateStatusSharedPreferences preferences = new EstimateStatusSharedPreferences();
            ArrayList<String> optionsUuids = preferences.loadOptionsUuids(getActivity());
            if (optionsUuids != null) {
                if (optionsUuids.size() > 0) {
                    for (String uuid : optionsUuids) {
                        Document optionDocument = App.getDatabase().getDocument(uuid);
                        try {
                            Map<String, Object> localDocProps = optionDocument.getCurrentRevision().getProperties();
                            if (localDocProps == null) {
                                continue;
                            }
                            String eo_uuid = (String) localDocProps.get("estimate_options_uuid");
                            if (estimateOptionsUuid.equals(eo_uuid)) {
                                String optionStatus = (String) localDocProps.get("optionstatus");
                                if (optionStatus.equals(getString(R.string.accept))) {
                                    status = "accepted";
                                    break;
                                } else if (optionStatus.equals(getString(R.string.reject))) {
                                    status = "rejected";
                                }
                            }
                        } catch (Exception localException) {
                        }
                    }
                }
            } else {
                // With no saved list, the option document's own optionstatus replaces status and
                // is matched without regard to case. A value matching neither string is kept as
                // read, null included.
                Map<String, Object> estimateOptionsProperties = GeneralMethods.getDocumentUserProperties(estimateOptionsUuid);
                status = (String) estimateOptionsProperties.get("optionstatus");
                if (status != null) {
                    if (status.equalsIgnoreCase(getString(R.string.accept)))
                        status = "accepted";
                    else if (status.equalsIgnoreCase(getString(R.string.reject)))
                        status = "rejected";
                }
            }

        } catch (Exception e) {
            Log.d("PricingDetails", "Error getting properties on local options document");
        }
        try {
            if (priceViewOption == 3) {
                categoryLayout.setVisibility(View.GONE);
            }
            // For example, a unit price of 12.5 and a quantity of 4 give an initial total of 50.0.
            double initialPriceTotal = initialUnitPrice * initialQuantity;
            // This option hides the full breakdown and relabels the unit price as the total.
            // Quantity is forced to 1, so the total equals the unit price. A zero price leaves
            // only a "0.0" hint instead of text.
            if (priceViewOption == 2) {
                fullbreakdownLayout.setVisibility(View.GONE);
                unitpriceView.setText(getString(R.string.total));
                initialQuantity = 1;
                initialPriceTotal = initialUnitPrice * initialQuantity;
                if (initialPriceTotal == 0)
                    mUnitPrice.setHint("0.0");
                else
                    mUnitPrice.setText(String.valueOf(GeneralMethods.roundTo2dp(initialPriceTotal)));
            }
            descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            categoryView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            vatrateView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            unitpriceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            quantityView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            // The watchers are attached after the prefill above. The later populateFields call
            // therefore fires them, and they recompute the total from the field text.
            mUnitPrice.addTextChangedListener(unitPriceWatcher);
            mQuantity.addTextChangedListener(quantityWatcher);
            mDescription.addTextChangedListener(descriptionWatcher);
            pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(initialPriceTotal)));
            setupToolbar();
            // getSpinnerOptions returns rows under key 0, names under key 1 and ids under key 2.
            // The spinner listeners and onValidationSucceeded rely on that layout.
            HashMap<Integer, Object> categoryMap = DBHelper.getSpinnerOptions(getActivity(), Types.INVOICE_ITEM_CATEGORIES.toString());
            categoryRows = (ArrayList<QueryRow>) categoryMap.get(0);
            categoryNames = (ArrayList<String>) categoryMap.get(1);
            categoryIds = (ArrayList<String>) categoryMap.get(2);
            ArrayAdapter<String> categoryAdapter;
            if (taxEnabled) {
                if (!hasTaxItems) {
                    HashMap<Integer, Object> vatratemap = DBHelper.getSpinnerOptions(getActivity(), Types.VATRATE.toString());
                    vatRateRows = (ArrayList<QueryRow>) vatratemap.get(0);
                    vatRateNames = (ArrayList<String>) vatratemap.get(1);
                    // The first name is dropped but the rows are kept as they are, so spinner
                    // position i maps straight to vatRateRows.get(i) in the listener below. When
                    // no name is left, no adapter is set and spinnerAdapter stays null, which
                    // makes the part and pricing-item handlers skip VAT selection.
                    vatRateNames.remove(0);
                    if (vatRateNames != null && vatRateNames.size() >= 1) {
                        spinnerAdapter = new ArrayAdapter<String>(
                                getActivity(), R.layout.simple_spinner_item, vatRateNames);
                        spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spinnerVatrateView.setAdapter(spinnerAdapter);
                        // Preselects the label String.format("%.2f", 20.0) + " %", which is "20.00
                        // %" under a locale that uses a dot. String.format follows the default
                        // locale, so its decimal separator can differ.
                        spinnerVatrateView.setSelection(spinnerAdapter.getPosition(String.format("%.2f", 20.0) + " %"));
                    }
                } else {
                    if (countryCode.equalsIgnoreCase("GB")) {
                        // GB uses every tax item from the lookup, with names under key 0 and uuids
                        // under key 1.
                        taxItemsMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                        taxItemNames = (ArrayList<String>) taxItemsMap.get(0);
                        taxItemUuids = (ArrayList<String>) taxItemsMap.get(1);
                        if (taxItemNames.size() >= 1) {
                            ArrayAdapter<String> adapterItem = new ArrayAdapter<String>(
                                    getActivity(), R.layout.simple_spinner_item, taxItemNames);
                            adapterItem.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            spinnerTaxItemsValue.setAdapter(adapterItem);
                            spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectedListener);
                            // An edit without a stored tax item is matched by name against the
                            // rate formatted with two decimals, so 20.0 looks for "20.00". A rate
                            // of 17.5 is first turned into 0.0 and so looks for "0.00". A match
                            // also supplies the uuid from the same position.
                            if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                if (isEditing) {
                                    if (initialVatRate == 17.5)
                                        initialVatRate = 0.0;
                                    int position = adapterItem.getPosition(String.format("%.2f", initialVatRate));
                                    spinnerTaxItemsValue.setSelection(position);
                                    if (position != -1)
                                        taxItemUuid = taxItemUuids.get(position);
                                }
                            }
                            // When still unset, the default tax item setting is used. The spinner
                            // then moves to the matching uuid, and the last match wins.
                            if (DBHelper.nullToEmpty(taxItemUuid).equals(""))
                                taxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                            if (!DBHelper.nullToEmpty(taxItemUuid).equals(""))
                                for (int i = 0; i < taxItemUuids.size(); i++) {
                                    if (taxItemUuid.equals(taxItemUuids.get(i))) {
                                        spinnerTaxItemsValue.setSelection(i);
                                    }
                                }
                        }
                    } else {
                        // Outside GB, the tax item list is not built here.
                        // provinceSelectedListener builds it for whichever province ends up
                        // selected.
                        HashMap<Integer, Object> spinnerDataMap = DBHelper.buildTaxItemOptions(false, stateProvinceUuid);
                        provinceIds = (ArrayList<String>) spinnerDataMap.get(2);
                        provinceNames = (ArrayList<String>) spinnerDataMap.get(1);
                        if (provinceNames.size() >= 1) {
                            spinnerAdapter = new ArrayAdapter<String>(
                                    getActivity(), R.layout.simple_spinner_item, provinceNames);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            spinnerTaxProvinceView.setAdapter(spinnerAdapter);
                            // An edit preselects the province of the stored tax item's settings
                            // document. An item with no tax item uuid, or a settings document with
                            // an empty province, falls back to position 0.
                            if (isEditing) {
                                if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                    Document settingsDoc = DBHelper.getExistingDocument(taxItemUuid);
                                    if (settingsDoc != null) {
                                        Map<String, Object> properties = settingsDoc.getProperties();
                                        String taxProvinceUuid = String.valueOf(properties.get("settings_stateprovinceuuid"));
                                        if (!DBHelper.nullToEmpty(taxProvinceUuid).equals("")) {
                                            for (int i = 0; i < provinceIds.size(); i++) {
                                                if (taxProvinceUuid.equals(provinceIds.get(i))) {
                                                    spinnerTaxProvinceView.setSelection(i);
                                                }
                                            }
                                        } else {
                                            spinnerTaxProvinceView.setSelection(0);
                                        }
                                    }
                                } else
                                    spinnerTaxProvinceView.setSelection(0);
                            }
                        }
                        // The spinner reports its initial selection to this listener too, which is
                        // how the tax item spinner first gets filled on this path.
                        spinnerTaxProvinceView.setOnItemSelectedListener(provinceSelectedListener);
                    }
                }
            }
            // The category adapter is set only when something besides the leading entry exists;
            // otherwise the spinner is left without one.
            if (categoryNames.size() > 1) {
                categoryAdapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.simple_spinner_item, categoryNames);
                categoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerCategoryView.setAdapter(categoryAdapter);
            }
            spinnerCategoryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    // Position 0 clears the category. Position p reads the uuid of categoryRows at
                    // p - 1. A failed read leaves the previous categoryUuid.
                    if (position != 0) {
                        try {
                            QueryRow categoryRow = categoryRows.get(position - 1);
                            Document form = categoryRow.getDocument();
                            Map props = form.getProperties();
                            categoryUuid = (String) props.get("uuid");
                        } catch (Exception e) {
                        }
                    } else
                        categoryUuid = "";
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinnerVatrateView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    // The position indexes vatRateRows directly. The stored label loses its "%"
                    // and is parsed, so "20.00 %" becomes "20.00 ", which parseDouble accepts
                    // because it trims whitespace, giving 20.0. A row without descriptionText
                    // leaves vatRate unchanged.
                    QueryRow taxRow = vatRateRows.get(position);
                    Document form = taxRow.getDocument();
                    Map props = form.getProperties();
                    if (props.get("descriptionText") != null) {
                        String selectedRate = props.get("descriptionText").toString();
                        selectedRate = selectedRate.replace("%", "");
                        vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(selectedRate.toString()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            try {
                // Runs only when editing and after the adapters are set, because populateFields
                // looks up the VAT label in the spinner's adapter.
                if (isEditing)
                    populateFields();
            } catch (Exception e) {
                Log.d("BasicEstPricingAddEdit", "Error getting on price values");
            }
            searchPricingItemButton.setOnClickListener(searchClickListener);
            validator = new Validator(this);
            validator.setValidationListener(this);
            // When the option document records a different view option, this fragment's value is
            // written back to it.
            if (!DBHelper.nullToEmpty(estimateOptionsUuid).equals("")) {
                Map<String, Object> property = GeneralMethods.getDocumentUserProperties(estimateOptionsUuid);
                int value = (int) property.get("priceviewoption");
                if (value != priceViewOption)
                    savePriceViewOption();
            }
        } catch (Exception e) {
            Log.e("BasicEstPricingAddEdit", getString(R.string.error_uuid), e);
        }
    }

    /**
     * Editing shows the update menu, with Delete hidden for view option 2; adding shows the edit
     * menu. A finalised option also hides Save. Save leads through the validator to saveItem,
     * Delete opens a confirmation, and Cancel closes the dialog.
     */
    void setupToolbar() {
        if (isEditing) {
            dialogtoolbarView.inflateMenu(R.menu.generic_update);
            View deleteView = dialogtoolbarView.findViewById(R.id.delete);
            if (priceViewOption == 2)
                deleteView.setVisibility(View.GONE);
        } else
            dialogtoolbarView.inflateMenu(R.menu.dialog_edit);
        if (DBHelper.nullToEmpty(status).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(status).equalsIgnoreCase("rejected")) {
            View saveView = dialogtoolbarView.findViewById(R.id.save);
            saveView.setVisibility(View.GONE);
        }
        String title = getString(R.string.price);
        dialogtoolbarView.setTitle(title);

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.save:
                        validator.validate();
                        return true;
                    case R.id.delete:
                        // The confirmation carries itemUuid and confirmDeleteAction. Its answer
                        // comes back as a DeleteEvent to processDeleteEvent, and the item is
                        // deleted there, not here.
                        if (PermissionsHelper.canDelete(getActivity(), "Estimatedetails"))
                            CustomersDialogFragment.newInstance(itemUuid, getString(R.string.confirm_dialog_item_delete),
                                    confirmDeleteAction, Types.ESTIMATEPRICE.toString()).show(getActivity().getSupportFragmentManager(), "dialog");
                        else
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    CustomListDialog.ListClickListener searchOptionListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(int position, String[] array, String label) {
            switch (position) {
                case 0:
                    ConnectionDetector cd = new ConnectionDetector(getActivity());
                    // Check for Internet Connection
                    if (!cd.isConnectingToInternet()) {
                        // Internet Connection is not present
                        Toast.makeText(getActivity(), getString(R.string.part_internet_connection), Toast.LENGTH_LONG).show();
                        return;
                    }
                    PartsSearchListFragment partsSearchListFragment = PartsSearchListFragment.newInstance("BasicEstPricingAddEdit", "");
                    partsSearchListFragment.show(getFragmentManager(), "dialog");
                    break;
                case 1:
                    PricingItemSearchListFragment pricelistSearchListFragment = PricingItemSearchListFragment.newInstance("BasicEstPricingAddEdit");
                    pricelistSearchListFragment.show(getFragmentManager(), "dialog");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Position 0 counts as no tax item and clears selectedTaxItemUuid. Any other position takes
     * the uuid at the same index of taxItemUuids, which must stay parallel to the adapter's names.
     */
    AdapterView.OnItemSelectedListener taxItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selectedItem = "";
            if (position != 0) {
                selectedItem = (String) spinnerTaxItemsValue.getSelectedItem();
                selectedTaxItem = selectedItem;
                selectedTaxItemUuid = taxItemUuids.get(position);
            } else {
                selectedTaxItemUuid = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Rebuilds the tax item list for the chosen province, and position 0 loads the full lookup
     * list. When no data comes back, taxItemNames stays a new empty list, taxItemUuids keeps its
     * previous content and no adapter is set. onValidationSucceeded then blocks the save with the
     * province error.
     */
    AdapterView.OnItemSelectedListener provinceSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            HashMap<Integer, Object> settingsDataMap = null;
            taxItemNames = new ArrayList<>();
            if (pos != 0) {
                String uuid = provinceIds.get(pos);
                if (uuid != null)
                    settingsDataMap = DBHelper.getTaxItemOptions(getActivity(), uuid);
            } else
                settingsDataMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
            if (settingsDataMap != null && settingsDataMap.size() != 0) {
                taxItemNames = (ArrayList<String>) settingsDataMap.get(0);
                taxItemUuids = (ArrayList<String>) settingsDataMap.get(1);
            }
            if (taxItemNames.size() >= 1) {
                spinnerAdapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.simple_spinner_item, taxItemNames);
                spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerTaxItemsValue.setAdapter(spinnerAdapter);
                spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectedListener);
                // An edit without a stored tax item is matched by the rate's two-decimal name
                // first. If that fails on a finalised option, the uuid is taken from the rate map
                // keyed by formatTo2dp(initialVatRate). The rate and uuid are then appended at the
                // end of both lists, keeping them parallel.
                if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                    if (isEditing) {
                        int position = spinnerAdapter.getPosition(String.format("%.2f", initialVatRate));
                        spinnerTaxItemsValue.setSelection(position);
                        if (position != -1)
                            taxItemUuid = taxItemUuids.get(position);
                        if (DBHelper.nullToEmpty(taxItemUuid).equals("") && (DBHelper.nullToEmpty(status).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(status).equalsIgnoreCase("rejected"))) {
                            HashMap<String, String> taxrateTaxItemMap = DBHelper.buildVatRateOptions(clientId, GeneralMethods.getPreferenceInt(getActivity(), "lookup_countriesid"));
                            taxItemUuid = taxrateTaxItemMap.get(GeneralMethods.formatTo2dp(initialVatRate));
                            taxItemNames.add(String.valueOf(initialVatRate));
                            taxItemUuids.add(taxItemUuid);
                        }
                    }
                }
                // Falls back to the default tax item setting, then moves the spinner to the
                // matching uuid; the last match wins.
                if (DBHelper.nullToEmpty(taxItemUuid).equals(""))
                    taxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                if (!DBHelper.nullToEmpty(taxItemUuid).equals(""))
                    for (int i = 0; i < taxItemUuids.size(); i++) {
                        if (taxItemUuid.equals(taxItemUuids.get(i))) {
                            spinnerTaxItemsValue.setSelection(i);
                        }
                    }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Fills the inputs for an edit; the category row is hidden, so the category can't change. View
     * option 2 skips the unit price here because onViewCreated already wrote the total into that
     * field and set initialQuantity to 1. Zero values get a "0.0" hint instead of text.
     */
    private void populateFields() {
        try {
            categoryLayout.setVisibility(View.GONE);
            mDescription.setText(description);
            if (initialQuantity == 0)
                mQuantity.setHint("0.0");
            else
                mQuantity.setText(String.valueOf(GeneralMethods.roundTo2dp(initialQuantity)));
            if (initialUnitPrice == 0)
                mUnitPrice.setHint("0.0");
            else if (priceViewOption != 2)
                mUnitPrice.setText(String.valueOf(GeneralMethods.roundTo2dp(initialUnitPrice)));
            double pricetotal = initialUnitPrice * initialQuantity;
            pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(pricetotal)));
            if (!hasTaxItems)
                if (taxEnabled) {
                    // This local adapter shadows the field and reads the VAT spinner's adapter
                    // directly. A rate of 5.0 looks for "5.00 %", and a rate with no such label
                    // falls back to "20.00 %".
                    ArrayAdapter spinnerAdapter = (ArrayAdapter) spinnerVatrateView.getAdapter();
                    int position = spinnerAdapter.getPosition(String.format("%.2f", initialVatRate) + " %");
                    if (position == -1) {
                        position = spinnerAdapter.getPosition(String.format("%.2f", 20.0) + " %");
                        spinnerVatrateView.setSelection(position);
                    } else
                        spinnerVatrateView.setSelection(position);
                }
        } catch (Exception e) {
            Log.e("BasicEstPricingAddEdit", getString(R.string.error_incompletequery), e);
        }
    }

    /**
     * The total is the typed unit price times the quantity field, with an empty quantity read as 0
     * and view option 2 forcing 1. For example, "12.5" with quantity "4" shows 50.0. An empty
     * price shows the currency followed by "0.0000". Text that can't be parsed, such as a lone
     * ".", is only logged and leaves the total as it was.
     */
    TextWatcher unitPriceWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String qty = mQuantity.getText().toString().trim();
            double quantityValue = 0;
            try {
                if (qty.equals(""))
                    qty = "0";
                quantityValue = Double.parseDouble(qty);
                if (priceViewOption == 2)
                    quantityValue = 1;
                if (!s.toString().equals("")) {
                    double totalprice = Double.parseDouble(s.toString()) * quantityValue;
                    pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalprice)));
                } else
                    pricetotalView.setText(currencySymbol + String.format("%.4f", 0.0));
            } catch (Exception e) {
                Log.d("BasicEstPricingAddEdit", "Error getting unitprice textchange event");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Mirrors the unit price watcher with the roles swapped, reading an empty unit price as 0.0.
     * It has no view option 2 override.
     */
    TextWatcher quantityWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String unitpriceValue = mUnitPrice.getText().toString().trim();
            double unitprice = 0;
            try {
                if (unitpriceValue.equals(""))
                    unitpriceValue = "0.0";
                unitprice = Double.parseDouble(unitpriceValue);
                if (!s.toString().equals("")) {
                    double totalprice = unitprice * Double.parseDouble(s.toString());
                    pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalprice)));
                } else
                    pricetotalView.setText(currencySymbol + String.format("%.4f", 0.0));
            } catch (Exception e) {
                Log.d("BasicEstPricingAddEdit", "Error getting unitprice textchange event");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Clears the validation error as soon as the description is non-empty, so the message set by
     * onValidationFailed doesn't linger while typing.
     */
    TextWatcher descriptionWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!s.toString().equals("")) {
                    mDescription.setError(null);
                    mDescription.clearFocus();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds the two-entry chooser from the search_part_pricelist array. The click
            // listener is attached after show, and searchOptionListener handles the choice.
            CustomListDialog.Builder builder = new CustomListDialog.Builder(
                    getActivity(), R.string.choose_options, R.array.search_part_pricelist);
            builder.itemColorRes(R.color.default_blue);
            CustomListDialog alert = builder.build();
            alert.show();
            alert.setListClickListener(searchOptionListener);
        }
    };

    /**
     * A new item in view option 4 needs a category. Text that fails to parse keeps the previous
     * quantity or unitPrice, which starts at 0. A quantity of 0 is refused in view options 3 and
     * 4. An edit merges sync metadata and the changed fields into the existing properties, so
     * untouched fields such as the category stay. A failed update only shows a toast; the dialog
     * still closes and the change event is still posted.
     */
    public void saveItem() {
        priceDocument = null;
        priceType = DBHelper.getBasicEstimateType(priceViewOption);
        if (!isEditing && DBHelper.nullToEmpty(categoryUuid).equals("") && priceViewOption == 4) {
            Toast.makeText(getActivity(), "Please select one invoice category item", Toast.LENGTH_LONG).show();
            return;
        }
        String qtyStr = mQuantity.getText().toString().trim(), priceStr = mUnitPrice.getText().toString().trim();
        try {
            if (!DBHelper.nullToEmpty(priceStr).equals(""))
                unitPrice = Double.parseDouble(priceStr);
            if (!DBHelper.nullToEmpty(qtyStr).equals(""))
                quantity = Double.parseDouble(qtyStr);
        } catch (Exception npe) {
            Log.d("BasicEstPricingAddEdit", "Error getting on price,quantity values");
        }
        // For example, quantity "3" and price "10" pass and are stored as 3.0 and 10.0, while an
        // empty quantity field stays 0 and is refused here in those two options.
        if (quantity == 0 && (priceViewOption == 4 || priceViewOption == 3)) {
            Toast.makeText(getActivity(), getString(R.string.error_quantity), Toast.LENGTH_LONG).show();
            return;
        }
        if (isEditing)
            priceDocument = GeneralMethods.getDatabase().getDocument(itemUuid);
        else
            priceDocument = GeneralMethods.getDatabase().createDocument();
        if (!DBHelper.isTaxSetup())
            vatRate = 0;
        // View option 2 stores quantity 1 and an empty description, so a price of 250 is saved as
        // 1 × 250.
        if (priceViewOption == 2) {
            quantity = 1;
            mDescription.setText("");
        }
        // The updater is an anonymous class, so the values it uses are copied into final locals
        // first.
        final double finalqty = quantity, finalprice = unitPrice;
        final double finalvatrate = vatRate;
        try {
            priceDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    Map<String, Object> document;
                    if (isEditing) {
                        HashMap<String, Object> parameters3 = DBHelper.buildSyncMetadata(getActivity(), true, false);
                        document = new HashMap<String, Object>();
                        document.putAll(parameters3);
                        document.put("quantity", finalqty);
                        document.put("unitprice", finalprice);
                        // On the tax item path only the tax item uuid is written. Otherwise the
                        // VAT rate is written together with the client's tax item or its default.
                        if (hasTaxItems)
                            document.put("taxitem_uuid", selectedTaxItemUuid);
                        else {
                            document.put("vatrate", finalvatrate);
                            document.put("taxitem_uuid", DBHelper.getTaxItemIdOrDefault(clientId));
                        }
                        document.put("descriptionText", mDescription.getText().toString().trim());
                        document.put("type", priceType);
                    } else {
                        HashMap<String, Object> parameters = DBHelper.createBaseRecord(getActivity(), priceType, true, false);
                        String uuid = priceDocument.getId();
                        document = DBHelper.buildEstimateItemRecord(uuid, estimateUuid, estimateOptionsUuid, categoryUuid, quantity, finalprice, finalvatrate, mDescription.getText().toString().trim(), selectedTaxItemUuid, hasTaxItems, clientId, parameters);
                    }
                    properties.putAll(document);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception npe) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
        dismiss();
        // Lets list screens reload. The event carries the view option and whether this was an
        // edit.
        AndroidBusProvider.getInstance().post(new PricingListChangedEvent("basicestimate", false, priceViewOption, isEditing));
    }

    /**
     * Builds an add dialog: with no "uuid" argument, isEditing stays false and the category and
     * quantity start empty.
     */
    public static BasicEstimatePriceAddEditFragment newInstanceForPriceView(final String estimate_uuid, String estimateOptionUuid, int viewOption, String status) {
        BasicEstimatePriceAddEditFragment f = new BasicEstimatePriceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimate_uuid);
        args.putString("estimate_options_uuid", estimateOptionUuid);
        args.putInt(Types.ESTIMATEPRICE.toString(), viewOption);
        args.putString("status", status);
        f.setArguments(args);
        return f;
    }

    /**
     * The item uuid makes this an edit. With no quantity or description arguments, the quantity
     * field shows only a hint and the initial total is 0.
     */
    public static BasicEstimatePriceAddEditFragment newInstanceForCategory(String estimate_uuid, String estimateOptionUuid, String categoryUuid, String pricingItem_uuid, int viewOption, double vatrate, double unitprice, String status, String taxItemUuid) {
        BasicEstimatePriceAddEditFragment f = new BasicEstimatePriceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimate_uuid);
        args.putString("estimate_options_uuid", estimateOptionUuid);
        args.putInt(Types.ESTIMATEPRICE.toString(), viewOption);
        args.putString(Types.INVOICE_ITEM_CATEGORIES.toString(), categoryUuid);
        args.putString("uuid", pricingItem_uuid);
        args.putDouble("vatrate", vatrate);
        args.putDouble("unitprice", unitprice);
        args.putString("status", status);
        args.putString("taxitem_uuid", taxItemUuid);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds a full edit. The first parameter is stored as the estimate uuid, and every value
     * needed by populateFields is passed.
     */
    public static BasicEstimatePriceAddEditFragment newInstanceForEdit(String id, String estimateOptionUuid, String pricingItem_uuid, String description, double qty, double unitprice, double vatrate, int viewOption, String status, String taxItemUuid) {
        BasicEstimatePriceAddEditFragment f = new BasicEstimatePriceAddEditFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", id);
        args.putString("estimate_options_uuid", estimateOptionUuid);
        args.putString("uuid", pricingItem_uuid);
        args.putString("descriptionText", description);
        args.putDouble("quantity", qty);
        args.putDouble("unitprice", unitprice);
        args.putDouble("vatrate", vatrate);
        args.putInt(Types.ESTIMATEPRICE.toString(), viewOption);
        args.putString("status", status);
        args.putString("taxitem_uuid", taxItemUuid);
        f.setArguments(args);
        return f;
    }

    /**
     * Writes this fragment's view option, plus fresh sync metadata, into the option document. A
     * failure only shows a toast.
     */
    void savePriceViewOption() {
        try {
            Document optionDocument = GeneralMethods.getDatabase().getDocument(estimateOptionsUuid);
            optionDocument.update(new Document.DocumentUpdater() {

                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    HashMap<String, Object> initParameters = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    properties.putAll(initParameters);
                    properties.put("priceviewoption", priceViewOption);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception npe) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void partSelectedEvent(SendPartDetailsEvent event) {
        try {
            PartDetails partDetails = event.part;
            if (partDetails == null)
                return;
            if (!DBHelper.nullToEmpty(event.reference).equals("BasicEstPricingAddEdit"))
                return;
            try {
                mUnitPrice.setHint("0.0");
                unitPrice = 0;
                if (hasTaxItems) {
                    taxItemUuid = partDetails.getTaxitem_uuid();
                    Map<String, Object> vatPositionProps = GeneralMethods.getDocumentUserProperties(taxItemUuid);
                    String taxProvinceUuid = String.valueOf(vatPositionProps.get("settings_stateprovinceuuid"));
                    if (!DBHelper.nullToEmpty(taxProvinceUuid).equals("")) {
                        for (int i = 0; i < provinceIds.size(); i++) {
                            if (taxProvinceUuid.equals(provinceIds.get(i))) {
                                spinnerTaxProvinceView.setSelection(i);
                            }
                        }
                    } else {
                        spinnerTaxProvinceView.setSelection(0);
                    }
                    if (!DBHelper.nullToEmpty(taxItemUuid).equals(""))
                        for (int i = 0; i < taxItemUuids.size(); i++) {
                            if (taxItemUuid.equals(taxItemUuids.get(i))) {
                                spinnerTaxItemsValue.setSelection(i);
                            }
                        }
                } else {
                    if (spinnerAdapter != null) {
                        String selectedRate = "";
                        try {
                            int vatPosition = spinnerAdapter.getPosition(partDetails.getVatrate() + " %");
                            if (vatPosition == -1) {
                                int percentPosition = spinnerAdapter.getPosition(partDetails.getVatrate() + "%");
                                if (vatPosition == -1)
                                    spinnerVatrateView.setSelection(vatPosition);
                                spinnerVatrateView.setSelection(percentPosition);
                            } else {
                                spinnerVatrateView.setSelection(vatPosition);
                            }
                            // Position 0 leaves vatRate unchanged. Any other label loses its
                            // trailing "%" before parsing, so "20.00 %" gives 20.0.
                            if (spinnerVatrateView.getSelectedItemPosition() != 0) {
                                selectedRate = (String) spinnerVatrateView.getSelectedItem();
                                if (!DBHelper.nullToEmpty(selectedRate).equals("") && selectedRate.endsWith("%"))
                                    selectedRate = selectedRate.substring(0, selectedRate.length() - 1);
                            }
                            if (!DBHelper.nullToEmpty(selectedRate).equals(""))
                                vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(selectedRate.replace("%", "")));
                        } catch (Exception e) {
                            Log.d("BasicEstPricingAddEdit", e.getMessage());
                        }
                    }
                }
                double markupValue = 0;
                try {
                    String markupStr = partDetails.getMarkup();
                    if (!DBHelper.nullToEmpty(markupStr).equals(""))
                        markupValue = Double.parseDouble(markupStr);
                } catch (NumberFormatException e) {
                    Log.d("BasicEstPricingAddEdit", "Error getting on select markup items");
                }
                try {
                    // Markup is a percentage of the price: a price of 80 with markup "25" adds 20,
                    // giving a unit price of 100. A zero price leaves unitPrice 0 and the field
                    // showing its "0.0" hint.
                    if (Double.parseDouble(partDetails.getPrice()) != 0) {
                        markupValue = markupValue / 100 * Double.parseDouble(partDetails.getPrice());
                        markupValue = GeneralMethods.roundTo2dp(markupValue);
                        unitPrice = markupValue + Double.parseDouble(partDetails.getPrice());
                        mUnitPrice.setText(String.valueOf(GeneralMethods.roundTo2dp(unitPrice)));
                    }

                } catch (NumberFormatException e) {
                    mUnitPrice.setText("0");
                    Log.d("BasicEstPricingAddEdit", "Error getting on select unitprice items");
                }
                try {
                    // The total is refreshed only when the quantity field parses; otherwise the
                    // previous total stays.
                    quantity = Double.parseDouble(mQuantity.getText().toString().trim());
                    double totalprice = unitPrice * quantity;
                    pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalprice)));
                } catch (Exception e) {
                }
                try {
                    mDescription.setText(partDetails.getDescription());
                } catch (Exception e) {
                    Log.d("BasicEstPricingAddEdit", "error getting on description");
                }
            } catch (Exception e) {
                Log.d("BasicEstPricingAddEdit", "Error while getting values from database");
            }
        } catch (Exception e) {
            Log.d("BasicEstPricingAddEdit", "Error while getting values from database");
        }
    }

    @Subscribe
    public void pricingitemSelectedEvent(SendPricingItemDetailsEvent event) {
        try {
            PartDetails partDetails = event.partDetails;
            if (partDetails == null)
                return;
            if (!DBHelper.nullToEmpty(event.label).equals("BasicEstPricingAddEdit"))
                return;
            try {
                unitPrice = 0;
                if (hasTaxItems) {
                    taxItemUuid = partDetails.getTaxitem_uuid();
                    try {
                        if (taxItemUuid.equalsIgnoreCase("")) {
                            HashMap<String, String> vatRates = DBHelper.buildVatRateOptions(GeneralMethods.getPreferenceString(getActivity(), "clientId"), GeneralMethods.getPreferenceInt(getActivity(), "lookup_countriesid"));
                            taxItemUuid = vatRates.get(GeneralMethods.formatTo2dp(GeneralMethods.roundTo2dp(Double.parseDouble(partDetails.getVatrate()))));
                        }
                    } catch (Exception e) {
                        Log.d("BasicEstPricingAddEdit", e.getMessage());
                    }
                    Map<String, Object> vatPositionProps = GeneralMethods.getDocumentUserProperties(taxItemUuid);
                    String taxProvinceUuid = String.valueOf(vatPositionProps.get("settings_stateprovinceuuid"));
                    if (!DBHelper.nullToEmpty(taxProvinceUuid).equals("")) {
                        for (int i = 0; i < provinceIds.size(); i++) {
                            if (taxProvinceUuid.equals(provinceIds.get(i))) {
                                spinnerTaxProvinceView.setSelection(i);
                            }
                        }
                    } else {
                        spinnerTaxProvinceView.setSelection(0);
                    }
                    if (!DBHelper.nullToEmpty(taxItemUuid).equals(""))
                        for (int i = 0; i < taxItemUuids.size(); i++) {
                            if (taxItemUuid.equals(taxItemUuids.get(i))) {
                                spinnerTaxItemsValue.setSelection(i);
                            }
                        }
                } else {
                    if (spinnerAdapter != null) {
                        String selectedRate = "";
                        int vatPosition = spinnerAdapter.getPosition(partDetails.getVatrate() + " %");
                        if (vatPosition == -1) {
                            int percentPosition = spinnerAdapter.getPosition(partDetails.getVatrate() + "%");
                            if (vatPosition == -1)
                                spinnerVatrateView.setSelection(vatPosition);
                            spinnerVatrateView.setSelection(percentPosition);
                        } else {
                            spinnerVatrateView.setSelection(vatPosition);
                        }
                        if (spinnerVatrateView.getSelectedItemPosition() != 0) {
                            selectedRate = (String) spinnerVatrateView.getSelectedItem();
                            if (!DBHelper.nullToEmpty(selectedRate).equals("") && selectedRate.endsWith("%"))
                                selectedRate = selectedRate.substring(0, selectedRate.length() - 1);
                        }
                        if (!DBHelper.nullToEmpty(selectedRate).equals(""))
                            vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(selectedRate.replace("%", "")));
                    }
                }
            } catch (Exception e) {
                Log.d("BasicEstPricingAddEdit", "Error while getting values from database");
            }
            try {
                unitPrice = Double.parseDouble(partDetails.getPrice());
                unitPrice = GeneralMethods.roundTo2dp(unitPrice);
                mUnitPrice.setText(String.valueOf(unitPrice));
            } catch (NumberFormatException e) {
                mUnitPrice.setText("0");
                Log.d("BasicEstPricingAddEdit", "Error getting on select unitprice items");
            }
            try {
                // View option 2 shows the price as the total. If the quantity field then parses,
                // the next block replaces this with price times quantity.
                if (priceViewOption == 2)
                    pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(unitPrice)));
            } catch (Exception e) {
            }

            try {
                quantity = Double.parseDouble(mQuantity.getText().toString().trim());
                double totalprice = unitPrice * quantity;
                pricetotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalprice)));
            } catch (Exception e) {
            }
            try {
                mDescription.setText(partDetails.getDescription());
            } catch (Exception e) {
                Log.d("BasicEstPricingAddEdit", "error getting on description");
            }
        } catch (NumberFormatException e) {
            Log.d("BasicEstPricingAddEdit", "Error getting on select pricing items");
        }
    }

    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        if (getActivity() == null)
            return;
        if (event.itemId.equals(confirmDeleteAction)) {
            try {
                deleteItem();
                dismiss();
                AndroidBusProvider.getInstance().post(new PricingListChangedEvent("basicestimate", false, priceViewOption, isEditing));
            } catch (Exception npe) {
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                Log.d("BasicEstPricingAddEdit", "Error getting price delete record list");
            }
        }
    }

    /**
     * Writes a new revision carrying the type and sync metadata built with a third argument of
     * true, the one difference from the save path's call; the document is not removed. The success
     * toast is shown from inside the updater. A missing document makes the update call throw, and
     * processDeleteEvent's catch then shows the error toast.
     */
    public void deleteItem() {
        priceType = DBHelper.getBasicEstimateType(priceViewOption);
        Document document = GeneralMethods.getDatabase().getExistingDocument(itemUuid);
        try {
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    HashMap<String, Object> deleteParameters = DBHelper.buildSyncMetadata(getActivity(), true, true);
                    properties.put("type", priceType);
                    properties.putAll(deleteParameters);
                    newRevision.setUserProperties(properties);
                    Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        } catch (CouchbaseLiteException e) {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }
}
