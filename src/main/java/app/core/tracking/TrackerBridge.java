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
    public static void trackEvent(String nativeMessageId,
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

        Tracker.Event mEvent;
        if (eventId > 0) {
            mEvent = new Tracker.Event(eventId);
        } else {
            mEvent = new Tracker.Event(eventType);
        }

        if (!TextUtils.isEmpty(contentType)) {
            mEvent.setContentType(contentType);
        }

        if (!TextUtils.isEmpty(description)) {
            mEvent.setDescription(description);
        }

        if (!TextUtils.isEmpty(contentId)) {
            mEvent.setContentId(contentId);
        }

        if (!TextUtils.isEmpty(adType)) {
            mEvent.setAdType(adType);
        }
        if (!TextUtils.isEmpty(adPlacement)) {
            mEvent.setAdPlacement(adPlacement);
        }
        if (!TextUtils.isEmpty(name)) {
            mEvent.setName(name);
        }
        if (!TextUtils.isEmpty(currency)) {
            mEvent.setCurrency(currency);
        }
        if (!TextUtils.isEmpty(price)) {
            try {
                double d = Double.parseDouble(price);
                mEvent.setPrice(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Tracker.sendEvent(mEvent);
        String json = JsonBuilder.buildResult(true, nativeMessageId).toString();
        callback.onResult(json);
    }

    public static void configure(Context context) {
        String appId = context.getString(R.string.kochava_key);
        String msg = UrlBuilder.sign("") + appId;
        DebugLog.debug(msg);
        if (Prefs.contains(context, flagKey)) {
            Object obj = Prefs.get(context, flagKey, false);
            storedFlag = (Boolean) obj;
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
