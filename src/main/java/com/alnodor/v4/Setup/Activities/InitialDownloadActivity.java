package com.alnodor.v4.Setup.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Fragments.DownloadErrorFragment;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.ConnectionDetector;

/**
 * Hosts the first download of the company's data after the first login. DownloadFragment runs the
 * download and opens NavigationActivity when it is done; without a network DownloadErrorFragment
 * is shown with the connection message, and the download starts once a network is back.
 */
public class InitialDownloadActivity extends TopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_activity_initialdownload);

        // DownloadFragment is retained, so it is only added on the first creation.
        if (getSupportFragmentManager().findFragmentById(R.id.download_container) == null) {
            showFragment(new ConnectionDetector(this).isNetworkAvailable());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the settings with a network: start the download.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.download_container);
        if (current instanceof DownloadErrorFragment && new ConnectionDetector(this).isNetworkAvailable()) {
            showFragment(true);
        }
    }

    private void showFragment(boolean networkAvailable) {
        findViewById(R.id.download_error_message).setVisibility(networkAvailable ? View.GONE : View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.download_container, networkAvailable ? new DownloadFragment() : new DownloadErrorFragment())
                .commit();
    }

    /**
     * DownloadFragment asks for the phone state permission when the download has finished and
     * leaves the answer to this activity: the data is there either way, so the app goes on to
     * its main screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        android.util.Log.d("InitialDownload", "phone state permission granted: " + granted);
        startActivity(new Intent(this, NavigationActivity.class));
        finish();
    }
}
