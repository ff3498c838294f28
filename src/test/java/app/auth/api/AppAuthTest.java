/*
 * Runs ApiClient's sign-in flow end to end against a MockWebServer. Each test points the config's
 * tag at the server, starts the client, and pumps the main looper until the status callback or a
 * request callback reports. Request bodies are checked by decrypting them with the id that
 * prefixes the x-api-signature header, which both sides use as the AES key together with
 * buildNonce. The tests cover first registration, a failing install-referrer lookup, retries after
 * a failed registration, token renewal by PATCH after a 403, and a 403 on a PATCH itself.
 */
package app.auth.api;

import static app.util2.CryptoUtils.aesDecrypt;
import static app.util2.CryptoUtils.aesEncrypt;
import static app.util2.RequestBuilder2.buildNonce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import app.auth.listener.ResultCallback;
import app.auth.listener.StatusCallback;
import app.core2.ApiClient;
import app.core2.RequestConfig;
import app.util2.RequestBuilder2;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The sign-in as the app starts it (ApiClient.init, then the status callback), against a local
 * stand-in of the sign-in service that the config's tag points at.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAuthTest {
    /** A token's payload is URL-safe Base64: this one's holds a '-'. */
    private static final String TOKEN = "h." + Base64.encodeToString("{\"exp\":\"99\",\"sub\":\"~~~\"}".getBytes(),
            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
    /**
     * One server per test instance: setUp starts it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The status callback appends "status:state" or "error" here, in the order the reports arrive.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The App's own start registered against the empty tag: start again as a new install.
        ApiClient.getInstance().session = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void start() {
        // Each call initialises the client again with the key "key" and the server's /api URL as
        // its tag, so every request goes to the mock server; the status callback is set
        // immediately afterwards.
        ApiClient.init(app, new RequestConfig("key").setTag(server.url("/api").toString()));
        ApiClient.getInstance().setStatusCallback(new StatusCallback() {
            @Override
            public void onError(String msg) {
                reports.add("error");
            }

            @Override
            public void onStatus(String status, boolean state) {
                reports.add(status + ":" + state);
            }
        });
    }

    private static String requestId(RecordedRequest request) {
        // The header has the form id.rest, and the part before the first dot is the request id,
        // e.g. "u1" from "u1.abc".
        return request.getHeader("x-api-signature").split("\\.")[0];
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, about 5 seconds at 10 ms a round, running the queued main-looper
        // tasks each round so that callbacks posted there can fire. The final assert fails the
        // test if the condition never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static MockResponse reply(String json, String key) {
        // Encrypts the reply with the key the client used for the request, so that the client can
        // decrypt it.
        return new MockResponse().setBody(aesEncrypt(json, key, buildNonce()));
    }

    /** Registers against a service that hands out TOKEN; gives the request's decrypted body. */
    private JSONObject register() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each answer is keyed to the id of the request it answers, so it still decrypts
                // if a retry uses a new id.
                String id = requestId(request);
                return reply("{\"data\":{\"access_token\":\"" + TOKEN + "\"}}", id);
            }
        });
        start();
        // The first status report marks the end of the registration.
        await(() -> !reports.isEmpty());

        RecordedRequest request = server.takeRequest();
        String id = requestId(request);
        assertEquals("POST /api/user", request.getMethod() + " " + request.getPath());
        // The registration body has to decrypt with its own signature id and carry that same id as
        // user_id.
        JSONObject body = new JSONObject(aesDecrypt(request.getBody().readUtf8(), id, buildNonce()));
        assertEquals(id, body.getString("user_id"));
        // A successful registration is reported as "<id>:true".
        assertEquals(id + ":true", reports.get(0));
        return body;
    }

    @Test
    public void registrationSendsSignedEncryptedBodyAndStoresUserId() throws Exception {
        String id = register().getString("user_id");
        assertEquals(id, ApiClient.getInstance().getUserId());
        // The stored expiration is taken from the token's payload, whose exp is "99".
        assertEquals("99", RequestBuilder2.loadRegisterData(app).getString("expiration"));
    }

    @Test
    public void registrationGoesOnWhenTheReferrerServiceFails() throws Exception {
        // A Play Store whose referrer service connects, then fails the call.
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        packages.getInternalMutablePackageInfo(service.getPackageName()).versionCode = 80837300;
        // The service binds, but every transaction on it throws, so the connection succeeds while
        // the referrer call fails.
        shadowOf((Application) app).setComponentNameAndServiceForBindService(service, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("store gone");
            }
        });
        // Registration still goes ahead and sends the failure text in install_referrer in place of
        // a referrer.
        assertEquals("RemoteException : store gone", register().getString("install_referrer"));
    }

    @Test
    public void failedRegistrationIsRetriedOnceWithNewIdThenReported() throws Exception {
        // Every request gets a 500 answer.
        assertRetriedOnceThenReported(request -> new MockResponse().setResponseCode(500));
    }

    @Test
    public void okReplyWithoutTokenIsAFailureNotASuccess() throws Exception {
        // A 200 reply that decrypts but holds no access_token has to be handled the same way as
        // the 500 case.
        assertRetriedOnceThenReported(request -> reply("{\"data\":{}}", requestId(request)));
    }

    private void assertRetriedOnceThenReported(Function<RecordedRequest, MockResponse> answer) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer.apply(request);
            }
        });
        start();
        // After the first error, the extra sleep and looper pass give any further request or
        // report time to arrive, so the counts below show there was no third attempt and no second
        // report.
        await(() -> reports.contains("error"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, server.getRequestCount());
        // The retry uses a new id, so the two signatures differ.
        assertNotEquals(requestId(server.takeRequest()), requestId(server.takeRequest()));
        assertEquals("[error]", reports.toString());
        // No user id is kept after both attempts fail.
        assertEquals("", ApiClient.getInstance().getUserId());
    }

    private List<String> sendAsUser(String method) throws Exception {
        // The saved register data makes the client start as the existing user u1 with the token
        // "old", so the first request the server sees is the call itself.
        RequestBuilder2.saveRegisterData(app, "{\"user_id\":\"u1\",\"access_token\":\"old\"}");
        start();
        List<String> results = new CopyOnWriteArrayList<>();
        ApiClient.getInstance().sendRequest(method, "", "{\"a\":1}", null, null, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                results.add("ok " + response);
            }

            @Override
            public void onFailure(String failure) {
                results.add("fail " + failure);
            }
        });
        await(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void expiredTokenIsRenewedByPatchAndTheCallRepeated() throws Exception {
        // Queued in this order: a 403 TokenExpired answer to the call, the PATCH reply carrying a
        // new token, then the answer to the repeated call.
        server.enqueue(new MockResponse().setResponseCode(403).setBody("TokenExpired"));
        server.enqueue(reply("{\"data\":{\"access_token\":\"" + TOKEN + "\"}}", "u1"));
        server.enqueue(reply("{\"done\":1}", "u1"));

        assertEquals("[ok {\"done\":1}]", sendAsUser("POST").toString());
        RecordedRequest call = server.takeRequest();
        // A request from a known user is signed and encrypted with the user id u1 as key, and
        // carries the stored token.
        assertTrue(call.getHeader("x-api-signature").startsWith("u1."));
        assertEquals("{\"a\":1}", aesDecrypt(call.getBody().readUtf8(), "u1", buildNonce()));
        assertEquals("Bearer old", call.getHeader("Authorization"));
        RecordedRequest patch = server.takeRequest();
        assertEquals("PATCH /api/user", patch.getMethod() + " " + patch.getPath());
        RecordedRequest repeat = server.takeRequest();
        assertEquals("POST Bearer " + TOKEN, repeat.getMethod() + " " + repeat.getHeader("Authorization"));
        // The renewed token's exp replaces the stored expiration.
        assertEquals("99", RequestBuilder2.loadRegisterData(app).getString("expiration"));
    }

    @Test
    public void forbiddenPatchIsReportedAsFailure() throws Exception {
        // Only one reply is queued, because a PATCH that gets TokenExpired fails with the body
        // text and is not renewed.
        server.enqueue(new MockResponse().setResponseCode(403).setBody("TokenExpired"));

        assertEquals("[fail TokenExpired]", sendAsUser("PATCH").toString());
        Thread.sleep(200);
        // The sleep gives any retry time to show up, but the count stays at one.
        assertEquals(1, server.getRequestCount());
    }
}
