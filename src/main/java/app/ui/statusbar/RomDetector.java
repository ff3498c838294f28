package app.ui.statusbar;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells StatusBarUtils what the device's system can do with the status bar, from android.os.Build
 * and the system properties that vendor ROMs set (MIUI, EMUI, Flyme, ColorOS, Funtouch OS).
 */
public final class RomDetector {
    public static final String KEY_MIUI_VERSION = "ro.miui.ui.version.name";
    public static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    public static final String KEY_COLOROS_VERSION = "ro.build.version.opporom";
    public static final String KEY_FUNTOUCH_VERSION = "ro.vivo.os.version";

    /**
     * Reads a system property through the hidden android.os.SystemProperties; "" when unset or
     * unreadable.
     */
    public static String getProperty(String key) {
        try {
            // SystemProperties is hidden, so it is reached by reflection. Any failure, such as a
            // missing class or refused access, gives "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Before KitKat the status bar can be neither translucent nor coloured.
     */
    public static boolean isUnsupportedRom() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getProperty(KEY_MIUI_VERSION));
    }

    public static boolean isFlymeRom() {
        // Flyme is found by the build's display id, not by a property. It is lower-cased so any
        // capitalisation matches.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isEmuiRom() {
        return !TextUtils.isEmpty(getProperty(KEY_EMUI_VERSION));
    }

    /**
     * KitKat (API 19, 20) has the translucent status flag but no status bar colour, so the bar can
     * only be made translucent.
     */
    public static boolean requiresTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * EMUI 3.0 and 3.1 ignore the colour a window gives the status bar.
     */
    public static boolean lacksStatusBarColorSupport() {
        String emui = getProperty(KEY_EMUI_VERSION);
        // Matched by substring, so any EMUI value containing either version counts.
        return emui.contains("EmotionUI_3.0") || emui.contains("EmotionUI_3.1");
    }

    /**
     * A vendor ROM rather than the stock system.
     */
    public static boolean isNonStandardRom() {
        // ColorOS and Funtouch OS are known only by their properties being set.
        return isMiuiRom() || isEmuiRom() || isFlymeRom()
                || !TextUtils.isEmpty(getProperty(KEY_COLOROS_VERSION))
                || !TextUtils.isEmpty(getProperty(KEY_FUNTOUCH_VERSION));
    }

    /**
     * MIUI V6 to V8, whose dark status bar icons are set only through MIUI's own window flag.
     */
    public static boolean isLegacyRom() {
        String name = getProperty(KEY_MIUI_VERSION);
        // Exact matches only, so "V9" and later, or an empty value, are not legacy.
        return name.equals("V6") || name.equals("V7") || name.equals("V8");
    }

    /**
     * A system older than Marshmallow (API 23), which has no standard light status bar flag.
     */
    public static boolean isLegacyBuild() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * A vendor ROM on a system older than Marshmallow: only the vendor's own flags can darken
     * the icons.
     */
    public static boolean isLegacyVendorRom() {
        return isLegacyBuild() && isNonStandardRom();
    }

    /**
     * A Xiaomi device on a system older than Marshmallow.
     */
    public static boolean isLegacyDevice() {
        // The manufacturer name is compared ignoring case.
        return isLegacyBuild() && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
