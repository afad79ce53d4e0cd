/*
 * Receives a loaded forum together with its rebranding config.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface RebrandingConfigCallback {
    public void onRebrandingConfig(TapatalkForum tapatalkForum, RebrandingConfig rebrandingConfig);
}
