package sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's plain preferences: values kept in one SharedPreferences file, read back with a default
 * whose type picks the stored type (Boolean, Integer, Long, Float or String).
 */
public final class Prefs {
    public static final String FILE_NAME = "app_prefs";

    public static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value of key, or defValue when none is stored; the type of defValue
     * decides how the value is read.
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        // The types are checked in the same order as in put, so a value stored by put reads back
        // when the default has the same type.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // Any other default, null included, reads a String. For example, a Double default 1.5
        // becomes "1.5". Reading a key stored as another type throws ClassCastException.
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    /**
     * Stores value under key with the type of the value (other objects as their string).
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // putString with null removes the key, so contains then returns false.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk in the background. The new value is visible to get at once.
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
