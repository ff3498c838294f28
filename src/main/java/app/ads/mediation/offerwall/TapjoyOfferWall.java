/*
 * Adapts Tapjoy's offer wall placement to the OfferWall contract. Setup is a callback chain. init
 * stores the user id and then calls initPlacement if Tapjoy is connected, or connect otherwise. A
 * successful connect sets the user id, and only after that succeeds does initPlacement create the
 * placement and request content. Content readiness and dismissal go to the shared
 * OfferWallListener, and the wall reloads after each dismissal. Readiness checks and failed shows
 * also request content, so polling the wall keeps it loading.
 */
package app.ads.mediation.offerwall;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

@SuppressWarnings({"FieldCanBeLocal"})
class TapjoyOfferWall extends OfferWall {
    // Null until initPlacement runs after a successful setUserID; each load and show path checks
    // it first.
    private TJPlacement placement;

    // Counts setUserID retries. With the <= 3 check, counts 0 to 3 each allow a retry, so
    // setUserID is tried at most five times: the first call plus four retries.
    private int retryCount = 0;

    private String userId;
    // Gate for initPlacement, set only in the setUserID success callback.
    private boolean userIdSet = false;

    TapjoyOfferWall(Activity activity, OfferWallListener listener) {
        super(activity, listener);
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public void init(String... args) {
        // Expects exactly a user id followed by a key; any other argument count is ignored without
        // a log.
        if (args != null && args.length == 2) {
            userId = args[0];
            String key = args[1];
            log("TapJoy--> User id is:" + userId);

            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(key)) {
                log("User id or key is empty.");
                return;
            }
            if (Tapjoy.isConnected()) {
                initPlacement();
            } else {
                connect(key);
            }
        }
    }

    @Override
    public String getName() {
        return "tapjoy";
    }

    // On success the chain continues with applyUserId; a failure is only logged.
    private void connect(String key) {
        final Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", false);
        Tapjoy.setDebugEnabled(false);
        Tapjoy.setUserConsent("0");
        Tapjoy.setActivity(this.activity);
        Tapjoy.connect(this.activity.getApplicationContext(), key, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                applyUserId();
            }

            @Override
            public void onConnectFailure() {
                Log.e("OfferWall", "Tapjoy onConnectFailure");
            }

        });
    }

    // Does nothing until a placement exists; when content arrives, onContentReady reports it.
    public void loadOfferWall() {
        log("Tapjoy--> loadOfferWall");
        if (this.placement != null) {
            // 加载offer wall
            this.placement.requestContent();
        }
    }

    // A query with a side effect: when content is not ready it starts a request, so callers
    // polling readiness also drive loading.
    @Override
    public boolean isOfferWallReady() {
        boolean result = this.placement != null && this.placement.isContentReady();
        if (!result) {
            loadOfferWall();
        }

        return result;
    }

    // When content is not ready, the request is repeated and false is returned; the caller can try
    // again after onContentReady.
    @Override
    public boolean showOfferWall() {
        boolean result = false;

        if (this.placement != null) {
            if (this.placement.isContentReady()) {
                this.placement.showContent();
                result = true;
            } else {
                log("Tapjoy--> offerwall not available now, Please try later.(1)");
                this.placement.requestContent();
            }
        } else {
            log("Tapjoy--> offerwall not available now, Please call init method.");
        }

        return result;
    }

    // Retries by calling itself from the failure callback. retryCount is never reset, so the retry
    // limit covers the object's whole lifetime.
    private void applyUserId() {
        Tapjoy.setUserID(userId, new TJSetUserIDListener() {
            @Override
            public void onSetUserIDSuccess() {
                log("TapJoy--> onSetUserIDSuccess");
                userIdSet = true;
                initPlacement();
            }

            @Override
            public void onSetUserIDFailure(String error) {
                log("Tapjoy--> onSetUserIDFailure: " + error);
                if (retryCount <= 3) {
                    retryCount++;
                    applyUserId();
                }
            }
        });
    }

    // Creates the placement at most once, and only after setUserID succeeded.
    public void initPlacement() {
        if (this.placement == null && userIdSet) {
            log("TapJoy--> initPlacement");
            this.placement = Tapjoy.getPlacement("Offerwall", new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement placement) {
                    log("TapJoy--> onRequestSuccess");
                }

                @Override
                public void onRequestFailure(TJPlacement placement, TJError error) {
                    log("TapJoy--> onRequestFailure error: " + error.message + " code: " + error.code);
                }

                @Override
                public void onContentReady(TJPlacement placement) {
                    log("TapJoy--> onContentReady");
                    // Reports readiness under this wall's name, tapjoy, which
                    // OfferWallManager.showOfferWall matches against.
                    listener.onOfferWallAvailable(getName());
                }

                @Override
                public void onContentShow(TJPlacement placement) {
                    log("TapJoy--> onContentShow");
                }

                @Override
                public void onContentDismiss(TJPlacement placement) {
                    log("TapJoy--> onContentDismiss");
                    // here can reload
                    loadOfferWall();
                    // The reload is started before the close is reported, so the next content may
                    // already be loading when the app reacts.
                    listener.onOfferWallClosed();
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                    log("TapJoy--> onPurchaseRequest: " + productId);
                }

                @Override
                public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                    log("TapJoy--> onRewardRequest: " + itemId + " " + quantity);
                }

                @Override
                public void onClick(TJPlacement placement) {
                    log("TapJoy--> onClick");
                }
            });

            // When the connection is down, no request is made here; a later isOfferWallReady or
            // showOfferWall call requests content.
            if (Tapjoy.isConnected()) {
                loadOfferWall();
                log("Tapjoy--> is connect!");
            } else {
                log("Tapjoy--> is disconnect!");
            }
        }
    }
}
