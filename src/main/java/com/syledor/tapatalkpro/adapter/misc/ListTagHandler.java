/*
 * Turns ul, ol and li tags into plain-text list markers while Html converts markup into an
 * Editable. Each list item gets a newline, a tab and either a fixed marker or a running number.
 * The latest list tag, the emitMarker toggle and the counter persist across calls on one instance.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public final class ListTagHandler implements Html.TagHandler {
	final PostContentHost host;

	public ListTagHandler(PostContentHost host) {
		this.host = host;
		this.emitMarker = true;
		this.listTag = null;
		this.orderedIndex = 1;
	}

	boolean emitMarker;
	String listTag;
	int orderedIndex;


	// Called for both the opening and the closing tag, so the marker is written on every other "li" call.
	@Override
	public final void handleTag(boolean opening, String tag, Editable editable,
			XMLReader xmlReader) {
		if (tag.equals("ul"))
			listTag = "ul";
		else if (tag.equals("ol")) {
			listTag = "ol";
			// Only the opening ol resets the count, so each ordered list starts at 1.
			if (opening)
				orderedIndex = 1;
		}

		if (tag.equals("li")) {
			if ("ul".equals(listTag)) {
				if (emitMarker){
					editable.append("\n\t\u9225\ufffd");
					emitMarker = false;
				} else {
				emitMarker = true;
				}
			} else if ("ol".equals(listTag)) {
				if (emitMarker){
					editable.append("\n	" + orderedIndex + ". ");
					emitMarker = false;
					orderedIndex++;
				} else {
				emitMarker = true;
				}
			}
		}
	}
}
