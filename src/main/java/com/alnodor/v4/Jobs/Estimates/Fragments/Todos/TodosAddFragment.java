package com.alnodor.v4.Jobs.Estimates.Fragments.Todos;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Both interfaces feed this one class. validator.validate() calls back onValidationSucceeded or
 * onValidationFailed, and loader id 0 runs onCreateLoader and onLoadFinished. The loader returns a
 * null Query and passes all its results through fields.
 */
public class TodosAddFragment extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {

    Validator validator;

    @BindView(R.id.toolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.type)
    TextView typeView;
    @BindView(R.id.todosposition_type)
    TextView todospositiontypeView;
    @BindView(R.id.spinner_todostype) Spinner spinnerTypeView;
    @BindView(R.id.description) TextView descriptionview;
    @BindView(R.id.mdescription) EditText mDescription;
    @BindView(R.id.todostype_spinner) Spinner todotypeSpinner;
    @BindView(R.id.todostype_layout) LinearLayout todosTypeLayout;
    @BindView(R.id.quantity_layout) LinearLayout quantityLayout;
    @BindView(R.id.installtime) TextView installtimeView;
    /**
     * trim = true makes an install time of only spaces fail with the required-field message. A
     * value that passes still goes through a separate parse in saveTodos.
     */
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @BindView(R.id.mintime) EditText mInstalltime;
    @BindView(R.id.quantity) TextView quantityView;
    /**
     * The filter set in onViewCreated limits this field to 9 digits before the point and 4 after.
     */
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @BindView(R.id.mquantity) EditText mQuantity;
    /**
     * These three ids come from the arguments; certificateUuid, applianceUuid and partUuid are set
     * by the second spinner and cleared to "" when its placeholder is picked.
     */
    String estimateUuid;
    String certificateUuid;
    String applianceUuid;
    String partUuid;
    String estimateOptionsUuid;
    String propertyUuid;
    String typeArgument;

    int todoTypeIndex = 0;
    int todoTypeSelection = 0;
    /**
     * Kept as a field rather than a loop local because the anonymous DocumentUpdater classes in
     * saveTodos read it. A changing local could not be captured.
     */
    int itemIndex = 0;
    /**
     * These four start at zero and are overwritten from the part document chosen in the second
     * spinner. saveTodos uses them for the part budget cost row.
     */
    double unitPrice = 0.00;
    double markup = 0.00;
    double vatRate = 0.00;
    double installTime = 0.00;
    double totalPrice = 0.00;
    /**
     * The starting value 1 is shown in mQuantity when the view is created, as "1.0" because the
     * field is a double.
     */
    double quantity = 1;
    String totalText;

    /**
     * Parallel lists built by the loader, where index k of each describes the same invoice item
     * category. saveTodos makes one budget cost and one price per index.
     */
    ArrayList<String> categoryDescriptions;
    ArrayList<String> categoryUuids;
    ArrayList<String> applianceNames;
    ArrayList<String> certificateNames;
    ArrayList<String> partNames;
    /**
     * For appliances, applianceNames starts with a placeholder, so spinner position i maps to
     * applianceRows index i - 1.
     */
    ArrayList<QueryRow> applianceRows;
    ArrayList<QueryRow> certificateRows;
    ArrayList<QueryRow> partRows;

    /**
     * Kept as fields so the updaters can read their ids. The price updater reads
     * budgetCostsDocument, so each budget cost must be created before the price of the same
     * iteration.
     */
    Document budgetCostsDocument;
    Document priceDocument;
    Document todosDocument;

    /**
     * Called when switching to an item-backed type. Removing the adapter stops the previous type's
     * list from showing until onLoadFinished sets a new one. The description label loses its
     * asterisk because only types 1 and 2 require a description. The part branch re-shows
     * quantityLayout after this call.
     */
    private void resetFields() {
        mDescription.setError(null);
        todotypeSpinner.setAdapter(null);
        todosTypeLayout.setVisibility(View.VISIBLE);
        quantityLayout.setVisibility(View.GONE);
        descriptionview.setText(getString(R.string.description));
    }

    /**
     * The three keys set here are the ones onCreate reads back.
     */
    public static TodosAddFragment newInstance(String estimate_id, String estimateoption_uuid, String property_uuid) {

        TodosAddFragment todosAddFragment = new TodosAddFragment();

        // Pass the arguments to the fragment
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimate_id);
        args.putString("estimate_options_uuid", estimateoption_uuid);
        args.putString("property_uuid", property_uuid);
        todosAddFragment.setArguments(args);

        return todosAddFragment;
    }

    @Override
    public void onValidationSucceeded() {
        if (todoTypeIndex == 0) {
            Toast.makeText(getActivity(), getString(R.string.select_todotype), Toast.LENGTH_SHORT).show();
            return;
        } else if ((todoTypeIndex == 1 || todoTypeIndex == 2) && mDescription.getText().toString().trim().equals("")) {
            mDescription.setError(getString(R.string.error_field_required));
            return;
        } else if (todoTypeIndex == 3 && DBHelper.nullToEmpty(certificateUuid).equals("")) {
            Toast.makeText(getActivity(), getString(R.string.error_select_certificate), Toast.LENGTH_SHORT).show();
            return;
        } else if ((todoTypeIndex == 4 || (todoTypeIndex == 5) || (todoTypeIndex == 7)) && DBHelper.nullToEmpty(applianceUuid).equals("")) {
            Toast.makeText(getActivity(), getString(R.string.error_select_appliance), Toast.LENGTH_SHORT).show();
            return;
        } else if (todoTypeIndex == 6 && DBHelper.nullToEmpty(partUuid).equals("")) {
            Toast.makeText(getActivity(), getString(R.string.error_select_part), Toast.LENGTH_SHORT).show();
            return;
        }

        // The categories come from the loader; before its first lists are complete there is
        // nothing to cost the todo against yet.
        if (categoryUuids == null) {
            return;
        }
        saveTodos();
        if (todosDocument.getCurrentRevision() != null) {
            dismiss();
        }
    }

    public void saveTodos() {
        // Save todo
        todosDocument = GeneralMethods.getDatabase().createDocument();
        try {
            // Document.update hands a fresh revision to the updater and saves it when the updater
            // returns true. It may call the updater more than once on a conflict.
            todosDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(getActivity(),
                            Types.ESTIMATETODOS.toString(), true, false);
                    Map<String, Object> properties = com.alnodor.v4.Database.DBHelper.buildEstimateOptionTodoRecord(todosDocument.getId(),
                            estimateUuid, estimateOptionsUuid, propertyUuid, todoTypeIndex, mDescription.getText().toString().trim(), baseRecord);

                    try {
                        // Parsed again here so a user edit to the prefilled part install time
                        // wins. If parsing fails, 0 is stored.
                        installTime = Double.parseDouble(mInstalltime.getText().toString());
                    } catch (Exception ex) {
                        Log.d("TodosAddFragment", "Error getting on install time value");
                        installTime = 0;
                    }

                    switch (todoTypeIndex) {
                        case 6:
                            properties.put("part_uuid", partUuid);
                            properties.put("quantity", mQuantity.getText().toString().trim());
                            properties.put("installtime", installTime);
                            break;
                        case 3:
                            properties.put("certificate_uuid", certificateUuid);
                            properties.put("installtime", installTime);
                            break;
                        case 4:
                        case 5:
                        case 7:
                            properties.put("appliance_uuid", applianceUuid);
                            properties.put("installtime", installTime);
                            break;
                    }

                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception ex) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
            GeneralMethods.handleException(ex, getActivity());;
            return;
        }

        // Add to budget costs
        for (itemIndex = 0; itemIndex < categoryUuids.size(); itemIndex++) {

            // Save budget cost
            budgetCostsDocument = GeneralMethods.getDatabase().createDocument();
            try {
                budgetCostsDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(getActivity(),
                                Types.ESTIMATEBUDGETCOSTS.toString(), true, false);

                        double sellPrice = 0;
                        double additionalCost = 0;
                        double total = 0;

                        // Categories are matched on their description text against the localized
                        // part and labour strings. A category with any other name gets a zero row
                        // from the else branch.
                        if (categoryDescriptions.get(itemIndex).equals(getString(R.string.part))) {
                            if (todoTypeIndex == 6) {
                                // The quantity is stored, but the total is unit price plus markup
                                // and is not multiplied by it. For example, unitPrice 80 and
                                // markup 20 give total 100 and margin 20. Then divide is 80 and
                                // marginPercentage is 20, so totalText is the margin followed by
                                // the rounded 20 in brackets.
                                quantity = Double.parseDouble(mQuantity.getText().toString());
                                sellPrice = unitPrice;
                                // The part's vat rate is passed on as the additional cost of the
                                // row.
                                additionalCost = vatRate;
                                total = unitPrice + markup;
                                totalPrice = total;
                                double margin = total - sellPrice;
                                double marginPercentage = 0.00;
                                // Skips the division when either value is zero. For example,
                                // unitPrice 0 and markup 15 give total 15 and totalText is just
                                // the rounded margin 15.
                                if (total != 0 && sellPrice != 0) {
                                    double divide = (sellPrice / total) * 100;
                                    marginPercentage = 100 - divide;
                                    totalText = margin + "(" + String.valueOf(GeneralMethods.roundTo2dp(marginPercentage)) + "%)";
                                } else {
                                    totalText = String.valueOf(GeneralMethods.roundTo2dp(margin));
                                }
                            } else {
                                totalText = "0";
                                totalPrice = 0;
                                quantity = 0;
                            }
                        } else if (categoryDescriptions.get(itemIndex).equals(getString(R.string.labour))) {
                            // The labour row uses the install time as its quantity, with a price
                            // of zero. A bad value falls back to 0.
                            try {
                                quantity = Double.parseDouble(mInstalltime.getText().toString().trim());
                            } catch (Exception ex) {
                                Log.d("TodosAddFragment", "Error getting on qunatity value");
                                quantity = 0;
                            }
                            totalText = "0";
                            totalPrice = 0;
                        } else {
                            totalText = "0";
                            totalPrice = 0;
                            quantity = 0;
                        }

                        Map<String, Object> budget_properties = com.alnodor.v4.Database.DBHelper.buildEstimateCostRecord(budgetCostsDocument.getId(), todosDocument.getId(), estimateUuid, estimateOptionsUuid, propertyUuid,
                                categoryUuids.get(itemIndex), "", quantity, sellPrice, totalPrice, totalText, additionalCost, mDescription.getText().toString().trim(), baseRecord);
                        // Positions are 1-based in the loader's category order. For example, the
                        // third category gets position 3 in both its budget cost and its price.
                        budget_properties.put("position", itemIndex + 1);
                        newRevision.setUserProperties(budget_properties);
                        return true;
                    }
                });
            } catch (Exception ex) {
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                GeneralMethods.handleException(ex, getActivity());;
            }

            // Save price
            priceDocument = GeneralMethods.getDatabase().createDocument();
            try {
                priceDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(getActivity(),
                                Types.ESTIMATEPRICE.toString(), true, false);
                        // Links this price to the budget cost created just before it in the same
                        // iteration.
                        String customerPriceId = priceDocument.getId();
                        String budgetCostId = budgetCostsDocument.getId();
                        Map<String, Object> price_properties = com.alnodor.v4.Database.DBHelper.putEstimateItemFields(customerPriceId, budgetCostId, estimateUuid, estimateOptionsUuid, propertyUuid,
                                null, 0.00, unitPrice, totalPrice , baseRecord);
                        price_properties.put("position", itemIndex + 1);
                        newRevision.setUserProperties(price_properties);
                        return true;
                    }
                });
            } catch (Exception ex) {
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only EditText views get the collated message as their error; Saripaar errors on other views
     * are dropped.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    /**
     * setRetainInstance keeps this instance, with its loaded lists and selections, across
     * configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            // The "type" key is read here, but newInstance does not put it.
            typeArgument = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todo_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The red asterisk marks a required field. &#160; is a non-breaking space, so the star
        // does not wrap onto its own line.
        typeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        quantityView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        // The default quantity of 1 appears as "1.0" because String.valueOf is given a double.
        mQuantity.setText(String.valueOf(quantity));
        installtimeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        // Only mQuantity gets this filter; mInstalltime is limited only by the @Length check.
        InputFilter[] filters = new InputFilter[1];
        int MAX_BEFORE_POINT = 9;
        int MAX_DECIMAL = 4;
        filters[0] = new GeneralMethods.NumberInputFilter(MAX_BEFORE_POINT, MAX_DECIMAL);
        mQuantity.setFilters(filters);

        validator = new Validator(this);
        validator.setValidationListener(this);

        setupToolbar();

        ArrayAdapter<String> todostypeAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, getResources().getStringArray(R.array.todos));
        todostypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeView.setAdapter(todostypeAdapter);

        spinnerTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                // Choosing the placeholder resets the index, so a later save shows the select-type
                // toast. No loader is started.
                if (i == 0) {
                    descriptionview.setText(getString(R.string.description));
                    todoTypeIndex = 0;
                    return;
                }
                // This is the same value as the listener's i argument.
                todoTypeSelection = spinnerTypeView.getSelectedItemPosition();
                if (todoTypeSelection == 4 || todoTypeSelection == 5 || todoTypeSelection == 7) {
                    todospositiontypeView.setText(getString(R.string.appliance));
                    todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                    resetFields();
                } else if (todoTypeSelection == 3) {
                    todospositiontypeView.setText(getString(R.string.certificate));
                    todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                    resetFields();
                } else if (todoTypeSelection == 6) {
                    todospositiontypeView.setText(getString(R.string.part));
                    todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                    resetFields();
                    quantityLayout.setVisibility(View.VISIBLE);
                } else {
                    descriptionview.setText(getString(R.string.description));
                    descriptionview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                    todosTypeLayout.setVisibility(View.GONE);
                }

                getLoaderManager().initLoader(0, null, TodosAddFragment.this).forceLoad();
                // Set only after the loader starts. Until then validation still sees the previous
                // type.
                todoTypeIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        todotypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {

                try {
                    Object price = null;
                    Object markupVal = null;
                    Object vat = null;
                    Object installtime = null;
                    // Picking the placeholder clears all three uuids, so validation asks for a
                    // selection again.
                    if (i == 0) {
                        certificateUuid = "";
                        applianceUuid = "";
                        partUuid = "";
                        return;
                    }

                    if (todoTypeSelection == 6) {
                        // Resetting first stops values from a previously chosen part carrying over
                        // when the new part lacks one of the fields.
                        installTime = 0.00;
                        unitPrice = 0.00;
                        markup = 0.00;
                        vatRate = 0.00;
                        Map<String, Object> properties = partRows.get(i - 1).getDocument().getProperties();
                        if (properties == null) {
                            return;
                        }
                        partUuid = (String)properties.get("uuid");
                        if (partUuid == null) {
                            return;
                        }
                        // The part's uuid is used as its document id to fetch the full pricing
                        // record.
                        Map<String, Object> part_properties = GeneralMethods.getDatabase().getExistingDocument(partUuid).getProperties();
                                price = part_properties.get("price");
                                markupVal = part_properties.get("markup");
                                installtime = part_properties.get("installtime");
                                vat = part_properties.get("vat");

                        // Every new part choice resets the quantity to 1.
                        mQuantity.setText("1");

                        if (price != null) {
                            try {
                                unitPrice = Double.parseDouble(price.toString());
                            } catch (Exception ex) {
                                Log.d("TodosAddFragment", "error getting on unitprice");
                            }
                        }
                        if (markupVal != null) {
                            try {
                                markup = Double.parseDouble(markupVal.toString());
                            } catch (Exception ex) {
                                Log.d("TodosAddFragment", "error getting on markup");
                            }
                        }
                        // The install time is shown rounded to two places. A part with none clears
                        // the field, which then fails the required check until the user types a
                        // value.
                        if (installtime != null) {
                            try {
                                installTime = Double.parseDouble(installtime.toString());
                                mInstalltime.setText(String.valueOf(GeneralMethods.roundTo2dp(installTime)));
                            } catch (Exception ex) {
                                Log.d("TodosAddFragment", "error getting on installtime");
                            }
                        } else {
                            mInstalltime.setText("");
                        }
                        if (vat != null) {
                            try {
                                vatRate = Double.parseDouble(vat.toString());
                            } catch (Exception ex) {
                                Log.d("TodosAddFragment", "error getting on vatrate");
                            }
                        }
                    } else if (todoTypeSelection == 4 || todoTypeSelection == 5 || todoTypeSelection == 7) {
                        Map<String, Object> appliance_properties = applianceRows.get(i - 1).getDocument().getProperties();
                        if (appliance_properties != null) {
                            applianceUuid = (String) appliance_properties.get("uuid");
                        } else {
                            applianceUuid = "";
                        }
                    } else if (todoTypeSelection == 3) {
                        Map<String, Object> certificate_properties = certificateRows.get(i - 1).getDocument().getProperties();
                        if (certificate_properties != null) {
                            certificateUuid = (String) certificate_properties.get("uuid");
                        } else {
                            certificateUuid = "";
                        }
                    }

                } catch (Exception ex) {
                    GeneralMethods.handleException(ex, getActivity());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
    }

    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.todos));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;

                    case R.id.save:
                        validator.validate();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The AsyncTaskLoader runs loadInBackground off the main thread and returns null. Every result
     * is left in fields for onLoadFinished and saveTodos.
     */
    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        Loader<Query> query = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    Query query = DBHelper.getSystemSettingsView().createQuery();
                    // The key range covers rows whose first key is INVOICE_ITEM_CATEGORIES and
                    // whose second key lies between -1 and 100000.
                    List startkey = new ArrayList();
                    startkey.add(Types.INVOICE_ITEM_CATEGORIES.toString());
                    startkey.add(-1);
                    List endkey = new ArrayList();
                    endkey.add(Types.INVOICE_ITEM_CATEGORIES.toString());
                    endkey.add(100000);

                    query.setStartKey(startkey);
                    query.setEndKey(endkey);

                    // Both lists are rebuilt on every load, and index k of one matches index k of
                    // the other. They replace the fields only once complete, so a save never
                    // reads them half filled.
                    ArrayList<String> descriptions = new ArrayList<String>();
                    ArrayList<String> uuids = new ArrayList<String>();
                    try
                    {
                        QueryEnumerator result = query.run();
                        for (Iterator<QueryRow> it = result; it.hasNext(); )
                        {
                            QueryRow row = it.next();
                            Map<String, Object> categories_properties = row.getDocument().getProperties();
                            String categoryUuid = (String) categories_properties.get("uuid");
                            String category_name = (String) categories_properties.get("descriptionText");
                            descriptions.add(category_name);
                            uuids.add(categoryUuid);
                        }
                    }
                    catch (Exception ex)
                    {
                        // If the query fails partway, the lists keep the rows read so far and
                        // still replace the fields below.
                        Log.d("TodosAddForm", "Error getting on invoice item category values");
                    }
                    categoryDescriptions = descriptions;
                    categoryUuids = uuids;

                    if (todoTypeSelection == 4 || todoTypeSelection == 5 || todoTypeSelection == 7) {
                        List customerArrayKeys = new ArrayList();
                        // Appliances are looked up under the parent property when one is set,
                        // otherwise under the property itself.
                        String property_uuid = DBHelper.nullToEmpty(propertyUuid);
                        if (!property_uuid.equals("")) {
                            Map<String, Object> property_properties = GeneralMethods.getDocumentProperties(propertyUuid);
                            String parent = (String) property_properties.get("parentproperty_uuid");
                            if (DBHelper.nullToEmpty(parent).equals("")) {
                                customerArrayKeys.add(propertyUuid);
                            } else {
                                customerArrayKeys.add(parent);
                            }
                        }

                        String combinedCustomerView = CombinedCustomerView.getCombinedCustomerViews();
                        Query qry = App.getDatabase().getExistingView(combinedCustomerView).createQuery();
                        // The query matches one pair key: the chosen property id together with the
                        // CUSTOMERAPPLIANCE type.
                        qry.setKeys(GeneralMethods.makeStringPairKey((String) customerArrayKeys.get(0), Types.CUSTOMERAPPLIANCE.toString()));
                        applianceNames = new ArrayList<String>();
                        applianceRows = new ArrayList<QueryRow>();
                        try {
                            // The placeholder goes first so applianceNames is one longer than
                            // applianceRows, which matches the i - 1 in the second spinner's
                            // listener.
                            applianceNames.add(getString(R.string.selectTitle));
                            QueryEnumerator queryEnumerator = qry.run();
                            for (Iterator<QueryRow> it = queryEnumerator; it.hasNext(); ) {
                                QueryRow row = it.next();
                                applianceRows.add(row);
                                Map<String, Object> appliancepartConnectionproperties = row.getDocument().getProperties();
                                try {
                                    Map<String, Object> appliance_make_properties = null;
                                    Map<String, Object> appliance_model_properties = null;
                                    String appliance_makeuuid = (String) appliancepartConnectionproperties.get("settingsappliancemakes_uuid");
                                    String appliance_make_descriptionText = "";
                                    if (appliance_makeuuid != null) {
                                        appliance_make_properties = GeneralMethods.getDocumentProperties(appliance_makeuuid);
                                        appliance_make_descriptionText = (String) appliance_make_properties.get("descriptionText");
                                    }

                                    String appliance_modeluuid = (String) appliancepartConnectionproperties.get("settingsappliancemodel_uuid");
                                    String appliance_model_descriptionText = "";
                                    if (appliance_modeluuid != null) {
                                        appliance_model_properties = GeneralMethods.getDocumentProperties(appliance_modeluuid);
                                        appliance_model_descriptionText = (String) appliance_model_properties.get("descriptionText");
                                    }
                                    // Each label is the make and model text joined by a space. A
                                    // missing make or model leaves that part empty.
                                    applianceNames.add(appliance_make_descriptionText + " " + appliance_model_descriptionText);
                                } catch (Exception ex) {
                                    Log.d("TodosAddFragment", "Error getting on make and model values");
                                }
                            }
                        } catch (CouchbaseLiteException e) {
                            Log.e("TodosInstalltype", "Error Getting parts", e);
                        } catch (Exception ex) {
                            GeneralMethods.handleException(ex, getActivity());
                        }
                    }

                    if (todoTypeSelection == 6) {
                        try {
                            // getSpinnerOptions returns the rows under key 0 and the display names
                            // under key 1.
                            HashMap<Integer, Object> parts = DBHelper.getSpinnerOptions(getActivity(), Types.PARTSANDPRICES.toString());
                            partRows = (ArrayList<QueryRow>) parts.get(0);
                            partNames = (ArrayList<String>) parts.get(1);
                        } catch (Exception ex) {
                            GeneralMethods.handleException(ex, getActivity());
                        }
                    }

                    if (todoTypeSelection == 3) {
                        try {
                            HashMap<Integer, Object> certificates = DBHelper.getSpinnerOptions(getActivity(), Types.CERTIFICATES.toString());
                            certificateRows = (ArrayList<QueryRow>) certificates.get(0);
                            certificateNames = (ArrayList<String>) certificates.get(1);
                        } catch (Exception ex) {
                            GeneralMethods.handleException(ex, getActivity());
                        }
                    }
                } catch (Exception ex) {
                    GeneralMethods.handleException(ex, getActivity());
                }
                // The null result is never read; onLoadFinished works from the fields set above.
                return null;
            }
        };
        // Loading is forced both here and after initLoader in the first spinner's listener.
        query.forceLoad();
        return query;
    }

    /**
     * Runs on the main thread and sets the second spinner's adapter for the current type. Types 1
     * and 2 set nothing because their selector is hidden.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
        try {
            if (todoTypeSelection == 6) {
                // The part list is shown only when it has more than one entry.
                if (partNames.size() > 1) {
                    ArrayAdapter<String> partAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, partNames);
                    partAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    todotypeSpinner.setAdapter(partAdapter);
                }
            }
            if (todoTypeSelection == 4 || todoTypeSelection == 5 || todoTypeSelection == 7) {
                // The list holds at least the placeholder once built, so an adapter is set even
                // when the customer has no appliances.
                if (applianceNames.size() >= 1) {
                    ArrayAdapter<String> applianceAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, applianceNames);
                    applianceAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    todotypeSpinner.setAdapter(applianceAdapter);
                }
            }
            if (todoTypeSelection == 3) {
                if (certificateNames != null) {
                    ArrayAdapter<String> certificateAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, certificateNames);
                    certificateAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    todotypeSpinner.setAdapter(certificateAdapter);
                }
            }
            // Destroying the loader makes the next type selection create a new one through
            // onCreateLoader.
            getLoaderManager().destroyLoader(0);

        } catch (Exception ex) {
        }
    }

    /**
     * Nothing is released here, since the loaded data lives in fields rather than in the loader.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }
}
