/*
 * Runs the editing path end to end under Robolectric with native graphics. MainActivity's start
 * opens the frame choice, and the second template opens PipEditActivity. A photo comes from a fake
 * media provider, then a sticker and a text are added, moved and scaled by touch. Saving produces
 * the share screen's intent with a real PNG. A second test saves the editor's state, sends it
 * through a Parcel and rebuilds the editor from it. EntityCache's singleton is cleared before each
 * test and again before the rebuild, so entities found afterwards come from the saved state.
 */
package com.selnevik.effects.piceditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnevik.effects.piceditor.ImageEntity;
import com.selnevik.effects.piceditor.MultiTouchEntity;
import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.widgets.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.collage.sticker.EntityCache;
import app.collage.sticker.sticker.TouchControllerTest;

/** From the home screen's start button to the share screen, through the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipEditFlowTest {
    /** The device's images as MediaStore gives them: one PNG. */
    public static class Media extends ContentProvider {
        /**
         * Static so the provider instance that Robolectric creates can find the file addPhoto
         * wrote; it is set before any query.
         */
        static File photo;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{7L, "photo.png", photo.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Entities live in this singleton across activities and tests; nulling it gives each test
        // an empty editor.
        EntityCache.instance = null;
    }

    private ActivityController<PipEditActivity> openEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called directly with a null view; it starts the frame choice just as the Start button
        // does in MainActivityTest.
        main.startedBtn(null);
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(2, select.getIntExtra("methodType", 0));
        PipFrameSelectActivity frames = Robolectric.buildActivity(PipFrameSelectActivity.class, select).setup().get();
        RecyclerView list = frames.findViewById(R.id.rv_templates);
        // Three templates. The second row is clicked through getChildAt(1), which works because
        // setup has already laid out the list.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Intent edit = shadowOf(frames).getNextStartedActivity();
        assertEquals("assets://frames/frame_diamond.png", frames.templates.get(1).getPreviewPath());
        // assertSame holds because the extra is not parcelled within this test; the intent carries
        // the same template object.
        assertSame(frames.templates.get(1), edit.getParcelableExtra(PipEditActivity.EXTRA_TEMPLATE));
        // Returns the controller, not the activity, so the state test can call saveInstanceState
        // and reuse its intent.
        return Robolectric.buildActivity(PipEditActivity.class, edit).setup();
    }

    private void addPhoto(PipEditActivity editor) throws Exception {
        // A 200 x 100 red PNG in the editor's cache folder; its width and colour are checked once
        // the photo is placed and again after saving.
        Media.photo = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(Media.photo)) {
            Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Media.class, "media");
        // Queries go to Media, but opening the image is answered separately: the resolver's shadow
        // returns the file's bytes for the one URI with id 7.
        shadowOf(editor.getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://media/external/images/media/7"), () -> {
                    try {
                        return new FileInputStream(Media.photo);
                    } catch (IOException e) {
                        // The supplier cannot throw a checked exception, so the IOException is
                        // wrapped.
                        throw new IllegalStateException(e);
                    }
                });
        editor.findViewById(R.id.btn_pick_photo).performClick();
        GridView grid = editor.findViewById(R.id.grid_photos);
        assertEquals(1, grid.getCount());
        // The grid's view for position 0 is built through its adapter and clicked, which adds the
        // photo as the first entity.
        grid.getAdapter().getView(0, null, grid).performClick();
    }

    @Test
    public void framePhotoStickerTextTouchAndSave() throws Exception {
        PipEditActivity editor = openEditor().get();
        PhotoView view = editor.findViewById(R.id.photo_view);
        assertNotNull(view.frame);
        RecyclerView bar = editor.findViewById(R.id.rv_frame_bar);
        // The chosen second frame is marked in the frame bar by its overlay; the first frame is
        // not.
        assertEquals(View.VISIBLE, bar.getChildAt(1).findViewById(R.id.overlay).getVisibility());
        assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.overlay).getVisibility());

        addPhoto(editor);
        List<MultiTouchEntity> entities = view.getEntities();
        ImageEntity photo = (ImageEntity) entities.get(0);
        assertEquals(Uri.parse("content://media/external/images/media/7"), photo.imageUri);
        // The entity's width is the bitmap's 200 pixels, so it was decoded from the supplied
        // stream.
        assertEquals(200, photo.getWidth());

        RecyclerView stickers = editor.findViewById(R.id.rv_stickers);
        stickers.getChildAt(0).performClick();
        assertEquals(2, entities.size());

        editor.findViewById(R.id.btn_add_text).performClick();
        ShadowActivity.IntentForResult text = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddTextActivity.class.getName(), text.intent.getComponent().getClassName());
        // The AddTextActivity result is supplied by hand. fontPath names a file that does not
        // exist, and the text is still added as a third entity.
        shadowOf(editor).receiveResult(text.intent, Activity.RESULT_OK, new Intent()
                .putExtra("text", "Hi").putExtra("textColor", Color.BLUE).putExtra("fontPath", "/none.ttf"));
        assertEquals(3, entities.size());
        MultiTouchEntity label = entities.get(2), sticker = entities.get(1);

        // The text lies on top of the sticker at the centre: a drag moves only it, a pinch doubles it.
        float x = label.getCenterX(), y = label.getCenterY(), scale = label.getScaleX();
        TouchControllerTest.touch(view, MotionEvent.ACTION_DOWN, x, y);
        TouchControllerTest.touch(view, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        TouchControllerTest.touch(view, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertEquals(x + 30, label.getCenterX(), 0.01);
        assertEquals(y + 20, label.getCenterY(), 0.01);
        assertEquals(x, sticker.getCenterX(), 0.01);
        TouchControllerTest.touch(view, MotionEvent.ACTION_DOWN, x + 20, y + 20);
        // The pointer index 1 is shifted into the action's index bits. The fingers start 20 apart
        // at x + 20 and x + 40, and the move puts them 40 apart at x + 10 and x + 50, so the scale
        // doubles.
        TouchControllerTest.touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, x + 20, y + 20, x + 40, y + 20);
        TouchControllerTest.touch(view, MotionEvent.ACTION_MOVE, x + 10, y + 20, x + 50, y + 20);
        assertEquals(2 * scale, label.getScaleX(), 0.001);

        // Saving renders the view into a file and starts the share screen for a result, passing
        // the file's path.
        editor.findViewById(R.id.btn_save_image).performClick();
        ShadowActivity.IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CMSaveShareImageActivity.class.getName(), share.intent.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(share.intent.getStringExtra("imagePath")));
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(Color.rgb(56, 142, 60), saved.getPixel(2, 2));
        // The saved image has the view's width. Pixel (2, 2) must have one fixed colour, and (20,
        // half height) must be the photo's red.
        assertEquals(Color.RED, saved.getPixel(20, view.getHeight() / 2));
    }

    /** Once the process is gone, the saved state (parcelled) gives back the frame and the photo, reloaded. */
    @Test
    public void savedStateRestoresFrameAndPhoto() throws Exception {
        ActivityController<PipEditActivity> controller = openEditor();
        addPhoto(controller.get());
        // A sticker is added as well, yet only one entity comes back after the rebuild.
        controller.get().addSticker("circle.png");
        // The photo's centre before saving; it is compared exactly after the rebuild.
        float photoX = controller.get().photoView.getEntities().get(0).getCenterX();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing and reading a Parcel makes every saved value go through parcelling, which an
        // in-memory Bundle alone would not.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The test's class loader lets the Bundle find the app's Parcelable classes.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        // Empty, as it would be in a new process, so the restored entities can only come from the
        // Bundle.
        EntityCache.instance = null;

        PipEditActivity editor = Robolectric.buildActivity(PipEditActivity.class,
                controller.getIntent()).setup(restored).get();
        assertEquals("assets://frames/frame_diamond.png", editor.template.getPreviewPath());
        List<MultiTouchEntity> entities = EntityCache.getInstance().getEntities();
        assertEquals(1, entities.size());
        ImageEntity photo = (ImageEntity) entities.get(0);
        // The drawable is loaded again from the URI, and the width of 200 shows it came from the
        // same photo.
        assertTrue(photo.getDrawable() != null && photo.getWidth() == 200);
        assertEquals(photoX, photo.getCenterX(), 0);
    }
}
