package app.ads.mediation.offerwall;

/**
 * Listener for availability & show offer wall
 */
public interface OfferWallListener {

    /**
     * name is a provider id such as "tapjoy" or "ironsource", and can be passed back to
     * showOfferWall.
     */
    void onOfferWallAvailable(String name);

    void onOfferWallClosed();
}
