/*
 * Keeps the host ForumFragment's follow button in step with follow changes sent as
 * "forum_profile_broadcast" intents. The intent gives a forum id and a follow flag. The button
 * image changes only when that id equals the id of the static ForumFragment.forum. A null intent,
 * another action or an unset forum leaves the button unchanged.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tapatalk.forumlilaussiepremscomau.R;

final class ForumFollowReceiver extends BroadcastReceiver {

    private final ForumFragment host;

    ForumFollowReceiver(ForumFragment forumFragment) {
        this.host = forumFragment;
    }

    @Override
    public final void onReceive(Context context1, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if("forum_profile_broadcast".equals(action) && ForumFragment.forum != null) {

                String fid = intent.getStringExtra("tag_string_fid");
                boolean isFollow = intent.getBooleanExtra("tag_boolean_isfollow", false);

                // Matching by id keeps broadcasts about other forums from changing this screen's
                // button.
                if(ForumFragment.forum.getForumId().equals(fid)) {
                    if(isFollow) {
                        host.followButton.setImageResource(R.drawable.search_following);
                    } else {
                        host.followButton.setImageResource(R.drawable.search_follow);
                    }
                }
            }
        }
    }
}
