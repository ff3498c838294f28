/*
 * Robolectric tests of how the offer-wall config inside a payload becomes providers. The checks
 * read the log lines the code writes: a size line under Logger.TAG and provider lines under the
 * OfferWall tag.
 */
package app.ads.mediation.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.web.base.ui.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.core.util.Logger;

@RunWith(RobolectricTestRunner.class)
public class OfferWallManagerTest {

    /**
     * Returns the messages logged so far under the tag, in order, taken from Robolectric's
     * captured log.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** setPayload hands the offer-wall config to the ads: only complete, known providers are made. */
    @Test
    public void payloadBuildsOnlyCompleteKnownProviders() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        JSONObject payload = new JSONObject("{\"config\":["
                + "{\"name\":\"tapjoy\",\"config\":{}},"
                + "{\"name\":\"fyber\",\"config\":{\"client_key\":\"k\"}},"
                + "{\"name\":\"other\",\"config\":{\"client_key\":\"k\"}},"
                + "{\"name\":\"IronSource\",\"config\":{\"client_key\":\"is-key\"}},"
                + "{\"name\":\"fyber\",\"config\":{\"client_key\":\"k\",\"app_id\":\"a\"}}]}");
        // The five entries are, in order: one with an empty config, one missing app_id, one with
        // an unknown name, one with only client_key, and a complete one. The size line asserted
        // below expects two providers to be built.
        activity.setPayload("user1", payload);

        assertNotNull(activity.getAdsHelper());
        assertTrue(logs(Logger.TAG).contains("OfferWallManager size: 2"));
        List<String> providerLogs = logs("OfferWall");
        // Exactly one provider line is logged for the complete entry's name, and none for the name
        // whose config was empty.
        assertEquals(1, providerLogs.stream().filter(m -> m.startsWith("Fyber")).count());
        assertEquals(0, providerLogs.stream().filter(m -> m.startsWith("TapJoy")).count());
        // The stand-in networks have nothing to offer.
        assertTrue(activity.getAdsHelper().getAvailableOfferWalls().isEmpty());
    }

    /** An entry without its nested config ends the parsing; later entries are skipped. */
    @Test
    public void entryWithoutConfigEndsParsing() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The manager is built directly so that init runs on a payload whose first entry has no
        // nested config.
        OfferWallManager manager = new OfferWallManager(activity, activity);
        manager.init("user1", new JSONObject("{\"config\":[{\"name\":\"fyber\"},"
                + "{\"name\":\"fyber\",\"config\":{\"client_key\":\"k\",\"app_id\":\"a\"}}]}"));
        // The size is 0, not 1: parsing stops at the first entry, so the complete second entry is
        // never reached.
        assertTrue(logs(Logger.TAG).contains("OfferWallManager size: 0"));
    }
}
