package app.auth.api;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.util2.Logger;

import okhttp3.Call;

/**
 * Callback for ordinary API calls that routes 403 responses to onExpired, except for PATCH
 * requests.
 */
public abstract class ActionCallback extends ApiCallback {

    public final PendingRequest listener;

    public ActionCallback(final PendingRequest listener, final String requestName) {
        super(requestName);
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug(String.valueOf(e.getMessage()));
                listener.callback.onFailure(e.getMessage());
            }
        });
    }

    @Override
    public void handleResponse(final String message, final int code) {
        final boolean patchRequest = "PATCH".equalsIgnoreCase(listener.method);
        // Non-PATCH 403s go to onExpired on the calling thread; PATCH 403s are reported as
        // failures.
        if (code == 403 && !patchRequest) {
            onExpired(listener, message);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // Only 200 counts as success; every other code, including other 2xx, is a
                    // failure.
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            listener.callback.onSuccess(message);
                            break;
                        case 403:
                            listener.callback.onFailure(message);
                            Logger.logDebug(message);
                            break;
                        default:
                            listener.callback.onFailure(message);
                    }
                }
            });
        }
    }

    public abstract void onExpired(final PendingRequest listener, final String message);
}
