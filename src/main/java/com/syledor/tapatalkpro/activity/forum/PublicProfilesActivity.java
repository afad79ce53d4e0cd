/*
 * Shows the header at once from the intent, then loadProfile fills it and the list from the
 * directory's answer. profile and isFollowing are the shared state: the count taps, the follow
 * button and the result all read them, and toggleFollow changes them in place before showing them
 * again. Up closes the screen, leaving the last result set.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.action.PublicProfileCallback;
import com.syledor.tapatalkpro.action.UserProfileLoader;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * An account's public profile: its name, avatar and follow counts, a follow button, and the
 * forum accounts, interest tags and forums PublicProfilesAdapter lists. Opened with the account in
 * "intent_data_targetauid" (and, from chat, its name and avatar to show before the profile loads).
 * The follow state is handed back as the result ("tag_user_isfollow", "tag_block_auid").
 */
public class PublicProfilesActivity extends BaseActivity {

    String targetAuid;
    /**
     * Null until a successful load; while it is null the count taps pass 0 as the count.
     */
    PublicProfilesBean profile;
    boolean isFollowing;

    private PublicProfilesAdapter adapter;
    private TextView nameView;
    private ImageView avatarView;
    private TextView followersView;
    private TextView followingView;
    Button followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_profiles_activity);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        targetAuid = intent.getStringExtra("intent_data_targetauid");

        nameView = (TextView) findViewById(R.id.profile_header_name);
        avatarView = (ImageView) findViewById(R.id.profile_header_avatar);
        followersView = (TextView) findViewById(R.id.profile_header_followers);
        followingView = (TextView) findViewById(R.id.profile_header_following);
        followButton = (Button) findViewById(R.id.profile_header_follow);
        // The name and avatar from the intent show before the profile loads; a failed load leaves
        // them as they are.
        nameView.setText(intent.getStringExtra("intent_data_targetname"));
        setTitle(intent.getStringExtra("intent_data_targetname"));
        ImageLoader.displayImage(intent.getStringExtra("intent_data_targetavatar"), avatarView, R.drawable.default_avatar);

        ListView listView = (ListView) findViewById(R.id.public_profiles_list);
        // The adapter starts with nothing to list; populateItems fills it once the profile has
        // loaded.
        adapter = new PublicProfilesAdapter(this, null, null, null);
        listView.setAdapter(adapter);

        followersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFollowList(FollowListType.AUID_PROFILE_FOLLOWERS, profile == null ? 0 : profile.getFollowerCount());
            }
        });
        followingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFollowList(FollowListType.AUID_PROFILE_FOLLOWING, profile == null ? 0 : profile.getFollowingCount());
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        loadProfile();
    }

    /** Asks the directory for the account's public profile and shows it. */
    void loadProfile() {
        new UserProfileLoader(this).getPublicProfile(targetAuid, new PublicProfileCallback() {
            @Override
            public void onPublicProfile(boolean isSuccess, String description, PublicProfilesBean publicProfilesBean) {
                // On failure nothing changes: the header keeps the intent's values, the list stays
                // empty and no result is set.
                if (!isSuccess) {
                    return;
                }
                profile = publicProfilesBean;
                isFollowing = publicProfilesBean.isFollowing();
                nameView.setText(publicProfilesBean.getDisplayName());
                setTitle(publicProfilesBean.getDisplayName());
                ImageLoader.displayImage(publicProfilesBean.getAvatar(), avatarView, R.drawable.default_avatar);
                showCounts();
                // One's own profile has no follow button.
                boolean self = String.valueOf(UserSession.getInstance(PublicProfilesActivity.this).getAuid()).equals(targetAuid);
                // The button is also hidden when signed out or when social features are disabled.
                followButton.setVisibility(self || !UserSession.getInstance(PublicProfilesActivity.this).isLoggedIn()
                        || StringUtil.isSocialDisabled(PublicProfilesActivity.this) ? View.GONE : View.VISIBLE);
                showFollowState();
                // notifyDataSetChanged follows populateItems so the list shows the new rows.
                adapter.populateItems(publicProfilesBean);
                adapter.notifyDataSetChanged();
            }
        });
    }

    void showCounts() {
        followersView.setText(getString(R.string.profile_follower_count, profile.getFollowerCount()));
        followingView.setText(getString(R.string.profile_following_count, profile.getFollowingCount()));
    }

    void showFollowState() {
        followButton.setText(isFollowing ? R.string.profile_unfollow : R.string.profile_follow);
        // The result is replaced on every change, so the opener sees the latest state; the block
        // flag is always false here.
        Intent result = new Intent();
        result.putExtra("tag_user_isfollow", isFollowing);
        result.putExtra("tag_isblock_user", false);
        result.putExtra("tag_block_auid", targetAuid);
        setResult(Activity.RESULT_OK, result);
    }

    /** Follows or unfollows the account (the forum id and user id are empty: the whole account). */
    void toggleFollow() {
        String token = UserSession.getInstance(this).getToken();
        if (isFollowing) {
            // Empty fid and uid address the whole account; the follower count moves at once, e.g.
            // 3 becomes 2 on unfollow or 4 on follow, and never drops below 0.
            ProfileRequestHelper.requestUserStatusByEmail(this, "", "", targetAuid, null);
            profile.setFollowerCount(Math.max(0, profile.getFollowerCount() - 1));
        } else {
            ProfileRequestHelper.requestUserStatus(this, "", "", targetAuid, profile.getDisplayName(), 0, token, null);
            profile.setFollowerCount(profile.getFollowerCount() + 1);
        }
        // The flag flips only after the request is sent, so each branch above reads the state from
        // before the tap.
        isFollowing = !isFollowing;
        showCounts();
        showFollowState();
    }

    void openFollowList(FollowListType type, int count) {
        Intent intent = new Intent(this, FollowListActivity.class);
        intent.putExtra("follow_list_type", type);
        // Only the auid and the count go along; unlike the forum profile, no forum or user id is
        // passed.
        intent.putExtra("follow_list_auid", StringUtil.toInt(targetAuid));
        intent.putExtra("follow_list_item_count", count);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes directly, and the result last set by showFollowState goes back to the
            // opener.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
