/*
 * Receives the success flag and description text of a submitted action request.
 */
package com.syledor.tapatalkpro.action;

public interface ActionResultCallback extends ResultCallback {
    void onActionResult(boolean isSuccess,String description);
}
