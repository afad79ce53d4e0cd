/*
 * Callback that AvatarUploader calls with the reply text, or null on failure.
 */
package com.syledor.tapatalkpro.action;

public interface ResultCallback2 {
    public abstract void onResult(final Object result);
}
