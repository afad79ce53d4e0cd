/*
 * Shared holder for the rebranding config. fetchRebrandingConfig answers at once from the disk
 * cache when a first forum exists and the cached config is purchased with a non-empty tab list,
 * then refreshes it; otherwise the caller waits for the network load. Each load merges with the
 * stored first forum when the ids match, caches the config, applies it to the forum and saves the
 * forum through ForumManager. The context is replaced by every getInstance call, and it also
 * derives the cache key.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.ForumRebrandingLoader;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.RebrandingConfigCache;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.List;

public final class RebrandingManager {
    /**
     * Overwritten by each getInstance call, with the application context used when null is passed;
     * all later cache and forum calls use the last one set.
     */
    Context context;

    // Lets RebrandingManagerHolder create the shared instance.
    RebrandingManager(byte unused) {
        this();
    }

    private RebrandingManager() {
    }

    public static RebrandingManager getInstance(Context context) {
        context = context == null ? TapatalkApp.getInstance().getApplicationContext() : context;
        RebrandingManagerHolder.instance.context = context;
        return RebrandingManagerHolder.instance;
    }

    public final void fetchRebrandingConfig(RebrandingConfigCallback callback) {
        TapatalkForum tapatalkForum = ForumManager.getFirstForum(this.context);
        if (tapatalkForum != null) {
            final RebrandingConfig config = getCachedConfig();
            if (config != null && config.isPurchase() && !StringUtil.isEmpty((List) config.getTabList())) {
                callback.onRebrandingConfig(tapatalkForum, config);
                // The cached answer is served first, and this refresh passes no callback, so the
                // caller is answered only once while the cache and the stored forum are still
                // updated.
                requestRebrandingConfig(null);
                return;
            }
        }
        requestRebrandingConfig(callback);
    }

    private void requestRebrandingConfig(final RebrandingConfigCallback callback) {
        new ForumRebrandingLoader(context).loadForum("84457", new RebrandingConfigCallback() {
            @Override
            public final void onRebrandingConfig(TapatalkForum forum, RebrandingConfig config) {
                TapatalkForum tapatalkForum = ForumManager.getFirstForum(context);
                // Merging happens only when the ids match. A null loaded forum skips the merge,
                // and applyConfig then does nothing, though the config is still cached.
                if (forum != null && tapatalkForum != null && tapatalkForum.getId().equals(forum.getId())) {
                    forum.copyProperties(tapatalkForum);
                }
                cacheConfig(config);
                applyConfig(forum, config);
                ForumManager.addForum(context, forum);
                if (callback != null) {
                    callback.onRebrandingConfig(forum, config);
                }
            }
        });
    }

    /**
     * Copies ext, GA id, CMS URL and folder from the config onto the forum; a null on either side
     * leaves the forum untouched.
     */
    public static void applyConfig(TapatalkForum forum, RebrandingConfig config) {
        if (forum != null && config != null) {
            forum.setExt(config.getExt());
            forum.setGa(config.getGaId());
            forum.setCms_url(config.getCmsUrl());
            forum.setFolder(config.getFolder());
        }
    }

    @Nullable
    public final RebrandingConfig getCachedConfig() {
        String cacheKey = CacheStore.cacheKey(this.context);
        RebrandingConfig config = null;
        // A missing entry, a load failure or a cached object of another type gives null, which
        // sends fetchRebrandingConfig to the network path.
        if (CacheStore.exists(cacheKey)) {
            Object ret = null;
            try {
                ret = CacheStore.load(cacheKey);
                config = (ret != null && ret instanceof RebrandingConfigCache)
                        ? ((RebrandingConfigCache) ret).rebrandingConfig
                        : null;
            } catch (final Exception e) {
            }
        }
        return config;
    }

    public final void cacheConfig(RebrandingConfig config) {
        String cacheKey = CacheStore.cacheKey(this.context);
        RebrandingConfigCache cache = new RebrandingConfigCache(config);
        cache.writeTime = System.currentTimeMillis();
        CacheStore.store(cacheKey, cache);
    }

    public final void clearCache() {
        String cacheKey = CacheStore.cacheKey(context);
        CacheStore.delete(cacheKey);
    }
}
