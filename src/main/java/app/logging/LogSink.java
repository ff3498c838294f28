/*
 * Destination that receives each finished JSON log string for output.
 */
package app.logging;

public interface LogSink {
    void write(String json);
}
