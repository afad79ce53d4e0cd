/*
 * Helpers for forum lists. flattenForums gathers a tree of forums into one list, filterForums
 * selects forums whose names match a case-insensitive regular expression, and sortForums orders a
 * list by name.
 */
package com.syledor.tapatalkpro.activity.forum.browse;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

public final class ForumTools {
    /**
     * Accumulates across calls and is never cleared, so a second flattenForums call on the same
     * instance appends the forums again.
     */
    private ArrayList<Forum> cachedForums = new ArrayList();

    // Collects named forums and their subforums into the shared list
    public final ArrayList<Forum> flattenForums(ArrayList<Forum> list) {
        if (list != null && list.size() != 0) {
            for(int i = 0; i < list.size(); ++i) {
                Forum forum = (Forum)list.get(i);
                // Children are added before their parent (depth-first). For example, forum A with
                // child B yields [B, A].
                if (forum.getChildForums() != null && forum.getChildForums().size() > 0) {
                    this.flattenForums(forum.getChildForums());
                }

                // Forums with a null or empty name are skipped, but their children are still
                // collected.
                if (((Forum)list.get(i)).getName() != null && ((Forum)list.get(i)).getName().length() > 0) {
                    this.cachedForums.add((Forum)list.get(i));
                }
            }
        }

        return this.cachedForums;
    }

    public static ArrayList<Object> filterForums(String query, ArrayList<Forum> list) {
        // The result is typed as Object elements so it can be placed straight into adapter item
        // lists.
        ArrayList result = new ArrayList();
        if (list != null && list.size() != 0) {
            for(int i = 0; i < list.size(); ++i) {
                Forum forum = (Forum)list.get(i);

                try {
                    // Flag 2 is Pattern.CASE_INSENSITIVE. An invalid regex or a null forum name
                    // throws, which is caught per forum, so that forum is left out; with an
                    // invalid query the result is empty.
                    if (Pattern.compile(query, 2).matcher(forum.getName()).find()) {
                        result.add(forum);
                    }
                } catch (Exception e) {
                    ;
                }
            }
        }

        return result;
    }

    public final void sortForums(ArrayList<Forum> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<Forum>() {
                public final int compare(Forum first, Forum second) {
                    // Sorts in place, ignoring case. A forum with a null name makes
                    // compareToIgnoreCase throw, and nothing here catches it.
                    return first.getName().compareToIgnoreCase(second.getName());
                }
            });
        }

    }
}
