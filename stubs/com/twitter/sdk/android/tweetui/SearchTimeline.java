// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/** The tweets whose text contains the query, ignoring case. */
public class SearchTimeline implements Timeline<Tweet> {
    private final String query;

    SearchTimeline(String query) {
        this.query = query.toLowerCase();
    }

    @Override
    public List<Tweet> fetch() {
        return TweetStore.select(tweet -> tweet.text.toLowerCase().contains(query), 30);
    }

    public static class Builder {
        private String query;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query);
        }
    }
}
