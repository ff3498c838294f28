package app.ads.mediation;

import app.ads.mediation.offerwall.OfferWallListener;

/**
 * Notifies the main app about rewarded video and offer wall events.
 */
public interface AdsListener extends OfferWallListener {

    /**
     * Called for every granted reward. The placement name is dropped here.
     */
    void onRewardCompleted();

    void onRewardedVideoOpened();

    void onRewardedVideoClosed();
}
