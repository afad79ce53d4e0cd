/*
 * Resets the app's process-wide state between Robolectric tests so that each test starts as a new
 * install. reset first waits for the earlier test's network requests and their main-thread replies
 * to finish, then uses reflection to null each singleton and cached static field. It then rebuilds
 * the singletons against the current test's application. requestsRunning is also used by code
 * outside this class to tell whether the ajax library's fetch pool still has work.
 */
package com.syledor.tapatalkpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.androidquery.callback.AbstractAjaxCallback;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.chat.ChatManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Each test's application is a new install, but the app's process-wide singletons and caches
 * outlive a test under Robolectric, keeping the earlier application's preferences, forum store
 * and cached lists. This empties them and binds them to the test's application.
 */
public final class FreshInstall {
    private FreshInstall() {}

    /**
     * The order matters. settle runs before anything is cleared, so late replies write into the
     * old state rather than the new one. The account store's helper is closed before its reference
     * is dropped. needsReload is set to true so the next read goes back to the store instead of an
     * empty cache. Only after all of that are the singletons recreated with the new application.
     */
    public static void reset() throws Exception {
        settle();
        clear(UserSession.class, "instance", null);
        clear(AccountHelper.class, "instance", null);
        clear(CacheManager.class, "instance", null);
        clear(ForumCache.class, "instance", null);
        clear(com.syledor.tapatalkpro.account.ForumCache.class, "cachedForums", null);
        Class<?> store = Class.forName("com.syledor.tapatalkpro.account.AccountStore");
        SQLiteOpenHelper database = (SQLiteOpenHelper) field(store, "dbHelper").get(null);
        if (database != null) {
            database.close();
        }
        clear(store, "dbHelper", null);
        clear(store, "cachedAccounts", null);
        clear(store, "needsReload", true);
        // Each getInstance call rebuilds a singleton that was nulled above, and getAllForums
        // reloads the forum list, all bound to this test's application.
        Context app = RuntimeEnvironment.getApplication();
        ChatManager.getInstance(app).release();
        UserSession.getInstance(app);
        AccountHelper.getInstance(app);
        CacheManager.getInstance(app);
        ForumCache.getInstance(app);
        ForumManager.getAllForums(app);
    }

    /**
     * Lets the directory requests of the test before end and their replies run while the
     * singletons they write to are still that test's, so none lands in this install.
     */
    private static void settle() throws Exception {
        // This polls every 10 ms for at most 10 seconds and then returns regardless. busy is read
        // before the looper is idled, so a reply that finishes a request during idle still gets
        // one more pass before the method returns.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            boolean busy = requestsRunning();
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                // The exception is swallowed and the loop goes on, so one failing stale reply
                // cannot abort the reset.
                continue; // a reply to a screen of the test before
            }
            if (!busy) {
                return;
            }
        }
    }

    /** Whether directory requests the app sent (through its ajax library) are still on their way. */
    static boolean requestsRunning() {
        try {
            ThreadPoolExecutor requests = (ThreadPoolExecutor) field(AbstractAjaxCallback.class, "fetchExe").get(null);
            // The pool counts as busy while any thread is running a task or any task is still
            // queued. If the pool has not been created, nothing has been sent.
            return requests != null && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty());
        } catch (Exception e) {
            // Reflection failures are rethrown unchecked so that callers, including lambdas, need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
