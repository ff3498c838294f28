package app.bridge.handler;

import android.content.Context;

public interface Initializer {
    void init(Context context);
}
