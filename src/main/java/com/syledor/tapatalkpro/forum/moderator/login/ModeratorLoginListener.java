package com.syledor.tapatalkpro.forum.moderator.login;

import com.syledor.tapatalkpro.forum.moderator.forumlist.ModeratorCallback;

/**
 * Waits for the moderator login (DeleteDialogs.createLoginModDialog) that a moderator command
 * asked for: refresh is called once the login went through, to send the command again.
 */
public interface ModeratorLoginListener extends ModeratorCallback {
}
