/*
 * Routes one queued request's response to its result callback. ApiCallback first reads and
 * decrypts the body, then calls handleResponse. A 403 on any method other than PATCH goes to
 * onExpired, called directly on the delivering thread with the same pending request. Every other
 * outcome, including a 403 on PATCH, is posted to the main thread: status 200 ends in onSuccess,
 * and any other status or a network failure ends in onFailure.
 */
package app.auth.api;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.util2.Logger;

import okhttp3.Call;

public abstract class ActionCallback extends ApiCallback {

    /**
     * Supplies both the HTTP method, which decides the 403 routing, and the callback that receives
     * the final outcome.
     */
    public final PendingRequest pending;

    public ActionCallback(final PendingRequest pending, final String requestName) {
        super(requestName);
        this.pending = pending;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug(String.valueOf(e.getMessage()));
                pending.callback.onFailure(e.getMessage());
            }
        });
    }

    @Override
    public void handleResponse(final String message, final int code) {
        // Inside the posted runnable, the 403 case can only be reached for PATCH, because every
        // other 403 has already left through onExpired.
        final boolean patchRequest = "PATCH".equalsIgnoreCase(pending.method);
        if (code == 403 && !patchRequest) {
            onExpired(pending, message);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            pending.callback.onSuccess(message);
                            break;
                        case 403:
                            pending.callback.onFailure(message);
                            Logger.logDebug(message);
                            break;
                        default:
                            pending.callback.onFailure(message);
                    }
                }
            });
        }
    }

    /**
     * Receives non-PATCH 403 replies without posting; the message is already decrypted, or passed
     * through unchanged by ApiCallback when it carries the expired-token marker.
     */
    public abstract void onExpired(final PendingRequest pending, final String message);
}
