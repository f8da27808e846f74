// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// A revision being edited: properties and attachments can change until save(), which stores it on top of the
// revision it was made from (status 409 when that is no longer current).
package com.couchbase.lite;

import com.couchbase.lite.internal.LocalStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class UnsavedRevision extends Revision {
    private final SavedRevision parent;
    private Map<String, Object> properties;

    UnsavedRevision(Document document, SavedRevision parent) {
        super(document);
        this.parent = parent;
        properties = parent == null ? new LinkedHashMap<String, Object>() : parent.getProperties();
        properties.put("_id", document.getId());
        if (parent != null) properties.put("_rev", parent.getId());
        else properties.remove("_rev");
    }

    @Override
    public String getId() {
        return null;
    }

    /** The editable properties map itself. */
    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(properties);
    }

    /** Replaces the user properties, keeping _id, _rev and _attachments. */
    public void setUserProperties(Map<String, Object> userProperties) {
        Map<String, Object> next = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            if (e.getKey().startsWith("_")) next.put(e.getKey(), e.getValue());
        }
        if (userProperties != null) {
            for (Map.Entry<String, Object> e : userProperties.entrySet()) {
                if (!e.getKey().startsWith("_")) next.put(e.getKey(), e.getValue());
            }
        }
        properties = next;
    }

    @Override
    public String getParentId() {
        return parent == null ? null : parent.getId();
    }

    @Override
    public SavedRevision getParent() {
        return parent;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> editableAttachments() {
        Object atts = properties.get("_attachments");
        Map<String, Object> copy = new LinkedHashMap<>();
        if (atts instanceof Map) copy.putAll((Map<String, Object>) atts);
        properties.put("_attachments", copy);
        return copy;
    }

    /** Adds or replaces an attachment; its body is read now and stored with the revision. */
    public void setAttachment(String name, String contentType, InputStream contentStream) {
        try {
            byte[] body = LocalStore.readAll(contentStream);
            String digest = getDatabase().getStore().storeBlob(body);
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("content_type", contentType);
            meta.put("digest", digest);
            meta.put("length", body.length);
            meta.put("revpos", (parent == null ? 0 : generation(parent.getId())) + 1);
            meta.put("stub", true);
            editableAttachments().put(name, meta);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read attachment " + name + ": " + e.getMessage(), e);
        } finally {
            try {
                contentStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setAttachment(String name, String contentType, URL contentStreamURL) {
        try {
            setAttachment(name, contentType, contentStreamURL.openStream());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read attachment " + name + ": " + e.getMessage(), e);
        }
    }

    public void removeAttachment(String name) {
        editableAttachments().remove(name);
    }

    private static int generation(String revId) {
        int dash = revId == null ? -1 : revId.indexOf('-');
        try {
            return dash > 0 ? Integer.parseInt(revId.substring(0, dash)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public SavedRevision save() throws CouchbaseLiteException {
        return document.save(getParentId(), properties, false);
    }

    /** Saving with allowConflict is treated like save(): only one revision per document is kept. */
    public SavedRevision save(boolean allowConflict) throws CouchbaseLiteException {
        if (allowConflict && parent != null) {
            String current = document.getCurrentRevisionId();
            return document.save(current, properties, false);
        }
        return save();
    }
}
