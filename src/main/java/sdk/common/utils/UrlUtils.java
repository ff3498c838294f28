package sdk.common.utils;

import android.content.Context;

/**
 * Key and resolution of the hidden service addresses. The addresses stay hidden: the key is
 * empty and nothing is decoded.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The key of the hidden addresses; it stays empty. */
    public static String getKey(Context context) {
        return "";
    }

    /** Decodes nothing: a hidden address resolves to an empty one. */
    public static String resolveUrl(String key, String hiddenUrl) {
        // Neither key nor hiddenUrl is read.
        return "";
    }
}
