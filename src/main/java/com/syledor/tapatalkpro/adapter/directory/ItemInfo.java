/*
 * Holds a text with a start and end offset, together with the chat adapter that owns it.
 */
package com.syledor.tapatalkpro.adapter.directory;

final class ItemInfo {
    String text;
    int start;
    int end;
    final ChatMessageAdapter adapter;

    public ItemInfo(final ChatMessageAdapter adapter, String text, int start, int end) {
        this.adapter = adapter;
        this.text = text;
        this.start = start;
        this.end = end;
    }

}
