/*
 * Robolectric tests for the conversation list screen of forum module 4. They run against a local
 * ForumServer seeded with twenty-five conversations and no topics. Before each test the server
 * starts on a free port and the app's forum manager is pointed at it; after each test it stops.
 * Each test opens MainActivity on the module and unwraps the list's header and footer adapter to
 * reach the conversation rows. The tests cover paging twenty at a time, error toasts, refresh,
 * signing in before composing, reloading after a sent conversation, and selection by tap.
 */
package app.forum;

import static app.forum.ForumTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumNewConversationActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.context.ApplicationContext;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumConversationListFragmentTest {
    /**
     * The module id these tests expect to open the conversation list. Sign-in and new
     * conversations use the same id.
     */
    private static final long MODULE = 4;
    private ForumServer server;
    private ApplicationContext app;
    private MainActivity activity;
    private ListView list;

    @Before
    public void startServer() throws Exception {
        // data(0, 25) gives no topics and conversations 25 down to 1, newest first. Odd-numbered
        // ones are by user 2 (bob) and even-numbered ones by user 1 (ada).
        server = new ForumServer(ForumTests.data(0, 25));
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port. start returns the URL that the app's forum
        // manager then calls.
        app.forumManager.forumUrl = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void launch() {
        // setup() takes the activity through create, start and resume. The list still loads in the
        // background, so callers wait for it afterwards.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ModuleId", MODULE)).setup().get();
        list = activity.findViewById(R.id.list);
    }

    private ListAdapter conversations() {
        // The list has a footer, so its adapter is a HeaderViewListAdapter. Unwrapping leaves only
        // the conversation rows, or gives null before the fragment has set an adapter.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter == null ? null : adapter.getWrappedAdapter();
    }

    private void launchSignedIn() throws Exception {
        // Signs ada in before launch, so the first load can fetch her private conversations.
        assertTrue(app.forumManager.login(MODULE, "ada", "lovelace").success);
        launch();
        // The first page holds twenty of the twenty-five conversations.
        waitFor(() -> conversations() != null && conversations().getCount() == 20);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTwentyThenTheLastFiveOnScroll() throws Exception {
        launchSignedIn();
        // Row 0 is the newest, Conversation 25. Because 25 is odd, its author is user 2, bob.
        View row = conversations().getView(0, null, list);
        assertEquals("Conversation 25", text(row, R.id.conversationtitle));
        assertEquals("bob", text(row, R.id.conversationauthor));
        assertFalse(text(row, R.id.conversationtime).isEmpty());
        // The single footer is the loading row, shown while more pages may remain.
        assertEquals(1, list.getFooterViewsCount());

        // The last conversation: the loading footer below it takes no selection.
        list.setSelection(list.getCount() - 2);
        // Selecting the last conversation requests the next page, which brings the remaining five:
        // 20 + 5 = 25.
        waitFor(() -> conversations().getCount() == 25);
        // Row 24 is the oldest, Conversation 1.
        assertEquals("Conversation 1", text(conversations().getView(24, null, list), R.id.conversationtitle));
        // After a short page the footer goes away, since nothing more remains.
        assertEquals(0, list.getFooterViewsCount());

        // A refresh after the last page pages again.
        app.forumManager.newConversation(MODULE, "bob", "Fresh news", "Hello");
        // A conversation created on the server, then a refresh, restarts paging from the first
        // page. Scrolling to the end must then fetch the rest: 25 + 1 = 26 rows.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        list.setSelection(list.getCount() - 2);
        waitFor(() -> conversations().getCount() == 26);
    }

    @Test
    public void aFailedLaterPageKeepsTheLoadedConversations() throws Exception {
        launchSignedIn();
        // Stopping the server once the first page has loaded makes the next-page request fail.
        server.stop();
        list.setSelection(list.getCount() - 2);
        // The failed later page shows the standard error toast. The list stays visible, the empty
        // view stays hidden, and the twenty loaded rows remain.
        waitFor(() -> activity.getString(R.string.standard_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(20, conversations().getCount());
    }

    @Test
    public void failuresShowTheServersMessageOrTheStandardError() throws Exception {
        // Launching without a signed-in user makes the server refuse. Its reply text becomes the
        // toast, and the empty view shows because nothing has loaded.
        launch();
        waitFor(() -> "Please sign in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());

        app.forumManager.login(MODULE, "ada", "lovelace");
        // Now a user is signed in but no server answers. With no server message available, the
        // refresh falls back to the standard error.
        server.stop();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> activity.getString(R.string.standard_error_message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshReloadsThePageZero() throws Exception {
        launchSignedIn();
        // Creating the conversation straight on the server puts it first on page zero.
        app.forumManager.newConversation(MODULE, "bob", "Fresh news", "Hello");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // After the refresh the page still holds twenty rows, with the new conversation at the
        // top.
        waitFor(() -> conversations().getCount() == 20
                && "Fresh news".equals(text(conversations().getView(0, null, list), R.id.conversationtitle)));
    }

    @Test
    public void newConversationSignsInFirst() throws Exception {
        launch();
        // With no user signed in, the menu item opens the sign-in screen instead of the composer.
        shadowOf(activity).clickMenuItem(R.id.menu_new_conversation);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumSignInActivity.class.getName(), signIn.getComponent().getClassName());

        // Robolectric only records the started intent, so the sign-in activity is built from that
        // intent by hand.
        ForumSignInActivity signInActivity = Robolectric.buildActivity(ForumSignInActivity.class, signIn).setup().get();
        ((EditText) signInActivity.findViewById(R.id.sign_in_username)).setText("ada");
        ((EditText) signInActivity.findViewById(R.id.sign_in_password)).setText("wrong");
        signInActivity.findViewById(R.id.sign_in_button).performClick();
        // A wrong password shows the server's message and keeps the sign-in screen open.
        waitFor(() -> "Incorrect user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signInActivity.isFinishing());
        ((EditText) signInActivity.findViewById(R.id.sign_in_password)).setText("lovelace");
        signInActivity.findViewById(R.id.sign_in_button).performClick();
        // A correct password finishes the screen.
        waitFor(signInActivity::isFinishing);

        // Now signed in, the same menu item starts the composer for a result, with request code 8.
        shadowOf(activity).clickMenuItem(R.id.menu_new_conversation);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, started.requestCode);
        assertEquals(ForumNewConversationActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void aSentConversationReloadsTheList() throws Exception {
        launchSignedIn();
        shadowOf(activity).clickMenuItem(R.id.menu_new_conversation);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();

        ForumNewConversationActivity compose = Robolectric.buildActivity(ForumNewConversationActivity.class,
                started.intent).setup().get();
        ((EditText) compose.findViewById(R.id.new_conversation_to)).setText("bob");
        ((EditText) compose.findViewById(R.id.new_conversation_message)).setText("See you at noon");
        // The subject is still empty, so the composer refuses the send locally: a toast appears
        // and the screen stays open.
        compose.findViewById(R.id.new_conversation_send).performClick();
        assertEquals(compose.getString(R.string.fields_required), ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        ((EditText) compose.findViewById(R.id.new_conversation_subject)).setText("Lunch");
        compose.findViewById(R.id.new_conversation_send).performClick();
        // With every field filled, the send finishes the composer with result code 1.
        waitFor(compose::isFinishing);
        assertEquals(1, shadowOf(compose).getResultCode());

        // Passing that result back to the list's activity reloads the list, so the new subject,
        // Lunch, comes first.
        shadowOf(activity).receiveResult(started.intent, 1, null);
        waitFor(() -> "Lunch".equals(text(conversations().getView(0, null, list), R.id.conversationtitle)));
    }

    @Test
    public void aTapReportsTheConversationToTheActivity() throws Exception {
        launchSignedIn();
        // The list counts one header row before the conversations, so list position 2 is the
        // second conversation, Conversation 24.
        list.performItemClick(null, 2, 0);
        // The tap stores the conversation on the application's forum state and shows its title as
        // the action bar subtitle.
        assertEquals("Conversation 24", app.forumState.selectedConversation.title);
        assertEquals("Conversation 24", activity.getSupportActionBar().getSubtitle().toString());
        // The list only reports taps on enabled rows; the loading footer is none.
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));
    }
}
