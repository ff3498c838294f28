/*
 * Callback receiving the PhotoItem of a tapped entry, as PhotoGridAdapter sends it.
 */
package app.ui.listeners;

import app.model.PhotoItem;

public interface ItemListener {
    void onItemClicked(PhotoItem photoItem);
}
