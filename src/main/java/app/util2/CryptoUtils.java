/*
 * AES-CBC string helpers whose key is an HMAC-SHA256 of the reversed first string, keyed by the
 * second string. The IV is the second string's raw bytes. Both directions swallow every exception
 * and return an empty string.
 */
package app.util2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /*aes 加密*/
    public static String aesEncrypt(String message, String priKey, String pubKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // 初始化加密端向量
            IvParameterSpec iv = new IvParameterSpec(pubKey.getBytes());
            // pubKey's bytes must be exactly 16 long for the IV, or init throws and "" is
            // returned.
            cipher.init(Cipher.ENCRYPT_MODE, deriveAesKey(priKey, pubKey), iv);

            // Base64.DEFAULT inserts line breaks into long output, which the DEFAULT decoding in
            // aesDecrypt accepts.
            return Base64.encodeToString(cipher.doFinal(message.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The message is reversed before signing. An empty array comes back on failure, which
     * SecretKeySpec then rejects, so callers fail too.
     */
    public static byte[] hmacSha256(String message, String key) {
        byte[] signature = new byte[]{};
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            signature = mac.doFinal(new StringBuilder(message).reverse().toString().getBytes());
        } catch (Exception e) {
            Logger.logDebug("SHA256HMAC------》" + e.getMessage());
        }
        return signature;
    }

    /**
     * nonce is the HMAC key and user_id the reversed message; the 32-byte output gives an AES-256
     * key.
     */
    public static Key deriveAesKey(String user_id, String nonce) {
        byte[] derived = hmacSha256(user_id, nonce);
        return new SecretKeySpec(derived, "AES");
    }

    /*aes 解密*/
    public static String aesDecrypt(String src, String priKey, String pubKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // 初始化解密端向量
            IvParameterSpec iv = new IvParameterSpec(pubKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, deriveAesKey(priKey, pubKey), iv);
            byte[] aesDecryptBytes = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
            // Decoded with the platform default charset.
            return new String(aesDecryptBytes);
        } catch (Exception e) {
            return "";
        }
    }
}
