// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// One result row: key, value, the document that emitted it and that document's sequence at indexing time.
package com.couchbase.lite;

import com.couchbase.lite.internal.Json;

import java.util.Map;

public class QueryRow {
    private final Database database;
    private final String documentId;
    private final Object key;
    private final String valueJson;
    private final long sequence;

    QueryRow(Database database, String documentId, Object key, String valueJson, long sequence) {
        this.database = database;
        this.documentId = documentId;
        this.key = key;
        this.valueJson = valueJson;
        this.sequence = sequence;
    }

    public Database getDatabase() {
        return database;
    }

    public Object getKey() {
        return key;
    }

    /** The emitted value (a fresh copy of the stored JSON). */
    public Object getValue() {
        return Json.read(valueJson);
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getSourceDocumentId() {
        return documentId;
    }

    public Document getDocument() {
        return documentId == null ? null : database.getDocument(documentId);
    }

    public Map<String, Object> getDocumentProperties() {
        Document doc = getDocument();
        return doc == null ? null : doc.getProperties();
    }

    public long getSequenceNumber() {
        return sequence;
    }

    /** Same document, key, value and sequence (used to tell whether a live query's rows changed). */
    boolean sameAs(QueryRow other) {
        return sequence == other.sequence && eq(documentId, other.documentId)
                && eq(Json.write(key), Json.write(other.key)) && eq(valueJson, other.valueJson);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "QueryRow[key=" + Json.write(key) + " value=" + valueJson + " id=" + documentId + "]";
    }
}
