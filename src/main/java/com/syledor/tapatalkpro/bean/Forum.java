/*
 * Builds a tree of subforums from the forum API's nested structs. createForumBean2 recurses
 * through each "child" array and gives every child its parent's id and a level one deeper.
 * createForumBean can then flatten the tree into a caller's list in depth-first order.
 * getSubforumView renders one node as a list row. Equality and hashing use only id and name, so
 * two nodes with the same id and name count as one even if their flags differ.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.net.MapPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A subforum of a forum, as the forum API's get_forum / get_subscribed_forum structs describe it
 * ("forum_id", "forum_name", "description", "logo_url", "url", "new_post", "is_protected",
 * "sub_only", "can_subscribe", "is_subscribed", "child"). Two forums are equal when both id and
 * name match.
 */
public class Forum implements Serializable {
    private static final long serialVersionUID = 7105334261790470938L;

    private String id;
    private String name;
    private String description;
    private String parentId;
    private String logoUrl;
    private String url;
    private boolean newPost;
    private boolean isProtected;
    private boolean subOnly;
    /**
     * Starts as true, matching the default used when a struct omits can_subscribe.
     */
    private boolean canSubscribe = true;
    private boolean subscribe;
    /**
     * Depth in the tree: the level passed for the top forum, plus one for each step down.
     */
    private int level;
    /**
     * Never null: it starts empty and createForumBean2 fills it in place.
     */
    private ArrayList<Forum> childForums = new ArrayList<Forum>();

    public Forum() {
    }

    /**
     * Builds the forum and its children from the struct. Each forum built (children included) is
     * also added to allForums when that list is given.
     */
    public static Forum createForumBean(HashMap map, ForumStatus forumStatus, Activity activity, Forum parent,
            ArrayList<Forum> allForums, int level) {
        Forum forum = createForumBean2(map, forumStatus, parent, level);
        if (allForums != null) {
            // Flattening runs after the whole tree is built, so each forum comes before its
            // children. Example: A with children B (which has child C) and D gives A, B, C, D.
            addAll(forum, allForums);
        }
        return forum;
    }

    private static void addAll(Forum forum, ArrayList<Forum> allForums) {
        // Appends without checking for duplicates already in the caller's list.
        allForums.add(forum);
        for (Forum child : forum.childForums) {
            addAll(child, allForums);
        }
    }

    /** Builds the forum and, from its "child" array, its subforums one level deeper. */
    public static Forum createForumBean2(HashMap map, ForumStatus forumStatus, Forum parent, int level) {
        Forum forum = new Forum();
        MapPreferences prefs = new MapPreferences(map);
        forum.setId(prefs.getString("forum_id", ""));
        forum.setName(prefs.getString("forum_name", ""));
        forum.setDescription(prefs.getString("description", ""));
        // A child always takes its parent's id, even if its struct has its own parent_id. Only a
        // top forum, where parent is null, reads parent_id.
        forum.setParentId(parent != null ? parent.getId() : prefs.getString("parent_id", ""));
        forum.setLogoUrl(prefs.getString("logo_url", ""));
        forum.setUrl(prefs.getString("url", ""));
        forum.setNewPost(prefs.getBoolean("new_post", false));
        forum.setProtected(prefs.getBoolean("is_protected", false));
        forum.setSubOnly(prefs.getBoolean("sub_only", false));
        forum.setCanSubscribe(prefs.getBoolean("can_subscribe", true));
        forum.setSubscribe(prefs.getBoolean("is_subscribed", false));
        forum.level = level;
        // map is checked for null before child is read. A missing child value, or one that is not
        // an array, gives no children.
        Object children = map == null ? null : map.get("child");
        if (children instanceof Object[]) {
            for (Object child : (Object[]) children) {
                // Entries that are not structs are skipped, so one malformed child does not stop
                // its siblings.
                if (child instanceof HashMap) {
                    forum.childForums.add(createForumBean2((HashMap) child, forumStatus, forum, level + 1));
                }
            }
        }
        return forum;
    }

    /**
     * The row showing this forum in a subforum list: its name and, unless it only holds
     * subforums, the new-post mark.
     */
    public View getSubforumView(Activity activity, View convertView, ForumStatus forumStatus, boolean showNewPost) {
        View view = convertView;
        // A recycled view is reused only if it has the title view, meaning it came from the
        // subforum layout.
        if (view == null || view.findViewById(R.id.forum_search_title_title) == null) {
            view = activity.getLayoutInflater().inflate(R.layout.forum_search_subforum, null);
        }
        TextView title = (TextView) view.findViewById(R.id.forum_search_title_title);
        ImageView newPostIcon = (ImageView) view.findViewById(R.id.iv_newpost);
        title.setText(name);
        // Example: with showNewPost true, subOnly false and newPost false, a true
        // forumStatus.checkNewPost(id) still shows the mark. With subOnly true the mark is hidden
        // whatever the other values are.
        boolean hasNewPost = showNewPost && !subOnly
                && (newPost || (forumStatus != null && forumStatus.checkNewPost(id)));
        newPostIcon.setVisibility(hasNewPost ? View.VISIBLE : View.GONE);
        return view;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /** A link forum's target, empty for a plain forum. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }

    /** The forum only holds subforums; topics cannot be posted in it. */
    public boolean isSubOnly() {
        return subOnly;
    }

    public void setSubOnly(boolean subOnly) {
        this.subOnly = subOnly;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public ArrayList<Forum> getChildForums() {
        return childForums;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Forum)) {
            return false;
        }
        Forum other = (Forum) o;
        // Null-tolerant comparison: two forums with null ids and the same name are equal.
        return (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id and name give the same hash, and a null part counts as 0.
        return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }
}
