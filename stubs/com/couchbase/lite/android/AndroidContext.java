// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Wraps the Android Context a Manager keeps its databases under (the app's files folder).
package com.couchbase.lite.android;

import android.content.Context;

import java.io.File;

public class AndroidContext {
    private final Context wrapped;

    public AndroidContext(Context context) {
        this.wrapped = context;
    }

    public File getFilesDir() {
        return wrapped.getFilesDir();
    }
}
