/*
 * Empty marker interface that result callbacks such as ForumActionCallback extend as a shared
 * type.
 */
package com.syledor.tapatalkpro.action;

public interface BaseActionCallback {
}
