/*
 * Drives HttpClient.post against a local MockWebServer and checks three things in one run. The
 * method name is upper-cased and the JSON headers and body are sent. A Set-Cookie from a reply is
 * stored and sent back on a later request to the same host. A request to a stopped server ends in
 * onError. Answer turns the callback into something the test can wait on, and send blocks for up
 * to ten seconds.
 */
package app.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.net.callback.NetCallback;
import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The bridge's request action sends through HttpClient (set up by the app's start). */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Records whichever callback arrives and then releases the latch, so its fields are read only
     * after onSuccess or onError has run.
     */
    private static class Answer implements NetCallback {
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        String body;
        Headers headers;
        IOException error;

        @Override
        public void onSuccess(String url, int code, byte[] data, Headers headers) {
            this.code = code;
            this.body = new String(data);
            this.headers = headers;
            done.countDown();
        }

        @Override
        public void onError(IOException e) {
            error = e;
            done.countDown();
        }
    }

    private static Answer send(String method, String url, JSONObject headers, String body) throws Exception {
        Answer answer = new Answer();
        HttpClient.getInstance().post(method, url, headers, body, answer);
        // The boolean from await is ignored. On a timeout the fields keep their defaults, and the
        // asserts that follow fail instead.
        answer.done.await(10, TimeUnit.SECONDS);
        return answer;
    }

    @Test
    public void sendsRequestKeepsCookiesAndReportsFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(201).addHeader("Set-Cookie", "sid=abc; Path=/").setBody("made"));
        server.enqueue(new MockResponse().setBody("again"));
        server.start();
        String url = server.url("/api/item").toString();

        Answer first = send("put", url, new JSONObject().put("X-Token", "t1"), "payload");
        RecordedRequest request = server.takeRequest();
        assertEquals("PUT", request.getMethod());
        assertEquals("t1", request.getHeader("X-Token"));
        assertEquals("payload", request.getBody().readUtf8());
        assertNull(first.error);
        assertEquals(201, first.code);
        assertEquals("made", first.body);
        assertNotNull(first.headers.get("Set-Cookie"));

        // Cookies are looked up by URL; the single stored cookie is the one set by the first
        // response.
        List<Cookie> cookies = HttpClient.getInstance().getCookies(url);
        assertEquals(1, cookies.size());
        assertEquals("sid", cookies.get(0).name());
        assertEquals("abc", cookies.get(0).value());

        // A different path on the same server still gets the cookie because it was set with
        // Path=/. A null header object is accepted, and an empty body gives a request body size of
        // 0.
        Answer second = send("GET", server.url("/other").toString(), null, "");
        request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("sid=abc", request.getHeader("Cookie"));
        assertEquals(0, request.getBodySize());
        assertEquals("again", second.body);

        // After shutdown nothing listens on the port, so the POST fails with an IOException
        // instead of getting a response.
        server.shutdown();
        Answer failed = send("POST", url, null, "x");
        assertNotNull(failed.error);
    }
}
