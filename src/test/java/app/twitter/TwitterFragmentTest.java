/*
 * Robolectric tests of the Twitter timeline screen. Each test resets TweetStore to three tweets,
 * may edit the app's twitter settings, then calls launch(), which opens MainActivity with ModuleId
 * 5 and waits for the fragment's progress bar to go away. The checks read the fragment's adapter,
 * list view and swipe container directly: which tweets a user or search timeline shows, the error
 * for an unknown timeline type, refresh from the menu, when a swipe may start, and toolbar hiding
 * on scroll. Settings edits must come before launch(), since each launch builds a new activity
 * that reads them.
 */
package app.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.manager.ToolbarTracker;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetui.TweetStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TwitterFragmentTest {
    private static final User COLOURFLOW = new User("colourflow", "Colour Flow");
    private ApplicationContext app;
    /**
     * The app's live twitter settings object; a test edits it before launch() so that the launch
     * sees the change.
     */
    private JSONObject metadata;

    @Before
    public void fillTheStore() throws Exception {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        metadata = app.appData.getJSONObject("twitter").getJSONObject("twitter");
        // TweetStore keeps its tweets in static lists that outlive a test, so clearing first makes
        // each test start from exactly these three.
        TweetStore.clear();
        // add puts each tweet at the front, so the store reads 3, 2, 1, newest first.
        TweetStore.add(new Tweet(1, "Level 12 is out", COLOURFLOW));
        TweetStore.add(new Tweet(2, "Try blue first", new User("painter", "Pat")));
        TweetStore.add(new Tweet(3, "Blue week starts today", COLOURFLOW));
    }

    private TwitterFragment launch() throws InterruptedException {
        // The ModuleId extra of 5 must lead MainActivity to put a TwitterFragment in main_content,
        // or the cast below throws ClassCastException.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("ModuleId", 5L)).setup().get();
        TwitterFragment fragment = (TwitterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Polls at most 500 times, about 5 seconds. Each pass sleeps so other threads can advance,
        // then idles the main looper so work posted to it runs. After the limit the fragment is
        // returned anyway, and the assertions decide.
        for (int i = 0; i < 500 && fragment.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    private static String tweetText(TwitterFragment fragment, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the text is read without
        // the ListView having laid out any rows.
        View row = fragment.timelineAdapter.getView(position, null, fragment.listView);
        return ((TextView) row.findViewById(com.twitter.sdk.android.R.id.tw__tweet_text)).getText().toString();
    }

    @Test
    public void userAndSearchTimelinesShowTheirTweets() throws Exception {
        TwitterFragment fragment = launch();
        Spanned title = (Spanned) fragment.mainActivity.getSupportActionBar().getTitle();
        assertEquals("Twitter", title.toString());
        assertEquals(Color.WHITE, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // Of the store's 3, 2, 1, tweets 3 and 1 are by colourflow, so two rows show, newest
        // first.
        assertEquals(2, fragment.timelineAdapter.getCount());
        assertEquals("Blue week starts today", tweetText(fragment, 0));
        assertEquals("Level 12 is out", tweetText(fragment, 1));
        assertTrue(((ListView) fragment.listView).getAdapter() != null);

        metadata.put("TimelineType", "Search").put("TimelineTypeValue1", "blue");
        fragment = launch();
        // Searching blue, ignoring case, matches tweets 3 and 2 but not 1, so row 1 is tweet 2.
        assertEquals(2, fragment.timelineAdapter.getCount());
        assertEquals("Try blue first", tweetText(fragment, 1));
    }

    @Test
    public void anUnknownTimelineTypeShowsTheStandardError() throws Exception {
        metadata.put("TimelineType", "Moments");
        TwitterFragment fragment = launch();
        assertNull(fragment.timelineAdapter);
        assertNull(fragment.listView.getAdapter());
        assertEquals(fragment.getString(R.string.standard_error_message), ShadowToast.getTextOfLatestToast());

        // With no timeline, a refresh by the menu or by a swipe down reloads nothing.
        shadowOf(fragment.mainActivity).clickMenuItem(R.id.menu_refresh);
        MultiSwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_container);
        // A swipe calls this listener when the spinner's animation ends, which needs a drawn screen.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshShowsTheTweetsPostedSince() throws Exception {
        TwitterFragment fragment = launch();
        TweetStore.add(new Tweet(4, "Level 13 is out", COLOURFLOW));
        // No looper idle follows the click, so the checks expect the reload to finish inside it.
        // With tweets 4, 3 and 1 by colourflow, the count is three.
        shadowOf(fragment.mainActivity).clickMenuItem(R.id.menu_refresh);
        assertEquals(3, fragment.timelineAdapter.getCount());
        assertEquals("Level 13 is out", tweetText(fragment, 0));
        assertEquals(View.VISIBLE, fragment.listView.getVisibility());
    }

    @Test
    public void aSwipeCanStartOnlyWhenTheListIsAtItsTop() throws Exception {
        // Thirty more colourflow tweets, ids 10 to 39, give far more rows than fit the screen, so
        // row 20 lies away from the list's top.
        for (int i = 10; i < 40; i++) {
            TweetStore.add(new Tweet(i, "Board " + i, COLOURFLOW));
        }
        TwitterFragment fragment = launch();
        MultiSwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_container);
        fragment.listView.setSelection(20);
        // Idling lets the list apply the new selection in a layout pass before canChildScrollUp is
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(swipe.canChildScrollUp());

        fragment.listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.canChildScrollUp());
    }

    @Test
    public void scrollingHidesThenShowsTheToolbarOnceEach() throws Exception {
        // Counters: index 0 counts hides and index 1 counts shows. It is an array because a local
        // captured by the anonymous class must be effectively final.
        final int[] told = new int[2];
        app.toolbarTracker = new ToolbarTracker() {
            @Override
            public void onHidden() {
                told[0]++;
            }

            @Override
            public void onShown() {
                told[1]++;
            }
        };
        TwitterFragment fragment = launch();
        fragment.onUpOrCancelMotionEvent(ScrollState.UP);
        // The second UP finds the toolbar already hidden and must not notify again, hence a hide
        // count of 1; the two DOWNs below likewise give one show.
        fragment.onUpOrCancelMotionEvent(ScrollState.UP);
        assertFalse(fragment.mainActivity.isToolbarVisible());
        assertEquals(1, told[0]);
        fragment.onUpOrCancelMotionEvent(ScrollState.DOWN);
        fragment.onUpOrCancelMotionEvent(ScrollState.DOWN);
        assertTrue(fragment.mainActivity.isToolbarVisible());
        assertEquals(1, told[1]);
    }
}
