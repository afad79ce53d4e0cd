/*
 * Does nothing for any tag: handleTag returns at once for both the opening and the closing call
 * and leaves the output untouched. Html calls it only for tags it does not handle itself.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler for chat text shown with Html.fromHtml. Chat text is HTML-encoded before its emoji
 * become img tags and its line breaks br tags, all of which Html handles itself, so any other tag
 * is left out with its text kept as it is.
 */
public class ChatTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
