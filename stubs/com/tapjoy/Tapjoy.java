package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy), which no registry here serves. It answers as a
 * network with nothing to offer: connecting (remembered) and setting the user id succeed,
 * and placements are real objects, but no content ever becomes ready (see TJPlacement).
 */
public final class Tapjoy {
    private static boolean connected;

    private Tapjoy() {
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setUserConsent(String consent) {
    }

    public static void setActivity(Activity activity) {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        connected = true;
        if (listener != null) {
            listener.onConnectSuccess();
        }
    }

    public static void setUserID(String id, TJSetUserIDListener listener) {
        if (listener != null) {
            listener.onSetUserIDSuccess();
        }
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }
}
