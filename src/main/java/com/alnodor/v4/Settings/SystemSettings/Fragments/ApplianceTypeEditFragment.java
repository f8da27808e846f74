/*
 * Lets the user edit one appliance type's description and the appliance group it belongs to, then
 * save it or move it to the recycling bin. The document uuid and type arrive in the
 * "systemsettings" parcelable. onViewCreated sets the group document type and starts a loader
 * whose background task lists every appliance group for the spinner and scans appliance models for
 * one that points at this type. onLoadFinished fills the spinner and the text box from the stored
 * document. Saving runs the Saripaar validator, then canSave and updateRecord; deleting checks
 * permission and isUnused before showing a confirmation dialog, and results reach the host
 * activity through IProcessUpdate, IProcessDelete and IToolbarManager.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader results come back to onLoadFinished on the main thread, and the Validator reports to
 * onValidationSucceeded or onValidationFailed.
 */
public class ApplianceTypeEditFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener {

    private Validator validator;

    @BindView(R.id.parentDescriptionValue)
    Spinner spinnerappliancegroupView;
    /**
     * With min 1 and trim true, a box holding only spaces fails validation just like an empty one.
     */
    @BindView(R.id.editdescription)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    EditText mAppliancetypeDescriptionname;
    @BindView(R.id.ParentDescriptionView)
    TextView appliancegroupdescriptionView;

    @BindView(R.id.addParentDescrptionText)
    TextView descriptionView;
    /**
     * Only modelRelatedUuid gets the initial ""; the other three start as null. relatedUuid is the
     * chosen group's uuid and is saved as the document's related_uuid.
     */
    String relatedUuid,originalGroupDescription,selectedGroupDescription,modelRelatedUuid = "";
    String originalDescription;
    SystemSetting systemSetting;
    /* Couchbase lite */
    LiveQuery groupQuery;
    /**
     * groupRows and groupDescriptions run in parallel, but groupDescriptions has a placeholder at
     * index 0, so spinner position i matches groupRows index i-1.
     */
    ArrayList<QueryRow> groupRows;
    ArrayList<String> groupDescriptions;
    ArrayAdapter adapter;
    private IProcessUpdate updateListener;
    private IProcessDelete deleteListener;
    String groupDocumentType = "";
    private String documentType= "";
    private String documentUuid;
    QueryEnumerator rows;

    App app;
    /**
     * Zero means the placeholder is selected. It is also the int default, so canSave refuses until
     * a group is chosen or the stored group is restored.
     */
    int selectedPosition;
    boolean hasChanged=false;

    //for model query
    LiveQuery modelQuery;
    /**
     * Both are filled inside the loader's background task, not when the fragment is created.
     */
    String modelDocumentType,relatedUuidKey;
    MenuItem saveItem;
    MenuItem cancelItem,deleteItem;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast is tried separately, so an activity that implements only one interface still
        // gets that listener; the other stays null and is checked before use.
        try {
            updateListener= (IProcessUpdate) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deleteListener= (IProcessDelete) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the loaded fields and query objects across configuration
        // changes instead of rebuilding them.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // getArguments() must be non-null here; the uuid and type come only from the
        // "systemsettings" parcelable.
        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");

            //We have hold of settings so we can get our datatype
            if (systemSetting != null) {

                //grab the document type
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
            }
        }
        // Create a new Validator using the fragment as the ValidationListener
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_update, menu);
        saveItem=menu.findItem(R.id.save);
        cancelItem=menu.findItem(R.id.cancel);
        deleteItem=menu.findItem(R.id.delete);

        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Validate the form
                validator.validate();
                // Returning false lets the menu item's normal handling continue after this
                // listener.
                return false;
            }
        });
        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Assumes the host activity implements IToolbarManager; otherwise this cast
                // throws.
                IToolbarManager toolbarManager=(IToolbarManager)getActivity();
                toolbarManager.hideToolbar();
                getActivity().onBackPressed();
                return false;
            }
        });

        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Permission is checked against this document's type before the usage check.
                if(PermissionsHelper.canDelete(getActivity(),documentType)){
                    // isUnused depends on modelRelatedUuid, which the loader sets, so its answer
                    // reflects the model scan done at load time.
                    if(!isUnused()){
                        Toast.makeText(getActivity(),getString(R.string.error_appliance_type_deleterecord),Toast.LENGTH_LONG).show();
                    }else{
                        //ask for confirmation before deleting
                        SystemSettingsDialogFragment dialog = SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_delete), ItemDetailsFragment.confirmDeleteTag,documentType);
                        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                }else{
                    Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public Loader<Query> onCreateLoader(int loaderId, Bundle bundle) {
        // The task fills fields of the fragment as side effects; the returned Query only signals
        // completion and is not read in onLoadFinished.
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {

                try {
                    //create query
                    groupQuery = DBHelper.createTypeQuery(groupDocumentType).toLiveQuery();
                    // Runs the live query once, synchronously, on the loader's background thread.
                    rows = groupQuery.run();
                    groupDescriptions = new ArrayList<>();
                    groupRows=new ArrayList<>();
                    // Placeholder entry at spinner position 0; it has no matching row in
                    // groupRows.
                    groupDescriptions.add(getString(R.string.selectTitle));
                    while(rows.hasNext()) {

                        QueryRow row = rows.next();
                        groupRows.add(row);
                        // Query Results
                        Map<String, Object> properties = row.getDocument().getProperties();
                        // The description is added even if null, so the positions stay aligned
                        // with groupRows.
                        String Description = (String) properties.get("descriptionText");
                        groupDescriptions.add(Description);
                    }

                    modelDocumentType = Types.APPLIANCE_MODEL.toString();
                    relatedUuidKey = "settingsappliancetypes_uuid";
                    modelQuery = DBHelper.createTypeQuery(modelDocumentType).toLiveQuery();
                    rows = modelQuery.run();
                    while(rows.hasNext()) {


                        QueryRow row = rows.next();
                        Map<String, Object> properties = row.getDocument().getProperties();
                         modelRelatedUuid = (String) properties.get(relatedUuidKey);
                        // The scan stops at the first model linked to this type, so afterwards
                        // modelRelatedUuid equals documentUuid only if such a model exists;
                        // otherwise it holds the last model's value, or "" when there are no
                        // models.
                        if(modelRelatedUuid.equals(documentUuid)){
                            return modelQuery;
                        }
                    }
                }

                catch (Exception e) {
                    // Any failure in either query is logged (no toast can be shown on this
                    // thread) and falls through to return modelQuery, which is still null if the
                    // model query was never built.
                    e.printStackTrace();
                }
                // If either query throws, the failure is logged and modelQuery is returned, which
                // may still be null.
                return modelQuery;
            }
        };

        // forceLoad starts the task at once, since this loader has no cached result to deliver.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
        app = (App) getActivity().getApplicationContext();
        try {
            //populate groups list
            if (groupDescriptions.size() > 0) {
                adapter = new ArrayAdapter(getActivity(),
                        R.layout.simple_spinner_item,groupDescriptions);
                adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerappliancegroupView.setAdapter(adapter);

                // attach listener for spinner
                spinnerappliancegroupView.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        // Example: position 3 reads groupRows.get(2), the third group, because of
                        // the placeholder at position 0.
                        if(position != 0){

                            QueryRow selRow =groupRows.get(position-1);
                            Map<String, Object> properties = selRow.getDocument().getProperties();
                            relatedUuid = (String) properties.get("uuid");

                            if (relatedUuid != null) {
                                // Query Results
                                Document selDoc = app.getDatabase().getExistingDocument(relatedUuid);
                                Map<String, Object> props = selDoc.getProperties();
                                selectedGroupDescription = (String) props.get("descriptionText");

                                adapter = (ArrayAdapter) spinnerappliancegroupView.getAdapter();
                                selectedPosition = adapter.getPosition(selectedGroupDescription);
                            }
                        }
                        else{
                            // Choosing the placeholder sets selectedPosition back to 0, which
                            // makes canSave refuse.
                            selectedPosition = position;
                        }


                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {

                    }
                });
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
            }


            //getSelected relation id
            if (documentUuid != null) {
                Document selDoc = app.getDatabase().getExistingDocument(documentUuid);
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_LONG).show();
            }

            //getRecords
            if (documentUuid != null) {
                // Loads the edited appliance type to prefill the form.
                Document selDoc = app.getDatabase().getExistingDocument(documentUuid);
                if (selDoc != null && selDoc.getProperties() != null) {
                    Map<String, Object> props = selDoc.getProperties();
                    if(props.get("descriptionText") != null) {
                        originalDescription = (String) props.get("descriptionText");
                        mAppliancetypeDescriptionname.setText(originalDescription);
                        //position cursor at the end of the string
                        mAppliancetypeDescriptionname.setSelection(mAppliancetypeDescriptionname.getText().length());
                        // The stored group link; it becomes the default relatedUuid that
                        // updateRecord writes back if the user changes nothing.
                        relatedUuid = (String) props.get("related_uuid");

                        if(relatedUuid != null) {

                            //getGroupProperties
                            Document selOneDoc = app.getDatabase().getExistingDocument(relatedUuid);
                            Map<String, Object> properties = selOneDoc.getProperties();
                            originalGroupDescription = (String) properties.get("descriptionText");
                            //set selected group
                            adapter = (ArrayAdapter) spinnerappliancegroupView.getAdapter();
                            // Selecting the stored group fires the spinner listener, which is what
                            // sets selectedGroupDescription for canSave's comparison.
                            selectedPosition = adapter.getPosition(originalGroupDescription);
                            spinnerappliancegroupView.setSelection(selectedPosition);
                        }
                    }
                }
            } else {
                // Without a uuid there is nothing to edit, so the label shows a no-records message
                // and the name box is hidden.
                descriptionView.setText(getString(R.string.error_no_records_in_list));
                mAppliancetypeDescriptionname.setVisibility(View.INVISIBLE);
            }
            mAppliancetypeDescriptionname.requestFocus();
        }
        catch (Exception e) {
            // Any failure while filling the form, such as a missing group document, ends up here.
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
        // Runs whether or not the form loaded, so the name box gets focus in both cases.
        mAppliancetypeDescriptionname.requestFocus();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.settings_dependent_add_edit, container, false);

        //Disable toolbar
        Toolbar mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        // The shared layout has its own toolbar, which this screen hides.
        mToolbar.setVisibility(View.GONE);

        return mView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //document type of the groups
        groupDocumentType = Types.APPLIANCE_GROUPS.toString();
        appliancegroupdescriptionView.setText(getString(R.string.system_settings_appliance_groups));
        // Html.fromHtml renders a non-breaking space and a red asterisk that marks the field as
        // required.
        appliancegroupdescriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        descriptionView.setText(getString(R.string.system_settings_appliance_types));
        // The layout is shared by four screens; this one shows its own label and name box.
        descriptionView.setVisibility(View.VISIBLE);
        mAppliancetypeDescriptionname.setVisibility(View.VISIBLE);
        descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        ///call loader
        getLoaderManager().initLoader(0, null, ApplianceTypeEditFragment.this).forceLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both queries are stopped only when both were created; if the loader failed after
        // building only the group query, neither is stopped here.
        if(groupQuery != null && modelQuery != null) {
            //stop couchbaseLite query
            groupQuery.stop();
            modelQuery.stop();
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so updateRecord and deleteRecord skip the callbacks once the activity is gone.
        updateListener = null;
        deleteListener = null;
    }


    //Update Settings
    public void updateRecord(){
        Map<String, String> inputMap;
        //call updateDocument helper function
        inputMap = new HashMap<>();

        // The description is trimmed before saving, matching the trimmed duplicate check in
        // canSave.
        inputMap.put("descriptionText", mAppliancetypeDescriptionname.getText().toString().trim());
        inputMap.put("related_uuid",relatedUuid);
        // DBHelper returns true on failure, so the success branch is the false case.
        Boolean hasErrors = DBHelper.updateDocumentProperties(documentUuid, getActivity(), inputMap);

        if (!hasErrors) {

            Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
            if(updateListener != null) {
                updateListener.processUpdate();

            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    public void deleteRecord(){
        // The document is moved to the recycling bin and not erased; a true result means it
        // failed.
        Boolean hasErrors = DBHelper.moveDocumentToRecyclingBin(documentUuid, getActivity());

        if (!hasErrors) {

            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            if(deleteListener != null) {
                deleteListener.processDelete();

            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false for a placeholder group or an unchanged form, and true when only the group
     * changed or the new text is unique. Example: original "Fridge", typed "fridge" with a new
     * group; the first test fails because the group differs, the exact-case test fails, so the
     * duplicate check decides.
     */
    public boolean canSave(){
        boolean canSave=false;
        if(!(selectedPosition==0)){
            // The case-insensitive match plus the same group counts as no change, so nothing is
            // written.
            if (originalDescription.equalsIgnoreCase(mAppliancetypeDescriptionname.getText().toString().toString()) && selectedGroupDescription.equalsIgnoreCase(originalGroupDescription)) {
                canSave = false;
            } else {
                // Identical text means only the group changed, so the duplicate lookup is skipped.
                if (originalDescription.equals(mAppliancetypeDescriptionname.getText().toString())) {
                    canSave = true;
                } else {
                    // Looks for another appliance type with the same trimmed description;
                    // documentUuid is passed so this record is not counted against itself.
                    if(GeneralMethods.hasDuplicateRecord("descriptionText",documentUuid,mAppliancetypeDescriptionname.getText().toString().trim(), Types.APPLIANCE_TYPES.toString())){
                        mAppliancetypeDescriptionname.setError(getString(R.string.error_record_already_exists));
                        canSave=false;
                    }else {
                        canSave = true;
                    }

                }

            }

        }else{
            Toast.makeText(getActivity(),getString(R.string.select_one)+" "+getString(R.string.appliance_group),Toast.LENGTH_SHORT).show();
            canSave=false;
        }
        return canSave;
    }

    public boolean isUnused(){
        boolean canDelete=false;
        // Deletion is allowed when the loader's scan found no model pointing at this type, or when
        // there were no models at all.
        if(!modelRelatedUuid.equals(documentUuid) || modelRelatedUuid.equals("")){
            canDelete=true;
        }
        return canDelete;
    }

    @Override
    public void onValidationSucceeded() {
        // Validation only confirms the box is non-empty; canSave adds the group, change and
        // duplicate checks before writing.
        if(canSave()){
            updateRecord();
            // After a save the toolbar is hidden and the back stack is popped, returning to the
            // previous screen.
            IToolbarManager toolbarManager=(IToolbarManager)getActivity();
            toolbarManager.hideToolbar();
            getActivity().onBackPressed();
        }


    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            // Only EditText views can show an inline error; errors from other view types are
            // ignored.
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }
}
