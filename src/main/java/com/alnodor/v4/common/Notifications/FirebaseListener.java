/*
 * Receives Firebase Cloud Messaging pushes, starts Couchbase Lite pull replications for the
 * document ids they carry, and posts a notification that opens NavigationActivity on the diary
 * item. onMessageReceived passes each message to handleMessage. handleMessage either acts on a
 * control flag and returns, or, for a Created or Updated action with a uuid, schedules a delayed
 * pull of that uuid plus any related and property ids and then calls showNotification. The message
 * type, ids and creator live in fields shared by handleMessage, the delayed task and
 * showNotification. runReplication is static and needs only a Context, so the timer thread can
 * call it.
 */
package com.alnodor.v4.common.Notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.ReplicationRestartService;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.replicator.Replication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FirebaseListener extends FirebaseMessagingService {
    /**
     * These are fields, not locals, because the delayed timer task and showNotification read them
     * later. The related and property ids are cleared for each message; other values stay until
     * a later message sets them again.
     */
    int originalType = 0;
    String creatorId, relatedUuid = null, propertyUuid = null;

    private void handleMessage(RemoteMessage message) {
        if (message != null) {
            try {

                Map<String, String> params = message.getData();
                relatedUuid = null;
                propertyUuid = null;
                String message_body = "";
                String uuid = "";
                String action = "";

                // A message with no data entries has no action or uuid, so it only shows its
                // notification body and starts no replication.
                if (params != null && params.size() > 0) {
                    if (params.containsKey("body")) {
                        message_body = params.get("body");
                    }
                    if (params.containsKey("createdById")) {
                        creatorId = params.get("createdById");
                    }
                    if (params.containsKey("propertyUUID")) {
                        propertyUuid = params.get("propertyUUID");
                    }
                    if (params.containsKey("relatedUUID")) {
                        relatedUuid = params.get("relatedUUID");
                    }

                    if (params.containsKey("uuid")) {
                        uuid = params.get("uuid"); // uuid of the relevant Diary item
                    }
                    if (params.containsKey("action")) {
                        action = params.get("action");
                    }

                    // The three control flags are checked in this order and each returns early, so
                    // only the first one set acts, and only the third shows a notification.
                    // Integer.parseInt throws on a value such as "true"; the outer catch swallows
                    // it, and nothing else happens for that message.
                    if (params.containsKey("diary_uuid_check") && Integer.parseInt(params.get("diary_uuid_check")) == 1
                            && params.containsKey("diary_uuid")) {
                        List<String> uuids = new ArrayList<String>();
                        uuids.add(params.get("diary_uuid"));
                        runReplication(uuids, FirebaseListener.this);
                        return;
                    }

                    if (params.containsKey("stop_replications") && Integer.parseInt(params.get("stop_replications")) == 1) {
                        // Reports the event with code 5, stops pull replications and saves a
                        // preference flag, in that order.
                        GeneralMethods.reportReplicationEvent(this, 5, null);
                        GeneralMethods.stopPullReplications();
                        GeneralMethods.savePreferenceBoolean(this, "stop_replications", true);
                        return;
                    }

                    if (params.containsKey("new_diary_replication") && Integer.parseInt(params.get("new_diary_replication")) == 1) {
                        Intent intent = new Intent();
                        // Queues ReplicationRestartService as a JobIntentService job with id 3 and
                        // an intent with no extras.
                        JobIntentService.enqueueWork(this, ReplicationRestartService.class, 3, intent);
                        showNotification("", "Please wait while we fix your syncing issues");
                        return;
                    }

                    // Later checks win: "Normal Job update" ends as 1, and "Estimate for Job" ends
                    // as 3.
                    if (message_body.contains("Estimate")) {
                        originalType = 2;
                    }
                    if (message_body.contains("Job")) {
                        originalType = 3;
                    }
                    if (message_body.contains("Normal")) {
                        originalType = 1;
                    }
                } else {
                    if (null != message.getNotification()) {
                        message_body = message.getNotification().getBody();
                    }
                }

                // Only Created and Updated with a non-empty uuid schedule replication; Deleted,
                // other or missing actions go straight to the notification.
                if (!action.equals("Deleted")) {
                    if (action.equals("Created") || action.equals("Updated")) {
                        if (!DBHelper.nullToEmpty(uuid).equals("")) {
                            // The ids are pulled as one set of document ids: uuid A with related R
                            // and property P gives [A, R, P], and an absent related or property id
                            // is left out.
                            final List<String> uuids = new ArrayList<String>();
                            uuids.add(uuid);
                            if (relatedUuid != null) uuids.add(relatedUuid);
                            if (propertyUuid != null) uuids.add(propertyUuid);

                            // Final copies let the task, which runs 6000 ms later, use this
                            // message's ids and type even if a newer push resets the fields first.
                            final String related = relatedUuid;
                            final String property = propertyUuid;
                            final int type = originalType;
                            // One Timer per message; cancelling it inside run ends its thread
                            // after this single task.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    timer.cancel();
                                    runReplication(uuids, FirebaseListener.this);
                                    // The related id also gets its own AdhocReplication whose mode
                                    // follows the type: type 3 uses 3, type 2 uses 4, and any
                                    // other type starts none.
                                    if (related != null) {
                                        AdhocReplication replication = new AdhocReplication();
                                        List<String> uuidList = new ArrayList<>();
                                        uuidList.add(related);
                                        if (type == 3) {
                                            replication.startReplication(false, uuidList, 3, FirebaseListener.this);
                                        } else if (type == 2) {
                                            replication.startReplication(false, uuidList, 4, FirebaseListener.this);
                                        }
                                    }

                                    // The property id always gets an AdhocReplication with mode 2,
                                    // whatever the type.
                                    if (property != null) {
                                        AdhocReplication replication = new AdhocReplication();
                                        List<String> uuidList = new ArrayList<>();
                                        uuidList.add(property);
                                        replication.startReplication(false, uuidList, 2, FirebaseListener.this);
                                    }
                                    if (creatorId != null) {
                                        Constants.emptyValue = GeneralMethods.getPreferenceString(FirebaseListener.this, "userId");
                                        if (Constants.emptyValue == creatorId) {
                                        }
                                    }
                                }
                            }, 6000);
                        }
                    }
                }
                // Shown for plain messages and for every action, Deleted included, with the uuid
                // and the current originalType.
                showNotification(uuid, message_body);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Starts one asynchronous, non-continuous pull of exactly the given document ids from the sync
     * URL stored in preferences, and does nothing when offline or when the list is empty. The URL
     * text is also left in the shared Constants.nullableText. The method returns before any
     * document arrives; the listener logs when the pull stops and sends each event error through
     * GeneralMethods.reportError with code 1. Exceptions are reported to Bugsnag, not thrown.
     */
    public static void runReplication(List<String> uuids, Context context) {
        ConnectionDetector cd = new ConnectionDetector(context);
        try {
            if (cd.isConnected()) {
                if (uuids.size() > 0) {
                    Constants.nullableText = GeneralMethods.getPreferenceString(context, Constants.syncUrlKey);

                    URL uri = null;

                    try {
                        // A malformed stored URL is reported to Bugsnag and leaves uri null.
                        uri = new URL(Constants.nullableText);
                    } catch (MalformedURLException ex) {
                        Bugsnag.notify(ex);
                    }

                    Replication pull;
                    List<String> inputList = new ArrayList<String>(uuids);

                    pull = App.getDatabase().createPullReplication(uri);
                    pull.setDocIds(inputList);
                    pull.setContinuous(false);
                    pull.addChangeListener(new Replication.ChangeListener() {

                        @Override
                        public void changed(Replication.ChangeEvent event) {
                            Replication source = event.getSource();
                            if (source != null) {
                                if (source.getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED) {
                                    Log.d("oneoff", "finished");
                                }
                            }

                            if (event.getError() != null) {
                                Map<String, String> paramsError = new HashMap<String, String>();
                                paramsError.put("error", event.getError().getMessage());
                                GeneralMethods.reportError(context, 1, paramsError);
                            }
                        }
                    });
                    try {
                        pull.start();
                    } catch (Exception ex) {
                        Bugsnag.notify(ex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bugsnag.notify(e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Firebase calls this on a worker thread, so the parsing and notification work here runs
        // off the main thread.
        super.onMessageReceived(message);
        handleMessage(message);
    }

    /**
     * On Android 8.0 and later the channel is created on each call; creating one that already
     * exists with the same values does nothing.
     */
    void showNotification(String uuid, String message_body) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("alnodor_channel",
                    "FieldDesk",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "alnodor_channel")
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle("FieldDesk")
                        .setDefaults(3)
                        .setPriority(1)
                        .setLights(Color.BLUE, 3000, 3000)
                        .setAutoCancel(true)
                        .setContentText(message_body);
        notificationBuilder.setCategory("promo");

        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("original_type", originalType);
        intent.putExtra("category", Types.DIARY.toString());
        // Required because the activity is started from a service rather than from another
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each notification gets its own PendingIntent (random request code), so each opens with its
        // own uuid and type.
        int notificationId = new Random().nextInt();
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pIntent);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Returns the notification_icon drawable from Android 5.0 on, and the launcher drawable before
     * it.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            return R.drawable.notification_icon;
        } else {
            return R.drawable.launcher;
        }
    }
}
