/*
 * Shows and edits the single diary-settings record: four event counts chosen through spinners,
 * plus an overlap switch. onCreate starts a background loader that queries the diary view for the
 * DIARYSETTINGS key and copies the first row's values into this activity's fields. onLoadFinished
 * then moves those fields onto the controls and marks the settings as loaded. The save item writes
 * the spinner positions back as one-based counts: it updates the existing document, creates one
 * when none was found, and skips the write when nothing changed. On tablets an extra spinner
 * stores the noOfUsersKey preference.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

@ContentView(R.layout.settings_diary)
public class DiarySettings  extends TopActivity implements LoaderManager.LoaderCallbacks<Query> {
    @InjectView(R.id.toolbar)Toolbar toolbar;

    //LABELS
    @InjectView(R.id.rejectedeventView) TextView rejectedLabel;
    @InjectView(R.id.cancelledeventView) TextView cancelledLabel;
    @InjectView(R.id.abortedeventView) TextView abortedLabel;
    @InjectView(R.id.noaccesseventView) TextView noAccessLabel;

    //SWITCH
    @InjectView(R.id.overlapeventSwitch) SwitchCompat overlapSwitch;

    @InjectView(R.id.spinnerAbortedEvent) Spinner abortedSpinner;
    @InjectView(R.id.spinnerRejectedEvent) Spinner rejectedSpinner;
    @InjectView(R.id.spinnerNoAccessedEvent) Spinner noAccessSpinner;
    @InjectView(R.id.spinnercancelledEvent) Spinner cancelledSpinner;
    /**
     * Looked up only on tablets, so it is null elsewhere; each use of it sits behind an isTablet
     * check.
     */
    Spinner noUsersSpinner;
    @InjectView(R.id.usersLinear) LinearLayout usersLayout;

    MenuItem saveMenuItem;

    /**
     * Taken from the stored record's uuid property. Null or empty means no record was found, and
     * save then creates a new document.
     */
    String documentId;

    /**
     * Counts as stored, one-based: a stored 2 is shown at spinner position 1. They stay 0 when no
     * record or property exists.
     */
    Integer abortedEvents = 0;
    Integer rejectedEvents = 0;
    Integer noAccessEvents = 0;
    Integer cancelledEvents = 0;
    Boolean overlapEvents = false;

    /**
     * The overlap value read from storage, kept apart from overlapEvents so save can tell whether
     * the switch changed.
     */
    Boolean loadedOverlapEvents = overlapEvents;
    /**
     * Starts true and is set false only when save finds every control equal to the loaded values;
     * nothing sets it back to true.
     */
    Boolean overlapChanged = true;

    String title = "";
    /**
     * Holds the value saved under noOfUsersKey, which equals the tablet spinner position plus one.
     */
    int selectedDays = 0;
    /**
     * Read from the update_permission extra, and true when that extra is absent.
     */
    boolean hasUpdatePermission = true;
    /**
     * Set once the loader has delivered the stored values to the screen.
     */
    boolean settingsLoaded = false;

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Position 0 maps to 1, so once the user picks an item the stored value is never below
            // 1.
            selectedDays = position + 1;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Goes up to NavigationActivity with a REDIRECT extra naming the system-settings menu item,
     * both on Up and after a save.
     */
    private void returnToMenu(){
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra("REDIRECT", getString(R.string.menu_item_system_settings));
        NavUtils.navigateUpTo(this, intent);
        ResourceHelper.transitionSlideLeft(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle(getString(R.string.diary_settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // AsyncTaskLoader does not start loading on its own, so forceLoad is needed to run
        // loadInBackground. The stored values arrive later, in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();

        hasUpdatePermission = getIntent().getBooleanExtra("update_permission", true);
        rejectedLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        abortedLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        cancelledLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        noAccessLabel.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        if (GeneralMethods.isTablet(this)){
            noUsersSpinner = findViewById(R.id.spinnerNoUsers);

            usersLayout.setVisibility(View.VISIBLE);

            noUsersSpinner.setOnItemSelectedListener(itemSelectedListener);

            // A stored 0 is treated as unset and replaced with 5, which is also saved, so the
            // spinner opens at position 4.
            if (GeneralMethods.getPreferenceInt(this, Constants.noOfUsersKey) == 0) {
                selectedDays = 5;
                GeneralMethods.savePreferenceInt(this, Constants.noOfUsersKey, 5);
            } else
                selectedDays = GeneralMethods.getPreferenceInt(this, Constants.noOfUsersKey);

            noUsersSpinner.setSelection(selectedDays - 1);
        }

        // Without permission the controls are read-only, and the save listener refuses with a
        // toast.
        if (!hasUpdatePermission) {
            abortedSpinner.setEnabled(false);
            noAccessSpinner.setEnabled(false);
            cancelledSpinner.setEnabled(false);
            rejectedSpinner.setEnabled(false);
            overlapSwitch.setEnabled(false);
        }
    }

    MenuItem.OnMenuItemClickListener saveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (!hasUpdatePermission) {
                Toast.makeText(DiarySettings.this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                return false;
            }

            // The stored values are not on the screen yet, so there is nothing to save.
            if (!settingsLoaded)
                return false;

            if (GeneralMethods.isTablet(DiarySettings.this))
                GeneralMethods.savePreferenceInt(DiarySettings.this, Constants.noOfUsersKey, selectedDays);

            if (overlapSwitch.isChecked()) {
                overlapEvents = true;
            } else {
                overlapEvents = false;
            }

            // Stored values are one-based, spinner positions zero-based
            if (abortedEvents == abortedSpinner.getSelectedItemPosition() + 1
                    && rejectedEvents == rejectedSpinner.getSelectedItemPosition() + 1
                    && noAccessEvents == noAccessSpinner.getSelectedItemPosition() + 1
                    && cancelledEvents == cancelledSpinner.getSelectedItemPosition() + 1
                    && overlapEvents == loadedOverlapEvents) {

                // Reached only when every spinner position plus one equals its loaded count and
                // the switch matches the loaded overlap value. For example, loaded counts 2, 1, 3,
                // 1 with spinners at 1, 0, 2, 0 and an unchanged switch.
                overlapChanged = false;
            }

            // From here the fields hold the new one-based counts that the updater writes.
            abortedEvents = abortedSpinner.getSelectedItemPosition() + 1;
            rejectedEvents = rejectedSpinner.getSelectedItemPosition() + 1;
            noAccessEvents = noAccessSpinner.getSelectedItemPosition() + 1;
            cancelledEvents = cancelledSpinner.getSelectedItemPosition() + 1;

            Document document;

            // An id from the loader means the stored document is updated; otherwise a new document
            // with a generated id is created.
            if(!DBHelper.nullToEmpty(documentId).equals(""))
                document = App.getDatabase().getDocument(documentId);
            else
                document = App.getDatabase().createDocument();

            // With overlapChanged false nothing is written, and the user is simply sent back to
            // the menu.
            if (overlapChanged) {
                try {
                    final Document doc = document;
                    // The updater builds the new revision's properties, and returning true asks
                    // Couchbase Lite to save that revision.
                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision unsavedRevision) {
                            Map<String, Object> documentProperties;

                            // For an existing record the current properties are kept and refreshed
                            // with sync metadata. A new record starts from a base record of the
                            // DIARYSETTINGS type.
                            if (!DBHelper.nullToEmpty(documentId).equals("")) {
                                HashMap<String, Object> syncMetaData = DBHelper.buildSyncMetadata(DiarySettings.this, true, false);
                                documentProperties = unsavedRevision.getUserProperties();
                                documentProperties.putAll(syncMetaData);
                            } else {
                                documentProperties = DBHelper.createBaseRecord(DiarySettings.this, Types.DIARYSETTINGS.toString(), true, false);
                            }

                            // Receives the id of the document being written, which equals
                            // documentId for an existing record, together with the new counts and
                            // overlap flag.
                            documentProperties = DBHelper.addEventCounts(doc.getId(), overlapEvents, abortedEvents, rejectedEvents, noAccessEvents, cancelledEvents, documentProperties);

                            unsavedRevision.setUserProperties(documentProperties);

                            return true;
                        }
                    });

                    Toast.makeText(DiarySettings.this, getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
                    returnToMenu();
                } catch (CouchbaseLiteException e) {
                    // On failure the error is only logged: no toast is shown and the screen stays
                    // open.
                    Log.e("Error", "Error to create Diary Settings", e);
                }
            } else {
                returnToMenu();
            }
            return false;
        }
    };


    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.generic_save, menu);

        saveMenuItem = menu.findItem(R.id.save);
        saveMenuItem.setOnMenuItemClickListener(saveClickListener);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnToMenu();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }




    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader;
        loader = new AsyncTaskLoader<Query>(getBaseContext()) {
            @Override
            public Query loadInBackground() {
                // loadInBackground runs on a worker thread and writes the fields that
                // onLoadFinished later reads on the main thread.
                Query mQuery = App.getDatabase().getView(DiaryViews.getDiaryViews()).createQuery();

                List<Object> keys = new ArrayList<>();
                keys.add(Types.DIARYSETTINGS.toString());
                // Restricts the view query to rows keyed by the DIARYSETTINGS type, and only the
                // first row is read.
                mQuery.setKeys(keys);

                try {
                    QueryEnumerator queryResult = mQuery.run();
                    QueryRow row = queryResult.next();
                    if (row != null) {
                        Map<String, Object> map = row.getDocument().getProperties();

                        // The record's uuid property becomes documentId, the id that the save path
                        // later passes to getDocument.
                        documentId = (String)map.get("uuid");

                        Object overlapEvent = map.get("overlapevents");
                        Object abortEvent = map.get("abortedevents");
                        Object rejectEvent = map.get("rejectedevents");
                        Object noAccessEvent = map.get("noaccessevents");
                        Object cancelEvent = map.get("cancelledevents");

                        // Each cast expects an Integer. Any other stored type throws
                        // ClassCastException, which the catch logs, leaving that field and the
                        // ones after it at their earlier values.
                        if (abortEvent != null)
                            abortedEvents = (Integer) abortEvent;

                        if (rejectEvent != null)
                            rejectedEvents = (Integer) rejectEvent;

                        if (noAccessEvent != null)
                            noAccessEvents = (Integer) noAccessEvent;

                        if (cancelEvent != null)
                            cancelledEvents = (Integer) cancelEvent;

                        // Overlap is accepted as a string such as true, as an Integer where only 1
                        // means true, or as a Boolean; any other type leaves loadedOverlapEvents
                        // unchanged.
                        if (overlapEvent instanceof String)
                            loadedOverlapEvents = Boolean.parseBoolean((String) overlapEvent);
                        else if (overlapEvent instanceof Integer)
                            loadedOverlapEvents = ((Integer)overlapEvent).equals(new Integer(1));
                        else if (overlapEvent instanceof Boolean)
                            loadedOverlapEvents = (Boolean) overlapEvent;

                        // Counts above 3 are reset to 0, the same value a missing property leaves.
                        if (cancelledEvents > 3)
                            cancelledEvents = 0;

                        if (abortedEvents > 3)
                            abortedEvents = 0;

                        if (noAccessEvents > 3)
                            noAccessEvents = 0;

                        if (rejectedEvents > 3)
                            rejectedEvents = 0;
                    }
                } catch (Exception e){
                    Log.e("Diary Settings", "Error to get Diary Settings Details", e);
                }
                return mQuery;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // Set before the controls are updated, so save is allowed even if one of the setSelection
        // calls throws.
        settingsLoaded = true;

        try {
            // Only a loaded true changes the switch; a false leaves it as the layout set it.
            if (loadedOverlapEvents)
                overlapSwitch.setChecked(true);

            // Stored counts convert back to zero-based positions: 2 selects position 1, while 0,
            // the default and the value forced for counts above 3, gives -1. An exception from any
            // of these calls is printed and skips the calls after it.
            abortedSpinner.setSelection(abortedEvents - 1);
            rejectedSpinner.setSelection(rejectedEvents - 1);
            noAccessSpinner.setSelection(noAccessEvents - 1);
            cancelledSpinner.setSelection(cancelledEvents - 1);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }
}
