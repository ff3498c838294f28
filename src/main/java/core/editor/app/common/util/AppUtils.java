package core.editor.app.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Small app-wide helpers.
 */
public class AppUtils {

    /**
     * Tells the user that the image has been shared.
     */
    public static void notifyShared(Context context) {
        // The message is a fixed literal string, not a string resource.
        Toast.makeText(context, "Shared", Toast.LENGTH_SHORT).show();
    }
}
