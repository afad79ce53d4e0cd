/*
 * Callback interface that receives a result map of string keys to lists.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import java.util.ArrayList;
import java.util.HashMap;

public interface ResultCallback {
    void onResult(HashMap<String, ArrayList> result);
}
