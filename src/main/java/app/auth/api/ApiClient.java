/*
 * Sends HTTP calls through one shared OkHttp client, which init must build before any call is
 * sent. A call from send or sendWithParams becomes a PendingRequest. enqueue encrypts its body
 * under the session's user id, signs it, and sends it with the access token. When the response
 * callback reports an expired token, renewToken gets a new token with a PATCH and reports its
 * expiry to the TokenChangeListener. It then enqueues the same PendingRequest once more, marked
 * repeated, so a second expiry fails the call instead of renewing again.
 */
package app.auth.api;

import static app.util2.RequestBuilder2.buildEncryptedRequest;
import static app.util2.RequestBuilder2.buildUserData;
import static app.util2.RequestBuilder2.getApiSignature;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import app.auth.listener.ResultCallback;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP client of the sign-in part: sends the registration and the calls made as the registered
 * user, renewing an expired token once per call.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public OkHttpClient client;
    public TokenChangeListener tokenChangeListener;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the client; every request carries the user agent and accepts the encodings that
     * DecompressInterceptor decodes.
     */
    public void init(final String bundleId, final String appVersion, final String userAgent, final boolean debug) {
        // Interceptors run in the order they are added, so these headers are already set when
        // DecompressInterceptor sees the request.
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("User-Agent", userAgent)
                        .header("Accept-Encoding", "gzip, deflate, br")
                        .build()))
                .addInterceptor(new DecompressInterceptor())
                .build();
    }

    public void setOnTokenChangeListener(final TokenChangeListener listener) {
        tokenChangeListener = listener;
    }

    public void runOnMainThread(final Runnable task) {
        // The task is posted, not run inline, so it runs on the main thread after the current work
        // returns.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Sends body to url with the headers of request.
     */
    public void sendRequest(final String method, final String url, final RequestBody body, final Request request, final Callback callback) {
        // request serves only as a source of headers, because its url, method and body are
        // replaced here.
        client.newCall(request.newBuilder().url(url).method(method, body).build()).enqueue(callback);
    }

    public void send(final String method, final String url, final String body, final ResultCallback<String> callback) {
        sendWithParams(method, url, body, null, null, callback);
    }

    /**
     * Sends body encrypted under the user id with the access token and signature; headers are
     * added, and the headers named in ignoreKeys are left out.
     */
    public void sendWithParams(final String method, final String url, final String body, final ArrayList<String> ignoreKeys,
                               final Map<String, String> headers, final ResultCallback<String> callback) {
        enqueue(new PendingRequest(method, url, body, ignoreKeys, headers, callback));
    }

    public void enqueue(final PendingRequest pending) {
        // Session values are read afresh on each enqueue, so a resent call uses whatever token the
        // session holds at that moment.
        final AppAuth session = app.core2.ApiClient.getInstance().session;
        final String userId = session.getUserId();
        // A null body is sent with no body. Otherwise the signature is computed over the encrypted
        // body, not the plain text.
        final RequestBody body = pending.body == null ? null : buildEncryptedRequest(userId, pending.body, false);
        final Request.Builder builder = new Request.Builder().url(pending.url).method(pending.method, body)
                .header("Authorization", session.getAccessToken())
                .header("x-api-signature", getApiSignature(userId, body));
        // Caller headers are set after Authorization and the signature, so a caller header of the
        // same name replaces them. Removal runs last, so ignoreKeys wins over both.
        if (pending.headers != null) {
            for (Map.Entry<String, String> header : pending.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (pending.ignoreKeys != null) {
            for (String key : pending.ignoreKeys) {
                builder.removeHeader(key);
            }
        }
        client.newCall(builder.build()).enqueue(new ActionCallback(pending, userId) {
            @Override
            public void onExpired(final PendingRequest request, final String message) {
                // A call that was already resent after one renewal fails with the server's message
                // and is not renewed a second time.
                if (request.repeated) {
                    post(() -> request.callback.onFailure(message));
                } else {
                    renewToken(request);
                }
            }
        });
    }

    /**
     * Renews the token with a PATCH to the user url, hands it to the listener, then sends the
     * pending call once more.
     */
    public void renewToken(final PendingRequest pending) {
        final AppAuth session = app.core2.ApiClient.getInstance().session;
        send("PATCH", session.getUserUrl(), buildUserData(session.getUserId(), new JSONObject()), new ResultCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // The token has three dot-separated parts, and the middle one is base64url
                    // JSON whose exp field is read. For "a.b.c", the text between the first and
                    // last dot is "b".
                    final String token = new JSONObject(response).getJSONObject("data").getString("access_token");
                    final String payload = token.substring(token.indexOf('.') + 1, token.lastIndexOf('.'));
                    final String expiration = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP),
                            StandardCharsets.UTF_8)).getString("exp");
                    if (tokenChangeListener != null) {
                        tokenChangeListener.onTokenChanged(expiration, token);
                    }
                } catch (Exception e) {
                    // A missing field or undecodable payload fails the pending call, and the call
                    // is not resent.
                    pending.callback.onFailure(e.getMessage());
                    return;
                }
                // The flag is set before resending, so an expiry on the resent call ends in
                // failure.
                pending.repeated = true;
                enqueue(pending);
            }

            @Override
            public void onFailure(final String error) {
                pending.callback.onFailure(error);
            }
        });
    }
}
