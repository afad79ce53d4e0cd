/*
 * Lets forums and interest tags share one ordered list: each gives a stable key under which its
 * position is stored, and carries that position once set.
 */
package com.syledor.tapatalkpro.bean;

/**
 * An entry of the following list (a forum or an interest tag), placed by the position stored
 * under its order key.
 */
public interface ForumListItem {

    String getOrderKey();

    void setListOrder(int order);

    /** The position set by setListOrder (0 when none was set); AccountSorter sorts by it. */
    int getListOrder();
}
