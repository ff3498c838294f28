/*
 * Handles the registration response. On 200 it reads the access token, takes the exp claim from
 * the token's payload segment, and saves the data with the request name as user_id. It then calls
 * onRegistered and, when an attribution exists, onAttributionReady. Success is posted to the main
 * thread, while errors reach the callback directly, and both onFailure and handleResponse end by
 * calling onFinished.
 */
package app.auth.api;

import static app.util2.RequestBuilder2.saveRegisterData;
import static app.util2.ThirdPartyTracker.getAttribution;
import static app.util2.ThirdPartyTracker.setIdentityLink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.auth.listener.StatusCallback;
import app.util2.SecurePrefs;

import okhttp3.Call;

public abstract class TokenCallback extends ApiCallback {
    public final StatusCallback callback;
    public final Context context;

    public abstract void onFinished();

    public abstract void onAttributionReady(final String attribution);

    public abstract void onRegistered();

    public TokenCallback(final String requestName, final Context context, final StatusCallback callback) {
        super(requestName);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }

                // Runs inside the posted task, after the error report.
                onFinished();
            }
        });
    }

    @Override
    public void handleResponse(final String message, final int code) {
        if (HttpURLConnection.HTTP_OK == code) {
            boolean registered = false;
            try {
                // Any parse or decoding error lands in the catch below, clears stored registration
                // data and is reported as an error.
                final JSONObject tokenData = new JSONObject(message).getJSONObject("data");
                final String accessToken = tokenData.getString("access_token");
                if (tokenData != null && !TextUtils.isEmpty(accessToken)) {
                    // Read the expiry from the token's middle (payload) segment
                    final String encoded = accessToken.substring(accessToken.indexOf(".") + 1);
                    final String payload = encoded.substring(0, encoded.indexOf("."));
                    // The payload segment uses URL-safe Base64, decoded here without line
                    // wrapping.
                    final JSONObject payloadJson = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8));
                    final String expiration = payloadJson.getString("exp");
                    tokenData.put("expiration", expiration);
                    tokenData.put("user_id", requestName);
                    saveRegisterData(context, tokenData.toString());
                    registered = true;
                    // Called only after the save, so a reload sees the new data.
                    onRegistered();

                    final String attribution = getAttribution();
                    if (!TextUtils.isEmpty(attribution)) {
                        onAttributionReady(attribution);
                    }
                } else {
                    SecurePrefs.putString(context, "register_data", "");
                }
            } catch (Exception e) {
                SecurePrefs.putString(context, "register_data", "");
            }

            // Success is reported only once the registration data was saved.
            if (registered) {
                // Links the tracker identity to the same id that was stored as user_id.
                setIdentityLink(requestName);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStatus(requestName, true);
                        }
                    }
                });
            } else if (callback != null) {
                // The error carries the decrypted body, which is also what a non-200 reply passes
                // below.
                callback.onError(message);
            }
        } else if (callback != null) {
            callback.onError(message);
        }

        // Runs on the response thread, so it can finish before the posted success report.
        onFinished();
    }
}
