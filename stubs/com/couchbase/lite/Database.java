// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// A named document database: documents, views, local documents, replications and checkpoints, all kept in
// <files>/<name>.cblite2/db.sqlite3 through internal.LocalStore.
package com.couchbase.lite;

import com.couchbase.lite.internal.LocalStore;
import com.couchbase.lite.internal.RevisionInternal;
import com.couchbase.lite.replicator.Replication;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class Database {

    /** Told after documents change (on the thread that made the change). */
    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final Database source;
        private final boolean external;
        private final List<String> documentIds;

        ChangeEvent(Database source, boolean external, List<String> documentIds) {
            this.source = source;
            this.external = external;
            this.documentIds = documentIds;
        }

        public Database getSource() {
            return source;
        }

        /** True when the change came in through a pull replication. */
        public boolean isExternal() {
            return external;
        }

        public List<String> getChangedDocumentIds() {
            return documentIds;
        }
    }

    private final Manager manager;
    private final String name;
    private final LocalStore store;
    private final Map<String, WeakReference<Document>> documents = new HashMap<>();
    private final Map<String, View> views = new HashMap<>();
    private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService workExecutor;
    private volatile boolean open = true;

    Database(Manager manager, String name, File directory) throws IOException {
        this.manager = manager;
        this.name = name;
        this.store = new LocalStore(directory);
        store.addObserver(new LocalStore.Observer() {
            @Override
            public void changed(long lastSequence, List<String> docIds, boolean external) {
                if (changeListeners.isEmpty()) return;
                ChangeEvent event = new ChangeEvent(Database.this, external, docIds);
                for (ChangeListener l : changeListeners) l.changed(event);
            }
        });
    }

    /** The storage behind this database (used by the replicator and views). */
    public LocalStore getStore() {
        return store;
    }

    synchronized ScheduledExecutorService getWorkExecutor() {
        if (workExecutor == null) {
            workExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "CBL-" + name + "-work");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return workExecutor;
    }

    public String getName() {
        return name;
    }

    public Manager getManager() {
        return manager;
    }

    public boolean isOpen() {
        return open;
    }

    public String privateUUID() {
        return store.getInfo("privateUUID");
    }

    // ---- documents ----

    /** A new document with a random id; it is stored once it gets properties. */
    public Document createDocument() {
        return getDocument(UUID.randomUUID().toString());
    }

    /** The document with this id, whether or not it is stored yet (null only for an empty id). */
    public Document getDocument(String documentId) {
        if (documentId == null || documentId.isEmpty()) return null;
        synchronized (documents) {
            WeakReference<Document> ref = documents.get(documentId);
            Document doc = ref == null ? null : ref.get();
            if (doc == null) {
                doc = new Document(this, documentId);
                documents.put(documentId, new WeakReference<>(doc));
            }
            return doc;
        }
    }

    /** The document with this id if it is stored and not deleted, otherwise null. */
    public Document getExistingDocument(String documentId) {
        if (documentId == null || documentId.isEmpty()) return null;
        LocalStore.Rev rev = store.getRev(documentId);
        if (rev == null || rev.deleted) return null;
        return getDocument(documentId);
    }

    // ---- views ----

    /** The view with this name, created if needed (give it a map function with setMap). */
    public View getView(String viewName) {
        synchronized (views) {
            View v = views.get(viewName);
            if (v == null) {
                v = new View(this, viewName);
                views.put(viewName, v);
            }
            return v;
        }
    }

    /** The view with this name if it was defined in this process or has a stored index; null otherwise. */
    public View getExistingView(String viewName) {
        synchronized (views) {
            View v = views.get(viewName);
            if (v != null) return v;
            if (!View.isStored(store, viewName)) return null;
            v = new View(this, viewName);
            views.put(viewName, v);
            return v;
        }
    }

    /** A query over all live documents, keyed by document id; each value is {"rev": revision id}. */
    public Query createAllDocumentsQuery() {
        return new Query(this, null);
    }

    // ---- local documents ----

    /** A local (never replicated) document, or null; docId may carry the "_local/" prefix, revId may be null. */
    public RevisionInternal getLocalDocument(String docId, String revId) {
        Object[] found = store.getLocal(docId);
        if (found == null) return null;
        if (revId != null && !revId.equals(found[0])) return null;
        String id = docId.startsWith("_local/") ? docId : "_local/" + docId;
        @SuppressWarnings("unchecked")
        Map<String, Object> props = (Map<String, Object>) found[1];
        return new RevisionInternal(id, (String) found[0], false, props);
    }

    public boolean putLocalDocument(String localDocID, Map<String, Object> properties) throws CouchbaseLiteException {
        if (localDocID == null) throw new CouchbaseLiteException("local document needs an id", Status.BAD_REQUEST);
        if (properties == null) return deleteLocalDocument(localDocID);
        store.putLocal(localDocID, properties);
        return true;
    }

    private boolean deleteLocalDocument(String localDocID) throws CouchbaseLiteException {
        if (!store.deleteLocal(localDocID)) {
            throw new CouchbaseLiteException("local document not found: " + localDocID, Status.NOT_FOUND);
        }
        return true;
    }

    // ---- replication ----

    public Replication createPushReplication(URL remote) {
        return new Replication(this, remote, false);
    }

    public Replication createPullReplication(URL remote) {
        return new Replication(this, remote, true);
    }

    /** Replications of this database that have been started and not dropped. */
    public List<Replication> getAllReplications() {
        List<Replication> out = new ArrayList<>();
        for (Object o : store.replications()) out.add((Replication) o);
        return out;
    }

    /** Stores the last sequence seen for a replication checkpoint id. */
    public boolean setLastSequence(String lastSequence, String checkpointId) {
        store.setCheckpoint(checkpointId, lastSequence);
        return true;
    }

    public String lastSequenceWithCheckpointId(String checkpointId) {
        return store.getCheckpoint(checkpointId);
    }

    // ---- change listeners ----

    public void addChangeListener(ChangeListener listener) {
        if (!changeListeners.contains(listener)) changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /** Closes the database and removes its files. */
    public void delete() throws CouchbaseLiteException {
        File dir = store.getDirectory();
        close();
        if (!deleteTree(dir)) {
            throw new CouchbaseLiteException("cannot delete " + dir, Status.INTERNAL_SERVER_ERROR);
        }
    }

    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteTree(c);
        }
        return !f.exists() || f.delete();
    }

    public synchronized boolean close() {
        if (!open) return true;
        for (Replication r : getAllReplications()) r.stop();
        open = false;
        if (workExecutor != null) workExecutor.shutdownNow();
        store.close();
        manager.forgetDatabase(this);
        return true;
    }

    @Override
    public String toString() {
        return "Database[" + name + "]";
    }
}
