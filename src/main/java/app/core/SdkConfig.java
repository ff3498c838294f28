package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.web.R;

import app.bridge.IntentHelper;
import app.bridge.handler.Initializer;
import app.bridge.message.MessageFields;
import app.bridge.message.RawResponse;
import app.core2.ApiClient;
import app.auth.listener.ResultCallback;
import app.util2.SecurePrefs;
import sdk.common.utils.Prefs;
import sdk.common.utils.UrlUtils;

public class SdkConfig {

    public static SdkConfig getInstance() {
        return Holder.getInstance();
    }

    public static class Holder {
        public static final SdkConfig INSTANCE = new SdkConfig();

        public static SdkConfig getInstance() {
            return INSTANCE;
        }
    }

    public Context context;
    public MessageFields deviceInfo;
    public ConfigHolder configHolder;
    public String sessionId = "";
    public Initializer userInfo;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RawResponse getConfig() {
        if (configHolder == null) return null;
        return configHolder.getConfig();
    }

    public void init(Context context) {
        this.context = context;
        this.configHolder = new ConfigHolder(context);
    }

    public void fetchConfig(ResultCallback<String> callback) {
        ApiClient.getInstance().fetchConfig(callback);
    }

    public void saveConfig(Context context, RawResponse raw) {
        if (context == null) return;
        String json = raw == null ? "" : raw.getRawJson();
        SecurePrefs.putString(context, "sp_saved_config", json);
    }

    public final String randomHex(int len) {
        String hexDigits = "123456789ABCDEF";
        StringBuilder sb = new StringBuilder();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                int index = (int) (Math.random() * hexDigits.length());
                sb.append(hexDigits.charAt(index));
            }
        }
        return sb.toString();
    }

    public final String generateUuid() {
        return randomHex(8) + "-" + randomHex(4) + "-" + randomHex(4) + "-"
                + randomHex(4) + "-" + randomHex(12);
    }

    public String getBaseUrl() {
        String baseUrlPlain = context.getString(R.string.base_url);
        if (TextUtils.isEmpty(baseUrlPlain)) {
            throw new NullPointerException("Base_url should NOT null");
        }
        String baseUrl;
        Context context = getContext();
        String key = UrlUtils.getKey(context);
        baseUrl = UrlUtils.resolveUrl(key, baseUrlPlain);
        return "https://" + baseUrl + ".com";
    }

    public Context getContext() {
        return this.context;
    }

    public String getLogUrl() {
        String url = context.getString(R.string.base_log_url);
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            return UrlUtils.resolveUrl(UrlUtils.getKey(context), url);
        }
    }

    public MessageFields getDeviceInfo() {
        if (this.deviceInfo == null) {
            this.deviceInfo = new MessageFields();
            String pkgName = context.getPackageName();
            String appVersion = IntentHelper.getVersionName(context);

            String deviceId = (String) Prefs.get(context, "sp_device_id", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = generateUuid();
                Prefs.put(context, "sp_device_id", deviceId);
            }
            String advertisingId = (String) Prefs.get(context, "sp_adid", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = generateUuid();
                Prefs.put(context, "sp_adid", advertisingId);
            }
            this.deviceInfo.appVersion = appVersion;
            this.deviceInfo.packageName = pkgName;
            this.deviceInfo.advertisingId = advertisingId;
            this.deviceInfo.content = "";
            this.deviceInfo.version = "1";
            this.deviceInfo.deviceId = deviceId;
        }
        return this.deviceInfo;
    }

    public void openWebPage(Context context) {
        if (configHolder != null) configHolder.openWebPage(context);
    }

    public RawResponse loadSavedConfig(Context context) {
        if (context == null) return null;
        String saved = SecurePrefs.getString(context, "sp_saved_config", "");
        if (TextUtils.isEmpty(saved)) return null;
        return new RawResponse(saved);
    }

    public Initializer getUserInfo() {
        return userInfo;
    }

}
