/*
 * Links the config check to ForumStatusLoader2: on success it builds the status and loads its
 * config, otherwise it reports an empty error.
 */
package com.syledor.tapatalkpro.action;

/**
 * Creates the forum status once the config check has succeeded.
 */
final class ForumStatusLoadCallback implements CmsConfigListener {

    private final ForumStatusLoader2 outer;

    ForumStatusLoadCallback(ForumStatusLoader2 outer) {
        this.outer = outer;
    }

    @Override
    public final void onCmsConfigResult(boolean result) {
        if (result) {
            // createForumStatus must run first, because loadConfig reads the forumStatus field it
            // sets.
            outer.createForumStatus();
            outer.loadConfig();
        } else {
            outer.listener.onError("");
        }
    }
}
