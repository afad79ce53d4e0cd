/*
 * Implemented by callers of requestUserStatusByEmail; description is an empty string, not null,
 * when no reply came.
 */
package com.syledor.tapatalkpro.action;

/**
 * Receives the answer to ProfileRequestHelper.requestUserStatusByEmail (unfollowing a user): the
 * status and the description of the directory's reply; false and "" when there was no reply.
 */
public interface TargetUserCallback extends ProfileCallback {
    void onResult(boolean status, String description);
}
