/*
 * Lets the user edit one stored creditor-days record, a Couchbase Lite document whose uuid arrives
 * in the "systemsettings" argument. onViewCreated reads the document's numberofdays and
 * defaultvalue into the form and keeps them as originalDays and originalDefault. It then queries
 * the creditor days view to fill defaultCreditorUuid. The save item checks update permission and
 * runs Saripaar validation, whose success calls saveRecord. saveRecord stops on no change or a
 * duplicate day count, clears the other record's default flag when the switch changed, writes the
 * document, notifies the activity and closes the form. The delete item asks for confirmation, and
 * deleteRecord moves the document to the recycling bin.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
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
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edit screen for a creditor days system setting.
 */
public class CreditorDaysEditFragment extends BindViewFragment
        implements Validator.ValidationListener {



    /**
     * Bound by the generated CreditorDaysEditFragment_ViewBinding, so these fields are null before
     * binding and after unbind.
     */
    @BindView(R.id.descriptionText)TextView descriptionView;
    @BindView(R.id.defaultText)TextView defaultView;
    @BindView(R.id.defaultswitchButton)
    SwitchCompat defaultswitchbuttonView;

    /**
     * Saripaar rejects the field when its trimmed text is empty, and onValidationFailed shows the
     * message on the field; this is the only annotated field here.
     */
    @BindView(R.id.numberofdaysField)
    @Length(min = 1,messageResId = R.string.error_field_required,trim = true)
    EditText mCreditodays;

    /**
     * Both listeners are set from the host activity in onAttach, cleared in onDetach and
     * null-checked before each use.
     */
    IProcessUpdate updateListener;
    IProcessDelete deleteListener;
    MenuItem saveMenuItem;
    MenuItem cancelMenuItem;
    MenuItem deleteMenuItem;
    SystemSetting systemSetting;
    Validator validator;
    /**
     * Passed to the delete confirmation dialog; stays "" when no SystemSetting argument was given.
     */
    String documentType = "";
    /**
     * Values loaded from the document in onViewCreated; saveRecord compares the form against them
     * to detect a change.
     */
    boolean originalDefault = false;
    /**
     * Mirrors the default switch through its change listener; saveRecord shadows it with a
     * "true"/"false" string.
     */
    boolean defaultChecked = false;
    private Document document;
    private String creditDays;
    /**
     * The uuid of the last row returned by the creditor days view, filled by getDefaultCreditor;
     * null if the query found no rows or failed.
     */
    private String defaultCreditorUuid;
    private Document defaultCreditorDocument;
    private String documentUuid;
    private int originalDays = 0;

    /**
     * A false result from moveDocumentToRecyclingBin counts as success: the success toast shows
     * and the delete listener is told; a true result only shows an error toast.
     */
    public void deleteRecord() {
        //mark the record as deleted
        boolean isError = DBHelper.moveDocumentToRecyclingBin(documentUuid, getActivity());
        // Get the Toast object to display a popup
        if (!isError) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();

            //notify the activity that the record was deleted
            if (deleteListener != null) {
                deleteListener.processDelete();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onValidationSucceeded, so the day field is already known to be non-empty after
     * trimming.
     */
    public void saveRecord() {
        //there is no stored record to update
        if (documentUuid == null) {
            // With no uuid there is no document to update, and the form has already hidden the day
            // field in onViewCreated.
            return;
        }
        //get the value from the text box
        creditDays = mCreditodays.getText().toString().trim();
        // The int form is only used for the duplicate check; the trimmed string is what gets
        // stored.
        int creditDays_int = Integer.parseInt(creditDays);
        final String defaultChecked = String.valueOf(this.defaultChecked);

       //do not save the record if there are no changes.
        if (creditDays.equals(Integer.toString(originalDays))
                && defaultChecked.equals(String.valueOf(originalDefault))) {
            return;
        }
        if (documentUuid != null) {
            // Loads the current document just before the write so the updater works on the latest
            // revision.
            document = App.getDatabase().getExistingDocument(documentUuid);
        }
        //proceed with save only if the number of days does not already exist
        if (GeneralMethods.hasDuplicateValue("numberofdays",
                documentUuid, creditDays_int, Types.CREDITORDAYS.toString())) {
            mCreditodays.setError(getString(R.string.error_record_already_exists));
            return;
        }

        // This runs whenever the switch state differs from the stored one, in either direction,
        // and always before this record is written. Exceptions are swallowed so the save still
        // goes ahead.
        if (!defaultChecked.equalsIgnoreCase(String.valueOf(originalDefault))){
            try {
                clearDefaultFlag();
            } catch (Exception e) {
                //creditordays is empty
            }
        }
        try {
            // The updater builds the new revision from the revision's current user properties;
            // returning true tells Couchbase Lite to save it.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(),
                            Boolean.TRUE, Boolean.FALSE);
                    Map<String, Object> newProperties = newRevision.getUserProperties();
                    // Sync metadata is merged into the existing properties first. buildTaxRateMap
                    // then gets this id, the day string, the default string, 0 and the merged map,
                    // and its result becomes the new revision.
                    newProperties.putAll(metadata);
                    Map<String, Object> properties =
                            DBHelper.buildTaxRateMap(
                                    document.getId(), creditDays, defaultChecked,
                                    0, newProperties);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
            //notify the activity that the record was updated
            if (updateListener != null) {
                // The activity is told before the toast and before the form closes, so it can
                // refresh its list.
                updateListener.processUpdate();
            }
            // Toast message
            Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();



            //hide the toolbar when saving
            ((IToolbarManager) getActivity()).hideToolbar();

            //close the edit form
            getActivity().onBackPressed();

        } catch (CouchbaseLiteException e) {
            // On a Couchbase Lite failure only a toast shows; the form stays open with the user's
            // input.
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    //clear the default flag on the current default creditor days record
    public void clearDefaultFlag(){
        // nullToEmpty makes a null and an empty uuid take the same path, which only logs and
        // changes no document.
        if (!DBHelper.nullToEmpty(defaultCreditorUuid).equals("")){
            defaultCreditorDocument = App.getDatabase().getExistingDocument(defaultCreditorUuid);

            try {
                defaultCreditorDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> properties = newRevision.getUserProperties();
                        HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(),
                                Boolean.TRUE, Boolean.FALSE);
                        // Only defaultvalue is set to false and the sync metadata is added; every
                        // other property of that record keeps its value.
                        metadata.put("defaultvalue",Boolean.FALSE);
                        properties.putAll(metadata);
                        newRevision.setUserProperties(properties);
                        return true;
                    }
                });
            } catch (CouchbaseLiteException e) {
                // The failure is reported here and not thrown, so saveRecord carries on with its
                // own update.
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }
        }else {
            Log.d("Creditor Days update", "Error while updating default creditor days");
        }
    }

    /**
     * Every row overwrites defaultCreditorUuid, so with rows A then B the field ends as B's uuid.
     * No rows or any exception, which is only logged, leaves the previous value.
     */
    public void getDefaultCreditor() {
        QueryEnumerator iterator = null;
        try {
            String documentViewName = CustomerViews.getCreditodaysView();
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(documentViewName);
            iterator = view.createQuery().run();
            while (iterator.hasNext()) {
                //get default creditor days
                QueryRow resultRow = iterator.next();
                Document defaultcreditordays = resultRow.getDocument();
                Map<String, Object> defaultCreditorDaysProperties = defaultcreditordays.getProperties();
                defaultCreditorUuid = (String) defaultCreditorDaysProperties.get("uuid");
            }
        } catch (Exception e) {
            Log.d("Error", "error to get view", e);
        }
    }

    /**
     * If the activity lacks an interface the failed cast is caught and that listener stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //check if the activity has implemented IProcessUpdate and IProcessDelete
        try {
            updateListener = (IProcessUpdate) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deleteListener = (IProcessDelete) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained fragment keeps its fields across configuration changes instead of being
        // recreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // getArguments() must be non-null here; without the "systemsettings" key documentUuid
        // stays null and the form shows the empty-list message.
        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The generic_update menu must contain save, cancel and delete items, since each is looked
        // up and given a listener without a null check.
        inflater.inflate(R.menu.generic_update, menu);
        saveMenuItem = menu.findItem(R.id.save);
        cancelMenuItem = menu.findItem(R.id.cancel);
        deleteMenuItem = menu.findItem(R.id.delete);
        saveMenuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Permission is checked before validation, so a user without update rights
                        // never reaches saveRecord.
                        if (!PermissionsHelper.canUpdate(getActivity(), Types.CREDITORDAYS.toString())) {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error),
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // validate() calls onValidationSucceeded or onValidationFailed on this
                        // fragment.
                        validator.validate();
                        return false;
                    }
                }
        );
        cancelMenuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ((IToolbarManager) getActivity()).hideToolbar();
                        getActivity().onBackPressed();
                        return false;
                    }
                }
        );
        deleteMenuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (PermissionsHelper.canDelete(getActivity(), Types.CREDITORDAYS.toString())) {
                            //a record still in use cannot be deleted
                            if (DBHelper.hasSupplierRecordsForCreditorDays(documentUuid)) {
                                Toast.makeText(getActivity(), getString(R.string.error_creditordays_delete),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // This handler only opens the confirmation dialog, tagged
                                // CONFIRM_DELETE_TAG and given documentType; it deletes nothing
                                // itself.
                                SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_delete),
                                        CustomerTypeDetailsFragment.CONFIRM_DELETE_TAG, documentType)
                                        .show(getActivity().getSupportFragmentManager(), "dialog");
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error),
                                    Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }
                }
        );
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View rootView = inflater.inflate(R.layout.settings_creditordays_add_edit, container, false);

        //hide the toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The layout's own toolbar and the numberofdaysInput view are hidden on this screen.
        toolbar.setVisibility(View.GONE);
        rootView.findViewById(R.id.numberofdaysInput).setVisibility(View.GONE);

        //instantiate the validator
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
        //do nothing for now
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors are shown only on EditText views; errors for any other view type are ignored.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        //validation passed - go ahead and save the record
        saveRecord();
    }

    //view has been created
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

       //listen to change event for the default switch button

        defaultswitchbuttonView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Keeps defaultChecked in step with the switch, including the setChecked call made
                // below while loading.
                if (isChecked) {
                    defaultChecked = true;
                } else {
                    defaultChecked = false;
                }
            }
        });

        defaultView.setVisibility(View.VISIBLE);
        defaultswitchbuttonView.setVisibility(View.VISIBLE);
        //get the selectedtype document
		 final App app = (App) getActivity().getApplication();
		// A stored numberofdays of "45" or 45 both give originalDays 45; any other type leaves it
		// at 0. A defaultvalue of "true", 1 or true gives originalDefault true; a missing value
		// leaves it false.
		if (documentUuid != null) {
			Map<String, Object> selectedtypemap = App.getDatabase().getExistingDocument(documentUuid).getProperties();
			Object docutype = selectedtypemap.get("numberofdays");
			Object docdefault = selectedtypemap.get("defaultvalue");
			if (docutype instanceof String) {
			originalDays = Integer.parseInt((String) docutype);
			}else if(docutype instanceof Integer){
			originalDays = (Integer) selectedtypemap.get("numberofdays");
			}
			if (docdefault instanceof String) {
			originalDefault = Boolean.parseBoolean((String) docdefault);
			}else if(docdefault instanceof Integer){
			originalDefault = ((Integer) docdefault).equals(new Integer(1));
			}else if(docdefault instanceof Boolean){
			originalDefault = (Boolean) docdefault;
			}
			// The switch is set from the stored flag, and defaultChecked is then set explicitly so
			// the two agree even if the listener did not fire.
			mCreditodays.setText(Integer.toString(originalDays));
			if (originalDefault ==  true) {
				defaultswitchbuttonView.setChecked(true);
			} else {
				defaultswitchbuttonView.setChecked(false);
			}
			defaultChecked = originalDefault;
		}else {
            // With no record, a message replaces the form and the day field is hidden.
            descriptionView.setText(getString(R.string.error_no_records_in_list));
            mCreditodays.setVisibility(View.INVISIBLE);
        }

        // When the record is already the default, the label and switch are hidden, so its default
        // flag cannot be turned off from this screen.
        if (defaultChecked ==  true){
            defaultView.setVisibility(View.GONE);
            defaultswitchbuttonView.setVisibility(View.GONE);
        }

        // Runs after the record is loaded, so defaultCreditorUuid is known before any save can
        // call clearDefaultFlag.
        getDefaultCreditor();

    }

}
