package core.editor.app.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.HyperLog;

/**
 * Records the app's events through HyperLog.
 */
public class Analytics {
    public static Analytics instance;

    /**
     * Created on first use. It is synchronized so two threads cannot each create an instance.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    /**
     * Logs the event as an info entry holding its name and category.
     */
    public void logEvent(String name, String category) {
        JSONObject data = new JSONObject();
        try {
            data.put("name", name);
            data.put("category", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HyperLog.logInfo(data);
    }
}
