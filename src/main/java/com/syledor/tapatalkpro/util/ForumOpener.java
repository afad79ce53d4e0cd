/*
 * Builds plain-text share messages and passes them to the system chooser through send, which both
 * public share methods call. The blog variant puts the title, address and user name on separate
 * lines and skips the empty parts. The topic variant uses the title plus a link the caller has
 * already built.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Shares what a feed card shows (a blog entry or a topic) through the system's share chooser.
 */
public final class ForumOpener {

    private ForumOpener() {
    }

    /** A blog entry: its title and the address of the forum's blog (cmsUrl), from userName. */
    public static void share(Activity activity, BlogListItem blog, String tapatalkForumId, String cmsUrl, String userName) {
        // A null title is treated as empty, so the text does not start with "null".
        StringBuilder text = new StringBuilder(blog.getBlogTitle() == null ? "" : blog.getBlogTitle());
        if (!StringUtil.isEmpty(cmsUrl)) {
            text.append("\n").append(cmsUrl);
        }
        if (!StringUtil.isEmpty(userName)) {
            text.append("\n").append(userName);
        }
        send(activity, blog.getBlogTitle(), text.toString());
    }

    /** A topic of a forum: its title and its link (built by ForumLinkBuilder in the given format). */
    public static void share(Activity activity, ForumStatus forumStatus, String link, Topic topic, boolean secondaryFormat) {
        send(activity, topic.getTitle(), topic.getTitle() + "\n" + link);
    }

    private static void send(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in createChooser shows the picker every time, titled with
        // R.string.share.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
