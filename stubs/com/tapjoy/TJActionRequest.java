package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's TJActionRequest (not served here): a purchase or reward request a
 * placement hands to its listener. This stand-in never makes one.
 */
public interface TJActionRequest {
}
