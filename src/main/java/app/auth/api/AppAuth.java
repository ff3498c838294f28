/*
 * Registers the device with the user endpoint and keeps the resulting token data. start configures
 * the tracker when a key is set. When no user id is stored and the tracker is configured, it
 * collects the advertising id and install referrer and calls initialize as soon as both arrive, or
 * after a ten-second timer. initialize runs requestAuth once per attempt, and its TokenCallback
 * saves the data, after which this class reloads authData and sends attribution with a PUT.
 * authData is the shared in-memory copy of the stored registration data and is also updated when
 * ApiClient reports a token change.
 */
package app.auth.api;

import static app.util2.RequestBuilder2.buildAuthRequest;
import static app.util2.RequestBuilder2.buildUserData;
import static app.util2.RequestBuilder2.getApiSignature;
import static app.util2.RequestBuilder2.getRegisteredUserId;
import static app.util2.RequestBuilder2.loadRegisterData;
import static app.util2.RequestBuilder2.saveRegisterData;
import static app.util2.DeviceInfo.getAppVersion;
import static app.util2.DeviceInfo.getUserAgent;
import static app.util2.DeviceInfo.fetchAdvertisingId;
import static app.util2.DeviceInfo.generateUuid;
import static app.util2.JsonUtils.optInt;
import static app.util2.JsonUtils.optString;
import static app.util2.ThirdPartyTracker.fetchInstallReferrer;
import static app.util2.ThirdPartyTracker.getAttribution;
import static app.util2.ThirdPartyTracker.getDeviceId;
import static app.util2.ThirdPartyTracker.isConfigured;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.github.bean.AppInfo;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

import app.core2.RequestConfig;
import app.auth.listener.ResultCallback;
import app.auth.listener.StatusCallback;
import app.util2.Logger;
import app.util2.SecurePrefs;

import okhttp3.Request;
import okhttp3.RequestBody;

public class AppAuth {

    public final Context context;
    public final AppInfo appInfo;
    /**
     * Ten-second wait created by start; onDataReady cancels it when both values arrive first.
     */
    public CountDownTimer timer;
    public String userUrl = String.format("%suser", "https://api.service.example/");
    /**
     * start resets this and installReferrer to null, and onDataReady treats null as not yet
     * received, so a fetch that delivers null keeps the wait going until the timer ends.
     */
    public String advertisingId = null;
    public String installReferrer = null;
    /**
     * Tracker key from configure; start configures the tracker only when it is non-empty.
     */
    public String appGuid;
    /**
     * Stays empty until start or refreshToken assigns a fresh UUID, so requestAuth called before
     * them signs and sends an empty request id.
     */
    public String requestId = "";
    /**
     * Lets initialize run requestAuth at most once per attempt even though both the timer and
     * onDataReady can call it; the first attempt's onFinished clears it.
     */
    public boolean initialized;
    /**
     * May be null; ensureAuthData loads it again from storage on the next read.
     */
    public JSONObject authData;
    /**
     * Static, so it is shared by every instance; configure sets it, and it picks tracker log level
     * 3 or 0 and is passed to ApiClient.init.
     */
    public static boolean debugEnabled;
    /**
     * Set after start by the app; start's reports reach it through the forwarder below, so
     * registration outcomes arriving later are delivered to it.
     */
    public StatusCallback statusCallback;
    /**
     * Checks statusCallback on each call, so setStatusCallback can attach or swap the receiver at
     * any time.
     */
    public final StatusCallback statusForwarder = new StatusCallback() {
        @Override
        public void onError(final String msg) {
            if (statusCallback != null) {
                statusCallback.onError(msg);
            }
        }

        @Override
        public void onStatus(final String status, final boolean state) {
            if (statusCallback != null) {
                statusCallback.onStatus(status, state);
            }
        }
    };

    public AppAuth(final Context context) {
        this.context = context;
        // AppInfo starts with package name, version and user agent only; initialize adds the
        // collected identifiers later.
        appInfo = new AppInfo(context.getPackageName(), getAppVersion(context), getUserAgent());
        authData = loadRegisterData(context);
    }

    public final void initialize(final String installReferrer, final String deviceId, final String advertisingId, final StatusCallback callback) {
        if (initialized) {
            return;
        }
        initialized = true;

        // Fills appInfo before requestAuth builds the request body from it.
        appInfo.init(installReferrer, deviceId, advertisingId);

        requestAuth(callback);
    }

    public String getUserId() {
        ensureAuthData();
        return authData != null ? optString(authData, "user_id") : "";
    }

    /**
     * Uses the current requestId without generating one, and does nothing, with no callback, when
     * a user id is already stored or the tracker is unconfigured.
     */
    public final void requestAuth(final StatusCallback callback) {
        final String userId = getRegisteredUserId(context);
        if (shouldInit(userId)) {
            final RequestBody body = buildAuthRequest(context, requestId, appInfo, false);
            // The signature is derived from the same request id and body object that are then sent
            // together.
            final String signature = getApiSignature(requestId, body);
            final Request request = new Request.Builder().url(userUrl)
                    .header("x-api-signature", signature)
                    .build();
            ApiClient.getInstance().sendRequest("POST", userUrl, body, request,
                    new TokenCallback(requestId, context, new StatusCallback() {
                        @Override
                        public void onStatus(final String tag, final boolean success) {
                            if (callback != null) {
                                callback.onStatus(tag, success);
                            }
                        }

                        @Override
                        public void onError(final String detail) {
                            // Any error from this attempt, including a network failure, a non-200
                            // status or an unusable body, starts refreshToken with the caller's
                            // callback. That retry reports its own errors straight to the caller,
                            // so each attempt is retried at most once.
                            refreshToken(callback);
                        }
                    }) {
                        @Override
                        public void onRegistered() {
                            reloadAuthData();
                        }

                        @Override
                        public void onAttributionReady(final String attribution) {
                            sendAttributionData(AppAuth.this.context, attribution);
                        }

                        @Override
                        public void onFinished() {
                            // Clearing the flag lets start register again after this attempt,
                            // whether it succeeded or failed.
                            initialized = false;
                        }
                    });
        }
    }

    /**
     * Called after TokenCallback has saved new data, so getters such as getUserId see it at once.
     */
    public final void reloadAuthData() {
        if (context != null) {
            authData = loadRegisterData(context);
        }
    }

    public final void sendAttributionData(final Context context, final String attribution) {
        final JSONObject customData = new JSONObject();
        // If attribution is not valid JSON, the key is never added and an empty object is still
        // sent.
        try {
            customData.put("kochava_attribution_data", new JSONObject(attribution));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String body = buildUserData(getUserId(), customData);
        ApiClient.getInstance().send("PUT", userUrl, body, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Stores the tracker's current attribution rather than the argument;
                // configureTracker reads a non-empty value here as already reported.
                SecurePrefs.putString(context, "attribution_encryption", getAttribution());
            }

            @Override
            public void onFailure(String error) {
                Logger.logDebug("sendKochavaAttribution fail---》" + error);
            }
        });
    }

    public final void ensureAuthData() {
        if (authData == null && context != null) {
            authData = loadRegisterData(context);
        }
    }

    /**
     * Example: a stored id "abc" gives false whatever the tracker state, and an empty id gives the
     * tracker's isConfigured result.
     */
    public final boolean shouldInit(String userId) {
        return TextUtils.isEmpty(userId) && isConfigured();
    }

    /**
     * Unlike requestAuth, this draws a new UUID before signing and passes errors directly to the
     * caller. Its onFinished leaves initialized alone, because the first attempt's onFinished
     * clears it.
     */
    public final void refreshToken(final StatusCallback callback) {
        final String userId = getRegisteredUserId(context);
        if (shouldInit(userId)) {
            requestId = generateUuid();
            final RequestBody body = buildAuthRequest(context, requestId, appInfo, false);
            final String signature = getApiSignature(requestId, body);
            final Request request = new Request.Builder().url(userUrl)
                    .header("x-api-signature", signature)
                    .build();
            ApiClient.getInstance().sendRequest("POST", userUrl, body, request,
                    new TokenCallback(requestId, context, callback) {
                        @Override
                        public void onRegistered() {
                            reloadAuthData();
                        }

                        @Override
                        public void onAttributionReady(final String attribution) {
                            sendAttributionData(AppAuth.this.context, attribution);
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
        }
    }

    public final void configureTracker(final String tracker, final Context context) {
        Tracker.configure(new Tracker.Configuration(context)
                .setAppGuid(tracker)
                .setLogLevel(debugEnabled ? 3 : 0)
                .setAttributionUpdateListener(new AttributionUpdateListener() {
                    @Override
                    public void onAttributionUpdated(final String attribution) {
                        // getAccessToken returns "" when no token is stored, so updates arriving
                        // before registration are not sent.
                        if (!TextUtils.isEmpty(getAccessToken()) && !TextUtils.isEmpty(attribution)) {
                            sendAttributionData(context, attribution);
                        }
                    }
                }));

        // Resend the stored attribution if it has not been reported yet
        final String accessToken = getAccessToken();
        final String attribution = getAttribution();
        final String encryption = SecurePrefs.getString(context, "attribution_encryption", "");
        // Needs a token, a non-empty attribution and an empty marker; once a PUT succeeds the
        // marker is set and later calls skip this.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(attribution) && TextUtils.isEmpty(encryption)) {
            sendAttributionData(context, attribution);
        }
    }

    /**
     * When a user id is already stored, the callback gets that id with false and no request is
     * made.
     */
    public void start(final StatusCallback callback) {
        if (!TextUtils.isEmpty(appGuid)) {
            configureTracker(appGuid, context);
        }

        final String userId = getRegisteredUserId(context);
        if (shouldInit(userId)) {
            // Clears values from any earlier run so onDataReady waits for this run's results.
            advertisingId = null;
            installReferrer = null;
            requestId = generateUuid();
            final String deviceId = getDeviceId();
            // Both results go through onDataReady, and whichever arrives second triggers
            // initialize.
            fetchAdvertisingId(context, id -> onAdvertisingId(deviceId, callback, id));
            fetchInstallReferrer(context, referrer -> onInstallReferrer(deviceId, callback, referrer));
            // Proceeds with whatever was collected once the wait is over
            timer = new CountDownTimer(10000L, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // If the data arrives after this fires, onDataReady calls initialize again,
                    // but the initialized flag stops a second request until onFinished clears it.
                    initialize(installReferrer, deviceId, advertisingId, callback);
                }
            };
            timer.start();
        } else {
            if (callback != null) {
                callback.onStatus(userId, false);
            }
            Logger.logDebugWithTag("AppAuth", "Auth already init");
        }
    }

    private void onInstallReferrer(final String deviceId, final StatusCallback callback, final String referrer) {
        installReferrer = referrer;
        Logger.logDebugWithTag("AppAuth", "installReferrer: " + installReferrer);
        onDataReady(deviceId, callback);
    }

    private void onAdvertisingId(final String deviceId, final StatusCallback callback, final String id) {
        advertisingId = id;
        Logger.logDebugWithTag("AppAuth", "advertisingId: " + advertisingId);
        onDataReady(deviceId, callback);
    }

    public final void onDataReady(final String deviceId, final StatusCallback callback) {
        // Both values must be non-null; an empty string counts as received.
        if (advertisingId != null && installReferrer != null) {
            if (timer != null) {
                timer.cancel();
            }
            initialize(installReferrer, deviceId, advertisingId, callback);
        }
    }

    public String getUserUrl() {
        return userUrl;
    }

    /**
     * Configures the client and tracker, then registers unless a user id is already stored.
     */
    public void start(final RequestConfig config) {
        // Must come first, because it sets appGuid and userUrl, which start and requestAuth read.
        configure(config);
        start(statusForwarder);
    }

    public void setStatusCallback(final StatusCallback callback) {
        statusCallback = callback;
    }

    /**
     * The configured tracker key.
     */
    public String getConfig() {
        return appGuid;
    }

    public String getAccessToken() {
        ensureAuthData();
        if (authData != null) {
            final String token = optString(authData, "access_token");
            if (!TextUtils.isEmpty(token)) {
                // Example: "abc" becomes "Bearer abc", and "Bearer abc" is returned unchanged.
                return token.startsWith("Bearer ") ? token : "Bearer " + token;
            }
        }
        Logger.logError("getAccessToken(): token is empty.");
        return "";
    }

    public int getStatusCode() {
        ensureAuthData();
        // Returns -1 both when there is no data and when the key is missing.
        return authData != null ? optInt(authData, "status_code", -1) : -1;
    }

    public void configure(final RequestConfig config) {
        appGuid = config.getKey();
        debugEnabled = config.isEnabled();
        final String tag = config.getTag();
        if (!TextUtils.isEmpty(tag)) {
            userUrl = String.format("%s/user", tag);
        }

        ApiClient.getInstance().init(appInfo.getBundleId(), appInfo.getAppVersion(), appInfo.getDeviceUserAgent(), debugEnabled);
        // Writes the new expiration and token into authData and persists the whole object. The
        // change is dropped when nothing is stored yet, because authData is then still null.
        ApiClient.getInstance().setOnTokenChangeListener(new TokenChangeListener() {
            @Override
            public void onTokenChanged(final String expiration, final String accessToken) {
                ensureAuthData();
                if (authData != null) {
                    try {
                        authData.put("expiration", expiration);
                        authData.put("access_token", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    saveRegisterData(context, authData.toString());
                }
            }
        });
    }
}
