package app.core;

import com.kochava.base.Tracker;

import app.core.tracking.TrackerBridge;
import app.core2.ApiClient;
import app.auth.listener.StatusCallback;

public class TrackerStarter implements StatusCallback {

    @Override
    public void onStatus(String string, boolean isValid) {
        initTracker();
    }

    public void initTracker() {
        if (Tracker.isConfigured()) return;
        TrackerBridge.configure(ApiClient.getInstance().getContext());
    }

    @Override
    public void onError(String string) {
        initTracker();
    }

}
