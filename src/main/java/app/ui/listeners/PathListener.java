/*
 * Callback reporting a path change, given the previous path and the new one.
 */
package app.ui.listeners;

public interface PathListener {
    void onPathChanged(String oldPath, String newPath);
}
