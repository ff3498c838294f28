package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's TJPlacement (not served here): a named placement whose content
 * requests always fail with "no content", so its content is never ready.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        if (listener != null) {
            listener.onRequestFailure(this, new TJError(204, "No content available for placement " + name));
        }
    }

    public boolean isContentReady() {
        return false;
    }

    /** Never reached while no content is ready; shows nothing. */
    public void showContent() {
    }
}
