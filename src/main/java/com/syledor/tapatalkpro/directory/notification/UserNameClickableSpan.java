/*
 * Styles author names inside the message row's name line in orange medium sans-serif type without
 * an underline; a tap on the span does nothing.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syledor.tapatalkpro.view.FontHelper;
import com.tapatalk.forumlilaussiepremscomau.R;

final class UserNameClickableSpan extends ClickableSpan {
    final NotificationViewBuilder owner;

    UserNameClickableSpan(NotificationViewBuilder owner) {
        super();
        this.owner = owner;
    }

    /**
     * The click handler is empty, so the span only styles the text, while LinkMovementMethod still
     * routes taps to it.
     */
    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);

        // FontHelper is called with the activity before the typeface is created, the same order
        // bindUserNames uses for chat names.
        FontHelper.applyMediumTypeface(owner.activity);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setTextSize(textPaint.getTextSize());
        textPaint.setColor(owner.activity.getResources().getColor(R.color.orange_f1));
        textPaint.setUnderlineText(false);
    }
}
