/*
 * Implemented by the feed adapter and handed to its card presenter and action dialog, so they can
 * change the list and ask for redraws.
 */
package com.syledor.tapatalkpro.directory.feed;

import java.util.ArrayList;

/**
 * What the feed's cards and action dialog ask of the feed list: its items and card types, taking
 * cards out, and reloading or rebuilding the feed.
 */
public interface FeedActionListener {

    /** The feed's items (topics, blogs and card type strings), the list itself. */
    ArrayList<Object> getFeedItems();

    /** The card type strings shown in the list ("newuser_guidance", "rebuild_yourfeed_card"...). */
    ArrayList<Object> getCardTypes();

    /**
     * Removes one card by equality; implementations need not redraw, so callers follow up with a
     * notify method.
     */
    void removeCard(Object card);

    void removeCardByType(String cardType);

    void notifyCardsChanged();

    void notifyItemsChanged();

    void notifyDataSetChanged();

    void refreshFeed();

    void onRebuildFeed();
}
