/*
 * Runs a two-slide intro that switches the device into multiple-users mode. Skip closes the screen
 * without changing anything. Done deletes the local database, clears the download-finished flag,
 * sets the multiple_mobile and redownload preferences, and restarts the app process.
 */
package com.alnodor.v4.Diary.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.Diary.Fragments.MultipleUsersIntroFragment;
import com.alnodor.v4.Diary.Fragments.MultipleUsersWarningFragment;
import com.alnodor.v4.Integrations.BluetoothService;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.github.paolorotolo.appintro.AppIntro;
import com.jakewharton.processphoenix.ProcessPhoenix;

public class MultipleUsersShowcase extends AppIntro {

    private String selectedUser = null;
    private BluetoothService bluetoothService = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(MultipleUsersIntroFragment.newInstance());
        addSlide(MultipleUsersWarningFragment.newInstance());

        setDepthAnimation();

        // The skip button's click is replaced below so that it only finishes the activity and
        // changes no state.
        setWizardMode(true);
        showSkipButton(true);
        setDoneText("Proceed to login");
        setSkipText("Cancel");

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

    }

    @Override
    public void onDonePressed(final Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        //the database gets deleted so the data is downloaded again.

        try {
            // If deletion fails, the exception is only printed; the preference changes and the
            // restart still go ahead.
            App.getDatabase().delete();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        GeneralMethods.removePreference(this, "downloadfinished");
        // These are saved before the restart call so that the new process starts with them.
        // CreateEventActivity checks multiple_mobile before falling back to the diary's selected
        // user.
        GeneralMethods.savePreference(this, "multiple_mobile", "true");
        GeneralMethods.savePreference(this, DownloadFragment.REDOWNLOAD_KEY, "true");

        //restart the whole app process so that it starts again from scratch.
        ProcessPhoenix.triggerRebirth(this);

    }




}
