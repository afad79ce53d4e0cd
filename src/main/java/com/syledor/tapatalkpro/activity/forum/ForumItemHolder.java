/*
 * Caches the four child views of a forum or tag row, stored as the row's tag for reuse.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class ForumItemHolder {
    public RoundedImageView icon;
    public TtfTypeTextView name;
    public TtfTypeTextView url;
    public ImageView arrow;
}
