/*
 * Shows a saved image and sends it to other apps. launch passes the path in the "imagePath" extra
 * and starts the screen for a result. onCreate reads that path, shows the image and routes the
 * share buttons and the preview tap through onClick. Each share button calls shareToPackage, which
 * sends an ACTION_SEND intent with request code 7777 so that onActivityResult can report the
 * share. Leaving by the back button, the toolbar home item or system back returns RESULT_OK to the
 * caller.
 */
package com.selnevik.effects.piceditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.selnevik.effects.piceditor.R;

import core.editor.app.common.util.Analytics;
import core.editor.app.common.util.AppUtils;

import java.io.File;

public class CMSaveShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView previewView;
    public String imagePath;

    /**
     * The code is the caller's request code. This screen answers it with RESULT_OK when the user
     * leaves through back.
     */
    public static void launch(Activity activity, String path, int code) {
        Intent intent = new Intent(activity, CMSaveShareImageActivity.class);
        intent.putExtra("imagePath", path);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7777 is the request code used when sharing the image
        if (requestCode == 7777) {
            AppUtils.notifyShared(getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the result reaches the caller.
        // The back button and the home menu item both end up here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_share_instagram) {
            shareToPackage("com.instagram.android");
        } else if (id == R.id.btn_share_whatsapp) {
            shareToPackage("com.whatsapp");
        } else if (id == R.id.btn_share_facebook) {
            shareToPackage("com.facebook.katana");
        } else if (id == R.id.btn_share_more) {
            // An empty name skips setPackage in shareToPackage, so the system picks the receiving
            // app instead of one fixed package.
            shareToPackage("");
        } else if (id != 2131362098 && id == R.id.iv_share_image) {
            Intent intent = new Intent(this, CMShareImagePreviewActivity.class);
            intent.putExtra("imagePath", imagePath);
            startActivity(intent);
        }
        // Logged after every click routed here, whichever branch ran and even if none matched.
        Analytics.getInstance().logEvent("collage_share_1", "collage_share");
    }

    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share_image);
        extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, imagePath stays null.
            imagePath = extras.getString("imagePath");
        }
        previewView = findViewById(R.id.iv_share_image);
        previewView.setOnClickListener(this);
        findViewById(R.id.btn_share_instagram).setOnClickListener(this);
        findViewById(R.id.btn_share_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.btn_share_more).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(v -> CMSaveShareImageActivity.this.onBackPressed());
        previewView.setImageURI(Uri.parse(imagePath));
        // The share banner is always hidden on this screen.
        findViewById(R.id.share_banner).setVisibility(View.GONE);
    }

    public final void shareToPackage(String packageName) {
        try {
            // The receiving app reads the stream through its ContentResolver, so the file goes out as a
            // content URI of the FileProvider declared in the manifest, with a read grant.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
            Intent sendIntent = new Intent();
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setType("image/*");
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (!TextUtils.isEmpty(packageName)) {
                // Limits the send to that one app. If it is not installed, startActivityForResult
                // throws and the catch below shows the toast.
                sendIntent.setPackage(packageName);
            }
            // 7777 has to match the check in onActivityResult for the share to be reported.
            startActivityForResult(sendIntent, 7777);
        } catch (Exception e) {
            // Any failure gets this same message, including a path FileProvider cannot map or a
            // null imagePath.
            Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
