/*
 * A single test with no asserts. It idles the main looper after setup, walks the decor view for
 * texts, and reads the last permission request from the shadow. Only then does it force a
 * fixed-size layout and draw, so the picture's size does not depend on the window Robolectric gave
 * the activity.
 */
package com.selnevik.effects.piceditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevik.effects.piceditor.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric: the App class starts, then MainActivity comes on screen as it
 * does for a new user. Prints the texts the screen shows and writes a PNG of it to target/start/main.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs messages posted during setup, so views they change are in their final state before
        // anything is read.
        shadowOf(activity.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        // The shadow returns null when no request was made; both calls read the same last request.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null
                ? null : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            System.out.println("Permission request: " + String.join(", ", asked));
        }
        int width = 1080, height = 1920;
        // Exact specs give the picture a fixed 1080 x 1920 size whatever size the window had;
        // measure and layout must come before draw.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/main.png");
        // Creates target/start if it is missing. An existing folder is fine, and the result is not
        // checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any of its parents is not visible, so returning here
        // skips a hidden branch as a whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels are printed; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
