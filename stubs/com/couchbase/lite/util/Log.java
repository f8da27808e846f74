// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Logging front end: forwards to android.util.Log; messages may carry String.format arguments.
package com.couchbase.lite.util;

public class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    private static String fmt(String msg, Object... args) {
        if (msg == null) return "null";
        if (args == null || args.length == 0) return msg;
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void v(String tag, String msg, Object... args) {
        android.util.Log.v(tag, fmt(msg, args));
    }

    public static void v(String tag, String msg, Throwable t) {
        android.util.Log.v(tag, String.valueOf(msg), t);
    }

    public static void d(String tag, String msg, Object... args) {
        android.util.Log.d(tag, fmt(msg, args));
    }

    public static void d(String tag, String msg, Throwable t) {
        android.util.Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg, Object... args) {
        android.util.Log.i(tag, fmt(msg, args));
    }

    public static void i(String tag, String msg, Throwable t) {
        android.util.Log.i(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg, Object... args) {
        android.util.Log.w(tag, fmt(msg, args));
    }

    public static void w(String tag, String msg, Throwable t) {
        android.util.Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Object... args) {
        android.util.Log.e(tag, fmt(msg, args));
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, String.valueOf(msg), t);
    }
}
