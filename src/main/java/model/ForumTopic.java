/*
 * A forum topic's title and its author's name.
 */
package model;

public class ForumTopic {
    public String title;
    public String authorName;
}
