// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// A plain revision record (id, revision id, properties), as returned for local documents.
package com.couchbase.lite.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class RevisionInternal {
    private final String docId;
    private final String revId;
    private final boolean deleted;
    private final Map<String, Object> properties;

    public RevisionInternal(String docId, String revId, boolean deleted, Map<String, Object> properties) {
        this.docId = docId;
        this.revId = revId;
        this.deleted = deleted;
        this.properties = properties == null ? new LinkedHashMap<String, Object>() : properties;
    }

    public String getDocID() {
        return docId;
    }

    public String getRevID() {
        return revId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** A mutable copy of the properties, _id and _rev included. */
    public Map<String, Object> getProperties() {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("_id", docId);
        p.put("_rev", revId);
        p.putAll(Json.copyMap(properties));
        return p;
    }
}
