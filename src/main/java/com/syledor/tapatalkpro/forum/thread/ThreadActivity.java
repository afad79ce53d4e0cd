/*
 * Opens one thread. The title comes from the extras at once, and the ThreadFragment is created
 * only when withForumStatus has a forum status ready for the forum the extras name; the fragment
 * gets the activity's extras as its arguments.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;
import android.widget.Toast;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.ForumStatusListener;
import com.syledor.tapatalkpro.action.ForumStatusLoader2;
import com.syledor.tapatalkpro.activity.forum.ForumBaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * A thread's screen, opened with the topic and its forum in the extras: "forum" (or "forumId" of a
 * forum in the account store), "topic" or "topic_id" and "topic_title", and to open at a post
 * "post_id" with "getPost". A caller that has the forum's status hands it in "forumStatus";
 * otherwise (e.g. "need_get_config" from the feed and notifications) the status is loaded first.
 * The posts show in a ThreadFragment.
 */
public class ThreadActivity extends ForumBaseActivity {
    /**
     * Null until the forum status is ready and showThread has run.
     */
    public ThreadFragment threadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for the views to use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        Topic topic = (Topic) getIntent().getSerializableExtra("topic");
        String title = getIntent().getStringExtra("topic_title");
        // The title is taken from topic_title first, then from the topic, and is otherwise empty.
        setTitle(title != null ? title : topic != null ? topic.getTitle() : "");
        withForumStatus(intentForum(), new Runnable() {
            @Override
            public void run() {
                showThread();
            }
        });
    }

    private void showThread() {
        threadFragment = ThreadFragment.newInstance(getIntent().getExtras());
        // commitAllowingStateLoss does not throw when the callback runs after the activity saved
        // its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, threadFragment)
                .commitAllowingStateLoss();
    }
}
