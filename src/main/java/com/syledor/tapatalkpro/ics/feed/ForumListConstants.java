/*
 * A final class that declares no fields or methods.
 */
package com.syledor.tapatalkpro.ics.feed;

public final class ForumListConstants {
}
