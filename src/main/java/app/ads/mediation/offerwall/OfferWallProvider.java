package app.ads.mediation.offerwall;

/**
 * One offer wall network as OfferWallManager drives it.
 */
public interface OfferWallProvider {

    /** Starts the network with its settings from the config (each provider says which). */
    void init(String... args);

    /** The provider id, such as "tapjoy", as named in the config. */
    String getName();

    /**
     * True when showOfferWall has an offer wall ready to show.
     */
    boolean isOfferWallReady();

    /** Shows the offer wall if one is ready; true when shown. */
    boolean showOfferWall();
}
