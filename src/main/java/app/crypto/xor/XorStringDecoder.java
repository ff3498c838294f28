/*
 * Base64-decodes a string and XORs its bytes with a repeating key to recover UTF-8 text.
 */
package app.crypto.xor;

import java.io.UnsupportedEncodingException;

import app.sdk.crypto.codec.Base64Codec;

public final class XorStringDecoder {

    /**
     * Works in place and returns the same array. Key characters repeat, so with a 3-character key
     * byte 3 reuses character 0; only each character's low byte affects the result.
     */
    public static byte[] xorBytes(byte[] data, String key) {
        int dataLen = data.length;
        int keyLen = key.length();
        int keyIndex = 0;

        for (int i = 0; i < dataLen; i++) {
            if (keyIndex >= keyLen) {
                keyIndex = 0;
            }
            data[i] ^= key.charAt(keyIndex);
            keyIndex++;
        }

        return data;
    }

    public String decrypt(String ciphertext, String keyword) {
        byte[] bytes = Base64Codec.decode(ciphertext, 2);

        bytes = xorBytes(bytes, keyword);

        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return new String(bytes);
        }
    }
}
