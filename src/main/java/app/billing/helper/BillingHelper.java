package app.billing.helper;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import app.core.billing.api.ListenerOwner;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Helper class for Google Play Billing Library
 */
public final class BillingHelper {

    /**
     * Fallbacks used when the caller supplies no listener of its own.
     */
    public BillingClientStateListener billingListener;
    public ConsumeResponseListener defaultConsumeListener;

    public BillingClient billingClient;
    public ConsumeResponseListener consumeListener;

    /**
     * BillingHelper Constructor
     *
     * @param activity      the activity
     * @param purchaseListener listener for purchase result
     */
    public BillingHelper(Activity activity, PurchasesUpdatedListener purchaseListener) {
        // The logging listeners are created before the client so the fallbacks are never null once
        // construction finishes.
        defaultConsumeListener = new LoggingConsumeListener();
        billingListener = new LoggingBillingListener();

        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(purchaseListener);
        // Pending purchases are enabled on the builder before build().
        builder.enablePendingPurchases();
        // Building the client does not connect it; startConnection must be called to start the
        // connection.
        billingClient = builder.build();
    }

    /**
     * Disconnect the billing client
     */
    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Check the billing client is ready
     *
     * @return {@link #billingClient} is ready
     */
    public boolean isReady() {
        // Guards against a null client as well as one that has not finished connecting.
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Query purchases
     *
     * @param skuType inapp or subscription
     * @return purchases, or null when the billing client is disconnected
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Callers must handle a null result when the client is not ready.
        if (!isReady()) {
            Log.e("BillingHelper", "queryPurchases: Billing client is disconnected");
            return null;
        }
        return billingClient.queryPurchases(skuType);
    }

    /**
     * Set the convenient listener for consume (optional)
     *
     * @param owner           owner of the listener (not used)
     * @param consumeListener   listener for consume result
     */
    public void setConsumeListener(ListenerOwner owner, ConsumeResponseListener consumeListener) {
        // The owner argument is ignored, so only the latest listener is kept and it replaces any
        // earlier one.
        this.consumeListener = consumeListener;
    }

    /**
     * Consume a purchase
     *
     * @param purchase the purchase to consume
     */
    public void consumePurchase(Purchase purchase) {
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams consumeParams = builder.build();
        // Unlike the other calls, this does not check isReady first; with no custom listener the
        // result only goes to the log.
        billingClient.consumeAsync(consumeParams, consumeListener != null ? consumeListener : defaultConsumeListener);
    }

    /**
     * Start a purchase flow
     *
     * @param activity activity
     * @param skuDetails    sku details
     * @return whether the purchase flow was launched
     */
    public boolean buy(Activity activity, SkuDetails skuDetails) {
        if (!isReady()) {
            Log.e("BillingHelper", "buy: Billing client is disconnected");
            return false;
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        BillingFlowParams billingParams = builder.build();
        BillingResult responseCode = billingClient.launchBillingFlow(activity, billingParams);
        // Returns true only for response code 0, which means the flow was launched, not that the
        // purchase completed.
        return responseCode.getResponseCode() == 0;
    }

    /**
     * Query the sku details
     *
     * @param skuList  sku list
     * @param listener listener
     */
    public void queryInAppDetails(List<String> skuList, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            Log.e("BillingHelper", "queryInAppDetails: Billing client is disconnected");
            return;
        }

        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(skuList);
        // Always queries "inapp" SKUs, so subscription SKUs in the list will not be returned.
        paramsBuilder.setType("inapp");
        SkuDetailsParams queryParams = paramsBuilder.build();
        billingClient.querySkuDetailsAsync(queryParams, listener);
    }

    /**
     * Connect the billing client; without a listener the logging one is used
     *
     * @param listener listener for billing setup result
     */
    public void startConnection(BillingClientStateListener listener) {
        // Each call begins a new connection attempt.
        billingClient.startConnection(listener != null ? listener : billingListener);
    }

}
