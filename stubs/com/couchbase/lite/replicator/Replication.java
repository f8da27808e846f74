// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Push or pull of documents between the local database and the sync server over HTTP, one-shot or continuous,
// on a background thread:
//   pull: GET  <url>/_changes?since=<seq>  -> {"results":[{"seq":N,"id":..,"deleted":bool,"doc":{..}}],"last_seq":N}
//         the docs are stored (the server wins unless the local document has a change not pushed yet) and
//         last_seq is kept as this replication's checkpoint;
//   push: POST <url>/_bulk_docs {"docs":[{..,"_id","_rev","_deleted"}]} -> [{"id":..,"rev":..}]
//         for documents changed locally since the last push (the local sequence is the checkpoint).
// Either way the checkpoint is also written to the server after each batch: PUT <url>/_local/<checkpoint id>
// {"lastSequence":..}, as a CouchDB-style replicator does.
// Filter name, filter parameters and doc ids are also passed as extra query parameters of the pull (servers that
// do not know them can ignore them); doc ids are applied on this side as well.
// Listeners are called on the replication's thread.
package com.couchbase.lite.replicator;

import android.util.Base64;

import com.couchbase.lite.Database;
import com.couchbase.lite.Misc;
import com.couchbase.lite.internal.Json;
import com.couchbase.lite.internal.LocalStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one pull or push on its own daemon thread. start bumps a generation counter and launches
 * work. The worker loops over pullOnce or pushOnce until it is stopped. A batch that made progress
 * runs again at once. In continuous mode an empty batch or a failure instead waits on the shared
 * lock, and that wait ends early on stop or, for push, on a local change. The checkpoint sequence
 * is stored both locally and on the server under remoteCheckpointDocID.
 */
public class Replication {

    public enum ReplicationStatus {
        REPLICATION_STOPPED,
        REPLICATION_OFFLINE,
        REPLICATION_IDLE,
        REPLICATION_ACTIVE
    }

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final Replication source;
        private final Throwable error;

        ChangeEvent(Replication source, Throwable error) {
            this.source = source;
            this.error = error;
        }

        public Replication getSource() {
            return source;
        }

        public Throwable getError() {
            return error;
        }
    }

    /** Thrown for an HTTP answer other than 2xx. */
    public static class HttpError extends IOException {
        private final int code;

        HttpError(int code, String message) {
            super("HTTP " + code + ": " + message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static final int PUSH_BATCH = 100;
    private static final long START_DELAY_MS = 50;
    private static final long PULL_POLL_MS = 10000;
    private static final long PUSH_POLL_MS = 30000;
    private static final long RETRY_MS = 10000;
    private static final int MAX_DOC_IDS_IN_URL = 3000;

    private final Database db;
    private final URL remote;
    private final boolean pull;
    private volatile boolean continuous;
    private String filter;
    private Map<String, Object> filterParams;
    private List<String> docIds;
    private final Map<String, Object> headers = new LinkedHashMap<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final Object lock = new Object();
    private Thread worker;
    private boolean stopRequested;
    private int generation;
    private final ThreadLocal<Integer> runGeneration = new ThreadLocal<>();
    private boolean woken;
    private volatile ReplicationStatus status = ReplicationStatus.REPLICATION_STOPPED;
    private volatile Throwable lastError;
    private volatile int changesCount;
    private volatile int completedChangesCount;

    private final LocalStore.Observer localChanges = new LocalStore.Observer() {
        @Override
        public void changed(long lastSequence, List<String> ids, boolean external) {
            if (!external) wake();
        }
    };

    public Replication(Database db, URL remote, boolean pull) {
        this.db = db;
        this.remote = remote;
        this.pull = pull;
    }

    public boolean isPull() {
        return pull;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Map<String, Object> getFilterParams() {
        return filterParams;
    }

    /** Kept in the caller's key order (it is part of the checkpoint id). */
    public void setFilterParams(Map<String, Object> filterParams) {
        this.filterParams = filterParams == null ? null : new LinkedHashMap<>(filterParams);
    }

    public void setDocIds(List<String> docIds) {
        this.docIds = docIds == null ? null : new ArrayList<>(docIds);
    }

    /** Extra request headers (e.g. Cookie, Authorization) sent with every request. */
    public void setHeaders(Map<String, Object> requestHeaders) {
        synchronized (headers) {
            headers.clear();
            if (requestHeaders != null) headers.putAll(requestHeaders);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public ReplicationStatus getStatus() {
        return status;
    }

    public Throwable getLastError() {
        return lastError;
    }

    public int getChangesCount() {
        return changesCount;
    }

    public int getCompletedChangesCount() {
        return completedChangesCount;
    }

    public boolean isRunning() {
        synchronized (lock) {
            return worker != null && !stopRequested;
        }
    }

    /**
     * Id of this replication's checkpoint: SHA-1 (hex) of the JSON of its parameters, keys sorted:
     * localUUID (the database's private UUID), push, continuous, filter, filterParams, docids, remoteURL.
     */
    public String remoteCheckpointDocID() {
        Map<String, Object> spec = new TreeMap<>();
        spec.put("localUUID", db.privateUUID());
        spec.put("push", !pull);
        spec.put("continuous", continuous);
        if (filter != null) spec.put("filter", filter);
        if (filterParams != null) spec.put("filterParams", filterParams);
        if (docIds != null) spec.put("docids", docIds);
        spec.put("remoteURL", remote.toExternalForm());
        try {
            return Misc.HexSHA1Digest(Json.MAPPER.writeValueAsBytes(spec));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() {
        final int gen;
        final Thread thread;
        synchronized (lock) {
            if (worker != null && !stopRequested) return;
            // a previous run that is still winding down sees the new generation and quits quietly
            gen = ++generation;
            stopRequested = false;
            woken = false;
            lastError = null;
            status = ReplicationStatus.REPLICATION_ACTIVE;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    work(gen);
                }
            }, "CBL-" + (pull ? "pull" : "push") + "-" + Integer.toHexString(System.identityHashCode(this)));
            thread.setDaemon(true);
            worker = thread;
        }
        db.getStore().addReplication(this);
        if (!pull) db.getStore().addObserver(localChanges);
        thread.start();
    }

    public void stop() {
        synchronized (lock) {
            if (worker == null || stopRequested) return;
            stopRequested = true;
            lock.notifyAll();
        }
    }

    public void restart() {
        stop();
        start();
    }

    private void wake() {
        synchronized (lock) {
            woken = true;
            lock.notifyAll();
        }
    }

    /** Waits up to ms unless woken or stopped; returns false once stop was asked for. */
    private boolean pause(long ms) {
        synchronized (lock) {
            long end = System.currentTimeMillis() + ms;
            Integer mine = runGeneration.get();
            while (!stopRequested && !woken && (mine == null || mine == generation)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            woken = false;
            return !stopRequested && (mine == null || mine == generation);
        }
    }

    private boolean stopping() {
        Integer mine = runGeneration.get();
        synchronized (lock) {
            return stopRequested || (mine != null && mine != generation);
        }
    }

    private void notifyListeners() {
        ChangeEvent event = new ChangeEvent(this, lastError);
        for (ChangeListener l : listeners) {
            try {
                l.changed(event);
            } catch (RuntimeException e) {
                android.util.Log.w("Sync", "replication listener failed", e);
            }
        }
    }

    private void setStatus(ReplicationStatus s) {
        if (status != s) {
            status = s;
            notifyListeners();
        }
    }

    private void work(int gen) {
        runGeneration.set(gen);
        // callers often add their listener right after start(): give them a moment before anything happens
        if (!pause(START_DELAY_MS)) {
            finish(gen);
            return;
        }
        notifyListeners();
        try {
            while (!stopping()) {
                boolean progressed;
                try {
                    progressed = pull ? pullOnce() : pushOnce();
                    if (lastError != null) {
                        lastError = null;
                        notifyListeners();
                    }
                } catch (Exception e) {
                    lastError = e;
                    android.util.Log.w("Sync", (pull ? "pull" : "push") + " from " + remote + " failed: " + e);
                    if (!continuous) break;
                    status = e instanceof HttpError ? ReplicationStatus.REPLICATION_IDLE : ReplicationStatus.REPLICATION_OFFLINE;
                    notifyListeners();
                    if (!pause(RETRY_MS)) break;
                    status = ReplicationStatus.REPLICATION_ACTIVE;
                    continue;
                }
                if (progressed) {
                    setStatus(ReplicationStatus.REPLICATION_ACTIVE);
                    continue;
                }
                if (!continuous) break;
                setStatus(ReplicationStatus.REPLICATION_IDLE);
                // Continuous pull polls _changes again after PULL_POLL_MS here, rather than
                // holding a long-poll connection open as the real Couchbase Lite 1.x replicator
                // does.
                if (!pause(pull ? PULL_POLL_MS : PUSH_POLL_MS)) break;
            }
        } finally {
            finish(gen);
        }
    }

    private void finish(int gen) {
        boolean current;
        synchronized (lock) {
            current = gen == generation;
            if (current) {
                worker = null;
                stopRequested = false;
                status = ReplicationStatus.REPLICATION_STOPPED;
            }
            lock.notifyAll();
        }
        if (current) {
            if (!pull) db.getStore().removeObserver(localChanges);
            // listeners see the stopped replication still among the database's replications
            notifyListeners();
            db.getStore().removeReplication(this);
        }
    }

    // ---- pull ----

    @SuppressWarnings("unchecked")
    private boolean pullOnce() throws IOException {
        String checkpointId = remoteCheckpointDocID();
        String since = db.lastSequenceWithCheckpointId(checkpointId);
        if (since == null) since = "0";
        StringBuilder url = new StringBuilder(base()).append("/_changes?since=").append(enc(since));
        if (filter != null) {
            url.append("&filter=").append(enc(filter));
            if (filterParams != null) {
                for (Map.Entry<String, Object> e : filterParams.entrySet()) {
                    if (e.getKey().equals("since") || e.getKey().equals("filter")) continue;
                    url.append('&').append(enc(e.getKey())).append('=').append(enc(String.valueOf(e.getValue())));
                }
            }
        }
        Set<String> wanted = null;
        if (docIds != null) {
            wanted = new HashSet<>(docIds);
            String ids = Json.write(docIds);
            if (ids.length() <= MAX_DOC_IDS_IN_URL) url.append("&doc_ids=").append(enc(ids));
        }
        // Documents are taken from the doc field of each _changes row, and this URL asks for
        // neither include_docs nor a feed mode. The real Couchbase Lite 1.x puller reads the
        // changes feed, long-poll when continuous, and then fetches each revision with further
        // requests.
        Object answer = Json.read(request("GET", url.toString(), null));
        if (!(answer instanceof Map)) throw new IOException("unexpected _changes answer");
        Map<String, Object> changes = (Map<String, Object>) answer;
        Object resultsObj = changes.get("results");
        List<Object> results = resultsObj instanceof List ? (List<Object>) resultsObj : new ArrayList<>();
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Object o : results) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> change = (Map<String, Object>) o;
            Object id = change.get("id");
            if (id == null || (wanted != null && !wanted.contains(String.valueOf(id)))) continue;
            picked.add(change);
        }
        if (!picked.isEmpty()) {
            changesCount += picked.size();
            status = ReplicationStatus.REPLICATION_ACTIVE;
            notifyListeners();
        }
        for (Map<String, Object> change : picked) {
            if (stopping()) return false;
            Object docObj = change.get("doc");
            Map<String, Object> doc = docObj instanceof Map ? new LinkedHashMap<>((Map<String, Object>) docObj)
                    : new LinkedHashMap<String, Object>();
            if (!doc.containsKey("_id")) doc.put("_id", String.valueOf(change.get("id")));
            if (!doc.containsKey("_rev") && change.get("rev") != null) doc.put("_rev", String.valueOf(change.get("rev")));
            if (Boolean.TRUE.equals(change.get("deleted"))) doc.put("_deleted", true);
            db.getStore().applyRemote(doc);
            completedChangesCount++;
        }
        Object lastSeq = changes.get("last_seq");
        String next = lastSeq == null ? since : String.valueOf(lastSeq);
        if (!next.equals(since)) {
            db.setLastSequence(next, checkpointId);
            saveRemoteCheckpoint(checkpointId, next);
        }
        if (!picked.isEmpty()) notifyListeners();
        return !results.isEmpty() && !next.equals(since);
    }

    // ---- push ----

    @SuppressWarnings("unchecked")
    private boolean pushOnce() throws IOException {
        LocalStore store = db.getStore();
        String checkpointId = remoteCheckpointDocID();
        String sinceText = db.lastSequenceWithCheckpointId(checkpointId);
        long since;
        try {
            since = sinceText == null ? 0 : Long.parseLong(sinceText);
        } catch (NumberFormatException e) {
            since = 0;
        }
        List<LocalStore.Rev> revs = store.changesSince(since, PUSH_BATCH, false);
        if (revs.isEmpty()) return false;
        Set<String> wanted = docIds == null ? null : new HashSet<>(docIds);
        long maxSeq = since;
        List<LocalStore.Rev> send = new ArrayList<>();
        for (LocalStore.Rev rev : revs) {
            maxSeq = Math.max(maxSeq, rev.sequence);
            if (rev.fromServer || rev.docId.startsWith("_design/")) continue;
            if (wanted != null && !wanted.contains(rev.docId)) continue;
            send.add(rev);
        }
        if (!send.isEmpty()) {
            changesCount += send.size();
            status = ReplicationStatus.REPLICATION_ACTIVE;
            notifyListeners();
            List<Object> docs = new ArrayList<>();
            for (LocalStore.Rev rev : send) docs.add(store.propertiesForPush(rev));
            Map<String, Object> body = new HashMap<>();
            body.put("docs", docs);
            // Whole documents go to _bulk_docs without new_edits and without a _revs_diff request
            // first, so a CouchDB-style server creates new revisions. The real Couchbase Lite 1.x
            // pusher asks _revs_diff and posts with new_edits false, keeping the local revision
            // ids.
            Object answer = Json.read(request("POST", base() + "/_bulk_docs", Json.write(body)));
            Map<String, String> accepted = new HashMap<>();
            if (answer instanceof List) {
                for (Object o : (List<Object>) answer) {
                    if (!(o instanceof Map)) continue;
                    Map<String, Object> item = (Map<String, Object>) o;
                    if (item.get("error") != null || item.get("id") == null) continue;
                    accepted.put(String.valueOf(item.get("id")), String.valueOf(item.get("rev")));
                }
            } else {
                throw new IOException("unexpected _bulk_docs answer");
            }
            for (LocalStore.Rev rev : send) {
                if (accepted.containsKey(rev.docId)) store.markPushed(rev.docId, rev.revId);
                completedChangesCount++;
            }
        }
        db.setLastSequence(Long.toString(maxSeq), checkpointId);
        saveRemoteCheckpoint(checkpointId, Long.toString(maxSeq));
        if (!send.isEmpty()) notifyListeners();
        return true;
    }

    /** After each batch the checkpoint is also kept on the server, PUT <url>/_local/<checkpoint id> {"lastSequence"}. */
    private void saveRemoteCheckpoint(String checkpointId, String lastSequence) {
        Map<String, Object> body = new HashMap<>();
        body.put("lastSequence", lastSequence);
        try {
            request("PUT", base() + "/_local/" + checkpointId, Json.write(body));
        } catch (IOException e) {
            android.util.Log.w("Sync", "checkpoint not saved on " + remote + ": " + e);
        }
    }

    // ---- HTTP ----

    private String base() {
        String s = remote.getProtocol() + "://" + remote.getHost() + (remote.getPort() >= 0 ? ":" + remote.getPort() : "")
                + remote.getPath();
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String request(String method, String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(120000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json");
            String userInfo = remote.getUserInfo();
            if (userInfo != null) {
                String plain = URLDecoder.decode(userInfo, "UTF-8");
                conn.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP));
            }
            synchronized (headers) {
                for (Map.Entry<String, Object> h : headers.entrySet()) {
                    if (h.getValue() != null) conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
                }
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
            String text = "";
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[16384];
                    int n;
                    while ((n = stream.read(chunk)) > 0) buf.write(chunk, 0, n);
                    text = buf.toString("UTF-8");
                }
            }
            if (code < 200 || code >= 300) {
                throw new HttpError(code, text.length() > 300 ? text.substring(0, 300) : text);
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public String toString() {
        return "Replication[" + (pull ? "pull from " : "push to ") + remote + (continuous ? ", continuous" : "") + "]";
    }
}
