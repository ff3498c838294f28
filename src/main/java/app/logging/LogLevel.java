/*
 * Severity levels, each carrying the lowercase name written into the JSON "level" field.
 */
package app.logging;

public enum LogLevel {
    INFO("info"),
    WARNING("warning"),
    ERROR("error");

    private String name;

    private LogLevel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
