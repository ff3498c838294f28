package com.selnevik.effects.piceditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.TemplateItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.TemplateViewHolder;
import app.ui.adapters.TemplateAdapter;

/**
 * Lists the frames found in the assets' frames folder; a tap opens the editor with that frame.
 */
public class PipFrameSelectActivity extends AppCompatActivity implements TemplateViewHolder.TemplateListener {
    public static final String FRAMES = "frames";
    public ArrayList<TemplateItem> templates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_frame_select);
        templates = loadFrames(this);
        RecyclerView list = findViewById(R.id.rv_templates);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new TemplateAdapter(this, templates, this));
    }

    @Override
    public void onTemplateClick(TemplateItem item) {
        Intent intent = new Intent(this, PipEditActivity.class);
        intent.putExtra(PipEditActivity.EXTRA_TEMPLATE, item);
        startActivity(intent);
    }

    /**
     * One template for each file of the frames folder, in name order; none when it can't be read.
     */
    public static ArrayList<TemplateItem> loadFrames(Context context) {
        ArrayList<TemplateItem> items = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(FRAMES);
            Arrays.sort(names);
            for (String name : names) {
                items.add(new TemplateItem("assets://" + FRAMES + "/" + name));
            }
        } catch (IOException e) {
            return items;
        }
        return items;
    }
}
