package com.selnevik.effects.piceditor.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevik.effects.piceditor.ImageEntity;
import com.selnevik.effects.piceditor.MultiTouchEntity;
import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.TemplateItem;
import com.selnevik.effects.piceditor.widgets.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.collage.sticker.EntityCache;
import app.model.PhotoItem;
import app.ui.adapters.AssetAdapter;
import app.ui.adapters.FontAdapter;
import app.ui.adapters.PhotoGridAdapter;
import app.ui.adapters.StickerAdapter;
import app.ui.listeners.EditorListener;
import app.ui.listeners.ItemListener;
import app.util.AssetStreams;

/**
 * The editor: the chosen frame over a photo from the device, with stickers and text on top; the
 * frame bar changes the frame, and save writes the picture to a PNG file and opens the share screen.
 */
public class PipEditActivity extends AppCompatActivity
        implements EditorListener, AssetAdapter.TemplateClickListener, ItemListener {
    public static final String EXTRA_TEMPLATE = "template";
    public static final String STATE_ENTITIES = "entities";
    public static final String STICKERS = "stickers";
    public static final int REQUEST_TEXT = 1;
    public static final int REQUEST_SAVE = 2;
    /** Size in pixels the text is drawn at before it is fitted to the picture. */
    public static final float TEXT_SIZE = 96f;
    public TemplateItem template;
    public ArrayList<TemplateItem> frames;
    public AssetAdapter frameAdapter;
    public PhotoView photoView;
    public GridView photoGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_edit);
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        template = state.getParcelable(EXTRA_TEMPLATE);
        photoView = findViewById(R.id.photo_view);
        photoView.setEditorListener(this);
        photoGrid = findViewById(R.id.grid_photos);
        frames = PipFrameSelectActivity.loadFrames(this);
        for (TemplateItem frame : frames) {
            frame.setSelected(frame.getPreviewPath().equals(template.getPreviewPath()));
        }
        showFrame();
        frameAdapter = new AssetAdapter(frames, this);
        RecyclerView frameBar = findViewById(R.id.rv_frame_bar);
        frameBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameBar.setAdapter(frameAdapter);
        RecyclerView stickerBar = findViewById(R.id.rv_stickers);
        stickerBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerBar.setAdapter(new StickerAdapter(this, listStickers()));
        findViewById(R.id.btn_pick_photo).setOnClickListener(v -> showPhotos());
        findViewById(R.id.btn_add_text).setOnClickListener(
                v -> startActivityForResult(new Intent(this, AddTextActivity.class), REQUEST_TEXT));
        findViewById(R.id.btn_save_image).setOnClickListener(v -> save());
        // The cache outlives a re-created editor; only when the process was started anew is it empty,
        // and then the entities come back from the saved state (those whose picture can be reloaded).
        List<MultiTouchEntity> entities = EntityCache.getInstance().getEntities();
        if (savedInstanceState != null && entities.isEmpty()) {
            ArrayList<MultiTouchEntity> saved = savedInstanceState.getParcelableArrayList(STATE_ENTITIES);
            for (MultiTouchEntity entity : saved) {
                entity.update(this);
                if (!(entity instanceof ImageEntity) || !((ImageEntity) entity).isEmpty()) {
                    entities.add(entity);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_TEMPLATE, template);
        outState.putParcelableArrayList(STATE_ENTITIES, new ArrayList<>(EntityCache.getInstance().getEntities()));
    }

    public void showFrame() {
        String path = template.getPreviewPath().substring("assets://".length());
        InputStream is = AssetStreams.openAsset(getAssets(), path, getPackageName());
        photoView.setFrame(BitmapFactory.decodeStream(is));
        AssetStreams.close(is);
    }

    @Override
    public void onTemplateClick(TemplateItem item) {
        for (TemplateItem frame : frames) {
            frame.setSelected(frame == item);
        }
        template = item;
        showFrame();
        frameAdapter.notifyDataSetChanged();
    }

    public String[] listStickers() {
        try {
            return getAssets().list(STICKERS);
        } catch (IOException e) {
            return new String[0];
        }
    }

    /**
     * Places the sticker file (a name in the stickers folder) on the picture; its bitmap is decoded
     * once and kept in the cache.
     */
    public void addSticker(String path) {
        EntityCache cache = EntityCache.getInstance();
        Bitmap bitmap = cache.bitmapCache.get(path);
        if (bitmap == null) {
            InputStream is = AssetStreams.openAsset(getAssets(), STICKERS + "/" + path, getPackageName());
            bitmap = BitmapFactory.decodeStream(is);
            AssetStreams.close(is);
            if (bitmap == null) {
                return;
            }
            cache.putBitmap(path, bitmap);
        }
        photoView.addEntity(new ImageEntity(new BitmapDrawable(getResources(), bitmap), getResources()));
    }

    /**
     * Fills the grid with the device's images, newest first.
     */
    public void showPhotos() {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(images, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String url = ContentUris.withAppendedId(images, cursor.getLong(0)).toString();
                photos.add(new PhotoItem(cursor.getString(1), url, cursor.getString(2)));
            }
        }
        PhotoGridAdapter adapter = new PhotoGridAdapter(this, R.layout.item_photo, photos);
        adapter.setItemListener(this);
        photoGrid.setAdapter(adapter);
        photoGrid.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen photo takes the place of the one under the frame, its longer side as wide as the
     * screen's shorter side.
     */
    @Override
    public void onItemClicked(PhotoItem photoItem) {
        photoGrid.setVisibility(View.GONE);
        ImageEntity photo = new ImageEntity((Drawable) null, getResources());
        photo.imageUri = Uri.parse(photoItem.getUrl());
        photo.setFitScale(1.0);
        photo.drawable = photo.loadDrawable(this);
        if (photo.drawable == null) {
            Toast.makeText(this, "Can't open the photo", Toast.LENGTH_SHORT).show();
            return;
        }
        photoView.setPhoto(photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TEXT && resultCode == RESULT_OK && data != null) {
            addText(data.getStringExtra("text"), data.getIntExtra("textColor", Color.WHITE),
                    data.getStringExtra("fontPath"));
        }
    }

    /**
     * Draws the text in its colour and font (the default one when the font file is missing) and places
     * it on the picture, half as wide as the screen's shorter side.
     */
    public void addText(String text, int color, String fontPath) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Typeface typeface = FontAdapter.createTypeface(fontPath);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TEXT_SIZE);
        paint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        ImageEntity entity = new ImageEntity(new BitmapDrawable(getResources(), bitmap), getResources());
        entity.setFitScale(0.5);
        photoView.addEntity(entity);
    }

    /**
     * Writes the picture as shown to a PNG file in the app's files folder and opens the share screen.
     */
    public void save() {
        File folder = getExternalFilesDir(null);
        File file = new File(folder != null ? folder : getFilesDir(), "pip_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photoView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Can't save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        CMSaveShareImageActivity.launch(this, file.getAbsolutePath(), REQUEST_SAVE);
    }

    /**
     * The touched entity comes to the top of its layer.
     */
    @Override
    public void onEntityTouched(PhotoView view, MultiTouchEntity entity) {
        List<MultiTouchEntity> entities = view.getEntities();
        entities.remove(entity);
        entities.add(entity);
        view.invalidate();
    }

    /**
     * When the editor is left for good, its entities and sticker bitmaps are let go.
     */
    @Override
    public void onEditorClosed() {
        if (isFinishing()) {
            EntityCache.getInstance().getEntities().clear();
            EntityCache.getInstance().bitmapCache.clear();
        }
    }
}
