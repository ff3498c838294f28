/*
 * Logging wrappers that write to Logcat only when DEBUG is true; the untagged methods share one
 * fixed tag.
 */
package app.util2;

import android.util.Log;

import app.auth.api.AppAuth;

public class Logger {
    /**
     * Copied once when Logger is initialized, so later changes to AppAuth.debugEnabled do not
     * affect it.
     */
    public static final boolean DEBUG = AppAuth.debugEnabled;

    public static void logDebugWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }


    public static void logError(String msg) {
        if (DEBUG) {
            Log.e("AndroidUserAuthLog", msg);
        }
    }

    public static void logDebug(String msg) {
        if (DEBUG) {
            Log.d("AndroidUserAuthLog", msg);
        }
    }

    public static void logWarning(String msg) {
        if (DEBUG) {
            Log.w("AndroidUserAuthLog", msg);
        }
    }
}
