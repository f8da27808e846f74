/*
 * Runs a background service that keeps a shared PubNub client subscribed to a per-user "mobile_"
 * channel and registers the device's FCM token for GCM pushes on that channel. onCreate registers
 * a connectivity receiver, takes a partial wake lock and then calls setupPubNub, and onDestroy
 * undoes the first two. The static client and the static connected flag are shared with the static
 * receiver, which reconnects the client whenever the network comes back. setupPubNub builds the
 * client at most once, and it leaves the client null when no FCM token exists yet, so a later call
 * can try again.
 */
package com.alnodor.v4.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.common.Log;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNReconnectionPolicy;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;

import java.util.Arrays;

public class PubNubService extends Service {

    long lastReconnectTime = 0;
    long reconnectDelay = 0;
    PowerManager.WakeLock wakeLock = null;
    String lastMessage = "";
    String deviceToken = null;
    String clientId = null;
    String userId = null;
    int retryCount = 0;
    /**
     * Static so the static receiver can write it. It starts true and is set by each connectivity
     * broadcast.
     */
    static boolean connected = true;

    /**
     * One client for the whole process. setupPubNub creates it and the receiver reconnects it.
     */
    static PubNub pubNub;

    /**
     * Matches the connectivity-change broadcast. connectionChangeReceiver is registered with this
     * filter in onCreate.
     */
    protected final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    protected final ConnectionChange connectionChangeReceiver = new ConnectionChange();

    public PubNubService() {
    }

    public static class ConnectionChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectionDetector connectionDetector = new ConnectionDetector(context);
            // Only a restored network triggers a reconnect. Losing the network just clears the
            // flag and leaves the client alone.
            if (connectionDetector.isConnected()) {
                connected = true;
                // Still null when setupPubNub returned early, for example because there was no FCM
                // token.
                if (pubNub != null) {
                    pubNub.reconnect();
                }
            } else {
                connected = false;
            }
        }
    }

    /**
     * Shows the text of msg.obj as a toast, so msg.obj must be non-null. The no-argument Handler
     * binds to the looper of the thread that builds the service.
     */
    private final Handler
            toastHandler
            = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg) {
            String errorMessage = msg.obj.toString();
            final Toast toast = Toast.makeText(
                    getApplicationContext(),
                    errorMessage,
                    Toast.LENGTH_SHORT
            );
            toast.show();
            // Cancels the toast 200 ms after it appears, well before LENGTH_SHORT would end it, so
            // the message only flashes.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    toast.cancel();
                }
            }, 200);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Checks for network connectivity changes
        registerReceiver(connectionChangeReceiver, connectivityFilter);

        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial lock keeps the CPU running with the screen off for the life of the service,
        // and onDestroy releases it.
        wakeLock = mgr.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "SubscribeAtBoot");
        if (wakeLock != null) {
            wakeLock.acquire();
            android.util.Log.i("PUBNUB", "Partial Wake Lock : " + wakeLock.isHeld());
        }
        android.util.Log.i("PUBNUB", "PubnubService created...");
        setupPubNub(this);
    }

    public static void setupPubNub(Context context)
    {
        // Once a client exists, repeat calls do nothing, so a later call never subscribes again or
        // registers push again.
        if (pubNub == null)
        {
            String FCM_Id = FirebaseInstanceId.getInstance().getToken();
            if (FCM_Id == null) {
                // No token yet; leave the client unset so a later call can set everything up.
                Log.e(Log.ERROR_TAG, "FCM token not available yet");
                return;
            }
            PNConfiguration config;
            try {
                // PubNub 6 wants a user id up front; PubNub 4 made up a "pn-" one itself.
                config = new PNConfiguration(new com.pubnub.api.UserId("pn-" + java.util.UUID.randomUUID()));
            } catch (com.pubnub.api.PubNubException e) {
                Log.e(Log.ERROR_TAG, "PubNub configuration", e);
                return;
            }
            config.setSubscribeKey(Global_Constants.subscribeKey);
            // With the linear policy the client retries dropped connections by itself, on top of
            // the reconnect the receiver requests.
            config.setReconnectionPolicy(PNReconnectionPolicy.LINEAR);

            // The client is stored before the preference check. If clientId or userId is missing,
            // it stays unsubscribed and later calls skip setup.
            PubNubService.pubNub = new PubNub(config);

            // Both preferences must be set. For example, clientId "12" and userId "7" give the
            // channel "mobile_12_7".
            if (GeneralMethods.getPreferenceString(context, "clientId") != null && GeneralMethods.getPreferenceString(context, "userId") != null) {
                String channel = "mobile_" + GeneralMethods.getPreferenceString(context, "clientId") + "_" + GeneralMethods.getPreferenceString(context, "userId");
                pubNub.subscribe()
                        // subscribe to an array of channels
                        .channels(Arrays.asList(channel))
                        .execute();

                // Registers the FCM token as the GCM device id on the same channel, so messages on
                // it can arrive as push notifications.
                pubNub.addPushNotificationsOnChannels()
                        .pushType(PNPushType.GCM)
                        .channels(Arrays.asList(channel))
                        .deviceId(FCM_Id)
                        .async(new PNCallback<PNPushAddChannelResult>() {
                            @Override
                            public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                                // handle PN response
                                if (status.isError()) {
                                    // A failed registration is only logged and is not retried.
                                    com.couchbase.lite.util.Log.d(
                                            Log.ERROR_TAG,
                                            "error on channel"
                                    );
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only inside this check, so it is paired with the lock that
        // onCreate took.
        if (wakeLock != null) {
            unregisterReceiver(connectionChangeReceiver);
            wakeLock.release();
            android.util.Log.i("PUBNUB", "Partial Wake Lock : " + wakeLock.isHeld());
            wakeLock = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started and never bound.
        return null;
    }
}
