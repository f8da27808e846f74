// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// The storage under one database: an Android SQLite file <name>.cblite2/db.sqlite3 holding the current revision of
// every document (properties as JSON), local documents, view indexes, replication checkpoints and an INFO table;
// attachment bodies are files named after their SHA-1 in <name>.cblite2/attachments/.
package com.couchbase.lite.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalStore {

    /** Told after every committed change; must only schedule work, never block. */
    public interface Observer {
        void changed(long lastSequence, List<String> docIds, boolean external);
    }

    /** The current revision of one document as stored. */
    public static final class Rev {
        public String docId;
        public String revId;
        public String parentRevId;
        public long sequence;
        public boolean deleted;
        public boolean fromServer;
        public boolean pushed;
        /** Stored properties without _id/_rev/_deleted. */
        public Map<String, Object> body;

        /** Full properties: _id, _rev, _deleted (tombstones only) and the body, as a fresh mutable map. */
        public Map<String, Object> properties() {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("_id", docId);
            p.put("_rev", revId);
            if (deleted) p.put("_deleted", true);
            if (body != null) p.putAll(Json.copyMap(body));
            return p;
        }

        public int generation() {
            return LocalStore.generation(revId);
        }
    }

    private final SQLiteDatabase sql;
    private final File directory;
    private final File attachmentDir;
    private long lastSequence;
    private long purgeCount;
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final List<Object> replications = new CopyOnWriteArrayList<>();

    public LocalStore(File directory) throws IOException {
        this.directory = directory;
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        attachmentDir = new File(directory, "attachments");
        if (!attachmentDir.isDirectory()) attachmentDir.mkdirs();
        sql = SQLiteDatabase.openOrCreateDatabase(new File(directory, "db.sqlite3"), null);
        sql.execSQL("CREATE TABLE IF NOT EXISTS info (key TEXT PRIMARY KEY, value TEXT)");
        sql.execSQL("CREATE TABLE IF NOT EXISTS docs (doc_id TEXT PRIMARY KEY, rev_id TEXT NOT NULL, parent_rev TEXT,"
                + " seq INTEGER NOT NULL, deleted INTEGER NOT NULL DEFAULT 0, from_server INTEGER NOT NULL DEFAULT 0,"
                + " pushed INTEGER NOT NULL DEFAULT 0, json TEXT)");
        sql.execSQL("CREATE INDEX IF NOT EXISTS docs_by_seq ON docs(seq)");
        sql.execSQL("CREATE TABLE IF NOT EXISTS local_docs (doc_id TEXT PRIMARY KEY, rev_id TEXT, json TEXT)");
        sql.execSQL("CREATE TABLE IF NOT EXISTS views (name TEXT PRIMARY KEY, version TEXT, last_seq INTEGER NOT NULL DEFAULT 0)");
        sql.execSQL("CREATE TABLE IF NOT EXISTS maps (view TEXT NOT NULL, doc_id TEXT NOT NULL, seq INTEGER NOT NULL,"
                + " key TEXT, value TEXT)");
        sql.execSQL("CREATE INDEX IF NOT EXISTS maps_by_view ON maps(view, doc_id)");
        sql.execSQL("CREATE TABLE IF NOT EXISTS checkpoints (id TEXT PRIMARY KEY, last_seq TEXT)");
        if (getInfo("privateUUID") == null) setInfo("privateUUID", UUID.randomUUID().toString().replace("-", ""));
        if (getInfo("publicUUID") == null) setInfo("publicUUID", UUID.randomUUID().toString().replace("-", ""));
        String seq = getInfo("last_seq");
        lastSequence = seq == null ? 0 : Long.parseLong(seq);
    }

    public SQLiteDatabase sql() {
        return sql;
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized long lastSequence() {
        return lastSequence;
    }

    public synchronized long purgeCount() {
        return purgeCount;
    }

    public void addObserver(Observer o) {
        observers.add(o);
    }

    public void removeObserver(Observer o) {
        observers.remove(o);
    }

    private void notifyObservers(long seq, List<String> docIds, boolean external) {
        for (Observer o : observers) {
            try {
                o.changed(seq, docIds, external);
            } catch (RuntimeException e) {
                android.util.Log.w("CBLite", "change observer failed", e);
            }
        }
    }

    /** Replications of this database that have been started (kept here so both packages reach them). */
    public void addReplication(Object replication) {
        if (!replications.contains(replication)) replications.add(replication);
    }

    public void removeReplication(Object replication) {
        replications.remove(replication);
    }

    public List<Object> replications() {
        return new ArrayList<>(replications);
    }

    public synchronized void close() {
        if (sql.isOpen()) sql.close();
    }

    // ---- INFO ----

    public synchronized String getInfo(String key) {
        try (Cursor c = sql.rawQuery("SELECT value FROM info WHERE key = ?", new String[]{key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public synchronized void setInfo(String key, String value) {
        ContentValues v = new ContentValues();
        v.put("key", key);
        v.put("value", value);
        sql.insertWithOnConflict("info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- documents ----

    public synchronized Rev getRev(String docId) {
        if (docId == null) return null;
        try (Cursor c = sql.rawQuery("SELECT doc_id, rev_id, parent_rev, seq, deleted, from_server, pushed, json"
                + " FROM docs WHERE doc_id = ?", new String[]{docId})) {
            return c.moveToFirst() ? readRev(c) : null;
        }
    }

    private static Rev readRev(Cursor c) {
        Rev r = new Rev();
        r.docId = c.getString(0);
        r.revId = c.getString(1);
        r.parentRevId = c.getString(2);
        r.sequence = c.getLong(3);
        r.deleted = c.getInt(4) != 0;
        r.fromServer = c.getInt(5) != 0;
        r.pushed = c.getInt(6) != 0;
        Map<String, Object> body = Json.readMap(c.getString(7));
        r.body = body == null ? new LinkedHashMap<String, Object>() : body;
        return r;
    }

    public synchronized int documentCount() {
        try (Cursor c = sql.rawQuery("SELECT COUNT(*) FROM docs WHERE deleted = 0", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Live documents: [docId, revId, seq] in no particular order. */
    public synchronized List<Object[]> allDocuments() {
        List<Object[]> out = new ArrayList<>();
        try (Cursor c = sql.rawQuery("SELECT doc_id, rev_id, seq FROM docs WHERE deleted = 0", null)) {
            while (c.moveToNext()) out.add(new Object[]{c.getString(0), c.getString(1), c.getLong(2)});
        }
        return out;
    }

    /** Revisions with a sequence above since, oldest first (tombstones included). */
    public synchronized List<Rev> changesSince(long since, int limit, boolean localOnly) {
        List<Rev> out = new ArrayList<>();
        String q = "SELECT doc_id, rev_id, parent_rev, seq, deleted, from_server, pushed, json FROM docs WHERE seq > ?"
                + (localOnly ? " AND from_server = 0" : "") + " ORDER BY seq" + (limit > 0 ? " LIMIT " + limit : "");
        try (Cursor c = sql.rawQuery(q, new String[]{Long.toString(since)})) {
            while (c.moveToNext()) out.add(readRev(c));
        }
        return out;
    }

    static int generation(String revId) {
        if (revId == null) return 0;
        int dash = revId.indexOf('-');
        try {
            return Integer.parseInt(dash > 0 ? revId.substring(0, dash) : revId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String newRevId(String parentRevId, boolean deleted, String json) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(String.valueOf(parentRevId).getBytes("UTF-8"));
            md.update((byte) (deleted ? 1 : 0));
            md.update(json.getBytes("UTF-8"));
            return (generation(parentRevId) + 1) + "-" + hex(md.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static Map<String, Object> bodyOf(Map<String, Object> properties) {
        Map<String, Object> body = new LinkedHashMap<>();
        if (properties != null) {
            for (Map.Entry<String, Object> e : properties.entrySet()) {
                String k = e.getKey();
                if ("_id".equals(k) || "_rev".equals(k) || "_deleted".equals(k) || "_revisions".equals(k)
                        || "_conflicts".equals(k) || "_local_seq".equals(k)) {
                    continue;
                }
                body.put(k, e.getValue());
            }
        }
        return body;
    }

    /**
     * Saves a new current revision of docId on top of parentRevId (null for a new document).
     * Fails with 409 when parentRevId is not the current revision (a tombstone may be built on
     * without naming it), and with 404 when deleting a document that does not exist.
     */
    public Rev putRevision(String docId, String parentRevId, Map<String, Object> properties, boolean deleted)
            throws CouchbaseLiteException {
        Rev rev;
        synchronized (this) {
            Rev cur = getRev(docId);
            String parent;
            if (cur == null) {
                if (deleted) throw new CouchbaseLiteException("document not found: " + docId, Status.NOT_FOUND);
                if (parentRevId != null) throw new CouchbaseLiteException("document not found: " + docId, Status.NOT_FOUND);
                parent = null;
            } else if (parentRevId == null && cur.deleted && !deleted) {
                parent = cur.revId;
            } else if (cur.revId.equals(parentRevId)) {
                if (deleted && cur.deleted) throw new CouchbaseLiteException("document already deleted: " + docId, Status.NOT_FOUND);
                parent = cur.revId;
            } else {
                throw new CouchbaseLiteException("conflict: " + docId + " is at " + cur.revId + ", not "
                        + parentRevId, Status.CONFLICT);
            }
            Map<String, Object> body = deleted ? new LinkedHashMap<String, Object>() : bodyOf(properties);
            storeInlineAttachments(body, generation(parent) + 1);
            String json = Json.write(body);
            rev = new Rev();
            rev.docId = docId;
            rev.parentRevId = parent;
            rev.revId = newRevId(parent, deleted, json);
            rev.deleted = deleted;
            rev.body = Json.readMap(json);
            rev.sequence = writeRow(rev, json, false);
        }
        notifyObservers(rev.sequence, Collections.singletonList(docId), false);
        return rev;
    }

    /** Writes the row and bumps the sequence; caller holds the lock. */
    private long writeRow(Rev rev, String json, boolean fromServer) {
        sql.beginTransaction();
        try {
            long seq = lastSequence + 1;
            ContentValues v = new ContentValues();
            v.put("doc_id", rev.docId);
            v.put("rev_id", rev.revId);
            v.put("parent_rev", rev.parentRevId);
            v.put("seq", seq);
            v.put("deleted", rev.deleted ? 1 : 0);
            v.put("from_server", fromServer ? 1 : 0);
            v.put("pushed", fromServer ? 1 : 0);
            v.put("json", json);
            // Rows are keyed by doc_id and replaced here, so only the current revision of a
            // document survives, unlike Couchbase Lite, which keeps a revision tree holding
            // earlier revisions and conflicts.
            sql.insertWithOnConflict("docs", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            ContentValues i = new ContentValues();
            i.put("key", "last_seq");
            i.put("value", Long.toString(seq));
            sql.insertWithOnConflict("info", null, i, SQLiteDatabase.CONFLICT_REPLACE);
            sql.setTransactionSuccessful();
            lastSequence = seq;
            rev.fromServer = fromServer;
            rev.pushed = fromServer;
            return seq;
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Stores a revision received from the server. The server's revision wins unless the local
     * document carries a change that no push has sent yet. Returns true when it was stored.
     */
    public boolean applyRemote(Map<String, Object> doc) {
        if (doc == null) return false;
        Object id = doc.get("_id"), revObj = doc.get("_rev");
        if (!(id instanceof String) || !(revObj instanceof String)) return false;
        String docId = (String) id;
        if (docId.startsWith("_local/")) return false;
        boolean deleted = Boolean.TRUE.equals(doc.get("_deleted"));
        Rev rev;
        synchronized (this) {
            Rev cur = getRev(docId);
            // Couchbase Lite would keep an incoming revision beside the local one as a conflict
            // and pick a winner. This stub instead drops it when the local revision was made
            // locally and not yet pushed, and otherwise overwrites the local one.
            if (cur != null) {
                if (revObj.equals(cur.revId)) return false;
                if (!cur.fromServer && !cur.pushed) return false;
            } else if (deleted) {
                return false;
            }
            Map<String, Object> body = deleted ? new LinkedHashMap<String, Object>() : bodyOf(doc);
            storeInlineAttachments(body, generation((String) revObj));
            String json = Json.write(body);
            rev = new Rev();
            rev.docId = docId;
            rev.revId = (String) revObj;
            rev.parentRevId = cur == null ? null : cur.revId;
            rev.deleted = deleted;
            rev.body = Json.readMap(json);
            rev.sequence = writeRow(rev, json, true);
        }
        notifyObservers(rev.sequence, Collections.singletonList(docId), true);
        return true;
    }

    /** Notes that a push has delivered this revision. */
    public synchronized void markPushed(String docId, String revId) {
        ContentValues v = new ContentValues();
        v.put("pushed", 1);
        sql.update("docs", v, "doc_id = ? AND rev_id = ?", new String[]{docId, revId});
    }

    /** The properties sent for a revision in a push: attachments carry their bodies inline. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> propertiesForPush(Rev rev) {
        Map<String, Object> p = rev.properties();
        Object atts = p.get("_attachments");
        if (atts instanceof Map) {
            for (Object metaObj : ((Map<String, Object>) atts).values()) {
                if (!(metaObj instanceof Map)) continue;
                Map<String, Object> meta = (Map<String, Object>) metaObj;
                byte[] data = readBlob((String) meta.get("digest"));
                if (data != null) {
                    meta.remove("stub");
                    meta.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
                }
            }
        }
        return p;
    }

    /** Removes a document and everything indexed from it, leaving no tombstone. */
    public void purge(String docId) {
        synchronized (this) {
            sql.beginTransaction();
            try {
                sql.delete("docs", "doc_id = ?", new String[]{docId});
                sql.delete("maps", "doc_id = ?", new String[]{docId});
                sql.setTransactionSuccessful();
            } finally {
                sql.endTransaction();
            }
            purgeCount++;
        }
        notifyObservers(lastSequence(), Collections.singletonList(docId), false);
    }

    // ---- attachments ----

    /** Turns _attachments entries that carry base64 "data" into stubs whose body is stored as a file. */
    @SuppressWarnings("unchecked")
    private void storeInlineAttachments(Map<String, Object> body, int generation) {
        Object atts = body.get("_attachments");
        if (!(atts instanceof Map)) return;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) atts).entrySet()) {
            if (!(e.getValue() instanceof Map)) continue;
            Map<String, Object> meta = new LinkedHashMap<>((Map<String, Object>) e.getValue());
            Object data = meta.remove("data");
            if (data instanceof String) {
                byte[] bytes = Base64.decode((String) data, Base64.DEFAULT);
                meta.put("digest", storeBlob(bytes));
                meta.put("length", bytes.length);
                meta.put("revpos", generation);
            }
            meta.put("stub", true);
            meta.remove("follows");
            copy.put(e.getKey(), meta);
        }
        body.put("_attachments", copy);
    }

    public static String digestOf(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return "sha1-" + Base64.encodeToString(md.digest(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private File fileFor(String digest) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // the digest may hold '/' and '+', so the file name is a hex form of it
            return new File(attachmentDir, hex(md.digest(digest.getBytes("UTF-8"))) + ".blob");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the body (once per content) and returns its digest. */
    public String storeBlob(byte[] data) {
        String digest = digestOf(data);
        File f = fileFor(digest);
        if (!f.exists()) {
            File tmp = new File(attachmentDir, f.getName() + "." + UUID.randomUUID() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
            } catch (IOException e) {
                tmp.delete();
                throw new IllegalStateException("cannot store attachment: " + e.getMessage(), e);
            }
            if (!tmp.renameTo(f)) tmp.delete();
        }
        return digest;
    }

    public File blobFile(String digest) {
        if (digest == null) return null;
        File f = fileFor(digest);
        return f.exists() ? f : null;
    }

    public byte[] readBlob(String digest) {
        File f = blobFile(digest);
        if (f == null) return null;
        try (InputStream in = new FileInputStream(f)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- local (not replicated) documents ----

    private static String localId(String id) {
        return id != null && id.startsWith("_local/") ? id.substring(7) : id;
    }

    /** [revId, properties] or null. */
    public synchronized Object[] getLocal(String id) {
        try (Cursor c = sql.rawQuery("SELECT rev_id, json FROM local_docs WHERE doc_id = ?", new String[]{localId(id)})) {
            return c.moveToFirst() ? new Object[]{c.getString(0), Json.readMap(c.getString(1))} : null;
        }
    }

    public synchronized String putLocal(String id, Map<String, Object> properties) {
        Object[] cur = getLocal(id);
        String rev = (cur == null ? 1 : generation((String) cur[0]) + 1) + "-local";
        ContentValues v = new ContentValues();
        v.put("doc_id", localId(id));
        v.put("rev_id", rev);
        v.put("json", Json.write(bodyOf(properties)));
        sql.insertWithOnConflict("local_docs", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        return rev;
    }

    public synchronized boolean deleteLocal(String id) {
        return sql.delete("local_docs", "doc_id = ?", new String[]{localId(id)}) > 0;
    }

    // ---- replication checkpoints ----

    public synchronized String getCheckpoint(String id) {
        try (Cursor c = sql.rawQuery("SELECT last_seq FROM checkpoints WHERE id = ?", new String[]{id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public synchronized void setCheckpoint(String id, String lastSeq) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("last_seq", lastSeq);
        sql.insertWithOnConflict("checkpoints", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
