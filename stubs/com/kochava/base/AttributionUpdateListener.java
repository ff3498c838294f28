package com.kochava.base;

/**
 * Stand-in for the Kochava tracker's AttributionUpdateListener (not served here).
 */
public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
