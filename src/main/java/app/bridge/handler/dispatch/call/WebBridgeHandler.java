/*
 * Serves calls that page script makes over a WVJBWebView JavaScript bridge, with one public
 * handler method per action, each tagged with a short BridgeAction name and given the incoming
 * Message and a response callback. Most handlers read fields from the message JSON, call into the
 * hosting WebActivity, the SDK config, the ads helper, the HTTP or API clients or IntentHelper,
 * and answer through the callback. Replies are built by the inherited build helpers and keyed by
 * the message's callback id. Some handlers answer at once and then start the action, while the
 * network handlers answer later from their async callbacks. Errors go through the three response
 * helpers at the end.
 */
package app.bridge.handler.dispatch.call;

import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.core.SdkConfig;
import app.core.SdkEntry;
import app.ads.mediation.AdsHelper;
import app.core2.ApiClient;
import app.auth.listener.ResultCallback;
import app.core.api.UrlBuilder;
import app.net.client.HttpClient;
import app.net.callback.NetCallback;
import app.util.JsonBuilder;
import app.bridge.message.Message;
import app.bridge.message.MessageFields;
import app.core.tracking.TrackerBridge;
import app.web.dialog.WebDialogFragment;
import app.bridge.DebugLog;
import app.bridge.DeviceInfo;
import app.bridge.IntentHelper;

import com.web.R;
import com.web.base.ui.WebActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import json.util.JsonUtils;

import okhttp3.Cookie;
import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Extends ActivityHolder, whose activity field this class fills and whose build helpers shape the
 * replies; one instance is bound to the single WebActivity passed in.
 */
public final class WebBridgeHandler extends ActivityHolder {
    public WebBridgeHandler(WebActivity activity) {
        // Must be set before any handler runs, because most handlers dereference activity
        // (getAdsHelper, querySku, showOfferWall) without a null check.
        this.activity = activity;
    }

    @BridgeAction(name = "a")
    public void getDeviceInfo(final Message message, final WVJBWebView.WVJBResponseCallback<String> callback) {
        // Captured once so that the success reply and the error reply in the catch carry the same
        // callback id.
        final String callbackId = message.getCallbackId();
        try {
            // The device string is wrapped between two fixed pieces from UrlBuilder.sign; an
            // exception from DeviceInfo or the config lands in the catch and becomes an error
            // reply instead of escaping to the bridge.
            String deviceNoParams = UrlBuilder.sign("") + DeviceInfo.getDeviceInfo(SdkConfig.getInstance().getContext()) + UrlBuilder.sign("");
            String connection = UrlBuilder.sign("");
            // Fields are read straight off this object, so a null device-info object throws here
            // and is reported through sendErrorResponse below.
            MessageFields commonInfo = SdkConfig.getInstance().getDeviceInfo();
            JSONObject result = new JSONObject();
            result.put(UrlBuilder.sign(""), commonInfo.deviceId);
            result.put(UrlBuilder.sign(""), commonInfo.advertisingId);
            result.put(UrlBuilder.sign(""), deviceNoParams);
            result.put(UrlBuilder.sign(""), connection);
            result.put(UrlBuilder.sign(""), commonInfo.packageName);
            result.put(UrlBuilder.sign(""), commonInfo.appVersion);
            result.put(UrlBuilder.sign(""), DeviceInfo.getOsFamily());
            result.put(UrlBuilder.sign(""), activity.getString(R.string.app_name));
            // Four keys are always sent with empty string values, so the page finds them present
            // even though they carry nothing.
            result.put(UrlBuilder.sign(""), "");
            result.put(UrlBuilder.sign(""), "");
            result.put(UrlBuilder.sign(""), "");
            result.put(UrlBuilder.sign(""), "");

            // The result object is wrapped under the callback id, logged, and then sent as one
            // string.
            JSONObject res = buildJsonWithData(true, callbackId, result);
            DebugLog.debug(UrlBuilder.sign("") + res.toString());
            callback.onResult(res.toString());
        } catch (final Exception e) {
            sendErrorResponse(callback, e, callbackId);
        }
    }

    @BridgeAction(name = "b")
    public void initializeSKProducts(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        // Success is answered before the product list is sent, so the page's callback fires
        // whether or not the activity has an event sender; sendProductList runs only when one
        // exists.
        callback.onResult(buildJson(true, message.getCallbackId()).toString());
        EventSender eventSender = activity.getEventSender();
        if (eventSender != null)
            eventSender.sendProductList();
    }

    @BridgeAction(name = "c")
    public void sendRequest(final Message message, final WVJBWebView.WVJBResponseCallback<String> callback) {
        // Method, url, a Base64-encoded body and a header object are read from the message JSON
        // under keys supplied by UrlBuilder.sign.
        JSONObject json = message.getJson();
        String method = JsonUtils.optString(json, UrlBuilder.sign(""));
        String url = JsonUtils.optString(json, UrlBuilder.sign(""));
        String data = JsonUtils.optString(json, UrlBuilder.sign(""));
        JSONObject headerJObj = JsonUtils.optJsonObject(json, UrlBuilder.sign(""));

        // Method and url are both required; missing either sends an error and skips the request
        // entirely.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(url)) {
            sendErrorResponse(callback, new Exception(UrlBuilder.sign("")), message.getCallbackId());
            return;
        }
        // A missing body becomes an empty string so Base64.decode gets a non-null input; decoding
        // an empty string yields no bytes, so the request body is then empty.
        if (TextUtils.isEmpty(data))
            data = "";

        // The body is decoded with DEFAULT flags and turned into text with the platform default
        // charset before HttpClient.post gets it along with the method and headers; the reply
        // comes later from onSuccess or onError.
        HttpClient.getInstance().post(method, url, headerJObj, new String(Base64.decode(data, Base64.DEFAULT)), new NetCallback() {
            @Override
            public void onSuccess(final String url, int code, byte[] data, Headers headers) {
                // A null or zero-length body counts as failure whatever the status code, so the
                // page only ever gets a success flag together with some content.
                if (data != null && data.length != 0) {
                    // NO_WRAP keeps the encoded body on one line, so it fits as a single JSON
                    // string value.
                    String result = Base64.encodeToString(data, Base64.NO_WRAP);
                    JSONObject response = buildJsonWithMessage(true, message.getCallbackId(), result);
                    // Headers are attached only when the client passes them; otherwise the reply
                    // carries just the encoded body.
                    if (headers != null) {
                        JSONObject header = new JSONObject();
                        //将cookie拼接后合并到头部字段中
                        List<Cookie> cookies = HttpClient.getInstance().getCookies(url);
                        String cookieStr = "";
                        if (cookies != null) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < cookies.size(); i++) {
                                sb.append(cookies.get(i).toString());
                                if (i != cookies.size() - 1) {
                                    sb.append(UrlBuilder.sign(""));
                                }
                            }
                            cookieStr = sb.toString();
                        }
                        // Each header is copied by name; for a repeated name, Headers.get returns
                        // the last value and the JSON put overwrites, so only one value per name
                        // survives.
                        for (int i = 0; i < headers.size(); i++) {
                            try {
                                String name = headers.name(i);
                                header.put(name, headers.get(name));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The cookie header key is merged: if the server already sent a non-empty
                        // value, the stored cookies are appended after it rather than replacing
                        // it.
                        String headerName = UrlBuilder.sign("");
                        if (header.has(headerName)) {
                            String oldValue = JsonUtils.optString(header, headerName);
                            if (!TextUtils.isEmpty(oldValue)) {

                                String trimmed = oldValue.trim();
                                // The test looks at the trimmed value while the concatenation uses
                                // the untrimmed one; a separator is inserted only when the old
                                // value does not already end with the separator token.
                                if (!trimmed.endsWith(UrlBuilder.sign(""))) {
                                    cookieStr = oldValue + UrlBuilder.sign("") + cookieStr;
                                } else {
                                    cookieStr = oldValue + cookieStr;
                                }
                            }
                        }
                        try {
                            // Written even when there are no cookies and no old value, so this key
                            // is always present in the reply, possibly as an empty string.
                            header.put(headerName, cookieStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // The merged header object is nested under its own key beside the
                            // encoded body.
                            response.put(UrlBuilder.sign(""), header);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    DebugLog.debug(UrlBuilder.sign("") + response.toString());
                    callback.onResult(response.toString());
                } else {
                    sendErrorResponse(callback, new Exception(UrlBuilder.sign("")), message.getCallbackId());
                }
            }

            @Override
            public void onError(IOException e) {
                // Transport failures are reported with the IOException's message through the
                // common error reply.
                sendErrorResponse(callback, e, message.getCallbackId());
            }
        });
    }

    @BridgeAction(name = "z")
    public void thirdLoginAction(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        // No login is attempted; the page always gets the unsupported reply.
        sendUnsupportedResponse(callback, message.getCallbackId());
    }

    @BridgeAction(name = "kl")
    public void registerNotification(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        sendUnsupportedResponse(callback, message.getCallbackId());
    }

    @BridgeAction(name = "yz")
    public void apiList(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        // Builds the list of action names by reflection over BridgeMarker, using the values of its
        // static String fields.
        List<String> bridgeList = new ArrayList<>();
        Field[] fields = BridgeMarker.class.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // Lets private constants be read as well as public ones.
                field.setAccessible(true);
                Class<?> type = field.getType();
                int modifiers = field.getModifiers();
                // Instance fields and fields of any type other than String are skipped, so only
                // static String constants end up in the list.
                if (type != String.class || !Modifier.isStatic(modifiers)) {
                    continue;
                }
                try {
                    //静态字段最后一个参数值可以为null
                    Object o = field.get(BridgeMarker.class);
                    // String.valueOf turns a null field value into the text null instead of
                    // failing.
                    bridgeList.add(String.valueOf(o));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject bridges = new JSONObject();
        try {
            for (String bridge : bridgeList) {
                // A repeated name is logged as an error and kept only once; each name maps to
                // itself, so the page can test for an action by key.
                if (bridges.has(bridge)) {
                    DebugLog.error(UrlBuilder.sign(""));
                } else {
                    bridges.putOpt(bridge, bridge);
                }
            }
            // One fixed entry from UrlBuilder.sign is added after the marker names.
            bridges.put(UrlBuilder.sign(""), UrlBuilder.sign(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject res = buildJsonWithData(true, message.getCallbackId(), bridges);
        callback.onResult(res.toString());
    }

    @BridgeAction(name = "jkl")
    public void getOfferWallSDK(final Message message, final WVJBWebView.WVJBResponseCallback<String> callback) {
        final String callbackId = message.getCallbackId();
        // A static call that does not need the activity; every network the helper reports is
        // copied into a JSON array in list order.
        ArrayList<String> sdkNameList = AdsHelper.getSupportedNetworks();
        JSONArray dataList = new JSONArray();
        for (String sdkName : sdkNameList) {
            dataList.put(sdkName);
        }
        JSONObject result = new JSONObject();
        try {
            result.put(UrlBuilder.sign(""), dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject res = buildJsonWithData(true, callbackId, result);
        callback.onResult(res.toString());
    }

    @BridgeAction(name = "uv")
    public void isOfferWallAvailable(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        String callbackId = message.getCallbackId();
        AdsHelper adsHelper = activity.getAdsHelper();

        // Without an ads helper on the activity, nothing can be queried, so an error is sent
        // instead.
        if (adsHelper == null) {
            sendErrorResponse(callback, new Exception(UrlBuilder.sign("")), callbackId);
            return;
        }
        ArrayList<String> sdklist = adsHelper.getAvailableOfferWalls();
        // A null list gets a failure flag with empty data, while an empty list gets success with
        // an empty array, so the page can tell the two apart.
        if (sdklist == null) {
            callback.onResult(buildJsonWithData(false, callbackId, new JSONObject()).toString());
        } else {
            JSONArray sdkNameList = new JSONArray();
            // A raw iterator is used, so each element is cast to String as it is read.
            Iterator iterator = sdklist.iterator();

            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                sdkNameList.put(name);
            }

            JSONObject result = new JSONObject();
            try {
                result.put(UrlBuilder.sign(""), sdkNameList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(buildJsonWithData(true, callbackId, result).toString());
        }
    }

    @BridgeAction(name = "ij")
    public void openAppStore(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        // Opens the store page for this app's own package; no reply is sent through the callback.
        IntentHelper.openStoreLink(activity, activity.getPackageName());
    }

    @BridgeAction(name = "cd")
    public void openShare(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        JSONObject data = message.getData();
        // The share text comes from the message data; when it is empty, a default link is built
        // from the app's package name via IntentHelper.buildUrl behind a fixed prefix.
        String url = JsonUtils.optString(data, UrlBuilder.sign(""));
        if (TextUtils.isEmpty(url)) {
            String packageName = SdkConfig.getInstance().getContext().getPackageName();
            url = UrlBuilder.sign("") + IntentHelper.buildUrl(packageName);
        }
        // Starts the share with a fixed title; like openAppStore, it sends no reply.
        IntentHelper.shareText(activity, UrlBuilder.sign(""), url);
    }

    /**
     * 获取授权id
     */
    @BridgeAction(name = "def")
    public void getAuthUserId(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        // A null user id leaves the key out of the result, because JSONObject.put with a null
        // value removes the mapping.
        String userId = ApiClient.getInstance().getUserId();
        JSONObject result = new JSONObject();
        try {
            result.put(UrlBuilder.sign(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(buildJsonWithData(true, message.getCallbackId(), result).toString());
    }

    @BridgeAction(name = "ghi")
    public void sendAuthRequest(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        // Same fields as sendRequest plus a scope array, but here the body is passed on as it is,
        // with no Base64 decoding.
        JSONObject json = message.getJson();
        String method = JsonUtils.optString(json, UrlBuilder.sign(""));
        String url = JsonUtils.optString(json, UrlBuilder.sign(""));
        String body = JsonUtils.optString(json, UrlBuilder.sign(""));
        JSONObject header = JsonUtils.optJsonObject(json, UrlBuilder.sign(""));
        JSONArray scope = JsonUtils.optJsonArray(json, UrlBuilder.sign(""));

        // Only the method is required; unlike sendRequest, an empty url is still passed on to
        // ApiClient.
        if (TextUtils.isEmpty(method)) {
            sendErrorResponse(callback, new Exception(UrlBuilder.sign("")), message.getCallbackId());
            return;
        }
        if (TextUtils.isEmpty(body)) {
            body = "";
        }

        // headerMap stays null when no header object was sent; each value is read back as a
        // string.
        Map<String, String> headerMap = null;
        if (header != null) {
            headerMap = new HashMap<>();
            Iterator<String> iterator = header.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                headerMap.put(key, JsonUtils.optString(header, key));
            }
        }

        // scopeList stays null when no scope was sent; an entry that getString rejects is logged
        // and skipped, so the list can be shorter than the array.
        ArrayList<String> scopeList = null;
        if (scope != null) {
            int length = scope.length();
            scopeList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                try {
                    scopeList.add(scope.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ApiClient.getInstance().sendRequest(method, url, body, headerMap, scopeList, new ResultCallback<String>() {

            @Override
            public void onFailure(String error) {
                // A null or empty error becomes an empty string, so the failure reply always
                // carries a message value.
                String result;
                if (TextUtils.isEmpty(error)) {
                    result = "";
                } else {
                    result = error;
                }
                callback.onResult(buildString(message.getCallbackId(), UrlBuilder.sign(""), result));
            }

            @Override
            public void onSuccess(String res) {
                // A body that parses as a JSON object is sent as data; anything else, such as
                // plain text or a JSON array, falls into the catch and is sent as the message,
                // still with a success flag.
                try {
                    JSONObject data = new JSONObject(res);
                    callback.onResult(buildJsonWithData(true, message.getCallbackId(), data).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(buildJsonWithMessage(true, message.getCallbackId(), res).toString());
                }
            }
        });
    }


    @BridgeAction(name = "w")
    public void facebookLogin(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {

        // With no data in the message, the method returns without replying.
        JSONObject data = message.getData();
        String callbackId = message.getCallbackId();
        if (data != null) {
            try {
                ArrayList<String> publishPermissions = new ArrayList<>();
                ArrayList<String> readPermissions = new ArrayList<>();
                String facebookID = JsonUtils.optString(data, UrlBuilder.sign(""));
                JSONArray readPermissionArray = JsonUtils.optJsonArray(data, UrlBuilder.sign(""));
                JSONArray publishPermissionArray = JsonUtils.optJsonArray(data, UrlBuilder.sign(""));
                // Empty permission strings are dropped, so ["a", ""] yields a list with just a.
                if (readPermissionArray != null) {
                    int len = readPermissionArray.length();
                    for (int i = 0; i < len; i++) {
                        String readPermission = readPermissionArray.getString(i);
                        if (!TextUtils.isEmpty(readPermission)) {
                            readPermissions.add(readPermission);
                        }
                    }
                }
                if (publishPermissionArray != null) {
                    int len = publishPermissionArray.length();
                    for (int i = 0; i < len; i++) {
                        String publishPermission = publishPermissionArray.getString(i);
                        if (!TextUtils.isEmpty(publishPermission)) {
                            publishPermissions.add(publishPermission);
                        }
                    }
                }

                // Without an app id, a failure reply is sent at once and no dialog is created.
                if (TextUtils.isEmpty(facebookID)) {
                    callback.onResult(buildString(callbackId, UrlBuilder.sign(""), UrlBuilder.sign("")));
                } else {
                    FragmentActivity fragmentActivity = activity;
                    if (fragmentActivity != null) {
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        DialogFragment dialog = WebDialogFragment.newInstance(facebookID, readPermissions, publishPermissions);
                        // Once the dialog is shown under a fixed tag, the method returns without
                        // replying, leaving the answer to the dialog flow.
                        if (dialog != null) {
                            dialog.show(fragmentManager, UrlBuilder.sign(""));
                            return;
                        }
                    }
                    // Reached only when the activity or the dialog is null; the reply then has an
                    // empty message.
                    callback.onResult(buildString(callbackId, UrlBuilder.sign(""), ""));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A JSONException from reading an array entry, or any other exception, is sent
                // back with its message.
                callback.onResult(buildString(callbackId, UrlBuilder.sign(""), e.getMessage()));
            }
        }
    }

    @BridgeAction(name = "ef")
    public void sendEmail(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        JSONObject data = message.getData();
        String callbackId = message.getCallbackId();
        // A null data object gets no reply at all.
        if (data != null) {
            try {
                String email = JsonUtils.optString(data, UrlBuilder.sign(""));
                String subject = JsonUtils.optString(data, UrlBuilder.sign(""));
                String body = JsonUtils.optString(data, UrlBuilder.sign(""));
                // Success is sent before the mail composer is started, so the page does not wait
                // on the mail app.
                callback.onResult(buildJsonWithData(true, callbackId, new JSONObject()).toString());
                IntentHelper.composeEmail(activity, email, subject, body);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(buildString(callbackId, UrlBuilder.sign(""), e.getMessage()));
            }
        }
    }

    @BridgeAction(name = "gh")
    public void openUrl(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        JSONObject data = message.getData();
        String callbackId = message.getCallbackId();
        if (data != null) {
            try {
                String url = JsonUtils.optString(data, UrlBuilder.sign(""));
                // As in sendEmail, success is sent before the URI is opened, and a null data
                // object gets no reply.
                callback.onResult(buildJsonWithData(true, callbackId, new JSONObject()).toString());
                IntentHelper.openUri(activity, url);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(buildString(callbackId, UrlBuilder.sign(""), e.getMessage()));
            }
        }
    }

    @BridgeAction(name = "f")
    public void iap(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        // Reads from getJson rather than getData, unlike most handlers here.
        JSONObject data = message.getJson();
        if (data != null) {
            String productId = JsonUtils.optString(data, UrlBuilder.sign(""));
            if (TextUtils.isEmpty(productId)) {
                // An empty product id is an error; otherwise querySku starts the purchase, and
                // this method sends no reply on that path.
                sendErrorResponse(callback, new Exception(UrlBuilder.sign("")), message.getCallbackId());
            } else
                activity.querySku(productId);
        } else {
            // A null JSON body gets a plain failure flag.
            callback.onResult(buildJson(false, message.getCallbackId()).toString());
        }
    }

    @BridgeAction(name = "e")
    public void paypal(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        JSONObject data = message.getJson();
        if (data != null) {
            String productId = JsonUtils.optString(data, UrlBuilder.sign(""));
            String amount = JsonUtils.optString(data, UrlBuilder.sign(""));
            // Product id and amount are both required; when data exists, the error text is a
            // prefix followed by the full data JSON, which helps tell which field was missing.
            if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(amount)) {
                JSONObject payData = message.getData();
                String errorMsg = (payData == null) ? UrlBuilder.sign("") : (UrlBuilder.sign("") + payData.toString());
                callback.onResult(buildString(message.getCallbackId(), UrlBuilder.sign(""), errorMsg));
            } else {
                // The pay activity is handed the callback and callback id along with the product
                // and amount, and a success reply is then sent at once.
                activity.startPayActivity(message.getCallbackId(), productId, amount, callback);
                callback.onResult(buildJson(true, message.getCallbackId()).toString());
            }
        } else {
            callback.onResult(buildJson(false, message.getCallbackId()).toString());
        }
    }

    @BridgeAction(name = "d")
    public void showAd(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        String callbackId = message.getCallbackId();
        JSONObject data = message.getData();
        // A null data object, or an ad type that matches neither key, leaves the call without any
        // reply.
        if (data != null) {
            String adtype = JsonUtils.optString(data, UrlBuilder.sign(""));
            AdsHelper adsHelper = activity.getAdsHelper();
            if (adsHelper == null) {
                sendErrorResponse(callback, new Exception(UrlBuilder.sign("")), message.getCallbackId());
                return;
            }
            // Both replies are built up front so each branch only has to choose between them.
            String successData = buildJson(true, callbackId).toString();
            String failureData = buildJson(false, callbackId).toString();
            // Ad types are matched case-insensitively against two keys from UrlBuilder.sign.
            if (UrlBuilder.sign("").equalsIgnoreCase(adtype)) {
                // Readiness is checked before the show call, and the show is requested either way,
                // so the reply only says whether an ad was ready at that moment.
                if (adsHelper.isInterstitialReady()) {
                    callback.onResult(successData);
                } else {
                    callback.onResult(failureData);
                }
                activity.showInterstitial();
            } else if (UrlBuilder.sign("").equalsIgnoreCase(adtype)) {
                if (adsHelper.isRewardedVideoAvailable()) {
                    callback.onResult(successData);
                } else {
                    callback.onResult(failureData);
                }
                activity.showRewardedVideo();
            }
        }
    }

    @BridgeAction(name = "s")
    public void showOfferWall(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        String callbackId = message.getCallbackId();
        JSONObject data = message.getData();
        String offerWall = JsonUtils.optString(message.getData(), UrlBuilder.sign(""));
        String sdkName = JsonUtils.optString(data, UrlBuilder.sign(""));

        //sdkName不为空时直接按sdkName显示
        if (TextUtils.isEmpty(sdkName)) {
            // With no sdkName, the offerWall value must match a fixed key, case-insensitively; any
            // other value gets the failure response.
            if (UrlBuilder.sign("").equalsIgnoreCase(offerWall)) {
                AdsHelper adsHelper = activity.getAdsHelper();
                String successData = buildJson(true, callbackId).toString();
                String failureData = buildJson(false, callbackId).toString();
                // Without an ads helper, no reply is sent, but the show is still requested; an
                // empty name lets the activity choose the wall.
                if (adsHelper != null) {
                    if (adsHelper.hasAvailableOfferWall()) {
                        callback.onResult(successData);
                    } else {
                        callback.onResult(failureData);
                    }
                }
                activity.showOfferWall("");
            } else {
                sendFailureResponse(callback, new Exception(UrlBuilder.sign("")), callbackId);
            }
        } else {
            AdsHelper adsHelper = activity.getAdsHelper();
            String successData = buildJson(true, callbackId).toString();
            String failureData = buildJson(false, callbackId).toString();
            if (adsHelper != null) {
                // This reply reflects whether any offer wall is available, not specifically the
                // named one.
                if (adsHelper.hasAvailableOfferWall()) {
                    callback.onResult(successData);
                } else {
                    callback.onResult(failureData);
                }
            }
            activity.showOfferWall(sdkName);
        }
    }

    @BridgeAction(name = "qr")
    public void checkWebAlive(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        // Always answers unsupported.
        sendUnsupportedResponse(callback, message.getCallbackId());
    }

    @BridgeAction(name = "mno")
    public void getCoreVersion(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        JSONObject result = new JSONObject();
        try {
            // The core version from SdkEntry is returned under a single key.
            result.put(UrlBuilder.sign(""), SdkEntry.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject res = buildJsonWithData(true, message.getCallbackId(), result);
        callback.onResult(res.toString());
    }

    @BridgeAction(name = "v")
    public void sendKochavaEvent(final Message message, final WVJBWebView.WVJBResponseCallback<String> callback) {
        final String callbackId = message.getCallbackId();
        JSONObject data = message.getData();
        // A nested object under a fixed key takes precedence over the whole data object.
        JSONObject msg = JsonUtils.optJsonObject(data, UrlBuilder.sign(""));
        // Only when both are missing is an error sent; otherwise TrackerBridge gets the callback
        // and id and is left to answer.
        if (data == null && msg == null) {
            sendErrorResponse(callback, new Exception(UrlBuilder.sign("")), message.getCallbackId());
        } else if (msg != null) {
            TrackerBridge.trackEvent(callbackId, msg, callback);
        } else if (data != null) {
            TrackerBridge.trackEvent(callbackId, data, callback);
        }
    }

    @BridgeAction(name = "u")
    public void setTapjoyUserId(Message message, WVJBWebView.WVJBResponseCallback<String> callback) {
        String callbackId = message.getCallbackId();
        JSONObject data = message.getData();
        String userID = JsonUtils.optString(data, UrlBuilder.sign(""));
        JSONObject payload = JsonUtils.optJsonObject(data, UrlBuilder.sign(""));
        // Unlike the other handlers, the callback is null-checked here; a non-empty user id is
        // required for the success path.
        if (!TextUtils.isEmpty(userID) && callback != null) {
            // Replies through JsonBuilder.buildResult rather than the inherited helpers, and does
            // so before storing the id as session id and passing it and the payload to the
            // activity.
            callback.onResult(JsonBuilder.buildResult(true, callbackId).toString());
            SdkConfig.getInstance().setSessionId(userID);
            WebActivity webActivity = activity;
            if (webActivity != null) {
                webActivity.setPayload(userID, payload);
            }
        } else {
            // An empty user id only logs and sends a failure flag; no session state is changed.
            DebugLog.debug(UrlBuilder.sign(""));
            if (callback != null) {
                callback.onResult(JsonBuilder.buildResult(false, callbackId).toString());
            }
        }
    }

    /**
     * Shared error reply: the stack trace is printed, and the exception message, which may be
     * null, is passed to buildString unchanged under a fixed key.
     */
    public final void sendErrorResponse(WVJBWebView.WVJBResponseCallback<String> callback, Exception e, String callbackId) {
        e.printStackTrace();
        String error = e.getMessage();
        callback.onResult(buildString(callbackId, UrlBuilder.sign(""), error));
    }

    public final void sendUnsupportedResponse(WVJBWebView.WVJBResponseCallback<String> callback, String callbackId) {
        // Both the key and the message are fixed, so every unsupported action answers the page
        // identically apart from the callback id.
        callback.onResult(buildString(callbackId, UrlBuilder.sign(""), UrlBuilder.sign("")));
    }

    /**
     * Same shape as sendErrorResponse but under a different key; only showOfferWall uses it, for
     * an unknown offer wall type.
     */
    public final void sendFailureResponse(WVJBWebView.WVJBResponseCallback<String> callback, Exception e, String callbackId) {
        e.printStackTrace();
        String error = e.getMessage();
        callback.onResult(buildString(callbackId, UrlBuilder.sign(""), error));
    }

}
