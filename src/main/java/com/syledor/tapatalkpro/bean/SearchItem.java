/*
 * A type-tagged row holder: type decides how the list treats the row, and value carries whatever
 * object that row needs.
 */
package com.syledor.tapatalkpro.bean;

/**
 * One row of the forum search list: its row type (a section title, a saved search, a member, a
 * subforum, a suggested word) and what it shows.
 */
public class SearchItem {
    private int type;
    /**
     * Untyped, so readers cast it according to type.
     */
    private Object value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The row's content, as getValue. */
    public Object getData() {
        return getValue();
    }
}
