/*
 * Edits the company's bank details, held as one record of the bank-details type in the Couchbase
 * Lite database. A background loader reads the first such record into the activity's fields, and
 * onLoadFinished then fills the form and the display switch from them. Tapping save runs the
 * Saripaar validator over the four required text fields. A failure marks the fields and scrolls to
 * the first one. A success goes on to a letters-only check on the account number and a no-change
 * check, then updates the loaded document or creates a new one and returns to company settings.
 */
package com.alnodor.v4.Settings.CompanySettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.companysettings_bankdetails)
public class CompanyBankDetailsActivity extends TopActivity implements LoaderCallbacks<Query>, Validator.ValidationListener {

    /**
     * Document being written, assigned only in onValidationSucceeded: the stored one when a uuid
     * was loaded, otherwise a newly created one.
     */
    Document document;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.scrollview)
    ScrollView scrollView;

    /**
     * Label above a required input; onCreate appends a red asterisk to it, and onValidationFailed
     * scrolls to its top so the label stays visible above the field.
     */
    @InjectView(R.id.messageToAppearText)
    TextView customerMessageLabel;
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @Order(1)
    @InjectView(R.id.bankCustomerMessage)
    EditText customerMessageInput;

    @InjectView(R.id.nameAccountText)
    TextView accountNameLabel;
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @Order(2)
    @InjectView(R.id.bankAccountName)
    EditText accountNameInput;

    @InjectView(R.id.accountNumberText)
    TextView accountNumberLabel;
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @Order(3)
    @InjectView(R.id.bankAccountNumber)
    EditText accountNumberInput;

    @InjectView(R.id.sortCodeText)
    TextView sortCodeLabel;
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    @Order(4)
    @InjectView(R.id.bankSortCode)
    EditText sortCodeInput;

    /**
     * Its listener, set in onCreate, shows or hides displayLayout, swaps the switch label and sets
     * displayFlag.
     */
    @InjectView(R.id.switchButton)
    SwitchCompat displaySwitch;
    @InjectView(R.id.bankDisplayLayout)
    LinearLayout displayLayout;

    /**
     * Set by the loader from the stored uuid property; it stays null when no record exists, and a
     * null uuid makes the save create a new document instead of updating one.
     */
    private String uuid;
    /**
     * Stored "setup" value, or 0 when it is absent or of an unexpected type; onLoadFinished sets
     * the switch from it and the save compares it with displayFlag to detect a change.
     */
    private int setupState;

    /**
     * Input values copied at save time and read later by the document updater.
     */
    private String customerMessage;
    private String accountName;
    private String accountNumber;
    private String sortCode;

    /**
     * Values last read from the database; they start as empty strings, not null, so the equals
     * checks at save time work when no record was found.
     */
    private String savedCustomerMessage = "";
    private String savedAccountName = "";
    private String savedAccountNumber = "";
    private String savedSortCode = "";
    /**
     * displayFlag written as text, "1" or "0", when saving.
     */
    private String displayValue = "";
    String toolbarTitle = "";
    /**
     * 1 while the switch is on, 0 while it is off.
     */
    private int displayFlag = 0;

    /**
     * Defaults to true when the intent has no update_permission extra.
     */
    boolean hasUpdatePermission = true;



    Validator validator;
    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Without permission, a toast is shown and validation never runs, so nothing is
            // written.
            if (!hasUpdatePermission){
                Toast.makeText(CompanyBankDetailsActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                return false;
            }
            // The validator reports back through onValidationSucceeded or onValidationFailed.
            validator.validate();
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null){
            if (getIntent().getStringExtra("toolbar_title") != null){
                toolbarTitle = getIntent().getStringExtra("toolbar_title");
            }
            hasUpdatePermission = getIntent().getBooleanExtra("update_permission",true);
        }

        // Read-only mode: every input and the switch are disabled.
        if (!hasUpdatePermission){
            customerMessageInput.setEnabled(false);
            accountNameInput.setEnabled(false);
            accountNumberInput.setEnabled(false);
            sortCodeInput.setEnabled(false);
            displaySwitch.setEnabled(false);
        }

        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The HTML is a non-breaking space and a red asterisk, marking each label's field as
        // required.
        customerMessageLabel.append(Html.fromHtml("<font color='red'>" + "&#160;" + "*" + "</font>"));
        accountNameLabel.append(Html.fromHtml("<font color='red'>" + "&#160;" + "*" + "</font>"));
        accountNumberLabel.append(Html.fromHtml("<font color='red'>" + "&#160;" + "*" + "</font>"));
        sortCodeLabel.append(Html.fromHtml("<font color='red'>" + "&#160;" + "*" + "</font>"));

        displaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    displayLayout.setVisibility(View.VISIBLE);
                    displaySwitch.setText(getString(R.string.bank_dispaly));
                    displayFlag = 1;
                } else {
                    displayLayout.setVisibility(View.GONE);
                    displaySwitch.setText(getString(R.string.bank_dontdispaly));
                    displayFlag = 0;
                }
            }
        });
        // The validator reads the rule annotations on this activity's fields; it must exist before
        // save can be tapped.
        validator = new Validator(this);
        validator.setValidationListener(this);
        // restartLoader drops any earlier loader with id 0, so each creation queries the database
        // afresh.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }


    /**
     * Returns true only for one or more ASCII letters: "ABCD" gives true, while "AB12", "" and
     * accented letters give false.
     */
    public boolean isAlphabeticOnly(String text) {
        String pattern = "[a-zA-Z]+";
        if (text.matches(pattern)) {
            return true;
        }
        return false;
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // The loader fills the activity's fields as a side effect; onLoadFinished reads those
        // fields, not the returned Query.
        Loader<Query> loader = new AsyncTaskLoader<Query>(getBaseContext()) {
            @Override
            public Query loadInBackground() {
                Query query = DBHelper.createTypeQuery(Types.COMPANYBANKDETAILS_TYPE.toString());
                if (query != null) {
                    try {
                        QueryEnumerator result = query.run();
                        // Only the first row is used; when there is none, every field keeps its
                        // default and the form opens empty.
                        QueryRow row = result.next();

                        if (row != null) {
                            Document d = row.getDocument();

                            Map<String, Object> properties = d.getProperties();
                            // Each property is copied only when present, so a missing key leaves
                            // the empty-string default in place.
                            if (properties.get("uuid") != null)
                                uuid = (String) properties.get("uuid");
                            if(properties.get("customerMessage") != null)
                                savedCustomerMessage = (String) properties.get("customerMessage");
                            if(properties.get("bankAccountName") != null)
                                savedAccountName = (String) properties.get("bankAccountName");
                            if(properties.get("bankAccountNumber") != null)
                                savedAccountNumber = (String) properties.get("bankAccountNumber");
                            if(properties.get("bankAccountSortCode") != null)
                                savedSortCode = (String) properties.get("bankAccountSortCode");

                            // "setup" may be stored as a number or as text
                            if(properties.containsKey("setup")) {
                                // A stored 1 or "1" both give setupState 1; any other type, such
                                // as a Double, gives 0.
                                if (properties.get("setup") instanceof Integer) {
                                    setupState = (Integer) properties.get("setup");
                                }else if (properties.get("setup") instanceof String) {
                                    // A non-numeric string makes parseInt throw; the catch below
                                    // only logs it, so setupState stays 0 and the values read
                                    // before it remain set.
                                    setupState = Integer.parseInt((String) properties.get("setup"));
                                } else {
                                    setupState = 0;
                                }
                            }else
                                setupState = 0;
                        }
                    } catch (Exception e) {
                        Log.e("Company Bank Details", "Error to get Company Bank Details", e);
                    }
                }
                return query;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item from the generic_save menu gets saveClickListener.
        getMenuInflater().inflate(R.menu.generic_save, menu);
        MenuItem item = menu.findItem(R.id.save);
        item.setOnMenuItemClickListener(saveClickListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes back through navigateToCompanySettings rather than the default up
        // handling.
        if (item.getItemId() == android.R.id.home) {
            navigateToCompanySettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Navigates up to NavigationActivity with a REDIRECT extra naming the company settings menu
     * item, then plays the slide-left transition; it runs on Up, on an unchanged save, without
     * permission and after a successful write.
     */
    private void navigateToCompanySettings(){
        Intent intent = new Intent(this,NavigationActivity.class);
        intent.putExtra("REDIRECT", getString(R.string.menu_item_company_settings));
        NavUtils.navigateUpTo(this,intent);
        ResourceHelper.transitionSlideLeft(CompanyBankDetailsActivity.this);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        View focusView = null;

        // Each failing EditText gets its collated message; focusView ends as the first error's
        // view, which is the lowest @Order among the failures.
        for (ValidationError error : errors) {
            focusView = errors.get(0).getView();
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(error.getCollatedErrorMessage(this));
            }
        }
        if (focusView == customerMessageInput) {
            scrollView.smoothScrollTo(0, customerMessageLabel.getTop());
            customerMessageInput.requestFocus();
        } else if (focusView == accountNameInput) {
            scrollView.smoothScrollTo(0, accountNameLabel.getTop());
            accountNameInput.requestFocus();
        } else if (focusView == accountNumberInput) {
            scrollView.smoothScrollTo(0, accountNumberLabel.getTop());
            accountNumberInput.requestFocus();
        } else if (focusView == sortCodeInput) {
            scrollView.smoothScrollTo(0, sortCodeLabel.getTop());
            sortCodeInput.requestFocus();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Guards the write as well, returning without saving when permission is missing.
        if (!hasUpdatePermission){
            navigateToCompanySettings();
            return;
        }
        if (uuid != null)
            document = App.getDatabase().getDocument(uuid);
        else
            document = App.getDatabase().createDocument();

        customerMessage = customerMessageInput.getText().toString();
        accountName = accountNameInput.getText().toString();
        accountNumber = accountNumberInput.getText().toString();
        sortCode = sortCodeInput.getText().toString();
        displayValue = String.valueOf(displayFlag);

        // An account number made only of letters is rejected
        if (isAlphabeticOnly(accountNumberInput.getText().toString().trim())) {
            // The check trims the text first, so " ABC " is rejected, while a mix such as "12AB"
            // passes.
            accountNumberInput.setError(getString(R.string.error_valid_number));
            scrollView.smoothScrollTo(0, accountNumberLabel.getTop());
            accountNumberInput.requestFocus();
        }
        // Nothing changed, so there is nothing to save
        else if (savedCustomerMessage.equals(customerMessageInput.getText().toString()) && savedAccountName.equals(accountNameInput.getText().toString()) && savedAccountNumber.equals(accountNumberInput.getText().toString()) && savedSortCode.equals(sortCodeInput.getText().toString()) && setupState == displayFlag) {
            // Compares untrimmed text, so adding a trailing space counts as a change; the switch
            // counts too, e.g. setupState 0 with the switch turned on gives displayFlag 1 and
            // leads to a save.
            navigateToCompanySettings();
        }
        else {
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision revision) {
                        Map<String, Object> userProperties = null;
                        // For an existing record, the revision's current properties are kept and
                        // sync metadata is merged over them; for a new one, a base record of the
                        // bank-details type is built.
                        if(uuid != null) {
                            Map<String, Object> sync = DBHelper.buildSyncMetadata(CompanyBankDetailsActivity.this, true, false);
                            userProperties = revision.getUserProperties();
                            userProperties.putAll(sync);
                        }
                        else {
                            userProperties = DBHelper.createBaseRecord(CompanyBankDetailsActivity.this, Types.COMPANYBANKDETAILS_TYPE.toString(), true, false);
                        }
                        revision.setUserProperties(DBHelper.buildBankDetailsRecord(document.getId(), customerMessage, accountName, accountNumber, sortCode,displayValue, userProperties));
                        // Returning true commits the revision; false would make Couchbase Lite
                        // discard it.
                        return true;
                    }
                });
                // The toast and navigation happen only when update returns without throwing.
                Toast.makeText(CompanyBankDetailsActivity.this, getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
                navigateToCompanySettings();
            } catch (CouchbaseLiteException e) {
                // On failure the error is only logged: the user stays on the screen and sees no
                // toast.
                Log.e("Company Bank Details", "Error to create Company Bank Details Document", e);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // Any setupState other than 1 shows the switch off; setChecked fires the switch listener
        // only when the checked state changes, and that listener is what sets displayFlag.
        if(setupState == 1) {
            displayLayout.setVisibility(View.VISIBLE);
            displaySwitch.setChecked(true);
        }
        else {
            displayLayout.setVisibility(View.GONE);
            displaySwitch.setChecked(false);
        }
        // Fills the inputs from the saved values, which are empty when no record was found.
        customerMessageInput.setText(savedCustomerMessage);
        accountNameInput.setText(savedAccountName);
        accountNumberInput.setText(savedAccountNumber);
        sortCodeInput.setText(savedSortCode);
    }

}
