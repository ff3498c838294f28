package app.core;

import android.content.Context;
import android.content.Intent;

import com.web.base.ui.WebActivity;

import app.bridge.message.RawResponse;

public final class ConfigHolder {
    public final Context context;
    public RawResponse config = null;

    public ConfigHolder(Context context) {
        this.context = context;
    }

    public RawResponse getConfig() {
        RawResponse current = config;
        return current == null ? SdkConfig.getInstance().loadSavedConfig(context) : current;
    }

    public void openWebPage(Context context) {
        try {
            Intent intent = new Intent(context, WebActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
