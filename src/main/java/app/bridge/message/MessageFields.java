package app.bridge.message;

public class MessageFields {
    public String name;
    public String type;
    public String version;
    public String url;
    public String title;
    public String content;
}
