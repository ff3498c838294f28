package com.selnevik.effects.piceditor;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.web.R;

import app.auth.listener.ResultCallback;
import app.billing.helper.CoinManager;
import app.bridge.message.RawResponse;
import app.core.SdkConfig;
import app.core.SdkEntry;
import app.core.TrackerStarter;
import app.core2.ApiClient;
import app.core2.RequestConfig;

/**
 * The app's start: creates and joins the singletons (coins, SDK, sign-in client, tracker, saved
 * config) before any screen opens.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Grants the first-use coins and gives the coin store its storage.
        CoinManager.getInstance().init(this);
        SdkEntry.init(this);

        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        RequestConfig config = new RequestConfig(getString(R.string.kochava_key))
                .setTag(SdkEntry.getAuthUrl(this))
                .setEnabled(debuggable)
                .build();
        ApiClient.init(this, config);
        ApiClient.getInstance().setStatusCallback(new TrackerStarter());

        // The fetched config is saved, so the home screen finds it on its next start.
        SdkConfig.getInstance().fetchConfig(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                SdkConfig.getInstance().saveConfig(App.this, new RawResponse(response));
            }

            @Override
            public void onFailure(String failure_msg) {
                Log.w("App", "config not fetched: " + failure_msg);
            }
        });
    }
}
