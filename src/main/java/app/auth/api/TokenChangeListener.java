package app.auth.api;

/**
 * Receives each new expiration and access token, which AppAuth persists into its stored data.
 */
public interface TokenChangeListener {
    void onTokenChanged(String expiration, String accessToken);
}
