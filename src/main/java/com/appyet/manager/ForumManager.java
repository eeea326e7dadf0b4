/*
 * Each public call looks up or creates the per-module state and sends one XML-RPC request to the
 * server URL. check turns the reply into a ResultData, and on success the reply is mapped into
 * model objects. Text goes out as UTF-8 bytes and comes back decoded from bytes or taken as a
 * string. After a successful login the module keeps the credentials, and call() sends them as
 * basic authentication on later requests for that module.
 */
package com.appyet.manager;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ResultWrapper.ResultData;
import model.ForumConversation;
import model.ForumConversationPage;
import model.ForumModule;
import model.ForumTopic;

/**
 * Talks to the forum server's XML-RPC endpoint. Strings travel as base64 bytes, dates as
 * dateTime; a call the server refuses comes back with "result" false and its "result_text".
 */
public class ForumManager {
    /** The forum server's endpoint, from the data file; the modules take it when first used. */
    public String forumUrl;
    /**
     * Per-module state keyed by id; the synchronized getModule keeps background tasks from
     * creating two entries for one id.
     */
    private final Map<Long, ForumModule> modules = new HashMap<Long, ForumModule>();

    public ForumManager(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    /**
     * Creates an entry on first use with the current forumUrl; later changes to forumUrl do not
     * reach entries already made.
     */
    public synchronized ForumModule getModule(long moduleId) {
        ForumModule module = modules.get(moduleId);
        if (module == null) {
            module = new ForumModule();
            module.id = moduleId;
            module.url = forumUrl;
            modules.put(moduleId, module);
        }
        return module;
    }

    public ResultData<Boolean> login(long moduleId, String userName, String password)
            throws XmlRpcException, MalformedURLException {
        ForumModule module = getModule(moduleId);
        // The credentials go as UTF-8 bytes, which the XML-RPC library sends as base64.
        Object response = call(module, "login", bytes(userName), bytes(password));
        ResultData<Boolean> result = check(response);
        // The credentials are stored only when the server did not refuse; a refused login leaves
        // any earlier ones in place.
        if (result.success) {
            module.userName = userName;
            module.password = password;
        }
        // data mirrors success, so a refused login returns data false.
        result.data = result.success;
        return result;
    }

    public ResultData<ForumConversationPage> getConversations(long moduleId, int page, int size)
            throws XmlRpcException, MalformedURLException {
        // Page and size become an inclusive range: page 2 with size 20 gives start 40 and end 59.
        int start = page * size;
        Object response = call(getModule(moduleId), "get_conversations", start, start + size - 1);
        ResultData<ForumConversationPage> result = check(response);
        if (result.success) {
            result.data = new ForumConversationPage();
            result.data.conversations = new ArrayList<ForumConversation>();
            // A successful reply must be a map whose "list" is an array of maps; any other shape
            // throws ClassCastException here.
            for (Object item : (Object[]) ((Map<?, ?>) response).get("list")) {
                Map<?, ?> map = (Map<?, ?>) item;
                ForumConversation conversation = new ForumConversation();
                conversation.id = (String) map.get("conv_id");
                conversation.title = text(map.get("conv_subject"));
                conversation.authorId = (String) map.get("start_user_id");
                conversation.lastPostTime = (Date) map.get("last_conv_time");
                @SuppressWarnings("unchecked")
                HashMap<String, Object> participants = (HashMap<String, Object>) map.get("participants");
                conversation.participants = participants;
                result.data.conversations.add(conversation);
            }
        }
        return result;
    }

    public ResultData<String> newConversation(long moduleId, String to, String subject, String message)
            throws XmlRpcException, MalformedURLException {
        List<byte[]> userNames = new ArrayList<byte[]>();
        // Recipients are comma separated. Each name is trimmed, and blank names, such as the
        // middle one in "a,,b", are skipped.
        for (String userName : to.split(",")) {
            if (userName.trim().length() > 0) {
                userNames.add(bytes(userName.trim()));
            }
        }
        // userNames.toArray() gives an Object[] of byte arrays, which goes out as an array of
        // base64 values.
        Object response = call(getModule(moduleId), "new_conversation", userNames.toArray(), bytes(subject),
                bytes(message));
        ResultData<String> result = check(response);
        if (result.success) {
            // Takes the new conversation's id from the reply.
            result.data = (String) ((Map<?, ?>) response).get("conv_id");
        }
        return result;
    }

    /** The names of the forum's boards, each board before its children. */
    public ResultData<List<String>> getForum(long moduleId) throws XmlRpcException, MalformedURLException {
        Object response = call(getModule(moduleId), "get_forum");
        ResultData<List<String>> result = check(response);
        if (result.success) {
            result.data = new ArrayList<String>();
            // This reply is cast to an array of boards; since it is not a map, check reports
            // success for it.
            addBoards((Object[]) response, result.data);
        }
        return result;
    }

    public ResultData<List<ForumTopic>> getLatestTopics(long moduleId, int page, int size)
            throws XmlRpcException, MalformedURLException {
        int start = page * size;
        // Same inclusive range as for conversations: page 0 with size 20 asks for topics 0 to 19.
        Object response = call(getModule(moduleId), "get_latest_topic", start, start + size - 1);
        ResultData<List<ForumTopic>> result = check(response);
        if (result.success) {
            result.data = new ArrayList<ForumTopic>();
            for (Object item : (Object[]) ((Map<?, ?>) response).get("topics")) {
                Map<?, ?> map = (Map<?, ?>) item;
                ForumTopic topic = new ForumTopic();
                topic.title = text(map.get("topic_title"));
                topic.authorName = text(map.get("topic_author_name"));
                result.data.add(topic);
            }
        }
        return result;
    }

    private static void addBoards(Object[] boards, List<String> names) {
        for (Object item : boards) {
            Map<?, ?> board = (Map<?, ?>) item;
            names.add(text(board.get("forum_name")));
            // Child boards come right after their parent, depth first: board A with child B,
            // followed by board C, gives A, B, C.
            if (board.get("child") instanceof Object[]) {
                addBoards((Object[]) board.get("child"), names);
            }
        }
    }

    private static Object call(ForumModule module, String method, Object... params)
            throws XmlRpcException, MalformedURLException {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        // Each call builds a new client and config and parses the URL again; a malformed URL
        // throws MalformedURLException.
        config.setServerURL(new URL(module.url));
        // Times are in milliseconds: 10 s to connect and 30 s for the reply.
        config.setConnectionTimeout(10000);
        config.setReplyTimeout(30000);
        // Sends the stored credentials as basic authentication when the module reports it is
        // signed in.
        if (module.isSignedIn()) {
            config.setBasicUserName(module.userName);
            config.setBasicPassword(module.password);
        }
        XmlRpcClient client = new XmlRpcClient();
        client.setConfig(config);
        return client.execute(method, params);
    }

    private static <T> ResultData<T> check(Object response) {
        ResultData<T> result = new ResultData<T>();
        result.success = true;
        // Only a map reply whose "result" is exactly Boolean false counts as refused; a missing
        // "result" or any other reply shape counts as success.
        if (response instanceof Map && Boolean.FALSE.equals(((Map<?, ?>) response).get("result"))) {
            result.success = false;
            // The reason text is null when the reply has none; ResultWrapper.errorMessage then
            // uses the standard message.
            result.message = text(((Map<?, ?>) response).get("result_text"));
        }
        return result;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(Object value) {
        // Byte arrays are decoded as UTF-8, strings and null pass through, and any other type
        // throws ClassCastException.
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : (String) value;
    }
}
