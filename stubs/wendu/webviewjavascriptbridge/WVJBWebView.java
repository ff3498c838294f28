package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Small working replacement for WVJBWebView of the WebViewJavascriptBridge library
 * (wendu.webviewjavascriptbridge), which no registry here serves.
 * The page sends JSON messages through the JavaScript interface {@link #INTERFACE_NAME}; the
 * view answers and calls the page through evaluateJavascript. A message is either a call
 * {handlerName, data, callbackId} or an answer {responseId, responseData}, and answers are
 * matched to their callbacks by id. When a page has loaded, the view adds the page's side of
 * the bridge (window.WebViewJavascriptBridge with registerHandler and callHandler).
 */
public class WVJBWebView extends WebView {

    /** Receives the answer to a call. */
    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    /** Handles a call from the page; answers through the callback. */
    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    /** Name under which the page finds {@link Receiver}. */
    public static final String INTERFACE_NAME = "WVJBInterface";

    private static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},n=0;"
            + "function send(m){" + INTERFACE_NAME + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){hs[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='js_'+(++n);cbs[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var cb=cbs[m.responseId];"
            + "delete cbs[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=hs[m.handlerName];if(h)h(m.data,function(d){"
            + "if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(q)for(var i=0;i<q.length;i++)q[i](window.WebViewJavascriptBridge);})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int lastCallbackId = 0;

    public WVJBWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Receiver(), INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(PAGE_SCRIPT, null);
            }
        });
    }

    /** Calls from the page naming this handler go to it. */
    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page's handler; its answer goes to the callback, if any. */
    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "native_" + (++lastCallbackId);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        sendToPage(message);
    }

    /** Receives the page's messages on the bridge's thread and hands them to the main thread. */
    public class Receiver {
        @JavascriptInterface
        public void send(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(message);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void receive(String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            Log.w("WVJBWebView", "not a bridge message: " + text);
            return;
        }
        String responseId = message.optString("responseId");
        if (!responseId.isEmpty()) {
            WVJBResponseCallback callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onResult(message.opt("responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId");
        WVJBHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            Log.w("WVJBWebView", "no handler for: " + text);
            return;
        }
        Object data = message.opt("data");
        handler.handler(data == null ? "" : data, new WVJBResponseCallback<Object>() {
            @Override
            public void onResult(Object result) {
                if (callbackId.isEmpty()) return;
                JSONObject answer = new JSONObject();
                try {
                    answer.put("responseId", callbackId);
                    answer.put("responseData", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                sendToPage(answer);
            }
        });
    }

    /** evaluateJavascript must run on the main thread; answers may come from other threads. */
    private void sendToPage(JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
