/*
 * A loaded status arrives through onSuccess. A failed request or a reply that is not a map arrives
 * through onFailure with the response's error message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The outcome of loading a forum's status (ForumStatusLoader): the loaded status, or the error.
 */
public interface ActionCallback2 {
    void onSuccess(ForumStatus status);

    void onFailure(String errMsg);
}
