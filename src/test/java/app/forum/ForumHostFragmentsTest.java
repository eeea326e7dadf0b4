/*
 * Robolectric tests for the forum host fragments that MainActivity shows for modules 2 and 3. They
 * run against a local ForumServer seeded with three topics and no conversations. The tests check
 * that the board list survives activity recreation without duplicating its child fragment. They
 * also check that topics render as cards by default and as plain rows in list display mode.
 * Finally, they check that an unreachable server leaves the empty view showing, with the standard
 * error toast.
 */
package app.forum;

import static app.forum.ForumTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.context.DisplayModes;
import com.google.android.material.card.MaterialCardView;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumHostFragmentsTest {
    private ForumServer server;
    private ApplicationContext app;

    @Before
    public void startServer() throws Exception {
        // data(3, 0) gives Topic 3 down to Topic 1, all by bob, plus the shared users and the two
        // boards.
        server = new ForumServer(ForumTests.data(3, 0));
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        app.forumManager.forumUrl = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starting with a module id makes MainActivity show that module's host fragment.
     */
    private static ActivityController<MainActivity> launch(long moduleId) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ModuleId", moduleId)).setup();
    }

    /**
     * Waits until the fragment has inflated its list and set an adapter, because loading runs in
     * the background and posts back to the main looper.
     */
    private static ListView shownList(MainActivity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.list) != null
                && ((ListView) activity.findViewById(R.id.list)).getAdapter() != null);
        return activity.findViewById(R.id.list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browseHostShowsTheBoardsOnceAcrossRecreation() throws Exception {
        ActivityController<MainActivity> controller = launch(2);
        ListView boards = shownList(controller.get());
        // Two rows: the Announcements board and then its child board, Releases.
        assertEquals(2, boards.getAdapter().getCount());
        assertEquals("Releases", boards.getAdapter().getItem(1));

        // Recreation destroys and rebuilds the activity, so the host fragment comes back through
        // the fragment manager.
        controller.recreate();
        MainActivity activity = controller.get();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(2, shownList(activity).getAdapter().getCount());
        // Still exactly one child fragment, so the restored host hasn't stacked another one on top
        // of the restored child.
        assertEquals(1, host.getChildFragmentManager().getFragments().size());
        // The activity's active-fragment callback points at the restored host, not at the instance
        // from before recreation.
        assertSame(host, activity.getActiveFragmentCallback().getFragment());
    }

    @Test
    public void topicHostShowsTopicsAsCardsOrAsAList() throws Exception {
        MainActivity activity = launch(3).get();
        ListView topics = shownList(activity);
        // By default, module 3 draws each topic as a MaterialCardView, newest first.
        View card = topics.getAdapter().getView(0, null, topics);
        assertTrue(card instanceof MaterialCardView);
        assertEquals("Topic 3", text(card, R.id.topic_title));
        assertEquals("bob", text(card, R.id.topic_author));
        assertTrue(activity.getActiveFragmentCallback().getFragment() instanceof ForumTopicHostFragment);

        // A host built by hand, with the module id and the List display mode passed in its
        // arguments.
        ForumTopicHostFragment listHost = new ForumTopicHostFragment();
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", 3);
        args.putSerializable("ARG_DISPLAY_MODE", DisplayModes.DisplayMode.List);
        listHost.setArguments(args);
        // commitNow attaches the host at once, but its topics still load in the background, hence
        // the wait.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, listHost).commitNow();
        waitFor(() -> listHost.getView().findViewById(R.id.list) != null
                && ((ListView) listHost.getView().findViewById(R.id.list)).getAdapter() != null);
        ListView list = listHost.getView().findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        // In List mode the same topic comes back as a plain row, not as a card.
        assertTrue(!(row instanceof MaterialCardView));
        assertEquals("Topic 3", text(row, R.id.topic_title));
        // Replacing the content fragment makes the new host the active callback.
        assertSame(listHost, activity.getActiveFragmentCallback().getFragment());
    }

    @Test
    public void anUnreachableServerShowsTheEmptyViewAndTheStandardError() throws Exception {
        // Stopping the server before launch makes the very first load fail.
        server.stop();
        MainActivity activity = launch(2).get();
        waitFor(() -> activity.getString(R.string.standard_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        // The list is hidden outright, not merely left empty.
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
    }
}
