/*
 * Callback that the search adapter fires after a tap toggles a forum's follow state.
 */
package com.syledor.tapatalkpro.onboarding;

public interface ObFollowListener {
    public void onFollowChanged ();
}
