package com.github.bean;

/**
 * The app and device details sent with the registration.
 */
public class AppInfo {
    private final String bundleId;
    private final String appVersion;
    private final String deviceUserAgent;
    private String installReferrer;
    private String kochavaDeviceId;
    private String advertisingId;

    public AppInfo(String bundleId, String appVersion, String deviceUserAgent) {
        this.bundleId = bundleId;
        this.appVersion = appVersion;
        this.deviceUserAgent = deviceUserAgent;
    }

    /**
     * Sets the ids collected before the registration.
     */
    public void init(String installReferrer, String kochavaDeviceId, String advertisingId) {
        this.installReferrer = installReferrer;
        this.kochavaDeviceId = kochavaDeviceId;
        this.advertisingId = advertisingId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceUserAgent() {
        return deviceUserAgent;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getKochavaDeviceId() {
        return kochavaDeviceId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }
}
