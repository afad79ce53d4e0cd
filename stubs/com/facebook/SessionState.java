// Stand-in for the Facebook SDK 3 SessionState: the states the Session stand-in passes.
package com.facebook;

public enum SessionState {
    /**
     * Four of the SDK's seven states.
     */
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
