package com.kochava.base;

import android.content.Context;

/**
 * Stand-in for the Kochava attribution tracker (com.kochava.base.Tracker), which no registry here
 * serves. It answers as a tracker with no attribution: configure is remembered (isConfigured),
 * but there is no attribution and no device id, and events and identity links go nowhere.
 */
public final class Tracker {
    private static Configuration configuration;

    private Tracker() {
    }

    public static void configure(Configuration config) {
        configuration = config;
    }

    public static boolean isConfigured() {
        return configuration != null;
    }

    /** No attribution: always empty. */
    public static String getAttribution() {
        return "";
    }

    /** No device id: always empty. */
    public static String getDeviceId() {
        return "";
    }

    public static void setIdentityLink(IdentityLink identityLink) {
    }

    public static void sendEvent(Event event) {
    }

    /** Tracker settings; the listener is never called, as no attribution arrives. */
    public static final class Configuration {
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            return this;
        }
    }

    /** An event, standard (numeric type) or custom (name); sent nowhere. */
    public static final class Event {
        public Event(int eventType) {
        }

        public Event(String eventName) {
        }

        public Event setContentType(String value) {
            return this;
        }

        public Event setDescription(String value) {
            return this;
        }

        public Event setContentId(String value) {
            return this;
        }

        public Event setAdType(String value) {
            return this;
        }

        public Event setAdPlacement(String value) {
            return this;
        }

        public Event setName(String value) {
            return this;
        }

        public Event setCurrency(String value) {
            return this;
        }

        public Event setPrice(double value) {
            return this;
        }
    }

    /** Identity values linked to the install; sent nowhere. */
    public static final class IdentityLink {
        public IdentityLink add(String key, String value) {
            return this;
        }
    }
}
