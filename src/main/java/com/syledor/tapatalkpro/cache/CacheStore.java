package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.syledor.tools.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Objects kept as serialized files under the app's cache directory. A cache key is the absolute
 * path of the file holding the entry; the get...Key / get...Path methods build those paths.
 */
public final class CacheStore {

    private static final String TAG = "CacheStore";

    private static File dir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A file name standing for a forum and a user on it. */
    private static String forumUserName(String forumUrl, String userName) {
        String url = forumUrl == null ? "" : forumUrl;
        String user = userName == null ? "" : userName.toLowerCase();
        return Integer.toHexString(url.hashCode()) + "_" + Integer.toHexString(user.hashCode());
    }

    private static String forumUserPath(Context context, String forumUrl, String userName, String kind) {
        return new File(dir(context, "forums"), forumUserName(forumUrl, userName) + "." + kind).getAbsolutePath();
    }

    // keys ------------------------------------------------------------------------------------

    /** The subforum list of a forum as seen by the user. */
    public static String getCachePath(Context context, String forumUrl, String userName) {
        return forumUserPath(context, forumUrl, userName, "forumlist");
    }

    /** The user names met in a forum's conversations. */
    public static String getNameCachePath(Context context, String forumUrl, String userName) {
        return forumUserPath(context, forumUrl, userName, "names");
    }

    public static String getSearchHistoryKey(Context context, String forumUrl, String userName) {
        return forumUserPath(context, forumUrl, userName, "searchhistory");
    }

    /** The latest topics of a forum. */
    public static String buildCacheKey(Context context, String forumUrl, String userName) {
        return forumUserPath(context, forumUrl, userName, "latest");
    }

    public static String getCookiesKey(Context context, String forumUrl, String userName) {
        return forumUserPath(context, forumUrl, userName, "cookies");
    }

    public static String getProtectedForumCacheKey(Context context, String forumUrl, String userName) {
        return forumUserPath(context, forumUrl, userName, "protected");
    }

    public static String getHeaderImagePath(Context context, String forumUrl, String userName) {
        return forumUserPath(context, forumUrl, userName, "header");
    }

    /** The rebranding config of the app. */
    public static String cacheKey(Context context) {
        return new File(dir(context, "app"), "rebranding_config").getAbsolutePath();
    }

    /** The forums of the user's accounts. */
    public static String getForumCachePath(Context context) {
        return new File(dir(context, "app"), "forum_accounts").getAbsolutePath();
    }

    /** Everything cached for one forum of the directory. */
    public static String getForumCacheFile(Context context, int forumId) {
        return new File(dir(context, "forum_" + forumId), "forum").getAbsolutePath();
    }

    public static String getForumIdsKey(Context context) {
        return new File(dir(context, "app"), "forum_ids").getAbsolutePath();
    }

    public static String getForumListCacheKey(Context context) {
        return new File(dir(context, "app"), "forum_list").getAbsolutePath();
    }

    /** Forums found by the last directory search. */
    public static String getForumsCache(Context context) {
        return new File(dir(context, "search"), "forums").getAbsolutePath();
    }

    /** Blogs found by the last directory search. */
    public static String getBlogsCache(Context context) {
        return new File(dir(context, "search"), "blogs").getAbsolutePath();
    }

    public static String getInterestCacheKey(Context context) {
        return new File(dir(context, "search"), "interests").getAbsolutePath();
    }

    public static String getReadStateKey(Context context) {
        return new File(dir(context, "app"), "read_state").getAbsolutePath();
    }

    /** Where the camera writes the photo it takes for the avatar. */
    public static String getCameraPhotoPath(Context context) {
        return new File(dir(context, "camera"), "camera_photo.jpg").getAbsolutePath();
    }

    public static String getCameraImagePath(Context context) {
        return getCameraPhotoPath(context);
    }

    private static File tempAvatar(Context context) {
        return new File(dir(context, "avatar"), "temp_avatar.png");
    }

    /** The avatar chosen during onboarding, or null when none is kept. */
    public static File getTempAvatarFile(Context context) {
        File file = tempAvatar(context);
        return file.exists() ? file : null;
    }

    /** Keeps the bitmap as the temporary avatar; null drops the kept one. */
    public static boolean saveTempAvatar(Context context, Bitmap bitmap) {
        File file = tempAvatar(context);
        if (bitmap == null) {
            return !file.exists() || file.delete();
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.d(TAG, "saveTempAvatar: " + e);
            return false;
        } finally {
            close(out);
        }
    }

    // entries ---------------------------------------------------------------------------------

    public static boolean exists(String key) {
        return key != null && new File(key).isFile();
    }

    public static boolean hasCache(String key) {
        return exists(key);
    }

    public static boolean isCached(String key) {
        return exists(key);
    }

    public static boolean fileExists(String key) {
        return exists(key);
    }

    /** Writes the object to the key's file, replacing what was there. */
    public static boolean write(String key, Object object) {
        if (key == null || !(object instanceof Serializable)) {
            return false;
        }
        File file = new File(key);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(object);
            out.flush();
            return true;
        } catch (Exception e) {
            Logger.d(TAG, "write " + key + ": " + e);
            file.delete();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeCache(String key, Object object) {
        return write(key, object);
    }

    public static boolean writeObject(String key, Object object) {
        return write(key, object);
    }

    public static boolean store(String key, Object object) {
        return write(key, object);
    }

    public static boolean saveCookies(String key, BaseCacheObject cache) {
        return write(key, cache);
    }

    /** The object kept under the key, or null when there is none or it cannot be read back. */
    public static Object read(String key) {
        if (!exists(key)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(key)));
            return in.readObject();
        } catch (Exception e) {
            Logger.d(TAG, "read " + key + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public static Object readCache(String key) {
        return read(key);
    }

    public static Object readObject(String key) {
        return read(key);
    }

    public static Object load(String key) {
        return read(key);
    }

    public static ProtectedForumCache readProtectedForumCache(String key) {
        Object object = read(key);
        return object instanceof ProtectedForumCache ? (ProtectedForumCache) object : null;
    }

    public static boolean delete(String key) {
        return key != null && new File(key).delete();
    }

    public static boolean deleteFile(String key) {
        return delete(key);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
