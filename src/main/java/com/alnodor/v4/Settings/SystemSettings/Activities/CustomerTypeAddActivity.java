/*
 * Lets the user add one customer-type record made of three required text fields and two checkbox
 * flags. The checkboxes update the companyName and allowBranch fields through onCheckedChanged as
 * they are toggled. The text fields are read only after the save item's Saripaar validation
 * passes. A value that matches the descriptionText of an existing CUSTOMERTYPES record is refused;
 * otherwise a new Couchbase Lite document is written, with its type taken from the SystemSetting
 * passed in the intent. After a successful save the screen navigates up to
 * GenericItemsListActivity and finishes.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.settings_customertypes_add_edit)
public class CustomerTypeAddActivity extends TopActivity implements Validator.ValidationListener,  CompoundButton.OnCheckedChangeListener {
    @InjectView(R.id.toolbar)Toolbar toolbar;
    //CONTROLS
    @InjectView(R.id.customerTypeValue) @Length(min = 1, messageResId = R.string.error_field_required, trim = true) EditText valueInput;
    @InjectView(R.id.customerTypeDescriptionValue) @Length(min = 1, messageResId = R.string.error_field_required, trim = true) EditText descriptionInput;
    @InjectView(R.id.customerTypeWorkAddressValue) @Length(min = 1, messageResId = R.string.error_field_required, trim = true) EditText workAddressInput;

    @InjectView(R.id.companyNameValue) CheckBox companyNameCheckBox;
    @InjectView(R.id.allowBranchValue) CheckBox allowBranchCheckBox;

    @InjectView(R.id.customerTypeText) TextView customerTypeLabel;
    @InjectView(R.id.customerDescriptionView) TextView descriptionLabel;
    @InjectView(R.id.workaddressView) TextView workAddressLabel;

    MenuItem saveMenuItem;

    SystemSetting systemSetting;

    String toolbarTitle = "";
    /**
     * Hold the checkbox states. They start false and change only through onCheckedChanged, so a
     * box that is never touched is saved as false.
     */
    boolean companyName = false, allowBranch = false;
    String value, description,workAddress;
    /**
     * Static, so the value outlives each instance of this activity. If a later launch has no
     * SystemSetting, saveRecord uses the type set by the previous launch, or the empty string if
     * there was none.
     */
    static String documentType = "";
    Validator validator;
    /**
     * When false, onCreateOptionsMenu hides the save item instead of attaching the click listener.
     */
    boolean saveEnabled = true;

    /**
     * Starts validation only; returning false lets the click fall through to
     * onOptionsItemSelected.
     */
    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            validator.validate();
            return false;
        }
    };

    /**
     * Passes back the SystemSetting received at launch, which is null if none was sent, and plays
     * the slide-left transition.
     */
    private void returnToList(){
        Intent intent = new Intent(this, GenericItemsListActivity.class);
        if (getIntent() != null)
            intent.putExtra("systemsettings", systemSetting);

        NavUtils.navigateUpTo(this, intent);
        ResourceHelper.transitionSlideLeft(this);
    }

    /**
     * Switches on the view id, so only the two checkboxes registered at the end of onCreate change
     * state; any other button is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.companyNameValue:
                companyName = isChecked ? true : false;

                break;

            case R.id.allowBranchValue:
                allowBranch = isChecked ? true : false;

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) {

            if (intent.hasExtra("systemsettings")) {
                systemSetting = intent.getParcelableExtra("systemsettings");
            }

            // systemSetting is set only when the extra was present. Otherwise documentType keeps
            // its earlier static value and the title stays empty.
            if (systemSetting != null) {
                documentType = systemSetting.getDocument_type();
                toolbarTitle = systemSetting.getToolbar_title();
            }
        }
        toolbar.setTitle(getString(R.string.add_new) + " " + Inflection.singularize(toolbarTitle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerTypeLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        descriptionLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        workAddressLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        validator = new Validator(this);
        validator.setValidationListener(this);

        allowBranchCheckBox.setOnCheckedChangeListener(this);
        companyNameCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.generic_save, menu);
        saveMenuItem = menu.findItem(R.id.save);

        if (saveMenuItem != null) {
            if (saveEnabled)
                saveMenuItem.setOnMenuItemClickListener(saveClickListener);
            else
                saveMenuItem.setVisible(false);
        }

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
        // Only EditText views show the collated error message; errors on other views are skipped.
        for (ValidationError err : errors) {
            View v = err.getView();
            if (v instanceof EditText) {
                EditText et = (EditText) v;
                et.setError(err.getCollatedErrorMessage(CustomerTypeAddActivity.this));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        value = valueInput.getText().toString().trim();
        description = descriptionInput.getText().toString().trim();
        workAddress = workAddressInput.getText().toString().trim();

        try {
            //Check for a duplicate record
            Boolean isExists = GeneralMethods.hasMatchingProperty("descriptionText", value, Types.CUSTOMERTYPES.toString());

            if (!isExists) {
                // A successful save shows no toast here; the screen just navigates up and finish
                // closes it.
                if (saveRecord(value, description, companyName, allowBranch,workAddress, documentType)) {
                    returnToList();

                    finish();
                } else {
                    String alertMessage = getString(R.string.error_unable_to_create_record);

                    Toast.makeText(CustomerTypeAddActivity.this, alertMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                String alertMessage = getString(R.string.error_record_already_exists);

                valueInput.setError(alertMessage);
                Toast.makeText(CustomerTypeAddActivity.this, alertMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            String alertMessage = getString(R.string.error_unable_to_create_document);

            Log.e(Constants.appName, "Error creating document.", e);
            Toast.makeText(CustomerTypeAddActivity.this, alertMessage, Toast.LENGTH_LONG).show();
            Toast.makeText(CustomerTypeAddActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The document is created first so its generated id can go into the map built by
     * buildJobDescriptionMap, while the base record carries documentType. The strings are trimmed
     * again here, so untrimmed arguments are still stored trimmed. A null string argument throws,
     * is caught, and is reported as false.
     */
    public boolean saveRecord(String name, String description, Boolean isCompanyNameRequired, Boolean isBranchRequired, String workAddress, String documentType) {
        boolean result = true;
        App application;

        try {
            application = (App) getApplication();
            // CREATE AN EMPTY DOCUMENT
            Document document = application.getDatabase().createDocument();
            HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(CustomerTypeAddActivity.this, documentType,true, false);
            HashMap<String, Object> documentProperties = DBHelper.buildJobDescriptionMap(document.getId(), name.trim(), description.trim(), isCompanyNameRequired, isBranchRequired, workAddress.trim(), baseRecord, 0);
            document.putProperties(documentProperties);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
