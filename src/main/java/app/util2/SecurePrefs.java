/*
 * Stores strings in a per-package SharedPreferences file as CryptoUtils AES ciphertext. The two
 * key strings are the package name and the first 16 hex digits of its MD5 digest. Reads and writes
 * for the same package therefore use matching keys.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurePrefs {
    /*返回包名 MD5 摘要的前 16 个十六进制字符。*/
    public static String getPackageKey(Context context) {
        String value;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(context.getPackageName().getBytes());
            value = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            value = "asdefrgsjkfhkslkasd";
        }
        // The 16-byte digest becomes 32 uppercase hex characters, and keeping 16 gives the 16-byte
        // IV that AES-CBC needs; the fallback literal is cut to 16 the same way.
        return value.substring(0, 16);
    }

    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder(buf.length * 2);
        // Each byte is sign-extended into an int, so the 0xff mask makes -1 print as "FF" instead
        // of eight hex digits.
        for (int b : buf) {
            result.append(String.format("%02X", b & 0xff));
        }
        return result.toString();
    }

    /*返回 SharedPreferences 文件名。*/
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_EncAndDec_prefs";
    }

    public static String getString(Context context, String key, String defValue) {
        String value = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getString(key, defValue);
        // defValue goes through aesDecrypt as well rather than being returned directly, and any
        // decryption failure gives "".
        return CryptoUtils.aesDecrypt(value, context.getPackageName(), getPackageKey(context));
    }

    /*将字符串加密后存储到 SharedPreferences 中*/
    public static void putString(Context context, String key, String value) {
        String encryptValue = CryptoUtils.aesEncrypt(value, context.getPackageName(), getPackageKey(context));
        SharedPreferences sp = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, encryptValue);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }
}
