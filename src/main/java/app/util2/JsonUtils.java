/*
 * Null-safe JSON field readers that return a fallback instead of throwing when the object, key or
 * value is missing or unusable.
 */
package app.util2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static String optString(JSONObject object, String key) {
        if (!hasKey(object, key)) {
            return "";
        }
        try {
            return object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Android's org.json coerces numeric strings, so "7" yields 7 while "abc" yields defaultValue.
     */
    public static int optInt(JSONObject object, String key, int defaultValue) {
        if (!hasKey(object, key)) {
            return defaultValue;
        }
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean hasKey(JSONObject object, String key) {
        // A null object or empty key counts as absent.
        return object != null && !TextUtils.isEmpty(key) && object.has(key);
    }
}
