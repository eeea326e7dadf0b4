/*
 * Reuses the parent's load-and-show flow with other argument keys, the latest-topics call, and a
 * row layout picked by the display mode.
 */
package app.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.appyet.context.DisplayModes;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import java.util.List;

import api.ResultWrapper.ResultData;
import model.ForumTopic;

/**
 * Lists the forum's latest topics, title and author, as a plain list or as cards.
 */
public class ForumTopicFragment extends ForumBrowseFragment {
    private DisplayModes.DisplayMode displayMode;

    @Override
    protected void readArguments(Bundle arguments) {
        moduleId = arguments.getLong("ARG_MODULE_ID");
        // Null when the argument is missing; createAdapter then falls back to the plain row
        // layout.
        displayMode = (DisplayModes.DisplayMode) arguments.getSerializable("ARG_DISPLAY_MODE");
    }

    @Override
    protected ResultData<? extends List<?>> load() throws Exception {
        // Page 0 with size 20 asks the server for topics 0 to 19.
        return appContext.forumManager.getLatestTopics(moduleId, 0, 20);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ListAdapter createAdapter(List<?> items) {
        // Any mode but Card, including null, uses the plain item layout.
        final int itemLayout = displayMode == DisplayModes.DisplayMode.Card
                ? R.layout.forum_topic_item_card : R.layout.forum_topic_item;
        // The list comes from getLatestTopics, so its items are ForumTopic objects and this
        // unchecked cast holds.
        return new ArrayAdapter<ForumTopic>(getActivity(), itemLayout, (List<ForumTopic>) items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled rows are reused; a row is inflated only when the list view has none to
                // give.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
                }
                ForumTopic topic = getItem(position);
                ((TextView) view.findViewById(R.id.topic_title)).setText(topic.title);
                ((TextView) view.findViewById(R.id.topic_author)).setText(topic.authorName);
                return view;
            }
        };
    }
}
