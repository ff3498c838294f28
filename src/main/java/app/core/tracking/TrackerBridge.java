package app.core.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kochava.base.Tracker;
import com.web.R;

import org.json.JSONObject;

import json.util.JsonUtils;
import app.core.api.UrlBuilder;
import app.bridge.DebugLog;
import app.util.JsonBuilder;
import sdk.common.utils.Prefs;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class TrackerBridge {

    static {
        // decoded first; the result is not kept
        UrlBuilder.sign("");
    }

    public static final String eventIdKey = UrlBuilder.sign("");
    public static final String contentTypeKey = UrlBuilder.sign("");
    public static final String descriptionKey = UrlBuilder.sign("");
    public static final String contentIdKey = UrlBuilder.sign("");
    public static final String eventTypeKey = UrlBuilder.sign("");
    public static final String adTypeKey = UrlBuilder.sign("");
    public static final String adPlacementKey = UrlBuilder.sign("");
    public static final String nameKey = UrlBuilder.sign("");
    public static final String priceKey = UrlBuilder.sign("");
    public static final String currencyKey = UrlBuilder.sign("");
    public static final String flagKey = UrlBuilder.sign("");
    public static Boolean storedFlag = null;

    @SuppressLint("CheckResult")
    public static void trackEvent(String callbackId,
                                  JSONObject data,
                                  WVJBWebView.WVJBResponseCallback<String> callback) {
        int eventId = JsonUtils.optInt(data, eventIdKey);
        String eventType = JsonUtils.optString(data, eventTypeKey);
        String contentType = JsonUtils.optString(data, contentTypeKey);
        String description = JsonUtils.optString(data, descriptionKey);
        String contentId = JsonUtils.optString(data, contentIdKey);
        String adType = JsonUtils.optString(data, adTypeKey);
        String adPlacement = JsonUtils.optString(data, adPlacementKey);
        String name = JsonUtils.optString(data, nameKey);
        String currency = JsonUtils.optString(data, currencyKey);
        String price = JsonUtils.optString(data, priceKey);

        Tracker.Event event;
        if (eventId > 0) {
            event = new Tracker.Event(eventId);
        } else {
            event = new Tracker.Event(eventType);
        }

        if (!TextUtils.isEmpty(contentType)) {
            event.setContentType(contentType);
        }

        if (!TextUtils.isEmpty(description)) {
            event.setDescription(description);
        }

        if (!TextUtils.isEmpty(contentId)) {
            event.setContentId(contentId);
        }

        if (!TextUtils.isEmpty(adType)) {
            event.setAdType(adType);
        }
        if (!TextUtils.isEmpty(adPlacement)) {
            event.setAdPlacement(adPlacement);
        }
        if (!TextUtils.isEmpty(name)) {
            event.setName(name);
        }
        if (!TextUtils.isEmpty(currency)) {
            event.setCurrency(currency);
        }
        if (!TextUtils.isEmpty(price)) {
            try {
                double d = Double.parseDouble(price);
                event.setPrice(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Tracker.sendEvent(event);
        String json = JsonBuilder.buildResult(true, callbackId).toString();
        callback.onResult(json);
    }

    public static void configure(Context context) {
        String appId = context.getString(R.string.kochava_key);
        String msg = UrlBuilder.sign("") + appId;
        DebugLog.debug(msg);
        if (Prefs.contains(context, flagKey)) {
            storedFlag = (Boolean) Prefs.get(context, flagKey, false);
        } else {
            storedFlag = null;
        }
        Log.d(UrlBuilder.sign(""), UrlBuilder.sign("") + storedFlag);

        String kochava = context.getString(R.string.kochava_key);
        Tracker.Configuration cfg = new Tracker.Configuration(context);
        cfg.setAppGuid(kochava).setLogLevel(3);
        Tracker.configure(cfg);
    }

}
