package com.syledor.emojikeyboard;

/**
 * Called when an emoji of the emoji keyboard is chosen, with its tag (e.g. "emoji12").
 */
public interface OnEmojiClickListener {
    void insertEmoji(String tag);
}
