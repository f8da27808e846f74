/*
 * Edits one customer-type setting stored as a Couchbase Lite document. onCreate reads the document
 * id from the "systemsettings" argument. onViewCreated loads the document's three text properties
 * into the form and keeps them as the originals. The Save menu item runs Saripaar validation; its
 * success callback asks shouldSave whether anything changed and whether the new type name is free,
 * and only then does saveCustomerType write the fields. Save and Cancel both hide the host toolbar
 * and go back, and the host activity is cast to IToolbarManager and, for change and delete
 * notices, to IProcessUpdate and IProcessDelete.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.List;
import java.util.Map;

public class CustomerTypeEditFragment extends BindViewFragment implements Validator.ValidationListener {

    @BindView(R.id.customerDescriptionView)
    TextView customerdescriptionView;

    @BindView(R.id.workaddressView)
    TextView workaddressView;

    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @BindView(R.id.customerTypeValue)
    EditText mCustomerTypeValue;

    @BindView(R.id.customerTypeText)
    TextView customertypeView;

    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @BindView(R.id.customerTypeDescriptionValue)
    EditText mCustomerDescriptionValue;

    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @BindView(R.id.customerTypeWorkAddressValue)
    EditText mWorkAddressValue;

    @BindView(R.id.allowbranchLayout)
    LinearLayout allowbranchLayoutView;

    @BindView(R.id.companynameLayout)
    LinearLayout companynameLayoutView;

    /**
     * The originals are filled from the document in onViewCreated and shouldSave compares the form
     * against them; documentUuid comes from the arguments and keys the update, the duplicate check
     * and the recycling-bin move.
     */
    String originalCustomerType, originalCustomerDescription, originalWorkAddress, documentUuid;

    MenuItem saveMenuItem, cancelMenuItem, deleteMenuItem;

    SystemSetting systemSetting;
    IProcessUpdate updateListener;
    IProcessDelete deleteListener;
    Validator validator;

    String documentType = "";
    /**
     * doNotAllowDelete is set from the document's "donotallowdelete" property in onViewCreated.
     */
    boolean doNotAllowDelete = false, hasPendingEdit = false;

    /**
     * Moves the document to the recycling bin through DBHelper. A false result is treated as
     * success: it shows the success toast and tells the delete listener if one is attached, while
     * true shows the error toast.
     */
    public void deleteCustomerType() {
        boolean errorOccured = false;

        errorOccured = DBHelper.moveDocumentToRecyclingBin(documentUuid, getActivity());

        if (!errorOccured) {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();

            if (deleteListener != null){
                deleteListener.processDelete();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the trimmed form values, plus the sync metadata from DBHelper.buildSyncMetadata, into
     * the existing document and then notifies the update listener. Nothing happens when the
     * database or document id is missing or no document exists under that id. A
     * CouchbaseLiteException is printed and shown as an error toast.
     */
    public void saveCustomerType() {
        Database database = ((App) getActivity().getApplicationContext()).getDatabase();
        Document document = null;
        if (database != null && documentUuid != null) {
            document = database.getExistingDocument(documentUuid);
        }

        if (document != null){
            try {
                // The updater edits the current revision's user properties, so fields not touched
                // here are kept; putAll runs after the three form values, so a metadata key with
                // the same name would overwrite a form value.
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision unsavedRevision) {
                        Map properties = unsavedRevision.getUserProperties();
                        Map<String, Object> syncItem = DBHelper.buildSyncMetadata(getActivity(), true, false);


                        properties.put("descriptionText", mCustomerTypeValue.getText().toString().trim());
                        properties.put("customerdescription", mCustomerDescriptionValue.getText().toString().trim());
                        properties.put("typeofjobaddress", mWorkAddressValue.getText().toString().trim());
                        properties.putAll(syncItem);

                        unsavedRevision.setUserProperties(properties);

                        return true;
                    }
                });

                Toast.makeText(
                        getActivity(),
                        getString(R.string.success_item_update),
                        Toast.LENGTH_LONG)
                        .show();

                updateListener.processUpdate();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Decides whether a save goes ahead. It returns false when all three trimmed inputs match the
     * originals ignoring case, so changing only letter case, say "Retail" to "retail", saves
     * nothing. If something differs and the type name equals its original exactly, it returns true
     * with no lookup. Otherwise hasDuplicateRecord looks up the new name among customer-type
     * records, given this document's id; on a hit it flags the field and returns false. It relies
     * on the originals loaded in onViewCreated.
     */
    public boolean shouldSave() {
        if (originalCustomerType.equalsIgnoreCase(mCustomerTypeValue.getText().toString().trim()) &&
                originalCustomerDescription.equalsIgnoreCase(mCustomerDescriptionValue.getText().toString().trim()) &&
                originalWorkAddress.equalsIgnoreCase(mWorkAddressValue.getText().toString().trim())){
            return false;
        } else {
            if (originalCustomerType.equals(mCustomerTypeValue.getText().toString().trim())){
                return true;
            }else {
                if (GeneralMethods.hasDuplicateRecord("descriptionText", documentUuid, mCustomerTypeValue.getText().toString().trim(), Types.CUSTOMERTYPES.toString())){
                    String error = getString(R.string.error_record_already_exists);
                    mCustomerTypeValue.setError(error);
                    return false;
                }else {
                    return true;
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Each cast is tried on its own, so an activity lacking one interface leaves only that
        // listener null; the ClassCastException is printed rather than thrown.
        super.onAttach(activity);

        try {
            updateListener = (IProcessUpdate)getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            deleteListener = (IProcessDelete)getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps these fields across configuration changes, and
        // setHasOptionsMenu makes onCreateOptionsMenu run. getArguments() must not be null here.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
            }
        }

        // The validator scans this fragment's annotated fields and reports to
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_update, menu);

        saveMenuItem = menu.findItem(R.id.save);
        cancelMenuItem = menu.findItem(R.id.cancel);
        deleteMenuItem = menu.findItem(R.id.delete);

        // Save only starts validation; the write itself happens in onValidationSucceeded.
        // Returning false from these listeners leaves the item unconsumed, so normal menu dispatch
        // still runs.
        saveMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                validator.validate();
                return false;
            }
        });

        cancelMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                IToolbarManager i = (IToolbarManager) getActivity();
                i.hideToolbar();

                getActivity().onBackPressed();
                return false;
            }
        });

        // Delete removes nothing here: it only shows the customer-type delete error.
        deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(getActivity(), getString(R.string.error_customertype_delete), Toast.LENGTH_LONG).show();
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_customertypes_add_edit, container, false);
        // The layout's own toolbar is hidden; the actions on this screen come from the options
        // menu.
        Toolbar toolbar = rootView.findViewById(R.id.custom_toolbar);
        toolbar.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the listeners keeps the retained fragment from holding on to the detached
        // activity.
        updateListener = null;
        deleteListener = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onValidationFailed(List<ValidationError> list) {
        // Only EditText views get the collated message as their inline error; any other view in
        // the list is skipped.
        for (ValidationError error : list) {
            View view = error.getView();
            if (view instanceof EditText) {
                EditText edittext = (EditText) view;
                edittext.setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // When shouldSave refuses, the form stays open, either unchanged or with the duplicate
        // error shown. Once saveCustomerType returns, the screen closes, whether the write
        // succeeded or showed its error toast.
        if (shouldSave()) {
            saveCustomerType();
            IToolbarManager i = (IToolbarManager) getActivity();
            i.hideToolbar();

            getActivity().onBackPressed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Appends a red asterisk, preceded by a non-breaking space, to each required field's
        // label.
        customertypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        customerdescriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        workaddressView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // The company-name and allow-branch rows of the shared layout are hidden on this screen.
        companynameLayoutView.setVisibility(View.GONE);
        allowbranchLayoutView.setVisibility(View.GONE);

        App application = (App) getActivity().getApplication();

        // With no document id, or no document under it, the form is left blank.
        if (documentUuid != null){
            Document document = App.getDatabase().getExistingDocument(documentUuid);

            if (document != null && document.getProperties() != null) {
                Map<String, Object> properties = document.getProperties();

                originalCustomerType = (String)properties.get("descriptionText");
                originalCustomerDescription = (String)properties.get("customerdescription");
                originalWorkAddress = (String)properties.get("typeofjobaddress");

                // donotallowdelete may be stored as a String, an Integer or a Boolean: "true" in
                // any letter case gives true, the Integer 1 gives true and any other number false,
                // and any other type or a missing key leaves the flag false.
                Object donotalloweditObj = properties.get("donotallowdelete");
                if (donotalloweditObj instanceof String) {
                    doNotAllowDelete = Boolean.parseBoolean((String)donotalloweditObj);
                } else if (donotalloweditObj instanceof Integer) {
                    doNotAllowDelete = ((Integer) donotalloweditObj).equals(new Integer(1));
                } else if (donotalloweditObj instanceof Boolean) {
                    doNotAllowDelete = (Boolean)donotalloweditObj;
                }

                // The text is set after the originals are stored, so the form starts equal to them
                // and shouldSave reports no change until the user edits.
                mCustomerTypeValue.setText(originalCustomerType);
                mCustomerDescriptionValue.setText(originalCustomerDescription);
                mWorkAddressValue.setText(originalWorkAddress);
            }
        }
    }
}
