/*
 * Edits the company's cheque-payable message, held as one record of the cheques-payable type in
 * the Couchbase Lite database. A background loader reads the first such record's uuid and message,
 * and onLoadFinished puts the message into the single text input. Tapping save compares the input
 * with the loaded message. When they differ it updates the existing document or creates one with a
 * base record, then returns to company settings. There is no field validation, so an empty message
 * is saved as it is. The update_permission intent extra, when false, disables the input and blocks
 * saving.
 */
package com.alnodor.v4.Settings.CompanySettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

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

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.companysettings_chequemadepayable)
public class CompanyChequeMadePayableActivity  extends TopActivity implements LoaderCallbacks<Query> {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.chequesMadeTextValue)
    EditText chequesMadeInput;

    /**
     * Keeps the inflated save item, to which saveClickListener is attached.
     */
    MenuItem saveMenuItem;

    Document document;

    /**
     * Null until the loader finds a record with a uuid; a null uuid makes the save create a new
     * document.
     */
    private String uuid;
    /**
     * Starts as an empty string and is set back to empty in onLoadFinished when the stored message
     * is null, so the equals check at save time never calls a method on null.
     */
    private String savedMessage = "";
    String toolbarTitle = "";

    /**
     * Defaults to true when the intent has no update_permission extra.
     */
    boolean hasUpdatePermission = true;



    /**
     * Saving runs directly from the menu click with no validation step; every branch returns
     * false.
     */
    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Without permission, a toast is shown and nothing is written.
            if (!hasUpdatePermission){
                Toast.makeText(CompanyChequeMadePayableActivity.this,getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                return false;
            }
            // The document is fetched by the loaded uuid, or a new one is created, before the
            // change check.
            if (uuid != null)
                document = App.getDatabase().getDocument(uuid);
            else
                document = App.getDatabase().createDocument();

            // Nothing changed, so there is nothing to save
            if (savedMessage.equals(chequesMadeInput.getText().toString()))
                navigateToCompanySettings();
            else {
                // Reached only when the text differs from the loaded one; it is not trimmed, so
                // loaded "Payee" against typed "Payee " still counts as a change and is saved.
                try {
                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision revision) {
                            Map<String, Object> userProperties = null;
                            // For an existing record, the revision's properties are kept and sync
                            // metadata is merged over them; for a new one, a base record of the
                            // cheques-payable type is built.
                            if(uuid != null) {
                                Map<String, Object> sync = DBHelper.buildSyncMetadata(CompanyChequeMadePayableActivity.this, true, false);
                                userProperties = revision.getUserProperties();
                                userProperties.putAll(sync);
                            }
                            else {
                                userProperties = DBHelper.createBaseRecord(CompanyChequeMadePayableActivity.this, Types.CHEQUESPAYABLE_TYPE.toString(), true, false);
                            }
                            // The message is read from the input at write time, inside the
                            // updater.
                            revision.setUserProperties(DBHelper.buildMessageRecord(document.getId(), chequesMadeInput.getText().toString(), userProperties));
                            // Returning true commits the revision.
                            return true;
                        }
                    });
                    Toast.makeText(CompanyChequeMadePayableActivity.this, getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
                    navigateToCompanySettings();
                } catch (CouchbaseLiteException e) {
                    Log.e("Company Cheque Made Payable", "Error to Create Company Cheque Made Payable Details", e);
                }
            }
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
        // Read-only mode: the only input is disabled.
        if (!hasUpdatePermission){
            chequesMadeInput.setEnabled(false);
        }
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // restartLoader drops any earlier loader with id 0, so each creation reads the database
        // afresh.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getBaseContext()) {
            @Override
            public Query loadInBackground() {
                Query query = DBHelper.createTypeQuery(Types.CHEQUESPAYABLE_TYPE.toString());
                if (query != null) {
                    try {
                        QueryEnumerator result = query.run();
                        // Only the first row is used; when there is none, uuid stays null and the
                        // message stays empty.
                        QueryRow row = result.next();
                        if (row != null) {
                            Document d = row.getDocument();
                            Map<String, Object> properties = d.getProperties();
                            // Copied even when missing: an absent message becomes null, which
                            // onLoadFinished turns back into an empty string.
                            uuid = (String) properties.get("uuid");
                            savedMessage = (String) properties.get("message");
                        }
                    } catch (Exception e) {
                        Log.e("Company Cheque Made Payable", "Error to get Company Cheque Made Payable", e);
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
        getMenuInflater().inflate(R.menu.generic_save, menu);
        saveMenuItem = menu.findItem(R.id.save);
        saveMenuItem.setOnMenuItemClickListener(saveClickListener);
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

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        if (savedMessage == null)
            savedMessage = "";

        chequesMadeInput.setText(savedMessage);
    }


    /**
     * Navigates up to NavigationActivity with a REDIRECT extra naming the company settings menu
     * item, then plays the slide-left transition.
     */
    private void navigateToCompanySettings(){
        Intent intent = new Intent(this,NavigationActivity.class);
        intent.putExtra("REDIRECT", getString(R.string.menu_item_company_settings));
        NavUtils.navigateUpTo(this,intent);
        ResourceHelper.transitionSlideLeft(CompanyChequeMadePayableActivity.this);
    }

}
