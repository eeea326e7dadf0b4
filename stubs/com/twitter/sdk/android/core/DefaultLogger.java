// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.core;

import android.util.Log;

/** Logs what the SDK reports at or above its level. */
public class DefaultLogger {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    void log(int priority, String message) {
        if (priority >= level) {
            Log.println(priority, "Twitter", message);
        }
    }
}
