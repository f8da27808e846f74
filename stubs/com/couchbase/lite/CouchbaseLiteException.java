// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// The checked error of every database operation; getCBLStatus() tells the cause (404, 409, ...).
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    private final Status status;

    public CouchbaseLiteException(String message, int code) {
        super(message);
        this.status = new Status(code);
    }

    public CouchbaseLiteException(String message, Throwable cause, int code) {
        super(message, cause);
        this.status = new Status(code);
    }

    public CouchbaseLiteException(int code) {
        this("status " + code, code);
    }

    public Status getCBLStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CouchbaseLiteException: " + getMessage() + ", " + status;
    }
}
