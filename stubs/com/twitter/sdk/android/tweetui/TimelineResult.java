// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.tweetui;

import java.util.List;

public class TimelineResult<T> {
    public final List<T> items;

    public TimelineResult(List<T> items) {
        this.items = items;
    }
}
