// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
