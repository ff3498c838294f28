package app.bridge;

import android.content.Context;
import android.os.Build;

import app.core.api.UrlBuilder;

public class DeviceInfo {

    public static final String kernelVersionDefault;
    public static final String kernelVersionAlt;
    public static final String kernelVersionLate;

    static {
        UrlBuilder.sign("");
        kernelVersionDefault = UrlBuilder.sign("");
        kernelVersionAlt = UrlBuilder.sign("");
        kernelVersionLate = UrlBuilder.sign("");
        UrlBuilder.sign("");
        UrlBuilder.sign("");
    }

    public static String getDeviceInfo(Context context) {
        if (context == null)
            return UrlBuilder.sign("");
        String os, osVer, kernelVer;
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.LOLLIPOP) {
            os = UrlBuilder.sign("");
            osVer = UrlBuilder.sign("");
            kernelVer = kernelVersionDefault;
        } else {
            switch (version) {
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.LOLLIPOP_MR1:
                    os = UrlBuilder.sign("");
                    osVer = UrlBuilder.sign("");
                    kernelVer = kernelVersionDefault;
                    break;
                case Build.VERSION_CODES.M:
                    os = UrlBuilder.sign("");
                    osVer = UrlBuilder.sign("");
                    kernelVer = kernelVersionAlt;
                    break;
                case Build.VERSION_CODES.N:
                case Build.VERSION_CODES.N_MR1:
                    os = UrlBuilder.sign("");
                    osVer = UrlBuilder.sign("");
                    kernelVer = kernelVersionLate;
                    break;
                case Build.VERSION_CODES.O:
                    os = UrlBuilder.sign("");
                    osVer = UrlBuilder.sign("");
                    kernelVer = kernelVersionAlt;
                    break;
                default:
                    os = UrlBuilder.sign("");
                    osVer = UrlBuilder.sign("");
                    kernelVer = kernelVersionDefault;
                    break;
            }
        }
        return UrlBuilder.sign("") + os +
                UrlBuilder.sign("") + osVer +
                UrlBuilder.sign("") + getScale(kernelVer) +
                UrlBuilder.sign("") + kernelVer +
                UrlBuilder.sign("");
    }

    // Derives the scale value from the chosen kernel version; keeps the default when parsing fails
    private static String getScale(String kernelVer) {
        String scale = UrlBuilder.sign("");
        String raw;
        try {
            String kvs[] = kernelVer.split(UrlBuilder.sign(""));
            if (kvs != null && kvs.length == 2) {
                raw = String.valueOf(Float.valueOf(kvs[0]) / Float.valueOf(kvs[1]));
                if (Float.valueOf(raw) < 2.f) scale = raw;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scale;
    }

    public static String getOsFamily() {
        String os;

        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.LOLLIPOP) {
            os = UrlBuilder.sign("");
        } else {
            switch (version) {
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.LOLLIPOP_MR1:
                    os = UrlBuilder.sign("");
                    break;
                case Build.VERSION_CODES.M:
                    os = UrlBuilder.sign("");
                    break;
                case Build.VERSION_CODES.N:
                case Build.VERSION_CODES.N_MR1:
                    os = UrlBuilder.sign("");
                    break;
                case Build.VERSION_CODES.O:
                    os = UrlBuilder.sign("");
                    break;
                default:
                    os = UrlBuilder.sign("");
                    break;
            }
        }
        return os;
    }
}
