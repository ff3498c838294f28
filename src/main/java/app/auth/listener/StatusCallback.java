/*
 * Callback pair for error text and for named boolean status updates, handed by ApiClient to the
 * session.
 */
package app.auth.listener;

public interface StatusCallback {
    void onError(String msg);

    void onStatus(String status, boolean state);

}
