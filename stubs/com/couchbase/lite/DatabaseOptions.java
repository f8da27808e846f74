// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Options for Manager.openDatabase: whether to create the database when it is missing.
package com.couchbase.lite;

public class DatabaseOptions {
    private boolean create;
    private Object encryptionKey;
    private String storageType = "SQLite";

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public Object getEncryptionKey() {
        return encryptionKey;
    }

    /** Only a null key (no encryption) is supported. */
    public void setEncryptionKey(Object key) {
        this.encryptionKey = key;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }
}
