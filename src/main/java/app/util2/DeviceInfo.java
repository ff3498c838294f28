/*
 * Static device and app lookups that fall back to empty strings. They cover the Android ID, app
 * version, user agent, language tag and Base58-encoded random UUIDs. The advertising ID is cached
 * through SecurePrefs and fetched on a background thread when the cache is empty.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import app.auth.listener.TextCallback;

/**
 * 设备信息相关工具类
 */
public abstract class DeviceInfo {

    /**
     * Writes the most significant 64 bits, then the least significant, into 16 big-endian bytes
     * and Base58-encodes them.
     */
    public static String encodeUuid(UUID uuid) {
        byte[] uuidBytes = new byte[16];
        ByteBuffer buffer = ByteBuffer.wrap(uuidBytes);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return Base58.encode(buffer.array());
    }


    /**
     * 获取 Android ID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            // A null or empty value, or a thrown lookup, all end in "".
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)){
                return androidId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /// 从sp获取广告ID，不空返回sp,为空去获取并存储到sp，再回调.否则返回空字符串回调
    public static void fetchAdvertisingId(Context context, TextCallback callback) {
        String keyName = "app_adver_id_Encryption";
        // A missing entry comes back empty, because SecurePrefs decrypts the "" default.
        String lastId = SecurePrefs.getString(context, keyName, "");
        // A cached ID is delivered synchronously on the caller's thread; otherwise the callback
        // runs later on the executor thread.
        if (!TextUtils.isEmpty(lastId)) {
            callback.onValue(lastId);
            return;
        }

        // The Play Services lookup blocks, so it runs off the caller's thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            String curId = "";
            try {
                // 使用 Google Play Services 获取广告标识符
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                curId = advertisingIdInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getId can return null, which is normalized to "" before the cache check.
            if (TextUtils.isEmpty(curId)) {
                curId = "";
            }

            // Only a non-empty ID is cached, so a failed lookup is retried on the next call.
            if (!TextUtils.isEmpty(curId)) {
                SecurePrefs.putString(context, keyName, curId);
            }
            callback.onValue(curId);
        });
    }

    public static String generateUuid() {
        return encodeUuid(UUID.randomUUID());
    }

    /**
     * 应用版本名，取不到时为空字符串
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, which becomes "" like a failed lookup.
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 系统默认 User-Agent
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /**
     * 当前语言标签，如 en-US
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * 签名密钥：属于隐藏字符串，此处保持为空
     */
    public static String getSignatureKey() {
        return "";
    }
}
