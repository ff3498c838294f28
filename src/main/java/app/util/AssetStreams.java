package app.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files from the app's assets.
 */
public class AssetStreams {

    /**
     * Opens the asset at path as it is stored; gives null when it can't be opened. The package name
     * is taken for the callers' form and not used.
     */
    public static InputStream openAsset(AssetManager assets, String path, String packageName) {
        try {
            return assets.open(path);
        } catch (IOException e) {
            // A missing asset gives null instead of an exception, so callers must allow for it.
            return null;
        }
    }

    /**
     * Closes a stream that openAsset gave; null is allowed.
     */
    public static void close(InputStream is) {
        try {
            // An error in closing is ignored.
            if (is != null) is.close();
        } catch (IOException ignored) {
        }
    }
}
