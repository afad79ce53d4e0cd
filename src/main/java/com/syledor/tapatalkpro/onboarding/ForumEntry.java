package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * One row of ObSearchAdapter: its kind (0 trending, 1 forum title, 2 blog title, 3/4 forum or blog
 * item, 5 loading) and the title text or the forum it shows.
 */
final class ForumEntry {
    final int kind;
    String title;
    TapatalkForum forum;

    ForumEntry(int kind, String title) {
        this.kind = kind;
        this.title = title;
    }

    ForumEntry(int kind, TapatalkForum forum) {
        this.kind = kind;
        this.forum = forum;
    }
}
