package com.alnodor.v4.common.Notifications;

import android.content.Context;

import com.alnodor.v4.common.PubnubUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String recent_token = FirebaseInstanceId.getInstance().getToken();

        //Reset the PubNub Service
        resetPubNub(recent_token, this);
    }

    /**
     * setupPubNub releases the current PubNub client before it builds the next one.
     */
    public void resetPubNub(String recent_token, Context context){
        //Reset the pubnub listener
        PubnubUtil.getInstance().setupPubNub(this);
    }

}
