package app.collage.sticker.sticker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures named by a uri (content, file or resource) as drawables.
 */
public class DrawableLoader {
    /** Longest side of a loaded picture; bigger ones are decoded at a power-of-two fraction. */
    public static final int MAX_SIDE = 2048;

    /**
     * Returns null when the uri can't be opened or holds no picture.
     */
    public static Drawable loadFromUri(Context ctx, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The stream can't be rewound, so the uri is
            // opened again for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Integer division; e.g. 5000 x 3000 gives 5000, then 2500, then 1250, so the sample
            // size is 4 and the result is about 1250 x 750. An unreadable picture leaves the size
            // at -1, so the loop does not run.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            return bitmap == null ? null : new BitmapDrawable(ctx.getResources(), bitmap);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
