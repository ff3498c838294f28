package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's TJConnectListener (not served here).
 */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
