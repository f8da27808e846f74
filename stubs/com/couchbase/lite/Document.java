// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// One JSON document: id, current revision ("N-hash"), properties, attachments; saving over a stale revision
// fails with status 409.
package com.couchbase.lite;

import com.couchbase.lite.internal.LocalStore;

import java.util.Collections;
import java.util.Map;

public class Document {

    /** Edits a new revision; return false to cancel. May be called again after a conflict. */
    public interface DocumentUpdater {
        boolean update(UnsavedRevision newRevision);
    }

    private final Database database;
    private final String documentId;
    /** The current revision as last read, with the store's sequence and purge count at that time. */
    private static final class Cached {
        final SavedRevision revision;
        final long sequence;
        final long purges;

        Cached(SavedRevision revision, long sequence, long purges) {
            this.revision = revision;
            this.sequence = sequence;
            this.purges = purges;
        }
    }

    private volatile Cached cached;

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public Database getDatabase() {
        return database;
    }

    public String getId() {
        return documentId;
    }

    /** Null when the document is not stored or is deleted. */
    public SavedRevision getCurrentRevision() {
        LocalStore store = database.getStore();
        // read the counters first: a save in between only makes the next call read again
        long seq = store.lastSequence(), purges = store.purgeCount();
        Cached c = cached;
        if (c != null && c.sequence == seq && c.purges == purges) return c.revision;
        LocalStore.Rev rev = store.getRev(documentId);
        SavedRevision current = rev == null || rev.deleted ? null : new SavedRevision(this, rev);
        cached = new Cached(current, seq, purges);
        return current;
    }

    public String getCurrentRevisionId() {
        LocalStore.Rev rev = database.getStore().getRev(documentId);
        return rev == null ? null : rev.revId;
    }

    /** All properties of the current revision (a fresh map, _id and _rev included), or null. */
    public Map<String, Object> getProperties() {
        SavedRevision rev = getCurrentRevision();
        return rev == null ? null : rev.getProperties();
    }

    /** Properties without the ones starting with '_', or null. */
    public Map<String, Object> getUserProperties() {
        SavedRevision rev = getCurrentRevision();
        return rev == null ? null : rev.getUserProperties();
    }

    public Object getProperty(String key) {
        SavedRevision rev = getCurrentRevision();
        return rev == null ? null : rev.getProperty(key);
    }

    /** A new revision based on the current one (or on nothing for a new document). */
    public UnsavedRevision createRevision() {
        return new UnsavedRevision(this, getCurrentRevision());
    }

    /**
     * Saves properties as a new revision. For an existing document they must carry the current
     * "_rev"; otherwise the save fails with status 409. "_deleted": true deletes the document.
     */
    public SavedRevision putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        if (properties == null) throw new CouchbaseLiteException("no properties", Status.BAD_REQUEST);
        Object rev = properties.get("_rev");
        Object id = properties.get("_id");
        if (id != null && !documentId.equals(id)) {
            throw new CouchbaseLiteException("_id does not match the document id", Status.BAD_REQUEST);
        }
        boolean deleted = Boolean.TRUE.equals(properties.get("_deleted"));
        return save(rev instanceof String ? (String) rev : null, properties, deleted);
    }

    SavedRevision save(String parentRevId, Map<String, Object> properties, boolean deleted) throws CouchbaseLiteException {
        LocalStore.Rev rev = database.getStore().putRevision(documentId, parentRevId, properties, deleted);
        return new SavedRevision(this, rev);
    }

    /** Applies updater to a new revision and saves it, retrying when another save got in first. */
    public SavedRevision update(DocumentUpdater updater) throws CouchbaseLiteException {
        for (int attempt = 0; ; attempt++) {
            UnsavedRevision rev = createRevision();
            if (!updater.update(rev)) return null;
            try {
                return rev.save();
            } catch (CouchbaseLiteException e) {
                if (e.getCBLStatus().getCode() != Status.CONFLICT || attempt >= 50) throw e;
            }
        }
    }

    /** Marks the document deleted (a tombstone revision); it stops showing in views and queries. */
    public boolean delete() throws CouchbaseLiteException {
        LocalStore.Rev cur = database.getStore().getRev(documentId);
        if (cur == null || cur.deleted) {
            throw new CouchbaseLiteException("document not found: " + documentId, Status.NOT_FOUND);
        }
        database.getStore().putRevision(documentId, cur.revId, Collections.<String, Object>emptyMap(), true);
        return true;
    }

    /** Removes every trace of the document locally (nothing is replicated). */
    public void purge() throws CouchbaseLiteException {
        database.getStore().purge(documentId);
    }

    @Override
    public String toString() {
        return "Document[" + documentId + "]";
    }
}
