// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class TwitterConfig {
    final DefaultLogger logger;
    final TwitterAuthConfig authConfig;

    private TwitterConfig(Builder builder) {
        logger = builder.logger;
        authConfig = builder.authConfig;
    }

    public static class Builder {
        private DefaultLogger logger = new DefaultLogger(Log.INFO);
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        /**
         * The flag is ignored in this stub; in Twitter's SDK it turns on debug logging.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
