/*
 * Lets the user reorder the tabs shown on one of several record screens and stores the new order
 * in the Couchbase Lite database. onCreate maps the "isScreen" extra to a tab type, binds an empty
 * list and starts a loader. The loader's background work fills the shared tabs list, either from
 * the stored record or, when nothing is stored, from a default set passed through a GeneralMethods
 * filter, and then installs a drop listener. onLoadFinished either rebuilds the adapter over that
 * list or shows the error layout. Each drop moves one item, refreshes the adapter and calls
 * saveTabs, which writes the whole list into the known tab document, or into a new one.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Adapters.TabsReorderListAdapter;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.UnsavedRevision;
import com.mobeta.android.dslv.DragSortListView;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import androidx.core.app.NavUtils;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * The layout must contain the errormessasgelayout, listRecords and toolbar ids that the injected
 * fields below reference.
 */
@ContentView(R.layout.tabs_reorder_listview)
public class TabsReorderActivity extends TopActivity implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Made visible only when loading leaves tabs empty, and hidden when there is at least one tab
     * to show.
     */
    @InjectView(R.id.errormessasgelayout)
    LinearLayout errorMessageLayout;
    /**
     * Drag reordering works only when the layout supplies a DragSortListView here; with any other
     * ListView no drop listener is installed and the list only displays the order.
     */
    @InjectView(R.id.listRecords)
    ListView listRecords;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Taken from the "isScreen" extra and also used as the toolbar title; it is null when the
     * extra is absent, which is why every comparison wraps it in nullToEmpty.
     */
    String screenName = "";
    /**
     * Name of a Types value chosen in onCreate from the screen name. It stays null when the name
     * matches none of the six settings strings, and then the first equals call on it in
     * loadInBackground throws, so the outer catch skips the rest of the default-building steps.
     */
    String tabsType;

    /**
     * Replaced in onLoadFinished; the drop listener reads this field, so it notifies whichever
     * adapter is currently bound.
     */
    TabsReorderListAdapter adapter;
    /**
     * This field is reassigned by the loader, so the drop listener and the adapter built in onLoadFinished must
     * read the field, not an earlier reference.
     */
    List<String> tabs = new ArrayList<String>();

    //Couchbase
    Document document;
    /**
     * Working map for the revision being written inside the document updater; it holds the
     * properties of the last save.
     */
    Map<String, Object> properties;
    /**
     * Id of the stored tabs document. When it is null or empty, saveTabs creates a new document,
     * and after that document is first written it holds the new id, so later drops update the same
     * document.
     */
    String tabsUuid;

    /**
     * Goes up to NavigationActivity with a REDIRECT extra naming the system settings menu item,
     * then applies the slide-left transition; it is the target of the toolbar's home arrow.
     */
    private void openSystemSettings() {
        Intent openSystemSettings = new Intent(this, NavigationActivity.class);
        openSystemSettings.putExtra("REDIRECT", getString(R.string.menu_item_system_settings));
        NavUtils.navigateUpTo(this, openSystemSettings);
        ResourceHelper.transitionSlideLeft(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only reads the extra when there is an intent; otherwise screenName keeps its empty
        // default.
        if (getIntent() != null) {
            screenName = getIntent().getStringExtra("isScreen");
        }

        // Each branch maps one settings screen title to its tab type, and at most one branch can
        // match, so a missing or unknown title leaves tabsType null.
        if (DBHelper.nullToEmpty(screenName).equals(getString(R.string.system_settings_customer))) {
            tabsType = Types.CUSTOMERTABS.toString();
        }else if (DBHelper.nullToEmpty(screenName).equals(getString(R.string.system_settings_estimates))) {
            tabsType = Types.ESTIMATETABS.toString();
        }else if (DBHelper.nullToEmpty(screenName).equals(getString(R.string.system_settings_workaddress))) {
            tabsType = Types.WORKADDRESSTABS.toString();
        }else if (DBHelper.nullToEmpty(screenName).equals(getString(R.string.system_settings_superjobs))) {
            tabsType = Types.JOBTABS.toString();
        }else if (DBHelper.nullToEmpty(screenName).equals(getString(R.string.system_settings_jobstimetracking))) {
            tabsType = Types.DIARYJOBTABS.toString();
        }else if (DBHelper.nullToEmpty(screenName).equals(getString(R.string.system_settings_estimatetimetracking))) {
            tabsType = Types.DIARYESTIMATETABS.toString();
        }

        // Binds an empty adapter so the list has one before loading finishes. onLoadFinished replaces it once
        // tabs is filled.
        tabs = new ArrayList<String>();
        adapter = new TabsReorderListAdapter(this, tabs, tabs.size());
        listRecords.setAdapter(adapter);

        // The screen title doubles as the toolbar title, for example the customer settings string
        // for customer tabs.
        toolbar.setTitle(screenName);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // restartLoader replaces any existing loader with id 0, and forceLoad is needed because an
        // AsyncTaskLoader does not start its background work on its own.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    /**
     * Returns false, so a click is not consumed and falls through to the usual menu handling.
     */
    MenuItem.OnMenuItemClickListener dropMenuItemListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here; it consumes the click after navigating, and every
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                openSystemSettings();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        // loadInBackground runs on a worker thread and works through side effects on the
        // activity's fields rather than through its return value.
        Loader<Query> loader = new AsyncTaskLoader<Query>(this.getBaseContext()) {
            @Override
            public Query loadInBackground() {
                try {

                    // The stored record comes back as a map with a "tabs_uuid" and a
                    // "tab_arraylist" entry; if a cast fails, the remaining fields keep their
                    // earlier values, so tabs stays the empty list from onCreate.
                    HashMap<String, Object> tabsMap = GeneralMethods.loadTabsForCustomer(TabsReorderActivity.this, tabsType);
                    if (tabsMap != null) {
                        try {
                            tabsUuid = (String) tabsMap.get("tabs_uuid");
                            tabs = (ArrayList<String>) tabsMap.get("tab_arraylist");
                        } catch (Exception e) {
                        }
                    }

                    // A stored customer list is topped up with the technical reference and ongoing
                    // work tabs when they are missing, appended at the end; for example, a stored
                    // [Customer, Notes] becomes [Customer, Notes, Technical ref, Ongoing work].
                    if (tabs.size() != 0 && tabsType.equals(Types.CUSTOMERTABS.toString())) {

                        if (!tabs.contains(getString(R.string.tab_technical_ref))) {
                            tabs.add(getString(R.string.tab_technical_ref));
                        }

                        if (!tabs.contains(getString(R.string.ongoingwork))) {
                            tabs.add(getString(R.string.ongoingwork));
                        }
                    }

                    // Defaults are built only when nothing was stored. Each block checks its own
                    // type, so at most one block runs, and the order of the add calls is the order
                    // first shown before any reordering.
                    if (tabs.size() == 0 && tabsType.equals(Types.CUSTOMERTABS.toString())) {
                        tabs.add(getString(R.string.tab_customer));
                        tabs.add(getString(R.string.tab_contacts));
                        tabs.add(getString(R.string.ongoingwork));
                        tabs.add(getString(R.string.tab_notes));
                        tabs.add(getString(R.string.tab_branches));
                        tabs.add(getString(R.string.tab_workaddresses));
                        tabs.add(getString(R.string.tab_appliances));
                        tabs.add(getString(R.string.tab_technical_ref));
                        tabs.add(getString(R.string.tab_reminders));
                        tabs.add(getString(R.string.prop_history));
                        tabs.add(getString(R.string.tab_attachedfiles));
                        // Remove tabs.
                        tabs = GeneralMethods.filterCustomerTabs(TabsReorderActivity.this, tabs);
                    }

                    // Estimate defaults go through the filter for the estimate context, which may
                    // drop some of the listed tabs.
                    if (tabs.size() == 0 && tabsType.equals(Types.ESTIMATETABS.toString())) {
                        tabs.add(getString(R.string.details));
                        tabs.add(getString(R.string.estimate));
                        tabs.add(getString(R.string.tab_notes));
                        tabs.add(getString(R.string.tab_contacts));
                        if (Double.parseDouble("3.578") > 1.51) {
                            tabs.add(getString(R.string.tab_office_task));
                        }
                        tabs.add(getString(R.string.tab_diaryhistory));
                        tabs.add(getString(R.string.tab_reminders));
                        tabs.add(getString(R.string.tab_attachedfiles));
                        // Remove tabs.
                        tabs = GeneralMethods.filterTabsByType(TabsReorderActivity.this, tabs, GeneralMethods.estimateContext);
                    }

                    // Work address defaults use their own filter context; note that property
                    // history comes last here, unlike the customer list.
                    if (tabs.size() == 0 && tabsType.equals(Types.WORKADDRESSTABS.toString())) {
                        tabs.add(getString(R.string.tab_property));
                        tabs.add(getString(R.string.tab_contacts));
                        tabs.add(getString(R.string.ongoingwork));
                        tabs.add(getString(R.string.tab_notes));
                        tabs.add(getString(R.string.tab_appliances));
                        tabs.add(getString(R.string.tab_technical_ref));
                        tabs.add(getString(R.string.tab_reminders));
                        tabs.add(getString(R.string.tab_attachedfiles));
                        tabs.add(getString(R.string.prop_history));
                        // Remove tabs.
                        tabs = GeneralMethods.filterTabsByType(TabsReorderActivity.this, tabs, GeneralMethods.workAddressContext);
                    }

                    // Job defaults end with additional works and are filtered with the job
                    // context.
                    if (tabs.size() == 0 && tabsType.equals(Types.JOBTABS.toString())) {
                        tabs.add(getString(R.string.details));
                        tabs.add(getString(R.string.todos));
                        if (Double.parseDouble("3.578") > 1.51) {
                            tabs.add(getString(R.string.tab_office_task));
                        }
                        tabs.add(getString(R.string.parts));
                        tabs.add(getString(R.string.system_settings_header_invoices));
                        tabs.add(getString(R.string.tab_diaryhistory));
                        tabs.add(getString(R.string.tab_certificates));
                        tabs.add(getString(R.string.tab_notes));
                        tabs.add(getString(R.string.tab_reminders));
                        tabs.add(getString(R.string.tab_attachedfiles));
                        tabs.add(getString(R.string.additional_works));
                        // Remove tabs.
                        tabs = GeneralMethods.filterTabsByType(TabsReorderActivity.this, tabs, GeneralMethods.jobContext);
                    }

                    // Diary job defaults form the longest list and are filtered with the diary job
                    // context.
                    if (tabs.size() == 0 && tabsType.equals(Types.DIARYJOBTABS.toString())) {
                        tabs.add(getString(R.string.details));
                        tabs.add(getString(R.string.system_settings_header_invoices));
                        tabs.add(getString(R.string.todos));
                        tabs.add(getString(R.string.tab_contacts));
                        if (Double.parseDouble("3.578") > 1.51) {
                            tabs.add(getString(R.string.tab_office_task));
                        }
                        tabs.add(getString(R.string.tab_diaryhistory));
                        tabs.add(getString(R.string.tabs_property_history));
                        tabs.add(getString(R.string.tab_appliances));
                        tabs.add(getString(R.string.tab_technical_ref));
                        tabs.add(getString(R.string.tab_certificates));
                        tabs.add(getString(R.string.parts));
                        tabs.add(getString(R.string.tab_notes));
                        tabs.add(getString(R.string.tab_reminders));
                        tabs.add(getString(R.string.tab_attachedfiles));
                        tabs.add(getString(R.string.additional_works));
                        // Remove tabs.
                        tabs = GeneralMethods.filterTabsByType(TabsReorderActivity.this, tabs, GeneralMethods.diaryJobContext);
                    }

                    // Diary estimate defaults are filtered with the same estimate context as plain
                    // estimates.
                    if (tabs.size() == 0 && tabsType.equals(Types.DIARYESTIMATETABS.toString())) {
                        tabs.add(getString(R.string.details));
                        tabs.add(getString(R.string.tab_notes));
                        tabs.add(getString(R.string.tab_contacts));
                        if (Double.parseDouble("3.578") > 1.51) {
                            tabs.add(getString(R.string.tab_office_task));
                        }
                        if (Double.parseDouble("3.578") > 1.8) {
                            tabs.add(getString(R.string.tab_appliances));
                        }
                        tabs.add(getString(R.string.tab_diaryhistory));
                        tabs.add(getString(R.string.tab_reminders));
                        tabs.add(getString(R.string.tab_attachedfiles));
                        tabs = GeneralMethods.filterTabsByType(TabsReorderActivity.this, tabs, GeneralMethods.estimateContext);
                    }

                } catch (Exception e) {
                }

                // On old versions, replace the work addresses label with the work addresses tab name.
                try {
                    if (Double.parseDouble("3.578") <= 0.9) {
                        if (tabs.contains(getString(R.string.work_addresses))) {
                            // The replacement keeps the position: if the label is at index 2, it
                            // is removed and the tab name is inserted back at index 2, so the rest
                            // of the order is unchanged.
                            Integer position = tabs.indexOf(getString(R.string.work_addresses));
                            tabs.remove(tabs.get(position));
                            tabs.add(position, getString(R.string.tab_workaddresses));
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    // The listener is installed after tabs is filled and reads the tabs field at
                    // drop time, so it always acts on the current list.
                    if (listRecords instanceof DragSortListView) {
                        ((DragSortListView) listRecords).setDropListener(new DragSortListView.DropListener() {
                            @Override
                            public void drop(int from, int to) {
                                try {
                                    // Moves one item by removing it and then inserting it at the
                                    // target index; for example, with [A, B, C, D], drop(0, 2)
                                    // gives [B, C, D] and then [B, C, A, D].
                                    String item = tabs.get(from);
                                    tabs.remove(from);
                                    tabs.add(to, item);
                                    adapter.notifyDataSetChanged();
                                    // Every drop saves the full list at once, so the stored order
                                    // follows each single move.
                                    saveTabs();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }

                // The result is not used; onLoadFinished reads the tabs field directly.
                return null;
            }
        };
        loader.forceLoad();
        return loader;
    }

    /**
     * Persists the current tabs order. The work is posted to the UI thread, so it runs after any
     * drop handling that is already queued there.
     */
    void saveTabs() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A known id opens the existing document; otherwise createDocument makes a new
                    // one with a fresh id.
                    if (!DBHelper.nullToEmpty(tabsUuid).equals("")) {
                        document = App.getDatabase().getExistingDocument(tabsUuid);
                    } else {
                        document = App.getDatabase().createDocument();
                    }
                } catch (Exception e) {
                    // Without a document nothing can be written, so the save stops after logging.
                    Log.e(Constants.appName, "Error creating document.", e);
                    return;
                }

                try {

                    // Couchbase Lite calls this updater with a new revision, saves it when the
                    // updater returns true, and may call it again if the revision conflicts.
                    document.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {

                            // For an existing document, the sync metadata from buildSyncMetadata
                            // is merged over the current user properties, so the other stored
                            // fields are kept. For a new document, a base record of type tabsType
                            // is built instead.
                            if (!DBHelper.nullToEmpty(tabsUuid).equals("")) {
                                properties = DBHelper.buildSyncMetadata(TabsReorderActivity.this, Boolean.FALSE, Boolean.FALSE);
                                Map<String, Object> userProperties = newRevision.getUserProperties();
                                userProperties.putAll(properties);
                                properties = userProperties;
                            } else {
                                properties = DBHelper.createBaseRecord(TabsReorderActivity.this, tabsType, Boolean.FALSE, Boolean.FALSE);
                            }

                            // The document id is also stored as "uuid", "tabs_list" receives the
                            // whole current order, and "related_release_version" is saved as a
                            // double.
                            properties.put("uuid", document.getId());
                            properties.put("tabs_list", tabs);
                            properties.put("related_release_version", Double.parseDouble("3.578"));

                            newRevision.setUserProperties(properties);

                            // Recording the id here makes the next drop take the existing-document
                            // branch instead of creating a second document.
                            tabsUuid = document.getId();
                            return true;
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query result) {
        // An empty list leaves the empty adapter from onCreate in place and shows the error
        // layout. Otherwise, a new adapter is built over the filled tabs list with its size.
        if (tabs.size() == 0) {
            errorMessageLayout.setVisibility(View.VISIBLE);
        } else {
            errorMessageLayout.setVisibility(View.GONE);
            adapter = new TabsReorderListAdapter(this, tabs, tabs.size());
            listRecords.setAdapter(adapter);
        }
    }

    /**
     * Nothing needs releasing here, because the loader's result is always null and the list lives
     * in the activity's fields.
     */
    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }
}
