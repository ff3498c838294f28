package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's TJSetUserIDListener (not served here).
 */
public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String error);
}
