// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.tweetui;

import java.util.List;

/** A timeline: its items from the tweet store, newest first. */
public interface Timeline<T> {
    List<T> fetch();
}
