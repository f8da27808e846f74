/*
 * Keeps the device's local Couchbase Lite diary events in step with the server as a background
 * job. onHandleWork sets a date window in the shared startMillis/endMillis fields and, on a manual
 * sync, pushes local changes through syncDiaryEvents. It then reports the local event uuids at
 * most hourly and, when online, runs fetchDiaryEvents, loadDiarySequence and
 * updateCheckpointSequence in that order. fetchDiaryEvents reads event ids from a server view or
 * API and hands them to FirebaseListener.runReplication; for view results it also passes an
 * id-to-revision map to reconcileDiaryEvents, which compares it with local documents.
 * updateCheckpointSequence starts a CouchTricks sequence lookup whose answer arrives in
 * onLastSequenceReceived, where the stored sequences decide whether ReplicationRestartService is
 * enqueued or diary replication is started.
 */
package com.alnodor.v4;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.CouchTricks;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Services.KotlinMethodsKt;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.replicator.Replication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.Credentials;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiaryIntentService extends JobIntentService implements CouchTricks.LastSequenceI{
    /**
     * Bounds in epoch milliseconds of the current query window. onHandleWork and syncDiaryEvents
     * both overwrite them, and queryDiaryEvents and the view URL read whichever values were set
     * last, so call order decides the window.
     */
    long startMillis;
    long endMillis;
    /**
     * Moment the window was last computed; fetchDiaryEvents derives its API date range from it, so
     * onHandleWork must set it before the fetch.
     */
    DateTime today;
    DateTime startDate, endDate;
    /**
     * Last request URL built by fetchDiaryEvents; reconcileDiaryEvents puts it, with the token
     * removed, into its report.
     */
    String url;
    ConnectionDetector connectionDetector;
    /**
     * Last pull-checkpoint sequence, set by updateCheckpointSequence and read by
     * onLastSequenceReceived; "0" when none is stored.
     */
    String localSequence = "";
    /**
     * Diary-events checkpoint sequence set by loadDiarySequence; while it is empty,
     * onLastSequenceReceived skips the diary comparison.
     */
    String diarySequence = "";
    /**
     * True only when the starting intent carried a "syncbutton" extra; it makes syncDiaryEvents
     * push at once instead of going through the time checks.
     */
    boolean syncRequested = false;
    /**
     * Counts failed fetch attempts within one onHandleWork run; onHandleWork resets it to 0 before
     * each job.
     */
    int retryCount = 0;
    boolean pending = false;

    // hides the API token before a url is reported
    private static String withoutToken(String url) {
        // The pattern takes everything after "token=" up to the next ampersand, so
        // "...?token=abc&fromdate=x" becomes "...?token=&fromdate=x"; a null url stays null.
        return url == null ? null : url.replaceAll("token=[^&]*", "token=");
    }

    /**
     * Fetches the server's diary events for the window and hands their ids on for replication. The
     * default request hits a CouchDB-style view keyed by [userId, millis]. Tablets with engineer
     * ids, and phones with the multiple_mobile preference set, use the diary events API instead. A
     * missing response or a non-success status retries by calling this method again.
     */
    private void fetchDiaryEvents() {
        Map<String, String> map = new HashMap();
        final String userId = GeneralMethods.getPreferenceString(this, "userIdentifier");
        OkHttpClient httpClient;

        try {
            httpClient = OkHttpClientCertificate.getInstance().getHttpClient();

            // Default URL is the sync database's design view, with startkey and endkey built from
            // the userId preference and the current startMillis and endMillis.
            url = GeneralMethods.buildSyncUrl(this).toString();
            url += "/_design/test1/_view/diaryeventslist";
            url += "?startkey=[" + GeneralMethods.getPreferenceString(this, "userId") + "," + startMillis + "]";
            url += "&endkey=[" + GeneralMethods.getPreferenceString(this, "userId") + "," + endMillis + "]";

            // The tablet branch replaces the URL only when engineer ids exist; a null or empty id
            // string keeps the view URL.
            if(GeneralMethods.isTablet(this)){
                String ids = DBHelper.getEngineerUserIds(this);
                if(ids != null && !ids.equals("")){
                    DateTime startOfDay = today.withTimeAtStartOfDay();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    // The API range runs from two days before the start of today to seven days
                    // after it, formatted as yyyy-MM-dd.
                    String fromDate = sdf.format(startOfDay.minusDays(2).toDate());
                    String toDate = sdf.format(startOfDay.plusDays(7).toDate());
                    url = "";
                    url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/diaryevents";
                    String token = GeneralMethods.getPreferenceString(this, "token");
                    url += "?token=" + token;
                    url += "&fromdate=" + fromDate;
                    url += "&todate=" + toDate;
                    url += "&engineerids=" + ids;
                    url += "&basicinfo=1";
                }
            }

            // Phones with any non-null multiple_mobile value request the same API for the selected
            // diary user, falling back to their own userId when none is selected.
            if (!GeneralMethods.isTablet(this)) {
                if (GeneralMethods.getPreferenceString(this, "multiple_mobile") != null) {
                    DateTime startOfDay = today.withTimeAtStartOfDay();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    url = "";
                    url = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/diaryevents";
                    String token = GeneralMethods.getPreferenceString(this, "token");
                    url += "?token=" + token;
                    // SimpleDateFormat.format accepts the Long millisecond value as a Number,
                    // giving the same yyyy-MM-dd text as the Date form used in the tablet branch.
                    url += "&fromdate=" + sdf.format(startOfDay.minusDays(2).getMillis());
                    url += "&todate=" + sdf.format(startOfDay.plusDays(7).getMillis());

                    String engineerid = GeneralMethods.getPreferenceString(this, "selected_user_diary");
                    if (engineerid == null || engineerid.equals(""))
                        engineerid = GeneralMethods.getPreferenceString(this, "userId");

                    url += "&engineerids=" + engineerid;
                    url += "&basicinfo=1";
                }
            }

            // Every branch sends basic auth with userIdentifier as both user name and password.
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", Credentials.basic(userId, userId))
                    .build();

            okhttp3.Response response = null;
            try {
                // An IOException leaves response null, which sends control into the retry branch
                // below.
                response = httpClient.newCall(request).execute();
            }catch (IOException e){
                e.printStackTrace();
                Bugsnag.notify(e);//report the exception

            }


            // Only the first failure (retryCount 0) is reported. Each failure increments the count
            // and calls again while it is at most 3, so a request that keeps failing is made four
            // times: the fourth failure raises the count to 4 and stops.
            if(response == null){
                //report that response was unuccessful
                if (retryCount  == 0) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("error", "response null");
                    hashMap.put("url", withoutToken(url));
                    hashMap.put("number_of_tries", String.valueOf(retryCount));
                    GeneralMethods.reportError(this, 7, hashMap);
                }

                retryCount++;
                if (retryCount <= 3) {

                    fetchDiaryEvents();
                }
                return;
            }else if(!response.isSuccessful()){
                // The failed response is closed before the recursive retry so its connection is
                // not held while the next attempt runs.
                response.close();
                //report that response was unuccessful
                if (retryCount == 0) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("error", response.message().toString());
                    hashMap.put("url", withoutToken(url));
                    hashMap.put("number_of_tries", String.valueOf(retryCount));
                    GeneralMethods.reportError(this, 7, hashMap);
                }

                retryCount++;
                if (retryCount <= 3) {

                    fetchDiaryEvents();
                }
                return;
            }else if(response.code() != 200){
                response.close();
                if(response.code() == 500){
                    HashMap hashMap = new HashMap();
                    hashMap.put("HTTP_INTERNAL_ERROR", "");
                    hashMap.put("number_of_tries", String.valueOf(retryCount));
                    GeneralMethods.reportError(this, 7, hashMap);
                }
                return;
            }

            InputStream content = null;
            try {
                content = response.body().byteStream();
            }catch (Exception e){
                e.printStackTrace();

            }
            // The first line is read on its own so responseString starts as that text rather than
            // null. The remaining lines are appended without separators, so lines "{" and "}"
            // become "{}".
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line;
            String responseString = null;
            try {
                responseString = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                while ((line = reader.readLine()) != null) {
                    responseString += line;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            JSONObject resultsObj = null;
            try {
                resultsObj = new JSONObject(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
                Bugsnag.notify(e);//report the exception
            }
            // When parsing fails, the status message, the raw text and the token-free URL are
            // reported.
            if(resultsObj == null){
                try {
                    HashMap hashMap = new HashMap();
                    hashMap.put("error", response.message().toString());
                    hashMap.put("result", DBHelper.nullToEmpty(responseString));
                    hashMap.put("url", withoutToken(url));
                    hashMap.put("number_of_tries", String.valueOf(retryCount));
                    GeneralMethods.reportError(this, 7, hashMap);
                }catch (Exception e){
                    e.printStackTrace();
                    Bugsnag.notify(e);//report the exception
                }

            }

            try {
                reader.close();
                if (content != null) {
                    content.close();
                }


                List<String> uuids = null;

                // API responses carry an "events" array of objects with a "uuid". Their ids go
                // straight to runReplication, and the method returns here, so this path never
                // reaches reconcileDiaryEvents.
                if (GeneralMethods.isTablet(this) || GeneralMethods.getPreferenceString(this, "multiple_mobile") != null) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = resultsObj.getJSONArray("events");
                        uuids = new ArrayList<>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    if (jsonObject.getString("uuid") != null) {
                                        String uuid = jsonObject.getString("uuid");
                                        if (uuid != null)
                                            uuids.add(uuid);
                                    }
                                }
                            }
                            //pull replication of diary events
                            if (uuids.size() > 0) {
                                FirebaseListener.runReplication(uuids, this);
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        Bugsnag.notify(e);//report the exception
                        e.printStackTrace();
                        return;
                    }
                }

                //put results in a map
                JSONArray jsonArray = null;
                try {
                    // View responses carry "rows"; each row's "id" maps to the third element of
                    // its key, the revision number, stored as a string. For example, a row
                    // {"id":"u1","key":[userId,millis,3]} becomes u1 -> "3".
                    jsonArray = resultsObj.getJSONArray("rows");
                    map = new HashMap<>();
                    if (jsonArray == null)
                        return;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int revision = -1;
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONArray keyArray = jsonObject.getJSONArray("key");
                        if (keyArray != null){
                            revision = keyArray.getInt(2);
                        }

                        map.put((String) jsonObject.get("id"), String.valueOf(revision));
                    }

                    // An empty map means the server has no events in the window, so neither
                    // replication nor reconciliation runs.
                    if (map.size() <= 0)
                        return;
                    //pull replication of diary events
                    try {
                        // Replication and reconciliation sit in separate try blocks, so an
                        // exception in the first still lets the second run.
                        ArrayList<String> list = new ArrayList<>(map.keySet());
                        FirebaseListener.runReplication(list, this);
                    }catch (Exception e){
                        e.printStackTrace();
                        Bugsnag.notify(e);//report the exception
                    }
                    try {
                        reconcileDiaryEvents(map);
                    }catch (Exception e){
                        e.printStackTrace();
                        Bugsnag.notify(e);
                    }

                } catch (JSONException e) {
                    Bugsnag.notify(e);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Bugsnag.notify(e);
            }
        }catch (Exception e){
            e.printStackTrace();
            Bugsnag.notify(e);
        }
    }


    /**
     * Runs the current user's diary view over compound keys from [userId, startMillis] to [userId,
     * endMillis], so the result follows whatever window fields were last set. Returns null when
     * the query throws CouchbaseLiteException; every caller iterates the result inside a try
     * block.
     */
    private QueryEnumerator queryDiaryEvents(){
        DiaryViews diaryViews = new DiaryViews();
        String viewName = diaryViews.getCurrentUserDiaryEventsView();
        com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
        Query query = view.createQuery();

        List<Object> startkey = new ArrayList<>();
        List<Object> endkey = new ArrayList<>();
        String strUserId = GeneralMethods.getPreferenceString(this, "userId");
        startkey.add(strUserId);
        startkey.add(startMillis);
        endkey.add(strUserId);
        endkey.add(endMillis);
        query.setStartKey(startkey);
        query.setEndKey(endkey);

        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onHandleWork(final Intent intent) {
        // Constants.emptyValue takes the userId here and is later sent as USER_ID_CONSTANT in the
        // hourly report.
        Constants.emptyValue = GeneralMethods.getPreferenceString(this, "userId");
        connectionDetector = new ConnectionDetector(this);
        // Fields live on the service object, so per-run state is reset before each job.
        retryCount = 0;
        syncRequested = false;
        if(intent != null) {
            if (intent.getStringExtra("syncbutton") != null)
                syncRequested = true;
        }

        Log.d("diaryintentservice", "started");
        // A non-empty value stored under App.localePrefKey is passed to Global_Constants.setUrl
        // before any request is built.
        if(!DBHelper.nullToEmpty(GeneralMethods.getPreferenceString(this, App.localePrefKey)).equals("")){
            Global_Constants.setUrl(GeneralMethods.getPreferenceString(this, App.localePrefKey));
        }

        try {
            // First window runs from four days before the start of today to two days after it;
            // only the manual sync push below uses it.
            today = new DateTime();
            DateTime startOfDay = today.withTimeAtStartOfDay();
            startDate = startOfDay.minusDays(4);
            endDate = startOfDay.plusDays(2);
            startMillis = startDate.getMillis();
            endMillis = endDate.getMillis();

        } catch (Exception e) {
            e.printStackTrace();
            Bugsnag.notify(e);//report the exception
        }

        // A manual sync pushes local changes in this narrow window before the wider window is set.
        if(syncRequested){
            QueryEnumerator qDiaryEvents = queryDiaryEvents();
            syncDiaryEvents(qDiaryEvents, true);
        }

        // Recomputed because syncDiaryEvents overwrites the window fields. This wider window, four
        // days back to fourteen days ahead, serves the report, the fetch and the reconciliation.
        try {
            today = new DateTime();
            DateTime startOfDay = today.withTimeAtStartOfDay();
            startDate = startOfDay.minusDays(4);
            endDate = startOfDay.plusDays(14);
            startMillis = startDate.getMillis();
            endMillis = endDate.getMillis();

        } catch (Exception e) {
            e.printStackTrace();
            Bugsnag.notify(e);//report the exception
        }


        long prevReport = GeneralMethods.getPreferenceLong(this, "last_diary_report");
        //here we collect the local diary events uuids and report
        //create list to store diary_events
        List<String> localDiaryEvents = new ArrayList<>();
        try{
            // The report runs at most once per hour: only when no time is saved (0), or when the
            // last report time t is older than now minus 3,600,000 ms.
            if(prevReport == 0 || (prevReport + 3600 * 1000) < (new DateTime().getMillis())) {
                QueryEnumerator qLocaldiaryevents = queryDiaryEvents();

                while (qLocaldiaryevents.hasNext()) {
                    QueryRow row = qLocaldiaryevents.next();
                    Document document = row.getDocument();
                    // Rows with no document or no properties are left out of the list and only
                    // leave a Bugsnag breadcrumb with their id.
                    if (document != null) {
                        Map<String, Object> properties = document.getProperties();
                        if (properties != null) {
                            localDiaryEvents.add((String) properties.get("uuid"));
                            continue;
                        } else {
                            try {
                                Bugsnag.leaveBreadcrumb("no properties: " + document.getId());
                            } catch (Exception e) {
                                Bugsnag.notify(e);
                            }
                            continue;
                        }
                    } else {
                        try {
                            Bugsnag.leaveBreadcrumb("no document: " + row.getDocumentId());
                        } catch (Exception e) {
                            Bugsnag.notify(e);
                        }
                    }

                }
                //here we report the list with ids
                Map<String, String> parameters = new HashMap<>();
                // The uuids are joined with commas; an empty list gives an empty string.
                parameters.put("local_diary_events", TextUtils.join(",", localDiaryEvents));
                parameters.put("is_connection_available", String.valueOf(connectionDetector.isConnectionAvailable()));
                parameters.put("starttime", String.valueOf(startMillis));
                parameters.put("endtime", String.valueOf(endMillis));
                parameters.put("USER_ID_CONSTANT", Constants.emptyValue);
                if (GeneralMethods.getPreferenceString(this, "multiple_mobile") != null)
                    parameters.put("multiple_users", "yes");
                else
                    parameters.put("multiple_users", "no");
                GeneralMethods.reportDiaryReplicationEvent(this, 7, parameters);
                // The time is saved only after the report call returns, so a throw before it keeps
                // the old time and the next run tries again.
                GeneralMethods.savePreferenceLong(this, "last_diary_report", new DateTime().getMillis());

            }
        }catch (Exception e){
            Bugsnag.notify(e);//report the exception
        }

        // Without a connection the job ends after the local report.
        if(connectionDetector.isConnectionAvailable()){
            fetchDiaryEvents();
            // diarySequence is loaded before updateCheckpointSequence starts the sequence lookup,
            // so onLastSequenceReceived can compare it.
            loadDiarySequence();
            updateCheckpointSequence();


        }
    }


    /**
     * Reads the diary-events checkpoint id and the last sequence the database holds for it. A
     * failure leaves the previous diarySequence and is only reported.
     */
    void loadDiarySequence(){
        try {
            String diaryCheckpoint = GeneralMethods.getDiaryEventsJson(this);

            diarySequence = App.getDatabase().lastSequenceWithCheckpointId(diaryCheckpoint);

        } catch (Exception e) {
            Bugsnag.notify(e);//report the exception
        }
    }



    /**
     * Compares the server's id-to-revision map with the local diary documents in the current
     * window. It sorts ids into three lists: ids newer on the server, ids only on the server, and
     * ids only on the device. Each non-empty list goes to FirebaseListener.runReplication;
     * server-only ids also go to pushDiaryEvents and into a replication report.
     */
    void reconcileDiaryEvents(Map<String, String> map){
        try {
            List<String> localList = new ArrayList<>();
            ArrayList<String> remoteList;
            // Revisions are compared only when the map is non-empty.
            boolean shouldSendToFireBase = false;
            if (map.size() > 0) {
                shouldSendToFireBase = true;
            }
            List<String> revisionList = new ArrayList<>();

            Map<String, String> parameters = new HashMap<>();

            try {
                QueryEnumerator diaryEvents = queryDiaryEvents();
                if(diaryEvents != null && diaryEvents.getCount() > 0){
                    parameters.put("query_count", String.valueOf(diaryEvents.getCount()));
                }

                // A null query result throws on hasNext, and the surrounding catch reports it. The
                // list comparison after this block still runs with whatever was collected.
                while (diaryEvents.hasNext()) {
                    QueryRow row = diaryEvents.next();
                    Document document = row.getDocument();
                    if (document != null) {
                        Map<String, Object> properties = document.getProperties();
                        if (properties != null) {

                            String id = (String) properties.get("uuid");
                            localList.add(id);
                            if (shouldSendToFireBase && map.containsKey(id)) {
                                // Revision ids have the form "generation-hash", and the part
                                // before the first dash is compared as an integer with the
                                // server's revision. For example, map u1 -> "5" against a local
                                // "3-ab12" gives 5 > 3, so u1 joins revisionList; a local
                                // generation of 5 or more leaves it out.
                                String docRevision = document.getCurrentRevisionId();
                                if (docRevision != null) {
                                    String[] revParts = docRevision.split("-");
                                    String revNumber = "";
                                    if (revParts.length > 0) {
                                        revNumber = revParts[0];
                                    } else {
                                        continue;
                                    }

                                    if (revParts[0] == null)
                                        continue;

                                    // parseInt on a non-numeric part throws NumberFormatException,
                                    // which the enclosing try reports.
                                    if(Integer.parseInt(map.get(id)) > Integer.parseInt(revNumber))
                                        revisionList.add(id);

                                    Log.d("RTF", docRevision);

                                }else{
                                    continue;
                                }
                            }
                        }else{
                            // Documents without properties are not added to localList, and their
                            // id is recorded in the report parameters.
                            parameters.put("doc_exists_no_properties", document.getId());
                        }
                    }
                }

                //push the documents in revision list
                if(revisionList.size() > 0){
                    FirebaseListener.runReplication(revisionList, this);
                }


            }catch (Exception e){
                e.printStackTrace();
                Bugsnag.notify(e);//report the exception
            }

            //now find records that need replicating remotely
            List<String> allRemoteList = new ArrayList<>();
            if (map.size() > 0) {
                // remoteList starts as all server ids, and allRemoteList keeps a full copy so
                // localList can be reduced against it after remoteList shrinks. For example,
                // server {a,b} and local {b,c} give remoteList {a} and localList {c}.
                remoteList = new ArrayList<>(map.keySet());
                if(remoteList.size() > 0) {
                    allRemoteList.addAll(remoteList);
                    parameters.put("remote_list_count", String.valueOf(allRemoteList.size()));



                    remoteList.removeAll(localList);
                }

                try{
                    if(localList.size() > 0){
                        parameters.put("local_list_count", String.valueOf(localList.size()));
                        localList.removeAll(allRemoteList);
                    }
                }catch (Exception e){
                    Bugsnag.notify(e);//report the exception
                }

                try {
                    //replicate records missing locally
                    if(remoteList.size() > 0){
                        FirebaseListener.runReplication(remoteList, this);
                        // save records to backend if they don't exist
                        pushDiaryEvents(remoteList);


                        parameters.put("diaryevents", TextUtils.join(",", remoteList));
                        parameters.put("local_diary_events", TextUtils.join(",", localList));
                        parameters.put("revision_list", TextUtils.join(",", revisionList)); // records that have a higher revision remotely than locally
                        parameters.put("url", withoutToken(url));

                        FirebaseListener.runReplication(remoteList, this);
                        GeneralMethods.reportReplicationEvent(this, 10, parameters);

                    }
                }catch (Exception e){
                    Bugsnag.notify(e);//report the exception
                }
            }

            //replicate records that exist only locally
            if(localList.size() > 0){
                try{
                    FirebaseListener.runReplication(localList, this);
                }catch (Exception e){
                    Bugsnag.notify(e);//report the exception
                }

            }

        }catch (Exception e){
            e.printStackTrace();
            Bugsnag.notify(e);//report the exception
        }
    }

    /**
     * Loads the last sequence stored for the pull checkpoint, using "0" when none is found. If
     * connected, it starts a CouchTricks last-sequence task with this service as its listener; the
     * server value comes back through onLastSequenceReceived.
     */
    void updateCheckpointSequence() {
        try {
            String checkpointId = GeneralMethods.getPullCheckpoint(this);

            Bugsnag.leaveBreadcrumb("current checkpoint id is :  " + checkpointId);
            localSequence = App.getDatabase().lastSequenceWithCheckpointId(checkpointId);
            if(DBHelper.nullToEmpty(localSequence).equals(""))
                localSequence = "0";

            ConnectionDetector connectionDetector = new ConnectionDetector(this);
            if (connectionDetector.isConnected()) {
                CouchTricks couchTricks = new CouchTricks(this, this);
                couchTricks.setClientid(GeneralMethods.getPreferenceString(this, "clientId"));
                couchTricks.getLastSequenceTask();
            }

        } catch (Exception e) {
            Bugsnag.notify(e);//report the exception
        }
    }


    /**
     * For each uuid, fetches the document from the sync URL and sends the returned JSON back to
     * the same document URL through postDocumentRevision. Both requests use Retrofit enqueue, so
     * the method returns before any request finishes, and results arrive in the callbacks. Nothing
     * is sent when there is no connection.
     */
    public void pushDiaryEvents(List<String> uuids) {
        final ConnectionDetector connectionDetector = new ConnectionDetector(this);
        try {
            if (connectionDetector.isConnected()) {
                final APIService apiService = APIUtils.getAPIService();

                String syncUrl = GeneralMethods.getPreferenceString(this, Constants.syncUrlKey);
                final String userIdentifier = GeneralMethods.getPreferenceString(this, "userIdentifier");

                for (String id : uuids
                ) {
                    // The document URL is the stored sync URL with the uuid appended as a path
                    // segment.
                    final String documentUrl =  syncUrl + "/" + id;


                    apiService.getDocument(documentUrl,
                            Credentials.basic(userIdentifier, userIdentifier)).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Bugsnag.notify(t);//report the exception
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response.body() != null) {
                                    // body().string() reads the whole body, which can be consumed
                                    // only once.
                                    String resBody = response.body().string();
                                    try
                                    {
                                        JSONObject object = new JSONObject(resBody);
                                        // JSONObject.get throws JSONException when "_id" is
                                        // missing, so such a body is reported, not sent back.
                                        if (object.get("_id") != null) {
                                            RequestBody document = RequestBody.create(MediaType.parse("application/json"), object.toString());
                                            apiService.postDocumentRevision(documentUrl, document, Credentials.basic(userIdentifier, userIdentifier))
                                                    .enqueue(new Callback<ResponseBody>() {
                                                        @Override
                                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                            Bugsnag.notify(t);//report the exception
                                                        }

                                                        @Override
                                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                            if (response != null) {
                                                                // Only unsuccessful statuses are reported, with the
                                                                // code, the message and the error body.
                                                                if (!response.isSuccessful()) {
                                                                    Map<String, String> parameters = new HashMap<>();
                                                                    parameters.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                                                                    GeneralMethods.reportReplicationEvent(DiaryIntentService.this,
                                                                            8,
                                                                            parameters);
                                                                }
                                                            }

                                                        }
                                                    });

                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                        Bugsnag.notify(e);//report the exception

                                    }


                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Bugsnag.notify(e);//report the exception
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            Bugsnag.notify(e);//report the exception
        }



    }


    /**
     * Compares the server's last sequence with the stored local ones. A gap above 1500 against
     * localSequence reports both values and enqueues ReplicationRestartService with job id 3. A
     * gap above 1500 against diarySequence starts diary events replication. For example, server
     * 5000 and local 3200 give 1800, which triggers the restart; local 3600 gives 1400, which does
     * nothing.
     */
    @Override
    public void onLastSequenceReceived(String sequence) {
        try{

            // A null or empty sequence skips every check; non-numeric text throws
            // NumberFormatException, which the catch below reports.
            if(!DBHelper.nullToEmpty(sequence).equals("")){
                // if difference between local sequence and remote sequence is large, report it and restart replication
                Long serverSequence = Long.valueOf(sequence);
                Long locSequence = Long.valueOf(localSequence);
                if (serverSequence - locSequence > 1500) {
                    Map<String,String> parameters = new HashMap<>();
                    parameters.put("localsequence", String.valueOf(locSequence));
                    parameters.put("serversequence", String.valueOf(serverSequence));
                    GeneralMethods.reportReplicationEvent(this, 7, parameters);
                    Bugsnag.leaveBreadcrumb("new replication: local sequence is " + locSequence);
                    Bugsnag.leaveBreadcrumb("new replication: server sequence is " + serverSequence);
                    JobIntentService.enqueueWork(this, ReplicationRestartService.class, 3, new Intent());
                }
                if(!DBHelper.nullToEmpty(diarySequence).equals("")){
                    Long diarySequenceValue = Long.valueOf(diarySequence);

                    if (serverSequence - diarySequenceValue > 1500) {
                        Map<String,String> parameters = new HashMap<>();
                        parameters.put("local_diary_sequence", String.valueOf(diarySequenceValue));
                        parameters.put("serversequence", String.valueOf(serverSequence));
                        ReplicationMethods replicationMethods = new ReplicationMethods(this);
                        replicationMethods.startDiaryEventsReplication();
                    }
                }


            }

        }catch (Exception e){
            Bugsnag.notify(e);//report the exception
        }
    }

    /**
     * Collects uuids from the given query and from the should-process view, then pushes both lists
     * with pushChangesInBatches. A manual sync pushes at once; otherwise the push must pass a
     * saved last_push_date, the minutes check and the 07:00 to 22:00 window. When pushLocalPending
     * is true, push replication starts first.
     */
    void syncDiaryEvents(QueryEnumerator qDiaryEvents, boolean pushLocalPending) {
        if(pushLocalPending) {
            ReplicationMethods replicationMethods = new ReplicationMethods(this);
            replicationMethods.startPushReplication();
        }
        ArrayList<String> list = new ArrayList<>();

        //collect uuids of the given diary events
        try {
            while (qDiaryEvents.hasNext()) {
                QueryRow row = qDiaryEvents.next();
                Document document = row.getDocument();
                if (document != null) {
                    Map<String, Object> properties = document.getProperties();
                    if (properties != null) {
                        list.add((String) properties.get("uuid"));
                    }
                }
            }

            //push change to backend
            final URL apiUrl = GeneralMethods.buildSyncUrl(this);
            DiaryViews views = new DiaryViews();
            String viewName = views.getShouldProcessView();
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
            Query query = view.createQuery();
            today = new DateTime();
            DateTime startOfDay = today.withTimeAtStartOfDay();
            // This overwrites the shared window fields to run from six days before the start of
            // today through one day after. Keys here are single-element [millis], unlike the
            // [userId, millis] keys of queryDiaryEvents.
            startDate = startOfDay.minusDays(6);
            endDate = startOfDay.plusDays(1);
            startMillis = startDate.getMillis();
            endMillis = endDate.getMillis();

            List<Object> startKey = new ArrayList<>();
            startKey.add(startMillis);
            List<Object> endKey = new ArrayList<>();
            endKey.add(endMillis);

            query.setStartKey(startKey);
            query.setEndKey(endKey);
            QueryEnumerator result = null;
            try {
                result = query.run();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
            //while it needs processing
            ArrayList<String> byourlist = new ArrayList<>();
            while (result.hasNext()) {
                QueryRow row = result.next();
                Document document = row.getDocument();
                if (document != null) {
                    Map<String, Object> properties = document.getProperties();
                    if (properties != null) {
                        byourlist.add((String) properties.get("uuid"));
                    }
                }
            }

            // With no documents to process, nothing is pushed, not even the uuids from the given
            // query.
            if(byourlist.size() <= 0)
                return;


            if(!syncRequested) {

                long rep_mills = GeneralMethods.getPreferenceLong(this, "last_push_date");
                //we want to push at most every 15 minutes between 7 and 22 o clock
                //number of minutes
                if (rep_mills != 0) {
                    DateTime preveousRep = new DateTime(rep_mills);
                    int minutes = (int) (((new DateTime().getMillis() - preveousRep.getMillis()) / (1000 * 60)) % 60);
                    //check if it has been more than 15 minutes
                    if (minutes > 15) {
                        //check if the current time is greater than 7 am
                        LocalTime time = new LocalTime(07, 00, 0);
                        LocalTime limit = new LocalTime(22, 00, 0);
                        LocalTime now = new LocalTime();
                        if (now.isAfter(time)) {
                            if (now.isBefore(limit)) {

                                KotlinMethodsKt.pushChangesInBatches(this, byourlist, apiUrl);
                                KotlinMethodsKt.pushChangesInBatches(this, list, apiUrl);
                                // last_push_date is updated only in this gated path; a manual sync
                                // does not reset it.
                                GeneralMethods.savePreferenceLong(this, "last_push_date", new DateTime().getMillis());
                            }
                        }
                    }
                }
            }else {
                KotlinMethodsKt.pushChangesInBatches(this, byourlist, apiUrl);
                KotlinMethodsKt.pushChangesInBatches(this, list, apiUrl);
            }
        } catch (Exception e) {
            Bugsnag.notify(e);//report the exception
        }
    }

    /**
     * OkHttp interceptor that sets the Authorization header on each request it handles. header()
     * replaces any existing value rather than adding a second one. As an inner class, it holds a
     * reference to the service.
     */
    public class BasicAuthInterceptor implements Interceptor {

        private String authHeader;

        public BasicAuthInterceptor(String authHeader) {
            this.authHeader = authHeader;
        }

        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request authenticatedRequest = request.newBuilder().header("Authorization", authHeader).build();
            return chain.proceed(authenticatedRequest);
        }

    }

    /**
     * The replication-start callback of CouchTricks.LastSequenceI is accepted and does nothing.
     */
    @Override
    public void onReplicationStarted(Replication finishedReplication, SortedSet<String> pendingDocumentIDs,
                                     int completedCount) {
    }

}
