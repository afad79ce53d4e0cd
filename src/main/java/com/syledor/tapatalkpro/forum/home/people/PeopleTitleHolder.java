/*
 * Caches the title text view of a PeopleAdapter section header row.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class PeopleTitleHolder {

	final PeopleAdapter parent;
    public PeopleTitleHolder(PeopleAdapter parent) {this.parent = parent;}
   
	public TtfTypeTextView titleView;
	
}
