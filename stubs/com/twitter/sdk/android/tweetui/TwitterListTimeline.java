// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/** The tweets of a list, named by its slug and its owner. */
public class TwitterListTimeline implements Timeline<Tweet> {
    private final String slug;
    private final String ownerScreenName;

    TwitterListTimeline(String slug, String ownerScreenName) {
        this.slug = slug;
        this.ownerScreenName = ownerScreenName;
    }

    @Override
    public List<Tweet> fetch() {
        return TweetStore.list(ownerScreenName, slug);
    }

    public static class Builder {
        private String slug;
        private String ownerScreenName;

        public Builder slugWithOwnerScreenName(String slug, String ownerScreenName) {
            this.slug = slug;
            this.ownerScreenName = ownerScreenName;
            return this;
        }

        public TwitterListTimeline build() {
            return new TwitterListTimeline(slug, ownerScreenName);
        }
    }
}
