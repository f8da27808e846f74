/*
 * Adds one job-description record from a form. RoboGuice inflates the layout and injects the views
 * by the time super.onCreate returns. A Saripaar Validator checks the description when the save
 * menu item is tapped. On success the time label becomes minutes, the color position becomes a
 * color name and the description is checked against existing job descriptions. A new Couchbase
 * Lite document is then written from maps built by DBHelper. Leaving goes back to
 * GenericItemsListActivity with the same systemsettings parcel this screen was opened with.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Adapters.SpinnerColorAdapter;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.couchbase.lite.Document;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.settings_jobdescription_add_edit)
public class JobDescriptionAddActivity extends TopActivity implements Validator.ValidationListener{

    /**
     * Stays null when the intent lacks the extra. navigateBack still sends it, and
     * GenericItemsListActivity closes with an error toast when it gets none.
     */
    SystemSetting setting;

    /**
     * Needs at least one character after trimming. This is the only validated field, so the price
     * may be left empty.
     */
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @InjectView(R.id.jobDescriptionValue)
    EditText descriptionInput;

    @InjectView(R.id.priceValue)
    EditText priceInput;

    @InjectView(R.id.timeToCompletion)
    Spinner timeSpinner;

    @InjectView(R.id.customerLoginPortalValue)
    CheckBox customerLoginCheck;

    @InjectView(R.id.websiteIntegrationValue)
    CheckBox websiteCheck;

    @InjectView(R.id.colorPick)
    Spinner colorSpinner;

    @InjectView(R.id.jobDescriptionText)
    TextView descriptionLabel;

    private String description;
    private String priceText;
    private Integer timeMinutes;
    private String timeText;
    private Boolean customerLoginPortal;
    private Boolean websiteIntegration;
    private String colorName;
    private Integer colorPosition;
    private SpinnerColorAdapter colorAdapter;
    Validator validator;
    String toolbarTitle = "";
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Save only starts validation; the record is written in onValidationSucceeded. Returning false
     * leaves the click unconsumed, so it also reaches onOptionsItemSelected, which hands it to
     * super.
     */
    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            validator.validate();
            return false;
        }
    };

    /**
     * The list activity reads its document type from this extra and closes without it, so the
     * parcel is passed back.
     */
    private void navigateBack() {
        Intent upIntent = new Intent(this, GenericItemsListActivity.class);
        if (getIntent() != null) {
            upIntent.putExtra("systemsettings", setting);
        }
        NavUtils.navigateUpTo(this, upIntent);
        ResourceHelper.transitionSlideLeft(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //if we have intent extras get them
        if (getIntent() != null && getIntent().hasExtra("systemsettings")) {
            setting = getIntent().getParcelableExtra("systemsettings");
            toolbarTitle = setting.getToolbar_title();
        }

        // Title is the add-new text, a space, then the singular form of the list's title as
        // returned by Inflection.
        toolbar.setTitle(getString(R.string.add_new) + " " + Inflection.singularize(toolbarTitle));

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Appends a red asterisk after a non-breaking space to mark the label as required.
        descriptionLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // Limits what can be typed into the price field, using GeneralMethods.NumberInputFilter
        // with 11 and 2.
        priceInput.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(11, 2)});

        validator = new Validator(this);
        validator.setValidationListener(this);

        //get the instance of the adapter and give it to the spinner
        colorAdapter = new SpinnerColorAdapter(this);
        colorSpinner.setAdapter(colorAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.generic_save, menu);
        menu.findItem(R.id.save).setOnMenuItemClickListener(saveClickListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views get an inline error; errors on other kinds of view are dropped.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(this));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        description = descriptionInput.getText().toString().trim();
        priceText = priceInput.getText().toString();
        timeText = timeSpinner.getSelectedItem().toString();
        // A label ending in the hours string loses its last six characters, and the rest is parsed
        // as hours. For example, a remainder of "1.5" gives 90 minutes and "0.25" gives 15, since
        // the int cast truncates. Any other label saves 0.
        if (timeText.endsWith(getString(R.string.hours))) {
            timeText = timeText.substring(0, timeText.length() - 6);
            Double timeTemp = Double.parseDouble(timeText);
            timeMinutes = (int) (timeTemp * 60);
        } else {
            timeMinutes = 0;
        }
        colorPosition = colorSpinner.getSelectedItemPosition();
        // The position is zero-based, so the first color gives the jobs_color_name string followed
        // by 1, and underscores are then turned into hyphens.
        colorName = getString(R.string.jobs_color_name) + Integer.toString(colorPosition + 1);
        colorName = colorName.replaceAll("_", "-");
        //set default values one then override them
        customerLoginPortal = false;
        if (customerLoginCheck.isChecked()) {
            customerLoginPortal = true;
        }
        websiteIntegration = false;
        if (websiteCheck.isChecked()) {
            websiteIntegration = true;
        }
        // The duplicate check and the save share one try. An exception from either is logged and
        // shown as two toasts, one generic and one with its message, and the form stays open.
        try {
            //check for matching name conflicts.
            if (!GeneralMethods.hasMatchingProperty("descriptionText", description, Types.JOBDESCRIPTIONS.toString())) {
                boolean response = saveDocument(description, priceText, timeMinutes, colorName, customerLoginPortal, websiteIntegration);
                if (response) {
                    //inform the user about successfully adding the document
                    Toast.makeText(this, getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                    navigateBack();
                    finish();
                } else {
                    //inform the user that we could not create the document.
                    Toast.makeText(this, getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
                }
            } else {
                // A duplicate description gets an inline error on the field and a toast, and
                // nothing is saved.
                String errorMsg = getString(R.string.error_record_already_exists);
                //inform the user that we found a duplicate record.
                descriptionInput.setError(errorMsg);
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            String errorMessage = getString(R.string.error_unable_to_create_document);
            Log.e(Constants.appName, "Error creating document.", e);
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            Toast.makeText(this, e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true once putProperties succeeds, and false after printing the trace on any
     * exception. onValidationSucceeded shows a success or failure toast from the result.
     */
    public boolean saveDocument(String jobDescription,
                                String price,
                                Integer timeToCompletion,
                                String colorName,
                                Boolean customerLoginPortal,
                                Boolean websiteIntegration) {
        try {
            App app = (App) getApplication();
            //Create an empty document.
            Document document = App.getDatabase().createDocument();

            // The base fields for a JOBDESCRIPTIONS record come from DBHelper and go into the
            // job-type map below.
            HashMap<String, Object> returnedMap = DBHelper.createBaseRecord(this, Types.JOBDESCRIPTIONS.toString(), true, false);

            // Values are trimmed again here. The price is not validated, so an empty price field
            // arrives as an empty string.
            HashMap<String, Object> jobType = DBHelper.populateJobTypeMap(document.getId(),
                    jobDescription.trim(),
                    price.trim(),
                    timeToCompletion,
                    colorName.trim(),
                    customerLoginPortal,
                    websiteIntegration,
                    0,
                    returnedMap);

            // The only database write in this method.
            document.putProperties(jobType);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
