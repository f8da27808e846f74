/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a container that swaps in diary,
 * settings, document, part-pickup and new-record fragments. On creation it first handles a
 * launching intent that carries a notification's uuid. It then checks that the initial download
 * finished and loads company and diary-setting values from the local Couchbase Lite database into
 * preferences. After that it shows either a suspended-account error or the drawer and a start
 * fragment picked from the intent. Drawer picks arrive through onDrawerItemSelected and
 * onItemSelected, which replace the container fragment, start other activities or set the toolbar
 * title kept in the static currentTitle. Otto posts of EventTypeOptions open a menu of event
 * types, and EventBus replication events drive a load toast whose progress is tracked in a
 * Replicationstate.
 */
package com.alnodor.v4.Navigation.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Fragments.UserListFragment;
import com.alnodor.v4.Diary.Google.DiaryFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.NormalEventDetailsFragment;
import com.alnodor.v4.Diary.OttoEvents.EventTypeOptions;
import com.alnodor.v4.Diary.OttoEvents.MobileUserSelectedEvent;
import com.alnodor.v4.Jobs.Common.Fragments.OutstandingJobsFragment;
import com.alnodor.v4.Navigation.Fragments.CompanySettingsFragment;
import com.alnodor.v4.Navigation.Fragments.NavigationDrawerFragment;
import com.alnodor.v4.Navigation.Fragments.NewCompanyForm;
import com.alnodor.v4.Navigation.Fragments.NewCustomerForm;
import com.alnodor.v4.Navigation.Fragments.NewSupplierForm;
import com.alnodor.v4.Navigation.Fragments.SystemSettingsFragment;
import com.alnodor.v4.Navigation.Interfaces.INavigationItemSelected;
import com.alnodor.v4.Navigation.Interfaces.NavigationDrawerCallbacks;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ReplicationEvent;
import com.alnodor.v4.OttoEvents.Replicationstate;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Activities.Login;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.FavouriteCustomersFragment;
import com.alnodor.v4.common.Picklist.Activities.Fragments.EngineerPartOperationFragment;
import com.alnodor.v4.common.RecentlyViewed;
import com.alnodor.v4.common.Resolution.DocumentListFragment;
import com.alnodor.v4.myvan.MyVanActivity;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.util.Log;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Acts as both drawer callback targets, so the drawer's item titles come back here as plain
 * strings and are matched against the stored menu titles below.
 */
public class NavigationActivity extends TopActivity implements NavigationDrawerCallbacks, INavigationItemSelected {

    /**
     * The menu titles are static, so they outlive any one instance of the activity; onCreate fills
     * them from string resources before showStartFragment and onDrawerItemSelected compare
     * incoming strings against them with equals.
     */
    private static String diaryMenuTitle = "";
    private static String companySettingsMenuTitle = "";
    private static String systemSettingsMenuTitle = "";
    private static String newSupplierMenuTitle = "";
    private static String documentsMenuTitle = "";
    private static String partPickupMenuTitle = "";
    private static String myVanMenuTitle = "";
    /**
     * Title put back on the toolbar by onCreateOptionsMenu and used as the event title in
     * buildEventIntent; onItemSelected sets it and the default start path clears it.
     */
    private static String currentTitle = "";

    private NavigationDrawerFragment drawerFragment;
    private Toolbar toolbar;
    /**
     * Set from the matched customer record's companynamerequired property in onDrawerItemSelected;
     * it picks NewCompanyForm over NewCustomerForm.
     */
    boolean companyNameRequired;
    /**
     * Created only on the non-suspended path of onCreate; replicationFinished reaches it only once
     * loadToast exists, and both are made together, so the suspended layout never touches it.
     */
    Replicationstate replicationState;
    /**
     * Starts false and changes only when the company document has a non-null suspended property;
     * onCreate reads this field right after loadCompanyDetails to choose the layout.
     */
    boolean suspended = false;
    /**
     * Filled from the company document's uuid property and written back to the companydoc_uuid
     * preference.
     */
    String companyUuid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handled before any layout is set, so a notification can start another activity or queue
        // a dialog before this screen is built.
        if(getIntent() != null){
            handleNotificationIntent();
        }
        // Registers with the Otto bus so eventTypesDialog and mobileUserDiarySelect receive posts.
        AndroidBusProvider.getInstance().register(this);

        // The stored userId goes into Constants.emptyValue and is passed as the error-report
        // user's name, with the stored clientId as its id.
        Constants.emptyValue = GeneralMethods.getPreferenceString(NavigationActivity.this,"userId");
        // A failure while tagging the error-report user is only logged, so startup carries on.
        try{
            Bugsnag.setUser(GeneralMethods.getPreferenceString(NavigationActivity.this, "clientId"), "user@email.com", Constants.emptyValue);
        }catch(Exception e){
            Log.d("NavigationActivity", e.getMessage());
        }
        // A non-null downloadfinished preference is what lets the main screen open; without it the
        // user gets a toast and is sent back to Login.
        if (GeneralMethods.getPreferenceString(NavigationActivity.this,"downloadfinished")!=null) {
            // The reset runs before loadCompanyDetails, so the values that method saves are
            // written after the reset.
            resetGeneralSettings();
            loadCompanyDetails();
            // The suspended layout builds no toolbar, drawer or load toast, so those fields stay
            // null; onBackPressed, onCreateOptionsMenu, onItemSelected and replicationFinished all
            // null-check them for this case.
            if(suspended){
                setContentView(R.layout.textview_error_embed);
                TextView errorView = (TextView) findViewById(R.id.errorView);
                errorView.setText(getString(R.string.error_account_suspended));
                errorView.setVisibility(View.VISIBLE);
                IconTextView errorIcon = (IconTextView)findViewById(R.id.error_icon);
                errorIcon.setVisibility(View.VISIBLE);
            }else{
                setContentView(R.layout.navigation_activity_navigation);
                // The load toast exists only on this path; replicationFinished does nothing while
                // it is null.
                loadToast = new net.steamcrafted.loadtoast.LoadToast(this);
                // Every replication flag starts false, so the first Idle event shows "Syncing
                // active" and the first Syncing event shows the toast.
                replicationState = new Replicationstate();
                replicationState.setSynced(false);
                replicationState.setIdleShown(false);
                toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
                setSupportActionBar(toolbar);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // These titles must be read before the drawer is set up and showStartFragment
                // runs, because both paths match strings against them.
                diaryMenuTitle = getString(R.string.menu_item_view_diary);
                companySettingsMenuTitle = getString(R.string.menu_item_company_settings);
                systemSettingsMenuTitle = getString(R.string.menu_item_system_settings);
                newSupplierMenuTitle = getString(R.string.menu_item_new_supplier);
                documentsMenuTitle = getString(R.string.menu_item_documents);
                partPickupMenuTitle = getString(R.string.part_pickup);
                myVanMenuTitle = getString(R.string.myvan);
                // The drawer fragment is declared in the layout, so it is looked up by id rather
                // than added; setUp ties it to the DrawerLayout and the toolbar.
                drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_drawer);
                drawerFragment.setUp(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);

                // Only on a fresh start: after a recreation the fragment manager restores the
                // container fragment itself, and replacing it here would throw that state away.
                if(savedInstanceState == null) {
                    showStartFragment();
                }
            }
        } else {
            //Show error message to user!
            Toast.makeText(NavigationActivity.this, getString(R.string.download_never_finished), Toast.LENGTH_LONG).show();
            // Login is started and this activity finished, so Back does not return to a screen
            // that cannot load.
            startActivity(new Intent(NavigationActivity.this, Login.class));
            finish();
        }
    }

    /**
     * A REDIRECT extra equal to the system or company settings title opens that settings screen. A
     * REDIRECT with any other value leaves the container as it is. No REDIRECT opens the diary,
     * handed the intent's parcelable event when there is one.
     */
    private void showStartFragment(){
        if(getIntent() != null){
            String from = getIntent().getStringExtra("REDIRECT");
            if(from != null){
                if(from.equals(systemSettingsMenuTitle)){
                    FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                    Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

                    // The replace happens only when the container does not already hold this
                    // fragment type, so a repeat request does not rebuild the screen.
                    if (myFragment == null || !(myFragment instanceof SystemSettingsFragment)) {
                        manager.replace(R.id.container, new SystemSettingsFragment()).commit();
                    }

                }else if (from.equals(NavigationActivity.companySettingsMenuTitle)){
                    FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                    Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

                    if (myFragment == null || !(myFragment instanceof CompanySettingsFragment)) {
                        manager.replace(R.id.container, new CompanySettingsFragment()).commit();
                    }

                }
            }else{
                FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                DiaryFragment diaryFragment = new DiaryFragment();

                // The bundle is attached only when the intent holds an event, so DiaryFragment
                // receives arguments only in that case.
                if(getIntent() != null){
                    Event event = (Event) getIntent().getParcelableExtra("event");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("event", event);

                    if( event != null){
                        diaryFragment.setArguments(bundle);
                    }

                }

                boolean scanningDevice = GeneralMethods.isScanningDevice(NavigationActivity.this);
                if(scanningDevice){
                    if (myFragment == null || !(myFragment instanceof DiaryFragment)) {
                        manager.replace(R.id.container, diaryFragment).commit();
                    }
                }else{
                    if (myFragment == null || !(myFragment instanceof DiaryFragment)) {
                        manager.replace(R.id.container, diaryFragment).commit();
                    }
                }
            }
        }else{
            // Clears both the stored and the shown title before the diary is chosen; toolbar is
            // set here because this method is only called from the non-suspended branch of
            // onCreate.
            currentTitle = "";
            toolbar.setTitle("");
            //default behvaiour
            boolean hasPermission = PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Diary"));

            if (hasPermission) {
                FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

                if (myFragment == null || !(myFragment instanceof DiaryFragment)) {
                    manager.replace(R.id.container, new DiaryFragment()).commit();
                }
            }
        }
    }

    /**
     * Otto handler that offers a list of actions for a diary slot. When the launching intent
     * carries an event, the list comes from historyevent_types and acts on that event; otherwise
     * it comes from event_types and starts a new one.
     */
    @com.squareup.otto.Subscribe
    public void eventTypesDialog(final EventTypeOptions eventOptions){

        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if(!isFinishing()) {

            if (getIntent() != null && (Event) getIntent().getParcelableExtra("event") != null) {


                // Positions 0 and 1 are handled; a tap on any other position does nothing.
                CustomListDialog.Builder builder = new CustomListDialog.Builder(this, R.string.choose_options, R.array.historyevent_types);
                builder.itemColorRes(R.color.default_blue);

                final CustomListDialog dialog = builder.build();
                dialog.show();
                dialog.setListClickListener(new CustomListDialog.ListClickListener() {
                    @Override
                    public void onListItemSelected(int position, String[] elements, String selectedString) {

                        // The launching intent itself is retargeted with setClass, so all of its
                        // existing extras, including "event", travel to CreateEventActivity along
                        // with the ones added here.
                        Intent intent2 = getIntent();
                        Event event = (Event) getIntent().getParcelableExtra("event");
                        switch (position) {
                            // Sends the same extra keys as buildEventIntent, so
                            // CreateEventActivity reads both paths the same way.
                            case 0: intent2.setClass(NavigationActivity.this, CreateEventActivity.class);
                                intent2.putExtra("startTime", eventOptions.startTime);
                                intent2.putExtra("endTime", eventOptions.endTime);
                                intent2.putExtra("interval", eventOptions.interval);

                                // Event type 4 is sent as 3 and type 5 as 2; any other value
                                // passes through unchanged, so type 1 stays 1.
                                if(event.eventType == 4){
                                    event.eventType = 3;
                                }
                                if(event.eventType == 5){
                                    event.eventType = 2;
                                }
                                intent2.putExtra("EventType", event.eventType);

                                intent2.putExtra("eventTitle", event.title);
                                intent2.putExtra("engineerid", eventOptions.engineerId);
                                intent2.putExtra("job_uuid",event.jobUuid);
                                intent2.putExtra("property_uuid",event.propertyUuid);
                                intent2.putExtra("contact_name",event.contactFullName);
                                intent2.putExtra("contact_uuid",event.contactUuid);
                                startActivity(intent2);
                                break;
                            case 1:
                                // Finishes this activity and opens the event on
                                // WorkAddressTabsActivity, with its job uuid under the JOBS key,
                                // its property uuid under the CUSTOMERS key and type set to JOBS.
                                finish();
                                Intent i = new Intent(NavigationActivity.this, WorkAddressTabsActivity.class);
                                i.putExtra("Event", event);
                                i.putExtra(Types.JOBS.toString(), event.jobUuid);
                                i.putExtra(Types.CUSTOMERS.toString(), event.propertyUuid);
                                i.putExtra("type", Types.JOBS.toString());
                                startActivity(i);

                                break;
                        }

                    }
                });
            } else {

                CustomListDialog.Builder builder = new CustomListDialog.Builder(this, R.string.choose_options, R.array.event_types);
                builder.itemColorRes(R.color.default_blue);

                final CustomListDialog dialog = builder.build();
                dialog.show();
                dialog.setListClickListener(new CustomListDialog.ListClickListener() {
                    @Override
                    public void onListItemSelected(int position, String[] elements, String selectedString) {
                        Intent intent;
                        // List positions 0, 1 and 2 build a new event of type 1, 2 or 3; tapping
                        // the third item, for example, starts CreateEventActivity with EventType 3
                        // and currentTitle as its title.
                        switch (position) {
                            case 0:
                                intent = buildEventIntent(eventOptions.startTime, eventOptions.endTime, eventOptions.interval, currentTitle, 1, eventOptions.engineerId);
                                startActivity(intent);
                                break;
                            case 1:
                                intent = buildEventIntent(eventOptions.startTime, eventOptions.endTime, eventOptions.interval, currentTitle, 2, eventOptions.engineerId);
                                startActivity(intent);
                                break;
                            case 2:
                                intent = buildEventIntent(eventOptions.startTime, eventOptions.endTime, eventOptions.interval, currentTitle, 3, eventOptions.engineerId);
                                startActivity(intent);
                                break;
                            // The outstanding-jobs picker needs a connection; without one a toast
                            // is shown instead, and any exception from this block is caught.
                            case 3: //Job
                                try {
                                    ConnectionDetector cDector;
                                    cDector = new ConnectionDetector(NavigationActivity.this);

                                    if (cDector.isConnectingToInternet()) {
                                        OutstandingJobsFragment outstandingJobsFragment = OutstandingJobsFragment.newInstance(eventOptions.startTime,eventOptions.startTime ,eventOptions.interval, eventOptions.engineerId);
                                        outstandingJobsFragment.show(getSupportFragmentManager(), "outstandingJobsFragment");
                                    } else {
                                        Toast.makeText(NavigationActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemSelected(String title) {
        // Selecting the diary (DiaryFragment on attach) clears the stored title and the bar's.
        currentTitle = title;

        if(title.equals(getString(R.string.menu_section_diary))){
            currentTitle = "";
        }
        // The toolbar is null when the suspended layout was shown, so in that case the title is
        // only stored.
        if (toolbar != null) {
            toolbar.setTitle(currentTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open drawer; only with the drawer closed or absent does the
        // normal Back behaviour run.
        if (drawerFragment != null && drawerFragment.isDrawerOpen()) {
            drawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; with the drawer closed it puts currentTitle back on the
        // toolbar and returns true, and while the drawer is open, or with no drawer, it falls back
        // to the superclass.
        if (drawerFragment != null && !drawerFragment.isDrawerOpen()) {
            if (toolbar != null) {
                toolbar.setTitle(currentTitle);
            }
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Shows the user list dialog again only if it was open when state was saved and no
        // fragment with that tag came back, so a restored dialog is not shown twice.
        if (savedInstanceState.getBoolean("userlistdialog")
                && getSupportFragmentManager().findFragmentByTag("userlistdialog") == null) {

            UserListFragment userListDialogFragment = new UserListFragment();
            userListDialogFragment.show(getSupportFragmentManager(), "userlistdialog");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag lookup is the only record of whether the user list dialog was open;
        // onRestoreInstanceState reads the flag stored here.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("userlistdialog");
        if (dialog != null) {
            outState.putBoolean("userlistdialog", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidBusProvider.getInstance().register(this);
        // EventBus registration is paired with the unregister in onStop, so replication events
        // reach replicationFinished only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created in onCreate only on the non-suspended path; it stays null otherwise.
     */
    net.steamcrafted.loadtoast.LoadToast loadToast;

    /**
     * Drives the load toast from replication messages, with the Replicationstate field recording
     * what has been shown. The parameter shadows that field, so this.replicationState is the
     * stored state and replicationState is the incoming event. It is delivered on the main thread
     * because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replicationFinished(final ReplicationEvent replicationState) {
        if (loadToast != null) {
            if (toolbar != null) {
                // Places the toast just under the toolbar: a toolbar 168 pixels high puts it at
                // 218.
                loadToast.setTranslationY(toolbar.getHeight() + 50);
            }

            // Offline and Stopped always show an error toast and leave the stored flags as they
            // are.
            if (replicationState.message.equals("Offline")) {
                loadToast.setText(replicationState.message);
                loadToast.show();
                loadToast.error();
            } else if (replicationState.message.equals("Stopped")) {
                loadToast.setText(replicationState.message);
                loadToast.show();
                loadToast.error();
            } else if (this.replicationState.isIdleShown() && replicationState.message.equals("Syncing")) {

                this.replicationState.setSyncingShown(true);
                this.replicationState.setIdleShown(false);
                this.replicationState.setSynced(false);
                loadToast.setText(replicationState.message);
            } else if (replicationState.message.equals("Syncing") && !this.replicationState.isSyncingShown()) {

                this.replicationState.setSyncingShown(true);
                this.replicationState.setSynced(false);
                loadToast.setText(replicationState.message);
                loadToast.show();
            } else if (replicationState.message.equals("Idle")) {

                // Idle after a shown sync turns the toast to "Synced" success and clears both
                // flags, so the next Syncing shows the toast again.
                if (this.replicationState.isSyncingShown()) {
                    loadToast.setText("Synced");
                    loadToast.success();
                    this.replicationState.setIdleShown(false);
                    this.replicationState.setSyncingShown(false);
                } else {
                    // Idle with nothing shown: for example, first Idle sets idleShown and shows
                    // "Syncing active". If no Syncing arrives within three seconds the toast turns
                    // to success; a Syncing in between clears idleShown and keeps the success from
                    // showing.
                    if (!this.replicationState.isIdleShown()) {
                        this.replicationState.setIdleShown(true);
                        loadToast.setText("Syncing active");
                        loadToast.show();
                        // Created on the main thread inside this handler, so the delayed runnable
                        // also runs on the main thread.
                        Handler handler = new Handler();

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (NavigationActivity.this.replicationState.isIdleShown()) {
                                    loadToast.success();
                                }

                            }
                        }, 3000L);
                    }
                }
            }
        }
    }

    //Load the suspension state, country and currency from the company document and store them in the preferences.
    boolean loadCompanyDetails(){
        // With a stored company document uuid that document is read directly; otherwise the first
        // row of a COMPANYDETAILS type query is used.
        if(GeneralMethods.getPreferenceString(NavigationActivity.this, "companydoc_uuid")!=null)
        {
            Document document = App.getDatabase().getDocument(GeneralMethods.getPreferenceString(NavigationActivity.this, "companydoc_uuid"));
            // Both null checks leave the defaults in place, suspended false and companyUuid
            // unchanged, when the document or its properties are missing.
            if(document!=null){
                Map<String, Object> mymap = document.getProperties();
                if(mymap != null) {
                    // Only a present suspended value changes the field, so a document without it
                    // leaves the account marked as not suspended.
                    if(mymap.get("suspended") != null)
                        suspended = GeneralMethods.isTruthy(mymap.get("suspended"));
                    companyUuid = (String)mymap.get("uuid");
                    // The country id goes through toInt so it can be saved as an int preference.
                    int countryid = GeneralMethods.toInt(mymap.get("lookup_countriesid"));
                    String currencyChar = (String)mymap.get("currencychar");
                    String currencyCode = (String)mymap.get("currencycode");
                    // OnAssets is written only when the document has the migratedtoasset key, so
                    // an older stored value stays otherwise.
                    if(mymap.containsKey("migratedtoasset"))
                        GeneralMethods.saveBooleanPreference(NavigationActivity.this, "OnAssets", (Boolean)mymap.get("migratedtoasset"));
                    GeneralMethods.saveIntPreference(NavigationActivity.this, "lookup_countriesid", countryid);
                    // The document's own uuid property is stored back under the preference key
                    // used to find it.
                    GeneralMethods.saveStringPreference(NavigationActivity.this, "companydoc_uuid", companyUuid);
                    GeneralMethods.saveStringPreference(NavigationActivity.this, "currencychar", currencyChar);
                    GeneralMethods.saveStringPreference(NavigationActivity.this, "currencycode", currencyCode);
                }
            }
        }
        else{

            // The type query is the fallback when no company uuid is stored; saving
            // companydoc_uuid below means the direct lookup path is taken next time.
            Query query = DBHelper.createTypeQuery(Types.COMPANYDETAILS.toString());
            if (query != null) {
                try {
                    // Only the first row is used; with no rows next() gives null and nothing is
                    // saved.
                    QueryRow row = query.run().next();
                    if (row != null) {

                        Map<String, Object> mymap = row.getDocument().getProperties();
                        if (mymap != null) {
                            if(mymap.get("suspended") != null)
                                suspended = GeneralMethods.isTruthy(mymap.get("suspended"));
                            companyUuid = (String)mymap.get("uuid");
                            int countryid = GeneralMethods.toInt(mymap.get("lookup_countriesid"));
                            String currencyChar = (String)mymap.get("currencychar");
                            String currencyCode = (String)mymap.get("currencycode");
                            GeneralMethods.saveIntPreference(NavigationActivity.this, "lookup_countriesid", countryid);
                            GeneralMethods.saveStringPreference(NavigationActivity.this, "companydoc_uuid", companyUuid);
                            if(mymap.containsKey("migratedtoasset")) {
                                GeneralMethods.saveBooleanPreference(NavigationActivity.this, "OnAssets", (Boolean)mymap.get("migratedtoasset"));
                            }
                            GeneralMethods.saveStringPreference(NavigationActivity.this, "currencychar", currencyChar);
                            GeneralMethods.saveStringPreference(NavigationActivity.this, "currencycode", currencyCode);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the fallback is logged and leaves the earlier defaults in
                    // place.
                    Log.e("Company Details", "Error to get Company Details", e);
                }
            }
        }
        // The diary's choices to hide or grey out events by status (the DiarySettings document, saved on the phone or
        // synced) go to the preferences that DBHelper.getDiaryEvents reads them from.
        try {
            // The diary-settings document is found through the diary view keyed by its type, and
            // only the first matching row is read.
            Query diarySettings = App.getDatabase().getView(com.alnodor.v4.Database.DiaryViews.getDiaryViews()).createQuery();
            diarySettings.setKeys(java.util.Collections.<Object>singletonList(Types.DIARYSETTINGS.toString()));
            QueryRow row = diarySettings.run().next();
            if (row != null) {
                // Each of the four status keys is stored as an int; toInt gives the preference
                // value even when the property is absent.
                for (String key : new String[]{"noaccessevents", "rejectedevents", "abortedevents", "cancelledevents"}) {
                    GeneralMethods.saveIntPreference(NavigationActivity.this, key, GeneralMethods.toInt(row.getDocument().getProperty(key)));
                }
            }
        } catch (Exception e) {
            Log.e("Diary Settings", "Error to get Diary Settings", e);
        }

        // Returns the same flag that onCreate reads from the field.
        return suspended;
    }

    @Override
    public void onDrawerItemSelected(String item){

        if(item.equals(diaryMenuTitle)){

            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (myFragment == null || !(myFragment instanceof DiaryFragment)) {
                manager.replace(R.id.container, new DiaryFragment()).commit();
                return;
            }
        }else if(item.equals(newSupplierMenuTitle)){

            // Opening the new-supplier form requires add permission on suppliers; without it a
            // toast is shown and nothing else runs.
            if(!PermissionsHelper.canAdd(NavigationActivity.this, Types.SUPPLIERS.toString())) {
                Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                return;
            }

            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (myFragment == null || !(myFragment instanceof NewSupplierForm)) {
                manager.replace(R.id.container, new NewSupplierForm()).commit();
                return;
            }
        }
        else if (item.equals(companySettingsMenuTitle)){

            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (myFragment == null || !(myFragment instanceof CompanySettingsFragment)) {
                manager.replace(R.id.container, new CompanySettingsFragment()).commit();
                return;
            }
        }else if(item.equals(systemSettingsMenuTitle)){

            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (myFragment == null || !(myFragment instanceof SystemSettingsFragment)) {
                manager.replace(R.id.container, new SystemSettingsFragment()).commit();
                return;
            }
        }else if(item.equals(documentsMenuTitle)){

            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (myFragment == null || !(myFragment instanceof DocumentListFragment)) {
                manager.replace(R.id.container, new DocumentListFragment()).commit();
                return;
            }
        }else if(item.equals(partPickupMenuTitle)){

            // Part pickup needs read permission on EngineerPartsPickup and a connection, checked
            // in that order, each ending the method with a toast on failure.
            if(!PermissionsHelper.canRead(this,"EngineerPartsPickup")){
                Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                return;
            }
            ConnectionDetector cDetect = new ConnectionDetector(NavigationActivity.this);
            if(!cDetect.isConnectingToInternet()){
                Toast.makeText(NavigationActivity.this, getString(R.string.warning_internet_msg), Toast.LENGTH_LONG).show();
                return;
            }
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (myFragment == null || !(myFragment instanceof EngineerPartOperationFragment)) {
                manager.replace(R.id.container, new EngineerPartOperationFragment()).commit();
                return;
            }
        }else if(item.equals(myVanMenuTitle)){
            // My Van needs a connection; after the activity is started the method continues to the
            // checks below.
            ConnectionDetector cDetector = new ConnectionDetector(this);
            if(!cDetector.isConnectingToInternet()){
                Toast.makeText(this, getString(R.string.warning_internet_msg), Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(NavigationActivity.this, MyVanActivity.class));
        }

        // Favourite customers always replaces the container, even when it already shows that
        // fragment, and sets the action bar title before returning.
        if(item.equals(getString(R.string.favourite_customers))){
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            getSupportActionBar().setTitle(getString(R.string.favourite_customers));
            manager.replace(R.id.container, new FavouriteCustomersFragment()).commit();


            return;
        }

        NavigationDrawerFragment navDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);

        if (navDrawer != null) {

            // Record i in this array is matched to row i of the drawer's query enumerator, so the
            // two must stay in the same order for the right document id to be used.
            String[] records = navDrawer.getCustomerRecords();

            for (int i = 0; i < records.length; i++) {

                if (records[i].equals(item)) {
                    String response = navDrawer.getCustomerQueryEnumorator().getRow(i).getDocumentId();
                    Document customerDoc = ((App) NavigationActivity.this.getApplication()).getDatabase().getExistingDocument(response);
                    // companynamerequired may be a String, an Integer or a Boolean: "true" gives
                    // true, 1 gives true and any other integer false; a value of another type
                    // leaves the previous setting.
                    Object value = customerDoc.getProperties().get("companynamerequired");

                    if (value instanceof String) {
                        this.companyNameRequired = Boolean.parseBoolean((String) value);
                    } else if (value instanceof Integer) {
                        this.companyNameRequired = ((Integer) value).equals(new Integer(1)) ? true : false;
                    } else if (value instanceof Boolean) {
                        this.companyNameRequired = (Boolean) value;
                    }

                    // Opening either new-record form requires add permission on customers; the
                    // form gets the record type's document id and title.
                    if(PermissionsHelper.canAdd(NavigationActivity.this, Types.CUSTOMERS.toString())) {
                        if (companyNameRequired) {
                            this.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                                    NewCompanyForm.newInstanceForCustomer(response, item, false)).commit();
                        } else {
                            this.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container,
                                            NewCustomerForm.newInstance(response, item, false)).commit();
                        }
                    }else{
                        Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                }
            }


            // Each recently viewed entry whose name equals the title is opened by its type, after
            // a read permission check.
            List<RecentlyViewed> data = navDrawer.getRecentlyReviewedList();

            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getName().equals(item)) {
                        if (data.get(i).getType() == RecentlyViewed.TYPE_CUSTOMER) {
                            if(PermissionsHelper.canRead(NavigationActivity.this,Types.CUSTOMERS.toString())) {
                                Intent intent = new Intent(NavigationActivity.this, CustomerTabsActivity.class);
                                intent.putExtra("uuid", data.get(i).getUuid());
                                startActivity(intent);
                            }else{
                                Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                            }

                        } else if (data.get(i).getType() == RecentlyViewed.TYPE_NONE) {
                            if(PermissionsHelper.canRead(NavigationActivity.this,Types.CUSTOMERS.toString())) {
                                Intent intent = new Intent(NavigationActivity.this, WorkAddressTabsActivity.class);
                                intent.putExtra("AllInOneActivity", "AllInOneActivity");
                                intent.putExtra("uuid", data.get(i).getUuid());
                                startActivity(intent);
                            }else{
                                Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                            }
                        } else if (data.get(i).getType() == RecentlyViewed.TYPE_SUPPLIER) {
                            if(PermissionsHelper.canRead(NavigationActivity.this,Types.SUPPLIERS.toString())) {
                                Intent supplierTabs = new Intent(NavigationActivity.this, SuppliersTabActivity.class);
                                supplierTabs.putExtra("uuid", data.get(i).getUuid());
                                startActivity(supplierTabs);
                            }else{
                                Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                            }
                        } else if (data.get(i).getType() == RecentlyViewed.TYPE_EVENT) {

                            // The visit's original_type tells the right it needs: 2 estimates, 3 jobs.
                            int eventType = data.get(i).getEvent().originalType;
                            // Types other than 2 and 3 pass both halves of this test without a
                            // check; type 1, for example, opens with no permission lookup.
                            if( (eventType != 2 || PermissionsHelper.canRead(NavigationActivity.this,Types.ESTIMATE.toString())) &&
                                    (eventType != 3 || PermissionsHelper.canRead(NavigationActivity.this,Types.JOBS.toString()))) {
                                // Logs an analytics event with the stored client and user ids
                                // before opening the visit.
                                FirebaseAnalytics mFirebaseAnalytics = ((App) getApplication()).getDefaultTracker();

                                Bundle eventBundle = new Bundle();
                                eventBundle.putString("item_category", "diary_event");
                                eventBundle.putString("client_id", GeneralMethods.getPreferenceString(this,"clientId"));
                                eventBundle.putString("user_id", GeneralMethods.getPreferenceString(this, "userId"));

                                mFirebaseAnalytics.logEvent("open_event_screen", eventBundle);

                                Intent intent = new Intent(NavigationActivity.this, WorkAddressTabsActivity.class);
                                intent.putExtra("CalEvent", data.get(i).getEvent());
                                intent.putExtra("AllInOneActivity", "AllInOneActivity");
                                startActivity(intent);
                            }else{
                                Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                            }

                        }else{
                            Toast.makeText(this, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds an explicit intent for CreateEventActivity; the eventView flag travels under the
     * "interval" key.
     */
    public Intent buildEventIntent(long startTime, long endTime, boolean eventView, String eventName, int eventType, int engineerId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, CreateEventActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("interval", eventView);
        intent.putExtra("EventType", eventType);
        intent.putExtra("eventTitle", eventName);
        intent.putExtra("engineerid", engineerId);
        return intent;
    }

    /**
     * Acts only when the intent's extras hold a uuid, and goes further only for the diary
     * category. An intent with no extras throws inside the try and is caught, so an ordinary
     * launch passes through.
     */
    void handleNotificationIntent(){
        try {

            Intent intent = getIntent();

            if(intent.getExtras().getString("uuid") != null){
                this.trackNotificationClick();
                if(intent.getExtras().getString("category") != null &&
                        intent.getExtras().getString("category").equals(Types.DIARY.toString())){

                    // The event is looked up in the local database by the notification's uuid.
                    Document evtDoc = App.getDatabase().getDocument(intent.getExtras().getString("uuid"));
                    Map<String, Object> data = null;
                    if(evtDoc != null){
                        try {
                            data = evtDoc.getProperties();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // When the event is not stored locally, types 2 and 3 ask for an ad hoc
                    // replication of just that uuid and open WorkAddressTabsActivity with the
                    // type. Any other type does nothing, and the method returns either way.
                    if (evtDoc == null || data == null) {

                        if(intent.getExtras().getInt("original_type")!=0){
                            int eventtype = intent.getExtras().getInt("original_type");
                            if(eventtype==3 || eventtype==2){
                                //Check and download at least that event
                                List<String> uuids = new ArrayList<>();
                                uuids.add(intent.getExtras().getString("uuid"));
                                AdhocReplication adHocRep = new AdhocReplication();
                                // Type 2 passes 11 and type 3 passes 6 to the replication, along
                                // with the single-uuid list.
                                if(eventtype == 2)
                                    adHocRep.startReplication(true, uuids, 11, NavigationActivity.this);
                                if(eventtype == 3)
                                    adHocRep.startReplication(true, uuids, 6, NavigationActivity.this);


                                Intent ct = new Intent(NavigationActivity.this, WorkAddressTabsActivity.class);
                                ct.putExtra("event_type", eventtype);
                                ct.putExtra("AllInOneActivity", "AllInOneActivity");
                                ct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(ct);
                            }
                        }

                        return;
                    }

                    // An original_type of 1 shows the event details as a dialog over this screen;
                    // any other type opens the event on WorkAddressTabsActivity.
                    if (((Integer)data.get("original_type")) == 1) {
                        Event calEvent = DBHelper.createEventFromDocument(this, evtDoc);
                        // createEventFromDocument can give null, in which case nothing is shown.
                        if (calEvent != null) {
                            NormalEventDetailsFragment fragment = NormalEventDetailsFragment.newInstance(calEvent);
                            fragment.show(getSupportFragmentManager(), "dialog");

                        }
                    } else {

                        Event calEvent = DBHelper.createEventFromDocument(this, evtDoc);
                        if (calEvent != null) {
                            Intent ct = new Intent(NavigationActivity.this, WorkAddressTabsActivity.class);
                            ct.putExtra("CalEvent", calEvent);
                            ct.putExtra("AllInOneActivity", "AllInOneActivity");
                            ct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(ct);
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    void trackNotificationClick(){
        // Records a notification_clicked analytics event with the stored client and user ids.
        FirebaseAnalytics mFirebaseAnalytics = ((App) getApplication()).getDefaultTracker();

        Bundle eventBundle = new Bundle();
        eventBundle.putString("item_category", "notifications");
        eventBundle.putString("client_id", GeneralMethods.getPreferenceString(this,"clientId"));
        eventBundle.putString("user_id", GeneralMethods.getPreferenceString(this, "userId"));

        mFirebaseAnalytics.logEvent("notification_clicked", eventBundle);
    }

    void resetGeneralSettings(){
        // Delegates to GeneralMethods.resetSettings; onCreate calls it before loadCompanyDetails.
        GeneralMethods.resetSettings(NavigationActivity.this);
    }

    @com.squareup.otto.Subscribe
    public void mobileUserDiarySelect(MobileUserSelectedEvent event) {}

}
