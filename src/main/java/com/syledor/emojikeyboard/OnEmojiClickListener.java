/*
 * Implementers supply only insertEmoji; the default onEmoticonSelected forwards the keyboard's
 * name to it unchanged.
 */
package com.syledor.emojikeyboard;

/**
 * Called when an emoji of the emoji keyboard is chosen, with its tag (e.g. "emoji12"): the
 * keyboard's EmoticonListener, as the chat room's input takes it.
 */
public interface OnEmojiClickListener extends EmoticonListener {
    void insertEmoji(String tag);

    @Override
    default void onEmoticonSelected(String name) {
        insertEmoji(name);
    }
}
