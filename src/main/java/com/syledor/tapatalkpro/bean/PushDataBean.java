/*
 * A serializable record of one stored push. It holds the push type, the forum and item ids, the
 * count of pushes merged into it and the list of their contents. Each field has a plain getter and
 * setter, and nothing here checks that the count and the list agree.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stored push, as PushDataStore keeps it: its type ("pm", "like", "newtopic", "push_all"...), the
 * forum id, the item id (topic, message, subforum or blog id), the number of pushes grouped into it
 * and the authors and texts of the latest of them.
 */
public class PushDataBean implements Serializable {
    private String type;
    private String fid;
    private String pid;
    /**
     * Set separately from pushContents, so it can be larger than the list's size.
     */
    private int count;
    private ArrayList<PushContent> pushContents = new ArrayList<PushContent>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<PushContent> getPushContents() {
        return pushContents;
    }

    /**
     * Replaces the list outright; passing null makes getPushContents return null.
     */
    public void setPushContents(ArrayList<PushContent> pushContents) {
        this.pushContents = pushContents;
    }
}
