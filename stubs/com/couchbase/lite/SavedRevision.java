// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// A stored revision of a document; its properties never change.
package com.couchbase.lite;

import com.couchbase.lite.internal.LocalStore;

import java.util.Map;

public class SavedRevision extends Revision {
    private final LocalStore.Rev rev;

    SavedRevision(Document document, LocalStore.Rev rev) {
        super(document);
        this.rev = rev;
    }

    @Override
    public String getId() {
        return rev.revId;
    }

    /** A fresh mutable copy of the properties, _id and _rev included. */
    @Override
    public Map<String, Object> getProperties() {
        return rev.properties();
    }

    @Override
    public String getParentId() {
        return rev.parentRevId;
    }

    /** Earlier revisions are not kept, so there is no parent to return. */
    @Override
    public SavedRevision getParent() {
        return null;
    }

    public UnsavedRevision createRevision() {
        return new UnsavedRevision(document, this);
    }

    @Override
    public String toString() {
        return "SavedRevision[" + rev.docId + " " + rev.revId + "]";
    }
}
