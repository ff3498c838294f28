/*
 * Appends each written entry, followed by a newline, to one file in the app's files folder,
 * through a single shared instance.
 */
package app.logging;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * HyperLog's default sink: appends each entry as one line to a log file in the app's files folder.
 */
public class DefaultLogSink implements LogSink {
    public static final String FILE_NAME = "hyperlog.log";
    public static DefaultLogSink instance;

    public File file;

    public DefaultLogSink(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    public static synchronized DefaultLogSink getInstance(Context context) {
        // The application context is kept, so the shared instance holds no activity.
        if (instance == null) instance = new DefaultLogSink(context.getApplicationContext());
        return instance;
    }

    @Override
    public synchronized void write(String json) {
        // Each write reopens the file in append mode, so earlier entries stay. Because the method
        // is synchronized, lines from concurrent writers don't interleave.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(json);
            writer.write('\n');
        } catch (IOException e) {
            // A failed write is dropped after its trace is printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
