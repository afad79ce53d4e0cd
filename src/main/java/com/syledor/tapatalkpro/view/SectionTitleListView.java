/*
 * An ExpandableListView subclass with no added behaviour; its two constructors only pass through,
 * so it can be created from code or from a layout.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** An expandable list of titled sections (ModeratorForumAdapter's groups). */
public class SectionTitleListView extends ExpandableListView {

    public SectionTitleListView(Context context) {
        super(context);
    }

    public SectionTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
