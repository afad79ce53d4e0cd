/*
 * Receives a loaded TopicAdBean, or null when TopicAdLoader's request or parsing fails.
 */
package com.syledor.tapatalkpro.ads;

public interface TopicAdCallback {

    void onResult(TopicAdBean ads);
}
