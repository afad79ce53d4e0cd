/*
 * Movement method for the header hint text. A click on any link, whatever its URL, stores false
 * under the hint key and hides the hint, so onActivityCreated will not show it again.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.text.LinkClickMovementMethod;

final class LinkClickListener extends LinkClickMovementMethod {
    final FollowingFragment outer;

    LinkClickListener(FollowingFragment function) {
        super();
        outer = function;
    }

    @Override
    public void onLinkClick(String url) {
        AppPrefs.getSettingsPrefs(outer.activity).edit()
                .putBoolean(AppPrefs.KEY_HEADER_HINT_SHOWN, false).apply();
        outer.warningView.setVisibility(View.GONE);
    }
}
