/*
 * Shows a notification with a fixed title and the body of each incoming push that has a
 * notification part. Data-only messages are dropped, and no database or replication work happens
 * here.
 */
package com.alnodor.v4.common.Notifications;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import com.alnodor.v4.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyGcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if (message.getNotification() == null) {
            return;
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle("FieldDesk")
                        .setPriority(1)
                        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                        .setAutoCancel(true)
                        .setContentText(message.getNotification().getBody());
        notificationBuilder.setCategory("promo");

        // A random id makes each push a separate notification rather than replacing the last one.
        int notificationId = new Random().nextInt();
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        return R.drawable.launcher;
    }
}
