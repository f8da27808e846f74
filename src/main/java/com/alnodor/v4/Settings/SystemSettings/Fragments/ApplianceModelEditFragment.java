/*
 * Edits an existing appliance model setting held in a Couchbase Lite database: a model name plus
 * links to an appliance type, make and fuel type, with the type list narrowed by an appliance
 * group. onViewCreated reads the stored record and starts a background loader that fills four
 * option lists and checks whether a parts-and-prices record points at this model. onLoadFinished
 * binds those lists to spinners and preselects the stored values, and spinner listeners keep the
 * chosen UUIDs in fields. The save path (validator, then canSave, then updateRecord) and the
 * delete path (permission, canDelete, confirmation dialog) read those fields. loadOptions hands
 * its rows back through the shared currentRows field, so each call's rows must be copied out
 * before the next call runs.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.SystemSettingsDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplianceModelEditFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener {

    /**
     * Rows backing the type, make and fuel spinners; row i-1 belongs to spinner position i because
     * position 0 holds the select prompt.
     */
    ArrayList<QueryRow> typeRows;
    ArrayList<QueryRow> makeRows;
    ArrayList<QueryRow> fuelRows;
    /**
     * Group whose types are listed; loadOptions keeps only type rows whose related_uuid equals it.
     * Set to an empty string when the group prompt is chosen.
     */
    String groupUuid;

    ArrayAdapter<String> groupAdapter;
    ArrayAdapter<String> typeAdapter;
    ArrayAdapter<String> makeAdapter;
    ArrayAdapter<String> fuelAdapter;

    /**
     * Static, so these document type names are shared by every instance of this fragment.
     * onViewCreated sets the four list types before the loader reads them, and onCreate sets
     * documentType from the arguments.
     */
    static String groupDocType = "";
    static String typeDocType = "";
    static String makeDocType = "";
    static String fuelDocType = "";
    static String documentType = "";

    SystemSetting systemSetting;
    IProcessDelete deleteListener;
    IProcessUpdate updateListener;

    /**
     * Saripaar checks this on save: the trimmed name must have at least one character, otherwise
     * onValidationFailed puts the required-field message on it.
     */
    @Length(trim = true, min = 1, messageResId = R.string.error_field_required)
    @BindView(R.id.appliancemodelnameedittext)
    EditText mAppliancemodelname;

    @BindView(R.id.spinnerappliancegroupview)
    Spinner spinnerappliancegroupView;

    @BindView(R.id.appliancegroupview)
    TextView appliancegroupView;

    @BindView(R.id.spinnerappliancetypeview)
    Spinner spinnerappliancetypeView;

    @BindView(R.id.appliancetypeview)
    TextView appliancetypeView;

    @BindView(R.id.spinnerappliancemakeview)
    Spinner spinnerappliancemakeView;

    @BindView(R.id.appliancemakeview)
    TextView appliancemakeView;

    @BindView(R.id.spinnerfueltypeview)
    Spinner spinnerfueltypeView;

    @BindView(R.id.fueltypeview)
    TextView fueltypeView;

    @BindView(R.id.appliancemodelnameview)
    TextView appliancemodelView;

    /**
     * Values the record had when the screen opened, read in onViewCreated; canSave compares the
     * current name and picks with them.
     */
    String originalModelName;
    String originalTypeUuid;
    String originalMakeUuid;
    String originalFuelUuid;

    /**
     * Rows and enumerator written by every loadOptions call; callers copy currentRows into their
     * own list straight after each call.
     */
    ArrayList<QueryRow> groupRows;
    ArrayList<QueryRow> currentRows;
    QueryEnumerator queryEnumerator;
    String partsDocType;
    String modelKey;
    /**
     * Filled by the loader's scan of parts records; it equals documentUuid when a parts record
     * references this model, which canDelete treats as blocking.
     */
    String linkedModelUuid = "";
    /**
     * Current picks, set by the spinner listeners; an empty string means the prompt row is
     * selected.
     */
    String typeUuid;
    String makeUuid;
    String fuelUuid;
    Validator validator;

    String documentUuid;
    App app;

    ArrayList<String> typeNames;
    ArrayList<String> makeNames;
    ArrayList<String> fuelNames;
    ArrayList<String> groupNames;

    int typeIndex;
    int makeIndex;
    int fuelIndex;
    int groupIndex;

    String originalDescription;

    MenuItem saveItem;
    MenuItem cancelItem;
    MenuItem deleteItem;

    String pickedUuid;

    /**
     * The first onItemSelected call on the group spinner only clears this flag and changes nothing
     * else.
     */
    boolean skipInitialSelect = true;

    boolean dirty = false;
    /**
     * Moves the record to the recycling bin through DBHelper, which returns true on a conflict.
     * Only on success is the host told through processDelete, and a host that does not implement
     * IProcessDelete gets no callback.
     */
    public void deleteRecord(){

        boolean conflict = DBHelper.moveDocumentToRecyclingBin(documentUuid, getActivity());

        if (!conflict) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            if (deleteListener != null){
                deleteListener.processDelete();
            }
        }else{
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the query and returns display names with the select prompt at index 0, leaving the
     * matching rows in currentRows in the same order, offset by one. Make rows are collected first
     * and added after sorting by description; type rows are kept only when their related_uuid
     * matches groupUuid; other types are added in query order. Example: types A (group g1), B
     * (g2), C (g1) with groupUuid g1 give options [prompt, A, C] and currentRows [A, C]. On a
     * query failure the options keep the prompt and any names added before it.
     */
    public ArrayList<String> loadOptions(Query query, String documentType){

        ArrayList<String> options = new ArrayList<String>();
        try {
            queryEnumerator = query.run();
            currentRows = new ArrayList<>();
            options.add(getString(R.string.selectTitle));
            Map<QueryRow, String> unsortedRows = new HashMap<>();
            while (queryEnumerator.hasNext()) {
                QueryRow queryRow = queryEnumerator.next();
                Map<String, Object> map = queryRow.getDocument().getProperties();
                if (DBHelper.nullToEmpty(documentType).equals(Types.APPLIANCE_MAKES.toString())){
                    String descriptionText = (String) map.get("descriptionText");
                    unsortedRows.put(queryRow, descriptionText);
                }else if (documentType.equals(Types.APPLIANCE_TYPES.toString())){
                    if (((String)map.get("related_uuid")).equals(groupUuid)) {
                        currentRows.add(queryRow);
                        String descriptionText = (String) map.get("descriptionText");
                        options.add(descriptionText);
                    }
                }else{
                    currentRows.add(queryRow);
                    String descriptionText = (String) map.get("descriptionText");
                    options.add(descriptionText);
                }
            }
            //do the list sorting
            if (unsortedRows.size() != 0){
                Map<QueryRow, String> sorted = GeneralMethods.sortMapByStringValue(unsortedRows, true);
                for (QueryRow queryRow: sorted.keySet()){
                    options.add((String) queryRow.getDocument().getProperties().get("descriptionText"));
                    currentRows.add(queryRow);
                }
            }
        } catch (CouchbaseLiteException e) {
            // The loader runs this off the main thread, where no toast can be shown.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
            } else {
                e.printStackTrace();
            }
        }
        return options;
    }

    /**
     * Maps a spinner position to a document UUID: position 3 reads rows.get(2), matching the
     * prompt offset from loadOptions. Position 0 is never passed, because the listeners handle the
     * prompt themselves. The result is also kept in pickedUuid.
     */
    public String pickUuid(int pickedIndex, ArrayList<QueryRow> rows){
        pickedUuid = (String) rows.get(pickedIndex - 1).getDocument().getProperties().get("uuid");
        return pickedUuid;
    }
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // Everything inside loadInBackground runs off the main thread, so it only fills fields;
        // the spinners are built from them later in onLoadFinished.
        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                Query query = null;
                try {
                    // Each loadOptions call overwrites currentRows, so the rows are copied out
                    // before the next query runs.
                    query = DBHelper.createTypeQuery(groupDocType);
                    groupNames = loadOptions(query, groupDocType);
                    groupRows = currentRows;
                    query = DBHelper.createTypeQuery(typeDocType);
                    typeNames = loadOptions(query, typeDocType);
                    typeRows = currentRows;
                    query = DBHelper.createTypeQuery(makeDocType);
                    makeNames = loadOptions(query, makeDocType);
                    makeRows = currentRows;
                    query = DBHelper.createTypeQuery(fuelDocType);
                    fuelNames = loadOptions(query, fuelDocType);
                    fuelRows = currentRows;
                    partsDocType = Types.PARTSANDPRICES.toString();
                    modelKey = "settingsmodel_uuid";
                    // look for a parts record that references this model
                    query = DBHelper.createTypeQuery(partsDocType);
                    QueryEnumerator qe = query.run();
                    qe = query.run();
                    while (qe.hasNext()) {
                        QueryRow queryRow = qe.next();
                        Map<String, Object> map = queryRow.getDocument().getProperties();
                        // linkedModelUuid is overwritten for each row. A match returns at once and
                        // leaves it equal to documentUuid; no match leaves the last row's value,
                        // or the initial empty string when there are no parts rows, and canDelete
                        // reads either as deletable.
                        linkedModelUuid = (String) map.get(modelKey);
                        if (DBHelper.nullToEmpty(linkedModelUuid).equals(documentUuid)) {
                            return query;
                        } else {
                            continue;
                        }
                    }
                }catch (Exception e){
                    // Errors are logged and the query, possibly null, still goes to
                    // onLoadFinished, which does not use it.
                    GeneralMethods.logException(e, getActivity());
                }
                return query;
            }

        };
        // forceLoad starts the work now, since an AsyncTaskLoader does not begin loading on its
        // own without it.
        loader.forceLoad();
        return loader;
    }


    /**
     * Looks the record up by UUID and selects the spinner row whose text equals its
     * descriptionText. ArrayAdapter.getPosition returns the first equal entry, so two records with
     * the same name select the first one. A UUID with no document gives a null document and throws
     * here, which onLoadFinished catches.
     */
    public void selectSpinnerItem(Spinner spinner, String uuid){
        Database database = App.getDatabase();
        Document doc = database.getExistingDocument(uuid);
        Map<String, Object> map = doc.getProperties();
        String itemName = (String) map.get("descriptionText");
        ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
        int resultIndex = adapter.getPosition(itemName);
        spinner.setSelection(resultIndex);
    }

    /**
     * Runs on the main thread after the background load, binding each name list to its spinner and
     * then selecting the stored group, type, make and fuel. The listeners set in onViewCreated
     * pick up these selections and fill typeUuid, makeUuid and fuelUuid. Any failure shows the
     * error_uuid toast and leaves the later spinners unselected.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try{
            groupAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, groupNames);
            groupAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerappliancegroupView.setAdapter(groupAdapter);
            typeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, typeNames);
            typeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerappliancetypeView.setAdapter(typeAdapter);
            makeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, makeNames);
            makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerappliancemakeView.setAdapter(makeAdapter);
            fuelAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, fuelNames);
            fuelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerfueltypeView.setAdapter(fuelAdapter);
            selectSpinnerItem(spinnerappliancegroupView, groupUuid);
            selectSpinnerItem(spinnerappliancetypeView, originalTypeUuid);
            selectSpinnerItem(spinnerappliancemakeView, originalMakeUuid);
            selectSpinnerItem(spinnerfueltypeView, originalFuelUuid);
        }catch (Exception e){
            Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Writes the trimmed name and the three picked UUIDs onto the record. The group is not
     * written; onViewCreated recovers it from the type's related_uuid. A false result from
     * updateDocumentProperties means success and notifies the host when it implements
     * IProcessUpdate.
     */
    public void updateRecord(){

        Map<String, String> map = new HashMap<>();
        map.put("descriptionText", mAppliancemodelname.getText().toString().trim());
        map.put("settingsappliancetypes_uuid", typeUuid);
        map.put("settingsmake_uuid", makeUuid);
        map.put("settingsfueltypes_uuid", fuelUuid);
        boolean conflict = DBHelper.updateDocumentProperties(documentUuid, getActivity(), map);
        if (!conflict) {
            Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
            if (updateListener != null){
                updateListener.processUpdate();
            }
        }else{
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when the edit may be written. Type, fuel and make must be picked, checked in
     * that order so only the first missing one is reported. An unchanged trimmed name returns true
     * with no further checks. Otherwise a record with the same three links and the same name
     * ignoring case blocks the save. Despite its name, error ends up true when something changed
     * and false when nothing did.
     */
    public boolean canSave(){
        boolean error = false;

        if (DBHelper.nullToEmpty(typeUuid).equals("")){
            GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_appliance_types));
            return false;
        }else if (DBHelper.nullToEmpty(fuelUuid).equals("")){
            GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_fuel_types));
            return false;
        }else if (DBHelper.nullToEmpty(makeUuid).equals("")){
            GeneralMethods.showSelectOneToast(getActivity(), getString(R.string.system_settings_appliance_makes));
            return false;
        }

        if (originalModelName.equals(mAppliancemodelname.getText().toString().trim())) {
            return true;
        }

        // The view's keys are [documentType, n] pairs, so this range covers rows of this document
        // type whose second key part lies between -1 and 100000.
        com.couchbase.lite.View view = DBHelper.getSystemSettingsView();
        Query query = view.createQuery();
        List startKey = new ArrayList<>();
        startKey.add(this.documentType);
        startKey.add(-1);
        List endKey = new ArrayList<>();
        endKey.add(this.documentType);
        endKey.add(100000);
        query.setStartKey(startKey);
        query.setEndKey(endKey);
        Boolean matchFound = false;

        try {
            QueryEnumerator queryEnumerator = query.run();
            while (queryEnumerator.hasNext()) {
                QueryRow queryRow = queryEnumerator.next();
                Map<String, Object> map = queryRow.getDocument().getProperties();
                if (map != null) {
                    String currentTypeUuid = (String) map.get("settingsappliancetypes_uuid");
                    String currentMakeUuid = (String) map.get("settingsmake_uuid");
                    String currentFuelUuid = (String) map.get("settingsfueltypes_uuid");
                    String currentModelName = (String) map.get("descriptionText");
                    if (DBHelper.nullToEmpty(currentTypeUuid).equals(typeUuid) &&
                        DBHelper.nullToEmpty(currentMakeUuid).equals(makeUuid) &&
                        DBHelper.nullToEmpty(currentFuelUuid).equals(fuelUuid) &&
                        DBHelper.nullToEmpty(currentModelName).equalsIgnoreCase(mAppliancemodelname.getText().toString().trim())) {
                        matchFound = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        // matchFound stays false if the query above threw, so the save then continues.
        if (matchFound) {
            String errorMsg = getString(R.string.error_record_already_exists);
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            mAppliancemodelname.setError(errorMsg);
            return false;
        }

        // Example: original "Combi 30" with unchanged links and typed "Combi 35": the duplicate
        // scan finds nothing, the name test fails, error becomes true and the save proceeds. This
        // comparison uses the untrimmed text.
        if (originalModelName.equalsIgnoreCase(mAppliancemodelname.getText().toString()) && originalTypeUuid.equals(typeUuid) && originalMakeUuid.equals(makeUuid) && originalFuelUuid.equals(fuelUuid)) {
            error = false;
        }else{
            error = true;
        }

        return error;
    }
    /**
     * Allows deletion unless the loader found a parts record whose settingsmodel_uuid equals this
     * record's UUID. Until the loader's scan reaches parts rows, linkedModelUuid is empty and
     * deletion is allowed.
     */
    public boolean canDelete(){
        boolean canDelete = true;
        if (!DBHelper.nullToEmpty(linkedModelUuid).equals(DBHelper.nullToEmpty(documentUuid)) || DBHelper.nullToEmpty(linkedModelUuid).equals("")){
            canDelete = true;
        }else{
            canDelete = false;
        }
        return canDelete;
    }
    /**
     * Takes the host activity as update and delete listener. A host that implements neither leaves
     * the field null after the ClassCastException is printed, and updateRecord and deleteRecord
     * check for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            updateListener = (IProcessUpdate) getActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            deleteListener = (IProcessDelete) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setRetainInstance keeps this instance, with its fields, across configuration changes. The
     * arguments must be non-null. The SystemSetting parcelable supplies documentType and
     * documentUuid; without it documentUuid stays null and onViewCreated shows the empty-list
     * message.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if(getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
            }
        }
    }

    /**
     * Save runs the Saripaar validator, whose listener methods below carry the save on. Delete
     * checks the user's permission for this document type, then canDelete, before asking for
     * confirmation through SystemSettingsDialogFragment with ApplianceModelDetailsFragment's
     * confirmDelete code.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_update, menu);
        saveItem = menu.findItem(R.id.save);
        cancelItem = menu.findItem(R.id.cancel);
        deleteItem = menu.findItem(R.id.delete);

        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                validator.validate();
                return false;
            }
        });

        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                    ((IToolbarManager)getActivity()).hideToolbar();
                    getActivity().onBackPressed();
                return false;
            }
        });

        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (PermissionsHelper.canDelete(getActivity(), documentType)) {
                    if (!canDelete()) {
                        Toast.makeText(getActivity(), getString(R.string.error_appliance_model_deleterecord), Toast.LENGTH_LONG).show();
                    }else {
                        SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_delete), ApplianceModelDetailsFragment.confirmDelete, documentType).show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }

                return false;

            }
        });
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Inflates the shared add layout and hides its own toolbar. The Validator is built here,
     * before the menu can call validate, and checks this fragment's annotated fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_appliancemodel_add, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.commutoolbar);
        if (toolbar != null){
            toolbar.setVisibility(View.GONE);
        }

        validator = new Validator(this);
        validator.setValidationListener(this);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateListener = null;
        deleteListener = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Only EditText views get an inline error; with one annotated field, that is the model name.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());
            // Display error messages
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(message);
            }
        }
    }

    /**
     * Only after the name passes and canSave agrees is the record updated and the screen closed; a
     * refusal leaves the screen open.
     */
    @Override
    public void onValidationSucceeded() {
        if (canSave()) {
            updateRecord();
            ((IToolbarManager)getActivity()).hideToolbar();
            getActivity().onBackPressed();
        }
    }

    /**
     * Marks the five labels as required with a red asterisk and sets the static list types before
     * starting the loader that reads them. It then fills the name from the stored record and
     * derives groupUuid from the stored type's related_uuid, so the type list can be filtered by
     * it. The listeners attached at the end keep the picked UUIDs current.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appliancetypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        appliancemakeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        fueltypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        appliancemodelView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        appliancegroupView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        app = (App) getActivity().getApplication();
        groupDocType = Types.APPLIANCE_GROUPS.toString();
        typeDocType = Types.APPLIANCE_TYPES.toString();
        makeDocType = Types.APPLIANCE_MAKES.toString();
        fuelDocType = Types.FUELTYPES.toString();
        getLoaderManager().initLoader(0, null, this).forceLoad();
        if (documentUuid != null) {
            //get the original name
            Document modelDoc = GeneralMethods.getDatabase().getExistingDocument(documentUuid);
            if (modelDoc != null && modelDoc.getProperties() != null){
                Map<String, Object> map = modelDoc.getProperties();
                Object descriptionText = map.get("descriptionText");
                // The original values are set only for a record with a descriptionText, and
                // canSave dereferences originalModelName and the original UUIDs.
                if (descriptionText != null) {
                    originalDescription = (String) descriptionText;
                    originalModelName = originalDescription;
                    mAppliancemodelname.setText(originalDescription);
                    mAppliancemodelname.setSelection(mAppliancemodelname.getText().length());
                    originalTypeUuid = (String) map.get("settingsappliancetypes_uuid");
                    originalFuelUuid = (String) map.get("settingsfueltypes_uuid");
                    originalMakeUuid = (String) map.get("settingsmake_uuid");
                    Document typeDoc = App.getDatabase().getExistingDocument(originalTypeUuid);
                    if (typeDoc != null && typeDoc.getProperties() != null) {
                        Map<String, Object> typeMap = typeDoc.getProperties();
                        groupUuid = (String) typeMap.get("related_uuid");
                    }
                }
            }
        }else{
            // Without a record UUID there is nothing to edit: the name label shows the empty-list
            // message and the name field is hidden.
            appliancemodelView.setText(getString(R.string.error_no_records_in_list));
            mAppliancemodelname.setVisibility(View.INVISIBLE);
        }
        mAppliancemodelname.requestFocus();

        // Position 0, the prompt, clears the group, resets the type spinner to its prompt and
        // disables it. Any other position picks the group's UUID. Only when it differs from the
        // previous group does it reload the type list filtered to that group on the main thread
        // and reset the type to its prompt, so a new group needs a new type choice.
        spinnerappliancegroupView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!skipInitialSelect){
                    if (position !=0) {
                        String priorGroupUuid = groupUuid;
                        groupUuid = pickUuid(position, groupRows);
                        groupIndex = spinnerappliancegroupView.getSelectedItemPosition();
                        // The group it already has (reported again under the host) keeps the types
                        // and the chosen type; another group rebuilds them.
                        if (!DBHelper.nullToEmpty(priorGroupUuid).equals(DBHelper.nullToEmpty(groupUuid))) {
                        Query listTypeQuery = DBHelper.createTypeQuery(typeDocType);
                        typeNames = loadOptions(listTypeQuery, typeDocType);
                        typeRows = currentRows;
                        typeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, typeNames);
                        typeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spinnerappliancetypeView.setAdapter(typeAdapter);
                        spinnerappliancetypeView.setEnabled(true);
                        spinnerappliancetypeView.setSelection(0);
                        }
                    }else{
                        // Resetting the type spinner to position 0 makes its listener clear
                        // typeUuid, so canSave asks for a type.
                        spinnerappliancetypeView.setSelection(position);
                        spinnerappliancetypeView.setEnabled(false);
                        groupUuid = "";
                    }
                }else{
                    skipInitialSelect = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The make, fuel and type listeners each store the UUID for the picked row, or an empty
        // string for the prompt, so that canSave reports the field as missing.
        spinnerappliancemakeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position !=0) {
                    makeUuid = pickUuid(position, makeRows);
                    makeIndex = spinnerappliancemakeView.getSelectedItemPosition();
                }else{
                    makeUuid = "";
                    makeIndex = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerfueltypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position !=0) {
                    fuelUuid = pickUuid(position, fuelRows);
                    fuelIndex = spinnerfueltypeView.getSelectedItemPosition();
                }else{
                    fuelUuid = "";
                    fuelIndex = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The type list is rebuilt whenever the group changes, and typeRows is replaced along with
        // the adapter, so the positions this listener reads always match typeRows.
        spinnerappliancetypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position !=0) {
                    typeUuid = pickUuid(position, typeRows);
                    typeIndex = spinnerappliancetypeView.getSelectedItemPosition();
                }else{
                    typeUuid = "";
                    typeIndex = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
