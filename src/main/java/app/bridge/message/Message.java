package app.bridge.message;

import app.core.api.UrlBuilder;

import json.util.JsonUtils;

import org.json.JSONObject;

public class Message {
    public JSONObject json;
    public JSONObject data;
    public String callbackId = "";
    public String handlerName = "";

    public static Message parse(String messageString) {
        try {
            JSONObject sent = new JSONObject(messageString);
            Message msg = new Message();
            msg.json = sent;
            msg.handlerName = JsonUtils.optString(sent, UrlBuilder.sign(""));
            msg.callbackId = JsonUtils.optString(sent, UrlBuilder.sign(""));
            msg.data = JsonUtils.optJsonObject(sent, UrlBuilder.sign(""));
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject getData() {
        return data;
    }

    public String getHandlerName() {
        return handlerName;
    }
}
