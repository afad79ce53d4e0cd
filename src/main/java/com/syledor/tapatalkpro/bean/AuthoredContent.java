/*
 * Declares one getter, so callers can read an author name without knowing the content's class.
 */
package com.syledor.tapatalkpro.bean;

/** Content other than a post that shows images under its author's name (the gallery's caption). */
public interface AuthoredContent {
    String getAuthorName();
}
