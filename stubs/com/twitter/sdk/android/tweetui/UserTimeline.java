// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/** A user's tweets. */
public class UserTimeline implements Timeline<Tweet> {
    private final String screenName;
    private final int maxItemsPerRequest;

    UserTimeline(String screenName, int maxItemsPerRequest) {
        this.screenName = screenName;
        this.maxItemsPerRequest = maxItemsPerRequest;
    }

    @Override
    public List<Tweet> fetch() {
        // Filters the in-memory TweetStore by screen name, where Twitter's SDK asks Twitter's API
        // for the user's tweets.
        return TweetStore.select(tweet -> tweet.user.screenName.equalsIgnoreCase(screenName), maxItemsPerRequest);
    }

    public static class Builder {
        private String screenName;
        private int maxItemsPerRequest = 30;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder maxItemsPerRequest(int maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName, maxItemsPerRequest);
        }
    }
}
