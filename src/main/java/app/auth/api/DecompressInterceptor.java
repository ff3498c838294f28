package app.auth.api;

import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import u34f0.u3764.u3764.ueb0;

import u4193.u1d50;
import u4193.u36a3;
import u4193.ucbd;
import u4193.uedc;

import u4b5.u1266;
import u4b5.ucb0;

/**
 * Interceptor that decodes gzip, brotli or deflate response bodies and removes the encoding
 * headers.
 */
public class DecompressInterceptor implements u1d50 {

    @Override
    public uedc 㝤(u1d50.u3764 chain) throws IOException {
        uedc resp = chain.㝤(chain.ໆ());
        // Only one exact Content-Encoding value is matched; stacked encodings such as "gzip, br"
        // pass through undecoded.
        if (isGzipEncoded(resp)) {
            return decodeGzip(resp);
        } else if (isBrotliEncoded(resp)) {
            return decodeBrotli(resp);
        } else if (isDeflateEncoded(resp)) {
            return decodeDeflate(resp);
        }
        return resp;
    }

    public final uedc decodeDeflate(uedc resp) throws IOException {
        // Responses without a body are returned unchanged.
        if (resp.㛉() == null) return resp;
        // Raw deflate stream without zlib header
        InflaterInputStream inflaterInputStream = new InflaterInputStream(resp.㛉().㛉(), new Inflater(true));
        // The whole decoded body is read into memory, keeping the original media type.
        u36a3 deflatedBody = u36a3.₠(ucb0.ໆ(ucb0.ᘥ(inflaterInputStream)).㚣(), resp.㛉().䁐());
        ucbd.u3764 requestBuilder = resp.ㇱ().㛉();
        // Stale encoding and length headers are removed so downstream code does not decode again
        // or trust the compressed size.
        requestBuilder.䆓("Content-Encoding");
        requestBuilder.䆓("Content-Length");
        ucbd newRequest = requestBuilder.㻭();

        uedc.u3764 responseBuilder = resp.ᐹ();
        responseBuilder.ᘥ(newRequest);
        responseBuilder.ະ(deflatedBody);
        responseBuilder.ቦ(resp.Հ());
        return responseBuilder.㛉();
    }

    public final uedc decodeBrotli(uedc resp) throws IOException {
        if (resp.㛉() == null) return resp;
        ueb0 brotliInputStream = new ueb0(resp.㛉().㘂().ỿ());
        u36a3 deflatedBody = u36a3.₠(ucb0.ໆ(ucb0.ᘥ(brotliInputStream)).㚣(), resp.㛉().䁐());
        ucbd.u3764 requestBuilder = resp.ㇱ().㛉();
        requestBuilder.䆓("Content-Encoding");
        requestBuilder.䆓("Content-Length");
        ucbd newRequest = requestBuilder.㻭();

        uedc.u3764 responseBuilder = resp.ᐹ();
        responseBuilder.ᘥ(newRequest);
        responseBuilder.ະ(deflatedBody);
        responseBuilder.ቦ(resp.Հ());
        return responseBuilder.㛉();
    }

    public final uedc decodeGzip(uedc resp) throws IOException {
        if (resp.㛉() == null) return resp;
        u1266 gzipSource = new u1266(resp.㛉().㘂());
        u36a3 deflatedBody = u36a3.₠(ucb0.ໆ(gzipSource).㚣(), resp.㛉().䁐());
        ucbd.u3764 requestBuilder = resp.ㇱ().㛉();
        requestBuilder.䆓("Content-Encoding");
        requestBuilder.䆓("Content-Length");
        ucbd newRequest = requestBuilder.㻭();

        uedc.u3764 responseBuilder = resp.ᐹ();
        responseBuilder.ᘥ(newRequest);
        responseBuilder.ະ(deflatedBody);
        responseBuilder.ቦ(resp.Հ());
        return responseBuilder.㛉();
    }

    public final Boolean isDeflateEncoded(uedc resp) {
        String contentEncoding = resp.ᒀ("Content-Encoding");
        return "deflate".equalsIgnoreCase(contentEncoding);
    }

    public final Boolean isGzipEncoded(uedc resp) {
        String contentEncoding = resp.ᒀ("Content-Encoding");
        return "gzip".equalsIgnoreCase(contentEncoding);
    }

    public final Boolean isBrotliEncoded(uedc resp) {
        String contentEncoding = resp.ᒀ("Content-Encoding");
        return "br".equalsIgnoreCase(contentEncoding);
    }
}
