package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.RebrandingConfig;

/**
 * The rebranding config as RebrandingManager keeps it in CacheStore.
 */
public class RebrandingConfigCache extends BaseCacheObject {
    private static final long serialVersionUID = -1395560261857126853L;

    public RebrandingConfig rebrandingConfig;

    public RebrandingConfigCache(RebrandingConfig rebrandingConfig) {
        this.rebrandingConfig = rebrandingConfig;
    }
}
