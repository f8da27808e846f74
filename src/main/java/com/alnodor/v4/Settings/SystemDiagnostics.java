/*
 * Shows sync diagnostics for the app's Couchbase Lite database and lets the user reset or report
 * on replication. When the view is created, startReplications keeps one healthy continuous push
 * and one filtered continuous pull. It stops duplicate or failed matches and starts whichever is
 * missing. A timer then polls every five seconds: two AsyncTasks fetch the local checkpoint's
 * lastSequence and the server database's update_seq and write them into text views. The fields
 * clientId, userIdentifier, checkpointDocId and remoteUrl carry values from these steps into the
 * background tasks, and a receiver registered from onStart to onStop keeps the offline flag that
 * both buttons read.
 */
package com.alnodor.v4.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.Navigation.Interfaces.INavigationItemSelected;
import com.alnodor.v4.R;
import com.alnodor.v4.ReplicationRestartService;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Misc;
import com.couchbase.lite.replicator.Replication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Credentials;

import uk.me.lewisdeane.ldialogs.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemDiagnostics extends BindViewFragment {

    @BindView(R.id.appversion)
    TextView appversion;
    @BindView(R.id.syncstatus)
    TextView syncstatus;
    @BindView(R.id.syncsequence)
    TextView syncsequence;
    @BindView(R.id.serversyncsequence)
    TextView serversyncsequence;
    @BindView(R.id.sync)
    Button syncbutton;
    @BindView(R.id.sendreport)

    Button sendreportButton;
    @BindView(R.id.switchview)
    SwitchCompat diagnosticswitchview;
    @BindView(R.id.backgroundsyncswitchview)
    SwitchCompat backgroundsyncswitchview;

    /**
     * Host activity saved in onAttach; it is the Context for preferences, dialogs, receiver
     * registration and job enqueueing, so those calls need the fragment attached.
     */
    private FragmentActivity activity;

    /**
     * Read from preferences in onViewCreated; clientId names the server database and
     * userIdentifier becomes both user and password of the basic auth in both sequence tasks.
     */
    String clientId;
    String userIdentifier;
    /**
     * Sync endpoint, built in startReplications if still null and rebuilt in onViewCreated, then
     * used to create replications and to compute the push replication ID.
     */
    URL remoteUrl;




    /**
     * Remote checkpoint document ID of the filtered pull, taken from the first healthy existing
     * pull or from the newly created one; LastSequenceDownloadTask fetches the checkpoint under
     * this ID.
     */
    String checkpointDocId;

    ConnectionDetector connectionDetector;

    /**
     * Set only when startReplications finds an already running filtered pull with no error; it
     * drives the Active/Asleep label.
     */
    boolean replicationActive = false;
    /**
     * Written only by ConnectionChangeReceiver; both button handlers check it before showing their
     * dialog.
     */
    public boolean offline = false;
    protected final IntentFilter connectivityIntentFilter =
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    protected final ConnectionChangeReceiver connectionChangeReceiver
            = new ConnectionChangeReceiver();

    /**
     * Timer and task of the five-second sequence poll; both are cancelled in onDetach.
     */
    TimerTask sequenceTimerTask;
    private Timer sequenceTimer;

    /**
     * Runs both sequence downloads at once and then every 5000 ms until the timer is cancelled;
     * any earlier timer is cancelled first, so repeated calls leave one poll running. The Handler
     * is bound to the calling thread, the main thread here, so each tick hops from the Timer
     * thread back to it before creating the AsyncTasks. Because onViewCreated is still running
     * when the first tick is posted, that tick executes only after clientId and userIdentifier
     * have been read.
     */
    private void scheduleSequenceRefresh() {
        final Handler handler = new Handler();
        if (sequenceTimer != null) {
            sequenceTimer.cancel();
        }
        sequenceTimer = new Timer();
        sequenceTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Exceptions from creating or starting the tasks are swallowed here on the
                        // main thread instead of propagating out of the posted Runnable.
                        try {

                            LastSequenceDownloadTask   lastSequenceDownloadTask = new LastSequenceDownloadTask();
                            // The thread-pool executor lets this request and the server one run in
                            // parallel instead of queuing on AsyncTask's serial default.
                            lastSequenceDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            ServerLastSequenceDownloadTask   serverLastSequenceDownloadTask = new ServerLastSequenceDownloadTask();
                            serverLastSequenceDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        sequenceTimer.schedule(sequenceTimerTask, 0,5000);
    }



    /**
     * Reconciles the database's replications with the one push and one filtered pull this screen
     * expects, then starts polling. Example: with two running, error-free pulls using the
     * clientonly/clientspecific filter, the first stays and supplies checkpointDocId, the second
     * is stopped, and no new pull is created. A matching pull that has a last error is stopped and
     * does not count as found, so a fresh pull is created below.
     */
    private void startReplications() {

        boolean pushreplicationFound = false;
        boolean pullreplicationFound = false;

        // These second flags mark that a healthy match was already kept, so any later match of the
        // same kind is stopped.
        boolean pullrepnicationfoundFound = false;
        boolean pushrepnicationfoundFound = false;

        List<Replication> replications = App.getDatabase().getAllReplications();
        for (Replication replication : replications) {
            if (replication!=null) {
                // Only a running pull with exactly this filter counts; other pulls are left
                // untouched.
                if (replication.getFilter() != null && replication.getFilter().equals("clientonly/clientspecific") && replication.isRunning() && replication.isPull()) {
                    if(replication.getLastError() == null) {
                        replicationActive = true;
                        if(pullrepnicationfoundFound) {
                            replication.stop();
                        } else {
                            checkpointDocId  = replication.remoteCheckpointDocID();
                        }
                        pullreplicationFound = true;
                        pullrepnicationfoundFound =true;
                    } else {
                        replication.stop();
                    }
                }
                // Any running continuous push counts, whatever its filter params.
                if(!replication.isPull() && replication.isContinuous() && replication.isRunning() && !replication.isPull()) {
                    if(replication.getLastError() == null) {
                        // The first healthy push is kept; later ones are stopped but still count
                        // as found.
                        if (pushrepnicationfoundFound) {
                            replication.stop();
                        }
                        pushreplicationFound = true;
                        pushrepnicationfoundFound = true;
                    } else {
                        replication.stop();
                    }
                }
            }
        }

        // On the call from onViewCreated remoteUrl is still null, because that method assigns it
        // only after calling this one.
        if(remoteUrl== null) {
            remoteUrl = GeneralMethods.buildSyncUrl(activity);
        }

        if(!pushreplicationFound) {
            // create a replication object
            Replication push = App.getDatabase().createPushReplication(remoteUrl);
            Map<String, Object> filterquerymap = new LinkedHashMap<String, Object>();
            // The push_filter param is added only when the push_replication preference exists;
            // otherwise the push has no filter params.
            if (GeneralMethods.getPreferenceString(activity,"push_replication") != null) {

                filterquerymap.put("push_filter", GeneralMethods.getPreferenceString(activity,"push_replication"));
                push.setFilterParams(filterquerymap);
            }

            push.setContinuous(true);
            // fire the replication
            push.start();
        }
        if(!pullreplicationFound) {
            // create a replication object
            Replication pullreplication = App.getDatabase().createPullReplication(remoteUrl);
            pullreplication.setContinuous(true);

            pullreplication.setFilter("clientonly/clientspecific");

            // The int preference diaryPermission is passed to the filter under the same key, with
            // fakefilter added only when that preference exists.
            int userid = GeneralMethods.getPreferenceInt(activity,"diaryPermission");
            Map<String ,Object> filterparams = new LinkedHashMap<String, Object>();

            filterparams.put("diaryPermission", userid);
            if(GeneralMethods.getPreferenceString(activity,"fakefilter")!= null) {
                filterparams.put("fakefilter", GeneralMethods.getPreferenceString(activity, "fakefilter"));
            }

            pullreplication.setFilterParams(filterparams);

            // Taken after the filter and its params are set, as Couchbase Lite derives the
            // checkpoint ID from the replication's settings.
            checkpointDocId = pullreplication.remoteCheckpointDocID();
            if(pullreplication.isRunning()) {

                Log.d("","");
            }
            pullreplication.start();
        }


        // These three ad hoc pulls are started on every call, whether or not the push and pull
        // above were found.
        AdhocReplication adhocReplication = new AdhocReplication();
        adhocReplication.startPullReplication(4);
        AdhocReplication adhocReplication2 = new AdhocReplication();
        adhocReplication2.startPullReplication(3);
        AdhocReplication adhocReplication3 = new AdhocReplication();
        adhocReplication3.startPullReplication(2);

        // Polling starts from here, so each call to startReplications restarts the five-second
        // cycle.
        scheduleSequenceRefresh();


    }





    /**
     * Fetches the remote checkpoint document _local/<checkpointDocId> from the database named by
     * clientId and returns its lastSequence value. A failure at any step (network, non-200 status,
     * unreadable body, bad JSON, missing field) is printed and leaves the initial empty string as
     * the result, which onPostExecute then writes to the view.
     */
    public class LastSequenceDownloadTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... param) {


            String jsonResponse = "";
            try {

                OkHttpClient httpClient = OkHttpClientCertificate.getInstance().getHttpClient();

                String auth = userIdentifier;
                // userIdentifier serves as both user name and password of the basic Authorization
                // header.
                String authencoded = Credentials.basic(auth,auth);

                Request request = null;






                request = new Request.Builder()
                            .url(Global_Constants.databaseUrl + clientId + "/_local/"+ checkpointDocId)
                            .get()
                            .addHeader("Authorization",authencoded)
                            .build();

                Response response = null;
                try {
                    response = httpClient.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // isSuccessful accepts any 2xx status, but only 200 is parsed; a 204, for example,
                // returns the empty result.
                if (response.isSuccessful()) {

                    if (response.code() == 200) {

                        InputStream inputStream = null;
                        JSONObject responseJson=null;
                        try {
                            inputStream = response.body().byteStream();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String responseBody = null;
                        try {
                            // The first line seeds responseBody so the loop can append to it;
                            // lines are joined without separators, which keeps JSON valid since
                            // newlines are only whitespace, so {\n"lastSequence":"42"\n} becomes
                            // {"lastSequence":"42"}.
                            responseBody = reader.readLine();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Read server response...
                            String line;
                            while((line = reader.readLine()) != null)  {
                                responseBody += line;
                            }
                            reader.close();
                            inputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            responseJson = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Catching Exception also covers a responseJson left null by a parse
                            // failure.
                            jsonResponse =  responseJson.getString("lastSequence");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                }



            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, so the TextView can be set here.
            if(result != null) {
                syncsequence.setText(result);
            }
        }

    }

    /**
     * Same request and parsing as LastSequenceDownloadTask, but against the database root and
     * reading update_seq, so the server's latest sequence is shown beside the checkpoint's.
     */
    public class ServerLastSequenceDownloadTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... param) {


            String jsonResponse = "";
            try {

                OkHttpClient httpClient = OkHttpClientCertificate.getInstance().getHttpClient();

                String auth = userIdentifier;
                String authencoded = Credentials.basic(auth,auth);

                Request request = null;




                // Database root URL, with no path after clientId.
                String url = Global_Constants.databaseUrl + clientId ;


                request = new Request.Builder()
                        .url(url)
                        .get()
                        .addHeader("Authorization",authencoded)
                        .build();




                Response response = null;
                try {
                    response = httpClient.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.isSuccessful()) {

                    if (response.code() == 200) {

                        InputStream inputStream = null;
                        JSONObject responseJson=null;
                        try {
                            inputStream = response.body().byteStream();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String responseBody = null;
                        try {
                            responseBody = reader.readLine();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Read server response...
                            String line;
                            while((line = reader.readLine()) != null)  {
                                responseBody += line;
                            }
                            reader.close();
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            responseJson = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only JSONException is caught here; other failures, such as a null
                        // responseJson, fall to the outer catch and still return the empty result.
                        try {
                            jsonResponse =  responseJson.getString("update_seq");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }



            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(result != null) {
                serversyncsequence.setText(result);
            }
        }

    }

    /**
     * Builds a replication ID by hashing a JSON description of a continuous push: localUUID from
     * the privateUUID preference, push and continuous set to true, filterParams when non-empty,
     * and remoteURL. The TreeMap orders keys alphabetically, so key order does not depend on
     * insertion order. Example: with no push_replication preference the map passed in is empty, so
     * the hash covers only the other four fields. Serialization errors reach the caller as a
     * RuntimeException.
     */
    public String computeReplicationId(URL urlRemote, Map<String, Object> filterparams) {
        String privateKey = GeneralMethods.getPreferenceString(activity,"privateUUID");
        Map<String, Object> replicationIdFields = new TreeMap<String, Object>();
        replicationIdFields.put("localUUID", privateKey);
        replicationIdFields.put("push", true);
        replicationIdFields.put("continuous", true);

        // install filter params
        if (filterparams.size() > 0) {
            replicationIdFields.put("filterParams", filterparams);
        }

        replicationIdFields.put("remoteURL", urlRemote.toExternalForm());


        byte[] inputBytes = null;
        try {
            App.getDatabase().getManager();
            // Manager's shared object mapper turns the map into JSON bytes, which HexSHA1Digest
            // turns into a hex SHA-1 string.
            inputBytes = Manager.getObjectMapper().writeValueAsBytes(replicationIdFields);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return Misc.HexSHA1Digest(inputBytes);
    }


    /**
     * Saves the host as a FragmentActivity, which the cast requires, and tells it that this screen
     * is now showing if it implements INavigationItemSelected.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        INavigationItemSelected iNavigationItemSelected;
        try {
            iNavigationItemSelected = (INavigationItemSelected) context;
        } catch (Exception e) {
            iNavigationItemSelected = null;
        }

        // notify the navigation interface about activity
        if(iNavigationItemSelected!=null) {
            iNavigationItemSelected.onItemSelected("System Diagnostics");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check if internet exists
        connectionDetector = new ConnectionDetector(activity);
        // The receiver is the only writer of offline. It is registered in onStart.
        if (!connectionDetector.isConnectingToInternet()) {
            // The toast is only a warning; startReplications still runs when the view is created.
            Toast.makeText(getActivity(), getString(R.string.error_internet_connection_2),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start because onStop unregisters it.
        activity.registerReceiver(connectionChangeReceiver,connectivityIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.systemdiagnostics, container,false);
    }


    /**
     * Stops the sequence poll when the fragment leaves its activity, so no further ticks create
     * tasks for this fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(sequenceTimerTask!= null) {
            sequenceTimerTask.cancel();
        }
        if(sequenceTimer != null) {
            sequenceTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        // Paired with onStart, so offline is not updated while the fragment is stopped.
        super.onStop();
        if (connectionChangeReceiver != null) {
            // Unregistering throws when the receiver is not registered, so the exception is
            // caught.
            try {
                activity.unregisterReceiver(connectionChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Order matters: startReplications runs first so replicationActive is known before the status
     * label is set, and the preference reads that follow finish before the first poll tick can run
     * on this thread.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startReplications();

        appversion.setText("3.578");

        // Shows "Active" only if a healthy filtered pull was already running before this screen
        // opened; a pull started just now still shows "Asleep".
        if(replicationActive) {
            syncstatus.setText("Active");
        }else {
            syncstatus.setText("Asleep");
        }

        clientId = GeneralMethods.getPreferenceString(activity, "clientId");
        userIdentifier = GeneralMethods.getPreferenceString(getActivity(), "userIdentifier");



        try {
            // Rebuilt even though startReplications already set it; a failure here is printed and
            // leaves the earlier value in place.
            remoteUrl = GeneralMethods.buildSyncUrl(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sync button is shown only while the diagnostics switch is on.
        diagnosticswitchview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    syncbutton.setVisibility(View.VISIBLE);
                } else {
                    syncbutton.setVisibility(View.GONE);
                }
            }
        });
        syncbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // offline reflects the last connectivity broadcast seen between onStart and
                // onStop, and starts out false.
                if (!offline) {

                    CustomDialog.Builder buildr = new CustomDialog.Builder(activity, getString(R.string.sync_warning), getString(R.string.ok));
                    buildr.negativeText(getString(R.string.cancel));
                    final CustomDialog dialog = buildr.build();
                    dialog.show();
                    dialog.setClickListener(new CustomDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // Here we tell the dialog to close
                            dialog.hide();



                            // The syncbutton extra is what sets this request apart from the report
                            // button's empty intent. Both use job ID 3, as all work enqueued to
                            // one JobIntentService class must share one ID.
                            Intent methodIntent = new Intent();
                            methodIntent.putExtra("syncbutton", "true");
                            JobIntentService.enqueueWork(
                                    activity,
                                    ReplicationRestartService.class,
                                    3,
                                    methodIntent
                            );


                            // Filter params are built the same way as for the push in
                            // startReplications, so computeReplicationId hashes the same params
                            // that push was given.
                            Map<String, Object> filterquerymap = new LinkedHashMap<String, Object>();
                            if (GeneralMethods.getPreferenceString(activity, "push_replication") != null) {

                                filterquerymap.put("push_filter", GeneralMethods.getPreferenceString(activity, "push_replication"));

                            }
                            String replicationId = computeReplicationId(remoteUrl, filterquerymap);

                            // Stores "0" as the last sequence under that ID, so a push whose ID
                            // matches starts over from the beginning instead of its saved
                            // checkpoint.
                            App.getDatabase().setLastSequence("0", replicationId);


                            ReplicationMethods replicationMethods = new ReplicationMethods(activity);
                            replicationMethods.startPushReplication();

                            Toast.makeText(activity, "Syncing in the background..", Toast.LENGTH_LONG).show();


                        }
                        @Override
                        public void onCancelClick() {
                            // Hide the sync button
                            syncbutton.setVisibility(View.GONE);

                        }
                    });

                }else {
                    Toast.makeText(getActivity(), getString(R.string.error_internet_connection_2), Toast.LENGTH_LONG).show();
                }
            }
        });

        sendreportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Reporting and restarting happen even when offline; only the acknowledgement
                // dialog depends on the offline flag.
                GeneralMethods.reportReplicationEvent(activity,2,null);
                GeneralMethods.reportDiaryReplicationEvent(activity,2,null);
                ReplicationMethods replicationMethods = new ReplicationMethods(activity);
                replicationMethods.startClientSpecificReplication();
                replicationMethods.startDiaryEventsPull();
                GeneralMethods.scheduleDiaryWork(getActivity());
                // Empty intent, unlike the sync button's, so the service gets no syncbutton extra.
                Intent methodIntent = new Intent();
                JobIntentService.enqueueWork(
                        activity,
                        ReplicationRestartService.class,
                        3,
                        methodIntent
                );
                if (!offline) {
                CustomDialog.Builder buildr = new CustomDialog.Builder(activity, "Thanks. Support will look into the report sent and diagnose any problems", getString(R.string.ok));
                final CustomDialog dialog = buildr.build();
                dialog.show();
                dialog.setClickListener(new CustomDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Here we tell the dialog to close
                        dialog.hide();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });

                }else {
                    Toast.makeText(getActivity(), getString(R.string.error_internet_connection_2), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Updates offline on every connectivity broadcast. Registered without a handler, it runs on
     * the main thread, the same thread as the click handlers that read the flag.
     */
    @SuppressWarnings("WeakerAccess")
    public  class ConnectionChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(!connectionDetector.isNetworkAvailable()) {
            offline = true;
            }else {
                offline = false;
            }
        }
    }


}
