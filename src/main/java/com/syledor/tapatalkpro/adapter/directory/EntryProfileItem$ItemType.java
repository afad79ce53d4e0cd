package com.syledor.tapatalkpro.adapter.directory;

/**
 * Every constant needs a case in EntryProfileItem.createView, or its row view is null.
 */
public enum EntryProfileItem$ItemType
{
    Profile, UnConfirmEmail, SilentTid, FollowList, Space, NarrowSpace, Setting, ConnectUs, Vip, PushSetting, FeedSetting, EditProfile, AppVer, SignOut, CreateProboardForum, DividerOuter, DividerInner, SectionCPF;

}
