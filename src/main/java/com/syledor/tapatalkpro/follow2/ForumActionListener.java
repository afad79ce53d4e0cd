/*
 * Callbacks for a forum list view: clear it, add forums, select one, report errors, signal
 * completion.
 */
package com.syledor.tapatalkpro.follow2;

import com.syledor.tapatalkpro.bean.Forum;

public interface ForumActionListener {
    public void clear();

    public void addForum(Forum forum);

    public void showError(String msg);

    public void onComplete();

    public void selectForum(Forum forum);
}
