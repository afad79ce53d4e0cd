package com.syledor.tapatalkpro.action;

/**
 * Handed to SimpleAjaxAction.sendRequest, which does not report back to it.
 */
public interface RequestCallback {
}
