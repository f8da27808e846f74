/*
 * Dialog fragment that lets the user create or edit a branch address record in the Couchbase Lite
 * database. onCreate reads the arguments, and when a BranchDetailsItem is passed it copies that
 * item's values into the original* fields and derives the permission type. onViewCreated fills the
 * county spinner from state/province setting documents and prefills the form. The toolbar's save
 * item runs the Saripaar validator, whose success callback collects trimmed values and calls
 * saveRecord only when something changed. Delete checks linked branch officers and permission,
 * shows a confirmation dialog, and deleteRecord runs when a matching DeleteEvent arrives on the
 * Otto bus registered in onCreate.
 */
package com.alnodor.v4.common.Branches.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Branches.Model.BranchDetailsItem;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Notes.Fragments.NoteGeneralAddEditFragment;
import com.alnodor.v4.utilities.Constants;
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
import com.mobsandgeeks.saripaar.annotation.Order;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements Validator.ValidationListener so that validate(), called from the toolbar save item,
 * reports back through onValidationFailed or onValidationSucceeded.
 */
public class BranchesAddEditFragment extends com.alnodor.v4.common.BaseDialogFragment implements Validator.ValidationListener {

    /**
     * With no item, branchUuid stays null, so saving creates a new document. The absent "dialog"
     * key reads as false.
     */
    public static BranchesAddEditFragment newInstance(String type, String uuid) {
        BranchesAddEditFragment fragment = new BranchesAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putParcelable("object_key", null);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Passing a BranchDetailsItem makes onCreate load its values as the originals and its uuid as
     * branchUuid, so saving updates that document; dialog selects the toolbar menu and enables the
     * fallback county entry in onViewCreated. putBoolean unboxes dialog, so it must be non-null.
     */
    public static BranchesAddEditFragment newInstanceWithItem(String type, String uuid, BranchDetailsItem branchDetails, Boolean dialog) {
        BranchesAddEditFragment fragment = new BranchesAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putParcelable("object_key", branchDetails);
        args.putBoolean("dialog", dialog);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Argument uuid, passed to DBHelper.buildBranchAddressRecord along with the document id; it is
     * separate from branchUuid, which identifies the branch document itself.
     */
    private String uuid;
    /**
     * Argument type, used as the record type when a new base record is created and passed on to
     * the delete confirmation dialog.
     */
    private String type;
    /**
     * Type checked by PermissionsHelper before deleting; derived in onCreate from the related
     * record and set only when branchDetails is present.
     */
    private String relatedType;

    BranchDetailsItem branchDetails = null;
    boolean dialog = false;
    @BindView(R.id.branchNameView) TextView branchnameView;

    @BindView(R.id.addrTextview) TextView addressView;
    @BindView(R.id.branchNameValue) @Length(min = 1, trim = true, messageResId = R.string.error_field_required) @Order(1) EditText mBranchname;
    @BindView(R.id.postcodeValue) EditText mPostcode;
    @BindView(R.id.formaddressLine1) @Length(min = 1, trim = true, messageResId = R.string.error_field_required) @Order(2) EditText mAddressline1;
    @BindView(R.id.formaddressLine2) EditText mAddressline2;
    @BindView(R.id.formaddressLine3) EditText mAddressline3;
    @BindView(R.id.townValue) EditText mTown;
    @BindView(R.id.spinnercounty) Spinner spinnercountyView;

    // Toolbar
    Toolbar toolbar;

    /**
     * Rebuilt inside the document updater and then passed to buildBranchAddressRecord; it is a
     * field so the anonymous updater can reassign it.
     */
    Map<String, Object> properties;

    Validator validator;

    /**
     * Assigned in saveRecord before update() so the updater can read the document id for the new
     * revision.
     */
    Document document;
    /**
     * Null or empty means saving creates a new document; otherwise it names the existing branch
     * document used for update, linked-record counting and deletion.
     */
    private String branchUuid;

    /**
     * Values loaded from branchDetails, used to prefill the form and compared in
     * onValidationSucceeded to skip saving when nothing changed; for a new record they stay null
     * and compare as empty strings.
     */
    private String originalBranchname;
    private String originalPostcode;
    private String originalAddressline1;
    private String originalAddressline2;
    private String originalAddressline3;
    private String originalTown;
    private String originalCounty;
    /**
     * Uuid of the selected county document, set from branchDetails and then overwritten by the
     * spinner listener, which sets it to an empty string for the placeholder.
     */
    private String countyUuid;

    /**
     * Current values read from the form in onValidationSucceeded; county is also set by the
     * spinner listener and is replaced there only when a non-placeholder item is selected.
     */
    private String branchname;
    private String postcode;
    private String addressline1;
    private String addressline2;
    private String addressline3;
    private String town;
    private String county;

    /**
     * countyNames holds the placeholder at index 0 followed by the sorted descriptions, and
     * countyRows holds the matching query rows offset by one, so spinner position p maps to
     * countyRows.get(p - 1); a fallback original county is appended with a null row.
     */
    Map<QueryRow, String> rowDescriptions;
    ArrayList<QueryRow> countyRows;
    ArrayList<String> countyNames;

    public BranchesAddEditFragment() {
        // Required empty public constructor
    }

    /**
     * Creates or updates the branch document in one update call: an existing document keeps its
     * current user properties merged with fresh sync metadata, a new one starts from a base record
     * of this type, and both are passed through buildBranchAddressRecord to produce the full
     * property set.
     */
    public void saveRecord(){


        // ************** CREATE AND POPULATE NEW/EXISTING COUCHBASE BRANCH record **********************//
        try {

            // getActivity() is dereferenced here, so this needs the fragment to be attached;
            // failures are logged by the outer catch.
            App application = ((App) getActivity().getApplication());

            // if the document already exists, this will update it.
            if (DBHelper.nullToEmpty(branchUuid).equals("")) {
                document = application.getDatabase().createDocument();

            } else {
                document = application.getDatabase().getExistingDocument(branchUuid);
            }


            try {
                // Couchbase Lite may call the updater again on a conflict, so properties is
                // rebuilt from newRevision on each call rather than reused.
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {

                        if (!DBHelper.nullToEmpty(branchUuid).equals("")) {

                            // Sync metadata is laid over the stored user properties, so keys it
                            // shares with them are replaced while all other stored keys are kept.
                            properties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                            Map<String, Object> currentProperties = newRevision.getUserProperties();
                            currentProperties.putAll(properties);
                            properties = currentProperties;

                        } else {

                            properties = DBHelper.createBaseRecord(getActivity(), type , true, false);

                        }

                        // set updated properties to document (by overwriting the existing properties.

                        newRevision.setUserProperties(DBHelper.buildBranchAddressRecord(document.getId(),  uuid,  branchname, addressline1,  addressline2,
                                addressline3,  town,  county,  postcode, countyUuid, properties));

                        // Returning true tells Couchbase Lite to save this revision.
                        return true;
                    }
                });

                Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_LONG).show();

                // The dialog closes only after a successful update; on failure it stays open with
                // an error toast.
                dismiss();


            } catch (Exception e) {

                String message = getString(R.string.error_unable_to_create_record);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            Log.e(Constants.appName, "Error creating document.", e);
        }
    }

    /**
     * Counts rows in the combined customer view keyed by the pair (branchUuid, BRANCHOFFICERS),
     * i.e. branch officers linked to this branch; if the query throws CouchbaseLiteException the
     * result stays 0.
     */
    public int countLinkedRecords(){

        int value = 0;

        try {
            Query query;

            String viewname = CombinedCustomerView.getCombinedCustomerViews();
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewname);

            query = view.createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(branchUuid, Types.BRANCHOFFICERS.toString()));

            value = query.run().getCount();

        } catch (CouchbaseLiteException e) {
            Log.e("BranchesEditFragment", "Error Getting branch record delete", e);
        }

        return value;
    }

    public void deleteRecord(){

        // moveDocumentToRecyclingBin returns true on error, so true leads to the error toast and
        // false to success and dismissal.
        Boolean error = DBHelper.moveDocumentToRecyclingBin(branchUuid,  getActivity());

        if (error) {

            String message = getString(R.string.error_delete_record);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
        else {

            String message = getString(R.string.success_item_delete);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            dismiss();

        }

    }

    // ** TOOLBAR STUFF ** /
    void setupToolbar(){

        // The dialog flag chooses which menu resource supplies the toolbar items; the listener
        // below handles the save, delete and cancel ids.
        if (dialog)
        {
            toolbar.inflateMenu(R.menu.generic_update);
        }

        else {
            toolbar.inflateMenu(R.menu.dialog_edit);

        }

        String title = getString(R.string.branch_header);
        toolbar.setTitle(title);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle the menu item
                int itemId = item.getItemId();
                switch (itemId){


                    case R.id.save:

                        // Validate the form; saving happens once validation succeeds
                        validator.validate();
                        return true;

                    case R.id.delete:

                        // Any linked branch officer blocks deletion; returning false reports the
                        // click as not handled.
                        if (countLinkedRecords() != 0) {

                            String message = getString(R.string.error_branchoffice_delete);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                            return false;
                        }

                        if (PermissionsHelper.canDelete(getActivity(), relatedType)) {
                            // Nothing is deleted here; deletion happens later in processListChange
                            // when a DeleteEvent with the matching item id arrives.
                            CustomersDialogFragment newFragment  = CustomersDialogFragment.newInstance(branchUuid, getString(R.string.confirm_dialog_item_delete), NoteGeneralAddEditFragment.confirmDeleteTag, type);
                            newFragment.show(getActivity().getSupportFragmentManager() , "dialog");

                        }
                        else {

                            String message = getString(R.string.user_permission_error);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }

                        return true;

                    case R.id.cancel:

                        dismiss();
                        return true;

                    default:
                        return false;
                }


            }

        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            uuid = getArguments().getString("uuid");
            type = getArguments().getString("type");
            branchDetails = getArguments().getParcelable("object_key");

            if (getArguments().getBoolean("dialog")){

                dialog = true;
            }
        }

        if (branchDetails != null) {

            branchUuid = branchDetails.getUuid();

            originalBranchname = branchDetails.getBranchname();
            originalAddressline1 = branchDetails.getAddressline1();
            originalAddressline2 = branchDetails.getAddressline2();
            originalAddressline3  = branchDetails.getAddressline3();
            originalTown = branchDetails.getTown();
            originalCounty = branchDetails.getCounty();
            countyUuid = branchDetails.getCounty_uuid();
            originalPostcode = branchDetails.getPostcode();

            // Maps the related record's type to a branch permission type: customers become
            // CUSTOMERBRANCHES and suppliers SUPPLIERBRANCHES, and any other type is used as
            // returned.
            relatedType = GeneralMethods.getOriginalType(branchDetails.getRelatedUuid());
            if (relatedType.equals(Types.CUSTOMERS.toString())) {
                relatedType = Types.CUSTOMERBRANCHES.toString();
            }
            else if (relatedType.equals(Types.SUPPLIERS.toString())) {
                relatedType = Types.SUPPLIERBRANCHES.toString();
            }
        }

        // Registered here and unregistered in onDestroy, so DeleteEvents reach processListChange
        // for the fragment's whole lifetime, including while the confirmation dialog is shown.
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.branches_add_edit, container, false);
        toolbar = view.findViewById(R.id.toolbar);

        // The title bar is dropped because the toolbar carries the title; this relies on
        // getDialog() being non-null, i.e. the fragment being shown as a dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupToolbar();


        return view;

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views get an inline error; errors on other view types are not shown.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {


        branchname = mBranchname.getText().toString().trim();
        addressline1 = mAddressline1.getText().toString().trim();
        addressline2 = mAddressline2.getText().toString().trim();
        addressline3 = mAddressline3.getText().toString().trim();
        town = mTown.getText().toString().trim();


        // Position 0 is the placeholder, so county keeps whatever the spinner listener last set;
        // for a real item the displayed text is used.
        int listindex = spinnercountyView.getSelectedItemPosition();
        if (listindex > 0) {
            county = spinnercountyView.getSelectedItem().toString();
        }

        postcode = mPostcode.getText().toString().trim();

        // Saves only when at least one value differs from its original, with null originals
        // treated as empty; an unchanged edit writes nothing and leaves the dialog open.
        // countyUuid is not compared, so a county change is detected through its description.
        if (!(branchname.equals(DBHelper.nullToEmpty(originalBranchname)) &&
                addressline1.equals(DBHelper.nullToEmpty(originalAddressline1)) &&
                addressline2.equals(DBHelper.nullToEmpty(originalAddressline2)) &&
                addressline3.equals(DBHelper.nullToEmpty((originalAddressline3))) &&
        town.equals(DBHelper.nullToEmpty(originalTown)) &&
        county.equals(DBHelper.nullToEmpty(originalCounty)) &&
        postcode.equals(DBHelper.nullToEmpty(originalPostcode)))
        ) {

            saveRecord();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Appends a red asterisk after a non-breaking space to mark the two required fields.
        branchnameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        addressView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // Queries every state/province setting document to fill the county spinner.
        Query query = DBHelper.createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());


        // Prepare a generic array to hold the menu;
        countyRows = new ArrayList<>();

        // Get the items name from the database.
        countyNames = new ArrayList<>();

        // Add a default blank option
        Map<QueryRow, String> rowMap = new HashMap<QueryRow, String>();

        // The placeholder sits at position 0, which is why the listener and onValidationSucceeded
        // treat position 0 as no county.
        countyNames.add(getString(R.string.selectTitle));

        try {

            QueryEnumerator result = query.run();

            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();
                String text = (String)row.getDocument().getProperties().get("descriptionText");
                rowMap.put(row, text);
            }


            // The rows come back ordered by description, and iterating the keys keeps countyNames
            // and countyRows in step; for example, descriptions B and A give countyNames
            // [placeholder, A, B] and countyRows [rowA, rowB].
            rowDescriptions = GeneralMethods.sortMapByStringValue(rowMap, true);
            for (QueryRow row : rowDescriptions.keySet()) {

                String descriptionText = rowDescriptions.get(row);
                countyNames.add(descriptionText);
                countyRows.add(row);

            }


            // Check to see if the existing county has been deleted or has been added at a later point.
            // If it has been, vreate a custom spinner option.
            if (dialog){

                // In dialog mode, a non-empty original county missing from the current list is
                // appended with a null row so it can still be shown as selected.
                if (!DBHelper.nullToEmpty(originalCounty).equals("")) {

                    if (!countyNames.contains(originalCounty)) {

                        countyNames.add(originalCounty);
                        countyRows.add(null);

                    }
                }

            }

            // Create an ArrayAdapter using the string array and a default spinner layout
            if (countyNames.size() >= 1) {
                // countyNames already holds the placeholder, so this branch always runs and the
                // spinner always gets an adapter.
                ArrayAdapter<String> city_adapter =
                        new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, countyNames);


                // Specify the layout to use when the list of choices appears
                city_adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

                try {

                    // Apply the adapter to the spinner
                    spinnercountyView.setAdapter(city_adapter);

                    // Preselect by the county document's description, falling back to the original
                    // county when no document exists. Any exception is only logged, and the
                    // placeholder stays selected.
                    if (dialog || !DBHelper.nullToEmpty(countyUuid).equalsIgnoreCase("")) {

                        Document doc = GeneralMethods.getDatabase().getExistingDocument(countyUuid);
                        String searchValue = doc != null ? (String) doc.getProperties().get("descriptionText") : originalCounty;

                        int indexPosition = ((ArrayAdapter<String>) spinnercountyView.getAdapter()).getPosition(searchValue);
                        spinnercountyView.setSelection(indexPosition);
                    }

                }
                catch(Exception e){

                    Log.d("BrachAdd", e.getMessage());

                }


                spinnercountyView.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                try {


                                    // Position 2, for example, reads countyRows.get(1), the second
                                    // county in sorted order.
                                    if (position != 0) {

                                        // Retrieve the Document from the Query entry.
                                        Map<String, Object> documentProperties = countyRows.get(position - 1).getDocument().getProperties();

                                        // The first entry is blank.
                                        countyUuid = (String) documentProperties.get("uuid");
                                        county = (String) documentProperties.get("descriptionText");
                                    }

                                    else {
                                        // The placeholder clears both values, so saving stores an
                                        // empty county and county uuid.
                                        countyUuid = "";
                                        county = "";
                                    }
                                }
                                catch (Exception e) {

                                    e.printStackTrace();

                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                            }

                        });
            }

        } catch (CouchbaseLiteException e) {
            Log.e("NewCustomerForm", "Error Getting county types", e);
        }

        try {

            // Prefills the form with the original values; for a new record they are null, which
            // leaves the fields empty.
            mBranchname.setText(originalBranchname);
            mPostcode.setText(originalPostcode);
            mAddressline1.setText(originalAddressline1);
            mAddressline2.setText(originalAddressline2);
            mAddressline3.setText(originalAddressline3);
            mTown.setText(originalTown);
        }
        catch (Exception e) {

            String message = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        // Create and attach validator
        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    // Deletes this branch once the delete confirmation event arrives.
    @Subscribe
    public void processListChange(DeleteEvent event) {

        Log.d("List Changed", "TRUE");

        if (getActivity() != null) {
            // Only a DeleteEvent with this item id triggers deletion, and only while attached,
            // since deleteRecord needs getActivity() for its toasts.
            if (event.itemId.equals("Delete My Branch Record")) {
                deleteRecord();
            }
        }
    }
}
