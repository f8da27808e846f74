/*
 * Shows one customer as a grid of tabs, where each tab swaps a matching fragment into the
 * container. onCreate reads the customer uuid from the intent, starts replication of that record,
 * and, depending on how the screen was opened, starts a loader that reads CustomerDetails.
 * onLoadFinished then builds the toolbar, the tab grid, the details fragment and the bottom sheet.
 * An Otto bus event marks the end of replication; it builds the tabs and runs any load that was
 * deferred. The boolean preference "replication finished" is shared between these paths and keeps
 * the event from rebuilding the tabs twice.
 */
package com.alnodor.v4.Customer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Fragments.CustomerViewFragment;
import com.alnodor.v4.Customer.Model.CustomerDetails;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Fragments.OngoingWorkListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.JobHistoryListFragment;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Assets.CustomerAssetListFragment;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.WorkAddress.Fragments.WorkAddressListFragment;
import com.alnodor.v4.WorkAddress.Model.TT_Tabs;
import com.alnodor.v4.WorkAddress.Model.TabsAdapter;
import com.alnodor.v4.WorkAddress.Model.TabsStructure;
import com.alnodor.v4.WorkAddress.Model.TabsViewModel;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment;
import com.alnodor.v4.common.Branches.Fragments.BranchesListFragment;
import com.alnodor.v4.common.GenericCreateFilenameFragement;
import com.alnodor.v4.common.Notes.Fragments.NotesListsFragment;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.Reminders.Fragments.RemindersMainScreenFragment;
import com.alnodor.v4.common.appliances.Fragments.CustomerAppliancesListFragment;
import com.alnodor.v4.common.appliances.Fragments.TechnicalReferenceListFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactsListFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Fields marked InjectView are filled from this layout, so toolbar and loadingLayout can be used
 * in onCreate once super.onCreate has run.
 */
@ContentView(R.layout.customertabs_act)
public class CustomerTabsActivity extends TopActivity
        implements LoaderManager.LoaderCallbacks<CustomerDetails>, TabsAdapter.Listener {
    /**
     * Stays null until a load finishes, yet onTabClick reads it for the contacts and work-address
     * tabs.
     */
    CustomerDetails customer;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    String customerUuid;
    RecyclerView tabList;
    DisposableObserver<TabsStructure> tabsObserver;
    TabsViewModel tabsViewModel;
    @InjectView(R.id.loading_layout)
    LinearLayout loadingLayout;
    TabsStructure tabsStructure;
    int savedTabIndex = -1;
    Map<String, Fragment> fragments = new LinkedHashMap<>();
    /**
     * Set by the replication event and saved in the instance state, so a recreated screen can load
     * at once instead of waiting for an event that will not come again.
     */
    boolean replicationFinished = false;
    /**
     * Restored from saved state so that a recreated activity does not start replication a second
     * time.
     */
    boolean replicationStarted = false;
    String searchType = "";
    /**
     * True when the screen was not opened from a customer search; back navigation then goes to
     * NavigationActivity.
     */
    boolean returnToNavigation = false;
    /**
     * Set when a search opened the screen without a search type; the load then waits for the
     * replication event.
     */
    boolean searchTypeMissing = false;
    /**
     * Makes sure the deferred load for a missing search type runs only once.
     */
    boolean searchLoaded = false;
    /**
     * The wait toast for non-local searches, kept so the replication event can cancel it.
     */
    Toast toast;
    private BottomSheetBehavior bottomSheet;

    /**
     * Picks the fragment by comparing the name with each label in the TT_Tabs singleton, so labels
     * must be set before the tabs are clicked. The details tab keeps the current title, every
     * other tab sets its name as the title, and an unknown name falls back to placeholder fragment
     * 0.
     */
    @Override
    public void onTabClick(String tabName) {
        if (bottomSheet != null) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (!tabName.equals(TT_Tabs.getInstance().getDetails())) {
            setTitle(tabName);
        }
        Fragment fragment;

        if (tabName.equals(TT_Tabs.getInstance().getDetails()) ) {
            Bundle newBundle = new Bundle();
            // The details fragment receives the whole customer parcel rather than the uuid.
            newBundle.putParcelable("customer_object_key", customer);
            fragment = new CustomerViewFragment();
            fragment.setArguments(newBundle);
        } else if (tabName.equals(TT_Tabs.getInstance().getOngoingworks())){
            fragment = OngoingWorkListFragment.newInstance(customerUuid);
        } else if (tabName.equals(TT_Tabs.getInstance().getContacts())) {
            fragment = ContactsListFragment.newInstance(customerUuid, Types.CUSTOMERCONTACTS.toString(), customer.getHasBranches(), customer.getHasCompanyRequired(), null);
        } else if (tabName.equals(TT_Tabs.getInstance().getBranches())) {
            fragment = BranchesListFragment.newInstance(customerUuid, Types.CUSTOMERBRANCHES.toString());
        } else if (tabName.equals(TT_Tabs.getInstance().getHistory())){
            fragment = JobHistoryListFragment.newInstance(customerUuid);
        } else if (tabName.equals(TT_Tabs.getInstance().getAppliances())) {
            fragment = CustomerAppliancesListFragment.newInstance(customerUuid);
        } else if (tabName.equals(TT_Tabs.getInstance().getAssets())) {
            fragment = CustomerAssetListFragment.Companion.newInstance(customerUuid);
        } else if (tabName.equals(TT_Tabs.getInstance().getTechincalRef())) {
            fragment = TechnicalReferenceListFragment.newInstance(customerUuid);
        } else if (tabName.equals(TT_Tabs.getInstance().getWorkaddresses())) {
            fragment = WorkAddressListFragment.newInstance(customerUuid, customer.getHasBranches(), customer.getCustomer_name());
        } else if (tabName.equals(TT_Tabs.getInstance().getNotes())) {
            fragment = NotesListsFragment.newInstance(customerUuid, Types.CUSTOMERNOTES.toString());
        } else if (tabName.equals(TT_Tabs.getInstance().getRemiders())) {
            fragment = RemindersMainScreenFragment.newInstanceForWorkAddress(null, customerUuid, Types.CUSTOMERREMINDERS.toString());
        } else if (tabName.equals(TT_Tabs.getInstance().getAttachedfiles())) {
            fragment = AttachedFilesListFragment.newInstance(customerUuid, Types.CUSTOMERFILES.toString());
        } else {
            fragment = SuppliersTabActivity.PlaceHolderFragment.newInstance(0);
        }
        // commitAllowingStateLoss lets this run from loader or bus callbacks that may arrive after
        // the state has been saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // After NavigationActivity is started and this activity finishes, super.onBackPressed
        // still runs.
        if (returnToNavigation) {
            Intent i = new Intent(CustomerTabsActivity.this, NavigationActivity.class);
            startActivity(i);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered here and in onResume, and unregistered in onStop, so bus events reach the
        // screen only while it is visible.
        AndroidBusProvider.getInstance().register(this);
        final Intent i = getIntent();
        if (i != null) {
            // If the extra is absent, customerUuid stays null and that null goes into both
            // replication lists.
            if (i.getStringExtra("uuid") != null) {
                customerUuid = i.getStringExtra("uuid");
            }
            // A failure in the Firebase replication call is only printed, so the screen still
            // opens.
            try {
                List<String> itemUuid = new ArrayList<>();
                itemUuid.add(customerUuid);
                FirebaseListener.runReplication(itemUuid, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that the next replication event counts as the first one and builds the
            // tabs.
            GeneralMethods.savePreferenceBoolean(this, "replication finished", false);
            // onSaveInstanceState always writes true here, so any recreated instance skips
            // starting replication again.
            if (savedInstanceState != null && savedInstanceState.getBoolean("replication started")) {
                replicationStarted = true;
            }
            // Four entry paths. A search of type "localsearchfragment" loads at once. Any other
            // search type also loads at once but shows a wait toast. A search with no type defers
            // the load to the replication event. A non-search entry loads at once and routes back
            // to navigation.
            if (i.getStringExtra("customers_search") != null) {
                if (i.getStringExtra("searchtype") != null) {
                    searchType = i.getStringExtra("searchtype");
                    if (searchType.equals("localsearchfragment")) {
                        // initLoader reuses the loader with id 0 if one exists, and forceLoad
                        // makes it read the database again every time.
                        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
                    } else {
                        toast = Toast.makeText(this, "Please wait for more data to load", Toast.LENGTH_LONG);
                        toast.show();
                        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
                    }
                } else {
                    searchTypeMissing = true;
                }
            } else {
                returnToNavigation = true;
                getSupportLoaderManager().initLoader(0, null, this).forceLoad();
            }
            //start replication
            if (!replicationStarted) {
                // When the document is already stored locally, the details are loaded now instead
                // of waiting for replication.
                if (App.getDatabase().getDocument(customerUuid) != null) {
                    hideLoading();
                    getSupportLoaderManager().initLoader(0, null, this).forceLoad();
                }
                AdhocReplication replication = new AdhocReplication();
                replication.context = this;
                List<String> itemUuid = new ArrayList<>();
                itemUuid.add(customerUuid);

                // The retry count 2 passed here is the value replicationFinished filters on, so
                // the two must stay equal.
                replication.startReplication(false, itemUuid, 2, this);
            }
        }
        // This runs after any hideLoading above, so the loading layout stays visible until
        // onLoadFinished or a restored finished state hides it.
        showLoading();
    }


    /**
     * Called only when no loader with this id exists yet, and each call clears the replication
     * preference again.
     */
    @Override
    public Loader<CustomerDetails> onCreateLoader(int id, Bundle args) {
        GeneralMethods.savePreferenceBoolean(this, "replication finished", false);
        return new CustomerDetailsLoader(CustomerTabsActivity.this, customerUuid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tt, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tab-count subscription so it cannot touch the views of a destroyed activity.
        if (tabsObserver != null) {
            tabsObserver.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it follows the same
            // return-to-navigation rule.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The request codes form a chain. Code 0 opens the filename dialog in mode 3. Code 1 asks for
     * the camera with code 2 if that permission is still missing, and otherwise opens mode 2. Code
     * 2 opens mode 2, or shows a denial toast when the camera is refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GenericCreateFilenameFragement frag = GenericCreateFilenameFragement.newInstance(3, getString(R.string.attach_header));
                    frag.show(getFragmentManager(), "dialog");
                }
            }
            break;
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},
                                2);
                    } else {
                        GenericCreateFilenameFragement frag = GenericCreateFilenameFragement.newInstance(2, getString(R.string.attach_header));
                        frag.show(getFragmentManager(), "dialog");
                    }
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GenericCreateFilenameFragement frag = GenericCreateFilenameFragement.newInstance(2, getString(R.string.attach_header));
                    frag.show(getFragmentManager(), "dialog");
                } else {
                    Toast.makeText(this, getString(R.string.camerapermission_denied), Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 for an absent key, so a missing TAB_INDEX sets savedTabIndex
            // to 0 rather than leaving it at -1.
            if (savedInstanceState.getInt("TAB_INDEX") != -1) {
                savedTabIndex = savedInstanceState.getInt("TAB_INDEX");
            }
            replicationFinished = savedInstanceState.getBoolean("replication finished", false);
            // If replication had already ended before recreation, the details are loaded right
            // away.
            if (replicationFinished) {
                hideLoading();
                getSupportLoaderManager().initLoader(0, null, this).forceLoad();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, because saving state means onCreate has already run and started
        // replication.
        outState.putBoolean("replication started", true);
        outState.putBoolean("replication finished", replicationFinished);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void replicationFinished(AdHocReplicationEvent event) {
        getIntent();
        // Only the event with retry count 2 and that exact message counts. For example, an event
        // with retryCount 1 is ignored entirely and leaves the wait toast showing.
        if (event.retryCount == 2 && event.message.equals("replication finished")) {
            replicationFinished = true;
            // The preference was cleared in onCreate and onCreateLoader. The first matching event
            // builds the tabs and then sets it true, so a second event skips setupTabs.
            if (!GeneralMethods.getPreferenceBoolean(this, "replication finished")) {
                Toast.makeText(this, getString(R.string.loading_finished), Toast.LENGTH_SHORT).show();
                setupTabs();
            }
            // Runs the load deferred for a search with no type, once only.
            if (searchTypeMissing && !searchLoaded) {
                getSupportLoaderManager().initLoader(0, null, this).forceLoad();
                searchLoaded = true;
            }
            GeneralMethods.savePreferenceBoolean(this, "replication finished", true);
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<CustomerDetails> loader, CustomerDetails data) {
        // Data is taken in this order: the database result, then the "customerdetails" parcel from
        // the intent refilled from the database, then an empty placeholder with an error toast.
        customer = data;
        if (data == null) {
            final Intent i = getIntent();
            customer = i.getParcelableExtra("customerdetails");
            if (customer != null) {
                DBHelper.fillCustomerDetails(customer.getUuid(), this, customer);
            }
            if (customer == null) {
                customer = new CustomerDetails(customerUuid, "", "", false, false,  "", "", "", "", "", "", "","");
                Toast.makeText(this, getString(R.string.error_customer_details), Toast.LENGTH_LONG).show();
                hideLoading();
            }
        }
        // Every forceLoad can end here again, so the toolbar, tabs, details fragment and bottom
        // sheet are rebuilt on each delivery.
        fragments = new LinkedHashMap<>();
        hideLoading();
        setupToolbar();
        setupTabs();
        // The details label is set to the localized string before it is used both as the lookup
        // key and as the tab clicked.
        TT_Tabs.getInstance().setDetails(getString(R.string.details));
        onTabClick(TT_Tabs.getInstance().getDetails());
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
        // With peek height 0 and hideable set, the sheet is invisible until the toolbar item
        // expands it.
        bottomSheet.setPeekHeight(0);
        bottomSheet.setHideable(true);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Resets the peek to 0 after each collapse, so a collapsed sheet stays fully out
                // of view.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    CustomerTabsActivity.this.bottomSheet.setPeekHeight(0);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    public void onLoaderReset(Loader<CustomerDetails> loader) {
        //leave blank
    }

    /**
     * Reads bottomSheet only when a menu item is clicked; onLoadFinished assigns it right after
     * this call.
     */
    void setupToolbar() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.design_bottom_shee: {
                        // The item toggles the sheet: if it is anything other than expanded, it
                        // expands; if it is expanded, it collapses.
                        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Tab counts are fetched on the io scheduler and shown on the main thread. Each call creates a
     * new observer and replaces tabsObserver, and onDestroy disposes only the one stored last.
     */
    void setupTabs() {
        tabsViewModel = new TabsViewModel(getApplication(), 6);
        tabsViewModel.setProperty_uuid(customerUuid);
        tabList =  findViewById(R.id.list);
        tabsObserver = new DisposableObserver<TabsStructure>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

                    // If fetching the tab list fails, the default tabs are shown instead, so the
                    // grid is never left empty.
                    showDefaultTabs();

            }

            @Override
            public void onNext(TabsStructure tabs) {
                if (tabs != null) {
                    tabsStructure = tabs;
                    // A non-empty list shows the fetched tabs in a three-column grid; a null or
                    // empty result falls back to the defaults.
                    if (tabsStructure.getCompoundstabs_list().size() > 0) {
                        tabList.setLayoutManager(new GridLayoutManager(CustomerTabsActivity.this, 3));
                        tabList.setAdapter(new TabsAdapter(CustomerTabsActivity.this, tabsStructure.getCompoundstabs_list()));
                    } else {
                        showDefaultTabs();
                    }
                } else {
                    showDefaultTabs();
                }
            }
        };
        tabsViewModel.getItemsCountObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(tabsObserver);
    }

    /**
     * Relies on tabsViewModel, which setupTabs assigns before subscribing, and this is only called
     * from that subscription.
     */
    void showDefaultTabs() {
        tabList.setLayoutManager(new GridLayoutManager(CustomerTabsActivity.this, 3));
        tabList.setAdapter(new TabsAdapter(CustomerTabsActivity.this, tabsViewModel.buildTabsList()));
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads one customer's details off the main thread and keeps the last result it read.
     */
    public static class CustomerDetailsLoader extends AsyncTaskLoader<CustomerDetails> {
        private Context context;
        String uuid;
        CustomerDetails customer;

        public CustomerDetailsLoader(Context context, String uuid) {
            super(context);
            this.uuid = uuid;
            this.context = context;
        }

        @Override
        public CustomerDetails loadInBackground() {
            // Stores the result so that a later onStartLoading can deliver it again without
            // another read.
            customer = DBHelper.fillCustomerDetails(uuid, context, null);
            return customer;
        }

        @Override
        protected void onStartLoading() {
            // Nothing is loaded here when no result is cached; a fresh read happens only when the
            // activity calls forceLoad.
            if (customer != null) {
                deliverResult(customer);
            }
        }
    }
}
