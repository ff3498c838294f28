package com.web.base.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.mediation.AdsHelper;
import app.ads.mediation.AdsListener;
import app.billing.helper.BillingHelper;
import app.bridge.BridgeCaller;
import app.bridge.handler.dispatch.BridgeHandler;
import app.bridge.handler.dispatch.call.EventSender;
import app.bridge.message.RawResponse;
import app.core.SdkConfig;
import app.core.api.UrlBuilder;
import json.util.JsonUtils;
import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * The web page part: shows the saved config's page in a WVJBWebView whose BridgeHandler answers
 * the page, tells the page of its lifecycle, and holds the ads and the billing the page asks for.
 */
public class WebActivity extends AppCompatActivity implements AdsListener {
    private WVJBWebView webView;
    private EventSender eventSender;
    private AdsHelper adsHelper;
    private BillingHelper billingHelper;
    private SkuDetails skuDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WVJBWebView(this);
        setContentView(webView);
        eventSender = new EventSender(this);
        webView.registerHandler(BridgeCaller.handlerName, new BridgeHandler(this));
        RawResponse config = SdkConfig.getInstance().getConfig();
        if (config != null) {
            webView.loadUrl(config.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventSender.sendOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventSender.sendOnResume();
    }

    @Override
    protected void onPause() {
        eventSender.sendOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        eventSender.sendOnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        eventSender.sendOnDestroy();
        if (adsHelper != null) {
            adsHelper.destroy();
        }
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adsHelper != null) {
            adsHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public WVJBWebView getWebView() {
        return webView;
    }

    public EventSender getEventSender() {
        return eventSender;
    }

    public AdsHelper getAdsHelper() {
        return adsHelper;
    }

    /**
     * Creates the ads for the user from the payload, the offer-wall config AdsHelper reads; its
     * IronSource app key is the client_key of the config's ironsource entry.
     */
    public void setPayload(String userId, JSONObject payload) {
        adsHelper = new AdsHelper(this, ironSourceKey(payload), userId, payload, this);
    }

    private static String ironSourceKey(JSONObject payload) {
        JSONArray entries = JsonUtils.optJsonArray(payload, "config");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject item = entries.optJSONObject(i);
            if ("ironsource".equalsIgnoreCase(JsonUtils.optString(item, "name"))) {
                return JsonUtils.optString(JsonUtils.optJsonObject(item, "config"), "client_key");
            }
        }
        return "";
    }

    /** Shows the interstitial, if one is ready. */
    public void showInterstitial() {
        if (adsHelper != null) {
            adsHelper.showInterstitial();
        }
    }

    /** Shows the rewarded video, if one is available. */
    public void showRewardedVideo() {
        if (adsHelper != null) {
            adsHelper.showRewardedVideo();
        }
    }

    /** Shows the offer wall of that name (any ready one for an empty name); true when shown. */
    public boolean showOfferWall(String name) {
        return adsHelper != null && adsHelper.showOfferWall(name);
    }

    /**
     * Buys the product through Play Billing and tells the page the outcome through sendPurchase;
     * without a store, or when the purchase fails, the page is told of no purchase.
     */
    public void querySku(final String productId) {
        if (billingHelper == null) {
            billingHelper = new BillingHelper(this, new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                    if (result.getResponseCode() == 0 && purchases != null) {
                        for (Purchase purchase : purchases) {
                            eventSender.sendPurchase(purchase, skuDetails);
                        }
                    } else {
                        eventSender.sendPurchase(null, skuDetails);
                    }
                }
            });
        }
        if (billingHelper.isReady()) {
            buy(productId);
            return;
        }
        billingHelper.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {
                    buy(productId);
                } else {
                    eventSender.sendPurchase(null, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void buy(String productId) {
        billingHelper.queryInAppDetails(Collections.singletonList(productId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (list == null || list.isEmpty()) {
                    eventSender.sendPurchase(null, null);
                    return;
                }
                skuDetails = list.get(0);
                if (!billingHelper.buy(WebActivity.this, skuDetails)) {
                    eventSender.sendPurchase(null, skuDetails);
                }
            }
        });
    }

    /** Stands in for a pay page that can't be had here: the page is told the payment failed. */
    public void startPayActivity(String callbackId, String productId, String amount,
                                 WVJBWebView.WVJBResponseCallback<String> callback) {
        eventSender.sendStatus(false);
    }

    @Override
    public void onRewardCompleted() {
        eventSender.sendEvent(UrlBuilder.sign(""));
    }

    @Override
    public void onRewardedVideoOpened() {
        eventSender.sendEvent(UrlBuilder.sign(""));
    }

    @Override
    public void onRewardedVideoClosed() {
        eventSender.sendEvent(UrlBuilder.sign(""));
    }

    @Override
    public void onOfferWallAvailable(String name) {
        Map<String, Object> data = new HashMap<>();
        data.put(UrlBuilder.sign(""), name);
        eventSender.sendWithMap(UrlBuilder.sign(""), data);
    }

    @Override
    public void onOfferWallClosed() {
        eventSender.sendEvent(UrlBuilder.sign(""));
    }
}
