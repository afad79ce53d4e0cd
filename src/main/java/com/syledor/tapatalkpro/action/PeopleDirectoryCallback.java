/*
 * Receives a parsed page of people, or null for empty replies.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ListResult;

public interface PeopleDirectoryCallback {
    void onPeopleResult(ListResult result);
}
