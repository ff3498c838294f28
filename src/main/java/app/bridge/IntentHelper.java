package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.api.UrlBuilder;

public class IntentHelper {

    public static final String logTag = UrlBuilder.sign("");

    public static String buildUrl(String path) {
        return UrlBuilder.sign("") + path;
    }

    public static void openStoreListing(final Activity activity,
                                        final String packageName) {
        if (activity != null && !TextUtils.isEmpty(packageName)) {
            final String url = UrlBuilder.sign("") + packageName;
            Intent intent = new Intent(UrlBuilder.sign(""));
            intent.setData(Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e(UrlBuilder.sign(""), "");
            }
        }
    }


    public static void openStoreLink(final Activity activity,
                                     final String packageName) {
        final String url = UrlBuilder.sign("") + packageName;
        openUri(activity, url);
    }

    public static void composeEmail(final Activity activity,
                                    final String targetAddress, final String subject, final String body) {
        if (activity != null && !TextUtils.isEmpty(targetAddress)) {
            Intent intent = new Intent(UrlBuilder.sign(""));
            intent.setData(Uri.parse(UrlBuilder.sign("") + targetAddress));
            intent.putExtra(UrlBuilder.sign(""), subject);
            intent.putExtra(UrlBuilder.sign(""), body);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, UrlBuilder.sign(""), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public static String findFirstValue(final JSONObject obj) {
        UrlBuilder.sign("");
        String url = "";
        try {
            JSONArray array = obj.getJSONArray(UrlBuilder.sign(""));
            for (int i = 0; i < array.length(); ++i) {
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    String type = ((JSONObject) item).getString(UrlBuilder.sign(""));
                    String value = ((JSONObject) item).getJSONObject(UrlBuilder.sign("")).getString(UrlBuilder.sign(""));
                    if (UrlBuilder.sign("").equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                        url = value;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getVersionName(final Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            Log.w(logTag, e.getMessage(), e);
        }

        return UrlBuilder.sign("");
    }

    public static void openUri(Activity activity, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(UrlBuilder.sign(""));
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void shareText(Activity activity, String dialogTitle, String textString) {
        if (activity != null && !TextUtils.isEmpty(textString)) {
            if (TextUtils.isEmpty(dialogTitle)) {
                dialogTitle = UrlBuilder.sign("");
            }
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(UrlBuilder.sign(""));
                sendIntent.putExtra(UrlBuilder.sign(""), textString);
                sendIntent.setType(UrlBuilder.sign(""));
                activity.startActivity(Intent.createChooser(sendIntent, dialogTitle));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
