/*
 * Three follow states, each with an int code. DELAY and AUTO_SSO give fixed answers, and UNDEFINED
 * returns the default passed in by the caller.
 */
package com.syledor.tapatalkpro.bean;

public enum ForumFollowStatus {
    UNDEFINED(0), AUTO_SSO(1), DELAY(2);

    public int value() {
        return value;
    }

    private int value;
    private ForumFollowStatus(int value) {
        this.value = value;
    }

    public boolean shouldDelay(boolean undefinedDefault) {
        boolean delay = undefinedDefault;
        if (this == DELAY) {
            delay = true;
        } else if (this == AUTO_SSO) {
            delay = false;
        }
        return delay;
    }

    public boolean shouldAutoSso(boolean undefinedDefault) {
        // Negates shouldDelay with an inverted default: UNDEFINED returns undefinedDefault, DELAY
        // returns false and AUTO_SSO returns true.
        return !shouldDelay(!undefinedDefault);
    }
}
