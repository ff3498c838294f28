/*
 * Checks the response decoding of ApiClient's OkHttp client. Bodies encoded as gzip, raw deflate
 * and brotli come back as plain text with Content-Encoding removed. An unknown encoding passes
 * through unchanged. The request advertises all three supported encodings.
 */
package app.auth.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Encoded answers through the sign-in client: decoded, and their Content-Encoding dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DecompressInterceptorTest {
    /**
     * Every encoding wraps the same text, so one expected string serves all the cases.
     */
    private static final byte[] TEXT = "hello br".getBytes(StandardCharsets.UTF_8);

    @Test
    public void decodesGzipDeflateAndBrotliAndPassesUnknownThrough() throws Exception {
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write(TEXT);
        }
        ByteArrayOutputStream deflate = new ByteArrayOutputStream();
        // nowrap true writes raw deflate with no zlib header or checksum; level 9 is the strongest
        // compression.
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflate, new Deflater(9, true))) {
            out.write(TEXT);
        }
        // One uncompressed meta-block holding TEXT, then the empty last one.
        Buffer brotli = new Buffer().write(new byte[]{0x70, 0x00, 0x10}).write(TEXT).writeByte(0x03);

        // Sets up the shared client before get uses its client field.
        ApiClient.getInstance().init("bundle", "1.0", "agent", false);
        try (MockWebServer server = new MockWebServer()) {
            // Enqueued in the order get is called below: three encoded replies, then the unknown
            // one.
            server.enqueue(encoded("gzip", new Buffer().write(gzip.toByteArray())));
            server.enqueue(encoded("deflate", new Buffer().write(deflate.toByteArray())));
            server.enqueue(encoded("br", brotli));
            server.enqueue(encoded("x-unknown", new Buffer().write(TEXT)));
            for (String encoding : new String[]{"gzip", "deflate", "br"}) {
                try (Response response = get(server)) {
                    assertEquals(encoding, "hello br", response.body().string());
                    // The encoding name is passed as the assertion message, so a failure shows
                    // which case broke.
                    assertNull(encoding, response.header("Content-Encoding"));
                }
            }
            try (Response response = get(server)) {
                assertEquals("hello br", response.body().string());
                // An unknown encoding keeps both its header and its raw body, which here is plain
                // TEXT.
                assertEquals("x-unknown", response.header("Content-Encoding"));
            }
            // takeRequest returns the first recorded request, which shows the header the client
            // sends.
            assertEquals("gzip, deflate, br", server.takeRequest().getHeader("Accept-Encoding"));
        }
    }

    private static MockResponse encoded(String encoding, Buffer body) {
        return new MockResponse().setHeader("Content-Encoding", encoding).setBody(body);
    }

    private static Response get(MockWebServer server) throws Exception {
        // Calls the client field directly, so the response goes through the client's own
        // interceptors.
        return ApiClient.getInstance().client.newCall(new Request.Builder().url(server.url("/")).build()).execute();
    }
}
