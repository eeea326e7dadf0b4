// Stand-in for Twitter's service (not reachable here): the tweets the timelines read. Only a
// caller fills it (a test, the start example); the app itself never does.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class TweetStore {
    private static final List<Tweet> tweets = new ArrayList<Tweet>();
    private static final Map<String, List<Tweet>> groups = new HashMap<String, List<Tweet>>();

    /** Posts a tweet; the newest comes first. */
    public static synchronized void add(Tweet tweet) {
        tweets.add(0, tweet);
    }

    public static synchronized void addToCollection(long collectionId, Tweet tweet) {
        addToGroup("collection:" + collectionId, tweet);
    }

    public static synchronized void addToList(String ownerScreenName, String slug, Tweet tweet) {
        addToGroup("list:" + ownerScreenName + "/" + slug, tweet);
    }

    public static synchronized void clear() {
        tweets.clear();
        groups.clear();
    }

    private static void addToGroup(String key, Tweet tweet) {
        if (!groups.containsKey(key)) {
            groups.put(key, new ArrayList<Tweet>());
        }
        groups.get(key).add(0, tweet);
    }

    static synchronized List<Tweet> select(Predicate<Tweet> predicate, int max) {
        List<Tweet> selected = new ArrayList<Tweet>();
        for (Tweet tweet : tweets) {
            if (selected.size() < max && predicate.test(tweet)) {
                selected.add(tweet);
            }
        }
        return selected;
    }

    static synchronized List<Tweet> collection(long collectionId) {
        return new ArrayList<Tweet>(groups.getOrDefault("collection:" + collectionId, new ArrayList<Tweet>()));
    }

    static synchronized List<Tweet> list(String ownerScreenName, String slug) {
        return new ArrayList<Tweet>(groups.getOrDefault("list:" + ownerScreenName + "/" + slug, new ArrayList<Tweet>()));
    }
}
