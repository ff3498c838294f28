/*
 * Full-screen preview that loads the file path from the "imagePath" extra into an ImageView with
 * Glide and closes on the back button.
 */
package com.selnevik.effects.piceditor.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selnevik.effects.piceditor.R;

public class CMShareImagePreviewActivity extends AppCompatActivity {
    public String imagePath;
    public ImageView previewView;

    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image_preview);
        extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("imagePath");
        }
        previewView = findViewById(R.id.iv_preview);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        // A missing extra leaves imagePath null.
        Glide.with(this).load(imagePath).into(previewView);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
