/*
 * Holds a title and the list handed to the constructor; the list is stored, not copied, so later
 * changes to it show through getChildrenList.
 */
package com.syledor.tapatalkpro.ui;

import java.util.ArrayList;

/** A titled group of an expandable list and the items in it. */
public class GroupBean {
    private final String title;
    private final ArrayList<Object> childrenList;

    public GroupBean(String title, ArrayList<Object> childrenList) {
        this.title = title;
        this.childrenList = childrenList;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Object> getChildrenList() {
        return childrenList;
    }
}
