/*
 * Single-method callback for one result string; ThirdPartyTracker reports install referrer
 * outcomes through it.
 */
package app.auth.listener;

public interface ResultListener {
    void onResult(String result);
}
