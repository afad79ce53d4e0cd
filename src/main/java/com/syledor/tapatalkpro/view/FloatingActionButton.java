/*
 * The size is forced after the superclass has applied the layout attributes, so it overrides any
 * size set in XML.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button of the forum home's FloatingActionMenu (new topic, new message, new chat): the design
 * library's floating action button in its mini size.
 */
public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_MINI);
    }
}
