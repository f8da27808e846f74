// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// A query over a view's index (or over all documents): exact keys, or a key range with start/end keys,
// descending order, inclusive ends, skip and limit. run() returns the rows in key order.
package com.couchbase.lite;

import com.couchbase.lite.internal.JsonCollation;
import com.couchbase.lite.internal.LocalStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only exact keys, key ranges, order, inclusive ends, skip and limit exist here. Couchbase Lite
 * 1.x queries also offer reduce, grouping, prefix matching, post-filters, index update modes and
 * all-documents modes, and none of these are present in this stub.
 */
public class Query {
    protected final Database database;
    protected final View view;
    private List<?> keys;
    private Object startKey;
    private Object endKey;
    private boolean descending;
    private boolean inclusiveStart = true;
    private boolean inclusiveEnd = true;
    private int skip;
    private int limit = Integer.MAX_VALUE;

    Query(Database database, View view) {
        this.database = database;
        this.view = view;
    }

    /** A copy with the same options (used by toLiveQuery). */
    Query(Query other) {
        this(other.database, other.view);
        keys = other.keys;
        startKey = other.startKey;
        endKey = other.endKey;
        descending = other.descending;
        inclusiveStart = other.inclusiveStart;
        inclusiveEnd = other.inclusiveEnd;
        skip = other.skip;
        limit = other.limit;
    }

    public Database getDatabase() {
        return database;
    }

    /** The view queried; null for an all-documents query. */
    public View getView() {
        return view;
    }

    public List<?> getKeys() {
        return keys;
    }

    /** Exact keys to look up (rows come back in the order of these keys). */
    public void setKeys(List<?> keys) {
        this.keys = keys == null ? null : new ArrayList<Object>(keys);
    }

    public Object getStartKey() {
        return startKey;
    }

    public void setStartKey(Object startKey) {
        this.startKey = startKey;
    }

    public Object getEndKey() {
        return endKey;
    }

    public void setEndKey(Object endKey) {
        this.endKey = endKey;
    }

    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public boolean isInclusiveStart() {
        return inclusiveStart;
    }

    public void setInclusiveStart(boolean inclusiveStart) {
        this.inclusiveStart = inclusiveStart;
    }

    public boolean isInclusiveEnd() {
        return inclusiveEnd;
    }

    public void setInclusiveEnd(boolean inclusiveEnd) {
        this.inclusiveEnd = inclusiveEnd;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public LiveQuery toLiveQuery() {
        return new LiveQuery(this);
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        if (!database.isOpen()) throw new CouchbaseLiteException("database is closed", Status.BAD_REQUEST);
        try {
            long seq = database.getStore().lastSequence();
            List<QueryRow> rows = view != null ? view.query(this) : allDocuments();
            return new QueryEnumerator(database, rows, seq);
        } catch (RuntimeException e) {
            throw new CouchbaseLiteException("query failed: " + e, e, Status.INTERNAL_SERVER_ERROR);
        }
    }

    /** Rows keyed by document id (ordered like view keys), each with value {"rev": revision id}. */
    private List<QueryRow> allDocuments() {
        LocalStore store = database.getStore();
        List<Object[]> docs = store.allDocuments();
        Collections.sort(docs, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return JsonCollation.compareStrings((String) a[0], (String) b[0]);
            }
        });
        if (descending) Collections.reverse(docs);
        List<Object[]> picked = new ArrayList<>();
        if (keys != null) {
            Map<String, Object[]> byId = new LinkedHashMap<>();
            for (Object[] d : docs) byId.put((String) d[0], d);
            for (Object k : keys) {
                Object[] d = byId.get(String.valueOf(k));
                if (d != null) picked.add(d);
            }
        } else {
            for (Object[] d : docs) {
                String id = (String) d[0];
                if (startKey != null) {
                    int c = JsonCollation.INSTANCE.compare(id, startKey) * (descending ? -1 : 1);
                    if (c < 0 || (c == 0 && !inclusiveStart)) continue;
                }
                if (endKey != null) {
                    int c = JsonCollation.INSTANCE.compare(id, endKey) * (descending ? -1 : 1);
                    if (c > 0 || (c == 0 && !inclusiveEnd)) continue;
                }
                picked.add(d);
            }
        }
        List<QueryRow> rows = new ArrayList<>();
        for (int i = Math.max(0, skip); i < picked.size() && rows.size() < limit; i++) {
            Object[] d = picked.get(i);
            rows.add(new QueryRow(database, (String) d[0], d[0], "{\"rev\":\"" + d[1] + "\"}", (Long) d[2]));
        }
        return rows;
    }
}
