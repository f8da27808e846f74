// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// A map view: its map function (with a version) feeds an index of (key, value, document) rows that is kept in
// SQLite (table maps) and in a sorted in-memory copy. The index is brought up to date lazily before each query:
// it is rebuilt when the version changes and otherwise re-maps only documents changed since it was last updated.
package com.couchbase.lite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.internal.Json;
import com.couchbase.lite.internal.JsonCollation;
import com.couchbase.lite.internal.LocalStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;

public class View {

    /** One index row. side is -1/+1 only for the bounds used to search. */
    static final class Entry {
        final Object key;
        final String keyJson;
        final String valueJson;
        final String docId;
        final long sequence;
        final int index;
        final int side;

        Entry(Object key, String keyJson, String valueJson, String docId, long sequence, int index) {
            this.key = key;
            this.keyJson = keyJson;
            this.valueJson = valueJson;
            this.docId = docId;
            this.sequence = sequence;
            this.index = index;
            this.side = 0;
        }

        Entry(Object key, int side) {
            this.key = key;
            this.keyJson = null;
            this.valueJson = null;
            this.docId = null;
            this.sequence = 0;
            this.index = 0;
            this.side = side;
        }
    }

    static final Comparator<Entry> ORDER = new Comparator<Entry>() {
        @Override
        public int compare(Entry a, Entry b) {
            int c = JsonCollation.INSTANCE.compare(a.key, b.key);
            if (c != 0) return c;
            if (a.side != 0 || b.side != 0) return Integer.compare(a.side, b.side);
            c = a.docId.compareTo(b.docId);
            if (c != 0) return c;
            return Integer.compare(a.index, b.index);
        }
    };

    private final Database database;
    private final String name;
    private Mapper mapper;
    private String version;
    private TreeSet<Entry> sorted;
    private Map<String, List<Entry>> byDocument;
    private long loadedPurges = -1;

    View(Database database, String name) {
        this.database = database;
        this.name = name;
    }

    static boolean isStored(LocalStore store, String name) {
        synchronized (store) {
            try (Cursor c = store.sql().rawQuery("SELECT 1 FROM views WHERE name = ?", new String[]{name})) {
                return c.moveToFirst();
            }
        }
    }

    public String getName() {
        return name;
    }

    public Database getDatabase() {
        return database;
    }

    public Mapper getMap() {
        return mapper;
    }

    /**
     * Sets the map function. A version different from the stored one throws the old index away.
     * Returns true when the version changed.
     */
    public boolean setMap(Mapper mapBlock, String version) {
        // This stub's View has no reduce step: Couchbase Lite's View also takes a Reducer through
        // setMapReduce, which this class does not offer.
        LocalStore store = database.getStore();
        synchronized (store) {
            this.mapper = mapBlock;
            this.version = version;
            String stored = null;
            boolean exists;
            try (Cursor c = store.sql().rawQuery("SELECT version FROM views WHERE name = ?", new String[]{name})) {
                exists = c.moveToFirst();
                if (exists) stored = c.getString(0);
            }
            if (exists && version != null && version.equals(stored)) return false;
            SQLiteDatabase sql = store.sql();
            sql.beginTransaction();
            try {
                sql.delete("maps", "view = ?", new String[]{name});
                ContentValues v = new ContentValues();
                v.put("name", name);
                v.put("version", version);
                v.put("last_seq", 0);
                sql.insertWithOnConflict("views", null, v, SQLiteDatabase.CONFLICT_REPLACE);
                sql.setTransactionSuccessful();
            } finally {
                sql.endTransaction();
            }
            sorted = new TreeSet<>(ORDER);
            byDocument = new HashMap<>();
            loadedPurges = store.purgeCount();
            return true;
        }
    }

    public Query createQuery() {
        return new Query(database, this);
    }

    /** Brings this view's index up to date now instead of before the next query. */
    public void updateIndexAlone() throws CouchbaseLiteException {
        LocalStore store = database.getStore();
        synchronized (store) {
            bringUpToDate();
        }
    }

    long getLastSequenceIndexed() {
        LocalStore store = database.getStore();
        synchronized (store) {
            try (Cursor c = store.sql().rawQuery("SELECT last_seq FROM views WHERE name = ?", new String[]{name})) {
                return c.moveToFirst() ? c.getLong(0) : 0;
            }
        }
    }

    /** Caller holds the store lock. */
    private void loadFromTable(LocalStore store) {
        sorted = new TreeSet<>(ORDER);
        byDocument = new HashMap<>();
        int i = 0;
        try (Cursor c = store.sql().rawQuery("SELECT doc_id, seq, key, value FROM maps WHERE view = ?", new String[]{name})) {
            while (c.moveToNext()) {
                String keyJson = c.getString(2);
                Entry e = new Entry(Json.read(keyJson), keyJson, c.getString(3), c.getString(0), c.getLong(1), i++);
                add(e);
            }
        }
        loadedPurges = store.purgeCount();
    }

    private void add(Entry e) {
        sorted.add(e);
        List<Entry> list = byDocument.get(e.docId);
        if (list == null) {
            list = new ArrayList<>(2);
            byDocument.put(e.docId, list);
        }
        list.add(e);
    }

    /** Caller holds the store lock. */
    private void bringUpToDate() {
        LocalStore store = database.getStore();
        if (sorted == null || loadedPurges != store.purgeCount()) loadFromTable(store);
        if (mapper == null) return;
        long indexed = getLastSequenceIndexed();
        long last = store.lastSequence();
        if (indexed >= last) return;
        SQLiteDatabase sql = store.sql();
        while (indexed < last) {
            List<LocalStore.Rev> changes = store.changesSince(indexed, 500, false);
            if (changes.isEmpty()) break;
            sql.beginTransaction();
            try {
                for (final LocalStore.Rev rev : changes) {
                    indexed = Math.max(indexed, rev.sequence);
                    List<Entry> old = byDocument.remove(rev.docId);
                    if (old != null) {
                        sorted.removeAll(old);
                        sql.delete("maps", "view = ? AND doc_id = ?", new String[]{name, rev.docId});
                    }
                    if (rev.deleted || rev.docId.startsWith("_design/")) continue;
                    final List<Object[]> emitted = new ArrayList<>();
                    try {
                        mapper.map(rev.properties(), new Emitter() {
                            @Override
                            public void emit(Object key, Object value) {
                                emitted.add(new Object[]{Json.write(key), Json.write(value)});
                            }
                        });
                    } catch (Throwable t) {
                        android.util.Log.w("View", "map function of " + name + " failed on " + rev.docId, t);
                        continue;
                    }
                    int i = 0;
                    for (Object[] kv : emitted) {
                        String keyJson = (String) kv[0];
                        ContentValues v = new ContentValues();
                        v.put("view", name);
                        v.put("doc_id", rev.docId);
                        v.put("seq", rev.sequence);
                        v.put("key", keyJson);
                        v.put("value", (String) kv[1]);
                        sql.insert("maps", null, v);
                        add(new Entry(Json.read(keyJson), keyJson, (String) kv[1], rev.docId, rev.sequence, i++));
                    }
                }
                ContentValues v = new ContentValues();
                v.put("last_seq", indexed);
                sql.update("views", v, "name = ?", new String[]{name});
                sql.setTransactionSuccessful();
            } catch (RuntimeException e) {
                // the table and the in-memory copy may disagree now: reload the copy next time
                sorted = null;
                throw e;
            } finally {
                sql.endTransaction();
            }
        }
    }

    /** Runs a query against the up-to-date index. */
    List<QueryRow> query(Query q) {
        LocalStore store = database.getStore();
        List<Entry> found = new ArrayList<>();
        synchronized (store) {
            bringUpToDate();
            List<?> keys = q.getKeys();
            if (keys != null) {
                for (Object key : keys) {
                    Object k = Json.normalize(key);
                    NavigableSet<Entry> same = sorted.subSet(new Entry(k, -1), true, new Entry(k, 1), true);
                    found.addAll(q.isDescending() ? same.descendingSet() : same);
                }
            } else {
                Object low = Json.normalize(q.isDescending() ? q.getEndKey() : q.getStartKey());
                Object high = Json.normalize(q.isDescending() ? q.getStartKey() : q.getEndKey());
                boolean lowInclusive = q.isDescending() ? q.isInclusiveEnd() : q.isInclusiveStart();
                boolean highInclusive = q.isDescending() ? q.isInclusiveStart() : q.isInclusiveEnd();
                NavigableSet<Entry> range = sorted;
                try {
                    if (low != null) range = range.tailSet(new Entry(low, lowInclusive ? -1 : 1), false);
                    if (high != null) range = range.headSet(new Entry(high, highInclusive ? 1 : -1), false);
                } catch (IllegalArgumentException inverted) {
                    range = Collections.emptyNavigableSet();
                }
                found.addAll(q.isDescending() ? range.descendingSet() : range);
            }
        }
        List<QueryRow> rows = new ArrayList<>();
        int skip = Math.max(0, q.getSkip());
        int limit = q.getLimit();
        for (int i = skip; i < found.size() && rows.size() < limit; i++) {
            Entry e = found.get(i);
            rows.add(new QueryRow(database, e.docId, Json.read(e.keyJson), e.valueJson, e.sequence));
        }
        return rows;
    }
}
