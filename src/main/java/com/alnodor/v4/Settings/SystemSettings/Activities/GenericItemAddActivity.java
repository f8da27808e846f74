/*
 * Screen for adding one named setting record, of the type carried in the "systemsettings" intent
 * extra. onCreate reads that setting's document type and title. It titles the toolbar from them
 * and caps the name field's length by type. Pressing the save menu item trims the name and, for
 * most types, rejects an empty or already stored name. It then writes a new database document
 * through createRecord and navigates up to the list screen. The setting is passed back so the list
 * reopens on the same type.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.generic_item_activity_add)
public class GenericItemAddActivity extends TopActivity {
	
	@InjectView(R.id.toolbar)
	Toolbar toolbar;
	
	@InjectView(R.id.requiredmarker)
	TextView requiredMarker;
	
	/**
	 * The trimmed-length rule is declared here, but the save listener also checks the trimmed text
	 * for emptiness itself.
	 */
	@InjectView(R.id.name)
	@Order(1)
	@Length(min = 1, messageResId = R.string.error_field_required, trim = true)
	EditText nameField;

	/**
	 * Stays null when the launching intent has no "systemsettings" extra; documentType and
	 * toolbarTitle then keep their empty defaults.
	 */
	SystemSetting systemSetting;
	
	/**
	 * The empty defaults let the equals() checks in onCreate and the save listener run when no
	 * setting arrives.
	 */
	String toolbarTitle = "";
	String documentType = "";
	
	/**
	 * Holds the trimmed text from the most recent save press.
	 */
	String enteredName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("systemsettings")) {
				systemSetting = intent.getParcelableExtra("systemsettings");
			}
			if (systemSetting != null) {
				documentType = systemSetting.getDocument_type();
				toolbarTitle = systemSetting.getToolbar_title();
			}
		}
		
		// Appends a red non-breaking space and asterisk after the label to mark the name as
		// required.
		requiredMarker.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
		toolbar.setTitle(getString(R.string.add) + " " + (Inflection.singularize(toolbarTitle)));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The cap depends on type: 250 characters for free-of-charge and abort reasons, and 45 for
		// the other listed types. Any type not listed, INVOICENOTES included, gets no length
		// filter.
		if (documentType.equals(Types.FUELTYPES.toString())) {
			nameField.setFilters(DBHelper.createLengthFilters(45));
		} else if (documentType.equals(Types.TELEPHONETYPES.toString())) {
			nameField.setFilters(DBHelper.createLengthFilters(45));
		} else if (documentType.equals(Types.TITLES.toString())) {
			nameField.setFilters(DBHelper.createLengthFilters(45));
		} else if (documentType.equals(Types.SETUPESTIMATENOTES.toString())) {
			nameField.setFilters(DBHelper.createLengthFilters(45));
		} else if (documentType.equals(Types.FREEOFCHARGEREASON.toString())) {
			nameField.setFilters(DBHelper.createLengthFilters(250));
		} else if (documentType.equals(Types.ABORTREASONS.toString())) {
			nameField.setFilters(DBHelper.createLengthFilters(250));
		} else if (documentType.equals(Types.INDUSTRIES.toString())) {
			nameField.setFilters(DBHelper.createLengthFilters(45));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.generic_save, menu);
		// Save is handled by this listener rather than by onOptionsItemSelected, which only
		// handles the up arrow.
		menu.findItem(R.id.save).setOnMenuItemClickListener(this.saveListener);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			returnToList();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Every path returns false.
	 */
	MenuItem.OnMenuItemClickListener saveListener = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			enteredName = nameField.getText().toString().trim();
			
			try {
				// Invoice notes are saved first, without the empty or duplicate checks. Only if
				// that save fails does control fall through to the checks below, which can then
				// try to save again.
				if (documentType.equals(Types.INVOICENOTES.toString())) {
					if (createRecord(enteredName, documentType)) {
						returnToList();
						finish();
						return false;
					}
				}
				
				if (!enteredName.equals("")) {
					// A name already stored as descriptionText for this document type blocks the
					// save and is flagged as an error on the field.
					if (!GeneralMethods.hasMatchingProperty("descriptionText", enteredName, documentType)) {
						if (createRecord(enteredName, documentType)) {
							returnToList();
							finish();
						} else {
							String message = getString(R.string.error_unable_to_create_record);
							Toast.makeText(GenericItemAddActivity.this, message, Toast.LENGTH_LONG).show();
						}
					} else {
						String message = getString(R.string.error_record_already_exists);
						nameField.setError(message);
						Toast.makeText(GenericItemAddActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} else {
					String message = getString(R.string.error_field_required);
					nameField.setError(message);
				}
			} catch (Exception e) {
				String message = getString(R.string.error_unable_to_create_record);
				
				Log.e(Constants.appName, "Error creating document.", e);
				Toast.makeText(GenericItemAddActivity.this, message, Toast.LENGTH_LONG).show();
				Toast.makeText(GenericItemAddActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			
			return false;
		}
	};
	
	/**
	 * Creates a simple description record
	 * @param descriptionText the description to store
	 * @param itemType the document type of the record
	 * @return whether the record was saved
	 */
	public boolean createRecord(String descriptionText, String itemType) {
		// Builds the base fields for the type through DBHelper and adds the description with the
		// new document's id and 0. It stores everything in one putProperties call; any exception
		// is printed and yields false.
		boolean result = false;
		
		try {
			App app = (App)getApplication();
			Document doc = App.getDatabase().createDocument();
			HashMap<String, Object> descriptionMap = DBHelper.createBaseRecord(this, itemType, true, false);

			Map<String, Object> newRecordFields = DBHelper.putDescriptionItem(doc.getId(), descriptionText, 0, descriptionMap);
			doc.putProperties(newRecordFields);
			
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Sends the setting back to the list screen, which may receive null if none arrived, and plays
	 * the slide-left transition.
	 */
	private void returnToList() {
		Intent upIntent = new Intent(this, GenericItemsListActivity.class);
		if (getIntent() != null) {
			upIntent.putExtra("systemsettings", systemSetting);
		}
		NavUtils.navigateUpTo(this, upIntent);
		ResourceHelper.transitionSlideLeft(this);
	}
}
