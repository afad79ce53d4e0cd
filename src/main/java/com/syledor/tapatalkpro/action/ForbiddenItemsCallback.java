/*
 * Receives the list of keys whose data value was "0".
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface ForbiddenItemsCallback {
    void onItemsLoaded(ArrayList<String> list);
}
