/*
 * Gives the host activity one entry point for rewarded video, interstitial and offer wall ads. The
 * constructor wires two event paths into the AdsListener. ironSource rewarded video callbacks come
 * through an IronSourceAds.RewardedListener, and offer wall availability and close events from
 * OfferWallManager come through the offerWallListener field. The same JSON config is read twice:
 * once to decide whether ironSource starts with its offer wall unit, and once by OfferWallManager
 * to build the per-network offer walls. Callers forward onActivityResult to the offer walls and
 * call destroy when finished.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.mediation.offerwall.OfferWallListener;
import app.ads.mediation.offerwall.OfferWallManager;
import json.util.JsonUtils;

public class AdsHelper {
    /**
     * Adapter handed to OfferWallManager. It reads the adsListener field at call time, and that
     * field is assigned in the constructor before the manager is created.
     */
    private final OfferWallListener offerWallListener = new OfferWallListener() {
        @Override
        public void onOfferWallAvailable(String name) {
            adsListener.onOfferWallAvailable(name);
        }

        @Override
        public void onOfferWallClosed() {
            adsListener.onOfferWallClosed();
        }
    };
    private AdsListener adsListener;
    private final Activity activity;
    private OfferWallManager offerWallManager;
    private IronSourceAds ironSourceAds;

    /**
     * Inside the anonymous RewardedListener below, adsListener is the constructor parameter, which
     * shadows the field. The SDK is initialized only after the rewarded listener is set, and
     * offerWallManager.init runs last.
     */
    public AdsHelper(Activity activity, String appKey, String userId, JSONObject config, AdsListener adsListener) {
        this.adsListener = adsListener;
        this.activity = activity;
        this.offerWallManager = new OfferWallManager(this.activity, offerWallListener);
        this.ironSourceAds = new IronSourceAds();
        this.ironSourceAds.setRewardedVideoCompletedListener(new IronSourceAds.RewardedListener() {
            @Override
            public void onRewardedVideoAdClosed() {
                adsListener.onRewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                adsListener.onRewardedVideoOpened();
            }

            @Override
            public void onRewarded(String placementId, boolean finished) {
                // placementId and finished are ignored, so each reward callback becomes exactly
                // one onRewardCompleted.
                adsListener.onRewardCompleted();
            }
        });
        // The offer wall ad unit is requested only when the config has an ironsource entry with a
        // non-empty client_key; appKey is the SDK key in both cases.
        this.ironSourceAds.init(this.activity, appKey, hasIronSourceKey(config));
        this.offerWallManager.init(userId, config);
    }

    /**
     * Lets getSupportedNetworks detect optional SDKs by loading a class by name instead of linking
     * to it.
     */
    private static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    /**
     * Checks which offer wall SDKs are present on the classpath.
     *
     * @return are supported OfferWall list.
     */
    public static ArrayList<String> getSupportedNetworks() {
        // Each pair maps a network name, as used in config and by getName, to a class from that
        // network's SDK. The result keeps this order: with only Tapjoy and Fyber present it is
        // [tapjoy, fyber].
        ArrayList<String> result = new ArrayList<>();
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("tapjoy", "com.tapjoy.Tapjoy"));
        pairs.add(new Pair<>("ironsource", "com.ironsource.mediationsdk.IronSource"));
        pairs.add(new Pair<>("fyber", "com.fyber.Fyber"));

        for (Pair<String, String> pair : pairs) {
            if (isClassAvailable(pair.second)) {
                result.add(pair.first);
            }
        }

        return result;
    }

    public boolean isRewardedVideoAvailable() {
        return this.ironSourceAds.isRewardedVideoAvailable();
    }

    public boolean isInterstitialReady() {
        return this.ironSourceAds != null && this.ironSourceAds.isInterstitialReady();
    }

    public void destroy() {
        releaseAds();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.offerWallManager != null) {
            this.offerWallManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When no video is ready, releaseAds clears the rewarded listener in IronSourceAds, so later
     * rewarded callbacks no longer reach the AdsListener.
     */
    public void showRewardedVideo() {
        if (isRewardedVideoAvailable()) {
            this.ironSourceAds.showRewardedVideo();
        } else {
            releaseAds();
            logMessage("Not available now, Please try later.(2-1)");
        }
    }

    /**
     * Checks readiness here and only logs on a miss, whereas IronSourceAds.showInterstitial alone
     * would start a reload instead.
     */
    public void showInterstitial() {
        if (this.ironSourceAds.isInterstitialReady()) {
            this.ironSourceAds.showInterstitial();
        } else {
            logMessage("Not available now, Please try later.(I)");
        }
    }

    /**
     * Display available offer wall
     */
    public boolean showOfferWall(String name) {
        // Calls the manager only when at least one wall is ready. An empty name lets the manager
        // pick the first ready wall, and false means nothing was shown.
        boolean result = false;
        if (this.offerWallManager != null && hasAvailableOfferWall()) {
            result = this.offerWallManager.showOfferWall(name);
        }
        return result;
    }

    private void logMessage(String message) {
        Log.d("AdsHelper", message);
    }

    /**
     * Scans the config array for the first item named ironsource, ignoring case, and reports
     * whether its nested config has a non-empty client_key. A JSONException from any item,
     * including a matching item without a nested config object, is printed and that item is
     * skipped, so the scan goes on to later items.
     */
    private boolean hasIronSourceKey(JSONObject config) {
        boolean result = false;
        if (config != null) {
            JSONArray jsonArray = JsonUtils.optJsonArray(config, "config");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject item;
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        item = jsonArray.getJSONObject(i);
                        String providerName = JsonUtils.optString(item, "name");
                        if ("ironsource".equalsIgnoreCase(providerName)) {
                            JSONObject nestedConfig = item.getJSONObject("config");
                            String key = JsonUtils.optString(nestedConfig, "client_key");
                            result = !TextUtils.isEmpty(key);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when there is no manager; otherwise it returns the manager's list of ready
     * network names.
     */
    public ArrayList<String> getAvailableOfferWalls() {
        ArrayList<String> result = null;
        if (this.offerWallManager != null) {
            result = this.offerWallManager.getAvailableOfferWalls();
        }
        return result;
    }

    public boolean hasAvailableOfferWall() {
        return this.offerWallManager != null && this.offerWallManager.hasAvailableOfferWall();
    }

    /**
     * Only detaches the rewarded listener inside IronSourceAds; the interstitial and offer wall
     * listeners stay registered with the SDK.
     */
    private void releaseAds() {
        this.ironSourceAds.dispose();
    }
}
