/*
 * Adds a new appliance type that must be linked to an existing appliance group. onCreate takes the
 * document type and list title from a SystemSetting extra, labels the shared layout and starts a
 * loader that runs a live query over appliance groups, building a spinner list and a matching list
 * of query rows. onLoadFinished either fills the spinner and records the chosen group's uuid, or,
 * when there are no groups, shows an error and hides save. Save runs field validation; on success
 * the code checks that a group is chosen and that no appliance type has the same description, then
 * creates a document with the group's uuid as related_uuid and returns to the list.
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
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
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
public class ApplianceTypeAddActivity extends TopActivity implements LoaderManager.LoaderCallbacks<LiveQuery>, Validator.ValidationListener {

    /**
     * Built in the loader's background task and stopped in onStop.
     */
    LiveQuery liveQuery;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    SystemSetting systemSetting;
    QueryEnumerator queryResults;
    /**
     * spinnerItems has a placeholder at index 0 that queryRows lacks, so spinner position p maps
     * to queryRows p-1; for groups A and B, spinnerItems is [placeholder, A, B] and position 2
     * gives queryRows[1], which is B.
     */
    ArrayList<String> spinnerItems;
    ArrayList<QueryRow> queryRows;
    @InjectView(R.id.descriptionValue)
    @Length(min = 1, trim = true, messageResId = R.string.error_field_required)
    EditText descriptionInput;
    @InjectView(R.id.parentDescriptionValue)
    Spinner parentSpinner;
    @InjectView(R.id.ParentDescriptionView)
    TextView parentLabel;
    @InjectView(R.id.descriptionView)
    TextView titleLabel;
    @InjectView(R.id.contentLayout)
    LinearLayout contentLayout;

    String toolbarTitle = "";
    String documentType = "";
    /**
     * Uuid of the chosen group, saved as related_uuid on the new record.
     */
    String selectedParentUuid;
    String parentType = "";
    String description;
    /**
     * 0 means the placeholder is selected; onValidationSucceeded then refuses to save.
     */
    int selectedParentPosition = 0;
    /**
     * Cleared when no groups exist, so a menu built after the load also hides save.
     */
    boolean saveEnabled = true;

    Validator validator;

    @InjectView(R.id.errorView)
    TextView errorView;

    @InjectView(R.id.error_icon)
    TextView errorIcon;

    MenuItem saveMenuItem;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("systemsettings")) {
                systemSetting = intent.getParcelableExtra("systemsettings");
            }

            if (null != systemSetting) {
                documentType = systemSetting.getDocument_type();
                toolbarTitle = systemSetting.getToolbar_title();
            }
        }

        // The parent list always comes from appliance groups, whatever the intent carries.
        parentType = Types.APPLIANCE_GROUPS.toString();
        parentLabel.setText(this.getString(R.string.system_settings_appliance_groups));
        titleLabel.setText(this.getString(R.string.system_settings_appliance_types));
        // The layout is shared by four screens; this one shows its own label and name box.
        titleLabel.setVisibility(View.VISIBLE);
        descriptionInput.setVisibility(View.VISIBLE);

        // The red asterisk marks the field as required. &#160; is a non-breaking space that keeps
        // the asterisk on the same line as the label.
        parentLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        titleLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        
        // The title becomes the add label followed by the singular form of the list title.
        toolbar.setTitle(getString(R.string.add) + " " + Inflection.singularize(toolbarTitle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportLoaderManager().initLoader(0, null, this).forceLoad();

		// The validator checks this activity's annotated fields and reports to the two validation
		// callbacks below.
		validator = new Validator(ApplianceTypeAddActivity.this);
		validator.setValidationListener(ApplianceTypeAddActivity.this);
    }

    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle args) {
        Loader<LiveQuery> mQueryLoader = new AsyncTaskLoader<LiveQuery>(getBaseContext()) {

            @Override
            public LiveQuery loadInBackground() {

                try {
                    // If anything here throws, including a null query, the catch leaves both lists
                    // empty and the screen shows the no-group error.
                    liveQuery = DBHelper.createTypeQuery(parentType).toLiveQuery();

                    queryResults = liveQuery.run();
                    spinnerItems = new ArrayList<>();
                    queryRows = new ArrayList<>();
                    // Placeholder goes first so that position 0 never maps to a group.
                    spinnerItems.add(getString(R.string.selectTitle));

                    while (queryResults.hasNext()) {
                        final QueryRow row = queryResults.next();

                        queryRows.add(row);
                        final Document document = row.getDocument();
                        final Map<String, Object> properties = document.getProperties();
                        spinnerItems.add((String) properties.get("descriptionText"));
                    }
                } catch (Exception e) {
                    Log.e(Constants.appName, "Error loading appliance groups.", e);
                    // Empty lists make onLoadFinished take its error branch.
                    spinnerItems = new ArrayList<>();
                    queryRows = new ArrayList<>();
                }
                return liveQuery;
            }
        };
        mQueryLoader.forceLoad();
        return mQueryLoader;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.generic_save, menu);
        saveMenuItem = menu.findItem(R.id.save);

        // The menu may be built before or after the load finishes; this check covers the after
        // case, onLoadFinished the before case.
        if (saveMenuItem != null) {
            if (saveEnabled) {
                saveMenuItem.setOnMenuItemClickListener(saveClickListener);
            } else {
                saveMenuItem.setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            // Results arrive through onValidationFailed or onValidationSucceeded, not through this
            // return value.
            validator.validate();

            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (android.R.id.home == item.getItemId()) {
            returnToList();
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

        // Stopping here ends the live query's updates once the activity is no longer visible.
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onLoadFinished(Loader<LiveQuery> arg0, LiveQuery arg1) {

        // More than one item means at least one group besides the placeholder.
        if (spinnerItems.size() > 1) {
            ArrayAdapter parentAdapter = new ArrayAdapter<String>(ApplianceTypeAddActivity.this, R.layout.simple_spinner_item, spinnerItems);
            parentAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            parentSpinner.setAdapter(parentAdapter);

            parentSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(final AdapterView<?> arg0,
                                                   View arg1, int position, long arg3) {

                            // Choosing the placeholder resets the position to 0, which blocks
                            // saving even though selectedParentUuid keeps its previous value.
                            if (position != 0) {
                                final QueryRow queryRow = queryRows
                                        .get(position - 1);
                                final Document document = queryRow.getDocument();

                                final Map<String, Object> properties = document
                                        .getProperties();

                                String attachmentText = (String) properties
                                        .get("uuid");
                                selectedParentUuid = attachmentText;
                                selectedParentPosition = parentSpinner
                                        .getSelectedItemPosition();
                            } else {
                                selectedParentPosition = 0;
                            }
                        }

                        @Override
                        public void onNothingSelected(final AdapterView<?> arg0) {

                        }
                    });
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            String errorMessage = getString(R.string.error_no_appliance_group);
            errorView.setText(errorMessage);
            // Hides save at once if the menu already exists; otherwise onCreateOptionsMenu reads
            // this flag.
            saveEnabled = false;
            //hide save button.
            if (saveMenuItem != null) {
                saveMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LiveQuery> arg0) {

    }

    /**
     * Goes up to the generic list, passing back the same SystemSetting so the list shows the same
     * kind of item.
     */
    private void returnToList() {
        Intent intent = new Intent(ApplianceTypeAddActivity.this, GenericItemsListActivity.class);
        if (getIntent() != null) {
            intent.putExtra("systemsettings", systemSetting);
        }

        NavUtils.navigateUpTo(ApplianceTypeAddActivity.this, intent);
        ResourceHelper.transitionSlideLeft(ApplianceTypeAddActivity.this);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            // Only text inputs get an inline error; here that is the description field, the only
            // annotated one.
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(error.getCollatedErrorMessage(this));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        description = descriptionInput.getText().toString().trim();

        String errorMessage;

        try {
            // Checks run in order: a group is chosen, the name is not empty, and no appliance-type
            // record has the same descriptionText; only then is the record created.
            boolean addRecord = selectedParentPosition != 0 ? true : false;

            if (!addRecord) {
				Toast.makeText(this, getString(R.string.select_appliance_group), Toast.LENGTH_SHORT).show();
            } else {
                if (!description.equals("")) {
                    if (!GeneralMethods.hasMatchingProperty("descriptionText", description, Types.APPLIANCE_TYPES.toString())) {

                        boolean created = createApplianceType(description, selectedParentUuid, documentType);
                        if (created) {
                            returnToList();
                            // finish is called after navigating up, so this screen is closed as
                            // well.
                            finish();
                        } else {
                            errorMessage = getString(R.string.error_unable_to_create_record);
                            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        errorMessage = getString(R.string.error_record_already_exists);
                        descriptionInput.setError(errorMessage);
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    errorMessage = getString(R.string.error_field_required);
                    descriptionInput.setError(errorMessage);

                }
            }
        } catch (Exception e) {
            errorMessage = getString(R.string.error_unable_to_create_record);
            Log.e(Constants.appName, "Error creating document.", e);
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a document with a new id from a base record of the given type, adds the description
     * through putDescriptionItem with 0, and sets related_uuid to the parent group's uuid. Any
     * exception, including a failed write, returns false.
     */
    public boolean createApplianceType(String description, String related_uuid, String documentType) {
        try {
            boolean success = true;
            Document newEntry = App.getDatabase().createDocument();
            HashMap<String, Object> properties = DBHelper.createBaseRecord(this, documentType, Boolean.TRUE, Boolean.FALSE);
            HashMap<String, Object> itemProperties = DBHelper.putDescriptionItem(newEntry.getId(), description, 0, properties);
            itemProperties.put("related_uuid", related_uuid);
            newEntry.putProperties(itemProperties);
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
