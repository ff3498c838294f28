/*
 * Process-wide facade over an AppAuth session. init creates or reuses the session and starts it
 * with a RequestConfig. After that, the getters, the status callback and sendRequest delegate to
 * that session or to the auth-layer API client. Most methods dereference session directly, so init
 * must run first; getApiVersion instead turns that failure into -1.
 */
package app.core2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import app.auth.api.AppAuth;
import app.auth.listener.ResultCallback;
import app.auth.listener.StatusCallback;
import app.util2.Logger;

/**
 * API 客户端
 * 单例模式，提供统一的 API 调用入口
 */
public final class ApiClient {
    /**
     * Holder idiom: instance is built when SingletonHolder is first initialized, which the outer
     * getInstance triggers.
     */
    public static final class SingletonHolder {
        public static final ApiClient instance = new ApiClient();

        public static ApiClient getInstance() {
            return instance;
        }
    }

    public ApiClient() {
    }

    /**
     * 获取单例实例
     */
    public static ApiClient getInstance() {
        return SingletonHolder.getInstance();
    }

    public Context context;
    public AppAuth session;

    /**
     * 初始化客户端
     *
     * @param context 上下文
     * @param config  配置
     */
    public static void init(Context context, RequestConfig config) {
        getInstance().initialize(context, config);
    }

    /**
     * A new AppAuth is built only when none exists yet or ctx is null; otherwise the existing
     * session is kept and start is simply called again with the new config.
     */
    public final void initialize(Context ctx, RequestConfig cfg) {
        if (ctx == null || session == null) {
            context = ctx;
            session = new AppAuth(ctx);
        }
        session.start(cfg);
    }

    /**
     * 获取基础 URL
     */
    public String getBaseUrl() {
        return session.getUserUrl();
    }

    /**
     * 获取配置信息
     */
    public void fetchConfig(ResultCallback<String> callback) {
        sendRequest("GET", "https://api.service.example/config/short", null, null, null, callback);
    }

    /**
     * 获取应用 ID
     */
    public String getAppId() {
        return session.getConfig();
    }

    /**
     * 获取用户 ID
     */
    public String getUserId() {
        return session.getUserId();
    }

    /**
     * 检查 API 版本是否支持
     */
    public boolean isVersionSupported() {
        // getApiVersion yields -1 when the session is missing or throws. Only three-digit codes
        // starting with "20" (200 to 209) pass, so 204 is supported while -1 and 2000 are not.
        String code = String.valueOf(getApiVersion());
        return !TextUtils.isEmpty(code) && code.length() == 3 && code.startsWith("20");
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        // Throws rather than returning null, so callers fail at once when init has not run.
        if (context == null) {
            throw new RuntimeException("please init this before call");
        } else {
            return context;
        }
    }

    /**
     * 设置状态回调
     */
    public void setStatusCallback(StatusCallback listener) {
        if (session == null) {
            Logger.logWarning("please init this before call");
            return;
        }
        session.setStatusCallback(listener);
    }

    /**
     * 发送 HTTP 请求，url 为空时使用默认地址
     *
     * @param method HTTP 方法
     * @param url    请求 URL
     */
    public void sendRequest(String method, String url, String body, Map<String, String> headers, ArrayList<String> ignoreKeys, ResultCallback<String> callback) {
        // A null or empty url falls back to the session's user URL, so the session must already
        // exist.
        if (TextUtils.isEmpty(url)){
            url = session.getUserUrl();
        }
        app.auth.api.ApiClient.getInstance().sendWithParams(method, url, body, ignoreKeys, headers, callback);
    }

    public final int getApiVersion() {
        try {
            // Any exception, including a NullPointerException before init, is reported as -1.
            return session.getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
