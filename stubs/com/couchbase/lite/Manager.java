// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Opens and keeps the databases stored as <name>.cblite2/db.sqlite3 in the app's files folder.
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.internal.Json;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Manager {
    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private static final Pattern LEGAL_NAME = Pattern.compile("^[a-z][a-z0-9_$()+/-]*$");
    private static final Map<String, Integer> LOG_LEVELS = new HashMap<>();

    private final AndroidContext context;
    private final File directory;
    private final Map<String, Database> databases = new HashMap<>();
    /** Open databases by folder, shared by all managers so one file never has two stores. */
    private static final Map<String, Database> OPEN = new HashMap<>();

    /**
     * The options argument is never read in this stub, whereas Couchbase Lite 1.x applies
     * ManagerOptions settings such as read-only mode.
     */
    public Manager(AndroidContext context, ManagerOptions options) throws IOException {
        this.context = context;
        this.directory = context.getFilesDir();
        if (directory == null || (!directory.isDirectory() && !directory.mkdirs())) {
            throw new IOException("no files folder to keep databases in: " + directory);
        }
    }

    /** Remembers the wanted log level for a tag; messages go to android.util.Log either way. */
    public static void enableLogging(String tag, int logLevel) {
        synchronized (LOG_LEVELS) {
            LOG_LEVELS.put(tag, logLevel);
        }
    }

    public static ObjectMapper getObjectMapper() {
        return Json.MAPPER;
    }

    private static boolean isValidDatabaseName(String name) {
        return name != null && LEGAL_NAME.matcher(name).matches();
    }

    public synchronized Database openDatabase(String name, DatabaseOptions options) throws CouchbaseLiteException {
        if (options == null) options = new DatabaseOptions();
        // A non-null encryption key is rejected with status 400 here, unlike Couchbase Lite 1.x,
        // which can open encrypted databases when its SQLCipher support is included.
        if (options.getEncryptionKey() != null) {
            throw new CouchbaseLiteException("encrypted databases are not supported", Status.BAD_REQUEST);
        }
        Database db = databases.get(name);
        if (db != null && db.isOpen()) return db;
        if (!isValidDatabaseName(name)) {
            throw new CouchbaseLiteException("invalid database name: " + name, Status.BAD_REQUEST);
        }
        // The storage type in the options is ignored, so every database uses this stub's own
        // store; the real library picks its storage engine from that setting.
        File dir = new File(directory, name + ".cblite2");
        if (!dir.isDirectory() && !options.isCreate()) {
            throw new CouchbaseLiteException("database not found: " + name, Status.NOT_FOUND);
        }
        String key = dir.getAbsolutePath();
        synchronized (OPEN) {
            db = OPEN.get(key);
            if (db == null || !db.isOpen() || !dir.isDirectory()) {
                try {
                    db = new Database(this, name, dir);
                } catch (IOException | RuntimeException e) {
                    throw new CouchbaseLiteException("cannot open database " + name + ": " + e.getMessage(), e,
                            Status.INTERNAL_SERVER_ERROR);
                }
                OPEN.put(key, db);
            }
        }
        databases.put(name, db);
        return db;
    }

    /** Opens the named database, creating it when missing. */
    public Database getDatabase(String name) throws CouchbaseLiteException {
        DatabaseOptions options = new DatabaseOptions();
        options.setCreate(true);
        return openDatabase(name, options);
    }

    synchronized void forgetDatabase(Database db) {
        if (databases.get(db.getName()) == db) databases.remove(db.getName());
        synchronized (OPEN) {
            OPEN.values().remove(db);
        }
    }

    public synchronized void close() {
        for (Database db : new ArrayList<>(databases.values())) db.close();
        databases.clear();
    }
}
