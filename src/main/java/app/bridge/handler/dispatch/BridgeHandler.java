package app.bridge.handler.dispatch;

import android.text.TextUtils;

import app.core.api.UrlBuilder;
import app.bridge.handler.dispatch.call.ActivityHolder;
import app.bridge.handler.dispatch.call.BridgeAction;
import app.bridge.handler.dispatch.call.WebBridgeHandler;
import app.bridge.DebugLog;
import app.bridge.message.Message;
import app.util.JsonBuilder;

import com.web.base.ui.WebActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class BridgeHandler implements WVJBWebView.WVJBHandler<Object, String> {

    public final List<ActivityHolder> handlers = new ArrayList<>();

    public BridgeHandler(WebActivity activity) {
        handlers.add(new WebBridgeHandler(activity));
    }

    public final String buildResponse(String callbackId, String errorCode, String errorMsg) {
        return JsonBuilder.buildErrorString(callbackId, errorCode, errorMsg);
    }

    public void sendResult(int id, String callbackId, WVJBWebView.WVJBResponseCallback<String> callback) {
        try {
            JSONObject responseJson = new JSONObject();
            JSONObject responseData = new JSONObject();
            if (id > 0) {
                responseData.put(UrlBuilder.sign(""), true);
                responseData.put(UrlBuilder.sign(""), id);
            } else {
                responseData.put(UrlBuilder.sign(""), false);
                responseData.put(UrlBuilder.sign(""), -1);
            }
            responseJson.put(UrlBuilder.sign(""), true);
            responseJson.put(UrlBuilder.sign(""), callbackId);
            responseJson.put(UrlBuilder.sign(""), responseData);
            callback.onResult(responseJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            String response = buildResponse(callbackId, UrlBuilder.sign(""), e.getMessage());
            callback.onResult(response);
        }
    }

    // Invokes the first annotated method whose name matches the message's handler name.
    public boolean dispatch(Message msg, WVJBWebView.WVJBResponseCallback<String> callback) {
        for (ActivityHolder holder : handlers) {
            for (Method m : holder.getClass().getDeclaredMethods()) {
                if (!m.isAnnotationPresent(BridgeAction.class))
                    continue;
                if (!m.isAccessible())
                    m.setAccessible(true);
                BridgeAction action = m.getAnnotation(BridgeAction.class);
                String name = action.name();
                if (name.equalsIgnoreCase(msg.getHandlerName())) {
                    try {
                        m.invoke(holder, msg, callback);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        callback.onResult(buildResponse(msg.getCallbackId(), UrlBuilder.sign(""), String.valueOf(e.getCause())));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void handler(Object data, WVJBWebView.WVJBResponseCallback<String> callback) {
        String json = data.toString();
        if (TextUtils.isEmpty(json)) {
            DebugLog.debug(UrlBuilder.sign(""));
            String response = buildResponse("", UrlBuilder.sign(""), UrlBuilder.sign(""));
            callback.onResult(response);
        } else {
            DebugLog.debug(UrlBuilder.sign("") + json);
            DebugLog.debug(UrlBuilder.sign(""));
            Message message = Message.parse(json);
            if (message == null) {
                String response = buildResponse("", UrlBuilder.sign(""), UrlBuilder.sign(""));
                callback.onResult(response);
            } else {
                if (!dispatch(message, callback)) {
                    DebugLog.debug(UrlBuilder.sign(""));
                    String response = buildResponse(message.getCallbackId(), UrlBuilder.sign(""), UrlBuilder.sign(""));
                    callback.onResult(response);
                }
            }
        }
    }
}
