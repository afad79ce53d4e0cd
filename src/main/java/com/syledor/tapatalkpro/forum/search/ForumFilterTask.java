/*
 * Filters the flattened forum list on a worker thread by testing each forum name against the typed
 * keyword, then posts the matches to the handler, which brings them back to the thread it was made
 * on. One message is sent on every run, with an empty list when there are no forums.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ForumFilterTask implements Runnable {
    private final ForumSearchFragment fragment;
    private final List forums;
    private final Handler handler;
    private final String keyword;
    ForumFilterTask(ForumSearchFragment fragment, List forums, Handler handler, String keyword) {
        this.fragment = fragment;
        this.forums = forums;
        this.handler = handler;
        this.keyword = keyword;
    }

    @Override
    public final void run () {
        ArrayList<Forum> filteredForums = new ArrayList<>();
        if (forums != null && forums.size() != 0) {
            for (int i = 0; i < forums.size(); i ++) {
                Forum forum = (Forum) forums.get(i);
                String regEx = keyword;
                Pattern pattern = null;
                Matcher matcher = null;
                try {
                    // The keyword is used as a case-insensitive regular expression and find()
                    // matches anywhere in the name, so "gen" matches "General Chat" and "a.c"
                    // matches "abc".
                    pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(forum.getName());
                    if (matcher.find()) filteredForums.add(forum);
                } catch (Exception e) {
                    // a keyword that is no valid pattern matches nothing
                }
            }
            Message msg = new Message();
            msg.obj = filteredForums;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = filteredForums;
            handler.sendMessage(msg);
        }
    }
}
