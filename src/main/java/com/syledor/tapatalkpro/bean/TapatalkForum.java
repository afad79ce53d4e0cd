/*
 * Holds one forum's directory data, the user's account on it and the capabilities read from the
 * forum's own config, in one serializable object that travels through intents and storage. The
 * factories fill the directory fields from JSON through setTapatalkForumFromJson. copyProperties
 * then merges in the login and config flags from a stored copy, so a freshly fetched forum keeps
 * the user's session settings. Identity rests on id alone, through equals and hashCode, so lists
 * and maps treat a directory copy and an account copy of the same forum as one. Transient fields
 * hold run-time SSO state and flags that do not survive serialization.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.forum.sso.ErrorStatus;
import com.syledor.tapatalkpro.forum.sso.ProcessStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A forum of the directory, as the directory API describes it, together with the account the user
 * holds on it (user name, user id, password). Stored serialized in the account database and passed
 * in intents. Two instances are equal when they stand for the same forum id.
 */
public class TapatalkForum implements ForumListItem, Serializable {
    /**
     * Fixed, so forums already serialized into the account database keep deserializing while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 2948710623045171812L;

    /**
     * Boxed with a default of 0; equals and hashCode key on it, so two forums that never got an id
     * compare equal.
     */
    private Integer id = 0;
    private String name = "";
    private String description = "";
    private String url = "";
    private String iconUrl = "";
    private String type = "";
    private int siteType = 0;
    private String cms_url = "";
    private String ga = "";
    private String ext = "";
    private String folder = "";
    private int cat_ids = 0;
    private int totalThreads = 0;
    private int tapatalkUserCount = 0;
    private String headerImgUrl = "";
    private String productUrl = "";
    private boolean feed = false;
    private Integer prSupport = 0;
    private int max_avatar_size = 0;
    private int max_avatar_width = 0;
    private int max_avatar_height = 0;

    /**
     * The account fields are empty for a forum only seen in the directory; isGuest decides from
     * userId.
     */
    private String userName = "";
    private String displayName = "";
    private String userId = "";
    private String password = "";
    private String userAgent = "";
    private boolean useAuEmail = false;
    private boolean hide = false;
    /**
     * The position in the user's forum list, used together with getOrderKey through ForumListItem.
     */
    private int listOrder = 0;
    private String channel = "";
    /**
     * Null for a forum from the plain directory; getByoForum sets it to "byo".
     */
    private String fromByoAccountChannel = null;
    /**
     * A new forum starts at ErrorStatus.SINGIN_REQUIRED until the SSO flow changes it.
     */
    private ErrorStatus ssoStatus = ErrorStatus.SINGIN_REQUIRED;
    private ForumFollowStatus forumFollowStatus = ForumFollowStatus.UNDEFINED;
    /**
     * Kept non-null: both the initializer and setSubscribeSubForums supply at least an empty list.
     */
    private ArrayList<Forum> subscribeSubForums = new ArrayList<Forum>();

    // copied from the forum's config (ForumConfig.copyPropertyToForum)
    private String version = "";
    /**
     * The level assumed when the forum gives none; setTapatalkForumFromJson overrides it only when
     * "api_level" is present.
     */
    private int apiLevel = 3;
    private boolean md5 = false;
    private boolean supportConve = false;
    private boolean pmEnable = true;
    private boolean push = false;
    private boolean pushQuote = false;
    private boolean pushPM = false;
    private boolean pushConv = false;
    private boolean pushSub = false;
    private boolean pushTag = false;
    private boolean pushLike = false;
    private boolean pushThank = false;
    private boolean pushNewTopic = false;

    /** Where the forum stands in the SSO queue; only meaningful while the app runs. */
    private transient ProcessStatus ssoProcessStatus = ProcessStatus.NAN;
    /** Flags attached for the running flows (e.g. hiding the SSO error tip). */
    private transient HashMap<String, Object> tags;

    public TapatalkForum() {
    }

    /**
     * A forum from the directory API's JSON ("id", "name", "description", "url", "logo", ...).
     */
    public static TapatalkForum getForum(JSONObject json) {
        // Always returns a new forum; a null json leaves every directory field at its default.
        TapatalkForum forum = new TapatalkForum();
        setTapatalkForumFromJson(forum, json);
        return forum;
    }

    /**
     * A forum from the directory JSON with the account the user holds on it.
     */
    public static TapatalkForum getForum(JSONObject json, String userName, boolean useAuEmail, String userId,
            String displayName) {
        // The account fields are set on top of the parsed forum; the JSON fill never touches them.
        TapatalkForum forum = getForum(json);
        forum.setUserName(userName);
        forum.setUseAuEmail(useAuEmail);
        forum.setUserId(userId);
        forum.setDisplayName(displayName);
        return forum;
    }

    /**
     * A rebranded (BYO) forum: its JSON carries the forum under "forum" or at the top level.
     */
    public static TapatalkForum getByoForum(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A wrapped reply puts the forum under "forum", and without that object the whole json is
        // read as the forum; e.g. {"forum":{"id":5}} and {"id":5} both give id 5.
        JSONObject forumJson = json.optJSONObject("forum");
        TapatalkForum forum = getForum(forumJson != null ? forumJson : json);
        // This mark is what getFromByoAccountChannel later reports, and it is what tells this
        // forum apart from a plain directory forum.
        forum.setFromByoAccountChannel("byo");
        return forum;
    }

    /** Fills the forum's directory fields from the JSON; the account fields are left as they are. */
    public static void setTapatalkForumFromJson(TapatalkForum forum, JSONObject json) {
        // Nothing happens on a null forum or null json, which is why getForum with a null json
        // returns a forum of defaults.
        if (forum == null || json == null) {
            return;
        }
        JsonPreferences prefs = new JsonPreferences(json);
        // A missing key resets its field to the default, so calling this on an existing forum
        // replaces all its directory data with what the JSON holds.
        forum.setId(prefs.getInteger("id", 0));
        forum.setName(prefs.getString("name", ""));
        forum.setDescription(prefs.getString("description", ""));
        forum.setUrl(prefs.getString("url", ""));
        // The JSON's "logo" value becomes the icon URL.
        forum.setIconUrl(prefs.getString("logo", ""));
        forum.setType(prefs.getString("type", ""));
        forum.setSiteType(prefs.getInteger("site_type", 0));
        forum.setCms_url(prefs.getString("cms_url", ""));
        forum.setGa(prefs.getString("ga", ""));
        forum.setTotalThreads(prefs.getInteger("total_threads", 0));
        forum.setTapatalkUserCount(prefs.getInteger("tapatalk_user_count", 0));
        // The header, product, feed, pr-support and avatar values have no setters here and are
        // written directly.
        forum.headerImgUrl = prefs.getString("header_img_url", "");
        forum.productUrl = prefs.getString("product_url", "");
        forum.feed = prefs.getBoolean("is_feed", false);
        forum.prSupport = prefs.getInteger("pr_support", 0);
        forum.max_avatar_size = prefs.getInteger("max_avatar_size", 0);
        forum.max_avatar_width = prefs.getInteger("max_avatar_width", 0);
        forum.max_avatar_height = prefs.getInteger("max_avatar_height", 0);
        // version and api_level also come from the forum's config, so they are overwritten only
        // when the JSON carries them; otherwise a value taken from the config survives a directory
        // refresh.
        if (prefs.contains("version")) {
            forum.setVersion(prefs.getString("version", ""));
        }
        if (prefs.contains("api_level")) {
            // A present api_level is read with 3 as the fallback, the same as the field's own
            // default.
            forum.setApiLevel(prefs.getInteger("api_level", 3));
        }
    }

    /**
     * The copy of the forum held in the user's accounts (with its login), or the given directory
     * forum when the user has no account on it.
     */
    public static TapatalkForum getForumFromAccount(Activity activity, TapatalkForum forum) {
        // forum must not be null, since its id is read before the lookup.
        TapatalkForum account = ForumManager.lookupForumById(activity, forum.getId());
        return account != null ? account : forum;
    }

    /** Opens the forum's own screen. */
    public void openTapatalkForum(Activity activity) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        // The forum is passed serialized; its transient SSO state and tags are lost on the
        // receiving side.
        intent.putExtra("forum", this);
        // The id also goes as a decimal string under its own extra.
        intent.putExtra("forumId", String.valueOf(getId()));
        intent.putExtra("channel", getChannel());
        activity.startActivity(intent);
    }

    /**
     * Takes over what only the stored copy knows: the login and the settings read from the
     * forum's config.
     */
    public void copyProperties(TapatalkForum other) {
        // A null other leaves this forum unchanged.
        if (other == null) {
            return;
        }
        // Names already set here are kept and only empty ones are filled from other; e.g. an empty
        // userName here and "x" there gives "x", while "y" here stays "y".
        if (isEmpty(userName)) {
            userName = other.userName;
        }
        if (isEmpty(userId)) {
            userId = other.userId;
        }
        if (isEmpty(displayName)) {
            displayName = other.displayName;
        }
        // The password, the user agent and every config flag below are always taken from other,
        // even when other's value is empty or false.
        password = other.password;
        userAgent = other.userAgent;
        version = other.version;
        apiLevel = other.apiLevel;
        md5 = other.md5;
        supportConve = other.supportConve;
        pmEnable = other.pmEnable;
        push = other.push;
        pushQuote = other.pushQuote;
        pushPM = other.pushPM;
        pushConv = other.pushConv;
        pushSub = other.pushSub;
        pushTag = other.pushTag;
        pushLike = other.pushLike;
        pushThank = other.pushThank;
        pushNewTopic = other.pushNewTopic;
        // ext and folder are never read from the directory JSON, so other is their only source
        // here.
        ext = other.ext;
        folder = other.folder;
        // The analytics id and CMS address from the directory take priority; other's values only
        // fill the gaps.
        if (isEmpty(ga)) {
            ga = other.ga;
        }
        if (isEmpty(cms_url)) {
            cms_url = other.cms_url;
        }
    }

    /**
     * Treats null and "" alike; a name made of spaces counts as set.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The forum's host and path, without the scheme and "www.". */
    public String getDomainUrl() {
        // A null url gives "", so callers can show the result directly.
        if (url == null) {
            return "";
        }
        String domain = url.replaceFirst("^(?i)https?://", "");
        if (domain.startsWith("www.")) {
            domain = domain.substring(4);
        }
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The forum's header picture for its home screen. */
    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    /** The store link of the forum's own branded app, empty when it has none. */
    public String getProductUrl() {
        return productUrl;
    }

    /** Whether the forum has a trending feed. */
    public boolean isFeed() {
        return feed;
    }

    /** The post-rules support level of the forum (0 when it has none). */
    public Integer isPRSupport() {
        return prSupport;
    }

    public int getMax_avatar_size() {
        return max_avatar_size;
    }

    public int getMax_avatar_width() {
        return max_avatar_width;
    }

    public int getMax_avatar_height() {
        return max_avatar_height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public String getCms_url() {
        return cms_url;
    }

    public void setCms_url(String cms_url) {
        this.cms_url = cms_url;
    }

    public String getGa() {
        return ga;
    }

    public void setGa(String ga) {
        this.ga = ga;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setCat_ids(int cat_ids) {
        this.cat_ids = cat_ids;
    }

    public int getTotalThreads() {
        return totalThreads;
    }

    public void setTotalThreads(int totalThreads) {
        this.totalThreads = totalThreads;
    }

    public int getTapatalkUserCount() {
        return tapatalkUserCount;
    }

    public void setTapatalkUserCount(int tapatalkUserCount) {
        this.tapatalkUserCount = tapatalkUserCount;
    }

    /** The user name in lower case, as the per-user cache keys use it. */
    public String getLowerUserName() {
        // A null name gives "" rather than throwing.
        return userName == null ? "" : userName.toLowerCase();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The login name, or the display name when there is none. */
    public String getUserNameOrDisplayName() {
        // When both names are empty the display name is returned as it is, which may be null.
        return isEmpty(userName) ? displayName : userName;
    }

    /** The display name, or the login name when there is none. */
    public String getDisplayNameOrUsername() {
        return isEmpty(displayName) ? userName : displayName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** No forum account, or the guest account (user id "0"). */
    public boolean isGuest() {
        // E.g. a userId of null, "" or "0" is a guest; "12" is not.
        return isEmpty(userId) || "0".equals(userId);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isUseAuEmail() {
        return useAuEmail;
    }

    public void setUseAuEmail(boolean useAuEmail) {
        this.useAuEmail = useAuEmail;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    @Override
    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    @Override
    public int getListOrder() {
        return listOrder;
    }

    /** A forum's place in the following list is stored under its id. */
    @Override
    public String getOrderKey() {
        // A null id gives the key "null".
        return String.valueOf(id);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFromByoAccountChannel() {
        return fromByoAccountChannel;
    }

    public void setFromByoAccountChannel(String fromByoAccountChannel) {
        this.fromByoAccountChannel = fromByoAccountChannel;
    }

    public ErrorStatus getSsoStatus() {
        return ssoStatus;
    }

    public void setSsoStatus(ErrorStatus ssoStatus) {
        this.ssoStatus = ssoStatus;
    }

    public ProcessStatus getSsoProcessStatus() {
        return ssoProcessStatus;
    }

    public void setSsoProcessStatus(ProcessStatus ssoProcessStatus) {
        this.ssoProcessStatus = ssoProcessStatus;
    }

    public ForumFollowStatus getForumFollowStatus() {
        return forumFollowStatus;
    }

    public void setTag(String key, Object value) {
        // Lazy creation also covers the null that deserialization leaves.
        if (tags == null) {
            tags = new HashMap<String, Object>();
        }
        tags.put(key, value);
    }

    public Object getTag(String key) {
        // Returns null for a key never set, and for every key when no tag was ever set.
        return tags == null ? null : tags.get(key);
    }

    public ArrayList<Forum> getSubscribeSubForums() {
        return subscribeSubForums;
    }

    public void setSubscribeSubForums(ArrayList<Forum> subscribeSubForums) {
        // A null argument becomes an empty list, which keeps the non-null rule that the add and
        // remove methods rely on.
        this.subscribeSubForums = subscribeSubForums != null ? subscribeSubForums : new ArrayList<Forum>();
    }

    /** Adds the subforum unless one with its id is already subscribed. */
    public void addSubscribeSubForum(Forum forum) {
        if (forum == null) {
            return;
        }
        for (Forum f : subscribeSubForums) {
            // An entry with a null id never matches, so it cannot block an add.
            if (f.getId() != null && f.getId().equals(forum.getId())) {
                return;
            }
        }
        subscribeSubForums.add(forum);
    }

    public void removeSubscribeSubForum(Forum forum) {
        if (forum == null) {
            return;
        }
        // Walking backwards means remove(i) only shifts indexes already visited, so every entry
        // with that id is removed, not just the first.
        for (int i = subscribeSubForums.size() - 1; i >= 0; i--) {
            Forum f = subscribeSubForums.get(i);
            if (f.getId() != null && f.getId().equals(forum.getId())) {
                subscribeSubForums.remove(i);
            }
        }
    }

    /** The name of the subscribed subforum with that id, or null. */
    public String getSubscrebeSubForumNameBySFid(String subforumId) {
        if (subforumId == null) {
            return null;
        }
        for (Forum f : subscribeSubForums) {
            // The given id is the receiver of equals, so entries with a null id simply never
            // match; the first match wins.
            if (subforumId.equals(f.getId())) {
                return f.getName();
            }
        }
        return null;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setMD5(boolean md5) {
        this.md5 = md5;
    }

    public boolean isSupportConve() {
        return supportConve;
    }

    public void setSupportConve(boolean supportConve) {
        this.supportConve = supportConve;
    }

    public boolean isPMEnable() {
        return pmEnable;
    }

    public void setPMEnable(boolean pmEnable) {
        this.pmEnable = pmEnable;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public void setPushQuote(boolean pushQuote) {
        this.pushQuote = pushQuote;
    }

    public void setPushPM(boolean pushPM) {
        this.pushPM = pushPM;
    }

    public void setPushConv(boolean pushConv) {
        this.pushConv = pushConv;
    }

    public void setPushSub(boolean pushSub) {
        this.pushSub = pushSub;
    }

    public void setPushTag(boolean pushTag) {
        this.pushTag = pushTag;
    }

    public void setPushLike(boolean pushLike) {
        this.pushLike = pushLike;
    }

    public void setPushThank(boolean pushThank) {
        this.pushThank = pushThank;
    }

    public void setPushNewTopic(boolean pushNewTopic) {
        this.pushNewTopic = pushNewTopic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof TapatalkForum)) {
            return false;
        }
        TapatalkForum other = (TapatalkForum) o;
        // Only the id counts: name, account and flags are ignored, so a directory copy equals the
        // stored account copy of the same forum.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same id gives the same hash, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
