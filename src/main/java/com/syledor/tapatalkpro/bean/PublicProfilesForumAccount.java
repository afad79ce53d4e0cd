/*
 * Holds one forum account of a public profile and builds its list row. The setters fill the fields
 * from the directory's answer. The static getView then reads the fields directly to fill a row of
 * the shared forum-item layout. It reuses a recycled row when that row has the right layout and
 * inflates a new one otherwise.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;

/**
 * One forum user of a public profile's "accounts" list: the forum (fid and its name), the user's id
 * and names there, the Tapatalk account id and the avatar.
 */
public class PublicProfilesForumAccount implements Serializable {
    /**
     * Fixed so stored accounts keep deserializing across compatible field changes.
     */
    private static final long serialVersionUID = -4315546129081712237L;

    private String fid = "";
    private String forumName = "";
    private String uid;
    private String auid = "";
    private String username = "";
    private String displayName = "";
    private String avatar = "";

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    /** The user's id on the forum; null when the reply had none. */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The list row of an account: its avatar, its name on the forum (the display name when there
     * is one) and the forum's name.
     */
    public static View getView(View convertView, PublicProfilesForumAccount account, LayoutInflater inflater,
                               int position, ViewGroup parent, Context context) {
        View view = convertView;
        // A recycled view is kept only if it contains ttv_forumname, that is, if it came from
        // layout_forum_item; a view from another row layout in the same list is replaced.
        if (view == null || view.findViewById(R.id.ttv_forumname) == null) {
            // attachToRoot is false because the list adds the returned row itself.
            view = inflater.inflate(R.layout.layout_forum_item, parent, false);
        }
        RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.rv_forumicon);
        TtfTypeTextView name = (TtfTypeTextView) view.findViewById(R.id.ttv_forumname);
        TtfTypeTextView forum = (TtfTypeTextView) view.findViewById(R.id.ttv_forumurl);
        ImageView arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        // StringUtil.isEmpty decides the fallback; display name "Amy R." with username "amy" shows
        // "Amy R.".
        name.setText(StringUtil.isEmpty(account.displayName) ? account.username : account.displayName);
        forum.setText(account.forumName);
        // Set on every call, because a recycled row of this layout may come back with the arrow
        // shown.
        arrow.setVisibility(View.GONE);
        ImageLoader.display(account.avatar, icon);
        return view;
    }
}
