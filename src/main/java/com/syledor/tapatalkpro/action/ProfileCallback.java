package com.syledor.tapatalkpro.action;

/**
 * Common type of the callbacks ProfileRequestHelper takes. ProfileResponseHandler casts it to the
 * callback its request type answers: UserStatusCallback, TargetUserCallback, FollowStatusCallback
 * or ProfileCheckResultCallback.
 */
public interface ProfileCallback {
}
