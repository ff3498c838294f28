/*
 * Wraps the static ironSource SDK calls for rewarded video and interstitials. init starts the SDK
 * with the chosen ad units, registers SDK listeners and requests the first interstitial. The
 * rewarded listener forwards opened, closed and rewarded events to the RewardedListener held here;
 * apart from reloading, interstitial events are only logged. An interstitial is requested again
 * after each close, load failure and show failure. dispose detaches the RewardedListener, so later
 * SDK callbacks are only logged.
 */
package app.ads.mediation;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import app.core.util.Logger;

public class IronSourceAds {
    /**
     * Read on every rewarded SDK callback; while it is null, those callbacks are only logged.
     */
    private RewardedListener rewardedListener;

    public IronSourceAds() {
    }

    /**
     * Sets a listener to notify the app when rewarded videos are completed.
     */
    public void setRewardedVideoCompletedListener(RewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * Shows an rewarded video ad.
     */
    public void showRewardedVideo() {
        IronSource.showRewardedVideo();
    }

    /**
     * Fetches a new interstitial ad.
     */
    private void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    /**
     * Initializes the advertising service.
     */
    public void init(Activity activity, String key, boolean offerWall) {
        // offerWall true adds the OFFERWALL unit to the same init call; both branches use the same
        // key and the same two other units.
        if (offerWall) {
            IronSource.init(activity, key, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.OFFERWALL);
        } else {
            IronSource.init(activity, key, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        }
        IronSource.setAdaptersDebug(false);

        // Runs the SDK's integration check against this activity on each init call.
        IntegrationHelper.validateIntegration(activity);

        // The listener reads rewardedListener through IronSourceAds.this on each callback, so a
        // listener set or cleared after init still takes effect.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Logger.debug("onRewardedVideoAdShowFailed: error= " + error.toString());
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Logger.debug("onRewardedVideoAvailabilityChanged: available = " + available);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.debug("onRewardedVideoAdOpened: ...");
                if (IronSourceAds.this.rewardedListener != null) {
                    IronSourceAds.this.rewardedListener.onRewardedVideoAdOpened();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.debug("onRewardedVideoAdClosed: ...");
                if (IronSourceAds.this.rewardedListener != null) {
                    IronSourceAds.this.rewardedListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Logger.debug("onRewardedVideoAdStarted: Invoked when the video ad starts playing.");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Logger.debug("onRewardedVideoAdEnded: Invoked when the video ad finishes plating");
            }

            // The placement name is passed as placementId, and finished is always true.
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Logger.debug("onRewardedVideoAdRewarded: Placement= " + placement.toString());
                if (IronSourceAds.this.rewardedListener != null) {
                    String placementName = placement.getPlacementName();
                    IronSourceAds.this.rewardedListener.onRewarded(placementName, true);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Logger.debug("onRewardedVideoAdClicked: Placement= " + placement.toString());
            }
        });

        // Close, load failure and show failure each request a new interstitial, so a fresh one
        // starts loading after every show attempt. Ready, open and click events are only logged.
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialAdClicked() {
                Logger.debug("onInterstitialAdClicked");
            }

            @Override
            public void onInterstitialAdClosed() {
                Logger.debug("onInterstitialAdClosed ");
                loadInterstitial();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Logger.debug("onInterstitialAdLoadFailed error: " + error.toString());
                loadInterstitial();
            }

            @Override
            public void onInterstitialAdOpened() {
                Logger.debug("onInterstitialAdOpened ");
            }

            @Override
            public void onInterstitialAdReady() {
                Logger.debug("onInterstitialAdReady");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                Logger.debug("onInterstitialAdShowFailed error: " + error.toString());
                loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Logger.debug("onInterstitialAdShowSucceeded ");
            }

        });

        // Fetch the interstitial ad.
        loadInterstitial();
    }

    public boolean isInterstitialReady() {
        return IronSource.isInterstitialReady();
    }

    public boolean isRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * On a miss this starts a new load instead of showing, and the caller is not told which
     * happened.
     */
    public void showInterstitial() {
        if (isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Clears only the forwarding target; the SDK listeners stay registered and keep logging.
     */
    public void dispose() {
        rewardedListener = null;
    }

    /**
     * Callback contract for the app side of rewarded video. The SDK listener in init always passes
     * finished as true.
     */
    public interface RewardedListener {

        /**
         * Invoked when the user completes the video.
         */
        void onRewarded(String placementId, boolean finished);

        void onRewardedVideoAdClosed();

        void onRewardedVideoAdOpened();
    }
}
