/*
 * Supplies pages of users for a follow list. The four profile list types are fetched by a
 * FollowUserLoader built with the activity and optional userId, and its result goes straight to
 * the caller's FollowListCallback. The likes list is instead paged locally from users stored
 * earlier by parseUsers, and each non-empty page gets its follow status filled in through
 * ProfileRequestHelper before the callback runs. parseUsers must therefore run before
 * loadFollowList is asked for LIKES_LIST.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;

import com.syledor.tapatalkpro.action.FollowUserCallback;
import com.syledor.tapatalkpro.action.FollowUserLoader;
import com.syledor.tapatalkpro.action.ProfileCheckResultCallback;
import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckResult;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * User Data Loader
 *
 */
public final class FollowListLoader {

    /**
     * Full likes list built by parseUsers; it is null until then or after parsing null input, and
     * in that case LIKES_LIST reports null.
     */
    private ArrayList<FollowUserBean> users;

    private Activity activity;
    /**
     * Only passed on to FollowUserLoader; stays null with the one-argument constructor.
     */
    private String userId;

    public FollowListLoader(Activity activity) {
        this.activity = activity;
    }

    public FollowListLoader(Activity activity, String userId) {
        this.activity =  activity;
        this.userId = userId;
    }

    /**
     * Set users. (use to get likes list)
     */
    public void parseUsers(ArrayList<HashMap> users, ForumStatus forumStatus) {
        // Null users or a null forum status clears the stored list instead of keeping the previous
        // one.
        if (users != null && forumStatus != null) {
            String forumUrl = forumStatus.getPrefectUrl();
            // The avatar URL is the forum base URL plus this query, so uid 42 gives the base
            // followed by mobiquo/avatar.php?user_id=42.
            forumUrl += "mobiquo/avatar.php?user_id=";
            int fid = forumStatus.tapatalkForum.getId();
            String forumName = forumStatus.tapatalkForum.getName();
            ArrayList<FollowUserBean> beans = new ArrayList<FollowUserBean>();
            for(HashMap map : users) {
                FollowUserBean user = new FollowUserBean();
                MapPreferences item = new MapPreferences(map);
                user.setForumUsername(item.getString("username", ""));
                int uid = item.getInteger("userid");
                user.setUid(uid);
                user.setForumAvatarUrl(forumUrl + String.valueOf(uid));
                // Every bean gets the same forum id and name, which checkFollowStatus relies on
                // when it takes the forum id from the first user.
                user.setFid(fid);
                user.setForumName(forumName);
                beans.add(user);
            }
            this.users = beans;
        } else {
            this.users = null;
        }
    }

    /**
     * Load data for loadmore
     * @param type         FollowListType
     * @param auid         Advance uid (use for "AUID_PROFILE_FOLLOWERS", "AUID_PROFILE_FOLLOWING" & "FORUM_PROFILE_FOLLOWING")
     * @param fid          Forum id (use for "FORUM_PROFILE_FOLLOWERS" & "FORUM_PROFILE_FOLLOWING")
     * @param uid          Forum uid (use for "FORUM_PROFILE_FOLLOWERS")
     * @param page         Page index
     * @param perPage      Page size
     * @param callback     Callback function
     */
    public void loadFollowList(FollowListType type, int auid, int fid, int uid, int page, int perPage, final FollowListCallback callback) {
        // A new FollowUserLoader is made per call; each remote case forwards its result list
        // unchanged to the callback.
        FollowUserLoader followUserLoader = new FollowUserLoader(activity, userId);
        switch (type) {
            case AUID_PROFILE_FOLLOWERS:
                followUserLoader.loadFollowUsers(auid, page, perPage, new FollowUserCallback() {
                    @Override
                    public void onFollowUsersLoaded(ArrayList<FollowUserBean> users) {
                        callback.onFollowListLoaded(users);
                    }
                });
                break;
            case AUID_PROFILE_FOLLOWING:
                followUserLoader.loadFollowUsersSorted(auid, page, perPage, new FollowUserCallback() {
                    @Override
                    public void onFollowUsersLoaded(ArrayList<FollowUserBean> users) {
                        callback.onFollowListLoaded(users);
                    }
                });
                break;
            case FORUM_PROFILE_FOLLOWERS:
                followUserLoader.loadFollowUsersPage(fid, uid, page, perPage, new FollowUserCallback() {
                    @Override
                    public void onFollowUsersLoaded(ArrayList<FollowUserBean> users) {
                        callback.onFollowListLoaded(users);
                    }
                });
                break;
            case FORUM_PROFILE_FOLLOWING:
                followUserLoader.loadFollowUsersSortedPage(auid, fid, page, perPage, new FollowUserCallback() {
                    @Override
                    public void onFollowUsersLoaded(ArrayList<FollowUserBean> users) {
                        callback.onFollowListLoaded(users);
                    }
                });
                break;
            case LIKES_LIST:
                if (users == null) {
                    callback.onFollowListLoaded(null);
                } else {
                    // Pages are 1-based: with perPage 20 and page 2, from is 20 and to is 40; with
                    // 30 stored users the page holds users 20 to 29, and with 20 or fewer it is
                    // empty.
                    int from = perPage * (page - 1);
                    int to = perPage * page;

                    int count = users.size();

                    ArrayList<FollowUserBean> list;
                    if (from >= count) {
                        list = new ArrayList<FollowUserBean>();
                    } else if (to > count) {
                        // The subList is copied into a new list so the page is not a view over the
                        // stored users.
                        list = new ArrayList<FollowUserBean>(users.subList(from, count));
                    } else {
                        list = new ArrayList<FollowUserBean>(users.subList(from, to));
                    }

                    // An empty page skips the profile request and is reported at once.
                    if (list.size() == 0) {
                        callback.onFollowListLoaded(list);
                    } else {
                        checkFollowStatus(list, callback);
                    }
                }
                break;
        }
    }

    /**
     * Check the users' follow status, copy it into the users and pass them to the callback
     * (the ids are sent as "forumId-uid" pairs)
     */
    private void checkFollowStatus(final ArrayList<FollowUserBean> followUsers, final FollowListCallback callback) {
        // Empty input is reported at once, which also guards the get(0) below.
        if (followUsers.size() == 0) {
            callback.onFollowListLoaded(followUsers);
        } else {
            // Ids are joined as forumId-uid pairs separated by commas, so forum 5 with uids 7 and
            // 9 gives 5-7,5-9.
            int forumId = followUsers.get(0).getFid();
            StringBuilder forumUid = new StringBuilder("");
            boolean isfirst = true;
            for (FollowUserBean p : followUsers) {
                if (isfirst) {
                    isfirst = false;
                } else {
                    forumUid.append(",");
                }
                forumUid.append(forumId).append("-").append(p.getUid());
            }
            ProfileRequestHelper profileRequestHelper = new ProfileRequestHelper();
            profileRequestHelper.fetchUserProfiles(activity, forumUid.toString(), new ProfileCheckResultCallback() {
                @Override
                public void onProfilesChecked(ProfilesCheckResult profilesCheckResult) {
                    // Each returned profile whose uid, parsed to int, matches a user's uid has
                    // copyProperties called with that user; unmatched users stay as they were.
                    if (profilesCheckResult != null && !StringUtil.isEmpty(profilesCheckResult.getProfiles())) {
                        for (FollowUserBean fb : followUsers) {
                            for (ProfilesCheckFollowBean pb : profilesCheckResult.getProfiles()) {
                                if (StringUtil.toInt(pb.getUid()) == fb.getUid()) {
                                    pb.copyProperties(fb);
                                }
                            }
                        }
                    }
                    // The callback runs whether or not the check returned profiles, so the page is
                    // always delivered.
                    callback.onFollowListLoaded(followUsers);
                }
            });
        }
    }
}
