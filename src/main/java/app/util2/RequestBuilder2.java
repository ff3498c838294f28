/*
 * Builds the request bodies, signatures and stored registration data used by the auth layer.
 * buildAuthRequest and buildEncryptedRequest create an OkHttp JSON body. Unless encryption is
 * skipped, they read it back as text and replace it with CryptoUtils.aesEncrypt output keyed by
 * the user ID and the constant string from buildNonce. getApiSignature produces an HMAC token for
 * a user ID and optional body. Registration JSON is kept encrypted in SecurePrefs under
 * "register_data".
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.github.bean.AppInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

public final class RequestBuilder2 {
    /**
     * Also labels encrypted bodies, whose content is Base64 text.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * A JSONException leaves whatever fields were already put; the result is still a JSON object
     * string.
     */
    public static String buildUserData(String userId, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Casting to char keeps only the low 16 bits of i.
     */
    public static String intToChar(int i) {
        return Character.toString((char) i);
    }

    public static RequestBody buildAuthRequest(Context context, String userId, AppInfo info, boolean skipEncryption) {
        String referrerRaw = info.getInstallReferrer();
        JsonObject jsonObject = new JsonObject();
        // An empty referrer and the status texts from ThirdPartyTracker.fetchInstallReferrer stay
        // plain strings. Anything else is parsed so that referrer JSON nests as an object, and
        // text that fails to parse is kept as a string.
        if (TextUtils.isEmpty(referrerRaw)){
            jsonObject.addProperty("install_referrer", referrerRaw);

        }else {
            if (referrerRaw.contains("FEATURE_NOT_SUPPORTED") || referrerRaw.contains("SERVICE_UNAVAILABLE")){
                jsonObject.addProperty("install_referrer", referrerRaw);

            }else {
                try {
                    JsonElement jsonElement = JsonParser.parseString(referrerRaw);
                    jsonObject.add("install_referrer", jsonElement);
                } catch (Exception ignored) {
                    jsonObject.addProperty("install_referrer", referrerRaw);
                }
            }
        }

        PackageManager pm = context.getPackageManager();
        // Can be null, which Gson's addProperty stores as JSON null.
        String installer = pm.getInstallerPackageName(context.getPackageName());
        jsonObject.addProperty("installer_package", installer);
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("device_ua", info.getDeviceUserAgent());
        jsonObject.addProperty("kochava_device_id", info.getKochavaDeviceId());
        jsonObject.addProperty("device_id", info.getAdvertisingId());
        jsonObject.addProperty("global_device_id", DeviceInfo.getAndroidId(context));
        jsonObject.addProperty("language", DeviceInfo.getLanguage());
        jsonObject.addProperty("local_time", String.valueOf(System.currentTimeMillis()));

        String jsonStr = jsonObject.toString();
        // Logged before encryption, so debug builds show the plain payload.
        Logger.logDebug("getAuthRequest() unEncrypt: " + jsonStr);

        RequestBody bodyRaw = RequestBody.create(jsonStr, RequestBuilder2.JSON_MEDIA_TYPE);
        // The plain body is returned as is. Otherwise its text is encrypted, and a failed
        // encryption yields an empty body because aesEncrypt returns "".
        if (skipEncryption) {
            return bodyRaw;
        }
        // 加密
        String encryptBody = CryptoUtils.aesEncrypt(bodyToString(bodyRaw), userId, buildNonce());
        return RequestBody.create(encryptBody, RequestBuilder2.JSON_MEDIA_TYPE);
    }


    // 加密保存注册数据
    public static void saveRegisterData(Context context, String jsonStr) {
        // A null context quietly skips saving.
        if (context == null) {
            return;
        }

        SecurePrefs.putString(context, "register_data", jsonStr);
    }

    // 读取 Body 内容为字符串
    public static String bodyToString(RequestBody body) {
        // Writes the body into an in-memory okio Buffer and reads it back as UTF-8; returns "" on
        // IOException.
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            Logger.logDebug("获取常规post请求参数失败----》" + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The same plain-or-encrypted choice as buildAuthRequest, applied to any JSON text.
     */
    public static RequestBody buildEncryptedRequest(String userId, String jsonStr, boolean skipEncryption) {
        RequestBody body = RequestBody.create(jsonStr, JSON_MEDIA_TYPE);
        if (skipEncryption) {
            return body;
        }
        // 加密
        String encryptBody = CryptoUtils.aesEncrypt(bodyToString(body), userId, buildNonce());
        return RequestBody.create(encryptBody, JSON_MEDIA_TYPE);
    }


    public static String getRegisteredUserId(Context context) {
        if (context == null) {
            return "";
        }
        // Returns "" when nothing is stored, the stored text is not JSON, or it has no user_id.
        JSONObject registerData = loadRegisterData(context);
        if (registerData != null) {
            return JsonUtils.optString(registerData, "user_id");
        }
        return "";
    }

    /**
     * Returns "userId.timestamp.signature". The signature is the NO_WRAP Base64 of an HMAC-SHA256
     * over the userId, millisecond timestamp, signature key and body bytes in that order, keyed by
     * the reversed userId (user "ab" uses key "ba"). A null body signs an empty string; a null or
     * empty userId throws inside the try and yields "".
     */
    public static String getApiSignature(String userId, RequestBody body) {
        Logger.logDebug("getApiSignature() userId: " + userId);
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String signatureKey = DeviceInfo.getSignatureKey();

            String bodyText = body == null ? "" : bodyToString(body);

            byte[] userIdBytes = userId.getBytes(StandardCharsets.UTF_8);
            byte[] timestampBytes = timestamp.getBytes(StandardCharsets.UTF_8);
            byte[] keyBytes = signatureKey.getBytes(StandardCharsets.UTF_8);
            byte[] bodyBytes = bodyText.getBytes(StandardCharsets.UTF_8);

            // build content
            byte[] plain = concatBytes(userIdBytes, timestampBytes, keyBytes, bodyBytes);

            // hmac key (reversed userId)
            String reversedUserId = new StringBuilder(userId).reverse().toString();
            byte[] hmacKey = reversedUserId.getBytes(StandardCharsets.UTF_8);

            // hmac-sha256
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
            byte[] signatureBytes = mac.doFinal(plain);

            String signatureBase64 = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);

            return String.format("%s.%s.%s", userId, timestamp, signatureBase64);

        } catch (Exception e) {
            Logger.logDebug("getApiSignature : " + e.getMessage());
            return "";
        }
    }

    /**
     * Sizes the result in a first pass, then copies the parts in order, so {1, 2} and {3} give {1,
     * 2, 3}.
     */
    public static byte[] concatBytes(byte[]... parts) {
        int totalLen = 0;
        for (byte[] part : parts) {
            totalLen += part.length;
        }

        byte[] result = new byte[totalLen];
        int offset = 0;

        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }

        return result;
    }


    /// 生成固定的 16 字符密钥串
    public static String buildNonce() {
        // Each loop extends its seed character through the rest of its ASCII run, giving the
        // digit, uppercase and lowercase alphabets; nothing varies, so every call returns the same
        // text.
        final StringBuilder digits = new StringBuilder("0");
        final StringBuilder upperCase = new StringBuilder("A");
        final StringBuilder lowerCase = new StringBuilder("a");
        for (int i = 49; i < 58; i++) {
            digits.append(RequestBuilder2.intToChar(i));
        }
        for (int i = 66; i < 91; i++) {
            upperCase.append(RequestBuilder2.intToChar(i));
        }
        for (int i = 98; i < 123; i++) {
            lowerCase.append(RequestBuilder2.intToChar(i));
        }
        // Joined as digits, lowercase, uppercase; each character is then replaced by its decimal
        // code before encoding.
        String alphanumerics = digits + lowerCase.toString() + upperCase.toString();
        StringBuilder charCodes = new StringBuilder();
        for (int i = 0; i < alphanumerics.length(); i++) {
            charCodes.append(Integer.valueOf(alphanumerics.charAt(i)));
        }
        // The 16 kept characters come before any line break that DEFAULT inserts, and they form
        // the 16-byte IV that CryptoUtils needs.
        return Base64.encodeToString(charCodes.toString().getBytes(), Base64.DEFAULT).substring(0, 16);
    }


    /// 取出保存的注册数据
    public static JSONObject loadRegisterData(Context context) {
        if (context == null) {
            return null;
        }

        // SecurePrefs decrypts the stored ciphertext; an empty result or invalid JSON gives null.
        String savedData = SecurePrefs.getString(context, "register_data", "");
        if (!TextUtils.isEmpty(savedData)) {
            try {
                return new JSONObject(savedData);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
