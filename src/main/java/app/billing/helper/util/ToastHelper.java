/*
 * Shows short toasts through one shared Toast built from the application context. Later calls
 * change that toast's text instead of creating a new one.
 */
package app.billing.helper.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {

    public static long lastCallTime;
    public static long lastShownTime;
    public static Toast toast;
    public static String lastMessage;

    public static void show(Context context, String message) {

        // An empty message or a null context shows nothing, but the timestamp copy at the end
        // still runs.
        if (!TextUtils.isEmpty(message) && context != null) {

            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.show();
                lastShownTime = System.currentTimeMillis();
            } else {
                lastCallTime = System.currentTimeMillis();
                if (message.equals(lastMessage)) {
                    // Each call ends by copying lastCallTime into lastShownTime, so a repeated
                    // message is shown again only if the clock has moved. Two calls at 1000 ms
                    // show it once; a call at 1001 ms shows it again.
                    if (lastCallTime - lastShownTime > 0) {
                        toast.show();
                    }
                } else {
                    lastMessage = message;
                    toast.setText(message);
                    toast.show();
                }
            }
        }
        lastShownTime = lastCallTime;
    }
}
