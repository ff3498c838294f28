/*
 * Forwards non-empty JSON log strings to the LogSink given at construction; null or empty strings
 * are dropped.
 */
package app.logging;

import android.text.TextUtils;

public class LogDispatcher {

    public LogSink logSink;

    public LogDispatcher(LogSink logSink) {
        this.logSink = logSink;
    }

    public void log(String jsonLog) {
        if (TextUtils.isEmpty(jsonLog)) return;
        logSink.write(jsonLog);
    }
}
