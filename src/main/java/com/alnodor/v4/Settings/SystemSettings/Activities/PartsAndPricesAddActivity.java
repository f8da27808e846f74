/*
 * Presents a form for adding one parts-and-prices record, filling its dropdowns from the local
 * Couchbase Lite database and saving the record through a REST call. A background loader fills the
 * name lists and row lists as fields, and onLoadFinished binds them to spinners. Selection
 * callbacks then refine dependent lists: category to subcategory, appliance group to appliance
 * type, and make plus appliance type plus fuel type to model. Saving runs Saripaar validation,
 * then the activity's own selection and tax checks, then a server lookup for a duplicate
 * description or part number, and only then createPartsAndPrice. Each name list starts with a
 * "select" entry, so spinner position p maps to row p - 1 in the matching row list.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PartsandPrice;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PartsandpriceRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.NewPartsandpriceResponse;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PartsandPriceListFragment;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.settings_partsandprices_add_edit)
public class PartsAndPricesAddActivity extends TopActivity implements LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Read from the TAXLABEL setting in onCreate, and only when tax setup is on. The loader reads
     * it later as the second state/province entry, so it must be set before the load starts.
     */
    String taxLabel;
    /**
     * Filled from preferences in onValidationSucceeded just before the duplicate check;
     * createPartsAndPrice appends it to its URL, so it must not run before that assignment.
     */
    String token;
    /**
     * isValid is cleared once a required lookup list is found to hold only its select entry.
     * isInternational comes from the SETUPTAX setting and picks the tax widgets, the loader branch
     * and the create endpoint.
     */
    boolean isValid = true, isInternational = false;
    /**
     * Sent only in the international request. It is set by taxItemSelectedListener and reset to 0
     * when the select entry is chosen.
     */
    Integer taxItemId = 1;
    /**
     * Saripaar fails validation unless the trimmed description holds at least one character, so
     * whitespace-only input counts as empty.
     */
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @InjectView(R.id.partsandPriceDescET)
    EditText descriptionEditText;
    @InjectView(R.id.error_icon)
    TextView errorIcon;
    @InjectView(R.id.errorView)
    TextView errorView;
    @InjectView(R.id.industrySpinner)
    Spinner industrySpinner;
    @InjectView(R.id.categorySpinner)
    Spinner categorySpinner;
    @InjectView(R.id.subCategorySpinner)
    Spinner subCategorySpinner;
    @InjectView(R.id.typeSpinner)
    Spinner typeSpinner;
    @InjectView(R.id.manufatureET)
    EditText manufacturerEditText;
    @InjectView(R.id.priceET)
    EditText priceEditText;
    @InjectView(R.id.markUpET)
    EditText markUpEditText;
    @InjectView(R.id.VATSpinner)
    Spinner vatSpinner;
    @InjectView(R.id.installTimeET)
    EditText installTimeEditText;
    @InjectView(R.id.applianceGroupValue)
    Spinner applianceGroupSpinner;
    @InjectView(R.id.applianceTypeValue)
    Spinner applianceTypeSpinner;
    @InjectView(R.id.fuelTypeValue)
    Spinner fuelTypeSpinner;
    @InjectView(R.id.makeSpinner)
    Spinner makeSpinner;
    @InjectView(R.id.modelSpinner)
    Spinner modelSpinner;
    @InjectView(R.id.descriptionText)
    TextView descriptionLabel;
    @InjectView(R.id.makeText)
    TextView makeLabel;
    @InjectView(R.id.modelText)
    TextView modelLabel;
    @InjectView(R.id.typeText)
    TextView typeLabel;
    @InjectView(R.id.appliancetypeView)
    TextView applianceTypeLabel;
    @InjectView(R.id.taxitemDescriptionText)
    TextView taxItemDescriptionText;
    @InjectView(R.id.spinnerTaxItemsValue)
    private Spinner taxItemsSpinner;
    @InjectView(com.alnodor.v4.R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.applianceLayout)
    LinearLayout applianceLayout;
    @InjectView(R.id.vatLayout)
    LinearLayout vatLayout;
    @InjectView(R.id.taxLayout)
    LinearLayout taxLayout;
    @InjectView(R.id.taxprovinceLayout)
    LinearLayout provinceLayout;
    @InjectView(R.id.taxratevalue)
    Spinner taxRateSpinner;
    /**
     * Selection keys kept across callbacks. Industry, category, appliance type, fuel type, make
     * and model hold the numeric "id" property as text (getIdAtPosition), while subcategory and
     * appliance group hold the "uuid" property (getUuidAtPosition). An empty string means the
     * select entry is chosen.
     */
    private String industryUuid;
    private String categoryUuid;
    private String subCategoryUuid;
    private String makeUuid;
    private String modelUuid;
    private String applianceTypeUuid;
    private String fuelTypeUuid;
    /**
     * Arrives as a parcelable extra and is handed back to the list screen by returnToList; its
     * toolbar title is used in this screen's title.
     */
    SystemSetting systemSetting;
    String toolbarTitle = "";
    MenuItem saveItem;
    /**
     * Row lists run parallel to the name lists minus the leading select entry: row i belongs to
     * spinner position i + 1.
     */
    ArrayList<QueryRow> applianceTypeRows;
    ArrayList<QueryRow> fuelTypeRows;
    ArrayList<QueryRow> industryRows;
    ArrayList<QueryRow> categoryRows;
    ArrayList<QueryRow> subCategoryRows;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.fueltypeView)
    TextView fuelTypeLabel;
    private String applianceGroupUuid;
    List<String> industryNames;
    List<String> categoryNames;
    List<String> subCategoryNames;
    ArrayList<QueryRow> applianceGroupRows;
    List<String> applianceTypeNames;
    List<String> applianceGroupNames;
    List<String> fuelTypeNames;
    List<String> makeNames;
    ArrayList<QueryRow> vatRateRows;
    List<String> vatRateNames;
    ArrayList<QueryRow> modelRows;
    List<String> modelNames;
    /**
     * Lookup result keyed 0 for names, 1 for descriptions and 2 for ids; the three lists are read
     * as parallel lists.
     */
    HashMap<Integer, Object> taxItemsMap;
    ArrayList<String> taxItemNames;
    ArrayList<String> taxItemDescriptions;
    ArrayList<Integer> taxItemIds;
    ArrayList<QueryRow> makeRows;
    private Integer itemType = 1;
    ArrayAdapter<String> industryAdapter;
    ArrayAdapter<String> categoryAdapter;
    ArrayAdapter<String> subCategoryAdapter;
    ArrayAdapter<String> makeAdapter;
    ArrayAdapter<String> modelAdapter;
    ArrayAdapter<String> vatAdapter;
    ArrayAdapter<String> applianceGroupAdapter;
    ArrayAdapter<String> applianceTypeAdapter;
    ArrayAdapter<String> fuelTypeAdapter;
    /**
     * Starts true and is cleared by the first category callback or by an appliance-group callback
     * on the select entry, whichever runs first. While true, loadDropdownNames returns all
     * subcategories and appliance types unfiltered.
     */
    boolean initialLoad = true;
    /**
     * Remembered spinner positions. A value of 0 tells onLoadFinished to restore the selection
     * from the stored id through selectSpinnerByDocument instead of by position.
     */
    int fuelTypeIndex = 0, makeIndex = 0, modelIndex = 0, applianceTypeIndex = 0, applianceGroupIndex = 0;
    Validator validator;
    /**
     * Each flag starts true and turns false once the user picks a real entry in that spinner. From
     * then on, changes to appliance type or fuel type reload the model list. makeSelected goes
     * back to true when the make is cleared.
     */
    boolean applianceTypeSelected = true, fuelTypeSelected = true, makeSelected = true;
    /**
     * Taken from the "message" intent extra and forwarded as the key of SendPartDetailsEvent after
     * a successful save.
     */
    String messageKey = "";
    /**
     * Hand-off from loadDropdownNames, which replaces it on each call. Callers copy it into their
     * own row field right after the call, before the next call overwrites it.
     */
    ArrayList<QueryRow> currentRows;
    /**
     * Names hold the select entry, then the tax label, then the states. Ids hold one ""
     * placeholder, then the state ids. So name position p >= 2 maps to id p - 1: names [select,
     * label, A, B] and ids ["", idA, idB] give position 2 -> ids.get(1) = idA.
     */
    ArrayList<String> stateProvinceNames;
    ArrayList<String> stateProvinceIds;
    /**
     * Locale preference. "GB" switches the international tax UI to a single tax-item list with no
     * state/province step.
     */
    String countryCode;
    String selectedTaxItemLabel;
    String selectedTaxItemDescription;

    /**
     * Navigates up to the generic list activity with the same systemsettings parcel, so the list
     * can show the same settings section, then applies the slide-left transition.
     */
    private void returnToList() {
        Intent listIntent = new Intent(this, GenericItemsListActivity.class);
        if (getIntent() != null) {
            listIntent.putExtra("systemsettings", systemSetting);
        }
        NavUtils.navigateUpTo(this, listIntent);
        ResourceHelper.transitionSlideLeft(this);
    }

    /**
     * The save menu item only starts validation. The record is written from onValidationSucceeded
     * once the asynchronous duplicate check passes. Returning false leaves the click unconsumed.
     */
    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            validator.validate();
            return false;
        }
    };

    /**
     * Rebuilds the model adapter from the current modelNames, then tries to reselect the stored
     * model through its database document; a failed lookup keeps position 0.
     */
    private void refreshModelSpinner() {
        modelAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, modelNames);
        modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        modelSpinner.setAdapter(modelAdapter);
        selectSpinnerByDocument(modelSpinner, modelUuid);
    }

    /**
     * Chooses the endpoint by tax mode, normalises price and tax, builds the request body with a
     * fresh random uuid and posts it with RxJava. It returns true at once; the outcome is handled
     * in the observer, which always leaves the screen. The international body carries taxItemId,
     * while the domestic body carries the vat string, a fixed 1 and the mode flag instead.
     */
    public boolean createPartsAndPrice(String industryUuid, String subCategoryUuid, String description, int itemType, String applianceTypeUuid,
                                       String fuelTypeUuid, String makeUuid, String modelUuid, String manufacturePartNumber, String installTime,
                                       String price, String markUp, String vat) {
        String targetUrl;
        PartsandPrice partsandPrice;
        if (isInternational) {
            targetUrl = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/intlpartsandprices";
        } else {
            targetUrl = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/partsandprices";
        }
        // Relies on the token field having been set by onValidationSucceeded before this call.
        targetUrl += "?token=" + token;
        // An empty price is sent as zero. A non-numeric price makes Double.parseDouble throw
        // below, which the calling onResponse block catches and reports.
        if (price.isEmpty()) {
            price = "0.0";
        }
        // International records carry their tax through taxItemId, so the vat value is forced to
        // zero.
        if (isInternational){
            vat = "0.0";
        }
        else {
            // Normalises the rate text through double, e.g. "20" -> "20.0". An empty rate stays
            // empty instead of failing the parse.
            if (!vat.isEmpty())
                vat = String.valueOf(Double.parseDouble(vat));
            else
                vat = "";
        }


        // Client-generated identifier, so each create call sends a new uuid even for identical
        // field values.
        String uuid = UUID.randomUUID().toString();
        APIService apiService = APIUtils.getAPIService();
        if (isInternational)
            partsandPrice = new PartsandPrice(description, manufacturePartNumber, Double.parseDouble(price), itemType, uuid, Double.parseDouble(markUp), installTime, applianceTypeUuid, fuelTypeUuid, industryUuid, makeUuid, modelUuid, subCategoryUuid, taxItemId);
        else
            partsandPrice = new PartsandPrice(description, manufacturePartNumber, Double.parseDouble(price), itemType, uuid, Double.parseDouble(markUp), vat, installTime, applianceTypeUuid, fuelTypeUuid, industryUuid, makeUuid, modelUuid, subCategoryUuid, 1,isInternational);
        PartsandpriceRequest request = new PartsandpriceRequest(partsandPrice);
        // The HTTP call runs on the io scheduler, and results are delivered on the main thread so
        // the observer can show toasts and navigate.
        apiService.createPartsandprices(targetUrl, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewPartsandpriceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NewPartsandpriceResponse newPartsandpriceResponse) {
                        // Screens that open this form with the list fragment tag,
                        // "PartsSearchListFragment" or "SettingPartSearch" extras also get the
                        // dismiss preference and a SendPartDetailsEvent built from the server's
                        // copy of the new part. The event parses the returned id and tax item id
                        // as integers.
                        if (getIntent() != null) {
                            if (getIntent().getStringExtra(PartsandPriceListFragment.TAG) != null ||
                                    getIntent().getStringExtra("PartsSearchListFragment") != null || getIntent().getStringExtra("SettingPartSearch") != null
                                    ) {
                                GeneralMethods.savePreferenceString(PartsAndPricesAddActivity.this, "dialog", "dismiss");
                                Toast.makeText(PartsAndPricesAddActivity.this, getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                                AndroidBusProvider.getInstance().post(new SendPartDetailsEvent(
                                        messageKey,
                                        new PartDetails(Integer.valueOf(newPartsandpriceResponse.getId()),
                                                newPartsandpriceResponse.getDescription(),
                                                newPartsandpriceResponse.getVat(),
                                                newPartsandpriceResponse.getMarkUp(),
                                                newPartsandpriceResponse.getPrice(),
                                                newPartsandpriceResponse.getManufacturePartNumber(),
                                                Integer.parseInt(newPartsandpriceResponse.getTaxItemId()))));
                            } else {
                                Toast.makeText(PartsAndPricesAddActivity.this, getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                            }
                        }
                        // Success and failure both go back to the list and finish, so the form is
                        // never reused after a create attempt.
                        returnToList();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any server or network error is reported with one generic message; no
                        // field is marked.
                        Toast.makeText(PartsAndPricesAddActivity.this, getString(R.string.error_server), Toast.LENGTH_LONG).show();
                        returnToList();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return true;

    }

    /**
     * Binds the lists that loadInBackground left in fields, not the passed Query. Everything up to
     * the model spinner sits in one try, so an exception stops the remaining bindings and is only
     * printed, while the error-check below still runs.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {

        try {

            industryAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, industryNames);
            industryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            industrySpinner.setAdapter(industryAdapter);

            categoryAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, categoryNames);
            categoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);

            // Fixed item types from a string array. The type handler treats position 1 as an
            // appliance item (itemType 2) and every other position as 1.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.parts_prices, R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            typeSpinner.setAdapter(adapter);

            // Three tax layouts: a GB tax-item list, a state/province list that then drives the
            // tax-item list, or the domestic VAT list.
            if (isInternational) {
                if (countryCode.equalsIgnoreCase("GB")) {
                    // Unchecked casts that depend on the map layout from DBHelper.getLookupList: 0
                    // names, 1 descriptions, 2 ids.
                    taxItemNames = (ArrayList<String>) taxItemsMap.get(0);
                    taxItemDescriptions = (ArrayList<String>) taxItemsMap.get(1);
                    taxItemIds = (ArrayList<Integer>) taxItemsMap.get(2);
                    if (taxItemNames.size() >= 1) {
                        ArrayAdapter taxItemsAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, taxItemNames);
                        taxItemsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        taxItemsSpinner.setAdapter(taxItemsAdapter);
                        taxItemsSpinner.setOnItemSelectedListener(taxItemSelectedListener);
                    }
                } else {
                    // When the loader built it, this list already holds the select entry and the
                    // tax label, so the check passes with just those two.
                    if (stateProvinceNames.size() >= 1) {
                        ArrayAdapter taxRatesAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, stateProvinceNames);
                        taxRatesAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        taxRateSpinner.setAdapter(taxRatesAdapter);
                        taxRateSpinner.setOnItemSelectedListener(taxRateSelectedListener);
                    }
                }
            } else {

                // With no VAT rates the spinner keeps no adapter, and onValidationSucceeded then
                // reads its selected position.
                if (vatRateNames.size() > 0) {
                    vatAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, vatRateNames);
                    vatAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    vatSpinner.setAdapter(vatAdapter);
                }
            }
            applianceGroupAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, applianceGroupNames);
            applianceGroupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            applianceGroupSpinner.setAdapter(applianceGroupAdapter);

            fuelTypeAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, fuelTypeNames);
            fuelTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            fuelTypeSpinner.setAdapter(fuelTypeAdapter);
            // A remembered index wins over the stored id. With index 0 the selection comes from
            // fuelTypeUuid's document; on the first load that id is unset, the lookup fails
            // silently and the spinner stays at position 0.
            if (fuelTypeIndex == 0) {
                selectSpinnerByDocument(fuelTypeSpinner, fuelTypeUuid);
            } else {
                fuelTypeSpinner.setSelection(fuelTypeIndex);
            }
            // When the list holds any entry, its leading select entry is swapped for a fresh
            // select entry, so position 0 keeps it.
            try {
                if (makeNames.size() > 0)
                    makeNames.remove(0);
            } catch (Exception ex) {

            }
            makeNames.add(0, (getString(R.string.selectTitle)));
            makeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, makeNames);
            makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            makeSpinner.setAdapter(makeAdapter);
            if (makeIndex == 0) {
                selectSpinnerByDocument(makeSpinner, makeUuid);
            } else {
                makeSpinner.setSelection(makeIndex);
            }
            // At this point modelNames holds only the select entry set by the loader, because
            // models are loaded only after a make is chosen.
            refreshModelSpinner();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A list holding only the "select" entry means nothing has been set up for it
        Set<String> keys;
        // Checked only for appliance items. A size of 1 means the list has nothing but its select
        // entry, so the form is replaced by the error text and saving is hidden. The appliance
        // type list is left empty by the loader (size 0), so that entry does not trigger here.
        Map<String, Integer> errorValues = new HashMap<String, Integer>();
        if (itemType == 2) {
            errorValues.put(getString(R.string.error_no_appliance_type), applianceTypeNames.size());
            errorValues.put(getString(R.string.error_no_fuel_type), fuelTypeNames.size());
            errorValues.put(getString(R.string.error_no_appliance_makes), makeNames.size());
            errorValues.put(getString(R.string.error_no_appliance_model), modelNames.size());
        }
        // HashMap order is unspecified, so when several lists are empty, any one of their messages
        // may be shown. break keeps it to one.
        keys = errorValues.keySet();
        for (String key : keys) {
            if (errorValues.get(key) == 1) {
                errorView.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                errorView.setText(key);
                isValid = false;
                // The menu may not be created yet when the load finishes; onCreateOptionsMenu sets
                // saveItem.
                if (null != saveItem) {
                    saveItem.setVisible(false);
                }
                break;
            }
        }
    }

    /**
     * Looks up the document with this id, reads its descriptionText and selects the adapter entry
     * with that text. Every failure is swallowed and the selection is left unchanged, e.g. an
     * unset id, a missing document or an adapter that is not an ArrayAdapter.
     */
    public void selectSpinnerByDocument(Spinner spinner, String id) {
        try {
            Document document;
            document = App.getDatabase().getExistingDocument(id);
            spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(
                    (String) document.getProperties().get("descriptionText")));
        } catch (Exception ex) {

        }
    }

    /**
     * Order matters: the tax label and countryCode are set before the loader is started, because
     * loadInBackground reads both on its worker thread. The validator is created last and is only
     * used from the save click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            messageKey = getIntent().getStringExtra("message");
            if (getIntent().hasExtra("systemsettings")) {
                systemSetting = (SystemSetting) getIntent().getParcelableExtra("systemsettings");
                toolbarTitle = systemSetting.getToolbar_title();
            }
        }
        // With no systemsettings extra the title ends in a space and an empty section name.
        toolbar.setTitle(getString(R.string.add_new) + " " + toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Appends a red non-breaking space and asterisk to each mandatory label; Html.fromHtml
        // turns the markup into styled text.
        String mandatorySymbol = "<font color='red'>&#160;*</font>";
        descriptionLabel.append(Html.fromHtml(mandatorySymbol));
        makeLabel.append(Html.fromHtml(mandatorySymbol));
        modelLabel.append(Html.fromHtml(mandatorySymbol));
        typeLabel.append(Html.fromHtml(mandatorySymbol));
        applianceTypeLabel.append(Html.fromHtml(mandatorySymbol));
        fuelTypeLabel.append(Html.fromHtml(mandatorySymbol));
        // In international mode the tax-item section replaces the VAT section; the rest of the
        // form is shared.
        isInternational = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if (isInternational) {
            taxLabel = Objects.toString(DBHelper.getSettingValue(Types.TAXLABEL.toString()), "");
            taxItemDescriptionText.setText(taxLabel);
            taxLayout.setVisibility(View.VISIBLE);
            vatLayout.setVisibility(View.GONE);
        }

        industrySpinner.setOnItemSelectedListener(this);
        categorySpinner.setOnItemSelectedListener(this);
        subCategorySpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);
        applianceGroupSpinner.setOnItemSelectedListener(this);
        applianceTypeSpinner.setOnItemSelectedListener(this);
        fuelTypeSpinner.setOnItemSelectedListener(this);
        makeSpinner.setOnItemSelectedListener(this);
        modelSpinner.setOnItemSelectedListener(this);
        // Each numeric field gets its own GeneralMethods.NumberInputFilter with its own pair of
        // limits: install time (4, 2), markup (5, 2) and price (11, 4).
        InputFilter digitFilter = new GeneralMethods.NumberInputFilter(4, 2);
        installTimeEditText.setFilters(new InputFilter[]{digitFilter});
        markUpEditText.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(5, 2)});
        priceEditText.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(11, 4)});
        countryCode = GeneralMethods.getPreferenceString(PartsAndPricesAddActivity.this, App.localePrefKey);
        // initLoader only creates the loader; forceLoad starts it, as AsyncTaskLoader does not
        // load on its own. onCreateLoader also calls forceLoad.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        // GB hides the state/province row, matching the loader and onLoadFinished, which skip the
        // state list for GB.
        if (countryCode.equalsIgnoreCase("GB")) {
            provinceLayout.setVisibility(View.GONE);
        }
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Runs DBHelper queries off the main thread and writes the name and row lists straight into
     * activity fields for onLoadFinished to bind. The returned Query is the last one built
     * (categories) and carries no data the activity reads. initialLoad is still true here, so
     * subcategories come back unfiltered and subCategoryRows stays null until a category is
     * picked.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<Query> asyncTaskLoader = new AsyncTaskLoader<Query>(getBaseContext()) {
            @Override
            public Query loadInBackground() {
                Query result = null;
                try {
                    makeNames = new ArrayList<>();
                    modelNames = new ArrayList<>();
                    applianceTypeNames = new ArrayList<>();
                    fuelTypeNames = new ArrayList<>();
                    applianceGroupNames = new ArrayList<>();

                    // Fallback lists: makeNames and fuelTypeNames are replaced further down, so
                    // these select entries remain only if an exception stops the load first.
                    makeNames.add(getString(R.string.selectTitle));
                    fuelTypeNames.add(getString(R.string.selectTitle));
                    modelNames.add(getString(R.string.selectTitle));


                    result = DBHelper.createTypeQuery(Types.INDUSTRIES.toString());
                    industryNames = loadDropdownNames(Types.INDUSTRIES.toString());
                    // currentRows is read straight after each loadDropdownNames call, before the
                    // next call replaces it.
                    industryRows = currentRows;

                    result = DBHelper.createTypeQuery(Types.SUBCATEGORIES.toString());
                    subCategoryNames = loadDropdownNames(Types.SUBCATEGORIES.toString());

                    result = DBHelper.createTypeQuery(Types.CATEGORIES.toString());
                    categoryNames = loadDropdownNames(Types.CATEGORIES.toString());
                    categoryRows = currentRows;

                    if (isInternational) {
                        if (countryCode.equalsIgnoreCase("GB")) {
                            // GB uses one flat tax-item lookup; the other countries build a
                            // state/province list that drives the tax items.
                            taxItemsMap = DBHelper.getLookupList(PartsAndPricesAddActivity.this, Types.SETTINGTAXITEMS.toString());
                        } else {
                            stateProvinceNames = new ArrayList<String>();
                            stateProvinceIds = new ArrayList<String>();
                            stateProvinceNames.add(getString(R.string.selectTitle));
                            stateProvinceNames.add(taxLabel);
                            stateProvinceIds.add("");
                            try {
                                // Key 0 holds the state names and key 1 their ids. A failure keeps
                                // just the select entry and the tax label.
                                HashMap<Integer, ArrayList<String>> stateMap = DBHelper.getStateProvinceListView();
                                stateProvinceNames.addAll(stateMap.get(0));
                                stateProvinceIds.addAll(stateMap.get(1));
                            } catch (Exception ex) {
                            }
                        }
                    } else {
                        vatRateNames = new ArrayList<String>();
                        vatRateRows = new ArrayList<QueryRow>();
                        // Key 0 holds the rows and key 1 the display names of the VAT rates.
                        HashMap<Integer, Object> spinnerOptions = DBHelper.getSpinnerOptions(PartsAndPricesAddActivity.this, Types.VATRATE.toString());
                        vatRateRows = (ArrayList<QueryRow>) spinnerOptions.get(0);
                        vatRateNames = (ArrayList<String>) spinnerOptions.get(1);
                    }
                    // Appliance groups load unfiltered; appliance types are not loaded here and
                    // are filled once a group is picked.
                    applianceGroupNames = loadDropdownNames(Types.APPLIANCE_GROUPS.toString());
                    applianceGroupRows = currentRows;

                    fuelTypeNames = loadDropdownNames(Types.FUELTYPES.toString());
                    fuelTypeRows = currentRows;

                    makeNames = loadDropdownNames(Types.APPLIANCE_MAKES.toString());
                    makeRows = currentRows;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return result;
            }
        };
        // Starts loading as soon as the loader is created.
        asyncTaskLoader.forceLoad();
        return asyncTaskLoader;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Keeps a reference to the save item so the empty-list checks can hide it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.generic_save, menu);
        saveItem = menu.findItem(R.id.save);
        saveItem.setOnMenuItemClickListener(saveClickListener);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shared handler for the spinners registered in onCreate; it also fires when an adapter is
     * first set. Position 0 is always the select entry, and position p reads row p - 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // The first category callback only disables the subcategory spinner. Later, a real
            // category stores its id and reloads subcategories filtered by related_uuid against
            // it. For example, position 3 reads categoryRows.get(2). Any category change clears
            // subCategoryUuid first.
            case R.id.categorySpinner:
                if (!initialLoad) {
                    subCategoryUuid = "";
                    if (position != 0) {
                        categoryUuid = getIdAtPosition(categoryRows, position);
                        try {
                            subCategoryNames = loadDropdownNames(Types.SUBCATEGORIES.toString());
                            subCategoryRows = currentRows;
                            subCategoryAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, subCategoryNames);
                            subCategoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            subCategorySpinner.setAdapter(subCategoryAdapter);
                            subCategorySpinner.setSelection(0);
                            subCategorySpinner.setEnabled(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Choosing the select entry locks the subcategory spinner and clears the
                        // category key.
                        subCategorySpinner.setSelection(position);
                        subCategorySpinner.setEnabled(false);
                        categoryUuid = "";
                    }
                } else {
                    initialLoad = false;
                    subCategorySpinner.setEnabled(false);
                }
                break;
            // subCategoryRows stays null until a category has been chosen. A pick from the
            // unfiltered initial list then gives an empty key instead of an index into a missing
            // list.
            case R.id.subCategorySpinner:
                if (position != 0) {
                    if (subCategoryRows != null) {
                        subCategoryUuid = getUuidAtPosition(subCategoryRows, position);
                    } else {
                        subCategoryUuid = "";
                    }
                } else {
                    subCategoryUuid = "";
                }
                break;
            // A real group stores its uuid, resets every dependent remembered index and reloads
            // the appliance types. The select entry disables the type and model spinners. On the
            // first callback it also leaves the type spinner's selection alone and clears
            // initialLoad.
            case R.id.applianceGroupValue:
                if (position != 0) {
                    applianceGroupUuid = getUuidAtPosition(applianceGroupRows, position);
                    applianceGroupIndex = applianceGroupSpinner.getSelectedItemPosition();
                    applianceTypeIndex = 0;
                    fuelTypeIndex = 0;
                    makeIndex = 0;
                    modelIndex = 0;
                    loadApplianceTypes();
                } else {
                    applianceGroupIndex = 0;
                    if (!initialLoad) {
                        applianceTypeSpinner.setSelection(0);
                    }
                    initialLoad = false;
                    applianceTypeSpinner.setEnabled(false);
                    modelSpinner.setEnabled(false);
                }
                break;
            // Stores the type id and clears the remembered fuel, make and model positions. Models
            // are reloaded only after a make has been picked (makeSelected false), and without a
            // toast.
            case R.id.applianceTypeValue:
                if (position != 0) {
                    applianceTypeUuid = getIdAtPosition(applianceTypeRows, position);
                    applianceTypeIndex = applianceTypeSpinner.getSelectedItemPosition();
                    fuelTypeIndex = 0;
                    makeIndex = 0;
                    modelIndex = 0;
                    applianceTypeSelected = false;
                } else {
                    applianceTypeUuid = "";
                    applianceTypeIndex = 0;
                    modelSpinner.setEnabled(false);
                }
                if (!makeSelected) {
                    loadApplianceModels(makeUuid, false);
                }
                break;
            // After the first real fuel pick, every later fuel change reloads models for the
            // current make, again without the missing-models toast.
            case R.id.fuelTypeValue:
                if (position != 0) {
                    fuelTypeUuid = getIdAtPosition(fuelTypeRows, position);
                    fuelTypeIndex = fuelTypeSpinner.getSelectedItemPosition();
                    makeIndex = 0;
                    modelIndex = 0;
                    fuelTypeSelected = false;
                } else {
                    fuelTypeUuid = "";
                    fuelTypeIndex = 0;
                    modelSpinner.setEnabled(false);
                }
                if (!fuelTypeSelected) {
                    loadApplianceModels(makeUuid, false);
                }
                break;
            // Only a make change asks loadApplianceModels to toast when no model matches. An empty
            // make makes it reset the model spinner instead.
            case R.id.makeSpinner:
                if (position != 0) {
                    makeUuid = getIdAtPosition(makeRows, position);
                    makeIndex = makeSpinner.getSelectedItemPosition();
                    modelIndex = 0;
                    makeSelected = false;
                } else {
                    makeUuid = "";
                    makeIndex = 0;
                    modelSpinner.setEnabled(false);
                }
                if (!makeSelected) {
                    loadApplianceModels(makeUuid, true);
                }
                break;
            case R.id.modelSpinner:
                if (position != 0) {
                    modelUuid = getIdAtPosition(modelRows, position);
                    modelIndex = modelSpinner.getSelectedItemPosition();
                } else {
                    modelUuid = "";
                    modelIndex = 0;
                }
                break;
            case R.id.industrySpinner:
                if (position != 0) {
                    industryUuid = getIdAtPosition(industryRows, position);
                } else {
                    industryUuid = "";
                }
                break;
            // Choosing appliance (position 1) shows the appliance section and checks that groups
            // and types exist; any other type hides it. itemType also decides whether
            // onValidationSucceeded demands the four appliance selections.
            case R.id.typeSpinner:
                itemType = 1;
                if (position == 1) {
                    itemType = 2;
                    applianceLayout.setVisibility(View.VISIBLE);
                    showMissingSelectionError();
                } else {
                    applianceLayout.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * The toolbar up arrow returns to the list without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnToList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters this activity from the Otto bus.
     */
    @Override
    protected void onPause() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Only EditText views get an inline error message; errors on other views are not shown.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError validationError : errors) {
            View validatedView = validationError.getView();
            if (validatedView instanceof EditText) {
                ((EditText) validatedView).setError(validationError.getCollatedErrorMessage(this));
            }
        }
    }


    /**
     * Runs after Saripaar passes. Appliance items must have type, fuel, make and model ids; the
     * first one missing shows a toast and stops the save. The method then normalises the numbers,
     * works out the tax value and starts the duplicate check, whose callback may create the
     * record.
     */
    @Override
    public void onValidationSucceeded() {
        String taxRate = "";
        if (itemType == 2) {
            if (DBHelper.nullToEmpty(applianceTypeUuid).equals("")) {
                GeneralMethods.showSelectOneToast(this, getString(R.string.system_settings_appliance_types));
                return;
            } else if (DBHelper.nullToEmpty(fuelTypeUuid).equals("")) {
                GeneralMethods.showSelectOneToast(this, getString(R.string.system_settings_fuel_types));
                return;
            } else if (DBHelper.nullToEmpty(makeUuid).equals("")) {
                GeneralMethods.showSelectOneToast(this, getString(R.string.system_settings_appliance_makes));
                return;
            } else if (DBHelper.nullToEmpty(modelUuid).equals("")) {
                GeneralMethods.showSelectOneToast(this, getString(R.string.system_settings_appliance_models));
                return;
            }
        }

        String description = descriptionEditText.getText().toString().trim();

        // Unparsable or empty install time and markup fall back to "0". Valid input is normalised
        // through double, e.g. "2" -> "2.0".
        String installTime = "0";
        String markup = "0";

        try {
            installTime = String.valueOf(Double.parseDouble(installTimeEditText.getText().toString().trim()));
        } catch (Exception ignore) {
        }
        try {
            // The parse result is discarded; the raw trimmed price text is read again when the
            // record is created.
            Double.parseDouble(priceEditText.getText().toString().trim());
        } catch (Exception ignore) {
        }
        try {
            markup = String.valueOf(Double.parseDouble(markUpEditText.getText().toString().trim()));
        } catch (Exception ignore) {
        }

        String manufacturePartNumber = manufacturerEditText.getText().toString().trim();

        // International: the selected tax item's description, but only when both its label and
        // description are set. Domestic: the VAT spinner text without a trailing percent sign,
        // e.g. "20%" -> "20"; position 0 gives an empty rate.
        if (isInternational) {
            if (DBHelper.nullToEmpty(selectedTaxItemLabel).equals("") || DBHelper.nullToEmpty(selectedTaxItemDescription).equals("")) {
                taxRate = "";
            } else {
                taxRate = selectedTaxItemDescription;
            }
        } else {

            if (vatSpinner.getSelectedItemPosition() == 0)
                taxRate = "";
            else {
                taxRate = (String) vatSpinner.getSelectedItem();
                if (!DBHelper.nullToEmpty(taxRate).equals("")) {
                    if (taxRate.endsWith("%"))
                        taxRate = taxRate.substring(0, taxRate.length() - 1);
                }
            }
        }

        APIService apiService;
        try {
            apiService = APIUtils.getAPIService();
            // The duplicate check always queries the domestic endpoint by description. When a
            // manufacturer part number is given it is added to the query, and the duplicate
            // message switches to the part-number variant. Both values are URL-encoded as UTF-8.
            String partsandpriceUrl = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/partsandprices";
            // Kept in the field for createPartsAndPrice. A missing token ends the save with no
            // message.
            token = GeneralMethods.getPreferenceString(PartsAndPricesAddActivity.this, "token");
            String userIdentifier = GeneralMethods.getPreferenceString(PartsAndPricesAddActivity.this, "userIdentifier");
            if (token == null)
                return;
            partsandpriceUrl += "?token=" + token + "&description="
                    + URLEncoder.encode(descriptionEditText.getText().toString().trim(), "UTF-8");
            String duplicateMessage = getString(R.string.error_record_already_exists);
            if (!manufacturerEditText.getText().toString().trim().equals("")) {
                partsandpriceUrl += "&manufacturepartnumber="
                        + URLEncoder.encode(manufacturerEditText.getText().toString().trim(), "UTF-8");
                duplicateMessage = getString(R.string.error_record_mpn_already_exists);
            }
            final String errorMsg = duplicateMessage;

            // Final copies let the anonymous callback use values computed here.
            final String savedInstallTime = installTime, savedMarkup = markup, savedTaxRate = taxRate;
            // Look for an existing part with the same description or part number before creating one.
            // The request runs off the main thread; its answer comes back on the main thread.
            Call<PartandPriceDetailsResponse> call = apiService.getPartsandprices(partsandpriceUrl, userIdentifier);
            call.enqueue(new Callback<PartandPriceDetailsResponse>() {
                @Override
                public void onFailure(Call<PartandPriceDetailsResponse> call, Throwable ex) {
                    // A failed request ends the save with a server error message. A null body also
                    // creates nothing.
                    Toast.makeText(PartsAndPricesAddActivity.this, getString(R.string.error_server), Toast.LENGTH_LONG).show();
                }

                // A null body does nothing. An empty or missing list means no match, so the record
                // is created. Otherwise the duplicate message is shown on the description field
                // and as a toast. The price and the selection fields are read again at response
                // time, so changes made while waiting are what gets sent.
                @Override
                public void onResponse(Call<PartandPriceDetailsResponse> call, Response<PartandPriceDetailsResponse> response) {
            try {
                PartandPriceDetailsResponse partsandpriceResponse = response.body();
                if (partsandpriceResponse != null) {
                    List<PartandPriceDetailsResponse.Partsandprices> partsandprices = partsandpriceResponse.getPartsandprices();
                    if (partsandprices == null || partsandprices.size() == 0) {
                        createPartsAndPrice(industryUuid, subCategoryUuid, description, itemType, applianceTypeUuid, fuelTypeUuid,
                                makeUuid, modelUuid, manufacturePartNumber, savedInstallTime, priceEditText.getText().toString().trim(), savedMarkup, savedTaxRate);
                    } else {
                        descriptionEditText.setError(errorMsg);
                        Toast.makeText(PartsAndPricesAddActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ex) {
                // Also catches failures thrown by createPartsAndPrice, such as a price or markup
                // that does not parse.
                Log.e(Constants.appName, "Error creating document.", ex);
                Toast.makeText(PartsAndPricesAddActivity.this, getString(R.string.error_unable_to_create_document), Toast.LENGTH_LONG).show();
            }
                }
            });


        } catch (Exception ex) {
            // Reached when building the request fails, for example URL encoding or getting the API
            // service.
            String message = getString(R.string.error_unable_to_create_document);
            Log.e(Constants.appName, "Error creating document.", ex);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }

    }

    /**
     * Reloads appliance types for the stored group (unfiltered while initialLoad is still true).
     * More than one name means at least one real type. From the group handler both branches of the
     * index choice give 0, because the handler resets applianceTypeIndex first.
     */
    void loadApplianceTypes() {
        applianceTypeNames = loadDropdownNames(Types.APPLIANCE_TYPES.toString());
        applianceTypeRows = currentRows;
        if (applianceTypeNames.size() > 1) {
            applianceTypeAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, applianceTypeNames);
            applianceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            applianceTypeSpinner.setAdapter(applianceTypeAdapter);
            int applianceTypeIndex = this.applianceGroupIndex == 0 ? 0 : this.applianceTypeIndex;
            applianceTypeSpinner.setSelection(applianceTypeIndex);
            applianceTypeSpinner.setEnabled(true);
        } else {
            // The group has no types, so the type and model spinners are locked.
            Toast.makeText(PartsAndPricesAddActivity.this, getString(R.string.error_no_appliance_type), Toast.LENGTH_LONG).show();
            applianceTypeSpinner.setSelection(0);
            applianceTypeSpinner.setEnabled(false);
            modelSpinner.setEnabled(false);
        }
    }

    /**
     * Replaces the form with an error when the group list, or an already loaded type list, holds
     * only its select entry. Before any group is chosen the type list is empty (size 0), so only
     * the group entry can fire. Iteration order is unspecified, so one message is shown.
     */
    public void showMissingSelectionError() {
        Set<String> keys;
        Map<String, Integer> errorValues = new HashMap<String, Integer>();
        errorValues.put(getString(R.string.error_no_appliance_group), applianceGroupNames.size());
        errorValues.put(getString(R.string.error_no_appliance_type), applianceTypeNames.size());
        keys = errorValues.keySet();
        for (String key : keys) {
            if (errorValues.get(key) == 1) {
                errorView.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                errorView.setText(key);
                saveItem.setVisible(false);
                isValid = false;
                break;
            }
        }

    }

    /**
     * Scans every model document and keeps those whose make, appliance type and fuel type all
     * match the current keys. The matches are sorted by description through
     * GeneralMethods.sortMapByStringValue and prefixed with the select entry, so modelRows.get(i)
     * belongs to position i + 1. An empty make skips the scan and resets the model spinner
     * instead.
     */
    void loadApplianceModels(String makeUuid, Boolean showError) {
        if (!DBHelper.nullToEmpty(makeUuid).equals("")) {
            Query query = DBHelper.createTypeQuery(Types.APPLIANCE_MODEL.toString());
            QueryEnumerator result = null;
            Map<QueryRow, String> unsortedUsers;
            try {
                result = query.run();
                modelRows = new ArrayList<>();
                modelNames = new ArrayList<>();
                String fuelId;
                String makeId;
                String typeId;
                unsortedUsers = new HashMap<>();
                // Only models matching the selected make, appliance type and fuel type
                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Document child = row.getDocument();
                    Map<String, Object> properties = child.getProperties();
                    fuelId = (String) properties.get("settingsfueltypes_uuid");
                    makeId = (String) properties.get("settingsmake_uuid");
                    typeId = (String) properties.get("settingsappliancetypes_uuid");
                    // The document values are null-safe, but the stored type and fuel keys are
                    // compared as they are, so while either is still null (never chosen) no model
                    // matches.
                    if (DBHelper.nullToEmpty(makeUuid).equals(makeId) && DBHelper.nullToEmpty(typeId).equals(applianceTypeUuid) && DBHelper.nullToEmpty(fuelId).equals(fuelTypeUuid)) {
                        unsortedUsers.put(row, (String) properties.get("descriptionText"));
                    }
                }
                if (unsortedUsers.size() != 0) {
                    Map<QueryRow, String> sortedUsers = GeneralMethods.sortMapByStringValue(unsortedUsers, true);
                    Set<QueryRow> rows = sortedUsers.keySet();
                    for (QueryRow key : rows) {
                        Document child = key.getDocument();
                        Map<String, Object> properties = child.getProperties();
                        modelNames.add((String) properties.get("descriptionText"));
                        modelRows.add(key);
                    }
                }
            } catch (Exception ex) {

            }

            // Added after sorting so the select entry stays first. More than one name means at
            // least one model matched.
            modelNames.add(0, getString(R.string.selectTitle));
            if (modelNames.size() > 1) {
                modelAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, modelNames);
                modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                modelSpinner.setAdapter(modelAdapter);
                selectSpinnerByDocument(modelSpinner, modelUuid);
                modelSpinner.setEnabled(true);
            } else {
                // Only the make handler passes true, so type and fuel changes reload quietly.
                if (showError) {
                    Toast.makeText(PartsAndPricesAddActivity.this, getString(R.string.error_no_model_added), Toast.LENGTH_LONG).show();
                }
                modelSpinner.setSelection(0);
                modelSpinner.setEnabled(false);
            }
        } else {
            // Clearing the make resets makeSelected, so later appliance type changes stop
            // reloading models until a make is picked again.
            makeSelected = true;
            modelIndex = 0;
            modelNames = new ArrayList<>();
            modelNames.add(getString(R.string.selectTitle));
            refreshModelSpinner();
        }
    }

    /**
     * Reads the "id" property of row position - 1 through GeneralMethods.toInt and returns it as
     * text; for example position 2 with id 17 gives "17". Failures such as null rows or an
     * out-of-range position are printed and give "".
     */
    public String getIdAtPosition(ArrayList<QueryRow> queryRows, int position) {
        String result = "";
        try {
            Document document = queryRows.get(position - 1).getDocument();
            Map<String, Object> properties = document.getProperties();
            result = String.valueOf(GeneralMethods.toInt(properties.get("id")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns display names headed by the select entry and, as a side effect, fills currentRows
     * with the rows in the same order minus that entry. Makes and models are sorted by
     * description. After the initial load, subcategories are filtered by related_uuid against
     * categoryUuid, and appliance types against applianceGroupUuid. Every other type keeps query
     * order. On an exception the names gathered so far are returned.
     */
    public ArrayList<String> loadDropdownNames(String type) {
        ArrayList<String> names = new ArrayList<>();
        QueryEnumerator dropdownValues;
        Map<QueryRow, String> unsortedUsers;
        try {
            dropdownValues = DBHelper.createTypeQuery(type).run();
            currentRows = new ArrayList<>();
            names.add(getString(R.string.selectTitle));
            unsortedUsers = new HashMap<>();
            while (dropdownValues.hasNext()) {
                QueryRow row = dropdownValues.next();
                Document child = row.getDocument();
                Map<String, Object> properties = child.getProperties();
                // Makes and models are sorted by description below
                if (DBHelper.nullToEmpty(type).equals(Types.APPLIANCE_MAKES.toString()) || DBHelper.nullToEmpty(type).equals(Types.APPLIANCE_MODEL.toString())) {
                    unsortedUsers.put(row, (String) properties.get("descriptionText"));
                } else if (type.equals(Types.SUBCATEGORIES.toString()) && !initialLoad) {
                    if (((String) properties.get("related_uuid")).equals(categoryUuid)) {
                        names.add((String) properties.get("descriptionText"));
                        currentRows.add(row);
                    }
                } else if (type.equals(Types.APPLIANCE_TYPES.toString()) && !initialLoad) {
                    // A missing related_uuid or group uuid both become "", so an unset group
                    // matches types that have no group.
                    String gId = DBHelper.nullToEmpty((String) properties.get("related_uuid"));
                    String aGroupUuid = DBHelper.nullToEmpty(applianceGroupUuid);
                    if (gId.equals(aGroupUuid)) {
                        names.add((String) properties.get("descriptionText"));
                        currentRows.add(row);
                    }
                } else {
                    currentRows.add(row);
                    names.add((String) properties.get("descriptionText"));
                }

            }
            // Sorted rows go after the select entry in description order, keeping names and rows
            // aligned.
            if (unsortedUsers.size() != 0) {
                Map<QueryRow, String> sortedUsers = GeneralMethods.sortMapByStringValue(unsortedUsers, true);
                Set<QueryRow> rows = sortedUsers.keySet();
                for (QueryRow key : rows) {

                    Document child = key.getDocument();
                    Map<String, Object> properties = child.getProperties();
                    names.add((String) properties.get("descriptionText"));
                    currentRows.add(key);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return names;
    }

    /**
     * Same offset as getIdAtPosition, but reads the "uuid" property; a document without one gives
     * null, and a failure gives "".
     */
    public String getUuidAtPosition(ArrayList<QueryRow> queryRows, int position) {
        String result = "";
        try {
            Document document = queryRows.get(position - 1).getDocument();
            Map<String, Object> properties = document.getProperties();
            result = (String) properties.get("uuid");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Position p reads the description and id lists at the same position p, so those lists must
     * line up with the spinner's names. The select entry sets taxItemId to 0 and clears the
     * description, which makes onValidationSucceeded send an empty tax rate even though the label
     * keeps its old value.
     */
    Spinner.OnItemSelectedListener taxItemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                try {
                    selectedTaxItemLabel = (String) taxItemsSpinner.getSelectedItem();
                    selectedTaxItemDescription = taxItemDescriptions.get(position);
                    taxItemId = taxItemIds.get(position);
                } catch (Exception ex) {

                }
            } else {
                taxItemId = 0;
                selectedTaxItemDescription = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Position 1 (the tax label entry) loads the general tax items. Positions from 2 on load the
     * items for stateProvinceIds.get(position - 1). The select entry resets the tax item and
     * leaves only a select entry in the list. Setting the new adapter then fires
     * taxItemSelectedListener for the fresh list.
     */
    Spinner.OnItemSelectedListener taxRateSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            taxItemNames = new ArrayList<>();
            taxItemNames.add(getString(R.string.selectTitle));
            HashMap<Integer, Object> taxItemOptionsMap = null;
            if (position != 0) {
                if (position == 1) {
                    taxItemOptionsMap = DBHelper.getLookupList(PartsAndPricesAddActivity.this, Types.SETTINGTAXITEMS.toString());
                } else {
                    String stateId = stateProvinceIds.get(position - 1);
                    taxItemOptionsMap = DBHelper.getTaxItemOptions(PartsAndPricesAddActivity.this, stateId);
                }
                taxItemNames = (ArrayList<String>) taxItemOptionsMap.get(0);
                taxItemDescriptions = (ArrayList<String>) taxItemOptionsMap.get(1);
                taxItemIds = (ArrayList<Integer>) taxItemOptionsMap.get(2);
            } else {
                taxItemId = 0;
                selectedTaxItemDescription = "";
            }
            // Rebinds the tax-item spinner each time so it shows only the items of the chosen
            // state, or just the select entry.
            if (taxItemNames.size() >= 1) {
                ArrayAdapter taxItemsAdapter = new ArrayAdapter(PartsAndPricesAddActivity.this, R.layout.simple_spinner_item, taxItemNames);
                taxItemsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                taxItemsSpinner.setAdapter(taxItemsAdapter);
                taxItemsSpinner.setOnItemSelectedListener(taxItemSelectedListener);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Required by the selection interface; the stored keys and indices keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
