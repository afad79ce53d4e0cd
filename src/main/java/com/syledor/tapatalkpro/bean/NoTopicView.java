/*
 * Supplies the placeholder row a list shows when it has no topics. One method inflates the bare
 * layout against a parent so the layout's own size attributes apply. The other inflates it with no
 * parent and fills in the message text.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * List entry standing for "no topics": its row is the no-topic layout.
 */
public class NoTopicView extends BaseItemView {

    public NoTopicView() {
    }

    /** A fresh no-topic row laid out for the parent (not attached to it). */
    public View getItemView(Activity context, ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the layout's width and height attributes
        // apply to the root, while leaving the adding of the view to the caller.
        return context.getLayoutInflater().inflate(R.layout.notopiclayout, parent, false);
    }

    /** The no-topic row with its message_text set to the given text. */
    public View getItemView(Activity context, String text) {
        // With a null parent the root gets no LayoutParams from its XML attributes; the container
        // that later adds the view supplies them.
        View view = context.getLayoutInflater().inflate(R.layout.notopiclayout, null);
        ((TextView) view.findViewById(R.id.message_text)).setText(text);
        return view;
    }
}
