/*
 * Single-method callback whose onAction takes no arguments and returns nothing.
 */
package com.syledor.tapatalkpro.ads;

public interface AdDismissListener {
    void onAction();
}
