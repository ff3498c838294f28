package app.util;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.api.UrlBuilder;

/**
 * Builds the bridge's answers to the page: a status and the callback id of the message answered,
 * with a message, data or an error code added. Like every key of the bridge's messages, the keys
 * go through UrlBuilder.sign.
 */
public final class JsonBuilder {

    private JsonBuilder() {
    }

    /** The status and the callback id. */
    public static JSONObject buildResult(boolean status, String callbackId) {
        // Every builder starts from this object, so the status and callback id are always set
        // first.
        JSONObject json = new JSONObject();
        try {
            json.put(UrlBuilder.sign(""), status);
            json.put(UrlBuilder.sign(""), callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The status and the callback id, with a message. */
    public static JSONObject buildResultWithCode(boolean status, String callbackId, String message) {
        JSONObject json = buildResult(status, callbackId);
        try {
            json.put(UrlBuilder.sign(""), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The status and the callback id, with data. */
    public static JSONObject buildResultWithData(boolean status, String callbackId, JSONObject data) {
        JSONObject json = buildResult(status, callbackId);
        try {
            json.put(UrlBuilder.sign(""), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** A failed answer with an error code and message, as text. */
    public static String buildErrorString(String callbackId, String errorCode, String errorMsg) {
        // The status is always false here.
        JSONObject json = buildResult(false, callbackId);
        try {
            json.put(UrlBuilder.sign(""), errorCode);
            json.put(UrlBuilder.sign(""), errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned as text, unlike the other builders.
        return json.toString();
    }
}
