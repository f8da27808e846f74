/*
 * Adds a subcategory document that links to a chosen parent category. The loader runs a live query
 * over CATEGORIES documents and fills two lists: categoryNames, with a prompt at index 0, and
 * queryRows, whose indexes are one lower. onLoadFinished binds the names to parentSpinner, whose
 * listener turns a selection into parentUuid and selectedParentPosition. Saving requires a chosen
 * parent and a description not already used by a SUBCATEGORIES document, then writes the new
 * document with related_uuid. When no categories exist, the form is replaced by an error and the
 * save item is hidden.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.couchbase.lite.Database;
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

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import androidx.core.app.NavUtils;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

@ContentView(R.layout.settings_dependent_add_edit)
public class SubCategoryAddActivity extends TopActivity implements LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener {

    /**
     * Created at the end of onCreate and run by the save menu item's listener.
     */
    Validator validator;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.errorView)
    TextView errorTextView;
    @InjectView(R.id.error_icon)
    TextView errorIconView;
    /**
     * Kept so that onLoadFinished can hide the save item if the menu was built before the loader
     * finished.
     */
    MenuItem saveMenuItem;

    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    @InjectView(R.id.DescriptionView)
    EditText descriptionEdit;

    @InjectView(R.id.parentDescriptionValue)
    Spinner parentSpinner;

    @InjectView(R.id.ParentDescriptionView)
    TextView parentLabel;

    @InjectView(R.id.SubCategoryText)
    TextView subcategoryLabel;

    @InjectView(R.id.contentLayout) LinearLayout contentLayout;

    /**
     * parentUuid is the uuid property of the chosen category document, set by the spinner
     * listener. description is the trimmed text read at save time.
     */
    String description, parentUuid;
    SystemSetting systemSetting;
    String toolbarTitle = "";
    /**
     * Taken from the SystemSetting extra and stored as the new document's type. It stays empty
     * when there is no setting.
     */
    String documentType = "";
    /**
     * Selects which documents the loader lists as possible parents.
     */
    String categoryType = "";
    QueryEnumerator rowEnumerator;
    /**
     * Stopped before the loader replaces it, and again in onStop.
     */
    LiveQuery liveQuery;
    /**
     * Parallel to categoryNames but without the prompt, so spinner position p reads
     * queryRows[p-1].
     */
    ArrayList<QueryRow> queryRows;
    ArrayList<String> categoryNames;
    ArrayAdapter<String> categoryAdapter;
    /**
     * 0 means the prompt is selected, and onValidationSucceeded refuses to save then.
     */
    int selectedParentPosition = 0;
    /**
     * Starts true so the save listener is attached if the menu is built before the loader
     * finishes. onLoadFinished sets it false when no categories are found.
     */
    boolean hasCategories = true;

    /**
     * Returns to GenericItemsListActivity with the same SystemSetting extra and plays the
     * slide-left transition.
     */
    private void navigateBack(){
        Intent backIntent = new Intent(this, GenericItemsListActivity.class);
        if(getIntent() != null) {
            backIntent.putExtra("systemsettings", systemSetting);
        }
        NavUtils.navigateUpTo(SubCategoryAddActivity.this, backIntent);
        ResourceHelper.transitionSlideLeft(SubCategoryAddActivity.this);
    }

    MenuItem.OnMenuItemClickListener saveMenuListener= new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            validator.validate();

            // Returning false leaves the click unconsumed, so onOptionsItemSelected also sees it
            // and passes it to the superclass.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null){
            if (intent.hasExtra("systemsettings")) {
                systemSetting = getIntent().getParcelableExtra("systemsettings");
            }
            if(systemSetting != null) {
                documentType = systemSetting.getDocument_type();
                toolbarTitle = systemSetting.getToolbar_title();
            }
        }

        // Must be set before restartLoader below, since loadInBackground reads it.
        categoryType = Types.CATEGORIES.toString();
        parentLabel.setText(getString(R.string.system_settings_categories));
        subcategoryLabel.setText(getString(R.string.subcategory));
        // The layout is shared by four screens; this one shows its own label and name box.
        subcategoryLabel.setVisibility(View.VISIBLE);
        descriptionEdit.setVisibility(View.VISIBLE);

        subcategoryLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        parentLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        toolbar.setTitle(getString(R.string.add) + " " + Inflection.singularize(toolbarTitle));
        //Initialise Action Bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /** Execute Async calls **/
        this.getSupportLoaderManager().restartLoader(0, null, this).forceLoad();

        /** Validation library **/
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        final Loader<Query> loader = new AsyncTaskLoader<Query>(this.getBaseContext()) {
            @Override
            public Query loadInBackground() {
                try {
                    // Stops any live query from an earlier load before a new one replaces the
                    // field.
                    if (liveQuery != null) {
                        liveQuery.stop();
                    }
                    liveQuery = DBHelper.createTypeQuery(categoryType).toLiveQuery();
                    // run() returns the current rows once, and the names list is built from that
                    // result.
                    rowEnumerator = liveQuery.run();

                    categoryNames = new ArrayList<>();
                    queryRows = new ArrayList<>();
                    // Because the prompt sits at index 0, onLoadFinished needs more than one entry
                    // to treat categories as found.
                    categoryNames.add(getString(R.string.selectTitle));
                    while (rowEnumerator.hasNext()) {
                        QueryRow row = rowEnumerator.next();
                        queryRows.add(row);
                        Map<String, Object> record = row.getDocument().getProperties();

                        // Each row adds to both lists together, which keeps names one position
                        // ahead of rows.
                        categoryNames.add((String) record.get("descriptionText"));
                    }
                } catch (Exception e) {
                    Log.e(Constants.appName, "Error loading categories.", e);
                    // A null list tells onLoadFinished to bind nothing and to show no error.
                    categoryNames = null;
                }
                // onLoadFinished does not read its data argument; it uses categoryNames and queryRows.
                return liveQuery;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.generic_save, menu);
        // Two orders are handled. If the loader already found nothing, hasCategories is false and
        // the item is hidden here. If the loader finishes later, onLoadFinished hides the item
        // through this field.
        saveMenuItem = menu.findItem(R.id.save);
        if(saveMenuItem != null) {
            if(hasCategories) {
                saveMenuItem.setOnMenuItemClickListener(saveMenuListener);
            } else {
                saveMenuItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                navigateBack();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for(ValidationError error :errors){
            View view = error.getView();
            if(view instanceof EditText){
                // Only EditText views get inline errors. descriptionEdit is the only annotated
                // field.
                String message = error.getCollatedErrorMessage(this);

                ((EditText) view).setError(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {

        description = descriptionEdit.getText().toString().trim();

        try {
            // For example, with the prompt still selected (position 0), only a toast is shown and
            // nothing is saved.
            if(selectedParentPosition == 0){
                Toast.makeText(this, getString(R.string.select_category_item), Toast.LENGTH_SHORT).show();
            } else {
                // An empty trimmed description sets the required-field error on the box instead of
                // saving.
                if (!description.equals("")) {
                    // The name must be unused among all SUBCATEGORIES documents, whatever their
                    // parent.
                    if (GeneralMethods.hasMatchingProperty("descriptionText", description, Types.SUBCATEGORIES.toString())) {
                        final String msg = getString(R.string.error_record_already_exists);
                        descriptionEdit.setError(msg);
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

                    } else {
                        // On success the list screen is opened and this screen finished. On false,
                        // a toast reports the failure.
                        if (createSubCategory(description, parentUuid, documentType)) {
                            navigateBack();
                            finish();
                        } else {
                            final String msg = getString(R.string.error_unable_to_create_record);
                            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    String msg = getString(R.string.error_field_required);
                    descriptionEdit.setError(msg);
                }
            }

        } catch(Exception e) {
            final String msg = getString(R.string.error_unable_to_create_document);
            Log.e(Constants.appName, "Error creating document.", e);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            // A second toast shows the exception's own message after the general error.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the document first so its id goes into the description fields. It then adds
     * related_uuid with the parent's uuid and saves everything with putProperties. Any exception
     * is printed and returns false.
     */
    public boolean createSubCategory(String description, String parentUuid, String documentType) {
        try {
            App application = (App) getApplication();
            Database database = App.getDatabase();
            Document document = database.createDocument();

            HashMap<String, Object> saveMap =
                    DBHelper.createBaseRecord(this, documentType, true, false);
            saveMap = DBHelper.putDescriptionItem(document.getId(), description, 0, saveMap);

            saveMap.put("related_uuid", parentUuid);

            /** Save Document **/
            document.putProperties(saveMap);
            return true;

        } catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // The loader failed. The spinner stays empty and the save item stays as it was.
        if (categoryNames == null) {
            return;
        }
        // More than one entry means at least one category besides the prompt. Exactly one entry
        // means none were found.
        if(categoryNames.size() > 1) {
            categoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, categoryNames);
            categoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            parentSpinner.setAdapter(categoryAdapter);

            parentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position != 0) {
                        // For example, position 3 reads queryRows[2], the third category.
                        QueryRow defaultRow = queryRows.get(position - 1);
                        Map<String, Object> data = defaultRow.getDocument().getProperties();
                        parentUuid = (String) data.get("uuid");
                        selectedParentPosition = parentSpinner.getSelectedItemPosition();
                    } else {
                        // Picking the prompt again blocks saving, though parentUuid keeps the last
                        // chosen value.
                        selectedParentPosition = 0;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            /** No Categories found **/
            errorTextView.setVisibility(View.VISIBLE);
            errorIconView.setVisibility(View.VISIBLE);
            // The whole form is hidden, so only the error message shows.
            contentLayout.setVisibility(View.GONE);
            String msg = getString(R.string.error_no_category);
            errorTextView.setText(msg);
            // Read by onCreateOptionsMenu if the menu is built after this point.
            hasCategories = false;
            if(saveMenuItem != null) {
                saveMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

}
