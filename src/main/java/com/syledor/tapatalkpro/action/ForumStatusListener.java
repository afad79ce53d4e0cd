/*
 * Receives either a loaded ForumStatus or an error message string.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface ForumStatusListener {
    void onStatus(ForumStatus forumStatus);

    void onError(String result);
}
