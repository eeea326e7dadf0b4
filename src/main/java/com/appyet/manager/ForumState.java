/*
 * Holds the forum conversation a list tap last selected, kept on the application for other screens
 * to read.
 */
package com.appyet.manager;

import model.ForumConversation;

public class ForumState {
    public ForumConversation selectedConversation;
}
