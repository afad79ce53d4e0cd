package com.syledor.tapatalkpro;

import android.content.Context;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.chat.ChatManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Each test's application is a new install, but the app's process-wide singletons and caches
 * outlive a test under Robolectric, keeping the earlier application's preferences, forum store
 * and cached lists. This empties them and binds them to the test's application.
 */
public final class FreshInstall {
    private FreshInstall() {}

    public static void reset() throws Exception {
        clear(UserSession.class, "instance", null);
        clear(AccountHelper.class, "instance", null);
        clear(CacheManager.class, "instance", null);
        clear(ForumCache.class, "instance", null);
        clear(com.syledor.tapatalkpro.account.ForumCache.class, "cachedForums", null);
        Class<?> store = Class.forName("com.syledor.tapatalkpro.account.AccountStore");
        clear(store, "dbHelper", null);
        clear(store, "cachedAccounts", null);
        clear(store, "needsReload", true);
        Context app = RuntimeEnvironment.getApplication();
        ChatManager.getInstance(app).release();
        UserSession.getInstance(app);
        AccountHelper.getInstance(app);
        CacheManager.getInstance(app);
        ForumCache.getInstance(app);
        ForumManager.getAllForums(app);
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
