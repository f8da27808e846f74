/*
 * Sets up process-wide state when the application starts: onCreate opens the local Couchbase Lite
 * database through setUpDatabase, registers a connectivity receiver, picks a DEV or LIVE
 * environment, starts Bugsnag and, once a "downloadfinished" preference exists, triggers diary and
 * replication work whenever the app returns to the foreground. The database, its Manager and the
 * application Context live in static fields that other code reads through getDatabase and
 * getContext. applyLocale is called separately with an activity and a numeric string; it stores a
 * US or GB region preference and updates that activity's resources.
 */
package com.alnodor.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Receivers.GlobalConnectionReceiver;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseOptions;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.internal.database.cursor.Cursor;
import com.couchbase.lite.internal.database.sqlite.SQLiteDatabase;
import com.couchbase.lite.util.Log;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.security.ProviderInstaller;
import com.jenzz.appstate.AppState;
import com.jenzz.appstate.adapter.rxjava2.RxAppStateMonitor;
import io.reactivex.functions.Consumer;

/**
 * As the Application subclass, an instance exists before any activity, and its onCreate runs once
 * per process.
 */
public class App extends MultiDexApplication {
    /**
     * Set to true once the Manager constructor returns and not cleared in this file; here it only
     * gates debug log lines in setUpDatabase.
     */
    public static boolean managerCreated;

    /**
     * Chooses the region from MAC read as a number. For example, "30000" parses to 30000, which is
     * above 25000, so "US" is stored and passed to Global_Constants.setUrl, while "25000" or
     * anything lower gives "GB". A null or non-numeric MAC makes parseInt throw, and the catch
     * falls back to GB and reports the exception to Bugsnag. The preference is saved through the
     * static appContext, which onCreate assigns.
     */
    public static void applyLocale(Activity thisActivity, String MAC) {
        Locale locale = new Locale("en", "GB");
        // The JVM default locale becomes plain English whichever region is chosen; only the
        // Configuration below carries the country.
        Locale.setDefault(Locale.ENGLISH);
        try {
            //determine the build region
            int MacNumber = Integer.parseInt(MAC);
            if (MacNumber > 25000) {
                locale = new Locale("en", "US");
                //global build
                GeneralMethods.savePreferenceString(appContext, localePrefKey, "US");
                Global_Constants.setUrl("US");
            } else {
                //UK specific build
                locale = new Locale("en", "GB");
                GeneralMethods.savePreferenceString(appContext, localePrefKey, "GB");
                Global_Constants.setUrl("GB");
            }

        } catch (Exception e) {
            e.printStackTrace();
            locale = new Locale("en", "GB");
            //UK specific build
            GeneralMethods.savePreferenceString(appContext, localePrefKey, "GB");
            Global_Constants.setUrl("GB");
            Bugsnag.notify(e);

        }
        // A fresh Configuration holding only the chosen locale is applied to the activity's
        // base-context resources; both SDK branches end with the same updateConfiguration call.
        Configuration config = new Configuration();
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            thisActivity.createConfigurationContext(config);
            Resources resources = thisActivity.getBaseContext().getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else
        {
            Resources resources = thisActivity.getBaseContext().getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }


    /**
     * Preference key under which applyLocale stores "US" or "GB".
     */
    public static String localePrefKey = "client_locale";

    /**
     * Log or request TAG
     */
    public static String logTag = "FieldApp";
    public static String queryTag = "query";

    public static Context getContext() {
        return appContext;
    }

    /**
     * Assigned in onCreate only after setUpDatabase returns, so getContext returns null until
     * then, and setUpDatabase passes this directly instead.
     */
    private static Context appContext;

    public static Database getDatabase() {
        return database;
    }

    /**
     * Stays null when the Manager could not be created or when both openDatabase and getDatabase
     * fail.
     */
    private static Database database;

    /**
     * Built once in setUpDatabase; onTerminate closes it.
     */
    private static Manager manager;

    /**
     * Called from onCreate. It builds the Manager, opens or creates the "alnodor4" database, hands
     * it to GeneralMethods, migrates the stored UUID when needed and registers the connection
     * receiver. The Manager, database and receiver steps each catch the exception types shown, so
     * such a failure in one step does not stop the later steps.
     */
    public void setUpDatabase() {

        try {
                manager = new Manager(new AndroidContext(this), Manager.DEFAULT_OPTIONS);

            managerCreated = true;
            Log.d(App.logTag, "Manager not created");

            //enable logging for Couchbase lite
            Manager.enableLogging("CBLite", 2);
            Manager.enableLogging("SyncAsyncTask", 2);
            Manager.enableLogging("Sync", 2);
            Manager.enableLogging("Query", 2);
            Manager.enableLogging("View", 2);

            Manager.enableLogging(
                    "Database", 2);

            Log.d(App.logTag, "Manager created");
        } catch (IOException e) {
            e.printStackTrace();
            if (managerCreated)
                Log.d(App.logTag, "Manager not created");
        }
        // if upgrading from forestdb show a message to uninstall and reinstall from google playstore
        if (GeneralMethods.getPreferenceString(App.this,"storage") != null) {
            // The null check above keeps equals from running on a missing preference;
            // migrateLegacyUuid writes "sqlite" to the same key, which does not trigger this
            // message.
            if(GeneralMethods.getPreferenceString(App.this,"storage").equals("forestdb")) {
                Toast.makeText(this,"Please uninstall and reinstall the app from google playstore to benefit from new features and fixes"
                        ,Toast.LENGTH_LONG).show();
            }
        }
        try {
            // create(true) lets openDatabase create "alnodor4" when it is absent; the SQLite
            // storage type matches the db.sqlite3 file that migrateLegacyUuid reads.
            DatabaseOptions options = new DatabaseOptions();
            options.setCreate(true);
            options.setEncryptionKey(null);

             options.setStorageType("SQLite");
            // Skipped when the Manager constructor threw, which leaves database null.
            if (manager != null)
                database = manager.openDatabase("alnodor4", options);
        } catch (CouchbaseLiteException e) {
            // Status 497 also shows a reinstall toast; every CouchbaseLiteException caught here is
            // then printed and reported to Bugsnag.
            if (e.getCBLStatus().getCode() == 497) {
                Toast.makeText(this, "Please perform a fresh install of the application on a wifi connection", Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
            Bugsnag.notify(e);

        }

        // Second attempt, through getDatabase, when openDatabase left database null; if it fails,
        // the error is reported and database stays null.
        if (database == null && manager != null) {
            try {
                database = manager.getDatabase("alnodor4");
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                Bugsnag.notify(e);
                if (managerCreated)
                    Log.d(App.logTag, "database not created");

            }
        } else {
            if (managerCreated)
                Log.d(App.logTag, "database already exists");
        }
        // GeneralMethods receives the database only when one was obtained.
        if (database != null) {
            GeneralMethods.setDatabase(database);
        }
        // Runs only while no "privateUUID" preference exists; migrateLegacyUuid saves it only
        // after a successful read, so a failed attempt is retried on the next start.
        if (GeneralMethods.getPreferenceString(App.this, "privateUUID") == null) {
            //migrate the now SQLite database
            migrateLegacyUuid();
        }


        //Start Listening for network changes
        // register connection status listener
        connectionReceiver = new GlobalConnectionReceiver();

        // Matches ConnectivityManager.CONNECTIVITY_ACTION broadcasts; the copy passed to
        // registerReceiver carries the same action. A registration failure is only printed, and
        // the receiver then stays unregistered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            registerReceiver(connectionReceiver, new IntentFilter(intentFilter));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Kept so that onTerminate can unregister the same instance that setUpDatabase registered.
     */
    GlobalConnectionReceiver connectionReceiver;

    /**
     * Runs before onCreate, so installing MultiDex here lets classes from secondary dex files load
     * during the rest of startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * Opens getFilesDir()/alnodor4.cblite2/db.sqlite3 directly with SQLite, reads the INFO value
     * keyed "privateUUID", and saves it together with "storage" = "sqlite" to preferences. Nothing
     * happens when the file is missing. Any exception while opening, querying or reading is
     * printed and sent to Bugsnag, and in that case neither preference is written.
     */
    public void migrateLegacyUuid() {
        String path = getFilesDir().getPath() + "/alnodor4.cblite2/db.sqlite3";
        File file = new File(path);

        if (file.exists()) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = SQLiteDatabase.openDatabase(path, null, 0);

                cursor = database.rawQuery("SELECT value FROM INFO WHERE KEY= \"privateUUID\"", null);
                if (cursor != null)
                    cursor.moveToNext();
                String uuid = cursor.getString(0);
                Log.d("privateUUID", uuid);
                GeneralMethods.savePreferenceString(this, "privateUUID", uuid);
                GeneralMethods.savePreferenceString(this, "storage", "sqlite");

            } catch (Exception e) {
                e.printStackTrace();
                Bugsnag.notify(e);
            } finally {
                if (cursor != null)
                    cursor.close();
                if (database != null)
                    database.close();
            }

        }
    }

    private FirebaseAnalytics analytics;

    /**
     * Creates the FirebaseAnalytics instance on the first call and returns that same instance
     * afterwards; synchronized stops two threads from both seeing null and creating it twice.
     */
    synchronized public FirebaseAnalytics getDefaultTracker() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;

    }

    /**
     * In this file it is written only by the app-state subscription in onCreate, which exists only
     * when "downloadfinished" was set at startup; without it the field keeps its default of false
     * here.
     */
    public static boolean inForeground;

    @Override
    public void onCreate() {
        super.onCreate();
        // setUpDatabase runs first, before appContext, the lifecycle callbacks and Bugsnag are set
        // up.
        setUpDatabase();


        // Google Play services call; its failures are only logged
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();

        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();

        }

        // Only on API 24 (Android N) is Constants.emptyString replaced with "7.0"; other versions
        // leave it unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Constants.emptyString = "7.0";
        }

        appContext = this;
        registerActivityLifecycleCallbacks(new LifeCycleHandler());
            // A builder with no detect or penalty options gives a VM policy that checks nothing,
            // replacing any VM policy set earlier.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());



        //check environment marker file
        File f = new File(Environment.getExternalStorageDirectory() + "/alnodor.txt");
        // If alnodor.txt exists at the external storage root, the environment is DEV, otherwise
        // LIVE; the check runs once per process start.
        if (f.exists()) {
            GeneralMethods.setEnvironment("DEV");
        } else {
            GeneralMethods.setEnvironment("LIVE");

        }
        try {
            // Copies the stored value for Constants.syncUrlKey into Constants.nullableText; if the
            // read throws, the earlier value stays.
            Constants.nullableText = GeneralMethods.getPreferenceString(this, Constants.syncUrlKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //initialise Bugsnag
        Bugsnag.init(this);
        Bugsnag.setReleaseStage("production");


        // react to the app moving between foreground and background
        if (GeneralMethods.getPreferenceString(this, "downloadfinished") != null) {

            // The subscription is made only when "downloadfinished" is already stored at process
            // start, so setting that preference later takes effect only on the next start.
            RxAppStateMonitor.monitor(App.this)
                    .subscribe(new Consumer<AppState>() {
                        @Override
                        public void accept(AppState lifecycleEvent) throws Exception {
                            switch (lifecycleEvent) {
                                case BACKGROUND:
                                    App.inForeground = false;
                                    android.util.Log.d("AppState", "Background");
                                    break;
                                case FOREGROUND:
                                    android.util.Log.d("AppState", "Foreground");
                                    App.inForeground = true;
                                    // Each return to the foreground enqueues DiaryIntentService
                                    // work with job id 3 and an empty Intent, then starts
                                    // client-specific replication and a diary-events pull;
                                    // JobIntentService requires the same job id each time for the
                                    // same service class.
                                    JobIntentService.enqueueWork(App.this, DiaryIntentService.class,3,new Intent());
                                    ReplicationMethods serviceRequest = new ReplicationMethods(App.this);
                                    serviceRequest.startClientSpecificReplication();
                                    serviceRequest.startDiaryEventsPull();
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, not on production devices,
     * so this cleanup is not a dependable shutdown path. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and the catch absorbs that.
     */
    @Override
    public void onTerminate() {

        super.onTerminate();
        manager.close();
        try {
            unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
