/*
 * Html.fromHtml calls getDrawable once per img tag, and the source is mapped to a drawable
 * resource by name, so every emoji must exist as a drawable in the app's package.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Html image getter for chat text: an image source "emojiN.png" is the drawable named "emojiN",
 * drawn at the size of the chat emoji; unknown sources give no image.
 */
public final class EmojiImageGetter implements Html.ImageGetter {
    private final Context context;

    public EmojiImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (source == null) {
            return null;
        }
        // emoji12.png looks up the drawable named emoji12; a source without .png is looked up as
        // it is.
        String name = source.endsWith(".png") ? source.substring(0, source.length() - 4) : source;
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        int size = context.getResources().getDimensionPixelSize(R.dimen.chat_emoji_size);
        // Html needs the bounds set; they form a square sized chat_emoji_size.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
