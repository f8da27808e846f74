// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Shared constants of HTTP requests to the sync server.
package com.couchbase.lite.replicator;

import okhttp3.MediaType;

public class RemoteRequest {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
}
