// Stand-in for Twitter's SDK (not served by the registries reached here): called members only.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a timeline: a row a tweet, its author and text, in the given style. */
public class TweetTimelineListAdapter extends BaseAdapter {
    private final Context context;
    private final Timeline<Tweet> timeline;
    private final int textColor;
    private final int backgroundColor;
    private List<Tweet> tweets = new ArrayList<Tweet>();

    TweetTimelineListAdapter(Builder builder) {
        context = builder.context;
        timeline = builder.timeline;
        // sorted attribute ids: textColor, background
        TypedArray style = context.obtainStyledAttributes(builder.styleResId,
                new int[] {android.R.attr.textColor, android.R.attr.background});
        textColor = style.getColor(0, Color.BLACK);
        backgroundColor = style.getColor(1, Color.WHITE);
        style.recycle();
        refresh(null);
    }

    /** Loads the timeline again; the callback hears success, or failure without a usable SDK. */
    public void refresh(Callback<TimelineResult<Tweet>> callback) {
        try {
            Twitter.checkAuthorized();
        } catch (TwitterException e) {
            if (callback != null) {
                callback.failure(e);
            }
            return;
        }
        // This stub reads TweetStore at once and calls back before refresh returns; Twitter's SDK
        // loads the timeline over the network and answers the callback later.
        tweets = timeline.fetch();
        notifyDataSetChanged();
        if (callback != null) {
            callback.success(new Result<TimelineResult<Tweet>>(new TimelineResult<Tweet>(tweets)));
        }
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Each row here is a plain layout with only an author line and the text; Twitter's SDK
            // shows each tweet as a full tweet view with avatar and media.
            view = LayoutInflater.from(context).inflate(R.layout.tw__tweet_row, parent, false);
        }
        view.setBackgroundColor(backgroundColor);
        Tweet tweet = tweets.get(position);
        TextView author = (TextView) view.findViewById(R.id.tw__tweet_author);
        author.setText(tweet.user.name + " @" + tweet.user.screenName);
        author.setTextColor(textColor);
        TextView text = (TextView) view.findViewById(R.id.tw__tweet_text);
        text.setText(tweet.text);
        text.setTextColor(textColor);
        return view;
    }

    public static class Builder {
        private final Context context;
        private Timeline<Tweet> timeline;
        private int styleResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(Timeline<Tweet> timeline) {
            this.timeline = timeline;
            return this;
        }

        public Builder setViewStyle(int styleResId) {
            this.styleResId = styleResId;
            return this;
        }

        /** Tweet actions (like, share) are not part of this stand-in: nothing calls back. */
        public Builder setOnActionCallback(Callback<Tweet> actionCallback) {
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(this);
        }
    }
}
