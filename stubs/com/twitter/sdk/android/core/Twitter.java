// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.core;

import android.util.Log;

/** Holds the configuration the app initialised the SDK with. */
public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** Fails unless the SDK was initialised with a consumer key and secret. */
    public static synchronized void checkAuthorized() {
        if (config == null) {
            throw new TwitterException("Twitter is not initialized");
        }
        TwitterAuthConfig auth = config.authConfig;
        if (auth == null || auth.consumerKey == null || auth.consumerKey.isEmpty()
                || auth.consumerSecret == null || auth.consumerSecret.isEmpty()) {
            config.logger.log(Log.ERROR, "No consumer key and secret");
            throw new TwitterException("No consumer key and secret");
        }
    }
}
