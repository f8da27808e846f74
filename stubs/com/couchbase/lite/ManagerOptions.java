// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Options for a Manager (none are needed by this stand-in).
package com.couchbase.lite;

public class ManagerOptions {
}
