package app.ads.mediation.offerwall;

import android.app.Activity;

/**
 * Stand-in for the Fyber offer wall: the Fyber SDK can't be had here, so this provider never has an
 * offer wall. It takes the settings OfferWallManager passes (userId, app_id, client_key) and
 * answers "none".
 */
class FyberOfferWall extends OfferWall {

    FyberOfferWall(Activity activity, OfferWallListener listener) {
        super(activity, listener);
    }

    /**
     * The settings are ignored and nothing is started.
     */
    @Override
    public void init(String... args) {
        log("Fyber--> not available here, no offer wall.");
    }

    @Override
    public String getName() {
        return "fyber";
    }

    @Override
    public boolean isOfferWallReady() {
        // Always false: this provider never has an offer wall, so showOfferWall has nothing to
        // show.
        return false;
    }

    @Override
    public boolean showOfferWall() {
        return false;
    }
}
