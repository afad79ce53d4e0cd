package com.syledor.tapatalkpro.directory.feed;

/**
 * Listener that a {@link ScrimInsetsFrameLayout} holds for changes of its window insets.
 */
public interface OnInsetsCallback {
}
