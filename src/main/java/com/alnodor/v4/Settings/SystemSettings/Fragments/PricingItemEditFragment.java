/*
 * Lets the user edit a stored pricing item (description, unit price, and either a VAT rate or a
 * tax item) and saves the changes back to its Couchbase Lite document. onViewCreated reads the
 * tax-setup flag, tax label and country code, switches between the VAT layout and the tax layout,
 * and starts a loader. The loader's background step fills the lookup lists that onLoadFinished
 * then uses to load the document, fill the fields and spinners, and preselect the stored choice.
 * The save menu item runs Saripaar validation; onValidationSucceeded then calls isValidForSave,
 * which checks for changes and duplicates, and saveChanges, which merges the edits into a new
 * revision with sync metadata. The delete menu item opens a confirmation dialog if permission
 * allows, and deleteRecord moves the document to the recycling bin. The loader reads usesTaxSetup,
 * countryCode and taxLabel, so these must be set before initLoader runs.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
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
import com.alnodor.v4.Settings.SystemSettings.Model.DecimalDigitsInputFilter;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.SystemSettingsDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PricingItemEditFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener {

    @BindView(R.id.ItemDescriptionValue)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText mItemDescriptionname;
    @BindView(R.id.ItemDescriptionText)
    TextView itemdescriptionView;
    @BindView(R.id.UnitpriceValue)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText mUnitPricename;
    @BindView(R.id.UnitpriceText)
    TextView unitpriceView;
    @BindView(R.id.VatRateValue)
    Spinner spinnerVatrateView;
    @BindView(R.id.taxRateValue)
    Spinner spinnerTaxrateView;
    @BindView(R.id.vatLayout)
    LinearLayout vatLayout;
    @BindView(R.id.taxLayout)
    LinearLayout taxLayout;
    @BindView(R.id.spinnerTaxItemsValue)
    Spinner spinnerTaxItemsValue;
    @BindView(R.id.taxitemDescriptionText)
    TextView taxitemDescriptionText;
    @BindView(R.id.taxprovinceLayout)
    LinearLayout taxprovinceLayout;
    LiveQuery liveQuery;
    IProcessUpdate updateListener;
    IProcessDelete deleteListener;
    Validator validator;
    MenuItem saveMenuItem, cancelMenuItem, deleteMenuItem;
    SystemSetting systemSetting;
    /**
     * Set in onCreate from the SystemSetting argument, and used for the delete permission check
     * and the delete dialog. It stays "" when no argument is given.
     */
    String documentType = "";
    String documentUuid;
    /**
     * Baseline for change detection in isValidForSave, taken from descriptionText when the
     * document loads.
     */
    String originalDescription;
    String unitPrice;
    String originalUnitPrice;
    String loadedDescription;
    /**
     * In VAT mode this holds the stored taxrate, without a percent sign. In tax mode
     * isValidForSave overwrites it with taxItemUuid before comparing.
     */
    String savedTaxRate;
    String vatRateUuid;
    boolean pendingFlag = false;
    /**
     * Chooses the whole flow: false uses the VAT rate spinner and writes "taxrate", true uses the
     * tax item spinners and writes "settingstaxitem_uuid".
     */
    boolean usesTaxSetup = false;
    String taxLabel;
    String taxItemUuid;
    String taxItemDescription;
    String taxRate;
    String countryCode;
    ArrayList<String> vatRateNames;
    ArrayList<QueryRow> vatRateRows;
    ArrayList<String> taxItemNames;
    ArrayList<String> taxItemUuids;
    /**
     * Lookup result with key 0 holding the names and key 1 holding the uuids.
     */
    HashMap<Integer, Object> taxItemMap;
    String selectedTaxItemName;
    /**
     * An empty string means no tax item is chosen, and that empty value is what saveChanges
     * writes.
     */
    String selectedTaxItemUuid = "";
    /**
     * Names start with the select title and then the tax label, while the uuids start with a
     * single blank. So the province at name index k has its uuid at k - 1: for example names
     * [select, label, P0] and uuids ["", u0] put P0 at position 2 and u0 at index 1.
     */
    ArrayList<String> stateProvinceNames;
    ArrayList<String> stateProvinceUuids;

    /**
     * Merges the edited values into the revision's current user properties and always returns
     * true, so the update goes ahead. The sync metadata is computed from the properties as they
     * were before the edits and is applied last, so its keys win over any edited key of the same
     * name.
     */
    private boolean updateRevision(Map newProperties, UnsavedRevision newRevision) {
        Map<String, Object> userPropertiesExisting = null;
        userPropertiesExisting = newRevision.getUserProperties();
        //Update the sync metadata information each time a record is updated.
        Map<String, Object> syncProperties = DBHelper.putSyncMetadata(getActivity(), true, false, userPropertiesExisting);
        // Copy the edited values into the existing user properties.
        for (Object o : newProperties.keySet()) {
            String key = (String) o;
            userPropertiesExisting.put(key, newProperties.get(key));
        }
        userPropertiesExisting.put("findnewtax", true);
        //Add the existing but overwritten with sync metadata information.
        userPropertiesExisting.putAll(syncProperties);
        //set the new revision with the existing user properties including updated sync metadata.
        newRevision.setUserProperties(userPropertiesExisting);
        return true;
    }

    /**
     * Asks DBHelper to move this document to the recycling bin and shows a toast for the result.
     * The branch that shows the item-deleted message also tells the activity through
     * deleteListener, if one is attached.
     */
    public void deleteRecord() {
        if (!DBHelper.moveDocumentToRecyclingBin(this.documentUuid, getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            //notify the activity of the delete
            if (deleteListener != null) {
                deleteListener.processDelete();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignores the returned Query and reads the document directly by documentUuid. It then builds
     * the spinners from the lists that loadInBackground filled, so it relies on that background
     * step having finished.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        if (documentUuid != null) {
            Document doc = GeneralMethods.getDatabase().getExistingDocument(documentUuid);
            if (doc != null && doc.getProperties() != null) {
                final Map<String, Object> docProps = doc.getProperties();
                // The form fields and the stored tax values are only read when the document has a
                // descriptionText.
                if (docProps.get("descriptionText") != null) {
                    this.loadedDescription = (String) docProps.get("descriptionText");
                    this.originalDescription = this.loadedDescription;
                    mItemDescriptionname.setText(this.loadedDescription);
                    // The unit price may be stored as a number, so toString turns it into text. If
                    // it is absent, unitPrice keeps its previous value.
                    Object storedValue = docProps.get("unitprice");
                    try {
                        if (storedValue != null) {
                            unitPrice = storedValue.toString();
                        }
                        this.originalUnitPrice = this.unitPrice;
                        mUnitPricename.setText(this.originalUnitPrice);
                    } catch (Exception ex) {
                        Log.d("PriceEdit", ex.getMessage());
                    }
                    storedValue = docProps.get("taxrate");
                    if(storedValue != null){
                        this.savedTaxRate = storedValue.toString();
                    }
                    // Resolves the stored tax item uuid to its description, so the tax item
                    // spinner can later be preselected by its label.
                    if (docProps.containsKey("settingstaxitem_uuid")){
                        this.taxItemUuid = String.valueOf(docProps.get("settingstaxitem_uuid"));
                        try{
                            if(GeneralMethods.getDocumentUserProperties(this.taxItemUuid) != null){
                                this.taxItemDescription = (String) GeneralMethods.getDocumentUserProperties(this.taxItemUuid).get("descriptionText");
                            }
                        }catch (Exception e){
                        }
                    }
                }
            }
        } else {
            //no record to edit: show an error and hide the description field
            itemdescriptionView.setText(getString(R.string.error_no_records_in_list));
            mItemDescriptionname.setVisibility(View.INVISIBLE);
        }


        if (usesTaxSetup){
            //set the tax part...
            if(this.countryCode.equalsIgnoreCase("GB")){
                this.taxItemNames = (ArrayList<String>) this.taxItemMap.get(0);
                this.taxItemUuids = (ArrayList<String>) this.taxItemMap.get(1);
                //check whether to continue ...
                if (this.taxItemNames.size() >= 1) {
                    ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, this.taxItemNames);
                    taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    this.spinnerTaxItemsValue.setAdapter(taxItemAdapter);
                    this.spinnerTaxItemsValue.setOnItemSelectedListener(this.taxItemSelectListener);
                    // Preselection order: use the stored tax item description if there is one,
                    // otherwise look up savedTaxRate as a label.
                    if (DBHelper.nullToEmpty(this.taxItemDescription).equals("")){
                        if(this.savedTaxRate != null){
                            int i = taxItemAdapter.getPosition(this.savedTaxRate);
                            this.spinnerTaxItemsValue.setSelection(i);
                        }else{
                            this.spinnerTaxItemsValue.setSelection(taxItemAdapter.getPosition(this.taxItemDescription));
                        }
                    }else{
                        this.spinnerTaxItemsValue.setSelection(taxItemAdapter.getPosition(this.taxItemDescription));
                    }
                }
            }else{
                // Outside GB the province spinner is filled first, and its listener
                // (taxRateSelectListener) rebuilds the tax item spinner.
                if(this.stateProvinceNames.size() >= 1){
                    ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<String>(Objects.requireNonNull(getActivity()), R.layout.simple_spinner_item, this.stateProvinceNames);
                    taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    this.spinnerTaxrateView.setAdapter(taxItemAdapter);
                    this.spinnerTaxrateView.setOnItemSelectedListener(this.taxRateSelectListener);
                    if (!DBHelper.nullToEmpty(this.taxItemUuid).equals("")){
                        //this.taxItemUuid should be the tax item document uuid stored as settingstaxitem_uuid..
                        String localityUuid = String.valueOf(GeneralMethods.getDocumentUserProperties(this.taxItemUuid).get("settings_stateprovinceuuid"));
                        if(!DBHelper.nullToEmpty(localityUuid).equals("")){
                            //get the index for the this.stateProvinceUuids arraylist
                            for (int i = 0; i < this.stateProvinceUuids.size(); i++) {
                                String id = this.stateProvinceUuids.get(i);
                                if(localityUuid.equals(id)){
                                    this.spinnerTaxrateView.setSelection(i + 1);
                                }
                            }
                        }else{
                            //default to the tax label entry
                            this.spinnerTaxrateView.setSelection(1);
                        }
                    }else{
                        //default to the tax label entry
                        this.spinnerTaxrateView.setSelection(1);
                    }
                }

            }
        }else{
            // VAT mode: fills the rate spinner from the lists built by the loader.
            if (this.vatRateNames.size() > 0) {
                ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, this.vatRateNames);
                arrAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                this.spinnerVatrateView.setAdapter(arrAdapter);

                this.spinnerVatrateView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is skipped, and a row is read at position - 1. The names list
                        // is taken to carry one more leading entry than vatRateRows.
                        if (position != 0) {
                            Map<String, Object> docProps;
                            docProps = vatRateRows.get(position - 1).getDocument().getProperties();
                            vatRateUuid = (String) docProps.get("uuid");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                if (this.savedTaxRate != null) {
                    // Rates are stored without the percent sign but shown with it: a stored "20"
                    // is looked up as "20%".
                    int i = arrAdapter.getPosition(this.savedTaxRate + "%");
                    this.spinnerVatrateView.setSelection(i);
                }
            }
        }
         mItemDescriptionname.requestFocus();
    }

    /**
     * Builds the changed properties from the trimmed text of the fields. In VAT mode it writes the
     * selected rate with its trailing "%" removed ("20%" becomes "20"); in tax mode it writes
     * selectedTaxItemUuid. It then applies them through Document.update and updateRevision.
     */
    public void saveChanges() {
        Map<String, Object> newProperties = new HashMap<>();
        newProperties.put("descriptionText", mItemDescriptionname.getText().toString().trim());
        newProperties.put("unitprice", mUnitPricename.getText().toString().trim());
        if(!usesTaxSetup){
            this.taxRate = (String) spinnerVatrateView.getSelectedItem();
            if(this.taxRate.endsWith("%")){
                this.taxRate = this.taxRate.substring(0, taxRate.length() - 1);
            }
            newProperties.put("taxrate", this.taxRate);
        }else{
            newProperties.put("settingstaxitem_uuid", this.selectedTaxItemUuid);
        }
        Document doc = App.getDatabase().getExistingDocument(this.documentUuid);
        try {
            doc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    return (updateRevision(newProperties, newRevision));
                }
            });
            // Success toast and activity notification only happen when update threw no
            // CouchbaseLiteException.
            Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
            if (updateListener != null) {
                //notify the activity of the update
                updateListener.processUpdate();
            }
        } catch (CouchbaseLiteException e) {
            // Status 409 is a revision conflict, logged with the document id. Every failure shows
            // the same error toast.
            if (e.getCBLStatus() != null && e.getCBLStatus().getCode() == 409){
                android.util.Log.e("Alnodor", "Conflict for " + doc.getId());
            }
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns false when description, price and tax choice are all unchanged, and true when only
     * the price or tax changed. When the description changed, it returns true only if no other
     * pricing item already has that description. The description check ignores case, so changing
     * "Bread" to "bread" counts as unchanged and skips the duplicate check.
     */
    public boolean isValidForSave() {
        String originalTaxRate;
        if(!this.usesTaxSetup){
            originalTaxRate = spinnerVatrateView.getSelectedItem().toString();
            if (originalTaxRate.endsWith("%")) {
                originalTaxRate = originalTaxRate.substring(0, originalTaxRate.length() - 1);
            }
        }else{
            originalTaxRate = this.selectedTaxItemUuid;
            // In tax mode a change is detected by comparing the selected tax item uuid with the
            // stored settingstaxitem_uuid.
            this.savedTaxRate = this.taxItemUuid;
        }

        if (this.originalDescription.equalsIgnoreCase(mItemDescriptionname.getText().toString().trim()) && DBHelper.nullToEmpty(this.originalUnitPrice).equals(mUnitPricename.getText().toString().trim()) && originalTaxRate.equals(this.savedTaxRate)) {
            //this means there is no change
            return false;
        } else if (this.originalDescription.equalsIgnoreCase(mItemDescriptionname.getText().toString().trim())) {
            return true;
        } else {
            boolean duplicate = GeneralMethods.hasDuplicateRecord("descriptionText", this.documentUuid, mItemDescriptionname.getText().toString(), Types.PRICINGITEMS.toString());
            if (duplicate) {
                String strpostcodeerror = getString(R.string.error_record_already_exists);
                mItemDescriptionname.setError(strpostcodeerror);
            }
            return !duplicate;
        }
    }

    /**
     * The casts are wrapped in try blocks. If the activity lacks an interface the exception is
     * printed and that listener field is left as it was, which is why callers check it for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //make sure app activity implements update listener interface
        try {
            updateListener = (IProcessUpdate) getActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //make sure app activity implements delete listener interface
        try {
            deleteListener = (IProcessDelete) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the loaded lists and the original values across configuration
        // changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // getArguments() must not be null here. The document to edit is identified by the uuid in
        // the SystemSetting parcelable.
        if (getArguments().containsKey("systemsettings")) {
            this.systemSetting = getArguments().getParcelable("systemsettings");
            if (this.systemSetting != null) {
                this.documentType = systemSetting.getDocument_type();
                this.documentUuid = systemSetting.getDocument_uuid();
            }
        }
    }

    /**
     * The loader fetches the lookup lists on a background thread, choosing them by usesTaxSetup
     * and countryCode. Any exception is swallowed, which leaves the lists as they were before. It
     * returns liveQuery, which onLoadFinished does not use.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try{
                    if(usesTaxSetup){
                        if(countryCode.equalsIgnoreCase("GB")){
                            taxItemMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                        }else{
                            stateProvinceNames = new ArrayList<>();
                            stateProvinceUuids = new ArrayList<>();
                            // The select title and the tax label take spinner positions 0 and 1,
                            // ahead of the provinces.
                            stateProvinceNames.add(getString(R.string.selectTitle));
                            stateProvinceNames.add(taxLabel);
                            stateProvinceUuids.add(""); // add blank, otherwise indexes wont match
                            HashMap<Integer, ArrayList<String>> listOfStateProvinces = DBHelper.getStateProvinceListView();
                            stateProvinceNames.addAll(listOfStateProvinces.get(0));
                            stateProvinceUuids.addAll(listOfStateProvinces.get(1));
                        }
                    }else{
                        PricingItemEditFragment.this.vatRateNames = new ArrayList<>();
                        PricingItemEditFragment.this.vatRateRows = new ArrayList<>();
                        HashMap<Integer, Object> vatRateList = DBHelper.getSpinnerOptions(getActivity(), Types.VATRATE.toString());
                        PricingItemEditFragment.this.vatRateRows = (ArrayList<QueryRow>) vatRateList.get(0);
                        PricingItemEditFragment.this.vatRateNames = (ArrayList<String>) vatRateList.get(1);
                    }
                }catch (Exception e){
                }
                return PricingItemEditFragment.this.liveQuery;
            }
        };
        loader.forceLoad();
        return loader;
    }

    //save / cancel / delete actions of the menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_update, menu);
        this.saveMenuItem = menu.findItem(R.id.save);
        this.cancelMenuItem = menu.findItem(R.id.cancel);
        this.deleteMenuItem = menu.findItem(R.id.delete);
        // Starts Saripaar validation; the result arrives in onValidationFailed or
        // onValidationSucceeded.
        this.saveMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                validator.validate();
                return false;
            }
        });
        this.cancelMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //this refers to the empty toolbar in the edit fragment
                ((IToolbarManager) getActivity()).hideToolbar();
                getActivity().onBackPressed();
                return false;
            }
        });
        this.deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Permission is checked by document type before the confirmation dialog is shown.
                // The dialog carries PricingItemDetailFragment's confirm-delete key and the
                // document type.
                if (PermissionsHelper.canDelete(getActivity(), documentType)) {
                    SystemSettingsDialogFragment deleteDialog = SystemSettingsDialogFragment.newInstance(
                            getString(R.string.confirm_dialog_item_delete),
                            PricingItemDetailFragment.confirmDeleteKey,
                            documentType);
                    deleteDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_pricingitems_add, container, false);
        Toolbar myToolbar = view.findViewById(R.id.toolbar);
        // The layout's own toolbar is hidden.
        myToolbar.setVisibility(View.GONE);
        // The validator needs the bound view fields and the listener in place before the save item
        // can call validate().
        this.validator = new Validator(this);
        this.validator.setValidationListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listeners avoids callbacks into an activity this fragment no longer belongs
        // to.
        this.updateListener = null;
        this.deleteListener = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views get inline error messages; errors on other views are not shown.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // If isValidForSave returns false (nothing changed, or a duplicate description), the
        // screen stays open.
        if (isValidForSave()) {
            saveChanges();
            //this refers to the empty toolbar in the edit fragment
            ((IToolbarManager) getActivity()).hideToolbar();
            getActivity().onBackPressed();
        }
    }

    /**
     * Province spinner handler. Position 0 leaves only the select title and clears the chosen tax
     * item. Position 1 (the tax label) loads all tax items, and position 2 or higher loads the tax
     * items for the province uuid at position - 1. The tax item spinner is then rebuilt and
     * preselected the same way as in onLoadFinished.
     */
    AdapterView.OnItemSelectedListener taxRateSelectListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            taxItemNames = new ArrayList<>();
            taxItemNames.add(getString(R.string.selectTitle));
            if(position != 0){
                HashMap<Integer, Object> taxItems;
                if(position == 1){
                    //tax label entry: all tax items
                    taxItems = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                }else{
                    String stateProvinceUuid = stateProvinceUuids.get(position - 1);
                    taxItems = DBHelper.getTaxItemOptions(getActivity(), stateProvinceUuid);
                }
                // The returned list replaces the one holding only the select title.
                taxItemNames = (ArrayList<String>) taxItems.get(0);
                taxItemUuids = (ArrayList<String>) taxItems.get(1);
            }else{
                selectedTaxItemUuid = "";
            }
            if (taxItemNames.size() >= 1) {
                ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, taxItemNames);
                taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerTaxItemsValue.setAdapter(taxItemAdapter);
                spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectListener);
                if (DBHelper.nullToEmpty(taxItemDescription).equals("")){
                    if(savedTaxRate != null){
                        int i = taxItemAdapter.getPosition(savedTaxRate);
                        spinnerTaxItemsValue.setSelection(i);
                    }else{
                        spinnerTaxItemsValue.setSelection(taxItemAdapter.getPosition(taxItemDescription));
                    }
                }else{
                    spinnerTaxItemsValue.setSelection(taxItemAdapter.getPosition(taxItemDescription));
                }
            }

        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Maps the chosen tax item position to its uuid by the same index, so taxItemNames and
     * taxItemUuids must line up entry for entry, position 0 included. Position 0 clears the
     * choice.
     */
    AdapterView.OnItemSelectedListener taxItemSelectListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View arg1,
                                   int position, long arg3) {

            if (position != 0) {
                selectedTaxItemName = (String) spinnerTaxItemsValue.getSelectedItem();
                selectedTaxItemUuid = taxItemUuids.get(position);
            }else{
                //set back to initial position.. i.e no selection.
                selectedTaxItemUuid = "";
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks both labels as required with a red asterisk, preceded by a non-breaking space
        // (&#160;).
        itemdescriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        unitpriceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        mUnitPricename.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10,2)});

        // These settings must be read before initLoader below, because loadInBackground branches
        // on usesTaxSetup, countryCode and taxLabel.
        this.usesTaxSetup = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if(this.usesTaxSetup){
            this.taxLabel = Objects.toString(DBHelper.getSettingValue(Types.TAXLABEL.toString()), "");
            this.taxitemDescriptionText.setText(this.taxLabel);
            this.taxLayout.setVisibility(View.VISIBLE);
            this.vatLayout.setVisibility(View.GONE);
        }

        this.countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);
        // For GB the province row is hidden, matching the GB branches in the loader and
        // onLoadFinished.
        if(this.countryCode.equalsIgnoreCase("GB")){
            //no state/province selection for GB
            this.taxprovinceLayout.setVisibility(View.GONE);
        }
        // Loader id 0. forceLoad starts the background load even though nothing is cached.
        this.getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Nothing to release: the loader's result is never stored.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }
}
