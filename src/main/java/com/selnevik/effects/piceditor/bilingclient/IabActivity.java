/*
 * Sells coin packs through Google Play Billing and credits the bought coins to CoinManager.
 * onCreate builds the product list and progress dialog, then initBilling creates the
 * BillingHelper, registers the consume callback and connects. A successful setup triggers
 * loadProducts, which fills and price-sorts the shared list and consumes any purchases still
 * owned. Each completed purchase is consumed rather than kept, and only the consume callback adds
 * coins, reading the amount from the selectedSku field, so that field must name the SKU being
 * consumed when the callback fires. The on-screen balance is refreshed on resume and after each
 * credited consume.
 */
package com.selnevik.effects.piceditor.bilingclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.selnevik.effects.piceditor.R;

import java.util.ArrayList;
import java.util.List;

import app.billing.helper.BillingHelper;
import app.billing.helper.CoinManager;
import app.billing.helper.SkuAdapter;
import app.billing.helper.util.SkuSorter;
import app.billing.helper.util.ToastHelper;
import app.ui.statusbar.StatusBarUtils;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class IabActivity extends AppCompatActivity {
    /**
     * The same instance is handed to skuAdapter, so appending to it and calling
     * notifyDataSetChanged updates the list on screen; click positions index into it.
     */
    public List<SkuDetails> skuDetailsList = new ArrayList<>();

    public SkuAdapter skuAdapter;

    /**
     * SKU id that the consume callback turns into a coin amount; it is set on item click and again
     * for each owned purchase found in loadProducts.
     */
    public String selectedSku;

    public BillingHelper billingHelper;

    public ProgressDialog progressDialog;

    public TextView coinsText;

    public static void start(Context context) {
        Intent starter = new Intent(context, IabActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on the back stack instead of
        // stacking a second store screen.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iab);
        StatusBarUtils.setStatusBarColor(this, 0x40000000);
        StatusBarUtils.setLightStatusBar(this);
        RecyclerView recyclerView = findViewById(R.id.iap_product_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        skuAdapter = new SkuAdapter(this, skuDetailsList);
        recyclerView.setAdapter(skuAdapter);
        skuAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedSku = skuDetailsList.get(position).getSku();
                purchase(position);
            }
        });
        coinsText = findViewById(R.id.iap_coins_used_tv);
        // Must run before initBilling, which shows the dialog straight away.
        initProgressDialog();
        initBilling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the connection opened by connectBilling; the null check covers a helper that
        // was never created.
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored balance each time the screen comes back, so coins changed elsewhere
        // show up.
        coinsText.setText(String.valueOf(CoinManager.getInstance().loadCoins()));
    }

    public final void initBilling() {
        progressDialog.show();
        billingHelper = new BillingHelper(this, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // Response code 0 is OK in Play Billing; each bought item is consumed at once, and
                // coins are credited only later, when the consume callback reports success.
                if (billingResult.getResponseCode() == 0 && list != null) {
                    for (Purchase purchase : list) {
                        billingHelper.consumePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() != 1) {
                    // 1 means the user cancelled; only other failures are logged
                    Log.d("DebugMessage-----_>", billingResult.getDebugMessage());
                }
            }
        });
        billingHelper.setConsumeListener(null, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == 0) {
                    // The coin amount is the suffix of the SKU id
                    String coins = selectedSku.replace(getPackageName() + ".gold.", "");
                    int addCoins = Integer.parseInt(coins);
                    CoinManager.getInstance().addCoins(addCoins);
                    coinsText.setText(String.valueOf(CoinManager.getInstance().loadCoins()));
                }
            }
        });
        connectBilling();
    }

    public final void connectBilling() {
        billingHelper.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products are queried only after a successful setup; on failure the dialog is
                // closed here because loadProducts, which otherwise dismisses it, never runs.
                if (billingResult.getResponseCode() == 0) {
                    loadProducts();
                } else {
                    progressDialog.dismiss();
                    ToastHelper.show(IabActivity.this, "Please check if the google connection is normal");
                }
            }
        });
    }

    public void purchase(int position) {
        // Whether the helper is not ready or buy returns false, the user only sees a toast and no
        // state changes.
        if (billingHelper.isReady()) {
            boolean result = billingHelper.buy(this, skuDetailsList.get(position));
            if (!result) {
                Toast.makeText(this, "Purchase failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Purchase failed", Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadProducts() {
        List<String> skus = new ArrayList<>();
        // These are the six coin packs; each id ends in the coin count that the consume callback
        // parses back out.
        skus.add(getPackageName() + ".gold.100000");
        skus.add(getPackageName() + ".gold.50000");
        skus.add(getPackageName() + ".gold.10000");
        skus.add(getPackageName() + ".gold.2000");
        skus.add(getPackageName() + ".gold.1000");
        skus.add(getPackageName() + ".gold.500");
        billingHelper.queryInAppDetails(skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                Log.d("skuListInAppx-----_>", String.valueOf(list));
                if (list != null && list.size() >= 1) {
                    skuDetailsList.addAll(list);
                    // Sorting after appending makes the list follow price rather than the order
                    // the store returned.
                    SkuSorter.sortByPrice(skuDetailsList);
                    skuAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastHelper.show(IabActivity.this, "Failed to obtain the product price, please check the network.");
                }
            }
        });
        // Consume purchases that are still owned
        Purchase.PurchasesResult queryPurchasesResult = billingHelper.queryPurchases("inapp");
        // Each owned purchase sets selectedSku to its first SKU just before being consumed, so the
        // consume callback credits that pack's amount.
        if (queryPurchasesResult != null && queryPurchasesResult.getPurchasesList() != null
                && queryPurchasesResult.getPurchasesList().size() > 0) {
            for (Purchase purchase : queryPurchasesResult.getPurchasesList()) {
                selectedSku = purchase.getSkus().get(0);
                billingHelper.consumePurchase(purchase);
            }
        }
    }

    public final void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading....");
    }
}
