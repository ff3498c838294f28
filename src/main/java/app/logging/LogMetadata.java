/*
 * Keeps device and app metadata in static fields and wraps each log payload in a JSON object that
 * carries them. setup fills the fields from the Context and the init arguments; until it runs,
 * they stay empty strings. buildLogJson calls baseJson, which adds a fresh UTC timestamp and build
 * information, then adds the level and the caller's data.
 */
package app.logging;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogMetadata {

    public static String appVersion = "";
    public static String env = "";
    public static String userUuid = "";
    public static String bundleId = "";
    public static String appType = "";

    public static String timestamp() {
        String formatted = "";
        try {
            // The pattern yields UTC time with milliseconds and a literal Z suffix; on failure an
            // empty string is returned.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatted = simpleDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Returns an empty string if the package is not found.
     */
    public static String versionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String buildLogJson(LogLevel logLevel, JSONObject data) {
        // A null level is logged as info.
        if (logLevel == null) logLevel = LogLevel.INFO;
        String logLevelName = logLevel.getName();
        JSONObject base = baseJson();
        try {
            base.put("level", logLevelName);
            // In org.json, putting a null value removes the key, so the record then has no
            // app_data field.
            base.put("app_data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.toString();
    }

    public static JSONObject baseJson() {
        JSONObject base = new JSONObject();
        try {
            base.put("platform", "android");
            base.put("bundle_id", bundleId);
            base.put("app_version", appVersion);
            base.put("user_uuid", userUuid);
            base.put("env", env);
            base.put("app_type", appType);
            base.put("local_time", timestamp());
            base.put("device_version", Build.VERSION.RELEASE);
            base.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base;
    }

    public static void setup(Context context, String userId, String appName, boolean debuggable) {
        bundleId = context.getPackageName();
        appVersion = versionName(context);
        // A null or empty user id is stored as the text "null", so user_uuid is always present as
        // a string.
        userUuid = TextUtils.isEmpty(userId) ? "null" : userId;
        appType = appName;
        env = debuggable ? "debug" : "release";
    }
}
