/*
 * A search-result subforum that keeps its id in ForumIdItem's field and adds a display name.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A subforum of the directory's search answer ("forums": id and forum_name).
 */
public class SearchForum extends ForumIdItem {
    private String forumName;

    /**
     * Writes the inherited forumId field directly.
     */
    public void setId(String id) {
        forumId = id;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }
}
