/*
 * A Serializable holder with public mutable fields whose equality and hash code cover the search
 * criteria, so two entries for the same search compare equal wherever they are compared or hashed.
 */
package com.syledor.tapatalkpro.util;

import java.io.Serializable;

/**
 * The criteria of one forum search: the words, the author, the subforum, the thread, titles only
 * and whether posts rather than topics are listed. Saved as an entry of the search history and
 * handed to the result screen; two entries with the same criteria are equal.
 */
public class AdvancesearchContrast implements Serializable {
    private static final long serialVersionUID = 1L;

    public String KEYWORD = "";
    public String USERNAME = "";
    public String FORUMID = "";
    public String FORUMNAME = "";
    public String THREADID = "";
    public boolean TITLEONLY = false;
    public boolean SHOWPOSTS = false;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdvancesearchContrast)) {
            return false;
        }
        AdvancesearchContrast other = (AdvancesearchContrast) o;
        // FORUMNAME is left out, so two searches that differ only in the subforum's display name
        // are equal.
        return same(KEYWORD, other.KEYWORD) && same(USERNAME, other.USERNAME) && same(FORUMID, other.FORUMID)
                && same(THREADID, other.THREADID) && TITLEONLY == other.TITLEONLY && SHOWPOSTS == other.SHOWPOSTS;
    }

    @Override
    public int hashCode() {
        // Built from exactly the fields that equals compares, so equal entries always hash alike;
        // a null field contributes the text null.
        return (KEYWORD + "|" + USERNAME + "|" + FORUMID + "|" + THREADID + "|" + TITLEONLY + "|" + SHOWPOSTS).hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
