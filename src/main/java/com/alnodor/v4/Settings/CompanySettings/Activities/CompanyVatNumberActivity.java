/*
 * Shows and edits the one stored record of company numbers (company registration, tax, gas, oil,
 * electric, association and self-assessment numbers) held in a Couchbase Lite document of the
 * company-number type. onCreate reads the title and update permission from the intent and starts a
 * loader; its background task copies the first matching document's id and string properties into
 * fields, and onLoadFinished puts them into the seven inputs. Those fields then serve as the
 * baseline: the save menu listener writes a new revision only when some input differs from them,
 * editing the found document or creating one when none was found. Save and the home button both
 * return to the navigation screen with a redirect to company settings.
 */
package com.alnodor.v4.Settings.CompanySettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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

import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import androidx.core.app.NavUtils;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

@ContentView(R.layout.companysettings_companyvatnumbers)
public class CompanyVatNumberActivity extends TopActivity implements
		LoaderManager.LoaderCallbacks<Query> {

	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	@InjectView(R.id.compRegiNumber)
	EditText compRegiNumberInput;

	@InjectView(R.id.vatNumber)
	EditText vatNumberInput;

	@InjectView(R.id.gasSafeNumber)
	EditText gasSafeNumberInput;

	@InjectView(R.id.oftectNumber)
	EditText oftectNumberInput;

	@InjectView(R.id.niceicNumber)
	EditText niceicNumberInput;

	@InjectView(R.id.napitnumber)
	EditText napitNumberInput;

	@InjectView(R.id.elecsanumber)
	EditText elecsaNumberInput;

	/**
	 * Null until the loader finds a record; the save listener uses it to choose between reopening
	 * that document and creating a new one. It holds the document's "uuid" property, or the
	 * document's own id when that property is missing, empty or not a string.
	 */
	private String documentId;
	/**
	 * These seven fields hold the values last loaded from the database and are never null (missing
	 * values become ""), so the equals checks in the save listener cannot throw.
	 */
	private String companyRegistration = "";
	private String taxNumber = "";
	private String gasRegistration = "";
	private String oilRegistration = "";
	private String electricRegistration = "";
	private String nationalAssociation = "";
	private String electricalSelfAssessment = "";
	Document companyDocument;
	String toolbarTitle = "";
	/**
	 * Defaults to true when the extra is absent; false disables every input and makes save show a
	 * permission message instead of writing.
	 */
	boolean updatePermission = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// Called before any injected view or the toolbar is touched below.
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			if (getIntent().getStringExtra("toolbar_title") != null) {
				toolbarTitle = getIntent().getStringExtra("toolbar_title");
			}
			updatePermission = getIntent().getBooleanExtra(
					"update_permission", true);
		}

		if(!updatePermission){
			compRegiNumberInput.setEnabled(false);
			vatNumberInput.setEnabled(false);
			gasSafeNumberInput.setEnabled(false);
			oftectNumberInput.setEnabled(false);
			niceicNumberInput.setEnabled(false);
			napitNumberInput.setEnabled(false);
			elecsaNumberInput.setEnabled(false);
		}

		toolbar.setTitle(toolbarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// forceLoad starts the background query, since initLoader alone does not run an
		// AsyncTaskLoader that has no delivered result yet.
		getSupportLoaderManager().initLoader(0, null, this).forceLoad();
	}

	MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			if (updatePermission) {

				// With a known id the existing document is reopened; otherwise a new, empty
				// document is created and gets its properties in the updater below.
				if (null != documentId)
					companyDocument = App.getDatabase().getExistingDocument(documentId);
				else
					companyDocument = App.getDatabase().createDocument();

				// Nothing is written unless at least one input differs from the loaded baseline;
				// for example, baseline tax "" and a typed "GB123" trigger the update, while an
				// untouched form just navigates back.
				if (!companyRegistration.equals(compRegiNumberInput.getText()
						.toString())
						|| !taxNumber.equals(vatNumberInput.getText()
								.toString())
						|| !gasRegistration.equals(gasSafeNumberInput
								.getText().toString())
						|| !oilRegistration
								.equals(oftectNumberInput.getText().toString())
						|| !electricRegistration.equals(niceicNumberInput
								.getText().toString())
						|| !nationalAssociation.equals(napitNumberInput
								.getText().toString())
						|| !electricalSelfAssessment.equals(elecsaNumberInput
								.getText().toString())) {
					try {
						companyDocument
								.update(new Document.DocumentUpdater() {

									@Override
									public boolean update(UnsavedRevision newRevision) {

										Map<String, Object> properties;
										// An existing record keeps its current user properties
										// with sync metadata merged over them; a new one starts
										// from a base record of the company-number type.
										if (null != documentId) {
											HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(CompanyVatNumberActivity.this, Boolean.TRUE, Boolean.FALSE);
											properties = newRevision.getUserProperties();
											properties.putAll(metadata);
										} else
											properties = DBHelper.createBaseRecord(CompanyVatNumberActivity.this, Types.COMPANYNUMBER_TYPE.toString(), Boolean.TRUE, Boolean.FALSE);

										// The document's id and the current text of all seven
										// inputs are laid over the prepared properties, and the
										// result replaces the revision's user properties.
										properties = DBHelper.buildCompanyProperties(companyDocument.getId(), compRegiNumberInput.getText().toString(),
														vatNumberInput.getText().toString(),
														gasSafeNumberInput.getText().toString(),
														oftectNumberInput.getText().toString(),
														niceicNumberInput.getText().toString(),
														napitNumberInput.getText().toString(),
														elecsaNumberInput.getText().toString(), properties);

										newRevision.setUserProperties(properties);
										// Returning true tells Couchbase Lite to save this
										// revision.
										return true;
									}
								});
					} catch (CouchbaseLiteException e) {
						Log.e("Company Company VAT Number",
								"Error to create Company VAT Number", e);
						// On a failed write the screen stays open; the error is only logged.
						return false;
					}
					Toast.makeText(
							CompanyVatNumberActivity.this,
							CompanyVatNumberActivity.this
									.getString(R.string.success_item_update),
							1).show();

					returnToCompanySettings();

				} else {
					returnToCompanySettings();
				}
			} else {
				Toast.makeText(
						CompanyVatNumberActivity.this,
						CompanyVatNumberActivity.this
								.getString(R.string.user_permission_error), 1)
						.show();
			}
			// Returning false leaves the click unconsumed, so it also reaches
			// onOptionsItemSelected, which acts only on the home item.
			return false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.generic_save, menu);
		MenuItem menuSave = menu.findItem(R.id.save);
		menuSave.setOnMenuItemClickListener(saveClickListener);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			returnToCompanySettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Goes up to the navigation activity with a REDIRECT extra naming the company settings menu
	 * item, then applies the slide-left transition.
	 */
	private void returnToCompanySettings() {
		Intent intent = new Intent(CompanyVatNumberActivity.this, NavigationActivity.class);
		intent.putExtra("REDIRECT", getString(R.string.menu_item_company_settings));
		NavUtils.navigateUpTo(CompanyVatNumberActivity.this, intent);
		ResourceHelper.transitionSlideLeft(CompanyVatNumberActivity.this);
	}

	@Override
	public Loader<Query> onCreateLoader(int arg0, Bundle arg1) {
		// loadInBackground runs off the main thread and writes this activity's fields directly;
		// onLoadFinished reads them afterwards on the main thread.
		Loader<Query> mQueryLoader = new AsyncTaskLoader<Query>(getBaseContext()) {

			@Override
			public Query loadInBackground() {

				final Query query = DBHelper.createTypeQuery(Types.COMPANYNUMBER_TYPE.toString());
				if (query != null)
					try {
						final QueryEnumerator result = query.run();
						// Only the first row is read; any further documents of this type are
						// ignored.
						final QueryRow row = result.next();

						if (null != row) {
							final Document document = row.getDocument();

							final Map<String, Object> properties = document
									.getProperties();

							try {
								documentId = (String) properties.get("uuid");
							} catch (Exception nullPointerException) {
								documentId = document.getId();
							}

							if (null == documentId || documentId.isEmpty())
								documentId = document.getId();

							// For each property, a non-string value hits the catch and a missing
							// one gives null; both end as "".
							try {
								companyRegistration = (String) properties.get("companyregistration");
							} catch (Exception e) {
								e.printStackTrace();
								companyRegistration = "";
							}
							if (null == companyRegistration) companyRegistration = "";
							
							try {
								taxNumber = (String) properties.get("taxnumber");
							} catch (Exception nullPointerException) {
								taxNumber = "";
							}
							
							if (null == taxNumber)
								taxNumber = "";
							try {
								gasRegistration = (String) properties.get("gasregistration");
							} catch (Exception nullPointerException) {
								gasRegistration = "";
							}
							if (null == gasRegistration)
								gasRegistration = "";
							try {
								oilRegistration = (String) properties.get("oilregistration");
							} catch (Exception nullPointerException) {
								oilRegistration = "";
							}
							if (null == oilRegistration)
								oilRegistration = "";
							try {
								electricRegistration = (String) properties.get("electricregistration");
							} catch (Exception nullPointerException) {
								electricRegistration = "";
							}
							if (null == electricRegistration)
								electricRegistration = "";
							try {
								nationalAssociation = (String) properties.get("nationalassociation");
							} catch (Exception nullPointerException) {
								nationalAssociation = "";
							}
							if (null == nationalAssociation)
								nationalAssociation = "";
							try {
								electricalSelfAssessment = (String) properties.get("electricalselfassessment");
							} catch (Exception nullPointerException) {
								electricalSelfAssessment = "";
							}
							if (null == electricalSelfAssessment)
								electricalSelfAssessment = "";
						}
					} catch (Exception e) {
						Log.e("Company VAT Number",
								"Error to get Company VAT Number", e);
					}
				// The query itself is the loader's result; onLoadFinished ignores it and reads the
				// fields set above.
				return query;
			}
		};
		mQueryLoader.forceLoad();
		return mQueryLoader;
	}

	@Override
	public void onLoadFinished(final Loader<Query> arg0, Query arg1) {
		// When no record was found, the fields still hold "" and the inputs are left blank.
		compRegiNumberInput.setText(companyRegistration);
		vatNumberInput.setText(taxNumber);
		gasSafeNumberInput.setText(gasRegistration);
		oftectNumberInput.setText(oilRegistration);
		niceicNumberInput.setText(electricRegistration);
		napitNumberInput.setText(nationalAssociation);
		elecsaNumberInput.setText(electricalSelfAssessment);
	}

	@Override
	public void onLoaderReset(Loader<Query> arg0) {

	}

}
