// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Rows returned by internal.database.sqlite.SQLiteDatabase.rawQuery; wraps an Android cursor.
package com.couchbase.lite.internal.database.cursor;

public final class Cursor {
    private final android.database.Cursor cursor;

    public Cursor(android.database.Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public String getString(int column) {
        return cursor.getString(column);
    }

    public void close() {
        cursor.close();
    }
}
