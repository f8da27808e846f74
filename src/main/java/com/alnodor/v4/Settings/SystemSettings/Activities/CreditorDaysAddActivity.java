/*
 * Lets the user add one creditor-days record. The save menu item runs Saripaar validation on the
 * single required text input. When validation passes, the trimmed text is parsed as an integer,
 * checked against existing CREDITORDAYS records, and written as a new Couchbase Lite document. The
 * SystemSetting parcel received in the intent supplies the toolbar title and is handed back when
 * navigating up to GenericItemsListActivity, either after a successful save or through the Up
 * button. Save failures show toasts and keep the user on this screen.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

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
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.settings_creditordays_add_edit)
public class CreditorDaysAddActivity extends TopActivity implements Validator.ValidationListener {
    @InjectView(R.id.toolbar)Toolbar toolbar;
    //CONTROLS
    @InjectView(R.id.numberofdaysInput) @Length(min = 1, messageResId = R.string.error_field_required, trim = true) EditText numberOfDaysInput;

    //LABELS
    @InjectView(R.id.descriptionText) TextView descriptionView;

    SystemSetting systemSetting;

    String toolbarTitle = "";

    Validator validator;
    private String numberOfDaysText;
    /**
     * Starts false and is not reassigned in this class, so every record is saved with isActive set
     * to the string false.
     */
    private Boolean flag = false;

    /**
     * Only starts validation; the outcome arrives through onValidationFailed or
     * onValidationSucceeded. Returning false lets the click continue on to onOptionsItemSelected,
     * which hands the save item to the superclass.
     */
    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            validator.validate();
            return false;
        }
    };

    /**
     * Hands back the SystemSetting received at launch. It is null when the activity was started
     * without the systemsettings extra.
     */
    private void returnToList(){
        Intent intent = new Intent(this, GenericItemsListActivity.class);
        if (getIntent() != null)
            intent.putExtra("systemsettings", systemSetting);

        NavUtils.navigateUpTo(this, intent);
        ResourceHelper.transitionSlideLeft(CreditorDaysAddActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, toolbarTitle stays empty, so the title becomes the add_new string, a
        // space and the singularized empty string.
        if (getIntent() != null && getIntent().hasExtra("systemsettings")) {
            systemSetting = getIntent().getParcelableExtra("systemsettings");
            toolbarTitle  = systemSetting.getToolbar_title();
        }
        toolbar.setTitle(getString(R.string.add_new) + " " + Inflection.singularize(toolbarTitle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.numberofdaysField).setVisibility(View.GONE);

        // Appends a red non-breaking space and asterisk to the label, marking the field as
        // required.
        descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.generic_save, menu);
        MenuItem item = menu.findItem(R.id.save);
        item.setOnMenuItemClickListener(saveClickListener);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This ID represents the Home or Up button.

            returnToList();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views get an inline error; errors reported for any other view type are
        // dropped.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(error.getCollatedErrorMessage(this));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        int numberOfDays ;
        numberOfDaysText = numberOfDaysInput.getText().toString().trim();
        try {
            // Text such as 30 parses to 30. Text that is not an integer, or is too large for an
            // int, throws NumberFormatException and ends in the catch block below.
            numberOfDays = Integer.parseInt(numberOfDaysText);
            String isActive = String.valueOf(flag);
            // The duplicate check uses the parsed integer, while saveRecord stores the trimmed
            // text, so an input of 030 is checked as 30 but saved as 030.
            Boolean isExists = GeneralMethods.hasDuplicateValue("numberofdays", "", numberOfDays, Types.CREDITORDAYS.toString());

            if (!isExists) {
                if (saveRecord(numberOfDaysText, isActive)) {
                    Toast.makeText(this, getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                    // returnToList starts the navigation, and finish then closes this screen.
                    returnToList();
                    finish();
                } else {
                    String alertMessage = getString(R.string.error_unable_to_create_record);
                    Toast.makeText(this, alertMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                String alertMessage = getString(R.string.error_record_already_exists);
                numberOfDaysInput.setError(alertMessage);
                Toast.makeText(this, alertMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            String alertMessage = getString(R.string.error_unable_to_create_record);
            Log.e(Constants.appName, "Error creating document.", e);
            Toast.makeText(this, alertMessage, Toast.LENGTH_LONG).show();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the document first so its generated id can be written into the property map, then
     * persists the map with putProperties. Any exception from these steps is printed and turned
     * into a false result rather than thrown, so the caller only sees success or failure.
     */
    public boolean saveRecord(String numberOfDaysText, String isActive) {
        boolean result = true;
        App application;
        try {
            application = (App) getApplication();
            // CREATE AN EMPTY DOCUMENT
            Document document = application.getDatabase().createDocument();
            HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(CreditorDaysAddActivity.this, Types.CREDITORDAYS.toString(),true, false);
            Map<String, Object> documentProperties = DBHelper.buildTaxRateMap(document.getId(), numberOfDaysText, isActive, 0, baseRecord);
            document.putProperties(documentProperties);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
