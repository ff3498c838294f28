/*
 * Tests BridgeHandler.dispatch with a bare Message. A known handler name runs its action, which
 * answers once through the given callback with a success result built for the message's callback
 * id. An unknown name returns false and sends no answer.
 */
package app.bridge.handler.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.web.base.ui.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.bridge.message.Message;
import app.core.SdkEntry;
import app.core.api.UrlBuilder;
import app.util.JsonBuilder;

@RunWith(RobolectricTestRunner.class)
public class BridgeHandlerTest {

    /** The page's names are hidden, so the test sets the handler name a message would carry. */
    @Test
    public void dispatchesNamedActionWhichAnswersThroughItsCallback() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        BridgeHandler handler = new BridgeHandler(activity);
        List<String> answers = new ArrayList<>();

        Message message = new Message();
        message.handlerName = "MNO";
        message.callbackId = "cb7";
        // dispatch returns true for a name it handles; answers::add collects each string the
        // action sends back.
        assertTrue(handler.dispatch(message, answers::add));
        // The expected data holds the SDK version under the key that UrlBuilder.sign returns for
        // an empty name, wrapped as a success result for cb7.
        JSONObject version = new JSONObject().put(UrlBuilder.sign(""), SdkEntry.getVersion());
        assertEquals(JsonBuilder.buildResultWithData(true, "cb7", version).toString(), answers.get(0));
        assertTrue(answers.get(0).contains(SdkEntry.getVersion()));

        message.handlerName = "nothing";
        // The same message is reused with an unhandled name: dispatch returns false, and the size
        // check shows that no second answer was sent.
        assertFalse(handler.dispatch(message, answers::add));
        assertEquals(1, answers.size());
    }
}
