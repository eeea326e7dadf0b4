// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final long id;
    public final String text;
    public final User user;

    public Tweet(long id, String text, User user) {
        this.id = id;
        this.text = text;
        this.user = user;
    }
}
