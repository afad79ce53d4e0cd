/*
 * Every public method funnels into start, which builds one intent for CreateTopicActivity holding
 * the forum status and a compose type. It adds the recipient and the origin only when they are
 * given. startNewConversation picks the type from the forum's conversation support; the methods
 * with a user name fix the type themselves and do not check that support.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Opens the compose screen for a private message or a forum conversation: empty (the forum's
 * "new message" button), or addressed to one user (a chat user's menu, the chat invite).
 * A forum that supports conversations starts a conversation; otherwise a private message.
 */
public final class ConversationLauncher {

    /**
     * No instances are created; only the static entry points are used.
     */
    private ConversationLauncher() {
    }

    /** A new conversation, or a new PM where the forum has no conversations, with no recipient yet. */
    public static void startNewConversation(Activity activity, ForumStatus forumStatus) {
        int type = forumStatus.isSupportConversation() ? CreateTopicActivity.TYPE_NEW_CONVERSATION
                : CreateTopicActivity.TYPE_NEW_PM;
        start(activity, forumStatus, type, null, null);
    }

    /** A new conversation with userName. */
    public static void startConversation(Activity activity, String userName, ForumStatus forumStatus) {
        startConversation(activity, userName, forumStatus, null);
    }

    /** A new conversation with userName; from names the screen it was started from (e.g. "from_chat_search_user"). */
    public static void startConversation(Activity activity, String userName, ForumStatus forumStatus, String from) {
        start(activity, forumStatus, CreateTopicActivity.TYPE_NEW_CONVERSATION, userName, from);
    }

    /** A new private message to userName. */
    public static void startPrivateMessage(Activity activity, ForumStatus forumStatus, String userName) {
        startPrivateMessage(activity, forumStatus, userName, null);
    }

    /** A new private message to userName; from names the screen it was started from. */
    public static void startPrivateMessage(Activity activity, ForumStatus forumStatus, String userName, String from) {
        start(activity, forumStatus, CreateTopicActivity.TYPE_NEW_PM, userName, from);
    }

    private static void start(Activity activity, ForumStatus forumStatus, int type, String userName, String from) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        // The forum status travels as an intent extra, so ForumStatus must be a type that Intent
        // extras accept.
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra(CreateTopicActivity.EXTRA_TYPE, type);
        // Null values are left out rather than put as null, so the screen finds no recipient or
        // origin key at all.
        if (userName != null) {
            intent.putExtra(CreateTopicActivity.EXTRA_RECIPIENTS, userName);
        }
        if (from != null) {
            intent.putExtra("from", from);
        }
        activity.startActivity(intent);
    }
}
