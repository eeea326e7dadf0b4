// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/** The tweets of a collection. */
public class CollectionTimeline implements Timeline<Tweet> {
    private final long id;

    CollectionTimeline(long id) {
        this.id = id;
    }

    @Override
    public List<Tweet> fetch() {
        return TweetStore.collection(id);
    }

    public static class Builder {
        private long id;

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public CollectionTimeline build() {
            return new CollectionTimeline(id);
        }
    }
}
