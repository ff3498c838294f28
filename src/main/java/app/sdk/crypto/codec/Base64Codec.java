package app.sdk.crypto.codec;

/**
 * Codec of the hidden strings (used only by XorStringDecoder). The hidden strings stay hidden:
 * it decodes nothing, so every hidden string reads as empty.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    /** Decodes nothing: answers no bytes for any input. */
    public static byte[] decode(String input, int flags) {
        // Input and flags are ignored; each call gives a new empty array.
        return new byte[0];
    }
}
