/*
 * Tests CMSaveShareImageActivity, opened with an imagePath extra naming an 8 x 8 PNG in the app's
 * files folder. Each test starts through launch, which also clears FileProvider's static root
 * cache so content URIs map to this test's folder. The tests follow the share buttons into
 * ACTION_SEND intents and their result, the case where no activity can take the intent, and the
 * image and back buttons.
 */
package com.selnevik.effects.piceditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.selnevik.effects.piceditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CMSaveShareImageActivityTest {
    /**
     * Set by launch; later read to compare bytes and paths.
     */
    private File image;

    private CMSaveShareImageActivity launch() throws Exception {
        // FileProvider caches its roots statically, while Robolectric gives each test a new files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        image = new File(app.getFilesDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Eight by eight pixels is enough to give the preview a drawable, as the first test
            // checks.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, CMSaveShareImageActivity.class).putExtra("imagePath", image.getPath());
        return Robolectric.buildActivity(CMSaveShareImageActivity.class, intent).setup().get();
    }

    /** A share button sends the file as a readable content URI to its package; the fourth names none; a finished share is told. */
    @Test
    public void shareButtonsSendTheImage() throws Exception {
        CMSaveShareImageActivity activity = launch();
        assertNotNull(activity.previewView.getDrawable());
        activity.findViewById(R.id.btn_share_instagram).performClick();
        // Share buttons start their activity for a result, so the intent is read from the
        // for-result queue.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7777, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("image/*", sent.intent.getType());
        assertEquals("com.instagram.android", sent.intent.getPackage());
        // The stream is a content URI, not the file path, and the read flag lets the receiving
        // package open it. Reading it back through the resolver shows it maps to the saved file
        // byte for byte.
        Uri stream = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((sent.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }

        // The general share button sets no package, so any app matching the intent may take it.
        activity.findViewById(R.id.btn_share_more).performClick();
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertNull(sent.intent.getPackage());

        // Even a cancelled result is reported with the Shared toast.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
    }

    /** With no app to take the intent the user is told and nothing starts. */
    @Test
    public void missingAppShowsToast() throws Exception {
        CMSaveShareImageActivity activity = launch();
        // With checkActivities(true), Robolectric refuses to start intents that no registered
        // activity resolves, as a device without the target app would.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_share_whatsapp).performClick();
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The image opens the full-screen preview of the same file; back returns RESULT_OK to the editor. */
    @Test
    public void imageOpensPreviewAndBackReturnsOk() throws Exception {
        CMSaveShareImageActivity activity = launch();
        activity.findViewById(R.id.iv_share_image).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMShareImagePreviewActivity.class.getName(), opened.getComponent().getClassName());

        // The intent the share screen sent is used as it is to build the preview, so imagePath
        // arrives unchanged.
        CMShareImagePreviewActivity preview =
                Robolectric.buildActivity(CMShareImagePreviewActivity.class, opened).setup().get();
        assertEquals(image.getPath(), preview.imagePath);
        assertNull(preview.getSupportActionBar());
        preview.findViewById(R.id.btn_back).performClick();
        assertTrue(preview.isFinishing());

        // Back on the share screen sets RESULT_OK before finishing, and the editor that started it
        // reads that result.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
