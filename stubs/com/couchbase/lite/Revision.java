// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Common part of saved and unsaved revisions: properties and attachments of one revision of a document.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Revision {
    protected final Document document;

    Revision(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public Database getDatabase() {
        return document.getDatabase();
    }

    /** The revision id ("N-hash"); null for a revision not saved yet. */
    public abstract String getId();

    public abstract Map<String, Object> getProperties();

    public abstract String getParentId();

    /**
     * SavedRevision in this stub always returns null here, unlike Couchbase Lite, which returns
     * the parent revision from the stored revision history.
     */
    public abstract SavedRevision getParent();

    public Map<String, Object> getUserProperties() {
        Map<String, Object> props = getProperties();
        if (props == null) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : props.entrySet()) {
            if (!e.getKey().startsWith("_")) out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    public Object getProperty(String key) {
        Map<String, Object> props = getProperties();
        return props == null ? null : props.get(key);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> attachmentMetadata() {
        Map<String, Object> props = getProperties();
        Object atts = props == null ? null : props.get("_attachments");
        return atts instanceof Map ? (Map<String, Object>) atts : null;
    }

    @SuppressWarnings("unchecked")
    public Attachment getAttachment(String name) {
        Map<String, Object> atts = attachmentMetadata();
        if (atts == null || !(atts.get(name) instanceof Map)) return null;
        return new Attachment(this, name, (Map<String, Object>) atts.get(name));
    }

    public List<String> getAttachmentNames() {
        Map<String, Object> atts = attachmentMetadata();
        return atts == null ? new ArrayList<String>() : new ArrayList<>(atts.keySet());
    }

    public List<Attachment> getAttachments() {
        List<Attachment> out = new ArrayList<>();
        for (String name : getAttachmentNames()) {
            Attachment a = getAttachment(name);
            if (a != null) out.add(a);
        }
        return out;
    }
}
