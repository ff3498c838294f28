/*
 * Logs the outcome of each billing connection attempt and takes no other action: it does not retry
 * after a disconnect and does not pass setup results on to anyone.
 */
package app.billing.helper;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class LoggingBillingListener implements BillingClientStateListener {
    @Override
    public void onBillingServiceDisconnected() {
        Log.e("BillingHelper", "onBillingServiceDisconnected: please retry in future");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Code 0 is the Play Billing OK response; any other code is logged as a warning with its
        // debug message.
        if (billingResult.getResponseCode() == 0) {
            Log.d("BillingHelper", "onBillingSetupFinished: success");
        } else {
            Log.w("BillingHelper", "onBillingSetupFinished code: " + billingResult.getResponseCode() + " msg: " + billingResult.getDebugMessage());
        }
    }
}
