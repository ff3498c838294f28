/*
 * Callbacks for an editor closing and for a touch on an entity inside a PhotoView.
 */
package app.ui.listeners;

import com.selnevik.effects.piceditor.MultiTouchEntity;
import com.selnevik.effects.piceditor.widgets.PhotoView;

public interface EditorListener {
    void onEditorClosed();

    void onEntityTouched(PhotoView view, MultiTouchEntity multiTouchEntity);
}
