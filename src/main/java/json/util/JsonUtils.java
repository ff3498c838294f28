package json.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static boolean optBoolean(JSONObject object, String key) {
        if (hasKey(object, key)) {
            try {
                return object.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static JSONArray optJsonArray(JSONObject object, String key) {
        if (hasKey(object, key)) {
            try {
                return object.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String optString(JSONObject object, String key) {
        if (hasKey(object, key)) {
            try {
                return object.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static int optInt(JSONObject object, String key) {
        if (hasKey(object, key)) {
            try {
                return object.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean hasKey(JSONObject object, String key) {
        return object != null && !TextUtils.isEmpty(key) && object.has(key);
    }

    public static JSONObject optJsonObject(JSONObject object, String key) {
        if (hasKey(object, key)) {
            try {
                return object.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
