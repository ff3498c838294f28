package com.github.bean;

/**
 * Install referrer details, serialised with Gson under these field names.
 */
public class AppInstallReferrer {
    public String install_referrer;
    public long referrer_click_timestamp_seconds;
    public long install_begin_timestamp_seconds;
    public long referrer_click_timestamp_server_seconds;
    public long install_begin_timestamp_server_seconds;
    public String install_version;
    public boolean google_play_instant;
}
