package app.bridge.message;

public class MessageFields {
    public String packageName;
    public String deviceId;
    public String version;
    public String advertisingId;
    public String appVersion;
    public String content;
}
