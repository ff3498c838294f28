/*
 * Wraps the Kochava tracker and the Play Install Referrer client. Every Kochava call catches
 * Throwable, so a missing library class or any other error becomes a logged message plus an empty
 * string, false or no action. fetchInstallReferrer opens a referrer connection and, once setup
 * finishes, hands the listener one string. That string is the referrer details as JSON on success,
 * or a text message otherwise, and the connection is then closed.
 */
package app.util2;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.github.bean.AppInstallReferrer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kochava.base.Tracker;

import app.auth.listener.ResultListener;

/**
 * 第三方统计工具类
 * 包含 Kochava 和 Install Referrer
 */
public class ThirdPartyTracker {

    /**
     * Returns "" when the call throws; otherwise Tracker's value passes through unchanged.
     */
    public static String getAttribution() {
        try {
            return Tracker.getAttribution();
        } catch (Throwable e) {
            Logger.logErrorWithTag("Error", "kochava  NoClassDefFoundError getKochavaAttribution()");
            return "";
        }
    }

    public static boolean isConfigured() {
        try {
            return Tracker.isConfigured();
        } catch (Throwable e) {
            Logger.logErrorWithTag("Error", "kochava  NoClassDefFoundError isKochavaConfigured");
            return false;
        }
    }

    // 获取 kochavaDeviceId
    public static String getDeviceId() {
        // Unlike getAttribution, a null result from Tracker is also mapped to "".
        String value = null;
        try {
            value = Tracker.getDeviceId();
        } catch (Throwable e) {
            Logger.logErrorWithTag("Error", "kochava  NoClassDefFoundError getKochavaDeviceId");
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * 获取 Install Referrer
     */
    public static void fetchInstallReferrer(Context context, ResultListener listener) {
        // Failures while building or connecting reach the listener as "Api Exception : " text, so
        // it still hears back in that case.
        try {
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        // Copies each ReferrerDetails field into AppInstallReferrer so Gson
                        // serializes one JSON object, which buildAuthRequest later nests under
                        // install_referrer.
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            ReferrerDetails details = null;
                            try {
                                details = client.getInstallReferrer();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                // break leaves the switch, so endConnection still runs after this
                                // error.
                                listener.onResult("RemoteException : " + e.getMessage());
                                break;
                            }
                            AppInstallReferrer refInfo = new AppInstallReferrer();
                            refInfo.install_referrer = details.getInstallReferrer();
                            refInfo.referrer_click_timestamp_seconds = details.getReferrerClickTimestampSeconds();
                            refInfo.install_begin_timestamp_seconds = details.getInstallBeginTimestampSeconds();
                            refInfo.referrer_click_timestamp_server_seconds = details.getReferrerClickTimestampServerSeconds();
                            refInfo.install_begin_timestamp_server_seconds = details.getInstallBeginTimestampServerSeconds();
                            refInfo.install_version = details.getInstallVersion();
                            refInfo.google_play_instant = details.getGooglePlayInstantParam();

                            Gson gson = new GsonBuilder().create();
                            String refInfoJson = gson.toJson(refInfo);
                            if (refInfoJson==null){
                                refInfoJson = "";
                            }
                            listener.onResult(refInfoJson);
                            Logger.logDebugWithTag("InstallReferrer----->", refInfoJson);
                            break;
                        // This message and the next begin with the status names that
                        // buildAuthRequest checks for, so they are sent as plain strings.
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            listener.onResult("SERVICE_UNAVAILABLE : Connection couldn't be established.");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            listener.onResult("FEATURE_NOT_SUPPORTED : API not available on the current Play Store app.");
                            break;
                        default:
                            listener.onResult("Response code : " + responseCode);
                            break;
                    }
                    // Each case ends in break, so this runs for every response code and releases
                    // the connection once a result is delivered.
                    client.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // Only logs; the listener is not notified here.
                    Logger.logDebug("onInstallReferrerServiceDisconnected");
                }
            });
        } catch (Exception e) {
            listener.onResult("Api Exception : " + e.getMessage());
        }
    }


    /**
     * 设置 Kochava Identity Link
     */
    public static void setIdentityLink(String userId) {
        try {
            // Links user_id to the Kochava identity; a failure is logged and otherwise ignored.
            Tracker.setIdentityLink(
                    new Tracker.IdentityLink()
                            .add("user_id", userId)
            );
        } catch (Throwable e) {
            Logger.logErrorWithTag("Error", "kochava  NoClassDefFoundError setKochavaIdentityLink");
        }
    }

}
