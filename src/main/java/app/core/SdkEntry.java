package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.web.R;

import json.util.JsonConfig;
import app.net.client.HttpClient;
import sdk.common.utils.UrlUtils;

public class SdkEntry {

    public static void init(Context context) {
        JsonConfig.init();
        SdkConfig.getInstance().init(context);
        HttpClient.getInstance().init();
    }

    public static String getAuthUrl(Context context) {
        String authUrlPlain = context.getString(R.string.base_auth_url);
        if (TextUtils.isEmpty(authUrlPlain)) {
            return "";
        }
        String key = UrlUtils.getKey(context);
        return UrlUtils.resolveUrl(key, authUrlPlain);
    }

    public static String getVersion() {
        return "2.0.6";
    }

}
