package model;

import java.util.Date;
import java.util.HashMap;

/**
 * A private conversation as the conversation list shows and selects it.
 */
public class ForumConversation {
    public String id;
    public String authorId;
    /** As the server sends it: user id -> {"username": bytes, "icon_url": string}. */
    public HashMap<String, Object> participants;
    public Date lastPostTime;
    public String title;
}
