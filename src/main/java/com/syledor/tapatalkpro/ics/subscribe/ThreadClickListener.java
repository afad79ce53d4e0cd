/*
 * Implementers get the opened thread's id as a string.
 */
package com.syledor.tapatalkpro.ics.subscribe;

/** A content fragment told which thread was opened from a topic list. */
public interface ThreadClickListener {
    void onThreadClick(String topicId);
}
