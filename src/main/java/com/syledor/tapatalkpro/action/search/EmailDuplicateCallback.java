/*
 * isDuplicated is a boxed Boolean, so implementers should allow for null as well as true or false.
 */
package com.syledor.tapatalkpro.action.search;

/**
 * Told whether a checked name is already taken, with the server's description.
 */
public interface EmailDuplicateCallback {

    void onResult(Boolean isDuplicated, String description);
}
