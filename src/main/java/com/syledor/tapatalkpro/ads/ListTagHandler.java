package com.syledor.tapatalkpro.ads;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html.TagHandler that writes list markers for li tags: a tab and bullet under ul, a tab and
 * running number under ol.
 */
public final class ListTagHandler implements Html.TagHandler {

	final AdImageLoader host;

	// handleTag is called for both the opening and the closing tag; only every other call adds a marker
	boolean toggle;

	String listType; 

	int itemNumber;

	public ListTagHandler(AdImageLoader host) {
		this.host = host;
		toggle = true;
		listType = null;
		itemNumber = 1;
	}

	public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		
		if (tag.equals("ul")) {
			listType = "ul";
		} else if (tag.equals("ol")) {
			listType = "ol";
			if (opening)
				itemNumber = 1;
		}

		if (tag.equals("li")) {
			// An li seen before any ul or ol leaves listType null and adds no marker.
			if ("ul".equals(listType)) {
				if (toggle) {
					output.append("\n\t\u2022 "); 
					toggle = false;
				} else {
					toggle = true;
				}
			} else if ("ol".equals(listType)) {
				if (toggle) {
					output.append("\n\t" + itemNumber + ". ");
					toggle = false;
					itemNumber++;
				} else {
					toggle = true;
				}
			}
		}
	}
}
