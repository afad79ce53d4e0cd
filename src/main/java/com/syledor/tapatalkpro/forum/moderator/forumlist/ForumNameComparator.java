/*
 * Sorts forums by name, ignoring case. For example, "apple" comes before "Banana". Both arguments
 * are cast to Forum, so any other type fails with ClassCastException.
 */
package com.syledor.tapatalkpro.forum.moderator.forumlist;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.Comparator;

final class ForumNameComparator implements Comparator<Object> {
	
    final ForumListFragment owner;
    private ForumNameComparator (ForumListFragment owner) {
    	this.owner = owner;
    }

    ForumNameComparator (ForumListFragment owner, byte flag) {
    	this(owner);
    }
    
    @Override
    public final int compare(Object forum1, Object forum2) {
        return (((Forum)forum1).getName().compareToIgnoreCase(((Forum)forum2).getName()));
        
    }
}
