/*
 * Gives callers one static call to re-fetch the own-branded app's rebranding config. All work and
 * state live in the RebrandingManager singleton, and results reach screens through what it stores,
 * not through this method.
 */
package com.syledor.tapatalkpro.byo;

import com.syledor.tapatalkpro.action.RebrandingConfigCallback;
import com.syledor.tapatalkpro.action.RebrandingManager;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Keeps the own-branded ("BYO") app's forum and rebranding config up to date.
 */
public class ByoManager {

    /**
     * Fetches the rebranding config again through {@link RebrandingManager}, which caches it, applies
     * it to the forum and stores the forum. With force false a cached config that is purchased and
     * has tabs is kept and only refreshed in the background; with force true the cache is dropped
     * first, so the config comes from the server.
     */
    public static void refresh(boolean force) {
        RebrandingManager manager = RebrandingManager.getInstance(null);
        if (force) {
            // Clearing comes before the fetch so the fetch finds no cached config and must ask the
            // server.
            manager.clearCache();
        }
        manager.fetchRebrandingConfig(new RebrandingConfigCallback() {
            @Override
            public void onRebrandingConfig(TapatalkForum tapatalkForum, RebrandingConfig rebrandingConfig) {
                // The manager has stored the forum and its config; the screens read them from there.
            }
        });
    }
}
