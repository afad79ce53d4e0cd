/*
 * Callback interface whose one method, onDone, takes no arguments and returns nothing.
 */
package com.syledor.tapatalkpro.action;

public interface ActionDoneCallback {
    void onDone();
}
