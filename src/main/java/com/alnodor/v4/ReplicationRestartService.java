package com.alnodor.v4;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.alnodor.v4.Database.CouchTricks;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.Database;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.SortedSet;
import java.util.UUID;

/**
 * Restarts the continuous replications when they fell behind or broke (enqueued with job id 3).
 * The running client-specific and diary pulls are stopped and replaced by new ones whose filter
 * parameters carry a new random value, which gives them new checkpoints. CouchTricks fetches the
 * server's latest sequence and writes the new checkpoint before each new pull is started. The
 * push replication is restarted as well. Nothing happens while stop_replications is set.
 */
public class ReplicationRestartService extends JobIntentService implements CouchTricks.LastSequenceI {

    public static final String CLIENT_SPECIFIC_FILTER = "clientonly/clientspecific";
    public static final String DIARY_EVENTS_FILTER = "clientonly/diaryevents";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            if (GeneralMethods.getPreferenceBoolean(this, "stop_replications")) {
                return;
            }
            Database database = App.getDatabase();
            if (database == null) {
                return;
            }

            stopPulls(database);

            // new client-specific pull with a new fakefilter
            URL serverUrl = GeneralMethods.buildSyncUrl(this);
            Replication pull = database.createPullReplication(serverUrl);
            pull.setContinuous(true);
            pull.setFilter(CLIENT_SPECIFIC_FILTER);
            int diaryPermission = GeneralMethods.getPreferenceInt(this, "diaryPermission");
            String fakefilter = UUID.randomUUID().toString();
            GeneralMethods.savePreferenceString(this, "fakefilter", fakefilter);
            LinkedHashMap<String, Object> filterParams = new LinkedHashMap<String, Object>();
            filterParams.put("diaryPermission", diaryPermission);
            filterParams.put("fakefilter", fakefilter);
            pull.setFilterParams(filterParams);

            CouchTricks couchTricks = new CouchTricks(this, this);
            couchTricks.setNewsettingsreplication(true);
            couchTricks.setRandom_uuid(fakefilter);
            couchTricks.setClientid(GeneralMethods.getPreferenceString(this, "clientId"));
            couchTricks.setReplicationid(DownloadFragment.clientSpecificReplicationId);
            couchTricks.setContinuousReplication(pull);
            couchTricks.getLastSequenceTask();

            // new diary events pull (new diaryfakefilter) and the push
            ReplicationMethods replicationMethods = new ReplicationMethods(this);
            replicationMethods.startDiaryEventsReplication();
            replicationMethods.restartPushReplication();
        } catch (Exception e) {
            GeneralMethods.logException(e, this);
        }
    }

    /**
     * Stops every client-specific and diary events pull.
     */
    private void stopPulls(Database database) {
        Collection<Replication> replications = new ArrayList<Replication>(database.getAllReplications());
        for (Replication replication : replications) {
            if (replication != null && replication.isPull() && replication.getFilter() != null) {
                if (replication.getFilter().equals(CLIENT_SPECIFIC_FILTER) || replication.getFilter().equals(DIARY_EVENTS_FILTER)) {
                    replication.stop();
                }
            }
        }
    }

    @Override
    public void onReplicationStarted(Replication replication, SortedSet<String> docUUIDS, int replicationId) {
        // the checkpoint now holds the server sequence: start the new pull
        if (replication != null) {
            replication.start();
        }
    }

    @Override
    public void onLastSequenceReceived(String latest_sequence) {
    }
}
