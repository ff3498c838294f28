/*
 * Callback carrying the integer position of a selected index.
 */
package app.ui.listeners;

public interface IndexListener {
    void onIndexSelected(int position);
}
