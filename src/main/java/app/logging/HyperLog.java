/*
 * Static logging front end that writes JSON log records to logcat and, once init has stored an API
 * key and created a dispatcher, forwards them on a single background thread to the LogDispatcher
 * and its sink. logJson builds the record with LogMetadata, print picks the logcat level, and
 * dispatchAsync queues delivery. init must run first; until then isEnabled is false and messages
 * reach only logcat.
 */
package app.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HyperLog {
    public static ExecutorService executor;
    public static String apiKey;
    public static LogDispatcher dispatcher;

    /**
     * The executor is created lazily on the first enabled call, and synchronization keeps that to
     * one executor. Enablement is checked again inside the task because the task runs later.
     */
    public static synchronized void dispatchAsync(final String message) {
        if (!isEnabled()) return;
        try {
            if (executor == null) executor = Executors.newSingleThreadExecutor();

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isEnabled()) return;
                        if (message == null || message.isEmpty()) return;
                        HyperLog.getDispatcher().log(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            executor.submit(runnable);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ERROR and WARNING map to Log.e and Log.w; INFO and null fall through to Log.d.
     */
    public static void print(LogLevel type, String message) {
        if (type == LogLevel.ERROR)
            Log.e("HyperLog", message);
        else if (type == LogLevel.WARNING)
            Log.w("HyperLog", message);
        else
            Log.d("HyperLog", message);
        dispatchAsync(message);
    }

    public static LogDispatcher getDispatcher() {
        return dispatcher;
    }

    public static void logError(String tag, String message) {
        logErrorWithThrowable(tag, message, null);
    }

    public static void logInfo(JSONObject data) {
        HyperLog.logJson(LogLevel.INFO, data);
    }

    public static void init(Context context, String apiKeyStr, String userUuid, String appType, boolean debuggable) {
        LogMetadata.setup(context, userUuid, appType, debuggable);
        HyperLog.apiKey = apiKeyStr;
        synchronized (HyperLog.class) {
            // The dispatcher is created once; later init calls update the metadata and key but
            // keep the first sink.
            if (dispatcher == null) {
                DefaultLogSink logSink = DefaultLogSink.getInstance(context);
                dispatcher = new LogDispatcher(logSink);
            }
        }
    }

    public static boolean isInitialized() {
        return !TextUtils.isEmpty(apiKey) && dispatcher != null;
    }

    public static void logJson(LogLevel type, JSONObject data) {
        String jsonString = LogMetadata.buildLogJson(type, data);
        HyperLog.print(type, jsonString);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static boolean isEnabled() {
        return isInitialized();
    }

    @Deprecated
    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        Log.e(tag, message + "\n" + Log.getStackTraceString(throwable));
    }
}
