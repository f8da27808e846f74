package com.alnodor.v4.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Answers whether the device has a usable network, through the ConnectivityManager of the
 * context it was made with. Every check returns false when no context or no connectivity service
 * is available.
 */
public class ConnectionDetector {

    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    private ConnectivityManager getConnectivityManager() {
        if (context == null) {
            return null;
        }
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True when the active network is connected or still connecting.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = getConnectivityManager();
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when the active network is fully connected.
     */
    public boolean isConnected() {
        ConnectivityManager connectivity = getConnectivityManager();
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when any network the device knows of is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = getConnectivityManager();
        if (connectivity == null) {
            return false;
        }
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        if (active != null && active.isConnected()) {
            return true;
        }
        NetworkInfo[] all = connectivity.getAllNetworkInfo();
        if (all != null) {
            for (NetworkInfo info : all) {
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the active network offers internet access (on API 23+ read from its
     * capabilities, before that from the active network's state).
     */
    public boolean isConnectionAvailable() {
        ConnectivityManager connectivity = getConnectivityManager();
        if (connectivity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivity.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
                if (capabilities != null) {
                    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }
        }
        return isConnected();
    }


}
