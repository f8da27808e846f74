/*
 * Edits one parts-and-prices settings record. It fetches the record from the server, fills the
 * picklists from the local Couchbase Lite database, and sends changed values back in an update
 * request. onViewCreated asks for the record and, once the answer is stored in fields, starts the
 * loader; loadInBackground builds each name list with a parallel QueryRow list, and onLoadFinished
 * binds them to spinners and selects the stored values. Spinner callbacks then keep the selected
 * ids, with an appliance cascade of group, type, fuel type, make and model in which a change
 * higher up resets the choices below. Saving runs the validator, then saveChanges compares the
 * form with the loaded values and calls updatePartsAndPrice only when something differs; the
 * delete menu item opens a confirmation dialog, and deleteRecord sends the delete request.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PartsandPrice;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PartsandpriceRequest;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SettingPartDetails;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.SystemSettingsDialogFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.bugsnag.android.Bugsnag;

/**
 * One listener instance serves all the main spinners, and onItemSelected tells them apart by view
 * id; the two tax spinners use the listener fields at the end instead. The loader's Query result
 * is unused, so all loaded data travels through fields.
 */
public class PartsAndPricesEditFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener, AdapterView.OnItemSelectedListener {
    /**
     * The only field Saripaar checks: its trimmed text must be at least one character long. The
     * check runs when the save menu item calls validator.validate().
     */
    @BindView(R.id.describeValue)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    EditText mPartsandprices;

    @BindView(R.id.descriptionText)
    TextView descriptionView;

    @BindView(R.id.markupValue)
    EditText mMarkup;

    @BindView(R.id.manufacturenumberValue)
    EditText mManufacture;

    @BindView(R.id.installtimeValue)
    EditText mInstalltime;

    @BindView(R.id.priceValue)
    EditText mPrice;

    @BindView(R.id.industrySpinner)
    Spinner spinnerindustryView;

    @BindView(R.id.subCategorySpinner)
    Spinner spinnersubcategoryView;

    @BindView(R.id.typeSpinner)
    Spinner spinnertypeView;

    @BindView(R.id.applianceGroupValue)
    Spinner spinnerappliancegroupView;

    @BindView(R.id.applianceTypeValue)
    Spinner spinnerappliancetypeView;

    @BindView(R.id.makeSpinner)
    Spinner spinnermakeView;

    @BindView(R.id.modelSpinner)
    Spinner spinnermodelView;

    @BindView(R.id.categorySpinner)
    Spinner spinnercategoryView;

    @BindView(R.id.fuelTypeValue)
    Spinner spinnerfueltypeView;

    @BindView(R.id.taxrateValue)
    Spinner spinnerTaxrateView;

    @BindView(R.id.vatrateValue)
    Spinner spinnervatView;

    @BindView(R.id.taxitemValue)
    Spinner spinnerTaxItemsValue;

    @BindView(R.id.makeText)
    TextView makeView;

    @BindView(R.id.modelText)
    TextView modelView;

    @BindView(R.id.typeText)
    TextView typeView;

    @BindView(R.id.errorText)
    TextView errorView;

    @BindView(R.id.errorImage)
    TextView errorIconView;

    @BindView(R.id.applianceLayout)
    LinearLayout applianceLayout;

    @BindView(R.id.applianceText)
    TextView appliancetypeView;

    @BindView(R.id.fuelText)
    TextView fueltypeView;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.vatLayout)
    LinearLayout vatLayout;

    @BindView(R.id.taxLayout)
    LinearLayout taxLayout;

    @BindView(R.id.taxItemTitleText)
    TextView taxitemDescriptionText;

    @BindView(R.id.taxProvinceLayout)
    LinearLayout taxprovinceLayout;

    /**
     * Created in onCreateView with this fragment as both the annotated controller and the
     * validation listener.
     */
    Validator validator;
    /**
     * Both listeners are the host activity, cast in onAttach. Each stays null if the activity
     * doesn't implement that interface, and onDetach clears both.
     */
    IProcessUpdate updateListener;
    IProcessDelete deleteListener;
    /**
     * Assigned in onCreateOptionsMenu, so showMissingDataError relies on the menu having been
     * created before it runs.
     */
    MenuItem saveItem, cancelItem, deleteItem, optionalMenuItem;
    /**
     * Stopped in onStop when it has been set.
     */
    LiveQuery liveQuery;
    SettingPartDetails partDetails;
    private App app;
    /**
     * First element of the server's list for this record; its values are copied into the string
     * fields below.
     */
    PartandPriceDetailsResponse.Partsandprices partsAndPriceDetails;
    ArrayAdapter<String> industryAdapter;
    ArrayAdapter<String> categoryAdapter;
    ArrayAdapter<String> subCategoryAdapter;
    ArrayAdapter<String> fuelTypeAdapter;
    ArrayAdapter<String> makeAdapter;
    ArrayAdapter<String> modelAdapter;
    ArrayAdapter<String> vatAdapter;
    ArrayAdapter<String> applianceGroupAdapter;
    ArrayAdapter<String> applianceTypeAdapter;
    List<String> industries;
    List<String> categories;
    List<String> subCategories;
    List<String> makes;
    List<String> models;
    List<String> applianceTypes;
    List<String> applianceGroups;
    List<String> fuelTypes;
    /**
     * Written by loadListForType as a side effect. Each caller copies it into the matching rows
     * field right after the call, before another list is loaded and replaces it.
     */
    ArrayList<QueryRow> lastQueryRows;
    /**
     * Each rows list lines up with its name list shifted by one, because name index 0 is the
     * placeholder title. Name i therefore belongs to row i - 1.
     */
    ArrayList<QueryRow> industryRows;
    ArrayList<QueryRow> categoryRows;
    ArrayList<QueryRow> subCategoryRows;
    ArrayList<QueryRow> makeRows;
    ArrayList<QueryRow> modelRows;
    ArrayList<QueryRow> vatRows;
    ArrayList<QueryRow> applianceGroupRows;
    ArrayList<QueryRow> applianceTypeRows;
    ArrayList<QueryRow> fuelTypeRows;
    /**
     * Display strings for the VAT spinner, from DBHelper.getSpinnerOptions. onLoadFinished finds
     * the stored rate by appending " %", and saveChanges strips the trailing percent sign from the
     * chosen entry.
     */
    List<String> vatRates;
    /**
     * vatRate starts as the record's VAT value as text. In tax mode saveChanges may overwrite it
     * with taxProvinceUuid, so that it can be compared with the chosen tax item uuid held in
     * selectedVatRate.
     */
    String vatRate, selectedVatRate;
    /**
     * Read from preferences in onViewCreated. When it is null the record isn't fetched, and
     * deletePartsAndPrice only shows an error.
     */
    String token;

    /**
     * Taken from the arguments; used for the delete permission check and the confirmation dialog.
     */
    String documentType = "";
    /**
     * The *Id fields hold what the spinners select now, as numeric document ids in text form from
     * getIdAtPosition, and they are the values sent on save. categoryId differs: it holds a uuid,
     * because loadListForType matches subcategories by related_uuid.
     */
    private String industryId = "";
    private String categoryId = "";
    private String subCategoryId = "";
    private String makeId = "";
    private String modelId = "";
    private String applianceTypeId = "";
    private String fuelTypeId = "";
    /**
     * price, markup and description, like installTime and manufacturePartNumber below, hold the
     * record as loaded. saveChanges compares them with the form to decide whether anything
     * changed.
     */
    private String price = "";
    private String markup = "";
    private String description = "";
    /**
     * The *Uuid fields come from the server record, with two exceptions. categoryUuid is looked up
     * from the subcategory's related_uuid, and applianceGroupUuid follows the appliance type and
     * is replaced when the group spinner changes.
     */
    private String industryUuid = "";
    private String categoryUuid = "";
    private String subCategoryUuid = "";
    private String makeUuid = "";
    private String modelUuid = "";
    private String applianceTypeUuid = "";
    private String fuelTypeUuid = "";
    private String applianceGroupUuid = "";
    private String installTime = "";
    private String manufacturePartNumber = "";
    /**
     * 2 marks an appliance part, which shows the appliance fields. The type spinner shows the
     * record at position partType - 1.
     */
    private int partType = 0;
    /**
     * Mirrors the type spinner: 1 for position 0 and 2 for position 1. A value of 2 makes
     * saveChanges require appliance type, fuel type, make and model.
     */
    private int typeSelection = 0;
    private int documentId = 0;
    /**
     * The first* flags make a spinner skip the first selection callback fired after its adapter is
     * set, so the values restored from the record aren't reset by it.
     */
    boolean firstTypeSelection = true;
    boolean firstApplianceGroupSelection = true;

    /**
     * Read from the SETUPTAX setting in onViewCreated. True replaces the VAT spinner with tax
     * items, plus a province spinner outside GB.
     */
    boolean taxEnabled = false;
    String taxLabel, countryCode, taxItemDescription, taxProvinceUuid, taxItemUuid, taxItemName;
    /**
     * Lookup result for GB: key 0 holds names, key 1 uuids and key 2 ids, aligned by position.
     */
    HashMap<Integer, Object> taxItemsMap;

    ArrayList<String> taxRateNames;
    /**
     * Offset by one from taxRateNames. Index 0 is an empty uuid standing for the general tax label
     * at name position 1, so a province at uuid index i is shown at name position i + 1.
     */
    ArrayList<String> stateProvinceUuids;
    ArrayList<String> taxItemNames;
    ArrayList<String> taxItemUuids;
    ArrayList<Integer> taxItemIds;
    /**
     * Sent only in tax mode. taxItemListener sets it from taxItemIds, or to 0 when the placeholder
     * is chosen.
     */
    Integer taxItemId = 1;
    boolean firstCategorySelection = true;
    /**
     * Returned by isFormValid. It becomes false when showMissingDataError hides the form or the
     * record can't be read, which stops saving.
     */
    boolean saveEnabled = true;
    /**
     * Remembered positions for the appliance cascade; 0 is the placeholder, and a change higher up
     * sets the ones below back to 0.
     */
    int fuelTypeIndex = 0;
    int makeIndex = 0;
    int modelIndex = 0;
    int applianceTypeIndex = 0;
    int applianceGroupIndex = 0;
    /**
     * Written by selectSpinnerDescription and read right after each call, to remember where the
     * stored value landed.
     */
    int lastSpinnerPosition = 0;
    boolean firstApplianceTypeSelection = true, firstFuelTypeSelection = true, firstMakeSelection = true;

    APIService apiService = APIUtils.getAPIService();

    /**
     * Deletes the record whose id came from the fragment arguments.
     */
    public void deleteRecord() {
        deletePartsAndPrice(documentId);
    }


    /**
     * Rebuilds the appliance type list from the types whose related_uuid equals
     * applianceGroupUuid, so the group must be set first. More than one entry means at least one
     * real type besides the placeholder. Otherwise a toast is shown and both the type and model
     * spinners are disabled.
     */
    void populateApplianceTypes() {
        applianceTypes = loadListForType(Types.APPLIANCE_TYPES.toString());
        applianceTypeRows = lastQueryRows;
        if (applianceTypes.size() > 1) {
            // Set again so the callback fired by the new adapter is skipped and the indexes below
            // are not reset a second time.
            firstApplianceTypeSelection = true;
            spinnerappliancetypeView.setSelection(0);
            spinnermodelView.setSelection(0);
            spinnermodelView.setEnabled(false);
            applianceTypeIndex = 0;
            modelIndex = 0;
            applianceTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, applianceTypes);
            applianceTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerappliancetypeView.setAdapter(applianceTypeAdapter);
            spinnerappliancetypeView.setSelection(applianceGroupIndex != 0 ? applianceTypeIndex : 0);
            spinnerappliancetypeView.setEnabled(true);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_no_appliance_type), Toast.LENGTH_LONG).show();
            spinnerappliancetypeView.setSelection(0);
            spinnerappliancetypeView.setEnabled(false);
            spinnermodelView.setEnabled(false);
        }
    }

    /**
     * Pairs each error message with the size of its list; a size of 1 means the list holds only
     * the placeholder. The first such entry found hides the form, shows its message, hides save
     * and turns saving off. Needs the loader's lists, so it runs only after loading.
     */
    public void showMissingDataError() {
        Map<String, Integer> noDataList = new HashMap<>();
        noDataList.put(getString(R.string.error_no_appliance_group), applianceGroups.size());
        noDataList.put(getString(R.string.error_no_appliance_type), applianceTypes.size());
        noDataList.put(getString(R.string.error_no_fuel_type), fuelTypes.size());
        noDataList.put(getString(R.string.error_no_appliance_makes), makes.size());
        // The model list only counts once a make has been chosen; before that it holds the
        // placeholder alone anyway.
        if (makeIndex != 0) {
            noDataList.put(getString(R.string.error_no_appliance_model), models.size());
        }

        // HashMap iteration order decides which message is shown when several lists are empty.
        for (String key : noDataList.keySet()) {
            if (noDataList.get(key) == 1) {
                errorView.setVisibility(View.VISIBLE);
                errorIconView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                errorView.setText(key);
                saveItem.setVisible(false);
                saveEnabled = false;
                if (optionalMenuItem != null) {
                    optionalMenuItem.setVisible(false);
                }
                break;
            }
        }
    }

    /**
     * Sends a delete for the given id, with the token as a query parameter. Without a token no
     * request is made and an error toast is shown. Retrofit's enqueue delivers the answer later,
     * on the main thread.
     */
    public void deletePartsAndPrice(int id) {
        String partsAndPriceUrl = GeneralMethods.getServerApi() + "partsandprices/" + id;
        if (token != null) {
            partsAndPriceUrl += "?token=" + token;

            apiService.deletepartandprice(partsAndPriceUrl).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // An unsuccessful HTTP answer is shown through DBHelper, and the screen stays
                    // open.
                    if (!response.isSuccessful()) {
                        DBHelper.showResponseError("partsandprices", getActivity(), response);

                        Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    } else {
                        // On success the host is told through IProcessDelete, the toolbar is
                        // hidden and the screen closes with a back press.
                        Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
                        IProcessDelete recordDeleted = deleteListener;
                        if (recordDeleted != null) {
                            recordDeleted.processDelete();
                        }
                        ((IToolbarManager) getActivity()).hideToolbar();
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure is only reported to Bugsnag and logged; no message is
                    // shown on screen.
                    Bugsnag.notify(t);
                    Log.d("jobpartedit", t.getMessage());
                }
            });
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Lists the models whose make, appliance type and fuel type uuids all match the arguments,
     * sorted by description through GeneralMethods.sortMapByStringValue. For example, make M, type
     * T and fuel F keep only models whose three stored uuids equal M, T and F; a model missing any
     * of them is left out. An empty make skips the query and leaves only the placeholder.
     */
    void loadApplianceModels(String makeId, String fuelTypeId, String applianceTypeId, Boolean showToastForEmptyData) {
        if (!DBHelper.nullToEmpty(makeId).equals("")) {
            Query modelQuery = DBHelper.createTypeQuery(Types.APPLIANCE_MODEL.toString());
            QueryEnumerator queryEnumerator = null;
            try {
                queryEnumerator = modelQuery.run();
                modelRows = new ArrayList<>();
                models = new ArrayList<>();
                models.add(getString(R.string.selectTitle));
                // Keyed by row rather than by description, so models sharing a description are all
                // kept.
                Map<QueryRow, String> rowMap = new HashMap<>();
                while (queryEnumerator.hasNext()) {
                    QueryRow row = queryEnumerator.next();
                    Map<String, Object> properties = row.getDocument().getProperties();
                    String modelFuelUuid = (String) properties.get("settingsfueltypes_uuid");
                    String modelMakeUuid = (String) properties.get("settingsmake_uuid");
                    String modelApplianceUuid = (String) properties.get("settingsappliancetypes_uuid");
                    if (DBHelper.nullToEmpty(makeId).equals(modelMakeUuid)
                            && DBHelper.nullToEmpty(modelApplianceUuid).equals(applianceTypeId)
                            && DBHelper.nullToEmpty(modelFuelUuid).equals(fuelTypeId)) {
                        rowMap.put(row, (String) properties.get("descriptionText"));
                    }
                }
                if (rowMap.size() != 0) {
                    Map<QueryRow, String> sortedList = GeneralMethods.sortMapByStringValue(rowMap, true);
                    for (QueryRow key : sortedList.keySet()) {
                        Map<String, Object> properties = key.getDocument().getProperties();
                        models.add((String) properties.get("descriptionText"));
                        modelRows.add(key);
                    }
                }
            } catch (Exception ex) {
            }
            // More than the placeholder means at least one match. showToastForEmptyData decides
            // whether an empty result is reported to the user.
            if (models.size() > 1) {
                // When the field makeId equals makeUuid, the first* flags are set so the next
                // make, type and fuel callbacks are skipped. Otherwise the model goes back to the
                // placeholder.
                if (!DBHelper.nullToEmpty((this.makeId)).equals("")) {
                    if (this.makeId.equals(makeUuid)) {
                        firstMakeSelection = true;
                        firstApplianceTypeSelection = true;
                        firstFuelTypeSelection = true;
                    } else {
                        modelIndex = 0;
                        spinnermodelView.setSelection(0);
                    }
                }
                modelAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, models);
                modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnermodelView.setAdapter(modelAdapter);
                // The remembered model position is kept only while a make is chosen.
                spinnermodelView.setSelection((makeIndex != 0 ? modelIndex : 0));
                spinnermodelView.setEnabled(true);
            } else {
                if (showToastForEmptyData) {
                    Toast.makeText(getActivity(), getString(R.string.error_no_model_added), Toast.LENGTH_LONG).show();
                }
                spinnermodelView.setSelection(0);
                spinnermodelView.setEnabled(false);
            }
        } else {
            // With no make, the list is reset to the placeholder alone, and the next make callback
            // is treated as a first one.
            firstMakeSelection = true;
            modelIndex = 0;
            models = new ArrayList<>();
            models.add(getString(R.string.selectTitle));
            refreshModelSpinner();
        }
    }

    /**
     * Turns a spinner position into the document's numeric "id" as text. Position 0 is the
     * placeholder, so position 3 reads rows index 2. Position 0 gives index -1, which throws, is
     * printed and yields "".
     */
    public String getIdAtPosition(ArrayList<QueryRow> rows, int position) {
        String id = "";
        try {
            position -= 1;
            Map<String, Object> properties = rows.get(position).getDocument().getProperties();
            int documentId = GeneralMethods.toInt(properties.get("id"));
            id = String.valueOf(documentId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the related_uuid of a local document; used to find the category of the loaded
     * subcategory. Any exception yields "".
     */
    public String getRelatedUuid(String uuid) {
        String relatedUuid = "";

        try {
            Document document = App.getDatabase().getExistingDocument(uuid);
            if (document.getProperties() != null) {
                Map<String, Object> newProperties = document.getProperties();
                relatedUuid = (String) newProperties.get("related_uuid");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return relatedUuid;
    }

    /**
     * Returns the descriptions of the type's documents, led by the placeholder title, and stores
     * the matching rows in lastQueryRows so that name i pairs with row i - 1. An exception stops
     * the loop and returns whatever was gathered so far.
     */
    public ArrayList<String> loadListForType(String type) {
        QueryEnumerator queryEnumerator;
        ArrayList<String> typeItems = new ArrayList<>();
        try {
            Query partsQuery = DBHelper.createTypeQuery(type);
            queryEnumerator = partsQuery.run();
            lastQueryRows = new ArrayList<>();
            typeItems.add(getString(R.string.selectTitle));
            Map<QueryRow, String> rowMap = new HashMap<>();
            while (queryEnumerator.hasNext()) {
                QueryRow row = queryEnumerator.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                // Makes and models go into a map to be sorted after the loop; the other types keep
                // the query's order.
                if (DBHelper.nullToEmpty(type).equals(Types.APPLIANCE_MAKES.toString())
                        || DBHelper.nullToEmpty(type).equals(Types.APPLIANCE_MODEL.toString())) {
                    rowMap.put(row, (String) properties.get("descriptionText"));
                } else {
                    if (type.equals(Types.SUBCATEGORIES.toString())) {
                        String relatedUuid = (String) properties.get("related_uuid");
                        // Until the category spinner has fired, the category derived from the
                        // record is used; after that, the one the user picked.
                        String categoryIdentifier = firstCategorySelection ? categoryUuid : categoryId;
                        if (relatedUuid.equals(categoryIdentifier)) {
                            typeItems.add((String) properties.get("descriptionText"));
                            lastQueryRows.add(row);
                        }
                    } else if (type.equals(Types.APPLIANCE_TYPES.toString())) {
                        // A null related_uuid and a null group both become "", so with no group
                        // set only types without a group match.
                        String relatedUuid = DBHelper.nullToEmpty((String) properties.get("related_uuid"));
                        String applianceGroupIdentifier = DBHelper.nullToEmpty(applianceGroupUuid);
                        if (relatedUuid.equals(applianceGroupIdentifier)) {
                            typeItems.add((String) properties.get("descriptionText"));
                            lastQueryRows.add(row);
                        }
                    } else {
                        lastQueryRows.add(row);
                        typeItems.add((String) properties.get("descriptionText"));
                    }
                }
            }
            // Sorted rows are added only here, so for makes and models the row order follows the
            // sorted names.
            if (rowMap.size() > 0) {
                Map<QueryRow, String> sortedList = GeneralMethods.sortMapByStringValue(rowMap, true);
                for (QueryRow key : sortedList.keySet()) {
                    Map<String, Object> properties = key.getDocument().getProperties();
                    typeItems.add((String) properties.get("descriptionText"));
                    lastQueryRows.add(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeItems;
    }

    /**
     * Uses the same offset as getIdAtPosition but returns the "uuid" property. An out-of-range
     * position yields "", and a document without a uuid gives null.
     */
    public String getUuidAtPosition(ArrayList<QueryRow> rows, int position) {
        String id = "";
        try {
            position -= 1;
            Map<String, Object> properties = rows.get(position).getDocument().getProperties();
            id = (String) properties.get("uuid");
        } catch (Exception ex) {
        }
        return id;
    }

    /**
     * Uuid of the spinner's current selection, with null turned into "".
     */
    private String selectedUuid(ArrayList<QueryRow> rows, Spinner spinner) {
        return DBHelper.nullToEmpty(getUuidAtPosition(rows, spinner.getSelectedItemPosition()));
    }

    /**
     * Reloads models for the make, fuel type and appliance type currently shown, using the uuids
     * from their rows lists.
     */
    private void reloadModelsForSelection(Boolean showToastForEmptyData) {
        loadApplianceModels(selectedUuid(makeRows, spinnermakeView),
                selectedUuid(fuelTypeRows, spinnerfueltypeView),
                selectedUuid(applianceTypeRows, spinnerappliancetypeView), showToastForEmptyData);
    }

    /**
     * Builds the request and queues it. It returns true once the call is queued, and the outcome
     * shows later in a toast. saveChanges passes industryId as placeIdSelected and subCategoryId
     * as privilegeIdSelected. A number that can't be parsed throws before anything is sent, so
     * callers must catch.
     */
    public boolean updatePartsAndPrice(String placeIdSelected,
                                       String privilegeIdSelected, String describeValue, int typeSelected,
                                       String appliancetypeSelected, String fueltypeSelected,
                                       String makeSelected, String modelSelected, String manufacturePartNumber,
                                       String timeSelected, String costSelected, String markupSelected, String vatSelected) {
        String partsPriceUrl = "";
        String vat = "";
        // Tax mode uses the intl endpoint and sends no VAT. Otherwise the VAT text is normalised:
        // "20" becomes "20.0", and "" becomes "0.0".
        if (taxEnabled) {
            partsPriceUrl = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/intlpartsandprices/" + partDetails.getDocument_id();
        } else {
            partsPriceUrl = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/partsandprices/" + partDetails.getDocument_id();

            vat = DBHelper.nullToEmpty(vatSelected).isEmpty() ? String.valueOf("0.0") : String.valueOf(Double.parseDouble(vatSelected));
        }

        // An empty cost is sent as 0.
        costSelected = DBHelper.nullToEmpty(costSelected).equals("") ? "0" : costSelected;

        PartsandPrice partsAndPrice;

        // The token is read from preferences here rather than from the token field.
        String fullUrl = partsPriceUrl + "?token=" + GeneralMethods.getPreferenceString(getActivity(), "token");
        APIService apiService = APIUtils.getAPIService();
        // The tax form of the request carries taxItemId. The VAT form carries vat, a fixed 1 and
        // taxEnabled, which is false on that path.
        if (taxEnabled) {
            partsAndPrice =new PartsandPrice(
                    describeValue,
                    manufacturePartNumber,
                    Double.parseDouble(costSelected),
                    typeSelected,
                    partDetails.getDocument_uuid(),
                    Double.parseDouble(markupSelected),
                    timeSelected,
                    appliancetypeSelected,
                    fueltypeSelected,
                    placeIdSelected,
                    makeSelected,
                    modelSelected,
                    privilegeIdSelected, taxItemId);
        } else {
             partsAndPrice =new PartsandPrice(
                    describeValue,
                    manufacturePartNumber,
                    Double.parseDouble(costSelected),
                    typeSelected,
                    partDetails.getDocument_uuid(),
                    Double.parseDouble(markupSelected),
                    vat,
                    timeSelected,
                    appliancetypeSelected,
                    fueltypeSelected,
                    placeIdSelected,
                    makeSelected,
                    modelSelected,
                    privilegeIdSelected, 1, taxEnabled);
        }
        apiService.updatePartsandprice(fullUrl, new PartsandpriceRequest(partsAndPrice)).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A failed answer keeps the screen open with a toast; success hides the toolbar
                // and goes back.
                if (!response.isSuccessful()) {
                    Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
                    Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
                    ((IToolbarManager) getActivity()).hideToolbar();
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Bugsnag.notify(t);
                Log.d("jobpartedit", t.getMessage());
            }
        });
        return true;
    }

    /**
     * Runs on the main thread after the loader. The liveQuery argument is null, and everything
     * comes from the lists loadInBackground filled. Adapters must be bound before
     * selectSpinnerDescription, which finds positions through the spinner's adapter.
     */
    @Override
    public void onLoadFinished(Loader<Query> objectLoader, Query liveQuery) {
        industryAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, industries);
        industryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerindustryView.setAdapter(industryAdapter);

        categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnercategoryView.setAdapter(categoryAdapter);

        subCategoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, subCategories);
        subCategoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnersubcategoryView.setAdapter(subCategoryAdapter);

        applianceGroupAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, applianceGroups);
        applianceGroupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerappliancegroupView.setAdapter(applianceGroupAdapter);

        refreshModelSpinner();
        if (taxEnabled) {
            if (countryCode.equalsIgnoreCase("GB")) {
                // The map's three lists are taken as they are; their positions must line up for
                // taxItemListener.
                taxItemNames = (ArrayList) taxItemsMap.get(0);
                taxItemUuids = (ArrayList) taxItemsMap.get(1);
                taxItemIds = (ArrayList) taxItemsMap.get(2);

                if (taxItemNames.size() >= 1) {
                    ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, taxItemNames);
                    taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

                    spinnerTaxItemsValue.setAdapter(taxItemAdapter);
                    spinnerTaxItemsValue.setOnItemSelectedListener(taxItemListener);

                    // With no stored description, the item is looked up by the vatRate text.
                    // ArrayAdapter.getPosition gives -1 for text it doesn't hold.
                    if (DBHelper.nullToEmpty(taxItemDescription).equals("")) {
                        if (vatRate != null) {
                            int position = taxItemAdapter.getPosition(vatRate);
                            spinnerTaxItemsValue.setSelection(position);
                        } else {
                            spinnerTaxItemsValue.setSelection(taxItemAdapter.getPosition(taxItemDescription));
                        }
                    } else {
                        spinnerTaxItemsValue.setSelection(taxItemAdapter.getPosition(taxItemDescription));
                    }
                }

            } else {
                if (taxRateNames.size() >= 1) {
                    ArrayAdapter<String> taxrateAdapter = new ArrayAdapter<>((Context) Objects.requireNonNull(getActivity()), R.layout.simple_spinner_item, taxRateNames);
                    taxrateAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

                    spinnerTaxrateView.setAdapter(taxrateAdapter);
                    spinnerTaxrateView.setOnItemSelectedListener(taxRateListener);

                    // The record's tax item document gives its province uuid, and a match selects
                    // that province at i + 1 in the name list; for example, a uuid at index 2
                    // selects position 3. With no stored item or province, position 1, the general
                    // tax label, is selected.
                    if (!DBHelper.nullToEmpty(taxProvinceUuid).equals("")) {
                        String stateProvinceUuid = String.valueOf(GeneralMethods.getDocumentUserProperties(taxProvinceUuid).get("settings_stateprovinceuuid"));
                        if (!DBHelper.nullToEmpty(stateProvinceUuid).equals("")) {
                            for (int i = 0; i < stateProvinceUuids.size(); i++) {
                                if (stateProvinceUuid.equals(stateProvinceUuids.get(i))) {
                                    spinnerTaxrateView.setSelection(i + 1);
                                }
                            }
                        } else {
                            spinnerTaxrateView.setSelection(1);
                        }
                    } else {
                        spinnerTaxrateView.setSelection(1);
                    }
                }
            }
        } else {
            if (vatRates.size() > 0) {
                vatAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, vatRates);
                vatAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnervatView.setAdapter(vatAdapter);
                try {

                    // Spaces are removed and " %" is added to match the spinner text, so "20.0"
                    // looks up "20.0 %". A null vatRate throws here and is only logged.
                    vatRate = vatRate.replace(" ", "");
                    int vatPos = vatAdapter.getPosition(vatRate + " %");
                    spinnervatView.setSelection(vatPos);
                } catch (Exception ex) {
                    Log.d("PartsandpriceEdit", "Error getting on vatrate");
                }
            }
        }

        // Fuel type and make are restored from the remembered indexes, which are still 0 at this
        // point unless something set them earlier.
        fuelTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, fuelTypes);
        fuelTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerfueltypeView.setAdapter(fuelTypeAdapter);
        spinnerfueltypeView.setSelection(fuelTypeIndex);

        makeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, makes);
        makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnermakeView.setAdapter(makeAdapter);
        spinnermakeView.setSelection(makeIndex);

        // Industry, category and subcategory are selected by the description of their stored uuid.
        selectSpinnerDescription(spinnerindustryView, industryUuid);
        selectSpinnerDescription(spinnercategoryView, categoryUuid);
        selectSpinnerDescription(spinnersubcategoryView, subCategoryUuid);

        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.parts_prices, R.layout.support_simple_spinner_dropdown_item);

        typeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnertypeView.setAdapter(typeAdapter);

        // For an appliance part the cascade is restored top-down: group, then the types for that
        // group, then type, fuel type and make, then the models for those three uuids, then model.
        // Each step needs the one before it, and each index is read from lastSpinnerPosition
        // straight after its call.
        if (typeSelection == 2) {
            selectSpinnerDescription(spinnerappliancegroupView, applianceGroupUuid);
            applianceGroupIndex = lastSpinnerPosition;
            populateApplianceTypes();
            selectSpinnerDescription(spinnerappliancetypeView, applianceTypeUuid);
            applianceTypeIndex = lastSpinnerPosition;
            selectSpinnerDescription(spinnerfueltypeView, fuelTypeUuid);
            fuelTypeIndex = lastSpinnerPosition;
            selectSpinnerDescription(spinnermakeView, makeUuid);
            makeIndex = lastSpinnerPosition;
            loadApplianceModels(makeUuid, fuelTypeUuid, applianceTypeUuid, false);
            selectSpinnerDescription(spinnermodelView, modelUuid);
            modelIndex = lastSpinnerPosition;
        }

        // The text fields are filled last, from the values the record callback stored.
        mPartsandprices.setText(description);
        mManufacture.setText(manufacturePartNumber);
        mInstalltime.setText(installTime);
        mPrice.setText(price);
        mMarkup.setText(markup);

        // partType 1 selects position 0, and 2 selects position 1.
        spinnertypeView.setSelection(partType - 1);
    }

    /**
     * Rebinds the current models list and selects modelIndex.
     */
    void refreshModelSpinner() {
        modelAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, models);
        modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnermodelView.setAdapter(modelAdapter);
        spinnermodelView.setSelection(modelIndex);
    }

    /**
     * Selects the entry whose text equals the descriptionText of the local document with this
     * uuid; when descriptions repeat, the first match wins. lastSpinnerPosition is reset first, so
     * an exception leaves it at 0; a text not in the list gives -1.
     */
    public void selectSpinnerDescription(Spinner spinner, String uuid) {
        try {
            lastSpinnerPosition = 0;

            Document document = App.getDatabase().getExistingDocument(uuid);
            if (document.getProperties() != null) {
                Map<String, Object> newProperties = document.getProperties();
                String descriptionText = (String) newProperties.get("descriptionText");
                lastSpinnerPosition = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(descriptionText);
                spinner.setSelection(lastSpinnerPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveChanges() {
        // An appliance part needs all four cascade ids. The first missing one is named in a toast,
        // and nothing is sent.
        if (typeSelection == 2) {
            if (DBHelper.nullToEmpty(applianceTypeId).equals("")) {
                GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_appliance_types));
                return;
            }

            if (DBHelper.nullToEmpty(fuelTypeId).equals("")) {
                GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_fuel_types));
                return;
            }

            if (DBHelper.nullToEmpty(makeId).equals("")) {
                GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_appliance_makes));
                return;
            }

            if (DBHelper.nullToEmpty(modelId).equals("")) {
                GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_appliance_models));
                return;
            }
        }

        String trimedPartsAndPrices = mPartsandprices.getText().toString().trim();
        String trimedManuNumber = mManufacture.getText().toString().trim();
        if (makeUuid == null)
            makeUuid = "";
        if (modelUuid == null)
            modelUuid = "";

        // Install time and markup that can't be parsed count as 0.0. "1.5" stays "1.5" and ""
        // becomes "0.0", matching the double text the record callback stores for installTime.
        double installTimeDouble = 0.0;
        double markupDouble = 0.0;

        try {
            installTimeDouble = Double.parseDouble(mInstalltime.getText().toString().trim());
        } catch (Exception ex) {
        }

        try {
            Double.parseDouble(mPrice.getText().toString().trim());
        } catch (Exception ex) {
        }

        try {
            markupDouble = Double.parseDouble(mMarkup.getText().toString().trim());
        } catch (Exception ex) {
        }

        String installtimeString = String.valueOf(installTimeDouble);
        String markupstring = String.valueOf(markupDouble);
        // In tax mode both sides switch to uuids only when a tax item is chosen, so the chosen
        // item's uuid is compared with the loaded one.
        if (taxEnabled) {
            if (!DBHelper.nullToEmpty(taxItemName).equals("") && !DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                selectedVatRate = taxItemUuid;
                vatRate = taxProvinceUuid;
            }
        } else {
            // Position 0 is the placeholder and means no VAT.
            if (spinnervatView.getSelectedItemPosition() != 0) {
                selectedVatRate = (String) spinnervatView.getSelectedItem();
                if (selectedVatRate.endsWith("%"))
                    selectedVatRate = selectedVatRate.substring(0, selectedVatRate.length() - 1);
            } else {
                selectedVatRate = "";
            }
        }

        // Sends the update only when at least one value differs; with no changes nothing happens
        // and the screen stays open. Price is compared as the raw trimmed text, while install time
        // and markup are compared after parsing. The subcategory is compared, but the category is
        // not.
        if (!description.equals(mPartsandprices.getText().toString().trim())
                || !DBHelper.nullToEmpty(industryUuid).equals(selectedUuid(industryRows, spinnerindustryView))
                || !DBHelper.nullToEmpty(subCategoryUuid).equals(selectedUuid(subCategoryRows, spinnersubcategoryView))
                || !(partType == typeSelection)
                || !DBHelper.nullToEmpty(applianceTypeUuid).equals(selectedUuid(applianceTypeRows, spinnerappliancetypeView))
                || !DBHelper.nullToEmpty(fuelTypeUuid).equals(selectedUuid(fuelTypeRows, spinnerfueltypeView))
                || !DBHelper.nullToEmpty(makeUuid).equals(selectedUuid(makeRows, spinnermakeView))
                || !DBHelper.nullToEmpty(modelUuid).equals(selectedUuid(modelRows, spinnermodelView))
                || !DBHelper.nullToEmpty(installTime).equals(installtimeString)
                || !DBHelper.nullToEmpty(manufacturePartNumber).equals(trimedManuNumber)
                || !DBHelper.nullToEmpty(price).equals(mPrice.getText().toString().trim())
                || !DBHelper.nullToEmpty(markup).equals(markupstring)
                || !DBHelper.nullToEmpty(selectedVatRate).equals(vatRate)) {
            try {
                updatePartsAndPrice(industryId, subCategoryId, trimedPartsAndPrices, typeSelection,
                        DBHelper.nullToEmpty(applianceTypeId),
                        DBHelper.nullToEmpty(fuelTypeId), makeId, modelId, trimedManuNumber,
                        installtimeString, mPrice.getText().toString().trim(), markupstring, selectedVatRate);
            } catch (Exception ex) {
                // Parse errors thrown by updatePartsAndPrice end here as a toast.
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean isFormValid() {
        if (!description.equals(mPartsandprices.getText().toString().trim())) {

        }
        // The result is saveEnabled alone.
        return saveEnabled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that doesn't implement the interface makes the cast throw; the error is
            // printed and the listener stays null.
            updateListener = (IProcessUpdate) getActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            deleteListener = (IProcessDelete) getActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes. The arguments must exist, and onViewCreated reads
        // partDetails without a null check, so "systemsettings" must carry it.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments().containsKey("systemsettings")) {
            partDetails = getArguments().getParcelable("systemsettings");
            if (partDetails != null) {
                documentType = partDetails.getDocument_type();
                documentId = partDetails.getDocument_id();
            }
        }
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // Rebuilds every picklist from the local database and keeps the QueryRow list for each
        // one. The Query it returns is always null; the loaded lists are kept in fields for
        // onLoadFinished to use.
        AsyncTaskLoader<Query> mLoader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    // Lists that start with a placeholder here; makes and fuel types are replaced
                    // further down by loadListForType.
                    makes = new ArrayList<>();
                    models = new ArrayList<>();

                    applianceTypes = new ArrayList<>();
                    fuelTypes = new ArrayList<>();
                    applianceGroups = new ArrayList<>();

                    makes.add(getString(R.string.selectTitle));
                    fuelTypes.add(getString(R.string.selectTitle));
                    models.add(getString(R.string.selectTitle));

                    // Each load is followed at once by copying lastQueryRows, since the next load
                    // replaces it.
                    industries = loadListForType(Types.INDUSTRIES.toString());
                    industryRows = lastQueryRows;

                    categories = loadListForType(Types.CATEGORIES.toString());
                    categoryRows = lastQueryRows;

                    // Subcategories load while firstCategorySelection is still true, so they are
                    // filtered by the categoryUuid the record callback set before the loader
                    // started.
                    subCategories = loadListForType(Types.SUBCATEGORIES.toString());
                    subCategoryRows = lastQueryRows;
                    applianceGroups = loadListForType(Types.APPLIANCE_GROUPS.toString());
                    applianceGroupRows = lastQueryRows;

                    if (taxEnabled) {
                        // GB uses the tax item lookup. Elsewhere the name list starts with the
                        // placeholder and the general tax label, and the uuid list starts with an
                        // empty uuid for that label; provinces are then appended to both. A
                        // failure there leaves only those first entries.
                        if (countryCode.equalsIgnoreCase("GB")) {
                            taxItemsMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                        } else {
                            taxRateNames = new ArrayList<>();
                            stateProvinceUuids = new ArrayList<>();
                            taxRateNames.add(getString(R.string.selectTitle));
                            taxRateNames.add(taxLabel);
                            stateProvinceUuids.add("");
                            try {
                                HashMap<Integer, ArrayList<String>> listViewMap = DBHelper.getStateProvinceListView();
                                taxRateNames.addAll(listViewMap.get(0));
                                stateProvinceUuids.addAll(listViewMap.get(1));
                            } catch (Exception ex) {
                            }
                        }
                    } else {
                        // Key 0 holds the VAT rows and key 1 their display strings.
                        HashMap<Integer, Object> vatMap = DBHelper.getSpinnerOptions(getActivity(), Types.VATRATE.toString());
                        vatRows = (ArrayList<QueryRow>) vatMap.get(0);
                        vatRates = (List<String>) vatMap.get(1);
                    }


                    fuelTypes = loadListForType(Types.FUELTYPES.toString());
                    fuelTypeRows = lastQueryRows;

                    makes = loadListForType(Types.APPLIANCE_MAKES.toString());
                    makeRows = lastQueryRows;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }
        };
        // forceLoad starts the background work straight away.
        mLoader.forceLoad();
        return mLoader;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_update, menu);

        saveItem = menu.findItem(R.id.save);
        cancelItem = menu.findItem(R.id.cancel);
        deleteItem = menu.findItem(R.id.delete);

        // Save only runs the validator, which answers through onValidationSucceeded or
        // onValidationFailed.
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                validator.validate();
                return false;
            }
        });

        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ((IToolbarManager) getActivity()).hideToolbar();
                getActivity().onBackPressed();
                return false;
            }
        });

        // Delete needs delete permission for documentType. The dialog gets the CONFIRM_DELETE
        // code; the request itself is sent by deleteRecord.
        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (PermissionsHelper.canDelete(getActivity(), documentType)) {
                    SystemSettingsDialogFragment sysdialog = SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_delete), PartsAndPricesDetailsFragment.CONFIRM_DELETE, documentType);
                    sysdialog.show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_partsandprices_add_edit, container, false);
        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The layout's own toolbar is hidden; the host's toolbar carries the menu.
        mToolbar.setVisibility(View.GONE);
        validator = new Validator(this);
        validator.setValidationListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateListener = null;
        deleteListener = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // In each branch position 0 is the placeholder and clears the matching id.
        switch (parent.getId()) {
            case R.id.industrySpinner:
                if (position != 0) {
                    industryId = getIdAtPosition(industryRows, position);
                } else {
                    industryId = "";
                }
                break;
            case R.id.categorySpinner:
                // The first category callback is skipped so the subcategory list filtered by the
                // record's category stays in place.
                if (!firstCategorySelection) {
                    if (position != 0) {
                        categoryId = getUuidAtPosition(categoryRows, position);
                        try {
                            // Reloads with the new categoryId, because the first-selection flag is
                            // now false, and resets the subcategory to the placeholder.
                            subCategories = loadListForType(Types.SUBCATEGORIES.toString());
                            subCategoryRows = lastQueryRows;
                            subCategoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, subCategories);
                            subCategoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            spinnersubcategoryView.setAdapter(subCategoryAdapter);
                            spinnersubcategoryView.setSelection(0);
                            spinnersubcategoryView.setEnabled(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {

                        spinnersubcategoryView.setSelection(position);
                        spinnersubcategoryView.setEnabled(false);
                        categoryId = "";
                    }
                } else {
                    firstCategorySelection = false;
                }
                break;
            case R.id.subCategorySpinner:
                if (position != 0) {
                    if (subCategoryRows != null) {
                        subCategoryId = getIdAtPosition(subCategoryRows, position);
                    }
                } else {
                    subCategoryId = "";
                }
                break;
            case R.id.modelSpinner:
                if (position != 0) {
                    modelId = getIdAtPosition(modelRows, position);
                    modelIndex = spinnermodelView.getSelectedItemPosition();
                } else {
                    modelId = "";
                    modelIndex = 0;
                }
                break;
            case R.id.makeSpinner:

                // The first make callback keeps the model index restored from the record; later
                // choices reset it to 0.
                if (position != 0) {
                    makeId = getIdAtPosition(makeRows, position);
                    makeIndex = spinnermakeView.getSelectedItemPosition();
                    spinnermodelView.setEnabled(true);
                    if (!firstMakeSelection) {
                        modelIndex = 0;
                    }
                    firstMakeSelection = false;
                } else {
                    makeId = "";
                    makeIndex = 0;
                    modelIndex = 0;
                    spinnermodelView.setSelection(position);
                    spinnermodelView.setEnabled(false);
                }

                // Models reload only while the model is at the placeholder. Example: picking a
                // make at position 3 sets makeIndex to 3 and modelIndex to 0, then reloads the
                // models, with a toast if none match.
                if (!firstMakeSelection && modelIndex == 0) {
                    reloadModelsForSelection(true);
                }
                break;
            case R.id.applianceTypeValue:
                // After the first callback, a new type clears the fuel, make and model indexes;
                // models then reload without a toast.
                if (position != 0) {
                    applianceTypeId = getIdAtPosition(applianceTypeRows, position);
                    applianceTypeIndex = spinnerappliancetypeView.getSelectedItemPosition();
                    spinnerfueltypeView.setEnabled(true);
                    if (!firstApplianceTypeSelection) {
                        fuelTypeIndex = 0;
                        makeIndex = 0;
                        modelIndex = 0;
                    }
                    firstApplianceTypeSelection = false;
                } else {
                    applianceTypeId = "";
                    applianceTypeIndex = 0;
                    fuelTypeIndex = 0;
                    makeIndex = 0;
                    modelIndex = 0;
                    spinnermodelView.setSelection(position);
                    spinnermodelView.setEnabled(false);
                }
                if (!firstApplianceTypeSelection && modelIndex == 0) {
                    reloadModelsForSelection(false);
                }
                break;
            case R.id.fuelTypeValue:
                // After the first callback, a new fuel type clears the make and model indexes;
                // models then reload without a toast.
                if (position != 0) {
                    this.fuelTypeId = getIdAtPosition(fuelTypeRows, position);
                    fuelTypeIndex = spinnerfueltypeView.getSelectedItemPosition();
                    spinnermakeView.setEnabled(true);
                    if (!firstFuelTypeSelection) {
                        makeIndex = 0;
                        modelIndex = 0;
                    }
                    firstFuelTypeSelection = false;
                } else {
                    this.fuelTypeId = "";
                    fuelTypeIndex = 0;
                    makeIndex = 0;
                    modelIndex = 0;
                    spinnermodelView.setSelection(position);
                    spinnermodelView.setEnabled(false);
                }
                if (!firstFuelTypeSelection && modelIndex == 0) {
                    reloadModelsForSelection(false);
                }
                break;
            case R.id.applianceGroupValue:
                // After the first callback, a real group rebuilds the appliance types and clears
                // every index below. The placeholder resets and disables the type and model
                // spinners.
                if (!firstApplianceGroupSelection) {
                    if (position != 0) {
                        applianceGroupUuid = getUuidAtPosition(applianceGroupRows, position);
                        applianceGroupIndex = spinnerappliancegroupView.getSelectedItemPosition();
                        spinnerappliancetypeView.setEnabled(true);
                        applianceTypeIndex = 0;
                        fuelTypeIndex = 0;
                        makeIndex = 0;
                        modelIndex = 0;
                        populateApplianceTypes();
                    } else {
                        applianceGroupIndex = 0;
                        applianceTypeIndex = 0;
                        fuelTypeIndex = 0;
                        makeIndex = 0;
                        modelIndex = 0;
                        spinnerappliancetypeView.setSelection(position);
                        spinnermodelView.setSelection(position);
                        spinnerappliancetypeView.setEnabled(false);
                        spinnermodelView.setEnabled(false);
                    }
                } else {
                    firstApplianceGroupSelection = false;
                }
                // With the group at the placeholder, models reload using the record's makeUuid
                // with the currently selected fuel and type ids.
                if (!firstApplianceGroupSelection && applianceGroupIndex == 0) {
                    loadApplianceModels(makeUuid, fuelTypeId, applianceTypeId, false);
                }
                break;
            case R.id.typeSpinner:
                // After the first callback, position 1 means an appliance part and checks for
                // empty appliance lists; any other position hides the appliance fields.
                if (!firstTypeSelection) {
                    typeSelection = 1;
                    if (position == 1) {
                        typeSelection = 2;
                        applianceLayout.setVisibility(View.VISIBLE);
                        showMissingDataError();
                    } else {
                        applianceLayout.setVisibility(View.GONE);
                    }
                } else {
                    firstTypeSelection = false;
                }
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views show an error; others are skipped.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Saving also needs saveEnabled, so a form hidden by missing data or a failed load never
        // saves.
        if (isFormValid()) {
            saveChanges();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A red asterisk is appended to the labels of the required fields.
        descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        makeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        modelView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        typeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        appliancetypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        fueltypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // taxEnabled and countryCode must be set before the loader starts, because loadInBackground and
        // onLoadFinished both branch on them to choose between VAT, GB tax items and province tax rates.
        taxEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if (taxEnabled) {
            taxLabel = Objects.toString(DBHelper.getSettingValue(Types.TAXLABEL.toString()), "");
            taxitemDescriptionText.setText(taxLabel);
            taxLayout.setVisibility(View.VISIBLE);
            vatLayout.setVisibility(View.GONE);
        }

        // Outside GB the province layout stays visible for the tax rate spinner.
        countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);
        if (countryCode.equalsIgnoreCase("GB")) {
            taxprovinceLayout.setVisibility(View.GONE);
        }
        app = (App) getActivity().getApplication();

        spinnerindustryView.setOnItemSelectedListener(this);
        spinnercategoryView.setOnItemSelectedListener(this);
        spinnersubcategoryView.setOnItemSelectedListener(this);
        spinnertypeView.setOnItemSelectedListener(this);

        spinnerappliancegroupView.setOnItemSelectedListener(this);
        spinnerappliancetypeView.setOnItemSelectedListener(this);
        spinnerfueltypeView.setOnItemSelectedListener(this);

        spinnermakeView.setOnItemSelectedListener(this);
        spinnermodelView.setOnItemSelectedListener(this);

        //define filters
        mPrice.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(11, 4)});
        mMarkup.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(5, 2)});
        mInstalltime.setFilters(new InputFilter[]{new  GeneralMethods.NumberInputFilter(4, 2)});

        APIService apiService = APIUtils.getAPIService();
        // Built before the token check; the token is added only when it exists.
        String partsPriceUrl = GeneralMethods.getServerApi() + "partsandprices/" + partDetails.getDocument_id();
        token = GeneralMethods.getPreferenceString(getActivity(), "token");
        String userIdentifier = GeneralMethods.getPreferenceString(getActivity(), "userIdentifier");

        // The record is asked for off the main thread. The form is set up when its answer comes
        // back on the main thread, or at once when there is no token to ask with.
        retrofit2.Callback<PartandPriceDetailsResponse> showRecord = new retrofit2.Callback<PartandPriceDetailsResponse>() {
            @Override
            public void onResponse(Call<PartandPriceDetailsResponse> call, retrofit2.Response<PartandPriceDetailsResponse> response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
        // Without a token the record isn't read, and all fields keep their empty defaults, so the
        // form opens as a plain part.
        if (token != null) {
            try {
                PartandPriceDetailsResponse detailsResponse = response.body();
                if (detailsResponse != null) {
                    List<PartandPriceDetailsResponse.Partsandprices> partsandprices = detailsResponse.getPartsandprices();
                    if (partsandprices != null && partsandprices.size() != 0) {
                        partsAndPriceDetails = partsandprices.get(0);
                        {
                            description = partsAndPriceDetails.getDescription();
                            // A missing industry or subcategory becomes "".
                            industryUuid = partsAndPriceDetails.getSettings_industryid() != null ? partsAndPriceDetails.getSettings_industryid().getUuid() : "";
                            subCategoryUuid = partsAndPriceDetails.getSettings_subcategoryid() != null ? partsAndPriceDetails.getSettings_subcategoryid().getUuid() : "";
                            partType = partsAndPriceDetails.getParttype();
                            Object installdTimeObject = partsAndPriceDetails.getInstalltime();
                            Object priceObject = partsAndPriceDetails.getPrice();
                            Object vatObjectValue = partsAndPriceDetails.getVat();
                            if (partsAndPriceDetails.getMarkup() != null) {
                                markup = partsAndPriceDetails.getMarkup().toString();
                            }

                            if (partsAndPriceDetails.getManufacturepartnumber() != null) {
                                manufacturePartNumber = partsAndPriceDetails.getManufacturepartnumber();
                            }

                            // The four are read in order inside one try, so a missing make also
                            // leaves the model, appliance type and fuel type empty.
                            try {
                                makeUuid = partsAndPriceDetails.getSettings_makesid().getUuid();
                                modelUuid = partsAndPriceDetails.getSettings_modelsid().getUuid();
                                applianceTypeUuid = (String) ((Map) partsAndPriceDetails.getSettings_appliancetypesid()).get("uuid");
                                fuelTypeUuid = (String) ((Map) partsAndPriceDetails.getSettings_fuel_typesid()).get("uuid");
                            } catch (Exception e) {

                            }


                            // The tax item's uuid and description drive the province and tax item
                            // preselection in onLoadFinished.
                            if (partsAndPriceDetails.getSettingstaxitemid() != null) {
                                taxProvinceUuid = partsAndPriceDetails.getSettingstaxitemid().getUuid();
                                taxItemDescription = partsAndPriceDetails.getSettingstaxitemid().getDescription();
                            }
                            // Numbers become double text, so 12 shows as "12.0"; string values are
                            // kept as they are.
                            if (priceObject instanceof Double || priceObject instanceof Integer) {
                                price = String.valueOf(((Number) priceObject).doubleValue());
                            } else if (priceObject instanceof String) {
                                price = (String) partsAndPriceDetails.getPrice();
                            }

                            if (installdTimeObject instanceof Double || installdTimeObject instanceof Integer) {
                                installTime = String.valueOf(((Number) installdTimeObject).doubleValue());
                            } else if (installdTimeObject instanceof String) {
                                installTime = (String) partsAndPriceDetails.getInstalltime();
                            }

                            if (vatObjectValue != null)
                                vatRate = vatObjectValue.toString();

                            // The category isn't in the response, so it comes from the subcategory
                            // document's related_uuid.
                            categoryUuid = getRelatedUuid(subCategoryUuid);
                        }
                    }
                }

            } catch (Exception ex) {
                // Any failure while reading the record disables saving.
                saveEnabled = false;
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }
        }

        // For an appliance part the group is taken from the stored appliance type document's
        // related_uuid, since the record holds only the type.
        if (partType == 2) {
            typeSelection = 2;
            applianceLayout.setVisibility(View.VISIBLE);
            if (!DBHelper.nullToEmpty(applianceTypeUuid).equals("")) {
                Document document = GeneralMethods.getDatabase().getExistingDocument(applianceTypeUuid);
                if (document != null && document.getProperties() != null) {
                    Map<String, Object> newProperties = document.getProperties();
                    applianceGroupUuid = (String) newProperties.get("related_uuid");
                }
            }
        } else {
            typeSelection = 1;
            applianceLayout.setVisibility(View.GONE);
        }
        // Started last, after the record fields and tax settings above are filled, because onLoadFinished
        // reads them all.
        getLoaderManager().initLoader(0, null, PartsAndPricesEditFragment.this).forceLoad();
            }

            @Override
            public void onFailure(Call<PartandPriceDetailsResponse> call, Throwable t) {
                // With no answer, reading its body throws into the catch above, which disables saving
                // and says so; the form is still set up.
                onResponse(call, null);
            }
        };

        // With a token the record is requested. Without one the callback runs at once on this
        // thread, with no call and no response.
        if (token != null) {
            partsPriceUrl += "?token=" + token;
            apiService.getPartsandprices(partsPriceUrl, userIdentifier).enqueue(showRecord);
        } else {
            showRecord.onResponse(null, null);
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The position indexes the name, uuid and id lists alike, so the three lists from the lookup
     * must line up position for position. The placeholder clears the uuid, which makes saveChanges
     * skip the tax uuid swap.
     */
    AdapterView.OnItemSelectedListener taxItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                taxItemName = (String) spinnerTaxItemsValue.getSelectedItem();
                taxItemUuid = taxItemUuids.get(position);
                taxItemId = taxItemIds.get(position);
            } else {
                taxItemId = 0;
                taxItemUuid = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Position 1, the general tax label, loads all tax items. A province at position p uses
     * stateProvinceUuids.get(p - 1), so position 3 reads uuid index 2. The placeholder leaves only
     * the title in the item list.
     */
    AdapterView.OnItemSelectedListener taxRateListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            taxItemNames = new ArrayList<>();
            taxItemNames.add(getString(R.string.selectTitle));
            HashMap<Integer, Object> taxItemMap = null;
            if (position != 0) {
                if (position == 1) {
                    taxItemMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                } else {
                    String stateProvinceUuid = stateProvinceUuids.get(position - 1);
                    taxItemMap = DBHelper.getTaxItemOptions(getActivity(), stateProvinceUuid);
                }
                taxItemNames = (ArrayList<String>) taxItemMap.get(0);
                taxItemUuids = (ArrayList<String>) taxItemMap.get(1);
                taxItemIds = (ArrayList<Integer>) taxItemMap.get(2);
            } else {
                taxItemId = 0;
                taxItemUuid = "";
            }

            // The item spinner is rebuilt and preselected the same way as in onLoadFinished.
            if (taxItemNames.size() >= 1) {
                ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, taxItemNames);
                taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

                spinnerTaxItemsValue.setAdapter(taxItemAdapter);
                spinnerTaxItemsValue.setOnItemSelectedListener(taxItemListener);

                if (DBHelper.nullToEmpty(taxItemDescription).equals("")) {
                    if (vatRate != null) {
                        int vatPos = taxItemAdapter.getPosition(vatRate);
                        spinnerTaxItemsValue.setSelection(vatPos);
                    } else {
                        spinnerTaxItemsValue.setSelection(taxItemAdapter.getPosition(taxItemDescription));
                    }
                } else {
                    spinnerTaxItemsValue.setSelection(taxItemAdapter.getPosition(taxItemDescription));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

}
