/*
 * Drives AddTextActivity through its own views. Fonts come from a fonts folder in the external
 * cache, the colour comes from the activity's ColorDialog, and done sets a RESULT_OK intent
 * carrying text, textColor and fontPath. The first test seeds the folder with one font copied from
 * test resources and one non-font file. The second test leaves the folder absent.
 */
package com.selnevik.effects.piceditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.selnevik.effects.piceditor.R;

import core.editor.app.common.color.ColorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {

    /** A font file of the folder is listed and chosen, a colour picked in the dialog, and done returns all three. */
    @Test
    public void fontColourAndTextComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File fonts = new File(app.getExternalCacheDir(), "fonts");
        fonts.mkdirs();
        File font = new File(fonts, "clock.ttf");
        // The font is read from the test classpath; a missing resource would give a null stream,
        // and Files.copy would throw.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            Files.copy(in, font.toPath());
        }
        // A one-byte .txt file beside the font; the item count of 1 below shows it is left out of
        // the list.
        Files.write(new File(fonts, "readme.txt").toPath(), new byte[] {1});

        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        assertEquals(1, activity.fontAdapter.getItemCount());
        // RecyclerView creates its row views only on layout, so without measure and layout
        // getChildAt(0) would have no row to click.
        activity.fontList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        activity.fontList.layout(0, 0, 1080, 1000);
        activity.fontList.getChildAt(0).performClick();
        assertEquals(font.getPath(), activity.fontPath);
        // Choosing a font loads it into the text field, so the field's typeface is no longer the
        // default one.
        assertNotSame(Typeface.DEFAULT, activity.textInput.getTypeface());

        activity.findViewById(R.id.btn_color).performClick();
        ColorDialog dialog = activity.colorDialog;
        assertTrue(dialog.isShowing());
        // The fourth swatch is the one that gives red.
        dialog.swatches[3].performClick();
        assertEquals(Color.RED, dialog.colorPanel.getColor());
        dialog.okButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.RED, activity.textInput.getCurrentTextColor());
        // Opening the dialog again shows the colour last accepted, not a reset value.
        activity.findViewById(R.id.btn_color).performClick();
        assertEquals(Color.RED, dialog.colorPanel.getColor());
        dialog.okButton.performClick();

        activity.textInput.setText("Hello");
        activity.findViewById(R.id.btn_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("Hello", data.getStringExtra("text"));
        assertEquals(Color.RED, data.getIntExtra("textColor", 0));
        assertEquals(font.getPath(), data.getStringExtra("fontPath"));
    }

    /** With no fonts folder the list stays empty and done returns no font. */
    @Test
    public void noFontFolderGivesNoFont() {
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // With no folder the count is 0, and done still finishes with a result intent, whose
        // fontPath extra is absent.
        assertEquals(0, activity.fontAdapter.getItemCount());
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(null, shadowOf(activity).getResultIntent().getStringExtra("fontPath"));
    }
}
