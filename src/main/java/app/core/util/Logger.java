package app.core.util;

import android.util.Log;

/**
 * Log of the ads part (IronSourceAds, OfferWallManager), written to logcat under one tag.
 */
public final class Logger {
    /**
     * All three levels share this tag, so one logcat filter shows the whole ads log.
     */
    public static final String TAG = "Ads";

    private Logger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
