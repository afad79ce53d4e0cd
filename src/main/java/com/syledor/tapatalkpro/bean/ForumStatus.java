/*
 * Holds one forum session's state in memory. initialForumStatus seeds it from the directory forum
 * and a cookie header, applyConfig then copies the get_config flags, and applyLogin records the
 * login reply and the user's rights. The forum-related getters delegate to tapatalkForum and fall
 * back to "", 0 or null when it is absent. The status is Serializable, but the Context is
 * transient and so is not written. Beside these it keeps two sets of subforum ids, one for new
 * posts and one for local subscriptions.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.forum.sso.ErrorStatus;
import com.syledor.tapatalkpro.serialization.ForumSubscribeSender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The live state of one forum while the user is in it: the directory forum it stands for, what
 * the forum's config allows, the login state and the session cookies, the subforums marked as
 * having new posts and the ones subscribed on this device.
 */
public class ForumStatus implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized statuses readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -3271896405716928433L;

    /** The directory forum (with the user's account on it) this status belongs to. */
    public TapatalkForum tapatalkForum;
    /** Session cookies the forum set, by name. */
    public HashMap<String, String> cookies = new HashMap<String, String>();

    /**
     * Transient, so it is not serialized; a deserialized status has a null context.
     */
    private transient Context context;

    // from the forum's config
    private String version = "";
    /**
     * These defaults stand until initialForumStatus or applyConfig overwrite them. For example,
     * API level 3 and guest access allowed apply before any config is read.
     */
    private int apiLevel = 3;
    private boolean guestOkay = true;
    private boolean guestSearch = false;
    private boolean advancedSearch = false;
    private boolean advancedOnlineUsers = false;
    private boolean advanceDelete = false;
    private boolean deleteReason = false;
    private boolean alert = false;
    private boolean canUnread = true;
    private boolean pmEnable = true;
    private boolean searchIDEnabled = false;
    private boolean ssoLogin = false;
    private boolean ssoSign = false;
    private boolean ssoRegister = false;
    private boolean subscribeForum = true;
    private boolean subscribeLoad = false;
    private boolean supportBBCode = false;
    private boolean supportConversation = false;
    private boolean supportUploadAvatar = false;
    private boolean supportUserId = false;
    private boolean agent = false;
    private boolean adShow = true;
    /** The interstitial's ad unit, from the forum's config (ads_interstitial_id). */
    private String interstitialAdId = "";
    private String adsDisabledGroup = "";
    private String guestGroupId = "";
    private RebrandingConfig rebrandingConfig;

    // from the login
    private boolean login = false;
    private String registerEmail = "";
    private boolean canSearch = false;
    private boolean canSendPm = false;
    private boolean canWhoOnline = false;
    private int maxJpgSize = 0;
    /**
     * Null until a successful applyLogin, which always sets it to a list, possibly an empty one.
     */
    private ArrayList<String> userGroupId;
    /**
     * No method here reassigns it, so getAuthroizeUserFunction returns "login" unless a subclass
     * or reflection changes it.
     */
    private String authorizeUserFunction = "login";

    /** The forum only answers over the backup (default trust store) connection. */
    private boolean needUseBack = false;

    /**
     * Ids of subforums marked as having new posts. addNewPostForForum fills it, checkNewPost reads
     * it, and cleanNewPost and clearForumCache empty it.
     */
    private HashSet<String> newPostForums = new HashSet<String>();
    /**
     * setLocalSubscribeForum replaces this set wholesale rather than editing it, so a reload drops
     * ids no longer in the local store.
     */
    private HashSet<String> localSubscribeForums = new HashSet<String>();

    public ForumStatus(Context context) {
        this.context = context;
    }

    /**
     * A status for the forum before its config and login are loaded; cookieHeader ("name=value;
     * name2=value2", may be empty) seeds the session cookies.
     */
    public static ForumStatus initialForumStatus(Activity activity, TapatalkForum forum, String cookieHeader) {
        // Copies version, API level, conversation and PM support from the directory forum, so
        // checks such as isVB and isPmEnable answer before the config arrives.
        ForumStatus status = new ForumStatus(activity);
        status.tapatalkForum = forum;
        if (forum != null) {
            status.version = forum.getVersion();
            status.apiLevel = forum.getApiLevel();
            status.supportConversation = forum.isSupportConve();
            status.pmEnable = forum.isPMEnable();
        }
        // a rebranded app's forum: its home builds its tabs from the config RebrandingManager keeps
        if (com.syledor.tapatalkpro.util.StringUtil.isRebranding(activity)) {
            // Only rebranded apps get a RebrandingConfig; for others the field stays null.
            status.rebrandingConfig = com.syledor.tapatalkpro.action.RebrandingManager.getInstance(activity).getCachedConfig();
        }
        // Tracing "sid=abc; theme=dark": splitting on ";" gives "sid=abc" and " theme=dark", which
        // become sid→abc and theme→dark after trimming. A piece with no '=' or starting with '='
        // (eq ≤ 0) is skipped. Only the first '=' splits, so a value may contain '='. A repeated
        // name keeps the later value.
        if (cookieHeader != null) {
            for (String pair : cookieHeader.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    status.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return status;
    }

    // the forum -----------------------------------------------------------------------------------

    public Integer getId() {
        // Returns an Integer so that callers can tell a missing forum (null) from a real id.
        return tapatalkForum == null ? null : tapatalkForum.getId();
    }

    public String getForumId() {
        return tapatalkForum == null ? "" : String.valueOf(tapatalkForum.getId());
    }

    /** The address of the forum's blog (its CMS), or empty when it has none. */
    public String getCmsUrl(Context context) {
        return tapatalkForum == null ? "" : tapatalkForum.getCms_url();
    }

    public String getUrl() {
        return tapatalkForum == null ? "" : tapatalkForum.getUrl();
    }

    /** The forum's address with a scheme and a closing slash, ready for paths to be appended. */
    public String getPrefectUrl() {
        String url = getUrl();
        if (url == null) {
            url = "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    /** The forum's upload endpoint (avatars, attachments). */
    public String getFullUploadUrl() {
        return getPrefectUrl() + "mobiquo/upload.php";
    }

    public int getSiteType() {
        return tapatalkForum == null ? 0 : tapatalkForum.getSiteType();
    }

    public String getUserId() {
        return tapatalkForum == null ? "" : tapatalkForum.getUserId();
    }

    /** The name the user is signed in with on this forum. */
    public String getCurrentUserName() {
        return tapatalkForum == null ? "" : tapatalkForum.getUserNameOrDisplayName();
    }

    /** The subforum with that id in this forum's cached subforum tree, or null. */
    public Forum getForumById(Activity activity, String forumId) {
        if (forumId == null || tapatalkForum == null) {
            return null;
        }
        // The subforum tree is cached per forum address and user name. A cache entry that is not
        // an ArrayList gives null.
        String key = CacheStore.getCachePath(activity, getUrl(), tapatalkForum.getUserNameOrDisplayName());
        Object cached = CacheStore.readCache(key);
        if (cached instanceof ArrayList) {
            return findForum((ArrayList<?>) cached, forumId);
        }
        return null;
    }

    /**
     * Depth-first search that checks each forum before its children and returns the first id
     * match. Entries that are not Forum are skipped. The caller guarantees that forumId is
     * non-null.
     */
    private static Forum findForum(ArrayList<?> forums, String forumId) {
        for (Object o : forums) {
            if (o instanceof Forum) {
                Forum forum = (Forum) o;
                if (forumId.equals(forum.getId())) {
                    return forum;
                }
                if (forum.getChildForums() != null) {
                    Forum found = findForum(forum.getChildForums(), forumId);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** Drops what is cached for this forum (subforum list, names, latest topics, cookies). */
    public void clearForumCache(Context ctx) {
        // Deletes the five cache entries keyed by forum address and user. It also wipes the
        // in-memory cookies and new-post marks, so getCookie returns "" afterwards. Local
        // subscriptions are left as they are.
        String user = tapatalkForum == null ? "" : tapatalkForum.getUserNameOrDisplayName();
        CacheStore.delete(CacheStore.getCachePath(ctx, getUrl(), user));
        CacheStore.delete(CacheStore.getNameCachePath(ctx, getUrl(), user));
        CacheStore.delete(CacheStore.buildCacheKey(ctx, getUrl(), user));
        CacheStore.delete(CacheStore.getCookiesKey(ctx, getUrl(), user));
        CacheStore.delete(CacheStore.getProtectedForumCacheKey(ctx, getUrl(), user));
        cookies.clear();
        newPostForums.clear();
    }

    // session -------------------------------------------------------------------------------------

    /** The session cookies as a Cookie header value. */
    public String getCookie() {
        // Reverses the parsing in initialForumStatus: {sid=abc, theme=dark} gives "sid=abc;
        // theme=dark". The pair order follows HashMap iteration, not the order in which the
        // cookies arrived.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public boolean isLogin() {
        return login;
    }

    /** The e-mail address the logged-in account registered with. */
    public String getRegisterEmail() {
        return registerEmail;
    }

    public void setLogin(boolean login) {
        this.login = login;
        // Logging out marks the forum as needing sign-in again; setting true leaves the SSO status
        // alone.
        if (!login && tapatalkForum != null) {
            tapatalkForum.setSsoStatus(ErrorStatus.SINGIN_REQUIRED);
        }
    }

    /**
     * Takes in a login reply (login / sign_in): on "result" true the session counts as logged in
     * (the forum as signed in, SSO_SUCCESS_MEMBER) and the user's id, name and rights are kept.
     * Returns that result.
     */
    public boolean applyLogin(HashMap reply) {
        // Only a Boolean true counts, so a missing or differently typed "result" means logged out.
        // On false no other field is touched, so rights from an earlier login stay as they were.
        login = Boolean.TRUE.equals(reply.get("result"));
        if (login) {
            if (tapatalkForum != null) {
                tapatalkForum.setSsoStatus(ErrorStatus.SSO_SUCCESS_MEMBER);
                tapatalkForum.setUserId(String.valueOf(reply.get("user_id")));
                // email and username are read only when they arrive as byte[], and are decoded
                // with the platform's default charset. Any other type leaves the old value.
                if (reply.get("email") instanceof byte[]) {
                    registerEmail = new String((byte[]) reply.get("email"));
                }
                if (reply.get("username") instanceof byte[]) {
                    tapatalkForum.setUserName(new String((byte[]) reply.get("username")));
                }
            }
            // Each right is true only when the reply holds Boolean true under its key.
            canSearch = Boolean.TRUE.equals(reply.get("can_search"));
            canSendPm = Boolean.TRUE.equals(reply.get("can_send_pm"));
            canWhoOnline = Boolean.TRUE.equals(reply.get("can_whosonline"));
            if (reply.get("max_jpg_size") instanceof Integer) {
                maxJpgSize = (Integer) reply.get("max_jpg_size");
            }
            // A fresh list on each successful login. Group ids arrive as an Object[] and are
            // stored as strings, e.g. {1, 5} gives ["1", "5"]. Without the key the list is empty,
            // not null.
            userGroupId = new ArrayList<String>();
            if (reply.get("usergroup_id") instanceof Object[]) {
                for (Object group : (Object[]) reply.get("usergroup_id")) {
                    userGroupId.add(String.valueOf(group));
                }
            }
        }
        return login;
    }

    /**
     * Takes in the forum's config (get_config, through ForumConfig.parse): what the forum allows,
     * its version and whether it signs in, logs in and registers through Tapatalk ID.
     */
    public void applyConfig(ForumConfig config) {
        // Overwrites every config flag, including those initialForumStatus took from the directory
        // forum, so calling it afterwards lets the config win. Ad display, the interstitial id and
        // the rebranding config are not set here.
        version = config.getVersion();
        apiLevel = config.getApiLevel();
        guestOkay = config.isGuestOkay();
        guestSearch = config.isGuestSearch();
        advancedSearch = config.isAdvancedSearch();
        advancedOnlineUsers = config.isAdvancedOnlineUsers();
        advanceDelete = config.isAdvanceDelete();
        deleteReason = config.isDeleteReason();
        alert = config.isAlert();
        canUnread = config.isCanUnread();
        pmEnable = config.isPmEnable();
        searchIDEnabled = config.isSearchIDEnabled();
        ssoLogin = config.isSsoLogin();
        ssoSign = config.isSsoSign();
        ssoRegister = config.isSsoRegister();
        subscribeForum = config.isSubscribeForum();
        subscribeLoad = config.isSubscribeLoad();
        supportBBCode = config.isSupportBBCode();
        supportConversation = config.isSupportConvation();
        supportUploadAvatar = config.isSupportAvatar();
        supportUserId = config.isSupportUserId();
        adsDisabledGroup = config.getAdsDisabledGroup();
        guestGroupId = config.getGuestGroupId();
    }

    /** The forum API method that signs the user in. */
    public String getAuthroizeUserFunction() {
        return authorizeUserFunction;
    }

    public boolean isCanSearch() {
        return canSearch;
    }

    public boolean isCanSendPm() {
        return canSendPm;
    }

    public boolean isCanWhoOnline() {
        return canWhoOnline;
    }

    public int getMaxJpgSize() {
        return maxJpgSize;
    }

    public ArrayList<String> getUserGroupId() {
        return userGroupId;
    }

    public boolean isNeedUseBack() {
        return needUseBack;
    }

    public void setNeedUseBack(boolean needUseBack) {
        this.needUseBack = needUseBack;
    }

    // config --------------------------------------------------------------------------------------

    public String getVersion() {
        return version;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    /**
     * Case-insensitive prefix test: a version "VB38" makes isVB true. An empty or null version
     * makes all four platform checks false.
     */
    private boolean versionStartsWith(String prefix) {
        return version != null && version.toLowerCase().startsWith(prefix);
    }

    /** vBulletin. */
    public boolean isVB() {
        return versionStartsWith("vb");
    }

    /** XenForo. */
    public boolean isXF() {
        return versionStartsWith("xf");
    }

    /** phpBB. */
    public boolean isPB() {
        return versionStartsWith("pb");
    }

    /** bbPress. */
    public boolean isBB() {
        return versionStartsWith("bb");
    }

    public boolean isGuestOkay() {
        return guestOkay;
    }

    public boolean isGuestSearch() {
        return guestSearch;
    }

    public boolean isAdvancedSearch() {
        return advancedSearch;
    }

    public boolean isAdvancedOnlineUsers() {
        return advancedOnlineUsers;
    }

    public boolean isAdvanceDelete() {
        return advanceDelete;
    }

    public boolean isDeleteReason() {
        return deleteReason;
    }

    public boolean isAlert() {
        return alert;
    }

    public boolean isCanUnread() {
        return canUnread;
    }

    public boolean isPmEnable() {
        return pmEnable;
    }

    public boolean isSearchIDEnabled() {
        return searchIDEnabled;
    }

    public boolean isSsoLogin() {
        return ssoLogin;
    }

    public boolean isSsoSign() {
        return ssoSign;
    }

    public boolean isSsoRegister() {
        return ssoRegister;
    }

    public boolean isSubscribeForum() {
        return subscribeForum;
    }

    public boolean isSubscribeLoad() {
        return subscribeLoad;
    }

    public boolean isSupportBBCode() {
        return supportBBCode;
    }

    public boolean isSupportConversation() {
        return supportConversation;
    }

    public boolean isSupportUploadAvatar() {
        return supportUploadAvatar;
    }

    public boolean isSupportUserId() {
        return supportUserId;
    }

    /** Whether requests to the forum carry the app's own user agent. */
    public boolean isAgent() {
        return agent;
    }

    public boolean isAdShow() {
        return adShow;
    }

    /** Whether the forum shows ads at all (its config's ads_disabled turns them off). */
    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    public void setInterstitialAdId(String interstitialAdId) {
        this.interstitialAdId = interstitialAdId;
    }

    public String getAdsDisabledGroup() {
        return adsDisabledGroup;
    }

    public String getGuestGroupId() {
        return guestGroupId;
    }

    public RebrandingConfig getRebrandingConfig() {
        return rebrandingConfig;
    }

    // new posts -----------------------------------------------------------------------------------

    public boolean checkNewPost(String forumId) {
        // A null id never counts as having new posts.
        return forumId != null && newPostForums.contains(forumId);
    }

    public void addNewPostForForum(String forumId) {
        // Nulls are ignored, so the set never holds null.
        if (forumId != null) {
            newPostForums.add(forumId);
        }
    }

    public void cleanNewPost() {
        newPostForums.clear();
    }

    public void cleanNewPost(String forumId) {
        newPostForums.remove(forumId);
    }

    // subscriptions kept on the device ------------------------------------------------------------

    /** Reloads the ids of the subforums subscribed on this device from the local store. */
    public void setLocalSubscribeForum(Activity activity) {
        // Integer.parseInt throws NumberFormatException if TapatalkApp.appId is not numeric. The
        // forums loaded are looked up by this forum's address.
        ForumSubscribeSender sender = new ForumSubscribeSender(activity, TapatalkApp.appKey, null,
                Integer.parseInt(TapatalkApp.appId));
        HashSet<String> ids = new HashSet<String>();
        for (Forum forum : sender.loadForums(getUrl())) {
            ids.add(forum.getId());
        }
        // The new set is built completely before it replaces the old one.
        localSubscribeForums = ids;
    }

    public void removeLocalSubscribeForum(String forumId) {
        localSubscribeForums.remove(forumId);
    }

}
