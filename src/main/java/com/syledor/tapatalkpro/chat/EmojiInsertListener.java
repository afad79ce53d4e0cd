/*
 * Inserts a clicked emoji into ChatRoomChatActivity's message input at the cursor. The emoji is
 * rendered as an image span built from HTML through EmojiImageGetter.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.syledor.emojikeyboard.OnEmojiClickListener;
import com.syledor.tapatalkpro.util.EmojiImageGetter;

final class EmojiInsertListener implements OnEmojiClickListener {
    final ChatRoomChatActivity activity;
    @Override
    public void insertEmoji(String tag) {
        // The tag becomes an img source with ".png" added. The trailing space puts text typed next
        // after the image.
        Spanned spanned = Html.fromHtml("<img src ='" + tag + ".png'/> ", new EmojiImageGetter(activity), null);
        // The emoji goes in at the selection start, so with a range selected it lands before the
        // selection and does not replace it.
        int index = activity.messageInput.getSelectionStart();
        Editable editable = activity.messageInput.getText();
        editable.insert(index, spanned);
    }
    private EmojiInsertListener(ChatRoomChatActivity activity) {
        this.activity = activity;
    }

    EmojiInsertListener(ChatRoomChatActivity activity,
                                                   byte b) {

        this(activity);
    }
}
