/*
 * Checks that analytics events and direct info logs are written to the default sink's file only
 * once HyperLog.init has a non-empty key. Before each test, reset clears HyperLog's key and
 * dispatcher and the sink singleton, and deletes the file, so every test starts with logging off.
 * flush waits on HyperLog's executor so queued writes have finished before the file is checked.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import core.editor.app.common.util.Analytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HyperLogTest {
    private Application app;
    private File logFile;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between tests, so the key, dispatcher and sink set by an
        // earlier init would otherwise carry over.
        HyperLog.apiKey = null;
        HyperLog.dispatcher = null;
        DefaultLogSink.instance = null;
        logFile = new File(app.getFilesDir(), DefaultLogSink.FILE_NAME);
        logFile.delete();
    }

    private static void flush() throws Exception {
        // Waits for an empty task to run. On an executor that runs tasks in order, this means
        // every earlier write is done. A null executor means nothing was queued yet.
        if (HyperLog.executor != null) HyperLog.executor.submit(() -> { }).get();
    }

    /** Events reach the sink's file, one line each with level and app data, only once init has set a key. */
    @Test
    public void eventReachesSinkFileOnlyAfterInit() throws Exception {
        Analytics.getInstance().logEvent("early", "test");
        flush();
        assertFalse(logFile.exists());

        // An empty key counts as no key: the event logged after it still leaves no file.
        HyperLog.init(app, "", "user-1", "editor", true);
        Analytics.getInstance().logEvent("no_key", "test");
        flush();
        assertFalse(logFile.exists());

        HyperLog.init(app, "key", "user-1", "editor", true);
        Analytics.getInstance().logEvent("collage_share_1", "collage_share");
        HyperLog.logInfo(new JSONObject().put("step", 2));
        flush();

        List<String> lines = Files.readAllLines(logFile.toPath());
        // Two lines in call order: one for the analytics event, one for the logInfo call.
        assertEquals(2, lines.size());
        JSONObject entry = new JSONObject(lines.get(0));
        assertEquals("info", entry.getString("level"));
        assertEquals("collage_share_1", entry.getJSONObject("app_data").getString("name"));
        assertEquals("collage_share", entry.getJSONObject("app_data").getString("category"));
        assertEquals(app.getPackageName(), entry.getString("bundle_id"));
        assertEquals("user-1", entry.getString("user_uuid"));
        // init was passed true as its last argument, and each entry reports env as debug.
        assertEquals("debug", entry.getString("env"));
        assertEquals(2, new JSONObject(lines.get(1)).getJSONObject("app_data").getInt("step"));
    }
}
