/*
 * Serializable page of a directory people answer, filled through setters. Status fields default to
 * false, "" and 0, while the people and forum lists stay null until set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of people from the directory (the people directory, the people search): the reply's
 * status, description and code, the total count, the people and the forums found. setList and
 * setUsers store the same list that getList and getPeople give.
 */
public class ListResult implements Serializable {
    private static final long serialVersionUID = -4707443925106452388L;

    private boolean success = false;
    private String description = "";
    private int code = 0;
    private int count = 0;
    private ArrayList<PeopleBean> list;
    private ArrayList<SearchForum> forums;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** The number of people the whole list holds, over all pages. */
    public int getTotalCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The people of this page; null when the reply listed none. */
    public List<PeopleBean> getList() {
        // Returns the stored list itself, so a caller's changes reach this page's list.
        return list;
    }

    public void setList(ArrayList<PeopleBean> list) {
        this.list = list;
    }

    public List<PeopleBean> getPeople() {
        return getList();
    }

    public void setUsers(ArrayList<PeopleBean> users) {
        setList(users);
    }

    /** The forums found; null when the reply listed none. */
    public List<ForumIdItem> getForumItems() {
        // Exposes the forums read-only under their ForumIdItem supertype. The wrapper is a view,
        // so later changes to the list passed to setForums show through it.
        return forums == null ? null : Collections.<ForumIdItem>unmodifiableList(forums);
    }

    public void setForums(ArrayList<SearchForum> forums) {
        this.forums = forums;
    }
}
