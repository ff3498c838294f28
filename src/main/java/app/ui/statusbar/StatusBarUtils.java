/*
 * Switches the status bar to dark icons and sets its color, trying vendor-specific reflection
 * hooks before the standard system UI flag. setLightStatusBar tries the extra-flags hook, then the
 * window-attribute hook, then the API 23 flag, and caches the first that succeeds in mode so later
 * calls go straight to it through setLightStatusBarByMode. setStatusBarColor picks between a
 * translucent status bar and a drawn color from RomDetector checks. Because setStatusBarColor
 * replaces the decor view's system UI flags, calling it after setLightStatusBar clears the
 * light-status-bar flag; the reverse order keeps it.
 */
package app.ui.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    // Strategy that last worked: 1 = MIUI extra flags, 2 = Flyme flags, 3 = system UI flag
    public static int mode = 0;
    
    public static boolean setLightStatusBar(Activity activity) {
        // On ROMs that RomDetector marks unsupported this returns false without touching the
        // window, before the cached mode is even consulted.
        if (RomDetector.isUnsupportedRom()) return false;
        
        // Once a strategy has succeeded, mode is non-zero and only that strategy is tried again;
        // its result is returned as is, with no fallback to the others.
        if (mode != 0) {
            return setLightStatusBarByMode(activity, mode);
        }
        
        // 尝试不同品牌
        if (needsLegacyWorkaround() || RomDetector.isMiuiRom()) {
            // The extra-flags hook is tried only on legacy builds or when RomDetector reports that
            // ROM family; everywhere else this reflection is skipped.
            if (setMiuiLightStatusBar(activity.getWindow(), true)) {
                mode = 1;
                return true;
            }
        }
        
        // setFlymeLightStatusBar sets the system UI flag first, so even when its reflection fails
        // and this step falls through, the standard flag has already been applied.
        if (setFlymeLightStatusBar(activity.getWindow(), true)) {
            mode = 2;
            return true;
        }
        
        // Below API 23 no strategy is left, so false is returned and mode stays 0, which means the
        // whole chain runs again on the next call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setModernLightStatusBar(activity.getWindow(), true);
            mode = 3;
            return true;
        }
        
        return false;
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarColor(Activity activity, int color) {
        // Translucent mode is used when RomDetector says the ROM needs it or cannot color the
        // status bar; in that case color is ignored.
        boolean isTransparent = RomDetector.requiresTranslucentStatus() || RomDetector.lacksStatusBarColorSupport();
        
        if (isTransparent) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Window window = activity.getWindow();
            // Lets content lay out beneath the status bar; this replaces every system UI flag on
            // the decor view, including any light-status-bar flag set earlier.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            
            // On API 23+ standard ROMs the bar is made transparent and the color argument goes
            // unused; otherwise the requested color is drawn. Both branches clear the translucent
            // flag and turn on system bar background drawing, which setStatusBarColor needs in
            // order to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isStandardRom()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        }
    }
    
    public static boolean setMiuiLightStatusBar(Window window, boolean dark) {
        if (window != null) {
            Class windowClass = window.getClass();
            try {
                // The vendor LayoutParams class and its dark-mode flag are looked up by
                // reflection; any failure, such as the class not existing on this ROM, lands in
                // the catch and returns false.
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The field is static, so the object passed to getInt is ignored.
                int darkFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                Method setExtraFlags = windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                
                if (dark) {
                    setExtraFlags.invoke(window, darkFlag, darkFlag);
                } else {
                    setExtraFlags.invoke(window, 0, darkFlag);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
    
    public static boolean isStandardRom() {
        // True only when RomDetector reports neither a non-standard nor an unsupported ROM;
        // setStatusBarColor uses it to choose the transparent path.
        return !RomDetector.isNonStandardRom() && !RomDetector.isUnsupportedRom();
    }
    
    public static boolean needsLegacyWorkaround() {
        // True if any of the four legacy checks passes; setLightStatusBar then tries the
        // extra-flags hook even when the ROM-family check alone would not.
        return RomDetector.isLegacyRom() || RomDetector.isLegacyBuild() || RomDetector.isLegacyVendorRom()
                || RomDetector.isLegacyDevice();
    }
    
    public static boolean setLightStatusBarByMode(Activity activity, int mode) {
        // The codes match those setLightStatusBar stores in mode; 0 or any other value returns
        // false.
        if (mode == 1) return setMiuiLightStatusBar(activity.getWindow(), true);
        if (mode == 2) return setFlymeLightStatusBar(activity.getWindow(), true);
        if (mode == 3) return setModernLightStatusBar(activity.getWindow(), true);
        return false;
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean setModernLightStatusBar(Window window, boolean dark) {
        int flags;
        // dark selects dark icons through the light-status-bar flag; for false, LAYOUT_STABLE is
        // the base instead, and since applyLightFlags does not carry the light flag over, it ends
        // up cleared.
        if (dark) {
            flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        window.getDecorView().setSystemUiVisibility(applyLightFlags(window, flags));
        // Always reports success, which is why setLightStatusBar treats mode 3 as final.
        return true;
    }
    
    // Carries over the layout/visibility flags already set on the decor view
    @TargetApi(Build.VERSION_CODES.M)
    public static int applyLightFlags(Window window, int baseFlags) {
        // Starts from baseFlags and adds each listed flag only if the decor view already has it,
        // so fullscreen, hidden-navigation and immersive settings survive the full replace done by
        // setSystemUiVisibility; any flag not listed, such as LAYOUT_STABLE or an earlier light
        // flag, is dropped unless baseFlags holds it.
        int result = baseFlags;
        result = mergeFlag(window, result, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        result = mergeFlag(window, result, View.SYSTEM_UI_FLAG_FULLSCREEN);
        result = mergeFlag(window, result, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        result = mergeFlag(window, result, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        result = mergeFlag(window, result, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        result = mergeFlag(window, result, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return result;
    }
    
    public static int mergeFlag(Window window, int baseFlags, int flagToCheck) {
        // Example: the decor view has HIDE_NAVIGATION set and baseFlags is LIGHT_STATUS_BAR;
        // checking HIDE_NAVIGATION returns LIGHT_STATUS_BAR | HIDE_NAVIGATION, while checking
        // FULLSCREEN returns baseFlags unchanged. A mask with several bits counts only if every
        // one of them is present.
        return (window.getDecorView().getSystemUiVisibility() & flagToCheck) == flagToCheck
                ? baseFlags | flagToCheck
                : baseFlags;
    }
    
    public static boolean setFlymeLightStatusBar(Window window, boolean dark) {
        // Runs before the reflection and whatever its outcome, so the system flag is set even when
        // this method returns false.
        setModernLightStatusBar(window, dark);
        
        if (window != null) {
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                // Both fields are read from the platform LayoutParams class by reflection; on
                // builds without them getDeclaredField throws and the method returns false.
                Field darkFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlagField.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                // The dark-icon constant is static, hence the null target, while the flags field
                // belongs to each instance and is read from this window's current attributes.
                int darkFlag = darkFlagField.getInt(null);
                int currentFlags = meizuFlagsField.getInt(params);
                
                // Only the dark-icon bit is set or cleared; every other bit in the flags field
                // keeps its value.
                if (dark) {
                    currentFlags |= darkFlag;
                } else {
                    currentFlags &= ~darkFlag;
                }
                
                meizuFlagsField.setInt(params, currentFlags);
                // The changed params object takes effect only once it is written back with
                // setAttributes.
                window.setAttributes(params);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
