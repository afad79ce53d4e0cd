/*
 * Reacts to broadcasts aimed at a HomeFragment by picking one of four branches from the intent's
 * action string. The branches show a pending home prompt dialog once, turn on and refresh the
 * new-topic button, move the pager to the last people tab, or redraw the follow menu icon and
 * follow button from whether the current forum is followed. It reads and writes fields of the
 * fragment and its SlidingMenuActivity directly, so those fields must be set when a broadcast
 * arrives.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.forum.home.people.PeopleFragment;
import com.tapatalk.forumlilaussiepremscomau.R;

final class ActionReceiver extends BroadcastReceiver
{

    final HomeFragment fragment;

    ActionReceiver(HomeFragment homefragment)
    {
        super();
        fragment = homefragment;
    }

    ActionReceiver(HomeFragment homefragment, byte byte0)
    {
        this(homefragment);
    }

    public final void onReceive(Context context, Intent intent)
    {
        // A null intent leaves the action null, and equals on each literal is then false, so
        // nothing happens.
        String s = null;
        if(intent != null)
            s = intent.getAction();
        if("100001".equals(s))
        {
            // The flag is cleared before the dialog is shown, so a repeat of this broadcast does
            // not open a second prompt.
            if(fragment.slidingMenuActivity.pendingHomeDialog)
            {
                fragment.slidingMenuActivity.pendingHomeDialog = false;
                new HomePromptDialog(fragment).show(fragment.getChildFragmentManager(), "dailog");
            }
        } else
        if("com.syledor.tapatalkpro.actionhome_update_newtopic_floationg_btn".equals(s))
        {
            fragment.setShowNewTopicButton(true);
            // Makes the activity rebuild its options menu after the new-topic button state
            // changes.
            fragment.slidingMenuActivity.invalidateOptionsMenu();
            ForumManager.getAllForums(fragment.slidingMenuActivity).contains(fragment.forumStatus.tapatalkForum);
            fragment.updateNewTopicButton();
        } else
        if("1028".equals(s))
        {
            // Switch to the last people tab
            int i = 0;
            // Keeps overwriting i, so it ends on the highest index holding a PeopleFragment; for
            // tabs [feed, people, people] it picks 2, and with no people tab i stays 0 and the
            // pager shows the first tab.
            for(int j = 0; j < fragment.tabs.size(); j++)
                if(fragment.tabs.get(j) instanceof PeopleFragment)
                    i = j;

            fragment.viewPager.setCurrentItem(i);
        } else
        if("com.syledor.tapatalkpro.actionrefresh_forum_list".equals(s))
            try
            {
                // Any exception in this branch, such as an unset menu item or forum id, is caught
                // and printed so it does not escape onReceive.
                boolean flag = ForumManager.hasForum(fragment.slidingMenuActivity, fragment.forumStatus.tapatalkForum.getId().intValue());
                int k;
                if(flag)
                    k = R.drawable.menu_followed;
                else
                    k = R.drawable.menu_follow;
                fragment.followMenuItem.setIcon(k);
                // The follow button views are optional; when the area is absent only the menu icon
                // and the new-topic button are updated.
                if(fragment.followButtonArea != null)
                {
                    fragment.followButtonText.setText(flag ? R.string.following : R.string.compose_follow);
                    fragment.followButtonIcon.setImageResource(flag ? R.drawable.following_home_button : R.drawable.follow_home_button);
                    int l;
                    if(flag)
                        l = R.drawable.button_with_whiteborder;
                    else
                        l = R.drawable.blue_btn;
                    fragment.followButtonArea.setBackgroundResource(l);
                }
                fragment.updateNewTopicButton();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
    }
}
