package app.ads.mediation.offerwall;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Base for one offer wall provider. Subclasses share the activity and the listener that receives
 * availability and close events.
 */
public abstract class OfferWall implements OfferWallProvider {

    final Activity activity;
    final OfferWallListener listener;

    /**
     * Package-private, so only the providers in this package can be created, through
     * OfferWallManager.
     */
    OfferWall(final Activity activity, OfferWallListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void log(String message) {
        Log.d("OfferWall", message);
    }

    /**
     * @param requestCode is the request code that was passed to startActivityForResult in third party plugin
     * @param resultCode  the result of the action
     * @param data        contains the details of the obtained intent
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }
}
