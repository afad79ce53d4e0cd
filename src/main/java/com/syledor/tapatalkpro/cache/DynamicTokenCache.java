package com.syledor.tapatalkpro.cache;

import android.util.Pair;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dynamic login tokens the directory hands out per forum (by forum id), kept for the running
 * app.
 */
public final class DynamicTokenCache {
    private static final ConcurrentHashMap<Integer, String> tokens = new ConcurrentHashMap<Integer, String>();

    public static String getToken(int forumId) {
        return tokens.get(forumId);
    }

    public static void saveToken(int forumId, String token) {
        tokens.put(forumId, token);
    }

    /** The forum id as text, as the SSO login has it. */
    public static void saveToken(String forumId, String token) {
        saveToken(Integer.parseInt(forumId), token);
    }

    /** Each pair is a forum id and its token. */
    public static void saveTokens(List<Pair<Integer, String>> list) {
        for (Pair<Integer, String> pair : list) {
            tokens.put(pair.first, pair.second);
        }
    }
}
