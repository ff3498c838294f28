package app.auth.api;

import static app.auth.core.util.AuthUtils.buildNonce;
import static app.util2.CryptoUtils.aesDecrypt;

import java.io.IOException;

import u4193.u1be5_2;
import u4193.u34bf_2;
import u4193.u36a3;
import u4193.uedc;

/**
 * Response handler that decrypts each response body with the request name before passing it on
 * with the HTTP code.
 */
public abstract class ApiCallback implements u34bf_2 {
    public final String requestName;

    public ApiCallback(final String requestName) {
        this.requestName = requestName;
    }

    public abstract void handleResponse(final String message, final int code);

    @Override
    public void 㝤(final u1be5_2 call, final uedc response) throws IOException {
        final u36a3 responseBody = response.㛉();
        final int code = response.䁐();
        // A missing body becomes "" so the checks below never see null.
        final String message = responseBody == null ? "" : responseBody.ᒀ();
        // Expired-token responses are passed on as received, all others are decrypted
        final String result =
                code == 403 && message.contains("TokenExpired") ? message : aesDecrypt(message, requestName, buildNonce());

        handleResponse(result, code);
    }

    public void post(Runnable task) {
        ApiClient.getInstance().runOnMainThread(task);
    }
}
