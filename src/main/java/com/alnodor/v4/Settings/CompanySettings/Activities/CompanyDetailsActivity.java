/*
 * Shows and edits the one company-details record held in the Couchbase Lite database. onCreate
 * reads the title and update permission from the intent, wires up the country-code spinner, the
 * address and postcode watchers and the validator, and then starts a loader. The loader's
 * background task copies the first company-details row into the string fields and builds the
 * sorted county list, and onLoadFinished copies those values into the inputs and spinners. Saving
 * runs validation first, then compares the form with the loaded fields, writes a new revision only
 * when something differs, and navigates back to settings.
 */
package com.alnodor.v4.Settings.CompanySettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.CountriesListAdapter;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import androidx.core.app.NavUtils;

/**
 * The layout comes from the ContentView annotation rather than a setContentView call, and the view
 * fields below are filled through InjectView.
 */
@ContentView(R.layout.companysettings_companydetails)
public class CompanyDetailsActivity extends TopActivity implements
		LoaderManager.LoaderCallbacks<Query>, Validator.ValidationListener {

	@InjectView(R.id.addressline1Text)
	TextView addressLine1Label;

	@InjectView(R.id.addressLine2Text)
	TextView addressLine2Label;

	@InjectView(R.id.addressLine3Text)
	TextView addressLine3Label;
	
	@InjectView(R.id.emailText)
	TextView emailLabel;

	@InjectView(R.id.addressLine2)
	EditText addressLine2Input;

	@InjectView(R.id.addressLine3)
	EditText addressLine3Input;

	@InjectView(R.id.townValue)
	EditText townInput;

	@InjectView(R.id.postcodeValue)
	EditText postcodeInput;

	@InjectView(R.id.telephoneValue)
	EditText telephoneInput;

	@InjectView(R.id.faxNumberValue)
	EditText faxInput;

	@InjectView(R.id.webSiteValue)
	EditText websiteInput;

	@Length(min = 1, trim = true, messageResId = R.string.error_field_required)
	@Order(1)
	@InjectView(R.id.companyNameText)
	EditText companyNameInput;

	@Length(min = 1, trim = true, messageResId = R.string.error_field_required)
	@Order(2)
	@InjectView(R.id.addressLine1)
	EditText addressLine1Input;

	/**
	 * Email must pass two checks: it must be non-empty and it must be a well-formed address. Each
	 * failing rule is collated into the field's error message.
	 */
	@Email(messageResId = R.string.error_invalid_email)
	@Length(min = 1, trim = true, messageResId = R.string.error_field_required)
	@Order(3)
	@InjectView(R.id.emailValue)
	EditText emailInput;

	@InjectView(R.id.scrollview)
	ScrollView scrollView;

	@InjectView(R.id.telephone_countries_spinner)
	Spinner telephoneCountrySpinner;

	@InjectView(R.id.telephone_code)
	EditText telephoneCodeInput;

	@InjectView(R.id.spinnercounty)
	Spinner countySpinner;

	/**
	 * Set in onCreate from the CountryCodes array. onLoadFinished needs both the adapter and the
	 * array to position the country spinner and to derive the hint.
	 */
	CountriesListAdapter countriesAdapter;
	String[] countryCodes;
	
	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	MenuItem saveMenuItem;

	/**
	 * Parallel to stateProvinceNames but offset by one, because name 0 is the select placeholder.
	 * Name i therefore belongs to row i-1, and a null row may be appended for a county that has no
	 * matching record.
	 */
	List<QueryRow> stateProvinceRows;

	List<String> stateProvinceNames;

	Map<QueryRow, String> rowNames;

	Validator validator;

	/**
	 * Set only in onValidationSucceeded, either to the existing company document or to a new one.
	 */
	Document document;
	private String companyUuid;
	private String stateProvinceUuid;

	private String countryCode;

	@InjectView(R.id.compNameView)
	TextView companyNameLabel;

	/**
	 * Values as loaded from the database. They also serve as the baseline for the no-change check
	 * on save. The loader can overwrite them with null, which onLoadFinished turns back into "".
	 */
	private String name = "";
	private String addressLine1 = "";
	private String addressLine2 = "";
	private String addressLine3 = "";
	private String town = "";
	private String county = "";
	private String postcode = "";
	private String telephone = "";
	private String email = "";
	private String fax = "";
	private String website = "";
	private String countryCodeValue = "";

	String toolbarTitle = ""; 
	/**
	 * Taken from the update_permission extra, defaulting to true. When false, the inputs are
	 * disabled and saving is refused.
	 */
	boolean updatePermission = true;

	/**
	 * Set when the hint came out as "+001". The hint then shows "+1", but the save still stores
	 * "001".
	 */
	boolean useUsCode = false;

	AdapterView.OnItemSelectedListener countryCodeSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			telephoneCodeInput.setHint(GeneralMethods.getCountryCodeAt(pos, countryCodes));
			
			// "+001" is shortened for display only. The flag makes onValidationSucceeded write
			// "001" instead of the "1" it would get by stripping "+" from the hint.
			if (telephoneCodeInput.getHint().toString().trim().equals("+001")) {
				telephoneCodeInput.setHint("+1");
				useUsCode = true;
			} else {
				useUsCode = false;
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {

		public boolean onMenuItemClick(MenuItem item) {
			// A read-only screen shows a toast and returns before validation, so nothing is
			// written.
			if (!updatePermission) {
				Toast.makeText(CompanyDetailsActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
				return false;
			}
			
			// The outcome arrives through onValidationFailed or onValidationSucceeded. Returning
			// false leaves the click unconsumed, so it also reaches onOptionsItemSelected, which
			// ignores it.
			validator.validate();

			return false;
		}
	};

	/**
	 * Used after a save, after a no-change save and for the home arrow. The REDIRECT extra names
	 * the company settings menu item for the navigation screen.
	 */
	private void returnToSettings() {
		// Navigate back to the settings list activity
		Intent upIntent = new Intent(this, NavigationActivity.class);
		upIntent.putExtra("REDIRECT",
				getString(R.string.menu_item_company_settings));
		NavUtils.navigateUpTo(CompanyDetailsActivity.this, upIntent);

		ResourceHelper.transitionSlideLeft(CompanyDetailsActivity.this);
	}

	public void updateAddressVisibility() {
		
		if (addressLine1Input.length() != 0){
			addressLine2Label.setVisibility(View.VISIBLE);
			addressLine2Input.setVisibility(View.VISIBLE);
		} else {
			addressLine2Label.setVisibility(View.GONE);
			addressLine2Input.setVisibility(View.GONE);
		}
		
		if(addressLine2Input.length() != 0){
			addressLine3Label.setVisibility(View.VISIBLE);
			addressLine3Input.setVisibility(View.VISIBLE);
		} else {
			addressLine3Label.setVisibility(View.GONE);
			addressLine3Input.setVisibility(View.GONE);
		}
		
		if (addressLine2Input.length() != 0){
			addressLine2Label.setVisibility(View.VISIBLE);
			addressLine2Input.setVisibility(View.VISIBLE);
		}
		
		if (addressLine3Input.length() != 0){
			addressLine3Label.setVisibility(View.VISIBLE);
			addressLine3Input.setVisibility(View.VISIBLE);
		}
	}
	
	// Couchbase Loader event methods
	// onCreateLoader
	// onLoaderReset
	// onLoadFinished

	public Loader<Query> onCreateLoader(int id, Bundle bundle) {
		// loadInBackground writes the activity's fields from a background thread, and
		// onLoadFinished reads them on the main thread afterwards. The Query it returns is only
		// handed on and is not read.
		Loader<Query> companyDetailsLoader = new AsyncTaskLoader<Query>(
				getBaseContext()) {
			@Override
			public Query loadInBackground() {
				// Get Company Details
				Query companyDetailsQuery = DBHelper
						.createTypeQuery(Types.COMPANYDETAILS.toString());
				// Only the first row is read. If the enumerator yields null, meaning there is no
				// company record, the fields keep their defaults and companyUuid stays null, so a
				// later save creates a new document.
				if (companyDetailsQuery != null) {
					QueryEnumerator rows;
					try {
						rows = companyDetailsQuery.run();
						QueryRow row = rows.next();
						if (row != null) {
							Map<String, Object> props = row.getDocument()
									.getProperties();
							// Missing properties come back as null. onLoadFinished normalises them
							// before they reach the inputs.
							companyUuid = (String) props.get("uuid");
							name = (String) props.get("name");
							addressLine1 = (String) props.get("addressline1");
							addressLine2 = (String) props.get("addressline2");
							addressLine3 = (String) props.get("addressline3");
							county = (String) props.get("county");
							town = (String) props.get("town");
							postcode = (String) props.get("postcode");
							fax = (String) props.get("faxnumber");
							website = (String) props.get("website");
							// The key is checked first so that an absent key leaves any earlier
							// stateProvinceUuid untouched.
							if(props.containsKey("settings_stateprovinceuuid")){
								stateProvinceUuid = (String) props.get("settings_stateprovinceuuid");
							}
							
							telephone = (String) props.get("telephone");
							// The country code may be stored as a number or as text. For example,
							// Integer 44 becomes "44", and onLoadFinished adds the "+". Any other
							// type leaves the value as "".
							Object countryCodeProp = props.get("countrycode");
							if(countryCodeProp instanceof Integer){
								countryCodeValue = String.valueOf(countryCodeProp);
							} else if (countryCodeProp instanceof String) {
								countryCodeValue = (String) countryCodeProp;
							}
							
							// Email is replaced only when present, so it stays "". This matters
							// because the no-change check compares email with equals and does not
							// use nullToEmpty.
							if ((props.get("email")) != null) {
								email = (String) props.get("email");
							}
						}
					} catch (Exception e) {
						// If any step fails, the fields keep whatever was read before the failure.
						com.couchbase.lite.util.Log.e("Company Details",
								"Error to get Company Details", e);
					}

					
				}

				// Get the counties
				Query countyRowsQuery = DBHelper
						.createTypeQuery(Types.SETTINGSTATEPROVINCE.toString());
				stateProvinceRows = new ArrayList<QueryRow>();
				stateProvinceNames = new ArrayList<String>();
				Map<QueryRow, String> unsortedRowNames = new HashMap<QueryRow, String>();
				// Index 0 is the select placeholder. The spinner listener treats position 0 as "no
				// county".
				stateProvinceNames.add(getString(R.string.selectTitle));
				try {
					QueryEnumerator rows = countyRowsQuery.run();
					while (rows.hasNext()) {
						QueryRow row = rows.next();
						Map<String, Object> props = row.getDocument()
								.getProperties();

						unsortedRowNames.put(row,
								(String) props.get("descriptionText"));
					}

					// Names are sorted by their description text. The lists are built in the
					// iteration order of the map this call returns.
					rowNames = GeneralMethods.sortMapByStringValue(
							unsortedRowNames, true);

					for (QueryRow row : rowNames.keySet()) {
						String countyTitle = rowNames.get(row);

						stateProvinceNames.add(countyTitle);
						stateProvinceRows.add(row);
					}
					
					/* Add selected county if it's not in retrieved list e.g 'ACT' value */
					if (!DBHelper.nullToEmpty(county).equals("")) {
						if (!stateProvinceNames.contains(county)) {
							stateProvinceNames.add(county);
							stateProvinceRows.add(null);
						}
					}
					
				} catch (CouchbaseLiteException e) {
					Log.e("NewCustomerForm", "Error Getting county types", e);
				}

				return companyDetailsQuery;
			}
		};
		companyDetailsLoader.forceLoad();
		return companyDetailsLoader;
	}

	/**
	 * Runs on the main thread after loadInBackground. Nulls are turned into "" here, so the
	 * no-change check later compares against these normalised values.
	 */
	public void onLoadFinished(Loader<Query> rowsLoader, Query cursor) {
		try {
			// Populate Company details
			if (name == null) name = "";
			companyNameInput.setText(name);
			
			if (addressLine1 == null) addressLine1 = "";
			addressLine1Input.setText(addressLine1);

			if ((addressLine2 != null) && (!addressLine2.equals(""))){
				addressLine2Label.setVisibility(View.VISIBLE);
				addressLine2Input.setVisibility(View.VISIBLE);
				addressLine2Input.setText(addressLine2);
			}
			
			if ((addressLine3 != null) && (!addressLine3.equals(""))){
				addressLine3Label.setVisibility(View.VISIBLE);
				addressLine3Input.setVisibility(View.VISIBLE);
				addressLine3Input.setText(addressLine3);
			}
			
			if (county == null ) county = "";
			
			// Set the counties
			if (stateProvinceNames.size() >= 1) {

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						this, R.layout.simple_spinner_item, stateProvinceNames);
				dataAdapter
						.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

				try {
					countySpinner.setAdapter(dataAdapter);

					// The shown county comes from the stored state/province document's
					// description. When that is empty, it falls back to the county text, so an
					// appended entry such as "ACT" is still selected. A missing uuid or lookup
					// failure ends in the catch below.
					Document sDoc = GeneralMethods.getDatabase().getExistingDocument(stateProvinceUuid);				
					String stateText = sDoc != null ? (String) sDoc.getProperties().get("descriptionText") : "";
					
					if (DBHelper.nullToEmpty(stateText).equals("") && !county.equals("")) {
						stateText = county;
					}

					int currSelIdx = ((ArrayAdapter<String>) countySpinner
							.getAdapter()).getPosition(stateText);

					countySpinner.setSelection(currSelIdx);
				} catch (Exception e) {
					Log.d("CompanyDetails", e.getMessage());
				}

				// The listener is attached after the initial selection is made. Position 0 clears
				// both the uuid and the county, and any other position reads row pos-1.
				countySpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int pos, long id) {
								try {
									if (pos != 0) {
										QueryRow selRow = stateProvinceRows
												.get(pos - 1);
										
										Map<String, Object> props = selRow
												.getDocument().getProperties();
										stateProvinceUuid = (String) props
												.get("uuid");
										
										// County stores the same description text that the spinner
										// shows. The no-change check relies on this when it
										// compares the selected item with county.
										county = (String) props
												.get("descriptionText");
									} else {
										stateProvinceUuid = "";
										county = "";
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> adapter) {
								
							}
						});
			}
			
			
			if (town == null) town = "";
			townInput.setText(town);

			
			if (postcode == null ) postcode = "";
			postcodeInput.setText(postcode);
			
			telephoneInput.setText(DBHelper.nullToEmpty(telephone));

			if (fax == null) fax = "";
			faxInput.setText(fax);

			if (website == null) website = "";
			websiteInput.setText(website);

			if (email == null) email = "";
			emailInput.setText((email));

			// Adjust the position of the spinner to show the correct country
			// code
			// and hint

			if (!countryCodeValue.contains("+")) {
				countryCodeValue = "+" + countryCodeValue;
			}

			int position = countriesAdapter.getPosition(countryCodeValue);
			telephoneCountrySpinner.setSelection(position);

			// A code not found in the adapter falls back to the fixed position 190, both for the
			// selection and for the hint below.
			if (position == -1) {
				telephoneCountrySpinner.setSelection(190);
				position = 190;
			}

			telephoneCodeInput.setHint(GeneralMethods.getCountryCodeAt(position,
					countryCodes));

			// Repeats the spinner listener's "+001" handling for the loaded position, so the hint
			// and useUsCode are correct even before the user touches the spinner.
			if (telephoneCodeInput.getHint().toString().trim()
					.equals("+001")) {
				telephoneCodeInput.setHint("+1");
				useUsCode = true;
			} else {
				useUsCode = false;
			}
			
		} catch (Exception e) {
			// Any failure while filling the form only shows an error toast. The inputs keep
			// whatever was set before the failure.
			Toast.makeText(this,	getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
		}
	}

	public void onLoaderReset(Loader<Query> loader) {
	}

	/**
	 * The extras must be read before the permission check, because the check disables every input
	 * and both spinners. The save item still appears, but its listener refuses to act.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			if (getIntent().getStringExtra("toolbar_title") != null) {
				toolbarTitle = getIntent().getStringExtra("toolbar_title");
			} 
			updatePermission = getIntent().getBooleanExtra("update_permission", true);			
		}	
		
		if (!updatePermission) {
			addressLine1Input.setEnabled(false);
			addressLine2Input.setEnabled(false);
			addressLine3Input.setEnabled(false);
			companyNameInput.setEnabled(false);
			townInput.setEnabled(false);
			countySpinner.setEnabled(false);
			
			postcodeInput.setEnabled(false);
			telephoneInput.setEnabled(false);
			faxInput.setEnabled(false);
			emailInput.setEnabled(false);
			websiteInput.setEnabled(false);
			
			telephoneCountrySpinner.setEnabled(false);
		}
		
		// Customise a toolbar
		toolbar.setTitle(toolbarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// A red asterisk is appended after a non-breaking space to the labels of the three fields
		// that the validator requires.
		companyNameLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		addressLine1Label.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		emailLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
	
		// Set up the country codes spinner adapter
		countryCodes = getResources().getStringArray(R.array.CountryCodes);
		countriesAdapter = new CountriesListAdapter(this, countryCodes);
		telephoneCountrySpinner.setAdapter(countriesAdapter);
		telephoneCountrySpinner.setOnItemSelectedListener(countryCodeSelectedListener);

		addressLine1Input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				updateAddressVisibility();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
        addressLine2Input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				updateAddressVisibility();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		postcodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String postCode = s.toString();
				// Setting the upper-cased text fires this callback again, but the second pass
				// finds the text already upper case and stops. For example, "sw1a" becomes "SW1A",
				// with the cursor moved back to the end.
				if (!(postCode.equals(postCode.toUpperCase()))){
					postCode = postCode.toUpperCase();
					postcodeInput.setText(postCode);
					postcodeInput.setSelection(postcodeInput.getText().length());
				}
			}
		});
		
		// Create a validator
		validator = new Validator(this);
        validator.setValidationListener(this);

		// Initialise the loader
		getSupportLoaderManager().initLoader(0, null, this).forceLoad();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.generic_save, menu);

		// The save item comes from the generic_save menu. Clicks go to saveClickListener.
		saveMenuItem = menu.findItem(R.id.save);
		saveMenuItem.setOnMenuItemClickListener(saveClickListener);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow goes through returnToSettings, so the REDIRECT extra and the slide
		// transition are applied.
		if (item.getItemId() == android.R.id.home) {
			returnToSettings();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onValidationFailed(List<ValidationError> errors) {			
		View firstFailedView = null;
		
        for (ValidationError error : errors) {
        	firstFailedView = errors.get(0).getView();
            View view = error.getView();
            
            // Only EditText views can show an inline error, and all three annotated fields are
            // EditTexts.
            if (view instanceof EditText){
                String message = error.getCollatedErrorMessage(this);
                ((EditText) view).setError(message);
            }
        }
        
        // The scroll targets the failed field's label so that the red asterisk is visible, and
        // focus then moves to the input.
        if (firstFailedView == companyNameInput) {
                scrollView.smoothScrollTo(0, companyNameLabel.getTop());
                companyNameInput.requestFocus();

        } else if (firstFailedView == addressLine1Input) {
                scrollView.smoothScrollTo(0, addressLine1Label.getTop());
                addressLine1Input.requestFocus();
        
        } else if (firstFailedView == emailInput) {
                scrollView.smoothScrollTo(0, emailLabel.getTop());
                emailInput.requestFocus();
        }
	}
	
	@Override
	public void onValidationSucceeded() {
	
		// The code is taken from the hint without "+", so "+44" becomes "44". The US case
		// overrides this, because the hint "+1" would otherwise give "1" instead of "001".
		countryCode = telephoneCodeInput.getHint().toString().replace("+", "");

		if (useUsCode) {
			countryCode = "001";
		}
		
		// Check if the details exist
		if (companyUuid != null) {
			// The stored uuid property is used as the document ID. Without a loaded uuid, a new
			// document is created.
			document = App.getDatabase().getExistingDocument(
					companyUuid);
		} else {
			document = App.getDatabase()
					.createDocument();
		}

		// Don't bother saving if nothing has changed
		if (companyNameInput.getText().toString().equals(name)
				&& addressLine1Input.getText().toString()
						.equals(addressLine1)
				&& DBHelper.nullToEmpty(addressLine2Input.getText().toString())
						.equals(DBHelper.nullToEmpty(addressLine2))
				&& DBHelper.nullToEmpty(addressLine3Input.getText().toString())
						.equals(DBHelper.nullToEmpty(addressLine3))
				&& DBHelper.nullToEmpty(countySpinner.getSelectedItemPosition() == 0 ? "" : countySpinner.getSelectedItem().toString())
						.equals(DBHelper.nullToEmpty(county))
				&& DBHelper.nullToEmpty(townInput.getText().toString())
						.equals(DBHelper.nullToEmpty(town))
				&& DBHelper.nullToEmpty(postcodeInput.getText().toString())
						.equals(DBHelper.nullToEmpty(postcode))
				&& DBHelper.nullToEmpty(countryCode)
						.equals(DBHelper.nullToEmpty(countryCodeValue).replace("+", ""))
				&& DBHelper.nullToEmpty(telephoneInput.getText().toString())
						.equals(DBHelper.nullToEmpty(telephone))
				&& emailInput.getText().toString().equals(email)
				&& DBHelper.nullToEmpty(faxInput.getText().toString())
						.equals(DBHelper.nullToEmpty(fax))
				&& DBHelper.nullToEmpty(websiteInput.getText().toString())
						.equals(DBHelper.nullToEmpty(website))) {

			returnToSettings();
			return;
		}

		try {
			// Couchbase Lite may call the updater again on a conflict, so the properties are
			// rebuilt from newRevision on each call.
			document.update(new Document.DocumentUpdater() {

				@Override
				public boolean update(UnsavedRevision newRevision) {

					Map<String, Object> properties = null;
					// An existing record keeps its current properties with sync metadata laid over
					// them. A new record starts from a base record of the company-details type.
					if (companyUuid != null) {
						HashMap<String, Object> meta = DBHelper
								.buildSyncMetadata(CompanyDetailsActivity.this,
										true, false);
						properties = newRevision.getUserProperties();
						properties.putAll(meta);
					} else {
						properties = DBHelper.createBaseRecord(
								CompanyDetailsActivity.this,
								Types.COMPANYDETAILS.toString(), true, false);
					}

					// An empty code, which comes from an empty hint, is replaced by the database
					// default.
					countryCode = countryCode.equals("") ? DBHelper.getDefaultCountrycode() : countryCode;
					
					// All text inputs are trimmed. County and stateProvinceUuid are taken from the
					// fields set by the loader or the county listener, not read from the spinner
					// here.
					Map<String, Object> updatedDocumentRecord = DBHelper
							.buildCompanyDetailsRecord(
									document.getId(),
									companyNameInput.getText().toString()
											.trim(),
									addressLine1Input.getText().toString()
											.trim(),
									addressLine2Input.getText().toString()
											.trim(),
									addressLine3Input.getText().toString()
											.trim(), county, stateProvinceUuid,
									townInput.getText().toString().trim(),
									postcodeInput.getText().toString().trim(),
									countryCode, telephoneInput
											.getText().toString().trim(),
									emailInput.getText().toString().trim(),
									faxInput.getText().toString().trim(),
									websiteInput.getText().toString()
											.trim(), properties

					);

					// Returning true tells Couchbase Lite to save this revision.
					newRevision.setUserProperties(updatedDocumentRecord);
					return true;
				}
			});

		} catch (CouchbaseLiteException e) {
			// On failure, the user sees an error toast and stays on the screen with their edits
			// intact.
			com.couchbase.lite.util.Log.e("Company Details", "Error to set Company Details", e);
			Toast.makeText(CompanyDetailsActivity.this,
					getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
			return;
		}

		// The success toast is shown only after the revision is written, and then the screen
		// returns to settings.
		Toast.makeText(CompanyDetailsActivity.this,
				getString(R.string.success_item_update), Toast.LENGTH_LONG)
				.show();

		returnToSettings();
	} 
}
