/*
 * Base OkHttp callback that turns each response into a string and a status code before subclasses
 * see it. onResponse reads the whole body, using an empty string when there is none, and decrypts
 * it with the request name and a fresh nonce. It then hands the result to handleResponse on the
 * delivering thread, and post moves follow-up work to the main thread through ApiClient.
 */
package app.auth.api;

import static app.util2.RequestBuilder2.buildNonce;
import static app.util2.CryptoUtils.aesDecrypt;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ApiCallback implements Callback {
    /**
     * Keys the decryption of every response; TokenCallback also stores it as the registered user
     * id.
     */
    public final String requestName;

    public ApiCallback(final String requestName) {
        this.requestName = requestName;
    }

    public abstract void handleResponse(final String message, final int code);

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        final ResponseBody responseBody = response.body();
        final int code = response.code();
        final String message = responseBody == null ? "" : responseBody.string();
        // Expired-token responses are passed on as received, all others are decrypted
        final String result =
                code == 403 && message.contains("TokenExpired") ? message : aesDecrypt(message, requestName, buildNonce());

        handleResponse(result, code);
    }

    public void post(Runnable task) {
        ApiClient.getInstance().runOnMainThread(task);
    }
}
