// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.core.models;

public class User {
    public final String screenName;
    public final String name;

    public User(String screenName, String name) {
        this.screenName = screenName;
        this.name = name;
    }
}
