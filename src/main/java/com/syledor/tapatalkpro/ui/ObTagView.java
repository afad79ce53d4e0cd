/*
 * Shows one InterestTag as an inflated chip whose text, colours, frame and icon switch between a
 * selected and an unselected look. setInterestTag stores the tag and draws it unselected, and
 * setSelect redraws the same tag in the chosen state, so a tag must be set before setSelect is
 * called.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

public class ObTagView extends FrameLayout {
    private InterestTag interestTag;
    private Context context;
    private View itemLayout, frameView;
    private TextView textView;
    private ImageView imageView;
    /**
     * Left icon padding in pixels; 0 means it has not yet been converted from 14dp, which
     * applyState does on its first call.
     */
    private int tagPadding = 0;

    public ObTagView(Context context) {
        this(context, null);
    }

    private ObTagView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    public ObTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(this.context);
        View view = mLayoutInflater.inflate(
                R.layout.ob_tag_item_layout, this);
        itemLayout = view.findViewById(R.id.ob_tag_item_layout);
        textView = (TextView) itemLayout.findViewById(R.id.ob_tag_item_text);
        imageView = (ImageView) itemLayout.findViewById(R.id.ob_tag_item_image);
        frameView = itemLayout.findViewById(R.id.ob_tag_item_frame);
    }

    /**
     * Rebuilds the whole look from interestTag and the flag on every call, so the last call wins;
     * interestTag must not be null.
     */
    private void applyState(boolean isSelect) {
        textView.setText(interestTag.getTagDisplay());
        if(tagPadding==0)
            tagPadding=StringUtil.dipToPx(context,14.0F);
        if (isSelect) {
            textView.setTextColor(getResources().getColor(R.color.all_white));
            itemLayout.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
            imageView.setImageResource(R.drawable.ob_tag_added);
            imageView.setPadding(tagPadding,0,0,0);
            // Selected chips drop the frame drawable, leaving the blue item background visible.
            frameView.setBackgroundResource(0);
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_gray_8e));
            itemLayout.setBackgroundResource(R.color.all_white);
            frameView.setBackgroundResource(R.drawable.ob_tag_frame);
            // A tag with its own drawable (nonzero id) shows it with no padding; otherwise the
            // generic add icon gets the same left padding as the selected icon.
            if (interestTag.getDrawableId(context) != 0) {
                imageView.setImageResource(interestTag.getDrawableId(context));
                imageView.setPadding(0,0,0,0);
            } else {
                imageView.setImageResource(R.drawable.ob_tag_add);
                imageView.setPadding(tagPadding,0,0,0);
            }
        }
    }

    // -------------------------public----------------------------
    public InterestTag getInterestTag() {
        return interestTag;
    }

    /**
     * A newly set tag always starts in the unselected look.
     */
    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        applyState(false);
    }

    public void setSelect(boolean isSelect) {
        this.applyState(isSelect);
    }
}
