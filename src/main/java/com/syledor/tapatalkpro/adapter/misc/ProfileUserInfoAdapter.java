/*
 * Builds the rows of a forum user's profile info list. bindUserInfo must run before the list is
 * drawn: it installs the UserInfoAction and item list that getView reads. getView picks a layout
 * by each item's string form: "item_addpost" becomes a post-count row that can open the user's
 * posts, "reg_time" shows the registration date, and any other item is a map whose byte-array name
 * and value become a label and value row. Engine responses are ignored and refreshing is always
 * reported as false.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.UserProfileLoader;
import com.syledor.tapatalkpro.action.UserInfoAction;
import com.syledor.tapatalkpro.activity.forum.ProfileInfoFragment;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class ProfileUserInfoAdapter extends BaseEngineAdapter {
    public UserInfoAction infoAction;
    Activity activity;
    private UserProfileLoader chatAction;
    /**
     * Starts empty, so getCount is 0 until bindUserInfo supplies data.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private ForumUser userBean;
    private ProfilesCheckFollowBean followBean;
    private String url;
    /**
     * Set once from followBean in the constructor.
     */
    private boolean isFollowing = false;
    private ProfileInfoFragment parentFragment;
    String userName;
    String userId;
    ForumStatus forumStatus;

    public ProfileUserInfoAdapter(ProfileInfoFragment parentFragment, String userName, String userId, ForumStatus forumStatus, ProfilesCheckFollowBean followBean) {
        super(parentFragment.hostActivity, parentFragment);
        this.activity = parentFragment.hostActivity;
        this.forumStatus = forumStatus;
        this.userName = userName;
        this.userId = userId;
        // forumStatus and followBean must be non-null, since both are dereferenced here.
        this.url = forumStatus.getUrl();
        this.parentFragment = parentFragment;
        this.followBean = followBean;
        this.isFollowing = this.followBean.isIs_following();
        this.chatAction = new UserProfileLoader(this.activity, this.forumStatus);
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final void handleResponse(EngineResponse response) {
    }

    public final void bindUserInfo(ProfileUserInfoBean bean) {
        this.infoAction = null;
        // Drops the previous state before taking the new bean's values.
        this.items.clear();
        this.userBean = null;
        this.infoAction = bean.getUserInfoAction();
        this.items = bean.getData();
        // A null data list becomes an empty list, so getCount and getView never see null.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.userBean = bean.getUser();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // Items are matched by their string form: the two markers are compared literally, and
        // every other item is read as a map below.
        if (this.items.get(position).toString().equals("item_addpost")) {
            // A new row is inflated on every call; convertView is not reused.
            rowView = LayoutInflater.from(this.activity).inflate(R.layout.profile_post, null);
            View userInfo = rowView.findViewById(R.id.profile_userinfo);
            ImageView diver = (ImageView) rowView.findViewById(R.id.profiles_diver);
            ImageView ivarrow = (ImageView) rowView.findViewById(R.id.iv_arrow);
            TextView tv_post_count = (TextView) rowView.findViewById(R.id.tv_post_count);
            // The divider is hidden when the post row is the only row.
            if (this.items.size() == 1) {
                diver.setVisibility(View.GONE);
            } else {
                diver.setVisibility(View.VISIBLE);
            }
            // Reading userInfo needs a non-null infoAction from bindUserInfo. With zero posts the
            // row is disabled, the arrow hidden and no click listener attached.
            if (this.infoAction.userInfo.getPostCount() == 0) {
                userInfo.setEnabled(false);
                tv_post_count.setText(this.infoAction.userInfo.getPostCount() + "");
                ivarrow.setVisibility(View.INVISIBLE);
            } else {
                userInfo.setEnabled(true);
                ivarrow.setVisibility(View.VISIBLE);
                tv_post_count.setVisibility(View.VISIBLE);
                tv_post_count.setText(this.infoAction.userInfo.getPostCount() + "");
                userInfo.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        if (ProfileUserInfoAdapter.this.activity != null) {
                            boolean isEnable = true;
                            // The dialog appears only when both the adapter's userId and the
                            // loaded user's id are missing, each meaning null, "0" or blank.
                            // Example: userId "0" with loaded id "42" skips the dialog and opens
                            // the posts, though the fragment still gets the adapter's own userId.
                            if ((ProfileUserInfoAdapter.this.userId == null || "0".equals(ProfileUserInfoAdapter.this.userId) || ProfileUserInfoAdapter.this.userId.trim().length() == 0)
                                    && (ProfileUserInfoAdapter.this.infoAction.userInfo.getUserId() == null || "0".equals(ProfileUserInfoAdapter.this.infoAction.userInfo.getUserId()) || ProfileUserInfoAdapter.this.infoAction.userInfo.getUserId().trim().length() == 0)) {
                                AlertDialog.Builder adb = new AlertDialog.Builder(ProfileUserInfoAdapter.this.activity);
                                adb.setTitle(ProfileUserInfoAdapter.this.activity.getString(R.string.profiles_follow_chat_not_support_title));
                                adb.setMessage(ProfileUserInfoAdapter.this.activity.getString(R.string.profiles_follow_chat_not_support_content));
                                adb.setNegativeButton(ProfileUserInfoAdapter.this.activity.getString(R.string.profiles_follow_chat_not_support_btn), new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                adb.create().show();
                                isEnable = false;
                            }
                            if (isEnable) {
                                TapatalkTracker.getInstance().trackEvent("Forum Profile: : Posts", TrackerType.ALL);
                                // The host activity must be a ProfilesActivity; the cast below
                                // throws otherwise.
                                UserPostsFragment ua = UserPostsFragment.newInstance(ProfileUserInfoAdapter.this.userName, ProfileUserInfoAdapter.this.userId, ProfileUserInfoAdapter.this.forumStatus);
                                ((ProfilesActivity) ProfileUserInfoAdapter.this.activity).openUserPosts(ua);
                            }
                        }
                    }
                });
            }
            ((TextView) rowView.findViewById(R.id.userinfo_item_name)).setText(R.string.ModerationActivity_item_post);
        } else if (this.items.get(position).toString().equals("reg_time")) {
            rowView = LayoutInflater.from(this.activity).inflate(R.layout.userinfo_item, null);
            View userInfo = rowView.findViewById(R.id.profile_userinfo);
            TextView userInfoName = (TextView) rowView.findViewById(R.id.userinfo_item_name);
            TextView userInfoValue = (TextView) rowView.findViewById(R.id.userinfo_item_value);
            userInfoName.setText(R.string.user_create_time_two);
            ((ImageView) rowView.findViewById(R.id.profiles_diver)).setBackgroundDrawable(ThemeUtil.getThemeDrawable("forum_item_diver", this.activity));
            // Pattern gives year, abbreviated month and day in the default locale; a null register
            // date leaves the value text unset.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
            if (this.infoAction.userInfo.getRegisterDate() != null) {
                userInfoValue.setText(sdf.format(this.infoAction.userInfo.getRegisterDate()));
            }
            rowView.setOnClickListener(null);
        } else {
            rowView = LayoutInflater.from(this.activity).inflate(R.layout.userinfo_item, null);
            View userInfo = rowView.findViewById(R.id.profile_userinfo);
            TextView userInfoName = (TextView) rowView.findViewById(R.id.userinfo_item_name);
            TextView userInfoValue = (TextView) rowView.findViewById(R.id.userinfo_item_value);
            // Any item other than the two markers must be a HashMap whose "name" and "value" hold
            // byte arrays.
            HashMap<String, Object> map = (HashMap) this.items.get(position);
            String name = "";
            String value = "";
            try {
                // Decodes as UTF-8, falling back to the platform default charset if that throws; a
                // missing key makes both attempts throw.
                name = new String((byte[]) map.get("name"), "UTF-8");
            } catch (Exception e) {
                name = new String((byte[]) map.get("name"));
            }
            try {
                value = new String((byte[]) map.get("value"), "UTF-8");
            } catch (Exception e2) {
                value = new String((byte[]) map.get("value"));
            }
            userInfoName.setText(name);
            userInfoValue.setText(value);
            // Only the label is hidden for an empty name; the value still shows.
            if (name.length() == 0) {
                userInfoName.setVisibility(View.GONE);
            }
            ((ImageView) rowView.findViewById(R.id.profiles_diver)).setBackgroundDrawable(ThemeUtil.getThemeDrawable("forum_item_diver", this.activity));
            rowView.setOnClickListener(null);
        }
        return rowView;
    }
}
