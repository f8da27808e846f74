/*
 * Collects a description, a unit price and a rate link, and writes them as one new database
 * document. onCreate stores the SETUPTAX flag in hasTax and reads the locale country code.
 * Together these choose the branches taken by the background loader, by onLoadFinished and by the
 * save path. The loader fills plain list fields instead of returning data, so onLoadFinished must
 * read the same fields in the same branches. Saving goes through the validator, a
 * duplicate-description check and createPricingItem, then sends either a bus event or a toast
 * before navigating back.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPricingItemDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Model.DecimalDigitsInputFilter;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryRow;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import androidx.core.app.NavUtils;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Screen that saves one pricing item document. It runs in one of two modes, chosen by the SETUPTAX
 * setting. In tax mode the user picks a tax item, and outside GB first a state or province.
 * Otherwise the user picks a VAT rate. The loader fills the lists and onLoadFinished binds them to the
 * spinners.
 */
@ContentView(R.layout.settings_pricingitems_add)
public class PricingItemsAddActivity extends TopActivity implements LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener {

    /**
     * Built at the end of onCreate. The save menu calls validate(), which reports back to
     * onValidationFailed or onValidationSucceeded.
     */
    Validator validator;

    Query query;
    /**
     * VAT mode only. It is filled together with vatRates from the same getSpinnerOptions map:
     * index 0 holds the rows and index 1 the labels.
     */
    ArrayList<QueryRow> queryRows;
    /**
     * Spinner labels in VAT mode. A selected label may end in "%", which onValidationSucceeded
     * strips before saving.
     */
    ArrayList<String> vatRates;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    SystemSetting systemSetting;
    /**
     * Static, so one value is shared by all instances. Each onCreate whose intent carries a
     * SystemSetting overwrites it, and createPricingItem stores it as the document type.
     */
    static String documentType = "";
    String toolbarTitle = "";

    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    @InjectView(R.id.ItemDescriptionValue)
    EditText itemDescriptionEdit;

    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    @InjectView(R.id.UnitpriceValue)
    EditText unitPriceEdit;

    @InjectView(R.id.VatRateValue)
    Spinner vatRateSpinner;

    @InjectView(R.id.ItemDescriptionText)
    TextView itemDescriptionLabel;

    @InjectView(R.id.UnitpriceText)
    TextView unitPriceLabel;
    /**
     * Set by createPricingItem to the newly created document. onValidationSucceeded reads its id
     * afterwards, so it has a value only after a save has reached createDocument.
     */
    Document document;
    String description, price, vatRate;

    @InjectView(R.id.taxprovinceLayout) LinearLayout taxProvinceLayout;
    @InjectView(R.id.spinnerTaxItemsValue) private Spinner taxItemsSpinner;
    @InjectView(R.id.taxitemDescriptionText) TextView taxItemDescriptionView;
    @InjectView(R.id.taxRateValue)  Spinner taxRateSpinner;
    @InjectView(R.id.vatLayout) LinearLayout vatLayout;
    @InjectView(R.id.taxLayout) LinearLayout taxLayout;
    /**
     * taxItemSelectedListener writes selectedTaxItem and selectedTaxItemId. stateProvince holds
     * the code of the chosen state outside GB. taxLabel also serves as the second state-list
     * entry, which is the default taxation choice.
     */
    String countryCode, selectedTaxItem, selectedTaxItemId, stateProvince, taxLabel;
    /**
     * These are parallel lists. taxItems and taxItemIds share positions. stateProvinceNames and
     * stateProvinceCodes are offset by one, as shown in taxRateSelectedListener.
     */
    ArrayList<String> stateProvinceNames, stateProvinceCodes,taxItemIds, taxItems;
    /**
     * Used in GB tax mode only: index 0 holds the tax item labels and index 1 their ids.
     */
    HashMap<Integer, Object> taxItemsMap;
    /**
     * Passed unchanged into SendPricingItemDetailsEvent. It is null when the intent has no
     * "message" extra.
     */
    String message = "";
    /**
     * Set in onCreate before the loader starts. True selects the tax layout and the tax item flow
     * instead of the VAT spinner.
     */
    boolean hasTax = false;

    MenuItem.OnMenuItemClickListener saveMenuListener= new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            validator.validate();
            // Returning false leaves the click unconsumed, so onOptionsItemSelected also receives
            // it and passes it to the superclass.
            return false;
        }
    };

    /**
     * Returns to GenericItemsListActivity with the same SystemSetting as an extra, then applies
     * the slide-left transition.
     */
    private void navigateBack(){
        Intent backIntent = new Intent(this, GenericItemsListActivity.class);
        if(getIntent() != null) {
            backIntent.putExtra("systemsettings", systemSetting);
        }
        NavUtils.navigateUpTo(PricingItemsAddActivity.this, backIntent);
        ResourceHelper.transitionSlideLeft(PricingItemsAddActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            // Only forwarded, in the bus event sent after a save started from the search list.
            message = getIntent().getStringExtra("message");
            if (intent.hasExtra("systemsettings")) {
                systemSetting = getIntent().getParcelableExtra("systemsettings");
            }
            if(systemSetting != null) {
                documentType = systemSetting.getDocument_type();
                toolbarTitle = systemSetting.getToolbar_title();
            }
        }

        // toolbarTitle is still empty here when the intent had no SystemSetting.
        toolbar.setTitle(getString(R.string.add_new) + " " + Inflection.singularize(toolbarTitle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The red asterisk marks the two fields that the @Length rules require.
        itemDescriptionLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        unitPriceLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        //only allow Decimal Input
        unitPriceEdit.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(10,2) });

        /** Determine if entity is tax or vat, get value from systemsettings **/
        if(hasTax = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()))) {
            // hasTax was assigned inside the condition above. In tax mode the tax layout replaces
            // the VAT layout, and the TAXLABEL setting (or "" when it is null) labels the tax
            // field.
            taxLabel = Objects.toString(DBHelper.getSettingValue(Types.TAXLABEL.toString()), "");
            taxItemDescriptionView.setText(taxLabel);
            taxLayout.setVisibility(View.VISIBLE);
            vatLayout.setVisibility(View.GONE);
        }
        // The country code decides both whether the state row is shown and which lists the loader
        // fetches. For "GB" no state or province is asked for.
        countryCode = GeneralMethods.getPreferenceString(this, App.localePrefKey);
        if(countryCode.equalsIgnoreCase("GB")) {
            taxProvinceLayout.setVisibility(View.GONE);
        }

        this.getSupportLoaderManager().restartLoader(0, null, this).forceLoad();

        /** Validation library **/
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        // The tax/VAT and GB/non-GB branches here must match those in onLoadFinished, which reads the fields
        // filled here.
        final Loader<Query> loader = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {
                try {
                    if(hasTax) {
                        if (countryCode.equalsIgnoreCase("GB")) {
                            // In GB the tax items come straight from the SETTINGTAXITEMS lookup
                            // list, with no state step.
                            taxItemsMap = DBHelper.getLookupList(PricingItemsAddActivity.this, Types.SETTINGTAXITEMS.toString());
                        } else {
                            stateProvinceNames = new ArrayList<String>();
                            stateProvinceCodes = new ArrayList<String>();
                            stateProvinceNames.add(getString(R.string.selectTitle));
                            // Position 1 is the default taxation entry named by taxLabel. For that
                            // position, taxRateSelectedListener loads the SETTINGTAXITEMS list.
                            stateProvinceNames.add(taxLabel);
                            // There is one placeholder code for two leading names, so name
                            // position p matches code position p-1. For example, name 2, the first
                            // state, maps to code 1, the first code from the map.
                            stateProvinceCodes.add("");
                            // Index 0 holds the state and province names and index 1 their codes,
                            // in the same order.
                            HashMap<Integer, ArrayList<String>> map = DBHelper.getStateProvinceListView();
                            stateProvinceNames.addAll(map.get(0));
                            stateProvinceCodes.addAll(map.get(1));
                        }
                    } else {
                        vatRates = new ArrayList<>();
                        queryRows = new ArrayList<>();
                        HashMap<Integer, Object> map = DBHelper.getSpinnerOptions(PricingItemsAddActivity.this, Types.VATRATE.toString());
                        // Replaces the lists just created: index 0 holds the rows and index 1 the
                        // labels.
                        queryRows = (ArrayList<QueryRow>) map.get(0);
                        vatRates = (ArrayList<String>) map.get(1);
                    }
                } catch (Exception e) {
                }
                // The query field is never assigned in this class. onLoadFinished does not use its data
                // argument; it reads the lists filled above.
                return query;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.generic_save, menu);
        final MenuItem menuItem = menu.findItem(R.id.save);
        menuItem.setOnMenuItemClickListener(saveMenuListener);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        switch(id) {
            case android.R.id.home:
                navigateBack();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views get an inline error. Both annotated fields are EditTexts.
        for(ValidationError error :errors){
            View view = error.getView();
            if(view instanceof EditText){
                ((EditText) view).setError(error.getCollatedErrorMessage(this));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The trimmed values are the ones the duplicate check and the saved document use.
        description = itemDescriptionEdit.getText().toString().trim();
        price = unitPriceEdit.getText().toString().trim();

        try {
            // Matches the description against existing PRICINGITEMS documents. A match stops the
            // save and shows the error both on the field and as a toast.
            if(GeneralMethods.hasMatchingProperty("descriptionText", description, Types.PRICINGITEMS.toString()) ) {
                final String msg = getString(R.string.error_record_already_exists);
                itemDescriptionEdit.setError(msg);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

            } else {
                // In tax mode, vatRate takes the chosen tax item id, but only when both the item
                // label and its id are non-empty. Otherwise vatRate is not assigned here.
                if(hasTax){
                    //Tax flow
                    if(!DBHelper.nullToEmpty(selectedTaxItem).equals("") && !DBHelper.nullToEmpty(selectedTaxItemId).equals("")){
                        vatRate = selectedTaxItemId; //set to item ID (Tax/VAT)
                    }
                } else {
                    //Vat flow
                    // Position 0 is the "select" prompt, not a rate: no rate is saved then.
                    vatRate = vatRateSpinner.getSelectedItemPosition() > 0 ? (String) vatRateSpinner.getSelectedItem() : null;
                    // For example, a selected "20%" becomes "20". A label without "%" is kept as
                    // it is.
                    if(!(DBHelper.nullToEmpty(vatRate).equals(""))) {
                        if (vatRate.endsWith("%")) {
                            vatRate = vatRate.substring(0, vatRate.length() - 1); //remove % symbols from string..
                        }
                    }
                }
                // createPricingItem also sets the document field, which the bus event below needs
                // for the new id.
                boolean created = createPricingItem(description, price, vatRate, documentType);
                if (created) {
                    /** Send the new item back to the search dialog **/
                    if(getIntent() != null) {
                        // This extra marks a start from the pricing item search list. In that case
                        // the new item goes back over the bus instead of a toast.
                        if(getIntent().getStringExtra("PricingItemSearchList") != null) {
                            GeneralMethods.savePreferenceString(PricingItemsAddActivity.this,"dialog", "dismiss");
                            // Carries the new document id, the trimmed description, the rate
                            // (empty when null), the price and the selected tax item id.
                            PartDetails partDetails = new PartDetails(document.getId(), description.trim(), DBHelper.nullToEmpty(vatRate).trim(), "", price.trim(), "", 0L, 1, selectedTaxItemId);
                            AndroidBusProvider.getInstance().post(new SendPricingItemDetailsEvent(message, partDetails));
                        } else {
                            Toast.makeText(this, getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Both success paths leave the screen: navigateBack opens the list screen and
                    // finish closes this one.
                    navigateBack();
                    finish();
                } else {
                    final String msg = getString(R.string.error_unable_to_create_record);
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch(Exception e) {
            final String msg = getString(R.string.error_unable_to_create_document);
            Log.e(Constants.appName, "Error creating document.", e);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the document first so its id can go into the fields. It then builds the base record
     * for documentType, adds the pricing fields with zero stock and the hasTax flag, and stores
     * them. Any exception is printed and turns into false, which the caller reports as a toast.
     */
    public boolean createPricingItem(String description, String price, String vatRate, String documentType) {
        try {
            App application = (App) getApplication();
            Database database = App.getDatabase();
            document = database.createDocument();

            HashMap<String, Object> saveMap =
                    DBHelper.createBaseRecord(this,documentType, true, false);

            //Put PricingItem Fields
            final int stockValue = 0;
            saveMap = DBHelper.putTaxItemFields(document.getId(), description.trim(), price.trim(), vatRate, stockValue, hasTax, saveMap);


            // The properties are written only by this call, after every field has been put into
            // saveMap.
            document.putProperties(saveMap);
            return true;

        } catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        if(hasTax){
            if(countryCode.equalsIgnoreCase("GB")) {
                // Reads the map that the GB tax branch of the loader fills: index 0 holds the
                // labels and index 1 the ids.
                taxItems = (ArrayList<String>) taxItemsMap.get(0);
                taxItemIds = (ArrayList<String>) taxItemsMap.get(1);
                if (taxItems.size() >= 1) {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, taxItems);
                    arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    taxItemsSpinner.setAdapter(arrayAdapter);

                    taxItemsSpinner.setOnItemSelectedListener(taxItemSelectedListener);
                }

            } else {
                // Once the loader has filled this list, it starts with the prompt and the default
                // entry, so it has at least two items.
                if(stateProvinceNames.size() >= 1) {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, stateProvinceNames);
                    arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    // Outside GB the state list goes on taxRateSpinner. taxItemsSpinner is filled
                    // later, by taxRateSelectedListener, when a state is picked.
                    taxRateSpinner.setAdapter(arrayAdapter);

                    taxRateSpinner.setOnItemSelectedListener(taxRateSelectedListener);
                }
            }
        } else {
            /** Vat Process **/
            if(vatRates.size() > 0 ) {
                // VAT mode needs no selection listener, because onValidationSucceeded reads the
                // selected label at save time.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, vatRates);
                arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                vatRateSpinner.setAdapter(arrayAdapter);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Refills taxItemsSpinner whenever the state spinner changes. Position 0, the prompt, leaves
     * only the prompt and clears selectedTaxItemId. Position 1 loads the default SETTINGTAXITEMS
     * list. Any later position loads the tax items of that state.
     */
    AdapterView.OnItemSelectedListener taxRateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Starts as a one-entry list holding the prompt, which is what the spinner shows when
            // position 0 is chosen.
            taxItems = new ArrayList<>();
            taxItems.add(getString(R.string.selectTitle));
            if(position != 0) {
                HashMap<Integer, Object> taxMap = null;
                if (position == 1) {
                    /** Default Taxation **/
                    taxMap = DBHelper.getLookupList(PricingItemsAddActivity.this, Types.SETTINGTAXITEMS.toString());
                } else {
                    // For example, position 2 is the first state name and reads code index 1, the
                    // first code from the state map.
                    stateProvince = stateProvinceCodes.get(position-1);
                    taxMap = DBHelper.getTaxItemOptions(PricingItemsAddActivity.this, stateProvince);
                }
                // The fetched lists replace the prompt-only list, with the labels from index 0 and
                // the ids from index 1.
                taxItems = (ArrayList<String>) taxMap.get(0);
                taxItemIds = (ArrayList<String>) taxMap.get(1);
            } else {
                // taxItemIds keeps its earlier contents here, but the prompt-only spinner can only
                // select position 0, which reads no id.
                selectedTaxItemId = "";
            }
            // If the fetched list is empty, the previous adapter stays on taxItemsSpinner.
            if(taxItems.size() >= 1) {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(PricingItemsAddActivity.this, R.layout.simple_spinner_item, taxItems);
                arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                taxItemsSpinner.setAdapter(arrayAdapter);

                taxItemsSpinner.setOnItemSelectedListener(taxItemSelectedListener);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Position 0 is treated as the prompt and clears the id. Any other position reads the label
     * from the spinner and the id at the same index of taxItemIds, so the ids must line up with
     * the labels now shown.
     */
    AdapterView.OnItemSelectedListener taxItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(position != 0) {
                selectedTaxItem = (String) taxItemsSpinner.getSelectedItem(); //Get selected Items Value
                selectedTaxItemId = taxItemIds.get(position);
            } else {
                selectedTaxItemId = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
