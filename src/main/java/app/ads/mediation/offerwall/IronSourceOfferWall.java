/*
 * Adapts the ironSource offer wall to the OfferWall contract that OfferWallManager uses. init
 * takes no arguments and registers an SDK listener that reports availability and closing to the
 * shared OfferWallListener. Readiness and showing query the static IronSource SDK directly.
 */
package app.ads.mediation.offerwall;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

@SuppressWarnings("FieldCanBeLocal")
class IronSourceOfferWall extends OfferWall {

    IronSourceOfferWall(Activity activity, OfferWallListener listener) {
        super(activity, listener);
    }

    @Override
    public void init(String... args) {
        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                log("IronSource--> onOfferwallAdCredited credits: " + credits + " totalCredits: " + totalCredits + " totalCreditsFlag: " + totalCreditsFlag);
                return true;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {
                log("IronSource--> onGetOfferwallCreditsFailed: " + error.getErrorMessage());
            }

            @Override
            public void onOfferwallOpened() {
                log("IronSource--> onOfferwallOpened");
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError error) {
                log("IronSource--> onOfferwallShowFailed: " + error.getErrorMessage());
            }

            @Override
            public void onOfferwallClosed() {
                log("IronSource--> onOfferwallClosed");

                listener.onOfferWallClosed();
            }

            @Override
            public void onOfferwallAvailable(boolean isAvailable) {
                log("IronSource--> onOfferwallAvailable isAvailable: " + isAvailable);

                // A change to unavailable sends nothing to the listener, so callers learn of it
                // only through isOfferWallReady.
                if (isAvailable) {
                    listener.onOfferWallAvailable(getName());
                }
            }
        });
    }

    @Override
    public String getName() {
        return "ironsource";
    }

    @Override
    public boolean isOfferWallReady() {
        return IronSource.isOfferwallAvailable();
    }

    /**
     * Returns false without calling the SDK when not ready. True means the show call was made; a
     * failed show arrives later in onOfferwallShowFailed.
     */
    @Override
    public boolean showOfferWall() {
        if (this.isOfferWallReady()) {
            IronSource.showOfferwall();
            return true;
        }
        return false;
    }

}
