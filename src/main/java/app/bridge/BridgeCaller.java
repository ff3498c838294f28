package app.bridge;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.api.UrlBuilder;
import wendu.webviewjavascriptbridge.WVJBWebView;

public class BridgeCaller {
    public static void sendMessageType(WVJBWebView webView) {
        sendMessage(webView, messageType, "");
    }

    public static void sendMessage(WVJBWebView webView, String event, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(UrlBuilder.sign(""), event);
            if (!TextUtils.isEmpty(data)) {
                jsonObject.put(UrlBuilder.sign(""), data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.callHandler(handlerName, jsonObject.toString(), new WVJBWebView.WVJBResponseCallback() {
                @Override
                public void onResult(Object data) {
                    DebugLog.debugTagged(UrlBuilder.sign(""), UrlBuilder.sign("") + data.toString());
                }
            });
        }
    }

    public static final String handlerName;// js 调用时使用的 handle name
    public static final String messageType;

    static {
        UrlBuilder.sign("");
        handlerName = UrlBuilder.sign("");
        UrlBuilder.sign("");
        UrlBuilder.sign("");
        UrlBuilder.sign("");
        UrlBuilder.sign("");
        messageType = UrlBuilder.sign("");
        UrlBuilder.sign("");
    }
}
