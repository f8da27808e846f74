/*
 * Edits one subcategory: its name in an EditText and its parent category in a spinner. Both are
 * written back through DBHelper. onCreate reads the document uuid and type and builds a Saripaar
 * validator. onViewCreated sets the labels and starts loader 0, whose background task fills
 * categoryTitles and categoryRows from the categories query. The same task scans parts-and-prices
 * documents for one whose settingssubcategory_uuid matches this record. onLoadFinished then builds
 * the spinner and preselects the current category. Saving runs validation, then canSave, then
 * updateRecord; deleting checks permission and canDelete before a confirmation dialog.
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
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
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

public class SubCategoryEditFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query>,
        Validator.ValidationListener
{
    SystemSetting   systemSetting;
    @BindView(R.id.descriptionView)
    TextView        descriptionView;
    @BindView(R.id.ParentDescriptionView)
    TextView        categorydescriptionView;
    /**
     * Saripaar fails validation when the text is empty after trimming, so a name of spaces only is
     * rejected.
     */
    @BindView(R.id.description)
    @Length(messageResId = R.string.error_field_required,
            min = 1,
            trim = true)
    EditText        mSubcategoryDescriptionname;
    MenuItem        saveItem;
    MenuItem        cancelItem;
    MenuItem        deleteItem;
    Validator       validator;
    IProcessUpdate  updateProcessor;
    IProcessDelete  deleteProcessor;
    LiveQuery       categoryQuery;
    /**
     * Same order as categoryTitles but without the placeholder, so spinner position p maps to
     * categoryRows index p-1.
     */
    ArrayList<QueryRow> categoryRows;
    /**
     * Index 0 is always the "select" placeholder, followed by one description per category row.
     */
    ArrayList<String>   categoryTitles;
    QueryEnumerator    rows;
    ArrayAdapter       spinnerAdapter;
    /**
     * Set only by the spinner listener. canSave compares it with relatedDescription to see whether
     * the category changed.
     */
    String             selectedDescription;
    String             partsType;
    String             relatedUuid;
    /**
     * A value of 0 means the placeholder is selected, and canSave then refuses to save.
     */
    int                selectedPosition;
    @BindView(R.id.parentDescriptionValue)
    Spinner            spinnercategoryView;
    String categoryType       = "";
    /**
     * The stored name as loaded. canSave compares the edited text with it to detect a change.
     */
    String originalDescription;
    String documentType       = "";
    String documentUuid;
    String relatedDescription;
    App    app;
    LiveQuery partsQuery;
    /**
     * Left equal to documentUuid when a parts record links to this subcategory; otherwise it holds
     * the last scanned value or stays empty.
     */
    String    linkedUuid  = "";
    String    uuidKey;
    boolean   linked      = false;

    public void deleteRecord()
    {
        // The returned flag is treated as failure: false means the document reached the recycling
        // bin.
        boolean error = DBHelper.moveDocumentToRecyclingBin(documentUuid,
                                                            getActivity());

        if (!error)
        {
            Toast.makeText(getActivity(),
                           getString(R.string.success_item_delete),
                           Toast.LENGTH_LONG)
                 .show();

            //Execute delete callback - stored in mainactivity
            if (deleteProcessor != null)
            {
                // Lets the activity react to the delete.
                deleteProcessor.processDelete();
            }
        }
        else
        {
            Toast.makeText(getActivity(),
                           getString(R.string.error_delete_record),
                           Toast.LENGTH_LONG)
                 .show();
        }
    }

    @Override
    public void onLoadFinished(Loader<Query> loader,
                               Query query)
    {
        app = (App) getActivity().getApplication();

        // More than one title means at least one real category exists besides the placeholder. For
        // example, ["Select", "Tools", "Paint"] has size 3 and builds the spinner.
        if (categoryTitles.size() > 1)
        {
            spinnerAdapter = new ArrayAdapter<>(getActivity(),
                                                R.layout.simple_spinner_item,
                                                categoryTitles);

            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            spinnercategoryView.setAdapter(spinnerAdapter);

            spinnercategoryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id)
                {
                    // Position 0 is the placeholder and maps to no row. Position 2 in the example
                    // reads categoryRows index 1 ("Paint").
                    if (position != 0)
                    {
                        Map<String, Object> properties = categoryRows.get(position - 1)
                                                                     .getDocument()
                                                                     .getProperties();

                        // The category's uuid becomes relatedUuid, which updateRecord writes as
                        // the new related_uuid.
                        relatedUuid = (String) properties.get("uuid");

                        if (relatedUuid != null)
                        {
                            properties = App.getDatabase()
                                            .getExistingDocument(relatedUuid)
                                            .getProperties();

                            selectedDescription = (String) properties.get("descriptionText");

                            spinnerAdapter = (ArrayAdapter) spinnercategoryView.getAdapter();
                            // The position is recomputed from the description.
                            // ArrayAdapter.getPosition returns the first match, so two categories
                            // with the same description resolve to the earlier one.
                            selectedPosition = spinnerAdapter.getPosition(selectedDescription);
                        }
                    }
                    else
                    {
                        // Storing 0 here makes canSave show the "select a category" toast.
                        selectedPosition = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }
        else
        {
            Toast.makeText(getActivity(),
                           getString(R.string.error_badquery),
                           Toast.LENGTH_LONG)
                 .show();
        }

        // A null uuid means there is nothing to edit; the else branch hides the name box.
        if (documentUuid != null)
        {
            try
            {
                Database database = App.getDatabase();

                Document document = database.getExistingDocument(documentUuid);

                if (document != null && document.getProperties() != null)
                {
                    Map<String, Object> properties = document.getProperties();

                    if (properties.get("descriptionText") != null)
                    {
                        originalDescription = (String) properties.get("descriptionText");

                        mSubcategoryDescriptionname.setText(originalDescription);
                        // Moves the cursor to the end of the loaded text.
                        mSubcategoryDescriptionname.setSelection(mSubcategoryDescriptionname.getText()
                                                                                            .length());

                        // relatedUuid starts as the stored link, so saving without touching the
                        // spinner keeps the same category.
                        relatedUuid = (String) properties.get("related_uuid");

                        if (relatedUuid != null)
                        {
                            spinnerAdapter = (ArrayAdapter) spinnercategoryView.getAdapter();

                            document = database.getExistingDocument(relatedUuid);

                            properties = document.getProperties();

                            relatedDescription = (String) properties.get("descriptionText");

                            // Preselects the current category. selectedDescription is set only by
                            // the listener above, so canSave relies on that listener having run
                            // for this position.
                            selectedPosition = spinnerAdapter.getPosition(relatedDescription);

                            spinnercategoryView.setSelection(selectedPosition);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Toast.makeText(getActivity(),
                               getString(R.string.error_uuid),
                               Toast.LENGTH_LONG)
                     .show();
            }
        }
        else
        {
            // With no document, the name box is hidden and the label shows the "no records" text.
            descriptionView.setText(getString(R.string.error_no_records_in_list));
            mSubcategoryDescriptionname.setVisibility(View.INVISIBLE);
        }

        // Focus lands on the name box so the keyboard targets it.
        mSubcategoryDescriptionname.requestFocus();
    }

    public void updateRecord()
    {
        // Both keys are always written: the trimmed name and whatever relatedUuid holds at save
        // time.
        Map<String, String> changes = new HashMap<>();

        changes.put("descriptionText",
                    mSubcategoryDescriptionname.getText().toString().trim());

        changes.put("related_uuid",
                    relatedUuid);

        // The returned flag is read the same way as in deleteRecord: false means success.
        boolean error = DBHelper.updateDocumentProperties(documentUuid,
                                                          getActivity(),
                                                          changes);
        if (!error)
        {
            Toast.makeText(getActivity(),
                           getString(R.string.success_item_update),
                           Toast.LENGTH_LONG)
                 .show();

            //Execute update callback - stored in mainactivity
            if (updateProcessor != null)
            {
                // Lets the activity react to the saved change.
                updateProcessor.processUpdate();
            }
        }
        else
        {
            Toast.makeText(getActivity(),
                           getString(R.string.error_update_record),
                           Toast.LENGTH_LONG)
                 .show();
        }
    }

    /**
     * Decides whether a save should happen. Example: stored name "Bolts", category unchanged, text
     * still "Bolts": returns false because nothing changed. Same text but a new category: returns
     * true with no duplicate check. Text changed to "Nuts": true only if hasDuplicateRecord finds
     * no other subcategory with that descriptionText.
     */
    public boolean canSave()
    {
        // Placeholder selected: skip all checks and fall to the toast.
        if (selectedPosition != 0)
        {
            //If no changes have been made, return false to prevent save
            if (originalDescription.equals(mSubcategoryDescriptionname.getText().toString()) &&
                selectedDescription.equals(relatedDescription))
            {
                return (false);
            }

            //Else if the description hasnt changed return true
            else if (originalDescription.equals(mSubcategoryDescriptionname.getText().toString()))
            {
                return (true);
            }

            //Else if there are no duplicates return true
            else if (!GeneralMethods.hasDuplicateRecord("descriptionText",
                                                        documentUuid,
                                                        mSubcategoryDescriptionname.getText().toString(),
                                                        Types.SUBCATEGORIES.toString()))
            {
                return (true);
            }
            else
            {
                String errorMessage = getString(R.string.error_record_already_exists);
                // The error is shown on the field, and the method falls through to return false.
                mSubcategoryDescriptionname.setError(errorMessage);
            }
        }
        else
        {
            Toast.makeText(getActivity(),
                           getString(R.string.select_category_item),
                           Toast.LENGTH_SHORT)
                 .show();
        }

        return (false);
    }

    /**
     * Deletion is allowed unless the loader found a parts record linked to this subcategory. A
     * linkedUuid of "" or another record's uuid gives true; equal to documentUuid gives false.
     */
    public boolean canDelete()
    {
        return !DBHelper.nullToEmpty(linkedUuid)
                        .equals(documentUuid) || DBHelper.nullToEmpty(linkedUuid)
                                                         .equals("");
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Each cast is wrapped separately, so a host that implements only one interface still gets
        // that one set.
        try
        {
            updateProcessor = (IProcessUpdate) getActivity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            deleteProcessor = (IProcessDelete) getActivity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A retained instance keeps the uuid, type and validator across rotation without onCreate
        // running again.
        setRetainInstance(true);

        setHasOptionsMenu(true);

        // Assumes the fragment was created with arguments, as SubCategoryDetailsFragment does.
        if (getArguments().containsKey("systemsettings"))
        {
            systemSetting = (SystemSetting) getArguments().getParcelable("systemsettings");

            if (systemSetting != null)
            {
                documentType = systemSetting.getDocument_type();
                documentUuid = systemSetting.getDocument_uuid();
            }
        }

        // Create a new Validator using the fragment as the ValidationListener
        validator = new Validator(this);
        // Saripaar reports results through onValidationSucceeded and onValidationFailed, which
        // this fragment implements.
        validator.setValidationListener(this);
    }

    @Override
    public Loader<Query> onCreateLoader(int id,
                                        Bundle args)
    {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity())
        {
            @Override
            public Query loadInBackground()
            {
                try
                {
                    // categoryType is set in onViewCreated before the loader starts, so this
                    // queries the category documents.
                    categoryQuery = DBHelper.createTypeQuery(categoryType)
                                            .toLiveQuery();

                    rows = categoryQuery.run();

                    // The lists are rebuilt on every load, with the placeholder title added first.
                    categoryTitles = new ArrayList<>();
                    categoryRows = new ArrayList<>();

                    categoryTitles.add(getString(R.string.selectTitle));

                    try
                    {
                        while (rows.hasNext())
                        {
                            QueryRow row = rows.next();
                            categoryRows.add(row);

                            Map<String, Object> properties = row.getDocument()
                                                                .getProperties();

                            categoryTitles.add((String) properties.get("descriptionText"));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    partsType = Types.PARTSANDPRICES.toString();
                    // The property on a parts record that links it to a subcategory.
                    uuidKey = "settingssubcategory_uuid";

                    partsQuery = DBHelper.createTypeQuery(partsType)
                                         .toLiveQuery();

                    rows = partsQuery.run();

                    // Look for a parts record linked to this subcategory
                    while (rows.hasNext())
                    {
                        QueryRow row = rows.next();

                        Map<String, Object> properties = row.getDocument()
                                                            .getProperties();

                        linkedUuid = (String) properties.get(uuidKey);

                        // nullToEmpty makes a parts record with no link compare as "", which never
                        // matches a real uuid.
                        if (DBHelper.nullToEmpty(linkedUuid)
                                    .equals(documentUuid))
                        {
                            // Stops at the first match, leaving linkedUuid equal to documentUuid
                            // for canDelete.
                            return (partsQuery);
                        }
                    }
                }
                catch (Exception e)
                {
                    // On any failure, partsQuery is returned as it stands; onLoadFinished does not
                    // read the query it receives.
                    return (partsQuery);
                }

                return (partsQuery);
            }
        };

        // AsyncTaskLoader runs loadInBackground only after forceLoad or a content change, so this
        // starts the work.
        loader.forceLoad();

        return (loader);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.generic_update,
                         menu);
        saveItem = menu.findItem(R.id.save);
        cancelItem = menu.findItem(R.id.cancel);
        deleteItem = menu.findItem(R.id.delete);

        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                // Only the name's length rule is checked here; the rest of the save decision
                // happens in onValidationSucceeded.
                validator.validate();

                return (false);
            }
        });

        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                ((IToolbarManager) getActivity()).hideToolbar();
                getActivity().onBackPressed();

                return (false);
            }
        });

        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                // Permission is checked per document type before any link check.
                if (PermissionsHelper.canDelete(getActivity(),
                                                documentType))
                {
                    // A linked parts record blocks the delete with an explanatory toast.
                    if (!canDelete())
                    {
                        Toast.makeText(getActivity(),
                                       getString(R.string.error_subcategory_deleterecord),
                                       Toast.LENGTH_LONG)
                             .show();
                    }
                    else
                    {
                        //Show dialog
                        SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_delete),
                                                                 ItemDetailsFragment.confirmDeleteTag,
                                                                 documentType)
                                                    .show(getActivity().getSupportFragmentManager(),
                                                          "dialog");
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),
                                   getString(R.string.user_permission_error),
                                   Toast.LENGTH_LONG)
                         .show();
                }

                return (false);
            }
        });

        super.onCreateOptionsMenu(menu,
                                  inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_dependent_add_edit,
                                     container,
                                     false);

        // This screen uses only the top menu, so the layout's bottom toolbar is removed without
        // taking space.
        Toolbar categoryToolbar = (Toolbar) view.findViewById(R.id.toolbar_bottom);
        categoryToolbar.setVisibility(View.GONE);

        return (view);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        updateProcessor = null;
        deleteProcessor = null;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader)
    {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors)
    {
        // Only EditText views get inline error text; errors on other views are ignored.
        for (ValidationError error : errors)
        {
            View view = error.getView();

            if (view instanceof EditText)
            {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded()
    {
        // Passing validation only proves the name is non-empty. canSave adds the category, change
        // and duplicate checks before writing.
        if (canSave())
        {
            //Call update here
            updateRecord();
            ((IToolbarManager) getActivity()).hideToolbar();
            // Back is pressed only after a save attempt. When canSave refuses, the user stays on
            // the form.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState)
    {
        super.onViewCreated(view,
                            savedInstanceState);
        // Must be set before initLoader below, because the background query reads it.
        categoryType = Types.CATEGORIES.toString();
        categorydescriptionView.setText(getString(R.string.system_settings_categories));
        descriptionView.setText(getString(R.string.system_settings_sub_categories));
        // The layout is shared by four screens; this one shows its own label and name box.
        descriptionView.setVisibility(View.VISIBLE);
        mSubcategoryDescriptionname.setVisibility(View.VISIBLE);

        // The red asterisk marks a required field, and &#160; keeps it on the same line as the
        // label.
        descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        categorydescriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // Loader id 0. initLoader reuses an existing loader with that id, for example after
        // rotation of this retained fragment.
        getLoaderManager().initLoader(0,
                                      null,
                                      this)
                          .forceLoad();
    }
}
