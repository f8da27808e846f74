/*
 * Runs filtered Couchbase Lite pull replications against a CouchDB-style server and keeps a
 * server-side _local checkpoint in step with the remote database's latest sequence.
 * LastSequenceDownloadTask reads update_seq and hands it to the listener. Unless this is an
 * initial download, it then calls startReplication. That method hashes the replication parameters
 * into checkpointid, reads the server's _local document for that id, PUTs lastSequence back
 * through insertLastSequence, records the sequence locally and finally calls onReplicationStarted.
 * Separately, queryServerView posts passedDocUUIDs to a server view, pulls the matching documents
 * once, posts finished events, and queues another sequence fetch. The steps share the instance
 * fields replicationId, checkpointid and latestsequence, plus the static sync URL in
 * Constants.nullableText, and their background work is queued on AsyncTask's serial executor.
 */
package com.alnodor.v4.Database;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Misc;
import com.couchbase.lite.replicator.Replication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Credentials;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance carries the state of one replication run; its fields are read and written both from
 * background tasks and from main-thread callbacks, with no locking.
 */
public class CouchTricks {

    /**
     * used to keep track of replication stages
     */
    public int replicationId =0;
    /**
     * keeps track of how many times insert sequences fails
     */
    int insertfailures = 0;
    /**
     * Counts every LastSequenceDownloadTask run of this instance and is never reset here, so once
     * it passes 3 a failed fetch is reported and not queued again.
     */
    int fetchattempts = 0;
    /**
     * when set, the client specific and diary replications use a new checkpoint
     */
    boolean newsettingsreplication = false;
    /**
     * random uuid added to the filter params when newsettingsreplication is set
     */
    String random_uuid = "";
    /**
     * used to hold the client id which is the couchdb database id
     */
    String clientid = "";
    /**
     * Written by startReplication; the background step and storeLastSequenceLocally read the field
     * itself, so a later startReplication call changes what a still-pending step uses.
     */
    private String checkpointid="";
    /**
     * Only passed through startReplication to onReplicationStarted; this class never starts it.
     */
    public Replication  continuousreplication;
    /**
     * Sent as both the user name and the password of every basic-auth request.
     */
    public String userIdentifier="";
    /**
     * main latest sequence object that is stored locally and retrieved
     */
    String latestsequence;
    private SortedSet<String> docUUIDs = new TreeSet<>();
    /**
     * Posted as keys to the server view and handed to the listener when a replication starts; the
     * setter swaps the set itself, so the caller's later changes show here.
     */
    public SortedSet<String> passedDocUUIDs = new TreeSet<>();
    /**
     * Only feeds the docIds part of the checkpoint hash, and only for the customer id, jobs and
     * estimates replications.
     */
    public SortedSet<String> existingDocUUIDs = new TreeSet<>();
    String server_url = "";
    /**
     * When true, a fetched sequence still reaches the listener but no replication is started.
     */
    boolean initialDownload = false;
    /**
     * Static, so all instances and all pull replications share these counters, and each change
     * event overwrites both.
     */
    static int totalChanges;
    static int completedChanges;
    Context context;
    /**
     * Chosen by startReplication; after that it only reaches the local store, for logging.
     */
    String filterName;
    public LastSequenceI lastSequenceListener;


    public CouchTricks(Context context, LastSequenceI lastSequenceListener) {
        this.context = context;
        this.lastSequenceListener = lastSequenceListener;
        // Stores the sync URL in a static field that computeCheckpointId, replicateDocIds and
        // insertLastSequence read, so the newest instance sets the server for all of them.
        Constants.nullableText = GeneralMethods.getPreferenceString(context,Constants.syncUrlKey);
        this.userIdentifier = GeneralMethods.getPreferenceString(context, "userIdentifier");
    }

    // the checkpoint id is the SHA-1 of the replication parameters written as JSON
    public static String computeCheckpointId(int repid, String localUUID, SortedSet<String> docUUIDs, Map<String, Object> map, String filter) {
        URL remote;

        try {
            remote = new URL(Constants.nullableText);
        } catch (MalformedURLException e) {
            // A bad sync URL ends the call with an unchecked exception; in startReplication the
            // surrounding catch reports it and checkpointid keeps its earlier value.
            throw new RuntimeException(e);
        }

        // A TreeMap serializes keys in sorted order, so the same parameters always give the same
        // JSON and the same hash, whatever order they were put in.
        Map<String, Object> filteredReplicationParams = new TreeMap<>();

        filteredReplicationParams.put("localUUID", localUUID);
        filteredReplicationParams.put("push", false);
        filteredReplicationParams.put("continuous", true);

        if (filter != null) {
            filteredReplicationParams.put("filter", filter);
        }

        if((repid == DownloadFragment.clientSpecificReplicationId) || (repid == DownloadFragment.diaryEventsReplicationId)){
            // For these two ids the caller's map is hashed as given, in its insertion order, and
            // the docUUIDs argument plays no part; changing any value in the map, such as the
            // random uuid, gives a different checkpoint.
            filteredReplicationParams.put("filterParams", map);
        } else {
            List<String> docUUIDS = null;

            try {
                if (docUUIDs != null) {
                    // The set is copied, sorted and joined, so {b, a} becomes "a,b" under docIds;
                    // a null set leaves filterParams out of the hash.
                    docUUIDS = new ArrayList<>(docUUIDs);
                }
                if (docUUIDS != null) {
                    Collections.sort(docUUIDS);
                    String joinedDocUUIDS = TextUtils.join(",", docUUIDS);
                    Map<String, Object> docUUIDMap = new HashMap<>();
                    docUUIDMap.put("docIds", joinedDocUUIDS);
                    filteredReplicationParams.put("filterParams", docUUIDMap);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        filteredReplicationParams.put("remoteURL", remote.toExternalForm());

        byte[] json;
        try {
            // JSON comes from the database manager's object mapper, and an IOException from it
            // becomes an unchecked exception.
            Manager m = App.getDatabase().getManager();
            json = m.getObjectMapper().writeValueAsBytes(filteredReplicationParams);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return Misc.HexSHA1Digest(json);
    }

    public void queryServerView(String serverUrl){
        // Queued on the same serial executor as the sequence fetch, so it waits behind any fetch
        // already queued.
        new ServerView(serverUrl).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    /**
     * Asks a server view which documents match passedDocUUIDs, then pulls those documents from the
     * main thread.
     */
    public class ServerView extends AsyncTask<Void,Void,Set<String>>{
        private String serverUrl;

        public ServerView(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Set<String> doInBackground(Void... params) {
            Set<String> docIds = new HashSet<>();
            Response response = null;


            try {
                String serverPath = serverUrl;
                BufferedReader br = null;
                String line = "";
                String responsestring = null;
                InputStream stream = null;

                MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


                JSONObject keysJson = new JSONObject();
                try {
                    // The body is {"keys": [...]} built from passedDocUUIDs; an empty set posts an
                    // empty keys array.
                    keysJson.put("keys", new JSONArray(getPassedDocUUIDs()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                RequestBody body = RequestBody.create(MEDIA_TYPE, keysJson.toString());
                Request requestObj = new Request.Builder()
                        .url(serverPath)
                        .addHeader("Authorization", Credentials.basic(userIdentifier, userIdentifier))
                        .post(body)
                        .build();


                try {
                    response = OkHttpClientCertificate.getInstance().getHttpClient().newCall(requestObj).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Only a 200 answer is parsed; any other outcome, including a call that threw,
                // ends with an empty set.
                if (response.isSuccessful()) {


                    switch (response.code()) {
                        case 200:
                            try {
                                stream = response.body().byteStream();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            br = new BufferedReader(new InputStreamReader(stream));


                            try {
                                // The first line seeds the string and later lines are appended
                                // without separators; JSON needs no line breaks to parse.
                                responsestring = br.readLine();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            try {
                                while ((line = br.readLine()) != null) {
                                    responsestring += line;
                                }
                                br.close();
                                if (stream != null)
                                    stream.close();

                            } catch (IOException e) {
                                e.printStackTrace();

                            }


                            JSONObject responseJson = null;


                            try {
                                responseJson = new JSONObject(responsestring);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Each row's id goes into a HashSet, so an id seen twice is kept
                                // once; a missing rows array leaves the set empty, and a row
                                // without id stops the loop keeping the ids read so far.
                                JSONArray rows = responseJson.getJSONArray("rows");

                                for(int i = 0; i < rows.length(); i++){
                                    JSONObject row = rows.getJSONObject(i);
                                    docIds.add(row.get("id").toString());

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break; //200
                    } //switch
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            return docIds;
        }

        @Override
        protected void onPostExecute(Set<String> docIds) {
            super.onPostExecute(docIds);
            // Runs on the main thread, so the pull is created and started there.
            replicateDocIds(docIds);
        }
    }

    /**
     * Pulls exactly the given documents from the sync URL, as a one-shot replication unless the
     * single-document shortcut applies.
     */
    private void replicateDocIds(Set<String> docIds) {
        URL remote;

        try {
            remote = new URL(Constants.nullableText);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        List docUUIDS = new ArrayList<String>(docIds);
        final Replication replication = App.getDatabase().createPullReplication(remote);

        replication.setDocIds(docUUIDS);
        /**
         * specific doc download should stop once doc is retrieved
         */
        if((docUUIDS.size() == 1) && (App.getDatabase().getExistingDocument((String) docUUIDS.get(0)) != null)){
            EventBus.getDefault().post(new AdHocReplicationEvent("replication finished", replicationId));
            // The same event is posted on both buses so subscribers of either see it.
            AndroidBusProvider.getInstance().post(new AdHocReplicationEvent("replication finished", replicationId));

            getLastSequenceTask();
        } else {
            replication.setContinuous(false);
            // The sequence fetch is queued before the pull starts; an empty id set starts nothing
            // and posts no finished event, so that fetch is all that follows.
            getLastSequenceTask();
            if (docUUIDS.size() > 0) {
                replication.start();

                replication.addChangeListener(new Replication.ChangeListener() {

                    @Override
                    public void changed(Replication.ChangeEvent event) {
                        completedChanges = replication.getCompletedChangesCount();
                        totalChanges = replication.getChangesCount();
                        Log.d("counting", "total: " + String.valueOf(totalChanges));
                        Log.d("counting", "progress: " + String.valueOf(completedChanges));


                        // Finished needs positive, complete counts and a stopped status: 40 of 40
                        // while still running posts nothing, and a later event at 40 of 40 once
                        // stopped posts it. A pull with zero changes never posts.
                        if ((completedChanges >= totalChanges) && (completedChanges > 0) && (totalChanges > 0)) {
                            if (replication.getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED) {
                                EventBus.getDefault().post(new AdHocReplicationEvent("replication finished", replicationId));
                                AndroidBusProvider.getInstance().post(new AdHocReplicationEvent("replication finished", replicationId));
                            }
                        }
                    }
                });
            }
        }

    }


    /**
     * The sequence is written only if the database file exists under the app's files directory. The listener is
     * notified either way, even if the write failed. The checkpoint used is the checkpointid
     * field.
     */
    void storeLastSequenceLocally(final String latestSequence, final Replication replication, final String filter, final SortedSet<String> docUUIDS){
        // The database file path is fixed under the files directory; if the file is missing, only
        // the listener call below happens.
        String path = context.getFilesDir().getPath() + "/alnodor4.cblite2/db.sqlite3";
        File file = new File(path);
        if (file.exists()){
            String sql = "";
            try {
                sql = "checkpoint/"+checkpointid;
                try {

                    // Stored under checkpointid, the same id as the server's _local document, so
                    // both sides hold the sequence for this parameter set.
                    App.getDatabase().setLastSequence(latestSequence, checkpointid);
                    Bugsnag.leaveBreadcrumb("last sequence set on local db");
                    Log.d("Action", filter + " = " + checkpointid + "/" + latestSequence + "_app");
                    // Reads the value back through the same checkpoint id, only for the log.
                    Log.d("Action", filter + " = " + checkpointid + "/" + App.getDatabase().lastSequenceWithCheckpointId(checkpointid) + "_app");

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on the caller's thread; reached from startReplication, that is the background step,
        // not the main thread.
        if(lastSequenceListener != null){
            lastSequenceListener.onReplicationStarted(replication, docUUIDS, replicationId);
        }
    }


    /**
     * This sends checkpoint, with lastSequence added, to the server's _local checkpoint entry. When it
     * came from the server, its existing fields go back with it. On failure it retries recursively
     * while insertfailures is below 10. That counter covers every insert made by this instance and
     * is not reset here.
     */
    boolean insertLastSequence(final String checkpointid, final String latestSequence, JSONObject checkpoint, final SortedSet<String> docUUIDS, final Replication replication, String filter){

        // Uses the sync URL from the constructor, while the GET in startReplication used
        // databaseUrl plus the database name; both end in _local/checkpointid.
        String localurl = Constants.nullableText+"/_local/"+checkpointid;

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        try {
            // The object is changed in place, so each retry resends it with lastSequence set
            // again.
            checkpoint.put("lastSequence", latestSequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MEDIA_TYPE, checkpoint.toString());
        Request requestObj = new Request.Builder()
                .url(localurl)
                .put(body)
                .addHeader("Authorization", Credentials.basic(userIdentifier, userIdentifier))
                .build();

        boolean passed = false;
        try {
            Response response = OkHttpClientCertificate.getInstance().getHttpClient().newCall(requestObj).execute();
            Log.d("response", String.valueOf(response.code()));
            if (!response.isSuccessful()) {
                insertfailures++;
                Map params = new HashMap<>();
                // The report joins code and message, so code 409 with message Conflict is sent as
                // 409_Conflict.
                params.put("last_sequence_insert", response.code()+"_"+response.message());
                GeneralMethods.reportError(context, 2, params);
            } else {
                passed = true;

            }
            response.close();
        } catch (IOException e) {
            insertfailures++;
            e.printStackTrace();
        }
        if(passed){
            // On success the local write uses the field value from getLatestsequence, not the
            // latestSequence argument.
            storeLastSequence(getLatestsequence(), replication, filter, docUUIDS);
        } else if (insertfailures <10){
            Bugsnag.leaveBreadcrumb("restarting last sequence insert");
            // Each retry is a nested call; with insertfailures at 8, a failure makes 9 and
            // retries, the next failure makes 10 and stops without calling the listener. The outer
            // call returns false even when a nested retry succeeds.
            insertLastSequence(checkpointid, getLatestsequence(), checkpoint, docUUIDS, replication, filter);
        }

        return  passed;

    }



     /**
      * Reached only after the server accepted the PUT; it forwards to the local store, which also
      * notifies the listener.
      */
     void storeLastSequence(final String latestSequence, final Replication replication, final String filter, final SortedSet<String> docUUIDS) {
        storeLastSequenceLocally(latestSequence, replication, filter, docUUIDS);
    }


    public boolean isInitialDownload() {
        return initialDownload;
    }

    public boolean isNewsettingsReplication() {
        return newsettingsreplication;
    }

    public String getClientid() {
        return clientid;
    }

    public Replication getContinuousReplication() {
        return continuousreplication;
    }

    public SortedSet<String> getExistingDocUUIDs() {
        return existingDocUUIDs;
    }

    public void getLastSequenceTask(){
        // Queues a fresh task each call; on the serial executor the fetches run one after another.
        new LastSequenceDownloadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public  String getLatestsequence() {
        return latestsequence;
    }

    public SortedSet<String> getPassedDocUUIDs() {
        return passedDocUUIDs;
    }

    public String getRandom_uuid() {
        return random_uuid;
    }

    public int getReplicationid() {
        return replicationId;
    }

    public String getServer_url() {
        return server_url;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setContinuousReplication(Replication continuousreplication) {
        this.continuousreplication = continuousreplication;
    }

    public void setExistingDocUUIDs(SortedSet<String> existingDocUUIDs) {
        this.existingDocUUIDs = existingDocUUIDs;
    }

    public void setInitialDownload(boolean initialDownload) {
        this.initialDownload = initialDownload;
    }

    public  void setLatestsequence(String latestsequence) {
        this.latestsequence = latestsequence;
    }

    public void setNewsettingsreplication(boolean newsettings) {
        this.newsettingsreplication = newsettings;
    }

    public void setPassedDocUUIDs(SortedSet<String> passedDocUUIDs) {
        this.passedDocUUIDs = passedDocUUIDs;
    }

    public void setRandom_uuid(String random_uuid) {
        this.random_uuid = random_uuid;
    }

    public void setReplicationid(int replicationid) {
        this.replicationId = replicationid;
    }

    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }

    public void startReplication(String dbname, final String latestsequence, int replication_Id, final SortedSet<String> docUUIDs, SortedSet<String> existingDocUUIDs, final Replication replication){
        try {
            String localuuid = "";

            // The field is set first because the background step and insertLastSequence read it,
            // either as given or as lowered below.
            setLatestsequence(latestsequence);
            localuuid = GeneralMethods.getPreferenceString(context, "privateUUID");

            if (replication_Id ==  DownloadFragment.clientSpecificReplicationId){

                int diaryperm = GeneralMethods.getPreferenceInt(context,  "diaryPermission");

                replicationId = DownloadFragment.clientSpecificReplicationId;

                filterName = "clientonly/clientspecific";

                Map<String, Object> filteredreplicationparams = new LinkedHashMap<String, Object>();
                filteredreplicationparams.put("diaryPermission", diaryperm);

                if (this.isNewsettingsReplication()) {

                    // For a new-settings run a sequence above 1500 is moved back by 1400, so 5000
                    // becomes 3600 while 1500 stays. A non-numeric sequence throws here, and the
                    // catch below reports it before any checkpoint is computed.
                    if (Long.valueOf(latestsequence) > 1500){
                        String tempseq = String.valueOf(Long.valueOf(latestsequence) - 1400);
                        setLatestsequence(tempseq);
                        Bugsnag.leaveBreadcrumb("new replication local sequence:  " + tempseq );
                    }


                    // The random value makes the checkpoint id depend on random_uuid, so a new
                    // value starts a new checkpoint.
                    filteredreplicationparams.put("fakefilter", getRandom_uuid());
                }

                checkpointid = computeCheckpointId(replicationId, localuuid, existingDocUUIDs, filteredreplicationparams, filterName);
                Bugsnag.leaveBreadcrumb("replication checkpoint id:  " + checkpointid);
            } else if (replication_Id ==  DownloadFragment.diaryEventsReplicationId){


                int diaryperm = GeneralMethods.getPreferenceInt(context, "diaryPermission");

                replicationId = DownloadFragment.diaryEventsReplicationId;

                filterName = "clientonly/diaryevents";

                Map<String, Object> filteredreplicationparams = new LinkedHashMap<String, Object>();
                filteredreplicationparams.put("diaryPermission", diaryperm);
                if (this.isNewsettingsReplication()) {

                    setLatestsequence(latestsequence);

                    // Diary runs keep the sequence as given; only the key name of the random value
                    // differs from the client-specific case.
                    filteredreplicationparams.put("diaryfakefilter", getRandom_uuid());
                }

                checkpointid = computeCheckpointId(replicationId, localuuid, existingDocUUIDs, filteredreplicationparams, filterName);
                Bugsnag.leaveBreadcrumb("replication checkpoint id:  " + checkpointid);
            } else if (replication_Id ==  DownloadFragment.customerIdsReplicationId){


                replicationId =  DownloadFragment.customerIdsReplicationId;

                filterName =  "test1" + "/customerids";
                // No map is passed, so for these three replications the checkpoint depends on
                // existingDocUUIDs through docIds.
                checkpointid = computeCheckpointId(replicationId, localuuid, existingDocUUIDs, null, filterName);
            } else if (replication_Id == DownloadFragment.jobsReplicationId){

                filterName =  "test1" + "/jobs";
                replicationId =  DownloadFragment.jobsReplicationId;

                checkpointid = computeCheckpointId(replicationId, localuuid, existingDocUUIDs, null, filterName);
            } else if (replication_Id == DownloadFragment.estimatesReplicationId){
                filterName =  "test1" + "/estimates";
                replicationId = DownloadFragment.estimatesReplicationId;

                checkpointid = computeCheckpointId(replicationId, localuuid, existingDocUUIDs, null, filterName);
            }

        } catch (Exception e1) {


            // An id matching no branch, or any exception above, leaves replicationId, filterName
            // and checkpointid as they were, and the background step still runs with those values.
            Bugsnag.notify(e1);
        }

        // AsyncTask.execute queues on the default serial executor; checkpointid and filterName are
        // read when the step runs, not when it is queued.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {


                try {

                    // Reads the server's _local checkpoint for this id inside the database named
                    // by dbname.
                    String localurl = Global_Constants.databaseUrl +dbname+"/_local/"+checkpointid;


                    Response response = null;
                    BufferedReader br = null;
                    String line = "";
                    String responsestring = null;
                    InputStream stream = null;
                    JSONObject checkpoint = null;


                    Request.Builder request = new Request.Builder()
                        .url(localurl)
                        .get()
                        .addHeader("Authorization", Credentials.basic(userIdentifier, userIdentifier));

                    Request client = request.build();

                    try {
                        OkHttpClientCertificate okclient = OkHttpClientCertificate.getInstance();
                        response = okclient.getHttpClient().newCall(client).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // The switch handles only case 200, so other codes on this branch insert
                    // nothing and never reach the listener. The else branch, also taken when the
                    // request failed with no response, inserts with an empty object, so only
                    // lastSequence is sent.
                    if (response != null && response.isSuccessful()){


                        switch (response.code()) {
                            case 200:
                                try {
                                    stream = response.body().byteStream();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                br = new BufferedReader(new InputStreamReader(stream));


                                try {
                                    responsestring = br.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                                try {
                                    while ((line = br.readLine()) != null) {
                                        responsestring += line;
                                    }
                                    br.close();
                                    stream.close();


                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                                try {
                                    checkpoint = new JSONObject(responsestring);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {

                                    // If the body did not parse, checkpoint is still null; the
                                    // exception from insertLastSequence ends here, and no PUT is
                                    // sent.
                                    insertLastSequence(checkpointid, getLatestsequence(), checkpoint, docUUIDs, replication, filterName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break; //200
                        } //switch
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        insertLastSequence(checkpointid, getLatestsequence(), new JSONObject(), docUUIDs, replication, filterName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }});
        }


    /**
     * Reads the remote database's update_seq, reports it, then starts the replication chosen by
     * replicationId.
     */
    public class LastSequenceDownloadTask extends AsyncTask<String,Void,String>{

        /**
         * Stays empty unless a 200 answer carried update_seq; an empty result is what triggers a
         * retry.
         */
        String latest_sequence ="";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... arg) {

                try {
                    fetchattempts++;
                    // A GET on the database root under clientid, whose JSON holds update_seq.
                    String url = Global_Constants.databaseUrl +getClientid() ;
                    // The identifier is reloaded from preferences only when blank, so a value
                    // already set is kept.
                    if (DBHelper.nullToEmpty(userIdentifier).equals("")){
                        userIdentifier = GeneralMethods.getPreferenceString(context, "userIdentifier");
                    }

                    Request.Builder requestBuilder = new Request.Builder()
                        .url(url)
                        .get()
                        .addHeader("Authorization", Credentials.basic(userIdentifier,userIdentifier));

                    Request req = requestBuilder.build();

                    Response response = null;
                    try {
                        response = OkHttpClientCertificate.getInstance().getHttpClient().newCall(req).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Bugsnag.notify(e);
                    }

                    if (response != null){

                        BufferedReader br = null;
                        String line = "";
                        String responsestring = null;
                        InputStream stream = null;

                        if (response.isSuccessful()) {

                            switch (response.code()) {
                                case 200:
                                    try {
                                        stream = response.body().byteStream();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    br = new BufferedReader(new InputStreamReader(stream));


                                    try {
                                        responsestring = br.readLine();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        while ((line = br.readLine()) != null) {
                                            responsestring += line;
                                        }
                                        br.close();
                                        stream.close();



                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }


                                    JSONObject mainobj = null;

                                    try {
                                        mainobj = new JSONObject(responsestring);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        // getString gives the text form even of a numeric
                                        // update_seq, which startReplication can parse back with
                                        // Long.valueOf.
                                        latest_sequence =   mainobj.getString("update_seq");
                                        Log.d("latest_sequence", String.valueOf(latest_sequence));
                                        Bugsnag.leaveBreadcrumb("last sequence before replication starts = " + String.valueOf(latest_sequence));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break; // 200
							    	}

							    }
                        else {
                            response.close();
                            // A non-success answer is reported only from the fourth run on; the
                            // first three stay silent.
                            if (fetchattempts > 3) {


                                try {
                                    Map params = new HashMap<>();
                                    params.put("response", response.code() + " " + response.message());
                                    GeneralMethods.reportError(context, 3, params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                    }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return latest_sequence;
            }

            @Override
            protected void onPostExecute(String latest_sequence) {
                super.onPostExecute(latest_sequence);


                // Runs 1 to 3 that get no sequence each queue another fetch; run 4 returns here,
                // so after that no failed fetch is queued again.
                if (DBHelper.nullToEmpty(latest_sequence).equals("")){
                    Bugsnag.leaveBreadcrumb("restarting last sequence fetch");
                    if (fetchattempts > 3){
                        return;
                    }
                    getLastSequenceTask();
                }

                if (lastSequenceListener != null && !DBHelper.nullToEmpty(latest_sequence).equals("")){
                    lastSequenceListener.onLastSequenceReceived(latest_sequence);
                }
                // Nothing starts during an initial download, or when replicationId matches none of
                // the checks below.
                if (!DBHelper.nullToEmpty(latest_sequence).equals("") && !isInitialDownload()){
                    if (replicationId == DownloadFragment.clientSpecificReplicationId){
                        startReplication(clientid, latest_sequence, DownloadFragment.clientSpecificReplicationId, passedDocUUIDs, existingDocUUIDs, getContinuousReplication());
                    }
                    if (replicationId == DownloadFragment.diaryEventsReplicationId){
                        startReplication(clientid, latest_sequence, DownloadFragment.diaryEventsReplicationId, passedDocUUIDs, existingDocUUIDs, getContinuousReplication());
                    }
                    if (replicationId == DownloadFragment.customerIdsReplicationId){
                        startReplication(clientid, latest_sequence, DownloadFragment.customerIdsReplicationId, passedDocUUIDs, existingDocUUIDs, getContinuousReplication());
                    }

                    // Ids 11 and 6 also start the estimates and jobs replications;
                    // startReplication then sets replicationId to the constant, so a later fetch
                    // uses the constant.
                    if ((replicationId == DownloadFragment.estimatesReplicationId) || (replicationId == 11)){
                        startReplication(clientid, latest_sequence, DownloadFragment.estimatesReplicationId, passedDocUUIDs, existingDocUUIDs, getContinuousReplication());
                    } else if ((replicationId == DownloadFragment.jobsReplicationId) || (replicationId == 6)){
                        startReplication(clientid, latest_sequence, DownloadFragment.jobsReplicationId, passedDocUUIDs, existingDocUUIDs, getContinuousReplication());
                    }
                }


            }
        }

    /**
     * onLastSequenceReceived runs on the main thread after a non-empty fetch; onReplicationStarted
     * runs on the thread of storeLastSequenceLocally, the background step when reached through
     * startReplication.
     */
    public static interface LastSequenceI{
        public void onReplicationStarted(Replication replication, SortedSet<String> docUUIDS, int replicationId);
        public void onLastSequenceReceived(String latest_sequence);
    }
}
