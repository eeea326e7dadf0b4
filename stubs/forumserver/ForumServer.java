// Stand-in for the forum's server (not reachable here): a small XML-RPC server on a loopback port
// that keeps users, boards, topics and conversations in memory, loaded from a data file or a
// JSONObject, and answers the forum API the app calls (login, get_conversations,
// new_conversation, get_forum, get_latest_topic) from that state. Strings travel as base64
// bytes, dates as dateTime; a refused call answers "result" false with "result_text".
package forumserver;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfig;
import org.apache.xmlrpc.webserver.WebServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumServer {
    private final JSONArray users;
    private final JSONArray boards;
    private final JSONArray topics;
    private final List<JSONObject> conversations = new ArrayList<JSONObject>();
    private WebServer webServer;

    /**
     * data: {"users": [{id, username, password, icon_url}], "boards": [{id, name, child: [...]}],
     * "topics": [{id, title, author, time}], "conversations": [{id, subject, author,
     * participants: [user ids], time}]}, lists newest first, times as ISO-8601 instants.
     */
    public ForumServer(JSONObject data) {
        users = data.optJSONArray("users");
        boards = data.optJSONArray("boards");
        topics = data.optJSONArray("topics");
        JSONArray list = data.optJSONArray("conversations");
        for (int i = 0; i < list.length(); i++) {
            conversations.add(list.optJSONObject(i));
        }
    }

    public static ForumServer fromFile(String path) throws IOException, JSONException {
        return new ForumServer(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
    }

    /** Starts on the given loopback port (0: any free one) and returns the endpoint's URL. */
    public String start(int port) throws IOException {
        webServer = new WebServer(port, InetAddress.getLoopbackAddress()) {
            /** shutdown() leaves closing the socket to the listener thread, so a call right after it could still be
             * served; closing it here refuses new calls at once. */
            @Override
            public synchronized void shutdown() {
                super.shutdown();
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    log(e);
                }
            }
        };
        webServer.getXmlRpcServer().setHandlerMapping(name -> this::handle);
        webServer.start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + webServer.getPort() + "/";
    }

    public void stop() {
        webServer.shutdown();
    }

    private synchronized Object handle(XmlRpcRequest request) throws XmlRpcException {
        switch (request.getMethodName()) {
            case "login":
                JSONObject user = findUser(text(request.getParameter(0)), text(request.getParameter(1)));
                return user == null ? refused("Incorrect user name or password") : map("result", true);
            case "get_conversations":
                return signedInUser(request) == null ? refused("Please sign in")
                        : getConversations((Integer) request.getParameter(0), (Integer) request.getParameter(1));
            case "new_conversation":
                return newConversation(signedInUser(request), (Object[]) request.getParameter(0),
                        text(request.getParameter(1)), text(request.getParameter(2)));
            case "get_forum":
                return boards(boards);
            case "get_latest_topic":
                return getLatestTopics((Integer) request.getParameter(0), (Integer) request.getParameter(1));
            default:
                throw new XmlRpcException("Unknown method: " + request.getMethodName());
        }
    }

    /** Conversations are private: the caller signs in with each call (HTTP basic authentication). */
    private JSONObject signedInUser(XmlRpcRequest request) {
        XmlRpcHttpRequestConfig config = (XmlRpcHttpRequestConfig) request.getConfig();
        return findUser(config.getBasicUserName(), config.getBasicPassword());
    }

    private Map<String, Object> getConversations(int start, int last) {
        List<Object> list = new ArrayList<Object>();
        for (int i = start; i <= last && i < conversations.size(); i++) {
            JSONObject conversation = conversations.get(i);
            Map<String, Object> participants = new HashMap<String, Object>();
            JSONArray ids = conversation.optJSONArray("participants");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject participant = userById(ids.optString(j));
                participants.put(ids.optString(j), map("username", bytes(participant.optString("username")),
                        "icon_url", participant.optString("icon_url")));
            }
            list.add(map("conv_id", conversation.optString("id"), "conv_subject", bytes(conversation.optString("subject")),
                    "start_user_id", conversation.optString("author"), "last_conv_time", date(conversation.optString("time")),
                    "participants", participants));
        }
        return map("result", true, "conversation_count", conversations.size(), "list", list.toArray());
    }

    private Map<String, Object> newConversation(JSONObject sender, Object[] userNames, String subject, String body) {
        if (sender == null) {
            return refused("Please sign in");
        }
        JSONArray participants = new JSONArray().put(sender.optString("id"));
        for (Object userName : userNames) {
            JSONObject recipient = findUser(text(userName), null);
            if (recipient == null) {
                return refused("Unknown user: " + text(userName));
            }
            participants.put(recipient.optString("id"));
        }
        String id = String.valueOf(conversations.size() + 1);
        try {
            conversations.add(0, new JSONObject().put("id", id).put("subject", subject).put("body", body)
                    .put("author", sender.optString("id")).put("participants", participants)
                    .put("time", Instant.now().toString()));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return map("result", true, "conv_id", id);
    }

    private Map<String, Object> getLatestTopics(int start, int last) {
        List<Object> list = new ArrayList<Object>();
        for (int i = start; i <= last && i < topics.length(); i++) {
            JSONObject topic = topics.optJSONObject(i);
            list.add(map("topic_id", topic.optString("id"), "topic_title", bytes(topic.optString("title")),
                    "topic_author_name", bytes(userById(topic.optString("author")).optString("username")),
                    "post_time", date(topic.optString("time"))));
        }
        return map("result", true, "total_topic_num", topics.length(), "topics", list.toArray());
    }

    private static Object[] boards(JSONArray list) {
        Object[] result = new Object[list.length()];
        for (int i = 0; i < list.length(); i++) {
            JSONObject board = list.optJSONObject(i);
            JSONArray children = board.optJSONArray("child");
            result[i] = map("forum_id", board.optString("id"), "forum_name", bytes(board.optString("name")),
                    "child", boards(children == null ? new JSONArray() : children));
        }
        return result;
    }

    /** The user of that name and, when a password is given, that password. */
    private JSONObject findUser(String userName, String password) {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user.optString("username").equals(userName)
                    && (password == null || user.optString("password").equals(password))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject userById(String id) {
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("id").equals(id)) {
                return users.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private static Map<String, Object> refused(String message) {
        return map("result", false, "result_text", bytes(message));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : (String) value;
    }

    private static Date date(String instant) {
        return Date.from(Instant.parse(instant));
    }
}
