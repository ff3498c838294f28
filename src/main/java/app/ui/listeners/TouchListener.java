/*
 * Callback that forwards a raw MotionEvent to its implementer.
 */
package app.ui.listeners;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchEvent(MotionEvent event);
}
