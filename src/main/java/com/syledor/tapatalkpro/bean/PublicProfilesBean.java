/*
 * Holds one account's public profile as setters fill it from the directory's answer. The counters
 * default to 0 and the text fields default to "". The four lists have no defaults and are null
 * until set. The plain forum entries and the directory forums are stored as two separate lists;
 * nothing here keeps them the same length or order.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A Tapatalk account's public profile as the directory's target profile answers it: names, counts,
 * vip, whether the signed-in account follows it, and the forums, forum accounts and tags it shows.
 */
public class PublicProfilesBean implements Serializable {
    /**
     * Fixed so stored profiles keep deserializing across compatible field changes.
     */
    private static final long serialVersionUID = -6470021536406342715L;

    private String avatar = "";
    private String displayName = "";
    private String userName = "";
    /**
     * Boxed, but the count getters unbox to int, so setting null here makes getFollowingCount or
     * getFollowerCount throw.
     */
    private Integer followingCount = 0;
    private Integer followerCount = 0;
    private Integer postCount = 0;
    private boolean publicProfilesEnable = true;
    /**
     * Stored as the string the answer gave; "0" is the default and nothing here parses it.
     */
    private String vip = "0";
    private boolean isFollowing = false;
    /**
     * All four lists are null until their setters run, so readers must check for null even when
     * the profile is public.
     */
    private List<PublicProfilesForum> publicProfilesForumses;
    private List<TapatalkForum> tapatalkForums;
    private List<InterestTag> interestTags;
    private List<PublicProfilesForumAccount> publicProfilesForumAccounts;

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFollowingCount(Integer followingCount) {
        this.followingCount = followingCount;
    }

    public void setFollowerCount(Integer followerCount) {
        this.followerCount = followerCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    /** False when the account keeps its profile private: then nothing of it is listed. */
    public boolean isPublicProfilesEnable() {
        return publicProfilesEnable;
    }

    public void setPublicProfilesEnable(boolean publicProfilesEnable) {
        this.publicProfilesEnable = publicProfilesEnable;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    /** The forums of the profile's "forums" list, as plain entries (id, name, logo...). */
    public List<PublicProfilesForum> getPublicProfilesForumses() {
        return publicProfilesForumses;
    }

    /**
     * Stores the list given, not a copy; the same holds for the other list setters.
     */
    public void setPublicProfilesForumses(List<PublicProfilesForum> publicProfilesForumses) {
        this.publicProfilesForumses = publicProfilesForumses;
    }

    /** The same forums as directory forums, for opening and following them. */
    public List<TapatalkForum> getTapatalkForums() {
        return tapatalkForums;
    }

    /**
     * Set separately from publicProfilesForumses; index i in one need not be the same forum as
     * index i in the other.
     */
    public void setTapatalkForums(List<TapatalkForum> tapatalkForums) {
        this.tapatalkForums = tapatalkForums;
    }

    public List<InterestTag> getInterestTags() {
        return interestTags;
    }

    public void setInterestTags(List<InterestTag> interestTags) {
        this.interestTags = interestTags;
    }

    /** The account's users on forums ("also known as"). */
    public List<PublicProfilesForumAccount> getPublicProfilesForumAccounts() {
        return publicProfilesForumAccounts;
    }

    public void setPublicProfilesForumAccounts(List<PublicProfilesForumAccount> publicProfilesForumAccounts) {
        this.publicProfilesForumAccounts = publicProfilesForumAccounts;
    }
}
