/*
 * A Button subclass with only the layout-inflation constructor, so it is created from layout XML
 * and takes all styling from there.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The app's button (the forum feed's sign-in row): a plain button styled by its layout. */
public class TapaButton extends Button {

    public TapaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
