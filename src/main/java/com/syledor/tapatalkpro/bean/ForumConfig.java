/*
 * Holds one forum's capability flags and settings, built from the server's forum configuration and
 * saved with Java serialization. Both public parse overloads wrap their input (a JSONObject or a
 * HashMap) in a Preferences reader and hand it to parseFromReader, which fills every field through
 * its setter and derives some flags from the presence or combination of several keys. writeObject
 * and readObject store the fields by position in three groups, so their order must stay identical.
 * copyPropertyToForum then pushes the version, API level, PM, conversation and push settings onto
 * a TapatalkForum.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.MapPreferences;
import com.syledor.tools.net.Preferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class ForumConfig implements Serializable {

    /**
     * Fixed so that streams written by writeObject stay readable after the class changes, as long
     * as the field order in writeObject and readObject is kept in step.
     */
    private static final long serialVersionUID = -6763723533078751684L;
    /**
     * Set by parseFromReader from its fid argument, not from the preferences themselves.
     */
    private int mFid = 0;
    /**
     * parseFromReader never sets this, so a freshly parsed config holds 0 until a caller uses
     * setUpdateTimestamp; it is still written and read as the second value of the stream.
     */
    private long mUpdateTimestamp = 0;
    private boolean mIsOpen = false;
    private boolean mIsGuestSearch = false;
    private boolean isSupportUnread = false;
    private boolean isAdvancedSearch = false;
    private boolean isSupportGoPost = false;
    private boolean isSubscribeLoad = false;
    private boolean isPmLoad = false;
    private boolean isSupportGetLatest = false;
    private boolean isAdvancedOnlineUsers = false;
    private boolean mIsSupportAvatar = false;
    private boolean markSubForum = false;
    private boolean isSearchIDEnabled = false;
    private boolean isSupportAnonymous = false;
    private boolean noRefreshPost = false;
    private boolean advanceDelete = false;
    private boolean reportPost = false;
    private boolean reportPm = false;
    private boolean markPmUnread = false;
    private boolean markCsUnread = false;
    private boolean isSupportUserId = false;
    private boolean isMultiQuote = false;
    private boolean isAlert = false;
    private boolean banDeleteType = false;
    private boolean isSupportEmoji = false;
    private boolean isSupportGetContact = false;
    private boolean isMarkTopicRead = false;
    /**
     * The fields initialised to true here only keep that value on a config built through the
     * constructor; readObject does not run field initialisers, so any field it fails to read is
     * left at false, 0 or null instead.
     */
    private boolean guestOkay = true;
    private boolean defaultSmilies = true;
    private boolean isSubscribeForum = true;
    private boolean announcement = true;
    private boolean canUnread = true;
    /**
     * Overwritten by parseFromReader with whatever getInteger returns for min_search_length, which
     * is read without an explicit fallback.
     */
    private int minSearchLength = 3;
    /**
     * Null until set; after a serialisation round trip a null value comes back as the empty
     * string, because writeObject writes "" in its place.
     */
    private String regUrl = null;
    private String adsDisabledGroup;
    private String guestGroupId;
    private boolean isRegister = false;
    private boolean isSupportAppSignin = false;
    private boolean ssoLogin = false;
    private boolean ssoSign = false;
    private boolean ssoRegister = false;
    /**
     * parseFromReader never assigns this, yet it keeps its slot in writeObject and readObject;
     * dropping it from only one of them would shift every later field in the stream.
     */
    @Deprecated
    private boolean nativeRegister = false;
    private boolean modReport = false;
    private boolean modApprove = false;
    private boolean modDelete = false;
    private boolean isVersionSupportMod = false;
    private boolean isSupportAdvanceMerge = false;
    private boolean isSupportAdvanceMove = false;
    private boolean deleteReason = false;
    private boolean isBanExpires = false;
    private boolean canEditPrefix = false;
    private boolean isMd5 = false;
    private String mVersion = "";
    private boolean isSupportConvation = false;
    private boolean isPmEnable = true;
    /**
     * Matches the fallback that parseFromReader passes for api_level, so a config without that key
     * reports the same level as a new one.
     */
    private int mApiLevel = 3;
    private boolean isPush = false;
    private boolean isPushSub = false;
    private boolean isPushPM = false;
    private boolean isPushConversation = false;
    private boolean isPushTag = false;
    private boolean isPushQuote = false;
    private boolean isPushLike = false;
    private boolean isPushNewTopic = false;
    private boolean isPushThank = false;
    private boolean supportBBCode = false;
    private boolean disableSearch = false;
    private boolean isUnBan = false;
    private boolean disableLatest = false;

    /**
     * Writes the fields positionally without calling defaultWriteObject, so readObject must read
     * the same types in the same order. The writes fall into three try blocks: an exception stops
     * the rest of its own group, but the next group is still attempted.
     */
    private void writeObject(java.io.ObjectOutputStream p_out) {
        // First group: the int fid, the long timestamp, the block of boolean flags, then
        // minSearchLength as an int.
        try {
            p_out.writeInt(mFid);
            p_out.writeLong(mUpdateTimestamp);
            p_out.writeBoolean(mIsOpen);
            p_out.writeBoolean(mIsGuestSearch);
            p_out.writeBoolean(isSupportUnread);
            p_out.writeBoolean(isAdvancedSearch);
            p_out.writeBoolean(isSupportGoPost);
            p_out.writeBoolean(isSubscribeLoad);
            p_out.writeBoolean(isPmLoad);
            p_out.writeBoolean(isSupportGetLatest);
            p_out.writeBoolean(isAdvancedOnlineUsers);
            p_out.writeBoolean(mIsSupportAvatar);
            p_out.writeBoolean(markSubForum);
            p_out.writeBoolean(isSearchIDEnabled);
            p_out.writeBoolean(isSupportAnonymous);
            p_out.writeBoolean(noRefreshPost);
            p_out.writeBoolean(advanceDelete);
            p_out.writeBoolean(reportPost);
            p_out.writeBoolean(reportPm);
            p_out.writeBoolean(markPmUnread);
            p_out.writeBoolean(markCsUnread);
            p_out.writeBoolean(isSupportUserId);
            p_out.writeBoolean(isMultiQuote);
            p_out.writeBoolean(isAlert);
            p_out.writeBoolean(banDeleteType);
            p_out.writeBoolean(isSupportEmoji);
            p_out.writeBoolean(isSupportGetContact);
            p_out.writeBoolean(isMarkTopicRead);
            p_out.writeBoolean(guestOkay);
            p_out.writeBoolean(defaultSmilies);
            p_out.writeBoolean(isSubscribeForum);
            p_out.writeBoolean(announcement);
            p_out.writeBoolean(canUnread);
            p_out.writeBoolean(isRegister);
            p_out.writeBoolean(isSupportAppSignin);
            p_out.writeBoolean(ssoLogin);
            p_out.writeBoolean(ssoSign);
            p_out.writeBoolean(ssoRegister);
            p_out.writeBoolean(nativeRegister);
            p_out.writeBoolean(modReport);
            p_out.writeBoolean(modApprove);
            p_out.writeBoolean(modDelete);
            p_out.writeBoolean(isVersionSupportMod);
            p_out.writeBoolean(isSupportAdvanceMerge);
            p_out.writeBoolean(isSupportAdvanceMove);
            p_out.writeBoolean(deleteReason);
            p_out.writeBoolean(isBanExpires);
            p_out.writeBoolean(canEditPrefix);
            p_out.writeInt(minSearchLength);
        } catch (Exception ignored) {
        }
        // Second group: the three nullable strings, each written as "" when null, because writeUTF
        // cannot take null.
        try {
            p_out.writeUTF(regUrl == null ? "" : regUrl);
            p_out.writeUTF(adsDisabledGroup == null ? "" : adsDisabledGroup);
            p_out.writeUTF(guestGroupId == null ? "" : guestGroupId);
        } catch (Exception ignored) {
        }
        // Third group: isMd5, the version string, then the conversation, PM, API-level, push and
        // search/ban/latest settings, in the order readObject expects.
        try {
            p_out.writeBoolean(isMd5);
            // mVersion is reset to "" when null, just like the strings in the second group.
            p_out.writeUTF(mVersion == null ? "" : mVersion);
            p_out.writeBoolean(isSupportConvation);
            p_out.writeBoolean(isPmEnable);
            p_out.writeInt(mApiLevel);
            p_out.writeBoolean(isPush);
            p_out.writeBoolean(isPushSub);
            p_out.writeBoolean(isPushPM);
            p_out.writeBoolean(isPushConversation);
            p_out.writeBoolean(isPushTag);
            p_out.writeBoolean(isPushQuote);
            p_out.writeBoolean(isPushLike);
            p_out.writeBoolean(isPushNewTopic);
            p_out.writeBoolean(isPushThank);
            p_out.writeBoolean(supportBBCode);
            p_out.writeBoolean(disableSearch);
            p_out.writeBoolean(isUnBan);
            p_out.writeBoolean(disableLatest);
        } catch (Exception ignored) {
        }
    }


    /**
     * Mirrors writeObject field for field without calling defaultReadObject. Each group is read
     * inside its own try, so a stream that ends early, for example after the first group, leaves
     * the later fields at their Java defaults (false, 0, null) rather than at the initialisers
     * declared above.
     */
    private void readObject(ObjectInputStream p_in) {
        // Must read an int, a long, the booleans and a final int, in exactly the sequence the
        // first group of writeObject wrote them.
        try {
            mFid = p_in.readInt();
            mUpdateTimestamp = p_in.readLong();
            mIsOpen = p_in.readBoolean();
            mIsGuestSearch = p_in.readBoolean();
            isSupportUnread = p_in.readBoolean();
            isAdvancedSearch = p_in.readBoolean();
            isSupportGoPost = p_in.readBoolean();
            isSubscribeLoad = p_in.readBoolean();
            isPmLoad = p_in.readBoolean();
            isSupportGetLatest = p_in.readBoolean();
            isAdvancedOnlineUsers = p_in.readBoolean();
            mIsSupportAvatar = p_in.readBoolean();
            markSubForum = p_in.readBoolean();
            isSearchIDEnabled = p_in.readBoolean();
            isSupportAnonymous = p_in.readBoolean();
            noRefreshPost = p_in.readBoolean();
            advanceDelete = p_in.readBoolean();
            reportPost = p_in.readBoolean();
            reportPm = p_in.readBoolean();
            markPmUnread = p_in.readBoolean();
            markCsUnread = p_in.readBoolean();
            isSupportUserId = p_in.readBoolean();
            isMultiQuote = p_in.readBoolean();
            isAlert = p_in.readBoolean();
            banDeleteType = p_in.readBoolean();
            isSupportEmoji = p_in.readBoolean();
            isSupportGetContact = p_in.readBoolean();
            isMarkTopicRead = p_in.readBoolean();
            guestOkay = p_in.readBoolean();
            defaultSmilies = p_in.readBoolean();
            isSubscribeForum = p_in.readBoolean();
            announcement = p_in.readBoolean();
            canUnread = p_in.readBoolean();
            isRegister = p_in.readBoolean();
            isSupportAppSignin = p_in.readBoolean();
            ssoLogin = p_in.readBoolean();
            ssoSign = p_in.readBoolean();
            ssoRegister = p_in.readBoolean();
            nativeRegister = p_in.readBoolean();
            modReport = p_in.readBoolean();
            modApprove = p_in.readBoolean();
            modDelete = p_in.readBoolean();
            isVersionSupportMod = p_in.readBoolean();
            isSupportAdvanceMerge = p_in.readBoolean();
            isSupportAdvanceMove = p_in.readBoolean();
            deleteReason = p_in.readBoolean();
            isBanExpires = p_in.readBoolean();
            canEditPrefix = p_in.readBoolean();
            // minSearchLength is the last value of the first group; if the stream breaks before
            // it, the field stays 0, not 3.
            minSearchLength = p_in.readInt();
        } catch (Exception ignored) {

        }
        // Strings come back as "" rather than null when they were null at write time, so callers
        // of getRegUrl, getAdsDisabledGroup and getGuestGroupId may see either.
        try {
            regUrl = p_in.readUTF();
            adsDisabledGroup = p_in.readUTF();
            guestGroupId = p_in.readUTF();
        } catch (Exception ignored) {
        }
        // The version string sits between two booleans here, so the read order has to match
        // writeObject exactly, or every later push flag is read from the wrong position.
        try {
            isMd5 = p_in.readBoolean();
            mVersion = p_in.readUTF();
            isSupportConvation = p_in.readBoolean();
            isPmEnable = p_in.readBoolean();
            mApiLevel = p_in.readInt();
            isPush = p_in.readBoolean();
            isPushSub = p_in.readBoolean();
            isPushPM = p_in.readBoolean();
            isPushConversation = p_in.readBoolean();
            isPushTag = p_in.readBoolean();
            isPushQuote = p_in.readBoolean();
            isPushLike = p_in.readBoolean();
            isPushNewTopic = p_in.readBoolean();
            isPushThank = p_in.readBoolean();
            supportBBCode = p_in.readBoolean();
            disableSearch = p_in.readBoolean();
            isUnBan = p_in.readBoolean();
            disableLatest = p_in.readBoolean();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only this path applies the field initialisers, such as guestOkay, announcement and
     * isPmEnable starting true and minSearchLength and mApiLevel starting at 3.
     */
    public ForumConfig() {

    }

    /**
     * Returns null for a null JSONObject instead of a config with default values; callers must
     * handle that case.
     */
    public static ForumConfig parse(@Nullable Context context, int fid, JSONObject forumConfig) {
        if (forumConfig == null) return null;
        return parseFromReader(context, fid, new JsonPreferences(forumConfig));
    }

    /**
     * Same as the JSON overload but for a raw HashMap; a null map also yields null.
     */
    public static ForumConfig parse(@Nullable Context context, int fid, HashMap forumConfig) {
        if (forumConfig == null) return null;
        return parseFromReader(context, fid, new MapPreferences(forumConfig));
    }

    /**
     * Builds a fresh config and sets each field from the reader. Some setters read values set
     * earlier in this method (isSupportAppSignin for the SSO fallback, isVersionSupportMod for the
     * moderator block, isPush for the push fallback), so those lines must stay ahead of their
     * users.
     */
    private static ForumConfig parseFromReader(@Nullable Context context, int fid, Preferences prefs) {
        ForumConfig forumConfig = new ForumConfig();
        forumConfig.setFid(fid);
        forumConfig.setIsOpen(prefs.getBoolean("is_open"));
        // The explicit true fallbacks here and for default_smilies, subscribe_forum, announcement
        // and can_unread keep those features on when the server omits the key.
        forumConfig.setGuestOkay(prefs.getBoolean("guest_okay", true));
        forumConfig.setIsGuestSearch(prefs.getBoolean("guest_search"));
        forumConfig.setMinSearchLength(prefs.getInteger("min_search_length"));
        forumConfig.setRegUrl(prefs.getString("reg_url"));
        forumConfig.setDefaultSmilies(prefs.getBoolean("default_smilies", true));
        forumConfig.setIsAdvancedSearch(prefs.getBoolean("advanced_search"));
        forumConfig.setIsSubscribeForum(prefs.getBoolean("subscribe_forum", true));
        forumConfig.setIsSubscribeLoad(prefs.getBoolean("subscribe_load"));
        forumConfig.setIsPmLoad(prefs.getBoolean("pm_load"));
        forumConfig.setIsSupportGetLatest(prefs.getBoolean("get_latest_topic"));
        forumConfig.setIsAdvancedOnlineUsers(prefs.getBoolean("advanced_online_users"));
        forumConfig.setIsSupportAvatar(prefs.getBoolean("avatar"));
        forumConfig.setMarkSubForum(prefs.getBoolean("mark_forum"));
        forumConfig.setIsSearchIDEnabled(prefs.getBoolean("searchid"));
        forumConfig.setIsSupportAnonymous(prefs.getBoolean("anonymous"));
        forumConfig.setNoRefreshPost(prefs.getBoolean("no_refresh_on_post"));
        forumConfig.setAdvanceDelete(prefs.getBoolean("advanced_delete"));
        forumConfig.setReportPost(prefs.getBoolean("report_post"));
        forumConfig.setReportPm(prefs.getBoolean("report_pm"));
        forumConfig.setMarkPmUnread(prefs.getBooleanFlexible("mark_pm_unread", false));
        forumConfig.setMarkCsUnread(prefs.getBooleanFlexible("mark_pm_unread", false));
        forumConfig.setIsSupportUserId(prefs.getBoolean("user_id"));
        forumConfig.setAnnouncement(prefs.getBoolean("announcement", true));
        forumConfig.setCanUnread(prefs.getBoolean("can_unread", true));
        forumConfig.setIsMultiQuote(prefs.getBooleanFlexible("multi_quote", false));
        forumConfig.setIsAlert(prefs.getBooleanFlexible("alert", false));

        // Moderator support is inferred from the presence of any of six keys, long or short
        // spelling, whatever their values are; a config that has only m_report still counts as
        // supporting moderation.
        if (prefs.contains("mod_delete") || prefs.contains("mod_approve") || prefs.contains("mod_report")
                || prefs.contains("m_delete") || prefs.contains("m_approve") || prefs.contains("m_report")) {
            forumConfig.setIsVersionSupportMod(true);
        } else {
            forumConfig.setIsVersionSupportMod(false);
        }

        // When none of the six keys exist, modReport, modApprove and modDelete are never touched
        // and keep their initial false.
        if (forumConfig.isVersionSupportMod()) {
            // Each permission is the OR of its long and short key; for example mod_report false
            // with m_report true gives modReport true.
            forumConfig.setModReport(prefs.getBooleanFlexible("mod_report", false) || prefs.getBooleanFlexible("m_report", false));
            forumConfig.setModApprove(prefs.getBooleanFlexible("mod_approve", false) || prefs.getBooleanFlexible("m_approve", false));
            forumConfig.setModDelete(prefs.getBooleanFlexible("mod_delete", false) || prefs.getBooleanFlexible("m_delete", false));
        }

        forumConfig.setIsSupportAdvanceMerge(prefs.getBooleanFlexible("advanced_merge", false));
        forumConfig.setIsSupportAdvanceMove(prefs.getBooleanFlexible("advanced_move", false));
        forumConfig.setDeleteReason(prefs.getBooleanFlexible("delete_reason", false));

        // inappreg sets isRegister; sign_in is read straight after because the SSO fallback below
        // depends on it.
        forumConfig.setIsRegister(prefs.getBooleanFlexible("inappreg", false));
        forumConfig.setIsSupportAppSignin(prefs.getBoolean("sign_in"));

        // If either SSO key is present, both flags are read from their own keys, so a config with
        // only sso_login still reads sso_signin through getBoolean.
        if ((prefs.contains("sso_login")) || (prefs.contains("sso_signin"))) {
            forumConfig.setSsoLogin(prefs.getBoolean("sso_login"));
            forumConfig.setSsoSign(prefs.getBoolean("sso_signin"));
        } else {
            // With neither SSO key, login and sign-in both mirror sign_in; for example sign_in
            // true gives ssoLogin true and ssoSign true.
            forumConfig.setSsoLogin(forumConfig.isSupportAppSignin());
            forumConfig.setSsoSign(forumConfig.isSupportAppSignin());
        }

        // sso_register is read only when present; otherwise it is forced to false, with no
        // fallback to sign_in as above.
        if (prefs.contains("sso_register"))
            forumConfig.setSsoRegister(prefs.getBoolean("sso_register"));
        else
            forumConfig.setSsoRegister(false);


        // True only when ban_delete_type equals "none" ignoring case, so "NONE" gives true while
        // "soft" or a missing key (read as "") gives false.
        forumConfig.setBanDeleteType(prefs.getString("ban_delete_type", "").equalsIgnoreCase("none"));

        forumConfig.setIsMarkTopicRead(prefs.getBooleanFlexible("mark_topic_read", false));
        forumConfig.setIsSupportEmoji(prefs.getBooleanFlexible("emoji_support", false));
        forumConfig.setIsSupportGetContact(prefs.getBoolean("get_contact"));
        forumConfig.setIsBanExpires(prefs.getBooleanFlexible("ban_expires", false));

        // Group strings are stored as returned, possibly null, and only turned into "" when
        // serialised.
        forumConfig.setAdsDisabledGroup(prefs.getString("ads_disabled_group"));
        forumConfig.setGuestGroupId(prefs.getString("guest_group_id"));

        forumConfig.setCanEditPrefix(prefs.getBoolean("prefix_edit", false));

        forumConfig.setIsSupportUnread(prefs.getBoolean("goto_unread"));
        forumConfig.setIsSupportGoPost(prefs.getBoolean("goto_post"));

        forumConfig.setIsMd5(prefs.getBoolean("support_md5"));
        // Stored as returned; a null version is written as "" by writeObject and comes back as the
        // empty string.
        forumConfig.setVersion(prefs.getString("version"));
        forumConfig.setIsSupportConvation(prefs.getBoolean("conversation"));
        // Inverted: PM stays enabled unless disable_pm is true, and a missing key counts as false,
        // so PM is enabled.
        forumConfig.setIsPmEnable(!prefs.getBoolean("disable_pm", false));
        // Falls back to 3 when api_level is missing, the same value the field starts with.
        forumConfig.setApiLevel(prefs.getInteger("api_level", 3));

        // Amazon and BlackBerry builds leave the push settings untouched
        boolean isG = context != null && (context.getResources().getBoolean(R.bool.is_amazon) || context.getResources().getBoolean(R.bool.is_bb));
        // With a null context isG is false, so the push settings are parsed; when the flag is true
        // every push field keeps its current value, false on a new config.
        if (!isG) {
            // isPush must be set before the fallback branch below reads it back through isPush().
            forumConfig.setIsPush(prefs.getBoolean("push"));

            // push_type is matched by substring, not split into tokens; for example "quote,pm"
            // turns on quote and PM and leaves conv, sub, tag, like, thank and newtopic false.
            if (prefs.contains("push_type")) {
                String type = prefs.getString("push_type", "");
                forumConfig.setIsPushQuote(type.contains("quote"));
                forumConfig.setIsPushPM(type.contains("pm"));
                forumConfig.setIsPushConversation(type.contains("conv"));
                forumConfig.setIsPushSub(type.contains("sub"));
                forumConfig.setIsPushTag(type.contains("tag"));
                forumConfig.setIsPushLike(type.contains("like"));
                forumConfig.setIsPushThank(type.contains("thank"));
                forumConfig.setIsPushNewTopic(type.contains("newtopic"));
            } else {
                // Without push_type only PM and subscription push copy the master push flag; the
                // other push types stay false.
                forumConfig.setIsPushPM(forumConfig.isPush());
                forumConfig.setIsPushSub(forumConfig.isPush());
            }
        }

        // disable_search and disable_latest are stored as they come, while disable_bbcode just
        // below is inverted into supportBBCode.
        forumConfig.setDisableSearch(prefs.getBoolean("disable_search"));
        forumConfig.setIsUnBan(prefs.getBooleanFlexible("unban", false));
        forumConfig.setDisableLatest(prefs.getBoolean("disable_latest"));
        // BBCode support defaults to true only if getBoolean treats a missing disable_bbcode as
        // false.
        forumConfig.setSupportBBCode(!prefs.getBoolean("disable_bbcode"));

        return forumConfig;
    }


    /**
     * Copies the version, API level, MD5, conversation and PM flags, and the master push flag plus
     * the per-type push flags, onto the given forum; the other capability flags stay only on this
     * config. A null forum throws on the first call.
     */
    public void copyPropertyToForum(TapatalkForum forum) {
        forum.setVersion(getVersion());
        forum.setApiLevel(getApiLevel());
        forum.setMD5(isMd5());
        forum.setSupportConve(isSupportConvation());
        forum.setPMEnable(isPmEnable());
        forum.setPush(isPush());
        forum.setPushQuote(isPushQuote());
        forum.setPushPM(isPushPM());
        forum.setPushConv(isPushConversation());
        forum.setPushSub(isPushSub());
        forum.setPushTag(isPushTag());
        forum.setPushLike(isPushLike());
        forum.setPushThank(isPushThank());
        forum.setPushNewTopic(isPushNewTopic());
    }


    public int getFid() {
        return mFid;
    }

    /**
     * Set once by parseFromReader; changing it does not re-read any settings.
     */
    public void setFid(int fid) {
        this.mFid = fid;
    }

    public long getUpdateTimestamp() {
        return mUpdateTimestamp;
    }

    /**
     * The only way this timestamp changes; parsing never sets it.
     */
    public void setUpdateTimestamp(long updateTimestamp) {
        this.mUpdateTimestamp = updateTimestamp;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    public boolean isGuestSearch() {
        return mIsGuestSearch;
    }

    public void setIsGuestSearch(boolean isGuestSearch) {
        this.mIsGuestSearch = isGuestSearch;
    }

    public boolean isSupportUnread() {
        return isSupportUnread;
    }

    public void setIsSupportUnread(boolean isSupportUnread) {
        this.isSupportUnread = isSupportUnread;
    }

    public boolean isAdvancedSearch() {
        return isAdvancedSearch;
    }

    public void setIsAdvancedSearch(boolean isAdvancedSearch) {
        this.isAdvancedSearch = isAdvancedSearch;
    }

    public boolean isSupportGoPost() {
        return isSupportGoPost;
    }

    public void setIsSupportGoPost(boolean isSupportGoPost) {
        this.isSupportGoPost = isSupportGoPost;
    }

    public boolean isSubscribeLoad() {
        return isSubscribeLoad;
    }

    public void setIsSubscribeLoad(boolean isSubscribeLoad) {
        this.isSubscribeLoad = isSubscribeLoad;
    }

    public boolean isPmLoad() {
        return isPmLoad;
    }

    public void setIsPmLoad(boolean isPmLoad) {
        this.isPmLoad = isPmLoad;
    }

    public boolean isSupportGetLatest() {
        return isSupportGetLatest;
    }

    public void setIsSupportGetLatest(boolean isSupportGetLatest) {
        this.isSupportGetLatest = isSupportGetLatest;
    }

    public boolean isAdvancedOnlineUsers() {
        return isAdvancedOnlineUsers;
    }

    public void setIsAdvancedOnlineUsers(boolean isAdvancedOnlineUsers) {
        this.isAdvancedOnlineUsers = isAdvancedOnlineUsers;
    }

    public boolean isSupportAvatar() {
        return mIsSupportAvatar;
    }

    public void setIsSupportAvatar(boolean supportAvatar) {
        this.mIsSupportAvatar = supportAvatar;
    }

    public boolean isMarkSubForum() {
        return markSubForum;
    }

    public void setMarkSubForum(boolean markSubForum) {
        this.markSubForum = markSubForum;
    }

    public boolean isSearchIDEnabled() {
        return isSearchIDEnabled;
    }

    public void setIsSearchIDEnabled(boolean isSearchIDEnabled) {
        this.isSearchIDEnabled = isSearchIDEnabled;
    }

    public boolean isSupportAnonymous() {
        return isSupportAnonymous;
    }

    public void setIsSupportAnonymous(boolean isSupportAnonymous) {
        this.isSupportAnonymous = isSupportAnonymous;
    }

    public boolean isNoRefreshPost() {
        return noRefreshPost;
    }

    public void setNoRefreshPost(boolean noRefreshPost) {
        this.noRefreshPost = noRefreshPost;
    }

    public boolean isAdvanceDelete() {
        return advanceDelete;
    }

    public void setAdvanceDelete(boolean advanceDelete) {
        this.advanceDelete = advanceDelete;
    }

    public boolean isReportPost() {
        return reportPost;
    }

    public void setReportPost(boolean reportPost) {
        this.reportPost = reportPost;
    }

    public boolean isReportPm() {
        return reportPm;
    }

    public void setReportPm(boolean reportPm) {
        this.reportPm = reportPm;
    }

    public boolean isMarkPmUnread() {
        return markPmUnread;
    }

    public void setMarkPmUnread(boolean markPmUnread) {
        this.markPmUnread = markPmUnread;
    }

    public boolean isMarkCsUnread() {
        return markCsUnread;
    }

    public void setMarkCsUnread(boolean markCsUnread) {
        this.markCsUnread = markCsUnread;
    }

    public boolean isSupportUserId() {
        return isSupportUserId;
    }

    public void setIsSupportUserId(boolean isSupportUserId) {
        this.isSupportUserId = isSupportUserId;
    }

    public boolean isMultiQuote() {
        return isMultiQuote;
    }

    public void setIsMultiQuote(boolean isMultiQuote) {
        this.isMultiQuote = isMultiQuote;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    /**
     * True only when the server's ban_delete_type was "none", case-insensitive.
     */
    public boolean isBanDeleteType() {
        return banDeleteType;
    }

    public void setBanDeleteType(boolean banDeleteType) {
        this.banDeleteType = banDeleteType;
    }

    public boolean isSupportEmoji() {
        return isSupportEmoji;
    }

    public void setIsSupportEmoji(boolean isSupportEmoji) {
        this.isSupportEmoji = isSupportEmoji;
    }

    public boolean isSupportGetContact() {
        return isSupportGetContact;
    }

    public void setIsSupportGetContact(boolean isSupportGetContact) {
        this.isSupportGetContact = isSupportGetContact;
    }

    public boolean isGuestOkay() {
        return guestOkay;
    }

    public void setGuestOkay(boolean guestOkay) {
        this.guestOkay = guestOkay;
    }

    public boolean isDefaultSmilies() {
        return defaultSmilies;
    }

    public void setDefaultSmilies(boolean defaultSmilies) {
        this.defaultSmilies = defaultSmilies;
    }

    public boolean isSubscribeForum() {
        return isSubscribeForum;
    }

    public void setIsSubscribeForum(boolean isSubscribeForum) {
        this.isSubscribeForum = isSubscribeForum;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(boolean announcement) {
        this.announcement = announcement;
    }

    public boolean isCanUnread() {
        return canUnread;
    }

    public void setCanUnread(boolean canUnread) {
        this.canUnread = canUnread;
    }

    /**
     * Can be 0 after deserialising a stream that ended before this value, since readObject skips
     * initialisers.
     */
    public int getMinSearchLength() {
        return minSearchLength;
    }

    public void setMinSearchLength(int minSearchLength) {
        this.minSearchLength = minSearchLength;
    }

    /**
     * May be null when freshly parsed and "" after a serialisation round trip; treat both as no
     * URL.
     */
    public String getRegUrl() {
        return regUrl;
    }

    public void setRegUrl(String regUrl) {
        this.regUrl = regUrl;
    }


    public String getAdsDisabledGroup() {
        return adsDisabledGroup;
    }

    public void setAdsDisabledGroup(String adsDisabledGroup) {
        this.adsDisabledGroup = adsDisabledGroup;
    }

    public String getGuestGroupId() {
        return guestGroupId;
    }

    public void setGuestGroupId(String guestGroupId) {
        this.guestGroupId = guestGroupId;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public boolean isSupportAppSignin() {
        return isSupportAppSignin;
    }

    public void setIsSupportAppSignin(boolean isSupportAppSignin) {
        this.isSupportAppSignin = isSupportAppSignin;
    }

    /**
     * When the server sent neither SSO key, this equals isSupportAppSignin.
     */
    public boolean isSsoLogin() {
        return ssoLogin;
    }

    public void setSsoLogin(boolean ssoLogin) {
        this.ssoLogin = ssoLogin;
    }

    public boolean isSsoSign() {
        return ssoSign;
    }

    public void setSsoSign(boolean ssoSign) {
        this.ssoSign = ssoSign;
    }

    public boolean isSsoRegister() {
        return ssoRegister;
    }

    public void setSsoRegister(boolean ssoRegister) {
        this.ssoRegister = ssoRegister;
    }

    public boolean isModReport() {
        return modReport;
    }

    public void setModReport(boolean modReport) {
        this.modReport = modReport;
    }

    public boolean isModApprove() {
        return modApprove;
    }

    public void setModApprove(boolean modApprove) {
        this.modApprove = modApprove;
    }

    public boolean isModDelete() {
        return modDelete;
    }

    public void setModDelete(boolean modDelete) {
        this.modDelete = modDelete;
    }

    /**
     * True when the server config contained any moderator key, even one set to false; the three
     * mod flags are only parsed when this is true.
     */
    public boolean isVersionSupportMod() {
        return isVersionSupportMod;
    }

    public void setIsVersionSupportMod(boolean isVersionSupportMod) {
        this.isVersionSupportMod = isVersionSupportMod;
    }

    public boolean isSupportAdvanceMerge() {
        return isSupportAdvanceMerge;
    }

    public void setIsSupportAdvanceMerge(boolean isSupportAdvanceMerge) {
        this.isSupportAdvanceMerge = isSupportAdvanceMerge;
    }

    public boolean isSupportAdvanceMove() {
        return isSupportAdvanceMove;
    }

    public void setIsSupportAdvanceMove(boolean isSupportAdvanceMove) {
        this.isSupportAdvanceMove = isSupportAdvanceMove;
    }

    public boolean isDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(boolean deleteReason) {
        this.deleteReason = deleteReason;
    }

    public boolean isBanExpires() {
        return isBanExpires;
    }

    public void setIsBanExpires(boolean isBanExpires) {
        this.isBanExpires = isBanExpires;
    }

    public boolean isCanEditPrefix() {
        return canEditPrefix;
    }

    public void setCanEditPrefix(boolean canEditPrefix) {
        this.canEditPrefix = canEditPrefix;
    }



    /**
     * Holds the inverse of the server's disable_bbcode flag.
     */
    public boolean isSupportBBCode() {
        return supportBBCode;
    }

    public void setSupportBBCode(boolean supportBBCode) {
        this.supportBBCode = supportBBCode;
    }


    public boolean isDisableSearch() {
        return disableSearch;
    }

    public void setDisableSearch(boolean disableSearch) {
        this.disableSearch = disableSearch;
    }

    public boolean isUnBan() {
        return isUnBan;
    }

    public void setIsUnBan(boolean unBan) {
        this.isUnBan = unBan;
    }

    public boolean isMarkTopicRead() {
        return isMarkTopicRead;
    }

    public void setIsMarkTopicRead(boolean markTopicRead) {
        this.isMarkTopicRead = markTopicRead;
    }

    public boolean isDisableLatest() {
        return disableLatest;
    }

    public void setDisableLatest(boolean disableLatest) {
        this.disableLatest = disableLatest;
    }

    public boolean isPushThank() {
        return isPushThank;
    }

    public void setIsPushThank(boolean pushThank) {
        this.isPushThank = pushThank;
    }

    /**
     * Defaults to 3 both when constructed and when parsed without api_level, but can be 0 after a
     * truncated stream.
     */
    public int getApiLevel() {
        return mApiLevel;
    }

    public void setApiLevel(int apiLevel) {
        this.mApiLevel = apiLevel;
    }

    /**
     * Left false on builds where the resource flag in parseFromReader is true, since push parsing
     * is skipped there.
     */
    public boolean isPush() {
        return isPush;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public boolean isPushSub() {
        return isPushSub;
    }

    public void setIsPushSub(boolean isPushSub) {
        this.isPushSub = isPushSub;
    }

    public boolean isPushPM() {
        return isPushPM;
    }

    public void setIsPushPM(boolean isPushPM) {
        this.isPushPM = isPushPM;
    }

    public boolean isPushConversation() {
        return isPushConversation;
    }

    public void setIsPushConversation(boolean isPushConversation) {
        this.isPushConversation = isPushConversation;
    }

    public boolean isPushTag() {
        return isPushTag;
    }

    public void setIsPushTag(boolean isPushTag) {
        this.isPushTag = isPushTag;
    }

    public boolean isPushQuote() {
        return isPushQuote;
    }

    public void setIsPushQuote(boolean isPushQuote) {
        this.isPushQuote = isPushQuote;
    }

    public boolean isPushLike() {
        return isPushLike;
    }

    public void setIsPushLike(boolean isPushLike) {
        this.isPushLike = isPushLike;
    }

    public boolean isPushNewTopic() {
        return isPushNewTopic;
    }

    public void setIsPushNewTopic(boolean isPushNewTopic) {
        this.isPushNewTopic = isPushNewTopic;
    }

    public boolean isSupportConvation() {
        return isSupportConvation;
    }

    public void setIsSupportConvation(boolean isSupportConvation) {
        this.isSupportConvation = isSupportConvation;
    }

    /**
     * May be null after parsing and "" after deserialisation, because writeObject substitutes ""
     * for null.
     */
    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public boolean isMd5() {
        return isMd5;
    }

    public void setIsMd5(boolean isMd5) {
        this.isMd5 = isMd5;
    }

    /**
     * Holds the inverse of disable_pm, so it is true when the server omitted that key.
     */
    public boolean isPmEnable() {
        return isPmEnable;
    }

    public void setIsPmEnable(boolean isPmEnable) {
        this.isPmEnable = isPmEnable;
    }

}
