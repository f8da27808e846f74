// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Receives the rows a Mapper emits for one document.
package com.couchbase.lite;

public interface Emitter {
    void emit(Object key, Object value);
}
