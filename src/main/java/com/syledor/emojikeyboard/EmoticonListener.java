/*
 * Implemented by OnEmojiClickListener, which passes the name on to insertEmoji as a tag.
 */
package com.syledor.emojikeyboard;

/**
 * Told which emoticon of the emoji keyboard was tapped, by its drawable name.
 */
public interface EmoticonListener {
    void onEmoticonSelected(String name);
}
