package app.net.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.net.callback.NetCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP client of the bridge's request action, over okhttp3. Its cookie jar keeps the cookies the
 * servers set and sends them back with later requests; getCookies reads them for a url.
 */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * Held only in memory, and read and written only under this object's lock.
     */
    private final List<Cookie> cookies = new ArrayList<>();
    private OkHttpClient client;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Builds the client with its cookie jar (SdkEntry.init). */
    public void init() {
        client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                saveCookies(list);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Reading through getCookies, so expired cookies are never sent.
                return getCookies(url.toString());
            }
        }).build();
    }

    /**
     * Sends a request with the method, headers (names and values of a JSON object) and body (none
     * for GET and HEAD); the answer comes to the callback on okhttp's thread.
     */
    public void post(String method, final String url, JSONObject headers, String body, final NetCallback callback) {
        // Locale.ROOT keeps the case change the same on every device; e.g. "post" gives "POST".
        String upper = method.toUpperCase(Locale.ROOT);
        // GET and HEAD go without a body, as okhttp refuses one for them. Other methods send body
        // with no media type.
        RequestBody requestBody = "GET".equals(upper) || "HEAD".equals(upper) ? null : RequestBody.create(body, (MediaType) null);
        Request.Builder builder = new Request.Builder().url(url).method(upper, requestBody);
        if (headers != null) {
            Iterator<String> names = headers.keys();
            while (names.hasNext()) {
                String name = names.next();
                // A header replaces any earlier one of the same name.
                builder.header(name, headers.optString(name));
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed once read, even if the callback throws.
                try (ResponseBody responseBody = response.body()) {
                    byte[] data = responseBody == null ? null : responseBody.bytes();
                    callback.onSuccess(url, response.code(), data, response.headers());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }
        });
    }

    /** The unexpired cookies that a request to url sends. */
    public synchronized List<Cookie> getCookies(String url) {
        List<Cookie> result = new ArrayList<>();
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparseable url gets no cookies.
        if (httpUrl == null) return result;
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            // okhttp gives session cookies the latest possible expiry, so they pass this check.
            if (cookie.expiresAt() > now && cookie.matches(httpUrl)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** A new cookie replaces the one of the same name, domain and path; an expired one removes it. */
    private synchronized void saveCookies(List<Cookie> list) {
        long now = System.currentTimeMillis();
        for (Cookie cookie : list) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (cookie.expiresAt() > now) {
                cookies.add(cookie);
            }
        }
    }
}
