/*
 * Holds one process-wide PubNub client for this app's push messages. setupPubNub builds a
 * configuration with a freshly generated user id and the app's subscribe key, tears down any
 * previous client and creates a new one. When the stored clientId and userId preferences both
 * exist, it subscribes to a channel named from them and registers the device's Firebase token for
 * push notifications on that channel. setPubnub replaces the client directly, without the
 * teardown.
 */
package com.alnodor.v4.common;

import android.content.Context;

import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.UserId;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;

import java.util.Arrays;

public class PubnubUtil {
    /**
     * Created eagerly when the class loads; every getInstance call returns this one object.
     */
    private static PubnubUtil instance = new PubnubUtil();
    PubNub pubnub;

    private PubnubUtil() {
    }

    public static PubnubUtil getInstance() {
        return instance;
    }

    public PubNub getPubnub() {
        return pubnub;
    }

    public void setPubnub(PubNub pubnub) {
        this.pubnub = pubnub;
    }

    public void setupPubNub(final Context context) {
       // Read once here and later used as the device id for the push registration.
       final String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        PNConfiguration pnConfiguration;
        try {
            // PubNub 6 needs a user id up front; the older client made one up the same way.
            pnConfiguration = new PNConfiguration(new UserId(PubNub.generateUUID()));
        } catch (PubNubException e) {
            e.printStackTrace();
            // A failed configuration leaves any previous client running untouched.
            return;
        }
        pnConfiguration.setSubscribeKey(Global_Constants.subscribeKey);
        if (pubnub != null) {
            // The old client is unsubscribed and destroyed before its replacement so it stops
            // receiving messages.
            pubnub.unsubscribeAll();
            pubnub.destroy();
        }
        pubnub = new PubNub(pnConfiguration);

        // Without both ids the new client exists but subscribes to nothing.
        if (GeneralMethods.getPreferenceString(context, "clientId") == null || GeneralMethods.getPreferenceString(context, "userId") == null) {
            return;
        }

        // Example: clientId "c" and userId "u" give the channel "mobile_c_u".
        final String channel = "mobile_" + GeneralMethods.getPreferenceString(context, "clientId") + "_" + GeneralMethods.getPreferenceString(context, "userId");

        pubnub.subscribe().channels(Arrays.asList(channel)).execute();

        // Registration runs asynchronously; the callback only logs an error status and otherwise
        // ignores the result.
        pubnub.addPushNotificationsOnChannels()
                .pushType(PNPushType.GCM)
                .channels(Arrays.asList(channel))
                .deviceId(refreshedToken)
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                        if (status.isError()) {
                            android.util.Log.d(Log.TAG, "error on channel");
                        }
                    }
                });

    }

}
