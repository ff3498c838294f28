package app.auth.api;

import java.util.ArrayList;
import java.util.Map;

import app.auth.listener.ResultCallback;

/**
 * A call made as the registered user, kept so it can be sent again once its token is renewed.
 */
public class PendingRequest {
    public final String method;
    public final String url;
    public final String body;
    public final ArrayList<String> ignoreKeys;
    public final Map<String, String> headers;
    public final ResultCallback<String> callback;
    /**
     * Set when the call is sent again after a renewal, so a second 403 is not renewed again.
     */
    public boolean repeated;

    /**
     * ignoreKeys and headers may be null for none, and a null body sends no body. All fields are
     * final, so a resend repeats the same call; only repeated changes.
     */
    public PendingRequest(final String method, final String url, final String body, final ArrayList<String> ignoreKeys,
                          final Map<String, String> headers, final ResultCallback<String> callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.ignoreKeys = ignoreKeys;
        this.headers = headers;
        this.callback = callback;
    }
}
