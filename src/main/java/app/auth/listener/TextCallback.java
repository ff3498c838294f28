/*
 * Callback for one string; DeviceInfo delivers the advertising ID through it, sometimes from a
 * background thread.
 */
package app.auth.listener;

public interface TextCallback {
    void onValue(String value);
}
