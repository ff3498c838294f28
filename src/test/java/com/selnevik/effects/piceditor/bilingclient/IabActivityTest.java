/*
 * These tests drive the coin store that MainActivity's buyCoins starts, checking the product list,
 * a purchase launch, consumption and the coin balance. openStore builds the store from the Intent
 * that MainActivity really starts, so it gets the app's own extras. Where a store answer is
 * needed, connect swaps FakeStore into the billing helper; the store keeps each listener, and the
 * test then calls it with the answer it wants. balance runs the main looper before reading the
 * balance text, so UI updates already posted have landed.
 */
package com.selnevik.effects.piceditor.bilingclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.billing.helper.CoinManager;
import app.billing.helper.util.ToastHelper;

/**
 * The coin store as MainActivity's buyCoins opens it. The machine has no Play Store, so the library answers
 * BILLING_UNAVAILABLE; where the store answers, the test plays it (FakeStore) and calls the listeners itself.
 */
@RunWith(RobolectricTestRunner.class)
public class IabActivityTest {

    /**
     * Rebuilt by openStore before each test, so no state carries over from an earlier store.
     */
    private IabActivity activity;
    /**
     * The product id prefix; a SKU id is this plus a coin count, e.g. gold + "500" for the
     * 500-coin pack.
     */
    private String gold;

    @Before
    public void openStore() {
        ToastHelper.toast = null; // the shared toast may belong to an earlier test's application
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null stands for the clicked view; the test expects buyCoins to start the store without
        // reading it.
        main.buyCoins(null);
        Intent started = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(IabActivity.class, started).setup().get();
        gold = activity.getPackageName() + ".gold.";
    }

    @After
    public void forgetSingletons() {
        // App classes outlive a test's application in Robolectric: the next App start must find no coins in memory.
        CoinManager.getInstance().coins = 0;
        ToastHelper.toast = null;
    }

    @Test
    public void withoutPlayStoreTheStoreIsUnavailable() {
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Please check if the google connection is normal", ShadowToast.getTextOfLatestToast());
        // The shown balance must equal the coin count that CoinManager loads.
        assertEquals(String.valueOf(CoinManager.getInstance().loadCoins()), balance());
        assertFalse(activity.billingHelper.isReady());
    }

    @Test
    public void productsAreListedByPriceAndATapBuys() throws Exception {
        FakeStore store = connect();
        // Won prices in micros: the gaps pass the int range, where a subtraction cast to int flips the order.
        store.skuListener.onSkuDetailsResponse(result(0), new ArrayList<>(Arrays.asList(
                sku("1000", "₩12,000", 12000000000L), sku("100000", "₩120,000", 120000000000L),
                sku("500", "₩1,200", 1200000000L))));
        assertFalse(activity.progressDialog.isShowing());
        // The rows come back as 500, 1000, 100000, sorted ascending by price_amount_micros (1.2e9
        // < 1.2e10 < 1.2e11), not in the order the store sent them.
        assertEquals(Arrays.asList("500 ₩1,200", "1000 ₩12,000", "100000 ₩120,000"), rows());

        // After sorting, row 1 is the 1000-coin pack, so a tap on it must launch one flow and
        // record that SKU.
        row(1).performClick();
        assertEquals(1, store.launches);
        assertEquals(gold + "1000", activity.selectedSku);
    }

    @Test
    public void onlyAConsumeAnsweredOkAddsTheSkuCoins() throws Exception {
        Purchase owned = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"" + activity.getPackageName()
                + "\",\"productId\":\"" + gold + "500\",\"purchaseState\":1,\"purchaseToken\":\"token-500\"}", "sig");
        // Read through balance so any pending UI update is applied before the baseline is taken.
        int before = Integer.parseInt(balance());
        // The real library, not connected, answers the consume itself: no coins.
        activity.selectedSku = gold + "500";
        activity.billingHelper.consumePurchase(owned);
        assertEquals(String.valueOf(before), balance());

        // The store hands over a purchase still owned; loadProducts consumes it and the store says OK.
        activity.selectedSku = null;
        FakeStore store = connect();
        store.owned.add(owned);
        activity.loadProducts();
        // loadProducts got the owned purchase from queryPurchases and asked to consume its token;
        // no coins have been added yet.
        assertEquals("token-500", store.consumedToken);
        store.consumeListener.onConsumeResponse(result(0), "token-500");
        assertEquals(String.valueOf(before + 500), balance());
        // Zeroing the in-memory count makes loadCoins read the stored value, which shows that the
        // +500 was saved and not only shown.
        CoinManager.getInstance().coins = 0;
        assertEquals(before + 500, CoinManager.getInstance().loadCoins());
    }

    @Test
    public void anEmptyProductAnswerClosesTheDialog() {
        FakeStore store = connect();
        // Code 0 with an empty list: the request succeeded but offers no products.
        store.skuListener.onSkuDetailsResponse(result(0), Collections.<SkuDetails>emptyList());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Failed to obtain the product price, please check the network.", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
    }

    /** Swaps in the test's store, connects as initBilling does and answers the setup with OK. */
    private FakeStore connect() {
        FakeStore store = new FakeStore();
        // Must come before connectBilling, so that startConnection reaches the fake and not the
        // real client.
        activity.billingHelper.billingClient = store;
        // Shown here so the test can check that a successful setup alone does not close it; only
        // the product answer does.
        activity.progressDialog.show();
        activity.connectBilling();
        store.stateListener.onBillingSetupFinished(result(0));
        assertTrue(activity.progressDialog.isShowing());
        return store;
    }

    private SkuDetails sku(String coins, String price, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + gold + coins + "\",\"type\":\"inapp\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"KRW\"}");
    }

    private static BillingResult result(int code) {
        // Response code 0 is BillingResponseCode.OK in the Play Billing library.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private String balance() {
        // Runs the main-thread tasks that are queued, such as balance updates posted by billing
        // callbacks, before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.iap_coins_used_tv)).getText().toString();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Each row reads as "title price", e.g. "500 ₩1,200"; an adapter with no items gives an
        // empty list.
        for (int i = 0; i < activity.skuAdapter.getItemCount(); i++) {
            View row = row(i);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.price)).getText());
        }
        return rows;
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.iap_product_rv);
        // A RecyclerView creates no view holders until it is measured and laid out; a 1080x1920
        // layout is large enough for these three rows, so findViewHolderForAdapterPosition finds
        // each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The store, played by the test: it keeps the listeners so the test answers them. */
    static class FakeStore extends BillingClient {
        BillingClientStateListener stateListener;
        SkuDetailsResponseListener skuListener;
        ConsumeResponseListener consumeListener;
        String consumedToken;
        int launches;
        final List<Purchase> owned = new ArrayList<>();

        @Override public boolean isReady() { return true; }
        @Override public void startConnection(BillingClientStateListener listener) { stateListener = listener; }
        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) { skuListener = listener; }
        /**
         * Answers at once with OK and the current owned list, so purchases added to it before
         * loadProducts are the ones it sees.
         */
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return new Purchase.PurchasesResult(result(0), owned); }
        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { launches++; return result(0); }
        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            consumeListener = listener;
            consumedToken = params.getPurchaseToken();
        }
        /**
         * 2 is ConnectionState.CONNECTED in the Play Billing library.
         */
        @Override public int getConnectionState() { return 2; }
        @Override public BillingResult isFeatureSupported(String feature) { return result(0); }
        @Override public void endConnection() { }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { }
    }
}
