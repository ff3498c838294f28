package json.util;

/**
 * Set-up step of the JSON helpers, called first by SdkEntry.init. JsonUtils needs no set-up, so it
 * does nothing.
 */
public final class JsonConfig {

    private JsonConfig() {
    }

    /**
     * It does nothing, so calling it more than once has no effect.
     */
    public static void init() {
    }
}
