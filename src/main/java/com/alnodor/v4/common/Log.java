/*
 * Every wrapper returns what android.util.Log returns. The message goes through String.valueOf, so
 * a null message is logged as the text "null" and not passed on as null. d(message) logs under
 * TAG.
 */
package com.alnodor.v4.common;

/**
 * Log tags of the app, and thin wrappers writing to android.util.Log under them.
 */
public class Log {

    public static final String TAG = "FieldApp";
    public static final String ERROR_TAG = "FieldAppError";

    public static int d(String tag, String message) {
        return android.util.Log.d(tag, String.valueOf(message));
    }

    public static int d(String message) {
        return android.util.Log.d(TAG, String.valueOf(message));
    }

    public static int e(String tag, String message) {
        return android.util.Log.e(tag, String.valueOf(message));
    }

    public static int e(String tag, String message, Throwable throwable) {
        return android.util.Log.e(tag, String.valueOf(message), throwable);
    }
}
