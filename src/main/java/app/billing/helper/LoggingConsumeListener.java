/*
 * Logs each consume result's response code along with the purchase token, and takes no further
 * action on success or failure.
 */
package app.billing.helper;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public class LoggingConsumeListener implements ConsumeResponseListener {

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        int responseCode = billingResult.getResponseCode();
        Log.d("BillingHelper", "onConsumeResponse: " + responseCode + " msg: " + purchaseToken);
    }

}
