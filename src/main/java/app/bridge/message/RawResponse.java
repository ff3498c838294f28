package app.bridge.message;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.core.api.UrlBuilder;

import json.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RawResponse {

    public String raw;
    public JSONObject json;

    public RawResponse(String raw) {
        this.raw = raw;
        try {
            json = new JSONObject(raw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final JSONObject getResponseData() {
        if (json == null) return null;
        return JsonUtils.optJsonObject(json, UrlBuilder.sign(""));
    }

    public String getMessage() {
        JSONObject data = getResponseData();
        if (data == null) return "";
        return JsonUtils.optString(data, UrlBuilder.sign(""));
    }

    public final boolean isSuccess() {
        return UrlBuilder.sign("").equalsIgnoreCase(getStatus());
    }

    public boolean hasJson() {
        return json != null;
    }


    public final String getStatus() {
        if (json == null)
            return "";
        return JsonUtils.optString(json, UrlBuilder.sign(""));
    }

    public String getRawJson() {
        if (json == null)
            return TextUtils.isEmpty(raw) ? "" : raw;
        return json.toString();
    }

    public boolean isValid() {
        return hasCallback() && isSuccess() && URLUtil.isValidUrl(getMessage());
    }

    public boolean hasCallback() {
        JSONObject data = getResponseData();
        return data != null && JsonUtils.optBoolean(data, UrlBuilder.sign(""));
    }
}
