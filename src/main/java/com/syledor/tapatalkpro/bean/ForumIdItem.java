/*
 * Serializable holder of a subforum id that subclasses fill in, since the field is protected and
 * has no setter.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A subforum named by its id in a directory answer (the forum's trending subforums); the search
 * screen matches it against the forum's own subforum list.
 */
public class ForumIdItem implements Serializable {
    protected String forumId;

    public String getForumId() {
        return forumId;
    }
}
