package com.alnodor.v4.Setup.Activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.DiaryIntentService;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class SplashScreen extends TopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only continue when this activity is the root of its task.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.splash);

        if (GeneralMethods.getPreferenceString(this, "stopclient") != null && GeneralMethods.getPreferenceString(this, "stopclient").equals("true")) {
            return;
        }

        // Set environment
        final boolean devEnvironment = new File(Environment.getExternalStorageDirectory() + "/alnodor.txt").exists();
        GeneralMethods.setEnvironment(devEnvironment
                ? "DEV" : "LIVE");

        if (devEnvironment && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            copyDatabaseToExternal();
        }

        // Grab whether the downloadfinished preference has been set
        String downloadFinished = GeneralMethods.getPreferenceString(this, "downloadfinished");

        // Grab whether the download has started
        String startedDownload = GeneralMethods.getPreferenceString(this, DownloadFragment.startedDownloadKey);

        // If the download was started but never finished, tell the user and go back to login.
        if (startedDownload != null && startedDownload.equals("TRUE") && downloadFinished == null) {
            Toast.makeText(this, getString(R.string.download_never_finished), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }

        long current = System.currentTimeMillis();

        // Continue after a short delay if the download has finished.
        if (downloadFinished != null && downloadFinished.equals("TRUE")) {
            final Handler startHandler = new Handler();
            startHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Is the engineer/client selected?
                    final String clientId = GeneralMethods.getPreferenceString(
                            SplashScreen.this, "clientId");

                    final String engineerId = GeneralMethods.getPreferenceString(
                            SplashScreen.this, "userId");

                    final String loginType = GeneralMethods.getPreferenceString(
                            SplashScreen.this, "loginType");

                    if (clientId != null && engineerId != null && loginType != null) {
                        // Setup Bugsnag
                        Bugsnag.setUserId(clientId);
                        App.applyLocale(SplashScreen.this, clientId);

                        // Trigger Diary Service on start
                        JobIntentService.enqueueWork(SplashScreen.this, DiaryIntentService.class, 3, new Intent());
                        GeneralMethods.scheduleDiaryWork(SplashScreen.this);
                        GeneralMethods.scheduleJobsDownload(SplashScreen.this);

                        // Continue into Navigation activity
                        final Intent intent = new Intent(SplashScreen.this, NavigationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {

                        // Continue into client/engineer selection page
                        final Intent intent = new Intent(SplashScreen.this, Login.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 2000);

        } else {
            // Download not finished or downloadfinished preference not set, so continue to login
            startActivity(new Intent(this, Login.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Copies the local database file to external storage.
    public void copyDatabaseToExternal() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                //Open your local db as the input stream
                String currentDBPath = getFilesDir().getPath() + "/alnodor4.cblite2/db.sqlite3";
                File currentDB = new File(currentDBPath);
                // Destination path to write database file to
                File backupDB = new File(sd, "alnodor4.db");

                if (currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
