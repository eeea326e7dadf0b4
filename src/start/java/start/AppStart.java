package start;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetui.TweetStore;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (not part of the test run): starts the app under Robolectric, its host here,
 * with the forum server stand-in on a free loopback port and a few tweets in the Twitter
 * stand-in, opens the module given as -DModuleId (each module when none is given) and prints what
 * the screen shows once it has settled.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Read from the sample file, unlike the tests, which build their data in code.
        ForumServer server = ForumServer.fromFile("stubs/forumserver/sample-forum.json");
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port. The returned url must be set before any screen
        // opens.
        app.forumManager.forumUrl = server.start(0);
        User colourflow = new User("colourflow", "Colour Flow");
        TweetStore.add(new Tweet(1, "Level 12 is out: twelve new boards to fill.", colourflow));
        TweetStore.add(new Tweet(2, "Tip: start from the corner with the most neighbours.", colourflow));
        TweetStore.add(new Tweet(3, "Who else finished level 11 in under ten moves?", new User("cleo", "Cleo")));
        // private conversations need a signed-in user: the sample user ada
        app.forumManager.login(4, "ada", "lovelace");

        // With no -DModuleId, or an empty one, every module is shown in list order.
        String given = System.getProperty("ModuleId", "");
        for (Module module : app.moduleManager.getModules()) {
            if (given.isEmpty() || given.equals(String.valueOf(module.getId()))) {
                show(module.getId());
            }
        }
        // Stopped only after every module has been shown.
        server.stop();
    }

    /**
     * Each module gets a fresh activity, torn down at the end so the next one starts clean.
     */
    private static void show(long moduleId) throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("ModuleId", moduleId)).setup();
        MainActivity activity = controller.get();
        String screen = "";
        // Settled means ten rounds in a row showing the same text, about 200 ms of sleep. The cap
        // is 300 rounds, about 6 s, after which whatever shows is printed.
        for (int round = 0, unchanged = 0; round < 300 && unchanged < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background loads time to post their results back to the main looper.
            Thread.sleep(20);
            String now = describe(activity);
            unchanged = now.equals(screen) ? unchanged + 1 : 0;
            screen = now;
        }
        System.out.println("=== ModuleId " + moduleId + " ===\n" + screen);
        controller.pause().stop().destroy();
    }

    private static String describe(MainActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        StringBuilder out = new StringBuilder("title: " + bar.getTitle() + "\n");
        if (bar.getSubtitle() != null) {
            out.append("subtitle: ").append(bar.getSubtitle()).append('\n');
        }
        texts(activity.findViewById(android.R.id.content), out);
        return out.toString();
    }

    /** Every shown text, in layout order; an empty field shows its hint. */
    private static void texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A field with no hint prints as "[null]".
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                out.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
