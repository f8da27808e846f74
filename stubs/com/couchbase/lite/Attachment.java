// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// A named binary body of a revision (content type, length, content stream); bodies are files keyed by digest.
package com.couchbase.lite;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class Attachment {
    private final Revision revision;
    private final String name;
    private final Map<String, Object> metadata;

    Attachment(Revision revision, String name, Map<String, Object> metadata) {
        this.revision = revision;
        this.name = name;
        this.metadata = metadata;
    }

    public String getName() {
        return name;
    }

    public Revision getRevision() {
        return revision;
    }

    public String getContentType() {
        Object ct = metadata.get("content_type");
        return ct == null ? null : ct.toString();
    }

    public long getLength() {
        Object len = metadata.get("length");
        return len instanceof Number ? ((Number) len).longValue() : 0;
    }

    private String digest() {
        Object d = metadata.get("digest");
        return d == null ? null : d.toString();
    }

    public InputStream getContent() throws CouchbaseLiteException {
        byte[] data = revision.getDatabase().getStore().readBlob(digest());
        if (data == null) {
            throw new CouchbaseLiteException("attachment body not available: " + name, Status.NOT_FOUND);
        }
        return new ByteArrayInputStream(data);
    }
}
