package app.forum;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.util.function.BooleanSupplier;

/** Test data for the forum server stand-in, and waiting for the screens' background work. */
final class ForumTests {

    /** Users ada and bob, two boards (one a child), topics and conversations, newest first. */
    static JSONObject data(int topics, int conversations) throws Exception {
        JSONArray topicList = new JSONArray();
        // Counting down puts the highest number first. The timestamps are all close to now, so the
        // order comes from the array alone.
        for (int i = topics; i > 0; i--) {
            topicList.put(new JSONObject().put("id", "t" + i).put("title", "Topic " + i).put("author", "2")
                    .put("time", Instant.now().toString()));
        }
        JSONArray conversationList = new JSONArray();
        for (int i = conversations; i > 0; i--) {
            // Even-numbered conversations are written by user 1 and odd ones by user 2. Both users
            // take part in every conversation.
            conversationList.put(new JSONObject().put("id", "c" + i).put("subject", "Conversation " + i)
                    .put("author", i % 2 == 0 ? "1" : "2").put("participants", new JSONArray().put("1").put("2"))
                    .put("time", Instant.now().toString()));
        }
        return new JSONObject()
                .put("users", new JSONArray()
                        .put(new JSONObject().put("id", "1").put("username", "ada").put("password", "lovelace").put("icon_url", ""))
                        .put(new JSONObject().put("id", "2").put("username", "bob").put("password", "builder").put("icon_url", "")))
                .put("boards", new JSONArray().put(new JSONObject().put("id", "1").put("name", "Announcements")
                        .put("child", new JSONArray().put(new JSONObject().put("id", "2").put("name", "Releases")))))
                .put("topics", topicList)
                .put("conversations", conversationList);
    }

    /** Idles the main looper until the condition holds: background work posts back to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s of sleep, before failing. The looper is idled
        // before each check so results posted back are already applied.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
