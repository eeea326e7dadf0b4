// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
