package app.core.api;

import app.crypto.xor.XorStringDecoder;

public final class UrlBuilder {

    public static final XorStringDecoder signer = new XorStringDecoder();

    public static String sign(String input) {
        return signer.decrypt(input, ("wode"));
    }
}
