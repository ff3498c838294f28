/*
 * Builds and holds the configured offer walls and routes show, readiness and activity result calls
 * to them. init reads a config array of provider entries and creates one wall per recognized
 * network with a non-empty name and client_key. It adds the wall to the list and starts it with
 * the arguments that network expects. Every wall reports to the same OfferWallListener. Later
 * calls scan the list in insertion order, so the first ready configured wall wins when no name is
 * given.
 */
package app.ads.mediation.offerwall;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import json.util.JsonUtils;
import app.core.util.Logger;

public final class OfferWallManager {
    private final Activity activity;
    private final OfferWallListener listener;
    /**
     * Filled only by init; a non-empty list is what marks the manager as initialized.
     */
    private final ArrayList<OfferWall> offerWalls = new ArrayList<>();

    public OfferWallManager(final Activity activity, OfferWallListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void init(String userId, JSONObject offerWallConfig) {
        // A second init is ignored once any wall exists. If the first call created none, a later
        // call tries again.
        if (offerWalls.size() > 0) {
            Logger.info("OfferWallManager is already init.");
            return;
        }
        if (offerWallConfig == null) {
            Logger.warn("OfferWallManager init config is empty.");
        } else {
            Logger.info("OfferWallManager init config: " + offerWallConfig.toString());

            try {
                // Any exception aborts the rest of the loop, because the catch wraps the whole
                // loop. With entries [tapjoy, entry without nested config, fyber], only the tapjoy
                // wall is kept.
                JSONArray configArray = offerWallConfig.getJSONArray("config");
                for (int i = 0; i < configArray.length(); i++) {
                    JSONObject item = configArray.getJSONObject(i);

                    String providerName = JsonUtils.optString(item, "name");
                    JSONObject nestedConfig = item.getJSONObject("config");
                    String clientKey = JsonUtils.optString(nestedConfig, "client_key");

                    if (!TextUtils.isEmpty(providerName) && !TextUtils.isEmpty(clientKey)) {
                        OfferWall offerWall;

                        // Names match after lowercasing, so Tapjoy and TAPJOY both work, and
                        // unknown names are skipped. Each wall is added before its init runs, so
                        // it stays listed even if init throws.
                        switch (providerName.toLowerCase()) {
                            case "tapjoy":
                                offerWall = new TapjoyOfferWall(this.activity, this.listener);
                                this.offerWalls.add(offerWall);
                                offerWall.init(userId, clientKey);
                                break;

                            case "ironsource":
                                offerWall = new IronSourceOfferWall(this.activity, this.listener);
                                this.offerWalls.add(offerWall);
                                offerWall.init();
                                break;

                            case "fyber":
                                String appId = JsonUtils.optString(nestedConfig, "app_id");

                                // Fyber also needs a non-empty app_id in the nested config;
                                // without it no wall is created.
                                if (!TextUtils.isEmpty(appId)) {
                                    offerWall = new FyberOfferWall(this.activity, this.listener);
                                    this.offerWalls.add(offerWall);
                                    offerWall.init(userId, appId, clientKey);
                                }

                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.info("OfferWallManager size: " + this.offerWalls.size());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (OfferWall offerWall : this.offerWalls) {
            offerWall.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Outside the empty-name case, the name match ignores case and the wall must also be ready.
     * The wall's own showOfferWall result is discarded, so true only means a ready wall was asked
     * to show.
     */
    public boolean showOfferWall(String name) {
        if (TextUtils.isEmpty(name)) {
            return showAnyOfferWall();
        }

        for (OfferWall offerWall : this.offerWalls) {
            if (offerWall.getName().equalsIgnoreCase(name) && offerWall.isOfferWallReady()) {
                offerWall.showOfferWall();
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    @Deprecated
    boolean showAnyOfferWall() {
        for (OfferWall offerWall : this.offerWalls) {
            if (offerWall.isOfferWallReady()) {
                offerWall.showOfferWall();
                return true;
            }
        }

        return false;
    }

    /**
     * Uses isOfferWallReady, which for Tapjoy also requests content when not ready, so this query
     * can start loads.
     */
    public boolean hasAvailableOfferWall() {
        for (OfferWall offerWall : this.offerWalls) {
            if (offerWall.isOfferWallReady()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a new list on each call, in insertion order; it is empty when no wall is ready.
     */
    public ArrayList<String> getAvailableOfferWalls() {
        ArrayList<String> result = new ArrayList<>();
        for (OfferWall offerWall : this.offerWalls) {
            if (offerWall.isOfferWallReady()) {
                result.add(offerWall.getName());
            }
        }
        return result;
    }
}
