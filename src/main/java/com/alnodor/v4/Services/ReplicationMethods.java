/*
 * Manages Couchbase Lite replications against the sync URL: continuous client-specific and
 * diary-event pulls, and one continuous push. Each start method first scans the database's
 * existing replications, keeps the first healthy running one of a kind, stops duplicates and
 * failed ones, and creates a new replication only when none is usable. Random filter tokens are
 * saved in preferences ("push_replication", "diaryfakefilter") so that later restarts can rebuild
 * matching filter parameters. The diary-events setup goes through CouchTricks with this object as
 * its listener: onLastSequenceReceived stores a sequence, and onReplicationStarted passes it to
 * GeneralMethods.startReplication.
 */
package com.alnodor.v4.Services;

import android.content.Context;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CouchTricks;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.alnodor.v4.common.Log;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.UUID;

public class ReplicationMethods implements CouchTricks.LastSequenceI {

    /**
     * Stays null if buildSyncUrl throws. startClientSpecificReplication and restartPushReplication
     * use it.
     */
    URL serverUrl;
    Context context;
    /**
     * Empty until onLastSequenceReceived sets it. onReplicationStarted passes whatever value it
     * holds at that moment.
     */
    String replicationId = "";

    public ReplicationMethods(Context context)
    {
        this.context = context;
        // A failure is reported to Bugsnag rather than thrown, so the object is always created
        // even without a URL.
        try {
            serverUrl = GeneralMethods.buildSyncUrl(context);
        } catch (Exception e) {
            Bugsnag.notify(e);
        }
    }

    /**
     * Writes the filter name and filter parameters of every non-null replication to the debug log.
     */
    public static void logReplicationFilters() {
        Collection<Replication> rList = App.getDatabase().getAllReplications();
        for(Replication r : rList) {
            if(r != null) {
                if(r.getFilter() != null) {
                    android.util.Log.d(Log.TAG, r.getFilter());
                }
                if(r.getFilterParams() != null) {
                    android.util.Log.d(Log.TAG, r.getFilterParams().toString());
                }
            }
        }
    }

    /**
     * Cleans up running diary-events pulls, then builds a new filtered pull with a fresh
     * "diaryfakefilter" token and hands it to CouchTricks instead of starting it here.
     */
    public void startDiaryEventsReplication()
    {
        Collection<Replication> rList = App.getDatabase().getAllReplications();
        boolean hasStartedDiaryPull = false;
        for(Replication r : rList) {
            if(r.getFilter() != null) {
                //already pulling for diaryevents
                if(r.getFilter().equals("clientonly/diaryevents") && r.isRunning() && r.isPull()) {
                    if(r.getLastError() == null) {
                        if(hasStartedDiaryPull == true) {
                            r.stop();
                        }
                        hasStartedDiaryPull = true;
                    } else {
                        r.stop();
                    }
                }
            }
        }
        URL _serverUrl = GeneralMethods.buildSyncUrl(context);
        try
        {
            _serverUrl = new URL(Constants.nullableText);
        } catch (Exception E) {
        }
        final Replication pull = App.getDatabase().createPullReplication(_serverUrl);
        pull.setContinuous(true);
        pull.setFilter("clientonly/diaryevents");
        int diaryPermission = GeneralMethods.getPreferenceInt(context, "diaryPermission");

        LinkedHashMap<String, Object> filterParams = new LinkedHashMap<String, Object>();
        filterParams.put("diaryPermission", diaryPermission);
        // The random token is saved before use, so startDiaryEventsPull can later rebuild a pull
        // with the same parameters.
        String fakefilter = UUID.randomUUID().toString();
        GeneralMethods.savePreferenceString(context, "diaryfakefilter", fakefilter);
        filterParams.put("diaryfakefilter", fakefilter);
        pull.setFilterParams(filterParams);

        // This object is the CouchTricks listener, and the two callbacks at the end of the class
        // receive its results.
        CouchTricks couchTricks = new CouchTricks(context, this);
        couchTricks.setNewsettingsreplication(true);
        couchTricks.setRandom_uuid(fakefilter);
        couchTricks.setClientid(GeneralMethods.getPreferenceString(context, "clientId"));
        couchTricks.setReplicationid(DownloadFragment.PHASE_DONE);
        couchTricks.setContinuousReplication(pull);

        // Nothing is started directly. The pull configured above goes to CouchTricks through
        // setContinuousReplication.
        couchTricks.getLastSequenceTask();
    }

    /**
     * Replaces every continuous push with a new one that uses a fresh random push_filter, in
     * contrast to restartPushReplication, which reuses existing pushes.
     */
    public void startPushReplication()
    {
        try
        {
            Collection<Replication> rList = App.getDatabase().getAllReplications();
            for(Replication r : rList)
            {
                // Only continuous pushes are stopped. One-shot pushes and all pulls keep running.
                if (r.isPull() == false && r.isContinuous() == true)
                    r.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            URL _serverUrl = GeneralMethods.buildSyncUrl(context);
            final Replication push = App.getDatabase().createPushReplication(_serverUrl);
            push.setContinuous(true);

            Map<String, Object> filterParams = new HashMap<String, Object>();
            String push_filter = UUID.randomUUID().toString();
            filterParams.put("push_filter", push_filter);
            push.setFilterParams(filterParams);
            push.start();
            // The token is saved only after start succeeds, and restartPushReplication reads it
            // back under the same key.
            GeneralMethods.savePreferenceString(context, "push_replication", push_filter);

            Map<String, String> error_dict = new HashMap<String, String>();
            error_dict.put("push_replication",  push.remoteCheckpointDocID());
            error_dict.put("sync_url",  _serverUrl.toString());
            // Sends the new push's remote checkpoint id and the sync URL to reportError with code
            // 4.
            GeneralMethods.reportError(context, 4, error_dict);
        }
        catch (Exception e)
        {
            Bugsnag.notify(e);
            e.printStackTrace();
        }
    }

    public void startClientSpecificReplication()
    {
        // The "stop_replications" preference turns off this method, and startDiaryEventsPull has
        // the same guard.
        if(GeneralMethods.getPreferenceBoolean(context, "stop_replications") == true) {
            return;
        }
        Collection<Replication> rList = App.getDatabase().getAllReplications();
        boolean startedPull = false;
        // tracks a healthy running pull separately from restarted ones
        boolean hasRunningPull = false;
        for(Replication r : rList) {
            if(r.getFilter() != null) {
                if(r.getFilter().equals("clientonly/clientspecific")) {
                    // The first healthy running pull is kept and later healthy ones are stopped as
                    // duplicates. A running pull with an error is stopped.
                    if(r.isRunning() && r.isPull()) {
                        if(r.getLastError() == null) {
                            if(hasRunningPull == true) {
                                r.stop();
                            }
                            startedPull = true;
                            hasRunningPull = true;
                        } else {
                            r.stop();
                        }
                    }
                    // Any replication with this filter that is not running, including a push, is
                    // started and counts as a started pull.
                    if(r.isRunning() == false)
                    {
                        r.start();
                        startedPull = true;
                    }
                }
            }
        }
        // A new pull is created only when no replication with this filter was kept or started. It
        // includes "fakefilter" only if that preference exists.
        if(startedPull == false) {
            final Replication pull = App.getDatabase().createPullReplication(serverUrl);
            pull.setContinuous(true);
            pull.setFilter("clientonly/clientspecific");
            int diaryPermission = GeneralMethods.getPreferenceInt(context, "diaryPermission");

            LinkedHashMap<String, Object> filterParams = new LinkedHashMap<String, Object>();
            filterParams.put("diaryPermission", diaryPermission);
            if(GeneralMethods.getPreferenceString(context, "fakefilter") != null) {
                filterParams.put("fakefilter", GeneralMethods.getPreferenceString(context, "fakefilter"));
            }
            pull.setFilterParams(filterParams);

            pull.start();
        }
        // After the client-specific pull, the push is restarted, ad-hoc pulls 4, 3 and 2 are
        // started in that order, and the filters are logged.
        restartPushReplication();
        new AdhocReplication().startPullReplication(4);
        new AdhocReplication().startPullReplication(3);
        new AdhocReplication().startPullReplication(2);
        logReplicationFilters();
    }

    /**
     * Same cleanup as startDiaryEventsReplication, but a new pull starts right away and reuses the
     * saved "diaryfakefilter" instead of making a new token.
     */
    public void startDiaryEventsPull()
    {
        if(GeneralMethods.getPreferenceBoolean(context, "stop_replications") == true) {
            return;
        }
        Collection<Replication> rList = App.getDatabase().getAllReplications();
        boolean startedPull = false;
        for(Replication r : rList) {
            if(r.getFilter() != null) {
                //already pulling for diaryevents
                if(r.getFilter().equals("clientonly/diaryevents") && r.isRunning() && r.isPull()) {
                    if(r.getLastError() == null) {
                        if(startedPull == true) {
                            r.stop();
                        }
                        startedPull = true;
                    } else {
                        r.stop();
                    }
                }
            }
        }
        // startedPull is true only if a healthy running diary-events pull survived the scan.
        if(startedPull == false) {
            URL _serverUrl = GeneralMethods.buildSyncUrl(context);
            final Replication pull = App.getDatabase().createPullReplication(_serverUrl);
            pull.setContinuous(true);
            pull.setFilter("clientonly/diaryevents");
            int diaryPermission = GeneralMethods.getPreferenceInt(context, "diaryPermission");

            LinkedHashMap<String, Object> filterParams = new LinkedHashMap<String, Object>();
            filterParams.put("diaryPermission", diaryPermission);
            if(GeneralMethods.getPreferenceString(context, "diaryfakefilter") != null) {
                filterParams.put("diaryfakefilter", GeneralMethods.getPreferenceString(context, "diaryfakefilter"));
            }
            pull.setFilterParams(filterParams);
            pull.start();
        }
    }

    /**
     * Makes sure a continuous push is running, reusing existing ones where possible, and creates a
     * new push only when none exists.
     */
    public void restartPushReplication()
    {
        Collection<Replication> rList = App.getDatabase().getAllReplications();
        boolean hasStartedPush = false;
        // tracks a healthy running push separately from restarted ones
        boolean hasRunningPush = false;
        for(Replication r : rList) {
            if (r.isPull() == false && r.isContinuous() == true) {
                // The first healthy running push is kept and any later healthy ones are stopped,
                // but all of them count as present. A push that is running with an error, or that
                // is stopped, gets start() called on it.
                if(r.isRunning()) {
                    if(r.getLastError() == null) {
                        if(hasRunningPush == true) {
                            r.stop();
                        }
                        hasStartedPush = true;
                        hasRunningPush = true;
                        continue;
                    }
                    else
                    {
                        r.start();
                    }
                }
                else
                {
                    r.start();
                }
                hasStartedPush = true;
            }
        }
        // The new push reuses the saved "push_replication" token as push_filter. Without that
        // token it starts with no filter parameters.
        if(hasStartedPush == false) {
            final Replication push = App.getDatabase().createPushReplication(serverUrl);
            push.setContinuous(true);
            LinkedHashMap<String, Object> filterParams = new LinkedHashMap<String, Object>();
            if (GeneralMethods.getPreferenceString(context, "push_replication") != null)
            {
                filterParams.put("push_filter", GeneralMethods.getPreferenceString(context, "push_replication"));
                push.setFilterParams(filterParams);
            }
            push.start();
        }
    }

    /**
     * Called through the CouchTricks listener interface, and the sequence is stored for
     * onReplicationStarted.
     */
    @Override
    public void onLastSequenceReceived(String sequence) {
        replicationId = sequence;
    }

    /**
     * Passes the stored sequence and the document count to GeneralMethods.startReplication. The
     * sequences set is not used here.
     */
    @Override
    public void onReplicationStarted(Replication replication, SortedSet<String> sequences, int clientDocumentCount) {
        GeneralMethods.startReplication(context, replicationId, replication, clientDocumentCount);
    }
}
