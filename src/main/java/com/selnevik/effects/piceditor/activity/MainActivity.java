/*
 * Home screen. onCreate sets up the status bar, shows a VIP icon only when a saved, valid config
 * exists, hides a user id behind repeated logo taps and asks for storage permission when it is
 * missing. onResume refreshes the coin count each time the screen returns, for example after the
 * purchase screen opened by buyCoins. startedBtn opens the frame picker. A denied permission shows
 * a non-cancelable dialog: OK opens settings and cancel finishes this activity.
 */
package com.selnevik.effects.piceditor.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.bilingclient.IabActivity;

import app.core.SdkConfig;
import app.bridge.message.RawResponse;
import app.ui.statusbar.StatusBarUtils;
import app.billing.helper.CoinManager;
import app.billing.helper.util.ToastHelper;
import core.editor.app.common.util.PermissionUtils;
import app.core2.ApiClient;
import core.permission.runtime.Permissions;
import core.permission.runtime.request.PermissionRequest;

public class MainActivity extends AppCompatActivity {
    public TextView coinsText, userIdText;
    public ImageView vipIcon;
    /**
     * Never reset, so once the count passes ten, every further logo tap shows the id again.
     */
    public int clickCount = 0;

    private void onNegativeChoice(DialogInterface dialog, int which) {
        finish();
    }

    private void onPositiveChoice(DialogInterface dialog, int which) {
        PermissionUtils.openSettings(MainActivity.this);
    }

    /**
     * Takes a View so it matches the signature of an XML onClick handler, as startedBtn does.
     */
    public void buyCoins(View view) {
        IabActivity.start(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 0x40000000 is ARGB: alpha 0x40 (64 of 255, about 25%) over black.
        StatusBarUtils.setStatusBarColor(this, 0x40000000);
        StatusBarUtils.setLightStatusBar(this);
        coinsText = findViewById(R.id.coins_tv);
        userIdText = findViewById(R.id.user_id_tv);
        vipIcon = findViewById(R.id.iv_vip);
        RawResponse res = SdkConfig.getInstance().loadSavedConfig(this);
        // A null or invalid config hides the icon, and with GONE it takes no space in the layout.
        boolean vipEnabled = res != null && res.isValid();
        vipIcon.setVisibility(vipEnabled ? View.VISIBLE : View.GONE);
        vipIcon.setOnClickListener(v -> SdkConfig.getInstance().openWebPage(MainActivity.this));
        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After more than ten taps the user id is revealed
                clickCount++;
                // Counting from zero, the eleventh tap is the first to pass this check.
                if (clickCount > 10) {
                    if (ApiClient.getInstance().getUserId() != null) {
                        userIdText.setVisibility(View.VISIBLE);
                        userIdText.setText(ApiClient.getInstance().getUserId());
                    } else {
                        ToastHelper.show(MainActivity.this, "userId error");
                    }
                }
            }
        });

        // Built before the request so the denied callback can show it. setCancelable(false) makes
        // the user pick ok or cancel.
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.permission_title)).setMessage(getString(R.string.permission_message))
                .setPositiveButton("ok", (dialog, which) -> onPositiveChoice(dialog, which))
                .setNegativeButton("cancel", (dialog, which) -> onNegativeChoice(dialog, which))
                .create();
        // The request only starts when storage permission is missing, and the dialog is shown from
        // the denied callback.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionRequest request = Permissions.with(this).request().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            request.onDenied((permissions) -> alert.show());
            request.start();
        }
    }

    public void startedBtn(View view) {
        Intent intent = new Intent(this, PipFrameSelectActivity.class);
        // Passes methodType 2 to the frame picker.
        intent.putExtra("methodType", 2);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a count changed on another screen appears once the user
        // comes back.
        coinsText.setText(String.valueOf(CoinManager.getInstance().loadCoins()));
    }
}
