/*
 * Callback interface taking an int status and a String argument.
 */
package com.syledor.tapatalkpro.action;

public interface IntStringListener {
    public abstract void onMessage(final int status, final String exception);
}
