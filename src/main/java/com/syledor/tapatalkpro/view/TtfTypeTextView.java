/*
 * TextView that records a base text size, picks a typeface from the style set in XML, and sends
 * every size change through a FontHelper offset. init runs after the superclass constructor, so
 * the typeface and size it reads already reflect the XML attributes. textSize keeps the size
 * without the offset, which lets setFlexible reapply it after the helper's view type changes.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class TtfTypeTextView extends TextView {

    private Context   context;
    /**
     * Pixel size before the FontHelper offset is added; the size on screen is this value plus the
     * offset.
     */
    private float     textSize   = 0;
    private FontHelper fontHelper = null;

    public TtfTypeTextView(Context context) {
        this(context, null);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Captured before any typeface change so that each apply method reapplies the same base
        // size, with the offset added on top.
        textSize = getTextSize();
        fontHelper = new FontHelper(context, attrs);
        int textStyle = Typeface.NORMAL;
        if (this.getTypeface() != null) {
            textStyle = this.getTypeface().getStyle();
        }

        // BOLD maps to the medium typeface and ITALIC to applyBoldTypeface. NORMAL, BOLD_ITALIC
        // and any other value use the normal typeface.
        switch (textStyle) {
            case Typeface.BOLD:
                applyMediumTypeface();
                break;
            case Typeface.NORMAL:
                applyNormalTypeface();
                break;
            case Typeface.ITALIC:
                applyBoldTypeface();
                break;
            default:
                applyNormalTypeface();
                break;
        }

    }

    private void applyMediumTypeface() {
        TypefaceLoader.load(context);

        // The medium weight comes from the "sans-serif-medium" family with a normal style, not
        // from a synthetic bold.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Each call adds 3 pixels to the current bottom padding, so calling setTtfType(1) twice
        // leaves 6 extra pixels.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + 3);
    }

    // Ignores the given values and applies a fixed bottom padding only
    public final void resetPadding(int left, int top, int right, int bottom) {
        super.setPadding(0, 0, 0, 3);
    }

    private void applyNormalTypeface() {
        TypefaceLoader.load(context);

        setTypeface(Typeface.DEFAULT);
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void applyBoldTypeface() {
        TypefaceLoader.load(context);

        setTypeface(Typeface.DEFAULT);
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    /**
     * Changes where the offset comes from, then reapplies the stored base size so the new offset
     * takes effect at once.
     */
    public void setFlexible(FontHelper.ViewType viewType) {
        fontHelper.setViewType(viewType);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize);
    }
    public void setTtfType(int fontType) {
        if (fontType == 0) {
            applyNormalTypeface();
        } else if (fontType == 1) {
            applyMediumTypeface();
        } else if (fontType == 2) {
            applyBoldTypeface();
        }
    }

    @Override
    public void setTextSize(float size) {
        // A bare float is treated as sp, the same unit TextView uses for this overload.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The size is converted to pixels and stored as the new base. For example, 14sp at a
        // scaled density of 2 becomes 28px, and with an offset of 2 the view draws at 30px.
        textSize = TypedValue.applyDimension(unit, size, metrics);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize + fontHelper.getTextSizeOffset());
    }

}
