/*
 * Lets the user view and change one CIS percentage setting stored as a Couchbase Lite document.
 * onCreate reads the toolbar title and update permission from the intent, then starts a loader
 * that runs the CIS percentage type query in the background and copies the first row's id and
 * value into this activity's fields. onLoadFinished then moves the spinner to that value, adding
 * "%" to match the spinner's entries. The save menu item strips the "%" and writes only when the
 * value changed, updating the loaded document or creating a new one, and then navigates up to
 * company settings.
 */
package com.alnodor.v4.Settings.CompanySettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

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
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import androidx.core.app.NavUtils;

@ContentView(R.layout.companysettings_cispercentage)
public class CompanyCisPercentageActivity extends TopActivity implements LoaderManager.LoaderCallbacks<Query> {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.cisPercentage)
    Spinner cisSpinner;

    Document document;
    /**
     * Filled from the loaded document's "uuid" property; while null, saving creates a new document
     * instead of updating one.
     */
    private String documentId;

    /**
     * Holds the percentage without its "%" sign; the loader sets it on a background thread and the
     * save listener overwrites it from the spinner.
     */
    private String selectedValue = "";
    String toolbarTitle = "";
    /**
     * The value as loaded, used to skip needless writes; stays null when nothing was loaded, so
     * any selection then counts as changed.
     */
    private String savedValue;

    MenuItem saveMenuItem;

    boolean updatePermitted = true;

    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Without permission nothing is written and the screen stays open.
            if(!updatePermitted){
                Toast.makeText(CompanyCisPercentageActivity.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                return false;
            }

            selectedValue = (String) cisSpinner.getSelectedItem();
            // For example "20%" becomes "20"; an entry with no trailing "%" becomes an empty
            // value.
            if(selectedValue.endsWith("%")){
                selectedValue = selectedValue.substring(0, selectedValue.length() - 1);
            } else {
                selectedValue = "";
            }

            // The new document's id is passed to buildValueRecord below, so it must exist before
            // the update runs.
            if(documentId != null){
                document = App.getDatabase().getDocument(documentId);
            }else{
                document = App.getDatabase().createDocument();
            }

            if(!selectedValue.equals(savedValue)){
                try{
                    //Save the CIS Percentage value
                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision unsavedRevision) {
                            Map<String, Object> properties;
                            // An existing record keeps its current user properties with fresh sync
                            // metadata merged over them, while a new record starts from a base
                            // record of the CIS percentage type.
                            if(documentId != null){
                                HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(CompanyCisPercentageActivity.this, Boolean.TRUE, Boolean.FALSE);
                                properties = unsavedRevision.getUserProperties();
                                properties.putAll(metadata);
                            }else{
                                properties = DBHelper.createBaseRecord(CompanyCisPercentageActivity.this, Types.CISPERCENTAGE_TYPE.toString(), Boolean.TRUE, Boolean.FALSE);
                            }

                            properties = DBHelper.buildValueRecord(document.getId(), selectedValue, properties);
                            unsavedRevision.setUserProperties(properties);
                            return true;
                        }
                    });

                    // Reached only if the update did not throw; on failure the error is just
                    // logged and the user stays on this screen.
                    Toast.makeText(CompanyCisPercentageActivity.this, getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
                    returnToNavigation();

                }catch(CouchbaseLiteException e){
                    Log.e("Company CISPercentage","Error to create Company CISPercentage", e);
                }
                //No need to save if the value didn't change
            }else{
                // The value matches the loaded one, so the activity leaves without writing.
                returnToNavigation();
            }

            return false;
        }
    };

    /**
     * Shared by the save listener and the toolbar back arrow; the REDIRECT extra names the company
     * settings menu item so the navigation screen can open it.
     */
    private void returnToNavigation() {
        //Return to the company settings in the navigation
        final Intent intent = new Intent(CompanyCisPercentageActivity.this, NavigationActivity.class);
        intent.putExtra("REDIRECT", getString(R.string.menu_item_company_settings));

        NavUtils.navigateUpTo(CompanyCisPercentageActivity.this, intent);
        ResourceHelper.transitionSlideLeft(CompanyCisPercentageActivity.this);
    }

    @Override
    public void onLoadFinished(Loader<Query> cursorLoader, Query data) {
        // An empty or missing value leaves the spinner on its default entry; a stored 20 selects
        // the entry "20%".
        if(cisSpinner != null && cisSpinner.getAdapter() != null && selectedValue != null && !selectedValue.equals("")) {
            cisSpinner.setSelection(((ArrayAdapter) cisSpinner.getAdapter()).getPosition(selectedValue + "%"));
        }

    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null){
            if(getIntent().getStringExtra("toolbar_title") != null)
                toolbarTitle = getIntent().getStringExtra("toolbar_title");

            // Defaults to true when the caller sends no permission extra.
            updatePermitted = getIntent().getBooleanExtra("update_permission", true);
        }

        if(!updatePermitted){
            // Disabling the spinner only blocks changing it; the save listener checks the same
            // flag again.
            cisSpinner.setEnabled(false);
        }

        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Restarting rather than initialising loader 0 makes every creation of the activity run a
        // fresh query.
        getSupportLoaderManager().restartLoader(0, null, CompanyCisPercentageActivity.this).forceLoad();
    }

    @Override
    public Loader<Query> onCreateLoader(int loaderId, Bundle args) {
        Loader<Query> mLoaderBuilder;
        mLoaderBuilder = new AsyncTaskLoader<Query>(getBaseContext()) {
            @Override
            public Query loadInBackground() {
                Query mQuery = null;
                App.getDatabase();

                mQuery = DBHelper.createTypeQuery(Types.CISPERCENTAGE_TYPE.toString());

                if(mQuery != null){
                    try {
                        // Only the first row is read, so one stored CIS percentage record is
                        // expected.
                        QueryRow row = mQuery.run().next();
                        //Getting the selectedValue value
                        if(row != null){
                            Map<String, Object> properties = row.getDocument().getProperties();

                            documentId = (String) properties.get("uuid");
                            Object value = properties.get("value");
                            // The value may be stored as an Integer or a String; an Integer 20
                            // becomes "20" so it compares with spinner text.
                            if(value instanceof Integer){
                                selectedValue = ((Integer) value).toString();
                            }else{
                                selectedValue = (String) value;
                            }

                            // Records the loaded value as the baseline for the change check on
                            // save.
                            savedValue = selectedValue;
                        }
                    }catch(Exception e){
                        Log.e("Company CISPercentage","Error to get Company CISPercentage", e);
                    }
                }

                // onLoadFinished does not read this query; it uses the fields set above.
                return mQuery;
            }
        };
        mLoaderBuilder.forceLoad();
        return mLoaderBuilder;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.generic_save, menu);
        // The save item's behaviour comes from its own listener, not from onOptionsItemSelected.
        saveMenuItem = menu.findItem(R.id.save);
        saveMenuItem.setOnMenuItemClickListener(saveClickListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //Back Arrow
        if (menuItem.getItemId() == android.R.id.home) {
            returnToNavigation();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
