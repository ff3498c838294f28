package app.net.callback;

import java.io.IOException;

import okhttp3.Headers;

/**
 * Answer of an HttpClient request: the response (any status code) or the I/O error that stopped it.
 */
public interface NetCallback {
    /**
     * Any status comes here, error codes too. data is null when the response has no body.
     */
    void onSuccess(String url, int code, byte[] data, Headers headers);

    void onError(IOException e);
}
