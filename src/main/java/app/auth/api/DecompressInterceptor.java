/*
 * Decodes gzip, brotli or raw-deflate response bodies based on the Content-Encoding header. Only a
 * single encoding value matches, compared without case, so a value like "gzip, br" passes through
 * untouched. Each decoder reads the entire body into memory and wraps it in a new body with the
 * same content type. It also strips Content-Encoding and Content-Length from both the response and
 * its recorded request.
 */
package app.auth.api;

import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.brotli.dec.BrotliInputStream;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.GzipSource;
import okio.Okio;

public class DecompressInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response resp = chain.proceed(chain.request());
        // Checked in the order gzip, brotli, deflate; a response with none of these is returned as
        // received.
        if (isGzipEncoded(resp)) {
            return decodeGzip(resp);
        } else if (isBrotliEncoded(resp)) {
            return decodeBrotli(resp);
        } else if (isDeflateEncoded(resp)) {
            return decodeDeflate(resp);
        }
        return resp;
    }

    public final Response decodeDeflate(Response resp) throws IOException {
        // A missing body cannot be decoded, so the response is returned unchanged.
        if (resp.body() == null) return resp;
        // Raw deflate stream without zlib header
        InflaterInputStream inflaterInputStream = new InflaterInputStream(resp.body().byteStream(), new Inflater(true));
        // readByteArray drains the whole stream, so the decoded size must fit in memory.
        ResponseBody deflatedBody = ResponseBody.create(Okio.buffer(Okio.source(inflaterInputStream)).readByteArray(), resp.body().contentType());
        Request.Builder requestBuilder = resp.request().newBuilder();
        requestBuilder.removeHeader("Content-Encoding");
        requestBuilder.removeHeader("Content-Length");
        Request newRequest = requestBuilder.build();

        Response.Builder responseBuilder = resp.newBuilder();
        // The old length describes the encoded bytes, and keeping the encoding header would mark
        // the decoded body as still compressed.
        responseBuilder.request(newRequest).removeHeader("Content-Encoding").removeHeader("Content-Length");
        responseBuilder.body(deflatedBody);
        responseBuilder.message(resp.message());
        return responseBuilder.build();
    }

    public final Response decodeBrotli(Response resp) throws IOException {
        if (resp.body() == null) return resp;
        // Reads the encoded bytes through the body's source as a plain InputStream.
        BrotliInputStream brotliInputStream = new BrotliInputStream(resp.body().source().inputStream());
        ResponseBody deflatedBody = ResponseBody.create(Okio.buffer(Okio.source(brotliInputStream)).readByteArray(), resp.body().contentType());
        Request.Builder requestBuilder = resp.request().newBuilder();
        requestBuilder.removeHeader("Content-Encoding");
        requestBuilder.removeHeader("Content-Length");
        Request newRequest = requestBuilder.build();

        Response.Builder responseBuilder = resp.newBuilder();
        responseBuilder.request(newRequest).removeHeader("Content-Encoding").removeHeader("Content-Length");
        responseBuilder.body(deflatedBody);
        responseBuilder.message(resp.message());
        return responseBuilder.build();
    }

    public final Response decodeGzip(Response resp) throws IOException {
        if (resp.body() == null) return resp;
        // GzipSource also checks the gzip header and trailer and throws IOException when they do
        // not match.
        GzipSource gzipSource = new GzipSource(resp.body().source());
        ResponseBody deflatedBody = ResponseBody.create(Okio.buffer(gzipSource).readByteArray(), resp.body().contentType());
        Request.Builder requestBuilder = resp.request().newBuilder();
        requestBuilder.removeHeader("Content-Encoding");
        requestBuilder.removeHeader("Content-Length");
        Request newRequest = requestBuilder.build();

        Response.Builder responseBuilder = resp.newBuilder();
        responseBuilder.request(newRequest).removeHeader("Content-Encoding").removeHeader("Content-Length");
        responseBuilder.body(deflatedBody);
        responseBuilder.message(resp.message());
        return responseBuilder.build();
    }

    public final Boolean isDeflateEncoded(Response resp) {
        // A missing header gives null, which equalsIgnoreCase treats as no match, so the result is
        // false.
        String contentEncoding = resp.header("Content-Encoding");
        return "deflate".equalsIgnoreCase(contentEncoding);
    }

    public final Boolean isGzipEncoded(Response resp) {
        String contentEncoding = resp.header("Content-Encoding");
        return "gzip".equalsIgnoreCase(contentEncoding);
    }

    public final Boolean isBrotliEncoded(Response resp) {
        String contentEncoding = resp.header("Content-Encoding");
        return "br".equalsIgnoreCase(contentEncoding);
    }
}
