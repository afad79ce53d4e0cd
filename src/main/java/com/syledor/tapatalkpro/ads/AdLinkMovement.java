/*
 * Forwards text-view movement to the platform's LinkMovementMethod, with two exceptions. Key codes
 * 66 and 23 send the whole text to host.toUrl when it starts with "http". A touch with action 1
 * that lands on a URLSpan opens that span's URL together with the span's visible text. Every
 * handler except the generic-motion one delegates to the stored default movement for the cases it
 * does not take over.
 */
package com.syledor.tapatalkpro.ads;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * host receives the URLs; defaultMovement handles every event this class does not take over.
 */
final class AdLinkMovement implements MovementMethod {
	final AdImageLoader host;
	private MovementMethod defaultMovement;
	private String lastText;

	public AdLinkMovement(AdImageLoader host) {
		this.host = host;
		defaultMovement = null;
		lastText = null;
		// defaultMovement is assigned only here, to the shared LinkMovementMethod instance, so the
		// forwarding methods never see null.
		defaultMovement = LinkMovementMethod.getInstance();
	}

	public final boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event)
    {
        // lastText is re-captured from the buffer on each key-down and touch event; the touch path
        // later cuts the tapped span's text out of it.
        lastText = buffer.toString();
        switch (keyCode)
        {
        case 66: 
        case 23: 
            String link = lastText;
            // The check runs on the trimmed text, but the untrimmed text is what gets passed. Key
            // codes 66 and 23 are consumed whether or not a link was opened.
            if(link.trim().startsWith("http")){
            	host.toUrl(link, null);
            }
            return true;

        default:
            // Every other key gets the platform's link navigation.
            return defaultMovement.onKeyDown(widget, buffer, keyCode, event);
        }
    }

    public final boolean onKeyOther(TextView view, Spannable text, KeyEvent event)
    {
        return defaultMovement.onKeyOther(view, text, event);
    }

    public final boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event)
    {
        return defaultMovement.onKeyUp(widget, buffer, keyCode, event);
    }

    public final void onTakeFocus(TextView widget, Spannable buffer, int dir)
    {
        defaultMovement.onTakeFocus(widget, buffer, dir);
    }

    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        lastText = buffer.toString();
        switch (event.getAction())
        {
        case 0:
            // Action 0 is consumed without moving the selection or opening anything.
            return true;

        case 1:
            // These lines convert the touch point from view coordinates to layout coordinates by
            // subtracting the padding and adding the scroll. For example, a tap at x=50 with 10 px
            // of left padding and scrollX 30 becomes layout x=70.
            int x = (int)event.getX();
            int y = (int)event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            // The layout maps y to a line and x to a character offset on that line.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length query at off returns every URLSpan covering that character; only the
            // first one is used.
            URLSpan link[] = (URLSpan[])buffer.getSpans(off, off, android.text.style.URLSpan.class);
            // The visible text is taken from lastText between the span's start and end; this
            // matches the buffer because lastText was captured at the start of this event.
            if(link.length != 0)
            {
                if(event.getAction() == 0)
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                else
                    host.toUrl(link[0].getURL(), lastText.substring(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0])));
                return true;
            } else
            {
                // With no link under the touch point, the event is not consumed.
                return false;
            }
        }
        // Actions other than 0 and 1 go to the platform's Touch helper.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    public final boolean onTrackballEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        return defaultMovement.onTrackballEvent(widget, buffer, event);
    }

    public final boolean canSelectArbitrarily()
    {
        return defaultMovement.canSelectArbitrarily();
    }

    public final void initialize(TextView widget, Spannable text)
    {
        defaultMovement.initialize(widget, text);
    }

	@Override
	public boolean onGenericMotionEvent(TextView widget, Spannable text,
			MotionEvent event) {
		// Unlike the other callbacks, generic motion events are never forwarded and are always
		// reported as unhandled.
		return false;
	}
}
