/*
 * Loads and shows a forum member's profile in steps: onActivityCreated reads the arguments and
 * wires the header, loadUserInfo fetches the member's info and, when checkFollow is set, the
 * follow state, and showProfile fills the list and header once both are in. followBean is the
 * shared follow state: the count taps ignore clicks until it exists, toggleFollow changes it in
 * place, and showFollowState copies it into the host activity's result after every change.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.FollowCheckCallback;
import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.action.UserInfoAction;
import com.syledor.tapatalkpro.action.UserProfileLoader;
import com.syledor.tapatalkpro.adapter.misc.ProfileUserInfoAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.api.TapatalkApiUrls;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * A forum member's profile: the header (avatar, name, follower and following counts that open
 * the follow lists, the follow button) and the rows of ProfileUserInfoAdapter (posts, which open
 * the member's topics and replies, the registration date and the forum's custom fields).
 * The member's info comes from get_user_info, the follow state from the directory.
 */
public class ProfileInfoFragment extends Fragment {
    /**
     * Taken in onActivityCreated; it is the context for every request and the activity whose
     * result carries the follow state.
     */
    public Activity hostActivity;
    ForumStatus forumStatus;
    String userName;
    String userId;
    private boolean checkFollow;

    /**
     * Null until showProfile runs; after that the count labels, the follow button and the host's
     * result all read it.
     */
    ProfilesCheckFollowBean followBean;
    ProfileUserInfoAdapter adapter;
    private ListView listView;
    private View loadingView;
    private TextView nameView;
    private ImageView avatarView;
    private TextView followersView;
    private TextView followingView;
    private Button followButton;

    /**
     * The argument keys match the extras ProfilesActivity reads, so its values pass through
     * unchanged.
     */
    public static ProfileInfoFragment newInstance(ForumStatus forumStatus, String userName, String userId,
                                                  String avatar, boolean checkFollow) {
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("forumStatus", forumStatus);
        args.putString("iconusername", userName);
        args.putString("iconuserid", userId);
        args.putString("iconavatar", avatar);
        args.putBoolean("check_follow", checkFollow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_info_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.profile_info_list);
        loadingView = view.findViewById(R.id.profile_info_loading);
        nameView = (TextView) view.findViewById(R.id.profile_header_name);
        avatarView = (ImageView) view.findViewById(R.id.profile_header_avatar);
        followersView = (TextView) view.findViewById(R.id.profile_header_followers);
        followingView = (TextView) view.findViewById(R.id.profile_header_following);
        followButton = (Button) view.findViewById(R.id.profile_header_follow);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        Bundle args = getArguments();
        forumStatus = (ForumStatus) args.getSerializable("forumStatus");
        userName = args.getString("iconusername");
        userId = args.getString("iconuserid");
        // Defaults to true when the argument is missing, so the follow state is checked unless a
        // caller turns it off.
        checkFollow = args.getBoolean("check_follow", true);
        nameView.setText(userName);
        // The avatar passed in shows at once; a different one from the loaded info may replace it.
        ImageLoader.displayImage(args.getString("iconavatar"), avatarView, R.drawable.default_avatar);

        followersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followBean == null) {
                    return;
                }
                openFollowList(FollowListType.FORUM_PROFILE_FOLLOWERS, followBean.getFollowers());
            }
        });
        followingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followBean == null) {
                    return;
                }
                openFollowList(FollowListType.FORUM_PROFILE_FOLLOWING, followBean.getFollowings());
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        loadUserInfo();
    }

    /** get_user_info first (it gives the member's id when only the name is known), then the follow state. */
    void loadUserInfo() {
        new UserInfoAction(hostActivity, forumStatus).loadUserInfo(userName, userId, new UserInfoAction.Callback() {
            @Override
            public void onUserInfo(final ProfileUserInfoBean bean) {
                // With no info the spinner goes and nothing else is shown; followBean stays null,
                // so the count taps do nothing.
                if (bean == null) {
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                // A missing id or "0" means only the name was known; the loaded id is what the
                // follow check, the follow requests and the follow lists use.
                if (StringUtil.isEmpty(userId) || "0".equals(userId)) {
                    userId = bean.getUser().getUserId();
                }
                if (!StringUtil.isEmpty(bean.getUser().getIconUrl())) {
                    ImageLoader.displayImage(bean.getUser().getIconUrl(), avatarView, R.drawable.default_avatar);
                }
                // Without an id or with checkFollow off, a new ProfilesCheckFollowBean is used
                // instead, so the header shows that bean's defaults.
                if (checkFollow && !StringUtil.isEmpty(userId)) {
                    new UserProfileLoader(hostActivity, forumStatus).checkFollowing(
                            TapatalkApiUrls.getCheckFollowUrl(hostActivity, forumStatus.getForumId(), userId, 1, 1),
                            new FollowCheckCallback() {
                                @Override
                                public void onFollowCheck(ProfilesCheckFollowBean checkBean) {
                                    showProfile(bean, checkBean);
                                }
                            });
                } else {
                    showProfile(bean, new ProfilesCheckFollowBean());
                }
            }
        });
    }

    void showProfile(ProfileUserInfoBean bean, ProfilesCheckFollowBean checkBean) {
        followBean = checkBean;
        loadingView.setVisibility(View.GONE);
        adapter = new ProfileUserInfoAdapter(this, userName, userId, forumStatus, followBean);
        adapter.bindUserInfo(bean);
        listView.setAdapter(adapter);
        showCounts();
        // Only a signed-in account may follow, and not its own forum user or account.
        boolean self = userId != null && userId.equals(forumStatus.getUserId())
                || String.valueOf(UserSession.getInstance(hostActivity).getAuid()).equals(followBean.getTarget_au_id());
        // For example, a signed-in user viewing another member, with checkFollow on and social
        // features enabled, sees the button; any one of these failing hides it.
        followButton.setVisibility(checkFollow && !self && UserSession.getInstance(hostActivity).isLoggedIn()
                && !StringUtil.isSocialDisabled(hostActivity) ? View.VISIBLE : View.GONE);
        showFollowState();
    }

    void showCounts() {
        followersView.setText(getString(R.string.profile_follower_count, followBean.getFollowers()));
        followingView.setText(getString(R.string.profile_following_count, followBean.getFollowings()));
    }

    void showFollowState() {
        followButton.setText(followBean.isIs_following() ? R.string.profile_unfollow : R.string.profile_follow);
        // The result is replaced on every change, so whatever opened the host gets the latest
        // follow state; the block flag is always false here.
        Intent result = new Intent();
        result.putExtra("tag_user_isfollow", followBean.isIs_following());
        result.putExtra("tag_isblock_user", false);
        result.putExtra("tag_block_auid", followBean.getTarget_au_id());
        result.putExtra("tag_block_uid", userId);
        hostActivity.setResult(Activity.RESULT_OK, result);
    }

    /** Follows or unfollows the member (and the account behind it) in the directory. */
    void toggleFollow() {
        String fid = forumStatus.getForumId();
        // An empty target auid is sent as "0".
        String auid = StringUtil.isEmpty(followBean.getTarget_au_id()) ? "0" : followBean.getTarget_au_id();
        // The count changes at once without waiting for the request, whose callback is null; e.g.
        // 5 followers become 6 on follow and 4 on unfollow, while 0 stays 0.
        if (followBean.isIs_following()) {
            ProfileRequestHelper.requestUserStatusByEmail(hostActivity, fid, userId, auid, null);
            followBean.setFollowers(Math.max(0, followBean.getFollowers() - 1));
        } else {
            ProfileRequestHelper.requestUserStatus(hostActivity, fid, userId, auid, userName, 0,
                    UserSession.getInstance(hostActivity).getToken(), null);
            followBean.setFollowers(followBean.getFollowers() + 1);
        }
        // The flag flips only after the request is sent, so each branch above reads the state from
        // before the tap.
        followBean.setIs_following(!followBean.isIs_following());
        showCounts();
        showFollowState();
    }

    void openFollowList(FollowListType type, int count) {
        Intent intent = new Intent(hostActivity, FollowListActivity.class);
        intent.putExtra("follow_list_type", type);
        intent.putExtra("follow_list_forumstatus", forumStatus);
        // Ids go to the list screen as ints through StringUtil.toInt, with the count passed
        // alongside.
        intent.putExtra("follow_list_fid", StringUtil.toInt(forumStatus.getForumId()));
        intent.putExtra("follow_list_uid", StringUtil.toInt(userId));
        intent.putExtra("follow_list_auid", StringUtil.toInt(followBean.getTarget_au_id()));
        intent.putExtra("follow_list_item_count", count);
        startActivity(intent);
    }
}
