/*
 * Movement method for a TextView that turns a tap on a URLSpan into a call to the subclass's
 * openUrl rather than opening the link itself. A touch-up is mapped from view pixels to a
 * character offset, the spans at that offset are read and one URL is chosen. Other touch actions
 * fall through to the platform Touch helper for scrolling. Key-down events go to the shared
 * LinkMovementMethod, and the remaining key and trackball hooks report nothing handled.
 */
package com.syledor.tools.common;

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

public abstract class ClickableLinkSpan implements MovementMethod {

    private MovementMethod delegate;
    
    public void initialize(TextView widget, Spannable text) {
        delegate = LinkMovementMethod.getInstance();
    }

    public boolean onKeyDown(TextView widget, Spannable text, int keyCode,
            KeyEvent event) {
        // initialize may not have run yet, so the delegate is created on first use.
        if (delegate == null){
            delegate = LinkMovementMethod.getInstance();
        }
        return delegate.onKeyDown(widget, text, keyCode, event);
    }

    public boolean onKeyUp(TextView widget, Spannable text, int keyCode,
            KeyEvent event) {
        return false;
    }

    public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
        return false;
    }

    public void onTakeFocus(TextView widget, Spannable text, int direction) {
    }

    public boolean onTrackballEvent(TextView widget, Spannable text,
            MotionEvent event) {
        return false;
    }
    
    public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            return true;
        case MotionEvent.ACTION_UP:
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding is removed and scroll added to get layout coordinates: a tap at x = 50 with
            // 10 px left padding and scrollX 0 lands at x = 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns every URLSpan that covers or touches the offset.
            URLSpan[] link = text.getSpans(off, off, URLSpan.class);

            if (link.length == 0) {
                return true;
            }
            if(event.getAction()!=MotionEvent.ACTION_DOWN){
                boolean openurl = false;
                // The first span whose range includes the offset, both ends inclusive, is opened;
                // if none matches, the first span returned is used, so a tap opens exactly one
                // URL.
                for (URLSpan uRLSpan : link) {
                    if(off >= text.getSpanStart(uRLSpan) && off <= text.getSpanEnd(uRLSpan)){
                        openurl = true;
                        openUrl(uRLSpan.getURL());
                        break;
                    }
                }
                if(!openurl)
                openUrl(link[0].getURL());
            }else{
                Selection.setSelection(text, 
                        text.getSpanStart(link[0]), 
                        text.getSpanEnd(link[0]));
            }
            
            return true;

        default:
            return Touch.onTouchEvent(widget, text, event);
        }

    }

    public abstract void openUrl(String url);

    public boolean onGenericMotionEvent(TextView widget,Spannable text, MotionEvent event){
        return false;
    }
    
    public boolean canSelectArbitrarily() {
        return false;
    }
}
