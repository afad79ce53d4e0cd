package com.syledor.tools;

/**
 * A list adapter that other parts of the app (feed cards, action dialogs) can ask to drop an item
 * or to show changed data.
 */
public interface BaseListAdapter {

    /** Removes the item (a topic, forum or feed card) from the adapter's data. */
    void removeItem(Object item);

    /** Redraws the list after its data changed. */
    void notifyChanged();
}
