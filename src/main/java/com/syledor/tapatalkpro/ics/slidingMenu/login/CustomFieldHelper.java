/*
 * Fills a custom register field's prefetched value from its default when the forum prefetched
 * nothing, so the field can be sent without user input.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Gets a custom register field ready to be sent without asking the user: a field the forum did not
 * prefetch a value for takes the forum's default, if it has one.
 */
public final class CustomFieldHelper {

    private CustomFieldHelper() {
    }

    public static void prepareField(Context context, CustomRegisterField field) {
        // A prefetched value always wins. The default is copied only when the prefetch is empty
        // and the default is not.
        if (StringUtil.isEmpty(field.prefetchValue) && !StringUtil.isEmpty(field.defaultValue)) {
            field.prefetchValue = field.defaultValue;
        }
    }
}
