package app.bridge.handler.dispatch.call;

import android.os.Looper;

import app.core.api.UrlBuilder;
import app.bridge.DebugLog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.web.base.ui.WebActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class EventSender {

    public final WVJBWebView.WVJBResponseCallback<String> logCallback = new WVJBWebView.WVJBResponseCallback<String>() {
        @Override
        public void onResult(String s) {
            DebugLog.debug(UrlBuilder.sign("") + s);
        }
    };

    public WebActivity activity;

    public EventSender(WebActivity activity) {
        this.activity = activity;
    }

    public final void send(String eventName, JSONObject data, WVJBWebView.WVJBResponseCallback<String> callback) {
        try {
            JSONObject obj = new JSONObject();
            String callbackId = String.valueOf(System.currentTimeMillis());
            obj.put(UrlBuilder.sign(""), eventName);
            obj.put(UrlBuilder.sign(""), callbackId);
            obj.put(UrlBuilder.sign(""), true);
            obj.put(UrlBuilder.sign(""), data);
            if (activity == null) return;
            WVJBWebView webView = activity.getWebView();
            if (webView == null) return;
            DebugLog.debug(UrlBuilder.sign("") + obj.toString());
            if (Looper.myLooper() == Looper.getMainLooper()) {
                webView.callHandler(UrlBuilder.sign(""), obj.toString(), null == callback ? logCallback : callback);
            } else {
                // The web view has to be called on the main thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.callHandler(UrlBuilder.sign(""), obj.toString(), null == callback ? logCallback : callback);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendWithMap(String eventName, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        for (String key : params.keySet()) {
            Object v = params.get(key);
            try {
                json.put(key, v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendJson(eventName, json);
    }

    public void sendMessage(String message, WVJBWebView.WVJBResponseCallback<String> callback) {
        JSONObject data = new JSONObject();
        try {
            data.put(UrlBuilder.sign(""), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(UrlBuilder.sign(""), data, callback);
    }

    public void sendOnStart() {
        sendEvent(UrlBuilder.sign(""));
    }

    public void sendOnResume() {
        sendEvent(UrlBuilder.sign(""));
    }

    public void sendFlags() {
        Map<String, Object> map = new HashMap<>();
        map.put(UrlBuilder.sign(""), UrlBuilder.sign(""));
        map.put(UrlBuilder.sign(""), true);
        map.put(UrlBuilder.sign(""), true);
        sendWithMap(UrlBuilder.sign(""), map);
    }

    public void sendPurchase(Purchase purchase, SkuDetails details) {
        JSONObject data = new JSONObject();
        try {
            data.put(UrlBuilder.sign(""), (purchase == null) ? "" : purchase.getOrderId());
            data.put(UrlBuilder.sign(""), (purchase == null) ? "" : purchase.getPackageName());
            data.put(UrlBuilder.sign(""), (purchase == null) ? "" : purchase.getSkus().get(0));
            data.put(UrlBuilder.sign(""), (purchase == null) ? "" : purchase.getPurchaseToken());
            data.put(UrlBuilder.sign(""), (purchase == null) ? 0 : purchase.getPurchaseTime());
            if (purchase == null) {
                data.put(UrlBuilder.sign(""), -1);
            } else {
                data.put(UrlBuilder.sign(""), 1 == purchase.getPurchaseState() ? 0 : -1);
            }

            data.put(UrlBuilder.sign(""), (purchase == null) ? "" : purchase.getSignature());
            data.put(UrlBuilder.sign(""), (details == null) ? "" : details.getPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(UrlBuilder.sign(""), data);
    }

    public void sendRequest(String message, WVJBWebView.WVJBResponseCallback<String> callback) {
        JSONObject data = new JSONObject();
        try {
            data.put(UrlBuilder.sign(""), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(UrlBuilder.sign(""), data, callback);
    }

    public void sendStatus(boolean success) {
        Map<String, Object> data = new HashMap<>();
        data.put(UrlBuilder.sign(""), success ? UrlBuilder.sign("") : UrlBuilder.sign(""));
        sendWithMap(UrlBuilder.sign(""), data);
    }

    public void sendOnDestroy() {
        sendEvent(UrlBuilder.sign(""));
    }

    public void sendProductList() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < 5; i++) {
                JSONObject product = new JSONObject();
                product.put(UrlBuilder.sign(""), UrlBuilder.sign(""));
                product.put(UrlBuilder.sign(""), UrlBuilder.sign(""));
                product.put(UrlBuilder.sign(""), UrlBuilder.sign(""));
                array.put(product);
            }
            json.put(UrlBuilder.sign(""), array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(UrlBuilder.sign(""), json);
    }

    public final void sendEvent(String eventName) {
        sendJson(eventName, new JSONObject());
    }

    public final void sendJson(String name, JSONObject json) {
        send(name, json, null);
    }

    public void sendOnPause() {
        sendEvent(UrlBuilder.sign(""));
    }

    public void sendNotification(String message) {
        JSONObject root = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put(UrlBuilder.sign(""), UrlBuilder.sign(""));
            object.put(UrlBuilder.sign(""), true);
            object.put(UrlBuilder.sign(""), true);
            object.put(UrlBuilder.sign(""), message);
            root.put(UrlBuilder.sign(""), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(UrlBuilder.sign(""), root);
    }

    public void sendOnStop() {
        sendEvent(UrlBuilder.sign(""));
    }
}
