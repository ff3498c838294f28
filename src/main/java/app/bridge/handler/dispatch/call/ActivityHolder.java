package app.bridge.handler.dispatch.call;

import app.core.api.UrlBuilder;
import app.util.JsonBuilder;

import com.web.base.ui.WebActivity;

import org.json.JSONObject;

public class ActivityHolder {

    static {
        UrlBuilder.sign("T19V");
        UrlBuilder.sign("T19W");
        UrlBuilder.sign("T19X");
        UrlBuilder.sign("T19Q");
        UrlBuilder.sign("T19R");
        UrlBuilder.sign("T15U");
    }

    public WebActivity activity;

    public JSONObject buildJson(boolean status, String message) {
        return JsonBuilder.buildResult(status, message);
    }

    public JSONObject buildJsonWithMessage(boolean status, String errorCode, String errorMsg) {
        return JsonBuilder.buildResultWithCode(status, errorCode, errorMsg);
    }

    public JSONObject buildJsonWithData(boolean status, String message, JSONObject data) {
        return JsonBuilder.buildResultWithData(status, message, data);
    }

    public String buildString(String callbackId, String errorCode, String errorMsg) {
        return JsonBuilder.buildErrorString(callbackId, errorCode, errorMsg);
    }

}
