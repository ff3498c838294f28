/*
 * These tests open WebActivity the way SdkConfig's openWebPage starts it, with a config whose
 * message is a fixed page address. They check that the page loads with the bridge interface
 * attached, that each lifecycle step calls the page under a new callback id, and that the bridge
 * answers messages naming no known action with the error answer. toPage reads the last script sent
 * to the page back as the JSON message it carried. forgetConfig clears the singleton's config so
 * it does not reach the next test.
 */
package com.web.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import com.selnevik.effects.piceditor.activity.MainActivity;

import app.bridge.BridgeCaller;
import app.bridge.message.RawResponse;
import app.core.SdkConfig;
import app.core.api.UrlBuilder;
import app.util.JsonBuilder;
import wendu.webviewjavascriptbridge.WVJBWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The .invalid domain is reserved and never resolves.
     */
    private static final String PAGE = "https://page.invalid/index.html";

    @After
    public void forgetConfig() {
        SdkConfig.getInstance().configHolder.config = null;
    }

    /**
     * Opens the page as MainActivity's icon does. The saved page address sits under hidden keys,
     * which read as empty, so the test gives the config's page.
     */
    private static ActivityController<WebActivity> openWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkConfig.getInstance().configHolder.config = new RawResponse("{}") {
            @Override
            public String getMessage() {
                return PAGE;
            }
        };
        SdkConfig.getInstance().openWebPage(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Checks the target before building, so a wrong Intent fails here and not deep inside the
        // activity.
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, started);
    }

    private static JSONObject toPage(ShadowWebView web) throws Exception {
        String js = web.getLastEvaluatedJavascript();
        // The bridge sends "WebViewJavascriptBridge._handleMessageFromNative({...});", so the text
        // between the first '(' and the last ')' is the JSON message.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    @Test
    public void opensPageWithBridgeAndSendsLifecycleEvents() throws Exception {
        ActivityController<WebActivity> controller = openWebPage().create();
        ShadowWebView web = shadowOf(controller.get().getWebView());
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface(WVJBWebView.INTERFACE_NAME));
        // Creating the activity alone sends nothing to the page.
        assertNull(web.getLastEvaluatedJavascript());

        // Each lifecycle step calls the page once more, under a new callback id.
        String last = null;
        // start gives the first call; each loop pass checks the newest call, then takes the next
        // step: resume, pause, stop, destroy. That makes five calls, and the last is checked after
        // destroy.
        controller.start();
        for (int step = 0; step < 5; step++) {
            JSONObject call = toPage(web);
            assertEquals(UrlBuilder.sign(""), call.getString("handlerName"));
            // last starts as null, so the first id only has to be non-null.
            assertNotEquals(last, call.getString("callbackId"));
            last = call.getString("callbackId");
            if (step == 0) controller.resume();
            if (step == 1) controller.pause();
            if (step == 2) controller.stop();
            if (step == 3) controller.destroy();
        }
    }

    @Test
    public void bridgeAnswersEmptyAndUnknownMessagesWithError() throws Exception {
        WebActivity activity = openWebPage().setup().get();
        ShadowWebView web = shadowOf(activity.getWebView());
        WVJBWebView.Receiver page = (WVJBWebView.Receiver) web.getJavascriptInterface(WVJBWebView.INTERFACE_NAME);
        // The hidden strings read as empty: no message names an action, so each gets the error answer.
        String error = JsonBuilder.buildErrorString("", UrlBuilder.sign(""), UrlBuilder.sign(""));
        String[] messages = {"", "{\"name\":\"nothing\"}", "not json"};
        for (int i = 0; i < messages.length; i++) {
            // The registered handler name makes the bridge find the activity's handler; callbackId
            // js_i must come back as the answer's responseId.
            JSONObject call = new JSONObject().put("handlerName", BridgeCaller.handlerName)
                    .put("data", messages[i]).put("callbackId", "js_" + i);
            page.send(call.toString());
            // Receiver.send posts the message to the main looper, so it is handled only when the
            // looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject answer = toPage(web);
            assertEquals("js_" + i, answer.getString("responseId"));
            assertEquals(error, answer.getString("responseData"));
        }
    }
}
