/*
 * Keeps per-category lists of document ids in a local Couchbase Lite document and starts filtered,
 * continuous pull replications from a sync gateway for those ids. The replication id picks the
 * category: 4 and 11 mean estimates, 3 and 6 mean jobs, and other ids generally use a plain uuids
 * list. That choice sets both the stored property name and the replication filter name.
 * startReplication merges the requested ids with the stored ones and hands a new pull to a
 * CouchTricks helper that has this object as its listener, then restarts or creates continuous
 * push replications. The onReplicationStarted callback saves the ids and starts the replication it
 * is given, while startPullReplication rebuilds a pull from the stored ids alone.
 */
package com.alnodor.v4.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CouchTricks;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.internal.RevisionInternal;
import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

public class AdhocReplication implements CouchTricks.LastSequenceI {

    int uploadCount = 0;
    int downloadCount = 0;
    /**
     * The last replication id passed to startReplication or startPullReplication.
     */
    public int replicationId = 0;
    String clientId = "";
    /**
     * The ids already stored for the current category, plus the new ones merged in. It stays null
     * until startReplication reaches the local-document lookup.
     */
    SortedSet<String> existingDocUUIDs = null;
    /**
     * Holds the caller's list reference as given, not a copy, so it may be null.
     */
    public List<String> passedDocUUIDs = new ArrayList<>();
    String serverUrl = "";
    public Context context;

    /**
     * Merges docIds into the comma-joined id string stored under the property that replicationid
     * selects, then writes the local customids document back. For example, stored "a,b" plus {c}
     * gives the set a, b, c, joined in hash-set order. Write errors are logged, not thrown.
     */
    public void saveCustomIds(Set<String> docIds, int replicationid){

        // join the doc id's to all be on the same sql string.
        Set<String> workingSet = new HashSet<>();

        // Copying into a HashSet drops duplicate ids before they are joined.
        for(String docId : docIds){
            workingSet.add(docId);
        }

        String uuidString =  TextUtils.join(",", workingSet);

        // get the database
        Database db = App.getDatabase();
        // check that CustomIds exists
        RevisionInternal oldCustomIds = db.getLocalDocument("_local/customids", null);
        Map<String, Object> props;
        if (oldCustomIds == null){
            // create it
            props = new HashMap<>();

            if (replicationid == 4 || replicationid == 11){
                props.put("estimate_uuids", uuidString);
            }else if (replicationid == 3 || replicationid == 6){
                props.put("job_uuids", uuidString);
            }else {
                props.put("uuids", uuidString);
            }

        }else {

            // update it
            props = oldCustomIds.getProperties();
            String uuidsfromCustomIds = "";
            if (replicationid == 4 || replicationid == 11){
                if (props.get("estimate_uuids") != null){
                    uuidsfromCustomIds = (String)props.get("estimate_uuids");
                }
            }else if (replicationid == 3 || replicationid == 6){
                if (props.get("job_uuids") != null){
                    uuidsfromCustomIds = (String)props.get("job_uuids");
                }
            }else {
                if (props.get("uuids") != null) {
                    uuidsfromCustomIds = (String)props.get("uuids");
                }
            }
            // Splitting an empty string yields one empty element, so a missing or empty stored
            // value still puts a blank entry into the set.
            Set<String> alluuids = new HashSet<String>(Arrays.asList(uuidsfromCustomIds.split(",")));
            try {
                // Once more than 25 ids are stored, the stored ones are dropped and the list
                // restarts with just the incoming ids.
                if (alluuids.size() > 25){
                    alluuids = new TreeSet<String>();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            alluuids.addAll(workingSet);

            String uuidList = TextUtils.join(",", alluuids);

            if (replicationid == 4 || replicationid == 11){
                props.put("estimate_uuids", uuidList);
            }else if (replicationid == 3 || replicationid == 11){
                props.put("job_uuids", uuidList);
            }else {
                props.put("uuids", uuidList);
            }
        }

        try {
            // A failed write is only logged, so the caller cannot tell whether the ids were saved.
            db.putLocalDocument("customids", props);
        } catch (CouchbaseLiteException e) {
            Log.e("AdhocReplication", "Error creating/updating customids document", e);
        }

    }

    /**
     * Logs the direction, filter name and filter parameters of each replication the database
     * holds. A replication without a filter logs neither its direction nor a name.
     */
    public void logReplications(){
        List<Replication> replications = App.getDatabase().getAllReplications();
        String thisfilter;
        Object thisFilterParams;
        for (Replication replication : replications){

            if (replication != null) {
                if (replication.getFilter() != null) {
                    if (replication.isPull()) {
                        Log.d(com.alnodor.v4.common.Log.TAG, "Pull");
                    }else {
                        Log.d(com.alnodor.v4.common.Log.TAG, "Push");
                    }
                    thisfilter = replication.getFilter();
                    Log.d(com.alnodor.v4.common.Log.TAG, thisfilter);
                }
                if (replication.getFilterParams() != null) {
                    thisFilterParams = replication.getFilterParams();
                    Log.d(com.alnodor.v4.common.Log.TAG, thisFilterParams.toString());
                }
            }
        }
    }

    /**
     * Skips null, empty or null-containing id lists. Otherwise it reads the stored ids for the
     * category and drops the requested ids that are already stored, posting a finished event for
     * each one. If new ids remain, it builds a filtered continuous pull, passes it to CouchTricks
     * to query a server view, and then manages the push replications.
     */
    public void startReplication(boolean isPull, List<String> docIds, int replicationid, Context context){
        replicationId = replicationid;
        // docIds = uuids
        passedDocUUIDs = docIds;
        this.context = context;

        SortedSet<String> tempDocIds = new TreeSet<>();

        // A TreeSet rejects null elements, so a list containing null is skipped entirely instead
        // of failing inside addAll. In that case only logReplications runs.
        if(docIds != null && docIds.size() > 0 && !docIds.contains(null)) {
            try {
                tempDocIds.addAll(docIds);
            } catch (Exception e) {
                e.printStackTrace();
                // A copy failure ends the method here, before logReplications.
                return;
            }
            String uuidString =  TextUtils.join(",", tempDocIds);
            // get the database
            Database db = App.getDatabase();
            // check that CustomIds exists
            RevisionInternal oldCustomIds = db.getLocalDocument("_local/customids", null);
            Map<String, Object> props;
            if (oldCustomIds == null){
                // create it
                props = new HashMap<>();

                if (replicationid == 3 || replicationid == 6){
                    props.put("job_uuids", uuidString);
                }else if (replicationid == 4 || replicationid == 11){
                    props.put("estimate_uuids", uuidString);
                }else {
                    props.put("uuids", uuidString);
                }
                // With nothing stored, every requested id counts as new.
                this.existingDocUUIDs = new TreeSet<String>();

            }else {

                // update it
                props = oldCustomIds.getProperties();
                String uuidsfromCustomIds = "";
                if (replicationid == 4 || replicationid == 11){
                    if (props.get("estimate_uuids") != null){
                        uuidsfromCustomIds = (String)props.get("estimate_uuids");
                    }
                }else if (replicationid == 3 || replicationid == 6){
                    if (props.get("job_uuids") != null){
                        uuidsfromCustomIds = (String)props.get("job_uuids");
                    }
                }else {
                    if (props.get("uuids") != null){
                        uuidsfromCustomIds = (String)props.get("uuids");
                    }
                }
                // As in saveCustomIds, an empty stored value contributes one blank entry to this
                // set.
                this.existingDocUUIDs = new TreeSet<String>(Arrays.asList(uuidsfromCustomIds.split(","))){};

                if (tempDocIds.size() > 0) {
                    // Strip out existing doc ids from the tempDocIds list
                    for (String tempDocId : docIds) {
                        if (this.existingDocUUIDs.contains(tempDocId)){

                            try {
                                // Each already-stored id posts a finished event on both buses, so
                                // a request whose ids are all known completes without any
                                // replication. An id listed twice posts twice.
                                AndroidBusProvider.getInstance().post(new AdHocReplicationEvent("replication finished", replicationid));
                                EventBus.getDefault().post(new AdHocReplicationEvent("replication finished", replicationid));
                            } catch (Exception e) {
                                Bugsnag.notify(e);
                                e.printStackTrace();
                            }

                            tempDocIds.remove(tempDocId);
                        }
                    }
                }
            }

            // Example: with "a,b" stored and b, c requested, tempDocIds is {c}, existingDocUUIDs
            // becomes a, b, c, and the filter receives "a,b,c".
            if (tempDocIds.size() > 0) {
                // Add new doc UUIDs
                this.existingDocUUIDs.addAll(tempDocIds);
                String uuidList = TextUtils.join(",", existingDocUUIDs);
                if (replicationid == 4 || replicationid == 11){
                    props.put("estimate_uuids", uuidList);
                }else if (replicationid == 3 || replicationid == 6){
                    props.put("job_uuids", uuidList);
                }else if (replicationid == 2){
                    props.put("uuids", uuidList);
                }

                // make a URL object from the sync string.
                URL synchURL = null;
                try {
                    // A malformed URL is logged and the method returns before any replication is
                    // created.
                    synchURL = new URL(Constants.nullableText);
                } catch (Exception e) {
                    Log.e("Adhocreplication", "error getting syncurl: " + Constants.nullableText);
                    return;
                }

                // open the clients sync gateway.
                Replication customerReplication = db.createPullReplication(synchURL);
                customerReplication.setContinuous(true);
                // build the filter
                if (replicationid == 4 || replicationid == 11){
                    customerReplication.setFilter("test1/estimates");
                }else if (replicationid == 3 || replicationid == 6){
                    customerReplication.setFilter("test1/jobs");
                }else {
                    customerReplication.setFilter("test1/customerids");
                }
                Map<String,Object> filterParams = new HashMap<String,Object>();
                // The filter gets the whole merged list, not only the new ids.
                filterParams.put("docIds", uuidList);
                customerReplication.setFilterParams(filterParams);
                if (tempDocIds.size() > 0) {
                    CouchTricks deleteCleaner = new CouchTricks(context, this);

                    // 6 and 11 are folded into the base ids 3 and 4 before the helper and the view
                    // selection below see them.
                    if (replicationid == 6) {
                        replicationid = 3;
                    }
                    if (replicationid == 11) {
                        replicationid = 4;
                    }

                    deleteCleaner.setReplicationid(replicationid);
                    // The helper receives the merged set and, separately, only the new ids.
                    deleteCleaner.setExistingDocUUIDs(existingDocUUIDs);
                    deleteCleaner.setPassedDocUUIDs(tempDocIds);

                    // attach replication
                    deleteCleaner.setContinuousReplication(customerReplication);

                    String userIdentifier = GeneralMethods.getPreferenceString(context, "userIdentifier");
                    String clientId = GeneralMethods.getPreferenceString(context, "clientId");
                    String url = GeneralMethods.buildSyncUrl(context).toString();
                    deleteCleaner.setClientid(clientId);

                    ConnectionDetector connectionDetector = new ConnectionDetector(context);
                    // Without a connection no server view is queried.
                    if (connectionDetector.isConnected()) {
                        // The server view comes from the folded id: the customer view when it
                        // equals DownloadFragment.customerReplicationId, estimate ids for 4 and
                        // job ids for 3. The view path is appended to the sync URL built from
                        // preferences.
                        if (replicationid == DownloadFragment.customerReplicationId) {
                            String couchUrl = url + "/_design/test1/_view/customerids";
                            deleteCleaner.setServer_url(couchUrl);
                            deleteCleaner.queryServerView(couchUrl);
                        }
                        if (replicationid == 4 || replicationid == 11) {
                            String couchUrl = url + "/_design/test1/_view/estimateids";
                            deleteCleaner.setServer_url(couchUrl);
                            deleteCleaner.queryServerView(couchUrl);
                        } else if (replicationid == 3 || replicationid == 6) {
                            String couchUrl = url + "/_design/test1/_view/jobids";
                            deleteCleaner.setServer_url(couchUrl);
                            deleteCleaner.queryServerView(couchUrl);
                        }
                    }

                    this.clientId = GeneralMethods.getPreferenceString(context, "clientId");
                }else {
                    // No need to send down more customer record ids, so just start the pull replication
                    customerReplication.start();
                }

                if (existingDocUUIDs == null || existingDocUUIDs.equals("")) {
                } else {

                    // Walks the push replications. The first continuous push that is running
                    // without error is kept. Later pushes that pass the same test are stopped and
                    // recorded. Continuous pushes that are stopped or have an error are started.
                    List<Replication> replications = App.getDatabase().getAllReplications();
                    int isStopped = 0;
                    boolean continuousExists = false;
                    List<Replication> stoppedPushes = new ArrayList<>();
                    for (Replication replication : replications){
                        if (!replication.isPull()) {
                            if (replication.isContinuous()) {
                                if (replication.isRunning()) {
                                    if (replication.getLastError() == null) {
                                        // isStopped works as a flag meaning a healthy running push
                                        // has already been seen.
                                        if (isStopped == 1) {
                                            replication.stop();
                                            stoppedPushes.add(replication);
                                        }
                                        isStopped = 1;
                                    } else {
                                        replication.start();
                                    }
                                } else {
                                    replication.start();
                                }
                                continuousExists = true;
                            }
                        }
                    }
                    // If no continuous push exists at all, a new continuous push to the same URL
                    // is created and started.
                    if (!continuousExists) {

                        // open the clients sync gateway.
                        Replication customerReplicationPush = db.createPushReplication(synchURL);
                        customerReplicationPush.setContinuous(true);
                        customerReplicationPush.start();
                    }else {

                        // Calls start on every continuous push replication not stopped above.
                        for (Replication replication : replications) {

                            if (!replication.isPull()) {
                                if (replication.isContinuous() && !stoppedPushes.contains(replication)) {
                                    replication.start();
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs on every path except the early returns.
        logReplications();
    }

    /**
     * Rebuilds a continuous filtered pull from the stored ids only. Nothing happens if the local
     * customids document is missing.
     */
    public void startPullReplication(int replicationid){
        replicationId = replicationid;
        String uuidList = "";
        // get the database
        Database db = App.getDatabase();
        // check that CustomIds exists
        RevisionInternal oldCustomIds = db.getLocalDocument("_local/customids", null);
        if (oldCustomIds != null) {
            Map<String, Object> props = oldCustomIds.getProperties();
            String uuidsfromCustomIds = "";
            if (replicationid == 4 || replicationid == 11){
                if (props.get("estimate_uuids") != null){
                    uuidsfromCustomIds = (String)props.get("estimate_uuids");
                }
            }else if (replicationid == 3 || replicationid == 6){
                if (props.get("job_uuids") != null){
                    uuidsfromCustomIds = (String)props.get("job_uuids");
                }
            }else {
                if (props.get("uuids") != null){
                    uuidsfromCustomIds = (String)props.get("uuids");
                }
            }
            // Sorting makes the joined string deterministic, so these filter parameters compare
            // equal to those of an earlier pull built from the same stored ids.
            SortedSet<String> alluuids = new TreeSet<String>(Arrays.asList(uuidsfromCustomIds.split(","))){};
            uuidList = TextUtils.join(",", alluuids);

            // make a URL object from the sync string.
            URL synchURL = null;
            try {
                synchURL = new URL(Constants.nullableText);
            } catch (Exception e) {
                Log.e("Adhocreplication", "error getting syncurl: " + Constants.nullableText);
                return;
            }

            // open the clients sync gateway.
            Replication customerReplication = db.createPullReplication(synchURL);
            customerReplication.setContinuous(true);
            // build the filter
            String filterURI = "";
            if (replicationid == 4 || replicationid == 11){
                filterURI = "test1/estimates";
                customerReplication.setFilter("test1/estimates");
            }else if (replicationid == 3 || replicationid == 6){
                filterURI = "test1/jobs";
                customerReplication.setFilter("test1/jobs");
            }else {
                filterURI = "test1/customerids";
                customerReplication.setFilter("test1/customerids");
            }
            Map<String,Object> filterParams = new HashMap<String,Object>();
            filterParams.put("docIds", uuidList);



            List<Replication> replications = App.getDatabase().getAllReplications();
            boolean exists = false;
            int isRunning2 = 0;

            // only start the pull if no matching continuous pull is already running
            for (Replication replication : replications) {
                if (replication.getFilter() != null) {
                    if (replication.getFilter().equals(filterURI)) {
                        // Map equality compares the single docIds entry. A pull for the same
                        // category with a different id list does not count as a match.
                        if (replication.getFilterParams().equals(filterParams)) {
                            if (replication.isRunning()) {
                                if (replication.isPull()) {
                                    if (replication.isContinuous()) {
                                        if (replication.getLastError() == null) {
                                            // When more than one matching pull is running, every
                                            // one after the first is stopped.
                                            if (isRunning2 == 1) {
                                                replication.stop();
                                            }
                                            isRunning2 = 1;
                                            exists = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The new pull gets its filter parameters and starts only when no matching pull is
            // running.
            if (!exists) {
                customerReplication.setFilterParams(filterParams);
                customerReplication.start();
            }
        }
    }

    /**
     * Persists the given ids for the category through saveCustomIds, then starts the replication
     * if one was supplied.
     */
    @Override
    public void onReplicationStarted(Replication newReplication, SortedSet<String> existingDocUUIDs, int replicationId) {

        saveCustomIds(existingDocUUIDs, replicationId);

        if (newReplication != null){
            newReplication.start();
        }
    }

    @Override
    public void onLastSequenceReceived(String lastSequence) {

    }
}
